/*
 * Gives the signed-in account a changed state in the backend store, then opens the share sheet on
 * the settings screen and taps the WeChat-friend target. The test expects the app to ask the
 * backend for the account state and show a notice dialog carrying the block-notice title. Both
 * dialogs are found by their fragment tags.
 */
package cn.dravelio.partner.activity.setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 账号状态检查: 受限的账号在设置页分享时先问 checkState, 看到"屏蔽提示" */
@RunWith(RobolectricTestRunner.class)
public class AccountStateCheckTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    public void restrictedUserSeesBlockNoticeWhenSharing() {
        int userId = AppRunner.signIn("13800000001", "张三");
        // The store record is changed after sign-in, so the app keeps its normal login data and
        // only the later state check sees the new value.
        BackendServer.store().users.get(userId).put("accountState", "203");
        AppRunner app = new AppRunner();
        Activity setting = app.launch(SettingActivity.class);
        setting.findViewById(R.id.setting_share).performClick();
        app.settle(200);
        // The 200 ms settle lets the fragment transaction commit; the tag lookup would return null
        // before that.
        DialogFragment share = (DialogFragment) setting.getFragmentManager().findFragmentByTag("BaseBottomDialog");
        share.getView().findViewById(R.id.share_wechat_friend).performClick();
        app.settle(1000);

        DialogFragment notice = (DialogFragment) setting.getFragmentManager().findFragmentByTag("TitleActionDialog");
        // A DialogFragment's content lives in its own window, so texts are read from that window's
        // decor view.
        List<String> texts = AppRunner.visibleTexts(notice.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("屏蔽提示"));
    }
}
