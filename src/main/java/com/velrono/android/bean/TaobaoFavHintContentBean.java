package com.velrono.android.bean;

/**
 * A hint shown on a Taobao page: texts and how often it may be clicked in all and per day.
 */
public class TaobaoFavHintContentBean {
    private int id;
    private String pageName;
    private String title;
    private String content;
    private String buttonText;
    private int clickTimes;
    private int dayClickTimes;

    public void setId(int id) {
        this.id = id;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public int getDayClickTimes() {
        return dayClickTimes;
    }

    public void setDayClickTimes(int dayClickTimes) {
        this.dayClickTimes = dayClickTimes;
    }
}
