/*
 * Holds two category lists, cats and navs, and an int array pos, each read from the array of the
 * same name in one JSON object and exposed through accessors.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanCategoryList extends JsonDataObject {

	private List<SuperfanCategoryBean> cats;
	
	private List<SuperfanCategoryBean> navs;
	
	private int[] pos;
	
	public SuperfanCategoryList(){
		
	}
	
	public SuperfanCategoryList(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public SuperfanCategoryList(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public SuperfanCategoryList initFromJsonObject(JSONObject jsonObj) throws HttpException {
		// Returns this, or null for a null jsonObj. Each of the three fields is assigned only when
		// its array is present and non-empty, so an absent or empty array leaves the field null on
		// a fresh object and callers must null-check all three.
		SuperfanCategoryList categoryList = this;
		if(jsonObj == null) {
			categoryList = null;
		}else{
			SuperfanCategoryBean category = null;
			
			JSONArray catsArr = jsonObj.optJSONArray("cats");
			if(catsArr != null && catsArr.length() > 0){
				cats = new ArrayList<SuperfanCategoryBean>();
				for(int i = 0; i < catsArr.length(); i++){
					category = new SuperfanCategoryBean(catsArr.optJSONObject(i));
					cats.add(category);
				}
			}
			
			JSONArray navsArr = jsonObj.optJSONArray("navs");
			if(navsArr != null && navsArr.length() > 0){
				navs = new ArrayList<SuperfanCategoryBean>();
				for(int i = 0; i < navsArr.length(); i++){
					category = new SuperfanCategoryBean(navsArr.optJSONObject(i));
					navs.add(category);
				}
			}
			
			JSONArray posArr = jsonObj.optJSONArray("pos");
			if(posArr != null && posArr.length() > 0){
				// pos keeps the array's length and order, and optInt yields 0 for an entry it
				// cannot read as a number, e.g. [3, "x", 7] gives {3, 0, 7}.
				pos = new int[posArr.length()];
				for(int i = 0; i < posArr.length(); i++){
					pos[i] = posArr.optInt(i);
				}
			}
		}
		
		return categoryList;
	}

	public List<SuperfanCategoryBean> getCats() {
		return cats;
	}

	public void setCats(List<SuperfanCategoryBean> cats) {
		this.cats = cats;
	}

	public List<SuperfanCategoryBean> getNavs() {
		return navs;
	}

	public void setNavs(List<SuperfanCategoryBean> navs) {
		this.navs = navs;
	}

	public int[] getPos() {
		return pos;
	}

	public void setPos(int[] pos) {
		this.pos = pos;
	}

}
