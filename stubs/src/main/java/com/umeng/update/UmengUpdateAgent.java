/*
 * 替身 (stand-in): 友盟自动更新 Umeng Update SDK, 无法从仓库获得, 按调用方需要自写.
 * 没有更新服务: 只在日志里记下这次检查, 不联网, 不弹窗.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void forceUpdate(Context context) {
        Log.d("UmengUpdateAgent", "forceUpdate " + context.getClass().getName());
    }
}
