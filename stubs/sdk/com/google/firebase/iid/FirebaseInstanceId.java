// Stand-in for Firebase's FirebaseInstanceId: getToken answers the token set by the hook
// FirebaseInstanceId.setToken(token), null until then (not registered yet).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static volatile String token;

    public static void setToken(String newToken) {
        token = newToken;
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
