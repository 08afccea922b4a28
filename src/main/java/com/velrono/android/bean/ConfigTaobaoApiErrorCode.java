/*
 * Section object for the configuration's taobao API error code data; its initFromJsonObject reads
 * no keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigTaobaoApiErrorCode extends JsonDataObject {
    
    public ConfigTaobaoApiErrorCode()
    {
        super();
    }
    
    public ConfigTaobaoApiErrorCode( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigTaobaoApiErrorCode( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigTaobaoApiErrorCode initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
