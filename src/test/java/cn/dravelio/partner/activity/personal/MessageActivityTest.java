/*
 * Checks how old-version notices become local message rows and counters. Each test posts to the
 * backend's old endpoints as another user, calls OldSession.deliverNotices to push the resulting
 * notices to the device, waits, and then opens MessageActivity or one of its lists. Setup signs
 * the device in, creates a second user with a head picture, and calls OldSession.connectRong
 * before any delivery. Counters are read through text, which treats a hidden counter as empty, so
 * a cleared badge and an empty one compare the same.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.friendship.AddressActivity;

/** 旧版的消息: 别人用旧版接口做的事由后台写成融云通知, 交给设备后变成本地的消息行和计数: 消息页、点赞评论通知、好友请求与同意、项目审核 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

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
        // The password "x" is not used anywhere in this file; this user only acts through posted
        // requests.
        friend = store.addUser("13900000002", "x", "李四");
        store.users.get(friend).put("headPic", "/upload/li.png");
        OldSession.connectRong();
        app.settle(100);
    }

    /** 李四评论王五的资料 (PartnerDetailsActivity 发的) */
    private void friendComments() {
        // The friend is the author (MUserId) and the signed-in user the receiver (OUserId) of the
        // profile comment.
        OldSession.post("user_appReply.do", "MUserId=" + friend + "&OUserId=" + me + "&content=想和你聊聊项目&operation=PartnerComments");
    }

    private String text(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        // A counter that is not VISIBLE reads as "", so expecting "" means the badge is hidden
        // whatever text it still holds.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void likeAndCommentNoticesAreCountedAndListed() {
        // Three notices arrive for the signed-in user: a like on the profile, a comment on the
        // profile, and a comment on the project created here. All three fall into one counter,
        // which is why it reads "3".
        int project = OldSession.project(me, "校园跑腿", "北京大学", "互联网", "1");
        OldSession.post("user_appAgree.do", "sourceUserId=" + friend + "&targetUserId=" + me + "&operation=SearchPartnerAgree");
        friendComments();
        OldSession.post("project_appReply.do", "userId=" + friend + "&projectId=" + project + "&content=缺个后端吗&operation=ProjectComments");
        OldSession.deliverNotices();
        app.settle(500);

        Activity messages = app.launch(MessageActivity.class);
        assertEquals("3", text(messages, R.id.agreeColelctSum));
        messages.findViewById(R.id.agreeAndCollectMessage).performClick();
        Activity list = app.settle(300);
        assertEquals(AgreeAndCollectActivity.class, list.getClass());
        assertTrue(AppRunner.visibleTexts(list).containsAll(java.util.Arrays.asList("李四", "合伙人点赞", "合伙人评论",
                "想和你聊聊项目", "项目评论", "缺个后端吗")));
        // Reopening the message page after viewing the list must hide that counter.
        assertEquals("", text(app.launch(MessageActivity.class), R.id.agreeColelctSum));
    }

    /** 同一台设备换了账号: 只列出当前账号收到的通知 */
    @Test
    public void noticesOfAnotherAccountAreNotListed() {
        friendComments();
        OldSession.deliverNotices();
        app.settle(500);
        // A third account signs in on the same device after delivery; the list must show only rows
        // meant for the current account.
        OldSession.signIn("13900000003", "赵六");

        Activity list = app.launch(AgreeAndCollectActivity.class);
        assertFalse(AppRunner.visibleTexts(list).contains("想和你聊聊项目"));
    }

    @Test
    public void friendRequestIsAcceptedAndJoinsAddressBook() {
        OldSession.post("user_appInvite.do", "operation=Request&sourceUserId=" + friend + "&targetUserId=" + me + "&message=一起做项目吧");
        OldSession.deliverNotices();
        app.settle(500);

        Activity messages = app.launch(MessageActivity.class);
        // One pending request gives a count of 1 on the friend-request counter.
        assertEquals("1", text(messages, R.id.message_sum));
        messages.findViewById(R.id.addFriendMessage).performClick();
        Activity requests = app.settle(300);
        assertTrue(AppRunner.visibleTexts(requests).containsAll(java.util.Arrays.asList("李四", "一起做项目吧")));
        // Accepting must add both directional friend entries, remove the pending request, and
        // switch the same row to 已添加 without reopening the page.
        AppRunner.tapLabel(requests.getWindow().getDecorView(), "同意");
        app.settle(500);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(store.friends.contains(me + ":" + friend) && store.friends.contains(friend + ":" + me));
        assertFalse(store.friendRequests.contains(friend + ":" + me));
        assertTrue(AppRunner.visibleTexts(requests).contains("已添加"));
        // The accepted friend must also appear in the local address book.
        app.launch(AddressActivity.class);
        Activity book = app.settle(100);
        assertTrue(AppRunner.visibleTexts(book).contains("李四"));
    }

    /** 后台审核通过项目: 通知记进项目消息, 消息页显示条数 */
    @Test
    public void projectReviewNoticeIsCounted() {
        // The project is created in state 0 and reviewed with result 1 and an empty remark;
        // MyProjectActivityTest passes 2 for a rejection.
        store.reviewProject(store.addProject(me, "校园跑腿", 0), 1, "");
        OldSession.deliverNotices();
        app.settle(300);

        Activity messages = app.launch(MessageActivity.class);
        assertEquals("1", text(messages, R.id.project_message_sum));
        // Tapping the label opens the project message list, where the notice shows the project
        // title and the approval text.
        AppRunner.tapLabel(messages.getWindow().getDecorView(), "项目消息");
        assertTrue(AppRunner.visibleTexts(app.settle(300)).containsAll(java.util.Arrays.asList("校园跑腿", "您的项目通过审核")));
    }

    /** 同一个人再次申请: 只留一条, 理由换成新的 */
    @Test
    public void repeatedRequestKeepsOneRowWithLatestReason() {
        OldSession.post("user_appInvite.do", "operation=Request&sourceUserId=" + friend + "&targetUserId=" + me + "&message=一起做项目吧");
        OldSession.deliverNotices();
        app.settle(300);
        // The second request comes from the same sender, so its row replaces the first: the count
        // stays 1 and only the newer reason is listed.
        OldSession.post("user_appInvite.do", "operation=Request&sourceUserId=" + friend + "&targetUserId=" + me + "&message=缺个后端");
        OldSession.deliverNotices();
        app.settle(300);

        assertEquals("1", text(app.launch(MessageActivity.class), R.id.message_sum));
        app.launch(AddFriendMessageActivity.class);
        java.util.List<String> texts = AppRunner.visibleTexts(app.settle(100));
        assertTrue(texts.contains("缺个后端"));
        assertFalse(texts.contains("一起做项目吧"));
    }

    /** 清空点赞评论通知, 再清空时提示已经为空 */
    @Test
    public void clearingNoticesEmptiesTheList() {
        friendComments();
        OldSession.deliverNotices();
        app.settle(300);
        Activity list = app.launch(AgreeAndCollectActivity.class);
        // The title-bar button asks for confirmation first, and trust is the confirm button of
        // that dialog.
        list.findViewById(R.id.title_right_rl).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.trust).performClick();
        app.settle(100);
        assertFalse(AppRunner.visibleTexts(list).contains("想和你聊聊项目"));

        // With nothing left, the same button shows a toast instead of clearing again.
        list.findViewById(R.id.title_right_rl).performClick();
        assertEquals("数据已经为空", ShadowToast.getTextOfLatestToast());
    }
}
