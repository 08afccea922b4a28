/*
 * Decides whether push setup must run again by comparing the provider saved at the last setup with
 * the configured one, and by checking the shared setup flag. getInstance keeps one instance but
 * overwrites the static context on every call, so the last context passed is the one used.
 */
package com.velrono.android.push;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;

public class PushManager {
    
    private static PushManager instance;
    
    private static Context context;
    
    public static PushManager getInstance(Context mContext){
        if(instance == null){
            instance = new PushManager();
        }
        context = mContext;
        return instance;
    }
    
    
    /**
     * 尝试切换消息推送服务提供者。
     */
    public void tryToSwitchProvider(){
        
        String curProvider = VelronoPerference.getString(context, 
                PushUtils.PUSH_PROVIDER, "");
        
        // Setup is skipped only when the providers match and the flag is not PUSH_SETUP_FAIL; the
        // flag starts at 0, so a matching saved provider skips setup. For example, saved mipush
        // with configured xgpush runs setup.
        if(curProvider.equals(VelronoApplication.configResource.getGenaral().getPush_prodiver() ) 
                && PushUtils.isPushSetup != PushUtils.PUSH_SETUP_FAIL ){
            //不用切换
            return;
        }else{
            PushUtils.setupPushService(context);
        }        
    }

}
