/*
 * Holds a list of AngelContentBean entries and an update time. The list starts empty, so
 * getContentList returns a non-null list until setContentList stores another list or null.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

public class AngelBean {
	private final String TAG = "AngelBean";
	private List<AngelContentBean> contentList = new ArrayList<AngelContentBean>();
	private long updateTime;

	public List<AngelContentBean> getContentList() {
		return contentList;
	}

	public void setContentList(List<AngelContentBean> contentList) {
		this.contentList = contentList;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long time) {
		updateTime = time;
	}
}
