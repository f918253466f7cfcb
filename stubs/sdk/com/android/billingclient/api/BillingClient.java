// Stand-in for Play Billing's BillingClient: a Play account that pays for nothing. Every product id
// asked for is listed (price 0, no currency), and the purchase flow answers USER_CANCELED, so
// nothing is ever owned, unless a test calls the one hook:
//
//     BillingClient.setPurchase("sku")   the next purchase flow for "sku" is paid: it answers OK
//                                        with a purchased Purchase, owned until it is consumed
//                                        (in-app) or for good (subscription, once acknowledged);
//     BillingClient.setPurchase(null)    back to the start: nothing paid for, nothing owned.
//
// As the real client does, it answers on the main thread through the caller's listeners.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    // The account's state, shared by every client as the Play account would be.
    private static String paidSku;
    private static final List<JSONObject> owned = new ArrayList<JSONObject>();
    private static int orderCount;

    public static synchronized void setPurchase(String sku) {
        paidSku = sku;
        if (sku == null) {
            owned.clear();
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The real build() throws IllegalArgumentException when no listener was set; this one
         * accepts null, which then fails only inside the callback that launchBillingFlow posts.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Always answers OK. Unlike the real client, it binds to no Play service, so
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price_amount_micros", 0L);
                json.put("price_currency_code", "");
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        synchronized (BillingClient.class) {
            for (JSONObject json : owned) {
                if (json.optString("type").equals(skuType)) {
                    purchases.add(toPurchase(json));
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
    }

    /**
     * The activity is ignored and no purchase screen is shown. The outcome reaches the caller only
     * through the purchases-updated listener, and the OK returned here, as in the real client,
     * only says the flow started.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        final String sku = skuDetails.getSku();
        int code;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (findOwned(sku) != null) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (sku.equals(paidSku)) {
                paidSku = null;
                JSONObject json = new JSONObject();
                try {
                    orderCount++;
                    json.put("orderId", "GPA.0000-0000-0000-" + orderCount);
                    json.put("packageName", context.getPackageName());
                    json.put("productId", sku);
                    json.put("purchaseTime", System.currentTimeMillis());
                    json.put("purchaseState", 0);
                    json.put("purchaseToken", UUID.randomUUID().toString());
                    json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
                    // Play refunds a purchase left unacknowledged for three days, but this record
                    // stays owned until it is consumed or setPurchase(null) clears the account.
                    json.put("acknowledged", false);
                    json.put("type", skuDetails.getType());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                owned.add(json);
                code = BillingResponseCode.OK;
                purchases = Collections.singletonList(toPurchase(json));
            } else {
                code = BillingResponseCode.USER_CANCELED;
            }
        }
        final BillingResult result = new BillingResult(code);
        final List<Purchase> updated = purchases;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, updated);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            JSONObject json = findOwnedByToken(params.getPurchaseToken());
            if (json != null && json.optString("type").equals(SkuType.INAPP)) {
                owned.remove(json);
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            JSONObject json = findOwnedByToken(params.getPurchaseToken());
            if (json != null) {
                try {
                    json.put("acknowledged", true);
                    json.put("developerPayload", params.getDeveloperPayload());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private static JSONObject findOwned(String sku) {
        for (JSONObject json : owned) {
            if (json.optString("productId").equals(sku)) {
                return json;
            }
        }
        return null;
    }

    private static JSONObject findOwnedByToken(String token) {
        for (JSONObject json : owned) {
            if (json.optString("purchaseToken").equals(token)) {
                return json;
            }
        }
        return null;
    }

    // The purchase as Play hands it out: its record without the account's own "type" field.
    private static Purchase toPurchase(JSONObject record) {
        try {
            JSONObject json = new JSONObject(record.toString());
            json.remove("type");
            return new Purchase(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
