/*
 * Bridges page requests carried in URLs to the TaeSDK login, trade and page screens, and reports
 * the outcomes back into a WebView as JavaScript calls. Most public methods parse the URL query
 * with UrlUtils. They read item, title and taoke fields plus optional success (scb) and failure
 * (fcb) callback names, then hand a TradeProcessCallback to the matching TaeSDK call. On payment
 * success the callback turns the TradeResult into a JSON literal with buildTradeResultStr and runs
 * scb(result) in the page; on failure it runs fcb(code, msg). Callback names pass through
 * getCallbackName first, so only dotted identifier names are spliced into script. The class holds
 * no state and every member is static.
 */
package com.velrono.android.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.OrderItem;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaeSdkManager {
	
	/**
	 * Separator between items in the items parameter. It is the literal three-letter text, not a
	 * tab character, because String.split treats it as a regex that matches those letters.
	 */
	public static final String SPLIT_TAB = "TAB";
	/**
	 * Separator between the itemId, skuId and quantity fields inside one item.
	 */
	public static final String SPLIT_DOT = ",";
	public static final String CB = "cb";

	public interface TaeCallBack<T>{
		public void onSuccess(T result);
		public void onFailure(int code,String msg);		
	}
	
	
	/**
	 * Only reads the SDK's current session state and opens no login screen.
	 */
	public static boolean checklogin() {
		return TaeSDK.getSession().isLogin();
	}
	
	/**
	 * Returns at once, because the SDK login call runs on a newly started background thread. The
	 * login result arrives later through callBack, never by the time this method returns.
	 */
	public static void showLogin(final Activity activity, final LoginCallback callBack) {
			new Thread(){
				@Override
				public void run() {
					super.run();
					TaeSDK.showLogin(activity, callBack);	
				}
			}.start();
	
	}
	
	
	public static void logout(final WebView webview, final Activity activity,
			final LogoutCallback callBack) {
		TaeSDK.logout(activity, callBack);
	}
	
	
	public static void showOrder(final WebView webview,
			final Activity activity, String url) {
		// A null or empty url does nothing: no SDK screen opens and no page callback runs.
		if(!TextUtils.isEmpty(url)){
			Parameters params = UrlUtils.getParamsFromUrl(url);
			
			// Either name is null when it is absent or rejected by getCallbackName, and the
			// matching page callback then stays silent.
			final String scb = getCallbackName(params, "scb");
			final String fcb = getCallbackName(params, "fcb");
			String itemsString = params.getParameter("items");
			
			Log.i("bctag", "do bc show order ==="+itemsString+" , "+scb+" , "+fcb);
			
			List<OrderItem> orderItemList = new ArrayList<OrderItem>();
			if (!TextUtils.isEmpty(itemsString)) {
				// Example: items=101,202,3TAB104,205 yields two OrderItems, item 101 with sku 202
				// and quantity 3, and item 104 with sku 205 and quantity 1.
				String[] items = itemsString.split(SPLIT_TAB);
				for (int i = 0; i < items.length; i++) {
					String orderItem = items[i];
					if (!TextUtils.isEmpty(orderItem)) {
						String[] aIndex = orderItem.split(SPLIT_DOT);
						OrderItem item = new OrderItem();
						item.itemId = aIndex[0];
						// Two fields means no quantity was given, so it defaults to 1. A trailing
						// comma, as in 104,205, also lands here because split drops trailing empty
						// strings.
						if (aIndex.length == 2) {
							item.skuId = aIndex[1];
							item.quantity = 1;

						} else {
							item.skuId = aIndex[1];
							if (TextUtils.isEmpty(aIndex[2])) {
								item.quantity = 1;
							} else {
								// A non-numeric quantity throws NumberFormatException out of
								// showOrder before any screen opens.
								item.quantity = Integer.parseInt(aIndex[2]);
							}

						}

						orderItemList.add(item);
					}
				}
			}
			
			
			// When items is absent the list is empty, and it is still passed to the SDK.
			TaeSDK.showOrder(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						// The result string is a JSON object literal, so the page function
						// receives it as an object argument.
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(fcb)){
						// msg goes through generateJsParamStr to become a script argument, while
						// code is inserted as a bare number.
						final String jsString = "javascript:(function() {"+fcb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}
					
				}
			}, orderItemList);
		}
		
	}

	public static void showTaokeOrder(final WebView webview, final Activity activity,
			String url) {
		if(!TextUtils.isEmpty(url)){
			Parameters params = UrlUtils.getParamsFromUrl(url);
			
			// Unlike showOrder, items holds exactly one item in the itemId,skuId[,quantity] form
			// with no TAB splitting. When it is empty, the OrderItem is sent with its fields left
			// at their defaults.
			String itemsString = params.getParameter("items");
			OrderItem item = new OrderItem();
			
			if (!TextUtils.isEmpty(itemsString)) {
					String[] aIndex = itemsString.split(SPLIT_DOT);
					item.itemId = aIndex[0];
					if (aIndex.length == 2) {
						item.skuId = aIndex[1];
						item.quantity = 1;

					} else {
						item.skuId = aIndex[1];
						if (TextUtils.isEmpty(aIndex[2])) {
							item.quantity = 1;
						} else {
							item.quantity = Integer.parseInt(aIndex[2]);
						}

					}

			}
			
			// The taoke ids are read from the taokepid and taokeunionid parameters.
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = params.getParameter("taokepid");
			taokeParams.unionId=params.getParameter("taokeunionid");
			
			final String scb = getCallbackName(params, "scb");
			final String fcb = getCallbackName(params, "fcb");
			
			TaeSDK.showTaokeOrder(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(fcb)){
						final String jsString = "javascript:(function() {"+fcb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}
				}
			}, item, taokeParams);
		}
	}
	
	
	
	public static void addItem2Cart(final WebView webview, final Activity activity,
			String url) {
		if(!TextUtils.isEmpty(url)){
			Parameters params = UrlUtils.getParamsFromUrl(url);
			
			// title and itemId are passed to the SDK unchecked; only an empty url stops the call.
			String title = params.getParameter("title");
			String openItemId = params.getParameter("itemId");
			
			final String scb = getCallbackName(params, "scb");
			final String fcb = getCallbackName(params, "fcb");
			
			TaeSDK.addItem2Cart(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(fcb)){
						final String jsString = "javascript:(function() {"+fcb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}
					
					// Failures are also logged here whether or not the page supplied fcb. No other
					// method in this class logs SDK failures.
					VelronoLog.e(TaeSdkManager.class.getSimpleName(), "code:"+code+",msg:"+msg);
				}
			}, title, openItemId,null);
		}
	}
	
	
	/**
	 * Same flow as addItem2Cart plus the taoke ids, but without the failure log.
	 */
	public static void addTaoKeItem2Cart(final WebView webview, final Activity activity, String url) {
		if(!TextUtils.isEmpty(url)){
			Parameters params = UrlUtils.getParamsFromUrl(url);
			
			String title = params.getParameter("title");
			String openItemId = params.getParameter("itemId");
			
			final String scb = getCallbackName(params, "scb");
			final String fcb = getCallbackName(params, "fcb");
			
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = params.getParameter("taokepid");
			taokeParams.unionId=params.getParameter("taokeunionid");
			
			TaeSDK.addTaoKeItem2Cart(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(fcb)){
						final String jsString = "javascript:(function() {"+fcb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}
				}
			}, title, openItemId,null,taokeParams);
		}
	}
	
	/**
	 * Reads the same parameters as addItem2Cart: title and itemId from the URL plus the scb and
	 * fcb callback names.
	 */
	public static void showOrderWithSKU(final WebView webview, final Activity activity,
			String url) {
		if(!TextUtils.isEmpty(url)){
			Parameters params = UrlUtils.getParamsFromUrl(url);
			
			String title = params.getParameter("title");
			String openItemId = params.getParameter("itemId");
			
			final String scb = getCallbackName(params, "scb");
			final String fcb = getCallbackName(params, "fcb");
			
			TaeSDK.showOrderWithSKU(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(fcb)){
						final String jsString = "javascript:(function() {"+fcb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}
				}
			}, title, openItemId,null);
		}
	}
	
	
	
	public static void showTaoKeOrderWithSKU(final WebView webview, final Activity activity, String url) {
		if(!TextUtils.isEmpty(url)){
			Parameters params = UrlUtils.getParamsFromUrl(url);
			
			String title = params.getParameter("title");
			String openItemId = params.getParameter("itemId");
			
			final String scb = getCallbackName(params, "scb");
			final String fcb = getCallbackName(params, "fcb");
			// pid and unionId are read from the url, as in addTaoKeItem2Cart.
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = params.getParameter("taokepid");
			taokeParams.unionId=params.getParameter("taokeunionid");
			
			TaeSDK.showTaoKeOrderWithSKU(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(fcb)){
						final String jsString = "javascript:(function() {"+fcb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}
				}
			}, title, openItemId,null,taokeParams);
		}
	}
	
	
	
	public static void showItemDetail(final WebView webview, final Activity activity, String url) {
		if(!TextUtils.isEmpty(url)){
			Parameters params = UrlUtils.getParamsFromUrl(url);
			
			
			String openItemId = params.getParameter("itemId");
			
			// itemType falls back to 0 when it is missing or non-numeric. parseInt throws
			// NumberFormatException for null as well as for text such as abc.
			int openItemType = 0;
			try{
				openItemType = Integer.parseInt(params.getParameter("itemType"));
			}catch (NumberFormatException e) {
				openItemType=0;
			}
			
			final String scb = getCallbackName(params, "scb");
			final String fcb = getCallbackName(params, "fcb");
			
			TaeSDK.showItemDetail(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(fcb)){
						final String jsString = "javascript:(function() {"+fcb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}
				}
			},null, openItemId,openItemType,null);
		}
	}
	
	
	/**
	 * Only the callback names are read from the url, and an empty url means the cart is not shown.
	 */
	public static void showCart(final WebView webview, final Activity activity, String url) {
		
		if(!TextUtils.isEmpty(url)){
			Parameters params = UrlUtils.getParamsFromUrl(url);
			
			final String scb = getCallbackName(params, "scb");
			final String fcb = getCallbackName(params, "fcb");
		
			
			TaeSDK.showCart(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(fcb)){
						final String jsString = "javascript:(function() {"+fcb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}
				}
			});
			
		}
	}
	
	
	public static void showPage(final WebView webview, final Activity activity, String pageUrl) {
		if(!TextUtils.isEmpty(pageUrl)){
			Parameters params = UrlUtils.getParamsFromUrl(pageUrl);
			
			TaeWebViewUiSettings settings = new TaeWebViewUiSettings();
			
			final String title = params.getParameter("title");
			final String urlShow = params.getParameter("url");
			// Only one callback name is read, and it serves both success and failure. The page
			// function therefore gets either a result object or a code and a message.
			final String scb = getCallbackName(params, "scb");
			
			// The screen title comes from the title parameter, while the page to open comes from
			// the url parameter.
			settings.title = title;
			
			TaeSDK.showPage(activity,new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if(!TextUtils.isEmpty(scb)){
						String resultStr = buildTradeResultStr(tradeResult);
						final String jsString = "javascript:(function() {"+scb+"("+resultStr+")})()";
						webview.loadUrl(jsString);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					if(!TextUtils.isEmpty(scb)){
						// Here msg is formatted as a script argument by generateJsParamStr, like
						// every other failure callback in this class.
						final String jsString = "javascript:(function() {"+scb+"("+code+","+Utils.generateJsParamStr(msg)+")})()";
						webview.loadUrl(jsString);
					}					
				}
			},settings, urlShow);
		}
	}
	
	
	
	
	/**
	 * Returns the parameter only when it looks like a JavaScript identifier path, such as
	 * app.onPay or $cb. A value like cb() or a-b fails the pattern and becomes null, and a missing
	 * parameter stays null. This matters because the name is concatenated straight into a
	 * javascript: URL.
	 */
	private static String getCallbackName(Parameters params, String key) {
		String name = params.getParameter(key);
		if (name != null && !name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			return null;
		}
		return name;
	}
	
	private static  String buildTradeResultStr(TradeResult tradeResult) {
		// A null result yields an empty string, so the page callback is then invoked with no
		// argument.
		if(tradeResult==null){
			return "";
		}
		// Example: successes [11, 12] with no failures give {"paySuccessOrders":"11,12"}. The ids
		// form a comma-joined string, not a JSON array. A null or empty list omits its key, so two
		// empty lists give {}.
		JSONObject jsonObj = new JSONObject();
		
		List<Long> payFailedOrders = tradeResult.payFailedOrders;
		List<Long> paySuccessOrders = tradeResult.paySuccessOrders;
		
		if(payFailedOrders!=null&&payFailedOrders.size()>0){
			String temp="";
			for (int i = 0; i < payFailedOrders.size(); i++) {
				temp += String.valueOf(payFailedOrders.get(i))+",";
			}
			// Strips the comma added after the last id. The size check above guarantees temp is
			// not empty here.
			String fStr = temp.substring(0, temp.length()-1);
			try {
				// If putOpt throws, the stack trace is printed and the key is left out of the
				// result.
				jsonObj.putOpt("payFailedOrders", fStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(paySuccessOrders!=null&&paySuccessOrders.size()>0){
			String temp="";
			for (int i = 0; i < paySuccessOrders.size(); i++) {
				temp += String.valueOf(paySuccessOrders.get(i))+",";
			}
			String sStr = temp.substring(0,temp.length()-1);
			try {
				jsonObj.putOpt("paySuccessOrders", sStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jsonObj.toString();
	}
	
	
	
	
}
