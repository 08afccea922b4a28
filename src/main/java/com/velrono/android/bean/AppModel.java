package com.velrono.android.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app found by PullService: label, icon, package and version.
 */
public class AppModel {

    private String appLabel;
    private Drawable appIcon;
    private String pkgName;
    private int versionCode;
    private String versionName;

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
