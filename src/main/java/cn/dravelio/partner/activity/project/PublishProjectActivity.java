/*
 * Collects a new project's title, team or personal type, school, field, requirement text,
 * introduction and up to three images, then posts them to the server. On commit, if Bimp.drr holds
 * image paths, the files are uploaded first. mHandler's case 64 then receives the comma-separated
 * picture ids, stores them in Bimp.imgIds and only then calls requestProject; with no images,
 * requestProject runs at once with an empty picIds. Paths reach Bimp.drr from the camera result or
 * the album selector, and GridAdapter.loading decodes them into Bimp.bmp on a worker thread for
 * the grid to show. The Bimp collections are static, so the exit dialog clears them and resets
 * Bimp.max before finishing.
 */
package cn.dravelio.partner.activity.project;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.model.project.ProjectMessage;
import cn.dravelio.partner.provider.ProjectListAnalytical;
import cn.dravelio.partner.ui.ContainsEmojiEditText;
import cn.dravelio.partner.ui.MyDialogProgress;
import cn.dravelio.partner.ui.SpinerPopWindow;
import cn.dravelio.partner.utils.Bimp;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ImageUtil;
import cn.dravelio.partner.utils.Util;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.JsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TextWatcher is implemented only to keep the character counter in request_sum current; initData
 * attaches it to the request field.
 */
public class PublishProjectActivity extends BaseActivity implements TextWatcher{
	/**
	 * 标题栏控件
	 */
	private RelativeLayout publish_project_title, back, commit;
	/**
	 * 初始化控件
	 */
	private ContainsEmojiEditText project_title_edittext;
	// 团队，个人
	// 按钮
	private RelativeLayout team_rl, personal_rl;
	// 文字
	private TextView team, personal;
	// 图标
	private ImageView team_icon, personal_icon;

	// 学校选择
	private TextView project_publish_school_tv;

	// 领域选择
	private RelativeLayout project_publish_profession_layout;
	private TextView project_publish_profession_tv;

	// 添加图片
	private RelativeLayout add_pic_rl;

	/**
	 * 我的需求
	 */
	private RelativeLayout request_rl;
	private ContainsEmojiEditText request;
	private TextView request_sum;

	/**
	 * 项目介绍
	 */
	private RelativeLayout heighLayout;
	private ContainsEmojiEditText introduction;

	/**
	 * 项目请求对象
	 */
	ProjectMessage projectMessage = new ProjectMessage();
	/**
	 * Holds the comma-separated ids returned by the image upload. It stays empty when no image is
	 * chosen, and requestProject sends it as the picIds parameter.
	 */
	String picIds = "";
	/**
	 * Sent as the "type" parameter: 1 after the team option is tapped and 0 after the personal
	 * one. It starts at 1.
	 */
	int sign_type = 1;

	/**
	 * 下拉框模块
	 * 
	 */
	String[] names1;
	/**
	 * Filled by connectWeb's success callback with each profession name, in the order the server
	 * returns them; setProfessionName reads it by position.
	 */
	private List<String> nameList1 = new ArrayList<String>();
	private SpinerPopWindow mSpinerPopWindow1;

	private GridView noScrollgridview;
	private GridAdapter adapter;
	private AlertDialog exitDialog = null;

	/**
	 * Holds the school stored for the user, or the placeholder text when none is stored. The back
	 * checks treat the school field as untouched while it still shows this value.
	 */
	String schoolName = null;
	int sum = 0;

	/**
	 * Receives network results on the main thread. Its what values match the request codes given
	 * to NetdroidConnect (29) and XutilsConnect (64).
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 发布新项目
			 */
			case 29:
				// Parsing of the publish response, and anything that follows it, is left to
				// ProjectListAnalytical.
				ProjectListAnalytical analytical = new ProjectListAnalytical(PublishProjectActivity.this);
				analytical.publishProjectAnalytical(msg.obj.toString());
				break;

