/*
 * Builds the GET query for a paged brand list from three optional string values: category id, page
 * index and page size, sent under "cid", "pidx" and "psize". Each key is added only when its value
 * is non-empty, so unset fields are left out, and the LinkedHashMap keeps that order. No POST body
 * is produced.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetSuperfanBrandsParam extends AbstractJavaServerParams {
    private String TAG = "GetSuperfanBrandsParam";
    private String categoryId;
    private String pageIndex;
    private String pageSize;
    private final String CATEGORY_ID = "cid";
    private final String PAGE_INDEX = "pidx";
    private final String PAGE_SIZE = "psize";

    public GetSuperfanBrandsParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // For example, categoryId "5", pageIndex "2" and pageSize unset give {cid=5, pidx=2}; with
        // nothing set the map is empty.
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(this.categoryId)) {// 分类id
            params.put(CATEGORY_ID, this.getCategoryId());
        }
        if (!TextUtils.isEmpty(this.pageIndex)) {// 页码
            params.put(PAGE_INDEX, this.getPageIndex());
        }
        if (!TextUtils.isEmpty(this.pageSize)) {// 每页条目数
            params.put(PAGE_SIZE, this.getPageSize());
        }
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
