/*
 * A base adapter for single-choice lists of named items; subclasses only supply each element's
 * name. Each row is an Item, a RelativeLayout built in code with a centered 44dp text and a
 * right-aligned check icon. Because Item implements Checkable, a ListView in single-choice mode
 * marks the chosen row by calling setChecked, and the icon follows that state. The adapter itself
 * stores no selection.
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
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.List;

/**
 * 单选的名称列表，选中的行显示对勾；子类给出每行的名称
 */
public abstract class SelectNameListViewAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * Protected so subclasses can read it. The adapter keeps the caller's list reference, so
     * changes the caller makes appear after notifyDataSetChanged.
     */
    protected List<T> data;

    public SelectNameListViewAdapter(Context context, List<T> data) {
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
        if (convertView == null) {
            item = new Item(context);
            convertView = item;
            // The row stores itself as its own tag, so a recycled convertView gives its Item back
            // through getTag. Check state is not reset here; the ListView sets it for each
            // position.
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        item.getTextView().setText(getName(data.get(position)));
        return convertView;
    }

    /**
     * 一行显示的名称
     */
    protected abstract String getName(T bean);

    /**
     * 实现Checkable，ListView单选模式通过setChecked显示选中
     */
    class Item extends RelativeLayout implements Checkable {
        private TextView textView;
        private ImageView imageView;
        /**
         * Checked state lives only in the view and starts false, so the icon starts hidden.
         */
        private boolean mChecked;

        public Item(Context context) {
            super(context);

            textView = new TextView(context);
            LayoutParams testviewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44f));
            testviewLayoutParams.addRule(ALIGN_PARENT_LEFT);
            testviewLayoutParams.addRule(ALIGN_PARENT_TOP);
            textView.setLayoutParams(testviewLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(0xffffffff);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            imageView = new ImageView(context);
            LayoutParams imageviewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageviewLayoutParams.setMargins(0, 0, DisplayUtil.dip2px(16f), 0);
            imageviewLayoutParams.addRule(CENTER_VERTICAL);
            imageviewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(imageviewLayoutParams);
            imageView.setVisibility(INVISIBLE);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_selected));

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
            // Stores the flag and shows or hides the icon to match. toggle goes through this same
            // method, so the flag and the icon always agree.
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
