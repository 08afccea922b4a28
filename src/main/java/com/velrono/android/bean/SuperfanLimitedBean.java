/*
 * Holds limited-sale page data and derives per-group lookups from it. getGroupIds, getGroupMap,
 * getProductMap and getAdPosMap each build a fresh collection from limitedGroups keyed by group
 * id, and return an empty one when no groups are set. equals compares only a few structural traits
 * and the selected id. Raw JSON text is cached by save2File and rebuilt by readFromFile through
 * SuperfanLimitedJsonParser, while cloneLimitedData builds a reduced copy holding at most one
 * product per group.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.superfan.SuperfanLimitedJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the limited-sale page data: the groups, the advertisement categories, the price, discount
 * and velrono tip texts, and the share list. It is filled through SuperfanLimitedJsonParser, not
 * through initFromJsonObject.
 */
public class SuperfanLimitedBean extends JsonDataObject {
    private int selectedGroupId;
    private List<SuperFanLimitGroup> limitedGroups;
    private String prodcutPricePrefixTip;
    private String productPriceSuffixTip;
    private String discountPrefixTip;
    private String discountSuffixTip;
    private String velronoPrefixTip;
    private String velronoSuffixTip;
    /**
     * Starts as an empty list, so getAdverCategoryList is non-null until setAdverCategory stores
     * null; a copy from cloneLimitedData keeps this empty default.
     */
    private List<SuperfanLimitedAdvertisement> adverCategoryList = new ArrayList<SuperfanLimitedAdvertisement>();

    private long tNodeTimeStartTime;
    private long tNodeTimeEndTime;
    private String velronoTip;

    /**
     * cloneLimitedData passes this list on by reference, so the source and the copy share it.
     */
    private List<SuperfanShareBean> shareList;

    public int getSelectedGroupId() {
        return selectedGroupId;
    }

