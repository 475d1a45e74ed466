/*
 * Edits an existing team: the team arrives as a JSON extra, its name, introduction and logo are
 * shown, and each can be changed before saving. Name and introduction are edited in two child
 * activities started for result. Their returns land in onActivityResult and overwrite the teamName
 * and introduce fields. A picked logo image is uploaded at once, and the returned attachment id
 * and small-image path are kept in logoId and logo_s until save. Saving sends these fields to the
 * server. On success it copies them into the global user info and returns the updated team as JSON
 * to the caller.
 */
package cn.dravelio.partner.activity.team.edit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageSelectMethod;
import cn.dravelio.partner.activity.team.net.TeamHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.team.TeamBean;
import cn.dravelio.partner.bean.team.TeamLogoBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Description:  
 *      修改团队主类。
 */
public class EditTeamActivity extends BaseActivity {
    /**
     * Team being edited, parsed from the "team" intent extra; update writes the edited values back
     * into it before sending it and returning it to the caller.
     */
    private TeamBean bean;
    //logo布局
    private RelativeLayout logoLayout;
    //团队名称layout
    private RelativeLayout teamNameLayout;
    //团队介绍layout
    private RelativeLayout teamIntroduceLayout;
    /**
     * Shows the current team name; refreshed whenever a non-empty name comes back from
     * TeamEditNameActivity.
     */
    private TextView teanNameTextView;

    //logo，选择上传
    private ImageView logoImageView;

    //内容补全标志，默认全为空
    private ImageView introduceImageView;
    //保存按钮
    private Button createButton;
    //toolbar
    private Toolbar toolbar;
    //网络请求
    private TeamHttp http;
    //图片选择器
    private ImageSelectMethod imageSelect;
    //图片加载参数
    private ImageOptions options;

    /**
     * Working copies of name and introduction, seeded from the bean in initView and replaced only
     * by non-empty child results; update refuses to save while either is empty.
     */
    private String teamName = "";
    //团队介绍
    private String introduce = "";
    //logoId
    private int logoId = -1;

    /**
     * Request codes for the two child editors, matched in onActivityResult. GET_INTRODUCE shares
     * the value 2 with SHOW_PROGRESS without clashing, since one is an activity request code and
     * the other a Handler message type.
     */
    private final int GET_TEAMNAME = 1;
    private final int GET_INTRODUCE = 2;
    /**
     * Small-image path of a newly uploaded logo. Until an upload succeeds it stays empty and
     * logoId stays -1, so update keeps the bean's existing logo path and sends -1 as the logo id.
     */
    private String logo_s = "";

    /**
     * Set when an upload starts; onResume turns it into a SHOW_PROGRESS message and clears it, so
     * the dialog appears on the next resume rather than from the upload call itself.
     */
    private boolean showProgress = false;
    private final int SHOW_PROGRESS = 2;
    private final int DISMISS_PROGRESS = 3;

