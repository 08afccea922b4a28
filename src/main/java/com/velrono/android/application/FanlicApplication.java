/*
 * Customizes the base application for this app build. After the base startup it installs a
 * GetActivityClass as the shared activity-class lookup. Its initVelronoConfig override copies
 * values from VelronoConfigYoung onto the static fields of VelronoConfig and VelronoContract.
 */
package com.velrono.android.application;

import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.utils.VelronoConfigYoung;
import com.velrono.android.utils.GetActivityClass;

public class FanlicApplication extends VelronoApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned only after super.onCreate returns, so anything the base onCreate runs
        // will still see mIGetActivityClass as unset.
        mIGetActivityClass = new GetActivityClass();

    }

    @Override
    protected void initVelronoConfig() {
        // The base values are set first and then partly overwritten below, so these values win.
        // Because the base onCreate calls this before its main-process check, the package name set
        // here is the one that check compares against.
        super.initVelronoConfig();
        VelronoConfig.VELRONO_SCHEME = VelronoConfigYoung.VELRONO_SCHEME;
        VelronoConfig.VELRONO_CACHE_DIR = VelronoConfigYoung.VELRONO_CACHE_DIR;
        VelronoConfig.VELRONO_CACHE_NAME = VelronoConfigYoung.VELRONO_CACHE_NAME;
        VelronoConfig.FLAG_SRC_ANDROID = VelronoConfigYoung.FLAG_SRC_ANDROID;
        VelronoConfig.VELRONO_PACKAGE_NAME = VelronoConfigYoung.VELRONO_PACKAGE_NAME;
        VelronoConfig.VELRONO_DB_NAME = VelronoConfigYoung.VELRONO_DB_NAME;
        VelronoConfig.VELRONO_MONITOR_DB_NAME = VelronoConfigYoung.VELRONO_MONITOR_DB_NAME;
        VelronoConfig.VELRONO_LC = VelronoConfigYoung.VELRONO_LC;
        VelronoConfig.API_GET_CART_HTML = VelronoConfigYoung.API_GET_CART_HTML;
        VelronoConfig.TRACK_CODE_ANDROID_FAV = VelronoConfigYoung.TRACK_CODE_ANDROID_FAV;
        VelronoContract.CONTENT_AUTHORITY = VelronoConfigYoung.CONTENT_AUTHORITY;
        VelronoContract.BASE_CONTENT_URI = VelronoConfigYoung.BASE_CONTENT_URI;
        VelronoConfig.APP_MARKET_ID = Utils.getMarketId(this);
        VelronoConfig.WEIXIN_LOGIN_APPID = "YOUR_WEIXIN_APP_ID";
        VelronoConfig.WEIXIN_LOGIN_SECRET = "YOUR_WEIXIN_APP_SECRET";
    }

}
