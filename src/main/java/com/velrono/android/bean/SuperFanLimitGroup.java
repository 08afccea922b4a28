/*
 * Models one label of a limited-time product listing: id, name, selected flag, sales count, time
 * info, products and ad slot positions. initFromJsonObject reads these from a JSON object. It
 * passes the products array to SuperfanLimitedJsonParser.extractProductList and the timeInfo
 * object to TimeInfoBean. position is never read from JSON and is set by callers. Equality
 * combines id, name and the first product.
 */
package com.velrono.android.bean;

import com.velrono.android.bean.NineDotNineProductItemBean.TimeInfoBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.superfan.SuperfanLimitedJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperFanLimitGroup extends JsonDataObject {
	
	/**
	 * "id": 标签ID,
     *	"name":"标签名" ,
     *	"onSelected": true/false, //是否为选中标签
     * "saleNum": 销量
     *  "products":[
     *   	...
     * ]
     */
	
	private int id; //标签ID 
	
	private String name; //标签名称
	
	private boolean onSelected; //是否为选中标签	
	
	private int saleNum; //销量

	private TimeInfoBean timeInfo;
	
	private List<SuperfanProductBean> products; //商品list
	
	private int position; //当前标签的位置
	
	private List<Integer> adPos; //广告位的位置
	
	public SuperFanLimitGroup(){
		
	}
	
	public SuperFanLimitGroup(String jsonStr) throws HttpException{
		super(jsonStr);
	}
	
	public SuperFanLimitGroup(JSONObject jsonObj) throws HttpException{
		super(jsonObj);
	}
	
	
	@Override
	public SuperFanLimitGroup initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		if (jsonObj==null){
			return null;
		}else{
			id = jsonObj.optInt("id");
			name = jsonObj.optString("name");
			onSelected = jsonObj.optBoolean("onSelected");
			saleNum = jsonObj.optInt("saleNum");
			
			// timeInfo is built only when the key holds an object; otherwise it keeps its previous
			// value.
			JSONObject timeObj = jsonObj.optJSONObject("timeInfo");
			if (timeObj != null)
				timeInfo = new TimeInfoBean(timeObj);
			
			JSONArray productArr = jsonObj.optJSONArray("products");
			// products stays null for a missing or empty array, never an empty list;
			// extractProductList receives the new list to fill.
			if (productArr!=null && productArr.length() > 0){
				products = new ArrayList<SuperfanProductBean>();
				SuperfanLimitedJsonParser.extractProductList(productArr, products);
			}
			
			JSONArray adArr = jsonObj.optJSONArray("adPos");
			// adPos likewise stays null unless the array has entries.
			if (adArr!=null && adArr.length() > 0){
				adPos = new ArrayList<Integer>();
				for(int i = 0 ;i<adArr.length();i++){
					// optInt gives 0 for a non-numeric entry, so that entry becomes position 0
					// rather than being dropped.
					adPos.add(adArr.optInt(i));
				}
			}
		}
		return this;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isOnSelected() {
		return onSelected;
	}

	public void setOnSelected(boolean onSelected) {
		this.onSelected = onSelected;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public TimeInfoBean getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(TimeInfoBean timeInfo) {
		this.timeInfo = timeInfo;
	}

	public List<SuperfanProductBean> getProducts() {
		return products;
	}
	
	public void setProducts(List<SuperfanProductBean> products) {
		this.products = products;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<Integer> getAdPos() {
		return adPos;
	}

	public void setAdPos(List<Integer> adPos) {
		this.adPos = adPos;
	}

	/**
	 * Groups differ when ids differ, or when this name is non-null and unequal; a null name here
	 * skips the name check. If both have products, the first products decide, so the same id and
	 * name with different first products gives false. If either list is null or empty, the groups
	 * count as equal.
	 */
	@Override
	public boolean equals(Object o){
		if(!(o instanceof SuperFanLimitGroup))
			return false;
		else{
			SuperFanLimitGroup group = (SuperFanLimitGroup)o;
			if(group.getId()!=id)
				return false;
			if(name!=null && !name.equals(group.getName()))
				return false;
			
			if(products!=null && products.size() > 0 && group.getProducts() != null && group.getProducts().size() > 0){
				SuperfanProductBean firstObj = products.get(0); 
				SuperfanProductBean otherFirstObj = group.getProducts().get(0);
				return firstObj.equals(otherFirstObj);
			}
			else
				return true;
		}
	}
	
}
