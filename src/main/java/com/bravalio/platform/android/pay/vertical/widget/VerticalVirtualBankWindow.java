/*
 * Builds a fixed-layout payment panel that shows bank-transfer details and adds it straight to the
 * current activity's window manager. The panel holds a title bar with a back control, four
 * label/value rows, and a confirm button. createWindow builds the view tree once and caches it in
 * mWindow; showWindow adds that cached view centered on screen, and removeWindow posts its removal
 * to the UI thread. The back control closes the panel and tells the listener. The confirm button
 * closes the panel, starts a pay request for the stored method and gift bag, and on success opens
 * a result window with the returned amount.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.regex.Pattern;

public class VerticalVirtualBankWindow {

	/**
	 * Root view built by createWindow; once set it is returned as-is by later createWindow calls
	 * and is what removeWindow detaches.
	 */
	private View mWindow;

	/**
	 * Taken from Constant.activity when the object is created, so every layout, window-manager
	 * call and UI-thread post here uses that activity even if Constant.activity later changes.
	 */
	private Activity mActivity = Constant.activity;
	
	/**
	 * View id for the back arrow, needed only so the back label can be placed RIGHT_OF it inside
	 * the same RelativeLayout; it has to be unique among that layout's children.
	 */
	private static final int BACK_IMAGE_ID = 1;

	private PayMethod mPayMethod;
	
	private Giftbag mGiftbag;
	
	/**
	 * May be null: the back handler checks it, but it is passed on unchecked to the result window
	 * after a successful payment.
	 */
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	
	public VerticalVirtualBankWindow(PayMethod payMethod, Giftbag giftbag,PayConstant.onControlWindowListener listener){
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		this.mOnControlWindowListener =listener;
	}
	
	/**
	 * Any exception from building the view, resolving the style or adding the view is caught here,
	 * and then no panel appears and the caller is not told.
	 */
	public void showWindow() {
		try {
			View window = createWindow();

			// Width is the 970-unit design size converted to pixels and height wraps the content;
			// TYPE_APPLICATION_PANEL attaches the window to the activity's own window rather than
			// as a separate top-level window.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					PayUtils.getPXHeight(mActivity, 970),
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);


			params.gravity = Gravity.CENTER;
			// getIdentifier looks the style up by name in Constant.resPackageName and returns 0
			// when no such style exists.
			params.windowAnimations = mActivity.getResources().getIdentifier(
					"window_show_style", "style", Constant.resPackageName);

			mActivity.getWindowManager().addView(window, params);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the view tree on the first call only; later calls return the cached mWindow, so the
	 * listeners and texts set here are fixed for this object's lifetime.
	 */
	public View createWindow() {
		if (mWindow != null) {
			return mWindow;
		}
		// 主视图
		LinearLayout mainLayout = new LinearLayout(mActivity);
		// The main layout sets its own params to 970 by 1195 design units, but the width actually
		// used on screen comes from the WindowManager params in showWindow.
		LinearLayout.LayoutParams mainLayoutLP = new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 970),
				PayUtils.getPXWidth(mActivity, 1195));
		mainLayout.setLayoutParams(mainLayoutLP);
		mainLayout.setBackgroundDrawable(XinydPictureUtils
				.getDrawableFromResource(mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// 标题栏
		RelativeLayout navigationBar = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams navigationBarLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		navigationBarLp.setMargins(PayUtils.getPXHeight(mActivity, 40),
				PayUtils.getPXWidth(mActivity, 55), 0, 0);
		navigationBar.setLayoutParams(navigationBarLp);
		// 图片加字体
		RelativeLayout backLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayout.setLayoutParams(backLayoutLp);
		// Back closes this panel first and then calls onOpened, so the listener can reopen
		// whatever screen comes before this one.
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});

		ImageView backImage = new ImageView(mActivity);
		RelativeLayout.LayoutParams backImageLp = new RelativeLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 22),
				PayUtils.getPXWidth(mActivity, 32));
		backImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setLayoutParams(backImageLp);
		backImage.setBackgroundDrawable(XinydPictureUtils
				.getDrawableFromResource(mActivity, "new_purchase_back"));
		backImage.setId(BACK_IMAGE_ID);

		TextView backText = new TextView(mActivity);
		RelativeLayout.LayoutParams backTextLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the label to the right of the arrow; without the id set on backImage this rule
		// would have no anchor and the two would overlap.
		backTextLp.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
		backTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backTextLp.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		backText.setLayoutParams(backTextLp);
		backText.setText(PayUtils.getWords("back_to_upper"));
		backText.setTextColor(Color.rgb(0x95, 0x95, 0x95));
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 45));

		backLayout.addView(backImage);
		backLayout.addView(backText);

		// 标题
		TextView selectPMText = new TextView(mActivity);
		RelativeLayout.LayoutParams selectPMTextLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Title and back control share one RelativeLayout: the title is centered horizontally
		// while the back control sits at the left edge, so a long title can overlap it.
		selectPMTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		selectPMText.setLayoutParams(selectPMTextLp);
		selectPMText.setText(PayUtils.getWords("pay_bank_info"));
		selectPMText.setTextColor(Color.rgb(0x1B, 0x1B, 0x1B));
		selectPMText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 45));

		navigationBar.addView(backLayout);
		navigationBar.addView(selectPMText);
		
		// 银行名称
		LinearLayout bankNameLL = new LinearLayout(mActivity);
		// Every detail row uses the same pattern: a 75-unit left inset, a 300-unit label and a
		// 520-unit value, 75 + 300 + 520 = 895 units of the 970-unit panel width, so longer values
		// wrap inside their 520-unit column.
		LinearLayout.LayoutParams bankNameLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bankNameLp.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 65), 0, 0);
		bankNameLL.setLayoutParams(bankNameLp);
		bankNameLL.setOrientation(LinearLayout.HORIZONTAL);
		bankNameLL.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView bankName = new TextView(mActivity);
		bankName.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 300),
				LayoutParams.WRAP_CONTENT));
		bankName.setText(PayUtils.getWords("bank_name"));
		bankName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		bankName.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		bankName.setPadding(0, 0, 0, 0);
		
		TextView bankNameContent = new TextView(mActivity);
		bankNameContent.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 520),
				LayoutParams.WRAP_CONTENT));
		bankNameContent.setText(PayUtils.getWords("virtual_bank_name_content"));
		bankNameContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		bankNameContent.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		bankNameContent.setPadding(0, 0, 0, 0);
		
		bankNameLL.addView(bankName);
		bankNameLL.addView(bankNameContent);
		
		// 银行代码
		LinearLayout bankCodeLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams bankCodeLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bankCodeLp.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 45), 0, 0);
		bankCodeLL.setLayoutParams(bankCodeLp);
		bankCodeLL.setOrientation(LinearLayout.HORIZONTAL);
		bankCodeLL.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView bankCode = new TextView(mActivity);
		bankCode.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 300),
				LayoutParams.WRAP_CONTENT));
		bankCode.setText(PayUtils.getWords("bank_code"));
		bankCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		bankCode.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		bankCode.setPadding(0, 0, 0, 0);
		
		TextView bankCodeContent = new TextView(mActivity);
		bankCodeContent.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 520),
				LayoutParams.WRAP_CONTENT));
		// The bank code value is a literal string shown as-is, unlike the other values, which are
		// looked up through PayUtils.getWords.
		bankCodeContent.setText("808");
		bankCodeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		bankCodeContent.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		bankCodeContent.setPadding(0, 0, 0, 0);
		
		bankCodeLL.addView(bankCode);
		bankCodeLL.addView(bankCodeContent);
		
		// 服务时间
		LinearLayout timeLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timeLp.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 45), 0, 0);
		timeLL.setLayoutParams(timeLp);
		timeLL.setOrientation(LinearLayout.HORIZONTAL);
		timeLL.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView time = new TextView(mActivity);
		time.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 300),
				LayoutParams.WRAP_CONTENT));
		time.setText(PayUtils.getWords("service_time"));
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		time.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		time.setPadding(0, 0, 0, 0);
		
		TextView timeContent = new TextView(mActivity);
		timeContent.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 520),
				LayoutParams.WRAP_CONTENT));
		timeContent.setText(PayUtils.getWords("service_time_bank1"));
		timeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		timeContent.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		timeContent.setPadding(0, 0, 0, 0);
		
		timeLL.addView(time);
		timeLL.addView(timeContent);
		
		// 转账需要注意提示
		LinearLayout transferLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams transferLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		transferLp.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 45), 0, 0);
		transferLL.setLayoutParams(transferLp);
		transferLL.setOrientation(LinearLayout.HORIZONTAL);
		transferLL.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView transfer = new TextView(mActivity);
		transfer.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 300),
				LayoutParams.WRAP_CONTENT));
		transfer.setText(PayUtils.getWords("transfer_time"));
		transfer.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		transfer.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		transfer.setPadding(0, 0, 0, 0);
		
		TextView transferContent = new TextView(mActivity);
		transferContent.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 520),
				LayoutParams.WRAP_CONTENT));
		transferContent.setText(PayUtils.getWords("transfer_time_content"));
		transferContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		transferContent.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		transferContent.setPadding(0, 0, 0, 0);
		
		transferLL.addView(transfer);
		transferLL.addView(transferContent);
		
		// payBtn
		Button payBtn = new Button(mActivity);
		// 820 units wide plus a 75-unit left margin leaves 970 - 75 - 820 = 75 units on the right,
		// so the button sits centered in the panel width.
		LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 820),
				PayUtils.getPXWidth(mActivity, 125));
		payBtnLP.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 65), 0,
				PayUtils.getPXWidth(mActivity, 65));
		payBtn.setLayoutParams(payBtnLP);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("confirm_and_pay"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The panel is removed before the request starts, so it is gone whatever the
				// request's outcome; only onSuccessed is handled here.
				removeWindow();
				// The empty string is passed as the third argument to PayRequestUtils.pay.
				PayRequestUtils.pay(mPayMethod, mGiftbag, "", new PayConstant.onPayResultListener() {
					
					@Override
					public void onSuccessed(final String virAmount) {
						// Posting to the UI thread means the result window is created and shown
						// there, whatever thread the success callback runs on; this uses
						// Constant.activity as it is at callback time, not mActivity.
						Constant.activity.runOnUiThread(new Runnable() {
							public void run() {
								// The amount string from the callback, the same gift bag and the
								// same listener are passed on, so the result window can notify
								// whoever controls this flow.
								new VerticalVirtualBankPayResultWindow(virAmount,mGiftbag,
										mOnControlWindowListener).showWindow();
							}
						});
					}
				});
			}
		});
		
		// The order of these addView calls is the top-to-bottom order on screen inside the
		// vertical main layout.
		mainLayout.addView(navigationBar);
		mainLayout.addView(bankNameLL);
		mainLayout.addView(bankCodeLL);
		mainLayout.addView(timeLL);
		mainLayout.addView(transferLL);
		mainLayout.addView(payBtn);
		
		// Caching here is what makes later createWindow calls return this same view instead of
		// building a new tree.
		mWindow = mainLayout;

		return mWindow;
	}
	
	/**
	 * Does nothing if the view was never built; otherwise the removal is posted to the UI thread,
	 * so it happens later than this call and even if the caller is on another thread.
	 */
	public void removeWindow(){
		if (mWindow != null && mActivity !=null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {				
							// mWindow is not cleared after removal, so a later showWindow adds
							// this same view again instead of building a new one.
							mActivity.getWindowManager().removeView(mWindow);
						}
					});

				
		}
	}
	
	/**
	 * Strips every character that is not an ASCII digit and returns what remains, e.g. "AB-12 34"
	 * becomes "1234", and an input with no digits gives an empty string; a null input makes
	 * Pattern.matcher throw a NullPointerException.
	 */
	private String  getVirtualAccount(String initial_res) {
        String regEx = "[^0-9]";  
        Pattern p = Pattern.compile(regEx);  
        // 返回是数字的字符串  
        String account = p.matcher(initial_res).replaceAll("").trim();
        return account;
	}
	
}
