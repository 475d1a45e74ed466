/*
 * ListView with two indicator rows. A header TextView grows with a downward drag at the top, and a
 * footer TextView starts a load when the list's last row shows. dispatchTouchEvent records the
 * down and latest Y of every gesture. onInterceptTouchEvent and onTouchEvent call checkStartDrag
 * to take over a downward drag, then resize the header until release. startRefresh and
 * startLoadMore set the shared mRefreshing flag and call the listener. onReset, reached from
 * setMode or onRefreshComplete, collapses the header and restores both texts.
 */
package cn.dravelio.partner.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新、上拉加载的ListView。
 * 列表第一行是下拉指示(头部)，所以点击位置比数据下标大1；最后一行是上拉加载的提示(尾部)。
 * 在顶部往下拉过一定距离后松手 → onPullDownToRefresh；
 * 滑到底部(显示出尾部)时 → onPullUpToRefresh，做法同 selfui/refreshlayout 的 LoadMoreListView。
 * 调用 onRefreshComplete 后恢复。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderView;
    private TextView mFooterView;
    private View mEmptyView;
    // 松手即刷新的下拉高度
    private int mThreshold;
    /**
     * System distance a finger must move before the movement counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Coordinates of the last ACTION_DOWN and the latest ACTION_MOVE, recorded in
     * dispatchTouchEvent for every gesture.
     */
    private float mDownX, mDownY, mLastY;
    /**
     * True once a downward drag at the top has been claimed; while it is set, events are
     * intercepted from the list and onTouchEvent resizes the header.
     */
    private boolean mBeingDragged = false;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        // A quarter of the threshold, e.g. 30 px when the threshold is 120 px. It is the header's
        // bottom padding and the footer's top and bottom padding.
        int padding = mThreshold / 4;

        // 头部：高度随下拉变化，平时为0
        mHeaderView = new TextView(context);
        // Keeping the text at the bottom leaves it visible at the lower edge while the header
        // grows.
        mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderView.setPadding(0, 0, 0, padding);
        mHeaderView.setTextColor(Color.GRAY);
        // A list row needs AbsListView.LayoutParams; height 0 hides the header until a drag
        // starts.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // isSelectable false keeps the header from being clicked or selected as an item.
        mRefreshableView.addHeaderView(mHeaderView, null, false);

        // 尾部：上拉加载提示
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setTextColor(Color.GRAY);
        // Added as an unselectable row as well, so tapping the load hint does not reach the item
        // click listener.
        mRefreshableView.addFooterView(mFooterView, null, false);

        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑动停在底部时加载
                if (scrollState == SCROLL_STATE_IDLE && isReadyForPullEnd()) {
                    // startLoadMore checks mRefreshing and the mode itself, so stopping at the
                    // bottom again during a load does not start a second one.
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        // Sets the initial texts and the footer visibility for the default mode; it must come
        // after both TextViews exist because onReset uses them.
        onReset();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes on this layout do not reach the inner
        // ListView.
        return new ListView(context);
    }

    @Override
    protected void onReset() {
        // Only the header collapses; the footer keeps its row, and only its text and visibility
        // change.
        setHeaderHeight(0);
        mHeaderView.setText("下拉刷新");
        mFooterView.setText("上拉加载更多");
        // A mode without pull-from-end hides the footer, so no load hint is shown.
        mFooterView.setVisibility(mMode.canPullEnd() ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /**
     * 空视图放进列表所在的FrameLayout，列表没有数据时显示
     */
    public void setEmptyView(View emptyView) {
        // Any earlier empty view is removed from the wrapper first, so replacing it never leaves
        // two empty views stacked.
        if (mEmptyView != null) {
            mRefreshableViewWrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            // A view may have only one parent, and addView throws if it already has one, so the
            // view is detached first.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            mRefreshableViewWrapper.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The ListView then hides itself and shows this view while its adapter is empty, and the
        // reverse once rows exist; null clears it.
        mRefreshableView.setEmptyView(emptyView);
    }

    /**
     * 列表为空或第一行完全露出
     */
    private boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // With no rows there is nothing to scroll, so a pull from the top is allowed; this also
        // keeps getChildAt(0) below from returning null.
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the header row; the list counts as fully scrolled up only when that row is
        // first and its top is not above the top padding.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    /**
     * 列表有数据、正显示着并且尾部已露出
     */
    private boolean isReadyForPullEnd() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // An empty or hidden list never loads more, so no load fires while only the empty view is
        // showing.
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getVisibility() != VISIBLE) {
            return false;
        }
        // getCount includes the header and footer rows, so count - 1 is the footer. Example: 1
        // header, 10 items and 1 footer make 12 rows, so the check is for position 11.
        return mRefreshableView.getLastVisiblePosition() == adapter.getCount() - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before interception and child dispatch, so the coordinates are recorded even
        // when the ListView consumes the whole gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 上拉并且尾部已露出(列表不够一屏时不会滚动，靠这里触发)
                if (!mBeingDragged && mDownY - mLastY >= mTouchSlop && isReadyForPullEnd()) {
                    startLoadMore();
                }
                break;
        }
        // Every event is still passed on, so the list keeps scrolling normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only moves are checked. Returning true sends ACTION_CANCEL to the list, and the rest of
        // the gesture comes to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            checkStartDrag(ev);
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 没有子View接手按下(如显示着空视图)时，也要收到后面的事件才能下拉
            return mMode.canPullStart() && !mRefreshing;
        }
        // When this view took the down itself, no child is a target, so onInterceptTouchEvent is
        // not called; the drag has to be detected here.
        if (!mBeingDragged && ev.getAction() == MotionEvent.ACTION_MOVE) {
            checkStartDrag(ev);
        }
        if (!mBeingDragged) {
            return super.onTouchEvent(ev);
        }
        // 拉动距离的一半作为头部高度
        int height = Math.max(0, (int) (ev.getY() - mDownY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(height);
                mHeaderView.setText(height >= mThreshold ? "松开刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
                mBeingDragged = false;
                // Releasing at or past the threshold keeps the header at threshold height during
                // the refresh; a shorter pull collapses it.
                if (height >= mThreshold) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                setHeaderHeight(0);
                break;
        }
        // Every event of a claimed drag is consumed, so the gesture stays here until it ends.
        return true;
    }

    /**
     * 在顶部往下拉超过touchSlop时开始下拉
     */
    private void checkStartDrag(MotionEvent ev) {
        // No drag starts while a load runs or when the mode forbids pulling from the start.
        if (mBeingDragged || mRefreshing || !mMode.canPullStart()) {
            return;
        }
        float dy = ev.getY() - mDownY;
        float dx = Math.abs(ev.getX() - mDownX);
        // The move must go downward, beyond the slop, and be more vertical than horizontal. With
        // slop 16, dy 30 and dx 10 qualifies; dy 30 and dx 40 does not.
        if (dy > mTouchSlop && dy > dx && isReadyForPullStart()) {
            mBeingDragged = true;
        }
    }

    private void startRefresh() {
        // The flag is set before the listener runs, so an onRefreshComplete called synchronously
        // inside the listener is not overwritten.
        mRefreshing = true;
        setHeaderHeight(mThreshold);
        mHeaderView.setText("正在刷新...");
        // Scrolling to row 0 brings the header and its refresh text into view.
        mRefreshableView.setSelection(0);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoadMore() {
        // Skipped while any load runs, so the scroll listener and the touch-up path cannot both
        // start one.
        if (mRefreshing || !mMode.canPullEnd()) {
            return;
        }
        mRefreshing = true;
        mFooterView.setText("正在加载...");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        // The existing params are changed in place; setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }
}
