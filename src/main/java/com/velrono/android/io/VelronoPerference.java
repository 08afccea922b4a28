package com.velrono.android.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.bean.TaobaoKey;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserInfoDynamicBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.db.VelronoDB;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The app's saved settings and user data, in one SharedPreferences file. Search history, splash
 * data and pull notifies live in the local database (VelronoLocalEngine) and are reached from
 * here too.
 */
public class VelronoPerference {

	private static final String PREF_NAME = "velrono";

	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_VERIFY_CODE = "verify_code";
	private static final String KEY_LOGIN_TYPE = "login_type";
	private static final String KEY_LOGIN_NAME = "login_username";
	private static final String KEY_LOGIN_PWD = "login_password";
	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_USER_INFO_DYNAMIC = "user_info_dynamic";
	private static final String KEY_MSG_FLAG = "msg_flag";
	private static final String KEY_CHEAPER_ALERT = "cheaper_alert";
	private static final String KEY_CHANNEL_INFO = "channel_info";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSharePref(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// ---- plain values ----

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}

	// ---- login ----

	public static void saveAuthToken(Context context, UserOAuthData data) {
		prefs(context).edit().putLong(KEY_USER_ID, data.id).putString(KEY_VERIFY_CODE, data.verifyCode)
				.putInt(KEY_LOGIN_TYPE, data.loginType).commit();
	}

	/**
	 * The saved login; its id is -1 when there is none.
	 */
	public static UserOAuthData getAuthToken(Context context) {
		SharedPreferences sp = prefs(context);
		UserOAuthData data = new UserOAuthData();
		data.id = sp.getLong(KEY_USER_ID, -1);
		data.verifyCode = sp.getString(KEY_VERIFY_CODE, null);
		data.loginType = (short) sp.getInt(KEY_LOGIN_TYPE, UserOAuthData.TYPE_NORMAL);
		return data;
	}

	public static void forgetAuth(Context context) {
		prefs(context).edit().remove(KEY_USER_ID).remove(KEY_VERIFY_CODE).remove(KEY_LOGIN_TYPE).commit();
	}

	/**
	 * Drops the verify code only; the user id stays.
	 */
	public static void forgetVerifyCode(Context context) {
		remove(context, KEY_VERIFY_CODE);
	}

	/**
	 * The account name (and password as given) last used to log in, for the login form.
	 */
	public static void saveUserLoginData(Context context, UserLoginData data) {
		prefs(context).edit().putString(KEY_LOGIN_NAME, data.username).putString(KEY_LOGIN_PWD, data.usrpwd)
				.commit();
	}

	public static UserLoginData getUserLoginData(Context context) {
		SharedPreferences sp = prefs(context);
		return new UserLoginData(sp.getString(KEY_LOGIN_NAME, ""), sp.getString(KEY_LOGIN_PWD, ""));
	}

	/**
	 * The token of a sign-in provider, kept under its type ("sina", "qq", "taobao", "wechat").
	 */
	public static void saveUserLoginData(Context context, AccessToken token, String type, String nick) {
		String p = "oauth_" + type + "_";
		prefs(context).edit().putString(p + "open_id", token.openId).putString(p + "token", token.token)
				.putLong(p + "expiring_time", token.expiringTime).putString(p + "nick", nick).commit();
	}

	private static AccessToken getOauthToken(Context context, String type) {
		String p = "oauth_" + type + "_";
		SharedPreferences sp = prefs(context);
		return new AccessToken(sp.getString(p + "open_id", ""), sp.getString(p + "token", ""),
				sp.getLong(p + "expiring_time", 0), type, sp.getString(p + "nick", ""));
	}

	public static AccessToken getWeiboOauthToken(Context context) {
		return getOauthToken(context, "sina");
	}

	public static AccessToken getQQOauthToken(Context context) {
		return getOauthToken(context, "qq");
	}

	public static AccessToken getTaobaoOauthToken(Context context) {
		return getOauthToken(context, "taobao");
	}

	public static AccessToken getWechatOauthToken(Context context) {
		return getOauthToken(context, "wechat");
	}

	/**
	 * True while a saved Weibo token has not expired.
	 */
	public static boolean isWeiboAuth(Context context) {
		AccessToken token = getWeiboOauthToken(context);
		return !TextUtils.isEmpty(token.token) && token.expiringTime > System.currentTimeMillis();
	}

	// ---- account ----

