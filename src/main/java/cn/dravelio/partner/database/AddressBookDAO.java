/*
 * Keeps a local copy of each signed-in user's contact list in the addressBook table of the shared
 * "partner" SQLite database, one row per contact, with the owner's id in myId. Every method opens
 * a writable handle into the db field, runs one statement or query with bound arguments, and
 * closes the handle before it returns, so no connection outlives a call. Rows carry no key, so
 * repeated inserts store duplicate rows unless the flagged addAddressBook clears the owner's rows
 * first.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dravelio.partner.model.friend.Friend;

import java.util.ArrayList;

public class AddressBookDAO {
	
	/**
	 * Reassigned on every call and closed at the end of that call, so it holds no usable handle
	 * between calls.
	 */
	private SQLiteDatabase db;
	private DBHelper helper;
	
	public AddressBookDAO(Context context){
		// DBHelper opens its fixed database name whatever name is passed here; version 3 is the
		// same value the other DAOs pass.
		helper=new DBHelper(context,"partner",null,3);
	}
	/**
	 * 添加到通讯录到本地
	 * @param friends
	 * @param myId
	 */
	public void addAddressBook(ArrayList<Friend> friends,String myId){
		db=helper.getWritableDatabase();
		int len=friends.size();
		// Inserts one row per friend, each tagged with myId; an empty list still opens and closes
		// the database without writing anything.
		for(int i=0;i<len;i++){
			db.execSQL("insert into addressBook (userId,userName,headUrl,myId) values (?,?,?,?)", 
					new Object[]{friends.get(i).getUserId(),friends.get(i).getName(),
					friends.get(i).getPic_url(),myId});
		}
		db.close();
	}
	/**
	 * 添加通讯录时存入本地
	 * @param myId
	 * @param userId
	 * @param url
	 * @param name
	 */
	public void addFriend(String myId,String userId,String url,String name){
		db=helper.getWritableDatabase();
		db.execSQL("insert into addressBook (userId,userName,headUrl,myId) values (?,?,?,?)", 
				new Object[]{userId,name,url,myId});
		db.close();
	}
	/**
	 * 移除通讯录好友从本地
	 * @param userId
	 */
	public void deleteAll(String userId){
		db=helper.getWritableDatabase();
		// Matches on the contact's userId alone, so the contact is removed from every owner's
		// list, not just one owner's.
		db.execSQL("delete  from addressBook where userId=?", new Object[]{userId});
		db.close();
	}
	/**
	 * 更新本地通讯录
	 * @param friends
	 * @param myId
	 */
	public void updateAddressBook(ArrayList<Friend> friends,String myId){
		db=helper.getWritableDatabase();
		int len=friends.size();
		// Only rewrites the name and picture of rows already stored for this owner and friend; a
		// friend with no row is not added.
		for(int i=0;i<len;i++){
			db.execSQL("update addressBook set userName=?,headUrl=? where myId=? and userId=?", 
					new Object[]{friends.get(i).getName(),friends.get(i).getPic_url(),myId,friends.get(i).getUserId()});
		}
		db.close();
	}
	/**
	 * 从本地数据库中获取通讯录好友
	 * @param myId
	 * @return
	 */
	public ArrayList<Friend> getAddressBook(String myId){
		ArrayList<Friend> friendList=new ArrayList<Friend>();
		db=helper.getWritableDatabase();
		// DISTINCT over all four columns collapses exact duplicates: the same friend inserted
		// twice for one owner comes back as one Friend, but a changed name yields two. Indexes 0
		// to 2 follow the column order userId, userName, headUrl from the table definition.
		Cursor cursor=db.rawQuery("select distinct * from addressBook where myId=?",
				new String[]{String.valueOf(myId)});
		while(cursor.moveToNext()){
			Friend fend=new Friend();
			fend.setUserId(cursor.getString(0));
			fend.setName(cursor.getString(1));
			fend.setPic_url(cursor.getString(2));
			friendList.add(fend);
		}
		cursor.close();
		db.close();
		return friendList;
	}
	/**
	 * 根据userId检测本地数据库中是否没有通讯录好友
	 * @param userId
	 * @return
	 */
	public boolean isEmpty(String userId){
		boolean flag=false;
		db=helper.getWritableDatabase();
		// The parameter is compared with the myId column; the method returns true only when that
		// owner has no contacts stored.
		Cursor cursor=db.rawQuery("select * from addressBook where myId=?",new String[]{String.valueOf(userId)});
		if(cursor.moveToNext()){
			cursor.close();
			db.close();
			flag=false;
		}else{
			db.close();
			cursor.close();
			flag=true;
		}
		return flag;
	}
	/*
	 * 更新本地数据中的好友消息
	 */
	public void updateFriendMessage(String userId,String pic_url,String name,String myId){
		db=helper.getWritableDatabase();
		db.execSQL("update addressBook set userName=?,headUrl=? where myId=? and userId=?",
				new Object[]{name,pic_url,myId,userId});
		db.close();
	}
	/**
	 * 添加到通讯录到本地
	 * @param friends
	 * @param myId
	 * @param flag 是否先删除原来数据库中所有好友
	 */
	public void addAddressBook(ArrayList<Friend> friends,String myId,boolean flag){
		db=helper.getWritableDatabase();
		if(flag==true){
			// With flag set, the owner's whole list is replaced: old rows are deleted first, so
			// the inserts below do not add duplicates.
			db.execSQL("delete  from addressBook where myId=?", new Object[]{myId});
		}
		int len=friends.size();
		for(int i=0;i<len;i++){
			db.execSQL("insert into addressBook (userId,userName,headUrl,myId) values (?,?,?,?)", 
					new Object[]{friends.get(i).getUserId(),friends.get(i).getName(),
					friends.get(i).getPic_url(),myId});
		}
		db.close();
	}
	/**
	 * 删除好友
	 * @param myId
	 * @param userId
	 */
	public void deleteFreind(String myId,String userId){
		db=helper.getWritableDatabase();
		// Unlike deleteAll, both ids must match, so only this owner's entry is removed.
		db.execSQL("delete from addressBook where userId=? and myId=?", 
				new Object[]{userId,myId});
		db.close();
	}
}
