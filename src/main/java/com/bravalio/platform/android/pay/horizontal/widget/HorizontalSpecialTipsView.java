/*
 * Builds, once per instance, a white payment panel for a gift bag: how much of the price the
 * virtual balance covers, some localized tip texts and a recharge button. The constructor looks up
 * the balance through PayGroupUtils. initData turns that balance into the amount still owed.
 * initView lays out the views and caches the root in mView, which getView hands to the caller.
 * Tapping the button sends the pay request with no extra data, then removes the panel's root view
 * from the activity's window manager. initView reads both mBalance and mNeedAmount, so the
 * constructor must set them before it runs.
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

public class HorizontalSpecialTipsView {
	
	/**
	 * Read from Constant.activity when the instance is created. That activity is the context for
	 * every view and supplies the window manager used to close the panel.
	 */
	private Activity mActivity = Constant.activity;
	private View mView;
	private TextView balance, currency1, needAmount, currency2;
	private String mBalance, mNeedAmount;
	/**
	 * Passed to PayRequestUtils.pay. On a non-empty virtual amount it asks VirBalanceUtils to
	 * query the balance again; on an empty or null one it does nothing.
	 */
	private PayConstant.onPayResultListener mListener;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	
	public HorizontalSpecialTipsView(PayMethod payMethod, Giftbag giftbag) {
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
		
		// May be empty or null, which later steps treat as no balance to show. Any other value
		// must parse as a double in initData.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		
		// initData must run before initView, since the owed-amount text in the balance row comes
		// from mNeedAmount.
		initData(giftbag);
		initView();
	}
	
	/**
	 * Stores the amount still owed as text. With price 100 and balance 30 it is "70.0"; with
	 * balance 120 it is "0"; with no balance it is the full price as "100.0". A non-numeric
	 * balance or price makes Double.parseDouble throw, and the exception escapes the constructor.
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

		// Builds the tree only while mView is unset, so a repeat call keeps the existing tree and
		// its field references.
		if (mView == null) {
			//整体页面
			LinearLayout mainLL = new LinearLayout(mActivity);
			mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mainLL.setBackgroundColor(Color.WHITE);
			mainLL.setOrientation(LinearLayout.VERTICAL);
			
			//最内层
			ScrollView payMethodSV = new ScrollView(mActivity);
			// The text sits in a scroll area of fixed height. Long tips scroll, while the button,
			// added after it to mainLL, stays in place below.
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
			TextView textview1 = new TextView(mActivity);
			textview1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textview1.setTextColor(Color.rgb(49, 49, 49));
			textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			textview1.setText(PayUtils.getWords("current_balance"));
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
			TextView textview2 = new TextView(mActivity);
			LinearLayout.LayoutParams textview2Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textview2Lp.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
			textview2.setLayoutParams(textview2Lp);
			textview2.setTextColor(Color.rgb(49, 49, 49));
			textview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			textview2.setText(PayUtils.getWords("still_need_pay"));
			needAmount = new TextView(mActivity);
			needAmount.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			needAmount.setTextColor(Color.RED);
			needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			needAmount.setText(mNeedAmount);
			needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			currency2 = new TextView(mActivity);
			LinearLayout.LayoutParams currency2Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			currency2Lp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
			currency2.setLayoutParams(currency2Lp);
			currency2.setTextColor(Color.rgb(49, 49, 49));
			currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			currency2.setText(mGiftbag.getCurrencyName());
			balanceLL.addView(textview1);
			balanceLL.addView(balance);
			balanceLL.addView(currency1);
			balanceLL.addView(textview2);
			balanceLL.addView(needAmount);
			balanceLL.addView(currency2);
			
			TextView text1 = new TextView(mActivity);
			text1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			text1.setTextColor(Color.rgb(49, 49, 49));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
			text1.setText(PayUtils.getWords("web_atm_text1"));
			TextView text4 = new TextView(mActivity);
			LinearLayout.LayoutParams text4Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text4Lp.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
			text4.setLayoutParams(text4Lp);
			text4.setTextColor(Color.rgb(150, 150, 150));
			text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 30));
			text4.setText(PayUtils.getWords("web_atm_text2"));
			TextView text2 = new TextView(mActivity);
			LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text2Lp.setMargins(0, PayUtils.getPXHeight(mActivity, 85), 0, 0);
			text2.setLayoutParams(text2Lp);
			text2.setTextColor(Color.rgb(240, 167, 9));
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
			// setCompoundDrawables draws the icon at the drawable's existing bounds, so the square
			// bounds are set here before it is attached.
			Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
			tip.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
			text2.setCompoundDrawables(tip, null, null, null);
			text2.setText(PayUtils.getWords("common_text2"));
			text2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
			TextView text3 = new TextView(mActivity);
			LinearLayout.LayoutParams text3Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text3Lp.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
			text3.setLayoutParams(text3Lp);
			text3.setTextColor(Color.rgb(150, 150, 150));
			text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
			text3.setText(PayUtils.getWords("common_text3"));
			
			//添加到滚动层1
			if (!TextUtils.isEmpty(mBalance)) {
				main.addView(balanceLL);
			}
			main.addView(text1);
			main.addView(text4);
			main.addView(text2);
			main.addView(text3);
			
			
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
						// Passes an empty data argument because this panel collects no input.
						// mListener is handed over so a successful result with a virtual amount
						// refreshes the balance.
						PayRequestUtils.pay(mPayMethod, mGiftbag, "", mListener);
						// Closes the panel right after the request call returns.
						// WindowManager.removeView needs mView's root to have been added to this
						// activity's window manager, or it throws.
						mActivity.getWindowManager().removeView(mView.getRootView());
				}
			});
			
			//最外层添加view
			mainLL.addView(payMethodSV);
			mainLL.addView(pay);

			mView = mainLL;
		}

	}

	/**
	 * Returns the tree built in the constructor; every call gives the same instance.
	 */
	public View getView() {
		return mView;
	}
}
