/*
 * Holds one product item for display, filled either from a server JSON object or copied from a
 * NineDotNineProductItemBean. extractFromJson maps JSON keys onto the private fields,
 * extractFromJsonArray applies it to each array element, and thsBeanAdapter converts the other
 * bean. Of the methods here, only the adapter sets the public fields itemStyle, actionBean,
 * shopId, saleNum and shopInfo. The JSON path leaves them at their defaults.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.util.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemTHSBean implements Serializable {

    private long id;

    private String title;

    private float price;

    private float oldPrice;

    private String thumb;

    private int popularity;

    private String targeturl;

    private String originalUrl;

    private boolean isSoldout;

    private int fanFb;

    private String pid;

    private String lc;

    private String newprotag;

    private int newprotagmd5;

    private int catId;

    private int total_count;

    private String bouyouImg;

    /**
     * Starts as an empty Banner, so getBannerEvent returns a non-null object unless setBannerEvent
     * replaces it with null.
     */
    private Banner bannerBean = new Banner();

    public NineDotNineProductsBean.NineDotNineProductStyle itemStyle;
    public NineDotNineProductItemBean.ActionBean actionBean;
    public String shopId;
    public int saleNum;
    public SuperfanShopInfo shopInfo;

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    /**
     * Widens the stored int to a long on the way out.
     */
    public long getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public String getNewprotag() {
        return newprotag;
    }

    public void setNewprotag(String newprotag) {
        this.newprotag = newprotag;
    }

    public int getNewprotagmd5() {
        return newprotagmd5;
    }

    public void setNewprotagmd5(int newprotagmd5) {
        this.newprotagmd5 = newprotagmd5;
    }

    public float getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(float oldPrice) {
        this.oldPrice = oldPrice;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public String getTargetUrl() {
        return targeturl;
    }

    public void setTargetUrl(String weburl) {
        this.targeturl = weburl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    /**
     * extractFromJson never sets this flag, so it stays false on the JSON path; only
     * thsBeanAdapter or the setter can change it.
     */
    public boolean isSoldout() {
        return isSoldout;
    }

    public void setSoldout(boolean isSoldout) {
        this.isSoldout = isSoldout;
    }

    public int getFanFb() {
        return fanFb;
    }

    public void setFanFb(int fanFb) {
        this.fanFb = fanFb;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBouyouImg() {
        return bouyouImg;
    }

    public void setBouyouImg(String bouyouImg) {
        this.bouyouImg = bouyouImg;
    }

    /**
     * Extract an itemThumb instance from a json Object.
     * <p/>
     * 
     * @param jsonObj
     *            a JSONObject instance.
     * @return The extract itemThumb object.
     * @throws org.json.JSONException
     *             If failed to extract JSON data.
     */
    public static ItemTHSBean extractFromJson(JSONObject jsonObj) throws JSONException {
        // Keys read with get* (id, name, img1, url) must be present, or a JSONException ends the
        // parse. The opt* keys fall back to empty text or 0.
        ItemTHSBean itemThumb = new ItemTHSBean();
        itemThumb.id = jsonObj.getLong("id");
        itemThumb.title = jsonObj.getString("name");
        // The shown price is tg_price when that key exists, else price, while oldPrice always
        // comes from price. For tg_price 9.9 and price 19.9 the item gets price 9.9 and oldPrice
        // 19.9. With no tg_price, both are 19.9.
        itemThumb.price = (float) (jsonObj.has("tg_price") ? JsonParser.getDoubleSafe(jsonObj, "tg_price")
                : JsonParser.getDoubleSafe(jsonObj, "price"));
        itemThumb.oldPrice = (float) JsonParser.getDoubleSafe(jsonObj, "price");
        itemThumb.newprotag = jsonObj.optString("tag_img");
        itemThumb.newprotagmd5 = jsonObj.optInt("tag_img_md5");
        itemThumb.thumb = jsonObj.getString("img1");
        itemThumb.targeturl = jsonObj.getString("url");
        // Popularity uses likenum unless it is 0, then falls back to sellcount. For example,
        // likenum 0 and sellcount 35 give 35.
        itemThumb.popularity = JsonParser.getIntSafe(jsonObj, "likenum") != 0 ? JsonParser.getIntSafe(jsonObj, "likenum")
                : JsonParser.getIntSafe(jsonObj, "sellcount");
        itemThumb.originalUrl = jsonObj.optString("orig_url");
        itemThumb.pid = jsonObj.optString("pid");

        // optString returns empty text for a missing key, so pid falls back to num_iid both when
        // pid is absent and when it is empty.
        if (TextUtils.isEmpty(itemThumb.pid))
            itemThumb.pid = jsonObj.optString("num_iid");

        itemThumb.bouyouImg = jsonObj.optString("cut_img");
        return itemThumb;
    }

    /**
     * Extract a list of ItemThumb instances from a JSONArray instance.
     * Entries that fail to parse are skipped.
     * <p/>
     * 
     * @param jsonArray
     *            A JSONArray instance.
     * @return The extracted item instances.
     * @throws org.json.JSONException
     *             If failed to extract JSON data.
     */
    public static ArrayList<ItemTHSBean> extractFromJsonArray(JSONArray jsonArray) throws JSONException {
        // An exception for any element, such as a missing required key or a non-object entry,
        // skips only that element. The result can be shorter than the array and is empty for an
        // empty array, and no JSONException escapes the loop.
        ArrayList<ItemTHSBean> itemThumbs = new ArrayList<ItemTHSBean>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ItemTHSBean itemThumb = extractFromJson(jsonArray.getJSONObject(i));
                itemThumbs.add(itemThumb);
            } catch (Exception e) {
            }
        }

        return itemThumbs;
    }

    @Override
    public String toString() {
        // Only id, title, price, thumb, popularity, targeturl, originalUrl and isSoldout are
        // printed; oldPrice, pid and the other fields are left out.
        return new StringBuilder().append("ItemTHSBean [id=").append(id).append(", title=").append(title).append(", price=")
                .append(price).append(", thumb=").append(thumb).append(", popularity=").append(popularity)
                .append(", targeturl=").append(targeturl).append(", originalUrl=").append(originalUrl)
                .append(", isSoldout=").append(isSoldout).append("]").toString();
    }

    public Banner getBannerEvent() {
        return bannerBean;
    }

    public void setBannerEvent(Banner bannerBean) {
        this.bannerBean = bannerBean;
    }

    public static ItemTHSBean thsBeanAdapter(NineDotNineProductItemBean productBean) {
        // A null product gives a null result instead of an exception. pid, targeturl, popularity
        // and the other unset fields keep their defaults.
        ItemTHSBean item = productBean == null ? null : new ItemTHSBean();
        if (null != item) {
            item.setBouyouImg(productBean.cutImg);
            item.setId(productBean.id);
            item.setNewprotag(productBean.tagImg);
            // Both prices are parsed from text, so originalPrice and price must be numeric
            // strings; a null or unparseable value throws from Float.parseFloat.
            item.setOldPrice(Float.parseFloat(productBean.originalPrice));
            item.setPrice(Float.parseFloat(productBean.price));
            // Only status "2" marks the item sold out; any other value, including null, leaves it
            // unsold.
            item.setSoldout("2".equals(productBean.status));
            // The thumbnail is the first main image, so mainImageBeanList must hold at least one
            // entry or get(0) throws.
            item.setThumb(productBean.mainImageBeanList.get(0).url);
            item.actionBean = productBean.actionBean;
            item.shopId = productBean.shopId;
            item.setTitle(productBean.name);

            item.shopInfo = productBean.shop;
            item.saleNum = productBean.saleNum;
            item.itemStyle = productBean.itemStyle;
        }
        return item;
    }

    public NineDotNineProductItemBean.ActionBean getActionBean() {
        return actionBean;
    }

    public void setActionBean(NineDotNineProductItemBean.ActionBean actionBean) {
        this.actionBean = actionBean;
    }
}
