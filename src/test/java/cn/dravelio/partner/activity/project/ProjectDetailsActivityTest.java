/*
 * Drives the older project detail screen under Robolectric against the BackendServer store. setUp
 * seeds a viewer signed in through OldSession and a second user who owns one project. open()
 * launches the page with the viewer, project and owner as extras. Each test taps views, then
 * checks both the screen and the store's collections: likes and collects as strings of the form
 * "project:<projectId>:<userId>", comments in store.replies and reports in store.reports. Menu
 * items live in the popup that the title-bar button opens, so the tests reopen it through
 * title_right_rl before using an item again. Every action whose outcome is asserted is followed by
 * app.settle.
 */
package cn.dravelio.partner.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.wxapi.WXEntryActivity;

/** 旧版项目详情: 赞, 收藏和取消收藏, 评论和回复, 举报, 分享, 看图 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailsActivityTest {

    /**
     * The same Store object the page's requests act on; assertions read it directly instead of
     * going through the UI.
     */
    private Store store;
    /**
     * Id of the viewer from OldSession.signIn; sent as the userId extra.
     */
    private int me;
    /**
     * Id sent as the targetId extra; ownerTakesTheProjectDown sets it to me before opening, which
     * makes the viewer and the owner the same user.
     */
    private int owner;
    /**
     * Project id from OldSession.project; open() widens it to long for the projectId extra.
     */
    private int project;

    @Before
    public void setUp() {
        // The store is fetched only after start and reset, and each test seeds and inspects that
        // object.
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = OldSession.signIn("13800000001", "张三");
        // The owner is added straight into the store rather than through OldSession.signIn, so the
        // session set up on the line before is not replaced.
        owner = store.addUser("13800000002", "x", "李四");
        // The title given here is the text the tests look for on the page and in the owner's menu
        // flow.
        project = OldSession.project(owner, "校园二手书", "北京大学", "互联网", "1");
    }

    /** 像首页的项目列表那样打开 */
    private Activity open(AppRunner app) {
        // projectId goes as a long while userId and targetId go as strings; keep these types when
        // adding or changing extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        intent.putExtra("projectId", (long) project);
        intent.putExtra("targetId", String.valueOf(owner));
        Activity page = app.launch(intent);
        // Callers get the page only after the details request has had time to finish, so their
        // first assertions see loaded data.
        app.settle(1000);
        return page;
    }

    /** 点写着 label 的那块 (字所在的可点的布局) */

    private static View menuItem(int id) {
        // Reads the content view of the most recently shown popup, so it finds an item only after
        // the title-bar menu has been opened; findViewById gives null for an id that popup doesn't
        // hold.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * The input box is looked up in the latest popup, so a label tap or a comment-row tap that
     * opens the input must come before the call.
     */
    private static void send(AppRunner app, String text) {
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.input_comments)).setText(text);
        input.findViewById(R.id.click_comments).performClick();
        // Waiting here lets replyWith find the new reply in the store and lets visibleTexts show
        // it.
        app.settle(1000);
    }

    /**
     * A fresh project has no praises, so one tap must make the counter read "1" and add exactly
     * this viewer's like key.
     */
    @Test
    public void praisesAndCollectsAndUncollects() {
        AppRunner app = new AppRunner();
        Activity page = open(app);
        assertTrue(AppRunner.visibleTexts(page).contains("校园二手书"));

        AppRunner.tapLabel(page.getWindow().getDecorView(), "赞");
        app.settle(1000);
        assertTrue(store.likes.contains("project:" + project + ":" + me));
        assertEquals("1", ((TextView) page.findViewById(R.id.project_details_praise_count)).getText().toString());

        // The first menu opening offers collect; after collecting, the reopened menu must read
        // "取消收藏", and tapping the same collect_rl item then removes the key again.
        page.findViewById(R.id.title_right_rl).performClick();
        menuItem(R.id.collect_rl).performClick();
        app.settle(1000);
        assertTrue(store.collects.contains("project:" + project + ":" + me));
        page.findViewById(R.id.title_right_rl).performClick();
        assertEquals("取消收藏", ((TextView) menuItem(R.id.collect_tv)).getText().toString());
        menuItem(R.id.collect_rl).performClick();
        app.settle(1000);
        assertFalse(store.collects.contains("project:" + project + ":" + me));
    }

    /**
     * The store gets the collect key and a project state of 5 before the page opens; 5 is the
     * state ownerTakesTheProjectDown asserts after taking a project down. The page must neither
     * finish nor hide the title for this collector.
     */
    @Test
    public void collectorOpensItAfterTheOwnerTookItDown() {
        store.collects.add("project:" + project + ":" + me);
        store.setProjectState(project, 5);
        AppRunner app = new AppRunner();
        Activity page = open(app);
        assertFalse(page.isFinishing());
        assertTrue(AppRunner.visibleTexts(page).contains("校园二手书"));
    }

    /**
     * Scans every stored reply and returns the first whose content equals the text, or null when
     * none does. Callers call getIntValue on the result directly, so a missing reply fails with a
     * NullPointerException. The null-safe equals order lets replies without a content key be
     * skipped.
     */
    private JSONObject replyWith(String content) {
        for (JSONObject r : store.replies.values()) {
            if (content.equals(r.getString("content"))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void commentsAndRepliesToAComment() {
        // other is a third user who only authors the seeded comment, so its id can be checked as
        // the reply target later.
        int other = store.addUser("13800000003", "x", "王五");
        JSONObject theirs = new JSONObject();
        // The id is also the map key, and ownerId holds the project id rather than a user id. A
        // publishTime one minute back makes the comment older than anything the test sends.
        theirs.put("id", 99);
        theirs.put("kind", "project");
        theirs.put("ownerId", project);
        theirs.put("sourceId", other);
        theirs.put("content", "有意思");
        theirs.put("publishTime", System.currentTimeMillis() - 60000);
        store.replies.put(99, theirs);
        AppRunner app = new AppRunner();
        Activity page = open(app);
        assertTrue(AppRunner.visibleTexts(page).contains("有意思"));

        // Tapping the comment label opens the popup input that send() fills; with no row tapped,
        // the reply's sourceId must be the viewer.
        AppRunner.tapLabel(page.getWindow().getDecorView(), "评论");
        send(app, "想加入");
        assertEquals(me, replyWith("想加入").getIntValue("sourceId"));
        assertTrue(AppRunner.visibleTexts(page).contains("想加入"));

        // 点别人的评论回复他
        ListView comments = (ListView) page.findViewById(R.id.commentsList);
        // The assertion that follows requires the first visible row to still be the seeded comment
        // by other after the viewer's own comment was added.
        comments.getChildAt(0).performClick();
        send(app, "欢迎");
        assertEquals(other, replyWith("欢迎").getIntValue("targetId"));
        // Three comments in total: the seeded one, "想加入" and the reply "欢迎".
        assertEquals("3", ((TextView) page.findViewById(R.id.project_details_comments_count)).getText().toString());
    }

    /**
     * inform_rl in a visitor's menu opens ProjectInformActivity. settle returns the activity now
     * in front, which is checked by class.
     */
    @Test
    public void reportsTheProjectWithAReason() {
        AppRunner app = new AppRunner();
        Activity page = open(app);
        page.findViewById(R.id.title_right_rl).performClick();
        menuItem(R.id.inform_rl).performClick();
        Activity inform = app.settle(500);
        assertEquals(ProjectInformActivity.class, inform.getClass());

        // Item index 1 of inform_list must produce the cause "色情低俗"; the title-bar button submits,
        // and the page then finishes.
        shadowOf((ListView) inform.findViewById(R.id.inform_list)).performItemClick(1);
        inform.findViewById(R.id.title_right_rl).performClick();
        app.settle(1000);
        assertTrue(inform.isFinishing());
        // The test creates only one report, so index 0 is the one just sent; targetId holds the
        // project id.
        JSONObject report = store.reports.get(0);
        assertEquals(project, report.getIntValue("targetId"));
        assertEquals("色情低俗", report.getString("cause"));
    }

    @Test
    public void sharesAndShowsThePictures() {
        // Attaches a picture with file id 1; the image viewer's first url must end in that id
        // followed by ".jpg".
        OldSession.picture(project, 1);
        AppRunner app = new AppRunner();
        Activity page = open(app);
        page.findViewById(R.id.title_right_rl).performClick();
        menuItem(R.id.share_rl).performClick();
        // getNextStartedActivity pops started intents in order, so the share intent is taken
        // before the image tap and the later call returns the image-browser intent.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries projectId as a string, although the page itself received it as
        // a long.
        assertEquals(String.valueOf(project), share.getStringExtra("projectId"));

        page.findViewById(R.id.ImageView01).performClick();
        Intent picture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageBrownActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://www.app-host.example/service/upload/1.jpg", picture.getStringArrayExtra("url")[0]);
    }

    @Test
    public void ownerTakesTheProjectDown() {
        // Both assignments come before open(), so the extras carry the viewer as userId and
        // targetId, which gives the owner's menu.
        owner = me;
        project = OldSession.project(me, "我的项目", "北京大学", "互联网", "1");
        AppRunner app = new AppRunner();
        Activity page = open(app);
        page.findViewById(R.id.title_right_rl).performClick();
        // For the owner, the collect slot reads "下架"; tapping it must set state 5 in the store.
        assertEquals("下架", ((TextView) menuItem(R.id.collect_tv)).getText().toString());
        menuItem(R.id.collect_rl).performClick();
        app.settle(1000);
        assertEquals(5, store.projects.get(project).getIntValue("state"));
        // The same latest popup is read again without reopening the menu; its label must now read
        // "已过期".
        assertEquals("已过期", ((TextView) menuItem(R.id.collect_tv)).getText().toString());
    }
}
