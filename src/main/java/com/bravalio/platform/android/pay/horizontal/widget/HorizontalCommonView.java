/*
 * Builds a payment panel for one fixed pay method and a gift bag. It shows an optional row
 * comparing the virtual balance with the price, three notes, and a recharge button below a scroll
 * area. The constructor sets the success listener, reads the balance for the method and derives
 * the amount still due. It then builds the view tree once for getView. Pressing the button sends
 * the pay request for that method and removes the panel's root view from the activity's window
 * manager.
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

public class HorizontalCommonView {
	
	private Activity mActivity;
	/**
	 * The only method this panel pays with; unlike the multi-method panel there is no selection to
	 * change it.
	 */
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	private String mBalance;
	private PayConstant.onPayResultListener mListener;
	
	private TextView currency1;
	private TextView currency2;
	private TextView balance;
	private TextView needAmount;
	/**
	 * Amount still due as text, set once by initData and shown in needAmount.
	 */
	private String mNeedAmount;
	
	private View mView;
	
	public HorizontalCommonView(PayMethod payMethod, Giftbag giftbag)
	{
		// The activity comes from a shared static field, so it must be set before construction;
		// every widget and the window manager use it.
		mActivity = Constant.activity;
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		// On a successful payment that reports a non-empty virtual amount, the virtual balance is
		// queried again; an empty or null amount skips the refresh.
		mListener = new PayConstant.onPayResultListener() {
			
			@Override
			public void onSuccessed(String virAmount) {
				if (!TextUtils.isEmpty(virAmount)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}
		};
		
		// An empty result here hides the balance row later and makes the full price due.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		
		// initData must run before initView, because the needAmount text is filled from
		// mNeedAmount.
		initData(giftbag);
		initView();
	}
	
	private void initData(Giftbag giftbag)
	{
		// The due amount is price minus balance, floored at zero. Both strings must parse as
		// numbers, or parseDouble throws NumberFormatException and construction fails.
		if (!TextUtils.isEmpty(mBalance))
		{
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice()))
			{
				mNeedAmount = "0";
			}
			else{
				// Example: price "100" and balance "30" give String.valueOf(70.0), shown as
				// "70.0"; a balance of "100" or more takes the branch above and gives the literal
				// "0".
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		}
		else{
			// With no balance the price is parsed and printed back, so "100" becomes "100.0".
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}
	
	private void initView()
	{	
		// Keeps the tree from being rebuilt, so getView always returns the same instance.
		if (mView != null)
		{
			return;
		}
		//main layout
		LinearLayout mainLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainLL.setLayoutParams(mainLp);
		mainLL.setBackgroundColor(Color.WHITE);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView payMethodSV = new ScrollView(mActivity);
		// The balance row and notes scroll inside this fixed-size area, so the pay button added
		// after it keeps its place.
		LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470));
		payMethodSV.setLayoutParams(payMethodSVLp);
		payMethodSV.setHorizontalScrollBarEnabled(false);
		
		LinearLayout main = new LinearLayout(mActivity);
		main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		main.setBackgroundColor(Color.WHITE);
		main.setOrientation(LinearLayout.VERTICAL);
		


		LinearLayout balanceLL = new LinearLayout(mActivity);
		balanceLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		balanceLL.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView textview1 = new TextView(mActivity);
		textview1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textview1.setTextColor(Color.rgb(49, 49, 49));
		textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		textview1.setText(PayUtils.getWords("current_balance"));
		
		balance = new TextView(mActivity);
		balance.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		balance.setTextColor(Color.rgb(49, 49, 49));
		balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		balance.setText(mBalance);
		balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		currency1 = new TextView(mActivity);
		LinearLayout.LayoutParams currency1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		currency1Lp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency1.setLayoutParams(currency1Lp);
		currency1.setTextColor(Color.rgb(49, 49, 49));
		currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency1.setText(mGiftbag.getCurrencyName());
		
		TextView textview2 = new TextView(mActivity);
		LinearLayout.LayoutParams textview2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textview2Lp.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		textview2.setLayoutParams(textview2Lp);
		textview2.setTextColor(Color.rgb(49, 49, 49));
		textview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		textview2.setText(PayUtils.getWords("still_need_pay"));
		
		needAmount = new TextView(mActivity);
		needAmount.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		needAmount.setTextColor(Color.RED);
		needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		needAmount.setText(mNeedAmount);
		needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		currency2 = new TextView(mActivity);
		LinearLayout.LayoutParams currency2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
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
		text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text1.setTextColor(Color.rgb(49, 49, 49));
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		text1.setText(PayUtils.getWords("common_text1"));
		
		TextView text2 = new TextView(mActivity);
		LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		text2Lp.setMargins(0, PayUtils.getPXHeight(mActivity, 85), 0, 0);
		text2.setLayoutParams(text2Lp);
		text2.setTextColor(Color.rgb(240, 167, 9));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
		tip.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		text2.setCompoundDrawables(tip, null, null, null);
		text2.setText(PayUtils.getWords("common_text2"));
		text2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		
		TextView text3 = new TextView(mActivity);
		LinearLayout.LayoutParams text3Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		text3Lp.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
		text3.setLayoutParams(text3Lp);
		text3.setTextColor(Color.rgb(150, 150, 150));
		text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		text3.setText(PayUtils.getWords("common_text3"));
		
		//adds
		if (!TextUtils.isEmpty(mBalance))
		{
			main.addView(balanceLL);
		}
		main.addView(text1);
		main.addView(text2);
		main.addView(text3);
		
		// A ScrollView takes a single direct child, so all scrollable content is gathered in main.
		payMethodSV.addView(main);
		
		Button pay = new Button(mActivity);
		LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), 
				PayUtils.getPXHeight(mActivity, 150));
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
				// The third argument is passed empty; mListener handles the success callback.
				PayRequestUtils.pay(mPayMethod, mGiftbag, "", mListener);
				// Closes the panel right after the request is sent, without waiting for the
				// result. The root of mView must have been added through this activity's window
				// manager.
				mActivity.getWindowManager().removeView(mView.getRootView());
			}
		});
		
		mainLL.addView(payMethodSV);
		mainLL.addView(pay);
		
		// Assigned last, so the guard at the top trips only once the whole tree exists.
		mView = mainLL;
	}
	
	public View getView()
	{
		// Returns the tree built during construction.
		return mView;
	}
	
}
