// Stand-in for the LINE SDK's LineLoginResult: the profile and credential of a sign-in, both
// null when it was cancelled.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * No getResponseCode here; the LINE SDK reports a cancel through it as well.
 */
public class LineLoginResult {
    private final LineProfile lineProfile;
    private final LineCredential lineCredential;

    LineLoginResult(LineProfile lineProfile, LineCredential lineCredential) {
        this.lineProfile = lineProfile;
        this.lineCredential = lineCredential;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }
}
