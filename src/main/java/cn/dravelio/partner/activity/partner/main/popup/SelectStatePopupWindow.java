/*
 * Shows a full-screen popup with a single-choice list of conditions for filtering searches, and
 * passes the id of the tapped condition back to the caller. The constructor builds the rows from a
 * fixed "不限" entry with id 0, followed by the conditions returned by
 * CommonHttp.getDBConditionList. It checks the row whose id matches the given Id and sends row
 * clicks to ItemClickListener. A tap on the content around the list closes the popup.
 */
package cn.dravelio.partner.activity.partner.main.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.partner.adapter.SelectStateListViewAdapter;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.database.ConditionDBBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示搜索条件的状态
 */
public class SelectStatePopupWindow extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private ListView listView;
    /**
     * Rows shown in the list. Index 0 is always the "不限" entry, so a list position maps directly
     * to an index here.
     */
    private List<ConditionDBBean> bean;
    private ItemClickListener itemClickListener;
    private CommonHttp http;

    /**
     * 点击事件接口
     */
    public interface ItemClickListener {
        /**
         * Receives the id of the tapped row, which is 0 for the "不限" entry. The popup does not
         * dismiss itself on a row click, so closing it is left to the listener or to a tap outside
         * the list.
         */
        void onItemClick(int conditionId);
    }

    public SelectStatePopupWindow(Context context, int Id, ItemClickListener itemClickListener) {
        super();
        this.context = context;
        this.http = new CommonHttp(context);
        bean = new ArrayList<>();
        ConditionDBBean tempBean = new ConditionDBBean();
        tempBean.setId(0);
        tempBean.setName("不限");
        tempBean.setPosition(0);
        bean.add(tempBean);
        bean.addAll(http.getDBConditionList());
        this.itemClickListener = itemClickListener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_state_popupwindow, null);
        // The content view fills the screen (see the size settings below), so taps that miss the
        // list reach this listener and close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ListView) contentView.findViewById(R.id.select_state_popupwindow_listview);
        listView.setAdapter(new SelectStateListViewAdapter(context, bean));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectStatePopupWindow.this.itemClickListener.onItemClick(bean.get(position).getId());
            }
        });
        // Finds the first entry whose id equals Id. For example, Id 0 selects the "不限" row at
        // position 0, while an id that is not in the list leaves no row checked.
        int startPosition = -1;
        for (int i = 0; i < bean.size(); i++) {
            if (Id == bean.get(i).getId()) {
                startPosition = i;
                break;
            }
        }
        if (startPosition != -1) {
            listView.setItemChecked(startPosition, true);
        }
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Setting a background drawable lets the popup respond to outside touches and the back
        // key; a zero color gives a fully transparent background.
        this.setBackgroundDrawable(new ColorDrawable(0000000));
        this.setContentView(contentView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
