/*
 * Section object for the configuration's taobao data; its initFromJsonObject reads no keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigTaobao extends JsonDataObject {
    
    public ConfigTaobao()
    {
        super();
    }
    
    public ConfigTaobao( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigTaobao( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigTaobao initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
