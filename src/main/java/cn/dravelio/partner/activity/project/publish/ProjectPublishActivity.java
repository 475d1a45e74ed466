/*
 * Collects the fields of a new project on one form and submits them to the server in one publish
 * request. Each text field is edited in its own screen started for a result, and onActivityResult
 * copies the returned value into a string field and updates the row. Field and stage come from two
 * bottom-sheet lists built from CommonHttp's local lists. The logo and up to three pictures are
 * uploaded as soon as they are picked, and only their attachment ids travel with publish. The
 * three picture slots are kept packed from the left by the upload callbacks and removePic.
 */
package cn.dravelio.partner.activity.project.publish;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageSelectMethod;
import cn.dravelio.partner.activity.login.regist.SelectSchoolActivity;
import cn.dravelio.partner.activity.partner.edit.adapter.EditListViewAdapter;
import cn.dravelio.partner.activity.project.edit.ProjectEditAimActivity;
import cn.dravelio.partner.activity.project.edit.ProjectEditCallTypeActivity;
import cn.dravelio.partner.activity.project.edit.ProjectEditIntroduceActivity;
import cn.dravelio.partner.activity.project.edit.ProjectEditMarketActivity;
import cn.dravelio.partner.activity.project.edit.ProjectEditNameActivity;
import cn.dravelio.partner.activity.project.edit.ProjectEditPaintActivity;
import cn.dravelio.partner.activity.project.edit.ProjectEditSayActivity;
import cn.dravelio.partner.activity.project.edit.ProjectEditVisionActivity;
import cn.dravelio.partner.activity.project.listener.ProjectPublishListener;
import cn.dravelio.partner.activity.project.net.ProjectPublishHttp;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.project.publish.UploadImgBean;
import cn.dravelio.partner.database.FieldDBBean;
import cn.dravelio.partner.database.PeriodDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.AlertDialog;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 创建项目
 */
public class ProjectPublishActivity extends BaseActivity {
    /**
     * One listener object receives every click and long click registered in setView and the notice
     * click in initView; it is built in initVariable before any view is wired.
     */
    private ProjectPublishListener listener;
    /**
     * Hosts the field and stage pickers; the item handlers in initVariable dismiss it after a
     * choice.
     */
    private BottomSheetLayout sheetLayout;

    private Toolbar toolbar;
    /**
     * Tappable rows of the form; each one is wired to the shared listener in setView.
     */
    private RelativeLayout logoLayout, nameLayout, introduceLayout, schoolLayout, directionLayout, stageLayout, aimLayout;
    private RelativeLayout marketLayout, paintLayout, visionLayout, callTypeLayout, sayLayout;
    private TextView nameTextView, schoolTextView, directionTextView, stageTextView, aimTextView, messageNotic;
    private ImageView logoImageView, introduceImageView, callTypeImageView, sayImageView;
    private ImageView markectImageView, paintImageView, visionImageView;
    private ImageView imageView0, imageView1, imageView2;
    /**
     * Attachment id of the uploaded logo. It stays 0 until a logo upload returns code 200, and
     * publish sends it as a string, so "0" is sent when no logo was uploaded.
     */
    private int logoId;
    /**
     * options fills the three 60 dp picture slots and falls back to the plus drawable while
     * loading or on failure; logoOptions sizes the 45 dp logo and falls back to the default
     * project header.
     */
    private ImageOptions options, logoOptions;    //图片配置

    private Button submitButton;

    //各编辑页面的requestCode
    private final int resultCodeGetName = 1, resultCodeGetSchool = 2, resultCodeGetIntroduce = 3, resultCodeGetAim = 4;
    /**
     * These are request codes, not result codes: each is passed to startActivityForResult and
     * matched against requestCode in onActivityResult. They are final ints set from constants,
     * which makes them compile-time constants and so usable as case labels; they must stay
     * distinct.
     */
    private final int resultCodeGetMarket = 5, resultCodeGetPaint = 6, resultCodeGetVision = 7, resultCodeGetCallType = 8;
    private final int resultCodeGetSay = 9;
    /**
     * The text values start empty, and publish rejects any of them that is still empty.
     */
    private String nameString = "", introduceString = "", sayString = "";
    private String aimString = "", marketString = "", paintString = "", visionString = "";
    /**
     * 0 and -1 mean nothing is chosen yet. publish accepts only ids of 1 or more, so a list entry
     * whose id is 0 could never be submitted.
     */
    private int schoolId = 0, fieldId = -1, periodId = -1;
    /**
     * Filled from the call type screen and joined with commas in publish; publish refuses an empty
     * list.
     */
    private ArrayList<String> callTypeList = new ArrayList<>();

