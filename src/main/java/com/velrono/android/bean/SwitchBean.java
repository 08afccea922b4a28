/*
 * Holds named on/off flags in a ConcurrentHashMap, plus one integer setting for the order-track
 * keep duration. The string constants are the map keys used to look flags up. getSwitch returns a
 * caller-given default when a key has no entry. Flags are written through the map returned by
 * getMap, since there is no per-flag setter.
 */
package com.velrono.android.bean;

import java.util.concurrent.ConcurrentHashMap;

public class SwitchBean {
    public final static String KEY_UNLOCK_SCREEN = "unlock_screen";
    public final static String KEY_GENDAN = "tb_tracking";
    public final static String KEY_TB_CART_BTN_HEIGHT = "cart_buybtn_height";
    public final static String KEY_TB_CART_TIPS = "tbcart_tips";
    public final static String KEY_TB_CART_CLICK= "cart_click_handler";
    public final static String KEY_TB_CART_LAYER = "cart_layer";
    public final static String KEY_ADWALL = "adwall";
    public final static String KEY_GENDAN_INSIDE = "gendan_inside";
    public final static String KEY_GENDAN_OUTSIDE = "gendan_outside";
    public final static String KEY_ORDER_TRACK = "ordertrack";
    public final static String KEY_FL_CART = "fl_cart";
    public final static String KEY_LOGIN_WEIBO = "login_weibo";
    public final static String KEY_LOGIN_WEIXIN = "login_weixin";
    public final static String KEY_LOGIN_QQ = "login_qq";
    public final static String KEY_LOGIN_TAOBAO = "login_taobao";
    public final static String WB_EXCEPTION = "wb_exception";
    public final static String KEY_ORDER_TRACK_KEEP_DURATION = "ordertrack_keepduration";
 
    public final static String KEY_DRAW_CASH_H5 = "draw_cash_h5";//提现H5化开关
    public final static String KEY_DRAW_FB_H5 = "draw_fb_h5";// fb明细H5开关
    /**
     * ConcurrentHashMap allows concurrent reads and writes without extra locking. It rejects null
     * keys and values, so a flag is either present as true or false, or absent.
     */
    private ConcurrentHashMap<String, Boolean> map = new ConcurrentHashMap<String, Boolean>();

    /**
     * Stays 3 until setOrdertrackKeepduration is called.
     */
    private int ordertrackKeepduration = 3;

    public ConcurrentHashMap<String, Boolean> getMap() {
        return map;
    }

    public int getOrdertrackKeepduration() {
        return ordertrackKeepduration;
    }

    public void setOrdertrackKeepduration(int ordertrackKeepduration) {
        this.ordertrackKeepduration = ordertrackKeepduration;
    }

    /**
     * Returns the stored flag, or defaultFlag when the key is absent. For example, with
     * {adwall=false}, getSwitch("adwall", true) is false and getSwitch("fl_cart", true) is true.
     * The key must be non-null because ConcurrentHashMap.get throws on null. defaultFlag must be
     * non-null for absent keys, since it is unboxed into the boolean result.
     */
    public boolean getSwitch(String key, Boolean defaultFlag) {
        Boolean val = map.get(key);
        if (val != null) {
            return val;
        }
        return defaultFlag;
    }
}
