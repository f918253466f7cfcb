package com.eldero.alphapd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.server.PlatformServer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** The page's login, account and binding jobs through androidApp. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLoginTest {
	/**
	 * The server object is shared by every test in this JVM and nothing here removes its accounts,
	 * so names and ids carry n to stay apart from earlier tests.
	 */
	private final PlatformServer server = Program.server();
	/**
	 * Hex of the nano clock, e.g. "1a2b3c4d5e". It makes e-mails, order numbers and tp ids unique
	 * for each test instance.
	 */
	private final String n = Long.toHexString(System.nanoTime());
	private Program p;

	@Before
	public void setUp() throws Exception {
		// the user table and the current user outlive a test in this JVM
		Field db = XinydDBManager.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		Constant.currentUser = new XinydUser();
		// getTpUserGameInfo reads its cached parameters from this static map. An empty map keeps
		// an earlier test's values out of this one.
		Field cached = XinydThirdPartyUtils.class.getDeclaredField("tpLoginParams"); // getTpUserGameInfo's
		cached.setAccessible(true);
		cached.set(null, new java.util.HashMap<String, String>());
		// Clears any sign-in account an earlier test's signIn left, so a login only gets an answer
		// when this test sets one.
		com.facebook.login.LoginManager.setAccount(null, null, null, null);
		com.google.android.gms.common.AccountPicker.setAccount(null);
		com.linecorp.linesdk.auth.LineLoginApi.setAccount(null, null, null);
		com.vk.sdk.VKSdk.setAccount(null, null, null, null);
		com.twitter.sdk.android.core.identity.TwitterAuthClient.setAccount(0, null, null);
		// The current user and the static state above are reset before the program starts, so its
		// start sees a signed-out device.
		p = Program.start();
		// Start-up sends its own requests. Clearing them after start means getLastRequest and
		// getRequests see only what the test caused.
		server.clearRequests();
	}

	@After
	public void tearDown() {
		// Restores the statics that the browser-login test changes, so later tests take the
		// account-picker path again.
		GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
		GoogleLoginHelper.isBrowerLogin = false;
	}

	@Test
	public void autoLoginSavesUserAndRunsAfterLogin() throws Exception {
		// A stored order from before login. afterLogin must send it in check_order_status and then
		// drop it (see the order-list check below).
		ThirdPartyOrderDBManager.insertOrder("SN" + n);
		// The stored feedback has an empty device_id and game_id "-1". The batch that afterLogin
		// sends must carry the real device id and game id "123" instead.
		NotificationFeedbackDBManager.insertFeedback(p.activity, new NotificationFeedback("-1",
				"{\"mid\":\"record_push_data\",\"payload\":{\"notice_id\":\"N" + n + "\",\"device_id\":\"\",\"game_id\":\"-1\"}}", "1"));
		JSONObject user = login();

		String uid = user.getString("uid");
		assertEquals("anonymous", user.getString("tpCode"));
		assertEquals(server.getAccount(uid).getString("nickname"), user.getString("username"));
		assertFalse(user.getString("sid").isEmpty() || user.getString("token").isEmpty());
		assertEquals("anonymous", UserDBManager.getUserByID(p.activity, uid).getUserTpType());
		// afterLogin: pay set-up, stored orders, notification statistics, app list
		assertTrue(p.waitFor(() -> server.getLastRequest("batch_request") != null && !server.getPublishedMessages().isEmpty()
				&& server.getRequests().stream().anyMatch(r -> r.mid.startsWith("GET /assets/img/pay_method_img/")), 10000));
		assertEquals("google", server.getLastRequest("query_pay_method_amounts").payload.getString("platform_type"));
		assertEquals(uid, server.getLastRequest("query_pay_virtual_amount").payload.getString("uid"));
		assertEquals(new JSONArray().put("SN" + n).toString(), server.getLastRequest("check_order_status").payload.getString("order_list"));
		assertTrue(ThirdPartyOrderDBManager.getAllOrders().isEmpty()); // unpaid and a day old
		// Only the first batch item is read, and its body is a JSON string that holds the payload.
		JSONObject item = new JSONArray(server.getLastRequest("batch_request").payload.getString("batch")).getJSONObject(0);
		JSONObject body = new JSONObject(item.getString("body")).getJSONObject("payload");
		assertEquals("N" + n, body.getString("notice_id"));
		assertEquals(Constant.deviceID, body.getString("device_id"));
		assertEquals("123", body.getString("game_id"));
		JSONObject apps = new JSONObject(server.getPublishedMessages().get(0).getString("data"));
		assertEquals("app_list", apps.getString("event_type"));
		assertTrue(apps.getJSONArray("apps").toString().contains("com.eldero.alphapd"));
	}

	@Test
	public void accountLogin() throws Exception {
		String uid = server.addEmailAccount("a" + n + "@mail.test", "pw" + n);
		p.call("accountLogin", "{\"login_email\":\"a" + n + "@mail.test\",\"password\":\"pw" + n + "\"}");
		JSONObject reply = p.awaitCallback("accountLogin");
		assertEquals(0, reply.getInt("errorCode"));
		JSONObject user = reply.getJSONObject("currentUser");
		assertEquals(uid, user.getString("uid"));
		assertEquals("email", user.getString("tpCode"));
		assertEquals("a" + n + "@mail.test", user.getString("username"));
		assertEquals("pw" + n, server.getLastRequest("login").payload.getString("password"));
	}

	@Test
	public void emptyOrMalformedFieldsAreRefusedWithoutRequest() throws Exception {
		// The three cases are an empty e-mail, a malformed e-mail and an empty password. Each must
		// get errorCode -1 and a new toast, and send no request.
		String[][] cases = {{"", "pw"}, {"not an e-mail!", "pw"}, {"a@mail.test", ""}};
		for (String[] c : cases) {
			// The count is taken before each call, so every case must add a toast of its own.
			int toasts = p.toasts.size();
			p.call("accountLogin", new JSONObject().put("login_email", c[0]).put("password", c[1]).toString());
			assertEquals(-1, p.awaitCallback("accountLogin").getInt("errorCode"));
			assertTrue(p.waitFor(() -> p.toasts.size() > toasts, 3000));
		}
		// Empty password and repassword are refused before any request, with "params is empty".
		p.call("anonyUpgrade", "{\"login_email\":\"b@mail.test\",\"password\":\"\",\"repassword\":\"\"}");
		JSONObject reply = p.awaitCallback("anonyUpgrade");
		assertEquals(-1, reply.getInt("errorCode"));
		assertEquals("params is empty", reply.getString("errorMsg"));
		assertTrue(server.getRequests("login").isEmpty());
		assertTrue(server.getRequests("anony_upgrade").isEmpty());
	}

	@Test
	public void anonyUpgrade() throws Exception {
		String uid = login().getString("uid");
		p.call("anonyUpgrade", "{\"login_email\":\"u" + n + "@mail.test\",\"password\":\"pw1\",\"repassword\":\"pw1\"}");
		JSONObject reply = p.awaitCallback("anonyUpgrade");
		assertEquals(0, reply.getInt("errorCode"));
		assertEquals("u" + n + "@mail.test", server.getAccount(uid).getString("login_email"));
	}

	@Test
	public void facebookLogin() throws Exception {
		p.signIn("facebook", "F" + n, "Fay", "f@mail.test", "FBTOKEN" + n);
		JSONObject user = tpLogin("facebookLogin", "fb");
		assertEquals("Fay", user.getString("username"));
		assertEquals("FBTOKEN" + n, server.getLastRequest("tp_login").payload.getString("access_token"));
		assertEquals("F" + n, server.getLastRequest("tp_login").payload.getString("tp_user_id"));
	}

	@Test
	public void googleLoginWithAccountPicker() throws Exception {
		p.signIn("google", "g" + n + "@gmail.test", "GTOKEN" + n, "G" + n, "Gus");
		JSONObject user = tpLogin("googleLogin", "google");
		assertEquals("Gus", user.getString("username"));
		assertEquals("G" + n, server.getLastRequest("tp_login").payload.getString("tp_user_id"));
		assertEquals("GTOKEN" + n, server.getLastRequest("tp_login").payload.getString("access_token"));
	}

	@Test
	public void googleLoginInBrowserReturnsThroughNewIntent() throws Exception {
		// With Play services missing, googleLogin opens the browser sign-in instead of the account
		// picker.
		GooglePlayServicesUtil.status = 1; // SERVICE_MISSING
		server.putGoogleProfile("BTOKEN" + n, "B" + n, "Bea");
		p.call("googleLogin", "{}");
		Intent browser = shadowOf(p.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// the browser: the platform's sign-in page sends it back to the app's scheme
		HttpURLConnection conn = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the Location header can be read. That header is the
		// app-scheme address the browser would hand back.
		conn.setInstanceFollowRedirects(false);
		String back = conn.getHeaderField("Location");
		assertTrue(back, back.startsWith("com.eldero.alphapd://"));
		// Delivers the redirect as the browser would, through a new intent to the running
		// activity. That intent is what completes the login.
		p.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
		JSONObject reply = p.awaitCallback("googleLogin");
		assertEquals(0, reply.getInt("errorCode"));
		assertEquals("Bea", reply.getJSONObject("currentUser").getString("username"));
		assertEquals("B" + n, server.getLastRequest("tp_login").payload.getString("tp_user_id"));
	}

	@Test
	public void lineLoginAndCancel() throws Exception {
		p.signIn("line", "L" + n, "Lin", "LTOKEN" + n);
		assertEquals("Lin", tpLogin("lineLogin", "line").getString("username"));
		assertEquals("LTOKEN" + n, server.getLastRequest("tp_login").payload.getString("access_token"));
		// With no account set, the sign-in app answers without a user, and lineLogin must report
		// -1.
		p.signIn("line", null, null, null);
		p.call("lineLogin", "{}");
		answer();
		assertEquals(-1, p.awaitCallback("lineLogin").getInt("errorCode"));
	}

	@Test
	public void tpBindSavesTpIdAndRefusesBoundType() throws Exception {
		String uid = login().getString("uid");
		p.signIn("vk", "V" + n, "Vera", "K", "VKTOKEN" + n);
		p.call("tpBind", "{\"tp_type\":\"vk\"}");
		answer();
		JSONObject reply = p.awaitCallback("tpBind");
		assertEquals(reply.toString(), 0, reply.getInt("errorCode"));
		assertEquals("vk", server.getLastRequest("check_tp_user_bound").payload.getString("tp_code"));
		assertEquals("V" + n, server.getLastRequest("tp_user_bind").payload.getString("tp_user_id"));
		assertEquals("V" + n, UserDBManager.getUserByID(p.activity, uid).getUserTpID());
		// bound already: the check refuses, no second bind
		p.call("tpBind", "{\"tp_type\":\"vk\"}");
		answer();
		assertEquals(-1, p.awaitCallback("tpBind").getInt("errorCode"));
		assertEquals(1, server.getRequests("tp_user_bind").size());
	}

	@Test
	public void bindInfoGameInfoAndUnbindTwitter() throws Exception {
		String uid = login().getString("uid");
		// The decimal nano clock gives a tp id unique to this test.
		String tw = String.valueOf(System.nanoTime());
		p.signIn("twitter", tw, "Tom", "TWTOKEN");
		p.call("tpBind", "{\"tp_type\":\"twitter\"}");
		answer();
		assertEquals(0, p.awaitCallback("tpBind").getInt("errorCode"));

		p.call("getBindInfo", "{}");
		JSONObject bind = p.awaitCallback("getBindInfo").getJSONArray("bindData").getJSONObject(0);
		assertEquals("twitter", bind.getString("tp_code"));
		assertEquals(tw, bind.getString("tp_user_id"));

		p.call("getTpUserGameInfo", "{\"tp_type\":\"twitter\",\"server_id\":\"5\"}");
		answer();
		JSONObject info = p.awaitCallback("getTpUserGameInfo");
		assertEquals(0, info.getInt("errorCode"));
		assertEquals(uid, info.getJSONObject("playerInfo").getString("uid"));
		assertEquals("5", server.getLastRequest("get_player_info_by_tp_user_id").payload.getString("server_id"));

		p.call("tpUnBind", "{\"tp_type\":\"twitter\"}");
		assertEquals(0, p.awaitCallback("tpUnbind").getInt("errorCode"));
		assertEquals(0, server.getAccount(uid).getJSONArray("bind_data").length());
	}

	/** autoLogin (mode anonymous_only): the reply's currentUser. */
	private JSONObject login() throws Exception {
		p.call("autoLogin", "{}");
		JSONObject reply = p.awaitCallback("autoLogin");
		assertEquals(reply.toString(), 0, reply.getInt("errorCode"));
		assertNotNull(server.getLastRequest("auto_login"));
		return reply.getJSONObject("currentUser");
	}

	/** A sign-in through the bridge: the stand-in answers, tp_login follows, the reply comes under the method. */
	private JSONObject tpLogin(String method, String tpCode) throws Exception {
		p.call(method, "{}");
		answer();
		JSONObject reply = p.awaitCallback(method);
		assertEquals(reply.toString(), 0, reply.getInt("errorCode"));
		JSONObject user = reply.getJSONObject("currentUser");
		assertEquals(tpCode, user.getString("tpCode"));
		assertEquals(tpCode, server.getLastRequest("tp_login").payload.getString("tp_code"));
		assertNotNull(server.getAccount(user.getString("uid")));
		return user;
	}

	/** The sign-in app answers once it has been started. */
	private void answer() {
		// The wait result is ignored. answerActivities runs after 5 s even if nothing was started.
		p.waitFor(() -> shadowOf(p.activity).peekNextStartedActivityForResult() != null, 5000);
		p.answerActivities();
	}
}
