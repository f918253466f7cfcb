// Stand-in for the Facebook SDK's AppLinkData: records each deferred-link fetch's app id in
// AppLinkData.fetchedAppIds and answers that there is no deferred link (null).
package com.facebook.applinks;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static final List<String> fetchedAppIds = Collections.synchronizedList(new ArrayList<String>());

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler completionHandler) {
        fetchedAppIds.add(applicationId);
        // Answers at once on the caller's thread; the Facebook SDK fetches in the background and
        // answers on a background thread.
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}
