/*
 * Builds, once per instance, a white payment panel for a gift bag: the balance and amount still
 * owed, card number and password fields, tips and a recharge button. The constructor gets the
 * balance from PayGroupUtils, initData derives the owed amount, and initView assembles and caches
 * the tree that getView returns. The input fields are attached, and read on payment, only when the
 * owed amount is non-zero. A tap validates the fields through getPayMethodData, sends them as JSON
 * with PayRequestUtils.pay, then removes the panel's root view from the activity's window manager.
 * initView depends on mBalance and mNeedAmount being set before it runs.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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

public class HorizontalTwoInputsCardView{
	
	/**
	 * Taken from Constant.activity at creation. It is the context of every view and supplies the
	 * window manager that closes the panel.
	 */
	private Activity mActivity = Constant.activity;
	private View mView;
	/**
	 * Created in initView whether or not they are attached. getPayMethodData reads them, and they
	 * exist before any tap because the constructor runs initView.
	 */
	private EditText account, password;
	private TextView balance, currency1, needAmount, currency2;
	private String mBalance, mNeedAmount;
	/**
	 * On a non-empty virtual amount it triggers a new balance query through VirBalanceUtils.
	 */
	private PayConstant.onPayResultListener mListener;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	
	public HorizontalTwoInputsCardView(PayMethod payMethod, Giftbag giftbag) {
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		mListener = new PayConstant.onPayResultListener() {
			
			@Override
			public void onSuccessed(String virAmount) {
				if (!TextUtils.isEmpty(virAmount)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}
		};
		
		// An empty or null result means no balance. Any other value must parse as a double in
		// initData.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		
		initData(giftbag);
		initView();
	}
	
	/**
	 * Price 100 with balance 30 gives "70.0"; a balance of 100 or more gives "0"; no balance gives
	 * "100.0". Non-numeric input makes Double.parseDouble throw out of the constructor.
	 */
	private void initData(Giftbag giftbag) {
		if (!TextUtils.isEmpty(mBalance)) {
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				mNeedAmount =  String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		} else {
			mNeedAmount =  String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
		
	}
	
	
	private void initView() {

		// Runs only while mView is unset, so the tree and the field references are built a single
		// time.
		if (mView == null) {
			//整体页面
			LinearLayout mainLL = new LinearLayout(mActivity);
			mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mainLL.setBackgroundColor(Color.WHITE);
			mainLL.setOrientation(LinearLayout.VERTICAL);
			
			//最内层
			ScrollView payMethodSV = new ScrollView(mActivity);
			// The fixed-height scroll area keeps the button, added after it to mainLL, below the
			// content at all times.
			LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470));
			payMethodSV.setLayoutParams(payMethodSVLp);
			payMethodSV.setHorizontalScrollBarEnabled(false);
			
			//滚动第一层
			LinearLayout main = new LinearLayout(mActivity);
			main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			main.setBackgroundColor(Color.WHITE);
			main.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout balanceLL = new LinearLayout(mActivity);
			balanceLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			balanceLL.setOrientation(LinearLayout.HORIZONTAL);
			TextView text1 = new TextView(mActivity);
			text1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			text1.setTextColor(Color.rgb(49, 49, 49));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			text1.setText(PayUtils.getWords("current_balance"));
			balance = new TextView(mActivity);
			balance.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			balance.setTextColor(Color.rgb(49, 49, 49));
			balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			balance.setText(mBalance);
			balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			currency1 = new TextView(mActivity);
			LinearLayout.LayoutParams currency1Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			currency1Lp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
			currency1.setLayoutParams(currency1Lp);
			currency1.setTextColor(Color.rgb(49, 49, 49));
			currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			currency1.setText(mGiftbag.getCurrencyName());
			TextView text2 = new TextView(mActivity);
			LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text2Lp.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
			text2.setLayoutParams(text2Lp);
			text2.setTextColor(Color.rgb(49, 49, 49));
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			text2.setText(PayUtils.getWords("still_need_pay"));
			needAmount = new TextView(mActivity);
			needAmount.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			needAmount.setTextColor(Color.RED);
			needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			needAmount.setText(String.valueOf(mNeedAmount));
			needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			currency2 = new TextView(mActivity);
			LinearLayout.LayoutParams currency2Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
			
			account = new EditText(mActivity);
			LinearLayout.LayoutParams accountLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
			accountLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			account.setLayoutParams(accountLp);
			account.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			account.setHint(PayUtils.getWords("enter_mycard_number"));
			account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			account.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			account.setSingleLine(true);
			password = new EditText(mActivity);
			// Shares accountLp with the account field, so both get the same size and top margin,
			// and any change to those params affects both.
			password.setLayoutParams(accountLp);
			password.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			password.setHint(PayUtils.getWords("enter_mycard_password"));
			password.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			password.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			password.setSingleLine(true);
			// The combined flags give a text field whose characters are masked.
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			
			TextView textTip = new TextView(mActivity);
			LinearLayout.LayoutParams textTipLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textTipLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
			textTip.setLayoutParams(textTipLp);
			textTip.setTextColor(Color.rgb(240, 167, 9));
			textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
			// Bounds are set first because setCompoundDrawables sizes the icon by the drawable's
			// existing bounds.
			Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
			tip.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
			textTip.setCompoundDrawables(tip, null, null, null);
			textTip.setText(PayUtils.getWords("common_text2"));
			textTip.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
			TextView tipContent = new TextView(mActivity);
			// Reuses textTipLp, giving the tip text the same top margin as its heading.
			tipContent.setLayoutParams(textTipLp);
			tipContent.setTextColor(Color.rgb(150, 150, 150));
			tipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
			tipContent.setText(PayUtils.getWords("one_card_tip"));
			
			//添加到滚动层1
			if (!TextUtils.isEmpty(mBalance)) {
				main.addView(balanceLL);
			}
			// Card fields appear only when money is still owed: "0" from a covering balance hides
			// them, while "70.0" shows them. A price that parses to zero also hides them, since
			// "0.0" compares equal to 0.
			if (Double.parseDouble(mNeedAmount) != 0) {
				main.addView(account);
				main.addView(password);
			}
			main.addView(textTip);
			main.addView(tipContent);
			
			
			//滚动层添加至最内层
			payMethodSV.addView(main);
			
			//支付按钮
			Button pay = new Button(mActivity);
			LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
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
						String data = "";
						// Matches the check used when the fields were attached. Hidden fields are
						// therefore never read, and a fully covered purchase is sent with empty
						// data.
						if (Double.parseDouble(mNeedAmount) != 0) {
							data = getPayMethodData();
							// Empty data means a field was blank, with a toast already shown, or
							// the JSON could not be built. Returning here sends nothing and leaves
							// the panel open for correction.
							if (TextUtils.isEmpty(data)) {
								return;
							}
						}
						PayRequestUtils.pay(mPayMethod, mGiftbag, data, mListener);
						// The panel closes only after the request call returns without throwing.
						// Its root must be in this activity's window manager for removeView to
						// succeed.
						mActivity.getWindowManager().removeView(mView.getRootView());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			//最外层添加view
			mainLL.addView(payMethodSV);
			mainLL.addView(pay);

			mView = mainLL;
		}

	}
	/**
	 * Returns the card number and password as a JSON object with keys cardId and cardPwd, for
	 * example {"cardId":"A1","cardPwd":"p"}. The number is checked before the password, so with
	 * both blank only the number message appears. Any blank field or JSON failure yields an empty
	 * string, which the click handler treats as a stop.
	 */
	private String getPayMethodData() {
		String cardId = account.getText().toString();
		String cardPwd = password.getText().toString();
		String json = "";
		if (TextUtils.isEmpty(cardId)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
		} else if (TextUtils.isEmpty(cardPwd)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_password_not_empty"));
		} else {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("cardId", cardId);
				jsonObj.put("cardPwd", cardPwd);
				return json = jsonObj.toString();
			} catch (Exception e) {
				return json;
			}
		}
		return json;
	}
	
	/**
	 * Returns the single tree built in the constructor.
	 */
	public View getView() {
		return mView;
	}
}
