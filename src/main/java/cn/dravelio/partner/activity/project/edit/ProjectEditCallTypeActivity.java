/*
 * Lets the user pick up to MaxLength call types: a top area lists types loaded through
 * ProjectPublishHttp.getCallType, a bottom area holds the chosen ones, and save returns the bottom
 * texts as the "list" extra. Both areas are built from horizontal row layouts, with three parallel
 * per-row lists (used width, texts, TextViews) kept index-aligned with the row layouts and their
 * children. Tapping a top item copies it down and disables it, and tapping a bottom item removes
 * it, reflows the later items and re-enables the matching top item. A dialog behind the add button
 * takes free text. initVariable must run before initView, which attaches the first rows it
 * creates.
 */
package cn.dravelio.partner.activity.project.edit;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.net.ProjectPublishHttp;
import cn.dravelio.partner.bean.project.publish.CallTypeBean;
import cn.dravelio.partner.bean.project.publish.CallTypeListBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.BaseDialog;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ProjectEditCallTypeActivity extends BaseActivity {
    private Toolbar toolbar;
    private Button saveButton;
    private LinearLayout topLayout, bottomLayout;
    private ProjectPublishHttp http;
    /**
     * Used width of each row, one entry per row layout, in the same units as number.
     */
    private ArrayList<Integer> topCount, bottomCount;
    /**
     * Item texts per row; topString.get(r).get(c) is the text of the c-th item in row r.
     */
    private ArrayList<ArrayList<String>> topString, bottomString;
    /**
     * TextViews per row, index-aligned with the strings above and with the children of each row
     * layout.
     */
    private ArrayList<ArrayList<TextView>> topItemList, bottomItemList;
    /**
     * Row layouts in order; each bottom one is also the same-index child of bottomLayout, which
     * bottomItemClick relies on when it drops trailing rows.
     */
    private ArrayList<LinearLayout> topLayoutList, bottomLayoutList;
    /**
     * One shared add button that moves between rows; it sits after the last item of the last
     * bottom row and is kept out of the bottom lists.
     */
    private TextView bottomAdd;
    private BaseDialog dialog;
    private View dialogView;
    private EditText dialogEditText;
    // width budget of one row, counted as text length plus 3 per item
    private final int number = 27;
    /**
     * Most bottom items allowed; once reached the add button is left off and top taps are refused.
     */
    private final int MaxLength = 8;

    @Override
    protected void initLayout() {
        setContentView(R.layout.project_edit_call_type);
    }

    @Override
    protected void initVariable() {
        http = new ProjectPublishHttp();

        // Each area starts with one empty row so that index 0 exists before any item is placed.
        topCount = new ArrayList<>();
        topCount.add(0);
        topString = new ArrayList<>();
        topString.add(new ArrayList<String>());
        topItemList = new ArrayList<>();
        topItemList.add(new ArrayList<TextView>());
        topLayoutList = new ArrayList<>();
        topLayoutList.add(createLayout());

        bottomCount = new ArrayList<>();
        bottomCount.add(0);
        bottomString = new ArrayList<>();
        bottomString.add(new ArrayList<String>());
        bottomItemList = new ArrayList<>();
        bottomItemList.add(new ArrayList<TextView>());
        bottomLayoutList = new ArrayList<>();
        bottomLayoutList.add(createLayout());
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.project_edit_call_type_toolbar);
        setSupportActionBar(toolbar);

        saveButton = (Button) findViewById(R.id.project_edit_call_type_save_button);
        topLayout = (LinearLayout) findViewById(R.id.project_edit_call_type_top_layout);
        topLayout.addView(topLayoutList.get(0));
        bottomLayout = (LinearLayout) findViewById(R.id.project_edit_call_type_bottom_layout);
        bottomLayout.addView(bottomLayoutList.get(0));

        // As a color int, -1 is 0xffffffff, the same text color the top items use.
        bottomAdd = createItem("添加", R.drawable.partner_edit_label_add_label_button, -1);
        bottomAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and view are built on every tap; enter rejects blank or already
                // chosen text and dismisses only after a successful add.
                dialog = new BaseDialog();
                dialogView = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
                dialogEditText = (EditText) dialogView.findViewById(R.id.dialog_edittext_edittext);
                dialogView.findViewById(R.id.dialog_edittext_enter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = HttpUtil.checkNull(dialogEditText.getText().toString()).trim();
                        if (text.length() > 0) {
                            if (checkRepeat(text)) {
                                showToast("存在重复类型!");
                            } else {
                                inputDialogListener(text);
                                dialog.dismiss();
                            }
                        } else {
                            showToast("不能为空");
                        }
                    }
                });
                dialog.setDialog(dialogView, "call");
                dialog.show(ProjectEditCallTypeActivity.this);
            }
        });

        http.getCallType(this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                CallTypeListBean listBean = JSON.parseObject(result, CallTypeListBean.class);
                // Only a "200" code adds anything to the top area.
                if (listBean.getCode().equals("200")) {
                    final List<CallTypeBean> list = listBean.getPartnerTypes();
                    // run() is called directly, so the loop runs at once on the thread delivering
                    // onSuccess.
                    new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < list.size(); i++) {
                                // A top item whose text is already chosen is drawn selected and
                                // made unclickable.
                                addTopItem(list.get(i).getName(), !checkBottom(list.get(i).getName()));
                            }
                        }
                    }.run();
                }
            }
        });

        // The incoming selection fills the bottom area; a top item with the same text that exists
        // by now is marked selected, and top items created later are covered by the checkBottom
        // test in the callback above.
        ArrayList<String> originalList = getIntent().getStringArrayListExtra("list");
        for (int i = 0; i < originalList.size(); i++) {
            addBottomItem(originalList.get(i));
            Point point = getTopPoint(originalList.get(i));
            if (point != null) {
                TextView tempTextView = topItemList.get(point.row).get(point.column);
                tempTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.partner_edit_label_top_selected_label));
                tempTextView.setClickable(false);
            }
        }

        if (getStringCount() < MaxLength) {
            addBottomAdd();
        }
    }

    @Override
    protected void setView() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are flattened row by row, which matches the display order of the bottom
                // area.
                ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < bottomString.size(); i++) {
                    ArrayList<String> temp = bottomString.get(i);
                    for (int j = 0; j < temp.size(); j++) {
                        result.add(temp.get(j));
                    }
                }
                if (result.size() > 0) {
                    Intent intent = getIntent();
                    intent.putExtra("list", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Snackbar.make(saveButton, "不能为空", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True as soon as text equals any chosen item; the dialog uses it to block duplicates.
     */
    public boolean checkRepeat(String text) {
        boolean repeat = false;
        for (int i = 0; i < bottomString.size(); i++) {
            ArrayList<String> temp = bottomString.get(i);
            for (int j = 0; j < temp.size(); j++) {
                if (temp.get(j).equals(text)) {
                    repeat = true;
                    break;
                }
            }
            if (repeat) {
                break;
            }
        }
        return repeat;
    }

    /**
     * The add button comes off first so the new item follows the last real item, and it goes back
     * unless this add reached MaxLength; a top item with the same text is then disabled.
     */
    private void inputDialogListener(String text) {
        removeBottomAdd();
        addBottomItem(text);
        if (getStringCount() != MaxLength) {
            addBottomAdd();
        }
        Point point = getTopPoint(text);

        if (point != null) {
            TextView tempTextView = topItemList.get(point.row).get(point.column);
            tempTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.partner_edit_label_top_selected_label));
            tempTextView.setClickable(false);
        }
    }

    /**
     * Row and column indexes into topString and topItemList.
     */
    class Point {
        protected int row;
        protected int column;
    }

    /**
     * Only the last row can hold the add button, so only that row is touched.
     */
    private void removeBottomAdd() {
        LinearLayout layout = bottomLayoutList.get(bottomLayoutList.size() - 1);
        layout.removeView(bottomAdd);
    }

    /**
     * The button costs 7 units and goes on the last row only if more than 7 remain; a row at 21
     * leaves 6, so a new row with width 0 and empty lists is opened, keeping every bottom list as
     * long as bottomLayoutList.
     */
    private void addBottomAdd() {
        int lastIndex = bottomCount.size() - 1;
        if (number - bottomCount.get(lastIndex) > 7) {
            LinearLayout layout = bottomLayoutList.get(lastIndex);
            layout.addView(bottomAdd);
        } else {
            LinearLayout layout = createLayout();
            layout.addView(bottomAdd);

            bottomLayoutList.add(layout);
            bottomLayout.addView(layout);
            bottomCount.add(0);

            bottomString.add(new ArrayList<String>());
            bottomItemList.add(new ArrayList<TextView>());
        }
    }

    private int getStringCount() {
        int result = 0;
        for (int i = 0; i < bottomString.size(); i++) {
            result += bottomString.get(i).size();
        }
        return result;
    }

    /**
     * First fit from the top: the text goes into the first row with more room left than its cost,
     * else into a new row. Example: "abcd" costs 7; a row at 14 leaves 13 > 7 and rises to 21,
     * while a row at 21 leaves 6 and is skipped.
     */
    private void addBottomItem(String text) {
        int textLength = text.length() + 3;
        int position = 0;
        boolean needNew = true;
        for (int i = 0; i < bottomCount.size(); i++) {
            if (number - bottomCount.get(i) > textLength) {
                position = i;
                needNew = false;
                break;
            }
        }

        LinearLayout layout;
        if (needNew) {
            layout = createLayout();
        } else {
            layout = bottomLayoutList.get(position);
        }

        final String clickedText = text;
        final TextView textView = createItem(text, R.drawable.partner_edit_label_bottom_label, 0xff666666);

        if (needNew) {
            layout.addView(textView);
            bottomLayout.addView(layout);
            bottomLayoutList.add(layout);
            bottomCount.add(textLength);

            ArrayList<TextView> itemTextView = new ArrayList<>();
            itemTextView.add(textView);
            bottomItemList.add(itemTextView);
            ArrayList<String> itemString = new ArrayList<>();
            itemString.add(text);
            bottomString.add(itemString);
        } else {
            layout.addView(textView);
            bottomCount.set(position, bottomCount.get(position) + textLength);
            ArrayList<TextView> itemTextView = bottomItemList.get(position);
            itemTextView.add(textView);
            ArrayList<String> itemString = bottomString.get(position);
            itemString.add(text);
        }

        // Fixed now for the click handler; later positions can't go stale because bottomItemClick
        // rebuilds every item after the removed one.
        final int row = needNew ? bottomString.size() - 1 : position;
        final int column = bottomString.get(row).size() - 1;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomItemClick(textView, clickedText, row, column);
            }
        });
    }

    // removes the clicked item and lays out every following item again
    private void bottomItemClick(TextView textView, String text, int row, int column) {
        // The add button must go first so each row's children line up with bottomItemList again;
        // the removeViews calls below index by that.
        removeBottomAdd();
        // Collects the texts after the clicked item in display order; rows [A,B,C],[D] with B
        // clicked at row 0, column 1 give [C,D].
        ArrayList<String> tempStringList = new ArrayList<>();
        for (int i = row; i < bottomString.size(); i++) {
            ArrayList<String> temp = bottomString.get(i);
            if (i == row) {
                for (int j = column + 1; j < temp.size(); j++) {
                    tempStringList.add(temp.get(j));
                }
            } else {
                for (int j = 0; j < temp.size(); j++) {
                    tempStringList.add(temp.get(j));
                }
            }
        }

        // Drops every row layout after row from the screen.
        bottomLayout.removeViews(row + 1, bottomLayoutList.size() - row - 1);
        LinearLayout layout = bottomLayoutList.get(row);
        // Removes the clicked item and the rest of its row; in the example B and C, leaving A.
        layout.removeViews(column, bottomItemList.get(row).size() - column);

        // Sizes are read once because each removal at the same index shrinks the list.
        int secondLength = bottomLayoutList.size();
        for (int i = row + 1; i < secondLength; i++) {
            bottomCount.remove(row + 1);
            bottomLayoutList.remove(row + 1);
            bottomItemList.remove(row + 1);
            bottomString.remove(row + 1);
        }

        int thirdLength = bottomItemList.get(row).size();
        for (int i = column; i < thirdLength; i++) {
            bottomItemList.get(row).remove(column);
            bottomString.get(row).remove(column);
        }

        // The row width is recomputed from the kept texts, e.g. A alone gives 1 + 3 = 4.
        int columnSize = 0;
        for (int i = 0; i < bottomString.get(row).size(); i++) {
            columnSize += bottomString.get(row).get(i).length() + 3;
        }
        bottomCount.set(row, columnSize);

        // Later texts go back through addBottomItem, which may fill freed room in earlier rows,
        // and each gets a handler for its new position.
        for (int i = 0; i < tempStringList.size(); i++) {
            addBottomItem(tempStringList.get(i));
        }
        // One item was just removed, so the count is below MaxLength and the button always
        // returns.
        addBottomAdd();

        // The matching top item gets the unselected background and is tappable again.
        Point point = getTopPoint(text);
        if (point != null) {
            TextView tempTextView = topItemList.get(point.row).get(point.column);
            tempTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.partner_edit_label_top_select_label));
            tempTextView.setClickable(true);
        }
    }

    /**
     * First match scanning rows then columns, or null when no top item has this text.
     */
    private Point getTopPoint(String text) {
        Point point = null;
        for (int i = 0; i < topString.size(); i++) {
            ArrayList<String> item = topString.get(i);
            for (int j = 0; j < item.size(); j++) {
                if (item.get(j).equals(text)) {
                    point = new Point();
                    point.row = i;
                    point.column = j;
                    return point;
                }
            }
        }
        return point;
    }

    /**
     * Same first-fit row rule as addBottomItem; isSelect chooses the selected background and
     * disables the item at the end.
     */
    private void addTopItem(String text, boolean isSelect) {
        int textLength = text.length() + 3;
        int position = 0;
        boolean needNew = true;
        for (int i = 0; i < topCount.size(); i++) {
            if (number - topCount.get(i) > textLength) {
                position = i;
                needNew = false;
                break;
            }
        }

        LinearLayout layout;
        if (needNew) {
            layout = createLayout();
        } else {
            layout = topLayoutList.get(position);
        }

        final String clickedText = text;
        final TextView textView;
        if (isSelect) {
            textView = createItem(text, R.drawable.partner_edit_label_top_selected_label, 0xffffffff);
        } else {
            textView = createItem(text, R.drawable.partner_edit_label_top_select_label, 0xffffffff);
        }

        if (needNew) {
            layout.addView(textView);
            topLayout.addView(layout);
            topLayoutList.add(layout);
            topCount.add(textLength);

            ArrayList<TextView> itemTextView = new ArrayList<>();
            itemTextView.add(textView);
            topItemList.add(itemTextView);
            ArrayList<String> itemString = new ArrayList<>();
            itemString.add(text);
            topString.add(itemString);
        } else {
            layout.addView(textView);
            topCount.set(position, topCount.get(position) + textLength);
            ArrayList<TextView> itemTextView = topItemList.get(position);
            itemTextView.add(textView);
            ArrayList<String> itemString = topString.get(position);
            itemString.add(text);
        }

        final int row = position;
        final int column = topString.get(row).size() - 1;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topItemClick(textView, clickedText, row, column);
            }
        });

        if (isSelect) {
            textView.setClickable(false);
        }
    }

    /**
     * True when text is absent from every bottom row, false on the first match.
     */
    private boolean checkBottom(String text) {
        boolean check = true;
        for (ArrayList<String> list : bottomString) {
            for (String value : list) {
                if (text.equals(value)) {
                    check = false;
                    break;
                }
            }
            if (!check) {
                break;
            }
        }
        return check;
    }

    private void topItemClick(TextView textView, String text, int row, int column) {
        // checkBottom keeps a text that is already chosen from being added again; the tapped item
        // is marked selected and disabled either way.
        if (MaxLength > getStringCount()) {
            removeBottomAdd();
            if (checkBottom(text)) {
                addBottomItem(text);
            }
            if (getStringCount() != MaxLength) {
                addBottomAdd();
            }
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.partner_edit_label_top_selected_label));
            textView.setClickable(false);
        } else {
            // At the limit only a snackbar shows and the item stays selectable.
            Snackbar.make(bottomLayout, "不能超过" + MaxLength + "项", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * One full-width horizontal row with 16dp top padding; 0xff0000ff & 0x00ff0000 evaluates to 0,
     * a fully transparent background.
     */
    private LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0, DisplayUtil.dip2px(16), 0, 0);
        layout.setBackgroundColor(0xff0000ff & 0x00ff0000);
        return layout;
    }

    /**
     * One 12sp label with a 12dp right margin; the caller supplies background drawable and text
     * color.
     */
    private TextView createItem(String text, int drawable, int textColor) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DisplayUtil.dip2px(12), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundDrawable(getResources().getDrawable(drawable));
        return textView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
