/*
 * Lists the members of a group in a four-column grid, where the group id arrives in the "groupId"
 * intent extra. initVariable creates the member list and hands that same list to the adapter.
 * initView attaches the adapter to the RecyclerView, and setView fetches the members, refills the
 * shared list in place and notifies the adapter.
 */
package cn.dravelio.partner.activity.main.conversation;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.bean.contact.ActivityMemberBean;
import cn.dravelio.partner.bean.contact.ActivityMemberResultBean;
import cn.dravelio.partner.utils.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView listview;

    /**
     * Stays empty if the extra is missing, and in that case initVariable closes the screen.
     */
    private String groupId = "";

    /**
     * The adapter holds this same list object, so it must be changed in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<ActivityMemberBean> data;
    private GroupMemberAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.group_member);
    }

    @Override
    protected void initVariable() {
        data = new ArrayList<>();
        adapter = new GroupMemberAdapter(this, data);
        groupId = HttpUtil.checkNull(getIntent().getStringExtra("groupId"));
        if (groupId.length() < 1) {
            finish();
        }
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.group_member_toolbar);
        listview = (RecyclerView) findViewById(R.id.group_member_recyclerview);

        setSupportActionBar(toolbar);

        // Four members per row.
        listview.setLayoutManager(new GridLayoutManager(this, 4));
        listview.setHasFixedSize(true);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setAdapter(adapter);
    }

    @Override
    protected void setView() {
        ConversationHttp http = new ConversationHttp();
        http.getGroupUsers(groupId, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                ActivityMemberResultBean httpBean = JSON.parseObject(result, ActivityMemberResultBean.class);
                if (httpBean.getCode().equals("200")) {
                    // Clearing before addAll makes a repeated load replace the entries instead of
                    // appending duplicates.
                    data.clear();
                    data.addAll(httpBean.getUser());
                    adapter.notifyDataSetChanged();
                } else
                    showToast(httpBean.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