    //添加到三个位置的pic数组
    private int picIds[];
    /**
     * Parallel arrays indexed by slot 0 to 2: attachment id, server-relative small image path and
     * a filled flag. Filled slots always form a prefix, for example {true, true, false}, and
     * publish and removePic both rely on that packing.
     */
    private String links[];
    private boolean hasPic[];
    private ClearMessageDialog clearMessageDialog;

    //底部弹出框的布局
    private ListView bottomListView1;
    private ListView bottomListView2;
    /**
     * Each data list and its string list are built in the same order, so a tapped position indexes
     * both, and the id is read from the data list.
     */
    private List<FieldDBBean> bottomListData1;
    private List<PeriodDBBean> bottomListData2;
    private List<String> bottomListString1;
    private List<String> bottomListString2;
    private View bottomView1;
    private View bottomView2;

    /**
     * The plus icon shown on the first empty picture slot, and the fallback image in options.
     */
    private android.graphics.drawable.Drawable addDrawable;
    /**
     * The two icons marking rows that are edited in a separate screen; select marks an empty value
     * and selected a filled one.
     */
    private android.graphics.drawable.Drawable select;
    private android.graphics.drawable.Drawable selected;
    private ProjectPublishHttp http;
    private ProgressDialog dialog;
    private CommonHttp commonHttp;

