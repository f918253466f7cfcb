/*
 * Runs VK login for the platform's third-party login flow. login keeps the listener in a static
 * field and starts VK authorization from Constant.activity with five scopes; the host activity
 * must then route its onActivityResult here, where a non-empty token triggers a users.get request
 * for id and names that XinydThirdPartyUtils.getParams turns into the listener's success
 * parameters. Below API 16 initVK does nothing and login shows a toast and fails at once. Every
 * failure reports code -1.
 */
package com.bravalio.platform.android.vk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VKLoginHelper {
    /**
     * Listener of the latest login call; because it is static and shared with onActivityResult, a
     * second login before the result arrives replaces the first caller's listener.
     */
    static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    private static final String[] sMyScope = new String[]{
            VKScope.FRIENDS,
            VKScope.WALL,
            VKScope.PHOTOS,
            VKScope.MESSAGES,
            VKScope.DOCS};

    public static void initVK(Context context){
        // Same API 16 gate as login, so on older devices the VK SDK is never initialized.
        if(Build.VERSION.SDK_INT >=16) {
            VKSdk.initialize(context);
        }
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener){
        if(Build.VERSION.SDK_INT>=16) {
            mOnThirdPartyLoginListener = listener;
            VKSdk.login(Constant.activity, sMyScope);
        }else{
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("vk_api_low"));
            if(listener!=null){
                listener.onFailed(-1, XinydUtils.getMessage("vk_api_low"));
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        try {
            // Class.forName throws when the VK SDK class cannot be loaded; the catch at the end
            // then logs and returns without calling the listener.
            Class.forName("com.vk.sdk.VKSdk");
            VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                @Override
                public void onResult(VKAccessToken vkAccessToken) {
                    final String accessToken = vkAccessToken.accessToken;
                    if (!TextUtils.isEmpty(accessToken)) {
                        // The users.get request is started from a new thread, and its onComplete
                        // reports success or failure to the stored listener.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                VKRequest request = VKApi.users()
                                        .get(VKParameters.from(new Object[]{"fields", "id, first_name, last_name"}));
                                request.executeWithListener(new VKRequest.VKRequestListener() {
                                    @Override
                                    public void onComplete(VKResponse response) {
                                        try {
                                            JSONArray resJSONArray = response.json.optJSONArray("response");
                                            // An empty "response" array reports unknown_error; a
                                            // missing one makes resJSONArray null, and the
                                            // resulting exception is caught below with the same
                                            // failure.
                                            if (resJSONArray.length() > 0) {
                                                JSONObject userInfo = resJSONArray.getJSONObject(0);
                                                // Missing name parts become "", so a user with only
                                                // first name Ann gets "Ann " with a trailing space.
                                                String name = userInfo.optString("first_name", "") + " " + userInfo.optString("last_name", "");
                                                String id = userInfo.optString("id", "");
                                                HashMap<String, String> params = XinydThirdPartyUtils.getParams(id, name, accessToken);
                                                if(mOnThirdPartyLoginListener!=null){
                                                    mOnThirdPartyLoginListener.onSuccessed(params);
                                                }
                                            } else {
                                                if(mOnThirdPartyLoginListener!=null){
                                                    mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if(mOnThirdPartyLoginListener!=null){
                                                mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        if (mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                        }
                    }
                }

                @Override
                public void onError(VKError vkError) {
                    if(mOnThirdPartyLoginListener!=null){
                        // VK's own error text is passed through instead of a localized message.
                        mOnThirdPartyLoginListener.onFailed(-1, vkError.errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            XinydUtils.logE("no vk sdk");
        }
    }
}
