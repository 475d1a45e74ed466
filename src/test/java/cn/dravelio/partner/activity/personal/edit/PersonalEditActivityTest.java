/*
 * Exercises PersonalEditActivity and its sub-editors against the in-process backend, with a user
 * signed in through AppRunner and CommonHttp.update run in setUp. Each test opens an editor,
 * drives it to save, then checks up to three things: the backend user record held in me, the
 * shared PartnerApplication.userInfo, and the text shown back on the edit page. The tests cover
 * name and school, skills and a custom label, adding an experience and editing it again, choosing
 * a state for a user who has none, cropping and uploading an avatar, and the new-user save that
 * leads to HomeActivity.
 */
package cn.dravelio.partner.activity.personal.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.pizidea.imagepicker.ui.ImageCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.regist.SelectSchoolActivity;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.selfui.SideBar.SortModel;

/** 编辑自己的资料: 昵称、学校、技能、标签、经历、状态、头像 (选图并裁剪); 新用户完善资料后保存进首页 */
@RunWith(RobolectricTestRunner.class)
public class PersonalEditActivityTest {

    private AppRunner app;
    /**
     * The store's own user object, taken once, so the asserts after each save rely on the backend
     * updating this same object.
     */
    private JSONObject me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        int id = AppRunner.signIn("13800000001", "张三");
        me = BackendServer.store().users.get(id);
        app = new AppRunner();
        // CommonHttp.update runs and is settled before any test opens an editor, so the data it
        // fetches is in place first.
        new CommonHttp(RuntimeEnvironment.getApplication()).update();
        app.settle(500);
    }

    @Test
    public void nameAndSchoolAreSaved() {
        Activity edit = app.launch(PersonalEditActivity.class);
        app.settle(500);
        edit.findViewById(R.id.personal_edit_name_layout).performClick();
        Activity name = app.settle(300);
        ((EditText) name.findViewById(R.id.personal_edit_name_edittext)).setText("张小三");
        name.findViewById(R.id.personal_edit_name_save).performClick();
        app.settle(1000);
        assertTrue(name.isFinishing());
        assertEquals("张小三", me.getString("name"));
        // The edit page is resumed, as when coming back from the name editor, before its name text
        // is checked.
        app.resume(edit);
        assertEquals("张小三", ((TextView) edit.findViewById(R.id.personal_edit_name_textview)).getText().toString());

        edit.findViewById(R.id.personal_edit_school_layout).performClick();
        Activity school = app.settle(1500);
        assertEquals(SelectSchoolActivity.class, school.getClass());
        ListView schools = (ListView) school.findViewById(R.id.login_select_school_slidebar_listview);
        // The list order is set by the sorted sidebar list, so the position of "复旦大学" is found by
        // scanning, and -1 stays if it is absent.
        int position = -1;
        for (int i = 0; i < schools.getAdapter().getCount(); i++) {
            if ("复旦大学".equals(((SortModel) schools.getAdapter().getItem(i)).getName())) {
                position = i;
            }
        }
        schools.performItemClick(null, position, position);
        // Hands the picker's finishing result back to the edit page, which then saves the school.
        app.deliverResult(school);
        app.settle(1000);
        // The backend data gives "复旦大学" the school id 4.
        assertEquals(4, me.getIntValue("schoolId"));
        assertEquals("复旦大学", ((TextView) edit.findViewById(R.id.personal_edit_school_textview)).getText().toString());
    }

    @Test
    public void skillAndCustomLabelAreSaved() {
        Activity edit = app.launch(PersonalEditActivity.class);
        edit.findViewById(R.id.personal_edit_skill_layout).performClick();
        Activity skills = app.settle(300);
        ((ListView) skills.findViewById(R.id.personal_edit_skill_main_listview_left)).performItemClick(null, 1, 1); // 设计
        ((ListView) skills.findViewById(R.id.personal_edit_skill_main_listview_right)).performItemClick(null, 0, 0); // UI设计
        skills.findViewById(R.id.personal_edit_skill_save).performClick();
        app.settle(1000);
        // Skills are stored as ids and userInfo holds names, so 101 is Android and 201 is UI设计,
        // with the new pick after the one already there.
        assertEquals("101,201", me.getString("skills"));
        assertEquals("Android,UI设计", PartnerApplication.userInfo.getSkill());

        edit.findViewById(R.id.personal_edit_label_layout).performClick();
        Activity labels = app.settle(500);
        AppRunner.textView(labels.findViewById(R.id.personal_edit_label_bottom_layout), "添加").performClick();
        app.settle(300);
        // The label dialog is found by its fragment tag "call", and its edit text is looked up in
        // the dialog's own window.
        View dialog = ((DialogFragment) labels.getFragmentManager().findFragmentByTag("call")).getDialog()
                .getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_edittext_edittext)).setText("夜猫子");
        dialog.findViewById(R.id.dialog_edittext_enter).performClick();
        labels.findViewById(R.id.personal_edit_label_save_button).performClick();
        app.settle(1000);
        // The existing label 靠谱 stays, and the custom one is appended after a comma.
        assertEquals("靠谱,夜猫子", me.getString("label"));
    }

    @Test
    public void experienceIsAdded() {
        Activity edit = app.launch(PersonalEditActivity.class);
        edit.findViewById(R.id.personal_edit_main_add_experience_button).performClick();
        Activity exp = app.settle(300);
        exp.findViewById(R.id.personal_edit_experience_main_team_name_layout).performClick();
        app.settle(300);
        // Fills and saves the text editor that the tapped row opened.
        app.saveInEditor("校学生会");
        exp.findViewById(R.id.personal_edit_experience_main_job_layout).performClick();
        app.settle(300);
        app.saveInEditor("主席");
        exp.findViewById(R.id.personal_edit_experience_main_describe_layout).performClick();
        app.settle(300);
        app.saveInEditor("组织活动");
        BottomSheetLayout sheet = (BottomSheetLayout) exp.findViewById(R.id.personal_edit_experience_main_bottomsheet);
        for (int row : new int[]{R.id.personal_edit_experience_main_starttime_layout, R.id.personal_edit_experience_main_endtime_layout}) {
            // Each time row opens a wheel in the bottom sheet, and the sheet is dismissed without
            // scrolling, so the first item stays selected.
            exp.findViewById(row).performClick(); // 滚轮停在第一项
            app.settle(300);
            sheet.dismissSheet();
        }
        exp.findViewById(R.id.personal_edit_experience_save).performClick();
        app.settle(1000);
        app.deliverResult(exp);

        // The first stored experience, expected to be the one just added, and later asserts read
        // it again after it is edited.
        JSONObject saved = BackendServer.store().experiences.values().iterator().next();
        assertEquals("校学生会", saved.getString("agency"));
        assertEquals("主席", saved.getString("title"));
        assertTrue(AppRunner.visibleTexts(edit).toString(), AppRunner.visibleTexts(edit).contains("校学生会"));
        // 长按经历只问是否删除, 不再同时打开经历编辑
        LinearLayout rows = edit.findViewById(R.id.personal_edit_experience_layout);
        // longPress returns the activity in front afterwards, and getting edit back means no
        // experience editor was opened.
        assertEquals(edit, app.longPress(rows.getChildAt(0)));

        // 改一次职位, 再点同一行: 编辑页显示改过的值
        rows.getChildAt(0).performClick();
        exp = app.settle(300);
        exp.findViewById(R.id.personal_edit_experience_main_job_layout).performClick();
        app.settle(300);
        app.saveInEditor("副主席");
        exp.findViewById(R.id.personal_edit_experience_save).performClick();
        app.settle(1000);
        app.deliverResult(exp);
        // saved is the store's own object, so the backend update to 副主席 is visible here without a
        // new lookup.
        assertEquals("副主席", saved.getString("title"));
        rows.getChildAt(0).performClick();
        exp = app.settle(300);
        assertEquals("副主席", ((TextView) exp.findViewById(R.id.personal_edit_experience_main_job_textview)).getText().toString());
    }

    @Test
    public void chosenStateStaysAfterReturning() {
        // 还没填状态的新用户 (登录回来的 state/conditionId/condition 都是空的)
        me.remove("conditionId");
        // With the conditionId removed and the userInfo state fields blank, the page has to show
        // the placeholder 必填.
        PartnerApplication.userInfo.setState("");
        PartnerApplication.userInfo.setConditionId("");
        PartnerApplication.userInfo.setCondition("");
        Activity edit = app.launch(PersonalEditActivity.class);
        TextView state = (TextView) edit.findViewById(R.id.personal_edit_state_textview);
        assertEquals("必填", state.getText().toString());
        edit.findViewById(R.id.personal_edit_state_layout).performClick();
        ((ListView) edit.findViewById(R.id.listview_listview)).performItemClick(null, 0, 0); // 寻找项目
        app.settle(1000);
        assertEquals(1, me.getIntValue("conditionId"));
        // The choice must survive a resume rather than be reset to the placeholder.
        app.resume(edit); // 从别的编辑页回来
        assertEquals("寻找项目", state.getText().toString());
    }

    @Test
    public void avatarIsCroppedAndUploaded() {
        // Puts a picture named "me" in place for the picker, which pickFirstPicture then chooses.
        AppRunner.putPicture("me");
        Activity edit = app.launch(PersonalEditActivity.class);
        app.settle(500);
        edit.findViewById(R.id.personal_edit_header_layout).performClick();
        app.settle(300);
        Activity crop = app.pickFirstPicture();
        assertEquals(ImageCropActivity.class, crop.getClass());
        AppRunner.textView(crop.getWindow().getDecorView(), "确定").performClick();
        app.settle(1500);

        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        // Exactly one uploaded file must be in the store after the crop is confirmed.
        assertEquals(1, BackendServer.store().files.size());
        // userInfo's head thumbnail must match the headPic_s that the backend stored for the user.
        assertEquals(me.getString("headPic_s"), PartnerApplication.userInfo.getHeadPic_s());
    }

    @Test
    public void newUserSaveGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalEditActivity.class);
        // edit set to 0 opens the new-user mode, whose title is 完善资料 and whose save leads to
        // HomeActivity.
        intent.putExtra("edit", 0);
        Activity edit = app.launch(intent);
        app.settle(500);
        assertEquals("完善资料", ((Toolbar) edit.findViewById(R.id.personal_edit_main_toolbar)).getTitle().toString());
        edit.findViewById(R.id.personal_edit_main_save).performClick();
        Activity shown = app.settle(2000);
        assertEquals(HomeActivity.class, shown.getClass());
    }

}
