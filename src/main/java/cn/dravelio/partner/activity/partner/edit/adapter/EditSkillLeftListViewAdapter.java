/*
 * Feeds the left column of a two-level skill picker with parent skills. A parent's name is drawn
 * orange when any skill in selectList has a parentid equal to that parent's id, and black
 * otherwise. Rows are LinearLayouts implementing Checkable; their check state only switches the
 * background between light grey and white, separate from the text colour. selectList is the
 * caller's own list object, so later changes to it show on the next getView.
 */
package cn.dravelio.partner.activity.partner.edit.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseListViewAdapter;
import cn.dravelio.partner.database.SkillDBBean;
import cn.dravelio.partner.database.SkillParentDBBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.List;

public class EditSkillLeftListViewAdapter extends BaseListViewAdapter {

    /**
     * Holds the same list object passed to the constructor. It is never copied, and it must not be
     * null, because select iterates it on every bind.
     */
    private List<SkillDBBean> selectList;

    public EditSkillLeftListViewAdapter(Context context, List list, List selectList) {
        super(context, list);
        this.selectList = selectList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = convertView = new EditSkillLeftListViewItemLayout(context);
            convertView.setTag(convertView);
        }
        EditSkillLeftListViewItemLayout relatelayout = (EditSkillLeftListViewItemLayout) convertView.getTag();
        // Each list element must be a SkillParentDBBean; any other type throws a
        // ClassCastException here.
        SkillParentDBBean skillParentDBBean = (SkillParentDBBean) listData.get(position);
        TextView textView = relatelayout.getTextView();
        textView.setText(skillParentDBBean.getName());
        // The colour is set on every bind in both branches, so a recycled row never keeps the
        // orange of the row it showed before.
        if (select(skillParentDBBean.getId())) {
            textView.setTextColor(0xfff07436);
        } else {
            textView.setTextColor(0xff000000);
        }
        return convertView;
    }

    /**
     * Does a linear scan that stops at the first match, and returns false for an empty selectList.
     * For example, with selected skills whose parentids are 3 and 7, parentId 7 matches the second
     * element and returns true, while parentId 5 scans both and returns false.
     */
    private boolean select(int parentId) {
        boolean value = false;
        for (int i = 0; i < selectList.size(); i++) {
            if (parentId == selectList.get(i).getParentid()) {
                value = true;
                break;
            }
        }
        return value;
    }

    class EditSkillLeftListViewItemLayout extends LinearLayout implements Checkable {

        private TextView textView;
        private LinearLayout.LayoutParams testviewLayoutParams;

        private boolean mChecked;

        public EditSkillLeftListViewItemLayout(Context contex) {
            super(contex);
            textView = new TextView(contex);
            textView.setBackgroundColor(0xffffffff);
            textView.setTextColor(0xff000000);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            // Gives 8dp of vertical padding, converted to pixels, so each row is the text height
            // plus 16dp.
            int vertical = DisplayUtil.dip2px(8);
            textView.setPadding(0, vertical, 0, vertical);

            testviewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            addView(textView, testviewLayoutParams);
        }

        /**
         * Only the background changes here; the orange or black text colour set in getView stays
         * as it is.
         */
        @Override
        public void setChecked(boolean checked) {
            mChecked = checked;
            if (checked) {
                textView.setBackgroundColor(0xffe6e6e6);
            } else {
                textView.setBackgroundColor(0xffffffff);
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
