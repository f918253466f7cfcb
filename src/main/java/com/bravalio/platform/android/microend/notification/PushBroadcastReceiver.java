/*
 * Turns an alarm broadcast into a posted notification. Text fields and an optional raw sound name
 * come from the intent extras, and tapping the notification opens this package's MainActivity. On
 * Android O and later, a notification channel named after the sound is created first, because a
 * channel's sound is fixed once the channel exists. The notice id keys both the tap PendingIntent
 * and the posted notification.
 */
package com.bravalio.platform.android.microend.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class PushBroadcastReceiver  extends BroadcastReceiver{
	private static int notificationCount = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The notice id defaults to 0 when absent, and it serves as both the PendingIntent request
		// code and the notification id.
		int noticeId = intent.getIntExtra("noticeId", 0);
		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		String subText = intent.getStringExtra("subText");
		String ticker = intent.getStringExtra("ticker");
		String soundName = intent.getStringExtra("soundName");
		String frontendParams = intent.getStringExtra("frontendParams");
		
		Uri notificationSoundUri = null;
		String resPackageName = context.getPackageName();
		if (!TextUtils.isEmpty(soundName)){
			if (!TextUtils.isEmpty(soundName)){
				// getIdentifier returns 0 when no raw resource has that name, so an unknown sound
				// name leaves the URI null and the system default sound is used.
				int resId = context.getResources().getIdentifier(soundName, "raw", resPackageName);
				if(resId > 0) {
					 notificationSoundUri = Uri.parse("android.resource://" +resPackageName + "/" + resId);
				}
			}
		}else {
			// With no sound name, the channel id becomes "1", so every notice without a custom
			// sound shares one channel.
			soundName = "1";
		}
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// 进入游戏，游戏activity
		Intent intentToNotification = new Intent(Intent.ACTION_MAIN);
		// The activity class is expected to be named MainActivity directly under the application's
		// package name.
		String path = context.getPackageName() + ".MainActivity";
		intentToNotification.setComponent(new ComponentName(resPackageName, path));
		intentToNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
		intentToNotification.putExtra("notice_id", String.valueOf(noticeId));
		intentToNotification.putExtra("frontend_params", frontendParams);
		intentToNotification.putExtra("xinyd_notification_count", notificationCount);
		
		// FLAG_UPDATE_CURRENT with the notice id refreshes the extras of an earlier PendingIntent
		// for the same id, so a tap always carries the latest notice's data.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeId, intentToNotification, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder mBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id is the sound name because a channel's sound cannot be changed after
			// creation. Recreating a channel with an existing id keeps its first settings, so each
			// distinct sound needs its own channel.
			NotificationChannel mChannel = new NotificationChannel(soundName, "channel_"+soundName, NotificationManager.IMPORTANCE_MAX);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.GREEN);
			//是否显示角标
			mChannel.setShowBadge(true);
			//是否绕过免打扰模式
			mChannel.setBypassDnd(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			if(notificationSoundUri != null) {
				mChannel.setSound(notificationSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
			mNotificationManager.createNotificationChannel(mChannel);
			mBuilder = new Notification.Builder(context, soundName);
		} else {
			mBuilder = new Notification.Builder(context);
		}

		if(!TextUtils.isEmpty(contentTitle)){
			mBuilder.setContentTitle(contentTitle);
		}
		if(!TextUtils.isEmpty(contentText)){
			mBuilder.setContentText(contentText);
		}
		if(!TextUtils.isEmpty(subText)){
			mBuilder.setSubText(subText);
		}
		if(!TextUtils.isEmpty(ticker)) {
			mBuilder.setTicker(ticker);
		}
		if(notificationSoundUri != null) {
			mBuilder.setSound(notificationSoundUri);
		}
		
		// 设置状态栏显示的小图标
		try {
			// The small icon is looked up in this order: "ic_stat_name" as drawable, then as
			// mipmap, then "platform" as drawable, then as mipmap. If none exists, resId stays 0.
			int resId = context.getResources().getIdentifier("ic_stat_name", "drawable",  resPackageName);
			if(resId == 0) {
				resId = context.getResources().getIdentifier("ic_stat_name", "mipmap",  resPackageName);
			}
			if(resId == 0){
				resId = context.getResources().getIdentifier("platform", "drawable",  resPackageName);
			}
			if(resId == 0){
				resId = context.getResources().getIdentifier("platform", "mipmap",  resPackageName);
			}
			mBuilder.setSmallIcon(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 设置状态栏里面的图片（下拉状态栏后显示的图片）
		try {
			Bitmap largeIcon = null;
			int resId = 0;
			if(resId != 0) {
				largeIcon = BitmapFactory.decodeResource(context.getResources(), resId);
			}
			if(largeIcon == null) {
				// decodeResource returns null when the resource cannot be decoded, so a null
				// result moves on to the mipmap lookup.
				resId = context.getResources().getIdentifier("icon", "drawable", resPackageName);
				largeIcon = BitmapFactory.decodeResource(context.getResources(), resId);
			}
			if(largeIcon == null) {
				resId = context.getResources().getIdentifier("icon", "mipmap", resPackageName);
				largeIcon = BitmapFactory.decodeResource(context.getResources(), resId);
			}
			mBuilder.setLargeIcon(largeIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int defaultFlag;
		// Without a custom sound, DEFAULT_SOUND supplies the system sound. With a custom sound,
		// only vibration is defaulted so DEFAULT_SOUND does not override the chosen URI.
		if(notificationSoundUri == null) {
			defaultFlag = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else {
			mBuilder.setSound(notificationSoundUri);
			defaultFlag = Notification.DEFAULT_VIBRATE;
		}
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On O and later, the builder is tied to the same channel id created above.
			notification = mBuilder.setPriority(Notification.PRIORITY_HIGH).setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.setDefaults(defaultFlag)
					.setChannelId(soundName)
					.build();
		} else {
			notification = mBuilder.setPriority(Notification.PRIORITY_HIGH).setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.setDefaults(defaultFlag)
					.build();
		}
		// 这里可以参考sdk给通知加一个tag
		mNotificationManager.notify("SDK notification", noticeId, notification);
	}
}