    public void setSelectedGroupId(int selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

    public List<SuperfanLimitedAdvertisement> getAdverCategoryList() {
        return adverCategoryList;
    }

    public void setAdverCategory(List<SuperfanLimitedAdvertisement> adverCategoryList) {
        this.adverCategoryList = adverCategoryList;
    }

    public String getProductPricePrefixTip() {
        return prodcutPricePrefixTip;
    }

    public void setProductPricePrefixTip(String prodcutPricePrefixTip) {
        this.prodcutPricePrefixTip = prodcutPricePrefixTip;
    }

    public String getProductPriceSuffixTip() {
        return productPriceSuffixTip;
    }

    public void setProductPriceSuffixTip(String productPriceSuffixTip) {
        this.productPriceSuffixTip = productPriceSuffixTip;
    }

    public String getDiscountPrefixTip() {
        return discountPrefixTip;
    }

    public void setDiscountPrefixTip(String discountPrefixTip) {
        this.discountPrefixTip = discountPrefixTip;
    }

    public String getDiscountSuffixTip() {
        return discountSuffixTip;
    }

    public void setDiscountSuffixTip(String discountSuffixTip) {
        this.discountSuffixTip = discountSuffixTip;
    }

    public String getVelronoPrefixTip() {
        return velronoPrefixTip;
    }

    public void setVelronoPrefixTip(String velronoPrefixTip) {
        this.velronoPrefixTip = velronoPrefixTip;
    }

    public String getVelronoSuffixTip() {
        return velronoSuffixTip;
    }

    public void setVelronoSuffixTip(String velronoSuffixTip) {
        this.velronoSuffixTip = velronoSuffixTip;
    }

    public String getVelronoTip() {
        return velronoTip;
    }

    public void setVelronoTip(String velronoTip) {
        this.velronoTip = velronoTip;
    }

    public List<SuperFanLimitGroup> getLimitedGroups() {
        return limitedGroups;
    }

    public void setLimitedGroups(List<SuperFanLimitGroup> limitedGroups) {
        this.limitedGroups = limitedGroups;
    }

    public long gettNodeTimeStartTime() {
        return tNodeTimeStartTime;
    }

    public void settNodeTimeStartTime(long tNodeTimeStartTime) {
        this.tNodeTimeStartTime = tNodeTimeStartTime;
    }

    public long gettNodeTimeEndTime() {
        return tNodeTimeEndTime;
    }

    public void settNodeTimeEndTime(long tNodeTimeEndTime) {
        this.tNodeTimeEndTime = tNodeTimeEndTime;
    }

    public List<SuperfanShareBean> getShareList() {
        return shareList;
    }

    public void setShareList(List<SuperfanShareBean> shareList) {
        this.shareList = shareList;
    }

    /**
     * The group ids in list order; the maps below are keyed by them.
     */
    public List<Integer> getGroupIds() {
        // A new list is built on every call, in the order of limitedGroups, and it is empty rather
        // than null when limitedGroups is null.
        List<Integer> ids = new ArrayList<Integer>();
        if (limitedGroups != null) {
            for (SuperFanLimitGroup group : limitedGroups) {
                ids.add(group.getId());
            }
        }
        return ids;
    }

    public Map<Integer, String> getGroupMap() {
        // A HashMap keeps no order, and a repeated id keeps the last group's value: groups with
        // ids 3, 5, 3 give two keys, and key 3 maps to the third group's name.
        Map<Integer, String> map = new HashMap<Integer, String>();
        if (limitedGroups != null) {
            for (SuperFanLimitGroup group : limitedGroups) {
                map.put(group.getId(), group.getName());
            }
        }
        return map;
    }

    public Map<Integer, List<SuperfanProductBean>> getProductMap() {
        Map<Integer, List<SuperfanProductBean>> map = new HashMap<Integer, List<SuperfanProductBean>>();
        if (limitedGroups != null) {
            for (SuperFanLimitGroup group : limitedGroups) {
                // Each value is whatever getProducts returns for that group, with the same
                // last-wins rule for repeated ids.
                map.put(group.getId(), group.getProducts());
            }
        }
        return map;
    }

    public Map<Integer, List<Integer>> getAdPosMap() {
        Map<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>();
        if (limitedGroups != null) {
            for (SuperFanLimitGroup group : limitedGroups) {
                map.put(group.getId(), group.getAdPos());
            }
        }
        return map;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
        return null;
    }

    /**
     * Two beans are equal when their group lists and advertisement lists are null or non-null
     * together, the group counts match and the first groups are equal (checked only when both
     * lists are non-empty), the advertisement counts match, and selectedGroupId is the same. The
     * tips, times and share list play no part. For example, two beans with 4 groups, equal first
     * groups, 2 advertisements each and selected id 7 are equal even if their velronoTip texts
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SuperfanLimitedBean) {
            SuperfanLimitedBean tempBean = (SuperfanLimitedBean) o;

            List<SuperFanLimitGroup> groups = tempBean.getLimitedGroups();

            List<SuperfanLimitedAdvertisement> advers = tempBean.getAdverCategoryList();

            // A null list on one side and a non-null list on the other fails at once, so a clone,
            // whose group list is never null, differs from a source whose groups are null.
            if ((groups == null && limitedGroups != null) || (groups != null && limitedGroups == null)
                    || (advers == null && adverCategoryList != null)
                    || (advers != null && adverCategoryList == null)) {
                return false;
            }

            // When either group list is empty this step is skipped, so an empty list and a
            // non-empty one pass here and only the later checks decide.
            if (groups != null && groups.size() > 0 && limitedGroups != null && limitedGroups.size() > 0) {
                // only the group count and the first group are compared
                if (groups.size() != limitedGroups.size() || !groups.get(0).equals(limitedGroups.get(0))) {
                    return false;
                }
            }

            if (advers != null && adverCategoryList != null) {
                // Advertisements are compared by count only, never by content.
                if (advers.size() != adverCategoryList.size()) {
                    return false;
                }
            }

            if (selectedGroupId == tempBean.getSelectedGroupId()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // cache data
    private static final String DATA_FILE_NAME = "SuperfanLimitedBean.txt";

    /**
     * Stores the raw JSON text, not a serialized bean; readFromFile parses it again on each read.
     */
    public static void save2File(Context context, String jsonText) {
        JsonDataObject.save2File(context, jsonText, DATA_FILE_NAME);
    }

    /**
     * Returns null when the cached text is null or empty, when parsing throws JSONException or
     * HttpException, or when an OutOfMemoryError is raised while parsing, so callers must handle
     * null.
     */
    public static SuperfanLimitedBean readFromFile(Context context) {
        SuperfanLimitedBean jsonBean = null;
        String jsonText = JsonDataObject.readFromFile(context, DATA_FILE_NAME);
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject jsonObj = new JSONObject(new JSONTokener(jsonText));
                SuperfanLimitedJsonParser jsonParser = SuperfanLimitedJsonParser.getInstance();
                jsonBean = jsonParser.extractFromJSONObject(jsonObj);
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // The OutOfMemoryError is caught and only logged, so a cache too large to parse
                // reads as no cache.
                VelronoLog.w("czy", "oom");
            }
        }
        return jsonBean;
    }

    /**
     * Copies every tip text, the selected id and both node times, while the share list and each
     * group's timeInfo are passed on by reference. The advertisement list is not copied, and each
     * rebuilt group keeps only its first product.
     */
    public static SuperfanLimitedBean cloneLimitedData(SuperfanLimitedBean superfanLimitedBean) {

        // A null source gives null, not an empty bean.
        if (superfanLimitedBean == null) {
            return null;
        }

        SuperfanLimitedBean temp = new SuperfanLimitedBean();

        temp.setDiscountPrefixTip(superfanLimitedBean.getDiscountPrefixTip());
        temp.setDiscountSuffixTip(superfanLimitedBean.getDiscountSuffixTip());
        temp.setVelronoPrefixTip(superfanLimitedBean.getVelronoPrefixTip());
        temp.setVelronoSuffixTip(superfanLimitedBean.getVelronoSuffixTip());
        temp.setVelronoTip(superfanLimitedBean.getVelronoTip());
        temp.setProductPricePrefixTip(superfanLimitedBean.getProductPricePrefixTip());
        temp.setProductPriceSuffixTip(superfanLimitedBean.getProductPriceSuffixTip());
        temp.setSelectedGroupId(superfanLimitedBean.getSelectedGroupId());
        temp.setShareList(superfanLimitedBean.getShareList());
        temp.settNodeTimeEndTime(superfanLimitedBean.gettNodeTimeEndTime());
        temp.settNodeTimeStartTime(superfanLimitedBean.gettNodeTimeStartTime());

        List<SuperFanLimitGroup> groups = superfanLimitedBean.getLimitedGroups();

        // This list is built even when the source has no groups, so the copy's limitedGroups is an
        // empty list and never null.
        List<SuperFanLimitGroup> tempGroups = new ArrayList<SuperFanLimitGroup>();

        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                SuperFanLimitGroup group = groups.get(i);
                SuperFanLimitGroup tempGroup = new SuperFanLimitGroup();
                tempGroup.setId(group.getId());
                tempGroup.setName(group.getName());
                tempGroup.setOnSelected(group.isOnSelected());
                tempGroup.setPosition(group.getPosition());
                tempGroup.setSaleNum(group.getSaleNum());
                tempGroup.setTimeInfo(group.getTimeInfo());
                // Only the first product is kept: a group with 10 products yields a one-product
                // list, and a group with null or no products yields an empty list.
                List<SuperfanProductBean> tempProducts = new ArrayList<SuperfanProductBean>();
                if (group.getProducts() != null && group.getProducts().size() > 0) {
                    tempProducts.add(group.getProducts().get(0));
                }
                tempGroup.setProducts(tempProducts);
                tempGroups.add(tempGroup);
            }
        }

        temp.setLimitedGroups(tempGroups);

        return temp;

    }

}
