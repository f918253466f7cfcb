package com.bravalio.platform.android.microend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

/**
 * 网页资源缓存管理
 * GameWebView keeps the game page's resources under
 * getExternalFilesDir(DIRECTORY_DOWNLOADS)/webview/cache/. When the app's version differs from
 * the one recorded at the last start, that cache is cleared and the new version is recorded.
 * The work runs on its own thread.
 */
public class AppCacheManager {
	private static final String PREFS_NAME = "app_cache";
	private static final String KEY_APP_VERSION = "app_version";

	public static void start(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					// Name and code together, e.g. "1.2(34)", so a new build that keeps the name
					// but raises the code also clears the cache.
					String version = pi.versionName + "(" + pi.versionCode + ")";
					SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					// "" on a first run differs from any version, so the first start clears too.
					String recordedVersion = sp.getString(KEY_APP_VERSION, "");
					if (!version.equals(recordedVersion)) {
						MicroEnd.logE("app version changed from " + recordedVersion + " to " + version + ", clear webview cache");
						File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
						// null when shared storage isn't available; the version is still recorded
						// then, so that cache isn't cleared on a later start.
						if (downloads != null) {
							MicroEndUtils.deleteFile(new File(downloads.getAbsolutePath() + "/webview/cache/"));
						}
						// Recorded only after the delete, and commit writes synchronously on this
						// background thread.
						sp.edit().putString(KEY_APP_VERSION, version).commit();
					}
				} catch (Exception e) {
					// A failure before commit leaves the old version recorded, so the next start
					// checks again.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
