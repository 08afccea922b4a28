package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a tap does: the action type, its link and info text, the dialog choices, and the title and
 * content items a dialog shows. The getter form of NineDotNineProductItemBean.ActionBean.
 */
public class SuperfanActionBean extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String info;
    private String link;
    private List<SuperfanChoice> choiceList;
    private List<Content> titles;
    private List<Content> contents;

    /**
     * One dialog item: text, or an image when type is 1; new_row starts a new title row.
     */
    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public String content;
        public ImageBean image;
        public boolean new_row;
    }

    public SuperfanActionBean() {
    }

    public SuperfanActionBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Returns null for a null object; the lists stay null when their arrays are absent.
     */
    @Override
    public SuperfanActionBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        type = jsonObj.optInt("type");
        info = jsonObj.optString("info");
        link = jsonObj.optString("link");
        JSONArray choiceArray = jsonObj.optJSONArray("choices");
        if (choiceArray != null) {
            choiceList = new ArrayList<SuperfanChoice>();
            for (int i = 0; i < choiceArray.length(); i++) {
                JSONObject choiceObj = choiceArray.optJSONObject(i);
                if (choiceObj != null) {
                    SuperfanChoice choice = new SuperfanChoice();
                    choice.setName(choiceObj.optString("name"));
                    choice.setLink(choiceObj.optString("link"));
                    choiceList.add(choice);
                }
            }
        }
        titles = extractContents(jsonObj.optJSONArray("titles"));
        contents = extractContents(jsonObj.optJSONArray("contents"));
        return this;
    }

    private static List<Content> extractContents(JSONArray array) throws HttpException {
        if (array == null) {
            return null;
        }
        List<Content> list = new ArrayList<Content>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                Content c = new Content();
                c.type = obj.optInt("type");
                c.content = obj.optString("content");
                c.new_row = obj.optBoolean("new_row");
                JSONObject imageObj = obj.optJSONObject("image");
                if (imageObj != null) {
                    c.image = new ImageBean(imageObj);
                }
                list.add(c);
            }
        }
        return list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<SuperfanChoice> getChoiceList() {
        return choiceList;
    }

    public void setChoiceList(List<SuperfanChoice> choiceList) {
        this.choiceList = choiceList;
    }

    public List<Content> getTitles() {
        return titles;
    }

    public List<Content> getContents() {
        return contents;
    }
}
