// Stand-in for Twitter Kit's TwitterAuthClient (needs Twitter.initialize first). Hook:
// TwitterAuthClient.setAccount(userId, userName, token) hands the account that sign-in answers
// with (setAccount(0, null, null) takes it back). authorize starts an activity for result
// (getRequestCode()) on the UI thread; onActivityResult for that code answers success with the
// handed account, now the active session, if the result is RESULT_OK and an account is handed,
// else failure (cancelled).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private static volatile TwitterSession account;

    private final TwitterCore twitterCore;
    private Callback<TwitterSession> callback;

    public static void setAccount(long userId, String userName, String token) {
        account = userName == null ? null : new TwitterSession(new TwitterAuthToken(token, ""), userId, userName);
    }

    public TwitterAuthClient() {
        twitterCore = TwitterCore.getInstance();
    }

    /**
     * A null callback is not checked here; Twitter Kit's authorize throws IllegalArgumentException
     * for one.
     */
    public void authorize(final Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        final Intent intent = new Intent("com.twitter.sdk.android.AUTHORIZE")
                .putExtra("consumer_key", twitterCore.getAuthConfig().getConsumerKey());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        TwitterSession session = account;
        if (resultCode == Activity.RESULT_OK && session != null) {
            twitterCore.getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }
}
