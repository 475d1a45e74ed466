/*
 * Tests the contacts list against friendships written straight into the backend store. setUp
 * creates 李四 and then 张三, whose ids are 1 and 2 as the inline comments note, records the
 * friendship in both directions and launches the list once; both tests act on that same list. One
 * test opens a chat from a row, the other removes the friend by long press.
 */
package cn.dravelio.partner.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.huanxin.ui.ChatActivity;

/** 通讯录: 列出好友, 点一个去聊天, 长按解除好友 */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    private AppRunner app;
    private Store store;
    private Activity list;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        AppRunner.signIn("13800000002", "李四");  // 1
        AppRunner.signIn("13800000001", "张三");  // 2, 自己
        // A friendship is two directed records, sourceId:targetId, one each way.
        store.friends.add("1:2");
        store.friends.add("2:1");
        app = new AppRunner();
        list = app.launch(FriendListActivity.class);
        app.settle(1000);
    }

    private View firstRow() {
        ListView rows = (ListView) list.findViewById(R.id.friend_list_main_listview);
        // The click target is the layout inside the row, not the row view the ListView holds.
        return rows.getChildAt(0).findViewById(R.id.friend_list_item_layout);
    }

    @Test
    public void friendIsListedAndOpensChat() {
        assertTrue(AppRunner.visibleTexts(list).toString(), AppRunner.visibleTexts(list).contains("李四"));
        firstRow().performClick();
        Activity shown = app.settle(500);
        assertEquals(ChatActivity.class, shown.getClass());
        // The chat screen receives the friend's id as the string 1 in the userId extra.
        assertEquals("1", shown.getIntent().getStringExtra("userId"));
    }

    @Test
    public void longPressRemovesFriend() {
        // 长按只弹出解除对话框, 不再打开聊天
        assertEquals(list, app.longPress(firstRow()));
        DialogFragment dialog = (DialogFragment) list.getFragmentManager().findFragmentByTag("TitleActionDialog");
        dialog.getDialog().findViewById(R.id.dialog_title_action_enter).performClick();
        app.settle(1000);
        // An empty set shows that both directed records were removed, not just one.
        assertTrue(store.friends.isEmpty());
        assertTrue(AppRunner.visibleTexts(list).toString(), AppRunner.visibleTexts(list).contains("暂无好友，快去结识其他创客吧~"));
    }
}
