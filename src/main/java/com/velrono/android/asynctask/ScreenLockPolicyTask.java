/*
 * Fetches the lock-screen policy. When one arrives, it stamps the fetch time, applies the policy
 * to the ScreenLockManager singleton and persists it to preferences. Errors are ignored, so this
 * task leaves the current policy unchanged.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.ScreenLockManager;
import com.velrono.android.requestParam.GetScreenVelronoConfigParams;

/**
 * Description: 获取锁屏相关状态
 *
 */
public class ScreenLockPolicyTask extends FLGenericTask<ScreenLockPolicyBean>
{
    
    public ScreenLockPolicyTask(Context ctx)
    {
        super(ctx);
    }
    
    @Override
    protected ScreenLockPolicyBean getContent() throws HttpException
    {
        VelronoApi api = new VelronoApi(ctx);
        GetScreenVelronoConfigParams params = new GetScreenVelronoConfigParams(ctx);        
        return api.getScreenLockPolicy(params);
    }

    @Override
    protected void onSuccess(ScreenLockPolicyBean result)
    {
        if(result != null)
        {
            // Stored in seconds, not milliseconds: 12345678 ms becomes 12345.
            long now = System.currentTimeMillis() / 1000;
            VelronoPerference.saveLong(ctx,
                    "TYPE_INTERFACE_SCREEN_LOCK_POLICY", now);
            ScreenLockManager lockManager = ScreenLockManager.getInstance(ctx);
            // The manager gets the policy in memory first, and then the same object is saved to
            // preferences.
            lockManager.setScreenLockPolicy(result);
            VelronoPerference.saveScreenLockPolicy(ctx, result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errMsg)
    {
        
    }

    @Override
    protected void onTaskBegin()
    {
    }

    @Override
    protected void onTaskFinished()
    {
    }
}
