/*
 * Shows skill categories as a left-hand column of fixed-height rows, one per SkillParentDBBean,
 * labelled with the bean's name. Each row is an Item view that implements Checkable. A ListView in
 * single-choice mode therefore marks the chosen row by calling setChecked on it, and that call
 * swaps the row's background from white to grey. The adapter holds no selection state of its own;
 * the ListView decides which row is checked.
 */
package cn.dravelio.partner.activity.main.partner.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.database.SkillParentDBBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.List;

/**
 * 技能大类列表(左栏)，选中的行背景与右栏同色
 */
public class SelectSkillLeftListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is used as given, not copied, so later changes to it show up the next time rows are
     * drawn.
     */
    private List<SkillParentDBBean> data;

    public SelectSkillLeftListViewAdapter(Context context, List<SkillParentDBBean> data) {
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
        // A new Item is created only when there is no recycled row. The Item is both the row view
        // and its own tag, so on reuse the tag cast gives back the same object.
        if (convertView == null) {
            item = new Item(context);
            convertView = item;
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        // Only the text is rebound on reuse. The checked background is left to the ListView, which
        // calls setChecked on recycled Checkable rows.
        item.getTextView().setText(data.get(position).getName());
        return convertView;
    }

    /**
     * 实现Checkable，ListView单选模式通过setChecked显示选中
     */
    class Item extends LinearLayout implements Checkable {
        private TextView textView;
        private boolean mChecked;

        public Item(Context context) {
            super(context);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(0xffffffff);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The text fills the row's width at a fixed 44dp height, converted to pixels by
            // DisplayUtil, so every row has the same height whatever the text.
            addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44f)));
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void setChecked(boolean checked) {
            // The flag is stored before the colour changes so that isChecked and toggle agree with
            // what is drawn. The grey is used when checked and white otherwise, the same white set
            // in the constructor.
            mChecked = checked;
            if (checked) {
                textView.setBackgroundColor(0xffe6e6e6);
            } else {
                textView.setBackgroundColor(0xffffffff);
            }
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
