/*
 * Tests the map school picker against the backend. setUp resets the backend store and signs in an
 * old-style session before each test. Each test that needs a position calls OldSession.inBeijing
 * before launching LocationActivity, and tearDown calls OldSession.noPlaces after every test.
 */
package cn.dravelio.partner.activity.baiduMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.database.HistoryDAO;

/** 地图选学校 (LocationPageActivity 里点"地图定位"后 MainActivity 打开): 替身给的位置附近的大学, 本站有的才列出 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        OldSession.signIn(OldSession.user("13800000001", "张三", 1, "201", 1));
    }

    @After
    public void tearDown() {
        OldSession.noPlaces();
    }

    @Test
    public void nearbySchoolIsPickedAndRemembered() {
        OldSession.inBeijing();
        AppRunner app = new AppRunner();
        Activity map = app.launch(LocationActivity.class);
        app.settle(500);
        ListView list = (ListView) map.findViewById(R.id.location_school_lv);
        // A count of exactly 2, together with the two contains checks below, pins down the filter:
        // a nearby school the site has is listed, and 复旦大学 is not.
        assertEquals(2, list.getAdapter().getCount());
        List<String> rows = AppRunner.visibleTexts(list);
        assertTrue(rows.toString(), rows.contains("清华大学"));
        assertFalse(rows.contains("复旦大学"));

        // performItemClick needs a row view, a position and an id; here a fresh view is built from
        // the adapter for position 1, and the assertions below expect that row to be 清华大学.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Picking a school must both finish the picker with the name in the schoolName result
        // extra and write it into location history, which is read back through a new HistoryDAO.
        assertTrue(map.isFinishing());
        assertEquals("清华大学", shadowOf(map).getResultIntent().getStringExtra("schoolName"));
        assertTrue(new HistoryDAO(RuntimeEnvironment.getApplication()).getLocationHistory().contains("清华大学"));
    }

    /** 离开再回来 (又定位、又搜一次): 还是那两所学校各一行, 不说附近无学校 */
    @Test
    public void comingBackListsTheSameSchoolsOnce() {
        OldSession.inBeijing();
        AppRunner app = new AppRunner();
        Activity map = app.launch(LocationActivity.class);
        app.settle(500);
        // resume after the first settle drives a leave-and-return cycle, so location and search
        // run a second time; the list must still hold 2 rows, not 4, and no 附近无学校 toast may
        // follow.
        app.resume(map);
        app.settle(500);
        ListView list = (ListView) map.findViewById(R.id.location_school_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertNotEquals("附近无学校", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMapPageOpens() {
        // The map-less page only has to launch and build its window.
        assertNotNull(new AppRunner().launch(LocationNoMap.class).getWindow().getDecorView());
    }
}
