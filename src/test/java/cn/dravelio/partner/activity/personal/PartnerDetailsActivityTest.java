/*
 * Exercises the old partner detail page as seen by the signed-in user looking at a second user.
 * Each test opens PartnerDetailsActivity with both ids as String extras and acts through on-screen
 * labels, the title-bar popup menu, or popup and dialog inputs. It then checks toasts, screen
 * texts and the backend store. In the store, likes and collects are "kind:target:actor" strings,
 * friends are two directional "a:b" entries, and friend requests use "from:to". The class-level
 * h2000dp qualifier gives a tall screen so the comment and past-project lists fit for reading
 * their rows.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.main.PersonInformActivity;

/** 旧版的合伙人详情 (从找合伙人、搜索、收藏、通讯录打开): 赞、收藏、评论、加好友、删好友、举报、光辉岁月、往期项目 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PartnerDetailsActivityTest {

    private Store store;
    private int me;
    private int li;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = OldSession.user("13800000001", "张三", 1, "201", 1);
        li = OldSession.user("13800000002", "李四", 2, "101", 2);
        OldSession.signIn(me);
    }

    /** 像 SearchPartnerActivity 那样打开: userId 自己, partnerId 对方 */
    private Activity open(AppRunner app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerDetailsActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        intent.putExtra("partnerId", String.valueOf(li));
        app.launch(intent);
        // The detail page is taken from settle's return after the wait.
        return app.settle(500);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 点写着 label 的那块 (字所在的可点的布局) */

    /** 右上角菜单里的一项 */
    private static void menu(Activity a, int id) {
        // The popup menu must be opened first; the item is then looked up inside the latest
        // popup's content view.
        a.findViewById(R.id.title_right_rl).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
    }

    @Test
    public void praise() {
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        assertEquals("李四", text(detail, R.id.name));
        // Praising moves the counter from 0 to 1 and records a like keyed by the shown user and
        // the viewer.
        assertEquals("0", text(detail, R.id.agree_sum));
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "赞");
        app.settle(300);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(detail, R.id.agree_sum));
        assertTrue(store.likes.contains("user:" + li + ":" + me));
    }

    @Test
    public void collectAndUncollect() {
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        // The same menu item toggles: the first tap collects, the second removes the entry again.
        menu(detail, R.id.collect_rl);
        app.settle(300);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(store.collects.contains("user:" + li + ":" + me));
        menu(detail, R.id.collect_rl);
        app.settle(300);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(store.collects.contains("user:" + li + ":" + me));
    }

    @Test
    public void comment() {
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "评论");
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.input_comments)).setText("一起做项目吧");
        input.findViewById(R.id.click_comments).performClick();
        app.settle(300);
        // The reply counter, the comment list and the store all reflect the one comment sent.
        assertEquals("1", text(detail, R.id.reply_sum));
        assertTrue(AppRunner.visibleTexts(detail.findViewById(R.id.commentsList)).contains("一起做项目吧"));
        assertEquals("一起做项目吧", store.replies.values().iterator().next().getString("content"));
    }

    @Test
    public void inviteAsFriend() {
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        // Tapping the add-friend label opens a dialog whose input hint carries the viewer's own
        // name.
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "添加好友");
        app.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("我是张三，想加您为好友",
                ((EditText) dialog.findViewById(R.id.add_partner_content)).getHint().toString());
        // 窗口透明, 框自己有底色; 先是输入框, 下面是点得中的 发送
        View box = dialog.findViewById(R.id.add_partner_content);
        assertNotNull(((View) box.getParent()).getBackground());
        assertTrue(AppRunner.fingerSized(AppRunner.textView(dialog.getWindow().getDecorView(), "发送")));
        AppRunner.tapLabel(dialog.getWindow().getDecorView(), "发送");
        app.settle(300);
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        // The request is stored as viewer:other.
        assertTrue(store.friendRequests.contains(me + ":" + li));
    }

    @Test
    public void deleteFriend() {
        store.friends.add(me + ":" + li);
        store.friends.add(li + ":" + me);
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        // With both friend entries present the button reads as a message button; after deleting,
        // it flips back to the add-friend label.
        assertEquals("发送消息", text(detail, R.id.add_partner));
        menu(detail, R.id.delete_rl);
        app.settle(300);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("添加好友", text(detail, R.id.add_partner));
        // Both directional entries are removed, leaving the friend set empty.
        assertTrue(store.friends.isEmpty());
    }

    @Test
    public void report() {
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        menu(detail, R.id.inform_rl);
        Activity inform = app.settle(300);
        assertEquals(PersonInformActivity.class, inform.getClass());
        ListView reasons = (ListView) inform.findViewById(R.id.inform_list);
        // Row 1 of the reasons list is built through the adapter and clicked; the stored cause
        // asserted below is that row's reason.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        // Committing closes the report page and stores a report whose target is the shown user.
        inform.findViewById(R.id.commit_tv).performClick();
        app.settle(300);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(inform.isFinishing());
        assertEquals("色情低俗", store.reports.get(0).getString("cause"));
        assertEquals(li, store.reports.get(0).getIntValue("targetId"));
    }

    @Test
    public void pastProjects() {
        // Of the owner's two projects, the one in state 0 is left out and the one in state 1 is
        // listed.
        store.addProject(li, "校园二手书", 1);
        store.addProject(li, "还在审核的项目", 0);
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "往期项目");
        app.settle(300);
        java.util.List<String> rows = AppRunner.visibleTexts(detail.findViewById(R.id.old_project_list));
        assertTrue(rows.toString(), rows.contains("校园二手书"));
        assertFalse(rows.contains("还在审核的项目"));
        // Tapping a listed title opens ProjectDetailsActivity, which must show that project's
        // intro text.
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "校园二手书");
        Activity project = app.settle(1000);
        assertEquals(cn.dravelio.partner.activity.project.ProjectDetailsActivity.class, project.getClass());
        assertTrue(AppRunner.visibleTexts(project).contains("校园二手书的一句话介绍"));
    }

    /** 光辉岁月: 打开对方的经历 */
    @Test
    public void experiences() {
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "光辉岁月");
        Activity others = app.settle(500);
        assertEquals(OthersExperienceActivity.class, others.getClass());
        // The experience screen receives the shown user's id, not the viewer's, as a String extra.
        assertEquals(String.valueOf(li), others.getIntent().getStringExtra("userId"));
    }

    /** 点别人的评论是回复他: 存下被回复的人, 行里显示"回复 李四" */
    @Test
    public void replyToAComment() {
        // The seeded comment under key 900 is by the shown user on his own profile with targetId
        // 0, while the reply sent below must carry that commenter's id instead.
        store.replies.put(900, com.alibaba.fastjson.JSONObject.parseObject("{\"id\":900,\"kind\":\"user\",\"ownerId\":" + li
                + ",\"sourceId\":" + li + ",\"targetId\":0,\"content\":\"欢迎交流\",\"publishTime\":1}"));
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        ListView comments = (ListView) detail.findViewById(R.id.commentsList);
        // Tapping the reply area of row 0 turns the comment box into a reply to that comment's
        // author, named in the hint.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.reply_rl).performClick();
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText box = (EditText) input.findViewById(R.id.input_comments);
        assertEquals("回复：李四", box.getHint().toString());
        box.setText("好的");
        input.findViewById(R.id.click_comments).performClick();
        app.settle(300);
        // The new reply is read back under key 1, next to the seeded 900.
        com.alibaba.fastjson.JSONObject reply = store.replies.get(1);
        assertEquals(li, reply.getIntValue("targetId"));
        // Row 1 is the new reply, showing the reply marker followed by the target's name.
        View row = comments.getAdapter().getView(1, null, comments);
        assertEquals("回复", ((TextView) row.findViewById(R.id.comments_huifu)).getText().toString());
        assertEquals("李四", ((TextView) row.findViewById(R.id.comments_target_name)).getText().toString());
    }

    /** 登录过期 (token 不是服务器发的那个) 时删好友: 提示重新登录, 好友还在; 点确定回到引导页 */
    @Test
    public void deleteFriendWithExpiredSessionAsksToLogInAgain() {
        store.friends.add(me + ":" + li);
        store.friends.add(li + ":" + me);
        // Only the stored token is overwritten and userId stays in place, so the delete request
        // goes out with a stale token.
        RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0).edit().putString("token", "old").commit();
        AppRunner app = new AppRunner();
        Activity detail = open(app);
        menu(detail, R.id.delete_rl);
        app.settle(300);
        // Both friend entries remain after the refused delete.
        assertEquals(2, store.friends.size());
        // Confirming the dialog's complete button starts LeadActivity and finishes the detail
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.complete).performClick();
        assertEquals(cn.dravelio.partner.activity.main.LeadActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
