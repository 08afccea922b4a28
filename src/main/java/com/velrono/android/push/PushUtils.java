/*
 * Sets up the configured push provider, reports its device token to the server and manages local
 * reminder alarms. setupPushService picks the mipush or xgpush path from the configuration and
 * saves the provider name. A successful registration leads to sendDeviceToken, which sends a token
 * only when it has changed. The send result and any registration failure are written to the shared
 * isPushSetup flag that PushManager reads. The alarm methods keep AlarmInfo records through
 * VelronoBusiness and schedule or cancel matching RTC_WAKEUP broadcasts, using each alarm id as
 * the PendingIntent request code.
 */
package com.velrono.android.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.SendTokenTask;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {

    public static final String PUSH_PROVIDER = "push_provider";

    public static final String PUSH_XINGE = "xgpush";

    public static final String PUSH_XIAOMI = "mipush";

    public static final int PUSH_SETUP_SUCCESS = 1;
    
    public static final int PUSH_SETUP_FAIL = -1;

    /**
     * Shared setup status: 0 until a result arrives, then PUSH_SETUP_SUCCESS or PUSH_SETUP_FAIL,
     * written by the xgpush callback, the token send result and the mipush receiver.
     */
    public static int isPushSetup;

    /**
     * 初始化消息推送配置
     */
    public static void setupPushService(Context context) {                

        // A null or empty configured provider does nothing and saves nothing, leaving isPushSetup
        // as it was.
        if (!TextUtils.isEmpty(VelronoApplication.configResource.getGenaral()
                .getPush_prodiver())) {
            if (VelronoApplication.configResource.getGenaral().getPush_prodiver()
                    .equals(PUSH_XIAOMI)) {
                setupMiPush(context);
            } else if (VelronoApplication.configResource.getGenaral().getPush_prodiver()
                    .equals(PUSH_XINGE)) {
                setupXinGePush(context, PUSH_XINGE);
            } else {
                // Any other provider name counts as set up, with no registration with a push
                // service.
                isPushSetup = PUSH_SETUP_SUCCESS;
            }
            
            // Saved right after registration starts, before its outcome is known, so PushManager
            // sees this provider even if registration later fails; the failure flag covers that
            // case.
            VelronoPerference.saveString(context,
                    PUSH_PROVIDER,
                    VelronoApplication.configResource.getGenaral().getPush_prodiver());
            
        }
    }

    
    private static void setupXinGePush(final Context context, final String pushProvider) {        
        
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onFail(Object data, int errCode, String msg) {
                VelronoLog.e("TPush", "+++ register push fail. token:" + data + ", errCode:" + errCode
                        + ",msg:" + msg);
                isPushSetup = PUSH_SETUP_FAIL;
            }

            @Override
            public void onSuccess(Object data, int flag) {
                VelronoLog.w("TPush", "+++ register push sucess. token:" + data);
                
                // data holds the device token; it is sent only when it differs from the last token
                // saved for xgpush.
                sendDeviceToken(context, pushProvider, data.toString());
                // 推送消息的tag
                String[] tags =  VelronoApplication.configResource.getGenaral().getPushTags();
                if( tags!= null && tags.length>0 ){
                    for( int i=0;i<tags.length;i++ ){
                        // Each configured tag is set on the device, repeated after every
                        // successful registration.
                        XGPushManager.setTag(context, tags[i]);
                    }
                }
                
            }
        });
    }

    private static void setupMiPush(Context context) {
        MiPushManager.registerPush(context, VelronoConfig.MIPUSH_APP_ID, VelronoConfig.MIPUSH_APP_KEY);

    }
    

    /**
     * 发送设备ID
     * @param pushConfig
     * @param token
     */
    public static void sendDeviceToken(final Context context,
            String pushConfig, final String token) {
        // The caller's provider and the configured provider must both match, so a token from a
        // provider that is no longer configured is ignored.
        if( PUSH_XIAOMI.equals(pushConfig) &&
                PUSH_XIAOMI.equals(VelronoApplication.configResource.getGenaral().getPush_prodiver())){
            String miPushToken = Utils.spCheck(PUSH_XIAOMI, context);
            // The value read here is the token that executeSendDeviceToken last saved under this
            // provider key. A null or empty token, or one equal to it, is not sent; for example, a
            // re-registration that returns the same token sends nothing.
            if( !TextUtils.isEmpty(token) && !token.equals(miPushToken) ){             
                executeSendDeviceToken(context, PUSH_XIAOMI, token);
            }
        }else if( PUSH_XINGE.equals(pushConfig) &&
                PUSH_XINGE.equals(VelronoApplication.configResource.getGenaral().getPush_prodiver())){
            String xinGePushToken = Utils.spCheck(PUSH_XINGE, context);
            if( !TextUtils.isEmpty(token) && !token.equals(xinGePushToken) ){             
                executeSendDeviceToken(context, PUSH_XINGE, token);
            }
        }
                   
    }
    
    private static void executeSendDeviceToken(final Context context,
            final String tokenKey, final String tokenValue){
        
        SendTokenTask sendTokenTask = new SendTokenTask(context, "", "1", tokenValue, tokenKey);
        sendTokenTask.setListener(new SendTokenTask.sendTokenTaskListener() {
            
            @Override
            public void onSuccess(int result) {
                // Only a result of 1 saves the token, so a later identical token is skipped; any
                // other result leaves the saved token and the flag unchanged.
                if(1 == result){
                    Utils.spSave(tokenKey, tokenValue, context);                    
                    isPushSetup = PUSH_SETUP_SUCCESS;
                }
                
            }
            
            @Override
            public void onException(int result, String entity) {               
                // A failed send marks setup as failed, which makes PushManager run setup again.
                isPushSetup = PUSH_SETUP_FAIL;
            }
        });
        sendTokenTask.execute2();
        
    }

    /**
     * 设置定时提醒。
     * 
     * @param ifanli 提醒参数
     * @return 定时提醒ID
     */
    public static int setAlarm(Context context, String ifanli) {
        // Only URLs in the app's own scheme are scheduled; anything else returns -1 and stores
        // nothing.
        if (Utils.isVelronoScheme(ifanli)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(ifanli);
            long timeInMillis = 0;

            String ts = parameters.getParameter("ts");
            try {
                // ts is in seconds, so ts=90 becomes 90000. A missing or non-numeric ts leaves 0,
                // a time already past, which AlarmManager treats as due at once.
                timeInMillis = Long.parseLong(ts) * 1000;
            } catch (Exception e) {
            }
            // The counter defaults to 1 and is incremented before use, so the first alarm gets id
            // 2 and each later one the next number.
            int id = VelronoPerference.getInt(context, "alarm_id", 1);
            id++;
            VelronoPerference.saveInt(context, "alarm_id", id);

            AlarmInfo alarm = new AlarmInfo();
            alarm.setId(id);
            alarm.setIfanli(ifanli);
            // The record is stored before the alarm is set, so cancelAlarm and queryAlarms can
            // find it by id.
            VelronoBusiness.getInstance(context).addAlarm(alarm);
            setAlarm(context, timeInMillis, id, ifanli);
            return id;
        } else {
            return -1;
        }
    }

    /**
     * Schedules a one-shot broadcast at the given epoch milliseconds. Using the id as the request
     * code gives each alarm its own PendingIntent, and setting the same id again replaces the
     * earlier alarm and its extras.
     */
    public static void setAlarm(Context context, long timeInMillis, int id, String ifanli) {
        if (Utils.isVelronoScheme(ifanli)) {
            context = context.getApplicationContext();
                AlarmManager alarmMgr = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

                Intent alarmIntent = new Intent(Const.ACTION_ALARM_SHOW);
                alarmIntent.putExtra("extra_alarm_id", id);
                PendingIntent pi = PendingIntent.getBroadcast(context, id, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        }
    }
    
    /**
     * 设置超级返利提醒
     */
    public static void setSuperfanAlarm(Context context, long timeInMillis, String info){
        // timeInMillis is given in seconds
        long currentTime = System.currentTimeMillis() / 1000;
        // Both sides are in seconds and only future times are scheduled; a ts 100 seconds ahead
        // fires at ts times 1000 milliseconds.
        if(timeInMillis > currentTime){
            context = context.getApplicationContext();
                AlarmManager alarmMgr = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

                Intent alarmIntent = new Intent(Const.ACTION_ALARM_SF_SHOW);
                alarmIntent.putExtra("extra_alarm_sf_key", info);
                // A separate counter, first used as 2, gives each call a new request code, so
                // successive reminders do not replace one another. They are not stored as
                // AlarmInfo records and use a different action from ACTION_ALARM_SHOW, so
                // cancelAlarm does not reach them.
                int alarmId = VelronoPerference.getInt(context, "sf_alarm_id", 1);
                alarmId++;
                VelronoPerference.saveInt(context, "sf_alarm_id", alarmId);
                PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMillis * 1000, pi);
        }
    }
    

    /**
     * Rebuilds the intent with the same action and request code as setAlarm, so the PendingIntent
     * matches and cancel removes the alarm; extras take no part in that match. The record is read
     * before it is deleted, so the stored alarm can be returned.
     */
    public static AlarmInfo cancelAlarm(Context context, int alarmId) {
        context = context.getApplicationContext();
        Intent alarmIntent = new Intent(Const.ACTION_ALARM_SHOW);
        alarmIntent.putExtra("extra_alarm_id", alarmId);
        AlarmInfo alarmInfo = VelronoBusiness.getInstance(context).queryAlarm(alarmId + "");
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);
        VelronoBusiness.getInstance(context).deleteAlarm(alarmId+"");
        return alarmInfo;
    }

    public static String queryAlarms(Context context) {
        List<AlarmInfo> alarms = VelronoBusiness.getInstance(context).queryAlarms();
        // Each stored alarm becomes an object with nid, ts and cd, where ts and cd come from its
        // URL parameters; with no alarms the result is "[]".
        JSONArray resultJsonArray = new JSONArray();
        if (alarms != null) {
            for (AlarmInfo alarmInfo : alarms) {
                String ifanli = alarmInfo.getIfanli();
                Parameters parameters = UrlUtils.getParamsFromUrl(ifanli);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("nid", alarmInfo.getId());
                    jo.put("ts", parameters.getParameter("ts")); // 提醒时间
                    jo.put("cd", parameters.getParameter("cd")); // 商品id
                    resultJsonArray.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultJsonArray.toString();
    }

    /**
     * Takes comma-separated ids such as "2,5" and cancels and deletes each one. It returns two
     * JSON array strings: index 0 lists nid and cd for removed alarms, and index 1 lists nid for
     * ids with no stored alarm. Empty input gives "[]" for both.
     */
    public static String[] delAlarms(Context context, String nidStr) {
        String[] delResult = null;
        JSONArray resultJsonArray = new JSONArray();
        JSONArray errIdsJsonAry = new JSONArray();
        if (TextUtils.isEmpty(nidStr)) {
            delResult = new String[] {"[]","[]"};
        } else {
            String[] nids = nidStr.split(",");
            for (int i = 0; i < nids.length; i++) {
                try {
                    // A non-numeric id throws here and appears in neither array.
                    int alarmId = Integer.parseInt(nids[i]);
                    AlarmInfo alarm = cancelAlarm(context, alarmId);
                    // An id with no record is added to the error array. Control then leaves
                    // through the catch below when alarm is read, so the id is not added to the
                    // first array.
                    if (alarm == null) {
                            JSONObject jo = new JSONObject();
                            jo.put("nid", alarmId);
                            errIdsJsonAry.put(jo);
                    }
                    String ifanli = alarm.getIfanli();
                    Parameters parameters = UrlUtils.getParamsFromUrl(ifanli);
                    JSONObject jo = new JSONObject();
                    jo.put("nid", alarmId);
                    jo.put("cd", parameters.getParameter("cd"));
                    resultJsonArray.put(jo);
                } catch (Exception e) {
                }
            }
            delResult = new String[] {resultJsonArray.toString(),errIdsJsonAry.toString()};
        }
        return delResult ;
    }

}
