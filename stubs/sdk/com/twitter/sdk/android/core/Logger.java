// Stand-in for Twitter Kit's Logger: the logger a TwitterConfig carries.
package com.twitter.sdk.android.core;

public interface Logger {
}
