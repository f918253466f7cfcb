/*
 * Static helpers used across the SDK: debug-only logging, MD5 digest to text, localized message
 * lookup with an English fallback, a spinning loading dialog built in code from resources found by
 * name, unit conversion and design-size scaling, MediaStore URI lookup, stream reading, and two
 * background POST calls that repack the server reply as JSON for a listener. The loading dialog
 * methods share static state: showLoadingDialog stores what createLoadingDialog returns in
 * loadingDialog, and hideLoadingDialog dismisses that same instance. showLoadingDialog,
 * hideLoadingDialog, getFileContentUri, openBrowser and getTranslateFrontend's siblings read
 * Constant fields, so Constant.activity and the related settings must be set before they run. The
 * network helpers run on a new thread and call their listener from it, not from the UI thread.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;

public class XinydUtils {
	/**
	 * Last dialog built by createLoadingDialog; it is cleared at the start of each build, so a
	 * build that throws returns null rather than an older dialog.
	 */
	private static Dialog dialog;
	/**
	 * Dialog owned by showLoadingDialog and hideLoadingDialog; both read and write it only inside
	 * runOnUiThread blocks.
	 */
	public static Dialog loadingDialog;
	
	/**
	 * Empty or null messages are dropped, and nothing is logged unless Constant.isDebugMode is
	 * set.
	 */
	public static void logE(String msg){
		if(Constant.isDebugMode){
			if(!TextUtils.isEmpty(msg)){
				Log.e("xydSDK", msg);
			}
		}
	}
	
	public static void logD(String msg){
		if(Constant.isDebugMode){
			if(!TextUtils.isEmpty(msg)){
				Log.d("XinydDebug", msg);
			}
		}
	}
	
	/**
	 * Digests the UTF-8 bytes of source with MD5 and builds a lowercase string of two characters
	 * per digest byte, 32 in all; any exception, including a null source, leaves the result null.
	 */
	public static String md5(String source) {
	    StringBuffer sb = new StringBuffer(32);
	    String s=null;
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] array = md.digest(source.getBytes("utf-8"));
	        for (int i = 0; i < array.length; i++) {
	            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x1000).toUpperCase().subSequence(1, 3));
	        }
	        s = sb.toString().toLowerCase();
	    } catch (Exception e) {
	    }
	    return s;
	}
	
	/**
	 * Looks up key in the table for Constant.language; when that gives null or an empty string it
	 * retries in the "en_EN" table, and can still return null if neither has the key.
	 */
	public static String getMessage(String key){
		String result = XinydMessages.messages.get(Constant.language).get(key);
		if(TextUtils.isEmpty(result)){
			result = XinydMessages.messages.get("en_EN").get(key);
		}
		return result;
	}
	
	/**
	 * Built and shown on the UI thread; each call dismisses a dialog still showing from an
	 * earlier call before replacing loadingDialog.
	 */
	public static void showLoadingDialog(final String content){
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loadingDialog!=null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// createLoadingDialog returns null when a resource lookup fails, which the null
				// check below relies on to skip show().
				loadingDialog = XinydUtils.createLoadingDialog(Constant.activity, content, "pay_loading");
				if(loadingDialog!=null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
		
	}
	
	/**
	 * Uses the localized "loading" text as the dialog message.
	 */
	public static void showLoadingDialog(){
		showLoadingDialog(getMessage("loading"));
	}
	
	/**
	 * Only dismisses; the reference stays in loadingDialog until the next showLoadingDialog
	 * replaces it.
	 */
	public static void hideLoadingDialog(){
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loadingDialog!=null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	public static Dialog createLoadingDialog(Context context, String msg) {
		return createLoadingDialog(context, msg, "pay_loading");
	}
	
	/**
	 * Builds, but does not show, a vertical layout with the animated picName drawable above msg;
	 * the background drawable, picName, the "loading_animation" anim and the "loading_dialog"
	 * style are all resolved by name in Constant.resPackageName. A missing name makes
	 * getIdentifier return 0 and the following lookup throw, which the catch logs before null is
	 * returned.
	 */
	public static Dialog createLoadingDialog(Context context, String msg, String picName) {
		try {
			if(dialog!=null){
				dialog = null;
			}
			
			// 首先得到整个View
			LinearLayout layout = new LinearLayout(context);
			// 得到加载view
			ImageView spaceshipImage = new ImageView(context);
			TextView tipTextView = new TextView(context);

			// 设置布局
			LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(layoutLp);
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(10, 10, 10, 10);
			layout.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("loading_background", "drawable", Constant.resPackageName)));
			layout.setMinimumHeight(40);
			layout.setMinimumWidth(80);
			layout.setOrientation(LinearLayout.VERTICAL);

			// 加载动画
			LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imgLp.gravity = Gravity.CENTER_HORIZONTAL;
			spaceshipImage.setLayoutParams(imgLp);
			spaceshipImage.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(picName, "drawable", Constant.resPackageName)));

			// 添加到布局中
			layout.addView(spaceshipImage);

			// 文本
			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textLp.setMargins(15, 15, 15, 0);
			textLp.gravity = Gravity.CENTER_HORIZONTAL;
			tipTextView.setLayoutParams(textLp);
			layout.addView(tipTextView);

			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					context, context.getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName));
			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);

			// 设置文本颜色
			tipTextView.setTextColor(Color.BLACK);

			// 加载文本
			tipTextView.setText(msg);

			// 创建自定义样式的Dialog
			Dialog loadingDialog = new Dialog(context, context.getResources().getIdentifier("loading_dialog", "style", Constant.resPackageName));
			loadingDialog.setContentView(layout,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
			
			// The local loadingDialog above shadows the static field of the same name; only dialog
			// is set here, and showLoadingDialog assigns the static field from the return value.
			dialog = loadingDialog;
		}catch(Exception e){
			logE("create dialog exception:" + e.getMessage() + ",class:" + e.getClass().getName());
			for(StackTraceElement ste : e.getStackTrace()){
				logE(ste.toString());
			}
		}
		return dialog;
	}

	/**
	 * Multiplies by density and adds 0.5 before truncating, rounding to the nearest pixel: 10dp at
	 * density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 30px at density 2.0 gives 15.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
     * @Function: 判断是否为平板设备
     */
    public static boolean isTablet(Activity activity) {
        // Also true for the xlarge size class, since its constant is greater than
        // SCREENLAYOUT_SIZE_LARGE.
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= 
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * （使用DisplayMetrics类中属性scaledDensity）
	 */
	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font size setting, so the same sp value gives more
		// pixels when system text is enlarged.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	/**
	 * 计算切图像素宽度
	 */
	public static int getPXWidth(Activity activity, int width){
		WindowManager wm = activity.getWindowManager();
		Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		// Scales a width from a 1920-wide design to the display's long side, read as width in
		// landscape and height in portrait; for any other orientation screenWidth stays 1920 and
		// the scale is 1. Example: landscape width 1280, width 300 gives 300 * 0.667 = 200.
		int screenWidth = 1920;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = wm.getDefaultDisplay().getWidth();
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			screenWidth = wm.getDefaultDisplay().getHeight();
		}
		float scale = screenWidth/1920f;
		int pxWidth = (int) (width * scale);
		return pxWidth;
	}
	
	/**
	 * 计算切图像素高度
	 */
	public static int getPXHeight(Activity activity, int height){
		WindowManager wm = activity.getWindowManager();
		Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		// Same scheme against a 1080 design height using the short side: landscape height 720 and
		// height 90 give 90 * 0.667 = 60.
		int screenHeight = 1080;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			screenHeight = wm.getDefaultDisplay().getHeight();
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			screenHeight = wm.getDefaultDisplay().getWidth();
		}
		float scale = screenHeight/1080f;
		int pxHeight = (int) (height * scale);
		return pxHeight;
	}
	
	public static Uri getFileContentUri(boolean isExternal, File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = Constant.activity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=?",
				new String[] { filePath }, null);
		Uri uri = null;
		if (cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = null;
			if (isExternal) {
				baseUri = Uri.parse("content://media/external/images/media");
			} else {
				baseUri = Uri.parse("content://media/internal/images/media");
			}
			uri = Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				uri = isExternal ? Constant.activity.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
						: Constant.activity.getContentResolver().insert(
								MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
			}
		}
		return uri;
	}

	/**
	 * Copies the stream to its end in 1024-byte chunks and closes inStream before returning, so
	 * callers must not read it again.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
	       byte[] buffer = new byte[1024];
	       int len = -1;
	       ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	       while ((len = inStream.read(buffer)) != -1) {
	           outStream.write(buffer, 0, len);
	       }
	       byte[] data = outStream.toByteArray();
	       outStream.close();
	       inStream.close();
	       return data;
	 }
	
	/**
	 * On a new thread posts game_id to the fan page endpoint and hands the listener {errorCode,
	 * errorMsg, data}, where a missing error gives 0 and missing description or result give "". If
	 * the request or JSON parsing throws, only the stack trace is printed and the listener is not
	 * called.
	 */
	public static void getFacebookFanCount(final XinydInterface.onGetResultFromWeb listener){
	    new Thread(new Runnable(){
            public void run() {
                try {
	                HashMap<String, String> params = new HashMap<String, String>();
	                params.put("game_id", String.valueOf(Constant.gameID));
	                String result = XinydNetwork.makePostRequest(Constant.platformURL + "home_api/get_fb_fanpage_like_status", params);
	                logE("get_fb_fanpage_like_status: " + result);
	                JSONObject resultJSON = new JSONObject(result);
	                JSONObject data = new JSONObject();
	                data.put("errorCode", resultJSON.optInt("error"));
	                data.put("errorMsg", resultJSON.optString("error_description", ""));
	                data.put("data", resultJSON.optString("result"));
	                listener.onResult(data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
	}
	
	/**
	 * An ACTION_VIEW intent opens url in whatever app handles it; when none does, the start
	 * exception is caught and printed.
	 */
	public static void openBrowser(String url){
		try {
			Uri uri = Uri.parse(url);       
			Intent it = new Intent(Intent.ACTION_VIEW, uri);     
			Constant.activity.startActivity(it);   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the message fields plus game_id to the translate endpoint on a new thread and passes
	 * the listener the same three-key shape as getFacebookFanCount; any exception prints a stack
	 * trace and skips the listener.
	 */
	public static void getTranslateFrontend(final String msgID, final String time,final String sid,final String text,final String target,final String source,
			final String gameId,final XinydInterface.onGetResultFromWeb listener){
		new Thread(new Runnable(){
            public void run() {
                try {
	                HashMap<String, String> params = new HashMap<String, String>();
	                params.put("msgID", msgID);
	                params.put("time", time);
	                params.put("sid", sid);
	                params.put("text", text);
	                params.put("target", target);
	                params.put("source", source);
	                params.put("game_id", String.valueOf(Constant.gameID));
	                String result = XinydNetwork.makePostRequest(Constant.platformURL + "home_api/translate_frontend", params);
	                logE("get_translate_frontend: " + result);
	                JSONObject resultJSON = new JSONObject(result);
	                JSONObject data = new JSONObject();
	                data.put("errorCode", resultJSON.optInt("error"));
	                data.put("errorMsg", resultJSON.optString("error_description", ""));
	                // When the reply's "data" is missing or not an object, optJSONObject gives
	                // null and put with null removes the key, so the result then has only
	                // errorCode and errorMsg.
	                data.put("data", resultJSON.optJSONObject("data"));
	                listener.onResult(data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
	}
}
