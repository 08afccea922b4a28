/*
 * Downloads files over HTTP into a directory on a two-thread pool and reports each stage to a
 * DownloadProgressListener. getInstance returns the shared instance and stores the Context that
 * worker threads later use to open connections. Each download request becomes an ApkDownloadTask,
 * which is stored in a map keyed by its URL and then submitted. pause finds the task by URL and
 * sets its canceled flag, which the copy loop checks after every chunk.
 */
package com.velrono.android.util.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.http.HttpURLConnectionImpl;
import com.velrono.android.util.VelronoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloaderSimple {
	/**
	 * At most two downloads run at once; further tasks wait in the executor's queue.
	 */
	protected ExecutorService executorService = Executors.newFixedThreadPool(2);
	/**
	 * Keyed by URL, so a second download of the same URL replaces the entry, and pause then
	 * reaches only the newer task.
	 */
	private HashMap<String, ApkDownloadTask> queue = new HashMap<String, ApkDownloadTask>();
	private static Context mcontext;
	
	private class ApkDownloadTask implements Runnable{
		private NewUpdateInfoBean resultSave;
		private String apkUrl;
		private File savePath;
		private String saveFileName;
		private DownloadProgressListener listener;
		public boolean canceled;
		private int progress = 0;
		
		public ApkDownloadTask(NewUpdateInfoBean resultSave, String apkUrl, File savePath, String saveFileName, 
				DownloadProgressListener listener){
			this.apkUrl = apkUrl;
			this.savePath = savePath;
			this.saveFileName = saveFileName;
			this.listener = listener;
			this.resultSave = resultSave;
		}
		
		public void run(){
			try{
				// Runs on the pool thread when the task starts, after onDownloadStart was called
				// on the submitting thread.
				listener.onDownloadPedding();
				
				HttpURLConnection conn = ((HttpURLConnectionImpl) HttpURLConnectionImpl.
						getInstance(mcontext)).getConnection(apkUrl);
				conn.setDoInput(true);
				conn.setConnectTimeout(30*1000);
				conn.connect();
				final int length = conn.getContentLength();
	            final InputStream is = conn.getInputStream();

	            
	            if (!savePath.exists()) {
	            	savePath.mkdirs();
	            }
	            // An empty or null saveFileName falls back to a fixed name; for example, savePath
	            // /sdcard/dl gives /sdcard/dl/VelronoAndroid.apk.
	            final String apkFilePath = savePath.getPath() + "/" + (TextUtils.isEmpty(saveFileName) ? 
	            		"VelronoAndroid.apk" : saveFileName);

	            File apkFile = new File(apkFilePath);
	            // The file is opened without append, so an existing file is truncated and a
	            // resubmitted download starts again from byte zero.
	            FileOutputStream fos = new FileOutputStream(apkFile);
	            
	            int count = 0;
	            byte buf[] = new byte[256];
	            do{
	                   int numread = is.read(buf);
	                   count += numread;
	                   // Integer percent of bytes read so far; for example, count 256 of length
	                   // 1000 gives (256/1000)*100 = 25.6, truncated to 25.
	                   progress = (int) (((float) count / length) * 100);
	                  
	                   VelronoLog.d("FileDownloaderSimple", "numread:" + numread + ";progress:" + progress);
	                   
	                   // read returns -1 at end of stream; that value has already been added to
	                   // count, but the resulting progress never reaches onDownloadSize.
	                   if(numread <= 0){
	                	   canceled = true;
	                	   listener.onDownloadFinish(resultSave);
	                       break;
	                   }
	                   listener.onDownloadSize(progress);
	                   fos.write(buf,0,numread);
	            }while(!canceled);
	
	            fos.close();
	            is.close();
			}catch (MalformedURLException e){
				e.printStackTrace();
				listener.onDownloadError(e);
				return;
			}catch (IOException e){
				listener.onDownloadError(e);
				e.printStackTrace();
				return;
			}catch (Exception e){
				listener.onDownloadError(e);
				e.printStackTrace();
				return;
			}
		}
	}

	private static FileDownloaderSimple instance;
	public static FileDownloaderSimple getInstance(Context context){
		if(instance == null){
			instance = new FileDownloaderSimple();
		}
		// Overwritten on every call, so tasks that open their connection later use the Context
		// passed most recently.
		mcontext = context;
		return instance;
	}
	
	private FileDownloaderSimple(){}
	
	public void downloadVelronoApk(NewUpdateInfoBean resultSave, DownloadProgressListener listener, String apkUrl, File savePath, String saveFileName){
		listener.onDownloadStart();
		ApkDownloadTask task = new ApkDownloadTask(resultSave, apkUrl, savePath, saveFileName, listener);
		queue.put(apkUrl, task);
		executorService.submit(task);
	}
	
	public void downloadMarketApk(DownloadProgressListener listener, String apkUrl, File savePath, String saveFileName){
		listener.onDownloadStart();
		ApkDownloadTask task = new ApkDownloadTask(null, apkUrl, savePath, saveFileName, listener);
		queue.put(apkUrl, task);
		executorService.submit(task);
	}

	/**
	 * apkUrl must have been submitted earlier, otherwise queue.get returns null; the entry stays
	 * in the map afterwards.
	 */
	public void pause(String apkUrl, DownloadProgressListener listener){
		queue.get(apkUrl).canceled = true;
		listener.onDownloadPause();
	}
	
	public interface DownloadProgressListener {
		public void onDownloadStart();
		public <T> void onDownloadFinish(T resultSave);
		public void onDownloadPedding();
		public void onDownloadSize(int currSize);
		public void onDownloadError(Exception e);
		public void onDownloadPause();
	}
}
