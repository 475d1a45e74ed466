/*
 * Shows the user's own projects as rows with avatar, title, publish date and a status label picked
 * from each ProjectMessage's state. In state 3, or in state 1 once the day count reaches zero or
 * less, the status area becomes an activate button backed by a per-row MyProjectListener. That
 * listener sends an activation request. On a true flag it restyles the tapped area into a
 * days-left label and writes state 1 and the returned active time back into the shared list entry,
 * so a rebuilt row matches.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.model.project.ProjectMessage;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import io.rong.imkit.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProjectAdapter extends BaseAdapter implements View.OnClickListener{

	MyProjectAdapter.ViewHolder viewHolder = null;
	Context context;
	ArrayList<ProjectMessage> projectMessageList;
	
	public MyProjectAdapter(Context context,ArrayList<ProjectMessage> projectMessageList)
	{
		this.context = context;
		this.projectMessageList = projectMessageList;
	}
	
	@Override
	public int getCount() {
		return	projectMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return	0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view; 
		final ProjectMessage projectMessage = projectMessageList.get(position);
		LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call, so the clickable state and listener set below never
	    // leak into another row.
	    view = inflater.inflate(R.layout.my_project_item,null);
	    viewHolder = new ViewHolder();
	    viewHolder.my_project_head = (AsyncImageView)view.findViewById(R.id.my_project_head);
	    viewHolder.my_project_title = (TextView)view.findViewById(R.id.my_project_title);
	    viewHolder.date = (TextView)view.findViewById(R.id.date);
	    viewHolder.operation = (TextView)view.findViewById(R.id.my_project_state);
	    viewHolder.my_project_state_rl = (RelativeLayout)view.findViewById(R.id.my_project_state_rl);
	    
	    Netroid.displayCircleImage(Config.preUrl + projectMessage.getHead_pic(), viewHolder.my_project_head);
	    
	    viewHolder.my_project_title.setText(projectMessage.getTitle());
	    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String publishTimeString = sdf.format(new Date(projectMessage.getPublishTime()));
	    viewHolder.date.setText(publishTimeString);
	    
	    // State 0 shows a grey reviewing label, 2 a failure label, and 1 and 3 may show the
	    // activate button; any other value leaves the layout's defaults.
	    switch(projectMessage.getState())
	    {
	    	case 0:
	    		viewHolder.operation.setText("正在审核中");
	    		viewHolder.operation.setTextColor(Color.rgb(190, 190, 190));
	    		break;
	    	case 1:
	    		// The code treats a Util.getDaySub result of zero or less as ready to reactivate;
	    		// otherwise the result is shown as a count, for example 3 gives "3天后过期".
	    		if(Util.getDaySub(System.currentTimeMillis(), projectMessage.getActiveTime()) <=0 ) 
	    		{
	    			viewHolder.operation.setText("激活");
	    			viewHolder.my_project_state_rl.setClickable(true);
	    			viewHolder.my_project_state_rl.setOnClickListener(new MyProjectListener(projectMessage.getProjectId(), position));
	    			viewHolder.operation.setTextColor(Color.WHITE);
	    			viewHolder.my_project_state_rl.setBackgroundResource(R.drawable.active_selector);
	    		}
	    		else
	    		{
	    			viewHolder.operation.setText(Util.getDaySub(System.currentTimeMillis(), projectMessage.getActiveTime())+"天后过期");
	    		}
	    		break;
	    	case 2:
	    		viewHolder.operation.setText("审核失败");
	    		break;
	    	case 3:
	    		viewHolder.operation.setText("激活");
	    		viewHolder.operation.setTextColor(Color.WHITE);
	    		viewHolder.my_project_state_rl.setClickable(true);
	    		viewHolder.my_project_state_rl.setBackgroundResource(R.drawable.active_selector);
	    		viewHolder.my_project_state_rl.setOnClickListener(new MyProjectListener(projectMessage.getProjectId(), position));
        		break;
	    	default:
	    		break;
	    }

	    view.setTag(viewHolder);
	    return view;
	}
	static class ViewHolder
	{
		public AsyncImageView my_project_head;
		public TextView my_project_title;
		public TextView date;
		public TextView operation;
		public RelativeLayout my_project_state_rl;
	}
	class MyProjectListener implements View.OnClickListener{
    	/**
    	 * Captured when the row is bound; position indexes projectMessageList when the response
    	 * arrives, so the list must not be reordered or shortened while a request is pending.
    	 */
    	private long projectId;
    	private int position;
        public MyProjectListener(long projectId,int position)
        {
            this.projectId = projectId;
            this.position = position;
        }
        @Override
        public void onClick(final View v) 
        {
        	// Acts only when attached to the status area, which is the only view this listener is
        	// set on.
        	if(v.getId() == R.id.my_project_state_rl)
        	{
           		JsonObjectRequest request = new JsonObjectRequest(Config.ACTIVE+"?projectId="+projectId, null,new Listener<JSONObject>()
           		{
           			@Override
           			public void onSuccess(JSONObject response) 
           			{
						try 
						{
							// A false flag changes nothing, and a missing or malformed field is
							// only printed, leaving the button clickable for another try.
							if(response.getBoolean("flag"))
							{
								Toast.makeText(context,"激活成功" ,1000).show();
								// The server's new active time drives both the days-left label and
								// the value saved back into the list entry.
								long activeTime = response.getLong("activeTime"); 
								v.setBackgroundResource(R.drawable.operation_bg);
								v.setClickable(false);
								// Found inside the tapped status area, so the label of the row
								// that was clicked is the one updated.
								TextView operation_tv = (TextView)v.findViewById(R.id.my_project_state);
								operation_tv.setTextColor(Color.rgb(240, 116, 54));
								operation_tv.setText(Util.getDaySub(System.currentTimeMillis(), activeTime)+"天后过期");
								// Writing state 1 and the new time back means a later getView for
								// this position takes the days-left branch instead of showing
								// activate again.
								projectMessageList.get(position).setState(1);
								projectMessageList.get(position).setActiveTime(activeTime);
							}
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
						}
           			});
           			Netroid.requestHttp(Config.ACTIVE+"?projectId="+projectId, request);
        	}
        }
    }
	/**
	 * Fulfils the View.OnClickListener interface on the adapter; row clicks are handled by
	 * MyProjectListener instead.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
