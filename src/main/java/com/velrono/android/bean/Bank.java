/*
 * Plain holder that pairs a drawable with a name and a catalog string, all set by the constructor.
 */
package com.velrono.android.bean;

import android.graphics.drawable.Drawable;

public class Bank {
    public Drawable mBitmap;
    public String name;
    public String catalog;

    public Bank(Drawable bitmap, String name, String catalog) {
        this.mBitmap = bitmap;
        this.name = name;
        this.catalog = catalog;
    }
}
