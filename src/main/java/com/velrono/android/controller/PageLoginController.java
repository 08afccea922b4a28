/*
 * Coordinates account sign-in for the app: password and device-key login, registration, sign-out
 * and token renewal, plus third-party sign-in through QQ, Weibo, WeChat and Taobao. Each request
 * method starts a background task whose progress and result go to one of the adapter fields set by
 * the constructors or setters. Third-party flows first build an AccessToken (open id, token,
 * absolute expiry in milliseconds, provider type) and may add a nickname. They then run
 * LoginUnionTask, which exchanges the token for UserOAuthData and, on two specific error codes,
 * falls back to registration or to a nickname lookup reported through BindAdapter. The static
 * success, renew, failure and logout handlers keep VelronoApplication's shared auth data, the API
 * client, stored preferences and cache files in step before broadcasting. QQ and Weibo results
 * must be forwarded from the activity's onActivityResult to qqAuthorizeCallBack and
 * weiboAuthorizeCallBack.
 */
package com.velrono.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.CheckingNeedVerifyTask;
import com.velrono.android.asynctask.GetDynamicKeyTask;
import com.velrono.android.asynctask.LoginByDmTask;
import com.velrono.android.asynctask.LoginTask;
import com.velrono.android.asynctask.LogoutTask;
import com.velrono.android.asynctask.UserRegTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.bean.weibo.AccountBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;
import com.taobao.top.android.api.WebUtils;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one listener per flow plus the SDK handles (mSsoHandler, mTencent) and the latest
 * union-login task, so one controller instance should serve one login screen for the whole
 * authorization round trip.
 */
@SuppressWarnings("unchecked")
public class PageLoginController extends BaseController {

    /**
     * Only the listeners a caller passes through a constructor or setter are non-null. A flow that
     * reaches a listener nobody supplied throws, so each screen must provide the adapters for the
     * flows it starts. For example, LoginUnionTask calls unionLoginListener and the Weibo and
     * Taobao paths call bindAdapter without a null check.
     */
    private CheckVerifyCodeAdapter checkVerifyListener;
    private GetPassCodeAdapter getPassCodeListener;
    private LoginAdapter loginListener;
    private UnionLoginAdapter unionLoginListener;
    private BindAdapter bindAdapter;
    private DmKeyAdapter dmKeyListener;
    private UserRegAdapter userRegAdapter;

    /**
     * Replaces the receiver used by both requestDynamicKey overloads; it is read when the task is
     * built, so a task that has already started keeps the old listener.
     */
    public void setDmKeyListener(DmKeyAdapter dmKeyListener) {
        this.dmKeyListener = dmKeyListener;
    }

    /**
     * Used by requestLogin and requestLoginByDm, which hand the current value to their task at
     * creation time.
     */
    public void setLoginListener(LoginAdapter loginListener) {
        this.loginListener = loginListener;
    }

    public void setUnionLoginListener(UnionLoginAdapter unionLoginListener) {
        this.unionLoginListener = unionLoginListener;
    }

    public PageLoginController(Context context) {
        super(context);
    }

    /**
     * The generic parameter is cast to the concrete adapter interface, so passing an IAdapter that
     * does not implement UnionLoginAdapter fails here with a ClassCastException rather than later
     * in a callback.
     */
    public PageLoginController(Context context, IAdapter<UserOAuthData> adapter) {
        super(context);
        this.unionLoginListener = (UnionLoginAdapter) adapter;
    }

    /**
     * Constructor for the full login page: every adapter argument is cast to its specific
     * interface, so each must implement that interface (or be null, which casts without error).
     */
    public PageLoginController(Context context, IAdapter<Boolean> checkVerifyListener,
            IAdapter<Pair<String, Bitmap>> getPassCodeListener, IAdapter<UserOAuthData> loginListener,
            IAdapter<UserOAuthData> unionLoginListener, BindAdapter bindAdapter,
            IAdapter<String> dmKeyAdapter) {
        super(context);
        this.checkVerifyListener = (CheckVerifyCodeAdapter) checkVerifyListener;
        this.getPassCodeListener = (GetPassCodeAdapter) getPassCodeListener;
        this.loginListener = (LoginAdapter) loginListener;
        this.unionLoginListener = (UnionLoginAdapter) unionLoginListener;
        this.bindAdapter = bindAdapter;
        this.dmKeyListener = (DmKeyAdapter) dmKeyAdapter;
    }

    /**
     * Constructor for the registration page, which needs union login, registration results and
     * third-party bind callbacks but none of the password-login listeners.
     */
    public PageLoginController(Context context, IAdapter<UserOAuthData> unionLoginListener,
            IAdapter<RegisterBean> userRegAdpater, BindAdapter bindAdapter) {
        super(context);
        this.unionLoginListener = (UnionLoginAdapter) unionLoginListener;
        this.userRegAdapter = (UserRegAdapter) userRegAdpater;
        this.bindAdapter = bindAdapter;
    }

