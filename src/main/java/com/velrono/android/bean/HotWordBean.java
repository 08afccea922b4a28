/*
 * Models one hot-word suggestion and parses a list of them from an XML pull parser. Each
 * typesuggestion element becomes one entry, with child text under name, keyword and id stored as
 * typename, keyword and typeid. An I/O or parse error returns null instead of a partial list, and
 * updated is always set to 0.
 */
package com.velrono.android.bean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotWordBean {

	private String typename;
	private int updated;
	private String keyword;
	private String typeid;

	public int getUpdated() {
		return updated;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public static List<HotWordBean> parseHotWords(XmlPullParser parser) {

		if (null == parser) {
			return null;
		}

		List<HotWordBean> hotWords = new ArrayList<HotWordBean>();

		int type;
		boolean parserSuccess = true;
		try {
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if (!"typesuggestion".equals(parser.getName())) {
					continue;
				}

				HotWordBean hotWord = new HotWordBean();
				// The inner loop runs until the END_TAG at this depth, the closing typesuggestion
				// tag; end tags of deeper children do not stop it.
				int outerDepth = parser.getDepth();

				String tagname = null;
				String text = null;
				hotWord.setUpdated(0);

				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
						&& (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
					if (type == XmlPullParser.START_TAG) {
						tagname = parser.getName();
					} else if (type == XmlPullParser.END_TAG) {
						// Resetting here keeps whitespace between children from overwriting the
						// field of the child before it.
						tagname = null;
					} else if (type == XmlPullParser.TEXT) {
						text = parser.getText();
						if ("name".equals(tagname)) {
							hotWord.setTypename(text);
						} else if ("keyword".equals(tagname)) {
							hotWord.setKeyword(text);
						} else if ("id".equals(tagname)) {
							hotWord.setTypeid(text);
						} 
					}
				}
				hotWords.add(hotWord);
			}
		} catch (IOException e) {
			parserSuccess = false;
		} catch (XmlPullParserException e) {
			parserSuccess = false;
		}

		// A null parser also gives null, while a document with no typesuggestion elements gives an
		// empty list.
		return parserSuccess ? hotWords : null;
	}
}
