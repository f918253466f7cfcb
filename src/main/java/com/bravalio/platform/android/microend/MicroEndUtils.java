/*
 * Connects an embedded H5 game page to the native SDK. Each JS-facing entry point takes a JSON
 * string, reads its fields with defaults, and calls into Xinyd, XinydLogin, XinydUtils, Track or
 * an Android system service. Results go back through nativeCallJS, which wraps a method name and a
 * params object into one payload and runs onAppCallback in MicroEnd.gameWebView. Most replies
 * carry errorCode 0 on success and -1 or an SDK-supplied code otherwise. State is shared through
 * static fields: Constant.activity, the MicroEnd views, the notice counter that
 * pushLocalNotification advances and clearLocalNotification reads, and a language file that
 * setUserLanguage writes and getUserLanguage reads. Most methods catch and print exceptions, so a
 * malformed request usually gets no reply.
 */
package com.bravalio.platform.android.microend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.XinydInterface.onGetResultFromWeb;
import com.bravalio.platform.android.XinydInterface.onReportPingResultListener;
import com.bravalio.platform.android.XinydInterface.onThirdPartyShareListener;
import com.bravalio.platform.android.XinydInterface.onXinydLoginListener;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.microend.notification.PushBroadcastReceiver;
import com.bravalio.platform.android.microend.widget.LoadingTextView;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.track.Track;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * android与H5交互内部处理类
 *
 */
@SuppressLint("NewApi")
public class MicroEndUtils {
    //通知栏通计数
    private static int noticeCount = 0;

    /**
     * File name for the persisted user language. setUserLanguage, getUserLanguage and
     * checkUserLanguage join it to either the app's files dir or the external downloads folder, so
     * all three must agree on it.
     */
    private static String userLanguageTXT = "user_language.txt";

    /**
     * Looks the key up in the table for Constant.language first. If that gives a null or empty
     * string, it falls back to the en_EN table, so a key missing from one translation still
     * returns English text.
     */
    public static String getMessage(String key) {
        String msg = MicroEndMessage.microendmessages.get(Constant.language).get(key);
        if (TextUtils.isEmpty(msg)) {
            msg = MicroEndMessage.microendmessages.get("en_EN").get(key);
        }
        return msg;
    }

    /**
    * 调用JS的公共方法接口
    */
    public static void nativeCallJS(String method, JSONObject params) {
        // The payload is {"method": method, "params": params}. Any exception, including one from
        // the WebView, is printed and the message is dropped without retry.
        try {
            final JSONObject result = new JSONObject();
            result.put("method", method);
            result.put("params", params);
            XinydUtils.logE("call js: " + method);

            String callback = result.toString();
            // Backslashes are doubled before quotes are escaped, so the backslash added in front
            // of each quote is not doubled again. Together the two steps let the JSON text sit
            // inside a single-quoted JS string. For example, a value it's becomes it\'s, and a
            // JSON-escaped \" becomes \\", which JS reads back as \".
            callback = callback.replace("\\", "\\\\");
            if (callback.contains("'")) {
                callback = callback.replace("'", "\\'");
            }
            // The page must define a global onAppCallback that takes one string argument and
            // parses it as JSON itself.
            final String jsMethod = "javascript:onAppCallback('" + callback + "')";
            // If no WebView exists yet, the message is silently discarded. It is not queued for
            // later.
            if(MicroEnd.gameWebView != null) {
                // Below API 19 only loadUrl can run script. It is called on whatever thread
                // invoked nativeCallJS.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // 低于sdk 19,4.4,kitkat
                    MicroEnd.gameWebView.loadUrl(jsMethod);
                } else {
                    // WebView calls must run on the UI thread, and nativeCallJS can be reached
                    // from SDK callbacks on other threads, so the evaluation is posted through
                    // Constant.activity.
                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //19及以上
                            MicroEnd.gameWebView.evaluateJavascript(jsMethod, new ValueCallback<String>() {
                                // Whatever onAppCallback returns is delivered here and ignored.
                                @Override
                                public void onReceiveValue(String value) {
                                //此处为 js 返回的结果

                                }
                            });
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏启动页
     */
    public static void hideLoading() {
        // Runs on a new thread so that the one-second pause below does not block the UI thread.
        // Both view updates are posted back to the UI thread separately.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Constant.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (MicroEnd.loadingTextView != null) {
                                MicroEnd.loadingTextView.setText("loading... 100%");
                                // The shared LoadingTextView.count is set to 100 together with the
                                // text, so the label and the counter agree.
                                LoadingTextView.count = 100;
                            }
                        }
                    });

                    // Keeps "loading... 100%" visible for one second before the splash image and
                    // label disappear.
                    Thread.sleep(1000);