    /**
     * Does nothing, and sends no broadcast, when Utils.isUserOAuthValid rejects the data.
     * Otherwise the same object becomes the API client's credentials and the app-wide userAuthdata
     * and is persisted, so all three stay identical. The broadcast goes last so receivers read the
     * updated state.
     */
    public static void onLoginSuccess(Context context, UserOAuthData authData) {
        if (Utils.isUserOAuthValid(authData)) {
            VelronoApplication.mApi.setAuthData(authData);
            VelronoApplication.userAuthdata = authData;
            VelronoPerference.saveAuthToken(context, authData);

            // Only loginType 0 clears the cached files on external storage; other login types
            // leave them in place.
            if (authData.loginType == 0) {
                deleteVisualData();
            }
            context.sendBroadcast(new Intent(Const.ACTION_LOGIN_SUCCESS));
        }
    }

    /**
     * Same bookkeeping as onLoginSuccess, followed by a fresh account-info request, because a
     * renewed token may come with updated account details.
     */
    public static void onRenewSuccess(Context context, UserOAuthData authData) {
        if (Utils.isUserOAuthValid(authData)) {

            VelronoApplication.mApi.setAuthData(authData);
            VelronoApplication.userAuthdata = authData;
            VelronoPerference.saveAuthToken(context, authData);

            if (authData.loginType == 0) {
                deleteVisualData();
            }

            context.sendBroadcast(new Intent(Const.ACTION_LOGIN_SUCCESS));

            // A null adapter is passed, so this request runs only for its own effects and reports
            // to no screen.
            PageAccountController controller = new PageAccountController(
                    context, null);
            controller.requestUserAccountInfo();
        }
    }

    /**
     * The server-side logout runs only while a valid session exists. The device identifiers and
     * the current id and verifyCode are passed to LogoutTask at construction, before clearUserData
     * below resets them.
     */
    public static void onLogout(Context context) {
        if (Utils.isUserOAuthValid()) {
            LogoutTask logoutTask = new LogoutTask(context,
                    VelronoApplication.userAuthdata.id,
                    VelronoApplication.userAuthdata.verifyCode,
                    Utils.getIMEI(context), Utils.getLocalMacAddress(context),
                    Utils.getUUID(context));
            logoutTask.execute2();
        }
        // CookieSyncManager.createInstance must run before getInstance, which otherwise throws.
        // Removing all cookies also drops third-party web sessions from the login pages.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Resets id and verifyCode in place on the shared object, and then hands that same object
        // back to the API client so later requests carry no credentials.
        clearUserData();
        VelronoApplication.mApi.setAuthData(VelronoApplication.userAuthdata);
        VelronoPerference.forgetAuth(context);
        VelronoPerference.removeUserInfoNew(context);
        VelronoPerference.removeUserInfoDynamic(context);
        Utils.clearPidList();
        deleteVisualData();
        clearVisitedBuffer();
        // Broadcast sent only after memory, preferences, cached files and the visited-id buffer
        // are cleared, so listeners see a fully signed-out state.
        context.sendBroadcast(new Intent(Const.ACTION_LOGOUT_SUCCESS));
    }

    /**
     * Clears the flag that onRegSuccess sets; isNewRegister then returns its default false.
     */
    public static void removeNewRegister(Context context) {
        VelronoPerference.remove(context, "new_register");
    }

    public static boolean isNewRegister(Context context) {
        return VelronoPerference.getBoolean(context,
                "new_register", false);
    }

    /**
     * Marks the account as newly registered both in memory (Const.isNewUser) and in preferences,
     * and turns on the two browser bottom-bar flags stored next to it.
     */
    public static void onRegSuccess(Context context) {
        Const.isNewUser = true;
        VelronoPerference.saveBoolean(context, "new_register",
                true);
        VelronoPerference.saveBoolean(context,
                "browser_bottom_shake", true);
        VelronoPerference.saveBoolean(context,
                "browser_bottom_alpha", true);

    }

    /**
     * Null-checked because the buffer may not exist yet when logout or renewal failure happens
     * early.
     */
    private static void clearVisitedBuffer() {
        if (VelronoApplication.tbidBuffer != null) {
            VelronoApplication.tbidBuffer.clear();
        }
    }

    private static void clearUserData() {
        VelronoApplication.userAuthdata.id = 0;
        VelronoApplication.userAuthdata.verifyCode = "";
    }

