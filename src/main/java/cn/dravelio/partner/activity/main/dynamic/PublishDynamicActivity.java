/*
 * Lets the user write a text post, counted against a 320-character limit, with up to three
 * pictures, then sends the pictures and the text to the server. Picture slots fill from left to
 * right: hasPic and links hold per-slot state, choosing a picture in one slot reveals the next,
 * and removePic shifts later pictures down so filled slots stay packed from slot 0. publish()
 * uploads every chosen picture at once and collects the returned attachment ids into ids. The
 * handler then calls publishContent after the last upload reports back, and with no picture the
 * text is posted at once. Every failure callback closes the progress dialog and re-enables the
 * publish button.
 */
package cn.dravelio.partner.activity.main.dynamic;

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
import cn.dravelio.partner.activity.main.dynamic.net.PublishDynamicHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicUploadImgBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;
import cn.dravelio.partner.utils.ViewUtil;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.dialog.TipsDialog;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

public class PublishDynamicActivity extends BaseActivity {

    // 布局
    private ImageView imageView0;
    private ImageView imageView1;
    private ImageView imageView2;
    private EditText editText;
    private TextView textView;
    private Button publish;
    private Toolbar toolbar;

    // 变量
    private final int maxLength = 320;
    private PublishDynamicHttp http;
    /**
     * Number of filled slots, counted at the start of each publish attempt; the handler compares
     * currentCount against it.
     */
    private int uploadLoadCount = 0;
    /**
     * Successful uploads so far in the current attempt, raised by one in each upload success
     * callback before the handler is notified.
     */
    private int currentCount = 0;
    /**
     * Message code posted after each successful picture upload.
     */
    private final int UPLOAD_IMG = 1;
    /**
     * Message code posted once the server accepts the post itself.
     */
    private final int  PUBLISH_SUCC = 2;
    /**
     * Attachment id per slot, reset to "" by publish(); slots without a picture still hold "" when
     * the array is sent.
     */
    private String ids[];
    /**
     * Whether each slot holds a chosen picture; removePic keeps the true entries packed from index
     * 0, which the single check in publish() depends on.
     */
    private boolean hasPic[];
    /**
     * Local file path of the picture in each slot, set to "" when a slot is emptied.
     */
    private String links[];
    /**
     * Non-cancelable progress dialog shown while publishing; closed by the handler on success or
     * by any failure callback.
     */
    private ProgressDialog dialog;
    //dialog
    private ClearMessageDialog clearMessageDialog;
    //drawable
    private Drawable addDrawable;


    @Override
    protected void initLayout() {
        setContentView(R.layout.main_home_fragment_dynamic_publish);
        // The banned-content notice is shown only while this stored flag is missing; writing "1"
        // below keeps it from appearing again on later visits.
        String result = readXML("Partner","dynamicdialog");
        if(result==null){
            TipsDialog tipsDialog = new TipsDialog();
            tipsDialog.setInit(new TipsDialog.Init() {
                @Override
                public void init(TextView tv, TextView enter, TextView cancel) {
                    tv.setText("温馨提示：");
                    enter.setText("　　为营造良好氛围，请您遵守好《服务协议》，主动拒绝发布以下内容：包含政治反动、色情低俗、兼职招聘、代理加盟、推广宣传等信息。如被管理员发现将视情节对账号进行冻结处理哦。");
                }
            });
            tipsDialog.setCancelable(true);
            tipsDialog.show(this);
            writeXML("Partner","dynamicdialog","1");
        }
    }

