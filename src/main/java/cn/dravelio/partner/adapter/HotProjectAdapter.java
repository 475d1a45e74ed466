/*
 * Shows each Project from a shared list as a freshly inflated row, with avatar, title, type label,
 * school, profession, month/day publish date, content, counts, a full badge and up to three
 * thumbnails. Tapping the comment area opens ProjectDetailsActivity with a comments flag. Tapping
 * the praise area sends one agree request through Netroid; on success the tapped row's icon and
 * count change. The agree flag and count are also written back into the same Project objects, so a
 * row rebuilt later shows the new state. The context must be an Activity, because the screen width
 * is read through a cast.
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

import org.json.JSONException;
import org.json.JSONObject;

public class HotProjectAdapter extends BaseAdapter{
	/**
	 * Overwritten on every getView call; each row keeps its own holder in its view tag.
	 */
	HotProjectAdapter.ViewHolder viewHolder = null; 
	private Context context;
	ArrayList<Project> projectList;
	
	/**
	 * Sent in the agree request's query string, while the comment click reads Config.getUserId()
	 * instead.
	 */
	String userId;
	
	/**
	 * The list is held by reference, so the row count and contents follow later changes to it once
	 * the list view is refreshed.
	 */
	public HotProjectAdapter(Context context,ArrayList<Project> projectList,String userId)
	{
		this.context = context;
		this.projectList = projectList;
		this.userId = userId;
	}
	@Override
	public int getCount()
	{
		return projectList.size();
	}

	@Override
	public Object getItem(int i) {
		
		return null;
	}

	@Override
	public long getItemId(int i) {
		
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) 
	{
		
		final Project p = projectList.get(i);
		LayoutInflater inflater = (LayoutInflater)viewgroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call and the passed-in view is not reused, so no icon,
	    // colour or visibility from an earlier row carries over.
	    view = inflater.inflate(R.layout.project_item, null);  
		viewHolder = new ViewHolder();
		// Throws ClassCastException unless the constructor was given an Activity.
		int widthScreen = Util.getScreenWidth((Activity)context);
		viewHolder.pic = (AsyncImageView)view.findViewById(R.id.pic);
		viewHolder.title = (TextView)view.findViewById(R.id.title);
		viewHolder.publishTime = (TextView)view.findViewById(R.id.publishTime);
		viewHolder.p_pic1 = (ImageView)view.findViewById(R.id.p_pic1);
		viewHolder.p_pic2 = (ImageView)view.findViewById(R.id.p_pic2);
		viewHolder.p_pic3 = (ImageView)view.findViewById(R.id.p_pic3);
		viewHolder.school = (TextView)view.findViewById(R.id.school);
		viewHolder.type = (TextView)view.findViewById(R.id.type);
		viewHolder.professions = (TextView)view.findViewById(R.id.professions);
		viewHolder.content = (TextView)view.findViewById(R.id.content);
		viewHolder.pic_wall = (RelativeLayout)view.findViewById(R.id.pic_wall);
		viewHolder.reply_sum = (TextView) view.findViewById(R.id.comments_count);
		viewHolder.isFull = (ImageView)view.findViewById(R.id.isFull);
		
		viewHolder.read_layout = (RelativeLayout)view.findViewById(R.id.read_layout);
		viewHolder.read_sum = (TextView)viewHolder.read_layout.findViewById(R.id.read_sum);
		
		viewHolder.praise_layout = (RelativeLayout)view.findViewById(R.id.praise_layout);
		viewHolder.agree_sum = (TextView)view.findViewById(R.id.praise_count);
		viewHolder.agree = (ImageView) view.findViewById(R.id.praise);
		
		viewHolder.comments_layout = (RelativeLayout)view.findViewById(R.id.comments_layout);
		
		view.setTag(viewHolder);
		
		// The three action areas each take a third of the screen width at 70 pixels high; on a
		// 1080-pixel-wide screen each is 360.
		viewHolder.read_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));
		viewHolder.praise_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));
		viewHolder.comments_layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/3, 70));
		
		
		// The publish time is epoch milliseconds, shown as month and day only, so the year is
		// dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String publishTimeString = sdf.format(new Date(p.getPublishTime()));
        
        Netroid.displayCircleImage(Config.preUrl + p.getPic_url(), viewHolder.pic);
        
        // Only type codes "0" and "1" set a label; any other value leaves the layout's default
        // text.
        if(p.getType().toString().equals("0"))
        {
        	viewHolder.type.setText("个人");
        }
        if(p.getType().toString().equals("1"))
        {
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
		
		// The badge shows only when the flag string is "1"; INVISIBLE keeps its space so the row
		// layout does not shift.
		if(p.getIsFull().toString().equals("1") && p.getIsFull().toString().length() > 0)
		{
			viewHolder.isFull.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.isFull.setVisibility(View.INVISIBLE);
		}
		
		// Only the agreed case is styled here; the non-agreed look comes from the newly inflated
		// layout.
		if(p.getIsAgree().equals("1"))
		{
			viewHolder.agree_sum.setTextColor(Color.rgb(249,97,96));
			viewHolder.agree.setImageResource(R.drawable.praise_down);
		}
		
		// The picture wall shows only when the first picture URL is non-null, so a second or third
		// picture without a first is loaded but stays hidden.
		if(p.getPic1Url() != null)
		{
			viewHolder.pic_wall.setVisibility(View.VISIBLE);
			Netroid.displayImage(Config.preUrl + p.getPic1Url(), viewHolder.p_pic1);
		}
		else
		{
			viewHolder.pic_wall.setVisibility(View.GONE);
		}
		if(p.getPic2Url() != null)
		{	
			Netroid.displayImage(Config.preUrl + p.getPic2Url(), viewHolder.p_pic2);
		}
		if(p.getPic3Url() != null)
		{		
			Netroid.displayImage(Config.preUrl + p.getPic3Url(), viewHolder.p_pic3);
			
		}
		
		// The targetId extra is the project owner's id, and "comments" set to "1" marks that the
		// details screen was opened from the comment area.
		viewHolder.comments_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(v.getContext(),ProjectDetailsActivity.class);
				intent.putExtra("userId",Config.getUserId());
				intent.putExtra("projectId", p.getId());
				intent.putExtra("targetId",p.getUserId());
				intent.putExtra("comments", "1");
				v.getContext().startActivity(intent);
			}
			
		});
		
		viewHolder.praise_layout.setOnClickListener(new View.OnClickListener(){
				// Looked up from the clicked layout on each tap, so the network callback updates
				// the row that was actually tapped.
				ImageView agree;
				TextView agree_sum;
				@Override
				public void onClick(View v) 
				{
					agree = (ImageView)v.findViewById(R.id.praise);
					agree_sum = (TextView)v.findViewById(R.id.praise_count);
					// A request is sent only when the project is not yet agreed; the flag is set at
					// the tap, so a second tap does nothing, and an error resets it.
					if(!p.getIsAgree().toString().equals("1"))
					{
						p.setIsAgree("1");
						Log.i("用户ID",userId);
						StringRequest agree_request = new StringRequest(Config.PROJECTAGREE +"?userId=" +userId+
								"&projectId=" + p.getId()+"&"+"operation=" + "ProjectAgree",
				        		new Listener<String>(){
				        			@Override
				        			public void onError(NetroidError error){
				        				p.setIsAgree("0");
				        				Toast.makeText(context, "当前网络不可用", 1000).show();
				        			}
				        			@Override
				        			public void onSuccess(String response){
				        	    		Log.i("点赞返回值",response);
				        				try 
				        	    		{
											JSONObject json = new JSONObject(response); 
											// A "-1" AgreeSum is treated as a refusal, and nothing
											// on screen changes.
											if(!json.get("AgreeSum").equals("-1"))
											{
												agree.setImageResource(R.drawable.praise_down);
												Toast.makeText(context, "点赞成功", 0).show();
												agree_sum.setTextColor(Color.rgb(249, 97, 96));
												// The shown count comes from the server, while the
												// stored count is raised by one locally (for example
												// 5 becomes 6), so a rebuilt row shows the new
												// total.
												agree_sum.setText(json.getString("AgreeSum"));
												p.setIsAgree("1");
												p.setAgreeSum(Long.parseLong(p.getAgreeSum().toString())+1);
											}
										} 
				        	    	    catch (JSONException e) 
				        	    	    {
											e.printStackTrace();
										}
				        			}
				        		});
						// The same URL is passed again together with the request; what
						// projectAgree does with it is decided inside Netroid.
						Netroid.projectAgree(Config.PROJECTAGREE +"?userId=" +userId+
								"&projectId=" + p.getId()+"&"+"operation=" + "ProjectAgree", 
								agree_request);
					}
				}
			});
		
		viewHolder.read_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				
			}
		});
		
		return view;
	}
	
	/**
	 * Holds one row's views; each row stores its own instance as its tag.
	 */
	static class ViewHolder 
	{
		public AsyncImageView pic;
		public TextView title;
		public TextView type;
		public TextView publishTime;
		public ImageView p_pic1;
		public ImageView p_pic2;
		public ImageView p_pic3;
		public TextView school;
		public TextView professions;
		public TextView content;
		public RelativeLayout pic_wall;
		public ImageView isFull;
		public TextView reply_sum;
		public RelativeLayout read_layout;
		public TextView read_sum;
		
		public RelativeLayout comments_layout;
		
		public RelativeLayout praise_layout;
		public TextView agree_sum;
		public ImageView agree;
    }
}
