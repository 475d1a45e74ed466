/*
 * Checks reporting a project from the newer detail page. setUp signs in the owner and adds a
 * project in state 1, then signs in the reporter, whose id the sent report must carry as sourceId.
 * The test opens the bottom menu through ProjectDetailActivityTest.openMenu and checks that an
 * empty submit is refused with a toast. It then fills the cause and one photo, checks that a long
 * press only opens a delete prompt, submits, and reads the single entry in store.reports.
 */
package cn.dravelio.partner.activity.project.main;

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
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 举报项目: 从项目菜单进举报页, 写原因、加一张照片, 提交 */
@RunWith(RobolectricTestRunner.class)
public class ProjectReportActivityTest {

    private Store store;
    private int project;
    /**
     * Id of the reporter, signed in last; expected as sourceId in the report.
     */
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        int owner = AppRunner.signIn("13800000002", "李四");
        project = store.addProject(owner, "校园二手书", 1);
        me = AppRunner.signIn("13800000001", "张三");
    }

    @Test
    public void reportWithCauseAndPhotoReachesServer() {
        // Queues the photo before the page opens; pickFirstPicture later returns it to
        // report_img0.
        AppRunner.putPicture("evidence");
        AppRunner app = new AppRunner();
        Activity page = app.launch(new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("projectId", "" + project));
        app.settle(1500);
        ProjectDetailActivityTest.openMenu(app, page).findViewById(R.id.bottom_menu_report).performClick();
        Activity report = app.settle(500);
        assertEquals(ProjectReportActivity.class, report.getClass());

        // Submitting with no text must give the "请输入内容!" toast and send nothing.
        report.findViewById(R.id.report_submit).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.report_editText)).setText("虚假项目");
        report.findViewById(R.id.report_img0).performClick();
        app.settle(300);
        // Getting the report page back from pickFirstPicture shows the picker closed and the photo
        // was handed back.
        assertEquals(report, app.pickFirstPicture());
        // 长按已选的图只问是否删除, 不再同时去选图
        assertEquals(report, app.longPress(report.findViewById(R.id.report_img0)));
        ShadowDialog.getLatestDialog().dismiss();
        report.findViewById(R.id.report_submit).performClick();
        app.settle(1500);

        assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        assertEquals(1, store.reports.size());
        JSONObject sent = store.reports.get(0);
        assertEquals(me, sent.getIntValue("sourceId"));
        assertEquals(project, sent.getIntValue("targetId"));
        assertEquals("虚假项目", sent.getString("cause"));
        // imgIds is comma-separated; its first id, parsed as an int, must be a key in store.files.
        // The raw string is the failure message, and an empty value would fail in parseInt.
        assertTrue(sent.getString("imgIds"), store.files.containsKey(Integer.parseInt(sent.getString("imgIds").split(",")[0])));
    }
}
