/*
 * Signs a user in with a Google account by one of two routes. If Play services are usable, login
 * opens an account chooser with request code 1002; onActivityResult hands the chosen account name
 * and SCOPE to GetNameInForeground, and handleProfile turns the resulting profile JSON and token
 * into parameters for the listener. Otherwise it opens the platform's login page in a browser, and
 * onNewIntent reads id and name from the returning URI. The listener is held in a static field set
 * by login, so login must run before any callback, and a later login call replaces the listener.
 */
package com.bravalio.platform.android.google.utils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.google.auth.GetNameInForeground;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GoogleLoginHelper
{
	/**
	 * OAuth scope passed to GetNameInForeground with the chosen account name.
	 */
	public static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	/**
	 * Set to true only when the browser route is taken; nothing in this class resets it.
	 */
	public static boolean isBrowerLogin = false;
	
	private static XinydInterface.onThirdPartyLoginListener mListener;
	
	public static void login(XinydInterface.onThirdPartyLoginListener listener)
	{
		mListener = listener;
		if (checkGoogleService())
		{
			String[] accountTypes = new String[]{"com.google"};
			Intent intent;
			// API 26 and above use the platform AccountManager chooser, older versions the Play
			// services AccountPicker; both list only "com.google" accounts.
			if (Build.VERSION.SDK_INT >= 26)
			{
				intent = AccountManager.newChooseAccountIntent(null, null,
						accountTypes, false, null, null, null, null);
			} else
			{
				intent = AccountPicker.newChooseAccountIntent(null, null,
						accountTypes, false, null, null, null, null);
			}
			Constant.activity.startActivityForResult(intent, 1002);
		} else {
			isBrowerLogin = true;
			Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");

      // The return_url uses the package name as a URL scheme, so the page can send the user back
      // to the app, where onNewIntent reads the result.
      String loginURL = Constant.platformURL + "login/goo?game_id=" + Constant.gameID + "&device_id=" + Constant.deviceID + "&return_url=" + Constant.packageName + "://";
      XinydUtils.logE("google login url: " + loginURL);
      Uri contentURI = Uri.parse(loginURL);
      intent.setData(contentURI);
      Constant.activity.startActivity(intent);
		}
		
	}
	
	public static void handleProfile(String profileStr, String token)
	{
		// An empty profile or token is reported to the listener as a cancel, not an error.
		if (TextUtils.isEmpty(profileStr) || TextUtils.isEmpty(token))
		{
			if (mListener != null)
				mListener.onCanceled();
			return;
		}
		try
		{
			JSONObject profile = new JSONObject(profileStr);
			// optString returns an empty string for a missing key, so the listener can receive an
			// empty id or name.
			String id = profile.optString("id");
			String name = profile.optString("name");
			
			HashMap<String, String> params = XinydThirdPartyUtils.getParams(id, name, token);
			if (mListener != null)
				mListener.onSuccessed(params);
		} catch (Exception e)
		{
			e.printStackTrace();
			if (mListener != null)
				mListener.onCanceled();
		}
	}

	
	public static void onNewIntent(Intent newIntent)
	{
		XinydUtils.logE("get google login information from browser");
		// The browser route yields no token, so the parameters are built with an empty one.
		String id = newIntent.getData().getQueryParameter("id");
		String name = newIntent.getData().getQueryParameter("name");
		
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name))
		{
			if (mListener != null)
				mListener.onCanceled();
			return;
		}
		HashMap<String, String> params = XinydThirdPartyUtils.getParams(id, name, "");
		if (mListener != null)
			mListener.onSuccessed(params);
	}
	
	
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1002 is the chooser started by login; 1011 is handled the same way, except that null
		// data is reported as a cancel through handleProfile.
		if (requestCode == 1002)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                
				(new GetNameInForeground(email, SCOPE)).execute();
			} else if (resultCode == Activity.RESULT_CANCELED)
			{
				if (mListener != null)
					mListener.onCanceled();
			}
		} else if (requestCode == 1011)
		{
			if (data == null)
			{
				handleProfile("", "");
			} else
			{
				if (resultCode == Activity.RESULT_OK)
				{
					String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					(new GetNameInForeground(email, SCOPE)).execute();
				} else if (resultCode == Activity.RESULT_CANCELED)
				{
					if (mListener != null)
						mListener.onCanceled();
				}
			}
			
		}
		
	}
	
	/**
	 * SERVICE_VERSION_UPDATE_REQUIRED also counts as available, so an outdated Play services
	 * install still takes the account chooser route.
	 */
	public static boolean checkGoogleService()
	{
		int connectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
		if (connectionResult == ConnectionResult.SUCCESS)
		{
			return true;
		} else if (connectionResult == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
		{
			return true;
		} else {
			return false;
		}
	}
}
