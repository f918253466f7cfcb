// Stand-in for the VK SDK's VKAccessToken: the token of a signed-in user.
package com.vk.sdk;

/**
 * Holds only the token and user id; the SDK's token also carries expiresIn, secret and email.
 */
public class VKAccessToken {
    public final String accessToken;
    public final String userId;

    VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }
}
