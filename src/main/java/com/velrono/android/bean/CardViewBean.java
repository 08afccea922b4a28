/*
 * Parses a card view from JSON. Besides its own fields it reads a picture, an action, a card type
 * from the nested card_info, an info entry, a new-info entry and a list of CardItem from
 * sub_entry_list. Nested parts go through their static extract methods or initFromJsonObject, and
 * each result replaces the field's default instance even when it is null. The card list is
 * appended to on each parse and never cleared.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardViewBean extends JsonDataObject {

    private String TAG = "CardViewBean";

    private int id;
    private String type;
    private String name;
    private String widthRatio;
    private CardPictureBean picBean = new CardPictureBean();
    private SuperfanActionBean action = new SuperfanActionBean();
    private CardItemInfo cardInfo = new CardItemInfo();
    private CardNewInfoBean newInfo = new CardNewInfoBean();
    private List<CardItem> cardItemList = new ArrayList<>();
    private int cardType;


    @Override
    public CardViewBean initFromJsonObject(JSONObject jsonObject)
            throws HttpException {
        id = jsonObject.optInt("id");
        type = jsonObject.optString("type");
        name = jsonObject.optString("name");
        // The "height_wratio" text is stored as is, without parsing, in widthRatio.
        widthRatio = jsonObject.optString("height_wratio");
        JSONObject picObj = jsonObject.optJSONObject("pic");
        // Becomes null when "pic" is missing, since extractFromJson returns null for null input.
        picBean = CardPictureBean.extractFromJson(picObj);
        JSONObject actionObj = jsonObject.optJSONObject("action");
        // The field takes whatever initFromJsonObject returns for actionObj, replacing the default
        // instance.
        action = action.initFromJsonObject(actionObj);
        JSONObject cardInfoObj = jsonObject.optJSONObject("card_info");
        // card_type is 0 both when card_info is missing and when card_info lacks the key.
        cardType = cardInfoObj != null ? cardInfoObj.optInt("card_type") : 0;
        JSONObject infoObj = jsonObject.optJSONObject("info");
        // "info" and "new_info" leave null fields when absent, because both extract methods return
        // null for null input.
        cardInfo = CardItemInfo.extractFromJson(infoObj);
        JSONObject newInfoObj = jsonObject.optJSONObject("new_info");
        newInfo = CardNewInfoBean.extractNewInfoBean(newInfoObj);

        JSONArray cardItemArary = jsonObject.optJSONArray("sub_entry_list");
        if (cardItemArary != null && cardItemArary.length() > 0){
            for (int i = 0; i < cardItemArary.length(); i++){
                CardItem cardItem = new CardItem();
                JSONObject cardItemJson = cardItemArary.optJSONObject(i);
                // A non-object element gives a null JSONObject, for which CardItem returns null,
                // so the list can hold nulls.
                cardItemList.add(cardItem.initFromJsonObject(cardItemJson));
            }
        }

        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(String ratio) {
        this.widthRatio = ratio;
    }

    public CardPictureBean getPicBean() {
        return picBean;
    }

    public void setPicBean(CardPictureBean picBean) {
        this.picBean = picBean;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    /**
     * Returns the entry parsed from "info", the same field setCardInfo writes.
     */
    public CardItemInfo getItemInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardItemInfo info) {
        this.cardInfo = info;
    }

    public CardNewInfoBean getNewInfoBean() {
        return newInfo;
    }

    public void setNewInfo(CardNewInfoBean newInfo) {
        this.newInfo = newInfo;
    }

    public List<CardItem> getCardList() {
        return cardItemList;
    }

    public void setCardList(List<CardItem> list) {
        this.cardItemList = list;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int type) {
        this.cardType = type;
    }
}
