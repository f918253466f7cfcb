// Stand-in for the VK SDK's VKResponse: the answer's JSON.
package com.vk.sdk.api;

import org.json.JSONObject;

/**
 * Only json is kept; the SDK's response also has responseString and parsedModel.
 */
public class VKResponse {
    public final JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}
