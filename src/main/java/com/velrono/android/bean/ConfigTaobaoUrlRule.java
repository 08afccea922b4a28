/*
 * Section object for the configuration's taobao URL rule data; its initFromJsonObject reads no
 * keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigTaobaoUrlRule extends JsonDataObject {
    
    public ConfigTaobaoUrlRule()
    {
        super();
    }
    
    public ConfigTaobaoUrlRule( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public ConfigTaobaoUrlRule( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public ConfigTaobaoUrlRule initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input gives null; any other object returns this instance unchanged.
        if ( null == jsonObj )
        {
            return null;
        }
        
        return this;
    }
}
