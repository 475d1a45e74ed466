/*
 * Stores a Context for toasts and gives HTTP request callbacks defaults. Subclasses must handle
 * the raw response string in onSuccess. An HttpException is shown as a toast of its message.
 * Cancel and finish do nothing.
 */
package cn.dravelio.partner.activity;

import android.content.Context;
import android.widget.Toast;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * 基础类<br/>
 * <br/>
 *
 */
public abstract class BaseCallback {
    private Context context;

    public BaseCallback(Context context){
        this.context = context;
    }

    /**
     * 成功<br/>
     * <br/>
     * @param result
     */
    public abstract void onSuccess(String result);

    public void onError(Throwable ex, boolean isOnCallback) {
        // Only HttpException produces a toast; any other Throwable is ignored unless a subclass
        // overrides onError.
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            showToast(httpEx.getMessage());
        }
    }

    public void onCancelled(Callback.CancelledException cex) {}

    public void onFinished() {}

    /**
     * 显示toast<br/>
     * <br/>
     * @param message
     */
    public void showToast(String message){
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

}
