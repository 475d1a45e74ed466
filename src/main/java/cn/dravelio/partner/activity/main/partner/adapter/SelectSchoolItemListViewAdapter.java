/*
 * Feeds a ListView with one row per school, city or province record, each row showing only the
 * record's name centred in a 44dp strip. Rows are Item views that implement Checkable, so a
 * ListView in a choice mode can mark the chosen row: a checked row turns grey and shows a tick at
 * its right edge. Recycled rows keep their TextView in the view tag so getView can reset the text
 * without searching the layout.
 */
package cn.dravelio.partner.activity.main.partner.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.database.CityDBBean;
import cn.dravelio.partner.database.ProvincesDBBean;
import cn.dravelio.partner.database.SchoolDBBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.List;

public class SelectSchoolItemListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * A raw list that may mix SchoolDBBean, CityDBBean and ProvincesDBBean items.
     */
    private List data;

    public SelectSchoolItemListViewAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A new row stores its TextView as the tag; a recycled row reads it back from there.
        if (convertView == null) {
            Item item = new Item(context);
            convertView = item;
            textView = item.getTextView();
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }

        // Each of the three record types is matched by instanceof; an item of any other type
        // leaves the recycled row's old text in place.
        if (data.get(position) instanceof SchoolDBBean) {
            SchoolDBBean bean = (SchoolDBBean) data.get(position);
            textView.setText(bean.getName());
        } else if (data.get(position) instanceof CityDBBean) {
            CityDBBean bean = (CityDBBean) data.get(position);
            textView.setText(bean.getName());
        } else if (data.get(position) instanceof ProvincesDBBean) {
            ProvincesDBBean bean = (ProvincesDBBean) data.get(position);
            textView.setText(bean.getName());
        }

        return convertView;
    }

    /**
     * The row view itself implements Checkable, which is what lets the ListView mark it as checked
     * in a choice mode.
     */
    class Item extends RelativeLayout implements Checkable {
        private TextView textView;
        private ImageView imageView;

        public Item(Context context) {
            super(context);

            // Fills the row width at 44dp high and carries the white background that setChecked
            // switches.
            textView = new TextView(context);
            LayoutParams testviewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44f));
            testviewLayoutParams.addRule(ALIGN_PARENT_TOP);
            testviewLayoutParams.addRule(ALIGN_PARENT_LEFT);
            textView.setLayoutParams(testviewLayoutParams);
            textView.setTextColor(0xff000000);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(0xffffffff);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // The tick starts invisible rather than gone, so it keeps its space at the right and
            // the row does not shift when it appears.
            imageView = new ImageView(context);
            LayoutParams imageviewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageviewLayoutParams.setMargins(0, 0, DisplayUtil.dip2px(8f), 0);
            imageviewLayoutParams.addRule(CENTER_VERTICAL);
            imageviewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(imageviewLayoutParams);
            imageView.setVisibility(INVISIBLE);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_selected));

            addView(textView);
            addView(imageView);
        }

        /**
         * Holds the state last set by setChecked; toggle and isChecked read it.
         */
        private boolean mChecked;

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        /**
         * Checked rows get a light grey background and a visible tick; unchecked rows return to
         * white with the tick hidden.
         */
        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            if (checked) {
                textView.setBackgroundColor(0xffe6e6e6);
                imageView.setVisibility(VISIBLE);
            } else {
                textView.setBackgroundColor(0xffffffff);
                imageView.setVisibility(INVISIBLE);
            }
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
