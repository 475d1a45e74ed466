/*
 * Base adapter for drop-down lists. refreshData swaps in a new item list, and each row inflates
 * left_tv and shows the item's toString text in left_textView. IOnItemSelectListener is the
 * callback type for a chosen row position. Subclasses only fix the element type T.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择列表的适配器基类，每行显示条目的文字
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * 选中某一行
     */
    public static interface IOnItemSelectListener {
        /**
         * Reports the position of the row the user chose.
         */
        void onItemClick(int pos);
    }

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    // 当前选中的行
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    /**
     * 换成新的数据
     *
     * @param objects
     * @param selIndex 当前选中的行
     */
    public void refreshData(List<T> objects, int selIndex) {
        // The list is stored by reference without notifying, so callers must call
        // notifyDataSetChanged afterwards to redraw. A null list would fail in getCount.
        mObjects = objects;
        mSelectItem = selIndex;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the item's text rather than the item, which is why getView can cast the result
        // to String.
        return mObjects.get(pos).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the root of left_tv are not
            // applied from a parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.left_tv, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.left_textView);
            convertView.setTag(viewHolder);
        } else {
            // On reuse the holder found when the row was first built is taken from the tag, which
            // avoids another findViewById.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTextView.setText((String) getItem(pos));
        return convertView;
    }

    static class ViewHolder {
        private TextView mTextView;
    }
}
