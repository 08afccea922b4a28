/*
 * Declares the client-side contract for the backend calls the app makes: login and verification
 * codes, device registration and update, mall and shop listings, rebate brands, categories and
 * codes, update checks, splash and banner data, screen-lock data and a few raw URL fetches. Each
 * method is one request described only by its signature. Many take a single request-parameter
 * object from the requestParam package, some take a plain String or float, and others take
 * nothing. Results come back as beans from the bean package, raw JSONObject, InputStream,
 * XmlPullParser, String or Integer. Every method declares HttpException, so every caller must
 * catch or propagate it. The interface keeps no state of its own and fixes no call order in code.
 */
package com.velrono.android.api;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.bean.ActivateExpireFundResult;
import com.velrono.android.bean.ActivitySF;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.CheckResultBean;
import com.velrono.android.bean.CommonQuestionBean;
import com.velrono.android.bean.DeviceRegisterResponseBean;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.ExpireFundDesc;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.bean.NewSuperfanBrandsBean;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.bean.NineDotNineCategoryDetailBean;
import com.velrono.android.bean.NineDotNineCatlogBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.bean.NineHotwordBeanList;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.ShopList;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuperFanTodayNewBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanBrandShop;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanQcodeStateBeanList;
import com.velrono.android.bean.SuperfanSearchCategoryBeanList;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfandAllBrandList;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.bean.UpdateInfoBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WanZhuanVelronoBean;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.http.HttpException;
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

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Several methods return BaseListFragment.ListData rather than a bean: getZhuanChang,
 * getTHSListNew, getSuperfanTodayNew, getSuperfanBannerBrands, getSuperfanBrandRecommenedBrands
 * and getTbVisitHistory. That ties those results to the list-fragment type in the activity layer.
 * Java makes each implementing class provide every abstract method here. Adding, removing or
 * changing a signature therefore means changing every implementer as well as every caller.
 */
public interface IVelronoApi {

	/**
	 * 1.普通登录
	 * 
	 * @throws HttpException
	 */
	UserOAuthData login(final LoginParam param) throws HttpException;

	/**
	 * 2.免注册登录
	 * 
	 * @throws HttpException
	 */
	UserOAuthData loginByDm(final LoginByDynamicKeyParam param)
			throws HttpException;

	/**
	 * 3.登录时候获取验证码
	 * 
	 * @throws HttpException
	 */
	String getDynamicKey(final GetDynamicKeyParam param)
			throws HttpException;

	/**
	 * 重新获取验证码
	 */
	boolean renewVerifyCode(RenewVerifycodeParam param) throws HttpException;

	/**
	 * 4.获取动态
	 * 
	 * @throws HttpException
	 */
	DynamicInfo getDynamicInfo(final GetDynamicParam param)
			throws HttpException;

	/**
	 * 5.获取资源数据
	 * 
	 * @throws HttpException
	 */
	JSONObject getResourcesData(GetResourceParam param) throws HttpException;

	/**
	 * 6.上传访问日志
	 * 
	 * @throws HttpException
	 */
	void sendAccessLog(SendAccessLogParam param)
			throws HttpException;

	/**
	 * 7.获取商城数据
	 * 
	 * @throws HttpException
	 */
	MallDataBean getMallData(GetMallDataParam param) throws HttpException;

	/**
	 * 8.获取新商城类别
	 * 
	 * @throws HttpException
	 */
	List<SuperfanCategoryBean> getMallCats() throws HttpException;

	/**
	 * 9.获取新商城搜索结果
	 * 
	 * @throws HttpException
	 */
	MallDataBean mallSearch(MallSearchParam param) throws HttpException;

	/**
	 * 10.获取商城收藏列表
	 * 
	 * @throws HttpException
	 */
	MallDataBean getMallFavList(GetMallFavListParam param) throws HttpException;

	/**
	 * 11.商城收藏
	 * 
	 * @throws HttpException
	 */
	boolean mallAddFav(MallFavParam param) throws HttpException;

	/**
	 * 12.商城取消收藏
	 * 
	 * @throws HttpException
	 */
	boolean mallCancelFav(MallFavParam param) throws HttpException;

