/*
 * Parses a response envelope of info, status and a data object into a map of EntryList values
 * keyed by section name. initFromJsonObject checks seven fixed keys inside data and parses each
 * one that holds a JSON object through the EntryList(JSONObject) constructor. The public constants
 * serve as both the JSON keys and the map keys, so a caller fetches a section with
 * getEntryListMap().get(ENTRY_TAB).
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EntryGroup extends JsonDataObject {
    private String info;
    private int status;

    private Map<String, EntryList> entryListMap;

    /**
     * Each constant equals the key read from data, so the map entry under ENTRY_MAIN came from
     * data.entry_main.
     */
    public static final String ENTRY_MAIN = "entry_main";
    public static final String ENTRY_MAIN_FOUR = "entry_main_four";
    public static final String ENTRY_TAB = "entry_tab";
    public static final String ENTRY_MORE = "entry_more";
    public static final String ENTRY_USER = "entry_user";
    public static final String ENTRY_DISCOVER = "entry_discover";
    public static final String ENTRY_ALL_BUZ = "entry_all_buz";

    public EntryGroup() {

    }

    public EntryGroup(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public EntryGroup(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Builds a new map on every call, so a second parse drops sections from the first. The map is
     * empty, not null, when data is missing, and it holds only the sections that arrived as
     * objects.
     */
    @Override
    public EntryGroup initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }

        info = jsonObj.optString("info");
        status = jsonObj.optInt("status");

        JSONObject data = jsonObj.optJSONObject("data");
        entryListMap = new HashMap<>(10);
        // A section whose value is absent or is not an object is left out of the map rather than
        // stored as null, so containsKey tells whether it arrived.
        if (data != null) {

            JSONObject entryMain = data.optJSONObject("entry_main");
            if (entryMain != null) {
                entryListMap.put(ENTRY_MAIN, new EntryList(entryMain));
            }

            JSONObject entryMainFour = data.optJSONObject("entry_main_four");
            if (entryMainFour != null) {
                entryListMap.put(ENTRY_MAIN_FOUR, new EntryList(entryMainFour));
            }

            JSONObject entryTab = data.optJSONObject("entry_tab");
            if (entryTab != null) {
                entryListMap.put(ENTRY_TAB, new EntryList(entryTab));
            }

            JSONObject entryMore = data.optJSONObject("entry_more");
            if (entryMore != null) {
                entryListMap.put(ENTRY_MORE, new EntryList(entryMore));
            }

            JSONObject entryUser = data.optJSONObject("entry_user");
            if (entryUser != null) {
                entryListMap.put(ENTRY_USER, new EntryList(entryUser));
            }

            JSONObject entryDiscover = data.optJSONObject("entry_discover");
            if (entryDiscover != null) {
                entryListMap.put(ENTRY_DISCOVER, new EntryList(entryDiscover));
            }

            JSONObject entryAllBuz = data.optJSONObject("entry_all_buz");
            if (entryAllBuz != null) {
                entryListMap.put(ENTRY_ALL_BUZ, new EntryList(entryAllBuz));
            }
        }
        return this;
    }


    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, EntryList> getEntryListMap() {
        return entryListMap;
    }

    public void setEntryListMap(Map<String, EntryList> entryListMap) {
        this.entryListMap = entryListMap;
    }
}
