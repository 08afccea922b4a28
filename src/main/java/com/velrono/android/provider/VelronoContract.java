/*
 * Gathers the content-provider contract for the app: one authority, a base content URI, path
 * segments, column-name constants and SQLite CREATE TABLE statements. Package-private column
 * interfaces are mixed into public nested classes through implements, so each class sees its
 * columns, BaseColumns._ID and SyncColumns.UPDATED as plain names when building its CREATE string.
 * Each URI-bearing class joins BASE_CONTENT_URI with one path constant, and its build methods
 * append segments that its get methods read back by fixed index. The standalone interfaces instead
 * spell out their SQL with literal column names, which must be kept in step with their constants
 * by hand.
 */
package com.velrono.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Has no state of its own, but its nested classes are non-static inner classes, so their
 * CONTENT_URI fields and build methods need an enclosing instance, as in new VelronoContract().new
 * History().
 */
public class VelronoContract {

	/**
	 * These path segments are private, so code outside this class reaches them only through the
	 * CONTENT_URI fields built from them.
	 */
	private static final String PATH_CITY = "cities";
	private static final String PATH_HELP = "help";
	private static final String PATH_AREA = "areas";
	private static final String PATH_THS = "ths";
	private static final String PATH_THSCAT = "thscat";
	private static final String PATH_CATEGORY = "categorys";
	private static final String PATH_SUGGESTION = "suggestion";
	private static final String PATH_SF_SUGGESTION = "sfsuggestion";
	private static final String PATH_HOT_SUGGESTION = "hotsuggestions";
	private static final String PATH_KEYWORD = "history";
	private static final String PATH_SF_KEYWORD = "sf_history";
	private static final String PATH_HOT = "hot";
	private static final String PATH_BANNER = "banners";
	/**
	 * Not a collection of its own: it is the fixed middle segment of the URIs built by
	 * THSCat.buildTHSCatTypeUri.
	 */
	private static final String PATH_TYPE = "type";
	private static final String PATH_SHOP = "shops";
	/**
	 * Unlike the segments above, these three are public and can be matched directly against
	 * incoming URIs.
	 */
	public static final String PATH_TAOBAO_REGEX = "taobao_regex";
	public static final String PATH_TAOBAO_FILTER = "taobao_filter";
	public static final String PATH_GENDAN_REGEX = "gendan_regex";
	

	/**
	 * Not final, so it can be reassigned at run time.
	 */
	public static String CONTENT_AUTHORITY = "com.velrono.android.apps.51fanli";

	/**
	 * Built once when the class is initialised, so it keeps the authority held at that moment;
	 * reassigning CONTENT_AUTHORITY later does not change this URI or any CONTENT_URI derived from
	 * it.
	 */
	public static Uri BASE_CONTENT_URI = Uri.parse("content://"
			+ CONTENT_AUTHORITY);

	interface CityColumns {
		String CITY_ID = "id";

		String CITY_INITIAL = "initial";

		String CITY_TITLE = "showName";

	}

	interface HelpColumns {
		String HELP_ID = "id";

		String HELP_PARENT_ID = "pid";

		String HELP_TITLE = "title";

		String HELP_CONTENT = "content";

	}

	/**
	 * Public, unlike the other column interfaces, and mixed into most table classes below so that
	 * UPDATED is in scope for their CREATE strings.
	 */
	public interface SyncColumns {
		String UPDATED = "updated";
	}

	interface KeywordColumns {
		String KEYWORD_ID = "id";

		String KEYWORD = "keyword";
		String KEYWORD_CATALOG = "keywordCataLog";
	}
	
	interface HotSuggestionsColumns {
		String TYPEID = "typeid";

		String TYPENAME = "typename";

		String KEYWORD = "keyword";
	}

	interface AreaColumns {
		String AREA_TITLE = "showName";
	}

	interface THSColumns {
		String TYPE = "type";

		String RATIO = "ratio";

		String URL = "url";
	}

	interface THSCatColumns {

		String ID = "id";

		String TYPE = "type";

		String LABEL = "label";

	}

	/**
	 * Nothing in this file implements this interface or uses its columns in SQL.
	 */
	interface FavColumns {
		String PID = "pid";

