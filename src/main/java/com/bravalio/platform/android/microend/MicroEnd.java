/*
 * Static glue between the host Activity, the SDK and the game WebView. Each lifecycle callback
 * forwards to its Xinyd counterpart; onResume and onPause also notify MicroEndUtils. onNewIntent
 * passes a notification extra to the page, and onActivityResult finishes a pending WebView
 * file-chooser request. initInActivity must run before the rest is useful. It stores the web view,
 * initializes the SDK and Facebook, prepares a log file, starts the cache manager, fetches package
 * info and then loads the game URL on the UI thread, and installs a soft-keyboard detector. The
 * public static fields carry state that other classes read, such as the log path used by the
 * console-log upload.
 */
package com.bravalio.platform.android.microend;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.microend.widget.GameWebView;
import com.bravalio.platform.android.microend.widget.LoadingTextView;
import com.bravalio.platform.android.microend.widget.WelcomeImageView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class MicroEnd {
	
	/**
	 * onActivityResult handles a result as a file-chooser result only when it carries this request
	 * code.
	 */
	public static final int RESULT_CODE_FILE_CHOOSER = 144257;
	/**
	 * Pending WebView file-chooser callback. It is answered at most once in onActivityResult and
	 * then cleared.
	 */
	public static ValueCallback<Uri[]> uploadMessageAboveL = null;
	
	public static WelcomeImageView welcomeImageView;
	public static LoadingTextView loadingTextView;
	public static String uploadConsoleFileName;
	public static GameWebView gameWebView;
	/**
	 * Directory part of the loaded game URL. It is set only after the URL is loaded.
	 */
	public static String rootPath;
	
	/**
	 * Last detected keyboard height, where 0 means hidden. Keeping it lets each show or hide
	 * transition be reported only once.
	 */
	private static int keyboardHeight = 0;

	public static void onStart() {
		Xinyd.xinydOnStart();
	}

	public static void onResume() {

		Xinyd.xinydOnResume();

		// onResume notifies MicroEndUtils through MicroEndOnRestart; onRestart itself does not
		// call MicroEndUtils.
		MicroEndUtils.MicroEndOnRestart();
	}

	public static void onPause() {
		Xinyd.xinydOnPause();

		MicroEndUtils.MicroEndOnPause();
	}

	public static void onstop() {
		Xinyd.xinydOnStop();
	}

	public static void onDestroy() {
		Xinyd.xinydOnDestroy();
	}

	public static void onRestart() {
		Xinyd.xinydOnRestart();
	}

	public static void onNewIntent(Intent intent) {

		Xinyd.xinydOnNewIntent(intent);

		// A missing or empty "frontend_params" extra means nothing is sent to the page.
		String message = intent.getStringExtra("frontend_params");
		if (!TextUtils.isEmpty(message)) {
			try {
				// The payload uses the same envelope shape the page receives elsewhere: errorCode
				// 0, an empty errorMsg, and the raw extra string as data.
				JSONObject data = new JSONObject();
				data.put("errorCode", 0);
				data.put("errorMsg", "");
				data.put("data", message);

				MicroEndUtils.nativeCallJS("sdkNotifactionReceived", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Xinyd.xinydOnActivityResult(requestCode, resultCode, data);

		// Xinyd sees every result first. The file-chooser branch runs only when a callback is
		// still waiting.
		if (requestCode == RESULT_CODE_FILE_CHOOSER && uploadMessageAboveL != null) {
			
			// results stays null when the user cancels or no Intent comes back, and passing null
			// tells the WebView that nothing was chosen.
			Uri[] results = null;
			if(resultCode == Activity.RESULT_OK) {
				if(data != null) {
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					// A data string replaces any multi-select array built above. For example,
					// three clip items plus a data string yield a single Uri.
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}
			
			uploadMessageAboveL.onReceiveValue(results);
			// Clearing the callback prevents a later result with the same request code from
			// reaching a callback that has already been answered.
			uploadMessageAboveL = null;
		}
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Xinyd.xinydOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void initInApplication(Context context,String senderID){
		XinydAFTracking.initTracking(context,senderID);
	}
	

	public static void initInActivity(FrameLayout ll, GameWebView webView, final Activity activity, final String testURL,
			int gameID, String language, int platformID, String clientID, String clientSecret,
			boolean debugMode, String displayMode, String packageName, String resPackageName) {
		// A null web view turns the whole initialization into a no-op, including the SDK init.
		if (webView != null) {
			gameWebView = webView;

			Xinyd.init(activity, gameID, language, platformID, clientID, clientSecret,
					debugMode, displayMode,packageName, resPackageName);
			// No saved state is passed, so the SDK's create step always runs as a fresh start.
			Xinyd.xinydOnCreate(null);

			FacebookHelper.initFacebookSDK();
			
			// getExternalFilesDir returns null when external storage is unavailable. In that case
			// no log file path is set.
			File fileDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (fileDir != null) {
				// The path is built from Constant values read after Xinyd.init. For example,
				// gameID 12 and deviceID abc give <downloads dir>/log_12_abc.log.
				uploadConsoleFileName = fileDir.getAbsolutePath() + "/log" + "_" + Constant.gameID + "_"
						+ Constant.deviceID + ".log";

				File file = new File(uploadConsoleFileName);
				if(!file.exists()) {
					try {
						boolean result = file.createNewFile();
						// The start marker is written only when the file is newly created, not on
						// later launches.
						if(result) {
							MicroEndUtils.writeLogToFile("----initInActivity start------");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					LoadingTextView.addCount();
				}
			}).start();

			MicroEndUtils.writeLogToFile("----app cache manager start------");
			AppCacheManager.start(activity);
			
			MicroEndUtils.writeLogToFile("----get game package infomation start------");
			// Both callbacks let a non-empty testURL override the fetched URL. Only the success
			// path URL-decodes before loading.
			Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {

				@Override
				public void onSuccessed() {
					MicroEndUtils.writeLogToFile("----get game package infomation success------");

					if (Constant.isFirstInstall) {
						XinydAFTracking.tracking("af_get_game_package_info_success", new HashMap<>());
					}

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!TextUtils.isEmpty(testURL)) {
								Constant.miroendURL = testURL;
							}

							if (!TextUtils.isEmpty(Constant.miroendURL) && webView != null) {
								MicroEndUtils.writeLogToFile("----get microend url success------");

								// The single-argument URLDecoder.decode turns %xx escapes back
								// into characters and turns '+' into a space.
								Constant.miroendURL = URLDecoder.decode(Constant.miroendURL);

								XinydUtils.logE("Constant.miroendURL: " + Constant.miroendURL);

								MicroEndUtils.writeLogToFile("----webview load url start:"+Constant.miroendURL+"------");
								webView.loadUrl(Constant.miroendURL);

								String url[] = Constant.miroendURL.split("/");
								String lastFile = url[url.length - 1];
								rootPath = Constant.miroendURL.replace(lastFile, "");

								XinydUtils.logE("rootPath: " +rootPath);
							} else {
								MicroEndUtils.writeLogToFile("----Error: {microend url get failed}------");
								XinydToastUtil.showMessage(activity,
										MicroEndUtils.getMessage("get_game_url_failed"));
							}

						}
					});

				}

				@Override
				public void onFailed() {

					if (Constant.isFirstInstall) {
						XinydAFTracking.tracking("af_get_game_package_info_failed", new HashMap<>());
					}
					MicroEndUtils.writeLogToFile("----Error: {get game package info failed}------");

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!TextUtils.isEmpty(testURL)) {
								Constant.miroendURL = testURL;
							}
							// Unlike the success path, this path loads the URL exactly as stored,
							// without decoding it.
							if (!TextUtils.isEmpty(Constant.miroendURL) && webView != null) {
								webView.loadUrl(Constant.miroendURL);
								String url[] = Constant.miroendURL.split("/");
								String lastFile = url[url.length - 1];
								rootPath = Constant.miroendURL.replace(lastFile, "");

								XinydUtils.logE("rootPath: " +rootPath);
							} else {

								XinydToastUtil.showMessage(activity,
										MicroEndUtils.getMessage("get_game_url_failed"));

							}
						}
					});

				}
			});
			
			// The listener fires on every layout pass of the window. Keyboard visibility is
			// inferred from the gap between the full decor height and the visible frame.
			activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {

		        	int screenHeight = activity.getWindow().getDecorView().getHeight();
		        	Rect r = new Rect();
		        	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);


		        	// differ is the decor height minus the visible height. For example, a screen
		        	// height of 2000 with a visible frame from 0 to 1200 gives differ 800.
		        	int differ = screenHeight - r.bottom + r.top;
		            
		        	// A quarter of the screen is the threshold; in the example above, 800 is
		        	// greater than 500, so the keyboard counts as shown. The keyboardHeight check
		        	// means that resizing an already shown keyboard is not reported again.
		        	if (differ > (screenHeight / 4) && keyboardHeight == 0) {
		                // 键盘弹出
		                keyboardHeight = differ;
		                XinydUtils.logE("软键盘弹出");
		                MicroEndUtils.onKeyboardHeightChanged(keyboardHeight, screenHeight);
		            } else if (differ <= (screenHeight / 4) && keyboardHeight > 0) {
		                // 键盘收起
		                keyboardHeight = 0;
		                // Hiding is reported with height 0, together with the current screen
		                // height.
		                XinydUtils.logE("软键盘隐藏");
		                MicroEndUtils.onKeyboardHeightChanged(keyboardHeight, screenHeight);
		            }
		        }
		    });
		}
	}
	
	/**
	 * This logs at error level under a fixed tag, regardless of which class calls it.
	 */
	public static void logE(String msg) {
		Log.e("CacheWebView", msg);
	}

}
