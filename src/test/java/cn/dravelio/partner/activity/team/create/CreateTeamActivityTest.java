/*
 * Walks through team creation from the team page for a user with no team. An empty submit is
 * refused. Logo, name and introduction are then filled through the picture picker and the text
 * editor screen, and a second submit opens the new team page. The test checks the backend team
 * record, the in-memory user's team id and the JSON saved under userInfo in preferences.
 */
package cn.dravelio.partner.activity.team.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;
import cn.dravelio.partner.application.PartnerApplication;

/** 没有团队时从 "我的团队" 建团队: LOGO、名称、介绍, 建好后进团队页, 登录用户记下团队 */
@RunWith(RobolectricTestRunner.class)
public class CreateTeamActivityTest {

    private Store store;
    private int me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = AppRunner.signIn("13800000001", "张三");
    }

    @Test
    public void createsTeamAndShowsIt() {
        // Seeds a picture so the later pickFirstPicture has one to choose.
        AppRunner.putPicture("logo");
        AppRunner app = new AppRunner();
        // Team id "0" opens the page in its no-team state, which offers the create button.
        Activity empty = app.launch(new Intent(RuntimeEnvironment.getApplication(), MyTeamActivity.class)
                .putExtra("teamId", "0").putExtra("userId", "" + me));
        AppRunner.textView(empty.getWindow().getDecorView(), "创建团队").performClick();
        Activity create = app.settle(300);
        assertEquals(CreateTeamActivity.class, create.getClass());

        View root = create.getWindow().getDecorView();
        AppRunner.textView(root, "创建").performClick();
        // Submitting with nothing filled must be refused before any request.
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());

        // Each label tap opens its picker or editor, and the settle lets that screen come to the
        // front before it is used.
        AppRunner.tapLabel(root, "团队LOGO");
        app.settle(300);
        app.pickFirstPicture();
        app.settle(1000);
        // The logo upload completes within the 1000 ms settle and reports by toast.
        assertEquals("logo上传成功！", ShadowToast.getTextOfLatestToast());
        AppRunner.tapLabel(root, "团队名称");
        app.settle(300);
        app.saveInEditor("书虫团队");
        AppRunner.tapLabel(root, "团队介绍");
        app.settle(300);
        app.saveInEditor("让旧书流动起来");
        AppRunner.textView(root, "创建").performClick();
        // 1500 ms covers the create request and the switch to the team page.
        Activity team = app.settle(1500);

        assertEquals(MyTeamActivity.class, team.getClass());
        List<String> texts = AppRunner.visibleTexts(team);
        assertTrue(texts.toString(), texts.contains("书虫团队"));
        assertTrue(texts.contains("让旧书流动起来"));
        assertTrue(texts.contains("张三"));
        // Key 1 because this is the first team created after the reset, matching the team id
        // checked below.
        JSONObject saved = store.teams.get(1);
        assertEquals("书虫团队", saved.getString("name"));
        assertEquals(me, saved.getIntValue("ownerId"));
        // The signed-in user's in-memory info now points at the new team.
        assertEquals("1", PartnerApplication.userInfo.getTeamId());
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("Partner", 0).getString("userInfo", "");
        // The team name must also be written into the stored user JSON, not only held in memory.
        assertTrue(stored, stored.contains("\"teamName\":\"书虫团队\""));
    }
}
