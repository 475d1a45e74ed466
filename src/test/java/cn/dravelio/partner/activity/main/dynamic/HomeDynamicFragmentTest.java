/*
 * Drives the home screen's feed tab against an in-process backend. Each test seeds topics, replies
 * or projects through MainSeed or the backend store, then opens the feed with openFeed. It acts on
 * the views and checks both what is shown and what the backend store recorded. setUp restarts and
 * resets the backend before every test and signs in two users. After each click that starts a
 * request or a screen change, app.settle runs so the pending work finishes before the assertions.
 */
package cn.dravelio.partner.activity.main.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainSeed;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;

/** 首页的动态页: 列表、点赞、打开详情 */
@RunWith(RobolectricTestRunner.class)
public class HomeDynamicFragmentTest {

    private AppRunner app;
    private int me;
    private int other;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        // The other user signs in first and me signs in last. The tests expect likes and posts to
        // be recorded under me, so the later sign-in is the user the app acts as.
        other = AppRunner.signIn("13800000002", "李四");
        me = AppRunner.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    /** 首页点标题"动态" */
    private Activity openFeed() {
        // openFeed launches HomeActivity, waits, clicks the action bar's right title to switch to
        // the feed, and waits longer for the list to load. It returns the home activity because
        // the feed views live inside it.
        Activity home = app.launch(HomeActivity.class);
        app.settle(500);
        home.findViewById(R.id.main_home_main_actionbar_partner_right).performClick();
        app.settle(1500);
        return home;
    }

