/*
 * Shows a user's team page: when the launching intent carries a positive team id it loads the team
 * detail from the server and renders name, introduction, logo and a member grid of three per row;
 * with only a user id it shows an empty page whose button leads to team creation. The base class's
 * initLayout, initVariable, initView and setView pick the layout, build image options, bind views
 * and then either start the detail request or wire the create button. The detail response is kept
 * in data and rendered through the handler into setPage, which works out ownership and membership
 * and attaches the disband, edit, leave, publish and invite actions. Leaving, disbanding or a 3032
 * reply reset the team fields on the shared PartnerApplication.userInfo before closing, while
 * edits and member removals update data in place and redraw.
 */
package cn.dravelio.partner.activity.team.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.contact.FriendListActivity;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.project.publish.ProjectPublishActivity;
import cn.dravelio.partner.activity.team.create.CreateTeamActivity;
import cn.dravelio.partner.activity.team.edit.EditTeamActivity;
import cn.dravelio.partner.activity.team.net.TeamHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.contact.FriendBean;
import cn.dravelio.partner.bean.project.publish.CheckTeamBean;
import cn.dravelio.partner.bean.team.TeamBean;
import cn.dravelio.partner.bean.team.TeamDetailResultBean;
import cn.dravelio.partner.bean.team.TeamUser;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的团队
 */
public class MyTeamActivity extends BaseActivity
{
    //组件
    private Toolbar toolbar;
    /**
     * Team id parsed from the intent's "teamId" string extra; a value above zero selects the full
     * team layout and is sent with every team request.
     */
    private int teamId = 0;
    /**
     * Set only by initLayout when teamId is positive; initView and setView branch on it, so it
     * must be decided before they run.
     */
    private boolean hasTeam = false;
    /**
     * User id parsed from the intent's "userId" extra; besides choosing the empty layout,
     * initMember compares it with the team owner to decide whether the invite tile appears.
     */
    private int userId = 0;
    /**
     * Request helper shared by the detail, disband, leave, remove and invite calls; publishProject
     * creates its own TeamHttp instead.
     */
    private TeamHttp http;
    //无团队组件
    private Button createButton;
    //有团队
    private ImageView header;
    private TextView teamNameTextView;
    private TextView introduceTextView;
    private LinearLayout memberLayout;
    /**
     * Bottom action bar; setPage shows child 1 for the owner and child 0 for other members, and
     * leaves it hidden for non-members.
     */
    private ViewFlipper flipper;
    /**
     * The owner's click on this button starts the project publish check in publishProject.
     */
    private Button inviteButton;
    private LinearLayout outLayout;
    private LinearLayout editLayout;
    private LinearLayout releaseLayout;

    /**
     * Reused for the disband, leave and remove-member confirmations; each gesture creates a new
     * instance, and the confirm handler dismisses whichever instance is current.
     */
    private TitleActionDialog dialog;
    /**
     * Separate dialog for the "create a team first" prompt shown when the publish check returns
     * 4081.
     */
    private TitleActionDialog titleActionDialog;
    private ProgressDialog progressDialog;

    /**
     * Rounded-square options for the team logo; headerOptions crops member avatars to circles,
     * both at 60dp.
     */
    private ImageOptions options;
    private ImageOptions headerOptions;
    /**
     * Last parsed detail response; it stays the source for the page and is changed in place by the
     * edit result and by member removal before each redraw.
     */
    private TeamDetailResultBean data;
    /**
     * True when the logged-in user's id equals the team owner id; gates disbanding, member removal
     * and the publish button.
     */
    private boolean isOwner = false;
    /**
     * Team size of 20; initMember applies the same number as a literal when deciding whether to
     * offer the invite tile.
     */
    private final int maxMember = 20;
    /**
     * Request code for EditTeamActivity; it shares the value 1 with GET_DETAIL_SUCC, which does
     * not clash because one is a request code and the other a message what.
     */
    private final int EDIT_TEAM = 1;
    /**
     * Becomes true when the current user appears in the member list; only then is the bottom
     * action bar shown.
     */
    private boolean teamMember = false;
    private final int GET_DETAIL_SUCC = 1;
    private final int EDIT_TEAM_SUCC = 2;
    /**
     * Turns request results into view updates: GET_DETAIL_SUCC renders the whole page,
     * EDIT_TEAM_SUCC only refreshes name, introduction and logo from data.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case GET_DETAIL_SUCC:
                    setPage();
                    // Drops any further queued detail messages, so setPage, which re-attaches
                    // listeners and rebuilds the grid, runs once for a pending batch.
                    handler.removeMessages(msg.what);
                    break;
                case EDIT_TEAM_SUCC:
                    // Relies on onActivityResult having already replaced data's team before
                    // posting this message.
                    introduceTextView.setText(HttpUtil.checkNull(data.getTeam().getIntroduction()));
                    teamNameTextView.setText(HttpUtil.checkNull(data.getTeam().getName()));
                    x.image().bind(header, "http://files.example/partner-web" + data.getTeam().getLogo_s(), options);
                    break;
            }
        }
    };
    /**
     * Request code for FriendListActivity when picking a friend to invite.
     */
    private final int INVATE_MEMBER = 3;

