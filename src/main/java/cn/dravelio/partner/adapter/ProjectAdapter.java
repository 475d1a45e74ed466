/*
 * Binds a list of Project records to list rows, building a fresh row layout for every position and
 * filling it with the project's title, school, profession, type, counts, date and up to three
 * pictures. The constructor's context is also cast to Activity to measure the screen, so it must
 * be an Activity. Tapping the comments area starts ProjectDetailsActivity for that project.
 * Tapping the praise area sends a like request through Netroid and, on reply, updates both the
 * row's widgets and the Project object. Because the Project's agree flag and count are changed in
 * place, a later redraw of the row shows the liked state.
 */
package cn.dravelio.partner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.project.ProjectDetailsActivity;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.StringRequest;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectAdapter extends BaseAdapter {

	private Context context;
	ArrayList<Project> projectList;
	/**
	 * Overwritten on every getView call, so it only refers to the most recently built row; each
	 * row also keeps its own holder as its view tag.
	 */
	ViewHolder viewHolder = null;
	String userId;

	public ProjectAdapter(Context context, ArrayList<Project> projectList,
			String userId) {
		this.context = context;
		this.projectList = projectList;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return projectList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; row data is read straight from projectList by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取每个item项的内容
		final Project p = (Project) projectList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so no widget state
		// carries over between rows.
		View view = inflater.inflate(R.layout.project_item, null);
		viewHolder = new ViewHolder();
		// Requires context to be an Activity; the width sizes the three action areas below.
		final int widthScreen = Util.getScreenWidth((Activity) context);
		// 初始化item项控件
		viewHolder.pic = (AsyncImageView) view.findViewById(R.id.pic);
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.publishTime = (TextView) view.findViewById(R.id.publishTime);
		viewHolder.p_pic1 = (ImageView) view.findViewById(R.id.p_pic1);
		viewHolder.p_pic2 = (ImageView) view.findViewById(R.id.p_pic2);
		viewHolder.p_pic3 = (ImageView) view.findViewById(R.id.p_pic3);
		viewHolder.school = (TextView) view.findViewById(R.id.school);
		viewHolder.type = (TextView) view.findViewById(R.id.type);
		viewHolder.professions = (TextView) view.findViewById(R.id.professions);
		viewHolder.content = (TextView) view.findViewById(R.id.content);
		viewHolder.pic_wall = (RelativeLayout) view
				.findViewById(R.id.pic_wall);
		viewHolder.reply_sum = (TextView) view.findViewById(R.id.comments_count);

		viewHolder.read_layout = (RelativeLayout) view.findViewById(R.id.read_layout);
		viewHolder.read_sum = (TextView) viewHolder.read_layout.findViewById(R.id.read_sum);

		viewHolder.praise_layout = (RelativeLayout) view.findViewById(R.id.praise_layout);
		viewHolder.agree_sum = (TextView) view.findViewById(R.id.praise_count);
		viewHolder.agree = (ImageView) view.findViewById(R.id.praise);
		viewHolder.comments_layout = (RelativeLayout) view
				.findViewById(R.id.comments_layout);
		view.setTag(viewHolder);
		// Each action area gets a third of the screen width and a height of 70 pixels; on a
		// 1080-pixel screen each is 360 wide.
		viewHolder.read_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));
		viewHolder.praise_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));
		viewHolder.comments_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));

		// Publish time is shown as month and day only, with no year.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		String publishTimeString = sdf.format(new Date(p.getPublishTime()));
		Netroid.displayCircleImage(Config.preUrl + p.getPic_url(), viewHolder.pic);
		// Type "0" reads as personal and "1" as team; any other value leaves the layout's default
		// text.
		if (p.getType().toString().equals("0")) {
			viewHolder.type.setText("个人");
		}
		if (p.getType().toString().equals("1")) {
			viewHolder.type.setText("团队");
		}
		
		viewHolder.reply_sum.setText(p.getReplySum().toString());

		viewHolder.title.setText(p.getTitle());

		viewHolder.school.setText(p.getSchool());

		viewHolder.professions.setText(p.getProfession());

		viewHolder.publishTime.setText(publishTimeString);

		viewHolder.content.setText(p.getContent());

		viewHolder.school.setText(p.getSchool());
		
		viewHolder.agree_sum.setText(p.getAgreeSum().toString());
		
		viewHolder.read_sum.setText(p.getReadSum());

		// Only a project already liked gets the red count and pressed icon; other rows keep the
		// layout defaults because the row is freshly inflated.
		if (p.getIsAgree().equals("1")) {
			viewHolder.agree_sum.setTextColor(Color.rgb(249, 97, 96));
			viewHolder.agree.setImageResource(R.drawable.praise_down);
		}

		// The picture wall is shown only when the first picture URL is present; the second and
		// third pictures are loaded independently whenever they are set.
		if (p.getPic1Url() != null) {
			viewHolder.pic_wall.setVisibility(View.VISIBLE);
			Netroid.displayImage(Config.preUrl + p.getPic1Url(),
					viewHolder.p_pic1);
		} else {
			viewHolder.pic_wall.setVisibility(View.GONE);
		}
		if (p.getPic2Url() != null) {
			Netroid.displayImage(Config.preUrl + p.getPic2Url(),
					viewHolder.p_pic2);
		}
		if (p.getPic3Url() != null) {
			Netroid.displayImage(Config.preUrl + p.getPic3Url(),
					viewHolder.p_pic3);
		}
		// Opens the details screen straight at the comments, passing the current user from Config
		// rather than the userId field, plus the project id and its author's id.
		viewHolder.comments_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						ProjectDetailsActivity.class);
				intent.putExtra("userId", Config.getUserId());
				intent.putExtra("projectId", p.getId());
				intent.putExtra("targetId", p.getUserId());
				intent.putExtra("comments", "1");
				v.getContext().startActivity(intent);
			}
		});

		viewHolder.praise_layout.setOnClickListener(new View.OnClickListener() {
			ImageView agree;
			TextView agree_sum;

			@Override
			public void onClick(View v) {
				// Looks up the icon and count inside the tapped praise area on each click, so the
				// async callbacks below update this row's widgets.
				agree = (ImageView) v.findViewById(R.id.praise);
				agree_sum = (TextView) v.findViewById(R.id.praise_count);
				// The flag is set at the tap, so a second tap sends no request; an error resets it.
				if (!p.getIsAgree().toString().equals("1")) {
					p.setIsAgree("1");
					Log.i("用户ID", userId);
					// The request URL carries userId, project id and the operation name; the same
					// string is passed again to Netroid.projectAgree along with the request.
					StringRequest agree_request = new StringRequest(
							Config.PROJECTAGREE + "?userId=" + userId
									+ "&projectId=" + p.getId() +"&operation=" + "ProjectAgree",
							new Listener<String>() {

								@Override
								public void onError(NetroidError error) {
									p.setIsAgree("0");
									Toast.makeText(context, "当前网络不可用", 1000).show();
								}

								@Override
								public void onSuccess(String response) {
									Log.i("点赞返回值", response);
									JSONObject json;
									try {
										json = new JSONObject(response);
										// A nonzero AgreeSum from the server is shown as is; zero
										// makes the row add one to its displayed count instead, so
										// "4" becomes "5".
										if (json.getInt("AgreeSum") != 0) {
											MobclickAgent.onEvent
											(context,"projectAgree");
											agree.setImageResource(R.drawable.praise_down);
											Toast.makeText(context, "点赞成功", 0)
													.show();
											agree_sum.setTextColor(Color.rgb(
													249, 97, 96));
											agree_sum.setText((json
													.getString("AgreeSum")));
											// 将点赞总数加1
											p.setIsAgree("1");
											// The model's count is raised by one in both branches
											// so a redraw matches the new total; a stored 7
											// becomes 8.
											p.setAgreeSum(Long.parseLong(p
													.getAgreeSum().toString()) + 1);
										} else {
											MobclickAgent.onEvent
											(context,"projectAgree");
											agree.setImageResource(R.drawable.praise_down);
											Toast.makeText(context, "点赞成功", 0)
													.show();
											agree_sum.setTextColor(Color.rgb(
													249, 97, 96));
											agree_sum
													.setText((Integer
															.parseInt(agree_sum
																	.getText()
																	.toString()) + 1)
															+ "");
											// 将点赞总数加1
											p.setIsAgree("1");
											p.setAgreeSum(Long.parseLong(p
													.getAgreeSum().toString()) + 1);
										}
									} catch (JSONException e) {
										// A malformed reply is only logged; the agree flag stays
										// "1", so further taps send nothing.
										e.printStackTrace();
									}
								}
							});
					Netroid.projectAgree(Config.PROJECTAGREE + "?userId="
							+ userId + "&projectId=" + p.getId() +"&operation=" +  "ProjectAgree"
							, agree_request);
				}
			}
		});

		viewHolder.read_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	/**
	 * Holds the widgets of one row; getView fills a new one for each inflated view.
	 */
	static class ViewHolder {
		public RelativeLayout read_layout, praise_layout, comments_layout,
				pic_wall;
		public TextView read_sum, agree_sum, reply_sum, title, publishTime,
				content, professions, school, type;
		public AsyncImageView pic;
		public ImageView agree, p_pic1, p_pic2, p_pic3, state_iv;
		public TextView login_tv, state_tv;
	}
}
