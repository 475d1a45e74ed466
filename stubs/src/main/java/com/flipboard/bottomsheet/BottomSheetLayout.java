/*
 * 替身 (stand-in): Flipboard bottomsheet 库的 BottomSheetLayout (com.flipboard.bottomsheet), 无法从仓库获得,
 * 按调用方需要自写. 一个 FrameLayout: 显示时在内容上盖一层暗底, 把面板贴在底部; 点暗底或 dismissSheet 关闭,
 * 移走面板并通知监听.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    /**
     * Only two states exist here: the sheet appears at once with no animation and cannot be
     * dragged open, while the Flipboard library also has PREPARING and EXPANDED.
     */
    public enum State {
        HIDDEN,
        PEEKED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetStateChangeListener> stateChangeListeners = new ArrayList<OnSheetStateChangeListener>();
    private final List<OnSheetDismissedListener> dismissedListeners = new ArrayList<OnSheetDismissedListener>();
    private State state = State.HIDDEN;
    /** 暗底, 面板的外框, 和调用方给的面板 */
    private View dimView;
    private FrameLayout sheetFrame;
    private View sheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(final View view) {
        if (sheetView != null) {
            dismissSheet();
        }
        sheetView = view;

        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        sheetFrame = new FrameLayout(getContext());
        sheetFrame.setBackgroundColor(Color.WHITE);
        // 面板里的空白处不把点击漏给暗底
        sheetFrame.setClickable(true);
        sheetFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(sheetFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // 面板排好后才算露出; 调用方在 show 之后才加状态监听
        post(new Runnable() {
            @Override
            public void run() {
                if (sheetView == view) {
                    setState(State.PEEKED);
                }
            }
        });
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        sheetFrame.removeView(sheetView);
        removeView(sheetFrame);
        removeView(dimView);
        sheetView = null;
        sheetFrame = null;
        dimView = null;
        setState(State.HIDDEN);
        for (OnSheetDismissedListener listener : new ArrayList<OnSheetDismissedListener>(dismissedListeners)) {
            listener.onDismissed(this);
        }
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateChangeListeners.add(listener);
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.add(listener);
    }

    public void removeOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateChangeListeners.remove(listener);
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.remove(listener);
    }

    private void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        for (OnSheetStateChangeListener listener : new ArrayList<OnSheetStateChangeListener>(stateChangeListeners)) {
            listener.onSheetStateChanged(state);
        }
    }
}
