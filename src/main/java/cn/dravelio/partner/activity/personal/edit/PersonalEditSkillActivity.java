/*
 * Lets the user pick up to three skills in a two-pane picker. The left list shows parent
 * categories from CommonHttp's local database, the right list shows the skills of the chosen
 * category, and three TextViews show the current picks. selectItem is the shared selection: both
 * adapters receive it, the click handlers change it, and changeSkill redraws the slots from it.
 * setView attaches the lists, then initSelect seeds the picks from the comma-separated names in
 * PartnerApplication.userInfo. save joins the picks into ids and names, sends the ids through
 * PartnerEditHttp.updateSkill and, on code "200", caches both strings and closes.
 */
package cn.dravelio.partner.activity.personal.edit;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.BaseListViewAdapter;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.partner.edit.adapter.EditSkillLeftListViewAdapter;
import cn.dravelio.partner.activity.partner.edit.adapter.EditSkillRightListViewAdapter;
import cn.dravelio.partner.activity.partner.net.PartnerEditHttp;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.database.SkillDBBean;
import cn.dravelio.partner.database.SkillParentDBBean;
import cn.dravelio.partner.utils.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能编辑
 */
public class PersonalEditSkillActivity extends BaseActivity {

    private TextView[] skill;
    private Button button;

    private ListView leftListView;
    private BaseListViewAdapter leftListViewAdapter;

    private ListView rightListView;
    private BaseListViewAdapter rightListViewAdapter;

    private Toolbar toolbar;

    private List<SkillParentDBBean> leftData;
    private List<SkillDBBean> rightData;

    /**
     * Index of the category whose skills fill rightData; it starts at 0 to match the first
     * category loaded in initVariable.
     */
    private int currentLeftPostion = 0;

    private CommonHttp http;


