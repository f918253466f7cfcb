/*
 * Stand-in for Google Play services' GoogleAuthException: the failure GoogleAuthUtil.getToken
 * throws when it has no token for the account.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
