/*
 * Exercises HomeActivity and the screens reached from it. Each test resets the backend, signs in
 * two users and enters through StartActivity via openHome, which must land on HomeActivity. It
 * then switches tabs, opens the drawer, popups and dialogs, and checks visible texts, launched
 * intents, backend store contents and shared preferences. AppRunner helpers find views by their
 * label text and simulate taps and touches. nameAt reads the project name from a bound
 * RecyclerView row.
 */
package cn.dravelio.partner.activity.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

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
import cn.dravelio.partner.activity.main.project.ProjectRecommendActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.activity.project.publish.ProjectPublishActivity;
import cn.dravelio.partner.activity.team.create.CreateTeamActivity;
import cn.dravelio.partner.activity.welcome.StartActivity;
import cn.dravelio.partner.database.FieldDBBean;
import cn.dravelio.partner.view.TextViewRedPoint;

/** 首页: 合伙人页、抽屉、项目页 (筛选、热门、推荐)、发布项目前查团队、新版本提示 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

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

    /** 存过的用户打开应用进首页, 合伙人页列出别人 */
    private Activity openHome() {
        // Launches the start screen, not home. The 3500 ms settle covers the start screen's wait,
        // and the assertion fails if the signed-in user is not routed on to home.
        app.launch(StartActivity.class);
        Activity home = app.settle(3500);
        assertEquals(HomeActivity.class, home.getClass());
        return home;
    }

    @Test
    public void partnerPageListsOthersAndOpensTheirDetail() {
        Activity home = openHome();
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.contains("李四"));
        assertTrue(texts.contains("北京大学-2015-计算机"));
        // The partner list must leave out the signed-in user's own name.
        assertFalse(texts.contains("张三"));
        // 标签 "靠谱" 是浅底上的灰字, 看得清
        TextView label = AppRunner.textView(home.getWindow().getDecorView(), "靠谱");
        assertTrue(label.getBackground() instanceof GradientDrawable);
        // Color.luminance returns 0 to 1, so a value above 0.7 means the label's GradientDrawable
        // fill is a light color.
        assertTrue(Color.luminance(((GradientDrawable) label.getBackground()).getColor().getDefaultColor()) > 0.7f);

        RecyclerView list = home.findViewById(R.id.main_home_fragment_partner_listview);
        // Clicks the row at adapter position 1. The detail must be for the other user, passed as
        // an int "userId" extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = app.settle(500);
        assertEquals(PartnerDetailActivity.class, detail.getClass());
        assertEquals(other, detail.getIntent().getIntExtra("userId", 0));
    }

    @Test
    public void drawerShowsOwnProfile() {
        Activity home = openHome();
        // 菜单图标下面写着字, 手指按在字上, 接住的是图标
        View root = home.getWindow().getDecorView();
        // fingerSized is asserted on the icon before the touch on its label, so the touch can land
        // on a usable target.
        assertTrue(AppRunner.fingerSized(home.findViewById(R.id.main_home_main_actionbar_menu_imageview)));
        AppRunner.touch(AppRunner.textView(root, "菜单"));
        // 抽屉的滑出动画在绘制时才走: 画几帧
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            app.settle(100);
            root.draw(new Canvas(frame));
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.main_home_main_drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals("张三", ((TextView) home.findViewById(R.id.main_home_nav_header_name_textview)).getText().toString());
        assertEquals("北京大学", ((TextView) home.findViewById(R.id.main_home_nav_header_school_textview)).getText().toString());
        // The drawer header opens the profile detail for the signed-in user.
        home.findViewById(R.id.main_home_nav_header_linearlayout).performClick();
        Activity detail = app.settle(500);
        assertEquals(PartnerDetailActivity.class, detail.getClass());
        assertEquals(me, detail.getIntent().getIntExtra("userId", 0));
    }

    @Test
    public void projectPageFiltersByField() {
        // The two projects differ only in MainSeed.project's third argument, 2 versus 4. Choosing
        // the field item at index 2 ("教育") must keep the first project and drop the second.
        MainSeed.project(other, "校园二手书", 2, 1, false);
        MainSeed.project(other, "社团活动平台", 4, 1, false);
        Activity home = openHome();
        ((TabLayout) home.findViewById(R.id.main_home_main_tabs)).getTabAt(1).select();
        app.settle(1500);
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.contains("校园二手书"));
        assertTrue(texts.contains("社团活动平台"));

        home.findViewById(R.id.main_home_fragment_project_select_field).performClick();
        // The field popup is found through the Robolectric shadow of the application, as the most
        // recently shown PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView fields = popup.getContentView().findViewById(R.id.select_field_popupwindow_listview);
        assertEquals("教育", ((FieldDBBean) fields.getAdapter().getItem(2)).getName());
        // Passes a null view with position 2 and id 2, the same item whose name was checked above.
        fields.performItemClick(null, 2, 2);
        app.settle(1500);
        texts = AppRunner.visibleTexts(home);
        assertTrue(texts.contains("校园二手书"));
        assertFalse(texts.contains("社团活动平台"));
    }

    @Test
    public void hotProjectsComeMostReadFirst() {
        MainSeed.project(other, "冷门项目", 1, 1, false);
        int hot = MainSeed.project(other, "热门项目", 1, 1, false);
        // readCount is set straight in the store, as a Long, so the project seeded second must
        // come first in the hot list.
        BackendServer.store().projects.get(hot).put("readCount", 50L);
        Activity home = openHome();
        ((TabLayout) home.findViewById(R.id.main_home_main_tabs)).getTabAt(1).select();
        // On the project tab, the action bar's right title opens the hot list that
        // main_fragment_hot_listview shows.
        home.findViewById(R.id.main_home_main_actionbar_project_right).performClick();
        app.settle(1500);
        RecyclerView list = home.findViewById(R.id.main_fragment_hot_listview);
        assertEquals("热门项目", nameAt(list, 0));
        assertEquals("冷门项目", nameAt(list, 1));
    }

    @Test
    public void recommendedProjectsOpenDetail() {
        MainSeed.project(other, "普通项目", 1, 1, false);
        // The last argument true is the only difference from the ordinary project, and only this
        // project may appear on the recommend screen.
        int recommended = MainSeed.project(other, "小编推荐的项目", 1, 1, true);
        Activity home = openHome();
        View entry = AppRunner.textView(home.getWindow().getDecorView(), "推荐项目");
        assertTrue(AppRunner.fingerSized(entry));
        // The entry is reached with a simulated tap rather than performClick, so its on-screen
        // size and touch area matter, and fingerSized checks them first.
        AppRunner.tap(entry);
        Activity shown = app.settle(1500);
        assertEquals(ProjectRecommendActivity.class, shown.getClass());
        List<String> texts = AppRunner.visibleTexts(shown);
        assertTrue(texts.contains("小编每周精选的校园项目"));
        assertTrue(texts.contains("小编推荐的项目"));
        assertFalse(texts.contains("普通项目"));

        RecyclerView list = shown.findViewById(R.id.project_recommend_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = app.settle(300);
        assertEquals(ProjectDetailActivity.class, detail.getClass());
        assertEquals(String.valueOf(recommended), detail.getIntent().getStringExtra("projectId"));
    }

    @Test
    public void teamFounderMayPublishProject() {
        // A team founded by me is the condition under which publishing opens
        // ProjectPublishActivity.
        MainSeed.team(me, "张三的团队");
        Activity home = openHome();
        ((TabLayout) home.findViewById(R.id.main_home_main_tabs)).getTabAt(1).select();
        home.findViewById(R.id.main_home_main_actionbar_publish_project).performClick();
        Activity shown = app.settle(1500);
        assertEquals(ProjectPublishActivity.class, shown.getClass());
        // The publish screen gets the review notice text as a String "messageNotic" extra.
        assertEquals("发布的项目将在审核通过后展示", shown.getIntent().getStringExtra("messageNotic"));
    }

    @Test
    public void withoutTeamOrAsMemberPublishIsRefused() {
        Activity home = openHome();
        // With no team, the publish button must show the create-team dialog instead of the publish
        // screen.
        home.findViewById(R.id.main_home_main_actionbar_publish_project).performClick();
        app.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有创建团队，有团队才能发布项目哦，快去创建吧!",
                ((TextView) dialog.findViewById(R.id.dialog_title_action_content)).getText().toString());
        dialog.findViewById(R.id.dialog_title_action_enter).performClick();
        Activity shown = app.settle(1000);
        assertEquals(CreateTeamActivity.class, shown.getClass());
        // CreateTeamActivity receives my id as a String "userId" extra.
        assertEquals(String.valueOf(me), shown.getIntent().getStringExtra("userId"));

        // The trailing argument is expected to put me into the other user's team as a member who
        // is not the founder. Retrying publish must then only show a toast and stay on
        // HomeActivity.
        MainSeed.team(other, "李四的团队", me);
        shown.finish();
        home.findViewById(R.id.main_home_main_actionbar_publish_project).performClick();
        app.settle(1000);
        assertEquals("团队创始人才能发布项目哦!", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class, app.current().getClass());
    }

    @Test
    public void newerVersionOffersDownload() {
        // Changes the shared version lookup before launch, so versionCode 2 is expected to be
        // newer than the running app and the update dialog appears on entry.
        JSONObject version = BackendServer.store().lookups.getJSONObject("version");
        version.put("versionCode", 2);
        version.put("version", "1.1");
        version.put("description", "修复了发布动态的问题");
        Activity home = openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本:1.1", ((TextView) dialog.findViewById(R.id.dialog_update_version)).getText().toString());
        assertEquals("修复了发布动态的问题",
                ((TextView) dialog.findViewById(R.id.dialog_update_content)).getText().toString());
        dialog.findViewById(R.id.dialog_update_enter).performClick();
        app.settle(300);
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is read from the "plato" key in the "downloadplato" preferences. The
        // default -1 means no download was stored, and the shadow lookup below would then find no
        // request.
        long id = home.getSharedPreferences("downloadplato", 0).getLong("plato", -1);
        // The enqueued DownloadManager request must point at the apkUrl value in the same version
        // lookup.
        assertEquals(version.getString("apkUrl"), shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pushWhileHomeIsShownLightsNoticePoint() {
        Activity home = openHome();
        TextViewRedPoint noticeTitle = home.findViewById(R.id.main_home_main_actionbar_contact_right);
        // The red point must start hidden, so the change below is caused by the push.
        assertEquals(TextViewRedPoint.GONE, noticeTitle.getPoint());
        // 李四请求加张三为好友, 推送在首页开着时到达
        MainSeed.post("partner/addFriendRequest.app", "sourceId=" + other + "&targetId=" + me + "&content=想和你组队");
        // The push arrives while home is in the foreground, and a 300 ms settle is enough for the
        // point to show.
        MainSeed.pushNotices(me);
        app.settle(300);
        assertEquals(TextViewRedPoint.VISIBLE, noticeTitle.getPoint());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so asking
     * for an off-screen row throws a NullPointerException here.
     */
    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.project_list_item_name)).getText().toString();
    }
}
