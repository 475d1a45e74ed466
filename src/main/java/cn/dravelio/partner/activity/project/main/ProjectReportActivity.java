/*
 * Lets the user report a project by typing a message, whose length is shown against 140, attaching
 * up to three pictures and submitting. Pictures fill the three image slots in order, and the
 * parallel arrays hasPic, links and ids hold each slot's state, local path and uploaded attachment
 * id. On submit every attached picture is uploaded; each success stores its id and posts
 * UPLOAD_IMG to the handler, which sends the report once the success count reaches the number of
 * pictures. A successful report shows a toast and closes the activity, while a failed request
 * dismisses the progress dialog and re-enables the submit button.
 */
package cn.dravelio.partner.activity.project.main;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import cn.dravelio.partner.activity.project.net.ProjectReportHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicUploadImgBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;

public class ProjectReportActivity extends BaseActivity {


    private Toolbar toolbar;

    /**
     * Project being reported, read from the launching intent; values below 1 close the activity.
     */
    private int projectId=0;

    private Button submit;

    private ImageView imageView0;
    private ImageView imageView1;
    private ImageView imageView2;

    /**
     * Placeholder shown on the next empty slot to invite adding a picture.
     */
    private Drawable addDrawable;

    private EditText editText;

    private TextView textView;

    private final int maxLength=140;

    /**
     * Per-slot state for index 0 to 2: whether a picture is attached, its local path, and the
     * attachment id returned by its upload. Pictures are kept packed from slot 0, so hasPic[0]
     * being false means none are attached.
     */
    private boolean[] hasPic;
    private String[] links;
    private String[] ids;

    private ProgressDialog dialog;

    /**
     * Number of pictures to upload in the current submit and how many have uploaded so far; both
     * are reset at each submit.
     */
    private int uploadLoadCount=0;
    private int currentCount=0;

    /**
     * Most recent delete-confirmation dialog; its enter and cancel handlers dismiss it through
     * this field.
     */
    private ClearMessageDialog clearMessageDialog;

    private ProjectReportHttp http;

    /**
     * Message codes for the handler: one upload finished, and the report was accepted.
     */
    private final int UPLOAD_IMG=1;
    private final int REPORT_SUCC=2;

    @Override
    protected void initLayout() {
        setContentView(R.layout.report);
    }

    @Override
    protected void initVariable() {

        // finish() does not return from this method, so the remaining setup still runs for an
        // invalid id.
        projectId = getIntent().getIntExtra("projectId", 0);
        if(projectId<1){
            finish();
        }
        http=new ProjectReportHttp();
        // Progress dialog shown for the whole submit, from the first upload to the report reply.
        dialog = new ProgressDialog();
        dialog.setTextView("正在提交!");
        hasPic=new boolean[3];
        hasPic[0]=false;
        hasPic[1]=false;
        hasPic[2]=false;
        links=new String[3];
        ids =new String[3];
        addDrawable=getResources().getDrawable(R.drawable.ic_add_pic);

    }


    @Override
    protected void initView() {

        toolbar=(Toolbar)findViewById(R.id.report_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);

        imageView0=(ImageView)findViewById(R.id.report_img0);
        imageView1=(ImageView)findViewById(R.id.report_img1);
        imageView2=(ImageView)findViewById(R.id.report_img2);

        editText=(EditText) findViewById(R.id.report_editText);

        textView=(TextView)findViewById(R.id.report_hint);

        submit=(Button)findViewById(R.id.report_submit);

    }

