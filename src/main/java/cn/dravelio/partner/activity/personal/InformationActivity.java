/*
 * Edits the signed-in user's profile and sends it to the server. onCreate requests the school list
 * (reply code 17) and the stored profile (37), and the Handler fills the form from each parsed
 * reply. Grade, skill, status and field pickers run through startActivityForResult and write their
 * answers into the shared String fields. The avatar path goes camera or album, then ClipActivity,
 * then an attachment upload (15), then the picture binding (16). Save rebuilds the shared
 * request_list in saveAll and posts it to USERADD; reply 21 closes the screen and writes the same
 * values into the local UserDAO.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.MainActivity;
import cn.dravelio.partner.adapter.ArrayAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.connectweb.Netroid;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.provider.UserAnalytical;
import cn.dravelio.partner.ui.ContainsEmojiEditText;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;
import cn.dravelio.partner.utils.Util;

import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends BaseActivity implements android.view.View.OnClickListener {
    /***** 个人资料布局 *******/
    private AsyncImageView head_icon;
    private EditText hobbyET, descriptionET;
    private ImageView manIV; //选择性别：男
    private ImageView womenIV; //选择性别：女
    private TextView gradeTV; //年级
    private TextView abilityTV; //我的技能
    private TextView situationTV; //工作状态
    private TextView professionTV; //从事领域
    private TextView manTV, womanTV; //性别：男，女
    private ContainsEmojiEditText nameET, majorET;//姓名，专业
    private RelativeLayout headRL, gradeRL, abilityRL, situationRL, fieldRL, experienceRL, titleRL,
            backRL, menuRL, manRL, womanRL;//头像，年级，我的技能，工作状态，从事领域，工作和实习经验，标题栏，左按钮，右按钮, 性别男，性别女
    private AutoCompleteTextView schoolACTV;// 学校

    private String photoSaveName; //头像名称
    private String sex = "0"; //0:男  1:女
    private String name, school, grade, major, situation, profession, hobby, description, headUrl,
            userId, id, path, photoSavePath, ability;//姓名，学校，年级，专业，状态，领域，爱好，描述，头像地址，用户ID，头像附件ID，图片路径，头像保存目录，技能

    private PopupWindow popWindow; //弹出框
    private LinearLayout cancel; //取消按钮
    private TextView photograph, albums; //拍照，相册
    private LayoutInflater layoutInflater;
    /**
     * Positional profile values from the server reply (37) or the local database (45);
     * setUserMessage reads them by index.
     */
    ArrayList<String> messageList;
    UserDAO userDAO;
    UserAnalytical analytical = new UserAnalytical(this);
    /**
     * Parameter list shared by every request this screen sends. onCreate appends to it without
     * clearing, while case 15 and saveAll clear it first, so its contents are whatever the latest
     * builder left.
     */
    ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
    /**
     * Holds only the most recent exit dialog; each exitDialog() call replaces it, and onDestroy
     * dismisses it.
     */
    private AlertDialog exitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        Log.i("个人资料userId=", userId);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Creates the cache folder that the camera writes into. photoSavePath points to the same
        // folder with a trailing slash, so photoSavePath + photoSaveName is a valid file path.
        File file = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto/cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        photoSavePath = Environment.getExternalStorageDirectory()
                + "/ClipHeadPhoto/cache/";
        photoSaveName = "head_icon.png";
        // initViews creates userDAO and binds every view, so it runs before any request is sent
        // whose reply handler touches them.
        initViews();
        setTitleBar(this, R.id.personal_info_title, false, true, R.drawable.back_bg, "个人资料", false, "", false, R.drawable.search_bg, true, "保存");
        XutilsConnect connect = new XutilsConnect(this);
        // The list is still empty when the school-list request is made; userId is added afterwards
        // for the login-info request, which replies with code 37.
        connect.requestHttpUtil(request_list, Config.SCHOOLLIST, 17, mHandler);  //学校列表
        request_list.add(new BasicNameValuePair("userId", userId));
        connect.requestHttpUtil(request_list, Config.LOGINMSG, 37, mHandler);  //获取登录后的用户信息
    }

    /**
     * The Handler is created on the UI thread during construction, so replies are handled there.
     * msg.what matches the code passed to requestHttpUtil or requestAttachHttpUtil, and msg.obj
     * holds the reply text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // An avatar upload reply yields an attachment id. The shared list is cleared so
                // that profile fields from an earlier save are not sent, then refilled with
                // userId, picId and a fresh token to bind the picture (reply 16).
                case 15://个人头像附件ID
                    id = analytical.userHeadAnalytical(msg.obj.toString());
                    request_list.clear();
                    request_list.add(new BasicNameValuePair("userId", userId));
                    request_list.add(new BasicNameValuePair("picId", id));
                    request_list.add(new BasicNameValuePair("token", CommonMethod.getToken(InformationActivity.this)));
                    XutilsConnect connect = new XutilsConnect(InformationActivity.this);
                    connect.requestHttpUtil(request_list, Config.PICADD, 16, mHandler);
                    break;
                case 16: //个人头像
                    // A non-null result is a relative URL. It is stored as-is in the local
                    // userinfo row and only prefixed with Config.preUrl for display. A null result
                    // shows the out-of-date tips dialog instead.
                    String headUrl = analytical.bindingHeadAnalytical(msg.obj.toString());
                    if (headUrl != null) {
                        userDAO.updateInfo("userinfo", "headUrl", headUrl, userId);
                        headUrl = Config.preUrl + headUrl;
                        Netroid.displayCircleImage(headUrl, head_icon);
                    } else {
                        ShowWindows sw = new ShowWindows(InformationActivity.this);
                        sw.showOutOfDateTips(new AlertDialog.Builder(InformationActivity.this).create());
                    }
                    break;
                case 17://学校列表
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // The reply's "schoolList" value is parsed into the suggestion array.
                        // setThreshold(2) makes suggestions appear only once two characters are
                        // typed.
                        String[] schoolArray = analytical.schoolChoiceAnalytical(json.getString("schoolList"));
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(InformationActivity.this, android.R.layout.simple_dropdown_item_1line, schoolArray);
                        schoolACTV.setAdapter(adapter);
                        schoolACTV.setThreshold(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    Log.i("JSON", msg.obj.toString());
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // The save counts as successful whenever the reply has no "fail" key. The
                        // local row is then updated with the values that saveAll last captured, in
                        // the order name, school, grade, major, profession, hobby, description,
                        // sex, situation; ability is not part of it.
                        if (!json.has("fail")) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            String[] info = new String[]{name, school, grade, major, profession, hobby, description, sex, situation};
                            userDAO.updatePersonal(userId, info);
                        } else {
                            ShowWindows sw = new ShowWindows(InformationActivity.this);
                            sw.showOutOfDateTips(new AlertDialog.Builder(InformationActivity.this).create());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 37 fills the form from the server reply, and code 45 fills it from the
                // local database; both feed the same positional list into setUserMessage.
                case 37:
                    messageList = analytical.userInfoAnalytical(msg.obj.toString());
                    setUserMessage(messageList);
                    break;
                case 45:
                    messageList = userDAO.getUserMessage(userId);
                    setUserMessage(messageList);
                    break;
            }
        }
    };

    /**
     * Maps the positional list onto the form: 0 avatar, 1 name, 2 sex, 4 major, 5 grade, 6 skill,
     * 7 status, 8 school, 9 field, 10 hobby, 11 description; index 3 is never read. Entries 1 to
     * 11 are read directly by index. For picker-backed values, a null entry shows the grey
     * placeholder and sets the field to "". For example, a null at 5 shows "你的年级" and leaves grade
     * = "", which saveAll then sends.
     */
    private void setUserMessage(ArrayList<String> messageList) {
        if (messageList.size() > 0) {//获取头像
            if (messageList.get(0) != null) {
                String imageurl = Config.preUrl + messageList.get(0);
                Netroid.displayImage(imageurl, head_icon);
            } else {
                head_icon.setBackgroundResource(R.drawable.empty_head);
            }
        }
        nameET.setText(messageList.get(1) == null ? "" : messageList.get(1));
        // "0" selects male and "1" selects female. A null entry defaults to male. Any other value
        // leaves sex and both indicators as they were.
        if (messageList.get(2) != null) {
            if (messageList.get(2).equals("0")) {
                sex = "0";
                manTV.setTextColor(Color.rgb(240, 116, 54));
                womanTV.setTextColor(Color.rgb(102, 102, 102));
                manIV.setBackgroundResource(R.drawable.check_foucs);
                womenIV.setBackgroundResource(R.drawable.check_unfoucs);
            } else if (messageList.get(2).equals("1")) {
                sex = "1";
                manTV.setTextColor(Color.rgb(102, 102, 102));
                womanTV.setTextColor(Color.rgb(240, 116, 54));
                manIV.setBackgroundResource(R.drawable.check_unfoucs);
                womenIV.setBackgroundResource(R.drawable.check_foucs);
            }
        } else {
            sex = "0";
            manTV.setTextColor(Color.rgb(240, 116, 54));
            womanTV.setTextColor(Color.rgb(102, 102, 102));
            manIV.setBackgroundResource(R.drawable.check_foucs);
            womenIV.setBackgroundResource(R.drawable.check_unfoucs);
        }
        majorET.setText(messageList.get(4) == null ? "" : messageList.get(4));
        if (messageList.get(5) != null) {
            gradeTV.setText(messageList.get(5));
            gradeTV.setTextColor(Color.rgb(0, 0, 0));
            grade = messageList.get(5);
        } else {
            gradeTV.setText("你的年级");
            gradeTV.setTextColor(Color.rgb(102, 102, 102));
            grade = "";
        }
        if (messageList.get(6) != null) {
            abilityTV.setText(messageList.get(6));
            abilityTV.setTextColor(Color.rgb(0, 0, 0));
            ability = messageList.get(6);
        } else {
            abilityTV.setText("你的技能");
            abilityTV.setTextColor(Color.rgb(102, 102, 102));
            ability = "";
        }
        if (messageList.get(7) != null) {
            situationTV.setText(messageList.get(7));
            situationTV.setTextColor(Color.rgb(0, 0, 0));
            situation = messageList.get(7);
        } else {
            situationTV.setText("你的状态");
            situationTV.setTextColor(Color.rgb(102, 102, 102));
            situation = "";
        }
        // A null school only empties the box and leaves the school field unchanged; saveAll reads
        // the box text rather than this field.
        if (messageList.get(8) != null) {
            schoolACTV.setText(messageList.get(8));
            school = messageList.get(8);
        } else {
            schoolACTV.setText("");
        }
        if (messageList.get(9) != null) {
            professionTV.setText(messageList.get(9));
            professionTV.setTextColor(Color.rgb(0, 0, 0));
            profession = messageList.get(9);
        } else {
            professionTV.setText("你的领域");
            professionTV.setTextColor(Color.rgb(102, 102, 102));
            profession = "";
        }
        hobbyET.setText(messageList.get(10) == null ? "" : messageList.get(10));
        descriptionET.setText(messageList.get(11) == null ? "" : messageList.get(11));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is intercepted: the keyboard is hidden and the
        // confirm dialog is shown. Returning true stops the default handling from closing the
        // activity. Repeated events go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Util.hide(InformationActivity.this);
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the leave-without-saving prompt. The custom layout is set after show() so that it
     * replaces the content the dialog installs when it is shown; the two buttons are then looked
     * up inside that layout.
     */
    private void exitDialog() {
        exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.show();
        exitDialog.getWindow().setContentView(R.layout.exit_dialog);
        exitDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.cancel)
                    exitDialog.dismiss();
            }
        });
        // Leaving returns RESULT_OK with an Intent naming MainActivity and finishes without
        // saving. Edits made on this screen are not sent.
        exitDialog.getWindow().findViewById(R.id.exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (v.getId() == R.id.exit) {
                    intent = new Intent(InformationActivity.this, MainActivity.class);
                }
                InformationActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The latest dialog may still be showing when the activity finishes from the exit button,
        // so it is dismissed here.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    /**
     * Binds every view and registers this activity as the click listener for the tappable rows and
     * the title buttons, which onClick dispatches by view id.
     */
    public void initViews() {
        userDAO = new UserDAO(this);
        headRL = (RelativeLayout) findViewById(R.id.personal_info_head);
        headRL.setOnClickListener(this);
        gradeRL = (RelativeLayout) findViewById(R.id.personal_info_grade);
        gradeRL.setOnClickListener(this);
        abilityRL = (RelativeLayout) findViewById(R.id.personal_info_ability);
        abilityRL.setOnClickListener(this);
        situationRL = (RelativeLayout) findViewById(R.id.personal_info_situation);
        situationRL.setOnClickListener(this);
        fieldRL = (RelativeLayout) findViewById(R.id.personal_info_profession);
        fieldRL.setOnClickListener(this);
        experienceRL = (RelativeLayout) findViewById(R.id.personal_info_experience);
        experienceRL.setOnClickListener(this);
        manRL = (RelativeLayout) findViewById(R.id.sex_man_rl);
        manRL.setOnClickListener(this);
        womanRL = (RelativeLayout) findViewById(R.id.sex_woman_rl);
        womanRL.setOnClickListener(this);
        head_icon = (AsyncImageView) findViewById(R.id.personal_info_head_icon);
        nameET = (ContainsEmojiEditText) findViewById(R.id.personal_info_name_et);//姓名
        manIV = (ImageView) findViewById(R.id.sex_man_iv);//男
        womenIV = (ImageView) findViewById(R.id.sex_woman_iv);//女
        schoolACTV = (AutoCompleteTextView) findViewById(R.id.info_school_actv); //学校
        // Picking a suggestion copies its text into school; saveAll still re-reads the box, so
        // typed text that was never picked is sent too.
        schoolACTV.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                school = textView.getText().toString();
            }
        });
        gradeTV = (TextView) findViewById(R.id.info_grade_content);
        majorET = (ContainsEmojiEditText) findViewById(R.id.info_major_content);//专业
        professionTV = (TextView) findViewById(R.id.info_profession_content);
        hobbyET = (EditText) findViewById(R.id.info_hobby_content);//业余爱好
        descriptionET = (EditText) findViewById(R.id.info_description_content);//个人描述
        abilityTV = (TextView) findViewById(R.id.info_ability_content);//我的技能
        situationTV = (TextView) findViewById(R.id.info_situation_content);//我的状态
        manTV = (TextView) findViewById(R.id.sex_man_tv);
        womanTV = (TextView) findViewById(R.id.sex_woman_tv);

        titleRL = (RelativeLayout) findViewById(R.id.personal_info_title);
        backRL     = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
        backRL.setOnClickListener(this);
        menuRL	   = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
        menuRL.setOnClickListener(this);
    }

    /**
     * 按钮响应事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_rl:
                Util.hide(v.getContext());
                exitDialog();
                break;
            case R.id.title_right_rl:
                Util.hide(v.getContext());
                // The only field the form requires is the name, and whitespace alone counts as
                // empty. The value sent is the untrimmed text.
                if (nameET.getText().toString().trim().equals("")) {
                    Toast.makeText(v.getContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // saveAll has to run first because it rebuilds the shared request_list that
                    // this request sends; the reply arrives as code 21.
                    saveAll();
                    XutilsConnect connect = new XutilsConnect(this);
                    connect.requestHttpUtil(request_list, Config.USERADD, 21, mHandler);
                }
                break;
            case R.id.personal_info_head:
                showPopupWindow(headRL);
                break;
            case R.id.sex_man_rl:
                sex = "0";
                manTV.setTextColor(Color.rgb(240, 116, 54));
                womanTV.setTextColor(Color.rgb(102, 102, 102));
                manIV.setBackgroundResource(R.drawable.check_foucs);
                womenIV.setBackgroundResource(R.drawable.check_unfoucs);
                break;
            case R.id.sex_woman_rl:
                sex = "1";
                manTV.setTextColor(Color.rgb(102, 102, 102));
                womanTV.setTextColor(Color.rgb(240, 116, 54));
                manIV.setBackgroundResource(R.drawable.check_unfoucs);
                womenIV.setBackgroundResource(R.drawable.check_foucs);
                break;
            // Request codes 10 to 13 pair with the cases in onActivityResult that store grade,
            // skill, status and field.
            case R.id.personal_info_grade:
                Intent intent1 = new Intent(this, ChoiceGradeAcvivity.class);
                startActivityForResult(intent1, 10);
                break;
            case R.id.personal_info_ability:
                intent1 = new Intent(this, ChoiceAbilityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                // The skill picker receives userId and the current skill string, which is "" after
                // setUserMessage found none.
                bundle.putString("ability", ability);
                intent1.putExtras(bundle);
                startActivityForResult(intent1, 11);
                break;
            case R.id.personal_info_situation:
                intent1 = new Intent(this, ChoiceSituationActivity.class);
                startActivityForResult(intent1, 12);
                break;
            case R.id.personal_info_profession:
                intent1 = new Intent(this, ChoiceFieldActivity.class);
                startActivityForResult(intent1, 13);
                break;
            case R.id.personal_info_experience:
                intent1 = new Intent(this, ExperienceListActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("userId", userId);
                intent1.putExtras(bundle1);
                // The experience list is started without a request code, so nothing it returns is
                // handled here.
                startActivity(intent1);
                break;
        }
    }

    /**
     * Rebuilds request_list for the save request. Name, school, major, hobby and description are
     * read from their edit fields. Sex, grade, situation and profession come from fields set by the
     * clicks, the pickers and setUserMessage.
     */
    public void saveAll() {
        // Clearing drops picId and any other parameter left from an earlier request before the
        // profile is rebuilt.
        request_list.clear();
        request_list.add(new BasicNameValuePair("userId", userId));
        name = nameET.getText().toString();
        request_list.add(new BasicNameValuePair("name", name));
        request_list.add(new BasicNameValuePair("sex", sex));
        // An empty box leaves out the "school" parameter. Otherwise the sent value is the text
        // currently in the box.
        if (schoolACTV.getText().toString().equals("")) {
            school = "";
        } else {
            school = schoolACTV.getText().toString();
            request_list.add(new BasicNameValuePair("school", school));
        }
        request_list.add(new BasicNameValuePair("grade", grade));
        major = majorET.getText().toString();
        request_list.add(new BasicNameValuePair("major", major));
        request_list.add(new BasicNameValuePair("situation", situation));
        request_list.add(new BasicNameValuePair("profession", profession));
        hobby = hobbyET.getText().toString();
        request_list.add(new BasicNameValuePair("hobby", hobby));
        description = descriptionET.getText().toString();
        request_list.add(new BasicNameValuePair("description", description));
        // The token is read again on each save rather than kept from an earlier request.
        request_list.add(new BasicNameValuePair("token", CommonMethod.getToken(this)));
    }

    /**
     * 显示选择头像来源的popupwindow
     */
    private void showPopupWindow(View parent) {
        // The popup is inflated and wired only once and then reused. The display settings below
        // are reapplied on every show.
        if (null == popWindow) {
            View view = layoutInflater
                    .inflate(R.layout.pop_select_photo, null);
            popWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, true);
            initPop(view);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touch so that tapping outside the
        // popup dismisses it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化popwindow组件
     */
    public void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);//拍照
        albums = (TextView) view.findViewById(R.id.albums);//从相册选择
        cancel = (LinearLayout) view.findViewById(R.id.cancel);
        photograph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes straight into the fixed file photoSavePath/head_icon.png
                // through EXTRA_OUTPUT, so result 6 rebuilds that path instead of reading the
                // returned intent. photoSaveName is reset first so the URI always names this file.
                popWindow.dismiss();
                photoSaveName = "head_icon.png";
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imageUri = Uri.fromFile(new File(photoSavePath,
                        photoSaveName));
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, 6);
            }
        });
        albums.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // The image picker returns a content URI under request 5; onActivityResult turns
                // it into a file path before cropping.
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, 5);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled picker, camera or crop leaves every field and
        // view unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5: //从相册中选取图片
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.e("图像uri", uri.toString() + "");
                        // Util.getImageAbsolutePath converts the content URI into a file path,
                        // because ClipActivity is handed a "path" extra rather than a URI.
                        path = Util.getImageAbsolutePath(this, uri);
                        Intent intent1 = new Intent(this, ClipActivity.class);
                        intent1.putExtra("path", path);
                        startActivityForResult(intent1, 7);
                    }
                    break;
                case 6: //拍照
                    // The photo is read from the file the camera was told to write, rebuilt from
                    // the same two fields used in initPop.
                    path = photoSavePath + photoSaveName;
                    Uri uri = Uri.fromFile(new File(path));
                    Intent intent1 = new Intent(this, ClipActivity.class);
                    intent1.putExtra("path", path);
                    startActivityForResult(intent1, 7);
                    break;
                case 7: //裁减图像
                    String temppath = data.getStringExtra("path");
                    File file = new File(temppath);

                    // The size check uses whole kilobytes from integer division. A file of
                    // 2,098,175 bytes gives 2048 and is uploaded, while one of 2,098,176 bytes
                    // gives 2049 and is refused. An accepted file starts the 15 then 16
                    // upload-and-bind chain.
                    if (file.length() / 1024 > 2048) {
                        Toast.makeText(this, "您上传的图片过大，请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        XutilsConnect xutilsConnect = new XutilsConnect(this);
                        xutilsConnect.requestAttachHttpUtil(new File(temppath), Config.ATTACHMENTADD, 15, mHandler);
                    }
                    break;
                // The returned grade is stored and shown as-is, with no placeholder branch like
                // the other pickers.
                case 10:
                    grade = data.getStringExtra("grade");
                    gradeTV.setText(grade);
                    gradeTV.setTextColor(Color.rgb(0, 0, 0));
                    break;
                case 11:
                    ability = data.getStringExtra("ability");
                    // A null or empty answer restores the grey placeholder, but the field keeps
                    // that null or "", and saveAll sends it. Cases 12 and 13 follow the same rule.
                    if ((ability != null) && (!ability.equals(""))) {
                        abilityTV.setText(ability);
                        abilityTV.setTextColor(Color.rgb(0, 0, 0));
                    } else {
                        abilityTV.setText("你的技能");
                        abilityTV.setTextColor(Color.rgb(102, 102, 102));
                    }
                    break;
                case 12:
                    situation = data.getStringExtra("situation");
                    if ((situation != null) && (!situation.equals(""))) {
                        situationTV.setText(situation);
                        situationTV.setTextColor(Color.rgb(0, 0, 0));
                    } else {
                        situationTV.setText("你的状态");
                        situationTV.setTextColor(Color.rgb(102, 102, 102));
                    }
                    break;
                case 13:
                    profession = data.getStringExtra("profession");
                    if ((profession != null) && (!profession.equals(""))) {
                        professionTV.setText(profession);
                        professionTV.setTextColor(Color.rgb(0, 0, 0));
                    } else {
                        professionTV.setText("你的领域");
                        professionTV.setTextColor(Color.rgb(102, 102, 102));
                    }
                    break;
            }
        }
    }
}
