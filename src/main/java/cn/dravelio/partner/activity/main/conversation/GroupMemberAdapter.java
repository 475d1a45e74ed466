/*
 * Binds ActivityMemberBean entries to grid cells that show a circular avatar and a name, and opens
 * a member's detail screen when a cell is tapped. The adapter reads from a list owned by the
 * caller, so the item count and positions follow that list, and the caller must notify the adapter
 * after changing it. Each Holder keeps the bean it was last bound to, and its click listener reads
 * that bean.
 */
package cn.dravelio.partner.activity.main.conversation;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.bean.contact.ActivityMemberBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GroupMemberAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Shared with the caller rather than copied; getItemCount and onBindViewHolder read it
     * directly.
     */
    private List<ActivityMemberBean> data;
    private LayoutInflater inflater;

    public GroupMemberAdapter(Context context, List<ActivityMemberBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.group_member_item, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityMemberBean item = data.get(position);
        Holder mHolder = (Holder) holder;
        mHolder.setView(item);
        // The bean is stored as the item view's tag; nothing in this adapter reads it back.
        mHolder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView header;
        /**
         * Replaced by setView on every bind, so a recycled holder's click opens the member it
         * currently shows.
         */
        ActivityMemberBean bean;
        TextView name;

        public Holder(View itemView) {
            super(itemView);
            header = (ImageView) itemView.findViewById(R.id.group_member_header);
            name = (TextView) itemView.findViewById(R.id.group_member_name);
            // The listener is registered once, when the holder is created, rather than on each
            // bind.
            itemView.setOnClickListener(this);
        }

        public void setView(ActivityMemberBean bean) {
            this.bean = bean;
            // A null entry leaves the name and image as they were last bound, and the click
            // handler then does nothing because bean is null.
            if (this.bean != null) {
                name.setText(HttpUtil.checkNull(this.bean.getName()));
                // Avatar is loaded at 55dp and cropped to a circle, with the default header
                // drawable shown while loading and on failure.
                ImageOptions options = new ImageOptions.Builder()
                        .setSize(DisplayUtil.dip2px(55), DisplayUtil.dip2px(55))
                        .setLoadingDrawableId(R.drawable.ic_default_header)
                        .setFailureDrawableId(R.drawable.ic_default_header)
                        .setCircular(true)
                        .setUseMemCache(true).build();
                x.image().bind(header, "http://app.example/partner-web" + this.bean.getHeadPic(), options);
            }
        }

        @Override
        public void onClick(View v) {
            if (bean != null && bean.getUserId() != null) {
                Intent intent = new Intent(context, PartnerDetailActivity.class);
                // The string user id is converted with StringToInt and passed to
                // PartnerDetailActivity as the "userId" extra.
                intent.putExtra("userId", HttpUtil.StringToInt(bean.getUserId()));
                context.startActivity(intent);
            }
        }
    }
}
