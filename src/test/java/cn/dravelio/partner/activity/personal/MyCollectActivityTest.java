/*
 * Checks the old "my collections" hub against the in-process backend. Setup creates the signed-in
 * user, one other user, and a third user who is never collected. Each test writes collect (and
 * like) entries straight into the store as "kind:target:collector" strings, opens
 * MyCollectActivity and taps one of its two parts. The class-level h2000dp qualifier gives a
 * 2000dp-tall screen so these short lists fit on screen for visibleTexts.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;

/** 旧版"我的收藏" (MainActivity 的"我的"页): 收藏的合伙人和项目, 与新版收藏的是同一份 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyCollectActivityTest {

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
        // The third user is never collected and must stay out of the partner list.
        OldSession.user("13800000003", "王五", 4, "101", 1);
        OldSession.signIn(me);
    }

    private Activity open(AppRunner app, int part) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        Activity hub = app.launch(intent);
        // part is the id of the hub section to tap; the activity on top after settling is that
        // section's list.
        hub.findViewById(part).performClick();
        return app.settle(500);
    }

    @Test
    public void collectedPartners() {
        store.collects.add("user:" + li + ":" + me);
        // Each test makes its own AppRunner after seeding the store, so the list loads the seeded
        // entries.
        AppRunner app = new AppRunner();
        Activity list = open(app, R.id.my_collect_part1);
        assertEquals(PartnerCollectActivity.class, list.getClass());
        List<String> rows = AppRunner.visibleTexts(list.findViewById(R.id.partner_list_PTFLV));
        assertTrue(rows.toString(), rows.contains("李四"));
        assertFalse(rows.contains("王五"));
    }

    @Test
    public void collectedProjects() {
        int book = store.addProject(li, "校园二手书", 1);
        // An uncollected project by the same owner must not appear among the collected ones.
        store.addProject(li, "宠物社区", 1);
        store.collects.add("project:" + book + ":" + me);
        AppRunner app = new AppRunner();
        Activity list = open(app, R.id.my_collect_part2);
        assertEquals(MyProjectCollect.class, list.getClass());
        List<String> rows = AppRunner.visibleTexts(list.findViewById(R.id.project_collect_list));
        assertTrue(rows.toString(), rows.contains("校园二手书"));
        assertFalse(rows.contains("宠物社区"));
    }

    /** 行被复用时, 没赞过的项目不显示上一个项目的"已赞" */
    @Test
    public void recycledRowShowsItsOwnPraise() {
        int book = store.addProject(li, "校园二手书", 1);
        int pet = store.addProject(li, "宠物社区", 1);
        store.collects.add("project:" + book + ":" + me);
        store.collects.add("project:" + pet + ":" + me);
        // Only the later-collected project is liked.
        store.likes.add("project:" + pet + ":" + me);
        AppRunner app = new AppRunner();
        Activity list = open(app, R.id.my_collect_part2);
        android.widget.ListView rows = ((cn.dravelio.partner.library.PullToRefreshListView)
                list.findViewById(R.id.project_collect_list)).getRefreshableView();
        android.widget.ListAdapter adapter = rows.getAdapter();
        // 后收藏的在前: 第 1 行宠物社区 (赞过), 第 2 行校园二手书
        android.view.View row = adapter.getView(1, null, rows);
        row = adapter.getView(2, row, rows);
        assertEquals("校园二手书", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
        android.widget.ImageView praise = (android.widget.ImageView) row.findViewById(R.id.praise);
        // praise_bg is the drawable expected for a project not yet liked; the row must reset it
        // rather than keep the recycled one.
        assertEquals(R.drawable.praise_bg, org.robolectric.Shadows.shadowOf(praise.getDrawable()).getCreatedFromResId());
    }
}
