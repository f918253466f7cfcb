// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener: the attribution answers. The
// stand-in has no attribution service, so it only keeps the listener (AppsFlyerLib).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
