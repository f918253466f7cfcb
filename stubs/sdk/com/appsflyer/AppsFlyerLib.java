// Stand-in for the AppsFlyer SDK's AppsFlyerLib: records what it is given in its public static
// fields (events, uninstallTokens, devKey, ...) so a test can read them. getAppsFlyerUID answers
// one id generated for the process.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values == null ? new HashMap<String, Object>() : new HashMap<>(values);
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static final List<String> uninstallTokens = Collections.synchronizedList(new ArrayList<String>());
    public static volatile String devKey;
    public static volatile AppsFlyerConversionListener conversionListener;
    public static volatile String uninstallSenderId;
    public static volatile Application trackedApplication;
    public static volatile Activity deepLinkActivity;

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static String uid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void enableUninstallTracking(String senderId) {
        uninstallSenderId = senderId;
    }

    public void startTracking(Application application) {
        trackedApplication = application;
    }

    /**
     * Only stores the activity. Unlike the real SDK, it reads no deep-link data from the
     * activity's intent.
     */
    public void sendDeepLinkData(Activity activity) {
        deepLinkActivity = activity;
    }

    /**
     * Only records the token. The real SDK sends it to AppsFlyer's servers.
     */
    public void updateServerUninstallToken(Context context, String token) {
        uninstallTokens.add(token);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong() % 10000000000000000L);
        }
        return uid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues));
    }
}
