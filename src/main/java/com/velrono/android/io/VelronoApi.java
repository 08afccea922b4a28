/*
 * Wraps the app's remote HTTP endpoints behind a single process-wide object and turns their JSON,
 * XML or raw bodies into beans, lists or plain values. The methods come in two styles. Older
 * methods post BasicNameValuePair lists through the shared FLHttpClient `http`. Newer @Override
 * methods take a request-param object, turn it into a query map and, for POSTs, a body, and send
 * them through VelronoHttpEngine. Most replies use a status/info/data envelope, which is checked
 * either by getMsgContent or by CommonResponseStruct plus NetworkUtils.dealApiException. Shared
 * state includes the client's API version, which some calls switch to "2.0" or "3.0" and always
 * reset to "1.0" in a finally block. It also includes the snapshot of the last unfiltered merchant
 * search and the Last-Modified value used for the conditional limited-products request.
 */
package com.velrono.android.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.velrono.android.activity.base.BaseListFragment.ListData;
import com.velrono.android.api.IVelronoApi;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActivateExpireFundResult;
import com.velrono.android.bean.ActivitySF;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.CashAccountBean;
import com.velrono.android.bean.CashRecord;
import com.velrono.android.bean.CheckResultBean;
import com.velrono.android.bean.CommonQuestionBean;
import com.velrono.android.bean.CommonResponseStruct;
import com.velrono.android.bean.DeviceRegisterResponseBean;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.ExpireFundDesc;
import com.velrono.android.bean.VelronoFbRecord;
import com.velrono.android.bean.VelronoRecord;
import com.velrono.android.bean.VelronoTotalCountBean;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.ItemDetailBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.JumpRecordBean;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.bean.NewSuperfanBrandsBean;
import com.velrono.android.bean.NewSuperfanFixBean;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.bean.NineDotNineCategoryDetailBean;
import com.velrono.android.bean.NineDotNineCatlogBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.bean.NineHotwordBeanList;
import com.velrono.android.bean.OrderBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.Record;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.bean.ShopList;
import com.velrono.android.bean.ShopTBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuperFanTodayNewBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanBrandShop;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanQcodeStateBeanList;
import com.velrono.android.bean.SuperfanSearchCategoryBeanList;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfandAllBrandList;
import com.velrono.android.bean.TaobaoItemBean;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.bean.ThsCateList;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.bean.UpdateInfoBean;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.VerifyCode;
import com.velrono.android.bean.WanZhuanVelronoBean;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.fragment.SuperfanFragment;
import com.velrono.android.http.FLException;
import com.velrono.android.http.FLHttpClient;
import com.velrono.android.http.VelronoHttpEngine;
import com.velrono.android.http.VelronoMsg;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.HttpsURLConnectionImpl;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.http.Response;
import com.velrono.android.http.ResponseException;
import com.velrono.android.http.ResponseWrapper;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.AbstractJavaServerParams;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.DeviceRegistParam;
import com.velrono.android.requestParam.DispatchParam;
import com.velrono.android.requestParam.GetBannerParam;
import com.velrono.android.requestParam.GetChannelsParam;
import com.velrono.android.requestParam.GetDynamicKeyParam;
import com.velrono.android.requestParam.GetDynamicParam;
import com.velrono.android.requestParam.GetExpireAccountDescParam;
import com.velrono.android.requestParam.GetForceRegisterCheckPhoneNumParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneLoginParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneRegParam;
import com.velrono.android.requestParam.GetForceRegisterSendVerifyCode2PhoneParam;
import com.velrono.android.requestParam.GetMallDataParam;
import com.velrono.android.requestParam.GetMallFavListParam;
import com.velrono.android.requestParam.GetMappingRuleParam;
import com.velrono.android.requestParam.GetNewsInfoParam;
import com.velrono.android.requestParam.GetNineDotNineBrandProductParam;
import com.velrono.android.requestParam.GetNotesParam;
import com.velrono.android.requestParam.GetOrderRvParam;
import com.velrono.android.requestParam.GetPushMessageParam;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.requestParam.GetScreenVelronoAppDetailParam;
import com.velrono.android.requestParam.GetScreenVelronoConfigParams;
import com.velrono.android.requestParam.GetScreenLockVelronoMainPageDataParam;
import com.velrono.android.requestParam.GetScreenUnlockUserNumParam;
import com.velrono.android.requestParam.GetShopListParam;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.requestParam.GetSuperfanCommonParam;
import com.velrono.android.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.requestParam.GetTaobaoLocationParam;
import com.velrono.android.requestParam.GetThsItemParam;
import com.velrono.android.requestParam.GetUpdateInfoParam;
import com.velrono.android.requestParam.GetUserScreenLockVelronoParam;
import com.velrono.android.requestParam.GetZcBannerParam;
import com.velrono.android.requestParam.GetZhuanChangParam;
import com.velrono.android.requestParam.GoshopFetchInfoParam;
import com.velrono.android.requestParam.GoshopParam;
import com.velrono.android.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.requestParam.LoginParam;
import com.velrono.android.requestParam.MallFavParam;
import com.velrono.android.requestParam.MallSearchParam;
import com.velrono.android.requestParam.NineDotNineCatlogParam;
import com.velrono.android.requestParam.NineDotNineProductsParam;
import com.velrono.android.requestParam.NineSearchParam;
import com.velrono.android.requestParam.PromotionParam;
import com.velrono.android.requestParam.ReFundExpireAccountParam;
import com.velrono.android.requestParam.RenewVerifycodeParam;
import com.velrono.android.requestParam.ScreenLockPostParam;
import com.velrono.android.requestParam.SendAccessLogParam;
import com.velrono.android.requestParam.SimpleJavaRequestParam;
import com.velrono.android.requestParam.SimpleRequestParam;
import com.velrono.android.requestParam.SuperfanClockParam;
import com.velrono.android.requestParam.SuperfanClockPostParam;
import com.velrono.android.requestParam.SuperfanQcodeStatsParam;
import com.velrono.android.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.requestParam.SuperfanSearchParam;
import com.velrono.android.requestParam.TbVisitHistoryParam;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.requestParam.UploadParam;
import com.velrono.android.requestParam.UploadTaobaoOrderParam;
import com.velrono.android.requestParam.WanZhuanVelronoParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.ErrorLog;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.ParserUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.nine_dot_nine.BrandProductCategoryItemJsonPaser;
import com.velrono.android.util.superfan.SuperfanBrandDetailJsonParser;
import com.velrono.android.util.superfan.SuperfanLimitedJsonParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// CHECKSTYLE:OFF
/**
 * 该类中的所有方法中，凡是接收Context参数的，请保证参数不为null
 * 否则无法捕捉到异常发生
 *
 */
public class VelronoApi implements IVelronoApi{
	/**
	 * Public keys for locally cached raw responses; in this class getTodaySelectProducts reads and
	 * writes TODAY_SELECT_CACHE and getEntryGroup writes ENTRY_CACHE.
	 */
	public static final String HOME_CACHE = "home_cache";
	public static final String SF_SEARCH_CATEGORY_CACHE = "sf_search_catgory_cache";
	public static final String TODAY_SELECT_CACHE = "today_select_cache";
	public static final String ENTRY_CACHE = "entry_cache";
	public static final String TAG = "Velrono_API";
	/**
	 * Besides naming a binding error, this code is reused by getTaobaoLocationInfo as the status
	 * attached to the ResponseException it throws when the init response cannot be parsed as JSON.
	 */
	public static final int ERROR_CODE_BINDING_ALREADY_MAIL = 50002;
	public static final int ERROR_CODE_UNION_LOGIN_FAILED_PASSPORT = 20007;//第三方登陆用户在passport验证失败
	public static final int ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT = 40007;//第三方用户未绑定
	public static final int ERROR_CODE_EMAIL_BINDING_ALREADY_PASSPORT = 10004;//邮箱已经绑定
	public static final int ERROR_CODE_VERIFY_CODE_NULL = 1005000;//验证码为空

	// =======================9块9接口错误码
	public static final int ERROR_BUDOU_FAV_ALREADY_DO_FAV = 90003; // 喜欢已经点过的时候
	public static final int ERROR_BUDOU_FAV_FAIL_DO_FAV = 90005; // 喜欢分类失败

	/**
	 * Mutable public key names, not constants; they are not read anywhere else in this class.
	 */
	public static String LAST_VISIT_API_TIME = "last_visit_api_time";
	public static String LAST_VISIT_WEB_URL_TIME = "last_visit_web_url_time";
	/**
	 * These three values match the `type` switch cases in sendRetrievePwdMail and sendNewPassword:
	 * 1 uses the mobile field, 2 the email field and 3 the username field.
	 */
	public static final int PHONE = 1;
	public static final int MAIL = 2;
	public static final int NAME = 3;

	/**
	 * Holds the application context when the object comes from getInstance, because that method
	 * passes context.getApplicationContext() to the constructor.
	 */
	protected Context context;
	/**
	 * volatile is required for the double-checked locking in getInstance, so another thread never
	 * sees a partly constructed object.
	 */
	private static volatile VelronoApi instance = null;

	/**
	 * Client for all legacy-style calls; its API version is shared mutable state, so methods that
	 * raise it must restore "1.0" before returning.
	 */
	protected FLHttpClient http = null;
	/**
	 * merchantAll, merchantMax and merchantMin keep the result of the most recent searchMerchant
	 * call made with no vendor, brand or price filter. Later filtered calls return these values
	 * instead of their own, whatever keyword they use.
	 */
	private String merchantAll;
	private String merchantMax;
	private String merchantMin;
	/**
	 * httpEngine serves almost every new-style call; urlConnectionEngine is used only by
	 * openUrlByUrlConnection.
	 */
	private VelronoHttpEngine httpEngine;
	private VelronoHttpEngine urlConnectionEngine;//底层使用HttpUrlConnetcion

	/**
	 * Last-Modified header from the last successful limited-products response. getSuperfanLimited
	 * sends it back as If-Modified-Since, and it lives only in memory, so the first request after
	 * process start is unconditional.
	 */
	private String limitedProductsLastModified = null;//限时抢购的接口上次访问

	/**
	 * Picks an authenticated client when Utils.isUserOAuthValid() reports a valid login at
	 * construction time; otherwise credentials can be attached later through setAuthData.
	 */
	public VelronoApi(Context ctx) {
		this.context = ctx;
		if(Utils.isUserOAuthValid()){
			this.http = new FLHttpClient(VelronoApplication.userAuthdata);
		}else{
			this.http = new FLHttpClient();
		}
		this.httpEngine = VelronoHttpEngine.getInstance(ctx);
		this.urlConnectionEngine = VelronoHttpEngine.getHttpUrlConnectionInstance(ctx);
	}
	
