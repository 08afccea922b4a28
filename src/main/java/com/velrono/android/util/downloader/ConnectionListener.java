/*
 * Callbacks reporting Wi-Fi and mobile data connection changes and Wi-Fi radio shutdown.
 */
package com.velrono.android.util.downloader;

public interface ConnectionListener {
	public void wifiDisconnected();
	
	public void wifiConnected();
	
	public void g3Disconnected();
	
	public void g3Connected();
	
	public void wifiRadioOff();
}
