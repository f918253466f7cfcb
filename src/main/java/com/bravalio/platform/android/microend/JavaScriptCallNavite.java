/*
 * Exposes native actions to the page script running in the game WebView. Each method is reachable
 * from JavaScript because of its @JavascriptInterface annotation, logs its name with the raw
 * params string, and forwards to one static MicroEndUtils method, which does the real work. The
 * class holds no state, so one instance can serve every call. uploadConsoleLog is the exception:
 * it first starts a ping report, and only when that report completes does it upload the console
 * log file whose path MicroEnd.initInActivity stored.
 */
package com.bravalio.platform.android.microend;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;

public class JavaScriptCallNavite {

	/**
	 * The WebView runs bridge methods on its own background thread, not the UI thread. Any method
	 * forwarded to here that touches views has to switch threads itself. Every bridge method takes
	 * a single String, even when the target ignores it.
	 */
	@JavascriptInterface
	public void hideLoading(String params) {

		XinydUtils.logE("hideLoading start,params:" + params);
		// params is only logged here; hideLoading receives no argument, as do the other forwards
		// below that call a no-argument method.
		MicroEndUtils.hideLoading();
	}

	@JavascriptInterface
	public void autoLogin(String params) {

		XinydUtils.logE("autoLogin start,params:" + params);
		MicroEndUtils.autoLogin();
	}

	@JavascriptInterface
	public void facebookLogin(String params) {

		XinydUtils.logE("facebookLogin start,params:" + params);
		MicroEndUtils.facebookLogin();
	}

	@JavascriptInterface
	public void googleLogin(String params) {

		XinydUtils.logE("googleLogin start,params:" + params);
		MicroEndUtils.googleLogin();
	}

	@JavascriptInterface
	public void lineLogin(String params) {

		XinydUtils.logE("lineLogin start,params:" + params);
		MicroEndUtils.lineLogin();
	}

	@JavascriptInterface
	public void appPurchase(String params) {

		XinydUtils.logE("appPurchase start,params:" + params);
		// The JavaScript name appPurchase maps to doPurchase, and the params string is passed
		// through unchanged for MicroEndUtils to parse.
		MicroEndUtils.doPurchase(params);
	}

	@JavascriptInterface
	public void tpBind(String params) {

		XinydUtils.logE("tpBind start,params:" + params);
		MicroEndUtils.tpBind(params);
	}

	@JavascriptInterface
	public void tpUnBind(String params) {

		XinydUtils.logE("tpUnBind start,params:" + params);
		MicroEndUtils.tpUnBind(params);
	}

	@JavascriptInterface
	public void getBindInfo(String params) {

		XinydUtils.logE("getBindInfo start,params:" + params);
		MicroEndUtils.getBindInfo();
	}

	@JavascriptInterface
	public void getTpUserGameInfo(String params) {

		XinydUtils.logE("getTpUserGameInfo start,params:" + params);
		MicroEndUtils.getTpUserGameInfo(params);
	}

	@JavascriptInterface
	public void pushLocalNotification(String params) {

		XinydUtils.logE("pushLocalNotification start,params:" + params);
		MicroEndUtils.pushLocalNotification(params);
	}

	@JavascriptInterface
	public void clearLocalNotification(String params) {

		XinydUtils.logE("clearLocalNotification start,params:" + params);
		MicroEndUtils.clearLocalNotification();
	}

	@JavascriptInterface
	public void getFacebookFanCount(String params) {

		XinydUtils.logE("getFacebookFanCount start,params:" + params);
		MicroEndUtils.getFacebookFanCount();
	}

	@JavascriptInterface
	public void translateFrontend(String params) {

		XinydUtils.logE("translateFrontend start,params:" + params);
		// The JavaScript name translateFrontend maps to getTranslateFrontend, not to a method of
		// the same name.
		MicroEndUtils.getTranslateFrontend(params);
	}

	@JavascriptInterface
	public void setLanguage(String params) {

		XinydUtils.logE("setLanguage start,params:" + params);
		MicroEndUtils.setLanguage(params);
	}

	@JavascriptInterface
	public void fbShare(String params) {

		XinydUtils.logE("fbShare start,params:" + params);
		MicroEndUtils.fbShare(params);
	}

	@JavascriptInterface
	public void accountLogin(String params) {

		XinydUtils.logE("accountLogin start,params:" + params);
		MicroEndUtils.accountLogin(params);
	}

