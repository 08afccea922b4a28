/*
 * Generic base for table-backed data access objects. A subclass names its table and supplies two
 * mappings: object to ContentValues, and cursor row to object. Each write here maps its data
 * through ObjectToContentValues and hands the values to the shared mDBHelper. Each read takes the
 * helper's Cursor through getObjectsFromCursor, which maps every row. The helper's boolean results
 * are returned unchanged.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDao<T> {

	protected VelronoDB mDBHelper;

	public AbstractDao(Context context) {
		// Every DAO shares the single helper returned by VelronoDB.getInstance.
		mDBHelper = VelronoDB.getInstance(context);
	}

	/**
	 * 插入一条记录
	 * 
	 * @param data
	 * @return
	 */
	public boolean insert(T data) {
		ContentValues contentValues = ObjectToContentValues(data);
		return mDBHelper.insert(getTableName(), contentValues);
	}

	/**
	 * 批量插入数据一般在同一个线程中
	 * 
	 * @param dataList
	 * @return
	 */
	public boolean batchInsert(List<T> dataList) {
		// A null list returns false without touching the database. Otherwise every element is
		// mapped in order and the whole list goes to the helper in one call, so an empty list
		// reaches it as an empty list of values.
		boolean result;
		if (dataList == null) {
			result = false;
		} else {
			List<ContentValues> valueList = new ArrayList<ContentValues>();
			for (int i = 0; i < dataList.size(); i++) {

				valueList.add(ObjectToContentValues(dataList.get(i)));
			}
			result = mDBHelper.batchInsert(getTableName(), valueList);
		}
		return result;
	}

	/**
	 * 删除
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public boolean delete(final String selection, final String... selectionArgs) {
		return mDBHelper.delete(getTableName(), selection, selectionArgs);
	}

	/**
	 * 删除全部
	 * 
	 * @return
	 */
	public boolean deleteAll() {
		// Passing a null selection with null arguments deletes every row of the table.
		return mDBHelper.delete(getTableName(), null, null);
	}

	/**
	 * 更新
	 * 
	 * @param data
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public boolean update(T data, String selection, String... selectionArgs) {
		boolean result;
		// A null object returns false before mapping, because the subclass mappers return null
		// values for null input.
		if (data == null) {
			result = false;
		} else {
			ContentValues value = ObjectToContentValues(data);
			result = mDBHelper.update(getTableName(), value, selection,
					selectionArgs);
		}
		return result;
	}

	/**
	 * 查询
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<T> query(final String selection,
			final String... selectionArgs) {
		// Each shorter overload fills its missing arguments with null and calls the next one,
		// ending at the full query with a limit.
		return query(null, selection, null, null, null, selectionArgs);

	}

	public List<T> query(final String[] columns, final String selection,
			final String orderBy, final String... selectionArgs) {
		return query(columns, selection, null, null, orderBy, selectionArgs);
	}

	public List<T> query(final String[] columns, final String selection,
			final String groupBy, final String having, final String orderBy,
			final String... selectionArgs) {
		return query(columns, selection, groupBy, having, orderBy, null,
				selectionArgs);
	}

	public List<T> query(final String[] columns, final String selection,
			final String groupBy, final String having, final String orderBy,
			final String limit, final String... selectionArgs) {
		Cursor mCursor = mDBHelper.query(getTableName(), columns, selection,
				groupBy, having, orderBy, limit, selectionArgs);
		return getObjectsFromCursor(mCursor);
	}

	/**
	 * 查询可能获得多条记录， 缺省情况下只取查询结果中的第一条记录
	 * **/
	public T queryOneRecord(String selection, String... selectionArgs) {
		List<T> list = query(selection, selectionArgs);
		// A null or empty result gives null; when several rows match, only the first in cursor
		// order is returned.
		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	public List<T> execQuerySQL(final String sql, final String... selectionArgs) {
		Cursor mCursor = mDBHelper.execQuerySQL(sql, selectionArgs);
		return getObjectsFromCursor(mCursor);
	}

	public boolean execSQL(final String sql, final Object... bindArgs) {
		return mDBHelper.execSQL(sql, bindArgs);
	}

	/**
	 * A null cursor yields null rather than an empty list, so callers must check for both. Rows
	 * that the subclass maps to null are skipped, and the finally block closes the cursor even
	 * when mapping throws.
	 */
	protected List<T> getObjectsFromCursor(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					T object = getObjectFromCursor(cursor);
					if (object != null)
						list.add(object);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		} else
			list = null;
		return list;
	}

	protected abstract String getTableName();

	protected abstract ContentValues ObjectToContentValues(T data);

	protected abstract T getObjectFromCursor(Cursor cursor);

}
