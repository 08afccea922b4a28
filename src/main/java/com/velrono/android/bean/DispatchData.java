/*
 * Carries a dispatch setting: an open flag, an interval and a target URL. initFromJsonObject reads
 * these three values from JSON, and the getters and setters expose them.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class DispatchData extends JsonDataObject {
    
    /**
     * Type codes are kept as strings; DispatchData itself stores no type field to compare them
     * with.
     */
    public static final String TYPE_URL_TRACKING = "1";
    public static final String TYPE_USER_ACTLOG = "2";
    
    private int open;
    private long interval;
    private String url;
    
    public DispatchData()
    {
        super();
    }
    
    public DispatchData( String jsonStr ) throws HttpException
    {
        super( jsonStr );
    }

    public DispatchData( JSONObject jsonObj ) throws HttpException
    {
        super( jsonObj );        
    }
    
    @Override
    public DispatchData initFromJsonObject( JSONObject jsonObj ) throws HttpException
    {
        // Null input returns null and leaves the fields untouched.
        if ( null == jsonObj )
        {
            return null;
        }
        
        // Missing keys fall back to the opt defaults: 0 for open and interval, "" for url.
        // Example: {"open":1,"interval":300} gives open 1, interval 300, url "".
        open = jsonObj.optInt( "open" );
        interval = jsonObj.optLong( "interval" );
        url = jsonObj.optString( "url" );
        
        return this;
    }

    public int getOpen()
    {
        return open;
    }

    public void setOpen( int open )
    {
        this.open = open;
    }

    public long getInterval()
    {
        return interval;
    }

    public void setInterval( long interval )
    {
        this.interval = interval;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl( String url )
    {
        this.url = url;
    }
    
}
