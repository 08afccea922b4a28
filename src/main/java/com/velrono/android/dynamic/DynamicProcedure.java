package com.velrono.android.dynamic;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one update on a background thread: init, then pre-download, pre-validation and ready. A
 * failing step rolls back and resets to StateInit(null).
 */
public class DynamicProcedure {

    protected IState mCurrent = null;
    protected Context mContext = null;
    protected DynamicInfo mDealedDynamicInfo;

    protected static AtomicInteger runningThreadNum = new AtomicInteger(0);

    public DynamicProcedure(Context app) {
        mContext = app;
    }

    /**
     * Ignores null and keeps the previous info; always returns false.
     */
    public boolean addDynamicInfo(DynamicInfo info) {
        if (info != null) {
            mDealedDynamicInfo = info;
        }
        return false;
    }

    public void clearDynamicInfo() {
        mDealedDynamicInfo = null;
    }

    public DynamicInfo getDealedDynamicInfo() {
        return mDealedDynamicInfo;
    }

    public void setCurrentState(IState state) {
        mCurrent = state;
    }

    /**
     * Clears the info unless its version differs from the saved one; startDynamicProcedure then
     * returns false.
     */
    public void versionController() {
        if (!isDynamicInfoValid(mContext, mDealedDynamicInfo)) {
            mDealedDynamicInfo = null;
        }
    }

    public boolean startDynamicProcedure() {
        if (mDealedDynamicInfo != null) {
            new Thread(mDynamicRunnable).start();
            return true;
        }
        return false;
    }

    /**
     * mCurrent is set only by setCurrentState or the worker thread; calling this earlier throws
     * NullPointerException.
     */
    public IState.CurrentState getCurrentState() {
        return mCurrent.getCurrentState();
    }

    /**
     * Each step acts only when the current state matches, so once a step resets to StateInit the
     * later steps do nothing.
     */
    public void checkDynamic(DynamicInfo dynamicInfo) {
        if (getCurrentState() == IState.CurrentState.STATE_INIT) {
            if (mCurrent.next()) {
                mCurrent = new StatePreDownLoad(mContext, dynamicInfo);
            } else {
                mCurrent.rollBack();
                mCurrent = new StateInit(null);
            }
        }
    }

    public void downloadDynamic(DynamicInfo dynamicInfo) {
        if (getCurrentState() == IState.CurrentState.STATE_DOWNLOAD) {
            if (mCurrent.next()) {
                mCurrent = new StatePreValidation(mContext, dynamicInfo);
            } else {
                mCurrent.rollBack();
                mCurrent = new StateInit(null);
            }
        }
    }

    public void checkValidation(DynamicInfo dynamicInfo) {
        if (getCurrentState() == IState.CurrentState.STATE_VALIDATION) {
            if (mCurrent.next()) {
                String action = getReadyBroadcastAction();
                mCurrent = new StateReady(mContext, dynamicInfo, action);
            } else {
                mCurrent.rollBack();
                mCurrent = new StateInit(null);
            }
        }
    }

    public void notifyReady() {
        if (getCurrentState() == IState.CurrentState.STATE_READY) {
            if (!mCurrent.next()) {
                mCurrent.rollBack();
                mCurrent = new StateInit(null);
            }
        }
    }

    /**
     * 如果新版本与本地版本不同则升级
     * 
     * @param newDynamicInfo
     * @return
     */
    public boolean isDynamicInfoValid(Context context, DynamicInfo newDynamicInfo) {
        if (newDynamicInfo != null) {
            // Reads the saved info through VelronoApplication.instance, not the context argument.
            DynamicInfo info = (DynamicInfo) FileOperate.getSerializableObj(FileOperate
                    .getDynamicInfoPath(VelronoApplication.instance));
            String oldDynamicVersion = info == null ? "" : info.getV();
            // Any difference triggers an update, not only a newer version. With nothing saved the
            // old version is "", so any non-empty v triggers and "" never does.
            if (!oldDynamicVersion.equals(newDynamicInfo.getV())) {
                return true;
            }
        }
        return false;
    }

    protected String getReadyBroadcastAction() {
        return DynamicUtils.DYNAMIC_ACTION_SUCCESS;
    }

    protected String getAbnegateBroadcastAction() {
        return DynamicUtils.DYNAMIC_ACTION_ABNEGATED;
    }

    Runnable mDynamicRunnable = new Runnable() {

        @Override
        public void run() {
            // The counter is shared by all procedures, so the running flag clears only when the
            // last worker exits.
            runningThreadNum.incrementAndGet();
            mCurrent = new StateInit(mDealedDynamicInfo);
            checkDynamic(mDealedDynamicInfo);
            downloadDynamic(mDealedDynamicInfo);
            checkValidation(mDealedDynamicInfo);
            notifyReady();
            runningThreadNum.decrementAndGet();
            if (runningThreadNum.get() == 0) {
                DynamicFacade.gIsDynamicRunning = false;
            }
        }
    };

}
