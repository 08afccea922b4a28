/*
 * Holds one shop's details parsed from JSON: seller and shop values, logo images, a short
 * description, a nested superProduct price block and two lists of GoshopRule entries.
 * initFromJsonObject resets the plain fields and copies the top-level keys with optString and
 * optInt. It then reads superProduct if that key is present, and builds fresh shopRules and
 * sellerRules lists, parsing each element through the inner GoshopRule class. Both classes
 * implement Serializable, and each rule holds a hidden reference to its enclosing bean.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoshopInfoBean extends JsonDataObject implements Serializable{

	private static final long serialVersionUID = -7558535840663757881L;
	
	public String sellerVelrono;
    public String sellerNick;
    public String shopVelrono;
    public String logoImg;
    public String logoIcon;
    public String shopName;
    public String pid;
    public String shortDes;
    public int goShopType;
    //0是该店铺下宝贝返利为否，1是为是
    public int productHasVelrono;
    //superProduct字段下，包括price、finalVelrono、infoDes、商品的信息。
    //返利信息
    public String superProductFinalVelrono;
    //信息描述
    public String superProductPref;
    //价格
    public String superProductPrice; 
    //返利提示
    public String superProductVelronoTips;
    public String superProductPriceTips;
    public List<GoshopRule> shopRulesList;
    public List<GoshopRule> sellerRulesList;
    
    /**
     * Values for productHasVelrono.
     */
    public static final int NO_VELRONO = 0;
    /**
     * Only 0 and 1 are named here; optInt stores any other integer in productHasVelrono as it
     * comes.
     */
    public static final int HAS_VELRONO = 1;
    
    public int shopId;
    
    /**
     * A non-static inner class: every rule keeps a reference to the GoshopInfoBean that created
     * it, so it can only be built from an instance method such as initFromJsonObject, and
     * serializing a rule also serializes its outer bean.
     */
    public class GoshopRule extends JsonDataObject implements Serializable {
        
        private static final long serialVersionUID = 5775007527515398257L;
        public String buyCondition;
        public String velronoRule;
        //0表示返利规则中的出价时不返利，1表示出价时返利
        public int isVelrono;
        
        public GoshopRule(String str) throws HttpException {
            super(str);
        }

        public GoshopRule(JSONObject jone) throws HttpException {
            super(jone);
        }

        @Override
        public JsonDataObject initFromJsonObject(JSONObject jsonObj)
                throws HttpException {
            // Returns null for null input. Otherwise a missing key gives "" for the two strings
            // and 0 for isVelrono.
            if (null == jsonObj) {
                return null;
            }
            buyCondition = jsonObj.optString("buyCondition");
            velronoRule = jsonObj.optString("velronoRule");
            isVelrono = jsonObj.optInt("isVelrono");
            return this;
        }
        
    }

    public GoshopInfoBean(String str) throws HttpException {
        super(str);
    }

    public GoshopInfoBean(JSONObject jone) throws HttpException {
        super(jone);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if (null == jsonObj) {
            return null;
        }
        // Only superProductFinalVelrono and superProductPrice can keep these reset values. Every
        // other field reset here is overwritten by an opt call below, which gives "" or 0 when its
        // key is missing.
        goShopType = 0;
        shopId = 0;
        this.shopName = "";
        this.superProductFinalVelrono = "";
        this.superProductPrice = "";
        this.sellerVelrono = "";
        this.shopVelrono = "";
        this.shortDes = "";
        this.logoIcon = "";
        this.logoImg ="";
        this.sellerNick = "";
        this.pid = "";
        // This -1 is always overwritten below. optInt returns 0, which is NO_VELRONO, when the key
        // is missing.
        this.productHasVelrono = -1;
        
        shopId = jsonObj.optInt("shopId");
        pid = jsonObj.optString("pid");
        sellerNick = jsonObj.optString("sellerNick");
        logoImg = jsonObj.optString("logoImg");
        logoIcon = jsonObj.optString("logoIcon");
        shopVelrono = jsonObj.optString("shopVelrono");
        sellerVelrono = jsonObj.optString("sellerVelrono");
        productHasVelrono = jsonObj.optInt("productHasVelrono");
        shopName = jsonObj.optString("shopName");
        shortDes = jsonObj.optString("shortDes");
        // Without superProduct, price and finalVelrono stay "". infoDes and both tips keep whatever
        // they held before, null on a new object.
        JSONObject superFanJson  = jsonObj.optJSONObject("superProduct");
        if(superFanJson != null) {
            superProductPrice = superFanJson.optString("price");
            superProductFinalVelrono = superFanJson.optString("finalVelrono");
            superProductPref = superFanJson.optString("infoDes");
            superProductVelronoTips = superFanJson.optString("velronoTip");
            superProductPriceTips = superFanJson.optString("priceTip");
        }
        goShopType = jsonObj.optInt("goShopType");
        
        // The list is replaced on each call, so rules from an earlier parse are dropped. A missing
        // shopRules key, or one that is not an array, leaves the list empty rather than null.
        shopRulesList = new ArrayList<GoshopInfoBean.GoshopRule>();
        JSONArray shopArray = jsonObj.optJSONArray("shopRules");
        if(shopArray != null) {
            for(int i = 0; i < shopArray.length(); i++) {
                try {
                    // getJSONObject throws JSONException when an element is not an object; the
                    // catch skips only that element. An HttpException from the GoshopRule
                    // constructor is not caught here and ends the whole parse.
                    shopRulesList.add(new GoshopRule(shopArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Built the same way as shopRulesList, from the sellerRules array.
        sellerRulesList = new ArrayList<GoshopInfoBean.GoshopRule>();
        JSONArray sellerArray = jsonObj.optJSONArray("sellerRules");
        if(sellerArray != null) {
            for(int i = 0; i < sellerArray.length(); i++) {
                try {
                    sellerRulesList.add(new GoshopRule(sellerArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
               
        return this;
    }
    
    
}
