/*
 * Shows toast messages from any thread by posting to the main thread, reusing one shared Toast.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class XinydToastUtil {

    /**
     * Bound to the main looper, so showMessage can be called from background threads.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Created on the first call and kept with that call's Context. Later calls update it, so a new
     * message replaces the one on screen.
     */
    private static Toast toast = null;
    
    private static Object synObj = new Object();
    
    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_LONG);
    }
    
    public static void showMessage(final Context act, final String msg, final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    // reuse a single toast so messages replace each other
                    if (toast == null) {
                        toast = Toast.makeText(act, msg, len); 
                    } else {
                        toast.setText(msg);
                        toast.setDuration(len);
                        // Gravity is set only when reusing, so the very first toast appears at the
                        // default position.
                        toast.setGravity(Gravity.CENTER,0,0);
                    }
                    toast.show();
                }
            }
        });

    }
}