    /**
     * Current picks in display order, capped at three by the right-list click handler; the same
     * list object goes to both adapters.
     */
    private List<SkillDBBean> selectItem;

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_edit_skill_main);
        toolbar = (Toolbar) findViewById(R.id.personal_edit_skill_main_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);
    }

    @Override
    protected void initVariable() {

        // Three slots, matching the three-skill limit and the three TextViews found in initView.
        skill = new TextView[3];
        http = new CommonHttp(this);

        leftData = http.getDBSkillParentList();
        // Needs at least one parent category, because get(0) throws on an empty list; the right
        // pane opens on that first category.
        rightData = http.getDBSkillList(leftData.get(0).getId());
        currentLeftPostion = 0;
        selectItem = new ArrayList<>();
    }

    @Override
    protected void initView() {

        leftListView = (ListView) findViewById(R.id.personal_edit_skill_main_listview_left);
        rightListView = (ListView) findViewById(R.id.personal_edit_skill_main_listview_right);

        leftListViewAdapter = new EditSkillLeftListViewAdapter(this, leftData, selectItem);

        // Both adapters are built here but attached to their lists only in setView.
        rightListViewAdapter = new EditSkillRightListViewAdapter(this, rightData, selectItem, rightListView);

        skill[0] = (TextView) findViewById(R.id.personal_edit_skill_main_skill1);
        skill[1] = (TextView) findViewById(R.id.personal_edit_skill_main_skill2);
        skill[2] = (TextView) findViewById(R.id.personal_edit_skill_main_skill3);
        button = (Button)findViewById(R.id.personal_edit_skill_save);

    }

    /**
     * The first loop writes the pick names into slots 0..size-1 with highlight colours, and the
     * second resets the remaining slots from the end. With one pick, slot 0 gets its name and
     * i=0,1 reset slots 2 and 1 to placeholder colours and "-". selectItem must hold at most three
     * entries, or skill[i] runs past the array.
     */
    private void changeSkill(){

        for (int i = 0; i < selectItem.size(); i++){
            skill[i].setText(selectItem.get(i).getName());
            skill[i].setBackgroundColor(0xfff07436);
            skill[i].setTextColor(0xffffffff);
        }
        for (int i = 0; i < 3 - selectItem.size(); i++){
            skill[2 - i].setBackgroundColor(0xffdbdbdb);
            skill[2 - i].setTextColor(0xff666666);
            skill[2 - i].setText("-");
        }
    }

    /**
     * Each stored name is matched against the full skill table, not just one category. The first
     * entry with an equal name is taken, names with no match are dropped, and the stored order is
     * kept.
     */
    private void initSelect(){

        String skill[] = HttpUtil.checkNull(PartnerApplication.userInfo.getSkill()).split(",");

        List<SkillDBBean> list = http.getDBSkillList();
        for (int j = 0; j < skill.length; j++){
            // Skips empty pieces: "A,,B".split(",") gives "A", "" and "B", and only A and B are
            // looked up.
            if (skill[j].length() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    if (skill[j].equals(list.get(i).getName())) {
                        selectItem.add(list.get(i));
                        break;
                    }
                }
            }
        }

        changeSkill();

        // Both adapters hold selectItem, which was just filled, so they are told to redraw.
        leftListViewAdapter.notifyDataSetChanged();
        rightListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setView() {

        leftListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Single choice for categories; on the right, the click handler below decides selection,
        // not the ListView's own check state.
        rightListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        leftListView.setAdapter(leftListViewAdapter);
        rightListView.setAdapter(rightListViewAdapter);

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the current category again does nothing; any other category reloads the
                // right pane.
                if (currentLeftPostion != position){

                    currentLeftPostion = position;

                    // The list is refilled in place instead of reassigning rightData, so the
                    // object passed to the right adapter's constructor stays the one being
                    // changed.
                    rightData.clear();
                    rightData.addAll(http.getDBSkillList(leftData.get(position).getId()));
                    rightListViewAdapter.notifyDataSetChanged();
                }
            }
        });

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Membership is tested by id, so a picked skill is found even when it came from
                // initSelect's full-table lookup.
                SkillDBBean bean = (SkillDBBean) rightListViewAdapter.getItem(position);

                boolean isSelect = false;
                int selectPosition = 0;

                for(int i = 0; i < selectItem.size(); i++){
                    if (bean.getId() == selectItem.get(i).getId()){
                        isSelect = true;
                        selectPosition = i;
                        break;
                    }
                }

                // A second click on a picked skill removes it from the picks.
                if (isSelect){

                    selectItem.remove(selectPosition);

                    rightListViewAdapter.notifyDataSetChanged();
                    changeSkill();
                }else {

                    // A fourth pick is refused with a toast, and the selection stays as it was.
                    if (selectItem.size() < 3) {
                        selectItem.add(rightData.get(position));
                        leftListViewAdapter.notifyDataSetChanged();
                        changeSkill();
                    }else {
                        showToast("不能超过三个");
                    }
                    // In multiple-choice mode the click has already toggled the row's check state;
                    // this clears it in both the add and the over-limit case.
                    rightListView.setItemChecked(position, false);
                }

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Runs last, after both adapters are attached, so its notify calls refresh the lists on
        // screen.
        initSelect();
    }

    private void save() {

        // Saving with no picks only shows a toast and sends nothing.
        if (selectItem.size() < 1) {
            showToast("请选择技能");

        } else {

            String idsTemp;
            String idsStrTemp;

            String ids = "";
            String idsStr = "";

            // Builds both strings with a trailing comma and then strips it: ids 4 and 9 with names
            // A and B give "4,9," then "4,9", and "A,B".
            for (int i = 0; i < selectItem.size(); i++){
                ids += selectItem.get(i).getId() + ",";

                idsStr += selectItem.get(i).getName() + ",";
            }
            if (ids.length() > 0){
                ids = ids.substring(0, ids.length() - 1);
                idsStr = idsStr.substring(0, idsStr.length() - 1);
            }

            if (ids.length() < 1) {
                showToast("请选择技能");
            } else {

                // ids and idsStr are reassigned above, so the anonymous callback cannot capture
                // them; these copies are assigned once and can be.
                idsTemp = ids;
                idsStrTemp = idsStr;

                new PartnerEditHttp().updateSkill(ids, PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
                    @Override
                    public void onSuccess(String result) {
                        BaseHttpBean bean = JSON.parseObject(result, BaseHttpBean.class);
                        if (bean.getCode().equals("200")) {
                            // The names go into skill, the form initSelect parses on the next
                            // visit, and the ids go into skills.
                            PartnerApplication.userInfo.setSkill(idsStrTemp);
                            PartnerApplication.userInfo.setSkills(idsTemp);
                            updateUserInfo();
                            showToast("修改成功");
                            finish();
                        } else {
                            showToast(bean.getMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void setRightEvent() {
        // Leaves without saving; the picks exist only in selectItem and are lost.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow discards the picks and closes, and the event still reaches super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);

    }
}
