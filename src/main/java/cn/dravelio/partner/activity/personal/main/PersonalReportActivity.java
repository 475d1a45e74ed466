/*
 * Lets the user write a report about another user, whose id comes from the launching intent, and
 * attach up to three pictures before sending it. Picture slots are filled in order from slot 0,
 * and removing one moves the later pictures forward. Submitting first uploads each chosen picture
 * through PartnerReportHttp and stores the returned attachment ids. A Handler counts finished
 * uploads and sends the report text with the three id slots once all of them are done. A
 * successful report closes the page, while any failed step re-enables the submit button.
 */
package cn.dravelio.partner.activity.personal.main;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageSelectMethod;
import cn.dravelio.partner.activity.partner.net.PartnerReportHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicUploadImgBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;

public class PersonalReportActivity extends BaseActivity {

    /**
     * Id of the reported user, read from the "userId" intent extra; values below 1 close the page.
     */
    private int userId = 0;
    private PartnerReportHttp http;

    private Toolbar toolbar;

    private ProgressDialog dialog;

    private ImageView imageView0;
    private ImageView imageView1;
    private ImageView imageView2;

    private EditText editText;
    private TextView textView;

    private Button submit;

    /**
     * One flag per picture slot: hasPic[i] is true when links[i] holds a chosen local image path.
     * The select and remove handlers keep filled slots packed from slot 0 upward.
     */
    private boolean[] hasPic;
    private String[] links;

    /**
     * Attachment ids returned by the uploads, one per slot; they are reset to "" on every submit,
     * so slots without a picture are sent as "".
     */
    private String[] ids;

    private Drawable addDrawable;

    private ClearMessageDialog clearMessageDialog;

    private final int maxLength = 140;

    /**
     * uploadLoadCount is the number of uploads started by the current submit, and currentCount is
     * how many of them have succeeded so far.
     */
    private int uploadLoadCount = 0;
    private int currentCount = 0;

    private final int UPLOAD_IMG = 1;
    private final int REPORT_SUCC = 2;

