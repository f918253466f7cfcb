// Stand-in for the Facebook SDK's LoginManager. Hook: LoginManager.setAccount(id, name, email,
// token) hands the account that the next sign-in answers with (setAccount(null, ...) takes it
// back). logInWithReadPermissions starts an activity for result (REQUEST_CODE); when that result
// comes back through CallbackManager.onActivityResult it answers onSuccess with the handed
// account's token if the result is RESULT_OK and an account is handed, else onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;
    private static String accountToken;

    private FacebookCallback<LoginResult> callback;
    private Collection<String> permissions = new ArrayList<>();

    public static synchronized void setAccount(String id, String name, String email, String token) {
        if (id == null) {
            account = null;
            accountToken = null;
            return;
        }
        try {
            account = new JSONObject().put("id", id).put("name", name).put("email", email);
            accountToken = token;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // The handed account as the Graph API's /me object, or null.
    public static synchronized JSONObject getAccount() {
        return account;
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                finishLogin(resultCode);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Here an uninitialized SDK throws IllegalStateException; the Facebook SDK throws its own
        // FacebookSdkNotInitializedException instead.
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize was not called");
        }
        this.permissions = new ArrayList<>(permissions);
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void finishLogin(int resultCode) {
        JSONObject account;
        String token;
        synchronized (LoginManager.class) {
            account = LoginManager.account;
            token = accountToken;
        }
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || account == null) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(token, account.optString("id"), permissions);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
