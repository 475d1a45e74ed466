/*
 * Tests the older experience screens: the user's own list with add, edit and long-press delete,
 * the read-only view of someone else's, and refusal of an incomplete entry. experience seeds
 * store.experiences directly. open launches a screen with the owner id as a String extra.
 * newExperience taps the add row and fills the editor's text fields. Saved changes travel back by
 * deliverResult: the time picker's result goes to the editor, then the editor's result goes to the
 * list, which then shows the change. Assertions read both the store and the visible texts.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 旧版的光辉岁月: 我的经历 (加、改、删) 和别人的经历 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceListActivityTest {

    private AppRunner app;
    private int userId;
    private Store store;

    @Before
    public void signIn() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        app = new AppRunner();
        userId = OldSession.signIn("13900000001", "王五");
    }

    /**
     * Ids start at 900 and grow with the map size, so the first call gives 900 and the second 901;
     * they stay unique only while nothing is removed between calls. The JSON is built by
     * concatenation, so agency and title must not contain quotes or backslashes; times and
     * description are fixed.
     */
    private int experience(int owner, String agency, String title) {
        int id = 900 + store.experiences.size();
        store.experiences.put(id, JSONObject.parseObject("{\"id\":" + id + ",\"userId\":" + owner + ",\"agency\":\""
                + agency + "\",\"title\":\"" + title + "\",\"startTime\":\"2012\",\"endTime\":\"至今\",\"description\":\"做产品\"}"));
        return id;
    }

    /** 像资料页那样打开 (extra userId) */
    private Activity open(Class<? extends Activity> screen, int owner) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("userId", String.valueOf(owner));
        app.launch(intent);
        return app.settle(500);
    }

    private void fill(Activity editor, int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    /** 在经历列表点 添加经历, 在打开的编辑页填好团队、职位和描述, 返回编辑页 */
    private Activity newExperience(Activity list) {
        // The add row is found by its label text, not by id.
        AppRunner.tapLabel(list.getWindow().getDecorView(), "添加经历");
        Activity editor = app.settle(300);
        fill(editor, R.id.experience_team_et, "青橙工作室");
        fill(editor, R.id.experience_work_et, "前端");
        fill(editor, R.id.my_description_et, "做小程序");
        return editor;
    }

    @Test
    public void addsExperienceWithTimePicker() {
        Activity list = open(ExperienceListActivity.class, userId);
        Activity editor = newExperience(list);
        // Confirming the picker without changing anything returns its default range, which shows
        // as 2010-2010 once the result is delivered to the editor.
        editor.findViewById(R.id.my_experience_time).performClick();
        Activity time = app.settle(300);
        time.findViewById(R.id.time_select_sure).performClick();
        app.deliverResult(time);
        assertEquals("2010-2010", ((TextView) editor.findViewById(R.id.experience_time_tv)).getText().toString());
        editor.findViewById(R.id.title_right_rl).performClick();
        app.settle(500);
        // Sends the editor's result to the list so it refreshes with the new entry.
        app.deliverResult(editor);
        app.settle(500);

        // The store was empty before, so its only value is the new experience.
        JSONObject e = store.experiences.values().iterator().next();
        assertEquals(userId, e.getIntValue("userId"));
        assertEquals("青橙工作室", e.getString("agency"));
        assertEquals("前端", e.getString("title"));
        assertTrue(AppRunner.visibleTexts(list).contains("青橙工作室"));
    }

    @Test
    public void editsExperience() {
        int id = experience(userId, "青橙工作室", "前端");
        Activity list = open(ExperienceListActivity.class, userId);
        ((View) AppRunner.textView(list.getWindow().getDecorView(), "青橙工作室").getParent().getParent()).performClick();
        // The click went to the row two parents above the team label; settle returns the editor it
        // opens.
        Activity editor = app.settle(300);
        // The editor must come pre-filled from the chosen entry.
        assertEquals("前端", ((EditText) editor.findViewById(R.id.experience_work_et)).getText().toString());
        fill(editor, R.id.experience_work_et, "技术负责人");
        editor.findViewById(R.id.title_right_rl).performClick();
        app.settle(500);
        app.deliverResult(editor);
        app.settle(500);

        // The same id now holds the new title, so the edit updated the entry in place rather than
        // adding a second one.
        assertEquals("技术负责人", store.experiences.get(id).getString("title"));
        assertTrue(AppRunner.visibleTexts(list).contains("技术负责人"));
    }

    @Test
    public void longPressDeletesExperience() {
        int id = experience(userId, "青橙工作室", "前端");
        Activity list = open(ExperienceListActivity.class, userId);
        ((View) AppRunner.textView(list.getWindow().getDecorView(), "青橙工作室").getParent().getParent()).performLongClick();
        // The long press shows a dialog whose delete row removes the entry.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_tv).performClick();
        app.settle(800);

        assertFalse(store.experiences.containsKey(id));
        assertFalse(AppRunner.visibleTexts(list).contains("青橙工作室"));
    }

    /** 合伙人详情页打开的别人的经历: 只读, 没有添加行 */
    @Test
    public void showsOthersExperiences() {
        // addUser returns the new user's id, used here as the owner of the seeded entry.
        int other = store.addUser("13900000002", "x", "李四");
        experience(other, "蓝海团队", "运营");
        experience(userId, "青橙工作室", "前端");
        // Opened for the other user; the signed-in user's entry, which is also seeded, must not
        // show.
        Activity others = open(OthersExperienceActivity.class, other);

        assertTrue(AppRunner.visibleTexts(others).contains("蓝海团队"));
        assertFalse(AppRunner.visibleTexts(others).contains("青橙工作室"));
        assertFalse(AppRunner.visibleTexts(others).contains("添加经历"));
    }

    /** 没选时间就保存: 提示填完整, 不发请求 */
    @Test
    public void incompleteExperienceIsNotSent() {
        Activity list = open(ExperienceListActivity.class, userId);
        Activity editor = newExperience(list);
        // Saved with no time chosen, while the text fields are filled.
        editor.findViewById(R.id.title_right_rl).performClick();
        app.settle(300);

        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(store.experiences.isEmpty());
        // The editor must stay open so the entry can still be completed.
        assertFalse(editor.isFinishing());
    }
}