    /**
     * Created anew on each SHOW_PROGRESS and dismissed on DISMISS_PROGRESS; null until the first
     * upload dialog is shown.
     */
    private ProgressDialog dialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.create_team_main);
    }

    @Override
    protected void initVariable() {
        // finish() is requested when the extra is empty and no bean was parsed, but this method
        // still goes on to build its helpers afterwards.
        String temp = HttpUtil.checkNull(getIntent().getStringExtra("team"));
        bean = JSON.parseObject(temp,TeamBean.class);
        if (temp.length() < 1 && bean == null){
            finish();
        }
        http = new TeamHttp();
        imageSelect = new ImageSelectMethod(this);
        // Logo images load at 50dp square, show the default project icon while loading and on
        // failure, and are kept in the memory cache.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(50), DisplayUtil.dip2px(50))
                .setLoadingDrawableId(R.drawable.ic_default_project)
                .setFailureDrawableId(R.drawable.ic_default_project)
                .setUseMemCache(true).build();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.create_team_main_toolbar);
        toolbar.setTitle("编辑团队");
        setSupportActionBar(toolbar);
        logoLayout = (RelativeLayout) findViewById(R.id.create_team_main_logo_layout);
        teamNameLayout = (RelativeLayout) findViewById(R.id.create_team_main_team_name_layout);
        teamIntroduceLayout = (RelativeLayout) findViewById(R.id.create_team_main_team_introduce_layout);
        teanNameTextView = (TextView) findViewById(R.id.create_team_main_team_name_textview);
        logoImageView = (ImageView) findViewById(R.id.create_team_main_logo_img);
        introduceImageView = (ImageView) findViewById(R.id.create_team_main_team_introduce_img);
        createButton = (Button) findViewById(R.id.create_team_main_create_button);
        createButton.setText("保存");

        // Seeding the working fields from the team means saving without edits resends the current
        // name and introduction.
        teamName = bean.getName();
        introduce = bean.getIntroduction();
        teanNameTextView.setText(teamName);
        // The introduction marker starts as selected, the same drawable onActivityResult sets
        // after a non-empty introduction comes back.
        introduceImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_selected));
        // The stored logo path is appended to a fixed server base to form the full image address.
        x.image().bind(logoImageView,"http://www.app-host.example/partner-web" + bean.getLogo_s(),options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child results are ignored, and an empty returned string is ignored too, so the
        // current values are kept in both cases.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                //获取团队名称
                case GET_TEAMNAME:
                    String tempName = HttpUtil.checkNull(data.getStringExtra("teamName"));
                    if (tempName.length() > 0){
                        teamName = tempName;
                        teanNameTextView.setText(teamName);
                    }
                    break;
                case GET_INTRODUCE:
                    String tempIntroduce = HttpUtil.checkNull(data.getStringExtra("introduce"));
                    if(tempIntroduce.length() > 0){
                        introduce = tempIntroduce;
                        introduceImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_selected));
                    }
                    break;
            }
        }
    }

    @Override
    protected void setView() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an image starts an upload right away; the logo reaches the team only
                // when the user saves, and then only as the id returned by that upload.
                imageSelect.selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        uploadFile(path);
                    }
                });
            }
        });

        teamNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current name is passed in so the editor opens with it; the edited value
                // comes back under the same "teamName" key.
                Intent intent = new Intent(EditTeamActivity.this,TeamEditNameActivity.class);
                intent.putExtra("teamName",teamName);
                startActivityForResult(intent,GET_TEAMNAME);
            }
        });

        teamIntroduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditTeamActivity.this,TeamEditIntroduceActivity.class);
                intent.putExtra("introduce",introduce);
                startActivityForResult(intent,GET_INTRODUCE);
            }
        });
    }

    private void update(){
        // Both text fields must be non-empty. For example, with no new upload the request carries
        // the bean's id as a string, the new name and introduction, logoId -1 and the current
        // user's id.
        if (teamName.length() > 0 && introduce.length() > 0){
            bean.setIntroduction(introduce);
            if (logo_s.length() > 0)
                bean.setLogo_s(logo_s);
            bean.setName(teamName);
            http.updateTeam(bean.getId() + "",bean.getName(),bean.getIntroduction(),logoId, PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    BaseHttpBean httpBean = JSON.parseObject(result,BaseHttpBean.class);
                    // Only code "200" counts as success. The global user info and its team copy
                    // are then updated to match the bean, updateUserInfo is called, and the bean
                    // goes back as JSON under "team" before finishing. Any other code shows the
                    // server's message and keeps the screen open.
                    if (httpBean.getCode().equals("200")){
                        showToast("修改成功");
                        PartnerApplication.userInfo.setTeamName(bean.getName());
                        PartnerApplication.userInfo.getTeam().setName(bean.getName());
                        PartnerApplication.userInfo.getTeam().setIntroduction(bean.getIntroduction());
                        PartnerApplication.userInfo.getTeam().setLogo_s(bean.getLogo_s());
                        updateUserInfo();
                        Intent intent = new Intent();
                        intent.putExtra("team", JSON.toJSONString(bean));
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        showToast(httpBean.getMessage());
                    }
                }
            });
        } else {
            showToast("信息不完整");
        }
    }

    private void uploadFile(String path) {
        // An empty or null path shows a retry toast and uploads nothing.
        if (HttpUtil.checkNull(path).length() > 0){
            // Only the flag is set here; the progress dialog itself is shown through onResume.
            showProgress = true;
            http.uploadLogo(new File(path), this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    TeamLogoBean bean = JSON.parseObject(result,TeamLogoBean.class);
                    if (bean.getCode().equals("200")){
                        // A "200" response is still rejected when attachId is not positive, so
                        // logoId and logo_s only ever change together, and the new image replaces
                        // the shown logo.
                        if (bean.getAttachId() > 0){
                            logoId = bean.getAttachId();
                            logo_s = bean.getUrl_s();
                            x.image().bind(logoImageView,"http://www.app-host.example/partner-web" + bean.getUrl_s(), options);
                        } else {
                            showToast("选择logo失败！");
                        }
                    } else {
                        showToast(bean.getMessage());
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Sent from onFinished so the dialog is dismissed whether the upload succeeded
                    // or not.
                    handler.sendEmptyMessage(DISMISS_PROGRESS);
                }
            });
        } else {
            showToast("请重新选择图片！");
        }
    }
    /**
     * Shows and hides the upload progress dialog, keyed by the SHOW_PROGRESS and DISMISS_PROGRESS
     * message types.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_PROGRESS:
                    // Removing pending messages of the same type drops duplicates queued before
                    // this one was handled.
                    handler.removeMessages(msg.what);
                    dialog = new ProgressDialog();
                    dialog.setTextView("正在上传Logo");
                    dialog.show(EditTeamActivity.this);
                    break;
                case DISMISS_PROGRESS:
                    handler.removeMessages(msg.what);
                    // No dialog exists yet if a dismissal arrives before any SHOW_PROGRESS was
                    // handled.
                    if (dialog != null){
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag right after posting means each upload requests the dialog at most
        // once.
        if (showProgress){
            handler.sendEmptyMessage(SHOW_PROGRESS);
            showProgress = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's home button closes the screen without saving or setting a result.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
