/*
 * Builds a payment panel in code for one pay method and gift bag. The panel has a row with the
 * virtual balance and the amount still owed, an email field shown only when something is owed, two
 * tip lines and a pay button. The constructor reads the activity from Constant and fetches the
 * balance. It then computes the owed amount in initData and builds the views once in initView, and
 * getView returns the root. A button press checks the email when needed, sends the payment through
 * PayRequestUtils, then removes the panel's root view from the activity's window manager.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class HorizontalBoacompraView {

	private Activity mActivity;
	private View mView;
	private TextView balance;
	private TextView currency1;
	private TextView currency2;
	private EditText account;
	private TextView needAmount;
	
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	private String mBalance;
	private String mNeedAmount;
	private PayConstant.onPayResultListener mListener;
	
	/**
	 * Order matters here: mBalance must be set before initData reads it. initData must run before
	 * initView, which displays mNeedAmount and parses it to decide whether the email field is
	 * added.
	 */
	public HorizontalBoacompraView(PayMethod method, Giftbag giftbag) {
		mActivity = Constant.activity;
		mPayMethod = method;
		mGiftbag = giftbag;
		
		// The listener asks VirBalanceUtils to query the virtual amount again only when a success
		// reports a non-empty amount.
		mListener = new PayConstant.onPayResultListener() {

			@Override
			public void onSuccessed(String virAmount) {
				if (!TextUtils.isEmpty(virAmount)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}
		};
		
		// An empty balance string is treated by initData and initView as having no virtual
		// balance.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(method, giftbag);
		initData(giftbag);
		initView();
	}
	
	/**
	 * mNeedAmount is the price minus the balance, floored at "0". With balance "30" and price
	 * "100" it becomes "70.0". With balance "120" it becomes "0". With an empty balance it is the
	 * price itself, "100.0". Both strings must parse as doubles, or a NumberFormatException leaves
	 * the constructor.
	 */
	private void initData(Giftbag giftBag) {
		if (!TextUtils.isEmpty(mBalance)) {
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftBag.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				mNeedAmount = String.valueOf(Double.parseDouble(giftBag.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		} else {
			mNeedAmount = String.valueOf(Double.parseDouble(giftBag.getGiftbagPrice()));
		}
	}
	
	/**
	 * Suppresses the deprecation warning for the setBackgroundDrawable calls below.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		// Builds the tree only once, so mView and the field views stay the same objects on any
		// later call.
		if (mView == null) {
			LinearLayout mainLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mainLL.setLayoutParams(mainLp);
			mainLL.setBackgroundColor(Color.WHITE);
			mainLL.setOrientation(LinearLayout.VERTICAL);
			
			ScrollView payMethodSV = new ScrollView(mActivity);
			// Sizes from PayUtils.getPXWidth and getPXHeight are used as pixel values, matching
			// the COMPLEX_UNIT_PX text sizes below.
			LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(
					PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470));
			payMethodSV.setLayoutParams(payMethodSVLp);
			payMethodSV.setHorizontalScrollBarEnabled(false);
			
			LinearLayout main = new LinearLayout(mActivity);
			LinearLayout.LayoutParams mainLl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			main.setLayoutParams(mainLl);
			main.setBackgroundColor(Color.WHITE);
			main.setOrientation(LinearLayout.VERTICAL);
			
			// The balance row holds a label, the bold balance, a currency name, a second label,
			// the red owed amount and the currency again, in that order. It is attached only when
			// a balance exists.
			LinearLayout balanceLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams balanceLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			balanceLL.setLayoutParams(balanceLp);
			balanceLL.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView text1 = new TextView(mActivity);
			LinearLayout.LayoutParams text1Lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text1.setLayoutParams(text1Lp);
			text1.setTextColor(Color.rgb(49, 49, 49));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			text1.setText(PayUtils.getWords("current_balance"));
			
			balance = new TextView(mActivity);
			LinearLayout.LayoutParams balanceTvLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			balance.setLayoutParams(balanceTvLp);
			balance.setTextColor(Color.rgb(49, 49, 49));
			balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			balance.setText(mBalance);
			balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			currency1 = new TextView(mActivity);
			LinearLayout.LayoutParams currency1Lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			currency1Lp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
			currency1.setLayoutParams(currency1Lp);
			currency1.setTextColor(Color.rgb(49, 49, 49));
			currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			currency1.setText(mGiftbag.getCurrencyName());
			
			TextView text2 = new TextView(mActivity);
			LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text2Lp.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
			text2.setLayoutParams(text2Lp);
			text2.setTextColor(Color.rgb(49, 49, 49));
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			text2.setText(PayUtils.getWords("still_need_pay"));
			
			needAmount = new TextView(mActivity);
			LinearLayout.LayoutParams needLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			needAmount.setLayoutParams(needLp);
			needAmount.setTextColor(Color.RED);
			needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			needAmount.setText(String.valueOf(mNeedAmount));
			needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			currency2 = new TextView(mActivity);
			LinearLayout.LayoutParams currency2Lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			currency2Lp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
			currency2.setLayoutParams(currency2Lp);
			currency2.setTextColor(Color.rgb(49, 49, 49));
			currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			currency2.setText(mGiftbag.getCurrencyName());
			
			balanceLL.addView(text1);
			balanceLL.addView(balance);
			balanceLL.addView(currency1);
			balanceLL.addView(text2);
			balanceLL.addView(needAmount);
			balanceLL.addView(currency2);
			
			// account is always created but attached only when something is owed. getPayMethodData
			// reads it only on that same condition.
			account = new EditText(mActivity);
			LinearLayout.LayoutParams accountLp = new LinearLayout.LayoutParams(
					PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
			accountLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			account.setLayoutParams(accountLp);
			account.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			account.setHint(PayUtils.getWords("input_email_address"));
			account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			account.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			account.setSingleLine(true);
			
			TextView textTip = new TextView(mActivity);
			LinearLayout.LayoutParams textTipLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textTipLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			textTip.setLayoutParams(textTipLp);
			textTip.setTextColor(Color.rgb(240, 167, 9));
			textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
			// setCompoundDrawables draws with the drawable's own bounds, so they are set first.
			// Without them the icon would have zero size.
			Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
			tip.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
			textTip.setCompoundDrawables(tip, null, null, null);
			textTip.setText(PayUtils.getWords("common_text2"));
			textTip.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
			
			TextView tipContent = new TextView(mActivity);
			// Reuses textTipLp, so tipContent gets the same 25-unit top margin as textTip.
			tipContent.setLayoutParams(textTipLp);
			tipContent.setTextColor(Color.rgb(150, 150, 150));
			tipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
			tipContent.setText(PayUtils.getWords("one_card_tip"));
			
			if (!TextUtils.isEmpty(mBalance)) {
				main.addView(balanceLL);
			}
			// 如果需要充值的金额不为0
			if (Double.parseDouble(mNeedAmount) != 0) {
				main.addView(account);
			}
			main.addView(textTip);
			main.addView(tipContent);
			
			// The scroll view has a fixed scaled height and holds the balance row, field and tips.
			// The pay button sits below it in mainLL and stays visible.
			payMethodSV.addView(main);
			
			Button pay = new Button(mActivity);
			LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(
					PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
			payLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			pay.setLayoutParams(payLp);
			pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
			pay.setText(PayUtils.getWords("recharge"));
			pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
			pay.setTextColor(Color.WHITE);
			pay.setPadding(0, 0, 0, 0);
			pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						String payMethodData = "";
						// 如果需要充值的金额不为0
						if (Double.parseDouble(mNeedAmount) != 0) {
							payMethodData = getPayMethodData();
							if (TextUtils.isEmpty(payMethodData)) {
								return;
							}
						}
						PayRequestUtils.pay(mPayMethod, mGiftbag, payMethodData, mListener);
						
						// Runs only after the pay request has been issued. If the root view was
						// never added through this window manager, removeView throws, and the
						// catch below just prints it.
						mActivity.getWindowManager().removeView(mView.getRootView());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			mainLL.addView(payMethodSV);
			mainLL.addView(pay);
			
			mView = mainLL;
		}
	}
	
	
	private String getPayMethodData() {
		String data = "";
		String cardNum = account.getText().toString();
		if (TextUtils.isEmpty(cardNum)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("boa_user_email", cardNum);
				
				data = json.toString();
			} catch (Exception e) {
			}
		}
		
		return data;
	}
	
	/**
	 * Returns the root LinearLayout. It is non-null once the constructor has finished, because
	 * initView always builds it.
	 */
	public View getView() {
		return mView;
	}
}
