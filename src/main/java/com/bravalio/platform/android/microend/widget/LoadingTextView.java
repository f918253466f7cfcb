/*
 * A bottom-centered white loading label whose text is updated through two handlers. Each new
 * instance becomes the static target for both handlers and is also published to
 * MicroEnd.loadingTextView. addCount advances a shared percentage from its current value up to 5,
 * one step per second. changeTextContent replaces the text with an arbitrary string only while the
 * view is shown.
 */
package com.bravalio.platform.android.microend.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravalio.platform.android.microend.MicroEnd;

public class LoadingTextView extends TextView {
	
	/**
	 * Only the most recently constructed instance receives updates.
	 */
	private static LoadingTextView mLoadinTextView;
	public static int count = 0;
	/**
	 * A no-argument Handler binds to the looper of the thread that loads this class, and messages
	 * run there.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				if(mLoadinTextView != null){
					mLoadinTextView.setText("loading... " + count + "%");
				}
			}
		}
	};
	
	private static Handler gameHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2){
				// Text changes are dropped while the label is not shown.
				if(mLoadinTextView != null && mLoadinTextView.isShown()){
					String content = (String) msg.obj;
					mLoadinTextView.setText(content);
				}
			}
		}
	};

	public LoadingTextView(Context context) {
		super(context);
		mLoadinTextView = this;
		MicroEnd.loadingTextView = this;
		init();
	}

	private void init() {
		FrameLayout.LayoutParams loadingLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		loadingLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		loadingLp.setMargins(0, 0, 0, 200);
		this.setLayoutParams(loadingLp);
		this.setTextSize(20.0f);
		this.setTextColor(Color.WHITE);
		this.setText("loading... " + count + "%");
	}

	public static void addCount() {
		// The loop sleeps on the calling thread; from 0 it takes about five seconds and shows 1%
		// through 5%. Calling it on the UI thread would block that thread for that time.
		while (count < 5) {
			try {
				Thread.sleep(1000);
				if(count < 5){
					count++;
				}
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * The string travels as the message object with code 2, which only gameHandler handles.
	 */
	public static void changeTextContent(String content){
		try {
			Message msg = new Message();
			msg.obj = content;
			msg.what = 2;
			gameHandler.sendMessage(msg);
		} catch (Exception e) {

		}
	}
}
