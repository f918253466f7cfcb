/*
 * Turns a chosen pay method and gift bag into a server order, then runs the payment flow that the
 * method's trigger mode selects. pay fills a PayOrder and sets its use-virtual flag when a balance
 * in the gift bag's currency covers the price. It then dispatches by trigger mode. Most modes go
 * through initialPayOrder, which posts the order on a background thread and passes the raw reply,
 * or "" on failure, to a callback. The mode parses that reply, stores the order number with
 * ThirdPartyOrderDBManager, and opens a web page, a browser intent, an Alipay task or a result
 * window; afterCloseWebPay then polls queryOrderStatus to report the outcome. Network work runs on
 * worker threads, and window and intent work is posted back through Constant.activity.
 */
package com.bravalio.platform.android.pay.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.widget.PayResultWindow;
import com.bravalio.platform.android.pay.widget.WebPayView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields of its own; every call reads the current user, server
 * id, channel and activity from the global Constant and PayConstant values at the moment it runs.
 */
public class PayRequestUtils {

    /**
     * Builds the order from the gift bag and method, then starts the flow for the method's trigger
     * mode. fixedAmount is sent as pay_amount, so a caller can charge something other than the
     * list price, but the virtual-balance check still compares against the gift bag's own price.
     * Example: a balance of 120 in the gift bag's currency against a price of 100 sets the
     * use-virtual flag to "1"; a balance of 80 leaves the flag at PayOrder's default.
     */
    public static void pay(String fixedAmount, final PayMethod payMethod, Giftbag giftbag, String payMethodData, final PayConstant.onPayResultListener listener) {
        PayOrder payOrder = new PayOrder();
        payOrder.setCurrencyId(giftbag.getCurrencyId());
        payOrder.setGiftbagId(giftbag.getGiftbagId());
        payOrder.setMethodId(payMethod.getMethodId());
        payOrder.setPayAmount(fixedAmount);
        payOrder.setPayMethodData(payMethodData);
        payOrder.setPayTypeId(payMethod.getPayTypeId());

        payOrder.setGiftbagName(giftbag.getGiftbagName());

        // Only a single balance that covers the whole price sets the flag, and the loop stops at
        // the first such match. Balances in other currencies, or ones smaller than the price, are
        // ignored.
        ArrayList<VirtualBalance> virtualBalanceList = payMethod.getVirtualBalanceList();
        if (virtualBalanceList.size() != 0) {
            for (int i = 0; i < virtualBalanceList.size(); i++) {
                VirtualBalance virBalance = virtualBalanceList.get(i);
                String virCurrencyId = virBalance.getCurrencyId();
                if (virCurrencyId.equals(giftbag.getCurrencyId())) {
                    // Both amounts arrive as strings and are compared as doubles; a non-numeric
                    // string makes Double.parseDouble throw NumberFormatException out of pay
                    // before any order is created.
                    double virtualAmount = Double.parseDouble(virBalance.getVirtualAmount());
                    if (virtualAmount >= Double.parseDouble(giftbag.getGiftbagPrice())) {
                        payOrder.setUseVitual("1");
                        break;
                    }
                }
            }
        }

        // A switch on a String throws NullPointerException if the trigger mode is null. Modes with
        // no matching case reach default and start no flow.
        String triggerMode = payMethod.getTriggerMode();
        switch (triggerMode) {
            // The url and url_post modes share URLPayMode. The choice between a GET page and a
            // POST form is made later, from whether the server reply carries pay_infos.
            case "url":
                URLPayMode(payOrder, payMethod.getMethodName(), listener);
                break;
            case "url_post":
                URLPayMode(payOrder, payMethod.getMethodName(), listener);
                break;
            case "card":
                cardPayMode(payOrder, giftbag.getGiftbagName(), listener);
                break;
            case "google_pay":
                googlePayMode(payOrder);
                break;
            // false selects the one-time store order action rather than the subscription action.
            case "google_store":
                googleStorePayMode(payOrder, false);
                break;
            case "alipay":
                aliPayMode(payOrder, listener);
                break;
            case "wechat":

                break;
            case "bank":
                bankPayMode(payOrder, listener);
                break;
            case "virtual_bank":
                virtualBankPayMode(payOrder, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Convenience overload that charges the gift bag's own price as the pay amount.
     */
    public static void pay(final PayMethod payMethod, Giftbag giftbag, String payMethodData, final PayConstant.onPayResultListener listener) {
        pay(giftbag.getGiftbagPrice(), payMethod, giftbag, payMethodData, listener);
    }

    /**
     * 查询订单支付结果并展示
     */
    static void afterCloseWebPay(final String orderSn, final PayConstant.onPayResultListener listener) {
        // The loading dialog stays up across every poll. Each way out hides it: a paid status, the
        // third unpaid or failed poll, or an exception.
        XinydUtils.showLoadingDialog(PayUtils.getWords("recharge_search"));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls at most three times and sleeps 5 seconds between attempts, but not after
                // the last one. Trace: at times 0 and 1 a failed poll sleeps and increments; at
                // times 2 the toast is shown and times becomes 3, which ends the loop. A paid
                // status sets times to 3 so the loop exits at once.
                int times = 0; //查询次数
                while (times < 3) {
                    try {
                        String res = queryOrderStatus(orderSn);
                        JSONObject json = new JSONObject(res);

                        // A reply without error_code reads as -1 and is handled like a failed
                        // poll. When the server sends no error_msg, the localized
                        // search_recharge_failed word is used as the message instead.
                        final int errorCode = json.optInt("error_code", -1);
                        final String errorMsg;
                        if (TextUtils.isEmpty(json.optString("error_msg", ""))) {
                            errorMsg = PayUtils.getWords("search_recharge_failed");
                        } else {
                            errorMsg = json.optString("error_msg", "");
                        }

                        if (errorCode == 0) {
                            JSONObject data = json.optJSONObject("data");
                            final String virtualAmount = data.optString("virtual_amount", "0");
                            // Only a true order_status ends the polling with a result window. A
                            // false status counts as one more unpaid attempt.
                            final boolean orderStatus = data.optBoolean("order_status", false);
                            final String giftbagName = data.optString("giftbag_name", "");
                            if (orderStatus) {
                                XinydUtils.hideLoadingDialog();
                                times = 3;
                                // The result window is UI work, so it is posted to the activity's
                                // main thread from this polling thread.
                                Constant.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With no gift bag name in the reply, the window shows the
                                        // message text instead. Here errorMsg is either the
                                        // server's message or the fallback word.
                                        if (TextUtils.isEmpty(giftbagName)) {
                                            new PayResultWindow("", errorMsg, virtualAmount, listener).showWindow();
                                        } else {
                                            new PayResultWindow(giftbagName, "", virtualAmount, listener).showWindow();
                                        }
                                    }
                                });
                            } else {
                                // On the third attempt the outcome is reported as a toast instead
                                // of sleeping for another round.
                                if (times == 2) {
                                    XinydUtils.hideLoadingDialog();
                                    XinydToastUtil.showMessage(Constant.activity, errorMsg);
                                } else {
                                    Thread.sleep(5 * 1000);
                                }

                                times++;
                            }
                        } else {
                            if (times == 2) {
                                XinydUtils.hideLoadingDialog();
                                XinydToastUtil.showMessage(Constant.activity, errorMsg);
                            } else {
                                Thread.sleep(5 * 1000);
                            }
                            times++;
                        }
                    } catch (Exception e) {
                        // Any exception stops polling at once, with no retry. This includes the
                        // JSON parse of the "" that queryOrderStatus returns after a network
                        // error. The exception message is shown as a toast.
                        XinydUtils.hideLoadingDialog();
                        XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 初始化订单
     */
    private static void initialPayOrder(final PayOrder payOrder, final onCreateOrderResultListener listener) {
        // The request runs on its own thread, so the listener's onComplete is called off the UI
        // thread and callers must post UI changes themselves. The listener receives the raw reply
        // string, or "" when an exception is thrown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The form fields carry the user, server, pay type, method, amount, currency
                    // and gift bag. use_virtual passes on the flag that pay may have set.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("os_type", "android");
                    map.put("pay_user_id", Constant.currentUser.getUserID());
                    map.put("server_id", PayConstant.serverId);
                    map.put("pay_type_id", payOrder.getPayTypeId());
                    map.put("method_id", payOrder.getMethodId());
                    map.put("pay_method_data", payOrder.getPayMethodData());
                    map.put("use_virtual", payOrder.getUseVitual());
                    map.put("platform_type", PayConstant.PAY_PLATFORM_TYPE);
                    map.put("pay_amount", payOrder.getPayAmount());
                    map.put("currency_id", payOrder.getCurrencyId());
                    map.put("giftbag_id", payOrder.getGiftbagId());
                    map.put("package_name", Constant.packageName);
                    // The game data holds the channel id and, only when it is non-empty, the
                    // purchase extra string. It is sent as JSON text in the extra_data field.
                    JSONObject game_data = new JSONObject();
                    try {
                        game_data.put("sdk_id", String.valueOf(Constant.channelID));
                        if (!TextUtils.isEmpty(Constant.purchaseExtra)) {
                            game_data.put("extra", Constant.purchaseExtra);
                        }
                    } catch (JSONException e) {
                        XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                        if (listener != null) {
                            listener.onComplete("");
                        }
                    }

                    map.put("extra_data", game_data.toString());
                    // makeRequest takes the base URL, the form map and the action name. The reply
                    // is logged before it is handed to the listener.
                    String res = XinydNetwork.makeRequest(Constant.platformURL, map, "initial_pay_order");
                    XinydUtils.logE("initial_pay_order: " + res);
                    if (listener != null) {
                        listener.onComplete(res);
                    }
                } catch (Exception e) {
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                    if (listener != null) {
                        listener.onComplete("");
                    }
                }
            }
        }).start();
    }

    /**
     * 查询订单状态
     */
    static String queryOrderStatus(String orderSn) {
        // Blocks the calling thread for one request; afterCloseWebPay calls it from its polling
        // thread. On IOException it returns "", so callers must treat an empty string as a failed
        // query.
        String res = "";
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.currentUser.getUserID());
        map.put("order_sn", orderSn);

        try {
            res = XinydNetwork.makeRequest(Constant.platformURL, map, "query_order_status");
        } catch (IOException e) {
            e.printStackTrace();
        }
        XinydUtils.logE("query_order_status:  " + res);
        return res;
    }

    /**
     * Creates a server order for a store purchase, then starts XinydGooglePay with the returned
     * product id and order number. isSubscription picks both the payload shape and the action:
     * create_subscription or initial_platform_unique_order. This flow bypasses initialPayOrder and
     * uses the loading dialog and toasts directly.
     */
    public static void googleStorePayMode(final PayOrder payOrder, final boolean isSubscription) {
        XinydUtils.showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> payload = new HashMap<String, String>();
                    // The subscription payload sends the game data under game_data and the channel
                    // under extra_data. The one-time payload sends the game data under extra_data
                    // and fixes platform_type to google.
                    if (isSubscription) {
                        payload.put("uid", Constant.currentUser.getUserID());
                        payload.put("server_id", PayConstant.serverId);
                        payload.put("payment_id", Constant.googlePaymentID);
                        payload.put("currency_name", Constant.googlePaymentCurrency);
                        payload.put("package_name", Constant.packageName);
                        payload.put("giftbag_id", payOrder.getGiftbagId());
                        JSONObject game_data = new JSONObject();
                        try {
                            game_data.put("sdk_id", String.valueOf(Constant.channelID));
                            if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                                game_data.put("extra", Constant.purchaseExtra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        payload.put("game_data", game_data.toString());
                        JSONObject extra_data = new JSONObject();
                        try {
                            extra_data.put("channel", Constant.channel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        payload.put("extra_data", extra_data.toString());
                    } else {
                        payload.put("os_type", "android");
                        payload.put("pay_user_id", Constant.currentUser.getUserID());
                        payload.put("server_id", PayConstant.serverId);
                        payload.put("platform_type", "google");
                        payload.put("giftbag_id", payOrder.getGiftbagId());
                        payload.put("package_name", Constant.packageName);
                        JSONObject game_data = new JSONObject();
                        try {
                            game_data.put("sdk_id", String.valueOf(Constant.channelID));
                            if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                                game_data.put("extra", Constant.purchaseExtra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        payload.put("extra_data", game_data.toString());
                    }

                    // The dialog is hidden right after the reply arrives, so the server-error
                    // toast and the purchase flow appear without it. If the request itself throws,
                    // the catch below hides it instead.
                    final String res = XinydNetwork.makeRequest(Constant.platformURL, payload, isSubscription ? "create_subscription" : "initial_platform_unique_order");
                    XinydUtils.logE("doNewGooglePurchase res: " + res);
                    XinydUtils.hideLoadingDialog();

                    JSONObject json = new JSONObject(res);
                    int errorCode = json.optInt("error_code", -1);
                    if (errorCode == 0) {
                        // getJSONObject throws when data is missing, and the catch turns that into
                        // the fixed failure toast.
                        JSONObject data = json.getJSONObject("data");
                        final String SKU = data.optString("third_product_id", "");
                        final String orderId = data.optString("order_sn", "");
                        // The store purchase starts on another thread. third_product_id is passed
                        // as the SKU, order_sn as the order id, and isSubscription is passed
                        // through unchanged.
                        new Thread() {
                            @Override
                            public void run() {
                                XinydGooglePay.pay(Constant.activity, SKU, orderId, isSubscription, true);
                            }
                        }.start();

                    } else {
                        // When the server sends no error_msg, a fixed fallback text is shown.
                        String error_msg = json.optString("error_msg", "創建訂單失敗");
                        XinydToastUtil.showMessage(Constant.activity, error_msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    XinydUtils.hideLoadingDialog();
                    XinydToastUtil.showMessage(Constant.activity, "創建訂單失敗");
                }
            }
        }).start();
    }

    /**
     * 网页支付
     */
    private static void URLPayMode(final PayOrder payOrder, final String payMethodName, final PayConstant.onPayResultListener listener) {
        // Shows a loading dialog, creates the order, then opens a web pay window. The window loads
        // the reply's url by GET or, when the reply has pay_infos, POSTs a form to its post_url.
        // Closing the window starts afterCloseWebPay to poll for the result.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                // An empty result means initialPayOrder has already failed and shown a toast, so
                // nothing more happens here.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        final int errorCode = json.optInt("error_code", -1);
                        String errorMsg = json.optString("error_msg", "");
                        if (errorCode == 0) {
                            final JSONObject data = json.getJSONObject("data");
                            final String orderSn = data.optString("order_sn", "");
                            // onComplete runs on the order thread, so the database write and the
                            // window work are moved to the main thread.
                            Constant.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(orderSn)) {
                                        // The order number is stored locally before any payment
                                        // page opens, and also on the virtual-balance path.
                                        ThirdPartyOrderDBManager.insertOrder(orderSn);
                                    }
                                    // When the use-virtual flag is "1", no page opens and polling
                                    // starts at once with the same order number.
                                    if (payOrder.getUseVitual().equals("1")) {
                                        afterCloseWebPay(orderSn, listener);
                                    } else {
                                        String url = data.optString("url", "");
                                        JSONObject payInfos = data.optJSONObject("pay_infos");
                                        if (null == payInfos) {
                                            new WebPayView(url, payMethodName, new WebPayView.onControlWebViewListener() {
                                                @Override
                                                public void onClosed() {
                                                    afterCloseWebPay(orderSn, listener);
                                                }
                                            }).showWindow();
                                        } else {
                                            try {
                                                String postURL = payInfos.optString("post_url", "");
                                                String postData = "";
                                                // Builds a URL-encoded form body from every
                                                // pay_infos key except post_url, skipping empty
                                                // values and encoding only the values. Example:
                                                // {post_url:u, a:"1 2", b:""} gives "&a=1+2", and
                                                // the substring below drops the leading "&" to give
                                                // "a=1+2". If no field is left, the string is empty,
                                                // substring throws, and the catch shows the message
                                                // as a toast.
                                                for (Iterator iterator = payInfos.keys(); iterator.hasNext(); ) {
                                                    String key = (String) iterator.next();
                                                    String value = payInfos.optString(key, "");
                                                    if (!key.equals("post_url") && !TextUtils.isEmpty(value)) {
                                                        postData += "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
                                                    }
                                                }

                                                postData = postData.substring(1, postData.length());
                                                XinydUtils.logE("postData: " + postData);
                                                // The form body goes to WebPayView as UTF-8 bytes.
                                                // Closing this POST window leads to the same polling
                                                // as the GET case.
                                                new WebPayView(postURL, payMethodName, EncodingUtils.getBytes(postData, "UTF-8"), new WebPayView.onControlWebViewListener() {
                                                    @Override
                                                    public void onClosed() {
                                                        afterCloseWebPay(orderSn, listener);
                                                    }
                                                }).showWindow();
                                            } catch (Exception e) {
                                                XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            // A non-zero error_code shows the server's message; with no fallback
                            // set, that message may be empty.
                            XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        }
                    } catch (Exception e) {
                        XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 点卡充值
     */
    private static void cardPayMode(final PayOrder payOrder, final String giftbagName, final PayConstant.onPayResultListener listener) {
        // Card top-up shows the result window straight from the order reply, with no polling. A
        // reply without data is treated as finished: the message is toasted and the listener gets
        // onSuccessed(""). The same happens after a parse failure, including the "" from a failed
        // order request.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    final int errorCode = json.optInt("error_code", -1);
                    final String errorMsg = json.optString("error_msg", "");
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onSuccessed("");
                        }
                    } else {
                        // A missing virtual_amount defaults to "0" for the result window.
                        final String virtualAmount = data.optString("virtual_amount", "0");
                        final String orderSn = data.optString("order_sn", "");
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // errorCode is checked only once data exists. A reply with data
                                // and a non-zero code shows the window with the server's message
                                // and whatever virtual_amount came back.
                                if (errorCode == 0) {
                                    if (!TextUtils.isEmpty(orderSn)) {
                                        ThirdPartyOrderDBManager.insertOrder(orderSn);
                                    }
                                    new PayResultWindow(giftbagName, "", virtualAmount, listener).showWindow();
                                } else {
                                    new PayResultWindow("", errorMsg, virtualAmount, listener).showWindow();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                    if (listener != null) {
                        listener.onSuccessed("");
                    }
                }
            }
        });
    }

    /**
     * 谷歌充值
     */
    private static void googlePayMode(final PayOrder payOrder) {

        // Creates the order and opens the reply's sdk_url through an ACTION_VIEW intent. No result
        // listener is called and no polling follows.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    final int errorCode = json.optInt("error_code", -1);
                    if (errorCode == 0) {
                        final JSONObject data = json.optJSONObject("data");
                        final String orderSn = data.optString("order_sn", "");
                        final String url = data.optString("sdk_url");
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(orderSn)) {
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }
                                // Failures in parsing or starting the activity are only logged,
                                // for example when no app handles the URI. The order number has
                                // already been stored by then.
                                try {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    Constant.activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    // Empty or malformed replies are only logged here; the dialog was already
                    // hidden above.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 银行转账
     */
    private static void bankPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener listener) {
        // Bank transfer creates the order and reports at once, with no polling and no window. With
        // a listener it calls onSuccessed(""); without one it toasts the reply's error_msg text.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    final int errorCode = json.optInt("error_code", -1);
                    if (errorCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        // This runs on the order thread, so the local insert happens off the main
                        // thread, unlike the flows that post it to the UI.
                        String orderSn = data.optString("order_sn", "");
                        if (!TextUtils.isEmpty(orderSn)) {
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }
                        if (listener == null) {
                            XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                        } else {
                            listener.onSuccessed("");
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 虚拟银行充值
     */
    private static void virtualBankPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener listener) {
        // Virtual bank top-up shows the server's initial_res text to the user. The digits pulled
        // from that text by getVirtualAccount go to the listener as the account.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    final int errorCode = json.optInt("error_code", -1);
                    final String errorMsg = json.optString("error_msg", "");

                    if (errorCode == 0) {
                        JSONObject data = json.getJSONObject("data");
                        final String initialRes = data.optString("initial_res", "");
                        final String orderSn = data.optString("order_sn", "");
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(orderSn)) {
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }
                                XinydToastUtil.showMessage(Constant.activity, initialRes);
                                if (listener != null) {
                                    // Example: an initial_res of "Account 1234-5678" passes
                                    // "12345678" to onSuccessed.
                                    listener.onSuccessed(getVirtualAccount(initialRes));
                                }
                            }
                        });
                    } else {
                        // Errors use a long toast so the server's message stays readable.
                        XinydToastUtil.showMessage(Constant.activity, errorMsg, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private static void aliPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener listener) {
        // The reply's initial_res is passed as the order string to the Alipay SDK's PayTask.payV2.
        // That call blocks until the payment UI returns, so it gets its own thread. The order
        // number is stored before payment starts.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    final int errorCode = json.optInt("error_code", -1);
                    final String errorMsg = json.optString("error_msg", "");

                    if (errorCode == 0) {
                        JSONObject data = json.getJSONObject("data");
                        final String initialRes = data.optString("initial_res", "");
                        final String orderSn = data.optString("order_sn", "");

                        if (!TextUtils.isEmpty(orderSn)) {
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }

                        Thread payThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(Constant.activity);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(initialRes, true);
                                // AliPayResult wraps the map that payV2 returns; only its status,
                                // result and memo are read here, and only for logging and the
                                // status check.
                                AliPayResult payResult = new AliPayResult(result);

                                // 支付宝返回此次支付结果
                                String resultInfo = payResult.getResult();
                                String resultStatus = payResult.getResultStatus();

                                XinydUtils.logE("resultStatus: " + resultStatus + ",resultInfo: " + resultInfo);
                                XinydUtils.logE("memo ----> " + payResult.getMemo());

                                // Only the status string "9000" leads to polling the server
                                // through afterCloseWebPay. Any other status ends the flow with
                                // nothing but the log lines.
                                if (resultStatus.equals("9000")) {
                                    afterCloseWebPay(orderSn, listener);
                                }
                            }
                        });
                        payThread.start();
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Strips every character that is not a digit, so all digit runs are joined into one string.
     * Example: "Bank 012 acct 9876 5432" gives "01298765432"; text with no digits gives "".
     */
    static String getVirtualAccount(String initial_res) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(initial_res);
        return m.replaceAll("").trim();
    }

    /**
     * 纪录发票信息
     */
    public static void recordInvoiceInfo(final Invoice invoice) {
        // Sends the invoice fields, with the user id, on a background thread. The server's
        // error_msg is toasted whatever the error code, and an empty string is shown when the
        // reply has none.
        XinydUtils.showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> payload = new HashMap<String, String>();
                    payload.put("os_type", "android");
                    payload.put("uid", Constant.currentUser.getUserID());
                    payload.put("invoice_type", invoice.getInvoiceType());
                    payload.put("invoice_bank_account", invoice.getBankAccount());
                    payload.put("invoice_name", invoice.getRealName());
                    payload.put("invoice_address", invoice.getAddress());
                    payload.put("invoice_area_code", invoice.getAreaCode());
                    String res = XinydNetwork.makeRequest(Constant.platformURL, payload, "record_invoice_info");
                    XinydUtils.logE("record_invoice_info:  " + res);
                    // The dialog is hidden once a reply arrives; if the request throws, the catch
                    // hides it instead.
                    XinydUtils.hideLoadingDialog();
                    // Only error_msg is read from the reply. A reply that is not JSON throws and
                    // is only logged in the catch.
                    JSONObject json = new JSONObject(res);
                    String errorMsg = json.optString("error_msg");
                    XinydToastUtil.showMessage(Constant.activity, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydUtils.hideLoadingDialog();
                }
            }
        }).start();

    }

    /**
     * Callback for initialPayOrder. result is the raw server reply, or "" after a failure, and it
     * is delivered on the order's background thread.
     */
    public interface onCreateOrderResultListener {
        public void onComplete(String result);
    }


}
