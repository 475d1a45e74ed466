/*
 * Checks sharing a project as a topic. The other user's project is seeded with an image path, the
 * project detail is opened, and the menu entry leads to DynamicShareActivity. There the project
 * title must show, a comment is typed and saved, and the stored topic must link back to the
 * project and to the current user. openShare asserts that it reached the share screen before
 * returning it.
 */
package cn.dravelio.partner.activity.main.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainSeed;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;

/** 把项目分享成动态: 从项目详情的菜单进来, 写一句话发出去 */
@RunWith(RobolectricTestRunner.class)
public class DynamicShareActivityTest {

    private AppRunner app;
    private int me;
    private int project;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        int other = AppRunner.signIn("13800000002", "李四");
        me = AppRunner.signIn("13800000001", "张三");
        // The project belongs to the other user, so the sharer is not its owner.
        project = MainSeed.project(other, "校园二手书", 2, 1, false);
        // The stored project record gets an img path before the detail screen loads it.
        BackendServer.store().projects.get(project).put("img", "/upload/book.jpg");
        app = new AppRunner();
    }

    private Activity openShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class);
        intent.putExtra("projectId", String.valueOf(project));
        Activity detail = app.launch(intent);
        app.settle(1500);
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "菜单");
        app.settle(300);
        // The share-as-topic entry sits in the bottom menu dialog opened by the "菜单" label.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dynamic).performClick();
        Activity share = app.settle(500);
        assertEquals(DynamicShareActivity.class, share.getClass());
        return share;
    }

    @Test
    public void projectIsSharedWithComment() {
        Activity share = openShare();
        assertTrue(AppRunner.visibleTexts(share).contains("校园二手书"));
        ((EditText) share.findViewById(R.id.dynamic_share_editText)).setText("推荐这个项目");
        share.findViewById(R.id.dynamic_share_save).performClick();
        app.settle(1500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        // This is the only topic created in the test, so the first value in the map is the share.
        JSONObject topic = BackendServer.store().topics.values().iterator().next();
        assertEquals("推荐这个项目", topic.getString("content"));
        // The topic must have type 1, with variableId holding the project id, and must belong to
        // the sharer.
        assertEquals(1, topic.getIntValue("type"));
        assertEquals(project, topic.getIntValue("variableId"));
        assertEquals(me, topic.getIntValue("userId"));
    }
}
