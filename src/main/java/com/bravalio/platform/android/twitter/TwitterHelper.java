/*
 * Wraps the Twitter Kit SDK for sign-in and tweet composing, with all state kept in static fields
 * shared across calls. initTwitterSDK must run first; it configures the SDK from the key and
 * secret in Constant, but only on API 15 and above. share(message, ...) stores the tweet content,
 * and if no session is held it starts login with no listener, so the login success callback goes
 * on to open the composer. The host activity must forward onActivityResult so the auth client can
 * complete the callback. The composer's outcome comes back separately, through broadcasts that
 * TwitterShareReceiver passes to mOnTwitterShareListener.
 */
package com.bravalio.platform.android.twitter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;

public class TwitterHelper {
	/**
	 * Listener for the current login; each login call replaces it, and a login started by share
	 * sets it to null.
	 */
	static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginLiestener;
	/**
	 * True from share(...) until the login callback has either opened the composer or failed.
	 */
	static boolean isShareMode = false;
	private static String mMessage,mImgLink,mHashTag;
	/**
	 * Set only by a successful login; share(...) treats null as "log in first".
	 */
	static TwitterSession mSession;
	public static XinydInterface.onTwitterShareListener mOnTwitterShareListener;

	static TwitterAuthClient mTwitterAuthClient;
	public static void initTwitterSDK(){
		// Below API 15 the SDK is never initialized, and login reports failure instead of
		// authorizing.
		if (Build.VERSION.SDK_INT>=15){
			TwitterConfig config = new TwitterConfig.Builder(Constant.activity)
					.logger(new DefaultLogger(Log.DEBUG))
					.twitterAuthConfig(new TwitterAuthConfig(Constant.twitterAppKey, Constant.twitterAppSecret))
					.debug(true)
					.build();
			Twitter.initialize(config);
		}
	}
	
	public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginLiestener) {
		mOnThirdPartyLoginLiestener = onThirdPartyLoginLiestener;
		if (Build.VERSION.SDK_INT>=15){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A new auth client is made for each login, so onActivityResult forwards only
					// to the latest one.
					mTwitterAuthClient = new TwitterAuthClient();
					mTwitterAuthClient.authorize(Constant.activity, new Callback<TwitterSession>() {
						@Override
						public void success(Result<TwitterSession> result) {
							// The session kept for sharing comes from the SDK's session manager,
							// while the id, name and token given to the listener come from
							// result.data.
							mSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
							String userId = String.valueOf(result.data.getUserId());
							String name = result.data.getUserName();
							String token = result.data.getAuthToken().token;
							HashMap<String, String> params = XinydThirdPartyUtils.getParams(userId,name,token);
							if (mOnThirdPartyLoginLiestener!=null){
								mOnThirdPartyLoginLiestener.onSuccessed(params);
							}
							// a share request was waiting for the login
							if (isShareMode){
								share();
								isShareMode = false;
							}
						}

						@Override
						public void failure(TwitterException e) {
							// A failed login drops any pending share; its content stays stored but
							// is only used by the next share call.
							isShareMode = false;
							if (mOnThirdPartyLoginLiestener!=null){
								mOnThirdPartyLoginLiestener.onFailed(-1,e.getMessage());
							}
						}
					});
				}
			}).start();
		} else {
			XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("twitter_api_low"));
			if (onThirdPartyLoginLiestener!=null){
				onThirdPartyLoginLiestener.onFailed(-1,XinydUtils.getMessage("twitter_api_low"));
			}
		}
	}

	public static void share(String message, String imgLink, String hashTag, XinydInterface.onTwitterShareListener onTwitterShareListener) {
		mOnTwitterShareListener = onTwitterShareListener;
		mMessage = message;
		mImgLink = imgLink;
		mHashTag = hashTag;
		isShareMode = true;
		// With a session held, the composer opens at once; otherwise the share goes on from the
		// login success callback, and a login failure only clears isShareMode.
		if (mSession==null){
			login(null);
		} else {
			share();
		}
	}

	static void share(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mImgLink is treated as a local file path and turned into a content Uri for the
				// composer.
				Uri uri = XinydUtils.getFileContentUri(false,new File(mImgLink));
				Intent intent = new ComposerActivity.Builder(Constant.activity)
						.session(mSession)
						.text(mMessage)
						.image(uri)
						.hashtags(mHashTag)
						.createIntent();
				Constant.activity.startActivity(intent);
			}
		}).start();
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing can be forwarded before the first login has created the auth client.
		if (mTwitterAuthClient==null)
			return;
		// Results for other request codes are ignored here.
		if (requestCode == mTwitterAuthClient.getRequestCode()) {
			mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
		}
	}
}
