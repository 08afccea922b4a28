/*
 * Turns one order JSON object into a summary whose price and amount texts carry colour spans. The
 * price is coloured orange from its second character. The amount text is chosen by "fltype",
 * labelled by "fanlistate", then coloured green from after its first colon up to the unit suffix.
 * Strings come partly from ctx and partly from VelronoApplication.instance, so both must be
 * usable.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.StringFormater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Older order summary whose price and velrono texts carry colour spans; it needs a Context for
 * string and colour lookup.
 */
public class OrderThumbBean {
	public static final int STATUS_ALL = 1;
	private static final int ID_VENDOR_TAOBAO = 712;
	private static final int TYPE_VELRONO_CASH = 1;
	private static final int TYPE_VELRONO_CREDIT = 2;

	private int vendorid;
	private int vendorName;
	private float price;
	/**
	 * Price text with an orange span over all but its first character.
	 */
	private Spannable priceSpan;
	private String buydate;
	private String shopName;
	/**
	 * Bracketed second line holding the estimated month or the confirmed date.
	 */
	private String velrono;
	private int id;
	private String oid;
	private int userid;
	private String fanlidate;
	private int totalnum;
	private int topicId;
	/**
	 * Amount text with a green span over the number after the colon, when there is one.
	 */
	private Spannable velronoDesp;

	public static OrderThumbBean extractOrderThumbFromJSON(Context ctx, JSONObject obj) throws JSONException {
		final OrderThumbBean orderThumb = new OrderThumbBean();
		orderThumb.setId(obj.getInt("orderid"));
		orderThumb.setOid(obj.getString("ordernum"));
		orderThumb.setPrice( (float) JsonParser.getDoubleSafe(obj, "productprice"));
		final Spannable priceSpan = SpannableStringBuilder
				.valueOf(ctx.getString(R.string.product_detail_price,
						StringFormater.getFormatPrice(orderThumb.getPrice())));
		// The span starts at index 1, so the first character of the formatted price text stays
		// uncoloured.
		priceSpan.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(
				R.color.text_color_orange)), 1, priceSpan.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderThumb.setPriceSpan(priceSpan);
		orderThumb.setTotalnum( JsonParser.getIntSafe(obj, "productnum"));
		orderThumb.setVendorid(JsonParser.getIntSafe(obj, "shopid"));
		// Multiplied by 1000 before formatting, so "inputdate" is treated as seconds.
		final long timeMills = JsonParser.getLongSafe(obj, "inputdate");
		orderThumb.setBuydate(VelronoApplication.instance.getString(R.string.account_center_orderdetail_date_order)
				+ ":"
				+ StringFormater.getFormatTime(timeMills * 1000));
		String velrono = "";// 返利金额描述
		final int velronoType = JsonParser.getIntSafe(obj, "fltype");
		switch (velronoType) {
		case TYPE_VELRONO_CASH:
			// A zero amount shows order_status_ok whatever the state is, and that text is later
			// left without a state label.
			if (JsonParser.getDoubleSafe(obj, "velrono") == 0) {
				velrono = VelronoApplication.instance.getString(R.string.order_status_ok);
			} else {
				velrono = StringFormater.getFormatPrice( JsonParser.getDoubleSafe(obj, "velrono"))
								+ VelronoApplication.instance.getString(R.string.yuan);
			}
			break;
		case TYPE_VELRONO_CREDIT:
			if (JsonParser.getIntSafe(obj, "point") == 0f) {
				velrono = VelronoApplication.instance.getString(R.string.order_status_ok);
			} else {
				velrono = JsonParser.getIntSafe(obj, "point")
						+ VelronoApplication.instance.getString(R.string.jifen);
			}
			break;
		default:
			if (JsonParser.getDoubleSafe(obj, "velrono") == 0) {
				velrono = VelronoApplication.instance.getString(R.string.order_status_ok);
			} else {
				velrono = StringFormater.getFormatPrice( JsonParser.getDoubleSafe(obj, "velrono"))
								+ VelronoApplication.instance.getString(R.string.yuan);
			}
			break;
		}
		// The -1 default matches no case, so the amount text and velrono stay as they are.
		int velronoState = JsonParser.getIntSafe(obj,"fanlistate",-1);
		switch (velronoState){// 返利状态：0=待确认，1=已确认，2=已失效，3=已付款
		case 0:// 等待确认

			if (!velrono.equals(VelronoApplication.instance.getString(R.string.order_status_ok))) {
				velrono = VelronoApplication.instance
						.getString(R.string.account_center_orderfanli) + velrono;
			}
			// Estimated month is the purchase time plus 3 × 30 days: 30 × 24 × 3600 × 1000 =
			// 2,592,000,000 ms, times 3 = 7,776,000,000 ms. The long literals keep this product
			// from overflowing int.
			orderThumb
					.setFanlidate(StringFormater.getFormatMonth(timeMills * 1000
							+ 30L * 24L * 3600L * 1000L * 3));
			orderThumb
					.setVelrono("("
							+ String.format(VelronoApplication.instance
									.getString(R.string.estimate_into_account),
									""
											+ orderThumb.getFanlidate())
							+ ")");
			break;
		case 1:// "已确认"
			if (!velrono.equals(VelronoApplication.instance.getString(R.string.order_status_ok))) {
				velrono = VelronoApplication.instance
						.getString(R.string.order_status_done)
						+ ":" + velrono;
			}
			// Used without a positive check, so an absent or zero "fldate" is still formatted as a
			// date.
			final long fanlidate = JsonParser.getLongSafe(obj, "fldate");
			orderThumb.setVelrono("("
					+ StringFormater.getFormatDate(fanlidate * 1000)
					+ VelronoApplication.instance
							.getString(R.string.velrono_already_confirm) + ")");
			break;
		case 2:// 已失效
			velrono = VelronoApplication.instance.getString(R.string.order_status_invalid);
			break;
		case 3: // 已付款
			break;
		}

