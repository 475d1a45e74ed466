/*
 * Checks the location page the old home screen opens with the current location. A school chosen by
 * typing is returned with isBaiduMap "0" and saved to a history that later openings list; choosing
 * the map returns isBaiduMap "1"; and 返回 closes the page. Every opening uses the same AppRunner,
 * so the history written by one opening is seen by the next.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.ui.ContainsEmojiAutoComplete;

/** 旧版首页左上角的定位 (MainActivity 以请求码 1 打开, 带当前位置): 输入选学校, 历史记录, 改用地图 */
@RunWith(RobolectricTestRunner.class)
public class LocationPageActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        OldSession.signIn(OldSession.user("13800000001", "张三", 1, "201", 1));
    }

    private Activity open(AppRunner app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationPageActivity.class);
        // The current location passed in is shown on the page.
        intent.putExtra("location", "北京大学");
        app.launch(intent);
        return app.settle(300);
    }

    @Test
    public void typedSchoolThenHistoryThenMap() {
        AppRunner app = new AppRunner();
        Activity page = open(app);
        // Types 武汉 into the field and picks the matching suggestion.
        OldSession.choose(app, (ContainsEmojiAutoComplete) page.findViewById(R.id.input_location_atv), "武汉");
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("武汉大学", result.getStringExtra("location"));
        // "0" means the school was typed; the map button below returns "1".
        assertEquals("0", result.getStringExtra("isBaiduMap"));

        // 再打开时, 选过的学校在历史记录里
        Activity again = open(app);
        assertTrue(AppRunner.visibleTexts(again).contains("北京大学"));
        ListView history = (ListView) again.findViewById(R.id.history_list);
        // Only the school chosen earlier is in the history; the current location is not added.
        assertEquals(1, history.getAdapter().getCount());
        // The history row is clicked using a view made fresh from the adapter for position 0.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals("武汉大学", shadowOf(again).getResultIntent().getStringExtra("location"));

        Activity third = open(app);
        third.findViewById(R.id.change_location).performClick();
        assertEquals("1", shadowOf(third).getResultIntent().getStringExtra("isBaiduMap"));
        assertTrue(third.isFinishing());

        Activity fourth = open(app);
        AppRunner.tapLabel(fourth.getWindow().getDecorView(), "返回");
        assertTrue(fourth.isFinishing());
    }
}
