/*
 * Section object for the configuration's tb_carturl data; its initFromJsonObject reads no keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigTbCarturl extends JsonDataObject {
    
    public ConfigTbCarturl()
    {
        super();
    }
    
    public ConfigTbCarturl( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigTbCarturl( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigTbCarturl initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
