/*
 * Drives the newer project detail page against the BackendServer store, as a visitor and as the
 * owner. setUp signs in the owner, gives them a team and a project in state 1 with a few text
 * fields, and then signs in a second user last, who is the viewer in every test. open() therefore
 * shows a project the viewer doesn't own unless the test builds one with myProject. Comments are
 * seeded into store.replies through reply(); likes and collects are checked as
 * "project:<id>:<user>" strings. openMenu and confirm wrap the bottom menu and the confirm
 * dialogs; openMenu is also used by the report test.
 */
package cn.dravelio.partner.activity.project.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;

/** 项目详情: 别人看项目 (详情、评论、点赞、评论和删评论、收藏、分享、TA的团队、我要合作), 主人按状态下架、激活、删除 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {

    /**
     * The Store object the page reads; tests seed it before open() and assert on it afterwards.
     */
    private Store store;
    /**
     * Owner of the seeded project; expected as the userId extra when the viewer taps cooperation.
     */
    private int owner;
    /**
     * The owner's team; expected as the teamId string when the viewer opens the owner's team.
     */
    private int team;
    private int project;
    /**
     * The viewer, signed in last; as the session user, myProject makes this id the owner.
     */
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        // The owner signs in first so the team and project are made for them before the viewer
        // signs in.
        owner = AppRunner.signIn("13800000002", "李四");
        team = store.addTeam(owner, "书虫团队");
        project = store.addProject(owner, "校园二手书", 1);
        JSONObject p = store.projects.get(project);
        p.put("words", "一起把书传下去");
        p.put("targetUser", "在校大学生");
        // Requirements are stored comma-joined; the page must show "技术合伙人" as its own text.
        p.put("requirements", "技术合伙人,设计合伙人");
        me = AppRunner.signIn("13800000001", "张三");
    }

    /**
     * projectId goes as a string extra; the 1500 ms wait lets the details and comments load before
     * callers assert.
     */
    private Activity open(AppRunner app, int id) {
        Activity page = app.launch(new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("projectId", "" + id));
        app.settle(1500);
        return page;
    }

    /**
     * Writes a comment for the seeded project straight into the store under the given id, with
     * targetId 0 and the current time.
     */
    private void reply(int id, int sourceId, String content) {
        JSONObject r = new JSONObject();
        r.put("id", id);
        r.put("kind", "project");
        r.put("ownerId", project);
        r.put("sourceId", sourceId);
        r.put("targetId", 0);
        r.put("content", content);
        r.put("publishTime", System.currentTimeMillis());
        store.replies.put(id, r);
    }

    @Test
    public void visitorSeesDetailsAndComments() {
        reply(1, owner, "欢迎加入");
        AppRunner app = new AppRunner();
        Activity page = open(app, project);
        List<String> texts = AppRunner.visibleTexts(page);
        // The list of visible texts is the failure message, so a missing text shows what was on
        // screen.
        assertTrue(texts.toString(), texts.contains("校园二手书"));
        // Stage and field are shown joined with "/" as one text.
        assertTrue(texts.contains("创意阶段/互联网"));
        assertTrue(texts.contains("北京大学"));
        assertTrue(texts.contains("「校园二手书的一句话介绍」"));
        // After this single open the page must show one view and the one seeded comment.
        assertTrue(texts.contains("1人浏览"));
        assertTrue(texts.contains("1人评论"));
        assertTrue(texts.contains("在校大学生"));
        assertTrue(texts.contains("技术合伙人"));
        assertTrue(texts.contains("欢迎加入"));
        // project_bottom_other is the bottom bar a visitor sees; the owner tests expect it to be
        // GONE.
        assertEquals(View.VISIBLE, page.findViewById(R.id.project_bottom_other).getVisibility());
    }

    @Test
    public void likeCommentAndDeleteOwnComment() {
        // 已有一条自己的旧评论, id 在 Long 缓存 (-128..127) 之外
        reply(300, me, "旧评论");
        AppRunner app = new AppRunner();
        Activity page = open(app, project);

        AppRunner.tapLabel(page.getWindow().getDecorView(), "点赞");
        app.settle(800);
        // A like must show the toast, raise the count to "1人点赞" and add the viewer's key.
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.visibleTexts(page).contains("1人点赞"));
        assertTrue(store.likes.contains("project:" + project + ":" + me));

        ((ViewPager) page.findViewById(R.id.project_detail_viewpager)).setCurrentItem(1);
        app.settle(300);
        assertEquals(View.VISIBLE, page.findViewById(R.id.project_bottom_comment).getVisibility());
        ((EditText) page.findViewById(R.id.comment_content)).setText("我想加入");
        page.findViewById(R.id.comment_send).performClick();
        app.settle(800);
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.visibleTexts(page).contains("2人评论"));
        // The new comment is stored under id 1 while the seeded one keeps 300, so the two ids must
        // stay distinct.
        assertEquals("我想加入", store.replies.get(1).getString("content"));
        // 新评论加在列表最上面
        RecyclerView comments = (RecyclerView) AppRunner.textView(page.getWindow().getDecorView(), "旧评论")
                .getParent().getParent().getParent();
        // Scrolling to 0 shows the newest comment at the top; scrolling to 1 brings the old one
        // back into view for the long press.
        comments.scrollToPosition(0);
        app.settle(300);
        assertTrue(AppRunner.visibleTexts(page).contains("我想加入"));

        comments.scrollToPosition(1);
        app.settle(300);
        TextView old = AppRunner.textView(page.getWindow().getDecorView(), "旧评论");
        ((View) old.getParent().getParent()).performLongClick();
        app.settle(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        AppRunner.textView(ask.getWindow().getDecorView(), "删除").performClick();
        app.settle(800);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete must remove key 300 from the store and the text from the page; textView
        // returns null once no view shows it.
        assertFalse(store.replies.containsKey(300));
        assertNull(AppRunner.textView(page.getWindow().getDecorView(), "旧评论"));
    }

    @Test
    public void withoutNetworkTheLoadingDialogCloses() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page must not leave a loading dialog showing; the check also
        // passes when no dialog was created.
        shadowOf(network).setActiveNetworkInfo(null);
        AppRunner app = new AppRunner();
        open(app, project);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectShareAndGoToTeamOrOwner() {
        AppRunner app = new AppRunner();
        Activity page = open(app, project);

        // The menu is reopened before each item because each tap is made on a fresh latest dialog.
        Dialog menu = openMenu(app, page);
        menu.findViewById(R.id.bottom_menu_collect).performClick();
        app.settle(800);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(store.collects.contains("project:" + project + ":" + me));

        menu = openMenu(app, page);
        menu.findViewById(R.id.share_wechat_friend).performClick();
        app.settle(1500);
        // The share success toast is compared with the app's errcode_success string resource, not
        // a literal.
        assertEquals(page.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.project_bottom_his_team).performClick();
        Activity teamPage = app.settle(1000);
        assertEquals(MyTeamActivity.class, teamPage.getClass());
        // The team id travels as a string extra; finishing the team page puts the detail page in
        // front for the next tap.
        assertEquals("" + team, teamPage.getIntent().getStringExtra("teamId"));
        teamPage.finish();

        page.findViewById(R.id.project_bottom_cooperation).performClick();
        Activity partner = app.settle(1000);
        assertEquals(PartnerDetailActivity.class, partner.getClass());
        // The owner id travels as an int extra, read here with a default of 0.
        assertEquals(owner, partner.getIntent().getIntExtra("userId", 0));
    }

    @Test
    public void projectThatDoesNotExistLetsTheHeaderAndShareToFeedBeTapped() {
        AppRunner app = new AppRunner();
        // An id 100 past the seeded project has no record; tapping the header must leave the same
        // page in front.
        Activity page = open(app, project + 100);
        page.findViewById(R.id.project_detail_header_imageview).performClick();
        assertEquals(page, app.settle(300));

        Dialog menu = openMenu(app, page);
        // Sharing to the feed for a missing project must stay on the page and only show the
        // "请刷新页面！" toast.
        menu.findViewById(R.id.share_dynamic).performClick();
        assertEquals(page, app.settle(300));
        assertEquals("请刷新页面！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerTakesDownAndActivatesPublishedProject() {
        // Bottom bar by state: state 1 shows project_bottom_state3, state 5 shows state1, state 2
        // shows state2 and state 0 shows state4.
        int mine = myProject(1);
        AppRunner app = new AppRunner();
        Activity page = open(app, mine);
        assertEquals(View.VISIBLE, page.findViewById(R.id.project_bottom_state3).getVisibility());
        page.findViewById(R.id.project_bottom_unshelve).performClick();
        confirm(app, "下架");
        assertEquals("下架成功!", ShadowToast.getTextOfLatestToast());
        // Taking the project down stores state 5 and finishes the page, so the page must be opened
        // again before activating.
        assertEquals(5, store.projects.get(mine).getIntValue("state"));
        assertTrue(page.isFinishing());

        page = open(app, mine);
        assertEquals(View.VISIBLE, page.findViewById(R.id.project_bottom_state1).getVisibility());
        page.findViewById(R.id.project_bottom_activation).performClick();
        confirm(app, "激活");
        assertEquals("激活成功!", ShadowToast.getTextOfLatestToast());
        // Activating moves state 5 back to 1.
        assertEquals(1, store.projects.get(mine).getIntValue("state"));
    }

    @Test
    public void ownerDeletesRejectedProjectAndWaitsOnOneInReview() {
        int rejected = myProject(2);
        AppRunner app = new AppRunner();
        Activity page = open(app, rejected);
        assertEquals(View.VISIBLE, page.findViewById(R.id.project_bottom_state2).getVisibility());
        page.findViewById(R.id.project_bottom_delete2).performClick();
        confirm(app, "删除");
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // Deleting a rejected project keeps its record and stores state 6.
        assertEquals(6, store.projects.get(rejected).getIntValue("state"));

        page = open(app, myProject(0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.project_bottom_state4).getVisibility());
        // For an owner's project in state 0 only state4 shows; the visitor bar must be GONE.
        assertEquals(View.GONE, page.findViewById(R.id.project_bottom_other).getVisibility());
    }

    private int myProject(int state) {
        // Sets the viewer's stored teamId to 0 before the project is added with the given starting
        // state.
        store.users.get(me).put("teamId", 0);
        return store.addProject(me, "我的项目", state);
    }

    /** 点确认对话框里的按钮 text */
    private static void confirm(AppRunner app, String text) {
        // The first wait lets the confirm dialog appear; the second lets the request it sends
        // finish before the toast and store are checked.
        app.settle(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        AppRunner.textView(ask.getWindow().getDecorView(), text).performClick();
        app.settle(800);
    }

    /** 点工具栏的菜单, 返回底部菜单 */
    static Dialog openMenu(AppRunner app, Activity page) {
        // Package-private and static so ProjectReportActivityTest can open the same bottom menu.
        AppRunner.tapLabel(page.getWindow().getDecorView(), "菜单");
        app.settle(300);
        return ShadowDialog.getLatestDialog();
    }
}
