/*
 * Shows a full-screen popup that lists project periods, led by a "不限" entry with id 0 and followed
 * by the list from CommonHttp.getDBPeriodList. The entry whose id equals the given Id starts out
 * checked. Picking an item passes its id to the ItemClickListener, and touching the content view
 * outside the list closes the window.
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
import cn.dravelio.partner.activity.main.project.adapter.SelectPeriodListViewAdapter;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.database.PeriodDBBean;

import java.util.ArrayList;
import java.util.List;

public class SelectPeriodPopupWindow extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Position 0 is the added "不限" entry, and every other index matches the same adapter position.
     */
    private List<PeriodDBBean> bean;
    private ItemClickListener itemClickListener;

    private ListView listView;
    private CommonHttp http;

    public interface ItemClickListener {
        void onItemClick(int id);
    }

    public SelectPeriodPopupWindow(final Context context, int Id, ItemClickListener itemClickListener) {
        this.context = context;
        http = new CommonHttp(context);
        bean = new ArrayList<>();
        PeriodDBBean tempBean = new PeriodDBBean();
        tempBean.setId(0);
        tempBean.setName("不限");
        tempBean.setPosition(0);
        bean.add(tempBean);
        bean.addAll(http.getDBPeriodList());
        this.itemClickListener = itemClickListener;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_period_popupwindow, null);
        // Only taps on the content view's own area close the popup, since list item taps are
        // handled separately.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.select_period_popupwindow_listview);
        listView.setAdapter(new SelectPeriodListViewAdapter(context, bean));

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen period's id goes to the listener, and the popup is not dismissed
                // here.
                SelectPeriodPopupWindow.this.itemClickListener.onItemClick(bean.get(position).getId());
            }
        });
        // The search stops at the first equal id, so Id 0 always selects "不限"; an unknown Id
        // leaves nothing checked.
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
        // The popup is focusable and reacts to touches outside it, and its fully transparent
        // background leaves only the inflated layout visible.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setContentView(contentView);
        // Both dimensions are MATCH_PARENT, so the popup fills its parent area.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
