/*
 * Wraps the Facebook SDK for sign-in and link sharing, keeping all state in static fields that the
 * callbacks share. initFacebookSDK must run first, because it creates the CallbackManager and
 * registers the login and share callbacks. The hosting activity must also forward its results
 * through onActivityResult, or those callbacks never fire. login clears the session and starts a
 * read-permission login, and the result flows through handleLoginResult and the handleProfile
 * overloads to the login listener. share builds a link to the server's fb_share.php page, and
 * recordShareData reports each completed or failed share to the platform server on a background
 * thread.
 */
package com.bravalio.platform.android.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class FacebookHelper {
	/**
	 * Created only by initFacebookSDK and null until then, so onActivityResult does nothing before
	 * init.
	 */
	private static CallbackManager mCallbackManager;
	/**
	 * Created only in initFacebookSDK, so calling share before init throws inside its try block
	 * and the listener gets onFailed.
	 */
	private static ShareDialog mShareDialog;
	/**
	 * Each login or share call overwrites these listeners, so only the most recent caller receives
	 * callbacks.
	 */
	private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
	private static XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener;
	/**
	 * Both values are kept from the last share call that passed a non-empty value, and
	 * recordShareData reports only when both are non-empty.
	 */
	private static String mPlayerId = "";
	private static String mType = "";

	public static void initFacebookSDK() {
		if (Build.VERSION.SDK_INT >= 14) {
			// Keeps the first manager and callbacks on repeated calls instead of registering them
			// again.
			if (mCallbackManager == null) {
				FacebookSdk.sdkInitialize(Constant.activity);
				mCallbackManager = CallbackManager.Factory.create();
				LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
					@Override
		            public void onSuccess(LoginResult loginResult) {
						handleLoginResult(loginResult);
		            }

		            @Override
		            public void onError(FacebookException exception) {
		            	if (mOnThirdPartyLoginListener != null) {
							mOnThirdPartyLoginListener.onFailed(-1, exception.getMessage());
						}
		            }

		            @Override
		            public void onCancel() {
		            	if (mOnThirdPartyLoginListener != null) {
							mOnThirdPartyLoginListener.onCanceled();
						}
		            }
				});
				mShareDialog = new ShareDialog(Constant.activity);
				mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
					@Override
		            public void onSuccess(Sharer.Result result) {
						// Records the outcome before notifying the listener, and recordShareData
						// runs on its own thread so this call does not wait for the network.
						recordShareData(true);
						if (mOnThirdPartyShareListener != null) {
							mOnThirdPartyShareListener.onSuccessed();
						}
		            }

		            @Override
		            public void onError(FacebookException exception) {
		            	XinydUtils.logE("fb share FacebookException: " + exception.getMessage());
		            	recordShareData(false);
		            	if (mOnThirdPartyShareListener != null) {
							mOnThirdPartyShareListener.onFailed();
						}
		            }

		            @Override
		            public void onCancel() {
		            	// A cancelled share is not recorded on the server.
		            	XinydUtils.logE("fb share cancel");
		            	if (mOnThirdPartyShareListener != null) {
							mOnThirdPartyShareListener.onCanceled();
						}
		            }
				});
			}
		}
	}

	private static void logout() {
		if (AccessToken.getCurrentAccessToken() != null) {
			LoginManager.getInstance().logOut();
		}
	}

	// 调用第三方登录
	public static void login(final XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
		// Ends any existing session before the new login starts.
		logout();
		mOnThirdPartyLoginListener = onThirdPartyLoginListener;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null) {
			// The login result comes back through onActivityResult into the callback registered in
			// initFacebookSDK, which calls handleLoginResult.
			LoginManager.getInstance().logInWithReadPermissions(Constant.activity, 
					Arrays.asList("public_profile", "email"));
		} else {
			handleProfile(accessToken);
		}
	}

	// 收到登录的回调
	private static void handleLoginResult(LoginResult loginResult) {
		AccessToken accessToken = loginResult.getAccessToken();
		// Makes the returned token current, because handleProfile(Profile) reads the token through
		// getCurrentAccessToken.
		AccessToken.setCurrentAccessToken(accessToken);
		AccessToken.refreshCurrentAccessTokenAsync();
		Profile profile = Profile.getCurrentProfile();
		if (profile != null) {
			handleProfile(profile);
		} else {
			handleProfile(accessToken);
		}
	}

	private static void handleProfile(AccessToken accessToken) {
		// Falls back to a Graph request only when the SDK has no cached profile.
		Profile profile = Profile.getCurrentProfile();
		if (profile != null) {
			handleProfile(profile);
		} else {
			getProfileFromAccessToken(accessToken, new onGetFacebookProfileListener() {
				@Override
				public void onSuccessed(Profile profile) {
					handleProfile(profile);
				}

				@Override
				public void onFailed(String errorMsg) {
					if (mOnThirdPartyLoginListener != null) {
						mOnThirdPartyLoginListener.onFailed(-1, errorMsg);
					}
				}
			});
		}
	}

	private static void handleProfile(Profile profile) {
		String openID = profile.getId();
		String userName = profile.getName();
		// A current access token must exist here, since handleLoginResult sets one and the else
		// branch of login only runs when one exists.
		String accessToken = AccessToken.getCurrentAccessToken().getToken();
		HashMap<String, String> params = XinydThirdPartyUtils.getParams(openID, userName, accessToken);
    	if (mOnThirdPartyLoginListener != null) {
			mOnThirdPartyLoginListener.onSuccessed(params);
		}
	}

	private static void getProfileFromAccessToken(AccessToken accessToken, 
			final onGetFacebookProfileListener listener) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				try {
		            // A missing id becomes "" and takes the fb_user_id_is_null branch. A null
		            // object makes optString throw, and the catch then reports unknown_error.
		            String id = object.optString("id", "");
		            String name = object.optString("name", "");
		            if (!TextUtils.isEmpty(id)) {
		            	Uri pictureURI = null;
		            	// Builds a minimal profile with only id and name, empty name parts and a
		            	// null Uri. Caching it lets later logins skip this request.
		            	Profile profile = new Profile(id, "", "", "", name, pictureURI);
		            	Profile.setCurrentProfile(profile);
		            	if (listener != null) {
		            		listener.onSuccessed(profile);
						}
		            } else {
		            	if (listener != null) {
		            		listener.onFailed(XinydUtils.getMessage("fb_user_id_is_null"));
						}
		            }
				} catch (Exception e) {
					XinydUtils.logE("getProfileFromAccessToken: " + e.getMessage());
					if (listener != null) {
	            		listener.onFailed(XinydUtils.getMessage("unknown_error"));
					}
				}
			}
		});
		Bundle parameters = new Bundle();
		// Limits the response to the two fields the callback reads.
		parameters.putString("fields", "id,name");
		request.setParameters(parameters);
		// The request runs off the calling thread, so onCompleted fires later.
		request.executeAsync();
    }

	public static void share(boolean is_to_GP, String HOME_PAGE, String desTitle, String desUrl, String contentText,
			String imgUrl, String hashTag, String quote, String playerID, String type,
			XinydInterface.onThirdPartyShareListener onThirdPartyShareListener) {
		mOnThirdPartyShareListener = onThirdPartyShareListener;
		// An empty playerID or type keeps the previous value instead of clearing it, so a later
		// share may be recorded under earlier values.
		if (!TextUtils.isEmpty(playerID)) {
			mPlayerId = playerID;
		}
		if (!TextUtils.isEmpty(type)) {
			mType = type;
		}
		// When the dialog cannot present link content, the method fails at once without building
		// anything.
		if (!ShareDialog.canShow(ShareLinkContent.class)) {
			if (onThirdPartyShareListener != null) {
				onThirdPartyShareListener.onFailed();
			}
		} else {
			try {
		    	ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
		    	
		    	// The server page's path is appended directly to HOME_PAGE, so the base needs its
		    	// trailing slash. For example, is_to_GP true gives use_app_link=1, and a title of
		    	// "Hi there" is encoded as Hi+there. A null argument makes URLEncoder throw, and
		    	// the catch then reports onFailed.
		    	String contentUrl = HOME_PAGE + "fb_share.php?"
		    			+ "use_app_link=" + (is_to_GP ? 1 : 0)
		    			+ "&title=" + URLEncoder.encode(desTitle,"utf-8")
		    			+ "&description=" + URLEncoder.encode(contentText,"utf-8")
		    			+ "&image=" + URLEncoder.encode(imgUrl,"utf-8")
		    			+ "&app_id=" + URLEncoder.encode(Constant.fbAppID,"utf-8")
		    			+ "&redirect_url=" + URLEncoder.encode(desUrl,"utf-8");  
		    	XinydUtils.logE("contentUrl: " + contentUrl);
		    	builder.setContentUrl(Uri.parse(contentUrl));
		    	if (!TextUtils.isEmpty(hashTag)) {
			    	builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
				}
		    	if (!TextUtils.isEmpty(quote)) {
					builder.setQuote(quote);
				}
		    	ShareLinkContent shareLinkContent = builder.build();
		    	// The outcome arrives through onActivityResult in the share callback registered in
		    	// initFacebookSDK.
		    	mShareDialog.show(shareLinkContent);
			} catch (Exception e) {
				if (onThirdPartyShareListener != null) {
					onThirdPartyShareListener.onFailed();
				}
				e.printStackTrace();
			}
		}
	}

	private static void recordShareData(final boolean isSharedSuccess) {
		if (!TextUtils.isEmpty(mPlayerId) && !TextUtils.isEmpty(mType)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", Constant.currentUser.getUserID());
					params.put("status", isSharedSuccess ? "1" : "0");
					params.put("player_id", mPlayerId);
					params.put("type", mType);
					params.put("tp_code", "fb");
					// Makes up to three attempts and stops on error_code 0. Any exception, such as
					// a network or JSON parse failure, ends the loop at once. So only a reply
					// whose error_code is non-zero or missing (read as -1) is retried.
					for (int i = 0; i < 3; i++) {
						try {
							String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_share_data");
							XinydUtils.logE("record_share_data result: " + result);
							JSONObject json = new JSONObject(result);
							if (json.optInt("error_code", -1) == 0) {
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Must be called from the hosting activity's onActivityResult, because it drives both the
	 * login and the share callbacks.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Callback for the Graph profile fetch, used only by handleProfile(AccessToken).
	 */
	private interface onGetFacebookProfileListener {
		void onSuccessed(Profile profile);
		void onFailed(String errorMsg);
	}
}
