/*
 * Adds a load-more footer and scroll trigger on top of the header/footer adapter. The constructor
 * takes over the RecyclerView's layout manager, animator and scroll listening, and adds one footer
 * holder whose progress bar and text show the current state. While the state is LOAD_MORE and a
 * listener is set, scrolling near the end calls onLoadMore and moves to LOADING, so no further
 * calls come until the caller sets LOAD_MORE again or another state after the data arrives.
 */
package cn.dravelio.partner.view.listview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;

public abstract class RecyclerViewLoadMoreAdapter extends RecyclerViewAdapter {
    public static final int LOAD_MORE = 1;
    public static final int LOADING = 2;
    public static final int NO_MORE_DATA = 3;
    public static final int HIDE = 4;

    /**
     * One of LOAD_MORE, LOADING, NO_MORE_DATA or HIDE; the scroll listener acts only in LOAD_MORE.
     */
    private int state = HIDE;
    private RecyclerView recyclerView;
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private FooterViewHolder footer;

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    protected OnLoadMoreListener onLoadMoreListener;

    public RecyclerViewLoadMoreAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = this.recyclerView.getContext();
        linearLayoutManager = new LinearLayoutManager(context);
        this.recyclerView.setHasFixedSize(false);
        // The scroll check below reads this LinearLayoutManager, so the RecyclerView must keep it.
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (state == LOAD_MORE && onLoadMoreListener != null) {
                    int mCount = mGetItemCount();
                    int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // lastPosition is an adapter position that counts headers; with 20 items and
                    // the last visible position 18, 20 < 21 triggers a load.
                    if (mCount < lastPosition + 3) {
                        if (null != onLoadMoreListener) {
                            onLoadMoreListener.onLoadMore();
                            // Switching to LOADING stops later scroll events from calling
                            // onLoadMore again for the same page.
                            RecyclerViewLoadMoreAdapter.this.setState(LOADING);
                        }
                    }
                }
            }
        });

        // Inflated with the RecyclerView as parent but not attached, so it gets layout params and
        // is then placed in the footer list.
        footer = new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_load_more_footer, this.recyclerView, false));
        this.addFooter(footer);
        setState(HIDE);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_footer_progress);
            textView = (TextView) itemView.findViewById(R.id.load_more_footer_text);
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * Only the four known states change the footer; any other value is stored but leaves the
     * footer's views as they were.
     */
    public void setState(int s) {
        state = s;
        ProgressBar pb = footer.getProgressBar();
        TextView tv = footer.getTextView();
        switch (state) {
            case LOAD_MORE:
                tv.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                tv.setText("下拉加载更多!");
                break;
            case LOADING:
                tv.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                tv.setText("正在加载!");
                break;
            case NO_MORE_DATA:
                tv.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                tv.setText("没有更多数据!");
                break;
            case HIDE:
                tv.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                break;
        }
    }

    public int getState() {
        return state;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
