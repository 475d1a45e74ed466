/*
 * Stores notification entries in the agreeAndCollect table of the shared database, with the
 * receiving user's id in myUserId. add writes all eight columns in schema order, getMessageList
 * reads an owner's entries back, checkById reports whether the owner has none, and deleteById
 * clears them. Each call opens and closes its own writable handle.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dravelio.partner.model.agreeAndCollect.ACMessage;

import java.util.ArrayList;

public class AgreeAndCollectDAO {
	
	private SQLiteDatabase db;
	private DBHelper helper;
	
	public AgreeAndCollectDAO(Context context){
		helper=new DBHelper(context,"partner",null,3);
	}
	/**
	 * 增加消息通知
	 * @param acMessge
	 */
	public void add(ACMessage acMessge){
		db=helper.getWritableDatabase();
		// The value order must match the column list; myUserId decides whose list the entry
		// appears in.
		db.execSQL("insert into agreeAndCollect (userId,userName,operation,headUrl,date,message,projectId,myUserId) values (?,?,?,?,?,?,?,?)",
				new Object[]{acMessge.getUserId(),acMessge.getUserName(),
				acMessge.getOperation(),acMessge.getHeadUrl(),acMessge.getDate(),
				acMessge.getMessage(),acMessge.getProjectId(),acMessge.getMyUserId()});
		db.close();
	}
	/*
	 * 获取通知消息列表
	 */
	public ArrayList<ACMessage> getMessageList(String myUserId){
		db=helper.getWritableDatabase();
		ArrayList<ACMessage> acmList=new ArrayList<ACMessage>();
		// Columns 0 to 6 are read by position, so they depend on the table's column order;
		// myUserId at index 7 is not copied back. No sort is requested, so rows come back in
		// SQLite's own order.
		Cursor cursor=db.rawQuery("select * from agreeAndCollect where myUserId=?", new String[]{myUserId});
		while(cursor.moveToNext()){
			ACMessage acm=new ACMessage();
			acm.setUserId(cursor.getString(0));
			acm.setUserName(cursor.getString(1));
			acm.setOperation(cursor.getString(2));
			acm.setHeadUrl(cursor.getString(3));
			acm.setDate(cursor.getString(4));
			acm.setMessage(cursor.getString(5));
			acm.setProjectId(cursor.getString(6));
			acmList.add(acm);
		}
		cursor.close();
		db.close();
		return acmList;
	}
	/**
	 * 根据用户id检测本地数据库中是否有消息通知
	 * @param userId
	 * @return
	 */
	public boolean checkById(String userId){
		boolean flag=false;
		db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from agreeAndCollect where myUserId=?",new String[]{String.valueOf(userId)});
		// Returns true when the owner has no entries, the opposite sense of FriendDAO.checkById.
		if(cursor.moveToNext()==true){
			cursor.close();
			db.close();
			flag=false;
		}else{
			cursor.close();
			db.close();
			flag=true;
		}
		return flag;
	}
	/**
	 * 根据用户id删除本地数据库中的数据
	 * @param userId
	 */
	public void deleteById(String userId){
		db=helper.getWritableDatabase();
		db.execSQL("delete from agreeAndCollect where myUserId=?", new Object[]{userId});
		db.close();
	}

}
