/*
 * Tests the notice panel on the contacts tab. Backend actions are started with MainSeed.post, and
 * deliverNotices pushes them to me so the app stores them locally. openNotices then launches
 * HomeActivity, selects tab 2 and opens the panel, whose per-category counters and rows lead to
 * list activities. The assertions cover the counters, list texts, the results of accepting in the
 * backend store and in PartnerApplication.userInfo, and the unread counts kept by NoticeDBHelper.
 */
package cn.dravelio.partner.activity.main.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainSeed;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.application.PartnerApplication;

/** 人脉页的通知: 后台推来的通知进本地通知表, 按类计数, 好友请求和团队邀请在列表里同意, 项目审核看原因 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeFragmentTest {

    private AppRunner app;
    private int me;
    private int other;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        other = AppRunner.signIn("13800000002", "李四");
        me = AppRunner.signIn("13800000001", "张三");
        app = new AppRunner();
    }

    /**
     * Every test calls this before openNotices, so the counters are read after the notices have
     * arrived.
     */
    private void deliverNotices() {
        MainSeed.pushNotices(me);
        app.settle(300);
    }

    /** 首页 → 人脉 → 通知 */
    private Activity openNotices() {
        Activity home = app.launch(HomeActivity.class);
        app.settle(300);
        ((TabLayout) home.findViewById(R.id.main_home_main_tabs)).getTabAt(2).select();
        // On the contacts tab, the action bar's right title opens the notice panel.
        home.findViewById(R.id.main_home_main_actionbar_contact_right).performClick();
        app.settle(500);
        return home;
    }

    /**
     * Relies on the generic findViewById to return the counter as a TextView.
     */
    private static TextView count(Activity home, int id) {
        return home.findViewById(id);
    }

    @Test
    public void friendRequestIsCountedAndAccepted() {
        // A friend request and an agree on my topic give one friend notice and one like notice, so
        // each counter reads "1".
        int topic = MainSeed.topic(me, "找队友");
        MainSeed.post("partner/addFriendRequest.app", "sourceId=" + other + "&targetId=" + me + "&content=想和你组队");
        MainSeed.post("topic/agree.app", "userId=" + other + "&topicId=" + topic);
        deliverNotices();
        Activity home = openNotices();
        assertEquals("1", count(home, R.id.main_home_fragment_notice_main_friend_count).getText().toString());
        assertEquals("1", count(home, R.id.main_home_fragment_notice_main_like_count).getText().toString());

        home.findViewById(R.id.main_home_fragment_notice_main_friend_layout).performClick();
        Activity friends = app.settle(500);
        assertEquals(NoticeFriendActivity.class, friends.getClass());
        assertTrue(AppRunner.visibleTexts(friends).contains("想和你组队"));
        ListView list = friends.findViewById(R.id.notice_friend_list_main_listview);
        // getChildAt(0) is the first visible row, which here is the only friend request.
        TextView agree = list.getChildAt(0).findViewById(R.id.notice_friend_list_main_item_agree);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        app.settle(1000);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        // Accepting stores the friendship under the key "me:other" built from the two user ids.
        assertTrue(BackendServer.store().friends.contains(me + ":" + other));

        // 再进来仍是已同意; 看过的好友通知不再算未读
        friends.finish();
        home.findViewById(R.id.main_home_fragment_notice_main_friend_layout).performClick();
        Activity again = app.settle(500);
        list = again.findViewById(R.id.notice_friend_list_main_listview);
        assertEquals("已同意", ((TextView) list.getChildAt(0)
                .findViewById(R.id.notice_friend_list_main_item_agree)).getText().toString());
        // The test reads index 2 of getNoticCount() as the friend category's unread count.
        assertEquals(0, new NoticeDBHelper().getNoticCount()[2]);
    }

    @Test
    public void longPressOnANoticeOnlyAsksToDelete() {
        int topic = MainSeed.topic(me, "找队友");
        MainSeed.post("partner/addFriendRequest.app", "sourceId=" + other + "&targetId=" + me + "&content=想和你组队");
        MainSeed.post("topic/agree.app", "userId=" + other + "&topicId=" + topic);
        // partner/reply.app adds a comment notice, so the comment list also has a row for the loop
        // below.
        MainSeed.post("partner/reply.app", "sourceId=" + other + "&userId=" + me + "&targetId=0&content=你好");
        deliverNotices();
        Activity home = openNotices();
        // Each pair holds the panel layout to click and the ListView id in the activity it opens.
        // The pairs cover the friend, like and comment lists.
        int[][] lists = {
                {R.id.main_home_fragment_notice_main_friend_layout, R.id.notice_friend_list_main_listview},
                {R.id.main_home_fragment_notice_main_like_layout, R.id.notice_like_list_main_listview},
                {R.id.main_home_fragment_notice_main_comment_layout, R.id.notice_comment_list_main_listview}};
        for (int[] ids : lists) {
            home.findViewById(ids[0]).performClick();
            Activity notices = app.settle(500);
            ListView list = notices.findViewById(ids[1]);
            // 长按一条通知只问是否删除, 不再同时打开它
            assertEquals(notices, app.longPress(list.getChildAt(0)));
            assertEquals("是否删除该通知?", ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.dialog_title_action_title)).getText().toString());
            // Finishing each list activity returns to home, so the next iteration clicks from the
            // panel again.
            notices.finish();
        }
    }

    @Test
    public void teamInviteAcceptedJoinsTheTeam() {
        int team = MainSeed.team(other, "李四的团队");
        // The endpoint name "invate" is the path the backend expects.
        MainSeed.post("team/invate.app", "teamId=" + team + "&sourceId=" + other + "&targetId=" + me);
        deliverNotices();
        Activity home = openNotices();
        assertEquals("1", count(home, R.id.main_home_fragment_notice_main_team_count).getText().toString());
        home.findViewById(R.id.main_home_fragment_notice_main_team_layout).performClick();
        Activity teams = app.settle(500);
        assertEquals(NoticeTeamActivity.class, teams.getClass());
        assertTrue(AppRunner.visibleTexts(teams).contains("【李四的团队】邀请您加入团队"));
        teams.findViewById(R.id.notice_team_list_main_item_agree).performClick();
        app.settle(1000);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        // Joining must update both the backend user's int teamId and the String teamId in the
        // app's in-memory userInfo.
        assertEquals(team, BackendServer.store().users.get(me).getIntValue("teamId"));
        assertEquals(String.valueOf(team), PartnerApplication.userInfo.getTeamId());
    }

    @Test
    public void rejectedProjectNoticeShowsTheReason() {
        int project = MainSeed.project(me, "校园跑腿", 1, 1, false);
        // Rejecting with status 2 and a reason creates the project notice. The reason is shown
        // only after the row's reason button is clicked.
        BackendServer.store().reviewProject(project, 2, "项目介绍不完整");
        deliverNotices();
        Activity home = openNotices();
        assertEquals("1", count(home, R.id.main_home_fragment_notice_main_project_count).getText().toString());
        home.findViewById(R.id.main_home_fragment_notice_main_project_layout).performClick();
        Activity projects = app.settle(500);
        assertEquals(NoticeProjectActivity.class, projects.getClass());
        assertTrue(AppRunner.visibleTexts(projects).contains("您的项目未通过审核，点击右下方可查看原因。"));
        // The row shows the summary text that the seeded project carries for this name.
        assertTrue(AppRunner.visibleTexts(projects).contains("校园跑腿的一句话介绍"));
        projects.findViewById(R.id.notice_project_list_main_item_reason).performClick();
        app.settle(300);
        assertEquals("项目介绍不完整", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_title_action_content)).getText().toString());
    }
}
