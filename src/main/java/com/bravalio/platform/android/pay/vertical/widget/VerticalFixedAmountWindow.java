/*
 * Builds and shows a floating payment window where the user picks one fixed amount of a virtual
 * currency to top up before buying a gift bag. The constructor reads the current balance, works
 * out how much is still owed, and picks the amount list that matches the gift bag's currency, all
 * before any view exists. createWindow then builds the view tree once from those fields and caches
 * it, and showWindow adds that view to the activity's window manager. Taps on amount tiles update
 * the shared selection fields. The pay button sends the selected amount to PayRequestUtils.pay,
 * then removes the window and tells the control listener.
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
 * Each instance backs one window, and the fields set in the constructor must be ready before
 * createWindow reads them.
 */
public class VerticalFixedAmountWindow {
	/**
	 * View id given to the back arrow so the back label can be placed to its right inside the same
	 * RelativeLayout.
	 */
	private final static int BACK_IMAGE_ID = 1;

	private TextView balanceTV; //当前货币余额
	private TextView needAmountTV; //还需支付金额
	/**
	 * Tile currently drawn as selected; the tile click handler resets its colors before moving the
	 * highlight.
	 */
	private TextView mSelectedTV; //选中的档位

	private PayMethod mPayMethod; //支付方式
	private Giftbag mGiftbag; //Giftbag信息
	private Activity mActivity;
	private String mBalance;//当前虚拟货币余额
	/**
	 * Number of two-tile rows in the amount grid, set by initRows; it stays 0 when no amount list
	 * matches, so no tiles are drawn.
	 */
	private int rows = 0;

	/**
	 * Replaced by the matching FixedAmount's own list in initRows, otherwise left empty.
	 */
	private ArrayList<String> mAmountList = new ArrayList<String>();//档位列表

	private String mNeedAmount;  //还需要支付多少
	/**
	 * Amount later passed to PayRequestUtils.pay; it starts as the first entry of the matching
	 * list, or stays null when none matches.
	 */
	private String mSelectedGear; //选中的档位

	private PayConstant.onPayResultListener mListener; //支付回调接口
	private PayConstant.onControlWindowListener mOnControlWindowListener; //刷新窗口
	
	private View mWindow; //窗口
	
