/*
 * Stand-in for Google Play services' GoogleAuthUtil (sign-in): there is no Play services account
 * store here, so it knows only the one account a caller hands it and fails for every other.
 *
 * Hook (for a test or the Start host): GoogleAuthUtil.setAccount(String accountName, String token)
 *   - with a token: getToken for that account name answers that token (any scope);
 *   - with a null or empty token: the account is known but hasn't granted the scope yet, so getToken
 *     throws UserRecoverableAuthException whose getIntent() is a consent intent (action
 *     CONSENT_ACTION, extras "authAccount" = the account name and "scope");
 *   - setAccount(null, null) forgets the account.
 * Until an account is handed over, and for any other account name, getToken throws
 * GoogleAuthException.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class GoogleAuthUtil {
    /** Action of the stand-in's consent intent (see UserRecoverableAuthException.getIntent). */
    public static final String CONSENT_ACTION = "com.google.android.gms.auth.CONSENT";

    private static volatile String accountName;
    private static volatile String token;

    private GoogleAuthUtil() {
    }

    /** The hook: hands the stand-in its one account (see the file comment). */
    public static synchronized void setAccount(String name, String accountToken) {
        accountName = name;
        token = accountToken;
    }

    /**
     * No main-thread check here; Play services' getToken throws IllegalStateException when called
     * on the main thread.
     */
    public static synchronized String getToken(Context context, String name, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (name == null || accountName == null || !accountName.equals(name)) {
            throw new GoogleAuthException("unknown account: " + name);
        }
        if (token == null || token.isEmpty()) {
            Intent consent = new Intent(CONSENT_ACTION);
            consent.putExtra("authAccount", name);
            consent.putExtra("scope", scope);
            throw new UserRecoverableAuthException("consent needed for " + scope, consent);
        }
        return token;
    }
}
