// Stand-in for the Taobao TAE SDK: the affiliate ids sent with an order.
package com.taobao.tae.sdk.model;

public class TaokeParams {
    public String pid;
    public String unionId;
}
