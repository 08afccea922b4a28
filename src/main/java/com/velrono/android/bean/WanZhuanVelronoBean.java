/*
 * Parses a small JSON payload into a WanZhuanVelronoBean: an update flag, a version string and a
 * list of title/content tips. extractFromJson returns null for null input; otherwise it returns a
 * bean whose list may be empty.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WanZhuanVelronoBean {
	
	private final String TAG = "WanZhuanVelronoBean";
	private int updated;
	private String v;
	/**
	 * Starts as an empty list and is replaced by extractFromJson. getContentList returns this same
	 * list, so a caller's changes show here.
	 */
	private List<TipContent> contentList = new ArrayList<WanZhuanVelronoBean.TipContent>();

	
	public int getUpdated() {
		return updated;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public String getVersion() {
		return v;
	}

	public void setVersion(String version) {
		this.v = version;
	}

	public List<TipContent> getContentList() {
		return contentList;
	}

	public void setContentList(List<TipContent> contentList) {
		this.contentList = contentList;
	}

	public static WanZhuanVelronoBean extractFromJson(JSONObject jsonObj){
		if (jsonObj == null) {
			return null;
		}
		
		WanZhuanVelronoBean wanZhuanBean = new WanZhuanVelronoBean();
		// Missing keys give 0 and "" here, never null.
		int updated = jsonObj.optInt("updated");
		String v = jsonObj.optString("v");
		JSONArray contentArray = jsonObj.optJSONArray("contents");
		List<TipContent> contentList = new ArrayList<WanZhuanVelronoBean.TipContent>();
		if (contentArray != null && contentArray.length() > 0) {
			for (int i = 0; i < contentArray.length(); i++) {
				TipContent tipContent = wanZhuanBean.new TipContent();
				JSONObject contentObj = contentArray.optJSONObject(i);
				// The loop stops at the first entry that is not an object, so [tip, "x", tip]
				// keeps only the first tip.
				if (contentObj == null) {
					break;
				}
				
				tipContent.setContent(contentObj.optString("content"));
				tipContent.setTitle(contentObj.optString("title"));
				contentList.add(tipContent);
			}
		}
		wanZhuanBean.setContentList(contentList);
		wanZhuanBean.setUpdated(updated);
		wanZhuanBean.setVersion(v);
		
		return wanZhuanBean;
	}
	
	
	/**
	 * Inner (non-static) class, so each instance needs an enclosing WanZhuanVelronoBean, as created
	 * by wanZhuanBean.new TipContent().
	 */
	public class TipContent {
		
		private String content;
		private String title;
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
}
