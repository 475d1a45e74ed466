/*
 * Covers the old "my projects" list, the detail page for one's own project, and the project notice
 * list, all against the in-process backend. Projects are created either through OldSession.project
 * or directly in the store with a numeric state. Screens are launched with the signed-in user's
 * id, plus a project id for the detail page, as String extras and followed by a fixed wait. tapRow
 * is static and not private, so it can be called from other tests in the package to click a
 * PullToRefreshListView row.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.library.PullToRefreshListView;

/** 旧版我的项目 (状态、激活、打开)、自己项目的详情页 (评论)、项目通知 */
@RunWith(RobolectricTestRunner.class)
public class MyProjectActivityTest {

    private Store store;
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = OldSession.signIn("13800000001", "张三");
    }

    /** 像首页我的页面那样打开 */
    private Activity open(AppRunner app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProjectActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        Activity mine = app.launch(intent);
        // The launched page is returned and settle's result is ignored, so the caller keeps the
        // list page.
        app.settle(1000);
        return mine;
    }

    /** 打开我的项目 project 的详情页 */
    private Activity openDetail(AppRunner app, int project) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProjectDetailActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        intent.putExtra("projectId", String.valueOf(project));
        Activity page = app.launch(intent);
        app.settle(1000);
        return page;
    }

    /** 点列表 (PullToRefreshListView) 里的一行 */
    static void tapRow(Activity activity, int listId, View row) {
        // Clicks go to the ListView inside PullToRefreshListView, and the position comes from
        // getPositionForView so any rows before it are counted.
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void listsMyProjectsByStateActivatesAndOpensThem() {
        // Creation order: one online project through OldSession.project, then projects in states
        // 0, 2 and 5 written directly to the store.
        int online = OldSession.project(me, "在架的项目", "北京大学", "互联网", "1");
        store.addProject(me, "审核中的项目", 0);
        store.addProject(me, "没通过的项目", 2);
        int down = store.addProject(me, "下架的项目", 5);
        AppRunner app = new AppRunner();
        Activity mine = open(app);
        // 各行 (不在屏幕上的也画出来): 新的在前
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.my_project_list)).getRefreshableView();
        List<String> states = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            states.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.my_project_state)).getText().toString());
        }
        // Newest first reverses that order: state 5 shows 激活, 2 shows 审核失败, 0 shows 正在审核中, and the
        // online project shows its days until expiry, here 29.
        assertEquals(Arrays.asList("激活", "审核失败", "正在审核中", "29天后过期"), states);

        // Child 1 is the taken-down project's row; tapping its state area must set the stored
        // state to 1 and change that same row's text to a days-left label.
        View row = list.getChildAt(1);
        row.findViewById(R.id.my_project_state_rl).performClick();
        app.settle(1000);
        assertEquals(1, store.projects.get(down).getIntValue("state"));
        assertTrue(((TextView) row.findViewById(R.id.my_project_state)).getText().toString().endsWith("天后过期"));

        // Position 3, the project under review, opens nothing, so the list page stays on top.
        list.performItemClick(null, 3, 0);
        assertEquals(MyProjectActivity.class, app.settle(300).getClass());
        // Position 4, the online project, opens ProjectDetailsActivity with its id as a long
        // extra.
        list.performItemClick(null, 4, 0);
        Activity page = app.settle(1000);
        assertEquals(ProjectDetailsActivity.class, page.getClass());
        assertEquals(online, page.getIntent().getLongExtra("projectId", 0));
        assertTrue(AppRunner.visibleTexts(page).contains("在架的项目"));
    }

    @Test
    public void myProjectDetailShowsTheProjectAndTakesComments() {
        int project = OldSession.project(me, "我的项目", "北京大学", "互联网", "0");
        AppRunner app = new AppRunner();
        Activity page = openDetail(app, project);
        List<String> texts = AppRunner.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("我的项目"));
        assertTrue(texts.contains("张三"));
        assertTrue(texts.contains("我的项目的需求"));

        // The comment icon opens a popup input; after sending, the counter reads (1), the text is
        // listed, and the first stored reply holds it.
        AppRunner.icon(page.getWindow().getDecorView(), "评论").performClick();
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.input_comments)).setText("进展如何");
        input.findViewById(R.id.click_comments).performClick();
        app.settle(1000);
        assertEquals("(1)", ((TextView) page.findViewById(R.id.project_details_comments_count)).getText().toString());
        assertTrue(AppRunner.visibleTexts(page).contains("进展如何"));
        assertEquals("进展如何", store.replies.values().iterator().next().getString("content"));
    }

    @Test
    public void emptyPictureSlotsOfMyProjectOpenNothing() {
        int project = OldSession.project(me, "我的项目", "北京大学", "互联网", "0");
        // One picture is attached, so the picture wall shows while the other slots stay empty.
        OldSession.picture(project, 1);
        AppRunner app = new AppRunner();
        Activity page = openDetail(app, project);
        assertEquals(View.VISIBLE, page.findViewById(R.id.pic_wall).getVisibility());

        // Tapping two empty slots must neither open a screen nor show a dialog.
        page.findViewById(R.id.ImageView02).performClick();
        page.findViewById(R.id.ImageView03).performClick();
        assertEquals(page, app.settle(300));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void projectNoticesListAndOpenMyProjects() {
        // 后台审核不通过, 融云把通知交给连上的设备
        store.reviewProject(store.addProject(me, "被退回的项目", 0), 2, "");
        AppRunner app = new AppRunner();
        OldSession.connectRong();
        app.settle(100);
        OldSession.deliverNotices();
        app.settle(300);
        Activity notices = app.launch(ProjectMessageActivity.class);
        app.settle(300);
        List<String> texts = AppRunner.visibleTexts(notices);
        assertTrue(texts.toString(), texts.contains("被退回的项目"));
        assertTrue(texts.contains("您的项目审核失败"));

        // The row is found as the parent of the title text and clicked through tapRow; a project
        // notice leads back to MyProjectActivity.
        tapRow(notices, R.id.projectMessageList, (View) AppRunner.textView(notices.getWindow().getDecorView(), "被退回的项目").getParent());
        assertEquals(MyProjectActivity.class, app.settle(1000).getClass());
    }
}
