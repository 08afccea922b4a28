package com.velrono.android.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The name/value pairs of a URL query; a name may have several values.
 */
public class Parameters {

	private final Map<String, List<String>> mParams = new LinkedHashMap<String, List<String>>();

	void add(String name, String value) {
		List<String> values = mParams.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			mParams.put(name, values);
		}
		values.add(value);
	}

	/**
	 * The first value of name, or null when the query lacks it.
	 */
	public String getParameter(String name) {
		List<String> values = mParams.get(name);
		return values == null ? null : values.get(0);
	}

	/**
	 * Every value of name in query order, or null when the query lacks it.
	 */
	public String[] getParameterValues(String name) {
		List<String> values = mParams.get(name);
		return values == null ? null : values.toArray(new String[values.size()]);
	}
}
