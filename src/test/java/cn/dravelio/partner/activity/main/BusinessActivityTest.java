/*
 * Checks the article screen: a banner built from the backend adverts, the first article row, and
 * opening that article in a WebView. The article URL is then fetched over HTTP to check that it
 * serves the article HTML. A second test checks that pulling up with no adverts still appends the
 * next page. setUp resets the backend and signs in a user via OldSession before each test.
 */
package cn.dravelio.partner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.BusinessDetailActivity;
import cn.dravelio.partner.library.PullToRefreshListView;

/** 创业说: 文章列表和横幅, 点开读文章 */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    private AppRunner app;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        OldSession.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    @Test
    public void listWithBannerOpensTheArticlePage() throws Exception {
        Activity a = app.launch(BusinessActivity.class);
        app.settle(800);
        assertEquals(View.VISIBLE, a.findViewById(R.id.business_banner).getVisibility());
        // The banner pager has one page for each of the two adverts the store holds after reset.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_lv)).getRefreshableView();
        // Robolectric does not lay out views by itself; layOut gives the list a height of 800 so
        // its rows exist as children.
        AppRunner.layOut(list, 800);
        // Header views come before the first article, so the header count is skipped.
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("写好一句话介绍", AppRunner.visibleTexts(first).get(0));
        assertEquals("一句话说清你的项目解决谁的什么问题。", AppRunner.visibleTexts(first).get(1));

        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Activity detail = app.settle(800);
        assertEquals(BusinessDetailActivity.class, detail.getClass());
        String url = shadowOf((WebView) detail.findViewById(R.id.business_detail_wv)).getLastLoadedUrl();
        // Tapping the first row must load article 2's page from the app host.
        assertEquals("http://www.app-host.example/service/article_show.do?articleId=2", url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The URL is fetched for real; the "\\A" delimiter reads the whole body as one token.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            assertTrue(c.getContentType().startsWith("text/html"));
            assertTrue(sc.useDelimiter("\\A").next().contains("<h1>写好一句话介绍</h1>"));
        }
    }

    /** 后台没给广告: 上拉照样把下一页文章接在后面 */
    @Test
    public void pullUpWithoutAdsAppendsTheNextPage() {
        // With the advs lookup emptied, the screen gets no adverts from the backend.
        BackendServer.store().lookups.getJSONArray("advs").clear();
        for (int i = 1; i <= 12; i++) {
            BackendServer.store().addArticle("文章" + i, "摘要" + i, "正文" + i);
        }
        Activity a = app.launch(BusinessActivity.class);
        app.settle(800);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_lv)).getRefreshableView();
        // An 8000-high layout lets every loaded row get a view.
        AppRunner.layOut(list, 8000);
        // Two adapter entries are not articles, so they are subtracted; 10 articles make up the
        // first page.
        assertEquals(10, list.getAdapter().getCount() - 2);

        // The scroll listener is called directly with IDLE, as the list would call it when a
        // scroll ends, which is what triggers the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        app.settle(800);
        // 14 means every article: the 12 added here plus the 2 already in the store.
        assertEquals(14, list.getAdapter().getCount() - 2);
    }
}
