/*
 * Checks the old home screen MainActivity: the advert banner and the page it opens, the project
 * tab's school filter, paging, type and field filters, praising a project, the rows on the home
 * and profile tabs, a chat message on the friends tab, and the banner thread's lifetime. setUp
 * resets the backend and signs in 张三 as me. Most tests open the home with OldSession.home(me)
 * through AppRunner. The last two build it with Robolectric, find the banner thread by its stack
 * frames, and check that it ends when the home is destroyed and survives when there are no
 * adverts.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.AboutPartnerAcvivity;
import cn.dravelio.partner.activity.personal.AccountManagementActivity;
import cn.dravelio.partner.activity.personal.InformationActivity;
import cn.dravelio.partner.activity.personal.MyCollectActivity;
import cn.dravelio.partner.activity.personal.MyProjectActivity;
import cn.dravelio.partner.activity.personal.SettingActivity;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.provider.ProjectMessageContent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** 旧版首页: 横幅和广告页, 项目列表的筛选和翻页, 点赞, 我的页面打开的界面, 人脉页的聊天 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Store store;
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = OldSession.signIn("13800000001", "张三");
    }

    /**
     * Titles in the order of the activity's projectList, which holds what the project tab has
     * loaded.
     */
    private static List<String> titles(MainActivity home) {
        List<String> list = new ArrayList<>();
        for (Project p : home.projectList) {
            list.add(p.getTitle());
        }
        return list;
    }

    /** 把列表滑到底 (Robolectric 不自己排版, 这里量一遍、排一遍) */
    static void scrollToEnd(ListView list) {
        // Selecting near the end and then measuring and laying out at the list's current size
        // makes the last rows become children, as a real scroll would.
        list.setSelection(list.getCount() - 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void bannerShowsTheAdvertsAndOpensTheAdvertPage() {
        AppRunner app = new AppRunner();
        MainActivity home = (MainActivity) app.launch(OldSession.home(me));
        app.settle(1000);
        View banner = home.findViewById(R.id.ad);
        // The banner has one page for each advert in the store.
        assertEquals(store.adverts.size(), ((android.support.v4.view.ViewPager) banner).getAdapter().getCount());
        // 显示的是后台的广告图, 不是取不到图时的 banner_bg
        ImageView shown = (ImageView) ((ViewGroup) banner).getChildAt(0);
        // banner_bg is the fallback image, so a different resource shows that the advert image was
        // used.
        assertNotEquals(R.drawable.banner_bg, shadowOf(shown.getDrawable()).getCreatedFromResId());

        AppRunner.touch(banner);
        Activity page = app.settle(500);
        assertEquals(AdsDetailActivity.class, page.getClass());
        // The advert page gets the first advert's link.
        assertEquals(store.adverts.values().iterator().next().getString("link"), page.getIntent().getStringExtra("link"));
        assertTrue(AppRunner.visibleTexts(page).contains("查看页面"));
    }

    @Test
    public void projectTabListsTheSchoolsProjectsFiltersAndPages() {
        int other = store.addUser("13800000002", "x", "李四");
        // 11 team projects plus the personal one make 12 projects at 北京大学; the Tsinghua one must
        // never appear.
        for (int i = 1; i <= 11; i++) {
            OldSession.project(other, "团队项目" + i, "北京大学", "互联网", "1");
        }
        OldSession.project(other, "个人项目", "北京大学", "教育", "0");
        OldSession.project(other, "清华的项目", "清华大学", "互联网", "1");
        AppRunner app = new AppRunner();
        MainActivity home = (MainActivity) app.launch(OldSession.home(me));
        app.settle(500);

        home.findViewById(R.id.project).performClick();
        app.settle(1000);
        // The first page holds 10 projects.
        assertEquals(10, home.projectList.size());
        assertFalse(titles(home).contains("清华的项目"));
        assertTrue(AppRunner.visibleTexts(home).contains("个人项目"));

        // 滑到底: 下一页接在后面
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.project_list)).getRefreshableView();
        scrollToEnd(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        app.settle(1000);
        // The second page adds the remaining 2, for 12.
        assertEquals(12, home.projectList.size());

        // 类型: 个人
        home.findViewById(R.id.p_type).performClick();
        app.settle(100);
        TextView personal = (TextView) AppRunner.textView(
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "个人");
        ((View) personal.getParent()).performClick();
        app.settle(1000);
        // With the type set to personal, only the single personal project is left.
        assertEquals(List.of("个人项目"), titles(home));

        // 领域: 互联网 (类型仍是个人, 没有这样的项目)
        home.findViewById(R.id.project_profession).performClick();
        app.settle(100);
        ListView professions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.profession_list);
        // Position 1 of the field list is 互联网, as the label check below confirms.
        shadowOf(professions).performItemClick(1);
        app.settle(1000);
        assertEquals("互联网", ((TextView) home.findViewById(R.id.p_profession)).getText().toString());
        assertTrue(home.projectList.isEmpty());
    }

    @Test
    public void praisingAProjectInTheFeedCountsIt() {
        int other = store.addUser("13800000002", "x", "李四");
        int project = OldSession.project(other, "要赞的项目", "北京大学", "互联网", "1");
        AppRunner app = new AppRunner();
        MainActivity home = (MainActivity) app.launch(OldSession.home(me));
        app.settle(500);
        // 第一屏的底部标签就有图标, 首页的是选中的那个
        assertEquals(R.drawable.main_down, createdFrom(home.findViewById(R.id.main_icon)));
        assertEquals(R.drawable.project, createdFrom(home.findViewById(R.id.project_icon)));
        AppRunner.tapLabel(home.getWindow().getDecorView(), "项目");
        app.settle(1000);
        assertEquals(R.drawable.project_down, createdFrom(home.findViewById(R.id.project_icon)));

        // Walks up from the title text until reaching the view that contains praise_layout, which
        // is the whole row.
        View row = (View) AppRunner.textView(home.getWindow().getDecorView(), "要赞的项目").getParent();
        while (row.findViewById(R.id.praise_layout) == null) {
            row = (View) row.getParent();
        }
        // 没赞过的也有赞的图标
        View praise = AppRunner.icon(row, "赞");
        // praise_bg is the not-yet-praised icon; after the tap it must switch to praise_down.
        assertEquals(R.drawable.praise_bg, createdFrom(praise));
        AppRunner.tap(praise);
        app.settle(1000);
        assertTrue(store.likes.contains("project:" + project + ":" + me));
        assertEquals("1", ((TextView) row.findViewById(R.id.praise_count)).getText().toString());
        assertEquals(R.drawable.praise_down, createdFrom(praise));
    }

    /** 图片视图显示的是哪张图 */
    private static int createdFrom(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** 点写着 label 的那一行 (放文字的可点的布局), 返回它要打开的界面 */
    private static Intent tapRow(MainActivity home, String label) {
        AppRunner.tapLabel(home.getWindow().getDecorView(), label);
        // getNextStartedActivity only returns the queued intent without starting it, so the home
        // stays on screen for the next row.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeRowsOpenTheirScreens() {
        AppRunner app = new AppRunner();
        MainActivity home = (MainActivity) app.launch(OldSession.home(me));
        app.settle(500);
        String[] rows = {"找合伙人", "创业说", "八卦"};
        Class<?>[] screens = {SearchPartnerActivity.class, BusinessActivity.class, GossipActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Only the target class is compared, by name.
            assertEquals(screens[i].getName(), tapRow(home, rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void profileTabShowsMeAndOpensTheOldScreens() {
        AppRunner app = new AppRunner();
        MainActivity home = (MainActivity) app.launch(OldSession.home(me));
        app.settle(500);
        home.findViewById(R.id.personal).performClick();
        app.settle(1000);
        assertTrue(AppRunner.visibleTexts(home).contains("张三"));
        // 种的用户填了十项里的八项 (没填技能和标签)
        assertTrue(AppRunner.visibleTexts(home).contains("完整度80%"));

        String[] rows = {"个人资料", "我的项目", "我的收藏", "账号管理", "关于", "设置"};
        Class<?>[] screens = {InformationActivity.class, MyProjectActivity.class, MyCollectActivity.class,
                AccountManagementActivity.class, AboutPartnerAcvivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent next = tapRow(home, rows[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Every profile screen gets the user id as a string extra.
            assertEquals(String.valueOf(me), next.getStringExtra("userId"));
        }
    }

    @Test
    public void chatTabListsAFriendsMessageAndMarksTheTab() {
        int friend = store.addUser("13800000002", "x", "李四");
        // The friend is written to the local address book, which is where the chat tab gets names
        // from.
        new AddressBookDAO(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(me), String.valueOf(friend), "", "李四");
        AppRunner app = new AppRunner();
        MainActivity home = (MainActivity) app.launch(OldSession.home(me));
        app.settle(500);
        home.findViewById(R.id.friendship).performClick();
        app.settle(300);

        // Delivers a private project message from the friend through the Rong client.
        RongIMClient.getInstance().deliverMessage(Conversation.ConversationType.PRIVATE, String.valueOf(friend),
                new ProjectMessageContent("", "一个项目", "项目介绍", "1", String.valueOf(friend)));
        app.settle(500);
        List<String> texts = AppRunner.visibleTexts(home);
        // The full text list is the failure message, so a mismatch shows what was on screen.
        assertTrue(texts.toString(), texts.contains("李四 (1)"));
        // An incoming message also marks the friends tab.
        assertEquals(View.VISIBLE, home.findViewById(R.id.friendship_new_message).getVisibility());
    }

    private static Set<Thread> bannerThreads() {
        Set<Thread> found = new HashSet<>();
        // A thread counts when any of its frames is in a nested or anonymous class of
        // MainActivity; the set keeps each thread once.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    found.add(e.getKey());
                }
            }
        }
        return found;
    }

    /** 等这个主页起的横幅线程: before 之外唯一新起的那个 */
    private Thread newBannerThread(Set<Thread> before) throws InterruptedException {
        Set<Thread> mine = new HashSet<>();
        // Up to 100 rounds, each idling the main looper 50 ms and then sleeping 50 ms, so the
        // thread gets time to start.
        for (int i = 0; i < 100 && mine.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            mine = bannerThreads();
            // Threads found before the home started are removed, so threads left over from earlier
            // tests are not counted.
            mine.removeAll(before);
        }
        // Exactly one new thread must appear, so the wrong thread is never joined.
        assertEquals(1, mine.size());
        return mine.iterator().next();
    }

    @Test
    public void bannerThreadEndsWithTheHome() throws Exception {
        Set<Thread> before = bannerThreads();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, OldSession.home(me)).setup();
        Thread banner = newBannerThread(before);
        // After destroy, the thread has up to 6000 ms to end.
        home.pause().stop().destroy();
        banner.join(6000);
        assertFalse(banner.isAlive());
    }

    /**
     * 后台没有广告: 横幅线程到点翻页时不因除以零而崩 (崩了整个 app 就退出了).
     * 不等它睡满 4 秒: 叫醒它两次, 第二次叫醒被接住时它已翻过一页 (或已崩掉)
     */
    @Test
    public void homeWithoutAdvertsKeepsRunning() throws Exception {
        // With no adverts the banner has zero pages.
        store.adverts.clear();
        Set<Thread> before = bannerThreads();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, OldSession.home(me)).setup();
        Thread banner = newBannerThread(before);
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Records any exception that escapes the thread instead of letting it end the test
        // process.
        banner.setUncaughtExceptionHandler((t, e) -> crash.set(e));
        for (int i = 0; i < 2; i++) {
            banner.interrupt();
            // The interrupt flag clears once the sleeping thread receives InterruptedException, so
            // this waits, for up to 500 × 20 ms = 10 s, until it has been woken or has died.
            for (int j = 0; j < 500 && banner.isAlive() && banner.isInterrupted(); j++) {
                Thread.sleep(20);
            }
        }
        // Runs whatever the thread posted to the main looper, so a page turn that throws on the
        // main thread shows up too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNull(String.valueOf(crash.get()), crash.get());
        assertTrue(banner.isAlive());
        home.pause().stop().destroy();
        // Wakes the thread after destroy so that it can end.
        banner.interrupt();
    }
}
