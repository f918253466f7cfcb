/*
 * Runs one Google Play purchase for a single order as an AsyncTask, keeping a local GoogleOrder
 * row in step with each stage. The constructor loads or inserts that row. doInBackground either
 * goes straight to server completion when the stored status is 2, or connects a BillingHelper,
 * queries the SKU, saves its price, and then launches the purchase flow, consumes a matching owned
 * purchase, or completes from stored data, depending on the stored status. A successful consume
 * sets status 2 and calls completeGoogleOrder, which posts the purchase to the platform server on
 * a new thread and sets status 3 when error_code is 0. mHelper exists only after doInBackground
 * creates it; the purchase and consume helpers return early without it.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoogleBillingPayHelper extends AsyncTask<Void, Void, Void>
{
	private Activity mActivity;
	private String mSKU;
	private String mOrderSn;
	private BillingHelper mHelper;
	private GoogleOrder mGoogleOrder;
	
	/**
	 * Chooses the "subs" or "inapp" row type, the consume call mode, and the subscription or order
	 * completion endpoint.
	 */
	private boolean isSubs = false;
	/**
	 * When no owned purchase is found, decides whether to open the purchase flow or only mark the
	 * row with status 5.
	 */
	private boolean isBuying = false;
	
	/**
	 * Filled only by a successful SKU query; on the status-2 shortcut they are still empty strings
	 * when sent to the server.
	 */
	private String mPriceAmountMicros = "";
	private String mPriceCurrencyCode = "";
	
	public GoogleBillingPayHelper(Activity activity, String SKU, String orderSn, boolean isSubs, boolean isBuying)
	{
		mActivity = activity;
		mSKU = SKU;
		mOrderSn = orderSn;
		this.isSubs = isSubs;
		this.isBuying = isBuying;
		// Reusing a stored row lets a repeated call for the same orderSn resume from whatever
		// status was saved before.
		mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn);
		if (mGoogleOrder == null)
		{
			// A new row starts at status 0 with empty price, purchase data and trade sequence.
			mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, SKU, "", "",
					0, "", "", (isSubs ? "subs" : "inapp"));
			GoogleOrderDBManager.insertGoogleOrder(mActivity, mGoogleOrder);
		}
		logPurchase("google billing pay start, isBuying: " + isBuying);
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		if (mGoogleOrder != null)
		{
			// Status 2 is set only after a consume succeeded, so the stored purchase data and
			// trade sequence are enough to finish with the server.
			if (mGoogleOrder.getOrderStatus() == 2)
			{
					// purchase already consumed, there is no need to buy, only complete the order
					completeGoogleOrder(mGoogleOrder.getOrderSn(), mGoogleOrder.getPurchaseData(), 
							mGoogleOrder.getTradeseq());
			} else
			{
				// Created only on this path, so the later purchase and consume steps rely on this
				// assignment.
				mHelper = new BillingHelper(mActivity);
				mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener()
				{
					
					@Override
					public void onStartConnectionFinished()
					{
						if (mHelper == null)
						{
							logPurchase("google billing helper is null");
							return;
						}
						logPurchase("startServiceConnection, start query google SKU");
						// current order have not complated, it will be get purchase information from remote server or not
						mHelper.queryGoogleSKU(isSubs, mSKU, new BillingHelper.onQueryGoogleSKUListener()
						{
							
							@Override
							public void onQueryGoogleSKUFinished(GoogleSKU googleSku)
							{
								final SkuDetails skuDetails = googleSku.getSkuDetails();
								if (skuDetails == null)
								{
									logPurchase("query google SKU failed: sku details is null");
									return;
								}
								// The price is saved before any status branch, so even rows later
								// marked 5 keep it.
								mPriceAmountMicros = String.valueOf(skuDetails.getPriceAmountMicros());
								mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();
								mGoogleOrder.setPriceAmountMicros(mPriceAmountMicros);
								mGoogleOrder.setPriceCurrencyCode(mPriceCurrencyCode);
								GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
								// Rows in any other status, such as 3 or 5, get no further action
								// after the price update.
								if (mGoogleOrder.getOrderStatus() == 0)
								{
									Purchase purchase = googleSku.getParchase();
									if (purchase == null)
									{
										logPurchase("query google SKU success, and purchase is null, start purchasing");
										if (isBuying)
										{
											doLaunchPurchaseFlow(skuDetails);
										} else {
											// Not buying and nothing owned: the order is closed
											// locally with status 5 and nothing is sent to the
											// server.
											mGoogleOrder.setOrderStatus(5);
											GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
										}
									} else
									{
										String SKU = purchase.getSku();
										String tradeSeq = purchase.getOrderId();
										String purchaseData = purchase.getOriginalJson();
										
										XinydUtils.logE("getDeveloperPayload: " + purchase.getDeveloperPayload());
										XinydUtils.logE("getOrderId: " + purchase.getOrderId());
										XinydUtils.logE("getOriginalJson: " + purchase.getOriginalJson());
										XinydUtils.logE("getPackageName: " + purchase.getPackageName());
										XinydUtils.logE("getPurchaseState: " + purchase.getPurchaseState());
										XinydUtils.logE("getPurchaseToken: " + purchase.getPurchaseToken());
										XinydUtils.logE("getSku: " + purchase.getSku());
										// Only a purchase in state 1 with the same SKU as this
										// order is consumed; any other owned purchase is left
										// alone.
										if (purchase.getPurchaseState() == 1 && SKU.equals(mSKU))
										{
											// this seen not to be happen
											logPurchase("current order status is CTEATED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeSeq + "}, start consuming");
											// Trade sequence and purchase data are stored before
											// consuming, so if the consume result never arrives, a
											// later run in status 1 with no owned purchase can
											// still complete from these values.
											mGoogleOrder.setOrderStatus(1);
											mGoogleOrder.setTradeseq(tradeSeq);
											mGoogleOrder.setPurchaseData(purchaseData);
											GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
											doConsumePurchaseAsync(purchase);
										}
									}
								} else if (mGoogleOrder.getOrderStatus() == 1)
								{
									Purchase purchase = googleSku.getParchase();
									// No owned purchase came back, so completion uses the data
									// saved by an earlier run; if that data is empty,
									// completeGoogleOrder stops at its parameter check.
									if (purchase == null)
									{
										String orderSn = mGoogleOrder.getOrderSn();
										String tradeSeq = mGoogleOrder.getTradeseq();
										String purchaseData = mGoogleOrder.getPurchaseData();
										logPurchase("current order status is PURCHASED, but no purchase, and tradeSeq: {" + tradeSeq + "}, start completing order");
										completeGoogleOrder(orderSn, purchaseData, tradeSeq);
									} else
									{
										String SKU = purchase.getSku();
										String tradeSeq = purchase.getOrderId();
										String purchaseData = purchase.getOriginalJson();
										
										// purchases that are not purchased or do not match the current SKU are ignored
										if (purchase.getPurchaseState() == 1 && SKU.equals(mSKU))
										{
											logPurchase("current order status is PURCHASED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeSeq + "}, start consuming");
											// The row is already status 1, but its trade sequence
											// and purchase data are replaced with the live
											// purchase's values before consuming.
											mGoogleOrder.setOrderStatus(1);
											mGoogleOrder.setTradeseq(tradeSeq);
											mGoogleOrder.setPurchaseData(purchaseData);
											GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
											doConsumePurchaseAsync(purchase);
										}
									}
								}
							}
							
							@Override
							public void onQueryGoogleSKUFailed()
							{
								
							}
						});
					}
					
					@Override
					public void onStartConnectionFailed()
					{
						
					}
				});
			}
			
		}
		return null;
	}
	
	
	/**
	 * Opens the Play purchase screen with mOrderSn passed along; the result arrives through the
	 * listener, not as a return value.
	 */
	private void doLaunchPurchaseFlow(SkuDetails skuDetails)
	{
		if (mHelper == null)
		{
			logPurchase("google billing helper is null");
			return;
		}
		
		mHelper.launchPurchaseFlow(skuDetails, mOrderSn, new BillingHelper.onPurchaseFinishedListener()
		{
			
			@Override
			public void onPurchaseFinished(List<Purchase> purchases)
			{
				// Every returned purchase with this order's SKU and state 1 goes through the
				// consume path; purchases for other SKUs are skipped.
				for (Purchase purchase : purchases)
				{
					String SKU = purchase.getSku();
					String tradeSeq = purchase.getOrderId();
					String purchaseData = purchase.getOriginalJson();
					if (SKU.equals(mSKU))
					{
						// this order match with current order
						if (purchase.getPurchaseState() == 1)
						{
							mGoogleOrder.setOrderStatus(1);
							mGoogleOrder.setTradeseq(tradeSeq);
							mGoogleOrder.setPurchaseData(purchaseData);
							GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
							logPurchase("launch purchase flow success, trade seq: {" + tradeSeq + "}, start consuming");
							doConsumePurchaseAsync(purchase);
						} else
						{
							logPurchase("launch purchase flow failed, trade seq: {" + tradeSeq + "}, purchase status is " + purchase.getPurchaseState());
						}
					}
				}
			}
			
			@Override
			public void onCancelled()
			{
				if (mGoogleOrder != null)
				{
					logPurchase("launch purchase flow failed, user cancel purchase");
					// A cancelled flow closes the order locally with status 5.
					mGoogleOrder.setOrderStatus(5);
					GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
				}
			}
		});
	}
	
	/**
	 * Consumes a purchase, choosing the payload in order: the purchase's own developer payload,
	 * then the stored orderSn, then mOrderSn, and an empty string if all are empty.
	 */
	private void doConsumePurchaseAsync(Purchase purchase)
	{
		if (mHelper == null)
		{
			logPurchase("google billing helper is null");
			return;
		}
		String developerPayload = "";
		if (!TextUtils.isEmpty(purchase.getDeveloperPayload()))
		{
			developerPayload = purchase.getDeveloperPayload();
		} else if (!TextUtils.isEmpty(mGoogleOrder.getOrderSn()))
		{
			developerPayload = mGoogleOrder.getOrderSn();
		} else if (!TextUtils.isEmpty(mOrderSn))
		{
			developerPayload = mOrderSn;
		}
		mHelper.consumePurchaseAsync(isSubs, purchase, developerPayload, new BillingHelper.onConsumeFinishedListener()
		{
			
			@Override
			public void onConsumeFinished(Purchase purchase)
			{
				logPurchase("consume purchase success, start completing order");
				// Status 2 is saved before the server call, so if completion fails the next run
				// takes the shortcut in doInBackground instead of buying again.
				mGoogleOrder.setOrderStatus(2);
				GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
				
				String tradeSeq = purchase.getOrderId();
				String purchaseData = purchase.getOriginalJson();
				// Completion uses mOrderSn and the consumed purchase's own order id and JSON, not
				// the values stored on the row.
				completeGoogleOrder(mOrderSn, purchaseData, tradeSeq);
			}
			
			@Override
			public void onConsumeFailed()
			{
				
			}
		} );
	}
	
	/**
	 * Writes each message both to the log and to the SDK_PURCHASE_LOG file, always suffixed with
	 * the orderSn.
	 */
	private void logPurchase(String content)
	{
		XinydUtils.logE(content + ", {orderSn : " + mOrderSn + "}");
		SDKLog.writeTOFile(content + ", {orderSn : " + mOrderSn + "}", "SDK_PURCHASE_LOG");
	}
	
	/**
	 * Reports the purchase to the platform server. If any of the three values is empty it only
	 * logs and returns, and the row keeps its current status.
	 */
	private void completeGoogleOrder(String orderSn, String purchaseData, String tradeseq)
	{
		logPurchase("google billing consume purchase success, complete order start");
		XinydUtils.logE("orderSn: " + orderSn);
		XinydUtils.logE("purchaseData: " + purchaseData);
		XinydUtils.logE("tradeseq: " + tradeseq);
		if (TextUtils.isEmpty(orderSn) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(tradeseq))
		{
			logPurchase("complete googole order failed, params is null");
			return;
		}
		// The network request runs on a fresh thread, so the billing callbacks that call this
		// method return at once.
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try {
					String mid;
					if (isSubs)
					{
						mid = "complete_google_subscription";
					} else
					{
						mid = "complete_google_order_new";
					}
					Map<String, String> payload = new HashMap<String, String>();
					payload.put("os_type", "android");
					payload.put("purchase", purchaseData);
					payload.put("order_sn", orderSn);
					payload.put("tradeseq", tradeseq);
					payload.put("price_amount_micros", mPriceAmountMicros);
					payload.put("price_currency_code", mPriceCurrencyCode);
					
					String result = XinydNetwork.makeRequest(Constant.platformURL, payload, mid);
					XinydUtils.logE(mid + ": " + result);
					org.json.JSONObject json = new JSONObject(result);
					// A response without error_code counts as -1, a failure.
					int errorCode = json.optInt("error_code", -1);
					String errorMsg = json.optString("error_msg", "");
					if (errorCode == 0)
					{
						logPurchase("complete order success, and change order status");
						// The row is re-read so the update applies to the latest stored copy; if
						// none exists, a full row with status 3 is built from the request values.
						mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
						
						if (mGoogleOrder == null)
						{
							mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, mSKU, mPriceAmountMicros, 
									 mPriceCurrencyCode, 3, purchaseData, 
									tradeseq, (isSubs?"subs":"inapp"));
						} else
						{
							mGoogleOrder.setOrderStatus(3);
							mGoogleOrder.setPurchaseData(purchaseData);
							mGoogleOrder.setTradeseq(tradeseq);
						}
						GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
					} else
					{
						logPurchase("complete order failed, errorMsg: " + errorMsg + ", ");
						// On a server error the message is shown to the user and the status stays
						// unchanged, so a later run can retry completion.
						XinydToastUtil.showMessage(mActivity, errorMsg);
					}
							
				} catch (Exception e)
				{
					// Network and JSON errors are only printed and leave the row status unchanged.
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
}
