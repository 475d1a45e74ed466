/*
 * Covers the newer publish flow and the home publish button. setUp launches StartActivity and
 * waits, and founder() signs in, creates a team and copies it into PartnerApplication.userInfo.
 * The main test reaches the form from the team page and fills each row through helpers: edit()
 * opens a text editor and saves, pickInSheet() picks from a bottom list, and the school and
 * call-type rows open their own activities whose results app.deliverResult passes back. Other
 * tests check that a tapped call-type tag on a wrapped second row is removed, and what the home
 * button does for users without a team or who aren't the founder.
 */
package cn.dravelio.partner.activity.project.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.team.create.CreateTeamActivity;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;
import cn.dravelio.partner.activity.welcome.StartActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.team.TeamBean;
import cn.dravelio.selfui.SideBar.SortModel;

/** 发布项目: 团队创始人从团队页进表单, 逐项填好提交; 首页发布按钮先查团队 */
@RunWith(RobolectricTestRunner.class)
public class ProjectPublishActivityTest {

    /**
     * The Store object the form posts into; the main test reads the new project from it.
     */
    private Store store;
    /**
     * One AppRunner serves setUp and the test, so the StartActivity launched here runs in the same
     * runner the tests use.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        app = new AppRunner();
        // 启动页把学校、领域、阶段等表同步到本机
        app.launch(StartActivity.class);
        // The longest wait in these tests, giving the start screen time to finish before any form
        // needs the tables.
        app.settle(2500);
    }

    /**
     * Returns the founder's id; the team id goes into userInfo as a string and the team as a
     * TeamBean parsed from the store's JSON.
     */
    private int founder() {
        int me = AppRunner.signIn("13800000001", "张三");
        int team = store.addTeam(me, "书虫团队");
        PartnerApplication.userInfo.setTeamId("" + team);
        PartnerApplication.userInfo.setTeam(JSON.parseObject(store.teams.get(team).toJSONString(), TeamBean.class));
        return me;
    }

