/*
 * Builds and posts status-bar notifications that open the app when tapped. notifyUserGetVelrono,
 * notifyUserGendan and notifyUserActivity follow one pattern: an intent to the main tab activity,
 * a PendingIntent with FLAG_UPDATE_CURRENT, lights only when the screen is off or all defaults
 * when it is on, and a custom layout after API 10. showNotification takes its title, text and
 * target directly, or reads them from an app-scheme link, and opens that target on tap. Each
 * notification id is an offset, so a repeated id replaces the earlier notification.
 */
package com.velrono.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.lib.R;

import java.net.URLEncoder;

public class NotifyUtil {
	/**
	 * Only these two types get the main-tab or link intent and the app-name title fallback in
	 * showNotification; other types keep a bare intent with just the flags and extras.
	 */
	public static final int NOTIFY_TYPE_ALARM = 1000;
    public static final int NOTIFY_TYPE_SF_ALARM = 1001;
    
    /**
     * Extras added to each showNotification intent so the opened screen can tell it came from a
     * notification, and of which type.
     */
    public static final String IS_FROM_NOTIFICATION = "from_notification";
    public static final String NOTIFICATION_TYPE = "notification_type";
	/**
	 * 展示推送展示的消息
	 * @param msg 拉去下来的消息
	 */
	public static void notifyUserGetVelrono(Context mContext, final PullMessage msg) {	
		// 推送消息通知
		Context context = mContext.getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setClass(context,
						VelronoApplication.mIGetActivityClass.getMainTabActivity());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The message and an app-scheme link with path app/show/native and name=account go along
		// as extras for the main tab activity to read.
		intent.putExtra("targetmsg", msg);
		Uri.Builder builder = new Uri.Builder();
		
		builder.scheme(VelronoConfig.VELRONO_SCHEME)
		.authority("m.velrono.com")
		.appendPath("app")
		.appendPath("show")
		.appendPath("native");
		builder.appendQueryParameter("name", "account");
		String myUrl = builder.build().toString();
		intent.putExtra("targeturl", myUrl);
		// Request code 1 with FLAG_UPDATE_CURRENT means a new message replaces the extras of the
		// shared pending intent, so an older notification from this method also opens the newest
		// message.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
																1,
																intent,
																PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		    .setSmallIcon(R.drawable.velrono)
		    .setContentTitle(Html.fromHtml(msg.getTitle()))
		    .setContentText(Html.fromHtml(msg.getContent()));
		 
		mBuilder.setContentIntent(contentIntent);
		
		// Screen state picks the alert: lights only while the screen is off, and sound, vibration
		// and lights while it is on.
		if (!Utils.isScreenOn(mContext))
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		else
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		Notification mNotification = null;
		// Up to API 10 the builder's standard title and text are shown; later versions use the
		// view_notification layout with icon, title, text and current time.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mNotification = mBuilder.build();
		} else {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.view_notification);
			remoteView.setImageViewResource(R.id.notification_image, R.drawable.velrono);
			remoteView.setTextViewText(R.id.notification_title, Html.fromHtml(msg.getTitle()));
			remoteView.setTextViewText(R.id.notification_text, Html.fromHtml(msg.getContent()));
			remoteView.setTextViewText(R.id.notification_time, TimeUtil.getNowTimeStr());
			mBuilder.setContent(remoteView);
			mNotification = mBuilder.build();
		}
		// Assigning the field replaces any flags set by build(), leaving only auto-cancel so a tap
		// dismisses the notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// The id is the icon resource id plus the message id, so message 5 always posts under
		// velrono + 5 and a repeat updates it rather than adding a new one.
		notificationManager.notify(R.drawable.velrono + msg.getId(), mNotification);
	}
	
	/**
	 * Uses the same id formula as notifyUserGetVelrono, so for an equal message id the two methods
	 * replace each other's notification.
	 */
	public static void notifyUserGendan(Context mContext, final PullMessage msg) {	
		// 推送消息通知
		Context context = mContext.getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setClass(context,
						VelronoApplication.mIGetActivityClass.getMainTabActivity());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("targetmsg", msg);
		Uri.Builder builder = new Uri.Builder();
		
		builder.scheme(VelronoConfig.VELRONO_SCHEME)
		.authority("m.velrono.com")
		.appendPath("app")
		.appendPath("show")
		.appendPath("native");
		builder.appendQueryParameter("name", "account");
		// Request code 2 keeps this PendingIntent apart from the one in notifyUserGetVelrono.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
																2,
																intent,
																PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
	    .setSmallIcon(R.drawable.velrono)
	    .setContentTitle(Html.fromHtml(msg.getTitle()))
	    .setContentText(Html.fromHtml(msg.getContent()));
	 
		mBuilder.setContentIntent(contentIntent);
		
		if (!Utils.isScreenOn(mContext))
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		else
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		Notification mNotification = null;
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mNotification = mBuilder.build();
		} else {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.view_notification);
			remoteView.setImageViewResource(R.id.notification_image, R.drawable.velrono);
			remoteView.setTextViewText(R.id.notification_title, Html.fromHtml(msg.getTitle()));
			remoteView.setTextViewText(R.id.notification_text, Html.fromHtml(msg.getContent()));
			remoteView.setTextViewText(R.id.notification_time, TimeUtil.getNowTimeStr());
			mBuilder.setContent(remoteView);
			mNotification = mBuilder.build();
		}
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(R.drawable.velrono + msg.getId(), mNotification);
	
	}

	public static void notifyUserActivity( Context mContext, String title,
			String content, String url, int id, int type ) {
		// 推送消息通知
		Context context = mContext.getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) context
		.getSystemService( Context.NOTIFICATION_SERVICE );

		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setClass(context,
						VelronoApplication.mIGetActivityClass.getMainTabActivity());
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.putExtra( "targeturl", url );
		// Types above 10 get a PullMessage built from the arguments as targetmsg, and types 10 and
		// below pass only the id as targetid; both carry url as targeturl.
		if ( type > 10 ) {
			PullMessage msg = new PullMessage();
			msg.setTitle( title );
			msg.setContent( content );
			msg.setType( type );
			msg.setUrl( url );
			intent.putExtra( "targetmsg", msg );
        } else {
            intent.putExtra( "targetid", id );
        }

		// The request code is id, so each activity id has its own pending intent and different ids
		// don't overwrite each other's extras.
		PendingIntent contentIntent = PendingIntent.getActivity( context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT );
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
	    .setSmallIcon(R.drawable.velrono)
	    .setContentTitle(Html.fromHtml(title))
	    .setContentText(Html.fromHtml(content));
	 
		mBuilder.setContentIntent(contentIntent);
		
		if (!Utils.isScreenOn(mContext))
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		else
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		Notification mNotification = null;
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mNotification = mBuilder.build();
		} else {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.view_notification);
			remoteView.setImageViewResource(R.id.notification_image, R.drawable.velrono);
			remoteView.setTextViewText(R.id.notification_title, Html.fromHtml(title));
			remoteView.setTextViewText(R.id.notification_text, Html.fromHtml(content));
			remoteView.setTextViewText(R.id.notification_time, TimeUtil.getNowTimeStr());
			mBuilder.setContent(remoteView);
			mNotification = mBuilder.build();
		}
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// Id 3 gives velrono + 5; repeating an activity id updates that same notification.
		notificationManager.notify(R.drawable.velrono + 2 + id, mNotification);
	}
	
	public static void clearAllNotification(Context mContext){
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
   }

	// 从 velrono scheme 链接中读取 title、content、url 后展示通知
	public static void showNotification(Context ctx, int notifyType, int requestCode, String ifanli) {
		if (Utils.isVelronoScheme(ifanli)) {
			Parameters params = UrlUtils.getParamsFromUrl(ifanli);
			String title = params.getParameter("title");
			String content = params.getParameter("content");
			String url = params.getParameter("url");
			showNotification(ctx, requestCode, title, content, url, notifyType, true, true);
		}
	}
	
	/**
	 * Posts under notifyType + requestCode: type 1000 with request code 3 gives id 1003, and
	 * posting that pair again replaces it.
	 */
	public static void showNotification(Context ctx, int requestCode,
			String title, String text, String data, int notifyType,
			boolean notifyWithSound, boolean notifyWithVibrate) {
		
		Intent notifyIntent = new Intent();
		switch (notifyType) {
			case NOTIFY_TYPE_ALARM:
			case NOTIFY_TYPE_SF_ALARM:
				// With no data the tap opens the main tab activity. Otherwise, data that isn't an
				// app-scheme link is URL-encoded into the url parameter of an app-scheme web link,
				// and a VIEW intent for it is limited to the app package.
				if (TextUtils.isEmpty(data)) {
					notifyIntent = new Intent(ctx,
							VelronoApplication.mIGetActivityClass
									.getMainTabActivity());
				} else {
					String url = data;
					if (!Utils.isVelronoScheme(data)) {
						url = VelronoConfig.VELRONO_SCHEME
								+ "://m.velrono.com/app/show/web?url="
								+ URLEncoder.encode(data);
					}
					notifyIntent = new Intent(Intent.ACTION_VIEW);
					notifyIntent.setData(Uri.parse(url));
					notifyIntent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
				}
	
				if (TextUtils.isEmpty(title)) {
					title = ctx.getString(R.string.app_name);
				}
				break;
	
		}
	
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notifyIntent.putExtra(IS_FROM_NOTIFICATION, true);
		notifyIntent.putExtra(NOTIFICATION_TYPE, notifyType);
		// Request code 0 is shared by all calls, so calls whose intents match in action, data and
		// component share one pending intent, and FLAG_UPDATE_CURRENT gives it the latest extras.
		PendingIntent appIntent = PendingIntent.getActivity(ctx, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		final NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(
				ctx);
		// Sound brings lights with it, and vibrate is added on its own; when both flags are false
		// no defaults are set.
		int defaults = 0;
			if (notifyWithSound) {
				defaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_LIGHTS;
			}
			if (notifyWithVibrate) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (defaults != 0) {
				mNotificationBuilder.setDefaults(defaults);
			}
	
		mNotificationBuilder.setAutoCancel(true);
		mNotificationBuilder.setContentIntent(appIntent);
		mNotificationBuilder.setTicker(text);
		
		Notification notification ;
		// From API 9 the custom layout is assigned to contentView after build(), so that path
		// never sets the builder's title and text; older versions use the standard title, text and
		// big-text style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			RemoteViews remoteView = new RemoteViews(ctx.getPackageName(), R.layout.view_notification);
			remoteView.setImageViewResource(R.id.notification_image, R.drawable.velrono);
			remoteView.setTextViewText(R.id.notification_title, Html.fromHtml(title));
			remoteView.setTextViewText(R.id.notification_text, Html.fromHtml(text));
			remoteView.setTextViewText(R.id.notification_time, TimeUtil.getNowTimeStr());
			mNotificationBuilder.setSmallIcon(R.drawable.velrono);
			mNotificationBuilder.setWhen(System.currentTimeMillis());
			notification = mNotificationBuilder.build();
			notification.contentView = remoteView;
		}else{
			mNotificationBuilder.setSmallIcon(R.drawable.velrono);
			mNotificationBuilder.setContentTitle(title);
			mNotificationBuilder.setContentText(text);
			mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
			mNotificationBuilder.setWhen(System.currentTimeMillis());
			notification = mNotificationBuilder.build();
		}
		
		
		NotificationManager mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notifyType + requestCode, notification);
	}

}
