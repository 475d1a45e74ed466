/*
 * Tests SharonActivity's salon and contest lists. The ViewPager shows one page per kind, taken
 * from the activity's viewContainter, and titles reads the title of each laid-out row on the
 * current page. A single test likes and collects the first row, then narrows the list through the
 * province and city popups. It then switches tabs to show that the chosen city still applies.
 * Counts are shown from the backend's replies, and its likes and collects sets record each action.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.library.PullToRefreshListView;

/** 创业沙龙与大赛: 按类别和城市的列表, 列表里点赞和收藏 */
@RunWith(RobolectricTestRunner.class)
public class SharonActivityTest {

    /**
     * Built fresh in setUp and shared with choose, which settles through it.
     */
    private AppRunner app;
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        me = OldSession.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    /** 当前一页的列表, 排好版 */
    private static ListView page(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.sharon_viewPager);
        // The current page's view is indexed by the pager's current item in viewContainter.
        View page = ((SharonActivity) a).viewContainter.get(pager.getCurrentItem());
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.sharonList)).getRefreshableView();
        // The list is laid out to a height of 1600 first. Without layout the list has no children
        // and the row loops would find nothing.
        AppRunner.layOut(list, 1600);
        return list;
    }

    private static List<String> titles(Activity a) {
        ListView list = page(a);
        List<String> out = new ArrayList<>();
        // The loop starts after the header views. Rows without a title view, such as a footer, are
        // skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** 点开筛选 (省或市, 手指点得中), 点写着 option 的那一项 */
    private void choose(Activity a, int anchor, String option) {
        // The anchor must be large enough to tap before it is tapped, so popups too small for a
        // finger fail here.
        assertTrue(AppRunner.fingerSized(a.findViewById(anchor)));
        AppRunner.tap(a.findViewById(anchor));
        app.settle(100);
        // The option is found by its text in the most recently shown popup.
        AppRunner.tapLabel(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), option);
        app.settle(500);
    }

    @Test
    public void listsByKindAndCityWithPraiseAndCollect() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharonActivity.class);
        intent.putExtra("userId", me + "");
        Activity a = app.launch(intent);
        app.settle(500);
        // Both salons appear, in this order, before any filter is chosen.
        assertEquals("[深圳高校创业者交流会, 校园创业沙龙: 从想法到团队]", titles(a).toString());
        // 选中的页签 (沙龙) 下有线, 另一个没有
        assertEquals(190, a.findViewById(R.id.sharon_line).getBackground().getAlpha());
        assertEquals(0, a.findViewById(R.id.match_line).getBackground().getAlpha());

        View first = page(a).getChildAt(page(a).getHeaderViewsCount());
        AppRunner.icon(first, "赞").performClick();
        AppRunner.icon(first, "收藏").performClick();
        app.settle(500);
        // The row is fetched again after settling, because the list rebuilt its rows when the
        // counts came back.
        first = page(a).getChildAt(page(a).getHeaderViewsCount());
        assertEquals("1", ((TextView) first.findViewById(R.id.sharon_prise_count)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.sharon_collect_count)).getText().toString());
        assertTrue(BackendServer.store().likes.contains("salon:2:" + me));
        assertTrue(BackendServer.store().collects.contains("salon:2:" + me));

        // 省份列表来自沙龙列表的回复 ("全部" 在前), 城市来自 city_listByName
        choose(a, R.id.relativeLayout1, "北京");
        assertEquals("北京", ((TextView) a.findViewById(R.id.province)).getText().toString());
        choose(a, R.id.Diqu, "北京市");
        assertEquals("北京市", ((TextView) a.findViewById(R.id.city)).getText().toString());
        // Choosing a province and then a city leaves only the salon held in that city.
        assertEquals("[校园创业沙龙: 从想法到团队]", titles(a).toString());

        // 换到大赛再换回沙龙: 列表仍只有所选城市的 (北京市没有大赛)
        a.findViewById(R.id.match_br).performClick();
        app.settle(500);
        // The contest page is empty for the chosen city, and the city label keeps its value across
        // the tab switch.
        assertEquals("[]", titles(a).toString());
        assertEquals("北京市", ((TextView) a.findViewById(R.id.city)).getText().toString());
        a.findViewById(R.id.sharon_bt).performClick();
        app.settle(500);
        // Returning to the salon tab shows the list still filtered by the city.
        assertEquals("[校园创业沙龙: 从想法到团队]", titles(a).toString());
    }
}
