/*
 * Builds a floating panel that shows the player a bank code, the gift bag's price and a tip, and
 * offers a button back to the game, with an optional invoice form behind a checkbox. The
 * constructor only stores inputs, and showWindow asks createWindow for the view tree and adds it
 * to the activity's WindowManager. createWindow builds the tree once and caches it in mWindow. The
 * checkbox listener sets needInvoice and shows or hides the form. The button's click handler reads
 * needInvoice, checks and records the form when it is set, then calls removeWindow and notifies
 * the listener.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

/**
 * One instance drives one panel; no view exists until createWindow or showWindow runs, and the
 * view fields below stay null until then.
 */
public class VerticalVirtualBankPayResultWindow {

	/**
	 * Root of the view tree, cached by createWindow; while it is null, removeWindow does nothing.
	 */
	private View mWindow;
	/**
	 * Read from Constant.activity once, at construction, so later changes to that static are not
	 * seen; it supplies every view's context, the WindowManager and the UI-thread posting.
	 */
	private Activity mActivity;
	private String mBankCode;
	private Giftbag mGiftbag;
	/**
	 * May be null; only onClosed is called, and only after a button press that passed validation.
	 */
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	private Button payBtn;// 返回游戏
	/**
	 * A field because the checkbox listener toggles it. It is assigned later in createWindow than
	 * that listener is registered, but the listener only runs on a check change, by which time it
	 * is set.
	 */
	private LinearLayout invoiceLL;
	/**
	 * The three inputs are read only when needInvoice is true.
	 */
	private EditText nameInput;
	private EditText addressInput;
	private EditText zipInput;

	/**
	 * Mirrors the checkbox; false matches the unchecked default and the hidden invoice form.
	 */
	private boolean needInvoice = false;

	/**
	 * Builds no views; the activity is captured here rather than at show time.
	 */
	public VerticalVirtualBankPayResultWindow(String bankCode, Giftbag giftbag,
			PayConstant.onControlWindowListener onControlWindowListener) {
		mActivity = Constant.activity;
		mBankCode = bankCode;
		mGiftbag = giftbag;
		mOnControlWindowListener = onControlWindowListener;
	}

