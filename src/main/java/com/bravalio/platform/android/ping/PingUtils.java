/*
 * Pings a list of hosts one at a time on a single background executor and hands the per-call
 * results to a listener. It also adds a batch-request entry for each successful ping to a static
 * array. Two upload methods each run on their own thread. They trim log text, write it to a file,
 * and post that file to the backup platform's batch endpoint. The stored ping entries are placed
 * ahead of the log request, and success is read from the last response entry. Ping entries must be
 * recorded before an upload runs to be included in it.
 */
package com.bravalio.platform.android.ping;

import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接通检测以及上报消息给备份平台
 *
 */
public class PingUtils {
	/**
	 * Holds the executor of the current ping run; each report call replaces it, and it is set to
	 * null on shutdown or after the run's final task.
	 */
	private static ExecutorService mSingleThreadExecutor;
	/**
	 * Shared by both upload methods, which copy its entries into every batch; nothing in this
	 * class removes entries, so they build up across runs.
	 */
	private static JSONArray mPingResultArray = new JSONArray();
	
	/**
	 * 关闭ping线程
	 */
	public static void shutdownPingAction() {
		if (mSingleThreadExecutor != null) {
			// shutdownNow interrupts the running ping and drops queued tasks, including the
			// completion task, so that run's listener never gets onComplete.
			mSingleThreadExecutor.shutdownNow();
			mSingleThreadExecutor = null;
		}
	}
	