    /**
     * Deletes two fixed paths under external storage: one inside the app cache directory, one
     * under Android/data. File.delete removes a directory only when it is empty, and a failed
     * delete is ignored.
     */
    public static void deleteVisualData() {
        File f1 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + VelronoConfig.VELRONO_CACHE_DIR + "d");
        if (f1.exists())
            f1.delete();
        File f2 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data" + "/d");
        if (f2.exists())
            f2.delete();
    }

    /**
     * Unlike onLogout, keeps the user id and clears only the verify code in memory, in the API
     * client and in preferences. It still broadcasts the logout action so screens react as if
     * signed out.
     */
    public static void onRenewFailed(Context context) {

        VelronoApplication.userAuthdata.verifyCode = null;
        VelronoApplication.mApi.setAuthData(VelronoApplication.userAuthdata);

        VelronoPerference.forgetVerifyCode(context);

        clearVisitedBuffer();
        context.sendBroadcast(new Intent(Const.ACTION_LOGOUT_SUCCESS));
    }

    /**
     * The task gets whatever loginListener holds now; a later setLoginListener call does not
     * redirect it.
     */
    public void requestLogin(String name, String pwd, String code, String sid,
            String appType) {
        LoginTask loginTask = new LoginTask(context, name, pwd, code, sid,
                appType, loginListener);
        loginTask.execute2();
    }

    public void requestUserReg(String userName, String email, String pwd,
            String refurl) {
        UserRegTask regTask = new UserRegTask(context, userName, email, pwd,
                refurl, userRegAdapter);
        regTask.execute2();
    }

    /**
     * Uses the listener passed in, not the checkVerifyListener field, so callers can check without
     * having built the controller with one.
     */
    public void checkingNeedVerify(IAdapter checkVerifyListener) {
        CheckingNeedVerifyTask checkingNeedVerifyTask = new CheckingNeedVerifyTask(
                context, checkVerifyListener);
        checkingNeedVerifyTask.execute2();
    }

    /**
     * Builds exactly the same task as the three-argument overload from deviceno, mac and ref;
     * results go to dmKeyListener.
     */
    public void requestDynamicKey(String name, String pwd, String code,
            String sid, String appType, String deviceno, String mac, String ref) {
        GetDynamicKeyTask loginTask = new GetDynamicKeyTask(context, deviceno,
                mac, ref, dmKeyListener);
        loginTask.execute2();
    }

    public void requestDynamicKey(String deviceno, String mac, String ref) {
        GetDynamicKeyTask loginTask = new GetDynamicKeyTask(context, deviceno,
                mac, ref, dmKeyListener);
        loginTask.execute2();
    }

    /**
     * LoginByDmTask takes its arguments in a different order from this method (sn comes before
     * mac, then flUuid, idfa, idfv), so keep both lists in step when changing either.
     */
    public void requestLoginByDm(String deviceno, String mac, String username,
            String userpassword, String flUuid, String idfa, String idfv,
            String sn, String ref) {
        LoginByDmTask loginTask = new LoginByDmTask(context, deviceno,
                username, userpassword, sn, mac, flUuid, idfa, idfv, ref,
                loginListener);
        loginTask.execute2();
    }

    /**
     * Returns null when the controller was built without a context, so callers must handle a null
     * result.
     */
    public UserLoginData getUserLoginDataFromPreference() {
        if (context != null) {
            return VelronoPerference.getUserLoginData(context);
        }
        return null;
    }

    /**
     * Must be called from the activity's onActivityResult. mSsoHandler exists only between
     * weiboLogin and a completed getUid call, so results outside that window are ignored.
     */
    public void weiboAuthorizeCallBack(int requestCode, int resultCode,
            Intent data) {
        if (mSsoHandler != null)
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * Forwards the activity result so the Tencent SDK can deliver the login response to the
     * listener registered in qqLogin; does nothing before qqLogin has run.
     */
    public void qqAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mTencent != null)
            mTencent.onActivityResult(requestCode, resultCode, data);
    }

    // taobao授权
    public String getTaobaoAuthorizeStr()
            throws IllegalArgumentException, RuntimeException {
        // Builds the Taobao authorize GET URL from the client's protocol parameters plus
        // client_id, redirect_uri and a random rand value. The redirect target must be the one
        // receiveTaobaoCallback compares against.
        if (context == null) {
            throw new IllegalArgumentException("activity must not null.");
        }
        TopAndroidClient client = Utils.getTopAndroidClientPrimary(context);
        Map<String, String> params = client.getProtocolParams();

        params.put(OAUTH_CLIENT_ID, client.getAppKey());
        params.put(OAUTH_REDIRECT_URI, client.getRedirectURI());
        // SecureRandom.nextInt can be negative, so rand may be sent as for example "-12345"; the
        // value only needs to vary between requests.
        params.put("rand", String.valueOf(new SecureRandom().nextInt()));
        URL url;
        try {
            url = WebUtils.buildGetUrl(client.getEnv().getAuthUrl(), params,
                    null);
        } catch (IOException e) {
            // Wraps the checked IOException so callers handle only the unchecked exceptions this
            // method declares.
            throw new RuntimeException(e);
        }
        return url.toString();
    }

    /**
     * Overwrites mLoginUnionTask, so stopRequest cancels only the most recently started union
     * login.
     */
    public void startUnionLoginTask(AccessToken mToken) {
        mLoginUnionTask = new LoginUnionTask(context, mToken);
        mLoginUnionTask.execute2();
    }

    // qq授权
    public void qqLogin() {
        qqLogin(null);
    }

    /**
     * Creates the Tencent instance that qqAuthorizeCallBack and getQQNickName depend on. The
     * context must be an Activity because of the cast below. When the SDK already reports a valid
     * session, this call only logs out and starts no authorization, so the caller must call again
     * to log in.
     */
    public void qqLogin(final TokenAdapter qqlistener) {

        if (context != null) {

            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    context);
            IUiListener loginListener = new QQTokenBaseUIListener(qqlistener) {
                @Override
                protected void doComplete(JSONObject values) {
                    // Each getString throws on a missing key, which leaves that value and the ones
                    // after it null. The check below then drops the response without calling the
                    // listener.
                    String access_token = null;
                    String expires_in = null;
                    String open_id = null;
                    try {
                        access_token = values.getString("access_token");
                        expires_in = values.getString("expires_in");
                        open_id = values.getString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (access_token != null && expires_in != null
                            && open_id != null) {

                        // expires_in is relative seconds and becomes an absolute time in
                        // milliseconds: "7776000" gives now + 7,776,000,000 ms. A non-numeric
                        // value throws NumberFormatException.
                        AccessToken token = new AccessToken(open_id,
                                access_token, System.currentTimeMillis()
                                        + Long.parseLong(expires_in) * 1000,
                                "qq");
                        // With a TokenAdapter the caller decides what to do with the token, for
                        // example binding to an existing account. Without one the token goes
                        // straight into union login.
                        if (qqlistener != null) {
                            qqlistener.requestSuccess(token);
                        } else {
                            mLoginUnionTask = new LoginUnionTask(context, token);
                            mLoginUnionTask.execute2();
                        }
                    }
                }
            };

            if (!mTencent.isSessionValid()) {

                mTencent.login((Activity) context,
                        "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
                        loginListener);
            } else {

                mTencent.logout(context);

            }
        }

    }

    // weibo授权
    public void weiboLogin() {
        weiboLogin(null);

    }

    /**
     * Cookies are cleared only if Weibo was never authorized before, so the authorize page starts
     * without an earlier web session. The stored handler receives the result through
     * weiboAuthorizeCallBack.
     */
    public void weiboLogin(TokenAdapter adapter) {
        if (!VelronoPerference.isWeiboAuth(context)) {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }
        Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
                "http://passport.example/Oauth/callback/type/sina");
        mSsoHandler = new SsoHandler((Activity) context, mWeibo);
        mSsoHandler.authorize(new WeiboAuthDialogListener(adapter));
    }

    // weixin 授权
    public void weixinLogin(String callback) {
        // Sends an authorization request to the WeChat app; nothing here waits for the answer.
        // state carries the caller's callback value back in the response so it can be matched;
        // scope snsapi_userinfo allows a later user-info lookup.
        IWXAPI api = WXAPIFactory.createWXAPI(context,
                VelronoConfig.WEIXIN_LOGIN_APPID);
        api.registerApp(VelronoConfig.WEIXIN_LOGIN_APPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = callback;
        api.sendReq(req);

    }

    // 获取微信的access token
    public void requestWXToken(String url, WechatTokenAdapter wechatListener) {
        WXAccessTokenTask task = new WXAccessTokenTask(context, url,
                wechatListener);
        task.execute2();
    }

    // 获取微信的nickname
    public void reqestWeixinInfo(AccessToken accesstoken, String url,
            WechatNickNameAdapter adapter) {
        WXUserInfoTask task = new WXUserInfoTask(context, accesstoken, url,
                adapter);
        task.execute2();
    }

    /**
     * Fetches a WeChat token from url. A null result is reported as an error with code -1 instead
     * of a success, so requestSuccess always receives a token bean.
     */
    class WXAccessTokenTask extends FLGenericTask<WxTokenBean> {

        private String url;
        private WechatTokenAdapter wechatListener;

        public WXAccessTokenTask(Context ctx, String url,
                WechatTokenAdapter wechatListener) {
            super(ctx);
            this.url = url;
            this.wechatListener = wechatListener;
        }

        @Override
        protected WxTokenBean getContent() throws HttpException {
            VelronoApi api = new VelronoApi(ctx);
            return api.getWxAccessToken(url);
        }

        @Override
        protected void onSuccess(WxTokenBean result) {
            if (result != null) {
                wechatListener.requestSuccess(result);
            } else {
                wechatListener.requestError(-1, "token为空");
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            wechatListener.requestError(code, msg);

        }

        @Override
        protected void onTaskBegin() {
            wechatListener.requestStart();
        }

        @Override
        protected void onTaskFinished() {
            wechatListener.requestEnd();
        }

    }

    /**
     * Looks up the WeChat user for an existing token. Unlike WXAccessTokenTask, the adapter is
     * optional: without one, success starts union login and errors only show a toast.
     */
    class WXUserInfoTask extends FLGenericTask<WxUserBean> {

        private String url;
        private AccessToken accesstoken;
        private WechatNickNameAdapter adapter;

        public WXUserInfoTask(Context ctx, AccessToken accesstoken, String url,
                WechatNickNameAdapter adapter) {
            super(ctx);
            this.accesstoken = accesstoken;
            this.url = url;
            this.adapter = adapter;
        }

        @Override
        protected WxUserBean getContent() throws HttpException {
            VelronoApi api = new VelronoApi(ctx);
            return api.getWxUserInfo(url);
        }

        @Override
        protected void onSuccess(WxUserBean result) {
            accesstoken.nickName = result.nickname;
            if (adapter != null) {
                adapter.requestSuccess(accesstoken);
            } else {
                // Goes through mLoginUnionTask so stopRequest can cancel this login as well.
                mLoginUnionTask = new LoginUnionTask(context, accesstoken);
                mLoginUnionTask.execute2();
            }

        }

        @Override
        protected void onAnyError(int code, String msg) {
            // The toast is shown whether or not an adapter exists, so the user sees the failure
            // even when nobody else is told.
            VelronoToast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            if (adapter != null) {
                adapter.requestError(code, msg);
            }
        }

        @Override
        protected void onTaskBegin() {
            if (adapter != null) {
                adapter.requestStart();
            }
        }

        @Override
        protected void onTaskFinished() {
            if (adapter != null) {
                adapter.requestEnd();
            }
        }

    }

    /**
     * Set by weiboLogin and cleared once getUid completes; weiboAuthorizeCallBack forwards results
     * only while it is set.
     */
    private SsoHandler mSsoHandler;
    /**
     * Shared by every third-party path (QQ, Weibo, WeChat, Taobao), so only the latest started
     * task can be cancelled by stopRequest.
     */
    private LoginUnionTask mLoginUnionTask;
    /**
     * Parameter names added to the Taobao authorize URL in getTaobaoAuthorizeStr.
     */
    private static final String OAUTH_CLIENT_ID = "client_id";
    private static final String OAUTH_REDIRECT_URI = "redirect_uri";
    private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
    /**
     * Created in qqLogin; getQQNickName reads its QQ token, so it must run after a successful
     * qqLogin.
     */
    private Tencent mTencent;
    private String weixinSession;

    /**
     * Two-step Weibo handler: the authorize dialog yields an access token, then AccountAPI.getUid
     * fetches the user id needed for AccessToken. Start, failure and success go to the
     * TokenAdapter when one was given, otherwise to bindAdapter. Dialog errors, cancel and SDK
     * exceptions always go to bindAdapter.
     */
    class WeiboAuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            String tokenStr = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            // expires_in stays in seconds here; if the SDK judges the session invalid, nothing
            // further happens and no listener is called.
            Oauth2AccessToken accessToken = new Oauth2AccessToken(tokenStr,
                    expires_in);
            if (accessToken.isSessionValid()) {
                AccountAPI userAPI = new AccountAPI(accessToken);

                if (listener != null) {
                    listener.requestStart();
                } else {
                    bindAdapter.onWeiboStartRequest();
                }

                userAPI.getUid(new RequestListener() {

                    @Override
                    public void onIOException(IOException arg0) {
                        if (listener != null) {
                            listener.requestError(0, arg0.getMessage());
                        } else {
                            bindAdapter.onException();
                        }
                    }

                    @Override
                    public void onError(WeiboException arg0) {
                        if (listener != null) {
                            listener.requestError(0, arg0.getMessage());
                        } else {
                            bindAdapter.onException();
                        }

                    }

                    public void onComplete(String response) {
                        // Cleared first, so later activity results are no longer forwarded to this
                        // handler.
                        mSsoHandler = null;
                        try {
                            // Expiry example: expires_in "86400" gives now + 86,400,000 ms. If the
                            // response is not valid JSON, token stays null and the error branch
                            // below runs.
                            token = new AccessToken(new AccountBean(
                                    new JSONObject(response)).getmUid(),
                                    tokenStr, Long.parseLong(expires_in) * 1000
                                            + System.currentTimeMillis(),
                                    "sina");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // token is a field of this listener rather than a local so the Runnable
                        // below can read it. It is not reset, so a second onComplete on the same
                        // listener would keep the earlier value if parsing failed.
                        if (token == null) {
                            if (listener != null) {
                                listener.requestError(0, "token is null");
                            } else {
                                bindAdapter.onException();
                            }
                        } else {
                            if (listener != null) {
                                listener.requestSuccess(token);
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mLoginUnionTask = new LoginUnionTask(
                                                context, token);
                                        mLoginUnionTask.execute2();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            bindAdapter.onWeiboError(e);
        }

        @Override
        public void onCancel() {
            bindAdapter.onWeiboCancel();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            bindAdapter.onWeiboException(e);
        }

        private AccessToken token = null;

        private TokenAdapter listener;

        public WeiboAuthDialogListener(TokenAdapter listener) {
            this.listener = listener;
        }

    }

    /**
     * Base QQ login listener: onComplete rejects a null or empty JSON response (error code 1, same
     * as cancel) and passes anything else to doComplete, which qqLogin overrides. A UI error
     * reports code 0. Without a qqlistener, cancel and errors are silent.
     */
    private class QQTokenBaseUIListener implements IUiListener {

        private TokenAdapter qqlistener;

        public QQTokenBaseUIListener(TokenAdapter qqlistener) {
            this.qqlistener = qqlistener;
        }

        @Override
        public void onCancel() {
            if (qqlistener != null) {
                qqlistener.requestError(1, "user cancel");
            }
        }

        @Override
        public void onError(UiError arg0) {

            if (qqlistener != null) {
                qqlistener.requestError(0, arg0.errorDetail);
            }
        }

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                if (qqlistener != null) {
                    qqlistener.requestError(1, "返回为空");
                }
                return;
            }
            // The SDK result is cast to JSONObject; a response of another type fails with
            // ClassCastException here.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                if (qqlistener != null) {
                    qqlistener.requestError(1, "返回为空");
                }
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

    }

    /**
     * Base listener for the QQ user-info call: cancel and errors go to the NickNameAdapter, or to
     * bindAdapter.onException when none was given. Responses are passed on unchecked to
     * doComplete, which getQQNickName overrides.
     */
    private class QQNameBaseUIListener implements IUiListener {

        private NickNameAdapter listener;
        private AccessToken mToken;

        public QQNameBaseUIListener(AccessToken mToken,
                NickNameAdapter listener) {
            this.listener = listener;
            this.mToken = mToken;
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.requestError(0, "用户取消");
            } else {
                bindAdapter.onException();
            }
        }

        @Override
        public void onError(UiError arg0) {
            if (listener != null) {
                listener.requestError(0, arg0.errorMessage);
            } else {
                bindAdapter.onException();
            }
        }

        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

    }

    /**
     * Handles the Taobao redirect. The incoming URI is used only if scheme, host, port and path
     * all equal the client's redirect URI; anything else is ignored. An error query parameter is
     * reported to the listener; otherwise the token is read from the URI fragment.
     */
    public void receiveTaobaoCallback(Uri uri) {
        TopAndroidClient client = Utils.getTopAndroidClientPrimary(context);
        Uri u = Uri.parse(client.getRedirectURI());
        if (uri != null && uri.getScheme().equals(u.getScheme())
                && uri.getHost().equals(u.getHost())
                && uri.getPort() == u.getPort()
                && uri.getPath().equals(u.getPath())) {

            String errorStr = uri.getQueryParameter("error");
            AuthorizeListener listener = getAuthorizeListener();
            com.taobao.top.android.auth.AccessToken token;
            if (errorStr == null) {
                // authorized successfully.
                String ret = uri.getFragment();
                // Fragment parsing example: "access_token=abc&expires_in=3600" yields a Bundle
                // with access_token=abc and expires_in=3600. A piece such as "flag" or "a=b=c"
                // does not split into exactly two parts and is skipped.
                String[] kv = ret.split("&");
                Bundle values = new Bundle();
                for (String each : kv) {
                    String[] ss = each.split("=");
                    if (ss != null && ss.length == 2) {
                        values.putString(ss[0], ss[1]);
                    }
                }
                token = TOPUtils.convertToAccessToken(values);
                // The server time comes from client.getTime on a single-thread executor. invokeAll
                // blocks the calling thread until it returns, and that time becomes the token's
                // start date before the token is stored in the client.
                Callable<Date> task = new Callable<Date>() {
                    @Override
                    public Date call() throws Exception {
                        Date date = client.getTime();
                        return date;
                    }
                };
                List<Callable<Date>> tasks = new ArrayList<Callable<Date>>();
                tasks.add(task);
                ExecutorService es = Executors.newSingleThreadExecutor();
                try {
                    List<Future<Date>> results = es.invokeAll(tasks);
                    token.setStartDate(results.get(0).get());

                    client.addAccessToken(token);

                } catch (Exception e) {
                    listener.onAuthException(new AuthException(e));
                }
                // Runs after the try whether or not the time lookup or storage threw, so the
                // listener may see both onAuthException and onComplete for one callback.
                listener.onComplete(token);
            } else {
                String errorDes = uri.getQueryParameter("error_description");
                AuthError error = new AuthError();
                error.setError(errorStr);
                error.setErrorDescription(errorDes);
                listener.onError(error);
            }

        }
    }

    /**
     * Returns a new listener per call. onComplete first asks taobao.user.buyer.get for the buyer
     * nick using taobao_user_id, then on the UI thread builds the app AccessToken and starts union
     * login. Errors go to bindAdapter.
     */
    private AuthorizeListener getAuthorizeListener() {
        return new AuthorizeListener() {

            String id;
            String nick;
            String token;
            String nickname;
            String r2_expires;

            @Override
            public void onComplete(
                    final com.taobao.top.android.auth.AccessToken accessToken) {
                if (context != null) {

                    TopParameters params = new TopParameters();
                    params.setMethod("taobao.user.buyer.get");
                    params.addFields("nick");
                    // This id must parse as a long for the API call below; a missing key makes
                    // Long.parseLong throw.
                    id = (String) accessToken.getAdditionalInformation().get(
                            "taobao_user_id");

                    TopAndroidClient client = Utils
                            .getTopAndroidClientPrimary(context);
                    client.api(params, Long.parseLong(id),
                            new TopApiListener() {

                                @Override
                                public void onComplete(JSONObject response) {
                                    try {
                                        nickname = response
                                                .getJSONObject(
                                                        "user_buyer_get_response")
                                                .getJSONObject("user")
                                                .getString("nick");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    ((Activity) context)
                                            .runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Sub-account values are preferred; when
                                                    // sub_taobao_user_id or sub_taobao_user_nick is
                                                    // absent the main account's value is used.
                                                    id = (String) accessToken
                                                            .getAdditionalInformation()
                                                            .get("sub_taobao_user_id");
                                                    if (id == null) {
                                                        id = (String) accessToken
                                                                .getAdditionalInformation()
                                                                .get("taobao_user_id");
                                                    }

                                                    nick = (String) accessToken
                                                            .getAdditionalInformation()
                                                            .get("sub_taobao_user_nick");
                                                    if (nick == null) {
                                                        nick = (String) accessToken
                                                                .getAdditionalInformation()
                                                                .get("taobao_user_nick");
                                                    }
                                                    r2_expires = (String) accessToken
                                                            .getAdditionalInformation()
                                                            .get("r2_expires_in");
                                                    token = accessToken
                                                            .getValue();

                                                    // Expiry comes from r2_expires_in seconds: "86400"
                                                    // gives now + 86,400,000 ms. The nickname passed is
                                                    // the one from the buyer API, which stays null if
                                                    // that response could not be parsed.
                                                    mLoginUnionTask = new LoginUnionTask(
                                                            context,
                                                            new AccessToken(
                                                                    id,
                                                                    token,
                                                                    Long.parseLong(r2_expires)
                                                                            * 1000
                                                                            + System.currentTimeMillis(),
                                                                    "taobao",
                                                                    nickname));

                                                    mLoginUnionTask.execute2();
                                                }
                                            });

                                }

                                @Override
                                public void onError(
                                        com.taobao.top.android.api.ApiError error) {
                                    // Only error codes listed in VelronoApplication.apiErrors
                                    // trigger the key swap, and the error is then reported to
                                    // bindAdapter either way.
                                    if (VelronoApplication.apiErrors
                                            .contains(error.getErrorCode())) {
                                        // 交换 appkey 和 secret
                                        Utils.swapTwoKeys(context);
                                    }

                                    bindAdapter.onTbError(error.getMsg());
                                }

                                @Override
                                public void onException(Exception e) {
                                    bindAdapter.onTbAuthException(e
                                            .getMessage());
                                }

                            }, true);

                } else {
                    // Routed through this listener's own onError so a missing context reaches
                    // bindAdapter.onTbError like any other Taobao error.
                    AuthError error = new AuthError();
                    error.setError("context is null");
                    onError(error);
                }
            }

            @Override
            public void onError(AuthError e) {
                bindAdapter.onTbError(e.getError());
            }

            @Override
            public void onAuthException(AuthException e) {
                bindAdapter.onTbAuthException(e.getMessage());
            }
        };
    }

    /**
     * Requires mTencent from qqLogin. On success the token gets the QQ nickname and is saved as
     * the stored login data under type "qq" before the listener, or bindAdapter.onQQComplete, is
     * told.
     */
    public void getQQNickName(AccessToken mToken, final NickNameAdapter listener) {
        UserInfo mInfo = new UserInfo(context, mTencent.getQQToken());

        IUiListener lstener = new QQNameBaseUIListener(mToken, listener) {
            @Override
            protected void doComplete(JSONObject values) {
                mToken.nickName = values.optString("nickname");
                VelronoPerference.saveUserLoginData(context, mToken,
                        "qq", mToken.nickName);
                if (listener != null) {
                    listener.requestSuccess(mToken);
                } else {
                    bindAdapter.onQQComplete(mToken);
                }
            }
        };
        mInfo.getUserInfo(lstener);
    }

    /**
     * openId must be the numeric Weibo uid, since it is parsed as a long. On success the name
     * field (empty if absent) becomes the nickname, is saved under type "sina", and goes to the
     * listener or to bindAdapter.onOtherComplete. JSON or network failures go to the listener or
     * bindAdapter.onException.
     */
    public void getWeiboNickName(AccessToken mToken,
            final NickNameAdapter listener) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken(mToken.token,
                String.valueOf(mToken.expiringTime));
        com.weibo.sdk.android.api.UsersAPI userAPI = new com.weibo.sdk.android.api.UsersAPI(
                accessToken);
        userAPI.show(Long.parseLong(mToken.openId), new RequestListener() {
            @Override
            public void onIOException(IOException arg0) {
                if (listener != null) {
                    listener.requestError(0, arg0.getMessage());
                } else {
                    bindAdapter.onException();
                }

            }

            @Override
            public void onError(WeiboException arg0) {
                if (listener != null) {
                    listener.requestError(0, arg0.getMessage());
                } else {
                    bindAdapter.onException();
                }
            }

            @Override
            public void onComplete(String response) {
                try {
                    mToken.nickName = new JSONObject(response).optString(
                            "name", "");
                    VelronoPerference.saveUserLoginData(context, mToken,
                            "sina", mToken.nickName);
                    if (listener != null) {
                        listener.requestSuccess(mToken);
                    } else {
                        bindAdapter.onOtherComplete(mToken);
                    }

                } catch (JSONException e) {
                    if (listener != null) {
                        listener.requestError(0, e.getMessage());
                    } else {
                        bindAdapter.onException();
                    }
                }
            }
        });
    }

    /**
     * Cancels only the union-login task most recently stored in mLoginUnionTask; other tasks
     * started here keep running.
     */
    public void stopRequest() {
        Utils.cancelTask(mLoginUnionTask);
    }

    /**
     * Marker interfaces that fix IAdapter's result type per flow; the constructors cast to them,
     * so each screen's adapter must implement the matching one.
     */
    public interface UserRegAdapter extends IAdapter<RegisterBean> {
    };

    public interface UnionLoginAdapter extends IAdapter<UserOAuthData> {
    };

    public interface TokenAdapter extends IAdapter<AccessToken> {
    };

    public interface NickNameAdapter extends IAdapter<AccessToken> {
    };

    /**
     * 第三方授权的回调函数
     * 
     */
    public interface BindAdapter {

        /**
         * Called when a Weibo token is accepted and no TokenAdapter was given, just before the uid
         * request starts.
         */
        public void onWeiboStartRequest();

        public void onWeiboError(WeiboDialogError weibodialogerror);

        /**
         * Called by getQQNickName when it was started without a NickNameAdapter, which is the
         * union-login fallback path.
         */
        public void onQQComplete(AccessToken mToken);

        /**
         * Receives the token after the Weibo nickname lookup, or directly from LoginUnionTask's
         * fallback for providers other than QQ and Weibo.
         */
        public void onOtherComplete(AccessToken mToken);

        /**
         * Generic failure for Weibo uid or name lookups and QQ name lookups made without a
         * listener; no details are passed.
         */
        public void onException();

        public void onWeiboComplete(String s);

        public void onWeiboCancel();

        public void onWeiboException(WeiboException weiboException);

        /**
         * Carries only the exception message from Taobao authorization or API calls.
         */
        public void onTbAuthException(String s);

        public void onTbError(String s);
    }

    public interface WechatTokenAdapter extends IAdapter<WxTokenBean> {
    };

    public interface WechatNickNameAdapter extends IAdapter<AccessToken> {
    };

    public interface CheckVerifyCodeAdapter extends IAdapter<Boolean> {
    };

    public interface GetPassCodeAdapter extends IAdapter<Pair<String, Bitmap>> {
    };

    public interface DmKeyAdapter extends IAdapter<String> {
    };

    public interface LoginAdapter extends IAdapter<UserOAuthData> {
    };

    /**
     * Exchanges a third-party AccessToken for app credentials through loginUnion. Start, end,
     * errors and success go to unionLoginListener, which must therefore be set. A success also
     * stores the token as the last login data.
     */
    public class LoginUnionTask extends FLGenericTask<UserOAuthData> {

        private AccessToken mToken;

        public LoginUnionTask(Context ctx, AccessToken token) {
            super(ctx);
            mToken = token;
        }

        @Override
        protected UserOAuthData getContent() throws HttpException {
            VelronoApi mApi = new VelronoApi(context);

            return mApi.loginUnion(context, mToken.nickName, mToken.openId,
                    mToken.token, mToken.type);
        }

        @Override
        protected void onTaskFinished() {
            unionLoginListener.requestEnd();

        }

        @Override
        public void onTaskBegin() {
            unionLoginListener.requestStart();
        }

        @Override
        public void onAnyError(int code, String exception) {
            unionLoginListener.requestError(code, exception);
            // These two codes start a follow-up after the error has been reported. When
            // resourceData.nobindMail is set outside debug builds, an account is registered
            // without mail. Otherwise the nickname is fetched for QQ or Weibo, or the token is
            // saved and passed on for other types. Example: code 20007, type "sina", nobindMail
            // false gives getWeiboNickName(mToken, null), ending in bindAdapter.onOtherComplete.
            if (code == 40007 || code == 20007) {

                if (VelronoApplication.resourceData.nobindMail
                        && !VelronoConfig.isDebug) {
                    new RegUnionWithNoMail(ctx, mToken)
                            .execute(new Void[] {});
                } else if (mToken.type.equals("qq")) {
                    getQQNickName(mToken, null);
                } else if (mToken.type.equals("sina")) {
                    getWeiboNickName(mToken, null);
                } else {
                    VelronoPerference.saveUserLoginData(context, mToken,
                            mToken.type, mToken.nickName);
                    bindAdapter.onOtherComplete(mToken);
                }
            }
        }

        @Override
        protected void onSuccess(UserOAuthData result) {
            // ctx can be null, so saving is skipped then, but the listener is still notified.
            if (ctx != null) {
                VelronoPerference.saveUserLoginData(ctx, mToken, mToken.type,
                        mToken.nickName);
            }
            unionLoginListener.requestSuccess(result);
        }
    }

    /**
     * Registers a new account from the third-party token without binding a mail address. It is
     * started only from LoginUnionTask's fallback and reports to the same unionLoginListener;
     * errors get no further fallback.
     */
    public class RegUnionWithNoMail extends FLGenericTask<UserOAuthData> {

        private AccessToken mToken;

        public RegUnionWithNoMail(Context ctx, AccessToken mToken) {
            super(ctx);
            this.mToken = mToken;
        }

        @Override
        protected UserOAuthData getContent() throws HttpException {
            VelronoApi mApi = new VelronoApi(context);

            return mApi.regUnionNobindMail(context, mToken.nickName,
                    mToken.openId, mToken.token, mToken.type);
        }

        @Override
        protected void onTaskFinished() {
            unionLoginListener.requestEnd();

        }

        @Override
        public void onTaskBegin() {
            unionLoginListener.requestStart();
        }

        @Override
        public void onAnyError(int code, String exception) {
            unionLoginListener.requestError(code, exception);
        }

        @Override
        protected void onSuccess(UserOAuthData result) {
            if (ctx != null) {
                VelronoPerference.saveUserLoginData(ctx, mToken, mToken.type,
                        mToken.nickName);
            }
            unionLoginListener.requestSuccess(result);
        }
    }

}
