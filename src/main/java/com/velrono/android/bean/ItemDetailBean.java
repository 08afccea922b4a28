/*
 * Builds the product-detail model from one JSON object and exposes it through getters and setters.
 * extractDataFromCompare reads scalar fields, then builds two styled texts: a rebate line whose
 * value part is colored green, and a vendor line whose form depends on whether shoptype equals
 * TYPE_B2C. For other shop types the vendor line is the shop name plus bracket tokens repeated
 * according to the reputation score, which SpannableImageVelrono turns into a Spannable. A Context
 * and VelronoApplication.instance are both needed, for string and color resources.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.SpannableImageVelrono;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:商品详情bean，只包含商品详情页面会用到的数据
 */
public class ItemDetailBean {

    /**
     * Shop type codes stored in vendorType and in ItemBean.shopType; ItemBean.extractFromJson
     * gives 2 and 3 their own parsing branches and handles all other values as b2c.
     */
    public static final int TYPE_B2C = 1;
    public static final int TYPE_TAOBAO = 2;
    public static final int TYPE_TAOBAO_HISTORY = 3;

    private String title;
    private long id;
    private long fid;
    private float price;
    /**
     * Parsed with Float.parseFloat from ju_commission_rate; stays 0 when that key is absent or not
     * a number.
     */
    private float commissonRate;
    /**
     * Read from ju_price with getInt; stays 0 when the key is absent or not numeric, or when
     * reading the rate failed first.
     */
    private long juPrice;

    /**
     * Never null after extractDataFromCompare: either the highlighted rebate line or the no-rebate
     * title.
     */
    private Spannable velronoDesp;
    private int vendorId;
    private String vendorName;
    private Spannable vendorInfo;

    private int vendorType;
    /**
     * Null until appendPic adds the first URL, so it stays null when the JSON has no pics array or
     * an empty one.
     */
    private List<String> pics;
    // 商品网址
    private String weburl;
    // wap网址
    private String wapurl;
    private String orgWebUrl;

    // 是否被收藏了
    private boolean isFav;
    // 淘宝销量
    private String volumeSold;
    // 是否支持联合登陆
    private boolean isUnionSupported;

    // 是否跳转到Wap Velrono
    private boolean isWapVelrono;

    // 从compare对象中生成商品详情
    public static ItemDetailBean extractDataFromCompare(Context ctx, JSONObject jObj)
            throws JSONException {
        JSONObject productInfo = jObj;
        ItemDetailBean itemDetails = new ItemDetailBean();

        // Both values are optional and any exception is swallowed. Because commissonRate is
        // assigned first, a valid rate with a bad or missing ju_price keeps the rate and leaves
        // juPrice at 0.
        try {
            itemDetails.commissonRate = Float.
                    parseFloat(productInfo.getString("ju_commission_rate"));
            itemDetails.juPrice = productInfo.getInt("ju_price");
        } catch (Exception e) {
        }

        // The opt getters do not throw, so a missing pid leaves id at 0.
        itemDetails.id = productInfo.optLong("pid");
        itemDetails.title = productInfo.optString("title");

        itemDetails.vendorId = JsonParser.getIntSafe(productInfo, "shopid");

        itemDetails.vendorType = JsonParser.getIntSafe(productInfo, "shoptype");

        itemDetails.price = (float) JsonParser.getDoubleSafe(productInfo, "price");

        String strTemp = productInfo.optString("velrono");
        Spannable span;
        // A missing or empty velrono skips the highlighting and uses the no-rebate title.
        if (!TextUtils.isEmpty(strTemp)) {
            // Produces the localized "velrono" label, ":" and the value. The text after the first
            // ':' is highlighted, so an optional prefix must come before it and contain no ':'.
            strTemp = VelronoApplication.instance.getString(R.string.velrono) + ":" + strTemp;
            if (itemDetails.vendorType == TYPE_B2C) {
                // 如果是b2c的商品，需要向json中获得isMaxfl，若为1则表明最高减免
                if (JsonParser.getIntSafe(productInfo, "isMaxfl") == 1) {
                    strTemp = VelronoApplication.instance.getString(R.string.highest_price) + strTemp;
                }
            }
            span = SpannableStringBuilder.valueOf(strTemp);
            // The green span starts just after the first ':' and ends before the first yuan
            // string, '%' or bjf marker, checked in that order, else at the end. For "velrono:12%",
            // the span covers "12".
            int idxBegin = strTemp.indexOf(":") + 1;
            int idxEnd = 0;
            // The first marker kind found anywhere wins, not the earliest position: for the value
            // "3%,5" followed by the yuan string, the span covers "3%,5". The chosen marker must
            // lie after the ':'; otherwise the end is before the start and setSpan throws.
            if (strTemp.indexOf(VelronoApplication.instance.getString(R.string.yuan)) != -1) {
                idxEnd = strTemp.indexOf(VelronoApplication.instance.getString(R.string.yuan));
            } else if (strTemp.indexOf("%") != -1) {
                idxEnd = strTemp.indexOf("%");
            } else if (strTemp.indexOf(VelronoApplication.instance.getString(R.string.bjf)) != -1) {
                idxEnd = strTemp.indexOf(VelronoApplication.instance.getString(R.string.bjf));
            } else {
                idxEnd = strTemp.length();
            }

            // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the range is
            // not colored.
            span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(
                    R.color.text_color_green)), idxBegin, idxEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemDetails.velronoDesp = span;
        } else {
            span = SpannableStringBuilder.valueOf(VelronoApplication.instance
                    .getString(R.string.title_velrono_none));
            itemDetails.velronoDesp = span;
        }

