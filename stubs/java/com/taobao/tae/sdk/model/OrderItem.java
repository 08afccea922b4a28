// Stand-in for the Taobao TAE SDK: one item of an order.
package com.taobao.tae.sdk.model;

public class OrderItem {
    public String itemId;
    public String skuId;
    public int quantity;
}
