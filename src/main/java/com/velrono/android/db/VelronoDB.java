/*
 * Keeps one shared SQLite database for the app: it defines the table names and schemas, builds
 * every table on first install, and migrates older schemas when the stored version is below
 * VERSION. Callers get the single instance from getInstance and then call insert, batchInsert,
 * update, delete, query or execSQL. Each of these first calls openDB, which opens the shared
 * writable connection if needed, so no separate open step is required. The insert, batchInsert,
 * delete and update methods run under the same lock, and the raw query and execSQL methods do not.
 * Failures are printed and turned into false or null, so callers must check the return value.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.manager.FileCache;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库辅助类
 */
public class VelronoDB extends SQLiteOpenHelper {
	
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file. A file
	 * with stored version 0 goes to onCreate, and a lower stored version goes to onUpgrade, so
	 * raising it is what triggers a migration.
	 */
	private static final int VERSION = 34;
	
	private static final String DB_NAME = VelronoConfig.VELRONO_DB_NAME;
	
	public static final String TAG = "db";
	/**
	 * These names are public so callers can pass them as the table argument of insert, update,
	 * delete and query without retyping the SQL names.
	 */
	public static final String TABLE_HELPS = "helps";
	public static final String TABLE_AREAS = "areas";
	public static final String TABLE_HISTORY = "history";
	public static final String TABLE_INTERSTITIAL = "interstitial";
	public static final String TABLE_INSTALLAPP = "installed_app";
	public static final String TABLE_MARKETAPP = "market_app";
	public static final String TABLE_DOWNLOADAPK = "downloaded_apk";
	public static final String TABLE_HOT_SUGGESTIONS = "suggestions";
	public static final String TABLE_BRAND_SHOPS = "mall";
	public static final String TABLE_SHOPS = "shops";
	public static final String TABLE_TAOBAOITEMRULES = "taobaoitemrules";
	public static final String TABLE_GENDANITEMRULES = "gendanitemrules";
	public static final String TABLE_TAOBAOITEMFILTER = "taobaoitemfilter";
	public static final String TABLE_SHOP_HISTORY = "shophistory";
	public static final String TABLE_CITIES = "cities";
	public static final String TABLE_CATEGORYS = "categorys";
	/**
	 * This is a self-join expression rather than a plain table name, and it can be given as the
	 * table argument of query. Each parent category row is paired with the rows whose
	 * category_parent_id equals its category_id. The LEFT OUTER JOIN still returns a parent with
	 * no children, with null child columns.
	 */
	public static final String TABLE_CATEGORYS_JOIN_CATEGORYS = "categorys cat_parent LEFT OUTER JOIN categorys cat_son ON cat_parent.category_id=cat_son.category_parent_id ";
	public static final String TABLE_PUSH_NOTIFY = "pushnotify";
	public static final String TABLE_BANNERS = "banners";
	public static final String TABLE_SPLASH_TB = "splash";
	public static final String TABLE_ALARM = "alarm";
	public static final String TABLE_ACTION_LOG = "action_log";
	public static final String TABLE_NINE_DOT_NINE = "nine_dot_nine";
	public static final String TABLE_PROMOTION_SHOW_ID = "promotion_show_id";
	public static final String TABLE_SF_HISTORY = "sf_history";
	public static final String TABLE_SF_ALARM = "sf_alarm";
	public static final String TABLE_NINE_SEARCH_HISTROY = "nine_search_history";
	public static final String TABLE_SHOP_ID = "shop_id";
	public static final String TABLE_FILE_DOWNLOG = "filedownlog";
	public static final String TABLE_THS = "ths";
	public static final String TABLE_THSCAT = "thscat";

	/**
	 * This zero-length array only serves as the monitor that serializes the write methods and the
	 * market_app reinsert. query, execQuerySQL and both execSQL methods do not take it.
	 */
	private byte[] lock = new byte[0];
	
	/**
	 * The field is volatile so that the double-checked locking in getInstance never hands another
	 * thread a partly built instance.
	 */
	private static volatile VelronoDB mInstance;

	/**
	 * This is the one connection shared by every data method. It is created lazily by openDB and
	 * stays open until closeDB is called.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * This is kept only for the upgrade path, which needs it to build a MarketAppDao and to reach
	 * internal storage and FileCache.
	 */
	private Context context;
	
	/**
	 * The constructor is private so that getInstance is the only way to get a helper and all
	 * callers share one connection.
	 */
	private VelronoDB(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}
	
