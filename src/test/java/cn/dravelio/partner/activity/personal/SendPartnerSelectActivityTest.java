/*
 * Tests the business-card flow for a signed-in user connected to RongIM who has one address-book
 * friend. sendCardTo opens SendPartnerSelectActivity with the extras of a partner card, ticks a
 * friend by label and presses the title-bar button. The tests then read the resulting conversation
 * from RongIMClient, open the chat to check the card bubble and where tapping it leads, send to a
 * friend whose name has a full-width exclamation mark, and check the URL that MyCardActivity loads
 * into its WebView.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.provider.PartnerMessageContent;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** 名片: 把合伙人名片发给通讯录好友, 看自己的名片 */
@RunWith(RobolectricTestRunner.class)
public class SendPartnerSelectActivityTest {

    private AppRunner app;
    /**
     * Id returned by signIn, used as the owner of the friend rows and as the userId extra for the
     * own-card page.
     */
    private int me;

    @Before
    public void signIn() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        me = OldSession.signIn("13900000001", "王五");
        // The Rong connection is made before any send, so sent messages show up in the client's
        // conversation list.
        OldSession.connectRong();
        // Friend "2" is stored under the signed-in user's id, and sends are later checked against
        // target id "2".
        new AddressBookDAO(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(me), "2", "/upload/li.png", "李四");
        app.settle(100);
    }

    /** 像 WXEntryActivity 转来合伙人详情页的 extras 那样打开, 勾上 friend, 发送 */
    private Activity sendCardTo(String friend) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPartnerSelectActivity.class);
        // The card describes partner "3", which differs from friend "2", so the asserts can tell
        // the card's target from the chat's target.
        intent.putExtra("flag", "partner").putExtra("head", "/upload/zhao.png").putExtra("name", "赵六")
                .putExtra("targetId", "3");
        app.launch(intent);
        Activity select = app.settle(100);
        // The friend row is ticked by its visible name, so a name that fails to render also fails
        // the send.
        AppRunner.tapLabel(select.getWindow().getDecorView(), friend);
        select.findViewById(R.id.title_right_rl).performClick();
        app.settle(300);
        return select;
    }

    @Test
    public void sendsPartnerCardToCheckedFriend() {
        Activity select = sendCardTo("李四");

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Takes the first conversation, expected to be the one just opened with friend "2".
        Conversation sent = RongIMClient.getInstance().getConversationList().get(0);
        assertEquals("2", sent.getTargetId());
        PartnerMessageContent card = (PartnerMessageContent) sent.getLatestMessage();
        assertEquals("赵六", card.getName());
        assertEquals("3", card.getTargetId());

        // 和李四的聊天里, 名片的头像和名字在气泡里; 点名片看赵六的资料
        RongIM.getInstance().startPrivateChat(select, "2", "李四");
        // startPrivateChat only records an intent, which is resolved through the package manager
        // and relaunched with an explicit class so the runner can create the chat screen.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        app.launch(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        Activity chat = app.settle(300);
        View name = AppRunner.textView(chat.getWindow().getDecorView(), "赵六");
        View bubble = chat.findViewById(R.id.partner_message_rl);
        // Both the name and the picture must be direct children of partner_message_rl, which means
        // they sit inside the card bubble.
        assertSame(bubble, name.getParent());
        assertSame(bubble, chat.findViewById(R.id.pic).getParent());
        AppRunner.tapLabel(chat.getWindow().getDecorView(), "赵六");
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartnerDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opened is that of the card's target "3", not that of the chat partner "2".
        assertEquals("3", profile.getStringExtra("partnerId"));
    }

    /** 好友名字里有拼音查不到的字 (全角叹号): 列表照常显示, 名片发得出去 */
    @Test
    public void friendNamedWithSymbolCanBeSent() {
        // A second friend with id "4" whose name ends in a full-width "！", and the send is checked
        // by that id.
        new AddressBookDAO(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(me), "4", "/upload/qian.png", "钱七！");
        sendCardTo("钱七！");

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", RongIMClient.getInstance().getConversationList().get(0).getTargetId());
    }

    @Test
    public void myCardShowsMyPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        app.launch(intent);
        Activity card = app.settle(500);

        // The expected URL is webDetails.app with the signed-in user's id as the userId query
        // value, for example userId=5 for id 5.
        assertEquals("http://www.app-host.example/partner-web/user/webDetails.app?userId=" + me,
                shadowOf((WebView) card.findViewById(R.id.my_card)).getLastLoadedUrl());
    }
}
