/*
 * Section object for the configuration's user items data; its initFromJsonObject reads no keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigUserItems extends JsonDataObject {
    
    public ConfigUserItems()
    {
        super();
    }
    
    public ConfigUserItems( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigUserItems( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigUserItems initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
