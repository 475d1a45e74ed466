/* 替身 (stand-in): 融云 RongCloud IMKit 的 InputProvider，无法从仓库获得 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    /**
     * 聊天输入栏“+”面板里的一个插件。替身没有聊天输入栏，插件不会显示。
     */
    public abstract static class ExtendProvider extends InputProvider {

        /**
         * Ignores the context here; IMKit's InputProvider keeps it and returns it from getContext.
         */
        public ExtendProvider(RongContext context) {
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
