/*
 * Shows the logged-in user's friends in a ListView sorted by name initial. A side letter bar jumps
 * to the first friend with a given letter, and a text is shown when the list is empty. The list
 * object is created once and shared with FriendListViewAdapter, so loading clears and refills it
 * in place and then notifies the adapter. initData runs from setView and again from the adapter
 * after a friend is removed. The toChat extra decides whether tapping a friend opens a chat or
 * returns that friend to the caller.
 */
package cn.dravelio.partner.activity.contact;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.contact.FriendBean;
import cn.dravelio.partner.bean.contact.FriendListBean;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.selfui.SideBar.SideBar;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录好友列表Activity
 */
public class FriendListActivity extends BaseActivity {
    /**数据源*/
    private List<FriendBean> data;
    /**好友列表网络请求*/
    private FriendListHttp http;
    /**好友列表控件*/
    private ListView listView;
    /**悬浮框控件*/
    private SideBar sideBar;
    /**好友列表Adapter*/
    private FriendListViewAdapter adapter;
    /**toolbar*/
    private Toolbar toolbar;
    /**1是直接跳转到聊天页面，否则返回所选好友*/
    private int toChat = 1;

    /**
     * 设置布局文件
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.friend_list_main);
    }

    /**
     * 初始化参数
     */
    @Override
    protected void initVariable() {
        data = new ArrayList<>();
        http = new FriendListHttp();
        // A missing extra defaults to 1, the chat mode; any other value puts the adapter in
        // pick-and-return mode.
        toChat = getIntent().getIntExtra("toChat",1);
    }

    /**
     * 绑定控件
     */
    @Override
    protected void initView() {
        toolbar = (Toolbar)findViewById(R.id.friend_list_main_toolbar);
        setSupportActionBar(toolbar);
        listView = (ListView)findViewById(R.id.friend_list_main_listview);
        sideBar = (SideBar)findViewById(R.id.friend_list_main_slidebar);

        // The adapter receives the same list reference that initData and addFriend later change,
        // so data and toChat must already be set when this runs.
        adapter = new FriendListViewAdapter(FriendListActivity.this,data,toChat);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the partner detail screen with no extras, whichever row was tapped.
                startActivity(new Intent(FriendListActivity.this, PartnerDetailActivity.class));
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used. A result of -1 means no
                // friend has that initial, so the list is not moved.
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    listView.setSelection(position);
                }
            }
        });
        // The empty text is added to the list's parent so that ListView.setEmptyView can switch
        // visibility between it and the list.
        TextView emptyView = new TextView(this);
        LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setText("暂无好友，快去结识其他创客吧~");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(0xFF666666);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
    }

    /**
     * 调用View的接口向View传递参数
     */
    @Override
    protected void setView() {
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        http.getFriendList(PartnerApplication.userInfo.getUserId(), FriendListActivity.this, new BaseCallback(FriendListActivity.this){
            @Override
            public void onSuccess(String result) {
                FriendListBean listBean = JSON.parseObject(result,FriendListBean.class);
                // Only code "200" replaces the list. Any other code keeps the current friends and
                // shows the server message.
                if(listBean.getCode().equals("200")){
                    data.clear();
                    if(listBean.getFriends().size()>0) {
                        data.addAll(listBean.getFriends());
                        addFriend();
                    } else {
                        // With no friends, the cleared list is still announced, so the adapter
                        // drops the old rows and the empty text appears.
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    showToast(listBean.getMessage());
                }
            }
        });
    }

    private void addFriend(){
        // Removes friends whose name is blank and stores the initial of each remaining friend. The
        // i-- re-checks the index the next element shifted into: with names ["", "Li"], removing
        // index 0 moves "Li" to index 0, which is checked next.
        for(int i=0;i<data.size();i++){
            String name = data.get(i).getName();
            if((HttpUtil.checkNull(name)).length()<1){
                data.remove(i);
                i--;
            }else{
                data.get(i).setFirstLetter(CommonUtil.getFirstSpell(name));
            }
        }
        // Sorts by the stored initial char in ascending order so friends with the same letter sit
        // together, which the adapter's letter headers and getPositionForSection rely on.
        // Collections.sort is stable, so friends with the same initial keep their order.
        Collections.sort(data, new Comparator<FriendBean>() {
            @Override
            public int compare(FriendBean friendBean, FriendBean friendBean2) {
                return friendBean.getFirstLetter()>friendBean2.getFirstLetter() ? 1 : (friendBean.getFirstLetter()==friendBean2.getFirstLetter() ? 0 : -1) ;
            }
        });
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, but the item is still passed on to super.
        if(item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