    @Test
    public void founderFillsFormAndSubmitsForReview() {
        int me = founder();
        Activity team = app.launch(new Intent(RuntimeEnvironment.getApplication(), MyTeamActivity.class)
                .putExtra("teamId", PartnerApplication.userInfo.getTeamId()).putExtra("userId", "" + me));
        app.settle(1500);
        View root = team.getWindow().getDecorView();
        // The team page's publish label must be finger-sized before it is tapped to open the form.
        assertTrue(AppRunner.fingerSized(AppRunner.textView(root, "发布项目")));
        AppRunner.tapLabel(root, "发布项目");
        Activity form = app.settle(1000);
        assertEquals(ProjectPublishActivity.class, form.getClass());
        assertTrue(AppRunner.visibleTexts(form).contains("发布的项目将在审核通过后展示"));

        form.findViewById(R.id.project_publish_main_submit_button).performClick();
        // Submitting the empty form must stop at the name check with "请填写项目名称!".
        assertEquals("请填写项目名称!", ShadowToast.getTextOfLatestToast());

        edit(form, R.id.project_publish_main_name_layout, "校园二手书");
        edit(form, R.id.project_publish_main_introduce_layout, "让旧书流动起来");
        form.findViewById(R.id.project_publish_main_school_layout).performClick();
        Activity school = app.settle(800);
        ListView schools = (ListView) school.findViewById(R.id.login_select_school_slidebar_listview);
        // Clicks every list item whose SortModel name is "北京大学"; the result must later save as
        // schoolId 1.
        for (int i = 0; i < schools.getAdapter().getCount(); i++) {
            if (((SortModel) schools.getAdapter().getItem(i)).getName().equals("北京大学")) {
                shadowOf(schools).performItemClick(i);
            }
        }
        // The school picker is a separate activity; deliverResult hands its result back to the
        // form.
        app.deliverResult(school);
        // Sheet positions are 0-based while saved ids are 1-based here: position 1 of the
        // direction list saves fieldId 2, and position 0 of the stage list saves periodId 1.
        pickInSheet(form, R.id.project_publish_main_direction_layout, 1);
        pickInSheet(form, R.id.project_publish_main_stage_layout, 0);
        edit(form, R.id.project_publish_main_aim_layout, "在校大学生");
        edit(form, R.id.project_publish_main_market_space_layout, "每年几百万毕业生");
        edit(form, R.id.project_publish_main_paint_layout, "旧书卖不掉");
        edit(form, R.id.project_publish_main_vision_layout, "覆盖全国高校");
        form.findViewById(R.id.project_publish_main_call_type_layout).performClick();
        Activity types = app.settle(1000);
        AppRunner.textView(types.getWindow().getDecorView(), "技术合伙人").performClick();
        // Saving the call types and delivering the result must leave requirements as "技术合伙人".
        types.findViewById(R.id.project_edit_call_type_save_button).performClick();
        app.settle(100);
        app.deliverResult(types);
        edit(form, R.id.project_publish_main_say_layout, "一起把书传下去");
        // 上传一张图; 长按它只问是否删除, 不再同时去选图
        AppRunner.putPicture("books");
        form.findViewById(R.id.project_publish_main_imgview1).performClick();
        app.settle(300);
        app.pickFirstPicture();
        app.settle(1000);
        // Getting form back from the long press shows no picker opened; the delete prompt is
        // dismissed, so the picture stays.
        assertEquals(form, app.longPress(form.findViewById(R.id.project_publish_main_imgview1)));
        ShadowDialog.getLatestDialog().dismiss();

        form.findViewById(R.id.project_publish_main_submit_button).performClick();
        app.settle(1500);
        assertEquals("项目已提交审核，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The store was reset and this is the first project, so it has id 1; state 0 is the value
        // checked for a project sent to review.
        JSONObject p = store.projects.get(1);
        assertEquals("校园二手书", p.getString("title"));
        assertEquals("让旧书流动起来", p.getString("introduction"));
        assertEquals(1, p.getIntValue("schoolId"));
        assertEquals(2, p.getIntValue("fieldId"));
        assertEquals(1, p.getIntValue("periodId"));
        assertEquals("在校大学生", p.getString("targetUser"));
        assertEquals("每年几百万毕业生", p.getString("marketSpace"));
        assertEquals("旧书卖不掉", p.getString("painPoints"));
        assertEquals("覆盖全国高校", p.getString("visions"));
        assertEquals("技术合伙人", p.getString("requirements"));
        assertEquals("一起把书传下去", p.getString("words"));
        assertEquals(0, p.getIntValue("state"));
    }

    @Test
    public void tappingACallTypeInASecondRowRemovesThatOne() {
        founder();
        Activity form = app.launch(ProjectPublishActivity.class);
        app.settle(500);
        form.findViewById(R.id.project_publish_main_call_type_layout).performClick();
        Activity types = app.settle(1000);
        AppRunner.textView(types.getWindow().getDecorView(), "技术合伙人").performClick();
        // Adds a seven-character tag after "技术合伙人"; the next, six-character tag wraps to a second
        // row.
        addCallType(types, "一二三四五六七");
        // 第一行放不下, 另起一行
        addCallType(types, "一二三四五六");
        // Tapping the second-row tag removes it, so the saved list holds only the other two, in
        // the order they were added.
        AppRunner.textView(types.findViewById(R.id.project_edit_call_type_bottom_layout), "一二三四五六").performClick();
        types.findViewById(R.id.project_edit_call_type_save_button).performClick();
        app.settle(100);
        assertEquals(Arrays.asList("技术合伙人", "一二三四五六七"),
                shadowOf(types).getResultIntent().getStringArrayListExtra("list"));
    }

    /** 在召唤类型页点添加, 在对话框里填 text 确定 */
    private void addCallType(Activity types, String text) {
        // Finds the dialog through the framework fragment manager under the tag "call", so a
        // missing fragment fails with a NullPointerException.
        AppRunner.textView(types.findViewById(R.id.project_edit_call_type_bottom_layout), "添加").performClick();
        app.settle(300);
        View dialog = ((DialogFragment) types.getFragmentManager().findFragmentByTag("call")).getDialog()
                .getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_edittext_edittext)).setText(text);
        // The tag is added only when the dialog's enter button is tapped, after the text has been
        // set.
        dialog.findViewById(R.id.dialog_edittext_enter).performClick();
        app.settle(300);
    }

    @Test
    public void homePublishButtonSendsUsersWithoutTeamToCreateOne() {
        // A user with no team gets a dialog from the publish button, and "去创建" must open
        // CreateTeamActivity.
        AppRunner.signIn("13800000001", "张三");
        Activity home = app.launch(HomeActivity.class);
        app.settle(1500);
        home.findViewById(R.id.main_home_main_actionbar_publish_project).performClick();
        app.settle(800);
        Dialog ask = ShadowDialog.getLatestDialog();
        AppRunner.textView(ask.getWindow().getDecorView(), "去创建").performClick();
        assertEquals(CreateTeamActivity.class, app.settle(500).getClass());
    }

    @Test
    public void homePublishButtonIsOnlyForTheFounder() {
        // The founder signs in first so the team is theirs; the viewer signs in last and is added
        // only as a member in the team's members array and in their own teamId.
        int founder = AppRunner.signIn("13800000002", "李四");
        int team = store.addTeam(founder, "书虫团队");
        int me = AppRunner.signIn("13800000001", "张三");
        ((JSONArray) store.teams.get(team).get("members")).add(me);
        store.users.get(me).put("teamId", team);
        Activity home = app.launch(HomeActivity.class);
        app.settle(1500);
        home.findViewById(R.id.main_home_main_actionbar_publish_project).performClick();
        app.settle(800);
        // A member who isn't the founder gets only the "团队创始人才能发布项目哦!" toast.
        assertEquals("团队创始人才能发布项目哦!", ShadowToast.getTextOfLatestToast());
    }

    /** 点表单的一行, 在打开的编辑页里填 text 保存 */
    private void edit(Activity form, int row, String text) {
        form.findViewById(row).performClick();
        app.settle(300);
        // saveInEditor must return the form, which shows that the editor closed and the form is
        // back in front.
        assertEquals(form, app.saveInEditor(text));
    }

    /** 点表单的一行, 在弹出的底部列表里选第 position 项 */
    private void pickInSheet(Activity form, int row, int position) {
        form.findViewById(row).performClick();
        app.settle(300);
        ListView list = (ListView) form.findViewById(R.id.listview_listview);
        // Failing here names a missing bottom list directly instead of throwing a
        // NullPointerException at the click.
        assertNotNull(list);
        shadowOf(list).performItemClick(position);
        app.settle(500);
    }
}