	@JavascriptInterface
	public void anonyUpgrade(String params) {

		XinydUtils.logE("anonyUpgrade start,params:" + params);
		MicroEndUtils.anonyUpgrade(params);
	}

	@JavascriptInterface
	public void consoleLog(String params) {

		XinydUtils.logE("consoleLog start,params:" + params);
		MicroEndUtils.consoleLog(params);
	}

	@JavascriptInterface
	public void consoleError(String params) {

		XinydUtils.logE("consoleError start,params:" + params);
		MicroEndUtils.consoleError(params);
	}

	@JavascriptInterface
	public void consoleWarn(String params) {

		XinydUtils.logE("consoleWarn start,params:" + params);
		MicroEndUtils.consoleWarn(params);
	}

	@JavascriptInterface
	public void openBrowser(String params) {

		XinydUtils.logE("openBrowser start,params:" + params);
		MicroEndUtils.openBrowser(params);
	}

	@JavascriptInterface
	public void getAppBasicInfo(String params) {

		XinydUtils.logE("getAppBasicInfo start,params:" + params);
		MicroEndUtils.getAppBasicInfo();
	}

	@JavascriptInterface
	public void showPayView(String params) {

		XinydUtils.logE("showPayView start,params:" + params);
		MicroEndUtils.showPayView(params);
	}

	@JavascriptInterface
	public void exitGame(String params) {

		XinydUtils.logE("exitGame start,params:" + params);
		MicroEndUtils.exitGame();
	}

	@JavascriptInterface
	public void afTracking(String params) {

		XinydUtils.logE("afTracking start,params:" + params);
		MicroEndUtils.afTracking(params);
	}

	@JavascriptInterface
	public void copyToClipboard(String params) {

		XinydUtils.logE("copyToClipboard start,params:" + params);
		MicroEndUtils.copyToClipboard(params);
	}

	@JavascriptInterface
	public void getCurrentVolume(String params) {

		XinydUtils.logE("getCurrentVolume start,params:" + params);
		MicroEndUtils.getCurrentVolume();
	}

	@JavascriptInterface
	public void clearCacheFile(String params) {

		XinydUtils.logE("clearCacheFile start,params:" + params);
		MicroEndUtils.clearCacheFile();
	}

	@JavascriptInterface
	public void buySubscription(String params) {

		XinydUtils.logE("buySubscription start,params:" + params);
		MicroEndUtils.buySubscription(params);
	}

	@JavascriptInterface
	public void pingURLs(String params) {

		XinydUtils.logE("pingURLs start,params:" + params);
		MicroEndUtils.pingURLs(params);
	}

	@JavascriptInterface
	public void uploadConsoleLog(String params) {

		// Unlike the other bridge methods, this one logs no params, and params is not used at all.
		XinydUtils.logE("uploadConsoleLog start");

		// The JSONArray handed to onComplete is ignored. Completion of the report only serves as
		// the signal to start the upload.
		XinydInterface.onReportPingResultListener listener = new XinydInterface.onReportPingResultListener() {

			@Override
			public void onComplete(JSONArray arg0) {

				// uploadConsoleFileName stays null when initInActivity has not run or had no
				// external files directory, and in that case nothing is uploaded.
				if(!TextUtils.isEmpty(MicroEnd.uploadConsoleFileName)) {
					PingUtils.uploadConsoleLog(MicroEnd.uploadConsoleFileName, new XinydInterface.onUploadGameLogFileListener() {
						
						@Override
						public void onSuccess() {
							
						}

						@Override
						public void onFailed(String paramString) {
							
						}
					});
				}
			}
		};

		// The report starts with an empty message and an empty address array. The upload in the
		// listener can only begin after this call's listener reports completion.
		PingUtils.reportMessageToBackupPlatformWithPingAddress("", new String[] {}, true, listener);
	}

	@JavascriptInterface
	public void updateLoadingText(String params) {
		// This method and the two below log with a different message format from the ones above,
		// without the "start,params:" text.
		XinydUtils.logE("updateLoadingText: " + params);
		MicroEndUtils.updateLoadingText(params);
	}

	@JavascriptInterface
	public void trackStart(String params) {
		XinydUtils.logE("trackStart: " + params);
		MicroEndUtils.trackStart(params);
	}

	@JavascriptInterface
	public void logEvents(String params) {
		XinydUtils.logE("log events: " + params);
		MicroEndUtils.logEvents(params);
	}
}
