/*
 * Connects the app's accounts to the third-party sign-in helpers for the provider codes google,
 * twitter, fb, vk and line, and to the platform server. Each public entry point either starts a
 * provider sign-in through the private login switch or goes straight to the server. A provider
 * sign-in delivers a map with id, name and access_token. Server requests each run on a new
 * background thread and report to the caller's listener from that thread. Shared state is
 * Constant.currentUser, which login replaces and bind updates, and a static credential cache that
 * getTpUserGameInfo fills and the next login for the same provider uses up.
 */
package com.bravalio.platform.android.login;

import android.content.Intent;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.twitter.TwitterHelper;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vk.VKLoginHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the cache and the current user it touches are process-wide and shared
 * by every caller.
 */
public class XinydThirdPartyUtils {
    /**
     * Credentials cached by getTpUserGameInfo. An empty map means nothing is cached. tpUserLogin
     * swaps in a new empty map, so one cached set serves at most one login.
     */
    private static HashMap<String, String> tpLoginParams = new HashMap<>();

    /**
     * Provider type that the cached credentials in tpLoginParams belong to.
     */
    private static String tpLoginType;

    /**
     * Asks the server which providers the signed-in user is bound to, using tp_code "all", and
     * hands back the bind_data array as a JSON string. A user with no ID fails at once with code
     * -1 and no request is made.
     */
    public static void getCurrentUserBindInfo(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
            return;
        }

