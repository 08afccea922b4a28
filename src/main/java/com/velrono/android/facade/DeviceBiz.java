/*
 * Keeps a device certificate in a private file named "c" and loads it into the ApiContext, which
 * then supplies the device id. A missing private file is first restored from one of two
 * external-storage copies; only if that fails and the network is up is the device registered, and
 * the returned certificate is written to the private file and both external copies. The private
 * loadCertificate(int) either registers or loads the file, deleting a file that fails to load and
 * trying once more. The static certLock spans every instance, so loading and writing the
 * certificate never overlap.
 */
package com.velrono.android.facade;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.DeviceRegisterResponseBean;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.DeviceRegistParam;
import com.velrono.android.util.ChannelUtil;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.FileUtil;
import com.velrono.android.util.Utils;
import com.velrono.client.ApiContext;
import com.velrono.client.Consumer;
import com.velrono.client.ErrorCallback;
import com.velrono.client.Productor;
import com.velrono.client.util.Base64Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeviceBiz {

	private static final String TAG = "com.velrono.android.facade.DeviceBiz";
	private Context context = null;
	private ApiContext apiContext = null;
	/**
	 * Static, so it serialises certificate work across all DeviceBiz instances, not just within
	 * one.
	 */
	private static final Object certLock = new Object();

	/**
	 * Appended directly to the external storage root path, so the leading slash is required; this
	 * is the second backup copy, checked after the cache-directory copy.
	 */
	private final String COMMON_FILE_PATH = "/Android/data/c";

	public DeviceBiz(Context ctx, ApiContext ctxt) {
		context = ctx;
		apiContext = ctxt;
	}

	/**
	 * Runs the full loadCertificate (which may do network registration) on the shared single
	 * worker and hands the resulting array to success.
	 */
	public void startLoadCertAsync(Consumer<String[]> success, ErrorCallback err) {

		VelronoConfig.singleWorker.startAsyncWork(new Productor<String[]>() {

			@Override
			public String[] run() {
				return loadCertificate();
			}

		}, success);

	}

	/**
	 * 
	 * 加载证书
	 * 
	 */
	public String[] loadCertificate() {

		// Restoring from external backups first means network registration happens only when
		// neither the private file nor any backup exists.
		if (!isCertExist()) {
			retrieveCert();
		}

		// A budget of 2 allows one load attempt plus one retry after a broken file is deleted.
		return loadCertificate(2);

	}

	/**
	 * 
	 * 获取DEVICEID
	 * 
	 */
	public String getDeviceId() {
		String ret = apiContext.getDeviceId();
		// When the ApiContext has no id yet, loading the certificate sets it; element 0 is the
		// device id in both array shapes loadCertificate returns.
		if (ret == null) {
			String[] certs = loadCertificate();
			ret = certs != null && certs.length > 0 ? certs[0] : null;
		}
		return ret;
	}

	/**
	 * 
	 * 加载证书
	 * 
	 * @param retry
	 *            重试次数
	 */
	private String[] loadCertificate(int retry) {

		String[] certs = null;
		// With retry at 0 nothing is attempted and null is returned.
		if (retry > 0) {

			// 试图从证书文件中获取证书
			if (!isCertExist() && Utils.isNetworkConnected(context)) {
				// 生成请求参数
				String info = "android_sdk_" + Build.VERSION.SDK_INT + "|" + Build.MODEL + "|" + Utils.getIMEI(context)
						+ "|" + Utils.getMac() + "|||" + Utils.getIMSI(context) + "|" + Utils.getIccid(context);
				// 发送请求获取证书以及DEVICEID
				DeviceRegisterResponseBean response = startRegist(info);
				// The three-element form (device id, user mode, new-device flag) comes only from
				// registration; loading an existing file yields a one-element array. The id is
				// read after startRegist has set the certificate on apiContext.
				certs = new String[] { apiContext.getDeviceId(), String.valueOf(response.getvUserMode()),
						String.valueOf(response.getNewDevice()) };

				VelronoPerference.saveString(context, "device_regist_target_page", response.getStartup());
				VelronoApplication.isNewDevice = true; // 标识设备新

			} else if (isCertExist()) {
				// 双重检验锁
				synchronized (certLock) {
					if (isCertExist()) {
						if (VelronoConfig.isDebug) {
							VelronoLog.d(TAG, "c file is existing, cancel regist and load it.");
						}
						// 设置证书
						try {
							apiContext.setCertificate(context.getFileStreamPath("c").getAbsolutePath());
							certs = new String[] { apiContext.getDeviceId() };
						} catch (Exception e) {
							// Example: with retry 2 the broken file is deleted and
							// loadCertificate(1) runs; the file is now absent, so it registers if
							// the network is up, else returns null. The recursive call re-enters
							// certLock, which Java's reentrant locks allow.
							VelronoLog.e(TAG, "remove broken cert " + retry);
							context.getFileStreamPath("c").delete();
							certs = loadCertificate(retry - 1);
						}
					}
				}
			}
		}

		return certs;
	}

	/**
	 * 
	 * 从本地加载证书到ApiContext
	 * 
	 */
	public void loadCertFromLocal() {
		// 试图从证书文件获取证书
		if (!isCertExist()) {
			retrieveCert();
		}

		if (isCertExist()) {
			// 双重检验锁
			synchronized (certLock) {
				if (isCertExist()) {
					// 设置证书
					try {
						apiContext.setCertificate(context.getFileStreamPath("c").getAbsolutePath());
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * 
	 * 发起设备注册请求，并将证书备份到sdCard
	 * 
	 * @param info
	 *            设备信息
	 */
	private DeviceRegisterResponseBean startRegist(String info) {
		// The response is returned even when saving the certificate fails; it is null only if the
		// request itself threw.
		DeviceRegisterResponseBean re = null;

		FileOutputStream certOut = null;
		FileOutputStream cacheOut = null;
		FileOutputStream commonOut = null;
		try {
			String[] channelInfoArr = ChannelUtil.getChannelInfo(context);

			DeviceRegistParam param = new DeviceRegistParam(context);
			param.setInfo(info);
			param.setMc(Utils.getMarketId(context));
			param.setJailbreak("0");
			// Element 1 of the channel info, when present, is sent as the ext field.
			if (channelInfoArr != null && channelInfoArr.length > 1 && channelInfoArr[1] != null) {
				param.setExt(channelInfoArr[1]);
			}

			// 发送注册用户请求，返回注册信息
			re = VelronoApi.getInstance(context).deviceRegist(param);
			String certstr = re.getCert();
			// A missing or empty certificate writes nothing, but the response is still returned.
			if (certstr != null && certstr.length() > 0) {
				// Decoding, setting and writing under the lock keeps loaders from reading a
				// half-written private file.
				synchronized (certLock) {
					byte[] cert = Base64Util.decode(certstr);
					// 设置ApiContext 的certificate
					apiContext.setCertificate(cert);
					// 将证书缓存到本地
					certOut = context.openFileOutput("c", Context.MODE_PRIVATE);
					// The private copy is written before the external ones, and those sit in their
					// own try, so an external-storage failure neither undoes the private copy nor
					// reaches the outer catch.
					certOut.write(cert);
					// 将证书缓存到外部存储设备FanliCache目录下
					try {
						File certFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
								+ VelronoConfig.VELRONO_CACHE_DIR + "c");
						if (!certFile.exists()) {
							FileUtil.makesureFileExist(certFile);

						}
						cacheOut = new FileOutputStream(certFile);
						cacheOut.write(cert);
						// 将证书缓存到外部存储设备公共目录下，以便跨应用共享
						File common = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
								+ COMMON_FILE_PATH);
						if (!common.exists()) {
							common.createNewFile();
						}
						commonOut = new FileOutputStream(common);
						commonOut.write(cert);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			VelronoLog.e(TAG, "save cert failed.", e);
		} finally {
			// Each stream is closed separately so one failed close does not skip the others.
			if (certOut != null) {
				try {
					certOut.close();
				} catch (IOException e) {
				}
			}
			if (cacheOut != null) {
				try {
					cacheOut.close();
				} catch (IOException e) {
				}
			}
			if (commonOut != null) {
				try {
					commonOut.close();
				} catch (IOException e) {
				}
			}
		}
		return re;
	}

	/**
	 * 
	 * 判断证书是否存在，本质是在判断是否注册过 <br/>
	 * <br/>
	 * 
	 */
	private boolean isCertExist() {
		// getFileStreamPath resolves "c" in the app's private files directory, the same file
		// openFileOutput writes.
		File certFile = context.getFileStreamPath("c");
		boolean result = false;
		if (certFile != null && certFile.exists()) {
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * 从外部存储的备份恢复证书到内部存储 <br/>
	 * <br/>
	 */
	private void retrieveCert() {

		InputStream in = null;
		FileOutputStream fos = null;
		try {
			// The cache-directory copy is preferred; the common-directory copy is tried only when
			// this one does not exist.
			File certFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ VelronoConfig.VELRONO_CACHE_DIR + "c");
			if (certFile != null && certFile.exists()) {
				in = new FileInputStream(certFile);
				byte[] buf = new byte[1024];
				fos = new FileOutputStream(context.getFileStreamPath("c"));
				int read = 0;
				// Copies in 1024-byte chunks until read returns -1 at end of file.
				while ((read = in.read(buf)) > 0) {
					fos.write(buf, 0, read);
				}
			} else {
				// 其次尝试公共目录下的备份
				certFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + COMMON_FILE_PATH);
				if (certFile != null && certFile.exists()) {
					in = new FileInputStream(certFile);
					byte[] buf = new byte[1024];
					fos = new FileOutputStream(context.getFileStreamPath("c"));
					int read = 0;
					while ((read = in.read(buf)) > 0) {
						fos.write(buf, 0, read);
					}
				}
			}
		} catch (Exception e) {
			// it's ok
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
