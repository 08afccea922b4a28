/*
 * Turns product JSON objects into ItemBean instances that hold plain fields behind getters and
 * setters. extractFromJsonArray calls extractFromJson on each array element with the same type and
 * isWifi flag. extractFromJson picks one of three parsing branches by comparing the type argument
 * to ItemDetailBean's constants 2 and 3, and stores that type in shopType. isWifi only changes
 * which thumbnail size suffix is appended. The localized yuan string from VelronoApplication
 * decides when a rebate value counts as zero.
 */
package com.velrono.android.bean;

import android.text.Spannable;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:导购页面的商品bean
 */
public class ItemBean {

    private String title;

    private long id;

    private float price;

    /**
     * Not filled by extractFromJson; like vendorId, vendorInfo and desp, it only changes through
     * its setter.
     */
    private Spannable priceSpan;

    private int vendorId;

    private String vendorName;

    private Spannable vendorInfo;

    /**
     * Null when the JSON reports a zero-yuan rebate, as decided in extractFromJson, so readers
     * must allow null.
     */
    private String velronoRate;

    private String thumb;

    private String desp;

    // 商品对应的网址
    private String weburl;
    // taobao客专用，普通的weburl被客转化
    private String targeturl;
    // 是否被收藏了
    private boolean isFav;
    // 1-b2c，2-tb，3-tbhistory
    private int shopType;

    /**
     * Boxed Long, so it stays null until setmDate is called; extractFromJson never sets it, nor
     * fid below.
     */
    private Long mDate;
    private Long fid;
    
