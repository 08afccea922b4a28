/*
 * Uploads a lock-screen click record. The value text is gzipped, then DES-encoded, then sent
 * through VelronoApi.uploadScreenLock along with a timestamp, type and id. Any exception raised
 * during encoding or upload is printed and swallowed, so getContent returns null instead of
 * throwing. Results and errors go to an UploadUnlockVelronoListener.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.ScreenLockPostParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.Utils;

/**
 * Description: 锁屏点击后的上传
 *
 */
public class ScreenLockClickUploadTask extends FLGenericTask<UnlockVelronoUploadBean> 
{
    /**
     * Called on both success and error without a null check, so it must be supplied.
     */
    private UploadUnlockVelronoListener uploadListener;
    private String value ;
    /**
     * Sent as its decimal string, so 1500 becomes "1500"; the unit is whatever the caller passes.
     */
    private long time ;
    private int type;
    private String id;
    
    /**
     * The listener comes before id in the argument list, unlike the field order.
     */
    public ScreenLockClickUploadTask(Context ctx, String value, long time , int type, UploadUnlockVelronoListener listener, String id) 
    {
        super(ctx);
        this.uploadListener = listener;
        this.value = value;
        this.time = time;
        this.type = type;
        this.id = id;
    }
    
    @Override
    protected UnlockVelronoUploadBean getContent() throws HttpException 
    {
        ScreenLockPostParam param = new ScreenLockPostParam(ctx);
        param.t = String.valueOf(time);
        param.type = String.valueOf(type);
        param.id = id;

        try {
            // Compression runs before encoding, so reading the body back means decoding first and
            // then unzipping.
            param.body = DES.encode("CHANGEME", Utils.gzipText(value));
            return VelronoApi.getInstance(ctx).uploadScreenLock(param);
        } catch (HttpException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception has been caught and printed.
        return null;
    }
    
    @Override
    protected void onSuccess(UnlockVelronoUploadBean result) 
    {
        uploadListener.onSuccess(result);
    }
    
    @Override
    protected void onAnyError(int errorCode, String errMsg)
    {
        uploadListener.onException(errorCode, errMsg);
    }
    
    @Override
    protected void onTaskBegin() 
    {

    }
    
    @Override
    protected void onTaskFinished()
    {
        
    }

    public interface UploadUnlockVelronoListener {
    	public void onSuccess(UnlockVelronoUploadBean bean);
    	public void onException(int code, String errorMsg);    	
    }
    
    public interface CallBackListener extends AbstractController.IAdapter<Boolean>
    {
    }
}
