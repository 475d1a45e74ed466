/* 替身 (stand-in): 融云 RongCloud IMKit 的 ImageInputProvider（发图片插件），无法从仓库获得 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "图片";
    }

    /**
     * Does nothing here; IMKit's plugin opens a picture picker and sends the chosen images.
     */
    @Override
    public void onPluginClick(View view) {
        // 替身没有聊天输入栏，这里不会被点到
    }
}
