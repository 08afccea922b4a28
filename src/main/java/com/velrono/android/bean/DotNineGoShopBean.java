/*
 * Plain holder for a go-shop hint plus three numbered styles, each with a name, a prefix and a
 * suffix. Nothing here parses, validates or combines these strings: setters store whatever they
 * are given, null included, and getters return it unchanged. All ten values are null until set.
 */
package com.velrono.android.bean;

public class DotNineGoShopBean {
	
	/**
	 * An instance field rather than a static one, so each bean carries its own copy of the same
	 * constant text.
	 */
	private final String TAG = "DotNineGoShopBean";
	
	private String goShopHint;
	/**
	 * Style fields come in name, prefix, suffix triples, numbered 1 to 3; the class never ties a
	 * triple to the hint.
	 */
	private String style1Name;
	private String style1Prefix;
	private String style1Suffix;
	private String style2Name;
	private String style2Prefix;
	private String style2Suffix;
	private String style3Name;
	private String style3Prefix;
	private String style3Suffix;
	
	
	/**
	 * Leaves every field null; callers must use the setters before reading any value.
	 */
	public DotNineGoShopBean() {
		
	}
	
	public String getGoShopHint() {
		return goShopHint;
	}
	public void setGoShopHint(String goShopHint) {
		this.goShopHint = goShopHint;
	}
	public String getStyle1Name() {
		return style1Name;
	}
	public void setStyle1Name(String style1Name) {
		this.style1Name = style1Name;
	}
	public String getStyle1Prefix() {
		return style1Prefix;
	}
	public void setStyle1Prefix(String style1Prefix) {
		this.style1Prefix = style1Prefix;
	}
	public String getStyle1Suffix() {
		return style1Suffix;
	}
	public void setStyle1Suffix(String style1Suffix) {
		this.style1Suffix = style1Suffix;
	}
	public String getStyle2Name() {
		return style2Name;
	}
	public void setStyle2Name(String style2Name) {
		this.style2Name = style2Name;
	}
	public String getStyle2Prefix() {
		return style2Prefix;
	}
	public void setStyle2Prefix(String style2Prefix) {
		this.style2Prefix = style2Prefix;
	}
	public String getStyle2Suffix() {
		return style2Suffix;
	}
	public void setStyle2Suffix(String style2Suffix) {
		this.style2Suffix = style2Suffix;
	}
	public String getStyle3Name() {
		return style3Name;
	}
	public void setStyle3Name(String style3Name) {
		this.style3Name = style3Name;
	}
	public String getStyle3Prefix() {
		return style3Prefix;
	}
	public void setStyle3Prefix(String style3Prefix) {
		this.style3Prefix = style3Prefix;
	}
	public String getStyle3Suffix() {
		return style3Suffix;
	}
	public void setStyle3Suffix(String style3Suffix) {
		this.style3Suffix = style3Suffix;
	}
	
	
	
	

}
