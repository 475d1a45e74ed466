/*
 * Binds a list of article beans to RecyclerView rows through the load-more base adapter's hook
 * methods. Each row gets a title, a month-and-day publish text and a thumbnail. The constructor
 * keeps the caller's list by reference, so the caller changes that list and then notifies the
 * adapter. Each ViewHolder remembers the bean last bound to it and, on tap, opens the browse
 * screen with that bean's id.
 */
package cn.dravelio.partner.activity.collection.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.EntrepreneurshipBrowseActivity;
import cn.dravelio.partner.bean.collection.EntrepreneurshipBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 创业资讯列表Adapter
 */
public class EntrepreneurshipAdapter extends RecyclerViewLoadMoreAdapter {
    /**
     * Same list object the caller passed in. Because the constructor takes a raw List, an element
     * that is not an EntrepreneurshipBean only fails when mOnBindViewHolder reads it.
     */
    private List<EntrepreneurshipBean> data;
    private ImageOptions options;
    private Context context;
    public EntrepreneurshipAdapter(RecyclerView recyclerView, List data) {
        super(recyclerView);
        this.data = data;
        context = recyclerView.getContext();
        // One option set shared by every row: images are decoded at 90x70 dp converted to pixels,
        // the same default picture is shown while loading and on failure, and the memory cache is
        // used.
        options= new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(90),DisplayUtil.dip2px(70))
                .setLoadingDrawableId(R.drawable.ic_default_img_200x140)
                .setFailureDrawableId(R.drawable.ic_default_img_200x140)
                .setUseMemCache(true)
                .build();
    }
    @Override
    public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entrepreneurship_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntrepreneurshipBean item = data.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.setView(item);
        viewHolder.itemView.setTag(item);
    }
    @Override
    public int mGetItemCount() {
        return data.size();
    }

    /**
     * 内部类
     * 创业资讯列表item
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView header;
        private TextView title;
        private TextView time;
        private EntrepreneurshipBean bean;
        public ViewHolder(View itemView) {
            super(itemView);
            header = (ImageView)itemView.findViewById(R.id.collection_entrepreneurship_item_header);
            title = (TextView)itemView.findViewById(R.id.collection_entrepreneurship_item_title);
            time = (TextView)itemView.findViewById(R.id.collection_entrepreneurship_item_time);
            itemView.setOnClickListener(this);
        }
        /**
         * Runs on every bind, including rebinds of recycled holders, so each branch must overwrite
         * every view. Clearing the time text when there is no date stops a previous row's date
         * from staying visible.
         */
        public void setView(EntrepreneurshipBean bean){
            this.bean = bean;
            title.setText(bean.getTitle());
            if(this.bean.getPublishTime()!=null) {
                // Date.getMonth() counts from 0, hence the +1: a month index of 2 with day 5 is
                // shown as 3月5日.
                time.setText((this.bean.getPublishTime().getMonth()+1) + "月" + this.bean.getPublishTime().getDate() + "日");
            }else{
                time.setText("");
            }
            // A relative image path is appended to the server base path. When the path is empty,
            // the default picture is set directly, so a recycled row does not keep an earlier
            // thumbnail.
            if(HttpUtil.checkNull(this.bean.getImgurl()).length()>0){
                x.image().bind(header,"http://www.app-host.example/partner-web"+this.bean.getImgurl(),options);
            }else{
                header.setImageResource(R.drawable.ic_default_img_200x140);
            }
        }

        @Override
        public void onClick(View v) {
            // bean stays null until the first setView call, so a tap before any bind does nothing.
            if(bean!=null){
                Intent intent = new Intent(context,EntrepreneurshipBrowseActivity.class);
                intent.putExtra("EntrepreneurshipId",""+bean.getId());
                context.startActivity(intent);
            }
        }
    }
}
