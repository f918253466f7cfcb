package com.bravalio.platform.android.track;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打点
 * Publishes tracking messages to the Google Pub/Sub topic in TrackConstant, over HTTP with its
 * access token, one after another on a background thread. Each message's data is the base64 of a
 * JSON object with event_type, game_id, device_id, player_id, os_type and time, plus the event's
 * own fields. Nothing is sent while the topic is unknown.
 */
public class Track {
	private static final String PREFS_NAME = "xinyd_track";
	private static final String KEY_APP_LIST_TIME = "app_list_time";
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/**
	 * One thread, so messages go out one at a time in the order they were queued.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private static String mPlayerId = "";

	/**
	 * 开始打点: remembers the player for later messages and publishes a "start" message.
	 */
	public static void start(Activity activity, String playerId) {
		// Kept before the topic check, so the player is remembered even while nothing is sent;
		// messages built before start carry "".
		mPlayerId = playerId == null ? "" : playerId;
		if (!isTopicKnown()) {
			return;
		}
		try {
			JSONObject message = newMessage("start");
			publish(message, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传打点数据: publishes the page's events text as it is.
	 */
	public static void logEvent(String events) {
		if (!isTopicKnown()) {
			return;
		}
		try {
			JSONObject message = newMessage("events");
			// Added as a string, not parsed, so the page's JSON arrives as text inside the
			// message.
			message.put("events", events);
			publish(message, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传应用列表: publishes the package names of the installed apps, at most once a day (the time
	 * of the last accepted publish is kept in the shared preferences).
	 */
	public static void sendAppListByTime(final Activity activity) {
		if (!isTopicKnown()) {
			return;
		}
		final SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long lastTime = sp.getLong(KEY_APP_LIST_TIME, 0);
		// ONE_DAY is 86,400,000 ms: a publish accepted 1 hour ago blocks this one. A saved time
		// ahead of the clock also blocks, since the difference is negative.
		if (System.currentTimeMillis() - lastTime < ONE_DAY) {
			return;
		}
		try {
			JSONArray apps = new JSONArray();
			List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
			for (PackageInfo info : packages) {
				apps.put(info.packageName);
			}
			JSONObject message = newMessage("app_list");
			message.put("apps", apps);
			// The time is saved only after a 2xx answer, so a publish that fails is tried again on
			// the next call.
			publish(message, new Runnable() {
				@Override
				public void run() {
					sp.edit().putLong(KEY_APP_LIST_TIME, System.currentTimeMillis()).commit();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isTopicKnown() {
		return !TextUtils.isEmpty(TrackConstant.projectId) && !TextUtils.isEmpty(TrackConstant.topic);
	}

	private static JSONObject newMessage(String eventType) throws Exception {
		JSONObject message = new JSONObject();
		message.put("event_type", eventType);
		message.put("game_id", Constant.gameID);
		message.put("device_id", Constant.deviceID);
		message.put("player_id", mPlayerId);
		message.put("os_type", "android");
		// Time of building the message in ms since the epoch, not of sending it.
		message.put("time", System.currentTimeMillis());
		return message;
	}

	/**
	 * POST {publishURL}/projects/{projectId}/topics/{topic}:publish with
	 * {"messages":[{"data": base64(message)}]}; onPublished runs after a 2xx answer.
	 */
	private static void publish(final JSONObject message, final Runnable onPublished) {
		// URL and token are read now, on the caller's thread, so a later change to TrackConstant
		// doesn't reach messages already queued.
		final String publishURL = TrackConstant.publishURL + "/projects/" + TrackConstant.projectId
				+ "/topics/" + TrackConstant.topic + ":publish";
		final String accessToken = TrackConstant.accessToken;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					JSONObject pubsubMessage = new JSONObject();
					// NO_WRAP keeps the base64 on one line with no line breaks inside the JSON
					// string.
					pubsubMessage.put("data", Base64.encodeToString(message.toString().getBytes("UTF-8"), Base64.NO_WRAP));
					JSONArray messages = new JSONArray();
					messages.put(pubsubMessage);
					JSONObject body = new JSONObject();
					body.put("messages", messages);
					byte[] bodyBytes = body.toString().getBytes("UTF-8");

					conn = (HttpURLConnection) new URL(publishURL).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					conn.setRequestProperty("Authorization", "Bearer " + accessToken);
					OutputStream os = conn.getOutputStream();
					os.write(bodyBytes);
					os.close();

					int code = conn.getResponseCode();
					String res = XinydNetwork.readInputStream(code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream());
					XinydUtils.logE("track publish " + message.optString("event_type") + ": " + code + " " + res);
					if (code >= 200 && code < 300 && onPublished != null) {
						onPublished.run();
					}
				} catch (Exception e) {
					// A failed publish is only printed; it isn't queued again and onPublished
					// doesn't run.
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}
}