    /**
     * Public field; filled from the required "volume" key in the type 2 and type 3 branches and
     * left at 0 for every other type.
     */
    public int mVolume;//销量
    /**
     * The five tag fields start at "" (product_type at "0"); the has()-guarded reads keep these
     * defaults when a key is missing.
     */
    private String recommend_pic = "";//推荐理由
    private String channel_pic = "";//商品标签
    private String product_type = "0";//商品类型
    private String velrono_type = "";//返利标签类型
    private String product_bg_pic = "";
    
    
    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Builds one bean from a product object. Required keys such as pid, title, shopname and
     * velrono are read with get* calls that throw JSONException when absent, and that exception
     * leaves the method. VelronoApplication.instance must already be set, because the zero-rebate
     * check reads the yuan string resource from it.
     */
    public static ItemBean extractFromJson(JSONObject jsonObj, int type, boolean isWifi) throws JSONException {
        ItemBean bean;
        // Only types 2 and 3 have their own branch; TYPE_B2C and any unknown number fall through
        // to the last branch, and shopType keeps whatever number was passed.
        if(type==ItemDetailBean.TYPE_TAOBAO) {//淘宝
            bean = new ItemBean();
            bean.id = jsonObj.getLong("pid");
            bean.title = jsonObj.getString("title");
            bean.vendorName = jsonObj.getString("shopname");
            // This branch prices the item from promotion_price; the other two read price.
            bean.price = (float) JsonParser.getDoubleSafe(jsonObj, "promotion_price");
            
            // Example: pic "abc" becomes "abc_160x160.jpg" on Wi-Fi and "abc_80x80.jpg" otherwise.
            if (isWifi) {
                bean.thumb = jsonObj.getString("pic") + "_160x160.jpg";
            } else {
                bean.thumb = jsonObj.getString("pic") + "_80x80.jpg";
            }
            // A non-empty "velrono_content" wins. Otherwise "velrono" is used, but a value equal to
            // "0" followed by the localized yuan string becomes null, so zero rebate shows as no
            // rebate.
            String fanlirate = jsonObj.getString("velrono_content");//返利内容
            // velrono_content must exist even when empty, since getString throws on a missing key.
            if(!TextUtils.isEmpty(fanlirate)){
                bean.velronoRate = fanlirate;
            }else{//直接返利
                bean.velronoRate = jsonObj.getString("velrono").equals("0" + VelronoApplication.instance.getString(R.string.yuan))?null:jsonObj.getString("velrono");
            }
            bean.shopType = type;
            if (bean.shopType == ItemDetailBean.TYPE_TAOBAO) {
                bean.targeturl = jsonObj.getString("url");
                bean.weburl = jsonObj.getString("orig_url");
            }
            // getInt throws when volume is missing or not numeric, so every item of this type
            // needs it.
            bean.mVolume = jsonObj.getInt("volume");
            
            //tag
            if(jsonObj.has("recommend_pic")) {
                // Each tag key is optional here; when has() is false the field default stays.
                bean.recommend_pic = jsonObj.getString("recommend_pic");
            }
            if(jsonObj.has("channel_pic")) {
                bean.channel_pic = jsonObj.getString("channel_pic");
            }
            if(jsonObj.has("product_type")) {
                bean.product_type = jsonObj.getString("product_type");
            }
            if(jsonObj.has("velrono_type")) {
                bean.velrono_type = jsonObj.getString("velrono_type");
            }
            if(jsonObj.has("product_bg_pic")) {
                bean.product_bg_pic = jsonObj.getString("product_bg_pic");
            }
            
        }else if(type==ItemDetailBean.TYPE_TAOBAO_HISTORY){//淘宝历史推荐
            // Same fields as the type 2 branch with two differences: price comes from price, and a
            // missing pic does not throw because optString is used.
            bean = new ItemBean();
            bean.id = jsonObj.getLong("pid");
            bean.title = jsonObj.getString("title");
            bean.vendorName = jsonObj.getString("shopname");
            bean.price = (float) JsonParser.getDoubleSafe(jsonObj, "price");
            if (isWifi) {
                bean.thumb = jsonObj.optString("pic") + "_160x160.jpg";
            } else {
                bean.thumb = jsonObj.optString("pic") + "_80x80.jpg";
            }
            // Same velrono_content-then-velrono rule as the type 2 branch, including null for a
            // zero-yuan rebate.
            String fanlirate = jsonObj.getString("velrono_content");//返利内容
            if(!TextUtils.isEmpty(fanlirate)){
                bean.velronoRate = fanlirate;
            }else{//直接返利
                bean.velronoRate = jsonObj.getString("velrono").equals("0" + VelronoApplication.instance.getString(R.string.yuan))?null:jsonObj.getString("velrono");
            }
            bean.shopType = type;
            bean.targeturl = jsonObj.getString("url");
            bean.weburl = jsonObj.getString("orig_url");
            bean.mVolume = jsonObj.getInt("volume");
            
            //tag
            bean.recommend_pic = jsonObj.optString("recommend_pic");
            // Unlike the has()-guarded branches, these optString calls, and the one just above,
            // overwrite the field defaults even for absent keys, so a missing product_type gets
            // optString's fallback instead of "0".
            bean.channel_pic = jsonObj.optString("channel_pic");
            bean.product_type = jsonObj.optString("product_type");
            bean.velrono_type = jsonObj.optString("velrono_type");
            bean.product_bg_pic = jsonObj.optString("product_bg_pic");
            
        }else{//b2c
            // b2c path: pic is stored as is and isWifi is ignored, the rebate comes only from
            // velrono with the same zero-yuan rule, and volume is never read, so mVolume stays 0.
            bean = new ItemBean();
            bean.id = jsonObj.getLong("pid");
            bean.title = jsonObj.getString("title");
            bean.vendorName = jsonObj.getString("shopname");
            bean.price = (float) JsonParser.getDoubleSafe(jsonObj, "price");
            bean.thumb = jsonObj.getString("pic");
            bean.velronoRate = jsonObj.getString("velrono").equals("0" + VelronoApplication.instance.getString(R.string.yuan))?null:jsonObj.getString("velrono");
            bean.shopType = type;
            if (bean.shopType == ItemDetailBean.TYPE_TAOBAO) {
                bean.targeturl = jsonObj.getString("url");
                bean.weburl = jsonObj.getString("orig_url");
            }
            //tag
            if(jsonObj.has("recommend_pic")) {
                // Tag keys are optional, as in the type 2 branch.
                bean.recommend_pic = jsonObj.getString("recommend_pic");
            }
            if(jsonObj.has("channel_pic")) {
                bean.channel_pic = jsonObj.getString("channel_pic");
            }
            if(jsonObj.has("product_type")) {
                bean.product_type = jsonObj.getString("product_type");
            }
            if(jsonObj.has("velrono_type")) {
                bean.velrono_type = jsonObj.getString("velrono_type");
            }
            if(jsonObj.has("product_bg_pic")) {
                bean.product_bg_pic = jsonObj.getString("product_bg_pic");
            }
            
        }

        return bean;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Spannable getPriceSpan() {
        return priceSpan;
    }

    public void setPriceSpan(Spannable priceSpan) {
        this.priceSpan = priceSpan;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public Spannable getVendorInfo() {
        return vendorInfo;
    }

    public void setVendorInfo(Spannable vendorInfo) {
        this.vendorInfo = vendorInfo;
    }

    public String getVelronoRate() {
        return velronoRate;
    }

    public void setVelronoRate(String velronoRate) {
        this.velronoRate = velronoRate;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public Long getmDate() {
        return mDate;
    }

    public void setmDate(Long mDate) {
        this.mDate = mDate;
    }

    public Long getFid() {
        return fid;
    }

    public void setFid(Long fid) {
        this.fid = fid;
    }

    public String getRecommend_pic() {
        return recommend_pic;
    }

    public void setRecommend_pic(String recommend_pic) {
        this.recommend_pic = recommend_pic;
    }

    public String getChannel_pic() {
        return channel_pic;
    }

    public void setChannel_pic(String channel_pic) {
        this.channel_pic = channel_pic;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getVelrono_type() {
        return velrono_type;
    }

    public void setVelrono_type(String velrono_type) {
        this.velrono_type = velrono_type;
    }

    public String getProduct_bg_pic() {
        return product_bg_pic;
    }

    public void setProduct_bg_pic(String product_bg_pic) {
        this.product_bg_pic = product_bg_pic;
    }

    /**
     * Parses every element of the array with the same type and isWifi, keeping the array order.
     */
    public static ArrayList<ItemBean> extractFromJsonArray(JSONArray jsonArray, int type,
            boolean isWifi) throws JSONException {
        ArrayList<ItemBean> items = new ArrayList<ItemBean>();
        // Each element must be a JSON object; a failure on any element throws and the partly
        // filled list is dropped. An empty array returns an empty list.
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add(extractFromJson(jsonArray.getJSONObject(i), type, isWifi));
        }
        return items;
    }

}
