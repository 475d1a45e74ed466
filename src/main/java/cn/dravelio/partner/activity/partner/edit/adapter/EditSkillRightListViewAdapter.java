/*
 * Feeds the right column of the skill picker with child skills (SkillDBBean). The check mark is
 * driven through the ListView passed in: each bind calls setItemChecked for that position, using
 * whether selectList holds a skill with the same id. The ListView's checked positions therefore
 * follow selectList whenever rows are drawn. Rows are RelativeLayouts implementing Checkable. When
 * checked, a row shows a grey background and a selected icon; when unchecked, it shows a white
 * background and no icon.
 */
package cn.dravelio.partner.activity.partner.edit.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseListViewAdapter;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.database.SkillDBBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.List;

public class EditSkillRightListViewAdapter extends BaseListViewAdapter {

    /**
     * This is the ListView whose checked positions getView updates. Nothing here checks that it is
     * the ListView displaying this adapter.
     */
    private ListView listView;
    /**
     * Holds the caller's own list of selected skills, uncopied. It is read on every bind, so it
     * must not be null.
     */
    private List<SkillDBBean> selectList;

    public EditSkillRightListViewAdapter(Context context, List list, List selectList, ListView listView) {
        super(context, list);
        this.selectList = selectList;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = convertView = new EditSkillRightPopWindowItemRelatelayout(context);
            convertView.setTag(convertView);
        }
        EditSkillRightPopWindowItemRelatelayout relatelayout = (EditSkillRightPopWindowItemRelatelayout) convertView.getTag();
        // Each list element must be a SkillDBBean; any other type throws a ClassCastException.
        SkillDBBean skillParentDBBean = (SkillDBBean) listData.get(position);
        relatelayout.getTextView().setText(skillParentDBBean.getName());
        // The check state is pushed to the ListView rather than straight to the row. The ListView
        // keeps it per position, so a recycled row gets the state of its new position. This call
        // only has an effect when the ListView has a choice mode set.
        listView.setItemChecked(position, select(skillParentDBBean.getId()));
        return convertView;
    }

    /**
     * Matches on the skill's own id, whereas the left adapter matches on parentid. For example,
     * with selected ids 4 and 9, id 9 returns true on the second element, and an empty selectList
     * returns false.
     */
    private boolean select(int id) {
        boolean value = false;
        for (int i = 0; i < selectList.size(); i++) {
            if (id == selectList.get(i).getId()) {
                value = true;
                break;
            }
        }
        return value;
    }

    class EditSkillRightPopWindowItemRelatelayout extends RelativeLayout implements Checkable {

        private TextView textView;
        private LayoutParams testviewLayoutParams;
        private ImageView imageView;
        private LayoutParams imageviewLayoutParams;

        private boolean mChecked;

        public EditSkillRightPopWindowItemRelatelayout(Context contex) {
            super(contex);
            // One 8dp value serves as both the vertical text padding and the gap between the icon
            // and the right edge.
            int margin = DisplayUtil.dip2px(8);
            textView = new TextView(contex);
            testviewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            testviewLayoutParams.addRule(ALIGN_PARENT_LEFT);
            testviewLayoutParams.addRule(ALIGN_PARENT_TOP);
            textView.setLayoutParams(testviewLayoutParams);
            textView.setPadding(0, margin, 0, margin);
            textView.setBackgroundColor(0xffffffff);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            imageView = new ImageView(contex);
            imageviewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageviewLayoutParams.setMargins(0, 0, margin, 0);
            imageviewLayoutParams.addRule(CENTER_VERTICAL);
            imageviewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(imageviewLayoutParams);
            // Starts hidden to match the default unchecked state until the ListView applies a
            // check.
            imageView.setVisibility(INVISIBLE);
            imageView.setImageDrawable(contex.getResources().getDrawable(R.drawable.ic_selected));

            addView(textView);
            addView(imageView);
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
            // Both views are rewritten on every call, so the row's look always agrees with
            // mChecked.
            mChecked = checked;
            if (checked) {
                textView.setBackgroundColor(0xffdbdbdb);
                imageView.setVisibility(VISIBLE);
            } else {
                textView.setBackgroundColor(0xffffffff);
                imageView.setVisibility(INVISIBLE);
            }
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
