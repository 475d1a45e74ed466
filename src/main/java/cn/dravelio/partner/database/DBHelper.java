/*
 * Defines the schema of the app's single local SQLite database and its upgrade path.
 * SQLiteOpenHelper calls onCreate once for a new database file and calls onUpgrade when a DAO
 * opens the file with a higher version than the one stored; every DAO shown passes version 3. No
 * table has a foreign key, and only userinfo, locationHistory and imgPath declare a primary key.
 */
package cn.dravelio.partner.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	private  static  final String DATABASE_NAME="partner";
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name argument is ignored in favour of the constant, so every instance opens the same
		// file.
		super(context, DATABASE_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install already gets gossipNewSum here and the topic table below; onUpgrade adds
		// them only to older files.
		String sql="CREATE TABLE [userinfo] ([userId] VARCHAR, [password] VARCHAR, [userName] VARCHAR, [school] VARCHAR, [grade] VARCHAR, [major] VARCHAR, [profession] VARCHAR, [hobby] VARCHAR, [description] VARCHAR, [headUrl] VARCHAR, [phone] VARCHAR, [sex] VARCHAR, [isfull] INT DEFAULT '1', [ability] VARCHAR, [situation] VARCHAR, [level] VARCHAR, [newSum] INT DEFAULT '0', [projectNewSum] INT DEFAULT '0', [gossipNewSum] INT DEFAULT '0', CONSTRAINT [sqlite_autoindex_userinfo_1] PRIMARY KEY ([userId]))";
		db.execSQL(sql);
		sql="CREATE TABLE [friend]([userId] VARCHAR,[userName] VARCHAR,[operation] Varchar, [headUrl] VARCHAR,[message] VARCHAR,[state] VARCHAR,[time] VARCHAR,[myUserId] VARCHAR)";
		db.execSQL(sql);
		sql="CREATE TABLE [agreeAndCollect]([userId] VARCHAR,[userName] VARCHAR,[operation] VARCHAR,[headUrl] VARCHAR,[date] VARCHAR,[message] VARCHAR ,[projectId] VARCHAR,[myUserId] VARCHAR)";
		db.execSQL(sql);
		sql="CREATE TABLE [projectMessage]([projectId] long,[operation] VARCHAR,[title] VARCHAR,[profession] VARCHAR,[schoolName] VARCHAR,[date] VARCHAR,[userId] VARCHAR,[state] INT,[type] INT DEFAULT '0',[request] VARCHAR,[introduction] VARCHAR,[path1] VARCHAR,[path2] VARCHAR,[path3] VARCHAR,[imgId] VARCHAR)";
		db.execSQL(sql);
		sql="CREATE TABLE [addressBook]([userId] VARCHAR,[userName] VARCHAR, [headUrl] VARCHAR,[myId] VARCHAR)";
		db.execSQL(sql);
		// id is INTEGER PRIMARY KEY, an alias of the rowid that SQLite fills in when an insert
		// leaves it out; HistoryDAO orders by it.
		sql="CREATE TABLE [locationHistory]([schoolName] VARCHAR,[id]  INTEGER PRIMARY KEY)";
		db.execSQL(sql);
		sql="CREATE TABLE [imgPath] ([imgId] VARCHAR PRIMARY KEY,[projectId] VARCHAR,[userId] VARCHAR,[path] VARCHAR)";
		db.execSQL(sql);
		sql="CREATE TABLE [topic]([topicId] VARCHAR,[operation] VARCHAR,[count] INT,[content] VARCHAR,[time] VARCHAR,[myId] VARCHAR,[currentTime] VARCHAR)";
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a target of version 3 is handled; any other newVersion leaves the schema unchanged.
		switch (newVersion) {
		case 3:
			// The migration runs only for a file stored below version 2, so a version-2 file
			// reaching 3 is left as it is. Both statements assume that the column and the table do
			// not yet exist.
			if(db.getVersion()<2){
				String ADD_COLUMNS_SOURCE="ALTER TABLE userinfo ADD gossipNewSum INT DEFAULT '0'";
				String CREATE_TABLE_SOURCE="CREATE TABLE [topic]([topicId] VARCHAR,[operation] VARCHAR,[count] INT,[content] VARCHAR,[time] VARCHAR,[myId] VARCHAR,[currentTime] VARCHAR)";
				db.execSQL(ADD_COLUMNS_SOURCE);
				db.execSQL(CREATE_TABLE_SOURCE);
			}
			break;
		default:
			break;
		}
	}

}
