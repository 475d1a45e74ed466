/*
 * Shows the logged-in user's profile from PartnerApplication.userInfo and lets each field be
 * changed. State, gender and grade are picked from three bottom-sheet lists and saved at once
 * through PartnerEditHttp. The head picture is cropped and uploaded, school and experiences come
 * back through activity results, and other fields open their own screens and are reread by initAll
 * on each resume. initVariable must run before initView, which reads the option lists and
 * positions, and initView before setView, which uses the views it finds. Experiences load
 * asynchronously, and experienceList stays index-aligned with the rows in experienceLayout.
 */
package cn.dravelio.partner.activity.personal.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageSelectMethod;
import cn.dravelio.partner.activity.login.net.LoginHttp;
import cn.dravelio.partner.activity.login.regist.SelectSchoolActivity;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.partner.edit.adapter.EditListViewAdapter;
import cn.dravelio.partner.activity.partner.edit.listener.PartnerEditListener;
import cn.dravelio.partner.activity.partner.net.PartnerEditHttp;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.application.SystemInfo;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.login.login.LoginBean;
import cn.dravelio.partner.bean.login.login.UserInfoBean;
import cn.dravelio.partner.bean.personal.eidt.ExperienceListBean;
import cn.dravelio.partner.bean.personal.eidt.UploadHeaderBean;
import cn.dravelio.partner.bean.personal.main.ExperienceBean;
import cn.dravelio.partner.database.ConditionDBBean;
import cn.dravelio.partner.huanxin.util.Login;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用户个人信息编辑
 * 
 * */

public class PersonalEditActivity extends BaseActivity {

	/**
	 * Request codes for onActivityResult; they are a separate namespace from the Handler message
	 * codes below, so reusing 1, 2 and 3 there does not collide.
	 */
	private final int GET_SCHOOL = 1, ADD_EXPERIENCE = 2, UPDATE_EXPERIENCE = 3;

	/**
	 * Kept in a field so the confirm button's listener inside the dialog's own init callback can
	 * dismiss it.
	 */
	private TitleActionDialog dialog;
	private Toolbar toolbar;
	
	private Button 
	saveButton,
	addExperienceButton;

	private TextView 
	newUserHint,
	nameTextView, 
	schoolTextview, 
	skillTextView, 
	stateTextView, 
	genderTextView,
	gradeTextView,
	majorTextView,
	labelTextView,
	describeTextView;

	private RelativeLayout
	headerLayout, 
	nameLayout,
	schoolLayout, 
	skillLayout, 
	stateLayout, 
	genderLayout,
	gradeLayout,
	majorLayout,
	labelLayout,
	describeLayout;
	
	private LinearLayout
	experienceLayout;

	private ImageView 
	headerImageView;

	/**
	 * Shared by noEditSave's login callbacks and the Handler's SHOW_PROGRESS and DISMISS_PROGRESS
	 * cases.
	 */
	private ProgressDialog progressDialog;
	private LoginHttp loginHttp;
	private PartnerEditHttp http;
	/**
	 * Built in initVariable: a 60dp circular head picture, with the default header drawable while
	 * loading and on failure.
	 */
	private ImageOptions options;
	private BottomSheetLayout bottomSheet;
	/**
	 * Sheet contents in order: state, gender, grade; stateClick, genderClick and gradeClick each
	 * show one of them in bottomSheet.
	 */
	private View bottomView1, bottomView2, bottomView3;
	private ListView
	bottomListView1, 
	bottomListView2, 
	bottomListView3;