		String URL = "url";

		String VELRONO_RATE = "velrono_rate";

		String THUMB = "thumb";

		String TITLE = "title";

		String FID = "fid";

		String TARGET_URl = "target_url";

		String HEIGHT_THUMB = "height_thumb";

		String PRICE = "price";

		String SHOP_TYPE = "shop_type";

		String VENDOR_NAME = "vendor_name";
	}

	interface CategoryColumns {
		String CATEGORY_ID = "category_id";

		String CATEGORY_TITLE = "category_title";

		String CATEGORY_LEVEL = "category_level";

		String CATEGORY_PARENT_ID = "category_parent_id";
	}

	interface TaobaoItemColumns {
		String REGEX = "regex";

		String HOST = "host";
	}

	interface BannerColumns {
		String BANNER_URL = "url";

		String BANNER_PIC = "pic";
	}

	interface ShopColumns {
		String NAME = "name";
		String ID = "id";
		String ISWAP = "iswap";
		String ISOFTEN = "isoften";
		String VELRONO = "velrono";
		String THUMB = "thumb";
		String URL = "url";
	}
	
	public interface ShopHistory {

		public static final int SIZE = 20;
		
		/**
		 * UNIQUE on keyword with ON CONFLICT REPLACE deletes the old row before inserting, so
		 * inserting "shoes" a second time leaves one "shoes" row with a new _id and the new
		 * updated value.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS shophistory (_id INTEGER PRIMARY KEY AUTOINCREMENT,updated INTEGER,keyword TEXT NOT NULL,keywordCataLog TEXT,UNIQUE (keyword) ON CONFLICT REPLACE)";
		
		public static final String ID = "_id";
		
		public static final String UPDATED = "updated";
		
		public static final String KEYWORD_CATALOG = "keywordCataLog";
		
		public static final String KEYWORD = "keyword";
	}
	
	public interface PushNotify{
		
		public static final int SIZE = 20;
		
		/**
		 * ID names the local autoincrement key, while PULL_NOTIFY_ID names the separate text id
		 * column that carries the REPLACE rule, so a repeated id overwrites the earlier
		 * notification.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS pushnotify (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT NOT NULL,title TEXT NOT NULL,content TEXT,intval TEXT,btn_link TEXT,lunch_time TEXT,type TEXT,UNIQUE (id) ON CONFLICT REPLACE)";
		
		public static final String ID = "_id";
		
		public static final String PULL_NOTIFY_ID = "id";
		
		public static final String PULL_NOTIFY_TITLE = "title";
		
		public static final String PULL_NOTIFY_CONTENT = "content";
		
		public static final String PULL_NOTIFY_INTVAL = "intval";
		
		public static final String PULL_NOTIFY_LINK = "btn_link";
		
		public static final String PULL_NOTIFY_TIME = "lunch_time";
		
		public static final String PULL_NOTIFY_TYPE = "type";
	}

	public interface Splash {
		public static final int SIZE = 20;

		public static final String CREATE = "CREATE TABLE IF NOT EXISTS splash (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT NOT NULL,ad_url TEXT,bg_url TEXT,start_time TEXT,end_time TEXT,UNIQUE (id) ON CONFLICT REPLACE)";

		/**
		 * Resolves to "_id", the same column the CREATE statement declares as its key.
		 */
		public static final String ID = BaseColumns._ID;

		public static final String SPLASH_ID = "id";

		public static final String SPLASH_AD_URL = "ad_url";

		public static final String SPLASH_BG_URL = "bg_url";

		public static final String SPLASH_START_TIME_ = "start_time";

		public static final String SPLASH_END_TIME = "end_time";
	}

	public interface MonitorUrl {
		public static final int SIZE = 5000;

		/**
		 * Here id is both the autoincrement key and the UNIQUE column, so only an insert that
		 * supplies an existing id replaces a row; inserts that omit it always add one.
		 */
		public static final String CREAT = "CREATE TABLE IF NOT EXISTS monitor (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,start_time TEXT,uid TEXT,end_time TEXT,state INTEGER,error TEXT,note TEXT,UNIQUE (id) ON CONFLICT REPLACE)";

