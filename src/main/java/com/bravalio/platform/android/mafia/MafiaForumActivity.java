/*
 * Shows a web page passed in the launching intent inside a full-screen WebView, framed by a title
 * bar with a close button and a bottom bar with previous, refresh and next controls. onCreate
 * builds the whole view tree in code, wires the WebView's chrome and page clients, registers a
 * JavaScript bridge named "android" and then loads the URL. Page-finished callbacks repaint the
 * previous and next backgrounds from the WebView's history, and progress callbacks drive a thin
 * bar just above the bottom bar. File uploads from the page go through a system image chooser: the
 * pending WebView callback is kept in a static field and answered in onActivityResult. The
 * activity ends with RESULT_CANCELED on close or back, or with result code 1007 and a "params"
 * extra when the page calls closeAndJumpTo.
 */
package com.bravalio.platform.android.mafia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The NewApi lint check is suppressed for the whole class, so each call that needs a newer API
 * level relies on its own SDK guard, as the fitsSystemWindows, mixed-content and ClipData calls
 * have.
 */
@SuppressLint("NewApi")
public class MafiaForumActivity extends Activity{
	/**
	 * These view ids serve only as anchors for RelativeLayout rules. The body sits below 1 and
	 * above 2, and the progress strip sits above 2, so the three values must stay distinct.
	 */
	private static final int FORUM_TITLE_LAYOUT = 1;
	private static final int FORUM_BOTTOM_LAYOUT = 2;
	private static final int FORUM_BODY_LAYOUT = 3;  
	
	/**
	 * Filled from the "url" and "title" intent extras in onCreate.
	 */
	private String mTitle = "";
	private String mUrl = "";
	
	private TextView mTitleText = null;
	private ImageButton mBackButton = null;
	/**
	 * These are the wrappers around the three bottom-bar icons. They carry the click listeners
	 * and, when Constant.gameID is not 107, the enabled or disabled artwork that onPageFinished
	 * swaps.
	 */
	private LinearLayout previousButtonBackgroundLayout = null;
	private LinearLayout nextButtonBackgroundLayout = null;
	private LinearLayout refreshButtonBackgroundLayout = null;
	/**
	 * Hidden when progress reaches 100 and shown again by the next progress report below 100.
	 */
	private ProgressBar mProgressBar = null;
	private WebView mWebView = null;
	/**
	 * Created and added only when Constant.gameID is 107; it stays null otherwise.
	 */
	private ImageView titleRight = null;

