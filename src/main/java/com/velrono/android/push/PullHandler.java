/*
 * Schedules repeating wake-up broadcasts for periodic pulls and turns pulled notification records
 * into timed alarms or immediate notifications. Each loop method reads its interval in
 * milliseconds from a preference string and falls back to a PullService constant. It then
 * registers a repeating RTC_WAKEUP alarm that fires at once and then every interval.
 * handleNotifyData is static and is also called by the push receiver; the scheduling methods go
 * through the lazily created shared instance.
 */
package com.velrono.android.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.SendNotifyTask;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.NotifyUtil;
import com.velrono.android.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PullHandler {

    /**
     * Codes for what triggered a pull and for the kind of pull; this class only declares them.
     */
    public static final int PULL_TIME_SERVICE_START = 1;
    public static final int PULL_TIME_TIME_ARRIVE = 2;
    public static final int PULL_TIME_NETWORK_CONNECT = 3;
    public static final int PULL_TIME_SETTING_CHANGE = 4;

    public static final int PULL_TYPE_MESSAGE = 5; 
    public static final int PULL_TYPE_NOTIFY = 6;


    private static PullHandler instance;

    /**
     * Creates the instance on the first call and returns that same one afterward.
     */
    public static PullHandler createInstance() {

        if (instance == null) {
            instance = new PullHandler();
        }
        return instance;
    }

    
    public void sendPullMessage(Context context){
        
         long requestSpace = PullService.TIME_MESSGAE_INTERVAL;
         // A stored value that is not a whole number leaves the PullService default in place; for
         // example "600000" gives a ten-minute repeat.
         String space = VelronoPerference.getString(context, "update_push_interval", 
                 String.valueOf(PullService.TIME_MESSGAE_INTERVAL));
         try{
             requestSpace = Long.parseLong(space);
         }catch(NumberFormatException e){
         }
         
         
         AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         
         Intent requestIntent = new Intent(PullService.ACTION_START_MSG_PULL);
         
         // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent for this action
         // on each call, so calling again replaces the earlier repeating alarm instead of adding a
         // second one.
         PendingIntent requestService = PendingIntent.getBroadcast(context,
                     0, requestIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         
         long nowTime = System.currentTimeMillis();
         
         // The first trigger is the current time, so a pull is broadcast immediately and then once
         // per interval.
         alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nowTime, requestSpace, requestService);
         
         
    }
    
    /**
     * Parses both bounds as longs and checks that Utils.getNowTime() lies between them, inclusive.
     * For example, bounds "100" and "200" with now at 150 give true, and a null or non-numeric
     * bound gives false.
     */
    public static boolean isTimeValid(String startString, String stopString){
        long from = 0;
        long to = 0;
        try{
        from = Long.parseLong(startString);
        to = Long.parseLong(stopString);
        long nowTime = Utils.getNowTime();
        return nowTime >= from && nowTime <= to;
        }catch(Exception e){
            return false;
        }
    }
    
    
    /**
     * Only clears shown notifications; the repeating alarms keep running.
     */
    public void cancel(Context context){
        NotifyUtil.clearAllNotification(context);
    }
    
    public void sendPullNotify(Context context){        
         // Shares the update_push_interval preference with sendPullMessage, so both loops repeat
         // at the same rate.
         long requestSpace = PullService.TIME_MESSGAE_INTERVAL;
         String space = VelronoPerference.getString(context, "update_push_interval", 
                 String.valueOf(PullService.TIME_MESSGAE_INTERVAL));
         try{
             requestSpace = Long.parseLong(space);
         }catch(NumberFormatException e){ 
         }        
         
         AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);         
         Intent requestIntent = new Intent(PullService.ACTION_START_NTC_PULL);
         // Unlike sendPullMessage, this broadcast is limited to the app's own package.
         requestIntent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);   
         PendingIntent requestService = PendingIntent.getBroadcast(context,
                     0, requestIntent, PendingIntent.FLAG_UPDATE_CURRENT);            
         long nowTime = System.currentTimeMillis();         
         alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nowTime, requestSpace, requestService);             
    }        
    
    public static void handleNotifyData(Context context, PullNotify[] result) {
        
        
        // A null context, or a null or empty array, returns before anything is stopped or saved.
        if (context == null || result == null || result.length == 0){
            return;
        }
        
        // The alarm show service is stopped and the whole batch saved before any record is
        // handled. Records with a parsed time are then scheduled, and records without one are
        // shown at once.
        SendNotifyTask.stopAlarmShowService(context);
        VelronoPerference.savePullNotify(context, result);
        
        for(int i=0;i<result.length;i++){
            int[] date = SendNotifyTask.parseTime(result[i].getTime());
            // A non-null result is read as year, month (1-based), day, hour, minute and second;
            // null sends the record to immediate display.
            if(date!=null){
                
            int year = date[0];
            int month = date[1];
            int day = date[2];
            int hour = date[3];
            int mintue = date[4];
            int second = date[5];
            Calendar sendTimeCalendar = Calendar.getInstance();
            Calendar nowTimeCalendar = Calendar.getInstance();
            Date time = new Date();
            sendTimeCalendar.setTime(time);            
            nowTimeCalendar.setTime(time);            
            sendTimeCalendar.set(Calendar.YEAR, year);
            // Calendar months start at 0, so a parsed month 3 is stored as 2.
            sendTimeCalendar.set(Calendar.MONTH, month - 1);
            sendTimeCalendar.set(Calendar.DATE, day);
            sendTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
            sendTimeCalendar.set(Calendar.MINUTE, mintue);
            sendTimeCalendar.set(Calendar.SECOND, second);
            // The zone is set after the fields and before getTimeInMillis, so the fields are read
            // as GMT+8 clock time whatever the device zone is.
            sendTimeCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long triggerTime = sendTimeCalendar.getTimeInMillis();                
            // Times that are not in the future are dropped without showing anything.
            if (nowTimeCalendar.getTimeInMillis() < triggerTime) {
                try {         
                    // The record id, parsed as an int, identifies the alarm; a non-numeric id
                    // throws and the record is skipped silently.
                    SendNotifyTask.startAlarmShowService(context, triggerTime,
                            Integer.parseInt(result[i].getId()));
                } catch (Exception e) {                     
                }     
            }         
            }else{
                // 直接通知用户        
                try {
                    // The same int id serves as the notification id and goes into the access log
                    // with code 1002; a non-numeric id skips both.
                    int notifyId = Integer.parseInt(result[i].getId());
                    NotifyUtil.notifyUserActivity(context, result[i].getTitle(),
                            result[i].getContent(), result[i].getLink(),
                            notifyId, -1);
                    new AccessLogTask(context,
                            1002, notifyId, result[i].getId()).execute2();
                } catch (Exception e) {                     
                }            
            }
        }

    }

    public void loopUnlockScreenData(Context context) {

        long requestSpace = PullService.TIME_UNLOCK_DATA_REQUEST_INTERVAL;
        // Uses its own preference key and default, so this loop's rate is set separately from the
        // push pulls.
        String space = VelronoPerference.getString(context, "update_unlock_interval",
                String.valueOf(PullService.TIME_UNLOCK_DATA_REQUEST_INTERVAL));
        try {
            requestSpace = Long.parseLong(space);
        } catch (NumberFormatException e) {
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent requestIntent = new Intent(PullService.ACTION_START_US_GET);
        requestIntent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        
        PendingIntent requestService = PendingIntent.getBroadcast(context, 0, requestIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        long nowTime = System.currentTimeMillis();

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nowTime, requestSpace, requestService);
    }

    public void loopUpdateAppData(Context context) {

        long requestSpace = PullService.TIME_MESSGAE_INTERVAL;
        // The interval comes from update_app_info but falls back to the same default as the push
        // pulls.
        String space = VelronoPerference.getString(context, "update_app_info",
                String.valueOf(PullService.TIME_MESSGAE_INTERVAL));
        try {
            requestSpace = Long.parseLong(space);
        } catch (NumberFormatException e) {
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent requestIntent = new Intent(PullService.ACTION_START_APP_INFO_IMMEDITAE);
        requestIntent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);

        PendingIntent requestService = PendingIntent.getBroadcast(context, 0, requestIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        long nowTime = System.currentTimeMillis();

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nowTime, requestSpace, requestService);
    }
}
