/*
 * Builds display-ready order rows from server JSON. extractFromJsonArray passes each element
 * through extractFromJson, which reads ids, price, dates and the velrono type and state. It then
 * composes two texts: velronoDesp, the amount with a state label, and velrono, an
 * estimated-arrival or confirmed-date line. Entries of "products" fill productBeans. Every label
 * comes from VelronoApplication.instance, so that instance must exist before any parsing.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.StringFormater;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order row for display, built from server JSON with text already assembled for the velrono amount,
 * state and dates.
 */
public class OrderBean {
    /**
     * Filled with optString, so an absent key gives an empty string.
     */
    private String sourcetype;
    /**
     * Stays null when "reviewinfo" is absent; getReviewInfo then substitutes a default text.
     */
    private String reviewInfo;
    /**
     * Formatted price text built from the float price, kept as a plain String.
     */
    private String priceSpan;
    /**
     * Set to "" when "remark" is absent, so it is non-null after extractFromJson.
     */
    private String remark;

    private static final int ID_VENDOR_TAOBAO = 712;
    /**
     * Values of "fltype" that pick cash text (yuan suffix) or credit text (points with the fb
     * suffix); any other value is treated like cash.
     */
    private static final int TYPE_VELRONO_CASH = 1;
    private static final int TYPE_VELRONO_CREDIT = 2;

    private int vendorid;
    private int vendorName;
    private float price;
    private String buydate;
    private String shopName;
    /**
     * Second display line: the estimated-arrival text, replaced by the confirmed date in state 1
     * when "fldate" is positive.
     */
    private String velrono;
    private int id;
    private String oid;
    private int userid;
    private String fanlidate;
    private int totalnum;
    private int topicId;
    /**
     * Amount text with its state label, as composed in extractFromJson.
     */
    private String velronoDesp;
    /**
     * Raw "fanlistate" code, or -1 when the key is absent.
     */
    private int fanlistate;
    /**
     * Starts empty; extractFromJson appends to it through the getter.
     */
    private ArrayList<ProductBean> productBeans = new ArrayList<ProductBean>();
    private int iswap;
    private String pic;

    /**
     * A non-object element, or a missing required key inside extractFromJson, throws JSONException
     * and aborts the whole list; no partial list is returned.
     */
    public static ArrayList<OrderBean> extractFromJsonArray(JSONArray jsonArray) throws JSONException {
        ArrayList<OrderBean> comments = new ArrayList<OrderBean>();
        for (int i=0; i < jsonArray.length(); i++) {
            comments.add(  extractFromJson(jsonArray.getJSONObject(i)));
        }
        return comments;
    }

