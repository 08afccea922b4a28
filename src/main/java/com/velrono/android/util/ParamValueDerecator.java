/*
 * Callback that turns a parameter value into another string and may throw IOException.
 */
package com.velrono.android.util;

import java.io.IOException;

public interface ParamValueDerecator {
	public String doInValue(String value) throws IOException;
}
