package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * Title and subtitle sizes, read as plain ints.
 */
public class FontSize extends JsonDataObject{
	private int title;
	private int sub_title;
	
	public FontSize(String str) throws HttpException {
		super(str);

	}

	public FontSize(JSONObject jone) throws HttpException {
		super(jone);
	}

	/**
	 * @see com.velrono.android.bean.JsonDataObject#initFromJsonObject(org.json.JSONObject)
	 */
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		// A null object returns null, not this.
		if (null == jsonObj) {
			return null;
		}

		// optInt gives 0 when a key is missing or not numeric, so 0 cannot be told apart from an
		// absent size.
		title = jsonObj.optInt("title");
		sub_title = jsonObj.optInt("sub_title");

		return this;
	}

	/**
	 * @return the title
	 */
	public int getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(int title) {
		this.title = title;
	}

	/**
	 * @return the sub_title
	 */
	public int getSub_title() {
		return sub_title;
	}

	/**
	 * @param sub_title the sub_title to set
	 */
	public void setSub_title(int sub_title) {
		this.sub_title = sub_title;
	}
	

}
