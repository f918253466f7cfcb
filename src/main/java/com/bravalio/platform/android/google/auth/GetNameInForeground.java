package com.bravalio.platform.android.google.auth;

import android.content.Intent;
import android.os.AsyncTask;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.utils.XinydUtils;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取Google用户信息
 * For the account picked in GoogleLoginHelper: gets an OAuth token for the scope from Play
 * services, reads the profile (JSON with id and name) with it, then hands both to
 * GoogleLoginHelper.handleProfile on the UI thread. A recoverable auth error starts its intent
 * for result 1011; any other failure gives handleProfile("", "").
 */
public class GetNameInForeground extends AsyncTask<Void, Void, Void> {
	/**
	 * The userinfo address, read with GET and "Authorization: Bearer {token}".
	 */
	public static String profileURL = "https://www.googleapis.com/oauth2/v2/userinfo";

	private String mEmail;
	private String mScope;

	/**
	 * Both start as "", so a failure that sets neither hands ("", "") to handleProfile.
	 */
	private String mProfile = "";
	private String mToken = "";
	private Intent mRecoverIntent = null;

	public GetNameInForeground(String email, String scope) {
		this.mEmail = email;
		this.mScope = scope;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// getToken does network work and blocks, which is why this runs in doInBackground and
			// not on the UI thread.
			String token = GoogleAuthUtil.getToken(Constant.activity, mEmail, mScope);
			String profile = fetchProfile(token);
			// Token and profile are stored together, so handleProfile gets both or neither.
			if (profile != null) {
				mToken = token;
				mProfile = profile;
			}
		} catch (UserRecoverableAuthException e) {
			// 需要用户授权
			XinydUtils.logE("google auth needs the user: " + e.getMessage());
			// Only the intent is kept here; it has to be started from onPostExecute on the UI
			// thread.
			mRecoverIntent = e.getIntent();
		} catch (Exception e) {
			XinydUtils.logE("google auth failed: " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A pending recovery wins: handleProfile isn't called on this run.
		if (mRecoverIntent != null) {
			// The answer comes back through GoogleLoginHelper.onActivityResult.
			Constant.activity.startActivityForResult(mRecoverIntent,
					XinydRequestCode.REQUEST_CODE_GOOGLE_RECOVER_FROM_PLAY_SERVICES_ERROR);
		} else {
			GoogleLoginHelper.handleProfile(mProfile, mToken);
		}
	}

	private String fetchProfile(String token) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(profileURL).openConnection();
		try {
			// 10 s to connect plus 10 s to read, so a stalled server fails after about 20 s at
			// most.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Authorization", "Bearer " + token);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				return XinydNetwork.readInputStream(conn.getInputStream());
			}
			XinydUtils.logE("google profile error: " + code + " "
					+ XinydNetwork.readInputStream(conn.getErrorStream()));
			return null;
		} finally {
			// Runs on every path, including the error branch and a thrown exception.
			conn.disconnect();
		}
	}
}
