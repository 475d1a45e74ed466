/*
 * Lets the user pick up to three skills from a two-level catalogue and save them to the server.
 * Parent categories read through CommonHttp fill the left list, and tapping one reloads the right
 * list with that category's skills. Both adapters and the three summary TextViews work from the
 * shared selectItem list, which starts from the names in userInfo's skill string and changes with
 * each right-list tap. Saving sends the comma-joined ids through PartnerEditHttp and, on code
 * "200", stores both ids and names back into userInfo before closing.
 */
package cn.dravelio.partner.activity.partner.edit;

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

public class PartnerEditSkillActivity extends BaseActivity {

    private Toolbar toolbar;
    private ListView leftListView;
    private ListView rightListView;
    /**
     * Three fixed summary slots, one per selectable skill; slot i shows selectItem.get(i).
     */
    private TextView[] skill;
    private Button button;

    private BaseListViewAdapter leftListViewAdapter;
    private BaseListViewAdapter rightListViewAdapter;

    private List<SkillParentDBBean> leftData;
    private List<SkillDBBean> rightData;

    private CommonHttp http;

    /**
     * Index of the parent category whose skills are currently in rightData; it starts at 0 to
     * match the list loaded in initVariable.
     */
    private int currentLeftPostion = 0;

    /**
     * Skills chosen so far, in selection order; the right-list click handler caps it at three, and
     * the same list is given to both adapters.
     */
    private List<SkillDBBean> selectItem;

    @Override
    protected void initLayout() {
        setContentView(R.layout.partner_edit_skill);

        toolbar = (Toolbar) findViewById(R.id.personal_edit_skill_main_toolbar);
        setSupportActionBar(toolbar);
        addRightLeftEvent(true);
    }

    @Override
    protected void initVariable() {
        skill = new TextView[3];
        http = new CommonHttp(this);
        leftData = http.getDBSkillParentList();
        // The right list starts with the skills of the first parent category.
        rightData = http.getDBSkillList(leftData.get(0).getId());
        currentLeftPostion = 0;
        selectItem = new ArrayList<>();
    }

    @Override
    protected void initView() {

        leftListView = (ListView) findViewById(R.id.personal_edit_skill_main_listview_left);
        rightListView = (ListView) findViewById(R.id.personal_edit_skill_main_listview_right);

        // Needs initVariable to have run first, because leftData, rightData and selectItem must
        // already exist.
        leftListViewAdapter = new EditSkillLeftListViewAdapter(this, leftData, selectItem);
        rightListViewAdapter = new EditSkillRightListViewAdapter(this, rightData, selectItem, rightListView);

        skill[0] = (TextView) findViewById(R.id.personal_edit_skill_main_skill1);
        skill[1] = (TextView) findViewById(R.id.personal_edit_skill_main_skill2);
        skill[2] = (TextView) findViewById(R.id.personal_edit_skill_main_skill3);

        button = (Button) findViewById(R.id.personal_edit_skill_save);
    }

    /**
     * Fills slots from the front and greys out the rest: with two skills selected, the first loop
     * styles skill[0] and skill[1] with their names, and the second loop runs once, for i = 0,
     * resetting skill[2] to "-".
     */
    private void changeSkill() {
        int i = 0;
        for (i = 0; i < selectItem.size(); i++) {
            skill[i].setText(selectItem.get(i).getName());
            skill[i].setBackgroundColor(0xFFF07436);
            skill[i].setTextColor(0xFFFFFFFF);
        }
        for (i = 0; i < 3 - selectItem.size(); i++) {
            skill[2 - i].setBackgroundColor(0xFFDBDBDB);
            skill[2 - i].setTextColor(0xFF666666);
            skill[2 - i].setText("-");
        }
    }

