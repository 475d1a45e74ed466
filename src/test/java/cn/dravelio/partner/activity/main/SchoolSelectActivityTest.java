package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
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

/** 旧版首页项目页的学校筛选 (MainActivity 以请求码 58 打开, 带当前的学校): 输入选学校, 附近的学校 */
@RunWith(RobolectricTestRunner.class)
public class SchoolSelectActivityTest {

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

    private Activity open(AppRunner app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolSelectActivity.class);
        intent.putExtra("school", "北京大学");
        app.launch(intent);
        // The picker stays on top after launch, so the activity settle returns is the picker
        // itself.
        return app.settle(300);
    }

    @Test
    public void typedSchoolIsReturned() {
        AppRunner app = new AppRunner();
        Activity picker = open(app);
        // choose types the prefix and picks the matching suggestion, which fills in the full
        // school name.
        OldSession.choose(app, (ContainsEmojiAutoComplete) picker.findViewById(R.id.act_school), "清华");
        picker.findViewById(R.id.commit_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("清华大学", shadowOf(picker).getResultIntent().getStringExtra("school"));
    }

    /** 附近的学校: 替身给的地点里 5 公里内名字带"大学"的, 由近到远, 逗号分隔 */
    @Test
    public void nearbySchoolsAreReturned() {
        OldSession.inBeijing();
        AppRunner app = new AppRunner();
        Activity picker = open(app);
        picker.findViewById(R.id.near_shcool_rl).performClick();
        app.settle(300);
        // Nearby schools come back nearest first, joined by a comma with no space.
        assertEquals("北京大学,清华大学", shadowOf(picker).getResultIntent().getStringExtra("school"));
    }
}