		public static final String ID = "id";

		public static final String URL_VALUE = "url";

		public static final String URL_STATE = "state";

		public static final String URL_ERROR = "error";

		public static final String URL_NOTE = "note";

		public static final String URL_START_TIME = "start_time";

		public static final String URL_END_TIME = "end_time";

		public static final String URL_USER_ID = "uid";
	}

	public interface VisitedTbIdUrl {
		public static final int SIZE = 100;

		/**
		 * The REPLACE rule sits on id_value rather than on the key, so recording the same id_value
		 * twice keeps a single row with a fresh id.
		 */
		public static final String CREAT = "CREATE TABLE IF NOT EXISTS visited_taobao_id (id INTEGER PRIMARY KEY AUTOINCREMENT,id_value TEXT,uid TEXT,UNIQUE (id_value) ON CONFLICT REPLACE)";

		public static final String ID = "id";

		public static final String ID_VALUE = "id_value";

		public static final String UID = "uid";
	}

	public interface FileDownLog {
		/**
		 * Has no uniqueness rule, so each insert adds a row even for the same downpath and
		 * threadid; SQLite gives varchar(100) TEXT affinity and does not enforce the length.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS filedownlog(id integer primary key autoincrement,downpath varchar(100),threadid INTEGER,downlength INTEGER)";

		public static final String ID = "id";

		public static final String DOWNPATH = "downpath";

		public static final String THREADID = "threadid";

		public static final String DOWNLENGTH = "downlength";
	}

	public interface ItemTHS {
		/**
		 * The pair (catid, id) is unique with REPLACE, so item 7 stored under catid 1 and again
		 * under catid 2 keeps two rows, while storing it twice under catid 1 keeps one. By
		 * SQLite's affinity rules the LONG columns get NUMERIC affinity and FLOAT gets REAL.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS nine_dot_nine (_id INTEGER PRIMARY KEY AUTOINCREMENT,id LONG,title TEXT,price FLOAT,thumb TEXT,popularity INTEGER,oldprice FLOAT,targeturl TEXT,originalurl TEXT,is_soldout INTEGER,fanfb INTEGER,pid TEXT,newprotag TEXT,total_count INTEGER,catid INTEGER,newprotagmd5 INTEGER, UNIQUE (catid, id) ON CONFLICT REPLACE)";
		public static final String ID = "id";

		public static final String TITLE = "title";

		public static final String PRICE = "price";

		public static final String THUMB = "thumb";

		public static final String POPULARITY = "popularity";

		public static final String OLDPRICE = "oldprice";

		public static final String TARGETURL = "targeturl";

		public static final String ORIGINALURL = "originalurl";

		public static final String IS_SOLDOUT = "is_soldout";

		public static final String FANFB = "fanfb";

		public static final String PID = "pid";

		public static final String NEW_PROTAG = "newprotag";

		public static final String TOTAL_COUNT = "total_count";

		public static final String CATID = "catid";

		public static final String NEW_PROTAGMD5 = "newprotagmd5";
	}

	public interface Interstitial {

		/**
		 * ON CONFLICT IGNORE drops a second insert with the same id, so the first row and its
		 * has_show value survive; changing such a row needs an UPDATE, not an insert.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS interstitial (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,page_name TEXT,time_begin LONG,time_end LONG,img_url TEXT,img_md5 TEXT,link_url TEXT,has_show INTEGER, UNIQUE (id) ON CONFLICT IGNORE)";

		public static final String ID = "id";

		public static final String PAGE_NAME = "page_name";

		public static final String TIME_BEGIN = "time_begin";

		public static final String TIME_END = "time_end";

		public static final String IMG_URL = "img_url";

		public static final String IMG_MD5 = "img_md5";

		public static final String LINK_URL = "link_url";

		public static final String HAS_SHOW = "has_show";
	}

	public interface InstalledApp {
		/**
		 * Inserting a package_name already present is silently skipped because of IGNORE.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS installed_app (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT, UNIQUE (package_name) ON CONFLICT IGNORE)";

		public static final String PACKAGE_NAME = "package_name";
	}

	public interface DownloadedApk {

		/**
		 * Package name is unique with IGNORE, so the first value and app_id stored for a package
		 * stay until the row is updated or deleted.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS downloaded_apk (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,value INTEGER,app_id INTEGER, UNIQUE (package_name) ON CONFLICT IGNORE)";

		public static final String PACKAGE_NAME = "package_name";

		/**
		 * The constant name and the column name differ: MONEY maps to the column "value".
		 */
		public static final String MONEY = "value";

