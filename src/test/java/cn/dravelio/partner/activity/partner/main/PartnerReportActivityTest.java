/*
 * Tests the report screen opened for user 1: the photo placeholder, picking one gallery picture,
 * long-press behaviour, submission into store.reports, and refusal of a blank reason. setUp signs
 * in two users, the last one as the reporter. It also puts one picture into the gallery so
 * pickFirstPicture has something to return.
 */
package cn.dravelio.partner.activity.partner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

/** 举报一个用户: 写理由, 从相册选一张图, 提交 */
@RunWith(RobolectricTestRunner.class)
public class PartnerReportActivityTest {

    private Store store;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        AppRunner.signIn("13800000002", "李四");
        AppRunner.signIn("13800000001", "张三");
        AppRunner.putPicture("photo"); // 相册里的一张照片
    }

    @Test
    public void reportWithPictureIsStored() {
        AppRunner app = new AppRunner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerReportActivity.class);
        intent.putExtra("userId", 1);
        Activity report = app.launch(intent);

        // 加图的占位图看得见, 手指点得到
        View add = report.findViewById(R.id.report_img0);
        // The threshold is 40 dp converted to pixels through display density; at density 2 the
        // placeholder must be at least 80 px high and also shown.
        assertTrue(add.isShown() && add.getHeight() >= 40 * add.getResources().getDisplayMetrics().density);
        add.performClick();
        app.settle(300);
        app.pickFirstPicture();
        // After one pick the next slot, img1, must become visible as the new placeholder.
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_img1).getVisibility());
        // 长按已选的图只问是否删除, 不再同时去选图
        assertEquals(report, app.longPress(report.findViewById(R.id.report_img0)));
        // Dismisses the delete prompt without confirming, so the picked picture is still attached
        // when the report is submitted.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) report.findViewById(R.id.report_editText)).setText("发广告");
        report.findViewById(R.id.report_submit).performClick();
        app.settle(2000);

        assertEquals(1, store.reports.size());
        JSONObject saved = store.reports.get(0);
        assertEquals("发广告", saved.getString("cause"));
        assertEquals(1, saved.getIntValue("targetId"));
        // Exactly one file was uploaded, so imgIds must be that file's key alone, written as a
        // string.
        assertEquals(String.valueOf(store.files.keySet().iterator().next()), saved.getString("imgIds"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void emptyReasonIsRefused() {
        AppRunner app = new AppRunner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerReportActivity.class);
        intent.putExtra("userId", 1);
        Activity report = app.launch(intent);
        ((EditText) report.findViewById(R.id.report_editText)).setText("   ");
        // The reason is only spaces and must count as empty: the toast appears and nothing reaches
        // store.reports.
        report.findViewById(R.id.report_submit).performClick();
        app.settle(500);
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        assertTrue(store.reports.isEmpty());
    }
}
