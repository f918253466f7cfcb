// Stand-in for Google Play services' ConnectionResult: the answers of
// GooglePlayServicesUtil.isGooglePlayServicesAvailable.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
