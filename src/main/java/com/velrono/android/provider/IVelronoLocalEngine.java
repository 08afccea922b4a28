/*
 * Declares the local storage contract the app codes against. It has add, query, update and delete
 * calls for splash entries, search and shop histories, lock-screen app details, action logs,
 * shops, alarms, help entries, installed packages, pull notifications, regex rules, interstitials
 * and downloaded APK records. Most record kinds have a write call and a read call over the same
 * bean or value type, so a caller reads back what it stored through the matching method. Only
 * signatures are declared, so limits, ordering and duplicate handling rest with the implementing
 * class.
 */
package com.velrono.android.provider;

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
import com.velrono.android.manager.AppMarketManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public interface IVelronoLocalEngine {

	public abstract void updateHotShotInDb(final List<ShopBean> shopList);

	public abstract boolean hasSplashData(String id);

	public abstract void addSplashData(List<SplashBean> splashs);

	public abstract List<SplashBean> getSplahList();

	public abstract boolean clearSplashDb();

	public abstract void createTable(String tableName);

	public abstract List<SuggestionHistoryBean> getSearchHistory();

	public abstract List<SuggestionHistoryBean> getSfSearchHistory();

	public abstract void clearSfSearchWords();

	public abstract void deleteSearchHistory();

	public abstract void addSfSearchWordToDb(final String word);

	public abstract void addNewSearchWordToDb(final String word,
			final String type);

	/**
	 * Returns a LinkedList rather than a List, so callers may use deque operations such as
	 * addFirst or removeLast on the result; getPullNotify does the same.
	 */
	public abstract LinkedList<String> getShopHistory();

	public abstract List<String> getNineSearchHistory();

	public abstract void deleteSearchShopHistory();

	/**
	 * 向搜索历史里添加纪录
	 */
	public abstract boolean addShopHistory(String kw);

	public abstract boolean addNineSearchHistory(String kw);

	public abstract void saveUnlockData(
			List<ScreenLockVelronoAppDetailBean> data);

	public abstract void updateUnlockData(
			ScreenLockVelronoAppDetailBean bean);

	public abstract List<ScreenLockVelronoAppDetailBean> queryUnlockData();

	/**
	 * Reading, adding and deleting action logs all go through ActionLog, but deletion is keyed by
	 * a single long rather than by a bean.
	 */
	public abstract List<ActionLog> getActionLogs(final int max);

	public abstract boolean addActionLog(final ActionLog actionLog);

	public abstract boolean deleteActionLog(final long read);

	public abstract void updateShopId(String[] shopId);

	public abstract void saveShops(final List<Shop> shops);

	public abstract List<Shop> queryShops(final int minShopId);

	public abstract void savePromotionData(int pid);

	public abstract boolean hasPromotionShown(int pid);

	/**
	 * Two overloads: one removes by a Shop bean, the other by an int, and an int argument selects
	 * the second at compile time.
	 */
	public abstract boolean deleteShop(Shop id);

	public abstract boolean deleteShop(int pid);

	public abstract boolean deleteSuperfanAlarm(String pid, String alias);

	public abstract boolean deleteAlarm(String alias);

	public abstract boolean addSuperfanAlarm(AlarmInfo alarmInfo);

	public abstract boolean addAlarm(AlarmInfo alarmInfo);

	public abstract List<AlarmInfo> querySuperfanAlarm(String pid);

	/**
	 * Returns one alarm for a pid and alias pair, whereas querySuperfanAlarm returns every alarm
	 * under a pid as a list.
	 */
	public abstract AlarmInfo querySuperfanPidAlarm(String currentPid,
			String alias);

	public abstract List<AlarmInfo> queryAlarms();

	public abstract AlarmInfo queryAlarm(String currentUid);

	public abstract void saveTaobaoArea(List<FilterActivity.Node> area);

	public abstract List<FilterActivity.Node> getTaobaoArea(List<String> slice);
	
	/**
	 * Returns help entries as name-value pairs for one parent id, the same shape
	 * insertCommonQuestionToDb accepts together with its parentId.
	 */
	public abstract List<BasicNameValuePair> getHelpDataFromDb(int parentId);

	public abstract String[] getShopById(String id);

	public abstract List<String> getInstalledAppList();

	public abstract void saveInstalledAppList(List<String> packages);

	public abstract boolean deleteInstalledApp(String pkgName);

	public abstract boolean insertInstalledApp(String pkgName);

	public abstract int getHotwordVersion();

	public abstract void insertCommonQuestionToDb(
			List<BasicNameValuePair> data, int parentId);

	public abstract void saveHotWords(List<HotWordBean> hotWords);

	public abstract void saveShopIds(final List<String[]> shopIds);

	public abstract void addPullNotify(final PullNotify[] items);

	public abstract LinkedList<PullNotify> getPullNotify();

	public abstract boolean clearPullNotify();

	public abstract void saveHelpData(final List<HelpBean> listHelp);

	public abstract boolean clearNineHistory();

	/**
	 * The typed ItemTHSBean lists are addressed by a long changesType, while the Internal variants
	 * below store a raw string keyed by a string sid.
	 */
	public abstract void saveNineDotNineData(final List<ItemTHSBean> list);

	public abstract List<ItemTHSBean> getNineDotNineData(long changesType);

	public abstract boolean deleteNineDotNineData(long changesType);

	public abstract void updateTaobaoItemRegex(JSONObject obJson);
	
	public abstract void updateGenDanRegex(JSONObject obJson);

	/**
	 * Reads back the rules that the two JSONObject updates above take in, as a map from key to
	 * list of strings, for an id and a version number.
	 */
	public abstract Map<String, List<String>> preferRegexs(String id, int current_version);

	public abstract boolean addInterstitial(final InterstitialBean inte);

	public abstract List<InterstitialBean> getInterstitials();

	public abstract boolean deleteInterstitial(String key);

	public abstract boolean updateInterstitial(InterstitialBean inte);

	public abstract boolean addInterstitialList(List<InterstitialBean> inteList);

	public abstract void saveNineDotNineDataInternal(String sid, String data);

	public abstract String getNineDotNineDataInternal(String sid);

	public abstract boolean deleteNineDotNineDataInternal(String sid);
	
	/**
	 * Downloaded APK records are saved as an AppMarketManager.ApkBean, then removed or looked up
	 * by package name alone.
	 */
	public abstract void saveDownloadedApk(AppMarketManager.ApkBean apk);
	
	public abstract void removeDownloadedApk(String packageName);
	
	public abstract AppMarketManager.ApkBean queryDownloadedApk(String packageName);
}
