/*
 * Tests PartnerDetailActivity showing another user's profile. setUp signs in two users so that,
 * per its comments, the viewed user has id 1 and self has id 2. open launches the screen with
 * userId 1, tapBar hits bottom-bar cells by label, and inDialog reaches controls in dialog
 * fragments by tag. The backend store's likes, collects, friendRequests, friends and replies are
 * checked, with keys such as "user:1:2" for a like by user 2 on user 1 and "2:1" for a friend
 * request from 2 to 1.
 */
package cn.dravelio.partner.activity.partner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;
import cn.dravelio.partner.huanxin.ui.ChatActivity;

/** 看别人的资料: 资料、评论、点赞、收藏、分享、加好友或聊天、看头像 */
@RunWith(RobolectricTestRunner.class)
public class PartnerDetailActivityTest {

    private AppRunner app;
    private Store store;
    /**
     * Reassigned after recreate, so later helpers look at the new instance.
     */
    private Activity detail;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        AppRunner.signIn("13800000002", "李四");      // userId 1, 被看的人
        AppRunner.signIn("13800000001", "张三");      // userId 2, 自己
        app = new AppRunner();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerDetailActivity.class);
        intent.putExtra("userId", 1);
        detail = app.launch(intent);
        app.settle(1500);
    }

    private TextView text(int id) {
        return (TextView) detail.findViewById(id);
    }

    /** 点底部栏里写着 label 的那一格 */
    private void tapBar(String label) {
        AppRunner.tapLabel(detail.getWindow().getDecorView(), label);
    }

    /** 底部弹出的对话框里的控件 */
    private View inDialog(String tag, int id) {
        // Assumes the fragment with this tag is showing. A missing fragment or dialog ends in a
        // NullPointerException.
        DialogFragment f = (DialogFragment) detail.getFragmentManager().findFragmentByTag(tag);
        return f.getDialog().findViewById(id);
    }

    private void openMenu() {
        assertTrue(AppRunner.fingerSized(AppRunner.textView(detail.getWindow().getDecorView(), "菜单")));
        AppRunner.tapLabel(detail.getWindow().getDecorView(), "菜单");
        app.settle(300);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheProfile() {
        open();
        // 标签 "靠谱" 是浅底上的灰字, 看得清
        TextView label = AppRunner.textView(detail.getWindow().getDecorView(), "靠谱");
        // Under native graphics the background bitmap has real pixels, so the top-left pixel's
        // luminance above 0.7 shows a light background.
        assertTrue(Color.luminance(((BitmapDrawable) label.getBackground()).getBitmap().getPixel(0, 0)) > 0.7f);
        assertEquals("李四", ((Toolbar) detail.findViewById(R.id.personal_detail_main_toolbar)).getTitle().toString());
        assertEquals("北京大学-2015-计算机", text(R.id.personal_detail_header_info).getText().toString());
        assertEquals("寻找合伙人", text(R.id.personal_detail_header_state).getText().toString());
        assertTrue(AppRunner.visibleTexts(detail).toString(), AppRunner.visibleTexts(detail).contains("想找合伙人"));
    }

    @Test
    public void teamRowOnlyForAUserInATeam() {
        open();
        assertFalse(AppRunner.visibleTexts(detail).contains("Ta的团队"));
        detail.finish();

        // The "Ta的团队" row is checked absent first, and appears only after a team is added for user
        // 1 and the screen is reopened.
        int team = store.addTeam(1, "书虫团队");
        open();
        tapBar("Ta的团队");
        Activity shown = app.settle(1500);
        assertEquals(MyTeamActivity.class, shown.getClass());
        assertTrue(AppRunner.visibleTexts(shown).toString(), AppRunner.visibleTexts(shown).contains("书虫团队"));
        // MyTeamActivity receives the team id as a String "teamId" extra.
        assertEquals("" + team, shown.getIntent().getStringExtra("teamId"));
    }

    @Test
    public void commentIsListedAndOwnCommentCanBeDeleted() {
        // Seeds a reply directly in the store, with id 100 and kind "user" owned by user 1, so the
        // comments page, pager item 1, already has one row.
        JSONObject old = new JSONObject();
        old.put("id", 100);
        old.put("kind", "user");
        old.put("ownerId", 1);
        old.put("sourceId", 1);
        old.put("content", "欢迎交流");
        old.put("publishTime", System.currentTimeMillis());
        store.replies.put(100, old);
        open();
        ((ViewPager) detail.findViewById(R.id.personal_detail_viewpager)).setCurrentItem(1);
        app.settle(800);
        // 已有的评论和列表末尾的 "没有更多数据!"
        List<String> texts = AppRunner.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("欢迎交流") && texts.contains("没有更多数据!"));
        ((EditText) detail.findViewById(R.id.comment_content)).setText("想和你合作");
        detail.findViewById(R.id.comment_send).performClick();
        app.settle(1000);
        // Sending adds a second stored reply and the header counter becomes "2人评论".
        assertEquals(2, store.replies.size());
        assertEquals("2人评论", text(R.id.personal_detail_comment).getText().toString());
        comments().scrollToPosition(0); // 新评论加在最上面
        app.settle(300);
        assertTrue(AppRunner.visibleTexts(detail).toString(), AppRunner.visibleTexts(detail).contains("想和你合作"));

        View row = findRow("想和你合作");
        // A long press on the new row opens ClearMessageDialog, and confirming it deletes that
        // reply, leaving only the seeded one.
        row.performLongClick();
        app.settle(300);
        inDialog("ClearMessageDialog", R.id.dialog_clear_message_enter).performClick();
        app.settle(1000);
        assertEquals(1, store.replies.size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** 评论页的列表 */
    private RecyclerView comments() {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.personal_detail_viewpager);
        // Returns the first RecyclerView child of the pager, or null when the comments page has
        // not been created yet.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        return null;
    }

    /** 显示 text 的那一行评论 (列表的直接子项) */
    private View findRow(String text) {
        View v = AppRunner.textView(comments(), text);
        // Climbs from the matching TextView to the row that is a direct child of the list. If the
        // view is not inside the list, the climb reaches a parent that is not a View and the cast
        // fails.
        while (v.getParent() != comments()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void likeIsCountedOnce() {
        open();
        tapBar("点赞");
        app.settle(1000);
        assertTrue(store.likes.contains("user:1:2"));
        assertEquals("1人点赞", text(R.id.personal_detail_like).getText().toString());
        // After one like, the like cell is no longer clickable, which keeps the like from being
        // counted twice.
        assertTrue(!detail.findViewById(R.id.personal_detail_bottom_other_like).isClickable());
    }

    @Test
    public void collectThenUncollectFromTheMenu() {
        open();
        openMenu();
        inDialog("BaseBottomDialog", R.id.bottom_menu_collect).performClick();
        app.settle(1000);
        assertTrue(store.collects.contains("user:1:2"));
        openMenu();
        // The same menu entry now reads "取消收藏", and clicking it must empty the collects set.
        TextView collect = (TextView) inDialog("BaseBottomDialog", R.id.bottom_menu_collect);
        assertEquals("取消收藏", collect.getText().toString());
        collect.performClick();
        app.settle(1000);
        assertTrue(store.collects.isEmpty());
    }

    @Test
    public void shareToWechatFriendIsReportedBack() {
        open();
        openMenu();
        inDialog("BaseBottomDialog", R.id.share_wechat_friend).performClick();
        // The 2000 ms settle lets the share result come back before the success toast is checked.
        app.settle(2000);
        // 微信替身把结果交给 WXEntryActivity, 它提示分享成功后关闭
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errcode_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void strangerGetsAFriendRequest() {
        open();
        tapBar("添加好友");
        app.settle(300);
        inDialog("InputDialog", R.id.dialog_input_enter).performClick();
        app.settle(1000);
        // The request is stored as "2:1", from self to the viewed user, and the bottom cell
        // changes to a waiting text.
        assertTrue(store.friendRequests.contains("2:1"));
        assertEquals("等待对方同意", text(R.id.personal_detail_bottom_other_message_textview).getText().toString());
    }

    @Test
    public void addFriendDialogSurvivesRecreation() {
        open();
        tapBar("添加好友");
        app.settle(300);
        detail.recreate(); // 比如转屏
        detail = app.settle(500);
        assertEquals(PartnerDetailActivity.class, detail.getClass());
        // The dialog fragment must come back under the same tag after recreation. Cancelling it
        // must then remove the fragment.
        inDialog("InputDialog", R.id.dialog_input_cancel).performClick();
        app.settle(300);
        assertNull(detail.getFragmentManager().findFragmentByTag("InputDialog"));
    }

    @Test
    public void chatWithAUserWhoDoesNotExistAsksForARefresh() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerDetailActivity.class);
        // No user 99 is seeded, so the chat tap must stay on this screen and ask for a refresh.
        intent.putExtra("userId", 99);
        detail = app.launch(intent);
        app.settle(1500);
        tapBar("聊天");
        assertEquals(PartnerDetailActivity.class, app.settle(300).getClass());
        assertEquals("请刷新页面！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendOpensTheChat() {
        // The friendship is stored in both directions before the screen opens, which makes the
        // chat cell open ChatActivity.
        store.friends.add("1:2");
        store.friends.add("2:1");
        open();
        tapBar("聊天");
        Activity shown = app.settle(500);
        assertEquals(ChatActivity.class, shown.getClass());
        // ChatActivity receives the viewed user's id as the String "1".
        assertEquals("1", shown.getIntent().getStringExtra("userId"));
    }

    @Test
    public void avatarOpensTheImageViewer() {
        open();
        detail.findViewById(R.id.personal_detail_header_imageview).performClick();
        Activity shown = app.settle(500);
        assertEquals(ImageBrownActivity.class, shown.getClass());
        // The image viewer receives a String array extra "url" whose first entry must be user 1's
        // avatar address.
        assertEquals("http://www.app.example/partner-web/upload/head_1.jpg", shown.getIntent().getStringArrayExtra("url")[0]);
    }
}
