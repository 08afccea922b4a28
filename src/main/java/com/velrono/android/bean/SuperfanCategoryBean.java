/*
 * Holds one category entry, with id, name, short name and two icon strings, filled from a JSON
 * object by initFromJsonObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoLog;

import org.json.JSONObject;

public class SuperfanCategoryBean extends JsonDataObject {

	/**
	 * The key constants are instance fields; the icon keys defaultIcon and selectedIcon are
	 * written inline in initFromJsonObject instead.
	 */
	private final String TAG = "SuperfanCategoryBean";
	private final String ID_KEY = "id";
	private final String NAME_KEY = "name";
	private final String SHORT_NAME_KEY = "shortName";

	private String name;

	private int id;

	private String shortName;

	private String defaultIcon;

	private String selectedIcon;

	public SuperfanCategoryBean() {
		super();
	}

	public SuperfanCategoryBean(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public SuperfanCategoryBean(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public SuperfanCategoryBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
		// Returns this after parsing, or null when jsonObj is null.
		SuperfanCategoryBean categoryBean = this;

		if (jsonObj == null) {
			categoryBean = null;
		} else {
			try {
				// id defaults to -1 when the key is missing or not numeric, which keeps a missing
				// id apart from a real id 0, while the string fields default to an empty string
				// rather than null. Any exception in this block is logged under TAG and rethrown
				// as an HttpException with MSG_DATA_FORMAT_ERROR.
				id = jsonObj.optInt(ID_KEY, -1);
				name = jsonObj.optString(NAME_KEY);
				shortName = jsonObj.optString(SHORT_NAME_KEY);
				defaultIcon = jsonObj.optString("defaultIcon");
				selectedIcon = jsonObj.optString("selectedIcon");
			} catch (Exception e) {
				VelronoLog.e(TAG, "Parsing json object data failed.");
				e.printStackTrace();
				throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
			}
		}

		return categoryBean;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(String defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	public String getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(String selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

}
