/*
 * Guide screen with a ViewPager of three full-page images, a row of dot indicators, and two
 * buttons leading to registration and login. initVariable fills the image id array, and initView
 * builds one page ImageView and one dot per id. setView wires the pager to WelcomePagerAdapter and
 * to WelcomeOnPageChangeListener, which receives the same dots array to update.
 */
package cn.dravelio.partner.activity.welcome;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.login.LoginActivity;
import cn.dravelio.partner.activity.login.regist.RegistActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 			 引导页面
 */
public class WelcomeActivity extends BaseActivity {

	private ViewPager viewPager;
	private int[] imgIdArray;// 图片id数组
	private ImageView[] imageViews;
	private LinearLayout welcome_spot_linearLayout;
	private ImageView[] spots;
	private Button wechatLoginBtn,phoneLoginBtn;

    @Override
	protected void initLayout() {
		setContentView(R.layout.welcome_main);
	}
	@Override
	protected void initVariable() {
		imgIdArray = new int[] { 
				R.drawable.pic_welcome1, R.drawable.pic_welcome2, R.drawable.pic_welcome3};
	
	}
	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		welcome_spot_linearLayout = (LinearLayout) findViewById(R.id.welcome_spot_linearLayout);
		wechatLoginBtn = (Button) findViewById(R.id.welcome_wechat_login);
		phoneLoginBtn = (Button) findViewById(R.id.welcome_phone_login);

		// Both arrays are sized from imgIdArray, so it must already be filled by initVariable.
		// Adding a drawable there adds both a page and a dot.
		imageViews = new ImageView[imgIdArray.length];
		spots = new ImageView[imgIdArray.length];
		for (int i = 0; i < imageViews.length; i++) {
			// 创建图片ImageView控件对象
			ImageView imageView = new ImageView(this);
			imageViews[i] = imageView;
			imageView.setBackgroundResource(imgIdArray[i]);

			//添加小圆点布局
			ImageView spot = new ImageView(this);
			// The 5x5 layout params set here are replaced by the WRAP_CONTENT params passed to
			// addView below.
			spot.setLayoutParams(new ViewGroup.LayoutParams(5, 5));
			spot.setMaxWidth(5);
			spot.setMaxHeight(5);
			// Only the first dot starts solid, matching setCurrentItem(0) in setView.
			if (i==0){
				spot.setBackgroundResource(R.drawable.ic_circle_solid);
			}else {
				spot.setBackgroundResource(R.drawable.ic_circle_empty);
			}
			spots[i] = spot;


			//设置间距
			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 6 px on each side gives 12 px between neighbouring dots.
			params.leftMargin=6;
			params.rightMargin=6;
			welcome_spot_linearLayout.addView(spots[i],params);
		}
		
	}
    @Override
    protected void setView() {
        viewPager.setAdapter(new WelcomePagerAdapter(imageViews));
        viewPager.addOnPageChangeListener(new WelcomeOnPageChangeListener(spots));

        viewPager.setCurrentItem(0);
		wechatLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button logs the analytics event and opens RegistActivity; no WeChat call is
				// made here.
				MobclickAgent.onEvent(WelcomeActivity.this, "kLZClickTypeNewUserRigster");
				Intent intent = new Intent(WelcomeActivity.this,RegistActivity.class);
				startActivity(intent);
			}
		});
		phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
       
    }

}
