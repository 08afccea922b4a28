package com.velrono.android.apps.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.util.VelronoConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Activity that receives callbacks from the WeChat SDK, forwards them to the Umeng WeChat handler
 * when one is registered, then routes SendAuth replies by their state string.
 */
public class WXEntryActivity extends BaseSherlockActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    
    protected UMWXHandler mWxHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API object must exist before handleIntent below; it is rebuilt on each onCreate but
        // reused by onNewIntent.
        api = WXAPIFactory.createWXAPI(this, VelronoConfig.WEIXIN_LOGIN_APPID, false);

        // Looked up before handling the intent so that onReq/onResp can forward to the Umeng
        // handler in the same pass.
        initWXHandler();

        api.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest callback rather than
        // the one that created the activity.
        setIntent(intent);

        // The selected platform may have changed since onCreate, so the handler is looked up
        // again.
        initWXHandler();

        api.handleIntent(intent, this);
    }
    
    /**
     * Picks the SSO handler by request code: 10085 when the selected platform is WEIXIN_CIRCLE,
     * 10086 otherwise. mWxHandler keeps its old value if the lookup yields no UMWXHandler.
     */
    protected void initWXHandler() {
        SocializeConfig socializeConfig = SocializeConfig.getSocializeConfig();
        int requestCode = 10086;
        SHARE_MEDIA platform = SocializeConfig.getSelectedPlatfrom();
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            requestCode = 10085;
        }
        UMSsoHandler handler = socializeConfig.getSsoHandler(requestCode);
        if (handler instanceof UMWXHandler) {
            mWxHandler = ((UMWXHandler) handler);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onReq(req);
        }

        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Umeng gets the response first, before this activity may finish below.
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onResp(resp);
        }

        // Every branch ends in finish(), except the early breaks when split yields null, so this
        // activity never stays on screen after a response.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            // 如果为私有的请求应答
            if (resp instanceof SendAuth.Resp) {
                // 获取code
                String code = ((SendAuth.Resp) resp).code;
                // The state string selects the route: a fixed login tag, a fixed register tag, or
                // an "@"-separated value starting with the no-page tag.
                String callback = ((SendAuth.Resp) resp).state;
                // 为空直接退出界面
                if (TextUtils.isEmpty(callback)) {
                    // With no state there is nothing to route, so the code is dropped.
                    finish();
                    break;
                }
                // 微信登陆成功
                if (callback.equals("fanliappwechatlogintrack")) {
                    Intent mIntent = new Intent(this, LoginActivity.class);
                    mIntent.putExtra("weixin_code", code);
                    // REORDER_TO_FRONT brings an existing login screen forward instead of stacking
                    // a new one.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(mIntent);
                }
                // 微信注册成功
                if (callback.equals("fanliappwechatregistertrack")) {
                    Intent mIntent = new Intent(this, RegActivity.class);
                    mIntent.putExtra("weixin_code", code);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(mIntent);
                }
                if (callback.startsWith("fanliappwechatloginnopagetrack")) {
                    // On success the fields read are [1] as cb and [2] as the user kind; the value
                    // "@" + x + "@1" gives cb x and the normal web page. Fewer fields throw an
                    // index exception.
                    String[] splitedStr = callback.split("@");
                    if (splitedStr == null)
                        break;

                    Bundle params = new Bundle();
                    params.putString("url_web", "");
                    Bundle params_visit = new Bundle();
                    params_visit.putString("cb", splitedStr[1]);
                    // cd here comes from the static field, not from the state string as in the
                    // cancel and denied branches.
                    params_visit.putString("cd", cd);
                    params_visit.putString("wechat_code", code);
                    params.putBundle("datas", params_visit);
                    params.putString("url", "");
                    params.putString("package_name", VelronoConfig.VELRONO_PACKAGE_NAME);
                    // 普通用户进入网页
                    if (splitedStr[2].equals("1") || splitedStr[2].equals("3")) {
                        this.getActivityHelper().goUrl(params);
                    }
                    // 超级用户进入网页
                    else if (splitedStr[2].equals("2")) {
                        this.getActivityHelper().goUrlSuper(params);
                    }
                }
            }
            finish();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            // 如果为私有的请求应答
            if (resp instanceof SendAuth.Resp) {
                String callback = ((SendAuth.Resp) resp).state;
                if (callback != null && callback.startsWith("fanliappwechatloginnopagetrack")) {
                    // In cancel and denied replies the layout differs from success: [1] cb, [2]
                    // cd, [3] user kind, so four fields are needed.
                    String[] splitedStr = callback.split("@");
                    if (splitedStr == null)
                        break;

                    Bundle params = new Bundle();
                    params.putString("url_web", "");
                    Bundle params_visit = new Bundle();
                    params_visit.putString("cb", splitedStr[1]);
                    params_visit.putString("cd", splitedStr[2]);
                    // "cancel" stands in for the auth code so the page can tell the user backed
                    // out.
                    params_visit.putString("wechat_code", "cancel");
                    params.putBundle("datas", params_visit);
                    params.putString("url", "");
                    // 普通用户进入网页
                    if (splitedStr[3].equals("1")) {
                        this.getActivityHelper().goUrl(params);
                    }
                    // 超级用户进入网页
                    else if (splitedStr[3].equals("2")) {
                        this.getActivityHelper().goUrlSuper(params);
                    }
                }
            }
            finish();
            break;
        // Same handling as a user cancel: the page is opened with "cancel" as the code.
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // 如果为私有的请求应答
            if (resp instanceof SendAuth.Resp) {
                String callback = ((SendAuth.Resp) resp).state;
                if (callback != null && callback.startsWith("fanliappwechatloginnopagetrack")) {
                    String[] splitedStr = callback.split("@");
                    if (splitedStr == null)
                        break;

                    Bundle params = new Bundle();
                    params.putString("url_web", "");
                    Bundle params_visit = new Bundle();
                    params_visit.putString("cb", splitedStr[1]);
                    params_visit.putString("cd", splitedStr[2]);
                    params_visit.putString("wechat_code", "cancel");
                    params.putBundle("datas", params_visit);
                    params.putString("url", "");
                    // 普通用户进入网页
                    if (splitedStr[3].equals("1")) {
                        this.getActivityHelper().goUrl(params);
                    }
                    // 超级用户进入网页
                    else if (splitedStr[3].equals("2")) {
                        this.getActivityHelper().goUrlSuper(params);
                    }
                }
            }
            finish();
            break;
        default:
            finish();
            break;
        }
    }
    
    @Override
    protected void handleTitleBarEvent(int id) {
        // Id 0 closes the screen; other title bar ids are ignored.
        switch (id) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Static and set from outside this class; it is only read in the success branch of onResp.
     */
    public static String cd;
}