	/**
	 * 向平台ping的接口发生请求
	 * @param message
	 * @param pingAddress
	 * @param isActiveClicked
	 */
	public static void reportMessageToBackupPlatformWithPingAddress(final String message, String[] pingAddress, final boolean isActiveClicked, final XinydInterface.onReportPingResultListener listener) {
		// With no backup platform URL, no ping runs and the listener gets null at once.
		if (TextUtils.isEmpty(Constant.backupPlatformURL)) {
			if (listener != null) {
				listener.onComplete(null);
			}
			return;
		}
		
		ArrayList<String> urlList = new ArrayList<String>();
		for (int i = 0; i < pingAddress.length; i++) {
			urlList.add(pingAddress[i]);
		}
		// On an active click the platform URL is added last; two game addresses give three ping
		// tasks.
		if (isActiveClicked) {
			urlList.add(Constant.platformURL);
		}
		
		// Unlike mPingResultArray, this array belongs to this call only and is the one passed to
		// the listener.
		final JSONArray pingResults = new JSONArray();
		final ArrayList<String> addressList = urlList;
		// Cancels any earlier run, including its pending completion callback, before this run's
		// tasks are queued.
		if (mSingleThreadExecutor != null) {
			mSingleThreadExecutor.shutdownNow();
		}
		mSingleThreadExecutor = Executors.newSingleThreadExecutor();
		for (int i = 0; i < addressList.size(); i++) {
			final String address = addressList.get(i);
			mSingleThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// A null result adds nothing to either array and fires no callback for
						// that address.
						PingResult res = Ping.ping(address, "80", 5);
						if (res != null) {
							JSONObject json = new JSONObject();
							json.put("target_ip", String.valueOf(res.getTargetIp()));
							json.put("loss_rate", String.valueOf(res.getLossRate()));
							json.put("delay", String.valueOf(res.getAverageDelay()));
							// Each entry is stored as a JSON string, not an object, so the
							// listener receives an array of strings.
							pingResults.put(json.toString());
							
							JSONObject paramsJSON = new JSONObject();
							paramsJSON.put("game_id", Constant.gameID);
							// The platform URL under an active click gives active_web_connect,
							// other addresses under an active click give active_game_connect, and
							// a passive run gives game_connect.
							if (isActiveClicked) {
								if (address.equals(Constant.platformURL)) {
									paramsJSON.put("type", "active_web_connect");
								} else {
									paramsJSON.put("type", "active_game_connect");
								}
							} else {
								paramsJSON.put("type", "game_connect");
							}
							paramsJSON.put("device_id", Constant.deviceID);
							paramsJSON.put("target_domain", address);
							paramsJSON.put("target_ip", String.valueOf(res.getTargetIp()));
							paramsJSON.put("loss_rate", String.valueOf(res.getLossRate()));
							paramsJSON.put("delay", String.valueOf(res.getAverageDelay()));
							paramsJSON.put("msg", TextUtils.isEmpty(message) ? "no message" : message);
							
							JSONObject pingResultJson = new JSONObject();
							pingResultJson.put("method", "receive_sdk_error_info");
							pingResultJson.put("params", paramsJSON);
							
							mPingResultArray.put(pingResultJson);
						}
					} catch (Exception e) {
						// The executor goes on with the remaining tasks, so after this
						// onComplete(null) the completion task can still call onComplete again
						// with pingResults.
						XinydUtils.logE("reportMessageToBackupPlatformWithPingAddress: " + e.getMessage());
						if (listener != null) {
							listener.onComplete(null);
						}
					}
				}
			});
		}
		
		if (mSingleThreadExecutor != null) {
			// A single-thread executor runs tasks in the order they were submitted, so this runs
			// only after every ping task above.
			mSingleThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onComplete(pingResults);
					}
					mSingleThreadExecutor = null;
				}
			});
		}
	}

	/**
	 * 上传平台的console日志
	 * @param logPath
	 * @param listener
	 */
	public static void uploadConsoleLog(final String logPath, final XinydInterface.onUploadGameLogFileListener listener) {
		// Callbacks arrive on this new thread, not the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> batchParams = new HashMap<String, String>();
				JSONArray batchArray = new JSONArray();
				
				File file = new File(logPath);
				// If the file does not exist, nothing is uploaded and the listener is never
				// called.
				if(file.exists()){
					String res = XinydFileUtils.readContentFromFile(file);
					try {
						// Text longer than 205824 chars is cut to its last 204800; from 300000
						// chars, chars 95200 onward are kept.
						if (res.length() > 205824) {
							res = res.substring(res.length() - 204800, res.length());
						}
						File uploadFile = new File(logPath);
						// The trimmed text is written back to the same path it was read from.
						XinydFileUtils.writeContentToFile(uploadFile, res, false);
						
						JSONObject batchJson = new JSONObject();
						JSONObject uploadLogJson = new JSONObject();
						uploadLogJson.put("game_id", Constant.gameID);
						uploadLogJson.put("device_id", Constant.deviceID);
						uploadLogJson.put("type", "game");
						batchJson.put("method", "upload_sdk_logs");
						batchJson.put("params", uploadLogJson);
						
						// Ping entries go first, so the log request is always the last element of
						// the batch.
						for (int i = 0; i < mPingResultArray.length(); i++) {
							batchArray.put(mPingResultArray.get(i));
						}
						
						batchArray.put(batchJson);
						batchParams.put("batch", batchArray.toString());
						
						String result = XinydFileUtils.uploadFile(Constant.backupPlatformURL + "home_api/batch_request", uploadFile, batchParams, "log_file");
						XinydUtils.logE("uploadGameLogFile res: " + result);
						JSONObject json = new JSONObject(result);
						// This upload is checked through the last entry of the batch response,
						// the upload_sdk_logs request; a missing code counts as -1, which is a failure.
						JSONArray array = json.optJSONArray("response");
						// If "response" is missing, array is null and the exception handler below
						// reports unknown_error.
						JSONObject uploadLogResult = new JSONObject(array.get(array.length()-1).toString());
						int errorCode = uploadLogResult.optInt("error", -1);
						String errorMsg = uploadLogResult.optString("error_description", "");
						if (errorCode != 0) {
							if (listener != null) {
								listener.onFailed(errorMsg);
							}
						} else {
							if (listener != null) {
								listener.onSuccess();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onFailed(XinydUtils.getMessage("unknown_error"));
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * 上传平台的game日志
	 * @param playerId
	 * @param logPath
	 * @param listener
	 */
	public static void uploadGameLogFile(final String playerId, final String logPath, final XinydInterface.onUploadGameLogFileListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				XinydUtils.logE("uploadGameLogFile logPath: " + logPath);
				// The path has the form log_<gameID>_<deviceID>.log in the app's external
				// Downloads folder, with _<playerId> inserted before .log when a player id is
				// given.
				String uploadFileName = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
						"/" + "log" + "_" + Constant.gameID + "_" + Constant.deviceID + (TextUtils.isEmpty(playerId) ? "" : ("_" + playerId)) + ".log";
				HashMap<String, String> batchParams = new HashMap<String, String>();
				JSONArray batchArray = new JSONArray();
				
				File file = new File(logPath);
				if(file.exists()){
					// logPath is treated as a folder; for a plain file listFiles returns null,
					// which leads to the empty-folder branch.
					File[] files = file.listFiles();
					if(files != null && files.length != 0){
						String res = "";
						// Each plain file contributes its name on its own line and then its
						// contents, in listFiles order; subfolders are skipped, not walked.
						for (File file2 : files) {
							if(!file2.isDirectory()){
								res += file2.getName() + "\n";
								String content = XinydFileUtils.readContentFromFile(file2);
								res += content;
							}
						}
						
						try {
							if (res.length() > 205824) {
								res = res.substring(res.length() - 204800, res.length());
							}
							File uploadFile = new File(uploadFileName);
							XinydFileUtils.writeContentToFile(uploadFile, res, false);
							
							JSONObject batchJson = new JSONObject();
							JSONObject uploadLogJson = new JSONObject();
							uploadLogJson.put("game_id", Constant.gameID);
							uploadLogJson.put("device_id", Constant.deviceID);
							uploadLogJson.put("type", "game");
							uploadLogJson.put("player_id", playerId);
							batchJson.put("method", "upload_sdk_logs");
							batchJson.put("params", uploadLogJson);
							
							for (int i = 0; i < mPingResultArray.length(); i++) {
								batchArray.put(mPingResultArray.get(i));
							}
							
							batchArray.put(batchJson);
							batchParams.put("batch", batchArray.toString());
							
							String result = XinydFileUtils.uploadFile(Constant.backupPlatformURL + "home_api/batch_request", uploadFile, batchParams, "log_file");
							XinydUtils.logE("uploadGameLogFile res: " + result);
							
							JSONObject json = new JSONObject(result);
							JSONArray array = json.optJSONArray("response");
							// The last response entry matches upload_sdk_logs because that request
							// was appended last to the batch.
							String lastResult = array.get(array.length()-1).toString();
							JSONObject uploadLogResult = new JSONObject(lastResult);
							int errorCode = uploadLogResult.optInt("error", -1);
							if(errorCode == 0){
								if(listener != null){
									listener.onSuccess();
								}
							}else{
								if (listener != null) {
									// optString with no default yields an empty string when
									// error_description is absent.
									listener.onFailed(uploadLogResult.optString("error_description"));
								}
							}
						} catch (Exception e) {
							if(listener != null){
								listener.onFailed(XinydUtils.getMessage("unknown_error"));
							}
						}
					}else{
						// This branch covers a folder with no entries as well as one whose listing
						// returned null.
						XinydUtils.logE("文件夹是空的!");
						if (listener != null) {
							listener.onFailed("文件夹是空的!");
						}
					}
				}else{
					if (listener != null) {
						listener.onFailed("File path not exists!");
					}
				}
			}
		}).start();
	}
}
