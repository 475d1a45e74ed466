/*
 * Screen that collects a team logo, name and introduction, then creates the team on the server.
 * The name and introduction come back from two editor activities through onActivityResult, using
 * request codes 1 and 2. The logo is chosen through ImageSelectMethod and uploaded right away, and
 * the attach id the server returns is kept in logoId. create() sends all three only when each is
 * set. On code "200" it writes the new team into PartnerApplication.userInfo, opens MyTeamActivity
 * and closes this screen. The upload progress dialog runs through a Handler: uploadFile raises a
 * flag, the next onResume posts the show message, and the upload's onFinished posts the dismiss
 * message.
 */
package cn.dravelio.partner.activity.team.create;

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
import cn.dravelio.partner.activity.team.edit.TeamEditIntroduceActivity;
import cn.dravelio.partner.activity.team.edit.TeamEditNameActivity;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;
import cn.dravelio.partner.activity.team.net.TeamHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.team.AddTeamResultBean;
import cn.dravelio.partner.bean.team.TeamLogoBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Team创建页面
 * <p>
 * 包括修改Logo，Team名字，Team介绍
 */
public class CreateTeamActivity extends BaseActivity {
    private Toolbar toolbar;

    private RelativeLayout logoLayout; //logo布局
    private RelativeLayout teamNameLayout; //团队名字布局
    private RelativeLayout teamIntroduceLayout; //团队介绍布局

    private TextView teanNameTextView; //团队名字文本
    private ImageView logoImageView; //Logo图片
    private ImageView introduceImageView; //团队介绍“从无到有”图片
    private Button createButton; //创建按钮

    /**
     * teamName and introduce stay empty until an editor returns a non-empty value. logoId stays -1
     * until a logo upload succeeds. create() treats these as "not set".
     */
    private String teamName = "";
    private String introduce = "";
    private int logoId = -1;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int GET_TEAMNAME = 1;
    private final int GET_INTRODUCE = 2;

    private ImageOptions options; //XUtils3图片缓存需要，同时代表了图片的大小即bitmap大小。
    private TeamHttp http;
    private ProgressDialog dialog;

    private ImageSelectMethod imageSelect;

    @Override
    protected void initLayout() {
        setContentView(R.layout.create_team_main);
    }