                    Constant.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Each view is checked for null on its own, so the splash is hidden
                            // even when the label was never created.
                            if (MicroEnd.welcomeImageView != null) {
                                MicroEnd.welcomeImageView.setVisibility(View.GONE);
                            }
                            if (MicroEnd.loadingTextView != null) {
                                MicroEnd.loadingTextView.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 自动登录
     */
    public static void autoLogin() {
        // Starts the SDK's default login and reports the outcome to JS as "autoLogin". The reply
        // always has errorCode, errorMsg and currentUser, where currentUser is empty unless the
        // login succeeded.
        Xinyd.login(new onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser xinydUser) {
                try {
                    // On success currentUser carries uid, username, tpCode (the user's own
                    // third-party type here), token and sid from the user's session.
                    JSONObject currentUser = new JSONObject();
                    currentUser.put("uid", xinydUser.getUserID());
                    String tpData = xinydUser.getUserTpData();
                    // The nickname comes from the user's third-party data parsed as JSON, and is
                    // empty if the key is absent. If that data is not JSON object text, the
                    // exception is caught and JS receives no autoLogin reply.
                    String nickName = new JSONObject(tpData).optString("nickname", "");
                    currentUser.put("username", nickName);
                    currentUser.put("tpCode", xinydUser.getUserTpType());
                    currentUser.put("token", xinydUser.getUserSession().getToken());
                    currentUser.put("sid", xinydUser.getUserSession().getSID());

                    JSONObject data = new JSONObject();
                    data.put("errorCode", 0);
                    data.put("errorMsg", "");
                    data.put("currentUser", currentUser);
                    nativeCallJS("autoLogin", data);

                    // afterLogin runs only after JS has been notified. An exception while building
                    // the reply skips it.
                    Xinyd.afterLogin("google");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                try {
                    // An empty currentUser is still sent, so failure replies have the same keys as
                    // success replies.
                    JSONObject currentUser = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", errorMessage);
                    data.put("currentUser", currentUser);
                    nativeCallJS("autoLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled() {
                try {
                    JSONObject currentUser = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    // The cancel text comes from XinydUtils.getMessage("cut_cancel"), not from
                    // this class's getMessage.
                    data.put("errorMsg", XinydUtils.getMessage("cut_cancel"));
                    data.put("currentUser", currentUser);
                    nativeCallJS("autoLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * facebook登录
     */
    public static void facebookLogin() {
        // Same reply shape and flow as autoLogin, sent to JS as "facebookLogin".
        Xinyd.facebookLogin(new onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser xinydUser) {
                try {
                    JSONObject currentUser = new JSONObject();
                    currentUser.put("uid", xinydUser.getUserID());
                    String tpData = xinydUser.getUserTpData();
                    String nickName = new JSONObject(tpData).optString("nickname", "");
                    currentUser.put("username", nickName);
                    // tpCode is the fixed "fb" here, not the type stored on the user.
                    currentUser.put("tpCode", "fb");
                    currentUser.put("token", xinydUser.getUserSession().getToken());
                    currentUser.put("sid", xinydUser.getUserSession().getSID());

                    JSONObject data = new JSONObject();
                    data.put("errorCode", 0);
                    data.put("errorMsg", "");
                    data.put("currentUser", currentUser);
                    nativeCallJS("facebookLogin", data);

                    Xinyd.afterLogin("google");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                try {
                    JSONObject currentUser = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", errorMessage);
                    data.put("currentUser", currentUser);
                    nativeCallJS("facebookLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled() {
                try {
                    JSONObject currentUser = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", XinydUtils.getMessage("cut_cancel"));
                    data.put("currentUser", currentUser);
                    nativeCallJS("facebookLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * google登录
     */
    public static void googleLogin() {
        // Same reply shape and flow as autoLogin, sent to JS as "googleLogin", with tpCode fixed
        // to "google".
        Xinyd.googleLogin(new onXinydLoginListener() {

            @Override
            public void onSuccessed(XinydUser xinydUser) {
                try {
                    JSONObject currentUser = new JSONObject();
                    currentUser.put("uid", xinydUser.getUserID());
                    String tpData = xinydUser.getUserTpData();
                    String nickName = new JSONObject(tpData).optString("nickname", "");
                    currentUser.put("username", nickName);
                    currentUser.put("tpCode", "google");
                    currentUser.put("token", xinydUser.getUserSession().getToken());
                    currentUser.put("sid", xinydUser.getUserSession().getSID());

                    JSONObject data = new JSONObject();
                    data.put("errorCode", 0);
                    data.put("errorMsg", "");
                    data.put("currentUser", currentUser);
                    nativeCallJS("googleLogin", data);

                    Xinyd.afterLogin("google");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                try {
                    JSONObject currentUser = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", errorMessage);
                    data.put("currentUser", currentUser);
                    nativeCallJS("googleLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled() {
                try {
                    JSONObject currentUser = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", XinydUtils.getMessage("cut_cancel"));
                    data.put("currentUser", currentUser);
                    nativeCallJS("googleLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Line登录
     */
    public static void lineLogin() {
        // Same reply shape and flow as autoLogin, sent to JS as "lineLogin", with tpCode fixed to
        // "line".
        Xinyd.lineLogin(new onXinydLoginListener() {

            @Override
            public void onSuccessed(XinydUser xinydUser) {
                try {
                    JSONObject currentUser = new JSONObject();
                    currentUser.put("uid", xinydUser.getUserID());
                    String tpData = xinydUser.getUserTpData();
                    String nickName = new JSONObject(tpData).optString("nickname", "");
                    currentUser.put("username", nickName);
                    currentUser.put("tpCode", "line");
                    currentUser.put("token", xinydUser.getUserSession().getToken());
                    currentUser.put("sid", xinydUser.getUserSession().getSID());

                    JSONObject data = new JSONObject();
                    data.put("errorCode", 0);
                    data.put("errorMsg", "");
                    data.put("currentUser", currentUser);
                    nativeCallJS("lineLogin", data);

                    Xinyd.afterLogin("google");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                try {
                    JSONObject currentUser = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", errorMessage);
                    data.put("currentUser", currentUser);
                    nativeCallJS("lineLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled() {
                try {
                    JSONObject currentUser = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("errorCode", -1);
                    data.put("errorMsg", XinydUtils.getMessage("cut_cancel"));
                    data.put("currentUser", currentUser);
                    nativeCallJS("lineLogin", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用google支付
     *
     * @param params
     */
    public static void doPurchase(String params) {
        // {"server_id" : "", "giftbag_id" : "", "channel_id" : "", "extra" : ""}
        try {
            // Missing fields default to empty strings and are passed on unchecked, unlike
            // showPayView, which requires server and giftbag ids. No reply to JS is sent from
            // here.
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("doPurchase: "+json.toString());
            String serverID = json.optString("server_id","");
            String packageID = json.optString("giftbag_id","");
            String channelID = json.optString("channel_id","");
            String extra = json.optString("extra","");
            Xinyd.googleStorePay(serverID, packageID, channelID, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds a third-party account of type tp_type. The outcome goes to JS as "tpBind", with tpCode
     * echoing the requested type. Neither the success result string nor the failure detail is
     * forwarded.
     */
    public static void tpBind(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // Declared final so the listener callbacks can echo it back in tpCode.
            final String tpType = json.optString("tp_type","");
            Xinyd.tpBind(tpType, new XinydInterface.onTpBindListener() {
                @Override
                public void onSuccessed(String result) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("tpCode", tpType);
                        nativeCallJS("tpBind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage, String detail) {
                    try {
                        JSONObject data = new JSONObject();
                        // The SDK's own error code and message are passed to JS unchanged.
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMessage);
                        data.put("tpCode", tpType);
                        nativeCallJS("tpBind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanceled() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", XinydUtils.getMessage("cut_cancel"));
                        data.put("tpCode", tpType);
                        nativeCallJS("tpBind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds tp_type. The reply goes to JS method "tpUnbind" with a lower-case b, so the page
     * must listen for that spelling.
     */
    public static void tpUnBind(String params) {
        try {
            JSONObject json = new JSONObject(params);
            final String tpType = json.optString("tp_type","");
            // This listener has only success and failure callbacks, so there is no cancel reply.
            Xinyd.tpUnBind(tpType, new XinydInterface.onTpUnBindListener() {
                @Override
                public void onSuccessed() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("tpCode", tpType);
                        nativeCallJS("tpUnbind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMessage);
                        data.put("tpCode", tpType);
                        nativeCallJS("tpUnbind", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK for the current user's bindings and forwards them to JS as "getBindInfo".
     */
    public static void getBindInfo() {
        try {
            Xinyd.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener() {
                @Override
                public void onSuccessed(String result) {
                    try {
                        // The result must be JSON array text. If parsing fails, the exception is
                        // caught and no reply is sent.
                        JSONArray bindData = new JSONArray(result);
                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("bindData", bindData);
                        nativeCallJS("getBindInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    try {
                        // Failure sends an empty bindData array, so the reply keeps the same shape
                        // as success.
                        JSONArray bindData = new JSONArray();
                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMessage);
                        data.put("bindData", bindData);
                        nativeCallJS("getBindInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a third-party user's game info. server_id defaults to "-1" when absent, not to an
     * empty string.
     */
    public static void getTpUserGameInfo(String params) {
        try {
            JSONObject json = new JSONObject(params);
            final String tpType = json.optString("tp_type","");
            String serverId = json.optString("server_id","-1");

            Xinyd.getTpUserGameInfo(tpType, serverId, new XinydInterface.onGetTpUserGameInfoListener() {
                @Override
                public void onSuccessed(String result) {
                    try {
                        // On success the result must be JSON object text. It becomes playerInfo
                        // next to the echoed tpCode.
                        JSONObject playerInfo = new JSONObject(result);
                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("tpCode", tpType);
                        data.put("playerInfo", playerInfo);
                        nativeCallJS("getTpUserGameInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage, String detail) {
                    try {
                        // On failure the SDK detail string is parsed as a JSON object. If it is
                        // not valid JSON object text, the exception is caught and JS gets no
                        // reply.
                        JSONObject playerInfo = new JSONObject(detail);
                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMessage);
                        data.put("tpCode", tpType);
                        data.put("playerInfo", playerInfo);
                        nativeCallJS("getTpUserGameInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanceled() {
                    try {
                        // Cancel sends an empty playerInfo object with errorCode -1.
                        JSONObject playerInfo = new JSONObject();
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", XinydUtils.getMessage("cut_cancel"));
                        data.put("tpCode", tpType);
                        data.put("playerInfo", playerInfo);
                        nativeCallJS("getTpUserGameInfo", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送本地通知
     * @param params
     */
    public static void pushLocalNotification(String params) {
        // {
        // "title" : "",
        // "text" : "",
        // "sub_text" : "",
        // "ticker" : "",
        // "sound_name" : "",
        // "frontend_params" : "",
        // "time_stamp" : 0,
        // }
        try {
            // Parses the JS request and schedules a notice through the overload below. Missing
            // text fields default to empty strings.
            JSONObject json = new JSONObject(params);
            String contentTitle = json.optString("title", "");
            String contentText = json.optString("text", "");
            String subText = json.optString("sub_text", "");
            String ticker = json.optString("ticker", "");
            String soundName = json.optString("sound_name", "");
            String frontend_params = json.optString("frontend_params", "");
            // time_stamp is in seconds. optLong returns 0 when the key is missing, and that fails
            // the check below, so nothing is scheduled.
            long timeStamp = json.optLong("time_stamp");
            // This is a whole-second check, and the overload checks again in milliseconds. For
            // example, at 5000.4 s a stamp of 5000 passes here, since 5000 >= 5000. It is then
            // dropped below, because 5,000,000 ms is not greater than 5,000,400 ms.
            if (timeStamp >= System.currentTimeMillis() / 1000) {
                pushLocalNotification(contentTitle, contentText, subText, ticker, soundName, timeStamp, frontend_params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送本地通知
     *
     * @param contentTitle 通知标题
     * @param contentText  通知正文
     * @param subText      通知正文下方的灰色提示字样
     * @param ticker       通知左上角的滚动提示
     * @param soundName    通知声音名称
     * @param timeStamp    通知时间（秒）
     * @param frontend_params 前端透传参数
     */
    public static void pushLocalNotification(String contentTitle, String contentText, String subText, String ticker,
                                             String soundName, long timeStamp, String frontend_params) {
        // 通知触发时间
        long time = timeStamp * 1000;
        // A time already in the past schedules nothing and leaves noticeCount unchanged.
        if (time > System.currentTimeMillis()) {
            // 时间大于当前时间才触发通知
            Intent intent = new Intent(Constant.activity, PushBroadcastReceiver.class);
            // noticeCount is both the id extra and the PendingIntent request code. Extras do not
            // count when PendingIntents are matched, so the distinct request code keeps each
            // notice separate. A reused code would make FLAG_UPDATE_CURRENT overwrite that
            // notice's extras.
            intent.putExtra("noticeId", noticeCount);
            intent.putExtra("contentTitle", contentTitle);
            intent.putExtra("contentText", contentText);
            intent.putExtra("subText", subText);
            intent.putExtra("ticker", ticker);
            intent.putExtra("soundName", soundName);
            intent.putExtra("frontendParams", frontend_params);
            PendingIntent pi = PendingIntent.getBroadcast(Constant.activity, noticeCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) Constant.activity.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and can wake the device. From API 19, set() lets the
            // system defer delivery, so the notice may arrive somewhat after time.
            am.set(AlarmManager.RTC_WAKEUP, time, pi);

            // Each scheduled notice is also copied into the "local_notice" preferences under keys
            // suffixed with its id. The timestamp key is spelled "tiemstamp_" with an underscore,
            // and the text keys have none, e.g. tiemstamp_2 and contentTitle2. frontend_params is
            // kept only in the intent.
            SharedPreferences sharedPreferences = Constant.activity.getSharedPreferences("local_notice", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("tiemstamp_" + noticeCount, time);

            editor.putString("contentTitle" + noticeCount, contentTitle);
            editor.putString("contentText" + noticeCount, contentText);
            editor.putString("subText" + noticeCount, subText);
            editor.putString("ticker" + noticeCount, ticker);
            editor.putString("soundName" + noticeCount, soundName);

            // Stores the count of notices, the id just used + 1. After three notices the stored
            // value is 3, like the in-memory counter.
            editor.putInt("noticeCount", noticeCount + 1);
            // commit() writes synchronously, so the stored count is on disk before the in-memory
            // counter moves on.
            editor.commit();
            noticeCount++;
        }

    }

    /**
     * 清空所有预定的通知
     */
    public static void clearLocalNotification() {
        // 根据通知的id从AlarmManager中取消闹钟
        AlarmManager am = (AlarmManager) Constant.activity.getSystemService(Context.ALARM_SERVICE);
        // The intent has the same component as the scheduled ones and no extras. Extras are
        // ignored in PendingIntent matching, so together with request code i it refers to notice
        // i.
        Intent intent = new Intent(Constant.activity, PushBroadcastReceiver.class);
        // Cancels request codes 0 to the larger of noticeCount and the stored count, minus 1.
        // The counter is not reset afterwards.
        SharedPreferences sharedPreferences = Constant.activity.getSharedPreferences("local_notice", Context.MODE_PRIVATE);
        // The maximum covers a restarted process. For example, if three notices were scheduled
        // before a restart, the in-memory counter is 0 but the stored value is 3, so codes 0, 1
        // and 2 are still cancelled.
        int count = Math.max(noticeCount, sharedPreferences.getInt("noticeCount", 0));
        for (int i = 0; i < count; i++) {
            // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this code before
            // returning a new one, and am.cancel then removes alarms matching it. The entries
            // stored in local_notice are left in place.
            PendingIntent pi = PendingIntent.getBroadcast(Constant.activity, i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.cancel(pi);
        }
    }

    /**
     * Fetches the fan count from the web and passes the result straight to JS as the params of
     * "getFacebookFanCount".
     */
    public static void getFacebookFanCount() {
        XinydUtils.getFacebookFanCount(new onGetResultFromWeb() {

            @Override
            public void onResult(String result) {
                try {
                    // The result must be JSON object text. Otherwise the exception is caught and
                    // no reply is sent.
                    nativeCallJS("getFacebookFanCount", new JSONObject(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 翻译游戏聊天内容
     *
     * @param params
     */
    public static void getTranslateFrontend(String params) {
        // {"text" : "hello", "target" : "zh-CN"}
        try {
            // Besides text and target, the request may carry msgID, time, sid and source. Every
            // field defaults to an empty string.
            JSONObject json = new JSONObject(params);
            String msgID = json.optString("msgID", "");
            String time = json.optString("time", "");
            String sid = json.optString("sid", "");
            String text = json.optString("text", "");
            String target = json.optString("target", "");
            String source = json.optString("source", "");
            // The game id is sent as text, taken from Constant.gameID.
            String gameId = String.valueOf(Constant.gameID);

            XinydUtils.getTranslateFrontend(msgID, time, sid, text, target, source, gameId, new onGetResultFromWeb() {

                @Override
                public void onResult(String result) {
                    try {
                        // The reply goes to JS method "translateFrontend", whose name differs from
                        // this Java method's name. The web result is forwarded unchanged.
                        nativeCallJS("translateFrontend", new JSONObject(result));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置语言
     *
     * @param params
     */
    public static void setLanguage(String params) {
        // {"newLang" : "en-US"}
        try {
            // newLang defaults to an empty string and is applied without checks. If the language
            // file then holds nothing, getUserLanguage treats it as absent and moves on to the
            // next source.
            JSONObject json = new JSONObject(params);
            String language = json.optString("newLang", "");
            Xinyd.setLanguage(language);
            // Persisting the choice makes later getAppBasicInfo replies report the same language.
            setUserLanguage(language);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     *
     * @param params
     */
    public static void fbShare(String params) {
        // {
        // "is_to_app" : true,	//  true--调用app分享 false--调用web分享
        // "title" : "",
        // "link" : "",
        // "des" : "",
        // "img_link" : "",
        // "tag" : "",
        // "quote" : "",
        // "player_id" : "", 	 自己的playerid
        // "type" : "",			//  调用面板的类型 url:分享网页链接  photo:分享照片
        // }
        try {
            // is_to_app defaults to true when absent. Every other field defaults to an empty
            // string.
            JSONObject json = new JSONObject(params);
            boolean isToApp = json.optBoolean("is_to_app", true);
            String title = json.optString("title", "");
            String link = json.optString("link", "");
            String des  = json.optString("des", "");
            String img_link = json.optString("img_link", "");
            String tag = json.optString("tag", "");
            String quote = json.optString("quote", "");
            String player_id = json.optString("player_id", "");
            String type = json.optString("type", "");

            // Constant.platformURL is passed along with the request fields. All three listener
            // callbacks are empty, so JS receives no share result.
            Xinyd.facebookShare(isToApp, Constant.platformURL, title, link, des, img_link, tag, quote, player_id, type, new onThirdPartyShareListener() {

                @Override
                public void onSuccessed() {
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onCanceled() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 邮箱登录
     */
    public static void accountLogin(String params) {
        // {
        // "login_email" : "",
        // "password" : "",
        // }
        try {
            // Email and password default to empty strings and go to XinydLogin.emailLogin
            // unchecked. The reply uses the same shape as autoLogin, sent as "accountLogin".
            JSONObject json = new JSONObject(params);
            String login_email = json.optString("login_email", "");
            String password = json.optString("password", "");
            XinydLogin.emailLogin(login_email, password, new onXinydLoginListener() {
                @Override
                public void onSuccessed(XinydUser xinydUser) {
                    try {
                        JSONObject currentUser = new JSONObject();
                        currentUser.put("uid", xinydUser.getUserID());
                        String tpData = xinydUser.getUserTpData();
                        // If the user's third-party data is not JSON object text, no reply is sent
                        // and afterLogin is skipped.
                        String nickName = new JSONObject(tpData).optString("nickname", "");
                        currentUser.put("username", nickName);
                        currentUser.put("tpCode", xinydUser.getUserTpType());
                        currentUser.put("token", xinydUser.getUserSession().getToken());
                        currentUser.put("sid", xinydUser.getUserSession().getSID());

                        JSONObject data = new JSONObject();
                        data.put("errorCode", 0);
                        data.put("errorMsg", "");
                        data.put("currentUser", currentUser);
                        nativeCallJS("accountLogin", data);

                        Xinyd.afterLogin("google");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String errorMessage) {
                    // The failure is logged before the reply is built, so it is visible even if
                    // building the reply throws.
                    XinydUtils.logE("accountLogin ----> " + errorMessage);
                    try {
                        JSONObject currentUser = new JSONObject();
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", errorMessage);
                        data.put("currentUser", currentUser);
                        nativeCallJS("accountLogin", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanceled() {
                    try {
                        JSONObject currentUser = new JSONObject();
                        JSONObject data = new JSONObject();
                        data.put("errorCode", -1);
                        data.put("errorMsg", XinydUtils.getMessage("cut_cancel"));
                        data.put("currentUser", currentUser);
                        nativeCallJS("accountLogin", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 邮箱匿名升级正式
     */
    public static void anonyUpgrade(String params) {
        // {
        // "login_email" : "",
        // "password" : "",
        // "repassword" : "",
        // }
        try {
            // Both password fields are forwarded to XinydLogin.anonyUpgrade as given, and this
            // method does not compare them.
            JSONObject json = new JSONObject(params);
            String login_email = json.optString("login_email", "");
            String password = json.optString("password", "");
            String repassword = json.optString("repassword", "");
            XinydLogin.anonyUpgrade(login_email, password, repassword, new XinydInterface.onGetResultFromWeb() {

                @Override
                public void onResult(String result) {
                    try {
                        // The web result is forwarded unchanged as the params of "anonyUpgrade".
                        // It must be JSON object text, or no reply is sent.
                        nativeCallJS("anonyUpgrade", new JSONObject(result));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  DEBUG 日志
     *
     *  @param params
    */
    public static void consoleLog(String params) {
        // Writes the JS message to logcat under tag JS_SDK at info level. When a console file is
        // set, the same message also goes to that file.
        try {
            String message = new JSONObject(params).optString("message", "");
            Log.i("JS_SDK", message);
            writeLogToFile(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  ERROR 日志
     *
     *  @param params
    */
    public static void consoleError(String params) {
        // Same as consoleLog but at error level.
        try {
            String message = new JSONObject(params).optString("message", "");
            Log.e("JS_SDK", message);
            writeLogToFile(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  WARN 日志
     *
     *  @param params
    */
    public static void consoleWarn(String params) {
        // Same as consoleLog but at warn level.
        try {
            String message = new JSONObject(params).optString("message", "");
            Log.w("JS_SDK", message);
            writeLogToFile(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeLogToFile(String message) {
        // Does nothing when MicroEnd.uploadConsoleFileName is null or empty.
        if (!TextUtils.isEmpty(MicroEnd.uploadConsoleFileName)) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from 0, hence the +1. Fields are not zero-padded, e.g. "[3-7
            // 9:5:2] -- hello".
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);
            String logLine = "[" + month + "-" + day + " " + h + ":" + m + ":"+ s + "] -- " + message;
            File logFile = new File(MicroEnd.uploadConsoleFileName);
            boolean fileExist = logFile.exists();
            // Lines are only written to a file that already exists. This method never creates the
            // log file the first time.
            if (fileExist) {
                // 控制文件大小
                long length = logFile.length();
                // The limit is 200 * 1024 = 204800 bytes. Past that, the file is deleted and
                // restarted with only the current line, so its size stays near the limit.
                if (length > 200 * 1024L) {
                    boolean isDeleted = logFile.delete();
                    if (isDeleted) {
                        // newFile names the same path as logFile, so writing through logFile after
                        // createNewFile fills the recreated file.
                        File newFile = new File(MicroEnd.uploadConsoleFileName);
                        boolean isExist = newFile.exists();
                        if (!isExist) {
                            try {
                                boolean createFile = newFile.createNewFile();
                                if (createFile) {
                                    // append=false makes the current line the first line of the
                                    // fresh file.
                                    XinydFileUtils.writeContentToFile(logFile, logLine + "\n", false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            XinydFileUtils.writeContentToFile(logFile, logLine + "\n", false);
                        }
                    }

                } else {
                    // Under the limit, the line is appended to the existing content.
                    XinydFileUtils.writeContentToFile(logFile, logLine + "\n", true);
                }
            }
        }
    }

    /**
     * 打开网页
     *
     * @param params
     */
    public static void openBrowser(String params) {
        // {
        // "url" : ""
        // }
        try {
            // url defaults to an empty string. If no browsable activity can handle the URI,
            // startActivity throws ActivityNotFoundException, and the catch below absorbs it.
            String url = new JSONObject(params).optString("url", "");
            XinydUtils.logE("url: " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Constant.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取app基本信息
     */
    public static void getAppBasicInfo() {
        // The tracking event fires on every call while Constant.isFirstInstall is true, before the
        // reply is built.
        if (Constant.isFirstInstall) {
            XinydAFTracking.tracking("af_get_app_basic_info", new HashMap<String, Object>());
        }
        try {
            PackageInfo pi = Constant.activity.getApplicationContext()
                    .getPackageManager().getPackageInfo(Constant.activity.getPackageName(), 0);
            JSONObject appInfo = new JSONObject();
            appInfo.put("osType", "android");
            // version is the integer versionCode, not the version name.
            appInfo.put("version", pi.versionCode);
            // getUserLanguage may write a language file as a side effect when no language is
            // stored yet.
            appInfo.put("lang", getUserLanguage());
            appInfo.put("is_new", Constant.isFirstInstall);
            JSONObject data = new JSONObject();
            data.put("errorCode", 0);
            data.put("errorMsg", "");
            data.put("appInfo", appInfo);
            nativeCallJS("getAppBasicInfo", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示支付界面
     */
    public static void showPayView(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // The whole request is logged before any field is checked.
            XinydUtils.logE("showPayView json: " + json.toString());
            String serverId = json.optString("server_id", "");
            String giftbagId = json.optString("giftbag_id", "");
            String giftbagName = json.optString("giftbag_name", "");
            String defaultPrice = json.optString("default_price", "");
            String googleCurrency = json.optString("google_currency", "");
            String googlePrice = json.optString("google_price", "");
            String channelId = json.optString("channel_id", "");
            String extra = json.optString("extra", "");
            // currency_amount is read as an int and defaults to 0. Every other field defaults to
            // an empty string.
            int currencyAmount = json.optInt("currency_amount",0);
            String currencyUnit = json.optString("currency_unit", "");

            // Both server_id and giftbag_id must be non-empty. Otherwise nothing happens and JS
            // gets no reply.
            if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(giftbagId)) {

                Xinyd.pay(false, "google", serverId, giftbagId, giftbagName, defaultPrice, googleCurrency, googlePrice, true, currencyAmount, currencyUnit, channelId, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭APP
     */
    public static void exitGame() {
        // Ends the process at once with status 0. No reply is sent to JS and no activity lifecycle
        // callbacks run.
        System.exit(0);
    }

    /**
     * AF后台打点统计
     * @param params
     */
    public static void afTracking(String params) {
        // The raw params are logged before parsing, so a malformed request still shows up in the
        // log.
        XinydUtils.logE("af tracking: " + params);
        try {
            JSONObject json = new JSONObject(params);
            String eventName = json.optString("event_name", "");
            // The event parameters are forwarded as a string, not parsed into a map as in
            // getAppBasicInfo's call.
            String afParams = json.optString("params", "");
            XinydAFTracking.tracking(eventName, afParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文本至剪切板
     * @param params
     */
    public static void copyToClipboard(String params) {
        try {
            // A missing text field sets the clipboard to an empty string.
            String text = new JSONObject(params).optString("text", "");
            ClipboardManager clip = (ClipboardManager) Constant.activity.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clip.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取用户之前设置的语言，不存在则取系统语言
     * 优先取无需权限存储的语言
     * 如果文件不存在取外存储设备存储的语言
     * 如果没有任何语言相关信息取系统语言
     */
    public static String getUserLanguage() {
        File externalStorageDirFile = Environment.getExternalStorageDirectory();
        // The external path is built even without external storage. In that case it starts at
        // "/downloads/", and reading it then finds no file.
        String deviceIdLogExternalFilePath = (externalStorageDirFile != null ? externalStorageDirFile.getPath() : "")
                + "/downloads/"
                + Constant.packageName + "/device";
        File filesDirFile = Constant.activity.getFilesDir();
        // If getFilesDir returns null, the path is empty, so the file checked is
        // "/user_language.txt".
        String deviceIdLogWithoutPermissionFilePath = filesDirFile != null ? filesDirFile.getAbsolutePath() : "";

        XinydUtils.logE("deviceIdLogExternalFilePath: "+deviceIdLogExternalFilePath);
        XinydUtils.logE("deviceIdLogWithoutPermissionFilePath: "+deviceIdLogWithoutPermissionFilePath);

        // Sources are tried in order: the app's private files dir, then the external folder, then
        // the system locale. The first non-empty content wins.
        String userLang = checkUserLanguage(deviceIdLogWithoutPermissionFilePath);
        if (TextUtils.isEmpty(userLang)) {
            userLang = checkUserLanguage(deviceIdLogExternalFilePath);
            if (TextUtils.isEmpty(userLang)) {
                // Locale.toString() gives language_COUNTRY, e.g. "en_US". Values stored through
                // setLanguage keep whatever form JS sent.
                userLang = Locale.getDefault().toString();
                // The system default is persisted, so the next call reads it from a file instead
                // of the locale.
                setUserLanguage(userLang);
            }
        }

        return userLang;
    }

    /**
     * 记录用户设置的语言
     * 有外部存储写权限时存储到外部存储目录
     * 没有权限的情况下，存储到自己的目录
     */
    public static void setUserLanguage(String userLang) {
        XinydUtils.logE("setUserLanguage: "+userLang);
        // The external folder is <external storage>/downloads/<package>/device. The private folder
        // is the app's files dir. The language file name is appended to either one.
        String deviceIdLogExternalFilePath = Environment.getExternalStorageDirectory().getPath() + "/downloads/"
                + Constant.packageName + "/device";
        String deviceIdLogWithoutPermissionFilePath
                = Constant.activity.getFilesDir().getAbsolutePath();
        try {
            // Only one copy is written. With the storage permission it goes to the external
            // folder, otherwise to the app's files dir. With the permission, the private copy is
            // also removed so getUserLanguage does not read it first.
            if (XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File deviceIdLogExternalFile = new File(deviceIdLogExternalFilePath + "/" + userLanguageTXT);
                // An existing file is deleted first and the new content is written with
                // append=false, so the file holds only the latest language.
                if (deviceIdLogExternalFile.exists()) {
                    deviceIdLogExternalFile.delete();
                }
                XinydFileUtils.writeContentToFile(deviceIdLogExternalFile, userLang, false);
                new File(deviceIdLogWithoutPermissionFilePath + "/" + userLanguageTXT).delete();
            } else {
                File deviceIdLogWithoutPermissionFile = new File(deviceIdLogWithoutPermissionFilePath + "/" + userLanguageTXT);
                if (deviceIdLogWithoutPermissionFile.exists()) {
                    deviceIdLogWithoutPermissionFile.delete();
                }
                XinydFileUtils.writeContentToFile(deviceIdLogWithoutPermissionFile, userLang, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查指定目录下面是否存在选中的语言
     * @param path
     * @return
     */
    private static String checkUserLanguage(String path) {
        // Returns an empty string when the file is missing, is a directory, or cannot be read. The
        // content is returned as read.
        String result = "";
        try {
            File attrLangFile = new File(path + "/" + userLanguageTXT);
            if (attrLangFile.exists() && !attrLangFile.isDirectory()) {
                result = XinydFileUtils.readContentFromFile(attrLangFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tells the page the app was paused, as "onPause" with empty params.
     */
    public static void MicroEndOnPause() {
        nativeCallJS("onPause", new JSONObject());
    }

    /**
     * Tells the page the app was restarted, as "onRestart" with empty params.
     */
    public static void MicroEndOnRestart() {
        nativeCallJS("onRestart", new JSONObject());
    }

    public static void getCurrentVolume() {
        //获得音量管理类
        AudioManager am = (AudioManager)Constant.activity.getSystemService(Context.AUDIO_SERVICE);

        //最大值
        float max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //当前值
        float current  = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        XinydUtils.logE("音量值：" + max + "-" + current);

        // Both values are floats, so the result is a fraction, e.g. 7 of 15 gives about 0.4667. If
        // max is 0, the result is NaN or Infinity, which JSONObject.put rejects, and the empty
        // catch below then leaves JS with no reply.
        final float volume = current / max;
        XinydUtils.logE("音量值：" + volume);

        int mode = am.getRingerMode();
        // Mute is taken from the ringer mode only. Vibrate mode, or a music stream at 0, still
        // reports not muted.
        boolean isMute = (mode == AudioManager.RINGER_MODE_SILENT);

        try {
            JSONObject data = new JSONObject();
            data.put("errorCode", 0);
            data.put("errorMsg", "");
            // isMute is sent as the string "1" or "0", while volume is sent as a number.
            data.put("isMute", isMute ? "1" : "0");
            data.put("volume", volume);
            nativeCallJS("getCurrentVolume", data);
        } catch (Exception e) {
        }
    }

    /**
     * 清除缓存 --删除 webview/cache
     */
    public static void clearCacheFile() {
        // Cache clearing runs only while external storage is mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            // The target is downloads/webview/cache under the app-specific external files dir, and
            // deleteFile removes the cache folder itself too.
            String folderPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/webview/cache/";
            File folder = new File(folderPath);
            deleteFile(folder);
        }
    }

    /**
     * 递归删除
     * @param file
     */
    static void deleteFile(File file) {
        // Deletes depth-first, because File.delete fails on a directory that is not empty. Return
        // values are ignored, so leftovers are not reported.
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            // listFiles returns null on an I/O error. Children are then skipped, and the directory
            // delete fails if the directory is not empty.
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    deleteFile(subFile);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * 购买订阅
     *
     * @param params
     */
    public static void buySubscription(String params) {
        // {"server_id" : "", "giftbag_id" : "", "channel_id" : "", "extra" : ""}
        try {
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("buySubscription json: " + json.toString());
            // As in doPurchase, fields default to empty strings, nothing is checked, and no reply
            // is sent to JS.
            String serverId = json.optString("server_id","");
            String giftbagId = json.optString("giftbag_id","");
            String channelId = json.optString("channel_id","");
            String extra = json.optString("extra","");
            Xinyd.buySubscription(serverId, giftbagId, channelId, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ping地址
     *
     * @param params
     */
    public static void pingURLs(String params) {
        // {"urls" : ["url1", "url2", ""], }
        try {
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("pingURLs json: " + json.toString());
            // urls is required. If it is absent, optJSONArray returns null, the length call
            // throws, and the catch drops the request without a reply.
            JSONArray jsonArray = json.optJSONArray("urls");

            String[] urls = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is read as a string, keeping the JS order in the array passed on.
                String url = jsonArray.getString(i);
                urls[i] = url;
            }

            // Ping results arrive later through the listener, so this method returns before JS
            // gets its reply.
            PingUtils.reportMessageToBackupPlatformWithPingAddress(
                    "",
                    urls,
                    false,
                    new onReportPingResultListener() {
                        @Override
                        public void onComplete(JSONArray jsonArray) {
                            try {
                                JSONObject data = new JSONObject();
                                // A null result array means the ping report failed, and errorCode
                                // is then -1.
                                data.put("errorCode", (jsonArray == null) ? -1 : 0);
                                data.put("errorMsg", "");

                                if (jsonArray != null) {
                                    JSONArray pingResults = new JSONArray();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each result entry must be JSON object text. One entry
                                        // that cannot be parsed aborts the whole reply through the
                                        // empty catch.
                                        String jsonStr = jsonArray.getString(i);
                                        JSONObject json = new JSONObject(jsonStr);
                                        pingResults.put(json);
                                    }
                                    data.put("pingResults", pingResults);
                                } else {
                                    // On failure pingResults is the string "[]", not an array, so
                                    // the page must handle both types.
                                    data.put("pingResults", new JSONArray().toString());
                                }

                                MicroEndUtils.nativeCallJS("pingURLs", data);
                            } catch (Exception e) {
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards keyboard and screen heights unchanged to JS as "getKeyboardHeight". The units are
     * whatever the caller supplies.
     */
    public static void onKeyboardHeightChanged(int keyboardHeight, int screenHeight) {
        try {
            JSONObject data = new JSONObject();
            data.put("keyboard_height", keyboardHeight);
            data.put("screen_height", screenHeight);
            nativeCallJS("getKeyboardHeight", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loading进度
     *
     * @param params
     */
    public static void updateLoadingText(String params) {
        // {"loading_text" : "", }
        try {
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("updateLoadingText json: " + json.toString());
            String content = json.optString("loading_text","");
            // An empty or missing loading_text leaves the current loading label unchanged.
            if (!TextUtils.isEmpty(content)) {
                LoadingTextView.changeTextContent(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启打点跟踪
     *
     * @param params
     */
    public static void trackStart(String params) {
        // {"player_id" : "", }
        try {
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("trackStart json: " + json.toString());
            // player_id defaults to an empty string and is passed to Track.start with the current
            // activity.
            String playerId = json.optString("player_id","");
            Track.start(Constant.activity, playerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打点数据上传
     *
     * @param params
     */
    public static void logEvents(final String params) {
        // {"events" : "", }
        try {
            JSONObject json = new JSONObject(params);
            XinydUtils.logE("logEvents json: " + json.toString());
            // The events string is forwarded raw to Track.logEvent without parsing. It defaults to
            // an empty string.
            String content = json.optString("events","");
            Track.logEvent(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
