package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.ui.ContainsEmojiEditText;

/** 旧版首页的搜索 (MainActivity 右上角): 热词搜合伙人, 输入关键词搜项目, 翻页 */
@RunWith(RobolectricTestRunner.class)
public class MainSearchActivityTest {

    /**
     * Handle on the backend tables, re-read after each reset so seeding goes into this test's
     * fresh tables.
     */
    private Store store;

    @Before
    public void setUp() {
        BackendServer.start();
        // Reset follows start so that rows seeded by an earlier test cannot turn up in this test's
        // results.
        BackendServer.reset();
        store = BackendServer.store();
        // The signed-in user must exist first, because signIn takes the id that user returns.
        int me = OldSession.user("13800000001", "张三", 1, "201", 1);
        OldSession.signIn(me);
    }

    @Test
    public void hotWordFindsPartnersAndKeywordFindsProjects() {
        // These two seeded users differ only in their third and fourth arguments, and the first
        // hot word must find this one and not the next.
        int li = OldSession.user("13800000002", "李四", 2, "101", 2);
        OldSession.user("13800000003", "王五", 3, "301", 2);
        // Both projects belong to the same owner, so only the keyword can separate them.
        store.addProject(li, "校园二手书", 1);
        store.addProject(li, "宠物社区", 1);
        AppRunner app = new AppRunner();
        Activity search = app.launch(MainSearchActivity.class);
        app.settle(500);

        GridView hot = (GridView) search.findViewById(R.id.hotGridView);
        // The first hot word is expected to be "Android", so clicking item 0 below searches
        // partners by that word.
        assertEquals("Android", AppRunner.visibleTexts(hot).get(0));
        shadowOf(hot).performItemClick(0);
        app.settle(500);
        List<String> partners = AppRunner.visibleTexts(search.findViewById(R.id.search_partner_listView));
        assertTrue(partners.toString(), partners.contains("李四"));
        assertFalse(partners.contains("王五"));

        // The 项目 tab is switched on before typing so that the 搜索 tap runs a project search rather
        // than a partner search.
        AppRunner.tapLabel(search.getWindow().getDecorView(), "项目");
        ((ContainsEmojiEditText) search.findViewById(R.id.key_word_et)).setText("二手");
        AppRunner.tapLabel(search.getWindow().getDecorView(), "搜索");
        app.settle(500);
        List<String> projects = AppRunner.visibleTexts(search.findViewById(R.id.search_project_listView));
        assertTrue(projects.toString(), projects.contains("校园二手书"));
        assertFalse(projects.contains("宠物社区"));

        // 打开找到的李四: 两个界面翻页时都淡入淡出过下划线, 标题栏的颜色不受影响
        shadowOf(((PullToRefreshListView) search.findViewById(R.id.search_partner_listView)).getRefreshableView())
                .performItemClick(1);
        // settle returns the screen now on top, here the partner details opened by the row click
        // above. That click uses position 1 because the refreshable list keeps a non-result row
        // ahead of the results.
        Activity details = app.settle(500);
        // An alpha of 255 means fully opaque, so the title bar kept none of the fading applied to
        // the tab underlines.
        assertEquals(255, ((ColorDrawable) details.findViewById(R.id.partner_details_title).getBackground()).getAlpha());
    }

    /** 点写着 label 的按钮 (放文字的可点的布局) */

    /** 合伙人结果第一页 10 行, 上拉后接上第二页共 12 行; 返回结果列表 */
    private static PullToRefreshListView pullUpToSecondPage(AppRunner app, Activity search) {
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.search_partner_listView);
        ListView rows = list.getRefreshableView();
        // The adapter count includes two non-result rows, so a first page of 10 results shows as
        // 12 items and a second page of 2 more shows as 14.
        assertEquals(10, rows.getAdapter().getCount() - 2);

        // An idle scroll state sent straight to the list's own scroll listener stands in for the
        // user's pull-up. This works only while the whole first page is on screen, which is why
        // the callers use a tall screen.
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        app.settle(500);
        assertEquals(12, rows.getAdapter().getCount() - 2);
        return list;
    }

    /** 改过的关键词 (删掉一个字) 还能搜, 翻页带的是这次的关键词和下一页 (屏幕高到一页都露出来, 好上拉) */
    @Test
    @Config(qualifiers = "h12000dp")
    public void editedKeywordSearchesAndNextPageKeepsIt() {
        // Twelve matching users fill one page of 10 plus 2 on the next. The suffixes 0 to 11 keep
        // every phone number distinct.
        for (int i = 0; i < 12; i++) {
            OldSession.user("1390000000" + i, "安卓" + i, 2, "101", 2);
        }
        // A user with a different fourth argument, who must stay out of the keyword results on
        // both pages.
        OldSession.user("13700000000", "设计师", 2, "201", 2);
        AppRunner app = new AppRunner();
        Activity search = app.launch(MainSearchActivity.class);
        app.settle(300);
        ContainsEmojiEditText box = (ContainsEmojiEditText) search.findViewById(R.id.key_word_et);
        box.setText("Androidx");
        // Deleting index 7 of "Androidx" leaves "Android". The search therefore runs on edited
        // text, not on text that was set in one step.
        box.getText().delete(7, 8);
        AppRunner.tapLabel(search.getWindow().getDecorView(), "搜索");
        app.settle(500);
        PullToRefreshListView list = pullUpToSecondPage(app, search);
        assertFalse(AppRunner.visibleTexts(list).contains("设计师"));

        AppRunner.tapLabel(search.getWindow().getDecorView(), "返回");
        // Tapping 返回 must finish the search screen rather than only clear the results.
        assertTrue(search.isFinishing());
    }

    /** 框里没字时点合伙人热词, 上拉的下一页搜的仍是这个热词 */
    @Test
    @Config(qualifiers = "h12000dp")
    public void hotWordNextPageKeepsTheHotWord() {
        for (int i = 0; i < 12; i++) {
            OldSession.user("1390000000" + i, "安卓" + i, 2, "101", 2);
        }
        AppRunner app = new AppRunner();
        Activity search = app.launch(MainSearchActivity.class);
        app.settle(300);
        // The keyword box is left empty here, so only the hot word can carry into the request for
        // page two.
        shadowOf((GridView) search.findViewById(R.id.hotGridView)).performItemClick(0);
        app.settle(500);
        PullToRefreshListView list = pullUpToSecondPage(app, search);
        // The first seeded user is still listed after paging, so page two was appended to page
        // one.
        assertTrue(AppRunner.visibleTexts(list).contains("安卓0"));
    }

    /** 游客 (userId "0") 搜不了: 两页都是去登录的提示, 点了到引导页登录 */
    @Test
    public void guestIsAskedToLogIn() {
        // Writing the user id "0" straight into Config makes the app treat the session as a guest,
        // despite the sign-in done in setUp.
        cn.dravelio.partner.utils.Config.setUserId("0");
        AppRunner app = new AppRunner();
        Activity search = app.launch(MainSearchActivity.class);
        app.settle(300);
        // A guest is given no hot words at all.
        assertTrue(((GridView) search.findViewById(R.id.hotGridView)).getAdapter().isEmpty());
        // The login prompt is looked up inside the partner result list, where it takes the place
        // of rows.
        android.view.View login = search.findViewById(R.id.search_partner_listView).findViewById(R.id.login_tv);
        login.performClick();
        assertEquals(LeadActivity.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // Starting the lead screen also finishes the search screen, so Back does not return to it.
        assertTrue(search.isFinishing());
    }
}
