package com.velrono.android.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;

/**
 * XML parsing helpers.
 */
public class ParserUtils {

	/**
	 * A pull parser over input, with the encoding taken from the document.
	 */
	public static XmlPullParser newPullParser(InputStream input) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(input, null);
		return parser;
	}
}
