/*
 * Tests the old address book and chat screens built on the RongIM classes. setUp signs in 王五
 * through OldSession, adds 李四 straight into the store with a relative head picture path, and
 * connects the Rong client. Friend notices posted to the backend reach the app only when
 * deliverNotices is called, so each post is followed by that call and a settle. Chat screens are
 * never launched by class: a Rong call starts an intent, and openConversation resolves it through
 * the manifest and launches it.
 */
package cn.dravelio.partner.activity.friendship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainActivity;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.database.AddressBookDAO;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** 旧版的通讯录和聊天界面 (融云替身) */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    private AppRunner app;
    private Store store;
    /**
     * Id of 王五, the signed-in user.
     */
    private int me;
    /**
     * Id of 李四, who is added to the store but not signed in.
     */
    private int friend;

    @Before
    public void signInAndConnect() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        app = new AppRunner();
        me = OldSession.signIn("13900000001", "王五");
        // 李四's password is x; the friend-delete step logs in with it to get his token.
        friend = store.addUser("13900000002", "x", "李四");
        store.users.get(friend).put("headPic", "/upload/li.png");
        OldSession.connectRong();
        app.settle(100);
    }

    /** 系统按清单里的 rong:// 过滤器把融云打开会话的 Uri 交给会话界面 */
    private Activity openConversation() {
        // Robolectric records started activities instead of starting them, so the intent from the
        // last Rong call is taken here, resolved to the matching activity from the manifest, and
        // launched with that explicit class.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        app.launch(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        return app.settle(300);
    }

    private Activity addressBook() {
        app.launch(AddressActivity.class);
        return app.settle(100);
    }

    /** 对方同意了好友请求 (SucceedAdd) 后出现在通讯录里, 删了好友 (FriendDelete) 后消失 */
    @Test
    public void friendNoticesUpdateAddressBook() {
        // The request and the accept are posted straight to the backend as form bodies, with 王五 as
        // source and 李四 as target.
        OldSession.post("user_appInvite.do", "operation=Request&sourceUserId=" + me + "&targetUserId=" + friend + "&message=你好");
        // 李四在好友添加信息里点同意 (AddFriendAdapter 发的)
        OldSession.post("user_appSucceedInvite.do", "sourceUserId=" + me + "&targetUserId=" + friend);
        OldSession.deliverNotices();
        app.settle(500);
        Activity book = addressBook();
        assertTrue(AppRunner.visibleTexts(book).contains("李四"));
        // 存的是相对路径, 通讯录在前面加 Config.preUrl
        assertEquals("/upload/li.png", new AddressBookDAO(book).getAddressBook(String.valueOf(me)).get(0).getPic_url());

        // 李四在我的资料页删了好友 (PartnerDetailsActivity 带着他登录时拿到的 token)
        String token = JSON.parseObject(OldSession.post("user_login.do", "name=13900000002&password=x"))
                .getJSONObject("result").getString("token");
        OldSession.post("user_appFriendDelete.do", "sourceUserId=" + friend + "&targetUserId=" + me + "&token=" + token);
        OldSession.deliverNotices();
        app.settle(300);
        // The address book is resumed after the notice so it reloads and drops 李四.
        app.resume(book);
        assertFalse(AppRunner.visibleTexts(app.settle(100)).contains("李四"));
    }

    @Test
    public void chatScreensOpenFromAddressBookAndPartner() {
        // 登录时取回的通讯录里有小助手
        new AddressBookDAO(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(me), "8888", "", "合伙人小助手");
        Activity book = addressBook();
        ((View) AppRunner.textView(book.getWindow().getDecorView(), "合伙人小助手").getParent().getParent()).performClick();
        Activity chat = openConversation();
        assertEquals(ConversationActivity.class, chat.getClass());
        assertEquals("合伙人小助手", ((TextView) chat.findViewById(R.id.title_middle_tv)).getText().toString());
        // The helper chat hides the title menu; the friend chat below shows it and uses it to open
        // the partner details.
        assertEquals(View.GONE, chat.findViewById(R.id.title_menu).getVisibility());

        // 合伙人详情页的"聊天"
        RongIM.getInstance().startPrivateChat(book, String.valueOf(friend), "李四");
        chat = openConversation();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.title_middle_tv)).getText().toString());
        chat.findViewById(R.id.title_menu).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartnerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(friend), details.getStringExtra("partnerId"));
        // The details intent carries 李四 as partnerId and 王五 as userId.
        assertEquals(String.valueOf(me), details.getStringExtra("userId"));
    }

    /** 通讯录 → 好友详情 → 发送消息: 打两条发出, 对方回一条, 按先后显示; 首页人脉页的会话列表显示最后一条 */
    @Test
    public void chatWithAFriend() {
        // Friendship is written both ways so the details page offers 发送消息.
        store.friends.add(me + ":" + friend);
        store.friends.add(friend + ":" + me);
        new AddressBookDAO(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(me), String.valueOf(friend), "", "李四");
        Activity book = addressBook();
        ((View) AppRunner.textView(book.getWindow().getDecorView(), "李四").getParent().getParent()).performClick();
        Activity details = app.settleUntilShown("发送消息", 3000);
        // 发送消息这个字写在 add_partner 上, 点的是它旁边的 add_partner_layout
        details.findViewById(R.id.add_partner_layout).performClick();
        Activity chat = openConversation();
        assertEquals(ConversationActivity.class, chat.getClass());

        View root = chat.getWindow().getDecorView();
        TextView send = AppRunner.textView(root, "发送");
        // 输入框在发送按钮左边
        EditText input = (EditText) ((ViewGroup) send.getParent()).getChildAt(0);
        input.setText("你好");
        send.performClick();
        input.setText("在吗");
        send.performClick();
        app.settle(100);
        // deliverMessage injects a reply from 李四 into the private conversation, after both sent
        // messages.
        RongIMClient.getInstance().deliverMessage(Conversation.ConversationType.PRIVATE, String.valueOf(friend),
                TextMessage.obtain("在的, 什么事"));
        app.settle(300);
        List<String> texts = AppRunner.visibleTexts(chat);
        int hello = texts.indexOf("你好");
        // The three messages must sit next to each other in send order: with 你好 at index h, 在吗 at
        // h+1 and the reply at h+2.
        assertTrue(texts.toString(), hello >= 0 && texts.indexOf("在吗") == hello + 1
                && texts.indexOf("在的, 什么事") == hello + 2);
        // The input box must be empty after sending.
        assertEquals("", input.getText().toString());

        MainActivity home = (MainActivity) app.launch(OldSession.home(me));
        app.settle(500);
        AppRunner.tapLabel(home.getWindow().getDecorView(), "人脉");
        app.settle(300);
        // The 人脉 tab of the home screen lists the conversation with the reply as its last message.
        assertTrue(AppRunner.visibleTexts(home).contains("在的, 什么事"));
    }
}
