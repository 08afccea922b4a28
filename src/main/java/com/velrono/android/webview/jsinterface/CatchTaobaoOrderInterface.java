package com.velrono.android.webview.jsinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.TaobaoOrderConfig;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.UploadTaobaoOrderParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录淘宝订单接口
 *
 */
public class CatchTaobaoOrderInterface {

    private Context context;
    private WebView mWebview;
    private Handler mHandler;
    private static final int WHAT_FAIL = 1;
    private static final int UPLOAD_RESULT_PRASE_SUCCESS = 1;
    private static final int UPLOAD_RESULT_PRASE_FAIL = 2;
    private static final int UPLOAD_RESULT_DO_NOT_PRASE = 3;

    private int retryCount;
    private String matchedUrl;

    public CatchTaobaoOrderInterface(Context context, WebView webview) {
        this.context = context;
        mWebview = webview;
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case WHAT_FAIL:
                            if (!TextUtils.isEmpty(BaseFragmentWebview.jsCatchOrder)
                                    && mWebview != null) {
                                mWebview.loadUrl("javascript:" + BaseFragmentWebview.jsCatchOrder);
                                retryCount++;
                            }
                            break;
                    }
                }
            };
        }
    }

    @JavascriptInterface
    public void catchOrderXD(String arg) {
        if (!TextUtils.isEmpty(arg)) {
            TaobaoOrderConfig.JsOrderResult mJsOrderResult = new TaobaoOrderConfig.JsOrderResult();
            JSONObject result;
            try {
                result = new JSONObject(arg);
                mJsOrderResult.status = result.optInt("status");
                mJsOrderResult.info = result.optString("info");
                mJsOrderResult.data = result.optString("data");
            } catch (JSONException e) {
                Utils.recordAccessLog(VelronoApplication.instance, 4200, mJsOrderResult.status,
                        "data parse error");
            }
            switch (mJsOrderResult.status) {
                case 0:// 拿不到订单时的错误
                    Utils.recordAccessLog(VelronoApplication.instance, 4200, mJsOrderResult.status, mJsOrderResult.info);
                    break;
                case 1: // 解析到成功，通知上传
                    uploadOrder(arg);
                    break;
                case 2: // 客户端主动查询接口用
                    BaseFragmentWebview.productInfo = arg;
                    break;
                case 3: // 解析到非成功失败
                    // 不做任何处理
                    break;
                case 4: // 异常
                    if (retryCount < 35) {
                        mHandler.sendEmptyMessageDelayed(WHAT_FAIL, 300);
                    } else {
                        Utils.recordAccessLog(VelronoApplication.instance, 4200, mJsOrderResult.status, mJsOrderResult.info);
                    }
                    break;
                case 5:// 收藏夹成功保存商品
                    // 清空缓存的商品信息
                    BaseFragmentWebview.productInfo = null;
                default:
                    break;
            }
            if (mJsOrderResult.status != 4) {
                retryCount = 0;
            }
        }
    }

    /**
     * 截取支付宝url中的订单号
     *
     * @param url
     */
    public void catchAlipayUrl(final String url) {
        matchedUrl = null;
        List<TaobaoOrderConfig.OrderUrlInfoRule> rules = VelronoApplication.taobaoOrderConfig.getOrderUrlInfoRule();
        if (rules != null && rules.size() > 0) {
            for (TaobaoOrderConfig.OrderUrlInfoRule rule : VelronoApplication.taobaoOrderConfig.getOrderUrlInfoRule()) {
                String regStr = rule.url;
                String[] results = Utils.getMatchStr2(url, regStr);
                if (results != null && results.length > 0) {
                    matchedUrl = results[0];
                    break;
                }
            }
            if (TextUtils.isEmpty(matchedUrl)) {
                return;
            }

            // 上传支付宝订单
            new Thread() {
                @Override
                public void run() {
                    if (Utils.isUserOAuthValid()) {
                        JSONObject data = null;
                        try {
                            data = new JSONObject();
                            data.put("uid", VelronoApplication.userAuthdata.id);
                            data.put("payUrl", matchedUrl);
                            data.put("parseOrderResult", UPLOAD_RESULT_DO_NOT_PRASE);
                            data.put("timestamp", System.currentTimeMillis() / 1000);
                        } catch (JSONException e) {
                            // nothing
                        }
                        if (data != null) {
                            UploadTaobaoOrderParam param = new UploadTaobaoOrderParam(VelronoApplication.instance);
                            param.setUid(VelronoApplication.userAuthdata.id + "");
                            try {
                                String body = DES.encode("<des-key>",
                                        Utils.gzipText(data.toString()));
                                if (body != null) {
                                    param.setBody(body);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {
                                VelronoApi
                                        .getInstance(VelronoApplication.instance)
                                        .uploadTaobaoOrder(
                                                param);
                            } catch (HttpException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 上传js解析到的订单
     *
     * @param data
     */
    private void uploadOrder(final String data) {
        if (!TextUtils.isEmpty(data)) {
            new Thread() {
                @Override
                public void run() {
                    if (Utils.isUserOAuthValid()) {
                        UploadTaobaoOrderParam param = new UploadTaobaoOrderParam(VelronoApplication.instance);
                        param.setUid(VelronoApplication.userAuthdata.id + "");
                        try {
                            String body = DES.encode("<des-key>",
                                    Utils.gzipText(data));
                            if (body != null) {
                                param.setBody(body);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            VelronoApi
                                    .getInstance(VelronoApplication.instance)
                                    .uploadTaobaoOrder(param);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }
}
