/*
 * Wraps a subclass's list items with fixed header and footer rows, so subclasses work only in item
 * positions counted from zero. Header and footer rows get negative view types and already-built
 * holders are handed back for them; zero and above go to the subclass's type, create and bind
 * methods. Headers and footers should be added before the list is shown, because the types and
 * offsets are worked out from the current header count on every call. The mNotify methods shift
 * item positions past the headers before telling the RecyclerView.
 */
package cn.dravelio.partner.view.listview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapter extends RecyclerView.Adapter{

    /**
     * Header type base; header i gets base+i and footers continue after the last header, so all
     * such types are negative.
     */
    private final int TYPE_HEADER_START = Integer.MIN_VALUE;
    private final int TYPE_DEFAULT_ITEM = 0;

    private List<RecyclerView.ViewHolder> header;
    private List<RecyclerView.ViewHolder> footer;

    public RecyclerViewAdapter() {
        header = new ArrayList<>();
        footer = new ArrayList<>();
    }

    public int getHeaderCount() {
        return header.size();
    }

    public void addHeader(RecyclerView.ViewHolder viewHolder) {
        header.add(viewHolder);
    }

    public int getFooterCount() {
        return footer.size();
    }

    public void addFooter(RecyclerView.ViewHolder viewHolder) {
        footer.add(viewHolder);
    }

    /**
     * With 2 headers, 5 items and 1 footer, positions 0–1 give base+0 and base+1, 2–6 give the
     * subclass type for items 0–4, and position 7 gives base+7−5 = base+2, i.e. footer 0.
     */
    @Override
    public int getItemViewType(int position) {
        int mCount = mGetItemCount();
        int headCount = getHeaderCount();
        if (headCount > position) {
            return TYPE_HEADER_START + position;
        } else if (position >= mCount + headCount) {
            return TYPE_HEADER_START + position - mCount;
        } else {
            return mGetItemViewType(position - headCount);
        }
    }

    /**
     * Negative types below base+headerCount pick a header, and the rest pick the footer at
     * type−base−headerCount; this mirrors the numbering in getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            if (viewType < TYPE_HEADER_START+getHeaderCount()){
                return header.get(viewType - TYPE_HEADER_START);
            } else {
                return footer.get(viewType - TYPE_HEADER_START - getHeaderCount());
            }
        } else {
            return mOnCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Header and footer holders are never bound; item positions are passed on with the headers
     * taken off.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType >= 0) {
            mOnBindViewHolder(holder, position - getHeaderCount());
        }
    }

    public void  mNotifyItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(getHeaderCount() + positionStart,itemCount);
    }

    public void  mNotifyItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
    }

    public void  mNotifyItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
    }

    public void  mNotifyItemInserted(int position) {
        notifyItemInserted(getHeaderCount() + position);
    }

    public void  mNotifyItemRemoved(int position) {
        notifyItemRemoved(getHeaderCount() + position);
    }

    /**
     * Subclasses that override this must return zero or above, as negative types are read as
     * headers or footers.
     */
    public int mGetItemViewType(int position) {
        return TYPE_DEFAULT_ITEM;
    }

    @Override
    public int getItemCount() {
        return getFooterCount() + getHeaderCount() + mGetItemCount();
    }

    public abstract int mGetItemCount();
    public abstract void mOnBindViewHolder(RecyclerView.ViewHolder holder,int position);
    public abstract RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent,int viewType);
}
