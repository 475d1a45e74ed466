/*
 * Exercises the share screen, which is chosen by a flag extra. For an article it checks posts to
 * moments and to a chat through WXAPI log lines, and the in-app path that sends an article card to
 * a friend picked from the local address book; that card is read back from the IM client's
 * conversation list. For project and partner it checks only which selection screen starts and that
 * projectId is passed on. setUp signs in with OldSession, and the returned id owns the address
 * book rows the tests add.
 */
package cn.dravelio.partner.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.friendship.SelectFriendActivity;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.main.SendBusinessSelectActivity;
import cn.dravelio.partner.activity.personal.SendPartnerSelectActivity;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.model.business.Business;
import cn.dravelio.partner.provider.BusinessMessageContent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** 旧版的分享: 朋友圈、微信好友 (微信替身回报结果), 站内发给好友 (创业说名片经融云替身发出) */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * One runner per test, used by openForArticle and by the tests themselves.
     */
    private AppRunner app;
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        me = OldSession.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    /** 像创业说详情 (BusinessDetailActivity) 的分享那样打开 */
    private Activity openForArticle() {
        // The article travels as a Business extra with an empty picture, together with flag
        // business and articleId 2; the assertions later match its title, introduction and id 2.
        Business business = new Business();
        business.setId("2");
        business.setTitle("写好一句话介绍");
        business.setIntroduction("一句话说清你的项目解决谁的什么问题。");
        business.setArticlePic("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra("flag", "business");
        intent.putExtra("articleId", "2");
        intent.putExtra("business", business);
        Activity a = app.launch(intent);
        // A short settle lets the screen finish creating before a share row is clicked.
        app.settle(100);
        return a;
    }

    /**
     * True when any message logged under tag WXAPI contains text; the outgoing share is observed
     * only through this log.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void articleToMomentsAndToAChat() {
        Activity share = openForArticle();
        share.findViewById(R.id.shareToFriendship_rl).performClick();
        app.settle(300);
        assertTrue(share.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The moments post (scene=1) uses a fixed title with the introduction on the next line,
        // while the chat post below (scene=0) uses the article's own title.
        assertTrue(logged("scene=1 title=分享大学合伙人创业说\n一句话说清你的项目解决谁的什么问题。"));

        openForArticle().findViewById(R.id.shareToFriend_rl).performClick();
        app.settle(300);
        assertTrue(logged("scene=0 title=写好一句话介绍"));
        // After the chat share no activity is left current.
        assertEquals(null, app.current());
    }

    @Test
    public void articleCardToAFriendInTheApp() {
        // The friend row is filed under the signed-in id me with friend id 7; the selection list
        // reads it from this local database.
        new AddressBookDAO(RuntimeEnvironment.getApplication()).addFriend(me + "", "7", "/upload/7.jpg", "李四");
        openForArticle().findViewById(R.id.shareToLocation_rl).performClick();
        Activity select = app.settle(300);
        assertEquals(SendBusinessSelectActivity.class, select.getClass());
        // layOut gives the list a height of 800 so its rows exist and can be read.
        ListView list = AppRunner.layOut((ListView) select.findViewById(R.id.lvContact), 800);
        // The first row's visible texts are a letter heading, L, followed by the friend's name.
        assertEquals("[L, 李四]", AppRunner.visibleTexts(list.getChildAt(0)).toString());
        list.getChildAt(0).findViewById(R.id.contactitem_layout).performClick();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.select_checkBox)).isChecked());
        // 重画列表 (如滚动) 后仍是勾选的
        ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        AppRunner.layOut(list, 800);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.select_checkBox)).isChecked());

        // The title bar's right button sends the card to the checked friend.
        select.findViewById(R.id.title_right_rl).performClick();
        app.settle(300);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        // The first conversation is the chat just created, and its latest message must be the card
        // with the article's id and title.
        Conversation chat = RongIMClient.getInstance().getConversationList().get(0);
        assertEquals("7", chat.getTargetId());
        BusinessMessageContent card = (BusinessMessageContent) chat.getLatestMessage();
        assertEquals("2", card.getArticleId());
        assertEquals("写好一句话介绍", card.getTitle());
    }

    /** 好友名字里有拼音查不到的字 (带音标的字母): 列表照常显示, 名片发得出去 */
    @Test
    public void articleCardToAFriendNamedWithAccent() {
        new AddressBookDAO(RuntimeEnvironment.getApplication()).addFriend(me + "", "8", "/upload/8.jpg", "Zoë");
        openForArticle().findViewById(R.id.shareToLocation_rl).performClick();
        Activity select = app.settle(300);
        // tapLabel finds the row by its visible text, so this step works only if the name is shown
        // unchanged.
        AppRunner.tapLabel(select.getWindow().getDecorView(), "Zoë");
        select.findViewById(R.id.title_right_rl).performClick();
        app.settle(300);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("8", RongIMClient.getInstance().getConversationList().get(0).getTargetId());
    }

    /** 项目和伙伴的站内分享转给各自的选好友界面, 带着原来的参数 */
    @Test
    public void projectAndPartnerGoToTheirSelectScreens() {
        // Each pair is a flag value and the class name of the screen that flag must start.
        for (String[] c : new String[][]{{"project", SelectFriendActivity.class.getName()},
                {"partner", SendPartnerSelectActivity.class.getName()}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
            intent.putExtra("flag", c[0]);
            intent.putExtra("projectId", "5");
            Activity share = app.launch(intent);
            share.findViewById(R.id.shareToLocation_rl).performClick();
            // getNextStartedActivity takes the recorded start request, so each loop turn checks
            // only the screen started by its own click.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(c[1], next.getComponent().getClassName());
            assertEquals("5", next.getStringExtra("projectId"));
        }
    }
}