    @Override
    protected void initVariable() {
        http = new PublishDynamicHttp();
        dialog = new ProgressDialog();
        // Cannot be dismissed by the user, so the screen stays blocked until a callback or the
        // handler closes it.
        dialog.setCancelable(false);
        dialog.setTextView("正在发布");
        // Three slots; hasPic, links and ids are all indexed by slot number 0 to 2.
        hasPic = new boolean[3];
        hasPic[0] = false;
        hasPic[1] = false;
        hasPic[2] = false;
        links = new String[3];
        ids = new String[3];
        // One shared "add picture" placeholder, drawn in whichever slot is the next empty one.
        addDrawable = getResources().getDrawable(R.drawable.ic_add_pic);
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.main_home_fragment_dynamic_publish_toolbar);
        setSupportActionBar(toolbar);
        imageView0 = (ImageView) findViewById(R.id.main_home_fragment_dynamic_publish_img0);
        imageView1 = (ImageView) findViewById(R.id.main_home_fragment_dynamic_publish_img1);
        imageView2 = (ImageView) findViewById(R.id.main_home_fragment_dynamic_publish_img2);
        editText = (EditText) findViewById(R.id.main_home_fragment_dynamic_publish_editText);
        textView = (TextView) findViewById(R.id.main_home_fragment_dynamic_publish_hint);
        publish = (Button) findViewById(R.id.main_home_fragment_dynamic_publish_save);
        // The editor's limit and the counter's denominator both come from maxLength.
        ViewUtil.maxTextCount(editText, maxLength);
    }

    @Override
    protected void setView() {
        // Only slot 0 starts visible with the placeholder; INVISIBLE keeps the space of slots 1
        // and 2 in the layout until earlier slots are filled.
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
                // Refreshes the counter after every edit, for example 12 characters gives
                // "12/320".
                textView.setText(editText.getText().length() + "/" + maxLength);
            }
        });
        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen path is stored and the slot marked filled; a reduced bitmap from
                // ImageUtil.getSmallBitmap replaces the placeholder.
                new ImageSelectMethod(PublishDynamicActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        hasPic[0] = true;
                        links[0] = path;
                        imageView0.setImageBitmap(ImageUtil.getSmallBitmap(path));
                        // Slot 1 is turned into the next add slot only while it is empty, so
                        // choosing a new picture for slot 0 never covers a picture already in slot
                        // 1.
                        if (!hasPic[1]) {
                            imageView1.setVisibility(View.VISIBLE);
                            imageView1.setImageDrawable(addDrawable);
                        }
                    }
                });
            }
        });
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as slot 0, but the slot revealed afterwards is slot 2.
                new ImageSelectMethod(PublishDynamicActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        hasPic[1] = true;
                        links[1] = path;
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(path));
                        if (!hasPic[2]) {
                            imageView2.setVisibility(View.VISIBLE);
                            imageView2.setImageDrawable(addDrawable);
                        }
                    }
                });
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Last slot, so there is no further add slot to reveal.
                new ImageSelectMethod(PublishDynamicActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        hasPic[2] = true;
                        links[2] = path;
                        imageView2.setImageBitmap(ImageUtil.getSmallBitmap(path));
                    }
                });
            }
        });
        // Deletion is offered only on a filled slot; a long press on an empty slot shows nothing.
        imageView0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(hasPic[0]){
                    // The field is reassigned on every long press, so the confirm and cancel
                    // listeners dismiss the dialog that was just shown.
                    clearMessageDialog = new ClearMessageDialog();
                    clearMessageDialog.setCancelable(true);
                    clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                        @Override
                        public void init(TextView title,TextView enter,TextView cancel) {
                            title.setText("是否删除");
                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // removePic shifts any later pictures left before the dialog
                                    // closes.
                                    removePic(0);
                                    clearMessageDialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    clearMessageDialog.dismiss();
                                }
                            });
                        }
                    });
                    clearMessageDialog.show(PublishDynamicActivity.this);
                }
                return false;
            }
        });
        imageView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(hasPic[1]){
                    clearMessageDialog = new ClearMessageDialog();
                    clearMessageDialog.setCancelable(true);
                    clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                        @Override
                        public void init(TextView title,TextView enter,TextView cancel) {
                            title.setText("是否删除");
                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    removePic(1);
                                    clearMessageDialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    clearMessageDialog.dismiss();
                                }
                            });
                        }
                    });
                    clearMessageDialog.show(PublishDynamicActivity.this);
                }
                return false;
            }
        });
        imageView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(hasPic[2]){
                    clearMessageDialog = new ClearMessageDialog();
                    clearMessageDialog.setCancelable(true);
                    clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                        @Override
                        public void init(TextView title,TextView enter,TextView cancel) {
                            title.setText("是否删除");
                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    removePic(2);
                                    clearMessageDialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    clearMessageDialog.dismiss();
                                }
                            });
                        }
                    });
                    clearMessageDialog.show(PublishDynamicActivity.this);
                }
                return false;
            }
        });

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text made only of whitespace counts as empty, so a post needs visible text even
                // when pictures are attached.
                if (HttpUtil.checkNull(editText.getText().toString()).trim().length() > 0) {
                    publish();
                } else {
                    showToast("请输入内容!");
                }
            }
        });
    }

    private void publish() {
        // Disabled first so a second tap cannot start another upload round; each failure callback
        // turns it back on.
        publish.setClickable(false);
        dialog.show(PublishDynamicActivity.this);
        // Both counters restart at zero so a retry after a failed attempt is not skewed by the
        // earlier one.
        uploadLoadCount = 0;
        currentCount = 0;
        int i;
        // Counts the filled slots and clears every id, so ids from an earlier attempt are not
        // resent.
        for (i = 0; i < hasPic.length; i++) {
            if (hasPic[i])
                uploadLoadCount += 1;
            ids[i] = "";
        }
        // Checking slot 0 alone is enough because filled slots are kept packed from 0: an empty
        // slot 0 means no pictures, and the text is posted directly.
        if (hasPic[0]) {
            for (i = 0; i < hasPic.length; i++) {
                if (hasPic[i]) {
                    // All uploads start together, one per filled slot, with the slot number sent
                    // as a string; their responses may come back in any order.
                    http.upload(links[i], PartnerApplication.userInfo.getUserId(), i + "", PublishDynamicActivity.this, new BaseCallback(PublishDynamicActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            DynamicUploadImgBean bean = JSON.parseObject(result, DynamicUploadImgBean.class);
                            if (bean.getCode().equals("200")) {
                                // The id goes to the index the response reports, not to the loop
                                // variable. Example: with two pictures, the first success makes
                                // currentCount 1 and the handler does nothing; the second makes it
                                // 2, equal to uploadLoadCount, and the text is posted.
                                ids[bean.getIndex()] = bean.getAttachId() + "";
                                currentCount += 1;
                                handler.sendEmptyMessage(UPLOAD_IMG);
                            } else {
                                showToast(bean.getMessage());
                                dialog.dismiss();
                                publish.setClickable(true);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // The base callback's handling runs first, then the screen is made
                            // usable again for a retry.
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
        } else {
            publishContent();
        }
    }

    /**
     * Sends the text with all three ids, where empty slots hold "", plus the user id and school id
     * from PartnerApplication.userInfo. Called directly when no picture was chosen, or from the
     * handler once every upload has succeeded.
     */
    private void publishContent() {
        http.publish(ids, editText.getText().toString(), PartnerApplication.userInfo.getUserId(), PartnerApplication.userInfo.getSchoolId(), PublishDynamicActivity.this, new BaseCallback(PublishDynamicActivity.this) {
            @Override
            public void onSuccess(String result) {
                BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                // A "200" code hands off to the handler, which shows the success toast, closes the
                // dialog and finishes the screen.
                if (bean.getCode().equals("200")) {
                    handler.sendEmptyMessage(PUBLISH_SUCC);
                } else {
                    showToast(bean.getMessage());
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
    /**
     * Empties slot pos and moves later pictures one slot left, so filled slots stay contiguous
     * from 0 and the first empty slot shows the placeholder. Example: slots holding a, b and c
     * with pos 0 end up as b, c and a placeholder in slot 2.
     */
    private void removePic(int pos) {
        switch (pos){
            case 0:
                // Slot 1's picture moves into slot 0; then slot 2's picture, if there is one,
                // moves into slot 1.
                if(hasPic[1]){
                    links[0]=links[1];
                    hasPic[0]= true;
                    imageView0.setImageBitmap(ImageUtil.getSmallBitmap(links[0]));

                    // All three slots were filled, so after the shift slot 2 becomes the add slot.
                    if(hasPic[2]){
                        links[1]=links[2];
                        hasPic[1]= true;
                        links[2]="";
                        hasPic[2] = false;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageDrawable(addDrawable);
                    }else {
                        links[1]="";
                        hasPic[1]= false;
                        links[2]="";
                        hasPic[2] = false;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageDrawable(addDrawable);
                        imageView2.setVisibility(View.INVISIBLE);
                    }
                }else{
                    links[0]="";
                    hasPic[0]= false;
                    links[1]="";
                    hasPic[1]= false;
                    imageView1.setVisibility(View.INVISIBLE);
                    imageView0.setImageDrawable(addDrawable);
                }
                break;
            // Same shift as for slot 0, one slot later; slot 0 is left as it is.
            case 1:
                if(hasPic[2]){
                    links[1]=links[2];
                    hasPic[1]= true;
                    links[2]="";
                    hasPic[2] = false;
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageDrawable(addDrawable);
                }else {
                    links[1]="";
                    hasPic[1]= false;
                    links[2]="";
                    hasPic[2] = false;
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageDrawable(addDrawable);
                    imageView2.setVisibility(View.INVISIBLE);
                }
                break;
            // Nothing follows the last slot, so it only returns to the placeholder and stays
            // visible.
            case 2:
                links[2]="";
                hasPic[2]=false;
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageDrawable(addDrawable);
                break;
            default:
                break;
        }
    }

    /**
     * For the toolbar's home button, asks for confirmation before finish() when any picture or
     * non-blank text exists, and finishes at once otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            int i;
            // This local variable shadows the field, so the loop reads the field through
            // this.hasPic.
            boolean hasPic = false;
            for (i = 0; i < this.hasPic.length; i++) {
                if (this.hasPic[i]) {
                    hasPic = true;
                    break;
                }
            }
            if (hasPic || HttpUtil.checkNull(editText.getText().toString()).trim().length() > 0) {
                TitleActionDialog dialog = new TitleActionDialog();
                dialog.setInit(new TitleActionDialog.Init() {
                    @Override
                    public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                        title.setText("是否放弃编辑?");
                        content.setVisibility(View.GONE);
                        enter.setText("确认");
                        cancel.setText("取消");
                        // Only the confirm button gets a listener here; the cancel button is given
                        // just its label.
                        enter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                });
                dialog.show(PublishDynamicActivity.this);
            } else {
                finish();
            }
        }
        // The base handling runs for every item, including home after finish() has been requested.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and handles messages there one at a time.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPLOAD_IMG:
                    // The text is posted only when the success count equals the number of pictures
                    // counted at the start of publish().
                    if(currentCount==uploadLoadCount){
                        publishContent();
                    }
                    // currentCount is raised before each message is posted, so a queued UPLOAD_IMG
                    // could also see the full count; dropping those keeps publishContent from
                    // being called twice.
                    handler.removeMessages(msg.what);
                    break;
                case PUBLISH_SUCC:
                    // The post was accepted: the progress dialog closes and the screen finishes
                    // after the toast.
                    showToast("发表成功");
                    dialog.dismiss();
                    finish();
                    handler.removeMessages(msg.what);
                    break;
            }
        }
    };
}
