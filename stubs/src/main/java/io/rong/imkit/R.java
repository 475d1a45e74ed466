/* 替身 (stand-in): 融云 RongCloud IMKit 的资源类 R，无法从仓库获得。
 * 替身不带资源，logo 指向系统自带的应用图标。 */
package io.rong.imkit;

public final class R {

    public static final class drawable {
        public static final int logo = android.R.drawable.sym_def_app_icon;
    }
}
