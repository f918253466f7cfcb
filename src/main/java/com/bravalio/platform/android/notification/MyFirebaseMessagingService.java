/*
 * Receives Firebase Cloud Messaging events. Each data message is handed to
 * XinydNotification.pushNotification for display, and each new token goes to AppsFlyer and to the
 * platform's record_reg_id endpoint. When game package info has not finished loading, the token is
 * written to fcm_token.txt instead; reportTokenInFile later reads it, reports it on a new thread
 * and deletes the file.
 */
package com.bravalio.platform.android.notification;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @WorkerThread
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
        Map data = remoteMessage.getData();
        XinydNotification.pushNotification(MyFirebaseMessagingService.this, data);
    }


	@WorkerThread
    @Override
    public void onNewToken(final String token) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        XinydUtils.logE("FCM new token: " + token);
        // reportToken makes blocking network calls, and here they run on this worker thread.
        if (XinydConfig.isGetGamePackageInfoFinished) {
            XinydUtils.logD("report Token");
            reportToken(token);
        } else {
            XinydUtils.logD("write fcm token to file");
            XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(MyFirebaseMessagingService.this, null, "", "fcm_token.txt"), token,false);
        }
    }

    public static void reportToken(String token) {
        XinydUtils.logD("Start reportToken,token="+token);
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Up to three attempts are made. error_code 0, or any other code that is present, stops
        // the loop, while a missing error_code (read as -1) or an exception causes a retry.
        // Example: a reply without error_code followed by one with error_code 5 ends after two
        // attempts.
        int tryTime = 0;

        while (tryTime < 3) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("reg_id", token);
                params.put("os_type", "android");
                params.put("package_name", Constant.packageName);
                params.put("subtype", "fcm");

                String res = XinydNetwork.makeRequest(Constant.platformURL,params,"record_reg_id");
                JSONObject jsonObject = new JSONObject(res);

                int errorCode = jsonObject.optInt("error_code", -1);
                if (errorCode == 0) {
                    break;
                } else if (errorCode != -1) {
                    break;
                }
                tryTime++;
            } catch (Exception e) {
                e.printStackTrace();
                tryTime++;
            }
        }
    }

    public static void reportTokenInFile() {
        XinydUtils.logD("Start reportTokenInFile");
        File file = XinydFileUtils.getLocalFile(null, "", "fcm_token.txt");
        // An empty file is left in place and no report is started.
        if (file.isFile()) {
            final String token = XinydFileUtils.readContentFromFile(file);
            if (!TextUtils.isEmpty(token)) {
                new Thread(new Runnable() {
                    public void run() {
                        MyFirebaseMessagingService.reportToken(token);
                    }
                }).start();
                // The file is deleted as soon as the thread starts, without waiting for the
                // result, so the stored token is reported from the file at most once.
                file.delete();
            }
        } else {
            XinydUtils.logE("fcm_token is not a file");
        }

    }
}
