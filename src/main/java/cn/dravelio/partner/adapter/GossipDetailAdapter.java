/*
 * Feeds a ListView showing one gossip and its replies. Position 0 is drawn as a header from a
 * Gossip and every later position as a reply row from a Reply, using two layouts and two holder
 * types. The caller owns gossipList, the Handler and the comment input bar, and the adapter only
 * reads them. Listeners attached in getView show a tips dialog, open the comment bar, or pass
 * agree and delete actions to XutilsConnect and ShowWindows along with mHandler. The adapter never
 * edits the list or its counts itself.
 */
package cn.dravelio.partner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.model.Gossip;
import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GossipDetailAdapter extends BaseAdapter {

    /**
     * Holders for the row being bound. Both are reassigned on every getView call, so they only
     * describe the current row inside that call.
     */
    private ViewHolder viewHolder = null;
    private ViewHolder2 viewHolder2 = null;
    /**
     * Mixed list: index 0 must be a Gossip and every other index a Reply, because getView casts by
     * position alone. An empty list yields no rows.
     */
    private ArrayList<Object> gossipList;
    private Context context;
    private ShowWindows showWindows;
    private String topicId;
    private Handler mHandler;
    private RelativeLayout commentInputRL;
    private String schoolName;
    /**
     * View type codes returned by getItemViewType. They must stay within 0 to
     * getViewTypeCount()-1.
     */
    final int type1 = 0, type2 = 1;

    public GossipDetailAdapter(Context context, ArrayList<Object> gossipList, String topicId, Handler mHandler, RelativeLayout commentInputRL, String schoolName) {
        this.context = context;
        this.gossipList = gossipList;
        this.mHandler = mHandler;
        this.topicId = topicId;
        this.commentInputRL = commentInputRL;
        this.schoolName = schoolName;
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
    public int getViewTypeCount() {
        // Two types give ListView separate recycle pools. A convertView reaching the header branch
        // was therefore inflated from gossip_detail_item2 and carries a ViewHolder, never a
        // ViewHolder2.
        return 2;
    }

    // The first item is the gossip itself, every following item is a reply
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? type1 : type2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ShowWindows is built on each bind from this adapter's context. Listeners read the
        // field when clicked, so they use whichever instance was created last.
        showWindows = new ShowWindows(context);
        Object gossipObj = gossipList.get(position);
        int type = getItemViewType(position);
        // This first pass gets or inflates the row and looks up every child view again, even on a
        // recycled row. The second switch below binds the data.
        switch (type) {
            case type1:
                LayoutInflater inflater = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (null == convertView) {
                    viewHolder = new ViewHolder();
                    // Inflated with a null parent, so the ListView does not supply the layout
                    // root's params.
                    convertView = inflater.inflate(R.layout.gossip_detail_item2, null);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.deleteTV = (TextView) convertView.findViewById(R.id.delete_tv);
                viewHolder.contentTV = (TextView) convertView.findViewById(R.id.gossip_tv);
                viewHolder.schoolTV = (TextView) convertView.findViewById(R.id.school_tv);
                viewHolder.praiseRL = (RelativeLayout) convertView.findViewById(R.id.praise_rl);
                viewHolder.praiseIV = (ImageView) convertView.findViewById(R.id.praise_iv);
                viewHolder.praiseSumTV = (TextView) convertView.findViewById(R.id.praise_sum_tv);
                viewHolder.CommentRL = (RelativeLayout) convertView.findViewById(R.id.comment_rl);
                viewHolder.commentSumTV = (TextView) convertView.findViewById(R.id.comment_sum);
                break;
            case type2:
                LayoutInflater inflater1 = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (null == convertView) {
                    viewHolder2 = new ViewHolder2();
                    convertView = inflater1.inflate(R.layout.gossip_detail_item1, null);
                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }
                viewHolder2.nameTV = (TextView) convertView.findViewById(R.id.gossip_name);
                viewHolder2.praiseRL = (RelativeLayout) convertView.findViewById(R.id.gossip_praise_rl);
                viewHolder2.praiseIV = (ImageView) convertView.findViewById(R.id.gossip_praise_iv);
                viewHolder2.praiseSumTV = (TextView) convertView.findViewById(R.id.gossip_praise_tv);
                viewHolder2.replyTV = (TextView) convertView.findViewById(R.id.gossip_reply_tv);
                viewHolder2.gossipReplyTV = (TextView) convertView.findViewById(R.id.gossip_reply);
                viewHolder2.targetTV = (TextView) convertView.findViewById(R.id.gossip_targetName);
                break;
        }

        switch (type) {

            case type1:
                Gossip gossip = (Gossip) gossipObj;
                // Only the author gets the delete action. The listener captures this gossip, but
                // the delete itself uses the adapter-wide topicId.
                if (gossip.getUserId().equals(Config.getUserId())) {
                    viewHolder.deleteTV.setVisibility(View.VISIBLE);
                    viewHolder.deleteTV.setOnClickListener(new gossipDeleteOnClickListener(gossip));
                }
                viewHolder.contentTV.setText(gossip.getGossipContent());
                // Picks one of two fixed labels: the first when the gossip's school equals the
                // schoolName passed to the constructor, the second otherwise.
                if (gossip.getSchoolName().equals(schoolName)) {
                    viewHolder.schoolTV.setText("来自定位学校");
                } else {
                    viewHolder.schoolTV.setText("来自其他学校");
                }
                viewHolder.praiseSumTV.setText(gossip.getAgreeSum());
                viewHolder.commentSumTV.setText(gossip.getReplySum());
                // An isAgree of "1" marks an existing praise and shows a red count with the
                // pressed icon. Any other non-null value shows the normal icon.
                if (gossip.getIsAgree().equals("1")) {
                    viewHolder.praiseSumTV.setTextColor(Color.rgb(247, 52, 62));
                    viewHolder.praiseIV.setImageResource(R.drawable.praise_down);
                } else {
                    viewHolder.praiseIV.setImageResource(R.drawable.praise_bg);
                }
                viewHolder.praiseRL.setOnClickListener(new gossipOnClickListener(gossip));
                // Commenting on the gossip itself. A user id of "0" gets the tips dialog; any
                // other id reveals the caller's shared input bar with the plain comment hint.
                viewHolder.CommentRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Config.getUserId().equals("0")) {
                            showWindows.showTipsWindow(
                                    new AlertDialog.Builder(v.getContext()).create());
                        } else {
                            EditText inputCommentET = (EditText) commentInputRL.findViewById(R.id.input_comments);
                            commentInputRL.setVisibility(View.VISIBLE);
                            inputCommentET.setHint("评论：");
                        }
                    }
                });
                break;

            case type2:
                Reply reply = (Reply) gossipObj;
                viewHolder2.replyTV.setText(reply.getContent());
                // An empty target name means a direct reply, shown with the author only. Otherwise
                // the row also shows the replied-to user's name.
                if (reply.getTargetUserName().equals("")) {
                    // 复用的行可能还显示着上一条的 "回复 X"
                    viewHolder2.gossipReplyTV.setVisibility(View.GONE);
                    viewHolder2.targetTV.setVisibility(View.GONE);
                    viewHolder2.nameTV.setText(reply.getUserName());
                } else {
                    viewHolder2.gossipReplyTV.setVisibility(View.VISIBLE);
                    viewHolder2.targetTV.setVisibility(View.VISIBLE);
                    viewHolder2.nameTV.setText(reply.getUserName());
                    viewHolder2.targetTV.setText(reply.getTargetUserName());
                }
                viewHolder2.praiseSumTV.setText(reply.getAgreeSum());
                // Both branches set the colour and the icon, so a recycled reply row never keeps
                // the red of an earlier praised reply.
                if (reply.getIsAgree().equals("1")) {
                    viewHolder2.praiseSumTV.setTextColor(Color.rgb(247, 52, 62));
                    viewHolder2.praiseIV.setImageResource(R.drawable.praise_down);
                } else {
                    viewHolder2.praiseSumTV.setTextColor(Color.rgb(102, 102, 102));
                    viewHolder2.praiseIV.setImageResource(R.drawable.praise_bg);
                }
                viewHolder2.praiseRL.setOnClickListener(new replyOnClickListener(reply));
                break;
        }

        return convertView;
    }

    private SharedPreferences getSharedPreferences(String string, Object object) {
        return null;
    }

    /**
     * Child views of the header row (gossip_detail_item2), stored as that row's tag.
     */
    static class ViewHolder {
        public TextView contentTV;
        public TextView deleteTV;
        public TextView schoolTV;
        public RelativeLayout praiseRL;
        public ImageView praiseIV;
        public TextView praiseSumTV;
        public RelativeLayout CommentRL;
        public TextView commentSumTV;

    }

    /**
     * Child views of a reply row (gossip_detail_item1), stored as that row's tag.
     */
    static class ViewHolder2 {
        public TextView nameTV;
        public TextView replyTV;
        public RelativeLayout praiseRL;
        public ImageView praiseIV;
        public TextView praiseSumTV;
        public TextView gossipReplyTV;
        public TextView targetTV;
    }

    /**
     * Praise handler for the gossip header, bound to the gossip shown when the row was last bound.
     */
    class gossipOnClickListener implements View.OnClickListener {

        Gossip gossip;
        ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();

        public gossipOnClickListener(Gossip gossip) {
            this.gossip = gossip;
        }

        @Override
        public void onClick(View v) {
            // A user id of "0" only gets the tips dialog, and no request is sent.
            if (Config.getUserId().equals("0")) {
                showWindows.showTipsWindow(
                        new AlertDialog.Builder(v.getContext()).create());
            } else {
                // Sends an agree request only when the gossip is not yet agreed, so a tap on an
                // already praised gossip does nothing. The listener leaves isAgree and the count
                // unchanged; the row only changes when it is bound again with new data.
                if (!gossip.getIsAgree().equals("1")) {
                    // A fresh list on each click, so parameters from an earlier click are never
                    // sent again.
                    request_list = new ArrayList<NameValuePair>();
                    // Uses the adapter's topicId and the current user id, not fields of the
                    // captured gossip.
                    request_list.add(new BasicNameValuePair("topicId", topicId));
                    request_list.add(new BasicNameValuePair("userId", Config.getUserId()));
                    XutilsConnect connect = new XutilsConnect(context);
                    // Hands the parameters, the Config.TOPICAGREE endpoint, the code 69 and
                    // mHandler to XutilsConnect.
                    connect.requestHttpUtil(request_list, Config.TOPICAGREE, 69, mHandler);
                }
            }
        }
    }

    /**
     * Delete handler, attached only when the gossip's author is the current user.
     */
    class gossipDeleteOnClickListener implements View.OnClickListener {

        Gossip gossip;
        ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();

        public gossipDeleteOnClickListener(Gossip gossip) {
            this.gossip = gossip;
        }

        @Override
        public void onClick(View v) {
            // Passes a new dialog, the topicId and mHandler to ShowWindows.showTopicDelete. Any
            // confirmation and request that follow are handled there.
            showWindows.showTopicDelete(
                    new AlertDialog.Builder(v.getContext()).create(), topicId, mHandler);
        }
    }

    /**
     * Praise handler for one reply row, following the same login and already-agreed checks as the
     * gossip praise.
     */
    class replyOnClickListener implements View.OnClickListener {

        Reply reply;
        ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();

        public replyOnClickListener(Reply reply) {
            this.reply = reply;
        }

        @Override
        public void onClick(View v) {
            if (Config.getUserId().equals("0")) {
                showWindows.showTipsWindow(
                        new AlertDialog.Builder(v.getContext()).create());
            } else {
                if (!reply.getIsAgree().equals("1")) {
                    request_list = new ArrayList<NameValuePair>();
                    // Identifies the reply by its own id via toString, while the gossip praise
                    // uses topicId.
                    request_list.add(new BasicNameValuePair("topicReplyId", reply.getId().toString()));
                    request_list.add(new BasicNameValuePair("userId", Config.getUserId()));
                    XutilsConnect connect = new XutilsConnect(context);
                    // Sent to Config.TOPICREPLYAGREE with the code 66 and the same mHandler as the
                    // gossip praise.
                    connect.requestHttpUtil(request_list, Config.TOPICREPLYAGREE, 66, mHandler);
                }
            }
        }
    }
}
