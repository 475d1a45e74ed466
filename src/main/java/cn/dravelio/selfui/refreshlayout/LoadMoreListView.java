/*
 * A ListView that adds a load-more footer and calls OnLoadListener.onLoad when the user drags
 * upward while the last row is visible. dispatchTouchEvent records the drag, and loadData checks
 * the visible position, the drag distance and the state. setState moves between LOAD_MORE,
 * LOADING, NO_MORE_DATA and HIDE, switching the footer between its text and its progress layout.
 * Only LOAD_MORE tracks touches and can start a load, so after a load the owner must call
 * setState(LOAD_MORE) to allow another, or NO_MORE_DATA or HIDE to stop.
 */
package cn.dravelio.selfui.refreshlayout;

import android.content.Context;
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
 * 简单的上拉加载更多ListView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadListener mOnLoadListener;
    private LinearLayout loadMoreLinearLayout;
    private View loadMoreFooter;
    private TextView loadMore;
    /**
     * Raw screen Y of the last ACTION_DOWN and of the latest ACTION_MOVE; mYDown - mLastY is
     * positive when the finger moved up.
     */
    private int mYDown, mLastY;
    public static final int LOAD_MORE = 1;
    public static final int LOADING = 2;
    public static final int NO_MORE_DATA = 3;
    public static final int HIDE = 4;
    private int state = LOAD_MORE;
    private int mTouchSlop;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated without a parent; the constructor adds it as a footer at its end.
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
        addFooterView(loadMoreFooter);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Outside LOAD_MORE the drag is not recorded, but the event still reaches the list.
        if (state == LOAD_MORE) {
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
                    loadData();
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadData() {
        if (getAdapter() != null) {
            if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
                if (state == LOAD_MORE) {
                    // Needs an upward drag of at least the touch slop. For example, down at Y=800
                    // and last move at Y=760 gives 40, which passes a slop of 24; a downward drag
                    // is negative and never passes.
                    if ((mYDown - mLastY) >= mTouchSlop) {
                        if (mOnLoadListener != null) {
                            // The state becomes LOADING before the callback, so touches or scrolls
                            // during the load cannot call onLoad again.
                            setState(LOADING);
                            mOnLoadListener.onLoad();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This runs only when the view is registered as a scroll listener. It reuses the stored
        // drag, which setState(LOAD_MORE) zeroes, so a scroll without a fresh upward drag does not
        // start a load.
        if (state == LOAD_MORE) {
            loadData();
        }
    }

    /**
     * Values other than the four constants are ignored and leave the state unchanged.
     */
    public void setState(int s) {
        switch (s) {
            case LOAD_MORE:
                state = LOAD_MORE;
                loadMore.setText("上拉加载更多");
                loadMore.setVisibility(VISIBLE);
                loadMoreLinearLayout.setVisibility(GONE);
                // Zeroing the drag stops the finished gesture from starting the next load straight
                // away.
                mYDown = 0;
                mLastY = 0;
                break;
            case LOADING:
                state = LOADING;
                loadMore.setVisibility(GONE);
                loadMoreLinearLayout.setVisibility(VISIBLE);
                break;
            case NO_MORE_DATA:
                state = NO_MORE_DATA;
                loadMore.setText("没有更多数据!");
                loadMore.setVisibility(VISIBLE);
                loadMoreLinearLayout.setVisibility(GONE);
                break;
            case HIDE:
                state = HIDE;
                loadMore.setVisibility(GONE);
                loadMoreLinearLayout.setVisibility(GONE);
                break;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