	public VerticalFixedAmountWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener listener) {
		// The activity comes from the shared Constant.activity, not from a parameter, and every
		// view and the window manager are taken from it.
		this.mActivity = Constant.activity;
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		this.mOnControlWindowListener = listener;
		// Result callback handed to PayRequestUtils.pay when the pay button is pressed.
		this.mListener = new PayConstant.onPayResultListener() {

			@Override
			public void onSuccessed(String virAmount) {
				// 支付成功，更新虚拟货币余额
				if (!TextUtils.isEmpty(virAmount)) {
					// Refreshes the virtual balance only when the success result carries a
					// non-empty amount.
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}
		};

		//当前虚拟货币余额
		this.mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		// Must run after mBalance is set, because it compares the balance with the gift bag price.
		initData(giftbag);
		initRows();
	}

	//获取当前货币的档位列表和默认选中值
	private void initRows() {
		ArrayList<FixedAmount> list = mPayMethod.getFixedAmountList();
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			FixedAmount fixedAmount = list.get(i);
			// The first FixedAmount whose currency id equals the gift bag's wins; later matches
			// are never looked at because of the return.
			if (fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())) {
				mAmountList = fixedAmount.getAmountList();
				// Default selection is the first amount, so the matched list is expected to hold
				// at least one entry.
				mSelectedGear = mAmountList.get(0);
				// Rows round up: 4 amounts give 4/2 = 2 rows, while 5 amounts give 5/2+1 = 3 rows
				// with one tile in the last row.
				int size = fixedAmount.getAmountList().size();
				// 每行显示两个档位
				if (size % 2 == 0) {
					rows = size / 2;
				}
				else {
					rows = (size / 2 + 1);
				}
				return;
			}
		}
	}

	/**
	 * Stores the amount owed as a string that createWindow later parses back; a balance at or
	 * above the price gives "0", which hides the amount grid.
	 */
	private void initData(Giftbag giftbag) {
		// 计算还需要支付的金额
		if (!TextUtils.isEmpty(mBalance)) {
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
				mNeedAmount = "0";
			}
			else {
				// The difference uses Double's string form, e.g. balance "30" and price "100" give
				// "70.0".
				mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
			}
		}
		else {
			// With no balance the full price is owed, e.g. "100" becomes "100.0"; a price or
			// balance that is not a number throws NumberFormatException out of the constructor.
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}

	/**
	 * Builds the view, or reuses the cached one, and adds it centered over the activity.
	 */
	public void showWindow() {
		try {
			View window = createWindow();
			// Window width uses the same 970 design value as the root layout, scaled by
			// PayUtils.getPXHeight; the height wraps the content.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970), WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.CENTER;
			// The animation style is looked up by name in the resource package from
			// Constant.resPackageName; getIdentifier returns 0 when no such style exists.
			lp.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			// Any exception while building or adding the view is caught and dropped below, so the
			// window just does not appear.
			mActivity.getWindowManager().addView(window, lp);

		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Returns the cached view on later calls, so the tree and its listeners are built once per
	 * instance.
	 */
	public View createWindow() {
		if (this.mWindow != null) {
			return this.mWindow;
		}
		// Design-unit sizes; each is scaled through PayUtils.getPXWidth or getPXHeight before use.
		int padding = Integer.valueOf(65);
		int paddingLeft = Integer.valueOf(75);
		int textSize = Integer.valueOf(35);

		LinearLayout view = new LinearLayout(mActivity);
		view.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LinearLayout.LayoutParams.WRAP_CONTENT));
		view.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		view.setOrientation(LinearLayout.VERTICAL);

		// Header row with the back control on the left and the title centered across the full
		// width.
		RelativeLayout topTV = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams topTVLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		topTVLP.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
		topTV.setLayoutParams(topTVLP);
		RelativeLayout backRelative = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams backRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backRelative.setLayoutParams(backRelativeLayoutParams);
		backRelative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back removes this window and then calls onOpened on the control listener.
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});
		ImageView backImage = new ImageView(mActivity);
		RelativeLayout.LayoutParams lplptTopLP = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
		lplptTopLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lplptTopLP.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setLayoutParams(lplptTopLP);
		backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
		backImage.setId(BACK_IMAGE_ID);

		TextView back = new TextView(mActivity);
		RelativeLayout.LayoutParams rightRelativeLayputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightRelativeLayputParams.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
		rightRelativeLayputParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightRelativeLayputParams.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		back.setLayoutParams(rightRelativeLayputParams);
		back.setText(PayUtils.getWords("back_to_upper"));
		back.setTextColor(Color.rgb(149, 149, 149));
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

		backRelative.addView(backImage);
		backRelative.addView(back);

		TextView switchPaymentMethodTV = new TextView(mActivity);
		RelativeLayout.LayoutParams lplptTopLP1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lplptTopLP1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		switchPaymentMethodTV.setLayoutParams(lplptTopLP1);
		switchPaymentMethodTV.setText(PayUtils.getWords("confirm_pay_info"));
		switchPaymentMethodTV.setTextColor(Color.rgb(27, 27, 27));
		switchPaymentMethodTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

		topTV.addView(backRelative);
		topTV.addView(switchPaymentMethodTV);

		// The balance row reads in order: balance label, balance, currency name, still-need label,
		// amount owed, currency name.
		LinearLayout balanceLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams balanceLayoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		balanceLayoutLP.setMargins(PayUtils.getPXHeight(mActivity, paddingLeft), PayUtils.getPXWidth(mActivity, padding), PayUtils.getPXHeight(mActivity, paddingLeft), 0);
		balanceLayout.setLayoutParams(balanceLayoutLP);

		TextView currentBalanceTV = new TextView(mActivity);
		currentBalanceTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		currentBalanceTV.setTextColor(Color.rgb(49, 49, 49));
		currentBalanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, textSize));
		currentBalanceTV.setText(PayUtils.getWords("current_balance"));

		balanceTV = new TextView(mActivity);
		balanceTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		balanceTV.setTextColor(Color.rgb(49, 49, 49));
		balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, textSize));
		balanceTV.setText(mBalance);
		balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView balanceCurrencyNameTV = new TextView(mActivity);
		LinearLayout.LayoutParams balanceCurrencyNameTVLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		balanceCurrencyNameTVLP.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		balanceCurrencyNameTV.setLayoutParams(balanceCurrencyNameTVLP);
		balanceCurrencyNameTV.setTextColor(Color.rgb(49, 49, 49));
		balanceCurrencyNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, textSize));
		balanceCurrencyNameTV.setText(mGiftbag.getCurrencyName());

		TextView stillNeedPayTV = new TextView(mActivity);
		LinearLayout.LayoutParams stillNeedPayTVLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		stillNeedPayTVLP.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
		stillNeedPayTV.setLayoutParams(stillNeedPayTVLP);
		stillNeedPayTV.setTextColor(Color.rgb(49, 49, 49));
		stillNeedPayTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, textSize));
		stillNeedPayTV.setText(PayUtils.getWords("still_need_pay"));

		needAmountTV = new TextView(mActivity);
		needAmountTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		needAmountTV.setTextColor(Color.RED);
		needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, textSize));
		needAmountTV.setText(mNeedAmount);
		needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView needAmountCurrencyNameTV = new TextView(mActivity);
		LinearLayout.LayoutParams needAmountCurrencyNameTVLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		needAmountCurrencyNameTVLP.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
		needAmountCurrencyNameTV.setLayoutParams(needAmountCurrencyNameTVLP);
		needAmountCurrencyNameTV.setTextColor(Color.rgb(49, 49, 49));
		needAmountCurrencyNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, textSize));
		needAmountCurrencyNameTV.setText(mGiftbag.getCurrencyName());

		balanceLayout.addView(currentBalanceTV);
		balanceLayout.addView(balanceTV);
		balanceLayout.addView(balanceCurrencyNameTV);
		balanceLayout.addView(stillNeedPayTV);
		balanceLayout.addView(needAmountTV);
		balanceLayout.addView(needAmountCurrencyNameTV);

		// Children stack vertically in this order: header, optional balance row, separator,
		// optional amount grid, pay button.
		view.addView(topTV);
		// 没有余额时不显示余额行
		if (!TextUtils.isEmpty(mBalance)) {
			// The balance row is always built but only attached when a balance string exists.
			view.addView(balanceLayout);
		}

		// 分隔线
		View separatorLine1 = new View(mActivity);
		// One pixel high line, inset by the same side margin as the rows and colored like the
		// unselected tiles.
		LinearLayout.LayoutParams VLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		VLP.setMargins(PayUtils.getPXHeight(mActivity, paddingLeft), PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, paddingLeft), 0);
		separatorLine1.setLayoutParams(VLP);
		separatorLine1.setBackgroundColor(0xfff1f3f4);
		view.addView(separatorLine1);

		// 还需支付时显示固定金额档位
		if (Double.parseDouble(mNeedAmount) != 0) {
			// The orange selected background and the light grey unselected one are shared by all
			// tiles; setCornerRadii takes an x and a y radius for each of four corners, hence
			// eight equal values.
			final GradientDrawable backgroundGDOrange = new GradientDrawable();
			backgroundGDOrange.setColor(0xffff4400);
			backgroundGDOrange.setCornerRadii(new float[] { PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5) });

			final GradientDrawable backgroundGDWhite = new GradientDrawable();
			backgroundGDWhite.setColor(0xfff1f3f4);
			backgroundGDWhite.setCornerRadii(new float[] { PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5) });

			LinearLayout fixedAmountLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams fixedAmountLayoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			fixedAmountLayoutLP.setMargins(PayUtils.getPXHeight(mActivity, paddingLeft), PayUtils.getPXWidth(mActivity, padding), PayUtils.getPXHeight(mActivity, paddingLeft), 0);
			fixedAmountLayout.setLayoutParams(fixedAmountLayoutLP);
			fixedAmountLayout.setOrientation(LinearLayout.VERTICAL);

			for (int i = 0; i < rows; i++) {
				LinearLayout rowLayout = new LinearLayout(mActivity);
				LinearLayout.LayoutParams rowLayoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				rowLayoutLP.setMargins(0, 0, 0, PayUtils.getPXWidth(mActivity, 40));
				rowLayout.setLayoutParams(rowLayoutLP);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);

				// Row i holds amounts 2i and 2i+1; the size bound leaves a single tile in the last
				// row when the count is odd.
				for (int j = i * 2; j < i * 2 + 2 && j < mAmountList.size(); j++) {
					final String amount = mAmountList.get(j);
					final TextView amountTV = new TextView(mActivity);
					LinearLayout.LayoutParams amountTVLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
					// Odd indexes form the right column and get a gap from the left tile.
					if (j % 2 != 0) {
						amountTVLP.setMargins(PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
					}
					amountTV.setLayoutParams(amountTVLP);

					// The first tile matches the default amount, so mSelectedTV is set before any
					// click; if the default amount appears twice, each copy starts orange and
					// mSelectedTV ends on the last one.
					if (amount.equals(mSelectedGear)) {
						mSelectedTV = amountTV;
						amountTV.setBackgroundDrawable(backgroundGDOrange);
						amountTV.setTextColor(Color.WHITE);
					}
					else {
						amountTV.setBackgroundDrawable(backgroundGDWhite);
						amountTV.setTextColor(Color.BLACK);
					}

					amountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
					amountTV.setText(amount + " " + mGiftbag.getCurrencyName());
					amountTV.setGravity(Gravity.CENTER);

					amountTV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Resets the old tile, highlights this one, then records both the tile
							// and its amount for the pay button.
							mSelectedTV.setBackgroundDrawable(backgroundGDWhite);
							mSelectedTV.setTextColor(Color.BLACK);
							amountTV.setBackgroundDrawable(backgroundGDOrange);
							amountTV.setTextColor(Color.WHITE);
							mSelectedTV = amountTV;
							mSelectedGear = amount;
						}
					});
					rowLayout.addView(amountTV);
				}
				fixedAmountLayout.addView(rowLayout);
			}
			view.addView(fixedAmountLayout);
		}

		// Aligned with the rows by the side margin, with the same vertical gap above and below.
		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
		payBtnLP.setMargins(PayUtils.getPXHeight(mActivity, paddingLeft), PayUtils.getPXWidth(mActivity, padding), 0, PayUtils.getPXWidth(mActivity, padding));
		payBtn.setLayoutParams(payBtnLP);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("confirm_and_pay"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Pay is requested first; if it throws, the window stays open and onClosed is
					// not called.
					PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "", mListener);
					removeWindow();
					// 通知窗口已关闭
					if (mOnControlWindowListener != null) {
						mOnControlWindowListener.onClosed();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		view.addView(payBtn);
		// Cached for later createWindow calls and for removeWindow.
		this.mWindow = view;
		return this.mWindow;
	}
	
	/**
	 * 移除窗口
	 */
	public void removeWindow() {
		// Nothing to remove before createWindow has run.
		if (mWindow == null || mActivity == null) {
			return;
		}
		// Removal is posted to the UI thread; mWindow stays set, so createWindow keeps returning
		// the same view afterwards.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}
}
