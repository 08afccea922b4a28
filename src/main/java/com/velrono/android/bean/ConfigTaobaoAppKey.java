/*
 * Section object for the configuration's taobao app key data; its initFromJsonObject reads no
 * keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigTaobaoAppKey extends JsonDataObject {
    
    public ConfigTaobaoAppKey()
    {
        super();
    }
    
    public ConfigTaobaoAppKey( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigTaobaoAppKey( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigTaobaoAppKey initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
