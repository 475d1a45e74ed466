/*
 * Drives the salon detail screen under Robolectric against the in-process backend. Each test
 * resets the backend, signs a user in, opens salon 1 with the salon and user ids as String extras,
 * and settles the app before checking the screen. One test likes and comments, then checks both
 * the counters on screen and what the backend store recorded. The other taps like twice before any
 * reply and checks that the count only goes up by one.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 沙龙详情: 点赞、评论 (评论数跟着加一) */
@RunWith(RobolectricTestRunner.class)
public class SharonDetailActivityTest {

    private AppRunner app;
    private int me;

    @Before
    public void setUp() {
        // Start then reset, so each test begins from the store's reset state whatever earlier
        // tests left in it.
        BackendServer.start();
        BackendServer.reset();
        // The returned user id is reused as the userId extra and inside the like key checked
        // below.
        me = OldSession.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 像沙龙列表那样打开 1 号沙龙 */
    private Activity openSalon() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharonDetailActivity.class);
        intent.putExtra("sharonId", "1");
        // Both ids go in as String extras, which is why the int id is turned into text with + "".
        intent.putExtra("userId", me + "");
        Activity a = app.launch(intent);
        app.settle(500);
        return a;
    }

    @Test
    public void praiseAndComment() {
        Activity a = openSalon();
        assertEquals("校园创业沙龙: 从想法到团队", text(a, R.id.sharon_detail_title));
        assertEquals("北京大学创业中心", text(a, R.id.sharon_address_tv));
        assertEquals("0", text(a, R.id.sharon_prise_num));

        // The like button is found by its label; after settling, the counter goes from 0 to 1 and
        // the store holds a key "salon:1:" plus the user id, e.g. user 7 gives "salon:1:7".
        AppRunner.icon(a.getWindow().getDecorView(), "赞").performClick();
        app.settle(500);
        assertEquals("1", text(a, R.id.sharon_prise_num));
        assertTrue(BackendServer.store().likes.contains("salon:1:" + me));

        AppRunner.icon(a.getWindow().getDecorView(), "评论").performClick();
        // The comment box lives in a popup window, so its views come from Robolectric's latest
        // popup rather than from the activity.
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.input_comments)).setText("我报名");
        input.findViewById(R.id.click_comments).performClick();
        app.settle(500);
        assertEquals("1", text(a, R.id.sharon_comment_num));
        ListView replies = (ListView) a.findViewById(R.id.sharon_reply_lv);
        assertEquals(1, replies.getAdapter().getCount());
        assertTrue(AppRunner.visibleTexts(replies.getAdapter().getView(0, null, replies)).contains("我报名"));
        // With exactly one reply posted, the first value in the replies map is that reply, and its
        // kind must be "salon".
        assertEquals("salon", BackendServer.store().replies.values().iterator().next().getString("kind"));
    }

    /** 回复到来前连点两下赞: 只赞一次, 赞数是 1 */
    @Test
    public void quickDoubleTapPraisesOnce() {
        Activity a = openSalon();
        View praise = AppRunner.icon(a.getWindow().getDecorView(), "赞");
        // No settle between the clicks, so the second tap lands before the first request's reply
        // is handled; the screen must ignore it, leaving a count of 1.
        praise.performClick();
        praise.performClick();
        app.settle(500);
        assertEquals("1", text(a, R.id.sharon_prise_num));
    }
}
