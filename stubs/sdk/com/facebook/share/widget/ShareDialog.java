// Stand-in for the Facebook SDK's ShareDialog: show records the content in ShareDialog.shown and
// answers the registered callback at once. Hook: ShareDialog.setPostId(id) makes shares succeed
// with that post id; with none (the default, or setPostId(null)) they answer onCancel. Link
// content can always be shown (the web dialog needs no app).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    public static final List<ShareContent> shown = Collections.synchronizedList(new ArrayList<ShareContent>());
    private static volatile String postId;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static void setPostId(String id) {
        postId = id;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    /**
     * The callback manager is ignored: the SDK answers through CallbackManager.onActivityResult,
     * while show here answers directly.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        shown.add(content);
        String id = postId;
        if (callback == null) {
            return;
        }
        if (id == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new Sharer.Result(id));
        }
    }
}
