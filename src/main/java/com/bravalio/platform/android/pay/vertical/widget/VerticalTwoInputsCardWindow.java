/*
 * Builds a floating payment panel over the current activity for a pay method that takes two
 * inputs, a card number and a password. The constructor reads the virtual balance for the pay
 * method and giftbag and works out how much is still owed. createWindow builds the view tree once
 * and caches it, showWindow adds that view to the activity's window manager, and removeWindow
 * takes it off on the UI thread. When something is still owed, the two input rows are shown and
 * their text goes into a JSON string sent with the pay request; otherwise the request is sent with
 * empty data.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

public class VerticalTwoInputsCardWindow {
	/**
	 * Id given to the back arrow so the back label can be placed RIGHT_OF it; it only has to be
	 * unique among the children of backRL.
	 */
	private static final int BACK_IMAGE_ID = 1;
	/**
	 * Read from Constant.activity when the object is constructed, so the window stays bound to
	 * that activity even if the static field changes later.
	 */
	private Activity mActivity = Constant.activity;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	private PayConstant.onPayResultListener mListener;
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	private TextView balanceTV;
	/**
	 * Virtual balance as a string; when empty, the balance/amount row is left out and the full
	 * price is owed.
	 */
	private String mBalance;
	private TextView needAmountTV;
	/**
	 * Decimal string of price minus balance, or "0" when the balance covers the price;
	 * createWindow and the pay click parse it again to decide whether card details are needed.
	 */
	private String mNeedAmount;
	private LinearLayout cardNumLL;
	private EditText cardNumInput;
	private LinearLayout passwordLL;
	private EditText passwordInput;
	
	public VerticalTwoInputsCardWindow(PayMethod paymethod, Giftbag giftbag, PayConstant.onControlWindowListener onControlWindowListener) {
		mPayMethod = paymethod;
		mGiftbag = giftbag;
		mOnControlWindowListener = onControlWindowListener;
		// Only onSuccessed is handled here: a non-empty amount triggers a fresh balance query, and
		// an empty one is ignored.
		mListener = new PayConstant.onPayResultListener() {
			
			@Override
			public void onSuccessed(String virtualAmount) {
				if (TextUtils.isEmpty(virtualAmount)) {
					return;
				}
				VirBalanceUtils.queryPayVirtualAmount();
			}
		};
		// Must be assigned before initData runs, because initData reads mBalance.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(paymethod, giftbag);
		initData(giftbag);
	}

	/**
	 * Derives mNeedAmount from Double values, so a partial remainder carries a ".0" suffix:
	 * balance "30" and price "100" give "70.0", balance "150" gives "0", and an empty or null
	 * balance gives "100.0". A non-numeric string throws NumberFormatException out of the
	 * constructor.
	 */
	private void initData(Giftbag giftbag) {
		if (!TextUtils.isEmpty(mBalance)) {
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		} else {
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}

	public void showWindow() {
		// Any failure, including adding the cached view a second time before removeWindow, is
		// swallowed here, so no panel appears and no error is reported.
		try {
			View window = createWindow();
			// Width is scaled from 970 through PayUtils and height wraps the content. The
			// translucent pixel format lets transparent areas of the background drawable show
			// through.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970), 
					LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION_PANEL, 
					LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			layoutParams.gravity = Gravity.CENTER;
			// The style is looked up by name in Constant.resPackageName; getIdentifier returns 0
			// when the name is not found, which means no window animation.
			layoutParams.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			mActivity.getWindowManager().addView(window, layoutParams);
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Cache of the built panel. Once it is set, createWindow returns it unchanged, so the balance
	 * and amount texts keep their first values.
	 */
	private View mWindow;
	/**
	 * Stacks the views vertically: navigation bar, the optional balance row, the card number row,
	 * the password row, then the pay button.
	 */
	public View createWindow() {
		if (mWindow != null) {
			return mWindow;
		} else {
			LinearLayout windowLL = new LinearLayout(mActivity);
			windowLL.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LinearLayout.LayoutParams.WRAP_CONTENT));
			windowLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
			windowLL.setOrientation(LinearLayout.VERTICAL);
			
			RelativeLayout navigationBarRL = new RelativeLayout(mActivity);
			LinearLayout.LayoutParams navigationBarRLLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			navigationBarRLLP.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
			navigationBarRL.setLayoutParams(navigationBarRLLP);
			
			
			RelativeLayout backRL = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams backRLLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			backRLLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backRLLP.addRule(RelativeLayout.CENTER_VERTICAL);
			backRL.setLayoutParams(backRLLP);
			// Back closes this panel and then reports onOpened to the control listener, if one was
			// given.
			backRL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeWindow();
					if (mOnControlWindowListener != null) {
						mOnControlWindowListener.onOpened();
					}
				}
			});
			
			ImageView backIV = new ImageView(mActivity);
			RelativeLayout.LayoutParams backIVLP = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
			backIVLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backIVLP.addRule(RelativeLayout.CENTER_VERTICAL);
			backIV.setLayoutParams(backIVLP);
			backIV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
			// Needed by the RIGHT_OF rule on backTV below; without it the label would overlap the
			// arrow.
			backIV.setId(BACK_IMAGE_ID);
			
			TextView backTV = new TextView(mActivity);
			RelativeLayout.LayoutParams backTVLP = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			backTVLP.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
			backTVLP.addRule(RelativeLayout.CENTER_VERTICAL);
			backTVLP.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
			backTV.setLayoutParams(backTVLP);
			backTV.setText(PayUtils.getWords("back_to_upper"));
			backTV.setTextColor(Color.rgb(149, 149, 149));
			backTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			
			backRL.addView(backIV);
			backRL.addView(backTV);
			
			TextView selectPMTV = new TextView(mActivity);
			RelativeLayout.LayoutParams selectPMTVLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			selectPMTVLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			selectPMTV.setLayoutParams(selectPMTVLP);
			selectPMTV.setText(PayUtils.getWords("confirm_pay_info"));
			selectPMTV.setTextColor(Color.rgb(27, 27, 27));
			selectPMTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
			
			navigationBarRL.addView(backRL);
			navigationBarRL.addView(selectPMTV);
			
			LinearLayout infoLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams infoLLLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			infoLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 
					PayUtils.getPXHeight(mActivity, 75), 0);
			infoLL.setLayoutParams(infoLLLP);
			
			TextView infoTV1 = new TextView(mActivity);
			infoTV1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			infoTV1.setTextColor(Color.rgb(49, 49, 49));
			infoTV1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			infoTV1.setText(PayUtils.getWords("current_balance"));
			
			balanceTV = new TextView(mActivity);
			balanceTV.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			balanceTV.setTextColor(Color.rgb(49, 49, 49));
			balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			// Shows the raw balance string unformatted, and needAmountTV shows mNeedAmount the
			// same way.
			balanceTV.setText(mBalance);
			balanceTV.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
			
			TextView balanceUnitTV = new TextView(mActivity);
			LinearLayout.LayoutParams balanceUnitTVLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			balanceUnitTVLP.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
			balanceUnitTV.setLayoutParams(balanceUnitTVLP);
			balanceUnitTV.setTextColor(Color.rgb(49, 49, 49));
			balanceUnitTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			// Both unit labels use the giftbag's currency name.
			balanceUnitTV.setText(mGiftbag.getCurrencyName());
			
			TextView infoTV2 = new TextView(mActivity);
			LinearLayout.LayoutParams infoTV2LP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			infoTV2LP.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
			infoTV2.setLayoutParams(infoTV2LP);
			infoTV2.setTextColor(Color.rgb(49, 49, 49));
			infoTV2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			infoTV2.setText(PayUtils.getWords("still_need_pay"));
			
			needAmountTV = new TextView(mActivity);
			needAmountTV.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			needAmountTV.setTextColor(Color.RED);
			needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			needAmountTV.setText(mNeedAmount);
			needAmountTV.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
			
			TextView needAmountUnitTV = new TextView(mActivity);
			LinearLayout.LayoutParams needAmountUnitTVLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			needAmountUnitTVLP.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
			needAmountUnitTV.setLayoutParams(needAmountUnitTVLP);
			needAmountUnitTV.setTextColor(Color.rgb(49, 49, 49));
			needAmountUnitTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			needAmountUnitTV.setText(mGiftbag.getCurrencyName());
			
			infoLL.addView(infoTV1);
			infoLL.addView(balanceTV);
			infoLL.addView(balanceUnitTV);
			infoLL.addView(infoTV2);
			infoLL.addView(needAmountTV);
			infoLL.addView(needAmountUnitTV);
			
			windowLL.addView(navigationBarRL);
			// balanceTV and needAmountTV are built either way, but their row is attached only when
			// a balance exists.
			if (!TextUtils.isEmpty(mBalance)) {
				windowLL.addView(infoLL);
			}
			
			cardNumLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams cardNumLLLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			cardNumLLLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
			cardNumLL.setLayoutParams(cardNumLLLP);
			cardNumLL.setOrientation(LinearLayout.HORIZONTAL);
			cardNumLL.setGravity(Gravity.CENTER_VERTICAL);
			// Both input rows start GONE and are made visible further down only when an amount is
			// still owed.
			cardNumLL.setVisibility(View.GONE);
			
			TextView cardNumTV = new TextView(mActivity);
			cardNumTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 200), 
					LinearLayout.LayoutParams.WRAP_CONTENT));
			cardNumTV.setText(PayUtils.getWords("mycard_number"));
			cardNumTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			cardNumTV.setTextColor(Color.BLACK);
			cardNumTV.setPadding(0, 0, 0, 0);
			
			cardNumInput = new EditText(mActivity);
			LinearLayout.LayoutParams cardNumInputLP = new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 620), LinearLayout.LayoutParams.WRAP_CONTENT);
			cardNumInput.setLayoutParams(cardNumInputLP);
			cardNumInput.setHint(PayUtils.getWords("enter_mycard_number"));
			cardNumInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			cardNumInput.setTextColor(Color.BLACK);
			cardNumInput.setSingleLine(true);
			cardNumInput.setBackground(null);
			cardNumInput.setPadding(0, 0, 0, 0);
			
			cardNumLL.addView(cardNumTV);
			cardNumLL.addView(cardNumInput);
			
			passwordLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams passwordLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			passwordLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 
					0, 0);
			passwordLL.setLayoutParams(passwordLP);
			passwordLL.setOrientation(LinearLayout.HORIZONTAL);
			passwordLL.setGravity(Gravity.CENTER_VERTICAL);
			passwordLL.setVisibility(View.GONE);
			
			TextView passwordTV = new TextView(mActivity);
			passwordTV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 200), 
					LinearLayout.LayoutParams.WRAP_CONTENT));
			passwordTV.setText(PayUtils.getWords("mycard_password"));
			passwordTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			passwordTV.setTextColor(Color.BLACK);
			passwordTV.setPadding(0, 0, 0, 0);
			
			passwordInput = new EditText(mActivity);
			LinearLayout.LayoutParams passwordInputLP = new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 620), LinearLayout.LayoutParams.WRAP_CONTENT);
			passwordInput.setLayoutParams(passwordInputLP);
			passwordInput.setHint(PayUtils.getWords("enter_mycard_password"));
			passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			passwordInput.setTextColor(Color.BLACK);
			passwordInput.setSingleLine(true);
			// TYPE_CLASS_TEXT must be combined with the password variation for the entered
			// characters to be masked.
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput.setBackground(null);
			passwordInput.setPadding(0, 0, 0, 0);
			
			passwordLL.addView(passwordTV);
			passwordLL.addView(passwordInput);
			
			windowLL.addView(cardNumLL);
			windowLL.addView(passwordLL);
			
			// initData writes the literal "0" when the balance covers the price, which parses to
			// exactly 0.0; any positive remainder shows both rows.
			if (Double.parseDouble(mNeedAmount) != 0) {
				cardNumLL.setVisibility(View.VISIBLE);
				passwordLL.setVisibility(View.VISIBLE);
			}
			
			Button payBtn = new Button(mActivity);
			LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
			payBtnLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 
					0, PayUtils.getPXWidth(mActivity, 65));
			payBtn.setLayoutParams(payBtnLP);
			payBtn.setPadding(0, 0, 0, 0);
			payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
			payBtn.setText(PayUtils.getWords("confirm_and_pay"));
			payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
			payBtn.setTextColor(Color.WHITE);
			payBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If nothing is owed, data stays empty and the pay request goes out with the
					// balance alone. If getPayMethodData returns empty, a toast has already been
					// shown and the panel stays open. The panel is removed only after
					// PayRequestUtils.pay returns; an exception from it is printed and leaves the
					// panel open.
					try {
						String data = "";
						if (Double.parseDouble(mNeedAmount) != 0) {
							// card details are only required when the balance does not cover the price
							data = getPayMethodData();
							if (TextUtils.isEmpty(data)) {
								return;
							}
						}
						PayRequestUtils.pay(mPayMethod, mGiftbag, data, mListener);
						removeWindow();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			windowLL.addView(payBtn);
			mWindow = windowLL;
		}
		return mWindow;
	}

	/**
	 * Checks the card number before the password and toasts about the first empty one. Inputs are
	 * not trimmed, so text of spaces alone counts as filled in. On success it returns JSON such as
	 * {"cardId":"123","cardPwd":"abc"}; in every other case it returns the empty string, which the
	 * caller treats as a signal to abort.
	 */
	private String getPayMethodData() {
		String data = "";
		String cardNumStr = cardNumInput.getText().toString();
		String pwdStr = passwordInput.getText().toString();
		if (TextUtils.isEmpty(cardNumStr)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
			return data;
		} else if (TextUtils.isEmpty(pwdStr)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_password_not_empty"));
			return data;
		} else {
			try {
				JSONObject obj = new JSONObject();
				obj.put("cardId", cardNumStr);
				obj.put("cardPwd", pwdStr);
				return obj.toString();
			} catch(Exception e) {
			}
		}
		return data;
	}
	
	/**
	 * The removal is posted to the UI thread, so this can be called from another thread. mWindow
	 * is not cleared afterwards, so a later showWindow adds the same view again, with any text
	 * already typed.
	 */
	public void removeWindow() {
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}
}
