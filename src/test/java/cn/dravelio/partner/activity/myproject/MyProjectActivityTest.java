/*
 * Seeds three projects for the signed-in user directly in the backend store, with states 1, 0 and
 * 5, and opens MyProjectActivity. It checks that all three names appear, along with the state
 * labels "审核中" and "已下架". Tapping the state-0 row must leave the screen in place, while tapping
 * the state-1 row must open ProjectDetailActivity showing that project.
 */
package cn.dravelio.partner.activity.myproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;

/** 我的项目: 已发布的在左页, 其余的在右页带状态; 点行打开项目, 审核中的打不开 */
@RunWith(RobolectricTestRunner.class)
public class MyProjectActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Store store = BackendServer.store();
        int me = AppRunner.signIn("13800000001", "张三");
        store.addProject(me, "已发布的项目", 1);
        store.addProject(me, "审核中的项目", 0);
        store.addProject(me, "下架的项目", 5);
    }

    @Test
    public void listsPublishedAndOtherProjectsWithStateAndOpensThem() {
        AppRunner app = new AppRunner();
        Activity mine = app.launch(MyProjectActivity.class);
        app.settle(1500);
        List<String> texts = AppRunner.visibleTexts(mine);
        // The first assertion passes the collected texts as its message, so a failure prints what
        // was actually visible.
        assertTrue(texts.toString(), texts.contains("已发布的项目"));
        assertTrue(texts.contains("审核中的项目"));
        assertTrue(texts.contains("审核中"));
        assertTrue(texts.contains("下架的项目"));
        assertTrue(texts.contains("已下架"));

        View root = mine.getWindow().getDecorView();
        AppRunner.tapLabel(root, "审核中的项目");
        // A project still in review must not open, so the current activity stays
        // MyProjectActivity.
        assertEquals(MyProjectActivity.class, app.settle(300).getClass());

        AppRunner.tapLabel(root, "已发布的项目");
        Activity page = app.settle(1500);
        assertEquals(ProjectDetailActivity.class, page.getClass());
        assertTrue(AppRunner.visibleTexts(page).contains("已发布的项目"));
    }
}