	/**
	 * Builds every view in code, configures the WebView and its clients, attaches the listeners,
	 * sets the content view, registers the bridge and loads mUrl last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");
		// With no URL there is nothing to show, so the activity reports RESULT_CANCELED and
		// returns before any view is built. Every later step can therefore assume mUrl is
		// non-empty.
		if(TextUtils.isEmpty(mUrl)){
			XinydToastUtil.showMessage(MafiaForumActivity.this, "Invalid Url");
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		mTitle = intent.getStringExtra("title");
		
        RelativeLayout baseLayout = new RelativeLayout(MafiaForumActivity.this);
        ViewGroup.LayoutParams baseLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(baseLayoutParams);
        baseLayout.setClipToPadding(true);
        // setFitsSystemWindows exists only from API 14, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            baseLayout.setFitsSystemWindows(true);
        }
        
        LinearLayout titleLayout = new LinearLayout(MafiaForumActivity.this);
        // The title bar is 60 dp tall on tablets and 45 dp otherwise. When gameID is 107 it is
        // replaced by a fixed 100 raw pixels, which is not scaled by screen density.
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 60) : XinydUtils.dip2px(MafiaForumActivity.this, 45));
        if (Constant.gameID == 107) {
        	titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 100);
		}
        // Pinned to the top; its id lets the body be placed below it.
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setId(FORUM_TITLE_LAYOUT);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setBackgroundResource(getDrawableResId("document_title_background"));
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        if (Constant.gameID == 107) {
        	// For gameID 107 the title is a StrokeTextView built with black and yellow. Otherwise
        	// it is a plain TextView with white text.
        	mTitleText = new StrokeTextView(MafiaForumActivity.this, Color.BLACK, Color.YELLOW);
		}else {
			mTitleText = new TextView(MafiaForumActivity.this);
			mTitleText.setTextColor(Color.WHITE); 
		}
        mTitleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // sp2px already yields pixels, so the size is given in COMPLEX_UNIT_PX to avoid scaling it
        // twice. The size is 22 sp on tablets and 16 sp elsewhere.
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.isTablet(this) ? XinydUtils.sp2px(MafiaForumActivity.this, 22) : XinydUtils.sp2px(MafiaForumActivity.this, 16));
        mTitleText.setBackgroundResource(getDrawableResId("document_title_text_background"));
        mTitleText.setGravity(Gravity.CENTER);
        
        mBackButton = new ImageButton(MafiaForumActivity.this);
        // The back button is a square of 45 dp on tablets and 35 dp otherwise, with 5 dp top and
        // left margins. For gameID 107 it becomes a fixed 168x98 raw-pixel button with no margins.
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 45) : XinydUtils.dip2px(MafiaForumActivity.this, 35),
        		XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 45) : XinydUtils.dip2px(MafiaForumActivity.this, 35));
        if (Constant.gameID == 107) {
        	backButtonLayoutParams = new RelativeLayout.LayoutParams(168, 98);
        	backButtonLayoutParams.setMargins(0, 0, 0, 0);
		}else {
			backButtonLayoutParams.setMargins(XinydUtils.dip2px(MafiaForumActivity.this,5), XinydUtils.dip2px(MafiaForumActivity.this,5), 0, 0);
		}
        // The back button is a direct child of the base layout, not of the title bar, so these
        // rules place it over the title bar's left end. It is added after the title bar, so it is
        // drawn on top of it.
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBackButton.setLayoutParams(backButtonLayoutParams);
        mBackButton.setBackgroundResource(getDrawableResId("browser_close"));
        
        if (Constant.gameID == 107) {
        	// Mirrors the gameID-107 back button's 168x98 pixel size at the top-right corner.
        	titleRight = new ImageView(MafiaForumActivity.this);
    		LayoutParams titleRightParams = new LayoutParams(168, 98);
    		titleRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		titleRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	titleRightParams.setMargins(0, 0, 0, 0);
        	titleRight.setLayoutParams(titleRightParams);
        	titleRight.setBackgroundResource(getDrawableResId("browser_title_right"));
		}
        
        LinearLayout bottomLayout = new LinearLayout(MafiaForumActivity.this);
        // The bottom bar is 65 dp tall on tablets and 50 dp otherwise, pinned to the bottom; its
        // id anchors both the body and the progress strip.
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 65) : XinydUtils.dip2px(MafiaForumActivity.this, 50));
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setId(FORUM_BOTTOM_LAYOUT);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        if (Constant.gameID == 107) {
        	bottomLayout.setBackgroundResource(getDrawableResId("document_bottom_background"));
		}else {
			bottomLayout.setBackgroundResource(getDrawableResId("document_title_background"));
		}
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        // Each control is a fixed-size wrapper (143x48 dp on tablets, 110x40 dp otherwise) that
        // centres a small icon, so the whole wrapper works as the tap target.
        previousButtonBackgroundLayout = new LinearLayout(MafiaForumActivity.this);
        LinearLayout.LayoutParams perviousButtonBackgroundLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 143) : XinydUtils.dip2px(MafiaForumActivity.this, 110),
        		XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 48) : XinydUtils.dip2px(MafiaForumActivity.this, 40));
        if (Constant.gameID == 107) {
        	perviousButtonBackgroundLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 143) : XinydUtils.dip2px(MafiaForumActivity.this, 110),
            		XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 48) : XinydUtils.dip2px(MafiaForumActivity.this, 40));
		}
        previousButtonBackgroundLayout.setLayoutParams(perviousButtonBackgroundLayoutParams);
        if (Constant.gameID != 107) {
        	previousButtonBackgroundLayout.setPadding(0, XinydUtils.dip2px(MafiaForumActivity.this, 3), 0, XinydUtils.dip2px(MafiaForumActivity.this, 3));
		}
        previousButtonBackgroundLayout.setGravity(Gravity.CENTER);
        if (Constant.gameID != 107) {
        	// Starts with the disabled artwork because a fresh WebView has no history;
        	// onPageFinished updates it.
        	previousButtonBackgroundLayout.setBackgroundResource(getDrawableResId("forum_previous_background_disable"));
		}
        
        ImageView previousButton = new ImageView(MafiaForumActivity.this);
        // Icons are 22 dp on tablets and 15 dp otherwise, or 46 dp and 38 dp when gameID is 107.
        LinearLayout.LayoutParams reviousButtonLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 22) : XinydUtils.dip2px(MafiaForumActivity.this, 15), XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 22) : XinydUtils.dip2px(MafiaForumActivity.this, 15));
        if (Constant.gameID == 107) {
        	reviousButtonLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 46) : XinydUtils.dip2px(MafiaForumActivity.this, 38), XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 46) : XinydUtils.dip2px(MafiaForumActivity.this, 38));
		}
        previousButton.setLayoutParams(reviousButtonLayoutParams);
        previousButton.setBackgroundResource(getDrawableResId("forum_previous"));
        
        nextButtonBackgroundLayout = new LinearLayout(MafiaForumActivity.this);
        LinearLayout.LayoutParams nextButtonBackgroundLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 143) : XinydUtils.dip2px(MafiaForumActivity.this, 110),
        		XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 48) : XinydUtils.dip2px(MafiaForumActivity.this, 40));
        if (Constant.gameID == 107) {
        	nextButtonBackgroundLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 143) : XinydUtils.dip2px(MafiaForumActivity.this, 110),
            		XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 48) : XinydUtils.dip2px(MafiaForumActivity.this, 40));
		}
        // These margins are raw pixels, not dp: one pixel on each side of the next control.
        nextButtonBackgroundLayoutParams.setMargins(1, 0, 1, 0);
        nextButtonBackgroundLayout.setLayoutParams(nextButtonBackgroundLayoutParams);
        if (Constant.gameID != 107) {
        	nextButtonBackgroundLayout.setPadding(0, XinydUtils.dip2px(MafiaForumActivity.this, 3), 0, XinydUtils.dip2px(MafiaForumActivity.this, 3));
		}
        nextButtonBackgroundLayout.setGravity(Gravity.CENTER);
        if (Constant.gameID != 107) {
        	nextButtonBackgroundLayout.setBackgroundResource(getDrawableResId("forum_next_background_disable"));
		}
        
        ImageView nextButton = new ImageView(MafiaForumActivity.this);
        LinearLayout.LayoutParams nextButtonLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 22) : XinydUtils.dip2px(MafiaForumActivity.this, 15), XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 22) : XinydUtils.dip2px(MafiaForumActivity.this, 15));
        if (Constant.gameID == 107) {
        	nextButtonLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 46) : XinydUtils.dip2px(MafiaForumActivity.this, 38), XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 46) : XinydUtils.dip2px(MafiaForumActivity.this, 38));
		}
        nextButtonLayoutParams.setMargins(XinydUtils.dip2px(MafiaForumActivity.this, 2), 0, 0, 0);
        nextButton.setLayoutParams(nextButtonLayoutParams);
        nextButton.setBackgroundResource(getDrawableResId("forum_next"));
        
        refreshButtonBackgroundLayout = new LinearLayout(MafiaForumActivity.this);
        LinearLayout.LayoutParams refreshButtonBackgroundLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 143) : XinydUtils.dip2px(MafiaForumActivity.this, 110),
        		XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 48) : XinydUtils.dip2px(MafiaForumActivity.this, 40));
        if (Constant.gameID == 107) {
        	refreshButtonBackgroundLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 143) : XinydUtils.dip2px(MafiaForumActivity.this, 110),
            		XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 48) : XinydUtils.dip2px(MafiaForumActivity.this, 40));
		}
        refreshButtonBackgroundLayout.setLayoutParams(refreshButtonBackgroundLayoutParams);
        if (Constant.gameID != 107) {
        	refreshButtonBackgroundLayout.setPadding(0, XinydUtils.dip2px(MafiaForumActivity.this, 3), 0, XinydUtils.dip2px(MafiaForumActivity.this, 3));
		}
        refreshButtonBackgroundLayout.setGravity(Gravity.CENTER);
        if (Constant.gameID != 107) {
        	// Refresh is always usable, so it starts with the enabled artwork, and onPageFinished
        	// never changes it.
        	refreshButtonBackgroundLayout.setBackgroundResource(getDrawableResId("forum_refresh_background_enable"));
		}
        
        ImageView refreshButton = new ImageView(MafiaForumActivity.this);
        LinearLayout.LayoutParams refreshButtonLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 22) : XinydUtils.dip2px(MafiaForumActivity.this, 15), XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 22) : XinydUtils.dip2px(MafiaForumActivity.this, 15));
        if (Constant.gameID == 107) {
        	refreshButtonLayoutParams = new LinearLayout.LayoutParams(XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 46) : XinydUtils.dip2px(MafiaForumActivity.this, 38), XinydUtils.isTablet(this) ? XinydUtils.dip2px(MafiaForumActivity.this, 46) : XinydUtils.dip2px(MafiaForumActivity.this, 38));
		}
        refreshButtonLayoutParams.setMargins(XinydUtils.dip2px(MafiaForumActivity.this, 2), 0, 0, 0);
        refreshButton.setLayoutParams(refreshButtonLayoutParams);
        refreshButton.setBackgroundResource(getDrawableResId("forum_refresh"));
        
        LinearLayout progressLayout = new LinearLayout(MafiaForumActivity.this);
        // A 4 dp strip sits directly above the bottom bar.
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(MafiaForumActivity.this, 4));
        progressLayoutParams.addRule(RelativeLayout.ABOVE, FORUM_BOTTOM_LAYOUT);
        progressLayout.setLayoutParams(progressLayoutParams);
        progressLayout.setGravity(Gravity.CENTER);
        // The horizontal style gives a determinate bar with a default maximum of 100, so the
        // WebView's 0–100 progress values can be passed straight to setProgress.
        mProgressBar = new ProgressBar(MafiaForumActivity.this, null, android.R.attr.progressBarStyleHorizontal); 
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mProgressBar.setBackgroundColor(Color.GRAY);
        
        LinearLayout bodyLayout = new LinearLayout(MafiaForumActivity.this);
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The body fills the space between the title and bottom bars. The progress strip is added
        // after it, so it is drawn over the body's lowest 4 dp.
        bodyLayoutParams.addRule(RelativeLayout.BELOW, FORUM_TITLE_LAYOUT);
        bodyLayoutParams.addRule(RelativeLayout.ABOVE, FORUM_BOTTOM_LAYOUT);
        bodyLayout.setId(FORUM_BODY_LAYOUT);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        bodyLayout.setBackgroundColor(Color.BLACK);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        
        mWebView = new WebView(MafiaForumActivity.this);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        WebSettings mWebSettings = mWebView.getSettings();
        // A wide viewport combined with overview mode fits pages laid out for wider screens to the
        // screen width. Zoom is off, so the user cannot rescale the page.
        mWebSettings.setSupportZoom(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setLoadsImagesAutomatically(true);
        // JavaScript must be on for the page scripts and for the "android" bridge registered at
        // the end of onCreate.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setAllowFileAccess(true);

        if (android.os.Build.VERSION.SDK_INT >= 22) {
        	// Compatibility mode lets a secure page load some insecure subresources, such as
        	// images. It is applied only from API 22.
        	mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        
        // This chrome client adds the file-chooser hooks to the progress handling. Each hook
        // stores the WebView's callback in a static field and opens the image chooser, and
        // onActivityResult later answers that callback.
        WebChromeClient normalWebChromeClient = new WebChromeClient(){
        	
            @SuppressLint("NewApi")
			@Override
    	    public boolean onCreateWindow(WebView paramWebView, boolean isDialog, boolean isUserGesture,
    	    Message resultMsg) {
    			// Load the new window's URL into the same WebView
    	    		WebView newWebView = paramWebView;
    	    		// Handing the same WebView back through the transport makes a page's request
    	    		// for a new window load into this view. sendToTarget completes the request,
    	    		// and returning true reports that it was handled.
    	    		WebViewTransport transport = (WebViewTransport) resultMsg.obj;
    	    		transport.setWebView(newWebView);
    	    		resultMsg.sendToTarget();
    	    		return true;
    	    	}
        	
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(mProgressBar != null){
					// For example, 40 makes a hidden bar visible and sets it to 40 of 100, while
					// 100 hides it.
					if(newProgress == 100){
						mProgressBar.setVisibility(View.GONE);
					}else{
						if(mProgressBar.getVisibility() == View.GONE){
							mProgressBar.setVisibility(View.VISIBLE);
						}
						mProgressBar.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
			
			// openFileChooser callbacks are hidden API, so they carry no @Override

			// Below Android 3.0
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				XinydUtils.logE("这里是android 3.0以下要调用的");
			      // These methods are not overrides, so the compiler does not check them. Their
			      // names and parameter lists must match exactly what the WebView looks for, or it
			      // will not call them.
			      uploadMessage = uploadMsg;
			      openImageChooserActivity();
			   }

			// For Android 3.0+
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				XinydUtils.logE("这里是android 3.0 以上要调用的");
			      uploadMessage = uploadMsg;
			      openImageChooserActivity();
			   }

			// For Android 4.1+
			@SuppressLint("NewApi")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				XinydUtils.logE("这里是android 4.1 以上要调用的");
			      uploadMessage = uploadMsg;
			      openImageChooserActivity();
			   }
			
			
			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				XinydUtils.logE("这里是android 5.0以上要调用的");
				// Returning true tells the WebView that filePathCallback will be answered. It
				// expects exactly one onReceiveValue call, with null to cancel, which
				// onActivityResult supplies.
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}
        };
        
        // Same window and progress handling as the client above, but with no file-chooser hooks.
        WebChromeClient client = new WebChromeClient() {
			
            @SuppressLint("NewApi")
			@Override
    	    public boolean onCreateWindow(WebView paramWebView, boolean isDialog, boolean isUserGesture,
    	    Message resultMsg) {
    			// Load the new window's URL into the same WebView
    	    		WebView newWebView = paramWebView;
    	    		WebViewTransport transport = (WebViewTransport) resultMsg.obj;
    	    		transport.setWebView(newWebView);
    	    		resultMsg.sendToTarget();
    	    		return true;
    	    	}
        	
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(mProgressBar != null){
					if(newProgress == 100){
						mProgressBar.setVisibility(View.GONE);
					}else{
						if(mProgressBar.getVisibility() == View.GONE){
							mProgressBar.setVisibility(View.VISIBLE);
						}
						mProgressBar.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
        };
        
		// Android 4.3 gets the client without file chooser callbacks
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	mWebView.setWebChromeClient(client);
		}else {
			mWebView.setWebChromeClient(normalWebChromeClient);
		}
        
		// After each page load, canGoBack and canGoForward decide whether the previous and next
		// wrappers show enabled or disabled artwork. When gameID is 107 the wrappers are left
		// without a background.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// mWebView is null once onDestroy has run, so callbacks that arrive late do
				// nothing.
				if(mWebView != null){
					if(mWebView.canGoBack()){
						if (Constant.gameID != 107) {
							previousButtonBackgroundLayout.setBackgroundResource(getDrawableResId("forum_previous_background_enable"));
						}
					}else{
						if (Constant.gameID != 107) {
							previousButtonBackgroundLayout.setBackgroundResource(getDrawableResId("forum_previous_background_disable"));
						}
					}
					
					if(mWebView.canGoForward()){
						if (Constant.gameID != 107) {
							nextButtonBackgroundLayout.setBackgroundResource(getDrawableResId("forum_next_background_enable"));
						}
					}else{
						if (Constant.gameID != 107) {
							nextButtonBackgroundLayout.setBackgroundResource(getDrawableResId("forum_next_background_disable"));
						}
					}
				}
			}
		});
		
		// A missing "title" extra leaves mTitle null at this point.
		mTitleText.setText(mTitle);
		
		// The close button ends the activity the same way the back key does.
		mBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		
		// This listener is shared by the wrapper and its icon, so a tap anywhere on the control
		// navigates. goBack runs only when history allows it, so a tap on the first page does
		// nothing.
		OnClickListener previous = new OnClickListener() {
			public void onClick(View v) {
				if(mWebView != null){
					if(mWebView.canGoBack()){
						mWebView.goBack();
					}
				}
			}
		};
		previousButtonBackgroundLayout.setOnClickListener(previous);
		previousButton.setOnClickListener(previous);
		
		OnClickListener next = new OnClickListener() {
			public void onClick(View v) {
				if(mWebView != null){
					if(mWebView.canGoForward()){
						mWebView.goForward();
					}
				}
			}
		};
		nextButtonBackgroundLayout.setOnClickListener(next);
		nextButton.setOnClickListener(next);
		
		OnClickListener refresh = new OnClickListener() {
			public void onClick(View v) {
				if(mWebView != null){
					// Passing true to clearCache also removes the disk cache files, so the reload
					// fetches resources again instead of reading them from cache.
					mWebView.clearCache(true);
					mWebView.reload();
				}
			}
		};
		refreshButtonBackgroundLayout.setOnClickListener(refresh);
		refreshButton.setOnClickListener(refresh);
		
		// Add order matters here. The back button follows the title bar, so it is drawn over it.
		// The bottom bar holds previous, refresh and next from left to right, whatever order they
		// were built in.
		titleLayout.addView(mTitleText);
		baseLayout.addView(titleLayout);
		baseLayout.addView(mBackButton);
		if (Constant.gameID == 107) {
			baseLayout.addView(titleRight);
		}
		bodyLayout.addView(mWebView);
		baseLayout.addView(bodyLayout);
		progressLayout.addView(mProgressBar);
		baseLayout.addView(progressLayout);
		previousButtonBackgroundLayout.addView(previousButton);
		bottomLayout.addView(previousButtonBackgroundLayout);
		refreshButtonBackgroundLayout.addView(refreshButton);
		bottomLayout.addView(refreshButtonBackgroundLayout);
		nextButtonBackgroundLayout.addView(nextButton);
		bottomLayout.addView(nextButtonBackgroundLayout);
		baseLayout.addView(bottomLayout);
		
		setContentView(baseLayout);
		
		AndroidBug5497Workaround.assistActivity(this);
		
		// Registered before loadUrl because an interface added to a WebView becomes visible to
		// page scripts only from the next load. Pages reach it as window.android.
		mWebView.addJavascriptInterface(new JavaScriptinterface(MafiaForumActivity.this), "android");
		
		mWebView.loadUrl(mUrl);
	}
	
	/**
	 * The back key always closes the activity with RESULT_CANCELED instead of walking the web
	 * history; the previous control handles history. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Loads an empty document, clears history and detaches the view from its parent. Setting
	 * mWebView to null then makes the null checks in the listeners and clients skip their work.
	 */
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.loadDataWithBaseURL(null, "","text/html", "utf-8", null);
			mWebView.clearHistory();
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Looks a name up in the first non-empty package among Constant.resPackageName,
	 * Constant.packageName and the app's own package, trying mipmap before drawable. For example,
	 * if resPackageName is empty and packageName is set, "forum_next" is looked up in packageName,
	 * first as a mipmap and then as a drawable. A result of 0 means the name was not found, and
	 * setBackgroundResource(0) removes the background.
	 */
	private int getDrawableResId(String resName) {
		String curPackageName = Constant.resPackageName;
		if(TextUtils.isEmpty(curPackageName)){
			curPackageName = Constant.packageName;
		}
		if(TextUtils.isEmpty(curPackageName)){
			curPackageName = getPackageName();
		}
		if(TextUtils.isEmpty(curPackageName)){
			return 0;
		}
		
		int resId =  getResources().getIdentifier(resName, "mipmap", curPackageName);
		// getIdentifier returns 0 when the name is absent, so a missing mipmap falls through to
		// the drawable lookup.
		if(resId <= 0){
			resId = getResources().getIdentifier(resName, "drawable", curPackageName);
		}
		
		return resId;
	}
	
