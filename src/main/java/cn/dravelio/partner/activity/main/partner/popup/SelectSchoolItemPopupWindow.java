/*
 * Shows a school option list as a full-screen popup with a transparent background. The constructor
 * builds the list from the given data and checks the preselected position unless it is -1. Each
 * tapped position is forwarded to the ItemClickListener. A tap that reaches the content view
 * itself dismisses the popup; an item tap does not, so the listener decides whether to close it.
 */
package cn.dravelio.partner.activity.main.partner.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.partner.adapter.SelectSchoolItemListViewAdapter;

import java.util.List;

public class SelectSchoolItemPopupWindow extends PopupWindow{
    private Context context;
    private View contentView;
    private ListView listView;
    private List data;
    private SelectSchoolItemListViewAdapter adapter;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public SelectSchoolItemPopupWindow(Context context, List data, int select, ItemClickListener itemClickListener) {
        super();
        this.context = context;
        this.data = data;
        this.itemClickListener = itemClickListener;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.select_school_item_popupwindow, null);
        listView = (ListView) contentView.findViewById(R.id.select_school_popupwindow_item_listview);

        adapter = new SelectSchoolItemListViewAdapter(context, this.data);

        listView.setAdapter(adapter);
        // Single choice mode lets setItemChecked below mark one row as the current selection.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectSchoolItemPopupWindow.this.itemClickListener.onItemClick(position);
            }
        });

        // -1 means there is no current choice, so no row starts checked; any other value must be a
        // valid list position.
        if( select != -1 ){
            listView.setItemChecked(select, true);
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Focusable so the popup takes touches and the back key; outside touches dismiss it only
        // because a background drawable is set, here a fully transparent one.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(contentView);
        // Covers the whole window, so the content view's click area acts as the dismiss area
        // around the list.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public interface ItemClickListener{
        public void onItemClick(int position);
    }
}
