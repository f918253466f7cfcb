// Stand-in for Play Billing's BillingClientStateListener: told when BillingClient.startConnection
// has set up the connection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