	public class JavaScriptinterface {
		  Context context;
	
		  /** Instantiate the interface and set the context */
		  public JavaScriptinterface(Context c) {
			  context = c;
		  }
	
		  /** Opens the image chooser from the web page */
		  @JavascriptInterface
		  public void openFileChooser() {
			  // Opens the same image chooser as the WebView hooks but stores no callback.
			  // onActivityResult therefore returns early unless a WebView upload is already
			  // pending.
			  Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			  i.addCategory(Intent.CATEGORY_OPENABLE);
			  i.setType("image/*");
			  startActivityForResult( Intent.createChooser( i, "Image Chooser" ), FILE_CHOOSER_RESULT_CODE );
		  }
		  
		  /** Closes the forum and hands the params back to the caller */
		  @JavascriptInterface
		  public void closeAndJumpTo(String params) {
			  // Result code 1007 with the page-supplied "params" extra tells the caller that the
			  // page asked to close. params is passed through as the page sent it, without
			  // parsing.
			  Intent intent = new Intent();
			  intent.putExtra("params", params);
			  setResult(1007, intent);
			  finish();
		  }
	}
	
	/**
	 * These fields are static, so a pending callback is shared by all instances and outlives any
	 * one activity. Each is set by a file-chooser hook and reset to null once it has been
	 * answered.
	 */
	public static ValueCallback<Uri[]> uploadMessageAboveL = null;
	public static ValueCallback<String[]> uploadMessageK = null;
	public static ValueCallback<Uri> uploadMessage = null;
	/**
	 * The request code that onActivityResult matches to route chooser results to the pending
	 * callback.
	 */
	public static final int FILE_CHOOSER_RESULT_CODE = 144257;
	
