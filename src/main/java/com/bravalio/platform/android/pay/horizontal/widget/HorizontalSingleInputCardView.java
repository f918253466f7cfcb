/*
 * Builds, in code, a white vertical panel for paying a gift bag with a card number the user types.
 * The panel has a scrollable area with an optional balance line, a single-line input and a tip,
 * followed by a recharge button. The constructor reads the virtual balance, initData derives the
 * amount still owed, and initView builds the views once. When something is owed, recharge runs
 * getPayMethodData, which rejects an empty input with a toast and otherwise wraps it as JSON. The
 * result goes to PayRequestUtils.pay and the window's root view is removed; when nothing is owed,
 * the input is hidden and the payment is sent with empty data.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class HorizontalSingleInputCardView {
	private View mView;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	/**
	 * Read from Constant.activity at construction, so it must be set first; it builds every view
	 * and supplies the WindowManager that closes the panel.
	 */
	private Activity mActivity = Constant.activity;

	/**
	 * "0" when the balance covers the price, otherwise a Double.toString value such as "70.0";
	 * both initView and the recharge click test it against 0.
	 */
	private String mNeedAmount;
	private TextView balance;
	private TextView currency1;
	private TextView needAmount;
	private TextView currency2;
	private EditText account;
	private String mBalance;
	private PayConstant.onPayResultListener mListener;

	public HorizontalSingleInputCardView(PayMethod payMethod, Giftbag giftbag) {
		super();
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		// After a successful payment that reports a non-empty virtual amount, this re-queries the
		// virtual balance.
		mListener = new PayConstant.onPayResultListener() {
			
			@Override
			public void onSuccessed(String virAmount) {
				if (!TextUtils.isEmpty(virAmount)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}				
			}
		};
		
		// Read before initData, which derives the owed amount from it; initView then uses both
		// values.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		initData(giftbag);
		initView();
	}

	/**
	 * Parses both strings as doubles, so a non-numeric balance or price throws. With balance "30"
	 * and price "100" the result is "70.0", balance "100" gives "0", and an empty balance gives
	 * the price, such as "100.0".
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

	/**
	 * Builds only while mView is null, stacking a fixed-size ScrollView that wraps main above the
	 * recharge button.
	 */
	private void initView() {
		if (mView == null) {
			LinearLayout mainLL = new LinearLayout(mActivity);
			LayoutParams mainLp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mainLL.setLayoutParams(mainLp);
			mainLL.setBackgroundColor(Color.WHITE);
			mainLL.setOrientation(LinearLayout.VERTICAL);

			ScrollView payMethodSV = new ScrollView(mActivity);
			LayoutParams payMethodSVLp = new LayoutParams(
					PayUtils.getPXWidth(mActivity, 1080),
					PayUtils.getPXHeight(mActivity, 470));
			payMethodSV.setLayoutParams(payMethodSVLp);
			payMethodSV.setHorizontalScrollBarEnabled(false);

			LinearLayout main = new LinearLayout(mActivity);
			LayoutParams CaLp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			main.setLayoutParams(CaLp);
			main.setBackgroundColor(Color.WHITE);
			main.setOrientation(LinearLayout.VERTICAL);
			
			// 可用余额
			LinearLayout balanceLL = new LinearLayout(mActivity);
			LayoutParams balanceLp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			balanceLL.setLayoutParams(balanceLp);
			balanceLL.setOrientation(LinearLayout.HORIZONTAL);
			TextView text1 = new TextView(mActivity);
			LayoutParams text1Lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			text1.setLayoutParams(text1Lp);
			text1.setTextColor(Color.rgb(49, 49,49));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 42));
			text1.setText(PayUtils.getWords("current_balance"));
			
			balance = new TextView(mActivity);
			LayoutParams balanceTvLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			balance.setLayoutParams(balanceTvLp);
			balance.setTextColor(Color.rgb(49, 49,49));
			balance.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 42));
			balance.setText(mBalance);
			balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			currency1 = new TextView(mActivity);
			LayoutParams currencyLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			currencyLp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
			currency1.setLayoutParams(currencyLp);
			currency1.setTextColor(Color.rgb(49, 49,49));
			currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 42));
			currency1.setText(mGiftbag.getCurrencyName());
			
			// 还需支付
			TextView text2 = new TextView(mActivity);
			LayoutParams text2Lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			text2Lp.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
			text2.setLayoutParams(text2Lp);
			text2.setTextColor(Color.rgb(49, 49,49));
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 42));
			text2.setText(PayUtils.getWords("still_need_pay"));
			
			needAmount = new TextView(mActivity);
			LayoutParams amountTvLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			needAmount.setLayoutParams(amountTvLp);
			needAmount.setTextColor(Color.RED);
			needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 42));
			needAmount.setText(String.valueOf(mNeedAmount));
			needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			currency2 = new TextView(mActivity);
			LayoutParams currencyLp1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			currencyLp1.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
			currency2.setLayoutParams(currencyLp1);
			currency2.setTextColor(Color.rgb(49, 49,49));
			currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 42));
			currency2.setText(mGiftbag.getCurrencyName());
			
			balanceLL.addView(text1);
			balanceLL.addView(balance);
			balanceLL.addView(currency1);
			balanceLL.addView(text2);
			balanceLL.addView(needAmount);
			balanceLL.addView(currency2);

			// 账号
			account = new EditText(mActivity);
			LayoutParams accountLp = new LayoutParams(
					PayUtils.getPXWidth(mActivity, 1080),
					PayUtils.getPXHeight(mActivity, 120));
			accountLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			account.setLayoutParams(accountLp);
			account.setBackgroundDrawable(XinydPictureUtils
					.getDrawableFromResource(mActivity, "edittext_bg"));
			account.setHint(PayUtils.getWords("enter_mycard_number"));
			account.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 42));
			account.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			account.setSingleLine(true);

			// 提示
			TextView textTip = new TextView(mActivity);
			LayoutParams textTipLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textTipLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			textTip.setLayoutParams(textTipLp);
			textTip.setTextColor(Color.rgb(240, 167, 9));
			textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 36));
			Drawable tip = XinydPictureUtils.getDrawableFromResource(
					mActivity, "pay_tip");
			tip.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40),
					PayUtils.getPXHeight(mActivity, 40));
			textTip.setCompoundDrawables(tip, null, null, null);
			textTip.setText(PayUtils.getWords("common_text2"));
			textTip.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,
					10));

			TextView tipContent = new TextView(mActivity);
			// Shares textTipLp with textTip, so both get the same top margin.
			tipContent.setLayoutParams(textTipLp);
			tipContent.setTextColor(Color.rgb(150, 150, 150));
			tipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 36));
			tipContent.setText(PayUtils.getWords("one_card_tip"));
			
			
			// 向Main中添加可用余额view	
			if (!TextUtils.isEmpty(mBalance)) {
				// The balance line, with the owed amount, appears only when a balance string
				// exists.
				main.addView(balanceLL);
			}
			// The card input is added only when the owed amount does not parse to exactly 0.
			if (Double.parseDouble(mNeedAmount) == 0 ) {
			} else {
				main.addView(account);
			}
			main.addView(textTip);
			main.addView(tipContent);

			payMethodSV.addView(main);

			// 充值按钮
			Button pay = new Button(mActivity);
			LayoutParams loga5Lp = new LayoutParams(
					PayUtils.getPXWidth(mActivity, 1080),
					PayUtils.getPXHeight(mActivity, 150));
			loga5Lp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			pay.setLayoutParams(loga5Lp);
			pay.setBackgroundDrawable(XinydPictureUtils
					.getDrawableFromResource(mActivity, "pay_button_background"));
			pay.setText(PayUtils.getWords("recharge"));
			pay.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 50));
			pay.setTextColor(Color.WHITE);
			pay.setPadding(0, 0, 0, 0);
			pay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any exception while building or sending the payment is caught and printed
					// here, and the panel is then left in place.
					try {
						String paybodyPaymethodData = "";
						if (Double.parseDouble(mNeedAmount) == 0) {
						} else {
							paybodyPaymethodData = getPayMethodData();
							// An empty result stops the click before any payment is sent, so the
							// panel stays open for another try. This happens when the input was
							// empty, after the toast, or when building the JSON failed.
							if (TextUtils.isEmpty(paybodyPaymethodData)) {
								return;
							}
						}
						// Unlike the fixed-amount panel, this call passes no chosen amount, only
						// the card data, or "" when nothing is owed.
						PayRequestUtils.pay(mPayMethod, mGiftbag,
								paybodyPaymethodData, mListener);
						// Closes the panel by removing its hierarchy's root from the activity's
						// WindowManager, which requires that root to have been added through it.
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

	/**
	 * Returns "" after showing a toast when the field is empty. Otherwise it returns a JSON object
	 * holding the input under "serial_number", so typing ABC123 gives {"serial_number":"ABC123"}.
	 * The text is used as typed, so input of spaces alone counts as non-empty.
	 */
	private String getPayMethodData() {
		String paybodyPaymethodData = "";
		String accountInput = account.getText().toString();
		if (TextUtils.isEmpty(accountInput)) {
			XinydToastUtil.showMessage(mActivity,
					PayUtils.getWords("my_card_number_not_empty"));
			return "";
		}
		// A JSONException from put leaves the result as "", which the caller treats like empty
		// input.
		try {
			JSONObject json = new JSONObject();
			json.put("serial_number", accountInput);
			paybodyPaymethodData = json.toString();
		} catch (Exception e) {
		}
		return paybodyPaymethodData;
	}

	/**
	 * Returns the panel built in the constructor, for the caller to attach.
	 */
	public View getView() {
		return mView;
	}
	
}
