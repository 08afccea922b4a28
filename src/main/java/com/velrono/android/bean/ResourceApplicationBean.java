/*
 * Holds rule strings, arrays of rule strings and one boolean as public serializable fields, with
 * no parsing logic of its own.
 */
package com.velrono.android.bean;

import java.io.Serializable;

public class ResourceApplicationBean implements Serializable{
	private static final long serialVersionUID = -8769284961033314083L;
	public String goshopRule;
	public String[] tbCartReges;
	public String[] tbCartBuyReges;
	public String[] velronoInternalRules;
	public String[] sclickRules;
	public boolean nobindMail;// 是否允许未绑定邮箱的用户登录
}
