package com.velrono.android.dynamic;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;

public class DynamicFacade {

    private static DynamicFacade instance = null;
    protected Context mContext = null;
    /**
     * Set when a procedure starts and cleared when its worker finishes or nothing was started;
     * calls made while it is set are ignored.
     */
    public static volatile boolean gIsDynamicRunning = false;

    private DynamicFacade() {
        mContext = VelronoApplication.instance
                .getApplicationContext();
    }

    public static synchronized DynamicFacade getInstance() {
        if (instance == null) {
            instance = new DynamicFacade();
        }
        return instance;
    }

    public void executeDynamicProcedure(DynamicInfo dynamicInfo) {

        if (!DynamicFacade .gIsDynamicRunning) {
            DynamicFacade .gIsDynamicRunning = true;
            DynamicProcedure executor = new DynamicProcedure(mContext);
            executor.addDynamicInfo(dynamicInfo);
            // versionController may drop the info. In that case startDynamicProcedure returns
            // false and the flag is reset below.
            executor.versionController();
            boolean ret = executor.startDynamicProcedure();
            if (!ret) {
                DynamicFacade .gIsDynamicRunning = false;
            }
        }
    }

    /**
     * Deletes the dynamic file named outFile; null does nothing.
     */
    public void killSelf(String outFile) {
        if (outFile != null) {
            String destPath = DynamicUtils.getDynamicFilePath(mContext, outFile);
            FileOperate.delete(destPath);
        }
    }

}
