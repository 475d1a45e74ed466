/*
 * Builds the main home screen: a side drawer with the user's profile header, a three-page
 * ViewPager with tabs, and a toolbar that shows a left/right title pair for each page.
 * HomeClickListener, HomeNavigationItemSelectedListener and HomePageChangeListener all receive
 * this activity, and the public onClick... methods and setPage update toolbar visibility and tell
 * HomeViewPagerAdapter which page and which half of it is shown. The isLeft array remembers each
 * page's left/right choice, so setPage can restore the right toolbar icons when the user swipes
 * back. Red points are worked out in initRedPoint from the notice database, the chat helper's
 * unread count and a stored "dynamicRedPoint" flag. initRedPoint runs on every onResume and
 * whenever a local "action_new_notofication" broadcast arrives, and startup also fires an app
 * update check and a server check that sets that flag.
 */
package cn.dravelio.partner.activity.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.contact.FriendListActivity;
import cn.dravelio.partner.activity.main.home.adapter.HomeViewPagerAdapter;
import cn.dravelio.partner.activity.main.home.listener.HomeClickListener;
import cn.dravelio.partner.activity.main.home.listener.HomeNavigationItemSelectedListener;
import cn.dravelio.partner.activity.main.home.listener.HomePageChangeListener;
import cn.dravelio.partner.activity.main.notice.NoticeDBHelper;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.project.publish.ProjectPublishActivity;
import cn.dravelio.partner.activity.search.SearchActivity;
import cn.dravelio.partner.activity.setting.net.FeedbackHttp;
import cn.dravelio.partner.activity.team.create.CreateTeamActivity;
import cn.dravelio.partner.activity.team.net.TeamHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.common.CheckVersionBean;
import cn.dravelio.partner.bean.project.publish.CheckTeamBean;
import cn.dravelio.partner.bean.update.UpdateVerisonBean;
import cn.dravelio.partner.bean.update.Version;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.XMLUtil;
import cn.dravelio.partner.view.TextViewRedPoint;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.dialog.TitleActionDialog;
import cn.dravelio.partner.view.dialog.UpdateDialog;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeActivity extends BaseActivity {

    private DrawerLayout drawer;
    private NavigationView navigationView;

    private ProgressDialog progressDialog;

    /**
     * Set true in onResume and false in onPause. Being public and static, other code can read it
     * to tell whether this screen is in front, and it is shared by every instance of the activity.
     */
    public static boolean isForeground = false;

    // Toolbar menu相关UI
    private ImageView menuImageView, searchImageView, publishDynamicImageView, publishProjectImageView, friendImageView;
    private LinearLayout partnerLayout, projectLayout, contactLayout;
    private TextViewRedPoint partnerTitleLeftTextView, partnerTitleRightTextView;
    private TextViewRedPoint projectTitleLeftTextView, projectTitleRightTextView;
    private TextViewRedPoint contactTitleLeftTextView, contactTitleRightTextView;

    // NavigationView一些相关变量
    private RelativeLayout headerLinearLayout;
    private TextView userName, userSchool;

    private ImageView headerImageView;

    private HomeClickListener onClickListener;

    /**
     * One entry per page: 0 partner, 1 project, 2 contact. True means the left title of that
     * page's pair is selected. All three start true in initVariable, and the onClick...Left/Right
     * methods flip them. setPage reads entry 0 to choose between the search icon and the
     * publish-dynamic icon.
     */
    private boolean[] isLeft;

    /**
     * Underline drawn below whichever title is selected. One instance is shared by all six titles.
     */
    private Drawable titleDrawable;

    @Override
    protected void initLayout() {
        setContentView(R.layout.main_home_main);
    }

    @Override
    protected void initVariable() {
        isLeft = new boolean[3];
        isLeft[0] = true;
        isLeft[1] = true;
        isLeft[2] = true;

        titleDrawable = getResources().getDrawable(R.drawable.main_home_toolbar_title_left_textview_selected);
        // setCompoundDrawables uses the drawable's existing bounds, unlike the WithIntrinsicBounds
        // variant, so without these bounds the underline would have zero size and never show.
        titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
    }

    /**
     * Kept as a field so the create-team button listener inside the dialog's init callback can
     * dismiss it.
     */
    private TitleActionDialog titleActionDialog;

    @Override
    protected void initView() {

        // A single HomeClickListener, given this activity, is attached to the drawer header and to
        // every toolbar view below.
        onClickListener = new HomeClickListener(this);

        drawer = (DrawerLayout) findViewById(R.id.main_home_main_drawer_layout);
        // Only the opened event does anything: it logs an analytics event each time the drawer
        // opens. The other callbacks are empty but the interface requires them.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // 友盟监听
                MobclickAgent.onEvent(HomeActivity.this, "kLZClickTypePersional");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        navigationView = (NavigationView) findViewById(R.id.main_home_main_nav_view);
        navigationView.setNavigationItemSelectedListener(new HomeNavigationItemSelectedListener(this));

        // These views sit in the NavigationView's first header (index 0), so they are looked up
        // through that header and not through the activity's content view.
        headerLinearLayout = (RelativeLayout) navigationView.getHeaderView(0).findViewById(R.id
                .main_home_nav_header_linearlayout);
        headerLinearLayout.setOnClickListener(onClickListener);

        userName = (TextView) headerLinearLayout.findViewById(R.id.main_home_nav_header_name_textview);
        userSchool = (TextView) headerLinearLayout.findViewById(R.id.main_home_nav_header_school_textview);

//        设置头像
        headerImageView = (ImageView) headerLinearLayout.findViewById(R.id.main_home_nav_header_imageview);

        // Name and school are read from the application's static userInfo, so it must already be
        // filled when this screen starts. checkNull wraps each value before display.
        userName.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getName()));
        userSchool.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getSchool()));

        // The avatar is loaded as a 60dp square, clipped to a circle and kept in the memory cache.
        // The default header image shows while loading and on failure. The same options and URL
        // are built again in onResume, so a changed avatar appears when the user returns.
        ImageOptions imageOptions = new ImageOptions.Builder()//
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))// 设置图片的大小
                .setFailureDrawableId(R.drawable.ic_default_header)// 设置加载失败后的图片资源
                .setLoadingDrawableId(R.drawable.ic_default_header)// 设置默认加载的图片资源
                .setCircular(true).setUseMemCache(true).build();// 设置支持圆形
        // The image URL is the server base path followed by the small head-picture path held in
        // userInfo.
        String head = "http://www.app-server.example/partner-web" + PartnerApplication.userInfo.getHeadPic_s();
        x.image().bind(headerImageView, head, imageOptions);

        // 创建ViewPager与TabLayout
        viewPager = (ViewPager) findViewById(R.id.main_home_main_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.main_home_main_tabs);

        // setupWithViewPager builds the tabs from this adapter and rebuilds them on adapter
        // changes. That is why the custom tab views are set in the loop after it and not before.
        viewPagerAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The listener is given this activity. setPage below is the public method that switches
        // the toolbar to match a page index.
        viewPager.addOnPageChangeListener(new HomePageChangeListener(this));

        // Each tab gets the adapter's custom view for its index. The null check guards getTabAt,
        // which returns null for an index it does not hold.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(viewPagerAdapter.getTabView(i));
            }
        }
        // setPage is not called here, so the toolbar keeps whatever visibility the layout declares
        // until the first page change.
        viewPagerAdapter.setCurrentPage(0);
        // Toolbar 标题栏 menu相关UI
        menuImageView = (ImageView) findViewById(R.id.main_home_main_actionbar_menu_imageview);
        menuImageView.setOnClickListener(onClickListener);

        searchImageView = (ImageView) findViewById(R.id.main_home_main_actionbar_search);
        searchImageView.setOnClickListener(onClickListener);

        publishDynamicImageView = (ImageView) findViewById(R.id.main_home_main_actionbar_publish_dynamic);
        publishDynamicImageView.setOnClickListener(onClickListener);

        publishProjectImageView = (ImageView) findViewById(R.id.main_home_main_actionbar_publish_project);
        publishProjectImageView.setOnClickListener(onClickListener);

        friendImageView = (ImageView) findViewById(R.id.main_home_main_actionbar_friend);
        friendImageView.setOnClickListener(onClickListener);


        partnerLayout = (LinearLayout) findViewById(R.id.main_home_main_actionbar_partner_layout);
        projectLayout = (LinearLayout) findViewById(R.id.main_home_main_actionbar_project_layout);
        contactLayout = (LinearLayout) findViewById(R.id.main_home_main_actionbar_contact_layout);

        partnerTitleLeftTextView = (TextViewRedPoint) findViewById(R.id.main_home_main_actionbar_partner_left);
        partnerTitleLeftTextView.setOnClickListener(onClickListener);

        partnerTitleRightTextView = (TextViewRedPoint) findViewById(R.id.main_home_main_actionbar_partner_right);
        partnerTitleRightTextView.setOnClickListener(onClickListener);
        // Red points on the titles use a colour of 0xfff7343e, a 3dp offset on each axis and a 4dp
        // size. Only three titles are set up this way; the project titles get no point settings,
        // and initRedPoint never sets a point on them.
        partnerTitleRightTextView.setPointColor(0xfff7343e);
        partnerTitleRightTextView.setOffsetX(DisplayUtil.dip2px(3));
        partnerTitleRightTextView.setOffsetY(DisplayUtil.dip2px(3));
        partnerTitleRightTextView.setPointSize(DisplayUtil.dip2px(4));

        projectTitleLeftTextView = (TextViewRedPoint) findViewById(R.id.main_home_main_actionbar_project_left);
        projectTitleLeftTextView.setOnClickListener(onClickListener);

        projectTitleRightTextView = (TextViewRedPoint) findViewById(R.id.main_home_main_actionbar_project_right);
        projectTitleRightTextView.setOnClickListener(onClickListener);

        contactTitleLeftTextView = (TextViewRedPoint) findViewById(R.id.main_home_main_actionbar_contact_left);
        contactTitleLeftTextView.setOnClickListener(onClickListener);
        contactTitleLeftTextView.setPointColor(0xfff7343e);
        contactTitleLeftTextView.setOffsetX(DisplayUtil.dip2px(3));
        contactTitleLeftTextView.setOffsetY(DisplayUtil.dip2px(3));
        contactTitleLeftTextView.setPointSize(DisplayUtil.dip2px(4));

        contactTitleRightTextView = (TextViewRedPoint) findViewById(R.id.main_home_main_actionbar_contact_right);
        contactTitleRightTextView.setOnClickListener(onClickListener);
        contactTitleRightTextView.setPointColor(0xfff7343e);
        contactTitleRightTextView.setOffsetX(DisplayUtil.dip2px(3));
        contactTitleRightTextView.setOffsetY(DisplayUtil.dip2px(3));
        contactTitleRightTextView.setPointSize(DisplayUtil.dip2px(4));

        // On success, an UpdateDialog is shown only when the code is "200" and the installed
        // version code is lower than the server's max version code. For example, installed 12 and
        // server 13 shows the dialog with the version name, description and APK url, while
        // installed 13 shows nothing. Any exception from parsing or a missing field is caught and
        // its message is shown as a toast.
        FeedbackHttp updateVersionHttp = new FeedbackHttp();
        updateVersionHttp.updateVersion(this, new BaseCallback(HomeActivity.this) {
            @Override
            public void onSuccess(String result) {
                try {
                    UpdateVerisonBean updateVerisonBean = JSON.parseObject(result, UpdateVerisonBean.class);
                    // 自己版本
                    if (updateVerisonBean.getCode().equals("200") && new FeedbackHttp().getVersionCode
                            (HomeActivity.this) < updateVerisonBean.getMaxVersion().getVersionCode()) {

                        Version version = updateVerisonBean.getMaxVersion();

                        UpdateDialog updateDialog = new UpdateDialog();
                        updateDialog.init(version.getVersion(), version.getDescription(), version.getApkUrl());
                        updateDialog.show(HomeActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast(ex.getMessage());
                }
            }
        });

        //    查询版本信息
        FeedbackHttp checkVersionHttp = new FeedbackHttp();
        // Sends the user id. If topicNotice is above 0, "1" is stored under
        // Partner/dynamicRedPoint and the partner right title shows its point at once; otherwise
        // "0" is stored. initRedPoint reads this flag later, so the point stays until the right
        // title is clicked and the key is removed. Unlike the update callback above, this one has
        // no try/catch.
        checkVersionHttp.updateServerVersion(this, PartnerApplication.userInfo.getUserId(), new BaseCallback
                (HomeActivity.this) {
            @Override
            public void onSuccess(String result) {
                // 处理返回值
                CheckVersionBean checkVersionBean = JSON.parseObject(result, CheckVersionBean.class);
                HomeActivity.this.log(result);
                if (checkVersionBean.getTopicNotice() > 0) {
                    new XMLUtil(HomeActivity.this).writeXML("Partner", "dynamicRedPoint", "1");
                    partnerTitleRightTextView.setPoint(TextViewRedPoint.VISIBLE);
                } else {
                    new XMLUtil(HomeActivity.this).writeXML("Partner", "dynamicRedPoint", "0");
                }
            }
        });
        // 注册广播获取push消息
        registerBroadcastReceiver();
    }

    @Override
    protected void setView() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the drawer and returns true so the event is consumed.
        // Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the user's own profile. The user id is converted with StringToInt before being put in
     * the intent, while CreateTeamActivity below receives the raw userId value.
     */
    public void onClickHeaderLinearLayout() {
        // 友盟监听
        MobclickAgent.onEvent(this, "kLZClickTypeUserInfo");
        Intent intent = new Intent(this, PartnerDetailActivity.class);
        intent.putExtra("userId", HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId()));
        startActivity(intent);
    }

    /**
     * Opens the drawer only when it is closed. Unlike the menu key, this never closes it.
     */
    public void onClickMenuImageView() {
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    public void onClickSearchImageView() {
        MobclickAgent.onEvent(this, "kLZClickTypeHomeSearch");
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * The adapter owns the page fragments, so publishing a dynamic is passed to it.
     */
    public void onClickPublishDynamicImageView() {
        viewPagerAdapter.publishDynamic();
    }

    /**
     * Checks whether the user may publish a project before opening the editor. "200" opens
     * ProjectPublishActivity, "4081" offers to create a team, "4082" shows a founder-only toast,
     * and any other code shows the server's message.
     */
    public void onClickPublishProjectImageView() {
        // 友盟监听
        MobclickAgent.onEvent(this, "kLZClickTypePublishProject");
        // 1. 判断用户是否有团队
        progressDialog = new ProgressDialog();
        progressDialog.setTextView("正在检查团队情况!");
        TeamHttp teamHttp = new TeamHttp();
        teamHttp.checkTeam(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(HomeActivity.this) {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                CheckTeamBean httpBean = JSON.parseObject(result, CheckTeamBean.class);
                if (httpBean.getCode().equals("200")) {
                    // 发布项目 可带值跳进去
                    Intent intent = new Intent(HomeActivity.this, ProjectPublishActivity.class);
                    // checkNull makes a missing noticeWords count as empty, so the "messageNotic"
                    // extra is added only for a non-empty notice.
                    if (HttpUtil.checkNull(httpBean.getNoticeWords()).length() > 0) {
                        intent.putExtra("messageNotic", httpBean.getNoticeWords());
                    }
                    startActivity(intent);
                } else if (httpBean.getCode().equals("4081")) {
                    titleActionDialog = new TitleActionDialog();
                    // Only the enter button gets a listener here. It opens CreateTeamActivity with
                    // the user and team ids, then dismisses the dialog through the field.
                    titleActionDialog.setInit(new TitleActionDialog.Init() {
                        @Override
                        public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                            title.setText("温馨提示：");
                            content.setText("您还没有创建团队，有团队才能发布项目哦，快去创建吧!");
                            enter.setText("去创建");
                            cancel.setText("知道了");
                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(HomeActivity.this, CreateTeamActivity.class);
                                    intent.putExtra("userId", PartnerApplication.userInfo.getUserId());
                                    intent.putExtra("teamId", PartnerApplication.userInfo.getTeamId());
                                    startActivity(intent);
                                    titleActionDialog.dismiss();
                                }
                            });
                        }
                    });
                    titleActionDialog.setCancelable(true);
                    titleActionDialog.show(HomeActivity.this);
                } else if (httpBean.getCode().equals("4082")) {
                    showToast("团队创始人才能发布项目哦!");
                } else {
                    showToast(httpBean.getMessage());
                }
            }
        });
        progressDialog.show(this);
    }

    public void onClickFriendImageView() {
        //     友盟监听
        MobclickAgent.onEvent(this, "kLZClickTypeAddressBook");
        Intent intent = new Intent(this, FriendListActivity.class);
        startActivity(intent);
    }

    /**
     * Selecting a title makes its text white and puts the shared underline below it. The other
     * title of the pair gets colour 0xfffed6c2 and no drawable. On the partner page the left title
     * also shows the search icon and hides the publish-dynamic icon.
     */
    public void onClickPartnerTitleLeftTextView() {
        isLeft[0] = true;
        searchImageView.setVisibility(View.VISIBLE);
        publishDynamicImageView.setVisibility(View.INVISIBLE);
        partnerTitleLeftTextView.setTextColor(Color.WHITE);
        partnerTitleLeftTextView.setCompoundDrawables(null, null, null, titleDrawable);
        partnerTitleRightTextView.setTextColor(0xfffed6c2);
        partnerTitleRightTextView.setCompoundDrawables(null, null, null, null);
        viewPagerAdapter.setLeft(0, true);
    }

    /**
     * Besides the styling swap, this removes the stored dynamicRedPoint key and hides the point.
     * After that, initRedPoint shows the point again only if dynamicCount is above 0 or a later
     * server check stores "1".
     */
    public void onClickPartnerTitleRightTextView() {
        isLeft[0] = false;
        searchImageView.setVisibility(View.INVISIBLE);
        publishDynamicImageView.setVisibility(View.VISIBLE);
        partnerTitleLeftTextView.setTextColor(0xfffed6c2);
        partnerTitleLeftTextView.setCompoundDrawables(null, null, null, null);
        partnerTitleRightTextView.setTextColor(Color.WHITE);
        partnerTitleRightTextView.setCompoundDrawables(null, null, null, titleDrawable);
        viewPagerAdapter.setLeft(0, false);
        // 移除红点
        new XMLUtil(HomeActivity.this).removeXML("Partner", "dynamicRedPoint");
        partnerTitleRightTextView.setPoint(TextViewRedPoint.GONE);
    }

    /**
     * The project pair changes only its titles and the adapter's half. The toolbar icons stay as
     * setPage left them.
     */
    public void onClickProjectTitleLeftTextView() {
        isLeft[1] = true;
        projectTitleLeftTextView.setTextColor(Color.WHITE);
        projectTitleLeftTextView.setCompoundDrawables(null, null, null, titleDrawable);
        projectTitleRightTextView.setTextColor(0xfffed6c2);
        projectTitleRightTextView.setCompoundDrawables(null, null, null, null);
        viewPagerAdapter.setLeft(1, true);
        //     友盟监听
        MobclickAgent.onEvent(this, "kLZClickTypeProject");
    }

    public void onClickProjectTitleRightTextView() {
        isLeft[1] = false;
        projectTitleLeftTextView.setTextColor(0xfffed6c2);
        projectTitleLeftTextView.setCompoundDrawables(null, null, null, null);
        projectTitleRightTextView.setTextColor(Color.WHITE);
        projectTitleRightTextView.setCompoundDrawables(null, null, null, titleDrawable);
        viewPagerAdapter.setLeft(1, false);
        //     友盟监听
        MobclickAgent.onEvent(this, "kLZClickTypeHotProject");
    }

    /**
     * The contact titles do not clear their red points here. Those points come only from the
     * counts in initRedPoint.
     */
    public void onClickContactTitleLeftTextView() {
        isLeft[2] = true;
        contactTitleLeftTextView.setTextColor(Color.WHITE);
        contactTitleLeftTextView.setCompoundDrawables(null, null, null, titleDrawable);
        contactTitleRightTextView.setTextColor(0xfffed6c2);
        contactTitleRightTextView.setCompoundDrawables(null, null, null, null);
        viewPagerAdapter.setLeft(2, true);
        //     友盟监听
        MobclickAgent.onEvent(this, "kLZClickTypeConversation");
    }

    public void onClickContactTitleRightTextView() {
        isLeft[2] = false;
        contactTitleLeftTextView.setTextColor(0xfffed6c2);
        contactTitleLeftTextView.setCompoundDrawables(null, null, null, null);
        contactTitleRightTextView.setTextColor(Color.WHITE);
        contactTitleRightTextView.setCompoundDrawables(null, null, null, titleDrawable);
        viewPagerAdapter.setLeft(2, false);
        //     友盟监听
        MobclickAgent.onEvent(this, "kLZClickTypeNotification");
    }

    /**
     * Shows only the chosen page's title pair and its one toolbar icon, and logs an analytics
     * event for the page. On page 0 the icon depends on isLeft[0]. For example, if the user picked
     * the right partner title, swiped to page 1 and came back, isLeft[0] is false, so the
     * publish-dynamic icon returns instead of search. Page 1 shows publish-project and page 2
     * shows friends. Any other index changes nothing.
     */
    public void setPage(int currentPage) {
        switch (currentPage) {
            case 0:
                partnerLayout.setVisibility(View.VISIBLE);
                projectLayout.setVisibility(View.INVISIBLE);
                contactLayout.setVisibility(View.INVISIBLE);
                if (isLeft[0]) {
                    //     友盟监听
                    MobclickAgent.onEvent(this, "kLZClickTypeHome");
                    searchImageView.setVisibility(View.VISIBLE);
                    publishDynamicImageView.setVisibility(View.INVISIBLE);
                } else {
                    //     友盟监听
                    MobclickAgent.onEvent(this, "kLZClickTypeBaGuaItem");
                    searchImageView.setVisibility(View.INVISIBLE);
                    publishDynamicImageView.setVisibility(View.VISIBLE);
                }

                publishProjectImageView.setVisibility(View.INVISIBLE);
                friendImageView.setVisibility(View.INVISIBLE);
                viewPagerAdapter.setCurrentPage(0);
                break;
            case 1:
                //     友盟监听
                MobclickAgent.onEvent(this, "kLZClickTypeProjectItem");
                partnerLayout.setVisibility(View.INVISIBLE);
                projectLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.INVISIBLE);
                searchImageView.setVisibility(View.INVISIBLE);
                publishDynamicImageView.setVisibility(View.INVISIBLE);
                publishProjectImageView.setVisibility(View.VISIBLE);
                friendImageView.setVisibility(View.INVISIBLE);
                viewPagerAdapter.setCurrentPage(1);
                break;
            case 2:
                //     友盟监听
                MobclickAgent.onEvent(this, "kLZClickTypeContact");
                partnerLayout.setVisibility(View.INVISIBLE);
                projectLayout.setVisibility(View.INVISIBLE);
                contactLayout.setVisibility(View.VISIBLE);
                searchImageView.setVisibility(View.INVISIBLE);
                publishDynamicImageView.setVisibility(View.INVISIBLE);
                publishProjectImageView.setVisibility(View.INVISIBLE);
                friendImageView.setVisibility(View.VISIBLE);
                viewPagerAdapter.setCurrentPage(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, and cleared in onPause.
        isForeground = true;
        super.onResume();
        // 刷新头像和用户信息
        if (headerImageView != null) {
            ImageOptions imageOptions = new ImageOptions.Builder()//
                    .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))// 设置图片的大小
                    .setFailureDrawableId(R.drawable.ic_default_header)// 设置加载失败后的图片资源
                    .setLoadingDrawableId(R.drawable.ic_default_header)// 设置默认加载的图片资源
                    .setCircular(true).setUseMemCache(true).build();// 设置支持圆形
            String head = "http://www.app-server.example/partner-web" + PartnerApplication.userInfo.getHeadPic_s();
            x.image().bind(headerImageView, head, imageOptions);
        }
        if (userName != null) {
            userName.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getName()));
        }
        if (userSchool != null) {
            userSchool.setText(HttpUtil.checkNull(PartnerApplication.userInfo.getSchool()));
        }

        // Red points are worked out again on each resume, so counts that changed on other screens
        // show when the user comes back.
        initRedPoint();
    }

    /**
     * ===================初始化红点===============================
     */
    private void initRedPoint() {
        // All notice counts are summed. For example, {2, 0, 3} gives 5, and an empty array gives
        // 0. The first tab gets dynamicCount, and the third tab gets notices plus unread chat
        // messages, for example 5 + 4 = 9. The partner right point shows if the stored flag is "1"
        // or dynamicCount is above 0. The contact left point follows friendCount and the contact
        // right point follows noticeCountAll.
        NoticeDBHelper helper = new NoticeDBHelper();
        int[] noticeCount = helper.getNoticCount();
        int noticeCountAll = 0;
        for (int i = 0; i < noticeCount.length; i++) {
            noticeCountAll = noticeCountAll + noticeCount[i];
        }
        int dynamicCount = helper.getDynamicCount();
        int friendCount = DemoHelper.getInstance().getUnreadMessageCount();

        viewPagerAdapter.firstTab(dynamicCount);
        viewPagerAdapter.thirdTab(noticeCountAll + friendCount);

        if (partnerTitleLeftTextView != null) {
        }
        if (partnerTitleRightTextView != null) {
            String num = new XMLUtil(this).readXML("Partner", "dynamicRedPoint");
            // checkNull lets a missing key fall through to the dynamicCount test instead of
            // failing on equals.
            if (HttpUtil.checkNull(num).equals("1")) {
                partnerTitleRightTextView.setPoint(TextViewRedPoint.VISIBLE);
            } else if (dynamicCount > 0) {
                partnerTitleRightTextView.setPoint(TextViewRedPoint.VISIBLE);
            } else {
                partnerTitleRightTextView.setPoint(TextViewRedPoint.GONE);
            }
        }
        if (projectTitleLeftTextView != null) {
        }
        if (projectTitleRightTextView != null) {
        }
        if (contactTitleLeftTextView != null) {
            if (friendCount > 0) {
                contactTitleLeftTextView.setPoint(TextViewRedPoint.VISIBLE);
            } else {
                contactTitleLeftTextView.setPoint(TextViewRedPoint.GONE);
            }
        }
        if (contactTitleRightTextView != null) {
            if (noticeCountAll > 0) {
                contactTitleRightTextView.setPoint(TextViewRedPoint.VISIBLE);
            } else {
                contactTitleRightTextView.setPoint(TextViewRedPoint.GONE);
            }
        }
    }

    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager broadcastManager;

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens only for this one action name, so senders must use exactly this
        // spelling.
        intentFilter.addAction("action_new_notofication");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Red points are worked out again for every broadcast. A missing "type" extra
                // defaults to -1, so it does nothing more.
                String action = intent.getAction();
                if (action.equals("action_new_notofication")) {
                    initRedPoint();
                    // 0 通知 1 聊天
                    int type = intent.getIntExtra("type", -1);
                    // Type 0 (notice) vibrates and plays a tone through the chat helper's
                    // notifier. It then refreshes the right half of the current page, but only for
                    // pages 0 and 2; page 1 is left alone.
                    if (type == 0) {
                        log("---------type0----------------");
                        DemoHelper.getInstance().getNotifier().viberateAndPlayTone(null);
                        switch (viewPager.getCurrentItem()) {
                            case 0:
                                viewPagerAdapter.refreshFirstRight();
                                break;
                            case 2:
                                viewPagerAdapter.refreshThirdRight();
                                break;
                        }
                    } else if (type == 1) {
                        log("---------type1----------------");
                        // Type 1 (chat) refreshes the contact page's left half only when that page
                        // is showing, then works out the red points once more.
                        if (viewPager.getCurrentItem() == 2) {
                            viewPagerAdapter.refreshThirdLeft();
                        }
                        initRedPoint();
                    }
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcastManager and broadcastReceiver are assigned in initView through
        // registerBroadcastReceiver, and this removes that single registration.
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * These fields are declared here but assigned in initView, and the broadcast receiver and
     * click handlers use them after that.
     */
    private HomeViewPagerAdapter viewPagerAdapter;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    @Override
    protected void onPause() {
        // Cleared before super.onPause, mirroring onResume.
        isForeground = false;
        super.onPause();
    }
}
