/*
 * Edits an existing project: it reads the project's fields from the launching intent's extras,
 * fills the form, loads the project's current pictures and the profession list from the server,
 * and posts the edited fields back. Pictures live in Bimp's static lists: imgUrl drives the
 * thumbnail grid, imgIds collects the ids sent on submit, and addPath queues album picks that
 * onResume uploads. Each upload, from the album or from a cropped camera shot, replies to mHandler
 * with code 75, which fetches the new pictures' details and appends them to both lists. The save
 * request replies with code 29. Because the lists belong to the class rather than the activity,
 * onDestroy clears them.
 */
package cn.dravelio.partner.activity.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.activity.image.ImageSelectMethod;
import cn.dravelio.partner.activity.personal.ClipActivity;
import cn.dravelio.partner.activity.personal.SchoolChoiceActivity;
import cn.dravelio.partner.adapter.AbstractSpinerAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.NetdroidConnect;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.provider.ProjectListAnalytical;
import cn.dravelio.partner.ui.ContainsEmojiEditText;
import cn.dravelio.partner.ui.MyDialogProgress;
import cn.dravelio.partner.ui.SpinerPopWindow;
import cn.dravelio.partner.utils.Bimp;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.Util;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <strong><p>Function: </p></strong>
 * <p>编辑项目</p>
 *
 */
public class EditProjectActivity extends BaseActivity implements TextWatcher {
    private RelativeLayout publish_project_title;
    private RelativeLayout back;
    private RelativeLayout commit;//提交
    private ContainsEmojiEditText project_title_edittext;//项目标题；
    private RelativeLayout team_rl;
    private RelativeLayout personal_rl;
    private TextView team;
    private TextView personal;
    private ImageView team_icon;
    private ImageView personal_icon;
    private TextView project_publish_school_tv;//学校
    private RelativeLayout project_publish_profession_layout;
    private TextView project_publish_profession_tv;//专业
    private RelativeLayout add_pic_rl;//添加图片
    private RelativeLayout heighLayout;
    private ContainsEmojiEditText request;//招聘要求
    private TextView request_sum;//已输入的招聘要求字数
    private ContainsEmojiEditText introduction_et;//项目简介

    String title,school,type,profession,content,introduction,projectId;
    /**
     * Sent as the "type" field on save. initData sets it from the "type" extra: "个人" gives 0, any
     * other value gives 1. The two type rows switch it afterwards.
     */
    int sign_type = 1;//项目类型->【1：合作项目，0：寻求指导】
    /**
     * Counts text changes made while the requirements box still has one line, so it roughly
     * measures characters per line. onTextChanged uses it to decide when to enlarge the
     * background.
     */
    int sum = 0;//记录招聘要求第一行时的输入次数
    /**
     * connectWeb fills names1 and nameList1 from the server response. setProfessionName reads
     * nameList1 by the position picked in the popup.
     */
    String[] names1;//---专业名称数组
    private List<String> nameList1 = new ArrayList<String>();//--专业名称list
    private SpinerPopWindow mSpinerPopWindow1;//---专业弹出链接
    /**
     * Rebuilt on each submit as the comma-joined values of Bimp.imgIds, for example "12,15,40".
     */
    String newPicIds = "";//本次保存到本地图片的ID；
    /**
     * Comma-joined ids of the pictures the project had when the page opened. It is built once from
     * the GETPROJECT_PIC response and sent unchanged on save.
     */
    String oldPicIds = "";//原有图片ID
	private AlertDialog exitDialog = null;//----提示退出对话框

