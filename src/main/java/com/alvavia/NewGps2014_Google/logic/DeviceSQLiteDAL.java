/*
 * Keeps a local copy of each user's device list in the SQLite table Devices, keyed by the userStr
 * string. Every method opens the database through openDevices, which also creates the table, runs
 * one statement and closes it again, so no connection is held between calls. The usual cycle is
 * delDeviceByUserStr followed by addDevices for each device. The readers filter with statusWhere
 * and return rows in insertion order by indexId.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvavia.NewGps2014_Google.model.DeviceStatusModel;

import java.util.ArrayList;

/**
 * 设备信息本地 DAL
 * 
 * Same database file as GroupSQLiteDAL. Status types: 0 all, 1 online (status 1 Move or 2 Stop),
 * 2 offline (status 3). Any exception is printed and swallowed, so callers see only the default
 * result.
 */
public class DeviceSQLiteDAL {

	/**
	 * Opens the database and creates the Devices table when it is missing.
	 */
	private SQLiteDatabase openDevices(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(
				"NewGps2013_android_Google_OBD_data.db",
				Context.MODE_PRIVATE, null);
		// The column order here is what the positional INSERT in addDevices relies on. A new
		// column has to be added in both places.
		StringBuffer mSb = new StringBuffer();
		mSb.append("CREATE TABLE if not exists Devices (");
		mSb.append("[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,");
		mSb.append("[id] INTEGER,");
		mSb.append("[groupID] INTEGER,");
		mSb.append("[name] text,");
		mSb.append("[car] text,");
		mSb.append("[sn] text,");
		mSb.append("[icon] text,");
		mSb.append("[locationID] INTEGER,");
		mSb.append("[status] INTEGER,");
		mSb.append("[userStr] text");
		mSb.append(")");
		db.execSQL(mSb.toString());
		return db;
	}

	/**
	 * Any statusType other than 1 or 2, including 0, adds no filter and so means all devices. For
	 * example, 2 gives " AND status = 3".
	 */
	private String statusWhere(int statusType) {
		if (statusType == 1) {
			return " AND status IN (1, 2)";
		} else if (statusType == 2) {
			return " AND status = 3";
		}
		return "";
	}

	/**
	 * 给指定用户加入设备信息
	 */
	public void addDevices(Context context, DeviceStatusModel device,
			String userStr) {
		try {
			SQLiteDatabase db = openDevices(context);
			// The NULL first value lets AUTOINCREMENT assign indexId, which records insertion
			// order for the readers' ORDER BY. Nothing checks for duplicates, so adding the same
			// device twice stores two rows.
			db.execSQL("INSERT INTO Devices VALUES (NULL,?,?,?,?,?,?,?,?,?)",
					new Object[] { device.id, device.groupID, device.name,
							device.car, device.sn, device.icon,
							device.locationID, device.status, userStr });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据用户删除该用户的所有设备
	 */
	public void delDeviceByUserStr(Context context, String userStr) {
		try {
			SQLiteDatabase db = openDevices(context);
			// userStr must match exactly. Rows stored under other users stay untouched.
			db.execSQL("DELETE FROM Devices WHERE userStr = ?",
					new Object[] { userStr });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询指定用户某组中某状态的设备，按加入顺序
	 */
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt(
			Context context, int groupId, int statusType, String userStr) {
		// Stays empty when nothing matches or when the query throws.
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		try {
			SQLiteDatabase db = openDevices(context);
			// Only fixed text from statusWhere is joined into the SQL; groupId and userStr go in
			// as bound arguments.
			Cursor c = db.rawQuery("SELECT * FROM Devices WHERE groupID = ? AND userStr = ?"
					+ statusWhere(statusType) + " ORDER BY indexId",
					new String[] { String.valueOf(groupId), userStr });
			while (c.moveToNext()) {
				DeviceStatusModel device = new DeviceStatusModel();
				// Columns are looked up by name, so the column order does not matter here. userStr
				// is not read back into the model.
				device.id = c.getInt(c.getColumnIndex("id"));
				device.groupID = c.getInt(c.getColumnIndex("groupID"));
				device.name = c.getString(c.getColumnIndex("name"));
				device.car = c.getString(c.getColumnIndex("car"));
				device.sn = c.getString(c.getColumnIndex("sn"));
				device.icon = c.getString(c.getColumnIndex("icon"));
				device.locationID = c.getInt(c.getColumnIndex("locationID"));
				device.status = c.getInt(c.getColumnIndex("status"));
				list.add(device);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询指定用户某状态的设备数
	 */
	public int selDeviceByDeviceStatus(Context context, String userStr,
			int statusType) {
		int count = 0;
		try {
			SQLiteDatabase db = openDevices(context);
			Cursor c = db.rawQuery("SELECT * FROM Devices WHERE userStr = ?"
					+ statusWhere(statusType), new String[] { userStr });
			// This counts the rows of the whole selection. For example, one user's statuses 1, 2,
			// 3 and 3 give 4 for type 0, 2 for type 1 and 2 for type 2.
			count = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
