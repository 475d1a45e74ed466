package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.OldSeed;

/** 旧版"我的收藏" (MainActivity 的"我的"页): 收藏的合伙人和项目, 与新版收藏的是同一份 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyCollectActivityTest {

    private Store store;
    private int me;
    private int li;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        store = BackendServer.store();
        me = OldSeed.user("13800000001", "张三", 1, "201", 1);
        li = OldSeed.user("13800000002", "李四", 2, "101", 2);
        OldSeed.user("13800000003", "王五", 4, "101", 1);
        OldSeed.signIn(me);
    }

    private Activity open(AppRunner app, int part) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        Activity hub = app.launch(intent);
        hub.findViewById(part).performClick();
        return app.settle(500);
    }

    @Test
    public void collectedPartners() {
        store.collects.add("user:" + li + ":" + me);
        AppRunner app = new AppRunner();
        Activity list = open(app, R.id.my_collect_part1);
        assertEquals(PartnerCollectActivity.class, list.getClass());
        List<String> rows = AppRunner.visibleTexts(list.findViewById(R.id.partner_list_PTFLV));
        assertTrue(rows.toString(), rows.contains("李四"));
        assertFalse(rows.contains("王五"));
    }

    @Test
    public void collectedProjects() {
        int book = store.addProject(li, "校园二手书", 1);
        store.addProject(li, "宠物社区", 1);
        store.collects.add("project:" + book + ":" + me);
        AppRunner app = new AppRunner();
        Activity list = open(app, R.id.my_collect_part2);
        assertEquals(MyProjectCollect.class, list.getClass());
        List<String> rows = AppRunner.visibleTexts(list.findViewById(R.id.project_collect_list));
        assertTrue(rows.toString(), rows.contains("校园二手书"));
        assertFalse(rows.contains("宠物社区"));
    }
}
