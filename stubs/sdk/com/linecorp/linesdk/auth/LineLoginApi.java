// Stand-in for the LINE SDK's LineLoginApi. Hook: LineLoginApi.setAccount(userId, displayName,
// accessToken) hands the account that sign-in answers with (setAccount(null, ...) takes it back).
// getLoginIntent builds the intent the caller starts for result; getLoginResultFromIntent reads
// the result: the handed account, or a cancel (no profile) when none is handed.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    private static LineLoginResult account;

    public static synchronized void setAccount(String userId, String displayName, String accessToken) {
        account = userId == null ? null : new LineLoginResult(new LineProfile(userId, displayName),
                new LineCredential(new LineAccessToken(accessToken)));
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent("com.linecorp.linesdk.LOGIN").putExtra("channel_id", channelId);
    }

    public static synchronized LineLoginResult getLoginResultFromIntent(Intent intent) {
        return account == null ? new LineLoginResult(null, null) : account;
    }
}
