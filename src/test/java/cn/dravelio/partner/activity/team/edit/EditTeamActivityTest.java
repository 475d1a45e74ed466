/*
 * Checks editing a team from the founder's team page. setUp creates the team in the backend and
 * mirrors it into PartnerApplication.userInfo. The test changes name and introduction in
 * EditTeamActivity, saves, and hands the edit screen's result back to the team page. It then
 * checks the page, the backend record and the in-memory team.
 */
package cn.dravelio.partner.activity.team.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.team.TeamBean;

/** 创始人从团队页改团队名称和介绍, 保存后团队页和登录用户的团队跟着变 */
@RunWith(RobolectricTestRunner.class)
public class EditTeamActivityTest {

    private Store store;
    private int me;
    /**
     * Id returned by addTeam, used for the launch extras and store lookups.
     */
    private int team;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = AppRunner.signIn("13800000001", "张三");
        team = store.addTeam(me, "书虫团队");
        store.teams.get(team).put("introduction", "让旧书流动起来");
        // Adding the team to the store leaves the app's userInfo untouched, so the team id and a
        // TeamBean made by a JSON round trip of the store record are set here.
        PartnerApplication.userInfo.setTeamId("" + team);
        PartnerApplication.userInfo.setTeam(JSON.parseObject(store.teams.get(team).toJSONString(), TeamBean.class));
    }

    @Test
    public void savedChangesShowOnTeamPage() {
        AppRunner app = new AppRunner();
        Activity page = app.launch(new Intent(RuntimeEnvironment.getApplication(), MyTeamActivity.class)
                .putExtra("teamId", "" + team).putExtra("userId", "" + me));
        // 1500 ms lets the team page load its data before its labels are tapped.
        app.settle(1500);
        AppRunner.tapLabel(page.getWindow().getDecorView(), "编辑团队");
        Activity edit = app.settle(500);
        assertEquals(EditTeamActivity.class, edit.getClass());

        View root = edit.getWindow().getDecorView();
        AppRunner.tapLabel(root, "团队名称");
        app.settle(300);
        // Each editor opened by a label tap is saved with new text, the name first, then the
        // introduction.
        app.saveInEditor("旧书循环社");
        AppRunner.tapLabel(root, "团队介绍");
        app.settle(300);
        app.saveInEditor("每本书都有下一位读者");
        AppRunner.textView(root, "保存").performClick();
        app.settle(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edit screen's result must reach the team page that launched it, which then
        // refreshes.
        assertEquals(page, app.deliverResult(edit));

        assertTrue(AppRunner.visibleTexts(page).contains("旧书循环社"));
        assertTrue(AppRunner.visibleTexts(page).contains("每本书都有下一位读者"));
        // The backend record holds both new values, not only the screen.
        assertEquals("旧书循环社", store.teams.get(team).getString("name"));
        assertEquals("每本书都有下一位读者", store.teams.get(team).getString("introduction"));
        // The signed-in user's cached team follows the rename too.
        assertEquals("旧书循环社", PartnerApplication.userInfo.getTeam().getName());
    }
}
