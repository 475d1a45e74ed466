/*
 * Tests drive SearchPartnerActivity's skill, status and school filters over four seeded users, one
 * of them signed in. Clicking a filter header shows a popup. pick clicks a row in the latest
 * popup, and settle waits for the refreshed list, which rows reads as visible texts. The school
 * filter opens PartnerSchoolSelectActivity, and deliverResult hands its result back to the search
 * screen. The tall screen qualifier on the class lets every result row be laid out, so none is
 * missed.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.ui.ContainsEmojiAutoComplete;

/** 旧版的找合伙人 (MainActivity 的"找合伙人"): 技能、状态、学校 (附近的学校) 筛选; 屏幕高到列表的行都排得下 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SearchPartnerActivityTest {

    /**
     * Signed-in user id, passed to the screen as a string extra.
     */
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        me = OldSession.user("13800000001", "张三", 1, "201", 1);
        OldSession.signIn(me);
        // These users differ only in their third, fourth and fifth arguments, which decide the
        // rows that survive each filter below.
        OldSession.user("13800000002", "李四", 2, "101", 2);
        OldSession.user("13800000003", "王五", 4, "101", 1);
        OldSession.user("13800000004", "赵六", 1, "201", 2);
    }

    @After
    public void tearDown() {
        OldSession.noPlaces();
    }

    /** 像 MainActivity 那样打开: userId 和当前定位的学校 (还没定位时为空) */
    private Activity open(AppRunner app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPartnerActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        // An empty school is how MainActivity opens the screen before the location is known.
        intent.putExtra("school", "");
        app.launch(intent);
        return app.settle(500);
    }

    private static List<String> rows(Activity a) {
        return AppRunner.visibleTexts(a.findViewById(R.id.search_partner_list));
    }

    /** 弹出的筛选列表里点第 position 行 */
    private static void pick(int listId, int position) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        // performItemClick needs a row view, so one is built from the adapter for that same
        // position. Position and id are passed as equal values.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void skillAndStatusFilterPartners() {
        AppRunner app = new AppRunner();
        Activity search = open(app);
        assertEquals(SearchPartnerActivity.class, search.getClass());
        List<String> all = rows(search);
        assertTrue(all.toString(), all.containsAll(java.util.Arrays.asList("李四", "王五", "赵六")));
        // The signed-in user never appears in their own partner results.
        assertFalse(all.contains("张三"));

        search.findViewById(R.id.s_skill).performClick();
        pick(R.id.skill_list, 1); // 全部, Android, ...
        app.settle(500);
        assertEquals("Android", ((android.widget.TextView) search.findViewById(R.id.skill)).getText().toString());
        List<String> android = rows(search);
        assertTrue(android.toString(), android.contains("李四") && android.contains("王五"));
        assertFalse(android.contains("赵六"));

        search.findViewById(R.id.s_status).performClick();
        pick(R.id.menu1_list, 2); // 全部, 寻找项目, 寻找合伙人, ...
        app.settle(500);
        List<String> wanted = rows(search);
        // The status filter applies on top of the skill chosen earlier, so only users matching
        // both remain.
        assertTrue(wanted.toString(), wanted.contains("李四"));
        assertFalse(wanted.contains("王五"));
    }

    /** 状态列表点空白处关掉, 再按技能筛选: 重新打开时"全部"仍在最上面 */
    @Test
    public void statusListKeepsAllAfterClosedAndRefreshed() {
        AppRunner app = new AppRunner();
        Activity search = open(app);
        search.findViewById(R.id.s_status).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicking the popup's outer layout closes it without picking any status.
        popup.findViewById(R.id.relativelayout).performClick();
        search.findViewById(R.id.s_skill).performClick();
        pick(R.id.skill_list, 1);
        app.settle(500);

        search.findViewById(R.id.s_status).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu1_list);
        // Rows are maps keyed by "textView1". The first row must still be 全部 after the skill
        // refresh rebuilt the list's data.
        assertEquals("全部", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("textView1"));
    }

    /** 学校筛选里点"附近学校": 替身给的位置周围 5 公里内的大学 */
    @Test
    public void nearbySchoolsFromPickerFilterPartners() {
        OldSession.inBeijing();
        AppRunner app = new AppRunner();
        Activity search = open(app);
        search.findViewById(R.id.s_school).performClick();
        // The school header opens the picker, so the screen settle returns is the picker, not the
        // search screen.
        Activity picker = app.settle(300);
        assertEquals(PartnerSchoolSelectActivity.class, picker.getClass());
        picker.findViewById(R.id.near_shcool_rl).performClick();
        app.settle(300);
        assertTrue(picker.isFinishing());
        // The picker has finished, but its result only reaches the search screen through
        // deliverResult, and only then does the list refresh.
        app.deliverResult(picker);
        app.settle(500);
        // Picking nearby schools shows the label 附近学校, not the list of school names.
        assertEquals("附近学校", ((android.widget.TextView) search.findViewById(R.id.school)).getText().toString());
        List<String> near = rows(search);
        assertTrue(near.toString(), near.contains("李四") && near.contains("赵六"));
        assertFalse(near.contains("王五"));
    }

    /** 学校筛选里照提示输入, 选中提示里的学校, 点 确定: 只剩那个学校的合伙人 */
    @Test
    public void typedSchoolFromPickerFiltersPartners() {
        AppRunner app = new AppRunner();
        Activity search = open(app);
        search.findViewById(R.id.s_school).performClick();
        Activity picker = app.settle(300);
        View root = picker.getWindow().getDecorView();
        ContainsEmojiAutoComplete box = (ContainsEmojiAutoComplete) picker.findViewById(R.id.act_school);
        assertEquals("输入学校", box.getHint().toString());
        OldSession.choose(app, box, "清华");
        // The 确定 button must be large enough to tap with a finger before it is tapped.
        assertTrue(AppRunner.fingerSized(AppRunner.textView(root, "确定")));
        AppRunner.tapLabel(root, "确定");
        app.deliverResult(picker);
        app.settle(500);
        assertEquals("清华大学", ((android.widget.TextView) search.findViewById(R.id.school)).getText().toString());
        List<String> typed = rows(search);
        assertTrue(typed.toString(), typed.contains("李四"));
        assertFalse(typed.contains("王五") || typed.contains("赵六"));
    }
}