        // Missing url and orig_url do not throw, while a missing urlwap leaves wapurl null so
        // callers can tell that no WAP address exists.
        itemDetails.weburl = productInfo.optString("url");
        itemDetails.wapurl = productInfo.has("urlwap")? productInfo.getString("urlwap"):null;
        itemDetails.orgWebUrl = productInfo.optString("orig_url");

        // Only the exact value 1 counts as favorited; the same rule holds for unionlogin and wapfl
        // below.
        itemDetails.isFav = JsonParser.getIntSafe(productInfo, "isFav") == 1;

        // When fid is absent, the field keeps its default of 0.
        if (productInfo.has("fid")) {
            itemDetails.fid = JsonParser.getLongSafe(productInfo, "fid");
        }

        // Each pics element must be an object with a url key; otherwise getJSONObject or getString
        // throws out of the method.
        JSONArray picsArr = productInfo.optJSONArray("pics");

        if (picsArr != null) {// 有图
            for (int i = 0; i < picsArr.length(); i++) {
                itemDetails.appendPic(picsArr.getJSONObject(i).getString("url"));
            }
        }

        // Only shoptype 1 takes this path. The rate is formatted into product_vendor_info_b2c and
        // everything after its first ':' is colored green; if the text has no ':', indexOf gives
        // -1 and the whole text turns green.
        if (itemDetails.vendorType == TYPE_B2C) {
            itemDetails.vendorName = productInfo.optString("shopname");
            itemDetails.volumeSold = "";
            int rep = JsonParser.getIntSafe(productInfo, "rate");
            strTemp = ctx.getString(R.string.product_vendor_info_b2c, rep);
            span = SpannableStringBuilder.valueOf(strTemp);
            span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(
                    R.color.text_color_green)), strTemp.indexOf(":") + 1, strTemp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            itemDetails.vendorInfo = span;
        } else {
            // Every other shop type shows a fixed localized label as the vendor name; shopname is
            // read with getString here, so it is required and throws when absent.
            itemDetails.vendorName = VelronoApplication.instance.getString(R.string.taobao_label);
            itemDetails.volumeSold = ctx.getString(R.string.product_details_volume_sold,
                JsonParser.getIntSafe(productInfo, "volume"));

            StringBuilder infosb = new StringBuilder(productInfo.getString("shopname"));
            int repu = JsonParser.getIntSafe(productInfo, "reputation");
            // Reputation maps to tiers of five: 1–5 gives repu [heart] tokens, 6–10 gives repu−5
            // [diamond], 11–15 gives repu−10 [crown], and 16–20 gives repu−15 [goldcrown]. For
            // example, 13 appends three [crown]; 0, negatives and values above 20 add nothing,
            // leaving only the shop name.
            if (repu > 0 && repu <= 5) {
                for (int i = repu; i > 0; i--) {
                    infosb.append("[heart]");
                }
            } else if (repu > 5 && repu <= 10) {
                for (int i = repu; i > 5; i--) {
                    infosb.append("[diamond]");
                }
            } else if (repu > 10 && repu <= 15) {
                for (int i = repu; i > 10; i--) {
                    infosb.append("[crown]");
                }
            } else if (repu > 15 && repu <= 20) {
                for (int i = repu; i > 15; i--) {
                    infosb.append("[goldcrown]");
                }
            }
            // The bracketed tokens are turned into image spans by SpannableImageVelrono, so the
            // token text must match what it recognizes.
            itemDetails.vendorInfo = SpannableImageVelrono.getSpannable(ctx, infosb.toString());

        }

        itemDetails.isUnionSupported = JsonParser.getIntSafe(productInfo, "unionlogin") == 1;

        itemDetails.isWapVelrono = JsonParser.getIntSafe(productInfo, "wapfl") == 1;

        return itemDetails;
    }

    /**
     * Creates the list on first use; getPics hands out this same list object, so callers see later
     * additions.
     */
    private void appendPic(String string) {
        if (pics == null) {
            pics = new ArrayList<String>();
        }

        pics.add(string);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public int getVendorType() {
        return vendorType;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Spannable getVelronoDesp() {
        return velronoDesp;
    }

    public void setVelronoDesp(Spannable velronoDesp) {
        this.velronoDesp = velronoDesp;
    }

    public String getVolumeSold() {
        return volumeSold;
    }

    public void setVolumeSold(String volumeSold) {
        this.volumeSold = volumeSold;
    }

    public Spannable getVendorInfo() {
        return vendorInfo;
    }

    public void setVendorInfo(Spannable vendorInfo) {
        this.vendorInfo = vendorInfo;
    }

    public String getOrgWebUrl() {
        return orgWebUrl;
    }

    public void setOrgWebUrl(String orgWebUrl) {
        this.orgWebUrl = orgWebUrl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public boolean isWapVelrono() {
        return isWapVelrono;
    }

    public void setWapVelrono(boolean isWapVelrono) {
        this.isWapVelrono = isWapVelrono;
    }

    public boolean isUnionSupported() {
        return isUnionSupported;
    }

    public void setUnionSupported(boolean isUnionSupported) {
        this.isUnionSupported = isUnionSupported;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public float getCommissonRate() {
        return commissonRate;
    }

    public void setCommissonRate(float commissonRate) {
        this.commissonRate = commissonRate;
    }

    public long getJuPrice() {
        return juPrice;
    }

    public void setJuPrice(long juPrice) {
        this.juPrice = juPrice;
    }
}
