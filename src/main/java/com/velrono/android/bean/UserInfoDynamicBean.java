/*
 * Holds numeric profile counters, namely balances, credits and order counts, parsed from the same
 * user JSON as UserInfo or passed to the second constructor. extractFromJSON divides the two
 * balance keys by 100 and copies the counts. It never sets ordersNew or favsStatusNew, so they
 * stay 0 unless set through their setters.
 */
package com.velrono.android.bean;

import com.velrono.android.util.JsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDynamicBean implements Serializable {

	private static final long serialVersionUID = -8804549798441647762L;

	//我的返利  收货数量
	public int orderTotal = 0;
	//我的返利  返利余额
	public double velronoGot = 0;
	//我的返利  积分
	public int creditsGot = 0;
	//收货管家   新订单数量
	public int ordersNew = 0;
	//我的收藏   降价商品数量
	public int favsStatusNew = 0;
	
	public double velronoTotal = 0d;
	public long velronoFb = 0l;
	
	
	
	
	public UserInfoDynamicBean() {
		
	}

	/**
	 * Double.valueOf throws NumberFormatException on a non-numeric velrono or velronoTotal and
	 * NullPointerException on null.
	 */
	public UserInfoDynamicBean(String velrono, int jifen, int orderTotal, String velronoTotal, long fb) {
		// Unlike extractFromJSON, this constructor takes the strings as already scaled and does
		// not divide them by 100.
		this.velronoGot = Double.valueOf(velrono);
		this.creditsGot = jifen;
		this.orderTotal = orderTotal;
		this.velronoTotal = Double.valueOf(velronoTotal);
		this.velronoFb = fb;
	}
	
	
	/**
	 * 用于解析json
	 */
	public static UserInfoDynamicBean extractFromJSON(String mVersion,
			JSONObject jsonObject) throws JSONException {
		UserInfoDynamicBean infoDynamicBean = new UserInfoDynamicBean();
		// "velrono" arrives in hundredths, e.g. 2550 becomes 25.5; any failure leaves velronoGot at 0.
		try {
			infoDynamicBean.velronoGot = JsonParser.getDoubleSafe(jsonObject,
					"velrono") / 100.0;
		} catch (Exception e2) {
		}
		infoDynamicBean.setCreditsGot(JsonParser.getIntSafe(jsonObject, "jifen"));
		infoDynamicBean.setOrderTotal(JsonParser.getIntSafe(jsonObject, "ordertotal"));
		// "velrono_total" arrives in hundredths as well.
		infoDynamicBean.velronoTotal = JsonParser.getDoubleSafe(jsonObject, "velrono_total") / 100.0;
		// velronoFb is filled from the same "jifen" key as creditsGot, so both hold the same number
		// after parsing.
		infoDynamicBean.setVelronoFb(JsonParser.getIntSafe(jsonObject, "jifen"));
		return infoDynamicBean;
	}



	public int getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(int orderTotal) {
		this.orderTotal = orderTotal;
	}

	public double getVelronoGot() {
		return velronoGot;
	}

	/**
	 * The float argument is widened to double, so 0.1f is stored as 0.10000000149011612 rather
	 * than 0.1.
	 */
	public void setVelronoGot(float velronoGot) {
		this.velronoGot = velronoGot;
	}

	public int getCreditsGot() {
		return creditsGot;
	}

	public void setCreditsGot(int creditsGot) {
		this.creditsGot = creditsGot;
	}

	public int getOrdersNew() {
		return ordersNew;
	}

	public void setOrdersNew(int ordersNew) {
		this.ordersNew = ordersNew;
	}

	public int getFavsStatusNew() {
		return favsStatusNew;
	}

	public void setFavsStatusNew(int favsStatusNew) {
		this.favsStatusNew = favsStatusNew;
	}

	public double getVelronoTotal() {
		return velronoTotal;
	}

	/**
	 * Same float-to-double widening as setVelronoGot.
	 */
	public void setVelronoTotal(float velronoTotal) {
		this.velronoTotal = velronoTotal;
	}

	public long getVelronoFb() {
		return velronoFb;
	}

	public void setVelronoFb(long velronoFb) {
		this.velronoFb = velronoFb;
	}

	@Override
	public String toString() {
		return "UserInfoDynamicBean [orderTotal=" + orderTotal + ", velronoGot="
				+ velronoGot + ", creditsGot=" + creditsGot + ", ordersNew="
				+ ordersNew + ", favsStatusNew=" + favsStatusNew
				+ ", velronoTotal=" + velronoTotal + ", velronoFb=" + velronoFb + "]";
	}

	
	
}
