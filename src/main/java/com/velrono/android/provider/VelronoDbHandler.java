/*
 * Keeps local SQLite tables for monitor records and visited item ids. The caller opens the
 * database and passes it in, and this class never closes it. Monitor saves hold the table near a
 * 5000-row cap by deleting rows before inserting, and reads turn rows back into MonitorBean
 * objects.
 */
package com.velrono.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrono.android.bean.MonitorBean;
import com.velrono.android.util.DES;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VelronoDbHandler {
	
	static VelronoDbHandler handler;
	
	public static VelronoDbHandler instance(){
		if(handler == null){
			handler = new VelronoDbHandler();
		}
		return handler;
	}

	public boolean saveMonitorData(Context context, SQLiteDatabase mDb,
			List<MonitorBean> data) {
		try {
			int exsitSize = getMonitorDataLength(mDb);
			int dataSize = data.size();
			// Example: with 4990 rows stored and 20 new ones, 5010 > 5000, so 20 rows are deleted
			// first, giving 4970 + 20 = 4990. The subquery has no ORDER BY, so which rows go is up
			// to SQLite.
			if (exsitSize + dataSize > 5000) {
					String sql = "delete from monitor where id in (select id from monitor LIMIT "
							+ dataSize + " ) ";
					mDb.execSQL(sql);
			}
			for (MonitorBean monitorBean : data) {
				ContentValues cv = new ContentValues();
				// The url is stored encoded, and getMonitorData returns it as stored, without
				// decoding.
				cv.put("url", DES.encode("e89f2f24", monitorBean.getUrl()));
				cv.put("start_time", monitorBean.getStartTime());
				cv.put("end_time", monitorBean.getEndTime());
				cv.put("error", monitorBean.getError());
				cv.put("note", monitorBean.getNote());
				cv.put("uid", monitorBean.getUid());
				cv.put("state", monitorBean.getState());
				// A failing row throws, and the method returns false. No transaction is opened
				// here, so rows inserted before it stay.
				mDb.insertOrThrow("monitor", null, cv);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public LinkedList<MonitorBean> getMonitorData(SQLiteDatabase mDb) {
		Cursor cur = null;
		LinkedList<MonitorBean> monitorList = new LinkedList<MonitorBean>();
		try {
			cur = mDb.query("monitor", null, null, null, null,
					null, null);
			while (cur.moveToNext()) {
				try {
					MonitorBean monitorBean = new MonitorBean();
					monitorBean.setUrl(cur.getString(cur.getColumnIndex("url")));
					monitorBean.setStartTime(cur.getString(cur
							.getColumnIndex("start_time")));
					monitorBean.setEndTime(cur.getString(cur
							.getColumnIndex("end_time")));
					monitorBean.setError(cur.getString(cur
							.getColumnIndex("error")));
					monitorBean.setNote(cur.getString(cur
							.getColumnIndex("note")));
					// A row that fails to map is skipped silently. If the query itself fails, the
					// list collected so far is returned.
					monitorBean.setUid(cur.getString(cur.getColumnIndex("uid")));
					monitorBean.setState(cur.getInt(cur.getColumnIndex("state")));
					monitorList.add(monitorBean);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null){
				cur.close();
			}
		}
		return monitorList;
	}

	public int getMonitorDataLength(SQLiteDatabase mDb) {
		Cursor cur = null;
		try {
			// Counts by querying every row and reading the cursor size. Any failure counts as 0,
			// and the cap check in saveMonitorData then sees the table as empty.
			cur = mDb.query("monitor", null, null, null, null,
					null, null);
			int size = cur.getCount();
			return size;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null){
				cur.close();
			}
		}
		return 0;
	}

	/**
	 * Stores visited Taobao item ids for a user; a stored id is replaced, so it moves to the end.
	 */
	public void saveTbIds(Context context, SQLiteDatabase mDb, ArrayList<String> ids, String uid) {
		for (String id : ids) {
			ContentValues cv = new ContentValues();
			cv.put("id_value", id);
			cv.put("uid", uid);
			// insert returns -1 on failure rather than throwing, so a failed id is dropped without
			// notice and the loop goes on.
			mDb.insert("visited_taobao_id", null, cv);
		}
	}

	/**
	 * The user's visited Taobao item ids, oldest first; empty on error.
	 */
	public ArrayList<String> getTbIdsData(SQLiteDatabase mDb, String uid) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cur = null;
		try {
			// Only id_value is selected, so column 0 is that value. Rows are filtered by uid and
			// sorted ascending by the id column.
			cur = mDb.query("visited_taobao_id", new String[] {"id_value"}, "uid=?",
					new String[] {uid}, null, null, "id");
			while (cur.moveToNext()) {
				ids.add(cur.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null){
				cur.close();
			}
		}
		return ids;
	}
}
