/*
 * Splash screen that decides where the app starts. setView reads the stored phone, password and
 * user-info JSON and triggers a CommonHttp update. It then either schedules a 2-second hop to the
 * WelcomeActivity guide pages, or, for a saved user with data integrity of at least 90, schedules
 * a hop to HomeActivity while logging in again in the background. The handler field holds the
 * pending hop. The background login cancels it when the server asks for profile completion or the
 * login fails, and onDestroy cancels it so nothing fires after the activity is gone.
 */
package cn.dravelio.partner.activity.welcome;

import android.content.Intent;
import android.os.Handler;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.login.LoginActivity;
import cn.dravelio.partner.activity.login.net.LoginHttp;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.personal.edit.PersonalEditActivity;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.login.login.LoginBean;
import cn.dravelio.partner.bean.login.login.UserInfoBean;
import cn.dravelio.partner.jpush.JPushHelper;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

/**
 * 		 启动界面
 */
public class StartActivity extends BaseActivity {
	/**
	 * Assigned by toLogin or toHome and null until one of them runs, which is why onDestroy checks
	 * it.
	 */
	private Handler handler;
    @Override
	protected void initLayout() {
		setContentView(R.layout.start_main);
	}
	@Override
	protected void initVariable() {

    }
    /**
     * Called from setView on every launch, before the login decision and regardless of which path
     * follows.
     */
    public void initDataBase(){
        CommonHttp commonHttp = new CommonHttp(getApplicationContext());
        commonHttp.update();
    }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Dropping the pending delayed Runnable keeps it from starting an activity and calling
			// finish after this one is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	/**
	 * Opens WelcomeActivity (the guide pages) after 2000 ms, not LoginActivity, then finishes the
	 * splash.
	 */
	private void toLogin(){

    	handler = new Handler();
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
                Intent intent = new Intent(getApplication(),WelcomeActivity.class);
                startActivity(intent);
				finish();
			}
		}, 2000);
	}
    private void toHome(){
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs once the 2000 ms delay ends and uses PartnerApplication.userInfo as it is
				// at that moment, which the background login may already have replaced. The stored
				// password is read again here.
				CommonUtil.huanxinLogin(PartnerApplication.userInfo.getUserId(),readXML("Partner","password"));
				Intent intent = new Intent(getApplication(),HomeActivity.class);
				startActivity(intent);
				JPushHelper.getPushHelper().setAlias(PartnerApplication.userInfo.getUserId());
				finish();
			}
		}, 2000);
    }
	@Override
	protected void initView() {
	}
	@Override
	protected void setView() {
		String phone = readXML("Partner", "phone");
		String password = readXML("Partner", "password");
		String infoStr = readXML("Partner", "userInfo");
		initDataBase();

		// If any of the three stored values is missing, the user is sent to the guide pages.
		if (phone == null || password == null || infoStr == null) {
			toLogin();
		} else {
			try {
				PartnerApplication.userInfo = JSON.parseObject(infoStr, UserInfoBean.class);
				if (PartnerApplication.userInfo.getUserId()==null){
					toLogin();
				}else {
					// For example, an integrity of 95 goes home, while 80 goes back to the guide
					// pages.
					int dataIntegrity = HttpUtil.StringToInt(PartnerApplication.userInfo.getDataIntegrity());
					//判断资料完整度，不低于90进入首页并后台登录，否则进入引导页
					if (dataIntegrity >= 90) {
						// toHome must run before backGroundLogin, so that handler already holds
						// the pending hop when the login callback may cancel it.
						toHome();
						backGroundLogin(phone, password);
					}else {
						toLogin();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				toLogin();
			}
		}
	}

	private void backGroundLogin(String phone, String password) {
		new LoginHttp().login(phone, password, this,new BaseCallback(this){
					@Override
					public void onSuccess(String result) {
						StartActivity.this.log(result);
						LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
						// Code 200 refreshes the token and userInfo and lets the scheduled hop to
						// HomeActivity go ahead.
						if (loginBean.getCode().equals("200")) {
							PartnerApplication.token = loginBean.getUserInfo().getUser().getToken();
							PartnerApplication.userInfo = loginBean.getUserInfo();
							StartActivity.this.updateUserInfo();
						} else if (loginBean.getCode().equals("1035")) {
							PartnerApplication.token = loginBean.getUserInfo().getUser().getToken();
							PartnerApplication.userInfo = loginBean.getUserInfo();
							StartActivity.this.updateUserInfo();
							// 去完善资料, 不再按计划进首页
							handler.removeCallbacksAndMessages(null);
							Intent intent= new Intent(StartActivity.this.getApplicationContext(),PersonalEditActivity.class);
							intent.putExtra("edit",0);
							StartActivity.this.startActivity(intent);
							StartActivity.this.finish();
						} else {
							// 登录失败回登录页, 不再按计划进首页
							handler.removeCallbacksAndMessages(null);
							Intent intent = new Intent(StartActivity.this.getApplicationContext(), LoginActivity.class);
							// NEW_TASK together with CLEAR_TASK clears the current task before
							// LoginActivity starts, so this splash goes with it.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							StartActivity.this.startActivity(intent);
						}
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});
	}
}
