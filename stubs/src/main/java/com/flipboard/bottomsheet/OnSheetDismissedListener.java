/*
 * 替身 (stand-in): Flipboard bottomsheet 库的关闭监听 (com.flipboard.bottomsheet), 无法从仓库获得, 按调用方需要自写.
 */
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
