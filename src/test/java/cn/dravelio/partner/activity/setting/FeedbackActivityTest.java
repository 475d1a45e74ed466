/*
 * Exercises the feedback form. Choosing a type from a list, filling content and contact, and
 * sending stores one feedback record in the backend and finishes the activity. Sending without a
 * type shows a toast and stores nothing. setUp clears the backend, signs in and builds a fresh
 * AppRunner for each test.
 */
package cn.dravelio.partner.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 意见反馈: 选类型、写内容和联系方式、提交 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Recreated in setUp, so each test starts from a new runner.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        AppRunner.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    @Test
    public void feedbackIsSent() {
        Activity feedback = app.launch(FeedbackActivity.class);
        // Tapping the type row opens the list of type names read below.
        feedback.findViewById(R.id.feedback_type_layout).performClick();
        app.settle(300);
        ListView types = (ListView) feedback.findViewById(R.id.listview_listview);
        // Item position 1 with a null view and id 1 picks the second type in the list.
        types.performItemClick(null, 1, 1); // 功能建议
        app.settle(500);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望加夜间模式");
        ((EditText) feedback.findViewById(R.id.feedback_contact_way)).setText("qq 12345");
        feedback.findViewById(R.id.feedback_send).performClick();
        app.settle(1000);

        // Exactly one record shows that a single click sends once.
        assertEquals(1, BackendServer.store().feedbacks.size());
        JSONObject saved = BackendServer.store().feedbacks.get(0);
        assertEquals("功能建议", saved.getString("type"));
        assertEquals("希望加夜间模式", saved.getString("content"));
        assertEquals("qq 12345", saved.getString("contact"));
        // The activity closes itself after a successful send.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void typeMustBeChosen() {
        Activity feedback = app.launch(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望加夜间模式");
        // Content is filled but no type is chosen, so the send must stop before any request.
        feedback.findViewById(R.id.feedback_send).performClick();
        app.settle(500);
        assertEquals("请选择反馈类型!", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.store().feedbacks.isEmpty());
    }
}
