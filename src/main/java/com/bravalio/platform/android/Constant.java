package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.login.model.XinydUser;

/**
 * Process-wide mutable state shared by the whole SDK; values live until the process dies and are
 * not synchronized, so writes are expected from the UI thread.
 */
public class Constant {
    public static final String XYD_SDK_VERSION = "2.190904.1";
    /**
     * Every entry point that starts activities or posts to the UI thread reads this, so it must be
     * set before those calls or they fail on null.
     */
    public static Activity activity = null;
    /**
     * Stays -1 until initialization assigns a real game id.
     */
    public static int gameID = -1; // gameId
    public static String resPackageName; // game resource package name
    public static String packageName; // game package name
    /**
     * Only changed by setLanguage when messages exist for the new code, so it always names a
     * language with messages unless written directly.
     */
    public static String language = "en_EN"; // game language
    public static String clientID = ""; // client id
    public static String clientSecret = ""; // client secret
    public static String mode; // display mode
    public static boolean isDebugMode = false; // marker of debug mode
    public static String channel = ""; // channel
    public static String deviceID = ""; // device id
    public static boolean isFirstInstall = false; // marker of first install
    public static String attributeLang = "";

    public static String platformURL; // platform url
    public static String backupPlatformURL; // backup platform url
    public static String rootPlatformURL; // root platform url
    public static String fbAppID = ""; // facebook app id
    public static String gameDomain = ""; // game domain
    public static String base64EncodedPublicKey = ""; // public key
    public static String googlePaymentID = ""; // google payment id
    public static String googlePaymentCurrency = "";
    public static String payPlatformURL; // pay platform url
    public static boolean isNeedFbPurchaseAmountTracking = false; // Facebook Purchase Amount Tracking
    public static String miroendURL = ""; // Microend URL
    public static String lineChannelID = ""; // Line Channel ID
    public static String twitterAppKey = ""; // Twitter App Key
    public static String twitterAppSecret = ""; // Twitter App Secret
    public static XinydUser currentUser = new XinydUser();

    public static String channelID = "";

    public static String purchaseExtra = "";

    /**
     * Holds the last non-null listener given to the forum screen; it is not cleared after use, so
     * a later close can reach an older listener.
     */
    public static XinydInterface.onCloseMafiaForumActivityListener onCloseMafiaForumActivityListener = null;
    public static XinydInterface.onCloseHelperActivityListener onCloseHelperActivityListener = null;
    public static String helperTargetTiele = "";
    /**
     * -1 means no target id; helper screens are opened with either a title or an id, and the other
     * is reset.
     */
    public static int helperTargetId = -1;
    public static DocumentObject targetDocumentObject = null;

    public static XinydInterface.onXinydLoginListener mOnXinydLoginListener = null;
}
