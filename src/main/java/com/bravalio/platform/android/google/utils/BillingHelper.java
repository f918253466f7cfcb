/*
 * Each step answers through its own listener, so a caller chains them: startServiceConnection,
 * then queryGoogleSKU after onStartConnectionFinished, then launchPurchaseFlow with the SkuDetails
 * it returned, then consumePurchaseAsync for what onPurchaseFinished delivers. isSubs picks SUBS
 * or INAPP in the query, and picks acknowledge or consume in the finish step. Only the purchase
 * listener is kept in a field. It is shared by every purchase update the client reports after a
 * launch, while the other listeners live only as long as their one call.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the Play Billing client for GoogleBillingPayHelper: connect, query one product's details
 * and the purchase of it the user owns, launch the purchase flow, then consume an in-app purchase
 * or acknowledge a subscription. The client answers on the main thread.
 */
public class BillingHelper implements PurchasesUpdatedListener
{
	/**
	 * Used to run the flow launch on the UI thread and as the activity the flow is shown over.
	 */
	private Activity mActivity;
	private BillingClient mBillingClient;
	/**
	 * Null until the first launchPurchaseFlow, and replaced by each later launch, so updates go to
	 * the most recent caller.
	 */
	private onPurchaseFinishedListener mPurchaseFinishedListener;
	
	public BillingHelper(Activity activity)
	{
		mActivity = activity;
		// The client is built with this class as its purchase listener but is not connected yet,
		// so startServiceConnection has to succeed before any query, launch or consume.
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
	}
	
	public void startServiceConnection(final onStartServiceConnectionListener listener)
	{
		mBillingClient.startConnection(new BillingClientStateListener()
		{
			
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				// Any code other than OK, such as BILLING_UNAVAILABLE, goes to
				// onStartConnectionFailed.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				{
					listener.onStartConnectionFinished();
				} else
				{
					XinydUtils.logE("billing setup failed, response code: " + billingResult.getResponseCode());
					listener.onStartConnectionFailed();
				}
			}
			
			@Override
			public void onBillingServiceDisconnected()
			{
				// Only logged: neither connection listener method is called for a disconnect.
				XinydUtils.logE("billing service disconnected");
			}
		});
	}
	
	/**
	 * Gives the product's details (null when Play doesn't list it) and the user's owned purchase
	 * of it (null when none).
	 */
	public void queryGoogleSKU(boolean isSubs, final String sku, final onQueryGoogleSKUListener listener)
	{
		// For example, isSubs false with sku "gem_100" asks Play for INAPP details of just that
		// one id, and the same type is used for the owned-purchase lookup below.
		final String skuType = isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
		List<String> skuList = new ArrayList<String>();
		skuList.add(sku);
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
		mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener()
		{
			
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
			{
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
				{
					XinydUtils.logE("query sku details failed, response code: " + billingResult.getResponseCode());
					listener.onQueryGoogleSKUFailed();
					return;
				}
				SkuDetails skuDetails = null;
				if (skuDetailsList != null)
				{
					// The first entry whose id equals the requested sku wins, and an empty or null
					// list leaves skuDetails null.
					for (SkuDetails details : skuDetailsList)
					{
						if (sku.equals(details.getSku()))
						{
							skuDetails = details;
							break;
						}
					}
				}
				Purchase purchase = null;
				// Owned purchases of the same type are read inside the details callback, so both
				// answers reach the listener in one call. A failed or empty purchase query leaves
				// purchase null instead of failing the whole call.
				Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(skuType);
				if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK
						&& purchasesResult.getPurchasesList() != null)
				{
					for (Purchase owned : purchasesResult.getPurchasesList())
					{
						if (sku.equals(owned.getSku()))
						{
							purchase = owned;
							break;
						}
					}
				}
				// Either part may be null here.
				listener.onQueryGoogleSKUFinished(new GoogleSKU(skuDetails, purchase));
			}
		});
	}
	
	/**
	 * Starts the purchase flow on the UI thread; its end comes back through onPurchasesUpdated.
	 * The order number goes with the purchase as its obfuscated account id.
	 */
	public void launchPurchaseFlow(final SkuDetails skuDetails, final String orderSn, onPurchaseFinishedListener listener)
	{
		// Stored before the flow starts, because the result arrives later through
		// onPurchasesUpdated and not through this call.
		mPurchaseFinishedListener = listener;
		mActivity.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
						.setSkuDetails(skuDetails)
						.setObfuscatedAccountId(orderSn)
						.build();
				BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, flowParams);
				// A failed launch is only logged, and the listener gets neither onPurchaseFinished
				// nor onCancelled from it.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
				{
					XinydUtils.logE("launch billing flow failed, response code: " + billingResult.getResponseCode());
				}
			}
		});
	}
	
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		// Updates that arrive before any launch has set a listener are dropped.
		if (mPurchaseFinishedListener == null)
		{
			return;
		}
		int responseCode = billingResult.getResponseCode();
		// OK with a null list falls through to the logging branch below.
		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null)
		{
			mPurchaseFinishedListener.onPurchaseFinished(purchases);
		} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED)
		{
			mPurchaseFinishedListener.onCancelled();
		} else
		{
			// Other codes, for example ITEM_ALREADY_OWNED, are only logged, and the listener gets
			// no call for them.
			XinydUtils.logE("purchase flow failed, response code: " + responseCode);
		}
	}
	
	/**
	 * Consumes an in-app purchase, or acknowledges a subscription (which stays owned).
	 */
	public void consumePurchaseAsync(boolean isSubs, final Purchase purchase, String developerPayload, final onConsumeFinishedListener listener)
	{
		if (isSubs)
		{
			AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.setDeveloperPayload(developerPayload)
					.build();
			mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener()
			{
				
				@Override
				public void onAcknowledgePurchaseResponse(BillingResult billingResult)
				{
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
					{
						// Hands back the purchase that was passed in, so the caller can match it
						// to its own order.
						listener.onConsumeFinished(purchase);
					} else
					{
						XinydUtils.logE("acknowledge purchase failed, response code: " + billingResult.getResponseCode());
						listener.onConsumeFailed();
					}
				}
			});
		} else
		{
			ConsumeParams params = ConsumeParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.setDeveloperPayload(developerPayload)
					.build();
			mBillingClient.consumeAsync(params, new ConsumeResponseListener()
			{
				
				@Override
				public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
				{
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
					{
						listener.onConsumeFinished(purchase);
					} else
					{
						XinydUtils.logE("consume purchase failed, response code: " + billingResult.getResponseCode());
						listener.onConsumeFailed();
					}
				}
			});
		}
	}
	
	public interface onStartServiceConnectionListener
	{
		void onStartConnectionFinished();
		
		void onStartConnectionFailed();
	}
	
	public interface onQueryGoogleSKUListener
	{
		void onQueryGoogleSKUFinished(GoogleSKU googleSku);
		
		void onQueryGoogleSKUFailed();
	}
	
	/**
	 * onCancelled fires only for USER_CANCELED.
	 */
	public interface onPurchaseFinishedListener
	{
		void onPurchaseFinished(List<Purchase> purchases);
		
		void onCancelled();
	}
	
	public interface onConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase);
		
		void onConsumeFailed();
	}
}
