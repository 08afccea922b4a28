/*
 * Builds a Java-server GET map of cid, pidx and psize. AbstractJavaServerParams merges this map
 * after its shared src and v and drops empty values. The int fields cid and pidx are always sent,
 * as "0" when unset. No POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetNineDotNineBrandProductParam extends AbstractJavaServerParams{
    
    private String TAG = "GetNineDotNineBrandProductParam";
    
    public GetNineDotNineBrandProductParam(Context context) {
        super(context);
    }

    private int cid;
    private int pidx;
    private String psize;

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("cid", String.valueOf(getCid()));
        params.put("pidx", String.valueOf(pidx));
        // psize is a String with no default, so an unset value is put as null and then dropped by
        // AbstractJavaServerParams.
        params.put("psize", psize);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int id) {
        this.cid = id;
    }

    public int getPidx() {
        return pidx;
    }

    public void setPidx(int pidx) {
        this.pidx = pidx;
    }

    public String getPsize() {
        return psize;
    }

    public void setPsize(String psize) {
        this.psize = psize;
    }
}