    private void initSelect() {
        // The stored skill value is a comma-separated list of names; "A,,B" splits into "A", ""
        // and "B", and the empty piece is skipped.
        String[] skill = HttpUtil.checkNull(PartnerApplication.userInfo.getSkill()).split(",");
        List<SkillDBBean> list = http.getDBSkillList();
        for (int j = 0; j < skill.length; j++) {
            if (skill[j].length() > 0) {
                // Each name is matched against the whole skill table, not only the first category,
                // and only the first match is added.
                for (int i = 0; i < list.size(); i++) {
                    if (skill[j].equals(list.get(i).getName())) {
                        selectItem.add(list.get(i));
                        break;
                    }
                }
            }
        }
        // Summary slots and both lists are refreshed once, after all stored skills have been
        // restored.
        changeSkill();
        leftListViewAdapter.notifyDataSetChanged();
        rightListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setView() {

        leftListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rightListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        leftListView.setAdapter(leftListViewAdapter);
        rightListView.setAdapter(rightListViewAdapter);

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the category already shown does nothing, so its list is not reloaded.
                if (currentLeftPostion != position) {
                    currentLeftPostion = position;
                    // rightData is cleared and refilled in place, so the list object passed to the
                    // right adapter's constructor now holds the new category's skills.
                    rightData.clear();
                    rightData.addAll(http.getDBSkillList(leftData.get(position).getId()));
                    rightListViewAdapter.notifyDataSetChanged();
                }
            }
        });
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isSelect = false;
                int selectPosition = 0;
                SkillDBBean skillDBBean = (SkillDBBean) rightListViewAdapter.getItem(position);
                // A tapped skill counts as selected when its id equals the id of an entry in
                // selectItem; the matching index is kept so that entry can be removed.
                for (int i = 0; i < selectItem.size(); i++) {
                    if (skillDBBean.getId() == selectItem.get(i).getId()) {
                        isSelect = true;
                        selectPosition = i;
                        break;
                    }
                }
                if (isSelect) {
                    selectItem.remove(selectPosition);
                    rightListViewAdapter.notifyDataSetChanged();
                    changeSkill();
                } else {
                    // A fourth skill is refused with a toast and selectItem stays unchanged.
                    if (selectItem.size() < 3) {
                        selectItem.add(rightData.get(position));
                        // The left adapter is notified after an addition, since it was also given
                        // selectItem.
                        leftListViewAdapter.notifyDataSetChanged();
                        changeSkill();
                    } else {
                        showToast("不能超过三个");
                    }
                    // In this branch the row's ListView checked state is cleared whether or not
                    // the skill was added; which skills are chosen is kept in selectItem.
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

        // The stored selection is restored only after both adapters are set on their lists.
        initSelect();
        // Checks row 0 so the left list matches currentLeftPostion and the skills already loaded
        // into rightData.
        leftListView.setItemChecked(0,true);
    }
    private void save(){
        if (selectItem.size() < 1) {
            showToast("请选择技能");
        } else {
            // ids collects the skill ids and idsStr their names, both comma-joined in selection
            // order.
            String ids = "";
            String idsStr = "";
            for (int i = 0; i < selectItem.size(); i++) {
                ids += selectItem.get(i).getId() + ",";
                idsStr += selectItem.get(i).getName() + ",";
            }
            if (ids.length() > 0) {
                // Drops the trailing comma: ids 3 and 7 build "3,7," and become "3,7"; idsStr is
                // trimmed the same way.
                ids = ids.substring(0, ids.length() - 1);
                idsStr = idsStr.substring(0, idsStr.length() - 1);
            }
            if (ids.length() < 1) {
                showToast("请选择技能");
            } else {
                final String idsTemp = ids;
                final String idsStrTemp = idsStr;
                // A new PartnerEditHttp is made for each save; inside this method it hides the
                // CommonHttp field also named http.
                PartnerEditHttp http = new PartnerEditHttp();
                http.updateSkill(ids, PartnerApplication.userInfo.getUserId(), this,
                        new BaseCallback(this) {
                            @Override
                            public void onSuccess(String result) {
                                BaseHttpBean baseHttpBean = JSON.parseObject(result, BaseHttpBean.class);
                                if (baseHttpBean.getCode().equals("200")) {
                                    // The name list goes to setSkill and the id list to setSkills;
                                    // setSkill's value is what getSkill returns to initSelect.
                                    PartnerApplication.userInfo.setSkill(idsStrTemp);
                                    PartnerApplication.userInfo.setSkills(idsTemp);
                                    updateUserInfo();
                                    showToast("修改成功");
                                    finish();
                                } else {
                                    showToast(baseHttpBean.getMessage());
                                }
                            }
                        });
            }
        }
    }
    @Override
    protected void setRightEvent() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen without saving, and the event is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
