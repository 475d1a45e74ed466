/*
 * Shows one user's profile page: it fetches that user's details, fills a left fragment and the
 * header views with them, and switches a bottom bar between owner actions, visitor actions and a
 * comment box. Setup runs through the BaseActivity hooks; setView starts the load and relies on
 * the fragments, listeners and views that initVariable and initView prepare. The HTTP callback
 * stores the parsed reply in leftBean and posts a message, and the handler then fills the screen
 * on its looper. The public actions are reached through the click, pager-change and fragment
 * objects that receive this activity, and they share leftBean, isSelf and commentTargetId.
 */
package cn.dravelio.partner.activity.personal.main;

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
import android.widget.ViewFlipper;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.activity.personal.main.adapter.PersonalDetailPagerAdapter;
import cn.dravelio.partner.activity.personal.main.fragment.PersonalDetailLeftFragment;
import cn.dravelio.partner.activity.personal.main.fragment.PersonalDetailRightFragment;
import cn.dravelio.partner.activity.personal.main.listener.PersonalClickListener;
import cn.dravelio.partner.activity.personal.main.listener.PersonalPagerChangeListener;
import cn.dravelio.partner.activity.partner.net.PartnerDetailHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.personal.main.CancelReplyResultBean;
import cn.dravelio.partner.bean.personal.main.CollectResultBean;
import cn.dravelio.partner.bean.personal.main.LikeResultBean;
import cn.dravelio.partner.bean.personal.main.PersonalDetailBean;
import cn.dravelio.partner.bean.personal.main.UNCollectResultBean;
import cn.dravelio.partner.bean.personal.main.UserInfoBean;
import cn.dravelio.partner.bean.personal.main.UserReplyBean;
import cn.dravelio.partner.bean.personal.main.UserReplyListBean;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.huanxin.ui.ChatActivity;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.InputDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PersonalDetailActivity extends BaseActivity {

    //fragment
    private PersonalDetailLeftFragment leftFragment;
    /**
     * Built with both user ids and a reference to this activity; comment() adds new replies to it
     * and cancelComment() removes them by list position.
     */
    private PersonalDetailRightFragment rightFragment;

    //view
    private PersonalDetailPagerAdapter pagerAdpater;
    private TabLayout tabs;
    private ViewPager viewPager;

    //viewFlipper子view
    private ViewFlipper viewFlipper;
    /**
     * likeLayout and messageLayout are assigned only for visitors, and editLayout only for the
     * owner. shareLayout is assigned in both branches, but from a different view id in each.
     */
    private LinearLayout likeLayout,shareLayout,messageLayout,editLayout;
    /**
     * comment() reads and clears this field. setHint() changes its hint, and comment() sets the
     * hint back to its default after each send.
     */
    private EditText commentContent;

    //评论
    private TextView sendComment;

    //toolbar所在的布局
    private Toolbar toolbar;

    //用户id
    private int userId;

    //top头部布局
    private ImageView headerImg;
    private TextView headerInfoText;//年级专业
    private TextView stateText;//恋爱状态
    /**
     * toChatTextView stays null on the owner's own page, so the handler checks it before
     * relabelling it.
     */
    private TextView likeTextView,toChatTextView;//点赞人数，右下角text
    private TextView commentTextView;//评论回复人数
    /**
     * likeImg is only found for visitors; initTop checks it for null and like() uses it directly.
     */
    private ImageView likeImg;
    //自己id
    private int selfId;

    //进度条
    private ProgressDialog progressDialog;

    //左边数据
    private PersonalDetailBean leftBean;

    //handler消息类型
    private final int LOAD_DATA_SUCC = 1,LOAD_DATA_ERROR = 2;

    //网络请求对象
    private PartnerDetailHttp http;

    //点击监听
    private PersonalClickListener clickListener;

    //viewPager滑动监听事件
    private PersonalPagerChangeListener pagerChangeListener;

    //该用户是否为自己
    private boolean isSelf = false;

    //举报、收藏、取消收藏菜单
    private final int reportMenu = 1,collectMenu = 2,uncollectMenu = 3;

    //弹出输入框
    private InputDialog inputDialog;

    //删除评论dialog
    private ClearMessageDialog clearMessageDialog;

    //评论目标id
    private int commentTargetId = 0;

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_detail_main);
    }

    /**
     * 初始化变量
     */
    @Override
    protected void initVariable() {
        //selfId
        selfId = Integer.parseInt(PartnerApplication.userInfo.getUserId());

        //初始化userId
        userId = getIntent().getIntExtra("userId",0);
        //如果用户id为0，跳回
        if (userId == 0 || selfId == 0) {
            // finish() does not leave this method, so the rest of initVariable still runs after
            // it.
            finish();
        }

        // isSelf chooses the bottom bar child, whether the report/collect menu is built, and
        // whether like state is shown.
        if (userId == selfId) {
            isSelf = true;
        }
        //初始化fragment
        leftFragment = PersonalDetailLeftFragment.newInstance();
        // The right fragment receives this activity along with both ids.
        rightFragment = PersonalDetailRightFragment.newInstance(userId,selfId,PersonalDetailActivity.this);
        //进度条
        progressDialog = new ProgressDialog();

        clearMessageDialog = new ClearMessageDialog();

        //初始化对象
        http = new PartnerDetailHttp();

        //初始化点击监听
        clickListener = new PersonalClickListener(PersonalDetailActivity.this);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.personal_detail_main_toolbar);
        // The toolbar becomes the action bar, so onOptionsItemSelected sees its home button, and
        // initTop adds the menu items to it later.
        setSupportActionBar(toolbar);
        //viewPager
        viewPager = (ViewPager) findViewById(R.id.personal_detail_viewpager);
        //tabs
        tabs = (TabLayout) findViewById(R.id.personal_detail_viewpager_tabs);
        //适配装置
        pagerAdpater = new PersonalDetailPagerAdapter(getSupportFragmentManager(),leftFragment,rightFragment);
        //set
        viewPager.setAdapter(pagerAdpater);
        //tabs set
        tabs.setupWithViewPager(viewPager);

        //pager滑动事件
        pagerChangeListener = new PersonalPagerChangeListener(PersonalDetailActivity.this);
        // The listener receives this activity; toLeft and toRight are the bottom-bar switches it
        // can use.
        viewPager.addOnPageChangeListener(pagerChangeListener);
        //viewFlipper
        viewFlipper = (ViewFlipper) findViewById(R.id.personal_detail_bottom_viewFlipper);

        //评论
        commentContent = (EditText) findViewById(R.id.comment_content);
        sendComment = (TextView) findViewById(R.id.comment_send);

        //top头部布局
        headerImg = (ImageView) findViewById(R.id.personal_detail_header_imageview);
        headerInfoText = (TextView) findViewById(R.id.personal_detail_header_info);
        stateText = (TextView) findViewById(R.id.personal_detail_header_state);
        likeTextView = (TextView) findViewById(R.id.personal_detail_like);
        commentTextView = (TextView) findViewById(R.id.personal_detail_comment);
    }

    /**
     * 设置属性，或自定义方法
     */
    @Override
    protected void setView() {
        //填充请求数据
        initData();
        //评论监听事件
        sendComment.setOnClickListener(clickListener);
        //大头像监听监听
        headerImg.setOnClickListener(clickListener);
        // The flipper children are used by index throughout the class: 2 is the owner bar, 0 is
        // the visitor bar, and 1 is the comment input shown by toRight.
        if (isSelf) {
            //自己
            viewFlipper.setDisplayedChild(2);
            //编辑
            editLayout = (LinearLayout) findViewById(R.id.personal_detail_bottom_self_edit);
            //分享
            shareLayout = (LinearLayout) findViewById(R.id.personal_detail_bottom_self_share);
            //编辑监听
            editLayout.setOnClickListener(clickListener);
            //分享监听
            shareLayout.setOnClickListener(clickListener);
        }else {
            // Visitor branch: it finds the like, share and message controls, and only here is the
            // toolbar menu listener registered.
            viewFlipper.setDisplayedChild(0);
            //别人
            likeLayout = (LinearLayout) findViewById(R.id.personal_detail_bottom_other_like);
            shareLayout = (LinearLayout) findViewById(R.id.personal_detail_bottom_other_share);
            messageLayout = (LinearLayout) findViewById(R.id.personal_detail_bottom_other_message);
            toChatTextView = (TextView) findViewById(R.id.personal_detail_bottom_other_message_textview);
            likeLayout.setOnClickListener(clickListener);
            shareLayout.setOnClickListener(clickListener);
            messageLayout.setOnClickListener(clickListener);
            // initData has already been called above, but initTop only runs from the handler after
            // the response arrives, and it checks likeImg for null anyway.
            likeImg = (ImageView) findViewById(R.id.personal_detail_bottom_other_like_img);
            //toolbar监听事件，用于举报，收藏
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case reportMenu:
                            Intent intent = new Intent(PersonalDetailActivity.this,PersonalReportActivity.class);
                            intent.putExtra("userId",userId);
                            startActivity(intent);
                            break;
                        case collectMenu:
                            collect();
                            break;
                        case uncollectMenu:
                            unCollect();
                            break;
                    }
                    // Returning false reports the item as not consumed, but the chosen action has
                    // already started.
                    return false;
                }
            });
        }
    }

    /**
     * 取消收藏
     */
    private void unCollect() {
        // Both ids are sent as decimal strings, with the profile owner first and the current user
        // second.
        http.unCollect(userId + "", selfId + "", PersonalDetailActivity.this, new BaseCallback(PersonalDetailActivity.this) {
            @Override
            public void onSuccess(String result) {
                UNCollectResultBean bean = JSON.parseObject(result,UNCollectResultBean.class);
                // The string code "200" means success; any other code shows the server's message.
                if (bean.getCode().equals("200")) {
                    showToast("取消成功");
                    //删除取消收藏
                    toolbar.getMenu().removeItem(uncollectMenu);
                    //重新添加一个收藏选项
                    toolbar.getMenu().add(Menu.NONE,collectMenu,2,"收藏");
                }else {
                    showToast(bean.getMessage());
                }
            }
        });
    }

    /**
     * 收藏按钮点击事件
     */
    private void collect() {
        http.collect(userId + "", selfId + "", PersonalDetailActivity.this, new BaseCallback(PersonalDetailActivity.this) {
            @Override
            public void onSuccess(String result) {
                CollectResultBean bean = JSON.parseObject(result,CollectResultBean.class);
                if (bean.getCode().equals("200")) {
                    showToast("收藏成功");
                    //删除收藏
                    toolbar.getMenu().removeItem(collectMenu);
                    //重新添加一个取消收藏选项
                    toolbar.getMenu().add(Menu.NONE,uncollectMenu,2,"取消收藏");
                }else {
                    showToast(bean.getMessage());
                }
            }
        });
    }

    /**
     * 点赞点击事件
     */
    public void like() {
        // On success the count is updated locally instead of reloading the profile.
        http.like(userId + "", selfId + "", PersonalDetailActivity.this, new BaseCallback(PersonalDetailActivity.this) {
            @Override
            public void onSuccess(String result) {
                LikeResultBean bean = JSON.parseObject(result,LikeResultBean.class);
                if (bean.getCode().equals("200")) {
                    showToast("点赞成功");
                    //操作本地数据

                    UserInfoBean userInfoBean = leftBean == null ? null : leftBean.getUserInfo();
                    if (userInfoBean != null) {
                        //点赞人数+1
                        userInfoBean.setAgreeCount((HttpUtil.StringToInt(userInfoBean.getAgreeCount()) + 1) +"");

                        //改变点赞人数显示
                        likeTextView.setText(userInfoBean.getAgreeCount() + "人点赞");
                    }

                    //颜色更改
                    likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_36_soild));

                    //不可再次点击
                    likeLayout.setClickable(false);
                }else {
                    showToast(bean.getMessage());
                }
            }
        });
    }


    /**
     * 评论点击事件
     */
    public void comment() {
        //获取评论内容
        String commentContentStr = commentContent.getText().toString();
        //隐藏软键盘
        CommonUtil.hideInput(PersonalDetailActivity.this,commentContent);
        //刷新评论输入框
        commentContent.setText("");
        commentContent.setHint("你的回复：");
        // The text and target id are turned into the request arguments here, so clearing the box
        // above and resetting commentTargetId below do not change what is sent. The arguments are
        // the author, the target, the text, and then the profile owner.
        http.comment("" + selfId, "" + commentTargetId, commentContentStr, "" + userId, PersonalDetailActivity.this, new BaseCallback(PersonalDetailActivity.this) {
            @Override
            public void onSuccess(String result) {
                UserReplyListBean bean = JSON.parseObject(result, UserReplyListBean.class);
                if (bean.getCode().equals("200")) {
                    //直接添加到rightfragment中
                    //回复+1
                    if (leftBean != null && leftBean.getUserInfo() != null) {
                        // The reply counter grows the same way as the like counter: for example,
                        // "3" becomes "4" and is shown as "4人评论".
                        leftBean.getUserInfo().setReplyCount((HttpUtil.StringToInt(leftBean.getUserInfo().getReplyCount()) + 1) + "");
                        commentTextView.setText(leftBean.getUserInfo().getReplyCount() + "人评论");
                    }
                    // The reply list in the response is read at index 0 and that reply is appended
                    // to the right fragment's list.
                    rightFragment.addUserReplyBean(bean.getReplies().get(0));
                    showToast("评论成功!");
                }else {
                    showToast(bean.getMessage());
                }
            }
        });
        // This reset runs as soon as the request is issued, not when the response arrives.
        commentTargetId = 0;
    }

    /**
     * 头像点击
     */
    public void header() {
        //判断是否有头像
        if (leftBean != null && leftBean.getUserInfo() != null && leftBean.getUserInfo().getHeadPic() != null) {
            Intent intent = new Intent(PersonalDetailActivity.this,ImageBrownActivity.class);
            // The viewer receives a one-element URL array and a start index of 0.
            intent.putExtra("url",new String[]{HttpUtil.checkNull("http://app.example/partner-web" + leftBean.getUserInfo().getHeadPic())});
            intent.putExtra("start",0);
            startActivity(intent);
        }
    }

    /**
     * 设置评论输入框的hint
     * @param hint
     */
    public void setHint(String hint) {
        commentContent.setHint(hint);
    }

    /**
     * 评论目标
     * @param commentTargetId
     */
    public void setCommentTargetId(int commentTargetId) {
        this.commentTargetId = commentTargetId;
    }

    /**
     * 分享点击
     */
    public void share() {
        showToast("工程师正在努力赶工中...");
    }

    /**
     * 聊天点击事件
     */
    public void toChat() {
        // Before the profile has loaded, a toast is shown and neither chat nor a friend request
        // starts.
        if (leftBean == null || leftBean.getUserInfo() == null) {
            showToast("请刷新页面！");
            return;
        }
        if (leftBean.isFriend()) {
            //已经是好友
            UserInfoBean infoBean = leftBean.getUserInfo();
            // For friends, the user is stored as a chat contact with the small head picture as
            // avatar and the name as nick, and then ChatActivity opens with the user's id.
            EaseUser user = new EaseUser(infoBean.getUserId());
            user.setAvatar("http://app.example/partner-web" + infoBean.getHeadPic_s());
            user.setNick(infoBean.getName());
            DemoHelper.getInstance().saveContact(user);
            Intent intent = new Intent(PersonalDetailActivity.this,ChatActivity.class);
            intent.putExtra("userId",infoBean.getUserId());
            startActivity(intent);
        }else {
            //不是好友
            inputDialog = new InputDialog();
            inputDialog.setInit(new InputDialog.Init() {
                @Override
                public void init(TextView title, final EditText content, TextView enter, TextView cancel) {
                    title.setText("添加好友:");
                    content.setHint("您好，我是" + PartnerApplication.userInfo.getName() + "，我想添加您为好友。");
                    cancel.setText("取消");
                    enter.setText("发送");
                    //发送好友申请
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //关闭对话框
                            inputDialog.dismiss();
                            //填写的信息
                            String msg = content.getText().toString();
                            // An empty entry falls back to the hint text, so a blank send still
                            // posts the default greeting that contains the current user's name.
                            if (msg.length() < 1) {
                                msg = content.getHint().toString();
                            }
                            // The target id is read from leftBean when send is tapped, using the
                            // sender id kept in the application's user info.
                            http.addFriend(PartnerApplication.userInfo.getUserId(), leftBean.getUserInfo().getUserId(), msg, PersonalDetailActivity.this, new BaseCallback(PersonalDetailActivity.this) {
                                @Override
                                public void onSuccess(String result) {
                                    BaseHttpBean httpBean = JSON.parseObject(result,BaseHttpBean.class);
                                    if (httpBean.getCode().equals("200")) {
                                        showToast("发送成功!");
                                    }else {
                                        showToast(httpBean.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            });

            inputDialog.show(PersonalDetailActivity.this);
        }
    }

    /**
     * 取消评论
     */
    public void cancelComment(final UserReplyBean userReplyBean,final int position) {
        // Only replies whose sourceId equals the current user get the delete dialog; for anyone
        // else's reply this method does nothing.
        if (userReplyBean.getSourceId() == selfId) {
            // The same ClearMessageDialog instance is reused, and each call replaces its init with
            // one bound to this reply and position.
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
                            // The request carries the current user id and the reply's id. On
                            // success the fragment drops the row at the position captured when the
                            // dialog opened.
                            http.cancelComment(selfId + "", userReplyBean.getId() + "", PersonalDetailActivity.this, new BaseCallback(PersonalDetailActivity.this) {
                                @Override
                                public void onSuccess(String result) {
                                    CancelReplyResultBean bean = JSON.parseObject(result,CancelReplyResultBean.class);
                                    if (bean.getCode().equals("200")) {
                                        showToast("删除成功");
                                        //删除该评论
                                        rightFragment.deleteUserReply(position);
                                    }else {
                                        showToast(bean.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            });

            clearMessageDialog.show(PersonalDetailActivity.this);
        }
    }

    /**
     * 拦截menu键，作点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown;
        // The hardware menu key opens the toolbar overflow, where report/collect live, and
        // consumes the event. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toolbar.showOverflowMenu();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    /**
     * 装载数据，上对象
     */
    private void initData() {
        //开启加载数据进度条。
        progressDialog.show(PersonalDetailActivity.this);
        // The progress dialog shown above is dismissed by the handler on both the success and the
        // error path, since each path posts a message.
        http.getPersonalDetail("" + selfId, "" + userId, PersonalDetailActivity.this, new BaseCallback(PersonalDetailActivity.this) {
            @Override
            public void onSuccess(String result) {
                leftBean = JSON.parseObject(result,PersonalDetailBean.class);
                // leftBean is assigned before the code check; only a "200" reply posts the success
                // message, and any other code posts the error message.
                if (leftBean.getCode().equals("200")) {
                    //发送消息
                    handler.sendEmptyMessage(LOAD_DATA_SUCC);
                } else {
                    handler.sendEmptyMessage(LOAD_DATA_ERROR);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base error handling runs first, and then the error message is posted so the
                // progress dialog still closes.
                super.onError(ex, isOnCallback);
                handler.sendEmptyMessage(LOAD_DATA_ERROR);
            }
        });
    }

    /**
     * 初始化头部布局
     */
    private void initTop() {
        //信息上层布局
        UserInfoBean bean = leftBean.getUserInfo();
        //头像imageview
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(70), DisplayUtil.dip2px(70))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
        // The head picture is loaded at 70dp square and cropped to a circle, with the default
        // header drawable used while loading and on failure, and memory caching on.
        x.image().bind(headerImg, "http://app.example/partner-web" + bean.getHeadPic(),options);
        //年级专业
        headerInfoText.setText(bean.getSchool() + "-" + bean.getGrade() + "-" +bean.getMajor());
        //恋爱状态
        stateText.setText(bean.getCondition());
        //点赞人数
        likeTextView.setText(bean.getAgreeCount() + "人点赞");
        //评论人数
        commentTextView.setText(bean.getReplyCount() + "人评论");
        //设置标题
        toolbar.setTitle(bean.getName());
        //不是自己的话，设置点赞状态和菜单
        if (!isSelf) {
            //不是自己
            if (likeImg != null) {
                // If the current user already liked this profile, the filled icon is shown and the
                // like layout is disabled, as after a successful like().
                if (leftBean.isAgree()) {
                    //已经赞过了
                    likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_36_soild));
                    //不可再点击
                    likeLayout.setClickable(false);
                }
            }

            // Both branches add report at order 1; only the order-2 item differs, and
            // collect()/unCollect() later swap it.
            if (leftBean.isCollect()) {
                //已经收藏
                toolbar.getMenu().add(Menu.NONE,reportMenu,1,"举报");
                //取消收藏
                toolbar.getMenu().add(Menu.NONE,uncollectMenu,2,"取消收藏");
            }else {
                //未收藏
                toolbar.getMenu().add(Menu.NONE,reportMenu,1,"举报");
                //收藏
                toolbar.getMenu().add(Menu.NONE,collectMenu,2,"收藏");
            }
        }

    }

    /**
     * 切换到左页时的底部布局
     */
    public void toLeft() {
        //隐藏键盘
        CommonUtil.hideInput(PersonalDetailActivity.this,commentContent);
        // Leaving the comments page hides the keyboard and brings back the bar that matches
        // isSelf.
        if (isSelf) {
            viewFlipper.setDisplayedChild(2);
        }else {
            viewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * 切换到右页时显示评论输入
     */
    public void toRight() {
        // Child 1 is the comment input row that holds commentContent and sendComment.
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * toolbar返回
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_SUCC:
                    // Removing queued messages with the same code means a burst of duplicate
                    // success posts is handled once.
                    handler.removeMessages(msg.what);
                    //关闭进度条
                    progressDialog.dismiss();
                    //填充左布局
                    leftFragment.setView(leftBean);
                    //顶部布局初始化
                    initTop();
                    //不是自己且不是好友
                    if (!isSelf && toChatTextView != null && !leftBean.isFriend()) {
                        //非自己，非好友
                        toChatTextView.setText("添加好友");
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_add_friend);
                        // setCompoundDrawables uses the drawable's current bounds, so they are set
                        // to its minimum size first; without this the icon would not be drawn.
                        drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        toChatTextView.setCompoundDrawables(drawable,null,null,null);
                    }
                    break;
                case LOAD_DATA_ERROR:
                    //关闭进度条
                    progressDialog.dismiss();
                    // On failure only a toast is shown. leftBean may still hold the parsed reply,
                    // or stay null if the request itself failed.
                    showToast("加载失败");
                    //移除handler消息队列
                    handler.removeMessages(msg.what);
                    break;
            }
        }
    };
}
