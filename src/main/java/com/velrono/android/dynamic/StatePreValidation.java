/*
 * Validation step: compares the downloaded file's MD5 with the one in DynamicInfo and, on a match,
 * serializes the info to the dynamic info file. A failed save deletes the downloaded file, and
 * rollBack() deletes it as well.
 */
package com.velrono.android.dynamic;

import android.content.Context;
import android.text.TextUtils;

public class StatePreValidation implements IState {

    private Context context;
    private DynamicInfo dynamicInfo;

    public StatePreValidation(Context context, DynamicInfo dynamicInfo) {
        this.context = context;
        this.dynamicInfo = dynamicInfo;
    }

    @Override
    public void rollBack() {
        if (dynamicInfo != null) {
            FileOperate.deleteFile(dynamicInfo.getFileName(), context);
        }
    }

    @Override
    public boolean next() {
        if (dynamicInfo != null && checkDynamicFile(dynamicInfo)) {
            return updateDynamicInfo(dynamicInfo);
        }
        return false;
    }

    @Override
    public CurrentState getCurrentState() {
        return CurrentState.STATE_VALIDATION;
    }


    /**
     * 校验下载的文件
     */
    private boolean checkDynamicFile(DynamicInfo dynamicInfo) {
        String dynamicPath = DynamicUtils.getDynamicFilePath(context, dynamicInfo.getFileName());
        // An empty path from DynamicUtils means the file is not available, so validation fails.
        if (TextUtils.isEmpty(dynamicPath)) {
            return false;
        }

        String md5 = dynamicInfo.getMd5();
        return DynamicUtils.compareMD5(md5, dynamicPath);
    }



    /**
     * 更新动态信息文件
     */
    private boolean updateDynamicInfo(DynamicInfo dynamicInfo) {
        String dynamicInfoFile = FileOperate.getDynamicInfoPath(context);
        // This overwrites any earlier info record, so only the latest validated update is kept.
        boolean saveComplete = FileOperate.saveSerializableObj(dynamicInfo, dynamicInfoFile);
        //保存不成功立刻删除
        if (!saveComplete) {
            FileOperate.deleteFile(dynamicInfo.getFileName(), context);
            return false;
        }
        return true;
    }
}
