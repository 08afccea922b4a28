package com.velrono.android.bean;

/**
 * A tip row of the cart layer: the item id, its text, and whether it earns velrono.
 */
public class CartTipsItem {
    public int id;
    public String content;
    public boolean hasVelrono;
}
