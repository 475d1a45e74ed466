/*
 * Drives the partner list screen under Robolectric against the in-process BackendServer. setUp
 * resets the store and signs in three users in a fixed order, so their ids are 1, 2 and 3. It
 * gives user 1 a skill and loads the dictionary tables the filters read. The last sign-in is the
 * user the list is viewed as. Each test launches the list, lets AppRunner.settle run pending work,
 * and then checks visible texts or the row positions. The skill and school filters open a
 * PopupWindow, which the tests reach through the Robolectric application shadow.
 */
package cn.dravelio.partner.activity.partner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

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
import cn.dravelio.partner.activity.welcome.net.CommonHttp;

/** 找合伙人: 列表、按技能筛选、点卡片看资料 */
@RunWith(RobolectricTestRunner.class)
public class PartnerListActivityTest {

    private AppRunner app;

    @Before
    public void setUp() {
        // Reset right after start clears what earlier tests left behind; the ids asserted below
        // depend on sign-in order into an empty store.
        BackendServer.start();
        BackendServer.reset();
        AppRunner.signIn("13800000002", "李四");
        // The skill filter chosen in skillFilterKeepsOnlyMatchingUsers must match this code; user
        // 2 gets no skills, so only user 1 should pass that filter.
        BackendServer.store().users.get(1).put("skills", "201");
        AppRunner.signIn("13800000003", "王五");
        // Signed in last, so this user is the viewer, and the list test expects this name to be
        // absent from the rows.
        AppRunner.signIn("13800000001", "张三");
        app = new AppRunner();
        // 启动页做的事: 把省市、学校、技能等字典表存进本地库
        new CommonHttp(RuntimeEnvironment.getApplication()).update();
    }

    @Test
    public void listShowsOthersAndCardOpensProfile() {
        Activity list = app.launch(PartnerListActivity.class);
        app.settle(2000);
        List<String> texts = AppRunner.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("李四") && texts.contains("王五"));
        assertFalse(texts.contains("张三"));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.partner_list_listview);
        // Child 0 is the first laid-out row; newest registrations come first, so it should belong
        // to user 2, as the assertion below checks.
        rows.getChildAt(0).performClick();
        Activity shown = app.settle(1500);
        assertEquals(PartnerDetailActivity.class, shown.getClass());
        assertEquals(2, shown.getIntent().getIntExtra("userId", 0)); // 王五, 新注册的在前
    }

    @Test
    public void skillFilterKeepsOnlyMatchingUsers() {
        Activity list = app.launch(PartnerListActivity.class);
        app.settle(2000);
        View skill = AppRunner.textView(list.getWindow().getDecorView(), "技能");
        // The skill label must pass AppRunner.fingerSized before it is tapped, so a label too
        // small to hit fails here.
        assertTrue(AppRunner.fingerSized(skill));
        AppRunner.tap(skill);
        // The skill sheet is found as the most recently shown PopupWindow, not through the
        // activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View sheet = popup.getContentView();
        ListView left = (ListView) sheet.findViewById(R.id.select_skill_popupwindow_left_listview);
        ListView right = (ListView) sheet.findViewById(R.id.select_skill_popupwindow_right_listview);
        left.performItemClick(null, 2, 0);  // 设计
        right.performItemClick(null, 0, 0); // UI设计
        app.settle(2000);
        List<String> texts = AppRunner.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("李四"));
        assertFalse(texts.toString(), texts.contains("王五"));
    }

    @Test
    public void mySchoolFilterKeepsSchoolmates() {
        BackendServer.store().users.get(2).put("schoolId", 2); // 王五在别的学校
        Activity list = app.launch(PartnerListActivity.class);
        app.settle(2000);
        AppRunner.textView(list.getWindow().getDecorView(), "学校").performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping city before any province is chosen must only raise the toast checked next; the
        // my-school option is what applies the filter.
        AppRunner.tapLabel(sheet, "城市");
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        AppRunner.tapLabel(sheet, "我的学校");
        AppRunner.textView(sheet, "确定").performClick();
        app.settle(2000);
        List<String> texts = AppRunner.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("李四"));
        assertFalse(texts.toString(), texts.contains("王五"));
    }

    /** 往下翻过五张卡片就有 回到顶部 (图标加字, 点得中), 点它回到第一张 */
    @Test
    public void backToTopAfterScrollingDown() {
        // Eight more users make ten others besides the viewer, more than the five cards after
        // which the back-to-top button appears; each gets sex "1" stored on its record.
        for (int i = 0; i < 8; i++) {
            int id = BackendServer.store().addUser("1390000000" + i, "x", "同学" + i);
            BackendServer.store().users.get(id).put("sex", "1");
        }
        Activity list = app.launch(PartnerListActivity.class);
        app.settle(2000);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.partner_list_listview);
        // Scrolls to the last adapter position so the list moves far enough down for the
        // back-to-top button to show.
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        app.settle(2000);
        View root = list.getWindow().getDecorView();
        assertTrue(AppRunner.fingerSized(AppRunner.textView(root, "回到顶部")));
        AppRunner.tapLabel(root, "回到顶部");
        app.settle(500);
        // After the tap the first visible row must be position 0, and the button must be hidden
        // again.
        assertEquals(0, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, list.findViewById(R.id.partner_list_partner_top).getVisibility());
    }
}
