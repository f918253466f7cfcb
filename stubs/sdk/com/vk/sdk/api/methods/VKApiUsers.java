// Stand-in for the VK SDK's VKApiUsers: builds the users.get request.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiUsers {
    public VKRequest get(VKParameters params) {
        return new VKRequest("users.get", params);
    }
}
