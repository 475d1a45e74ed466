/*
 * Tests the older account screen, which shows the phone number and leads to a change-password
 * page. signIn resets the backend and creates the user through OldSession; the tests treat 123456
 * as that user's password. changePassword launches the account screen, checks the phone number and
 * opens the page. It then fills in the old password and the new one twice, submits, and returns
 * the page. A successful change must store an MD5 hex on the server and in admin_sp, and plain
 * text in the local UserDAO table.
 */
package cn.dravelio.partner.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.parse.codec.digest.DigestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.OldSession;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.database.UserDAO;

/** 旧版账户管理 (首页“我的”里打开, 带 userId): 看手机号, 改密码 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest {

    private AppRunner app;
    private Store s;
    private int me;

    @Before
    public void signIn() {
        BackendServer.start();
        BackendServer.reset();
        app = new AppRunner();
        s = BackendServer.store();
        me = OldSession.signIn("13800000001", "张三");
    }

    /** 账户页点修改密码, 填原密码和两次新密码提交, 返回改密码页 */
    private Activity changePassword(String oldPassword, String newPassword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountManagementActivity.class);
        intent.putExtra("userId", String.valueOf(me));
        Activity account = app.launch(intent);
        // The account screen must show the signed-in phone number before the row is clicked.
        assertTrue(AppRunner.visibleTexts(account).contains("13800000001"));
        account.findViewById(R.id.change_password_rl).performClick();
        // settle returns the change-password page opened by the click.
        Activity page = app.settle(200);
        ((EditText) page.findViewById(R.id.old_password_et)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.new_password_et)).setText(newPassword);
        ((EditText) page.findViewById(R.id.confirm_password_et)).setText(newPassword);
        page.findViewById(R.id.title_right_rl).performClick();
        app.settle(500);
        return page;
    }

    /** 改成功: 服务器上和 admin_sp 里是新密码的 md5, 本地数据库存新密码 */
    @Test
    public void changePassword() {
        Activity page = changePassword("123456", "654321");

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // DigestUtils.md5Hex gives the 32-character lowercase hex digest that the server record
        // must hold.
        assertEquals(DigestUtils.md5Hex("654321"), s.users.get(me).getString("password"));
        assertEquals(DigestUtils.md5Hex("654321"), RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0)
                .getString("password", null));
        // The local database keeps the new password as typed, unlike the server and the
        // preferences.
        assertEquals("654321", new UserDAO(page).getInfo(String.valueOf(me), "userinfo", "password"));
        assertTrue(page.isFinishing());
    }

    /** 原密码不对: 本地就拦下; 登录已过期 (token 不对): 服务器拒绝, 提示重新登录; 密码都不变 */
    @Test
    public void wrongOldPasswordOrExpiredLoginIsRefused() {
        // A wrong old password must be refused on the page itself, with the toast checked next.
        changePassword("000000", "654321");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // Swapping in a token the server does not accept makes the next request come back as
        // expired; commit writes synchronously, before the page reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("admin_sp", 0).edit()
                .putString("token", "expired").commit();
        // The old password is right this time, so only the token can cause the refusal.
        changePassword("123456", "654321");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppRunner.visibleTexts(dialog.getWindow().getDecorView()).contains("登录已过期，请重新登录"));

        // Neither attempt may have changed the server's stored password.
        assertEquals(DigestUtils.md5Hex("123456"), s.users.get(me).getString("password"));
    }
}
