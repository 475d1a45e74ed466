/*
 * Gives the app's activities a common base. onCreate runs a fixed series of empty hook methods
 * that subclasses override, so each page sets its layout, then its fields, then its views, then
 * its listeners. The class can also add a fling detector that sends a rightward swipe starting
 * near the left edge to setRightEvent. It wraps string and boolean access to private
 * SharedPreferences files, logging, toasts, plain activity starts, saving the logged-in user's
 * profile, and filling a shared title bar layout. Each preference helper simply reassigns the
 * sharedPreferences field, so no state carries over between those calls.
 */
package cn.dravelio.partner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.utils.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 所有Activity的基类<br/>
 * <br/>
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    // 是否添加GestureDetector
    private boolean hasGestureDetector = false;

    /**
     * Stays null until addRightLeftEvent(true) creates it; onTouchEvent reads it only while
     * hasGestureDetector is true.
     */
    private GestureDetector gestureDetector;

    // SharedPreferences
    private SharedPreferences sharedPreferences;

    /**
     * onCreate中最开始执行<br/>
     * <br/>
     */
    protected void beforeOnCreate() {
    }

    /**
     * onCreate中最后执行<br/>
     * <br/>
     *
     */
    protected void endOfOnCreate() {
    }

    /**
     * 初始化全局变量及全局对象<br/>
     * <br/>
     */
    protected void initVariable() {
    }

    /**
     * 初始化布局中的资源<br/>
     * <br/>
     */
    protected void initView() {
    }

    /**
     * 设置资源<br/>
     * <br/>
     */
    protected void setView() {
    }

    /**
     * 初始化加载layout<br/>
     * <br/>
     */
    protected void initLayout() {
    }

    // -------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This hook runs before super.onCreate, when no layout has been set yet, so looking up
        // views here finds nothing.
        this.beforeOnCreate();
        super.onCreate(savedInstanceState);

        // The order matters. initLayout must call setContentView before initView looks views up,
        // and initVariable must run before setView so the objects setView uses already exist. For
        // example, a collection page builds its adapter over the list created in initVariable and
        // then starts loading.
        this.initLayout();

        this.initVariable();

        this.initView();

        this.setView();

        // Runs last, once every view and listener from the earlier hooks is in place.
        this.endOfOnCreate();
    }

    /**
     * 是否添加左右滑动事件<br/>
     * <br/>
     *
     * @param use
     *            true=添加
     */
    protected void addRightLeftEvent(boolean use) {
        // The flag is set before anything else, so passing false sends touches back to the default
        // handling. Any exception thrown while building the detector is printed and ignored.
        try {
            this.hasGestureDetector = use;
            if (this.hasGestureDetector) {
                this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Worked example: a fling from x=12 to x=300 passes both tests (12 < 300
                        // and 12 < 30) and calls setRightEvent. A fling from x=80 to x=300 starts
                        // too far from the edge and is ignored. getX is measured relative to the
                        // view that received the touch.
                        float start = e1.getX();
                        float end = e2.getX();
                        // 从屏幕左边缘向右滑
                        if (start < end && start < 30) {
                            setRightEvent();
                        }
                        // Every fling is reported as consumed, whether or not it triggered the
                        // hook.
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 右滑
     */
    protected void setRightEvent() {
    }

    /**
     * 左滑
     */
    protected void setLeftEvent() {
    }

    /**
     * While the detector is on, its result replaces the default handling. Activity.onTouchEvent
     * only receives touches that no child view consumed, so flings that start on clickable or
     * scrolling views never reach the detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.hasGestureDetector ? this.gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    /**
     * 写入xml<br/>
     * <br/>
     *
     * @param xmlName
     * @param key
     * @param value
     */
    public void writeXML(String xmlName, String key, String value) {
        // Opens the named private preferences file, creating it if it does not exist, and stores
        // the string under key. commit writes synchronously on the calling thread, and its success
        // flag is discarded.
        this.sharedPreferences = getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The boolean counterpart of writeXML. putBoolean unboxes value, so a null value throws
     * NullPointerException.
     */
    public void writeXMLBoolean(String xmlName, String key, Boolean value) {
        this.sharedPreferences = getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    // -----------------------------------------------------------------------------------

    /**
     * 获取XML参数<br/>
     * <br/>
     *
     * @param xmlName
     *            xml文件名
     * @param key
     *            key值
     * @return
     */
    public String readXML(String xmlName, String key) {
        // Returns null when the key is absent, letting callers tell "never stored" apart from a
        // stored string. If the key holds a value that is not a string, getString throws
        // ClassCastException.
        this.sharedPreferences = getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        if (this.sharedPreferences.contains(key)) {
            return this.sharedPreferences.getString(key, null);
        } else
            return null;
    }

    /**
     * The return type is Object so that a missing key can be reported as null. Otherwise callers
     * get a Boolean and must check for null before unboxing it. The false default is never used,
     * because contains has already been checked.
     */
    public Object readXMLBoolean(String xmlName, String key) {
        this.sharedPreferences = getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        if (this.sharedPreferences.contains(key)) {
            return this.sharedPreferences.getBoolean(key, false);
        } else
            return null;
    }

    /**
     * 删除xml<br/>
     * <br/>
     *
     * @param xmlName
     * @param key
     */
    public void removeXML(String xmlName, String key) {
        // Removing a key that does not exist leaves the file unchanged.
        this.sharedPreferences = getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 打印日志，log
     *
     * @param msg
     */
    public void log(String msg) {
        // Writes at info level under one fixed tag for every activity.
        Log.i("test", msg);
    }

    /**
     * 显示消息<br/>
     * <br/>
     *
     * @param msg
     */
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 页面跳转<br/>
     * <br/>
     *
     * @param activity
     * @param cls
     */
    public void myStartActivity(Activity activity, Class<?> cls) {
        // The intent carries no extras, and the new page is started from the activity passed in,
        // which need not be this one.
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    /**
     * 页面跳转，等待返回结果<br/>
     * <br/>
     *
     * @param activity
     * @param cls
     * @param requestCode
     */
    public void myStartActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        // The result and requestCode are delivered to onActivityResult of the activity passed in.
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 更新用户信息<br/>
     * <br/>
     */
    public void updateUserInfo() {
        // Replaces the "userInfo" entry in the "Partner" file with PartnerApplication.userInfo
        // serialized to JSON. It then saves the same user as a chat contact, passing the id,
        // avatar and nickname through HttpUtil.checkNull. Any exception in the contact step is
        // printed and ignored, so the stored JSON stays written even if saving the contact fails.
        removeXML("Partner", "userInfo");
        writeXML("Partner", "userInfo", JSON.toJSONString(PartnerApplication.userInfo));
        // 将当前用户保存为联系人
        try{
            EaseUser easeUser = new EaseUser(HttpUtil.checkNull(PartnerApplication.userInfo.getUserId()));
            // The avatar address is a fixed server prefix followed by the path from getHeadPic_s.
            easeUser.setAvatar("http://www.app-server.example/partner-web" +HttpUtil.checkNull(PartnerApplication.userInfo.getHeadPic_s()));// 头像
            easeUser.setNick(HttpUtil.checkNull(PartnerApplication.userInfo.getName()));// 昵称
            DemoHelper.getInstance().saveContact(easeUser);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // ---------------------- 旧版页面所用的成员 ----------------------

    /**
     * 点击事件，旧版页面覆盖它并把自己设为控件的OnClickListener<br/>
     * <br/>
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 刷新列表数据，由子类覆盖<br/>
     * <br/>
     *
     * @param url
     * @param flag
     * @param context
     */
    public void refreshListData(String url, boolean flag, Context context) {
    }

    /**
     * 设置题标栏
     * 
     * @param context
     * @param titleBarId
     *            题标栏所引入的xml名称用R.id.T+具体引入的名称
     * @param isShowLocation
     *            是否显示定位的图标
     * @param isShowBack
     *            是否显示返回按钮
     * @param backIcon
     *            返回按钮的图标
     * @param title
     *            标题内容
     * @param isShowSign
     *            是否显示签到
     * @param sign
     *            签到内容
     * @param isShowMenu
     *            是否显示图标
     * @param Menuicon
     *            图标内容
     * @param isShowRightText
     *            是否显示文字内容
     * @param leftText
     *            文字内容
     */
    public void setTitleBar(Context context, int titleBarId,
            boolean isShowLocation, boolean isShowBack, int backIcon,
            String title, boolean isShowSign, String sign, boolean isShowMenu,
            int Menuicon, boolean isShowRightText, String leftText) {
        // Fills a title bar included in the layout. The left slot shows either the location icon
        // or the given back icon; location wins if both flags are true. The middle text always
        // shows title. The right slot shows, in priority order, the sign text, the menu icon or
        // the right text. Any slot whose flags are all false keeps whatever its layout defines.
        View titleLayout = findViewById(titleBarId);// 使用xml文件中的title部局
        // When both isShowLocation and isShowBack are false, the left icon and the location text
        // are left untouched.
        if (isShowLocation) { // 显示定位
            ImageView locationIconIV = (ImageView) titleLayout
                    .findViewById(R.id.title_left_iv);// 题标栏左边的图标
            locationIconIV.setImageResource(R.drawable.location);
            locationIconIV.setVisibility(View.VISIBLE);
            TextView locationTV = (TextView) findViewById(R.id.title_location_tv);
            // The location text is cleared to empty and shown.
            locationTV.setText("");
            locationTV.setVisibility(View.VISIBLE);
        } else if (isShowBack) { // 显示返回图标
            ImageView backIconIV = (ImageView) titleLayout
                    .findViewById(R.id.title_left_iv);// 题标栏的返回按钮
            backIconIV.setImageResource(backIcon);
            backIconIV.setVisibility(View.VISIBLE);
            // 获取位置（名称）
            TextView locationTV = (TextView) findViewById(R.id.title_location_tv);
            // INVISIBLE hides the location text but keeps its space in the bar.
            locationTV.setVisibility(View.INVISIBLE);
        }
        // 页面标题名称
        TextView titleTV = (TextView) titleLayout
                .findViewById(R.id.title_middle_tv);// 题标栏的中间文字
        titleTV.setText(title);
        if (isShowSign) { // 显示签到
            // sign must not be null, since equals is called on it. An empty string falls back to
            // the default sign-in label.
            if (!sign.equals("")) {
                // 签到
                ImageView imageView = (ImageView) titleLayout
                        .findViewById(R.id.title_menu);// 题标栏右边的图标

                // The right icon is set to GONE so the sign text can take the right slot.
                imageView.setVisibility(View.GONE);
                TextView signLinearLayout = (TextView) titleLayout
                        .findViewById(R.id.title_right_tv);// 签到

                signLinearLayout.setText(sign);
                signLinearLayout.setVisibility(View.VISIBLE);
            } else {
                // 签到
                ImageView imageView = (ImageView) titleLayout
                        .findViewById(R.id.title_menu);// 题标栏右边的图标

                imageView.setVisibility(View.GONE);
                TextView signLinearLayout = (TextView) titleLayout
                        .findViewById(R.id.title_right_tv);// 签到

                signLinearLayout.setText("签到");
                signLinearLayout.setVisibility(View.VISIBLE);
            }
        } else if (isShowMenu) { // 显示图标

            ImageView menuIV = (ImageView) titleLayout
                    .findViewById(R.id.title_menu);// 题标栏右边的图标按钮

            menuIV.setImageResource(Menuicon);
            menuIV.setVisibility(View.VISIBLE);

        } else if (isShowRightText) { // 显示文字内容

            TextView rightText = (TextView) titleLayout
                    .findViewById(R.id.title_right_tv);

            // The leftText argument is what appears in the right-hand text view.
            rightText.setText(leftText);
            rightText.setVisibility(View.VISIBLE);
        }
    }

}
