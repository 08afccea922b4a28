/*
 * Parses the category response by reading its "cats" item array and grouping it with
 * SuperfanSearchCategoryBean.sortData. The two top-level limits are then copied into every
 * resulting category bean. save2File and readFromFile store and reload the raw JSON under one
 * fixed file name.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SuperfanSearchCategoryBeanList extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = 2695603516222437921L;

	private List<SuperfanSearchCategoryBean> categoryList;
	private int allCatsLimit;
	private int brandListLimit;

    public List<SuperfanSearchCategoryBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<SuperfanSearchCategoryBean> categoryList) {
        this.categoryList = categoryList;
    }

	public SuperfanSearchCategoryBeanList() throws HttpException {
		super();
	}

	public SuperfanSearchCategoryBeanList(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public SuperfanSearchCategoryBeanList(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	public int getAllCatsLimit() {
		return allCatsLimit;
	}

	public void setAllCatsLimit(int allCatsLimit) {
		this.allCatsLimit = allCatsLimit;
	}

	public int getBrandListLimit() {
		return brandListLimit;
	}

	public void setBrandListLimit(int brandListLimit) {
		this.brandListLimit = brandListLimit;
	}

	/**
	 * Any exception is printed and null is returned, including a missing "cats" array or an
	 * element that is not an object. Fields assigned before the failure keep their new values.
	 */
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
		if (jsonObj == null) {
			return null;
		}
		try {
			List<SuperfanSearchCategoryBean.SuperfanAllCateItemBean> itemList =  SuperfanSearchCategoryBean.SuperfanAllCateItemBean.extracFromJsonArray(jsonObj.getJSONArray("cats"));

			this.allCatsLimit = jsonObj.optInt("allCatsLimit");
			this.brandListLimit = jsonObj.optInt("brandListLimit");

			categoryList = SuperfanSearchCategoryBean.sortData(itemList);

			// sortData returns a non-null list here because itemList is never null. A response
			// with no top-level items gives an empty list, and then no limits are copied.
			for(SuperfanSearchCategoryBean superfanSearchCategoryBean : categoryList) {
				superfanSearchCategoryBean.setAllCatsLimit(allCatsLimit);
				superfanSearchCategoryBean.setBrandListLimit(brandListLimit);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	/**
	 * struct is the raw JSON text. readFromFile uses the same file name, so the two names must
	 * stay in step.
	 */
	public static void save2File(Context context, String struct) {
		save2File(context, struct, "SuperfanSearchCategoryBeanList.txt");
	}

	public static SuperfanSearchCategoryBeanList readFromFile(Context context) {
		SuperfanSearchCategoryBeanList bean = null;
		String data = readFromFile(context, "SuperfanSearchCategoryBeanList.txt");
		// An empty or absent file gives null. Text that fails to parse also gives null after the
		// exception is printed.
		if (!TextUtils.isEmpty(data)) {
			try {
				bean = new SuperfanSearchCategoryBeanList(data);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

}
