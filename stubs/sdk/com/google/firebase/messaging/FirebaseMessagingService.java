// Stand-in for Firebase's FirebaseMessagingService: the Service that the Firebase runtime hands
// messages and new tokens to. A test delivers them as the runtime would, by calling
// onMessageReceived(new RemoteMessage(data)) or onNewToken(token) on the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
