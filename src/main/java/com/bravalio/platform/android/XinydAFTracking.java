/*
 * Sends analytics events to the AppsFlyer SDK. initTracking registers a conversion listener and
 * uninstall tracking. Every other method builds a HashMap of event values and passes it to
 * AppsFlyerLib.getInstance().trackEvent, with Constant.activity as the context. The fixed helpers
 * map game actions (login, registration, level 10, tutorial, purchase, invite) onto standard
 * AppsFlyer event names and af_param_N slots, while the two tracking overloads take event names
 * and values from the caller. Each event method wraps its work in a try/catch that prints the
 * stack trace, so a failure drops the event instead of reaching the caller. Most events carry
 * Constant.channel under af_param_10.
 */
package com.bravalio.platform.android;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class XinydAFTracking {
    /**
     * Developer key passed to AppsFlyerLib.init in initTracking.
     */
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    
    /**
     * All four listener callbacks only write a log line; the attribution and conversion maps are
     * neither read nor stored. senderId goes to enableUninstallTracking right after init on the
     * same SDK instance.
     */
    public static void initTracking(Context context, final String senderId){
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionFailure(String s) {
                XinydUtils.logE("onInstallConversionFailure: " + s);
            }

            // @WorkerThread marks this callback as running off the main thread, so any code added
            // here must not touch views directly.
            @WorkerThread
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> data) {
                XinydUtils.logE("onInstallConversionDataLoaded");
            }

            @Override
            public void onAttributionFailure(String s) {
                XinydUtils.logE("onAttributionFailure: " + s);
            }

            @WorkerThread
            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
                XinydUtils.logE("onAppOpenAttribution");
            }
        };
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, context);
        AppsFlyerLib.getInstance().enableUninstallTracking(senderId);
    }
    
    /**
     * Sends af_login with the user's ID, third-party type and channel. For a null user the event
     * is still sent, with an empty value map.
     */
    public static void loginTracking(XinydUser xinydUser) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (xinydUser != null) {
                eventValue.put("af_param_1", xinydUser.getUserID());
                eventValue.put("af_param_2", xinydUser.getUserTpType());
                eventValue.put("af_param_10", Constant.channel);
            }
            AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_login", eventValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册埋点
    public static void registerTracking(XinydUser xinydUser) {
        // Uses the same value layout as loginTracking, sent as af_complete_registration. A null
        // user again produces an event with no values at all.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (xinydUser != null) {
                eventValue.put("af_param_1", xinydUser.getUserID());
                eventValue.put("af_param_2", xinydUser.getUserTpType());
                eventValue.put("af_param_10", Constant.channel);
            }
            AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_complete_registration",
                    eventValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //角色达到10级埋点
    public static void playerLevelTenTracking(String uid, String server_id, String player_id, String player_name,
                                 String extras) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // af_level is always the integer 10. Each non-null argument fills its own slot (uid 1,
            // server_id 2, player_id 3, player_name 4, extras 5), and a null argument leaves its
            // slot out instead of sending a null value.
            eventValue.put("af_level", 10);
            if (uid != null) {
                eventValue.put("af_param_1", uid);
            }
            if (server_id != null) {
                eventValue.put("af_param_2", server_id);
            }
            if (player_id != null) {
                eventValue.put("af_param_3", player_id);
            }
            if (player_name != null) {
                eventValue.put("af_param_4", player_name);
            }
            if (extras != null) {
                eventValue.put("af_param_5", extras);
            }
            eventValue.put("af_param_10", Constant.channel);
            AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_level_achieved",
                    eventValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //完成新手引导
    public static void playerCompleteTutorial(String uid, String server_id, String player_id, String player_name,
                                 String extras) {
        // Uses the same slot layout as playerLevelTenTracking without af_level, sent as
        // af_tutorial_completion.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (uid != null) {
                eventValue.put("af_param_1", uid);
            }
            if (server_id != null) {
                eventValue.put("af_param_2", server_id);
            }
            if (player_id != null) {
                eventValue.put("af_param_3", player_id);
            }
            if (player_name != null) {
                eventValue.put("af_param_4", player_name);
            }
            if (extras != null) {
                eventValue.put("af_param_5", extras);
            }
            eventValue.put("af_param_10", Constant.channel);
            AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_tutorial_completion",
                    eventValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //购买埋点
    public static void purchaseTracking(String revenue, String contentType, 
            String contentId, String extras) {
        // Revenue is sent as the caller's string, unparsed, and the currency is always USD. The
        // other fields are added only when non-empty, since TextUtils.isEmpty treats null and ""
        // alike: purchaseTracking("4.99", null, "gem_pack", "") sends only af_revenue,
        // af_content_id, af_currency and af_param_10.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", revenue);
            if (!TextUtils.isEmpty(contentType)) {
                eventValue.put("af_content_type", contentType);
            }
            if (!TextUtils.isEmpty(contentId)) {
                eventValue.put("af_content_id", contentId);
            }
            eventValue.put("af_currency", "USD");
            if (!TextUtils.isEmpty(extras)) {
                eventValue.put("af_param_1", extras);
            }
            eventValue.put("af_param_10", Constant.channel);
            AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_purchase",
                    eventValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 邀请埋点
    public static void inviteTracking(String uid, String extras) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Unlike the other helpers, uid and extras are put without null checks, so a null
            // argument is stored as a null map value.
            eventValue.put("af_param_1", uid);
            eventValue.put("af_param_2", extras);
            eventValue.put("af_param_10", Constant.channel);
            AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_invite", eventValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // 埋点
    public static void tracking(String eventId, Map<String, Object> param) {
        // A null or empty eventId sends and logs nothing.
        if (eventId == null || "".equals(eventId)) {
            return;
        }
        XinydUtils.logE("af tracking eventName: " + eventId);
        try {
            // The caller's map is changed in place, and any af_param_10 it already held is
            // overwritten. A null map throws here and ends in the catch, so no event is sent.
            param.put("af_param_10", Constant.channel);
            AppsFlyerLib.getInstance().trackEvent(Constant.activity, eventId, param);
            XinydUtils.logE(eventId + " tracking end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // 埋点
    public static void tracking(String eventId, String param) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Text that is not a JSON object throws JSONException, which is caught below, and
            // nothing is sent.
            JSONObject jsonObject = new JSONObject(param);
            String revenue = jsonObject.optString("revenue", "");
            // A non-empty "revenue" value turns the whole call into a purchase event. Otherwise
            // every JSON value is sent as a numbered param.
            if (TextUtils.isEmpty(revenue)) {
                Iterator<String> iterator = jsonObject.keys();
                // Values are numbered from 1 in the order keys() yields them:
                // {"sid":"3","name":"Bo"} gives af_param_1="3", af_param_2="Bo". With ten or more
                // keys, the tenth lands in af_param_10 and is replaced below when the channel is
                // non-empty.
                int i = 1;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    eventValue.put("af_param_" + i, value);
                    i++;
                }
                if (!TextUtils.isEmpty(Constant.channel)) {
                    eventValue.put("af_param_10", Constant.channel);
                }

                // The known short ids are renamed to standard AppsFlyer names and return after
                // sending. Any other id, including af_login and af_invite passed as-is, either
                // maps to itself or falls through and is sent unchanged. A null eventId throws at
                // this switch, and the catch below swallows it.
                switch (eventId) {
                    case "af_regist":
                        AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_complete_registration",
                                eventValue);
                        return;
                    case "af_login":
                        AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_login",
                                eventValue);
                        return;
                    case "af_level":
                        AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_level_achieved",
                                eventValue);
                        return;
                    case "af_tutorial":
                        AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_tutorial_completion",
                                eventValue);
                        return;
                    case "af_invite":
                        AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_invite",
                                eventValue);
                        return;
                    default:
                        break;
                }
                XinydUtils.logE("af tracking ----> " + eventId);
                AppsFlyerLib.getInstance().trackEvent(Constant.activity, eventId, eventValue);
                
            }else {
                // Only revenue, USD and the channel are sent. eventId and every other JSON key are
                // ignored in this branch, and the channel is put here even when it is empty.
                eventValue.put("af_revenue", jsonObject.optString("revenue", ""));
                eventValue.put("af_currency", "USD");
                eventValue.put("af_param_10", Constant.channel);
                AppsFlyerLib.getInstance().trackEvent(Constant.activity, "af_purchase",
                        eventValue);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
