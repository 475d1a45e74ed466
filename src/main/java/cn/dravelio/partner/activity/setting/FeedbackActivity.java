/*
 * Feedback form where the user picks a feedback type from a bottom-sheet list, writes content with
 * a live character counter, and may add contact details. The list data is filled by initVariable
 * and used by both the sheet's adapter and its click handler in initView. setView wires the send
 * button, the type row and the counter. send() checks that a type and content are present, posts
 * them through FeedbackHttp, and closes the page only when the server returns code "200".
 */
package cn.dravelio.partner.activity.setting;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.edit.adapter.EditListViewAdapter;
import cn.dravelio.partner.activity.setting.net.FeedbackHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.utils.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity {

    private Toolbar toolbar;

    /**
     * Holds bottomView, which is inflated once in initView and shown again each time the type row
     * is tapped.
     */
    private BottomSheetLayout bottomSheet;

    private Button send;
    private EditText contactWay;
    private EditText content;
    private TextView typeTextview;
    private TextView contentNumber;
    private RelativeLayout typeLayout;
    /**
     * Used only to build the counter text, shown as "length/140".
     */
    private final int maxLength =140;
    private List<String> listData;
    private ListView bottomListView;
    private View bottomView;
    /**
     * The chosen feedback type. send() rejects an empty value, which is the state when nothing has
     * been picked.
     */
    private String type = "";
    @Override
    protected void initLayout() {
        setContentView(R.layout.feedback);
    }

    @Override
    protected void initVariable() {
        listData=new ArrayList<>();
        listData.add("问题反馈");
        listData.add("功能建议");
        listData.add("投诉建议");
        listData.add("其他");
    }

    @Override
    protected void initView() {
        addRightLeftEvent(true);
        toolbar=(Toolbar)findViewById(R.id.feedback_toolbar);
        setSupportActionBar(toolbar);
        bottomSheet=(BottomSheetLayout) findViewById(R.id.feedback_bottomsheet);

        send =(Button)findViewById(R.id.feedback_send);
        contactWay =(EditText) findViewById(R.id.feedback_contact_way);
        content =(EditText) findViewById(R.id.feedback_content);
        typeTextview=(TextView)findViewById(R.id.feedback_type_textview);
        contentNumber=(TextView)findViewById(R.id.feedback_content_number);
        typeLayout=(RelativeLayout)findViewById(R.id.feedback_type_layout);

        bottomView= getLayoutInflater().inflate(R.layout.listview, null);
        bottomListView=(ListView) bottomView.findViewById(R.id.listview_listview);
        // Single-choice mode lets the list mark one type as checked.
        bottomListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
                // The choice is stored right away, but the label update and sheet dismissal run
                // 300 ms later, so a send during that gap already uses the new type.
                type = listData.get(pos).toString();
                bottomSheet.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        typeTextview.setText(type);
                        bottomSheet.dismissSheet();
                    }
                },300);
            }
        });
        bottomListView.setAdapter(new EditListViewAdapter(this, listData));
        // Seeds type from the label's starting text, so send()'s empty check sees that text until
        // the user picks an entry.
        type =typeTextview.getText().toString();
    }

    @Override
    protected void setView() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same bottomView is shown every time, so the list keeps its current selection
                // between openings.
                bottomSheet.showWithSheetView(bottomView);
            }
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit. For example, 12 characters show "12/140".
                contentNumber.setText(content.getText().length()+"/"+maxLength);
            }
        });
    }

    private void send(){
        // Type is checked before content, so only one message appears, the one for the first
        // missing field.
        if (type.length()<1){
            showToast("请选择反馈类型!");
            return;
        }
        // Content goes through HttpUtil.checkNull before the emptiness check, and it is the
        // checked value that gets sent.
        String contentStr=HttpUtil.checkNull(content.getText().toString().toString());
        if (contentStr.length()<1){
            showToast("请填写反馈内容!");
            return;
        }
        FeedbackHttp feedbackHttp=new FeedbackHttp();
        // The user id comes from the shared PartnerApplication.userInfo, and the contact field is
        // sent exactly as typed.
        feedbackHttp.feedback(PartnerApplication.userInfo.getUserId(), type, contentStr, contactWay.getText().toString(), this, new BaseCallback(this){

            @Override
            public void onSuccess(String result) {
                BaseHttpBean httpBean= JSON.parseObject(result,BaseHttpBean.class);
                // The code is compared as a string. Any other value shows the server's message and
                // leaves the form open so the user can try again.
                if (httpBean.getCode().equals("200")){
                    showToast("感谢您的反馈！");
                    FeedbackActivity.this.finish();
                }else {
                    showToast(httpBean.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the page, and the event is still passed to super.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setRightEvent() {
        // Closes the page in the same way as the home arrow.
        finish();
    }
}
