/*
 * Runs a compose screen where the user enters up to 320 characters of text, attaches up to three
 * pictures and publishes them as a post. setView relies on the drawable and views set in
 * initVariable and initView, and wires three picture slots whose hasPic, links and ids arrays are
 * shared by the pickers, removePic and publish. publish uploads each chosen picture; each
 * successful reply stores an attachment id and posts UPLOAD_IMG to the handler. Once every upload
 * has succeeded, publishContent sends the text with the ids. Its outcome reaches the handler as
 * PUBLISH_SUCC or PUBLISH_ERROR, and both close the screen.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.content.Intent;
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
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicUploadImgBean;
import cn.dravelio.partner.bean.main.dynamic.PublishDynamicBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;
import cn.dravelio.partner.utils.ViewUtil;
import cn.dravelio.partner.view.dialog.AlertDialog;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.dialog.TipsDialog;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

public class DynamicPublishActivity extends BaseActivity{
    private Toolbar toolbar;
    /**
     * Picture slots, left to right; index i of hasPic, links and ids always refers to imageViewi.
     */
    private ImageView imageView0,imageView1,imageView2;
    private EditText editText;
    private TextView textView;
    private Button publish;

    /**
     * The counter in afterTextChanged writes "/320" as its own literal, so changing this limit
     * also means changing that text.
     */
    private final int maxLength=320;
    /**
     * Filled slots stay packed from index 0: the first empty slot shows addDrawable and any slot
     * after it is invisible. Both the pickers and removePic keep this layout, and publish depends
     * on it.
     */
    private boolean[] hasPic;
    /**
     * links holds the local path of each picked picture; ids holds the attachment id the server
     * returns for that slot, or "" for an empty one.
     */
    private String[] links,ids;
    private Drawable addDrawable;
    /**
     * uploadLoadCount is the number of pictures the current publish must upload; currentCount
     * counts the successful upload replies so far. publish resets both to 0.
     */
    private int uploadLoadCount=0;
    private int currentCount=0;
    /**
     * Values for Message.what, sent to and switched on by handler.
     */
    private final int UPLOAD_IMG=1;
    private final int PUBLISH_SUCC=2;
    private final int PUBLISH_ERROR=3;
    private DynamicHttp http;

    /**
     * Set only by publishContent on a "200" reply and read by the PUBLISH_SUCC case to build the
     * activity result.
     */
    private DynamicBean publishDynamicBean;

    /**
     * Replaced on every long press; the enter and cancel listeners dismiss whatever this field
     * holds when they are clicked.
     */
    private ClearMessageDialog clearMessageDialog;
    private ProgressDialog dialog;
    @Override
    protected void initLayout() {
        setContentView(R.layout.dynamic_publish);
        // The notice shows only while readXML returns null for this key. Writing "1" right after
        // show stores a value under the same key, so that check can fail on later visits.
        String xml=readXML("Partner","dynamicdialog");
        if(xml==null){
            TipsDialog tipsDialog=new TipsDialog();
            tipsDialog.setInit(new TipsDialog.Init() {
                @Override
                public void init(TextView title, TextView content, TextView enter) {
                    title.setText("温馨提示：");
                    content.setText("　　为营造良好氛围，请您遵守好《服务协议》，主动拒绝发布以下内容：包含政治反动、色情低俗、兼职招聘、代理加盟、推广宣传等信息。如被管理员发现将视情节对账号进行冻结处理哦。");
                }
            });
            tipsDialog.setCancelable(true);
            tipsDialog.show(this);
            writeXML("Partner","dynamicdialog","1");
        }
    }

    @Override
    protected void initVariable() {
        http=new DynamicHttp();

        dialog=new ProgressDialog();
        dialog.setCancelable(false);
        dialog.setTextView("正在发布");

        hasPic=new boolean[3];
        hasPic[0]=false;
        hasPic[1]=false;
        hasPic[2]=false;

        // Both arrays start with null entries; publish overwrites every ids entry with "" before
        // any upload starts.
        links=new String[3];
        ids=new String[3];
        // One drawable instance serves as the "add picture" placeholder for all three slots.
        addDrawable=getResources().getDrawable(R.drawable.ic_add_pic);
    }

    @Override
    protected void initView() {
        toolbar=(Toolbar)findViewById(R.id.dynamic_publish_toolbar);
        setSupportActionBar(toolbar);

        imageView0=(ImageView)findViewById(R.id.dynamic_publish_img0);
        imageView1=(ImageView)findViewById(R.id.dynamic_publish_img1);
        imageView2=(ImageView)findViewById(R.id.dynamic_publish_img2);

        editText=(EditText)findViewById(R.id.dynamic_publish_editText);
        textView=(TextView)findViewById(R.id.dynamic_publish_hint);
        publish=(Button)findViewById(R.id.dynamic_publish_save);

        //限制输入的长度
        ViewUtil.maxTextCount(editText,maxLength);
    }

    @Override
    protected void setView() {
        // Start state: slot 0 offers the add placeholder and slots 1 and 2 are hidden until
        // earlier slots are filled.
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
                // Counts the whole current text on every edit, e.g. 12 characters shows "12/320".
                textView.setText(editText.getText().length()+"/320");
            }
        });

        // Picking into an already filled slot 0 replaces its path and thumbnail; slot 1 becomes
        // visible as a placeholder only if it is still empty, so an existing second picture is not
        // covered.
        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageSelectMethod(DynamicPublishActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String link) {
                        hasPic[0]=true;
                        links[0]=link;
                        imageView0.setImageBitmap(ImageUtil.getSmallBitmap(link));
                        if(!hasPic[1]) {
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
                new ImageSelectMethod(DynamicPublishActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String link) {
                        hasPic[1]=true;
                        links[1]=link;
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(link));
                        // Same rule for slot 2: it turns into a placeholder only when no third
                        // picture is already there.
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
                new ImageSelectMethod(DynamicPublishActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String link) {
                        // Slot 2 is the last slot, so no further placeholder is revealed.
                        hasPic[2]=true;
                        links[2]=link;
                        imageView2.setImageBitmap(ImageUtil.getSmallBitmap(link));
                    }
                });
            }
        });

        // Long pressing a filled slot asks for confirmation before removePic shifts the later
        // pictures left.
        imageView0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(hasPic[0]) {
                    clearMessageDialog = new ClearMessageDialog();
                    clearMessageDialog.setCancelable(true);
                    clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                        @Override
                        public void init(TextView textView, TextView enter, TextView cancel) {
                            textView.setText("是否删除");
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
                    clearMessageDialog.show(DynamicPublishActivity.this);
                }
                // Returns true only when a picture exists; that consumes the long press, so the
                // picker click does not also fire. An empty slot returns false and leaves the
                // press to the click listener.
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
                        public void init(TextView textView, TextView enter, TextView cancel) {
                            textView.setText("是否删除");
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
                    clearMessageDialog.show(DynamicPublishActivity.this);
                }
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
                        public void init(TextView textView, TextView enter, TextView cancel) {
                            textView.setText("是否删除");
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
                    clearMessageDialog.show(DynamicPublishActivity.this);
                }
                return hasPic[2];
            }
        });

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty or only whitespace is rejected; pictures alone cannot be
                // published.
                if(HttpUtil.checkNull(editText.getText().toString()).trim().length()>0){
                    publish();
                }else{
                    showToast("请输入内容!");
                }
            }
        });
    }

    private void publish() {
        // Disabling the button blocks a second submit while uploads are running. Every failure
        // path below turns it back on, and the success paths close the screen.
        publish.setClickable(false);
        dialog.show(this);
        uploadLoadCount=0;
        currentCount=0;
        // Counts the filled slots and clears every ids entry, so empty slots are later sent as ""
        // and no id from an earlier attempt is reused.
        for(int i=0;i<hasPic.length;i++){
            if(hasPic[i])
                uploadLoadCount++;
            ids[i]="";
        }
        // Because filled slots are packed from 0, an empty slot 0 means there are no pictures, and
        // the text is sent at once.
        if(hasPic[0]){
            for(int i=0;i<hasPic.length;i++){
                if(hasPic[i]){
                    // The slot index goes to the server as a string and comes back in the reply,
                    // so replies can arrive in any order.
                    http.upload(links[i], PartnerApplication.userInfo.getUserId(), i + "", this, new BaseCallback(this) {
                        @Override
                        public void onSuccess(String result) {
                            DynamicUploadImgBean dynamicUploadImgBean= JSON.parseObject(result,DynamicUploadImgBean.class);
                            if(dynamicUploadImgBean.getCode().equals("200")){
                                // Uses the index from the reply, not the loop variable, to store
                                // the id: if slot 2 answers first, its id still lands in ids[2].
                                ids[dynamicUploadImgBean.getIndex()]=dynamicUploadImgBean.getAttachId()+"";
                                currentCount++;
                                handler.sendEmptyMessage(UPLOAD_IMG);
                            }else{
                                // A non-"200" upload reply ends the attempt without counting, so
                                // currentCount never reaches uploadLoadCount and publishContent is
                                // not called for this attempt.
                                showToast(dynamicUploadImgBean.getMessage());
                                dialog.dismiss();
                                publish.setClickable(true);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            dialog.dismiss();
                            publish.setClickable(true);
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            super.onCancelled(cex);
                            dialog.dismiss();
                            publish.setClickable(true);
                        }
                    });
                }
            }
        }else{
            publishContent();
        }
    }

    private void publishContent() {
        // Sends all three ids entries, including the "" of empty slots, together with the raw text
        // and the user and school ids.
        http.publish(ids, editText.getText().toString(), PartnerApplication.userInfo.getUserId(), PartnerApplication.userInfo.getSchoolId(), this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                PublishDynamicBean publishDynamicBean= JSON.parseObject(result,PublishDynamicBean.class);
                if(publishDynamicBean.getCode().equals("200")){
                    // Stores the returned topic in the field, because a local variable with the
                    // same name hides it here.
                    DynamicPublishActivity.this.publishDynamicBean=publishDynamicBean.getTopic();
                    handler.sendEmptyMessage(PUBLISH_SUCC);
                }else if(publishDynamicBean.getCode().equals("203")){
                    // This local dialog hides the ProgressDialog field inside this branch. The
                    // progress dialog stays up until the alert is dismissed and PUBLISH_ERROR
                    // closes both it and the screen.
                    AlertDialog dialog=new AlertDialog();
                    dialog.setDimissListener(new AlertDialog.DimissListener() {
                        @Override
                        public void onDimiss() {
                            handler.sendEmptyMessage(PUBLISH_ERROR);
                        }
                    });
                    dialog.setDialogContent(0,DynamicPublishActivity.this);
                }else if(publishDynamicBean.getCode().equals("204")){
                    AlertDialog dialog=new AlertDialog();
                    dialog.setDimissListener(new AlertDialog.DimissListener() {
                        @Override
                        public void onDimiss() {
                            handler.sendEmptyMessage(PUBLISH_ERROR);
                        }
                    });
                    // 204 是封号: 类型 1 (封号提示并退出登录), 与 203 的屏蔽提示不同
                    dialog.setDialogContent(1,DynamicPublishActivity.this);
                }else{
                    // Outside the 203/204 branches, dialog refers to the ProgressDialog field
                    // again. Other codes keep the screen open and let the user retry.
                    showToast(publishDynamicBean.getMessage());
                    dialog.dismiss();
                    publish.setClickable(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure or cancellation hides the progress dialog and lets publish be
                // tapped again. The activity stays open with the text intact.
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                publish.setClickable(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                dialog.dismiss();
                publish.setClickable(true);
            }
        });
    }

    /**
     * Removes the picture in slot num by shifting later pictures left, so filled slots stay packed
     * from 0. With pictures in all three slots, removing slot 0 moves links 1 and 2 into 0 and 1,
     * clears slot 2 and shows it as the placeholder.
     */
    private void removePic(int num) {
        switch (num){
            case 0:
                if(hasPic[1]){
                    links[0]=links[1];
                    hasPic[0]=true;
                    imageView0.setImageBitmap(ImageUtil.getSmallBitmap(links[0]));
                    if(hasPic[2]){//有三张图片完全移走
                        links[1]=links[2];
                        hasPic[1]=true;
                        links[2]="";
                        hasPic[2]=false;

                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageDrawable(addDrawable);
                    }else{
                        links[1]="";
                        hasPic[1]=false;
                        links[2]="";
                        hasPic[2]=false;

                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageDrawable(addDrawable);
                        imageView2.setVisibility(View.INVISIBLE);
                    }
                }else{
                    // Only slot 0 was filled: it becomes the placeholder again and slot 1 is
                    // hidden. Slot 2 was already hidden under the packing rule, so it is left
                    // alone.
                    links[0]="";
                    hasPic[0]=false;
                    links[1]="";
                    hasPic[1]=false;

                    imageView1.setVisibility(View.INVISIBLE);
                    imageView0.setImageDrawable(addDrawable);
                }
                break;
            // Removing the second picture pulls the third one into slot 1 if it exists; otherwise
            // slot 1 becomes the placeholder and slot 2 is hidden.
            case 1:
                if(hasPic[2]){
                    links[1]=links[2];
                    hasPic[1]=true;
                    links[2]="";
                    hasPic[2]=false;

                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageDrawable(addDrawable);
                }else{
                    links[1]="";
                    hasPic[1]=false;
                    links[2]="";
                    hasPic[2]=false;

                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageDrawable(addDrawable);
                    imageView2.setVisibility(View.INVISIBLE);
                }
                break;
            // The last slot has nothing after it, so it simply goes back to the placeholder.
            case 2:
                links[2]="";
                hasPic[2]=false;
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageDrawable(addDrawable);
                break;
        }
    }

    /**
     * A no-argument Handler attaches to the looper of the thread that creates the activity, which
     * is the main thread, so the cases below may update views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPLOAD_IMG:
                    // Each successful upload posts one UPLOAD_IMG. Only the message where
                    // currentCount reaches uploadLoadCount starts publishContent, so with two
                    // pictures the text goes out after the second reply. An upload reply whose
                    // code is not "200" shows a toast, ends the attempt and never increments
                    // currentCount.
                    if(currentCount==uploadLoadCount) {
                        publishContent();
                    }
                    // Two uploads can both succeed before this runs. With two pictures,
                    // currentCount is already 2 when the first UPLOAD_IMG is handled, so the text
                    // is published then. Removing the second queued UPLOAD_IMG stops it from
                    // matching again and publishing a second time.
                    handler.removeMessages(msg.what);
                    break;
                case PUBLISH_SUCC:
                    // A result is set only when the server returned a topic; the screen closes
                    // either way.
                    if(publishDynamicBean!=null) {
                        showToast("发表成功");
                        Intent intent = new Intent();
                        // Returns action code 4 and the new topic as JSON to the activity that
                        // started this screen.
                        intent.putExtra("action", 4);
                        intent.putExtra("dynamic", JSON.toJSONString(publishDynamicBean));
                        setResult(RESULT_OK, intent);
                    }
                    dialog.dismiss();
                    finish();
                    handler.removeMessages(msg.what);
                    break;
                // Reached only after the 203 or 204 alert is dismissed; it closes the screen
                // without setting a result.
                case PUBLISH_ERROR:
                    dialog.dismiss();
                    finish();
                    handler.removeMessages(msg.what);
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the toolbar's up arrow; every other item goes straight to the superclass.
        if(item.getItemId()==android.R.id.home) {
            // This local flag hides the hasPic field, which is why the loop reads this.hasPic.
            boolean hasPic=false;
            for (int i = 0; i < this.hasPic.length; i++) {
                if (this.hasPic[i]) {
                    hasPic = true;
                    break;
                }
            }

            // Asks for confirmation only when leaving would lose something: at least one picture
            // or some non-blank text.
            if (hasPic || HttpUtil.checkNull(editText.getText().toString()).trim().length() > 0) {
                TitleActionDialog titleActionDialog = new TitleActionDialog();
                titleActionDialog.setInit(new TitleActionDialog.Init() {
                    @Override
                    public void init(TextView textView, TextView textView2, TextView enter, TextView cancel) {
                        textView.setText("是否放弃编辑?");
                        textView2.setVisibility(View.GONE);
                        enter.setText("确认");
                        cancel.setText("取消");
                        // Only the confirm button gets a listener here, and it closes the screen
                        // without setting a result.
                        enter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DynamicPublishActivity.this.finish();
                            }
                        });
                    }
                });
                titleActionDialog.show(this);
            } else {
                finish();
            }
        }
        // The superclass result is returned in every case, including after the confirmation dialog
        // has been shown.
        return super.onOptionsItemSelected(item);
    }
}
