// Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize records the application context;
// LoginManager refuses to sign in before it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
