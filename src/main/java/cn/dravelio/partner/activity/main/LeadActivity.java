/*
 * Intro screen with four swipeable pages, a row of four indicator dots, and buttons to log in or
 * continue as a visitor. Started with the "isLogin" extra "1", it opens LoginActivity after a 100
 * ms pause on a background thread; this is how HotProjectActivity's login link reaches the login
 * screen. A receiver registered in onStart closes the screen on a "successLogin" broadcast and
 * reopens LoginActivity on "successReset". Choosing visitor opens MainActivity with userId "0" and
 * closes the intro.
 */
package cn.dravelio.partner.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.personal.LoginActivity;
import cn.dravelio.partner.common.CommonMethod;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LeadActivity extends BaseActivity {

    // 定义ViewPager对象  
    private ViewPager lead_viewPager;  
         
    // 定义一个ArrayList来存放View  
    private ArrayList<View> views;  
         
    //创建一个View对象  
    View lead1;
    View lead2;  
    View lead3;
    View lead4;
	private RelativeLayout loginOrRegister;
	private RelativeLayout visitor;
	int i=0;
	private String isLogin=null;

	private ImageView point1,point2,point3,point4;
   
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
             
        super.onCreate(savedInstanceState);  
      
        setContentView(R.layout.lead_page);
        // The intent must carry an "isLogin" string extra; any value other than "1" only shows the
        // intro pages.
        isLogin = getIntent().getExtras().getString("isLogin");
		if (isLogin.equals("1")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(100); // 睡眠100毫秒
						CommonMethod.startToActivity1(LeadActivity.this, LoginActivity.class);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
        init();  
        initAction();
        
    }
    private void initAction() {
    	loginOrRegister.setOnClickListener(this);
		visitor.setOnClickListener(this);
	    
        // Each page is keyed by its own View, so isViewFromObject compares identity;
        // instantiateItem inserts the page at child index 0 and destroyItem removes that same
        // view.
        lead_viewPager.setAdapter(new PagerAdapter() {  
            // 获得size  
            @Override  
            public int getCount() {  
                return views.size();  
            }  
  
            @Override  
            public boolean isViewFromObject(View arg0, Object arg1) {  
                return arg0 == arg1;  
            }  
  
            @Override  
            public Object instantiateItem(View container, int position) {  
                ((ViewPager) container).addView(views.get(position), 0);  
                return views.get(position);  
            }  
  
            @Override  
            public void destroyItem(View container, int position, Object object) {  
                ((ViewPager) container).removeView(views.get(position));  
            }  
        });  
        lead_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int postion) {
				// Exactly one dot gets point_down, the one for the selected page 0 to 3; any other
				// position leaves the dots unchanged.
				if(postion==0){
					point1.setImageResource(R.drawable.point_down);
					point2.setImageResource(R.drawable.point);
					point3.setImageResource(R.drawable.point);
					point4.setImageResource(R.drawable.point);
				}
				if(postion==1){
					point1.setImageResource(R.drawable.point);
					point2.setImageResource(R.drawable.point_down);
					point3.setImageResource(R.drawable.point);
					point4.setImageResource(R.drawable.point);
				}
				if(postion==2){
					point1.setImageResource(R.drawable.point);
					point2.setImageResource(R.drawable.point);
					point3.setImageResource(R.drawable.point_down);
					point4.setImageResource(R.drawable.point);
				}
				if(postion==3){
					point1.setImageResource(R.drawable.point);
					point2.setImageResource(R.drawable.point);
					point4.setImageResource(R.drawable.point_down);
					point3.setImageResource(R.drawable.point);
				}
				
			}
         
        });

		
	}

	@Override
    public void onClick(View v) {
		if(v.getId()==R.id.loginOrRegister){
			CommonMethod.startToActivity1(v.getContext(),LoginActivity.class);

		}
		if(v.getId()==R.id.visitor){
			MobclickAgent.onEvent( v.getContext(), "anonymous");
			// userId "0" marks a visitor, which HotProjectActivity treats as not logged in;
			// finishing removes the intro from the back stack.
			CommonMethod.startToActivity3(v.getContext(), MainActivity.class,"userId", "0","token","1");
			finish();
		}
	}

	private void init() {  
    	views=new ArrayList<View>();  
    	lead_viewPager = (ViewPager) findViewById(R.id.lead_viewPager);
    	 
    	LayoutInflater mil=LayoutInflater.from(this); 

        lead1=mil.inflate(R.layout.lead1_page, null);  
        lead2=mil.inflate(R.layout.lead2_page, null);  
        lead3=mil.inflate(R.layout.lead3_page, null);
        lead4=mil.inflate(R.layout.lead4_page,null);
        
        
      //将View存入集合  
        views.add(lead1);  
        views.add(lead2); 
        views.add(lead3);
        views.add(lead4);
        
        point1=(ImageView) findViewById(R.id.point1);
        point2=(ImageView) findViewById(R.id.point2);
        point3=(ImageView) findViewById(R.id.point3);
        point4=(ImageView) findViewById(R.id.point4);
        
        loginOrRegister=(RelativeLayout) findViewById(R.id.loginOrRegister);
		visitor=(RelativeLayout)findViewById(R.id.visitor);
     }  
    
	/**
	 * Handles the two actions added to the filter in onStart.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("successLogin")) {
					finish();
			}
			// After a password reset LoginActivity is started again, after the same 100 ms delay
			// used in onCreate.
			if (intent.getAction().equals("successReset")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(100); // 睡眠100毫秒
							CommonMethod.startToActivity1(LeadActivity.this,LoginActivity.class);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	};
    
	/**
	 * Never set back to false, so each onStart after the first returns early and the single
	 * registration lasts until onDestroy.
	 */
	private boolean receiverRegistered = false;

	@Override
	protected void onStart() {
		super.onStart();
		if (receiverRegistered) {
			return;
		}
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("successLogin"); // 成功登录
		dynamic_filter.addAction("successReset"); // 成功重置密码
		// The receiver is registered once here and released in onDestroy.
		registerReceiver(dynamicReceiver, dynamic_filter);
		receiverRegistered = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dynamicReceiver);
	}
    
    
    
}
