/*
 * Shows a full-screen popup that lists project fields, led by a "不限" entry with id 0 and followed
 * by the list from CommonHttp.getDBFieldList. The item whose id equals the given Id starts out
 * checked. Tapping a list item reports that item's id to the ItemClickListener, and tapping the
 * content view outside the list dismisses the window.
 */
package cn.dravelio.partner.activity.main.project.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.project.adapter.SelectFieldListViewAdapter;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.database.FieldDBBean;

import java.util.ArrayList;
import java.util.List;

public class SelectFieldPopupWindow extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Index 0 holds the added "不限" entry, and the adapter's positions map straight onto this list.
     */
    private List<FieldDBBean> bean;
    private ItemClickListener itemClickListener;

    private ListView listView;
    private CommonHttp http;

    public interface ItemClickListener {
        void onItemClick(int id);
    }

    public SelectFieldPopupWindow(final Context context, int Id, ItemClickListener itemClickListener) {
        this.context = context;
        http = new CommonHttp(context);
        bean = new ArrayList<>();
        FieldDBBean tempBean = new FieldDBBean();
        tempBean.setId(0);
        tempBean.setName("不限");
        tempBean.setPosition(0);
        bean.add(tempBean);
        bean.addAll(http.getDBFieldList());
        this.itemClickListener = itemClickListener;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_field_popupwindow, null);
        // A tap on the content view's own area dismisses the window, but a tap on a list item does
        // not.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.select_field_popupwindow_listview);
        listView.setAdapter(new SelectFieldListViewAdapter(context, bean));

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the id is reported, and the window stays open unless the listener dismisses
                // it.
                SelectFieldPopupWindow.this.itemClickListener.onItemClick(bean.get(position).getId());
            }
        });
        // The first match wins, so an Id of 0 checks the leading "不限" entry; with no match
        // startPosition stays -1 and no item is checked.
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
        // The window is focusable and accepts outside touches, and its background is fully
        // transparent so that only the inflated layout shows.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setContentView(contentView);
        // MATCH_PARENT in both directions makes the window cover its whole parent area.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
