// Stand-in for the Taobao TOP SDK: the method and fields of a TOP API call.
package com.taobao.top.android;

import java.util.ArrayList;
import java.util.List;

public class TopParameters {

    private String method;
    private final List<String> fields = new ArrayList<String>();

    public void setMethod(String method) {
        this.method = method;
    }

    public void addFields(String field) {
        fields.add(field);
    }
}
