/*
 * Fills rows of a list of projects: the owner's round picture, title, school, profession, type, a
 * date, text, up to three pictures and counts of reads, praises and comments. getView binds one
 * Project to a recycled or freshly inflated project_item view, sizes the three counter areas, and
 * attaches click handlers that capture that Project. Tapping the comments area opens
 * ProjectDetailsActivity for the project. Tapping the praise area sends one praise request and
 * updates the tapped row and the Project object when the reply arrives. The list is held by
 * reference, so each Project's praised flag and count persist between redraws.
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

import io.rong.imkit.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyProjectCollectAdapter extends BaseAdapter {

	/**
	 * One holder field is shared by every getView call and overwritten by each, so the click
	 * handlers below never read it; they work from the captured Project and the tapped view.
	 */
	ViewHolder viewHolder = null;
	ArrayList<Project> projectList;
	/**
	 * Put into the praise request URL; the comments handler sends Config.getUserId() instead.
	 */
	String userId;
	/**
	 * Must be an Activity, because getView casts it to read the screen width; it also shows the
	 * praise toasts.
	 */
	private Context context;

	public MyProjectCollectAdapter(Context context,
			ArrayList<Project> projectList, String userId) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Project p = projectList.get(position);
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row gets a new holder stored as its tag, and a recycled row gets its holder back.
		// In both cases every view is looked up again below, so the holder always points at this
		// row's views.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.project_item, null);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// 获取屏幕宽度
		int widthScreen = Util.getScreenWidth((Activity) context);

		viewHolder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.publishTime = (TextView) convertView
				.findViewById(R.id.publishTime);
		viewHolder.p_pic1 = (ImageView) convertView.findViewById(R.id.p_pic1);
		viewHolder.p_pic2 = (ImageView) convertView.findViewById(R.id.p_pic2);
		viewHolder.p_pic3 = (ImageView) convertView.findViewById(R.id.p_pic3);

		viewHolder.school = (TextView) convertView.findViewById(R.id.school);
		viewHolder.type = (TextView) convertView.findViewById(R.id.type);
		viewHolder.professions = (TextView) convertView
				.findViewById(R.id.professions);
		viewHolder.content = (TextView) convertView.findViewById(R.id.content);
		viewHolder.pic_wall = (RelativeLayout) convertView
				.findViewById(R.id.pic_wall); // 图片墙（根据图片是否存在决定是否显示）
		viewHolder.reply_sum = (TextView) convertView
				.findViewById(R.id.comments_count);
		viewHolder.isFull = (ImageView) convertView.findViewById(R.id.isFull);
		viewHolder.read_layout = (RelativeLayout) convertView.findViewById(R.id.read_layout);
		viewHolder.read_sum = (TextView) viewHolder.read_layout.findViewById(R.id.read_sum);
		viewHolder.praise_layout = (RelativeLayout) convertView
				.findViewById(R.id.praise_layout);
		viewHolder.agree_sum = (TextView) convertView
				.findViewById(R.id.praise_count);
		viewHolder.agree = (ImageView) convertView.findViewById(R.id.praise);

		viewHolder.comments_layout = (RelativeLayout) convertView
				.findViewById(R.id.comments_layout);
		
		// Each of the three counter areas takes a third of the screen width at a height of 70
		// pixels; on a 1080-pixel-wide screen each is 360 by 70.
		viewHolder.read_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3,70));
		viewHolder.praise_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3,70));
		viewHolder.comments_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3,70));
		
		
		// The publish time is read as epoch milliseconds and shown as two-digit month and day with
		// no year.
		final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		final String publishTimeString = sdf
				.format(new Date(p.getPublishTime()));
		Netroid.displayCircleImage(Config.preUrl + p.getPic_url(),viewHolder.pic);
		
		// Only "0" and "1" set the label. Any other value leaves it untouched, so a recycled row
		// keeps the previous project's text.
		if (p.getType().toString().equals("0"))//0 : 个人 1：团队
			viewHolder.type.setText("个人");
		if(p.getType().toString().equals("1"))
				viewHolder.type.setText("团队");
		viewHolder.reply_sum.setText(p.getReplySum().toString());
		viewHolder.title.setText(p.getTitle());
		viewHolder.school.setText(p.getSchool());
		viewHolder.professions.setText(p.getProfession());
		viewHolder.publishTime.setText(publishTimeString);
		viewHolder.content.setText(p.getContent());
		viewHolder.school.setText(p.getSchool());
		viewHolder.agree_sum.setText(p.getAgreeSum().toString());
		viewHolder.read_sum.setText(p.getReadSum());
		// Only an isFull of exactly "1" shows the badge. INVISIBLE rather than GONE keeps the
		// badge's space, so the row does not shift.
		if(p.getIsFull().toString().equals("1")&&p.getIsFull().toString().length()>0)
			viewHolder.isFull.setVisibility(View.VISIBLE);
		else
			viewHolder.isFull.setVisibility(View.INVISIBLE);

		// A recycled row is set to this project's praised state either way.
		if (p.getIsAgree().equals("1")) {
			viewHolder.agree_sum.setTextColor(Color.rgb(249, 97, 96));
			viewHolder.agree.setImageResource(R.drawable.praise_down);
		} else {
			viewHolder.agree_sum.setTextColor(Color.rgb(178, 178, 178));
			viewHolder.agree.setImageResource(R.drawable.praise_bg);
		}
		// Whether the picture wall shows depends on the first picture alone. The second and third
		// load only when present; otherwise a recycled row's picture is cleared.
		if (p.getPic1Url() != null) {
			viewHolder.pic_wall.setVisibility(View.VISIBLE);
			Netroid.displayImage(Config.preUrl + p.getPic1Url(),
					viewHolder.p_pic1);
		} else
			viewHolder.pic_wall.setVisibility(View.GONE);

		if (p.getPic2Url() != null) {
			Netroid.displayImage(Config.preUrl + p.getPic2Url(),
					viewHolder.p_pic2);
		} else
			viewHolder.p_pic2.setImageDrawable(null);
		if (p.getPic3Url() != null) {
			Netroid.displayImage(Config.preUrl + p.getPic3Url(),
					viewHolder.p_pic3);
		} else
			viewHolder.p_pic3.setImageDrawable(null);

		// The handler captures this call's Project, so a recycled row opens the project it now
		// shows. The project owner goes as targetId, and "1" is passed as the comments extra.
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
			public void onClick(final View v) {
				// The views are looked up under the tapped praise area rather than taken from the
				// shared holder, so the reply updates the row that was tapped.
				agree = (ImageView) v.findViewById(R.id.praise);
				agree_sum = (TextView) v.findViewById(R.id.praise_count);
				// A request is sent only while the project is not yet praised. The flag is set at the
				// tap, so further taps do nothing; an error resets it.
				if (!p.getIsAgree().toString().equals("1")) {
					p.setIsAgree("1");
					Log.i("用户ID", userId);
					StringRequest agree_request = new StringRequest(
							Config.PROJECTAGREE + "?userId=" + userId
									+ "&projectId=" + p.getId() + "&operation="
									+ "ProjectAgree", new Listener<String>() {
								@Override
								public void onError(NetroidError error) {
									// Clearing the flag lets a later tap send the request again.
									// Nothing on screen changed at the tap, so nothing needs
									// undoing.
									p.setIsAgree("0");
									Toast.makeText(context, "报错" + error, Toast.LENGTH_SHORT)
											.show();
								}

								@Override
								public void onSuccess(String response) {
									Log.i("点赞返回值", response);
									// A reply of "0" changes nothing on screen and leaves the flag
									// as it was set at the tap. Any other reply is shown as the
									// new count, while the stored count only goes up by one, so an
									// agreeSum of 5 becomes 6 whatever number the reply holds.
									if (!response.equals("0")) {
										agree.setImageResource(R.drawable.praise_down);
										Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT)
												.show();
										agree_sum.setTextColor(Color.rgb(249,
												97, 96));
										agree_sum.setText(response);
										p.setIsAgree("1");
										p.setAgreeSum(Long
												.parseLong(p.getAgreeSum()
														.toString()) + 1);

									}

								}
							});

					// The request is handed over together with its URL. The tap itself only flips
					// the flag; every visible change waits for the success reply.
					Netroid.projectAgree(Config.PROJECTAGREE + "?userId="
							+ userId + "&projectId=" + p.getId() + "&operation="
							+ "ProjectAgree", agree_request);
				}

			}
		});
		
		viewHolder.read_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's views; it is stored as the inflated row's tag so getView can take it back
	 * from a recycled row.
	 */
	static class ViewHolder {
		public AsyncImageView pic;
		public TextView reply_sum;
		public TextView school;
		public ImageView isFull;
		public TextView type;
		public TextView title;
		public TextView professions;
		public TextView publishTime;
		public ImageView p_pic1;

		public ImageView p_pic2;
		public ImageView p_pic3;
		public TextView content;
		public TextView agree_sum;
		public ImageView agree;
		public RelativeLayout comments_layout;
		public RelativeLayout pic_wall;
		public RelativeLayout praise_layout;
		public RelativeLayout read_layout;
		public TextView read_sum;
	}

}
