/*
 * Renews the user's verify code using the id and verify code from the given UserOAuthData, and
 * passes the type on to the base task. A true result hands the same OAuth data to
 * PageLoginController.onRenewSuccess. A false result triggers onRenewFailed, an access-log entry
 * and, outside debug builds, an account-expired toast. Either outcome records the refresh time
 * under a fixed key.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;

public class RenewTask extends FLGenericTask<Boolean>
{
    /**
     * Must be non-null, because getContent reads its id and verifyCode directly.
     */
    private UserOAuthData oauth;
    
    public RenewTask(Context ctx, int type, UserOAuthData oauth)
    {
        super(ctx,type);
        this.oauth = oauth;
    }
    
    @Override
    protected Boolean getContent() throws HttpException
    {
        VelronoApi mApi = new VelronoApi(ctx);
        return mApi.renewVerifyCode(oauth.id, oauth.verifyCode);
    }
    
    @Override
    protected void onTaskFinished()
    {
    }
    
    @Override
    protected void onTaskBegin()
    {
    }
    
    @Override
    protected void onAnyError(int errorCode, String errMsg)
    {
        new AccessLogTask(ctx, AccessLogTask.API_RENEW, errorCode, errMsg).execute2();
    }
    
    @Override
    protected void onSuccess(Boolean isSuccess)
    {
        if (isSuccess)
        {
            PageLoginController.onRenewSuccess(ctx, oauth);
        }
        else
        {
            PageLoginController.onRenewFailed(ctx);
            new AccessLogTask(ctx, AccessLogTask.API_RENEW, 2000, "")
                    .execute2();
            if(!VelronoConfig.isDebug) VelronoToast.makeText(ctx, ctx.getString(R.string.account_expired), Toast.LENGTH_SHORT).show();
        }
        // This runs after both branches, so a refused renewal still records the refresh time;
        // errors routed to onAnyError do not reach it.
        PullService.saveUpdateTime(ctx, "TYPE_INTERFACE_REFRESH_LOGIN");
    }
}