    /**
     * Receives replies from the network helpers, keyed by the code each request was started with.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 29 is the code requestProject passes with the save request; the raw reply text goes
            // to ProjectListAnalytical.
            case 29:
            	ProjectListAnalytical proAna = new ProjectListAnalytical(EditProjectActivity.this);
            	proAna.editProjectAnalytical(msg.obj.toString());
                break;
            case 45:
                Toast.makeText(EditProjectActivity.this, "上传图片失败", 1000).show();
                break;
            // 75 is the code every picture upload is started with. msg.obj is used as the ids
            // query value, so the details of just the uploaded pictures come back.
            case 75:
            	String url = Config.GETPIC + "?ids=" + msg.obj.toString();
            	JsonObjectRequest jrequest = new JsonObjectRequest(url,null,new Listener<JSONObject>() {
            		@Override
            		public void onSuccess(JSONObject response) {
            			Log.i("图片信息", response.toString());
            			try {
            				// Only flag 1 appends to the lists. On any other flag, or on a JSON
            				// error, the grid stays as it was.
            				if(response.getInt("flag") == 1){
            					JSONArray array = response.getJSONArray("ats");
                    			for(int i = 0 ; i < array.length();i++){
                    				JSONObject object = array.getJSONObject(i);
                    				// The medium-size URL is turned into the small one, for
                    				// example "p/7_m.jpg" becomes "p/7_s.jpg". Each URL and its id
                    				// are added in the same pass, so index i of imgUrl matches
                    				// index i of imgIds.
                    				Bimp.imgUrl.add(Config.preUrl + object.getString("url_m").replace("_m.", "_s."));
                    				Bimp.imgIds.add(String.valueOf(object.getInt("id")));
                    			}
                    			adapter.update();
            				}
            			} catch (JSONException e) {
            				e.printStackTrace();
            			}
            		}
            	});
            	Netroid.requestHttp(Config.GETPIC, jrequest);
                break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_project_page);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTitleBar(this, R.id.publish_project_title, false, true, R.drawable.back_bg, "编辑项目", false, "", false, R.drawable.search_bg, true, "提交");
        initViews();
        // initViews must run first, since initData sets listeners and text on the views it finds.
        initData();
    }

    private void initViews() {
        publish_project_title = (RelativeLayout) findViewById(R.id.publish_project_title);
        back = (RelativeLayout) publish_project_title.findViewById(R.id.title_left_rl);
        commit = (RelativeLayout) publish_project_title.findViewById(R.id.title_right_rl);
        project_title_edittext = (ContainsEmojiEditText) findViewById(R.id.project_title_edittext);//项目标题

        team_rl = (RelativeLayout) findViewById(R.id.team_rl);//团队合作
        personal_rl = (RelativeLayout) findViewById(R.id.personal_rl);//寻求指导
        team = (TextView) findViewById(R.id.team);//团队合作
        personal = (TextView) findViewById(R.id.person);//寻求指导
        team_icon = (ImageView)findViewById(R.id.team_icon);
        personal_icon = (ImageView)findViewById(R.id.personal_icon);

        project_publish_school_tv = (TextView) findViewById(R.id.project_publish_school_tv);//学校
        project_publish_profession_layout = (RelativeLayout) findViewById(R.id.project_publish_profession_layout);//专业
        project_publish_profession_tv = (TextView) findViewById(R.id.project_publish_profession_tv);//专业

        add_pic_rl = (RelativeLayout) findViewById(R.id.add_pic_rl);//添加图片
        /**添加图片布局*/
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter reads Bimp.imgUrl directly, so the grid shows whatever the shared list holds
        // until the project's pictures arrive.
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        // A tap opens the image browser with every thumbnail URL and the tapped index as the
        // starting page.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            	Intent intent = new Intent(EditProjectActivity.this,
                        ImageBrownActivity.class);
                intent.putExtra("url", Bimp.imgUrl.toArray(new String[0]));
                intent.putExtra("start", position);
                startActivity(intent);
            }
        });
        heighLayout = (RelativeLayout) findViewById(R.id.heigh_rl);//招聘要求背景布局
        request = (ContainsEmojiEditText) findViewById(R.id.request);//招聘要求
        request_sum = (TextView) findViewById(R.id.request_sum);//已输入的招聘要求字数
        introduction_et = (ContainsEmojiEditText) findViewById(R.id.introduction);//项目简介
    }

    private void initData() {
        // The extras must hold these keys. type, content and introduction are compared with equals
        // below, so each of them must be non-null.
        Bundle bd = getIntent().getExtras();
        //接收传来的项目数据
        title = bd.getString("title");
        type = bd.getString("type");
        school = bd.getString("school");
        profession = bd.getString("profession");
        content = bd.getString("content");
        introduction = bd.getString("introduction");
        projectId = bd.getString("projectId");//项目ID
        // The activity is the click listener for every control; onClick tells them apart by view
        // id.
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        project_title_edittext.setText(title);//项目标题
        if (type.equals("个人")) {
            sign_type = 0;
            team_icon.setImageResource(R.drawable.no_selected);
            personal_icon.setImageResource(R.drawable.selected);
            team.setTextColor(Color.rgb(0x66, 0x66, 0x66));//--#666666
            personal.setTextColor(Color.rgb(0xf0, 0x74, 0x36));//--#f07436
        } else {
            sign_type = 1;
            team_icon.setImageResource(R.drawable.selected);
            personal_icon.setImageResource(R.drawable.no_selected);
            team.setTextColor(Color.rgb(0xf0, 0x74, 0x36));
            personal.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        }
        team_rl.setOnClickListener(this);//---团队合作
        personal_rl.setOnClickListener(this);//---寻求指导
        project_publish_school_tv.setText(school);
        project_publish_school_tv.setOnClickListener(this);//----学校
        project_publish_profession_tv.setText(profession);
        project_publish_profession_layout.setOnClickListener(this);//---专业
        add_pic_rl.setOnClickListener(this);//添加图片
        /**获取项目图片*/
        String url1 = Config.GETPROJECT_PIC + "?projectId="+projectId;
        // The reply carries a "urls" array of objects with "id" and "url"; a "flag" string of "1"
        // marks success.
        JsonObjectRequest jrequest1 = new JsonObjectRequest(url1,null,new Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
            	try {
					if(response.getString("flag").equals("1")){
						JSONArray array = response.getJSONArray("urls");
						// Clearing first replaces the shared lists rather than appending to them.
						Bimp.imgIds.clear();
						Bimp.imgUrl.clear();
						for(int i = 0 ; i < array.length(); i++){
							JSONObject object = array.getJSONObject(i);
							Bimp.imgIds.add(String.valueOf(object.getInt("id")));
							// "_s" goes before the file name's last dot, e.g. "p/12.jpg" becomes
							// "p/12_s.jpg".
							Bimp.imgUrl.add(Config.preUrl + object.getString("url").replaceFirst("\\.(\\w+)$", "_s.$1"));
							// The ids are joined with commas and no trailing comma: ids 12 and 15
							// give "12,15".
							if(i == 0){
								oldPicIds += String.valueOf(object.getInt("id"));
							}else{
								oldPicIds += "," + String.valueOf(object.getInt("id"));
							}
						}
						adapter.update();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
        Netroid.requestHttp(Config.GETPROJECT_PIC, jrequest1);
        /**招聘要求*/
        if(!content.equals("") && content.length() > 0){
        	request_sum.setText(content.length() + "/200");
        	request.setText(content);
        }
        // The watcher is added after the prefill, so the prefilled text does not update the
        // counter or add to sum.
        request.addTextChangedListener(this);
        /**项目简介*/
        if(!introduction.equals("") && introduction.length() > 0){
        	introduction_et.setText(introduction);
        }
        /**专业*/
        connectWeb(Config.PROJECTLIST + "?userId=" + Config.getUserId());
        mSpinerPopWindow1 = new SpinerPopWindow(this);
        mSpinerPopWindow1.init(0);
        mSpinerPopWindow1.refreshData(nameList1, 0);
        // Selecting a popup row writes that profession into the profession text view.
        mSpinerPopWindow1.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(int pos) {
                setProfessionName(pos);
            }
        });
        //获取当前时间作为文件名
        File file = new File(Environment.getExternalStorageDirectory(),"/partnerImage/");
        if (!file.exists()) {
            file.mkdirs();//--------创建一个目录如果此目录不存在就创建改目录
        }
        photoSavePath = Environment.getExternalStorageDirectory() + "/partnerImage/";//---获取关于外部存储媒体--->固定目录
        photoSaveName = System.currentTimeMillis() + ".jpg";//---------对图片命名
    }

    @Override
    protected void onResume() {
        // Album picks queued in Bimp.addPath are uploaded together in one request when the page
        // comes back into view. The reply reaches mHandler with code 75. The queue is cleared
        // right away so the same files are not sent on the next resume.
        if(Bimp.addPath.size() > 0 ){
        	XutilsConnect xutilsConnect = new XutilsConnect(this);
        	File[] file = new File[Bimp.addPath.size()];
			for (int i = 0; i < Bimp.addPath.size(); i++) {
				file[i] = new File(Bimp.addPath.get(i));
				Log.i("上传文件执行次数", new StringBuilder().append(i).toString());
			}
    		xutilsConnect.requestAttachAddsUtil(file,Config.ADDPIC, 75,mHandler);
    		Bimp.addPath.clear();
        }
        super.onResume();
    }

    //保存项目信息
    public void requestProject(String ids) {
    	// Bimp.drr is refilled with the current thumbnail URLs, in grid order, before the save is
    	// posted.
    	Bimp.drr.clear();
    	for(int i = 0; i < Bimp.imgUrl.size();i++){
    		Bimp.drr.add(Bimp.imgUrl.get(i));
    	}
        // Code 29 routes the server reply to mHandler's save case.
        NetdroidConnect netC = new NetdroidConnect(this, Config.EDITPROJECT, mHandler);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Config.getUserId());//用户ID
        map.put("projectId", projectId);//项目ID
        map.put("title", project_title_edittext.getText().toString());//项目标题
        map.put("type",sign_type + "");//项目类型
        map.put("oldPicIds", oldPicIds);//原有项目图片
        // ids comes from Bimp.imgIds, which starts with the project's loaded picture ids, so
        // picIds holds the old ids as well as any added ones.
        map.put("picIds", ids);//添加项目图片
        map.put("schoolName", project_publish_school_tv.getText().toString());//设置项目所属学校
        map.put("content", request.getText().toString());//招聘要求
        map.put("introduction", introduction_et.getText().toString());//项目简介
        map.put("profession", project_publish_profession_tv.getText().toString());//项目专业（领域）
        map.put("token", CommonMethod.getToken(this));//用户token
        netC.requestPostHttpUtil(29, map);
    }

    @Override
    protected void onDestroy() {
        Bimp.imgUrl.clear();
        Bimp.imgIds.clear();
        Bimp.addPath.clear();
        Bimp.max = 0;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // When every field is filled, a confirmation dialog is shown before leaving. Otherwise the
        // shared picture state is cleared and the page closes at once.
        if (v.getId() == R.id.title_left_rl) {//点击返回
        	if(!project_title_edittext.getText().toString().equals("") && !project_publish_school_tv.getText().equals("请选择学校") && !project_publish_profession_tv.getText().equals("请选择领域") && !request.getText().toString().equals("") && !introduction_et.getText().toString().equals("")){
                Util.hide(v.getContext());
            	exitDialog();
        	}else{
                Util.hide(v.getContext());
                /** 清空图片列表 */
                Bimp.imgIds.clear();
                Bimp.imgUrl.clear();
                Bimp.addPath.clear();
                Bimp.max = 0;
                EditProjectActivity.this.finish();
            }
        }
        if (v.getId() == R.id.team_rl) {//团队合作
            sign_type = 1;
            team_icon.setImageResource(R.drawable.selected);
            personal_icon.setImageResource(R.drawable.no_selected);
            team.setTextColor(Color.rgb(0xf0, 0x74, 0x36));//--#f07436
            personal.setTextColor(Color.rgb(0x66, 0x66, 0x66));//--#666666
        }
        if (v.getId() == R.id.personal_rl) {//寻求指导
            sign_type = 0;
            team_icon.setImageResource(R.drawable.no_selected);
            personal_icon.setImageResource(R.drawable.selected);
            team.setTextColor(Color.rgb(0x66, 0x66, 0x66));//--#666666
            personal.setTextColor(Color.rgb(0xf0, 0x74, 0x36));//--#f07436
        }
        if(v.getId() == R.id.project_publish_school_tv){//----跳转到学校列表
            Intent intent = new Intent(this,SchoolChoiceActivity.class);
            startActivityForResult(intent, 4);
        }
        if (v.getId() == R.id.project_publish_profession_layout) {//---弹出专业列表
            // Hides the soft keyboard before the profession popup drops down.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            showSpinWindow(mSpinerPopWindow1, project_publish_profession_tv);
        }
        if(v.getId() == R.id.add_pic_rl){//添加图片
            Util.hide(v.getContext());
            // A project holds at most 3 pictures. Both lists are checked, so the picker opens only
            // when each has fewer than 3 entries.
            if (Bimp.imgIds.size()  < 3 && Bimp.imgUrl.size() < 3) {
                new PopupWindows(this, noScrollgridview);
            } else {
                Toast.makeText(v.getContext(), "最多上传3张图片", 1000).show();
            }
        }
        if (v.getId() == R.id.title_right_rl) {//提交
            // Submission needs a trimmed title, requirements and introduction that are non-empty
            // and not the literal "null". School and profession must no longer show their
            // placeholder prompts.
            if (project_title_edittext.getText() != null && !project_title_edittext.getText().toString().trim().equals("")
                    && !project_title_edittext.getText().toString().trim().equals("null") && !project_publish_school_tv.getText().equals("请选择学校")
                    && !project_publish_profession_tv.getText().equals("请选择领域") && !request.getText().toString().trim().equals("")
                    && !request.getText().toString().equals("null") && !introduction_et.getText().toString().trim().equals("")
                    && !introduction_et.getText().toString().equals("null")) {
            	// Joins the current ids: ["12","15"] builds "12,15," and the trailing comma is
            	// then cut off. With no pictures the value stays "".
            	newPicIds = "";
            	for(int i = 0; i < Bimp.imgIds.size();i++){
            		newPicIds += Bimp.imgIds.get(i) + ",";
            	}
            	// A single id builds at least two characters, such as "7,", so any non-empty join
            	// loses its trailing comma.
            	if(newPicIds.length() >= 2){
            		newPicIds = newPicIds.substring(0, newPicIds.length() - 1);
            	}
                requestProject(newPicIds);
            } else {
                Toast.makeText(v.getContext(), "请填写完整信息后再发布！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows the current length over the 200 limit, for example "57/200".
        request_sum.setText(s.length() + "/200");
        // Each change made while the text fits on one line adds 1. Typing one character at a time,
        // sum ends near the number of characters per line.
        if (request.getLineCount() == 1) {
            sum+=1;
        }
        // Once the text is taller than the box and longer than 3 lines, the background grows to
        // one spare line plus 60. With a line height of 40 and 5 lines it becomes 40 × 6 + 60 =
        // 300.
        if ((request.getLineHeight() * request.getLineCount()) > request.getHeight() && request.getLineCount() > 3) {
            heighLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    request.getLineHeight() * (request.getLineCount() + 1) + 60));
        }
        // The background also grows when the length equals the estimated characters per line times
        // the line count, with at least 3 lines. For example sum 20 and 3 lines trigger it at 60
        // characters.
        if (s.length() == (sum * (request.getLineCount()))&& request.getLineCount() >= 3) {
            heighLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    request.getLineHeight() * (request.getLineCount() + 1) + 60));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

	 /**退出确认对话框*/
	private void exitDialog(){
		// The dialog is shown first, and then its window content is replaced with exit_dialog. The
		// cancel and exit lookups below depend on that layout, so they must come after
		// setContentView.
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.show();
		exitDialog.getWindow().setContentView(R.layout.exit_dialog);
			exitDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(v.getId() == R.id.cancel){
						exitDialog.dismiss();
					}
				}
		});
		// Exit closes the dialog, clears the picture URLs, ids and Bimp.max, and finishes the
		// page. onDestroy then clears the lists once more.
		exitDialog.getWindow().findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(v.getId() == R.id.exit){
						exitDialog.dismiss();
					}
					
	                /** 清空图片列表 */
	                Bimp.imgUrl.clear();
	                Bimp.imgIds.clear();
	                Bimp.max = 0;
	                EditProjectActivity.this.finish();
				}
		});
	}
	
	/**-----------重写手机返回键对按钮进行点击监听------------*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here, not held-key repeats. It returns true, so the
		// default back handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
        	// This check differs from the title-bar back button's check. The title only has to be
        	// non-null, and the introduction is not checked.
        	if(project_title_edittext.getText() != null && !project_publish_school_tv.getText().equals("请选择学校") && !project_publish_profession_tv.getText().equals("请选择领域") && !request.getText().toString().equals("")){
        		Util.hide(this);
        		exitDialog();
        	}else{
        		Util.hide(this);
        		finish();
        	}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
        }
	}

    /**
     * 获取专业列表数据
     *
     */
    private void connectWeb(String url) {
        // onPreExecute opens a loading dialog, and both onSuccess and onError close it, so mpd is
        // set before either runs.
        JsonObjectRequest jrequest = new JsonObjectRequest(url, null,new Listener<JSONObject>() {
        	 MyDialogProgress mpd;
        	 @Override
         	public void onPreExecute() {
         		mpd = MyDialogProgress.showCustomProgrssDialog("正在加载",EditProjectActivity.this);//显示加载框
         	}
			@Override
			public void onSuccess(JSONObject response) {
				mpd.hideCustomProgressDialog();//关闭加载框
				System.out.println(response.toString());
                try {
                    // The reply's "professions" array holds objects with a "name" field. Each name
                    // is appended to nameList1, so a second call would add the names again.
                    JSONArray jay = new JSONArray(response.get("professions").toString());
                    names1 = new String[jay.length()];
                    for (int i = 0; i < jay.length(); i++) {
                        JSONObject temp = (JSONObject) jay.get(i);
                        names1[i] = temp.getString("name");
                        nameList1.add(names1[i]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
			 @Override
             public void onError(NetroidError error) {
				mpd.hideCustomProgressDialog();//关闭加载框
				Toast.makeText(EditProjectActivity.this, "当前网络不可用", 2000).show();
            }
        });
        Netroid.project_appList(url, jrequest);
    }

    /**
     * 显示下拉列表
     *
     * @param s
     */
    private void showSpinWindow(SpinerPopWindow s, TextView t) {
        // The popup is as wide as the profession row and opens 24 pixels below the profession
        // text.
        s.setWidth(project_publish_profession_layout.getWidth());
        s.showAsDropDown(t, 0, 24);
    }

    private void setProfessionName(int pos) {
        // A position is used only if it is not negative and not above the list size.
        if (pos >= 0 && pos <= nameList1.size()) {
            String value = nameList1.get(pos);
            project_publish_profession_tv.setText(value);
        }
    }

    /** 传入null时返回空字符串，否则返回null */
    public String getString(String s) {
        String path = null;
        if (s == null) {
            return "";
        }
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    protected void onRestart() {
    	// When the page comes back after being stopped, the grid is redrawn from the shared lists.
    	adapter.update();
        super.onRestart();
    }

    //照相获取图片
    public static final int PHOTOTAKE = 1;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private String photoSaveName;// 图片名
    private String photoSavePath;// 保存路径
    public static final int PHOTOZOOM = 0; // 相册/拍照
    public static final int IMAGE_COMPLETE = 2; // 结果
    public static final int ADD_PIC = 5;
    public static final int SCHOOL_COMPLETE = 4;
    /**
     * Full path of the latest camera shot, which is handed to ClipActivity for cropping.
     */
    private String path;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled camera, crop or school choice
		// changes nothing.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			// The camera wrote its shot to photoSavePath + photoSaveName, given as EXTRA_OUTPUT.
			// That file goes to the cropper, whose result comes back as IMAGE_COMPLETE.
			case PHOTOTAKE:
				path = photoSavePath + photoSaveName;
				Intent intent = new Intent(EditProjectActivity.this,ClipActivity.class);
				intent.putExtra("path", path);
				Log.i("path1", "------" + path + "------");
				startActivityForResult(intent, IMAGE_COMPLETE);
				break;
			// The cropped file, named by the "path" extra, is uploaded alone with code 75, so it
			// joins the grid like an album pick.
			case IMAGE_COMPLETE:
            	XutilsConnect xutilsConnect = new XutilsConnect(EditProjectActivity.this);
            	File[] file = new File[1];
            	file[0] = new File(data.getStringExtra("path"));
        		xutilsConnect.requestAttachAddsUtil(file,Config.ADDPIC, 75,mHandler);
        		Log.i("相机上传:", "------" + data.getStringExtra("path") + "------");
				break;
			case SCHOOL_COMPLETE:
				// The chosen school arrives in the "schoolName" extra.
				project_publish_school_tv.setText(data.getExtras().get("schoolName").toString());
				break;
			}
		}
	}

    /**
     * 动态添加图片GridView
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;//-----初始化shape

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Calls the outer adapter field, which holds the only GridAdapter created, so this
         * refreshes this same grid.
         */
        public void update() {
            adapter.notifyDataSetChanged();
        }
        
        public int getCount() {
            return (Bimp.imgUrl.size());
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, and convertView is not reused.
            convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
            // Loads the thumbnail for this position from its URL in Bimp.imgUrl.
            Netroid.displayImage(Bimp.imgUrl.get(position), holder.image);
            return convertView;
        }
        class ViewHolder {
            ImageView image;
        }
    }

    /**
     * 选择照片上传（拍照和相册中选择）
     */
    public class PopupWindows extends PopupWindow {
        /**
         * The popup fills the screen and shows its sheet at the bottom. It is focusable, and
         * touches outside it dismiss it.
         */
        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置是否充满父界面
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 必须设置窗体的高，在窗口外部点击才会将窗口关闭
            // A background drawable is set so that touches outside the popup can dismiss it.
            setBackgroundDrawable(new BitmapDrawable());// 窗体背景
            setFocusable(true);// 获取焦点
            setOutsideTouchable(true);//触摸之后消失
            setContentView(view);// 引入窗口配置文件
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);// 显示窗体
            update();
            TextView photograph = (TextView) view.findViewById(R.id.photograph);// 拍照获取
            TextView albums = (TextView) view.findViewById(R.id.albums);// 相册获取
            LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);// 取消操作

            photograph.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    // Each shot gets a fresh millisecond-based name, for example
                    // "1700000000000.jpg", so an earlier shot is not overwritten. onActivityResult
                    // rebuilds the same path, so the name must not change while the camera is
                    // open.
                    photoSaveName = String.valueOf(System.currentTimeMillis())+ ".jpg";
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = Uri.fromFile(new File(photoSavePath,photoSaveName));
                    openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                    // With EXTRA_OUTPUT set, the camera saves the full image to this file rather
                    // than returning it in the result intent.
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, PHOTOTAKE);// 用户点击了从照相机获取
                }
            });
            albums.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 相册选图，路径加入Bimp.addPath，回到本页时上传
                    new ImageSelectMethod(EditProjectActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                        public void selectPic(String path) {
                            Bimp.addPath.add(path);
                        }
                    });
                    dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

}
