/*
 * Sets up an SDK at startup and after login. It maps a platform ID to base, backup, root and
 * payment server URLs and copies the settings into shared Constant fields. A background request
 * then fetches package info, which fills in third-party keys and starts the third-party libraries.
 * initSDK must run first, because getGamePackageInfomation returns early while Constant.activity
 * is null, and the after-login steps read values both earlier steps wrote. After login, stored
 * orders are checked with the server, unfinished Google orders are retried and saved notification
 * feedback is uploaded in one batch. Optional libraries are probed with Class.forName, so when one
 * is absent the exception is caught and setup carries on.
 */
package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorChecker;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.track.Track;
import com.bravalio.platform.android.track.TrackConstant;
import com.bravalio.platform.android.twitter.TwitterHelper;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vk.VKLoginHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydConfig {
	/**
	 * Primary server URL for each platform ID. Only the listed keys exist, and SparseArray.get
	 * returns null for any other ID. Some IDs map to an empty string rather than being absent.
	 */
	public static final SparseArray<String> platformURLs = new SparseArray<String>();
	/**
	 * Backup server URL, keyed by the same platform IDs as platformURLs.
	 */
	public static final SparseArray<String> backupPlatformURLs;
	/**
	 * Holds only IDs 1 and 9, so initSDK sets Constant.rootPlatformURL to null for every other
	 * platform ID.
	 */
	public static final SparseArray<String> rootPlatformURLS;
	/**
	 * Payment server URL per platform ID. IDs 1000 to 1002 have a non-empty value here but an
	 * empty one in the other tables.
	 */
	public static final SparseArray<String> payPlatformURLs;
	/**
	 * Set true only after the package info response has been fully applied. The failure paths
	 * reset it to false only when a listener was passed.
	 */
	public static boolean isGetGamePackageInfoFinished = false;
	/**
	 * Set true when a fetch starts. It is cleared on success, and on failure only when a listener
	 * was passed.
	 */
	public static boolean isGetGamePackageInfoing = false;
	static {
		platformURLs.put(1, "https://portal-a.example/");
		platformURLs.put(2, "https://staging-a.example/");
		platformURLs.put(3, "https://portal-b.example/");
		platformURLs.put(4, "https://staging-b.example/");
		platformURLs.put(5, "https://portal-c.example/");
		platformURLs.put(6, "https://staging-c.example/");
		platformURLs.put(7, "https://portal-d.example/");
		platformURLs.put(8, "https://staging-d.example/");
		platformURLs.put(9, "https://portal-e.example/");
		platformURLs.put(10, "https://staging-e.example/");
		platformURLs.put(11, "https://portal-f.example/");
		platformURLs.put(12, "https://staging-f.example/");
		platformURLs.put(13, "https://portal-g.example/");
		platformURLs.put(14, "https://staging-g.example/");
		platformURLs.put(15, "https://portal-h.example/");
		platformURLs.put(16, "");
		platformURLs.put(17, "http://192.168.1.140/");
		platformURLs.put(1000, "");
		platformURLs.put(1001, "");
		platformURLs.put(1002, "");
		
		backupPlatformURLs = new SparseArray<String>();
		backupPlatformURLs.put(1, "https://portal-b.example/");
		backupPlatformURLs.put(2, "https://portal-b.example/");
		backupPlatformURLs.put(3, "https://portal-d.example/");
		backupPlatformURLs.put(4, "https://portal-d.example/");
		backupPlatformURLs.put(5, "https://portal-b.example/");
		backupPlatformURLs.put(6, "http://portal-b.example/");
		backupPlatformURLs.put(7, "https://portal-b.example/");
		backupPlatformURLs.put(8, "https://portal-b.example/");
		backupPlatformURLs.put(9, "https://portal-b.example/");
		backupPlatformURLs.put(10, "http://portal-b.example/");
		backupPlatformURLs.put(11, "https://portal-b.example/");
		backupPlatformURLs.put(12, "https://portal-b.example/");
		backupPlatformURLs.put(13, "https://portal-b.example/");
		backupPlatformURLs.put(14, "https://portal-b.example/");
		backupPlatformURLs.put(15, "https://portal-b.example/");
		backupPlatformURLs.put(16, "https://portal-b.example/");
		backupPlatformURLs.put(17, "http://192.168.1.140/");
		backupPlatformURLs.put(1000, "");
		backupPlatformURLs.put(1001, "");
		backupPlatformURLs.put(1002, "");
		
		rootPlatformURLS = new SparseArray<String>();
		rootPlatformURLS.put(1, "https://master-a.example/");
		rootPlatformURLS.put(9, "https://master-e.example/");
		
		
		payPlatformURLs = new SparseArray<String>();
		payPlatformURLs.put(1, "https://billing-a.example/");
		payPlatformURLs.put(2, "https://billing-a.example/"); 
		payPlatformURLs.put(3, "https://billing-b.example/");
		payPlatformURLs.put(4, "https://billing-b.example/");
		payPlatformURLs.put(5, "https://billing-c.example/"); 
		payPlatformURLs.put(6, "https://billing-c.example/"); 
		payPlatformURLs.put(7, "https://billing-d.example/");
		payPlatformURLs.put(8, "https://billing-d.example/");
		payPlatformURLs.put(9, "https://billing-e.example/");
		payPlatformURLs.put(10, "https://billing-e.example/");
		payPlatformURLs.put(11, "https://billing-f.example/");
		payPlatformURLs.put(12, "https://billing-f.example/");
		payPlatformURLs.put(13, "https://billing-g.example/");
		payPlatformURLs.put(14, "https://billing-g.example/");
		payPlatformURLs.put(15, "https://billing-h.example/");
		payPlatformURLs.put(16, "");
		payPlatformURLs.put(17, "http://192.168.1.140/");
		payPlatformURLs.put(1000, "https://billing-b.example/");
		payPlatformURLs.put(1001, "https://billing-b.example/");
		payPlatformURLs.put(1002, "https://billing-b.example/");
	}
	
	/**
	 * Copies the arguments into Constant, reads the channel from an asset and starts AppsFlyer and
	 * Firebase Analytics when present. It then restores the device ID and attribute language from
	 * local files. For example, platformID 3 takes the key-3 entry from each URL table, and
	 * rootPlatformURL becomes null because key 3 is absent there.
	 */
	public static void initSDK(Activity activity, int gameID, String language, final int platformID, 
			String clientID, String clientSecret, boolean debugMode, String displayMode, String packageName, String resPackageName) {
		Constant.activity = activity;
		Constant.gameID = gameID;
		Constant.language = language;
		Constant.platformURL = platformURLs.get(platformID);
		Constant.backupPlatformURL = backupPlatformURLs.get(platformID);
		Constant.rootPlatformURL = rootPlatformURLS.get(platformID);
		Constant.payPlatformURL = payPlatformURLs.get(platformID);
		Constant.clientID = clientID;
		Constant.clientSecret = clientSecret;
		Constant.isDebugMode = debugMode;
		Constant.mode = displayMode;
		Constant.packageName = packageName;
		Constant.resPackageName = resPackageName;
		
		XinydUtils.logE("gameID: " + gameID + ", language: " + language + ", platformID: " + platformID);
		XinydUtils.logE("clientID: " + clientID + ", debugMode: " + debugMode);
		XinydUtils.logE("displayMode: " + displayMode + ", packageName: " + packageName + ", resPackageName: " + resPackageName);
		
		AssetManager assetManager = activity.getAssets(); 
        try { 
            // Only the first line of channel.txt is used. If the asset is missing,
            // Constant.channel keeps whatever value it already had, and getGamePackageInfomation
            // later sends that value as the channel.
            BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open("channel.txt")));
            Constant.channel = br.readLine();
            br.close();
        }catch (Exception e) { 
        	XinydUtils.logE("channel.txt is not found");
        }
        
        try {
        	// Class.forName throws when the AppsFlyer library is not packaged. That exception is
        	// caught below, so startup continues without tracking.
        	Class.forName("com.appsflyer.AppsFlyerLib");
        	AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        	AppsFlyerLib.getInstance().sendDeepLinkData(activity);
        	
        } catch(Exception e) {
        	XinydUtils.logE("no appsflyer sdk");
        }
        
        try {
        	Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
        	Analytic.initialize(activity);
        	
        } catch(Exception e) {
        	XinydUtils.logE("no firebase Analytic sdk");
        }
        
        // Two lookup locations are used: the app's private files directory, and a folder under
        // external storage named after the package.
        String folderPathWithoutPermission = activity.getFilesDir().getAbsolutePath();
        String folderPathWithPermission = Environment.getExternalStorageDirectory().getPath() + 
        		"/downloads/" + Constant.packageName + "/device";
        
        String localDeviceID = XinydDeviceID.getDeviceIDFromFile(folderPathWithoutPermission);
        
		// The private copy takes priority and the external copy is the fallback. Only when neither
		// yields an ID is isFirstInstall set, which later selects the sdk_flag value sent to the
		// server.
		if(!TextUtils.isEmpty(localDeviceID)) {
			Constant.deviceID = localDeviceID;
		} else {
			String localDeviceID2 = XinydDeviceID.getDeviceIDFromFile(folderPathWithPermission);
			if(!TextUtils.isEmpty(localDeviceID2)) {
				Constant.deviceID = localDeviceID2;
			} else {
				Constant.isFirstInstall = true;
				XinydDeviceID.setDeviceID("");
			}
		}
		
		// Same private-then-external order for the attribute language, but a missing value does
		// not mark a first install.
		String localateLang = XinydAttributeLanguage.getAttributeLanguageFromFile(folderPathWithoutPermission);
        
		if(!TextUtils.isEmpty(localateLang)) {
			Constant.attributeLang = localateLang;
		} else {
			String localateLang2 = XinydAttributeLanguage.getAttributeLanguageFromFile(folderPathWithPermission);
			if(!TextUtils.isEmpty(localateLang2)) {
				Constant.attributeLang = localateLang2;
			} else {
				XinydAttributeLanguage.setAttributeLanguage("");
			}
		}
        
	}
	
	/**
	 * Needs initSDK to have run first. The emulator check reports a CPU type through its callback,
	 * and a new thread then builds the device parameters, sends the request and applies the
	 * response. The listener is called on that worker thread, not the UI thread.
	 */
	public static void getGamePackageInfomation(final XinydInterface.onGetGamePackageInfoListener listener) {
		if(Constant.activity == null) {
			XinydUtils.logE("SDK 初始化未完成，请先调用Xinyd.init()");
			return;
		}
		isGetGamePackageInfoing = true;
		
		EmulatorChecker emulatorChecker = new EmulatorChecker();
		emulatorChecker.checkEmulator(new EmulatorChecker.CheckResult() {
			@Override
			public void onReceive(final String cpuType) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						
						params.put("package_name", Constant.packageName);
		        		params.put("channel", Constant.channel);
		        		// Chosen by isFirstInstall, which initSDK sets only when no stored device
		        		// ID was found.
		        		params.put("sdk_flag", Constant.isFirstInstall ? "IFTFT" : "AIMT");
		        		params.put("os_type", "android");
		        		params.put("os_version", Build.VERSION.RELEASE);
		        		params.put("sub_device_id", android.provider.Settings.Secure.getString(Constant.activity.getContentResolver(), 
		        				android.provider.Settings.Secure.ANDROID_ID));
		        		try {
		        			Class.forName("com.appsflyer.AppsFlyerLib");
		        			String afUID = AppsFlyerLib.getInstance().getAppsFlyerUID(Constant.activity);
		        			// A null or empty AppsFlyer UID is sent as an empty string, the same
		        			// value used when the library is absent.
		        			if(TextUtils.isEmpty(afUID)) {
			            		afUID = "";
			            	}
		        			params.put("appsflyer_id", afUID);
		        		} catch (Exception e) {
		        			XinydUtils.logE("no appsflyer sdk");
		        			params.put("appsflyer_id", "");
		        		}
		        		try {
		        			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Constant.activity.getApplicationContext());
		        			// Both a null info object and any exception, such as Play services
		        			// being unavailable, send the same placeholder text instead of an ID.
		        			params.put("advertising_id", adInfo == null ? "googleplay_services_not_available or IllegalStateException" : adInfo.getId());
		        		} catch (Exception e) {
		        			params.put("advertising_id", "googleplay_services_not_available or IllegalStateException");
		        		}
		        		params.put("device_type", Build.BRAND + ":" + Build.MODEL);
		        		params.put("system_lang", Locale.getDefault().toString());
		        		
		        		int width = Constant.activity.getWindowManager().getDefaultDisplay().getWidth();
		        		int height = Constant.activity.getWindowManager().getDefaultDisplay().getHeight();
		        		// The shorter side is always written first, so a 1920x1080 landscape
		        		// screen and a 1080x1920 portrait screen both send "1080*1920".
		        		int shortOne = width > height ? height : width;
		        		int longOne = width > height ? width : height;
		        		params.put("device_resolution", shortOne + "*" + longOne);
		        		
		        		params.put("cpu_type", cpuType);
						
						try {
							String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_game_package_info");
							
							XinydUtils.logE("get game package info: " + result);
							JSONObject jsonObject = new JSONObject(result);
							// A response without error_code defaults to -1 and is treated as a
							// failure. The server's error_msg is shown as a toast, and the stored
							// config is left unchanged.
							int errorCode = jsonObject.optInt("error_code", -1);
							String errorMsg = jsonObject.optString("error_msg");
							if(errorCode != 0) {
								XinydToastUtil.showMessage(Constant.activity, errorMsg);
								if(listener != null) {
									isGetGamePackageInfoFinished = false;
									isGetGamePackageInfoing = false;
									listener.onFailed();
								}
								return;
							}
							
			        		// The server may assign a new device ID or attribute language. Each is
			        		// stored only when non-empty, so an empty field keeps the local value.
			        		String deviceID = jsonObject.optString("device_id", "");
			        		if(!TextUtils.isEmpty(deviceID)) {
			        			XinydDeviceID.setDeviceID(deviceID);
			        		}
			        		
			        		String attributeLang = jsonObject.optString("attribute_lang", "");
			        		if(!TextUtils.isEmpty(attributeLang)) {
			        			XinydAttributeLanguage.setAttributeLanguage(attributeLang);
			        		}
			        		
			            	// getJSONObject throws when package_info is missing. The generic catch
			            	// below then reports the failure through onFailed.
			            	JSONObject packageInfo = jsonObject.getJSONObject("package_info");
			            	
			            	Constant.fbAppID = packageInfo.optString("fbAppId");
			            	Constant.gameDomain = "https://" + packageInfo.optString("game_domain") + "/";
			            	Constant.base64EncodedPublicKey = packageInfo.optString("base64EncodedPublicKey");
			            	Constant.googlePaymentID = packageInfo.optString("payment_id");
			            	Constant.googlePaymentCurrency = packageInfo.optString("currency_name");
			            	
			            	// Only the exact string "1" enables this. checkOrders then reports the
			            	// real purchase amount to Facebook instead of 0.
			            	Constant.isNeedFbPurchaseAmountTracking = packageInfo.optString("isNeedFbPurchaseAmountTracking", "").equals("1");
			            	
			            	Constant.miroendURL = packageInfo.optString("micro_end_url", "");
			            	
			            	Constant.lineChannelID = packageInfo.optString("line_channel_id", "");
			            	Constant.twitterAppKey = packageInfo.optString("twitter_app_key", "");
			            	Constant.twitterAppSecret = packageInfo.optString("twitter_app_secret", "");
			            	
			            	// pubsub_info is optional. When it is absent, the TrackConstant values
			            	// stay as they were.
			            	JSONObject pubsubInfo = packageInfo.optJSONObject("pubsub_info");
			            	if(pubsubInfo != null) {
			            		TrackConstant.projectId = pubsubInfo.optString("project_id");
			            		TrackConstant.topic = pubsubInfo.optString("topic");
			            		TrackConstant.accessToken = pubsubInfo.optString("access_token");
			            	}
			            	String gameURL = packageInfo.optString("game_api_url");
			            	String gameKeyWord = packageInfo.optString("game_api_keyword");
			            	if(!TextUtils.isEmpty(gameURL)) {
			            		XinydNetwork.testTargetAddressAvailable(gameURL, gameKeyWord);
			            	}
			            	
			            	// Must run after fbAppID and the Twitter keys above are set, because
			            	// initThirdParty passes Constant.fbAppID to the deferred app link
			            	// fetch.
			            	initThirdParty();
			            	
			            	// The flags are updated before the token report and the success
			            	// callback, so the listener already sees the fetch marked as finished.
			            	isGetGamePackageInfoFinished = true;
			            	isGetGamePackageInfoing = false;
			            	
			        		MyFirebaseMessagingService.reportTokenInFile();
			            	
			            	if(listener != null) {
			            		listener.onSuccessed();
			            	}
						} catch(IOException e) {
							// An IOException means the request itself failed, so the platform
							// URL's availability is tested before the failure is reported.
							XinydNetwork.testPlatformURLAvailable();
							if(listener != null) {
								isGetGamePackageInfoFinished = false;
								isGetGamePackageInfoing = false;
								listener.onFailed();
							}
						} catch(Exception e) {
							e.printStackTrace();
							XinydUtils.logE("get game package info error: " + e.getMessage());
							if(listener != null) {
								isGetGamePackageInfoFinished = false;
								isGetGamePackageInfoing = false;
								listener.onFailed();
							}
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Runs after package info is applied. It uploads the SDK log, merges the old user table,
	 * requests deferred Facebook app link data with an empty handler, then starts VK and Twitter.
	 */
	static void initThirdParty() {
		SDKLog.uploadLog();
		
		UserDBManager.mergeOldTable(Constant.activity);
		
		try {
			Class.forName("com.facebook.applinks.AppLinkData");
			AppLinkData.fetchDeferredAppLinkData(Constant.activity, Constant.fbAppID, new AppLinkData.CompletionHandler() {
				@Override
				public void onDeferredAppLinkDataFetched(AppLinkData arg0) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		VKLoginHelper.initVK(Constant.activity);
		TwitterHelper.initTwitterSDK();
	}
	
	/**
	 * Order matters: checkOrders deletes paid and expired Google orders before compensateForOrders
	 * reads that table, so only orders still pending are retried. checkOrders sends its request
	 * synchronously on the caller's thread.
	 */
	public static void afterLogin(String platformType) {
		XinydPay.initXinydPay(platformType);
		
		checkOrders();
		
        compensateForOrders();
        
        sendNotificationStatistics();
        
        Track.sendAppListByTime(Constant.activity);
	}
	/**
	 * Sends the request synchronously and needs Constant.currentUser to be set, so it belongs
	 * after login. Any failure is only printed.
	 */
	public static void selectServer(int serverID, String playerID) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("server_internal_id", String.valueOf(serverID));
		params.put("uid", Constant.currentUser.getUserID());
		if(!TextUtils.isEmpty(playerID)) {
			params.put("player_id", playerID);
		}
		
		try {
			XinydNetwork.makeRequest(Constant.platformURL, params, "update_played_server");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects order numbers from the third-party and Google order tables into one JSON array and
	 * sends nothing if both are empty. For each result, a paid order is reported to the analytics
	 * libraries and removed from both tables. An unpaid order is removed only once it is at least
	 * a day old. Any exception ends the whole check.
	 */
	private static void checkOrders() {
		XinydUtils.logE("check order start");
		try {
			JSONArray jsonArray = new JSONArray();
			
			ArrayList<String> orderList = ThirdPartyOrderDBManager.getAllOrders();
			for(String order_sn : orderList) {
				jsonArray.put(order_sn);
			}
			
			ArrayList<GoogleOrder> googleOrderList = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
			for(GoogleOrder googleOrder : googleOrderList) {
				String order_sn = googleOrder.getOrderSn();
				jsonArray.put(order_sn);
			}
			if(jsonArray.length() == 0) {
				return;
			}
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("order_list", jsonArray.toString());
			
            String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_order_status");
            XinydUtils.logE("check_order_status: " + result);
            
            JSONObject orderCheckObject = new JSONObject(result);
            JSONArray orderCheckArray = orderCheckObject.getJSONArray("order_check_res");
            
            for(int i = 0; i < orderCheckArray.length(); i++) {
            	JSONObject orderChecked = orderCheckArray.getJSONObject(i);
            	String order_sn = orderChecked.optString("order_sn");
            	int get_payment = orderChecked.optInt("get_payment", -1);
            	if(get_payment == 1) {
            		String money = orderChecked.optString("pay_amount");
            		
            		try {
	            		Class.forName("com.appsflyer.AppsFlyerLib");
	            		XinydAFTracking.purchaseTracking(money, "", "", "");
	            		HashMap<String, Object> eventValueMap = new HashMap<String, Object>();
	                    // The thresholds are cumulative and share one map. "9.99" fires the small
	                    // event and then the plus event with af_param_2 overwritten; "4.99" fires
	                    // only the small event; "1.99" fires neither. A non-numeric amount throws
	                    // here, after purchaseTracking has already run.
	                    if(Double.parseDouble(money) >= 4.99) {
	                        eventValueMap.put("af_param_2", "small");
	                        XinydAFTracking.tracking("af_purchase_small", eventValueMap);
	                    }
	                    if(Double.parseDouble(money) >= 9.99) {
	                        eventValueMap.put("af_param_2", "plus");
	                        XinydAFTracking.tracking("af_purchase_plus", eventValueMap);
	                    }
            		} catch (Exception e) {
                    	e.printStackTrace();
                    }
            		
            		try {
            			Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
		            	Bundle eventValue = new Bundle();
		            	eventValue.putString("price", money);
		            	Analytic.logEvent("purchase", eventValue);
            		} catch (Exception e) {
            		}
            		
            		try {
            			Class.forName("com.facebook.appevents.AppEventsLogger");
            			// The amount sent to Facebook is 0 unless the package info flag enabled
            			// amount tracking. A non-numeric amount throws, and the Facebook event is
            			// skipped.
            			final BigDecimal purchaseAmount = BigDecimal.valueOf(Constant.isNeedFbPurchaseAmountTracking ? Double.valueOf(money) : 0);
            			// The logger is created on the UI thread, while logPurchase runs on a
            			// separate thread. The currency is always US dollars.
            			Constant.activity.runOnUiThread(new Runnable() {
            				@Override
            				public void run() {
            					final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
				            	Thread thread = new Thread() {
				                	public void run() {
				                		fbAppEventsLogger.logPurchase(purchaseAmount, Currency.getInstance(Locale.US));
				                	}
				            	};
				            	thread.start();
            				}
            				
            			});
            		} catch (Exception e) {
                    	e.printStackTrace();
                    }
            		
            		// The number may have come from either table, so both are asked to delete it.
            		ThirdPartyOrderDBManager.deleteOrder(order_sn);
            		GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, order_sn);
            	} else {
            		// create_time is in seconds. A missing value becomes 0, so the age is huge and
            		// the order is dropped; for example, an order created 90000 seconds ago is
            		// also dropped. A non-numeric value throws, and the outer catch skips the
            		// remaining results.
            		long createOrderTime = Long.parseLong(orderChecked.optString("create_time", "0"));
            		
            		// unpaid orders older than one day are dropped
            		if( (System.currentTimeMillis() / 1000 - createOrderTime) >= 86400 ) {
            			ThirdPartyOrderDBManager.deleteOrder(order_sn);
                		GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, order_sn);
            		}
            		
            	}
            }
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs only if the Play services classes load. It calls pay again for each stored Google order
	 * whose status is 0, 1 or 2, and treats an extra value of exactly "subs" as a subscription.
	 */
	private static void compensateForOrders() {
		try {
			Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			Class.forName("com.google.android.gms.common.ConnectionResult");
			ArrayList<GoogleOrder> googleOrderList = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
			for(GoogleOrder googleOrder : googleOrderList) {
				XinydUtils.logE("googleOrder: " + googleOrder.toString());
				if(googleOrder.getOrderStatus() >= 0 && googleOrder.getOrderStatus() < 3) {
					XinydGooglePay.pay(Constant.activity, 
							googleOrder.getSku(), 
							googleOrder.getOrderSn(), 
							googleOrder.getExtra().equals("subs"), 
							false);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Builds one batch from every stored notification feedback, with the current device and game
	 * IDs. It sends the batch on a new thread and deletes the stored feedback only when the server
	 * returns error_code 0. Nothing is sent when the store is empty.
	 */
	private static void sendNotificationStatistics() {
		try {
			JSONArray batch = new JSONArray();
			
			ArrayList<NotificationFeedback> feedbacks = NotificationFeedbackDBManager.selectAllFeedback(Constant.activity);
			int count = feedbacks.size();
			if(count == 0){
				return;
			}
			for(int i=0; i<count; i++){
				NotificationFeedback feedback = feedbacks.get(i);
				JSONObject item = new JSONObject();
				item.put("type", feedback.getType());
				String body = feedback.getBody();
				try {
					JSONObject bodyObject = new JSONObject(body);
					JSONObject payloadObj = bodyObject.optJSONObject("payload");
					// The defaults are placeholder texts, so only a device_id that is explicitly
					// empty or a game_id of exactly "-1" is replaced. A body that is not JSON, or
					// one without a payload, throws into the inner catch and is sent unchanged.
					String deviceId = payloadObj.optString("device_id","no device id");
					String gameId = payloadObj.optString("game_id","no game id");
					boolean isReset = false;
					if("".equals(deviceId)){
						payloadObj.put("device_id", Constant.deviceID);
						isReset = true;
					}
					if("-1".equals(gameId)){
						payloadObj.put("game_id", String.valueOf(Constant.gameID));
						isReset = true;
					}
					if(isReset){
						// The body is re-serialized only when a field was replaced; otherwise the
						// original string is kept as stored.
						bodyObject.put("payload", payloadObj);
						body = bodyObject.toString();
					}
				} catch (Exception e) {e.printStackTrace();}
				
				item.put("body", body);
				batch.put(item);
			}
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("batch", batch.toString());
			params.put("device_id", Constant.deviceID);
			params.put("game_id",  String.valueOf(Constant.gameID));
			
			Thread thread = new Thread(){
				public void run() {
					try {
						String res = XinydNetwork.makeRequest(Constant.platformURL, params, "batch_request");
						XinydUtils.logE("sendFeedbackToWebsite res:" + res);
						
						JSONObject jsonObject = new JSONObject(res);
						int errorCode = jsonObject.optInt("error_code", -1);
						if(errorCode == 0){
							// Runs only on error_code 0. A network or JSON error keeps the stored
							// feedback, so it is sent again on the next call.
							NotificationFeedbackDBManager.deleteFeedback(Constant.activity);
							XinydUtils.logE("send feedback to website success");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	        };
	        thread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
