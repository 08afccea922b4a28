/*
 * Builds comment records from a JSON array, one bean per element, reading avatar, nick, time,
 * content and locale.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论bean
 *
 */
public class CommentBean {

	private String mUserPic;
	private String mUserNick;
	private String mContent;
	private String mUserLocal;
	private String mDate;

	public static CommentBean extractFromJson(JSONObject jsonObj)
			throws JSONException {
		CommentBean comment = new CommentBean();
		comment.mUserPic = jsonObj.getString("avatar");
		comment.mUserNick = jsonObj.getString("nick");
		// Keeps only the first ten characters of time, so a 19-character timestamp becomes its
		// leading 10 characters; a time shorter than ten characters throws
		// StringIndexOutOfBoundsException, which is not a JSONException.
		comment.mDate = jsonObj.getString("time").substring(0, 10);
		comment.mContent = jsonObj.getString("content");
		comment.mUserLocal = jsonObj.getString("locale");
		return comment;
	}

	public static ArrayList<CommentBean> extractFromJsonArray(
			JSONArray jsonArr) throws JSONException {
		ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
		// Any element that fails to parse aborts the whole call, so callers get either every
		// comment or an exception, never a partial list.
		for (int i = 0; i < jsonArr.length(); ++i) {
			comments.add(CommentBean.extractFromJson(jsonArr.getJSONObject(i)));
		}
		return comments;
	}

	public String getmUserPic() {
		return mUserPic;
	}

	public void setmUserPic(String mUserPic) {
		this.mUserPic = mUserPic;
	}

	public String getmUserNick() {
		return mUserNick;
	}

	public void setmUserNick(String mUserNick) {
		this.mUserNick = mUserNick;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmUserLocal() {
		return mUserLocal;
	}

	public void setmUserLocal(String mUserLocal) {
		this.mUserLocal = mUserLocal;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

}
