/*
 * Runs the team screen under Robolectric against the backend store. setUp signs in three users,
 * with the owner last so the app session is the owner's. It then builds the team with an
 * introduction, a logo file and one member, and makes the owner and a third user mutual friends.
 * Each test opens the screen through open, acts through taps and confirm dialogs, and checks both
 * the toasts and the store rows that the app's requests changed.
 */
package cn.dravelio.partner.activity.team.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.contact.FriendListActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;

/** 我的团队: 团队资料和成员; 创始人移出成员、邀请好友、解散; 成员退出 */
@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest {

    /**
     * Backend tables, edited directly to seed data and read back to check what the screen's
     * requests did.
     */
    private Store store;
    /**
     * User and team ids handed out by the backend; they are compared as ints with store rows and
     * sent to the screen as strings.
     */
    private int owner;
    private int member;
    private int friend;
    private int team;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        member = AppRunner.signIn("13800000002", "李四");
        friend = AppRunner.signIn("13800000003", "王五");
        // Signed in last, so the session state that signIn leaves behind belongs to the owner;
        // memberLeavesTeam overrides only the user id.
        owner = AppRunner.signIn("13800000001", "张三");
        team = store.addTeam(owner, "书虫团队");
        // The row is edited in place, because get returns the same JSONObject held in store.teams,
        // so the added introduction and logo are what the backend later serves.
        JSONObject t = store.teams.get(team);
        t.put("introduction", "让旧书流动起来");
        // A file row with id 50 whose url matches the team's logo field; its bytes are a real
        // picture, so the screen can decode an image wider than the 8×8 fallback checked in the
        // first test.
        JSONObject logo = new JSONObject();
        logo.put("id", 50);
        logo.put("url", "/upload/50.png");
        logo.put("url_s", "/upload/50_s.png");
        logo.put("contentType", "image/png");
        logo.put("bytes", Files.readAllBytes(new File(AppRunner.putPicture("teamlogo")).toPath()));
        store.files.put(50, logo);
        t.put("logo", "/upload/50.png");
        t.put("logo_s", "/upload/50_s.png");
        ((JSONArray) t.get("members")).add(member);
        store.users.get(member).put("teamId", team);
        // Friendship is kept as ordered "a:b" keys, and isFriend checks only one order, so both
        // directions are added.
        store.friends.add(owner + ":" + friend);
        store.friends.add(friend + ":" + owner);
        // The session team id is a string; ownerDissolvesTeam expects it to read "0" once the team
        // is gone.
        PartnerApplication.userInfo.setTeamId("" + team);
    }

    /**
     * Passes teamId and userId as string extras, then advances 1500 ms so the team request and the
     * member list finish before the caller reads views.
     */
    private Activity open(AppRunner app, int userId) {
        Activity page = app.launch(new Intent(RuntimeEnvironment.getApplication(), MyTeamActivity.class)
                .putExtra("teamId", "" + team).putExtra("userId", "" + userId));
        app.settle(1500);
        return page;
    }

    /**
     * Waits for the dialog, clicks the button whose text matches, then waits for the request it
     * starts. It acts on the newest dialog only, so it must follow right after the action that
     * opened that dialog.
     */
    private static void confirm(AppRunner app, String text) {
        app.settle(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        AppRunner.textView(ask.getWindow().getDecorView(), text).performClick();
        app.settle(800);
    }

    @Test
    public void ownerSeesTeamRemovesAndInvitesMembers() {
        AppRunner app = new AppRunner();
        Activity page = open(app, owner);
        View root = page.getWindow().getDecorView();
        List<String> texts = AppRunner.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("书虫团队"));
        assertTrue(texts.contains("让旧书流动起来"));
        assertTrue(texts.contains("张三"));
        assertTrue(texts.contains("李四"));
        assertTrue(texts.contains("解散团队"));
        assertTrue(texts.contains("编辑团队"));
        // 团队 LOGO 是上传的图, 不是加载失败时的默认图 (8×8)
        ImageView logo = (ImageView) page.findViewById(R.id.my_team_main_header_icon);
        assertTrue(((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() > 8);

        // Tapping a member's name opens their detail screen, which gets the id as an int extra,
        // unlike the string extras this screen received.
        AppRunner.tapLabel(root, "李四");
        Activity partner = app.settle(500);
        assertEquals(PartnerDetailActivity.class, partner.getClass());
        assertEquals(member, partner.getIntent().getIntExtra("userId", 0));
        partner.finish();

        ((View) AppRunner.textView(root, "李四").getParent()).performLongClick();
        confirm(app, "确定");
        assertEquals("移除成功！", ShadowToast.getTextOfLatestToast());
        // Checked in the store, so the remove request must have reached the backend; the next line
        // checks that the row also left the open list without reopening the screen.
        assertFalse(store.teams.get(team).getJSONArray("members").contains(member));
        assertNull(AppRunner.textView(root, "李四"));

        // Inviting goes through the friend list. Its first row is the only friend seeded, and
        // deliverResult hands the pick back to the team screen as an activity result.
        AppRunner.tapLabel(root, "邀请好友");
        Activity friends = app.settle(1000);
        assertEquals(FriendListActivity.class, friends.getClass());
        ListView list = (ListView) friends.findViewById(R.id.friend_list_main_listview);
        list.getChildAt(0).findViewById(R.id.friend_list_item_layout).performClick();
        app.deliverResult(friends);
        app.settle(800);
        assertEquals("请求已发送!", ShadowToast.getTextOfLatestToast());
        // Invites are stored as "team:user" keys.
        assertTrue(store.teamInvites.contains(team + ":" + friend));
    }

    @Test
    public void ownerDissolvesTeam() {
        AppRunner app = new AppRunner();
        Activity page = open(app, owner);
        View dissolve = AppRunner.textView(page.getWindow().getDecorView(), "解散团队");
        assertTrue(AppRunner.fingerSized(dissolve));
        AppRunner.tap(dissolve);
        confirm(app, "确定");
        assertEquals("解散成功！", ShadowToast.getTextOfLatestToast());
        // The store held only this team, so an empty table means the dissolve request deleted it.
        assertTrue(store.teams.isEmpty());
        assertEquals("0", PartnerApplication.userInfo.getTeamId());
        assertTrue(page.isFinishing());
    }

    @Test
    public void memberLeavesTeam() {
        // Both the session user id and the userId extra name the member, so the screen is opened
        // as seen by a member rather than the owner.
        PartnerApplication.userInfo.setUserId("" + member);
        AppRunner app = new AppRunner();
        Activity page = open(app, member);
        // A member sees the leave bar and no invite button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_team_main_bottom_out).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.my_team_main_invite_image_button).getVisibility());
        View leave = AppRunner.textView(page.getWindow().getDecorView(), "退出团队");
        assertTrue(AppRunner.fingerSized(leave));
        AppRunner.tap(leave);
        confirm(app, "确定");
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(store.teams.get(team).getJSONArray("members").contains(member));
        assertTrue(page.isFinishing());
    }
}
