/*
 * Logs players in and creates or upgrades accounts against the platform server, keeping the
 * signed-in user in the shared static Constant.currentUser. Most entry points check their input on
 * the caller's thread, then start a worker thread that posts a parameter map with an action name
 * through XinydNetwork.makeRequest and parses the JSON reply. When error_code is 0, the worker
 * builds or reuses a XinydUser and copies the session object from the previous current user. It
 * then makes that user current, reports it to a tracking SDK if the SDK is on the classpath, saves
 * it with UserDBManager and calls the listener. login waits until the game package information has
 * been fetched, then picks a flow from Constant.mode. Constant.currentUser must already be
 * non-null before any server flow runs, because each one reads its session or uid.
 */
package com.bravalio.platform.android.login;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Has only static methods and keeps no state of its own; everything it shares goes through
 * Constant and XinydConfig. Callbacks from the threaded methods arrive on a worker thread, not the
 * UI thread.
 */
public class XinydLogin {

    /**
     * Requests a guest account with tp_code "anonymous" under the action "anony". The method
     * returns at once; the outcome reaches the listener later from the worker thread.
     */
    public static void anonyLogin(final XinydInterface.onXinydLoginListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tp_code", "anonymous");
                try {
                    // Runs on the worker thread, so this call can block without holding up the
                    // caller.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "anony");

                    XinydUtils.logE("login result: " + result);

                    JSONObject json = new JSONObject(result);
                    // The -1 default means a reply without error_code counts as a failure, not a
                    // success. A reply that is not JSON throws in the constructor above and ends
                    // in the catch block with unknown_error.
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        // getString throws when "uid" is absent. A success reply without a uid
                        // therefore reports unknown_error, and the current user is left unchanged.
                        user.setUserID(json.getString("uid"));
                        // Stores whole seconds as text. For example, 12345678 ms becomes "12345".
                        user.setUserLastLogin(String
                                .valueOf(System.currentTimeMillis() / 1000));
                        user.setUserTpType("anonymous");

                        JSONObject tpData = new JSONObject();
                        // Only the nickname is kept for guests, with "empty name" when the reply
                        // has none. savedAccountLogin needs nothing else to log a guest in again.
                        tpData.put("nickname", json.optString("nickname", "empty name"));
                        user.setUserTpData(tpData.toString());
                        // Must run before the assignment below, because it reads the session from
                        // the user being replaced. Done in the other order, the new user would
                        // copy its own empty session.
                        user.setUserSession(Constant.currentUser.getUserSession());

                        Constant.currentUser = user;
                        // track only when the AppsFlyer SDK is present
                        try {
                            // Class.forName throws ClassNotFoundException when the SDK is absent,
                            // which skips tracking. Because the catch takes any Exception, a
                            // tracking failure never blocks the login.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.loginTracking(user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Saves the new current user, so autoLogin and the saved-account list can
                        // find it later.
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        // Shows the server's error_msg, which is the empty string when the reply
                        // carries none. The listener gets the same text.
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    // Covers network, parsing and missing-field errors alike. No toast is shown
                    // here, and the listener gets the generic unknown_error text.
                    XinydUtils.logE("anonyLogin: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();

    }

    /**
     * Checks run in this order: empty name, empty password, then the name pattern. The first
     * failure shows a toast and calls onFailed synchronously on the caller's thread, and no
     * request is sent.
     */
    public static void emailLogin(final String name, final String pw, final XinydInterface.onXinydLoginListener listener) {
        if (TextUtils.isEmpty(name)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_not_empty"));
            }
        } else if (TextUtils.isEmpty(pw)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_not_empty"));
            }

        } else {
            Pattern pattern = Pattern.compile("[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]");
            Matcher matcher = pattern.matcher(name);
            if (!matcher.matches()) {
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_invalid"));
                if (listener != null) {
                    listener.onFailed(XinydUtils.getMessage("login_account_invalid"));
                }
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The server action "login" takes the email and password exactly as given.
                        // There is no length or character-set check on the password here, unlike
                        // registAccount.
                        params.put("login_email", name);
                        params.put("password", pw);
                        try {
                            String result = XinydNetwork.makeRequest(Constant.platformURL, params, "login");

                            XinydUtils.logE("login result: " + result);

                            JSONObject json = new JSONObject(result);
                            int errorCode = json.optInt("error_code", -1);
                            String errorMsg = json.optString("error_msg", "");
                            if (errorCode == 0) {
                                XinydUser user = new XinydUser();
                                user.setUserID(json.getString("uid"));
                                user.setUserLastLogin(String
                                        .valueOf(System.currentTimeMillis() / 1000));
                                user.setUserTpType("email");

                                JSONObject tpData = new JSONObject();
                                // The nickname and password keys written here are the ones
                                // savedAccountLogin reads back to repeat this login. Renaming
                                // either key breaks stored email accounts.
                                tpData.put("nickname", name);
                                tpData.put("password", pw);
                                user.setUserTpData(tpData.toString());
                                user.setUserSession(Constant.currentUser.getUserSession());

                                Constant.currentUser = user;
                                try {
                                    Class.forName("com.appsflyer.AppsFlyerLib");
                                    XinydAFTracking.loginTracking(user);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);


                                if (listener != null) {
                                    listener.onSuccessed(user);
                                }
                            } else {
                                XinydToastUtil.showMessage(Constant.activity, errorMsg);
                                if (listener != null) {
                                    listener.onFailed(errorMsg);
                                }
                            }
                        } catch (Exception e) {
                            XinydUtils.logE("emailLogin: " + e.getMessage());
                            if (listener != null) {
                                listener.onFailed(XinydUtils.getMessage("unknown_error"));
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Creates a new email account. Both fields must be non-empty and 6 to 15 characters long,
     * checked in that order. For example, "abc12" (5 characters) fails on size, and "abc_123"
     * passes the size check but fails the letters-and-digits check below.
     */
    public static void registAccount(final String account, final String password, final XinydInterface.onXinydLoginListener listener) {
        if (TextUtils.isEmpty(account)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_not_empty"));
            }
        } else if (TextUtils.isEmpty(password)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_not_empty"));
            }
        } else if (account.length() < 6 || account.length() > 15) {

            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_size_invalid"));

            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_size_invalid"));
            }
        } else if (password.length() < 6 || password.length() > 15) {

            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_size_invalid"));

            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_size_invalid"));
            }
        } else {
            // Length is already limited to 6–15, so the * here only controls which characters are
            // allowed: letters and digits only.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9]*$");
            Matcher matcher = pattern.matcher(account);
            if (!matcher.matches()) {
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_invalid"));
                if (listener != null) {
                    listener.onFailed(XinydUtils.getMessage("login_account_invalid"));
                }
            } else {
                // The length bounds repeat the check above, so in practice this rejects only other
                // characters. For example, "pass word1" fails because of the space.
                Pattern password_pattern = Pattern.compile("[A-Za-z0-9]{6,15}");
                if (!password_pattern.matcher(password).matches()) {
                    XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_invalid"));
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("login_pw_invalid"));
                    }
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on the worker thread before the "reg" request, on the session
                            // that is later handed to the newly registered user.
                            Constant.currentUser.getUserSession().clearSession();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("login_email", account);
                            params.put("password", password);
                            // Filled with the same value as password, so any confirmation the
                            // server makes always sees matching entries.
                            params.put("repassword", password);
                            try {
                                String result = XinydNetwork.makeRequest(Constant.platformURL, params,
                                        "reg");

                                XinydUtils.logE("regist result: " + result);

                                JSONObject json = new JSONObject(result);
                                int errorCode = json.optInt("error_code", -1);
                                String errorMsg = json.optString("error_msg", "");
                                if (errorCode == 0) {
                                    XinydUser user = new XinydUser();
                                    // The new account's uid comes from the reply, not from the
                                    // user it replaces.
                                    user.setUserID(json.getString("uid"));
                                    user.setUserLastLogin(String
                                            .valueOf(System.currentTimeMillis() / 1000));
                                    user.setUserTpType("email");

                                    JSONObject tpData = new JSONObject();
                                    tpData.put("nickname", account);
                                    tpData.put("password", password);
                                    user.setUserTpData(tpData.toString());
                                    user.setUserSession(Constant.currentUser.getUserSession());

                                    Constant.currentUser = user;
                                    try {
                                        Class.forName("com.appsflyer.AppsFlyerLib");
                                        // Reported as a registration, not a login.
                                        XinydAFTracking.registerTracking(user);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);


                                    if (listener != null) {
                                        listener.onSuccessed(user);
                                    }
                                } else {
                                    XinydToastUtil.showMessage(Constant.activity, errorMsg);
                                    if (listener != null) {
                                        listener.onFailed(errorMsg);
                                    }
                                }
                            } catch (Exception e) {
                                XinydUtils.logE("registAccount error: " + e.getMessage());
                                if (listener != null) {
                                    listener.onFailed(XinydUtils.getMessage("unknown_error"));
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Upgrades the current user to an email account with the "anony_upgrade" action. It runs the
     * same empty and 6–15 length checks as registAccount, but checks only the password's
     * characters, not the account's. All validation failures are reported synchronously before any
     * thread starts.
     */
    public static void updateAccount(final String account, final String password, final XinydInterface.onXinydLoginListener listener) {
        if (TextUtils.isEmpty(account)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_not_empty"));
            }
        } else if (TextUtils.isEmpty(password)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_not_empty"));
            }
        } else if (account.length() < 6 || account.length() > 15) {

            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_size_invalid"));

            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_size_invalid"));
            }
        } else if (password.length() < 6 || password.length() > 15) {

            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_size_invalid"));

            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_size_invalid"));
            }
        } else {
            Pattern password_pattern = Pattern.compile("[A-Za-z0-9]{6,15}");
            Matcher matcher = password_pattern.matcher(password);
            if (!matcher.matches()) {
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_invalid"));
                if (listener != null) {
                    listener.onFailed(XinydUtils.getMessage("login_pw_invalid"));
                }
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("login_email", account);
                        params.put("password", password);
                        params.put("repassword", password);
                        // The uid is read when the worker runs, so it is the current user at that
                        // moment. If another flow replaces Constant.currentUser in between, the
                        // upgrade applies to that user.
                        params.put("uid", Constant.currentUser.getUserID());
                        try {
                            String result = XinydNetwork.makeRequest(Constant.platformURL, params,
                                    "anony_upgrade");

                            XinydUtils.logE("anony_upgrade result: " + result);

                            JSONObject json = new JSONObject(result);
                            int errorCode = json.optInt("error_code", -1);
                            String errorMsg = json.optString("error_msg", "");
                            if (errorCode == 0) {
                                XinydUser user = new XinydUser();
                                // The uid is taken from the reply, and the user object is built
                                // fresh, so the old user's other fields are not carried over. Only
                                // the session is copied, a few lines below.
                                user.setUserID(json.getString("uid"));
                                user.setUserLastLogin(String
                                        .valueOf(System.currentTimeMillis() / 1000));
                                user.setUserTpType("email");

                                JSONObject tpData = new JSONObject();
                                tpData.put("nickname", account);
                                tpData.put("password", password);
                                user.setUserTpData(tpData.toString());
                                user.setUserSession(Constant.currentUser.getUserSession());

                                Constant.currentUser = user;
                                try {
                                    Class.forName("com.appsflyer.AppsFlyerLib");
                                    // Counted as a registration, like registAccount.
                                    XinydAFTracking.registerTracking(user);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);


                                if (listener != null) {
                                    listener.onSuccessed(user);
                                }
                            } else {
                                XinydToastUtil.showMessage(Constant.activity, errorMsg);
                                if (listener != null) {
                                    listener.onFailed(errorMsg);
                                }
                            }
                        } catch (Exception e) {
                            XinydUtils.logE("updateAccount: " + e.getMessage());
                            if (listener != null) {
                                listener.onFailed(XinydUtils.getMessage("unknown_error"));
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Resets a forgotten password with a verification code. isEmail picks which field carries the
     * address: "bind_email" when true, "login_email" otherwise. The listener is called without a
     * null check, so callers must pass one.
     */
    public static void forgetPasswordAndResetPassword(final boolean isEmail, final String email,
                                                      final String verificationCode, final String password,
                                                      final XinydInterface.onXinydLoginListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                if (isEmail) {
                    params.put("bind_email", email);
                } else {
                    params.put("login_email", email);
                }
                params.put("token", verificationCode);
                params.put("new_pwd", password);
                try {
                    // Runs with no local validation; empty fields go to the server as they are.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params,
                            "reset_pwd_when_forget");

                    JSONObject resultJsonObject = new JSONObject(result);
                    // getInt throws when error_code is missing, which reports unknown_error. If
                    // the reply has no "data" object, data stays null, the optString call below
                    // throws, and the result is again unknown_error.
                    int retcode = resultJsonObject.getInt("error_code");
                    JSONObject data = resultJsonObject.optJSONObject("data");
                    if (retcode == 0) {
                        // On success, logs in through emailLogin with the server's login_email and
                        // the new password, which starts a second thread that calls the same
                        // listener. If login_email is absent, optString returns "", and emailLogin
                        // fails with login_account_not_empty.
                        emailLogin(data.optString("login_email"), password, listener);
                    } else {
                        listener.onFailed(resultJsonObject.optString("error_msg"));
                    }
                } catch (Exception e) {
                    XinydUtils.logE("forgetPasswordAndResetPassword: " + e.getMessage());
                    listener.onFailed(XinydUtils.getMessage("unknown_error"));
                }
            }
        }).start();
    }

    /**
     * Signs in again as a stored user; the action and parameters depend on getUserTpType. Any type
     * other than the four cases leaves mid null and params empty, and the request is still made
     * with them. On success, the passed user object itself becomes current, so its uid and
     * last-login value are not refreshed from the reply.
     */
    public static void savedAccountLogin(final XinydUser user, final XinydInterface.onXinydLoginListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                String mid = null;
                switch (user.getUserTpType()) {
                    case "anonymous":
                        mid = "anony";
                        params.put("tp_code", "anonymous");
                        break;
                    case "google":
                    // Google and Facebook users resend their stored third-party data and ids with
                    // the "tp_login" action.
                    case "fb":
                        mid = "tp_login";
                        params.put("tp_code", user.getUserTpType());
                        params.put("tp_data", user.getUserTpData());
                        params.put("tp_user_id", user.getUserTpID());
                        params.put("uid", user.getUserID());
                        break;
                    case "email":
                        mid = "login";
                        // Reads the nickname and password that the email flows store in tp data.
                        // If the stored text is not valid JSON, the exception is printed and the
                        // request goes out without credentials, uid or device_id.
                        String tpData = user.getUserTpData();
                        try {
                            JSONObject json = new JSONObject(tpData);
                            String nickName = json.optString("nickname", "");
                            String password = json.optString("password", "");
                            params.put("login_email", nickName);
                            params.put("password", password);
                            params.put("uid", user.getUserID());
                            // device_id is sent only for email re-login.
                            params.put("device_id", Constant.deviceID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params,
                            mid);

                    XinydUtils.logE(mid + " result: " + result);


                    JSONObject json = new JSONObject(result);
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", "");

                    if (errorCode == 0) {
                        // Must come before the assignment below, for the same reason as in the
                        // other flows: it reads the session from the user being replaced.
                        user.setUserSession(Constant.currentUser.getUserSession());

                        Constant.currentUser = user;
                        // Unlike the other flows, the user is saved before the tracking call is
                        // made.
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        try {
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.registerTracking(user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("savedAccountLogin: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Starts the login flow only once the game package information is ready. If it is ready, the
     * flow runs on the UI thread. If a fetch is in progress, a worker waits and then retries.
     * Otherwise a new fetch is started, and the method runs again when it succeeds.
     */
    public static void login(final XinydInterface.onXinydLoginListener listener) {
        if (XinydConfig.isGetGamePackageInfoFinished) {
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginByMode(listener);
                }
            });
        } else if (XinydConfig.isGetGamePackageInfoing) {
            new Thread() {
                @Override
                public void run() {
                    // poll every 500 ms, at most about 20 times, then retry the login
                    int count = 0;
                    // count grows only after a sleep completes, so an interrupted sleep does not
                    // count. The loop leaves once the fetch flag clears, or at the latest after 21
                    // completed sleeps, about 10.5 s.
                    while (true) {
                        try {
                            sleep(500L);
                            count++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!XinydConfig.isGetGamePackageInfoing || count > 20) {
                            break;
                        }
                    }
                    // Re-runs the whole check. If the fetch finished, the flow proceeds. If the
                    // fetch is still running after the timeout, another wait cycle starts. If
                    // neither flag is set, a new fetch begins.
                    login(listener);
                }
            }.start();
        } else {
            XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
                @Override
                public void onSuccessed() {
                    // Re-enters login, which now takes the UI-thread branch only if
                    // isGetGamePackageInfoFinished is true by then.
                    login(listener);
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        // When the fetch fails, the listener gets get_game_package_info_fail and
                        // login is not retried.
                        listener.onFailed(XinydUtils.getMessage("get_game_package_info_fail"));
                    }
                }
            });
        }
    }

    /**
     * Hands the request straight to XinydThirdPartyUtils.login with the same type string and
     * listener.
     */
    public static void tpLogin(final String tpType, final XinydInterface.onXinydLoginListener listener) {
        XinydThirdPartyUtils.login(tpType, listener);
    }

    /**
     * Called on the UI thread by login. An empty or null mode fails with no_login_mode. The two
     * "abroad" modes show the login view and differ only in the boolean passed. "anonymous_only"
     * logs in silently. The two cn modes, and any mode not listed, return without calling the
     * listener.
     */
    private static void loginByMode(final XinydInterface.onXinydLoginListener listener) {
        if (TextUtils.isEmpty(Constant.mode)) {
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("no_login_mode"));
            }
            return;
        }
        switch (Constant.mode) {
            case "abroad_anonymout_only":
                LoginManager manager = new LoginManager(Constant.activity);
                manager.showLoginView(listener, true);
                break;
            case "abroad_always_show":
                manager = new LoginManager(Constant.activity);
                manager.showLoginView(listener, false);
                break;
            case "mode_cn_channel":
            case "mode_cn":
                break;
            case "anonymous_only":
                autoLogin(listener);
                break;
        }
    }

    public static void autoLogin(final XinydInterface.onXinydLoginListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The first stored user, if any, becomes current before the request, so its
                    // session is the one carried over afterwards. With no stored users, the
                    // existing current user is kept.
                    ArrayList<XinydUser> userList = UserDBManager.getAllUser(Constant.activity);

                    if (userList.size() != 0) {
                        Constant.currentUser = userList.get(0);
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    // The "auto_login" action takes an empty parameter map; no credentials are
                    // added here.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params,
                            "auto_login");

                    XinydUtils.logE("autologin result: " + result);

                    JSONObject json = new JSONObject(result);
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", "");

                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        user.setUserID(json.getString("uid"));
                        user.setUserLastLogin(String
                                .valueOf(System.currentTimeMillis() / 1000));

                        String tp_code = json.optString("tp_code");
                        // An empty or "email" tp_code gives type "email", and any other value is
                        // kept. For example, "fb" stays "fb", and a missing code becomes "email".
                        if (!TextUtils.isEmpty(tp_code) && !tp_code.equals("email")) {
                            user.setUserTpType(json.getString("tp_code"));
                        } else {
                            user.setUserTpType("email");
                        }

                        String nickName = json.optString("nickname", "");
                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", nickName);
                        user.setUserTpData(tpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());

                        Constant.currentUser = user;
                        try {
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // is_reg equal to 1 reports a registration. Any other value, including
                            // the -1 used when the field is missing, reports a login.
                            if (json.optInt("is_reg", -1) == 1) {
                                XinydAFTracking.registerTracking(user);
                            } else {
                                XinydAFTracking.loginTracking(user);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        // Unlike the other flows, a server error here shows no toast; only the
                        // listener is told.
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }


                } catch (Exception e) {
                    XinydUtils.logE("autologin exception: "
                            + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Upgrades the current guest account and reports the result as a JSON string with errorCode
     * and errorMsg, not as a user object. If any field is empty, the result is delivered
     * synchronously with errorCode -1, no thread is started, and nothing is sent. The listener is
     * called without a null check.
     */
    public static void anonyUpgrade(final String loginEmail, final String password, final String repassword,
                                    final XinydInterface.onGetResultFromWeb listener) {
        if (TextUtils.isEmpty(loginEmail) || TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
            try {
                JSONObject data = new JSONObject();
                data.put("errorCode", -1);
                data.put("errorMsg", "params is empty");
                listener.onResult(data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("login_email", loginEmail);
                        params.put("password", password);
                        // repassword is passed separately here, so any check that it matches
                        // password is left to the server.
                        params.put("repassword", repassword);
                        params.put("uid", Constant.currentUser.getUserID());
                        String result = XinydNetwork.makeRequest(Constant.platformURL,
                                params, "anony_upgrade");
                        JSONObject json = new JSONObject(result);
                        // Unlike the other flows, a missing error_code throws and reaches the
                        // catch, which returns errorCode -1 instead of treating the reply as a
                        // failure code.
                        int retcode = json.getInt("error_code");

                        if (retcode == 0) {
                            XinydUser user = new XinydUser();
                            user.setUserID(json.getString("uid"));
                            user.setUserLastLogin(String
                                    .valueOf(System.currentTimeMillis() / 1000));
                            user.setUserTpType("email");

                            JSONObject tpData = new JSONObject();
                            tpData.put("nickname", loginEmail);
                            tpData.put("password", password);
                            user.setUserTpData(tpData.toString());
                            // Must come before the assignment below, so the new user keeps the
                            // session of the guest it replaces.
                            user.setUserSession(Constant.currentUser.getUserSession());

                            Constant.currentUser = user;
                            UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                            try {
                                Class.forName("com.appsflyer.AppsFlyerLib");
                                XinydAFTracking.registerTracking(user);
                            } catch (ClassNotFoundException classNotFound) {
                            }
                        }
                        // Built for success and failure alike, copying the server's code and
                        // message. For example, a reply of error_code 0 without error_msg gives
                        // {"errorCode":0,"errorMsg":""}.
                        JSONObject data = new JSONObject();
                        data.put("errorCode", json.optInt("error_code"));
                        data.put("errorMsg", json.optString("error_msg", ""));
                        listener.onResult(data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // Any failure along the way becomes errorCode -1 with the localized
                            // unknown_error text. If even that reply fails, the exception is
                            // swallowed and the listener is not called.
                            JSONObject data = new JSONObject();
                            data.put("errorCode", -1);
                            data.put("errorMsg", XinydUtils.getMessage("unknown_error"));
                            listener.onResult(data.toString());
                        } catch (Exception ignored) {
                        }
                    }
                }
            }).start();
        }
    }
}