	/**
	 * The panel is centred and 970 design units wide, converted by PayUtils, with a height that
	 * wraps its content. Any exception while building or adding is caught and dropped, so the
	 * panel just doesn't appear and the listener is not told.
	 */
	public void showWindow() {
		try {
			View window = createWindow();
			WindowManager.LayoutParams layoutparam = new WindowManager.LayoutParams(
					PayUtils.getPXHeight(mActivity, 970),
					LinearLayout.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			layoutparam.gravity = Gravity.CENTER;
			// The show animation is looked up by name in Constant.resPackageName at run time;
			// getIdentifier yields 0 when no such style exists, and 0 means no custom animation.
			layoutparam.windowAnimations = mActivity.getResources()
					.getIdentifier("window_show_style", "style",
							Constant.resPackageName);
			// Unlike removeWindow, this does not switch threads, so the view is added on whatever
			// thread called showWindow.
			mActivity.getWindowManager().addView(window, layoutparam);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the cached tree on later calls, so state such as typed invoice text and the checkbox
	 * survives a remove and re-show. The root stacks seven children in this order: title bar,
	 * account row, amount row, tip, button, checkbox and invoice form.
	 */
	public View createWindow() {
		if (mWindow != null) {
			return mWindow;
		}
		LinearLayout mainLayout = new LinearLayout(mActivity);
		// Throughout, widths and left/right margins go through getPXHeight, while heights,
		// top/bottom margins and text sizes go through getPXWidth.
		mainLayout
				.setLayoutParams(new LinearLayout.LayoutParams(PayUtils
						.getPXHeight(mActivity, 970),
						LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLayout.setBackgroundDrawable(XinydPictureUtils
				.getDrawableFromResource(mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// 导航标题

		RelativeLayout navigationBar = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams nbLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nbLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 40),
				PayUtils.getPXWidth(mActivity, 55), 0, 0);
		navigationBar.setLayoutParams(nbLayoutParams);
		TextView selectPMText = new TextView(mActivity);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Centres the title within the full-width navigation bar.
		textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		selectPMText.setLayoutParams(textLayoutParams);
		selectPMText
				.setText(PayUtils.getWords("pay_bank_info"));
		selectPMText.setTextColor(Color.rgb(0x1b, 0x1b, 0x1b));
		selectPMText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 45));
		navigationBar.addView(selectPMText);

		// 线下充值的账号一栏
		LinearLayout virtualAccountLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams virLLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With 75 on each side, this row adds up to 75 + 300 label + 520 value + 75 = 970, the
		// panel's full width.
		virLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 65),
				PayUtils.getPXHeight(mActivity, 75), 0);
		virtualAccountLL.setLayoutParams(virLLParams);
		virtualAccountLL.setOrientation(LinearLayout.HORIZONTAL);
		virtualAccountLL.setGravity(Gravity.CENTER_VERTICAL);
		TextView virtualAccount = new TextView(mActivity);
		virtualAccount.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 300),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		virtualAccount
				.setText(PayUtils.getWords("virtual_account"));
		virtualAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		virtualAccount.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		virtualAccount.setPadding(0, 0, 0, 0);
		TextView virtualAccountContent = new TextView(mActivity);
		virtualAccountContent.setLayoutParams(new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 520),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The bank code passed to the constructor is shown unchanged, in red, as the value of this
		// row.
		virtualAccountContent.setText(mBankCode);
		virtualAccountContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		virtualAccountContent.setTextColor(Color.RED);
		virtualAccountContent.setPadding(0, 0, 0, 0);
		virtualAccountLL.addView(virtualAccount);
		virtualAccountLL.addView(virtualAccountContent);

		// 支付金额
		LinearLayout payMoneyLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams payMoneyLLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only a left margin here, so 75 + 300 + 520 = 895 of 970 is used. The labels and values
		// still line up with the account row above.
		payMoneyLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 45), 0, 0);
		payMoneyLL.setLayoutParams(payMoneyLLParams);
		payMoneyLL.setOrientation(LinearLayout.HORIZONTAL);
		payMoneyLL.setGravity(Gravity.CENTER_VERTICAL);
		TextView payMoney = new TextView(mActivity);
		payMoney.setLayoutParams(new LinearLayout.LayoutParams(PayUtils
				.getPXHeight(mActivity, 300),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		payMoney.setText(PayUtils.getWords("pay_amount"));
		payMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		payMoney.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		payMoney.setPadding(0, 0, 0, 0);
		TextView payMoneyContent = new TextView(mActivity);
		payMoneyContent
				.setLayoutParams(new LinearLayout.LayoutParams(
						PayUtils.getPXHeight(mActivity, 520),
						LinearLayout.LayoutParams.WRAP_CONTENT));
		// Price and currency name are joined with one space; a price of 150 with currency name C
		// shows as "150 C".
		payMoneyContent.setText(mGiftbag.getGiftbagPrice() + " "
				+ mGiftbag.getCurrencyName());
		payMoneyContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		payMoneyContent.setTextColor(Color.RED);
		payMoneyContent.setPadding(0, 0, 0, 0);
		payMoneyLL.addView(payMoney);
		payMoneyLL.addView(payMoneyContent);

		// 提示文字
		TextView tips = new TextView(mActivity);
		LinearLayout.LayoutParams tipsLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipsLP.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 45), PayUtils.getPXHeight(
						mActivity, 75), 0);
		tips.setLayoutParams(tipsLP);
		tips.setText(PayUtils.getWords("vir_bank_result_tip"));
		tips.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		tips.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		tips.setPadding(0, 0, 0, 0);

		// 直接返回游戏的button
		payBtn = new Button(mActivity);
		// 820 wide plus the 75 left margin ends at 895, in line with the right edge of the value
		// columns.
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 820),
				PayUtils.getPXWidth(mActivity, 125));
		btnLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 65), 0, 0);
		payBtn.setLayoutParams(btnLayoutParams);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("back_to_game"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);
		// With needInvoice false, this only closes the panel. With it true, the form must pass the
		// checks first.
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in order name, address, zip. The first empty one shows a
				// toast and returns, leaving the panel open and the listener unnotified.
				// TextUtils.isEmpty only tests for null or zero length, so text made of spaces
				// passes.
				if (needInvoice) {
					String name = nameInput.getText().toString();
					String address = addressInput.getText().toString();
					String zipCode = zipInput.getText().toString();
					if (TextUtils.isEmpty(name)) {
						XinydToastUtil.showMessage(mActivity,
								PayUtils.getWords("name_not_empty"));
						return;
					}
					if (TextUtils.isEmpty(address)) {
						XinydToastUtil.showMessage(mActivity,
								PayUtils.getWords("address_not_empty"));
						return;
					}
					if (TextUtils.isEmpty(zipCode)) {
						XinydToastUtil.showMessage(mActivity,
								PayUtils.getWords("zip_code_not_empty"));
						return;
					}
					// Invoice type is always "2", the account is the constructor's bank code, and
					// the zip input is stored as the area code.
					Invoice invoice = new Invoice();
					invoice.setInvoiceType("2");
					invoice.setBankAccount(mBankCode);
					invoice.setRealName(name);
					invoice.setAddress(address);
					invoice.setAreaCode(zipCode);
					// Nothing here reads a result from the recording call; the panel closes as
					// soon as the call returns.
					PayRequestUtils.recordInvoiceInfo(invoice);
				}

				// Clicks arrive on the UI thread, where runOnUiThread runs the Runnable at once.
				// So the panel is already removed when onClosed is called.
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onClosed();
				}

			}
		});

		// 关于发票的checkbox
		CheckBox invoice = new CheckBox(mActivity);
		LinearLayout.LayoutParams invoiceLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		invoiceLP.setMargins(PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 50), 0,
				PayUtils.getPXWidth(mActivity, 50));
		invoice.setLayoutParams(invoiceLP);
		invoice.setText(PayUtils.getWords("ask_for_invoice"));
		invoice.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 35));
		invoice.setTextColor(Color.rgb(0x95, 0x95, 0x95));
		Drawable btnDrawable = XinydPictureUtils.getDrawableFromResource(
				mActivity, "checkbox_style");
		// Compound drawables are drawn at their bounds, so the bounds must be set before
		// setCompoundDrawables. Here they are 35 by 35 design units.
		btnDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 35),
				PayUtils.getPXHeight(mActivity, 35));
		invoice.setCompoundDrawables(btnDrawable, null, null, null);
		// A transparent button drawable hides the platform check mark, leaving the loaded left
		// drawable as the only visible box.
		invoice.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Unchecking hides the form and restores the button label but keeps any typed text.
		// Nothing from the form is sent, because the click handler skips it while needInvoice is
		// false.
		invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				needInvoice = isChecked;

				if (isChecked) {
					payBtn.setText(PayUtils.getWords(
							"back_after_invoice"));
					invoiceLL.setVisibility(View.VISIBLE);
				} else {
					payBtn.setText(PayUtils.getWords("back_to_game"));
					invoiceLL.setVisibility(View.GONE);
				}
			}
		});

		// 存放关于发票的输入的LinearLayout
		invoiceLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams invoiceLLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The form's 75 margins on each side give the rows 970 − 150 = 820 units, enough for 300
		// label + 520 input.
		invoiceLLParams.setMargins(PayUtils.getPXHeight(mActivity, 75), 0,
				PayUtils.getPXHeight(mActivity, 75),
				PayUtils.getPXWidth(mActivity, 50));
		invoiceLL.setLayoutParams(invoiceLLParams);
		invoiceLL.setOrientation(LinearLayout.VERTICAL);
		invoiceLL.setGravity(Gravity.CENTER);

		// 用户的真实姓名
		LinearLayout nameLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams nameLLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLL.setLayoutParams(nameLLParams);
		nameLL.setOrientation(LinearLayout.HORIZONTAL);
		nameLL.setGravity(Gravity.CENTER_VERTICAL);
		TextView nameText = new TextView(mActivity);
		nameText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils
				.getPXHeight(mActivity, 300),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		nameText
				.setText(PayUtils.getWords("real_name"));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		nameText.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		nameText.setPadding(0, 0, 0, 0);
		nameInput = new EditText(mActivity);
		LinearLayout.LayoutParams emailLinputLp = new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 520),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameInput.setLayoutParams(emailLinputLp);
		nameInput.setHint(PayUtils.getWords("enter_real_name"));
		nameInput.setHintTextColor(Color.rgb(0xd2, 0xd2, 0xd2));
		nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		nameInput.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		nameInput.setSingleLine(true);
		// Removing the background drops the EditText's default underline and padding. The grey
		// 2-unit lines between rows draw the dividers instead.
		nameInput.setBackground(null);
		nameInput.setPadding(0, 0, 0, 0);
		nameLL.addView(nameText);
		nameLL.addView(nameInput);

		// 分隔线
		View lineView1 = new View(mActivity);
		LinearLayout.LayoutParams lineView1LP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				PayUtils.getPXHeight(mActivity, 2));
		// Each divider is a plain view 2 units tall with 5 units above and below, full width of
		// the form.
		lineView1LP.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0,
				PayUtils.getPXWidth(mActivity, 5));
		lineView1.setLayoutParams(lineView1LP);
		lineView1.setBackgroundColor(Color.rgb(0xe3, 0xe3, 0xe3));

		// 邮寄地址
		LinearLayout addressLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams addressLLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 40-unit top margin spaces this row from the divider above; the name row has none
		// because it is first.
		addressLLParams.setMargins(0, PayUtils.getPXWidth(mActivity, 40), 0, 0);
		addressLL.setLayoutParams(addressLLParams);
		addressLL.setOrientation(LinearLayout.HORIZONTAL);
		addressLL.setGravity(Gravity.CENTER_VERTICAL);
		TextView addressText = new TextView(mActivity);
		addressText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils
				.getPXHeight(mActivity, 300),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addressText
				.setText(PayUtils.getWords("mail_address"));
		addressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		addressText.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		addressText.setPadding(0, 0, 0, 0);
		addressInput = new EditText(mActivity);
		LinearLayout.LayoutParams addressInputLp = new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 520),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addressInput.setLayoutParams(addressInputLp);
		addressInput
				.setHint(PayUtils.getWords("enter_mail_address"));
		addressInput.setHintTextColor(Color.rgb(0xd2, 0xd2, 0xd2));
		addressInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		addressInput.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		addressInput.setSingleLine(true);
		addressInput.setBackground(null);
		addressInput.setPadding(0, 0, 0, 0);
		addressLL.addView(addressText);
		addressLL.addView(addressInput);

		// 分隔线2
		View lineview2 = new View(mActivity);
		LinearLayout.LayoutParams lineview2LP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				PayUtils.getPXHeight(mActivity, 2));
		lineview2LP.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0,
				PayUtils.getPXWidth(mActivity, 5));
		lineview2.setLayoutParams(lineview2LP);
		lineview2.setBackgroundColor(Color.rgb(0xe3, 0xe3, 0xe3));

		// zip code
		LinearLayout zipLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams zipLLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		zipLLParams.setMargins(0, PayUtils.getPXWidth(mActivity, 40), 0, 0);
		zipLL.setLayoutParams(zipLLParams);
		zipLL.setOrientation(LinearLayout.HORIZONTAL);
		zipLL.setGravity(Gravity.CENTER_VERTICAL);
		TextView zipText = new TextView(mActivity);
		zipText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils
				.getPXHeight(mActivity, 300),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		zipText.setText(PayUtils.getWords("zip_code"));
		zipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		zipText.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		zipText.setPadding(0, 0, 0, 0);
		zipInput = new EditText(mActivity);
		LinearLayout.LayoutParams zipInputLp = new LinearLayout.LayoutParams(
				PayUtils.getPXHeight(mActivity, 520),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		zipInput.setLayoutParams(zipInputLp);
		zipInput.setHint(PayUtils.getWords("enter_zip_code"));
		zipInput.setHintTextColor(Color.rgb(0xd2, 0xd2, 0xd2));
		zipInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PayUtils.getPXWidth(mActivity, 40));
		zipInput.setTextColor(Color.rgb(0x43, 0x43, 0x43));
		zipInput.setSingleLine(true);
		zipInput.setBackground(null);
		zipInput.setPadding(0, 0, 0, 0);
		zipLL.addView(zipText);
		zipLL.addView(zipInput);

		// 分隔线3
		View lineview3 = new View(mActivity);
		LinearLayout.LayoutParams lineview3LP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				PayUtils.getPXHeight(mActivity, 2));
		lineview3LP.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0,
				PayUtils.getPXWidth(mActivity, 5));
		lineview3.setLayoutParams(lineview3LP);
		lineview3.setBackgroundColor(Color.rgb(0xe3, 0xe3, 0xe3));

		invoiceLL.addView(nameLL);
		invoiceLL.addView(lineView1);
		invoiceLL.addView(addressLL);
		invoiceLL.addView(lineview2);
		invoiceLL.addView(zipLL);
		invoiceLL.addView(lineview3);
		// Starts hidden to match the unchecked checkbox; only the checkbox listener changes this.
		invoiceLL.setVisibility(View.GONE);

		// The order of addView calls is the on-screen order. The invoice form therefore opens
		// below the button and checkbox, not above them.
		mainLayout.addView(navigationBar);
		mainLayout.addView(virtualAccountLL);
		mainLayout.addView(payMoneyLL);
		mainLayout.addView(tips);
		mainLayout.addView(payBtn);
		mainLayout.addView(invoice);
		mainLayout.addView(invoiceLL);
		// Cached before returning, so later calls to createWindow and removeWindow use this same
		// root.
		mWindow = mainLayout;
		return mWindow;
	}

	/**
	 * Does nothing if the tree was never built or there is no activity. mWindow is not cleared, so
	 * a later showWindow adds the same tree again.
	 */
	public void removeWindow() {
		if (mWindow == null || mActivity == null) {
			return;
		}
		// The removal is posted to the UI thread, so this method may be called from any thread. On
		// the UI thread it runs at once, and elsewhere it runs later, after this method returns.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}

}
