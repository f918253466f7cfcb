/*
 * Starts LINE login from the shared activity and turns the result sent back to that activity into
 * the SDK's third-party login parameters. login stores the listener in a static field and launches
 * the LINE login intent with request code 1009. The host activity is expected to pass its
 * onActivityResult calls on to onActivityResult here, which matches that code and reports success
 * or cancellation to the stored listener.
 */
package com.bravalio.platform.android.line;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class LineLoginHelper {

    /**
     * Listener from the most recent successful login call; because it is static, a newer login
     * replaces it and onActivityResult reports to whichever one was stored last.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;

    public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        // LINE login needs API 17 (JELLY_BEAN_MR1) or higher; on older devices the user sees a
        // toast, the listener gets onFailed with code -1, and no listener is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mOnThirdPartyLoginListener = onThirdPartyLoginListener;
            Intent loginItent = LineLoginApi.getLoginIntent(Constant.activity, Constant.lineChannelID);
            Constant.activity.startActivityForResult(loginItent, 1009);
        } else {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("line_api_low"));
            if (onThirdPartyLoginListener != null) {
                onThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("line_api_low"));
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result code other than RESULT_OK, returns without calling
        // the listener.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            LineLoginResult lineResult = LineLoginApi.getLoginResultFromIntent(data);
            if (lineResult == null) {
                if (mOnThirdPartyLoginListener !=null) {
                    mOnThirdPartyLoginListener.onCanceled();
                }
                return ;
            }
            LineProfile lineProfile = lineResult.getLineProfile();
            if (lineProfile == null) {
                if (mOnThirdPartyLoginListener !=null) {
                    mOnThirdPartyLoginListener.onCanceled();
                }
                return ;
            }
            String id = lineResult.getLineProfile().getUserId();
            String name = lineResult.getLineProfile().getDisplayName();
            // The access token sits inside the credential; id, name and token go to getParams,
            // which builds the map handed to onSuccessed.
            String accessToken = lineResult.getLineCredential().getAccessToken().getAccessToken();

            HashMap<String, String> lineLoginData = XinydThirdPartyUtils.getParams(id, name, accessToken);

            if (mOnThirdPartyLoginListener !=null) {
                mOnThirdPartyLoginListener.onSuccessed(lineLoginData);
            }
        }
    }
}
