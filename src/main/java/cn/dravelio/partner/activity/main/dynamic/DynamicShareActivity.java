/*
 * Lets the user write a short comment of up to 140 characters and share an existing item, given by
 * the "type", "id", "title" and "url" intent extras, as a new dynamic. initVariable reads and
 * checks those extras, initView finds the widgets and sets the length limit, and setView wires a
 * live character counter, the publish button and the item preview. publish sends the text through
 * DynamicHttp while a non-cancelable progress dialog is shown. Leaving with unsent text asks for
 * confirmation first.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.content.Intent;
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
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 分享动态
 */

public class DynamicShareActivity extends BaseActivity{
    private Toolbar toolbar;
    private Button publish;
    private EditText editText;
    private TextView textView;
    private ImageView img;
    private TextView title;

    private ImageOptions options;
    private DynamicHttp http;
    private ProgressDialog dialog;

    /**
     * Item type from the "type" extra, -1 when absent; sent to the server as a string, so 3
     * becomes "3".
     */
    private int type;
    private String id;
    private String titleStr;
    private String imgUrl;
    /**
     * Passed to ViewUtil.maxTextCount and used as the denominator of the counter text.
     */
    private final int maxLength = 140;

    @Override
    protected void initLayout() {
        setContentView(R.layout.dynamic_share);
    }

    @Override
    protected void initVariable() {
        http = new DynamicHttp();
        dialog = new ProgressDialog();
        // Not cancelable, so the user cannot dismiss it while the share request is running.
        dialog.setCancelable(false);
        dialog.setTextView("正在发布");
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        // checkNull makes the length checks below work when an extra is missing.
        id = HttpUtil.checkNull(intent.getStringExtra("id"));
        titleStr = HttpUtil.checkNull(intent.getStringExtra("title"));
        imgUrl = HttpUtil.checkNull(intent.getStringExtra("url"));
        // All four extras are required; any one missing or empty closes the screen.
        if (type < 0 || id.length() < 1 || titleStr.length() < 1 || imgUrl.length() < 1){
            /**参数错误返回**/
            finish();
        }
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.dynamic_share_toolbar);
        setSupportActionBar(toolbar);
        publish = (Button) findViewById(R.id.dynamic_share_save);
        editText = (EditText) findViewById(R.id.dynamic_share_editText);
        textView = (TextView) findViewById(R.id.dynamic_share_hint);
        img = (ImageView) findViewById(R.id.dynamic_share_img);
        title = (TextView) findViewById(R.id.dynamic_share_title);
        ViewUtil.maxTextCount(editText, maxLength);
    }

    @Override
    protected void setView() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the full text after every edit, e.g. 12 characters shows
                // "12/140".
                textView.setText(editText.getText().length() + "/" + maxLength);
            }
        });
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of spaces counts as empty, so it shows the prompt instead of
                // sending.
                if (HttpUtil.checkNull(editText.getText().toString()).trim().length() > 0){
                    publish();
                }else {
                    showToast("请输入内容!");
                }
            }
        });

        // 45dp square thumbnail, with the same placeholder drawable while loading and on failure.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                .setLoadingDrawableId(R.drawable.default_img)
                .setFailureDrawableId(R.drawable.default_img)
                .setUseMemCache(true)
                .build();
        x.image().bind(img, "http://www.app-host.example/partner-web" + imgUrl, options);
        title.setText(titleStr);
    }


    private void publish(){
        dialog.show(this);
        http.share(PartnerApplication.userInfo.getUserId(), PartnerApplication.userInfo.getSchoolId(),
                editText.getText().toString(), id, "" + type, this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                        // Only code "200" counts as success; the activity then closes.
                        if (httpBean.getCode().equals("200")){
                            showToast("分享成功");
                            DynamicShareActivity.this.finish();
                        }else {
                            // On any other code the dialog is closed so the user can edit and
                            // retry, and the server message is shown.
                            dialog.dismiss();
                            showToast(HttpUtil.checkNull(httpBean.getMessage()));
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here; super still runs for every item, including
        // home.
        if (item.getItemId() == android.R.id.home){
            // Non-blank text triggers a confirmation dialog, and only its confirm button closes
            // the screen; blank text closes at once.
            if (HttpUtil.checkNull(editText.getText().toString()).trim().length() > 0){
                /**放弃编辑的弹框**/
                TitleActionDialog dialog = new TitleActionDialog();
                dialog.setInit(new TitleActionDialog.Init() {
                    @Override
                    public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                        title.setText("是否放弃编辑?");
                        content.setVisibility(View.GONE);
                        enter.setText("确认");
                        cancel.setText("取消");
                        enter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DynamicShareActivity.this.finish();
                            }
                        });
                    }
                });
                dialog.show(this);
            }else {
                finish();
            }
    }
        return super.onOptionsItemSelected(item);
    }
}
