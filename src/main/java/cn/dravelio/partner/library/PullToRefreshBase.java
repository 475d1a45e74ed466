/*
 * Abstract vertical LinearLayout that puts a subclass-created view inside a FrameLayout filling
 * the whole layout, so an empty view can later be stacked over it. Subclasses supply that view and
 * an onReset that redraws their indicators. The base keeps the mode, the listener and the
 * refreshing flag, which subclasses read. Both setMode and onRefreshComplete end by calling
 * onReset, so the indicators follow a new mode or a finished load.
 */
package cn.dravelio.partner.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的外壳：里面放一个可刷新的View(T)，外加放空视图的FrameLayout。
 * 手势和指示由子类(PullToRefreshListView)处理。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 可用的方向：下拉刷新(START)、上拉加载(END)、两者、都不用
     */
    public enum Mode {
        /**
         * Each value says which directions may start a load; DISABLED answers false to both checks
         * below.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    protected FrameLayout mRefreshableViewWrapper;
    protected OnRefreshListener2<T> mOnRefreshListener;
    // 布局里没法写模式，默认两个方向都能用；只要一个方向的页面自己调用setMode
    protected Mode mMode = Mode.BOTH;
    /**
     * A subclass sets this when a load starts, and only onRefreshComplete clears it; while it is
     * true no new pull or load begins.
     */
    protected boolean mRefreshing = false;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This runs inside the base constructor, before any subclass field initialisers, so
        // implementations must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 创建里面的可刷新View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 刷新结束后把指示恢复原样
     */
    protected abstract void onReset();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        // onReset lets the indicators match the new mode, e.g. the footer shows or hides;
        // mRefreshing is left as it was.
        onReset();
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 数据加载完后调用，结束刷新状态
     */
    public void onRefreshComplete() {
        // Call this after every load, whether it succeeded or failed; otherwise mRefreshing stays
        // true and every later pull is refused.
        mRefreshing = false;
        onReset();
    }
}
