// Stand-in for Play Billing's BillingResult: the response code of a billing call (the codes are in
// BillingClient.BillingResponseCode).
package com.android.billingclient.api;

/**
 * Has no debug message, unlike Play Billing's BillingResult.
 */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
