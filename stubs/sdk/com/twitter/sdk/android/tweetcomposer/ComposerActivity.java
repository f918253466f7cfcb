// Stand-in for Twitter Kit's ComposerActivity: the Builder makes the intent that opens the tweet
// composer for a signed-in session, with the text, image and hashtags as extras. The composer
// reports through broadcasts (UPLOAD_SUCCESS, UPLOAD_FAILURE, TWEET_COMPOSE_CANCEL of
// com.twitter.sdk.android.tweetcomposer), which a test sends as the composer would.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri image;
        private String[] hashtags;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            this.hashtags = hashtags;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra("user_id", session.getUserId())
                    .putExtra("text", text)
                    .putExtra("image", image)
                    .putExtra("hashtags", hashtags);
        }
    }
}
