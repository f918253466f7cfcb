package com.bravalio.platform.android.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase 统计
 * Hands events to FirebaseAnalytics. logEvent works before initialize (it takes the instance for
 * Constant.activity then) and throws nothing, even without the Firebase SDK.
 */
public class Analytic {
	private static FirebaseAnalytics mFirebaseAnalytics = null;

	public static void initialize(Activity activity) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}

	public static void logEvent(String event, Bundle params) {
		// Throwable rather than Exception is caught, so an error thrown when the Firebase classes
		// can't be loaded stays in here.
		try {
			// With no instance and no Constant.activity the event is dropped.
			if (mFirebaseAnalytics == null && Constant.activity != null) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Constant.activity);
			}
			if (mFirebaseAnalytics != null) {
				mFirebaseAnalytics.logEvent(event, params);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