    @Override
    protected void initVariable() {
        this.http = new TeamHttp();
        this.imageSelect = new ImageSelectMethod(this);
        // Logos are decoded at 50 by 50 dp, converted to pixels. The same placeholder drawable is
        // used while loading and on failure, and images are cached in memory.
        this.options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(50), DisplayUtil.dip2px(50))
                .setLoadingDrawableId(R.drawable.ic_default_project)
                .setFailureDrawableId(R.drawable.ic_default_project)
                .setUseMemCache(true)
                .build();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.create_team_main_toolbar); //加载ToolBar
        setSupportActionBar(toolbar);

        //View
        logoLayout = (RelativeLayout) findViewById(R.id.create_team_main_logo_layout);
        teamNameLayout = (RelativeLayout) findViewById(R.id.create_team_main_team_name_layout);
        teamIntroduceLayout = (RelativeLayout) findViewById(R.id.create_team_main_team_introduce_layout);

        //TextView
        teanNameTextView = (TextView) findViewById(R.id.create_team_main_team_name_textview);
        //ImageView
        logoImageView = (ImageView) findViewById(R.id.create_team_main_logo_img);
        introduceImageView = (ImageView) findViewById(R.id.create_team_main_team_introduce_img);

        //Button
        createButton = (Button) findViewById(R.id.create_team_main_create_button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits return without RESULT_OK, so the current name and introduction
        // are kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_TEAMNAME: { //从修改Team名称获取到团队名称
                    // An empty returned name is ignored, so an earlier name is never blanked out.
                    String tempName = HttpUtil.checkNull(data.getStringExtra("teamName"));
                    if (tempName.length() > 0) {
                        teamName = tempName;
                        teanNameTextView.setText(teamName);
                    }
                    break;
                }
                case GET_INTRODUCE: { //从修改团队介绍获取到团队介绍
                    String tempIntroduce = HttpUtil.checkNull(data.getStringExtra("introduce"));
                    if (tempIntroduce.length() > 0) {
                        introduce = tempIntroduce;
                        // The introduction text is not shown on this screen; only the icon changes
                        // to mark that it has been filled in.
                        introduceImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_selected));
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    protected void setView() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create();
            }
        });

        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen image's local path comes back through the listener and is uploaded at
                // once, before the team is created.
                imageSelect.selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String imgPath) {
                        uploadFile(imgPath); //图片上传
                    }
                });
            }
        });

        teamNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateTeamActivity.this, TeamEditNameActivity.class);
                // The current name is sent under the same "teamName" key that onActivityResult
                // reads back.
                intent.putExtra("teamName", teamName);
                startActivityForResult(intent, GET_TEAMNAME);
            }
        });

        teamIntroduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateTeamActivity.this, TeamEditIntroduceActivity.class);
                intent.putExtra("introduce", introduce);
                startActivityForResult(intent, GET_INTRODUCE);
            }
        });
    }

    /**
     * 创建Team
     */
    private void create() {
        // logoId > 0 rules out the initial -1, so a team cannot be created until a logo upload has
        // returned a positive attach id.
        if (teamName.length() > 0 && logoId > 0 && introduce.length() > 0) {
            // The logo id is sent as a string; for example, attach id 37 becomes "37".
            http.addTeam(teamName, logoId + "", introduce, PartnerApplication.userInfo.getUserId(), CreateTeamActivity.this, new BaseCallback(CreateTeamActivity.this) {
                @Override
                public void onSuccess(String result) {
                    AddTeamResultBean bean = JSON.parseObject(result, AddTeamResultBean.class);
                    if (bean.getCode().equals("200")) {
                        showToast("创建成功");
                        //Team Id 更新
                        PartnerApplication.userInfo.setTeamId(bean.getTeam().getId() + "");
                        //Team Name 更新
                        PartnerApplication.userInfo.setTeamName(bean.getTeam().getName());
                        //新的Team Bean创建
                        PartnerApplication.userInfo.setTeam(bean.getTeam());
                        // The team id, name and team bean are set on userInfo first, so
                        // updateUserInfo works with the new team values.
                        updateUserInfo(); //更新UserInfo
                        //跳转到Team详情页
                        Intent intent = new Intent(CreateTeamActivity.this, MyTeamActivity.class);
                        // The team id is converted to its int value and then to a string; for
                        // example, 15 becomes "15". MyTeamActivity receives it together with the
                        // current user id.
                        intent.putExtra("teamId", bean.getTeam().getId().intValue() + "");
                        intent.putExtra("userId", PartnerApplication.userInfo.getUserId());
                        startActivity(intent);
                        // Finishing removes the creation form, so going back from the team page
                        // does not return to it.
                        finish();
                    } else {
                        showToast(bean.getMessage());
                    }
                }
            });
        } else {
            // This shows when any of the three fields (name, logo, introduction) is still missing.
            showToast("信息不完整");
        }
    }

    /**
     * 上传图片
     *
     * @param imgPath 选中图片的本地路径
     */
    private void uploadFile(String imgPath) {
        String path = HttpUtil.checkNull(imgPath);
        if (path.length() > 0) {
            // The dialog is not opened here. The flag asks the next onResume to post
            // SHOW_PROGRESS.
            showProgress = true;
            File file = new File(path);
            http.uploadLogo(file, this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    TeamLogoBean bean = JSON.parseObject(result, TeamLogoBean.class);
                    if (bean.getCode().equals("200")) {
                        // A "200" response still counts as a failure unless it carries a positive
                        // attach id. In that case logoId keeps its previous value.
                        if (bean.getAttachId() > 0) {
                            logoId = bean.getAttachId();
                            showToast("logo上传成功！");
                            // The server returns a relative url_s, which is appended to the web
                            // root and loaded with the 50 dp options.
                            x.image().bind(logoImageView, "http://www.partner.example/partner-web" + bean.getUrl_s(), options);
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
                    // Dismissing goes through the same handler that shows the dialog, so the show
                    // and dismiss steps run as messages on the handler's thread.
                    handler.sendEmptyMessage(DISMISS_PROGRESS);
                }
            });
        } else {
            showToast("请重新选择图片！");
        }
    }

    /**
     * Set by uploadFile and cleared by onResume once the show message is posted. SHOW_PROGRESS and
     * DISMISS_PROGRESS are message codes for the handler, separate from the request codes above.
     */
    private boolean showProgress = false;
    private final int SHOW_PROGRESS = 2;
    private final int DISMISS_PROGRESS = 3;

    /**
     * Created as a field initializer during the activity's construction, so it uses the looper of
     * the thread that builds the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PROGRESS: { //显示上传进度
                    // Removes any other pending messages of the same kind, so repeated requests do
                    // not stack up.
                    handler.removeMessages(msg.what);
                    dialog = new ProgressDialog();
                    dialog.setTextView("正在上传Logo");
                    dialog.show(CreateTeamActivity.this);
                    break;
                }
                case DISMISS_PROGRESS: { //删除上传进度框
                    handler.removeMessages(msg.what);
                    // A dismiss can arrive before any dialog was created, for example if onResume
                    // never ran after the upload started, so dialog may still be null.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (showProgress) {
            handler.sendEmptyMessage(SHOW_PROGRESS);
            // The flag is reset at once, so each upload shows the dialog at most once.
            showProgress = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the screen without creating a team; the event is still
        // passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
