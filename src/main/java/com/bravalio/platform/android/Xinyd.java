/*
 * Static entry point that a game activity calls for login, account binding, payment, sharing,
 * permissions, pictures, help screens and event tracking; nearly every method forwards to a helper
 * class, and shared state lives in static fields of Constant. Most methods dereference
 * Constant.activity, so it must be set before they are used. The host activity is meant to forward
 * its lifecycle callbacks to the xinydOn* methods: xinydOnCreate and xinydOnNewIntent report
 * notification clicks, and xinydOnActivityResult sends results of the forum screen (request 1008)
 * and helper screen (request 1010) to listeners that openMafiaForumActivity and openHelperActivity
 * stored in Constant. tracking turns one JSON description into the same event for Facebook,
 * XinydAFTracking and Firebase.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.login.LoginManager;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.mafia.MafiaForumActivity;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.twitter.TwitterHelper;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Xinyd {

    /**
     * Language codes for setLanguage; a code only takes effect when XinydMessages holds messages
     * for it, and LANG_EN equals the default value of Constant.language.
     */
    public class Language {
        public static final String LANG_AR = "ar_SA"; // 阿拉伯
        public static final String LANG_DE = "de_DE"; // 德语
        public static final String LANG_EN = "en_EN"; // 英语
        public static final String LANG_ES = "es_ES"; // 西班牙语
        public static final String LANG_FR = "fr_FR"; // 法语
        public static final String LANG_IT = "it_IT"; // 意大利语
        public static final String LANG_JP = "ja_JP"; // 日语
        public static final String LANG_KR = "ko_KR"; // 韩语
        public static final String LANG_RU = "ru_RU"; // 俄语
        public static final String LANG_TR = "tr_TR"; // 土耳其语
        public static final String LANG_US = "en_US";
        public static final String LANG_ZH_CN = "zh_CN";
        public static final String LANG_ZH_TW = "zh_TW";
    }

    /**
     * Display-mode strings for the displayMode argument of init; MainActivity passes the same
     * string as MODE_ANONYMOUS_ONLY to MicroEnd.initInActivity.
     */
    public class Mode {
        public static final String MODE_ABROAD_ALWAYS_SHOW = "abroad_always_show";
        public static final String MODE_ABROAD_ANONYMOUT_ONLY = "abroad_anonymout_only";
        public static final String MODE_ANONYMOUS_ONLY = "anonymous_only";
        public static final String MODE_CN = "mode_cn";
        public static final String MODE_CN_CHANNEL = "mode_cn_channel";
    }

    /**
     * Integer platform IDs for the platformID argument of init; MainActivity passes 3, the value
     * of ELDERO.
     */
    public class Platform {
        public static final int GAME168 = 1;
        public static final int GAME168_TEST = 2;
        public static final int ELDERO = 3; // ELDERO 平台
        public static final int CARO_TEST = 4; // ELDERO 测试
        public static final int KRWEBGAME = 5; // KRWEBGAME 平台
        public static final int KRWEB_TEST = 6; // KRWEBGAME 测试
        public static final int COCO2GAMES = 7; // COCO 平台
        public static final int COCO2_TEST = 8; // COCO 平台测试
        public static final int YOTTAGAMES = 9; // YOTTA 平台
        public static final int YOTTA_TEST = 10; // YOTTA 平台测试
        public static final int LOVAGAMES = 11; // LOVA 平台
        public static final int LOVA_TEST = 12; // LOVA 平台测试
        public static final int DELOVAGAME = 13; // delova 平台
        public static final int DELOVA_TEST = 14; // delova 平台测试
        public static final int YOTTA168 = 15; // YOTTA 平台
        public static final int YOTTA168_TEST = 16; // YOTTA 平台测试
        public static final int TEST = 17;
        public static final int LOCAL_SHENGXIAO = 1000;
        public static final int LOCAL_BAISHU = 1001;
        public static final int LOCAL_YISA = 1002;
    }

    /**
     * Account type strings for tpBind, tpUnBind and getTpUserGameInfo; the googleLogin,
     * facebookLogin, lineLogin, VKLogin and twitterLogin methods pass them to XinydLogin.tpLogin.
     */
    public class TpTypes {
        /**
         * 谷歌帐号
         */
        public static final String GOOGLE = "google";
        /**
         * GooglePlayGames
         */
        public static final String GOOGLE_PLAY_GAMES = "gpg";
        /**
         * EMAIL帐号
         */
        public static final String EMAIL = "email";
        /**
         * 匿名方式
         */
        public static final String DEVICE = "anonymous";
        /**
         * 手机帐号
         */
        public static final String MOBILE = "mobile";
        /**
         * Facebook帐号
         */
        public static final String FACEBOOK = "fb";

        /**
         * Line帐号
         */
        public static final String LINE = "line";
        /**
         * Twitter帐号
         */
        public static final String TWITTER = "twitter";
        /**
         * VK帐号
         */
        public static final String VK = "vk";
        /**
         * 微博帐号
         */
        public static final String WEIBO = "weibo";
        /**
         * 微信帐号
         */
        public static final String WECHAT = "wechat";
        /**
         * Amazon帐号
         */
        public static final String AMAZON = "amazon";
    }


    /**
     * 此接口用于设定语言，仅当该语言存在对应消息时生效。
     *
     * @param language 语言代码
     */
    public static void setLanguage(String language) {
        // An unknown code is ignored with no error, and Constant.language keeps its previous
        // value; for example setLanguage("xx") leaves the default "en_EN" in place when no
        // messages exist under "xx".
        if (XinydMessages.messages.get(language) != null) {
            Constant.language = language;
        }
    }

    /**
     * 在游戏Activity的onCreate中调用，上报通知点击。
     */
    public static void xinydOnCreate(Bundle savedInstanceState) {
        // savedInstanceState is never read; only the intent that launched the activity matters
        // here.
        XinydUtils.logE("activity oncreate");
        // If Constant.activity is still null, no click is reported at all.
        if (null != Constant.activity) {
            Intent intent = Constant.activity.getIntent();
            if (intent != null) {
                // When the activity was not opened from a notification, the extra is absent, and
                // getStringExtra returns null, which is then passed to reportNotification
                // unchanged.
                String noticeId = intent.getStringExtra("notice_id");
                XinydNotification.reportNotification(noticeId, "click");
            }
        }
    }

    /**
     * 详情请参阅 xinydOnCreate
     */
    public static void xinydOnStart() {
        // This hook and the start, resume, pause, stop, destroy and restart hooks below only log
        // through XinydUtils.logE and change no state.
        XinydUtils.logE("activity onstart");
    }

    /**
     * 详情请参阅 xinydOnCreate
     */
    public static void xinydOnResume() {
        XinydUtils.logE("activity onresume");
    }

    /**
     * 详情请参阅 xinydOnCreate
     */
    public static void xinydOnPause() {
        XinydUtils.logE("activity onpause");
    }

    /**
     * 详情请参阅 xinydOnCreate
     */
    public static void xinydOnStop() {
        XinydUtils.logE("activity onstop");
    }

    /**
     * 详情请参阅 xinydOnCreate
     */
    public static void xinydOnDestroy() {
        XinydUtils.logE("activity ondestroy");
    }

    /**
     * 详情请参阅 xinydOnCreate
     */
    public static void xinydOnRestart() {
        XinydUtils.logE("activity onrestart");
    }

    /**
     * 此接口用于游戏客户端通过通知栏被再次打开时调用。
     */
    public static void xinydOnNewIntent(Intent intent) {
        // This reads the intent passed in rather than activity.getIntent(), because getIntent()
        // still returns the intent that first launched the activity, not the one that reopened it.
        XinydUtils.logE("activity onnewIntent");
        if (null != Constant.activity && null != intent) {
            String noticeId = intent.getStringExtra("notice_id");
            XinydNotification.reportNotification(noticeId, "click");
            // for google login in browser env
            if (GoogleLoginHelper.isBrowerLogin) {
                GoogleLoginHelper.onNewIntent(intent);
            }
        }
    }

    /**
     * 此接口用于第三方组件的回调处理
     */
    public static void xinydOnActivityResult(int requestCode, int resultCode, Intent data) {
        XinydUtils.logE("activity onactivityresult: requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Both helpers receive every result, whatever its request code; the checks below only add
        // handling for the two screens this class opens.
        XinydThirdPartyUtils.onActivityResult(requestCode, resultCode, data);
        LocalPictureHelper.onActivityResult(requestCode, resultCode, data);
        // 1008 is the request code used by openMafiaForumActivity. RESULT_CANCELED calls onClosed,
        // result code 1007 calls onJumpTo, and any other result code does nothing.
        if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (null != Constant.onCloseMafiaForumActivityListener) {
                    Constant.onCloseMafiaForumActivityListener.onClosed();
                }
            } else if (resultCode == 1007) {
                // onJumpTo receives "" when the "params" extra is missing or empty, otherwise that
                // extra's text.
                String jumpTo = "";
                if (!TextUtils.isEmpty(data.getStringExtra("params"))) {
                    jumpTo = data.getStringExtra("params");
                }
                if (Constant.onCloseMafiaForumActivityListener != null) {
                    Constant.onCloseMafiaForumActivityListener.onJumpTo(jumpTo);
                }
            }
        } 
        // 1010 is the request code used by all three openHelperActivity overloads. RESULT_CANCELED
        // calls onError and every other result code, RESULT_OK included, calls onFinished; since
        // the two codes differ, at most one of these blocks runs.
        if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (null != Constant.onCloseHelperActivityListener) {
                    Constant.onCloseHelperActivityListener.onError();
                }
            } else {
                if (null != Constant.onCloseHelperActivityListener) {
                    Constant.onCloseHelperActivityListener.onFinished();
                }
            }
        }
    }

    /**
     * 此接口用于第三方组件权限判定结果的回调处理 更多内容请查阅 Android Developer, requestPermissions.
     */
    public static void xinydOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results of requests made through reqeustPermissions arrive here and are passed on
        // unchanged.
        XinydPermission.xinydOnRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 此接口用于初始化 Xinyd 接入sdk时,请调用
     *
     * @param activity       实例
     * @param gameID         游戏ID
     * @param language       游戏语言设置
     * @param platformID     平台设置
     * @param clientID       游戏clientID
     * @param clientSecret   游戏clientSecret
     * @param debugMode      是否Debug打印模式
     * @param displayMode    显示模式设置
     * @param packageName    游戏包名
     * @param resPackageName 游戏资源包名
     */
    public static void init(Activity activity, int gameID, String language, int platformID, String clientID,
                            String clientSecret, boolean debugMode, String displayMode, String packageName,
                            String resPackageName) {
        // All setup is delegated to XinydConfig.initSDK, with the arguments in the same order.
        XinydConfig.initSDK(activity, gameID, language, platformID, clientID, clientSecret, debugMode,
                displayMode, packageName, resPackageName);
    }

    /**
     * 主要用于获取当前游戏关联的包信息
     *
     * @param listener 回调
     */
    public static void getGamePackageInfomation(XinydInterface.onGetGamePackageInfoListener listener) {
        XinydConfig.getGamePackageInfomation(listener);
    }

    /**
     * 此接口用于触发sdk的登录
     *
     * @param listener 回调
     */
    public static void login(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.login(listener);
    }

    /**
     * 此接口用于触发sdk的选择帐号
     *
     * @param listener 回调
     */
    public static void chooseAccount(XinydInterface.onXinydLoginListener listener) {
        // A fresh LoginManager on Constant.activity is built for every call.
        LoginManager manager = new LoginManager(Constant.activity);
        manager.showChooseAccountView(listener);
    }

    /**
     * 此接口用于登录后调用
     */
    public static void afterLogin(String platformType) {
        XinydConfig.afterLogin(platformType);
    }

    /**
     * 此接口用于进入游戏后选择进入的游戏服务器
     */
    public static void selectServer(int serverID, String playerID) {
        XinydConfig.selectServer(serverID, playerID);
    }

    /**
     * 支付接口
     */

    public static void pay(
            boolean isSubscription,
            String platformType,
            String serverId,
            String giftbagId,
            String giftbagName,
            String defaultPrice,
            String googleCurrency,
            String googlePrice,
            boolean is_on,
            int currencyAmount,
            String currencyUnit,
            String channelId,
            String extra) {
        // These values go into shared static fields instead of being passed down, so they outlive
        // this call and the next pay call overwrites them, even with blanks or 0 from
        // googleStorePay.
        Constant.channelID = channelId;
        Constant.purchaseExtra = extra;
        PayConstant.serverId = serverId;
        PayConstant.currencyAmount = currencyAmount;
        PayConstant.currencyUnit = currencyUnit;
        XinydUtils.logE("is_on: " + is_on);
        XinydUtils.logE("serverId: " + serverId + ", giftbagId: " + giftbagId + ", giftbagName: " + giftbagName + ", defaultPrice: " + defaultPrice);
        XinydUtils.logE("googleCurrency: " + googleCurrency + ", googlePrice: " + googlePrice + ", currencyAmount: " + currencyAmount + ", currencyUnit: " + currencyUnit + ", channelId: " + channelId + ", extra: " + extra);

        // When is_on is set, the SDK's own payment view is built on the UI thread, and the current
        // screen orientation picks horizontalPay or verticalPay; an undefined orientation, being
        // neither landscape nor portrait, shows nothing.
        if (is_on) {
            Constant.activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Configuration mConfiguration = Constant.activity.getResources().getConfiguration(); //获取设置的配置信息
                            int ori = mConfiguration.orientation; //获取屏幕方向
                            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                                //横屏
                                XinydPay.horizontalPay(giftbagId, giftbagName, defaultPrice, googleCurrency, googlePrice);
                            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                                //竖屏
                                XinydPay.verticalPay(giftbagId, giftbagName, defaultPrice, googleCurrency, googlePrice);
                            }
                        }
                    });
        } else {
            // Otherwise platformType, compared ignoring case, picks a store flow. For "google"
            // only the gift bag ID goes into the PayOrder, and isSubscription is passed to
            // googleStorePayMode.
            if (platformType.equalsIgnoreCase("google")) {
                PayOrder order = new PayOrder();
                order.setGiftbagId(giftbagId);
                PayRequestUtils.googleStorePayMode(order, isSubscription);
            } else if (platformType.equalsIgnoreCase("amazon")){
            } else if (platformType.equalsIgnoreCase("onestore")){
            }
        }
    }

    /**
     * Google Pay接口
     */
    public static void googleStorePay(String serverId, String giftbagId, String channelId, String extra) {
        // A one-time Google purchase: isSubscription false, store "google", is_on false so the
        // SDK's own view is skipped, display prices blank and currencyAmount 0.
        pay(false, "google", serverId, giftbagId, "", "", "", "", false, 0, "", channelId, extra);
    }

    /**
     * Google in-app products subscription
     */
    public static void buySubscription(String serverId, String giftbagId, String channelId, String extra) {
        // Same as googleStorePay except isSubscription is true.
        pay(true, "google", serverId, giftbagId, "", "", "", "", false, 0, "", channelId, extra);
    }

    /**
     * 此接口用于查询用户第三方平台帐号的绑定状态 (必须先登录)
     *
     * @param listener 回调
     */
    public static void getCurrentUserBindInfo(XinydInterface.onGetCurrentUserBindInfoListener listener) {
        // The bind, unbind and game-info calls below all go to XinydThirdPartyUtils, keyed by a
        // TpTypes string.
        XinydThirdPartyUtils.getCurrentUserBindInfo(listener);
    }

    /**
     * 此接口用于帐号与第三方进行绑定(必须先登录)
     *
     * @param tpType   第三方类型，见 TpTypes
     * @param listener 回调
     */
    public static void tpBind(String tpType, XinydInterface.onTpBindListener listener) {
        XinydThirdPartyUtils.bind(tpType, listener);
    }

    /**
     * 此接口用于对第三方平台进行解绑(必须先登录)
     *
     * @param tpType   第三方类型，见 TpTypes
     * @param listener 回调
     */
    public static void tpUnBind(String tpType, XinydInterface.onTpUnBindListener listener) {
        XinydThirdPartyUtils.unbind(tpType, listener);
    }

    /**
     * 此接口用于获取玩家第三方平台帐号相关联的游戏内信息
     *
     * @param tpType   第三方类型，见 TpTypes
     * @param serverId 登录的服务器ID
     * @param listener 回调
     */
    public static void getTpUserGameInfo(String tpType, String serverId,
                                         XinydInterface.onGetTpUserGameInfoListener listener) {
        XinydThirdPartyUtils.getTpUserGameInfo(tpType, serverId, listener);
    }

    /**
     * 此接口用于使用Google登录
     *
     * @param listener 回调
     */
    public static void googleLogin(XinydInterface.onXinydLoginListener listener) {
        // Google login uses the shared third-party login path with TpTypes.GOOGLE.
        XinydLogin.tpLogin(TpTypes.GOOGLE, listener);
    }

    /**
     * 此接口用于使用Facebook登录
     *
     * @param listener 回调
     */
    public static void facebookLogin(XinydInterface.onXinydLoginListener listener) {
        // Facebook login needs API level 14 (ICE_CREAM_SANDWICH) or higher; on older devices the
        // listener fails at once with the localized "sdk_int_low" message and XinydLogin is never
        // called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            XinydLogin.tpLogin(TpTypes.FACEBOOK, listener);
        } else {
            listener.onFailed(XinydUtils.getMessage("sdk_int_low"));
        }
    }

    /**
     * 此接口用于使用Line登录
     *
     * @param listener 回调
     */
    public static void lineLogin(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.tpLogin(TpTypes.LINE, listener);
    }

    /**
     * 此接口用于使用VK登录
     *
     * @param listener 回调
     */
    public static void VKLogin(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.tpLogin(TpTypes.VK, listener);
    }

    /**
     * 此接口用于使用Twitter登录
     *
     * @param listener 回调
     */
    public static void twitterLogin(XinydInterface.onXinydLoginListener listener) {
        XinydLogin.tpLogin(TpTypes.TWITTER, listener);
    }

    /**
     * 此接口用于调起Facebook分享页面
     */
    public static void facebookShare(boolean isToApp, String homePage, String title, String link,
                                     String description, String imgLink, String tag, String quote, String playerId, String type,
                                     XinydInterface.onThirdPartyShareListener listener) {
        // All share arguments pass to FacebookHelper.share unchanged.
        FacebookHelper.share(isToApp, homePage, title, link, description, imgLink, tag, quote, playerId, type, listener);
    }

    /**
     * twitterShare
     * <p>
     * message 文本消息 imgLink 图片链接 hashTags 标签
     */
    public static void twitterShare(String message, String imgLink, String hashTags,
                                    XinydInterface.onTwitterShareListener listener) {
        TwitterHelper.share(message, imgLink, hashTags, listener);
    }

    /**
     * 后备平台上报接口
     *
     * @param message 上报内容
     */
    public static void reportMessageToBackupPlatform(String message) {
        // The message is handed to XinydNetwork as is.
        XinydNetwork.reportMessageToBackupPlatform(message);
    }

    /**
     * 此接口用于检测给定地址延迟，并将结果上报
     */
    public static void pingAddressAndReportMessage(final String message, String[] urls, boolean isActiveClicked,
                                                   XinydInterface.onReportPingResultListener listener) {
        // message, the urls to ping and the isActiveClicked flag are all passed on to PingUtils
        // together.
        PingUtils.reportMessageToBackupPlatformWithPingAddress(message, urls, isActiveClicked, listener);
    }

    /**
     * 此接口用于上传游戏日志
     *
     * @param playerId 玩家ID
     * @param logPath  日志路径检索目录
     * @param listener 回调
     */
    public static void uploadGameLogFile(String playerId, String logPath,
                                         XinydInterface.onUploadGameLogFileListener listener) {
        // logPath is passed as the directory to search for log files, together with the player ID.
        PingUtils.uploadGameLogFile(playerId, logPath, listener);
    }

    /**
     * 此接口用于权限检测。
     *
     * @param permissions 权限字符串
     * @param listener    检测回调
     */
    public static void checkPermissions(String[] permissions, XinydInterface.onCheckPermissionListener listener) {
        // Checking only queries state; requests go through reqeustPermissions and return through
        // xinydOnRequestPermissionsResult.
        XinydPermission.checkPermission(permissions, listener);
    }

    /**
     * 此接口用于权限申请。
     *
     * @param permissions 权限字符串
     * @param listener    权限申请回调
     */
    public static void reqeustPermissions(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
        XinydPermission.requestPermission(permissions, listener);
    }

    /**
     * 此接口用于拍照获取角色头像
     */
    public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
        // LocalPictureHelper also receives every activity result through xinydOnActivityResult.
        LocalPictureHelper.takePhotoToClip(sizes, listener);
    }

    /**
     * 此接口用于使用本地图库获取角色头像。
     */
    public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
        LocalPictureHelper.pickupGalleryToClip(sizes, listener);
    }

    /**
     * 此接口用于使用本地图库获取图片。
     *
     * @param listener 回调
     */
    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        LocalPictureHelper.getImageFromAlbum(listener);
    }

    /**
     * 论坛接口
     */

    public static void openMafiaForumActivity(String title, String url, XinydInterface.onCloseMafiaForumActivityListener listener) {
        // A null listener keeps whatever listener an earlier call stored, so onClosed or onJumpTo
        // may then reach that older listener.
        if (null != listener) {
            Constant.onCloseMafiaForumActivityListener = listener;
        }
        // When Constant.activity is null or url is empty, nothing opens, though a non-null
        // listener has already been stored.
        if (null != Constant.activity) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Constant.activity, MafiaForumActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                // Request code 1008 matches the forum branch in xinydOnActivityResult.
                Constant.activity.startActivityForResult(intent, 1008);
            }
        }
    }

    /**
     * 帮助接口
     */
    public static void openHelperActivity(XinydInterface.onCloseHelperActivityListener listener) {
        // 打开帮助界面 不传目标相关信息
        openHelperActivity("", listener);
    }

    /**
     * Title and ID are exclusive targets passed through Constant fields: this overload stores the
     * title and resets the ID to -1, the int overload does the reverse, and the no-target overload
     * passes "" so the state is "" and -1.
     */
    public static void openHelperActivity(String targetTitle, XinydInterface.onCloseHelperActivityListener listener) {
        // 打开帮助界面 传目标相关标题
        XinydUtils.logE("targetTitle: " + targetTitle);
        Constant.helperTargetTiele = targetTitle;
        Constant.helperTargetId = -1;
        // Unlike the forum, a null listener here replaces the stored one; the result branch checks
        // for null before calling it.
        Constant.onCloseHelperActivityListener = listener;
        Intent intent = new Intent(Constant.activity, GameHelperDocumentActivity.class);
        Constant.activity.startActivityForResult(intent, 1010);
    }

    public static void openHelperActivity(int targetId, XinydInterface.onCloseHelperActivityListener listener) {
        // 打开帮助界面 传目标相关Id
        XinydUtils.logE("targetId: " + targetId);
        Constant.helperTargetTiele = "";
        Constant.helperTargetId = targetId;
        Constant.onCloseHelperActivityListener = listener;
        Intent intent = new Intent(Constant.activity, GameHelperDocumentActivity.class);
        // Request code 1010 matches the helper branch in xinydOnActivityResult.
        Constant.activity.startActivityForResult(intent, 1010);
    }

    /**
     * Facebook Tracking
     */
    public static void fbTracking(final String eventName, final double valueToSum, final Bundle parameters) {
        // The try only covers scheduling, such as a null Constant.activity; exceptions inside the
        // runnables happen later and are not caught here.
        try {
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The logger is created on the UI thread, then logEvent runs on a new thread
                    // started for each call, so neither the caller nor the UI thread waits for it.
                    final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            fbAppEventsLogger.logEvent(eventName, valueToSum, parameters);
                        }
                    });
                    thread.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Firebase Tracking
     */
    public static void firebaseLogEvent(String event, Bundle params) {
        Analytic.logEvent(event, params);
    }

    /**
     * Tracking
     */
    public static void tracking(String eventName, String jsonString) {
        // params (a Bundle for Facebook and Firebase) and behaviorValue (a map for
        // XinydAFTracking) are filled with the same keys and values; Facebook then receives a
        // valueToSum of 0.
        Bundle params = new Bundle();
        HashMap<String, Object> behaviorValue = new HashMap<>();

        try {
            // Expected input is three parallel arrays; for example
            // {"key_name":["level","vip"],"key_type":["number","boolean"],"key_value":[5,true]}
            // yields level=5 as an int and vip=true. When any array is missing, no parameters are
            // added.
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray keyNameArray = jsonObject.optJSONArray("key_name");
                JSONArray keyTypeArray = jsonObject.optJSONArray("key_type");
                JSONArray keyValueArray = jsonObject.optJSONArray("key_value");
                if (null != keyNameArray && null != keyTypeArray && null != keyValueArray) {
                    // The loop runs over key_name only; a shorter key_type array gives "" at the
                    // missing index, which falls to default, and a shorter key_value array gives
                    // "", 0 or false.
                    for (int i = 0; i < keyNameArray.length(); i ++) {
                        String keyName = keyNameArray.optString(i);
                        String keyType = keyTypeArray.optString(i);
                        switch (keyType) {
                            case "string":
                                String strValue = keyValueArray.optString(i);
                                behaviorValue.put(keyName, strValue);
                                params.putString(keyName, strValue);
                            break;
                            case "number":
                                // optInt truncates, so 2.9 becomes 2, and non-numeric text becomes
                                // 0.
                                int intValue = keyValueArray.optInt(i);
                                behaviorValue.put(keyName, intValue);
                                params.putInt(keyName, intValue);
                            break;
                            case "boolean":
                                boolean boolValue = keyValueArray.optBoolean(i);
                                behaviorValue.put(keyName, boolValue);
                                params.putBoolean(keyName, boolValue);
                            break;
                            // Any other type string is skipped, so that key is sent to no service.
                            default:
                        }
                    }
                }
            }
        } catch (Exception e) {
            // After invalid JSON the events below are still sent, carrying only the entries
            // collected before the error, or none when parsing failed at once.
            e.printStackTrace();
        }


        // FB
        Xinyd.fbTracking(eventName, 0, params);
        // AF
        XinydAFTracking.tracking(eventName, behaviorValue);
        // Firebase
        Analytic.logEvent(eventName, params);
    }
}
