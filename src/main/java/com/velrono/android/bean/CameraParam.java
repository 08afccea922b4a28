/*
 * Serializable set of public camera parameter fields with no behaviour. Only type is numeric, and
 * the others are strings.
 */
package com.velrono.android.bean;

import java.io.Serializable;

public class CameraParam implements Serializable {

    private static final long serialVersionUID = 416752877404911026L;

    /**
     * 
     * 0预览型，1为地址型
     */
    public int type;
    public String width;
    public String js;
    public String ud;
    public String upload;
}
