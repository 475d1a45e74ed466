/*
 * Drives the old profile screen against the in-process backend: each test signs a user in, opens
 * InformationActivity with that user's id as a String extra, edits fields directly or through
 * picker screens, taps the title-bar save and then reads the stored user record back. The helper
 * choose chains four steps: tap the profile row, select an entry in the picker, optionally press
 * the picker's own save, then deliverResult. This ordering makes each picker's answer reach the
 * profile page before the next step runs. Every assertion on saved data reads the backend store,
 * not the screen.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.database.UserDAO;

/** 旧版的个人资料: 读出资料, 用各个选择页改, 保存到服务器 */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    private AppRunner app;
    /**
     * The id returned by sign-in is passed by open as a String extra, not an int, and is also the
     * key for reading the user record back from the store.
     */
    private int userId;

    @Before
    public void signIn() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        userId = OldSession.signIn("13900000001", "王五");
    }

    /** 像个人页那样打开资料页 (extra userId) */
    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class);
        intent.putExtra("userId", String.valueOf(userId));
        app.launch(intent);
        // The page handed back is whatever settle returns after the wait, not the result of
        // launch, so callers work with the activity that is on top once loading has run.
        return app.settle(500);
    }

    /** 点资料页的一行, 在打开的选择页里点 text 那一行 (saveId 不为 0 时再点保存), 结果交回资料页 */
    private void choose(Activity info, int rowId, int listId, String text, int saveId) {
        info.findViewById(rowId).performClick();
        // The picker is whatever activity is on top after the row tap; if the row opened nothing,
        // the lookups below would run on the profile page itself.
        Activity picker = app.settle(300);
        ListView list = (ListView) picker.findViewById(listId);
        // Only children currently laid out are searched, so the wanted entry must be on screen;
        // the loop does not stop at a match, so every visible row containing text gets clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.textView(list.getChildAt(i), text) != null) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Pickers that apply a choice on tap are called with saveId 0; the skill picker is called
        // with title_right_rl and needs that button pressed before it has a result.
        if (saveId != 0) {
            picker.findViewById(saveId).performClick();
        }
        app.settle(300);
        // deliverResult hands the picker's result to the profile page; without it the profile row
        // would keep showing its old value.
        app.deliverResult(picker);
    }

    @Test
    public void editsProfileWithPickersAndSaves() {
        Activity info = open();
        EditText name = (EditText) info.findViewById(R.id.personal_info_name_et);
        assertEquals("王五", name.getText().toString());
        assertEquals("大二", ((TextView) info.findViewById(R.id.info_grade_content)).getText().toString());

        // The new name only sits in the text box; nothing reaches the server until the title-bar
        // save, and fingerSized first checks the gender label is big enough to tap.
        name.setText("王小五");
        View root = info.getWindow().getDecorView();
        assertTrue(AppRunner.fingerSized(AppRunner.textView(root, "女")));
        AppRunner.tapLabel(root, "女");
        choose(info, R.id.personal_info_grade, R.id.grade_list, "大三", 0);
        choose(info, R.id.personal_info_ability, R.id.skill_list, "iOS", R.id.title_right_rl);
        choose(info, R.id.personal_info_situation, R.id.situation_list, "寻找项目", 0);
        choose(info, R.id.personal_info_profession, R.id.field_list, "教育", 0);
        // Checking the skill row before saving shows deliverResult already updated the profile
        // page.
        assertEquals("iOS", ((TextView) info.findViewById(R.id.info_ability_content)).getText().toString());
        // One save sends every field; the stored record must then hold, for example, the code
        // "102" for the iOS choice and sex "1" for the tapped gender label.
        info.findViewById(R.id.title_right_rl).performClick();
        app.settle(500);

        JSONObject u = BackendServer.store().users.get(userId);
        assertEquals("王小五", u.getString("name"));
        assertEquals("1", u.getString("sex"));
        assertEquals("大三", u.getString("grade"));
        assertEquals("102", u.getString("skills"));
        assertEquals(1, u.getIntValue("conditionId"));
        assertEquals("教育", u.getString("profession"));
        // schoolId is expected to be 1 even though the school box was never touched in this test.
        assertEquals(1, u.getIntValue("schoolId"));
        assertEquals(true, info.isFinishing());
    }

    /** 学校框里打上学校全名, 不点下拉的提示就保存: 存的是打的学校 */
    @Test
    public void typedSchoolIsSaved() {
        Activity info = open();
        ((EditText) info.findViewById(R.id.info_school_actv)).setText("清华大学");
        // The full school name is typed without picking a suggestion, then saved directly.
        info.findViewById(R.id.title_right_rl).performClick();
        app.settle(500);

        // The typed name alone must change the stored schoolId to 2, away from the 1 the first
        // test keeps.
        assertEquals(2, BackendServer.store().users.get(userId).getIntValue("schoolId"));
    }

    /** 换头像: 从相册选一张, 裁剪, 上传并绑定到用户, 资料页显示新头像 */
    @Test
    public void clipsAndUploadsAvatar() {
        Activity info = open();
        // Tapping the avatar opens a popup whose albums entry starts the gallery pick; the test
        // answers that pick itself with RESULT_OK and a file Uri for a picture written by
        // putPicture.
        info.findViewById(R.id.personal_info_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albums).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        String path = AppRunner.putPicture("head");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Activity clip = app.settle(300);
        // The picked picture must go through ClipActivity; clipping and then deliverResult return
        // the cropped image to the profile page.
        assertEquals(ClipActivity.class, clip.getClass());
        clip.findViewById(R.id.id_action_clip).performClick();
        app.settle(500);
        app.deliverResult(clip);
        app.settle(1000);

        JSONObject u = BackendServer.store().users.get(userId);
        // The stored headPic path starts with /upload/, the bytes exist under that path, the local
        // UserDAO holds the same path, and the header ImageView has a drawable.
        assertTrue(u.getString("headPic").startsWith("/upload/"));
        assertNotNull(BackendServer.store().fileBytes(u.getString("headPic")));
        assertEquals(u.getString("headPic"), new UserDAO(info).getHeadPic(String.valueOf(userId)));
        assertNotNull(((ImageView) info.findViewById(R.id.personal_info_head_icon)).getDrawable());
    }

    /** 姓名空着 (只有空格) 不保存 */
    @Test
    public void blankNameIsNotSaved() {
        Activity info = open();
        ((EditText) info.findViewById(R.id.personal_info_name_et)).setText("  ");
        // Two spaces count as blank, so the whitespace-only name is refused with a toast, the
        // stored name stays the one from sign-in, and the page stays open.
        info.findViewById(R.id.title_right_rl).performClick();
        app.settle(300);

        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("王五", BackendServer.store().users.get(userId).getString("name"));
        assertFalse(info.isFinishing());
    }

    /** 技能最多三个: 已有三个时点第四个不选上, 保存的还是原来三个 */
    @Test
    public void abilityPickerKeepsAtMostThree() {
        // Three skill codes are written to the server record before the page opens, and the page
        // shows them as three names joined by commas.
        BackendServer.store().users.get(userId).put("skills", "101,102,103");
        Activity info = open();
        assertEquals("Android,iOS,Java后端", ((TextView) info.findViewById(R.id.info_ability_content)).getText().toString());
        // Picking a fourth skill and saving must leave both the profile row and the stored code
        // list unchanged.
        choose(info, R.id.personal_info_ability, R.id.skill_list, "前端", R.id.title_right_rl);

        assertEquals("Android,iOS,Java后端", ((TextView) info.findViewById(R.id.info_ability_content)).getText().toString());
        assertEquals("101,102,103", BackendServer.store().users.get(userId).getString("skills"));
    }
}