			/*
			 * 上传图片错误
			 */
			case 45:
				Toast.makeText(PublishProjectActivity.this, "上传图片失败", 1000).show();
				break;

			// 图片上传成功，解析图片IDS
			case 64:
				Log.i("图片上传成功", msg.obj.toString() + "图片ID");
				picIds = msg.obj.toString();
				// Splitting turns a reply such as "12,34" into two entries in Bimp.imgIds, while
				// the unsplit string is what requestProject sends.
				String[] string = picIds.split(",");
				for (int i = 0; i < string.length; i++) {
					Bimp.imgIds.add(string[i]);
				}
				// Publishing waits until this point so the project carries the ids of the images
				// that were just uploaded.
				requestProject(picIds);

				break;
			}
			super.handleMessage(msg);
		}
	};
	String id;
	String userId;

	/**
	 * 设置广播监听图片的上传状态
	 */
	int img_sign = 1;
	/**
	 * Registered in onStart and unregistered in onDestroy. It only shows a toast for the
	 * "successUpLoad" action.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("successUpLoad")) {
				Toast.makeText(PublishProjectActivity.this, "上传成功", 1000).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_project_page);
		// Keeps the keyboard closed when the screen opens, even though the first view is a text
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setTitleBar(this, R.id.publish_project_title, false, true, R.drawable.back_bg, "发布项目",false,"", false, R.drawable.search_bg, true, "提交");
		// initViews must run before initData, because initData attaches listeners to the views it
		// looks up. initData also sets userId, which the URL on the next line needs.
		initViews();
		initData();

		connectWeb(Config.PROJECTLIST + "?userId=" + userId);

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 判断是保存照片路径是否已经存在
		File vFile = new File(Environment.getExternalStorageDirectory(), "partnerImage/cache");
		// mkdirs also creates any missing parent folder. Camera captures and the copies re-encoded
		// by loading are written to this folder.
		if (!vFile.exists()) {
			vFile.mkdirs();
		}
		// The path ends in a slash because loading and onActivityResult append a bare file name to
		// it.
		photoSavePath = Environment.getExternalStorageDirectory() + "/partnerImage/cache/";
		// Replaced with a fresh timestamped .jpg name each time the camera is opened from
		// PopupWindows.
		photoSaveName = System.currentTimeMillis() + ".png";

		// The spinner is bound to nameList1 before the network reply has filled it. A picked
		// position is turned into the field text by setProfessionName.
		mSpinerPopWindow1 = new SpinerPopWindow(this);
		mSpinerPopWindow1.init(0);
		mSpinerPopWindow1.refreshData(nameList1, 0);
		mSpinerPopWindow1.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

			@Override
			public void onItemClick(int pos) {
				setProfessionName(pos);

			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		publish_project_title = (RelativeLayout) findViewById(R.id.publish_project_title);
		// The back and commit buttons are looked up inside the title bar; title_left_rl and
		// title_right_rl are the ids onClick tests.
		back = (RelativeLayout) publish_project_title.findViewById(R.id.title_left_rl);
		commit = (RelativeLayout) publish_project_title.findViewById(R.id.title_right_rl);

		project_title_edittext = (ContainsEmojiEditText) findViewById(R.id.project_title_edittext);

		// 团队个人按钮
		team_rl = (RelativeLayout) findViewById(R.id.team_rl);
		personal_rl = (RelativeLayout) findViewById(R.id.personal_rl);

		// 团队个人文字
		team = (TextView) findViewById(R.id.team);
		personal = (TextView) findViewById(R.id.person);

		// 团队个人图标
		team_icon = (ImageView) findViewById(R.id.team_icon);
		personal_icon = (ImageView) findViewById(R.id.personal_icon);

		// 学校
		project_publish_school_tv = (TextView) findViewById(R.id.project_publish_school_tv);
		// 领域
		project_publish_profession_layout = (RelativeLayout) findViewById(R.id.project_publish_profession_layout);
		project_publish_profession_tv = (TextView) findViewById(R.id.project_publish_profession_tv);

		// 添加图片
		add_pic_rl = (RelativeLayout) findViewById(R.id.add_pic_rl);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		// A transparent selector removes the press highlight from grid cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// update starts the background decode, so any paths already in Bimp.drr beyond Bimp.max
		// are decoded and shown in the grid.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(PublishProjectActivity.this, ImageBrownActivity.class);
				// 看大图：选中图片的本地路径，从点的那张开始
				intent.putExtra("url", Bimp.drr.toArray(new String[0]));
				intent.putExtra("start", arg2);
				startActivity(intent);
			}
		});

		/**
		 * 项目介绍
		 */
		heighLayout = (RelativeLayout) findViewById(R.id.heigh_rl);

		// 我的需求
		request_rl = (RelativeLayout) findViewById(R.id.request_rl);
		request = (ContainsEmojiEditText) findViewById(R.id.request);
		request_sum = (TextView) findViewById(R.id.request_sum);

		// 项目介绍
		introduction = (ContainsEmojiEditText) findViewById(R.id.introduction);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		userId = Config.getUserId();
		UserDAO ud = new UserDAO(this);
		// getSchoolName is called up to four times. The stored value is used only when it is
		// non-null, not the text "null" and not empty.
		if (ud.getSchoolName(userId) != null && !ud.getSchoolName(userId).equals("null")
				&& !ud.getSchoolName(userId).equals("")) {
			schoolName = ud.getSchoolName(userId);
		} else {
			schoolName = "请选择学校";
		}
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
		team_rl.setOnClickListener(this);
		personal_rl.setOnClickListener(this);

		project_publish_school_tv.setText(schoolName);
		project_publish_school_tv.setOnClickListener(this);

		// 设置项目领域
		project_publish_profession_layout.setOnClickListener(this);

		// 添加图片
		add_pic_rl.setOnClickListener(this);

		request.addTextChangedListener(this);

	}

	/**
	 * 提交项目请求,需要加上picId
	 */
	public void requestProject(String ids) {
		// The reply comes back to mHandler with what 29, where it is parsed.
		NetdroidConnect connect = new NetdroidConnect(PublishProjectActivity.this, Config.PUBLISHPROJECT, mHandler);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// Values are taken as displayed, so school and profession are sent as the visible texts of
		// their TextViews.
		params.put("title", project_title_edittext.getText().toString());
		params.put("type", sign_type + "");
		params.put("picIds", ids);
		params.put("schoolName", project_publish_school_tv.getText().toString());
		params.put("content", request.getText().toString());
		params.put("introduction", introduction.getText().toString());
		params.put("profession", project_publish_profession_tv.getText().toString());
		// The token is added to every publish request together with userId.
		params.put("token", CommonMethod.getToken(this));

		connect.requestPostHttpUtil(29, params);
	}

	@Override
	public void onClick(View v) {

		// For back in the title bar, the screen closes at once only when nothing was entered; the
		// school counts as untouched if it shows the placeholder or the stored school. Otherwise
		// the user confirms through exitDialog. onKeyDown repeats the same test, so both must
		// change together.
		if (v.getId() == R.id.title_left_rl) {
			if (project_title_edittext.getText().toString().equals("") && (project_publish_school_tv.getText().equals("请选择学校")
					|| project_publish_school_tv.getText().equals(schoolName))
					&& project_publish_profession_tv.getText().equals("请选择领域")
					&& request.getText().toString().equals("")) {
				Util.hide(v.getContext());
				finish();
			} else {
				Util.hide(v.getContext());
				exitDialog();
			}
		}

		// Each text field must be non-blank and not the literal "null", and school and profession
		// must have left their placeholders. For example, a title of "  " fails the trim check and
		// shows the toast.
		if (v.getId() == R.id.title_right_rl) {
			// 先上传图片，然后才上传项目
			if (project_title_edittext.getText() != null
					&& !project_title_edittext.getText().toString().trim().equals("")
					&& !project_title_edittext.getText().toString().trim().equals("null")
					&& !project_publish_school_tv.getText().equals("请选择学校")
					&& !project_publish_profession_tv.getText().equals("请选择领域")
					&& !request.getText().toString().trim().equals("") && !request.getText().toString().equals("null")
					&& !introduction.getText().toString().trim().equals("")
					&& !introduction.getText().toString().equals("null")) {
				// With images, the upload runs first and requestProject is called later from
				// mHandler case 64. Without images, picIds is still empty here.
				if (Bimp.drr.size() > 0) {
					XutilsConnect xutilsConnect = new XutilsConnect(this);
					// One File is built per stored path, in Bimp.drr order.
					File[] file = new File[Bimp.drr.size()];
					for (int i = 0; i < Bimp.drr.size(); i++) {
						file[i] = new File(Bimp.drr.get(i));
						Log.i("文件大小", file[i].getPath() + file[i].getName());
						Log.i("上传文件执行次数", i + "+" + "图片路径：" + Bimp.drr.get(i));
					}
					Log.i("Bimp.drr.size", Bimp.drr.size() + "");
					Log.i("Bimp.bmp.size", Bimp.bmp.size() + "");
					Log.i("max", Bimp.max + "");

					// The upload reply is delivered to mHandler with what 64.
					xutilsConnect.requestAttachAddsUtil(file, Config.ADDPIC, 64, mHandler);
				} else {
					requestProject(picIds);
				}
			} else {
				Toast.makeText(v.getContext(), "请填写完整信息后再发布！", 1).show();
			}
		}

		/**
		 * 高亮显示选中的项目团队
		 */
		if (v.getId() == R.id.team_rl) {
			// Only the value of sign_type is sent; the icon and text colours just mirror the
			// choice on screen.
			sign_type = 1;
			team_icon.setImageResource(R.drawable.selected);
			personal_icon.setImageResource(R.drawable.no_selected);
			team.setTextColor(Color.rgb(240, 116, 54));
			personal.setTextColor(Color.rgb(102, 102, 102));
		}

		/**
		 * 高亮显示选中的个人
		 */
		if (v.getId() == R.id.personal_rl) {
			sign_type = 0;
			team_icon.setImageResource(R.drawable.no_selected);
			personal_icon.setImageResource(R.drawable.selected);
			team.setTextColor(Color.rgb(102, 102, 102));
			personal.setTextColor(Color.rgb(240, 116, 54));
		}

		/**
		 * 设置项目学校名称
		 */
		if (v.getId() == R.id.project_publish_school_tv) {
			Intent intent = new Intent(this, SchoolChoiceActivity.class);
			// The result is handled in the SCHOOL_COMPLETE case of onActivityResult, which reads
			// the "schoolName" extra.
			startActivityForResult(intent, SCHOOL_COMPLETE);
		}

		/**
		 * 设置项目领域
		 */
		if (v.getId() == R.id.project_publish_profession_layout) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden first so it does not cover the drop-down.
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			showSpinWindow(mSpinerPopWindow1, project_publish_profession_tv);
		}

		if (v.getId() == R.id.add_pic_rl) {
			Util.hide(v.getContext());
			// Both counts are checked because Bimp.bmp can lag behind Bimp.drr while loading is
			// still decoding. Once either reaches three, the picker is not opened.
			if (Bimp.drr.size() < 3 && Bimp.bmp.size() < 3) {
				new PopupWindows(this, noScrollgridview);
			} else {
				Toast.makeText(v.getContext(), "最多上传3张图片", 1000).show();

			}

		}
	}

	/**
	 * 获取项目领域列表
	 * 
	 * @param url
	 *            {@type String}
	 */
	private void connectWeb(String url) {
		// onPreExecute opens the progress dialog, and both onSuccess and onError close it.
		JsonObjectRequest jrequest = new JsonObjectRequest(url, null, new Listener<JSONObject>() {
			MyDialogProgress mpd;

			@Override
			public void onPreExecute() {
				mpd = MyDialogProgress.showCustomProgrssDialog("正在加载", PublishProjectActivity.this);
			}

			@Override
			public void onSuccess(JSONObject response) {
				mpd.hideCustomProgressDialog();
				System.out.println(response.toString());
				try {
					// The reply must hold a "professions" array of objects that each have a
					// "name". A missing key raises JSONException, which is caught: names read
					// before it stay in nameList1.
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
				mpd.hideCustomProgressDialog();
				Toast.makeText(PublishProjectActivity.this, "当前网络不可用", 2000).show();
			}
		});
		Netroid.project_appList(url, jrequest);
	}

	/**
	 * 显示领域选择,设置PopupWindow宽度,并显示在指定控件下方
	 * 
	 * @param s
	 *            PopupWindow的层
	 * @param t
	 *            控件的view
	 */
	private void showSpinWindow(SpinerPopWindow s, TextView t) {
		// The window is as wide as the whole profession row, not just the text view it drops
		// below, and sits 24 pixels lower.
		s.setWidth(project_publish_profession_layout.getWidth());
		s.showAsDropDown(t, 0, 24);
	}

	/**
	 * 项目领域设置对应的value值
	 * 
	 * @param pos
	 */
	private void setProfessionName(int pos) {
		if (pos >= 0 && pos <= nameList1.size()) {
			// pos comes from the spinner's item listener. The chosen name becomes the text later
			// sent as profession.
			String value = nameList1.get(pos);
			project_publish_profession_tv.setText(value);
		}
	}

	/**
	 * Shows one cell per decoded bitmap in Bimp.bmp, not per path in Bimp.drr, so a cell appears
	 * only after loading has finished that image.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			return (Bimp.bmp.size());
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

		/**
		 * Cells are recycled through the ViewHolder tag, and a layout is inflated only when
		 * convertView is null. Each cell's image is always reset from Bimp.bmp at its position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setImageBitmap(Bimp.bmp.get(position));

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * The adapter is constructed on the main thread in initViews, so this handler belongs to
		 * that thread. This lets the worker thread in loading refresh the grid safely from the UI
		 * thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// adapter is the activity's field, which is the same instance as this adapter.
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Decodes Bimp.drr from index Bimp.max onward, adding each bitmap to Bimp.bmp and saving a
		 * copy. For example, with 3 paths and max 1, indexes 1 and 2 are decoded and then a final
		 * refresh is sent. max also advances past a path whose decode or save fails.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Locking on Bimp.class means that when two loading threads overlap, such as
					// one from initViews and one from onRestart, the second waits, then sees max
					// equal to the size and only sends a refresh.
					synchronized (Bimp.class) {
					while (true) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// For "/a/b/123.jpg", newStr is "123", so the copy is written as
								// photoSavePath + "123.JPEG".
								String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								ImageUtil.saveBitmap(bm, photoSavePath + newStr + ".JPEG");
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								// A message after each image lets cells appear one by one rather
								// than after the whole batch.
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								Bimp.max += 1;
							}
						}
					}
					}
				}
			}).start();
		}
	}

	private LayoutInflater layoutInflater;
	private TextView albums;
	private TextView photograph;
	private LinearLayout cancel;

	private String photoSavePath;
	private String photoSaveName;
	private String path;
	/**
	 * PHOTOTAKE, IMAGE_COMPLETE and SCHOOL_COMPLETE are the request codes this class starts and
	 * matches in onActivityResult.
	 */
	public static final int PHOTOZOOM = 0; // 相冊
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2; // 結果
	public static final int CROPREQCODE = 3;
	public final static int SCHOOL_COMPLETE = 4;

	/**
	 * A full-screen sheet that appears at the bottom of parent as soon as it is constructed,
	 * offering camera, album or cancel.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set together with focus and outside touch, so that tapping
			// outside the sheet or pressing back dismisses it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			TextView photograph = (TextView) view.findViewById(R.id.photograph);
			TextView albums = (TextView) view.findViewById(R.id.albums);
			LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
			photograph.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					// The limit is checked again here, since images may have been added after the
					// sheet opened.
					if (Bimp.drr.size() < 3 && Bimp.bmp.size() < 3) {
						// A new name for each capture keeps a photo from overwriting the previous
						// one; onActivityResult rebuilds the path from this field.
						photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";

						// 调用系统相机
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
						openCameraIntent.putExtra("orientation", 0);
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

						// 开启一个带有返回值的Activity，请求码可自定义
						startActivityForResult(openCameraIntent, PHOTOTAKE);
					} // 最多上传3张图片
					else {
						Toast.makeText(PublishProjectActivity.this, "最多上传3张图片", 1000).show();
					}
				}
			});
			albums.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Started without a result code. On return, onRestart calls adapter.update to
					// pick up any new paths.
					// 相册选图，路径加入Bimp.drr
					new ImageSelectMethod(PublishProjectActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
						public void selectPic(String path) {
							Bimp.drr.add(path);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照得到圖片
			case PHOTOTAKE:
				// The path is rebuilt from the name chosen when the camera opened. A capture
				// beyond three is not added, but it still goes to ClipActivity.
				path = photoSavePath + photoSaveName;
				if (Bimp.drr.size() < 3) {
					// The new path is decoded into the grid by adapter.update in onRestart, when
					// this screen is restarted.
					Bimp.drr.add(path);
				}
				Uri uri = Uri.fromFile(new File(path));

				Intent intent2 = new Intent(this, ClipActivity.class);

				Log.i("path", path + "");
				intent2.putExtra("path", path);
				this.startActivityForResult(intent2, IMAGE_COMPLETE);
				break;
			// 图片处理完成
			case IMAGE_COMPLETE:
				// This result is only logged; the grid keeps the uncropped path added under
				// PHOTOTAKE.
				String temppath = data.getStringExtra("path");

				// 图片路径
				Log.i("图片路径", temppath);
				break;
			case SCHOOL_COMPLETE:
				// This local shadows the field, so the schoolName field keeps the stored value
				// that the back checks compare with.
				String schoolName = data.getStringExtra("schoolName");
				project_publish_school_tv.setText(schoolName);

				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds the confirmation dialog each time it is needed. Cancel only closes it. Exit also
	 * clears the static Bimp state, so the next visit starts with no images, ids or decode
	 * position.
	 */
	private void exitDialog() {
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.show();
		// The custom layout is set on the window after show, and its buttons are then looked up in
		// that window.
		exitDialog.getWindow().setContentView(R.layout.exit_dialog);
		exitDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.cancel) {
					exitDialog.dismiss();
				}
			}
		});

		exitDialog.getWindow().findViewById(R.id.exit).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.exit) {
					exitDialog.dismiss();
				}
				Bimp.imgIds.clear();
				Bimp.drr.clear();
				Bimp.bmp.clear();
				// Resetting max to 0 matches the emptied drr, so a later loading starts again from
				// the first path.
				Bimp.max = 0;
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press of a held key. Returning true stops
		// the default back handling, which would finish the screen without this check.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (project_title_edittext.getText().toString().equals("") && (project_publish_school_tv.getText().equals("请选择学校")
					|| project_publish_school_tv.getText().equals(schoolName))
					&& project_publish_profession_tv.getText().equals("请选择领域")
					&& request.getText().toString().equals("")) {
				Util.hide(this);
				finish();
			} else {
				Util.hide(this);
				exitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart.
		unregisterReceiver(dynamicReceiver);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The count is the current length shown against 300; for example, 42 characters gives
		// "42/300".
		request_sum.setText(s.length() + "/300");
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		// Runs before super.onRestart. It picks up paths added by the album selector or the camera
		// while this screen was stopped.
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 动态注册广播接收器
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("successUpLoad");
		// The receiver is registered on every start, with "successUpLoad" as its only action.
		registerReceiver(dynamicReceiver, dynamic_filter);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
}
