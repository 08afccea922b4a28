package com.velrono.android.bean;

/**
 * A Taobao catalog entry; the app only keeps and clears the list of them.
 */
public class TaobaoCatalog {
}