		public static final String APP_ID = "app_id";

	}

	public interface MarketAppDetail {

		/**
		 * IGNORE on id means re-inserting a known id leaves last_show_time unchanged; refreshing
		 * it requires an UPDATE.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS market_app (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,id INTEGER,last_show_time LONG,only_show_in_activity INTEGER,start_time LONG,end_time LONG, UNIQUE (id) ON CONFLICT IGNORE)";

		public static final String ID = "id";

		public static final String PACKAGE_NAME = "package_name";

		public static final String LAST_SHOW_TIME = "last_show_time";

		public static final String ONLY_SHOW_IN_ACTIVITY = "only_show_in_activity";

		public static final String START_TIME = "start_time";

		public static final String END_TIME = "end_time";

	}

	public interface Alarm {
		/**
		 * IGNORE on id keeps the first ifanli text stored for each id.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,ifanli TEXT, UNIQUE (id) ON CONFLICT IGNORE)";

		public static final String ID = "id";

		public static final String IFANLI = "ifanli";
	}

	public interface ActionLog {
		/**
		 * No UNIQUE clause, so every event insert appends a new row; ts is declared LONG and so
		 * gets NUMERIC affinity.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS action_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,devid TEXT,src INTEGER,uid TEXT,version TEXT,mc TEXT,ts LONG,eventId TEXT,eventSubId TEXT,eventData TEXT,duration TEXT)";

		public static final String DEVID = "devid";

		public static final String SRC = "src";

		public static final String UID = "uid";

		public static final String VERSION = "version";

		public static final String MC = "mc";

		public static final String TS = "ts";

		public static final String EVENT_ID = "eventId";

		public static final String EVENT_SUBID = "eventSubId";

		public static final String EVENT_DATA = "eventData";

		public static final String DURATION = "duration";
	}

	public interface ShopDB {
		/**
		 * The table is named mall and has no uniqueness rule, so inserting the same id twice gives
		 * two rows.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS mall (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,type INTEGER,local_type INTEGER,is_fav INTEGER,name TEXT,velrono TEXT,action_type INTEGER,action_link TEXT,img_url TEXT)";

		public static final String ID = "id";

		public static final String TYPE = "type";

		public static final String LOCAL_TYPE = "local_type";

		public static final String IS_FAV = "is_fav";

		public static final String NAME = "name";

		public static final String VELRONO = "velrono";

		public static final String ACTION_TYPE = "action_type";

		public static final String ACTION_LINK = "action_link";

		public static final String IMG_URL = "img_url";
	}

	public interface PromotionShowId {
		/**
		 * REPLACE on show_id keeps one row per shown id, giving it a new _id each time it is
		 * inserted again.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS promotion_show_id (_id INTEGER PRIMARY KEY AUTOINCREMENT,show_id INTEGER, UNIQUE (show_id) ON CONFLICT REPLACE)";
		public static final String SHOW_ID = "show_id";
	}

	public interface NineHistory {

		public static final int SIZE = 100;

		/**
		 * There is no updated column; since AUTOINCREMENT never reuses a key, a keyword
		 * re-inserted through REPLACE receives a larger _id than every earlier row, which is the
		 * only recency order this table holds.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS nine_search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,keyword TEXT NOT NULL,UNIQUE (keyword) ON CONFLICT REPLACE)";

		public static final String KEYWORD = "keyword";

		public static final String ID = "_id";

	}

	public interface SuperfanAlarm {
		/**
		 * IGNORE on id keeps the first pid, ifanli and key stored for each id.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS sf_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,pid TEXT,ifanli TEXT,key TEXT, UNIQUE (id) ON CONFLICT IGNORE)";

		public static final String ID = "id";

		public static final String PID = "pid";

		public static final String IFANLI = "ifanli";
		
		public static final String KEY = "key";

	}

	public interface ShopId {

		/**
		 * IGNORE on sid keeps the first name, color and logo stored for a shop; both sid and name
		 * must be non-null or the insert fails.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS shop_id (_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT NOT NULL,name TEXT NOT NULL,color TEXT,logo TEXT,UNIQUE (sid) ON CONFLICT IGNORE)";

		public static final String ID = "_id";

		public static final String SHOPID = "sid";

		public static final String SHOPNAME = "name";

		public static final String SHOPCOLOR = "color";

		public static final String SHOPLOGO = "logo";
		
		public static final int SIZE = 1500;

	}

	/**
	 * Built from the shared constants it produces "... sf_history (_id INTEGER PRIMARY KEY
	 * AUTOINCREMENT,updated INTEGER NOT NULL,keyword TEXT NOT NULL,UNIQUE (keyword) ON CONFLICT
	 * REPLACE)", with no keywordCataLog column even though KeywordColumns names one.
	 */
	public class SfHistory implements KeywordColumns, BaseColumns, SyncColumns {

