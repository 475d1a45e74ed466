/*
 * Binds the activity's feed list to rows of a load-more RecyclerView and turns taps on a row into
 * navigation or a like request. The list is the same object the activity fills and edits, so the
 * adapter only reads it and the activity makes the notify calls. Each ItemHolder keeps the bean it
 * last bound: setView fills the common fields, then lays out one of three kinds by the bean's
 * type, an image strip for 0 or a shared-item card parsed from the variable JSON for 1 and 2.
 * Click handling later reads that same bean and the parsed variableBean.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.EntrepreneurshipBrowseActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicLikeResultBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicVariableBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DynamicPartnerAdapter extends RecyclerViewLoadMoreAdapter {

	/**
	 * Same list instance the activity owns; rows index straight into it.
	 */
	private List<DynamicBean> data;	
	/**
	 * options suits the small 70dp thumbnails, options1 the single 210x140dp image, headerOptions
	 * the round 45dp avatar and sharePicOption the 40dp card picture.
	 */
	private ImageOptions options, options1, headerOptions, sharePicOption;
	/**
	 * Id of the signed-in user, read once in the constructor and sent with every like request.
	 */
	private String userId;
	private DynamicPartnerActivity activity;
	private Drawable likeDrawable, unLikeDrawable;
	
	@SuppressWarnings("deprecation")
	public DynamicPartnerAdapter(RecyclerView recyclerView, List data, DynamicPartnerActivity activity){
		super(recyclerView);
		this.data = data;
		this.activity = activity;
		unLikeDrawable = activity.getResources().getDrawable(R.drawable.ic_like_24);
		// setCompoundDrawables draws with the bounds already set on a drawable, so each icon gets
		// its natural size as bounds once here.
		unLikeDrawable.setBounds(0, 0, unLikeDrawable.getMinimumWidth(), unLikeDrawable.getMinimumHeight());
		likeDrawable = activity.getResources().getDrawable(R.drawable.ic_like_24_selected);
		likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
		
		options = new ImageOptions.Builder()
				.setSize(DisplayUtil.dip2px(70), DisplayUtil.dip2px(70))
				.setLoadingDrawableId(R.drawable.ic_default_img_120x120)
				.setFailureDrawableId(R.drawable.ic_default_img_120x120)
				.setUseMemCache(true)
				.build();
		options1 = new ImageOptions.Builder()
				.setSize(DisplayUtil.dip2px(210), DisplayUtil.dip2px(140))
				.setLoadingDrawableId(R.drawable.ic_default_img_420x280)
				.setFailureDrawableId(R.drawable.ic_default_img_420x280)
				.setUseMemCache(true)
				.build();
		headerOptions = new ImageOptions.Builder()
				.setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
				.setFailureDrawableId(R.drawable.ic_default_header)
				.setLoadingDrawableId(R.drawable.ic_default_header)
				.setCircular(true)
				.setUseMemCache(true)
				.build();
		sharePicOption = new ImageOptions.Builder()
				.setSize(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40))
				.setLoadingDrawableId(R.drawable.ic_default_img_80x80)
				.setFailureDrawableId(R.drawable.ic_default_img_80x80)
				.setUseMemCache(true)
				.build();
		userId = PartnerApplication.userInfo.getUserId();
	}
		
	@Override
	public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.main_fragment_dynamic_item, parent, false);
		return new ItemHolder(v);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final DynamicBean item = data.get(position);
		ItemHolder h1 = (ItemHolder) holder;
		h1.setView(item);
		h1.itemView.setTag(item);
	}

	@Override
	public int mGetItemCount() {
		return data.size();
	}

	/**
	 * Finds the bean's current index by id, skipping null entries, and returns -1 when absent;
	 * after the row at 0 is removed, a bean that was at 2 is found at 1.
	 */
	private int getPosistion(int id){
		for(int i = 0; i < data.size(); i++){
			DynamicBean temp = data.get(i);
			if(temp != null){
				if(id == temp.getId()){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Holds one row's views and the bean last bound to it, and is the single click listener for
	 * the row and its like, comment, avatar and share views.
	 */
	class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		private ImageView header;  
		private TextView name, school, time, like, comment, typeText, shareTitle;
		private TextView content;
		
		private ImageView[] img;
		private ImageView shareImg;
		private String[] urls;
		private ImageOptions imgOptions;
		
		private DynamicBean bean;
		private DynamicVariableBean variableBean;
		private LinearLayout type0, type1;
		
		public ItemHolder(View itemView) {
			super(itemView);
			img = new ImageView[3];
			urls = new String[3];
			for (int i = 0; i < 3; i++) {
				urls[i] = "";
			}
			header = (ImageView) itemView.findViewById(R.id.dynamic_detail_header);
			name = (TextView) itemView.findViewById(R.id.dynamic_detail_name);
			school = (TextView) itemView.findViewById(R.id.dynamic_detail_school);
			content = (TextView) itemView.findViewById(R.id.dynamic_detail_content);
			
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
			itemView.setOnClickListener(this);
		}
		
		/**
		 * Image paths from the bean are relative and are joined to a fixed base address before
		 * loading.
		 */
		private void setView(DynamicBean bean){
			this.bean = bean;
			if (this.bean != null) {
				name.setText(HttpUtil.checkNull(bean.getName()));
				Date date = bean.getPublishTime();
				if (date != null) {
					// Hours and minutes come first, then month and day; a null time clears the
					// field so a recycled row shows no old time.
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MM-dd");
					String timeStr = formatter.format(date);
					time.setText(timeStr);
				} else {
					time.setText("");
				}
				content.setText(HttpUtil.checkNull(bean.getContent()));
				school.setText(HttpUtil.checkNull(bean.getSchool()));
				like.setText("" + bean.getAgreeCount());
				if (bean.getIsAgree() == 1) {
					like.setCompoundDrawables(likeDrawable, null, null, null);
				} else {
					like.setCompoundDrawables(unLikeDrawable, null, null, null);
				}
				comment.setText("" + bean.getReplyCount());
				x.image().bind(header, "http://www.app-host.example/partner-web" + bean.getUserPic(), headerOptions);
				switch (bean.getType()) {
				case 0://评论
					initCommont();
					break;
				case 1://分享 项目
					initProject();
					break;
				case 2://分享 创业说
					initEntrepreneurship();
					break;
				}
			}
		}
	
		private void initCommont(){
			// All three images are hidden first so a recycled row keeps none of its old pictures;
			// only non-empty paths are shown again below.
			type0.setVisibility(View.VISIBLE);
			type1.setVisibility(View.GONE);
			typeText.setVisibility(View.GONE);
			img[0].setVisibility(View.GONE);
			img[1].setVisibility(View.GONE);
			img[2].setVisibility(View.GONE);
			// A null or empty field splits into one empty string, so text has length 1 with
			// text[0] empty; split drops trailing empty parts, so "a," also gives length 1.
			String[] text = HttpUtil.checkNull(bean.getImgurl()).split(",");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The time sits 16dp below the image strip when there is a first image, otherwise
			// below the text.
			if (text.length > 0 && HttpUtil.isNotEmpty(text[0])) {
				lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_detail_type0);
				lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type0);
			} else {
				lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_detail_content);
				lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_content);
			}
			lp.setMargins(0, DisplayUtil.dip2px(16), 0, 0);
			time.setLayoutParams(lp);
			
			// One path gets a large centred 210x140dp slot with options1; two or more get 70x70dp
			// stretched slots with a 6dp gap after the first. Only img[0] is resized here, so for
			// "a,b" img[1] keeps its layout size.
			if (text.length == 1) {
				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(210), DisplayUtil.dip2px(140));
				imgLp.setMargins(0, 0, 0, 0);
				img[0].setScaleType(ImageView.ScaleType.CENTER);
				img[0].setLayoutParams(imgLp);
				imgOptions = options1;
			} else {
				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(70), DisplayUtil.dip2px(70));
				imgLp.setMargins(0, 0, DisplayUtil.dip2px(6), 0);
				img[0].setScaleType(ImageView.ScaleType.FIT_XY);
				img[0].setLayoutParams(imgLp);
				imgOptions = options;
			}
		
			// Caps at three images and skips empty entries, so "a,,b" shows img[0] and img[2] and
			// leaves img[1] hidden.
			for (int i = 0; i < 3 && i < text.length; i++) {
				if (text[i].length() != 0) {
					img[i].setVisibility(View.VISIBLE);
					x.image().bind(img[i], "http://www.app-host.example/partner-web" + text[i], imgOptions);
				}
			}
		}
		
		private void initProject(){
			type0.setVisibility(View.GONE);
			type1.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.VISIBLE);
			typeText.setText("#项目分享");
			
			// The time moves 12dp under the type label, since the image strip is hidden for shared
			// items.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type_text);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_detail_type_text);
			lp.setMargins(0, DisplayUtil.dip2px(12), 0, 0);
			time.setLayoutParams(lp);
			
			try {
				// variableBean is kept on the holder because toShare reads it on a later tap; an
				// exception here, such as from unparsable text or a null result, hides the share
				// card.
				variableBean = JSON.parseObject(HttpUtil.checkNull(bean.getVariable()), DynamicVariableBean.class);
				shareTitle.setText(HttpUtil.checkNull(variableBean.getTitle()));
				x.image().bind(shareImg, "http://www.app-host.example/partner-web" + HttpUtil.checkNull(variableBean.getImg()), sharePicOption);
			} catch (Exception e) {
				e.printStackTrace();
				type1.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Same layout and parsing as initProject, with a different label.
		 */
		private void initEntrepreneurship(){
			type0.setVisibility(View.GONE);
			type1.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.VISIBLE);
			typeText.setText("#创业说分享");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type_text);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_detail_type_text);
			lp.setMargins(0, DisplayUtil.dip2px(12), 0, 0);
			time.setLayoutParams(lp);
			
			try {
				variableBean = JSON.parseObject(HttpUtil.checkNull(bean.getVariable()), DynamicVariableBean.class);
				shareTitle.setText(HttpUtil.checkNull(variableBean.getTitle()));
				x.image().bind(shareImg, "http://www.app-host.example/partner-web" + HttpUtil.checkNull(variableBean.getImg()), sharePicOption);
			} catch (Exception e) {
				e.printStackTrace();
				type1.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onClick(View v) {
			// The row itself falls to default, so a tap outside the named views opens the detail
			// with isComment 0, while the comment count opens it with 1.
			switch (v.getId()) {
			case R.id.dynamic_detail_header:
				Intent intent = new Intent(activity, PartnerDetailActivity.class);
				intent.putExtra("userId", bean.getUserId());
				activity.startActivity(intent);
				break;
			case R.id.dynamic_detail_like:
				// A like is sent only when not yet liked; a tap on an already liked row does
				// nothing.
				if(bean.getIsAgree() == 0){
					DynamicHttp http = new DynamicHttp();
					// The bean is captured now because the holder may be rebound to another bean
					// before the reply arrives.
					final DynamicBean likedBean = bean;
					http.like(userId, ""+likedBean.getId(), activity, new BaseCallback(activity){
						@Override
						public void onSuccess(String result) {
							DynamicLikeResultBean resultBean = JSON.parseObject(result, DynamicLikeResultBean.class);
							if (resultBean.getCode().equals("200")) {
								// The bean is updated even if the row was rebound meanwhile, so a
								// later bind of it keeps the new count and icon.
								likedBean.setAgreeCount(likedBean.getAgreeCount() + 1);
								likedBean.setIsAgree(1);
								// The views change only if the holder still shows the liked bean;
								// otherwise the next bind draws the new state.
								if (ItemHolder.this.bean == likedBean) {
									like.setCompoundDrawables(likeDrawable, null, null, null);
									like.setText("" + likedBean.getAgreeCount());
								}
								Toast.makeText(activity, "点赞成功!", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(activity, resultBean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
						});
				}
				break;
			case R.id.dynamic_detail_comment:
				// The index is looked up at tap time so it matches the list the activity edits
				// when the detail screen returns.
				activity.toDetail(bean, 1, getPosistion(bean.getId()));
				break;
			case R.id.dynamic_detail_type1://分享
				toShare();
				break;			
			default:
				activity.toDetail(bean, 0, getPosistion(bean.getId()));
				break;
			}
		}
	
		private void toShare(){
			// Reads variableBean from the last initProject or initEntrepreneurship call; the card
			// is shown only for types 1 and 2.
			switch (bean.getType()) {
			case 1://项目分享
				Intent intent = new Intent(activity, ProjectDetailActivity.class);
				// Both ids are passed as strings.
				intent.putExtra("projectId", ""+variableBean.getVariableId());
				intent.putExtra("projectId2", ""+variableBean.getProjectId());
				activity.startActivity(intent);
				break;
			case 2://创业说分享
				Intent intent1 = new Intent(activity, EntrepreneurshipBrowseActivity.class);
				intent1.putExtra("EntrepreneurshipId", ""+variableBean.getVariableId());
				activity.startActivity(intent1);
				break;
			}
		}
	}
}
