/*
 * Parses a banner list in one of two ways. From a JSON object it reads image dimensions and a
 * "list" of Banner objects. From a JSON array it reads BannerZc entries and converts each to a
 * Banner. The width, height, topHeight and bottomHeight values give an aspect ratio and two height
 * fractions, and isNeedShow and equals read the ratio. The static helpers save and load the raw
 * JSON text under a file name built from a position key, and loading re-parses that text through
 * the String constructor.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerList extends JsonDataObject {

    private List<Banner> bannerList;
    private float wDh; // 头图包括标题区
    private float topHeightRate; // 头图标题区（Banner top）占整个图比例
    private float bottomHeightRate; // 头图信息区（tab/tabtip/导航 bottom）占整个图比例

    /**
     * Set only when parsing sees a null object or one with no keys. isNeedShow then returns true.
     */
    private boolean isEmpty;

    public BannerList() {
    }

    /**
     * 解析bannerlist 数据
     *
     * @param jsonString
     * @throws HttpException
     */
    public BannerList(String jsonString) throws HttpException {
        super(jsonString);
    }

    public BannerList(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public BannerList initFromJsonObject(JSONObject jsonObject) throws HttpException {
        if (jsonObject == null) {
            isEmpty = true;
            return null;
        }

        // names() is null for an object with no keys. Parsing still continues, so the ratios stay
        // 0 and the list stays null.
        JSONArray names = jsonObject.names();
        if (names == null) {
            isEmpty = true;
        }

        int width = jsonObject.optInt("width");
        int height = jsonObject.optInt("height");
        int topHeight = jsonObject.optInt("topHeight");
        int bottomHeight = jsonObject.optInt("bottomHeight");
        // Ratios are computed only when both width and height are positive, which also avoids
        // dividing by zero. E.g. width 750, height 400, topHeight 100 and bottomHeight 80 give wDh
        // 1.875, topHeightRate 0.25 and bottomHeightRate 0.2.
        if (width > 0 && height > 0) {
            wDh = width * 1.0f / height;
            if (topHeight > 0) {
                topHeightRate = topHeight * 1.0f / height;
            }
            if (bottomHeight > 0) {
                bottomHeightRate = bottomHeight * 1.0f / height;
            }
        }

        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // bannerList stays null when "list" is missing or empty.
        if (jsonArray != null && jsonArray.length() > 0) {
            bannerList = new ArrayList<Banner>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Banner newBanner = new Banner(jsonArray.optJSONObject(i));
                bannerList.add(newBanner);
            }
        }
        return this;

    }

    /**
     * 解析招财猫推荐的bannerlist
     *
     * @param jsonArray
     * @throws HttpException
     */
    @Override
    protected BannerList initFromJsonArray(JSONArray jsonArray) throws HttpException {
        // A null or empty array returns null and leaves bannerList unset. Banners built from
        // BannerZc have isZc true, and this path sets no ratios, so wDh stays 0.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        bannerList = new ArrayList<Banner>();
        for (int i = 0; i < jsonArray.length(); i++) {
            BannerZc newBannerZc = new BannerZc(jsonArray.optJSONObject(i));
            bannerList.add(newBannerZc.adapterToBanner());
        }

        return this;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public float getwDh() {
        return wDh;
    }

    public void setwDh(float wDh) {
        this.wDh = wDh;
    }

    public float getTopHeightRate() {
        return topHeightRate;
    }

    public void setTopHeightRate(float topHeightRate) {
        this.topHeightRate = topHeightRate;
    }

    public float getBottomHeightRate() {
        return bottomHeightRate;
    }

    public void setBottomHeightRate(float bottomHeightRate) {
        this.bottomHeightRate = bottomHeightRate;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqualed = false;
        if (!(o instanceof BannerList)) {
            return false;
        }
        BannerList bList2 = (BannerList) o;
        // A differing aspect ratio makes the lists unequal. The height rates are never compared.
        if (this.wDh != bList2.getwDh()) {
            return false;
        }
        List<Banner> list1 = bList2.getBannerList();
        List<Banner> list2 = this.getBannerList();
        // A null list on either side gives false, even when both are null. Otherwise the banners
        // are compared pairwise in order.
        if (list1 != null && list2 != null && list1.size() == list2.size()) {
            for (int i = 0; i < list1.size(); i++) {
                if (!list1.get(i).equals(list2.get(i))) {
                    isEqualed = false;
                    return isEqualed;
                }
            }
            isEqualed = true;
            return isEqualed;
        } else {
            return isEqualed;
        }
    }

    /**
     * True for an empty object. Otherwise true only when a positive aspect ratio was parsed.
     */
    public boolean isNeedShow() {
        if (this.isEmpty) {
            return true;
        } else {
            return !(wDh <= 0);
        }
    }

    /**
     * Saves the raw text under pos + "_BannerList.txt", so pos "newindex" becomes
     * "newindex_BannerList.txt".
     */
    public static void save2FileByPos(Context context, String data, String pos) {
        save2File(context, data, pos + "_BannerList.txt");
    }

    public static BannerList readFromFileByPos(Context context, String pos) {
        BannerList bannerList = null;
        // Missing or empty data gives null. A parse error is printed and also gives null.
        String data = readFromFile(context, pos + "_BannerList.txt");
        if (!TextUtils.isEmpty(data)) {
            try {
                bannerList = new BannerList(data);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }

        return bannerList;
    }

}
