/*
 * Turns Android connectivity broadcasts into calls on the one ConnectionListener given at
 * construction. NetworkStateReceiver, an inner receiver bound to that instance, matches each
 * intent's action, queries ConnectivityManager or WifiManager for the current state, and calls the
 * matching listener method. Other states and actions produce no call. isWifiConnect and
 * checkWifiRadioState read the same state on demand, without a broadcast.
 */
package com.velrono.android.util.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;

public class ConnectionUtil {
	public static final String ACTION_WIFI = "android.net.wifi.STATE_CHANGE";
	public static final String ACTION_WIFI_RADIO = "android.net.wifi.WIFI_STATE_CHANGED";
	public static final String ACTION_3G = "android.net.conn.CONNECTIVITY_CHANGE";
	
	/**
	 * The receiver calls this without a null check, so it must be non-null before any broadcast
	 * arrives.
	 */
	private ConnectionListener mListener;
	
	public ConnectionUtil(ConnectionListener l){
		mListener = l;
	}
	
	public boolean isWifiConnect(Context c){
		boolean ret = false;
		// 1获取系统服务连接服务管理器
		ConnectivityManager connManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo infoWlan = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (infoWlan != null) {
			State wifiStat = infoWlan.getState();

			if (wifiStat == State.CONNECTED){
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * It is non-static, so it must be created from a ConnectionUtil instance (util.new
	 * NetworkStateReceiver()) and reports to that instance's listener.
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			/*
			 * if wifi is disconnected, maybe disconnected from ap, maybe wifi
			 * radio switch off so we should process radio and wifi
			 * disconnection. also we should process wifi and 3g connection
			 */
			if(intent.getAction().equals(ACTION_WIFI_RADIO)){
				int stats = checkWifiRadioState(c);
				// Only WIFI_STATE_DISABLED produces a call, and it is wifiDisconnected rather than
				// wifiRadioOff; DISABLING, ENABLING and UNKNOWN are ignored.
				if (stats != WifiManager.WIFI_STATE_ENABLED){
					if(stats == WifiManager.WIFI_STATE_DISABLED){
						mListener.wifiDisconnected();
					}
				}
			}
			else if(intent.getAction().equals(ACTION_WIFI)){
				// 1获取系统服务连接服务管理器
				ConnectivityManager connManager = (ConnectivityManager) c
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo infoWlan = connManager.getNetworkInfo(
			    		ConnectivityManager.TYPE_WIFI
					);
	
				if (infoWlan != null) {
					State wifiStat = infoWlan.getState();
	
					// Transitional states such as CONNECTING or DISCONNECTING fall through without
					// a callback.
					if (wifiStat == State.CONNECTED){
						mListener.wifiConnected();
					}else if (wifiStat == State.DISCONNECTED){
						mListener.wifiDisconnected();
					}
				}
			}
			else if(intent.getAction().equals(ACTION_3G)){
				// 1获取系统服务连接服务管理器
				ConnectivityManager connManager = (ConnectivityManager) c
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info3G = connManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				// getNetworkInfo returns null when the device does not support mobile networks,
				// and then nothing is reported.
				if(info3G != null){
					State stat3G = info3G.getState();
					
					if (stat3G == State.CONNECTED){
						mListener.g3Connected();
					}else if (stat3G == State.DISCONNECTED){
						mListener.g3Disconnected();
					}
				}
			}
		}
	}
	
	/**
	 * Returns one of the WifiManager.WIFI_STATE_* constants, such as WIFI_STATE_ENABLED.
	 */
	public static int checkWifiRadioState(Context c){
		WifiManager mWifiManager = (WifiManager) c.getSystemService(
				Context.WIFI_SERVICE
		);

		return mWifiManager.getWifiState();
	}
}
