/*
 * Lets the user add one partner experience or edit an existing one, covering team name, job, start
 * and end time and description, and hands the result back to the screen that opened it. If the
 * launching intent carries a non-empty "experience" JSON string, the screen works in update mode
 * and prefills every field from it; otherwise it adds a new entry. Team name, job and description
 * are each edited in a child activity started for result and copied back in onActivityResult. The
 * two times are picked from year and month wheels shown in a shared bottom sheet. Saving sends the
 * fields through PartnerEditHttp, and a "200" code returns the stored experience as JSON under
 * "experience" with RESULT_OK.
 */
package cn.dravelio.partner.activity.partner.edit;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.net.PartnerEditHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.personal.eidt.ExperienceAddBean;
import cn.dravelio.partner.bean.personal.main.ExperienceBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.selfui.wheel.WheelView;

import com.alibaba.fastjson.JSON;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * 伙伴 修改经历
 */
public class PartnerEditExperienceActivity extends BaseActivity {

    private Toolbar toolbar;   //Toolbar

    private PartnerEditHttp http;  //网络

    private RelativeLayout teamNameLayout;  //队伍名称整体布局
    private RelativeLayout jobLayout;       //职位整体布局
    private RelativeLayout startTimeLayout; //开始时间整体布局
    private RelativeLayout endTimeLayout;   //结束时间整体布局
    private RelativeLayout describeLayout;  //描述整体布局

    /**
     * Parsed from the intent only in update mode and null when adding, so only code guarded by
     * isUpdate may read it.
     */
    private ExperienceBean experienceBean;  //完整经历对象
    private String teamName = "";   //队伍名称
    private String job = "";        //工作
    private String describe = "";   //描述
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which field a returned value belongs to.
     */
    private final int GET_NAME = 1; //请求队伍名称
    private final int GET_JOB = 2;  //请求职位
    private final int GET_DESCRIBE = 3; //请求描述

    /**
     * One sheet serves both pickers; showWithSheetView swaps in the start or the end view each
     * time it opens.
     */
    private BottomSheetLayout bottomSheet;  //时间面板

    /**
     * The wheel items; the stored indices below point into these same lists, so list order defines
     * what each index means.
     */
    private ArrayList<String> startYear;    //开始年份
    private WheelView startYearWheelView;   //开始年份面板
    private ArrayList<String> startMonth;   //开始月份
    private WheelView startMonthWheelView;  //开始月份面板
    private View startBottomView;   //开始时间面板

    private ArrayList<String> endYear;  //结束年份
    private WheelView endYearWheelView; //结束年份面板
    private ArrayList<String> endMonth; //结束月份
    private WheelView endMonthWheelView;    //结束月份面板
    private View endBottomView; //结束时间面板
    /**
     * Indices of the last confirmed pick in the year and month lists. They are restored each time
     * a sheet reopens and rewritten on dismiss, and in update mode they are seeded from the stored
     * times; 0 means the earliest year and month "1".
     */
    private int startLeft = 0;  //上次开始年份位置
    private int startRight = 0; //上次开始月份位置
    private int endLeft = 0;    //上次结束年份位置
    private int endRight = 0;   //上次结束月份位置

    private TextView teamNameTextView;  //队伍名称TextView
    private TextView jobTextView;   //工作TextView
    private TextView starttimeTextview; //开始时间TextView
    private TextView endtimeTextView;   //结束时间TextView
    private TextView describeTextView;  //描述TextView

    /**
     * The formatted times; save re-reads them from the TextViews, so the displayed text is what
     * gets sent.
     */
    private String startTime = "";  //开始时间
    private String endTime = "";    //结束时间

    private Button saveButton;  //保存

    private boolean isUpdate = false;   //是否更新经历

