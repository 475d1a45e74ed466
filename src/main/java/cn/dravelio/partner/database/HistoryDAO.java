/*
 * Records school names the user has picked and reads back the latest distinct ones from the
 * locationHistory table, opening and closing a handle per call.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class HistoryDAO {

	private SQLiteDatabase db;
	private DBHelper helper;
	public HistoryDAO(Context context){
		helper=new DBHelper(context,"partner",null,3);
	}
	/**
	 * 添加历史缓存位置
	 * @param schoolName
	 */
	public void addLocationHistory(String schoolName){
		db=helper.getWritableDatabase();
		// id is left out so that SQLite assigns it; a repeated name is stored again each time.
		db.execSQL("insert into locationHistory (schoolName) values (?)", 
				new Object[]{schoolName});
		db.close();
	}
	/**
	 * 从本地获取缓存的地址，并且去除重复的，最多返回5条数据 如果缓存的地址小于5条则返回给定的
	 * @return
	 */
	public ArrayList<String> getLocationHistory(){
		db=helper.getWritableDatabase();
		ArrayList<String> array=new ArrayList<String>();
		// Asks for distinct names by descending id, at most 5; fewer stored names return fewer,
		// and an empty table returns an empty list.
		Cursor cursor=db.rawQuery("select distinct schoolName from locationHistory order by id desc limit 5 ", null);
		while(cursor.moveToNext()){
			array.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return array;
	}
}
