/*
 * Launches an image picker, the camera or a content chooser from the shared activity and turns the
 * chosen image into either a head-icon crop window or a chat-image preview window. Each launcher
 * stores its listener (and, for head icons, the target sizes) in static fields, then starts an
 * activity with a request code. The host activity must pass its results to onActivityResult, which
 * uses that code to choose the branch and reads the static fields back. Because the state is
 * static, a second launch before the first result replaces the listener the first result will be
 * delivered to.
 */
package com.bravalio.platform.android.headicon;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.mafia.MafiaChatImageWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

public class LocalPictureHelper {
	
	/**
	 * Passed unchanged to PhotoClipWindow when a camera or gallery result arrives.
	 */
	private static int[] headIconSizes; 
	private static XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
	private static XinydInterface.onSelectChatImageListener mOnSelectChatImageListener;
	
	/**
	 * Uses request code 1005, which onActivityResult maps to reading the Uri returned in the
	 * result Intent. With a null listener the fields are still overwritten but nothing is
	 * launched.
	 */
	public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
		
		headIconSizes = sizes;
		mOnGetHeadIconListener = listener;
		
		if(listener != null) {
			// call gallery
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			Constant.activity.startActivityForResult(intent, 1005);
			
		}
	}
	
	/**
	 * Uses request code 1004. A missing storage mount and a missing WRITE_EXTERNAL_STORAGE or
	 * CAMERA permission are both reported through onNoSDCard.
	 */
	public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {

		headIconSizes = sizes;
		mOnGetHeadIconListener = listener;
		
		Uri imageUriFromCamera;

		if(listener != null) {
			if(!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				listener.onNoSDCard();

			} else {
				if(!XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !XinydPermission.selfPermissionGranted(Manifest.permission.CAMERA)) {
					listener.onNoSDCard();
					return;
				}
					
				File dir = new File(Environment.getExternalStorageDirectory(),
						"/temp/");

				if(!dir.exists()) {

					dir.mkdirs();

				}

				// The camera writes into this fixed file, and onActivityResult rebuilds the same
				// path to read it back, so the two paths must stay in step.
				File file = new File(dir, "temp.png");
				XinydUtils.logE("take photo path: " + file.getAbsolutePath());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					imageUriFromCamera = FileProvider.getUriForFile(Constant.activity, Constant.packageName + ".fileprovider", file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
				} else {
					imageUriFromCamera = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
				}

				Constant.activity.startActivityForResult(intent, 1004);
			}
		}

	}
	
	/**
	 * Uses request code 1006 and stores only the chat listener. The head-icon fields are left as
	 * they were.
	 */
	public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
		
		mOnSelectChatImageListener = listener;
		
		if(listener != null) {

			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType("image/*");
			Constant.activity.startActivityForResult(getAlbum, 1006);
			
		}
		
	}
	
	
	/**
	 * Results that are not RESULT_OK, and unknown request codes, fall through with no callback at
	 * all.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

		ContentResolver mContentResolver = Constant.activity.getContentResolver();

		if(requestCode == 1004 && resultCode == Activity.RESULT_OK) {

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/temp/temp.png");
			
			// If the camera left no file, nothing is reported to the listener.
			if(file.exists()) {
				Uri outUri;
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					outUri = XinydUtils.getFileContentUri(true, file);
				} else {
					outUri = Uri.fromFile(file);
				}
				
				handleBitmapByUri(mContentResolver, outUri);
			}

		}

		if(requestCode == 1005 && resultCode == Activity.RESULT_OK) {
			
			// A RESULT_OK result with no data Intent is reported as a failure.
			if(data == null) {
				
				if(mOnGetHeadIconListener != null) {
					mOnGetHeadIconListener.onFailed();
				}
				
			} else {
			
				Uri outUri = data.getData();
				
				handleBitmapByUri(mContentResolver, outUri);
			}

		}
		
		if(requestCode == 1006 && resultCode == Activity.RESULT_OK) {
			if(data == null) {
				if(mOnSelectChatImageListener != null) {
					mOnSelectChatImageListener.onFailed();
				}
			} else {
				Uri mUri = data.getData();
				 
				// Any exception while reading, decoding or opening the window is reported through
				// onFailed. The raw byte count goes to the window along with the decoded bitmap.
				try {
					byte[] mContent = XinydUtils.readStream(mContentResolver.openInputStream(mUri));
					
					Bitmap bitmap = XinydPictureUtils.getBitmapFromByte(mContent, null);
					new MafiaChatImageWindow(Constant.activity, bitmap, mContent.length, mOnSelectChatImageListener).showWindow();
					
				} catch (Exception e) {
					e.printStackTrace();
					if(mOnSelectChatImageListener != null) {
						mOnSelectChatImageListener.onFailed();
					}
				}
			}
		}
	}
	
	/**
	 * Reads the whole stream, decodes it, rotates it by the degree XinydPictureUtils reports for
	 * the Uri's real file path, and opens the clip window with the stored sizes and listener. Any
	 * exception along this path turns into onFailed.
	 */
	private static void handleBitmapByUri(ContentResolver mContentResolver, Uri outUri) {
		Bitmap bm;
		try {
			byte[] data = XinydUtils.readStream(mContentResolver.openInputStream(outUri));
			bm = XinydPictureUtils.getBitmapFromByte(data, null);
			
			int degree = XinydPictureUtils.readPictureDegree(XinydPictureUtils.getRealFilePath(outUri));
			Bitmap rotatedBit = XinydPictureUtils.rotaingImageView(degree, bm);
			new PhotoClipWindow(rotatedBit, headIconSizes, mOnGetHeadIconListener);

		} catch (Exception e) {
			e.printStackTrace();
			if(mOnGetHeadIconListener != null) {
				mOnGetHeadIconListener.onFailed();
			}
		}
	}
	
	
	
	
}
