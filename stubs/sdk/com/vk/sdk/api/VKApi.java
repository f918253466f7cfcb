// Stand-in for the VK SDK's VKApi: the method groups.
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiUsers;

public class VKApi {
    /**
     * Only users() is here; the SDK's VKApi also has friends(), wall() and more.
     */
    public static VKApiUsers users() {
        return new VKApiUsers();
    }
}
