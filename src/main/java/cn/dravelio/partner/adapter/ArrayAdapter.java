/*
 * Filterable adapter that shows each element's toString text in a row layout. Its filter keeps
 * every element whose lower-cased text contains the lower-cased query anywhere. The first
 * filtering copies the full list into originalValues, so later queries, including an empty one,
 * always select from the complete set. publishResults replaces objects with the result and tells
 * the view whether anything matched.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可过滤的数组适配器，用于学校名称等输入提示。<br/>
 * 与系统的ArrayAdapter不同：输入的文字出现在条目中任意位置即匹配，不只是开头。
 */
public class ArrayAdapter<T> extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Layout inflated for each row.
     */
    private int resource;
    // 条目布局中显示文字的TextView，0 表示整个布局就是TextView
    private int textViewResourceId;
    // 当前显示的条目
    private List<T> objects;
    // 全部条目，过滤时从中挑选
    private List<T> originalValues;
    private ArrayFilter filter;

    public ArrayAdapter(Context context, int resource, T[] objects) {
        this(context, resource, 0, objects);
    }

    public ArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        // Arrays.asList gives a fixed-size list backed by the array, so elements cannot be added
        // or removed through it.
        this.objects = Arrays.asList(objects);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        TextView text;
        if (textViewResourceId == 0) {
            // With id 0 the whole inflated layout must itself be a TextView, or this cast fails.
            text = (TextView) view;
        } else {
            text = (TextView) view.findViewById(textViewResourceId);
        }
        // Row text is the element's toString, the same text the filter matches against.
        text.setText(getItem(position).toString());
        return view;
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and then reused, so all queries share the same
        // originalValues snapshot.
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    /**
     * 按包含关系过滤（忽略大小写）
     */
    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The snapshot is taken on the first filtering run, before objects is ever replaced,
            // so it holds the full list from the constructor.
            if (originalValues == null) {
                originalValues = new ArrayList<T>(objects);
            }
            // A null or empty query restores every element as a fresh copy, so the next
            // publishResults cannot alias the snapshot.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list = new ArrayList<T>(originalValues);
                results.values = list;
                results.count = list.size();
            } else {
                // Matching ignores case and position. For example, the key "uni" keeps "Peking
                // University" because the lower-cased text contains "uni".
                String key = prefix.toString().toLowerCase();
                ArrayList<T> newValues = new ArrayList<T>();
                for (T value : originalValues) {
                    if (value.toString().toLowerCase().contains(key)) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            objects = (List<T>) results.values;
            // With zero matches the list becomes empty and the view is invalidated instead of just
            // being told the data changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
