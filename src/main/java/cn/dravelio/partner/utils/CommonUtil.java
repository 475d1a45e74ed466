/*
 * Static helpers shared by screens: starting the chat SDK login, deriving an index letter from a
 * name, logging out, hiding the soft keyboard and producing a millisecond timestamp string. Of
 * these, only logout touches shared state. It clears the application token and the stored account
 * in the Partner preferences, then restarts at the welcome screen.
 */
package cn.dravelio.partner.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.dravelio.partner.activity.welcome.WelcomeActivity;
import cn.dravelio.partner.application.PartnerApplication;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 通用方法
 */
public class CommonUtil {

    /**
     * 登录环信<br/>
     * <br/>
     *
     * @param userId   环信账号即用户id
     * @param password 本地保存的密码(md5)
     */
    public static void huanxinLogin(String userId, String password) {
        // Login runs asynchronously and the callbacks only log. Callers get control back before
        // the result and are never told whether it succeeded or failed.
        EMClient.getInstance().login(userId, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("test", "环信登录成功");
            }

            @Override
            public void onError(int code, String message) {
                Log.i("test", "环信登录失败：" + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 取首字的拼音首字母(大写)，不是字母或汉字时返回'#'<br/>
     * <br/>
     *
     * @param str
     * @return
     */
    public static char getFirstSpell(String str) {
        // Null, empty or all-space input gives '#'.
        if (str == null || str.trim().length() < 1) {
            return '#';
        }
        char first = str.trim().charAt(0);
        // Characters above 128 go through pinyin4j, which returns null when a character has no
        // reading, leaving it unchanged. Example: a name starting with 张 yields ZHANG, so 'Z',
        // while 'é' has no reading, becomes 'É' and ends as '#'.
        if (first > 128) {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            try {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first, format);
                if (pinyin != null && pinyin.length > 0) {
                    first = pinyin[0].charAt(0);
                }
            } catch (Exception e) {
                // The exception is only printed; the character then goes through the same A–Z
                // check.
                e.printStackTrace();
            }
        }
        // Example: " abc" trims to 'a' and uppercases to 'A', while "1x" gives '#'.
        first = Character.toUpperCase(first);
        if (first >= 'A' && first <= 'Z') {
            return first;
        }
        return '#';
    }

    /**
     * 退出登录：退出环信，清除本地保存的账号，回到欢迎页<br/>
     * <br/>
     *
     * @param context
     */
    public static void logout(Context context) {
        EMClient.getInstance().logout(true);
        // Clearing the in-memory token along with the preferences makes both memory and disk drop
        // the session.
        PartnerApplication.token = null;

        SharedPreferences sp = context.getSharedPreferences("Partner", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("phone");
        editor.remove("password");
        editor.remove("userInfo");
        // commit writes synchronously, so the keys are already gone before the welcome screen
        // starts.
        editor.commit();

        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK allows starting from a context that is not an activity. CLEAR_TASK removes
        // every activity left in the task, so Back cannot return to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 隐藏软键盘<br/>
     * <br/>
     *
     * @param context
     * @param view    获得焦点的输入框
     */
    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token comes from the given view, so pass a view in the window that shows
            // the keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 当前时间戳(毫秒)，用作临时文件名<br/>
     * <br/>
     *
     * @return
     */
    public static String getTimeStamp() {
        // Two calls in the same millisecond return the same string, so names built from it can
        // collide.
        return String.valueOf(System.currentTimeMillis());
    }
}
