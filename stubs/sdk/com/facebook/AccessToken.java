// Stand-in for the Facebook SDK's AccessToken: the token of a signed-in account (LoginManager)
// and the current one. Tokens here don't expire, so a refresh keeps the current token.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final List<String> permissions;

    /**
     * The SDK's constructor also takes the app id and expiry dates.
     */
    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = new ArrayList<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public static void refreshCurrentAccessTokenAsync() {
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    // Like a log line, it leaves the token out.
    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
