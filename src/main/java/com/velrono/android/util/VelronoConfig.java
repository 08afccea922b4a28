package com.velrono.android.util;

import android.os.Handler;
import android.os.Looper;

import com.velrono.android.utils.VelronoConfigYoung;
import com.velrono.client.Consumer;
import com.velrono.client.Productor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide settings and server addresses. The non-final fields are set at start-up
 * (VelronoApplication.initVelronoConfig and the flavour's FanlicApplication).
 */
public class VelronoConfig {

	public static boolean isDebug = false;

	public static boolean removeAdwall = false;

	public static String APP_VERSION_CODE = "";
	public static String APP_VERSION_CODE_SHOW = "";
	public static String APP_VERSION_CODE_PUSH = "";
	public static String APP_MARKET_ID = "";

	public static int DYNAMIC_EXE_TYPE = 0;

	// Flavour values; the defaults are the flavour's so that classes loaded early see them too.
	public static String VELRONO_PACKAGE_NAME = VelronoConfigYoung.VELRONO_PACKAGE_NAME;
	public static String VELRONO_SCHEME = VelronoConfigYoung.VELRONO_SCHEME;
	public static String VELRONO_CACHE_DIR = VelronoConfigYoung.VELRONO_CACHE_DIR;
	public static String VELRONO_CACHE_NAME = VelronoConfigYoung.VELRONO_CACHE_NAME;
	public static String VELRONO_DB_NAME = VelronoConfigYoung.VELRONO_DB_NAME;
	public static String VELRONO_MONITOR_DB_NAME = VelronoConfigYoung.VELRONO_MONITOR_DB_NAME;
	public static String VELRONO_LC = VelronoConfigYoung.VELRONO_LC;
	public static int FLAG_SRC_ANDROID = VelronoConfigYoung.FLAG_SRC_ANDROID;
	public static String API_GET_CART_HTML = VelronoConfigYoung.API_GET_CART_HTML;
	public static String TRACK_CODE_ANDROID_FAV = VelronoConfigYoung.TRACK_CODE_ANDROID_FAV;

	public static String WEIXIN_LOGIN_APPID = "";
	public static String WEIXIN_LOGIN_SECRET = "";

	public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

	private static final String M = "http://m.api.shopdemo.example/app";
	private static final String P = "http://passport.shopdemo.example";
	private static final String PX = "https://passport.example/mobileapi/i/user";
	private static final String F = "http://fun.shopdemo.example";

	// 账户
	public static final String API_LOGIN_API_PATH = P + "/client/user/login";
	public static final String API_CHECK_VERIFY_API_PATH = P + "/client/user/checkVerify";
	public static final String API_RENEW_VERIFY_API_PATH = P + "/client/user/renewVerifyCode";
	public static final String API_REG_API_PATH = PX + "/userReg";
	public static final String API_USER_ORDER_INFO_API_PATH = P + "/mobileapi/i/user/getUserOrderList";
	public static final String API_JUMP_RECORD = P + "/mobileapi/i/user/getJumpRecord";

	// 跳转
	public static final String API_GO_URL_API_PATH = F + "/api/user/gourl";
	public static final String API_GOSHOP_INFO = M + "/v1/taobao/goshopInfo.htm";
	public static final String API_TAOBAO_GO_SHOP_RULES = M + "/v1/taobao/goshopRules.htm";

	// 搜索
	public static final String API_SEARCH_TAOBAO_API_PATH = M + "/v1/search/taobao.htm";
	public static final String API_SEARCH_STORE_TAOBAO_API_PATH = M + "/v1/search/taobaoStore.htm";
	public static final String API_SEARCH_B2C_API_PATH = M + "/v1/search/b2c.htm";
	public static final String API_SEARCH_SHOP_API_PATH = M + "/v1/search/shop.htm";
	public static final String API_SEARCH_PRODUCT_DETAIL_API_PATH = M + "/v1/search/productDetail.htm";
	public static final String API_SEARCH_TAOBAO_CATALOG = M + "/v1/search/taobaoCatalog.htm";
	public static final String API_HOT_API_PATH = M + "/v1/search/hotKeywords.htm";

	// 商城
	public static final String API_HOT_SHOP_API_PATH_APP = M + "/v1/mall/hot.htm";
	public static final String API_TG_SHOP_API_PATH_APP = M + "/v1/mall/tuangou.htm";
	public static final String API_TRA_SHOP_API_PATH_APP = M + "/v1/mall/travel.htm";
	public static final String API_GET_SHOP_INFO = M + "/v1/mall/shopInfo.htm";

	// 淘宝
	public static final String API_GET_VELRONO_INFO = M + "/v1/taobao/velrono.htm";
	public static final String API_TB_HISTORY = M + "/v1/taobao/history.htm";

	// 9块9
	public static final String API_THS_CATS = M + "/v1/ths/cats.htm";
	public static final String API_THS_ITEMS = M + "/v1/ths/items.htm";
	public static final String API_ZHUAN_CHANG = M + "/v1/ths/zhuanchang.htm";

	// 配置
	public static final String API_INTI_API_PATH = M + "/v1/init.htm";
	public static final String API_GET_RESOURCES = M + "/v1/resources.htm";
	public static final String API_VELRONO_NOTES_API_PATH = M + "/v1/notes.htm";

	/**
	 * The go url that takes the packed post data of an inside page (see
	 * Utils.getPacketGoUrlPostData) and opens the page logged in.
	 */
	public static String getGoUrl(String url) {
		return API_GO_URL_API_PATH;
	}

	public static final SingleWorker singleWorker = new SingleWorker();

	/**
	 * Runs each work in turn on one background thread and hands its result to the consumer on
	 * the main thread.
	 */
	public static class SingleWorker {
		private final ExecutorService executor = Executors.newSingleThreadExecutor();

		public <T> void startAsyncWork(final Productor<T> productor, final Consumer<T> consumer) {
			final Handler handler = new Handler(Looper.getMainLooper());
			executor.execute(new Runnable() {
				@Override
				public void run() {
					final T result = productor.run();
					handler.post(new Runnable() {
						@Override
						public void run() {
							consumer.run(result);
						}
					});
				}
			});
		}
	}
}
