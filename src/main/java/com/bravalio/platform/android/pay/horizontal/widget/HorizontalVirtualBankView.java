/*
 * Builds, in code, a scrolling Android screen for paying by bank transfer to a virtual account,
 * with a button under it that requests the account number. The constructor stores the pay method
 * and gift bag, creates a result listener and then calls initView, which assembles the whole view
 * tree once and keeps its root in mView for getView. Pressing the pay button hands the stored pay
 * method, gift bag and listener to PayRequestUtils.pay; when the listener later receives a
 * non-empty account string it writes it into accountContent on the UI thread. Inside the scroll
 * area two check boxes switch between a donation note and an invoice form, whose confirm button
 * sends the typed name, address and zip code to PayRequestUtils.recordInvoiceInfo.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.horizontal.adapter.VirBankKeyAdapter;
import com.bravalio.platform.android.pay.horizontal.adapter.VirBankValueAdapter;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

/**
 * Not a View itself: callers take the finished tree from getView and attach it to their own
 * layout. All widgets are built against the activity captured when the object is created.
 */
public class HorizontalVirtualBankView {

	/**
	 * Read from Constant.activity once, when the instance is created, and used for every widget
	 * and toast below; the result listener instead reads Constant.activity again at callback time.
	 */
	private Activity mActivity = Constant.activity;
	/**
	 * Root of the built tree; it stays null until initView finishes and is never replaced
	 * afterwards.
	 */
	private View mView;
	
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	
	/**
	 * Shows the virtual account returned through mListener; it is empty until a successful result
	 * arrives.
	 */
	private TextView accountContent;
	
	/**
	 * The two check boxes act as one either-or choice: each click handler sets both states itself
	 * rather than relying on the default toggle.
	 */
	private CheckBox charitable;
	
	private CheckBox invoice;
	
	/**
	 * Donation note, visible while the charitable box is checked and hidden while the invoice box
	 * is checked.
	 */
	private TextView text5;
	
	/**
	 * Holds the invoice input fields and their confirm button; it starts hidden and is shown only
	 * after the invoice box is clicked.
	 */
	private LinearLayout invoiceLL;
	
	/**
	 * The three invoice inputs are read only in the confirm handler, and all must be non-empty
	 * before an Invoice is built.
	 */
	private EditText realNameEdit;
	private EditText addressEdit;
	private EditText zipCodeEdit;
	
	/**
	 * Created in the constructor and passed to every PayRequestUtils.pay call made by the pay
	 * button.
	 */
	private PayConstant.onPayResultListener mListener;
	
	/**
	 * The listener must exist before initView runs, because the pay button's click handler hands
	 * mListener to PayRequestUtils.pay.
	 */
	public HorizontalVirtualBankView(PayMethod payMethod,Giftbag giftbag)
	{
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		// Only onSuccessed is overridden here; a null or empty account string leaves the displayed
		// account unchanged.
		mListener = new PayConstant.onPayResultListener() {
			
			@Override
			public void onSuccessed(final String virtualAccount) {
				if (!TextUtils.isEmpty(virtualAccount)) {
					// The callback may come from a non-UI thread, so the TextView update is posted
					// to the UI thread; accountContent is already set because initView runs in the
					// constructor before any pay request can be made.
					Constant.activity.runOnUiThread(new Runnable() {
						public void run() {
							accountContent.setText(virtualAccount);
						}
			        });
					
				}
			}
		};
		initView();
	}
	
	/**
	 * Builds the tree top to bottom in the order children are added: a white vertical root holding
	 * a fixed-height ScrollView and, below it, the pay button. All sizes pass through
	 * PayUtils.getPXWidth or getPXHeight, and text sizes use COMPLEX_UNIT_PX, so those results are
	 * applied as raw pixels.
	 */
	private void initView()
	{
		// The guard makes building happen at most once, so repeated calls would keep the same
		// widgets and listeners.
		if (mView==null) {
			LinearLayout mainLL = new LinearLayout(mActivity);
			mainLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mainLL.setBackgroundColor(Color.WHITE);
			mainLL.setOrientation(LinearLayout.VERTICAL);
			
			// The ScrollView holds everything except the pay button, so the button stays in place
			// below the scrolling content.
			ScrollView payMethodSV = new ScrollView(mActivity);
			LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity,470));
			payMethodSV.setLayoutParams(payMethodSVLp);
			payMethodSV.setHorizontalScrollBarEnabled(false);
			
