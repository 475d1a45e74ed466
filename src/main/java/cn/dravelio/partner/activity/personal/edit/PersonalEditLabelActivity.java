/*
 * Lets the user choose up to five profile labels and saves them as one comma-separated string.
 * Labels come from the server's hot-label list in the top area or are typed into a dialog. Both
 * areas are grids of horizontal rows built in code, and each keeps four parallel lists indexed by
 * row: row layout, used width, label strings and label views. A label's column is its index within
 * its row. A row is 27 width units wide and each label costs its length plus 3, so a label goes
 * into the first row with room. Picking a top label copies it to the bottom area and marks it
 * selected and unclickable. Tapping a bottom label removes it, reflows the labels after it and
 * re-enables the matching top label.
 */
package cn.dravelio.partner.activity.personal.edit;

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
import cn.dravelio.partner.activity.partner.net.PartnerEditHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.personal.eidt.LabelBean;
import cn.dravelio.partner.bean.personal.eidt.LabelListBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.BaseDialog;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PersonalEditLabelActivity extends BaseActivity {
    private Toolbar toolbar;
    private Button saveButton;
    private LinearLayout topLayout;
    /**
     * The four top lists share one index per row and grow together in initVariable and addTopItem.
     */
    private ArrayList<ArrayList<String>> topString;
    private ArrayList<Integer> topCount;
    private ArrayList<LinearLayout> topLayoutList;
    private ArrayList<ArrayList<TextView>> topItemList;
    private LinearLayout bottomLayout;
    /**
     * The bottom lists use the same per-row scheme; bottomItemClick shrinks all four together and
     * addBottomAdd or addBottomItem grows them together.
     */
    private ArrayList<ArrayList<String>> bottomString;
    private ArrayList<Integer> bottomCount;
    private ArrayList<LinearLayout> bottomLayoutList;
    private ArrayList<ArrayList<TextView>> bottomItemList;
    /**
     * Each label costs its length plus 3 against this budget.
     */
    private final int number = 27;//单行字符数
    /**
     * This is the limit on chosen labels; topItemClick refuses new labels at it, and the add
     * button is left out once it is reached.
     */
    private final int MaxLength = 5;
    /**
     * The add button is counted in neither bottomCount nor bottomString; a row needs more than 7
     * free units to hold it.
     */
    private TextView bottomAdd;
    private View dialogView;
    private EditText dialogEditText;
    private BaseDialog dialog;
    private PartnerEditHttp http;

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.personal_edit_label_main);
    }

    @Override
    protected void initVariable() {
        http = new PartnerEditHttp();

        // Each area starts with one empty row, so the last-row lookups in removeBottomAdd and
        // addBottomAdd always find a row.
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
        toolbar = (Toolbar) this.findViewById(R.id.personal_edit_label_main_toolbar);
        this.setSupportActionBar(toolbar);

        this.addRightLeftEvent(true);

        saveButton = (Button) findViewById(R.id.personal_edit_label_save_button);

        topLayout = (LinearLayout) findViewById(R.id.personal_edit_label_top_layout);
        topLayout.addView(topLayoutList.get(0));

        bottomLayout = (LinearLayout) findViewById(R.id.personal_edit_label_bottom_layout);
        bottomLayout.addView(bottomLayoutList.get(0));
        // Passing -1 as textColor gives white text, since -1 is 0xFFFFFFFF as an ARGB int.
        bottomAdd = createItem("添加", R.drawable.personal_edit_label_add_label_button, -1);

        bottomAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and view are made on every tap; the enter handler uses the fields,
                // which then point at the newest ones.
                dialog = new BaseDialog();

                dialogView = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
                dialogEditText = (EditText) dialogView.findViewById(R.id.dialog_edittext_edittext);
                dialogView.findViewById(R.id.dialog_edittext_enter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String text = dialogEditText.getText().toString();

                        // Empty text and duplicates each get a toast and keep the dialog open. The
                        // text is not trimmed, so " a" and "a" count as different labels.
                        if (text.length() > 0) {
                            if (checkRepeat(text)) {
                                PersonalEditLabelActivity.this.showToast("存在重复类型!");
                            } else {
                                inputDialogListener(text);
                                dialog.dismiss();
                            }
                        } else {
                            PersonalEditLabelActivity.this.showToast("不能为空");
                        }
                    }
                });

                dialog.setDialog(dialogView, "call");
                dialog.show(PersonalEditLabelActivity.this);
            }
        });

        // getHotLabel fills the top area from its callback, which draws labels that are already
        // chosen as selected; the marking below only covers top items present when it runs.
        this.getTopItem();
        ArrayList<String> originalList = new ArrayList<String>();
        // The saved string is split on commas and empty pieces are dropped; for example, "a,,b"
        // gives [a, b].
        String[] labelStr = HttpUtil.checkNull(PartnerApplication.userInfo.getLabel()).split(",");

        for (int i = 0; i < labelStr.length; i++) {
            if (HttpUtil.checkNull(labelStr[i]).length() > 0) {
                originalList.add(labelStr[i]);
            }
        }

        // Every saved label is shown in order, even past MaxLength; only the add button depends on
        // the count.
        for (int i = 0; i < originalList.size(); i++) {
            addBottomItem(originalList.get(i));

            Point point = getTopPoint(originalList.get(i));
            if (point != null) {
                TextView tempTextView = topItemList.get(point.row).get(point.column);
                tempTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_edit_label_top_selected_label));
                tempTextView.setClickable(false);
            }
        }

        // The add button appears only while fewer than MaxLength labels are chosen.
        if (getStringCount() < MaxLength)
            addBottomAdd();
    }

    /**
     * Hot labels are added in response order, drawn selected when already chosen. A reply whose code is not "200" leaves
     * the top area empty with no message.
     */
    private void getTopItem() {
        http.getHotLabel(this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                LabelListBean labelListBean = JSON.parseObject(result, LabelListBean.class);

                if (labelListBean.getCode().equals("200")) {
                    List<LabelBean> labels = labelListBean.getLabels();

                    LabelBean tempBean;
                    for (int i = 0; i < labels.size(); i++) {
                        tempBean = labels.get(i);

                        // checkBottom returns true when the name is not yet chosen, so its
                        // negation marks labels the user already has.
                        addTopItem(tempBean.getName(), !checkBottom(tempBean.getName()));
                    }
                }
            }
        });
    }

    @Override
    protected void setView() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flattening the rows in order gives the labels in the order they are displayed.
                ArrayList<String> result = new ArrayList<String>();

                for (int i = 0; i < bottomString.size(); i++) {
                    ArrayList<String> temp = bottomString.get(i);

                    for (int j = 0; j < temp.size(); j++) {
                        result.add(temp.get(j));
                    }
                }

                if (result.size() > 0) {
                    // The labels are joined with a trailing comma that is then cut off; for
                    // example, [a, b] gives "a,b," and then "a,b".
                    String temp = "";
                    for (int i = 0; i < result.size(); i++) {
                        temp += result.get(i) + ",";
                    }

                    if (temp.length() > 0)
                        temp = temp.substring(0, temp.length() - 1);

                    // The string is copied to a final local so the callback stores exactly the
                    // string that was sent.
                    final String last = temp;
                    if (temp.length() > 0) {
                        http.updateLabel(temp, PartnerApplication.userInfo.getUserId(), PersonalEditLabelActivity.this, new BaseCallback(PersonalEditLabelActivity.this) {
                            @Override
                            public void onSuccess(String result) {
                                BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);

                                // Only on code "200" is the in-memory profile label replaced and
                                // the screen closed; otherwise the server's message is shown and
                                // the screen stays open.
                                if (bean.getCode().equals("200")) {
                                    showToast("修改成功");
                                    PartnerApplication.userInfo.setLabel(last);
                                    updateUserInfo();

                                    finish();
                                } else {
                                    showToast(bean.getMessage());
                                }
                            }
                        });
                    } else {
                        Snackbar.make(saveButton, "不能为空", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(saveButton, "不能为空", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Compares the text exactly and case-sensitively with every chosen label and returns true on a
     * duplicate, the opposite sense to checkBottom.
     */
    public boolean checkRepeat(String text) {
        for (int i = 0; i < bottomString.size(); i++) {
            ArrayList<String> temp = bottomString.get(i);

            for (int j = 0; j < temp.size(); j++) {
                if (temp.get(j).equals(text)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The add button comes out first so the new label view lands before it and child indices keep
     * matching columns. It goes back in unless the limit has just been reached, and a matching hot
     * label is then marked selected.
     */
    private void inputDialogListener(String text) {
        removeBottomAdd();

        addBottomItem(text);

        if (getStringCount() != MaxLength)
            addBottomAdd();

        Point point = getTopPoint(text);
        if (point != null) {
            TextView tempTextView = topItemList.get(point.row).get(point.column);
            tempTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_edit_label_top_selected_label));
            tempTextView.setClickable(false);
        }
    }

    private void removeBottomAdd() {
        // The button always sits in the last row, so only that row is searched; this must run
        // before any row edit so the row's children are labels only.
        LinearLayout layout = bottomLayoutList.get(bottomLayoutList.size() - 1);
        layout.removeView(bottomAdd);
    }

    private void addBottomAdd() {
        int length = bottomCount.size() - 1;
        // The button needs more than 7 free units; for example, a row at 21 of 27 leaves 6, so a
        // new row is started. That row gets width 0 and empty lists, so all four lists keep one
        // entry per row.
        if (number - bottomCount.get(length) > 7) {
            LinearLayout layout = bottomLayoutList.get(length);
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

    /**
     * Counts chosen labels only, since the add button is never stored in bottomString.
     */
    private int getStringCount() {
        int result = 0;

        for (int i = 0; i < bottomString.size(); i++) {
            result += bottomString.get(i).size();
        }

        return result;
    }

    private void addBottomItem(String text) {
        // The cost is length plus 3; for example, "travel" costs 9, so the first row with used
        // width below 18 takes it, otherwise a new row is appended.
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

        LinearLayout layout = null;
        if (needNew) {
            layout = createLayout();
        } else {
            layout = bottomLayoutList.get(position);
        }

        final String itemText = text;
        final int row;
        final int column;
        final TextView textView = createItem(text, R.drawable.personal_edit_label_bottom_label, 0xff666666);

        if (needNew) {
            layout.addView(textView);
            bottomLayout.addView(layout);

            bottomLayoutList.add(layout);
            bottomCount.add(textLength);

            ArrayList<TextView> itemTextView = new ArrayList<TextView>();
            itemTextView.add(textView);
            bottomItemList.add(itemTextView);

            ArrayList<String> itemString = new ArrayList<String>();
            itemString.add(text);
            bottomString.add(itemString);

            // the item is the only one in the newly appended row
            row = bottomString.size() - 1;
            column = 0;
        } else {
            layout.addView(textView);

            // The row width grows by the label's cost, so later fit checks see the reduced free
            // space.
            bottomCount.set(position, bottomCount.get(position) + textLength);

            ArrayList<TextView> itemTextView = bottomItemList.get(position);
            itemTextView.add(textView);

            ArrayList<String> itemString = bottomString.get(position);
            itemString.add(text);

            row = position;
            // The column is the label's index in its row, which equals its child index in the row
            // layout because the add button was removed beforehand.
            column = bottomString.get(position).size() - 1;
        }

        // Row and column are captured now. They stay valid because removing a label re-adds every
        // label after it with fresh positions, and labels before it never move.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomItemClick(textView, itemText, row, column);
            }
        });
    }

    /**
     * Removes one chosen label by cutting its row from that column onward, dropping every later
     * row, and re-adding the cut labels that followed it. Example: rows [[ab, cde], [f]]; tapping
     * ab at (0,0) empties row 0, drops row 1, then re-adds cde (cost 6) and f (cost 4) into row 0,
     * giving width 10.
     */
    private void bottomItemClick(final TextView textView, final String text, final int row, final int column) {
        this.removeBottomAdd();
        ArrayList<String> tempStringList = new ArrayList<String>();

        int firstLength = bottomString.size();
        for (int i = row; i < firstLength; i++) {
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

        // Removes the later row views; this relies on bottomLayout's children being exactly the
        // row layouts, in row order.
        bottomLayout.removeViews(row + 1, bottomLayoutList.size() - row - 1);

        LinearLayout layout = bottomLayoutList.get(row);
        int size = bottomItemList.get(row).size();
        // Removes the clicked label and everything after it from its row; child index equals
        // column because the add button is already out.
        layout.removeViews(column, size - column);

        int secondLength = bottomLayoutList.size();
        // Index row + 1 is removed repeatedly because each removal shifts the next row into that
        // slot; the loop bound is fixed beforehand for the same reason.
        for (int i = row + 1; i < secondLength; i++) {
            bottomCount.remove(row + 1);
            bottomLayoutList.remove(row + 1);
            bottomItemList.remove(row + 1);
            bottomString.remove(row + 1);
        }

        int r = 0;
        int thirdLength = bottomItemList.get(row).size();
        // The same shifting applies within the row: index column is removed once for each item
        // from column to the end.
        for (int i = column; i < thirdLength; i++) {
            bottomItemList.get(row).remove(column);
            bottomString.get(row).remove(column);
        }

        // The row width is rebuilt from the remaining labels at length plus 3 each; a row emptied
        // this way keeps width 0 and stays in the lists.
        int forthLength = bottomString.get(row).size();
        for (int i = 0; i < forthLength; i++) {
            r = r + bottomString.get(row).get(i).length() + 3;
        }
        bottomCount.set(row, r);

        // A re-added label may move into an earlier row with space, because addBottomItem takes
        // the first row that fits.
        for (int i = 0; i < tempStringList.size(); i++) {
            addBottomItem(tempStringList.get(i));
        }

        // The add button is always put back here, since a label was just removed.
        addBottomAdd();

        // A matching hot label, if there is one, gets its unselected background back and becomes
        // clickable again.
        Point point = getTopPoint(text);
        if (point != null) {
            TextView tempTextView = topItemList.get(point.row).get(point.column);
            tempTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_edit_label_top_select_label));
            tempTextView.setClickable(true);
        }
    }

    /**
     * The row and column of a label in the top grid, used as indices into topString and
     * topItemList.
     */
    class Point {
        protected int row;
        protected int column;
    }

    /**
     * Searches row by row, and the first exact match wins; null means the text is not among the
     * hot labels.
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
     * Places a hot label using the same 27-unit rows and length-plus-3 cost as the bottom area.
     * isSelect chooses the selected background and disables the view, so an already chosen label
     * cannot be added again.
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

        LinearLayout layout = null;
        if (needNew) {
            layout = createLayout();
        } else {
            layout = topLayoutList.get(position);
        }

        final String itemText = text;
        final int row = position;
        final int column;
        TextView textView = null;

        if (isSelect) {
            textView = createItem(text, R.drawable.personal_edit_label_top_selected_label, -1);
        } else {
            textView = createItem(text, R.drawable.personal_edit_label_top_select_label, -1);
        }

        // A final copy lets the click listener pass this view to topItemClick.
        final TextView clickedView = textView;

        if (needNew) {
            layout.addView(textView);
            topLayout.addView(layout);

            topLayoutList.add(layout);
            topCount.add(textLength);

            ArrayList<TextView> itemTextView = new ArrayList<TextView>();
            itemTextView.add(textView);
            topItemList.add(itemTextView);

            ArrayList<String> itemString = new ArrayList<String>();
            itemString.add(text);
            topString.add(itemString);

            column = topString.get(position).size() - 1;
        } else {
            layout.addView(textView);

            topCount.set(position, topCount.get(position) + textLength);

            ArrayList<TextView> itemTextView = topItemList.get(position);
            itemTextView.add(textView);

            ArrayList<String> itemString = topString.get(position);
            itemString.add(text);

            column = topString.get(position).size() - 1;
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topItemClick(clickedView, itemText, row, column);
            }
        });

        if (isSelect) {
            textView.setClickable(false);
        }
    }

    private boolean checkBottom(String text) {
        // Returns false on the first chosen label equal to the text, and true when no row contains
        // it.
        for (ArrayList<String> list : bottomString) {
            for (String value : list) {
                if (text.equals(value)) {
                    return false;
                }
            }
        }

        return true;
    }

    private void topItemClick(TextView textView, String text, int row, int column) {
        int length = getStringCount();
        // Below the limit, the label is added unless checkBottom finds it already chosen, and the
        // top view is marked selected either way. At the limit, only a Snackbar is shown.
        if (MaxLength > length) {
            removeBottomAdd();

            if (checkBottom(text)) {
                addBottomItem(text);
            }

            // The add button goes back only below the limit; for example, adding the fifth label
            // leaves it out.
            if (getStringCount() != MaxLength) {
                addBottomAdd();
            }

            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_edit_label_top_selected_label));
            textView.setClickable(false);
        } else {
            Snackbar.make(bottomLayout, "不能超过" + MaxLength + "项", Snackbar.LENGTH_SHORT).show();
        }
    }

    private LinearLayout createLayout() {
        // Builds one full-width horizontal row with 16dp top padding; the colour int has alpha 0,
        // so the background is transparent.
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0, DisplayUtil.dip2px(16), 0, 0);
        layout.setBackgroundColor(0xff0000);

        return layout;
    }

    private TextView createItem(String text, int drawable, int textColor) {
        // Builds one label view with 12sp text, a 12dp right gap and the given background;
        // textColor is an ARGB int, such as 0xff666666 grey or -1 white.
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
    protected void setRightEvent() {
        // Closes without saving, so label changes not yet saved are dropped.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow also closes without saving; the event still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
