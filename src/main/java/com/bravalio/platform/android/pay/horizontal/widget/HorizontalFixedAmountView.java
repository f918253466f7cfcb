/*
 * Builds, in code, a white vertical panel for paying a gift bag with one of a fixed set of
 * amounts. The panel has a scrollable area with an optional balance line, a grid of amount cells
 * three per row and a tip, followed by a recharge button. The constructor runs in a set order: it
 * reads the virtual balance for the pay method, initData derives the amount still owed from it,
 * initRows picks the amount list whose currency matches the gift bag and counts grid rows, and
 * initView builds the views once. Tapping an amount moves the highlight and the chosen amount
 * through selectedGear, and tapping recharge sends that amount to PayRequestUtils.pay and removes
 * the window's root view.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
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

public class HorizontalFixedAmountView {
	private View mView;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	/**
	 * Read from Constant.activity when the object is created, so that activity must be set before
	 * construction; every view here is built with it, and its WindowManager is used to close the
	 * panel.
	 */
	private Activity mActivity = Constant.activity;
	private TextView selectedTV;

	/**
	 * Amount sent on recharge. initRows sets it to the first amount of the matching currency and
	 * selectedGear replaces it on each tap of another cell; it stays null if no currency matches.
	 */
	private String mSelectedGear;
	/**
	 * Amount still owed, as a string: "0" when the balance covers the price, otherwise a
	 * Double.toString value such as "70.0".
	 */
	private String mNeedAmount;
	private TextView balance;
	private TextView currency1;
	private TextView needAmount;
	private TextView currency2;
	/**
	 * Number of three-wide grid rows, which stays 0 unless initRows finds a matching currency.
	 */
	private int rows = 0;
	private ArrayList<String> amountList = new ArrayList<String>();
	private String mBalance;
	private PayConstant.onPayResultListener mListener;

	public HorizontalFixedAmountView(PayMethod payMethod, Giftbag giftbag) {
		super();
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		// After a successful payment that reports a non-empty virtual amount, this re-queries the
		// virtual balance; a result with an empty amount triggers nothing.
		mListener = new PayConstant.onPayResultListener() {
			
			@Override
			public void onSuccessed(String virAmount) {
				if (!TextUtils.isEmpty(virAmount)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}
		};
		
		// Must be read before initData, which computes the owed amount from it, and initView uses
		// both values, so the three calls below keep this order.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		initData(giftbag);
		initRows();
		initView();
	}
	
	/**
	 * Takes the amount list of the first FixedAmount whose currency id equals the gift bag's and
	 * rounds size/3 up to get the row count, so 7 amounts give 7/3+1 = 3 rows. A null or empty
	 * list, or no match, leaves rows at 0 and the empty default list, so no amount cells are
	 * built.
	 */
	private void initRows() {
		ArrayList<FixedAmount> fixedAmountList = mPayMethod.getFixedAmountList();
		if (fixedAmountList == null || fixedAmountList.size() == 0) {
			return;
		}
		for (int i = 0; i < fixedAmountList.size(); i++) {
			FixedAmount fixedAmount = fixedAmountList.get(i);
			if (fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())) {
				amountList = fixedAmount.getAmountList();
				// The first amount starts selected, matching the index 0 highlight in initView; an
				// empty matching list would make get(0) throw.
				mSelectedGear = amountList.get(0);
				int size = fixedAmount.getAmountList().size();
				if (size % 3 == 0) {
					rows = size / 3;
				} else {
					rows = size / 3 + 1;
				}
				break;
			}
		}
	}

	/**
	 * Both strings go through Double.parseDouble, so a non-numeric balance or price throws. With
	 * balance "30" and price "100" the result is "70.0", balance "120" gives "0", and an empty
	 * balance gives the price itself, such as "100.0".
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
	 * Builds the hierarchy only while mView is null, so any later call keeps the first panel.
	 * mainLL stacks a fixed-size ScrollView, which wraps main, above the recharge button; all
	 * sizes pass through PayUtils.getPXWidth and getPXHeight.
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
			
			// 向Main中添加可用余额view	
			if (!TextUtils.isEmpty(mBalance)) {
				// The balance line, which also carries the owed amount, is added only when a
				// balance string exists.
				main.addView(balanceLL);
			}

			// 面额选择
			if (Double.parseDouble(mNeedAmount) == 0 ) {
			} else {
				// Skipped when the owed amount parses to exactly 0, which happens when initData
				// stored "0". In that case no amount can be picked on screen, and recharge still
				// sends the mSelectedGear value set by initRows.
				for (int j = 0; j < rows; j++) {
					LinearLayout row = new LinearLayout(mActivity);
					LayoutParams rowLp = new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					rowLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
					row.setLayoutParams(rowLp);
					row.setOrientation(LinearLayout.HORIZONTAL);

					// Starts at the row's first index and stops after each multiple of three, so
					// row j holds indices 3j to 3j+2. For 7 amounts the rows hold 0-2, 3-5 and 6,
					// and the last row ends where the list does.
					for (int k = j * 3; k < amountList.size(); k++) {
						TextView gearText = new TextView(mActivity);
						LayoutParams loga2Lp = new LayoutParams(
								PayUtils.getPXWidth(mActivity, 300),
								PayUtils.getPXHeight(mActivity, 120));
						// Every cell except the first in its row gets a left gap.
						if (k % 3 != 0) {
							loga2Lp.setMargins(PayUtils.getPXWidth(mActivity, 60),
									0, 0, 0);
						}
						gearText.setLayoutParams(loga2Lp);
						// Only index 0 is built highlighted and stored as selectedTV, which
						// selectedGear relies on.
						if (k == 0) {
							gearText.setBackgroundDrawable(XinydPictureUtils
									.getDrawableFromResource(mActivity,
											"selected_pay_method"));
							selectedTV = gearText;
							gearText.setTextColor(Color.rgb(51, 138, 236));
						} else {
							gearText
									.setBackgroundDrawable(XinydPictureUtils
											.getDrawableFromResource(mActivity,
													"fixed_amount_bg"));
							gearText.setTextColor(Color.rgb(150, 150, 150));
						}
						gearText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								PayUtils.getPXHeight(mActivity, 42));
						gearText.setText(amountList.get(k) + " " + mGiftbag.getCurrencyName());
						gearText.setGravity(Gravity.CENTER);

						// Final copies, so each click listener keeps its own cell and amount
						// value.
						final TextView curTV = gearText;
						final String gear = amountList.get(k);
						gearText.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								selectedGear(curTV, gear);
							}
						});

						row.addView(gearText);
						if ((k + 1) % 3 == 0) {
							break;
						}
					}
					main.addView(row);
				}
			}

			
			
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
			// Reuses textTipLp, so both tip texts share the same top margin.
			tipContent.setLayoutParams(textTipLp);
			tipContent.setTextColor(Color.rgb(150, 150, 150));
			tipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PayUtils.getPXHeight(mActivity, 36));
			tipContent.setText(PayUtils.getWords("common_text3"));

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
					// Sends the selected amount with an empty payment-data string. It then closes
					// the panel by removing the root of this view's hierarchy from the activity's
					// WindowManager, so that root must have been added through the same
					// WindowManager.
					PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "", mListener);
					mActivity.getWindowManager().removeView(mView.getRootView());
			
				}
			});

			mainLL.addView(payMethodSV);
			mainLL.addView(pay);

			mView = mainLL;
		}
	}

	/**
	 * Moves the highlight from the current cell to tv and records gear as the amount to pay;
	 * tapping the cell that is already selected changes nothing. selectedTV must already be set,
	 * which initView does for index 0.
	 */
	private void selectedGear(TextView tv, String gear) {
		if (tv != this.selectedTV) {
			this.selectedTV.setBackgroundDrawable(XinydPictureUtils
					.getDrawableFromResource(mActivity, "fixed_amount_bg"));
			tv.setBackgroundDrawable(XinydPictureUtils
					.getDrawableFromResource(mActivity, "selected_pay_method"));
			this.selectedTV.setTextColor(Color.rgb(150, 150, 150));
			tv.setTextColor(Color.rgb(51, 138, 236));
			this.mSelectedGear = gear;
			this.selectedTV = tv;
		}
	}

	
	/**
	 * Returns the panel built in the constructor, for the caller to attach.
	 */
	public View getView() {
		return mView;
	}
	
}
