/*
 * Tests sharing a project card from the friend picker. setUp signs in 王五, connects the Rong client
 * and writes two friends, ids 2 and 3, into the local address book under 王五's id. The test
 * launches the picker with project extras, checks one friend, sends, and reads the card back from
 * the Rong conversation list.
 */
package cn.dravelio.partner.activity.friendship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.database.AddressBookDAO;
import cn.dravelio.partner.provider.ProjectMessageContent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** 站内分享项目: 从通讯录选好友, 发项目卡片 */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendActivityTest {

    private AppRunner app;
    private int me;

    @Before
    public void signIn() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        me = OldSession.signIn("13900000001", "王五");
        OldSession.connectRong();
        AddressBookDAO book = new AddressBookDAO(RuntimeEnvironment.getApplication());
        // Friends are stored per owner id, so they are listed only for 王五.
        book.addFriend(String.valueOf(me), "2", "/upload/li.png", "李四");
        book.addFriend(String.valueOf(me), "3", "/upload/zhao.png", "赵六");
        app.settle(100);
    }

    @Test
    public void sendsProjectCardToCheckedFriend() {
        // WXEntryActivity 把项目详情页给的 extras 原样转过来
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFriendActivity.class);
        // targetId is 5 while the checked friend is 3; the assertion on 3 below shows the card
        // goes to the checked friend, not to the targetId extra.
        intent.putExtra("flag", "project").putExtra("imgUrl", "/upload/p.png").putExtra("title", "校园跑腿")
                .putExtra("introduction", "同学帮同学").putExtra("projectId", "7").putExtra("targetId", "5");
        app.launch(intent);
        Activity select = app.settle(100);
        // Tapping a name checks that friend.
        AppRunner.tapLabel(select.getWindow().getDecorView(), "赵六");
        // The title bar's right button sends to the checked friends.
        select.findViewById(R.id.title_right_rl).performClick();
        app.settle(300);

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        // Only one friend was checked, so the first conversation is the one just sent.
        Conversation sent = RongIMClient.getInstance().getConversationList().get(0);
        assertEquals("3", sent.getTargetId());
        ProjectMessageContent card = (ProjectMessageContent) sent.getLatestMessage();
        // Title, introduction and projectId are carried over into the card's title, content and
        // projectId.
        assertEquals("校园跑腿", card.getTitle());
        assertEquals("同学帮同学", card.getContent());
        assertEquals("7", card.getProjectId());
    }
}
