/*
 * Drives the search screens through Robolectric against the in-process backend, covering hot
 * words, typed keywords, result paging and the no-network case. Each test starts the shared
 * BackendServer and clears it. It then seeds two projects owned by a second user and signs in the
 * first user, so results come only from that data plus what a test adds. AppRunner launches
 * activities, and its settle call advances time and returns whichever activity is in front; the
 * tests use that to see where a click navigated. Results are read back as lists of visible text,
 * so the assertions follow what is actually on screen.
 */
package cn.dravelio.partner.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 首页搜索: 热词, 输入关键字搜伙伴或项目, 搜索结果 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Kept from setUp so a test can add users or projects after sign-in.
     */
    private Store store;

    @Before
    public void setUp() {
        BackendServer.start();
        // Clearing right after start means each test sees only the data seeded below, whatever an
        // earlier test left in the shared server.
        BackendServer.reset();
        store = BackendServer.store();
        // Only this user's id is kept, to own the projects below; the other signIn comes last, so
        // it is the latest sign-in when activities launch.
        int other = AppRunner.signIn("13800000002", "李四");
        // Two titles, only one containing the hot word used later, let the test check that results
        // are filtered and not just listed.
        store.addProject(other, "校园二手书", 1);
        store.addProject(other, "宠物社区", 1);
        AppRunner.signIn("13800000001", "张三");
    }

    @Test
    public void hotProjectWordShowsMatchingProjects() {
        // 热词的回复在两个页的视图建好之前就到了
        AppRunner app = new AppRunner();
        // The activity is only created here, and time runs 1000 ms before start and resume, so the
        // hot-word reply lands before the pager pages have built their views.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).create();
        app.settle(1000);
        Activity search = controller.start().postCreate(null).resume().visible().get();
        // Lets layout run so the global rectangles below hold real positions.
        app.settle(300);
        // 搜索框和页签在上面; 热词一行几个, 各占一格
        Rect android = box(AppRunner.textView(search.getWindow().getDecorView(), "Android"));
        Rect ui = box(AppRunner.textView(search.getWindow().getDecorView(), "UI设计"));
        // The same top edge and no horizontal overlap mean two hot words share one row side by
        // side instead of stacking.
        assertTrue(android.top == ui.top && android.right <= ui.left);
        Rect tabs = box(search.findViewById(R.id.search_main_viewpager_tabs));
        // Vertical order: search box above the tab strip, and tab strip above the first row of hot
        // words.
        assertTrue(box(search.findViewById(R.id.search_main_search_edittext)).bottom <= tabs.top && tabs.bottom <= android.top);
        TextView word = AppRunner.textView(search.getWindow().getDecorView(), "校园");
        word.performClick();
        // 1500 ms covers the search request and the start of the result activity; the returned
        // activity is the one in front.
        Activity result = app.settle(1500);
        assertEquals(SearchResultActivity.class, result.getClass());
        List<String> texts = AppRunner.visibleTexts(result);
        assertTrue(texts.toString(), texts.contains("校园二手书"));
        // The seeded project without the hot word must be left out.
        assertFalse(texts.contains("宠物社区"));
    }

    /**
     * Uses the window-wide visible rectangle so views under different parents compare in one
     * coordinate space.
     */
    private static Rect box(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    @Test
    public void typedKeywordSearchesPartnersOnFirstTab() {
        AppRunner app = new AppRunner();
        Activity search = app.launch(SearchActivity.class);
        app.settle(500);
        // With an empty box the search click must only show a toast and stay on SearchActivity,
        // which the settle below confirms.
        search.findViewById(R.id.search_main_search_textview).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(SearchActivity.class, app.settle(300).getClass());

        ((EditText) search.findViewById(R.id.search_main_search_edittext)).setText("李");
        // The first tab is the partner search, so a one-character name fragment should list users,
        // not projects.
        search.findViewById(R.id.search_main_search_textview).performClick();
        Activity result = app.settle(1500);
        assertEquals(SearchResultActivity.class, result.getClass());
        List<String> texts = AppRunner.visibleTexts(result);
        assertTrue(texts.toString(), texts.contains("李四"));
        // A user whose name lacks the keyword must not be listed.
        assertFalse(texts.contains("张三"));
    }

    @Test
    public void userWhoNeverSetTheSexIsFound() {
        // Added straight into the store with only a name, so the result list must cope with a
        // partner record that has no sex value.
        store.addUser("13800000003", "x", "王五"); // 只填了名字, 性别为空
        AppRunner app = new AppRunner();
        // Launches the result screen directly with type 1 (partners) and a key, skipping the
        // search screen.
        Activity result = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("type", 1).putExtra("key", "王"));
        app.settle(1500);
        assertTrue(AppRunner.visibleTexts(result).toString(), AppRunner.visibleTexts(result).contains("王五"));
    }

    @Test
    public void partnerSearchPageHotWordShowsPartners() {
        // Delays each backend reply by 200 ms; the 1000 ms settle still lets the hot words arrive
        // before the click.
        BackendServer.latencyMillis = 200;
        AppRunner app = new AppRunner();
        Activity search = app.launch(SearchPartnerActivity.class);
        app.settle(1000);
        // A hot word on the partner search page should lead to partner results rather than
        // projects.
        AppRunner.textView(search.getWindow().getDecorView(), "Android").performClick();
        Activity result = app.settle(1500);
        assertEquals(SearchResultActivity.class, result.getClass());
        assertTrue(AppRunner.visibleTexts(result).toString(), AppRunner.visibleTexts(result).contains("李四"));
    }

    @Test
    public void withoutNetworkTheSearchDialogCloses() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        AppRunner app = new AppRunner();
        // The same AppRunner opens one result screen per type in turn, so each pass checks the
        // toast and dialog state it left behind.
        for (int type : new int[]{1, 2}) { // 伙伴, 项目
            app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                    .putExtra("type", type).putExtra("key", "校园"));
            app.settle(500);
            assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
            // Holds when no dialog was ever shown or the latest one is dismissed, so the loading
            // dialog must not stay open after the failure.
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void resultsLoadTheNextPageWithoutRepeats() {
        // setUp did not keep the second user's id, so it is looked up again by phone.
        int other = store.userByPhone("13800000002").getIntValue("userId");
        // Ten more matching projects plus the one from setUp make eleven results for this key.
        for (int i = 1; i <= 10; i++) {
            store.addProject(other, "校园项目" + i, 1);
        }
        AppRunner app = new AppRunner();
        Activity result = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("type", 2).putExtra("key", "校园"));
        app.settle(1500);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.search_result_listview);
        // The first page shows ten projects plus one footer row.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        // Scrolling to the last project row is what triggers loading the next page.
        list.scrollToPosition(9);
        app.settle(1500);
        // 11 个项目 (加一个页脚), 第二页只有第 11 个
        assertEquals(11 + 1, list.getAdapter().getItemCount());
    }
}