		public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
				+ "sf_history" + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UPDATED
				+ " INTEGER NOT NULL," + KEYWORD + " TEXT NOT NULL,"
				+ "UNIQUE (" + KEYWORD + ") ON CONFLICT REPLACE)";

		/**
		 * When passed as an ORDER BY string the trailing LIMIT is appended too, so a query sorted
		 * this way returns at most the 8 most recently updated keywords.
		 */
		public static final String DEFAULT_SORT = UPDATED + " desc LIMIT 8";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SF_KEYWORD).build();

		public Uri buildKeywordUri(String keywordId) {
			return CONTENT_URI.buildUpon().appendPath(keywordId).build();
		}

	}

	/**
	 * Same layout as SfHistory plus a nullable keywordCataLog column; REPLACE on keyword means
	 * saving a repeated search refreshes its updated value instead of adding a row.
	 */
	public class History implements KeywordColumns, BaseColumns, SyncColumns {

		public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
				+ "history" + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UPDATED
				+ " INTEGER NOT NULL," + KEYWORD + " TEXT NOT NULL,"
				+ KEYWORD_CATALOG + " TEXT," + "UNIQUE (" + KEYWORD
				+ ") ON CONFLICT REPLACE)";

		public static final String DEFAULT_SORT = UPDATED + " desc LIMIT 8";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_KEYWORD).build();

