/*
 * Forwards each refreshed Firebase instance-ID token to AppsFlyer so it can register the device
 * for uninstall tracking.
 */
package com.bravalio.platform.android.notification;

import android.support.annotation.WorkerThread;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @WorkerThread
    @Deprecated
	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		FirebaseInstanceId firebaseInstance = FirebaseInstanceId.getInstance();
		// When no instance is returned, the refresh is skipped and nothing is sent to AppsFlyer.
		if (firebaseInstance != null) {
			String refreshToken = firebaseInstance.getToken();
			AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshToken);
		}
    }


}