    // Sends the report once every picture upload has finished, and closes the page after a successful report
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each successful upload posts one UPLOAD_IMG, so the report must wait until the
            // counts match. With two pictures, the first success leaves currentCount at 1 of 2 and
            // nothing is sent; the second brings it to 2 of 2 and reportContent runs once.
            switch (msg.what){
                case UPLOAD_IMG:
                    if (currentCount == uploadLoadCount){
                        reportContent();
                    }
                    handler.removeMessages(msg.what);
                    break;
                case REPORT_SUCC:
                    showToast("发送成功");
                    dialog.dismiss();
                    handler.removeMessages(msg.what);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.report);
    }

    @Override
    protected void initVariable() {
        // The default of 0 falls below the check that follows, so a missing extra closes the page.
        userId = getIntent().getIntExtra("userId",0);
        // finish() does not return from this method, so the setup below still runs before the
        // activity is torn down.
        if (userId < 1){
            finish();
        }

        http = new PartnerReportHttp();

        dialog = new ProgressDialog();
        dialog.setTextView("正在提交!");

        // Three slots match the three image views; the lengths of these arrays bound the loops in
        // submit.
        hasPic = new boolean[3];
        hasPic[0] = false;
        hasPic[1] = false;
        hasPic[2] = false;

        links = new String[3];
        ids = new String[3];

        addDrawable = getResources().getDrawable(R.drawable.ic_add_pic);
    }

    @Override
    protected void initView() {

        toolbar = (Toolbar) findViewById(R.id.report_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);

        imageView0 = (ImageView) findViewById(R.id.report_img0);
        imageView1 = (ImageView) findViewById(R.id.report_img1);
        imageView2 = (ImageView) findViewById(R.id.report_img2);

        editText = (EditText) findViewById(R.id.report_editText);
        textView = (TextView) findViewById(R.id.report_hint);

        submit = (Button) findViewById(R.id.report_submit);

        // The LengthFilter stops input beyond maxLength characters, so the "n/140" counter cannot
        // go above its limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    protected void setView() {

        // At the start only slot 0 is shown, as the add button; slots 1 and 2 appear only after
        // the slot before them is filled.
        imageView0.setImageDrawable(addDrawable);
        imageView1.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.INVISIBLE);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the limit, for example "12/140", after every
                // edit.
                textView.setText(editText.getText().length()+"/"+maxLength);
            }
        });

        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a picture here fills slot 0, or replaces its picture if it already has
                // one. If slot 1 is still empty, it is revealed as the next add button.
                new ImageSelectMethod(PersonalReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        hasPic[0] = true;
                        links[0] = path;
                        imageView0.setImageBitmap(ImageUtil.getSmallBitmap(path));
                        if (!hasPic[1]){
                            imageView1.setVisibility(View.VISIBLE);
                            imageView1.setImageDrawable(addDrawable);
                        }
                    }
                });
            }
        });

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageSelectMethod(PersonalReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        hasPic[1] = true;
                        links[1] = path;
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(path));
                        if (!hasPic[2]){
                            imageView2.setVisibility(View.VISIBLE);
                            imageView2.setImageDrawable(addDrawable);
                        }
                    }
                });
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageSelectMethod(PersonalReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        // Slot 2 is the last slot, so filling it reveals nothing further.
                        hasPic[2] = true;
                        links[2] = path;
                        imageView2.setImageBitmap(ImageUtil.getSmallBitmap(path));
                    }
                });
            }
        });

        // A long press offers deletion only on a filled slot; on an empty add button nothing
        // happens.
        imageView0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (hasPic[0]){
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
                    clearMessageDialog.show(PersonalReportActivity.this);
                }
                // Returns false for an empty slot, so the long press is not consumed there.
                return hasPic[0];
            }
        });

        imageView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (hasPic[1]){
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
                    clearMessageDialog.show(PersonalReportActivity.this);
                }
                return hasPic[1];
            }
        });

        imageView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (hasPic[2]){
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
                    clearMessageDialog.show(PersonalReportActivity.this);
                }
                return hasPic[2];
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the length check, so input made only of whitespace is
                // refused with a toast and nothing is uploaded.
                if (HttpUtil.checkNull(editText.getText().toString()).trim().length() > 0){
                    submit();
                }else {
                    showToast("请输入内容!");
                }
            }
        });

    }

    private void submit() {
        // The button stays unclickable until an upload or the report fails, or until the page
        // closes after success, which blocks double submission.
        submit.setClickable(false);
        dialog.show(this);
        uploadLoadCount = 0;
        currentCount = 0;
        // Counts the filled slots to set the number of uploads the handler must wait for, and
        // clears every id slot left over from an earlier attempt.
        for (int i=0;i<hasPic.length;i++) {
            if (hasPic[i]){
                uploadLoadCount++;
            }
            ids[i] = "";
        }
        // Slot 0 is checked alone because pictures are kept packed from slot 0, so an empty slot 0
        // means there are no pictures and the report is sent at once.
        if (hasPic[0]){
            for (int i=0;i<hasPic.length;i++) {
                if (hasPic[i]){
                    // Each slot's upload is started at once, with the slot index passed as a
                    // string. On success, the id is stored at the index carried in the response,
                    // so answers arriving out of order still fill the right slot.
                    http.upload(links[i], i+"", this, new BaseCallback(PersonalReportActivity.this){
                        @Override
                        public void onSuccess(String result) {
                            DynamicUploadImgBean bean = JSON.parseObject(result, DynamicUploadImgBean.class);
                            if (bean.getCode().equals("200")){
                                ids[bean.getIndex()] = bean.getAttachId()+"";
                                currentCount++;
                                handler.sendEmptyMessage(UPLOAD_IMG);
                            }else {
                                showToast(bean.getMessage());
                                dialog.dismiss();
                                submit.setClickable(true);
                            }
                        }
                    });
                }
            }
        }else {
            reportContent();
        }
    }

    private void reportContent() {
        // Sends the signed-in user's id taken from PartnerApplication, the reported user's id as a
        // string, the raw text and exactly three id strings, with "" for each slot that has no
        // picture.
        http.report(PartnerApplication.userInfo.getUserId(), userId + "", editText.getText().toString(), new String[]{ids[0] + "", ids[1] + "", ids[2] + ""}, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                // Success goes through the handler, which shows the toast, dismisses the dialog
                // and finishes the page.
                if (bean.getCode().equals("200")){
                    handler.sendEmptyMessage(REPORT_SUCC);
                }else {
                    showToast(bean.getMessage());
                    dialog.dismiss();
                    submit.setClickable(true);
                }
            }
        });
    }

    // Removes the picture at the position and moves the following pictures forward
    private void removePic(int position) {
        switch (position){
            case 0:
                // When slot 1 is filled, its picture moves into slot 0. If slot 2 is also filled,
                // pictures A, B, C become B, C with slot 2 turned back into the add button.
                // Otherwise A, B becomes B, with slot 1 as the add button and slot 2 hidden.
                if (hasPic[1]){
                    links[0] = links[1];
                    hasPic[0] = true;
                    imageView0.setImageBitmap(ImageUtil.getSmallBitmap(links[0]));
                    if (hasPic[2]){
                        links[1] = links[2];
                        hasPic[1] = true;
                        links[2] = "";
                        hasPic[2] = false;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageDrawable(addDrawable);
                    }else {
                        links[1] = "";
                        hasPic[1] = false;
                        links[2] = "";
                        hasPic[2] = false;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageDrawable(addDrawable);
                        imageView2.setVisibility(View.INVISIBLE);
                    }
                }else {
                    // Slot 0 held the only picture, so it goes back to the add button and slot 1
                    // is hidden again.
                    links[0] = "";
                    hasPic[0] = false;
                    links[1] = "";
                    hasPic[1] = false;
                    imageView1.setVisibility(View.INVISIBLE);
                    imageView0.setImageDrawable(addDrawable);
                }
                break;
            case 1:
                // Removing B from A, B, C gives A, C, with slot 2 becoming the add button;
                // removing B from A, B leaves A, with slot 1 as the add button and slot 2 hidden.
                if (hasPic[2]){
                    links[1] = links[2];
                    hasPic[1] = true;
                    links[2] = "";
                    hasPic[2] = false;
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageDrawable(addDrawable);
                }else {
                    links[1] = "";
                    hasPic[1] = false;
                    links[2] = "";
                    hasPic[2] = false;
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageDrawable(addDrawable);
                    imageView2.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                // Slot 2 has nothing after it, so it is only cleared and turned back into the add
                // button.
                links[2] = "";
                hasPic[2] = false;
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageDrawable(addDrawable);
                break;
        }
    }

    @Override
    protected void setRightEvent() {
        // The toolbar's right-hand action leaves the page without submitting.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow also closes the page before the event goes on to the base
        // class.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