	/**
	 * Read from the local database; stateList is filled from it in the same order, so one list
	 * position indexes both.
	 */
	private List<ConditionDBBean> conditionList;
	private List<String> stateList, genderList,gradeList;
	/**
	 * Selected index in each sheet, compared with new picks to skip saves that change nothing; -1
	 * means the stored value matched no entry, and gender starts at 0.
	 */
	private int statePosition = -1,genderPosition = 0,gradePosition = -1;
	private boolean isNewUser = false;
	@Override
	protected void initLayout() {
		// The layout must be set before the toolbar can be found and installed as the action bar.
		setContentView(R.layout.personal_edit_main); 
		toolbar = (Toolbar) findViewById(R.id.personal_edit_main_toolbar);
		setSupportActionBar(toolbar); 
	}

	
	// 完善资料按钮的监听
	private void noEditSave(){		
		// Re-logs in with the phone and password stored under "Partner", so the server returns the
		// profile as just edited.
		UserInfoBean item =  PartnerApplication.userInfo;
		int flag = 0;
		if (HttpUtil.checkNull(item.getHeadPic()).length()>0) {
			flag +=1;
		}
		if (HttpUtil.checkNull(item.getName()).length()>0) {
			flag +=1;
		}
		if (HttpUtil.checkNull(item.getSchool()).length()>0) {
			flag +=1;
		}
		if (HttpUtil.checkNull(item.getSkill()).length()>0) {
			flag +=1;
		}
		if (HttpUtil.checkNull(item.getState()).length()>0) {
			flag +=1;
		}
		if (HttpUtil.checkNull(item.getGrade()).length()>0) {
			flag +=1;
		}
		if (HttpUtil.checkNull(item.getMajor()).length()>0) {
			flag +=1;
		}
		if (HttpUtil.checkNull(item.getLabel()).length()>0) {
			flag +=1;
		}
		if (HttpUtil.checkNull(item.getDescription()).length()>0) {
			flag +=1;
		}
		progressDialog = new ProgressDialog();
		final String phone = readXML("Partner",  "phone");
		final String password = readXML("Partner",  "password");
		// On code "200" the returned profile replaces the shared one and is written back with the
		// credentials, and the task is cleared so Back cannot return here from HomeActivity; any
		// other code only shows the server message.
		new LoginHttp().login(phone, password, PersonalEditActivity.this, new BaseCallback(PersonalEditActivity.this) {

			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				LoginBean bean = JSON.parseObject(result, LoginBean.class);
				if (bean.getCode().equals("200")) {
					UserInfoBean userInfo = bean.getUserInfo();
					PartnerApplication.userInfo = userInfo;
					updateUserInfo();
					writeXML("Partner", "userInfo", JSON.toJSONString(userInfo));
					writeXML("Partner", "phone", phone);
					writeXML("Partner", "password", password);
					new Login().firstLogin(userInfo.getUserId(), password);

					Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);						 
					finish();
				} else {
					showToast( bean.getMessage());
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The base callback handles the error first; the dialog is then dismissed.
				super.onError(ex, isOnCallback);	
				progressDialog.dismiss();
			}
		});

	}


	@Override
	protected void initVariable() {
		saveButton = (Button) findViewById(R.id.personal_edit_main_save);
		newUserHint = (TextView) findViewById(R.id.personal_edit_new_user_hint);
		
		// Only an explicit extra "edit" of 0 marks a new user; a missing extra defaults to 1 and
		// leaves the save button and hint hidden.
		if(getIntent().getIntExtra("edit", 1)==0){
			isNewUser = true;
			saveButton.setVisibility(View.VISIBLE);
			newUserHint.setVisibility(View.VISIBLE);
			// 界面的标题: 工具栏自己的标题在 onCreate 之后会被界面名盖掉
			setTitle("完善资料");

			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					noEditSave();
				}
			});
		} 
		
		http = new PartnerEditHttp();
		options = new ImageOptions.Builder()
		.setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
		.setLoadingDrawableId(R.drawable.ic_default_header)
		.setFailureDrawableId(R.drawable.ic_default_header)
		.setCircular(true).setUseMemCache(true).build();
		// Condition names fill stateList; statePosition becomes the index whose id equals the
		// user's conditionId, and stays -1 when none matches.
		conditionList = new CommonHttp(this).getDBConditionList();
		stateList = new ArrayList<String>();
		genderList = new ArrayList<String>();
		gradeList = new ArrayList<String>();
		//现在的状态
		int conditionId = HttpUtil.StringToInt(PartnerApplication.userInfo.getConditionId());
		for (int i = 0; i < conditionList.size(); i++) {
			stateList.add(conditionList.get(i).getName());
			if(conditionId == conditionList.get(i).getId()){
				statePosition = i;
			}
		}
		
		// Index 0 is 男 and 1 is 女, matching the sex codes "0" and "1" that saveGender sends.
		genderList.add("男");
		genderList.add("女");
		
		// The grade is stored as this text, so the user's grade is found by exact string match
		// below; gradePosition stays -1 when nothing matches.
		gradeList.add("大一");
		gradeList.add("大二");
		gradeList.add("大三");
		gradeList.add("大四");
		gradeList.add("研究生");
		gradeList.add("毕业一年");
		gradeList.add("毕业两年");
		//现在的性别
		genderPosition =  HttpUtil.StringToInt(PartnerApplication.userInfo.getSex());
		//现在的年级
		String grade = HttpUtil.checkNull(PartnerApplication.userInfo.getGrade());
		for (int i = 0; i < gradeList.size(); i++) {
			if (grade.equals(gradeList.get(i))) {
				gradePosition = i;
				break;
			}
		}		
		
	}

	/**
	 * Sends the picked condition's id; on code "200" the shared profile, statePosition and the row
	 * text are updated, and on failure only the message is shown.
	 */
	private void saveState(final int position){
		if(position == statePosition){
			return ;
		}
		// Id and name are read now because the callback runs later and needs the values for this
		// position.
		final int id = conditionList.get(position).getId();
		final String name = conditionList.get(position).getName();
		http.updateState(id,PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {

			@Override
			public void onSuccess(String result) {
				BaseHttpBean bean = JSON.parseObject(result,BaseHttpBean.class);
				if (bean.getCode().equals("200")) {
					showToast("修改状态成功！");
					PartnerApplication.userInfo.setConditionId(id+"");
					PartnerApplication.userInfo.setCondition(name);
					statePosition = position;
					updateUserInfo();
					if(HttpUtil.checkNull(PartnerApplication.userInfo.getCondition()).length()>0){
						stateTextView.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getCondition()));
					}else{
						stateTextView.setText("必填");						
					}
				} else {
					showToast(bean.getMessage());
				}
			}
		});		
	}

	/**
	 * The list position itself is the gender code: picking 女 at position 1 sends 1 and stores sex
	 * "1".
	 */
	private void saveGender(final int position){

		// A repeat pick of the current gender sends nothing.
		if(genderPosition == position){
			return ;
		}
		http.updateGender(position,PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {

			@Override
			public void onSuccess(String result) {
				BaseHttpBean bean = JSON.parseObject(result,BaseHttpBean.class);
				if (bean.getCode().equals("200")) {
					showToast("修改性别成功！");
					PartnerApplication.userInfo.setSex(""+position);
					genderPosition = position;
					updateUserInfo();
					if (HttpUtil.checkNull(PartnerApplication.userInfo.getSex()).equals("0")) {
						genderTextView.setText("男");
					}else{
						genderTextView.setText("女");
					}
				} else {
					showToast(bean.getMessage());
				}
			}
		});		
	}
	/**
	 * Sends the grade text, not its index: position 2 sends "大三", which is also what userInfo
	 * stores.
	 */
	private void saveGrade(final int position){
		final String grade = gradeList.get(position);
		if(gradePosition == position ){
			return ;
		}
		http.updateGrade(grade,PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {

			@Override
			public void onSuccess(String result) {
				BaseHttpBean bean = JSON.parseObject(result,BaseHttpBean.class);
				if (bean.getCode().equals("200")) {
					showToast("修改年级成功！");
					PartnerApplication.userInfo.setGrade(grade);
					gradePosition = position;
					updateUserInfo();
					if (HttpUtil.checkNull(PartnerApplication.userInfo.getGrade()).length()>0) {
						gradeTextView.setText(PartnerApplication.userInfo.getGrade());
					}else{
						gradeTextView.setText("必填");
					}
				} else {
					showToast(bean.getMessage());
				}
			}
		});		
	}
	

	@Override
	protected void initView() {
		headerLayout = (RelativeLayout) findViewById(R.id.personal_edit_header_layout);
		nameLayout = (RelativeLayout) findViewById(R.id.personal_edit_name_layout);
		schoolLayout = (RelativeLayout) findViewById(R.id.personal_edit_school_layout);
		skillLayout = (RelativeLayout) findViewById(R.id.personal_edit_skill_layout);
		stateLayout = (RelativeLayout) findViewById(R.id.personal_edit_state_layout);
		genderLayout = (RelativeLayout) findViewById(R.id.personal_edit_gender_layout);
		gradeLayout = (RelativeLayout) findViewById(R.id.personal_edit_grade_layout);
		majorLayout = (RelativeLayout) findViewById(R.id.personal_edit_major_layout);
		labelLayout = (RelativeLayout) findViewById(R.id.personal_edit_label_layout);
		describeLayout = (RelativeLayout) findViewById(R.id.personal_edit_describe_layout);
		

		experienceLayout = (LinearLayout) findViewById(R.id.personal_edit_experience_layout);
		

		headerImageView = (ImageView) findViewById(R.id.personal_edit_header_imageview);

		nameTextView = (TextView) findViewById(R.id.personal_edit_name_textview);
		schoolTextview = (TextView) findViewById(R.id.personal_edit_school_textview);
		skillTextView = (TextView) findViewById(R.id.personal_edit_skill_textview);
		stateTextView = (TextView) findViewById(R.id.personal_edit_state_textview);
		genderTextView = (TextView) findViewById(R.id.personal_edit_gender_textview);
		gradeTextView = (TextView) findViewById(R.id.personal_edit_grade_textview);
		majorTextView = (TextView) findViewById(R.id.personal_edit_major_textview);
		
		labelTextView = (TextView) findViewById(R.id.personal_edit_label_textview);
		describeTextView = (TextView) findViewById(R.id.personal_edit_describe_textview);

		addExperienceButton = (Button) findViewById(R.id.personal_edit_main_add_experience_button);
		
		
		// The three sheets inflate the same list layout; each row click saves first and then
		// closes the sheet 300 ms later, without waiting for the server's answer.
		bottomView1 = getLayoutInflater().inflate(R.layout.listview, null);
		bottomListView1 = (ListView) bottomView1.findViewById(R.id.listview_listview);
		bottomListView1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		bottomListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				saveState(position);
				bottomSheet.postDelayed(new Runnable() {
					@Override
					public void run() {
						// bottomSheet is only read here, on a click after initView has finished,
						// so assigning it further down is enough.
						bottomSheet.dismissSheet();						
					}
				},300);
			}
		});
		bottomListView1.setAdapter(new EditListViewAdapter(this, stateList));
		// A -1 position is never passed to setItemChecked, so no row starts checked.
		if(statePosition > -1){
			bottomListView1.setItemChecked(statePosition, true);
		}
		
		bottomView2 = getLayoutInflater().inflate(R.layout.listview, null);
		bottomListView2 = (ListView) bottomView2.findViewById(R.id.listview_listview);
		bottomListView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		bottomListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				saveGender(position);
				bottomSheet.postDelayed(new Runnable() {
					@Override
					public void run() {
						bottomSheet.dismissSheet();						
					}
				},300);
			}
		});
		bottomListView2.setAdapter(new EditListViewAdapter(this, genderList));
		// genderPosition starts at 0, so a row is always checked here when it is a valid index.
		if(genderPosition > -1){
			bottomListView2.setItemChecked(genderPosition, true);
		}
		
		bottomView3 = getLayoutInflater().inflate(R.layout.listview, null);
		bottomListView3 = (ListView) bottomView3.findViewById(R.id.listview_listview);
		bottomListView3.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		bottomListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				saveGrade(position);
				bottomSheet.postDelayed(new Runnable() {
					@Override
					public void run() {
						bottomSheet.dismissSheet();						
					}
				},300);
			}
		});
		bottomListView3.setAdapter(new EditListViewAdapter(this, gradeList));
		// The sheet is looked up in the activity layout, while the three list views above were
		// inflated on their own.
		bottomSheet = (BottomSheetLayout)findViewById(R.id.personal_edit_bottomsheet);
		if(gradePosition > -1){
			bottomListView3.setItemChecked(gradePosition, true);
		}

	}

	@Override
	protected void setView() {
		// 各行的点击交给PartnerEditListener，再回到下面的*Click方法
		PartnerEditListener listener = new PartnerEditListener(this);
		headerLayout.setOnClickListener(listener);
		nameLayout.setOnClickListener(listener);
		schoolLayout.setOnClickListener(listener);
		skillLayout.setOnClickListener(listener);
		stateLayout.setOnClickListener(listener);
		genderLayout.setOnClickListener(listener);
		gradeLayout.setOnClickListener(listener);
		majorLayout.setOnClickListener(listener);
		labelLayout.setOnClickListener(listener);
		describeLayout.setOnClickListener(listener);
		addExperienceButton.setOnClickListener(listener);

		// Fills the rows from userInfo, then starts the asynchronous experience load.
		initAll();
		initExperience();
	}

	/**
	 * Crops a chosen image, writes it as a timestamp-named .jpg under SystemInfo.realPath, and
	 * uploads it only if the write succeeded.
	 */
	public void headerClick() {
		new ImageSelectMethod(PersonalEditActivity.this).selectCrop(new ImageSelectMethod.onSelectCropListener() {

			@Override
			public void selectCrop(Bitmap bmp, float ratio) {
				String path = SystemInfo.realPath+ '/'+ CommonUtil.getTimeStamp() + ".jpg";
				if (ImageUtil.saveBitmap(bmp,path)) {
					http.uploadHeader(new File(path),PartnerApplication.userInfo.getUserId(), PersonalEditActivity.this, new BaseCallback(
							PersonalEditActivity.this) {
						@Override
						public void onSuccess(String result) {
							UploadHeaderBean bean = JSON.parseObject(result,UploadHeaderBean.class);
							if (bean.getCode().equals("200")) {
								showToast("头像修改成功");
								// Both head picture fields get the small-image URL, which the
								// shown code also uses to redraw the header with the site prefix.
								PartnerApplication.userInfo.setHeadPic(bean.getUrl_s());
								PartnerApplication.userInfo.setHeadPic_s(bean.getUrl_s());
								updateUserInfo();
								x.image().bind(headerImageView,"http://www.app-host.example/partner-web" + bean.getUrl_s(),options);
							} else {
								showToast(bean.getMessage());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * nameClick, skillClick, majorClick, labelClick and describeClick do not wait for a result;
	 * this screen shows changes to PartnerApplication.userInfo because onResume reruns initAll.
	 */
	public void nameClick() {
		Intent intent = new Intent(PersonalEditActivity.this,PersonalEditNameActivity.class);
		startActivity(intent);
	}

	public void schoolClick() {
		// The chosen school comes back in onActivityResult under GET_SCHOOL.
		myStartActivityForResult(PersonalEditActivity.this,SelectSchoolActivity.class, GET_SCHOOL);
	}

	public void skillClick() {
		Intent intent = new Intent(PersonalEditActivity.this,PersonalEditSkillActivity.class);
		startActivity(intent);
	}

	public void stateClick() {
		// State, gender and grade use the sheets built in initView rather than separate screens.
		bottomSheet.showWithSheetView(bottomView1);
	}

	public void genderClick() {
		bottomSheet.showWithSheetView(bottomView2);
	}

	public void gradeClick() {
		bottomSheet.showWithSheetView(bottomView3);
	}

	public void majorClick() {
		myStartActivity(PersonalEditActivity.this,PersonalEditMajorActivity.class);
	}

	public void labelClick() {
		myStartActivity(PersonalEditActivity.this,PersonalEditLabelActivity.class);
	}

	public void describeClick() {
		myStartActivity(PersonalEditActivity.this,PersonalEditDescribeActivity.class);
	}

	public void addExperienceClick() {
		Intent intent = new Intent(PersonalEditActivity.this,PersonalEditExperienceActivity.class);
		// A new experience comes back as JSON under "experience" and is appended in
		// onActivityResult.
		startActivityForResult(intent, ADD_EXPERIENCE);
	}

	// 完善资料的保存按钮
	public void saveClick() {
		// Does the same thing as the new-user save button's listener.
		noEditSave();
	}

	private void initAll() {
		UserInfoBean bean = PartnerApplication.userInfo;
		// The head picture path is appended to the fixed site prefix and loaded with the 60dp
		// circular options.
		x.image().bind(headerImageView, "http://www.app-host.example/partner-web" + bean.getHeadPic(),options);	
		
		// Each required field shows its value, or "必填" when it is empty; label and description use
		// a softer prompt instead.
		if(HttpUtil.checkNull(bean.getName()).length()>0){
			nameTextView.setText(bean.getName());			
		}else{
			nameTextView.setText("必填");
		}
		
		if(HttpUtil.checkNull(bean.getSchool()).length()>0){
			schoolTextview.setText(bean.getSchool());
		}else{
			schoolTextview.setText("必填");
		}

		if(HttpUtil.checkNull(bean.getSkill()).length()>0){
			skillTextView.setText(bean.getSkill());
		}else{
			skillTextView.setText("必填");
		}
		
		// 状态看 conditionId: saveState 写的是它
		if (HttpUtil.checkNull(bean.getConditionId()).length()>0) {
			// The name is looked up again in the local condition table by id, so it follows the
			// table rather than any stored condition name.
			stateTextView.setText(HttpUtil.checkNull(new CommonHttp(this).getDBConditionList(bean.getConditionId()).getName()));
		} else {
			stateTextView.setText("必填");
		}
		
		// Only a non-empty value other than "0" shows 女: "1" shows 女, while "0" or an empty value
		// shows 男.
		if (!HttpUtil.checkNull(bean.getSex()).equals("0") && !HttpUtil.checkNull(bean.getSex()).equals("")) {
			genderTextView.setText("女");
		} else {
			genderTextView.setText("男");
		}
		
		if (HttpUtil.checkNull(bean.getGrade()).length()>0) {
			gradeTextView.setText(bean.getGrade());
		} else {
			gradeTextView.setText("必填");
		}
		
		if (HttpUtil.checkNull(bean.getMajor()).length()>0) {
			majorTextView.setText(bean.getMajor());
		} else {
			majorTextView.setText("必填");
		}
				
		if (HttpUtil.checkNull(bean.getLabel()).length()>0) {
			labelTextView.setText(bean.getLabel());
		} else {
			labelTextView.setText("咱们是有头有脸的人，填一下呗~");
		}
		
		if (HttpUtil.checkNull(bean.getDescription()).length()>0) {
			describeTextView.setText(bean.getDescription());
		} else {
			describeTextView.setText("咱们是有头有脸的人，填一下呗~");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_SCHOOL:
				final int schoolId = data.getIntExtra("schoolId", -1);
				final String schoolName = data.getStringExtra("schoolName");
				// The extra defaults to -1, so a missing or non-positive school id sends nothing;
				// on success the row is updated without a toast.
				if (schoolId > 0) {
					http.updateSchool(schoolId+"",PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
						@Override
						public void onSuccess(String result) {
							BaseHttpBean bean = JSON.parseObject(result,BaseHttpBean.class);
							if (bean.getCode().equals("200")) {
								PartnerApplication.userInfo.setSchoolId(schoolId+"");
								PartnerApplication.userInfo.setSchool(schoolName);
								updateUserInfo();
								schoolTextview.setText(schoolName);
							} else {
								showToast(bean.getMessage());
							}
						}
					});
				}
				break;
			case ADD_EXPERIENCE:
				String resultString = HttpUtil.checkNull(data.getStringExtra("experience"));
				if (resultString.length()>0) {
					ExperienceBean experienceBean = JSON.parseObject(resultString,ExperienceBean.class);
					if (experienceBean != null) {
						// The bean is added to the list and given a row together, so list index i
						// stays the row at child index i.
						experienceList.add(experienceBean);
						createLayout(experienceBean);
					}
				}
				break;
			case UPDATE_EXPERIENCE:
				String temp = HttpUtil.checkNull(data.getStringExtra("experience"));
				if (temp.length()>0) {
					ExperienceBean experienceBean = JSON.parseObject(temp,ExperienceBean.class);
					if (experienceBean != null) {
						updateExperience(experienceBean);
					}
				}
				break;
			}
		}
	}

	/**
	 * Handler message codes; only GET_EXPERIENCE_SUCC is sent in this class, from initExperience's
	 * callback.
	 */
	private final int GET_EXPERIENCE_SUCC = 1, SHOW_PROGRESS = 2,DISMISS_PROGRESS = 3;
	/**
	 * Same order as the rows in experienceLayout; updateExperience and the delete callback rely on
	 * that alignment.
	 */
	private List<ExperienceBean> experienceList = new ArrayList<ExperienceBean>();

	/**
	 * Created as a field, so with the no-argument constructor it is bound to the looper of the
	 * thread building the activity, and the messages below change views there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_EXPERIENCE_SUCC:
				// Removing queued messages of the same code means several quick sends produce a
				// single rebuild.
				handler.removeMessages(msg.what);
				addExperience();
				break;
			case SHOW_PROGRESS:
				handler.removeMessages(msg.what);
				progressDialog = new ProgressDialog();
				progressDialog.show(PersonalEditActivity.this);				
				break;
			case DISMISS_PROGRESS:
				handler.removeMessages(msg.what);
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				break;
			}
		};
	};

	/**
	 * The server's experiences are appended to, not swapped into, experienceList; the rows are
	 * then rebuilt through the Handler.
	 */
	private void initExperience() {
		http.listExperience(PartnerApplication.userInfo.getUserId(), this,new BaseCallback(this) {
					@Override
					public void onSuccess(String result) {
						ExperienceListBean listBean = JSON.parseObject(result,ExperienceListBean.class);
						if (listBean.getCode().equals("200")) {
							experienceList.addAll(listBean.getExperiences());
							handler.sendEmptyMessage(GET_EXPERIENCE_SUCC);
						} else {
							showToast(listBean.getMessage());
						}
					}
				});
	}

	private void addExperience() {
		// Clears every row and recreates one per list entry in list order, so child index i again
		// matches experienceList index i.
		experienceLayout.removeAllViews();
		for (int i = 0; i < experienceList.size(); i++) {
			createLayout(experienceList.get(i));
		}
	}

	/**
	 * Each row keeps a reference to its bean: a click opens the editor with the bean as JSON under
	 * UPDATE_EXPERIENCE, and a long press asks to delete it.
	 */
	private void createLayout(final ExperienceBean bean) {	
		bean.getEndTime();
		final View layout = getLayoutInflater().inflate(R.layout.personal_edit_main_experience_item, null, false);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PersonalEditActivity.this,PersonalEditExperienceActivity.class);				
				intent.putExtra("experience", JSON.toJSONString(bean));
				startActivityForResult(intent, UPDATE_EXPERIENCE);

			}
		});
		layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {				
				experienceLongClik(bean,layout);
				// Returning true consumes the long press, so the row's normal click does not also
				// fire.
				return true;
			}
		});
		TextView time = (TextView) layout.findViewById(R.id.personal_edit_main_experience_item_time);
		TextView team = (TextView) layout.findViewById(R.id.personal_edit_main_experience_item_team);
		TextView job = (TextView) layout.findViewById(R.id.personal_edit_main_experience_item_job);
		TextView describe = (TextView) layout.findViewById(R.id.personal_edit_main_experience_item_describe);

		// The period shows as start and end joined by "-", for example "2015-2016".
		time.setText(bean.getStartTime() + "-" + bean.getEndTime());
		team.setText(bean.getAgency());
		job.setText(bean.getTitle());
		describe.setText(bean.getDescription());

		experienceLayout.addView(layout);
	}

	/**
	 * Finds the row by the bean's id; getChildAt gives null for -1 or any out-of-range index, so
	 * an unknown id changes nothing.
	 */
	private void updateExperience(ExperienceBean experienceBean) {
		int position = getExperiencePosition(experienceBean.getId());
		View layout = (View) experienceLayout.getChildAt(position);
		if (layout != null) {
			try {
				TextView time = (TextView) layout.findViewById(R.id.personal_edit_main_experience_item_time);
				TextView team = (TextView) layout.findViewById(R.id.personal_edit_main_experience_item_team);
				TextView job = (TextView) layout.findViewById(R.id.personal_edit_main_experience_item_job);
				TextView describe = (TextView) layout.findViewById(R.id.personal_edit_main_experience_item_describe);
				time.setText(experienceBean.getStartTime() + "-"+ experienceBean.getEndTime());
				team.setText(experienceBean.getAgency());
				job.setText(experienceBean.getTitle());
				describe.setText(experienceBean.getDescription());				
				// 行的点击带的是列表里的这个对象, 也要改成新的值
				ExperienceBean bean = experienceList.get(position);
				bean.setStartTime(experienceBean.getStartTime());
				bean.setEndTime(experienceBean.getEndTime());
				bean.setAgency(experienceBean.getAgency());
				bean.setTitle(experienceBean.getTitle());
				bean.setDescription(experienceBean.getDescription());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a confirm dialog; on confirm it deletes on the server and, on code "200", removes this
	 * row view and its list entry.
	 */
	private void experienceLongClik(final ExperienceBean bean,final View layout) {
		dialog = new TitleActionDialog();
		dialog.setInit(new TitleActionDialog.Init() {
			
			@Override
			public void init(TextView title, TextView content, TextView enter,TextView cancel) {
				title.setText("删除该经历");
				content.setText("您确定要删除该经历吗？");
				enter.setText("确定");
				enter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 dialog.dismiss();
						 http.deleteExperience(bean.getId()+"",PartnerApplication.userInfo.getUserId(), PersonalEditActivity.this, new BaseCallback(PersonalEditActivity.this) {
								@Override
								public void onSuccess(String result) {
									BaseHttpBean baseHttpBean = JSON.parseObject(result,BaseHttpBean.class);
									if (baseHttpBean.getCode().equals("200")) {
										experienceLayout.removeView(layout);
										// The list index is looked up by id after the row removal,
										// because earlier deletes can shift positions from when
										// the row was created.
										experienceList.remove(getExperiencePosition(bean.getId()));
										showToast("删除成功");
									} else {
										showToast(baseHttpBean.getMessage());
									}
								}
							});
						}

				});
			}
		});
		dialog.show(this);		

	}

	
	/**
	 * Linear scan that returns the last index with a matching id, or -1: with ids [4, 7, 9], id 7
	 * gives 1.
	 */
	private int getExperiencePosition(int id) {
		int result = -1;
		for (int i = 0; i < experienceList.size(); i++) {
			if (id == experienceList.get(i).getId()) {
				result = i;
			}
		}
		return result;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the shared profile into every row, picking up edits made on the screens opened
		// without a result.
		initAll();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		// The toolbar's up button closes this screen; the item still passes to the superclass.
		case android.R.id.home:
			finish();
			break;		
		}
		
		return super.onOptionsItemSelected(item);
	}

}
