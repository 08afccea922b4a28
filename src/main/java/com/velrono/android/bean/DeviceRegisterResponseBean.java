/*
 * Serializable holder for a device registration response, filled from JSON by extractFromJSON or
 * set field by field.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class DeviceRegisterResponseBean implements Serializable
{

    private static final long serialVersionUID = 8881594938617447916L;

    private String cert;
    /**
     * The -1 default survives only on beans built with the plain constructor; extractFromJSON
     * stores 0 when "new_device" is missing.
     */
    private int newDevice = -1;
    /**
     * Likewise, -1 here becomes 0 after extractFromJSON if "vuser_mode" is absent.
     */
    private int vUserMode = -1;
    private String startup;

	public int getNewDevice() {
		return newDevice;
	}

	public void setNewDevice(int newDevice) {
		this.newDevice = newDevice;
	}

	public int getvUserMode() {
		return vUserMode;
	}

	public void setvUserMode(int vUserMode) {
		this.vUserMode = vUserMode;
	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

    public String getStartup() {
        return startup;
    }

    public void setStartup( String startup ) {
        this.startup = startup;
    }

    /**
     * Reads the four keys with opt accessors, so missing strings become "" and missing ints become
     * 0. Example: {"cert":"c"} gives cert "c", newDevice 0, vUserMode 0, startup "". A null obj
     * fails with a NullPointerException at the first read.
     */
    public static DeviceRegisterResponseBean extractFromJSON(JSONObject obj) throws HttpException {
		DeviceRegisterResponseBean response = new DeviceRegisterResponseBean();
		response.cert = obj.optString("cert");
		response.newDevice = obj.optInt("new_device");
		response.vUserMode = obj.optInt("vuser_mode");
		response.startup = obj.optString("startup");
		return response;
	}

}
