/*
 * Specialises Property with JSONObject as its value type, adding no members.
 */
package com.velrono.android.loader;

import org.json.JSONObject;

public class JsonProperty extends Property<JSONObject>{

}
