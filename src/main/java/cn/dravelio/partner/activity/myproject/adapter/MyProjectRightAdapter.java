/*
 * Binds the shared project list to rows showing a logo, a title and a state label coloured by
 * state. Tapping a row opens the project detail screen, except for projects in state 0. The
 * constructor keeps the caller's list by reference, so MyProjectRightFragment updates the rows by
 * refilling that list and notifying the adapter. Views are recycled through a Holder kept in the
 * row tag.
 */
package cn.dravelio.partner.activity.myproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.bean.myProject.MyProjectBean;
import cn.dravelio.partner.utils.DisplayUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyProjectRightAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the owning fragment, which clears and refills it; the adapter only reads from
     * it.
     */
    private List<MyProjectBean> data;
    private ImageOptions options;

    public MyProjectRightAdapter(Context context, List data) {
        this.context = context;
        this.data = data;

        // Built once in the constructor rather than per row: a 50dp square logo with 8dp corners,
        // the default header drawable while loading or on failure, and memory caching.
        ImageOptions.Builder paramsBuilder = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(50),
                DisplayUtil.dip2px(50))
                .setLoadingDrawableId(R.drawable.ic_default_project_header)
                .setFailureDrawableId(R.drawable.ic_default_project_header)

                .setSquare(true)
                .setRadius(DisplayUtil.dip2px(8))
                .setUseMemCache(true);
        options = paramsBuilder.build();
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
        // The position doubles as the id, so ids stay meaningful only until the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when nothing can be recycled. Its Holder, and with it the
        // click listener, is created once and then reused through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_project_list_item, null, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setView(data.get(position));
        return convertView;
    }

    /**
     * Caches the row's views and the bean last bound to it, which the click listener reads.
     * setView overwrites the bean on every bind, so a recycled row opens whichever project it
     * currently shows.
     */
    private class Holder implements View.OnClickListener {
        private ImageView logo;
        private TextView title;
        private TextView time;

        private MyProjectBean bean;

        private Holder(View item) {
            logo = (ImageView) item.findViewById(R.id.my_project_listview_item_logo);
            title = (TextView) item.findViewById(R.id.my_project_listview_item_title);
            time = (TextView) item.findViewById(R.id.my_project_listview_item_time);

            item.setOnClickListener(this);
        }

        private void setView(MyProjectBean bean) {
            this.bean = bean;

            // The image path is appended straight onto the fixed URL prefix, with no separator
            // added between them.
            x.image().bind(logo, "http://www.project-images.example/partner-web" + bean.getImg(), options);
            title.setText(bean.getTitle());
            // The text and the background colour both come from the bean's state and are set on
            // every bind, so a recycled row never keeps the previous project's label or colour.
            time.setText(bean.getStateStr(bean.getState()));
            time.setBackgroundColor(bean.getStateColor(bean.getState()));
        }

        @Override
        public void onClick(View v) {
            // Projects in state 0 cannot be opened yet
            if (bean.getState() != 0) {
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                // The id is sent as a String extra under the key "projectId".
                intent.putExtra("projectId", "" + bean.getId());
                context.startActivity(intent);
            }
        }
    }
}
