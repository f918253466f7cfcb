/*
 * Shows a full-screen black view with a welcome logo centred and scaled to fit the screen, and
 * turns five taps within one second into a diagnostic report followed by a console log upload. The
 * constructor registers the view in MicroEnd.welcomeImageView, then init sizes the logo from the
 * current orientation and installs the tap listener. Upload results come back through callbacks
 * and are shown in a dialog on the UI thread.
 */
package com.bravalio.platform.android.microend.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.microend.MicroEnd;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;

public class WelcomeImageView extends FrameLayout {

	private Activity mActivity;

	public WelcomeImageView(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException; the activity
		// supplies the display size, resources and UI thread.
		mActivity = (Activity) context;
		MicroEnd.welcomeImageView = this;
		init();
	}

	private void init() {
		LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		setBackgroundColor(Color.BLACK);

		int width = 0;
		int height = 0;
		int screenWidth = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		int screenHeight = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight();

		Configuration mConfiguration = mActivity.getResources()
				.getConfiguration();
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// The logo is treated as 1920x1080 in landscape and 1080x1920 in portrait, and is scaled
		// by the smaller screen ratio so it fits whole. Example: a 1280x800 landscape screen gives
		// scaleX 0.667 and scaleY 0.741, so scale is 0.667 and the logo is 1280x720. Any other
		// orientation value leaves width and height at 0.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {

			width = XinydUtils.getPXWidth(mActivity, 1920);
			height = XinydUtils.getPXHeight(mActivity, 1080);
			float scaleX = (float) screenWidth / (float) 1920;
			float scaleY = (float) screenHeight / (float) 1080;
			float scale;
			if (scaleX > scaleY) {
				scale = scaleY;
			} else {
				scale = scaleX;
			}

			width = (int) (1920 * scale);
			height = (int) (1080 * scale);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {

			width = XinydUtils.getPXWidth(mActivity, 1920);
			height = XinydUtils.getPXHeight(mActivity, 1080);
			float scaleX = (float) screenWidth / (float) 1080;
			float scaleY = (float) screenHeight / (float) 1920;
			float scale;
			if (scaleX > scaleY) {
				scale = scaleY;
			} else {
				scale = scaleX;
			}

			width = (int) (1080 * scale);
			height = (int) (1920 * scale);
		}

		ImageView image = new ImageView(mActivity);
		FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
				width, height);
		imageLayoutParams.gravity = Gravity.CENTER;
		image.setLayoutParams(imageLayoutParams);
		// The drawable is looked up by the name app_welcome_logo in the app package, so the host
		// app must provide a drawable with that name for this lookup to succeed.
		image.setBackgroundDrawable(mActivity.getResources().getDrawable(
				getResources().getIdentifier("app_welcome_logo", "drawable",
						mActivity.getPackageName())));
		addView(image);

		setOnClickListener(new OnClickListener() {
			long[] mHints = new long[5];//初始全部为0

			@Override
			public void onClick(View v) {
				System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);//实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于1000毫秒，即连续5次点击
				mHints[mHints.length - 1] = SystemClock.uptimeMillis();

				// mHints[0] now holds the time of the tap four taps back, so this test passes when
				// five taps land within 1000 ms. The array is not cleared afterwards, so a sixth
				// tap still inside the window fires again.
				if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
					// When the ping report completes, the console log is uploaded only if
					// MicroEnd.uploadConsoleFileName is non-empty, and either upload outcome is
					// shown to the user.
					PingUtils.reportMessageToBackupPlatformWithPingAddress(
							"", new String[]{}, true,  new XinydInterface.onReportPingResultListener() {
								public void onComplete(JSONArray array) {
									if (!TextUtils.isEmpty(MicroEnd.uploadConsoleFileName)) {
										PingUtils.uploadConsoleLog(MicroEnd.uploadConsoleFileName, new XinydInterface.onUploadGameLogFileListener() {
											public void onSuccess() {
												showMessage("Game Log File Uploaded Success");
											}
											public void onFailed(final String message) {
												showMessage(message);
											}
										});
									}
								}
							});
				} 
			}
		});
	}

	
	private void showMessage(final String message) {
		// The dialog is built inside runOnUiThread, so callers on any thread, such as the upload
		// callbacks, can use this method.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
				dialog.setTitle("Notice!");
				dialog.setMessage(message);
				dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {}
						});
				dialog.show();
			}
		});
	}
	
	
}
