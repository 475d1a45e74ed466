/*
 * Feeds an AdapterView from a caller-owned list of SortModel rows sorted by first letter.
 * ViewHolder builds each row in code and is recycled through the view tag. getView shows the
 * letter header only on the first row of each letter, which getPositionForSection finds. Code
 * outside the adapter can call the same method to jump to a letter.
 */
package cn.dravelio.selfui.SideBar;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 按首字母分组的列表adapter，每组第一行上方显示字母。行在代码中生成
 */
public class SortAdapter extends BaseAdapter {

    private Context context;
    private List<SortModel> list;

    /**
     * list按首字母排好序，adapter直接持有它，调用者改完后notifyDataSetChanged
     */
    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when there is no view to recycle; the holder is stored on the
        // view's tag.
        if (convertView == null) {
            holder = new ViewHolder(context);
            convertView = holder.layout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        // getLetter must be non-null and non-empty, since charAt(0) is read for every row.
        char section = model.getLetter().charAt(0);
        // 该字母的第一行才显示字母
        if (position == getPositionForSection(section)) {
            // Example: with letters A, A, B, positions 0 and 2 show a header and position 1 hides
            // it. GONE removes the header's space rather than leaving a gap.
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(model.getLetter());
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(model.getName());
        return convertView;
    }

    /**
     * 首字母等于section的第一行的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, and getView calls it once per row; when several rows share a
        // letter, the first one wins.
        for (int i = 0; i < getCount(); i++) {
            // Compares char codes, so '#' matches rows whose letter starts with '#'. A section
            // with no matching row gives -1.
            if (list.get(i).getLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        LinearLayout layout;
        TextView letter;
        TextView name;

        ViewHolder(Context context) {
            // Sizes are written in dp and multiplied by density: 16dp at density 2 is 32px.
            float density = context.getResources().getDisplayMetrics().density;
            int horizontal = (int) (16 * density);
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            letter = new TextView(context);
            letter.setBackgroundColor(0xffe6e6e6);
            letter.setTextColor(0xff999999);
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            letter.setPadding(horizontal, (int) (4 * density), horizontal, (int) (4 * density));
            layout.addView(letter, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            name = new TextView(context);
            name.setBackgroundColor(0xffffffff);
            name.setTextColor(0xff333333);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setPadding(horizontal, (int) (12 * density), horizontal, (int) (12 * density));
            layout.addView(name, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
