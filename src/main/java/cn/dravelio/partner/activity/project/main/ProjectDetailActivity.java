/*
 * Shows one project's details and lets the viewer act on it. initVariable reads the project ids
 * and an optional reply target from the launching Intent. initDate fetches the detail through
 * ProjectDetailHttp, parses it into leftBean and posts a message to the Handler, which fills the
 * left fragment, the header and the bottom bar. The bottom bar shows one of six panels, chosen by
 * whether the viewer owns the project and by its state. Owner actions confirm in a
 * TitleActionDialog and finish on code "200". Viewer actions (like, comment, collect, share,
 * report) update leftBean and the counters in place, and most need leftBean loaded first.
 */
package cn.dravelio.partner.activity.project.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.activity.main.dynamic.DynamicShareActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.project.edit.ProjectEditActivity;
import cn.dravelio.partner.activity.project.main.adapter.ProjectDetailPagerAdapter;
import cn.dravelio.partner.activity.project.main.fragment.ProjectDetailLeftFragment;
import cn.dravelio.partner.activity.project.main.fragment.ProjectDetailRightFragment;
import cn.dravelio.partner.activity.project.main.listener.ProjectClickListener;
import cn.dravelio.partner.activity.project.main.listener.ProjectPagerChangeListener;
import cn.dravelio.partner.activity.project.net.ProjectDetailHttp;
import cn.dravelio.partner.activity.team.main.MyTeamActivity;
import cn.dravelio.partner.activity.team.net.TeamHttp;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.personal.main.CancelReplyResultBean;
import cn.dravelio.partner.bean.project.main.LikeResultBean;
import cn.dravelio.partner.bean.project.main.ProjectDetailBean;
import cn.dravelio.partner.bean.project.main.ProjectDetailResultBean;
import cn.dravelio.partner.bean.project.main.ProjectReplyBean;
import cn.dravelio.partner.bean.project.main.ProjectReplyListBean;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;
import cn.dravelio.partner.utils.ViewUtil;
import cn.dravelio.partner.utils.WetchatUtil;
import cn.dravelio.partner.view.dialog.AlertDialog;
import cn.dravelio.partner.view.dialog.BaseBottomDialog;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * setView attaches clickListener and holder, which initVariable creates, to views that initView
 * finds, so initVariable and initView must both have run before setView. The public methods are
 * entry points for the click listener, the page listener and the right fragment.
 */
public class ProjectDetailActivity extends BaseActivity {


    /**
     * Message codes for the Handler below. initDate posts one of them from its HTTP callback, and
     * handleMessage switches on them.
     */
    private final int LOAD_DATA_SUCC = 1; //数据获取成功
    private final int LOAD_DATA_ERROR = 2; //数据获取失败



    //initItem
    private Toolbar toolbar; //toolbar

    private ImageView headerImageView; //项目头
    private TextView statusTextView; //状态/领域
    private TextView schoolTextView; //学校
    private TextView oneSentenceTextView; //一句话

    private TextView browseCountTextView; //浏览人数
    private TextView likeCountTextView; //点赞人数
    private TextView commentCountTextView; //评论人数

    /**
     * The six bottom panels use fixed indexes in setDisplayedChild: 0 is bottomOther, 1 is
     * bottomComment, and 2 to 5 are bottomState1 to bottomState4. initBottom maps the owner's
     * project state to indexes 2 to 5, and toRight shows index 1.
     */
    private View bottomOther; //底部别人项目
    private View bottomComment; //底部评论
    private View bottomState1;
    private View bottomState2; //底部项目失败快编辑
    private View bottomState3; //底部项目已激活
    private View bottomState4;

    private EditText commentContent; //评论内容
    private TextView commentSend; //评论发送
    private ImageView likeImg; //点赞图标
    private View likeLayout; //点赞
    private View hisTeamLayout; //他的队伍
    private View cooperationLayout; //合作
    private View delete1; //删除项目1
    private View edit1; //编辑项目1
    private View activation; //激活项目
    private View delete2; //删除项目2
    private View edit2; //编辑项目2
    private View edit3; //编辑项目3
    private View unshelve; //下架项目

    private ViewPager viewPager; //viewPager
    private TabLayout tabs; //左右


    //init2
    private ProjectDetailHttp http;
    private ProgressDialog progressDialog;
    private ClearMessageDialog clearMessageDialog; //清除消息dialog
    private TitleActionDialog titleActionDialog; //提示选择diaolog

    private ProjectDetailPagerAdapter pagerAdpater; //pager适配器
    private ProjectDetailLeftFragment leftFragment; //fragment View
    private ProjectDetailRightFragment rightFragment; //fragment View
    private ProjectPagerChangeListener pagerChangeListener; //pager监听
    private ProjectClickListener clickListener; //页面点击监听

