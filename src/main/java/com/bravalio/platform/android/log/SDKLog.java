/*
 * Keeps a size-capped, timestamped text log of SDK login and purchase events in the app's external
 * files directory and can upload it to the platform server. writeTOFile appends entries to one
 * file per game and device and trims the oldest text once the file passes 200 KB. uploadLog first
 * asks the server on a background thread whether upload is allowed, and only then posts the file.
 */
package com.bravalio.platform.android.log;

import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class SDKLog {

	/**
	 * Built once when the class loads, so it uses the game and device IDs that Constant holds at
	 * that moment.
	 */
	private static String fileName = "log_" + Constant.gameID + "_" + Constant.deviceID + ".txt";
	private static final long FILE_MAX_SIZE = 200 * 1024;

	public class LogLevel {
		public static final String LOG_LOGIN = "SDK_LOGIN_LOG";
		public static final String LOG_PURCHASE = "SDK_PURCHASE_LOG";
	}

	public static void writeTOFile(String content, String logLevel) {
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(logLevel)) {
			return;
		}
		// Each entry becomes timestamp, level and content joined by " ----- " and ending with a
		// newline.
		content = logLevel + " ----- " + content + "\n";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());

		String sdfDate = sdf.format(date);
		content = sdfDate + " ----- " + content;
		String folderPath = Constant.activity
				.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
				.getAbsolutePath()
				+ "/log";
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String path = folderPath + "/" + fileName;

		File file = new File(path);
		// A new file is written without appending; an existing one is appended to and then
		// trimmed, so the size check runs only on the append path.
		if (!file.exists()) {
			try {
				boolean ret = file.createNewFile();
				if (ret) {
					XinydFileUtils.writeContentToFile(file, content, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			XinydFileUtils.writeContentToFile(file, content, true);
			checkFileSize(file);
		}
	}

	/**
	 * 上传日志文件到服务器
	 */
	public static void uploadLog() {

		String path = Constant.activity
				.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
				.getAbsolutePath()
				+ "/log/"
				+ fileName;
		final String urlStr = Constant.platformURL + "home_api/upload_sdk_logs";
		final File file = new File(path);

		// No request is made when no log has been written yet.
		if (file.exists()) {
			// 先判断是否允许上传
			SDKLog.isAllowedUpload(new onAllowedUploadListener() {

				@Override
				public void onAllowed() {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "sdk");

					try {
						XinydFileUtils.uploadFile(urlStr, file, map, "log_file");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}

	}

	private static void isAllowedUpload(final onAllowedUploadListener listener) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String res = XinydNetwork.makeRequest(Constant.platformURL,
							new HashMap<String, String>(),
							"is_upload_for_logs");
					XinydUtils.logE("is_upload_for_logs: " + res);
					JSONObject json = new JSONObject(res);
					int errorcode = json.optInt("error_code", -1);
					// A missing error_code reads as -1, so only an explicit 0 allows the upload;
					// network or JSON failures are printed and skip it. onAllowed runs on this
					// background thread.
					if (errorcode == 0)
						listener.onAllowed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public interface onAllowedUploadListener {
		public void onAllowed();
	}

	private static void checkFileSize(File file) {
		long size = file.length();
		if (size > FILE_MAX_SIZE) {
			// The byte excess is turned into a character count by dividing by the average bytes
			// per character. For example, with size 256000 and 128000 characters: deleteSize is
			// 51200, singleLength is 2 and deleteLength is 25600, so the text from index 25601
			// onward is written back and the oldest entries are dropped.
			long deleteSize = size - FILE_MAX_SIZE;
			String content = XinydFileUtils.readContentFromFile(file);
			int total = content.length();
			int deleteContentBytes = (int) deleteSize;
			int singleLength = (int) (size / total);
			int deleteLength = deleteContentBytes / singleLength;
			String newContent = content.substring(deleteLength + 1, total);
			file.delete();
			XinydFileUtils.writeContentToFile(file, newContent, false);
		}
	}
}