		/**
		 * keywordId becomes the second path segment, for example history/12; Uri.Builder encodes
		 * it, so characters such as a slash stay inside that one segment.
		 */
		public Uri buildKeywordUri(String keywordId) {
			return CONTENT_URI.buildUpon().appendPath(keywordId).build();
		}

	}

	/**
	 * No CREATE string is defined here; this class only shapes the category URIs and reads their
	 * segments back.
	 */
	public class Categorys implements CategoryColumns, BaseColumns, SyncColumns {
		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_CATEGORY).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.velrono.category";

		public static final String CAT_PARENT = "cat_parent";

		/**
		 * Produces categorys/<catId>, which getCatId reads back from segment 1.
		 */
		public Uri buildCategoryUri(String catId) {
			return CONTENT_URI.buildUpon().appendPath(catId).build();
		}

		/**
		 * Repeats "categorys" as a second segment, so parentId "3" gives categorys/categorys/3 and
		 * sits at index 2, where getParentId looks for it.
		 */
		public Uri buildCategoryTreeUri(String parentId) {
			return CONTENT_URI.buildUpon().appendPath("categorys")
					.appendPath(parentId).build();
		}

		/**
		 * On a tree URI this returns the literal "categorys", and on the bare CONTENT_URI List.get
		 * throws IndexOutOfBoundsException because only segment 0 exists.
		 */
		public String getCatId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Only a URI from buildCategoryTreeUri has three segments; categorys/12 makes this get
		 * throw IndexOutOfBoundsException.
		 */
		public String getParentId(Uri uri) {
			return uri.getPathSegments().get(2);
		}
	}

	/**
	 * Carries only a URI; KeywordColumns supplies its column names, and there is no CREATE string
	 * or build method.
	 */
	public class Hot implements KeywordColumns {

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_HOT).build();

	}

	public class Suggestion implements KeywordColumns {

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SUGGESTION).build();

		/**
		 * The raw keyword text becomes the last segment; appendPath encodes spaces and slashes,
		 * and getPathSegments decodes them back.
		 */
		public Uri buildKeywordUri(String keyword) {
			return CONTENT_URI.buildUpon().appendPath(keyword).build();
		}

	}

	public class SuperfanSuggestion implements KeywordColumns {

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SF_SUGGESTION).build();

		/**
		 * Same shape as Suggestion.buildKeywordUri, under the sfsuggestion path instead.
		 */
		public Uri buildKeywordUri(String keyword) {
			return CONTENT_URI.buildUpon().appendPath(keyword).build();
		}

	}

	public class HotSuggestions implements HotSuggestionsColumns,
			BaseColumns, SyncColumns {

		/**
		 * Uniqueness covers (keyword, typename) with REPLACE, so one keyword listed under two type
		 * names keeps two rows, while a repeat under the same type name replaces the old row.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
				+ "suggestions" + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UPDATED
				+ " INTEGER NOT NULL," + TYPEID + " INTEGER NOT NULL,"
				+ TYPENAME + " TEXT NOT NULL," + KEYWORD
				+ " TEXT NOT NULL," + "UNIQUE (" + KEYWORD + " ," + TYPENAME
				+ ") ON CONFLICT REPLACE)";

		/**
		 * Sorts by typeid ascending with no LIMIT, unlike the history classes.
		 */
		public static final String DEFAULT_SORT = TYPEID + " asc";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_HOT_SUGGESTION).build();

	}

	public class Banners implements BannerColumns, BaseColumns, SyncColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.velrono.banner";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_BANNER).build();

		/**
		 * A whole image URL passed here is encoded into one path segment rather than being split
		 * on its slashes.
		 */
		public Uri buildBannerUri(String url) {
			return CONTENT_URI.buildUpon().appendPath(url).build();
		}
	}

	public class Areas implements AreaColumns, BaseColumns, SyncColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.velrono.area";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.velrono.area";

		/**
		 * The only column besides _id and updated is showName, and REPLACE on it keeps one row per
		 * displayed area name.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
				+ "areas" + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UPDATED
				+ " INTEGER NOT NULL," + AREA_TITLE + " TEXT NOT NULL,"
				+ "UNIQUE (" + AREA_TITLE + ") ON CONFLICT REPLACE)";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_AREA).build();

		public Uri buildAreaUri(String areaId) {
			return CONTENT_URI.buildUpon().appendPath(areaId).build();
		}

		/**
		 * Returns segment 1, the value given to buildAreaUri; a URI without that segment makes
		 * List.get throw.
		 */
		public String getAreaId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

	}

	/**
	 * No CREATE string here; like Areas, its title column is named showName.
	 */
	public class Cities implements CityColumns, BaseColumns, SyncColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.velrono.city";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.velrono.city";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_CITY).build();

		public Uri buildCityUri(String cityId) {
			return CONTENT_URI.buildUpon().appendPath(cityId).build();
		}

		/**
		 * Reads back the cityId appended by buildCityUri, so cities/8 gives "8".
		 */
		public String getCityId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public class THSCat implements THSCatColumns, BaseColumns, SyncColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.velrono.thscat";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.velrono.thscat";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_THSCAT).build();

		/**
		 * Produces thscat/type/<type>, so "2" becomes thscat/type/2.
		 */
		public Uri buildTHSCatTypeUri(String type) {
			return CONTENT_URI.buildUpon().appendPath(PATH_TYPE)
					.appendPath(type).build();
		}

		/**
		 * Index 2 skips the thscat and type segments, so thscat/type/2 gives "2".
		 */
		public String getTypeId(Uri uri) {
			return uri.getPathSegments().get(2);
		}
	}

	public class Shops implements ShopColumns, BaseColumns, SyncColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.velrono.shop";

		/**
		 * Column ID here is "id" from ShopColumns and stands apart from the _id key; there is no
		 * UNIQUE clause, so inserting a shop twice stores two rows.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
				+ "shops" + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UPDATED
				+ " INTEGER NOT NULL," + ID + " INTEGER NOT NULL," + ISWAP
				+ " INTEGER NOT NULL," + ISOFTEN + " INTEGER NOT NULL,"
				+ VELRONO + " TEXT NOT NULL," + NAME + " TEXT NOT NULL,"
				+ THUMB + " TEXT NOT NULL," + URL + " TEXT NOT NULL)";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SHOP).build();

		public Uri buildShopUri(String id) {
			return CONTENT_URI.buildUpon().appendPath(id).build();
		}

	}

	public class THSs implements THSColumns, BaseColumns, SyncColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.velrono.ths";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.velrono.ths";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_THS).build();

		/**
		 * Appends the type directly after ths, with no fixed middle segment as in THSCat.
		 */
		public Uri buildTHSUri(String type) {
			return CONTENT_URI.buildUpon().appendPath(type).build();
		}
	}

	public class Help implements HelpColumns, BaseColumns, SyncColumns {

		/**
		 * The URI path is help but the table is named helps; REPLACE on (id, pid) keeps one row
		 * for each help id under a given parent.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
				+ "helps" + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UPDATED
				+ " INTEGER NOT NULL," + HELP_ID + " INTEGER NOT NULL," + HELP_PARENT_ID
				+ " INTEGER NOT NULL," + HELP_TITLE + " TEXT NOT NULL,"
				+ HELP_CONTENT + " TEXT NOT NULL," + "UNIQUE (" + HELP_ID + ","
				+ HELP_PARENT_ID + ") ON CONFLICT REPLACE)";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_HELP).build();

		/**
		 * Yields help/<parentId>/<id>, for example help/4/9, which getParentId and getId read back
		 * as "4" and "9".
		 */
		public Uri buildHelpUri(String parentId, String id) {
			return CONTENT_URI.buildUpon().appendPath(parentId)
					.appendPath(id).build();
		}

		/**
		 * Yields help/<parentId> alone, so getId must not be called on its result.
		 */
		public Uri buildHelpUri(String parentId) {
			return CONTENT_URI.buildUpon().appendPath(parentId)
					.build();
		}

		public String getParentId(Uri uri) {
			// Segment 1 is the parentId argument of either buildHelpUri overload.
			return uri.getPathSegments().get(1);
		}

		public String getId(Uri uri) {
			// Index 2 exists only on the two-argument buildHelpUri, "help/<parentId>/<id>".
			return uri.getPathSegments().get(2);
		}

	}

	public class TaobaoItemRegex implements TaobaoItemColumns, BaseColumns,
			SyncColumns {

		/**
		 * REPLACE on the (host, regex) pair means a rule is duplicated only when host or regex
		 * differs; each insert also needs a non-null updated value.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
				+ "taobaoitemrules" + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UPDATED
				+ " INTEGER NOT NULL," + REGEX + " TEXT NOT NULL," + HOST + " TEXT NOT NULL,"
				+ "UNIQUE (" + HOST + "," + REGEX + ") ON CONFLICT REPLACE)";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_TAOBAO_REGEX).build();
	}
	
	/**
	 * Same columns and rules as TaobaoItemRegex but stored in gendanitemrules and reached through
	 * the gendan_regex path.
	 */
	public class GendanItemRegex implements TaobaoItemColumns, BaseColumns,
			SyncColumns {

		public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
				+ "gendanitemrules" + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UPDATED
				+ " INTEGER NOT NULL," + REGEX + " TEXT NOT NULL," + HOST + " TEXT NOT NULL,"
				+ "UNIQUE (" + HOST + "," + REGEX + ") ON CONFLICT REPLACE)";

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_GENDAN_REGEX).build();
	}
	
	/**
	 * Only the URI is defined here; the class borrows the regex and host column names but declares
	 * no CREATE string.
	 */
	public class TaobaoCidFilterRegex implements TaobaoItemColumns, BaseColumns,
			SyncColumns {

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_TAOBAO_FILTER).build();
	}

}
