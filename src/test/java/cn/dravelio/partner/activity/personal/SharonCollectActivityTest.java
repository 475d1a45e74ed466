/*
 * Seeds two salon collects for the signed-in user, opens the collect list and checks the first
 * row's title and time and the row count. Tapping the collect icon on the first row must remove it
 * from both the list and the store.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.library.PullToRefreshListView;

/** 沙龙与大赛收藏: 列出收藏的 (各自的发布时间), 取消收藏后从列表里去掉 */
@RunWith(RobolectricTestRunner.class)
public class SharonCollectActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    /**
     * Lays out the list at a height of 1600 on every call, because getChildAt returns rows only
     * after layout, and the list is fetched again after each change.
     */
    private static ListView list(Activity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.sharon_collect_ptrlv)).getRefreshableView();
        AppRunner.layOut(list, 1600);
        return list;
    }

    @Test
    public void collectedSalonsAndUncollect() {
        int me = OldSession.signIn("13800000001", "张三");
        // Collect keys take the form "salon:<salonId>:<userId>", and the store holds a collection
        // of them.
        BackendServer.store().collects.add("salon:1:" + me);
        BackendServer.store().collects.add("salon:3:" + me);
        AppRunner app = new AppRunner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharonCollectActivity.class);
        intent.putExtra("userId", me + "");
        Activity a = app.launch(intent);
        app.settle(500);
        ListView list = list(a);
        // Skips the header views, so the index points at the first data row.
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("上海大学生创业大赛", AppRunner.visibleTexts(first).get(0));
        // The adapter count holds two rows besides the collected items, so two collected salons
        // give a count of 4.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // The first row is salon 3, and its time is publishTime formatted as "MM月dd日 HH时" in the
        // default time zone.
        assertEquals(new SimpleDateFormat("MM月dd日 HH时").format(new Date(
                BackendServer.store().salons.get(3).getLongValue("publishTime"))),
                ((TextView) first.findViewById(R.id.time)).getText().toString());

        AppRunner.icon(first, "收藏").performClick();
        app.settle(500);
        assertEquals(1, list(a).getAdapter().getCount() - 2);
        assertEquals("校园创业沙龙: 从想法到团队",
                AppRunner.visibleTexts(list(a).getChildAt(list.getHeaderViewsCount())).get(0));
        // After uncollecting, only salon 1's key is left in the store.
        assertEquals("[salon:1:" + me + "]", BackendServer.store().collects.toString());
    }
}
