/*
 * Maps a short brand record from JSON into four public fields: the icon URL from pic_large, the
 * name, a tips URL read from the velrono key, and an integer id. getId and setId expose the same
 * id that is also public.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.JsonParser;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfandBrandSimpleBean extends JsonDataObject implements
        Serializable {
    private static final long serialVersionUID = 1L;

    public String iconUrl;
    public String name;
    public String tipsUrl;
    public int id;

    public SuperfandBrandSimpleBean() {
        super();
    }

    public SuperfandBrandSimpleBean(String json) throws HttpException {
        super(json);
    }

    public SuperfandBrandSimpleBean(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject)
            throws HttpException {
        // Holds this, or null when the input is null, matching the other beans in this package.
        SuperfandBrandSimpleBean superfandBrandSimpleBean = this;
        if (jsonObject == null) {
            superfandBrandSimpleBean = null;
            return superfandBrandSimpleBean;
        }

        // Missing string keys become "" through optString, so these three fields are non-null
        // after a parse.
        iconUrl = jsonObject.optString("pic_large");
        name = jsonObject.optString("name");
        tipsUrl = jsonObject.optString("velrono");
        // The id is read through JsonParser.getIntSafe rather than optInt. How a missing or
        // malformed id is handled is therefore up to that helper.
        id = JsonParser.getIntSafe(jsonObject, "id");

        return superfandBrandSimpleBean;
    }

}