    /**
     * The bottom sheet opened from the toolbar menu. holder fills its rows and reads leftBean when
     * refreshed, so the collect label follows the last known collect state.
     */
    private BaseBottomDialog bottomMenu; //项目底部对话框
    private Holder holder; //底部菜单规定

    //Data
    private int projectId = 0;
    private int selfId = 0;
    /**
     * Null until the first detail response is parsed. Every action that reads the project either
     * checks it for null or is reachable only after loading.
     */
    private ProjectDetailResultBean leftBean;
    private int userId = 0;
    /**
     * Copied from the project in initTop. initBottom reads codes 1 to 5, and toEdit treats 2
     * specially.
     */
    private int state = 0;
    /**
     * The panel index chosen by initBottom, kept so toLeft can restore it after the comment panel
     * was shown.
     */
    private int flipperPage = 0;

    /**
     * Sent as the reply target with each comment. 0 is the default target, and comment() resets it
     * to 0 after every send.
     */
    private int commentTargetId = 0; //评论时对应的id

    /**
     * targetId and targetName come from the Intent. hasTarget is true only when the name is
     * non-empty and the id is above 0. For example, name "A" with id "7" gives true, and id "0"
     * gives false.
     */
    private int targetId = -1; //目标id
    private String targetName = ""; //目标名字

    private boolean hasTarget = false; //是否有目标id及name
    private String projectId2 = ""; //项目id2


    @Override
    protected void initLayout() {
        setContentView(R.layout.project_detail_main);
    }

    @Override
    protected void initVariable() {

        Intent intent = getIntent();
        projectId = HttpUtil.StringToInt(intent.getStringExtra("projectId"));
        projectId2 = HttpUtil.checkNull(intent.getStringExtra("projectId2"));

        // selfId is the logged-in user's id. initBottom and Holder.refreshView compare it with the
        // project's userId to decide owner-only UI.
        selfId = HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId());

        //如果projectId为0或个人id为0，则返回
        if (projectId < 1 || selfId < 1) {
            finish();
        }

        leftFragment = ProjectDetailLeftFragment.newInstance();
        // The right fragment receives this activity as well as the two ids.
        rightFragment = ProjectDetailRightFragment.newInstance(selfId, projectId, this);
        progressDialog = new ProgressDialog();
        clearMessageDialog = new ClearMessageDialog();
        http = new ProjectDetailHttp();

        clickListener = new ProjectClickListener(this);
        // The bottom menu's rows share the page's click listener, so one listener handles both
        // page and menu clicks.
        holder = new Holder(clickListener);
        bottomMenu = BaseBottomDialog.newInstance(R.layout.project_detail_bottom_menu, holder);

        targetName = HttpUtil.checkNull(intent.getStringExtra("targetName"));
        targetId = HttpUtil.StringToInt(intent.getStringExtra("targetId"));