		final Spannable velronoSpan = SpannableStringBuilder.valueOf(velrono);

		// indexOf returns -1 when there is no colon, so idxStart is 0 only in that case and the
		// text gets no span.
		final int idxStart = velronoSpan.toString().indexOf(":") + 1;
		if (idxStart != 0) {
			// 取最后一次的符号作为结束，有可能多次 冒号
			int idxEnd = Math.max( velrono.indexOf(VelronoApplication.instance.getString(R.string.yuan)), velrono.indexOf(VelronoApplication.instance.getString(R.string.jifen)));
			// When neither unit suffix is found both indexes are -1, and raising the end to
			// idxStart gives an empty span; an end before the start would make setSpan throw.
			idxEnd = Math.max( idxEnd, idxStart );
			
			velronoSpan.setSpan(new ForegroundColorSpan(
					ctx.getResources().getColor(R.color.text_color_green)),
					idxStart, idxEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		orderThumb.setVelronoDesp(velronoSpan);
		orderThumb.setTopicId(JsonParser.getIntSafe(obj, "topic_id"));
		orderThumb.setShopName(obj.getString("shopname"));
		return orderThumb;
	}

	public String getVelrono() {
		return velrono;
	}

	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}

	public int getVendorid() {
		return vendorid;
	}

	public void setVendorid(int vendorid) {
		this.vendorid = vendorid;
	}

	public int getVendorName() {
		return vendorName;
	}

	public void setVendorName(int vendorName) {
		this.vendorName = vendorName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public Spannable getPriceSpan() {
		return priceSpan;
	}

	public void setPriceSpan(Spannable priceSpan) {
		this.priceSpan = priceSpan;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getBuydate() {
		return buydate;
	}

	public void setBuydate(String buydate) {
		this.buydate = buydate;
	}

	public String getFanlidate() {
		return fanlidate;
	}

	public void setFanlidate(String fanlidate) {
		this.fanlidate = fanlidate;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public Spannable getVelronoDesp() {
		return velronoDesp;
	}

	public void setVelronoDesp(Spannable velronoDesp) {
		this.velronoDesp = velronoDesp;
	}

}
