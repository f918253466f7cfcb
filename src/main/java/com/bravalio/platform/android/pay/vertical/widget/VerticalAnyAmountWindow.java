/*
 * Builds and shows a floating pay panel where the user picks how much to pay toward a gift bag, in
 * the gift bag's currency. The constructor works out the virtual balance and the amount still
 * owed, then picks the preset amounts whose currency id matches the gift bag. createWindow
 * assembles the view tree once and caches it. Taps on the amount cells move a single highlight and
 * record the chosen amount. The pay button sends that amount through PayRequestUtils.pay, then
 * detaches the panel and notifies the control listener.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

/**
 * The panel is added straight to the activity's WindowManager, so showWindow, removeWindow and the
 * cached mWindow together decide whether it is on screen.
 */
public class VerticalAnyAmountWindow {
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	/**
	 * Amount still owed after the balance, as a decimal string produced by initData; createWindow
	 * parses it to decide whether the amount grid is drawn.
	 */
	private String mNeedAmount;
	private String mBalance;
	/**
	 * Number of two-cell rows in the amount grid; stays 0 when no preset list matches the gift bag
	 * currency, which leaves the grid with no rows.
	 */
	private int rows = 0;
	private ArrayList<String> mAmountList = new ArrayList<String>();
	/**
	 * Either a preset amount string or the sentinel "other", which tells the pay button to read
	 * the custom input field instead.
	 */
	private String mSelectedGear;
	/**
	 * The view currently drawn as selected; each selection handler resets it to the unselected
	 * look before highlighting the newly tapped view.
	 */
	private TextView mSelectedTV;
	private EditText customizedText;
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	private PayConstant.onPayResultListener mListener;
	private TextView balanceTV,needAmountTV, customizedText_Currency;
	/**
	 * Captured once at construction, so every view and the window manager belong to the activity
	 * that was current then.
	 */
	private Activity mActivity = Constant.activity;
	/**
	 * Fixed view id, needed only so the back label can be placed RIGHT_OF the back arrow inside
	 * the same RelativeLayout.
	 */
	private static final int BACK_IMAGE_ID = 1;
	private View mWindow;
	
