/*
 * Covers editing a project from the newer detail page. setUp signs in a user, creates a team for
 * them and copies it into PartnerApplication.userInfo, as a string id and as a TeamBean parsed
 * from the store's JSON. It then creates a project and writes its text fields straight into the
 * stored JSON. The test taps edit, confirms, checks the prefilled form, changes the name through
 * the text editor, replaces the logo, adds one project picture and submits. It then checks that
 * untouched fields survive, img holds the uploaded file's url and state is back to 0.
 */
package cn.dravelio.partner.activity.project.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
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
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.team.TeamBean;

/** 修改项目: 主人在项目页点编辑, 确认后进预填好的表单, 改名称和 LOGO 提交, 项目重新审核 */
@RunWith(RobolectricTestRunner.class)
public class ProjectEditActivityTest {

    /**
     * The Store object whose project record the test edits and then reads back.
     */
    private Store store;
    /**
     * Id of the project the signed-in user owns; passed as a string extra.
     */
    private int project;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        int me = AppRunner.signIn("13800000001", "张三");
        int team = store.addTeam(me, "书虫团队");
        // Keeps the local session's team id and team object in step with the store's team record.
        PartnerApplication.userInfo.setTeamId("" + team);
        PartnerApplication.userInfo.setTeam(JSON.parseObject(store.teams.get(team).toJSONString(), TeamBean.class));
        // The third argument is the starting state, 1 here; after the edit, state must read 0.
        project = store.addProject(me, "校园二手书", 1);
        // These fields are set on the stored JSON before the page loads; words and requirements
        // are checked afterwards to prove the edit kept them.
        JSONObject p = store.projects.get(project);
        p.put("requirements", "技术合伙人");
        p.put("words", "一起把书传下去");
        p.put("targetUser", "在校大学生");
        p.put("marketSpace", "每年几百万毕业生");
        p.put("painPoints", "旧书卖不掉");
        p.put("visions", "覆盖全国高校");
    }

    @Test
    public void ownerEditsNameAndLogoAndProjectGoesBackToReview() {
        // Queues one picture; it is picked twice, once for the logo and once for the project
        // image.
        AppRunner.putPicture("newlogo");
        AppRunner app = new AppRunner();
        Activity page = app.launch(new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("projectId", "" + project));
        app.settle(1500);
        page.findViewById(R.id.project_bottom_edit3).performClick();
        app.settle(800);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The edit button first asks for confirmation; only "确认" leads to the form.
        AppRunner.textView(ask.getWindow().getDecorView(), "确认").performClick();
        Activity form = app.settle(800);
        assertEquals(ProjectEditActivity.class, form.getClass());
        assertTrue(AppRunner.visibleTexts(form).contains("校园二手书"));
        assertTrue(AppRunner.visibleTexts(form).contains("北京大学"));

        form.findViewById(R.id.project_publish_main_name_layout).performClick();
        app.settle(300);
        // saveInEditor types the new name in the editor screen and saves it back to the form.
        app.saveInEditor("校园旧书");
        form.findViewById(R.id.project_publish_main_logo_layout).performClick();
        app.settle(300);
        app.pickFirstPicture();
        app.settle(1000);
        // 上传一张项目图; 长按它只问是否删除, 不再同时去选图
        form.findViewById(R.id.project_publish_main_imgview1).performClick();
        app.settle(300);
        app.pickFirstPicture();
        app.settle(1000);
        // longPress returns the activity in front afterwards, so getting form back shows that no
        // picker opened; the delete prompt is dismissed without deleting.
        assertEquals(form, app.longPress(form.findViewById(R.id.project_publish_main_imgview1)));
        ShadowDialog.getLatestDialog().dismiss();
        form.findViewById(R.id.project_publish_main_submit_button).performClick();
        app.settle(1500);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JSONObject p = store.projects.get(project);
        assertEquals("校园旧书", p.getString("title"));
        assertEquals("一起把书传下去", p.getString("words"));
        assertEquals("技术合伙人", p.getString("requirements"));
        // img must equal the url of the first file in store.files.
        assertEquals(store.files.values().iterator().next().getString("url"), p.getString("img"));
        assertEquals(0, p.getIntValue("state"));
    }
}
