/*
 * Holds configuration split into nineteen section objects, each a JsonDataObject subclass.
 * initFromJsonObject walks a top-level JSON object. For each section key whose value is itself an
 * object, it builds that section from the object's "content" entry, so a section's data arrives as
 * nested JSON text. Getters create an empty section on first access when none was parsed or set,
 * so they never return null. Setters swap a section in, and a section set to null is replaced by a
 * fresh empty one on the next get.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigResource extends JsonDataObject {

    /**
     * Filled from the JSON key "switch"; switch is a Java keyword and cannot be a field name.
     */
    private ConfigSwitch switchs;
    private ConfigTaobao taobao;
    private ConfigTaobaoApiErrorCode taobao_api_error_code;
    /**
     * Filled from the key "android_taobao_url_rule", not "taobao_url_rule".
     */
    private ConfigTaobaoUrlRule taobao_url_rule;
    /**
     * Filled from the key "android_tb_carturl".
     */
    private ConfigTbCarturl tb_carturl;
    private ConfigSplashInfos splash_infos;
    /**
     * Filled from the key "android_remove_ads_in_pages".
     */
    private ConfigRemoveAdsInPages remove_ads_in_pages;
    private ConfigAngel angel;
    private ConfigCustomPageTitle custom_page_title;
    /**
     * Filled from the key "webview_exception_monitor".
     */
    private ConfigWvExceptionMonitor wv_exception_monitor;
    private ConfigTaobaoAppKey taobao_app_key;
    private ConfigGenaral genaral;
    private ConfigMoreItems more_items;
    private ConfigUserItems user_items;
    private ConfigGoshopIdRule goshop_id_rule;
    /**
     * The only section built from a JSONObject rather than a JSON string; see initFromJsonObject.
     */
    private ConfigItemIdRule item_id_rule;
    private ConfigInterstitialInfos interstitial_infos;
    private ConfigCartlayerInfos cartlayer_infos;
    private ConfigConfirm confirm;
    
    /**
     * Every section stays null here until its getter or initFromJsonObject assigns it.
     */
    public ConfigResource()
    {
        super();
    }
    
    /**
     * Hands the raw JSON text to the JsonDataObject constructor, which may throw HttpException to
     * the caller.
     */
    public ConfigResource( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    /**
     * Hands an already parsed object to the JsonDataObject constructor.
     */
    public ConfigResource( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }    
    
    /**
     * Creates an empty ConfigAngel on the first call and caches it, so repeated calls return the
     * same object and never null. Every getter below follows this same pattern for its own
     * section.
     */
    public ConfigAngel getAngel()
    {
        if ( angel == null )
        {
            angel = new ConfigAngel();
        }
        return angel;
    }

    /**
     * Null is accepted; the next getAngel call then replaces it with a new empty instance.
     */
    public void setAngel( ConfigAngel angel )
    {
        this.angel = angel;
    }

    public ConfigCartlayerInfos getCartlayer_infos()
    {
        if ( cartlayer_infos == null )
        {
            cartlayer_infos = new ConfigCartlayerInfos();
        }
        return cartlayer_infos;
    }

    public void setCartlayer_infos( ConfigCartlayerInfos cartlayer_infos )
    {
        this.cartlayer_infos = cartlayer_infos;
    }

    public ConfigConfirm getConfirm()
    {
        if ( confirm == null )
        {
            confirm = new ConfigConfirm();
        }
        return confirm;
    }

    public void setConfirm( ConfigConfirm confirm )
    {
        this.confirm = confirm;
    }

    public ConfigCustomPageTitle getCustom_page_title()
    {
        if ( custom_page_title == null )
        {
            custom_page_title = new ConfigCustomPageTitle();
        }
        return custom_page_title;
    }

    public void setCustom_page_title( ConfigCustomPageTitle custom_page_title )
    {
        this.custom_page_title = custom_page_title;
    }

    public ConfigGenaral getGenaral()
    {
        if ( genaral == null )
        {
            genaral = new ConfigGenaral();
        }
        return genaral;
    }

    public void setGenaral( ConfigGenaral genaral )
    {
        this.genaral = genaral;
    }

    public ConfigGoshopIdRule getGoshop_id_rule()
    {
        if ( goshop_id_rule == null )
        {
            goshop_id_rule = new ConfigGoshopIdRule();
        }
        return goshop_id_rule;
    }

    public void setGoshop_id_rule( ConfigGoshopIdRule goshop_id_rule )
    {
        this.goshop_id_rule = goshop_id_rule;
    }

    public ConfigInterstitialInfos getInterstitial_infos()
    {
        if ( interstitial_infos == null )
        {
            interstitial_infos = new ConfigInterstitialInfos();
        }
        return interstitial_infos;
    }

    public void setInterstitial_infos( ConfigInterstitialInfos interstitial_infos )
    {
        this.interstitial_infos = interstitial_infos;
    }

    public ConfigItemIdRule getItem_id_rule()
    {
        if ( item_id_rule == null )
        {
            item_id_rule = new ConfigItemIdRule();
        }
        return item_id_rule;
    }

    public void setItem_id_rule( ConfigItemIdRule item_id_rule )
    {
        this.item_id_rule = item_id_rule;
    }

    public ConfigMoreItems getMore_items()
    {
        if ( more_items == null )
        {
            more_items = new ConfigMoreItems();
        }
        return more_items;
    }

    public void setMore_items( ConfigMoreItems more_items )
    {
        this.more_items = more_items;
    }

    public ConfigRemoveAdsInPages getRemove_ads_in_pages()
    {
        if ( remove_ads_in_pages == null )
        {
            remove_ads_in_pages = new ConfigRemoveAdsInPages();
        }
        return remove_ads_in_pages;
    }

    public void setRemove_ads_in_pages( ConfigRemoveAdsInPages remove_ads_in_pages )
    {
        this.remove_ads_in_pages = remove_ads_in_pages;
    }

    public ConfigSplashInfos getSplash_infos()
    {
        if ( splash_infos == null )
        {
            splash_infos = new ConfigSplashInfos();
        }
        return splash_infos;
    }

    public void setSplash_infos( ConfigSplashInfos splash_infos )
    {
        this.splash_infos = splash_infos;
    }

    public ConfigSwitch getSwitchs()
    {
        if ( switchs == null )
        {
            switchs = new ConfigSwitch();
        }
        return switchs;
    }

    public void setSwitchs( ConfigSwitch switchs )
    {
        this.switchs = switchs;
    }

    public ConfigTaobao getTaobao()
    {
        if ( taobao == null )
        {
            taobao = new ConfigTaobao();
        }
        return taobao;
    }

    public void setTaobao( ConfigTaobao taobao )
    {
        this.taobao = taobao;
    }

    public ConfigTaobaoApiErrorCode getTaobao_api_error_code()
    {
        if ( taobao_api_error_code == null )
        {
            taobao_api_error_code = new ConfigTaobaoApiErrorCode();
        }
        return taobao_api_error_code;
    }

    public void setTaobao_api_error_code( ConfigTaobaoApiErrorCode taobao_api_error_code )
    {
        this.taobao_api_error_code = taobao_api_error_code;
    }

    public ConfigTaobaoAppKey getTaobao_app_key()
    {
        if ( taobao_app_key == null )
        {
            taobao_app_key = new ConfigTaobaoAppKey();
        }
        return taobao_app_key;
    }

    public void setTaobao_app_key( ConfigTaobaoAppKey taobao_app_key )
    {
        this.taobao_app_key = taobao_app_key;
    }

    public ConfigTaobaoUrlRule getTaobao_url_rule()
    {
        if ( taobao_url_rule == null )
        {
            taobao_url_rule = new ConfigTaobaoUrlRule();
        }
        return taobao_url_rule;
    }

    public void setTaobao_url_rule( ConfigTaobaoUrlRule taobao_url_rule )
    {
        this.taobao_url_rule = taobao_url_rule;
    }

    public ConfigTbCarturl getTb_carturl()
    {
        if ( tb_carturl == null )
        {
            tb_carturl = new ConfigTbCarturl();
        }
        return tb_carturl;
    }

    public void setTb_carturl( ConfigTbCarturl tb_carturl )
    {
        this.tb_carturl = tb_carturl;
    }

    public ConfigUserItems getUser_items()
    {
        if ( user_items == null )
        {
            user_items = new ConfigUserItems();
        }
        return user_items;
    }

    public void setUser_items( ConfigUserItems user_items )
    {
        this.user_items = user_items;
    }

    public ConfigWvExceptionMonitor getWv_exception_monitor()
    {
        if ( wv_exception_monitor == null )
        {
            wv_exception_monitor = new ConfigWvExceptionMonitor();
        }
        return wv_exception_monitor;
    }

    public void setWv_exception_monitor( ConfigWvExceptionMonitor wv_exception_monitor )
    {
        this.wv_exception_monitor = wv_exception_monitor;
    }

    /**
     * Updates sections in place and returns this, or returns null for null input without touching
     * any field. Sections are assigned one after another, so an HttpException from a later section
     * constructor leaves the earlier ones already replaced. Example:
     * {"switch":{"content":"{}"},"taobao":"x"} rebuilds switchs from "{}", skips taobao because
     * its value is not an object, and leaves the other seventeen sections as they were.
     */
    @Override
    public ConfigResource initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        if ( null == jsonObj )
        {
            return null;
        }
        
        // optJSONObject gives null when the key is missing or its value is not an object, and the
        // section then keeps its current value, possibly null until its getter runs.
        JSONObject angel_Obj = jsonObj.optJSONObject( "angel" );
        if ( null != angel_Obj )
        {
            // optString gives "" when "content" is missing, so the section constructor still runs
            // and receives an empty string.
            angel = new ConfigAngel( angel_Obj.optString( "content" ) );
        }
        JSONObject cartlayer_infos_Obj = jsonObj.optJSONObject( "cartlayer_infos" );
        if ( null != cartlayer_infos_Obj )
        {
            cartlayer_infos = new ConfigCartlayerInfos( cartlayer_infos_Obj.optString( "content" ) );
        }
        JSONObject confirm_Obj = jsonObj.optJSONObject( "confirm" );
        if ( null != confirm_Obj )
        {
            confirm = new ConfigConfirm( confirm_Obj.optString( "content" ) );
        }
        JSONObject custom_page_title_Obj = jsonObj.optJSONObject( "custom_page_title" );
        if ( null != custom_page_title_Obj )
        {
            custom_page_title = new ConfigCustomPageTitle( custom_page_title_Obj.optString( "content" ) );
        }
        JSONObject genaral_Obj = jsonObj.optJSONObject( "genaral" );
        if ( null != genaral_Obj )
        {
            genaral = new ConfigGenaral( genaral_Obj.optString( "content" ) );
        }
        JSONObject goshop_id_rule_Obj = jsonObj.optJSONObject( "goshop_id_rule" );
        if ( null != goshop_id_rule_Obj )
        {
            goshop_id_rule = new ConfigGoshopIdRule( goshop_id_rule_Obj.optString( "content" ) );
        }
        JSONObject interstitial_infos_Obj = jsonObj.optJSONObject( "interstitial_infos" );
        if ( null != interstitial_infos_Obj )
        {
            interstitial_infos = new ConfigInterstitialInfos( interstitial_infos_Obj.optString( "content" ) );
        }
        JSONObject item_id_rule_Obj = jsonObj.optJSONObject( "item_id_rule" );
        if ( null != item_id_rule_Obj )
        {
            // Here "content" must be a nested JSON object, not JSON text. optJSONObject yields
            // null if it is a string or missing, and that null is what the constructor receives.
            item_id_rule = new ConfigItemIdRule( item_id_rule_Obj.optJSONObject( "content" ) );
        }
        JSONObject more_items_Obj = jsonObj.optJSONObject( "more_items" );
        if ( null != more_items_Obj )
        {
            more_items = new ConfigMoreItems( more_items_Obj.optString( "content" ) );
        }
        // The key carries an "android_" prefix that the field name lacks.
        JSONObject remove_ads_in_pages_Obj = jsonObj.optJSONObject( "android_remove_ads_in_pages" );
        if ( null != remove_ads_in_pages_Obj )
        {
            remove_ads_in_pages = new ConfigRemoveAdsInPages( remove_ads_in_pages_Obj.optString( "content" ) );
        }
        JSONObject splash_infos_Obj = jsonObj.optJSONObject( "splash_infos" );
        if ( null != splash_infos_Obj )
        {
            splash_infos = new ConfigSplashInfos( splash_infos_Obj.optString( "content" ) );
        }
        // The key "switch" fills the field switchs.
        JSONObject switch_Obj = jsonObj.optJSONObject( "switch" );
        if ( null != switch_Obj )
        {
            switchs = new ConfigSwitch( switch_Obj.optString( "content" ) );
        }
        JSONObject taobao_Obj = jsonObj.optJSONObject( "taobao" );
        if ( null != taobao_Obj )
        {
            taobao = new ConfigTaobao( taobao_Obj.optString( "content" ) );
        }
        JSONObject taobao_api_error_code_Obj = jsonObj.optJSONObject( "taobao_api_error_code" );
        if ( null != taobao_api_error_code_Obj )
        {
            taobao_api_error_code = new ConfigTaobaoApiErrorCode( taobao_api_error_code_Obj.optString( "content" ) );
        }
        JSONObject taobao_app_key_Obj = jsonObj.optJSONObject( "taobao_app_key" );
        if ( null != taobao_app_key_Obj )
        {
            taobao_app_key = new ConfigTaobaoAppKey( taobao_app_key_Obj.optString( "content" ) );
        }
        // Read from the "android_"-prefixed key.
        JSONObject taobao_url_rule_Obj = jsonObj.optJSONObject( "android_taobao_url_rule" );
        if ( null != taobao_url_rule_Obj )
        {
            taobao_url_rule = new ConfigTaobaoUrlRule( taobao_url_rule_Obj.optString( "content" ) );
        }
        // Read from the "android_"-prefixed key.
        JSONObject tb_carturl_Obj = jsonObj.optJSONObject( "android_tb_carturl" );
        if ( null != tb_carturl_Obj )
        {
            tb_carturl = new ConfigTbCarturl( tb_carturl_Obj.optString( "content" ) );
        }
        JSONObject user_items_Obj = jsonObj.optJSONObject( "user_items" );
        if ( null != user_items_Obj )
        {
            user_items = new ConfigUserItems( user_items_Obj.optString( "content" ) );
        }
        // The key is spelled out as "webview_exception_monitor", while the field uses the short
        // form.
        JSONObject wv_exception_monitor_Obj = jsonObj.optJSONObject( "webview_exception_monitor" );
        if ( null != wv_exception_monitor_Obj )
        {
            wv_exception_monitor = new ConfigWvExceptionMonitor( wv_exception_monitor_Obj.optString( "content" ) );
        }
        
        return this;
    }
}
