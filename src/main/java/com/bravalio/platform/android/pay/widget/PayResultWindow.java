/*
 * Shows a full-screen result overlay after a payment, with a heading, a message and a confirm
 * button. An empty error message selects the success layout, which shows an icon and an HTML
 * sentence with the gift bag name in bold. Any other error message is shown as is. showWindow
 * builds the view once via createWindow and adds it to the activity's window manager. Pressing
 * confirm passes the virtual amount to the pay-result listener and then calls removeWindow, which
 * clears the stored strings and listener and detaches the view on the UI thread.
 */
package com.bravalio.platform.android.pay.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class PayResultWindow {
	/**
	 * This id is named in the content text's ABOVE layout rule.
	 */
	private static final int CONFIRM_BUTTON_ID = 0x1000;
	private View mWindow;
	private Activity mActivity;
	private String mGiftbagName;
	private String mErrorMsg;
	/**
	 * This amount string is handed unchanged to onSuccessed when confirm is pressed.
	 */
	private String mVirAmount;
	private PayConstant.onPayResultListener mListener;
	
	public PayResultWindow(String giftbagName, String errorMsg, String virAmount, PayConstant.onPayResultListener listener){
		// The activity is taken from Constant at construction and used for every view and for the
		// window manager.
		mActivity = Constant.activity;
		mGiftbagName = giftbagName;
		mErrorMsg = errorMsg;
		mVirAmount = virAmount;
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
	
	private View createWindow() {
		// The already built tree is returned instead of building a second one.
		if (mWindow != null) {
			return mWindow;
		}
		
		LinearLayout windowLayout = new LinearLayout(mActivity);
		windowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		windowLayout.setBackgroundColor(0x80000000);
		windowLayout.setGravity(Gravity.CENTER);
		
		RelativeLayout mainLayout = new RelativeLayout(mActivity);
		// Panel dimensions go through PayUtils.getPXWidth and getPXHeight against the activity
		// instead of being used as raw pixels. Every later size in this method is scaled the same
		// way.
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1120), PayUtils.getPXHeight(mActivity, 710)));
		mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		
		TextView tipTV = new TextView(mActivity);
		RelativeLayout.LayoutParams tipTVLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipTVLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tipTVLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The heading sits in the top-left corner, inset by the same scaled units used for its
		// text size.
		tipTVLp.setMargins(PayUtils.getPXWidth(mActivity, 50), PayUtils.getPXHeight(mActivity, 35), 0, 0);
		tipTV.setLayoutParams(tipTVLp);
		tipTV.setText(PayUtils.getWords("pay_result_tip"));
		tipTV.setTextColor(Color.rgb(49, 49, 49));
		tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		
		TextView content = new TextView(mActivity);
		RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLp.addRule(RelativeLayout.ABOVE, CONFIRM_BUTTON_ID);
		// A top margin of 250 scaled units pushes the message down inside the 710-unit-high panel.
		contentLp.setMargins(0, PayUtils.getPXHeight(mActivity, 250), 0, 0);
		content.setLayoutParams(contentLp);
		content.setTextColor(Color.rgb(149, 149, 149));
		content.setMaxWidth(PayUtils.getPXWidth(mActivity, 1020));
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		// no error message means the payment succeeded
		if(TextUtils.isEmpty(mErrorMsg)){
			Drawable paySuccessIcon = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_success");
			// Compound drawables need explicit bounds. Using the drawable's minimum width and
			// height draws the icon at its natural size, left of the text.
			paySuccessIcon.setBounds(0, 0, paySuccessIcon.getMinimumWidth(), paySuccessIcon.getMinimumHeight());
			content.setCompoundDrawables(paySuccessIcon, null, null, null);
			content.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
			// The sentence is the localized prefix, then the gift bag name wrapped in bold black
			// font tags, then the localized suffix. Html.fromHtml turns the tags into styling, so
			// a name Gold shows as a bold black Gold between the two phrases.
			String text = PayUtils.getWords("pay_success_1") 
					+ "<b><font color='#000000'>" + mGiftbagName + "</font></b>" + PayUtils.getWords("pay_success_2");
			content.setText(Html.fromHtml(text));
		} else {
			// The error text is set as plain text, without HTML parsing.
			content.setText(mErrorMsg);
		}
		content.setGravity(Gravity.CENTER);
		
		Button confirm = new Button(mActivity);
		// The button spans 1010 of the panel's 1120 scaled units. It is pinned to the bottom and
		// centred, with a 50-unit gap below it.
		RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1010), PayUtils.getPXHeight(mActivity, 140));
		confirmLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		confirmLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		confirmLp.setMargins(0, 0, 0, PayUtils.getPXHeight(mActivity, 50));
		confirm.setLayoutParams(confirmLp);
		confirm.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		confirm.setText(PayUtils.getWords("confirm"));
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		confirm.setTextColor(Color.WHITE);
		// Padding is zeroed so the label has the whole 140-unit height of the button.
		confirm.setPadding(0, 0, 0, 0);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener fires with the amount on both the success and the error layouts,
				// and before the window is removed.
				if (mListener != null) {
					XinydUtils.logE("payResultWindow virtual amount: "+ mVirAmount);
					mListener.onSuccessed(mVirAmount);
				}
				removeWindow();
			}
		});
		
		mainLayout.addView(tipTV);
		mainLayout.addView(content);
		mainLayout.addView(confirm);
		windowLayout.addView(mainLayout);
		mWindow = windowLayout;
		return mWindow;
	}
	
	public void removeWindow() {
		if (mWindow == null || mActivity == null) {
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Blanking the strings and dropping the listener means this instance reports
				// nothing more from this result.
				mGiftbagName = "";
				mErrorMsg = "";
				mVirAmount = "";
				mListener = null;
				mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}
}
