/*
 * Drives the SDK's public Xinyd jobs end to end under Robolectric, against a Program and its
 * PlatformServer that start() builds fresh before each test. Most tests call a Xinyd job and then
 * use started() to catch the activity it launched for a result through MainActivity's shadow. They
 * build that child with open(), act on it, and pass its result back with hand() or answer(), so
 * the SDK can report to the caller's listener. Listeners come from ear() and add every call to the
 * shared heard list. hear() takes those calls oldest first, so a test must consume them in the
 * order they were made.
 */
package com.eldero.alphapd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.*;
import com.bravalio.platform.android.XinydInterface.*;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.mafia.MafiaForumActivity;
import com.bravalio.platform.android.notification.*;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.server.PlatformServer;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/** The public Xinyd jobs and Android entry points beside the page, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SdkJobsTest.RealTabHost.class, SdkJobsTest.RealTabSpec.class})
public class SdkJobsTest {
	private Program p;
	private PlatformServer server;
	private Application app;
	/** What the listeners made by ear() heard: {method, args...}. */
	private final List<Object[]> heard = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void start() {
		// Constant.targetDocumentObject is static and outlives a test, so it is reset before the
		// Program starts.
		Constant.targetDocumentObject = null;
		// These three event lists are static, so they are emptied here; fb(), firebase() and the
		// AppsFlyer filter then see only this test's events.
		AppEventsLogger.events.clear();
		AppsFlyerLib.events.clear();
		FirebaseAnalytics.events.clear();
		p = Program.start();
		server = Program.server;
		// Clearing after the start drops the requests that start-up itself made, such as the
		// package-info call. getRequests counts then cover only the test.
		server.clearRequests();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void helperShowsMenuDocumentAndParentThenFinishesOrFailsToLoad() {
		// started(1010) fails unless the helper was launched with request code 1010.
		Xinyd.openHelperActivity(ear(onCloseHelperActivityListener.class));
		IntentForResult s = started(1010);
		GameHelperDocumentActivity help = open(GameHelperDocumentActivity.class, s);
		// The title reads "Customer service" only once the help list has come back from the
		// server.
		assertTrue(p.waitFor(() -> title(help).equals("Customer service"), 10000));
		ListView menu = views(root(help), ListView.class).get(0);
		assertEquals(3, menu.getAdapter().getCount());
		// Index 2 is the last of the menu's three rows.
		TextView rules = (TextView) menu.getAdapter().getView(2, null, menu);
		assertEquals("[!]Rules of the game", rules.getText().toString());
		rules.performClick();
		// Clicking the row fetches its article. The request carries the ids as a JSON array in a
		// string: row 301 gives ["301"].
		assertTrue(p.waitFor(() -> textStarting(root(help), "Article 301: Rules of the game") != null, 10000));
		assertEquals("Rules of the game", title(help));
		assertEquals("[\"301\"]", server.getLastRequest("get_content_of_help_system").payload.optString("ids"));
		// The first back goes from the article to the menu and leaves the activity open. The
		// second back finishes it.
		backButton(help).performClick();
		assertEquals("Customer service", title(help));
		assertFalse(help.isFinishing());
		backButton(help).performClick();
		hand(s, help);
		hear("onFinished");

		// The next list request answers 500 "down". The helper then finishes by itself, and the
		// listener hears onError instead of onFinished.
		server.failNext("get_list_of_help_system", 500, "down");
		Xinyd.openHelperActivity(ear(onCloseHelperActivityListener.class));
		IntentForResult f = started(1010);
		GameHelperDocumentActivity failed = open(GameHelperDocumentActivity.class, f);
		assertTrue(p.waitFor(failed::isFinishing, 10000));
		hand(f, failed);
		hear("onError");
	}

	@Test
	public void helperOpensOnTargetIdOrTitleAndCachesDocumentText() {
		for (int i = 0; i < 2; i++) {
			Xinyd.openHelperActivity(202, ear(onCloseHelperActivityListener.class));
			IntentForResult s = started(1010);
			GameHelperDocumentActivity help = open(GameHelperDocumentActivity.class, s);
			assertTrue(p.waitFor(() -> textStarting(root(help), "Article 202: Pay methods") != null, 10000));
			assertEquals("Pay methods", title(help));
			backButton(help).performClick(); // the target is where the user came in: back closes
			hand(s, help);
			hear("onFinished");
		}
		assertEquals(1, server.getRequests("get_content_of_help_system").size());

		// Opening by title shows the pager with the matching menu page among its siblings, rather
		// than a single article.
		Xinyd.openHelperActivity("Payment", ear(onCloseHelperActivityListener.class));
		GameHelperDocumentActivity help = open(GameHelperDocumentActivity.class, started(1010));
		assertTrue(p.waitFor(() -> help.getAdapter().getCount() == 3, 10000)); // the menu among its siblings
		// Item 1 is the second of the three tab pages, the Payment menu.
		assertEquals(1, views(root(help), android.support.v4.view.ViewPager.class).get(0).getCurrentItem());
		ListView payment = (ListView) help.getAdapter().getItem(1).getView();
		assertEquals(2, payment.getAdapter().getCount());
		assertEquals("Pay methods", ((TextView) payment.getAdapter().getView(1, null, payment)).getText().toString());
		for (String tab : new String[] {"Account", "Payment", "Rules of the game"}) {
			assertNotNull(tab, textStarting(root(help), tab));
		}
	}

	@Test
	public void forumLoadsUrlAndClosesOrJumps() {
		String url = server.getBaseUrl() + "forum/index.html";
		Xinyd.openMafiaForumActivity("Forum", url, ear(onCloseMafiaForumActivityListener.class));
		// The forum is launched with request code 1008.
		IntentForResult s = started(1008);
		MafiaForumActivity forum = open(MafiaForumActivity.class, s);
		assertEquals(url, shadowOf(views(root(forum), WebView.class).get(0)).getLastLoadedUrl());
		// The first ImageButton in the forum's views is the close control, and it ends in
		// onClosed.
		views(root(forum), ImageButton.class).get(0).performClick();
		hand(s, forum);
		hear("onClosed");

		Xinyd.openMafiaForumActivity("Forum", url, null); // keeps the listener it had
		s = started(1008);
		MafiaForumActivity again = open(MafiaForumActivity.class, s);
		WebView web = views(root(again), WebView.class).get(0);
		((MafiaForumActivity.JavaScriptinterface) shadowOf(web).getJavascriptInterface("android"))
				.closeAndJumpTo("topic=42");
		hand(s, again);
		assertEquals("topic=42", hear("onJumpTo")[1]);

		// With an empty URL nothing is launched for a result.
		Xinyd.openMafiaForumActivity("Forum", "", null);
		p.idle();
		assertNull(shadowOf(p.activity).getNextStartedActivityForResult());
	}

	@Test
	public void headIconFromCameraOrGalleryIsClippedAndSavedPerSize() throws Exception {
		// Both the head-icon jobs need mounted storage and these two permissions.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// The clipping code stores the picture in the media store by file path, which only
		// MediaStoreByPath accepts.
		MediaStoreByPath.install();
		File icons = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		// One saved file per size: {48, 96} gives cached_icon_48.png and cached_icon_96.png.
		Xinyd.takePhotoToClip(new int[] {48, 96}, ear(onGetHeadIconListener.class));
		IntentForResult s = started(1004);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, s.intent.getAction());
		// the camera app writes its photo where it was asked to
		png(new File(Environment.getExternalStorageDirectory(), "temp"), "temp.png", 60, 40);
		// The camera's result opens the clip window. Clicking its "cut_save" button writes the
		// icons and fires onComplete.
		clickInNewWindow(() -> answer(s, Activity.RESULT_OK, null), XinydUtils.getMessage("cut_save"));
		hear("onComplete");
		assertTrue(new File(icons, "cached_icon_48.png").isFile());
		assertTrue(new File(icons, "cached_icon_96.png").isFile());

		Xinyd.pickupGalleryToClip(new int[] {64}, ear(onGetHeadIconListener.class));
		IntentForResult g = started(1005);
		Intent picked = new Intent().setData(Uri.fromFile(png(app.getCacheDir(), "pick.png", 50, 50)));
		clickInNewWindow(() -> answer(g, Activity.RESULT_OK, picked), XinydUtils.getMessage("cut_save"));
		hear("onComplete");
		assertTrue(new File(icons, "cached_icon_64.png").isFile());

		// A gallery result with null data has no picture to clip, so the listener hears onFailed.
		Xinyd.pickupGalleryToClip(new int[] {64}, ear(onGetHeadIconListener.class));
		answer(started(1005), Activity.RESULT_OK, null); // the gallery answers without a picture
		hear("onFailed");
	}

	@Test
	public void albumPictureShowsChatImageWindowAndSendGivesSavedImage() throws Exception {
		Xinyd.getImageFromAlbum(ear(onSelectChatImageListener.class));
		IntentForResult s = started(1006);
		Uri picture = Uri.parse("content://media/external/images/media/31");
		// 2 MB after the picture's end: over the original image's limit
		byte[] big = Arrays.copyOf(Files.readAllBytes(png(app.getCacheDir(), "chat.png", 170, 100).toPath()), 2 << 20);
		// Each read of the picture's URI now returns the padded bytes.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(big));
		int before = p.windows.size();
		answer(s, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(p.waitFor(() -> p.windows.size() > before, 10000));
		// The image window is the one added at index before, the window count taken just ahead of
		// the result.
		CheckBox original = views(p.windows.get(before), CheckBox.class).get(0);
		Button send = views(p.windows.get(before), Button.class).stream()
				.filter(b -> XinydUtils.getMessage("send_image").equals(b.getText().toString())).findFirst().get();
		// With "original" checked, the 2 MB picture is refused: the upload_msg toast appears and
		// no listener call is made.
		original.setChecked(true);
		send.performClick();
		assertEquals(XinydUtils.getMessage("upload_msg"), p.awaitToast(5000));
		assertFalse(XinydUtils.getMessage("upload_msg").isEmpty());
		original.setChecked(false);
		send.performClick();
		Object[] sent = hear("onSuccess");
		// The reported size is twice the 170 x 100 picture: 340 by 200.
		assertEquals(340, sent[1]);
		assertEquals(200, sent[2]);
		assertTrue(new File((String) sent[3]).isFile());
	}

	@Test
	public void permissionsAnswerByStateAndRequestsAreAnsweredThroughMainActivity() {
		String[] camera = {Manifest.permission.CAMERA};
		PackageManager pm = app.getPackageManager();
		onCheckPermissionListener check = ear(onCheckPermissionListener.class);
		// Before anything has been asked, the check answers onNotRequest.
		assertEquals("onNotRequest", checkOnce(camera, check));

		Xinyd.reqeustPermissions(camera, ear(onRequestPermissionListener.class));
		ShadowActivity.PermissionsRequest ask = shadowOf(p.activity).getLastRequestedPermission();
		assertArrayEquals(camera, ask.requestedPermissions);
		shadowOf(pm).setShouldShowRequestPermissionRationale(camera[0], true); // refused once
		p.activity.onRequestPermissionsResult(ask.requestCode, camera, new int[] {PackageManager.PERMISSION_DENIED});
		// The denial reaches the request listener as onFailed with 1 as its first argument.
		assertEquals(1, hear("onFailed")[1]);
		assertEquals("onRefusedOnce", checkOnce(camera, check));
		shadowOf(pm).setShouldShowRequestPermissionRationale(camera[0], false); // don't ask again
		assertEquals("onNoTips", checkOnce(camera, check));

		Xinyd.reqeustPermissions(camera, ear(onRequestPermissionListener.class));
		ask = shadowOf(p.activity).getLastRequestedPermission();
		shadowOf(app).grantPermissions(camera);
		p.activity.onRequestPermissionsResult(ask.requestCode, camera, new int[] {PackageManager.PERMISSION_GRANTED});
		hear("onSuccessed");
		assertEquals("onHasPermission", checkOnce(camera, check));
	}

	@Test
	public void selectServerRecordsThePlayedServer() {
		p.call("autoLogin", "{}");
		p.awaitCallback("autoLogin");
		String uid = Constant.currentUser.getUserID();
		// selectServer runs off the test thread, and the test waits for that thread to end before
		// reading the request.
		Thread t = new Thread(() -> Xinyd.selectServer(12, "P77"));
		t.start();
		p.waitFor(() -> !t.isAlive(), 10000);
		JSONObject sent = server.getLastRequest("update_played_server").payload;
		// The server id is sent as the string "12".
		assertEquals("12", sent.optString("server_internal_id"));
		assertEquals(uid, sent.optString("uid"));
		// The server's account stores the player under its server id, so players["12"] is "P77".
		assertEquals("P77", server.getAccount(uid).optJSONObject("players").optString("12"));
	}

	@Test
	public void backupPlatformGetsMessagesPingResultsAndLogFiles() throws Exception {
		// A backup-platform report goes out with type game_connect.
		Xinyd.reportMessageToBackupPlatform("socket closed");
		assertTrue(p.waitFor(() -> server.getLastRequest("home_api/receive_sdk_error_info") != null, 10000));
		JSONObject report = server.getLastRequest("home_api/receive_sdk_error_info").payload;
		assertEquals("socket closed", report.optString("message"));
		assertEquals("game_connect", report.optString("type"));

		Xinyd.pingAddressAndReportMessage("lag", new String[] {server.getBaseUrl()}, true,
				ear(onReportPingResultListener.class));
		JSONArray pings = (JSONArray) hear("onComplete")[1];
		assertEquals(2, pings.length()); // the address, and the platform for an active click
		for (int i = 0; i < 2; i++) {
			JSONObject ping = new JSONObject(pings.getString(i));
			assertEquals("127.0.0.1 0.0", ping.optString("target_ip") + " " + ping.optString("loss_rate"));
		}

		File logs = new File(app.getFilesDir(), "gamelogs");
		logs.mkdirs();
		Files.writeString(new File(logs, "a.log").toPath(), "first line");
		Files.writeString(new File(logs, "b.log").toPath(), "second line");
		// The upload is checked through a single batch_request. log_file joins each file name, a
		// newline and its content.
		Xinyd.uploadGameLogFile("P9", logs.getPath(), ear(onUploadGameLogFileListener.class));
		hear("onSuccess");
		JSONObject upload = server.getLastRequest("home_api/batch_request").payload;
		String file = upload.optString("log_file");
		assertTrue(file, file.contains("a.log\nfirst line") && file.contains("b.log\nsecond line"));
		JSONArray batch = new JSONArray(upload.optString("batch"));
		// The log upload is the last entry in the batch.
		JSONObject last = batch.getJSONObject(batch.length() - 1);
		assertEquals("upload_sdk_logs", last.optString("method"));
		assertEquals("P9", last.getJSONObject("params").optString("player_id"));
		// Earlier ping reports, active_web_connect and lag, go out in the same batch.
		assertTrue(batch.toString(), batch.toString().contains("\"active_web_connect\"") && batch.toString().contains("\"lag\""));

		// A path that does not exist fails with this exact message, and no upload is made.
		Xinyd.uploadGameLogFile("P9", new File(app.getFilesDir(), "none").getPath(),
				ear(onUploadGameLogFileListener.class));
		assertEquals("File path not exists!", hear("onFailed")[1]);
	}

	@Test
	public void trackingReachesEachStandInWithTypedParams() {
		Bundle item = new Bundle();
		item.putString("item", "sword");
		Xinyd.fbTracking("fb_buy", 4.5, item);
		Xinyd.firebaseLogEvent("fa_open", item);
		Xinyd.tracking("level_up", "{\"key_name\":[\"lvl\",\"hero\",\"vip\",\"odd\"],"
				+ "\"key_type\":[\"number\",\"string\",\"boolean\",\"date\"],\"key_value\":[7,\"Ann\",true,\"x\"]}");
		assertTrue(p.waitFor(() -> fb("level_up") != null && fb("fb_buy") != null, 10000));
		assertEquals(4.5, fb("fb_buy").valueToSum, 0);
		assertEquals("sword", fb("fb_buy").parameters.getString("item"));
		assertEquals("sword", firebase("fa_open").getString("item"));
		for (Bundle b : new Bundle[] {fb("level_up").parameters, firebase("level_up")}) {
			assertEquals(7, b.getInt("lvl"));
			assertEquals("Ann", b.getString("hero"));
			assertTrue(b.getBoolean("vip"));
			assertFalse(b.containsKey("odd"));
		}
		Map<String, Object> af = new ArrayList<>(AppsFlyerLib.events).stream()
				.filter(e -> e.name.equals("level_up")).findFirst().get().values;
		af.remove("af_param_10"); // the channel
		// Apart from the channel, AppsFlyer gets exactly the three typed values.
		assertEquals(Map.of("lvl", 7, "hero", "Ann", "vip", true), af);
	}

	@Test
	public void vkSignInLogsInThroughTpLogin() {
		// The sign-in that Xinyd.VKLogin starts is answered with this account.
		p.signIn("vk", "501", "Ivan", "Petrov", "vktok");
		Xinyd.VKLogin(ear(onXinydLoginListener.class));
		// tp_data joins the first and last names: "Ivan" and "Petrov" give {"name":"Ivan Petrov"}.
		assertEquals("vk 501 vktok {\"name\":\"Ivan Petrov\"}", signedIn());
	}

	@Test
	public void twitterSignInThenShareOpensComposerAndReportsItsResult() throws Exception {
		p.signIn("twitter", "9001", "tw_user", "twtok");
		Xinyd.twitterLogin(ear(onXinydLoginListener.class));
		assertEquals("twitter 9001 twtok {\"name\":\"tw_user\"}", signedIn());

		MediaStoreByPath.install();
		File shot = png(app.getCacheDir(), "shot.png", 80, 40);
		Xinyd.twitterShare("Join me", shot.getPath(), "#alphapd", ear(onTwitterShareListener.class));
		// A one-element array lets the lambda store the intent it found.
		Intent[] composer = {null};
		// Started activities are taken in turn until one is the composer.
		assertTrue(p.waitFor(() -> (composer[0] = shadowOf(p.activity).getNextStartedActivity()) != null
				&& new ComponentName(app, ComposerActivity.class).equals(composer[0].getComponent()), 10000));
		assertEquals("Join me", composer[0].getStringExtra("text"));
		assertArrayEquals(new String[] {"#alphapd"}, composer[0].getStringArrayExtra("hashtags"));
		assertEquals("content://media/internal/images/media/1", composer[0].getParcelableExtra("image").toString());
		String[] actions = {"UPLOAD_SUCCESS", "UPLOAD_FAILURE", "TWEET_COMPOSE_CANCEL"};
		String[] answers = {"onSuccess", "onFailure", "onCancel"};
		// Each composer broadcast, kept to this package, maps in order to one listener call.
		for (int i = 0; i < 3; i++) {
			app.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer." + actions[i]).setPackage(app.getPackageName()));
			hear(answers[i]);
		}
	}

	@Test
	public void pushMessagesPostNotificationsAndReportReceipt() {
		MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
		// The "html" payload's title loses its markup: "<b>Gift</b> waiting" shows as "Gift
		// waiting". The text stays raw and becomes the notification tag.
		fcm.onMessageReceived(new RemoteMessage(Map.of("html",
				"{\"title\":\"<b>Gift</b> waiting\",\"text\":\"Come <i>back</i>\",\"notice_id\":\"N1\"}")));
		fcm.onMessageReceived(new RemoteMessage(Map.of("default",
				"{\"title\":\"Plain\",\"text\":\"Hello\",\"notice_id\":\"N2\",\"overwrite\":true}")));
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(2, nm.size());
		// The notification is looked up by tag and id 2234.
		assertEquals("Gift waiting", nm.getNotification("Come <i>back</i>", 2234).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("N1", shadowOf(nm.getNotification("Come <i>back</i>", 2234).contentIntent).getSavedIntent().getStringExtra("notice_id"));
		// A "default" message is posted under the tag "SDK notification".
		assertEquals("Plain", nm.getNotification("SDK notification", 2234).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(p.waitFor(() -> server.getRequests("record_push_data").size() == 2, 10000));
		Set<String> reports = new HashSet<>();
		// Both receipts are collected into a set, so the order they arrive in does not matter.
		server.getRequests("record_push_data").forEach(r -> reports.add(r.payload.optString("notice_id") + " " + r.payload.optString("type")));
		assertEquals(Set.of("N1 receive", "N2 receive"), reports);
	}

	@Test
	public void newTokensAreRecordedOrKeptUntilThePackageInfoArrives() throws Exception {
		MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
		// With package info finished, a new token is recorded at once and handed to AppsFlyer as
		// an uninstall token.
		XinydConfig.isGetGamePackageInfoFinished = true;
		fcm.onNewToken("tok-now");
		JSONObject sent = server.getLastRequest("record_reg_id").payload;
		assertEquals("tok-now", sent.optString("reg_id"));
		assertEquals("fcm", sent.optString("subtype"));
		assertTrue(AppsFlyerLib.uninstallTokens.contains("tok-now"));

		// While package info is unfinished, the token is only written to fcm_token.txt. The
		// record_reg_id count stays at 1.
		XinydConfig.isGetGamePackageInfoFinished = false;
		fcm.onNewToken("tok-early");
		File kept = new File(app.getExternalFilesDir(null), "fcm_token.txt");
		assertEquals("tok-early", Files.readString(kept.toPath()));
		assertEquals(1, server.getRequests("record_reg_id").size());
		// Fetching package info sends the kept token and deletes the file.
		Xinyd.getGamePackageInfomation(null);
		assertTrue(p.waitFor(() -> server.getRequests("record_reg_id").size() == 2, 10000));
		assertEquals("tok-early", server.getLastRequest("record_reg_id").payload.optString("reg_id"));
		assertFalse(kept.exists());

		FirebaseInstanceId.setToken("iid-1");
		Robolectric.setupService(MyFirebaseInstanceIdService.class).onTokenRefresh();
		assertTrue(AppsFlyerLib.uninstallTokens.contains("iid-1"));
	}

	/** A listener of that interface that records each call in heard. */
	@SuppressWarnings("unchecked")
	private <T> T ear(Class<T> type) {
		// Calls to Object methods are answered here and never reach heard. equals compares
		// identity, hashCode is 0 and toString gives the interface name.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (o, m, a) -> {
			if (m.getDeclaringClass() == Object.class) {
				return m.getName().equals("equals") ? o == a[0] : m.getName().equals("hashCode") ? 0 : type.getName();
			}
			// A method with no arguments gets null for a; it is replaced by an empty array. The
			// method name is put first, giving {name, args...}.
			List<Object> call = new ArrayList<>(Arrays.asList(a == null ? new Object[0] : a));
			call.add(0, m.getName());
			heard.add(call.toArray());
			return null;
		});
	}

	/** The next call a listener heard; fails if it is another one or none comes. */
	private Object[] hear(String method) {
		// The wait allows 15000 ms for any call. On failure the message lists the toasts shown so
		// far.
		assertTrue("no " + method + ", toasts " + p.toasts, p.waitFor(() -> !heard.isEmpty(), 15000));
		Object[] call = heard.remove(0);
		// Only the oldest call is compared, so a test fails if another call comes first, even when
		// the wanted one follows.
		assertEquals(method, call[0]);
		return call;
	}

	private String checkOnce(String[] permissions, onCheckPermissionListener check) {
		Xinyd.checkPermissions(permissions, check);
		// Exactly one answer must already be heard when checkPermissions returns. This means the
		// check answers synchronously.
		assertEquals(1, heard.size());
		return (String) heard.remove(0)[0];
	}

	private IntentForResult started(int requestCode) {
		IntentForResult[] s = {null};
		// Each getNextStartedActivityForResult takes the next intent from the shadow's queue, so a
		// launch is seen only once.
		p.waitFor(() -> (s[0] = shadowOf(p.activity).getNextStartedActivityForResult()) != null, 10000);
		assertNotNull("nothing started for " + requestCode, s[0]);
		assertEquals(requestCode, s[0].requestCode);
		return s[0];
	}

	private <A extends Activity> A open(Class<A> type, IntentForResult s) {
		// The launch must name the expected class before the child is built with that same intent.
		assertEquals(type.getName(), s.intent.getComponent().getClassName());
		A child = Robolectric.buildActivity(type, s.intent).setup().get();
		p.idle();
		return child;
	}

	/** The finished child's result goes back to MainActivity, as Android delivers it. */
	private void hand(IntentForResult s, Activity child) {
		// The loop runs first so that any pending finish() has taken effect before isFinishing is
		// checked.
		p.idle();
		assertTrue(child.isFinishing());
		answer(s, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private void answer(IntentForResult s, int code, Intent data) {
		// receiveResult delivers the result to MainActivity as it would arrive for that intent.
		shadowOf(p.activity).receiveResult(s.intent, code, data);
		p.idle();
	}

	/** The sign-in answered (its activity for a result), what tp_login sent: tp_code tp_user_id access_token tp_data. */
	private String signedIn() {
		assertTrue(p.waitFor(() -> {
			// Each poll answers any sign-in activity started so far, until a listener call
			// arrives.
			p.answerActivities();
			return !heard.isEmpty();
		}, 15000));
		assertNotNull(((XinydUser) hear("onSuccessed")[1]).getUserID());
		JSONObject sent = server.getLastRequest("tp_login").payload;
		return String.join(" ", sent.optString("tp_code"), sent.optString("tp_user_id"), sent.optString("access_token"),
				sent.optString("tp_data"));
	}

	private void clickInNewWindow(Runnable action, String button) {
		// The window count is taken before the action, so the window checked is the newest one.
		// get() throws if it has no button with that text.
		int before = p.windows.size();
		action.run();
		assertTrue("no window", p.waitFor(() -> p.windows.size() > before, 10000));
		View window = p.windows.get(p.windows.size() - 1);
		views(window, Button.class).stream().filter(b -> button.equals(b.getText().toString())).findFirst().get().performClick();
		p.idle();
	}

	private static String title(GameHelperDocumentActivity help) {
		return help.getTitleText().getText().toString();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static Button backButton(GameHelperDocumentActivity help) {
		// Only a plain Button matches, not one of its subclasses.
		return views(root(help), Button.class).stream().filter(b -> b.getClass() == Button.class).findFirst().get();
	}

	// The walk is depth-first and includes v itself, so indexes follow the order the views appear
	// in the tree.
	private static <V extends View> List<V> views(View v, Class<V> type) {
		List<V> found = new ArrayList<>();
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return found;
	}

	private static TextView textStarting(View root, String prefix) {
		// Returns null when no text starts with the prefix.
		return views(root, TextView.class).stream().filter(t -> t.getText().toString().startsWith(prefix)).findFirst().orElse(null);
	}

	private static AppEventsLogger.Event fb(String name) {
		// Returns null if the event is absent. firebase() instead throws, from get().
		return new ArrayList<>(AppEventsLogger.events).stream().filter(e -> e.name.equals(name)).findFirst().orElse(null);
	}

	private static Bundle firebase(String name) {
		return new ArrayList<>(FirebaseAnalytics.events).stream().filter(e -> e.name.equals(name)).findFirst().get().params;
	}

	private static File png(File dir, String name, int w, int h) throws IOException {
		dir.mkdirs();
		File f = new File(dir, name);
		// The image is written as a PNG of w by h pixels, and any file already at that path is
		// overwritten.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static Supplier<InputStream> stream(File f) {
		// Each get opens a new stream, so the same URI can be read more than once. An IOException
		// becomes an AssertionError.
		return () -> {
			try {
				return new FileInputStream(f);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		};
	}

	/** Robolectric's TabHost shadow reports re-selecting the current tab (Android doesn't): TabHost's own code. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Like RealTabHost it has no methods, so TabSpec runs its own code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A legacy-storage media store (target SDK 28): pictures by file path, which Robolectric's store refuses. */
	private static class MediaStoreByPath extends ContentProvider {
		/**
		 * Row ids are index + 1, so the first path inserted gets id 1.
		 */
		private final List<String> paths = new ArrayList<>();

		static void install() {
			// Registered under the "media" authority, it answers for MediaStore URIs.
			ShadowContentResolver.registerProviderInternal("media", new MediaStoreByPath());
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
			// Only the first selection argument is matched against stored paths. With no match the
			// cursor has its single _ID column and no rows.
			if (args != null && paths.contains(args[0])) {
				c.addRow(new Object[] {paths.indexOf(args[0]) + 1});
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// The id is the new list size: the first insert gives uri/1.
			Uri item = Uri.withAppendedPath(uri, String.valueOf(paths.size()));
			// Opening the new URI then reads the file at the stored path.
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
					.registerInputStreamSupplier(item, stream(new File(paths.get(paths.size() - 1))));
			return item;
		}

		@Override
		public boolean onCreate() { return true; }

		@Override
		public String getType(Uri uri) { return "image/png"; }

		/**
		 * Deletes and updates change nothing and report 0 rows.
		 */
		@Override
		public int delete(Uri uri, String where, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}
}
