package com.velrono.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Request parameters to be signed, in insertion order.
 */
public class ParameterList {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public String get(String key) {
		return params.get(key);
	}

	public boolean containsKey(String key) {
		return params.containsKey(key);
	}

	public Set<String> keySet() {
		return params.keySet();
	}

	public int size() {
		return params.size();
	}
}
