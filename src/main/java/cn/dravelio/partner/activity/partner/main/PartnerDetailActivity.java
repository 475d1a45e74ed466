/*
 * Shows a user's profile with a header (avatar, school line, status, like and comment counts)
 * above a two-page pager: the left page holds profile details and the right page holds replies.
 * The profile is fetched once. On success a Handler retries every 300 ms until the left fragment
 * accepts the data, then fills the header. The bottom bar switches among three layouts depending
 * on the current page and on whether the viewer owns the profile. leftBean is shared by the
 * collect, share, like, comment, chat and avatar actions, and it stays null until the fetch
 * returns.
 */
package cn.dravelio.partner.activity.partner.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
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
import cn.dravelio.partner.activity.partner.main.adapter.PartnerDetailPagerAdapter;
import cn.dravelio.partner.activity.partner.main.fragment.PartnerDetailLeftFragment;
import cn.dravelio.partner.activity.partner.main.fragment.PartnerDetailRightFragment;
import cn.dravelio.partner.activity.partner.main.listener.PartnerClickListener;
import cn.dravelio.partner.activity.partner.main.listener.PartnerPagerChangeListener;
import cn.dravelio.partner.activity.partner.net.PartnerDetailHttp;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.personal.main.CancelReplyResultBean;
import cn.dravelio.partner.bean.personal.main.LikeResultBean;
import cn.dravelio.partner.bean.personal.main.PersonalDetailBean;
import cn.dravelio.partner.bean.personal.main.UserInfoBean;
import cn.dravelio.partner.bean.personal.main.UserReplyBean;
import cn.dravelio.partner.bean.personal.main.UserReplyListBean;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.huanxin.ui.ChatActivity;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;
import cn.dravelio.partner.utils.WetchatUtil;
import cn.dravelio.partner.view.dialog.AlertDialog;
import cn.dravelio.partner.view.dialog.BaseBottomDialog;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.InputDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Most public methods here are entry points called from PartnerClickListener,
 * PartnerPagerChangeListener and the right fragment. The private helpers keep the bottom bar and
 * header consistent with leftBean.
 */
