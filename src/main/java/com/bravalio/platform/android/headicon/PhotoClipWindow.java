/*
 * Shows a full-screen crop screen for a head icon and saves the crop as square PNG files. The
 * constructor records the input bitmap, target sizes and listener, measures the screen, then posts
 * showWindow to the UI thread. showWindow adds the layout built by createWindow: a black panel
 * with the crop view, a cancel button at the top left and a save button at the top right. Save
 * takes the cropped bitmap and has saveBitmap write one file per size, then reports onComplete or
 * onFailed to the listener. Both buttons then remove the panel through removeView.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoClipWindow {

	/**
	 * Created in createWindow and read by the save handler, so it is null until the window has
	 * been built.
	 */
	private MyCropView cropView;

	/**
	 * Root layout cached by createWindow, so a second call returns the same view instead of
	 * building another crop screen; both buttons remove this view.
	 */
	public View mWindow;
	public Activity mActivity;
	public Bitmap mBitmap;
	/**
	 * Each entry is the edge length in pixels of one square PNG written on save; an empty array
	 * writes no file but still reports completion.
	 */
	public int[] mSizes;
	public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;

	private boolean isMessageImage = false;

	private float screenWidth;
	private float screenHeight;

	/**
	 * The activity comes from Constant.activity, so that must be set before construction. The
	 * screen size is read before showWindow because createWindow needs it to fit the bitmap.
	 */
	public PhotoClipWindow(Bitmap bitmap, int[] sizes, XinydInterface.onGetHeadIconListener onGetHeadIconListener) {
		mActivity = Constant.activity;
		mBitmap = bitmap;
		mSizes = sizes;
		mOnGetHeadIconListener = onGetHeadIconListener;

		WindowManager wm = (WindowManager) Constant.activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		showWindow();
	}

	public void showWindow() {
		// Window changes must happen on the UI thread, so the constructor may be called from any
		// thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					View window = createWindow();
					// The panel fills the window and uses a translucent format; a failure to add
					// it is only printed, and the listener is not told.
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
							WindowManager.LayoutParams.FLAG_FULLSCREEN
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							PixelFormat.TRANSLUCENT);

					params.gravity = Gravity.CENTER;
					mActivity.getWindowManager().addView(window, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public View createWindow() {
		if (mWindow != null) {
			return mWindow;
		}

		RelativeLayout main = new RelativeLayout(mActivity);
		main.setBackgroundColor(Color.BLACK);

		cropView = new MyCropView(mActivity, !isMessageImage);
		RelativeLayout.LayoutParams ccLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cropView.setLayoutParams(ccLp);
		// The bitmap must fit the full screen width and 70% of the height, scaled by the smaller
		// of the two ratios so the aspect ratio is kept. Example: screen 1080x1920 and bitmap
		// 2160x1000 give ratios 0.5 and 1.344, so the crop view gets 1080x500. The test uses >=,
		// so a bitmap exactly as wide as the screen also takes this branch with a factor of 1.
		if (mBitmap.getWidth() >= screenWidth || mBitmap.getHeight() >= screenHeight * 0.7F) {
			// 图片过大
			float widthColumn = screenWidth / mBitmap.getWidth();
			float heightColumn = (screenHeight  * 0.7F) / mBitmap.getHeight();
			float column = widthColumn > heightColumn ? heightColumn : widthColumn;
			XinydUtils.logE("width:" + mBitmap.getWidth() * column + ",height:" + mBitmap.getHeight() * column);
			cropView.setBitmap(compressionBitmap(mBitmap, mBitmap.getWidth() * column,
					mBitmap.getHeight() * column));
		} else {
			cropView.setBitmap(mBitmap);
		}

		Button cutCancel = new Button(mActivity);
		RelativeLayout.LayoutParams cutCancelLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 20 px from the left edge and 5% of the screen height from the top; the save button
		// mirrors this on the right.
		cutCancelLp.setMargins(20, (int) (screenHeight * 0.05F), 0, 0);
		cutCancel.setLayoutParams(cutCancelLp);
		cutCancel.setText(XinydUtils.getMessage("cut_cancel"));
		cutCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeView(mWindow);
			}
		});

		Button cutSave = new Button(mActivity);
		RelativeLayout.LayoutParams cutSaveLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cutSaveLp.setMargins(0, (int) (screenHeight * 0.05F), 20, 0);
		cutSaveLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cutSave.setLayoutParams(cutSaveLp);
		cutSave.setText(XinydUtils.getMessage("cut_save"));
		cutSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null crop reports onFailed; in both cases the window is removed afterwards.
				Bitmap cropedBitmap = cropView.getCropedImage();
				if (cropedBitmap != null) {
					saveBitmap(cropedBitmap);
				} else {
					if (mOnGetHeadIconListener != null) {
						mOnGetHeadIconListener.onFailed();
					}
				}
				removeView(mWindow);
			}
		});

		main.addView(cropView);
		main.addView(cutCancel);
		main.addView(cutSave);

		mWindow = main;
		return mWindow;
	}

	/**
	 * 压缩Bitmap
	 */
	public Bitmap compressionBitmap(Bitmap bitmap, float x, float y) {
		// Scales independently on each axis to reach x by y. Example: 300x200 to 120x120 uses sx
		// 0.4 and sy 0.6, so a non-square crop is stretched into the square icon.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float sx = x / width;
		float sy = y / height;

		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizeBmp;
	}

	/**
	 * 保存指定尺寸的图片
	 * @param originalBitmap
	 */
	private void saveBitmap(Bitmap originalBitmap) {
		// Prefers the app's external Pictures directory and falls back to the internal files
		// directory when external storage gives null.
		File dirFile = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File dataFilesDir = mActivity.getFilesDir();

		if (dirFile == null) {
			dirFile = dataFilesDir;
		}
		String dirPath = "";
		if (dirFile != null) {
			dirPath = dirFile.getAbsolutePath();
		}

		// Only when the fallback was taken does the path equal the internal files directory; then
		// files go into a Pictures subfolder created on demand.
		if (dataFilesDir != null && dirPath.equals(dataFilesDir.getAbsolutePath())) {
			// 内部存储保存到"Pictures"文件夹下
			dirPath = dirPath + "/Pictures";
			File newFile = new File(dirPath);
			if (!newFile.exists()) {
				newFile.mkdirs();
			}

			Log.i("TAG", "dir path:" + dirPath);
			try {
				// Writes cached_icon_<size>.png per size, e.g. sizes {64, 128} give
				// cached_icon_64.png and cached_icon_128.png, replacing older files. The first
				// exception stops the loop and reports onFailed, and files already written stay on
				// disk.
				for (int i = 0; i < mSizes.length; i++) {
					int size = mSizes[i];
					Bitmap compressBitmap = compressionBitmap(originalBitmap, size, size);
					File file = new File(dirPath + "/cached_icon_" + size + ".png");
					if (file != null && file.exists()) {
						file.delete();
					}
					BufferedOutputStream bos = null; 
					bos = new BufferedOutputStream(new FileOutputStream(file));
					compressBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();      
				}
				if (mOnGetHeadIconListener != null) {
					// The listener gets an empty string, not the file path, so callers must know
					// the naming scheme.
					mOnGetHeadIconListener.onComplete("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mOnGetHeadIconListener != null) {
					mOnGetHeadIconListener.onFailed();
				}
			}
		} else {
			// 保存到sd卡
			Log.i("TAG", "dir path:" + dirPath);
			// An empty path means both directories were null, so nothing is written and onFailed
			// is reported.
			if (!TextUtils.isEmpty(dirPath)) {
				try {
					for (int i = 0; i < mSizes.length; i++) {
						int size = mSizes[i];
						Bitmap compressBitmap = compressionBitmap(originalBitmap, size, size);
						File file = new File(dirPath + "/cached_icon_" + size + ".png");
						if (file != null && file.exists()) {
							file.delete();
						}
						BufferedOutputStream bos = null; 
						bos = new BufferedOutputStream(new FileOutputStream(file));
						compressBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();      
					}
					if (mOnGetHeadIconListener != null) {
						mOnGetHeadIconListener.onComplete("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mOnGetHeadIconListener != null) {
						mOnGetHeadIconListener.onFailed();
					}
				}
			} else {
				if (mOnGetHeadIconListener != null) {
					mOnGetHeadIconListener.onFailed();
				}
			}
		}
	}

	/**
	 * Does nothing without a view or activity. Removal runs on the UI thread and its exceptions
	 * are printed only, so calling it for a view already removed is harmless.
	 */
	private void removeView(final View view) {
		if (view != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					try {
						mActivity.getWindowManager().removeView(view);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
