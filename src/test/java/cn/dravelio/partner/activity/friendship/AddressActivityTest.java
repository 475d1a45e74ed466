package cn.dravelio.partner.activity.friendship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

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
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.personal.PartnerDetailsActivity;
import cn.dravelio.partner.database.AddressBookDAO;
import io.rong.imkit.RongIM;

/** 旧版的通讯录和聊天界面 (融云替身) */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    private AppRunner app;
    private Store store;
    private int me;
    private int friend;

    @Before
    public void signInAndConnect() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        app = new AppRunner();
        me = OldSession.signIn("13900000001", "王五");
        friend = store.addUser("13900000002", "x", "李四");
        store.users.get(friend).put("headPic", "/upload/li.png");
        OldSession.connectRong();
        app.settle(100);
    }

    /** 系统按清单里的 rong:// 过滤器把融云打开会话的 Uri 交给会话界面 */
    private Activity openConversation() {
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
        assertEquals(View.GONE, chat.findViewById(R.id.title_menu).getVisibility());

        // 合伙人详情页的"聊天"
        RongIM.getInstance().startPrivateChat(book, String.valueOf(friend), "李四");
        chat = openConversation();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.title_middle_tv)).getText().toString());
        chat.findViewById(R.id.title_menu).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartnerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(friend), details.getStringExtra("partnerId"));
        assertEquals(String.valueOf(me), details.getStringExtra("userId"));
    }
}
