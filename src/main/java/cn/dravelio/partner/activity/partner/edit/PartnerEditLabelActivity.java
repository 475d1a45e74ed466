/*
 * Lets the user pick up to five profile labels, from server-supplied hot labels or typed custom
 * ones, and saves them as one comma-joined string. Each area keeps four parallel per-row lists
 * (used width units, row layout, texts, views), and every add and remove must update all four
 * together. A label costs its character count plus 3 units and goes into the first row whose free
 * units, out of 27, exceed that cost. Picking a hot label or confirming the dialog adds a bottom
 * label and greys out the matching hot label; clicking a bottom label removes it, reflows the
 * labels after it and re-enables the hot label. The "自定义+" add button is kept at the end of the
 * last bottom row, so it is detached before a label is added and put back afterwards.
 */
package cn.dravelio.partner.activity.partner.edit;

import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 编辑标签
 */
public class PartnerEditLabelActivity extends BaseActivity {

    /**
     * Issues both the hot-label fetch and the label update request.
     */
    private PartnerEditHttp http;

    private Toolbar toolbar;
    private Button saveButton;
    // 上面的全部标签
    private LinearLayout topLayout;
    /**
     * Width units used in each top row. Index i matches row i in topLayoutList, topString and
     * topItemList, and all four grow together; an empty row holds 0.
     */
    private ArrayList<Integer> topCount;
    private ArrayList<LinearLayout> topLayoutList;
    /**
     * Label texts per top row. getTopPoint searches it, and the same row and column index the view
     * in topItemList.
     */
    private ArrayList<ArrayList<String>> topString;
    private ArrayList<ArrayList<TextView>> topItemList;
    // 下面的选中标签
    private LinearLayout bottomLayout;
    /**
     * Same per-row bookkeeping as the top lists, for chosen labels. bottomString is also what the
     * save button joins and what the 5-label count is taken from.
     */
    private ArrayList<Integer> bottomCount;
    private ArrayList<LinearLayout> bottomLayoutList;
    private ArrayList<ArrayList<String>> bottomString;
    private ArrayList<ArrayList<TextView>> bottomItemList;
    // 每行可容纳的长度
    private final int number = 27;
    // 个数
    private final int MaxLength = 5;
    // 对话框
    private BaseDialog dialog;
    private View dialogView;
    private EditText dialogEditText;

    // 添加按钮
    private TextView bottomAdd;

