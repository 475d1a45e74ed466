/*
 * Tests collecting a startup article from its detail screen and managing it from the
 * collected-articles list. The detail screen is launched with articleId 1 and the user id as a
 * String. toggleCollect opens the title-bar menu held in rightView and taps its collect row. The
 * test collects, opens the list and reopens the article from it, then shares it and uncollects.
 * Finally it returns and checks that the list reloads empty. Collect keys in the store are the
 * word article, the article id and the user id, joined by colons.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.library.PullToRefreshListView;

/** 创业说详情的收藏, 收藏列表 (BusinessCollectActivity) 里打开、分享、取消收藏 */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailActivityTest {

    private AppRunner app;
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        me = OldSession.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    private static ListView list(Activity a) {
        // Takes the inner ListView out of the pull-to-refresh wrapper and lays it out with a
        // height of 800, so getChildAt has rows to return.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.business_refresh_lv)).getRefreshableView();
        AppRunner.layOut(list, 800);
        return list;
    }

    /** 右上角菜单里的收藏/取消收藏 */
    private void toggleCollect(Activity detail) {
        detail.findViewById(R.id.title_right_rl).performClick();
        // rightView is the menu content that the title-bar click above shows.
        View menu = ((BusinessDetailActivity) detail).rightView;
        menu.findViewById(R.id.collect_rl).performClick();
        app.settle(500);
    }

    @Test
    public void collectThenUncollectFromTheCollectList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class);
        intent.putExtra("articleId", "1");
        intent.putExtra("userId", me + "");
        Activity detail = app.launch(intent);
        app.settle(500);
        // The same label view is read before and after each toggle to follow its text.
        TextView collect = (TextView) ((BusinessDetailActivity) detail).rightView.findViewById(R.id.collect_tv);
        assertEquals("收藏", collect.getText().toString());
        toggleCollect(detail);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", collect.getText().toString());
        // The key names article 1 and the signed-in user.
        assertTrue(BackendServer.store().collects.contains("article:1:" + me));

        // 像我的收藏 (MyCollectActivity) 那样打开创业说收藏
        intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCollectActivity.class);
        intent.putExtra("userId", me + "");
        Activity collects = app.launch(intent);
        app.settle(500);
        ListView list = list(collects);
        // Header rows come first, so the first article row sits at index getHeaderViewsCount().
        assertEquals("大学生创业, 从找对合伙人开始", AppRunner.visibleTexts(list.getChildAt(list.getHeaderViewsCount())).get(0));
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Activity again = app.settle(500);
        // 收藏的文章也能分享
        again.findViewById(R.id.title_right_rl).performClick();
        ((BusinessDetailActivity) again).rightView.findViewById(R.id.share_rl).performClick();
        // The share sheet opens as its own activity, and its shareToFriendship_rl row is tapped.
        app.settle(300).findViewById(R.id.shareToFriendship_rl).performClick();
        app.settle(300);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        toggleCollect(again);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.title_left_rl).performClick();
        // Hands the closed detail's result to the collect list so that it reloads.
        app.deliverResult(again);
        app.settle(500);
        // The adapter counts two rows that are not articles, so zero articles leaves a count of 2.
        assertEquals(0, list(collects).getAdapter().getCount() - 2);
        assertTrue(BackendServer.store().collects.isEmpty());
    }
}
