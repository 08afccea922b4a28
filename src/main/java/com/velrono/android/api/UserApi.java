/*
 * Wraps the user account endpoints: a verification check, logout, plain registration, and a set of
 * signed "visual" calls for device auto-registration, account binding, e-mail registration and
 * two-step phone registration. Each method posts form parameters through the inherited http
 * client, reads the JSON reply and treats status "1" as success. Most failures become an
 * FLException carrying the server's info text, a network error or a data format error. The visual
 * methods share the http client's API version as mutable state: they switch it to 3.0 before
 * posting and set it to 1.0 in finally. They also build a ParameterList that CertificationUtils
 * signs into c_sign, and they post the same timestamp t that was signed.
 */
package com.velrono.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.Utils;
import com.velrono.client.ParameterList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends VelronoApi for its http client; every request here goes through that shared field.
 */
public class UserApi extends VelronoApi {

    /**
     * Stored context used for the lookups that requests add: channel info, IMEI, UUID, security id
     * and market id.
     */
    private Context context;

    public UserApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only a numeric data value of exactly 1 yields true; 0, 2 or -1 all yield false. A missing or
     * non-numeric data field raises JSONException, which is reported as a data format error, while
     * an HttpException from the post propagates unchanged.
     */
    public boolean CheckingNeedVerify() throws HttpException {
        try {
            JSONObject obj = http.post(VelronoConfig.API_CHECK_VERIFY_API_PATH).asJSONObject();
            if (obj.getInt("data") != 1) {
                return false;
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public boolean logout(Context context, long userid, String verify_code, String deviceno, String mac, String flUuid) throws HttpException {
        // Failure here is reported as false rather than as an exception: a null reply, a status
        // other than "1" or any JSON parse problem all return false, and only an HttpException
        // from the post escapes. String.valueOf turns a null argument into the text "null", so a
        // null code is sent as that word rather than left out.
        try {
            JSONObject jobj;
            jobj = http.post("https://passport.example/mobileapi/i/user/logout", NetworkUtils.createParams(new BasicNameValuePair("userid", String.valueOf(userid)),
                            new BasicNameValuePair("verify_code", String.valueOf(verify_code)), new BasicNameValuePair("mac", String.valueOf(mac)),
                            new BasicNameValuePair("flUuid", String.valueOf(flUuid)), new BasicNameValuePair("deviceno", String.valueOf(deviceno))))
                    .asJSONObject();
            if (jobj == null || !jobj.getString("status").equals("1")) {
                return false;
            }

            // a successful response must carry the content field
            jobj.getJSONObject("data").getString("velrono_content");
            // The content value itself is discarded; only its presence decides the result.
            return true;
        } catch (JSONException e) {
            return false;

        }

    }

    public RegisterBean userRegister(String username, String useremail, String userpw, String refurl) throws HttpException {
        try {
            String tempURL = VelronoConfig.API_REG_API_PATH;

            // The refurl form field is filled from the stored channel info, and devicetype is
            // fixed to "2". The device id, UUID, security id and market id come from Utils using
            // the stored context.
            JSONObject jobj = http.post(tempURL, NetworkUtils.createParams(new BasicNameValuePair("username", username), new BasicNameValuePair(
                    "useremail", useremail), new BasicNameValuePair("userpw", userpw), new BasicNameValuePair("refurl", VelronoPerference.getChannelInfo(context)),
                    new BasicNameValuePair("deviceno", Utils.getIMEI(context)), new BasicNameValuePair("flUuid", Utils.getUUID(context)), new BasicNameValuePair(
                            "security_id", Utils.getSrcureId(context)), new BasicNameValuePair("devicetype", String.valueOf(2)), new BasicNameValuePair(
                            "apptype", Utils.getMarketId(context)))).asJSONObject();
            // When the status is not "1", a non-empty info string becomes the exception message,
            // and a null reply or empty info falls back to the network error message. If info is
            // absent, getString throws JSONException and the caller sees a data format error
            // instead.
            if (jobj == null || !jobj.getString("status").equals("1")) {
                if (jobj != null && !TextUtils.isEmpty(jobj.getString("info"))) {
                    throw new FLException(jobj.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }
            // Unlike in the visual registration calls, data is required here: getJSONObject throws
            // when it is missing, which surfaces as a data format error.
            JSONObject job = jobj.getJSONObject("data");

            RegisterBean result = new RegisterBean();
            result.setResult(UserOAuthData.extractFromJSONReg(job));
            // getIntSafe and getStringSafe read the optional welcome fields; the page URL is set
            // only when it is non-empty, so otherwise the bean keeps its default.
            result.setShowWelcom(JsonParser.getIntSafe(job, "show_welcome_page"));
            String url = JsonParser.getStringSafe(job, "welcome_page");
            if (!TextUtils.isEmpty(url)) {
                result.setWelcomPage(url);
            }
            return result;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 可视化
     */
    public UserOAuthData visualDeviceRegister() throws HttpException {
        // Registers the device without user credentials and returns the parsed OAuth data. The
        // finally block sets the version to 1.0 on every exit path, including an FLException
        // thrown from signing or from a bad status, so later calls are not sent as 3.0. It does
        // not restore whatever version was set before the call.
        try {
            // 设置版本3.0
            http.setApiVersion("3.0");
            // Seconds since the epoch, truncated: 12345678 ms gives 12345, and so "12345". The
            // same string goes into the signed set and the posted form, so both carry one
            // timestamp.
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            // The signed set holds the client API version, source flag, app version, device id,
            // timestamp and market id. This method puts only c_sign, t and mc into the form.
            ParameterList sortedParams = new ParameterList();
            sortedParams.put("c_aver", "3.0");
            sortedParams.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            sortedParams.put("c_v", VelronoConfig.APP_VERSION_CODE);
            sortedParams.put("devid", VelronoApplication.apiContext.getDeviceId());
            sortedParams.put("t", t);
            sortedParams.put("mc", Utils.getMarketId(context));
            String c_sign = "";
            // A signing error, whether a checked IllegalAccessException or any RuntimeException,
            // is reported as a network error. The FLException thrown here is not a JSONException,
            // so it leaves the method directly once the finally block runs.
            try {
                c_sign = CertificationUtils.getInstance(context).signRequest(sortedParams);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            JSONObject jobj = http.post("https://passport.example/mobileapi/i/user/autoRegist", NetworkUtils.createParams(new BasicNameValuePair("c_sign", c_sign), new BasicNameValuePair("t", t),
                    new BasicNameValuePair("mc", Utils.getMarketId(context)))).asJSONObject();

            // Here info is used without an empty check: an empty info string yields an FLException
            // with an empty message, and a missing info yields a data format error through
            // JSONException.
            if (jobj == null || !jobj.getString("status").equals("1")) {
                if (jobj != null) {
                    throw new FLException(jobj.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }
            JSONObject data = jobj.getJSONObject("data");
            // data must be a JSON object; UserOAuthData.extractFromJSON builds the result from it.
            return UserOAuthData.extractFromJSON(data);
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            // 还原到1.0版本
            http.setApiVersion("1.0");
        }
    }

    /**
     * 可视化
     */
    public Boolean visualUserBind(String userid, String verify_code, String user_id, String verify) throws HttpException {
        // Binds a second account to the user identified by userid and verify_code. Returns true on
        // success and throws otherwise, so false is never returned. The signed set here has no
        // c_aver, c_src, c_v or devid; it holds only the six fields that are also posted besides
        // c_sign.
        try {
            // 设置版本3.0
            http.setApiVersion("3.0");
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList sortedParams = new ParameterList();
            sortedParams.put("userid", userid);
            sortedParams.put("verify_code", verify_code);
            // The user_id and verify parameters are sent under the combine_ names, in both the
            // signed set and the form.
            sortedParams.put("combine_userid", user_id);
            sortedParams.put("combine_verify", verify);
            sortedParams.put("mc", Utils.getMarketId(context));
            sortedParams.put("t", t);

            String c_sign = "";
            try {
                c_sign = CertificationUtils.getInstance(context).signRequest(sortedParams);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            JSONObject jobj = http.post("https://passport.example/mobileapi/i/user/userbind", NetworkUtils.createParams(new BasicNameValuePair("userid", userid), new BasicNameValuePair(
                    "verify_code", verify_code), new BasicNameValuePair("combine_userid", user_id), new BasicNameValuePair("combine_verify", verify),
                    new BasicNameValuePair("mc", Utils.getMarketId(context)), new BasicNameValuePair("t", t), new BasicNameValuePair("c_sign", c_sign)))
                    .asJSONObject();

            if (jobj == null || !jobj.getString("status").equals("1")) {
                if (jobj != null) {
                    throw new FLException(jobj.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            // 还原到1.0版本
            http.setApiVersion("1.0");
        }
    }

    /**
     * 可视化
     */
    public RegisterBean visualMailReg(String userid, String verify_code, String useremail, String username, String userpassword) throws HttpException {
        // Registers an e-mail account for a user id and verify code, signing the common client
        // fields plus every posted field except c_sign. On status "1" the returned bean is marked
        // visual and successful before the rest of the reply is examined.
        try {
            // 设置版本3.0
            http.setApiVersion("3.0");
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList sortedParams = new ParameterList();
            sortedParams.put("c_aver", "3.0");
            sortedParams.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            sortedParams.put("c_v", VelronoConfig.APP_VERSION_CODE);
            sortedParams.put("devid", VelronoApplication.apiContext.getDeviceId());
            sortedParams.put("userid", userid);
            sortedParams.put("verify_code", verify_code);
            sortedParams.put("useremail", useremail);
            sortedParams.put("username", username);
            sortedParams.put("userpassword", userpassword);

            // The channel info is read again when the form is built, so the posted refurl matches
            // the signed one as long as the stored value does not change between the two reads.
            sortedParams.put("refurl", VelronoPerference.getChannelInfo(context));
            sortedParams.put("mc", Utils.getMarketId(context));
            sortedParams.put("t", t);

            String c_sign = "";
            try {
                c_sign = CertificationUtils.getInstance(context).signRequest(sortedParams);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            JSONObject jobj = http.post("https://passport.example/mobileapi/i/user/vuserReg", NetworkUtils.createParams(new BasicNameValuePair("userid", userid), new BasicNameValuePair(
                    "verify_code", verify_code), new BasicNameValuePair("useremail", useremail), new BasicNameValuePair("username", username),
                    new BasicNameValuePair("userpassword", userpassword), new BasicNameValuePair("refurl", VelronoPerference.getChannelInfo(context)),
                    new BasicNameValuePair("mc", Utils.getMarketId(context)), new BasicNameValuePair("t", t), new BasicNameValuePair("c_sign", c_sign)))
                    .asJSONObject();
            if (jobj == null || !jobj.getString("status").equals("1")) {
                if (jobj != null) {
                    throw new FLException(jobj.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }
            // The success flags are set before data is checked, so even a reply without data
            // yields a successful bean.
            RegisterBean regBean = new RegisterBean();
            regBean.setVisual(true);
            regBean.setSuccess(true);
            // optJSONObject returns null when data is absent or is not an object; in that case the
            // bean is returned with only the visual and success flags, instead of failing as
            // userRegister does.
            JSONObject job = jobj.optJSONObject("data");
            if (job == null) {
                return regBean;
            }
            regBean.setShowWelcom(JsonParser.getIntSafe(job, "show_welcome_page"));
            String url = JsonParser.getStringSafe(job, "welcome_page");
            if (!TextUtils.isEmpty(url)) {
                regBean.setWelcomPage(url);
            }
            return regBean;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            // 还原到1.0版本
            http.setApiVersion("1.0");
        }
    }

    /**
     * 可视化
     */
    public Boolean visualPhoneRegStep1(String userid, String verify_code, String mobile) throws HttpException {
        // First phone registration request: sends the mobile number with mobilestep "1" and no
        // password or code. Returns true on success and throws otherwise.
        try {
            // 设置版本3.0
            http.setApiVersion("3.0");
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList sortedParams = new ParameterList();
            sortedParams.put("c_aver", "3.0");
            sortedParams.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            sortedParams.put("c_v", VelronoConfig.APP_VERSION_CODE);
            sortedParams.put("devid", VelronoApplication.apiContext.getDeviceId());
            sortedParams.put("userid", userid);
            sortedParams.put("verify_code", verify_code);
            sortedParams.put("mobile", mobile);
            sortedParams.put("mobilestep", "1");
            sortedParams.put("refurl", VelronoPerference.getChannelInfo(context));
            sortedParams.put("mc", Utils.getMarketId(context));
            sortedParams.put("t", t);

            String c_sign = "";
            try {
                c_sign = CertificationUtils.getInstance(context).signRequest(sortedParams);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            // Same endpoint as visualPhoneRegStep2; the mobilestep value, both signed and posted,
            // is what separates the two requests.
            JSONObject jobj = http.post("https://passport.example/mobileapi/i/user/vuserMobileReg", NetworkUtils.createParams(new BasicNameValuePair("userid", userid), new BasicNameValuePair(
                    "verify_code", verify_code), new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("mobilestep", "1"), new BasicNameValuePair(
                    "refurl", VelronoPerference.getChannelInfo(context)), new BasicNameValuePair("mc", Utils.getMarketId(context)), new BasicNameValuePair("t",
                    t), new BasicNameValuePair("c_sign", c_sign))).asJSONObject();
            if (jobj == null || !jobj.getString("status").equals("1")) {
                if (jobj != null) {
                    throw new FLException(jobj.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            // 还原到1.0版本
            http.setApiVersion("1.0");
        }
    }

    /**
     * 可视化
     */
    public RegisterBean visualPhoneRegStep2(String userid, String verify_code, String mobile, String randcode, String userpassword) throws HttpException {
        // Second phone registration request: adds rand_code and userpassword to the step-one
        // fields and sends mobilestep "2". Result handling matches visualMailReg: a visual,
        // successful bean, with the welcome fields copied when data is an object.
        try {
            // 设置版本3.0
            http.setApiVersion("3.0");
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            ParameterList sortedParams = new ParameterList();
            sortedParams.put("c_aver", "3.0");
            sortedParams.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            sortedParams.put("c_v", VelronoConfig.APP_VERSION_CODE);
            sortedParams.put("devid", VelronoApplication.apiContext.getDeviceId());
            sortedParams.put("userid", userid);
            sortedParams.put("verify_code", verify_code);
            sortedParams.put("mobile", mobile);
            // The randcode parameter travels as rand_code in both the signed set and the form.
            sortedParams.put("rand_code", randcode);
            sortedParams.put("userpassword", userpassword);
            sortedParams.put("mobilestep", "2");
            sortedParams.put("refurl", VelronoPerference.getChannelInfo(context));
            sortedParams.put("mc", Utils.getMarketId(context));
            sortedParams.put("t", t);

            String c_sign = "";
            try {
                c_sign = CertificationUtils.getInstance(context).signRequest(sortedParams);
            } catch (IllegalAccessException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            } catch (RuntimeException e) {
                throw new FLException(FLException.MSG_NETWORK_ERROR);
            }

            JSONObject jobj = http.post("https://passport.example/mobileapi/i/user/vuserMobileReg", NetworkUtils.createParams(new BasicNameValuePair("userid", userid), new BasicNameValuePair(
                    "verify_code", verify_code), new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("rand_code", randcode),
                    new BasicNameValuePair("userpassword", userpassword), new BasicNameValuePair("mobilestep", "2"), new BasicNameValuePair("refurl",
                            VelronoPerference.getChannelInfo(context)), new BasicNameValuePair("mc", Utils.getMarketId(context)), new BasicNameValuePair("t", t),
                    new BasicNameValuePair("c_sign", c_sign))).asJSONObject();
            if (jobj == null || !jobj.getString("status").equals("1")) {
                if (jobj != null) {
                    throw new FLException(jobj.getString("info"));
                } else {
                    throw new FLException(FLException.MSG_NETWORK_ERROR);
                }
            }
            RegisterBean regBean = new RegisterBean();
            regBean.setVisual(true);
            regBean.setSuccess(true);
            // Missing data still counts as success; the bean is returned with its welcome fields
            // left unset.
            JSONObject job = jobj.optJSONObject("data");
            if (job == null) {
                return regBean;
            }
            regBean.setShowWelcom(JsonParser.getIntSafe(job, "show_welcome_page"));
            String url = JsonParser.getStringSafe(job, "welcome_page");
            if (!TextUtils.isEmpty(url)) {
                regBean.setWelcomPage(url);
            }
            return regBean;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            // 还原到1.0版本
            http.setApiVersion("1.0");
        }
    }
}