    /**
     * Chooses the layout from the intent: teamId "12" gives the team page, teamId "0" with userId
     * "5" gives the empty page, and when neither is positive the activity closes.
     */
    @Override
    protected void initLayout()
    {
        Intent intent = getIntent();
        teamId = HttpUtil.StringToInt(intent.getStringExtra("teamId"));
        userId = HttpUtil.StringToInt(intent.getStringExtra("userId"));
        if (teamId > 0)
        {
            hasTeam = true;
            setContentView(R.layout.my_team_main);
        } else if (userId > 0)
        {
            setContentView(R.layout.my_team_main_empty);
        } else
        {
            finish();
        }
    }

    @Override
    protected void initVariable()
    {
        http = new TeamHttp();
        // Logo options: square, 60dp, 8dp corner radius, with the project placeholder while
        // loading and on failure.
        options = new ImageOptions.Builder()
                .setSquare(true)
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_default_project)
                .setFailureDrawableId(R.drawable.ic_default_project)
                .setRadius(DisplayUtil.dip2px(8))
                .setUseMemCache(true)
                .build();
        headerOptions = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
    }

    /**
     * Binds the views of whichever layout initLayout chose; the two layouts use different ids, so
     * this branch must match the content view that was set.
     */
    @Override
    protected void initView()
    {
        if (hasTeam)
        {
            addRightLeftEvent(true);

            toolbar = (Toolbar) findViewById(R.id.my_team_main_toolbar);
            setSupportActionBar(toolbar);
            header = (ImageView) findViewById(R.id.my_team_main_header_icon);
            teamNameTextView = (TextView) findViewById(R.id.my_team_main_teamname);
            introduceTextView = (TextView) findViewById(R.id.my_team_main_introduce);
            memberLayout = (LinearLayout) findViewById(R.id.my_team_member_layout);
            flipper = (ViewFlipper) findViewById(R.id.my_team_main_bottom_button_filpper);
            outLayout = (LinearLayout) findViewById(R.id.my_team_main_bottom_out);
            editLayout = (LinearLayout) findViewById(R.id.my_team_main_bottom_edit);
            releaseLayout = (LinearLayout) findViewById(R.id.my_team_main_bottom_release);
            inviteButton = (Button) findViewById(R.id.my_team_main_invite_image_button);
            // Both stay hidden until setPage knows whether the user is a member or the owner, so
            // non-members never see the actions.
            flipper.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
        } else
        {
            addRightLeftEvent(true);

            toolbar = (Toolbar) findViewById(R.id.my_team_main_empty_toolbar);
            setSupportActionBar(toolbar);
            createButton = (Button) findViewById(R.id.my_team_main_empty_create_button);
        }
    }

    /**
     * With a team, starts the detail request; without one, the create button opens
     * CreateTeamActivity and closes this page so going back does not return to the empty screen.
     */
    @Override
    protected void setView()
    {
        if (hasTeam)
        {
            initData();
        } else
        {
            createButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(MyTeamActivity.this, CreateTeamActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Fetches the team detail for teamId and userId. Code 200 hands rendering to the handler; 3032
     * shows the server message, clears the team id and name on the shared userInfo, saves that
     * with updateUserInfo and closes; any other code only shows the message.
     */
    private void initData()
    {
        http.myTeam(teamId + "", userId + "", this, new BaseCallback(this)
        {
            @Override
            public void onSuccess(String result)
            {
                data = JSON.parseObject(result, TeamDetailResultBean.class);
                if (data.getCode().equals("200"))
                {
                    handler.sendEmptyMessage(GET_DETAIL_SUCC);
                } else if (data.getCode().equals("3032"))
                {
                    showToast(data.getMessage());
                    PartnerApplication.userInfo.setTeamId("0");
                    PartnerApplication.userInfo.setTeamName("");
                    updateUserInfo();
                    finish();
                } else
                {
                    showToast(data.getMessage());
                }
            }
        });
    }

    /**
     * Fills the header from data, works out isOwner and teamMember from the logged-in user id,
     * shows the matching bottom actions, attaches every action listener, binds the logo and
     * finally builds the member grid. Ids are compared as ints after HttpUtil.StringToInt on both
     * sides.
     */
    private void setPage()
    {
        introduceTextView.setText(HttpUtil.checkNull(data.getTeam().getIntroduction()));
        teamNameTextView.setText(HttpUtil.checkNull(data.getTeam().getName()));
        isOwner = HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId()) == HttpUtil.StringToInt(data.getTeam().getOwnerId() + "");
        List<TeamUser> teamUsers = data.getUsers();
        // Linear scan that stops at the first match; teamMember is only ever set to true here.
        for (int i = 0; i < teamUsers.size(); i++)
        {
            if (HttpUtil.StringToInt(teamUsers.get(i).getUserId()) == HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId()))
            {
                teamMember = true;//此人是团队成员
                break;
            }
        }
        //如果是团队成员
        if (teamMember)
        {
            flipper.setVisibility(View.VISIBLE);
            //如果是团队创始人
            if (isOwner)
            {
                // Child 1 holds the owner's actions and child 0 the ordinary member's; the same
                // isOwner decides the publish button just below.
                flipper.setDisplayedChild(1);
            } else
            {
                flipper.setDisplayedChild(0);
            }
            //如果是团队创始人
            if (isOwner)
            {
                inviteButton.setVisibility(View.VISIBLE);
                inviteButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        MobclickAgent.onEvent(MyTeamActivity.this, "kLZClickTypeTeamPublishProject");
                        publishProject();
                    }
                });
            } else
            {
                if (inviteButton != null)
                {
                    inviteButton.setVisibility(View.GONE);
                }
            }
        }

        //解散团队
        releaseLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Non-owners can tap this without any effect; only the owner gets the disband
                // confirmation.
                if (isOwner)
                {
                    dialog = new TitleActionDialog();
                    dialog.setInit(new TitleActionDialog.Init()
                    {
                        @Override
                        public void init(TextView title, TextView content, TextView enter, TextView cancel)
                        {
                            title.setText("是否确认解散团队");
                            content.setText("如有项目,项目将会自动下架或审核不通过");
                            cancel.setText("取消");
                            enter.setText("确定");
                            enter.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                    // The confirmed disband sends the logged-in user's id; on 200
                                    // the team fields on userInfo are cleared and saved before the
                                    // page closes, as on leaving.
                                    http.deleteTeam(teamId + "", PartnerApplication.userInfo.getUserId(), MyTeamActivity.this, new BaseCallback(MyTeamActivity.this)
                                    {
                                        @Override
                                        public void onSuccess(String result)
                                        {
                                            BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                                            if (bean.getCode().equals("200"))
                                            {
                                                PartnerApplication.userInfo.setTeamId("0");
                                                PartnerApplication.userInfo.setTeamName("");
                                                updateUserInfo();
                                                showToast("解散成功！");
                                                finish();
                                            } else
                                            {
                                                showToast(bean.getMessage());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                    dialog.show(MyTeamActivity.this);
                }
            }
        });
        //编辑团队资料
        editLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MyTeamActivity.this, EditTeamActivity.class);
                // The team goes over as JSON; the edited team comes back through onActivityResult
                // under EDIT_TEAM.
                intent.putExtra("team", JSON.toJSONString(data.getTeam()));
                startActivityForResult(intent, EDIT_TEAM);
            }
        });
        //退出团队
        outLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leave confirmation, open to any member who sees this action.
                dialog = new TitleActionDialog();
                dialog.setInit(new TitleActionDialog.Init()
                {
                    @Override
                    public void init(TextView title, TextView content, TextView enter, TextView cancel)
                    {
                        title.setText("退出团队");
                        content.setText("是否退出团队?");
                        cancel.setText("取消");
                        enter.setText("确定");
                        enter.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                // On 200 the user's team id becomes "0" and the name empty, saved
                                // through updateUserInfo, then the page closes; other codes only
                                // show the server message.
                                http.outTeam(teamId + "", PartnerApplication.userInfo.getUserId(), MyTeamActivity.this, new BaseCallback(MyTeamActivity.this)
                                {
                                    @Override
                                    public void onSuccess(String result)
                                    {
                                        BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                                        if (bean.getCode().equals("200"))
                                        {
                                            showToast("退出成功！");
                                            PartnerApplication.userInfo.setTeamId("0");
                                            PartnerApplication.userInfo.setTeamName("");
                                            updateUserInfo();
                                            finish();
                                        } else
                                        {
                                            showToast(bean.getMessage());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                dialog.show(MyTeamActivity.this);
            }
        });
        // The small logo path is appended to the file base URL for the header; a tap opens the
        // full logo (getLogo) in ImageBrownActivity as a one-element url array, only when that
        // path is present.
        x.image().bind(header, "http://files.example/partner-web" + data.getTeam().getLogo_s(), options);
        header.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (data != null && data.getTeam() != null && data.getTeam().getLogo() != null)
                {
                    Intent intent = new Intent(MyTeamActivity.this, ImageBrownActivity.class);
                    intent.putExtra("url", new String[]{"http://files.example/partner-web" + data.getTeam().getLogo()});
                    startActivity(intent);
                }
            }
        });
        // Runs after isOwner is set; the long-press handlers in the grid read isOwner at press
        // time.
        initMember();
    }

    //发布项目
    private void publishProject()
    {
        // Asks the server whether the current user may publish. 200 opens ProjectPublishActivity,
        // passing noticeWords as "messageNotic" only when non-empty; 4081 offers to create a team;
        // 4082 says only the founder can publish; other codes show the server message.
        progressDialog = new ProgressDialog();
        progressDialog.setTextView("正在检查团队情况!");
        new TeamHttp().checkTeam(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this)
        {
            @Override
            public void onSuccess(String result)
            {
                progressDialog.dismiss();
                CheckTeamBean httpBean = JSON.parseObject(result, CheckTeamBean.class);
                if (httpBean.getCode().equals("200"))
                {
                    Intent intent = new Intent(MyTeamActivity.this, ProjectPublishActivity.class);
                    if (HttpUtil.checkNull(httpBean.getNoticeWords()).length() > 0)
                    {
                        intent.putExtra("messageNotic", httpBean.getNoticeWords());
                    }
                    startActivity(intent);
                } else if (httpBean.getCode().equals("4081"))
                {
                    titleActionDialog = new TitleActionDialog();
                    titleActionDialog.setInit(new TitleActionDialog.Init()
                    {
                        @Override
                        public void init(TextView title, TextView content, TextView enter, TextView cancel)
                        {
                            title.setText("温馨提示：");
                            content.setText("您还没有创建团队，有团队才能发布项目哦，快去创建吧!");
                            enter.setText("去创建");
                            cancel.setText("知道了");
                            enter.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Intent intent = new Intent(MyTeamActivity.this, CreateTeamActivity.class);
                                    // CreateTeamActivity receives the user and team ids as strings
                                    // from the shared userInfo.
                                    intent.putExtra("userId", PartnerApplication.userInfo.getUserId());
                                    intent.putExtra("teamId", PartnerApplication.userInfo.getTeamId());
                                    startActivity(intent);
                                    titleActionDialog.dismiss();
                                }
                            });
                        }
                    });
                    titleActionDialog.setCancelable(true);
                    titleActionDialog.show(MyTeamActivity.this);
                } else if (httpBean.getCode().equals("4082"))
                {
                    showToast("团队创始人才能发布项目哦!");
                } else
                {
                    showToast(httpBean.getMessage());
                }
            }

            // The progress dialog is dismissed on error, cancel and finish as well as on success,
            // so it is closed however the request ends.
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                super.onError(ex, isOnCallback);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex)
            {
                super.onCancelled(cex);
                progressDialog.dismiss();
            }

            @Override
            public void onFinished()
            {
                super.onFinished();
                progressDialog.dismiss();
            }
        });
        // The dialog is shown after the request is queued; the callbacks above dismiss it.
        progressDialog.show(MyTeamActivity.this);
    }

    //初始化成员
    private void initMember()
    {
        // Rebuilds the grid from scratch on every call, which lets member removal simply call this
        // again.
        memberLayout.removeAllViews();
        List<TeamUser> members = data.getUsers();
        // Row count and remainder: 7 members give length ceil(7/3) = 3 and last 1, so rows 0 and 1
        // are full and row 2 holds one member; 0 members give length 0 and no rows.
        int length = (int) Math.ceil(members.size() / 3.0);
        int last = members.size() % 3;
        // Every slot of every row is collected in order, so index row*3+column addresses a slot
        // later when placing the invite tile.
        List<LinearLayout> linearLayoutList = new ArrayList<>();
        List<ImageView> imageViewList = new ArrayList<>();
        List<TextView> textViewList = new ArrayList<>();

        for (int i = 0; i < length; i++)
        {
            // Each inflated row has three fixed slots whose layout, image and name ids end in 1, 2
            // and 3.
            View view = getLayoutInflater().inflate(R.layout.my_team_main_member_layout, null);
            LinearLayout[] item = new LinearLayout[3];
            ImageView[] header = new ImageView[3];
            TextView[] name = new TextView[3];
            item[0] = (LinearLayout) view.findViewById(R.id.my_team_main_member_layout1);
            item[1] = (LinearLayout) view.findViewById(R.id.my_team_main_member_layout2);
            item[2] = (LinearLayout) view.findViewById(R.id.my_team_main_member_layout3);
            header[0] = (ImageView) view.findViewById(R.id.my_team_main_member_img1);
            header[1] = (ImageView) view.findViewById(R.id.my_team_main_member_img2);
            header[2] = (ImageView) view.findViewById(R.id.my_team_main_member_img3);
            name[0] = (TextView) view.findViewById(R.id.my_team_main_member_text1);
            name[1] = (TextView) view.findViewById(R.id.my_team_main_member_text2);
            name[2] = (TextView) view.findViewById(R.id.my_team_main_member_text3);
            linearLayoutList.add(item[0]);
            linearLayoutList.add(item[1]);
            linearLayoutList.add(item[2]);
            imageViewList.add(header[0]);
            imageViewList.add(header[1]);
            imageViewList.add(header[2]);
            textViewList.add(name[0]);
            textViewList.add(name[1]);
            textViewList.add(name[2]);

            // Only the last row can be partial; when last is 0 it is filled like the others.
            if (i + 1 == length)
            {
                if (last == 0)
                {
                    for (int j = 0; j < 3; j++)
                    {
                        final TeamUser temp = members.get(i * 3 + j);
                        memberClick(item[j], temp);
                        x.image().bind(header[j], "http://files.example/partner-web" + temp.getHeadPic(), headerOptions);
                        name[j].setText(temp.getName());
                    }
                } else
                {
                    for (int j = 0; j < last; j++)
                    {
                        final TeamUser temp = members.get(i * 3 + j);
                        memberClick(item[j], temp);
                        x.image().bind(header[j], "http://files.example/partner-web" + temp.getHeadPic(), headerOptions);
                        name[j].setText(temp.getName());
                    }
                    // Unused slots of the last row become INVISIBLE, which keeps their space so
                    // filled slots stay in their columns.
                    for (int j = last; j < 3; j++)
                    {
                        item[j].setVisibility(View.INVISIBLE);
                    }
                }
            } else
            {
                for (int j = 0; j < 3; j++)
                {
                    final TeamUser temp = members.get(i * 3 + j);
                    memberClick(item[j], temp);
                    x.image().bind(header[j], "http://files.example/partner-web" + temp.getHeadPic(), headerOptions);
                    name[j].setText(temp.getName());
                }
            }
            memberLayout.addView(view);
        }
        // The invite tile appears only when the intent's userId is both the team owner and the
        // logged-in user, and the team has fewer than 20 members.
        if (userId == data.getTeam().getOwnerId() && userId == HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId()) && data.getUsers().size() < 20)
        {
            final LinearLayout item;
            ImageView header;
            TextView name;
            // When the last row is full, or there are no members, a new row is inflated with only
            // its first slot visible; otherwise the first hidden slot of the last row is reused.
            if (last == 0)
            {
                View view = getLayoutInflater().inflate(R.layout.my_team_main_member_layout, null);
                item = (LinearLayout) view.findViewById(R.id.my_team_main_member_layout1);
                view.findViewById(R.id.my_team_main_member_layout2).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.my_team_main_member_layout3).setVisibility(View.INVISIBLE);
                header = (ImageView) view.findViewById(R.id.my_team_main_member_img1);
                name = (TextView) view.findViewById(R.id.my_team_main_member_text1);
                memberLayout.addView(view);
            } else
            {
                // With 7 members: (3 - 1) * 3 + 1 = 7, the second slot of row 2, right after the
                // last member at index 6.
                int position = (length - 1) * 3 + last;
                item = linearLayoutList.get(position);
                header = imageViewList.get(position);
                name = textViewList.get(position);
                item.setVisibility(View.VISIBLE);
            }
            // This tile gets the invite click instead of memberClick, so it has no long-press
            // removal or profile link.
            addMember(item);
            header.setImageDrawable(getResources().getDrawable(R.drawable.ic_team_add_member));
            name.setText("邀请好友");
        }
    }

    /**
     * Attaches two gestures to a member slot: a long press offers removal to the owner, a tap
     * opens the member's profile.
     */
    private void memberClick(final LinearLayout item, final TeamUser temp)
    {
        //点长按踢出
        item.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // friend is true when the pressed member is not the logged-in user, so the owner
                // cannot remove themselves.
                boolean friend = HttpUtil.StringToInt(temp.getUserId()) != HttpUtil.StringToInt(PartnerApplication.userInfo.getUserId());
                if (isOwner && friend)
                {
                    dialog = new TitleActionDialog();
                    dialog.setInit(new TitleActionDialog.Init()
                    {
                        @Override
                        public void init(TextView title, TextView content, TextView enter, TextView cancel)
                        {
                            title.setText("移除成员");
                            content.setText("你确定要移除该成员?");
                            enter.setText("确定");
                            cancel.setText("取消");
                            enter.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                    http.removeMember(teamId + "", temp.getUserId(), PartnerApplication.userInfo.getUserId(), MyTeamActivity.this, new BaseCallback(MyTeamActivity.this)
                                    {
                                        @Override
                                        public void onSuccess(String result)
                                        {
                                            BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                                            if (httpBean.getCode().equals("200"))
                                            {
                                                // Removes the same TeamUser object bound to this
                                                // slot from data, then redraws so rows and the
                                                // invite tile are recomputed.
                                                data.getUsers().remove(temp);
                                                showToast("移除成功！");
                                                initMember();
                                            } else
                                            {
                                                showToast(httpBean.getMessage());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                    dialog.show(MyTeamActivity.this);
                }
                // Returning true consumes the long press even when no dialog opens, so a tap is
                // not also delivered.
                return true;
            }
        });
        //点击查看成员资料
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MyTeamActivity.this, PartnerDetailActivity.class);
                // Integer.parseInt is used here instead of StringToInt, so the member's userId
                // must be a numeric string.
                intent.putExtra("userId", Integer.parseInt(temp.getUserId()));
                startActivity(intent);
            }
        });
    }

    /**
     * Makes the tile open FriendListActivity with "toChat" 0; the chosen friend returns under
     * INVATE_MEMBER.
     */
    private void addMember(LinearLayout item)
    {
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MyTeamActivity.this, FriendListActivity.class);
                intent.putExtra("toChat", 0);
                startActivityForResult(intent, INVATE_MEMBER);
            }
        });
    }

    /**
     * The parameter data is the result intent and hides the field, so the team detail is reached
     * as this.data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case EDIT_TEAM:
                    // An empty or missing "team" extra leaves the page unchanged; otherwise data's
                    // team is replaced before the handler refreshes the header.
                    String temp = HttpUtil.checkNull(data.getStringExtra("team"));
                    if (temp.length() > 0)
                    {
                        this.data.setTeam(JSON.parseObject(temp, TeamBean.class));
                        handler.sendEmptyMessage(EDIT_TEAM_SUCC);
                    }
                    break;
                case INVATE_MEMBER:
                    String temp2 = HttpUtil.checkNull(data.getStringExtra("friend"));
                    if (temp2.length() > 0)
                    {
                        FriendBean friendBean = JSON.parseObject(temp2, FriendBean.class);
                        // Only a positive friend id triggers the invite request; a 200 reply just
                        // reports that the request was sent and leaves the grid unchanged.
                        if (friendBean.getUserId() > 0)
                        {
                            http.invateMember(teamId + "", PartnerApplication.userInfo.getUserId(), friendBean.getUserId() + "", this, new BaseCallback(this)
                            {
                                @Override
                                public void onSuccess(String result)
                                {
                                    BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                                    if (httpBean.getCode().equals("200"))
                                    {
                                        showToast("请求已发送!");
                                    } else
                                    {
                                        showToast(httpBean.getMessage());
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The right-side toolbar action closes the page.
     */
    @Override
    protected void setRightEvent()
    {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow closes the page; the call still goes on to the base implementation.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
