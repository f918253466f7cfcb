/*
 * Checks what Program.start does. It sends a package-info request to the platform server, loads
 * the game page into the WebView and lays welcome and loading views over it. Pause, resume and
 * back then reach the page as onPause, onRestart and sdkWindowGoBack callbacks. A second case
 * makes package info fail and expects the server's message as a toast, with no page loaded.
 */
package com.eldero.alphapd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.microend.widget.LoadingTextView;
import com.bravalio.platform.android.microend.widget.WelcomeImageView;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsTheGamePageAndForwardsHostEvents() {
		// Requests are cleared before the start, so the last package-info request is this one's.
		Program.server().clearRequests();
		Program p = Program.start();

		PlatformServer.Request info = Program.server.getLastRequest("get_game_package_info");
		assertNotNull(info);
		String arch = System.getProperty("os.arch");
		// For example, os.arch "amd64" gives X86, while "aarch64" gives ARM.
		String cpu = arch.contains("86") || arch.contains("amd64") ? "X86" : "ARM";
		assertEquals(cpu, info.payload.optString("cpu_type"));
		assertEquals("com.eldero.alphapd", info.payload.optString("package_name"));
		assertEquals("android", info.payload.optString("os_type"));
		assertEquals(Program.server.getGamePageUrl(), p.webView().getLastLoadedUrl());

		// Children 1 and 2 of the content frame are the welcome image and loading text laid over
		// the page.
		FrameLayout content = p.activity.findViewById(R.id.content);
		assertTrue(content.getChildAt(1) instanceof WelcomeImageView);
		assertTrue(content.getChildAt(2) instanceof LoadingTextView);
		assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, content.getChildAt(2).getVisibility());

		p.controller.pause();
		p.awaitCallback("onPause");
		p.controller.resume();
		p.awaitCallback("onRestart");

		p.activity.onBackPressed();
		JSONObject back = p.awaitCallback("sdkWindowGoBack");
		// Back sends an empty JSON object to the page and leaves the activity open.
		assertEquals(0, back.length());
		assertFalse(p.activity.isFinishing());
	}

	@Test
	public void aFailedPackageInfoShowsTheServersMessageAndLoadsNothing() {
		Constant.miroendURL = "";
		Program.server().failNext("get_game_package_info", 1001, "under maintenance");
		Program p = Program.start();
		// The wait's result is ignored. The assertion that follows prints the toasts if the
		// message never came.
		p.waitFor(() -> p.toasts.contains("under maintenance"), 10000);
		assertTrue(p.toasts.toString(), p.toasts.contains("under maintenance"));
		assertNull(p.webView().getLastLoadedUrl());
	}
}
