// Stand-in for the VK SDK's VKSdk. Hook: VKSdk.setAccount(userId, firstName, lastName,
// accessToken) hands the account that sign-in answers with (setAccount(null, ...) takes it back).
// login (after initialize) starts an activity for result (REQUEST_CODE); onActivityResult for that
// code answers onResult with the handed account's token if the result is RESULT_OK and an account
// is handed (it is then the signed-in user that VKApi requests answer about), else onError
// (VK_CANCELED).
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import org.json.JSONException;
import org.json.JSONObject;

public class VKSdk {
    public static final int REQUEST_CODE = 0x564b;

    private static volatile Context applicationContext;
    private static JSONObject account;
    private static String accountToken;
    private static JSONObject signedInUser;

    public static synchronized void setAccount(String userId, String firstName, String lastName, String accessToken) {
        if (userId == null) {
            account = null;
            accountToken = null;
            return;
        }
        try {
            account = new JSONObject().put("id", userId).put("first_name", firstName).put("last_name", lastName);
            accountToken = accessToken;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // The user of the last finished sign-in, as users.get describes it, or null.
    public static synchronized JSONObject getSignedInUser() {
        return signedInUser;
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void login(Activity activity, String... scope) {
        if (applicationContext == null) {
            throw new IllegalStateException("VKSdk.initialize was not called");
        }
        activity.startActivityForResult(new Intent("com.vk.sdk.LOGIN").putExtra("scope", scope), REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        VKAccessToken token = null;
        synchronized (VKSdk.class) {
            if (resultCode == Activity.RESULT_OK && account != null) {
                signedInUser = account;
                token = new VKAccessToken(accountToken, account.optString("id"));
            }
        }
        if (token != null) {
            callback.onResult(token);
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED, "User canceled request"));
        }
        return true;
    }
}
