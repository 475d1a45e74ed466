/*
 * Caches project notices per user in the projectMessage table of the shared database. Writers bind
 * values in the table's own column order, getProjectMessage reads all fifteen columns back by
 * position, and the check methods report whether rows exist for one project and user or for a user
 * alone. Every method opens a writable handle, does its work and closes it before returning.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dravelio.partner.model.project.ProjectMessage;

import java.util.ArrayList;

public class ProjectMessageDAO {

	private SQLiteDatabase db;
	private DBHelper helper;
	
	public ProjectMessageDAO(Context context){
		helper=new DBHelper(context,"partner",null,3);
	}
	
	public void addProjectMessage(ProjectMessage pm){
		db=helper.getWritableDatabase();
		// The fifteen values match the column list one to one; adding a column means changing this
		// list, the placeholders and the index reads in getProjectMessage together.
		db.execSQL("insert into projectMessage (projectId,operation,title,profession,schoolName,date,userId,state,type,request,introduction,path1,path2,path3,imgId) values (?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?)", 
				new Object[]{pm.getProjectId(),pm.getOperation(),
				pm.getTitle(),pm.getProfession(),pm.getSchoolName(),
				pm.getDate(),pm.getUserId(),pm.getState()
				,pm.getType(),pm.getRequest(),pm.getIntroduction(),
				pm.getPath1(),pm.getPath2(),pm.getPath3(),pm.getImgId()});
		db.close();
	}
	public void addSimpleMessage(ProjectMessage pm){
		db=helper.getWritableDatabase();
		db.execSQL("insert into projectMessage (projectId,operation,title,profession,schoolName,date,userId,state,type,request,introduction,path1,path2,path3,imgId) values (?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?)", 
				new Object[]{pm.getProjectId(),pm.getOperation(),
				pm.getTitle(),pm.getProfession(),pm.getSchoolName(),
				pm.getDate(),pm.getUserId(),pm.getState()});
		db.close();
	}
	public ArrayList<ProjectMessage> getProjectMessage(String myId){
		db=helper.getWritableDatabase();
		ArrayList<ProjectMessage> pmList=new ArrayList<ProjectMessage>();
		// Filters on userId, since this table has no separate owner column.
		Cursor cursor=db.rawQuery("select * from projectMessage where userId=?", new String[]{String.valueOf(myId)});
		while(cursor.moveToNext()){
			ProjectMessage pm=new ProjectMessage();
			// projectId is read with getLong, and state and type with getInt, matching their long
			// and INT declarations; the other columns are read as text.
			pm.setProjectId(cursor.getLong(0));
			pm.setOperation(cursor.getString(1));
			pm.setTitle(cursor.getString(2));
			pm.setProfession(cursor.getString(3));
			pm.setSchoolName(cursor.getString(4));
			pm.setDate(cursor.getString(5));
			pm.setUserId(cursor.getString(6));
			pm.setState(cursor.getInt(7));
			pm.setType(cursor.getInt(8));
			pm.setRequest(cursor.getString(9));
			pm.setIntroduction(cursor.getString(10));
			pm.setPath1(cursor.getString(11));
			pm.setPath2(cursor.getString(12));
			pm.setPath3(cursor.getString(13));
			pm.setImgId(cursor.getString(14));
			pmList.add(pm);
		}
		cursor.close();
		db.close();
		return pmList;
	}
	/**
	 * 更新projectMessage中对应记录的操作
	 * @param projectId
	 * @param userId
	 * @param operation
	 */
	public void updateProjectMessage(String projectId,String userId,String operation){
		db=helper.getWritableDatabase();
		// Changes only the operation of rows that match both ids; all other fields stay as stored.
		db.execSQL("update projectMessage set operation=? where projectId=? and userId=?",
				new Object[]{operation,projectId,userId});
		db.close();
	}
	/**
	 * Returns true when at least one row has both this projectId and this userId; on a fresh
	 * cursor moveToFirst behaves the same as moveToNext.
	 */
	public boolean checkProjectMessage(String projectId,String userId){
		db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from projectMessage where projectId=? and userId=?",
				new String[]{String.valueOf(projectId),String.valueOf(userId)});
	    boolean flag=false;
		if(cursor.moveToFirst()){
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
	 * 根据用户id检测本地是否有项目发布信息
	 * @param userId
	 * @return
	 */
	public boolean checkById(String userId){
		boolean flag=false;
		db=helper.getWritableDatabase();
		// Returns true when the user has no stored rows, the opposite sense of
		// checkProjectMessage.
		Cursor cursor=db.rawQuery("select * from projectMessage where userId=?", new String[]{String.valueOf(userId)});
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
	 * 根据用户id删除本地数据库中的数据
	 * @param userId
	 */
	public void deleteById(String userId){
		db=helper.getWritableDatabase();
		// Removes every project notice stored under this user.
		db.execSQL("delete from projectMessage where userId=?", new Object[]{userId});
		db.close();
	}
}
