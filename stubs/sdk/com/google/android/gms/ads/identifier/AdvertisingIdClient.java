// Stand-in for Google Play services' AdvertisingIdClient: answers one advertising id generated
// for the process and counts the requests in AdvertisingIdClient.requests. Like the real one it
// refuses the main thread.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class AdvertisingIdClient {
    public static final AtomicInteger requests = new AtomicInteger();
    private static final String id = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        requests.incrementAndGet();
        return new Info(id);
    }

    /**
     * Has only the id; Play services' Info also answers isLimitAdTrackingEnabled.
     */
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
