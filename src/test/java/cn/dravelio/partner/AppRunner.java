/*
 * Drives the app inside Robolectric the way a user would, and seeds and queries the backend from
 * the test side. Each launched activity's controller goes on a stack. settle pumps the main looper
 * in 50 ms slices, launching any activity that was started and waiting while request threads are
 * busy. current, resume and deliverResult search that stack, and longPress, saveInEditor and
 * pickFirstPicture finish with settle. Static helpers walk view trees to collect text, find views
 * and dispatch taps, and signIn logs in through the login endpoint, filling static session fields
 * and one preference file.
 */
package cn.dravelio.partner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.parse.codec.digest.DigestUtils;

import backend.BackendServer;
import backend.Store;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.login.login.LoginBean;
import cn.dravelio.partner.utils.CommonUtil;

/**
 * 在 Robolectric 里像用户那样跑 app: 启动一个界面, 让主线程和网络回调走完,
 * 跟着 startActivity 打开下一个界面, 读出可见的文字, 画出截图.
 */
public class AppRunner {
    /**
     * Controllers in launch order, oldest first. Entries are never removed, so finished activities
     * stay here and current skips over them.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible, so the returned activity
            // is already on screen.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * 让主线程跑 millis 毫秒 (含延时消息和后台线程送回的回调), 其间打开被启动的界面;
     * 到时还有请求在路上就再等它回来 (至多 10 秒), 慢的机器上也不会漏掉回复
     */
    public Activity settle(long millis) {
        // The deadline is wall-clock time, while idleFor advances the looper's own clock. Each
        // pass moves the looper 50 ms and also sleeps at least 20 ms of real time.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Read before the looper runs, so the check at the end of the pass reflects threads
            // that were working when the pass began.
            boolean busy = requestsInFlight();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A started activity is launched at once and the loop repeats without sleeping or
            // checking the deadline, so a chain of screens opened one after another is followed to
            // the last.
            if (next != null && next.getComponent() != null) {
                launch(next);
                continue;
            }
            long now = System.currentTimeMillis();
            // The loop stops at the deadline if no request thread was busy, and otherwise runs up
            // to 10 s past it. With millis 100 and a busy thread, the loop can last about 10.1 s.
            if (now >= end && (!busy || now >= end + 10000)) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current();
    }

    /** 像 settle 那样一段段地跑, 直到当前界面显示 text (至多 millis 毫秒), 忙的机器上回复来得晚也等得到; 返回当前界面 */
    public Activity settleUntilShown(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs at least once, so text is checked only after 100 ms of work. The last screen is
        // returned even if text never appears.
        Activity shown = settle(100);
        while (!visibleTexts(shown).contains(text) && System.currentTimeMillis() < end) {
            shown = settle(100);
        }
        return shown;
    }

