/*
 * Exercises the bridge calls the game page makes into the app, and the jobs those calls start.
 * Most tests start the program with Program.start and send a method name with a JSON argument
 * through p.call. They check the effects through Robolectric shadows (alarms, notifications,
 * clipboard, started activities, dialogs), through the callbacks the page receives via
 * p.awaitCallback, and through the requests recorded by Program.server. reset clears the server's
 * request log, the recorded AppsFlyer events and the share-dialog stub, so list sizes and "last"
 * lookups only see this test's entries.
 */
package com.eldero.alphapd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.webkit.WebChromeClient;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.microend.MicroEnd;
import com.bravalio.platform.android.microend.widget.LoadingTextView;
import com.bravalio.platform.server.PlatformServer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The page's loading screen, notices, sharing, logs, pings, device and tracking jobs. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
	/**
	 * The Robolectric application; system services are fetched from it to inspect their shadows.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		Program.server().clearRequests();
		// AppsFlyerLib.events and ShareDialog.shown are static lists. The tests read the last
		// event and expect exactly one shown dialog, so earlier entries must be removed.
		AppsFlyerLib.events.clear();
		ShareDialog.shown.clear();
		// With no post id, the share stub does not report a post until a test sets one.
		ShareDialog.setPostId(null);
	}

	/** updateLoadingText shows the page's text; hideLoading shows 100% and then clears the welcome screen. */
	@Test
	public void loadingTextAndHideLoading() {
		Program p = Program.start();
		p.waitFor(() -> LoadingTextView.count >= 5, 8000);
		// A short pause plus idle, so that work queued while the welcome screen starts has run
		// before the page's text is written and checked.
		Program.sleep(50);
		p.idle();
		p.call("updateLoadingText", "{\"loading_text\":\"Loading map 42%\"}");
		p.idle();
		assertEquals("Loading map 42%", MicroEnd.loadingTextView.getText().toString());

		p.call("hideLoading", "{}");
		// hideLoading first sets the text to 100% while the welcome image is still visible, then
		// hides both views within 3 s.
		assertTrue(p.waitFor(() -> "loading... 100%".equals(MicroEnd.loadingTextView.getText().toString()), 2000));
		assertEquals(View.VISIBLE, MicroEnd.welcomeImageView.getVisibility());
		assertTrue(p.waitFor(() -> MicroEnd.welcomeImageView.getVisibility() == View.GONE
				&& MicroEnd.loadingTextView.getVisibility() == View.GONE, 3000));
	}

	/** A notice is armed at its time, rings as a notification, a tap reaches the running page; clear cancels. */
	@Test
	public void localNoticeRingsAndItsTapReachesThePage() throws Exception {
		Program p = Program.start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// time_stamp is in seconds, while the alarm's trigger time is in milliseconds. For
		// example, now + 3600 seconds becomes (now + 3600) × 1000 ms.
		long now = System.currentTimeMillis() / 1000;
		p.call("pushLocalNotification", notice("Old", "gone", now - 60));
		// A notice whose time has already passed is not armed at all.
		assertNull(alarms.peekNextScheduledAlarm());

		p.call("pushLocalNotification", notice("Harvest", "Your crops are ready", now + 3600));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals((now + 3600) * 1000, alarm.triggerAtTime);
		// RTC_WAKEUP means a wall-clock alarm that wakes the device.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

		alarms.fireAlarm(alarm);
		p.idle();
		// The notice id travels in the alarm's saved intent as an int extra named noticeId.
		int harvest = shadowOf(alarm.operation).getSavedIntent().getIntExtra("noticeId", -1);
		p.call("pushLocalNotification", notice("Raid", "The raid begins", now + 3000));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		p.idle();
		// Both fired alarms became notifications. Their order is not relied on, so the Harvest one
		// is picked out by its title.
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(2, shown.size());
		Notification n = shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Harvest") ? shown.get(0) : shown.get(1);
		assertEquals("Harvest", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your crops are ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The small icon is the app's status-bar drawable.
		assertEquals(R.drawable.ic_stat_name, n.getSmallIcon().getResId());

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// Delivers the tap to the running activity. The page then receives the notice's
		// frontend_params, and the server gets a record_push_data click carrying the id.
		p.controller.newIntent(tap);
		assertEquals("{\"scene\":\"farm\"}", p.awaitCallback("sdkNotifactionReceived").getString("data"));
		JSONObject click = awaitRequest(p, "record_push_data").payload;
		assertEquals(String.valueOf(harvest), click.getString("notice_id"));
		assertEquals("click", click.getString("type"));

		p.call("pushLocalNotification", notice("Raid", "The raid begins", now + 7200));
		p.call("pushLocalNotification", notice("Siege", "The siege ends", now + 9000));
		// Each future notice gets its own alarm, and clearLocalNotification cancels them all.
		assertEquals(2, alarms.getScheduledAlarms().size());
		p.call("clearLocalNotification", "{}");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	/** After a reboot (the alarms are gone) BootBroadcastReceiver arms a stored notice again. */
	@Test
	public void rebootArmsAStoredNoticeAgain() throws Exception {
		Program p = Program.start();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);
		long at = System.currentTimeMillis() / 1000 + 7200;
		p.call("pushLocalNotification", notice("Raid", "The raid begins", at));
		p.call("pushLocalNotification", notice("Siege", "The siege ends", at + 600));
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		int id = shadowOf(first.operation).getSavedIntent().getIntExtra("noticeId", -1);
		// Cancelling every alarm reproduces what a reboot leaves behind, while the stored notices
		// stay in place.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			am.cancel(a.operation);
		}
		assertNull(alarms.peekNextScheduledAlarm());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		p.idle();
		ShadowAlarmManager.ScheduledAlarm again = alarms.peekNextScheduledAlarm();
		assertNotNull(again);
		// After the boot broadcast, both notices are armed again. The earliest one is Raid, with
		// its original time, id, title and text.
		assertEquals(at * 1000, again.triggerAtTime);
		assertEquals(2, alarms.getScheduledAlarms().size());
		Intent armed = shadowOf(again.operation).getSavedIntent();
		assertEquals(id, armed.getIntExtra("noticeId", -1));
		assertEquals("Raid", armed.getStringExtra("contentTitle"));
		assertEquals("The raid begins", armed.getStringExtra("contentText"));
	}

	/** A notice tap that starts the app: the start intent's notice id is reported as a click. */
	@Test
	public void noticeTapThatStartsTheAppIsReported() throws Exception {
		// A cold start carries the id as a string extra named notice_id, unlike the alarm's int
		// noticeId. It is reported the same way.
		Intent tap = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, MainActivity.class))
				.putExtra("notice_id", "41").putExtra("frontend_params", "{}");
		Program p = bootWith(tap);
		JSONObject click = awaitRequest(p, "record_push_data").payload;
		assertEquals("41", click.getString("notice_id"));
		assertEquals("click", click.getString("type"));
	}

	/** Fan count and translation are the server's answers; only a language with messages is taken. */
	@Test
	public void fanCountTranslationAndLanguage() throws Exception {
		Program p = Program.start();
		Program.server.setFanCount(2345);
		p.call("getFacebookFanCount", "{}");
		JSONObject fans = p.awaitCallback("getFacebookFanCount");
		assertEquals(0, fans.getInt("errorCode"));
		// The server's count comes back to the page as the string "2345".
		assertEquals("2345", fans.getString("data"));

		p.call("translateFrontend", "{\"msgID\":\"m7\",\"time\":\"1700000000\",\"sid\":\"s1\",\"text\":\"good game\","
				+ "\"target\":\"fr\",\"source\":\"en\"}");
		JSONObject tr = p.awaitCallback("translateFrontend");
		assertEquals(0, tr.getInt("errorCode"));
		// Program.server's translation prefixes the target language in brackets. The msgID is
		// echoed so the page can match the answer to its message.
		assertEquals("[fr] good game", tr.getJSONObject("data").getString("text"));
		assertEquals("m7", tr.getJSONObject("data").getString("msgID"));

		p.call("setLanguage", "{\"newLang\":\"ja_JP\"}");
		assertEquals("ja_JP", Constant.language);
		// xx_XX has no messages, so the language stays ja_JP.
		p.call("setLanguage", "{\"newLang\":\"xx_XX\"}");
		assertEquals("ja_JP", Constant.language);
	}

	/** fbShare shows the link in the share dialog; the successful share is recorded with record_share_data. */
	@Test
	public void facebookShareIsShownAndRecorded() throws Exception {
		Program p = Program.start();
		String uid = Program.server.addEmailAccount("sharer@example.com", "secret123");
		// A logged-in user is needed because record_share_data carries the uid.
		p.call("accountLogin", "{\"login_email\":\"sharer@example.com\",\"password\":\"secret123\"}");
		assertEquals(0, p.awaitCallback("accountLogin").getInt("errorCode"));
		// With a post id set, the stubbed dialog reports a successful share, which is recorded
		// with status "1".
		ShareDialog.setPostId("post-88");
		p.call("fbShare", "{\"is_to_app\":false,\"title\":\"My castle\",\"link\":\"https://game.example/c/1\","
				+ "\"des\":\"Look\",\"img_link\":\"https://game.example/c.png\",\"player_id\":\"p-501\",\"type\":\"url\"}");
		assertEquals(1, ShareDialog.shown.size());
		String url = ((ShareLinkContent) ShareDialog.shown.get(0)).getContentUrl().toString();
		// is_to_app false becomes use_app_link=0, and the title is form-encoded, with the space
		// turned into "+".
		assertTrue(url, url.startsWith(Constant.platformURL + "fb_share.php?use_app_link=0&title=My+castle"));
		JSONObject record = awaitRequest(p, "record_share_data").payload;
		assertEquals(uid, record.getString("uid"));
		assertEquals("p-501", record.getString("player_id"));
		assertEquals("url", record.getString("type"));
		assertEquals("1", record.getString("status"));
	}

	/** Console lines go to the log file; pings answer per url; the upload sends the log and the ping reports. */
	@Test
	public void consoleLinesPingsAndLogUpload() throws Exception {
		Program p = Program.start();
		p.call("consoleLog", "{\"message\":\"scene loaded\"}");
		p.call("consoleError", "{\"message\":\"texture missing\"}");
		p.call("consoleWarn", "{\"message\":\"slow frame\"}");
		String log = new String(Files.readAllBytes(new File(MicroEnd.uploadConsoleFileName).toPath()), StandardCharsets.UTF_8);
		// Each line ends in "] -- message\n", and the lines keep the order of the calls, whatever
		// their level.
		assertTrue(log, log.matches("(?s).*\\] -- scene loaded\n.*\\] -- texture missing\n.*\\] -- slow frame\n"));

		String url = Program.server.getBaseUrl() + "game/api";
		p.call("pingURLs", "{\"urls\":[\"" + url + "\"]}");
		JSONObject ping = p.awaitCallback("pingURLs");
		assertEquals(0, ping.getInt("errorCode"));
		JSONObject result = ping.getJSONArray("pingResults").getJSONObject(0);
		// The pinged host is the local server, so the ping sees no loss and a delay of zero or
		// more.
		assertEquals("127.0.0.1", result.getString("target_ip"));
		assertEquals("0.0", result.getString("loss_rate"));
		assertTrue(Float.parseFloat(result.getString("delay")) >= 0);

		p.call("uploadConsoleLog", "{}");
		JSONObject upload = awaitRequest(p, "home_api/batch_request").payload;
		assertTrue(upload.getString("log_file").contains("] -- texture missing"));
		JSONArray batch = new JSONArray(upload.getString("batch"));
		// The last batch entry is the log upload itself. Every earlier entry is a connection
		// report, with its type and target_domain.
		assertEquals("upload_sdk_logs", batch.getJSONObject(batch.length() - 1).getString("method"));
		List<String> reported = new ArrayList<>();
		for (int i = 0; i < batch.length() - 1; i++) {
			JSONObject params = batch.getJSONObject(i).getJSONObject("params");
			reported.add(params.getString("type") + " " + params.getString("target_domain"));
		}
		assertTrue(reported.toString(), reported.contains("game_connect " + url));
		assertTrue(reported.toString(), reported.contains("active_web_connect " + Constant.platformURL));
	}

	/** Five taps on the welcome image within a second upload the log and say so; four do nothing. */
	@Test
	public void fiveQuickTapsUploadTheLog() throws Exception {
		Program p = Program.start();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // the device has been up a while
		for (int i = 0; i < 4; i++) {
			MicroEnd.welcomeImageView.performClick();
		}
		// Only waits 300 ms, letting Program process work, to show that four taps send nothing.
		p.waitFor(() -> false, 300);
		assertTrue(Program.server.getRequests("home_api/batch_request").isEmpty());
		MicroEnd.welcomeImageView.performClick();
		// The fifth tap uploads the log through batch_request and then opens an alert dialog
		// saying so.
		assertTrue(awaitRequest(p, "home_api/batch_request").payload.has("log_file"));
		assertTrue(p.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Game Log File Uploaded Success", shadowOf(dialog).getMessage().toString());
	}

	/** openBrowser, copyToClipboard, getCurrentVolume, clearCacheFile, getAppBasicInfo and exitGame. */
	@Test
	public void deviceBridgeCalls() throws Exception {
		Program p = Program.start();
		p.call("openBrowser", "{\"url\":\"https://forum.example/t/9\"}");
		Intent view = shadowOf(p.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://forum.example/t/9", view.getDataString());
		// The browsable category lets a browser, rather than the app itself, take the view intent.
		assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));

		p.call("copyToClipboard", "{\"text\":\"INVITE-7Q\"}");
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("INVITE-7Q", clip.getText().toString());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		p.call("getCurrentVolume", "{}");
		JSONObject volume = p.awaitCallback("getCurrentVolume");
		// The volume is a fraction of the music stream's maximum; for example, 3 out of a maximum
		// of 15 gives 0.2. The isMute flag comes back as the string "0".
		assertEquals(3.0 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getDouble("volume"), 1e-4);
		assertEquals("0", volume.getString("isMute"));

		// The external files directory is only used while storage reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(p.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "webview/cache/js/app.js");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), "x".getBytes(StandardCharsets.UTF_8));
		p.call("clearCacheFile", "{}");
		// clearCacheFile removes the whole webview/cache directory, not only the file inside it.
		assertFalse(cached.getParentFile().getParentFile().exists());

		p.call("getAppBasicInfo", "{}");
		JSONObject info = p.awaitCallback("getAppBasicInfo").getJSONObject("appInfo");
		assertEquals("android", info.getString("osType"));
		assertEquals(1, info.getInt("version"));
		assertEquals(java.util.Locale.getDefault().toString(), info.getString("lang"));
		// The device language comes from the default locale, and is_new is true for a fresh start.
		assertTrue(info.getBoolean("is_new"));

		// exitGame ends the process with status 0.
		assertEquals(Integer.valueOf(0), exitStatusOf(p));
	}

	/** afTracking maps the page's event and params for AppsFlyer; trackStart and logEvents publish to Pub/Sub. */
	@Test
	public void trackingReachesAppsFlyerAndPubSub() throws Exception {
		Program p = Program.start();
		// params is a JSON string inside the JSON. The page's af_level becomes af_level_achieved,
		// and its level value becomes af_param_1.
		p.call("afTracking", "{\"event_name\":\"af_level\",\"params\":\"{\\\"level\\\":\\\"12\\\"}\"}");
		AppsFlyerLib.Event event = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
		assertEquals("af_level_achieved", event.name);
		assertEquals("12", event.values.get("af_param_1"));

		p.call("trackStart", "{\"player_id\":\"p-77\"}");
		p.call("logEvents", "{\"events\":\"[{\\\"name\\\":\\\"battle_won\\\"}]\"}");
		JSONObject[] start = {null};
		JSONObject[] events = {null};
		// Scans all published messages on each poll until both a start event and an events message
		// have appeared. The events message must be on the sdk-track topic.
		assertTrue(p.waitFor(() -> {
			for (JSONObject m : Program.server.getPublishedMessages()) {
				try {
					JSONObject data = new JSONObject(m.getString("data"));
					if ("start".equals(data.optString("event_type"))) {
						start[0] = data;
					} else if ("events".equals(data.optString("event_type"))) {
						events[0] = data;
						assertEquals("sdk-track", m.getString("topic"));
					}
				} catch (org.json.JSONException e) {
					throw new AssertionError(e);
				}
			}
			return start[0] != null && events[0] != null;
		}, 10000));
		assertEquals("p-77", start[0].getString("player_id"));
		// The start event carries the game's id as well as the player.
		assertEquals(Constant.gameID, start[0].getInt("game_id"));
		assertEquals("p-77", events[0].getString("player_id"));
		assertEquals("[{\"name\":\"battle_won\"}]", events[0].getString("events"));
	}

	/** The page's file input: the chooser opens for 144257 and the chosen picture (or none) reaches the page. */
	@Test
	public void fileInputGetsTheChosenPicture() {
		Program p = Program.start();
		List<Uri[]> answers = new ArrayList<>();
		WebChromeClient chrome = p.webView().getWebChromeClient();
		// Returning true means the app has taken over the chooser, so the page waits for a
		// callback.
		assertTrue(chrome.onShowFileChooser(MicroEnd.gameWebView, answers::add, null));
		ShadowActivity.IntentForResult started = shadowOf(p.activity).getNextStartedActivityForResult();
		assertEquals(MicroEnd.RESULT_CODE_FILE_CHOOSER, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		// The chooser wraps a picker limited to image types.
		assertEquals("image/*", ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Uri chosen = Uri.parse("content://media/external/images/media/31");
		shadowOf(p.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		p.idle();
		assertEquals(1, answers.size());
		assertArrayEquals(new Uri[]{chosen}, answers.get(0));

		chrome.onShowFileChooser(MicroEnd.gameWebView, answers::add, null);
		started = shadowOf(p.activity).getNextStartedActivityForResult();
		// A cancelled chooser still answers the page, with null, so that a later file input can
		// work.
		shadowOf(p.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		p.idle();
		assertEquals(2, answers.size());
		assertNull(answers.get(1));
	}

	/** The visible frame shrinking by more than a quarter reports the keyboard height; growing back reports 0. */
	@Test
	public void keyboardHeightIsReported() throws Exception {
		Program p = Program.start();
		View decor = p.activity.getWindow().getDecorView();
		int screen = decor.getHeight();
		Display display = p.activity.getWindowManager().getDefaultDisplay();
		// Shrinking the display by a fifth (20%) stays under a quarter, so no callback is sent.
		shadowOf(display).setHeight(screen - screen / 5);
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		p.idle();
		assertTrue(p.callbacks.stream().noneMatch(m -> "getKeyboardHeight".equals(m.optString("method"))));

		// Shrinking it to three fifths (40%) reports the difference; for example, screen 1920
		// gives 1920 − 1152 = 768, along with the full screen height.
		shadowOf(display).setHeight(screen * 3 / 5);
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		JSONObject up = p.awaitCallback("getKeyboardHeight");
		assertEquals(screen - screen * 3 / 5, up.getInt("keyboard_height"));
		assertEquals(screen, up.getInt("screen_height"));

		// Returning to full height reports 0.
		shadowOf(display).setHeight(screen);
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(0, p.awaitCallback("getKeyboardHeight").getInt("keyboard_height"));
	}

	/**
	 * title and text are pasted in raw, so they must not contain quotes. frontend_params is itself
	 * a JSON string holding {"scene":"farm"}.
	 */
	private static String notice(String title, String text, long timeStamp) {
		return "{\"title\":\"" + title + "\",\"text\":\"" + text + "\",\"frontend_params\":\"{\\\"scene\\\":\\\"farm\\\"}\","
				+ "\"time_stamp\":" + timeStamp + "}";
	}

	/**
	 * Polls up to 10 s for a request with this mid, then returns the newest one.
	 */
	private static PlatformServer.Request awaitRequest(Program p, String mid) {
		assertTrue("no " + mid + " request", p.waitFor(() -> Program.server.getLastRequest(mid) != null, 10000));
		return Program.server.getLastRequest(mid);
	}

	/** Program.boot's steps, with the intent that a notice tap starts MainActivity with. */
	private static Program bootWith(Intent intent) {
		Program.server();
		Context app = RuntimeEnvironment.getApplication();
		EmulatorCheckService service = Robolectric.setupService(EmulatorCheckService.class);
		Intent bind = new Intent(app, EmulatorCheckService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName(app, EmulatorCheckService.class), service.onBind(bind));
		Program p = new Program();
		p.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		p.activity = p.controller.get();
		p.waitFor(() -> p.webView().getLastLoadedUrl() != null, 20000);
		return p;
	}

	/** Makes the exitGame bridge call with a SecurityManager that sees and stops the exit; its status or null. */
	@SuppressWarnings("removal")
	private static Integer exitStatusOf(Program p) throws Exception {
		Integer[] status = {null};
		SecurityManager guard = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit stopped by the test");
			}
		};
		// The bridge is found under the "androidApp" name and called by reflection.
		Object bridge = p.webView().getJavascriptInterface("androidApp");
		System.setSecurityManager(guard);
		try {
			bridge.getClass().getMethod("exitGame", String.class).invoke(bridge, "{}");
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The SecurityException thrown in checkExit reaches here wrapped by reflection.
			assertTrue(e.getCause() instanceof SecurityException);
		} finally {
			// Always removes the manager, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		// Null when exitGame never tried to exit.
		return status[0];
	}
}
