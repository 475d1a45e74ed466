/*
 * Caches topic activity per signed-in user in the topic table, one row for each combination of
 * owner, topicId and operation. Writers and most readers take the owner from Config.getUserId(),
 * while getMessageList takes it as a parameter. checkByIdAndOpt tells whether a combination
 * exists, so a caller can choose addGossip or updateCount; the table has no key to stop
 * duplicates. Each call opens and closes its own handle.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dravelio.partner.model.Gossip;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

public class GossipDAO {
	private SQLiteDatabase db;
	private DBHelper helper;
	
	public GossipDAO(Context context){
		helper=new DBHelper(context,"partner",null,3);
	}
	/**
	 * 添加Gossip
	 * @param gossip
	 */
	public void addGossip(Gossip gossip){
		db=helper.getWritableDatabase();
		db.execSQL("insert into topic(topicId,operation,count,content,time,myId,currentTime) values (?,?,?,?,?,?,?)",
				new Object[]{gossip.getTopicId(),gossip.getOperation(),gossip.getCount(),
				gossip.getGossipContent(),gossip.getTime(),Config.getUserId(),gossip.getCurrentTime()});
		db.close();
	}
	/**
	 * 判断本地是否有相同的Gossip
	 * @param gossip
	 * @return ture:本地数据库中没有该gossip
	 * 		  flase：存在该gossip
	 */
	public boolean checkByIdAndOpt(Gossip gossip){
		// Starts true; it becomes false only when a row matches owner, topic and operation.
		boolean flag=true;
		db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from topic where myId=? and topicId=? and operation=?"
				,new String[]{Config.getUserId(),gossip.getTopicId(),gossip.getOperation()});
		if(cursor.moveToNext()){
			flag=false;
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
			flag=true;
		}
		return flag;
	}
	/**
	 * 更新gossip 消息
	 * @param gossip
	 */
	public void updateCount(Gossip gossip){
		db=helper.getWritableDatabase();
		// Rewrites count and both time fields of the matching row; with no match nothing changes.
		db.execSQL("update topic set count=?,time=?,currentTime=? where myId=? and topicId=? and operation=?",
				new Object[]{gossip.getCount(),gossip.getTime(),gossip.getCurrentTime(),
				Config.getUserId(),gossip.getTopicId(),gossip.getOperation()});
		db.close();
	}
	/**
	 * 根据topicId和操作类型从本地数据库获取count
	 * @param gossip
	 * @return
	 */
	public int getCount(Gossip gossip){
		int count = 0;
		db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select count from topic where myId=? and topicId=? and operation=?",
				new String[]{Config.getUserId(),gossip.getTopicId(),gossip.getOperation()});
		// If several rows match, the last one read wins; with none the result stays 0.
		while(cursor.moveToNext()){
			count=cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}
	/**
	 * 根据分页查询数据
	 * @param myId
	 * @param currentPage
	 * @return
	 */
	public ArrayList<Gossip> getMessageList(String myId,int currentPage){
		db=helper.getWritableDatabase();
		ArrayList<Gossip> gossipList=new  ArrayList<Gossip>();
		// Pages hold 10 rows, highest currentTime first: page 1 uses offset 0, and page 3 uses
		// offset 20 and returns rows 21 to 30. The offset is joined into the SQL text rather than
		// bound. currentTime is selected but not copied into the Gossip.
		Cursor cursor=db.rawQuery("select topicId,operation,time,content,count,currentTime from topic where myId=? order by currentTime desc limit "+(currentPage-1)*10+",10", new String[]{myId});
		while(cursor.moveToNext()){
			Gossip gossip=new Gossip();
			gossip.setTopicId(cursor.getString(0));
			gossip.setOperation(cursor.getString(1));
			gossip.setTime(cursor.getString(2));
			gossip.setGossipContent(cursor.getString(3));
			gossip.setCount(cursor.getInt(4));
			gossipList.add(gossip);
		}
		cursor.close();
		db.close();
		return gossipList;
	}
	public void deleteById(String topicId){
		db=helper.getWritableDatabase();
		// Removes every operation recorded for this topic under the current owner.
		db.execSQL("delete from topic where myId=? and topicId=?", 
				new Object[]{Config.getUserId(),topicId});
		db.close();
	}
	public void deleteAll(){
		db=helper.getWritableDatabase();
		// Clears only the current owner's topics.
		db.execSQL("delete from topic where myId=?", new Object[]{Config.getUserId()});
		db.close();
	}
	
	

}
