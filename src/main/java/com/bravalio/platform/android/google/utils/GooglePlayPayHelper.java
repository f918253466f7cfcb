/*
 * Runs one Google Play in-app purchase or subscription for a given SKU and order number, records
 * each step in a local order database, and reports the finished purchase to the platform server.
 * When executed, the task creates an IabHelper and starts setup, then queries the inventory. If
 * the SKU is not owned, it launches the purchase flow with the order number as developer payload;
 * if it is owned, it resumes that purchase. Non-subscription purchases are consumed before
 * completeGoogleOrder posts them, while subscriptions go straight to it. The stored status moves
 * from 0 at launch to 1 on purchase, 2 on consume and 3 on server success.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.google.IabHelper;
import com.bravalio.platform.android.google.IabResult;
import com.bravalio.platform.android.google.Inventory;
import com.bravalio.platform.android.google.Purchase;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An AsyncTask only so that setup can be started from execute(); all further work happens in the
 * IabHelper callbacks built in doInBackground, which share mGoogleOrder and the two callback
 * flags.
 */
public class GooglePlayPayHelper extends AsyncTask<Void, Void, Void> {

    private String SKU="";
    private String orderSn = "";
    private Activity mActivity;
    private boolean isSubscribe = false;
    private GoogleOrder mGoogleOrder = null;
    private IabHelper mHelper = null;
    private IabHelper.QueryInventoryFinishedListener mQueryInventoryListener = null;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = null;
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;
    
	/**
	 * Set by the purchase and consume callbacks and read by the 30-second watchdog threads to log
	 * callbacks that never arrived.
	 */
	private boolean isIntoPurchaseFinishedListener = false;
	private boolean isIntoConsumeFinishedListener = false;

    public GooglePlayPayHelper(Activity activity, String SKU, String orderId,
			boolean isSubscribe) {
    	mActivity = activity;
		this.SKU = SKU;
		this.orderSn = orderId;
		this.isSubscribe = isSubscribe;
		// Registers the instance in a shared collection as soon as it is built, before execute is
		// called, so other code can reach it through getmHelper and getOrderSn.
		Constant.googlePlayPayHelpers.add(this);
	}

    
    @Override
	protected Void doInBackground(Void... params) {
        // Built on the background thread, so getmHelper returns null until the task has run.
        mHelper = new IabHelper(mActivity, Constant.base64EncodedPublicKey);
        mHelper.enableDebugLogging(Constant.isDebugMode);

        // The callback reads the mQueryInventoryListener field when it runs, not when startSetup
        // is called, so it uses whatever listener has been assigned by then.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On setup failure the user sees a toast and nothing is written to the order
                // database.
                if (!result.isSuccess()) {
                    SDKLog.writeTOFile("IabHelper.OnIabSetupFinishedListener: IabResult setup fail{result:" + result.toString() + "}", "SDK_PURCHASE_LOG");
                    XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("google_play_connect_failed"));
                    return;
                }