    /** xUtils / Netroid 替身的请求线程或 AsyncTask 正在干活 (空闲时在线程池里等待) */
    private static boolean requestsInFlight() {
        // Threads are matched by name prefix and only RUNNABLE ones count, since idle pool threads
        // wait in another state. A Java thread blocked in socket I/O also reports RUNNABLE.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if ((name.startsWith("xutils-") || name.startsWith("netroid-") || name.startsWith("AsyncTask"))
                    && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** 最上面一个没有 finish 的界面 */
    public Activity current() {
        // Walks from the newest controller down, so the most recent live activity wins. Returns
        // null when every tracked activity is finishing or destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** 回到 activity (它打开的界面关了之后): 像系统那样暂停再恢复它, 走一遍 onResume */
    public void resume(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
    }

    /**
     * 像手指那样按住 v, 过了长按时间再抬起 (长按没被消费时, 抬起还算一次点击);
     * 返回之后的界面
     */
    public Activity longPress(View v) {
        long down = android.os.SystemClock.uptimeMillis();
        // Down at (1, 1) in the view's own coordinates.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the looper past the long-press timeout plus 200 ms, so the view's pending
        // long-press check fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        long up = android.os.SystemClock.uptimeMillis();
        // The up event keeps the down time, so the view treats both events as one gesture.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        return settle(300);
    }

    /** 像 480 像素宽、height 高的屏幕那样给 v (如一个列表) 量好尺寸、排好版, 返回 v */
    public static <T extends View> T layOut(T v, int height) {
        // Both specs are EXACTLY, so v takes 480 × height whatever its own layout params say.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
        return v;
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** 一个视图 (如对话框的 decorView) 里可见的文字 */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view prunes its whole subtree, even children that are themselves
        // VISIBLE.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view's own text comes before its children's, and empty text is skipped. Buttons and
        // EditTexts count too, since they extend TextView.
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** finished 已 setResult 并 finish: 像系统那样把结果交给下面用 startActivityForResult 打开它的界面, 返回那个界面 */
    public Activity deliverResult(Activity finished) {
        Activity caller = null;
        // The caller is the last unfinished activity below finished in the stack. The loop stops
        // at finished, so screens opened after it are ignored.
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == finished) {
                break;
            }
            if (!c.get().isFinishing()) {
                caller = c.get();
            }
        }
        // finished's start intent identifies which request is being answered, alongside the result
        // code and data it set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Lets the caller's onActivityResult work and any replies it triggers run before the
        // caller is returned.
        settle(100);
        return caller;
    }

    /** 当前界面是一个输入框加保存按钮的编辑页: 填 text, 点保存, 把结果交回打开它的界面并返回那个界面 */
    public Activity saveInEditor(String text) {
        // The editor must be the topmost live activity. The first EditText and the first Button
        // found depth-first are the ones used.
        Activity editor = current();
        View root = editor.getWindow().getDecorView();
        ((android.widget.EditText) first(root, android.widget.EditText.class)).setText(text);
        first(root, android.widget.Button.class).performClick();
        settle(100);
        return deliverResult(editor);
    }

    private static View first(View v, Class<? extends View> type) {
        // Depth-first in pre-order, with no visibility check, so a hidden view can be returned.
        // Returns null when nothing matches.
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 在设备的 Pictures 目录放一张 200×200 的 PNG 照片 (选图界面列出的就是这里的图), 返回路径 */
    public static String putPicture(String name) {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3f803c);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    /** 当前界面是选图界面时, 点第一张图 (第一格是拍照时跳过它), 返回之后的界面 */
    public Activity pickFirstPicture() {
        android.widget.GridView grid = (android.widget.GridView) first(current().getWindow().getDecorView(), android.widget.GridView.class);
        // Reads the picker's camera setting at tap time to decide whether the first picture is at
        // position 0 or 1.
        int first = com.pizidea.imagepicker.AndroidImagePicker.getInstance().isShouldShowCamera() ? 1 : 0;
        shadowOf(grid).performItemClick(first);
        return settle(500);
    }

    /** 界面 (或对话框等任一视图树) 里文字正是 text 的可见 TextView, 没有时为 null */
    public static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact and case-sensitive. The first hit in depth-first order wins.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = textView(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 像手指那样点 root 里写着 label 的控件 */
    public static void tapLabel(View root, String label) {
        tap(textView(root, label));
    }

    /** 像手指那样点 v: 接住点击的是它或它外面第一个可点的视图; 在列表里时是列表的那一行 */
    public static void tap(View v) {
        View target = target(v);
        // A clickable target gets performClick. Otherwise target stopped at a child of an
        // AdapterView, so the tap becomes an item click on that row.
        if (target.isClickable()) {
            target.performClick();
            return;
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
        // Position and id come from the list itself, as a real row tap would supply them.
        int position = list.getPositionForView(target);
        list.performItemClick(target, position, list.getItemIdAtPosition(position));
    }

    private static View target(View v) {
        // Climbs parents until it reaches a clickable view or a direct child of an AdapterView, so
        // a label inside a list row resolves to the row.
        while (!v.isClickable() && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** 手指点得中 v: 接住点击的视图显示着, 至少 48dp 高 (不用 NATIVE 绘图时字宽量不准, 不看宽) */
    public static boolean fingerSized(View v) {
        View target = target(v);
        // 48dp at density 1.5 is 72 px. The target must be at least that tall and shown, meaning
        // it and every ancestor are visible.
        return target.isShown() && target.getHeight() >= 48 * target.getResources().getDisplayMetrics().density;
    }

    /** 手指按在 shown 的正中再抬起: 事件从窗口的根视图往下分发, 由按到的地方接点击的视图接住 */
    public static void touch(View shown) {
        int[] at = new int[2];
        // Window coordinates match the root view's origin, where the events are dispatched. The
        // centre of a 100×40 view at (20, 300) is (70, 320).
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f;
        float y = at[1] + shown.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = shown.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well under the long-press timeout, so it counts
        // as a tap.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** 界面里说明 (contentDescription) 为 description 的可见图标, 如 "赞"、"评论"; 没有时为 null */
    public static View icon(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        // The platform search matches any description containing the text, ignoring case, so a
        // longer description can match too. The first match is returned.
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    /** 把界面画进 target/screens/<name>.png */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out reports size 0, so 480 × 800 is used in that case.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the process's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * 在后台替身里种一个资料完整的用户 (密码 123456, 北京大学), 再像 LoginActivity 那样登录:
     * 问 user/login.app, token 和 userInfo 放进 PartnerApplication, 手机号、md5 密码和 userInfo 存进 "Partner",
     * 登录环信. 返回 userId.
     */
    public static int signIn(String phone, String name) {
        // The md5 hex hash is what the store keeps, what the form sends and what goes into
        // preferences.
        String password = DigestUtils.md5Hex("123456");
        Store s = BackendServer.store();
        int id = s.addUser(phone, password, name);
        JSONObject u = s.users.get(id);
        u.put("headPic", "/upload/head_" + id + ".jpg");
        u.put("headPic_s", "/upload/head_" + id + "_s.jpg");
        u.put("sex", "0");
        u.put("schoolId", 1);
        u.put("major", "计算机");
        u.put("grade", "2015");
        u.put("conditionId", 2);
        u.put("skills", "101");
        u.put("label", "靠谱");
        u.put("description", "想找合伙人");
        String body;
        try {
            // The phone is URL-encoded, while the hash is hex digits and needs no encoding.
            body = post("http://www.app-server.example/partner-web/user/login.app",
                    "phone=" + URLEncoder.encode(phone, "UTF-8") + "&password=" + password);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        LoginBean bean = JSON.parseObject(body, LoginBean.class);
        PartnerApplication.token = bean.getUserInfo().getUser().getToken();
        PartnerApplication.userInfo = bean.getUserInfo();
        // commit writes synchronously, so the values are stored before any activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Partner", 0).edit()
                .putString("phone", phone).putString("password", password)
                .putString("userInfo", JSON.toJSONString(PartnerApplication.userInfo)).commit();
        // Chat login uses the userId from the reply and the hashed password, not the plain one.
        CommonUtil.huanxinLogin(PartnerApplication.userInfo.getUserId(), password);
        return id;
    }

    /** 向后台替身发一个表单 POST (别人的手机或测试的种子那样), 返回回复的正文 */
    public static String post(String url, String form) {
        try {
            // No timeouts are set. A 4xx or 5xx reply makes getInputStream throw, which surfaces
            // as IllegalStateException.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes next() return the whole body as one token. An empty body
                // gives an empty string.
                return sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
