/*
 * Acts as a process-wide facade that sends each request either to a remote API object or to a
 * local storage engine, both obtained once when the single instance is built. Most methods pass
 * their parameter straight through and return the result unchanged. A few do extra work before the
 * network call: the device, refund and push-token requests build a ParameterList of selected
 * fields and attach a signature from CertificationUtils, and several list requests first hand a
 * cached copy to the parameter's callback. The first page of category items is also stamped and
 * written back to local storage, and the instance keeps the application Context for signing and
 * cache reads.
 */
package com.velrono.android.business;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.api.IVelronoApi;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActivateExpireFundResult;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.CheckResultBean;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.bean.NineDotNineCategoryDetailBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.bean.NineHotwordBeanList;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanBrandShop;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanQcodeStateBeanList;
import com.velrono.android.bean.SuperfanSearchCategoryBeanList;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfandAllBrandList;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WanZhuanVelronoBean;
import com.velrono.android.dynamic.DynamicClassLoaderManager;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.manager.AppMarketManager;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.provider.IVelronoLocalEngine;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetChannelsParam;
import com.velrono.android.requestParam.GetDynamicKeyParam;
import com.velrono.android.requestParam.GetForceRegisterCheckPhoneNumParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneLoginParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneRegParam;
import com.velrono.android.requestParam.GetForceRegisterSendVerifyCode2PhoneParam;
import com.velrono.android.requestParam.GetMallDataParam;
import com.velrono.android.requestParam.GetNewsInfoParam;
import com.velrono.android.requestParam.GetNineDotNineBrandProductParam;
import com.velrono.android.requestParam.GetOrderRvParam;
import com.velrono.android.requestParam.GetPushMessageParam;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.requestParam.GetScreenVelronoAppDetailParam;
import com.velrono.android.requestParam.GetScreenLockVelronoMainPageDataParam;
import com.velrono.android.requestParam.GetScreenUnlockUserNumParam;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.requestParam.GetSuperfanCommonParam;
import com.velrono.android.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.requestParam.GetThsItemParam;
import com.velrono.android.requestParam.GetUpdateInfoParam;
import com.velrono.android.requestParam.GetUserScreenLockVelronoParam;
import com.velrono.android.requestParam.GetZhuanChangParam;
import com.velrono.android.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.requestParam.LoginParam;
import com.velrono.android.requestParam.NineDotNineProductsParam;
import com.velrono.android.requestParam.NineSearchParam;
import com.velrono.android.requestParam.ReFundExpireAccountParam;
import com.velrono.android.requestParam.RenewVerifycodeParam;
import com.velrono.android.requestParam.SuperfanClockParam;
import com.velrono.android.requestParam.SuperfanQcodeStatsParam;
import com.velrono.android.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.requestParam.SuperfanSearchParam;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.requestParam.WanZhuanVelronoParam;
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.client.ParameterList;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VelronoBusiness {

	/**
	 * Remote side of the facade, set once in the constructor either from the dynamically loaded
	 * class or from the bundled VelronoApi.
	 */
	private IVelronoApi mVelronoApi;
	/**
	 * Local storage side; every history, alarm, splash, interstitial, installed-app and
	 * cached-list method below delegates here.
	 */
	private IVelronoLocalEngine mVelronoLocalEngine;
	/**
	 * volatile so the double-checked read in getInstance cannot see a reference to a partly
	 * constructed object.
	 */
	private volatile static VelronoBusiness instance;
	/**
	 * Application context kept for CertificationUtils signing and the file caches read in the
	 * preLocal paths.
	 */
	private Context mContext;

	/**
	 * Double-checked locking: only the first caller's context is used and later arguments are
	 * ignored. A null context on that first call fails with a NullPointerException at
	 * getApplicationContext.
	 */
	public static VelronoBusiness getInstance(Context context) {
		if (instance == null) {
			synchronized (VelronoBusiness.class) {
				if (instance == null) {
					// The application context is stored rather than the caller's, so the singleton
					// does not keep an Activity alive.
					instance = new VelronoBusiness(
							context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * The API is looked up first through DynamicClassLoaderManager. Any failure in that reflective
	 * path, whether the class, the method or the call, falls back to the VelronoApi class bundled
	 * with the app. mVelronoApi is therefore always assigned unless the fallback itself throws.
	 */
	private VelronoBusiness(Context context) {
		mContext = context;
		try {
			mVelronoApi = (IVelronoApi) getVelronoApiInstance(
					"com.velrono.android.io.VelronoApi", "getInstance", context);
		} catch (Exception e) {
			// The cast on the previous assignment sits inside the try as well, so a loaded object
			// that does not implement IVelronoApi also ends up here.
			mVelronoApi = com.velrono.android.io.VelronoApi.getInstance(context);
		}
		// The local engine is taken directly and does not go through the dynamic class loader.
		mVelronoLocalEngine = VelronoLocalEngine.getInstance(context);

	}

	/**
	 * Resolves the class by name through DynamicClassLoaderManager, finds a public method with
	 * that name taking exactly one Context, and invokes it. Reflection failures propagate to the
	 * caller, for example NoSuchMethodException or InvocationTargetException.
	 */
	public Object getVelronoApiInstance(String className, String methodName,
			Context context) throws Exception {
		Class<?> ownerClass = DynamicClassLoaderManager.getClass(className);
		Method method = ownerClass.getMethod(methodName, Context.class);
		// The receiver is null, so the target must be static; invoking an instance method this way
		// throws NullPointerException.
		Object apiInstance = method.invoke(null, context);
		return apiInstance;
	}

	public String getDynamicKey(GetDynamicKeyParam disGetDynamicKeyParam) throws HttpException {
		return mVelronoApi.getDynamicKey(disGetDynamicKeyParam);
	}

	public UserOAuthData loginByDm(LoginByDynamicKeyParam loginByDynamicKeyParam) throws HttpException {
		return mVelronoApi.loginByDm(loginByDynamicKeyParam);
	}

	public NewsBean getNewsInfo(GetNewsInfoParam getNewsInfoParam) throws HttpException {
		return mVelronoApi.getNewsInfo(getNewsInfoParam);
	}

	/**
	 * add category id from param to each returned item of the response
	 * */
	public BaseListFragment.ListData<ItemTHSBean> getTHSListNew(GetThsItemParam getThsItemParam) throws HttpException {
		// Only page 1 with a non-null result is post-processed; later pages come back exactly as
		// the API returned them, without the total or category stamped on them.
		BaseListFragment.ListData<ItemTHSBean> ret = mVelronoApi.getTHSListNew(getThsItemParam);
		if (getThsItemParam.getPageIdx() == 1 && ret != null) {
			// Each item on the first page carries the list-wide total. For example, a total of 240
			// with 20 items stores 240 in all 20.
			int total = ret.getTotalCnt();
			List<ItemTHSBean> dataset = ret.getDataset();
			if (null != dataset) {
				for (int i = 0; i < dataset.size(); i++) {
					ItemTHSBean item = dataset.get(i);
					item.setTotal_count(total);
					item.setCatId(getThsItemParam.getCat());
				}
				// The category's stored rows are cleared before the new ones are saved, so the
				// local copy is replaced rather than appended to. If the dataset is null, the old
				// cache is left as it was.
				mVelronoLocalEngine.deleteNineDotNineData(getThsItemParam.getCat());
				mVelronoLocalEngine.saveNineDotNineData(dataset);
			}
		}
		return ret;
	}

	/**
	 * Returns the same ListData type as getTHSListNew but is neither stamped nor cached.
	 */
	public BaseListFragment.ListData<ItemTHSBean> getZhuanChang(GetZhuanChangParam getZhuanChangParam) throws HttpException {
		return mVelronoApi.getZhuanChang(getZhuanChangParam);
	}

	public NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam getUpdateInfoParam) throws HttpException {
		return mVelronoApi.getUpdateInfo(getUpdateInfoParam);
	}

	public UserOAuthData login(LoginParam loginParam) throws HttpException{
        return mVelronoApi.login(loginParam);
    }

	public boolean renewVerifyCode(RenewVerifycodeParam renewVerifycodeParam)
			throws HttpException {
		return mVelronoApi.renewVerifyCode(renewVerifycodeParam);
	}

	public CheckResultBean getCheckResult(GetOrderRvParam getOrderRvParam)throws HttpException {
		return mVelronoApi.getCheckResult(getOrderRvParam);
	}

	/**
	 * The only synchronized method here, so concurrent super-info requests on the shared instance
	 * run one at a time.
	 */
	public synchronized com.velrono.android.bean.SuperInfoBean getSuperInfoBean(GetSuperInfoParam getSuperInfoParam) throws HttpException {
		return mVelronoApi.getSuperInfo(getSuperInfoParam);
	}

	public JSONObject getResourceData(GetResourceParam getResourceParam)throws HttpException {
		return mVelronoApi.getResourcesData(getResourceParam);
	}

    /**
     * The request is sent only when signing yields a non-empty signature; otherwise false is
     * returned without a network call.
     */
    public boolean updateDevice(UpdateDeviceParam updateDeviceParam)
            throws HttpException {
        boolean signed = false;
        String c_sign = signRequest(updateDeviceParam);
        if (!TextUtils.isEmpty(c_sign)) {
            updateDeviceParam.setC_sign(c_sign);
            signed = mVelronoApi.updateDevice(updateDeviceParam);
        }
        return signed;
    }

	/**
	 * Signs nine fields. c_src, c_v and devid come from configuration and the application's
	 * apiContext rather than from the parameter object. IllegalAccessException and
	 * RuntimeException are printed and swallowed, which leaves the return value null.
	 */
	private String signRequest(UpdateDeviceParam updateDeviceParam) {
		ParameterList parms = new ParameterList();
		parms.put("c_aver", updateDeviceParam.getC_aver());
		parms.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		parms.put("c_v", VelronoConfig.APP_VERSION_CODE);
		parms.put("devid", VelronoApplication.apiContext.getDeviceId());
		parms.put("lastappver", updateDeviceParam.getLastappver());
		parms.put("mc", updateDeviceParam.getMc());
		parms.put("t", updateDeviceParam.getT());
		parms.put("jailbreak", updateDeviceParam.getJailbreak());
		parms.put("userid", updateDeviceParam.getUserid());
		String sign = null;
		try {
			sign = CertificationUtils.getInstance(mContext).signRequest(parms);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * The category list comes straight from the API and, unlike the first page of items, is not
	 * written to local storage here.
	 */
	public List<ThsCate> getTHSCats() throws HttpException {
		List<ThsCate> list = mVelronoApi.getTHSCats();
		return list;
	}

    /**
     * Signs six fields the same way signRequest does. If signing throws, the exception is printed,
     * setC_sign is never called, and the request is still sent.
     */
    public ActivateExpireFundResult reFundExpireAccount(ReFundExpireAccountParam reFundExpireAccountParam) throws HttpException {
        ParameterList parms = new ParameterList();
        parms.put("c_aver", reFundExpireAccountParam.getC_aver());
        parms.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        parms.put("c_v", VelronoConfig.APP_VERSION_CODE);
        parms.put("devid", VelronoApplication.apiContext.getDeviceId());
        parms.put("userid", reFundExpireAccountParam.getUserid());
        parms.put("verify_code", reFundExpireAccountParam.getVerify_code());
        try {
            String sign = CertificationUtils.getInstance(mContext).signRequest(
                    parms);
            reFundExpireAccountParam.setC_sign(sign);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return mVelronoApi.reFundExpireAccount(reFundExpireAccountParam);
    }

	public void deleteSearchHistory() {
		mVelronoLocalEngine.deleteSearchHistory();
	}

	public List<SuggestionHistoryBean> getSearchHistory() {
		return mVelronoLocalEngine.getSearchHistory();
	}

	/**
	 * Keywords and their filter string are stored together in one call.
	 */
	public void addNewSearchWordToDb(String keywords, String filters) {
		mVelronoLocalEngine.addNewSearchWordToDb(keywords, filters);
	}

	public List<SuggestionHistoryBean> getSfSearchHistory() {
		return mVelronoLocalEngine.getSfSearchHistory();
	}

	/**
	 * Superfan search words use their own store, separate from the general search history above.
	 */
	public void addSfSearchWordToDb(String keywords) {
		mVelronoLocalEngine.addSfSearchWordToDb(keywords);
	}

	public void clearSfSearchWords() {
		mVelronoLocalEngine.clearSfSearchWords();
	}

	/**
	 * Returns the engine's map of pattern lists for an item id and type; the meaning of type is
	 * defined by the engine.
	 */
	public Map<String,List<String>> preferRegexs(String itemId, int type){
		return  mVelronoLocalEngine.preferRegexs(itemId, type);
	}

	public List<FilterActivity.Node> getTaobaoArea(List<String> cookies) {
		return mVelronoLocalEngine.getTaobaoArea(cookies);

	}

	public void saveTaobaoArea(List<FilterActivity.Node> areaList) {
		mVelronoLocalEngine.saveTaobaoArea(areaList);

	}

	public List<BasicNameValuePair> getHelpDataFromDb(int cat_id) {
		return mVelronoLocalEngine.getHelpDataFromDb(cat_id);
	}

	public void saveHelpData(List<HelpBean> helps) {
		mVelronoLocalEngine.saveHelpData(helps);
	}

	public void updateHotShotInDb(List<ShopBean> shops) {
		mVelronoLocalEngine.updateHotShotInDb(shops);
	}

	public void insertCommonQuestionToDb(List<BasicNameValuePair> params,
			int catId) {
		mVelronoLocalEngine.insertCommonQuestionToDb(params, catId);
	}

	public int getHotwordVersion() {
		return mVelronoLocalEngine.getHotwordVersion();

	}

	public void saveHotWords(List<HotWordBean> words) {
		mVelronoLocalEngine.saveHotWords(words);
	}

	public void updateTaobaoItemRegex(JSONObject itemmatcher) {
		mVelronoLocalEngine.updateTaobaoItemRegex(itemmatcher);

	}

	public void updateGenDanRegex(JSONObject gendanmatcher) {
		mVelronoLocalEngine.updateGenDanRegex(gendanmatcher);
	}

	/**
	 * Passes the SQL string through unchanged to the local engine.
	 */
	public void createTable(String sql) {
		mVelronoLocalEngine.createTable(sql);

	}

	public LinkedList<String> getShopHistory() {
		return mVelronoLocalEngine.getShopHistory();

	}
	/**
	 * Returns the engine's boolean result for the insert.
	 */
	public boolean addShopHistory(String shopname) {
		return mVelronoLocalEngine.addShopHistory(shopname);
	}
	
	public LinkedList<PullNotify> getPullNotify() {
		return mVelronoLocalEngine.getPullNotify();
	}

	public void addPullNotify(PullNotify[] pushs) {
		mVelronoLocalEngine.addPullNotify(pushs);
	}

	public boolean clearPullNotify() {
		return mVelronoLocalEngine.clearPullNotify();
	}
	
	public boolean clearSplashDb() {
		return mVelronoLocalEngine.clearSplashDb();
	}

	public void addSplashData(List<SplashBean> data) {
		mVelronoLocalEngine.addSplashData(data);
	}

	public List<SplashBean> getSplahList() {
		return mVelronoLocalEngine.getSplahList();
	}

	/**
	 * Checks by image string, for example to skip a splash entry already stored.
	 */
	public boolean hasSplashData(String img) {
		return mVelronoLocalEngine.hasSplashData(img);
	}

	/**
	 * Writes to the same storage that getTHSListNew fills with first-page items.
	 */
	public void saveNineDotNineData(List<ItemTHSBean> data) {
		mVelronoLocalEngine.saveNineDotNineData(data);
	}

	/**
	 * Reads by category id, matching the catId that getTHSListNew stamps on each first-page item
	 * before saving.
	 */
	public List<ItemTHSBean> getNineDotNineData(long catId) {
		return mVelronoLocalEngine.getNineDotNineData(catId);
	}
	
	public boolean addInterstitial(InterstitialBean data) {
		return mVelronoLocalEngine.addInterstitial(data);
	}
	
	public boolean addInterstitialList(List<InterstitialBean> dataList) {
		return mVelronoLocalEngine.addInterstitialList(dataList);
	}
	
	public boolean deleteInterstitial(String id) {
		return mVelronoLocalEngine.deleteInterstitial(id);		
	}
	
	public List<InterstitialBean> getInterstitials() {
		return mVelronoLocalEngine.getInterstitials();
	}
	
	public boolean updateInterstitial(InterstitialBean data) {
		return mVelronoLocalEngine.updateInterstitial(data);
	}
	
	public SuperfanBrandDetailBean getSuperfanBrandDetail(GetSuperfanBrandRelatedParam params)
			throws HttpException {
		SuperfanBrandDetailBean sfbd = mVelronoApi.getSuperfanBrandDetail(params);
		return sfbd;
	}

	public SuperfanBrandShop getSuperfanBrandShops(GetSuperfanBrandRelatedParam params)
			throws HttpException {
		return mVelronoApi.getSuperfanBrandShops(params);
	}

	public BaseListFragment.ListData<SuperfanBrandBean> getSuperfanRecommendBrands(GetSuperfanBrandRelatedParam params) throws HttpException {
		return mVelronoApi.getSuperfanBrandRecommenedBrands(params);
	}
	
	/**
	 * Cache-then-network: when preLocal is set and a callback exists, a file copy is passed to
	 * showCache on the calling thread before the blocking API call. The fresh result is then
	 * returned, so the callback may see the cached data and then the caller gets newer data.
	 */
	public SuperfanLimitedBean getSuperfanLimited(GetSuperfanCommonParam param) throws HttpException {
		boolean preLocal = param.isPreLocal();
		AbstractRequestParams.CallBack callBack = param.getCallBack();
		if(preLocal && callBack != null){
			SuperfanLimitedBean localData = SuperfanLimitedBean.readFromFile(mContext);
			if(localData != null){
				callBack.showCache(localData);
			}
		}
		return mVelronoApi.getSuperfanLimited(param);
	}
	
	public JSONObject getServerTime(GetSuperfanCommonParam params)
			throws HttpException {
		return mVelronoApi.getServerTime(params);
	}
	
	/**
	 * c_aver is fixed to "3.0" both in the signed list and on the parameter, overwriting whatever
	 * the parameter held, so the signed value and the one carried by the request agree.
	 */
	public JSONObject sendDeviceToken(GetPushMessageParam param)throws HttpException {
		ParameterList parms = new ParameterList();
		parms.put("c_aver", "3.0");
		parms.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		parms.put("c_v", VelronoConfig.APP_VERSION_CODE);
		parms.put("devid", VelronoApplication.apiContext.getDeviceId());
		parms.put("reason", param.getReason());
		parms.put("state", param.getState());
		parms.put("token", param.getToken());
		parms.put("type", param.getType());
		param.setC_aver("3.0");
		try {
			// As in reFundExpireAccount, a failed signature is only printed and the token is still
			// sent.
			String sign = CertificationUtils.getInstance(mContext).signRequest(
					parms);
			param.setC_sign(sign);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return mVelronoApi.sendDeviceToken(param);
	}

	public NineDotNineCategoryDetailBean getNineDotNineBrandProduct(GetNineDotNineBrandProductParam param)throws HttpException {
		return mVelronoApi.getNineDotNineBrandProduct(param);
	}
	
	public WanZhuanVelronoBean getWanZhuanVelronoHint(WanZhuanVelronoParam mWanZhuanVelronoParam)throws HttpException {
		return mVelronoApi.getPlayWithVelronoHint(mWanZhuanVelronoParam);
	}

	public EntryGroup getEntryGroup(GetChannelsParam param)throws HttpException{
		return mVelronoApi.getEntryGroup(param);
	}
	
	public JSONObject getUserScreenLockVelrono(GetUserScreenLockVelronoParam param)throws HttpException {
		return mVelronoApi.getUserScreenLockVelrono(param);
	}

	/**
	 * Saves a whole list of package names; insertInstalledApp and deleteInstalledApp below change
	 * single entries.
	 */
	public void saveInstalledAppList(List<String> packages) {
		mVelronoLocalEngine.saveInstalledAppList(packages);
	}

	public List<String> getInstalledAppList() {
		return mVelronoLocalEngine.getInstalledAppList();
	}
	
	public boolean insertInstalledApp(String pkg) {
		return mVelronoLocalEngine.insertInstalledApp(pkg);
	}
	
	public boolean deleteInstalledApp(String pkg) {
		return mVelronoLocalEngine.deleteInstalledApp(pkg);
	}
	
	/**
	 * Downloaded APK records are keyed by package name, as removeDownloadedApk and
	 * queryDownloadedApk show by taking only pkg.
	 */
	public void saveDownloadedApk(AppMarketManager.ApkBean bean) {
		mVelronoLocalEngine.saveDownloadedApk(bean);
	}
	
	public void removeDownloadedApk(String pkg) {
		mVelronoLocalEngine.removeDownloadedApk(pkg);
	}
	
	public AppMarketManager.ApkBean queryDownloadedApk(String pkg) {
		return mVelronoLocalEngine.queryDownloadedApk(pkg);
	}

	/**
	 * Saves the full unlock list, while updateUnlockData changes one entry.
	 */
	public void saveUnlockData(List<ScreenLockVelronoAppDetailBean> data) {
		mVelronoLocalEngine.saveUnlockData(data);
	}

	public void updateUnlockData(ScreenLockVelronoAppDetailBean data) {
		mVelronoLocalEngine.updateUnlockData(data);
	}
	
	public List<ScreenLockVelronoAppDetailBean> queryUnlockData() {
		return mVelronoLocalEngine.queryUnlockData();
	}

	public ScreenLockVelronoAppDetailBean getScreenLockVelronoAppDetail(GetScreenVelronoAppDetailParam params) throws HttpException {
		return mVelronoApi.getScreenLockVelronoAppDetail(params);
	}

	public JSONObject getScreenLockVelronoMainPage(GetScreenLockVelronoMainPageDataParam params) throws HttpException {
		return mVelronoApi.getScreenLockVelronoMainPage(params);
	}

	public JSONObject getScreenLockUserNum(GetScreenUnlockUserNumParam param) throws HttpException {
		return mVelronoApi.getScreenLockUserNum(param);
	}

	public boolean addAlarm(AlarmInfo data) {
		return mVelronoLocalEngine.addAlarm(data);
	}

	public List<AlarmInfo> queryAlarms() {
		return mVelronoLocalEngine.queryAlarms();
	}

	/**
	 * Alarms are looked up and deleted by a keyword string.
	 */
	public AlarmInfo queryAlarm(String keyword) {
		return mVelronoLocalEngine.queryAlarm(keyword);
	}

	public boolean deleteAlarm(String keyword) {
		return mVelronoLocalEngine.deleteAlarm(keyword);
	}

	/**
	 * Superfan alarms are kept apart from plain alarms and are addressed by item id together with
	 * pid.
	 */
	public boolean addSuperfanAlarm(AlarmInfo alarm) {
		return mVelronoLocalEngine.addSuperfanAlarm(alarm);
	}
	
	public List<AlarmInfo> querySuperfanAlarm(String itemId){
		return mVelronoLocalEngine.querySuperfanAlarm(itemId);
	}
	
	public AlarmInfo querySuperfanPidAlarm(String keyword, String pid){
		return mVelronoLocalEngine.querySuperfanPidAlarm(keyword, pid);
	}
	
	public boolean deleteSuperfanAlarm(String itemId,String pid){
		return mVelronoLocalEngine.deleteSuperfanAlarm(itemId, pid);
	}
	
	public  SuperfanSearchResultBean searchSuperfan(SuperfanSearchParam params) throws HttpException {
		return mVelronoApi.searchSuperfan(params);
	}

	public  SuperfanSearchCategoryBeanList getSuperfanAllCats() throws HttpException {
		return mVelronoApi.getSuperfanAllCats();
	}
	
	public  SuperfandAllBrandList getSuperfanAllBrands() throws HttpException {
		return mVelronoApi.getSuperfanAllBrands();
	}

	/**
	 * Same cache-first pattern as getSuperfanLimited, keyed by brand id. An empty bid skips the
	 * cache; a non-numeric bid makes Long.parseLong throw NumberFormatException before the network
	 * call.
	 */
	public SuperfanBrandDetailBean getSuperfanBrandDetailBean(GetSuperfanBrandDetailParam param) throws HttpException {
		boolean preLocal = param.isPreLocal();
		AbstractRequestParams.CallBack callBack = param.getCallBack();
		if(preLocal && callBack != null && !TextUtils.isEmpty(param.getBid())){
			SuperfanBrandDetailBean data = SuperfanBrandDetailBean.readFromFile(mContext, Long.parseLong(param.getBid()));
			if(data != null){
				callBack.showCache(data);
			}
		}
		return mVelronoApi.getSuperfanBrandDetailBean(param);
	}

	public NineDotNineProductsBean getNineDotNineProducts(NineDotNineProductsParam param)throws HttpException {
		boolean preLocal = param.isPreLocal();
		AbstractRequestParams.CallBack callBack = param.getCallBack();
		// Only the first page, compared as the string "1", is served from cache.
		if(preLocal && callBack != null && "1".equals(param.getPidx())){
			// The name concatenates gdid, chid, cid and zcid. For example, gdid 3, chid 5, cid 7
			// and a null zcid give "357ndn_buffer.txt", and the null check keeps "null" out of the
			// name.
			String cacheName = "" + param.getGdid() + param.getChid() + param.getCid()+(null == param.getZcid() ? "" : param.getZcid()) + "ndn_buffer.txt";
			String cacheJson = VelronoLocalEngine.getInstance(mContext).getNineDotNineDataInternal(cacheName);
			if(!TextUtils.isEmpty(cacheJson)){
				try {
					// A JSON or parse error in the cached text is printed and the cache is
					// skipped; the network request below still runs.
					JSONObject json = (JSONObject) new JSONTokener(cacheJson).nextValue();
					NineDotNineProductsBean cache = NineDotNineProductsBean.parseJson(json);
					if(cache != null){
						callBack.showCache(cache);
					}
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mVelronoApi.getNineDotNineProducts(param);
	}

	public MallDataBean getMallData(GetMallDataParam param) throws HttpException {
		boolean preLocal = param.isPreLocal();
		AbstractRequestParams.CallBack callBack = param.getCallBack();
		if(preLocal && callBack != null){
			// The key is the prefix plus the cid, for example cid 12 gives "mall_data12".
			String key = "mall_data" + param.getCid();
			String cacheJson = JsonDataObject.readFromFile(mContext, key);
			if(!TextUtils.isEmpty(cacheJson)){
				try {
					// MallDataBean parses the cached JSON in its constructor. An HttpException
					// there is printed and no cache is shown.
					MallDataBean cache = new MallDataBean(cacheJson);
					callBack.showCache(cache);
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		}
		return mVelronoApi.getMallData(param);
	}
	
	public SuperfanClockBean getSuperfanClockBean(
			SuperfanClockParam mSuperfanClockParam) throws HttpException {
		 return mVelronoApi.getSuperfanClockBean(mSuperfanClockParam);
	}
	/**
	 * Fetches q-code states using a stats parameter; getSuperfanQcodeList below returns the same
	 * list type from a user-data parameter.
	 */
	public SuperfanQcodeStateBeanList getSfQcodeData(SuperfanQcodeStatsParam mSuperfanQcodeStatsParam) throws HttpException {
		return mVelronoApi.getSfQcodeData(mSuperfanQcodeStatsParam);
	}
	
	public boolean useSfQcode(SuperfanQcodeUseParam param) throws HttpException {
		return mVelronoApi.useSfQcode(param);
	}

	/**
	 * Nine-search history uses its own store, cleared by clearNineHistory.
	 */
	public boolean addNineSearchHistory(String words) {
		return mVelronoLocalEngine.addNineSearchHistory(words);
	}
	
	public List<String> getNineSearchHistory() {
		return mVelronoLocalEngine.getNineSearchHistory();
	}
	
	public boolean clearNineHistory() {
		return mVelronoLocalEngine.clearNineHistory();
	}
	
	public NineHotwordBeanList getNineHotwords() throws HttpException{
		return mVelronoApi.getNineHotwords();
	}
	
	public NineDotNineProductsBean searchNinewords(NineSearchParam param) throws HttpException{
		return mVelronoApi.searchNinewords(param);
	}
	
	public SuperfanQcodeStateBeanList getSuperfanQcodeList(GetSuperfanUserDataParam param) throws HttpException {
		 return mVelronoApi.getSuperfanQcodeList(param);
	}

	/**
	 * Calls in the forced-registration flow return boxed Boolean and Integer values, passed
	 * through as given.
	 */
	public Boolean getForceRegisterCheckPhoneNum(GetForceRegisterCheckPhoneNumParam params) throws HttpException {
		return  mVelronoApi.getForceRegisterCheckPhoneNum(params);
	}

	public Integer getForceRegisterSendVerifyCode2Phone(GetForceRegisterSendVerifyCode2PhoneParam params)  throws HttpException{
		return mVelronoApi.getForceRegisterSendVerifyCode2Phone(params);
	}

	public LoginByPhoneNumBean getForceLoginByPhone(GetForceRegisterPhoneLoginParam params) throws HttpException {
		return mVelronoApi.getForceLoginByPhone(params);
	}
	
	public LoginByPhoneNumBean getForceRegByPhone(GetForceRegisterPhoneRegParam params) throws HttpException {
		return mVelronoApi.getForceRegByPhone(params);
	}
	
	/**
	 * Stores shop id arrays that getShopById reads back, looked up by a single id.
	 */
	public void saveShopIds(List<String[]> ids){
		mVelronoLocalEngine.saveShopIds(ids);
	}

	public String[] getShopById(String id) {
		
		return mVelronoLocalEngine.getShopById(id);
		
	}
	
	/**
	 * Delegates to the engine's updateShopId, which works on the same store that saveShopIds
	 * fills.
	 */
	public void updateId(String[] newIds) {
		mVelronoLocalEngine.updateShopId(newIds);
	}

}
