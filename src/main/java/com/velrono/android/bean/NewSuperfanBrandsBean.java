/*
 * Holds the data for one page of brand listings: the brand list, the ad positions with their
 * matching ad items, the prefix and suffix text used around rebate and discount values, and a
 * total count. Nothing here parses JSON; callers fill it through the setters, and every list and
 * the fix bean start as empty instances, so a bean that is never filled still returns non-null
 * values.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

public class NewSuperfanBrandsBean {
    private final String TAG = "NewSuperfanBrandsBean";

    
    /**
     * 品牌列表
     */
    private List<SuperfanBrandBean> mListBrands = new ArrayList<SuperfanBrandBean>();
    /**
     * 广告的位置
     */
    private List<Integer> mAdPositionList = new ArrayList<Integer>();
    /**
     * 和广告相对应的item
     */
    private List<SuperfanLimitedAdvertisement> adverCategoryList = new ArrayList<SuperfanLimitedAdvertisement>();

    /**
     * 返利与折扣的前后缀配置
     */
    private NewSuperfanFixBean fixBean = new NewSuperfanFixBean();
    
    /**
     * 总数量
     */
    private int totalCount;
    
    public NewSuperfanBrandsBean() {
        
    }

    /**
     * 获取品牌列表
     * 
     * @return
     */
    public List<SuperfanBrandBean> getBrandBeanList() {
        // Returns the stored list itself, so items a caller adds or removes show up in this bean.
        return mListBrands;
    }

    public void setBrandBeanList(List<SuperfanBrandBean> listBrands) {
        mListBrands = listBrands;
    }

    /**
     * 获取广告位置列表
     * 
     * @return
     */
    public List<Integer> getAdPositionList() {
        return mAdPositionList;
    }

    public void setAdPositionList(List<Integer> adPositionList) {
        mAdPositionList = adPositionList;
    }

    /**
     * 获取广告内容列表
     * 
     * @return
     */
    public List<SuperfanLimitedAdvertisement> getAdverList() {
        return adverCategoryList;
    }

    /**
     * Pairs with getAdverList; a null passed here replaces the empty default.
     */
    public void setAdverCategoryList(List<SuperfanLimitedAdvertisement> adverCategoryList) {
        this.adverCategoryList = adverCategoryList;
    }

    /**
     * 获取前后缀配置
     * 
     * @return
     */
    public NewSuperfanFixBean getFixBean() {
        return fixBean;
    }

    public void setFixBean(NewSuperfanFixBean fixBean) {
        this.fixBean = fixBean;
    }
    
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
