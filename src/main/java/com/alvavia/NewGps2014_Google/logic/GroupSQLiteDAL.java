/*
 * Keeps a local copy of each user's groups in a Groups table of an app-private SQLite database,
 * keyed by a user string. Every method opens the database itself and closes it before returning,
 * so no connection is shared between calls. Four methods run CREATE TABLE IF NOT EXISTS first; the
 * count, delete and select-all methods do not. Every method catches and prints its exceptions, so
 * a failure shows up only as a zero, an empty list or a skipped write. The default group is stored
 * with id -1.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvavia.NewGps2014_Google.model.UserGroupModel;

import java.util.ArrayList;

/**
 * 组信息本地 DAL
 * 
 */
public class GroupSQLiteDAL {
	private Resources res;

	/**
	 * 创建组信息表并加入默认组
	 * 
	 * @param context
	 */
	public void createGroupTable(Context context, String userStr) {
		try {
			// The database file name is repeated in every method, so renaming it means changing
			// all of them.
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					context.MODE_PRIVATE, null);
			StringBuffer mSb = new StringBuffer();

			// indexId is the autoincrement key; id holds the group id and is not unique; userStr
			// ties each row to a user.
			mSb.append("CREATE TABLE if not exists Groups (");
			mSb.append("[indexId] ");
			mSb.append("INTEGER PRIMARY KEY AUTOINCREMENT,");
			mSb.append("[id] INTEGER,");
			mSb.append("[name] text,");
			mSb.append("[userStr] text ");
			mSb.append(")");
			db.execSQL(mSb.toString());
			// Each call appends another default row, because nothing in the table prevents a
			// second id -1 row for the same user.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)",
					new Object[] { -1, "默认组", userStr });
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 查询当前Group表中，此用户的组数
	 * 
	 * @param context
	 * @return
	 */
	public int selGroupByUserIdRInt(Context context, String userStr) {
		// Stays 0 if the table is missing or the query fails, because the exception is caught.
		int count = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					context.MODE_PRIVATE, null);
			String sql = "SELECT * FROM Groups WHERE userStr = ?";

			Cursor c = db.rawQuery(sql,
					new String[] { String.valueOf(userStr) });
			// Counts every row for the user, the default group included.
			count = c.getCount();
			c.close();
			db.close();

		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}

	/**
	 * 查询当前Group表中，此用户默认组
	 * 
	 * @param context
	 * @return
	 */
	public int selDefaultGroupByUserIdRInt(Context context, String userStr) {
		int count = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					context.MODE_PRIVATE, null);
			StringBuffer mSb = new StringBuffer();

			mSb.append("CREATE TABLE if not exists Groups (");
			mSb.append("[indexId] ");
			mSb.append("INTEGER PRIMARY KEY AUTOINCREMENT,");
			mSb.append("[id] INTEGER,");
			mSb.append("[name] text,");
			mSb.append("[userStr] text ");
			mSb.append(")");
			// Creating the table first means a fresh database yields 0 here instead of an
			// exception.
			db.execSQL(mSb.toString());

			// If the default row was inserted more than once, the count is above 1.
			String sql = "SELECT * FROM Groups Where id = -1 AND userStr = ?";
			Cursor c = db.rawQuery(sql,
					new String[] { String.valueOf(userStr) });
			count = c.getCount();
			c.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 根据用户删除该用户的所有组
	 * 
	 * @param context
	 */
	public void delGroupByUserId(Context context, String userStr) {

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					context.MODE_PRIVATE, null);
			String sql = "DELETE FROM Groups WHERE userStr = ?";
			// Also removes the default row, so the user has no default group until one is added
			// again.
			db.execSQL(sql, new Object[] { String.valueOf(userStr) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给指定用户加入默认组信息
	 * 
	 * @param context
	 */
	public void addGroupDefault(Context context, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					context.MODE_PRIVATE, null);

			StringBuffer mSb = new StringBuffer();

			mSb.append("CREATE TABLE if not exists Groups (");
			mSb.append("[indexId] ");
			mSb.append("INTEGER PRIMARY KEY AUTOINCREMENT,");
			mSb.append("[id] INTEGER,");
			mSb.append("[name] text,");
			mSb.append("[userStr] text");
			mSb.append(")");
			db.execSQL(mSb.toString());

			// Same insert as in createGroupTable, aimed at a table that may already exist.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)",
					new Object[] { -1, "默认组", userStr });
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 给指定用户加入组列表信息
	 * 
	 * @param context
	 */
	public void addGroup(Context context, UserGroupModel userGroupModel,
			String userStr) {

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					context.MODE_PRIVATE, null);
			StringBuffer mSb = new StringBuffer();

			mSb.append("CREATE TABLE if not exists Groups (");
			mSb.append("[indexId] ");
			mSb.append("INTEGER PRIMARY KEY AUTOINCREMENT,");
			mSb.append("[id] INTEGER,");
			mSb.append("[name] text,");
			mSb.append("[userStr] text");
			mSb.append(")");
			db.execSQL(mSb.toString());

			// The user string comes from the argument, not the model, so the same model can be
			// stored for different users.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] {
					userGroupModel.id, userGroupModel.name, userStr });
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/***
	 * 查询指定用户所有组信息
	 * 
	 * @param context
	 * @return
	 */
	public ArrayList<UserGroupModel> selAllGroup(Context context, String userStr) {
		ArrayList<UserGroupModel> list = new ArrayList<UserGroupModel>();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Google_OBD_data.db",
					context.MODE_PRIVATE, null);
			// ORDER BY id puts the id -1 default group ahead of any group with a larger id.
			String sql = "SELECT * FROM Groups Where userStr = ? ORDER BY id";

			Cursor c = db.rawQuery(sql,
					new String[] { String.valueOf(userStr) });
			while (c.moveToNext()) {
				UserGroupModel userGroupMod = new UserGroupModel();
				// Only id and name are read back; indexId and userStr are not copied into the
				// model.
				userGroupMod.id = c.getInt(c.getColumnIndex("id"));
				userGroupMod.name = c.getString(c.getColumnIndex("name"));
				list.add(userGroupMod);
			}
			c.close();
			db.close();
			return list;
		} catch (Exception e) {
			System.out.println(e);
		}
		// If an exception stops the loop part-way, the rows read so far are still returned here.
		return list;
	}
}
