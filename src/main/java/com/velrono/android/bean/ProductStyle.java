/*
 * Plain holder for seven server-supplied tip strings shown around the price, discount and velrono
 * values. There is no parsing and no defaults: fields change only through the setters and stay
 * null until set.
 */
package com.velrono.android.bean;

/**
 * 商品服务端传来的格式控制ProductStyle
 */

public class ProductStyle {
	/**
	 * Layout text from the server: optional prefix and suffix strings shown around the price,
	 * discount and velrono values.
	 */
	private final String TAG = "ProductStyle";

	private String pricePrefixTip;

	private String priceSuffixTip;

	private String discountPrefixTip;

	private String discountSuffixTip;

	/**
	 * Standalone velrono tip, kept apart from the velrono prefix and suffix pair.
	 */
	private String velronoTip;
	
	private String velronoPrefixTip;
	
	private String velronoSuffixTip;

	/**
	 * Leaves every tip null, so callers must handle null before joining a tip to a value.
	 */
	public ProductStyle() {
	}

	public String getPricePrefixTip() {
		return pricePrefixTip;
	}

	public void setPricePrefixTip(String prefixTip) {
		this.pricePrefixTip = prefixTip;
	}

	public String getPriceSuffixTip() {
		return priceSuffixTip;
	}

	public void setPriceSuffixTip(String suffixTip) {
		this.priceSuffixTip = suffixTip;
	}

	public String getDiscountPrefixTip() {
		return discountPrefixTip;
	}

	public void setDiscountPrefixTip(String prefixTip) {
		this.discountPrefixTip = prefixTip;
	}

	public String getDiscountSuffixTip() {
		return discountSuffixTip;
	}

	public void setDiscountSuffixTip(String suffixTip) {
		this.discountSuffixTip = suffixTip;
	}

	public String getVelronoTip() {
		return velronoTip;
	}

	public void setVelronoTip(String tip) {
		this.velronoTip = tip;
	}
	
	public String getVelronoPrefixTip() {
		return velronoPrefixTip;
	}

	public void setVelronoPrefixTip(String prefixTip) {
		this.velronoPrefixTip = prefixTip;
	}

	public String getVelronoSuffixTip() {
		return velronoSuffixTip;
	}

	public void setVelronoSuffixTip(String suffixTip) {
		this.velronoSuffixTip = suffixTip;
	}
}