    private ProgressDialog dialog;  //进度条

    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_edit_experience);
        //添加TOolbar
        toolbar = findViewById(R.id.personal_edit_experience_main_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);
    }

    @Override
    protected void initVariable() {
        // A non-empty extra switches to update mode and is parsed into experienceBean; otherwise
        // the screen adds a new experience.
        String experience = HttpUtil.checkNull(getIntent().getStringExtra("experience")); //看看是否有原经历
        if (experience.length() > 0) {
            isUpdate = true;    //设定修改标志
            experienceBean = JSON.parseObject(experience, ExperienceBean.class);    //读取原经历
        }
        http = new PartnerEditHttp();   //生成网络操作对象
        //添加时间
        startYear = new ArrayList<>();
        startMonth = new ArrayList<>();
        endYear = new ArrayList<>();
        endMonth = new ArrayList<>();
        Date date = new Date();
        // Date.getYear counts from 1900, so subtracting 100 gives years since 2000; in 2024
        // getYear is 124 and nowYear is 24.
        int nowYear = date.getYear() - 100; //获取当前年
        // Builds eleven four-digit years, from ten years back through the current year. With
        // nowYear 24, i runs 14..24 and gives "2014".."2024"; a single-digit i such as 5 is padded
        // to "2005".
        for (int i = nowYear - 10; i < nowYear + 1; i++) {
            if (i < 10) {
                startYear.add("200" + i);
                endYear.add("200" + i);
            } else {
                startYear.add("20" + i);
                endYear.add("20" + i);
            }
        }
        // The end list gets one extra entry after the last year; the end-time dismiss handler
        // stores that last index without a month.
        endYear.add("至今");
        // Months are "1".."12" without zero padding, so a stored time must use the same unpadded
        // form for its month to be found when prefilling.
        for (int i = 1; i < 13; i++) {
            startMonth.add("" + i);
            endMonth.add("" + i);
        }
        bottomSheet = findViewById(R.id.personal_edit_experience_main_bottomsheet);  //生成面板
        //生成年份和月份面板
        //开始面板
        startBottomView = getLayoutInflater()
                .inflate(R.layout.partner_edit_select_time, null);
        startYearWheelView = startBottomView
                .findViewById(R.id.personal_edit_select_time_year_wheelview);
        startYearWheelView.setOffset(2);    //可视范围为2
        startYearWheelView.setItems(startYear);
        startMonthWheelView = startBottomView
                .findViewById(R.id.personal_edit_select_time_month_wheelview);
        startMonthWheelView.setOffset(2);
        startMonthWheelView.setItems(startMonth);
        //结束面板
        endBottomView = getLayoutInflater()
                .inflate(R.layout.partner_edit_select_time, null);

        endYearWheelView = endBottomView
                .findViewById(R.id.personal_edit_select_time_year_wheelview);
        endYearWheelView.setOffset(2);
        endYearWheelView.setItems(endYear);
        endMonthWheelView = endBottomView
                .findViewById(R.id.personal_edit_select_time_month_wheelview);
        endMonthWheelView.setOffset(2);
        endMonthWheelView.setItems(endMonth);
    }

    /**
     * Uses the views found in initView and the lists, wheels and bean set up in initVariable, so
     * both must have run first.
     */
    @Override
    protected void setView() {
        //队伍名称整体布局
        teamNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PartnerEditExperienceActivity.this,
                        PartnerEditExperienceTeamNameActivity.class);
                intent.putExtra("teamName", teamName);
                startActivityForResult(intent, GET_NAME);   //启动新的Activity
            }
        });
        //职位整体布局
        jobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PartnerEditExperienceActivity.this,
                        PartnerEditExperienceJobActivity.class);
                intent.putExtra("job", job);
                startActivityForResult(intent, GET_JOB);  //启动新的Activity
            }
        });
        //开始时间整体布局
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.showWithSheetView(startBottomView); //展示出来
                // Each open registers a fresh state listener; once the sheet reaches PEEKED, it
                // scrolls the wheels back to the last confirmed indices.
                final BottomSheetLayout.OnSheetStateChangeListener startStateListener = new BottomSheetLayout.OnSheetStateChangeListener() {
                    @Override
                    public void onSheetStateChanged(BottomSheetLayout.State state) {//设定上次选择的位置
                        if (state == BottomSheetLayout.State.PEEKED) {
                            startYearWheelView.setSeletion(startLeft);
                            startMonthWheelView.setSeletion(startRight);
                        }
                    }
                };
                bottomSheet.addOnSheetStateChangeListener(startStateListener);
                // On dismiss the listener removes itself and the paired state listener, so
                // repeated opens don't stack handlers. It then takes the current wheel positions
                // as the confirmed pick.
                bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {
                    @Override
                    public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                        bottomSheetLayout.removeOnSheetStateChangeListener(startStateListener);
                        bottomSheetLayout.removeOnSheetDismissedListener(this);
                        startLeft = startYearWheelView.getSeletedIndex();   //更新上次位置
                        startRight = startMonthWheelView.getSeletedIndex();
                        // A negative selected index is clamped to 0 so the list lookups below stay
                        // in range.
                        if (startLeft < 0) {
                            startLeft = 0;
                        }
                        if (startRight < 0) {
                            startRight = 0;
                        }
                        // Formats the pick as year-month; with the list starting at "2014",
                        // startLeft 4 and startRight 2 give "2018-3".
                        startTime = startYear.get(startLeft) + "-" + startMonth.get(startRight);    //设定开始时间
                        starttimeTextview.setText(startTime);   //显示开始时间
                    }
                });
            }
        });
        //结束时间整体布局
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker, but uses the end lists and indices.
                bottomSheet.showWithSheetView(endBottomView);   //显示出来
                final BottomSheetLayout.OnSheetStateChangeListener endStateListener = new BottomSheetLayout.OnSheetStateChangeListener() {
                    @Override
                    public void onSheetStateChanged(BottomSheetLayout.State state) {//设定上次选择的位置
                        if (state == BottomSheetLayout.State.PEEKED) {
                            endYearWheelView.setSeletion(endLeft);
                            endMonthWheelView.setSeletion(endRight);
                        }
                    }
                };
                bottomSheet.addOnSheetStateChangeListener(endStateListener);
                bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {
                    @Override
                    public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                        bottomSheetLayout.removeOnSheetStateChangeListener(endStateListener);
                        bottomSheetLayout.removeOnSheetDismissedListener(this);
                        endLeft = endYearWheelView.getSeletedIndex();   //更新上次位置
                        endRight = endMonthWheelView.getSeletedIndex();
                        if (endLeft < 0) {
                            endLeft = 0;
                        }
                        if (endRight < 0) {
                            endRight = 0;
                        }
                        // The last index is the extra entry appended in initVariable and is stored
                        // alone with no month; any other pick gives year-month, such as "2020-12".
                        if (endLeft == endYear.size() - 1) {    //是至今
                            endTime = endYear.get(endLeft);
                        } else {    //设定结束时间
                            endTime = endYear.get(endLeft) + "-" + endMonth.get(endRight);
                        }
                        endtimeTextView.setText(endTime);   //显示结束时间
                    }
                });
            }
        });
        //描述整体布局
        describeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PartnerEditExperienceActivity.this,
                        PartnerEditExperienceDescribeActivity.class);
                intent.putExtra("describe", describe);
                startActivityForResult(intent, GET_DESCRIBE);
            }
        });
        //保存按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: team name, job and description filled, then both times
                // picked, then checkTime, then add or update by isUpdate. Each failure shows its
                // own Snackbar and sends nothing.
                if (teamName.length() >= 1 && job.length() >= 1 && describe.length() >= 1) {//不为空
                    // Times are re-read from the TextViews, so a time prefilled in update mode but
                    // never re-picked is still sent.
                    startTime = starttimeTextview.getText().toString().trim();
                    endTime = endtimeTextView.getText().toString().trim();
                    // A TextView that is empty or still reads "必填" means no time was picked for it.
                    if (startTime.isEmpty() || endTime.isEmpty() || startTime.equals("必填") || endTime.equals("必填")) {//还未选择时间
                        Snackbar.make(saveButton, "请选择时间", Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (checkTime()) {  //时间正确
                            if (isUpdate) { //修改经历
                                update();
                            } else {    //增加经历
                                add();
                            }
                        } else {
                            Snackbar.make(saveButton, "请选择正确的时间", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Snackbar.make(saveButton, "信息不完整", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        //判断是修改还是添加
        if (isUpdate) {
            //设定队伍名字
            teamName = experienceBean.getAgency();
            // The three text fields are copied into both the fields that save checks and sends and
            // the TextViews.
            teamNameTextView.setText(teamName);
            //设定职位
            job = experienceBean.getTitle();
            jobTextView.setText(job);
            //设定描述
            describe = experienceBean.getDescription();
            describeTextView.setText(describe);
            //设定开始时间
            try {
                // Each time is loaded in its own try, so a null or malformed stored value only
                // loses that time's wheel position and not the rest of the prefill.
                startTime = experienceBean.getStartTime();
                starttimeTextview.setText(startTime);
                //加载上次时间
                String[] temp = startTime.split("-");  //拆分时间
                // A value with no "-" splits into a single part, so "/" is tried instead; for
                // example, "2019/7" gives ["2019", "7"].
                if (temp.length < 2) {  //拆分失败
                    temp = startTime.split("/");
                }
                // A year or month missing from the lists leaves its index at 0. A value with
                // neither separator has no temp[1] and throws, which the catch absorbs after the
                // text has already been shown.
                for (int i = 0; i < startYear.size(); i++) {
                    if (startYear.get(i).equals(temp[0])) {
                        startLeft = i;
                    }
                }
                for (int i = 0; i < startMonth.size(); i++) {
                    if (startMonth.get(i).equals(temp[1])) {
                        startRight = i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //设定结束时间
            try {
                endTime = experienceBean.getEndTime();
                endtimeTextView.setText(endTime);
                //加载上次时间
                String[] temp = endTime.split("-");
                if (temp.length < 2) {  //拆分失败
                    temp = endTime.split("/");

                }
                for (int i = 0; i < endYear.size(); i++) {
                    if (endYear.get(i).equals(temp[0])) {
                        endLeft = i;
                    }
                }
                // An end time holding only the extra final entry has no month part, so the month
                // search is skipped and endRight keeps its value.
                if (temp.length > 1)
                    for (int i = 0; i < endMonth.size(); i++) {
                        if (endMonth.get(i).equals(temp[1])) {
                            endRight = i;
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the end text is cleared, so saving will demand that an end time
                // be picked again.
                endtimeTextView.setText("");
            }
            //设定描述
            describe = experienceBean.getDescription();
        }
    }

    //添加经历
    private void add() {
        // A non-cancelable progress dialog blocks input while the request runs; onFinished
        // dismisses it.
        dialog = new ProgressDialog();
        dialog.setText("正在添加请稍等");
        dialog.setCancelable(false);
        dialog.show(this);
        // Sends the user id from PartnerApplication with the fields; the argument order here
        // differs from updateExperience.
        http.addExperience(PartnerApplication.userInfo.getUserId(), startTime, endTime, job, teamName, describe,
                this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        ExperienceAddBean bean = JSON.parseObject(result, ExperienceAddBean.class);
                        // Only code "200" counts as success; the experience parsed from the
                        // response, not the local fields, is returned to the caller as JSON.
                        if (bean.getCode().equals("200")) {//成功
                            Intent intent = new Intent();
                            intent.putExtra("experience", JSON.toJSONString(bean.getExperience()));
                            setResult(RESULT_OK, intent);
                            showToast("添加成功！");
                            finish();
                        } else {
                            // On any other code the server message is shown and the screen stays
                            // open so the user can retry.
                            showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dialog.dismiss();
                    }
                });
    }

    //修改经历
    private void update() {
        dialog = new ProgressDialog();
        dialog.setText("正在更新请稍等");
        dialog.setCancelable(false);
        dialog.show(this);
        // The experience id is sent as a string built by concatenating with "".
        http.updateExperience("" + experienceBean.getId(), PartnerApplication.userInfo.getUserId(),
                job, startTime, endTime, describe, teamName, this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                        // This response is read only for its code, so the local bean is updated
                        // from the edited fields and returned to the caller instead.
                        if (bean.getCode().equals("200")) {
                            experienceBean.setAgency(teamName);
                            experienceBean.setDescription(describe);
                            experienceBean.setEndTime(endTime);
                            experienceBean.setStartTime(startTime);
                            experienceBean.setTitle(job);
                            showToast("修改成功！");
                            Intent intent = new Intent();
                            intent.putExtra("experience", JSON.toJSONString(experienceBean));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dialog.dismiss();
                    }
                });
    }

    //判断时间正确性
    private boolean checkTime() {

        return true;
    }

    @Override
    protected void initView() {
        // Finds the layouts, TextViews and save button whose listeners and text setView sets up.
        teamNameLayout = findViewById(R.id.personal_edit_experience_main_team_name_layout);
        jobLayout = findViewById(R.id.personal_edit_experience_main_job_layout);
        startTimeLayout = findViewById(R.id.personal_edit_experience_main_starttime_layout);
        endTimeLayout = findViewById(R.id.personal_edit_experience_main_endtime_layout);
        describeLayout = findViewById(R.id.personal_edit_experience_main_describe_layout);
        saveButton = findViewById(R.id.personal_edit_experience_save);
        teamNameTextView = findViewById(R.id.personal_edit_experience_main_team_name_textview);
        jobTextView = findViewById(R.id.personal_edit_experience_main_job_textview);
        starttimeTextview = findViewById(R.id.personal_edit_experience_main_starttime_textview);
        endtimeTextView = findViewById(R.id.personal_edit_experience_main_endtime_textview);
        describeTextView = findViewById(R.id.personal_edit_experience_main_describe_textview);
    }

    //请求数据返回响应
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from a child that finished with RESULT_OK are used; an empty returned value
        // is ignored, keeping the previous text.
        if (resultCode == RESULT_OK) {  //界面是正常结束
            switch (requestCode) {
                case GET_NAME: {    //队伍名称
                    String tempTeamName = HttpUtil.checkNull(data.getStringExtra("teamName"));
                    if (tempTeamName.length() > 0) {
                        teamName = tempTeamName;
                        teamNameTextView.setText(teamName);
                    }
                    break;
                }
                case GET_JOB: { //职位
                    String tempJob = HttpUtil.checkNull(data.getStringExtra("job"));
                    if (tempJob.length() > 0) {
                        job = tempJob;
                        jobTextView.setText(job);
                    }
                    break;
                }
                case GET_DESCRIBE: {
                    String tempDescribe = HttpUtil.checkNull(data.getStringExtra("describe"));
                    if (tempDescribe.length() > 0) {
                        describe = tempDescribe;
                        describeTextView.setText(describe);
                    }

                    break;
                }
            }
        }
    }

    @Override
    protected void setRightEvent() {
        // Closes without setResult, so the caller gets RESULT_CANCELED and nothing is saved.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen the same way, with no result set.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
