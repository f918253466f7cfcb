/*
 * Runs the login and account-email flows: it picks a startup path from saved accounts and the
 * guest setting, hands the screens to ViewManager, and sends each email-binding, rebinding and
 * password-reset request to Constant.platformURL on a new thread. The listener stored by
 * showLoginView or showChooseAccountView receives the final login result through loginSuccess. The
 * listeners stored by bindEmailView and changeBindEmailView are told later by the bind calls or
 * the cancels. A login counter kept in login_count.txt is loaded by showLoginView and raised on
 * anonymous logins, and isShowGuestLoginPrompt reads it. Request results return through
 * DoRequestListener on the worker thread, and error_code 0 means success.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginManager {
	private XinydInterface.onXinydLoginListener listener;
	private Activity activity;
	private ViewManager viewManager;
	/**
	 * Set by showLoginView and reused by showChooseAccountView when it builds its ViewManager, so
	 * it keeps the value of the last showLoginView call.
	 */
	private boolean isGuestAutoLogin=false;
	/**
	 * Stored by bindEmailView and changeBindEmailView and notified by bindEmail_bind,
	 * changeBindEmail_bind and the two cancel methods, so those views must be opened before the
	 * matching bind or cancel runs.
	 */
	private DoRequestListener bindEmailListener;
	private DoRequestListener changeBindEmailListener;
	/**
	 * In-memory copy of the count in login_count.txt; it only matches the file after showLoginView
	 * has loaded it.
	 */
	private int loginCount;

	/**
	 * Returns the stored count without setting the field; showLoginView assigns it. Any failure,
	 * such as a missing file or text that is not a number, resets both the field and the file to
	 * 0.
	 */
	public int readFileLoginCount() {
		try {
			 String countString = XinydFileUtils.readContentFromFile(XinydFileUtils.getLocalFile(null, "", "login_count.txt"));
			 return Integer.parseInt(countString);
		} catch (Exception e) {
			loginCount = 0;
			 XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null, "", "login_count.txt"), "0", false);
			 return 0;
		}
	}

	/**
	 * Writes the whole file anew (append false), so the file holds the field's value: with
	 * loginCount at 3 it becomes 4 and the file holds "4".
	 */
	public void addLoginCount() {
		loginCount++;
		XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null, "", "login_count.txt"), Integer.toString(loginCount), false);
	}

	// Prompt on every third login; without guest auto login also on the first one
	public boolean isShowGuestLoginPrompt() {
		// Worked values: counts 1, 4 and 7 give true, and 2, 3 and 6 give false.
		if (isGuestAutoLogin) {
			return loginCount % 3 == 1;
		} else {
			return loginCount == 1 || loginCount % 3 == 1;
		}
	}
	
	public LoginManager(Activity activity) {
		this.activity = activity;
	}

	public void showLoginView(XinydInterface.onXinydLoginListener listener, boolean isGuestAutoLogin) {
		showLoginView(listener, isGuestAutoLogin, true);
	}

	/**
	 * Loads the counter first, since the success callbacks below call addLoginCount on it. The
	 * ViewManager is created before any login call because the anonymous callbacks read the
	 * viewManager field.
	 */
	public void showLoginView(XinydInterface.onXinydLoginListener listener, boolean isGuestAutoLogin, boolean isShowWelcomeBar) {
		this.listener = listener;
		this.isGuestAutoLogin = isGuestAutoLogin;
		loginCount = readFileLoginCount();
		List<XinydUser> userList=getUserList();
		// When saved accounts exist, the first entry in the list from UserDBManager is logged in
		// silently, and the login screen appears only if that fails or is cancelled.
		if (userList.size()>0) {
			viewManager = new ViewManager(this, activity, isGuestAutoLogin, false, isShowWelcomeBar);
			
			savedAccountLogin(userList.get(0), new XinydInterface.onXinydLoginListener() {
				
				@Override
				public void onSuccessed(XinydUser user) {
					viewManager.showLoginSuccess(user);
				}
				
				@Override
				public void onFailed(String errorMsg) {
					XinydUtils.logE("errorMessage:"+ errorMsg);
					viewManager.showToast(errorMsg);
					viewManager.showLogin();
				}
				
				@Override
				public void onCanceled() {
					viewManager.showLogin();
				}
				
			});
		} else {
			// The fourth argument is true here and false in the saved-account branch above, so
			// ViewManager knows whether any saved account exists.
			viewManager = new ViewManager(this, activity, isGuestAutoLogin, true, isShowWelcomeBar);

			if (isGuestAutoLogin) {
				XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
					
					@Override
					public void onSuccessed(XinydUser user) {
						// Only an anonymous account counts as a guest auto login; any other
						// account type falls back to the login screen without a success.
						if(user.getUserTpType().equals("anonymous")) {
							addLoginCount();
							viewManager.showLoginSuccess(user);
						} else {
							viewManager.showLogin();
						}
					}
					
					@Override
					public void onFailed(String errorMsg) {
						XinydUtils.logE("errorMessage:"+ errorMsg);
						viewManager.showToast(errorMsg);
						viewManager.showLogin();
					}
					
					@Override
					public void onCanceled() {
						viewManager.showLogin();
					}
				});
			} else {
				viewManager.showLogin();
			}
		}
	}
	
	/**
	 * Called back by ViewManager; listener must already be set by showLoginView or
	 * showChooseAccountView.
	 */
	void loginSuccess(XinydUser user) {
		listener.onSuccessed(user);
	}
	
	public void showChooseAccountView(XinydInterface.onXinydLoginListener listener) {
		// Builds a new ViewManager on each call, replacing any earlier one, and always passes true
		// for the welcome bar.
		viewManager = new ViewManager(this, activity, isGuestAutoLogin, false, true);

		this.listener = listener;
		viewManager.showChooseAccount();
	}
	
	/**
	 * Reuses an existing ViewManager, so a later call keeps the settings from the last
	 * showLoginView.
	 */
	public void bindEmailView(DoRequestListener listener) {
		if (viewManager == null) {
			viewManager = new ViewManager(this, activity);
		}
		bindEmailListener = listener;
		viewManager.showBindEmail();
	}
	
	void bindEmailCancel() {
		// A cancel is reported as OnFail with retcode 0 and a null response, which callers can
		// tell apart from server errors.
		bindEmailListener.OnFail(0, null);
	}
	
	public void changeBindEmailView(DoRequestListener listener) {
		if (viewManager == null) {
			viewManager = new ViewManager(this, activity);
		}
		changeBindEmailListener = listener;
		// A code is sent to the current bound address before the view opens. The masked address
		// from the server is handed to the view, and a failure goes straight to the stored
		// listener with no view shown.
		changeBindEmail_sendVerificationCode(new DoRequestListener() {
			
			@Override
			public void OnSuccess(String response) {
				viewManager.showChangeBindEmail(response);
			}
			
			@Override
			public void OnFail(int retcode, String response) {
				changeBindEmailListener.OnFail(retcode, response);
			}
			
			@Override
			public void OnException(Exception e) {
				changeBindEmailListener.OnException(e);
			}
		});
	}
	
	void changeBindEmailCancel() {
		changeBindEmailListener.OnFail(0, null);
	}
	
	public void checkBindEmail(final DoRequestListener listener) {
		// Every callback runs on this worker thread, not the UI thread, so listeners that touch
		// views must switch threads themselves.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// Constant.currentUser must be set before this call. This line is outside the try,
				// so a failure here reaches no listener.
				params.put("uid", Constant.currentUser.getUserID());
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "check_bind_email");
					JSONObject resultJsonObject = new JSONObject(result);
					// getInt throws if error_code is absent, and that reaches OnException rather
					// than OnFail.
					int retcode = resultJsonObject.getInt("error_code");
	
					if (retcode == 0) {
						JSONObject data = resultJsonObject.optJSONObject("data");
						// Gives the masked bound address, or an empty string if the data field is
						// absent.
						listener.OnSuccess(data.optString("asterisk_bind_email", ""));
					} else {
						listener.OnFail(retcode, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	public void bindEmail_sendVerificationCode(final String email, final DoRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
				Matcher matcher = pattern.matcher(email);
				
				if (!matcher.matches()) {
					// This check runs on the worker thread, so even the local validation failure
					// arrives asynchronously with retcode 1.
					listener.OnFail(1, LanguageSupport.getString(164));
					return;
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", Constant.currentUser.getUserID());
				params.put("bind_email", email);
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "send_bind_email");
					JSONObject resultJsonObject = new JSONObject(result);
					int retcode = resultJsonObject.getInt("error_code");
	
					if (retcode == 0) {
						JSONObject data = resultJsonObject.optJSONObject("data");
						listener.OnSuccess(data.optString("asterisk_bind_email", ""));
					} else {
						listener.OnFail(retcode, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	public void bindEmail_bind(final String email, final String verificationCode, final DoRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", Constant.currentUser.getUserID());
				params.put("bind_email", email);
				params.put("token", verificationCode);
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "bind_email");
					JSONObject resultJsonObject = new JSONObject(result);
					int retcode = resultJsonObject.getInt("error_code");
	
					// Success goes to the caller's listener first and then to the one stored by
					// bindEmailView.
					if (retcode == 0) {
						listener.OnSuccess("");
						bindEmailListener.OnSuccess("");
					} else {
						listener.OnFail(retcode, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	public void changeBindEmail_sendVerificationCode(final DoRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", Constant.currentUser.getUserID());
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "send_unbind_email");
					JSONObject resultJsonObject = new JSONObject(result);
					int retcode = resultJsonObject.getInt("error_code");
	
					if (retcode == 0) {
						JSONObject data = resultJsonObject.optJSONObject("data");
						listener.OnSuccess(data.optString("asterisk_bind_email", ""));
					} else {
						listener.OnFail(retcode, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	/**
	 * Checks the code sent to the old address; the type "unbind_email" tells validate_email_token
	 * which kind of token to check.
	 */
	public void changeBindEmail_checkVerificationCode(final String verificationCode, final DoRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", Constant.currentUser.getUserID());
				params.put("token", verificationCode);
				params.put("type", "unbind_email");
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "validate_email_token");
					JSONObject resultJsonObject = new JSONObject(result);
					int retcode = resultJsonObject.getInt("error_code");
	
					if (retcode == 0) {
						JSONObject data = resultJsonObject.optJSONObject("data");
						listener.OnSuccess("");
					} else {
						// Server failures are reported with retcode 1 instead of the server's
						// error_code.
						listener.OnFail(1, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	/**
	 * The code from the old address is sent again as token together with the new address, so
	 * changeBindEmail_checkVerificationCode normally succeeds first.
	 */
	public void changeBindEmail_sendNewVerificationCode(final String newEmail, final String verificationCode, final DoRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
				Matcher matcher = pattern.matcher(newEmail);
				
				if (!matcher.matches()) {
					listener.OnFail(1, LanguageSupport.getString(185));
					return;
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", Constant.currentUser.getUserID());
				params.put("rebind_email", newEmail);
				params.put("token", verificationCode);
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "send_rebind_email");
					JSONObject resultJsonObject = new JSONObject(result);
					int retcode = resultJsonObject.getInt("error_code");
	
					if (retcode == 0) {
						JSONObject data = resultJsonObject.optJSONObject("data");
						listener.OnSuccess(data.optString("asterisk_bind_email", ""));
					} else {
						listener.OnFail(retcode, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	public void changeBindEmail_bind(final String newEmail, final String newVerificationCode, final DoRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", Constant.currentUser.getUserID());
				params.put("rebind_email", newEmail);
				params.put("token", newVerificationCode);
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "rebind_email");
					JSONObject resultJsonObject = new JSONObject(result);
					int retcode = resultJsonObject.getInt("error_code");
	
					// As in bindEmail_bind, both the caller's listener and the stored
					// changeBindEmailListener are told, in that order.
					if (retcode == 0) {
						listener.OnSuccess("");
						changeBindEmailListener.OnSuccess("");
					} else {
						listener.OnFail(retcode, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	/**
	 * Unlike the bind methods, this validates on the calling thread before any thread starts, so
	 * an invalid address gives OnFail synchronously on the caller's thread. The message is string
	 * 136 when isEmail is true and 137 otherwise.
	 */
	public void forgetPassword_sendVerificationCode(final boolean isEmail, final String email, final DoRequestListener listener) {
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
		Matcher matcher = pattern.matcher(email);
		
		if (!matcher.matches()) {
			listener.OnFail(1, LanguageSupport.getString(isEmail ? 136 : 137));
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// isEmail picks which server field carries the address: bind_email for a bound
				// email, login_email for a login address.
				if (isEmail) {
					params.put("bind_email", email);
				} else {
					params.put("login_email", email);
				}
				
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "send_reset_pwd_email");
					JSONObject resultJsonObject = new JSONObject(result);
					int retcode = resultJsonObject.getInt("error_code");
	
					if (retcode == 0) {
						JSONObject data = resultJsonObject.optJSONObject("data");
						listener.OnSuccess(data.optString("asterisk_bind_email", ""));
					} else {
						listener.OnFail(1, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	public void forgetPassword_checkVerificationCode(final boolean isEmail, final String email, final String verificationCode, final DoRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				if (isEmail) {
					params.put("bind_email", email);
				} else {
					params.put("login_email", email);
				}
				params.put("token", verificationCode);
				// Same endpoint as changeBindEmail_checkVerificationCode; only the type
				// "reset_pwd" and the address field differ.
				params.put("type", "reset_pwd");
	
				String result;
				try {
					result = XinydNetwork
							.makeRequest(Constant.platformURL, params, "validate_email_token");
					JSONObject resultJsonObject = new JSONObject(result);
					int retcode = resultJsonObject.getInt("error_code");
	
					if (retcode == 0) {
						JSONObject data = resultJsonObject.optJSONObject("data");
						listener.OnSuccess("");
					} else {
						listener.OnFail(1, resultJsonObject.optString("error_msg"));
					}
				} catch (Exception e) {
					listener.OnException(e);
				}
			}
		}.start();
	}
	
	/**
	 * The list order comes from UserDBManager; showLoginView relies on it by taking entry 0.
	 */
	public List<XinydUser> getUserList() {
		return UserDBManager.getAllUser(activity);
	}
	
	public void deleteUser(String userId) {
		UserDBManager.deleteUser(activity, userId);
	}
	
	public void savedAccountLogin(XinydUser savedUser, final XinydInterface.onXinydLoginListener listener) {
		XinydLogin.savedAccountLogin(savedUser, new XinydInterface.onXinydLoginListener() {
			
			@Override
			public void onSuccessed(XinydUser user) {
				// Only anonymous logins raise the counter, before the caller is told, so
				// isShowGuestLoginPrompt already sees the new count when the success callback
				// runs.
				if(user.getUserTpType().equals("anonymous")) {
					addLoginCount();
				}
				listener.onSuccessed(user);
			}
			
			@Override
			public void onFailed(String errorMsg) {
				listener.onFailed(errorMsg);
			}
			
			@Override
			public void onCanceled() {
				listener.onCanceled();
			}
		});
	}
	
	/**
	 * Callback contract for the request methods. OnSuccess carries a masked email or an empty
	 * string, OnFail carries a server code or 1 for local and some server failures, and 0 with a
	 * null response marks a user cancel.
	 */
	public interface DoRequestListener {
		public void OnSuccess(String response);
		public void OnFail(int retcode, String response);
		public void OnException(Exception e);
	}
}
