/*
 * Edits an existing project. It reads a JSON project and its image list from the launching intent,
 * fills the form, lets the user change each field through child screens or bottom-sheet lists, and
 * sends every field back in one update request. Setup is split three ways. initVariable prepares
 * the data, image options and sheet lists. initView finds the views and calls initContent. setView
 * wires the listener. initContent needs the bean, drawables and slot array from initVariable, so
 * initVariable must run before initView. Text fields come back through onActivityResult, keyed by
 * the resultCodeGet constants. Logo and picture uploads go through ProjectPublishHttp and report
 * progress through showProgress, onResume and the handler.
 */
package cn.dravelio.partner.activity.project.edit;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import cn.dravelio.partner.activity.project.listener.ProjectEditListener;
import cn.dravelio.partner.activity.project.net.ProjectPublishHttp;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.project.main.ProjectDetailBean;
import cn.dravelio.partner.bean.project.main.ProjectImgBean;
import cn.dravelio.partner.bean.project.publish.UploadImgBean;
import cn.dravelio.partner.database.FieldDBBean;
import cn.dravelio.partner.database.PeriodDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ProjectEditActivity extends BaseActivity {

    private Toolbar toolbar;

    private RelativeLayout logoLayout;
    private RelativeLayout visionLayout;
    private RelativeLayout callTypeLayout;
    private RelativeLayout paintLayout;
    private RelativeLayout marketLayout;
    private RelativeLayout aimLayout;
    private RelativeLayout directionLayout;
    private RelativeLayout stageLayout;
    private RelativeLayout schoolLayout;
    private RelativeLayout introduceLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout sayLayout;

    private TextView nameTextView;
    private TextView schoolTextView;
    private TextView directionTextView;
    private TextView stageTextView;
    private TextView aimTextView;

    private ImageView logoImageView;
    private ImageView introduceImageView;
    private ImageView callTypeImageView;
    private ImageView sayImageView;
    private ImageView markectImageView;
    private ImageView paintImageView;
    private ImageView visionImageView;

    private Button submitButton;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They are
     * final fields with constant values, which lets them serve as case labels there, so each must
     * stay distinct.
     */
    private final int resultCodeGetName = 1;
    private final int resultCodeGetSchool = 2;
    private final int resultCodeGetIntroduce = 3;
    private final int resultCodeGetAim = 4;
    private final int resultCodeGetMarket = 5;
    private final int resultCodeGetPaint = 6;
    private final int resultCodeGetVision = 7;
    private final int resultCodeGetCallType = 8;
    private final int resultCodeGetSay = 9;
    /**
     * Current form values. They start empty, initContent fills them from the bean, and
     * onActivityResult replaces them. submit rejects any that are still empty.
     */
    private String nameString = "";
    private String introduceString = "";
    private String sayString = "";
    private String aimString = "";
    private String marketString = "";
    private String paintString = "";
    private String visionString = "";
    /**
     * Selected ids. The defaults 0 and -1 mean nothing is chosen, and submit requires each id to
     * be at least 1.
     */
    private int schoolId = 0;
    private int fieldId = -1;
    private int periodId = -1;
    /**
     * Call types parsed from the bean's comma-separated requirements. The call-type screen
     * replaces the whole list, and submit joins it back with commas.
     */
    private ArrayList<String>callTypeList = new ArrayList<>();

    private ProjectEditListener listener;
    private ImageOptions options,logoOptions;
    private ProjectPublishHttp http;
    private CommonHttp commonHttp;
    private ProgressDialog dialog;

    /**
     * Attachment id of a newly uploaded logo. It stays 0 unless a logo upload on this screen
     * returns code 200, and it is sent to updateProject as is.
     */
    private int logoId = 0;
    /**
     * Parallel per-slot arrays indexed 0 to 2: whether the slot holds a picture, its view, its
     * server path and its attachment id. Filled slots form a prefix, the first empty slot after
     * them shows addDrawable, and later slots are hidden. initContent, the upload callbacks and
     * removePic keep this shape, and the id collection in submit depends on it.
     */
    private boolean[]hasPic;
    private ImageView[]imageView;
    private String[]links;
    private int[]picIds;

    private BottomSheetLayout sheetLayout;
    /**
     * Icons for an empty and a filled multi-line field. initContent and onActivityResult switch
     * between them.
     */
    private Drawable select,selected;
    private Drawable addDrawable;
    private ClearMessageDialog clearMessageDialog;
    /**
     * Lists for the two bottom sheets, each used in parallel. The db beans supply the ids and the
     * strings supply the names shown at the same positions, so both must be built from the same
     * source in the same order.
     */
    private List<FieldDBBean> bottomListData1;
    private List<PeriodDBBean> bottomListData2;
    private List<String> bottomListString1;
    private List<String> bottomListString2;
    private View bottomView1;
    private ListView bottomListView1;
    private View bottomView2;
    private ListView bottomListView2;

    /**
     * Images passed in with the intent. Only those whose isUse is 1 are placed into slots.
     */
    private List<ProjectImgBean>oldImgList;
    /**
     * Set when an upload starts and consumed by onResume, which posts SHOW_PROGRESS using
     * progressText. The upload's onFinished posts DISMISS_PROGRESS.
     */
    private boolean showProgress = false;
    private String progressText = "";
    /**
     * Message codes for handler. Their values match two request codes, but they are used only as
     * Message.what, so the two never meet.
     */
    private final int SHOW_PROGRESS = 2;
    private final int DISMISS_PROGRESS = 3;

    /**
     * Project being edited, parsed from the "project" extra. Its id is sent back on submit.
     */
    private ProjectDetailBean bean;

    @Override
    protected void initLayout() {
        setContentView(R.layout.project_publish_main);
    }

    @Override
    protected void initVariable() {
        Intent intent = getIntent();
        // The extra passes through checkNull before its length is read. A blank value, or a parsed
        // id below 1, calls finish.
        String temp = HttpUtil.checkNull(intent.getStringExtra("project"));
        if(temp.length()>0){
            bean = JSON.parseObject(temp,ProjectDetailBean.class);
            if(bean.getId()<1){
                finish();
            }
        }else{
            finish();
        }
        oldImgList = new ArrayList<>();
        imageView = new ImageView[3];
        // Parsed images are copied into oldImgList. A null or empty parse leaves the list empty.
        String temp2 = intent.getStringExtra("imgs");
        if(temp2.length()>0){
            List<ProjectImgBean> imgBeans = JSON.parseArray(temp2,ProjectImgBean.class);
            if(imgBeans!=null&&imgBeans.size()>0){
                oldImgList.addAll(imgBeans);
            }
        }
        listener = new ProjectEditListener(this);
        addDrawable = getResources().getDrawable(R.drawable.ic_add_pic);
        // Options for the three picture slots (60dp square) and the logo (45dp square). Both show
        // the default project header while loading and on failure, and both use the memory cache.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60),DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_default_project_header)
                .setFailureDrawableId(R.drawable.ic_default_project_header)
                .setUseMemCache(true)
                .build();
        logoOptions = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45),DisplayUtil.dip2px(45))
                .setFailureDrawableId(R.drawable.ic_default_project_header)
                .setLoadingDrawableId(R.drawable.ic_default_project_header)
                .setUseMemCache(true)
                .build();
        // Every slot starts empty, with id 0, a blank link and no picture, so later code can test
        // hasPic and picIds directly.
        picIds = new int[3];
        links = new String[3];
        hasPic = new boolean[3];
        for(int i = 0;i<3;i++){
            picIds[i] = 0;
            links[i] = "";
            hasPic[i] = false;
        }
        http = new ProjectPublishHttp();
        commonHttp = new CommonHttp(this);
        dialog = new ProgressDialog();
        // This first dialog is replaced by a new one each time the handler processes
        // SHOW_PROGRESS.
        dialog.setTextView("正在上传,请稍等！");
        select = getResources().getDrawable(R.drawable.ic_select);
        selected = getResources().getDrawable(R.drawable.ic_selected);
        // Field sheet: a single-choice list built from the field rows returned by commonHttp and
        // shown by directionLayout.
        bottomView1 = getLayoutInflater().inflate(R.layout.listview,null);
        bottomListView1 = (ListView)bottomView1.findViewById(R.id.listview_listview);
        bottomListData1 = new ArrayList<>();
        bottomListData1.addAll(commonHttp.getDBFieldList());
        bottomListString1 = new ArrayList<>();
        for(int i = 0;i<bottomListData1.size();i++){
            bottomListString1.add(bottomListData1.get(i).getName());
        }
        bottomListView1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        bottomListView1.setAdapter(new EditListViewAdapter(getApplicationContext(),bottomListString1));
        bottomListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String temp = bottomListString1.get(position).toString();
                // The id is stored at once. The label update and the sheet dismissal run 300 ms
                // later on the sheet's view.
                fieldId = bottomListData1.get(position).getId();
                sheetLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        directionTextView.setText(temp);
                        sheetLayout.dismissSheet();
                    }
                },300);
            }
        });

        // Period sheet, built the same way from the period rows and shown by stageLayout. A tap
        // sets periodId and, after the same 300 ms delay, the stage label.
        bottomView2 = getLayoutInflater().inflate(R.layout.listview,null);
        bottomListView2 = (ListView)bottomView2.findViewById(R.id.listview_listview);

        bottomListData2 = new ArrayList<>();
        bottomListString2 = new ArrayList<>();
        bottomListData2.addAll(commonHttp.getDBPeriodList());
        for(int i = 0;i<bottomListData2.size();i++){
            bottomListString2.add(bottomListData2.get(i).getName());
        }
        bottomListView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        bottomListView2.setAdapter(new EditListViewAdapter(getApplicationContext(),bottomListString2));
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
                },300);
            }
        });
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar)findViewById(R.id.project_publish_main_toolbar);
        // Set as the support action bar, so its items, including home, reach
        // onOptionsItemSelected.
        toolbar.setTitle("编辑项目");
        setSupportActionBar(toolbar);

        logoLayout = (RelativeLayout)findViewById(R.id.project_publish_main_logo_layout);
        nameLayout = (RelativeLayout)findViewById(R.id.project_publish_main_name_layout);
        introduceLayout = (RelativeLayout)findViewById(R.id.project_publish_main_introduce_layout);
        schoolLayout = (RelativeLayout)findViewById(R.id.project_publish_main_school_layout);
        directionLayout = (RelativeLayout)findViewById(R.id.project_publish_main_direction_layout);
        stageLayout = (RelativeLayout)findViewById(R.id.project_publish_main_stage_layout);
        aimLayout = (RelativeLayout)findViewById(R.id.project_publish_main_aim_layout);
        marketLayout = (RelativeLayout)findViewById(R.id.project_publish_main_market_space_layout);
        paintLayout = (RelativeLayout)findViewById(R.id.project_publish_main_paint_layout);
        visionLayout = (RelativeLayout)findViewById(R.id.project_publish_main_vision_layout);
        callTypeLayout = (RelativeLayout)findViewById(R.id.project_publish_main_call_type_layout);
        sayLayout = (RelativeLayout)findViewById(R.id.project_publish_main_say_layout);

        nameTextView = (TextView)findViewById(R.id.project_publish_main_name_textview);
        schoolTextView = (TextView)findViewById(R.id.project_publish_main_school_textview);
        directionTextView = (TextView)findViewById(R.id.project_publish_main_direction_textview);
        stageTextView = (TextView)findViewById(R.id.project_publish_main_stage_textview);
        aimTextView = (TextView)findViewById(R.id.project_publish_main_aim_textview);

        logoImageView = (ImageView)findViewById(R.id.project_publish_main_logo_imageview);
        introduceImageView = (ImageView)findViewById(R.id.project_publish_main_introduce_imageview);
        callTypeImageView = (ImageView)findViewById(R.id.project_publish_main_call_type_imageview);
        sayImageView = (ImageView)findViewById(R.id.project_publish_main_say_imageview);
        markectImageView = (ImageView)findViewById(R.id.project_publish_main_market_space_imageview);
        paintImageView = (ImageView)findViewById(R.id.project_publish_main_paint_imageview);
        visionImageView = (ImageView)findViewById(R.id.project_publish_main_vision_imageview);

        submitButton = (Button)findViewById(R.id.project_publish_main_submit_button);

        sheetLayout = (BottomSheetLayout)findViewById(R.id.project_publish_main_sheet_layout);
        // These fill the array created in initVariable, which must already exist at this point.
        imageView[0] = (ImageView)findViewById(R.id.project_publish_main_imgview1);
        imageView[1] = (ImageView)findViewById(R.id.project_publish_main_imgview2);
        imageView[2] = (ImageView)findViewById(R.id.project_publish_main_imgview3);

        // Runs after every lookup because it writes into the views found above.
        initContent();
    }

    private void initContent(){
        // Each text field is copied from the bean. A non-empty value either goes into its label or
        // switches its icon to selected. An empty value leaves the layout's default look.
        nameString = HttpUtil.checkNull(bean.getTitle());
        if(nameString.length()>0){
            nameTextView.setText(nameString);
        }
        introduceString = HttpUtil.checkNull(bean.getIntroduction());
        if(introduceString.length()>0){
            introduceImageView.setImageDrawable(selected);
        }
        // An id of 0 or less from the bean keeps the defaults (school 0, field and period -1),
        // which submit treats as not chosen.
        if(bean.getSchoolId()>0){
            schoolId = bean.getSchoolId();
            String tempSchool = HttpUtil.checkNull(bean.getSchool());
            if(tempSchool.length()>0){
                schoolTextView.setText(tempSchool);
            }
        }
        if(bean.getFieldId()>0){
            fieldId = bean.getFieldId();
            String tempField = HttpUtil.checkNull(bean.getField());
            if(tempField.length()>0){
                directionTextView.setText(tempField);
            }
        }
        if(bean.getPeriodId()>0){
            periodId = bean.getPeriodId();
            String tempPeriod = HttpUtil.checkNull(bean.getPeriod());
            if(tempPeriod.length()>0){
                stageTextView.setText(bean.getPeriod());
            }
        }
        aimString = HttpUtil.checkNull(bean.getTargetUser());
        if(aimString.length()>0){
            aimTextView.setText(aimString);
        }
        marketString = HttpUtil.checkNull(bean.getMarketSpace());
        if(marketString.length()>0){
            markectImageView.setImageDrawable(selected);
        }
        paintString = HttpUtil.checkNull(bean.getPainPoints());
        if(paintString.length()>0){
            paintImageView.setImageDrawable(selected);
        }
        visionString = HttpUtil.checkNull(bean.getVisions());
        if(visionString.length()>0){
            visionImageView.setImageDrawable(selected);
        }
        sayString = HttpUtil.checkNull(bean.getWords());
        if(sayString.length()>0){
            sayImageView.setImageDrawable(selected);
        }
        // The logo loads from the server base path plus the bean's image path. logoId stays 0
        // here, and only a new upload sets it.
        x.image().bind(logoImageView, "http://www.partner-host.example/partner-web"+HttpUtil.checkNull(bean.getImg()), logoOptions);
        // Default look before slots are filled: slot 0 offers the add button, and slots 1 and 2
        // are hidden.
        imageView[0].setImageDrawable(addDrawable);
        imageView[1].setVisibility(View.INVISIBLE);
        imageView[2].setVisibility(View.INVISIBLE);
        ProjectImgBean tempBean;
        // j is the next free slot. Only images with isUse 1 take a slot, and the loop stops once
        // three are placed. For example, isUse flags 1,0,1,1,1 put images 0, 2 and 3 into slots 0
        // to 2 and skip the last.
        int j = 0;
        for(int i = 0;i<oldImgList.size();i++){
           if(j>2){
               break;
           }
            tempBean = oldImgList.get(i);
            if(tempBean.getIsUse()==1){
                picIds[j] = tempBean.getId();
                links[j] = tempBean.getUrl();
                hasPic[j] = true;
                imageView[j].setVisibility(View.VISIBLE);
                x.image().bind(imageView[j], "http://www.partner-host.example/partner-web"+links[j], options);
                j++;
            }
        }
        // Shows the add button in the first empty slot only. With two slots filled, slot 2 becomes
        // the add button. With all three filled, nothing changes.
        for(int i = 0;i<3;i++){
            if(!hasPic[i]){
                imageView[i].setVisibility(View.VISIBLE);
                imageView[i].setImageDrawable(addDrawable);
                break;
            }
        }
        // Requirements are split on commas and empty pieces are dropped, so "a,,b" gives [a, b].
        // The icon turns selected only when at least one piece remains.
        if(HttpUtil.checkNull(bean.getRequirements()).length()>0){
            String[]text = bean.getRequirements().split(",");
            for(int i = 0;i<text.length;i++){
                if(text[i].length()!=0){
                    callTypeList.add(text[i]);
                }
            }
            if(callTypeList.size()>0){
                callTypeImageView.setImageDrawable(selected);
            }
        }
    }

    /**
     * Picks an image and uploads it as the logo. Submit is off while the request runs. The
     * progress flag set here is picked up by onResume, and onFinished posts the dismissal. On code
     * 200 the returned attachment id replaces logoId and the preview reloads from the returned
     * small-image path. Any other code shows the server's message.
     */
    public void logoLayout(){
        new ImageSelectMethod(this).selectPic(new ImageSelectMethod.onSelectPicListener() {
            @Override
            public void selectPic(String path) {
                submitButton.setClickable(false);
                showProgress = true;
                progressText = "正在上传Logo";
                http.uploadProjectLogo(path, PartnerApplication.userInfo.getUserId(), ProjectEditActivity.this, new BaseCallback(ProjectEditActivity.this){
                    @Override
                    public void onSuccess(String result) {
                        submitButton.setClickable(true);
                        UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                        if(uploadImgBean.getCode().equals("200")) {
                            logoId = uploadImgBean.getAttachId();
                            x.image().bind(logoImageView, "http://www.partner-host.example/partner-web"+uploadImgBean.getUrl_s(), logoOptions);
                        }else{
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

    public void nameLayout(){
        String text = nameTextView.getText().toString();
        // When no name is set, the label holds the fixed placeholder literal. That literal is sent
        // as an empty string so the editor opens blank.
        if(text.equals("必填")){
            text = "";
        }
        Intent intent = new Intent(this,ProjectEditNameActivity.class);
        intent.putExtra("text",text);
        startActivityForResult(intent,resultCodeGetName);
    }

    public void introduceLayout(){
        // Text editors receive the current value under "text" and return the new one under
        // "result", which onActivityResult reads.
        Intent intent = new Intent(this,ProjectEditIntroduceActivity.class);
        intent.putExtra("text",introduceString);
        startActivityForResult(intent,resultCodeGetIntroduce);
    }

    public void schoolLayout(){
        // The school picker gets no current value. It returns schoolName and schoolId.
        Intent intent = new Intent(this,SelectSchoolActivity.class);
        startActivityForResult(intent,resultCodeGetSchool);
    }

    public void directionLayout(){
        // Field and period use the bottom sheets built in initVariable instead of separate
        // screens, so their ids change without onActivityResult.
        sheetLayout.showWithSheetView(bottomView1);
    }

    public  void stageLayout(){
        sheetLayout.showWithSheetView(bottomView2);
    }

    public void aimLayout(){
        Intent intent = new Intent(this,ProjectEditAimActivity.class);
        intent.putExtra("text",aimString);
        startActivityForResult(intent,resultCodeGetAim);
    }

    public void marketLayout(){
        Intent intent = new Intent(this,ProjectEditMarketActivity.class);
        intent.putExtra("text",marketString);
        startActivityForResult(intent,resultCodeGetMarket);
    }

    public void paintLayout(){
        Intent intent = new Intent(this,ProjectEditPaintActivity.class);
        intent.putExtra("text",paintString);
        startActivityForResult(intent,resultCodeGetPaint);
    }

    public void visionLayout(){
        Intent intent = new Intent(this,ProjectEditVisionActivity.class);
        intent.putExtra("text",visionString);
        startActivityForResult(intent,resultCodeGetVision);
    }

    public void callTypeLayout(){
        Intent intent = new Intent(this,ProjectEditCallTypeActivity.class);
        // Call types go out, and come back, as a string list under "list".
        intent.putStringArrayListExtra("list",callTypeList);
        startActivityForResult(intent,resultCodeGetCallType);
    }

    public void sayLayout(){
        Intent intent = new Intent(this,ProjectEditSayActivity.class);
        intent.putExtra("text",sayString);
        startActivityForResult(intent,resultCodeGetSay);
    }

    /**
     * Uploads a picture into slot 0, passing the slot index as a string. All slot views and submit
     * are disabled until the request ends. On code 200 the slot records the id and small-image
     * path, and an empty slot 1 becomes the next add button. Tapping a filled slot replaces its
     * picture in place.
     */
    public void imageView0(){
        new ImageSelectMethod(this).selectPic(new ImageSelectMethod.onSelectPicListener() {
            @Override
            public void selectPic(String path) {
                submitButton.setClickable(false);
                imageView[0].setClickable(false);
                imageView[1].setClickable(false);
                imageView[2].setClickable(false);
                showProgress = true;
                progressText = "正在上传图片";
                http.uploadProjectImg(path, PartnerApplication.userInfo.getUserId(), "0", ProjectEditActivity.this, new BaseCallback(ProjectEditActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        submitButton.setClickable(true);
                        imageView[0].setClickable(true);
                        imageView[1].setClickable(true);
                        imageView[2].setClickable(true);
                        UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                        if(uploadImgBean.getCode().equals("200")) {
                            hasPic[0] = true;
                            picIds[0] = uploadImgBean.getAttachId();
                            links[0] = uploadImgBean.getUrl_s();
                            x.image().bind(imageView[0], "http://www.partner-host.example/partner-web"+links[0], options);
                            if (!hasPic[1]) {
                                imageView[1].setVisibility(View.VISIBLE);
                                imageView[1].setImageDrawable(addDrawable);
                            }
                        }else{
                            showToast(uploadImgBean.getMessage());
                        }
                    }
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        handler.sendEmptyMessage(DISMISS_PROGRESS);
                        submitButton.setClickable(true);
                        imageView[0].setClickable(true);
                        imageView[1].setClickable(true);
                        imageView[2].setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Same flow as imageView0, for slot 1. An empty slot 2 is revealed as the add button after a
     * successful upload.
     */
    public void imageView1(){
        new ImageSelectMethod(this).selectPic(new ImageSelectMethod.onSelectPicListener() {
            @Override
            public void selectPic(String path) {
                submitButton.setClickable(false);
                imageView[0].setClickable(false);
                imageView[1].setClickable(false);
                imageView[2].setClickable(false);
                showProgress = true;
                progressText = "正在上传图片";
                http.uploadProjectImg(path, PartnerApplication.userInfo.getUserId(), "1", ProjectEditActivity.this, new BaseCallback(ProjectEditActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        submitButton.setClickable(true);
                        imageView[0].setClickable(true);
                        imageView[1].setClickable(true);
                        imageView[2].setClickable(true);
                        UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                        if(uploadImgBean.getCode().equals("200")) {
                            hasPic[1] = true;
                            picIds[1] = uploadImgBean.getAttachId();
                            links[1] = uploadImgBean.getUrl_s();
                            x.image().bind(imageView[1], "http://www.partner-host.example/partner-web"+links[1], options);
                            if (!hasPic[2]) {
                                imageView[2].setVisibility(View.VISIBLE);
                                imageView[2].setImageDrawable(addDrawable);
                            }
                        }else{
                            showToast(uploadImgBean.getMessage());
                        }
                    }
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        handler.sendEmptyMessage(DISMISS_PROGRESS);
                        submitButton.setClickable(true);
                        imageView[0].setClickable(true);
                        imageView[1].setClickable(true);
                        imageView[2].setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Same flow for slot 2. There is no later slot to reveal, so success only fills this one.
     */
    public void imageView2(){
        new ImageSelectMethod(this).selectPic(new ImageSelectMethod.onSelectPicListener() {
            @Override
            public void selectPic(String path) {
                submitButton.setClickable(false);
                imageView[0].setClickable(false);
                imageView[1].setClickable(false);
                imageView[2].setClickable(false);
                showProgress = true;
                progressText = "正在上传图片";
                http.uploadProjectImg(path, PartnerApplication.userInfo.getUserId(), "2", ProjectEditActivity.this, new BaseCallback(ProjectEditActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        submitButton.setClickable(true);
                        imageView[0].setClickable(true);
                        imageView[1].setClickable(true);
                        imageView[2].setClickable(true);
                        UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                        if(uploadImgBean.getCode().equals("200")) {
                            hasPic[2] = true;
                            picIds[2] = uploadImgBean.getAttachId();
                            links[2] = uploadImgBean.getUrl_s();
                            x.image().bind(imageView[2], "http://www.partner-host.example/partner-web"+links[2], options);
                        }else{
                            showToast(uploadImgBean.getMessage());
                        }
                    }
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        handler.sendEmptyMessage(DISMISS_PROGRESS);
                        submitButton.setClickable(true);
                        imageView[0].setClickable(true);
                        imageView[1].setClickable(true);
                        imageView[2].setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Long-press on slot 0. Only a filled slot opens the confirmation dialog, and confirming calls
     * removePic(0) before closing it. An empty slot ignores the press.
     */
    public void imageView0L(){
        if(hasPic[0]){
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
     * Same confirmation flow for slot 1, calling removePic(1).
     */
    public void imageView1L(){
        if(hasPic[1]){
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
     * Same confirmation flow for slot 2, calling removePic(2).
     */
    public void imageView2L(){
        if(hasPic[2]){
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

    @Override
    protected void setView() {
        // Every tappable view shares one ProjectEditListener instance. The three slot views also
        // get long-click handling from it.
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
        imageView[0].setOnClickListener(listener);
        imageView[1].setOnClickListener(listener);
        imageView[2].setOnClickListener(listener);
        imageView[0].setOnLongClickListener(listener);
        imageView[1].setOnLongClickListener(listener);
        imageView[2].setOnLongClickListener(listener);
        submitButton.setOnClickListener(listener);
    }

    // Removes the picture at the given slot and moves the following pictures forward
    private void removePic(int position){
        // Trace for slots {A,B,C}: removing 0 gives {B,C,add}, removing 1 gives {A,C,add}, and
        // removing 2 gives {A,B,add}. Only filled slots get here, because the long-press handlers
        // check hasPic first.
        switch (position){
            case 0:
                // When slot 1 is filled, its picture moves into slot 0, and slot 2, if filled,
                // moves into slot 1. When slot 1 is empty, slot 0 held the only picture: slots 0
                // and 1 are cleared, slot 0 shows the add button and slot 1 hides.
                if(hasPic[1]){
                    links[0] = links[1];
                    picIds[0] = picIds[1];
                    hasPic[0] = true;
                    x.image().bind(imageView[0], "http://www.partner-host.example/partner-web"+links[0], options);
                    if(hasPic[2]){
                        links[1] = links[2];
                        picIds[1] = picIds[2];
                        hasPic[1] = true;
                        links[2] = "";
                        picIds[2] = 0;
                        hasPic[2] = false;
                        imageView[1].setVisibility(View.VISIBLE);
                        x.image().bind(imageView[1], "http://www.partner-host.example/partner-web"+links[1], options);
                        imageView[2].setVisibility(View.VISIBLE);
                        imageView[2].setImageDrawable(addDrawable);
                    }else{
                        // {A,B,empty} becomes {B,add,hidden}. Slot 2 is reset too, which keeps the
                        // arrays consistent with the hidden view.
                        links[1] = "";
                        hasPic[1] = false;
                        picIds[1] = 0;
                        links[2] = "";
                        hasPic[2] = false;
                        picIds[2] = 0;
                        imageView[1].setVisibility(View.VISIBLE);
                        imageView[1].setImageDrawable(addDrawable);
                        imageView[2].setVisibility(View.INVISIBLE);
                    }
                }else{
                    links[0] = "";
                    hasPic[0] = false;
                    picIds[0] = 0;
                    links[1] = "";
                    hasPic[1] = false;
                    picIds[1] = 0;
                    imageView[1].setVisibility(View.INVISIBLE);
                    imageView[0].setImageDrawable(addDrawable);
                }
                break;
            case 1:
                // {A,B,C} becomes {A,C,add}. With slot 2 empty, {A,B,add} becomes {A,add,hidden}.
                if(hasPic[2]){
                    links[1] = links[2];
                    picIds[1] = picIds[2];
                    hasPic[1] = true;
                    links[2] = "";
                    picIds[2] = 0;
                    hasPic[2] = false;
                    imageView[1].setVisibility(View.VISIBLE);
                    x.image().bind(imageView[1], "http://www.partner-host.example/partner-web"+links[1], options);
                    imageView[2].setVisibility(View.VISIBLE);
                    imageView[2].setImageDrawable(addDrawable);
                }else{
                    links[1] = "";
                    hasPic[1] = false;
                    picIds[1] = 0;
                    links[2] = "";
                    hasPic[2] = false;
                    picIds[2] = 0;
                    imageView[1].setVisibility(View.VISIBLE);
                    imageView[1].setImageDrawable(addDrawable);
                    imageView[2].setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                // Slot 2 is the last slot, so nothing shifts, and it simply becomes the add
                // button.
                links[2] = "";
                hasPic[2] = false;
                picIds[2] = 0;
                imageView[2].setVisibility(View.VISIBLE);
                imageView[2].setImageDrawable(addDrawable);
                break;
        }
    }

    public void submit(){
        // Checks run in a fixed order and stop at the first missing value, each with its own
        // toast. Text fields must be non-empty, the ids at least 1, and at least one call type
        // chosen.
        if(HttpUtil.checkNull(nameString).length()<1){
            showToast("请填写项目名称!");
            return;
        }
        if(HttpUtil.checkNull(introduceString).length()<1){
            showToast("请填写项目介绍!");
            return;
        }
        if(HttpUtil.checkNull(sayString).length()<1){
            showToast("请填写想和合伙人说的话!");
            return;
        }
        if(HttpUtil.checkNull(aimString).length()<1){
            showToast("请填写目标用户!");
            return;
        }
        if(HttpUtil.checkNull(marketString).length()<1){
            showToast("请填写市场空间!");
            return;
        }
        if(HttpUtil.checkNull(paintString).length()<1){
            showToast("请填写市场痛点!");
            return;
        }
        if(HttpUtil.checkNull(visionString).length()<1){
            showToast("请输入项目愿景");
            return;
        }
        if(schoolId<1){
            showToast("请选择学校!");
            return;
        }
        if(fieldId<1){
            showToast("请选择项目领域!");
            return;
        }
        if(periodId<1){
            showToast("请选择项目阶段!");
            return;
        }
        if(callTypeList.size()<1){
            showToast("请选择合伙召唤类型!");
            return;
        }
        String callType = "";
        // Joins the call types with commas and drops the trailing one. For example, [x, y]
        // gives "x,y".
        for(int i = 0;i<callTypeList.size();i++){
            callType += (callTypeList.get(i)+",");
        }
        callType = callType.substring(0,callType.length()-1);
        String pidString = "";
        // Collects ids from slot 0 until the first empty slot. This relies on the prefix rule. For
        // example, {12, 34, 0} gives "12,34", and no pictures gives "".
        for(int i = 0;i<3;i++){
            if(picIds[i]>0){
                pidString += (picIds[i]+",");
            }else{
                break;
            }
        }
        // The length test skips trimming when no ids were collected. A single id such as 12 gives
        // "12," and trims to "12".
        if(HttpUtil.checkNull(pidString).length()>1){
            pidString = pidString.substring(0,pidString.length()-1);
        }
        // Blocks repeated taps. A non-200 reply or a failed request turns the button back on; a 200
        // reply closes the screen.
        submitButton.setClickable(false);
        // Sends every field in one request, with ids converted to strings. logoId goes as an int
        // and is 0 unless a logo upload succeeded on this screen. User and team ids come from
        // PartnerApplication.userInfo.
        http.updateProject(""+bean.getId(),""+schoolId,""+fieldId,""+periodId, PartnerApplication.userInfo.getUserId(), nameString, callType, introduceString, sayString, pidString, logoId, visionString, paintString, marketString, aimString, "" + PartnerApplication.userInfo.getTeamId(), this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                BaseHttpBean baseHttpBean = JSON.parseObject(result, BaseHttpBean.class);
                if (baseHttpBean.getCode().equals("200")) {
                    showToast("修改成功");
                    finish();
                } else {
                    submitButton.setClickable(true);
                    showToast(baseHttpBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After the base error handling, the button is turned back on so the user can send
                // again.
                super.onError(ex, isOnCallback);
                submitButton.setClickable(true);
            }
        });
    }

    @Override
    protected void onResume() {
        // Shows the upload dialog once the screen is active again. The flag is cleared, so a later
        // resume does not show it a second time.
        super.onResume();
        if(showProgress){
            handler.sendEmptyMessage(SHOW_PROGRESS);
            showProgress = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case resultCodeGetName:
                    // Name and aim ignore an empty result and keep their old values. Introduce,
                    // market, paint, vision and say accept an empty result and switch their icon
                    // back to select.
                    String temp = data.getStringExtra("result");
                    if(HttpUtil.checkNull(temp).length()>0){
                        nameString = temp;
                        nameTextView.setText(nameString);
                    }
                    break;
                case resultCodeGetSchool:
                    String temp2 = data.getStringExtra("schoolName");
                    int sid = data.getIntExtra("schoolId",0);
                    // A non-empty name and a non-zero id are both needed to change the school.
                    // Otherwise the previous selection stays.
                    if(temp2.length()>0&&sid!=0){
                        schoolId = sid;
                        schoolTextView.setText(temp2);
                    }
                    break;
                case resultCodeGetIntroduce:
                    introduceString = data.getStringExtra("result");
                    if(introduceString.equals("")){
                        introduceImageView.setImageDrawable(select);
                    }else{
                        introduceImageView.setImageDrawable(selected);
                    }
                    break;
                case resultCodeGetAim:
                    temp = data.getStringExtra("result");
                    if(HttpUtil.checkNull(temp).length()>0){
                        aimString = temp;
                        aimTextView.setText(aimString);
                    }
                    break;
                case resultCodeGetMarket:
                    marketString = data.getStringExtra("result");
                    if(marketString.equals("")){
                        markectImageView.setImageDrawable(select);
                    }else{
                        markectImageView.setImageDrawable(selected);
                    }
                    break;
                case resultCodeGetPaint:
                    paintString = data.getStringExtra("result");
                    if(paintString.equals("")){
                        paintImageView.setImageDrawable(select);
                    }else{
                        paintImageView.setImageDrawable(selected);
                    }
                    break;
                case resultCodeGetVision:
                    visionString = data.getStringExtra("result");
                    if(visionString.equals("")){
                        visionImageView.setImageDrawable(select);
                    }else{
                        visionImageView.setImageDrawable(selected);
                    }
                    break;
                case resultCodeGetCallType:
                    // The returned list replaces the old one entirely. An empty list clears the
                    // selection and resets the icon.
                    callTypeList.clear();
                    callTypeList.addAll(data.getStringArrayListExtra("list"));
                    if(callTypeList.size()>0){
                        callTypeImageView.setImageDrawable(selected);
                    }else{
                        callTypeImageView.setImageDrawable(select);
                    }
                    break;
                case resultCodeGetSay:
                    sayString = data.getStringExtra("result");
                    if(sayString.equals("")){
                        sayImageView.setImageDrawable(select);
                    }else{
                        sayImageView.setImageDrawable(selected);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without sending anything. Unsaved edits are dropped.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Built without a looper argument, so it uses the looper of the thread that constructs the
     * activity. The upload callbacks post dialog changes here instead of touching the dialog
     * directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PROGRESS:
                    // Removing queued copies leaves no second pending message of this kind. Each
                    // SHOW creates a fresh dialog with the current progressText.
                    handler.removeMessages(msg.what);
                    dialog = new ProgressDialog();
                    dialog.setTextView(HttpUtil.checkNull(progressText));
                    dialog.show(ProjectEditActivity.this);
                    break;
                case DISMISS_PROGRESS:
                    // Dismisses the dialog most recently assigned to the dialog field, if there is
                    // one.
                    handler.removeMessages(msg.what);
                    if(dialog!=null)
                        dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
