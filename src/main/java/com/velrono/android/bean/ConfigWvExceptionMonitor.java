/*
 * Section object for the configuration's webview exception monitor data; its initFromJsonObject
 * reads no keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigWvExceptionMonitor extends JsonDataObject {
    
    public ConfigWvExceptionMonitor()
    {
        super();
    }
    
    public ConfigWvExceptionMonitor( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigWvExceptionMonitor( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigWvExceptionMonitor initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