			LinearLayout main = new LinearLayout(mActivity);
			LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			main.setLayoutParams(mainLp);
			main.setBackgroundColor(Color.WHITE);
			main.setOrientation(LinearLayout.VERTICAL);
			
			//提示信息
			TextView text1 = new TextView(mActivity);
			LinearLayout.LayoutParams text1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text1.setLayoutParams(text1Lp);
			text1.setTextColor(Color.rgb(49, 49, 49));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			// setCompoundDrawables draws the drawable at its current bounds, so the bounds are set
			// first to a square matching the text size; without them the icon would not appear at
			// the intended size.
			Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_one");
			tip.setBounds(0, 0, PayUtils.getPXHeight(mActivity,42), PayUtils.getPXHeight(mActivity,42));
			text1.setCompoundDrawables(tip, null, null, null);
			text1.setText(PayUtils.getWords("bank_text1"));
			text1.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,10));
			text1.setGravity(Gravity.CENTER_VERTICAL);
        	
			//付款虛擬帳號
			LinearLayout ll1 = new LinearLayout(mActivity);
			LinearLayout.LayoutParams ll1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll1Lp.setMargins(PayUtils.getPXWidth(mActivity,52), PayUtils.getPXHeight(mActivity,25), 0, 0);
			ll1.setLayoutParams(ll1Lp);
			ll1.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView account = new TextView(mActivity);
			account.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT));
			account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			account.setTextColor(Color.rgb(150, 150, 150));
			account.setText("付款虛擬帳號");
			
			// Starts as an empty framed box; its text is filled in only by mListener after a
			// successful pay request.
			accountContent = new TextView(mActivity);
			accountContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,580), PayUtils.getPXHeight(mActivity,80)));
			accountContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			accountContent.setTextColor(Color.rgb(49, 49, 49));
			accountContent.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "virtual_pay_account"));
			accountContent.setGravity(Gravity.CENTER);
			
			ll1.addView(account);
			ll1.addView(accountContent);
			
			LinearLayout ll2 = new LinearLayout(mActivity);
			LinearLayout.LayoutParams ll2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll2Lp.setMargins(PayUtils.getPXWidth(mActivity,52), 0, 0, 0);
			ll2.setLayoutParams(ll2Lp);
			ll2.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView bank = new TextView(mActivity);
			bank.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT));
			bank.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			bank.setTextColor(Color.rgb(150, 150, 150));
			bank.setText("銀行名稱");
			
			// The bank name, bank code and service hours below are fixed strings in this code, not
			// values from the pay request.
			TextView bankContent = new TextView(mActivity);
			bankContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			bankContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			bankContent.setTextColor(-558279);
			bankContent.setText("玉山銀行-民權分行");
			
			ll2.addView(bank);
			ll2.addView(bankContent);
			
			LinearLayout ll3 = new LinearLayout(mActivity);
			LinearLayout.LayoutParams ll3Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll3Lp.setMargins(PayUtils.getPXWidth(mActivity,52), 0, 0, 0);
			ll3.setLayoutParams(ll3Lp);
			ll3.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView bankCode = new TextView(mActivity);
			bankCode.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT));
			bankCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			bankCode.setTextColor(Color.rgb(150, 150, 150));
			bankCode.setText("銀行代碼");
			
			TextView bankCodeContent = new TextView(mActivity);
			bankCodeContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			bankCodeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			bankCodeContent.setTextColor(-558279);
			bankCodeContent.setText("808");
			
			ll3.addView(bankCode);
			ll3.addView(bankCodeContent);
			
			LinearLayout ll4 = new LinearLayout(mActivity);
			LinearLayout.LayoutParams ll4Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll4Lp.setMargins(PayUtils.getPXWidth(mActivity,52), 0, 0, 0);
			ll4.setLayoutParams(ll4Lp);
			ll4.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView time = new TextView(mActivity);
			time.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,300), LinearLayout.LayoutParams.WRAP_CONTENT));
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			time.setTextColor(Color.rgb(150, 150, 150));
			time.setText("服務時間");
			
			TextView timeContent = new TextView(mActivity);
			timeContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			timeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			timeContent.setTextColor(-558279);
			timeContent.setText("9:00-24:00");
			
			ll4.addView(time);
			ll4.addView(timeContent);
			
			TextView account4 = new TextView(mActivity);
			LinearLayout.LayoutParams account4Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			account4Lp.setMargins(PayUtils.getPXWidth(mActivity,52), 0, 0, 0);
			account4.setLayoutParams(account4Lp);
			account4.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			account4.setTextColor(Color.rgb(150, 150, 150));
			account4.setText("轉帳成功後約10-30分鐘內自動獲得儲值虛擬幣（超快捷）: 一個字就是【快】。");
			
			//提示信息
			TextView text2 = new TextView(mActivity);
			LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text2Lp.setMargins(0, PayUtils.getPXHeight(mActivity,25), 0, 0);
			text2.setLayoutParams(text2Lp);
			text2.setTextColor(Color.rgb(49, 49, 49));
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			Drawable tip2 = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_two");
			tip2.setBounds(0, 0, PayUtils.getPXHeight(mActivity,42), PayUtils.getPXHeight(mActivity,42));
			text2.setCompoundDrawables(tip2, null, null, null);
			text2.setText("確認匯款信息");
			text2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,10));
			text2.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView text3 = new TextView(mActivity);
			LinearLayout.LayoutParams text3Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text3Lp.setMargins(PayUtils.getPXWidth(mActivity,52), PayUtils.getPXHeight(mActivity,25), 0, 0);
			text3.setLayoutParams(text3Lp);
			text3.setTextColor(Color.rgb(150, 150, 150));
			text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			text3.setText("操作說明\n1.儲值服務時間 :");
			
			LinearLayout tableLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams tableLLLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tableLLLp.setMargins(PayUtils.getPXWidth(mActivity,52), PayUtils.getPXHeight(mActivity,25), 0, 0);
			tableLL.setLayoutParams(tableLLLp);
			tableLL.setOrientation(LinearLayout.HORIZONTAL);
			
			// Two side-by-side lists form a fixed table, the key column from VirBankKeyAdapter and
			// the value column from VirBankValueAdapter, sharing one background and a height of
			// 320 so their rows line up.
			ListView keyLV = new ListView(mActivity);
			keyLV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,580), PayUtils.getPXHeight(mActivity,320)));
			keyLV.setDivider(null);
			keyLV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_table"));
			// Returning true consumes every touch, so the list neither scrolls nor reacts to taps
			// and the table stays fixed.
			keyLV.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			VirBankKeyAdapter vbkadapter = new VirBankKeyAdapter(mActivity); 
			keyLV.setAdapter(vbkadapter);
			
			ListView valueLV = new ListView(mActivity);
			valueLV.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,448), PayUtils.getPXHeight(mActivity,320)));
			valueLV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_table"));
			valueLV.setDivider(null);
			// Same touch blocking as the key column, so the two columns cannot scroll out of step.
			valueLV.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			VirBankValueAdapter vbvAdapter = new VirBankValueAdapter(mActivity);
			valueLV.setAdapter(vbvAdapter);
			
			tableLL.addView(keyLV);
			tableLL.addView(valueLV);
			
			TextView text4 = new TextView(mActivity);
			LinearLayout.LayoutParams text4Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text4Lp.setMargins(PayUtils.getPXWidth(mActivity,52), PayUtils.getPXHeight(mActivity,25), 0, 0);
			text4.setLayoutParams(text4Lp);
			text4.setTextColor(Color.rgb(150, 150, 150));
			text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			text4.setText("2.每次交易由銀行系統自動生成一個新的儲值帳號。每個儲值帳號只能使用一次。\n3.發票處理方式 :");
			
			// Reuses text4's LayoutParams object, so the check box row gets the same margins; a
			// change to text4Lp affects both views.
			LinearLayout checkboxLL = new LinearLayout(mActivity);
			checkboxLL.setLayoutParams(text4Lp);
			checkboxLL.setOrientation(LinearLayout.HORIZONTAL);
			
			charitable = new CheckBox(mActivity);
			charitable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			charitable.setTextColor(Color.rgb(150, 150, 150));
			charitable.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			charitable.setText("慈善捐款");
			// The initial state is charitable checked, the donation note visible and the invoice
			// form hidden, matching the visibility set on invoiceLL further down.
			charitable.setChecked(true);
			charitable.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A CheckBox toggles itself before onClick runs, so clicking an
					// already-checked box would uncheck it; forcing true here and false on the
					// other keeps exactly one box checked.
					charitable.setChecked(true);
					invoice.setChecked(false);
					// The visibility checks only set a value when a change is needed; the end
					// state is always note shown and form hidden.
					if (text5.getVisibility()==View.GONE) {
						text5.setVisibility(View.VISIBLE);
					}
					if (invoiceLL.getVisibility()==View.VISIBLE) {
						invoiceLL.setVisibility(View.GONE);
					}
				}
			});
			// The 50 left margin separates this box from the charitable box in the same row.
			invoice = new CheckBox(mActivity);
			LinearLayout.LayoutParams invoiceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			invoiceLp.setMargins(PayUtils.getPXWidth(mActivity,50), 0, 0, 0);
			invoice.setLayoutParams(invoiceLp);
			invoice.setTextColor(Color.rgb(150, 150, 150));
			invoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			invoice.setText("索要發票");
			invoice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mirror of the charitable handler: the invoice box ends checked, the
					// charitable box unchecked, the note hidden and the form shown.
					charitable.setChecked(false);
					invoice.setChecked(true);
					if (text5.getVisibility()==View.VISIBLE) {
						text5.setVisibility(View.GONE);
					}
					if (invoiceLL.getVisibility()==View.GONE) {
						invoiceLL.setVisibility(View.VISIBLE);
					}
				}
			});
			
			// text5 and invoiceLL are created after the click handlers that use them; this works
			// because the handlers only run on user clicks, after initView has finished.
			text5 =new TextView(mActivity);
			LinearLayout.LayoutParams text5Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text5Lp.setMargins(PayUtils.getPXWidth(mActivity,52), PayUtils.getPXHeight(mActivity,25), 0, 0);
			text5.setLayoutParams(text5Lp);
			text5.setTextColor(Color.rgb(150, 150, 150));
			text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			text5.setText("慈善捐助:我們會將您的愛心傳遞給財團法人喜憨兒社會福利基金會，謝謝您！\n網址:http://www.c-are-us.org.tw/");
			checkboxLL.addView(charitable);
			checkboxLL.addView(invoice);
			
			
			invoiceLL = new LinearLayout(mActivity);
			// Shares text5's LayoutParams object, so the invoice form gets the same left and top
			// margins as the donation note.
			invoiceLL.setLayoutParams(text5Lp);
			invoiceLL.setOrientation(LinearLayout.VERTICAL);
			
			// The three inputs share one pattern: a 1080 by 120 single-line field with a
			// background drawable, a localized hint from PayUtils.getWords and left padding for
			// the text.
			realNameEdit = new EditText(mActivity);
			LinearLayout.LayoutParams realNameEditLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity,120));
			realNameEditLp.setMargins(0, PayUtils.getPXHeight(mActivity,25), 0, 0);
			realNameEdit.setLayoutParams(realNameEditLp);
			realNameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			realNameEdit.setHint(PayUtils.getWords("enter_real_name"));
			realNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			realNameEdit.setPadding(PayUtils.getPXWidth(mActivity,25), 0, 0, 0);
			realNameEdit.setSingleLine(true);
			
			addressEdit = new EditText(mActivity);
			LinearLayout.LayoutParams addressEditLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity,120));
			addressEditLp.setMargins(0, PayUtils.getPXHeight(mActivity,25), 0, 0);
			addressEdit.setLayoutParams(addressEditLp);
			addressEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			addressEdit.setHint(PayUtils.getWords("enter_mail_address"));
			addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			addressEdit.setPadding(PayUtils.getPXWidth(mActivity,25), 0, 0, 0);
			addressEdit.setSingleLine(true);
			
			zipCodeEdit = new EditText(mActivity);
			LinearLayout.LayoutParams zipCodeEditLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity,120));
			zipCodeEditLp.setMargins(0, PayUtils.getPXHeight(mActivity,25), 0, 0);
			zipCodeEdit.setLayoutParams(zipCodeEditLp);
			zipCodeEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			zipCodeEdit.setHint(PayUtils.getWords("enter_zip_code"));
			zipCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
			zipCodeEdit.setPadding(PayUtils.getPXWidth(mActivity,25), 0, 0, 0);
			zipCodeEdit.setSingleLine(true);
			
			
			//確認按鈕
			Button confirm = new Button(mActivity);
			LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,520),PayUtils.getPXHeight(mActivity,140));
			confirmLp.setMargins(0, PayUtils.getPXHeight(mActivity,25), 0, 0);
			confirm.setLayoutParams(confirmLp);
			confirm.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "invoice_button_bg"));
			confirm.setText("確認");
			confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,50));
			confirm.setTextColor(Color.rgb(255, 68, 0));
			confirm.setPadding(0, 0, 0, 0);
			// Checks the fields in order name, address, zip code; the first empty one shows its
			// localized toast and nothing is sent. For example, a filled name with an empty
			// address shows only the address message.
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String realName = realNameEdit.getText().toString();
					String address = addressEdit.getText().toString();
					String areaCode = zipCodeEdit.getText().toString();
					
					if (TextUtils.isEmpty(realName)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
					} else if (TextUtils.isEmpty(address)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
					} else if (TextUtils.isEmpty(areaCode)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
					} else {
						// This local Invoice shadows the invoice CheckBox field inside this
						// branch, so the field is not reachable here.
						Invoice invoice = new Invoice();
						// The type is set to the literal "2" for every invoice sent from this
						// screen.
						invoice.setInvoiceType("2");
						invoice.setRealName(realName);
						invoice.setAddress(address);
						invoice.setAreaCode(areaCode);
						// Sent only when all three fields are non-empty; the check boxes' state is
						// not read here.
						PayRequestUtils.recordInvoiceInfo(invoice);
					}
				}
			});
			
			invoiceLL.addView(realNameEdit);
			invoiceLL.addView(addressEdit);
			invoiceLL.addView(zipCodeEdit);
			invoiceLL.addView(confirm);
			// Hidden from the start so the form and the donation note are never shown together.
			invoiceLL.setVisibility(View.GONE);
			
			
			// Vertical order of the scrolling content: instructions, the account row, bank
			// details, the tables, the invoice choice, then the note and the form.
			main.addView(text1);
			main.addView(ll1);
			main.addView(ll2);
			main.addView(ll3);
			main.addView(ll4);
			main.addView(account4);
			main.addView(text2);
			main.addView(text3);
			main.addView(tableLL);
			main.addView(text4);
			main.addView(checkboxLL);
			main.addView(text5);
			main.addView(invoiceLL);
			
			// A ScrollView takes a single child, so all content goes into main first and main is
			// added once.
			payMethodSV.addView(main);
			
			
			// Outside the ScrollView and added after it in mainLL, so it sits below the scroll
			// area with a 25 top margin.
			Button pay = new Button(mActivity);
			LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080),PayUtils.getPXHeight(mActivity,150));
			payLp.setMargins(0, PayUtils.getPXHeight(mActivity,25), 0, 0);
			pay.setLayoutParams(payLp);
			pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
			pay.setText("獲取虛擬帳號");
			pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,50));
			pay.setTextColor(Color.WHITE);
			pay.setPadding(0, 0, 0, 0);
			pay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each click sends a new request with the same stored pay method and gift bag
					// and an empty string as the third argument; the result only reaches the
					// screen through mListener.
					PayRequestUtils.pay(mPayMethod, mGiftbag, "", mListener);
				}
			});
			
			mainLL.addView(payMethodSV);
			mainLL.addView(pay);
			
			// Set last, so mView becomes non-null only once every child is attached.
			mView = mainLL;	
		}
		
	}
	
	/**
	 * Returns the tree built in the constructor; each call gives the same instance.
	 */
	public View getView()
	{
		return mView;
	}
}
