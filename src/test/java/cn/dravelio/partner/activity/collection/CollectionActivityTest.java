/*
 * Tests the collections hub and its three lists against records written straight into the backend
 * store. setUp signs in 李四 first so he owns the project, then signs in 张三 last and writes three
 * collect records under 张三's id. Each record is a string of the form kind:targetId:collectorId,
 * and the article record points at article 1 from store.articles. The hub test reads the per-kind
 * counts; the other test opens each list in turn from the same hub.
 */
package cn.dravelio.partner.activity.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 我的收藏: 各类收藏的数量, 以及收藏的项目、合伙人、文章列表 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    /**
     * Id of 张三, the collector in every record written by setUp.
     */
    private int me;
    private Store store;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        int other = AppRunner.signIn("13800000002", "李四");
        int project = store.addProject(other, "校园二手书", 1);
        me = AppRunner.signIn("13800000001", "张三");
        // Example: with project 1 and 张三 as user 2, this adds project:1:2.
        store.collects.add("project:" + project + ":" + me);
        store.collects.add("user:" + other + ":" + me);
        store.collects.add("article:1:" + me);
    }

    @Test
    public void showsCountsOfEachKind() {
        AppRunner app = new AppRunner();
        Activity hub = app.launch(CollectionActivity.class);
        // A longer wait than in the list test gives the count requests time to answer before the
        // rows are read.
        app.settle(1500);
        // 每个数量和它的名称在同一个可点的行里
        assertEquals(Arrays.asList("项目收藏", "共1个项目"), AppRunner.visibleTexts(hub.findViewById(R.id.collection_project)));
        assertEquals(Arrays.asList("合伙人收藏", "共1位合伙人"), AppRunner.visibleTexts(hub.findViewById(R.id.collection_partner)));
        assertEquals(Arrays.asList("创业说收藏", "共1篇文章"),
                AppRunner.visibleTexts(hub.findViewById(R.id.collection_entrepreneurship_say)));
    }

    @Test
    public void eachListShowsWhatWasCollected() {
        AppRunner app = new AppRunner();
        Activity hub = app.launch(CollectionActivity.class);
        app.settle(500);

        // Each click opens a list; settleUntilShown waits up to 5000 ms for the given text and
        // returns the activity then in front.
        hub.findViewById(R.id.collection_project).performClick();
        Activity list = app.settleUntilShown("校园二手书", 5000);
        assertEquals(CollectionProjectActivity.class, list.getClass());
        assertTrue(AppRunner.visibleTexts(list).toString(), AppRunner.visibleTexts(list).contains("校园二手书"));
        // Finishing the list brings the hub back in front, so the next findViewById and click act
        // on the hub.
        list.finish();

        hub.findViewById(R.id.collection_partner).performClick();
        list = app.settleUntilShown("李四", 5000);
        assertEquals(CollectionPartnerActivity.class, list.getClass());
        assertTrue(AppRunner.visibleTexts(list).toString(), AppRunner.visibleTexts(list).contains("李四"));
        list.finish();

        hub.findViewById(R.id.collection_entrepreneurship_say).performClick();
        // The title is read from the store's article 1, matching the article:1 record, so the test
        // needs no copy of the text.
        list = app.settleUntilShown(store.articles.get(1).getString("title"), 5000);
        assertEquals(CollectionEntrepreneurshipActivity.class, list.getClass());
        // The collected articles open in the article list screen with its toolbar title switched
        // to 创业说收藏.
        assertEquals("创业说收藏", ((Toolbar) list.findViewById(R.id.entrepreneurship_list_toolbar)).getTitle().toString());
        assertFalse(list.findViewById(R.id.search).isShown()); // 收藏的文章不搜索
        assertTrue(AppRunner.visibleTexts(list).toString(),
                AppRunner.visibleTexts(list).contains(store.articles.get(1).getString("title")));
    }
}