	/**
	 * Lazy singleton: the first caller's context decides construction, and later calls ignore
	 * their argument and return the same object.
	 */
	public static VelronoApi getInstance(Context context){
		if(null == instance) {
			synchronized (VelronoApi.class) {
				if(null == instance){
					// Passes the application context so the long-lived singleton does not keep an
					// Activity alive.
					instance = new VelronoApi(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	// /////////////////////////////////////////////////////////////////////////
	// API Wrapper
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * 登录API。
	 *
	 * @param context
	 * @param uName
	 * @param pwdEncoded
	 * @return UserOAuthData <b>如果执行错误(网络错误或API错误)，不会返回该对象</b>
	 * @throws HttpException
	 */
	public UserOAuthData login(Context context, String uName, String pwdEncoded,
			String passCode, String sid, String apptype) throws HttpException {
		// Password login through the legacy client; account name and the already-encoded password
		// go first, and device identifiers are appended below.
		ArrayList<BasicNameValuePair> params = NetworkUtils.createParams(
			new BasicNameValuePair("account_name", uName),
			new BasicNameValuePair("userpw", pwdEncoded));
		// The pass code and its sid are sent together and only when a pass code was supplied, so
		// an empty passCode omits both fields.
		if(!TextUtils.isEmpty(passCode)){
			params.add(new BasicNameValuePair("passcode", passCode));
			params.add(new BasicNameValuePair("sid", sid));
		}
		//用于生成verifycode
		params.add(new BasicNameValuePair("deviceno", Utils.getIMEI(context)));
		//用于产生verifycode，取代deviceno
		params.add(new BasicNameValuePair("flUuid", Utils.getUUID(context)));
		// Device identity fields are read from the caller's context on each call, so context must
		// be non-null as the class comment requires.
		params.add(new BasicNameValuePair("security_id", Utils.getSrcureId(context)));
		params.add(new BasicNameValuePair("apptype",apptype));
		params.add(new BasicNameValuePair("devicetype", String.valueOf(2)));
		// getMsgContent turns a non-"1" status into FLException, so this returns parsed auth data
		// only on success and otherwise throws.
		return UserOAuthData.extractFromJSON(
				getMsgContent(http.post(VelronoConfig.API_LOGIN_API_PATH, params).asJSONObject()));
	}

	/**
	 * 更新verify_code
	 *
	 * @param uid
	 * @param token
	 * @return
	 * @throws HttpException
	 */
	public boolean renewVerifyCode(long uid, String token) throws HttpException {
		// Posts uid and token and returns true only when the integer "status" equals 1; a body
		// without a numeric status becomes a data-format FLException.
		boolean b = false;
		try {
			String rslt = http.post(VelronoConfig.API_RENEW_VERIFY_API_PATH,
					NetworkUtils.createParams(
					new BasicNameValuePair("u_id", String.valueOf(uid)),
					new BasicNameValuePair("verify_code", token))).asString();
			// The conditional maps status 1 to true and any other integer, for example 0 or -1, to
			// false.
			b = new JSONObject(rslt).getInt("status") != 1 ? false : true;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
		return b;
	}

	/**
	 * 使用第三方uid登陆。
	 *
	 * @param ctx
	 * @param username
	 * @param openId
	 * @param token
	 * @param type
	 * @return
	 * @throws HttpException
	 */
	public UserOAuthData loginUnion(Context ctx, String username,
			String openId, String token, String type) throws HttpException {
		// Third-party login against the passport service; the reply is read as a passport message,
		// whose statuscode decides success.
		VelronoMsg msg = http.post("http://passport.shopdemo.example/client/oauth/unionLogin",
				NetworkUtils.createParams(
						new BasicNameValuePair("openid", openId),
						new BasicNameValuePair("oauth_token", token),
						new BasicNameValuePair("username", username),
						new BasicNameValuePair("devicetype", "2"),
						new BasicNameValuePair("type", type))).asPassportMsg();
		// Any statuscode other than 1 is raised with the server's message and code, so callers can
		// compare it with constants such as ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT.
		if (msg.statuscode != 1) {
			throw new FLException(msg.msg, msg.statuscode);
		}
		return UserOAuthData.extractFromJSONLoginUnion(msg.content);
	}

	/**
	 * 第三方登录不用绑定直接保存注册
	 * @param ctx
	 * @param username
	 * @param openId
	 * @param token
	 * @param type
	 * @return
	 * @throws HttpException
	 */
	public UserOAuthData regUnionNobindMail(Context ctx, String username, String openId, String token, String type) throws HttpException{
		// Registers a third-party account without binding a mailbox; it uses postOnly rather than
		// post and sends the market id as "mc".
		VelronoMsg msg = http.postOnly("http://passport.shopdemo.example/client/oauth/authorize",
				NetworkUtils.createParams(
						new BasicNameValuePair("openid", openId),
						new BasicNameValuePair("oauth_token", token),
						new BasicNameValuePair("username", username),
						new BasicNameValuePair("mc", Utils.getMarketId(ctx)),
						new BasicNameValuePair("type", type))).asPassportMsg();
		// Failure handling matches loginUnion: a non-1 statuscode becomes FLException carrying the
		// server message and code.
		if (msg.statuscode != 1) {
			throw new FLException(msg.msg, msg.statuscode);
		}
		
		return UserOAuthData.extractFromJSONLoginUnion(msg.content);
		
	}

	/**
	 * 已经注册用户，绑定第三方登陆
	 * @param ctx
	 * @param openId
	 * @param token
	 * @param nick
	 * @param type
	 * @param userid
	 * @param verify_code 验证码：用作第三方绑定验证
	 * @param ref
	 * @return
	 * @throws HttpException
	 */
	public RegisterBean bindUnion(Context ctx, String openId, String token, String nick, String type, String userid, String verify_code, String ref) throws HttpException {
		// Binds a third-party identity to an existing account and returns a RegisterBean that may
		// also carry welcome-page settings from the reply's data object.
		RegisterBean rb;
		try {
			Response res = http.post("http://passport.shopdemo.example/client/oauth/unionbind",
					NetworkUtils.createParams(
							new BasicNameValuePair("openid", openId),
							new BasicNameValuePair("oauth_token", token),
							new BasicNameValuePair("type", type),
							new BasicNameValuePair("username", nick),
							new BasicNameValuePair("userid", userid),
							new BasicNameValuePair("verify_code", verify_code),
							new BasicNameValuePair("deviceno", Utils.getIMEI(ctx)),
							new BasicNameValuePair("flUuid", Utils.getUUID(ctx)),
							new BasicNameValuePair("mac", Utils.getMac()),
							new BasicNameValuePair("app_ref",ref),

							new BasicNameValuePair("security_id", Utils.getSrcureId(ctx))));
			JSONObject json = res.asJSONObject();
			// Wraps the parsed body in a VelronoMsg so its statuscode and msg can be checked
			// before the data object is read.
			VelronoMsg msg = new VelronoMsg(json, 2);
			// A non-1 status throws FLException, which is not a JSONException, so it leaves the
			// method instead of reaching the catch below.
			if (msg.statuscode != 1) {
				throw new FLException(msg.msg, msg.statuscode);
			}
			rb = new RegisterBean();
			rb.setSuccess(true);
			
			// getJSONObject throws when "data" is missing or not an object, which sends control to
			// the catch block.
			JSONObject obj = json.getJSONObject("data");
			
			// getIntSafe and getStringSafe read the welcome flag and page without throwing; an
			// empty page string leaves the bean's page unset.
			rb.setShowWelcom(JsonParser.getIntSafe(obj, "show_welcome_page"));
			String welcomStr = JsonParser.getStringSafe(obj, "welcome_page");
			if (!TextUtils.isEmpty(welcomStr)) {
				rb.setWelcomPage(welcomStr);
			}
			
		} catch (JSONException e) {
			// A JSONException anywhere in the try still produces a bean marked successful, only
			// without welcome-page data.
			rb = new RegisterBean();
			rb.setSuccess(true);
		}

		return rb;
	}

	/**
	 * 第三方注册：直接保存
	 * @param ctx
	 * @param openId
	 * @param token
	 * @param type
	 * @param username
	 * @param mail
	 * @param device
	 * @return
	 * @throws HttpException
	 */
	public RegisterBean regUnion(Context ctx, String openId, String token, String type, String username, String mail, String device) throws HttpException {
		// Creates a new account from a third-party identity plus a username and email, tagging it
		// with market id and channel info.
		try {
			Response res = http.post("http://passport.shopdemo.example/client/oauth/unionreg",
					NetworkUtils.createParams(
							new BasicNameValuePair("openid", openId),
							new BasicNameValuePair("oauth_token", token),
							new BasicNameValuePair("type", type),
							new BasicNameValuePair("username", username),
							new BasicNameValuePair("useremail", mail),
							new BasicNameValuePair("device", Utils.getIMEI(ctx)),
							new BasicNameValuePair("deviceno", Utils.getIMEI(ctx)),
							new BasicNameValuePair("flUuid", Utils.getUUID(ctx)),
							new BasicNameValuePair("security_id", Utils.getSrcureId(ctx)),
							new BasicNameValuePair("apptype", Utils.getMarketId(ctx)),
							new BasicNameValuePair("refurl",VelronoPerference.getChannelInfo(ctx))
							));
			// The body is parsed once; msg is used for the status check and content, and json for
			// the raw "data" object.
			JSONObject json = res.asJSONObject();
			VelronoMsg msg = new VelronoMsg(json, 2);
			if (msg.statuscode != 1) {
				throw new FLException(msg.msg, msg.statuscode);
			}
			JSONObject obj = json.getJSONObject("data");
			RegisterBean rb = new RegisterBean();
			// The auth result is extracted from msg.content, while the welcome fields are read
			// from json's "data"; both come from the same response.
			rb.setResult(UserOAuthData.extractFromJSONLoginUnion(msg.content));
			rb.setShowWelcom(JsonParser.getIntSafe(obj, "show_welcome_page"));
			String welcomStr = JsonParser.getStringSafe(obj, "welcome_page");
			if (!TextUtils.isEmpty(welcomStr)) {
				rb.setWelcomPage(welcomStr);
			}
			return rb;
		} catch (ResponseException e) {
			// A ResponseException keeps its message and status code but is rethrown as
			// FLException, so callers handle one exception type.
			throw new FLException(e.getMessage(), e.getStatusCode());
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}
	
	/**
	 * 获取商品详情，构建一个ItemDetailBean对象。
	 * @param ctx
	 * @param pid
	 * @param shopType 商品归类
	 * @return
	 * @throws HttpException
	 */
	public ItemDetailBean getItemInfo(Context ctx, long pid, int shopType, long uid)
			throws HttpException {
		// Builds the detail query from product id, shop type and user id, each turned into a
		// string with String.valueOf.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("pid", String.valueOf(pid)));
		params.add(new BasicNameValuePair("shoptype", String.valueOf(shopType)));
		params.add(new BasicNameValuePair("u_id", String.valueOf(uid)));
		try {
			// The unwrapped data object and the caller's context go to
			// ItemDetailBean.extractDataFromCompare, which builds the result.
			return ItemDetailBean.extractDataFromCompare(ctx, getMsgContent(http.post(
					VelronoConfig.API_SEARCH_PRODUCT_DETAIL_API_PATH, params, true).asJSONObject()));
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}
	/**
	 * 获取跳转记录
	 *
	 * @return
	 * @throws HttpException
	 * @throws JSONException
	 */
	public ArrayList<JumpRecordBean> getJumpRecord() throws HttpException,
			JSONException {
		// Authenticated request with no parameters; a JSONException from reading "track_list" is
		// not caught here and reaches the caller, as the signature declares.
		JSONObject json = http.postWithAuth(VelronoConfig.API_JUMP_RECORD, null, false).asJSONObject();
		return JumpRecordBean.extractFromJsonArray(getMsgContent(json).getJSONArray("track_list"));
	}

	/**
	 * 提取公用的JSON返回，获取status/data中的data这一层。
	 * @param obj
	 * @return
	 * @throws HttpException
	 */
	public JSONObject getMsgContent(JSONObject obj) throws HttpException {
		// Shared envelope check. "status" is read as a string and must equal "1", otherwise
		// FLException(info, optInt(status)) is thrown. For example {"status":"-3","info":"bad"}
		// throws with message "bad" and code -3, a non-numeric status gives code 0, and a missing
		// "info" or "data" becomes a data-format FLException.
		try {
			if (!obj.getString("status").equals("1"))
				throw new FLException(obj.getString("info"), obj.optInt("status"));
			return obj.getJSONObject("data");
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * Copies the user's verify code into the shared client, so later authenticated calls through
	 * `http` use it.
	 */
	public void setAuthData(UserOAuthData authdata) {
		this.http.setVerifyCode(authdata);
	}

	/**
	 * 搜索淘宝店铺
	 *
	 * @param kwd
	 * @return
	 * @throws HttpException
	 */
	public ListData<ShopTBean> searchStoreTaobao(Context ctx, String kwd, int pageIdx, int pageSize)
			throws HttpException {
		// Paged store search sorted by a fixed "total_auction-desc"; both network and parse
		// failures are rethrown as FLException with an empty message.
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("page", String.valueOf(pageIdx)));
			params.add(new BasicNameValuePair("size", String.valueOf(pageSize)));
			params.add(new BasicNameValuePair("keywords", kwd));
			params.add(new BasicNameValuePair("sort", "total_auction-desc"));
			VelronoMsg msg = http.post(VelronoConfig.API_SEARCH_STORE_TAOBAO_API_PATH, params).asVelronoMsg();
			JSONObject rslt = msg.content;
			Map<String, String> extraData = new HashMap<String, String>();
			// The store-level link is exposed under the "s8gourl" key, the same key the item
			// search below uses for its link.
			if (rslt.has("s8goshopUrl")){
				extraData.put("s8gourl", rslt.getString("s8goshopUrl"));
			}
			// ListData gets the server's total_page as the page count, the parsed stores, and the
			// extra link map.
			return new ListData<ShopTBean>(rslt.getInt("total_page"), ShopTBean
					.extractFromJsonArray(rslt.getJSONArray("items")), extraData);
		} catch (HttpException e) {
			throw new FLException("");
		} catch (JSONException e) {
			throw new FLException("");
		}
	}

	/**
	 * 搜索淘宝商品
	 *
	 * @param kwd
	 * @param filterLocal 商品地区
	 * @param filterPrice 商品价格
	 * @param onlyTmall 是否为天猫
	 * @param sort 商品排序
	 * @return
	 * @throws HttpException
	 */
	public ListData<ItemBean> searchTaobao(String kwd, String filterLocal, String filterPrice, String onlyTmall, String sort, int pageIdx, int pageSize, String url)
			throws HttpException {
		// Paged item search; a non-empty url replaces the default endpoint, and in that case no
		// "keywords" parameter is sent.
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(pageIdx)));
			params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
			if(TextUtils.isEmpty(url)){
				params.add(new BasicNameValuePair("keywords", kwd));
			}
			params.add(new BasicNameValuePair("track_code", "6"));
			// only_tmall is sent when it is non-null, while area and sort are sent only when
			// non-empty; price is added unconditionally.
			if (onlyTmall != null)
				params.add(new BasicNameValuePair("only_tmall", onlyTmall));
			params.add(new BasicNameValuePair("price", filterPrice));
			if (!TextUtils.isEmpty(filterLocal))
				params.add(new BasicNameValuePair("area", filterLocal));
			//如果排序不为空才添加
			if(!TextUtils.isEmpty(sort)){
				params.add(new BasicNameValuePair("sort", sort));
			}
			// Chooses the endpoint: the configured search path when url is empty, otherwise the
			// caller's url.
			String s=url;
			if(TextUtils.isEmpty(url)){
				s=VelronoConfig.API_SEARCH_TAOBAO_API_PATH;
			}else{
				s=url;
			}
			JSONObject rslt = getMsgContent(http.post(s, params).asJSONObject());
			if (TextUtils.isEmpty(filterLocal) && TextUtils.isEmpty(filterPrice)) {
				
			}
			// Price bounds and link are copied into the extra map only when the reply contains
			// them, so callers must allow for missing keys.
			Map<String, String> extraData = new HashMap<String, String>();
			if (rslt.has("maxPrice"))
				extraData.put("maxPrice", rslt.getString("maxPrice"));
			if (rslt.has("minPrice"))
				extraData.put("minPrice", rslt.getString("minPrice"));
			if (rslt.has("s8gourl"))
				extraData.put("s8gourl", rslt.getString("s8gourl"));

			// pcount becomes the page count, and the second argument 2 together with the current
			// Wi-Fi state go to ItemBean's array extractor.
			return new ListData<ItemBean>(rslt.getInt("pcount"), ItemBean
					.extractFromJsonArray(rslt.getJSONArray("product_list"),
							2, Utils.isWifiConnection(context)), extraData);
		} catch (HttpException e) {
			throw new FLException("");
		} catch (JSONException e) {
			throw new FLException("");
		}
	}

	/**
	 * 搜索商城商品（API每次只支持一个商品类型）
	 *
	 * @param kwd
	 * @param filterVendor
	 * @param filterBrand
	 * @param filterPrice
	 * @param sort
	 * @return
	 * @throws HttpException
	 */
	public ListData<ItemBean> searchMerchant(String kwd,
			String filterVendor, String filterBrand,
			String filterPrice, String sort, int pageIdx, int pageSize) throws HttpException {
		// Merchant search that supports only one product type per request; filters are sent only
		// when non-empty.
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(pageIdx)));
			params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
			params.add(new BasicNameValuePair("keywords", kwd));
			if (!TextUtils.isEmpty(filterVendor))
				params.add(new BasicNameValuePair("merchant", filterVendor));
			if (!TextUtils.isEmpty(filterBrand))
				params.add(new BasicNameValuePair("brand", filterBrand));
			if (!TextUtils.isEmpty(filterPrice))
				params.add(new BasicNameValuePair("price", filterPrice));
			if (!TextUtils.isEmpty(sort))
				params.add(new BasicNameValuePair("sort", sort));
			JSONObject rslt = getMsgContent(http.post(VelronoConfig.API_SEARCH_B2C_API_PATH, params).asJSONObject());
			Map<String, String> extraData = new HashMap<String, String>();
			// With no vendor, brand or price filter, the full reply and its price range are stored
			// in the fields and returned. With any filter set, the stored unfiltered values are
			// returned instead. Example: an unfiltered search storing maxPrice "500" followed by a
			// brand-filtered search still reports "500".
			if (TextUtils.isEmpty(filterVendor) && TextUtils.isEmpty(filterBrand)
					&& TextUtils.isEmpty(filterPrice)) {
				merchantAll = rslt.toString();
				merchantMax = rslt.getString("maxPrice");
				merchantMin = rslt.getString("minPrice");
				extraData.put("extra", rslt.toString());
				if (rslt.has("maxPrice"))
					extraData.put("maxPrice",rslt.getString("maxPrice"));
				if (rslt.has("minPrice"))
					extraData.put("minPrice",rslt.getString("minPrice"));
			} else{
				extraData.put("extra", merchantAll);
				extraData.put("maxPrice", merchantMax);
				extraData.put("minPrice", merchantMin);
			}
			// The server's "count" is used as ListData's first argument here, where other searches
			// pass pcount or total_page.
			return new ListData<ItemBean>(rslt.getInt("count"), ItemBean
					.extractFromJsonArray(rslt.getJSONArray("product_list"),
							1, Utils.isWifiConnection(context)), extraData);
		} catch (HttpException e) {
			throw new FLException("");
		} catch (JSONException e) {
			throw new FLException("");
		}
	}

	/**
	 * 取得订单列表
	 *
	 * @param type
	 * @return
	 * @throws HttpException
	 */
	public ListData<OrderBean> getUserOrders(int type,int pageIdx, int pageSize)
			throws HttpException {
		// Authenticated paged order list; with_products is always 1, images are requested at a
		// fixed 180x180, and `type` is sent as the order state.
		try {
			JSONObject rslt = getMsgContent(http
					.postWithAuth(
							VelronoConfig.API_USER_ORDER_INFO_API_PATH,
							NetworkUtils.createParams(
									new BasicNameValuePair("p",String.valueOf(pageIdx)),
									new BasicNameValuePair("pagesize",String.valueOf(pageSize)),
									new BasicNameValuePair("with_products",String.valueOf(1)),
									new BasicNameValuePair("image_size","180x180"),
									new BasicNameValuePair("state",
											String.valueOf(type)))).asJSONObject());
			return new ListData<OrderBean>(rslt.getInt("pcount"),
					OrderBean.extractFromJsonArray(rslt
							.getJSONArray("order_list")));
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	// ////////////////////////// new api signature format/////////////////
	@Override
	public ListData<ItemTHSBean> getTHSListNew(GetThsItemParam param)
			throws HttpException {
		// New-style GET built from the param object's query map; the envelope is unwrapped, and
		// "items" plus "total_page" form the list.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet(VelronoConfig.API_THS_ITEMS, getParams);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject rslt = getMsgContent(obj);
			ArrayList<ItemTHSBean> tempList = ItemTHSBean.extractFromJsonArray(rslt
					.getJSONArray("items"));
			return new ListData<ItemTHSBean>(rslt.getInt("total_page"), tempList);
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	public ListData<ItemTHSBean> getZhuanChang(GetZhuanChangParam param)
			throws HttpException {
		// Same flow as getTHSListNew with a different endpoint, and the reply's "detail" string is
		// attached as JSON extra, or "" when absent.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet(VelronoConfig.API_ZHUAN_CHANG, getParams);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject rslt = getMsgContent(obj);
			ArrayList<ItemTHSBean> tempList = ItemTHSBean.extractFromJsonArray(rslt
					.getJSONArray("items"));
			ListData<ItemTHSBean> listData = new ListData<ItemTHSBean>(rslt.getInt("total_page"), tempList);
			listData.setJsonExtra(rslt.optString("detail"));
			return listData;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Non-API Wrapper
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * 纯HTTP请求。该方法只对HTTP错误进行异常处理。该方法返回FanliMsg对象。
	 *
	 * @param ctx
	 * @param url
	 * @param params
	 * @param needAuth
	 *            是否使用认证方式发送请求
	 * @return
	 */
	public VelronoMsg request(Context ctx, String url, ArrayList<BasicNameValuePair> params,
			boolean needAuth) throws HttpException {
		// Plain request that only reports HTTP errors; needAuth selects postWithAuth so the stored
		// credentials are attached, and the reply is returned as VelronoMsg without a status
		// check.
		if (needAuth)
			return http.postWithAuth(url, params).asVelronoMsg();
		else
			return http.post(url, params).asVelronoMsg();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// 以下是使用passport服务器部分，

	/**
	 * 获取返利纪录
	 *
	 * @return
	 * @throws HttpException
	 */
	public ListData<Record> getUserVelronoList(String p,String pagesize, int type) throws HttpException {
		// Type 1 and type 2 fetch different passport lists with the same paging fields and parse
		// them with different record classes; any other type throws "unknow type".
		JSONObject rslt;
		try {
			if(type==1)	{
				VelronoMsg msg = new VelronoMsg(http.postWithAuthPassport(
						"http://passport.shopdemo.example/Mobileapi/i/user/getUserVelronoList",
						NetworkUtils.createParams(new BasicNameValuePair(
								"p",p),new BasicNameValuePair(
										"pagesize",pagesize)))
								.asJSONObject());
				// A failing status or a missing content object throws with the server's message
				// and code before any field is read.
				if (msg.statuscode != 1 || msg.content == null) {
					throw new FLException(msg.msg, msg.statuscode);
				}
				rslt = msg.content;
				// Page count is the ceiling of total over page size: total 45 with pagesize "20"
				// gives 45/20 = 2 plus 1 for the remainder, so 3 pages. pagesize must parse as a
				// positive integer.
				int j=rslt.getInt("total");		
				int i;
				int k=Integer.parseInt(pagesize);
				if(j%k==0){
					i=j/k;
				}else{
					i=(j/k)+1;
				}
				return new ListData<Record>(i,
				VelronoRecord.extractFromJsonArray(rslt.getJSONArray("list"),type));
			}else if(type==2){
				// Same paging as the type 1 branch; only the endpoint and the record parser
				// differ.
				VelronoMsg msg = new VelronoMsg(http.postWithAuthPassport(
						"http://passport.shopdemo.example/Mobileapi/i/user/getUserFbiList",
						NetworkUtils.createParams(new BasicNameValuePair(
								"p",p),new BasicNameValuePair(
										"pagesize",pagesize)))
								.asJSONObject());
				if (msg.statuscode != 1 || msg.content == null) {
					throw new FLException(msg.msg, msg.statuscode);
				}
				rslt = msg.content;
				int j=rslt.getInt("total");		
				int i;
				int k=Integer.parseInt(pagesize);
				if(j%k==0){
					i=j/k;
				}else{
					i=(j/k)+1;
				}
			return new ListData<Record>(i,
					VelronoFbRecord.extractFromJsonArray(rslt.getJSONArray("list"), type));
			}else{
				throw new FLException("unknow type");
			}
		} catch (JSONException e) {
			// Any JSON problem from either branch becomes FLException with an empty message.
			throw new FLException("");	
		}	
		
	}

	/**
	 * 获取用户取现记录
	 *
	 * @return
	 * @throws HttpException
	 */
	public ListData<CashRecord> getUserCashReocrdList(String p,String pagesize)
			throws HttpException {
		// Fetches one page of cash-out records; unlike the record list above, ListData is built
		// without a page count.
		try {
			VelronoMsg msg = new VelronoMsg(http.postWithAuthPassport(
						"http://passport.shopdemo.example/Mobileapi/i/user/getUserTakeCashList",
						NetworkUtils.createParams(new BasicNameValuePair(
								"p",p),new BasicNameValuePair(
										"pagesize",pagesize)))
								.asJSONObject());					
				if (msg.statuscode != 1 || msg.content == null) {
					throw new FLException(msg.msg, msg.statuscode);
			}
			return new ListData<CashRecord>(CashRecord
					.extractFromJsonArray(msg.content.getJSONArray("list")));
		} catch (JSONException e) {
			throw new FLException("");
		}
	}

	/**
	 * 获取用户信息
	 *
	 * @param version
	 * @return
	 * @throws HttpException
	 */
	public UserInfo getUseInfoNew(String version) throws HttpException {
		// The user-info endpoint needs API version "3.0", and the finally block puts the shared
		// client back to "1.0" even when the call throws.
		http.setApiVersion("3.0");
		try {
			// The same version string is given to UserInfo.extractFromJSON.
			return UserInfo.extractFromJSON("3.0",getMsgContent(http
					.postWithAuthPassport(
							"http://passport.shopdemo.example/Mobileapi/i/user/getUserInfo")
					.asJSONObject()));
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}finally{
			http.setApiVersion("1.0");
		}
	}

	/**
	 * 获取验证码（注册或取现）
	 *
	 * @param number
	 * @param confirmFlag  confirm_flag：
								1是直接从登陆界面的无验证码状态过来的（注册需要弹对话框）
								2是直接从登陆界面过来的（登陆需要弹对话框）
	 * @return
	 * @throws HttpException
	 */
	public boolean getVerifyCode(Context context, String number,int confirmFlag)
			throws HttpException {
		// Requests an SMS code. confirmFlag 1 uses API version "2.0" and pos "608"; any other
		// value uses "1.0" and pos "620". Every failure, including a rejected status, is caught,
		// so the method returns false instead of throwing.
		boolean b = false;
		try {
			JSONObject json;
			if(confirmFlag==1){
				http.setApiVersion("2.0");
				json= http.postWithAuthPassport(
						"http://passport.shopdemo.example/Mobileapi/i/mobile/sendVerifyMessage",
						NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils
								.getIMEI(context)),
								 new BasicNameValuePair("flUuid", Utils.getUUID(context)),
											new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
								 (new BasicNameValuePair("pos","608")),
								new BasicNameValuePair("mobile", number)))
								.asJSONObject();
			}else{
				http.setApiVersion("1.0");
				json = http.postWithAuthPassport(
						"http://passport.shopdemo.example/Mobileapi/i/mobile/sendVerifyMessage",
						NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils
								.getIMEI(context)),
										 new BasicNameValuePair("flUuid", Utils.getUUID(context)),
											new BasicNameValuePair("security_id", Utils.getSrcureId(context)),								 
								 (new BasicNameValuePair("pos","620")),
										new BasicNameValuePair("mobile", number)))
								.asJSONObject();
			}
				
			
			// The FLException thrown here is caught by the catch-all below, so a rejected request
			// just leaves b false.
			if (!json.getString("status").equals("1"))
				throw new FLException(json.optString("info"));
			b = true;
		} catch (Exception e) {
		}finally{
			// Restores the default version whatever happened above.
			http.setApiVersion("1.0");
		}
		return b;
	}

	
	/**
	 * 绑定手机号验证
	 *
	 * @param number
	 * @param code
	 * @return
	 * @throws HttpException
	 */
	public boolean sendVerifyCode(Context context, String number, String code)
			throws HttpException {
		// Submits the received code for the number with the fixed pos "620"; it returns true or
		// throws, never false.
		boolean b;
		try {
			JSONObject json = http.postWithAuthPassport(
					"http://passport.shopdemo.example/Mobileapi/i/mobile/checkVerifyMessage",
					NetworkUtils.createParams(new BasicNameValuePair(
							"deviceno", Utils.getIMEI(context)),
									 new BasicNameValuePair("flUuid", Utils.getUUID(context)),
										new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
							(new BasicNameValuePair("pos","620")),
							new BasicNameValuePair("mobile", number),
							new BasicNameValuePair("code", code)))
					.asJSONObject();
			if (!json.getString("status").equals("1"))
				throw new FLException(json.optString("info"));
			b = true;
		} catch (JSONException e) {
			throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		return b;
	}

	/**
	 * 设置手机号，用于后台生产mobile的verify_code
	 *
	 * @param context
	 * @param number手机号码
	 * @return
	 * @throws HttpException
	 */
	public boolean bindPhone(Context context, String number) throws HttpException {
		// Registers the phone number with the server; a rejected status throws with the server
		// text, and success returns true.
		boolean b;
		try {
			JSONObject json = http.postWithAuthPassport(
					"http://passport.shopdemo.example/mobileapi/i/mobile/bindPhone",
					NetworkUtils.createParams(new BasicNameValuePair(
							"deviceno", Utils.getIMEI(context)),
									 new BasicNameValuePair("flUuid", Utils.getUUID(context)),
										new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
							new BasicNameValuePair("mobile", number)))
					.asJSONObject();
			if (!json.getString("status").equals("1"))
				throw new FLException(json.optString("info"));
			b = true;
		} catch (JSONException e) {
			throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		return b;
	}

	/**
	 * 注册获取验证码
	 *
	 * @param number
	 * @throws HttpException
	 */
	public int getVerifyCodeReg(Context context, String number) throws HttpException {
		// Step 1 of the phone fast-registration flow ("mobilestep" "1"). It returns 1 on success.
		// Status "0" with data "2" throws FLException with code 2, and any other failure throws
		// with the info text alone.
		JSONObject json = http.postPassport(
				"http://passport.shopdemo.example/mobileapi/i/user/mobileFastReg",
				NetworkUtils.createParams(
						new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
						new BasicNameValuePair("mobile", number),
						new BasicNameValuePair("mobilestep", "1")))
				.asJSONObject();
		if (json.optString("status").equals("1")) {
			return 1;
		} else if (json.optString("status").equals("0") && json.optString("data").equals(String.valueOf(2))) {
			throw new FLException(json.optString("info"), 2);
		} else {
			throw new FLException(json.optString("info"));
		}
	}

	/**
	 * 注册
	 *
	 * @param number
	 * @param code
	 * @param password
	 * @throws HttpException
	 */
	public RegisterBean sendRegParameters(Context context, String number,
			String code, String password) throws HttpException {
		// Step 2 of the same endpoint ("mobilestep" "2") sends the received code and chosen
		// password and expects the new account's auth data in "data".
		try {
			JSONObject json = http.postPassport(
					"http://passport.shopdemo.example/mobileapi/i/user/mobileFastReg",
					NetworkUtils.createParams(
							new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
							new BasicNameValuePair("flUuid", Utils.getUUID(context)),
							new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
							new BasicNameValuePair("mobile", number),
							new BasicNameValuePair("mobilestep", "2"),
							new BasicNameValuePair("rand_code", code),
							new BasicNameValuePair("userpassword", password),
							new BasicNameValuePair("apptype", Utils.getMarketId(context)),
							new BasicNameValuePair("refurl", VelronoPerference
									.getChannelInfo(context))))
					.asJSONObject();
			if (!json.getString("status").equals("1")) {
				throw new FLException(json.optString("info"));
			}
			JSONObject obj = json.getJSONObject("data");
			// A null extraction returns null instead of throwing, so callers must check for null.
			UserOAuthData result = UserOAuthData.extractFromJSONReg(obj);
			if (result == null)
				return null;
			RegisterBean bean = new RegisterBean();
			bean.setResult(result);
			
			// The welcome flag and page are read from the same data object as the auth result.
			bean.setShowWelcom(JsonParser.getIntSafe(obj, "show_welcome_page"));
			String welcomStr = JsonParser.getStringSafe(obj, "welcome_page");
			if (!TextUtils.isEmpty(welcomStr)) {
				bean.setWelcomPage(welcomStr);
			}
			
			return bean;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 发送重置密码邮件
	 *
	 * @param mail
	 * @return
	 * @throws HttpException
	 */
	public String sendRetrievePwdMail(Context context, String mail, int type)
			throws HttpException {
		// Starts a password reset by phone (type 1), email (type 2) or username (type 3). Types 2
		// and 3 call the same endpoint and differ only in the field name. On failure it returns
		// the server's info text instead of throwing; an unknown type leaves json null and returns
		// "".
		String s=null;
		JSONObject json = null;
		try {
			switch (type) {
			// 手机
			case 1:
				json = http
						.postPassport(
								"http://passport.shopdemo.example/mobileapi/i/mobile/sendVerifyCodeForReset",
								NetworkUtils.createParams(new BasicNameValuePair(
										"deviceno", Utils.getIMEI(context)),
										new BasicNameValuePair("flUuid", Utils.getUUID(context)),
										new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
										new BasicNameValuePair("mobile", mail)))
						.asJSONObject();
				break;
			// 邮箱
			case 2:
				json = http
						.postPassport(
								"http://passport.shopdemo.example/mobileapi/i/email/sendVerifyCodeForReset",
								NetworkUtils.createParams(new BasicNameValuePair(
										"deviceno", Utils.getIMEI(context)),
										new BasicNameValuePair("flUuid", Utils.getUUID(context)),
										new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
										new BasicNameValuePair("useremail", mail)))
						.asJSONObject();
				break;
			// 用户名
			case 3:
				json = http
						.postPassport(
								"http://passport.shopdemo.example/mobileapi/i/email/sendVerifyCodeForReset",
								NetworkUtils.createParams(new BasicNameValuePair(
										"deviceno", Utils.getIMEI(context)),
										new BasicNameValuePair("flUuid", Utils.getUUID(context)),
										new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
										new BasicNameValuePair("username", mail)))
						.asJSONObject();
				break;
			}
			// Success and failure both return a string, so the caller cannot tell them apart from
			// the return value alone.
			if (json == null || !json.getString("status").equals("1")){
				s = json == null ? "" : json.optString("info");
			}
			else{
				switch (type) {
				case 1:
					// Phone resets return the whole "data" value as text, while email and username
					// resets return data.useremail.
					s = String.valueOf(json.get("data"));
					break;
				case 2:
				case 3:
					s = String.valueOf(json.getJSONObject("data").getString("useremail"));
					break;
				}
			}
			return s;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		} catch(Exception e){
			throw new FLException(FLException.MSG_NETWORK_ERROR);
		}
	}

	/**
	 * 修改成新密码
	 *
	 * @param number
	 * @param code
	 * @param password
	 * @param type
	 * @throws HttpException
	 */
	public Boolean sendNewPassword(Context context, String number, String code,
			String password, int type) throws HttpException {
		// Completes a password reset; the type number is sent as "type" and also selects whether
		// the identifier goes out as mobile, useremail or username.
		Boolean result;
		JSONObject json = null;
		try {
			switch (type) {
			// 手机
			case 1:
				json = http
						.postPassport(
								"http://passport.shopdemo.example/mobileapi/i/user/resetPassword",
								NetworkUtils.createParams(
										new BasicNameValuePair("deviceno", Utils
												.getIMEI(context)),
										new BasicNameValuePair("flUuid", Utils.getUUID(context)),
										new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
										new BasicNameValuePair("mobile", number),
										new BasicNameValuePair("type", "1"),
										new BasicNameValuePair("userpassword",
												password),
										new BasicNameValuePair("code", code)))
						.asJSONObject();
				break;
			// 邮箱
			case 2:
				json = http
						.postPassport(
								"http://passport.shopdemo.example/mobileapi/i/user/resetPassword",
								NetworkUtils.createParams(
										new BasicNameValuePair("deviceno", Utils
												.getIMEI(context)),
										new BasicNameValuePair("flUuid", Utils.getUUID(context)),
										new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
										new BasicNameValuePair("useremail",
												number),
										new BasicNameValuePair("type", "2"),
										new BasicNameValuePair("userpassword",
												password),
										new BasicNameValuePair("code", code)))
						.asJSONObject();
				break;
			// 用户名
			case 3:
				json = http
						.postPassport(
								"http://passport.shopdemo.example/mobileapi/i/user/resetPassword",
								NetworkUtils.createParams(
										new BasicNameValuePair("deviceno", Utils
												.getIMEI(context)),
										new BasicNameValuePair("flUuid", Utils.getUUID(context)),
										new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
										new BasicNameValuePair("username",
												number),
										new BasicNameValuePair("type", "3"),
										new BasicNameValuePair("userpassword",
												password),
										new BasicNameValuePair("code", code)))
						.asJSONObject();
				break;
			}
			// An unknown type leaves json null and throws FLException with an empty message; a
			// rejected status throws with the server text.
			if (json == null || !json.getString("status").equals("1")){
				throw new FLException(json == null ? "" : json.optString("info"));
			} else
				result = true;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
		return result;
	}
	
	/**
	 * 获取用户欠款转出返利金，对现金，返利基金的返利数量。
	 * 
	 * @return
	 * @throws HttpException
	 */
	public VelronoTotalCountBean countToatalQuery() throws HttpException {
		// Authenticated request for the user's redemption totals; a non-"1" status throws with the
		// server's info text.
		VelronoTotalCountBean totalBean = null;
		JSONObject json;
		try {
			json = http
					.postWithAuthPassport(
							"http://passport.shopdemo.example/mobileapi/i/payaccount/getDuixianCountByUserid")
					.asJSONObject();
			if (json != null && json.getString("status").equals("1"))
				totalBean = VelronoTotalCountBean.extractFromJsonRecord(json
						.getJSONObject("data"));
			else
				throw new FLException(json.optString("info"));
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}

		return totalBean;
	}

	/**
	 * 获取验证码
	 *
	 * @param payMothod
	 * @param account
	 * @return
	 * @throws HttpException
	 */
	 public VerifyCode checkNeedPassCode(Context context, String payMothod,
	 		String account, String mount, String cashType) throws HttpException {
	 	// Asks whether a cash-out needs a pass code. It sends userid and verify_code from
	 	// VelronoApplication.userAuthdata as ordinary parameters, so a logged-in user is required.
	 	// API version "2.0" applies only during this call.
	 	VerifyCode vc = null;
	 	try {
		    http.setApiVersion("2.0");
	 		JSONObject json = http.post(
	 				"http://passport.shopdemo.example/Mobileapi/i/payaccount/prepareCash",
	 				NetworkUtils.createParams(
	 						new BasicNameValuePair("userid",
	 								String.valueOf(VelronoApplication.userAuthdata.id)),
	 						new BasicNameValuePair("verify_code", VelronoApplication.userAuthdata.verifyCode),
	 						new BasicNameValuePair("pay_method", payMothod),
	 						new BasicNameValuePair("pay_account", account),
	 						new BasicNameValuePair("amount", mount),
	 						new BasicNameValuePair("cash_type", cashType)
	 		)
	 		).asJSONObject();
	 		if (json == null || !json.getString("status").equals("1"))
	 			throw new FLException(json.optString("info"));

	 		// The verification requirement is parsed from "data"; a missing data object becomes a
	 		// data-format FLException.
	 		vc = VerifyCode.extractFromJson(json.getJSONObject("data"));
	 	} catch (JSONException e) {
	 		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	 	} finally{
	 		http.setApiVersion("1.0");
	 	}
	 	return vc;
	 }

	/**
	 * 绑定身份证到帐户
	 *
	 * @param id 身份证号
	 * @return
	 * @throws HttpException
	 */
	 public boolean bindedID(Context contex, String id) throws HttpException {
	 	// Sends the ID number for the logged-in account; it returns true or throws, never false.
	 	boolean b;
	 	try {
	 		JSONObject json = http.postWithAuthPassport(
	 				"http://passport.shopdemo.example/mobileapi/i/user/bindUserIdentify",
	 				NetworkUtils.createParams(new BasicNameValuePair(
	 						"identify", id))).asJSONObject();
	 		if (!json.getString("status").equals("1"))
	 			throw new FLException(json.optString("info"));

	 		b = true;
	 	} catch (JSONException e) {
	 		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	 	}

	 	return b;
	 }

	/**
	 * 绑定真实姓名
	 *
	 * @param name
	 * @return
	 * @throws HttpException
	 */
	public boolean bindedName(Context contex, String name) throws HttpException {
		// Same pattern as bindedID with the real name as the only parameter.
		boolean b;
		try {
			JSONObject json = http.postWithAuthPassport(
					"http://passport.shopdemo.example/mobileapi/i/user/bindRealname",
					NetworkUtils.createParams(new BasicNameValuePair(
							"realname", name))).asJSONObject();
			if (!json.getString("status").equals("1"))
				throw new FLException(json.optString("info"));

			b = true;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}

		return b;
	}

	/**
	 * 获取已经绑定的账户
	 *
	 * @param context
	 * @return
	 * @throws HttpException
	 */
	 public ArrayList<CashAccountBean> getBindedAccount(Context context)
	 		throws HttpException {
	 	// Here "data" must be a JSON array of bound accounts; an object or absent value becomes a
	 	// data-format error.
	 	ArrayList<CashAccountBean> ab;
	 	try {
	 		JSONObject json = http.postWithAuthPassport(
					"http://passport.shopdemo.example/mobileapi/i/user/getUserBanks")
					.asJSONObject();

			if (!json.getString("status").equals("1"))
			 	throw new FLException(json.optString("info"));
	 		
	 		ab = CashAccountBean.extractFromJsonArray(json
	 				.getJSONArray("data"));
	 	} catch (JSONException e) {
	 		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	 	}
	
	 	return ab;
	 }

	/**
	 * 绑定账户
	 *
	 * @param context
	 * @param account
	 * @return
	 * @throws HttpException
	 */
	 public boolean bindedAccount(Context context, CashAccountBean account)
	 		throws HttpException {
	 	// Payment method "2" sends only the account; method "1" also sends pay_bank. Any other
	 	// method sends nothing and throws FLException with an empty message.
	 	boolean b;
	 	try {
	 		JSONObject json = null;
	 		if (account.getPaymethod().equals("2")) {
	 			json = http.postWithAuthPassport(
	 					"http://passport.shopdemo.example/mobileapi/i/payaccount/bindPayaccount",
	 					NetworkUtils.createParams(
	 							new BasicNameValuePair("deviceno", Utils
	 									.getIMEI(context)),
	 						    new BasicNameValuePair("flUuid", Utils.getUUID(context)),
								new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
	 							new BasicNameValuePair("pay_method", account
	 									.getPaymethod()),
	 							new BasicNameValuePair("pay_account", account
	 									.getPayaccount())))
	 					.asJSONObject();
	 		} else if (account.getPaymethod().equals("1")) {
	 			json = http
	 					.postWithAuthPassport(
	 							"http://passport.shopdemo.example/mobileapi/i/payaccount/bindPayaccount",
	 							NetworkUtils.createParams(
	 									new BasicNameValuePair("deviceno", Utils
	 											.getIMEI(context)),
	 									new BasicNameValuePair("flUuid", Utils.getUUID(context)),
	 									new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
	 									new BasicNameValuePair("pay_method",
	 											account.getPaymethod()),
	 									new BasicNameValuePair("pay_account",
	 											account.getPayaccount()),
	 									new BasicNameValuePair("pay_bank",
	 											account.getPaybank()))).asJSONObject();
	 		}
	 		if (json == null || !json.getString("status").equals("1"))
	 			throw new FLException(json == null ? "" : json
	 					.optString("info"));

	 		b = true;
	 	} catch (JSONException e) {
	 		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	 	}

	 	return b;
	 }

	/**
	 * 通过这个接口的请求进行转出操作（对现转出：流程简单，用户输入验证码就可以成功返回）
	 *
	 * @param context
	 * @param amount
	 * @param account
	 * @param method
	 * @param code
	 * @return
	 * @throws HttpException
	 */
	 public boolean autoCashDuixian(Context context, float amount,
	 		String account, String method, String code) throws HttpException {
	 	// Cash-out under API version "2.0". The float amount is formatted with String.valueOf, so
	 	// 12.5f is sent as "12.5". The method returns true whenever no exception was thrown.
	 	try {
	 		http.setApiVersion("2.0");
	 		JSONObject json = http.postWithAuthPassport(
					"http://passport.shopdemo.example/mobileapi/i/payaccount/autoCashDuixian",
					NetworkUtils.createParams(
							new BasicNameValuePair("deviceno", Utils
									.getIMEI(context)),
							 new BasicNameValuePair("flUuid", Utils.getUUID(context)),
							 new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
							new BasicNameValuePair("amount", String
									.valueOf(amount)),
							new BasicNameValuePair("pay_account", account),
							new BasicNameValuePair("pay_method", method),
							new BasicNameValuePair("code", code))).asJSONObject();
			if (json == null || !json.getString("status").equals("1"))
				throw new FLException(json.optString("info"));

	 	} catch (JSONException e) {
	 		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	 	}finally{
	 		http.setApiVersion("1.0");
	 	}

	 	return true;
	 }

	/**
		* @param amount //支付宝积分的量，适合传递大量的数字
		* @param code
		* @return
		* @throws HttpException
		*/
	 public boolean autoCashAlipayJifen(Context context, long amount, String code)
			 throws HttpException {
	 	// Points redemption under API version "2.0" with pay_method fixed to "2"; the long amount
	 	// keeps large values exact.
	 	try {
		    http.setApiVersion("2.0");
	 		JSONObject json = http
					.postWithAuthPassport(
							"http://passport.shopdemo.example/mobileapi/i/payaccount/autoCashAlipayJifen",
							NetworkUtils.createParams(
									new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
								 	new BasicNameValuePair("flUuid", Utils.getUUID(context)),
								 	new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
									new BasicNameValuePair("amount", String.valueOf(amount)),
									new BasicNameValuePair("pay_method", "2"),
									new BasicNameValuePair("code", code)))
					.asJSONObject();
			if (json == null || !json.getString("status").equals("1"))
				throw new FLException(json.optString("info"));

	 	} catch (JSONException e) {
	 		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	 	}finally{
	 		http.setApiVersion("1.0");
	 	}
		return true;
	}

	/**
	 * Builds shop info from the reply, returning null on a non-"1" status or on any JSON error
	 * rather than throwing.
	 */
	public ShopInfoBean getShopInfoByid(Context context, String id) throws HttpException {
		ShopInfoBean sib;
		JSONObject json;
		try {
			sib = new ShopInfoBean();
			json = http.post(VelronoConfig.API_GET_SHOP_INFO,
					NetworkUtils.createParams(new BasicNameValuePair("id", id)))
					.asJSONObject();
			sib.setM_id(id);
			if (json != null && json.getString("status").equals("1")) {
				JSONObject obj = json.getJSONObject("data");
				// app_special_gendan takes priority, and gendan is used only when it is empty.
				String gendan=obj.optString("app_special_gendan");
				if(TextUtils.isEmpty(gendan)){
					gendan=obj.optString("gendan");
				}
				sib.setM_updata(obj.optString("is_notice_new"));
				sib.setM_update_time(obj.optString("update_time"));

				sib.setM_name(obj.optString("name"));
				String wufanli=obj.optString("wufanli");
				// Newlines become <br/>, and wufanli is appended only when gendan is non-empty.
				// Example: gendan "a\nb" and wufanli "c" give "a<br/>bc", while an empty gendan
				// gives "" even when wufanli is set.
				if(!TextUtils.isEmpty(wufanli)){
					sib.setM_info(TextUtils.isEmpty(gendan)?"":(gendan.replaceAll("\n", "<br/>") + wufanli.replaceAll("\n", "<br/>")));
				}else{
					sib.setM_info(TextUtils.isEmpty(gendan)?"":gendan.replaceAll("\n", "<br/>"));
				}
				sib.setVelrono(obj.optString("velrono_formatted_app"));

				return sib;
			} else
				return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
		* 用于根据id和价钱，更新对应的tb的返利模式
		* @param context
		* @param pid
		* @param u_id
		* @param price
		* @param commission_rate
		* @return
		* @throws HttpException
		*/ 
	public String getTaobaoVelronoByid(Context context, long pid, long u_id, double price, double commission_rate)
			throws HttpException {
		// Sends product id, user id, price and commission rate and returns data.velrono_content,
		// or null on a failed status or JSON error.
		JSONObject json;
		try {
			json = http
					.post(VelronoConfig.API_GET_VELRONO_INFO,
							NetworkUtils.createParams(
									new BasicNameValuePair("pid", String.valueOf(pid)),
									new BasicNameValuePair("u_id", String.valueOf(u_id)),
									new BasicNameValuePair("price", String.valueOf(price)),
									new BasicNameValuePair("commission_rate", String.valueOf(commission_rate))))
					.asJSONObject();
			if (json != null && json.getString("status").equals("1"))
				return json.getJSONObject("data").getString("velrono_content");
			else
				return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
		* 用关键字搜索商圈
		* @param context
		* @param keywords
		* @param pageIdx
		* @param pageSize
		* @return
		* @throws HttpException
		*/
	public ListData<ShopBean> searchShopByKeywords(Context context,
			String keywords, int pageIdx, int pageSize) throws HttpException {
		// Paged shop search with fixed track_code "127006". A failed status throws with the server
		// text, and a JSON error throws with an empty message.
		try {
			JSONObject json = http
					.post(VelronoConfig.API_SEARCH_SHOP_API_PATH,
							NetworkUtils.createParams(
									new BasicNameValuePair("keywords", keywords),
									new BasicNameValuePair("p", String.valueOf(pageIdx)),
									new BasicNameValuePair("track_code", "127006"),
									new BasicNameValuePair("pagesize", String.valueOf(pageSize))))
					.asJSONObject();

			if (json != null && json.getString("status").equals("1")) {
				JSONObject obj = (JSONObject) json.get("data");
				return new ListData<ShopBean>(obj.getInt("pcount"),
						ShopBean.extractFromJsonArrayNew(obj
								.getJSONArray("shops_list")));
			} else {
				if (json != null)
					throw new FLException(json.optString("info"));
				else
					throw new FLException("");
			}
		} catch (JSONException e) {
			throw new FLException("");
		}
	}

	/**
		* 获取淘宝优选返利信息
		* @param context
		* @param appVersion
		* @return
		* @throws HttpException
		*/
	public ListData<TaobaoItemBean> getTaobaoItem(Context context, String appVersion)
			throws HttpException {
		// Fetches a fixed JSON document with no parameters and passes it, together with
		// appVersion, to TaobaoItemBean.extractFromJson.
		JSONObject json =http.post("http://wap.shopdemo.example/xml/android/tb_item.json").asJSONObject();
		return new ListData<TaobaoItemBean>(TaobaoItemBean.extractFromJson(json, appVersion));
	}


	/**
	 * Builds the push query by string concatenation from the logged-in user's id and verify code,
	 * so userAuthdata must be set.
	 */
	public PullMessage[] sendPullMessage(Context context) throws HttpException {
		JSONObject json;
		try {
			json = http.doConnection("http://push.api.shopdemo.example/message?userId="
					+ String.valueOf(VelronoApplication.userAuthdata.id) + "&verify_code="
					+ VelronoApplication.userAuthdata.verifyCode + "&lc=" + VelronoConfig.VELRONO_LC + "_push&appVersion=" + VelronoConfig.APP_VERSION_CODE_PUSH, false);
		    // A "data" value of "50003" is a distinct server reply and is raised as
		    // FLException("50003"); otherwise "data" is parsed as an array of messages.
		    if(json != null && json.getString("data").equals("50003")) {
                throw new FLException("50003");
            } else {
                return json != null ? PullMessage.extractFromJsonArray(json.getJSONArray("data")) : null;
            }
		} catch (JSONException e) {
			throw new FLException("");
		}
	}

	/**
	 * Marketing-notification poll keyed by timestamp and device identifiers; the userid parameter
	 * is added only when userid is non-null.
	 */
	public PullNotify[] sendPullNotify(Context context, String timestamp, String userid)
			throws HttpException {
		JSONObject json;
		try {
			if (userid != null) {
				json = http.doConnection("http://push.api.shopdemo.example/marketing?timeStamp="
						+ timestamp + "&deviceno=" + Utils.getIMEI(context) + "&flUuid=" + Utils.getUUID(context)
						+ "&security_id=" + Utils.getSrcureId(context)
						+ "&userid=" + userid + "&lc=" + VelronoConfig.VELRONO_LC + "_push&appVersion=" + VelronoConfig.APP_VERSION_CODE_PUSH, false);
			} else {
				json = http.doConnection("http://push.api.shopdemo.example/marketing?timeStamp="
						+ timestamp + "&deviceno=" + Utils.getIMEI(context)  + "&flUuid=" + Utils.getUUID(context)
						+ "&security_id=" + Utils.getSrcureId(context) + "&lc=" + VelronoConfig.VELRONO_LC + "_push&appVersion=" + VelronoConfig.APP_VERSION_CODE_PUSH, false);
			}

			VelronoLog.d(PullService.class.getName(), "json:" + json);
			// A null reply throws FLException with an empty message.
			if (json == null) {
				throw new FLException("");
			}
			return PullNotify.extractFromJsonArray(json.getJSONArray("data"));
		} catch (JSONException e) {
			throw new FLException("");
		}
	}

	/**
	 * Multipart upload under API version "3.0". It returns true only when status is "1" and data
	 * is "1", and false for any other reply.
	 */
	public boolean sendMonitorFile(Context context, Bundle files) throws HttpException {
		boolean b;
		try {
			// 传图片，v3.0
		    http.setApiVersion("3.0");
			JSONObject json = http.postOnly(
					"http://fun.shopdemo.example/mobileapi/i/upload/urlTracking",
					NetworkUtils.createParams(
										new BasicNameValuePair("userid", String.valueOf(VelronoApplication.userAuthdata.id)),
										new BasicNameValuePair("verify_code", VelronoApplication.userAuthdata.verifyCode)), 
					files)
					.asJSONObject();
			b = false;
			if (json == null || !json.getString("status").equals("1"))
				return b;
			b = json.getString("data").equals("1");
		} catch (JSONException e) {
			throw new FLException("");
		}finally{
			http.setApiVersion("1.0");
		}

		return b;
	}

	/**
	 * Uploads images to the caller's url. userid and verify_code are added only when the login is
	 * valid, and "ud" is always added. The LinkedHashMap keeps that parameter order in the rebuilt
	 * URL.
	 */
	public String[] sendImageFile(Context context, String url, Bundle files, String ud, int type)
			throws HttpException {
		try {
			// 传图片用3.0
		    http.setApiVersion("3.0");
		    
		    VelronoUrl newUrl=new VelronoUrl(url);
		    Map<String, String> queries = new LinkedHashMap<String, String>();
		    if(Utils.isUserOAuthValid()){
		    	queries.put("userid", String.valueOf(VelronoApplication.userAuthdata.id));
		    	queries.put("verify_code", VelronoApplication.userAuthdata.verifyCode);
		    }
		    queries.put("ud", ud);
		    newUrl.addOrReplacequeries(queries);
		    String newurl=newUrl.build();
		    
			JSONObject json = http.postOnly(newurl,null, files)
					.asJSONObject();
			if (json != null && json.getString("status").equals("1")){
				// A missing "data" array returns null; otherwise each element becomes a string, in
				// the same order.
				JSONArray array = json.optJSONArray("data");
				String[] ss = null;
				if(array != null){
					ss = new String[array.length()];
					for(int i = 0; i < array.length(); i++){
						ss[i] = array.optString(i);
					}
				}
				return ss;
			} else {
				// A failed status with a body throws with the server text; a null body falls
				// through and returns null.
				if (json != null){
					throw new FLException(json.optString("info"));
				}
			}
		} catch (JSONException e) {
			// JSON failures are counted per source before rethrowing: type 1 increments the camera
			// counter and type 2 the album counter.
			if(type == 1){
				ErrorLog.CameraErrorLog.error5 ++;
			} else if(type == 2){
				ErrorLog.AlbumErrorLog.error5 ++;
			}
			throw new FLException("");
		}finally{
			http.setApiVersion("1.0");
		}
		return null;
	}

	/**
	 * Sends cart content with report_type "1000" for the logged-in user; the reply is only logged,
	 * and only when VelronoConfig.isDebug is set.
	 */
	public void sendCartData(Context context, String content) throws HttpException {
		JSONObject json;
		try {
			json = http.post("http://fun.shopdemo.example/mobileapi/i/track/applog",
					NetworkUtils.createParams(new BasicNameValuePair("report_type", "1000"),
							new BasicNameValuePair("userid", String.valueOf(VelronoApplication.userAuthdata.id)),
							new BasicNameValuePair("content", content))).asJSONObject();
			if (VelronoConfig.isDebug) {
				if (json != null && json.getString("status").equals("1"))
					VelronoLog.d(TAG, "sendCartData success");
				else
					VelronoLog.e(TAG, "sendCartData returns error");
			}
		} catch (JSONException e) {
			throw new FLException("");
		}finally{
			http.setApiVersion("1.0");
		}

	}

	/**
	 * Reports a share result under API version "3.0"; as in sendCartData, the reply is only
	 * inspected for debug logging.
	 */
	public void sendShareFeedBack(Context context, String type, int state, String target, String cd)
			throws HttpException {
		JSONObject json;
		try {
			http.setApiVersion("3.0");
			json = http.post("http://fun.shopdemo.example/mobileapi/i/share/feedback",
					NetworkUtils.createParams(
							new BasicNameValuePair("verify_code",VelronoApplication.userAuthdata.verifyCode),
							new BasicNameValuePair("userid", String.valueOf(VelronoApplication.userAuthdata.id)),
							new BasicNameValuePair("type", type),
							new BasicNameValuePair("state", String.valueOf(state)),
							new BasicNameValuePair("target", target),
							new BasicNameValuePair("cd", cd))).asJSONObject();
			if (VelronoConfig.isDebug) {
				if (json != null && json.getString("status").equals("1"))
					VelronoLog.d(TAG, "sendCartData success");
				else
					VelronoLog.e(TAG, "sendCartData returns error");
			}
		} catch (JSONException e) {
			throw new FLException("");
		}finally{
			http.setApiVersion("1.0");
		}

	}
	/**
	 * Fetches the URL through the client's image request and returns the body as a buffered
	 * stream.
	 */
	public InputStream requestBitmap(String url) throws HttpException {
		return http.postImg(url)
				.asBufferStream();
	}
	
	/**************************************** newapi ********************************************/
	/**
	 * 获取动态秘钥
	 */
	@Override
	public String getDynamicKey(GetDynamicKeyParam param)
			throws HttpException {
		// The reply is wrapped in a VelronoMsg constructed with the extra argument 3, and its data
		// field is returned as the key.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.shopdemo.example/client/user/getDynamicKey", getParams);
		try {
			VelronoMsg msg = new VelronoMsg(new JSONObject(result),3);
			if (msg.statuscode != 1) {
				throw new FLException(msg.msg, msg.statuscode);
			}
			return msg.data;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}
	
	/**
	 * 动态登陆
	 */
	@Override
	public UserOAuthData loginByDm(LoginByDynamicKeyParam param)
			throws HttpException {
		// GET login with a dynamic key; a non-1 statuscode throws with the server message and
		// code, and success returns auth data from content.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.shopdemo.example/client/user/loginByDynamicKey", getParams);
		try {
			VelronoMsg msg = new VelronoMsg(new JSONObject(result));
			if (msg.statuscode != 1) {
				throw new FLException(msg.msg, msg.statuscode);
			}
			return UserOAuthData.extractFromJSON(msg.content);
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}
	

	/**
	 * 登陆
	 */
	@Override
	public UserOAuthData login(LoginParam param)
			throws HttpException {
		// New-style login. Unlike getMsgContent it reads status with getInt, so a non-numeric
		// failing status becomes a data-format error instead of carrying a code.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet(VelronoConfig.API_LOGIN_API_PATH, getParams);
		try {
			JSONObject obj = new JSONObject(result);
			if (!obj.getString("status").equals("1"))
				throw new FLException(obj.optString("info"), obj.getInt("status"));
			return UserOAuthData.extractFromJSON(obj.getJSONObject("data"));
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}

	}

	/**
	 * 获取升级信息
	 */
	@Override
	public NewUpdateInfoBean getUpdateInfo(
			GetUpdateInfoParam param) throws HttpException {
		// Returns parsed upgrade data only when status is "1"; any other status yields an empty
		// NewUpdateInfoBean instead of an exception.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.shopdemo.example/Mobileapi/i/app/checkUpgrade",
				getParams);
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("1")){
				return NewUpdateInfoBean.extractFromJSON(obj.optJSONObject("data"));
			}
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
		return new NewUpdateInfoBean();				
	}

	/**
	 * 获取消息
	 */
	@Override
	public NewsBean getNewsInfo(GetNewsInfoParam param)
			throws HttpException {
		// No envelope check here: the whole reply object goes to NewsBean.extractFromJSON.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://push.api.shopdemo.example/notice", getParams);
		try {
			JSONObject obj = new JSONObject(result);
			return NewsBean.extractFromJSON(obj);
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}
	
	
	/**
	 * 对用户订单的二次过滤
	 */
	@Override
	public CheckResultBean getCheckResult(
			GetOrderRvParam param) throws HttpException {
		// Sends both query and post bundles; parsing is left to CheckResultBean, and its
		// HttpException is replaced by a generic data-format HttpException.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		Bundle postParams = param.getNetRequestPostBundle();
		String result = httpEngine.httpPost("http://fun.shopdemo.example/api/shop/invalidOrderRecheck", getParams,postParams);
		try {
			return CheckResultBean.extractFromJsonStr(result);
		} catch (HttpException e) {
			throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}


	/**
	 * 更新verify_code
	 */
	@Override
	public boolean renewVerifyCode(RenewVerifycodeParam param)
			throws HttpException {
		// New-style counterpart of the legacy renewVerifyCode: it returns true only for integer
		// status 1.
		boolean b = false;
		Map<String, String> getParams = param.getNetRequestGetBundle();
		try {
			String result = httpEngine.httpGet(VelronoConfig.API_RENEW_VERIFY_API_PATH, getParams);
			b = new JSONObject(result).getInt("status") != 1 ? false : true;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
		return b;
	}


	/**
	 * 获取超返的相关信息
	 */
	@Override
	public SuperInfoBean getSuperInfo(GetSuperInfoParam param)
			throws HttpException {
		// The endpoint comes from the param object, and parsing is left to SuperInfoBean.
		Map<String, String> getParams =param.getNetRequestGetBundle();
		String result= httpEngine.httpGet(param.getUrl(), getParams);
		return SuperInfoBean.extractFromJsonStr(result);
	}
	
	
	/**
	 * 获取状态信息
	 */
	@Override
	public JSONObject getResourcesData(GetResourceParam param)
			throws HttpException {
		// Returns the data object on status "1". A failed status throws HttpException, not
		// FLException, with the server text.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		Bundle postParams = param.getNetRequestPostBundle();
		String result = httpEngine.httpPost(VelronoConfig.API_GET_RESOURCES, getParams , postParams);
		try {
			JSONObject json = new JSONObject(result);
			if (json != null && json.getString("status").equals("1"))
				return json.getJSONObject("data");
			else {
				if (json != null)
					throw new HttpException(json.optString("info"));
				else
					return null;
			}
		} catch (JSONException e) {
			throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
		}

	}


	/**
	 * 更新升级信息
	 */
	@Override
	public UpdateInfoBean getUpdateInfoXml() throws HttpException {
		// Parses the update XML and, as a side effect, stores several of its values in shared
		// preferences for other screens.
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String s = httpEngine.httpGet("http://wap.shopdemo.example/xml/android.xml", getParams);
		UpdateInfoBean info;
		try {
			info = UpdateInfoBean.extractFromXML(
				ParserUtils.newPullParser(Utils.String2InputStream(s)));
		} catch (XmlPullParserException e) {
			throw new ResponseException(e.getMessage(), e);
		}
		// The download URL is saved only when present, while the four DHM values are saved
		// unconditionally, so null values can overwrite earlier ones.
		if(info.getTbDownloadUrl() != null){
			Utils.spSave("TB_DOWNLOAD_URL", info.getTbDownloadUrl(), context);
		}
		//####################首页·定海神针####################
		Utils.spSave("DHM_SUBTITLE", info.getDhm_subtitle(), context);
		Utils.spSave("DHM_ON", info.getDhm_on(), context);
		Utils.spSave("DHM_TITLE", info.getDhm_title(), context);
		Utils.spSave("DHM_URL", info.getDhm_url(), context);
		return info;
	}


	/**
	 * 获取taobaoshop信息
	 */
	@Override
	public JSONObject getTaobaoLocationInfo(float version) throws HttpException {
		// Sends the version as a string, for example 3.5f becomes "3.5", and returns the raw reply
		// object without an envelope check.
		GetTaobaoLocationParam param = new GetTaobaoLocationParam(this.context);
		param.setVersion(version+"");
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet(VelronoConfig.API_INTI_API_PATH, getParams);
		try {
			JSONObject obj ;
			// When the body does not start with '{', exactly one leading character is dropped, so
			// "x{\"a\":1}" parses as {"a":1}. Two stray characters would still fail.
			if(!result.startsWith("{")){
				obj = new JSONObject(result.substring(1));
			}else{
				obj = new JSONObject(result);
			}
			return obj;
		} catch (JSONException e) {
			// Parse failures become a ResponseException carrying ERROR_CODE_BINDING_ALREADY_MAIL
			// as its code.
			throw new ResponseException(e.getMessage(), e, ERROR_CODE_BINDING_ALREADY_MAIL);
		}
	}


	/**
	 * 获取热词信息
	 */
	@Override
	public XmlPullParser getHotWords() throws HttpException {
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		// Returns a pull parser over the downloaded XML; the caller does the walking.
		String result = httpEngine.httpGet("http://wap.shopdemo.example/xml/hot_suggestion.xml", getParams);
		try {
			return ParserUtils.newPullParser(Utils.String2InputStream(result));
		} catch (XmlPullParserException e) {
			throw new ResponseException(e.getMessage(), e);
		}
	}



	/**
	 * 获取淘宝go_shop信息
	 */
	@Override
	public JSONObject getTaobaoRegex() throws HttpException {
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet(VelronoConfig.API_TAOBAO_GO_SHOP_RULES, getParams);
		// Response.asVelronoMsg handles the envelope, and the method returns its content object.
		VelronoMsg msg = Response.asVelronoMsg(Response.asJSONObject(result));
		return msg.content;
	}

	/**
	 * 获取JS文件
	 */
	@Override
	public InputStream getJSFile() throws HttpException {
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		// The three JS fetches differ only in path; each returns the body text wrapped as an
		// InputStream.
		String result = httpEngine.httpGet("http://wap.shopdemo.example/xml/android-js", getParams);
		return Utils.String2InputStream(result);
	}

	/**
	 * 获取新的JS文件
	 */
	@Override
	public InputStream getNewJSFile() throws HttpException {
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://wap.shopdemo.example/xml/new_android_js", getParams);
		return Utils.String2InputStream(result);
	}
	
	/**
	 * 获取新的JS文件
	 */
	@Override
	public InputStream getNewNewJSFile() throws HttpException {
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://wap.shopdemo.example/xml/new_new_android_js", getParams);
		return Utils.String2InputStream(result);
	}
	
	/**
	 * 获取banner
	 */
	@Override
	public BannerList getBanners(GetBannerParam param) throws HttpException {
		// On success the raw banner data is stored twice, in preferences under "banner" plus the
		// position and in a per-position file, before the list is built.
		String result = httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/banner.htm", param.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			VelronoPerference.saveString(context, "banner" + param.getPos(), response.getData());
			BannerList.save2FileByPos(context, response.getData(), param.getPos());
			return new BannerList(response.getData());
		}else{
			// dealApiException handles the error reply; if it returns without throwing, the caller
			// gets null.
			NetworkUtils.dealApiException(response);
			return null;
		}
	}

	/**
	 * 获取超返banner
	 */
	public List<Banner> getBannersSuperfan() throws HttpException {
		// Convenience call for the superfan banner position that returns the inner list, or null
		// when getBanners returned null.
		GetBannerParam param = new GetBannerParam(context);
		param.setPos(Banner.POS_SUPER);
		BannerList bannerList = getBanners(param);
		return bannerList == null ? null : bannerList.getBannerList();
	}

	/**
	 * 获取闪屏界面的数据
	 */
	@Override
	public List<SplashBean> getSplashData() throws HttpException {
		// Splash entries come from the API_SEARCH_TAOBAO_CATALOG endpoint; a failed status throws
		// with the server text.
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result= httpEngine.httpGet(VelronoConfig.API_SEARCH_TAOBAO_CATALOG, getParams);
		   try {
			   JSONObject json = Response.asJSONObject(result);
				if (json != null && json.getString("status").equals("1")) {
				    return  SplashBean.extractFromJsonArray(json.optJSONArray("data"));
				} else {
					if (json != null) {
						throw new FLException(json.optString("info"));
					}else{
						return null;
					}
				}
			} catch (JSONException e) {
				throw new FLException("");
			}
	}


	/**
	 * 获取notes数据
	 */
	@Override
	public JSONObject getNotes(String vid) throws HttpException {
		// Sends vid as a query parameter and returns the data object; a failed status throws.
		GetNotesParam param = new GetNotesParam(context);
		param.setVid(vid);
		Map<String, String> getParams =param.getNetRequestGetBundle();
		String result = httpEngine.httpGet(VelronoConfig.API_VELRONO_NOTES_API_PATH, getParams);
		try {
			JSONObject json = Response.asJSONObject(result);
			if (json != null && json.getString("status").equals("1")) {
				return json.getJSONObject("data");
			} else {
				if (json != null) {
					throw new FLException(json.optString("info"));
				} else
					return null;
			}
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 上报访问日志
	 */
	@Override
	public void sendAccessLog(SendAccessLogParam param)
			throws HttpException {
		Map<String, String> getParams = param.getNetRequestGetBundle();
		// Fire-and-forget: the reply body is ignored.
		httpEngine.httpGet("http://wap.shopdemo.example/app/log/", getParams);
	}

	/**
	 * 更新设备信息
	 */
	@Override
	public boolean updateDevice(UpdateDeviceParam param)
			throws HttpException {
		// A null parse result throws a network-error FLException, and any status other than "1"
		// throws with the server text.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.shopdemo.example/mobileapi/i/device/update", getParams);
		JSONObject json = Response.asJSONObject(result);
		if(json == null){
			throw new FLException(FLException.MSG_NETWORK_ERROR);
		}
		String status = json.optString("status");
		if(!"1".equals(status)){
			throw new FLException(json.optString("info"));
		}
		return true;
	}
	
	
	/**
	 * 设备注册
	 */
	@Override
	public DeviceRegisterResponseBean deviceRegist(DeviceRegistParam param)
			throws HttpException {
		// Registers the device and returns parsed data; a failed status throws, and a null parse
		// result returns null.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.shopdemo.example/client/device/regist",getParams);
		try {
			JSONObject rslt = Response.asJSONObject(result);
			if (rslt != null && rslt.getString("status").equals("1")) {
				return DeviceRegisterResponseBean.extractFromJSON(rslt
						.getJSONObject("data"));
			} else {
				if (rslt != null)
					throw new FLException(rslt.optString("info"));
				else
					return null;
			}
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}


	/**
	 * android 常见问题
	 */
	@Override
	public CommonQuestionBean getCommonQuestion() throws HttpException {
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://wap.shopdemo.example/xml/questionjson.html", getParams);
		// The whole reply object is handed to CommonQuestionBean without a status check.
		return CommonQuestionBean.extractFromJSON(Response.asJSONObject(result));
	}


	/**
	 * 获取一级品类
	 */
	@Override
	public List<ThsCate> getTHSCats() throws HttpException {
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet(VelronoConfig.API_THS_CATS,getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			// First-level categories are parsed and the raw data is cached under "CatsCache"
			// before the list is returned.
			ThsCateList cateList = new ThsCateList(response.getData());
			List<ThsCate> list = cateList.getCateList();
			Utils.spSave("CatsCache", response.getData(), context);
			return list;
		}else{
			NetworkUtils.dealApiException(response);
			return null;
		}
	}


	/**
	 * 请求url，同步返回的cookie，返回status
	 */
	@Override
	public String goUrl(String url, String postData) throws HttpException {
		SimpleRequestParam param = new SimpleRequestParam(this.context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		// postData is appended after "?", so url is expected to have no query string of its own.
		String s = url + "?" + postData;
		
		// The third argument asks the engine for a ResponseWrapper, which gives access to the
		// headers as well as the body.
		ResponseWrapper response = httpEngine.httpGet(s, getParams, true);
		if(response == null){
			return null;
		}
		
		Map<String, String> headers = response.getHeadersAll();
		if(headers != null){
			CookieManager cookieManager = CookieManager.getInstance();
			String cookieKey;
			String value;
			// Every Set-Cookie or Set-Cookie2 header is copied into the platform CookieManager for
			// the full request URL, so later WebView loads can use those cookies. Headers come as
			// a String map, so one value per name is set.
			for(Iterator<String> iter = headers.keySet().iterator();iter.hasNext();){
				cookieKey = iter.next();
				if(cookieKey != null && (cookieKey.equalsIgnoreCase("Set-Cookie2") ||cookieKey.equalsIgnoreCase("Set-Cookie"))){
					value = headers.get(cookieKey);
					cookieManager.setCookie(s, value);
				}
			}
			
		}
	    String result = response.getContent();
	    if(!TextUtils.isEmpty(result)){
		    try {
				JSONObject obj = new JSONObject(result);
				String statusCode = obj.optString("status");
				// Only "0" and "1" count as normal and are returned. Other statuses throw with a
				// numeric code when parseable: "-2" gives code -2, and "abc" gives code 0.
				if (!"0".equals(statusCode) && !"1".equals(statusCode)) {					
					String errorMsg = obj.optString("info");
					int errorCode = 0;
					try{
						errorCode = Integer.parseInt(statusCode);
					}catch(NumberFormatException e){
						
					}
					throw new FLException(errorMsg, errorCode);
				}
				return statusCode;
			} catch (JSONException e) {
				throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
			}
	    }else{
			return null;
	    }
	}
	/**
	 * 用httpclient来请求
	 */
	 @Override
	 public String openUrlByHttpClient(String url)
		 		throws HttpException {
		 	// Plain GET with no added parameters through the default engine; returns the body
		 	// text.
		 	String result = httpEngine.httpGet(url,null);
		 	return result;
	 }
	 /**
	  * 用httpurlconnection请求
	  */
	 @Override
	 public String openUrlByUrlConnection(String url)
		 		throws HttpException {
		 	// Same as openUrlByHttpClient, but through the HttpURLConnection-based engine.
		 	String result = urlConnectionEngine.httpGet(url,null);
		 	return result;
	 }


	 public JSONObject postUrlByHttpClientWithNoCommonParam(String url,AbstractRequestParams param)
		 		throws HttpException {
		 	// Uses the "NoPrama" bundles, which differ from the regular ones the other calls use,
		 	// and returns the parsed body without any status check.
		 	Map<String, String> getParams = param.getNetNoPramaRequestGetBundle();
			Bundle postParams = param.getNetNoPramaRequestPostBundle();
		 	String result = httpEngine.httpPost(url,getParams,postParams);
		 	try {
		 		JSONObject json = new JSONObject(result);
		 	    return json;
	 		} catch (JSONException e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
	}

	/**
	 * 获取钱包激活
	 */
	@Override
	public ExpireFundDesc getExpireAccountDesc(GetExpireAccountDescParam param)
			throws HttpException {
		// On success wraps the data in ExpireFundDesc; otherwise dealApiException runs and, if it
		// does not throw, null is returned.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.shopdemo.example/client/tip/getExpireAccountDesc",getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			ExpireFundDesc desc = new ExpireFundDesc(response.getData());
			return desc;
		}else{
			NetworkUtils.dealApiException(response);
		}
		
		return null;
	}
	/**
	 * 返现过期账户
	 */
	@Override
	public ActivateExpireFundResult reFundExpireAccount(
			ReFundExpireAccountParam param) throws HttpException {
		// Same success and failure pattern as getExpireAccountDesc, building an
		// ActivateExpireFundResult.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.shopdemo.example/Mobileapi/i/payaccount/refundExpireAccount",getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			ActivateExpireFundResult result2 = new ActivateExpireFundResult(response.getData());
			return result2;
		}else{
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	/**
	 * 获取专场的banner
	 */
	@Override
	public BannerList getZcBanner(GetZcBannerParam param) throws HttpException {
		// Same flow as getBanners, but nothing is cached.
		String result = httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/9/zhuanchang.htm", param.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			return new BannerList(response.getData());
		}else{
			NetworkUtils.dealApiException(response);
			return null;
		}
	}


	/**
	 * 获取微信的access_token
	 */
	@Override
	public WxTokenBean getWxAccessToken(String url) throws HttpException {
		String result = "";
		try {
			// Connection failures are only printed and leave result as "", which the JSONObject
			// constructor rejects. A network failure therefore returns null instead of throwing.
			result = HttpsURLConnectionImpl.getInstance(context).doConnection(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			JSONObject json = new JSONObject(result);
			return WxTokenBean.extractFromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取微信userinfo
	 */
	@Override
	public WxUserBean getWxUserInfo(String url) throws HttpException {
		String result = "";
		try {
			// Same fallback as getWxAccessToken: a failed connection ends with a JSONException and
			// a null result.
			result = HttpsURLConnectionImpl.getInstance(context).doConnection(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}try {
			JSONObject json = new JSONObject(result);
			return WxUserBean.extractFromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * 获取超返分类
	 */
	@Override
	public SuperfanCategoryList getSuperfanCategory() throws HttpException {
		// Uses a GetSuperfanCommonParam for the query and caches the raw category data under
		// "sf_cats" on success.
		AbstractJavaServerParams param = new GetSuperfanCommonParam(context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v3/sf/cats.htm",getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			SuperfanCategoryList cateList = new SuperfanCategoryList(response.getData());
			VelronoPerference.saveString(context, "sf_cats", response.getData());
			return cateList;
		}else{
			NetworkUtils.dealApiException(response);
			return null;
		}
		
	}
	
	/**
	 * 获取超返品牌
	 */
	@Override
	public NewSuperfanBrandsBean getSuperfanBrands(GetSuperfanBrandsParam params)
			throws HttpException {
		// After the envelope is unwrapped, every field is read with opt lookups, so missing
		// sections leave defaults instead of failing.
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v3/sf/brands.htm", getParams);
		NewSuperfanBrandsBean brandsBean = new NewSuperfanBrandsBean();
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			brandsBean.setFixBean(NewSuperfanFixBean.extractFromJson(data.optJSONObject("velronoStyle"), data.optJSONObject("discountStyle")));
			brandsBean.setTotalCount(data.optInt("totalCount"));		
			brandsBean.setBrandBeanList(SuperfanBrandBean.extractFromJsonArray(data.optJSONArray("brands")));
			List<Integer> adPosList = new ArrayList<Integer>();
			JSONArray adPosArray = data.optJSONArray("adPos");
			// The ad position list is set only when "adPos" exists, so an absent array leaves the
			// bean's list untouched.
			if(adPosArray != null) {
				for(int i = 0; i < adPosArray.length(); i ++) {
					adPosList.add(adPosArray.optInt(i));
				}
				brandsBean.setAdPositionList(adPosList);
			}
			JSONArray adArray = data.optJSONArray("advertisements");
			brandsBean.setAdverCategoryList(SuperfanLimitedAdvertisement.extractFromJSONArray(adArray));
			
			return brandsBean;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}
	/**
	 * 获取超返今日上新
	 */
	@Override
	public ListData<SuperFanTodayNewBean> getSuperfanTodayNew(
			GetSuperfanBrandsParam params) throws HttpException {
		// A successful reply with empty data returns null; the first page is also written to the
		// "sf_today_brands" file.
		ListData<SuperFanTodayNewBean> data = null;
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/sf/todayNew.htm", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data1 = response.getData();
			if(!TextUtils.isEmpty(data1)){
				// The page index is compared as the string "1", so only the first page refreshes
				// the file cache.
				if("1".equals(params.getPageIndex())){
					JsonDataObject.save2File(context, data1, "sf_today_brands");
				}
				data = SuperFanTodayNewBean.buildData(data1);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return data;
	}

	/**
	 * 获取超返品牌信息
	 */
	@Override
	public SuperfanBrandDetailBean getSuperfanBrandDetail(
			GetSuperfanBrandRelatedParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/sf/brandDetail.htm", getParams);
		// The data object is handed to the singleton brand-detail parser; JSON errors become a
		// data-format FLException.
		SuperfanBrandDetailJsonParser jsonParser = SuperfanBrandDetailJsonParser.getInstance();
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			SuperfanBrandDetailBean superfanBrandDetailBean = jsonParser.extractFromJSONObject(data);	
			return superfanBrandDetailBean;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取超返品牌相关商铺
	 */
	@Override
	public SuperfanBrandShop getSuperfanBrandShops(
			GetSuperfanBrandRelatedParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/sf/brandshops.htm", getParams);
		// On success the raw data builds a SuperfanBrandShop; otherwise dealApiException runs and
		// null follows.
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){	
			SuperfanBrandShop shop = new SuperfanBrandShop(response.getData());
			return shop;
		}else{
			NetworkUtils.dealApiException(response);
		}
		return null;
	}
	
	/**
	 * 获取超返品牌推荐
	 */
	@Override
	public ListData<SuperfanBrandBean> getSuperfanBrandRecommenedBrands(
			GetSuperfanBrandRelatedParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v3/sf/brandRecommends.htm", getParams);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			ArrayList<SuperfanBrandBean> tempList = SuperfanBrandBean.extractFromJsonArray(data.getJSONArray("brands"));
			Map<String, String> extraDataMap = new HashMap<String, String>();
			// Both style objects are required: getJSONObject throws when either is missing, and
			// that becomes a data-format FLException.
			JSONObject jsonObjVelronoStyle = data.getJSONObject("velronoStyle");
			JSONObject jsonObjDiscountStyle = data.getJSONObject("discountStyle");
			String velronoPrefix = jsonObjVelronoStyle.optString("prefixTip");
			String velronoSuffix = jsonObjVelronoStyle.optString("suffixTip");
			String discountPrefix = jsonObjDiscountStyle.optString("prefixTip");
			String discountSuffix = jsonObjDiscountStyle.optString("suffixTip");
			extraDataMap.put("velronoPrefix", velronoPrefix);
			extraDataMap.put("velronoSuffix", velronoSuffix);
			extraDataMap.put("discountPrefix", discountPrefix);
			extraDataMap.put("discountSuffix", discountSuffix);
			// The same four tip strings are copied onto every brand and into the extra map, so
			// each list row can render them without the map.
			for(SuperfanBrandBean bean : tempList) {
				bean.setVelronoStylePrefixTip(velronoPrefix);
				bean.setVelronoStyleSuffixTip(velronoSuffix);
				bean.setDiscountStylePrefixTip(discountPrefix);
				bean.setDiscountStyleSuffixTip(discountSuffix);
			}
			return new ListData<SuperfanBrandBean>(data.getInt("totalCount"), tempList, extraDataMap);	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取超返限时抢购类目数据和产品
	 */
	@Override
	public SuperfanLimitedBean getSuperfanLimited(GetSuperfanCommonParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// "lm" is always set to "1" for this request, on top of the param's own fields.
		getParams.put("lm", "1");
		Map<String, String> reqheaders = new HashMap<String, String>();
		// A conditional GET is made only after a response with a Last-Modified header was
		// processed in this process.
		if(limitedProductsLastModified != null){
			reqheaders.put("If-Modified-Since", limitedProductsLastModified);
		}
		
		ResponseWrapper wrapper;
		// The general config decides between the v3 and v2 limited-products endpoints; both
		// receive the same parameters and headers.
		if (VelronoApplication.configResource.getGenaral().isSuperfanApiV3()) {
			wrapper = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v3/sf/limitedProducts.htm", getParams, true, reqheaders);
		} else {
			wrapper = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/sf/limitedProducts.htm", getParams, true, reqheaders);
		}

		if(wrapper == null){
			return null;
		}
		// A 304 means nothing changed, so the copy saved to file by an earlier successful call is
		// returned instead.
		if(wrapper != null && wrapper.getCode() == 304){			
			return SuperfanLimitedBean.readFromFile(context);
		}else{
			CommonResponseStruct response = new CommonResponseStruct(context, wrapper.getContent());
			if(response.isSuccessful()){			
				String data = response.getData();
				try {
					if(!TextUtils.isEmpty(data)){
						// The raw data is saved before parsing so that a later 304 can be served
						// from the file.
						SuperfanLimitedBean.save2File(context, data);			
						JSONObject jsonObj = new JSONObject(data);						
						SuperfanLimitedJsonParser jsonParser = SuperfanLimitedJsonParser.getInstance();
						SuperfanLimitedBean bean = jsonParser.extractFromJSONObject(jsonObj);
						// The parsed bean is also cloned into the fragment's static LIMITED_DATA,
						// and only then is the new Last-Modified value kept.
						SuperfanFragment.LIMITED_DATA = SuperfanLimitedBean.cloneLimitedData(bean);
						Map<String, String> respheaders = wrapper.getHeader();
						if(respheaders != null && respheaders.containsKey("Last-Modified")){
							limitedProductsLastModified = respheaders.get("Last-Modified");
						}
						return bean;
					}else{
						return null;
					}			
				} catch (JSONException e) {
					e.printStackTrace();
					throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
				} catch (OutOfMemoryError e){
					VelronoLog.w("dev", "oom");
					return null;
				}				
			}else{
				NetworkUtils.dealApiException(response);
			}			
		}
		return null;
	}

	/**
	 * 获取超返轮播品牌
	 */
	@Override
	public ListData<SuperfanBrandBean> getSuperfanBannerBrands(GetSuperfanBrandsParam params)
			throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// Same parsing as getSuperfanBrandRecommenedBrands, applied to the major-brands endpoint.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/sf/majorBrands.htm", getParams);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			ArrayList<SuperfanBrandBean> tempList = SuperfanBrandBean.extractFromJsonArray(data.getJSONArray("brands"));
			Map<String, String> extraDataMap = new HashMap<String, String>();
			JSONObject jsonObjVelronoStyle = data.getJSONObject("velronoStyle");
			JSONObject jsonObjDiscountStyle = data.getJSONObject("discountStyle");
			String velronoPrefix = jsonObjVelronoStyle.optString("prefixTip");
			String velronoSuffix = jsonObjVelronoStyle.optString("suffixTip");
			String discountPrefix = jsonObjDiscountStyle.optString("prefixTip");
			String discountSuffix = jsonObjDiscountStyle.optString("suffixTip");
			extraDataMap.put("velronoPrefix", velronoPrefix);
			extraDataMap.put("velronoSuffix", velronoSuffix);
			extraDataMap.put("discountPrefix", discountPrefix);
			extraDataMap.put("discountSuffix", discountSuffix);
			for(SuperfanBrandBean bean : tempList) {
				bean.setVelronoStylePrefixTip(velronoPrefix);
				bean.setVelronoStyleSuffixTip(velronoSuffix);
				bean.setDiscountStylePrefixTip(discountPrefix);
				bean.setDiscountStyleSuffixTip(discountSuffix);
			}		
			return new ListData<SuperfanBrandBean>(data.getInt("totalCount"), tempList, extraDataMap);	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取服务器时间
	 */
	@Override
	public JSONObject getServerTime(GetSuperfanCommonParam params)
			throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// Returns the unwrapped data object unchanged; callers read the time fields themselves.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/systemTime.htm", getParams);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取映射规范
	 */
	@Override
	public MappingRuleList getMappingRules(GetMappingRuleParam params)
			throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/protocol/ifanlimapping.htm", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			MappingRuleList list =  new MappingRuleList(response.getData());
			// The raw rules are cached under "ifanli_mapping" only when at least one rule parsed,
			// so an empty reply never overwrites the previous cache.
			if(list.getRules() != null && list.getRules().size() > 0){
				VelronoPerference.saveString(context, "ifanli_mapping", response.getData());
			}
			
			return list;
		}else{
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	/**
	 * 上传token
	 */
	@Override
	public JSONObject sendDeviceToken(GetPushMessageParam params)
			throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://passport.shopdemo.example/Mobileapi/i/device/tokenRegist", getParams);
		try {
			JSONObject rs = new JSONObject(result);
			// "data" is read as text and stored back as an int under "data". Integer.parseInt sits
			// outside the JSONException handler, so non-numeric text ends in a
			// NumberFormatException.
			String data = rs.optString("data");
			JSONObject dataObj = new JSONObject();
			dataObj.put("data", Integer.parseInt(data));
			return dataObj;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}		
	}
	/**
	 * 淘宝点点折下单
	 */
	@Override
	public void doTaobaoGoshop(GoshopParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// Fire-and-forget GET whose reply is ignored.
		this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/taobao/goshop.htm", getParams);
	}

	/**
	 * 获取9块9分类
	 */
	@Override
	public List<NineDotNineCatlogBean> getNineDotNineCatolog(
			NineDotNineCatlogParam param) throws HttpException {
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/9/cats.htm", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			try {
				JSONObject jsonObj = (JSONObject) new JSONTokener(data).nextValue();
				List<NineDotNineCatlogBean> list = NineDotNineCatlogBean.parseArray(jsonObj.optJSONArray("cats"));
				// Cache key combines gender and channel: gender "1" and channel "2" give
				// "1_2CatsCache".
				String preFix = param.getGender() + "_" + param.getChannel();
				Utils.spSave(preFix + "CatsCache", response.getData(), context);
				return list;
			}catch (JSONException e1) {
				e1.printStackTrace();
				throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
			}			
		}else{
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	/**
	 * 获取9块9列表数据
	 */
	@Override
	public NineDotNineProductsBean getNineDotNineProducts(
			NineDotNineProductsParam param) throws HttpException {
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/9/products.htm", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		NineDotNineProductsBean bean = null;
		try {
			if(response.isSuccessful()){
				String data = response.getData();
				if (!TextUtils.isEmpty(data)){
					VelronoLocalEngine mVelronoLocalEngine = VelronoLocalEngine.getInstance(context);
					// Only the first page, pidx "1", replaces the file cache. The name joins gdid,
					// chid, cid and zcid (or "" when zcid is null): "1", "2", "30" and null give
					// "1230ndn_buffer.txt". The old file is deleted before the new data is saved.
					if("1".equals(param.getPidx())){					
						String preFix = param.getGdid() + "" + param.getChid() + param.getCid() + (param.getZcid() == null?"":param.getZcid());
						mVelronoLocalEngine.deleteNineDotNineDataInternal(preFix + "ndn_buffer.txt");
						mVelronoLocalEngine.saveNineDotNineDataInternal(preFix + "ndn_buffer.txt", data);
					}
					JSONObject jsonObj = (JSONObject) new JSONTokener(data).nextValue();
					bean = NineDotNineProductsBean.parseJson(jsonObj);
				}			
			}else{
				// A failed envelope goes to dealApiException, and bean stays null if it returns.
				NetworkUtils.dealApiException(response);
			}
			return bean;
		}catch (JSONException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}		
	}

	/**
	 * 获取9块9品牌数据
	 */
	@Override
	public NineDotNineCategoryDetailBean getNineDotNineBrandProduct(GetNineDotNineBrandProductParam params)
			throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// Singleton category parser over the unwrapped data; JSON errors become a data-format
		// FLException.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/9/sfProducts.htm", getParams);
		BrandProductCategoryItemJsonPaser jsonParser = BrandProductCategoryItemJsonPaser.getInstance();
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			NineDotNineCategoryDetailBean detailBean = jsonParser.extractFromJSONObject(data);	
			return detailBean;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取动态脚本信息
	 */
	@Override
	public DynamicInfo getDynamicInfo(GetDynamicParam params)
			throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/protocol/luascript.htm", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			return new DynamicInfo(response.getData());
		}else{
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	/**
	 * 获取今日精选
	 */
	@Override
	public NineDotNineCategoryDetailBean getTodaySelectProducts()
			throws HttpException {
		NineDotNineCategoryDetailBean detailBean = null;	
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/common/todaySelected.htm", null);
		String oldData = VelronoPerference.getString(this.context, TODAY_SELECT_CACHE, "");		
		// The raw body is compared with the cached one, and an identical body returns null, which
		// means "unchanged". The cache is updated only when parsing produced a non-null bean.
		if(!oldData.equals(result)){
			BrandProductCategoryItemJsonPaser jsonParser = BrandProductCategoryItemJsonPaser.getInstance();
			try {
				JSONObject obj = new JSONObject(result);
				JSONObject data = getMsgContent(obj);
				detailBean = jsonParser.extractFromJSONObject(data);	
				if(detailBean!=null)
					VelronoPerference.saveString(this.context, TODAY_SELECT_CACHE, result);
				return detailBean;
			} catch (JSONException e) {
				e.printStackTrace();
				throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		}else{
			return detailBean;
		}
	}

	/**
	 * 获取9块9专场详情
	 */
	@Override
	public ItemTHSBean getNewDotNineZCDetail(NineDotNineProductsParam params)
			throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// Calls the same products endpoint as getNineDotNineProducts, but parses through the
		// category-detail parser and converts the result to one ItemTHSBean.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/9/products.htm", getParams);
		BrandProductCategoryItemJsonPaser jsonParser = BrandProductCategoryItemJsonPaser.getInstance();
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			NineDotNineCategoryDetailBean detailBean = jsonParser.extractFromJSONObject(data);	
			ItemTHSBean itemBean = jsonParser.convertItemBean(detailBean);
			return itemBean;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取玩赚返利说明
	 */
	@Override
	public WanZhuanVelronoBean getPlayWithVelronoHint(WanZhuanVelronoParam params)
			throws HttpException {
		String WAN_ZHUAN_VELRONO_KEY = "wanZhuanVelrono";  //玩赚返利说明文字保存到本地的key值
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/help.htm", getParams);
		try {
			JSONObject rs = new JSONObject(result);
			String data = rs.optString("data");
			// "data" arrives as text and is parsed again; it is saved under the local key only
			// when its "updated" field is 1.
			JSONObject dataObj = new JSONObject(data);
			if (dataObj.optInt("updated") == 1) Utils.spSave(WAN_ZHUAN_VELRONO_KEY, data,context);
			return WanZhuanVelronoBean.extractFromJson(dataObj);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取更新后的分类信息
	 */
	@Override
	public EntryGroup getEntryGroup(GetChannelsParam param) throws HttpException {
		// Sends the previous visit time (default "0") and then records the current Unix time
		// before the request. The stored time therefore moves forward even when the request fails.
		param.setLast_visit_api_time(Utils.spCheck(Const.LAST_VISIT_CHANNEL_API_TIME, this.context, "0"));
		Utils.spSave(Const.LAST_VISIT_CHANNEL_API_TIME, Utils.getUnixTimestamp(), this.context);
		param.setOpen_app_time(String.valueOf(Utils.spCheck("open_app_time", this.context, "0")));
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://fun.shopdemo.example/api/shop/getQuickEntry", getParams);
		EntryGroup entryGroup = new EntryGroup();
		try {
            JSONObject jsonObj = new JSONObject(result);
            entryGroup = entryGroup.initFromJsonObject(jsonObj);
            // The raw reply is cached under ENTRY_CACHE only after it parsed and only when it is
            // non-empty.
            if(!TextUtils.isEmpty(result)){
                VelronoPerference.saveString(this.context, ENTRY_CACHE, result);
            }
			return entryGroup;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取用户浏览记录
	 */
	@Override
	public ListData<ItemBean> getTbVisitHistory(TbVisitHistoryParam param) throws HttpException {
		// Forces c_aver to "3.0" before the bundles are built. A failed envelope or malformed JSON
		// returns null without any exception.
		param.setC_aver("3.0");
		Map<String, String> getParams = param.getNetRequestGetBundle();
		Bundle postParams = param.getNetRequestPostBundle();
		String result = this.httpEngine.httpPost(VelronoConfig.API_TB_HISTORY, getParams, postParams);
		try {
			CommonResponseStruct response = new CommonResponseStruct(result);
			if(response.isSuccessful()){
				String data = response.getData();
				JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
				return new ListData<ItemBean>(obj.optInt("pcount"), ItemBean.extractFromJsonArray(obj.getJSONArray("product_list"), 3, Utils.isWifiConnection(this.context)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 第三方淘宝订单上传
	 */
	@Override
	public boolean uploadTaobaoOrder(UploadTaobaoOrderParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		Bundle postParams = params.getNetRequestPostBundle();
		// The upload body is the "body" string taken from the post bundle and sent as the raw POST
		// content; the result is the envelope's success flag.
		String result = this.httpEngine.httpPost("http://m.api.shopdemo.example/app/zd.htm", getParams, postParams.getString("body"));
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			return true;
		}
		return false;
	}

	/**
	 * 获取锁屏配置
	 */
	@Override
	public ScreenLockPolicyBean getScreenLockPolicy(GetScreenVelronoConfigParams params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/lockScreen/config.htm",getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			try {
				// Parses the policy only on success; a JSON error is printed and null is returned.
				JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
				return ScreenLockPolicyBean.extractFromJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 锁屏返利上传
	 */
	@Override
	public UnlockVelronoUploadBean uploadScreenLock(ScreenLockPostParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		Bundle postParams = params.getNetRequestPostBundle();
		String result = this.httpEngine.httpPost("http://m.api.shopdemo.example/app/v1/lockScreen/pd.htm", getParams, postParams.getString("body"));
		UnlockVelronoUploadBean bean = new UnlockVelronoUploadBean(result);
		// Upload type "5" also writes the raw reply to a file keyed by the param's id.
		if(params.type.equals("5")){
			UnlockVelronoUploadBean.save2File(context, result, params.id, false);
		}
		return bean;
	}

	/**
	 * 获取用户返利数据
	 */
	@Override
	public JSONObject getUserScreenLockVelrono(GetUserScreenLockVelronoParam param) throws HttpException {
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/lockScreen/velrono.htm",getParams);
		
		try {
			// No status check: the "data" text is parsed directly, so a missing data value makes
			// the JSONObject constructor fail with a data-format FLException.
			String data = new JSONObject(result).optString("data");
			JSONObject dataObj = new JSONObject(data);
			return dataObj;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}		
	}

	/**
	 * 获取锁屏应用详情
	 */
	@Override
	public ScreenLockVelronoAppDetailBean getScreenLockVelronoAppDetail(GetScreenVelronoAppDetailParam param) throws HttpException {
		Map<String, String> getParams = param.getNetRequestGetBundle();
		// appid is added to the query map by hand, on top of the param's bundle.
		getParams.put("appid", param.getAppId());
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/lockScreen/app.htm", getParams);
		ScreenLockVelronoAppDetailBean appBean = new ScreenLockVelronoAppDetailBean();
		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONObject data = getMsgContent(jsonObj);
			appBean = ScreenLockVelronoAppDetailBean.extractFromJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
		
		return appBean;
	}
	
	/**
	 * 获取锁屏主页面数据
	 */
	@Override
	public JSONObject getScreenLockVelronoMainPage(GetScreenLockVelronoMainPageDataParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// Both lock-screen reads return the unwrapped data object and leave field parsing to the
		// caller.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/lockScreen/main.htm", getParams);
		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONObject data = getMsgContent(jsonObj);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取锁屏用户人数
	 */	
	@Override
	public JSONObject getScreenLockUserNum(GetScreenUnlockUserNumParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/lockScreen/data.htm", getParams);
		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONObject data = getMsgContent(jsonObj);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 上传数据
	 */
	@Override
	public boolean upload(UploadParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// Generic upload: the URL and raw body come from the param object, and the result is the
		// envelope's success flag.
		String result = this.httpEngine.httpPost(params.url, getParams, params.body);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			return true;
		}
		return false;
	}

	/**
	 * 获取dispatch数据
	 */
	@Override
	public DispatchData getDispatch(DispatchParam param) throws HttpException {
		String result = httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/dispatch.htm", param.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		// Success builds DispatchData from the data; failure goes to dealApiException and then
		// null.
		if(response.isSuccessful()){
			return new DispatchData(response.getData());
		}else{
			NetworkUtils.dealApiException(response);
			return null;
		}
	}
	
	/**
	 * 获取推广数据
	 */
	@Override
	public PromotionStruct getPromotion(PromotionParam param) throws HttpException {
		String result = httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/promotion.htm", param.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		// A failed envelope or empty data returns null without calling dealApiException.
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				return new PromotionStruct(data);
			}
		}
		return null;
	}

	/**
	 * 获取all_shops信息
	 */
	@Override
	public ShopList getShopList(GetShopListParam param) throws HttpException {
		// The endpoint comes from the param object; on success the raw data is saved to the
		// "all_shops" file before being parsed.
		String result = httpEngine.httpGet(param.getUrl(), param.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			JsonDataObject.save2File(context, response.getData(), "all_shops");
			return new ShopList(response.getData());
		}else{
			NetworkUtils.dealApiException(response);
			return null;
		}
	}

	/**
	 * 超返搜索
	 */
	@Override
	public SuperfanSearchResultBean searchSuperfan(SuperfanSearchParam params) throws HttpException {
		SuperfanSearchResultBean bean = null;
		// Non-empty data is parsed and then saved to file; a failed envelope just returns null.
		String result = httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/sf/search.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				bean = new SuperfanSearchResultBean(data);
				SuperfanSearchResultBean.save2File(context, data);
			}
		}
		return bean;
	}

	/**
	 * 所有超返品类
	 */
	@Override
	public SuperfanSearchCategoryBeanList getSuperfanAllCats() throws HttpException {
		// The category and brand list calls share one shape: a common param set, a save to file
		// and a bean built from the raw data.
		SuperfanSearchCategoryBeanList list = null;
		SimpleJavaRequestParam param = new SimpleJavaRequestParam(context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/sf/allCats.htm", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				SuperfanSearchCategoryBeanList.save2File(context, data);
				list = new SuperfanSearchCategoryBeanList(data);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	/**
	 * 所有超返品牌
	 */
	@Override
	public SuperfandAllBrandList getSuperfanAllBrands() throws HttpException {
		SuperfandAllBrandList list = null;
		SimpleJavaRequestParam param = new SimpleJavaRequestParam(context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/sf/allBrands.htm", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				list = new SuperfandAllBrandList(data);
				SuperfandAllBrandList.save2File(context, data);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	/**
	 * 超返活动
	 */
	@Override
	public List<ActivitySF> getSfActivity() throws HttpException {
		List<ActivitySF> list = null;
		SimpleJavaRequestParam param = new SimpleJavaRequestParam(context);
		// Activity data is saved to the "sf_activity" file before ActivitySF.buildData parses it.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/sf/activity.htm", param.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			if(!TextUtils.isEmpty(response.getData())){
				JsonDataObject.save2File(context, response.getData(), "sf_activity");
				list = ActivitySF.buildData(response.getData());
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	/**
	 * 获取超返品牌的信息
	 */
	@Override
	public SuperfanBrandDetailBean getSuperfanBrandDetailBean(GetSuperfanBrandDetailParam param) throws HttpException {
		SuperfanBrandDetailBean bean = null;
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v2/sf/brandDetail.htm", param.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		try {
			if(response.isSuccessful()){
				String data = response.getData();
				if(!TextUtils.isEmpty(data)){
					SuperfanBrandDetailJsonParser parser = SuperfanBrandDetailJsonParser.getInstance();
					JSONObject json = new JSONObject(new JSONTokener(data));
					bean = parser.extractFromJSONObject(json);
					// The detail is cached per brand using the brand id taken from the freshly
					// parsed bean.
					SuperfanBrandDetailBean.save2File(context, data, bean.getBrandId());
				}
			}else{
				NetworkUtils.dealApiException(response);
			}
			return bean;
		} catch (JSONException e) {
			throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 获取超返品牌闹钟
	 */
	@Override
	public SuperfanClockBean getSuperfanClockBean(SuperfanClockParam params) throws HttpException {
		SuperfanClockBean bean = null;
		// Parses clock settings from non-empty data; a failed envelope goes to dealApiException.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/sf/clockSet.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				bean = new SuperfanClockBean(data);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	/**
	 * 上传闹钟状态
	 */
	@Override
	public boolean uploadSuperfanClockState(SuperfanClockPostParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		Bundle postParams = params.getNetRequestPostBundle();
		// Posts the "body" string from the post bundle and reports only the envelope's success.
		String result = this.httpEngine.httpPost("http://m.api.shopdemo.example/app/v1/sf/clockStat.htm", getParams, postParams.getString("body"));
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			return true;
		}
		return false;
	}

	/**
	 * 获取超返口令
	 */
	@Override
	public SuperfanQcodeStateBeanList getSfQcodeData(SuperfanQcodeStatsParam params) throws HttpException {
		SuperfanQcodeStateBeanList list = null;
		// Returns the code-state list built from non-empty data, or null.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/sf/qcodeStatus.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				list = new SuperfanQcodeStateBeanList(data);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return list;		
	}

	/**
	 * 使用超返口令
	 */
	@Override
	public boolean useSfQcode(SuperfanQcodeUseParam params) throws HttpException {
		boolean result = false;
		String json = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/sf/useQcode.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(json);
		if(response.isSuccessful()){
			String data = response.getData();
			try {
				if(!TextUtils.isEmpty(data)){					
					JSONObject jsonObj = new JSONObject(new JSONTokener(data));
					// A nested status other than 1 throws FLException with the "tip" text. That is
					// not a JSONException, so it reaches the caller instead of the empty catch
					// below.
					int stats = jsonObj.optInt("status");
					if(stats != 1){				
						String failMsg = jsonObj.optString("tip");
						throw new FLException(failMsg);
					}
					result = true;
				}
			}catch (JSONException e)  {
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return result;
	}

	/**
	 * 淘宝商城的数据
	 */
	@Override
	public MallDataBean getMallData(GetMallDataParam params) throws HttpException {
		MallDataBean bean = null;
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/mall/data.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				// Each category's data gets its own cache file, named "mall_data" followed by the
				// cid.
				JsonDataObject.save2File(context, data, "mall_data" + params.getCid());
				bean = new MallDataBean(data);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	/**
	 * 淘宝商城所有分类
	 */
	@Override
	public List<SuperfanCategoryBean> getMallCats() throws HttpException {
		List<SuperfanCategoryBean> list = null;
		SimpleJavaRequestParam params = new SimpleJavaRequestParam(context);
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/mall/cats.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				// Raw category data is saved to "mall_cats", and the list is taken from a
				// SuperfanCategoryList built from it.
				JsonDataObject.save2File(context, data, "mall_cats");
				SuperfanCategoryList bean = new SuperfanCategoryList(data);
				list = bean.getCats();
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	/**
	 * 淘宝商城搜索
	 */
	@Override
	public MallDataBean mallSearch(MallSearchParam params) throws HttpException {
		MallDataBean bean = null;
		// Same parsing as getMallData, but search results are not cached.
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/mall/search.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				bean = new MallDataBean(data);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	/**
	 * 获取商城喜欢的分类
	 */
	@Override
	public MallDataBean getMallFavList(GetMallFavListParam params) throws HttpException {
		MallDataBean bean = null;
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/fav/list.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				// The favourites list is cached in the "mall_fav" file on success.
				JsonDataObject.save2File(context, data, "mall_fav");
				bean = new MallDataBean(data);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	/**
	 * 商城增加喜欢
	 */
	@Override
	public boolean mallAddFav(MallFavParam params) throws HttpException {
		boolean result = false;
		String json = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/fav/add.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(json);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				try {
					// Adding uses GET; the result is true only when the nested data's status is 1,
					// and a malformed data string is printed and yields false.
					result = new JSONObject(data).optInt("status") == 1 ? true : false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return result;
	}

	/**
	 * 商城取消喜欢
	 */
	@Override
	public boolean mallCancelFav(MallFavParam params) throws HttpException {
		boolean result = false;
		// Cancelling uses POST with both bundles, but reads the reply the same way as mallAddFav.
		String json = this.httpEngine.httpPost("http://m.api.shopdemo.example/app/v1/fav/cancel.htm", params.getNetRequestGetBundle(), params.getNetRequestPostBundle());
		CommonResponseStruct response = new CommonResponseStruct(json);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				try {
					result = new JSONObject(data).optInt("status") == 1 ? true : false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return result;
	}

	/**
	 * 9块9热词
	 */
	@Override
	public NineHotwordBeanList getNineHotwords() throws HttpException {
		NineHotwordBeanList list = null;
		SimpleJavaRequestParam params = new SimpleJavaRequestParam(context);
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/9/hotwords.htm", params.getNetRequestGetBundle());
		CommonResponseStruct response = new CommonResponseStruct(result);
		// Hot words are saved to file and parsed; a failed envelope just leaves the result null.
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				NineHotwordBeanList.save2File(context, data);
				list = new NineHotwordBeanList(data);
			}
		}
		return list;
	}

	/**
	 * 9块9搜索
	 */
	@Override
	public NineDotNineProductsBean searchNinewords(NineSearchParam params) throws HttpException {
		NineDotNineProductsBean bean = null;
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/9/search.htm", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		try {
			if(response.isSuccessful()){
				String data = response.getData();				
				if (!TextUtils.isEmpty(data)){					
					// Parsed like getNineDotNineProducts, but search pages are not written to the
					// file cache.
					JSONObject jsonObj = (JSONObject) new JSONTokener(data).nextValue();
					bean = NineDotNineProductsBean.parseJson(jsonObj);
				}	
			}else{
				NetworkUtils.dealApiException(response);
			}
			return bean;
		}catch (JSONException e) {
			e.printStackTrace();
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}		
	}

	/**
	 * 获取超返口令列表
	 */
	@Override
	public SuperfanQcodeStateBeanList getSuperfanQcodeList(GetSuperfanUserDataParam params) throws HttpException {
		SuperfanQcodeStateBeanList list = null;
		Map<String, String> getParams = params.getNetRequestGetBundle();
		Bundle postParams = params.getNetRequestPostBundle();
		// POSTs both bundles and returns the code list parsed from non-empty data.
		String result = this.httpEngine.httpPost("http://m.api.shopdemo.example/app/v1/sf/userdata.htm", getParams, postParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				list = new SuperfanQcodeStateBeanList(data);
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	/**
	 * 验证手机号是否已注册
	 */
	@Override
	public Boolean getForceRegisterCheckPhoneNum(GetForceRegisterCheckPhoneNumParam params) throws HttpException {
		// Uses the bundle without common parameters. The returned username is saved to preferences
		// before the binding flag is checked, so it is stored even when the flag is invalid.
		Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
		String result = this.httpEngine.httpGet("http://passport.shopdemo.example/mobileapi/i/user/checkMobileAccount", getParams);	

		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			int bindType = data.optInt("binded");
			String username = data.optString("username");
			VelronoPerference.saveString(context, "checkphone_username", username);
			// binded 1 means the number is registered and 0 means it is not; any other value
			// throws a data-error FLException.
			if(1 == bindType) {
				return true;
			}else if(0 == bindType){
				return false;
			}else{
				throw new FLException(FLException.MSG_DATA_ERROR);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 向手机发送验证码
	 */
	@Override
	public Integer getForceRegisterSendVerifyCode2Phone(GetForceRegisterSendVerifyCode2PhoneParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
	    String result = this.httpEngine.httpGet("http://passport.shopdemo.example/mobileapi/i/mobile/sendVerifyMessage", getParams);

		int type = 0;
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			// The delivery channel is mapped to a number: "voice" gives 1 and "message" gives 2,
			// and anything else throws a data-error FLException.
			String verifyType = data.optString("verify_type");
			if("voice".equals(verifyType)){
				type = 1;
			}else if("message".equals(verifyType)){
				type = 2;
			}else{
				throw new FLException(FLException.MSG_DATA_ERROR);
			}
			return type;	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 手机号登录
	 */
	@Override
	public LoginByPhoneNumBean getForceLoginByPhone(GetForceRegisterPhoneLoginParam params) throws HttpException {
		LoginByPhoneNumBean bean = null;
		Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
		String result = this.httpEngine.httpGet("http://passport.shopdemo.example/mobileapi/i/user/mobileLogin", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		// Success with non-empty data returns the parsed login bean. Failure with info text
		// throws, while failure without info returns null.
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				try {
					JSONObject obj = new JSONObject(data);
					bean = LoginByPhoneNumBean.extractFromJsonObj(obj);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
				}	
			}
		}else if(response.getInfo() != null){
			throw new FLException(response.getInfo());
		}
		return bean;
	}

	/**
	 * 手机注册
	 */
	@Override
	public LoginByPhoneNumBean getForceRegByPhone(GetForceRegisterPhoneRegParam params) throws HttpException {
		LoginByPhoneNumBean bean = null;
		Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
		// Registration by phone follows the same handling as getForceLoginByPhone, against the
		// fast-registration endpoint.
		String result = this.httpEngine.httpGet("http://passport.shopdemo.example/mobileapi/i/user/mobileFastReg", getParams);
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				try {
					JSONObject obj = new JSONObject(data);
					bean = LoginByPhoneNumBean.extractFromJsonObj(obj);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
				}	
			}
		}else if(response.getInfo() != null){
			throw new FLException(response.getInfo());
		}
		return bean;
	}
	
	/**
	 * 淘宝客网页拼接url使用
	 */
	@Override
	public GoshopInfoBean getGoshopInfo(GoshopFetchInfoParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
		String result = this.httpEngine.httpGet(VelronoConfig.API_GOSHOP_INFO, getParams);
		GoshopInfoBean bean = null;
		CommonResponseStruct response = new CommonResponseStruct(result);
		if(response.isSuccessful()){
			String data = response.getData();
			if(!TextUtils.isEmpty(data)){
				try {
					JSONObject obj = new JSONObject(data);
					bean = new GoshopInfoBean(obj);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
				}	
			}
		}else{
			// Unlike the phone login methods, any failed envelope throws, even when its info is
			// null.
			throw new FLException(response.getInfo());
		}
		return bean;
	}

	/**
	 * 获取超返产品细节
	 */
	@Override
	public List<SuperfanProductBean> getSuperfanLimitedDetail(String pids) throws HttpException {
		SimpleJavaRequestParam params = new SimpleJavaRequestParam(context);
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// The product ids are added as one "pids" value on top of the common parameters.
		getParams.put("pids", pids);
		String result = this.httpEngine.httpGet("http://m.api.shopdemo.example/app/v1/sf/limitedProductsDetail.htm", getParams);

		CommonResponseStruct response = new CommonResponseStruct(context, result);
		ArrayList<SuperfanProductBean> list = null;
		if(response.isSuccessful()){
			String data = response.getData();
			try {
				if(!TextUtils.isEmpty(data)){					
					JSONObject rs = new JSONObject(data);
					JSONArray productsArr = rs.optJSONArray("products");
					// A missing or empty "products" array returns null instead of an empty list;
					// running out of memory during extraction also returns null.
					if(productsArr != null && productsArr.length() > 0){
						list = new ArrayList<SuperfanProductBean>();							
						SuperfanLimitedJsonParser.extractProductList(productsArr, list);
					}
				}
			}catch(JSONException e){
				throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
			}catch(OutOfMemoryError e){
				list = null;
			}
		}else{
			NetworkUtils.dealApiException(response);
		}
		return list;
	}




}
