// Stand-in for Firebase's FirebaseInstanceIdService: the Service told of a new token. A test
// sets the token (FirebaseInstanceId.setToken) and calls onTokenRefresh, as the runtime would.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
