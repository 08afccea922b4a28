/*
 * Builds GET parameters for requests that need a shared identity block. Subclasses supply their
 * own map, and the final getNetRequestGetBundle appends device id, source flag and app version to
 * it.
 */
package com.velrono.android.requestParam;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractSuperfanRequestParams extends AbstractRequestParams {

    private String TAG = "SuperfanRequestParams";
    
    public AbstractSuperfanRequestParams(Context context) {
        super(context);
    }

    private final String DEVID = "devid";
    private final String SRC = "src";
    private final String APP_VERSION = "v";

    private void fillCommonParams(Map<String, String> params) {
        // A null device id becomes an empty string, so the devid key is always present.
        params.put(DEVID, (VelronoApplication.apiContext.getDeviceId() == null ? "" : VelronoApplication.apiContext.getDeviceId()));
        params.put(SRC, String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put(APP_VERSION, VelronoConfig.APP_VERSION_CODE);
    }

    @Override
    public final Map<String, String> getNetRequestGetBundle() {
        Map<String, String> paramsMap = createGetRequestBundle();
        
        if (paramsMap == null){
            paramsMap = new LinkedHashMap<String, String>();
        }

        fillCommonParams(paramsMap);
        return paramsMap;
    }

}
