/*
 * 替身 (stand-in): 极光推送 JPush SDK 的入口, 无法从仓库获得, 按调用方需要自写.
 * 没有推送服务: 设别名总是成功 (回调在主线程); 推送消息由宿主一方按下面的广播 action/extra
 * 直接发给应用的接收器, 与 JPush 的广播一样.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    /** 收到自定义消息 */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** 用户点开了通知 */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** 自定义消息的内容 */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** 附加字段 (JSON) */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * The JPush SDK's init starts its push service and registers the device; this stub starts
     * nothing and only logs when debug mode is on.
     */
    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init");
        }
    }

    /** 替身没有推送连接, 只记日志 */
    public static void stopPush(Context context) {
        if (debugMode) {
            Log.d(TAG, "stopPush");
        }
    }

    /** 替身没有推送连接, 只记日志 */
    public static void resumePush(Context context) {
        if (debugMode) {
            Log.d(TAG, "resumePush");
        }
    }

    /** 统计用, 替身不做事 */
    public static void onResume(Context context) {
    }

    /** 统计用, 替身不做事 */
    public static void onPause(Context context) {
    }

    /**
     * 设别名和标签: 总是成功, 在主线程回调 gotResult(0, alias, tags)
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (debugMode) {
            Log.d(TAG, "alias=" + alias + " tags=" + tags);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, alias, tags);
                }
            }
        });
    }
}