    /**
     * "orderid", "ordernum", "estimatedDate" and "shopname" are read with get* and throw when
     * absent; "reviewinfo" and "remark" are read only when present, and other numbers go through
     * JsonParser's safe getters.
     */
    public static OrderBean extractFromJson(JSONObject obj) throws JSONException {
        final OrderBean orderThumb = new OrderBean();
        orderThumb.setId(obj.getInt("orderid"));
        orderThumb.setOid(obj.getString("ordernum"));
        orderThumb.setPrice((float) JsonParser.getDoubleSafe(obj, "productprice"));
        // The span text is formatted from the value already narrowed to float, not from the
        // original double.
        orderThumb.setPriceSpan(StringFormater.getFormatPriceOrder(orderThumb.getPrice()));

        orderThumb.setTotalnum(JsonParser.getIntSafe(obj, "productnum"));
        orderThumb.setVendorid(JsonParser.getIntSafe(obj, "shopid"));
        // Multiplied by 1000 before formatting, so "inputdate" is treated as seconds.
        final long timeMills = JsonParser.getLongSafe(obj, "inputdate");
        orderThumb.setBuydate(VelronoApplication.instance.getString(R.string.account_center_orderdetail_date_order) + ": "
                + StringFormater.getFormatTimeSimple(timeMills * 1000));
        String velrono = "";// 返利金额描述
        double money;
        final int velronoType = JsonParser.getIntSafe(obj, "fltype");
        // The -1 default matches no case in the state switch below, so the amount text is kept
        // without a label.
        final int velronoState = JsonParser.getIntSafe(obj, "fanlistate", -1);
        orderThumb.setFanlistate(velronoState);
        orderThumb.setIswap(JsonParser.getIntSafe(obj, "iswap"));
        if (obj.has("reviewinfo")) {
        	orderThumb.setReviewInfo(obj.getString("reviewinfo"));
        }
        orderThumb.setSourcetype(obj.optString("sourcetype"));

        // Credit orders read "point" as a whole number; cash and unknown types read "velrono" as a
        // decimal amount in yuan. A zero amount in state 0 shows the pending-condition text
        // instead of "0".
        switch (velronoType) {
            case TYPE_VELRONO_CASH:
                money = JsonParser.getDoubleSafe(obj, "velrono");
                if (money == 0 && velronoState == 0) {//等待查询
                    velrono = VelronoApplication.instance.getString(R.string.velrono_success_condition);
                } else {
                    velrono = StringFormater.getFormatPriceOrder(JsonParser.getDoubleSafe(obj, "velrono"))
                            + VelronoApplication.instance.getString(R.string.yuan);
                }
                break;
            case TYPE_VELRONO_CREDIT:
                // The int point count is widened into money so the state switch can test money ==
                // 0 for both types.
                money = JsonParser.getIntSafe(obj, "point");
                if (money == 0 && velronoState == 0) {//等待查询
                    velrono = VelronoApplication.instance.getString(R.string.velrono_success_condition);
                } else {
                    velrono = JsonParser.getIntSafe(obj, "point")
                            + VelronoApplication.instance.getString(R.string.fb);
                }
                break;
            default:
                money = JsonParser.getDoubleSafe(obj, "velrono");
                if (money == 0 && velronoState == 0) {//等待查询
                    velrono = VelronoApplication.instance.getString(R.string.velrono_success_condition);
                } else {
                    velrono = StringFormater.getFormatPriceOrder(JsonParser.getDoubleSafe(obj, "velrono"))
                            + VelronoApplication.instance.getString(R.string.yuan);
                }
                break;
        }

        // Default velrono text is the estimated-arrival line; state 1 with a positive "fldate"
        // overrides it below.
        orderThumb.setFanlidate(obj.getString("estimatedDate"));
        if (obj.has("remark")) {
        	orderThumb.setRemark(obj.getString("remark"));
        } else {
        	orderThumb.setRemark("");
        }

        // fanlidate is the single argument of the estimate_into_account format; this default is
        // kept unless state 1 overwrites it.
        orderThumb.setVelrono(String.format(
                VelronoApplication.instance.getString(R.string.estimate_into_account), ""
                        + orderThumb.getFanlidate()));

        switch (velronoState) {// 返利状态：0=待确认；1=已确认；2=已失效；3=已付款，4=已付款+已日结，5=无效,已日结，6=确认前删除
            // A nonzero amount gets the account_center_orderfanli prefix; for example, a cash
            // amount of 5 becomes that prefix, the formatted 5 and the yuan suffix.
            case 0:// 等待确认
                if (!velrono.equals(VelronoApplication.instance.getString(R.string.velrono_success_condition))) {
                    if (money == 0) {
                        velrono = VelronoApplication.instance.getString(R.string.velrono_success_condition);
                    } else {
                        velrono = VelronoApplication.instance.getString(R.string.account_center_orderfanli)
                                + velrono;
                    }
                }

                break;
            case 1:// "已确认"
                if (!velrono.equals(VelronoApplication.instance.getString(R.string.velrono_success_condition))) {
                    // In state 1 the amount is labelled with order_status_done and ": "; for
                    // example, 3 points becomes that label, ": 3" and the fb suffix.
                    velrono = VelronoApplication.instance.getString(R.string.order_status_done) + ": " +

                            velrono;
                }
                // Also treated as seconds; zero or negative keeps the estimated-arrival line set
                // above.
                final long timemills = JsonParser.getLongSafe(obj, "fldate");
                if (timemills > 0) {
                    orderThumb.setVelrono(StringFormater.getFormatDate(timemills * 1000)
                            + VelronoApplication.instance.getString(R.string.velrono_already_confirm));
                }

                break;
            case 2:// 已失效
                velrono = VelronoApplication.instance.getString(R.string.order_status_invalid);
                break;
            // Uses the same prefix as state 0 but with no zero-amount check, so a zero amount
            // shows the prefix with a formatted zero.
            case 4:
                // "已付款+已日结"
                velrono = VelronoApplication.instance.getString(R.string.account_center_orderfanli) +
                        velrono;
                orderThumb.setFanlidate(obj.getString("estimatedDate"));
                orderThumb.setVelrono(String.format(
                        VelronoApplication.instance.getString(R.string.estimate_into_account), ""
                                + orderThumb.getFanlidate()));
                break;
            // States 2, 5 and 6 all replace the amount with the invalid text.
            case 5:
                velrono = VelronoApplication.instance.getString(R.string.order_status_invalid);
                break;
            case 6:
                velrono = VelronoApplication.instance.getString(R.string.order_status_invalid);
                break;
            // State 3 and any unlisted code keep the bare amount text without a label.
            case 3: // 已付款
                break;
        }

        orderThumb.setVelronoDesp(velrono);

        orderThumb.setTopicId(JsonParser.getIntSafe(obj, "topic_id"));
        orderThumb.setShopName(obj.getString("shopname"));

        // Products are read in their own try, so a missing "products" key or a bad entry stops
        // reading products while the order itself is still returned with the entries added so far.
        try {
            JSONArray arrays = obj.getJSONArray("products");
            if (arrays.length() > 0) {
                for (int j = 0; j < arrays.length(); j++) {
                    // Each product with a non-empty "productImage" overwrites pic, so the last
                    // such product supplies the row image.
                    if (arrays.getJSONObject(j).getString("productImage") != null &&
                            !TextUtils.isEmpty(arrays.getJSONObject(j).getString("productImage"))) {
                        orderThumb.setPic(arrays.getJSONObject(j).getString("productImage"));
                    }
                    // Optional fields are copied only when present; otherwise the ProductBean
                    // keeps its own defaults.
                    ProductBean pb = new ProductBean();
                    if (arrays.getJSONObject(j).has("imgType")) {
                        pb.setImgType(arrays.getJSONObject(j).getString("imgType"));
                    }
                    if (arrays.getJSONObject(j).has("productImage")) {
                        pb.setProductImage(arrays.getJSONObject(j).getString("productImage"));
                    }
                    if (arrays.getJSONObject(j).has("productName")) {
                        pb.setProductName(arrays.getJSONObject(j).getString("productName"));
                    }
                    if (arrays.getJSONObject(j).has("productUrl")) {
                        pb.setProductUrl(arrays.getJSONObject(j).getString("productUrl"));
                    }
                    if (arrays.getJSONObject(j).has("shopId")) {
                        pb.setShopId(arrays.getJSONObject(j).getString("shopId"));
                    }
                    if (arrays.getJSONObject(j).has("goshopUrl")) {
                        pb.setGoshopUrl(arrays.getJSONObject(j).getString("goshopUrl"));
                    }
                    orderThumb.getProductBeans().add(pb);
                }
            }

        } catch (JSONException ex) {
        }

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

	public String getPriceSpan() {
		return priceSpan;
	}

	public void setPriceSpan(String priceSpan) {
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getVelronoDesp() {
        return velronoDesp;
    }

    public void setVelronoDesp(String velronoDesp) {
        this.velronoDesp = velronoDesp;
    }

    public int getFanlistate() {
        return fanlistate;
    }

    public void setFanlistate(int fanlistate) {
        this.fanlistate = fanlistate;
    }

    public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ArrayList<ProductBean> getProductBeans() {
        return productBeans;
    }

    public void setProductBeans(ArrayList<ProductBean> productBeans) {
        this.productBeans = productBeans;
    }

    public int getIswap() {
        return iswap;
    }

    public void setIswap(int iswap) {
        this.iswap = iswap;
    }

    /**
     * A null or empty review text falls back to the check_success_msg resource, so callers always
     * get display text.
     */
    public String getReviewInfo() {
    	if (reviewInfo != null && !TextUtils.isEmpty(reviewInfo)) {
    		return reviewInfo;
    	} else {
    		return VelronoApplication.instance.getString(R.string.check_success_msg);
    	}
    }

    public void setReviewInfo(String reviewInfo) {
    	this.reviewInfo = reviewInfo;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }
}