	/**
	 * 13.商店列表
	 * 
	 * @throws HttpException
	 */
	ShopList getShopList(GetShopListParam param)
			throws HttpException;

	/**
	 * 14.检查更新
	 * 
	 * @throws HttpException
	 */
	NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam param) throws HttpException;

	/**
	 * 14.检查更新
	 * 
	 * @throws HttpException
	 */
	UpdateInfoBean getUpdateInfoXml() throws HttpException;

	/**
	 * 15.获取goshop信息
	 * 
	 * @throws HttpException
	 */
	GoshopInfoBean getGoshopInfo(GoshopFetchInfoParam param) throws HttpException;

	/**
	 * 16.一些说明
	 * 
	 * @throws HttpException
	 */
	JSONObject getNotes(String type) throws HttpException;

	/**
	 * 17.设备注册
	 * 
	 * @throws HttpException
	 */
	DeviceRegisterResponseBean deviceRegist(DeviceRegistParam param) throws HttpException;

	/**
	 * 18.上传设备token
	 * 
	 * @throws HttpException
	 */
	JSONObject sendDeviceToken(GetPushMessageParam param) throws HttpException;

	/**
	 * 19.更新设备信息
	 * 
	 * @throws HttpException
	 */
	boolean updateDevice(UpdateDeviceParam param) throws HttpException;

	/**
	 * 20.获取js文件
	 * 
	 * @throws HttpException
	 */
	InputStream getJSFile() throws HttpException;

	/**
	 * 20.获取js文件
	 * 
	 * @throws HttpException
	 */
	InputStream getNewJSFile() throws HttpException;

	/**
	 * A third script fetch, shaped like getJSFile and getNewJSFile above: no parameter and a raw
	 * InputStream result. The stream reaches the caller unread, so the caller chooses how to
	 * decode it and, under the InputStream contract, should close it when done. With no parameter,
	 * nothing in the signature picks between script variants. The choice is made only by which of
	 * the three methods is called.
	 */
	InputStream getNewNewJSFile() throws HttpException;

	/**
	 * 21.获取淘宝正则
	 * 
	 * @throws HttpException
	 */
	JSONObject getTaobaoRegex() throws HttpException;

	/**
	 * 21.获取淘宝位置信息
	 * 
	 * @throws HttpException
	 */
	JSONObject getTaobaoLocationInfo(float timeout) throws HttpException;

	/**
	 * 22.获取各频道入口
	 * 
	 * @throws HttpException
	 */
	EntryGroup getEntryGroup(GetChannelsParam param) throws HttpException;

	/**
	 * 23.获取新闻
	 * 
	 * @throws HttpException
	 */
	NewsBean getNewsInfo(GetNewsInfoParam param) throws HttpException;

	/**
	 * 24.获取dispatch
	 * 
	 * @throws HttpException
	 */
	DispatchData getDispatch(DispatchParam param) throws HttpException;

	/**
	 * 25.获取闪屏数据
	 * 
	 * @throws HttpException
	 */
	List<SplashBean> getSplashData() throws HttpException;

	/**
	 * 26.获取热词
	 * 
	 * @throws HttpException
	 */
	XmlPullParser getHotWords() throws HttpException;

	/**
	 * 27.获取banner
	 * 
	 * @throws HttpException
	 */
	BannerList getBanners(GetBannerParam param) throws HttpException;

	/**
	 * 28.获取促销信息
	 * 
	 * @throws HttpException
	 */
	PromotionStruct getPromotion(PromotionParam param) throws HttpException;

	/**
	 * 29.获取超级返利信息
	 * 
	 * @throws HttpException
	 */
	SuperInfoBean getSuperInfo(final GetSuperInfoParam param)
			throws HttpException;

	/**
	 * 30.上传
	 * 
	 * @throws HttpException
	 */
	boolean upload(UploadParam param) throws HttpException;

	/**
	 * 31.获取专场banner
	 * 
	 * @throws HttpException
	 */
	BannerList getZcBanner(GetZcBannerParam param) throws HttpException;

	/**
	 * 获取专场列表
	 */
	BaseListFragment.ListData<ItemTHSBean> getZhuanChang(GetZhuanChangParam param) throws HttpException;

	/**
	 * 32.上传淘宝订单
	 * 
	 * @throws HttpException
	 */
	boolean uploadTaobaoOrder(UploadTaobaoOrderParam param) throws HttpException;

	/**
	 * 33.获取订单返利结果
	 * 
	 * @throws HttpException
	 */
	CheckResultBean getCheckResult(GetOrderRvParam param) throws HttpException;

	/**
	 * 34.goshop侦测服务
	 * 
	 * @throws HttpException
	 */
	void doTaobaoGoshop(GoshopParam param) throws HttpException;

	/**
	 * 35.获取超级返利code列表
	 * 
	 * @throws HttpException
	 */
	SuperfanQcodeStateBeanList getSuperfanQcodeList(
			GetSuperfanUserDataParam param) throws HttpException;

	/**
	 * 36.使用超级返利code
	 * 
	 * @throws HttpException
	 */
	boolean useSfQcode(SuperfanQcodeUseParam param) throws HttpException;

	/**
	 * 37.获取超级返利品牌详情
	 * 
	 * @throws HttpException
	 */
	SuperfanBrandDetailBean getSuperfanBrandDetailBean(
			GetSuperfanBrandDetailParam param) throws HttpException;

	/**
	 * 38.获取超级返利code使用情况
	 * 
	 * @throws HttpException
	 */
	SuperfanQcodeStateBeanList getSfQcodeData(SuperfanQcodeStatsParam param)
			throws HttpException;

	/**
	 * 39.超级返利搜索
	 * 
	 * @throws HttpException
	 */
	SuperfanSearchResultBean searchSuperfan(SuperfanSearchParam param)
			throws HttpException;

	/**
	 * 40.淘好省类别
	 * 
	 * @throws HttpException
	 */
	List<ThsCate> getTHSCats() throws HttpException;

	/**
	 * 41.淘好省list
	 * 
	 * @throws HttpException
	 */
	BaseListFragment.ListData<ItemTHSBean> getTHSListNew(GetThsItemParam param) throws HttpException;

	/**
	 * 9.9专场详情
	 * 
	 * @throws HttpException
	 */
	ItemTHSBean getNewDotNineZCDetail(NineDotNineProductsParam param)
			throws HttpException;

	/**
	 * 42.登录（注册）的验证码下发
	 * 
	 * @throws HttpException
	 */
	Integer getForceRegisterSendVerifyCode2Phone(GetForceRegisterSendVerifyCode2PhoneParam param)
			throws HttpException;

	/**
	 * 43.注册(登录）验证码检测，以及检测phone是否唯一
	 * 
	 * @throws HttpException
	 */
	Boolean getForceRegisterCheckPhoneNum(final GetForceRegisterCheckPhoneNumParam param) throws HttpException;

	/**
	 * 44.手机号注册
	 * 
	 * @throws HttpException
	 */
	LoginByPhoneNumBean getForceRegByPhone(GetForceRegisterPhoneRegParam param)
			throws HttpException;

	/**
	 * 45.手机号登陆
	 * 
	 * @throws HttpException
	 */
	LoginByPhoneNumBean getForceLoginByPhone(
			GetForceRegisterPhoneLoginParam param) throws HttpException;

	/**
	 * 9.9商品
	 * 
	 * @throws HttpException
	 */
	NineDotNineProductsBean getNineDotNineProducts(
			NineDotNineProductsParam param) throws HttpException;

	/**
	 * Returns the same NineDotNineCategoryDetailBean type as getTodaySelectProducts below, so both
	 * results share one shape. This method narrows its request with a
	 * GetNineDotNineBrandProductParam, while getTodaySelectProducts takes no input at all.
	 */
	NineDotNineCategoryDetailBean getNineDotNineBrandProduct(GetNineDotNineBrandProductParam param) throws HttpException;

	/**
	 * 获取今日精选商品
	 *
	 * @throws HttpException 网络异常
	 */
	NineDotNineCategoryDetailBean getTodaySelectProducts() throws HttpException;

	/**
	 * 获取服务器时间
	 */
	JSONObject getServerTime(GetSuperfanCommonParam param) throws HttpException;

	/**
	 * 获取玩转返利提示
	 */
	WanZhuanVelronoBean getPlayWithVelronoHint(WanZhuanVelronoParam param) throws HttpException;


	/**
	 * 获取超级返利闹钟
	 */
	SuperfanClockBean getSuperfanClockBean(SuperfanClockParam param) throws HttpException;

	/**
	 * 上传超级返利闹钟状态
	 */
	boolean uploadSuperfanClockState(SuperfanClockPostParam param) throws HttpException;

	// 获取超级返利类别

	SuperfanCategoryList getSuperfanCategory() throws HttpException;

	// 获取搜索 超级返利全部类别

	SuperfanSearchCategoryBeanList getSuperfanAllCats() throws HttpException;

	// 获取9.9热词

	NineHotwordBeanList getNineHotwords() throws HttpException;

	/**
	 * 9.9类目
	 */

	List<NineDotNineCatlogBean> getNineDotNineCatolog(
			NineDotNineCatlogParam param) throws HttpException;

	/**
	 * 9.9的搜索
	 */

	NineDotNineProductsBean searchNinewords(NineSearchParam param)
			throws HttpException;

	/**
	 * 获取超级返利今日上新
	 */

	BaseListFragment.ListData<SuperFanTodayNewBean> getSuperfanTodayNew(
			GetSuperfanBrandsParam param) throws HttpException;

	/**
	 * 获取超级返利的brand品牌
	 */

	NewSuperfanBrandsBean getSuperfanBrands(GetSuperfanBrandsParam param)
			throws HttpException;

	/**
	 * Takes the same GetSuperfanBrandsParam type as getSuperfanTodayNew and getSuperfanBrands, and
	 * differs from them only in what comes back. Here the result is list-fragment data of
	 * SuperfanBrandBean, the same element type that getSuperfanBrandRecommenedBrands returns.
	 * Changing GetSuperfanBrandsParam affects all three calls at once.
	 */
	BaseListFragment.ListData<SuperfanBrandBean> getSuperfanBannerBrands(GetSuperfanBrandsParam param)
			throws HttpException;

	/**
	 * 获取超级返利全部品牌
	 */

	SuperfandAllBrandList getSuperfanAllBrands() throws HttpException;

	/**
	 * 获取超级返利品牌的店铺
	 */

	SuperfanBrandShop getSuperfanBrandShops(GetSuperfanBrandRelatedParam param)
			throws HttpException;

	/**
	 * 获取超级返利品牌商品
	 */

	SuperfanBrandDetailBean getSuperfanBrandDetail(GetSuperfanBrandRelatedParam param)
			throws HttpException;

	/**
	 * 超级返利限时
	 */
	SuperfanLimitedBean getSuperfanLimited(GetSuperfanCommonParam param) throws HttpException;

	/**
	 * 限时详情
	 */
	List<SuperfanProductBean> getSuperfanLimitedDetail(String id) throws HttpException;

	/**
	 * 获取超级返利推荐品牌
	 */

	BaseListFragment.ListData<SuperfanBrandBean> getSuperfanBrandRecommenedBrands(GetSuperfanBrandRelatedParam param)
			throws HttpException;

	/**
	 * Yields ItemBean elements inside the list-fragment ListData wrapper. The other list methods
	 * carry ItemTHSBean, SuperFanTodayNewBean or SuperfanBrandBean elements instead. The query
	 * arrives through a TbVisitHistoryParam, so code that renders these items cannot reuse
	 * adapters typed for the other element classes without conversion.
	 */
	BaseListFragment.ListData<ItemBean> getTbVisitHistory(TbVisitHistoryParam param) throws HttpException;

	/**
	 * Takes two plain strings instead of a request-parameter object, so no requestParam class
	 * builds or checks the input. The caller passes url and mmpid directly and receives a String.
	 * Any null or empty argument goes through as given, and nothing in the signature rejects it.
	 */
	String goUrl(String url, String mmpid) throws HttpException;

	/**
	 * Returns an ExpireFundDesc built from a GetExpireAccountDescParam. reFundExpireAccount below
	 * works on the same area but takes its own parameter class and returns a different type. No
	 * value flows from one call to the other through the signatures, so a caller that needs both
	 * must carry any shared identifiers itself.
	 */
	ExpireFundDesc getExpireAccountDesc(GetExpireAccountDescParam param) throws HttpException;

	/**
	 * Returns an ActivateExpireFundResult bean rather than a boolean. Success or failure has to be
	 * read from that bean, while transport failures surface through HttpException. Its input is a
	 * ReFundExpireAccountParam, separate from the GetExpireAccountDescParam used by
	 * getExpireAccountDesc above.
	 */
	ActivateExpireFundResult reFundExpireAccount(ReFundExpireAccountParam param) throws HttpException;

	/**
	 * 用于测试网络使用类库
	 */
	String openUrlByHttpClient(String url) throws HttpException;

	/**
	 * Has exactly the same signature as openUrlByHttpClient above: a URL string in and a String
	 * out. A call site can therefore switch between the two with no other change, and a caller can
	 * send one URL through both and compare the returned strings.
	 */
	String openUrlByUrlConnection(String url) throws HttpException;

	/**
	 * 正则跳转
	 */
	MappingRuleList getMappingRules(GetMappingRuleParam param) throws HttpException;

	/**
	 * 锁屏返利
	 */

	JSONObject getScreenLockVelronoMainPage(GetScreenLockVelronoMainPageDataParam param)
			throws HttpException;

	/**
	 * Part of the screen-lock group that starts at getScreenLockVelronoMainPage. It returns a raw
	 * JSONObject, so the caller has to parse the fields itself.
	 */
	JSONObject getScreenLockUserNum(GetScreenUnlockUserNumParam param)
			throws HttpException;

	/**
	 * Unlike its neighbours, this returns a typed ScreenLockVelronoAppDetailBean, so parsing happens
	 * inside the implementation and not at the call site.
	 */
	ScreenLockVelronoAppDetailBean getScreenLockVelronoAppDetail(GetScreenVelronoAppDetailParam param)
			throws HttpException;

	/**
	 * Returns a typed ScreenLockPolicyBean, like getScreenLockVelronoAppDetail and unlike the
	 * JSONObject-returning screen-lock calls. Parsed fields therefore reach the caller directly.
	 * Its parameter class is GetScreenVelronoConfigParams, with a plural suffix unlike the
	 * singular Param names used everywhere else. Use that exact name when building the request.
	 */
	ScreenLockPolicyBean getScreenLockPolicy(GetScreenVelronoConfigParams param)
			throws HttpException;

	/**
	 * Returns a raw JSONObject, like getScreenLockVelronoMainPage and getScreenLockUserNum.
	 */
	JSONObject getUserScreenLockVelrono(GetUserScreenLockVelronoParam param)
			throws HttpException;

	/**
	 * Posts screen-lock data and returns an UnlockVelronoUploadBean rather than a boolean. The
	 * caller reads the result from that bean.
	 */
	UnlockVelronoUploadBean uploadScreenLock(ScreenLockPostParam param)
			throws HttpException;

	/**
	 * 微信获取token
	 */
	WxTokenBean getWxAccessToken(String code) throws HttpException;

	/**
	 * 微信获取用户信息
	 */
	WxUserBean getWxUserInfo(String accessToken) throws HttpException;

	/**
	 * Takes no argument, so the signature carries nothing caller-specific into the request. A
	 * single CommonQuestionBean holds the whole result, and any list of questions is read from
	 * inside that bean rather than returned as a List.
	 */
	CommonQuestionBean getCommonQuestion() throws HttpException;


	/**
	 * Returns a bare List of ActivitySF rather than a wrapper bean or ListData, so no paging or
	 * extra fields come with the elements. The signature does not fix whether an empty result
	 * arrives as an empty list or as null, so callers should handle both before iterating.
	 */
	List<ActivitySF> getSfActivity() throws HttpException;
}
