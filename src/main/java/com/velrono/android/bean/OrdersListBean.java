/*
 * Parses one page of order data: paging counters from p, pcount, psize and count, plus an
 * order_list array whose elements each become an OrderThumbBean built with the given Context.
 */
package com.velrono.android.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 返利凭证订单对象*/
public class OrdersListBean extends ServiceMsgBean{
	private int curPage;			// 当前页
	private int pageCount;      	// 总页数
	private int pageRows;		// 每页条数
	private int tgTotal;		// 总条数
	/**
	 * Null until extractOrderThumbFromJSON fills it; beans built by that method always hold a
	 * list, empty when order_list is empty.
	 */
	private List<OrderThumbBean> orderList; // 列表item

	public int getCurPage() {
		return curPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageRows() {
		return pageRows;
	}

	public int getTgTotal() {
		return tgTotal;
	}

	public List<OrderThumbBean> getOrderList() {
		return orderList;
	}

	/**extract order list*/
	public static OrdersListBean extractOrderThumbFromJSON(Context ctx, JSONObject jsonObj) throws JSONException{
		// All five keys are required; a missing key or a non-object element in order_list throws
		// JSONException and no bean is returned.
		OrdersListBean tgThumb = new OrdersListBean();
		tgThumb.curPage = jsonObj.getInt("p");
		tgThumb.pageCount = jsonObj.getInt("pcount");
		tgThumb.pageRows = jsonObj.getInt("psize");
		tgThumb.tgTotal = jsonObj.getInt("count");
		JSONArray tempArr = jsonObj.getJSONArray("order_list");
		tgThumb.orderList = new ArrayList<OrderThumbBean>();
		for(int i = 0; i < tempArr.length(); ++i){
			tgThumb.orderList.add(OrderThumbBean.extractOrderThumbFromJSON(ctx, tempArr.getJSONObject(i)));
		}
		return tgThumb;
	}
}