	private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"),FILE_CHOOSER_RESULT_CODE);
    }
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Results with any other request code are left to the default handling.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
        	 try {
                 // With no pending callback, as after a bridge-started chooser, there is nothing
                 // to answer.
                 if ( null == uploadMessage&&null==uploadMessageAboveL&&null==uploadMessageK ) {
                	 return;
                 }
                 // For the older single-Uri callback, the result is null when the pick was
                 // cancelled or returned no data.
                 Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                 if(null!=uploadMessageAboveL){
                	 Uri[] results = null;
                     if (resultCode == Activity.RESULT_OK && intent != null) {
                         // A multi-pick ClipData fills one array entry per item, but a non-null
                         // data string then replaces the array with that single Uri. For example,
                         // two picked images plus a data string yield a one-element array. On
                         // cancel, or on API 18 and below, results stays null, which the WebView
                         // treats as a cancel.
                         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                             String dataString = intent.getDataString();
                             ClipData clipData = intent.getClipData();
                             if (clipData != null) {
                                 results = new Uri[clipData.getItemCount()];
                                 for (int i = 0; i < clipData.getItemCount(); i++) {
                                     ClipData.Item item = clipData.getItemAt(i);
                                     results[i] = item.getUri();
                                 }
                             }
                             if (dataString != null)
                                 results = new Uri[]{Uri.parse(dataString)};
                         }

                     }
                     uploadMessageAboveL.onReceiveValue(results);
                     // Cleared once answered, so a later result cannot reach a callback that has
                     // already been answered.
                     uploadMessageAboveL = null;
                 }else if(null != uploadMessage){
                	 // Delivers the single Uri, or null on cancel, to the callback stored by an
                	 // openFileChooser overload.
                	 uploadMessage.onReceiveValue(result);
                     uploadMessage = null;
                 }else {
                	 Uri result1 = intent.getData();
                     String path = result1.getPath();
                     ValueCallback<Uri> uriValueCallback = new ValueCallback<Uri>() {
                     	
        				@Override
        				public void onReceiveValue(Uri value) {};
                     	};
				}
                 
        }catch (Exception e){
        	e.printStackTrace();
        }
    }
}
}