public class PartnerDetailActivity extends BaseActivity {
    private ViewPager viewPager;
    //适配器
    private PartnerDetailPagerAdapter pagerAdpater;
    //页面切换监听
    private PartnerPagerChangeListener pagerChangeListener;
    /**
     * Left page: setView(leftBean) returns false while it is not yet able to show data, which
     * drives the retry in handler.
     */
    private PartnerDetailLeftFragment leftFragment;
    /**
     * Right page: the reply list, which receives new replies from comment() and removals from
     * cancelComment().
     */
    private PartnerDetailRightFragment rightFragment;
    private ProgressDialog progressDialog;
    /**
     * Parsed profile response, assigned in initData's success callback before its code is checked.
     * It is mutated locally after collect, like and comment succeed, so the UI can update without
     * a reload.
     */
    private PersonalDetailBean leftBean;
    private Toolbar toolbar;
    private TabLayout tabs;
    private ImageView headerImg;
    private TextView headerInfoText;
    private TextView stateText;
    private TextView likeTextView;
    private TextView commentTextView;
    //底部功能View
    private View bottomOther;
    private View bottomComment;
    private LinearLayout editLayout;
    private EditText commentContent;
    private TextView sendComment;
    private LinearLayout messageLayout;
    private TextView toChatTextView;
    private LinearLayout likeLayout;
    private ImageView likeImg;
    //点击监听
    private PartnerClickListener clickListener;
    private BaseBottomDialog bottomMenu;
    /**
     * Binds the bottom menu's views and redraws the collect button from leftBean. The same
     * instance is passed to bottomMenu and refreshed each time the menu opens.
     */
    private Holder holder;
    /**
     * True when the viewed profile is the signed-in user's own. It selects the owner's edit bar
     * instead of like/chat, hides the menu's operations row and skips the like/friend header
     * state.
     */
    private boolean isSelf = false;
    private int selfId;
    private int userId;
    private PartnerDetailHttp http;
    //如果是从消息跳转过来的参数
    private int targetId = -1;
    private String targetName = "";
    /**
     * Set only when both a non-empty targetName and a positive targetId arrive. It makes setView
     * open the replies page with a reply hint aimed at that user.
     */
    private boolean hasTarget = false;
    //删除评论的对话框
    private ClearMessageDialog clearMessageDialog;
    //添加好友对话框
    private InputDialog inputDialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_detail);

    }


    @Override
    protected void initVariable() {
        Intent intent = getIntent();
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // string, so this assumes a signed-in user with a numeric id.
        selfId = Integer.parseInt(PartnerApplication.userInfo.getUserId());
        userId = intent.getIntExtra("userId", 0);
        // finish() only schedules the activity to close and does not return from this method, so
        // the objects below are still built.
        if (userId < 1 || selfId == 0) {
            finish();
        }
        if (userId == selfId) {
            isSelf = true;
        }

        leftFragment = PartnerDetailLeftFragment.newInstance();
        // The right fragment is given both ids and this activity, so it can call back into
        // setComment and cancelComment.
        rightFragment = PartnerDetailRightFragment.newInstance(userId, selfId, this);
        pagerAdpater = new PartnerDetailPagerAdapter(getSupportFragmentManager(), leftFragment, rightFragment);
        pagerChangeListener = new PartnerPagerChangeListener(this);
        progressDialog = new ProgressDialog();
        clearMessageDialog = new ClearMessageDialog();
        http = new PartnerDetailHttp();
        clickListener = new PartnerClickListener(this);
        holder = new Holder();
        // The menu content is inflated from partner_detail_bottom_menu, and holder finds its views
        // in createView.
        bottomMenu = BaseBottomDialog.newInstance(R.layout.partner_detail_bottom_menu, holder);


        targetName = HttpUtil.checkNull(intent.getStringExtra("targetName"));
        // A targetId that is not positive, or an empty targetName, leaves hasTarget false.
        targetId = HttpUtil.StringToInt(intent.getStringExtra("targetId"));
        if (targetName.length() > 0 && targetId > 0) {
            hasTarget = true;
        }
    }


    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.personal_detail_main_toolbar);
        viewPager = (ViewPager) findViewById(R.id.personal_detail_viewpager);
        tabs = (TabLayout) findViewById(R.id.personal_detail_viewpager_tabs);
        headerImg = (ImageView) findViewById(R.id.personal_detail_header_imageview);
        headerInfoText = (TextView) findViewById(R.id.personal_detail_header_info);
        stateText = (TextView) findViewById(R.id.personal_detail_header_state);
        likeTextView = (TextView) findViewById(R.id.personal_detail_like);
        commentTextView = (TextView) findViewById(R.id.personal_detail_comment);

        bottomOther = findViewById(R.id.personal_bottom_other);
        bottomComment = findViewById(R.id.project_bottom_comment);
        editLayout = (LinearLayout) findViewById(R.id.personal_detail_bottom_self_edit);
        commentContent = (EditText) findViewById(R.id.comment_content);
        sendComment = (TextView) findViewById(R.id.comment_send);
        messageLayout = (LinearLayout) findViewById(R.id.personal_detail_bottom_other_message);
        toChatTextView = (TextView) findViewById(R.id.personal_detail_bottom_other_message_textview);
        likeLayout = (LinearLayout) findViewById(R.id.personal_detail_bottom_other_like);
        likeImg = (ImageView) findViewById(R.id.personal_detail_bottom_other_like_img);


    }

    @Override
    protected void setView() {
        // The title starts blank and is replaced with the user's name by initTop once the profile
        // loads.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // MenuId matches the item added in onCreateOptionsMenu. The keyboard is hidden so
                // it does not cover the sheet, and refreshView makes the collect label match the
                // current leftBean.
                if (item.getItemId() == MenuId) {
                    ViewUtil.hideKeyboard(PartnerDetailActivity.this);
                    bottomMenu.show(PartnerDetailActivity.this);
                    holder.refreshView();
                }
                return true;
            }
        });

        viewPager.setAdapter(pagerAdpater);
        tabs.setupWithViewPager(viewPager);
        // The change listener calls toLeft or toRight as the user swipes, keeping the bottom bar
        // in step with the page.
        viewPager.addOnPageChangeListener(pagerChangeListener);

        sendComment.setOnClickListener(clickListener);
        headerImg.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        likeLayout.setOnClickListener(clickListener);
        messageLayout.setOnClickListener(clickListener);


        // Starts the async profile load before the bottom bar is chosen. The header stays empty
        // until handler runs initTop.
        initData();

        // When opened from a message, the reply hint is prefilled, e.g. targetName "Li" gives
        // "回复Li：". The replies page (index 1) is then shown with the comment bar.
        if (hasTarget) {
            setComment(targetId, "回复" + targetName + "：");
            toRight();
            viewPager.setCurrentItem(1);

        } else {
            toLeft();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always shown as an action in the toolbar. Its id is the constant MenuId, matched by the
        // toolbar click listener.
        menu.add(Menu.NONE, MenuId, 1, "菜单")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }


    /**
     * All three bars are hidden first, so exactly one is visible for position 0 (another user's
     * like/chat bar), 1 (comment input) or 2 (owner's edit bar). Any other value leaves all three
     * hidden.
     */
    private void setDisplayedChild(int position) {
        bottomOther.setVisibility(View.GONE);
        bottomComment.setVisibility(View.GONE);
        //自己
        editLayout.setVisibility(View.GONE);
        switch (position) {
            //别人
            case 0:
                bottomOther.setVisibility(View.VISIBLE);
                break;
            //评论
            case 1:
                bottomComment.setVisibility(View.VISIBLE);
                break;
            //自己
            case 2:
                editLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    //左页面
    public void toLeft() {
        // Closes the soft keyboard left open from the comment input on the right page.
        CommonUtil.hideInput(this, commentContent);
        if (isSelf) {
            setDisplayedChild(2);
        } else {
            setDisplayedChild(0);
        }
    }

    //右页面
    public void toRight() {
        setDisplayedChild(1);
    }



    /**
     * Menu.FIRST is used as the id of the single toolbar menu item.
     */
    private final int MenuId = Menu.FIRST;
    /**
     * Message codes for handler: 1 means the profile parsed with code "200", 2 means the request
     * failed.
     */
    private final int LOAD_DATA_SUCC = 1;
    private final int LOAD_DATA_ERROR = 2;


    /**
     * A progress dialog covers the load and onFinished dismisses it on both success and error. A
     * response whose code is not "200" posts no message, so the header stays unfilled.
     */
    private void initData() {
        progressDialog.show(this);
        // Ids are sent as strings: selfId is the viewer and userId is the profile being viewed.
        http.getPersonalDetail("" + selfId, "" + userId, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                leftBean = JSON.parseObject(result, PersonalDetailBean.class);
                if (leftBean.getCode().equals("200"))
                    handler.sendEmptyMessage(LOAD_DATA_SUCC);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                handler.sendEmptyMessage(LOAD_DATA_ERROR);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Created on the activity's thread, so handleMessage runs on the main thread, where fragment
     * and view updates are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_SUCC:
                    // Drops any other queued copy of the same code, so at most one retry chain
                    // runs.
                    handler.removeMessages(msg.what);
                    //左页面未就绪时延迟重试
                    if (leftFragment.setView(leftBean))
                        initTop();
                    else
                        handler.sendEmptyMessageDelayed(LOAD_DATA_SUCC, 300);
                    // For example, if the left fragment is still attaching, the message is
                    // re-posted every 300 ms until setView returns true, and only then is the
                    // header filled.
                    break;
                case LOAD_DATA_ERROR:
                    showToast("加载失败");
                    handler.removeMessages(msg.what);
                    break;

            }
        }
    };


    /**
     * Called only after a successful load, so leftBean is non-null here.
     */
    private void initTop() {
        UserInfoBean bean = leftBean.getUserInfo();

        // The avatar is decoded at 70dp square and drawn circular. The default header image shows
        // while loading and on failure.
        ImageOptions options = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(70), DisplayUtil.dip2px(70))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header).setCircular(true)
                .setUseMemCache(true).build();
        x.image().bind(headerImg, "http://www.app.example/partner-web" + bean.getHeadPic(), options);
        // Joins three fields with dashes, e.g. school "A", grade "3", major "Law" gives "A-3-Law".
        headerInfoText.setText(bean.getSchool() + "-" + bean.getGrade() + "-" + bean.getMajor());

        stateText.setText(bean.getCondition());
        likeTextView.setText(bean.getAgreeCount() + "人点赞");
        commentTextView.setText(bean.getReplyCount() + "人评论");
        toolbar.setTitle(bean.getName());
        if (!isSelf) {
            // If the viewer already liked this user, the selected icon is shown and the like
            // button is disabled, so a second like cannot be sent.
            if (likeImg != null && leftBean.getIsAgree() == 1) {
                likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_36_selected));
                likeLayout.setClickable(false);
            }
            // For non-friends the chat button becomes an add-friend button. toChat checks the same
            // flag to decide between opening chat and sending a request.
            if (toChatTextView != null && leftBean.getIsFriend() == 0) {
                toChatTextView.setText("添加好友");
                Drawable addFriendDrawable = getResources().getDrawable(R.drawable.ic_add_friend);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set first
                // or the icon draws with zero size.
                addFriendDrawable.setBounds(0, 0, addFriendDrawable.getMinimumWidth(), addFriendDrawable.getMinimumHeight());
                toChatTextView.setCompoundDrawables(addFriendDrawable, null, null, null);
            }
        }
    }

    //预览头像
    public void header() {
        // Does nothing until the profile has loaded with an avatar path. The viewer receives a
        // one-element URL array, starting at index 0.
        if (leftBean != null && leftBean.getUserInfo() != null && leftBean.getUserInfo().getHeadPic() != null) {
            Intent intent = new Intent(this, ImageBrownActivity.class);
            intent.putExtra("url", new String[]{HttpUtil.checkNull("http://www.app.example/partner-web" + leftBean.getUserInfo().getHeadPic())});
            intent.putExtra("start", 0);
            startActivity(intent);
        }
    }

    //举报
    public void report() {
        // The menu is dismissed before navigating so it is not left open behind the report screen.
        bottomMenu.dismiss();
        Intent intent = new Intent(this, PartnerReportActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }


    //收藏
    public void collect() {
        bottomMenu.dismiss();
        if (leftBean != null) {
            // isCollect 1 means already collected, so the menu action removes the collect;
            // otherwise it adds one. Nothing happens before the profile loads.
            if (leftBean.getIsCollect() == 1) {
                http.unCollect("" + userId, "" + selfId, this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                        if (bean.getCode().equals("200")) {
                            showToast("取消成功");
                            // The local flag flips only on a "200" reply, so the next refreshView
                            // shows the label that matches the server state.
                            leftBean.setIsCollect((byte) 0);
                        } else {
                            showToast(bean.getMessage());
                        }
                    }
                });
            } else {
                http.collect("" + userId, "" + selfId, this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                        if (bean.getCode().equals("200")) {
                            showToast("收藏成功");
                            leftBean.setIsCollect((byte) 1);
                        } else {
                            showToast(bean.getMessage());
                        }
                    }
                });
            }
        }
    }


    //微信好友
    public void shareWetchatFriend() {
        bottomMenu.dismiss();
        // If the profile has not loaded, leftBean is null and getUserInfo throws. The catch below
        // turns that into the refresh toast.
        try {
            final UserInfoBean bean = leftBean.getUserInfo();
            if (bean == null) {
                showToast("请刷新页面！");
                return;
            }

            // The current user's account state is checked before sharing. Code 203 or 204 shows an
            // AlertDialog variant (0 or 1) and any other non-200 code shows the server message.
            new CommonHttp(this).checkUserState(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                    if (httpBean.getCode().equals("200")) {
                        // The shared link points at the viewed user's web profile. The title and
                        // body use the name, school, skill and condition, with null fields passed
                        // through checkNull.
                        String url = "http://www.app.example/partner-web/user/webDetails.app?userId=" + HttpUtil.checkNull(bean.getUserId());
                        String title = "分享合伙人：" + HttpUtil.checkNull(bean.getName());
                        String content = "学校：" + HttpUtil.checkNull(bean.getSchool())
                                + "  技能：" + HttpUtil.checkNull(bean.getSkill())
                                + "  状态：" + HttpUtil.checkNull(bean.getCondition());
                        String imgUrl = "http://www.app.example/partner-web" + HttpUtil.checkNull(bean.getHeadPic());

                        // The final argument 0 selects the friend-chat target. shareWechatTimeline
                        // passes 1 for the timeline.
                        new WetchatUtil(PartnerDetailActivity.this, url, title, content, imgUrl, 0);
                    } else if (httpBean.getCode().equals("203")) {
                        new AlertDialog().setDialogContent(0, PartnerDetailActivity.this);
                    } else if (httpBean.getCode().equals("204")) {
                        new AlertDialog().setDialogContent(1, PartnerDetailActivity.this);
                    } else {
                        showToast(httpBean.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请刷新页面！");
        }
    }

    //朋友圈
    public void shareWechatTimeline() {
        bottomMenu.dismiss();
        try {
            final UserInfoBean bean = leftBean.getUserInfo();
            if (bean == null) {
                showToast("请刷新页面！");
                return;
            }
            new CommonHttp(this).checkUserState(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
                @Override
                public void onSuccess(String result) {
                    BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                    if (httpBean.getCode().equals("200")) {
                        String url = "http://www.app.example/partner-web/user/webDetails.app?userId=" + HttpUtil.checkNull(bean.getUserId());
                        String title = "分享合伙人：" + HttpUtil.checkNull(bean.getName());
                        String content = "学校：" + HttpUtil.checkNull(bean.getSchool())
                                + "  技能：" + HttpUtil.checkNull(bean.getSkill())
                                + "  状态：" + HttpUtil.checkNull(bean.getCondition());
                        String imgUrl = "http://www.app.example/partner-web" + HttpUtil.checkNull(bean.getHeadPic());

                        new WetchatUtil(PartnerDetailActivity.this, url, title, content, imgUrl, 1);
                    } else if (httpBean.getCode().equals("203")) {
                        new AlertDialog().setDialogContent(0, PartnerDetailActivity.this);
                    } else if (httpBean.getCode().equals("204")) {
                        new AlertDialog().setDialogContent(1, PartnerDetailActivity.this);
                    } else {
                        showToast(httpBean.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请刷新页面！");
        }
    }


    //点赞
    public void like() {
        // Reachable only while the like button is clickable. initTop and the success branch both
        // disable it after a like.
        http.like("" + userId, "" + selfId, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                LikeResultBean bean = JSON.parseObject(result, LikeResultBean.class);
                if (bean.getCode().equals("200")) {
                    showToast("点赞成功");
                    UserInfoBean userInfoBean = leftBean == null ? null : leftBean.getUserInfo();
                    if (userInfoBean != null) {
                        // The count is kept as a string and bumped locally, e.g. "5" becomes "6",
                        // so the header updates without a reload.
                        userInfoBean.setAgreeCount((HttpUtil.StringToInt(userInfoBean.getAgreeCount()) + 1) + "");
                        likeTextView.setText(userInfoBean.getAgreeCount() + "人点赞");
                    }
                    likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_36_selected));
                    likeLayout.setClickable(false);
                } else {
                    showToast(bean.getMessage());
                }
            }
        });
    }

    /**
     * 0 means a plain comment on the profile. setComment stores a reply's id here so the next
     * comment() answers that reply.
     */
    private int commentTargetId = 0;

    /**
     * Called from setView for message targets and, with its activity reference, presumably by the
     * right fragment when a reply is tapped.
     */
    public void setComment(int commentTargetId, String hint) {
        this.commentTargetId = commentTargetId;
        commentContent.setHint(hint);
    }

    public void comment() {
        // The text is read before the field is cleared below, and it is sent exactly as typed.
        final String commentContentStr = commentContent.getText().toString();
        CommonUtil.hideInput(this, commentContent);
        commentContent.setText("");
        commentContent.setHint("评论：");
        // commentTargetId is turned into a string for this request before the reset below, so the
        // reset only affects the next comment.
        http.comment("" + selfId, "" + commentTargetId, commentContentStr, "" + userId, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                UserReplyListBean bean = JSON.parseObject(result, UserReplyListBean.class);
                if (bean.getCode().equals("200")) {
                    if (leftBean != null && leftBean.getUserInfo() != null) {
                        leftBean.getUserInfo().setReplyCount((HttpUtil.StringToInt(leftBean.getUserInfo().getReplyCount()) + 1) + "");
                        commentTextView.setText(leftBean.getUserInfo().getReplyCount() + "人评论");
                    }
                    // The server returns the saved reply as the first element of its list, and
                    // that element is handed to the right page.
                    rightFragment.addUserReplyBean((UserReplyBean) bean.getReplies().get(0));
                    showToast("评论成功!");
                } else if (bean.getCode().equals("203")) {
                    new AlertDialog().setDialogContent(0, PartnerDetailActivity.this);
                } else if (bean.getCode().equals("204")) {
                    new AlertDialog().setDialogContent(1, PartnerDetailActivity.this);
                } else {
                    showToast(bean.getMessage());
                }
            }
        });
        // Reset so the following comment targets the profile unless setComment is called again.
        commentTargetId = 0;
    }


    //去聊天界面
    public void toChat() {
        // The isFriend flag and user info come from the profile load, so nothing is done before it
        // completes.
        if (leftBean == null || leftBean.getUserInfo() == null) {
            showToast("请刷新页面！");
            return;
        }
        if (leftBean.getIsFriend() == 1) {

            UserInfoBean infoBean = leftBean.getUserInfo();
            // The contact is saved with avatar and nickname before the chat screen opens, so the
            // chat can display them.
            EaseUser user = new EaseUser(infoBean.getUserId());
            user.setAvatar("http://www.app.example/partner-web" + infoBean.getHeadPic_s());//设置头像。
            user.setNick(infoBean.getName()); //设置昵称
            DemoHelper.getInstance().saveContact(user);//保存联系人

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", infoBean.getUserId());
            startActivity(intent);
        } else {
            // A new dialog is built on each tap and stored in the field, which the send listener
            // uses to dismiss it.
            inputDialog = new InputDialog();
            inputDialog.setInit(new InputDialog.Init() {
                @Override
                public void init(TextView title, final EditText content, TextView enter, TextView cancel) {
                    title.setText("添加好友:");
                    content.setHint("您好，我是" + PartnerApplication.userInfo.getName() + "，我想添加您为好友。");
                    cancel.setText("取消");
                    enter.setText("发送");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inputDialog.dismiss();
                            String msg = content.getText().toString();
                            // An empty message falls back to the hint, a greeting with the current
                            // user's name.
                            if (msg.length() < 1) {
                                msg = content.getHint().toString();
                            }
                            http.addFriend(PartnerApplication.userInfo.getUserId(), leftBean.getUserInfo().getUserId(), msg, PartnerDetailActivity.this, new BaseCallback(PartnerDetailActivity.this) {
                                @Override
                                public void onSuccess(String result) {
                                    BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                                    if (httpBean.getCode().equals("200")) {
                                        showToast("发送成功!");
                                        // After a request is sent the button shows a waiting label
                                        // and stops responding, so duplicate requests cannot be
                                        // sent from this screen.
                                        toChatTextView.setText("等待对方同意");
                                        messageLayout.setClickable(false);
                                    } else if (httpBean.getCode().equals("203")) {
                                        new AlertDialog().setDialogContent(0, PartnerDetailActivity.this);
                                    } else if (httpBean.getCode().equals("204")) {
                                        new AlertDialog().setDialogContent(1, PartnerDetailActivity.this);
                                    } else {
                                        showToast(httpBean.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            });
            inputDialog.show(this);

        }
    }


    /**
     * Views of the bottom menu sheet. All four buttons share clickListener, which calls the
     * matching activity method.
     */
    class Holder extends BaseBottomDialog.DialogHolder {
        private TextView wechatFriend;
        private TextView wechatTimeline;
        private TextView collect;
        private TextView report;
        private LinearLayout layout;


        @Override
        public void createView(View contentView) {
            wechatFriend = (TextView) contentView.findViewById(R.id.share_wechat_friend);
            wechatTimeline = (TextView) contentView.findViewById(R.id.share_wechat_timeline);
            collect = (TextView) contentView.findViewById(R.id.bottom_menu_collect);
            report = (TextView) contentView.findViewById(R.id.bottom_menu_report);
            layout = (LinearLayout) contentView.findViewById(R.id.bottom_menu_layout);

            wechatFriend.setOnClickListener(clickListener);
            wechatTimeline.setOnClickListener(clickListener);
            collect.setOnClickListener(clickListener);
            report.setOnClickListener(clickListener);

            // Refreshes once on creation, because the menu listener's refreshView returns early
            // while these views are still null.
            refreshView();


        }

        /**
         * Returns early until createView has bound layout and collect. The collect row is updated
         * only once leftBean exists.
         */
        public void refreshView() {
            if (layout == null || collect == null)
                return;
            // On the user's own profile, the operations row (collect, report, delete) is hidden.
            if (isSelf) {
                layout.setVisibility(View.GONE);
                collect.setVisibility(View.GONE);
            }
            if (leftBean != null) {
                // Mirrors collect(): a collected profile shows the un-collect icon and label,
                // otherwise the collect icon and label.
                if (leftBean.getIsCollect() == 1) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_circle_uncollect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collect.setCompoundDrawables(null, drawable, null, null);
                    collect.setText("取消收藏");
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_circle_collect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collect.setCompoundDrawables(null, drawable, null, null);
                    collect.setText("收藏");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen, and the event is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //删除自己发布的评论
    public void cancelComment(final UserReplyBean userReplyBean, final int position) {
        if (userReplyBean.getSourceId() == selfId) {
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
                            // The reply is deleted by its server id. The row leaves the list only
                            // after the server answers "200".
                            http.cancelComment("" + selfId, "" + userReplyBean.getId(), PartnerDetailActivity.this, new BaseCallback(PartnerDetailActivity.this) {
                                @Override
                                public void onSuccess(String result) {
                                    CancelReplyResultBean bean = JSON.parseObject(result, CancelReplyResultBean.class);
                                    if (bean.getCode().equals("200")) {
                                        showToast("删除成功");
                                        rightFragment.deleteUserReply(position);
                                    } else {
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
}
