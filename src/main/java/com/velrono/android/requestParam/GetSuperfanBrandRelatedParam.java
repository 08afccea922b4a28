/*
 * Builds the GET query for a brand lookup with no POST body. The brand id goes under "bid" only
 * when it is non-empty, while "mtc" is always added, so the key appears even when it was never
 * set. The LinkedHashMap keeps insertion order, so bid comes before mtc.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetSuperfanBrandRelatedParam extends AbstractJavaServerParams {
    private String TAG = "GetSuperfanBrandDetailParam";
    private String brandId;
    private String mtc;
    private final String BRAND_ID = "bid";

    public GetSuperfanBrandRelatedParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(this.brandId)) {
            params.put(BRAND_ID, this.getBrandId());
        }
        params.put("mtc", getMTC());
        return params;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getMTC() {
        return mtc;
    }

    public void setMTC(String mtc) {
        this.mtc = mtc;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