	/**
	 * Only the context passed on the very first call is kept. Contexts passed on later calls are
	 * ignored because the instance already exists. The second null check inside the synchronized
	 * block stops two threads that both saw null from building two helpers.
	 */
	public static VelronoDB getInstance(Context context){
		if (mInstance == null) {
			synchronized (VelronoDB.class) {
				if (mInstance == null) {
					mInstance = new VelronoDB(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file has no stored version, that is on a
	 * fresh install, from inside getWritableDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * SQLiteOpenHelper calls this from inside its own transaction when the stored version is lower
	 * than VERSION, before it stores the new version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTable(db, oldVersion, newVersion);
	}

	/**
	 * Every statement uses CREATE TABLE IF NOT EXISTS, so tables already present keep their old
	 * columns and data, and only missing tables are added. A change to an existing table's columns
	 * needs its own migration step, as done for market_app below.
	 */
	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// ON CONFLICT REPLACE turns a duplicate (id, pid) insert into an upsert. The old row is
		// deleted and the new one is inserted, so the row gets a new _id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HELPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "id" + " INTEGER NOT NULL,"
				+ "pid" + " INTEGER NOT NULL,"
				+ "title" + " TEXT NOT NULL,"
				+ "content" + " TEXT NOT NULL,"
				+ "UNIQUE (id,pid) ON CONFLICT REPLACE)");
		// The extra space after "updated" here does not change the column name, since SQLite
		// ignores whitespace between tokens, so this matches the schema in createTable.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AREAS + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated " + "INTEGER NOT NULL,"
				+ "showName" + " TEXT NOT NULL,"
				+ "UNIQUE (showName) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "keywordCataLog" + " TEXT,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HOT_SUGGESTIONS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "typeid " + "INTEGER NOT NULL,"
				+ "typename " + "TEXT NOT NULL,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "UNIQUE (keyword ,typename) ON CONFLICT REPLACE)");
		// This table has no UNIQUE constraint, so inserting the same shop twice stores two rows,
		// and callers must delete or update to avoid duplicates.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BRAND_SHOPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " INTEGER" + ","
				+ "type" + " INTEGER" + ","
				+ "local_type" + " INTEGER" + ","
				+ "is_fav" + " INTEGER" + ","
				+ "name" + " TEXT" + ","
				+ "velrono" + " TEXT" + ","
				+ "action_type" + " INTEGER" + ","
				+ "action_link" + " TEXT" + ","
				+ "img_url" + " TEXT" + ")");
		
		// Like the mall table, this has no uniqueness rule, so duplicate rows are possible unless
		// the caller clears the table first.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHOPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "id" + " INTEGER NOT NULL,"
				+ "iswap" + " INTEGER NOT NULL,"
				+ "isoften" + " INTEGER NOT NULL,"
				+ "velrono" + " TEXT NOT NULL,"
				+ "name" + " TEXT NOT NULL,"
				+ "thumb" + " TEXT NOT NULL,"
				+ "url" + " TEXT NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TAOBAOITEMRULES
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "regex" + " TEXT NOT NULL,"
				+ "host" + " TEXT NOT NULL,"
				+ "UNIQUE (host,regex) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GENDANITEMRULES
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "regex" + " TEXT NOT NULL,"
				+ "host" + " TEXT NOT NULL,"
				+ "UNIQUE (host,regex) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHOP_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "keywordCataLog" + " TEXT,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_NOTIFY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " TEXT NOT NULL,"
				+ "title" + " TEXT NOT NULL,"
				+ "content" + " TEXT,"
				+ "intval" + " TEXT,"
				+ "btn_link" + " TEXT,"
				+ "lunch_time" + " TEXT,"
				+ "type" + " TEXT,"
				+ "UNIQUE (id) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SPLASH_TB
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " TEXT NOT NULL,"
				+ "ad_url" + " TEXT,"
				+ "bg_url" + " TEXT,"
				+ "start_time" + " TEXT,"
				+ "end_time" + " TEXT,"
				+ "UNIQUE (id) ON CONFLICT REPLACE)");
		// SQLite picks column affinity from the type name. LONG contains none of INT, CHAR, CLOB,
		// TEXT, BLOB, REAL, FLOA or DOUB, so id gets NUMERIC affinity, while FLOAT contains FLOA
		// and gets REAL. For example, an id of 123 is stored as an integer and a price of 9.9 as a
		// real.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NINE_DOT_NINE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id LONG," 	
				+ "title TEXT,"
				+ "price FLOAT," 
				+ "thumb TEXT,"
				+ "popularity INTEGER,"
				+ "oldprice FLOAT,"
				+ "targeturl TEXT,"
				+ "originalurl TEXT,"
				+ "is_soldout INTEGER,"
				+ "fanfb INTEGER,"
				+ "pid TEXT,"
				+ "newprotag TEXT,"
				+ "total_count INTEGER,"
				+ "catid INTEGER,"	
				+ "newprotagmd5 INTEGER,"
				+ " UNIQUE (catid, id) ON CONFLICT REPLACE)");
		
		// ON CONFLICT IGNORE keeps the existing row when the same id arrives again, so a stored
		// has_show value is not overwritten by a fresh insert.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INTERSTITIAL
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " TEXT,"
				+ "page_name" + " TEXT,"
				+ "time_begin" + " LONG,"
				+ "time_end" + " LONG,"
				+ "img_url" + " TEXT,"
				+ "img_md5" + " TEXT,"
				+ "link_url" + " TEXT,"
				+ "has_show" + " INTEGER,"
				+ " UNIQUE (id) ON CONFLICT IGNORE)");
		// 安装列表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INSTALLAPP
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "package_name" + " TEXT,"
				+ " UNIQUE (package_name) ON CONFLICT IGNORE)");
		// 已下载列表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOADAPK
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "package_name" + " TEXT,"
				+ "value INTEGER,"
				+ "app_id INTEGER,"
				+ " UNIQUE (package_name) ON CONFLICT IGNORE)");
		
		// Here a repeated id is ignored rather than replaced, so the first ifanli value stored for
		// an id stays until that row is deleted or updated.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALARM
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " INTEGER,"
				+ "ifanli" + " TEXT,"
				+ " UNIQUE (id) ON CONFLICT IGNORE)");
		
		//日志表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACTION_LOG
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "devid" + " TEXT,"
				+ "src" + " INTEGER,"
				+ "uid" + " TEXT,"
				+ "version" + " TEXT,"
				+ "mc" + " TEXT,"
				+ "ts" + " LONG,"
				+ "eventId" + " TEXT,"
				+ "eventSubId" + " TEXT,"
				+ "eventData" + " TEXT,"
				+ "duration" + " TEXT)");
		
		// This table only records which show_id values exist. REPLACE makes reinserting a known id
		// harmless and leaves one row per id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PROMOTION_SHOW_ID
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "show_id" + " INTEGER,"
				+ " UNIQUE (show_id) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SF_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SF_ALARM
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT,"
				+ "pid" + " TEXT,"
				+ "ifanli" + " TEXT,"
				+ "key" + " TEXT,"
				+ " UNIQUE (id) ON CONFLICT IGNORE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NINE_SEARCH_HISTROY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHOP_ID
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sid TEXT NOT NULL,"
				+ "name TEXT NOT NULL,"
				+ "color TEXT,"
				+ "logo TEXT,"
				+ "UNIQUE (sid) ON CONFLICT IGNORE)");
		
		// This step runs last, after the other tables are ensured, and it is the only place that
		// changes an existing table's schema.
		upgradeMarketAppTable(db, oldVersion, newVersion);
	}
	
	
	/**
	 * This migrates market_app to the schema with last_show_time, only_show_in_activity,
	 * start_time and end_time, keeping old rows where the branch copies them. It also copies one
	 * cached file for one class of older app versions.
	 */
	private void upgradeMarketAppTable(SQLiteDatabase db, int oldVersion, int newVersion){
		// oldVersion is at least 1 whenever onUpgrade runs, and while VERSION is 34 it is at most
		// 33. So this block runs on every upgrade to the current version, and it would stop
		// running for databases already at 34 once VERSION is raised.
		if (oldVersion < 34 && oldVersion > 0) {
			// On builds where this flag equals 5, the table is only created if it is missing, with
			// no copy or drop step, so any existing market_app table keeps its columns.
			if (VelronoConfig.FLAG_SRC_ANDROID == 5) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MARKETAPP
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "package_name" + " TEXT,"
						+ "id" + " INTEGER,"
						+ "last_show_time" + " LONG,"
						+ "only_show_in_activity" + " INTEGER,"
						+ "start_time LONG,"
						+ "end_time LONG,"
						+ " UNIQUE (id) ON CONFLICT IGNORE)");
			} else {
				// The old rows must be read into memory before the DROP below, because the
				// recreated table starts empty. MarketAppDao converts each cursor row into a bean
				// and later back into ContentValues for the new schema.
				MarketAppDao mDao = new MarketAppDao(context);
				Cursor cursor = db.query(TABLE_MARKETAPP, null,
						null, null, null, null, null);
				List<ScreenLockVelronoAppDetailBean> listAll = mDao.getObjectsFromCursor(cursor);
				// The table is dropped and recreated rather than altered, so columns that the new
				// schema lacks disappear and new ones start out null unless ObjectToContentValues
				// fills them.
				String sql2 = "DROP TABLE IF EXISTS "+ TABLE_MARKETAPP;
				db.execSQL(sql2);
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MARKETAPP
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "package_name" + " TEXT,"
						+ "id" + " INTEGER,"
						+ "last_show_time" + " LONG,"
						+ "only_show_in_activity" + " INTEGER,"
						+ "start_time LONG,"
						+ "end_time LONG,"
						+ " UNIQUE (id) ON CONFLICT IGNORE)");
				// When the old table had no rows, or the conversion gave null, nothing is
				// reinserted and the new table stays empty.
				if (listAll != null && listAll.size() > 0) {
					List<ContentValues> listVal = new ArrayList<ContentValues>();
					for (int index = 0; index < listAll.size(); index++) {
						listVal.add(mDao.ObjectToContentValues(listAll.get(index)));
					}
					// This transaction is nested inside the one SQLiteOpenHelper opened for
					// onUpgrade. If an insert throws, the nested transaction ends without success,
					// and on Android that makes the enclosing upgrade transaction roll back when
					// it ends.
					try {
						synchronized (lock) {
							db.beginTransaction();
							for (ContentValues value : listVal) {
								db.insertOrThrow(TABLE_MARKETAPP, null, value);
							}
							db.setTransactionSuccessful();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (null != db) {
							db.endTransaction();
						}
					}
				}
			}

			// Const.oldVersion is set outside this class. When it starts with 4.0, the contents of
			// screenlock.json in internal storage are stored in FileCache under the same key, and
			// an empty or missing file copies nothing.
			if (Const.oldVersion != null && Const.oldVersion.startsWith("4.0")) {
				String text = FileUtil.readStringFromInternalStorage(context, "screenlock.json");
				if (!TextUtils.isEmpty(text)) {
					FileCache.get(context).put("screenlock.json",text);
				}
			}
			
		}
	}

	/**
	 * 插入一条记录，插入成功返回true
	 */
	public boolean insert(String table, ContentValues cv) {
		// The result is true only when insertOrThrow returns a row id other than -1. Any
		// exception, such as a NOT NULL violation, is printed and gives false.
		boolean isInsert = false;
		try {
			openDB();
			synchronized (lock) {
				isInsert = mSQLiteDatabase.insertOrThrow(table, null, cv) != -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return isInsert;
	}
	/**
	 * 在一个事务中批量插入记录，全部插入成功返回true
	 */
	public boolean batchInsert(String table, List<ContentValues> listVal) {
		// All rows go in one transaction. If any insert throws, the return jumps past
		// setTransactionSuccessful, and endTransaction in finally rolls back every row in the
		// batch. An empty list commits nothing and still returns true.
		try {
			openDB();
			synchronized (lock) {
				// The lock is held across the whole transaction, so other locked writes cannot
				// interleave rows into this batch.
				mSQLiteDatabase.beginTransaction();
				for (ContentValues value : listVal) {
					mSQLiteDatabase.insertOrThrow(table, null, value);
				}
				mSQLiteDatabase.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// endTransaction must run on both paths. After setTransactionSuccessful it commits,
			// and otherwise it rolls the batch back.
			if (null != mSQLiteDatabase) {
				mSQLiteDatabase.endTransaction();
			}
		}
		return true;
	}

	public boolean delete(String table, String whereClause, String[] whereArgs) {
		// The result is true only if at least one row was deleted. Matching no rows and throwing
		// both give false, so callers cannot tell a miss from an error. A null whereClause deletes
		// every row.
		boolean flag = true;
		try {
			openDB();
			synchronized (lock) {
				int ret = mSQLiteDatabase.delete(table, whereClause, whereArgs);
				if(0 >= ret) flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Like delete, this returns false both when no row matches the where clause and when the
	 * update throws. For example, updating id 7 when no row has id 7 gives false.
	 */
	public boolean update(String table, ContentValues cv, String whereClause,
                          String[] whereArgs) {
		boolean flag = true;
		try {
			openDB();
			synchronized (lock) {
				int ret = mSQLiteDatabase.update(table, cv, whereClause, whereArgs);
				if(0 >= ret){
					flag = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	public Cursor query(String table, String[] columns, String selection,
			String groupBy, String having, String orderBy, String limit,
			String... selectionArgs) {
		Cursor cursor = null;
		// Calling with no trailing arguments produces an empty array, and it is changed to null so
		// the query binds no arguments instead of an empty set.
		if(selectionArgs!=null&&selectionArgs.length==0)
			selectionArgs=null;
		try {
			openDB();
			// The returned cursor is owned by the caller, who must close it. On any exception the
			// method returns null, so callers must check for null before reading.
			cursor = mSQLiteDatabase.query(table, columns, selection,
					selectionArgs,
					groupBy, having, orderBy, limit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Only SQLException is caught here, so other runtime exceptions reach the caller. A caught
	 * failure returns null, and a returned cursor must be closed by the caller.
	 */
	public Cursor execQuerySQL(String sql, String... whereargs) {
		Cursor c = null;
		try {
			openDB();
			c = mSQLiteDatabase.rawQuery(sql, whereargs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Placeholders in sql are bound from whereargs in order. The result is true when execution
	 * succeeds and false when a SQLException is caught.
	 */
	public boolean execSQL(String sql, Object... whereargs) {
		try {
			openDB();
			mSQLiteDatabase.execSQL(sql, whereargs);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * This form binds no arguments, so any values must already be inside the SQL text. It returns
	 * false only for a caught SQLException.
	 */
	public boolean execSQL(String sql) {
		try {
			openDB();
			mSQLiteDatabase.execSQL(sql);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The connection is reused while it is open. After closeDB, the next data call opens a new one
	 * through getWritableDatabase, which can itself run onCreate or onUpgrade on first use.
	 */
	public void openDB() {
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			return;
		}
		mSQLiteDatabase = this.getWritableDatabase();
	}

	/**
	 * This closes the connection shared by all callers, so a cursor still being read from it may
	 * fail. The next call to any data method reopens it through openDB.
	 */
	public void closeDB() {
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
		}
	}

	/**
	 * This lets callers run their own DDL on the shared connection. A SQLException is swallowed
	 * without a trace, and there is no return value, so a failed statement cannot be seen.
	 */
	public void createTable(String sql) {
		try {
			openDB();
			mSQLiteDatabase.execSQL(sql);
		} catch (SQLException e) {
		}
	}
	/**
	 * 首次创建数据库时调用，建立所有表
	 */
	private void createTable(SQLiteDatabase db) {
		// The table set matches upgradeTable, except that market_app is created here directly in
		// its current schema, so a fresh install never needs the market_app migration.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HELPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "id" + " INTEGER NOT NULL,"
				+ "pid" + " INTEGER NOT NULL,"
				+ "title" + " TEXT NOT NULL,"
				+ "content" + " TEXT NOT NULL,"
				+ "UNIQUE (id,pid) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AREAS + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated" + " INTEGER NOT NULL,"
				+ "showName" + " TEXT NOT NULL,"
				+ "UNIQUE (showName) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "keywordCataLog" + " TEXT,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HOT_SUGGESTIONS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "typeid " + "INTEGER NOT NULL,"
				+ "typename " + "TEXT NOT NULL,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "UNIQUE (keyword ,typename) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BRAND_SHOPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " INTEGER" + ","
				+ "type" + " INTEGER" + ","
				+ "local_type" + " INTEGER" + ","
				+ "is_fav" + " INTEGER" + ","
				+ "name" + " TEXT" + ","
				+ "velrono" + " TEXT" + ","
				+ "action_type" + " INTEGER" + ","
				+ "action_link" + " TEXT" + ","
				+ "img_url" + " TEXT" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHOPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "id" + " INTEGER NOT NULL,"
				+ "iswap" + " INTEGER NOT NULL,"
				+ "isoften" + " INTEGER NOT NULL,"
				+ "velrono" + " TEXT NOT NULL,"
				+ "name" + " TEXT NOT NULL,"
				+ "thumb" + " TEXT NOT NULL,"
				+ "url" + " TEXT NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TAOBAOITEMRULES
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "regex" + " TEXT NOT NULL,"
				+ "host" + " TEXT NOT NULL,"
				+ "UNIQUE (host,regex) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GENDANITEMRULES
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "regex" + " TEXT NOT NULL,"
				+ "host" + " TEXT NOT NULL,"
				+ "UNIQUE (host,regex) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHOP_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "keywordCataLog" + " TEXT,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_NOTIFY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " TEXT NOT NULL,"
				+ "title" + " TEXT NOT NULL,"
				+ "content" + " TEXT,"
				+ "intval" + " TEXT,"
				+ "btn_link" + " TEXT,"
				+ "lunch_time" + " TEXT,"
				+ "type" + " TEXT,"
				+ "UNIQUE (id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SPLASH_TB
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " TEXT NOT NULL,"
				+ "ad_url" + " TEXT,"
				+ "bg_url" + " TEXT," 
				+ "start_time" + " TEXT,"
				+ "end_time" + " TEXT,"
				+ "UNIQUE (id) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NINE_DOT_NINE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id LONG," 	
				+ "title TEXT,"
				+ "price FLOAT," 
				+ "thumb TEXT,"
				+ "popularity INTEGER,"
				+ "oldprice FLOAT,"
				+ "targeturl TEXT,"
				+ "originalurl TEXT,"
				+ "is_soldout INTEGER,"
				+ "fanfb INTEGER,"
				+ "pid TEXT,"
				+ "newprotag TEXT,"
				+ "total_count INTEGER,"
				+ "catid INTEGER,"	
				+ "newprotagmd5 INTEGER,"
				+ " UNIQUE (catid, id) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INTERSTITIAL
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " TEXT,"
				+ "page_name" + " TEXT,"
				+ "time_begin" + " LONG,"
				+ "time_end" + " LONG,"
				+ "img_url" + " TEXT,"
				+ "img_md5" + " TEXT,"
				+ "link_url" + " TEXT,"
				+ "has_show" + " INTEGER,"
				+ " UNIQUE (id) ON CONFLICT IGNORE)");
		// 安装列表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INSTALLAPP
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "package_name" + " TEXT,"
				+ " UNIQUE (package_name) ON CONFLICT IGNORE)");
		// 已下载列表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOADAPK
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "package_name" + " TEXT,"
				+ "value INTEGER,"
				+ "app_id INTEGER,"
				+ " UNIQUE (package_name) ON CONFLICT IGNORE)");
		// This must stay identical to the two market_app schemas in upgradeMarketAppTable, so that
		// fresh and upgraded installs end up with the same columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MARKETAPP
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "package_name" + " TEXT,"
				+ "id" + " INTEGER,"
				+ "last_show_time" + " LONG,"
				+ "only_show_in_activity" + " INTEGER,"
				+ "start_time LONG,"
				+ "end_time LONG,"
				+ " UNIQUE (id) ON CONFLICT IGNORE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALARM
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id" + " INTEGER,"
				+ "ifanli" + " TEXT,"
				+ " UNIQUE (id) ON CONFLICT IGNORE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACTION_LOG
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "devid" + " TEXT,"
				+ "src" + " INTEGER,"
				+ "uid" + " TEXT,"
				+ "version" + " TEXT,"
				+ "mc" + " TEXT,"
				+ "ts" + " LONG,"
				+ "eventId" + " TEXT,"
				+ "eventSubId" + " TEXT,"
				+ "eventData" + " TEXT,"
				+ "duration" + " TEXT)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PROMOTION_SHOW_ID
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "show_id" + " INTEGER,"
				+ " UNIQUE (show_id) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SF_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SF_ALARM
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT,"
				+ "pid" + " TEXT,"
				+ "ifanli" + " TEXT,"
				+ "key" + " TEXT,"
				+ " UNIQUE (id) ON CONFLICT IGNORE)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NINE_SEARCH_HISTROY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "keyword" + " TEXT NOT NULL,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		
		// ON CONFLICT IGNORE keeps the first name, color and logo stored for a sid, and later
		// inserts with the same sid are dropped.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHOP_ID
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sid TEXT NOT NULL,"
				+ "name TEXT NOT NULL,"
				+ "color TEXT,"
				+ "logo TEXT,"
				+ "UNIQUE (sid) ON CONFLICT IGNORE)");
	}

}
