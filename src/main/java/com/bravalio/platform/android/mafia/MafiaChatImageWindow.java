/*
 * Shows a full-screen panel that previews a chat image, with a checkbox for sending the original
 * and a send button. The constructor runs initData first, which builds the size label, the
 * over-limit flag and a preview bitmap fitted to the screen. showWindow then attaches the lazily
 * built view on the UI thread. On send, either the original bitmap or a copy scaled to 340 px wide
 * is written as a PNG, and the listener gets the result before the panel is removed. The checkbox
 * state lives in useOriImage, which only the send handler reads.
 */
package com.bravalio.platform.android.mafia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class MafiaChatImageWindow {

	/**
	 * Target width in pixels for non-original sends; changeImageSize scales the height by the same
	 * factor.
	 */
	private static int FIXED_WIDTH = 340;
	private XinydInterface.onSelectChatImageListener mOnSelectChatImageListener;

	private View mWindow;
	private Activity mActivity;
	private Bitmap mBitmap;// 原图片
	private Bitmap showBitmap;// 显示图片
	/**
	 * Formatted by getImageSize from the constructor's memory argument, not from the bitmap, and
	 * shown in the checkbox label.
	 */
	private String showImageSize = "";
	private boolean useOriImage = false;// 是否使用原图
	/**
	 * Set in initData when memory exceeds 1.8 × 1048576 = 1887436.8 bytes; it blocks only
	 * original-image sends.
	 */
	private boolean isUpMaxImage = false;// 是否超出最大图片限制：1.8M

	/**
	 * The memory argument is a byte count supplied by the caller. initData must run here so that
	 * showBitmap and showImageSize exist before createWindow uses them.
	 */
	public MafiaChatImageWindow(Activity activity, Bitmap bitmap, long memory,XinydInterface.onSelectChatImageListener listener) {
		this.mActivity = activity;
		this.mBitmap = bitmap;
		this.mOnSelectChatImageListener = listener;
		initData(bitmap,memory);
	}

	public void showWindow() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Added as a MATCH_PARENT application panel with a translucent format, so it
					// covers the activity; any failure while adding is printed, not rethrown.
					View window = createWindow();
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
							WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							PixelFormat.TRANSLUCENT);
					params.gravity = Gravity.CENTER;
					mActivity.getWindowManager().addView(window, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the view tree once and caches it in mWindow; removeWindow depends on that same
	 * instance to detach it.
	 */
	private View createWindow() {
		if (mWindow != null) {
			return mWindow;
		}

		RelativeLayout mainLayout = new RelativeLayout(mActivity);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setBackgroundColor(Color.rgb(0x48, 0x41, 0x38));

		//////////////////////////////////////////////////////////////////////////////////

		RelativeLayout navigationBar = new RelativeLayout(mActivity);


		RelativeLayout.LayoutParams navigationBarLp;
		// Game 107 gets fixed pixel sizes (bar 100 px high, back button 168×98 px) and no left
		// padding; every other game uses dp values converted by dip2px.
		if (Constant.gameID == 107) {
			navigationBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100);
		}else {
			navigationBarLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.dip2px(mActivity, 50));
		}
		navigationBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		navigationBar.setLayoutParams(navigationBarLp);
		navigationBar.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));

		if (Constant.gameID != 107) {
			navigationBar.setPadding(XinydUtils.dip2px(mActivity, 10), 0, 0, 0);
		}

		ImageButton backBtn = new ImageButton(mActivity);
		RelativeLayout.LayoutParams backBtnLp;
		if (Constant.gameID == 107) {
			backBtnLp = new RelativeLayout.LayoutParams(168,98);
		}else {
			backBtnLp = new RelativeLayout.LayoutParams(
					XinydUtils.dip2px(mActivity, 40),
					XinydUtils.dip2px(mActivity, 40));
		}



		backBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backBtn.setLayoutParams(backBtnLp);
		backBtn.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeWindow();
			}
		});

		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				XinydUtils.dip2px(mActivity, 40));
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		title.setText(XinydUtils.getMessage("upload_image"));
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		title.setPadding(0, 0, 0, 0);
		title.setGravity(Gravity.CENTER);
		title.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_text_background"));

		navigationBar.addView(backBtn);
		navigationBar.addView(title);

		////////////////////////////////////////////////////////////////////////////////////////

		ImageView showImage = new ImageView(mActivity);
		RelativeLayout.LayoutParams showImageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		showImageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		showImage.setLayoutParams(showImageLp);
		showImage.setImageBitmap(showBitmap);

		////////////////////////////////////////////////////////////////////////////////////////

		RelativeLayout bottomLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams bottomLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				XinydUtils.dip2px(mActivity, 50));
		bottomLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setLayoutParams(bottomLayoutLp);
		if (Constant.gameID == 107) {
			bottomLayout.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_bottom_background"));
		}else {
			bottomLayout.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_bottom_background"));
		}


		////////////////////////////////////////////////////////////////////////////////////////

		CheckBox selectOriImage = new CheckBox(mActivity);
		RelativeLayout.LayoutParams selectOriImageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				XinydUtils.dip2px(mActivity, 40));

		selectOriImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
		// For the ar_SA language, the layout is mirrored: the checkbox and its drawable sit on the
		// right and the send button on the left.
		if (Constant.language.equals("ar_SA")) {
			selectOriImageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}else {
			selectOriImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		// 设置边距
		selectOriImageLp.setMargins(XinydUtils.dip2px(mActivity, 10), 0, XinydUtils.dip2px(mActivity, 10), 0);
		selectOriImage.setLayoutParams(selectOriImageLp);
		// Clears the default check mark so the custom state drawable, attached as a compound
		// drawable, acts as the indicator. setCompoundDrawables needs explicit bounds, hence the
		// 40 dp setBounds call first.
		selectOriImage.setButtonDrawable(null);
		Drawable check = XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_checkbox_style");
		check.setBounds(0, 0, XinydUtils.dip2px(mActivity, 40), XinydUtils.dip2px(mActivity, 40));
		if (Constant.language.equals("ar_SA")) {
			selectOriImage.setCompoundDrawables(null,null,check,null);
		}else {
			selectOriImage.setCompoundDrawables(check, null, null, null);
		}
		selectOriImage.setText("\t" + XinydUtils.getMessage("original_image") + "  (" + showImageSize + ")");
		selectOriImage.setTextColor(0xFFEADB9A);
		selectOriImage.setTextSize(15);
		selectOriImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				useOriImage = isChecked;
			}
		});

		////////////////////////////////////////////////////////////////////////////////////////

		Button sendBtn = new Button(mActivity);
		RelativeLayout.LayoutParams sendBtnLp = new RelativeLayout.LayoutParams(
				XinydUtils.dip2px(mActivity, 120), XinydUtils.dip2px(mActivity, 40));
		sendBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
		if (Constant.language.equals("ar_SA")) {
			sendBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else {
			sendBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		sendBtnLp.setMargins(0, 0, XinydUtils.dip2px(mActivity, 10), 0);
		sendBtn.setLayoutParams(sendBtnLp);
		sendBtn.setText(XinydUtils.getMessage("send_image"));
		sendBtn.setTextSize(15);
		sendBtn.setTextColor(Color.WHITE);
		sendBtn.setPadding(0, 0, 0, 0);
		sendBtn.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_send_image"));
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Original chosen: refused with a toast if it is over the 1.8 MB limit, otherwise
				// saved unscaled. Not chosen: resized to FIXED_WIDTH. In both sending cases the
				// panel is removed right away, while the listener is called from within the save.
				if (useOriImage) {
					if (isUpMaxImage) {
						XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_msg"));
						return;
					}
					saveBitmapToLocal(mBitmap);
					removeWindow();
				} else {
					changeImageSize(mBitmap);
					removeWindow();
				}
			}
		});

		bottomLayout.addView(selectOriImage);
		bottomLayout.addView(sendBtn);

		////////////////////////////////////////////////////////////////////////////////////////

		mainLayout.addView(navigationBar);
		mainLayout.addView(showImage);
		mainLayout.addView(bottomLayout);

		mWindow = mainLayout;

		return mWindow;
	}

	/**
	 * Does nothing if the view was never built. Removal is posted to the UI thread, and an
	 * exception, such as the view not being attached, is only printed.
	 */
	public void removeWindow() {
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						mActivity.getWindowManager().removeView(mWindow);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 调整图片大小
	private void changeImageSize(Bitmap bitmap) {
		// Both branches compute the same factor, FIXED_WIDTH / imageWidth, so narrower images are
		// enlarged and wider ones shrunk. For example, 1080×1920 gives s ≈ 0.3148 and about
		// 340×604, while 200×100 gives s = 1.7 and 340×170.
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		if (imageWidth <= FIXED_WIDTH) {
			float s = FIXED_WIDTH / (float) imageWidth;
			float saveWidth = imageWidth * s;
			float saveHeight = imageHeight * s;
			Bitmap saveBitmap = compressionBitmap(bitmap, saveWidth, saveHeight);
			saveBitmapToLocal(saveBitmap);
		} else {
			float s = (float) FIXED_WIDTH / imageWidth;
			float saveWidth = imageWidth * s;
			float saveHeight = imageHeight * s;
			Bitmap saveBitmap = compressionBitmap(bitmap, saveWidth, saveHeight);
			saveBitmapToLocal(saveBitmap);
		}
	}

	// 保存到本地
	private void saveBitmapToLocal(Bitmap bitmap) {
		// Prefers the app's external Pictures dir and falls back to internal filesDir. When
		// filesDir is the one used, it writes into a "Pictures" subfolder created on demand;
		// otherwise it writes directly into the chosen dir. The listener gets onSuccess with the
		// saved bitmap's own width and height, which are the scaled ones after changeImageSize,
		// plus the absolute path, or onFailed on any exception.
		File dirFile = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File dataFilesDir = mActivity.getFilesDir();

		if (dirFile == null) {
			XinydUtils.logE("dirFile: " + dirFile);
			dirFile = dataFilesDir;
		}
		String dirPath = "";
		if (dirFile != null) {
			dirPath = dirFile.getAbsolutePath();
		}
		if (dataFilesDir != null && dirPath.equals(dataFilesDir.getAbsolutePath())) {
			dirPath = dirPath + "/Pictures";
			File newFile = new File(dirPath);
			if (!newFile.exists()) {
				newFile.mkdirs();
			}
			Log.i("TAG", "dir path:" + dirPath);
			try {
				// The name is stamped with the current millisecond, so an existing file is
				// replaced only if two saves fall in the same millisecond.
				File icon = new File(dirPath + "/upload_" + System.currentTimeMillis() + ".png");

				if (icon != null && icon.exists()) {
					icon.delete();
				}

				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(icon));
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();

				bos.close();

				XinydUtils.logE("file path: " + icon.getAbsolutePath());
				if (mOnSelectChatImageListener != null) {
					mOnSelectChatImageListener.onSuccess(bitmap.getWidth(), bitmap.getHeight(),
							icon.getAbsolutePath().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mOnSelectChatImageListener != null) {
					mOnSelectChatImageListener.onFailed();
				}
			}
		} else {
			Log.i("TAG", "dir path:" + dirPath);
			// dirPath is empty only when both getExternalFilesDir and getFilesDir returned null,
			// and then nothing is written and onFailed is reported.
			if (!TextUtils.isEmpty(dirPath)) {
				try {
					File icon = new File(dirPath + "/upload_" + System.currentTimeMillis() + ".png");

					if (icon != null && icon.exists()) {
						icon.delete();
					}

					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(icon));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();

					bos.close();

					XinydUtils.logE("file path: " + icon.getAbsolutePath());
					if (mOnSelectChatImageListener != null) {
						mOnSelectChatImageListener.onSuccess(bitmap.getWidth(), bitmap.getHeight(),
								icon.getAbsolutePath().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mOnSelectChatImageListener != null) {
						mOnSelectChatImageListener.onFailed();
					}
				}
			} else {
				if (mOnSelectChatImageListener != null) {
					mOnSelectChatImageListener.onFailed();
				}
			}
		}
	}

	/**
	 * Uses the caller's memory value for both the label and the 1.8 MB check; the bitmap's row
	 * bytes are only logged.
	 */
	private void initData(Bitmap bitmap,long memory) {


		showImageSize = getImageSize(memory);

		XinydUtils.logE("getRowBytes: " + bitmap.getRowBytes());
		XinydUtils.logE("memory: " + memory);

		if (memory > (1024 * 1024 * 1.8d)) {
			isUpMaxImage = true;
		}

		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// The preview box is the full screen width and 60% of the screen height, for example 1080
		// × (1920 × 0.6) = 1080×1152.
		int screenHeight = (int) (display.getHeight() * 0.6);

		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		XinydUtils.logE("imageWidth: " + imageWidth);
		XinydUtils.logE("imageHeight: " + imageHeight);
		XinydUtils.logE("screenWidth: " + screenWidth);
		XinydUtils.logE("screenHeight: " + screenHeight);

		// Only shrinks the image, never enlarges it. Taking the smaller of the two ratios keeps
		// the aspect ratio and fits both sides inside the box. For example, 2000×1500 in a
		// 1080×1152 box gives xS = 0.54 and yS = 0.768, so s = 0.54 and the preview is 1080×810.
		if (imageWidth <= screenWidth && imageHeight <= screenHeight) {
			showBitmap = bitmap;
		} else {
			float xS = screenWidth / (float) imageWidth;
			float yS = screenHeight / (float) imageHeight;
			float s = 0;
			if (xS >= yS) {
				s = yS;
			} else {
				s = xS;
			}
			float saveWidth = imageWidth * s;
			float saveHeight = imageHeight * s;
			showBitmap = compressionBitmap(bitmap, saveWidth, saveHeight);
		}
	}

	/**
	 * 压缩bitmap
	 * 
	 * 
	 * @param bitmap
	 *            原图片
	 * @param x
	 *            压缩后宽度
	 * @param y
	 *            压缩后高度
	 */
	private Bitmap compressionBitmap(Bitmap bitmap, float x, float y) {

		// Turns the requested target size into separate x and y scale factors relative to the
		// source. The true filter flag smooths the result when it is resized.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float sx = x / width;
		float sy = y / height;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		return resizeBmp;
	}

	// 格式化图片大小
	private String getImageSize(long size) {

		// Uses binary units. For example, 2,500,000 bytes gives "2.4 M", 150,000 gives "146 K"
		// because 146.5 KB is above 100, 50,000 gives "48.8 KB", and 500 gives "500 B".
		// String.format uses the default locale, so the decimal separator can vary.
		final int _KB = 1024;
		final int _MB = _KB * _KB;

		String shm = null;
		if (size >= _MB) {
			shm = String.format("%.1f M", (float) size / _MB);
		} else if (size >= _KB) {
			float fshm = (float) size / _KB;
			if (fshm > 100) {
				shm = String.format("%.0f K", fshm);
			} else {
				shm = String.format("%.1f KB", fshm);
			}
		} else {
			long ishm = size;
			shm = String.format("%d B", ishm);
		}
		return shm;
	}

}
