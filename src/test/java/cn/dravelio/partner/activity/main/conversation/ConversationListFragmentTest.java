/*
 * Exercises chat reached from the third tab of HomeActivity. A message from another user shows in
 * the conversation list with an unread count and is answered in ChatActivity, and a send after
 * sign-out shows a failure toast. The current event card leads to GroupDetailActivity, where a
 * non-member applies, while a member lists the members, opens a profile and leaves. setUp clears
 * EMClient's static instance by reflection and reinitialises DemoHelper, so no conversation leaks
 * between tests, then signs in two users with "me" last. Incoming messages are made by logging the
 * chat client in as the other user, sending, and logging back in as me.
 */
package cn.dravelio.partner.activity.main.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.huanxin.ui.ChatActivity;

/** 人脉页的聊天: 会话列表进聊天并回消息; 分享活动卡片进群详情, 申请入群、看成员、退群 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    private AppRunner app;
    private int me;
    private int other;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        // 每个测试是一次新的进程: 聊天替身不带着上一个测试的会话; 环信助手像应用启动时那样接上新的
        Field instance = EMClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the private static "instance" field, so the next EMClient.getInstance builds a
        // fresh client.
        instance.set(null, null);
        // This must come after the reset, so the helper attaches to the new client rather than the
        // cleared one.
        DemoHelper.getInstance().init(RuntimeEnvironment.getApplication());
        other = AppRunner.signIn("13800000002", "李四");
        me = AppRunner.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    /** 首页 → 人脉 (聊天) */
    private Activity openChats() {
        Activity home = app.launch(HomeActivity.class);
        app.settle(300);
        ((TabLayout) home.findViewById(R.id.main_home_main_tabs)).getTabAt(2).select();
        app.settle(1000);
        return home;
    }

    private static String text(EMMessage message) {
        // Casts the body to a text body, which holds because every message in these tests is
        // created as text.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    @Test
    public void messageFromPartnerIsAnsweredInChat() {
        // 李四在他的手机上发来一条
        EMClient.getInstance().login(String.valueOf(other), "", null);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("有空聊聊吗", String.valueOf(me)));
        EMClient.getInstance().login(String.valueOf(me), "", null);

        Activity home = openChats();
        RecyclerView list = home.findViewById(R.id.conversation_listview);
        // findViewHolderForAdapterPosition gives null for rows not laid out; the settle in
        // openChats is what puts row 0 on screen.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("有空聊聊吗", ((TextView) row.itemView.findViewById(R.id.message)).getText().toString());
        assertEquals("1", ((TextView) row.itemView.findViewById(R.id.unread_msg_number)).getText().toString());

        // 长按只问是否删除会话, 不再同时进聊天
        assertEquals(home, app.longPress(row.itemView));
        ShadowDialog.getLatestDialog().dismiss();
        row.itemView.performClick();
        Activity chat = app.settle(500);
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(AppRunner.visibleTexts(chat).contains("有空聊聊吗"));
        ((EditText) chat.findViewById(R.id.huanxin_chat_content_edittext)).setText("好的, 晚上聊");
        chat.findViewById(R.id.huanxin_chat_send_button).performClick();
        app.settle(300);
        assertTrue(AppRunner.visibleTexts(chat).contains("好的, 晚上聊"));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(String.valueOf(other));
        assertEquals("好的, 晚上聊", text(conversation.getLastMessage()));
        // Opening the chat and replying must leave no unread messages in that conversation.
        assertEquals(0, conversation.getUnreadMsgCount());
    }

    @Test
    public void sendingWhileChatIsSignedOutSaysItFailed() {
        Activity chat = app.launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", String.valueOf(other)));
        // 聊天掉了登录: 消息发不出去
        EMClient.getInstance().logout(true);
        ((EditText) chat.findViewById(R.id.huanxin_chat_content_edittext)).setText("在吗");
        chat.findViewById(R.id.huanxin_chat_send_button).performClick();
        app.settle(300);
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventCardLeadsToApplyingForTheGroup() {
        Activity home = openChats();
        // The card shows the title of event 1001 from the reset store.
        assertTrue(AppRunner.visibleTexts(home).contains("校园项目如何冷启动"));
        home.findViewById(R.id.activity_layout).performClick();
        Activity detail = app.settle(1000);
        assertEquals(GroupDetailActivity.class, detail.getClass());
        assertTrue(AppRunner.visibleTexts(detail).contains("进行中"));
        assertTrue(AppRunner.visibleTexts(detail).contains("0/100"));
        detail.findViewById(R.id.group_detail_request).performClick();
        app.settle(1000);
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        assertEquals("申请中", ((TextView) detail.findViewById(R.id.group_detail_request)).getText().toString());
        // The applicants array of event 1001 must now hold my user id.
        assertTrue(BackendServer.store().events.get("1001").getJSONArray("applicants").contains(me));
    }

    @Test
    public void memberSeesMembersAndLeavesTheGroup() {
        // Both users are accepted into group 1001 before the screen opens, so the card goes
        // straight to the group chat instead of the detail screen.
        BackendServer.store().acceptGroupApply("1001", other);
        BackendServer.store().acceptGroupApply("1001", me);
        Activity home = openChats();
        home.findViewById(R.id.activity_layout).performClick();
        Activity chat = app.settle(1000);
        assertEquals(ChatActivity.class, chat.getClass());
        // The group chat is opened with the event id as its userId extra.
        assertEquals("1001", chat.getIntent().getStringExtra("userId"));

        chat.findViewById(R.id.huanxin_chat_group_detail_button).performClick();
        Activity detail = app.settle(500);
        assertEquals(GroupDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.group_detail_member_layout).performClick();
        Activity members = app.settle(1000);
        assertEquals(GroupMemberActivity.class, members.getClass());
        List<String> names = AppRunner.visibleTexts(members);
        assertTrue(names.contains("李四") && names.contains("张三"));
        RecyclerView grid = members.findViewById(R.id.group_member_recyclerview);
        // The first grid cell opens the other user's profile, which gets the id as an int extra.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity partner = app.settle(500);
        assertEquals(PartnerDetailActivity.class, partner.getClass());
        assertEquals(other, partner.getIntent().getIntExtra("userId", 0));
        partner.finish();
        // Finishing the profile and member screens returns to the detail screen, whose button now
        // reads "退出".
        members.finish();

        assertEquals("退出", ((TextView) detail.findViewById(R.id.group_detail_request)).getText().toString());
        detail.findViewById(R.id.group_detail_request).performClick();
        app.settle(300);
        // The leave dialog is confirmed through its enter button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_action_enter).performClick();
        app.settle(1000);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        JSONArray left = BackendServer.store().events.get("1001").getJSONArray("members");
        // Of the two members, only one must remain.
        assertEquals(1, left.size());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutCurrentEventNewMessagesStillShow() {
        // With event 1001's state set to 2, its card must not show.
        BackendServer.store().events.get("1001").put("state", 2);
        Activity home = openChats();
        assertFalse(AppRunner.visibleTexts(home).contains("校园项目如何冷启动"));

        // 李四发来消息, 我这边收到 (聊天替身在登录时交出)
        EMClient.getInstance().login(String.valueOf(other), "", null);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", String.valueOf(me)));
        EMClient.getInstance().login(String.valueOf(me), "", null);
        // The new message must reach the list already on screen, without reopening the tab.
        app.settle(500);
        assertTrue(AppRunner.visibleTexts(home).contains("在吗"));
    }
}