	/**
	 * Order matters here: mBalance must be set before initData reads it, and mGiftbag must be set
	 * before initRows compares currency ids.
	 */
	public VerticalAnyAmountWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener listener) {
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		mOnControlWindowListener = listener;
		// Result callback handed to PayRequestUtils.pay; on a success that reports a non-empty
		// virtual amount, it asks VirBalanceUtils to query the virtual balance again.
		mListener = new PayConstant.onPayResultListener() {
			@Override
			public void onSuccessed(String virAmount) {
				if(!TextUtils.isEmpty(virAmount)){
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}
		};
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		initData(giftbag);
		initRows();
	}
	
	/**
	 * Uses the first FixedAmount whose currency id equals the gift bag's and stops there. The grid
	 * has one cell for the gift bag price, one per preset and one for custom input, so the cell
	 * count is presets + 2, laid out two per row. With 3 presets: size 5, odd, so rows = 5/2 + 1 =
	 * 3.
	 */
	private void initRows(){
		ArrayList<FixedAmount> fixedAmountList = mPayMethod.getFixedAmountList();
		if(fixedAmountList == null || fixedAmountList.size() == 0)
			return;
		for(int i = 0; i < fixedAmountList.size(); i++){
			FixedAmount fixedAmount = fixedAmountList.get(i);
			if(fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())){
				mAmountList = fixedAmount.getAmountList();
				// Sets a default choice; createWindow overwrites it with the gift bag price when
				// it builds the first cell, so this value only survives when the grid is not
				// drawn.
				mSelectedGear = mAmountList.get(0);
				int size = mAmountList.size() + 2;
				if(size % 2 == 0)
					rows = size / 2;
				else
					rows = size / 2 + 1;
				return;
			}
		}
	}
	
	/**
	 * Amount owed is price minus balance, floored at "0" when the balance covers the price.
	 * Balance "30" and price "50" give "20.0". With no balance the full price is used, so "50"
	 * becomes "50.0".
	 */
	private void initData(Giftbag giftbag){
		if(!TextUtils.isEmpty(mBalance)){
			if(Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice()))
				mNeedAmount = "0";
			else
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
		}else{
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}
	
	/**
	 * Sizes the panel to 970 scaled units wide with wrap-content height, centered, and picks the
	 * enter animation by style name from Constant.resPackageName. Any exception during creation or
	 * adding is silently dropped, so a failure leaves nothing on screen.
	 */
	public void showWindow(){
		try{
			View window = createWindow();
			LayoutParams lp = new LayoutParams(PayUtils.getPXHeight(mActivity, 970), LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION_PANEL, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
	        lp.gravity = Gravity.CENTER;
			lp.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			mActivity.getWindowManager().addView(window, lp);
		}catch(Exception e){}
	}
	
	/**
	 * Builds the view tree only on the first call and returns the cached view after that. Rows are
	 * stacked vertically: navigation bar, optional balance line, divider, optional amount grid,
	 * pay button.
	 */
	public View createWindow(){
		if(mWindow != null)
			return mWindow;
		//主体
		LinearLayout mainLayout = new LinearLayout(mActivity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		//导航
		RelativeLayout navigationBar = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams navigationBarLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		navigationBarLp.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
		navigationBar.setLayoutParams(navigationBarLp);
		//返回箭头+返回文字
		RelativeLayout backLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayout.setLayoutParams(backLayoutLp);
		// Back closes this panel and calls onOpened on the control listener.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow();
				if(mOnControlWindowListener != null)
					mOnControlWindowListener.onOpened();
			}
		});
		ImageView backImage = new ImageView(mActivity);
		RelativeLayout.LayoutParams backImageLp = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
		backImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setLayoutParams(backImageLp);
		backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
		backImage.setId(BACK_IMAGE_ID);
		TextView backText = new TextView(mActivity);
		RelativeLayout.LayoutParams backTextLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Positions the back label after the arrow using BACK_IMAGE_ID.
		backTextLp.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
		backTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backTextLp.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		backText.setLayoutParams(backTextLp);
		backText.setText(PayUtils.getWords("back_to_upper"));
		backText.setTextColor(Color.rgb(149, 149, 149));
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		backLayout.addView(backImage);
		backLayout.addView(backText);
		//标题
		TextView selectPMText = new TextView(mActivity);
		RelativeLayout.LayoutParams selectPMTextLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectPMTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		selectPMText.setLayoutParams(selectPMTextLp);
		selectPMText.setText(PayUtils.getWords("confirm_pay_info"));
		selectPMText.setTextColor(Color.rgb(27, 27, 27));
		selectPMText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		navigationBar.addView(backLayout);
		navigationBar.addView(selectPMText);
		//balance info line
		LinearLayout balanceLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams balanceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		balanceLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
		balanceLayout.setLayoutParams(balanceLp);
		TextView text1 = new TextView(mActivity);
		text1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text1.setTextColor(Color.rgb(49, 49, 49));
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		text1.setText(PayUtils.getWords("current_balance"));
		balanceTV = new TextView(mActivity);
		balanceTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		balanceTV.setTextColor(Color.rgb(49, 49, 49));
		balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		// Shows the raw balance string as returned by PayGroupUtils, while the owed amount is
		// shown in initData's double formatting.
		balanceTV.setText(mBalance);
		balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextView currency1 = new TextView(mActivity);
		LinearLayout.LayoutParams currency1Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currency1Lp.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		currency1.setLayoutParams(currency1Lp);
		currency1.setTextColor(Color.rgb(49, 49, 49));
		currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		currency1.setText(mGiftbag.getCurrencyName());
		TextView text2 = new TextView(mActivity);
		LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text2Lp.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
		text2.setLayoutParams(text2Lp);
		text2.setTextColor(Color.rgb(49, 49, 49));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		text2.setText(PayUtils.getWords("still_need_pay"));
		needAmountTV = new TextView(mActivity);
		needAmountTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		needAmountTV.setTextColor(Color.RED);
		needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		needAmountTV.setText(mNeedAmount);
		needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextView currency2 = new TextView(mActivity);
		LinearLayout.LayoutParams currency2Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currency2Lp.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		currency2.setLayoutParams(currency2Lp);
		currency2.setTextColor(Color.rgb(49, 49, 49));
		currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
		currency2.setText(mGiftbag.getCurrencyName());

		balanceLayout.addView(text1);
		balanceLayout.addView(balanceTV);
		balanceLayout.addView(currency1);
		balanceLayout.addView(text2);
		balanceLayout.addView(needAmountTV);
		balanceLayout.addView(currency2);
		mainLayout.addView(navigationBar);
		// The balance line is left out entirely when there is no balance, even though its views
		// were built.
		if(!TextUtils.isEmpty(mBalance))
			mainLayout.addView(balanceLayout);
		//分隔线1
		View line = new View(mActivity);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lineParams.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor((int)0xFFF1F3F4);
		mainLayout.addView(line);
		
		// The grid is drawn only when something is still owed; when the balance covers the price,
		// only the pay button follows the divider.
		if(Double.parseDouble(mNeedAmount) != 0){
			//根据gameCurrency分配档位
			final GradientDrawable selectedBackground = new GradientDrawable();
			selectedBackground.setColor((int)0xFFFF4400);
			selectedBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
			final GradientDrawable notSelectedBackground = new GradientDrawable();
			notSelectedBackground.setColor((int)0xFFF1F3F4);
			notSelectedBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
			
			LinearLayout fixedAmountLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams fixedAmountLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			fixedAmountLayoutLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
			fixedAmountLayout.setLayoutParams(fixedAmountLayoutLp);
			fixedAmountLayout.setOrientation(LinearLayout.VERTICAL);
			
			// Cell index j runs across the whole grid: j == 0 is the gift bag price, 1..n map to
			// mAmountList[j-1], and n+1 is the custom input. Odd j sits in the right column and
			// gets a 20-unit left gap. With n = 3, rows hold j = {0,1}, {2,3}, {4}.
			for(int i = 0; i < rows; i++){
				LinearLayout rowLayout = new LinearLayout(mActivity);
				LinearLayout.LayoutParams rowLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rowLayoutLp.setMargins(0, 0, 0, PayUtils.getPXWidth(mActivity, 40));
				rowLayout.setLayoutParams(rowLayoutLp);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setFocusableInTouchMode(true);
				// The bound j < n + 2 stops the last row after one cell when the cell count is
				// odd.
				for(int j = i * 2; j < i * 2 + 2 && j < mAmountList.size() + 2; j++){
					if(j == 0){
						final String fixedAmount = mGiftbag.getGiftbagPrice();
						final TextView fixedAmountTV = new TextView(mActivity);
						LinearLayout.LayoutParams fixedAmountTVLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
						fixedAmountTV.setLayoutParams(fixedAmountTVLp);
						// The gift bag price cell starts selected, replacing the default that
						// initRows chose.
						mSelectedTV = fixedAmountTV;
						mSelectedGear = fixedAmount;
						fixedAmountTV.setBackgroundDrawable(selectedBackground);
						fixedAmountTV.setTextColor(Color.WHITE);
						fixedAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
						fixedAmountTV.setText(fixedAmount + " " + mGiftbag.getCurrencyName());
						fixedAmountTV.setGravity(Gravity.CENTER);
						fixedAmountTV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mSelectedTV.setBackgroundDrawable(notSelectedBackground);
								mSelectedTV.setTextColor(Color.BLACK);
								fixedAmountTV.setBackgroundDrawable(selectedBackground);
								fixedAmountTV.setTextColor(Color.WHITE);
								mSelectedTV = fixedAmountTV;
								mSelectedGear = fixedAmount;
								customizedText.clearFocus();
								customizedText_Currency.setVisibility(View.GONE);
								customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
							}
						});
						rowLayout.addView(fixedAmountTV);
					}else if(j == mAmountList.size() + 1){
						final RelativeLayout customizedTextLayout = new RelativeLayout(mActivity);
						LinearLayout.LayoutParams customizedTextLayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
						// The custom cell can land in either column, depending on whether n + 1 is
						// odd.
						if(j % 2 != 0)
							customizedTextLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
						customizedTextLayout.setLayoutParams(customizedTextLayoutParams);
						customizedText = new EditText(mActivity);
						customizedText.setSingleLine();
						customizedText.setInputType(0x00002002); //DECIMAL_NUMBER
						RelativeLayout.LayoutParams fixedAmountTVLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						customizedText.setLayoutParams(fixedAmountTVLp);
						customizedText.setBackgroundDrawable(notSelectedBackground);
						customizedText.setTextColor(Color.BLACK);
						customizedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
						customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
						customizedText.setHintTextColor(Color.BLACK);
						customizedText.setPadding(0, 0, 0, 0);
						customizedText.setGravity(Gravity.CENTER);
						// Touch rather than click is used, so the first tap that focuses the field
						// also selects it. Returning false lets the EditText still handle the
						// touch and open the keyboard.
						customizedText.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_UP){
									mSelectedTV.setBackgroundDrawable(notSelectedBackground);
									mSelectedTV.setTextColor(Color.BLACK);
									customizedText.setBackgroundDrawable(selectedBackground);
									customizedText.setTextColor(Color.WHITE);
									mSelectedTV = customizedText;
									// Sentinel value read by the pay button to switch to parsing
									// the field text.
									mSelectedGear = "other";
									customizedText_Currency.setVisibility(View.VISIBLE);
									customizedText.setHint("");
								}
								return false;
							}
						});
						// Currency label drawn over the right edge of the input; it is visible
						// only while the custom cell is selected, and the hint is cleared then so
						// the two do not overlap.
						customizedText_Currency = new TextView(mActivity);
						RelativeLayout.LayoutParams customizedText_CurrencyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						customizedText_CurrencyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						customizedText_CurrencyParams.addRule(RelativeLayout.CENTER_VERTICAL);
						customizedText_CurrencyParams.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 20), 0);
						customizedText_Currency.setLayoutParams(customizedText_CurrencyParams);
						customizedText_Currency.setTextColor(Color.WHITE);
						customizedText_Currency.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
						customizedText_Currency.setText(mGiftbag.getCurrencyName());
						customizedText_Currency.setPadding(0, 0, 0, 0);
						customizedText_Currency.setGravity(Gravity.CENTER);
						// Hidden at first because the price cell, not the custom field, starts
						// selected.
						customizedText_Currency.setVisibility(View.GONE);
						customizedTextLayout.addView(customizedText);
						customizedTextLayout.addView(customizedText_Currency);
						rowLayout.addView(customizedTextLayout);
					}else{
						// Cell j shows preset j - 1, because index 0 is taken by the gift bag
						// price.
						final String fixedAmount = mAmountList.get(j-1);
						final TextView fixedAmountTV = new TextView(mActivity);
						LinearLayout.LayoutParams fixedAmountTVLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
						if(j % 2 != 0)
							fixedAmountTVLp.setMargins(PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
						fixedAmountTV.setLayoutParams(fixedAmountTVLp);
						fixedAmountTV.setBackgroundDrawable(notSelectedBackground);
						fixedAmountTV.setTextColor(Color.BLACK);
						fixedAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
						fixedAmountTV.setText(fixedAmount + " " + mGiftbag.getCurrencyName());
						fixedAmountTV.setGravity(Gravity.CENTER);
						fixedAmountTV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mSelectedTV.setBackgroundDrawable(notSelectedBackground);
								mSelectedTV.setTextColor(Color.BLACK);
								fixedAmountTV.setBackgroundDrawable(selectedBackground);
								fixedAmountTV.setTextColor(Color.WHITE);
								mSelectedTV = fixedAmountTV;
								mSelectedGear = fixedAmount;
								customizedText.clearFocus();
								customizedText_Currency.setVisibility(View.GONE);
								customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
							}
						});
						rowLayout.addView(fixedAmountTV);
					}
				}
				fixedAmountLayout.addView(rowLayout);
			}
			mainLayout.addView(fixedAmountLayout);
		}
		
		//确认支付
		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
		payBtnLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
		payBtn.setLayoutParams(payBtnLP);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("confirm_and_pay"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);
		// Sends the chosen amount, then always detaches the panel and calls onClosed.
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// remove keyboard
					if(customizedText != null)
						customizedText.clearFocus();
					// mSelectedGear can still be null when the grid was not drawn and no preset
					// list matched; it then defaults to the full gift bag price.
					if(mSelectedGear == null)
						mSelectedGear = mGiftbag.getGiftbagPrice();
					if(mSelectedGear.equals("other")){
						try{
							// Custom amounts are re-serialized from the parsed double, so "12" is
							// sent as "12.0". Text that is empty, unparsable or not greater than 0
							// sends no request, but the panel still closes below.
							final double amount = Double.parseDouble(customizedText.getText().toString());
							if(amount > 0.0)
								PayRequestUtils.pay(String.valueOf(amount), mPayMethod, mGiftbag, "", mListener);
						}catch(NumberFormatException e){
						}
					}else{
						PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "", mListener);
					}
					// Runs whether or not a request was sent, so the user is not left on the panel
					// after an invalid custom amount.
					removeWindow();
					if(mOnControlWindowListener != null)
						mOnControlWindowListener.onClosed();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		mainLayout.addView(payBtn);
		mWindow = mainLayout;
		return mWindow;
	}
	
	/**
	 * Detaches the cached view on the UI thread. mWindow is kept, so a later createWindow returns
	 * the same view tree with its last selection intact.
	 */
	public void removeWindow(){
		if(mWindow == null || mActivity == null)
			return;
		mActivity.runOnUiThread(new Runnable(){
    		@Override
			public void run() {
    			mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}

}
