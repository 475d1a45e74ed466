/*
 * Lets the user write a text of up to 140 characters, attach up to three pictures, and send them
 * for the user id passed in the intent. Picked pictures are kept as local paths in three slots,
 * and the slots stay packed from slot 0: the next slot is shown only once the one before it is
 * filled, and removePic shifts later pictures down. On submit, each filled slot is uploaded, and
 * the returned attachment ids are stored by slot. The text and the three ids are sent once every
 * upload has been counted. Upload and send results reach the screen as messages to the handler,
 * which either sends the report or closes the screen.
 */
package cn.dravelio.partner.activity.partner.main;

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

public class PartnerReportActivity extends BaseActivity {

    private Toolbar toolbar;

    private PartnerReportHttp http;

    private ImageView imageView0, imageView1, imageView2;
    private EditText editText;
    private TextView textView;
    private Button submit;

    /**
     * One limit is used both by the input filter and by the counter text, so the counter can never
     * show more than 140/140.
     */
    private final int maxLength = 140;
    /**
     * hasPic, links and ids are parallel arrays indexed by slot 0 to 2: whether the slot holds a
     * picture, its local path, and the attachment id returned by the upload.
     */
    private boolean[] hasPic;
    private ProgressDialog dialog;
    private String[] links;
    private String[] ids;
    private ClearMessageDialog clearMessageDialog;
    /**
     * The target user id comes from the intent. The default of 0 marks it as missing, and
     * initVariable closes the screen when it is below 1.
     */
    private int userId = 0;

    //用于重置图片添加
    private Drawable addDrawable;

