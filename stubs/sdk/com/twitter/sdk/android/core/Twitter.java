// Stand-in for Twitter Kit's Twitter: initialize keeps the config; TwitterCore (and so sign-in)
// refuses to work before it.
package com.twitter.sdk.android.core;

public class Twitter {
    static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
