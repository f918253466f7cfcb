/*
 * Turns the tweet composer's result broadcasts into calls on TwitterHelper's share listener:
 * upload success, upload failure and compose cancel map to onSuccess, onFailure and onCancel. Any
 * other action is ignored, and nothing is called while no listener is set.
 */
package com.bravalio.platform.android.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 每个 App 需实现 BroadcastReceiver，判断返回的状态信息以实现一些 有关 上传状态的功能性接口，没问题后执行接下来的业务逻辑
 */
public class TwitterShareReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
			XinydUtils.logE("TweetUploadService.UPLOAD_SUCCESS");
			// The listener is read when the broadcast arrives, so it belongs to the most recent
			// share call.
			if (TwitterHelper.mOnTwitterShareListener!=null){
				TwitterHelper.mOnTwitterShareListener.onSuccess();
			}
		} else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
			XinydUtils.logE("TweetUploadService.UPLOAD_FAILURE");
			if (TwitterHelper.mOnTwitterShareListener!=null){
				TwitterHelper.mOnTwitterShareListener.onFailure();
			}
		} else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
			XinydUtils.logE("TweetUploadService.TWEET_COMPOSE_CANCEL");
			if (TwitterHelper.mOnTwitterShareListener!=null){
				TwitterHelper.mOnTwitterShareListener.onCancel();
			}
		}
	}
}
