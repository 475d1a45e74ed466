/*
 * Checks the gossip list: which school each post is shown as coming from, praising a post,
 * publishing and then deleting one's own post, and handling a post that was deleted on the backend
 * after the list loaded. setUp signs in two users; me signs in last, and it is me whose likes and
 * posts the tests check. open() starts the list the way the home screen does, and row() lays out
 * the list and returns a row counted after the header views.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

/** 创场八卦: 列表、点赞、发布、删自己的 */
@RunWith(RobolectricTestRunner.class)
public class GossipActivityTest {

    private AppRunner app;
    private int me;
    private int other;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        other = OldSession.signIn("13800000002", "李四");
        me = OldSession.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    /** 像首页 (MainActivity) 那样打开, 带定位的学校 */
    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GossipActivity.class);
        // Posts from this school are labelled 来自定位学校; posts from any other school are labelled
        // 来自其他学校.
        intent.putExtra("schoolName", "北京大学");
        app.launch(intent);
        return app.settle(1000);
    }

    /** 第 i 行 (列表头占第 0 个位置) */
    private static View row(Activity a, int i) {
        ListView list = ((cn.dravelio.partner.library.PullToRefreshListView) a.findViewById(R.id.gossip_listView))
                .getRefreshableView();
        AppRunner.layOut(list, 800);
        return list.getChildAt(i + list.getHeaderViewsCount());
    }

    @Test
    public void listShowsPostsAndPraiseCounts() {
        OldSession.gossip(other, "清华大学", "食堂的新菜不错");
        OldSession.gossip(other, "北京大学", "图书馆今晚有讲座");

        Activity a = open();
        View first = row(a, 0);
        // Row texts in order: content, origin label, praise count, the 评论 label, and comment
        // count.
        assertEquals("[图书馆今晚有讲座, 来自定位学校, 0, 评论, 0]", AppRunner.visibleTexts(first).toString());
        assertTrue(AppRunner.visibleTexts(row(a, 1)).contains("来自其他学校"));

        View praise = AppRunner.icon(first, "赞");
        // The praise icon must be large enough to tap with a finger.
        assertTrue(AppRunner.fingerSized(praise));
        AppRunner.tap(praise);
        app.settle(500);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((android.widget.TextView) first.findViewById(R.id.praise_sum_tv)).getText().toString());
        // Likes are stored as "gossip:<post id>:<user id>"; 101 is the id the store gave the
        // praised post.
        assertTrue(BackendServer.store().likes.contains("gossip:101:" + me));
    }

    @Test
    public void postThenDeleteMine() {
        Activity a = open();
        // The title bar's right button opens the publish screen, and the same id is then used for
        // its send button.
        a.findViewById(R.id.title_right_rl).performClick();
        Activity publish = app.settle(300);
        assertEquals(PublishGossipActivity.class, publish.getClass());
        ((EditText) publish.findViewById(R.id.gossip_content_et)).setText("宿舍楼下的猫生了小猫");
        publish.findViewById(R.id.title_right_rl).performClick();
        app.settle(500);
        assertTrue(publish.isFinishing());
        // Resuming the list is what makes it reload and show the new post.
        app.resume(a);
        app.settle(500);

        View mine = row(a, 0);
        assertTrue(AppRunner.visibleTexts(mine).contains("宿舍楼下的猫生了小猫"));
        assertTrue(AppRunner.visibleTexts(mine).contains("来自定位学校"));
        mine.findViewById(R.id.delete_tv).performClick();
        // Deleting asks for confirmation first; commit_tv confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_tv).performClick();
        app.settle(500);
        assertTrue(BackendServer.store().gossips.isEmpty());
        // The two adapter entries that are not posts are subtracted, so 0 means the list is empty.
        assertEquals(0, ((ListView) ((cn.dravelio.partner.library.PullToRefreshListView) a.findViewById(R.id.gossip_listView))
                .getRefreshableView()).getAdapter().getCount() - 2);
    }

    /** 别人删了的帖子: 列表里点赞提示已删, 点开详情即关闭并提示 */
    @Test
    public void aPostDeletedMeanwhile() {
        int gone = OldSession.gossip(other, "北京大学", "马上就删");
        Activity a = open();
        // The post is removed from the store only after the list has loaded, so the list still
        // shows it while the server no longer has it.
        BackendServer.store().gossips.remove(gone);

        AppRunner.tap(AppRunner.icon(row(a, 0), "赞"));
        app.settle(500);
        assertEquals("该主题已被删除", ShadowToast.getTextOfLatestToast());
        row(a, 0).findViewById(R.id.gossip_item_rl).performClick();
        Activity detail = app.settle(800);
        // The detail screen closes right away, so the gossip list is on top again.
        assertEquals(GossipActivity.class, detail.getClass());
        assertEquals("该匿名八卦已删除", ShadowToast.getTextOfLatestToast());
    }
}
