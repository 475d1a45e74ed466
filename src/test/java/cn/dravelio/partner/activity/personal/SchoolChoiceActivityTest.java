/*
 * Launches the school picker on its own with a signed-in old session, types part of a school name
 * into its autocomplete field and checks the result it finishes with.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;

/** 发布、修改项目时选学校 (PublishProjectActivity 以 startActivityForResult 打开): 学校列表来自 school_appList.do */
@RunWith(RobolectricTestRunner.class)
public class SchoolChoiceActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        // A signed-in old session is set up before the picker opens, and the school list it shows
        // comes from the freshly reset backend.
        OldSession.signIn(OldSession.user("13800000001", "张三", 1, "201", 1));
    }

    @Test
    public void typedSchoolIsReturned() {
        AppRunner app = new AppRunner();
        Activity choice = app.launch(SchoolChoiceActivity.class);
        app.settle(300);
        // Only "复旦" is typed, so the asserted full name "复旦大学" has to come from the suggestion
        // picked from the backend list.
        OldSession.choose(app, (AutoCompleteTextView) choice.findViewById(R.id.school_choice_actv), "复旦");
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        assertEquals("复旦大学", shadowOf(choice).getResultIntent().getStringExtra("schoolName"));
    }
}
