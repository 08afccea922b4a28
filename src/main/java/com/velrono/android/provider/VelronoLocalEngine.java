/*
 * Keeps the app's local data in SQLite tables and a file cache behind one shared object that other
 * code reaches through getInstance. Each table has its own DAO, and each DAO is built once in the
 * constructor and then reused by every call. Most methods just forward to one DAO with a fixed
 * where clause. A few methods add rules on top: preferRegexs seeds item rules from a local copy,
 * some writes cap how many rows they insert, the shop history and action log trim old rows, and
 * the help and hot-shop writes replace rows first.
 */
package com.velrono.android.provider;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.bean.ActionLog;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.bean.TaobaoRegexBean;
import com.velrono.android.db.AbstractDao;
import com.velrono.android.db.ActionLogDao;
import com.velrono.android.db.AlarmDao;
import com.velrono.android.db.AreasDao;
import com.velrono.android.db.BrandShopsDao;
import com.velrono.android.db.DownloadApkDao;
import com.velrono.android.db.VelronoDB;
import com.velrono.android.db.GendanItemRulesDao;
import com.velrono.android.db.HelpsDao;
import com.velrono.android.db.HistoryDao;
import com.velrono.android.db.HotWordsDao;
import com.velrono.android.db.InstalledAppDao;
import com.velrono.android.db.InterstitialDao;
import com.velrono.android.db.MarketAppDao;
import com.velrono.android.db.NineDotNineDao;
import com.velrono.android.db.NineHistoryDao;
import com.velrono.android.db.PromotionDao;
import com.velrono.android.db.PushNotifyDao;
import com.velrono.android.db.SfHistoryDao;
import com.velrono.android.db.ShopHistoryDao;
import com.velrono.android.db.ShopIdDao;
import com.velrono.android.db.ShopsDao;
import com.velrono.android.db.SplashDao;
import com.velrono.android.db.SuperfanAlarmDao;
import com.velrono.android.db.TaobaoItemRulesDao;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.AppMarketManager;
import com.velrono.android.manager.FileCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VelronoLocalEngine implements IVelronoLocalEngine {

	/**
	 * 淘宝商品正则规则类型
	 */
	public static final int TAOBAO_ITEM_RULE = 1;

	/**
	 * 跟单正则规则类型
	 */
	public static final int GENDAN_ITEM_RULE = 2;

	/**
	 * 跟单店铺id类型
	 */
	public static final int GENDAN_SHOP_ID = 3;

	/**
	 * Volatile so that a thread reading it outside the lock in getInstance never sees a half-built
	 * engine.
	 */
	private volatile static VelronoLocalEngine instance = null;

	/**
	 * Holds the application context, not the caller's, so the long-lived singleton does not keep
	 * an activity alive.
	 */
	private Context mContext;

	private AbstractDao<SuggestionHistoryBean> mHistoryDao;
	private AbstractDao<SuggestionHistoryBean> mSfHistoryDao;
	private AbstractDao<FilterActivity.Node> mAreasDao;
	private AbstractDao<HelpBean> mHelpsDao;
	private AbstractDao<HotWordBean> mHotWordDao;
	private AbstractDao<SplashBean> mSplashDao;
	private AbstractDao<PullNotify> mPushDao;
	private AbstractDao<String> mShopHistoryDao;
	private AbstractDao<TaobaoRegexBean> mTaobaoItemRulesDao;
	private AbstractDao<TaobaoRegexBean> mGendanItemRulesDao;
	private AbstractDao<Shop> mBrandShopsDao;
	private AbstractDao<ShopBean> mShopsDao;
	private AbstractDao<ItemTHSBean> mNineDotNineDao;
	private AbstractDao<InterstitialBean> mInterstitialDao;
	private AbstractDao<String> mInstalledAppDao;
	private AbstractDao<AppMarketManager.ApkBean> mDownloadedApkDao;
	private AbstractDao<ScreenLockVelronoAppDetailBean> marketAppDao;
	private AbstractDao<AlarmInfo> mAlarmDao;
	private AbstractDao<ActionLog> mActionLogDao;
	private AbstractDao<Integer> mPromotionDao;
	private AbstractDao<AlarmInfo> mSfAlarmDao;
	private AbstractDao<String> mNineHistoryDao;
	private AbstractDao<String[]> mShopIdDao;

	/**
	 * Double-checked locking: the lock is only taken while instance is still null. Once the engine
	 * exists, the context argument of later calls is ignored.
	 */
	public static VelronoLocalEngine getInstance(Context mContext) {
		if (instance == null) {
			synchronized (VelronoLocalEngine.class) {
				if (instance == null)
					instance = new VelronoLocalEngine(mContext
							.getApplicationContext());
			}
		}
		return instance;
	}

	/**
	 * Private so getInstance is the only way to create the engine. Every DAO shares the same
	 * application context.
	 */
	private VelronoLocalEngine(Context context) {
		this.mContext = context;
		mHistoryDao = new HistoryDao(context);
		mSfHistoryDao = new SfHistoryDao(context);
		mAreasDao = new AreasDao(context);
		mHelpsDao = new HelpsDao(context);
		mHotWordDao = new HotWordsDao(context);
		mSplashDao = new SplashDao(context);
		mPushDao = new PushNotifyDao(context);
		mShopHistoryDao = new ShopHistoryDao(context);
		mTaobaoItemRulesDao = new TaobaoItemRulesDao(context);
		mGendanItemRulesDao = new GendanItemRulesDao(context);
		mBrandShopsDao = new BrandShopsDao(context);
		mShopsDao = new ShopsDao(context);
		mNineDotNineDao = new NineDotNineDao(context);
		mInterstitialDao = new InterstitialDao(context);
		mInstalledAppDao = new InstalledAppDao(context);
		mDownloadedApkDao = new DownloadApkDao(context);
		marketAppDao = new MarketAppDao(context);
		mAlarmDao = new AlarmDao(context);
		mActionLogDao = new ActionLogDao(context);
		mPromotionDao = new PromotionDao(context);
		mSfAlarmDao = new SuperfanAlarmDao(context);
		mNineHistoryDao = new NineHistoryDao(context);
		mShopIdDao = new ShopIdDao(context);
	}

	@Override
	public void deleteSearchHistory() {
		mHistoryDao.deleteAll();
	}

	/**
	 * For TAOBAO_ITEM_RULE, the rules come from the database, and the local JSON is only a
	 * fallback that is written in the first time. For GENDAN_ITEM_RULE, the rules come from the
	 * saved "gendan_regex" preference, with localUrlRegexs as the default. Any other type returns
	 * null.
	 */
	@Override
	public Map<String, List<String>> preferRegexs(String localUrlRegexs,
			int type) {
		List<TaobaoRegexBean> localList = TaobaoRegexBean
				.parseRegexs(localUrlRegexs);

		Map<String, List<String>> regexMap = null;
		if (type == TAOBAO_ITEM_RULE) {
			// Reads only the host and regex columns.
			List<TaobaoRegexBean> dataList = mTaobaoItemRulesDao.query(new String[]{"host","regex"}, null, null, (String[]) null);
			// 数据库中没有规则时，使用本地规则并写入数据库
			if ((dataList == null || dataList.size() == 0) && localList != null) {
				mTaobaoItemRulesDao.batchInsert(localList);
				dataList = localList;
			}
			regexMap = TaobaoRegexBean.listToMap(dataList);
		} else if (type == GENDAN_ITEM_RULE) {
			// Reads the string that updateGenDanRegex saves.
			String gendanRegex = VelronoPerference.getString(mContext,
					"gendan_regex", localUrlRegexs);
			regexMap = TaobaoRegexBean.listToMap(TaobaoRegexBean
					.parseRegexs(gendanRegex));
		}
		return regexMap;
	}

	@Override
	public List<FilterActivity.Node> getTaobaoArea(List<String> userSelects) {
		List<FilterActivity.Node> dataList = null;
		if (userSelects != null) {
			dataList = mAreasDao.query(
					new String[]{"showName"}, null, null);
			if (dataList != null) {
				for (FilterActivity.Node node : dataList) {
					if (userSelects.contains(node.title)) {
						node.isChecked = true;
					}
				}
			}
		}

		return dataList;
	}

	@Override
	public void saveTaobaoArea(List<FilterActivity.Node> datas) {
		mAreasDao.batchInsert(datas);
	}

	@Override
	public List<BasicNameValuePair> getHelpDataFromDb(int id) {
		List<BasicNameValuePair> result = null;
		// Gets the children of one help section: rows whose pid equals id, turned into
		// title/content pairs.
		List<HelpBean> dataList = mHelpsDao.query(
				new String[]{"title","content"},
				"pid=?", null, String.valueOf(id));

		if (dataList != null) {
			result = new ArrayList<BasicNameValuePair>();
			for (HelpBean item : dataList) {
				result.add(new BasicNameValuePair(item.getTitle(), item
						.getContent()));
			}
		}

		return result;
	}

	@Override
	public void saveHelpData(List<HelpBean> datas) {
		mHelpsDao.batchInsert(datas);
	}

	@Override
	public void updateHotShotInDb(List<ShopBean> shops) {
		if (shops != null) {
			// Clears only the rows with isoften 0 before inserting. Rows with any other isoften
			// value stay in the table.
			mShopsDao.delete("isoften=?", "0");
			mShopsDao.batchInsert(shops);
		}
	}

	@Override
	public void insertCommonQuestionToDb(List<BasicNameValuePair> data, int id) {
		if (data != null) {
			List<HelpBean> dataList = new ArrayList<HelpBean>();
			BasicNameValuePair pair;
			// Ids start at 1 and follow list order. For example, three pairs with id 7 become rows
			// with ids "1", "2" and "3", all with pid "7", each row's title taken from the pair
			// name and its content from the pair value. This is the same mapping getHelpDataFromDb
			// reverses.
			for (int i = 1; i <= data.size(); i++) {
				pair = data.get(i - 1);
				HelpBean helpBean = new HelpBean();
				helpBean.setContent(pair.getValue());
				helpBean.setTitle(pair.getName());
				helpBean.setId(String.valueOf(i));
				helpBean.setPid(String.valueOf(id));
				helpBean.setUpdated(0);
				dataList.add(helpBean);
			}

			mHelpsDao.batchInsert(dataList);
		}
	}

	@Override
	public List<SuggestionHistoryBean> getSfSearchHistory() {
		// The LIMIT is appended to the order-by text, so at most the 8 rows with the highest
		// updated values come back.
		List<SuggestionHistoryBean> test = mSfHistoryDao.query(new String[]{
						"keyword"}, null,
				"updated desc LIMIT 8");
		return test;
	}

	@Override
	public void addSfSearchWordToDb(String str) {
		// Only the keyword text is set. Unlike addNewSearchWordToDb, no type is stored.
		SuggestionHistoryBean data = new SuggestionHistoryBean();
		data.setContent(str);
		mSfHistoryDao.insert(data);
	}

	@Override
	public void clearSfSearchWords() {
		mSfHistoryDao.deleteAll();
	}

	@Override
	public List<SuggestionHistoryBean> getSearchHistory() {
		// Returns the category together with the keyword, newest first, at most 8 rows.
		List<SuggestionHistoryBean> test = mHistoryDao.query(new String[]{
				"keywordCataLog",
				"keyword" }, null,
				"updated desc LIMIT 8");

		return test;
	}

	@Override
	public void addNewSearchWordToDb(String type, String str) {
		SuggestionHistoryBean data = new SuggestionHistoryBean();
		data.setContent(str);
		// The type string is stored as the title and read back through the keywordCataLog column.
		data.setTitle(type);
		mHistoryDao.insert(data);
	}

	@Override
	public int getHotwordVersion() {
		// The version is the updated value of the first row when sorted by typeid ascending. For
		// example, rows (typeid 1, updated 5) and (typeid 2, updated 9) give 5. An empty or null
		// result gives 0.
		List<HotWordBean> dataList = mHotWordDao.query(new String[]{"updated"}, null, "typeid asc", (String[]) null);

		return dataList != null && dataList.size() > 0 ? dataList.get(0).getUpdated() : 0;
	}

	@Override
	public void saveHotWords(List<HotWordBean> hotWords) {
		mHotWordDao.batchInsert(hotWords);
	}

	@Override
	public void updateTaobaoItemRegex(JSONObject jsonObj) {
		if (jsonObj != null) {
			// Clears the old rules before inserting, so the server's set replaces the earlier one
			// instead of merging with it.
			mTaobaoItemRulesDao.deleteAll();
			List<TaobaoRegexBean> dataList = TaobaoRegexBean
					.parseRegexs(jsonObj.toString());
			mTaobaoItemRulesDao.batchInsert(dataList);
		}
	}

	@Override
	public void updateGenDanRegex(JSONObject jsonObj) {
		if (jsonObj != null) {
			// Stored as raw JSON. preferRegexs parses it again on every call.
			VelronoPerference.saveString(mContext, "gendan_regex",
					jsonObj.toString());
		}
	}

	@Override
	public void createTable(String sql) {
		VelronoDB.getInstance(mContext).createTable(sql);
	}

	@Override
	public LinkedList<String> getShopHistory() {
		// The order comes from the DAO's default, since no sort is given.
		List<String> list = mShopHistoryDao.query(null, (String[]) null);
		LinkedList<String> history = new LinkedList<String>();
		history.addAll(list);

		return history;
	}

	@Override
	public boolean addShopHistory(String shopIdAndName) {
		// When 20 or more entries exist, the rows whose keyword equals the first returned entry
		// are deleted before inserting. The method returns true whatever the DAO calls report.
		LinkedList<String> history = getShopHistory();
		if (history.size() >= 20) {
			String name = history.getFirst();
			mShopHistoryDao.delete("keyword = ?", name);
		}

		mShopHistoryDao.insert(shopIdAndName);
		return true;
	}

	@Override
	public void deleteSearchShopHistory() {
		mShopHistoryDao.deleteAll();
	}

	@Override
	public LinkedList<PullNotify> getPullNotify() {
		LinkedList<PullNotify> pullList = new LinkedList<PullNotify>();
		List<PullNotify> tempList = mPushDao.query(null, (String[]) null);
		if (tempList != null) {
			pullList.addAll(tempList);
		}

		return pullList;
	}

	@Override
	public void addPullNotify(PullNotify[] pull) {
		if (pull != null) {
			List<PullNotify> list = new ArrayList<PullNotify>();
			int size = pull.length;
			// Caps the batch at the first 20 items. For example, an array of 25 stores pull[0] to
			// pull[19] and drops the last 5.
			if (size > 20) {
				size = 20;
			}

			for (int i = 0; i < size; i++) {
				list.add(pull[i]);
			}

			mPushDao.batchInsert(list);
		}
	}

	@Override
	public boolean clearPullNotify() {
		return mPushDao.deleteAll();
	}

	@Override
	public boolean clearSplashDb() {
		return mSplashDao.deleteAll();
	}

	@Override
	public void addSplashData(List<SplashBean> datas) {
		mSplashDao.batchInsert(datas);
	}

	@Override
	public List<SplashBean> getSplahList() {
		List<SplashBean> datas = mSplashDao.query(null, (String[]) null);
		return datas;
	}

	@Override
	public boolean hasSplashData(String imgUrl) {
		// The image URL is matched against the id column.
		SplashBean data = mSplashDao.queryOneRecord("id=?", imgUrl);
		return data != null;
	}

	@Override
	public void saveNineDotNineData(List<ItemTHSBean> datas) {
		mNineDotNineDao.batchInsert(datas);
	}

	@Override
	public List<ItemTHSBean> getNineDotNineData(long catId) {
		// Reads all columns for one category, in _id order.
		return mNineDotNineDao.query((String[]) null, "catid=?", "_id", String.valueOf(catId));
	}

	@Override
	public boolean deleteNineDotNineData(long catId) {
		return mNineDotNineDao.delete("catid=?", catId + "");
	}

	@Override
	public boolean addInterstitial(InterstitialBean data) {
		return mInterstitialDao.insert(data);
	}

	@Override
	public boolean addInterstitialList(List<InterstitialBean> dataList) {
		return mInterstitialDao.batchInsert(dataList);
	}

	@Override
	public boolean deleteInterstitial(String id) {
		return mInterstitialDao.delete("id=?", id);
	}

	@Override
	public List<InterstitialBean> getInterstitials() {
		return mInterstitialDao.query(null, (String[]) null);
	}

	@Override
	public boolean updateInterstitial(InterstitialBean data) {
		return mInterstitialDao.update(data, "id=?", data.getId());
	}

	@Override
	public void saveNineDotNineDataInternal(String key, String json) {
		// A null or empty json string is skipped, so any cached value under that key stays as it
		// was.
		if (!TextUtils.isEmpty(json)) {
			FileCache.get(mContext).put(key, json);
		}

	}

	@Override
	public String getNineDotNineDataInternal(String key) {
		return FileCache.get(mContext).getAsString(key);
	}

	@Override
	public boolean deleteNineDotNineDataInternal(String key) {
		return FileCache.get(mContext).remove(key);
	}

	@Override
	public void saveInstalledAppList(List<String> pkgList) {
		mInstalledAppDao.batchInsert(pkgList);
	}

	@Override
	public List<String> getInstalledAppList() {
		return mInstalledAppDao.query(null, (String[]) null);
	}

	@Override
	public boolean insertInstalledApp(String pkgName) {
		return mInstalledAppDao.insert(pkgName);
	}

	@Override
	public boolean deleteInstalledApp(String pkgName) {
		// Deletes by package_name. A package with no row just matches nothing.
		return mInstalledAppDao.delete("package_name=?", pkgName);
	}

	@Override
	public void saveDownloadedApk(AppMarketManager.ApkBean apk) {
		mDownloadedApkDao.insert(apk);
	}

	@Override
	public void removeDownloadedApk(String pkgName) {
		mDownloadedApkDao.delete("package_name=?", pkgName);

	}

	@Override
	public AppMarketManager.ApkBean queryDownloadedApk(String pkgName) {
		return mDownloadedApkDao.queryOneRecord("package_name=?",
				pkgName);
	}

	@Override
	public void saveUnlockData(List<ScreenLockVelronoAppDetailBean> dataList) {
		// Replaces the whole table, so rows not in dataList are gone afterward.
		marketAppDao.deleteAll();
		marketAppDao.batchInsert(dataList);
	}

	@Override
	public void updateUnlockData(ScreenLockVelronoAppDetailBean bean) {
		// Matches on the bean's id, turned into a string for the where argument.
		marketAppDao.update(bean, "id=?", "" + bean.getId());

	}

	@Override
	public List<ScreenLockVelronoAppDetailBean> queryUnlockData() {
		return marketAppDao.query(null, (String[]) null);
	}

	@Override
	public boolean addAlarm(AlarmInfo info) {
		return mAlarmDao.insert(info);
	}

	@Override
	public List<AlarmInfo> queryAlarms() {
		return mAlarmDao.query(null, (String[]) null);
	}

	@Override
	public AlarmInfo queryAlarm(String id) {
		return mAlarmDao.queryOneRecord("id=?", id);
	}

	@Override
	public boolean deleteAlarm(String id) {
		return mAlarmDao.delete("id=?", id);
	}

	@Override
	public boolean addActionLog(ActionLog data) {
		return mActionLogDao.insert(data);
	}

	/**
	 * Returns logs oldest first by ts. A count of zero or less passes a null limit, so every row
	 * is returned. For example, count 50 returns the 50 lowest ts values.
	 */
	@Override
	public List<ActionLog> getActionLogs(int count) {
		String limitStr = null;
		if (count > 0) {
			limitStr = count + "";
		}

		return mActionLogDao.query((String[]) null, null, null, null,
				"ts ASC", limitStr, (String[]) null);
	}

	@Override
	public boolean deleteActionLog(long time) {
		// Deletes every log with ts up to and including time. Passing the ts of the last log from
		// getActionLogs removes that whole batch.
		return mActionLogDao.delete("ts<=?", time + "");
	}

	@Override
	public void savePromotionData(int showid) {
		mPromotionDao.insert(showid);
	}

	@Override
	public boolean hasPromotionShown(int showid) {
		// A promotion counts as shown only when a record exists for the id and its value is
		// positive.
		Integer button = mPromotionDao.queryOneRecord("show_id=?", showid + "");
		return button != null && button > 0;
	}

	@Override
	public boolean addSuperfanAlarm(AlarmInfo info) {
		return mSfAlarmDao.insert(info);
	}

	@Override
	public List<AlarmInfo> querySuperfanAlarm(String key) {
		return mSfAlarmDao.query("key=?", key);
	}

	@Override
	public boolean deleteSuperfanAlarm(String key, String optPid) {
		// With a null pid, every alarm under the key is removed. Otherwise only the one key/pid
		// pair is removed.
		if (optPid != null) {
			return mSfAlarmDao.delete("key=? AND pid=?", key, optPid);
		}
		return mSfAlarmDao.delete("key=?", key);
	}

	@Override
	public AlarmInfo querySuperfanPidAlarm(String key, String optPid) {
		return mSfAlarmDao.queryOneRecord("key=? AND pid=?", key, optPid);
	}

	@Override
	public List<Shop> queryShops(int localType) {
		return mBrandShopsDao.query("local_type=?", localType + "");
	}

	@Override
	public boolean deleteShop(Shop shop) {
		// A null shop returns false without touching the table. A row must match all three fields:
		// localType, type and id.
		return shop != null ? mBrandShopsDao.delete(
				"local_type=? AND type=? AND id=?", shop.getLocalType() + "",
				shop.getType() + "", shop.getId() + "") : false;
	}

	@Override
	public boolean deleteShop(int localType) {
		// 删除指定本地类型的店铺
		return mBrandShopsDao
				.delete("local_type=?", localType + "");
	}

	@Override
	public void saveShops(List<Shop> shops) {
		// 保存店铺
		mBrandShopsDao.batchInsert(shops);
	}

	@Override
	public boolean addNineSearchHistory(String keyword) {
		return mNineHistoryDao.insert(keyword);
	}

	@Override
	public List<String> getNineSearchHistory() {
		return mNineHistoryDao.query(null, (String[]) null);
	}

	@Override
	public boolean clearNineHistory() {
		return mNineHistoryDao.deleteAll();
	}

	@Override
	public void saveShopIds(List<String[]> list) {
		mShopIdDao.batchInsert(list);
	}

	@Override
	public void updateShopId(String[] data) {
		// The first element of data is the sid that picks the row to update.
		mShopIdDao.update(data, "sid=?", data[0]);
	}

	@Override
	public String[] getShopById(String sid) {
		// Returns the stored array for the given sid, as read by the DAO.
		return mShopIdDao.queryOneRecord("sid=?", sid);
	}
}
