/*
 * Tests article search reached from the entrepreneurship list. The title-bar search icon must be
 * visible and tall enough to tap, and tapping it must open SearchEntrepreneurshipActivity. A
 * matching keyword filters the article list; a keyword with no match shows the empty image and
 * removes the list. setUp adds no articles, so only the backend's default articles are searched.
 */
package cn.dravelio.partner.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.EntrepreneurshipActivity;

/** 从创业说列表的搜索图标搜文章; 搜不到时显示无数据图 */
@RunWith(RobolectricTestRunner.class)
public class SearchEntrepreneurshipActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        AppRunner.signIn("13800000001", "张三");
    }

    @Test
    public void findsArticlesByKeywordAndShowsEmptyImageWhenNone() {
        AppRunner app = new AppRunner();
        Activity list = app.launch(EntrepreneurshipActivity.class);
        app.settle(300);
        // 搜索图标在标题栏里看得见, 手指点得到
        View icon = list.findViewById(R.id.search);
        // 40 times density turns 40 dp into pixels, e.g. 120 px at density 3.
        assertTrue(icon.isShown() && icon.getHeight() >= 40 * icon.getResources().getDisplayMetrics().density);
        icon.performClick();
        Activity search = app.settle(300);
        assertEquals(SearchEntrepreneurshipActivity.class, search.getClass());

        EditText box = (EditText) search.findViewById(R.id.search_main_search_edittext);
        // A phrase that appears in only one default article title.
        box.setText("一句话");
        search.findViewById(R.id.search_main_search_textview).performClick();
        app.settle(1500);
        List<String> texts = AppRunner.visibleTexts(search);
        assertTrue(texts.toString(), texts.contains("写好一句话介绍"));
        assertFalse(texts.contains("大学生创业, 从找对合伙人开始"));

        // The same activity runs a second search, this time with a keyword matching no article.
        box.setText("区块链");
        search.findViewById(R.id.search_main_search_textview).performClick();
        app.settle(1500);
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyview).getVisibility());
        // GONE, not INVISIBLE: the list must be taken out of the layout while the empty image
        // shows.
        assertEquals(View.GONE, search.findViewById(R.id.listview).getVisibility());
    }
}
