/*
 * Downloads the lock-screen main page as JSON, tagged with the current network state and with the
 * user's id when OAuth is valid. A non-null result is timestamped in shared preferences, cached
 * whole under a fixed file name, parsed into a ScreenVelronoMainPageBean, and then used to store
 * app unlock data and to prefetch images. The page type decides the work: app pages save their app
 * list and fetch a background image per app, while superfan and dot-nine pages fetch every product
 * image at a quality chosen from the data-saving setting and the Wi-Fi state. Errors are ignored,
 * so the previous cache stays.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ScreenVelronoMainPageBean;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.FileCache;
import com.velrono.android.requestParam.GetScreenLockVelronoMainPageDataParam;
import com.velrono.android.util.AppConfig;
import com.velrono.android.util.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 锁屏页面主接口
 *
 */
public class ScreenLockVelronoMainPageTask extends FLGenericTask<JSONObject>
{
    /**
     * Name of the FileCache entry that holds the last full JSON response; it is public so other
     * code can use the same name.
     */
    public static final String DATA_SCREEN_LOCK_NAME = "screenlock.json";
    /**
     * Preference key for the time of the last successful fetch, in milliseconds.
     */
    public static final String ACCESS_TIME_KEY = "mainAccessTime";
    
    public ScreenLockVelronoMainPageTask(Context ctx)
    {
        super(ctx);
    }
    
    @Override
    protected JSONObject getContent() throws HttpException
    {
        GetScreenLockVelronoMainPageDataParam params = new GetScreenLockVelronoMainPageDataParam(ctx);
        // Without valid OAuth the uid is sent as an empty string rather than left unset.
        if(Utils.isUserOAuthValid())
        {
            params.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
        }else {
            params.setUid("");
        }
        // The network state's enum constant name is sent as text.
        params.setNetWork(NetworkUtils.getNetworkState(ctx).name());
        return VelronoBusiness.getInstance(ctx).getScreenLockVelronoMainPage(params);
    }
    
    @Override
    protected void onSuccess(JSONObject result)
    {
        if (result != null)
        {
            // The access time and the raw JSON are saved before parsing, so both are recorded even
            // when the parsed bean is null.
            Utils.spSave(ACCESS_TIME_KEY, String.valueOf(System.currentTimeMillis()), ctx);
            FileCache.get(ctx).put(DATA_SCREEN_LOCK_NAME, result.toString());
            
            ScreenVelronoMainPageBean bean = ScreenVelronoMainPageBean.extractFromJson(result);
            saveMarketApp(ctx, bean);
            downloadImages(ctx, bean);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errMsg)
    {

    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished()
    {

    }
    
    /**
     * Only app-type pages with a non-empty app list reach saveUnlockData; null beans, other types
     * and empty lists do nothing.
     */
    private void saveMarketApp(Context context, ScreenVelronoMainPageBean bean)
    {
    	if(bean != null)
	    {
	    	if(bean.getType() != ScreenVelronoMainPageBean.TYPE_APP) return;
	    	List<ScreenLockVelronoAppDetailBean> appList = bean.getAppItemBeanList();
	    	if(appList != null && appList.size() > 0)
	    	{
	    		VelronoBusiness.getInstance(ctx).saveUnlockData(appList);
	    	}
	    }
    }
    
    private void downloadImages(Context context, ScreenVelronoMainPageBean bean)
    {
    	if(bean != null)
    	{
    		if(bean.getType() == ScreenVelronoMainPageBean.TYPE_APP)
    		{
    			List<ScreenLockVelronoAppDetailBean> appList = bean.getAppItemBeanList();
    			for(ScreenLockVelronoAppDetailBean screenLockVelronoAppDetailBean : appList)
    			{
    				// A new handler is created for each app.
    				VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
        			List<String> bgUrlList = screenLockVelronoAppDetailBean.getBgImageList();
        			if(bgUrlList == null || bgUrlList.size() == 0) return;
        			// Only the first background URL of each app is downloaded.
        			String bgUrl = bgUrlList.get(0);
        			
        			// App backgrounds are requested with 3 as the second argument.
        			handler.downloadImage(bgUrl, 3);
    			}
    		}else if(bean.getType() == ScreenVelronoMainPageBean.TYPE_SUPERFAN || bean.getType() == ScreenVelronoMainPageBean.TYPE_DOT_NINE)
    		{
    			List<SuperfanProductBean> productList = bean.getProductSuperfanList();
    			for(SuperfanProductBean superfanProductBean : productList)
    			{
    				List<SuperfanImageBean> imageList = superfanProductBean.getImageList();
    				for(SuperfanImageBean superfanImageBean : imageList)
    				{
    					// A new handler is created for each image.
    					VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
    					// With data saving on, Wi-Fi gets the HD image with 3 and other networks
    					// get the LD image with 0; with data saving off, the HD image is fetched
    					// with 0.
    					if(AppConfig.isScreenLockOpenSaveData(ctx))
    					{
    						if(NetworkUtils.isWifi(context))
    						{
    							handler.downloadImage(superfanImageBean.getImageUrlHD(), 3);
    						}else
    						{
    							handler.downloadImage(superfanImageBean.getImageUrlLD(), 0);
    						}
    					}else 
    	    			{
    						handler.downloadImage(superfanImageBean.getImageUrlHD(), 0);
    	    			}
    				}
    			}
    		}
    	}
    }
}
