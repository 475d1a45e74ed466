/*
 * 替身 (stand-in): 环信 EaseUI (com.hyphenate.easeui.utils) 的表情工具, 无法从仓库获得, 按调用方需要自写.
 * 本构建里没有 EaseUI 的表情图片, 文字原样返回.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
