/*
 * Builds a user-data request with a query and, unless the one-dollar-buy flag is set, a POST body.
 * The query carries uid, skipped while it holds the sentinel -1, and key, skipped when empty. The
 * body joins the product ids into one comma-separated string under "pids".
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetSuperfanUserDataParam extends AbstractJavaServerParams {
    private String TAG = "GetSuperfanUserDataParam";
    public static final String KEY_QCODE = "qcode";
    public static final String KEY_ONE_DOLLAR_BUY = "yiyuangou";
    /**
     * -1 means "not set", and createGetRequestBundle omits uid in that case, so an id of -1 cannot
     * be sent.
     */
    private long uid = -1;
    private String key;
    private List<String> pids;
    private boolean isOneDollarBuy = false;

    public GetSuperfanUserDataParam(Context context) {
        super(context);
    }

    @Override
    protected Bundle createPostRequestBundle() {
        // With the flag set no body is built and pids is not read; otherwise pids must be
        // non-null, since the loop reads its size.
        if (isOneDollarBuy) {
            return null;
        }
        Bundle bundle = new Bundle();
        StringBuffer sb = new StringBuffer();
        // Commas go only between items, so ["3","7","9"] becomes "3,7,9" and an empty list gives
        // an empty string.
        for (int i = 0; i < this.pids.size(); i++) {
            sb.append(this.pids.get(i));
            if (i != this.pids.size() - 1) {
                sb.append(",");
            }
        }
        bundle.putString("pids", sb.toString());
        return bundle;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (-1 != uid) {
            params.put("uid", String.valueOf(this.getUid()));
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("key", this.getKey());
        }
        return params;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getPids() {
        return pids;
    }

    public void setPids(List<String> pids) {
        this.pids = pids;
    }

    public void setIsOneDollarBuy(boolean isOneDollarBuy) {
        this.isOneDollarBuy = isOneDollarBuy;
    }
}