    @Override
    protected void setView() {
        // Only the first slot starts visible; INVISIBLE keeps the other two slots' layout space,
        // so the row does not shift when they appear.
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
                // Shows the current length over 140; for example, 12 characters display as 12/140.
                textView.setText(editText.getText().length()+"/"+"140");
            }
        });

        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageSelectMethod(ProjectReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        // Choosing again on a filled slot replaces its picture; the next slot is
                        // revealed with the add icon only if it is still empty.
                        hasPic[0]=true;
                        links[0]=path;
                        imageView0.setImageBitmap(ImageUtil.getSmallBitmap(path));
                        if(!hasPic[1]){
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
                new ImageSelectMethod(ProjectReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        hasPic[1]=true;
                        links[1]=path;
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(path));
                        if(!hasPic[2]){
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
                new ImageSelectMethod(ProjectReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        // This is the last slot, so there is no further slot to reveal.
                        hasPic[2]=true;
                        links[2]=path;
                        imageView2.setImageBitmap(ImageUtil.getSmallBitmap(path));
                    }
                });
            }
        });

        imageView0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion is offered only when the slot holds a picture.
                if(hasPic[0]) {
                    clearMessageDialog = new ClearMessageDialog();
                    clearMessageDialog.setCancelable(true);
                    clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                        @Override
                        public void init(TextView hint, TextView enter, TextView cancel) {
                            hint.setText("是否删除");
                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Packs the remaining pictures forward before the dialog
                                    // closes.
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
                    clearMessageDialog.show(ProjectReportActivity.this);
                }
                // Over a picture the long press is consumed, so this image's click listener does
                // not also run afterwards.
                return hasPic[0];
            }
        });

        imageView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(hasPic[1]) {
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
                    clearMessageDialog.show(ProjectReportActivity.this);
                }
                // Same rule as the first slot: the press is consumed only when a picture is there.
                return hasPic[1];
            }
        });

        imageView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(hasPic[2]) {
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
                    clearMessageDialog.show(ProjectReportActivity.this);
                }
                return hasPic[2];
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming shows a toast, and nothing is sent.
                if(HttpUtil.checkNull(editText.getText().toString()).trim().length()>0) {
                    submit();
                }else{
                    showToast("请输入内容!");
                }
            }
        });

    }

    private void submit(){
        // Blocks repeat taps until a failure re-enables the button or the activity finishes.
        submit.setClickable(false);
        dialog.show(this);
        uploadLoadCount=0;
        currentCount=0;
        int i=0;
        // Counts attached pictures and clears every id, so slots without a picture send an empty
        // id and ids from an earlier attempt are dropped.
        for(i=0;i<hasPic.length;i++){
            if(hasPic[i]) {
                uploadLoadCount++;
            }
            ids[i]="";
        }
        // Because pictures are packed from slot 0, this tests whether any picture exists; with
        // none, the report is sent at once.
        if(hasPic[0]){
            for(i=0;i<hasPic.length;i++){
                if(hasPic[i]) {
                    // The slot index is sent with the upload and read back from the reply through
                    // getIndex(), so each attachment id lands in its own slot whatever order the
                    // replies arrive in.
                    http.upload(links[i], i + "", ProjectReportActivity.this, new BaseCallback(ProjectReportActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            // Any code other than "200" counts as a failed upload.
                            DynamicUploadImgBean bean = JSON.parseObject(result, DynamicUploadImgBean.class);
                            if (bean.getCode().equals("200")) {
                                ids[bean.getIndex()] = bean.getAttachId() + "";
                                // The count is raised before posting, so the handler sees it
                                // including this upload. With two pictures, the first success
                                // gives 1 of 2 and waits, and the second gives 2 of 2 and triggers
                                // the report.
                                currentCount++;
                                handler.sendEmptyMessage(UPLOAD_IMG);
                            } else {
                                // A rejected upload ends the flow here: no message is posted, so
                                // this attempt never reaches the report.
                                showToast(bean.getMessage());
                                dialog.dismiss();
                                submit.setClickable(true);
                            }
                        }
                    });
                }
            }
        }else{
            reportContent();
        }
    }

    private void reportContent(){

        // Sends the user id, project id, full text and the three id slots as strings; with one
        // picture the slots are its id followed by two empty strings.
        http.report(
                PartnerApplication.userInfo.getUserId(),
                projectId+"",
                editText.getText().toString(),
                new String[]{ids[0]+"",ids[1]+"",ids[2]+""},
                ProjectReportActivity.this,
                new BaseCallback(ProjectReportActivity.this) {
            @Override
            public void onSuccess(String result) {
                BaseHttpBean bean= JSON.parseObject(result,BaseHttpBean.class);
                if(bean.getCode().equals("200")){
                    // Closing is left to the handler, which dismisses the progress dialog and
                    // finishes the activity.
                    handler.sendEmptyMessage(REPORT_SUCC);
                }else {
                    showToast(bean.getMessage());
                    dialog.dismiss();
                    submit.setClickable(true);
                }
            }
        });

    }

    // Removes a picture and moves the following ones forward
    private void removePic(int position){
        // Example with pictures A, B and C: removing slot 0 leaves B, C and the add icon in slot
        // 2; with only A and B it leaves B, the add icon in slot 1 and slot 2 hidden.
        switch (position){
            case 0:
                if(hasPic[1]){
                    links[0]=links[1];
                    hasPic[0]=true;
                    imageView0.setImageBitmap(ImageUtil.getSmallBitmap(links[0]));
                    if(hasPic[2]){
                        links[1]=links[2];
                        hasPic[1]=true;

                        links[2]="";
                        hasPic[2]=false;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageDrawable(addDrawable);
                    }else {
                        links[1]="";
                        hasPic[1]=false;

                        links[2]="";
                        hasPic[2]=false;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageDrawable(addDrawable);
                        imageView2.setVisibility(View.INVISIBLE);
                    }
                }else {
                    // Slot 0 held the only picture: it returns to the add icon and slot 1 is
                    // hidden.
                    links[0]="";
                    hasPic[0]=false;

                    links[1]="";
                    hasPic[1]=false;
                    imageView1.setVisibility(View.INVISIBLE);

                    imageView0.setImageDrawable(addDrawable);
                }
                break;
            case 1:
                // Removing slot 1 moves slot 2's picture up if there is one; otherwise slot 1
                // shows the add icon and slot 2 is hidden.
                if(hasPic[2]){
                    links[1]=links[2];
                    hasPic[1]=true;

                    links[2]="";
                    hasPic[2]=false;
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageDrawable(addDrawable);
                }else {
                    links[1]="";
                    hasPic[1]=false;

                    links[2]="";
                    hasPic[2]=false;
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageDrawable(addDrawable);
                    imageView2.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                // The last slot just empties and stays visible with the add icon, since slots 0
                // and 1 are still filled.
                links[2]="";
                hasPic[2]=false;
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageDrawable(addDrawable);
                break;
        }
    }

    @Override
    protected void setRightEvent() {
        finish();
    }

    /**
     * Created while the activity is being built, so this handler uses that thread's looper and its
     * messages run there; the upload and report callbacks pass their results through it.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPLOAD_IMG:
                    // Send the report once every picture has been uploaded
                    if(currentCount==uploadLoadCount){
                        reportContent();
                    }
                    // Drops any other queued UPLOAD_IMG. If two uploads finish before the first
                    // message is handled, that message already sees 2 of 2 and reports, and the
                    // second message would report again.
                    handler.removeMessages(msg.what);
                    break;
                // Reached only after the server accepted the report.
                case REPORT_SUCC:
                    showToast("发送成功!");
                    dialog.dismiss();
                    handler.removeMessages(msg.what);
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen, and super still runs afterwards.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
