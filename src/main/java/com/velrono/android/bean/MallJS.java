/*
 * Holds one named entry of script data: a name, a script template, a placeholder inside it and
 * element names to remove. extractMallJSArrayFromJSON parses JSON array text in which each element
 * is an object keyed by the name. It hands each value to extractMallJSFromJSON, which reads the
 * three fields.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MallJS {
	
	
	private String m_name;// 名称
	private String m_js;// 注入的js
	private String m_placeHolderINJS;// 注入的js中的占位符号
	private String[] m_elemetsTORemove;// 需要删除的组件

	/*
	 * [{ "tb": { "Elemets_TO_Remove": "[]", "PlaceHolder_IN_JS":
	 * "", "JS_Template": "" } }]
	 */

	public static List<MallJS> extractMallJSArrayFromJSON(String jsonArr) throws JSONException {
		List<MallJS> rslt = new ArrayList<MallJS>();
		// The text must start with a JSON array; any other value makes the cast fail with
		// ClassCastException.
		JSONArray tempArr = (JSONArray) new JSONTokener(jsonArr).nextValue();
		for (int i = 0; i < tempArr.length(); i++) {
			// Only the first key returned by keys() is used, so any other keys in the same element
			// are ignored.
			String name = tempArr.getJSONObject(i).keys().next();
			MallJS mj = MallJS.extractMallJSFromJSON(name,
					tempArr.getJSONObject(i).getJSONObject(name));
			rslt.add(mj);
		}
		return rslt;
	}
	
	/**
	 * Extract the data from a JSON message.
	 * <p/>
	 * 
	 * @param jsonObj
	 *            A JSONObject instance.
	 * @return The extracted data.
	 * @throws org.json.JSONException
	 *             If some error occurred.
	 */
	public static MallJS extractMallJSFromJSON(String name, JSONObject jsonObj)
			throws JSONException {
		MallJS mj = new MallJS();
		// Any failure is swallowed, leaving every field after the failing read null.
		try {
			// The name is set first so it survives a failure in the later reads.
			mj.setM_name(name);;
			// Elemets_TO_Remove holds array text inside a string, so it is parsed a second time.
			String content = jsonObj.getString("Elemets_TO_Remove");
			JSONArray elemetsArr = (JSONArray) new JSONTokener(content)
					.nextValue();
			mj.setM_elemetsTORemove(elemetsArr);
			mj.setM_placeHolderINJS(jsonObj.getString("PlaceHolder_IN_JS"));
			mj.setM_js(jsonObj.getString("JS_Template"));
		} catch (Exception e) {
		}
		return mj;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public String getM_js() {
		return m_js;
	}

	public void setM_js(String m_js) {
		this.m_js = m_js;
	}

	public String getM_placeHolderINJS() {
		return m_placeHolderINJS;
	}

	public void setM_placeHolderINJS(String m_placeHolderINJS) {
		this.m_placeHolderINJS = m_placeHolderINJS;
	}

	public String[] getM_elemetsTORemove() {
		return m_elemetsTORemove;
	}

	public void setM_elemetsTORemove(JSONArray elemetsArr) {

		// list to array
		String[] m_elemets = new String[elemetsArr.length()];

		try {
			for (int j = 0; j < elemetsArr.length(); j++) {
				m_elemets[j] = elemetsArr.getString(j);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.m_elemetsTORemove = m_elemets;
	}

}
