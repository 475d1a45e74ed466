/*
 * Shows team notifications in a list. Each row gets its team logo, and its text and agree button
 * are chosen by the notification type. Rows are recycled through a Holder kept in each view's tag.
 * setView is called on every bind, so the holder's bean and position always match the row on
 * screen. Tapping agree sends a request. On success the bean is marked agreed, written to the
 * database and the list redrawn. A long press asks for confirmation, then deletes the notification
 * from the database and from the shared list.
 */
package cn.dravelio.partner.activity.main.notice;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.database.NotificationTeamDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NoticeTeamListAdapter extends BaseAdapter {

	/**
	 * This is the caller's list, assigned directly. Removing an item on delete also changes the
	 * list the activity holds.
	 */
	private List<NotificationTeamDBBean> data;
	private NoticeTeamActivity activity;
	private ImageOptions options;
	/**
	 * Loaded once in the constructor and shared by every row. Only the invite type switches
	 * between them.
	 */
	private Drawable agreeDrawable,disAgreeDrawable;
	

	/**
	 * One field shared by all holders. Each long press replaces it, and the delete handler
	 * dismisses whatever dialog it holds at that moment.
	 */
	private TitleActionDialog dialog;
	
	public NoticeTeamListAdapter(NoticeTeamActivity activity,
			List data) {
		super();
		this.activity = activity;
		this.data = data;
		// Logos are decoded as 45dp squares with 4dp rounded corners. The same placeholder appears
		// while loading and on failure, and decoded images are kept in the memory cache.
		options = new ImageOptions.Builder()
				.setSize(DisplayUtil.dip2px(45),
						DisplayUtil.dip2px(45))
				.setLoadingDrawableId(R.drawable.ic_default_project)
				.setFailureDrawableId(R.drawable.ic_default_project)
				.setSquare(true).setRadius(DisplayUtil.dip2px(4))
				.setUseMemCache(true).build();
		
		agreeDrawable=this.activity.getResources().getDrawable(R.drawable.notice_friend_list_main_item_button_agree);
		disAgreeDrawable=this.activity.getResources().getDrawable(R.drawable.notice_friend_list_main_item_button_disagree);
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
		// The id is just the position, so ids shift when an item above is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A view is inflated only when there is none to recycle. Its Holder is stored in the tag
		// so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.notice_team_list_main_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rebinds on every call, because a recycled view still carries the previous row's bean and
		// text.
		holder.setView(data.get(position), position);
		return convertView;
	}
	
	/**
	 * Writes the changed bean back to its existing row through the application's xUtils DbManager.
	 * A DbException is only printed, so the list still updates even if the write fails.
	 */
	private void saveBean(NotificationTeamDBBean bean){
		DbManager dm = x.getDb(PartnerApplication.getInstance().getDaoConfig());
		try {
			 dm.update(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Listens for taps on the agree button and long presses on the whole row. Both handlers act on
	 * whichever bean setView bound last.
	 */
	class Holder implements View.OnClickListener,View.OnLongClickListener{

		private int position;
		
		private ImageView header;
		
		private TextView content,agree;
		
		private NotificationTeamDBBean bean;
		
		public Holder(View convertView) {
			super();
			convertView.setOnLongClickListener(this);
			
			header=(ImageView)convertView.findViewById(R.id.notice_team_list_main_item_header);
			content=(TextView)convertView.findViewById(R.id.notice_team_list_main_item_content);
			agree=(TextView)convertView.findViewById(R.id.notice_team_list_main_item_agree);
			agree.setOnClickListener(this);
			
		}
		
		public void setView(NotificationTeamDBBean bean,int position){
			this.bean=bean;
			this.position=position;
			if(this.bean!=null){
				x.image().bind(header,"http://www.server.example/partner-web"+this.bean.getTeamLogo(),options);
				// Type 0 is the only type that shows the agree button; types 1 to 5 hide it. Any
				// other type changes neither the text nor the button.
				switch (bean.getType()) {
				case 0:
					invate();
					break;
				case 1:
					newMemberAdmin();
					break;
				case 2:
					newMemberCommon();
					break;
				case 3:
					memberExit();
					break;
				case 4:
					releaseTeam();
					break;
				case 5:
					kick();
					break;

				default:
					break;
				}
			}
		}
		
		//邀请
		private void invate(){
			content.setText(TextUtil.getHtml("f07436", "【"+HttpUtil.checkNull(bean.getTeamName())+"】", "000000", "邀请您加入团队"));
			agree.setVisibility(View.VISIBLE);
			// An agree value of 0 means the invitation is still open, so the button stays
			// clickable. Any other value shows the agreed label with clicking disabled, which
			// stops a second request.
			if(this.bean.getAgree()==0){
				agree.setText("同意");
				agree.setBackgroundDrawable(agreeDrawable);
				agree.setClickable(true);
			}else{
				agree.setText("已同意");
				agree.setBackgroundDrawable(disAgreeDrawable);
				agree.setClickable(false);
			}
		}
		//新成员
		private void newMemberAdmin(){
			content.setText(TextUtil.getHtml("5b8fe5", "\""+HttpUtil.checkNull(bean.getUserName())+"\"", "000000", "已同意加入团队"));
			agree.setVisibility(View.GONE);
		}
		//新成员
		private void newMemberCommon(){
			content.setText(TextUtil.getHtml("000000", "您的团队有新成员", "5b8fe5", "\""+HttpUtil.checkNull(bean.getUserName())+"\"", "000000","加入"));
			agree.setVisibility(View.GONE);
		}
		//成员退出
		private void memberExit(){
			content.setText(TextUtil.getHtml("5b8fe5", "\""+HttpUtil.checkNull(bean.getUserName())+"\"", "000000", "已退出团队"));
			agree.setVisibility(View.GONE);
		}
		//解散
		private void releaseTeam(){
			content.setText(TextUtil.getHtml("000000","您的团队", "f07436", "【"+HttpUtil.checkNull(bean.getTeamName())+"】","000000","已解散"));
			agree.setVisibility(View.GONE);
		}
		//踢出
		private void kick(){
			content.setText(TextUtil.getHtml("000000", "您已被团队", "f07436", "【"+HttpUtil.checkNull(bean.getTeamName())+"】","000000", "踢出"));
			agree.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
			// Captures the bean at tap time. If the holder is rebound to another row before the
			// response arrives, the update still goes to the notification that was tapped.
			final NotificationTeamDBBean clicked = bean;
			new NoticeHttp().agreeAddTeam(PartnerApplication.userInfo.getUserId(), clicked.getTeamId()+"", activity, 
					new BaseCallback(activity) {
				@Override
				public void onSuccess(String result) {
					BaseHttpBean httpBean=JSON.parseObject(result, BaseHttpBean.class);
					// Only code "200" counts as success. Anything else just shows the server
					// message, and the bean stays unagreed.
					if(httpBean.getCode().equals("200")){
						showToast("添加成功!");
						clicked.setAgree(1);
						// The change is persisted before the redraw, so the agreed state survives
						// reloading notifications from the database.
						saveBean(clicked);
						notifyDataSetChanged();
						// Joining the team also sets the logged-in user's team id. The activity is
						// then asked to refresh user info.
						PartnerApplication.userInfo.setTeamId(clicked.getTeamId()+"");
						activity.updateUserInfo();
					}else{
						showToast(HttpUtil.checkNull(httpBean.getMessage()));
					}
				}	
			});
		}

		@Override
		public boolean onLongClick(View v) {
			dialog = new TitleActionDialog();
			dialog.setInit(new TitleActionDialog.Init() {
				@Override
				public void init(TextView title, TextView content,
						TextView enter, TextView cancel) {
					title.setText("是否删除该通知?");
					content.setVisibility(View.GONE);
					cancel.setText("取消");
					enter.setText("删除");
					enter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Deletes from the database first, then from the in-memory list.
							// notifyDataSetChanged then drops the row from the screen.
							new NoticeDBHelper().deleteTeam(bean);
							data.remove(bean);
							notifyDataSetChanged();
						}
					});
					
				}
			});
			dialog.show(activity);
			return false;
		}
		
	}
	
	
}
