/*
 * Drives the detail screen of one dynamic post: a single header view shows the post itself and the
 * rows below show its replies. The constructor builds the header holder once and registers it with
 * the load-more base adapter, and reply rows are created and bound from the data list, which this
 * adapter reads but never modifies. The owning activity pushes post updates through setTOP,
 * setLike and setComment, which store the bean and redraw all or part of the header. Taps in
 * either holder go back to the activity (clickItem, cancelComment, clickComment, like) or open
 * other screens with intents.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.EntrepreneurshipBrowseActivity;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.partner.net.PartnerDetailHttp;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicReplyBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicVariableBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.dialog.AlertDialog;
import cn.dravelio.partner.view.dialog.InputDialog;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DynamicDetailListviewAdapter extends RecyclerViewLoadMoreAdapter {

	private DynamicDetailActivity activity;
	private List<DynamicReplyBean> data;
	private TopHolder topHolder;
	/**
	 * Post shown in the header; null until the activity calls setTOP, setLike or setComment.
	 */
	private DynamicBean topBean = null;
	private ImageOptions headerOptions1;
	/**
	 * Current user's id, read once at construction, so it is not re-read if the logged-in user
	 * changes later.
	 */
	private int selfId = 0;
	/**
	 * Kept as a field so the send handler can dismiss the dialog; replaced each time the
	 * add-friend dialog opens.
	 */
	private InputDialog inputDialog;
	public DynamicDetailListviewAdapter(RecyclerView recyclerView,
			List data ,DynamicDetailActivity activity) {
		super(recyclerView);
		this.activity = activity;
		this.data = data;
		selfId = HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId());
		// Shared by every reply row: a 35dp circular avatar showing the default header image while
		// loading and on failure.
		headerOptions1 = new ImageOptions.Builder()
				.setSize(DisplayUtil.dip2px(35), DisplayUtil.dip2px(35))
				.setFailureDrawableId(R.drawable.ic_default_header)
				.setLoadingDrawableId(R.drawable.ic_default_header)
				.setCircular(true)
				.setUseMemCache(true).build();
		
		View v = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.dynamic_detail_top, recyclerView, false);
		topHolder = new TopHolder(v);
		addHeader(topHolder);
		// topBean is still null here, so this call leaves the header views as inflated until
		// setTOP supplies a post.
		topHolder.setView(topBean);
	}

	@Override
	public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_detail_item, parent, false);
		return new ItemHolder(v);
	}

	@Override
	public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemHolder h = (ItemHolder) holder;
		// position is used directly as an index into data.
		h.setView(data.get(position));
	}

	@Override
	public int mGetItemCount() {
		return data.size();
	}

	/**
	 * One reply row; the row itself handles tap and long press, while the avatar has its own
	 * listener.
	 */
	class ItemHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener{

		private TextView title;
		private TextView time;
		private TextView content;
		private ImageView header;
		private DynamicReplyBean bean;

		public ItemHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
			header = (ImageView) itemView.findViewById(R.id.dynamic_detail_comment_header);
			title = (TextView) itemView.findViewById(R.id.dynamic_detail_comment_title);
			time = (TextView) itemView.findViewById(R.id.dynamic_detail_comment_time);
			content = (TextView) itemView.findViewById(R.id.dynamic_detail_comment_content);
			header.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the bean last bound by setView and passes its source id as an int extra
					// named userId.
					Intent intent = new Intent(activity,
							PartnerDetailActivity.class);
					intent.putExtra("userId", bean.getSourceId().intValue());
					activity.startActivity(intent);
				}
			});
		}

		private void setView(DynamicReplyBean bean){
			this.bean = bean;
			if(this.bean != null){
				Date date = this.bean.getPublishTime();
				// Reply dates show only month and day, e.g. 03-07; a missing date clears the text
				// so a recycled row does not keep an older value.
				if(date != null){
					SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
					String timeStr = formatter.format(date);
					time.setText(timeStr);
				}else{
					time.setText("");
				}
				Spanned titleStr = null;
				String sourcename = HttpUtil.checkNull(bean.getSourceName());
				String targetName = HttpUtil.checkNull(bean.getTargetName());
				// With a target, the title is the source name, a reply word, then the target name
				// and a colon, given as color/text pairs to TextUtil.getHtml; without a target it
				// is just the source name and a colon.
				if(targetName.length() > 0){
					titleStr = TextUtil.getHtml("6677a0", sourcename, "212121", "回复", "6677a0", targetName+":");
				}else {
					titleStr = TextUtil.getHtml("6677a0", sourcename+":");
				}
				title.setText(titleStr);
				content.setText(bean.getContent());
				// Avatar paths are appended to the fixed host prefix.
				x.image().bind(header, "http://www.app.example/partner-web"+bean.getHeadPic(), headerOptions1);
			}
		}
		@Override
		public void onClick(View v) {
			// replying to one's own comment is not offered
			if(selfId != bean.getSourceId().intValue()){
				activity.clickItem(bean);
			}
		}
		@Override
		public boolean onLongClick(View v) {
			// The position is looked up from the bean's id rather than taken from the holder, and
			// -1 is passed when no entry is found; returning false leaves the long press
			// unconsumed.
			activity.cancelComment(bean,getItemPosition(bean.getId()));
			return false;
		}
	}

	/**
	 * Linear scan over data in list order that skips null entries; returns the first hit's index,
	 * or -1.
	 */
	private int getItemPosition(Long id){
		for(int i = 0;i < data.size();i++){
			DynamicReplyBean temp = data.get(i);
			if(temp != null && id == temp.getId()){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the stored post and rebinds every header view.
	 */
	public void setTOP(DynamicBean bean){
		topBean = bean;
		if(topHolder != null){
			topHolder.setView(topBean);
		}
	}

	/**
	 * Stores the post and refreshes just the like count, always switching the icon to the selected
	 * state without checking isAgree.
	 */
	public void setLike(DynamicBean bean){
		topBean = bean;
		if(topHolder != null){
			topHolder.like(topBean);
		}
	}

	/**
	 * Stores the post and refreshes only the reply count.
	 */
	public void setComment(DynamicBean bean){
		topBean = bean;
		if(topHolder != null){
			topHolder.comment(topBean);
		}
	}

	/**
	 * Header view for the post itself; a single instance is created in the adapter constructor and
	 * reused for every update. It is its own click listener for like, comment, avatar, share card,
	 * add-friend and, once initCommont has run, the three images.
	 */
	class TopHolder extends RecyclerView.ViewHolder implements OnClickListener {
		private ImageView header;
		private TextView name;
		private TextView school;
		private TextView time;
		private TextView content;
		private TextView addFriend;
		private LinearLayout type0;
		private ImageView[] img = new ImageView[3];
		private TextView like;
		private TextView comment;
		private ImageOptions headerOptions = new ImageOptions.Builder()
		.setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
		.setFailureDrawableId(R.drawable.ic_default_header)
		.setLoadingDrawableId(R.drawable.ic_default_header)
		.setCircular(true)
		.setUseMemCache(true).build(); // 对图片进行的设置

		/**
		 * Rebuilt on each initCommont call to match the image size chosen for the picture count.
		 */
		private ImageOptions imgOptions;
		private ImageOptions sharePicOption;
		private LinearLayout type1;
		private ImageView shareImg;
		private TextView shareTitle;
		private DynamicBean bean;
		/**
		 * Parsed share payload from the last project or entrepreneurship bind; toShare reads its
		 * ids.
		 */
		private DynamicVariableBean variableBean;
		/**
		 * Full image URLs handed to the image viewer; slots start as empty strings and initCommont
		 * only overwrites them, never clears them.
		 */
		private String[] urls = new String[3];
		private TextView typeText;
		public TopHolder(View itemView) {
			super(itemView);
			for(int i = 0;i< urls.length;i++){
				urls[i] = "";
			}
			// 40dp square thumbnail for the share card, without the circular crop used for
			// avatars.
			sharePicOption = new ImageOptions.Builder()
			.setSize(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40))
			.setLoadingDrawableId(R.drawable.ic_default_img_80x80)
			.setFailureDrawableId(R.drawable.ic_default_img_80x80)
			.setUseMemCache(true).build();
			
			header = (ImageView) itemView.findViewById(R.id.dynamic_detail_header);
			name = (TextView) itemView.findViewById(R.id.dynamic_detail_name);
			school =  (TextView) itemView.findViewById(R.id.dynamic_detail_school);
			addFriend = (TextView) itemView.findViewById(R.id.dynamic_detail_add_friend);
			content =  (TextView) itemView.findViewById(R.id.dynamic_detail_content);

			type0 = (LinearLayout) itemView.findViewById(R.id.dynamic_detail_type0);
			img[0] = (ImageView) itemView.findViewById(R.id.dynamic_detail_img1);
			img[1] = (ImageView) itemView.findViewById(R.id.dynamic_detail_img2);
			img[2] = (ImageView) itemView.findViewById(R.id.dynamic_detail_img3);
			
			type1 = (LinearLayout) itemView.findViewById(R.id.dynamic_detail_type1);
			shareImg = (ImageView) itemView.findViewById(R.id.dynamic_detail_share_img);
			shareTitle = (TextView) itemView.findViewById(R.id.dynamic_detail_share_title);
			
			typeText = (TextView) itemView.findViewById(R.id.dynamic_detail_type_text);
			
			time = (TextView) itemView.findViewById(R.id.dynamic_detail_time);
			like = (TextView) itemView.findViewById(R.id.dynamic_detail_like);
			comment = (TextView) itemView.findViewById(R.id.dynamic_detail_comment);

			like.setOnClickListener(this);
			comment.setOnClickListener(this);
			header.setOnClickListener(this);
			type1.setOnClickListener(this);
			addFriend.setOnClickListener(this);
		}

		public ImageView getHeader() {
			return header;
		}

		private void like(DynamicBean bean){
			this.bean = bean;
			like.setText("" + bean.getAgreeCount());
			Drawable likeDrawable = activity.getResources().getDrawable(R.drawable.ic_like_24_selected);
			// setCompoundDrawables draws using the drawable's existing bounds, so they are set
			// first, here to the drawable's minimum size.
			likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
			like.setCompoundDrawables(likeDrawable, null, null, null);
		}
		private void comment(DynamicBean bean){
			this.bean = bean;
			comment.setText("" + bean.getReplyCount());
		}
		private void setView(DynamicBean bean) {
			this.bean = bean;
			// A null bean leaves every view untouched.
			if (this.bean != null) {
				name.setText(HttpUtil.checkNull(bean.getName()));
				Date date = bean.getPublishTime();

				// Unlike reply rows, a missing date leaves the previous time text in place; the
				// format gives e.g. 14:05 03-07.
				if(date != null){
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MM-dd");
					String timeStr = formatter.format(date);
					time.setText(timeStr);
				}
				content.setText(HttpUtil.checkNull(bean.getContent()));
				school.setText(HttpUtil.checkNull(bean.getSchool()));
				like.setText("" + bean.getAgreeCount());
				// Only the liked state changes the icon; any other value keeps whatever icon the
				// view already has.
				if(bean.getIsAgree() == 1){
					Drawable likeDrawable = activity.getResources().getDrawable(R.drawable.ic_like_24_selected);
					likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
					like.setCompoundDrawables(likeDrawable, null, null, null);
				}
				comment.setText("" + bean.getReplyCount());
				x.image().bind(header, "http://www.app.example/partner-web"+bean.getUserPic(), headerOptions);
				// The add-friend button is only ever made visible here; a value other than 0 does
				// not hide it.
				if(this.bean.getIsFriend() == 0){
					addFriend.setVisibility(View.VISIBLE);
				}
				// Type 0 binds the picture layout, while 1 and 2 bind the share card as a project
				// or an entrepreneurship item; any other type runs none of the init methods, so
				// type0 and type1 keep their current visibility.
				switch (bean.getType()) {
				case 0:
					initCommont();
					break;
				case 1:
					initProject();

					break;
				case 2:
					initEntrepreneurship();

					break;
				}
			}
		}

		private void initCommont(){
			// Hides all three images first; one is then shown for each non-empty comma-separated
			// path.
			type0.setVisibility(View.VISIBLE);
			type1.setVisibility(View.GONE);
			typeText.setVisibility(View.GONE);
			img[0].setVisibility(View.GONE);
			img[1].setVisibility(View.GONE);
			img[2].setVisibility(View.GONE);
			img[0].setOnClickListener(this);
			img[1].setOnClickListener(this);
			img[2].setOnClickListener(this);
			// For example "a.jpg,b.jpg" splits into two entries and takes the 70dp thumbnail
			// branch; an empty imgurl splits into one empty entry, which takes the single 210x140
			// branch but binds nothing.
			String[] text = HttpUtil.checkNull(bean.getImgurl()).split(",");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The time line sits under the picture row when the first path is non-empty, otherwise
			// under the post text, with a 16dp top margin either way.
			if(text.length > 0 && HttpUtil.isNotEmpty(text[0])){
				lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_detail_type0);
				lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type0);
			}else {
				lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_detail_content);
				lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_content);
			}
			lp.setMargins(0, DisplayUtil.dip2px(16), 0, 0);
			time.setLayoutParams(lp);
			// Only img[0] gets new layout params; img[1] and img[2] keep those from the layout.
			if (text.length == 1) {
				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
						DisplayUtil.dip2px(210),
				DisplayUtil.dip2px(140));
				imgLp.setMargins(0, 0, 0, 0);
				img[0].setScaleType(ScaleType.CENTER);
				img[0].setLayoutParams(imgLp);
				imgOptions = new ImageOptions.Builder()
				.setSize(DisplayUtil.dip2px(210),
						DisplayUtil.dip2px(140))
						.setLoadingDrawableId(R.drawable.ic_default_img_420x280)
						.setFailureDrawableId(R.drawable.ic_default_img_420x280)
						.setUseMemCache(true).build();
			} else {
				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
						DisplayUtil.dip2px(70),
						DisplayUtil.dip2px(70));
				imgLp.setMargins(0, 0, DisplayUtil.dip2px(6), 0);
				img[0].setScaleType(ScaleType.FIT_XY);
				img[0].setLayoutParams(imgLp);
				imgOptions = new ImageOptions.Builder()
				.setSize(DisplayUtil.dip2px(70),DisplayUtil.dip2px(70))
				.setLoadingDrawableId(R.drawable.ic_default_img_120x120)
				.setFailureDrawableId(R.drawable.ic_default_img_120x120)
				.setUseMemCache(true).build();
			}
			// Paths after the third are ignored, and an empty entry, such as the first one in
			// ",b.jpg", leaves its slot hidden and its url unchanged.
			for (int i = 0; i < 3 && i<text.length; i++) {
				if (text[i].length() != 0) {
					urls[i] = "http://www.app.example/partner-web"+ text[i];
					img[i].setVisibility(View.VISIBLE);
					x.image().bind(img[i], "http://www.app.example/partner-web"+ text[i],imgOptions);
				}
			}
		}

		
		private void initProject(){
			type0.setVisibility(View.GONE);
			type1.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.VISIBLE);
			typeText.setText("#项目分享");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type_text);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_detail_type_text);
			lp.setMargins(0, DisplayUtil.dip2px(12), 0, 0);
			time.setLayoutParams(lp);
			// Any exception while parsing the variable JSON or reading the parsed bean hides the
			// share card instead of failing the bind.
			try{
				variableBean = JSON.parseObject(
						HttpUtil.checkNull(bean.getVariable()),
						DynamicVariableBean.class);
				shareTitle.setText(HttpUtil.checkNull(variableBean.getTitle()));
				x.image().bind(
						shareImg,
						"http://www.app.example/partner-web"+ HttpUtil.checkNull(variableBean.getImg()),
						sharePicOption);
			}catch(Exception e){
				e.printStackTrace();
				type1.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Same steps as initProject apart from the label text.
		 */
		private void initEntrepreneurship(){
			type0.setVisibility(View.GONE);
			type1.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.VISIBLE);
			typeText.setText("#创业说分享");
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type_text);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_detail_type_text);
			lp.setMargins(0, DisplayUtil.dip2px(12), 0, 0);
			time.setLayoutParams(lp);
			try{
				variableBean = JSON.parseObject(
						HttpUtil.checkNull(bean.getVariable()),
						DynamicVariableBean.class);
				shareTitle.setText(HttpUtil.checkNull(variableBean.getTitle()));
				x.image().bind(
						shareImg,
						"http://www.app.example/partner-web"+ HttpUtil.checkNull(variableBean.getImg()),
						sharePicOption);
			}catch(Exception e){
				e.printStackTrace();
				type1.setVisibility(View.GONE);
			}
		}
		
		private void toShare(){
			// Uses variableBean from the last bind; when parsing failed the share card was hidden
			// and so cannot be tapped.
			Intent intent = null;
			switch (bean.getType()) {
			case 1:

				intent = new Intent(activity,
						ProjectDetailActivity.class);
				// The payload's variableId goes out as projectId and its projectId as projectId2,
				// both converted to strings.
				intent.putExtra("projectId",
						""
								+ variableBean.getVariableId());
				intent.putExtra("projectId2",
						""
								+ variableBean.getProjectId());
				activity.startActivity(intent);

				break;
			case 2:

				intent = new Intent(activity,
						EntrepreneurshipBrowseActivity.class);
				intent.putExtra("EntrepreneurshipId",
						""
								+ variableBean.getVariableId());
				activity.startActivity(intent);
				break;
			}
		}
		
		private void addFriend(){
			// Offered only while the poster is not a friend; the Init callback fills in the
			// dialog's title, hint and buttons once the dialog is shown.
			if(bean != null && bean.getIsFriend() == 0){
				inputDialog = new InputDialog();
				inputDialog.setInit(new InputDialog.Init() {
					
					@Override
					public void init(final TextView title,final EditText content,
							TextView enter, TextView cancel) {
						title.setText("添加好友:");
						content.setHint("您好，我是"+PartnerApplication.userInfo.getName()+"，我想添加您为好友。");
						cancel.setText("取消");
						enter.setText("发送");
						enter.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								inputDialog.dismiss();
								String msg = content.getText().toString();
								// an empty message falls back to the hint text
								if(msg.length() < 1){
									msg = content.getHint().toString();
								}
								// Sends from the current user to the post's author, with the typed
								// or hinted message.
								new PartnerDetailHttp().addFriend(PartnerApplication.userInfo.getUserId(), ""+bean.getUserId(), msg,activity , new BaseCallback(activity) {
									
									@Override
									public void onSuccess(String result) {
										BaseHttpBean httpBean = JSON.parseObject(result,BaseHttpBean.class);
										// Code 200 means sent, so the button is hidden and not
										// offered again; 203 and 204 open AlertDialog variants 0
										// and 1; any other code shows the server's message.
										if(httpBean.getCode().equals("200")){
											showToast("发送成功!");
											addFriend.setVisibility(View.GONE);
										}else if(httpBean.getCode().equals("203")){
										    new AlertDialog().setDialogContent(0,activity);
										}else if(httpBean.getCode().equals("204")){
										    new AlertDialog().setDialogContent(1,activity);
										}else {
											showToast(httpBean.getMessage());
										}
									}
								});
							}
						});
					}
				});
				inputDialog.show(activity);
			}
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = null;
			// Prepared for the image cases; the avatar case replaces it with a profile intent.
			intent = new Intent(activity, ImageBrownActivity.class);
			switch (id) {
			case R.id.dynamic_detail_add_friend:
				addFriend();
				break;
			case R.id.dynamic_detail_comment:
				activity.clickComment();
				break;
			case R.id.dynamic_detail_like:
				// A like is only forwarded while the post is not yet liked, so tapping an already
				// liked post does nothing.
				if(bean != null && bean.getIsAgree() == 0){
					activity.like();
				}
				break;
			case R.id.dynamic_detail_header:
				if (bean == null) {
					break;
				}
				intent = new Intent(activity,
						PartnerDetailActivity.class);
				intent.putExtra("userId", bean.getUserId());
				activity.startActivity(intent);
				break;
			case R.id.dynamic_detail_type1:
				toShare();
				break;
			case R.id.dynamic_detail_img1:
				// Each image passes the whole urls array, with its own start index of 0, 1 or 2.
				intent.putExtra("url",urls);
				intent.putExtra("start", 0);
				activity.startActivity(intent);
				break;
			case R.id.dynamic_detail_img2:
				intent.putExtra("url",urls);
				intent.putExtra("start", 1);
				activity.startActivity(intent);
				break;
			case R.id.dynamic_detail_img3:
				intent.putExtra("url", urls);
				intent.putExtra("start", 2);
				activity.startActivity(intent);
				break;
			}
		}
	}
}