	public static void saveUserInfoNew(Context context, UserInfo info) {
		saveObject(context, KEY_USER_INFO, info);
	}

	public static UserInfo getUserInfoNew(Context context) {
		return (UserInfo) getObject(context, KEY_USER_INFO);
	}

	public static void removeUserInfoNew(Context context) {
		remove(context, KEY_USER_INFO);
	}

	public static void saveUserInfoDynamic(Context context, UserInfoDynamicBean bean) {
		saveObject(context, KEY_USER_INFO_DYNAMIC, bean);
	}

	public static UserInfoDynamicBean getUserInfoDynamic(Context context) {
		return (UserInfoDynamicBean) getObject(context, KEY_USER_INFO_DYNAMIC);
	}

	public static void removeUserInfoDynamic(Context context) {
		remove(context, KEY_USER_INFO_DYNAMIC);
	}

	/**
	 * Puts a newly bound phone number into the saved account info.
	 */
	public static void saveUserMobile(Context context, String mobile) {
		UserInfo info = getUserInfoNew(context);
		if (info != null) {
			info.setMobile(mobile);
			saveUserInfoNew(context, info);
		}
	}

	/**
	 * A shop account saved for filling in the shop's login page: {name, password}.
	 */
	public static String[] getAccount(String shopId, Context context) {
		SharedPreferences sp = prefs(context);
		return new String[] { sp.getString("shop_account_" + shopId, ""), sp.getString("shop_pwd_" + shopId, "") };
	}

	public static boolean getAccountValid(Context context, String shopId) {
		return prefs(context).contains("shop_account_" + shopId);
	}

	/**
	 * The channel id of the install (ChannelUtil), kept after the first read.
	 */
	public static String getChannelInfo(Context context) {
		String channel = getString(context, KEY_CHANNEL_INFO, null);
		if (channel == null) {
			String[] info = ChannelUtil.getChannelInfo(context);
			channel = info != null && info.length > 1 && info[1] != null ? info[1] : "";
			saveString(context, KEY_CHANNEL_INFO, channel);
		}
		return channel;
	}

	// ---- messages and push ----

	public static void saveMsgFlag(Context context, boolean on) {
		saveBoolean(context, KEY_MSG_FLAG, on);
	}

	/**
	 * Whether messages and notifications are shown; on until the user turns them off.
	 */
	public static boolean getMsgFlag(Context context) {
		return getBoolean(context, KEY_MSG_FLAG, true);
	}

	public static void saveCheaperAlert(Context context, boolean on) {
		saveBoolean(context, KEY_CHEAPER_ALERT, on);
	}

	public static boolean getCheaperAlert(Context context) {
		return getBoolean(context, KEY_CHEAPER_ALERT, true);
	}

	/**
	 * The time (ms, as text) of the last pull of the given kind.
	 */
	public static void addPullTimeStamp(Context context, String timeStamp, int type) {
		saveString(context, "pull_time_stamp_" + type, timeStamp);
	}

	public static String getPullTimeStamp(Context context, int type) {
		return getString(context, "pull_time_stamp_" + type, "");
	}

	/**
	 * Replaces the saved pull notifies with these.
	 */
	public static void savePullNotify(Context context, PullNotify[] notifies) {
		VelronoLocalEngine engine = VelronoLocalEngine.getInstance(context);
		engine.clearPullNotify();
		engine.addPullNotify(notifies);
	}

	/**
	 * The saved pull notify with this id, or null.
	 */
	public static PullNotify getPullNotify(Context context, String id) {
		for (PullNotify notify : VelronoLocalEngine.getInstance(context).getPullNotify()) {
			if (id.equals(notify.getId())) {
				return notify;
			}
		}
		return null;
	}

	// ---- search ----

	/**
	 * Adds a search to the history: the search kind (shown as title) and the keyword.
	 */
	public static void appendSearchHistory(Context context, String type, String keyword) {
		VelronoLocalEngine.getInstance(context).addNewSearchWordToDb(type, keyword);
	}

	public static List<SuggestionHistoryBean> getSearchHistory(Context context) {
		return VelronoLocalEngine.getInstance(context).getSearchHistory();
	}

	public static void setFirstSearch(Context context, boolean first) {
		saveBoolean(context, "first_search", first);
	}

	public static boolean getTipsState(Context context) {
		return getBoolean(context, "taobao_search_tips", false);
	}

