/*
 * Groups what a NineDotNine category detail page shows: a product list, its style, a go-shop
 * entry, a banner and a total count. It only stores values passed to setters, and every object
 * field starts as a new empty instance.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

public class NineDotNineCategoryDetailBean {
    private final String TAG = "NineDotNineCategoryDetailBean";

    /** 商品列表 */
    private List<NineDotNineBrandProductBean> productList = new ArrayList<NineDotNineBrandProductBean>();

    /** 商品样式 */
    private ProductStyle productStyle = new ProductStyle();
    
    private DotNineGoShopBean goShopBean = new DotNineGoShopBean();

	/**
	 * totalCount stays 0 when never set.
	 */
	private int totalCount;
	
	private Banner bannerBean = new Banner();
    public NineDotNineCategoryDetailBean() {
   
    }

    /**
     * 获取商品列表
     * 
     * @return
     */
    public List<NineDotNineBrandProductBean> getProductList() {
        // Returns the stored list itself, so changes made by the caller affect this bean.
        return productList;
    }

    public void setProductList(List<NineDotNineBrandProductBean> productList) {
        this.productList = productList;
    }

    /**
     * 获取商品样式
     * 
     * @return
     */
    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }
    
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public DotNineGoShopBean getGoShopBean() {
		return goShopBean;
	}

	public void setGoShopBean(DotNineGoShopBean goShopBean) {
		this.goShopBean = goShopBean;
	}
	
	/**
	 * getBannerEvent and setBannerEvent read and write the bannerBean field.
	 */
	public Banner getBannerEvent() {
		return bannerBean;
	}

	public void setBannerEvent(Banner banner) {
		this.bannerBean = banner;
	}

}
