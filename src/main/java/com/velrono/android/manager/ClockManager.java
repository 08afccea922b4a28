package com.velrono.android.manager;

import android.content.Context;
import android.net.Uri;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.push.PushUtils;
import com.velrono.android.requestParam.SuperfanClockParam;
import com.velrono.android.util.VelronoConfig;

import java.util.List;

/**
 * Super rebate sale reminders. A reminder is stored under a key ("startTime_brandId") with the
 * product id, set on the server with startClock and scheduled with setAlarm; when the alarm
 * fires, the stored reminders of its key are shown as notifications.
 */
public class ClockManager {

    private Context mContext;

    public ClockManager(Context context) {
        mContext = context;
    }

    public List<AlarmInfo> queryClock(String key) {
        return VelronoBusiness.getInstance(mContext).querySuperfanAlarm(key);
    }

    public AlarmInfo queryPidClock(String key, String pid) {
        return VelronoBusiness.getInstance(mContext).querySuperfanPidAlarm(key, pid);
    }

    /**
     * Deletes the key's reminder of this product, or all of the key's reminders when pid is null.
     */
    public void deleteClock(String key, String pid) {
        VelronoBusiness.getInstance(mContext).deleteSuperfanAlarm(key, pid);
    }

    /**
     * Turns the server reminder of a brand's sale on (set 1) or off (set 0).
     */
    public void startClock(final int startTime, final int brandId, final long pid, final int set,
            final AbstractController.IAdapter<SuperfanClockBean> listener) {
        new FLGenericTask<SuperfanClockBean>(mContext) {
            @Override
            protected SuperfanClockBean getContent() throws HttpException {
                SuperfanClockParam param = new SuperfanClockParam(ctx);
                param.setGtime(startTime);
                param.setBid(brandId);
                param.setPid(pid);
                param.setSet(set);
                return VelronoApi.getInstance(ctx).getSuperfanClockBean(param);
            }

            @Override
            protected void onSuccess(SuperfanClockBean result) {
                if (result != null) {
                    listener.requestSuccess(result);
                }
            }

            @Override
            protected void onAnyError(int code, String msg) {
                listener.requestError(code, msg);
            }

            @Override
            protected void onTaskBegin() {
                listener.requestStart();
            }

            @Override
            protected void onTaskFinished() {
                listener.requestEnd();
            }
        }.execute2();
    }

    /**
     * Stores a reminder. Without an ifanli of its own, the notification shows the brand name and
     * the server's push message and opens the brand's page.
     */
    public void saveClockInfo2DB(SuperfanClockBean data, String pid, String ifanli, String lc,
            String brandName, String key, int brandId) {
        if (ifanli == null) {
            String brandPage = new Uri.Builder().scheme(VelronoConfig.VELRONO_SCHEME)
                    .authority("m.velrono.com").path("/app/show/native")
                    .appendQueryParameter("name", "sfbrand")
                    .appendQueryParameter("bid", String.valueOf(brandId))
                    .appendQueryParameter("lc", lc).build().toString();
            ifanli = new Uri.Builder().scheme(VelronoConfig.VELRONO_SCHEME)
                    .authority("m.velrono.com").path("/app/show/native")
                    .appendQueryParameter("title", brandName)
                    .appendQueryParameter("content", data.getPushMessage())
                    .appendQueryParameter("url", brandPage).build().toString();
        }
        AlarmInfo info = new AlarmInfo();
        info.setSfid(data.getKey());
        info.setIfanli(ifanli);
        info.setPid(pid);
        info.setKey(key);
        VelronoBusiness.getInstance(mContext).addSuperfanAlarm(info);
    }

    /**
     * Schedules the reminder of key at time, in seconds.
     */
    public void setAlarm(long time, String key) {
        PushUtils.setSuperfanAlarm(mContext, time, key);
    }
}
