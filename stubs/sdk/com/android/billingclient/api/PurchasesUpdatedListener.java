// Stand-in for Play Billing's PurchasesUpdatedListener: gets the end of a purchase flow (OK with the
// purchases, or USER_CANCELED / another code with no list).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
