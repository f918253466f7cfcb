/*
 * Drives the login dialogs under Robolectric the way a user would, and checks what reached
 * Program.server and the login listener. Each test sets Constant.mode and opens Xinyd.login or
 * Xinyd.chooseAccount. It then finds views in the windows added over the activity by their shown
 * text or input hint, using strings looked up by id through LanguageSupport, and types into them
 * or clicks them. setUp clears the stubbed Facebook and Google accounts, resets
 * Constant.currentUser and empties both the device's saved-user database and the server's request
 * log, so each test starts from a new device. The welcome bar keeps the user from the listener
 * until the bar hides, so tests that need that user call userWhenBarHides, which runs the looper
 * clock forward.
 */
package com.eldero.alphapd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.LanguageSupport;
import com.bravalio.platform.android.login.LoginManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The login screens (Xinyd.login, Xinyd.chooseAccount) and LoginManager's e-mail binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	/**
	 * Static and only ever incremented, so each name built from it ("user" + seq, "fb" + seq,
	 * "newbie" + seq) is new within one JVM. The clock-based start value makes names differ
	 * between runs as well.
	 */
	private static int seq = (int) (System.currentTimeMillis() % 100000);
	private Program p;
	/**
	 * Only the listener's onSuccessed sets this, so it stays null until the login screens hand a
	 * user on.
	 */
	private final AtomicReference<XinydUser> loggedIn = new AtomicReference<>();
	/**
	 * Every login and chooseAccount call in this class gets this listener. Failures and cancels
	 * are dropped here, so tests detect them through toasts and shown views instead.
	 */
	private final XinydInterface.onXinydLoginListener listener = new XinydInterface.onXinydLoginListener() {
		public void onSuccessed(XinydUser user) { loggedIn.set(user); }
		public void onFailed(String errorMsg) { }
		public void onCanceled() { }
	};

	@Before
	public void setUp() {
		// Drops any sign-in a previous test stubbed; tests that need a Facebook or Google account
		// call p.signIn after setUp.
		com.facebook.login.LoginManager.setAccount(null, null, null, null);
		com.google.android.gms.common.AccountPicker.setAccount(null);
		p = Program.start();
		// A fresh user, so a poll on getUserTpType or getUserID cannot match the previous test's
		// login.
		Constant.currentUser = new XinydUser();
		// the user database (a singleton) outlives a test: no account is saved on a new device
		for (XinydUser saved : UserDBManager.getAllUser(p.activity)) {
			UserDBManager.deleteUser(p.activity, saved.getUserID());
		}
		// After this, getLastRequest returns null for any mid this test has not sent; the
		// empty-password and mismatched-password checks depend on that.
		Program.server.clearRequests();
	}

	// ------------------------------------------------------------ login choice

	@Test
	public void firstChoiceGuestLoginShowsWelcomeBarAndHandsUserOnWhenItHides() {
		login("abroad_always_show");
		click(s(80));
		// Polls until the current user becomes an anonymous one and returns its uid. Until then
		// the lambda yields null, which waitFor treats as not ready.
		String uid = waitFor(() -> "anonymous".equals(Constant.currentUser.getUserTpType()) ? Constant.currentUser.getUserID() : null);
		// The welcome bar shows the guest's nickname, which is read from the server's copy of the
		// account.
		String nickname = Program.server.getAccount(uid).optString("nickname");
		assertTrue(waitShown(nickname));
		assertFalse(shown(s(82)));
		// While the bar is up, the listener has not been called yet.
		assertNull(loggedIn.get());
		assertEquals(uid, userWhenBarHides().getUserID());
		assertFalse(shown(nickname));
	}

	@Test
	public void firstChoiceFacebookLogin() {
		p.signIn("facebook", "fb" + (++seq), "Fay" + seq, "f@x.com", "fbtok");
		login("abroad_always_show");
		click("Facebook");
		p.answerActivities();
		assertTrue(waitShown("Fay" + seq));
		// A Facebook login reaches the server as tp_login with tp_code "fb".
		assertEquals("fb", Program.server.getLastRequest("tp_login").payload.optString("tp_code"));
		assertEquals("fb", userWhenBarHides().getUserTpType());
	}

	@Test
	public void laterChoiceAfterFailedGuestLoginOffersGoogleLogin() {
		// The next auto_login answers error 1099 with this message. The anonymous-only mode
		// therefore toasts the message and falls back to the later choice screen.
		Program.server.failNext("auto_login", 1099, "Guest login is closed");
		p.signIn("google", "g" + (++seq) + "@gmail.com", "gtok" + seq, "gid" + seq, "Gina" + seq);
		login("abroad_anonymout_only");
		assertTrue(toasted("Guest login is closed"));
		// On that screen the s(80) entry is a plain text view rather than a Button.
		assertFalse(textView(s(80)) instanceof Button); // the later screen: guest is a link, not the first button
		click("Google");
		p.answerActivities();
		assertTrue(waitShown("Gina" + seq));
		// The Google login sends the account id given to signIn as tp_user_id.
		assertEquals("gid" + seq, Program.server.getLastRequest("tp_login").payload.optString("tp_user_id"));
	}

	// ------------------------------------------------------------ account and password

	@Test
	public void normalLoginWithShowHidePassword() {
		String name = account("secret1");
		login("abroad_always_show");
		click(s(16));
		type(s(112), name);
		EditText password = type(s(113), "secret1");
		ImageView toggle = clickableImage(s(114));
		// The first click shows the password and the second click masks it again. The second state
		// is checked as the full class-plus-variation value.
		toggle.performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		toggle.performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, password.getInputType());
		// s(114) names both the window whose image is the toggle and the submit button that is
		// clicked here.
		click(s(114));
		assertTrue(waitShown(name));
		assertEquals("secret1", Program.server.getLastRequest("login").payload.optString("password"));
		assertEquals(name, userWhenBarHides().getStringFromTpData("nickname"));
	}

	@Test
	public void normalLoginWithEmptyPasswordToastsAndSendsNothing() {
		login("abroad_always_show");
		click(s(16));
		type(s(112), "someone1");
		click(s(114));
		// An empty password is refused on the device with this toast, and the form stays open.
		assertTrue(toasted(XinydUtils.getMessage("login_pw_not_empty")));
		assertTrue(shown(s(113)));
		assertNull(Program.server.getLastRequest("login"));
	}

	@Test
	public void registerAccountLogsInAsTheNewAccount() {
		String name = "newbie" + (++seq);
		login("abroad_always_show");
		click(s(82));
		type(s(96), name);
		type(s(97), "secret2");
		click(s(98));
		// A successful registration logs straight in, so the new name shows in the welcome bar.
		assertTrue(waitShown(name));
		assertTrue(toasted(s(104)));
		// The registered name is sent as login_email.
		assertEquals(name, Program.server.getLastRequest("reg").payload.optString("login_email"));
	}

	// ------------------------------------------------------------ guest binding

	@Test
	public void guestPromptRegisterAndBindUpgradesTheGuest() {
		login("abroad_anonymout_only");
		// Anonymous-only mode logs a guest in at once and shows the bind prompt along with the
		// s(51) toast.
		assertTrue(toasted(s(51)));
		String guestUid = Constant.currentUser.getUserID();
		String name = "bound" + (++seq);
		click(s(50));
		// The s(50) prompt leads to a form whose submit button shows s(72).
		assertTrue(shown(s(72)));
		type(s(96), name);
		type(s(97), "secret3");
		click(s(72));
		assertTrue(waitShown(name));
		assertTrue(toasted(s(71)));
		// anony_upgrade keeps the guest's uid, and the server account gains the chosen
		// login_email. The listener then receives the same uid.
		assertEquals(guestUid, Program.server.getLastRequest("anony_upgrade").payload.optString("uid"));
		assertEquals(name, Program.server.getAccount(guestUid).optString("login_email"));
		assertEquals(guestUid, userWhenBarHides().getUserID());
	}

	@Test
	public void guestPromptBindsFacebook() {
		login("abroad_anonymout_only");
		String guestUid = Constant.currentUser.getUserID();
		p.signIn("facebook", "fb" + (++seq), "Fred", "f@x.com", "fbtok");
		click("Facebook");
		p.answerActivities();
		// Binding is finished once the prompt's s(50) view has gone.
		assertTrue(p.waitFor(() -> findText(s(50)) == null, 15000));
		// "," + s(0) is text from the welcome bar; the saved-account tests look for it too.
		assertTrue(shown("," + s(0)));
		// The guest's server account now holds the Facebook id.
		assertTrue(Program.server.getAccount(guestUid).toString().contains("fb" + seq));
	}

	// ------------------------------------------------------------ saved accounts

	@Test
	public void welcomeBarSwitchAccountLogsInWithAnotherSavedAccount() {
		// The larger lastLogin makes alice the most recent account, so she is the one offered
		// first.
		String bob = saved(account("secretB"), "secretB", "1000");
		String alice = saved(account("secretA"), "secretA", "2000");
		login("abroad_always_show");
		assertTrue(waitShown(alice));
		click(s(1));
		assertTrue(waitShown(s(17)));
		// While the account screen is up, the welcome bar is not shown.
		assertFalse(shown("," + s(0)));
		expandAccountList();
		// Picks bob from the expanded list; the login that follows then sends bob's stored
		// credentials.
		click(bob);
		click(s(16));
		assertTrue(waitShown("," + s(0)));
		assertEquals(bob, Program.server.getLastRequest("login").payload.optString("login_email"));
		assertEquals(bob, userWhenBarHides().getStringFromTpData("nickname"));
	}

	@Test
	public void chooseAccountDeletesASavedAccountAfterConfirmThenLogsIn() {
		String bob = saved(account("secretB"), "secretB", "1000");
		String alice = saved(account("secretA"), "secretA", "2000");
		Xinyd.chooseAccount(listener);
		assertTrue(waitShown(alice));
		expandAccountList();
		// The delete image sits in the row's parent, next to the name.
		View row = textView(bob);
		clickableImage((View) row.getParent()).performClick();
		p.idle();
		// Answering the confirm dialog with s(193) leaves bob in the list. Answering the second
		// one with s(194) deletes him, leaving one saved user.
		click(s(193));
		assertTrue(shown(bob));
		clickableImage((View) textView(bob).getParent()).performClick();
		p.idle();
		click(s(194));
		assertEquals(1, UserDBManager.getAllUser(p.activity).size());
		click(s(16));
		assertTrue(waitShown("," + s(0)));
		assertEquals(alice, userWhenBarHides().getStringFromTpData("nickname"));
	}

	// ------------------------------------------------------------ forgot password

	@Test
	public void forgotPasswordByBoundEmailResetsAndLogsIn() throws Exception {
		String name = account("oldpass1");
		String mail = bindEmail(name);
		openForgotEmailScreen(name);
		assertEquals(mail, Program.server.getLastRequest("send_reset_pwd_email").payload.optString("bind_email"));
		// The mail shown is its first letter followed by "***@x.com".
		assertTrue(shown(s(138) + mail.charAt(0) + "***@x.com"));
		// The resend control starts at "60s" and cannot be clicked during the countdown.
		TextView resend = textView("60s");
		assertFalse(resend.isClickable());
		advance(30);
		// 30 s later it reads 30s or 31s, depending on how the ticks fall, and is still disabled.
		assertTrue(resend.getText().toString().matches("3[01]s") && !resend.isClickable());
		advance(31);
		// After 61 s in total the countdown has ended, so the control shows s(141) and can be
		// clicked.
		assertEquals(s(141), resend.getText().toString());
		assertTrue(resend.isClickable());
		type(s(139), Program.server.getLastVerificationCode());
		click(s(140));
		assertTrue(waitShown(s(144)));
		assertTrue(toasted(s(143)));
		type(s(144), "newpass1");
		type(s(145), "newpass2");
		// Two different new passwords get the s(146) toast, and no reset request is sent.
		click(s(140));
		assertTrue(toasted(s(146)));
		assertNull(Program.server.getLastRequest("reset_pwd_when_forget"));
		type(s(145), "newpass1");
		click(s(140));
		assertTrue(waitShown(name));
		// After the reset, the app logs in with the new password.
		assertEquals("newpass1", Program.server.getLastRequest("login").payload.optString("password"));
	}

	@Test
	public void backOnTheCodeScreenOpensTheForgotPasswordEmailScreen() throws Exception {
		String name = account("oldpass1");
		bindEmail(name);
		openForgotEmailScreen(name);
		// s(128) leaves the code screen for the e-mail entry screen, not for the screen before
		// that one.
		click(s(128));
		assertTrue(waitShown(s(132)));
		assertFalse(shown(s(139)));
		assertFalse(shown(s(161)));
	}

	// ------------------------------------------------------------ e-mail binding (LoginManager)

	@Test
	public void bindEmailViewBindsAndCheckBindEmailReadsTheMaskedAddress() throws Exception {
		String name = account("secret9");
		signInAs(name, "secret9");
		LoginManager manager = new LoginManager(p.activity);
		// Before any e-mail is bound, checkBindEmail fails with retcode 1011.
		assertEquals("fail 1011", answer(manager::checkBindEmail));
		AtomicReference<String> flow = new AtomicReference<>();
		manager.bindEmailView(recorder(flow));
		String mail = name + "@x.com";
		type(s(163), mail);
		click(s(258));
		assertTrue(waitShown(s(166) + mail.charAt(0) + "***@x.com"));
		type(s(139), Program.server.getLastVerificationCode());
		click(s(140));
		// A successful bind ends the flow with an empty response, which the recorder turns into
		// "ok ".
		assertEquals("ok ", waitFor(flow::get));
		assertTrue(toasted(s(169)));
		// After binding, checkBindEmail returns the masked address as its response.
		assertEquals("ok " + mail.charAt(0) + "***@x.com", answer(manager::checkBindEmail));
	}

	@Test
	public void changeBindEmailViewChangesTheAddressInTwoVerifiedSteps() throws Exception {
		String name = account("secret8");
		bindEmail(name);
		signInAs(name, "secret8");
		LoginManager manager = new LoginManager(p.activity);
		AtomicReference<String> flow = new AtomicReference<>();
		manager.changeBindEmailView(recorder(flow));
		// Step one sends a code to the current address and shows it masked.
		assertTrue(waitShown(s(177) + name.charAt(0) + "***@x.com"));
		type(s(139), Program.server.getLastVerificationCode());
		click(s(140));
		// Step two asks for the new address and verifies it with a second code.
		assertTrue(waitShown(s(163)));
		assertTrue(toasted(s(181)));
		type(s(163), "n" + name + "@y.org");
		click(s(258));
		assertTrue(waitShown(s(177) + "n***@y.org"));
		type(s(139), Program.server.getLastVerificationCode());
		click(s(140));
		assertEquals("ok ", waitFor(flow::get));
		assertTrue(toasted(s(187)));
		assertEquals("ok n***@y.org", answer(manager::checkBindEmail));
	}

	// ------------------------------------------------------------ helpers

	private void login(String mode) {
		// login reads the mode, so it has to be set before the call. The method then waits up to
		// 10 s for a window other than the activity's own.
		Constant.mode = mode;
		Xinyd.login(listener);
		p.waitFor(() -> !windows().isEmpty(), 10000);
	}

	/**
	 * The text for this id in the current language; the tests use it both for labels and for input
	 * hints.
	 */
	private static String s(int id) {
		return LanguageSupport.getString(id);
	}

	/**
	 * Maps login names to server uids. It is static and shared by the tests, which is safe because
	 * seq makes each name new.
	 */
	private static final java.util.Map<String, String> uids = new java.util.HashMap<>();

	/** A new e-mail account on the stand-in server; returns its login name. */
	private static String account(String password) {
		String name = "user" + (++seq);
		uids.put(name, Program.server.addEmailAccount(name, password));
		return name;
	}

	/** Saves an account on the device as an earlier login would; returns its name. */
	private String saved(String name, String password, String lastLogin) {
		XinydUser user = new XinydUser();
		user.setUserID(uidOf(name));
		user.setUserTpType("email");
		user.setUserTpData("{\"nickname\":\"" + name + "\",\"password\":\"" + password + "\"}");
		user.setUserLastLogin(lastLogin);
		UserDBManager.insertOrUpdateUser(p.activity, user);
		return name;
	}

	private static String uidOf(String name) {
		return uids.get(name);
	}

	/** Binds NAME@x.com to the account on the server, as an earlier bind would have. */
	private static String bindEmail(String name) throws Exception {
		String uid = uidOf(name);
		String mail = name + "@x.com";
		post("send_bind_email", new JSONObject().put("uid", uid).put("bind_email", mail));
		post("bind_email", new JSONObject().put("uid", uid).put("bind_email", mail)
				.put("token", Program.server.getLastVerificationCode()));
		return mail;
	}

	/**
	 * The body is {"mid": mid, "payload": payload}. A reply whose error_code is not 0 fails the
	 * test.
	 */
	private static void post(String mid, JSONObject payload) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Program.server.getBaseUrl() + "server/mobile_api_new/").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(new JSONObject().put("mid", mid).put("payload", payload).toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			assertEquals(0, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("error_code"));
		}
	}

	/**
	 * Logs in through XinydLogin.emailLogin without any screen. A failed login shows up as the
	 * "timed out" assertion from waitFor.
	 */
	private void signInAs(String name, String password) {
		AtomicReference<XinydUser> user = new AtomicReference<>();
		com.bravalio.platform.android.login.XinydLogin.emailLogin(name, password, new XinydInterface.onXinydLoginListener() {
			public void onSuccessed(XinydUser u) { user.set(u); }
			public void onFailed(String errorMsg) { }
			public void onCanceled() { }
		});
		waitFor(user::get);
	}

	private void openForgotEmailScreen(String name) {
		login("abroad_always_show");
		click(s(16));
		click(s(115));
		click(s(130));
		assertTrue(shown(s(132)));
		type(s(133), name + "@x.com");
		click(s(140));
		assertTrue(waitShown(s(139)));
	}

	/**
	 * Turns the outcome into one string: "ok " plus the response, "fail " plus the retcode, or
	 * "exception " plus the exception.
	 */
	private LoginManager.DoRequestListener recorder(AtomicReference<String> into) {
		return new LoginManager.DoRequestListener() {
			public void OnSuccess(String response) { into.set("ok " + response); }
			public void OnFail(int retcode, String response) { into.set("fail " + retcode); }
			public void OnException(Exception e) { into.set("exception " + e); }
		};
	}

	/**
	 * Runs a LoginManager call with a recorder and waits for whichever outcome comes first.
	 */
	private String answer(java.util.function.Consumer<LoginManager.DoRequestListener> call) {
		AtomicReference<String> result = new AtomicReference<>();
		call.accept(recorder(result));
		return waitFor(result::get);
	}

	/**
	 * Clicks the arrow image in the window that shows s(17). It then measures and lays out each
	 * window at 1080×1920, so that the rows added by the expansion have a size before they are
	 * searched and clicked.
	 */
	private void expandAccountList() {
		clickableImage(s(17)).performClick();
		p.idle();
		for (View w : windows()) {
			w.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			w.layout(0, 0, 1080, 1920);
		}
	}

	/** Lets the looper clock run (the welcome bar hides 5 s after it shows) until the listener has the user. */
	private XinydUser userWhenBarHides() {
		long start = android.os.SystemClock.uptimeMillis();
		p.waitFor(() -> {
			advance(1);
			return loggedIn.get() != null;
		}, 15000);
		assertTrue(android.os.SystemClock.uptimeMillis() - start >= 5000);
		assertFalse(shown("," + s(0)));
		return waitFor(loggedIn::get);
	}

	private void advance(int seconds) {
		// Runs the main-looper tasks that fall due within the given span, then lets Program
		// settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		p.idle();
	}

	/**
	 * A null from the supplier means not ready yet. If it is still null after 15 s, the test fails
	 * with "timed out".
	 */
	private <T> T waitFor(java.util.function.Supplier<T> value) {
		p.waitFor(() -> value.get() != null, 15000);
		T v = value.get();
		assertNotNull("timed out", v);
		return v;
	}

	/**
	 * The views registered with the activity's window manager, apart from its decor view, such as
	 * dialogs, popups and the welcome bar.
	 */
	private List<View> windows() {
		List<View> list = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(p.activity.getWindowManager())).getViews()) {
			if (v != p.activity.getWindow().getDecorView()) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * Adds the view, then its children depth-first, parents before children.
	 */
	private static void collect(View v, List<View> into) {
		into.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	/** The text view showing TEXT (or, for an input, with TEXT as its hint) in a shown window, or null. */
	private TextView findText(String text) {
		for (View w : windows()) {
			List<View> all = new ArrayList<>();
			collect(w, all);
			for (View v : all) {
				if (v instanceof TextView && v.isShown()) {
					TextView t = (TextView) v;
					boolean hint = t instanceof EditText && t.getHint() != null && text.equals(t.getHint().toString());
					if (hint || text.equals(t.getText().toString())) {
						return t;
					}
				}
			}
		}
		return null;
	}

	/**
	 * When nothing matches, the error lists each window's attached and shown flags together with
	 * every text view's text and shown flag.
	 */
	private TextView textView(String text) {
		TextView t = findText(text);
		if (t == null) {
			StringBuilder d = new StringBuilder();
			for (View w : windows()) {
				List<View> all = new ArrayList<>();
				collect(w, all);
				d.append("\n window ").append(w.isAttachedToWindow()).append(w.isShown());
				for (View v : all) {
					if (v instanceof TextView) d.append(" [").append(((TextView) v).getText()).append("|").append(v.isShown()).append("]");
				}
			}
			throw new AssertionError("no view " + text + d);
		}
		return t;
	}

	private boolean shown(String text) {
		// Runs pending work first but does not wait for the text to appear; waitShown is the one
		// that waits.
		p.idle();
		return findText(text) != null;
	}

	private boolean waitShown(String text) {
		return p.waitFor(() -> findText(text) != null, 15000);
	}

	private void click(String text) {
		// Waits for the view, then clicks it. If it never appears, textView fails with the window
		// dump.
		p.waitFor(() -> findText(text) != null, 15000);
		textView(text).performClick();
		p.idle();
	}

	private EditText type(String hint, String value) {
		p.waitFor(() -> findText(hint) != null, 15000);
		// The cast fails if the text matched a view that is not an input.
		EditText e = (EditText) textView(hint);
		e.setText(value);
		return e;
	}

	/** The clickable image in the window that shows TEXT. */
	private ImageView clickableImage(String text) {
		// Searches the whole window that holds the text, not only the text's own parent.
		View root = textView(text).getRootView();
		return clickableImage(root);
	}

	private static ImageView clickableImage(View root) {
		List<View> all = new ArrayList<>();
		collect(root, all);
		for (View v : all) {
			// The first shown image with a click listener, in tree order.
			if (v instanceof ImageView && v.hasOnClickListeners() && v.isShown()) {
				return (ImageView) v;
			}
		}
		throw new AssertionError("no clickable image");
	}

	private boolean toasted(String text) {
		return p.waitFor(() -> {
			// Toasts with a custom view are matched on any text view inside them. showedToast then
			// covers plain text toasts.
			for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				if (t.getView() != null) {
					List<View> all = new ArrayList<>();
					collect(t.getView(), all);
					for (View v : all) {
						if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
							return true;
						}
					}
				}
			}
			return ShadowToast.showedToast(text);
		}, 15000);
	}
}
