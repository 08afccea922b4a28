// Stand-in for the Taobao TOP SDK: an access token with the values the authorization gave alongside it.
package com.taobao.top.android.auth;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccessToken {

    private final String value;
    private final Map<String, String> additionalInformation = new HashMap<String, String>();
    private Date startDate;

    public AccessToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Map<String, String> getAdditionalInformation() {
        return additionalInformation;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
