/*
 * Exposes the app's SQLite tables through content URIs and also serves live search suggestions
 * fetched as JSON over HTTP. Every entry point rebuilds a UriMatcher, turns the URI into a match
 * code, then either picks a table through a SelectionBuilder or, for the three suggestion codes in
 * query, fills a MatrixCursor from a remote reply. Inserts, updates and deletes notify observers
 * on the URI they were given. applyBatch runs a list of operations back through these methods
 * inside one database transaction.
 */
package com.velrono.android.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.velrono.android.db.VelronoDB;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.JsonOverHttp;
import com.velrono.android.util.SelectionBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelronoProvider extends ContentProvider {
	private static final String TAG = "ScheduleProvider";
	/**
	 * Evaluated once when the class loads, so a later change of log level does not switch verbose
	 * logging here on or off.
	 */
	private static final boolean LOGV = VelronoLog.isLoggable(TAG,
			VelronoLog.VERBOSE);

	/**
	 * Assigned in onCreate; every database access below goes through it.
	 */
	private VelronoDB mOpenHelper;

	/**
	 * Match codes returned by buildUriMatcher; they only need to be distinct, since the switches
	 * below compare them and nothing does arithmetic on them.
	 */
	private static final int CATEGORYS = 100;
	private static final int CATEGORYS_ID_PARENT = 101;

	private static final int AREAS = 200;
	private static final int AREAS_ID = 201;

	private static final int CITIES = 300;
	private static final int CITIES_ID = 301;

	private static final int HISTORY = 400;
	private static final int SEARCH_SUGGEST = 401;
	private static final int HOT = 402;
	private static final int SF_SEARCH_SUGGEST = 4001;

	private static final int HELPS = 500;
	private static final int HELPS_ID = 501;
	private static final int HELPS_PID_ID = 502;

	private static final int HOT_SUGGESTIONS = 600;

	private static final int BANNERS = 700;

	private static final int THS = 800;
	private static final int THS_TYPE = 801;

	private static final int SHOPS = 900;

	private static final int THSCAT = 1000;
	private static final int THSCAT_TYPE = 1001;

	private static final int TAOBAO_REGEX = 1100;
	private static final int TAOBAO_FILTER = 1101;
	private static final int GENDAN_REGEX = 1200;

	/**
	 * A new matcher is built on every call, so each query, insert, update, delete and getType pays
	 * this cost. A "*" matches exactly one path segment, so "help/5" matches HELPS_ID and
	 * "help/5/12" matches HELPS_PID_ID.
	 */
	private UriMatcher buildUriMatcher() {
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = VelronoContract.CONTENT_AUTHORITY;

		// Categorys..
		matcher.addURI(authority, "categorys", CATEGORYS);
		// The parent id is the third segment, as in categorys/categorys/7.
		matcher.addURI(authority, "categorys/categorys/*", CATEGORYS_ID_PARENT);

		// Areas
		matcher.addURI(authority, "areas", AREAS);
		matcher.addURI(authority, "areas/*", AREAS_ID);
		
		// Cities
		matcher.addURI(authority, "cities", CITIES);
		matcher.addURI(authority, "cities/*", CITIES_ID);

		// History
		matcher.addURI(authority, "history", HISTORY);
		// The text after "suggestion/" is read back as segment 1 in query and sent to the remote
		// service; it is never stored.
		matcher.addURI(authority, "suggestion" + "/*",
				SEARCH_SUGGEST);
		matcher.addURI(authority, "hot", HOT);
		matcher.addURI(authority, "sfsuggestion" + "/*",
				SF_SEARCH_SUGGEST);

		// Help
		matcher.addURI(authority, "help/*/*", HELPS_PID_ID);
		matcher.addURI(authority, "help", HELPS);
		matcher.addURI(authority, "help/*", HELPS_ID);

		// hot suggestions
		matcher.addURI(authority, "hotsuggestions", HOT_SUGGESTIONS);

		// Banners
		matcher.addURI(authority, "banners", BANNERS);

		// Ths
		matcher.addURI(authority, "ths", THS);
		matcher.addURI(authority, "ths/*", THS_TYPE);

        matcher.addURI(authority, "shops", SHOPS);

        matcher.addURI(authority, "thscat", THSCAT);
        matcher.addURI(authority, "thscat/type" + "/*", THSCAT_TYPE);

        matcher.addURI(authority, "taobao_regex", TAOBAO_REGEX);
        matcher.addURI(authority, "gendan_regex", GENDAN_REGEX);
        
		matcher.addURI(authority, "taobao_filter", TAOBAO_FILTER);
		
		return matcher;
	}

	@Override
	public boolean onCreate() {
		final Context context = getContext();
		mOpenHelper = VelronoDB.getInstance(context);
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Only the codes listed get a MIME type. Any other match, including HISTORY, HELPS, SHOPS
		// and the suggestion codes, falls to default and throws just as an unknown URI does.
		final int match = buildUriMatcher().match(uri);
		switch (match) {
		case CATEGORYS:
		case CATEGORYS_ID_PARENT:
			return "vnd.android.cursor.dir/vnd.velrono.category";
		
		case AREAS:
			return "vnd.android.cursor.dir/vnd.velrono.area";
		case AREAS_ID:
			return "vnd.android.cursor.item/vnd.velrono.area";
			
		case CITIES:
			return "vnd.android.cursor.dir/vnd.velrono.city";
		case CITIES_ID:
			return "vnd.android.cursor.item/vnd.velrono.city";
			
		case BANNERS:
			return "vnd.android.cursor.dir/vnd.velrono.banner";
		case THS: 
			return "vnd.android.cursor.dir/vnd.velrono.ths";
		case THS_TYPE:
			return "vnd.android.cursor.item/vnd.velrono.ths";
        case THSCAT:
        case THSCAT_TYPE:
            return "vnd.android.cursor.dir/vnd.velrono.thscat";
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (LOGV)
			VelronoLog.v(TAG, "query(uri=" + uri + ", proj="
					+ Arrays.toString(projection) + ")");
		final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cr = null;
		final int match = buildUriMatcher().match(uri);
		List<String> segments = uri.getPathSegments();
		String mQuery;
		MatrixCursor matrixCursor;
		JSONArray tmpResultArray;
		JSONObject resultObj;
		URI taobaoSug;
		String[] mRow;
		switch (match) {
		// Segment 1 is the typed text, so "suggestion/shoes" gives "shoes". An empty value returns
		// an empty cursor with the caller's columns and makes no network call.
		case SEARCH_SUGGEST:
			try {
				mQuery=segments.get(1);
				if(TextUtils.isEmpty(mQuery))
					return new MatrixCursor(projection);
				taobaoSug = new URI("http://suggest.taobao.com/sug?code=utf-8&q="
						+ URLEncoder.encode(mQuery));
				resultObj = JsonOverHttp.use().askForObject(taobaoSug);
				// Each entry of "result" is itself an array whose first element is the suggestion
				// text. A reply of {"result":[["shoes","12"],["shirt","5"]]} yields the rows
				// ("shoes", null) and ("shirt", null).
				tmpResultArray = resultObj.getJSONArray("result");
				matrixCursor = new MatrixCursor(projection);
				cr=matrixCursor;
				for(int i=0;i<tmpResultArray.length();i++){
					// Each row has two values, so the projection must name exactly two columns, or
					// MatrixCursor.addRow throws IllegalArgumentException.
					mRow=new String[]{tmpResultArray.getJSONArray(i).getString(0),null};
					matrixCursor.addRow(mRow);
				}
			} catch (JSONException e) {
				VelronoLog.w(TAG, "Error", e);
				return new MatrixCursor(projection);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			} catch (IOException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			}
			break;
		// Trending keywords come from the configured hot API with two fixed arguments. Each object
		// in data.tops supplies its "keywords" string as a one-column row, so the projection must
		// have exactly one column.
		case HOT:
			try {
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("c_aver","1.0"));
				nameValuePairList.add(new BasicNameValuePair("c_src",String.valueOf(VelronoConfig.FLAG_SRC_ANDROID)));
				taobaoSug = new URI(VelronoConfig.API_HOT_API_PATH);
				resultObj = JsonOverHttp.use().askForObjectWithArgs(taobaoSug,nameValuePairList).getJSONObject("data");
				tmpResultArray = resultObj.getJSONArray("tops");
				matrixCursor = new MatrixCursor(projection);
				cr=matrixCursor;
				for(int i=0;i<tmpResultArray.length();i++){
					mRow=new String[]{tmpResultArray.getJSONObject(i).getString("keywords")};
					matrixCursor.addRow(mRow);
				}
			} catch (JSONException e) {
				VelronoLog.w(TAG, "Error", e);
				return new MatrixCursor(projection);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			} catch (IOException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			}
			break;
		// Same request and two-column row shape as SEARCH_SUGGEST, reached through
		// "sfsuggestion/..." instead.
		case SF_SEARCH_SUGGEST:
			try {
				mQuery=segments.get(1);
				if(TextUtils.isEmpty(mQuery))
					return new MatrixCursor(projection);
				taobaoSug = new URI("http://suggest.taobao.com/sug?code=utf-8&q="
						+ URLEncoder.encode(mQuery));
				resultObj = JsonOverHttp.use().askForObject(taobaoSug);
				tmpResultArray = resultObj.getJSONArray("result");
				matrixCursor = new MatrixCursor(projection);
				cr=matrixCursor;
				for(int i=0;i<tmpResultArray.length();i++){
					mRow=new String[]{tmpResultArray.getJSONArray(i).getString(0),null};
					matrixCursor.addRow(mRow);
				}
			} catch (JSONException e) {
				VelronoLog.w(TAG, "Error", e);
				return new MatrixCursor(projection);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			} catch (IOException e) {
				e.printStackTrace();
				return new MatrixCursor(projection);
			}
			break;
		// Covers all database-backed URIs. buildExpandedSelection picks the table and any filter
		// taken from the URI, then the caller's selection is added on top; an unmatched URI throws
		// from there.
		default: {
			final SelectionBuilder builder = buildExpandedSelection(uri, match);
			cr = builder.where(selection, selectionArgs).query(db, projection,
					sortOrder);
			break;
		}
		}
		return cr;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (LOGV)
			VelronoLog.v(TAG, "insert(uri=" + uri + ", values=" + values.toString()
					+ ")");
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		final int match = buildUriMatcher().match(uri);
		Uri result = null;
		// Every insert uses insertOrThrow, so a constraint failure raises SQLException and skips
		// both the change notification and the returned URI.
		switch (match) {
		case CATEGORYS: {
			db.insertOrThrow("categorys", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			// The contract types are created with contracts.new, so they are non-static inner
			// classes that need an enclosing VelronoContract instance.
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Categorys categorys = contracts.new Categorys();
			// The returned URI is built from a value of the inserted row, here category_id; the
			// other cases use showName, id, url, pid with id, or type.
			result = categorys.buildCategoryUri(values.getAsString("category_id"));
			break;
		}
		case AREAS: {
			db.insertOrThrow("areas", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Areas areas = contracts.new Areas();
			result = areas.buildAreaUri(values.getAsString("showName"));
			break;
		}
		case CITIES: {
			db.insertOrThrow("cities", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Cities cities = contracts.new Cities();
			result = cities.buildCityUri(values.getAsString("id"));
			break;
		}
		case HISTORY: {
			db.insertOrThrow("history", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract contracts = new VelronoContract();
			VelronoContract.History history = contracts.new History();
			result = history.buildKeywordUri(values.getAsString("id"));
			break;
		}
		case HOT_SUGGESTIONS: {
			db.insertOrThrow("suggestions", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract contracts = new VelronoContract();
			VelronoContract.HotSuggestions hotsuggestions = contracts.new HotSuggestions();
			// HOT_SUGGESTIONS, THSCAT and the three regex tables return the collection CONTENT_URI
			// rather than a URI for the new row.
			result = hotsuggestions.CONTENT_URI;
			break;
		}		
		case BANNERS: {
			db.insertOrThrow("banners", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Banners banners = contracts.new Banners();
			result = banners.buildBannerUri(values.getAsString("url"));
			break;
		}
		// This case has no braces, so its local "contracts" stays in scope for the rest of the
		// switch; later cases use other names such as contracts_ths to avoid a duplicate
		// declaration.
		case HELPS:
			db.insertOrThrow("helps", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Help help = contracts.new Help();
			result = help.buildHelpUri(values.getAsString("pid"), values.getAsString("id"));
			break;
		case THS:
			db.insertOrThrow("ths", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract contracts_ths = new VelronoContract();
			VelronoContract.THSs thss = contracts_ths.new THSs();
			result = thss.buildTHSUri(values.getAsString("type"));
			break;
		case THSCAT:
			db.insertOrThrow("thscat", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract contracts_thscat = new VelronoContract();
			VelronoContract.THSCat thsCats = contracts_thscat.new THSCat();
			result = thsCats.CONTENT_URI;
			break;		
		case TAOBAO_REGEX:
			db.insertOrThrow("taobaoitemrules", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract.TaobaoItemRegex tbI = (new VelronoContract()).new TaobaoItemRegex();
			result = tbI.CONTENT_URI;
			break;
			
		case TAOBAO_FILTER:
			db.insertOrThrow("taobaoitemfilter", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract.TaobaoCidFilterRegex tbC = (new VelronoContract()).new TaobaoCidFilterRegex();
			result = tbC.CONTENT_URI;
			break;
		case GENDAN_REGEX:
			db.insertOrThrow("gendanitemrules", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			VelronoContract.GendanItemRegex mtbI = (new VelronoContract()).new GendanItemRegex();
			result = mtbI.CONTENT_URI;
			break;
		// Any code not listed above, such as SHOPS, HISTORY's neighbours HOT and the suggestion
		// codes, or any id URI, throws here.
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (LOGV)
			VelronoLog.v(TAG, "update(uri=" + uri + ", values=" + values.toString()
					+ ")");
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// buildSimpleSelection accepts only the collection URIs for categorys, history,
		// suggestions, banners, ths, thscat and the three regex tables. Every other URI, including
		// each id or type URI, throws before any write.
		final SelectionBuilder builder = buildSimpleSelection(uri);
		int retVal = builder.where(selection, selectionArgs).update(db, values);
		// Observers are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return retVal;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (LOGV) {
			VelronoLog.v(TAG, "delete(uri=" + uri + ")");
		}

		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		final SelectionBuilder builder = buildSimpleSelection(uri);
		// Accepts the same URI set as update, through the same buildSimpleSelection.
		int retVal = builder.where(selection, selectionArgs).delete(db);
		getContext().getContentResolver().notifyChange(uri, null);
		return retVal;
	}

	/** {@inheritDoc} */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// All operations share one transaction. If any apply throws, setTransactionSuccessful is
		// skipped and endTransaction in finally rolls the transaction back; change notifications
		// already sent by insert, update or delete are not withdrawn.
		db.beginTransaction();
		try {
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++) {
				// Passing results and the index lets an operation use back-references to the
				// results of earlier operations in this batch.
				results[i] = operations.get(i).apply(this, results, i);
			}
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Sets only the table and adds no condition from the URI, so the caller's selection alone
	 * chooses the rows.
	 */
	private SelectionBuilder buildSimpleSelection(Uri uri) {
		final SelectionBuilder builder = new SelectionBuilder();
		final int match = buildUriMatcher().match(uri);
		switch (match) {
		case CATEGORYS: {
			return builder.table("categorys");
		}
		case HISTORY: {
			return builder.table("history");
		}
		case HOT_SUGGESTIONS: {
			return builder.table("suggestions");
		}
		case BANNERS: {
			return builder.table("banners");
		}
		case THS: { 
			return builder.table("ths");
		}
        case THSCAT: {
            return builder.table("thscat");
        }
		case TAOBAO_REGEX: {
			return builder.table("taobaoitemrules");
		}
		case TAOBAO_FILTER: {
			return builder.table("taobaoitemfilter");
		}
		case GENDAN_REGEX: {
			return builder.table("gendanitemrules");
		}
		default: {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		}
	}

	/**
	 * Takes the match code that query already computed, unlike buildSimpleSelection, which builds
	 * the matcher again.
	 */
	private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
		final SelectionBuilder builder = new SelectionBuilder();
		List<String> segments;
		switch (match) {
		case CATEGORYS: {
			return builder.table("categorys");
		}
		case CATEGORYS_ID_PARENT: {
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Categorys categorys = contracts.new Categorys();
			String cat_parent_id = categorys.getParentId(uri);
			// Self-join that pairs each category whose category_parent_id equals the URI's parent
			// id with each of its children, or with null child columns when it has none. Columns
			// found in both aliases must be written as cat_parent. or cat_son. in the projection,
			// or SQLite reports an ambiguous column.
			return builder.table("categorys" + " cat_parent LEFT OUTER JOIN " +
					"categorys" + " cat_son ON cat_parent." + "category_id" + "=" +
					"cat_son." + "category_parent_id" + " ")
					.where("cat_parent." + "category_parent_id" + "=?", cat_parent_id);
		}
		case CITIES: {
			return builder.table("cities");
		}
		case CITIES_ID: {
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Cities cities = contracts.new Cities();
			String id = cities.getCityId(uri);
			return builder.table("cities")
					.where("id" + "=?", id);
		}
		case AREAS: {
			return builder.table("areas");
		}
		case AREAS_ID: {
			segments = uri.getPathSegments();
			// Segment 1 is the text after "areas/", the showName used by buildAreaUri on insert.
			return builder.table("areas").where("showName" + "=?", segments.get(1));
		}
		case HISTORY: {
			return builder.table("history");
		}
		// Filters on pid, not id, so "help/X" returns every help row under the parent that
		// Help.getParentId reads from the URI.
		case HELPS_ID: {
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Help help = contracts.new Help();
			String pid = help.getParentId(uri);
			return builder.table("helps").where("pid" + "=?", pid);
		}
		// Takes both the id and the parent id from the same three-segment URI and applies one
		// condition for each.
		case HELPS_PID_ID: {
			VelronoContract contracts = new VelronoContract();
			VelronoContract.Help help = contracts.new Help();
			String id = help.getId(uri);
			String pid =help.getParentId(uri);
			return builder.table("helps").where("id" + "=? ", id)
					.where("pid" + "=?", pid);
		}
		case HOT_SUGGESTIONS: {
			return builder.table("suggestions");
		}
		case BANNERS: {
			return builder.table("banners");
		}
		case THS: {
			return builder.table("ths");
		}
		case SHOPS: {
			return builder.table("shops");
		}
		// Segment 1 is the text after "ths/", compared with the type column.
		case THS_TYPE: {
			segments = uri.getPathSegments();
			return builder.table("ths").where("type" + "=?", segments.get(1));
		}
        case THSCAT_TYPE: {
            VelronoContract contracts = new VelronoContract();
            VelronoContract.THSCat thsCats = contracts.new THSCat();
            String ths_type = thsCats.getTypeId(uri);
            return builder.table("thscat").where("type" + "=? ", ths_type);
        }
		case TAOBAO_REGEX: {
			return builder.table("taobaoitemrules");
		}

		case TAOBAO_FILTER: {
			return builder.table("taobaoitemfilter");
		}
		
		case GENDAN_REGEX: {
			return builder.table("gendanitemrules");
		}
		// The bare "help" URI and unknown URIs, which match as UriMatcher.NO_MATCH, land here and
		// throw.
		default: {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {				
		// No match code has a case here, so every openFile call throws
		// UnsupportedOperationException, whatever the URI.
		switch (buildUriMatcher().match(uri)) {
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}
}
