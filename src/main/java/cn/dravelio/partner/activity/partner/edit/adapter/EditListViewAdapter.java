/*
 * Supplies the rows for a single-choice style list. Each row is built in code as a RelativeLayout
 * with centred text and a "selected" icon on the right. Each row implements Checkable, so a
 * hosting ListView's choice mode can check or uncheck it. getView builds a row only when no
 * recycled view is given and reuses it otherwise. It then fills the text from the element at that
 * position. Checking a row turns its background grey and shows the icon; unchecking restores white
 * and hides the icon.
 */
package cn.dravelio.partner.activity.partner.edit.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseListViewAdapter;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.List;

public class EditListViewAdapter extends BaseListViewAdapter {

    public EditListViewAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = convertView = new EditStatePopWindowItemRelatelayout(context);
            // The row is stored as its own tag, so the getTag cast below returns the same view for
            // new and recycled rows alike.
            convertView.setTag(convertView);
        }
        EditStatePopWindowItemRelatelayout relatelayout = (EditStatePopWindowItemRelatelayout) convertView.getTag();
        // The text comes from toString, so any element type works; a null element throws a
        // NullPointerException here.
        relatelayout.getTextView().setText(listData.get(position).toString());
        return convertView;
    }

    /**
     * The checked state lives only in mChecked and the look of the two child views. Nothing here
     * reapplies it when a row is recycled, so whoever checks rows must set the state again for the
     * new position.
     */
    class EditStatePopWindowItemRelatelayout extends RelativeLayout implements Checkable {

        private TextView textView;
        private RelativeLayout.LayoutParams testviewLayoutParams;
        private ImageView imageView;
        private RelativeLayout.LayoutParams imageviewLayoutParams;

        private boolean mChecked;

        public EditStatePopWindowItemRelatelayout(Context contex) {
            super(contex);
            // Gives 12dp of padding above and below the text and a 16dp gap between the icon and
            // the right edge, converted to pixels once per row.
            int top = DisplayUtil.dip2px(12);
            int right = DisplayUtil.dip2px(16);
            textView = new TextView(contex);
            testviewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            testviewLayoutParams.addRule(ALIGN_PARENT_LEFT);
            testviewLayoutParams.addRule(ALIGN_PARENT_TOP);
            textView.setLayoutParams(testviewLayoutParams);
            textView.setPadding(0, top, 0, top);
            textView.setBackgroundColor(0xffffffff);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            imageView = new ImageView(contex);
            imageviewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageviewLayoutParams.setMargins(0, 0, right, 0);
            imageviewLayoutParams.addRule(CENTER_VERTICAL);
            imageviewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(imageviewLayoutParams);
            // The icon starts hidden to match mChecked's default of false; otherwise a fresh row
            // would look checked before any setChecked call.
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
            // Every setChecked call rewrites both the background and the icon visibility, so
            // repeated calls with the same value are harmless.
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
