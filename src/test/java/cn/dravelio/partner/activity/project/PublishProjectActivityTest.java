/*
 * Exercises the older publish form and the owner's edit path from the older detail page. Tests
 * fill EditTexts with type(), choose options in popups read through popup(), and add pictures by
 * queueing one with AppRunner.putPicture and returning it with app.pickFirstPicture. Submitting is
 * the title-bar right button, after which the project is read from store.projects and uploads from
 * store.files. Two tests cover forms that must not finish: backing out after typing only a title
 * raises an exit dialog, and a user whose accountState is set to "204" gets no stored project and
 * no toast.
 */
package cn.dravelio.partner.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;

/** 旧版发布项目 (带图) 和主人在项目详情里修改项目 */
@RunWith(RobolectricTestRunner.class)
public class PublishProjectActivityTest {

    /**
     * The Store object the form's requests write into; read directly by the assertions.
     */
    private Store store;
    /**
     * Id of the user signed in through OldSession; used for the userId and targetId extras.
     */
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = OldSession.signIn("13800000001", "张三");
    }

    /**
     * Casts the found view to EditText, so passing the id of any other kind of view throws
     * ClassCastException.
     */
    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Reads the latest popup on each call, so after a new popup opens, later calls see the new
     * one.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void publishesAPersonalProjectWithAPicture() {
        AppRunner app = new AppRunner();
        // 像首页项目页的发布按钮那样打开
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishProjectActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        // The school is passed as a name; the saved project must carry schoolId 1 for it.
        intent.putExtra("school_name", "北京大学");
        Activity form = app.launch(intent);
        app.settle(1000);
        type(form, R.id.project_title_edittext, "校园二手书");
        View root = form.getWindow().getDecorView();
        // The type chosen here is saved as the string "0", which is asserted below.
        AppRunner.tapLabel(root, "寻求指导");
        // 用户先点过输入框 (选领域时要收起键盘)
        View title = form.findViewById(R.id.project_title_edittext);
        // Both calls are made so the title is focused on the view and is also what the activity
        // reports as its current focus when the field picker opens.
        title.requestFocusFromTouch();
        shadowOf(form).setCurrentFocus(title);
        AppRunner.tapLabel(root, "请选择领域");
        app.settle(100);
        // 白底的下拉列表, 点得中的选项
        assertNotNull(popup().getBackground());
        assertTrue(AppRunner.fingerSized(AppRunner.textView(popup(), "教育")));
        AppRunner.tapLabel(popup(), "教育");
        type(form, R.id.request, "找一个技术合伙人");
        type(form, R.id.introduction, "让旧书流动起来");
        // The queued picture is what the album pick returns. The first "添加图片" tap is cancelled to
        // check that the popup closes, and the second goes to the album.
        AppRunner.putPicture("books");
        AppRunner.tapLabel(root, "添加图片");
        AppRunner.tapLabel(popup(), "取消");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        AppRunner.tapLabel(root, "添加图片");
        AppRunner.textView(popup(), "从相册选择").performClick();
        app.settle(300);
        app.pickFirstPicture();

        // Submitting waits longer than other steps because the picture upload and the publish
        // request both have to finish.
        form.findViewById(R.id.title_right_rl).performClick();
        app.settle(1500);
        assertTrue(form.isFinishing());
        // The store holds only this project, so the first value is the one just published; state 0
        // is what a new project is saved with.
        JSONObject p = store.projects.values().iterator().next();
        assertEquals("校园二手书", p.getString("title"));
        assertEquals("0", p.getString("type"));
        assertEquals(2, p.getIntValue("fieldId"));
        assertEquals(1, p.getIntValue("schoolId"));
        assertEquals("找一个技术合伙人", p.getString("words"));
        assertEquals("让旧书流动起来", p.getString("introduction"));
        assertEquals(0, p.getIntValue("state"));
        // One upload gives one file, and imgIds is that file's key as a string with no separator.
        assertEquals(1, store.files.size());
        assertEquals(store.files.keySet().iterator().next().toString(), p.getString("imgIds"));
    }

    @Test
    public void ownerEditsTheProjectFromItsDetailPage() {
        // The seeded picture has file id 900, which must stay first in imgIds after editing.
        int project = OldSession.project(me, "旧标题", "北京大学", "互联网", "1");
        OldSession.picture(project, 900);
        AppRunner app = new AppRunner();
        // 像我的项目那样打开自己的项目
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        // targetId equal to userId gives the owner's menu, in which inform_rl opens
        // EditProjectActivity instead of a report page.
        intent.putExtra("targetId", String.valueOf(me));
        intent.putExtra("projectId", (long) project);
        Activity page = app.launch(intent);
        app.settle(1000);
        page.findViewById(R.id.title_right_rl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.inform_rl).performClick();
        Activity form = app.settle(1000);
        assertEquals(EditProjectActivity.class, form.getClass());
        // The request field must come prefilled with the seeded project's request text.
        assertEquals("旧标题的需求", ((EditText) form.findViewById(R.id.request)).getText().toString());

        GridView pictures = (GridView) form.findViewById(R.id.noScrollgridview);
        // The grid starts with the one seeded picture; after picking, resume triggers the upload,
        // and the grid must then hold 2.
        assertEquals(1, pictures.getAdapter().getCount());
        // 再从相册加一张: 回到编辑页时上传
        AppRunner.putPicture("books");
        AppRunner.tapLabel(form.getWindow().getDecorView(), "添加图片");
        AppRunner.textView(popup(), "从相册选择").performClick();
        app.settle(300);
        app.pickFirstPicture();
        app.resume(form);
        app.settle(1000);
        assertEquals(2, pictures.getAdapter().getCount());

        type(form, R.id.project_title_edittext, "新标题");
        form.findViewById(R.id.title_right_rl).performClick();
        app.settle(1500);
        assertTrue(form.isFinishing());
        // Submitting the edit must finish both the form and the detail page that opened it.
        assertTrue(page.isFinishing());
        JSONObject p = store.projects.get(project);
        assertEquals("新标题", p.getString("title"));
        // fieldId is 1-based into the "fields" lookup array, so the index is fieldId - 1; a
        // fieldId of 1 reads entry 0, which must still be "互联网" because the field was not changed.
        assertEquals("互联网", store.lookups.getJSONArray("fields").getJSONObject(p.getIntValue("fieldId") - 1).getString("name"));
        assertEquals(0, p.getIntValue("state"));
        // Existing ids come first, then new uploads, joined by commas: seeded 900 followed by the
        // new file 1 gives "900,1".
        assertEquals("900,1", p.getString("imgIds"));
    }

    @Test
    public void leavingWithOnlyATitleAsksFirst() {
        AppRunner app = new AppRunner();
        // Launched with no extras, unlike the first test, because only the back-out dialog is
        // checked.
        Activity form = app.launch(PublishProjectActivity.class);
        app.settle(1000);
        type(form, R.id.project_title_edittext, "校园二手书");
        // The left title button with a title typed must keep the form open and show a dialog
        // containing "退出".
        form.findViewById(R.id.title_left_rl).performClick();
        assertFalse(form.isFinishing());
        assertTrue(AppRunner.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("退出"));
    }

    @Test
    public void refusedPublishSaysNothingWasSubmitted() {
        // accountState is changed on the store's user record before the form opens; the test then
        // expects the publish to be refused.
        store.users.get(me).put("accountState", "204");
        AppRunner app = new AppRunner();
        Activity form = app.launch(PublishProjectActivity.class);
        app.settle(1000);
        type(form, R.id.project_title_edittext, "校园二手书");
        ((TextView) form.findViewById(R.id.project_publish_profession_tv)).setText("教育");
        type(form, R.id.request, "找一个技术合伙人");
        type(form, R.id.introduction, "让旧书流动起来");
        form.findViewById(R.id.title_right_rl).performClick();
        app.settle(1000);
        // A refused publish keeps the form open, stores no project and shows no toast at all.
        assertFalse(form.isFinishing());
        assertTrue(store.projects.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }
}
