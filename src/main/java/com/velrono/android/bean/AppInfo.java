/*
 * Gathers device, network, market, patch and login details into an AppInfo and turns them into a
 * flat JSON string. buildAppInfo reads Build fields, statics of VelronoApplication (apiContext,
 * instance, userAuthdata), VelronoConfig constants and a serialized DynamicInfo file from storage.
 * getJsonAppInfo calls it and copies each field into a JSONObject under keys that match the field
 * names, the same names toString prints. Those application statics have to be set before either
 * static method runs, or the dereferences throw.
 */
package com.velrono.android.bean;

import android.os.Build;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.dynamic.FileOperate;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    private int appid;
    private String devid;
    private String devModel;
    private String mc;
    private String network;
    private String os;
    private String osVersion;
    /**
     * Version string of the stored DynamicInfo, or "" when reading that file yields null.
     */
    private String patch;
    /**
     * Text form of the user id when OAuth is valid, otherwise "".
     */
    private String uid;
    private String version;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        // Prints every field as name:value inside brackets, separated by " ; ". A null field
        // prints as null.
        StringBuilder out = new StringBuilder();
        out.append("[appid:").append(appid).append(" ; ");
        out.append("devid:").append(devid).append(" ; ");
        out.append("devModel:").append(devModel).append(" ; ");
        out.append("mc:").append(mc).append(" ; ");
        out.append("network:").append(network).append(" ; ");
        out.append("os:").append(os).append(" ; ");
        out.append("osVersion:").append(osVersion).append(" ; ");
        out.append("patch:").append(patch).append(" ; ");
        out.append("uid:").append(uid).append(" ; ");
        out.append("version:").append(version).append("]");
        return out.toString();
    }

    /**
     * Creates a new AppInfo on every call and caches nothing, so the file read and the OAuth check
     * repeat each time. Afterwards patch and uid are never null, while devid, mc and network hold
     * whatever the helpers return.
     */
    public static AppInfo buildAppInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppid(VelronoConfig.FLAG_SRC_ANDROID);
        appInfo.setDevid(VelronoApplication.apiContext.getDeviceId());
        appInfo.setDevModel(Build.MODEL);
        appInfo.setMc(Utils.getMarketId(VelronoApplication.instance));
        appInfo.setNetwork(Utils.getMobileConnectionStr(VelronoApplication.instance));
        appInfo.setOs("Android");
        appInfo.setOsVersion(Build.VERSION.RELEASE);

        // The cast expects the deserialized object to be a DynamicInfo. A null result leads to an
        // empty patch instead of a null one.
        DynamicInfo info = (DynamicInfo) FileOperate.getSerializableObj(
                FileOperate.getDynamicInfoPath(VelronoApplication.instance));
        if (info != null) {
            appInfo.setPatch(info.getV());
        } else {
            appInfo.setPatch("");
        }
        // userAuthdata is dereferenced only after Utils.isUserOAuthValid() returns true. Prefixing
        // "" turns the id into its string form, so 42 becomes "42".
        if (Utils.isUserOAuthValid()) {
            appInfo.setUid("" + VelronoApplication.userAuthdata.id);
        } else {
            appInfo.setUid("");
        }

        appInfo.setVersion(VelronoConfig.APP_VERSION_CODE);
        return appInfo;
    }

    /**
     * Returns the JSON text of a freshly built AppInfo, e.g. {"appid":...,"os":"Android",...}.
     * org.json drops a key whose value is null, so a null devid, mc or network is left out rather
     * than written as null. On JSONException the trace is printed and the keys added so far are
     * still returned.
     */
    public static String getJsonAppInfo() {
        AppInfo appInfo = AppInfo.buildAppInfo();
        JSONObject appinfo = new JSONObject();
        try {
            appinfo.put("appid", appInfo.getAppid());
            appinfo.put("devid", appInfo.getDevid());
            appinfo.put("devModel", appInfo.getDevModel());
            appinfo.put("mc", appInfo.getMc());
            appinfo.put("network", appInfo.getNetwork());
            appinfo.put("os", appInfo.getOs());
            appinfo.put("osVersion", appInfo.getOsVersion());
            appinfo.put("patch", appInfo.getPatch());
            appinfo.put("uid", appInfo.getUid());
            appinfo.put("version", appInfo.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appinfo.toString();
    }

}
