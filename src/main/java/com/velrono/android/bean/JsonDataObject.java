package com.velrono.android.bean;

import android.content.Context;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the beans built from server JSON. Text is parsed and handed to initFromJsonObject, or to
 * initFromJsonArray when it holds an array; raw JSON can be cached in the app's files.
 */
public abstract class JsonDataObject {

    public JsonDataObject() {
    }

    public JsonDataObject(String jsonString) throws HttpException {
        Object value;
        try {
            value = new JSONTokener(jsonString == null ? "" : jsonString).nextValue();
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR, e);
        }
        if (value instanceof JSONObject) {
            initFromJsonObject((JSONObject) value);
        } else if (value instanceof JSONArray) {
            initFromJsonArray((JSONArray) value);
        } else {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public JsonDataObject(JSONObject jsonObj) throws HttpException {
        initFromJsonObject(jsonObj);
    }

    public abstract JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException;

    /**
     * Beans that accept a top-level array override this; the others keep no array content (such as
     * the config sections whose content is a list) and are left as they are.
     */
    protected JsonDataObject initFromJsonArray(JSONArray jsonArray) throws HttpException {
        return this;
    }

    public static void save2File(Context context, String content, String fileName) {
        if (content != null) {
            FileUtil.saveFile2InternalStorage(context, fileName, content);
        }
    }

    /**
     * Returns null when nothing was saved under fileName.
     */
    public static String readFromFile(Context context, String fileName) {
        return FileUtil.readStringFromInternalStorage(context, fileName);
    }
}
