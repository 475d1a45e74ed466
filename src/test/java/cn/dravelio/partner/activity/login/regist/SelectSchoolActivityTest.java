/*
 * Checks that a school can be picked either from the search suggestions or from the sorted list.
 * Before each test, syncTables resets the backend, runs StartActivity and waits 3000 ms, so the
 * school table the picker reads is filled. Each test then opens SelectSchoolActivity, makes a
 * pick, and calls assertPicked to check the result code, the schoolName and schoolId extras, and
 * that the screen is finishing.
 */
package cn.dravelio.partner.activity.login.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.welcome.StartActivity;
import cn.dravelio.selfui.SideBar.SortModel;

/** 选学校: 启动页从后台同步的学校表里, 按搜索文字或列表行选, 把 schoolName/schoolId 交回 */
@RunWith(RobolectricTestRunner.class)
public class SelectSchoolActivityTest {

    private AppRunner app;

    @Before
    public void syncTables() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        // The start screen has to run first, because the school list is filled from the table that
        // it syncs.
        app.launch(StartActivity.class);
        app.settle(3000);
    }

    private void assertPicked(Activity select, String name, int id) {
        // A pick must set RESULT_OK and return both extras; the -1 default makes a missing id
        // fail.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(name, result.getStringExtra("schoolName"));
        assertEquals(id, result.getIntExtra("schoolId", -1));
        // Picking a school also has to close the picker.
        assertEquals(true, select.isFinishing());
    }

    @Test
    public void picksBySearchText() {
        Activity select = app.launch(SelectSchoolActivity.class);
        app.settle(500);
        AppCompatAutoCompleteTextView search =
                (AppCompatAutoCompleteTextView) select.findViewById(R.id.login_select_school_search_autoText);
        assertEquals("搜索学校", search.getHint().toString());
        search.setText("复旦");
        // Lets the adapter filter the suggestions for the typed text before the drop-down is
        // opened.
        app.settle(500);
        // 联想列表: 测试里窗口没有焦点, 不会自己弹出; 弹出后点第一条
        search.showDropDown();
        app.settle(200);
        PopupWindow suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Position 0 of the suggestions is expected to be the only match, 复旦大学, with id 4.
        shadowOf((ListView) suggestions.getContentView()).performItemClick(0);
        assertPicked(select, "复旦大学", 4);
    }

    @Test
    public void picksByRow() {
        Activity select = app.launch(SelectSchoolActivity.class);
        app.settle(500);
        ListView list = (ListView) select.findViewById(R.id.login_select_school_slidebar_listview);
        // 学校列表排得出行, 字母条在它旁边, 窄而同高
        assertTrue(list.getChildCount() > 0);
        View bar = select.findViewById(R.id.login_select_school_slidebar_slidebar);
        // The letter bar must be less than a quarter of the list's width and exactly as tall as
        // the list.
        assertTrue(bar.getWidth() < list.getWidth() / 4 && bar.getHeight() == list.getHeight());
        int row = -1;
        // The row is found by name because its position depends on the list's sort order; if
        // several rows match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SortModel) list.getAdapter().getItem(i)).getName().equals("浙江大学")) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        assertPicked(select, "浙江大学", 12);
    }
}