        // The request blocks, so it runs on its own thread; the listener is called from that
        // thread, not the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "all");
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    XinydUtils.hideLoadingDialog();
                    // Success depends only on the response parsing as JSON; a missing bind_data
                    // array yields the empty string rather than a failure.
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.optJSONArray("bind_data");
                    XinydUtils.logE("bind_data: " + array);
                    String bindData = "";
                    if (array != null) {
                        bindData = array.toString();
                        listener.onSuccessed(bindData);
                    } else {
                        listener.onSuccessed(bindData);
                    }
                } catch (Exception e) {
                    // Network errors and unparsable responses both end here and are reported as
                    // code -1 with the unknown_error message.
                    XinydUtils.logE("getCurrentUserBindInfo: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * A cached credential set from getTpUserGameInfo for the same provider is used without asking the provider again.
     * Otherwise the provider sign-in runs first and its result is passed to tpUserLogin.
     */
    public static void login(final String tpType, final XinydInterface.onXinydLoginListener listener) {
        // tpType must be non-null, since equals is called on it. The cache is used only when it is
        // non-empty and was filled for this same provider. For example, after
        // getTpUserGameInfo("fb", ...), a call to login("fb", ...) goes straight to tpUserLogin,
        // while login("google", ...) still runs the Google sign-in.
        if (tpLoginParams.size() != 0 && tpType.equals(tpLoginType)) {
            tpUserLogin(tpType, tpLoginParams, listener);
        } else {
            // Calls the private overload, which picks the provider helper; the anonymous listener
            // maps its three outcomes onto the login listener.
            login(tpType, new XinydInterface.onThirdPartyLoginListener() {
                @Override
                public void onSuccessed(HashMap<String, String> tpLoginParams) {
                    XinydUtils.logE("third party: " + tpType + ", login Success");
                    // The parameter shadows the static cache, so a fresh provider result is sent
                    // to the server without being cached.
                    tpUserLogin(tpType, tpLoginParams, listener);

                }

                @Override
                public void onFailed(int code, String msg) {
                    XinydUtils.logE("third party: " + tpType + ", login failed");
                    if (listener != null) {
                        listener.onFailed(msg);
                    }
                }

                @Override
                public void onCanceled() {
                    XinydUtils.logE("third party: " + tpType + ", login cancel");
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the provider code strings used throughout this class. Any other value falls to
     * default and returns without starting a sign-in or calling the listener.
     */
    private static void login(String tpType, XinydInterface.onThirdPartyLoginListener listener) {
        switch (tpType) {
            case "google":
                GoogleLoginHelper.login(listener);
                break;
            case "twitter":
                TwitterHelper.login(listener);
                break;
            case "fb":
                FacebookHelper.login(listener);
                break;
            case "vk":
                VKLoginHelper.login(listener);
                break;
            case "line":
                LineLoginHelper.login(listener);
                break;
            default:
                break;
        }
    }

    /**
     * Exchanges provider credentials for a platform account via tp_login. params must hold the
     * keys id, name and access_token, as built by getParams; a missing key gives null for that
     * field. On success a new XinydUser replaces Constant.currentUser and is saved to the user
     * database before the listener is told.
     */
    public static void tpUserLogin(final String tpType, final HashMap<String, String> params, final XinydInterface.onXinydLoginListener listener) {
        final String id = params.get("id");
        final String name = params.get("name");
        final String accessToken = params.get("access_token");

        // Drops the cache by replacing the map rather than clearing it. The params passed in stay
        // intact even when they are the cached map itself, and the three values were already read
        // above.
        tpLoginParams = new HashMap<>();

        // The session is cleared before the request, and the same session object is then attached
        // to the new user, so the old account's session data does not carry over.
        Constant.currentUser.getUserSession().clearSession();
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject tpDataJson = new JSONObject();
                    // The provider display name is sent wrapped as JSON under "name".
                    tpDataJson.put("name", name);

                    HashMap<String, String> mParams = new HashMap<>();
                    mParams.put("tp_code", tpType);
                    mParams.put("tp_data", tpDataJson.toString());
                    mParams.put("tp_user_id", id);
                    mParams.put("access_token", accessToken);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, mParams, "tp_login");
                    XinydUtils.logE("tp_login result: " + result);

                    XinydUtils.hideLoadingDialog();
                    JSONObject json = new JSONObject(result);
                    // A response without error_code counts as failure (-1), and a missing
                    // error_msg falls back to the unknown_error text.
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        user.setUserID(json.optString("uid"));
                        // Last login is stored in whole seconds: 1234567890 ms becomes "1234567".
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        user.setUserSession(Constant.currentUser.getUserSession());

                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", name);
                        user.setUserTpData(tpData.toString());

                        user.setUserTpID(id);
                        user.setUserTpType(tpType);

                        // Assigned before the database write and the listener call, so code in the
                        // callback already sees the new user.
                        Constant.currentUser = user;
                        UserDBManager.insertOrUpdateUser(Constant.activity, user);

                        try {
                            // Probes for the tracking SDK on the classpath. If it is absent, the
                            // ClassNotFoundException is caught below and the login still succeeds
                            // without tracking.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            int isReg = json.optInt("is_reg", -1);
                            // An is_reg of 1 is tracked as a registration; a missing value (-1) or
                            // any other value is tracked as a login.
                            if (isReg == 1) {
                                XinydAFTracking.registerTracking(user);
                            } else {
                                XinydAFTracking.loginTracking(user);
                            }
                        } catch (Exception e) {
                            // Errors thrown by the tracking calls are caught here too, so they
                            // never turn a successful login into a failure.
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    // JSON, network and database errors all report the same unknown_error message.
                    XinydUtils.logE("tpUserLogin exception: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Binding always runs a fresh provider sign-in; unlike login, it never reads the cache.
     */
    public static void bind(final String tpType, final XinydInterface.onTpBindListener listener) {
        XinydUtils.logE("bind tpType: " + tpType);
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {

            @Override
            public void onSuccessed(HashMap<String, String> tpLoginParams) {
                XinydUtils.logE("third party: " + tpType + ", login Success");
                tpUserBind(tpType, tpLoginParams, listener);

            }

            @Override
            public void onFailed(int code, String msg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if (listener != null) {
                    listener.onFailed(code, msg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * Links the provider account to the signed-in platform user in two server steps. First
     * check_tp_user_bound runs through isUserBindThirdParty; tp_user_bind follows only if that
     * check allows it.
     */
    private static void tpUserBind(final String tpType, final HashMap<String, String> params, final XinydInterface.onTpBindListener listener) {
        XinydUtils.logE("tpUserBind tpType: " + tpType);
        final String id = params.get("id");
        final String name = params.get("name");
        final String accessToken = params.get("access_token");

        // This check runs after the provider sign-in has finished. Without a current user, the
        // sign-in has already happened, but nothing is sent to the server.
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"), "");
            }
            return;
        }

        isUserBindThirdParty(tpType, id, new onIsUserBindThirdPartyListener() {
            @Override
            public void unBind() {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject tpDataJson = new JSONObject();
                            tpDataJson.put("name", name);

                            // bindInfo is what the caller receives on success; it is built before
                            // the request and is not sent.
                            JSONObject bindInfo = new JSONObject();
                            bindInfo.put("tp_user_id", id);
                            bindInfo.put("tp_code", tpType);
                            bindInfo.put("tp_nickname", name);

                            HashMap<String, String> mParams = new HashMap<>();
                            mParams.put("uid", Constant.currentUser.getUserID());
                            mParams.put("tp_code", tpType);
                            mParams.put("access_token", accessToken);
                            mParams.put("tp_data", tpDataJson.toString());
                            mParams.put("tp_user_id", id);

                            String result = XinydNetwork.makeRequest(Constant.platformURL, mParams, "tp_user_bind");
                            XinydUtils.logE("tp_user_bind result: " + result);

                            XinydUtils.hideLoadingDialog();
                            JSONObject json = new JSONObject(result);
                            int errorCode = json.optInt("error_code", -1);
                            String errorMsg = json.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                            // On success the current user's third-party fields are overwritten
                            // with this provider and saved, so the local record holds only the
                            // most recently bound provider.
                            if (errorCode == 0) {
                                JSONObject tpData = new JSONObject();
                                tpData.put("nickname", name);
                                Constant.currentUser.setUserTpData(tpData.toString());
                                Constant.currentUser.setUserTpID(id);
                                Constant.currentUser.setUserTpType(tpType);
                                UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                                if (listener != null) {
                                    listener.onSuccessed(bindInfo.toString());
                                }
                            } else {
                                // On failure the server's player_info, or an empty string if it is
                                // absent, is passed to the listener along with the server's error
                                // code.
                                String playerInfo = json.optString("player_info", "");
                                if (listener != null) {
                                    listener.onFailed(errorCode, errorMsg, playerInfo);
                                }
                            }
                        } catch (Exception e) {
                            XinydUtils.logE("tpUserBind: " + e.getMessage());
                            if (listener != null) {
                                listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                            }
                        }
                    }
                }).start();

            }

            @Override
            public void isBind(String msg) {
                if (listener != null) {
                    listener.onFailed(-1, msg, "");
                }
            }
        });
    }

    /**
     * Two-way result of the bound check: unBind means the bind may go ahead, and isBind carries
     * the reason it may not.
     */
    interface onIsUserBindThirdPartyListener {
        void unBind();

        void isBind(String msg);
    }

    /**
     * Asks check_tp_user_bound about one provider. error_code 0 calls unBind; any other code, or
     * an exception, calls isBind with the message. Both callbacks run on this new thread, so the
     * tp_user_bind thread is started from it.
     */
    private static void isUserBindThirdParty(final String tpType, String tpUserID, final onIsUserBindThirdPartyListener listener) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", tpType);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    JSONObject json = new JSONObject(result);
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.unBind();
                        }
                    } else {
                        if (listener != null) {
                            listener.isBind(errorMsg);
                        }
                    }

                } catch (Exception e) {
                    XinydUtils.logE("isUserBindThirdParty: " + e.getMessage());
                    if (listener != null) {
                        listener.isBind(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Removes the provider binding on the server via tp_user_unbind. The third-party fields stored
     * on Constant.currentUser and in the database are left as they are.
     */
    public static void unbind(final String tpType, final XinydInterface.onTpUnBindListener listener) {
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", tpType);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_unbind");
                    XinydUtils.logE("tp_user_unbind result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject json = new JSONObject(result);
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    // On failure the server's error_code is passed through, while local errors
                    // below use -1.
                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("unbind: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Signs in with the provider, caches the credentials and provider type, then looks up the
     * player info tied to that provider account. The cache lets a following login call for the
     * same provider skip a second sign-in.
     */
    public static void getTpUserGameInfo(final String tpType, final String serverId, final XinydInterface.onGetTpUserGameInfoListener listener) {
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {

            @Override
            public void onSuccessed(HashMap<String, String> tpLoginParams) {
                XinydUtils.logE("third party: " + tpType + ", login Success");
                // The cache holds the provider's own map instance.
                XinydThirdPartyUtils.tpLoginParams = tpLoginParams;
                XinydThirdPartyUtils.tpLoginType = tpType;
                // The lookup needs only the provider user id; the access token stays in the cache
                // for the later login.
                getTpUserGameInfo(tpType, serverId, tpLoginParams.get("id"), listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if (listener != null) {
                    listener.onFailed(code, msg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * Queries get_player_info_by_tp_user_id without any platform uid, so it does not depend on a
     * signed-in platform user.
     */
    private static void getTpUserGameInfo(final String tpType, final String serverId, final String tpUserId, final XinydInterface.onGetTpUserGameInfoListener listener) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("tp_code", tpType);
                    // server_id is sent only when given; null or empty leaves it out of the
                    // request.
                    if (!TextUtils.isEmpty(serverId)) {
                        params.put("server_id", serverId);
                    }
                    params.put("tp_user_id", tpUserId);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_player_info_by_tp_user_id");
                    XinydUtils.logE("get_player_info_by_tp_user_id result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject json = new JSONObject(result);
                    int errorCode = json.optInt("error_code", -1);
                    String errorMsg = json.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    // player_info is read before the branch because both the success and the
                    // failure callbacks carry it.
                    String playerInfo = json.optString("player_info", "");
                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.onSuccessed(playerInfo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg, playerInfo);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("getTpUserGameInfo: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                    }
                }
            }
        }).start();
    }

    /**
     * Each activity result is forwarded to all five provider helpers in turn, whatever the request
     * code. The host activity has to call this so sign-ins that return through an activity result
     * can finish.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        LineLoginHelper.onActivityResult(requestCode, resultCode, data);
        VKLoginHelper.onActivityResult(requestCode, resultCode, data);
        TwitterHelper.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The key names match those that tpUserLogin and tpUserBind read, so a map built here can be
     * passed to them directly.
     */
    public static HashMap<String, String> getParams(String id, String name, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        params.put("access_token", token);
        return params;
    }
}
