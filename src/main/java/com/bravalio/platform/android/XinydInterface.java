/*
 * Groups the callback interfaces that SDK operations use to report results back to their caller.
 * They are nested in one holder class, so each is referenced as XinydInterface.onXxxListener. Most
 * follow a success/failure shape, and several add a cancel path. Failure callbacks differ in what
 * they carry: nothing, a message, an integer code, a code with a message, or a code, message and
 * mid string.
 */
package com.bravalio.platform.android;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.HashMap;

import org.json.JSONArray;

public class XinydInterface {
    public interface onXinydLoginListener
    {
        /**
         * Only the success path carries a user object; cancel carries nothing.
         */
        public void onSuccessed(XinydUser xinydUser);
        public void onFailed(String errorMsg);
        public void onCanceled();
    }
    
    public interface onThirdPartyLoginListener
    {
        /**
         * Third-party user details arrive as a plain string-to-string map rather than as a
         * XinydUser.
         */
        public void onSuccessed(HashMap<String, String> userInfoMap);
        public void onFailed(int errorCode, String errorMsg);
        public void onCanceled();
    }

    public interface onTpBindListener
    {
        public void onSuccessed(String bindInfo);
        /**
         * Bind failure carries the mid string next to the code and message, matching
         * onGetTpUserGameInfoListener.onFailed.
         */
        public void onFailed(int errorCode, String errorMsg, String mid);
        public void onCanceled();
    }

    public interface onTpUnBindListener
    {
        public void onSuccessed();
        public void onFailed(int errorCode, String errorMsg);
    }

    public interface onGetCurrentUserBindInfoListener {
        public void onSuccessed(String bindInfo);
        public void onFailed(int errorCode, String errorMsg);
    }
    
    public interface onGetGamePackageInfoListener
    {
        public void onSuccessed();
        public void onFailed();
    }
    
    public interface onReportPingResultListener
    {
        /**
         * This interface has a single completion callback and no failure method; results are
         * delivered together as one JSONArray.
         */
        public void onComplete(JSONArray resultArray);
    }
    
    public interface onGetHeadIconListener
    {
        public void onComplete(String path);
        public void onFailed();
        /**
         * A separate outcome beside onFailed, so implementers handle the missing SD card case on
         * its own.
         */
        public void onNoSDCard();
    }
    
    public interface onSelectChatImageListener
    {
        public void onSuccess(int w, int h, String path);
        public void onFailed();
    }

    public interface onRequestPermissionListener
    {
        public void onSuccessed();
        /**
         * Failure reports only an integer code, with no message.
         */
        public void onFailed(int errorCode);
    }

    public interface onUploadGameLogFileListener
    {
        public void onSuccess();
        public void onFailed(String errorMsg);
    }

    public interface onTwitterShareListener {
        public void onSuccess();
        public void onCancel();
        public void onFailure();
    }

    public interface onGetResultFromWeb {
        public void onResult(String text);
    }

    public interface onThirdPartyShareListener
    {
        public void onSuccessed();
        public void onFailed();
        public void onCanceled();
    }


    public interface onGetTpUserGameInfoListener {
        public void onSuccessed(String gameInfo);
        public void onFailed(int errorCode, String errorMsg, String mid);
        public void onCanceled();
    }

    public interface onCloseHelperActivityListener
    {
        public void onFinished();
        public void onError();
    }
    public interface onCloseMafiaForumActivityListener
    {
        public void onClosed();
        public void onJumpTo(String url);
    }

    /**
     * A permission check is reported through four distinct outcomes instead of a boolean, so
     * callers can tell the no-tips, refused-once and not-requested cases apart from already having
     * the permission.
     */
    public interface onCheckPermissionListener {
        public void onNoTips();
        public void onRefusedOnce();
        public void onNotRequest();
        public void onHasPermission();
    }
}
