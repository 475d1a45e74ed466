/*
 * Stores friend requests and their status in the friend table of the shared database, each row
 * tagged with the owning user's id in myUserId. add takes that owner id from Config.getUserId(),
 * while most readers take it as a parameter, so new rows go under whatever id Config holds at that
 * moment. Status values are fixed literals compared in SQL: messageSum counts rows whose state is
 * '同意', alertMessage sets state to '已添加', and addressBook returns rows in that state. Each method
 * opens a writable handle, runs one statement and closes it.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dravelio.partner.model.friend.Friend;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

public class FriendDAO {
	private SQLiteDatabase db;
	private DBHelper helper;
	public FriendDAO(Context context){
		helper=new DBHelper(context,"partner",null,3);
	}
	/*
	 * 更新本地friend表格；从推送消息中调用，若表格中不存在该好友信息则添加
	 * 若存在则更新本地文件
	 */
	public void add(Friend fl){
		db=helper.getWritableDatabase();
		// The table has no key, so calling add twice for the same friend stores two rows; isEmpty
		// tells whether a pair exists, and updateMessage changes an existing row instead.
		db.execSQL("insert into friend (userId,userName,operation,headUrl,message,state,time,myUserId) values (?,?,?,?,?,?,?,?)",
				new Object[]{fl.getUserId(),fl.getName(),fl.getOperation(),fl.getPic_url(),fl.getMessage(),
				fl.getState(),fl.getTime(),Config.getUserId()});
		db.close();
	}
	/**
	 * 根据userId和myuserId  并且判断本地是否有该好友认证信息
	 * @param userId
	 * @param myUserId
	 * @return
	 */
	public boolean isEmpty(String userId,String myUserId){
		// Returns true when no row pairs this friend with this owner.
		boolean flag=false;
		db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from friend where userId=? and myUserId=?", 
				new String[]{userId,myUserId});
		if(cursor.moveToNext()){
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
	 * 根据userId和myUserId更新本地friend中的消息
	 * @param userId
	 * @param myUserId
	 * @param message
	 */
	public void updateMessage(String userId,String myUserId,String message){
		db=helper.getWritableDatabase();
		db.execSQL("update friend set message=? where userId=? and myUserId=?", 
				new Object[]{message,userId,myUserId});
		db.close();
	}
	/**
	 * 从本地数据库获取所有好友信息
	 * @return
	 */
	public ArrayList<Friend> selectFriend(String myId){
		ArrayList<Friend> friendList=new ArrayList<Friend>();
		db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select  * "
				+ "  from friend where myUserId=?",new String[]{String.valueOf(myId)});
		// Indexes 0 to 6 follow the schema order userId, userName, operation, headUrl, message,
		// state, time.
		while(cursor.moveToNext()){
			Friend fend=new Friend();
			fend.setUserId(cursor.getString(0));
			fend.setName(cursor.getString(1));
			fend.setOperation(cursor.getString(2));
			fend.setPic_url(cursor.getString(3));
			fend.setMessage(cursor.getString(4));
			fend.setState(cursor.getString(5));
			fend.setTime(cursor.getString(6));
			friendList.add(fend);
		}
		cursor.close();
		db.close();
		return friendList;
	}
	/**
	 * 获取信息的条数==(同意为条件的)
	 * @return
	 */
	public int messageSum(String myId){
		int sum=0;
		db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from friend where state='同意' and myUserId=?",new String[]{String.valueOf(myId)});
		// Counts by stepping through every matching row: three matching rows give 3, and none
		// gives 0.
		while(cursor.moveToNext()){
			 sum+=1;
		}
		cursor.close();
		db.close();
		return sum;
	}
	/**
	 * 修改好友信息为了是
	 * 该好友进行添加以下已经是通讯录好友，以免重复添加
	 * @param userId
	 */
	public void alertMessage(String userId){
		db=helper.getWritableDatabase();
		// Matches on userId only, so this friend's rows under every owner are rewritten, and each
		// of them then passes the state filter used by addressBook.
		db.execSQL("update friend set operation ='已经是好友',state='已添加' where userId=?", new Object[]{userId});
		db.close();
	}
	/**
	 * 获取通讯录好友
	 * @return
	 */
	public ArrayList<Friend> addressBook(){
		ArrayList<Friend> friendList=new ArrayList<Friend>();
		db=helper.getWritableDatabase();
		// The owner comes from Config, not from a parameter; time at index 6 is not copied into
		// the Friend.
		Cursor cursor=db.rawQuery("select * from friend where state='已添加' and myUserId=?",new String[]{String.valueOf(Config.getUserId())});
		while(cursor.moveToNext()){
			Friend fend=new Friend();
			fend.setUserId(cursor.getString(0));
			fend.setName(cursor.getString(1));
			fend.setOperation(cursor.getString(2));
			fend.setPic_url(cursor.getString(3));
			fend.setMessage(cursor.getString(4));
			fend.setState(cursor.getString(5));
			friendList.add(fend);
		}
		cursor.close();
		db.close();
		return friendList;
	}
	/**
	 * 检测本地数据库中是否有好友请求
	 * @param userId
	 * @return
	 */
	public boolean checkById(String userId){
		boolean flag=false;
		db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from friend where myUserId=?", new String[]{String.valueOf(userId)});
		// Returns true when the owner has at least one row, the opposite sense of the isEmpty
		// methods.
		if(cursor.moveToNext()==true){
			cursor.close();
			db.close();
			flag=true;
		}else{
			cursor.close();
			db.close();
			flag=false;
		}
		return flag;
	}
	/**
	 * 根据userId删除本地数据库中的数据
	 * @param userId
	 */
	public void deleteById(String userId){
		db=helper.getWritableDatabase();
		// The parameter is compared with myUserId, so every row owned by that user is cleared.
		db.execSQL("delete from friend where myUserId=?", new Object[]{userId});
		db.close();
	}
	/**
	 * 根据userId删除本地某个好友信息
	 */
	public void deleteMessageById(String userId){
		db=helper.getWritableDatabase();
		// Matches the friend's userId across all owners.
		db.execSQL("delete from friend where userId=?", new Object[]{userId});
		db.close();
	}
}
