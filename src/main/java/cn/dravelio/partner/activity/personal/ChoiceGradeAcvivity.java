/*
 * Offers a fixed list of eight grade labels and returns the one chosen. onCreate builds one map
 * per label under key "grade_tv" and binds them with a SimpleAdapter. The click handler maps the
 * row id back to the same label and returns it as the "grade" extra with result -1. The back
 * button just finishes.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceGradeAcvivity extends BaseActivity{
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private ListView grade_list;
	
	/**
	 * Row order matters, because the click handler picks the label by row id rather than by
	 * reading this list.
	 */
	List<Map<String, ?>>  gradeList = new ArrayList<Map<String, ?>>();
	String[] gradeFrom = {"grade_tv"};
	int[] gradeTo = {R.id.grade_tv};
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_grade);
		
		//标题栏设置
		titleRL = (RelativeLayout) findViewById(R.id.choice_grade_title);
		backRL = (RelativeLayout) findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		setTitleBar(this, R.id.choice_grade_title, false, true, R.drawable.back_bg, "年级", 
				false, "", false, R.drawable.search_bg,false,"");
		grade_list = (ListView) findViewById(R.id.grade_list);
		
		//年级列表设置
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("grade_tv", "大一");
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("grade_tv", "大二");
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("grade_tv", "大三");
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("grade_tv", "大四");
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("grade_tv", "研究生");
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("grade_tv", "硕士生");
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("grade_tv", "毕业一年");
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("grade_tv", "毕业两年");
		gradeList.add(map1);                                            
		gradeList.add(map2);   
		gradeList.add(map3);   
		gradeList.add(map4);   
		gradeList.add(map5);   
		gradeList.add(map6);  
		gradeList.add(map7); 
		gradeList.add(map8);   
		
		grade_list.setAdapter(new SimpleAdapter(this, gradeList, R.layout.grade_item, gradeFrom, gradeTo));

		grade_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg3 is the row id, which SimpleAdapter sets to the position: 0 is the first row
				// "大一" and 7 the last, "毕业两年". At most one branch matches, and each sets the
				// result before finishing; an id outside 0–7 leaves the screen open.
				if(arg3==0){
					Intent intent = new Intent();
					intent.putExtra("grade", "大一");
					setResult(-1, intent);
					finish();
				}
				if(arg3==1){
					Intent intent = new Intent();
					intent.putExtra("grade", "大二");
					setResult(-1, intent);
					finish();
				}
				if(arg3==2){
					Intent intent = new Intent();
					intent.putExtra("grade", "大三");
					setResult(-1, intent);
					finish();
				}
				if(arg3==3){
					Intent intent = new Intent();
					intent.putExtra("grade", "大四");
					setResult(-1, intent);
					finish();
				}
				if(arg3==4){
					Intent intent = new Intent();
					intent.putExtra("grade", "研究生");
					setResult(-1, intent);
					finish();
				}
				if(arg3==5){
					Intent intent = new Intent();
					intent.putExtra("grade", "硕士生");
					setResult(-1, intent);
					finish();
				}
				if(arg3==6){
					Intent intent = new Intent();
					intent.putExtra("grade", "毕业一年");
					setResult(-1, intent);
					finish();
				}
				if(arg3==7){
					Intent intent = new Intent();
					intent.putExtra("grade", "毕业两年");
					setResult(-1, intent);
					finish();
				}
			}
			
		});
		
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			// Finishing without setResult gives the caller RESULT_CANCELED and no "grade" extra.
			finish();
		}
	}
}