    /**
     * Set by an upload callback to ask for a progress dialog. Setting it shows nothing by itself:
     * onResume turns it into a SHOW_PROGRESS message and clears it, and progressText supplies the
     * dialog text.
     */
    private boolean showProgress = false;
    private String progressText = "";
    /**
     * Message codes handled by handler; onResume sends SHOW_PROGRESS and every upload's onFinished
     * sends DISMISS_PROGRESS.
     */
    private final int SHOW_PROGRESS = 2, DISMISS_PROGRESS = 3;
    /**
     * Shows and hides the progress dialog on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PROGRESS:
                    // Drops any queued message of the same kind, so repeated requests show or
                    // dismiss the dialog only once.
                    handler.removeMessages(msg.what);
                    // A new dialog replaces the one made in initVariable each time, taking the
                    // text last stored in progressText.
                    dialog = new ProgressDialog();
                    dialog.setTextView(HttpUtil.checkNull(progressText));
                    dialog.show(ProjectPublishActivity.this);
                    break;
                case DISMISS_PROGRESS:
                    handler.removeMessages(msg.what);
                    // The null check covers a dismiss that arrives when no dialog has been
                    // created.
                    if (dialog != null) dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.project_publish_main);
    }

    @Override
    protected void initVariable() {
        // Must exist before initView and setView, which register it as the click handler.
        listener = new ProjectPublishListener(this);
        //加号的图片
        addDrawable = getResources().getDrawable(R.drawable.ic_add_pic);
        // Both option sets turn on the memory cache. The sizes go through DisplayUtil.dip2px, so
        // they are given in dp, as the pixel size depends on screen density.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawable(addDrawable)
                .setFailureDrawable(addDrawable)
                .setUseMemCache(true)
                .build();

        logoOptions = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                .setFailureDrawableId(R.drawable.ic_default_project_header).setLoadingDrawableId(R.drawable.ic_default_project_header)
                .setUseMemCache(true)
                .build();

        // Puts every slot in the empty state: id 0, path "" and not filled.
        picIds = new int[3];
        links = new String[3];
        hasPic = new boolean[3];
        for (int i = 0; i < 3; i++) {
            picIds[i] = 0;
            links[i] = "";
            hasPic[i] = false;
        }
        http = new ProjectPublishHttp();
        commonHttp = new CommonHttp(this);
        // This default dialog text is used only until SHOW_PROGRESS replaces dialog with a new
        // one.
        dialog = new ProgressDialog();
        dialog.setTextView("正在上传,请稍等！");
        select = getResources().getDrawable(R.drawable.ic_select);
        selected = getResources().getDrawable(R.drawable.ic_selected);

        //底部弹出框的文件读取与添加
        bottomView1 = getLayoutInflater().inflate(R.layout.listview, null);
        bottomListView1 = (ListView) bottomView1.findViewById(R.id.listview_listview);
        bottomListData1 = new ArrayList<>();

        // The field choices come from commonHttp's local list; an empty list leaves the sheet with
        // no rows, and fieldId then stays -1.
        bottomListData1.addAll(commonHttp.getDBFieldList());

        bottomListString1 = new ArrayList<>();
        for (int i = 0; i < bottomListData1.size(); i++) {
            bottomListString1.add(bottomListData1.get(i).getName());
        }
        bottomListView1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // CHOICE_MODE_SINGLE lets only one row be checked at a time.
        bottomListView1.setAdapter(new EditListViewAdapter(getApplicationContext(), bottomListString1));
        bottomListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String temp = bottomListString1.get(position).toString();
                // The id is stored at once, but the label update and the sheet dismissal run 300
                // ms after the tap.
                fieldId = bottomListData1.get(position).getId();
                sheetLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        directionTextView.setText(temp);
                        sheetLayout.dismissSheet();
                    }
                }, 300);
            }
        });

        bottomView2 = getLayoutInflater().inflate(R.layout.listview, null);
        bottomListView2 = (ListView) bottomView2.findViewById(R.id.listview_listview);
        bottomListData2 = new ArrayList<>();
        bottomListString2 = new ArrayList<>();

        // Built in the same way as the field list but from the period list; a tap sets periodId
        // and, after the same 300 ms delay, the stage label.
        bottomListData2.addAll(commonHttp.getDBPeriodList());
        for (int i = 0; i < bottomListData2.size(); i++) {
            bottomListString2.add(bottomListData2.get(i).getName());
        }
        bottomListView2.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        bottomListView2.setAdapter(new EditListViewAdapter(getApplicationContext(), bottomListString2));
        bottomListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String temp = bottomListString2.get(position).toString();
                periodId = bottomListData2.get(position).getId();
                sheetLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stageTextView.setText(temp);
                        sheetLayout.dismissSheet();
                    }
                }, 300);
            }
        });
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.project_publish_main_toolbar);
        setSupportActionBar(toolbar);

        messageNotic = (TextView) findViewById(R.id.project_publish_top_hint);
        // The optional notice text comes in the starting intent under "messageNotic" and is passed
        // through HttpUtil.checkNull before its length is read.
        String notic = HttpUtil.checkNull(getIntent().getStringExtra("messageNotic"));

        // With a notice, the banner is shown, made clickable through the shared listener and given
        // focus; with none it is removed from the layout with GONE.
        if (notic.length() > 0) {
            //如果有消息，设置消息点击
            messageNotic.setOnClickListener(listener);
            messageNotic.setText(notic);
            messageNotic.setVisibility(View.VISIBLE);
            messageNotic.requestFocus();
        } else {
            messageNotic.setVisibility(View.GONE);
        }

        logoLayout = (RelativeLayout) findViewById(R.id.project_publish_main_logo_layout);
        nameLayout = (RelativeLayout) findViewById(R.id.project_publish_main_name_layout);
        introduceLayout = (RelativeLayout) findViewById(R.id.project_publish_main_introduce_layout);
        schoolLayout = (RelativeLayout) findViewById(R.id.project_publish_main_school_layout);
        directionLayout = (RelativeLayout) findViewById(R.id.project_publish_main_direction_layout);
        stageLayout = (RelativeLayout) findViewById(R.id.project_publish_main_stage_layout);
        aimLayout = (RelativeLayout) findViewById(R.id.project_publish_main_aim_layout);
        marketLayout = (RelativeLayout) findViewById(R.id.project_publish_main_market_space_layout);
        paintLayout = (RelativeLayout) findViewById(R.id.project_publish_main_paint_layout);
        visionLayout = (RelativeLayout) findViewById(R.id.project_publish_main_vision_layout);
        callTypeLayout = (RelativeLayout) findViewById(R.id.project_publish_main_call_type_layout);
        sayLayout = (RelativeLayout) findViewById(R.id.project_publish_main_say_layout);
        nameTextView = (TextView) findViewById(R.id.project_publish_main_name_textview);
        schoolTextView = (TextView) findViewById(R.id.project_publish_main_school_textview);
        directionTextView = (TextView) findViewById(R.id.project_publish_main_direction_textview);
        stageTextView = (TextView) findViewById(R.id.project_publish_main_stage_textview);
        aimTextView = (TextView) findViewById(R.id.project_publish_main_aim_textview);
        logoImageView = (ImageView) findViewById(R.id.project_publish_main_logo_imageview);
        introduceImageView = (ImageView) findViewById(R.id.project_publish_main_introduce_imageview);
        callTypeImageView = (ImageView) findViewById(R.id.project_publish_main_call_type_imageview);
        sayImageView = (ImageView) findViewById(R.id.project_publish_main_say_imageview);
        markectImageView = (ImageView) findViewById(R.id.project_publish_main_market_space_imageview);
        paintImageView = (ImageView) findViewById(R.id.project_publish_main_paint_imageview);
        visionImageView = (ImageView) findViewById(R.id.project_publish_main_vision_imageview);

        submitButton = (Button) findViewById(R.id.project_publish_main_submit_button);
        sheetLayout = (BottomSheetLayout) findViewById(R.id.project_publish_main_sheet_layout);

        imageView0 = (ImageView) findViewById(R.id.project_publish_main_imgview1);
        imageView1 = (ImageView) findViewById(R.id.project_publish_main_imgview2);
        imageView2 = (ImageView) findViewById(R.id.project_publish_main_imgview3);
    }

    /**
     * Picks an image, uploads it as the project logo and, on code 200, stores the attachment id
     * and shows the returned small image.
     */
    public void logoLayout() {
        new ImageSelectMethod(this).selectPic(new ImageSelectMethod.onSelectPicListener() {
            @Override
            public void selectPic(String path) {
                // Submit is disabled while the logo uploads and re-enabled when the upload finishes.
                submitButton.setClickable(false);
                // The progress dialog is not shown here; onResume turns this flag into a
                // SHOW_PROGRESS message.
                showProgress = true;
                progressText = "正在上传Logo";
                http.uploadProjectLogo(path, PartnerApplication.userInfo.getUserId(), ProjectPublishActivity.this, new BaseCallback(ProjectPublishActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        submitButton.setClickable(true);
                        UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                        // Only code "200" counts as success; any other code leaves logoId and the
                        // image as they were and shows the server's message.
                        if (uploadImgBean.getCode().equals("200")) {
                            logoId = uploadImgBean.getAttachId();
                            // The returned path is relative and is appended to the fixed server
                            // prefix before it is loaded.
                            x.image().bind(logoImageView, "http://www.app-server.example/partner-web" + uploadImgBean.getUrl_s(), logoOptions);
                        } else {
                            showToast(uploadImgBean.getMessage());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        handler.sendEmptyMessage(DISMISS_PROGRESS);
                        submitButton.setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Opens the name editor with the current name. The label holds the placeholder "必填" until a
     * name is set, and that placeholder is swapped for "" so it is never passed on as a name.
     */
    public void nameLayout() {
        String text = nameTextView.getText().toString();
        if (text.equals("必填")) {
            text = "";
        }
        Intent intent = new Intent(this, ProjectEditNameActivity.class);
        intent.putExtra("text", text);
        startActivityForResult(intent, resultCodeGetName);
    }

    public void introduceLayout() {
        //直接跳转
        Intent intent = new Intent(this, ProjectEditIntroduceActivity.class);
        // The other text editors get their value from the stored string rather than from a label.
        intent.putExtra("text", introduceString);
        startActivityForResult(intent, resultCodeGetIntroduce);
    }

    /**
     * The school screen gets no current value; its reply carries "schoolName" and "schoolId".
     */
    public void schoolLayout() {
        //直接跳转到选择学校界面
        Intent intent = new Intent(this, SelectSchoolActivity.class);
        startActivityForResult(intent, resultCodeGetSchool);
    }

    /**
     * Shows the field list built in initVariable; the item click sets fieldId and the label.
     */
    public void directionLayout() {
        //弹窗显示方向
        sheetLayout.showWithSheetView(bottomView1);
    }

    /**
     * Shows the stage list; the item click sets periodId and the label.
     */
    public void stageLayout() {
        //弹窗显示阶段
        sheetLayout.showWithSheetView(bottomView2);
    }

    public void aimLayout() {
        //直接跳转到目标用户界面
        Intent intent = new Intent(this, ProjectEditAimActivity.class);
        intent.putExtra("text", aimString);
        startActivityForResult(intent, resultCodeGetAim);
    }

    public void marketLayout() {
        //直接跳转到市场空间界面
        Intent intent = new Intent(this, ProjectEditMarketActivity.class);
        intent.putExtra("text", marketString);
        startActivityForResult(intent, resultCodeGetMarket);
    }

    public void paintLayout() {
        //直接跳转到市场痛点界面
        Intent intent = new Intent(this, ProjectEditPaintActivity.class);
        intent.putExtra("text", paintString);
        startActivityForResult(intent, resultCodeGetPaint);
    }

    public void visionLayout() {
        //直接跳转到项目愿景界面
        Intent intent = new Intent(this, ProjectEditVisionActivity.class);
        intent.putExtra("text", visionString);
        startActivityForResult(intent, resultCodeGetVision);
    }

    /**
     * Passes the current call types so the editor can open with them; the reply replaces the whole
     * list.
     */
    public void callTypeLayout() {
        //直接跳转到合伙召唤类型选择界面
        Intent intent = new Intent(this, ProjectEditCallTypeActivity.class);
        intent.putStringArrayListExtra("list", callTypeList);
        startActivityForResult(intent, resultCodeGetCallType);
    }

    public void sayLayout() {
        //直接跳转到想对合伙人说界面
        Intent intent = new Intent(this, ProjectEditSayActivity.class);
        intent.putExtra("text", sayString);
        startActivityForResult(intent, resultCodeGetSay);
    }

    /**
     * Uploads a picture into slot 0. On success it fills slot 0 and, if slot 1 is empty, shows
     * slot 1 with the plus icon, which extends the filled prefix by one.
     */
    public void imageView0() {
        //上传图片到服务器
        new ImageSelectMethod(this).selectPic(new ImageSelectMethod.onSelectPicListener() {
            @Override
            public void selectPic(String path) {
                // While an upload runs, submit and all three picture slots are disabled. This
                // stops a publish or a second upload from starting halfway. They are re-enabled
                // when the upload finishes.
                submitButton.setClickable(false);
                imageView0.setClickable(false);
                imageView1.setClickable(false);
                imageView2.setClickable(false);

                showProgress = true;
                progressText = "正在上传图片";
                // The slot number goes to the server as a string, here "0".
                http.uploadProjectImg(path, PartnerApplication.userInfo.getUserId(), "0", ProjectPublishActivity.this, new BaseCallback(ProjectPublishActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        submitButton.setClickable(true);
                        imageView0.setClickable(true);
                        imageView1.setClickable(true);
                        imageView2.setClickable(true);
                        UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                        // On a code other than 200, slot 0 keeps its previous state and only the
                        // server's message is shown.
                        if (uploadImgBean.getCode().equals("200")) {
                            hasPic[0] = true;

                            picIds[0] = uploadImgBean.getAttachId();
                            links[0] = uploadImgBean.getUrl_s();

                            x.image().bind(imageView0, "http://www.app-server.example/partner-web" + links[0], options);

                            // Leaves slot 1 as it is when it already holds a picture.
                            if (!hasPic[1]) {
                                imageView1.setVisibility(View.VISIBLE);
                                imageView1.setImageDrawable(addDrawable);
                            }
                        } else {
                            showToast(uploadImgBean.getMessage());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        handler.sendEmptyMessage(DISMISS_PROGRESS);
                        submitButton.setClickable(true);
                        imageView0.setClickable(true);
                        imageView1.setClickable(true);
                        imageView2.setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Same flow as imageView0 for slot 1; on success it reveals slot 2 with the plus icon if slot
     * 2 is empty.
     */
    public void imageView1() {
        //点击上传图片
        //上传图片到服务器
        new ImageSelectMethod(this).selectPic(new ImageSelectMethod.onSelectPicListener() {
            @Override
            public void selectPic(String path) {
                submitButton.setClickable(false);
                imageView0.setClickable(false);
                imageView1.setClickable(false);
                imageView2.setClickable(false);

                showProgress = true;
                progressText = "正在上传图片";
                // Sends slot number "1".
                http.uploadProjectImg(path, PartnerApplication.userInfo.getUserId(), "1", ProjectPublishActivity.this, new BaseCallback(ProjectPublishActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        submitButton.setClickable(true);
                        imageView0.setClickable(true);
                        imageView1.setClickable(true);
                        imageView2.setClickable(true);
                        UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                        if (uploadImgBean.getCode().equals("200")) {
                            hasPic[1] = true;

                            picIds[1] = uploadImgBean.getAttachId();
                            links[1] = uploadImgBean.getUrl_s();

                            x.image().bind(imageView1, "http://www.app-server.example/partner-web" + links[1], options);

                            if (!hasPic[2]) {
                                imageView2.setVisibility(View.VISIBLE);
                                imageView2.setImageDrawable(addDrawable);
                            }
                        } else {
                            showToast(uploadImgBean.getMessage());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        handler.sendEmptyMessage(DISMISS_PROGRESS);
                        submitButton.setClickable(true);
                        imageView0.setClickable(true);
                        imageView1.setClickable(true);
                        imageView2.setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Same flow for slot 2. It is the last slot, so no further slot is revealed.
     */
    public void imageView2() {
        //点击上传图片
        //上传图片到服务器
        new ImageSelectMethod(this).selectPic(new ImageSelectMethod.onSelectPicListener() {
            @Override
            public void selectPic(String path) {
                submitButton.setClickable(false);
                imageView0.setClickable(false);
                imageView1.setClickable(false);
                imageView2.setClickable(false);

                showProgress = true;
                progressText = "正在上传图片";
                // Sends slot number "2".
                http.uploadProjectImg(path, PartnerApplication.userInfo.getUserId(), "2", ProjectPublishActivity.this, new BaseCallback(ProjectPublishActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        submitButton.setClickable(true);
                        imageView0.setClickable(true);
                        imageView1.setClickable(true);
                        imageView2.setClickable(true);
                        UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                        if (uploadImgBean.getCode().equals("200")) {
                            hasPic[2] = true;

                            picIds[2] = uploadImgBean.getAttachId();
                            links[2] = uploadImgBean.getUrl_s();

                            x.image().bind(imageView2, "http://www.app-server.example/partner-web" + links[2], options);
                        } else {
                            showToast(uploadImgBean.getMessage());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        handler.sendEmptyMessage(DISMISS_PROGRESS);
                        submitButton.setClickable(true);
                        imageView0.setClickable(true);
                        imageView1.setClickable(true);
                        imageView2.setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * The long-press handler for slot 0. An empty slot does nothing; a filled one opens a confirm
     * dialog whose confirm button removes the picture through removePic(0).
     */
    public void imageView0L() {
        if (hasPic[0] == false) {
            return;
        } else {
            // Each long press builds a new dialog and stores it in clearMessageDialog, which the
            // button handlers dismiss.
            clearMessageDialog = new ClearMessageDialog();
            clearMessageDialog.setCancelable(true);
            clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                @Override
                public void init(TextView hint, TextView enter, TextView cancel) {
                    hint.setText("是否删除");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removePic(0);
                            clearMessageDialog.dismiss();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearMessageDialog.dismiss();
                        }
                    });
                }
            });
            clearMessageDialog.show(this);
        }
    }

    /**
     * Long-press handler for slot 1; confirming calls removePic(1).
     */
    public void imageView1L() {

        if (hasPic[1] == false) {
            return;
        } else {
            clearMessageDialog = new ClearMessageDialog();
            clearMessageDialog.setCancelable(true);
            clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                @Override
                public void init(TextView hint, TextView enter, TextView cancel) {
                    hint.setText("是否删除");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removePic(1);
                            clearMessageDialog.dismiss();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearMessageDialog.dismiss();
                        }
                    });
                }
            });
            clearMessageDialog.show(this);
        }
    }

    /**
     * Long-press handler for slot 2; confirming calls removePic(2).
     */
    public void imageView2L() {

        if (hasPic[2] == false) {
            return;
        } else {
            clearMessageDialog = new ClearMessageDialog();
            clearMessageDialog.setCancelable(true);
            clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                @Override
                public void init(TextView hint, TextView enter, TextView cancel) {
                    hint.setText("是否删除");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removePic(2);
                            clearMessageDialog.dismiss();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearMessageDialog.dismiss();
                        }
                    });
                }
            });
            clearMessageDialog.show(this);
        }
    }

    /**
     * Checks the required fields one by one and shows a toast for the first one missing, in the
     * order name, introduction, school, field, stage, target users, market, pain point, vision,
     * call types and message. Only when all are present does it build and send the publish
     * request.
     */
    public void publish() {
        // The analytics event is logged on every tap, including taps that fail validation.
        MobclickAgent.onEvent(this, "kLZClickTypeSubmitProject");
        //发布项目
        if (nameString.length() < 1) {
            showToast("请填写项目名称!");
        } else if (introduceString.length() < 1) {
            showToast("请填写项目介绍!");
        } else if (schoolId < 1) {
            showToast("请选择学校!");
        } else if (fieldId < 1) {
            showToast("请选择项目领域!");
        } else if (periodId < 1) {
            showToast("请选择项目阶段!");
        } else if (aimString.length() < 1) {
            showToast("请填写目标用户!");
        } else if (marketString.length() < 1) {
            showToast("请填写市场空间!");
        } else if (paintString.length() < 1) {
            showToast("请填写市场痛点!");
        } else if (visionString.length() < 1) {
            showToast("请填写项目愿景!");
        } else if (callTypeList.size() < 1) {
            showToast("请选择合伙召唤类型!");
        } else if (sayString.length() < 1) {
            showToast("请填写想和合伙人说的话!");
        } else {
            // The checks above make callTypeList non-empty here, so callType gets at least one
            // trailing comma and the substring below always has one to remove.
            String callType = "", pidString = "";
            // Joins the chosen call types with commas and drops the trailing one. Example:
            // ["a", "b"] gives "a,b".
            for (int i = 0; i < callTypeList.size(); i++) {
                callType += callTypeList.get(i) + ",";
            }
            callType = callType.substring(0, callType.length() - 1);

            // Collects attachment ids in slot order and stops at the first empty slot. This relies
            // on the packing kept by removePic. Example: picIds {12, 34, 0} gives "12,34".
            for (int i = 0; i < 3; i++) {
                if (picIds[i] > 0) {
                    pidString += picIds[i] + ",";
                } else {
                    break;
                }
            }
            // When no picture was uploaded pidString stays "" and is sent empty; otherwise its
            // trailing comma is removed.
            if (pidString.length() > 1) {
                pidString = pidString.substring(0, pidString.length() - 1);
            }
            // Submit stays disabled while the request is pending. The final else branch below turns
            // it back on, as does a request that ends with no reply. After a 203 or 204 reply the
            // button remains disabled.
            submitButton.setClickable(false);
            // Every id is sent as a string. logoId is 0 when no logo was uploaded, and the team id
            // comes from the logged-in user.
            http.publishProject("" + schoolId, "" + fieldId, "" + periodId, PartnerApplication.userInfo.getUserId(), nameString,
                    callType, introduceString, sayString, pidString, "" + logoId, visionString, paintString, marketString, aimString,
                    "" + PartnerApplication.userInfo.getTeamId(), ProjectPublishActivity.this, new BaseCallback(this) {
                        // Records whether onSuccess ran for this request; onFinished reads it.
                        private boolean replied = false;

                        @Override
                        public void onSuccess(String result) {
                            replied = true;
                            BaseHttpBean baseHttpBean = JSON.parseObject(result, BaseHttpBean.class);
                            // "200" means accepted: a toast is shown and the activity closes.
                            if (baseHttpBean.getCode().equals("200")) {
                                showToast("项目已提交审核，请耐心等待");
                                ProjectPublishActivity.this.finish();
                            } else if (baseHttpBean.getCode().equals("203")) {
                                // Codes 203 and 204 each open an AlertDialog with content 0 or 1,
                                // and the submit button stays disabled.
                                new AlertDialog().setDialogContent(0, ProjectPublishActivity.this);
                            } else if (baseHttpBean.getCode().equals("204")) {
                                new AlertDialog().setDialogContent(1, ProjectPublishActivity.this);
                            } else {
                                // Any other code enables submit again and shows the server's
                                // message.
                                submitButton.setClickable(true);
                                showToast(baseHttpBean.getMessage());
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Reached only when onSuccess did not run, so the request ended
                            // without a parsed reply.
                            if (!replied) {
                                submitButton.setClickable(true);
                            }
                        }
                    });
        }

    }

    @Override
    protected void setView() {
        // Initial slot state: slot 0 shows the plus icon and slots 1 and 2 are hidden, which
        // matches the all-empty arrays made in initVariable.
        imageView0.setImageDrawable(addDrawable);
        imageView1.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.INVISIBLE);
        // Shows the team's current logo as a preview, but logoId stays 0 until a new logo is
        // uploaded.
        x.image().bind(logoImageView, "http://www.app-server.example/partner-web" + PartnerApplication.userInfo.getTeam().getLogo_s(), logoOptions);
        // Every row, picture slot and the submit button share the one listener; the picture slots
        // also get long clicks.
        logoLayout.setOnClickListener(listener);
        nameLayout.setOnClickListener(listener);
        introduceLayout.setOnClickListener(listener);
        schoolLayout.setOnClickListener(listener);
        directionLayout.setOnClickListener(listener);
        stageLayout.setOnClickListener(listener);
        aimLayout.setOnClickListener(listener);
        marketLayout.setOnClickListener(listener);
        paintLayout.setOnClickListener(listener);
        visionLayout.setOnClickListener(listener);
        callTypeLayout.setOnClickListener(listener);
        sayLayout.setOnClickListener(listener);
        imageView0.setOnClickListener(listener);
        imageView1.setOnClickListener(listener);
        imageView2.setOnClickListener(listener);
        imageView0.setOnLongClickListener(listener);
        imageView1.setOnLongClickListener(listener);
        imageView2.setOnLongClickListener(listener);
        submitButton.setOnClickListener(listener);
    }

    /**
     * Empties one picture slot and shifts later pictures left so the filled slots stay a prefix,
     * then fixes the views so the first empty slot shows the plus icon. Example with ids {12, 34,
     * 56} and position 0: the slots become {34, 56, empty}, and slot 2 is shown with the plus
     * icon.
     */
    private void removePic(int position) {
        switch (position) {
            case 0:
                // Slot 1 is moved into slot 0 and shown there.
                if (hasPic[1]) {
                    links[0] = links[1];
                    picIds[0] = picIds[1];
                    hasPic[0] = true;

                    x.image().bind(imageView0, "http://www.app-server.example/partner-web" + links[0], options);

                    // A full row of three also moves slot 2 into slot 1 and leaves slot 2 empty
                    // with the plus icon.
                    if (hasPic[2]) {
                        links[1] = links[2];
                        picIds[1] = picIds[2];
                        hasPic[1] = true;

                        links[2] = "";
                        picIds[2] = 0;
                        hasPic[2] = false;
                        imageView1.setVisibility(View.VISIBLE);
                        x.image().bind(imageView1, "http://www.app-server.example/partner-web" + links[1], options);
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageDrawable(addDrawable);
                    } else {
                        // With two pictures, {12, 34} becomes {34}; slot 1 shows the plus icon and
                        // slot 2 is hidden.
                        links[1] = "";
                        hasPic[1] = false;
                        picIds[1] = 0;
                        links[2] = "";
                        hasPic[2] = false;
                        picIds[2] = 0;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageDrawable(addDrawable);
                        imageView2.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // With only slot 0 filled, every slot is cleared; slot 0 shows the plus icon
                    // and slot 1 is hidden.
                    links[0] = "";
                    hasPic[0] = false;
                    picIds[0] = 0;
                    links[1] = "";
                    hasPic[1] = false;
                    picIds[1] = 0;
                    imageView1.setVisibility(View.INVISIBLE);
                    imageView0.setImageDrawable(addDrawable);
                }
                break;
            // Removing slot 1 pulls slot 2 left if it is filled, for example {12, 34, 56} becomes
            // {12, 56, empty}; otherwise slot 1 becomes the plus slot and slot 2 is hidden.
            case 1:
                if (hasPic[2]) {
                    links[1] = links[2];
                    picIds[1] = picIds[2];
                    hasPic[1] = true;

                    links[2] = "";
                    picIds[2] = 0;
                    hasPic[2] = false;
                    imageView1.setVisibility(View.VISIBLE);
                    x.image().bind(imageView1, "http://www.app-server.example/partner-web" + links[1], options);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageDrawable(addDrawable);
                } else {
                    // Slot 2 was empty, so slot 1 becomes the first empty slot.
                    links[1] = "";
                    hasPic[1] = false;
                    picIds[1] = 0;
                    links[2] = "";
                    hasPic[2] = false;
                    picIds[2] = 0;
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageDrawable(addDrawable);
                    imageView2.setVisibility(View.INVISIBLE);
                }
                break;
            // Slot 2 is last, so nothing shifts; it is cleared and left visible with the plus
            // icon.
            case 2:
                links[2] = "";
                picIds[2] = 0;
                hasPic[2] = false;
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageDrawable(addDrawable);
                break;
        }
    }

    /**
     * Turns a pending upload's showProgress flag into the progress dialog and clears the flag, so
     * each upload shows the dialog at most once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (showProgress) {
            handler.sendEmptyMessage(SHOW_PROGRESS);
            showProgress = false;
        }
    }

    /**
     * Copies the value returned by each edit screen into its field, matched by request code.
     * Replies that are not RESULT_OK are ignored. Name, school and target users change only when
     * the reply is non-empty, so they cannot be cleared. The other text fields are always
     * replaced, and their icon switches between select and selected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case resultCodeGetName:
                    //如果获得了名字页面的数据
                    String temp1 = data.getStringExtra("result");
                    // An empty name leaves the old name and label in place.
                    if (HttpUtil.checkNull(temp1).length() > 0) {
                        nameString = temp1;
                        nameTextView.setText(nameString);
                    }
                    break;
                case resultCodeGetSchool:
                    //如果获得了学校页面的数据
                    String temp2 = data.getStringExtra("schoolName");
                    int sid = data.getIntExtra("schoolId", 0);
                    // The school is taken only when both the name is non-empty and the id is
                    // non-zero; getIntExtra gives 0 when "schoolId" is missing.
                    if (temp2.length() > 0 && sid != 0) {
                        schoolId = sid;
                        schoolTextView.setText(temp2);
                    }
                    break;
                case resultCodeGetIntroduce:
                    //如果获得了项目介绍页面的数据
                    introduceString = data.getStringExtra("result");
                    // An empty introduction is stored and shows the select icon, and publish will
                    // then refuse to send.
                    if (introduceString.equals("")) {
                        introduceImageView.setImageDrawable(select);
                    } else {
                        introduceImageView.setImageDrawable(selected);
                    }
                    break;
                case resultCodeGetAim:
                    //如果获得了目标用户页面的数据
                    String temp3 = data.getStringExtra("result");
                    if (HttpUtil.checkNull(temp3).length() > 0) {
                        aimString = temp3;
                        aimTextView.setText(aimString);
                    }
                    break;
                case resultCodeGetMarket:
                    //如果获得了市场空间页面的数据
                    marketString = data.getStringExtra("result");
                    if (marketString.equals("")) {
                        markectImageView.setImageDrawable(select);
                    } else {
                        markectImageView.setImageDrawable(selected);
                    }
                    break;
                case resultCodeGetPaint:
                    //如果获得了市场痛点页面的数据
                    paintString = data.getStringExtra("result");
                    if (paintString.equals("")) {
                        paintImageView.setImageDrawable(select);
                    } else {
                        paintImageView.setImageDrawable(selected);
                    }
                    break;
                case resultCodeGetVision:
                    //如果获得了项目愿景页面的数据
                    visionString = data.getStringExtra("result");
                    if (visionString.equals("")) {
                        visionImageView.setImageDrawable(select);
                    } else {
                        visionImageView.setImageDrawable(selected);
                    }
                    break;
                case resultCodeGetCallType:
                    //如果获得了合伙召唤类型页面的数据
                    callTypeList.clear();
                    // The returned list replaces the old one completely; an empty list switches
                    // the icon back to select.
                    callTypeList.addAll(data.getStringArrayListExtra("list"));
                    if (callTypeList.size() > 0) {
                        callTypeImageView.setImageDrawable(selected);
                    } else {
                        callTypeImageView.setImageDrawable(select);
                    }
                    break;
                case resultCodeGetSay:
                    //如果获得了想对合伙人说页面的数据
                    sayString = data.getStringExtra("result");
                    if (sayString.equals("")) {
                        sayImageView.setImageDrawable(select);
                    } else {
                        sayImageView.setImageDrawable(selected);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the form without asking, losing any entered values; the
        // item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
