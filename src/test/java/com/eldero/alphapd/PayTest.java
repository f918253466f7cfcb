package com.eldero.alphapd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The shop window (portrait and landscape), its pay flows, and Google purchases. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Pay request handed to showPayView. Its "extra" value x1 is later expected inside the order's
	 * extra_data, and giftbag g1 names the bought item.
	 */
	private static final String SHOP = "{\"server_id\":\"1\",\"giftbag_id\":\"g1\",\"giftbag_name\":\"Gems\","
			+ "\"default_price\":\"4.99\",\"channel_id\":\"c1\",\"extra\":\"x1\",\"currency_amount\":100,\"currency_unit\":\"gems\"}";
	/**
	 * The Google product id is this prefix plus the giftbag id (g1, g3) or plus "sub." and the
	 * subscription id. BillingClient.setPurchase gets the full id.
	 */
	private static final String SKU = "com.eldero.alphapd.";

	/**
	 * One server for the whole JVM (Program keeps it static), so its request log must be cleared
	 * before each test.
	 */
	private PlatformServer server;
	/**
	 * A fresh Program for each test, made by login().
	 */
	private Program p;

	@Before
	public void reset() throws Exception {
		// Starts the server on first use only, but re-points the platform, pay and tracking URLs
		// at it every time.
		server = Program.server();
		// Request counts and "last request" lookups then only see this test's traffic.
		server.clearRequests();
		// the saved users and the current user outlive a test in this JVM
		Field db = XinydDBManager.class.getDeclaredField("instance");
		db.setAccessible(true);
		// The field is static, so the target object is null.
		db.set(null, null);
		Constant.currentUser = new XinydUser();
		// No purchase queued and no Alipay result, so a test only sees what it sets itself.
		BillingClient.setPurchase(null);
		PayTask.setResult(null);
		// The Alipay test reads orders.get(0) as its own order, which holds only after this clear.
		PayTask.orders.clear();
	}

	@Test
	public void portraitWindowPaysByCardAndByWebPage() {
		login();
		shop();
		assertTrue(shows("Amount to pay") && shows("TWD") && shows("150") && shows("Gems"));
		click("Recharge tips");
		see("Please recharge only through the official");
		click("Back");
		click("More");
		click("Taiwan");
		click("United States");
		// With United States chosen, the MyCard row is gone (-1) and PayPal is listed; then Taiwan
		// is chosen again.
		assertEquals(-1, row("MyCard"));
		assertTrue(row("PayPal") >= 0);
		// The region button now reads "United States", so it is tapped by that text to reopen the
		// choice.
		click("United States");
		click("Taiwan");
		item("MyCard");
		click("Pay");
		// the harmless mistake: no card number gives its toast and sends nothing
		int toasts = p.toasts.size();
		click("Confirm and pay");
		assertEquals("The card number must not be empty", toast(toasts));
		assertTrue(server.getRequests("initial_pay_order").isEmpty());
		type("Enter the card number", "MC-0001");
		click("Confirm and pay");
		see("You have bought Gems");
		JSONObject order = last("initial_pay_order");
		// MyCard orders carry method 4, and the card number travels in pay_method_data.
		assertEquals("4", order.optString("method_id"));
		assertEquals("150", order.optString("pay_amount"));
		assertTrue(order.optString("pay_method_data").contains("MC-0001"));
		assertTrue(order.optString("extra_data").contains("x1"));
		// The card flow finishes on the server side: the order is paid without a payOrder call.
		assertEquals("paid", server.getOrder(server.getLastOrderSn()).optString("status"));

		shop();
		item("Credit card");
		assertTrue(shows("Gems + 10gems"));
		click("Pay");
		payPage("Credit card");
		assertEquals("2", last("initial_pay_order").optString("method_id"));
		// Web-page methods stay unpaid until the server is told; after Back, the window asks
		// query_order_status and reports the purchase.
		server.payOrder(server.getLastOrderSn());
		click("Back");
		see("You have bought Giftbag g1");
		assertEquals(server.getLastOrderSn(), last("query_order_status").optString("order_sn"));

		shop();
		click("More");
		item("BoaCompra");
		type("Enter your e-mail address", "ann@example.com");
		click("Pay");
		payPage("BoaCompra");
		assertTrue(last("initial_pay_order").optString("pay_method_data").contains("ann@example.com"));
	}

	@Test
	public void portraitAmountWindowsPayTheChosenAmount() {
		login();
		// an account of its own, with a credit card balance
		server.setVirtualBalance(server.addEmailAccount("rich@mail.test", "secret1"), "2_credit_card", "1", "500");
		// Logging in asks for the balance; waiting for a request beyond this count shows the new
		// login has finished.
		int before = server.getRequests("query_pay_virtual_amount").size();
		p.call("accountLogin", "{\"login_email\":\"rich@mail.test\",\"password\":\"secret1\"}");
		assertTrue(p.waitFor(() -> server.getRequests("query_pay_virtual_amount").size() > before, 15000));
		// Adds the Google currency and price by swapping the JSON's closing brace for the extra
		// fields.
		p.call("showPayView", SHOP.replace("}", ",\"google_currency\":\"JPY\",\"google_price\":\"780\"}"));
		see("Choose a payment method");
		click("JPY");
		click("JPY"); // Google Play's local price
		item("PayPal"); // redraws the rows, the credit card's with its balance
		see("Credit card\n(Balance: 500 )");
		click("Other amount");
		// The chosen fixed amount, not the item price, becomes pay_amount (300 for PayPal, method
		// 7).
		click("300 TWD");
		click("Confirm and pay");
		payPage("PayPal");
		JSONObject order = last("initial_pay_order");
		assertEquals("7", order.optString("method_id"));
		assertEquals("300", order.optString("pay_amount"));

		shop();
		click("More");
		item("Game card");
		click("Pay");
		click("450 TWD");
		click("Confirm and pay");
		payPage("Game card");
		order = last("initial_pay_order");
		assertEquals("6", order.optString("method_id"));
		assertEquals("450", order.optString("pay_amount"));
	}

	@Test
	public void portraitBankVirtualBankAndAlipay() {
		login();
		shop();
		click("More");
		item("Bank transfer");
		click("Pay");
		int toasts = p.toasts.size();
		click("Confirm and pay");
		// Tapping Confirm with empty bank fields gives this toast and leaves the form showing.
		assertEquals("Please enter the last 5 digits of your account", toast(toasts));
		see("Enter the last 5 digits of your account");
		type("Enter the last 5 digits of your account", "54321");
		type("Enter the payer's name", "Ann Lee");
		type("Enter the paying bank", "River Bank");
		click("Confirm and pay");
		// A completed bank transfer (method 8) offers the invoice form.
		see("Ask for an invoice");
		JSONObject order = last("initial_pay_order");
		assertEquals("8", order.optString("method_id"));
		assertTrue(order.optString("pay_method_data").contains("54321"));
		click("Ask for an invoice");
		type("Enter your real name", "Ann Lee");
		type("Enter your mailing address", "1 Main St");
		type("Enter the zip code", "100");
		toasts = p.toasts.size();
		click("Send the invoice details and go back to the game");
		assertEquals("The invoice information is saved", toast(toasts));
		// The invoice form is sent as record_invoice_info.
		assertEquals("1 Main St", last("record_invoice_info").optString("invoice_address"));

		shop();
		click("More");
		item("Virtual account");
		click("Pay");
		toasts = p.toasts.size();
		click("Confirm and pay");
		// awaitOrder waits until the newest server order has method 9, then returns its number.
		String sn = awaitOrder("9");
		// The expected account is "95" plus the digits of the order number, cut to 14 characters;
		// for "SN1234567890123" that gives "95123456789012".
		String account = ("95" + sn.replaceAll("[^0-9]", "")).substring(0, 14);
		assertEquals("Virtual account: " + account, toast(toasts));
		see(account);

		shop();
		click("More");
		item("Alipay");
		click("Pay");
		sn = awaitOrder("10");
		assertTrue(p.waitFor(() -> !PayTask.orders.isEmpty(), 10000));
		assertTrue(PayTask.orders.get(0).startsWith("out_trade_no=" + sn));
		// The condition is never true, so this only runs the looper for 500 ms, time for any late
		// status query to be sent.
		p.waitFor(() -> false, 500);
		assertEquals("unpaid: no result is asked for", 0, count("query_order_status", sn));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeWindowOpensTheFormOfEachMethodAndPays() {
		login();
		p.call("showPayView", SHOP);
		see("Choose a payment method");
		// Landscape shows "Recharge" in place of portrait's "Amount to pay".
		assertTrue(shows("Recharge") && !shows("Amount to pay"));
		// rows in Taiwan's order, each with what its form (by view mode) shows
		String[] forms = {"You will be taken to the payment page", // googlePlay
				"You will be taken to the payment page", // common
				"Enter your e-mail address", // boacompra
				"Enter the card number", // singleInputCard
				"Enter the card password", // twoInputsCard
				"1000 TWD", // fixedAmount
				"Enter an amount", // anyAmount
				"Enter the last 5 digits of your account", // bankTransfer
				"808", // virtualBank
				"through WebATM", // specialTips
				"Card:"}; // combinedCreditCard
		AdapterView<?> list = (AdapterView<?>) find(top(), v -> v instanceof AdapterView);
		// One row per entry of forms, in the same order.
		assertEquals(forms.length, list.getCount());
		for (int i = 0; i < forms.length; i++) {
			// getView builds each row anew, so rows outside the visible area can be tapped too;
			// idle lets the form for that row appear.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
			p.idle();
			assertTrue("row " + i + " shows " + forms[i], shows(forms[i]));
		}
		item("BoaCompra");
		type("Enter your e-mail address", "ann@example.com");
		click("Pay");
		payPage("BoaCompra");
		JSONObject order = last("initial_pay_order");
		assertEquals("3", order.optString("method_id"));
		assertTrue(order.optString("pay_method_data").contains("ann@example.com"));

		p.call("showPayView", SHOP);
		see("Choose a payment method");
		item("PayPal");
		// Focuses the amount field, found by its hint, before its text is set.
		view("Enter an amount", false).requestFocus();
		type("Enter an amount", "1000");
		click("Pay");
		payPage("PayPal");
		assertEquals("1000", last("initial_pay_order").optString("pay_amount"));
	}

	@Test
	public void googlePlayInTheShopIsPaidAndAppPurchaseUnpaidIsCancelled() {
		login();
		// The queued purchase matches g1, the shop's giftbag.
		BillingClient.setPurchase(SKU + "g1");
		shop();
		click("Pay");
		assertTrue(p.waitFor(() -> server.getLastRequest("complete_google_order_new") != null, 15000));
		assertEquals("g1", last("initial_platform_unique_order").optString("giftbag_id"));
		assertEquals(server.getLastOrderSn(), last("complete_google_order_new").optString("order_sn"));
		assertEquals("paid", server.getOrder(server.getLastOrderSn()).optString("status"));
		// Local order status 3 follows completion (status 2 and 5 appear in the other tests).
		assertTrue(p.waitFor(() -> status(server.getLastOrderSn()) == 3, 5000));

		p.call("appPurchase", "{\"server_id\":\"1\",\"giftbag_id\":\"g2\",\"channel_id\":\"c1\",\"extra\":\"x2\"}");
		// Two unique-order requests: the shop's g1 and now g2.
		assertTrue(p.waitFor(() -> server.getRequests("initial_platform_unique_order").size() == 2, 10000));
		String unpaid = server.getLastOrderSn();
		assertEquals("g2", last("initial_platform_unique_order").optString("giftbag_id"));
		// The queued purchase is still g1's; for g2 the test expects the server order to stay
		// unpaid, the local order to reach status 5, and no completion request.
		assertTrue("the local order ends cancelled", p.waitFor(() -> status(unpaid) == 5, 10000));
		assertEquals(0, count("complete_google_order_new", unpaid));
		assertEquals("unpaid", server.getOrder(unpaid).optString("status"));
	}

	@Test
	public void subscriptionIsAcknowledgedAndCompleted() {
		login();
		BillingClient.setPurchase(SKU + "sub.s1");
		p.call("buySubscription", "{\"server_id\":\"1\",\"giftbag_id\":\"s1\",\"channel_id\":\"c1\",\"extra\":\"x3\"}");
		assertTrue(p.waitFor(() -> server.getLastRequest("complete_google_subscription") != null, 15000));
		JSONObject created = last("create_subscription");
		assertEquals("s1", created.optString("giftbag_id"));
		assertTrue(created.optString("game_data").contains("x3"));
		// The order number is read from the completion request, since the subscription is created
		// by create_subscription.
		String sn = last("complete_google_subscription").optString("order_sn");
		assertEquals("paid", server.getOrder(sn).optString("status"));
	}

	@Test
	public void afterLoginStoredOrdersAreCheckedAndGoogleOrdersReplayed() {
		login();
		BillingClient.setPurchase(SKU + "g3");
		// The next completion request fails with code 1500 and this message, which the user sees
		// as a toast.
		server.failNext("complete_google_order_new", 1500, "Try again later");
		int toasts = p.toasts.size();
		p.call("appPurchase", "{\"server_id\":\"1\",\"giftbag_id\":\"g3\",\"channel_id\":\"c1\",\"extra\":\"\"}");
		assertEquals("Try again later", toast(toasts));
		String sn = server.getLastOrderSn();
		assertEquals("consumed, not completed", 2, status(sn));

		// next login: reported (not paid yet, so kept), then replayed and completed
		relogin();
		// Two completion requests for the order: the failed one and the replay after login.
		assertTrue(p.waitFor(() -> count("complete_google_order_new", sn) == 2, 10000));
		// Exactly one status check at this login.
		assertEquals(1, count("check_order_status", sn));
		assertEquals("paid", server.getOrder(sn).optString("status"));
		assertTrue(p.waitFor(() -> status(sn) == 3, 5000));

		// next login: reported paid, so deleted
		relogin();
		// The paid order is checked once more, then removed from the local table.
		assertEquals(2, count("check_order_status", sn));
		assertTrue(p.waitFor(() -> GoogleOrderDBManager.getGoogleOrderByOrderSn(p.activity, sn) == null, 5000));
		relogin();
		// A third login sends no further check, because the order is no longer stored.
		assertEquals(2, count("check_order_status", sn));
	}

	// ------------------------------------------------------------------ helpers

	private void login() {
		// Starts MainActivity, binds the emulator-check service and loads the page before logging
		// in.
		p = Program.start();
		relogin();
	}

	private void relogin() {
		int before = server.getRequests("query_pay_virtual_amount").size();
		p.call("autoLogin", "{}");
		// The autoLogin callback must report errorCode 0.
		assertEquals(0, p.awaitCallback("autoLogin").optInt("errorCode"));
		// A new balance request shows the login finished its follow-up work.
		assertTrue(p.waitFor(() -> server.getRequests("query_pay_virtual_amount").size() > before, 15000));
		// Never true: it only runs the looper for 300 ms so queued login work can finish.
		p.waitFor(() -> false, 300);
	}

	private void shop() {
		p.call("showPayView", SHOP);
		see("Choose a payment method");
	}

	private JSONObject last(String mid) {
		PlatformServer.Request r = server.getLastRequest(mid);
		// Fails the test, naming the mid, when no such request was recorded.
		assertTrue("no " + mid, r != null);
		return r.payload;
	}

	/** The order just made with that method. */
	private String awaitOrder(String methodId) {
		// Polls the newest server order, since the order is made asynchronously after the tap.
		assertTrue(p.waitFor(() -> {
			JSONObject o = server.getOrder(server.getLastOrderSn());
			return o != null && o.optString("method_id").equals(methodId);
		}, 10000));
		return server.getLastOrderSn();
	}

	/** The pay page (WebPayView) of that method is shown on top. */
	private void payPage(String method) {
		// The topmost window must contain a WebView and a text exactly equal to the method name.
		assertTrue("no pay page", p.waitFor(() -> find(top(), v -> v instanceof android.webkit.WebView) != null, 10000));
		assertTrue(find(top(), says(method, true)) != null);
	}

	/** How many requests of that mid named the order. */
	private int count(String mid, String sn) {
		int n = 0;
		for (PlatformServer.Request r : server.getRequests(mid)) {
			// Any payload whose JSON text contains sn counts, whatever field holds it.
			n += r.payload.toString().contains(sn) ? 1 : 0;
		}
		return n;
	}

	/** The first toast after the first `before`, waiting for it. */
	private String toast(int before) {
		// `before` is the count taken before the action, so index before is the first new toast.
		assertTrue("no toast", p.waitFor(() -> p.toasts.size() > before, 15000));
		return p.toasts.get(before);
	}

	private int status(String sn) {
		GoogleOrder order = GoogleOrderDBManager.getGoogleOrderByOrderSn(p.activity, sn);
		// -1 when no local Google order has that number.
		return order == null ? -1 : order.getOrderStatus();
	}

	private List<View> open() {
		// Copies the window manager's views, so removing the activity's own decor view leaves only
		// overlay windows.
		List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(p.activity.getWindowManager())).getViews());
		views.remove(p.activity.getWindow().getDecorView());
		return views;
	}

	private View top() {
		List<View> views = open();
		// The last view in that list is taken as the topmost window.
		return views.get(views.size() - 1);
	}

	private static View find(View v, Predicate<View> f) {
		// A view that is not VISIBLE hides its whole subtree, so nothing under it is returned.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (f.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			// Depth first: the first match in child order wins.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), f);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Predicate<View> says(String s, boolean exact) {
		// Exact matches compare the text alone; loose matches accept the text or the hint
		// containing s.
		return v -> v instanceof TextView && (exact ? s.equals(((TextView) v).getText().toString())
				: ((TextView) v).getText().toString().contains(s)
				|| (((TextView) v).getHint() != null && ((TextView) v).getHint().toString().contains(s)));
	}

	/** The shown view that says s (or has it as hint), in the topmost window that has one. */
	private View view(String s, boolean exact) {
		List<View> views = open();
		// Searches from the last window back, so a dialog's view wins over the same text
		// underneath.
		for (int i = views.size() - 1; i >= 0; i--) {
			View found = find(views.get(i), says(s, exact));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private boolean shows(String s) {
		return view(s, false) != null;
	}

	private void see(String s) {
		// The failure message lists the toasts seen, which often explains why the text never
		// appeared.
		assertTrue("'" + s + "' is not shown; toasts " + p.toasts, p.waitFor(() -> shows(s), 10000));
	}

	private void type(String hint, String text) {
		((TextView) view(hint, false)).setText(text);
	}

	/** Taps the view that says s, as the user's tap reaches it (its own listener, or its list row). */
	private void click(String s) {
		// Only an exact text match is tapped, so "Pay" does not match "Confirm and pay".
		View v = view(s, true);
		assertTrue("no '" + s + "' to tap", v != null);
		// Walks up from the matched view to the first ancestor that has a click listener or is a
		// CompoundButton, or that is a row of an AdapterView.
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.hasOnClickListeners() || c instanceof android.widget.CompoundButton) {
				c.performClick();
				break;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				// Rows are tapped through the list's item click, which is how a list row receives
				// a tap.
				list.performItemClick(c, list.getPositionForView(c), 0);
				break;
			}
		}
		// Runs the queued main-thread work the tap caused.
		p.idle();
	}

	/** The position of the row that says s in the topmost shown list (rows out of sight too), or -1. */
	private int row(String s) {
		// Takes the first AdapterView in the topmost window and tests each row built from its
		// adapter.
		AdapterView<?> list = (AdapterView<?>) find(top(), v -> v instanceof AdapterView);
		for (int i = 0; i < list.getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), says(s, true)) != null) {
				return i;
			}
		}
		return -1;
	}

	private void item(String s) {
		int pos = row(s);
		assertTrue("no row '" + s + "'", pos >= 0);
		AdapterView<?> list = (AdapterView<?>) find(top(), v -> v instanceof AdapterView);
		// Taps a freshly built row view at that position, which also reaches rows out of sight.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		p.idle();
	}
}
