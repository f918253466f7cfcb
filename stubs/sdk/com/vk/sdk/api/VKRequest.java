// Stand-in for the VK SDK's VKRequest: answers without a network on the calling thread. users.get
// answers {"response":[user]} with the signed-in user (VKSdk) as id, first_name and last_name;
// with nobody signed in, or another method, the listener's onError gets the error.
package com.vk.sdk.api;

import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {
    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    private final String method;

    /**
     * The parameters are dropped here, unlike the SDK, which sends them with the call.
     */
    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
    }

    public void executeWithListener(VKRequestListener listener) {
        JSONObject user = VKSdk.getSignedInUser();
        if (!"users.get".equals(method) || user == null) {
            listener.onError(new VKError(5, "User authorization failed"));
            return;
        }
        try {
            listener.onComplete(new VKResponse(new JSONObject().put("response", new JSONArray().put(user))));
        } catch (JSONException e) {
            listener.onError(new VKError(-1, e.getMessage()));
        }
    }
}
