/*
 * Holds string key constants grouped into home, mall, 99 and sf sections. Each key but
 * ANTI_HIJACKING joins VelronoConfig.VELRONO_LC with an underscore-led suffix: if VELRONO_LC were
 * "x", HOTMALL_WV would be "x_home_hotmall" and SF_BRAND "x_sf_brand". Keys stay distinct only
 * because their suffixes differ.
 */
package com.velrono.android.util;

/**
 * Most keys are VelronoConfig.VELRONO_LC plus a fixed suffix, computed once when the class loads.
 */
public class LcGroup {

    public static final String HOTMALL_WV 
        = VelronoConfig.VELRONO_LC + "_home_hotmall";
    
    public static final String BANNER_TAO 
        = VelronoConfig.VELRONO_LC + "_home_banner_tao";
    
    public static final String BANNER_B2C 
        = VelronoConfig.VELRONO_LC + "_home_banner_b2c";

    public static final String SEARCH_TAO 
        = VelronoConfig.VELRONO_LC + "_search_tao";
    
    /**
     * This is the only key without the VELRONO_LC prefix, so it stays the same whatever that value
     * is.
     */
    public static final String ANTI_HIJACKING 
        = "anti_hijacking";
    
    public static final String MALL_SEARCH 
        = VelronoConfig.VELRONO_LC + "_mall_search";
    
    public static final String MALL_FAV
        = VelronoConfig.VELRONO_LC + "_mall_fav";
    
    /**
     * 99相关
     */
    
    public static final String ALBUM_99 
        = VelronoConfig.VELRONO_LC + "_99_album";
    
    public static final String SEARCH_99 
        = VelronoConfig.VELRONO_LC + "_99_search";
    
    /**
     * Every sf key shares the _sf_ part and differs only in its last segment, e.g. _sf_today
     * versus _sf_todaybrand.
     */
    public static final String SF_SEARCH
        = VelronoConfig.VELRONO_LC + "_sf_search";
    
    public static final String SF_HOT
        = VelronoConfig.VELRONO_LC + "_sf_hot";
    
    public static final String SF_TODAY_BRAND
        = VelronoConfig.VELRONO_LC + "_sf_todaybrand";
    
    public static final String SF_TODAY
        = VelronoConfig.VELRONO_LC + "_sf_today";
    
    public static final String SF_CLASS
        = VelronoConfig.VELRONO_LC + "_sf_class";
    
    public static final String SF_BRANDINDEX
        = VelronoConfig.VELRONO_LC + "_sf_brandindex";
    
    public static final String SF_BANNER
        = VelronoConfig.VELRONO_LC + "_sf_banner";
    
    public static final String SF_BRAND
        = VelronoConfig.VELRONO_LC + "_sf_brand";
}
