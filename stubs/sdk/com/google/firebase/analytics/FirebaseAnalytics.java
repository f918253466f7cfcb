// Stand-in for Firebase's FirebaseAnalytics: records every event in FirebaseAnalytics.events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params == null ? new Bundle() : new Bundle(params);
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Every event is kept as given, with no check of its name, unlike Firebase, which drops
        // invalidly named events.
        events.add(new Event(name, params));
    }
}
