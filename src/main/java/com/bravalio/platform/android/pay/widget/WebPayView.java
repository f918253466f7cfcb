/*
 * Shows a payment web page in a full-screen overlay, with a small bar holding a back link and, as
 * its title, the pay method name. With the first constructor the page is fetched by loadUrl. The
 * second constructor also takes a body, which createWindow sends with postUrl. A WebViewClient
 * routes the links the page follows: ones starting with an Alipay scheme go to the system as a
 * VIEW intent, and all others load in the same web view. The back link calls onClosed on the
 * listener and then removeWindow, which detaches the view on the UI thread and clears the stored
 * request data.
 */
package com.bravalio.platform.android.pay.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.lang.reflect.Method;

public class WebPayView {
	private View mWindow;
	private Activity mActivity;
	private String mUrl;
	private onControlWebViewListener mListener;
	private String mPayMethodName;
	/**
	 * This is the request body. Null selects a plain loadUrl, and non-null selects a POST to mUrl.
	 */
	private byte[] mPostData;

	public WebPayView(String url, String payMethodName, onControlWebViewListener listener) {
		mActivity = Constant.activity;
		mUrl = url;
		mPayMethodName = payMethodName;
		mListener = listener;
	}
	
	public WebPayView(String url, String payMethodName, byte[] postData, onControlWebViewListener listener) {
		mActivity = Constant.activity;
		mUrl = url;
		mPayMethodName = payMethodName;
		mPostData = postData;
		mListener = listener;
	}
	
	public void showWindow() {
		try {
			View window = createWindow();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1000, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(window, lp);
		} catch (Exception e) {
		}
	}
	
	public View createWindow() {
		// The built tree is returned if one exists, so the page is requested only on the first
		// build.
		if (mWindow != null) {
			return mWindow;
		}
		
		LinearLayout mainLayout = new LinearLayout(mActivity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// A 5 dp inset is set on the left, top and right. The bottom is left at zero so the web
		// content reaches the edge.
		mainLayout.setPadding(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5),
				XinydUtils.dip2px(mActivity, 5), 0);
		mainLayout.setGravity(Gravity.CENTER);
		
		RelativeLayout navigationBar = new RelativeLayout(mActivity);
		// The bar is 40 dp high with 10 dp side padding and 5 dp vertical padding, which leaves 30
		// dp for the back link and the title.
		navigationBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
		navigationBar.setBackgroundColor(Color.TRANSPARENT);
		navigationBar.setPadding(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5),
				XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5));
		
		TextView back = new TextView(mActivity);
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		back.setLayoutParams(backLp);
		Drawable backPic = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back");
		// The back arrow is drawn at a fixed 5 by 10 dp, whatever the image's own size.
		backPic.setBounds(0, 0, XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10));
		back.setCompoundDrawables(backPic, null, null, null);
		back.setText(PayUtils.getWords("back_to_upper"));
		back.setTextColor(Color.GRAY);
		// This text size of 15 uses the TextView default unit, sp, unlike the scaled pixel sizes
		// in the other pay windows.
		back.setTextSize(15);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is told before the view is removed, and removeWindow then drops it.
				if (mListener != null) {
					mListener.onClosed();
				}
				removeWindow();
			}
		});
		
		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		title.setText(mPayMethodName);
		title.setTextColor(Color.BLACK);
		title.setTextSize(15);
		
		navigationBar.addView(back);
		navigationBar.addView(title);
		
		LinearLayout webLL = new LinearLayout(mActivity);
		webLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		WebView webView = new WebView(mActivity);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webLL.addView(webView);
		
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setLoadWithOverviewMode(true);
		// A wide viewport with overview mode lets pages laid out for wide screens fit the screen.
		// Zoom is off and text zoom is fixed at 100 percent.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setDefaultTextEncodingName("utf-8");
		mWebSettings.setLoadsImagesAutomatically(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportMultipleWindows(false);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setDomStorageEnabled(true);

		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setMediaPlaybackRequiresUserGesture(false);//播放音频，多媒体需要用户手动？设置为false为可自动播放
		mWebSettings.setTextZoom(100);
		// The file-URL access settings exist from API 16 onward. Both are turned off so pages
		// loaded from file URLs cannot read other files or origins.
		if(Build.VERSION.SDK_INT>=16){
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			try {
				Class<?> clazz = mWebSettings.getClass();
				// The universal-access setter is looked up by reflection. If the lookup or the
				// call throws, the exception is ignored and the WebView's default stays.
				Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);//利用反射机制去修改设置对象
				if (method != null) {
					method.invoke(mWebSettings,false);//修改这个属性，不允许file页面跨域访问
				}
			} catch (Exception e) {
			}
		}
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Alipay links are handed to the Alipay app, everything else stays in the web view
				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
					    // If no app handles the URI, startActivity throws and the failure is only
					    // logged, so the page stays where it was.
					    Constant.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					} catch (Exception e) {
						XinydUtils.logE("没有支付宝应用");
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		
		if (mPostData == null) {
			webView.loadUrl(mUrl);
		} else {
			webView.postUrl(mUrl, mPostData);
		}
		
		
		mainLayout.addView(navigationBar);
		mainLayout.addView(webLL);
		mWindow = mainLayout;
		return mWindow;
	}
	
	private void removeWindow() {
		if (mWindow == null || mActivity == null) {
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The view is detached first. Then the URL, title and body are blanked and the
				// listener is dropped, so this instance keeps no request data.
				mActivity.getWindowManager().removeView(mWindow);
				mUrl = "";
				mPayMethodName = "";
				mPostData = null;
				mListener = null;
			}
		});
	}
	
	/**
	 * This callback is told when the user leaves the page with the back link.
	 */
	public interface onControlWebViewListener {
		public void onClosed();
	}
}
