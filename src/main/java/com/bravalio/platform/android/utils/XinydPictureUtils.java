package com.bravalio.platform.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;

import java.io.File;

/**
 * Picture helpers: drawables by name from the game resource package, downloaded icon files,
 * decoding and EXIF rotation. getRealFilePath reads through Constant.activity.
 */
public class XinydPictureUtils {
	
	/**
	 * The drawable of that name in Constant.resPackageName, or null when there is none.
	 */
	public static Drawable getDrawableFromResource(Context context, String name) {
		// getIdentifier gives 0 when the name isn't a drawable there.
		int id = context.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
		if (id == 0) {
			return null;
		}
		return context.getResources().getDrawable(id);
	}
	
	/**
	 * A downloaded file as a Drawable; null when the file is absent or can't be decoded.
	 */
	public static Drawable getDrawable(String dir, String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists()) {
			return null;
		}
		// createFromPath gives null for a file it can't decode.
		return Drawable.createFromPath(file.getAbsolutePath());
	}
	
	public static Bitmap getBitmapFromByte(byte[] bytes, BitmapFactory.Options opts) {
		// bytes must not be null. With opts.inJustDecodeBounds set, the result is null and only
		// the sizes in opts are filled.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}
	
	/**
	 * The rotation in degrees that the picture's EXIF orientation asks for; 0 when it has none or
	 * the file can't be read (a null path included).
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * The file path behind a file: or content: Uri (a content Uri through its DATA column); null
	 * when it has none.
	 */
	public static String getRealFilePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		String path = null;
		// A Uri with no scheme is taken as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Needs Constant.activity set; the query may give no cursor or no rows, and then the
			// path stays null.
			Cursor cursor = Constant.activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}
	
	/**
	 * The bitmap turned by angle degrees, as a new bitmap.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Rotation is about the origin; createBitmap places the result at 0,0, so 90 degrees turns
		// 400x300 into 300x400.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With angle 0 the result may be the source bitmap itself, so check before recycling the
		// source.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
