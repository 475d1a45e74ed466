/*
 * Lists nearby schools, one School per row, showing each school's name. It reuses the same
 * location_item layout and history_tv view as the history list.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.model.school.School;

import java.util.List;

/**
 * 附近学校列表，每行一个学校名称
 */
public class LocationAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so callers must notify after changing it.
     */
    private List<School> schoolList;

    public LocationAdapter(Context context, List<School> schoolList) {
        this.context = context;
        this.schoolList = schoolList;
    }

    @Override
    public int getCount() {
        return schoolList.size();
    }

    @Override
    public Object getItem(int position) {
        return schoolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Same layout as the history list, so both lists look alike; inflated with a null
            // parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.location_item, null);
            viewHolder = new ViewHolder();
            viewHolder.history_tv = (TextView) convertView.findViewById(R.id.history_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Shows only the school's name, while getItem returns the whole School object to click
        // handlers.
        viewHolder.history_tv.setText(schoolList.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        private TextView history_tv;
    }
}