    @Test
    public void feedListsTopicsAndLikeCounts() {
        // With only one topic in a freshly reset store, its row sits at adapter position 0.
        int topic = MainSeed.topic(other, "周末一起去创业大赛吗");
        Activity home = openFeed();
        assertTrue(AppRunner.visibleTexts(home).contains("周末一起去创业大赛吗"));
        assertTrue(AppRunner.visibleTexts(home).contains("文明发言，共建友好社区"));

        RecyclerView list = home.findViewById(R.id.main_home_fragment_dynamic_listview);
        // On a fresh store the like counter starts at "0". One click must show the toast, raise
        // the counter to "1" and add a key built as "topic:" + topic id + ":" + user id. For
        // example, topic 3 liked by user 2 gives "topic:3:2".
        TextView like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dynamic_detail_like);
        assertEquals("0", like.getText().toString());
        like.performClick();
        app.settle(500);
        assertEquals("点赞成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", like.getText().toString());
        assertTrue(BackendServer.store().likes.contains("topic:" + topic + ":" + me));
    }

    @Test
    public void rowOpensDetailWithReplies() {
        int topic = MainSeed.topic(other, "招一个前端");
        // Seeds one reply so the detail page has a reply row to show next to the topic text.
        MainSeed.reply(topic, other, 0, "有意者私聊");
        Activity home = openFeed();
        RecyclerView list = home.findViewById(R.id.main_home_fragment_dynamic_listview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = app.settle(1500);
        assertEquals(DynamicDetailActivity.class, detail.getClass());
        // The detail activity receives the topic id as a String extra named "id", so the int is
        // converted before it is compared.
        assertEquals(String.valueOf(topic), detail.getIntent().getStringExtra("id"));
        assertTrue(AppRunner.visibleTexts(detail).contains("招一个前端"));
        assertTrue(AppRunner.visibleTexts(detail).contains("有意者私聊"));
    }

    @Test
    public void sharedProjectCardOpensTheProject() {
        int project = MainSeed.project(other, "校园二手书", 2, 1, false);
        int topic = MainSeed.topic(other, "推荐这个项目");
        // Setting type 1 and variableId directly on the stored topic turns its feed row into a
        // project card labelled "#项目分享" that shows the project's name.
        BackendServer.store().topics.get(topic).put("type", 1);
        BackendServer.store().topics.get(topic).put("variableId", project);
        Activity home = openFeed();
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.contains("#项目分享"));
        assertTrue(texts.contains("校园二手书"));
        RecyclerView list = home.findViewById(R.id.main_home_fragment_dynamic_listview);
        // The click goes to the card view inside the row, not to the row itself. It must open
        // ProjectDetailActivity with the project id as a String "projectId" extra.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dynamic_detail_type1).performClick();
        Activity detail = app.settle(500);
        assertEquals(ProjectDetailActivity.class, detail.getClass());
        assertEquals(String.valueOf(project), detail.getIntent().getStringExtra("projectId"));
    }

    @Test
    public void publishWithPictureGoesToTopOfFeed() throws Exception {
        MainSeed.topic(other, "旧的动态");
        // Writes a 40x30 JPEG into the public Pictures directory so the picture picker has at
        // least one image to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "team.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity home = openFeed();
        home.findViewById(R.id.main_home_main_actionbar_publish_dynamic).performClick();
        Activity publish = app.settle(500);
        assertEquals(DynamicPublishActivity.class, publish.getClass());
        // Closes the tips dialog shown on entering the publish screen by pressing its enter
        // button, before the form is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_enter).performClick();

        publish.findViewById(R.id.dynamic_publish_img0).performClick();
        Activity picker = app.settle(500);
        // findGrid walks the picker's decor view to find its GridView.
        GridView grid = findGrid(picker.getWindow().getDecorView());
        grid.performItemClick(null, 1, 1); // 0 是拍照
        // After one picture is picked, the second image slot img1 must become visible.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.dynamic_publish_img1).getVisibility());
        // 长按已选的图只问是否删除, 不再同时去选图
        assertEquals(publish, app.longPress(publish.findViewById(R.id.dynamic_publish_img0)));
        // Dismissing the delete question keeps the picked picture, so the post still carries one
        // image.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) publish.findViewById(R.id.dynamic_publish_editText)).setText("我们的团队照");
        publish.findViewById(R.id.dynamic_publish_save).performClick();
        app.settle(2000);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // The loop leaves topic set to the last value in the store's topics map. The test takes
        // that to be the new post, which depends on the map's iteration order putting the newest
        // topic last.
        JSONObject topic = null;
        for (JSONObject t : BackendServer.store().topics.values()) {
            topic = t;
        }
        assertEquals("我们的团队照", topic.getString("content"));
        assertEquals(me, topic.getIntValue("userId"));
        // imgIds is a comma-separated list, so one picked picture gives one element.
        assertEquals(1, topic.getString("imgIds").split(",").length);

        // Hands the publish activity's result back to home. Home must then put the new post at
        // position 0, above the older seeded topic.
        app.deliverResult(publish);
        RecyclerView list = home.findViewById(R.id.main_home_fragment_dynamic_listview);
        app.settle(300);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dynamic_detail_content);
        assertEquals("我们的团队照", first.getText().toString());
    }

    @Test
    public void commentNoticeOpensReplyToCommenter() {
        int topic = MainSeed.topic(me, "找队友");
        // A reply from the other user on my topic creates a comment notice for me, and pushNotices
        // then delivers it.
        MainSeed.post("topic/reply.app", "sourceId=" + other + "&targetId=0&topicId=" + topic + "&content=我想加入");
        MainSeed.pushNotices(me);
        Activity home = openFeed();
        TextView notice = home.findViewById(R.id.main_home_fragment_dynamic_message_notic);
        assertEquals("您有1条新通知", notice.getText().toString());
        notice.performClick();
        Activity notices = app.settle(500);
        assertEquals(DynamicNoticeActivity.class, notices.getClass());
        assertTrue(AppRunner.visibleTexts(notices).contains("我想加入"));
        ListView list = notices.findViewById(R.id.main_home_fragment_dynamic_notic_listview);
        // 长按只问是否删除通知, 不再同时打开动态
        assertEquals(notices, app.longPress(list.getChildAt(0)));
        ShadowDialog.getLatestDialog().dismiss();
        list.getChildAt(0).performClick();
        Activity detail = app.settle(1500);
        assertEquals(DynamicDetailActivity.class, detail.getClass());
        // Clicking the notice opens the topic detail already set to reply to the commenter, which
        // shows in the comment field's hint.
        assertEquals("回复李四：", ((EditText) detail.findViewById(R.id.comment_content)).getHint().toString());
    }

    /**
     * Searches depth-first and returns the first GridView in pre-order, or null when the tree has
     * none. A null result would make the performItemClick call in the test throw a
     * NullPointerException.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
