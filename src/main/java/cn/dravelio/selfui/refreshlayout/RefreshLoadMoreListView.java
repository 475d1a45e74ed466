/*
 * A SwipeRefreshLayout that gives a ListView, set through setListView, a load-more footer driven
 * by four states. While the state is LOAD_MORE, touches over the layout record the vertical drag,
 * and a release or scroll runs loadData. loadData needs the last list row visible and an upward
 * drag of at least the touch slop; it then switches to LOADING and calls OnLoadListener.onLoad.
 * The owner calls setState afterwards: LOAD_MORE allows another load, NO_MORE_DATA shows the end
 * text, HIDE blanks the footer, and the last two stop touch tracking.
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

public class RefreshLoadMoreListView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    public static final int LOAD_MORE = 1;
    public static final int LOADING = 2;
    public static final int NO_MORE_DATA = 3;
    public static final int HIDE = 4;
    private OnLoadListener mOnLoadListener;
    private LinearLayout loadMoreLinearLayout;
    private View loadMoreFooter;
    private TextView loadMore;
    /**
     * Raw screen Y of the last down and of the latest move; mYDown - mLastY is positive when the
     * finger moved up.
     */
    private int mYDown, mLastY;

    /**
     * Starts at LOAD_MORE, so setListView must be called before the first touch release, because
     * loadData reads mListView without a null check.
     */
    private int state = LOAD_MORE;
    private int mTouchSlop;
    private ListView mListView;

    public RefreshLoadMoreListView(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreListView(Context context, AttributeSet attrs) {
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

    public void setListView(ListView listView) {
        this.mListView = listView;
        this.mListView.addFooterView(loadMoreFooter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Outside LOAD_MORE, touches pass through without being recorded.
        if (state == LOAD_MORE) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mYDown = (int) ev.getRawY();
                    mLastY = mYDown;
                    break;

                case MotionEvent.ACTION_MOVE:
                    mLastY = (int) ev.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    loadData();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadData() {
        if (mListView.getAdapter() != null) {
            // Holds when the list's last row is visible; with 20 rows, that is position 19.
            if (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1) {
                if (state == LOAD_MORE) {
                    // For example, down at Y=700 and last move at Y=640 gives 60, which passes a
                    // slop of 24; a downward drag is negative and never passes.
                    if ((mYDown - mLastY) >= mTouchSlop) {
                        if (mOnLoadListener != null) {
                            // Switching to LOADING before the callback keeps further touches and
                            // scrolls from calling onLoad again.
                            setState(LOADING);
                            mOnLoadListener.onLoad();
                        }
                    }
                }
            }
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This runs only if the view is registered as the list's scroll listener; after
        // setState(LOAD_MORE) it needs a fresh upward drag to pass loadData.
        if (state == LOAD_MORE) {
            loadData();
        }
    }
}
