package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.DynamicFacade;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.dynamic.FileOperate;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetDynamicParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

/**
 * Fetches the dynamic config and runs its procedure when the reply carries a link.
 */
public class DynamicTask extends FLGenericTask<DynamicInfo> {

    public DynamicTask(Context ctx) {
        super(ctx);
    }

    @Override
    protected DynamicInfo getContent() throws HttpException {
        GetDynamicParam params = new GetDynamicParam(ctx);

        // 获取动态配置信息
        DynamicInfo dynamicInfo = (DynamicInfo) FileOperate.getSerializableObj(FileOperate
                .getDynamicInfoPath(ctx));
        // 将版本信息传入
        if (dynamicInfo != null) {
            params.setLuav(dynamicInfo.getV());
        }

        params.setChnid(Utils.getMarketId(ctx));
        params.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
        // Reads userAuthdata.id with no null check, so userAuthdata must be set before this task
        // runs.
        params.setUid(VelronoApplication.userAuthdata.id);
        params.setV(VelronoConfig.APP_VERSION_CODE);

        DynamicInfo di = VelronoApi.getInstance(ctx).getDynamicInfo(params);
        return di;
    }

    @Override
    protected void onSuccess(DynamicInfo result) {
        if (result == null)
            return;
        // A reply with no link triggers nothing and leaves DYNAMIC_EXE_TYPE unchanged.
        if (TextUtils.isEmpty(result.getLink()))
            return;
        DynamicFacade.getInstance().executeDynamicProcedure(result);
        // Set after the procedure starts, so the procedure does not see the new type.
        VelronoConfig.DYNAMIC_EXE_TYPE = result.getE();
    }

    @Override
    protected void onAnyError(int code, String msg) {
        ;
    }

    @Override
    protected void onTaskBegin() {
        ;
    }

    @Override
    protected void onTaskFinished() {
        ;
    }

}
