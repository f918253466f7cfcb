/*
 * Turns push-message data into Android notifications, reports their receipt to the platform, and
 * clears them on request. pushNotification reads a JSON payload from the "html" or "default"
 * entry, builds a notification that opens the app's MainActivity, posts it, and calls
 * reportNotification. reportNotification retries the report on a background thread and stores a
 * NotificationFeedback record in the local database when every attempt fails. getFeedbackBody
 * fills in device, game and language fields and builds that stored body. Two static fields are
 * shared across calls: the pushNotification switch and the running notification count.
 */
package com.bravalio.platform.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydNotification {

	/**
	 * Checked at the start of pushNotification; while false, incoming pushes are dropped with no
	 * notification and no receipt report.
	 */
	public static boolean pushNotification = true;
	
	/**
	 * Counts notifications built in this process; it supplies both the count extra and the
	 * PendingIntent request code.
	 */
	private static int notificationCount = 0;

	/**
	 * Enables or disables showing received push notifications.
	 * @param should true to show them, false to drop them
	 */
	public static void shouldPushNotification(boolean should) {
		pushNotification = should;
	}
	
	/**
	 * Any exception thrown while building or posting is caught and printed, so a bad payload only
	 * loses that one notification.
	 */
	public static void pushNotification(Context context, Map notificationData) {
		if (pushNotification) {
            try {
                String packageName = context.getPackageName();
                String defaultMessage = (String) notificationData.get("default");
                String htmlMessage = (String) notificationData.get("html");

                boolean useHtml = false;
                JSONObject jsonObject = null;
                // The html entry is tried first, and if it parses, its texts are rendered as HTML.
                // Otherwise default is parsed and shown as plain text. If neither parses, nothing
                // is shown or reported.
                try {
                    jsonObject = new JSONObject(htmlMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject == null) {
                    try {
                        jsonObject = new JSONObject(defaultMessage);
                    } catch (Exception e) {
                    }
                } else {
                    useHtml = true;
                }

                if (jsonObject != null) {
                    String contentText = jsonObject.optString("text", "");
                    String contentTitle = jsonObject.optString("title", "");
                    String contentTitle_second = jsonObject.optString("subtitle","");
                    // Missing fields fall back to defaults: empty strings, notify_id 2234 and
                    // overwrite false.
                    int notifyId = jsonObject.optInt("notify_id",2234);
                    boolean overwrite = jsonObject.optBoolean("overwrite", false);
                    String noticeId = jsonObject.optString("notice_id", "");
                    String frontendParams = jsonObject.optString("frontend_params", "");
                    String iconName = jsonObject.optString("icon_img", "");
                    String soundName = jsonObject.optString("soundName", "");
                    // An empty name becomes 2. Since the sound name is also the channel id, every
                    // push without a sound name lands in the same channel.
                    if (TextUtils.isEmpty(soundName)) {
                        soundName = "2";
                    }


                    Uri defaultSound = null;
                    // getIdentifier returns 0 for an unknown name, so only a raw resource that
                    // exists produces a custom sound Uri.
                    int sound_id = context.getResources().getIdentifier(soundName, "raw", packageName);
                    if (sound_id > 0) {
                        defaultSound = Uri.parse("android.resource://" + packageName + "/" + sound_id);
                    }


                    String activityName = context.getPackageName()
                            + ".MainActivity";

                    NotificationManager mNotificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent intentToNotification = new Intent(Intent.ACTION_MAIN);
                    intentToNotification.setComponent(new ComponentName(packageName, activityName));
                    intentToNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intentToNotification.putExtra("notice_id", noticeId);
                    intentToNotification.putExtra("frontend_params", frontendParams);
                    // The extra carries the count before the increment, so the first notification
                    // has extra 0 and request code 1.
                    intentToNotification.putExtra("xinyd_notification_count", notificationCount);
                    notificationCount++;

                    // The running count is the request code, so each notification keeps its own
                    // PendingIntent and extras.
                    PendingIntent pengdingIntent = PendingIntent.getActivity(
                            context, notificationCount, intentToNotification, PendingIntent.FLAG_UPDATE_CURRENT);

                    Notification.Builder builder;
                    if (Build.VERSION.SDK_INT >= 26) {
                        // Creating a channel with an id that already exists is allowed, but
                        // Android keeps the importance and sound the channel was first created
                        // with, so changing these values does not alter an installed channel.
                        NotificationChannel channel = new NotificationChannel(soundName, "channel_"+soundName, NotificationManager.IMPORTANCE_MAX);
                        channel.enableLights(true);
                        channel.setLightColor(Color.GREEN);
                        channel.setShowBadge(true);
                        channel.setBypassDnd(true);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        if (defaultSound != null) {
                            channel.setSound(defaultSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        }
                        mNotificationManager.createNotificationChannel(channel);
                        builder = new Notification.Builder(context, soundName);
                    } else {
                        builder = new Notification.Builder(context);
                    }

                    // The small icon is searched as ic_stat_name and then platform, each in
                    // drawable before mipmap; if none exists, no small icon is set.
                    int smallIconId = context.getResources().getIdentifier("ic_stat_name", "drawable", packageName);
                    if (smallIconId == 0) {
                        smallIconId = context.getResources().getIdentifier("ic_stat_name", "mipmap", packageName);
                    }
                    if (smallIconId == 0) {
                        smallIconId = context.getResources().getIdentifier("platform", "drawable", packageName);
                    }
                    if (smallIconId == 0) {
                        smallIconId = context.getResources().getIdentifier("platform", "mipmap", packageName);
                    }
                    if (smallIconId > 0) {
                        builder.setSmallIcon(smallIconId);
                    }

                    // The large icon tries icon_img in drawable then mipmap, then ic_launcher in
                    // drawable then mipmap, and moves to the next candidate whenever the decode
                    // yields null.
                    Bitmap iconBmp = null;
                    if (!TextUtils.isEmpty(iconName)) {
                        iconBmp = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier(iconName, "drawable", packageName));
                        if (iconBmp == null) {
                            iconBmp = BitmapFactory.decodeResource(context.getResources(),
                                    context.getResources().getIdentifier(iconName, "mipmap", packageName));
                        }
                    }
                    if (iconBmp == null) {
                        iconBmp = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier("ic_launcher", "drawable", packageName));
                    }
                    if (iconBmp == null) {
                        iconBmp = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier("ic_launcher", "mipmap", packageName));
                    }
                    if (iconBmp != null) {
                        builder.setLargeIcon(iconBmp);
                    }

                    if (useHtml) {
                        builder.setContentText(Html.fromHtml(contentText))
                                .setContentTitle(Html.fromHtml(contentTitle))
                                .setTicker(Html.fromHtml(contentText));
                        if (!TextUtils.isEmpty(contentTitle_second)) {
                            // In HTML mode the subtitle is inserted as given, while plain mode
                            // wraps it in bold; both put the text on the next line of the expanded
                            // view.
                            CharSequence style = Html.fromHtml(contentTitle_second + "<br>" + contentText);
                            builder.setStyle(new Notification.BigTextStyle().bigText(style));
                        }
                    } else {
                        builder.setContentText(contentText)
                                .setContentTitle(contentTitle)
                                .setTicker(contentText);
                        if (!TextUtils.isEmpty(contentTitle_second)) {
                            CharSequence style = Html.fromHtml("<b>" + contentTitle_second + "</b><br>" + contentText);
                            builder.setStyle(new Notification.BigTextStyle().bigText(style));
                        }
                    }


                    // Vibration is always a default. The system default sound is added only when
                    // no custom sound was found, so the two sounds are never both requested.
                    int defaults = Notification.DEFAULT_VIBRATE;
                    if (defaultSound == null) {
                        defaults |= Notification.DEFAULT_SOUND;
                    } else {
                        builder.setSound(defaultSound);
                    }


                    Notification mNotify;
                    // On API 26 and above, setChannelId repeats the channel passed to the builder;
                    // older versions have no channels and use the priority.
                    if (Build.VERSION.SDK_INT >= 26) {
                        mNotify = builder
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(pengdingIntent).setAutoCancel(true)
                                .setDefaults(defaults).setChannelId(soundName).build();
                    } else {
                        mNotify = builder
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentIntent(pengdingIntent).setAutoCancel(true)
                                .setDefaults(defaults).build();
                    }

                    // Notifications are keyed by tag and id. With overwrite, the fixed tag means a
                    // later push with the same notify_id replaces this one. Without it, the text
                    // is the tag, so two pushes with id 2234 and texts A and B both stay visible.
                    if (overwrite) {
                        mNotificationManager.notify("SDK notification", notifyId, mNotify);
                    } else {
                        mNotificationManager.notify(contentText, notifyId, mNotify);
                    }

                    // Sent after the notification is posted; reportNotification ignores an empty
                    // notice_id.
                    reportNotification(noticeId,"receive");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

    /**
     * An empty noticeId sends nothing. getFeedbackBody runs first and fills the shared params map,
     * so the request and the stored body carry the same device, game and language fields.
     */
    public static void reportNotification(String noticeId, String type){
        if (!TextUtils.isEmpty(noticeId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type",type);
            params.put("notice_id",noticeId);
            final String body = getFeedbackBody(params,"record_push_data");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int errorCode = -1;
                    // Up to three attempts are made, stopping only on error_code 0; any other code
                    // or an exception causes a retry. errorCode is not reset between attempts, so
                    // an exception on a later attempt keeps the previous code.
                    for(int count = 0; count < 3 ;count++) {
                        try {
                            String res = XinydNetwork.makeRequest(Constant.platformURL, params, "record_push_data");
                            XinydUtils.logE("record_push_data: " + res);
                            JSONObject jsonObject = new JSONObject(res);
                            errorCode = jsonObject.optInt("error_code", -1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        if (errorCode == 0) {
                        	break;
                        }
                    }
                    // After three failed attempts, the body, the last error code and the current
                    // time in milliseconds are saved through Constant.activity. If every attempt
                    // threw an exception, the stored code is -1.
                    if (errorCode != 0){
                        NotificationFeedback feedback = new NotificationFeedback(String.valueOf(errorCode), body, String.valueOf(System.currentTimeMillis()));
                        NotificationFeedbackDBManager.insertFeedback(Constant.activity, feedback);
                    }
                }
            }).start();
        }
    }

	public static void clearAllNotify() {
		// Constant.activity must be set before this call, because the service lookup sits outside
		// the try block; only cancelAll is guarded.
		NotificationManager mNotificationManager = 
				(NotificationManager) Constant.activity.getSystemService(Context.NOTIFICATION_SERVICE);  
		try {
			mNotificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Mutates the given map: client_secret and client_id are removed, device_id and game_id are
     * filled when missing or empty, and lang is filled only when missing. Example: type receive
     * and notice_id 42 with mid record_push_data give {"mid":"record_push_data","payload":{...}},
     * where the payload holds type, notice_id, device_id, game_id and lang.
     */
    private static String getFeedbackBody(Map<String, String> params, String mid) {

        if (params.containsKey("client_secret")) {
            params.remove("client_secret");
        }

        if (params.containsKey("client_id")) {
            params.remove("client_id");
        }

        if (!params.containsKey("device_id") || TextUtils.isEmpty(params.get("device_id"))) {
            params.put("device_id", Constant.deviceID);
        }

        if (!params.containsKey("game_id") || TextUtils.isEmpty(params.get("game_id"))) {
            params.put("game_id", String.valueOf(Constant.gameID));
        }

        if (!params.containsKey("lang")) {
            params.put("lang", Constant.language);
        }

        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        Set<String> keys = params.keySet();

        Object[] key_objs = keys.toArray();
        Arrays.sort(key_objs);

        for (Object key_obj : key_objs) {
            paramsList.add(new BasicNameValuePair(String.valueOf(key_obj), params.get(key_obj)));
        }

        // A JSONException is printed, and the object built so far is returned.
        JSONObject payload = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            for (String key : keys) {
                String value = params.get(key);
                payload.put(key, value);
            }
            jsonObject.put("mid", mid);
            jsonObject.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(jsonObject);
    }
}
