/*
 * Checks the gossip detail screen: commenting on the post, replying to someone else's comment,
 * praising a comment, and deleting one's own reply. setUp signs in two users with me last, clears
 * the firststart preferences so that no school counts as located, and has the other user post the
 * topic. open() passes isComments the way the list rows do, and rows() turns each laid-out row
 * into one line of visible text for whole-screen comparisons.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 八卦详情: 评论、回复评论、给评论点赞、删自己的评论 */
@RunWith(RobolectricTestRunner.class)
public class GossipDetailActivityTest {

    private AppRunner app;
    private int me;
    private int other;
    private int topic;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        other = OldSession.signIn("13800000002", "李四");
        me = OldSession.signIn("13800000001", "张三");
        // 首页还没定位过学校: 帖子都算来自 其他 学校
        RuntimeEnvironment.getApplication().getSharedPreferences("firststart", 0).edit().clear().commit();
        topic = OldSession.gossip(other, "北京大学", "图书馆今晚有讲座");
        app = new AppRunner();
    }

    /** 像列表行那样打开: isComments "1" 是点了评论, "0" 是点了帖子 */
    private Activity open(String isComments) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GossipDetailActivity.class);
        intent.putExtra("topicId", topic + "");
        intent.putExtra("isComments", isComments);
        app.launch(intent);
        return app.settle(800);
    }

    /**
     * The list is laid out again on each call, so its children reflect the latest data.
     */
    private static ListView list(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.gossip_detail_lv);
        AppRunner.layOut(list, 800);
        return list;
    }

    private static List<String> rows(Activity a) {
        ListView list = list(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join(" ", AppRunner.visibleTexts(list.getChildAt(i))));
        }
        return out;
    }

    /**
     * Fills the input field, taps send and waits for the reply.
     */
    private void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.input_comments)).setText(text);
        a.findViewById(R.id.click_comments).performClick();
        app.settle(800);
    }

    @Test
    public void commentThenReplyToAComment() {
        Activity a = open("1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.comments_rl).getVisibility());
        // Sending empty text hides the comment bar, which opening with isComments "1" had shown.
        send(a, "");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.comments_rl).getVisibility());
        // Tapping 评论 on the header row brings the bar back so the next send comments on the post
        // itself.
        View comment = AppRunner.textView(list(a).getChildAt(0), "评论");
        assertTrue(AppRunner.fingerSized(comment));
        AppRunner.tap(comment);
        send(a, "几点开始?");
        // Topic row: content, origin, praise 0, 评论, comment count 1; then the new comment: author,
        // praise 0, text.
        assertEquals("[图书馆今晚有讲座 来自其他学校 0 评论 1, 张三 0 几点开始?]", rows(a).toString());

        JSONObject answer = new JSONObject();
        answer.put("id", 900);
        answer.put("topicId", topic);
        answer.put("sourceUserId", other);
        answer.put("content", "七点");
        // The answer is put straight into the store, and recreate() makes the screen load it.
        BackendServer.store().gossipReplies.put(900, answer);
        a.recreate();
        a = app.settle(800);

        // Position 2 is the answer from 李四: row 0 is the post and row 1 is my comment.
        shadowOf(list(a)).performItemClick(2);
        assertEquals("回复：李四", ((EditText) a.findViewById(R.id.input_comments)).getHint().toString());
        send(a, "谢谢");
        // A reply row reads "source 回复 target" before its praise count and text.
        assertEquals("张三 回复 李四 0 谢谢", rows(a).get(3));
        JSONObject reply = BackendServer.store().gossipReplies.get(2);
        assertEquals("谢谢", reply.getString("content"));
        // The reply sent to the server names the author of the comment it answers.
        assertEquals(other, reply.getIntValue("targetUserId"));
    }

    /** 给别人的评论点赞 (只有赞过的数字是红的), 删自己的回复 */
    @Test
    public void praiseACommentAndDeleteMine() {
        JSONObject mine = new JSONObject();
        mine.put("id", 900);
        mine.put("topicId", topic);
        mine.put("sourceUserId", me);
        // My reply is addressed to the other user; the next entry, with targetUserId 0, is a plain
        // comment and is shown without 回复.
        mine.put("targetUserId", other);
        mine.put("content", "占座");
        BackendServer.store().gossipReplies.put(900, mine);
        JSONObject theirs = (JSONObject) mine.clone();
        theirs.put("id", 901);
        theirs.put("sourceUserId", other);
        theirs.put("targetUserId", 0);
        theirs.put("content", "我也去");
        BackendServer.store().gossipReplies.put(901, theirs);
        // Opening with "0" is the same as tapping the post instead of its comment count.
        Activity a = open("0");

        assertTrue(AppRunner.fingerSized(AppRunner.icon(list(a).getChildAt(0), "赞")));
        View praise = AppRunner.icon(list(a).getChildAt(2), "赞");
        assertTrue(AppRunner.fingerSized(praise));
        AppRunner.tap(praise);
        app.settle(800);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[图书馆今晚有讲座 来自其他学校 0 评论 2, 张三 回复 李四 0 占座, 李四 1 我也去]", rows(a).toString());
        // 赞过的那一行被复用来显示没赞过的评论时, 数字不再是红的
        ListView list = list(a);
        // The praised row's view is passed in as convertView for position 1, which has not been
        // praised. This checks that a recycled view resets both the count and the red colour.
        TextView count = (TextView) list.getAdapter().getView(1, list.getChildAt(2), list)
                .findViewById(R.id.gossip_praise_tv);
        assertEquals("0", count.getText().toString());
        // Color.rgb(247, 52, 62) is the red used only for counts the user has praised.
        assertNotEquals(Color.rgb(247, 52, 62), count.getCurrentTextColor());

        // Tapping one's own reply asks whether to delete it, and commit_tv confirms.
        shadowOf(list(a)).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_tv).performClick();
        app.settle(800);
        assertEquals("[图书馆今晚有讲座 来自其他学校 0 评论 1, 李四 1 我也去]", rows(a).toString());
        assertEquals("[901]", BackendServer.store().gossipReplies.keySet().toString());
    }
}
