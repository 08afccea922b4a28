/*
 * Chooses which lock-screen entry to show on unlock, and records access logs. selectUnlockData
 * reads stored entries through VelronoBusiness and keeps those inside the time window that
 * isUnlockDataValid checks. It picks one of them, swaps in the entry with the same id from the
 * main page bean's list, and returns it only if that entry's first background image is already in
 * the disk cache. Each rejection appends a reason to the log buffer and reports it through
 * UserActLogCenter. recordAccessLog sends a small JSON record through AccessLogTask.
 */
package com.velrono.android.manager;

import android.content.Context;

import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.ScreenVelronoMainPageBean;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlockManager {

	/**
	 * 判断锁屏数据是否有效
	 * 
	 * @param unlockBean
	 */
	public static boolean isUnlockDataValid(ScreenLockVelronoAppDetailBean unlockBean) {
		// 时间判断
		boolean flag = false;
		if (unlockBean != null) {
			long startTime = unlockBean.getStartTime();
			long endTime = unlockBean.getEndTime();
			// Times are compared in seconds since the epoch, and an endTime of zero or less means
			// no end. Example: start 100, end 0 and now 150 is valid; with end 140 it would not
			// be.
			long currentTime = System.currentTimeMillis() / 1000;
			if (startTime <= currentTime
					&& (endTime <= 0 || endTime >= currentTime)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 选取数据库的数据<br>
	 * 说明：优先选取onlyShowInActivity==1且在有效时间期限内、id最大的数据；<br>
	 * 否则选取有效时间内未显示过的，或上次显示时间最小的，并更新其显示时间；<br>
	 * 然后映射到mainPageBean的列表中id一致的数据 ——其背景图不在本地缓存时返回null
	 * 
	 * @param context
	 * @param mainPageBean
	 * @param sbLog
	 */
	public static ScreenLockVelronoAppDetailBean selectUnlockData(
			Context context, ScreenVelronoMainPageBean mainPageBean,
			StringBuffer sbLog) {
		if (mainPageBean == null) {
			return null;
		}
		if (sbLog == null) {
			// A null buffer is replaced only locally, so reasons are still built for the event
			// report, but the caller never sees them.
			sbLog = new StringBuffer();
		}
		// 从数据库读出数据
		List<ScreenLockVelronoAppDetailBean> appDetailBeanDataBase = VelronoBusiness
				.getInstance(context).queryUnlockData();
		if (appDetailBeanDataBase == null || appDetailBeanDataBase.size() == 0) {
			sbLog.append("appBeanDataBase is null").append("----");
			// The empty-database case reports through onEvent; every later rejection uses
			// onEvent2.
			UserActLogCenter.onEvent(context, "unlock",
					sbLog.toString());
			return null;
		}
		// 从mainPageBean读出列表数据
		List<ScreenLockVelronoAppDetailBean> appDetailBeanFile = mainPageBean
				.getAppItemBeanList();
		if (appDetailBeanFile == null || appDetailBeanFile.size() == 0) {
			return null;
		}
		//应该选择显示的app的bean
		ScreenLockVelronoAppDetailBean appBean = null;
		// 选取id最大的并且onlyShowInActivity==1，在有效时间内的
		for (ScreenLockVelronoAppDetailBean tempAppBean : appDetailBeanDataBase) {
			if (tempAppBean.getOnlyShowInActivity() == 1
					&& isUnlockDataValid(tempAppBean)) {
				// 优先选择onlyShowInActivity==1的数据
				if (appBean != null) {
					// Among qualifying entries the larger id wins, and with equal ids the first
					// one found stays.
					if (tempAppBean.getId() > appBean.getId()) {
						appBean = tempAppBean;
					}
				} else {
					appBean = tempAppBean;
				}
			}
		}
		// 若是没有onlyShowInActivity==1，在有效时间内的
		if (appBean == null) {
			// 选择未显示过的，或上次显示时间最小的，并且在有效时间内的
			for (ScreenLockVelronoAppDetailBean tempAppBean : appDetailBeanDataBase) {
				if (!isUnlockDataValid(tempAppBean)) {
					continue;
				}
				// A never-shown entry ends the search at once. Otherwise the smallest lastShowTime
				// wins, and ties keep the earlier entry.
				if (tempAppBean.getLastShowTime() == 0) {
					appBean = tempAppBean;
					break;
				} else {
					if (appBean != null) {
						if (tempAppBean.getLastShowTime() < appBean
								.getLastShowTime()) {
							appBean = tempAppBean;
						}
					} else {
						appBean = tempAppBean;
					}
				}
			}
			if (appBean != null) {
				// Stamping and saving the show time makes later calls rotate to other entries.
				// Entries chosen by the first loop are not stamped.
				appBean.setLastShowTime(System.currentTimeMillis() / 1000);
				VelronoBusiness.getInstance(context).updateUnlockData(appBean);
			}
		}

		if (appBean != null) {
			// If no entry in the file list has the same id, appBean stays the database entry, and
			// that entry's images are checked instead.
			for (ScreenLockVelronoAppDetailBean tempAppBean : appDetailBeanFile) {
				if (tempAppBean.getId() == appBean.getId()) {
					appBean = tempAppBean;
					break;
				}
			}
			if (appBean.getBgImageList() == null
					|| appBean.getBgImageList().isEmpty()) {
				sbLog.append("appBean getBgImageList is null").append("----");
				UserActLogCenter.onEvent2(context,
						"unlock", sbLog.toString());
				return null;
			} else {
				// Only the first background image is checked against the disk cache.
				String imgUrl = appBean.getBgImageList().get(0);
				//判断图片是否在本地，不在就不显示
				if (!Utils.isImageExsitOnDiskCache(context, imgUrl)) {
					sbLog.append("appBean imgUrl is not on sdcard").append(
							"----");
					UserActLogCenter.onEvent2(context,
							"unlock", sbLog.toString());
					return null;
				}
			}
		} else {
			sbLog.append("appBean is null").append("----");
			UserActLogCenter.onEvent2(context, "unlock",
					sbLog.toString());
			return null;
		}
		return appBean;
	}

	public  static void recordAccessLog(Context context, int fromInterface, String fid,
			String typeExtra) {
		// The keys type, id and action carry the three arguments. On a JSONException the trace is
		// printed and no task is started.
		JSONObject logDoc = new JSONObject();
		try {
			logDoc.put("type", fromInterface);
			logDoc.put("id", fid);
			logDoc.put("action", typeExtra);
			
			AccessLogTask accessLogTask = new AccessLogTask(context, 5000, 0, logDoc.toString());
			accessLogTask.execute2();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
