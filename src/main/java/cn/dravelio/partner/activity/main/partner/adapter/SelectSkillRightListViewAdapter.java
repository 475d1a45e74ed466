/*
 * Feeds a ListView with one row per SkillDBBean, each showing the skill's name centred in a 44dp
 * strip. Rows are Item views implementing Checkable, so a ListView in a choice mode can mark
 * chosen rows by showing a tick at the right edge. Recycled rows keep the Item itself in the view
 * tag, and getView only replaces the text.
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
import cn.dravelio.partner.database.SkillDBBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.List;

public class SelectSkillRightListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Skill records in display order; getItemId returns the position in this list.
     */
    private List<SkillDBBean> data;

    public SelectSkillRightListViewAdapter(Context context, List<SkillDBBean> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        // The tag holds the Item, which is the same object as convertView.
        if (convertView == null) {
            item = new Item(context);
            convertView = item;
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        SkillDBBean bean = data.get(position);
        item.getTextView().setText(bean.getName());

        return convertView;
    }

    /**
     * Checkable row; unlike the school list it keeps the same grey background in both states and
     * only shows or hides the tick.
     */
    class Item extends RelativeLayout implements Checkable {
        private TextView textView;
        private ImageView imageView;

        public Item(Context context) {
            super(context);

            textView = new TextView(context);
            LayoutParams testviewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44f));
            testviewLayoutParams.addRule(ALIGN_PARENT_LEFT);
            testviewLayoutParams.addRule(ALIGN_PARENT_TOP);
            textView.setLayoutParams(testviewLayoutParams);
            textView.setGravity(Gravity.CENTER);
            // The grey background is fixed here and setChecked never changes it.
            textView.setBackgroundColor(0xffe6e6e6);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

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
         * Only the tick's visibility follows the checked state; INVISIBLE keeps its space so the
         * text stays in place.
         */
        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            if (checked) {
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(INVISIBLE);
            }
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
