/*
 * A SwipeRefreshLayout that adds load-more to pull-to-refresh for a ListView given through
 * setListView, which attaches the footer to that list. Every touch passing through the layout is
 * tracked to measure an upward drag. On release or scroll, canLoad checks that the last row is
 * visible, no load is running and the drag reached the touch slop; loadData then marks loading and
 * calls OnLoadListener.onLoad. The owner ends a load with setLoading(false). setNoMoreData and
 * hideLoadMore turn load-more off, and nothing here turns it back on.
 */
package cn.dravelio.selfui.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravelio.selfui.R;

/**
 * <pre>
 * LayOut
 *    ~SwipeRefresh
 *        ~ListView
 *        ~Loadmore_linearLayout
 * </pre>
 */

public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private OnLoadListener mOnLoadListener;
    private LinearLayout loadMoreLinearLayout;
    private View loadMoreFooter;
    private TextView loadMore;
    /**
     * Raw screen Y of the last down and of the latest move; down minus last is positive for an
     * upward drag.
     */
    private int mYDown, mLastY;
    private boolean isLoading = false;
    /**
     * Once false, touches are no longer tracked and setLoading does nothing.
     */
    private boolean useLoadMore = true;
    private int mTouchSlop;

    private ListView mListView;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadMoreFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
        //防止点击events event down up
        loadMoreFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        loadMore = (TextView) loadMoreFooter.findViewById(R.id.pull_to_refresh_load_more_text1);
        loadMoreLinearLayout = (LinearLayout) loadMoreFooter.findViewById(R.id.pull_to_refresh_load_more_layout);
        loadMore.setVisibility(VISIBLE);
        loadMoreLinearLayout.setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches pass through this layout before the child list, so the whole gesture over the
        // list is measured here.
        if (useLoadMore) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mYDown = (int) event.getRawY();
                    mLastY = mYDown;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mLastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (canLoad()) {
                        loadData();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        // Always false until setListView has been called, and while the list has no adapter.
        if (null != mListView) {
            if (null != mListView.getAdapter()) {
                if (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1) {
                    if (!isLoading) {
                        // For example, down at 900 and last move at 850 gives 50, which passes a
                        // slop of 24; a downward drag is negative and fails.
                        if ((mYDown - mLastY) >= mTouchSlop) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            // isLoading is set before the callback, so no touch or scroll can call onLoad again
            // until setLoading(false).
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This runs only if the layout is registered as the list's scroll listener; it reuses the
        // stored drag, which setLoading(false) zeroes.
        if (useLoadMore) {
            if (canLoad()) {
                loadData();
            }
        }
    }

    /**
     * Requires setListView first. The count check passes for any footer on the list, not only this
     * one.
     */
    public void hideLoadMore() {
        useLoadMore = false;
        if (mListView.getFooterViewsCount() > 0)
            mListView.removeFooterView(loadMoreFooter);
    }

    public void setNoMoreData() {
        useLoadMore = false;
        loadMore.setVisibility(VISIBLE);
        loadMoreLinearLayout.setVisibility(GONE);
        loadMore.setText("没有更多数据!");
    }

    public void setLoading(boolean loading) {
        // After setNoMoreData or hideLoadMore this changes nothing, so the no-more-data text
        // stays.
        if (useLoadMore) {
            isLoading = loading;
            if (isLoading) {
                loadMore.setVisibility(GONE);
                loadMoreLinearLayout.setVisibility(VISIBLE);
            } else {
                loadMore.setVisibility(VISIBLE);
                loadMoreLinearLayout.setVisibility(GONE);
                // Zeroing the drag stops the finished gesture from starting the next load straight
                // away.
                mYDown = 0;
                mLastY = 0;
            }
        }
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
        this.mListView.addFooterView(loadMoreFooter);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