        // Both parts are needed, because the reply hint uses the name and the comment request uses
        // the id.
        if (targetName.length() > 0 && targetId > 0) {
            hasTarget = true;
        }

    }

    @Override
    protected void initView() {

        //initToolbar
        toolbar = (Toolbar) findViewById(R.id.project_detail_main_toolbar);
        // The title stays blank until initTop sets the project title from the response.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        //第一部分
        headerImageView = (ImageView) findViewById(R.id.project_detail_header_imageview);
        statusTextView = (TextView) findViewById(R.id.project_detail_header_status);
        schoolTextView = (TextView) findViewById(R.id.project_detail_header_school);
        oneSentenceTextView = (TextView) findViewById(R.id.project_detail_header_one_sentence);

        //第二部分
        browseCountTextView = (TextView) findViewById(R.id.project_detail_browse_count);
        likeCountTextView = (TextView) findViewById(R.id.project_detail_like_count);
        commentCountTextView = (TextView) findViewById(R.id.project_detail_comment_count);


        //第五部
        bottomOther = findViewById(R.id.project_bottom_other);
        bottomComment = findViewById(R.id.project_bottom_comment);
        bottomState1 = findViewById(R.id.project_bottom_state1);
        bottomState2 = findViewById(R.id.project_bottom_state2);
        bottomState3 = findViewById(R.id.project_bottom_state3);
        bottomState4 = findViewById(R.id.project_bottom_state4);

        commentContent = (EditText) findViewById(R.id.comment_content);
        // Limits comment input to 140 characters through ViewUtil.
        ViewUtil.maxTextCount(commentContent, 140); //最大输入140个字
        commentSend = (TextView) findViewById(R.id.comment_send);
        likeImg = (ImageView) findViewById(R.id.project_bottom_like_img);
        likeLayout = findViewById(R.id.project_bottom_like);
        hisTeamLayout = findViewById(R.id.project_bottom_his_team);
        cooperationLayout = findViewById(R.id.project_bottom_cooperation);
        delete1 = findViewById(R.id.project_bottom_delete1);
        edit1 = findViewById(R.id.project_bottom_edit1);
        activation = findViewById(R.id.project_bottom_activation);
        delete2 = findViewById(R.id.project_bottom_delete2);
        edit2 = findViewById(R.id.project_bottom_edit2);
        edit3 = findViewById(R.id.project_bottom_edit3);
        unshelve = findViewById(R.id.project_bottom_unshelve);


        //私有部分
        viewPager = (ViewPager) findViewById(R.id.project_detail_viewpager);
        tabs = (TabLayout) findViewById(R.id.project_detail_viewpager_tabs);

        //viewPager适配器
        pagerAdpater = new ProjectDetailPagerAdapter(getSupportFragmentManager(), leftFragment, rightFragment);

        viewPager.setAdapter(pagerAdpater); //设置适配器

        pagerChangeListener = new ProjectPagerChangeListener(this);
        viewPager.addOnPageChangeListener(pagerChangeListener); //设置页面监听滑动

        // Ties the tabs to the pager so that selecting a tab and swiping stay in step.
        tabs.setupWithViewPager(viewPager); //TabLayout 与 ViewPager关联


    }

    @Override
    protected void setView() {

        headerImageView.setOnClickListener(clickListener);
        commentSend.setOnClickListener(clickListener);
        likeLayout.setOnClickListener(clickListener);
        hisTeamLayout.setOnClickListener(clickListener);
        cooperationLayout.setOnClickListener(clickListener);
        delete1.setOnClickListener(clickListener);
        edit1.setOnClickListener(clickListener);
        activation.setOnClickListener(clickListener);
        delete2.setOnClickListener(clickListener);
        edit2.setOnClickListener(clickListener);
        bottomState3.setOnClickListener(clickListener);
        edit3.setOnClickListener(clickListener);
        unshelve.setOnClickListener(clickListener);

        // Only the MenuId item opens the sheet. The keyboard is hidden first, and refreshView runs
        // after show so the collect row matches leftBean. Returning true marks every toolbar item
        // as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MenuId) {
                    ViewUtil.hideKeyboard(ProjectDetailActivity.this);
                    bottomMenu.show(ProjectDetailActivity.this);
                    holder.refreshView();
                }
                return true;
            }
        });

        // The detail is applied later, in handleMessage. The reply-target setup below therefore
        // runs before the header and bottom bar are filled.
        initDate();

        //如果目标不为空，则设置评论，并跳转到评论处
        if (hasTarget) {
            setComment(targetId, "回复" + targetName + "：");
            toRight();
            viewPager.setCurrentItem(1);
        }

    }

    //加载数据
    private void initDate() {

        // The dialog stays up until handleMessage dismisses it on either the success or the error
        // path.
        progressDialog.show(this); //加载等待框
        http.getProjectDetail("" + projectId, projectId2, PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {

                ProjectDetailActivity.this.log("---------------------");
                ProjectDetailActivity.this.log(result);

                // The whole result replaces leftBean, even if its code is not "200". handleMessage
                // checks the code before any view is filled.
                leftBean = JSON.parseObject(result, ProjectDetailResultBean.class);
                // The callback only parses the response. All view updates go through the Handler,
                // in handleMessage.
                handler.sendEmptyMessage(LOAD_DATA_SUCC); //数据加载成功
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Lets the base callback handle the error first, then posts the failure message so
                // the dialog is closed and a toast is shown.
                handler.sendEmptyMessage(LOAD_DATA_ERROR); //数据加载失败
            }
        });

    }

    //初始化头部
    private void initTop() {

        // Called only from handleMessage after code "200" and a successful leftFragment.setView,
        // so leftBean and its project are present.
        ProjectDetailBean bean = leftBean.getProject();

        toolbar.setTitle(HttpUtil.checkNull(bean.getTitle()));

        // Shows the period and field joined by a slash, for example "A/B". The three counters
        // below are plain numbers followed by a Chinese suffix.
        statusTextView.setText(bean.getPeriod() + "/" + bean.getField());
        schoolTextView.setText(HttpUtil.checkNull(bean.getSchool()));

        browseCountTextView.setText(bean.getReadCount() + "人浏览");
        likeCountTextView.setText(bean.getAgreeCount() + "人点赞");
        commentCountTextView.setText(bean.getReplyCount() + "人评论");

        String oneSentence = HttpUtil.checkNull(bean.getIntroduction());
        oneSentenceTextView.setText("「" + oneSentence + "」");

        //显示
        Drawable defaultHeader = ImageUtil.getRadiuDrawable(this, R.drawable.ic_default_project_header, DisplayUtil.dip2px(8)); //默认头图像
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60)) //图片大小
                .setLoadingDrawable(defaultHeader) //加载时显示的图片
                .setFailureDrawable(defaultHeader) //加载失败显示的图片
                .setSquare(true)
                .setRadius(DisplayUtil.dip2px(8)) //设置圆角
                .setUseMemCache(true)
                .build();
        // Image paths shorter than 2 characters, such as "" or "/", are not requested, and the
        // header keeps its layout image. Any longer path is appended to the server base path.
        if (HttpUtil.checkNull(bean.getImg()).length() > 1) {
            x.image().bind(headerImageView, "http://www.partner-host.example/partner-web" + HttpUtil.checkNull(bean.getImg()), options);
        }

        // The owner id and state drive initBottom and are also handed to the right fragment.
        userId = bean.getUserId();
        state = bean.getCurrentState();
        rightFragment.setUserId(userId);
        rightFragment.setStateX(state);


    }

    //初始化底部View
    private void initBottom() {
        //如果当前人是自己
        if (selfId == userId) {
            switch (state) {
                case 1: //状态审核中
                    flipperPage = 5;
                    break;
                case 2://状态审核失败
                    flipperPage = 3;
                    break;
                case 3: //状态已激活
                    flipperPage = 4;
                    break;
                case 4: //状态已下架
                    flipperPage = 2;
                    break;
                case 5: //状态已下架
                    flipperPage = 2;
                    break;
                default:
                    return;
            }
        } else {
            // For other viewers, a like already recorded on the server shows the selected icon and
            // disables likeLayout, so like() cannot be sent again from it.
            flipperPage = 0; //更换为他人项目
            //如果已点赞
            if (leftBean.getIsAgree() == 1) {
                likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_36_selected));
                likeLayout.setClickable(false);
            }
        }
        // With a reply target the comment panel stays visible. flipperPage is still updated, so
        // toLeft later restores the right panel.
        if (!hasTarget) {
            setDisplayedChild(flipperPage);
        }

    }

    /**
     * Hides all six panels, then shows the one at position. An index outside 0 to 5 leaves every
     * panel hidden.
     */
    private void setDisplayedChild(int position) {
        bottomOther.setVisibility(View.GONE);
        bottomComment.setVisibility(View.GONE);
        bottomState1.setVisibility(View.GONE);
        bottomState2.setVisibility(View.GONE);
        bottomState3.setVisibility(View.GONE);
        bottomState4.setVisibility(View.GONE);
        switch (position) {
            case 0:
                bottomOther.setVisibility(View.VISIBLE);
                break;
            case 1:
                bottomComment.setVisibility(View.VISIBLE);
                break;
            case 2:
                bottomState1.setVisibility(View.VISIBLE);
                break;
            case 3:
                bottomState2.setVisibility(View.VISIBLE);
                break;
            case 4:
                bottomState3.setVisibility(View.VISIBLE);
                break;
            case 5:
                bottomState4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //转到左边
    public void toLeft() {
        // Hides the soft keyboard before restoring the state panel, so input does not stay open
        // over a panel without an input field.
        CommonUtil.hideInput(this, commentContent);
        setDisplayedChild(flipperPage);
    }

    //转到右边
    public void toRight() {
        setDisplayedChild(1);
    }

    //查看项目LOGO图片
    public void toSeeLogo() {
        // Opens the image viewer with a one-element URL array starting at index 0. Nothing happens
        // before the detail has loaded.
        if (leftBean == null || leftBean.getProject() == null) {
            return;
        }
        Intent intent = new Intent(this, ImageBrownActivity.class);
        intent.putExtra("url", new String[]{"http://www.partner-host.example/partner-web" + leftBean.getProject().getImg()});
        intent.putExtra("start", 0);
        startActivity(intent);
    }

    //跳转至他的队伍
    public void hisTeam() {
        if (leftBean == null || leftBean.getProject() == null) {
            return;
        }
        // Both the owner's team id and user id must parse above 0. The raw string values are
        // passed to MyTeamActivity as extras.
        if (HttpUtil.StringToInt(leftBean.getProject().getUserInfo().getTeamId()) > 0
                && HttpUtil.StringToInt(leftBean.getProject().getUserInfo().getUserId()) > 0) {
            Intent intent = new Intent(ProjectDetailActivity.this, MyTeamActivity.class);
            intent.putExtra("teamId", leftBean.getProject().getUserInfo().getTeamId());
            intent.putExtra("userId", leftBean.getProject().getUserInfo().getUserId());
            startActivity(intent);
        }
    }

    //跳转至合作
    public void cooperation() {
        if (leftBean == null || leftBean.getProject() == null) {
            return;
        }
        // Unlike hisTeam, PartnerDetailActivity receives userId as a parsed int, not as the raw
        // string.
        if (HttpUtil.StringToInt(leftBean.getProject().getUserInfo().getUserId()) > 0) {
            Intent intent = new Intent(ProjectDetailActivity.this, PartnerDetailActivity.class);
            intent.putExtra("userId", HttpUtil.StringToInt(leftBean.getProject().getUserInfo().getUserId()));
            startActivity(intent);
        }
    }

    //删除项目
    public void delete() {
        // Each call builds a new dialog and stores it in the field, so the confirm listener can
        // dismiss it. The project id for the request comes from leftBean, not from projectId.
        titleActionDialog = new TitleActionDialog();
        titleActionDialog.setInit(new TitleActionDialog.Init() {
            @Override
            public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                title.setText("是否删除该项目?");
                title.setTextColor(0xff666666);
                content.setVisibility(View.GONE);
                cancel.setText("取消");
                enter.setText("删除");
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleActionDialog.dismiss();
                        http.deleteProject("" + leftBean.getProject().getId(), ProjectDetailActivity.this, new BaseCallback(ProjectDetailActivity.this) {
                            @Override
                            public void onSuccess(String result) {
                                BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                                // Code "200" shows a toast and closes the detail screen. Any other
                                // code shows the server's message and keeps the screen open.
                                if (httpBean.getCode().equals("200")) {
                                    showToast("删除成功!");
                                    finish(); //结束当前activity
                                } else {
                                    showToast(httpBean.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
        titleActionDialog.show(this);
    }

    //编辑项目
    public void editProject() {
        // Replaces the progressDialog field with a new dialog that shows a check message. Every
        // callback path dismisses it, and it is shown after the request has been started.
        progressDialog = new ProgressDialog();
        progressDialog.setTextView("正在检查团队情况!");
        new TeamHttp().checkTeam(PartnerApplication.userInfo.getUserId(), this,new BaseCallback(this){
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                BaseHttpBean httpBean=JSON.parseObject(result,BaseHttpBean.class);
                if (httpBean.getCode().equals("200")){
                    // Editing proceeds only when the team check returns "200". Otherwise the
                    // server's message is shown.
                    toEdit();
                }else {
                    showToast(httpBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                progressDialog.dismiss();
            }
        });
        progressDialog.show(this);
    }

    //跳转到编辑项目项目
    private void toEdit() {
        // State 2 opens the editor at once. Any other state asks for confirmation first. Both
        // paths pass the project and its images as JSON strings and then close this screen.
        if (state == 2) { //如果状态为失败，则直接修改，并跳转至项目更改
            Intent intent = new Intent(ProjectDetailActivity.this, ProjectEditActivity.class);
            intent.putExtra("project", JSON.toJSONString(leftBean.getProject()));
            intent.putExtra("imgs", JSON.toJSONString(leftBean.getImgs()));
            startActivity(intent);
            finish();
        } else { //其他状态先提示确认，再跳转至项目更改
            titleActionDialog = new TitleActionDialog();
            titleActionDialog.setInit(new TitleActionDialog.Init() {
                @Override
                public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                    title.setText("是否确认重新编辑?");
                    content.setText("重新编辑项目后，当前项目将自动下架，且项目需重新提交审核");
                    enter.setText("确认");
                    cancel.setText("取消");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ProjectDetailActivity.this, ProjectEditActivity.class);
                            intent.putExtra("project", JSON.toJSONString(leftBean.getProject()));
                            intent.putExtra("imgs", JSON.toJSONString(leftBean.getImgs()));
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            });
            titleActionDialog.show(this);
        }
    }

    //激活项目
    public void activation() {
        // Same confirm, request and finish pattern as delete(), using the activation request. Code
        // "200" closes the screen, and any other code shows the server's message.
        titleActionDialog = new TitleActionDialog();
        titleActionDialog.setInit(new TitleActionDialog.Init() {
            @Override
            public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                title.setText("是否激活该项目?");
                title.setTextColor(0xff666666);
                content.setVisibility(View.GONE);
                cancel.setText("取消");
                enter.setText("激活");
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleActionDialog.dismiss();
                        http.activation("" + leftBean.getProject().getId(), ProjectDetailActivity.this, new BaseCallback(ProjectDetailActivity.this) {
                            @Override
                            public void onSuccess(String result) {
                                BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                                if (httpBean.getCode().equals("200")) {
                                    showToast("激活成功!");
                                    finish(); //结束当前activity
                                } else {
                                    showToast(httpBean.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
        titleActionDialog.show(this);
    }

    //下架项目
    public void unshelve() {
        // Same pattern as delete(), using the unshelve request. The screen closes only on "200".
        titleActionDialog = new TitleActionDialog();
        titleActionDialog.setInit(new TitleActionDialog.Init() {
            @Override
            public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                title.setText("是否下架该项目?");
                title.setTextColor(0xff666666);
                content.setVisibility(View.GONE);
                cancel.setText("取消");
                enter.setText("下架");
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleActionDialog.dismiss();
                        http.unshelve("" + leftBean.getProject().getId(), ProjectDetailActivity.this, new BaseCallback(ProjectDetailActivity.this) {
                            @Override
                            public void onSuccess(String result) {
                                BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                                if (httpBean.getCode().equals("200")) {
                                    showToast("下架成功!");
                                    finish(); //结束当前activity
                                } else {
                                    showToast(httpBean.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
        titleActionDialog.show(this);
    }

    //点击评论时使用
    public void setComment(int id, String str) {
        // Stores the id to reply to (0 for the default target) and shows the matching hint.
        // comment() reads the id when it sends.
        commentTargetId = id; //设置评论对应人或着项目
        commentContent.setHint(str); //设置评论提示
    }

    //评论内容
    public void comment(){

        // The text is read before the field is cleared below. Empty text is sent as-is, because no
        // length check is made here.
        final String commentContentStr=commentContent.getText().toString(); //获取评论内容

        CommonUtil.hideInput(this,commentContent); //隐藏输入栏
        commentContent.setText(""); //清空评论内容
        commentContent.setHint("评论："); //重置提示文字

        // The ids are turned into strings when the call is made, so resetting commentTargetId
        // afterwards does not change this request.
        http.comment(""+selfId, ""+commentTargetId, commentContentStr, ""+projectId, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                ProjectReplyListBean bean=JSON.parseObject(result,ProjectReplyListBean.class);
                if (bean.getCode().equals("200")){ //如果回复成功
                    // Increments the cached reply count before showing it. For example, 12 becomes
                    // 13 and the counter reads "13" followed by its suffix.
                    leftBean.getProject().setReplyCount(leftBean.getProject().getReplyCount()+1);
                    commentCountTextView.setText(leftBean.getProject().getReplyCount()+"人评论");
                    // Only the first reply in the returned list is added to the right fragment.
                    rightFragment.addProjectReplyBean(bean.getReplies().get(0)); //添加数据
                    showToast("评论成功!");
                }else if (bean.getCode().equals("203")){
                    // Codes "203" and "204" show an AlertDialog with content 0 or 1 instead of a
                    // toast.
                    new AlertDialog().setDialogContent(0, ProjectDetailActivity.this);
                } else if(bean.getCode().equals("204")){
                    new AlertDialog().setDialogContent(1, ProjectDetailActivity.this);
                }else {
                    showToast(bean.getMessage());
                }
            }
        });

        commentTargetId=0; //设置默认评论编号
    }

    //删除留言
    public void cancelComment(final ProjectReplyBean bean,final int posistion){
        // Only the viewer's own comments (sourceId equal to selfId) open the delete dialog. For
        // other comments the call does nothing.
        if (bean.getSourceId()==selfId){
            clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                @Override
                public void init(TextView hint, TextView enter, TextView cancel) {
                    hint.setText("是否删除您发布的该条评论留言?");
                    cancel.setText("取消");
                    enter.setText("删除");
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearMessageDialog.dismiss();
                        }
                    });
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearMessageDialog.dismiss();
                            http.cancelComment(""+bean.getId(), ""+selfId, ProjectDetailActivity.this, new BaseCallback(ProjectDetailActivity.this) {
                                @Override
                                public void onSuccess(String result) {
                                    // The parsed result shadows the bean parameter. The request
                                    // itself already used the parameter's id, and posistion picks
                                    // the row that the right fragment removes.
                                    CancelReplyResultBean bean=JSON.parseObject(result,CancelReplyResultBean.class);
                                    if (bean.getCode().equals("200")){ //如果删除成功
                                        showToast("删除成功");
                                        rightFragment.deleteProjectReply(posistion);
                                    }else {
                                        showToast(bean.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            });
            clearMessageDialog.show(this);
        }
    }

    //微信分享
    public void shareWetchat(final int type) {

        // The menu is closed first. If leftBean is still null, the next line throws, and the catch
        // shows the refresh toast.
        bottomMenu.dismiss();

        try {
            final ProjectDetailBean bean = leftBean.getProject();

            if (bean == null) {
                showToast("请刷新页面！");
            } else {
                // Sharing waits for a user-state check. Codes "203" and "204" show the same alert
                // dialogs as comment().
                new CommonHttp(this).checkUserState(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                        if (httpBean.getCode().equals("200")) {

                            // The shared link carries the project id, and the image path gets the
                            // same base prefix as the header. The WetchatUtil constructor receives
                            // the type argument unchanged, and no reference to the new object is
                            // kept.
                            String url = "http://www.partner-host.example/partner-web/project/webDetails.app?projectId=" + bean.getId(); //点击后跳转的网址
                            String title = "分享项目《" + HttpUtil.checkNull(bean.getTitle()) + "》";
                            String content = HttpUtil.checkNull(bean.getIntroduction());
                            String img = "http://www.partner-host.example/partner-web" + HttpUtil.checkNull(bean.getImg());
                            new WetchatUtil(ProjectDetailActivity.this, url, title, content, img, type);

                        } else if (httpBean.getCode().equals("203")) {
                            new AlertDialog().setDialogContent(0, ProjectDetailActivity.this);
                        } else if (httpBean.getCode().equals("204")) {
                            new AlertDialog().setDialogContent(1, ProjectDetailActivity.this);
                        } else {
                            showToast(httpBean.getMessage());
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            showToast("请刷新页面！");
        }
    }

    //动态分享
    public void shareDynamic() {
        // Passes type 1 with the project's id and title. Unlike the WeChat share, the image path
        // is passed without the server prefix.
        bottomMenu.dismiss();
        if (leftBean == null || leftBean.getProject() == null) {
            showToast("请刷新页面！");
            return;
        }
        Intent intent = new Intent(this, DynamicShareActivity.class);
        intent.putExtra("type", 1);
        ProjectDetailBean bean=leftBean.getProject();
        intent.putExtra("id", "" + bean.getId());
        intent.putExtra("title", HttpUtil.checkNull(bean.getTitle()));
        intent.putExtra("url", HttpUtil.checkNull(bean.getImg()));
        startActivity(intent);
    }

    //收藏或取消收藏
    public void collect() {
        // An isCollect of 0 sends collect, and any other value sends uncollect. On "200" the flag
        // in leftBean is flipped, so refreshView shows the matching label the next time the menu
        // opens. A null leftBean does nothing.
        bottomMenu.dismiss();
        if (leftBean != null) {
            if (leftBean.getIsCollect() == 0) { //尚未收藏
                http.collect("" + selfId, "" + projectId, this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean bean=JSON.parseObject(result,BaseHttpBean.class);
                        if (bean.getCode().equals("200")){
                            showToast("收藏成功");
                            leftBean.setIsCollect(1);
                        }else {
                            showToast(bean.getMessage());
                        }
                    }
                });
            } else { //已经收藏
                http.unCollect("" + selfId, "" + projectId, this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean bean=JSON.parseObject(result,BaseHttpBean.class);
                        if (bean.getCode().equals("200")){
                            showToast("取消成功");
                            leftBean.setIsCollect(0);
                        }else {
                            showToast(bean.getMessage());
                        }
                    }
                });
            }
        }
    }

    //举报
    public void report() {
        bottomMenu.dismiss();
        Intent intent=new Intent(this,ProjectReportActivity.class);
        // projectId is passed as an int extra, not as the string the detail request used.
        intent.putExtra("projectId",projectId);
        startActivity(intent);
    }


    //点赞
    public void like(){
        // No local guard prevents repeat calls. Repeats are blocked only by likeLayout becoming
        // unclickable here after success and in initBottom.
        http.like(""+selfId, ""+projectId, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                LikeResultBean bean=JSON.parseObject(result,LikeResultBean.class);
                if (bean.getCode().equals("200")){ //点赞成功
                    showToast("点赞成功");
                    //更改UI
                    ProjectDetailBean projectDetailBean=leftBean.getProject();
                    // Increments the cached like count. For example, 5 becomes 6, and the counter
                    // text is rebuilt from it.
                    projectDetailBean.setAgreeCount(projectDetailBean.getAgreeCount()+1);
                    likeCountTextView.setText(projectDetailBean.getAgreeCount()+"人点赞");
                    likeImg.setImageDrawable(ProjectDetailActivity.this.getResources().getDrawable(R.drawable.ic_like_36_selected));
                    likeLayout.setClickable(false); //不可点击
                }else {
                    showToast(bean.getMessage());
                }
            }
        });
    }


    /**
     * The menu id that onCreateOptionsMenu adds and that the toolbar listener matches to open the
     * bottom sheet.
     */
    private final int MenuId=1; //打开菜单的id

    //菜单设置
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single item is always shown as an action instead of inside the overflow.
        menu.add(0, MenuId, 1, "菜单").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    //菜单点击
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button closes the screen. super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The hardware menu key opens the toolbar overflow and consumes the key. All other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toolbar.showOverflowMenu();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    //底部对话框
    class Holder extends BaseBottomDialog.DialogHolder {

        private TextView wechatFriend; //微信好友
        private TextView wechatTimeline; //分享到微信朋友圈
        private TextView dynamic; //动态分享
        private TextView collect; //收藏
        private TextView report; //举报
        private TextView delete; //删除
        private LinearLayout layout; //layout
        private View.OnClickListener clickListener;

        public Holder(View.OnClickListener clickListener) {
            super();
            this.clickListener = clickListener;
        }

        @Override
        public void createView(View contentView) {

            wechatFriend = (TextView) contentView.findViewById(R.id.share_wechat_friend);
            wechatTimeline = (TextView) contentView.findViewById(R.id.share_wechat_timeline);
            dynamic = (TextView) contentView.findViewById(R.id.share_dynamic);
            collect = (TextView) contentView.findViewById(R.id.bottom_menu_collect);
            report = (TextView) contentView.findViewById(R.id.bottom_menu_report);
            delete = (TextView) contentView.findViewById(R.id.bottom_menu_delete);
            layout = (LinearLayout) contentView.findViewById(R.id.bottom_menu_layout);

            // The delete row is hidden and gets no click listener, so only five rows respond to
            // taps.
            wechatFriend.setOnClickListener(clickListener);
            wechatTimeline.setOnClickListener(clickListener);
            dynamic.setOnClickListener(clickListener);
            collect.setOnClickListener(clickListener);
            report.setOnClickListener(clickListener);
            delete.setVisibility(View.INVISIBLE);//删除项目先不显示

            // Applies the collect state at creation time, in case the data was already loaded when
            // the sheet was built.
            refreshView();
        }

        //刷新视图
        public void refreshView() {
            // Does nothing until createView has found the views and the detail has loaded. A call
            // made before either point leaves the sheet unchanged.
            if (layout != null && collect != null && leftBean!=null ) {
                // For the owner the operations row (collect, report, delete) is hidden. Nothing in this holder makes
                // it visible again.
                if (selfId == userId) { //如果是自己的项目，则不显示操作菜单
                    layout.setVisibility(View.GONE);
                }
                // A value of 1 shows the uncollect icon and the cancel label, and any other value
                // shows the collect icon and label. setBounds is required because
                // setCompoundDrawables draws using the drawable's own bounds.
                if (leftBean.getIsCollect()==1) {
                    Drawable drawable = ProjectDetailActivity.this.getResources().getDrawable(R.drawable.ic_circle_uncollect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collect.setCompoundDrawables(null, drawable, null, null);
                    collect.setText("取消收藏");
                } else {
                    Drawable drawable = ProjectDetailActivity.this.getResources().getDrawable(R.drawable.ic_circle_collect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collect.setCompoundDrawables(null, drawable, null, null);
                    collect.setText("收藏");
                }
            }
        }
    }

    //handler加载数据
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LOAD_DATA_SUCC:{
                    progressDialog.dismiss();
                    handler.removeMessages(msg.what);
                    if (leftBean.getCode().equals("200")) {
                        //加载页面数据
                        if (leftFragment.setView(leftBean.getProject())) {
                            initTop(); //加载头部
                            initBottom(); //加载底部
                        } else {
                            handler.sendEmptyMessageDelayed(LOAD_DATA_SUCC, 300);
                        }
                    } else if (leftBean.getCode().equals("4091")) {
                        showToast(HttpUtil.checkNull(leftBean.getMessage())); //显示错误信息
                        //关闭页面
                        if (leftBean.getProject().getUserId()!=selfId){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish(); //结束当前页面
                                }
                            }, 1000);
                        }
                    } else {
                        // Any other code shows the server's message, and the header and bottom bar
                        // are left unfilled.
                        showToast(HttpUtil.checkNull(leftBean.getMessage()));//显示错误信息
                    }
                    break;
                }
                // The network error path shows a generic load-failure toast, and the page stays
                // empty.
                case LOAD_DATA_ERROR:{
                    progressDialog.dismiss();
                    showToast("加载失败");
                    handler.removeMessages(msg.what);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