	public static void saveTipsState(Context context) {
		saveBoolean(context, "taobao_search_tips", true);
	}

	// ---- splash ----

	/**
	 * Replaces the saved splash list with this one.
	 */
	public static void saveSplashData(Context context, List<SplashBean> list) {
		VelronoLocalEngine engine = VelronoLocalEngine.getInstance(context);
		engine.clearSplashDb();
		engine.addSplashData(list);
	}

	public static List<SplashBean> getSplashData(Context context) {
		return VelronoLocalEngine.getInstance(context).getSplahList();
	}

	public static boolean hasSplashData(Context context, String id) {
		return VelronoLocalEngine.getInstance(context).hasSplashData(id);
	}

	// ---- versions ----

	public static int getHotwordVersion(Context context) {
		return VelronoLocalEngine.getInstance(context).getHotwordVersion();
	}

	/**
	 * The newest "updated" of the saved help entries; 0 when there are none.
	 */
	public static int getHelpVersion(Context context) {
		Cursor c = VelronoDB.getInstance(context).execQuerySQL("SELECT MAX(updated) FROM " + VelronoDB.TABLE_HELPS);
		int version = 0;
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					version = c.getInt(0);
				}
			} finally {
				c.close();
			}
		}
		return version;
	}

	/**
	 * The version of the Taobao area list held locally.
	 */
	public static int getLocalVersion(Context context) {
		return getInt(context, "taobao_loc_version", 0);
	}

	public static void setLocalVersion(Context context, int version) {
		saveInt(context, "taobao_loc_version", version);
	}

	/**
	 * The app version last reported to the server.
	 */
	public static String getDeviceVersion(Context context) {
		return getString(context, "device_version", "");
	}

	public static void saveDeviceVersion(Context context, String version) {
		saveString(context, "device_version", version);
	}

	/**
	 * The app version at which the named guide was last closed.
	 */
	public static void saveGuideVersion(Context context, String name, int version) {
		saveInt(context, "guide_version_" + name, version);
	}

	// ---- resources from the server ----

	public static boolean getCartLayerState(Context context, String id) {
		return getBoolean(context, "cart_layer_" + id, false);
	}

	/**
	 * Marks the cart layer with this id as shown.
	 */
	public static void saveCartLayerState(Context context, String id) {
		saveBoolean(context, "cart_layer_" + id, true);
	}

	public static boolean getPopupPrompt(Context context) {
		return getBoolean(context, "popup_prompt", false);
	}

	public static void saveLaunchInfo(Context context, int autoLaunch, long launchTime, String launchUrl) {
		prefs(context).edit().putInt("auto_launch", autoLaunch).putLong("launch_time", launchTime)
				.putString("launch_url", launchUrl).commit();
	}

	/**
	 * Kept as JSON with the server's keys, so ScreenLockPolicyBean.extractFromJson reads it back.
	 */
	public static void saveScreenLockPolicy(Context context, ScreenLockPolicyBean policy) {
		JSONObject json = new JSONObject();
		try {
			json.put("effUnitVelrono", policy.unitPrice);
			json.put("effRate", policy.countTime);
			json.put("effInterval", policy.intervalTime);
			json.put("postInterval", policy.postInterval);
			json.put("mainDataInterval", policy.mainDataInterval);
			json.put("effHoursEveryDay", policy.effHoursEveryDay);
		} catch (JSONException e) {
			return;
		}
		saveString(context, "screen_lock_policy", json.toString());
	}

	/**
	 * The Taobao app keys, under "taobao_primary_key"/"_secret"/"_uuid" and the same with
	 * "secondary".
	 */
	public static void saveTaobaoPrimaryKey(Context context, TaobaoKey key) {
		saveTaobaoKey(context, "taobao_primary_", key);
	}

	public static void saveTaobaoSecondaryKey(Context context, TaobaoKey key) {
		saveTaobaoKey(context, "taobao_secondary_", key);
	}

	private static void saveTaobaoKey(Context context, String prefix, TaobaoKey key) {
		prefs(context).edit().putString(prefix + "key", key.key).putString(prefix + "secret", key.secret)
				.putString(prefix + "uuid", key.uuid).commit();
	}

	// ---- Serializable values, as Base64 text ----

	private static void saveObject(Context context, String key, Serializable value) {
		if (value == null) {
			remove(context, key);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			saveString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Object getObject(Context context, String key) {
		String text = getString(context, key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text,
					Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
