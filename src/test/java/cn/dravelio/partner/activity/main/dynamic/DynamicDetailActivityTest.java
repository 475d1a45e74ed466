/*
 * Runs the topic detail screen against a reset backend with two signed-in users (me last) and a
 * topic owned by the other user, seeded through MainSeed. openDetail launches the screen as the
 * list does and returns the front activity after settling, and send types into the comment box,
 * taps send and settles. lastReply walks the store's replies and keeps the final value, which is
 * the newest reply when that map keeps insertion order. The tests cover commenting and replying,
 * paging through twelve comments, deleting one's own comment, reporting with a reason, and the
 * notices for account states "203" and "204".
 */
package cn.dravelio.partner.activity.main.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainSeed;
import cn.dravelio.partner.activity.welcome.WelcomeActivity;
import cn.dravelio.partner.huanxin.ui.ChatActivity;

/** 动态详情: 评论、回复、删自己的评论、举报, 以及账号受限/被封时的提示 */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    private AppRunner app;
    private int me;
    private int other;
    private int topic;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        other = AppRunner.signIn("13800000002", "李四");
        me = AppRunner.signIn("13800000001", "张三");
        topic = MainSeed.topic(other, "招一个前端");
        app = new AppRunner();
    }

    /** 像动态列表那样打开详情 */
    private Activity openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class);
        // The topic id goes in as a String, while isComment and position are int extras.
        intent.putExtra("id", topic + "");
        intent.putExtra("isComment", 0);
        intent.putExtra("position", 0);
        app.launch(intent);
        return app.settle(1500);
    }

    private JSONObject lastReply() {
        // Stays null when the store holds no replies.
        JSONObject last = null;
        for (JSONObject r : BackendServer.store().replies.values()) {
            last = r;
        }
        return last;
    }

    private void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.comment_content)).setText(text);
        detail.findViewById(R.id.comment_send).performClick();
        app.settle(1500);
    }

    @Test
    public void commentAndReplyToAComment() {
        MainSeed.reply(topic, other, 0, "有意者私聊");
        Activity detail = openDetail();
        send(detail, "我会 Vue");
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("我会 Vue", lastReply().getString("content"));
        // A top-level comment on the topic is stored with targetId 0.
        assertEquals(0, lastReply().getIntValue("targetId"));
        assertTrue(AppRunner.visibleTexts(detail).contains("我会 Vue"));

        // 点李四的评论再发, 是回复李四
        RecyclerView list = detail.findViewById(R.id.main_home_fragment_dynamic_detail_recyclerview);
        // The row at adapter position 2 is the other user's comment; tapping it sets the reply
        // hint, and the next send carries that user's id as targetId.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("回复李四:", ((EditText) detail.findViewById(R.id.comment_content)).getHint().toString());
        send(detail, "已私聊");
        assertEquals(other, lastReply().getIntValue("targetId"));
    }

    @Test
    public void moreCommentsLoadWithoutRepeats() {
        for (int i = 1; i <= 12; i++) {
            MainSeed.reply(topic, other, 0, "第" + i + "条");
        }
        Activity detail = openDetail();
        RecyclerView list = detail.findViewById(R.id.main_home_fragment_dynamic_detail_recyclerview);
        // Scrolling to the last row triggers the next page; 14 rows means every one of the 12
        // comments appears once, with none repeated.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.settle(1500);
        // 头 + 12 条评论 + 底部
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void longPressDeletesOwnComment() {
        // The id of my reply is kept so that its removal from the store can be checked.
        int mine = MainSeed.reply(topic, me, 0, "我先占个座");
        MainSeed.reply(topic, other, 0, "欢迎");
        Activity detail = openDetail();
        RecyclerView list = detail.findViewById(R.id.main_home_fragment_dynamic_detail_recyclerview);
        // Here position 2 holds my own comment, so a long press offers to delete it.
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        app.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除您发布的该条评论留言?",
                ((TextView) dialog.findViewById(R.id.dialog_clear_message_hint)).getText().toString());
        dialog.findViewById(R.id.dialog_clear_message_enter).performClick();
        app.settle(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.store().replies.get(mine));
        assertFalse(AppRunner.visibleTexts(detail).contains("我先占个座"));
        assertTrue(AppRunner.visibleTexts(detail).contains("欢迎"));
    }

    @Test
    public void reportNeedsAReason() {
        Activity detail = openDetail();
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "菜单");
        app.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_menu_report).performClick();
        app.settle(300);
        Dialog report = ShadowDialog.getLatestDialog();
        // Confirming with no reason picked only shows a toast, and nothing reaches the store.
        report.findViewById(R.id.dialog_report_enter).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.store().reports.isEmpty());

        // After picking the first reason, the report stores that reason's text as cause and the
        // topic id as targetId, and the detail screen closes.
        report.findViewById(R.id.dialog_report_text1).performClick();
        report.findViewById(R.id.dialog_report_enter).performClick();
        app.settle(1000);
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
        JSONObject saved = BackendServer.store().reports.get(0);
        assertEquals("色情低俗", saved.getString("cause"));
        assertEquals(topic, saved.getIntValue("targetId"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void restrictedAccountIsPointedToTheHelper() {
        // The account state is set before sending; "203" brings up the 屏蔽提示 dialog, whose cancel
        // button opens a chat with userId "8888".
        BackendServer.store().users.get(me).put("accountState", "203");
        Activity detail = openDetail();
        send(detail, "测试");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("屏蔽提示", ((TextView) dialog.findViewById(R.id.dialog_title_action_title)).getText().toString());
        dialog.findViewById(R.id.dialog_title_action_cancel).performClick();
        Activity chat = app.settle(1000);
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("8888", chat.getIntent().getStringExtra("userId"));
    }

    @Test
    public void bannedAccountIsLoggedOut() {
        BackendServer.store().users.get(me).put("accountState", "204");
        Activity detail = openDetail();
        send(detail, "测试");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("封号提示", ((TextView) dialog.findViewById(R.id.dialog_title_action_title)).getText().toString());
        // The "204" notice clears userInfo from the "Partner" preferences, and the welcome screen
        // ends up in front.
        assertNull(detail.getSharedPreferences("Partner", 0).getString("userInfo", null));
        assertEquals(WelcomeActivity.class, app.settle(500).getClass());
    }
}
