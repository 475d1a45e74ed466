/*
 * A RecyclerView adapter base that keeps rows in a caller-supplied List and marks the load-more
 * footer as a null entry in that list. The constructor installs a LinearLayoutManager and a scroll
 * listener. The listener calls OnLoadMoreListener.onLoadMore when the last visible row reaches the
 * end, then blocks further calls until setState(LOAD_MORE) clears the loading flag. Subclasses
 * create and bind ordinary rows through myCreateViewHolder and myBindViewHolder. Null rows get the
 * footer holder, whose text and progress layout setFooter switches, and addData keeps one null
 * footer at the tail across appends.
 */
package cn.dravelio.selfui.refreshlayout;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.selfui.R;

import java.util.List;

/**
 * RecyclerView通用的適配器  自带上拉加载更多(Scroll)
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected List data;
    /**
     * The footer type is 0, so a subclass that returns 0 from mGetItemViewType would have its rows
     * created and skipped as footers.
     */
    protected final int VIEW_TYPE_ITEM = 1;
    protected final int VIEW_TYPE_FOOTER = 0;
    public static final int LOAD_MORE = 1;
    public static final int LOADING = 2;
    public static final int NO_MORE_DATA = 3;
    public static final int HIDE = 4;
    private int state = HIDE;

    protected OnLoadMoreListener onLoadMoreListener;
    protected LinearLayoutManager linearLayoutManager;

    private int visibleThreshold = 1;

    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load fires and by every setState value except LOAD_MORE; while it is true,
     * scrolling never calls onLoadMore.
     */
    private boolean loading;

    public RecyclerViewAdapter(Context context, RecyclerView recyclerView, List data) {
        this.context = context;
        this.data = data;
        this.linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // For example, with 10 rows a last visible position of 9 gives 10 <= 9 + 1 and
                    // triggers, while position 8 gives 10 <= 9 and does not.
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached, so the trigger stays off until
                        // setState(LOAD_MORE).
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Only LOAD_MORE turns the scroll trigger back on; LOADING, NO_MORE_DATA, HIDE and unknown
     * values keep it off.
     */
    public void setState(int state) {
        switch (state) {
            case LOAD_MORE:
                loading = false;
                break;
            default:
                loading = true;
                break;
        }
        setFooter(state);
    }

    /**
     * The most recently created footer holder; setFooter does nothing until one exists.
     */
    private FooterViewHolder footerViewHolder;

    private void setFooter(int s) {
        if (null != footerViewHolder) {
            switch (s) {
                case LOAD_MORE:
                    // LOAD_MORE and LOADING give the footer the same look: text hidden, progress
                    // layout shown.
                    footerViewHolder.loadMore.setVisibility(View.GONE);
                    footerViewHolder.loadMoreLinearLayout.setVisibility(View.VISIBLE);
                    break;
                case LOADING:
                    footerViewHolder.loadMore.setVisibility(View.GONE);
                    footerViewHolder.loadMoreLinearLayout.setVisibility(View.VISIBLE);
                    break;
                case NO_MORE_DATA:
                    footerViewHolder.loadMore.setText("没有更多数据!");
                    footerViewHolder.loadMore.setVisibility(View.VISIBLE);
                    footerViewHolder.loadMoreLinearLayout.setVisibility(View.GONE);
                    break;
                case HIDE:
                    footerViewHolder.loadMore.setVisibility(View.GONE);
                    footerViewHolder.loadMoreLinearLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public abstract void myBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder myCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows hold null data, so they never reach the subclass binder.
        if (getItemViewType(position) != VIEW_TYPE_FOOTER)
            myBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_footer, parent, false);
            vh = footerViewHolder = new FooterViewHolder(view);
            // Each new footer holder starts hidden, whatever setState was last called with.
            setFooter(HIDE);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            vh = myCreateViewHolder(parent, layoutInflater, viewType);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at any position is shown as a footer row.
        return data.get(position) == null ? VIEW_TYPE_FOOTER : mGetItemViewType(position);
    }

    public int mGetItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public List getData() {
        return data;
    }

    public void addData(List list) {
        // Removing the old trailing null first keeps a single footer, at the end.
        removeFooter();
        data.addAll(list);
        data.add(null);
        // For example, 3 items plus a footer (size 4): removeFooter leaves 3, then adding 2 items
        // and a null gives 6. The insert starts at 6 - 2 - 1 = 3 and covers 3 rows.
        notifyItemRangeInserted(getItemCount() - list.size() - 1, list.size() + 1);
    }

    public void removeFooter() {
        if (getItemCount() > 0) {
            if (data.get(getItemCount() - 1) == null) {
                // After the removal getItemCount() equals the removed index, which is the position
                // notified next.
                data.remove(getItemCount() - 1);
                notifyItemRemoved(getItemCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView loadMore;
        private LinearLayout loadMoreLinearLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadMore = (TextView) itemView.findViewById(R.id.pull_to_refresh_load_more_text1);
            loadMoreLinearLayout = (LinearLayout) itemView.findViewById(R.id.pull_to_refresh_load_more_layout);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
