/*
 * Checks that gossip notices are counted and merged. Other users praise and comment on my post
 * through the same endpoints the detail screen uses, and then the backend's notices are delivered
 * to the app, which is already connected to Rong with its listener set in setUp. The gossip list
 * must show the count; opening the notice list must hide that banner and show one row per post and
 * operation; and tapping a row must open the post's detail.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.library.PullToRefreshListView;

/** 八卦通知: 别人赞、评论我的八卦, 后台写成融云的 topicAgree/topicReply 通知交给设备, 记成本地的通知行,
 *  八卦页提示条数, 通知页按帖子和操作合并 */
@RunWith(RobolectricTestRunner.class)
public class GossipMessageActivityTest {

    private AppRunner app;
    private int me;
    private int topic;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        me = OldSession.signIn("13800000001", "张三");
        topic = OldSession.gossip(me, "北京大学", "图书馆今晚有讲座");
        app = new AppRunner();
        // 像旧版首页 (MainActivity) 那样连上融云, 设好收消息的监听器
        OldSession.connectRong();
        app.settle(100);
    }

    /** user 在八卦详情页点赞 (GossipDetailAdapter 发的) */
    private void praise(int user) {
        // Posts to topic_appAgree.do in the form the detail screen sends, with user as the one
        // praising.
        OldSession.post("topic_appAgree.do", "topicId=" + topic + "&userId=" + user);
    }

    @Test
    public void noticesAreCountedAndMergedPerPostAndOperation() {
        // The two other users act only through the backend, so their password value is never used.
        int li = BackendServer.store().addUser("13800000007", "x", "李四");
        int wang = BackendServer.store().addUser("13800000008", "x", "王五");
        praise(li);
        praise(wang);
        OldSession.post("topic_appReply.do", "topicId=" + topic + "&sourceUserId=" + wang + "&content=几点开始");
        // 自己赞自己的不通知
        praise(me);
        // Notices reach the app only at this point, so all four actions above are counted
        // together.
        OldSession.deliverNotices();
        app.settle(300);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GossipActivity.class);
        intent.putExtra("schoolName", "北京大学");
        Activity gossip = app.launch(intent);
        app.settle(500);
        // 3 = two praises plus one comment; my praise of my own post is not counted.
        assertEquals("您有3条匿名通知", ((android.widget.TextView) gossip.findViewById(R.id.gossip_message_tv)).getText());
        gossip.findViewById(R.id.gossip_message_rl).performClick();
        Activity messages = app.settle(500);

        assertEquals(GossipMessageActivity.class, messages.getClass());
        // Opening the notice list hides the count banner on the gossip screen.
        assertEquals(View.GONE, gossip.findViewById(R.id.gossip_message_rl).getVisibility());
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.gossip_message_listview)).getRefreshableView();
        AppRunner.layOut(list, 800);
        View first = list.getChildAt(list.getHeaderViewsCount());
        View second = list.getChildAt(list.getHeaderViewsCount() + 1);
        // 按收到的时间 (精确到秒) 从新到旧
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("您的八卦被2人点赞", "您的八卦被1人评论")),
                new java.util.HashSet<>(java.util.Arrays.asList(AppRunner.visibleTexts(first).get(0),
                        AppRunner.visibleTexts(second).get(0))));
        // Text 2 of a notice row is the content of the post it refers to.
        assertEquals("图书馆今晚有讲座", AppRunner.visibleTexts(first).get(2));

        first.findViewById(R.id.gossip_message_item_rl).performClick();
        Activity detail = app.settle(500);
        assertEquals(GossipDetailActivity.class, detail.getClass());
        // The detail screen gets the topic id as a string extra.
        assertEquals(topic + "", detail.getIntent().getStringExtra("topicId"));
    }
}
