/*
 * Parses one list section of a response and accepts three layouts: items in a top-level list
 * array, items in a top-level entry_list array, or items in the entry_list of a data object. Items
 * become Entry objects, except that a top-level array with flavor 2 becomes CardViewBean objects
 * in cardList instead. initFromJsonArray handles a bare JSON array, and equals compares two
 * instances item by item through Entry.equals.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntryList extends JsonDataObject {
    private int status;
    private String info;
    private String update_time;
    private String version;
    /**
     * Selects the item type for a top-level array: 2 fills cardList, and any other value fills
     * entry_list.
     */
    private int flavor;
    private Summary summary;
    /**
     * Null when no array was found, or when flavor 2 sent the items into cardList.
     */
    private List<Entry> entry_list;
    private List<CardViewBean> cardList;

    public EntryList() {

    }

    public EntryList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public EntryList(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Returns null for a null object and otherwise this.
     */
    @Override
    public EntryList initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        status = jsonObj.optInt("status");
        info = jsonObj.optString("info");

        update_time = jsonObj.optString("update_time");
        version = jsonObj.optString("version");
        flavor = jsonObj.optInt("flavor");

        JSONObject summaryObj = jsonObj.optJSONObject("summary");
        if (summaryObj != null) {
            summary = new Summary(summaryObj);
        }

        // list wins over entry_list when both exist, so {"list":[a],"entry_list":[b,c]} yields one
        // item.
        JSONArray entryArray = jsonObj.optJSONArray("list");
        if (entryArray == null) {
            entryArray = jsonObj.optJSONArray("entry_list");
        }
        // Fallback for a wrapped payload. update_time, version and summary from data replace the
        // top-level values read above, and data's entry_list is always parsed as Entry objects,
        // whatever flavor says.
        if (entryArray == null) {
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj != null) {
                update_time = dataObj.optString("update_time");
                version = dataObj.optString("version");
                JSONObject summaryObj2 = dataObj.optJSONObject("summary");
                if (summaryObj2 != null) {
                    summary = new Summary(summaryObj2);
                }
                JSONArray entryArray2 = dataObj.optJSONArray("entry_list");
                if (entryArray2 != null) {
                    entry_list = new ArrayList<>();
                    for (int i = 0; i < entryArray2.length(); i++) {
                        entry_list.add(new Entry(entryArray2.optJSONObject(i)));
                    }
                }
            } else {
                JSONArray entryArray2 = jsonObj.optJSONArray("entry_list");
                if (entryArray2 != null) {
                    entry_list = new ArrayList<>();
                    for (int i = 0; i < entryArray2.length(); i++) {
                        entry_list.add(new Entry(entryArray2.optJSONObject(i)));
                    }
                }
            }
        }
        // Only a top-level array reaches this block; the data-wrapped case has already filled
        // entry_list.
        if (entryArray != null) {
            // flavor 2 lists cards instead of entries
            if (2 == flavor) {
                cardList = new ArrayList<>();
                for (int i = 0; i < entryArray.length(); i++) {
                    CardViewBean card = new CardViewBean().initFromJsonObject(entryArray.optJSONObject(i));
                    cardList.add(card);
                }
            } else {
                entry_list = new ArrayList<>();
                for (int i = 0; i < entryArray.length(); i++) {
                    entry_list.add(new Entry(entryArray.optJSONObject(i)));
                }
            }

        }
        return this;
    }

    /**
     * Handles a bare array by filling entry_list with Entry objects without consulting flavor;
     * status, info and the other fields are left untouched.
     */
    @Override
    protected EntryList initFromJsonArray(JSONArray jsonArr) throws HttpException {
        if (jsonArr != null) {
            entry_list = new ArrayList<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                entry_list.add(new Entry(jsonArr.optJSONObject(i)));
            }
        }
        return this;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public List<Entry> getEntry_list() {
        return entry_list;
    }

    public void setEntry_list(List<Entry> entry_list) {
        this.entry_list = entry_list;
    }

    public int getFlavor() {
        return flavor;
    }

    public void setFlavor(int flavor) {
        this.flavor = flavor;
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

    /**
     * Two instances are equal when their lists hold the same number of entries and each pair
     * matches. Each pair is tested as the argument's entry equals this entry, so an empty name,
     * url or sub_title on this side's entries acts as a wildcard under Entry.equals. A null list
     * on either side gives false, even when an instance is compared with itself, and cardList,
     * summary and version are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof EntryList) {
            EntryList temp = (EntryList) o;
            List<Entry> tempList = temp.getEntry_list();
            List<Entry> thisList = this.getEntry_list();
            if (tempList == null || thisList == null) {
                return false;
            }
            if (tempList.size() == thisList.size()) {
                for (int i = 0; i < tempList.size(); i++) {
                    if (!tempList.get(i).equals(thisList.get(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public List<CardViewBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardViewBean> cardList) {
        this.cardList = cardList;
    }
}
