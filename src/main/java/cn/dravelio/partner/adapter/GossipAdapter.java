/*
 * Binds gossip posts to gossip_item rows and wires each row's actions. getView reuses a recycled
 * row when one is given, looks its child views up again on every bind, and fills in content, a
 * school label, counts and the praise icon from the Gossip at that position. Tapping the row or
 * the comment area opens GossipDetailActivity with the topic id. The delete button shows only on
 * the current user's own posts. On a post not yet praised, the praise area sends a TOPICAGREE
 * request whose response updates both the row and the Gossip model.
 */
package cn.dravelio.partner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.GossipDetailActivity;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.Gossip;
import cn.dravelio.partner.ui.MyDialogProgress;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GossipAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Gossip> gossipList;
	private ViewHolder viewHolder = null;

	private Handler mHandler;
	/**
	 * Compared with each post's school name. getSchoolName() must be non-null, or the comparison
	 * throws NullPointerException.
	 */
	private String schoolName;
	public GossipAdapter(Context context, ArrayList<Gossip> gossipList,Handler mHandler,String schoolName) {
		this.context = context;
		this.gossipList = gossipList;
		this.mHandler=mHandler;
		this.schoolName=schoolName;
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

	static class ViewHolder {
		private TextView gossip_tv;
		private TextView school_tv;
		private TextView delete_tv;
		private TextView praise_sum;
		private TextView comment_sum;
		private ImageView praise_iv;
		private RelativeLayout gossip_item_rl;
		private RelativeLayout praise_rl;
		private RelativeLayout comment_rl;
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Gossip gossip = gossipList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The holder is created empty on first inflate. Its fields are filled by the lookups
		// below, which run on every bind whether the row is new or recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.gossip_item, null);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.gossip_tv = (TextView) convertView.findViewById(R.id.gossip_tv);
		viewHolder.school_tv = (TextView) convertView.findViewById(R.id.school_tv);
		viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
		viewHolder.praise_sum=(TextView) convertView.findViewById(R.id.praise_sum_tv);
		viewHolder.comment_sum=(TextView) convertView.findViewById(R.id.comment_sum);
		viewHolder.praise_iv=(ImageView) convertView.findViewById(R.id.praise_iv);
		viewHolder.praise_rl=(RelativeLayout) convertView.findViewById(R.id.praise_rl);
		viewHolder.comment_rl=(RelativeLayout) convertView.findViewById(R.id.comment_rl);
		viewHolder.gossip_item_rl=(RelativeLayout) convertView.findViewById(R.id.gossip_item_rl);
		// Listeners are replaced on each bind so that a recycled row acts on the Gossip now at
		// this position.
		viewHolder.gossip_item_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two ways into GossipDetailActivity differ only in isComments: "0" here and
				// "1" from the comment area.
				CommonMethod.startToActivity3(v.getContext(), GossipDetailActivity.class, "topicId",gossip.getTopicId(), "isComments", "0");
			}
		});
		
		viewHolder.gossip_tv.setText(gossip.getGossipContent());
		if(gossip.getSchoolName().equals(schoolName)){//判断此帖子是否属于定位学校
			viewHolder.school_tv.setText("来自定位学校");
		}else {
			viewHolder.school_tv.setText("来自其他学校");
		}
		// The post's getUserId() must be non-null. A null Config.getUserId() simply never matches.
		if (gossip.getUserId().equals(Config.getUserId())) {//判断帖子是否为自己的帖子
			viewHolder.delete_tv.setVisibility(View.VISIBLE);//使删除按钮显示
			viewHolder.delete_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShowWindows sw = new ShowWindows(context);
					sw.showTopicDelete(new AlertDialog.Builder(v.getContext()).create(),gossip.getTopicId(),mHandler);
					
				}
			});
		}else {
			viewHolder.delete_tv.setVisibility(View.INVISIBLE);//是其他人的帖子则隐藏删除按钮
		}
		// Only the exact string "1" counts as praised. Any other value, such as "0", shows the
		// unpraised icon and attaches a live listener.
		if (gossip.getIsAgree().equals("1")) {//判断是否被赞
			viewHolder.praise_iv.setImageResource(R.drawable.praise_down);
			// 复用的行不能留着别的帖子的点赞监听
			viewHolder.praise_rl.setOnClickListener(null);
		}else {
			viewHolder.praise_iv.setImageResource(R.drawable.praise_bg);
			
			viewHolder.praise_rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// The area is disabled while the request runs so repeat taps send nothing.
					// Only onError enables it again, so after any server response it stays
					// disabled.
					v.setClickable(false);
					// The URL carries the current user id and the topic id as query parameters,
					// for example TOPICAGREE?userId=u1&topicId=t9.
					JsonObjectRequest praise_request = new JsonObjectRequest(
							Config.TOPICAGREE + "?userId="
									+ Config.getUserId() + "&topicId=" + gossip.getTopicId(),
							null, new Listener<JSONObject>() {
								
								// Set in onPreExecute and read by onError and onSuccess. The null
								// checks guard against a callback that runs before onPreExecute
								// has set it.
								MyDialogProgress mdp;
								@Override
								public void onError(NetroidError error) {
									Toast.makeText(context, "当前网络不可用",
											1000).show();
									v.setClickable(true);
									if(mdp!=null)mdp.hideCustomProgressDialog();
								}
								
								@Override
								public void onPreExecute() {
									mdp = MyDialogProgress
											.showCustomProgrssDialog("正在加载",
													context);
								}
								
								@Override
								public void onSuccess(JSONObject response) {
									// The dialog is hidden before parsing, so it also closes when
									// the response lacks "state" or "code" and the JSONException
									// is caught below.
									if(mdp!=null)mdp.hideCustomProgressDialog();
									try {
										if (response.getString("state").equals("1")) {
											Toast.makeText(context, "点赞成功",
													1000).show();
											((ImageView)v.findViewById(R.id.praise_iv)).setImageResource(R.drawable.praise_down);
											// Both lookups search inside v, the praise area, so
											// praise_iv and praise_sum_tv must be inside it, or
											// findViewById returns null.
											TextView praise_sum_tv = (TextView) v.findViewById(R.id.praise_sum_tv);
											// The count is taken from the model, not from the
											// screen. For example, agreeSum "5" shows "6", and the
											// model is updated too, so a rebind keeps it. agreeSum
											// must parse as an int.
											int sum = Integer.parseInt(gossip.getAgreeSum());
											sum++;
											praise_sum_tv.setText(sum+"");
											gossip.setAgreeSum(sum+"");
											gossip.setIsAgree("1");
										} else if(response.getString("code").equals("402")){
											Toast.makeText(context, "该主题已被删除",
													1000).show();

										}else {
											// The "code" key is read only when state is not "1".
											// Any code other than "402" shows the log-in message.
											Toast.makeText(context, "请登录后再操作",
													1000).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							});
					Netroid.requestMessage("", praise_request);
				}
			});
		
		}
		// Counts come straight from the model as strings, so a praise that updated agreeSum still
		// shows after a rebind.
		viewHolder.praise_sum.setText(gossip.getAgreeSum());
		viewHolder.comment_sum.setText(gossip.getReplySum());
		viewHolder.comment_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonMethod.startToActivity3(v.getContext(), GossipDetailActivity.class, "topicId",gossip.getTopicId(), "isComments", "1");
			}
		});
		
		return convertView;
	}
	
}
