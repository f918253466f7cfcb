/*
 * Builds a payment panel for a gift bag whose pay group offers several methods. The methods are
 * laid out as tiles, four to a row, inside a scroll area above a recharge button. The constructor
 * sets up all state in this order: the listener, the balance (from the group's first method), the
 * amount still due, the row count, then the view tree. The view tree is built once and handed out
 * by getView. Tapping a tile moves the highlight and the selected index, and the button then sends
 * a pay request for the method at that index and removes the panel's root view from the activity's
 * window manager.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class HorizontalCombinedCreditCardView {
	
	private Activity mActivity;
	private PayGroup mPayGroup;
	private Giftbag mGiftbag;
	private String mBalance;
	private PayConstant.onPayResultListener mListener;
	/**
	 * Starts as the group's first method. It is overwritten from selectedIndex only when the pay
	 * button is pressed, not on each tile tap.
	 */
	private PayMethod mSelectedPayMethod;
	
	/**
	 * Number of tile rows, set by initRows before initView reads it; zero would leave the method
	 * area empty.
	 */
	private int rows = 0;
	/**
	 * Tile currently drawn with the selected background. initView sets it to the first tile, and
	 * selectedPayMethod needs it non-null when swapping highlights.
	 */
	private LinearLayout selectedLayout;
	/**
	 * Index into the group's method list that matches selectedLayout; the initial 0 agrees with
	 * the first tile being highlighted at build time.
	 */
	private int selectedIndex = 0;
	private TextView currency1;
	private TextView currency2;
	private TextView balance;
	private TextView needAmount;
	/**
	 * Amount still due as text, computed once by initData and shown in needAmount.
	 */
	private String mNeedAmount;
	
	private View mView;
	
	public HorizontalCombinedCreditCardView(PayGroup payGroup, Giftbag giftbag)
	{
		// The activity comes from a shared static field, so it must be set before this view is
		// constructed; every widget and the window manager use it.
		mActivity = Constant.activity;
		mPayGroup = payGroup;
		// The group must hold at least one method, because get(0) is read here and the balance
		// below depends on it.
		mSelectedPayMethod = mPayGroup.getMethods().get(0);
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
		
		// The balance is taken for the first method only and is not recomputed when another tile
		// is selected.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(mSelectedPayMethod, giftbag);
		
		// Order matters: initData needs mBalance, and initView needs both mNeedAmount and rows.
		initData(giftbag);
		initRows();
		initView();
	}
	
	private void initRows()
	{
		// Ceiling division of the method count by four, e.g. 8 methods give 2 rows and 10 give
		// 10/4+1 = 3 rows.
		int count = mPayGroup.getMethods().size();
		if (count % 4 == 0)
		{
			rows = count/4;
		}
		else
		{
			rows = count/4+1;
		}
	}
	
	private void initData(Giftbag giftbag)
	{
		// An empty balance makes the full price due; otherwise the due amount is price minus
		// balance, floored at zero.
		if (!TextUtils.isEmpty(mBalance))
		{
			// Both strings must parse as numbers, or parseDouble throws NumberFormatException and
			// construction fails.
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice()))
			{
				mNeedAmount = "0";
			}
			else{
				// Example: price "100" and balance "30" give String.valueOf(70.0), shown as
				// "70.0"; a balance of "120" takes the branch above and gives the literal "0".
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
		// Method tiles, the balance row and the notes scroll inside this fixed-size area, so the
		// pay button added after it stays in place.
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
		//balance
		balanceLL.addView(textview1);
		balanceLL.addView(balance);
		balanceLL.addView(currency1);
		balanceLL.addView(textview2);
		balanceLL.addView(needAmount);
		balanceLL.addView(currency2);
		//card
		
		TextView text1 = new TextView(mActivity);
		text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text1.setTextColor(Color.rgb(49, 49, 49));
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		text1.setText("Card:");
		
		//adds
		main.addView(text1);
		// The balance row is added only when a balance exists; with an empty balance the tiles
		// follow the label directly.
		if (!TextUtils.isEmpty(mBalance))
		{
			main.addView(balanceLL);
		}
		//add payrows
		for (int i = 0;i < rows;i++)
		{
			LinearLayout payRow = new LinearLayout(mActivity);
			payRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
			payRow.setOrientation(LinearLayout.HORIZONTAL);
			
			//add pay one by one
			for (int j = i*4;j < mPayGroup.getMethods().size();j++)
			{
				// Copy of j for the click listener, because the anonymous class cannot capture the
				// changing loop variable.
				final int tempIndex = j;
				final LinearLayout payLL = new LinearLayout(mActivity);
				LinearLayout.LayoutParams payLLLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 250), 
						PayUtils.getPXHeight(mActivity, 109));
				// The first tile of a row gets no left margin; later tiles get a gap of 20 units.
				if (j%4 == 0)
				{
					payLLLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
				}
				else{
					payLLLp.setMargins(PayUtils.getPXWidth(mActivity, 20), PayUtils.getPXHeight(mActivity, 25), 0, 0);
				}
				payLL.setLayoutParams(payLLLp);
				
				// Only the very first method starts highlighted, matching the initial
				// selectedIndex of 0.
				if (j == 0)
				{
					payLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
					selectedLayout = payLL;
				}
				else{
					payLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
				}
				
				payLL.setGravity(Gravity.CENTER);
				payLL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectedPayMethod(payLL, tempIndex);
					}
				});
				
				ImageView pmImage = new ImageView(mActivity);
				pmImage.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 162), 
						PayUtils.getPXHeight(mActivity, 72)));
				// The icon comes from method j's own icon name, so tile j always stands for method
				// j, the same index the click passes on.
				Drawable icon = PayUtils.getPayIcon(mPayGroup.getMethods().get(j).getMethodIcon());
				pmImage.setBackgroundDrawable(icon);
				payLL.addView(pmImage);
				
				payRow.addView(payLL);
				
				//row add completely
				if ((j+1)%4 == 0)// every row contains 4 methods
				{
					break;
				}
			}
			
			main.addView(payRow);
		}
	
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
		
		main.addView(text2);
		main.addView(text3);
		
		// A ScrollView takes a single direct child, so everything scrollable goes into main.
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
				// The method is read at tap time from selectedIndex, which is why tile clicks only
				// need to update the index.
				mSelectedPayMethod = mPayGroup.getMethods().get(selectedIndex);
				// The third argument is passed empty; mListener handles the success callback.
				PayRequestUtils.pay(mSelectedPayMethod, mGiftbag, "", mListener);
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
	
	private void selectedPayMethod(LinearLayout layout, int index)
	{	
		// Tapping the tile that is already highlighted changes nothing.
		if (selectedLayout == layout)
		{
			return;
		}
		else{
			// The old tile is reset before the new one is highlighted, so only one tile carries
			// the selected background at a time.
			selectedLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			layout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
			selectedIndex = index;
			selectedLayout = layout;
		}
	}
}
