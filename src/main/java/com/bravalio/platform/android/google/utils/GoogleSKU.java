package com.bravalio.platform.android.google.utils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

/**
 * A product's Google Play details and the purchase of it the user owns (null when none).
 */
public class GoogleSKU
{
	/**
	 * null when Play doesn't list the product.
	 */
	private SkuDetails mSkuDetails;
	private Purchase mPurchase;
	
	public GoogleSKU(SkuDetails skuDetails, Purchase purchase)
	{
		mSkuDetails = skuDetails;
		mPurchase = purchase;
	}
	
	public SkuDetails getSkuDetails()
	{
		return mSkuDetails;
	}
	
	/**
	 * The owned purchase of this product, or null when the user owns none.
	 */
	public Purchase getParchase()
	{
		return mPurchase;
	}
}
