/*
 * Base class for the app's fragments. It can start an activity by class, with no extras, using the
 * fragment's context, and it logs at info level under the same fixed tag BaseActivity uses.
 */
package cn.dravelio.partner.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * 所有Fragment基类<br/>
 * <p/>
 *
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 页面跳转<br/>
     * <br/>
     *
     * @param cls
     */
    public void myStartActivity(Class<?> cls) {
        Intent intent = new Intent(getContext(), cls);
        startActivity(intent);
    }

    /**
     * 打印日志，log<br/>
     * <br/>
     *
     * @param msg
     */
    public void log(String msg) {
            Log.i("test", msg);
    }
}
