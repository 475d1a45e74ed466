/*
 * Keeps local database copies of reference lists (provinces, cities, schools, skill tags with
 * their parent groups, conditions, fields and periods) and reads them back through xUtils
 * DbManager queries. Each fetch method checks connectivity and sends a request through HttpUtil.
 * It parses the JSON reply with fastjson and, when the reply code is "200", saves every item
 * inside one transaction on a new thread. It then re-reads the whole table and hands it to a
 * listener. update() starts a fetch only for tables that currently read back empty, and every
 * getDB reader returns an empty list or a new bean instead of null. checkUserState stands apart:
 * it stores nothing and passes its reply straight to the caller's callback.
 */
package cn.dravelio.partner.activity.welcome.net;

import android.content.Context;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.common.CityBean;
import cn.dravelio.partner.bean.common.CityListBean;
import cn.dravelio.partner.bean.common.ConditionBean;
import cn.dravelio.partner.bean.common.ConditionListBean;
import cn.dravelio.partner.bean.common.FieldBean;
import cn.dravelio.partner.bean.common.FieldListBean;
import cn.dravelio.partner.bean.common.PeriodBean;
import cn.dravelio.partner.bean.common.PeriodListBean;
import cn.dravelio.partner.bean.common.ProvinceBean;
import cn.dravelio.partner.bean.common.ProvinceListBean;
import cn.dravelio.partner.bean.common.SchoolBean;
import cn.dravelio.partner.bean.common.SchoolListBean;
import cn.dravelio.partner.bean.common.SkillBean;
import cn.dravelio.partner.bean.common.SkillListBean;
import cn.dravelio.partner.bean.common.SkillResultBean;
import cn.dravelio.partner.database.CityDBBean;
import cn.dravelio.partner.database.ConditionDBBean;
import cn.dravelio.partner.database.FieldDBBean;
import cn.dravelio.partner.database.PeriodDBBean;
import cn.dravelio.partner.database.ProvincesDBBean;
import cn.dravelio.partner.database.SchoolDBBean;
import cn.dravelio.partner.database.SkillDBBean;
import cn.dravelio.partner.database.SkillParentDBBean;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommonHttp {
    /**
     * Used only by update(); every other method takes its own Context argument or none. Each
     * method opens the database itself through the application's shared DAO config.
     */
    private Context context;

    public CommonHttp(Context context){
        this.context=context;
    }

    /**
     * Starts up to seven independent asynchronous fetches, one for each table whose local read is
     * empty, and returns before any data is stored. The requests finish in no fixed order. The
     * listeners below have empty bodies, so neither success nor failure reaches the caller.
     * Offline, each started fetch shows its own toast.
     */
    public void update(){
        // A size below one covers both an empty table and a failed query, because the reader turns
        // both into an empty list.
        if (getDBProvincesList().size()<1){
            // The empty listener bodies mean update() relies only on the side effect of the table
            // being filled.
            getProvinces(context, new GetProvincesListener() {
                @Override
                public void succ(List<ProvincesDBBean> list) {

                }

                @Override
                public void error() {

                }
            });
        }

        if (getDBCityList().size()<1){
            getCity(context, new GetCityListener() {
                @Override
                public void succ(List<CityDBBean> list) {

                }

                @Override
                public void error() {

                }
            });
        }

        if (getDBSchoolList().size()<1){
            getSchool(context, new GetSchoolListener() {
                @Override
                public void succ(List<SchoolDBBean> list) {

                }

                @Override
                public void error() {

                }
            });
        }
        // Only the child skill table is checked. If child rows exist, the parent table is not
        // refilled here, even when it is empty.
        if (getDBSkillList().size()<1){
            getSkill(context, new GetSkillListener() {
                @Override
                public void succ(List<SkillDBBean> list) {

                }

                @Override
                public void error() {

                }
            });
        }
        if (getDBConditionList().size()<1){
            getCondition(context, new GetConditionListener() {
                @Override
                public void succ(List<ConditionDBBean> list) {

                }

                @Override
                public void error() {

                }
            });
        }
        if (getDBFieldList().size()<1){
            getField(context, new GetFieldListener() {
                @Override
                public void succ(List<FieldDBBean> list) {

                }

                @Override
                public void error() {

                }
            });
        }

        if (getDBPeriodList().size()<1){
            getPeriod(context, new GetPeriodListener() {
                @Override
                public void succ(List<PeriodDBBean> list) {

                }

                @Override
                public void error() {

                }
            });
        }
    }

    /**
     * Reads every province row with no orderBy, so rows come back in whatever order the database
     * yields. Any exception is printed and swallowed, so a caller cannot tell a read error from an
     * empty table.
     */
    public List<ProvincesDBBean> getDBProvincesList(){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<ProvincesDBBean> list;
        try {
            list=dbManager.selector(ProvincesDBBean.class).findAll();
            // A null result and a zero-size result both fall through to the new empty list below,
            // so callers never receive null.
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * Delivers its outcome only through the listener. Offline, error() runs at once on the calling
     * thread after a toast. Online, the outcome comes later from the callback. Toast.makeText
     * needs a thread with a Looper, which matters for the offline branch.
     */
    public void getProvinces(Context context, final GetProvincesListener getProvincesListener){
        if (!HttpUtil.isNetworkAvailable(context)){
            Toast.makeText(context,"请检查网络连接！",Toast.LENGTH_SHORT).show();
            getProvincesListener.error();
            return;
        }else{
            // Only onSuccess is overridden here. Within this method, the listener hears back only
            // from this override and from the offline branch above.
            BaseCallback callback=new BaseCallback(context) {
                @Override
                public void onSuccess(String result) {
                    final ProvinceListBean provinceListBean= JSON.parseObject(result, ProvinceListBean.class);
                    // The code is compared as the string "200". Any other value calls error()
                    // without touching the database.
                    if (provinceListBean.getCode().equals("200")){
                        // The saves run on a new plain thread instead of the thread that delivered
                        // onSuccess. As a result, succ and error are called on that worker thread,
                        // and listeners that update views have to move the work to the main thread
                        // themselves.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<ProvinceBean> provinceBeanList=provinceListBean.getProvinceList();
                                DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
                                try {
                                    // All saves share one transaction. If any save throws,
                                    // setTransactionSuccessful is skipped and endTransaction rolls
                                    // back every row written in this batch, leaving the table as
                                    // it was.
                                    dbManager.getDatabase().beginTransaction();
                                    for (int i = 0; i < provinceBeanList.size(); i++) {
                                        ProvinceBean temp=provinceBeanList.get(i);
                                        ProvincesDBBean dbBean=new ProvincesDBBean();
                                        // The server id is stored unchanged, so the province
                                        // numbers saved on city and school rows can be matched
                                        // against it.
                                        dbBean.setId(temp.getId());
                                        dbBean.setName(temp.getName());
                                        dbManager.save(dbBean);
                                    }
                                    dbManager.getDatabase().setTransactionSuccessful();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    // error() is called before endTransaction, so the listener
                                    // runs while the rolled-back transaction is still open. The
                                    // return then skips the re-read.
                                    getProvincesListener.error();
                                    dbManager.getDatabase().endTransaction();
                                    return;
                                }
                                // This commits, because setTransactionSuccessful has already run
                                // on this path.
                                dbManager.getDatabase().endTransaction();
                                // The reply list is not passed on directly. The table is re-read,
                                // so succ receives every stored row, including rows kept from
                                // earlier runs.
                                List<ProvincesDBBean> resultList=getDBProvincesList();
                                if (resultList!=null){
                                    getProvincesListener.succ(resultList);
                                }else{
                                    getProvincesListener.error();
                                }
                            }
                        }).start();
                    }else{
                        getProvincesListener.error();
                    }
                }
            };
            RequestParams params=new RequestParams("http://www.partner.example/partner-web/province/list.app");
            // 15000 milliseconds gives the connection 15 seconds to open. The setting limits
            // connecting, not the whole exchange.
            params.setConnectTimeout(15000);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 获取本地的城市列表
     * @return
     */
    public List<CityDBBean> getDBCityList(){
        // Same read pattern as the province reader: unordered, errors swallowed, empty list on
        // failure.
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<CityDBBean> list;
        try {
            list=dbManager.selector(CityDBBean.class).findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 根据省ID查询数据库，获取某个省下的城市列表
     * @param provinceId
     * @return
     */
    public List<CityDBBean> getDBCityList(int provinceId){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<CityDBBean> list;
        try {
            // Filters on the provincesid column filled from each city's province id at save time.
            // For example, provinceId 5 returns only rows with provincesid 5, and an unknown id
            // yields the same empty list as a query error.
            list=dbManager.selector(CityDBBean.class).where("provincesid","=",provinceId).findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 通过网络获取所有城市信息并存入本地数据库
     * @param context
     * @param getCityListener
     */
    public void getCity(Context context, final GetCityListener getCityListener){
        // Follows the same offline, parse, transaction and re-read steps as getProvinces. The city
        // rows additionally keep their province link.
        if (!HttpUtil.isNetworkAvailable(context)){
            Toast.makeText(context,"请检查网络连接！",Toast.LENGTH_SHORT).show();
            getCityListener.error();
            return;
        }else{
            BaseCallback callback=new BaseCallback(context) {
                @Override
                public void onSuccess(String result) {
                    final CityListBean cityListBean= JSON.parseObject(result, CityListBean.class);
                    if (cityListBean.getCode().equals("200")){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DbManager dbManager=x.getDb(PartnerApplication.getInstance().getDaoConfig());
                                List<CityBean> cityBeanList=cityListBean.getCityList();
                                try {
                                    dbManager.getDatabase().beginTransaction();
                                    for (int i = 0; i < cityBeanList.size(); i++) {
                                        CityBean temp=cityBeanList.get(i);
                                        CityDBBean dbBean=new CityDBBean();
                                        dbBean.setId(temp.getId());
                                        dbBean.setName(temp.getName());
                                        // Storing the province id is what lets getDBCityList(int)
                                        // select the cities of one province.
                                        dbBean.setProvincesid(temp.getProvinceId());
                                        dbManager.save(dbBean);
                                    }
                                    dbManager.getDatabase().setTransactionSuccessful();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    getCityListener.error();
                                    dbManager.getDatabase().endTransaction();
                                    return;
                                }
                                dbManager.getDatabase().endTransaction();
                                // The unfiltered reader is used, so succ receives every stored
                                // city, not only the ones just received.
                                List<CityDBBean> resultList=getDBCityList();
                                if (resultList!=null){
                                    getCityListener.succ(resultList);
                                }else{
                                    getCityListener.error();
                                }

                            }
                        }).start();

                    }else{
                        getCityListener.error();
                    }
                }
            };
            RequestParams params=new RequestParams("http://www.partner.example/partner-web/city/list.app");
            params.setConnectTimeout(15000);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 获取所有学校的字段
     * @return
     */
    public List<SchoolDBBean> getDBSchoolList(){
        // Results are sorted by firstletter, which is computed when each school is saved by
        // getSchool.
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<SchoolDBBean> list;
        try {
            list=dbManager.selector(SchoolDBBean.class).orderBy("firstletter").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 根据城市挑选学校字段
     * @param cityId
     * @return
     */
    public List<SchoolDBBean> getDBCitySchoolList(int cityId){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<SchoolDBBean> list;
        try {
            // Narrows to one city and keeps the same firstletter ordering. A city with no schools
            // returns an empty list.
            list=dbManager.selector(SchoolDBBean.class).where("cityid","=",cityId).orderBy("firstletter").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 根据省找到学校
     * @param provinceId
     * @return
     */
    public List<SchoolDBBean> getDBProvinceSchoolList(int provinceId){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<SchoolDBBean> list;
        try {
            // Same as the city filter but on the provinceid column, which getSchool fills from the
            // server's province id.
            list=dbManager.selector(SchoolDBBean.class).where("provinceid","=",provinceId).orderBy("firstletter").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 通过网络获取到所有学校
     * @param context
     * @param getSchoolListener
     */
    public void getSchool(Context context, final GetSchoolListener getSchoolListener){
        // Same overall flow as getProvinces. Each school row also stores its city id, its province
        // id and a derived first-letter key.
        if (!HttpUtil.isNetworkAvailable(context)){
            Toast.makeText(context,"请检查网络连接！",Toast.LENGTH_SHORT).show();
            getSchoolListener.error();
            return;
        }else{
            BaseCallback callback=new BaseCallback(context) {
                @Override
                public void onSuccess(String result) {
                    final SchoolListBean schoolListBean= JSON.parseObject(result, SchoolListBean.class);
                    if (schoolListBean.getCode().equals("200")){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
                                List<SchoolBean> schoolBeanList=schoolListBean.getSchoolList();
                                try {
                                    dbManager.getDatabase().beginTransaction();
                                    for (int i = 0; i < schoolBeanList.size(); i++) {
                                        SchoolBean temp=schoolBeanList.get(i);
                                        SchoolDBBean dbBean=new SchoolDBBean();
                                        dbBean.setId(temp.getId());
                                        dbBean.setName(temp.getName());
                                        dbBean.setCityid(temp.getCityId());
                                        dbBean.setProvinceid(temp.getProvinceId());
                                        // firstletter is derived from the name through
                                        // CommonUtil.getFirstSpell at save time. All three school
                                        // readers sort on this stored value, so changing how it is
                                        // computed changes their ordering only for rows saved
                                        // afterwards.
                                        dbBean.setFirstletter(CommonUtil.getFirstSpell(dbBean.getName()));
                                        dbManager.save(dbBean);
                                    }
                                    dbManager.getDatabase().setTransactionSuccessful();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    getSchoolListener.error();
                                    dbManager.getDatabase().endTransaction();
                                    return;
                                }
                                dbManager.getDatabase().endTransaction();
                                // The re-read uses the all-schools reader, so succ gets the full
                                // table in firstletter order.
                                List<SchoolDBBean> resultList=getDBSchoolList();
                                if (resultList!=null){
                                    getSchoolListener.succ(resultList);
                                }else{
                                    getSchoolListener.error();
                                }
                            }
                        }).start();
                    }else{
                        getSchoolListener.error();
                    }
                }
            };
            RequestParams params=new RequestParams("http://www.partner.example/partner-web/school/list.app");
            params.setConnectTimeout(15000);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 从本地中获取所有的技能父标签
     * @return
     */
    public List<SkillParentDBBean> getDBSkillParentList(){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<SkillParentDBBean> list;
        try {
            // Parent groups are sorted by their stored position value, which getSkill copies from
            // the server.
            list=dbManager.selector(SkillParentDBBean.class).orderBy("position").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 获取从技能标签中获取所有信息对象
     * @return
     */
    public List<SkillDBBean> getDBSkillList(){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<SkillDBBean> list;
        try {
            // Returns child skills from all parents mixed together, sorted only by position.
            // Children of different parents that share a position interleave.
            list=dbManager.selector(SkillDBBean.class).orderBy("position").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 根据父标签ID来查询对象列表
     * @param skillParentId
     * @return
     */
    public List<SkillDBBean> getDBSkillList(int skillParentId){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<SkillDBBean> list;
        try {
            // Matches on the parentid each child carried from the server. Example: skillParentId 3
            // returns only children saved with parentid 3, ordered by position.
            list=dbManager.selector(SkillDBBean.class).where("parentid","=",skillParentId).orderBy("position").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 先从远程服务器获取所有技能标签并存到本地，再从本地数据库中获取技能标签
     * @param context
     * @param getSkillListener
     */
    public void getSkill(Context context, final GetSkillListener getSkillListener){
        // Offline handling and the "200" check match the other fetches. The stored data differs:
        // it is a two-level list of parent groups, each holding child skills.
        if (!HttpUtil.isNetworkAvailable(context)){
            Toast.makeText(context,"请检查网络连接！",Toast.LENGTH_SHORT).show();
            getSkillListener.error();
            return;
        }else{
            BaseCallback callback=new BaseCallback(context) {
                @Override
                public void onSuccess(String result) {
                    final SkillResultBean skillResultBean= JSON.parseObject(result, SkillResultBean.class);
                    if (skillResultBean.getCode().equals("200")){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
                                try {
                                    dbManager.getDatabase().beginTransaction();
                                    List<SkillListBean> skillListBeans=skillResultBean.getSkills();
                                    // For each parent, its children are saved first and then the
                                    // parent row, all inside one transaction. A failure anywhere
                                    // therefore leaves neither the child table nor the parent
                                    // table partly filled from this batch.
                                    for (int i = 0; i < skillListBeans.size(); i++) {
                                        SkillListBean parent=skillListBeans.get(i);
                                        List<SkillBean> childListBeans=parent.getChilds();
                                        // The null check is part of the loop condition, so a
                                        // parent whose child list is null still gets its own row
                                        // saved.
                                        for (int j = 0; childListBeans != null && j < childListBeans.size(); j++) {
                                            SkillBean child=childListBeans.get(j);
                                            SkillDBBean childDBBean=new SkillDBBean();
                                            childDBBean.setId(child.getId());
                                            childDBBean.setName(child.getName());
                                            // The parent id is taken from the child's own field,
                                            // not from the enclosing parent's id.
                                            // getDBSkillList(int) filters on this stored value.
                                            childDBBean.setParentid(child.getParentId());
                                            childDBBean.setPosition(child.getPosition());
                                            dbManager.save(childDBBean);
                                        }
                                        SkillParentDBBean parentDBBean=new SkillParentDBBean();
                                        parentDBBean.setId(parent.getId());
                                        parentDBBean.setName(parent.getName());
                                        parentDBBean.setPosition(parent.getPosition());
                                        parentDBBean.getId();
                                        dbManager.save(parentDBBean);
                                    }
                                    dbManager.getDatabase().setTransactionSuccessful();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    getSkillListener.error();
                                    dbManager.getDatabase().endTransaction();
                                    return;
                                }
                                dbManager.getDatabase().endTransaction();
                                // Only child skills are re-read and passed to succ. Parent rows
                                // have to be fetched separately with getDBSkillParentList.
                                List<SkillDBBean> resultList=getDBSkillList();
                                if (resultList!=null){
                                    getSkillListener.succ(resultList);
                                }else{
                                    getSkillListener.error();
                                }
                            }
                        }).start();
                    }else{
                        getSkillListener.error();
                    }
                }
            };
            RequestParams params=new RequestParams("http://www.partner.example/partner-web/skill/list.app");
            params.setConnectTimeout(15000);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 获取本地数据库的所有关系数据
     * @return
     */
    public List<ConditionDBBean> getDBConditionList(){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<ConditionDBBean> list;
        try {
            // Sorted by the position value copied from the server at save time.
            list=dbManager.selector(ConditionDBBean.class).orderBy("position").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 通过关系ID来查询出关系数据
     * @param id
     * @return
     */
    public ConditionDBBean getDBConditionList(String id){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        ConditionDBBean bean;
        try {
            // findFirst returns at most one row. If two rows shared an id, only the first found
            // would come back.
            bean=dbManager.selector(ConditionDBBean.class).where("id","=",id).findFirst();
            if (bean!=null){
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the id is not found, or the query throws, the caller gets a new bean rather than
        // null. Callers must tell not-found apart from a real row by its contents.
        bean=new ConditionDBBean();
        return bean;
    }

    /**
     * 获取人脉关系的数据并存入本地数据库
     * @param context
     * @param getConditionListener
     */
    public void getCondition(Context context, final GetConditionListener getConditionListener){
        // Same steps as getProvinces. Each condition row keeps id, name and position, and the
        // re-read is ordered by position.
        if (!HttpUtil.isNetworkAvailable(context)){
            Toast.makeText(context,"请检查网络连接！",Toast.LENGTH_SHORT).show();
            getConditionListener.error();
            return;
        }else{
            BaseCallback callback=new BaseCallback(context) {
                @Override
                public void onSuccess(String result) {
                    final ConditionListBean conditionListBean= JSON.parseObject(result, ConditionListBean.class);
                    if (conditionListBean.getCode().equals("200")){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<ConditionBean> conditionBeanList=conditionListBean.getConditions();
                                DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
                                try {
                                    dbManager.getDatabase().beginTransaction();
                                    for (int i = 0; i < conditionBeanList.size(); i++) {
                                        ConditionBean temp=conditionBeanList.get(i);
                                        ConditionDBBean dbBean=new ConditionDBBean();
                                        dbBean.setId(temp.getId());
                                        dbBean.setName(temp.getName());
                                        dbBean.setPosition(temp.getPosition());
                                        dbManager.save(dbBean);
                                    }
                                    dbManager.getDatabase().setTransactionSuccessful();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    getConditionListener.error();
                                    dbManager.getDatabase().endTransaction();
                                    return;
                                }
                                dbManager.getDatabase().endTransaction();
                                List<ConditionDBBean> resultList=getDBConditionList();
                                if (resultList!=null){
                                    getConditionListener.succ(resultList);
                                }else{
                                    getConditionListener.error();
                                }
                            }
                        }).start();
                    }else{
                        getConditionListener.error();
                    }
                }
            };
            RequestParams params=new RequestParams("http://www.partner.example/partner-web/condition/list.app");
            params.setConnectTimeout(15000);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 获取本地数据库所有行业
     * @return
     */
    public List<FieldDBBean> getDBFieldList(){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<FieldDBBean> list;
        try {
            // Ordered by position, with the same empty-list fallback as the other readers.
            list=dbManager.selector(FieldDBBean.class).orderBy("position").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 获取企业领域的数据
     * @param context
     * @param getFieldListener
     */
    public void getField(Context context, final GetFieldListener getFieldListener){
        // Same flow as the other fetches. The reply list comes from getFields, and each row stores
        // id, name and position.
        if (!HttpUtil.isNetworkAvailable(context)){
            Toast.makeText(context,"请检查网络连接！",Toast.LENGTH_SHORT).show();
            getFieldListener.error();
            return;
        }else{
            BaseCallback callback=new BaseCallback(context) {
                @Override
                public void onSuccess(String result) {
                    final FieldListBean fieldListBean= JSON.parseObject(result, FieldListBean.class);
                    if (fieldListBean.getCode().equals("200")){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<FieldBean> fieldBeanList=fieldListBean.getFields();
                                DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
                                try {
                                    dbManager.getDatabase().beginTransaction();
                                    for (int i = 0; i < fieldBeanList.size(); i++) {
                                        FieldBean temp=fieldBeanList.get(i);
                                        FieldDBBean dbBean=new FieldDBBean();
                                        dbBean.setId(temp.getId());
                                        dbBean.setName(temp.getName());
                                        dbBean.setPosition(temp.getPosition());
                                        dbManager.save(dbBean);
                                    }
                                    dbManager.getDatabase().setTransactionSuccessful();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    getFieldListener.error();
                                    dbManager.getDatabase().endTransaction();
                                    return;
                                }
                                dbManager.getDatabase().endTransaction();
                                List<FieldDBBean> resultList=getDBFieldList();
                                if (resultList!=null){
                                    getFieldListener.succ(resultList);
                                }else{
                                    getFieldListener.error();
                                }
                            }
                        }).start();
                    }else{
                        getFieldListener.error();
                    }
                }
            };
            RequestParams params=new RequestParams("http://www.partner.example/partner-web/field/list.app");
            params.setConnectTimeout(15000);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * 获取所有学历人脉数据
     * @return
     */
    public List<PeriodDBBean> getDBPeriodList(){
        DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<PeriodDBBean> list;
        try {
            // Ordered by position. An empty result here is what makes update() start getPeriod.
            list=dbManager.selector(PeriodDBBean.class).orderBy("position").findAll();
            if (list!=null&&list.size()>0){
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list=new ArrayList<>();
        return list;
    }

    /**
     * 获取所有学历人脉信息
     * @param context
     * @param getPeriodListener
     */
    public void getPeriod(Context context, final GetPeriodListener getPeriodListener){
        // Same flow as the other fetches. The reply list comes from getPeriods, and each row
        // stores id, name and position.
        if (!HttpUtil.isNetworkAvailable(context)){
            Toast.makeText(context,"请检查网络连接！",Toast.LENGTH_SHORT).show();
            getPeriodListener.error();
            return;
        }else{
            BaseCallback callback=new BaseCallback(context) {
                @Override
                public void onSuccess(String result) {
                    final PeriodListBean periodListBean= JSON.parseObject(result, PeriodListBean.class);
                    if (periodListBean.getCode().equals("200")){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<PeriodBean> periodBeanList=periodListBean.getPeriods();
                                DbManager dbManager= x.getDb(PartnerApplication.getInstance().getDaoConfig());
                                try {
                                    dbManager.getDatabase().beginTransaction();
                                    for (int i = 0; i < periodBeanList.size(); i++) {
                                        PeriodBean temp=periodBeanList.get(i);
                                        PeriodDBBean dbBean=new PeriodDBBean();
                                        dbBean.setId(temp.getId());
                                        dbBean.setName(temp.getName());
                                        dbBean.setPosition(temp.getPosition());
                                        dbManager.save(dbBean);
                                    }
                                    dbManager.getDatabase().setTransactionSuccessful();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    getPeriodListener.error();
                                    dbManager.getDatabase().endTransaction();
                                    return;
                                }
                                dbManager.getDatabase().endTransaction();
                                List<PeriodDBBean> resultList=getDBPeriodList();
                                if (resultList!=null){
                                    getPeriodListener.succ(resultList);
                                }else{
                                    getPeriodListener.error();
                                }
                            }
                        }).start();
                    }else{
                        getPeriodListener.error();
                    }
                }
            };
            RequestParams params=new RequestParams("http://www.partner.example/partner-web/period/list.app");
            params.setConnectTimeout(15000);
            HttpUtil.request(params,callback);
        }
    }

    /**
     * Unlike the fetch methods, this stores nothing and parses nothing. The raw reply goes
     * straight to the caller's BaseCallback. Offline, the message is shown through that callback's
     * showToast and no request is made, so no result method is reached from here.
     */
    public void checkUserState(String userId, Context context, BaseCallback baseCallback){
        if (!HttpUtil.isNetworkAvailable(context)){
            baseCallback.showToast("请检查网络连接！");
            return;
        }else{
            // The id is passed through HttpUtil.checkNull before it is added as the userId request
            // parameter.
            userId=HttpUtil.checkNull(userId);
            RequestParams params=new RequestParams("http://www.partner.example/partner-web/user/checkState.app");
            params.setConnectTimeout(15000);
            params.addParameter("userId",userId);
            HttpUtil.request(params,baseCallback);
        }
    }

    /**
     * succ receives the whole province table as re-read after saving. error carries no detail: it
     * can follow being offline, a code other than "200" or a failed save.
     */
    public interface GetProvincesListener{
        void succ(List<ProvincesDBBean> list);
        void error();
    }

    /**
     * succ always receives all stored cities, not a per-province subset.
     */
    public interface GetCityListener{
        void succ(List<CityDBBean> list);
        void error();
    }

    /**
     * succ receives all stored schools, sorted by firstletter.
     */
    public interface GetSchoolListener{
        void succ(List<SchoolDBBean> list);
        void error();
    }

    /**
     * succ receives child skills only. Parent groups are read separately.
     */
    public interface GetSkillListener{
        void succ(List<SkillDBBean> list);
        void error();
    }

    /**
     * The same contract as the other listeners, carrying condition rows ordered by position.
     */
    public interface GetConditionListener{
        void succ(List<ConditionDBBean> list);
        void error();
    }

    /**
     * The same contract, carrying field rows ordered by position.
     */
    public interface GetFieldListener{
        void succ(List<FieldDBBean> list);
        void error();
    }

    /**
     * The same contract, carrying period rows ordered by position. Both methods may be called on a
     * worker thread.
     */
    public interface GetPeriodListener{
        void succ(List<PeriodDBBean> list);
        void error();
    }
}
