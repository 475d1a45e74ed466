/*
 * Feeds the school search box's suggestion dropdown with schools whose names contain the typed
 * text. The adapter keeps a reference to the full list it was given and a separate result list.
 * SchoolFilter builds a new result list off the UI thread, then publishResults swaps it in and
 * notifies the view. Rows are plain TextViews built in code, and picking a row puts the school's
 * name into the input.
 */
package cn.dravelio.partner.activity.login.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.dravelio.partner.database.SchoolDBBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校页面搜索框的联想adapter：列出名称包含输入文字的学校
 */
public class SelectSchoolAutoTextAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /** 全部学校，由页面持有并填充 */
    private List<SchoolDBBean> allList;
    /** 当前输入匹配到的学校 */
    private List<SchoolDBBean> resultList;
    private SchoolFilter filter;

    public SelectSchoolAutoTextAdapter(Context context, List<SchoolDBBean> allList) {
        this.context = context;
        this.allList = allList;
        // Starts empty, so the dropdown shows nothing until the first filtering pass publishes
        // results.
        this.resultList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 联想列表第position项对应的学校
     */
    public SchoolDBBean getSelect(int position) {
        // Indexes the current result list, so the position must come from the suggestions on
        // screen now; each filter pass replaces this list.
        return resultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled convertView is reused as it is and only its text changes; padding, color and
        // size are set once, when the TextView is created.
        if (convertView == null) {
            textView = new TextView(context);
            int horizontal = DisplayUtil.dip2px(16);
            int vertical = DisplayUtil.dip2px(12);
            textView.setPadding(horizontal, vertical, horizontal, vertical);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(resultList.get(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SchoolFilter();
        }
        return filter;
    }

    class SchoolFilter extends Filter {

        /**
         * 在后台线程中按名称包含输入文字过滤
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<SchoolDBBean> list = new ArrayList<>();
            // A null constraint gives an empty result, so the dropdown empties. The match is a
            // case-sensitive substring test: typing "大学" keeps every name containing that text,
            // and an empty string keeps all names.
            if (constraint != null) {
                String text = constraint.toString();
                // The loop walks a copy because filtering runs on a background thread while the
                // page that owns allList can still change it.
                List<SchoolDBBean> all = new ArrayList<>(allList);
                for (SchoolDBBean bean : all) {
                    if (bean.getName().contains(text)) {
                        list.add(bean);
                    }
                }
            }
            results.values = list;
            results.count = list.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            resultList = (List<SchoolDBBean>) results.values;
            // With zero matches it sends notifyDataSetInvalidated instead of notifyDataSetChanged,
            // so the dropdown treats its data as no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * 选中后输入框显示学校名
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((SchoolDBBean) resultValue).getName();
        }
    }
}