				if (mHelper == null) {
					SDKLog.writeTOFile("IabHelper.OnIabSetupFinishedListener: mHelper is null", "SDK_PURCHASE_LOG");
					XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("iabhelper_is_null"));
					return;
				}
                
				mHelper.queryInventoryAsync(mQueryInventoryListener);
            }
        });
        

		// Decides between starting a new purchase and resuming one the store already reports as
		// owned for this SKU.
		mQueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	        public void onQueryInventoryFinished(IabResult result,Inventory inv) {
	            // Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					SDKLog.writeTOFile("QueryInventoryFinishedListener: mHelper is null", "SDK_PURCHASE_LOG");
					XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("iabhelper_is_null"));
					return;
				}
	            
	            // Is it a failure?
	            if (result.isFailure()) {
	                SDKLog.writeTOFile("IabHelper.onQueryInventoryFinished: QueryInventory fail {result:" + result.toString() + "}", "SDK_PURCHASE_LOG");
	                XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("queryInventory_failed"));
	                return;
	            }
	            
	            inv.getAllPurchases();
	            // A null result means the SKU is not currently owned, so a new purchase may start.
	            Purchase gasPurchase = inv.getPurchase(SKU);
	            
	            if (gasPurchase == null) {
	            	GoogleOrder googleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);

	            	// An order already stored with status 1 or higher means this order number has
	            	// been paid before. The loaded object is given status 4 and no second purchase
	            	// flow is launched.
	            	if (googleOrder != null && googleOrder.getOrderStatus()>=1) {
	            		SDKLog.writeTOFile("IabHelper.onQueryInventoryFinished: find old order and stop purchasing. {SKU: " + SKU + " ,orderSn: " + orderSn + "}", "SDK_PURCHASE_LOG");
	            		XinydUtils.logE("IabHelper.onQueryInventoryFinished: find old order and stop purchasing. {SKU: " + SKU + " ,orderSn: " + orderSn + "}");
	            		
	            		googleOrder.setOrderStatus(4);
	            		return;
	            	}
	            	
	            	SDKLog.writeTOFile("IabHelper.onQueryInventoryFinished: no Purchased, start purchase. {SKU: " + SKU + " ,orderSn: " + orderSn + "}", "SDK_PURCHASE_LOG");
	            	XinydUtils.logE("IabHelper.onQueryInventoryFinished: no Purchased, start purchase. {SKU: " + SKU + " ,orderSn: " + orderSn + "}");

	            	// "subs" in the extra field is how stored records mark subscriptions. The same
	            	// value is used in each later record for this order.
	            	String extra = "";
	            	if(isSubscribe) {
	            		extra = "subs";
		        		mHelper.launchSubscriptionPurchaseFlow(mActivity, SKU, 10001, mPurchaseFinishedListener, orderSn);
		        	} else {
		        		mHelper.launchPurchaseFlow(mActivity, SKU, 10001, mPurchaseFinishedListener, orderSn);
		        	}
	            	
	            	// The status-0 record is inserted after the launch call returns. It has empty
	            	// purchase data and tradeseq, which the purchase callback fills in.
	            	mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, 0, "", "", extra);
	            	GoogleOrderDBManager.insertGoogleOrder(mActivity, mGoogleOrder);
	            	
	            	SDKLog.writeTOFile("IabHelper.onQueryInventoryFinished: no Purchased, onQueryInventoryFinished return, go to OnIabPurchaseFinishedListener", "SDK_PURCHASE_LOG");
	            	XinydUtils.logE("IabHelper.onQueryInventoryFinished: no Purchased, onQueryInventoryFinished return, go to OnIabPurchaseFinishedListener");
	            	
	            	// Watchdog only: after 30 seconds it logs if the purchase callback has not
	            	// run. It never cancels or retries the flow.
	            	new Thread(){
		        		@Override
		        		public void run() {
		        			try {
		        				sleep(30000);
								if(!isIntoPurchaseFinishedListener) {
									SDKLog.writeTOFile("IabHelper.onQueryInventoryFinished: no Purchased,start Purchase, after 30s don't into OnIabPurchaseFinishedListener， orderId:{" + orderSn + "}", "SDK_PURCHASE_LOG");
									XinydUtils.logE("IabHelper.onQueryInventoryFinished: no Purchased,start Purchase, after 30s don't into OnIabPurchaseFinishedListener， orderId:{" + orderSn + "}");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		        		}
		        	}.start();
	            } else {
	        		//已购买，再次进入onQueryInventoryFinished则直接做一个消费商品的处理
	        		String orderSn = gasPurchase.getDeveloperPayload();
	        		
	        		// This local orderSn comes from the owned purchase's developer payload, so it
	        		// can name an earlier order rather than the one this task was created for. The
	        		// lookup and any new record use it, not the field.
	        		mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
	        		if (mGoogleOrder == null) {
	        			// If no record exists for that payload, one is created directly at status
	        			// 1 with the store's purchase JSON and order id.
	        			mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, 1, gasPurchase.getOriginalJson(), gasPurchase.getOrderId(), isSubscribe ? "subs" : "");
	        		} else {
		        		mGoogleOrder.setOrderStatus(1);
		        		mGoogleOrder.setPurchaseData(gasPurchase.getOriginalJson());
		        		mGoogleOrder.setTradeseq(gasPurchase.getOrderId());
	        		}
	        		
	        		GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
	        		// Consume the purchase.
	        		SDKLog.writeTOFile("IabHelper.onQueryInventoryFinished: had Purchased,start consume{ orderSn:" + gasPurchase.getDeveloperPayload() + "}", "SDK_PURCHASE_LOG");
	                XinydUtils.logE("IabHelper.onQueryInventoryFinished: had Purchased,start consume{ orderSn:" + gasPurchase.getDeveloperPayload() + "}");
	                
	                // Subscriptions are never consumed. They go straight to server confirmation
	                // and stay at status 1 until it succeeds.
	                if(isSubscribe) {
	        			completeGoogleOrder(gasPurchase);
	                } else {
		                mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
		                SDKLog.writeTOFile("IabHelper.onQueryInventoryFinished return, go to OnConsumeFinishedListener", "SDK_PURCHASE_LOG");
		                XinydUtils.logE("IabHelper.onQueryInventoryFinished return, go to OnConsumeFinishedListener");
		                
		            	// Logs only, as the purchase watchdog does, if consumption has not
		            	// reported back within 30 seconds.
		            	new Thread(){
			        		@Override
			        		public void run() {
			        			try {
			        				sleep(30000);
									if(!isIntoConsumeFinishedListener) {
										SDKLog.writeTOFile("IabHelper.onQueryInventoryFinished: had Purchased,start consume, after 30s don't into OnConsumeFinishedListener", "SDK_PURCHASE_LOG");
										XinydUtils.logE("IabHelper.onQueryInventoryFinished: had Purchased,start consume, after 30s don't into OnConsumeFinishedListener");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
			        		}
			        	}.start();
	                }
	            }
	        }
	    };
	    
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        	
	        	// The flag is set first so that the watchdog counts this callback even when the
	        	// purchase failed.
	        	isIntoPurchaseFinishedListener = true;
	        	
	        	SDKLog.writeTOFile("IabHelper.OnIabPurchaseFinishedListener:get call back", "SDK_PURCHASE_LOG");
	        	XinydUtils.logE("IabHelper.OnIabPurchaseFinishedListener:get call back");

		        if (result.isFailure()) {
		            SDKLog.writeTOFile("IabHelper.OnIabPurchaseFinishedListener: Purchase failed, " + result.toString(), "SDK_PURCHASE_LOG");
		            XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("google_purchase_failed"));
		            return;
		        }
		        
		        // Rejects a purchase whose SKU is empty or differs from the SKU this task
		        // requested.
		        if(purchase == null || TextUtils.isEmpty(purchase.getSku()) || !purchase.getSku().equals(SKU)) {
		        	SDKLog.writeTOFile("IabHelper.OnIabPurchaseFinishedListener: purchase is null", "SDK_PURCHASE_LOG");
		            XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("google_purchase_is_null"));
		            return;
		        }
		        
		        // Only purchase state 0 moves the order forward. Any other state returns without
		        // updating the record or consuming.
		        if (purchase.getPurchaseState() == 0) {
		        	// Normally this is the status-0 record inserted after launch. A new record is
		        	// built only if the field is still null.
		        	if (mGoogleOrder == null) {
		        		mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, 1, purchase.getOriginalJson(),purchase.getOrderId(), isSubscribe ? "subs" : "");
		        	} else {
		        		mGoogleOrder.setOrderStatus(1);
		        		mGoogleOrder.setPurchaseData(purchase.getOriginalJson());
		        		mGoogleOrder.setTradeseq(purchase.getOrderId());
		        	}
		        	GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
		        	
		            SDKLog.writeTOFile("IabHelper.OnIabPurchaseFinishedListener: Purchase finished, {orderSn: " + mGoogleOrder.getOrderSn() + "}", "SDK_PURCHASE_LOG");
		        	XinydUtils.logE("IabHelper.OnIabPurchaseFinishedListener: Purchase finished, {orderSn: " + mGoogleOrder.getOrderSn() + "}");
		        	
					if (mHelper == null) {
						SDKLog.writeTOFile("IabHelper.OnIabPurchaseFinishedListener: mHelper is null", "SDK_PURCHASE_LOG");
						XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("iabhelper_is_null"));
						return;
					}

					SDKLog.writeTOFile("IabHelper.OnIabPurchaseFinishedListener: start consume, {orderSn: " + mGoogleOrder.getOrderSn() + "}", "SDK_PURCHASE_LOG");
		        	XinydUtils.logE("IabHelper.OnIabPurchaseFinishedListener: start consume, {orderSn: " + mGoogleOrder.getOrderSn() + "}");
		        	
		        	// For example, a non-subscription at status 1 goes to consumeAsync and then to
		        	// the consume callback. A subscription skips straight to server completion.
		        	if(isSubscribe) {
		        		completeGoogleOrder(purchase);
		        	} else {
			        	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			        	SDKLog.writeTOFile("IabHelper.OnIabPurchaseFinishedListener return, go to OnConsumeFinishedListener", "SDK_PURCHASE_LOG");
			        	XinydUtils.logE("IabHelper.OnIabPurchaseFinishedListener return, go to OnConsumeFinishedListener");
			        	
			        	new Thread(){
			        		@Override
			        		public void run() {
			        			try {
			        				sleep(30000);
									if(!isIntoConsumeFinishedListener) {
										SDKLog.writeTOFile("IabHelper.OnIabPurchaseFinishedListener:start consume, after 30s don't into OnConsumeFinishedListener", "SDK_PURCHASE_LOG");
										XinydUtils.logE("IabHelper.OnIabPurchaseFinishedListener:start consume, after 30s don't into OnConsumeFinishedListener");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
			        		}
			        	}.start();
		        	}
		        }
	        }
   	 	};
   	 	
   	 	mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
            	
            	// Set before any check so the consume watchdog stays silent once a callback has
            	// arrived, even a failing one.
            	isIntoConsumeFinishedListener = true;
	        	
	            SDKLog.writeTOFile("IabHelper.OnConsumeFinishedListener:get call back", "SDK_PURCHASE_LOG");
	            XinydUtils.logE("IabHelper.OnConsumeFinishedListener:get call back");
	            
				if (mHelper == null) {
					SDKLog.writeTOFile("IabHelper.OnConsumeFinishedListener: mHelper is null", "SDK_PURCHASE_LOG");
					XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("iabhelper_is_null"));
					return;
				}
	            
	            // On a failed consume the record stays at status 1 and the server is not
	            // contacted.
	            if (result.isFailure()) {
	            	
	                SDKLog.writeTOFile("IabHelper.OnConsumeFinishedListener:consume result is false" + ", result:{ " + result.toString() + "}" + result.toString(), "SDK_PURCHASE_LOG");
	            	
	                XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("google_consume_failed"));//消费失败提示
	                return;
	            }

		        if(purchase == null || TextUtils.isEmpty(purchase.getSku()) || !purchase.getSku().equals(SKU)) {
		        	SDKLog.writeTOFile("IabHelper.OnConsumeFinishedListener: purchase is null", "SDK_PURCHASE_LOG");
		            XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("google_purchase_is_null"));
		            return;
		        }
		        
	        	// This looks up the field orderSn, meaning the order this task was created for,
	        	// even when the consumed purchase came from the owned-purchase branch with a
	        	// different payload.
	        	mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
	        	if (mGoogleOrder == null) {
	        		SDKLog.writeTOFile("IabHelper.OnConsumeFinishedListener result isSuccess: no order in DBManager", "SDK_PURCHASE_LOG");
	        		XinydUtils.logE("IabHelper.OnConsumeFinishedListener result isSuccess: no order in DBManager");
	        		// With no stored record, one is created directly at status 2 so the consume
	        		// result is still kept.
	        		mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, 2, purchase.getOriginalJson(),purchase.getOrderId(), isSubscribe ? "subs" : "");
	        	} else {
		        	mGoogleOrder.setOrderStatus(2);
		    		mGoogleOrder.setPurchaseData(purchase.getOriginalJson());
		    		mGoogleOrder.setTradeseq(purchase.getOrderId());
	        	}
	        	
	        	GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
	        	// Server completion follows only a consume that succeeded and passed the SKU
	        	// check.
	        	completeGoogleOrder(purchase);
            }
        };

		return null;
	}

	/**
	 * Reads the order number, purchase JSON and store order id on the calling thread, then sends
	 * them to the platform server on a new thread. If the server reports success, the record is
	 * raised to status 3.
	 */
	private void completeGoogleOrder(Purchase purchase) {		
		final String orderSn = purchase.getDeveloperPayload();
		final String purchaseData = purchase.getOriginalJson();
		final String tradeseq = purchase.getOrderId();
		XinydUtils.logE("orderSn: " + orderSn);
		XinydUtils.logE("purchaseData: " + purchaseData);
		XinydUtils.logE("tradeseq: " + tradeseq);
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
				    String mid;
				    // The method name sent to the server depends on the task's isSubscribe flag,
				    // not on anything in the purchase.
				    if(isSubscribe) {
				        mid = "complete_google_subscription";
				    } else {
				        mid = "complete_google_order_new";
				    }
				    Map<String, String> payload = new HashMap<String, String>();
				    payload.put("os_type","android");
				    payload.put("purchase",purchaseData);
				    payload.put("order_sn",orderSn);
				    payload.put("tradeseq",tradeseq);
				    // Blocking network call, which is why this runs on its own thread rather than
				    // on the thread that delivered the billing callback.
				    String result = XinydNetwork.makeRequest(Constant.platformURL,payload,mid);
				    
				    XinydUtils.logE("mid: " + result);
				    
				    JSONObject json = new JSONObject(result);
				    // A reply without error_code counts as -1, so only an explicit 0 succeeds. For
				    // example, {"error_code":0} gives status 3, while
				    // {"error_code":5,"error_msg":"x"} shows the toast "x".
				    int errorCode = json.optInt("error_code",-1);
				    String errorMsg = json.optString("error_msg","");
				    if(errorCode == 0){
				    	
				    	// The record is reloaded by the purchase's payload, so a resumed earlier
				    	// order is completed under its own number.
				    	mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
				    	if (mGoogleOrder == null) {
				    		mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, 3, purchaseData, tradeseq, isSubscribe ? "subs" : "");
				    	} else {
				        	mGoogleOrder.setOrderStatus(3);
				        	mGoogleOrder.setPurchaseData(purchaseData);
				        	mGoogleOrder.setTradeseq(tradeseq);
				    	}
				    	
			    		GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
						
				    } else {
						// On a server error the record keeps its earlier status: 2 for consumed
						// purchases and 1 for subscriptions.
						XinydToastUtil.showMessage(mActivity, errorMsg);//服务器返回失败提示
				    }
				    
				} catch(Exception e) {
					// A failed request or unparsable reply is only printed. The record stays at
					// its previous status, with no retry here.
					e.printStackTrace();
				}
				
			}
	    	
	    }).start();
	    
	}


	/**
	 * Returns null before doInBackground has created the helper.
	 */
	public IabHelper getmHelper() {
		return mHelper;
	}


	/**
	 * This is the order number given at construction, even if the inventory branch resumed a
	 * purchase carrying a different payload.
	 */
	public String getOrderSn() {
		return orderSn;
	}
	
}
