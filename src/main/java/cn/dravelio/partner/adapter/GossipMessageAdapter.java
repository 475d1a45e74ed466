/*
 * Lists notifications about the user's gossip and comments, each saying how many people agreed
 * with, commented on or replied to it. Rows read the list from its end: position p shows index
 * size-1-p, so with 3 entries row 0 shows index 2 and row 2 shows index 0. Tapping a row opens
 * GossipDetailActivity for that entry's topic id with isComments set to "0".
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.GossipDetailActivity;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.model.Gossip;

import java.util.ArrayList;

public class GossipMessageAdapter extends BaseAdapter {

    private ViewHolder viewHolder = null;
    /**
     * Owned by the caller and only read here. Rows index it from the end, so its size must match
     * what the ListView was last told.
     */
    private ArrayList<Gossip> gossipList;
    private Context context;

    public GossipMessageAdapter(Context context, ArrayList<Gossip> gossipList) {
        this.context = context;
        this.gossipList = gossipList;
    }

    @Override
    public int getCount() {
        return gossipList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list is shown in reverse order
        final Gossip gossip = gossipList.get(gossipList.size() - position - 1);
        LayoutInflater inflater = (LayoutInflater) parent.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gossip_message_item, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Child views are looked up again on every bind, even when the holder came from a recycled
        // row.
        viewHolder.operation_tv = (TextView) convertView.findViewById(R.id.operation_tv);
        viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
        viewHolder.gossip_message_item_rl = (RelativeLayout) (convertView.findViewById(R.id.gossip_message_item_rl));
        // Four operation codes map to four texts built from getCount. Any other code leaves
        // operation_tv showing whatever a recycled row last held.
        switch (gossip.getOperation()) {
            case "topicAgree":
                viewHolder.operation_tv.setText("您的八卦被" + gossip.getCount() + "人点赞");
                break;
            case "topicReply":
                viewHolder.operation_tv.setText("您的八卦被" + gossip.getCount() + "人评论");
                break;
            case "replyAgree":
                viewHolder.operation_tv.setText("您的评论被" + gossip.getCount() + "人点赞");
                break;
            case "replyComment":
                viewHolder.operation_tv.setText("您的评论被" + gossip.getCount() + "人回复");
                break;
        }
        // The listener is replaced on every bind and captures the final gossip, so a recycled row
        // opens the topic it currently shows.
        viewHolder.gossip_message_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethod.startToActivity3(v.getContext()
                        , GossipDetailActivity.class, "topicId", gossip.getTopicId(), "isComments", "0");
            }
        });

        viewHolder.time_tv.setText(gossip.getTime());
        viewHolder.content_tv.setText(gossip.getGossipContent());
        return convertView;
    }

    static class ViewHolder {
        private TextView operation_tv;
        private TextView time_tv;
        private TextView content_tv;
        private RelativeLayout gossip_message_item_rl;
    }
}
