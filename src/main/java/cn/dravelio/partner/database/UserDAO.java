/*
 * Reads and writes rows of the userinfo table, keyed by userId, with raw SQL on the database
 * opened through DBHelper. Every public method opens the writable database, runs one statement or
 * query, closes the cursor and then closes the database. So no connection stays open between
 * calls, and the db field only holds the handle of the call in progress. The three message
 * counters share getSum and updateSum, which take the column name as an argument.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 本地用户信息（表 userinfo）
 */
public class UserDAO {

    /**
     * Reassigned by every method and closed before that method returns.
     */
    private SQLiteDatabase db;
    private DBHelper helper;

    public UserDAO(Context context) {
        // Created once per UserDAO. Each method asks it for the database again because the
        // previous call closed it.
        helper = new DBHelper(context, "partner", null, 3);
    }

    /**
     * 本地是否已有该用户
     *
     * @param userId
     * @return
     */
    public boolean isExist(String userId) {
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select userId from userinfo where userId=?", new String[]{userId});
        // True when at least one row matches; the cursor is not read any further.
        boolean exist = cursor.moveToNext();
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * 保存用户全部信息
     *
     * @param userId
     * @param info   0密码,1姓名,2学校,3年级,4专业,5职业,6爱好,7个人介绍,8头像,9手机,10性别,11完善度,12能力,13状态,14等级
     */
    public void saveAll(String userId, String[] info) {
        // The insert does not look for an existing row with this userId, so isExist is how to
        // choose between this and updateAll. info needs entries 0 to 14, or the array access
        // throws before any SQL runs.
        db = helper.getWritableDatabase();
        db.execSQL("insert into userinfo (userId,password,userName,school,grade,major,profession,hobby,description,"
                        + "headUrl,phone,sex,isfull,ability,situation,level) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{userId, info[0], info[1], info[2], info[3], info[4], info[5], info[6], info[7],
                        info[8], info[9], info[10], info[11], info[12], info[13], info[14]});
        db.close();
    }

    /**
     * 更新用户全部信息，info 的顺序同 saveAll
     *
     * @param userId
     * @param info
     */
    public void updateAll(String userId, String[] info) {
        db = helper.getWritableDatabase();
        // Same 15-entry layout as saveAll, with userId bound last for the where clause. A userId
        // with no row changes nothing and raises no error.
        db.execSQL("update userinfo set password=?,userName=?,school=?,grade=?,major=?,profession=?,hobby=?,"
                        + "description=?,headUrl=?,phone=?,sex=?,isfull=?,ability=?,situation=?,level=? where userId=?",
                new Object[]{info[0], info[1], info[2], info[3], info[4], info[5], info[6], info[7],
                        info[8], info[9], info[10], info[11], info[12], info[13], info[14], userId});
        db.close();
    }

    /**
     * 更新个人资料
     *
     * @param userId
     * @param info   0姓名,1学校,2年级,3专业,4职业,5爱好,6个人介绍,7性别,8状态
     */
    public void updatePersonal(String userId, String[] info) {
        db = helper.getWritableDatabase();
        // Uses its own 9-entry layout. Here info[0] is the name, not the password as in saveAll,
        // so the two arrays are not interchangeable.
        db.execSQL("update userinfo set userName=?,school=?,grade=?,major=?,profession=?,hobby=?,"
                        + "description=?,sex=?,situation=? where userId=?",
                new Object[]{info[0], info[1], info[2], info[3], info[4], info[5], info[6], info[7],
                        info[8], userId});
        db.close();
    }

    /**
     * 更新某一项信息
     *
     * @param table  表名
     * @param column 列名
     * @param value  新值
     * @param userId
     */
    public void updateInfo(String table, String column, String value, String userId) {
        db = helper.getWritableDatabase();
        // Only value and userId are bound. Table and column are joined into the SQL text, so they
        // must be actual table and column names.
        db.execSQL("update " + table + " set " + column + "=? where userId=?", new Object[]{value, userId});
        db.close();
    }

    /**
     * 读取某一项信息，没有该用户时返回null
     *
     * @param userId
     * @param table  表名
     * @param column 列名
     * @return
     */
    public Object getInfo(String userId, String table, String column) {
        String value = null;
        db = helper.getWritableDatabase();
        // The value is read with getString, so it is always a String or null even though the
        // return type is Object; that is why getHeadPic and getSchoolName can cast it. No matching
        // row gives null.
        Cursor cursor = db.rawQuery("select " + column + " from " + table + " where userId=?", new String[]{userId});
        if (cursor.moveToNext()) {
            value = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return value;
    }

    /**
     * 头像地址
     *
     * @param userId
     * @return
     */
    public String getHeadPic(String userId) {
        return (String) getInfo(userId, "userinfo", "headUrl");
    }

    /**
     * 学校名称
     *
     * @param userId
     * @return
     */
    public String getSchoolName(String userId) {
        return (String) getInfo(userId, "userinfo", "school");
    }

    /**
     * 个人资料，顺序同UserAnalytical.userInfoAnalytical：
     * 头像,姓名,性别,等级,专业,年级,能力,状态,学校,职业,爱好,个人介绍,完善度
     *
     * @param userId
     * @return 没有该用户时为空列表
     */
    public ArrayList<String> getUserMessage(String userId) {
        ArrayList<String> list = new ArrayList<String>();
        db = helper.getWritableDatabase();
        // The select order fixes the list order: index 0 is headUrl and index 12 is isfull. A
        // missing user gives an empty list, so check the size before indexing.
        Cursor cursor = db.rawQuery("select headUrl,userName,sex,level,major,grade,ability,situation,school,"
                + "profession,hobby,description,isfull from userinfo where userId=?", new String[]{userId});
        if (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                list.add(cursor.getString(i));
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 点赞、评论新消息数
     */
    public int getNewSum(String userId) {
        return getSum(userId, "newSum");
    }

    /**
     * 项目新消息数
     */
    public int getProjectNewSum(String userId) {
        return getSum(userId, "projectNewSum");
    }

    /**
     * 八卦新消息数
     */
    public int getGossipNewSum(String userId) {
        return getSum(userId, "gossipNewSum");
    }

    /**
     * 点赞、评论新消息数：isRead为true时清零，否则加一
     */
    public void updateNewSum(String userId, boolean isRead) {
        updateSum(userId, "newSum", isRead);
    }

    /**
     * 项目新消息数：isRead为true时清零，否则加一
     */
    public void updateProjectNewSum(String userId, boolean isRead) {
        updateSum(userId, "projectNewSum", isRead);
    }

    /**
     * 八卦新消息数：isRead为true时清零，否则加一
     */
    public void updateGossipNewSum(String userId, boolean isRead) {
        updateSum(userId, "gossipNewSum", isRead);
    }

    /**
     * Returns 0 both when the column holds 0 and when no row has this userId, so the two cases
     * look the same.
     */
    private int getSum(String userId, String column) {
        int sum = 0;
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select " + column + " from userinfo where userId=?", new String[]{userId});
        if (cursor.moveToNext()) {
            sum = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return sum;
    }

    private void updateSum(String userId, String column, boolean isRead) {
        db = helper.getWritableDatabase();
        if (isRead) {
            db.execSQL("update userinfo set " + column + "=0 where userId=?", new Object[]{userId});
        } else {
            // The increment happens inside SQL, so nothing is read first. For example, a stored 2
            // becomes 3, and a later call with isRead true resets it to 0.
            db.execSQL("update userinfo set " + column + "=" + column + "+1 where userId=?", new Object[]{userId});
        }
        db.close();
    }
}
