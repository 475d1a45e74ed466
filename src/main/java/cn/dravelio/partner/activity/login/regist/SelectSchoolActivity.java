/*
 * Lets the user pick a school and returns its name and id to the launching activity with
 * RESULT_OK. On start, a background thread loads the provinces and all schools and fills the
 * shared lists. It then hands control to the main-thread handler, which binds the province and
 * city dropdowns and refreshes the letter-indexed list and the search adapter. Choosing a province
 * or city reloads the school list from the matching query. A tap on a list row or on a search
 * suggestion ends the screen with the result.
 */
package cn.dravelio.partner.activity.login.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.widget.ListView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.login.adapter.SelectSchoolAutoTextAdapter;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.database.CityDBBean;
import cn.dravelio.partner.database.ProvincesDBBean;
import cn.dravelio.partner.database.SchoolDBBean;
import cn.dravelio.partner.view.dialog.ProgressDialog;
import cn.dravelio.selfui.SideBar.SideBar;
import cn.dravelio.selfui.SideBar.SortAdapter;
import cn.dravelio.selfui.SideBar.SortModel;
import cn.dravelio.selfui.dropdownmenu.DropdownButton;
import cn.dravelio.selfui.dropdownmenu.DropdownItemObject;
import cn.dravelio.selfui.dropdownmenu.DropdownListView;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolActivity extends BaseActivity {

    private AppCompatAutoCompleteTextView autoCompleteTextView;

    private SelectSchoolAutoTextAdapter autoTextAdapter;

    private View locationMask;

    private DropdownButton selectProvinceButton;
    private DropdownButton selectCityButton;
    private DropdownListView selectProvinceDropdown;
    private DropdownListView selectCityDropdown;

    /**
     * Province dropdown entries. Index 0 is a placeholder whose id is -1, meaning no province is
     * chosen. The controller is given this same list instance, so it is only cleared and refilled,
     * never replaced.
     */
    private ArrayList<DropdownItemObject> dataProvince;

    /**
     * City dropdown entries, kept the same way as dataProvince: the placeholder with id -1 comes
     * first, and the list instance is shared with the controller.
     */
    private ArrayList<DropdownItemObject> datasetCity;
    /**
     * schoolList holds the schools currently listed, and sideBarList holds their name and
     * first-letter rows. Both are built in the same order, because a click position is used to
     * index both.
     */
    private List<SchoolDBBean>schoolList;
    private List<SortModel>sideBarList;

    private ListView slidebarListview;
    private SideBar slidebarSlidebar;
    private SortAdapter sideAdapter;

    private SelectSchoolDropdownButtonsController dropdownButtonsController;

    private CommonHttp http;
    private Toolbar toolbar;







    @Override
    protected void initLayout() {
        setContentView(R.layout.login_regist_select_school);
    }

    @Override
    protected void initVariable() {
        dataProvince = new ArrayList<>();
        datasetCity = new ArrayList<>();
        schoolList = new ArrayList<>();
        sideBarList = new ArrayList<>();
        http = new CommonHttp(this);
        allSchool = new ArrayList<>();
        // allSchool backs the search box and is filled only by the initial load. Because of that,
        // narrowing the list by province or city never narrows the search suggestions.
        autoTextAdapter = new SelectSchoolAutoTextAdapter(this,allSchool);
    }



    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.login_select_school_toolbar);
        setSupportActionBar(toolbar);
        autoCompleteTextView = (AppCompatAutoCompleteTextView) findViewById(R.id.login_select_school_search_autoText);

        locationMask = findViewById(R.id.login_select_school_location_mask);
        selectProvinceButton = (DropdownButton) this.findViewById(R.id.login_select_school_select_province_button);
        selectCityButton = (DropdownButton) this.findViewById(R.id.login_select_school_select_city_button);
        selectProvinceDropdown = (DropdownListView) this.findViewById(R.id.login_select_school_select_province_dropdown);
        selectCityDropdown = (DropdownListView) this.findViewById(R.id.login_select_school_select_city_dropdown);
        slidebarListview = (ListView) findViewById(R.id.login_select_school_slidebar_listview);
        slidebarSlidebar = (SideBar) findViewById(R.id.login_select_school_slidebar_slidebar);


    }


    @Override
    protected void setView() {
        addRightLeftEvent(true);

        // Cities are only loaded for a chosen province, so the city button starts disabled.
        selectCityButton.setEnabled(false);
        autoCompleteTextView.setAdapter(autoTextAdapter);
        //设置item点击的事件
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter maps the suggestion position to its school. That school's name and
                // id go back through the launching intent.
                SchoolDBBean bean = autoTextAdapter.getSelect(position);
                Intent intent = getIntent();
                intent.putExtra("schoolName",bean.getName());
                intent.putExtra("schoolId",bean.getId());
                setResult(Activity.RESULT_OK,intent);
                finish();

            }
        });

        // The controller needs the views from initView and the lists from initVariable, so it can
        // only be built here. Its two hooks turn a dropdown choice into a new school query.
        dropdownButtonsController = new SelectSchoolDropdownButtonsController(SelectSchoolActivity.this,
                locationMask, selectProvinceButton, selectCityButton, selectProvinceDropdown,
                selectCityDropdown, dataProvince, datasetCity) {
            @Override
            protected void changeCity(DropdownListView view) {
                // Id -1 is the city placeholder. In that case the list shows every school of the
                // currently selected province instead.
                if(view.current.id==-1){
                    changeSchoolData(http.getDBProvinceSchoolList(selectProvinceDropdown.current.id));
                }else {
                    changeSchoolData(http.getDBCitySchoolList(view.current.id));
                }
            }

            @Override
            protected void changeProvince(DropdownListView view) {
                // The province placeholder means no filter: the city button is disabled again and
                // all schools are listed.
                if(view.current.id==-1) {
                    selectCityButton.setEnabled(false);
                    changeSchoolData(http.getDBSchoolList());
                }else {
                    selectCityButton.setEnabled(true);
                    // changeCityData also rebinds the city dropdown, so it shows only this
                    // province's cities.
                    changeCityData(http.getDBCityList(view.current.id));
                    changeSchoolData(http.getDBProvinceSchoolList(view.current.id));
                }
            }
        };
        locationMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed mask closes whichever dropdown is open.
                dropdownButtonsController.hide();
            }
        });
        slidebarSlidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter returns -1 when no row starts with the touched letter. In that case
                // the list is not scrolled.
                int position = sideAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    slidebarListview.setSelection(position);
                }
            }
        });
        slidebarListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getIntent();
                intent.putExtra("schoolName",((SortModel) sideAdapter.getItem(position)).getName());
                // The same position indexes both sideAdapter and schoolList, which relies on
                // changeSchoolData keeping them aligned.
                intent.putExtra("schoolId",schoolList.get(position).getId());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        // The letter listener above only reads sideAdapter when it is touched, and by then the
        // adapter has been set here.
        sideAdapter = new SortAdapter(this,sideBarList);
        slidebarListview.setAdapter(sideAdapter);
        // initData runs last, once the adapters and the controller it refreshes exist.
        initData();
    }


    private ProgressDialog progressDialog;
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there.
     * Message 1 means the initial load has finished.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                dropdownButtonsController.setProvince();
                dropdownButtonsController.setCity();
                sideAdapter.notifyDataSetChanged();
                autoTextAdapter.notifyDataSetChanged();
                // The loading dialog is dismissed only after both dropdowns are bound and both
                // adapters are notified.
                progressDialog.dismiss();
                handler.removeMessages(1);
            }
        }
    };

    public void initData(){
        progressDialog = new ProgressDialog();
        progressDialog.setCancelable(false);
        progressDialog.show(this);
        // Database queries run off the main thread. This thread only fills plain lists; it does no
        // view work itself, and the binding waits for message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ProvincesDBBean> tempProvinceList = http.getDBProvincesList();
                changeProvinceData(tempProvinceList);
                List<CityDBBean> tempCityList = new ArrayList<>();
                // An empty list leaves the city dropdown holding only its placeholder until a
                // province is picked.
                changeCityData1(tempCityList);
                final List<SchoolDBBean> tmepSchoolList = http.getDBSchoolList();
                // The main looper handles the post before the message sent after it. So
                // changeSchoolData1 has filled the lists before message 1 notifies the adapters.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeSchoolData1(tmepSchoolList);
                    }
                });
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private List<SchoolDBBean> allSchool;

    /**
     * Variant used only by the initial load. It does no UI notification; it is posted to the main
     * thread ahead of message 1, and the Handler refreshes the adapters afterwards.
     */
    private void changeSchoolData1(List<SchoolDBBean> tempList){
        schoolList.clear();
        schoolList.addAll(tempList);
        sideBarList.clear();
        for (int i = 0;i<tempList.size();i++){
            sideBarList.add(new SortModel(tempList.get(i).getName(),""+tempList.get(i).getFirstletter()));
        }
        // Unlike changeSchoolData, this also appends to allSchool, which is how the search box
        // gets its data.
        allSchool.addAll(tempList);
    }



    /**
     * Called from the dropdown hooks. runOnUiThread makes the adapter refresh happen on the main
     * thread whichever thread calls this.
     */
    private void changeSchoolData(List<SchoolDBBean> tempList){
        schoolList.clear();
        schoolList.addAll(tempList);
        sideBarList.clear();
        for (int i = 0;i<tempList.size();i++){
            sideBarList.add(new SortModel(tempList.get(i).getName(),""+tempList.get(i).getFirstletter()));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sideAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * The same as changeCityData but without rebinding, since the initial load binds the city
     * dropdown in message 1.
     */
    private void changeCityData1(List<CityDBBean> tempCityList){
        datasetCity.clear();
        datasetCity.add(new DropdownItemObject("城市",-1,"城市"));
        for(int i = 0;i<tempCityList.size();i++){
            CityDBBean temp = tempCityList.get(i);
            datasetCity.add(new DropdownItemObject(temp.getName(),temp.getId(),temp.getName()));
        }

    }

    private void changeCityData(List<CityDBBean> tempCityList){
        datasetCity.clear();
        datasetCity.add(new DropdownItemObject("城市",-1,"城市"));
        for(int i = 0;i<tempCityList.size();i++){
            CityDBBean temp = tempCityList.get(i);
            datasetCity.add(new DropdownItemObject(temp.getName(),temp.getId(),temp.getName()));
        }
        // After the initial load the dropdown is already bound, so it must be rebound to show the
        // new cities.
        dropdownButtonsController.setCity();
    }
    private void changeProvinceData(List<ProvincesDBBean> tempProvinceList){

        // Filled on the loader thread. The province dropdown is bound to it only when message 1
        // arrives.
        dataProvince.clear();
        dataProvince.add(new DropdownItemObject("省份",-1,"省份"));
        for(int i = 0;i<tempProvinceList.size();i++){
            ProvincesDBBean temp = tempProvinceList.get(i);
            dataProvince.add(new DropdownItemObject(temp.getName(),temp.getId(),temp.getName()));
        }
    }

    @Override
    protected void setRightEvent() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Leaving this way never calls setResult, so the caller receives RESULT_CANCELED and no
        // school.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