    /**
     * uploadLoadCount is the number of filled slots at submit time, and currentCount is the number
     * of uploads that have succeeded so far. submit resets both to zero before each attempt.
     */
    private int uploadLoadCount = 0;
    private int currentCount = 0;
    private final int UPLOAD_IMG = 1;
    private final int REPORT_SUCC = 2;
    /**
     * A Handler built with no looper argument is bound to the thread that creates the activity, so
     * the dialog work and finish in handleMessage run on the UI thread whichever thread the
     * callbacks post from.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_IMG:
                    // The report is sent only once every successful upload has been counted. With
                    // two pictures, the first message sees 1 of 2 and waits, and the second sees 2
                    // of 2 and reports. A failed upload shows its message and ends the attempt, so
                    // the count never reaches the total and no report follows.
                    if (currentCount == uploadLoadCount) {
                        reportContent();
                    }
                    // If both upload callbacks have run before the first message is handled, that
                    // first message already sees the full count and sends the report. Clearing the
                    // queued UPLOAD_IMG messages keeps the second one from sending it again.
                    handler.removeMessages(msg.what);
                    break;
                case REPORT_SUCC:
                    showToast("发送成功");
                    // The progress dialog is dismissed before finish so it is not left attached to
                    // a closing activity.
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
        userId = getIntent().getIntExtra("userId", 0);
        // finish only asks for the activity to close, so the remaining setup below still runs on
        // this call.
        if (userId < 1) finish();
        http = new PartnerReportHttp();
        dialog = new ProgressDialog();
        dialog.setTextView("正在提交!");
        hasPic = new boolean[3];
        hasPic[0] = false;
        hasPic[1] = false;
        hasPic[2] = false;
        links = new String[3];
        ids = new String[3];
        // This one placeholder marks any slot that is visible but still empty. It is reused by
        // every slot and by removePic.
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
        // The LengthFilter cuts typed or pasted text at maxLength characters instead of rejecting
        // it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    protected void setView() {
        // Initial state: only slot 0 is visible, showing the add placeholder; slots 1 and 2 are
        // invisible but keep their layout space.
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
                // The counter is rebuilt after each edit, for example 12 typed characters give
                // "12/140".
                textView.setText(editText.getText().length() + "/" + maxLength);
            }
        });

        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a slot always opens the picker, so choosing a picture for a filled slot
                // replaces its path and thumbnail.
                new ImageSelectMethod(PartnerReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        hasPic[0] = true;
                        links[0] = path;
                        imageView0.setImageBitmap(ImageUtil.getSmallBitmap(path));
                        // The next slot is revealed only when it is empty. Replacing picture 0
                        // while slot 1 already holds a picture therefore does not cover that
                        // picture with the placeholder.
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
            public void onClick(View v) {
                new ImageSelectMethod(PartnerReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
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
            public void onClick(View v) {
                new ImageSelectMethod(PartnerReportActivity.this).selectPic(new ImageSelectMethod.onSelectPicListener() {
                    @Override
                    public void selectPic(String path) {
                        // Slot 2 is the last one, so nothing further is revealed.
                        hasPic[2] = true;
                        links[2] = path;
                        imageView2.setImageBitmap(ImageUtil.getSmallBitmap(path));
                    }
                });
            }
        });

        imageView0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The delete prompt is offered only for a filled slot. Returning hasPic[0]
                // consumes the long press only in that case, so on an empty slot it falls through
                // as unhandled.
                if (hasPic[0]) {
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
                    clearMessageDialog.show(PartnerReportActivity.this);
                }
                return hasPic[0];
            }
        });

        imageView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same prompt as slot 0, deleting slot 1 on confirm.
                if (hasPic[1]) {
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
                    clearMessageDialog.show(PartnerReportActivity.this);
                }
                return hasPic[1];
            }
        });

        imageView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same prompt as slot 0, deleting slot 2 on confirm.
                if (hasPic[2]) {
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
                    clearMessageDialog.show(PartnerReportActivity.this);
                }
                return hasPic[2];
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace is rejected, but the text sent is the untrimmed one
                // read again in reportContent.
                if (HttpUtil.checkNull(editText.getText().toString()).trim().length() > 0) {
                    submit();
                } else showToast("请输入内容!");
            }
        });
    }

    private void submit() {
        // The button stays disabled while the progress dialog is shown. It is re-enabled only on
        // the failure paths, because on success the screen finishes.
        submit.setClickable(false);
        dialog.show(this);
        uploadLoadCount = 0;
        currentCount = 0;
        // Counting filled slots sets the target for the handler. For example, pictures in slots 0
        // and 1 give uploadLoadCount 2. Each id is reset to "" so an empty slot is sent as an
        // empty id rather than one left over from an earlier attempt.
        for (int i = 0; i < hasPic.length; i++) {
            if (hasPic[i]) uploadLoadCount++;
            ids[i] = "";
        }
        // Because slots are packed from 0, an empty slot 0 means there are no pictures at all, and
        // the text is sent straight away without uploads.
        if (hasPic[0])
            for (int i = 0; i < hasPic.length; i++) {
                if (hasPic[i]) {
                    // The slot index is sent as a string with each upload. The response's index,
                    // not the loop variable, picks where the attachment id is stored, so responses
                    // arriving in any order still land in their own slot.
                    http.upload(links[i], i + "", PartnerReportActivity.this, new BaseCallback(PartnerReportActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            DynamicUploadImgBean bean = JSON.parseObject(result, DynamicUploadImgBean.class);
                            if (bean.getCode().equals("200")) {
                                ids[bean.getIndex()] = bean.getAttachId() + "";
                                currentCount++;
                                handler.sendEmptyMessage(UPLOAD_IMG);
                            } else {
                                showToast(bean.getMessage());
                                dialog.dismiss();
                                submit.setClickable(true);
                            }
                        }
                    });
                }
            }
        else reportContent();
    }

    private void reportContent() {
        // The report carries the logged-in user's id from the application, the target id from the
        // intent, the raw text and exactly three attachment ids, with "" for slots that have no
        // picture.
        http.report(PartnerApplication.userInfo.getUserId(), userId + "", editText.getText().toString(),
                new String[]{ids[0] + "", ids[1] + "", ids[2] + ""}, PartnerReportActivity.this, new BaseCallback(PartnerReportActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                        if (bean.getCode().equals("200")) {
                            // Success is passed through the handler, so the toast, the dialog
                            // dismissal and finish happen in handleMessage.
                            handler.sendEmptyMessage(REPORT_SUCC);
                        } else {
                            showToast(bean.getMessage());
                            dialog.dismiss();
                            submit.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Removes the picture in one slot and keeps the rest packed from slot 0 by shifting later
     * paths down one place. For example, with A, B, C in slots 0 to 2, removing slot 0 leaves B, C
     * and an add placeholder in slot 2. With A alone, removing slot 0 turns slot 0 back into the
     * placeholder and hides slot 1. Attachment ids are not touched, since submit rebuilds them.
     */
    private void removePic(int position) {
        switch (position) {
            case 0:
                // Slot 1 is filled, so its picture moves into slot 0, and slot 2, if filled, moves
                // into slot 1.
                if (hasPic[1]) {
                    links[0] = links[1];
                    hasPic[0] = true;
                    imageView0.setImageBitmap(ImageUtil.getSmallBitmap(links[0]));
                    if (hasPic[2]) {
                        links[1] = links[2];
                        hasPic[1] = true;
                        links[2] = "";
                        hasPic[2] = false;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageDrawable(addDrawable);
                    } else {
                        links[1] = "";
                        hasPic[1] = false;
                        links[2] = "";
                        hasPic[2] = false;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageDrawable(addDrawable);
                        imageView2.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Only slot 0 was filled, so it becomes the placeholder again and slot 1,
                    // which showed the add placeholder, is hidden.
                    links[0] = "";
                    hasPic[0] = false;
                    links[1] = "";
                    hasPic[1] = false;
                    imageView1.setVisibility(View.INVISIBLE);
                    imageView0.setImageDrawable(addDrawable);
                }
                break;
            case 1:
                // Slot 2's picture moves into slot 1 and slot 2 becomes the add placeholder.
                // Otherwise slot 1 becomes the placeholder and slot 2 is hidden.
                if (hasPic[2]) {
                    links[1] = links[2];
                    hasPic[1] = true;
                    links[2] = "";
                    hasPic[2] = false;
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageBitmap(ImageUtil.getSmallBitmap(links[1]));
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageDrawable(addDrawable);
                } else {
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
                // The last slot stays visible as the add placeholder, because slot 1 before it is
                // still filled.
                links[2] = "";
                hasPic[2] = false;
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageDrawable(addDrawable);
                break;
        }
    }

    @Override
    protected void setRightEvent() {
        // Closes the screen without sending anything.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button also closes the screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
