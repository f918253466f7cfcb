package com.eldero.alphapd;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.google.auth.GetNameInForeground;
import com.bravalio.platform.android.microend.MicroEnd;
import com.bravalio.platform.android.track.TrackConstant;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the program as its host would (the stand-in platform server, the service binding that
 * Android gives, MainActivity, the page load) and plays the page: bridge calls on androidApp and
 * host events. Everything that the program shows the page or the user is collected in order.
 * Start and the tests share it.
 */
public class Program {
	public static final int PLATFORM_ID = 3;

	public static PlatformServer server;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	/** onAppCallback messages, toasts and overlay windows, in the order they appeared. */
	public final List<JSONObject> callbacks = new ArrayList<>();
	public final List<String> toasts = new ArrayList<>();
	public final List<View> windows = new ArrayList<>();
	public boolean echo;
	private String lastScript;

	/** Starts the program and waits until the page has loaded; the server answers as set before. */
	public static Program start() {
		Program program = new Program();
		program.boot();
		return program;
	}

	public static synchronized PlatformServer server() {
		if (server == null) {
			server = new PlatformServer();
			try {
				server.start();
			} catch (java.io.IOException e) {
				throw new AssertionError("the stand-in server did not start", e);
			}
		}
		String base = server.getBaseUrl();
		// The URLs are written on every call, not only when the server first starts, so each start
		// points the config at this shared server.
		XinydConfig.platformURLs.put(PLATFORM_ID, base);
		XinydConfig.backupPlatformURLs.put(PLATFORM_ID, base);
		XinydConfig.payPlatformURLs.put(PLATFORM_ID, base);
		TrackConstant.publishURL = server.getPubSubUrl();
		GetNameInForeground.profileURL = server.getProfileUrl();
		return server;
	}

	void boot() {
		// The server and the URLs pointing at it must be in place before the activity starts,
		// since startup may contact them.
		server();
		Context app = RuntimeEnvironment.getApplication();
		// Android binds the service that the manifest declares; Robolectric is told which one.
		EmulatorCheckService service = Robolectric.setupService(EmulatorCheckService.class);
		Intent intent = new Intent(app, EmulatorCheckService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(app, EmulatorCheckService.class), service.onBind(intent));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// A toast instead of a loaded URL also ends the wait, so a failed startup returns within
		// 20 s rather than hanging. In that case no page is fetched.
		waitFor(() -> webView().getLastLoadedUrl() != null || !toasts.isEmpty(), 20000);
		String url = webView().getLastLoadedUrl();
		if (url != null) {
			loadPage(url);
		}
	}

