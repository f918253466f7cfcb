// Stand-in for Google Play services' GooglePlayServicesUtil: the stand-ins of Play services are
// present, so it answers SUCCESS. Hook: GooglePlayServicesUtil.status, the answer to give instead
// (e.g. 1, SERVICE_MISSING, for a device without Play services).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static volatile int status = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
