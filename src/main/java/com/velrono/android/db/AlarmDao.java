/*
 * Maps AlarmInfo objects to the alarm table through two columns, an int id and a string ifanli.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.util.DatabaseUtil;

/***
 * 闹钟需要记录的数据
 */
public class AlarmDao extends AbstractDao<AlarmInfo> {

	public AlarmDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "alarm";
	}

	/**Object to ContentValues**/
	@Override
	public ContentValues ObjectToContentValues(AlarmInfo data) {
		ContentValues values;
		if(data==null) {
			values = null;
		}else {
			values = new ContentValues();
			values.put("id", data.getId());
			values.put("ifanli", data.getIfanli());
		}
		return values;
	}

	/**Cursor to Object**/
	@Override
	public AlarmInfo getObjectFromCursor(Cursor cursor) {
		AlarmInfo data;
		if(cursor==null) {
			data = null;
		}else {
			data = new AlarmInfo();
			// Reads only the current row, using the same column names that ObjectToContentValues
			// writes, so the two methods must stay in step. A null cursor gives a null object.
			data.setId(DatabaseUtil.getIntFromCursor(cursor, "id"));
			data.setIfanli(DatabaseUtil.getStringFromCursor(cursor, "ifanli"));
		}
		return data;
	}

}
