/*
 * Models one help entry and parses a list of them from an XML pull parser. parseHelps scans the
 * stream for each help start tag, then reads its child elements until the matching end tag. Text
 * under type, id, title and content goes into pid, id, title and content. An I/O or parse error
 * throws away the whole list and returns null. A null parser also gives null, and a document with
 * no help elements gives an empty list.
 */
package com.velrono.android.bean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HelpBean {

	private String id;
	private String pid;
	private String title;
	private String content;
	private int updated;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @param pid
	 *            the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the updated
	 */
	public int getUpdated() {
		return updated;
	}

	/**
	 * @param updated
	 *            the updated to set
	 */
	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public static List<HelpBean> parseHelps(XmlPullParser parser) {
		if (null == parser) {
			return null;
		}

		List<HelpBean> helps = new ArrayList<HelpBean>();

		int type;
		boolean parserSuccess = true;
		try {
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if (!"help".equals(parser.getName())) {
					continue;
				}

				HelpBean help = new HelpBean();
				// This is the depth of the help tag. The inner loop stops at the first END_TAG
				// back at this depth, which is the closing help tag, so end tags of the children
				// one level deeper never stop it.
				int outerDepth = parser.getDepth();

				String tagname = null;
				String text = null;
				// updated is always 0, since no child element maps to it.
				help.setUpdated(0);
				
				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
						&& (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
					if (type == XmlPullParser.START_TAG) {
						tagname = parser.getName();
					}
					else if (type == XmlPullParser.END_TAG) {
						// Clearing the tag name at every end tag means whitespace text between two
						// children is not written into the field of the previous child.
						tagname = null;
					}
					else if (type == XmlPullParser.TEXT) {
						text = parser.getText();
						if ("type".equals(tagname)) {
							help.setPid(text);
						}
						else if ("id".equals(tagname)) {
							help.setId(text);
						}
						else if ("title".equals(tagname)) {
							help.setTitle(text);
						}
						else if ("content".equals(tagname)) {
							help.setContent(text);
						}
					}
				}
				// The entry is added even if END_DOCUMENT, not the closing tag, ended the inner
				// loop.
				helps.add(help);
			}
		}
		catch (IOException e) {
			parserSuccess = false;
		}
		catch (XmlPullParserException e) {
			parserSuccess = false;
		}

		return parserSuccess ? helps : null;
	}

}
