/*
 * Host activity for a web-based game client: it stacks a GameWebView, a welcome image and a
 * loading text inside the layout's content frame, then passes the frame, the web view and the
 * game's init settings to MicroEnd.initInActivity. Each lifecycle, new-intent, activity-result and
 * permission-result callback is forwarded to MicroEnd after the super call. The back key is sent
 * to the page as a JS call instead of going to the system.
 */
package com.eldero.alphapd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bravalio.platform.android.microend.MicroEnd;
import com.bravalio.platform.android.microend.MicroEndUtils;
import com.bravalio.platform.android.microend.widget.GameWebView;
import com.bravalio.platform.android.microend.widget.LoadingTextView;
import com.bravalio.platform.android.microend.widget.WelcomeImageView;

import org.json.JSONObject;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        FrameLayout ll = (FrameLayout) findViewById(R.id.content);
        final GameWebView gameWebView = new GameWebView(this);
        WelcomeImageView welcomeImageView = new WelcomeImageView(this);
        LoadingTextView loadingTextView = new LoadingTextView(this);
        // Views added later draw on top, so the loading text lies over the welcome image, which
        // lies over the web view.
        ll.addView(gameWebView);
        ll.addView(welcomeImageView);
        ll.addView(loadingTextView);

        // 3 equals Xinyd.Platform.ELDERO and "anonymous_only" equals
        // Xinyd.Mode.MODE_ANONYMOUS_ONLY.
        MicroEnd.initInActivity(ll, gameWebView, this,
                "", 123, "en_EN", 3,
                "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",true, "anonymous_only",
                "com.eldero.alphapd","com.eldero.alphapd");
    }

    @Override
    protected void onStart() {
        super.onStart();
        MicroEnd.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MicroEnd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MicroEnd.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MicroEnd.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MicroEnd.onstop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MicroEnd.onstop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MicroEnd.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MicroEnd.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MicroEnd.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish; the page receives
        // "sdkWindowGoBack" with an empty JSON object, and handling is left to it.
        JSONObject params = new JSONObject();
        MicroEndUtils.nativeCallJS("sdkWindowGoBack",params);
    }

}