    /**
     * Message code that makes the handler open the custom-label dialog.
     */
    private final int SHOW_DIALOG = 1;


    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_edit_label);
    }

    /**
     * Starts each area with one empty row (0 units, empty lists), so the first-fit loops always
     * have a row to test and removeBottomAdd always has a last row.
     */
    @Override
    protected void initVariable() {
        // 创建http请求类
        http = new PartnerEditHttp();
        // 标签选择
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

    /**
     * Builds both areas, requests hot labels, then restores the saved labels into the bottom area.
     * The add button is appended only after the restore loop, and only while fewer than 5 labels
     * are chosen.
     */
    @Override
    protected void initView() {
        // 执行基本设置
        toolbar = (Toolbar) findViewById(R.id.personal_edit_label_main_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);
        saveButton = (Button) findViewById(R.id.personal_edit_label_save_button);

        // 创建 上层按钮创建layout
        topLayout = (LinearLayout) findViewById(R.id.personal_edit_label_top_layout);
        topLayout.addView(topLayoutList.get(0));
        // 创建 底层按钮创建layout
        bottomLayout = (LinearLayout) findViewById(R.id.personal_edit_label_bottom_layout);
        bottomLayout.addView(bottomLayoutList.get(0));
        // Passing -1 as the text color gives 0xFFFFFFFF, opaque white.
        bottomAdd = createItem("自定义+", R.drawable.partner_edit_label_add_label_button, -1);
        bottomAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // 第一步，从服务器获取热门标签，放到上方的选择区
        getTopItem();
        // 第二步，显示已经选择的标签，放到下方。同时，将上面的选择状态修改。
        ArrayList<String> originalList = new ArrayList<>();
        // 数据清洗 排除不合格数据
        String[] labelStr = HttpUtil.checkNull(PartnerApplication.userInfo.getLabel()).split(",");
        for(int i = 0; i < labelStr.length; i++) {
            if(HttpUtil.checkNull(labelStr[i]).length() > 0) {
                originalList.add(labelStr[i]);
            }
        }

        // The hot labels have not arrived yet here; getTopItem draws the restored ones selected
        // and unclickable when they do.
        Point point = null;
        for(int i = 0; i < originalList.size(); i++) {
            // The add button is not placed yet, so no removeBottomAdd is needed before adding
            // here.
            addBottomItem(originalList.get(i));
            point = getTopPoint(originalList.get(i));
            if(point != null) {
                TextView tempTextView = topItemList.get(point.row).get(point.column);
                tempTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.partner_edit_label_top_selected_label));
                tempTextView.setClickable(false);
            }
        }

        // Five restored labels leave no add button; with fewer, it goes to the end of the last
        // row.
        if (getStringCount() < MaxLength) {
            addBottomAdd();
        }
    }

    /**
     * Only a "200" reply fills the hot labels; one already chosen below is drawn selected and
     * unclickable. Any other code leaves the area unchanged.
     */
    private void getTopItem() {
        http.getHotLabel(this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                LabelListBean labelListBean = JSON.parseObject(result, LabelListBean.class);
                if (labelListBean.getCode().equals("200")) {
                    List<LabelBean> labels = labelListBean.getLabels();
                    for (int i = 0; i < labels.size(); i++) {
                        // checkBottom returns false when the name is already chosen, so the
                        // negation marks exactly the chosen hot labels as selected.
                        addTopItem(labels.get(i).getName(), !checkBottom(labels.get(i).getName()));
                    }
                }
            }
        });
    }

    @Override
    protected void setView() {

        // Joins bottom labels row by row, left to right: rows [a, b] and [c] give "a,b,c,", and
        // the trailing comma is cut to leave "a,b,c". An empty selection only shows a snackbar.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<String>();
                int i = 0, j = 0;
                for (i = 0; i < bottomString.size(); i++) {
                    ArrayList<String> temp = bottomString.get(i);
                    for (j = 0; j < temp.size(); j++) {
                        result.add(temp.get(j));
                    }
                }
                String temp = "";
                if (result.size() > 0) {
                    for (i = 0; i < result.size(); i++) {
                        temp += result.get(i) + ",";
                    }
                    if (temp.length() > 0) {
                        temp = temp.substring(0, temp.length() - 1);
                    }
                    final String last = temp;
                    if (temp.length() > 0) {
                        // On a "200" reply the joined string is stored in the shared user info
                        // before updateUserInfo and finish; any other code shows the server
                        // message and keeps the screen open.
                        http.updateLabel(temp, PartnerApplication.userInfo.getUserId(), PartnerEditLabelActivity.this, new BaseCallback(PartnerEditLabelActivity.this) {
                            @Override
                            public void onSuccess(String result) {
                                BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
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

        // Posts SHOW_DIALOG to the handler, so the custom-label dialog opens after this setup
        // returns rather than inside it.
        handler.sendEmptyMessage(SHOW_DIALOG);
    }

    /**
     * Bound to the looper of the thread that constructs the activity. removeMessages drops any
     * further queued SHOW_DIALOG, so one post opens one dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    showDialog();
                    handler.removeMessages(SHOW_DIALOG);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a fresh dialog and input view on each call. Confirm rejects an empty entry and one
     * already among the bottom labels; otherwise the text goes to inputDialogListener and the
     * dialog is dismissed, even when that call refuses a sixth label.
     */
    private void showDialog() {
        dialog = new BaseDialog();
        dialogView = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        dialogEditText = (EditText) dialogView.findViewById(R.id.dialog_edittext_edittext);

        dialogView.findViewById(R.id.dialog_edittext_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialogEditText.getText().toString();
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
        dialog.show(this);

    }

    /**
     * True when text equals any chosen bottom label. The comparison is exact, so a difference in
     * case or spacing counts as a new label.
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
     * Adds a typed label at the end of the bottom area unless 5 are already chosen. The add button
     * is detached first because addBottomItem may append a new row, and it is re-added only while
     * the count stays below 5. A matching hot label is then drawn selected and made unclickable.
     */
    private void inputDialogListener(final String text) {
        if (getStringCount() >= MaxLength) {
            Snackbar.make(bottomLayout, "不能超过5项", Snackbar.LENGTH_SHORT).show();
            return;
        }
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
     * Row and column of a hot label in topString and topItemList.
     */
    class Point {
        protected int row, column;
    }

    /**
     * Detaches the add button from the last bottom row, where addBottomAdd puts it. Call it before
     * any label is added, since a label can append a row and leave the button in a row that is no
     * longer last.
     */
    private void removeBottomAdd() {
        LinearLayout layout = bottomLayoutList.get(bottomLayoutList.size() - 1);
        layout.removeView(bottomAdd);
    }

    /**
     * Appends the add button to the last bottom row if more than 7 units remain free; otherwise
     * opens a new empty row at 0 units. The button adds no units. Example: a last row at 20 units
     * has 7 free, which is not more than 7, so a new row is made.
     */
    private void addBottomAdd() {
        int length = bottomCount.size() - 1;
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
     * Number of chosen labels over all bottom rows, the value compared with MaxLength.
     */
    private int getStringCount() {
        int i = 0, result = 0;
        for (i = 0; i < bottomString.size(); i++) {
            result += bottomString.get(i).size();
        }
        return result;
    }

    /**
     * Places a bottom label by first fit and records it in all four bottom lists. The row and
     * column captured for its click listener are its position at this moment.
     */
    private void addBottomItem(final String text) {
        final TextView textView;
        // 判断是否需要创建新的行布局
        boolean needNew = true;
        // 记录行布局的位置
        int position = 0;
        // 记录长度
        int textLength = text.length() + 3;
        int i = 0;
        for (i = 0; i < bottomCount.size(); i++) {
            // A row fits only when its free units strictly exceed the cost. A 2-character label
            // costs 5: a row at 21 units (6 free) takes it, but a row at 22 units (5 free) does
            // not.
            if (number - bottomCount.get(i) > textLength) {
                needNew = false;
                position = i;
                break;
            }
        }
        // 创建行布局
        LinearLayout layout = needNew ? createLayout() : bottomLayoutList.get(position);
        // 创建按钮
        textView = createItem(text, R.drawable.partner_edit_label_bottom_label, 0xff666666);
        if (needNew) {
            layout.addView(textView);
            bottomLayout.addView(layout);
            // 更新列表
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

        final String itemText = text;
        // A new row is the last entry, so its index is size - 1; otherwise it is the chosen row.
        // The column is the label's index within that row.
        final int row = needNew ? bottomString.size() - 1 : position;
        final int column = bottomString.get(row).size() - 1;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomItemClick(textView, itemText, row, column);
            }
        });
    }

    /**
     * Removes the clicked label and every label after it, then re-adds the later ones by first fit
     * so the rows close up. Labels before it keep the row and column their listeners hold. Ends by
     * re-adding the add button and re-enabling the matching hot label.
     */
    private void bottomItemClick(final TextView textView, final String text, final int row, final int column) {
        removeBottomAdd();

        // 保存被点击标签之后的字符串
        ArrayList<String> tempStringList = new ArrayList<>();
        // 将需要删除的字符串序列保存进来
        int i = 0, j = 0;
        // Collects the texts after the clicked one: the rest of its row, then every later row in
        // order.
        for (i = row, j = 0; i < bottomString.size(); i++) {
            ArrayList<String> temp = bottomString.get(i);
            if (i == row) {
                for (j = column + 1; j < temp.size(); j++) {
                    tempStringList.add(temp.get(j));
                }
            } else {
                for (j = 0; j < temp.size(); j++) {
                    tempStringList.add(temp.get(j));
                }
            }
        }
        // 删除对应的行布局
        bottomLayout.removeViews(row + 1, bottomLayoutList.size() - row - 1);
        LinearLayout layout = bottomLayoutList.get(row);
        // Removes the clicked view and the views after it in its row. The add button was detached
        // above, so this row's children line up with bottomItemList.
        layout.removeViews(column, bottomItemList.get(row).size() - column);
        // 删除对应的列表数据

        for (i = row + 1, j = bottomLayoutList.size(); i < j; i++) {
            bottomCount.remove(row + 1);
            bottomLayoutList.remove(row + 1);
            bottomItemList.remove(row + 1);
            bottomString.remove(row + 1);
        }

        // j fixes the original item count, so column is removed repeatedly while the later items
        // shift into it.
        for (i = column, j = bottomItemList.get(row).size(); i < j; i++) {
            bottomItemList.get(row).remove(column);
            bottomString.get(row).remove(column);
        }

        // Recomputes the row's units from the labels left: rows holding "ab" and "cde" give
        // (2+3)+(3+3)=11.
        int count = 0;
        for (i = 0, j = bottomString.get(row).size(); i < j; i++) {
            count += bottomString.get(row).get(i).length() + 3;
        }
        bottomCount.set(row, count);

        // 重新添加后面被移除的标签
        for (i = 0; i < tempStringList.size(); i++) {
            addBottomItem(tempStringList.get(i));
        }

        // Re-added unconditionally, since removing a label always leaves fewer than 5.
        addBottomAdd();
        // 对上面的状态进行更改
        Point point = getTopPoint(text);
        if (point != null) {
            TextView tempTextView = topItemList.get(point.row).get(point.column);
            tempTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.partner_edit_label_top_select_label));
            tempTextView.setClickable(true);
        }
    }

    /**
     * Returns the first match in row-then-column order, or null when the text is not a hot label,
     * including before the hot labels have loaded.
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
     * Places a hot label by the same first-fit rule as addBottomItem. isSelect draws it with the
     * selected background and leaves it unclickable, so a label that is already chosen cannot be
     * picked twice.
     */
    private void addTopItem(final String text, boolean isSelect) {
        final TextView textView;
        boolean needNew = true;
        int position = 0;
        int textLength = text.length() + 3;
        for (int i = 0; i < topCount.size(); i++) {
            if (number - topCount.get(i) > textLength) {
                needNew = false;
                position = i;
                break;
            }
        }

        LinearLayout layout = needNew ? createLayout() : topLayoutList.get(position);

        if (isSelect) {
            textView = createItem(text, R.drawable.partner_edit_label_top_selected_label, -1);
        } else {
            textView = createItem(text, R.drawable.partner_edit_label_top_select_label, -1);
        }

        if (needNew) {
            layout.addView(textView);
            topLayout.addView(layout);
            // 更新列表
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

        final String itemText = text;
        final int row = position;
        final int column = topString.get(position).size() - 1;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topItemClick(textView, itemText, row, column);
            }
        });

        // Comes after setOnClickListener because that call makes the view clickable again.
        if (isSelect) {
            textView.setClickable(false);
        }

    }

    /**
     * Returns true when text is absent from the bottom labels and false when it is present.
     */
    private boolean checkBottom(String text) {
        for (ArrayList<String> list : bottomString) {
            for (String value : list) {
                if (text.equals(value)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Below 5 chosen labels, adds the hot label to the bottom area (skipped if it is already
     * there) and marks it selected and unclickable. At 5 it only shows a snackbar.
     */
    private void topItemClick(final TextView textView, final String text, final int row, final int column) {
        int count = getStringCount();
        if (MaxLength > count) {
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
            Snackbar.make(bottomLayout, "不能超过5项", Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Full-width horizontal row with 16dp top padding, used for rows in both areas.
     */
    private LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0, DisplayUtil.dip2px(16), 0, 0);
        layout.setBackgroundColor(0xff0000);
        return layout;
    }

    /**
     * Wrap-content label with a 12dp right margin and 12sp text, drawn on the given background.
     */
    private TextView createItem(String text, int drawable, int textColor) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DisplayUtil.dip2px(12), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundDrawable(getResources().getDrawable(drawable));
        return textView;
    }

    /**
     * Finishes without saving any label change.
     */
    @Override
    protected void setRightEvent() {
        finish();
    }


    /**
     * The home (up) item closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
