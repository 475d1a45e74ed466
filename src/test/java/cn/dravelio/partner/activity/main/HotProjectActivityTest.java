/*
 * Checks the old hot-projects screen. It must list the project with more praises first, count a
 * new praise on the backend, and open the project page. A second test checks that a praise
 * withdrawn on the backend can be given again once the screen reloads. Each test builds its own
 * store data, then reaches the screen from the home entry or opens it directly with a userId
 * extra.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.library.PullToRefreshListView;

/** 旧版热门项目: 赞多的在前, 点赞, 打开项目 */
@RunWith(RobolectricTestRunner.class)
public class HotProjectActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    public void listsTheHottestFirstPraisesAndOpens() {
        Store store = BackendServer.store();
        int me = OldSession.signIn("13800000001", "张三");
        int other = store.addUser("13800000002", "x", "李四");
        OldSession.project(other, "冷门项目", "北京大学", "互联网", "1");
        int hot = OldSession.project(other, "热门项目", "清华大学", "教育", "1");
        // Only the hot project has a like, so it must come before the cold one even though the
        // cold one was added first.
        store.likes.add("project:" + hot + ":" + other);
        AppRunner app = new AppRunner();
        // 像首页的热门项目入口那样打开
        MainActivity home = (MainActivity) app.launch(OldSession.home(me));
        app.settle(500);
        AppRunner.tapLabel(home.getWindow().getDecorView(), "热门项目");
        Activity list = app.settle(1000);
        assertEquals(HotProjectActivity.class, list.getClass());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.hot_project_list)).getRefreshableView();
        View first = lv.getChildAt(lv.getHeaderViewsCount());
        assertEquals("热门项目", ((TextView) first.findViewById(R.id.title)).getText().toString());

        View second = lv.getChildAt(lv.getHeaderViewsCount() + 1);
        // The second row is the cold project, which has no praises yet.
        AppRunner.tap(AppRunner.icon(second, "赞"));
        app.settle(1000);
        assertEquals("1", ((TextView) second.findViewById(R.id.praise_count)).getText().toString());
        // 2 = the hot project's seeded like plus the new one.
        assertEquals(2, store.likes.size());

        // The click goes through the ListView itself, with the row view and its position.
        lv.performItemClick(first, lv.getPositionForView(first), 0);
        Activity page = app.settle(1000);
        assertEquals(ProjectDetailsActivity.class, page.getClass());
        assertTrue(AppRunner.visibleTexts(page).contains("热门项目"));
    }

    /** 在别处取消了赞: 回到热门项目重新加载后不再算赞过, 还能再赞 */
    @Test
    public void withdrawnPraiseCanBeGivenAgainAfterReload() {
        Store store = BackendServer.store();
        int me = OldSession.signIn("13800000001", "张三");
        int other = store.addUser("13800000002", "x", "李四");
        int hot = OldSession.project(other, "热门项目", "清华大学", "教育", "1");
        // Starts out liked by me, so the first load shows the project as already praised.
        store.likes.add("project:" + hot + ":" + me);
        AppRunner app = new AppRunner();
        Activity list = app.launch(new Intent(RuntimeEnvironment.getApplication(), HotProjectActivity.class)
                .putExtra("userId", String.valueOf(me)));
        app.settle(1000);

        store.likes.clear();
        // Resuming reloads from the backend, which now has no likes.
        app.resume(list);
        app.settle(1000);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.hot_project_list)).getRefreshableView();
        AppRunner.tap(AppRunner.icon(lv.getChildAt(lv.getHeaderViewsCount()), "赞"));
        app.settle(1000);
        // The tap must send a new praise instead of treating the project as still liked.
        assertTrue(store.likes.contains("project:" + hot + ":" + me));
    }
}