	/** What the web engine does with the address: fetch the page, then report it finished. */
	private void loadPage(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				in.readAllBytes();
			}
		} catch (Exception e) {
			throw new AssertionError("page " + url + " did not load", e);
		}
		// Robolectric's WebView fetches nothing and reports nothing, so the page is read here and
		// the client is told it finished.
		webView().getWebViewClient().onPageFinished(MicroEnd.gameWebView, url);
		idle();
	}

	public ShadowWebView webView() {
		return shadowOf(MicroEnd.gameWebView);
	}

	/** A bridge call, made as the page makes it: on a thread of its own. */
	public void call(String method, String json) {
		Object bridge = webView().getJavascriptInterface("androidApp");
		// While this thread runs, the main looper keeps running below, so a bridge method that
		// waits on main-thread work can finish. After 10 s the caller moves on and the thread may
		// still be alive.
		Thread thread = new Thread(() -> {
			try {
				Method m = bridge.getClass().getMethod(method, String.class);
				m.invoke(bridge, json);
			} catch (NoSuchMethodException e) {
				System.out.println("no bridge method " + method);
			} catch (Exception e) {
				// This is thrown on the bridge thread, so it does not reach the caller of call.
				throw new RuntimeException(e);
			}
		}, "JavaBridge");
		thread.start();
		long end = System.currentTimeMillis() + 10000;
		while (thread.isAlive() && System.currentTimeMillis() < end) {
			idle();
			sleep(10);
		}
	}

	/**
	 * A host line that hands a sign-in stand-in its account: facebook ID NAME EMAIL TOKEN, line ID
	 * NAME TOKEN, vk ID FIRST LAST TOKEN, twitter ID NAME TOKEN, google EMAIL TOKEN ID NAME.
	 */
	public void signIn(String... a) {
		switch (a[0]) {
			case "facebook":
				com.facebook.login.LoginManager.setAccount(a[1], a[2], a[3], a[4]);
				break;
			case "line":
				com.linecorp.linesdk.auth.LineLoginApi.setAccount(a[1], a[2], a[3]);
				break;
			case "vk":
				com.vk.sdk.VKSdk.setAccount(a[1], a[2], a[3], a[4]);
				break;
			case "twitter":
				com.twitter.sdk.android.core.identity.TwitterAuthClient.setAccount(Long.parseLong(a[1]), a[2], a[3]);
				break;
			case "google":
				com.google.android.gms.common.AccountPicker.setAccount(a[1]);
				com.google.android.gms.auth.GoogleAuthUtil.setAccount(a[1], a[2]);
				server.putGoogleProfile(a[2], a[3], a[4]);
				break;
			default:
				throw new IllegalArgumentException("no sign-in stand-in " + a[0]);
		}
	}

	/** The other apps' part: each activity started for a result answers (the account chooser with its pick). */
	public void answerActivities() {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult started;
		while ((started = shadow.getNextStartedActivityForResult()) != null) {
			if (started.requestCode == 1002) {
				shadow.receiveResult(started.intent, com.google.android.gms.common.AccountPicker.resultCode(),
						com.google.android.gms.common.AccountPicker.resultData());
			} else {
				shadow.receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
			}
			idle();
		}
	}

	/** The next onAppCallback message of that method, waiting at most timeoutMs. */
	public JSONObject awaitCallback(String method, long timeoutMs) {
		int[] seen = {0};
		JSONObject[] found = {null};
		waitFor(() -> {
			// seen is kept across polls, so messages already checked are not scanned again.
			// Removing at seen[0] is fine because the loop returns right after.
			for (; seen[0] < callbacks.size(); seen[0]++) {
				JSONObject message = callbacks.get(seen[0]);
				if (method.equals(message.optString("method"))) {
					found[0] = message.optJSONObject("params");
					// The message is removed, so the next wait for the same method gets a later
					// message.
					callbacks.remove(seen[0]);
					return true;
				}
			}
			return false;
		}, timeoutMs);
		if (found[0] == null) {
			throw new AssertionError("no " + method + " callback; seen " + callbacks + ", toasts " + toasts);
		}
		return found[0];
	}

	public JSONObject awaitCallback(String method) {
		return awaitCallback(method, 15000);
	}

	public String awaitToast(long timeoutMs) {
		int before = toasts.size();
		waitFor(() -> toasts.size() > before, timeoutMs);
		if (toasts.size() == before) {
			throw new AssertionError("no toast");
		}
		// This is the latest toast, not the first new one.
		return toasts.get(toasts.size() - 1);
	}

	/** Runs the main looper's tasks one at a time, collecting what each shows. */
	public void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		collect();
		while (!looper.isIdle()) {
			looper.runOneTask();
			collect();
		}
	}

	private void collect() {
		String script = MicroEnd.gameWebView == null ? null : webView().getLastEvaluatedJavascript();
		// This compares by reference, not equals: the same text evaluated again counts as a new
		// message if it is a new String object.
		if (script != null && script != lastScript) {
			lastScript = script;
			String prefix = "javascript:onAppCallback('";
			if (script.startsWith(prefix)) {
				try {
					// The prefix and the trailing "')" are cut off and backslash escapes are
					// undone. For example, {\"a\":1}')" becomes {"a":1}.
					String json = script.substring(prefix.length(), script.length() - 2).replaceAll("\\\\(.)", "$1");
					JSONObject message = new JSONObject(json);
					callbacks.add(message);
					print("callback " + json);
				} catch (Exception e) {
					print("script " + script);
				}
			}
		}
		// Several toasts shown since the last pass would each get the latest text. That is why
		// idle collects after every single task.
		while (toasts.size() < ShadowToast.shownToastCount()) {
			String text = ShadowToast.getTextOfLatestToast();
			toasts.add(text);
			print("toast " + text);
		}
		if (activity != null) {
			List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
			for (View view : views) {
				// The activity's own decor view is skipped. getViews returns every window each
				// time, so the contains check keeps each one to a single entry.
				if (!windows.contains(view) && view != activity.getWindow().getDecorView()) {
					windows.add(view);
					print("window " + view.getClass().getName());
				}
			}
		}
	}

	private void print(String line) {
		if (echo) {
			System.out.println(line);
		}
	}

	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// The condition is checked at least once, after idling, even when timeoutMs is 0.
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(20);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that callers can still see it. The sleep then ends
			// early.
			Thread.currentThread().interrupt();
		}
	}
}
