/*
 * Tests the article list and the article reader, including collecting from the reader's bottom
 * menu. setUp resets the store and signs in 张三, whose id is kept for checking URLs and collect
 * records. openMenu opens the menu through the toolbar and returns its collect item from the most
 * recent dialog, so it must be called again each time the menu is needed.
 */
package cn.dravelio.partner.activity.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 创业说: 文章列表, 打开一篇阅读, 从菜单收藏和取消收藏 */
@RunWith(RobolectricTestRunner.class)
public class EntrepreneurshipActivityTest {

    /**
     * Id of 张三, which appears as userId in the article URL and as the collector in collect
     * records.
     */
    private int me;
    private Store store;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = AppRunner.signIn("13800000001", "张三");
    }

    @Test
    public void listShowsArticlesNewestFirstAndOpensOne() {
        AppRunner app = new AppRunner();
        Activity list = app.launch(EntrepreneurshipActivity.class);
        app.settle(1500);
        List<String> texts = AppRunner.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("写好一句话介绍"));
        assertTrue(texts.contains("大学生创业, 从找对合伙人开始"));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.entrepreneurship_list_listview);
        // The first row opens article 2 for this user, which is how the test checks that the
        // newest article is listed on top.
        rows.getChildAt(0).performClick();
        Activity page = app.settle(1500);
        assertEquals(EntrepreneurshipBrowseActivity.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.webview_webview);
        assertEquals("http://www.partner.example/partner-web/article_details.do?articleId=2&userId=" + me,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void menuCollectsAndUncollectsTheArticle() {
        AppRunner app = new AppRunner();
        // The reader is started directly with the article id as a string extra, as the list would
        // pass it.
        Activity page = app.launch(new Intent(RuntimeEnvironment.getApplication(), EntrepreneurshipBrowseActivity.class)
                .putExtra("EntrepreneurshipId", "1"));
        app.settle(1000);

        TextView collect = openMenu(app, page);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        app.settle(1000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting writes the record article:1:<me> to the store, so the toast alone is not
        // trusted as proof.
        assertTrue(store.collects.contains("article:1:" + me));

        // The menu is opened again because the item's label must now read 取消收藏, and a click on it
        // must remove the same record.
        collect = openMenu(app, page);
        assertEquals("取消收藏", collect.getText().toString());
        collect.performClick();
        app.settle(1000);
        assertFalse(store.collects.contains("article:1:" + me));
    }

    /** 点工具栏的菜单, 返回底部菜单里的 "收藏" 项 */
    static TextView openMenu(AppRunner app, Activity page) {
        // The menu button is found by its label 菜单 rather than by id.
        AppRunner.tapLabel(page.getWindow().getDecorView(), "菜单");
        app.settle(300);
        // getLatestDialog returns the newest dialog shown, so this relies on the tap above having
        // just opened the bottom menu.
        Dialog menu = ShadowDialog.getLatestDialog();
        return (TextView) menu.findViewById(R.id.bottom_menu_collect);
    }
}
