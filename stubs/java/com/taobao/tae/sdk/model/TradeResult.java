// Stand-in for the Taobao TAE SDK: the orders paid and not paid.
package com.taobao.tae.sdk.model;

import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders;
    public List<Long> payFailedOrders;
}
