/*
 * Builds, in code, a horizontal centered pair of text views: a label and an arrow. Their color and
 * the arrow's direction follow two states, checked and enabled. setChecked and setEnabled each
 * store their state and then call refresh, which recomputes both views from the current values.
 */
package cn.dravelio.selfui.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉菜单的按钮：文字加箭头，展开时为选中状态
 */
public class DropdownButton extends LinearLayout {

    private TextView textView;
    private TextView arrowView;
    private boolean checked = false;

    public DropdownButton(Context context) {
        super(context);
        init(context);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setSingleLine(true);
        arrowView = new TextView(context);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The arrow gets 4dp of left padding to set it apart from the label.
        arrowView.setPadding((int) (4 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the initial unchecked look before any state change.
        refresh();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    public boolean isCheck() {
        return checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so that isEnabled already holds the new value when refresh reads it.
        super.setEnabled(enabled);
        refresh();
    }

    /**
     * 选中为蓝色向上箭头，未选中为灰色向下箭头，不可用时变浅
     */
    private void refresh() {
        int color;
        // Disabled takes priority over checked: a disabled, checked button is pale but still shows
        // the up arrow.
        if (!isEnabled()) {
            color = 0xffcccccc;
        } else if (checked) {
            color = 0xff538ff2;
        } else {
            color = 0xff666666;
        }
        textView.setTextColor(color);
        arrowView.setTextColor(color);
        arrowView.setText(checked ? "▲" : "▼");
    }
}
