/*
 * Shows a floating panel over the current activity with bank transfer details, a close button and
 * an optional invoice form. showWindow asks createWindow for the view tree, which is built once
 * and cached in mWindow, then adds it to the activity's WindowManager as a centered application
 * panel. The checkbox listener keeps needInvoice in step with its checked state, swaps the button
 * label and shows or hides the invoice fields. The button's click handler reads and checks those
 * fields only while needInvoice is set. It then closes through removeWindow and notifies the
 * listener.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

public class VerticalBankPayResultWindow {

	/**
	 * Taken from Constant.activity when the object is constructed, not passed in by the caller. It
	 * supplies the context for every view, the resources for the animation lookup, the
	 * WindowManager that adds and removes the panel, and the UI thread used for removal.
	 */
	private Activity mActivity;
	/**
	 * Root of the built view tree. It stays null until the first createWindow call, and while it
	 * is null removeWindow does nothing. It is never cleared afterwards.
	 */
	private View mWindow = null;
	/**
	 * Kept as a field so the checkbox listener can relabel it after createWindow has finished.
	 */
	private Button payBtn;
	private PayConstant.onControlWindowListener mOnControlWindowListener;

	/**
	 * All three inputs are assigned only inside createWindow. The click handler that reads them is
	 * also created there, so they are always set by the time it runs.
	 */
	private EditText nameInput;
	private EditText addressInput;
	private EditText zipInput;
	private LinearLayout invoiceLL;
	/**
	 * Mirrors the invoice checkbox. It starts false, which matches invoiceLL starting as GONE, so
	 * the form and the flag agree before any tap.
	 */
	private boolean needInvoice = false;
	/**
	 * Never displayed in the panel. It is only copied into the invoice as its bank account value
	 * when an invoice is submitted.
	 */
	private String mBankCode;

	/**
	 * Only stores its inputs. No views are built until createWindow runs, directly or through
	 * showWindow.
	 */
	public VerticalBankPayResultWindow(String bankCode, PayConstant.onControlWindowListener onControlWindowListener){
		this.mActivity = Constant.activity;
		this.mBankCode = bankCode;
		this.mOnControlWindowListener = onControlWindowListener;
	}

	/**
	 * Any exception while building the views, looking up the style or adding the view is caught
	 * and dropped. In that case the method returns without showing anything and without telling
	 * the caller.
	 */
	public void showWindow(){
		try {
			View window = createWindow();

			// The width uses the same scaled 970 value as the root layout's width, and the height
			// wraps the content. TYPE_APPLICATION_PANEL places the panel above the activity's own
			// window. TRANSLUCENT lets transparent parts of the background drawable show what lies
			// beneath.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					PayUtils.getPXHeight(mActivity, 970),
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;

			// The style is looked up by name in Constant.resPackageName at runtime rather than
			// through a compiled R reference. getIdentifier returns 0 when no such style exists.
			int mXinydWindowAnimationsStyleId = mActivity.getResources().getIdentifier(
					"window_show_style", "style",
					Constant.resPackageName);

			params.windowAnimations = mXinydWindowAnimationsStyleId;

			mActivity.getWindowManager().addView(
					window,
					params
			);
		} catch (Exception e){

		}
	}

	/**
	 * Returns the cached tree when one exists, so the layout is built at most once per instance.
	 * The order of the addView calls at the end of the build sets the top-to-bottom order of the
	 * sections.
	 */
	public View createWindow(){
		if (mWindow != null){
			return mWindow;
		} else {
			LinearLayout mainLayout = new LinearLayout(mActivity);
			// The root is 970 wide in scaled units. The width of the button, the detail rows and
			// the invoice form are all sized to fit inside it with left and right margins of 75.
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970),PayUtils.getPXWidth(mActivity, 1195)));
			mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout navigationBar = new RelativeLayout(mActivity);
			LinearLayout.LayoutParams navigationBarLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams navigationBarLP = navigationBarLp;
			// The title bar is indented 40 from the left. Every section below it is indented 75.
			navigationBarLp.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
			navigationBar.setLayoutParams(navigationBarLP);

			TextView selectPMText = new TextView(mActivity);
			RelativeLayout.LayoutParams selectPMTextLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams selectPMTextLP = selectPMTextLp;
			// CENTER_HORIZONTAL centers the title inside the full-width RelativeLayout, so the
			// left margin of 40 shifts its centre slightly to the right.
			selectPMTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			selectPMText.setLayoutParams(selectPMTextLP);
			selectPMText.setText(PayUtils.getWords("pay_bank_info"));
			selectPMText.setTextColor(Color.rgb(27, 27, 27));
			selectPMText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

			navigationBar.addView(selectPMText);

			// Each detail row is a horizontal LinearLayout holding a 300-wide label and a 520-wide
			// value. 300 + 520 = 820, which matches the button width, so labels and values line up
			// in two columns in every row.
			LinearLayout bankNameLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams bankNameLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams bankNameLP = bankNameLp;
			// The first row gets a top margin of 65 to separate it from the title. The later rows
			// use 45.
			bankNameLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
			bankNameLL.setLayoutParams(bankNameLP);
			bankNameLL.setOrientation(LinearLayout.HORIZONTAL);
			bankNameLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView bankName = new TextView(mActivity);
			bankName.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			bankName.setText(PayUtils.getWords("bank_name"));
			bankName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankName.setTextColor(Color.rgb(67, 67, 67));
			bankName.setPadding(0,0,0,0);

			TextView bankNameContent = new TextView(mActivity);
			bankNameContent.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The label and value text both come from PayUtils.getWords by key, so they follow
			// whatever wording that lookup returns.
			bankNameContent.setText(PayUtils.getWords("bank_name_content"));
			bankNameContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankNameContent.setTextColor(Color.rgb(67, 67, 67));
			bankNameContent.setPadding(0,0,0,0);

			bankNameLL.addView(bankName);
			bankNameLL.addView(bankNameContent);

			LinearLayout bankCodeLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams bankCodeLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams bankCodeLP = bankCodeLp;
			bankCodeLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			bankCodeLL.setLayoutParams(bankCodeLP);
			bankCodeLL.setOrientation(LinearLayout.HORIZONTAL);
			bankCodeLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView bankCode = new TextView(mActivity);
			bankCode.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			bankCode.setText(PayUtils.getWords("bank_code"));
			bankCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankCode.setTextColor(Color.rgb(67, 67, 67));
			bankCode.setPadding(0,0,0,0);

			TextView bankCodeContent = new TextView(mActivity);
			bankCodeContent.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Unlike the neighbouring rows, this value and the account value below are literal
			// strings rather than getWords lookups. They read the same regardless of the wording
			// getWords returns.
			bankCodeContent.setText("822");
			bankCodeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankCodeContent.setTextColor(Color.rgb(67, 67, 67));
			bankCodeContent.setPadding(0,0,0,0);

			bankCodeLL.addView(bankCode);
			bankCodeLL.addView(bankCodeContent);

			LinearLayout bankAccountLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams bankAccountLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams bankAccountLP = bankAccountLp;
			bankAccountLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			bankAccountLL.setLayoutParams(bankAccountLP);
			bankAccountLL.setOrientation(LinearLayout.HORIZONTAL);
			bankAccountLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView bankAccount = new TextView(mActivity);
			bankAccount.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			bankAccount.setText(PayUtils.getWords("bank_account"));
			bankAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankAccount.setTextColor(Color.rgb(67, 67, 67));
			bankAccount.setPadding(0,0,0,0);

			TextView bankAccountContent = new TextView(mActivity);
			bankAccountContent.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			bankAccountContent.setText("9015-4045-6255");
			bankAccountContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			bankAccountContent.setTextColor(Color.rgb(67, 67, 67));
			bankAccountContent.setPadding(0,0,0,0);

			bankAccountLL.addView(bankAccount);
			bankAccountLL.addView(bankAccountContent);

			LinearLayout accountNameLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams accountNameLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams accountNameLP = accountNameLp;
			accountNameLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			accountNameLL.setLayoutParams(accountNameLP);
			accountNameLL.setOrientation(LinearLayout.HORIZONTAL);
			accountNameLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView accountName = new TextView(mActivity);
			accountName.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			accountName.setText(PayUtils.getWords("account_name"));
			accountName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			accountName.setTextColor(Color.rgb(67, 67, 67));
			accountName.setPadding(0,0,0,0);

			TextView accountNameContent = new TextView(mActivity);
			accountNameContent.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			accountNameContent.setText(PayUtils.getWords("account_name_content"));
			accountNameContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			accountNameContent.setTextColor(Color.rgb(67, 67, 67));
			accountNameContent.setPadding(0,0,0,0);

			accountNameLL.addView(accountName);
			accountNameLL.addView(accountNameContent);

			LinearLayout vipLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams vipLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams vipLP = vipLp;
			vipLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			vipLL.setLayoutParams(vipLP);
			vipLL.setOrientation(LinearLayout.HORIZONTAL);
			vipLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView vip = new TextView(mActivity);
			vip.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			vip.setText(PayUtils.getWords("vip_manager"));
			vip.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			vip.setTextColor(Color.rgb(67, 67, 67));
			vip.setPadding(0,0,0,0);

			TextView vipContent = new TextView(mActivity);
			vipContent.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Two lines in different greys through Html.fromHtml. #434343 is hex for rgb(67, 67,
			// 67), the same colour as the other values, and #939393 is the lighter rgb(147, 147,
			// 147) for the second line. No setTextColor call is made here because the font tags
			// set the colours.
			vipContent.setText( Html.fromHtml("<font color='#434343'>"+PayUtils.getWords("vip_manager_content1")+"</font><br>"
					+"<font color='#939393'>"+PayUtils.getWords("vip_manager_content2")+"</font>") );
			vipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			vipContent.setPadding(0,0,0,0);

			vipLL.addView(vip);
			vipLL.addView(vipContent);

			LinearLayout timeLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams timeLP = timeLp;
			timeLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
			timeLL.setLayoutParams(timeLP);
			timeLL.setOrientation(LinearLayout.HORIZONTAL);
			timeLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView time = new TextView(mActivity);
			time.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			time.setText(PayUtils.getWords("service_time"));
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			time.setTextColor(Color.rgb(67, 67, 67));
			time.setPadding(0,0,0,0);

			TextView timeContent = new TextView(mActivity);
			timeContent.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Uses the same two-tone layout as the contact row: the first hours line is in the
			// normal value colour and the second is in the lighter grey.
			timeContent.setText( Html.fromHtml("<font color='#434343'>"+PayUtils.getWords("service_time_bank1")+"</font><br>"
					+"<font color='#939393'>"+PayUtils.getWords("service_time_bank2")+"</font>") );
			timeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			timeContent.setPadding(0,0,0,0);

			timeLL.addView(time);
			timeLL.addView(timeContent);

			// The button is 820 wide with a left margin of 75. Inside the 970-wide root this
			// leaves 970 - 75 - 820 = 75 on the right, so it is centered under the two columns.
			payBtn = new Button(mActivity);
			LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 820),
					PayUtils.getPXWidth(mActivity, 125));
			payBtnLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
			payBtn.setLayoutParams(payBtnLP);
			payBtn.setPadding(0, 0, 0, 0);
			payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
			// This starting label matches the unchecked state. The checkbox listener switches
			// between this label and the invoice label.
			payBtn.setText(PayUtils.getWords("back_to_game"));
			payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
			payBtn.setTextColor(Color.WHITE);
			payBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// invoice
					if (needInvoice) {
						String realName = nameInput.getText().toString();
						String address = addressInput.getText().toString();
						String areaCode = zipInput.getText().toString();

						if (TextUtils.isEmpty(realName)){
							XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
							return;
						}
						if (TextUtils.isEmpty(address)){
							XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
							return;
						}
						if (TextUtils.isEmpty(areaCode)){
							XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
							return;
						}
						// The invoice is filled from the three inputs plus the bank code given to
						// the constructor. It is handed to PayRequestUtils.recordInvoiceInfo, and
						// the panel closes straight after without waiting on that call.
						Invoice invoice = new Invoice();
						invoice.setInvoiceType("2");
						invoice.setBankAccount(mBankCode);
						invoice.setRealName(realName);
						invoice.setAddress(address);
						invoice.setAreaCode(areaCode);
						PayRequestUtils.recordInvoiceInfo(invoice);
					}

					// The click arrives on the UI thread, and runOnUiThread runs its Runnable at
					// once when called from that thread. The panel is therefore removed before
					// onClosed is called. The listener is optional, and a null listener just skips
					// the notification.
					removeWindow();
					if (mOnControlWindowListener != null){
						mOnControlWindowListener.onClosed();
					}
				}
			});

			// The checkbox is added below the button. Toggling it relabels the button and reveals
			// the form underneath.
			CheckBox invoice = new CheckBox(mActivity);
			LinearLayout.LayoutParams invoiceLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			invoiceLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, PayUtils.getPXWidth(mActivity, 50));
			invoice.setLayoutParams(invoiceLP);
			invoice.setText(PayUtils.getWords("ask_for_invoice"));
			invoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
			invoice.setTextColor(Color.rgb(149, 149, 149));
			Drawable btnDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "checkbox_style");
			// setCompoundDrawables draws the drawable at its own bounds, so the bounds must be set
			// first. Here they are a 35 by 35 scaled square, matching the text size of 35.
			btnDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 35), PayUtils.getPXHeight(mActivity, 35));
			invoice.setCompoundDrawables(btnDrawable, null, null, null);
			// A transparent button drawable hides the platform check mark. The box the user sees
			// is the compound drawable on the left.
			invoice.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

			// invoiceLL is assigned a few lines later, but the listener only runs on a user tap
			// after createWindow has returned, so the field is set by then.
			invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					needInvoice = isChecked;
					if (isChecked){
						payBtn.setText(PayUtils.getWords("back_after_invoice"));
						invoiceLL.setVisibility(View.VISIBLE);
					} else {
						payBtn.setText(PayUtils.getWords("back_to_game"));
						invoiceLL.setVisibility(View.GONE);
					}
				}
			});

			invoiceLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams invoiceLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams invoiceLP1 = invoiceLp;
			// Left and right margins of 75 make the form 970 - 150 = 820 wide, the same as the
			// button and the detail rows above it. The bottom margin of 50 pads the end of the
			// panel.
			invoiceLp.setMargins(PayUtils.getPXHeight(mActivity, 75), 0, PayUtils.getPXHeight(mActivity, 75),
					PayUtils.getPXWidth(mActivity, 50));
			invoiceLL.setLayoutParams(invoiceLP1);
			invoiceLL.setOrientation(LinearLayout.VERTICAL);
			invoiceLL.setGravity(Gravity.CENTER);

			LinearLayout nameLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams nameLP = nameLp;
			nameLL.setLayoutParams(nameLP);
			nameLL.setOrientation(LinearLayout.HORIZONTAL);
			nameLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView nameText = new TextView(mActivity);
			nameText.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			nameText.setText(PayUtils.getWords("real_name"));
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			nameText.setTextColor(Color.rgb(67, 67, 67));
			nameText.setPadding(0,0,0,0);

			// Each input sits in the 520-wide value column next to a 300-wide label. The hint text
			// comes from getWords and is shown in a pale grey while the field is empty.
			nameInput = new EditText(mActivity);
			LinearLayout.LayoutParams nameInputLp = new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams nameInputLP = nameInputLp;
			nameInput.setLayoutParams(nameInputLP);
			nameInput.setHint(PayUtils.getWords("enter_real_name"));
			nameInput.setHintTextColor(Color.rgb(210, 210, 210));
			nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			nameInput.setTextColor(Color.rgb(67, 67, 67));
			nameInput.setSingleLine(true);
			// Removing the background drops the platform underline and padding. The thin grey
			// lineView below each row draws the separator instead.
			nameInput.setBackground(null);
			nameInput.setPadding(0,0,0,0);

			nameLL.addView(nameText);
			nameLL.addView(nameInput);

			// The separator is 2 scaled units tall with 5 above and below, spanning the full form
			// width.
			View lineView1 = new View(mActivity);
			LinearLayout.LayoutParams lineView1Lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PayUtils.getPXHeight(mActivity, 2));
			LinearLayout.LayoutParams lineView1LP = lineView1Lp;
			lineView1Lp.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
			lineView1.setLayoutParams(lineView1LP);
			lineView1.setBackgroundColor(Color.rgb(227, 227, 227));

			LinearLayout addressLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams addressLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams addressLP = addressLp;
			// The address and zip rows get a top margin of 40, so the separator sits closer to the
			// row above it than to the next row.
			addressLp.setMargins(0, PayUtils.getPXWidth(mActivity, 40), 0, 0);
			addressLL.setLayoutParams(addressLP);
			addressLL.setOrientation(LinearLayout.HORIZONTAL);
			addressLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView addressText = new TextView(mActivity);
			addressText.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			addressText.setText(PayUtils.getWords("mail_address"));
			addressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			addressText.setTextColor(Color.rgb(67, 67, 67));
			addressText.setPadding(0,0,0,0);

			addressInput = new EditText(mActivity);
			LinearLayout.LayoutParams addressInputLp = new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams addressInputLP = addressInputLp;
			addressInput.setLayoutParams(addressInputLP);
			addressInput.setHint(PayUtils.getWords("enter_mail_address"));
			addressInput.setHintTextColor(Color.rgb(210, 210, 210));
			addressInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			addressInput.setTextColor(Color.rgb(67, 67, 67));
			addressInput.setSingleLine(true);
			addressInput.setBackground(null);
			addressInput.setPadding(0,0,0,0);

			addressLL.addView(addressText);
			addressLL.addView(addressInput);

			View lineView2 = new View(mActivity);
			LinearLayout.LayoutParams lineView2Lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PayUtils.getPXHeight(mActivity, 2));
			LinearLayout.LayoutParams lineView2LP = lineView2Lp;
			lineView2Lp.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
			lineView2.setLayoutParams(lineView2LP);
			lineView2.setBackgroundColor(Color.rgb(227, 227, 227));

			LinearLayout zipLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams zipLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams zipLP = zipLp;
			zipLp.setMargins(0, PayUtils.getPXWidth(mActivity, 40), 0, 0);
			zipLL.setLayoutParams(zipLP);
			zipLL.setOrientation(LinearLayout.HORIZONTAL);
			zipLL.setGravity(Gravity.CENTER_VERTICAL);

			TextView zipText = new TextView(mActivity);
			zipText.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 300),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			zipText.setText(PayUtils.getWords("zip_code"));
			zipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			zipText.setTextColor(Color.rgb(67, 67, 67));
			zipText.setPadding(0,0,0,0);

			// The zip field has no input type or length limit. Any non-empty text passes the check
			// in the click handler.
			zipInput = new EditText(mActivity);
			LinearLayout.LayoutParams zipInputLp = new LinearLayout.LayoutParams(
					PayUtils.getPXHeight(mActivity, 520),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams zipInputLP = zipInputLp;
			zipInput.setLayoutParams(zipInputLP);
			zipInput.setHint(PayUtils.getWords("enter_zip_code"));
			zipInput.setHintTextColor(Color.rgb(210, 210, 210));
			zipInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			zipInput.setTextColor(Color.rgb(67, 67, 67));
			zipInput.setSingleLine(true);
			zipInput.setBackground(null);
			zipInput.setPadding(0,0,0,0);

			zipLL.addView(zipText);
			zipLL.addView(zipInput);

			View lineView3 = new View(mActivity);
			LinearLayout.LayoutParams lineView3Lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PayUtils.getPXHeight(mActivity, 2));
			LinearLayout.LayoutParams lineView3LP = lineView3Lp;
			lineView3Lp.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, PayUtils.getPXWidth(mActivity, 5));
			lineView3.setLayoutParams(lineView3LP);
			lineView3.setBackgroundColor(Color.rgb(227, 227, 227));

			invoiceLL.addView(nameLL);
			invoiceLL.addView(lineView1);
			invoiceLL.addView(addressLL);
			invoiceLL.addView(lineView2);
			invoiceLL.addView(zipLL);
			invoiceLL.addView(lineView3);
			// Starts hidden to match needInvoice being false. Only the checkbox listener changes
			// its visibility afterwards.
			invoiceLL.setVisibility(View.GONE);

			mainLayout.addView(navigationBar);
			mainLayout.addView(bankNameLL);
			mainLayout.addView(bankCodeLL);
			mainLayout.addView(bankAccountLL);
			mainLayout.addView(accountNameLL);
			mainLayout.addView(vipLL);
			mainLayout.addView(timeLL);
			mainLayout.addView(payBtn);
			// The invoice form is added after the checkbox, so when it becomes visible the panel
			// grows downward. The window height wraps its content, so the panel resizes to fit.
			mainLayout.addView(invoice);
			mainLayout.addView(invoiceLL);

			// The finished tree is cached here, so later createWindow calls return this same
			// instance with whatever text and checkbox state it already holds.
			mWindow = mainLayout;
			return mWindow;
		}
	}

	/**
	 * Does nothing until the tree has been built. The removal is posted through runOnUiThread so
	 * the method can be called from any thread. mWindow is kept afterwards, so showing again
	 * reuses the same views along with any text the user already typed.
	 */
	public void removeWindow(){
		if (mWindow != null && mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}
}
