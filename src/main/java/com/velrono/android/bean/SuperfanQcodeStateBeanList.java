/*
 * Parses a response with two optional sections. The "qcode" section's "products" array becomes a
 * list of SuperfanQcodeStateBean, and the first promotion in "yiyuangou" becomes a
 * OneDollarBuyBean with images and an action. initFromJsonObject fills this instance in place and
 * returns it. save2File caches the raw JSON text, and readFromFile rebuilds the bean from it
 * through the String constructor.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfanQcodeStateBeanList extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 8944580516207052634L;

    /**
     * Null when no "qcode" object was present, and an empty list when one was present without a
     * usable "products" array.
     */
    private List<SuperfanQcodeStateBean> qcodeList;

    /**
     * Null unless "yiyuangou" has a non-empty "promotions" array.
     */
    private OneDollarBuyBean oneDollarBean;

    public OneDollarBuyBean getOneDollarBean() {
        return oneDollarBean;
    }

    public void setOneDollarBean(OneDollarBuyBean oneDollarBean) {
        this.oneDollarBean = oneDollarBean;
    }

    public List<SuperfanQcodeStateBean> getQcodeList() {
        return qcodeList;
    }

    public void setQcodeList(List<SuperfanQcodeStateBean> qcodeList) {
        this.qcodeList = qcodeList;
    }

    public SuperfanQcodeStateBeanList() throws HttpException {
    }

    public SuperfanQcodeStateBeanList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanQcodeStateBeanList(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * A null object returns null and changes nothing.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
        SuperfanQcodeStateBeanList qCodeList;
        if (jsonObj == null) {
            qCodeList = null;
        } else {
            qCodeList = this;
            JSONObject obj = jsonObj.optJSONObject("qcode");
            JSONObject objOneDollar = jsonObj.optJSONObject("yiyuangou");
            if (obj != null) {
                // A fresh list replaces any earlier one on each call that has a "qcode" section.
                qcodeList = new ArrayList<SuperfanQcodeStateBean>();
                JSONArray arrayJson = obj.optJSONArray("products");
                if (arrayJson != null) {
                    for (int i = 0; i < arrayJson.length(); i++) {
                        try {
                            // A JSONException on a single element, also for a non-object one,
                            // only skips that element.
                            JSONObject item = arrayJson.getJSONObject(i);
                            if (item != null) {
                                // An HttpException from the element's constructor is not caught by
                                // the JSONException handler, so it leaves this method and ends the
                                // whole parse.
                                qcodeList.add(new SuperfanQcodeStateBean(item));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (objOneDollar != null) {
                JSONArray promotionsArray = objOneDollar.optJSONArray("promotions");
                // Only promotion 0 is used and later ones are ignored. If element 0 is not an
                // object, the bean is still created but gets no images and no action; for example,
                // "promotions": [5, {...}] leaves it empty.
                if (promotionsArray != null && promotionsArray.length() > 0) {
                    oneDollarBean = new OneDollarBuyBean();
                    JSONObject promotionItem = promotionsArray.optJSONObject(0);
                    if (promotionItem != null) {
                        JSONArray imageArray = promotionItem.optJSONArray("images");
                        // arraySize is 0 when "images" is missing, which skips the loop; the image
                        // list is set only when at least one entry exists.
                        int arraySize = imageArray != null ? imageArray.length() : 0;
                        if (imageArray != null && arraySize > 0) {
                            List<ImageBean> imageList = new ArrayList<ImageBean>();
                            for (int i = 0; i < arraySize; i++) {
                                JSONObject imageItem = imageArray.optJSONObject(i);
                                ImageBean imageBean = new ImageBean(imageItem);
                                imageList.add(imageBean);
                            }
                            oneDollarBean.setBeanList(imageList);
                        }
                        JSONObject action = promotionItem.optJSONObject("action");
                        // Runs even when "action" is missing, so setAction receives whatever
                        // initFromJsonObject returns for null.
                        SuperfanActionBean actionBean = new SuperfanActionBean().initFromJsonObject(action);
                        oneDollarBean.setAction(actionBean);
                    }
                }
            }
        }
        return qCodeList;
    }

    /**
     * Shared by save2File and readFromFile, so both use one cache file.
     */
    private static final String DATA_FILE_NAME = "SuperfanQcodeStateBeanList.txt";

    public static void save2File(Context context, String jsonText) {
        // cache active data
        JsonDataObject.save2File(context, jsonText, DATA_FILE_NAME);
    }

    /**
     * Returns null when the cached text is null or empty, or when the String constructor throws
     * HttpException.
     */
    public static SuperfanQcodeStateBeanList readFromFile(Context context) {
        SuperfanQcodeStateBeanList jsonBean = null;
        String jsonText = JsonDataObject.readFromFile(context, DATA_FILE_NAME);
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                jsonBean = new SuperfanQcodeStateBeanList(jsonText);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return jsonBean;
    }
}
