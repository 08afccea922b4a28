/*
 * Section object for the configuration's splash data; its initFromJsonObject reads no keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigSplashInfos extends JsonDataObject {
    
    public ConfigSplashInfos()
    {
        super();
    }
    
    public ConfigSplashInfos( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigSplashInfos( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigSplashInfos initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
