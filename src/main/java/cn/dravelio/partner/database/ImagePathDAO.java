/*
 * Records local file paths of project images in the imgPath table of the "partner" database:
 * addPath inserts one row and deletePath removes every row for one project and user. Each call
 * opens a writable database, runs one parameterized statement and closes it.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 项目图片的本地路径（表 imgPath）
 */
public class ImagePathDAO {

    /**
     * db refers to an open handle only between the open and the close within one method.
     */
    private SQLiteDatabase db;
    private DBHelper helper;

    public ImagePathDAO(Context context) {
        // The helper gets the database name "partner", no cursor factory and version 3.
        helper = new DBHelper(context, "partner", null, 3);
    }

    /**
     * 添加一张项目图片的本地路径
     *
     * @param imgId     图片附件ID
     * @param projectId 项目ID
     * @param userId    用户ID
     * @param path      本地路径
     */
    public void addPath(String imgId, String projectId, String userId, String path) {
        db = helper.getWritableDatabase();
        // Values are bound through ? placeholders, so quotes inside a path cannot break the
        // statement.
        db.execSQL("insert into imgPath (imgId,projectId,userId,path) values (?,?,?,?)",
                new Object[]{imgId, projectId, userId, path});
        db.close();
    }

    /**
     * 删除某用户某项目的全部图片路径
     *
     * @param projectId
     * @param userId
     */
    public void deletePath(String projectId, String userId) {
        db = helper.getWritableDatabase();
        // Matches on both projectId and userId, so another user's paths for the same project stay.
        db.execSQL("delete from imgPath where projectId=? and userId=?",
                new Object[]{projectId, userId});
        db.close();
    }
}
