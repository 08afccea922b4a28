package com.velrono.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One url-tracking record of the monitor table: url, user, times, state, error and note.
 */
public class MonitorBean implements Parcelable {

    private String url;
    private String uid;
    private String startTime;
    private String endTime;
    private int state;
    private String error;
    private String note;

    public MonitorBean() {
    }

    private MonitorBean(Parcel in) {
        url = in.readString();
        uid = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        state = in.readInt();
        error = in.readString();
        note = in.readString();
    }

    public static final Parcelable.Creator<MonitorBean> CREATOR = new Parcelable.Creator<MonitorBean>() {
        @Override
        public MonitorBean createFromParcel(Parcel in) {
            return new MonitorBean(in);
        }

        @Override
        public MonitorBean[] newArray(int size) {
            return new MonitorBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(uid);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(state);
        dest.writeString(error);
        dest.writeString(note);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
