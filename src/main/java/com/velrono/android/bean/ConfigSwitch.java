/*
 * Section object for the configuration's switch data; its initFromJsonObject reads no keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigSwitch extends JsonDataObject {
    
    public ConfigSwitch()
    {
        super();
    }
    
    public ConfigSwitch( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigSwitch( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigSwitch initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
