/*
 * Shows a scrollable column of dropdown entries and ties it to a button and a host Container. bind
 * stores the list, button and container and preselects one entry. It also makes the button ask the
 * container to hide the list when the button reports checked, and to show it otherwise. flush
 * rebuilds one row and one divider per entry. Tapping a row updates current and the button text,
 * rebuilds the rows, hides the list, then reports the change. bind must run first, because flush
 * reads the list.
 */
package cn.dravelio.selfui.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉菜单展开后的选项列表。bind后按钮点击展开/收起，选中一项后通知Container
 */
public class DropdownListView extends ScrollView {

    /** 当前选中的项 */
    public DropdownItemObject current;
    /** 绑定的按钮 */
    public DropdownButton button;

    private LinearLayout linearLayout;
    private List<DropdownItemObject> list;
    private Container container;

    public DropdownListView(Context context) {
        super(context);
        init(context);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here. The single vertical LinearLayout is the one direct child a
     * ScrollView may hold, and flush fills it.
     */
    private void init(Context context) {
        setBackgroundColor(0xffffffff);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 绑定数据和按钮，选中第selectedIndex项并把它的文字显示在按钮上
     */
    public void bind(List<DropdownItemObject> list, DropdownButton button, Container container, int selectedIndex) {
        this.list = list;
        this.button = button;
        this.container = container;
        // Cleared first, so an out-of-range selectedIndex such as -1 or list.size() leaves nothing
        // selected and the button text unchanged.
        current = null;
        if (selectedIndex >= 0 && selectedIndex < list.size()) {
            current = list.get(selectedIndex);
            button.setText(current.text);
        }
        // Calling bind again replaces whatever click listener the button had before.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DropdownListView.this.button.isCheck()) {
                    DropdownListView.this.container.hide();
                } else {
                    DropdownListView.this.container.show(DropdownListView.this);
                }
            }
        });
        flush();
    }

    /**
     * 按list重建选项行，当前项高亮
     */
    private void flush() {
        linearLayout.removeAllViews();
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        for (final DropdownItemObject item : list) {
            TextView textView = new TextView(context);
            textView.setText(item.text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Compared by reference, so only the exact object held in current is highlighted, not
            // an equal copy.
            textView.setTextColor(item == current ? 0xff538ff2 : 0xff666666);
            // 16dp of side padding and 12dp of vertical padding, converted to pixels. At density 2
            // that is 32 and 24 px.
            textView.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    current = item;
                    button.setText(item.text);
                    // Rebuilt before the container is told, so the highlight has already moved to
                    // the chosen row.
                    flush();
                    container.hide();
                    container.onSelectionChanged(DropdownListView.this);
                }
            });
            linearLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // 分隔线
            View line = new View(context);
            line.setBackgroundColor(0xffe6e6e6);
            linearLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public interface Container {
        void show(DropdownListView view);

        void hide();

        void onSelectionChanged(DropdownListView view);
    }
}
