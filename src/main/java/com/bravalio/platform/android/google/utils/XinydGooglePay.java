/*
 * Starts a Google Play purchase: if Play services are unavailable (update-required counts as
 * available) it shows a message and stops, otherwise it creates a GoogleBillingPayHelper for the
 * order and runs it.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.concurrent.Executors;

public class XinydGooglePay
{
	public static void pay(final Activity activity, String SKU, String orderId, boolean isSubscribe, boolean isBuying)
	{
		int connectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (connectionResult != ConnectionResult.SUCCESS && connectionResult != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
		{
			XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("google_play_connect_failed"));
			return;
		}
		final GoogleBillingPayHelper mHelper = new GoogleBillingPayHelper(activity, SKU, orderId, isSubscribe, isBuying);
		// Before Honeycomb, execute is posted to the UI thread; newer versions run the task on a
		// new cached thread pool, so it does not wait behind other AsyncTasks on the default
		// serial executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			activity.runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					mHelper.execute();
				}
			});
		} else {
			mHelper.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
}
