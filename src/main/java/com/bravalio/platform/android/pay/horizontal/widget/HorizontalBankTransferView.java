/*
 * Builds a bank-transfer payment form in code, with a pay button fixed beneath a scrolling area,
 * and submits the transfer details the user enters. The constructor stores the pay method and gift
 * bag and builds the whole view tree at once, and getView returns that root. The pay button checks
 * the account number, payer name and bank name, writes them with a pay time into a JSON string,
 * passes it to PayRequestUtils.pay and removes the view's root from the activity's window. Two
 * checkboxes work as a pair of radio buttons that switch between a tip text and an invoice panel.
 * That panel's confirm button records invoice details through PayRequestUtils.recordInvoiceInfo.
 * The pay time is kept in a field that the date picker writes and the pay button reads.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * One instance owns one view tree. Every widget the click listeners read or toggle is kept as a
 * field, so the listeners can reach it after initView returns.
 */
public class HorizontalBankTransferView {

    /**
     * Read from Constant.activity when the field initializer runs, which is before the constructor
     * body. Constant.activity must therefore be set before this class is constructed, because
     * every widget and dialog is created with this context.
     */
    private Activity mActivity = Constant.activity;
    private View mView;

    /**
     * Inputs for the transfer itself, read by the pay button. bankEdit is also read by the invoice
     * confirm button.
     */
    private EditText cardNumEdit;
    private EditText nameEdit;
    private EditText bankEdit;
    private TextView datePick;

    /**
     * charitable and invoice are kept mutually exclusive by their click listeners. text5 is shown
     * only while charitable is selected, and invoiceLL only while invoice is selected.
     */
    private CheckBox charitable;
    private CheckBox invoice;
    private TextView text5;
    private LinearLayout invoiceLL;

    /**
     * Inputs inside invoiceLL, read only by the invoice confirm button.
     */
    private EditText realNameEdit;
    private EditText addressEdit;
    private EditText zipCodeEdit;

    /**
     * Passed through unchanged to PayRequestUtils.pay when the user pays.
     */
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    /**
     * Pay time as a string of whole seconds since the epoch. It stays null until a date is picked
     * or pay is first pressed, and once set it is kept for later presses.
     */
    private String mPayTime;

    /**
     * Builds the view immediately, so getView never returns null after construction.
     */
    public HorizontalBankTransferView(PayMethod payMethod, Giftbag giftbag){
        mPayMethod = payMethod;
        mGiftbag = giftbag;
        initView();
    }

    /**
     * Creates every widget, wires the listeners and nests them as mainLL > (payMethodSV > main
     * form, pay button). The result is stored in mView.
     */
    private void initView(){
        // Guards against building a second tree, so repeated calls leave the existing widgets and
        // their listener wiring intact.
        if(mView == null){
            LinearLayout mainLL = new LinearLayout(mActivity);
            mainLL.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            );
            mainLL.setBackgroundColor(Color.WHITE);
            mainLL.setOrientation(LinearLayout.VERTICAL);

            // Given a fixed height rather than a weight, so the form scrolls inside this box and
            // the pay button added after it in mainLL always stays visible below it.
            ScrollView payMethodSV = new ScrollView(mActivity);
            LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(
                    PayUtils.getPXWidth(mActivity, 1080),
                    PayUtils.getPXHeight(mActivity, 470)
            );
            payMethodSV.setLayoutParams(payMethodSVLp);
            payMethodSV.setHorizontalScrollBarEnabled(false);

            LinearLayout main = new LinearLayout(mActivity);
            main.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            );
            main.setBackgroundColor(Color.WHITE);
            main.setOrientation(LinearLayout.VERTICAL);

            TextView text1 = new TextView(mActivity);
            LinearLayout.LayoutParams text1Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            text1.setLayoutParams(text1Lp);
            text1.setTextColor(Color.rgb(49, 49, 49));
            // Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value returned by
            // PayUtils.getPXHeight is used directly as pixels. The same applies to every
            // setTextSize(0, ...) call in this method.
            text1.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_one");
            // setCompoundDrawables draws a drawable only if it has bounds, so the icon is sized
            // here to a square matching the text height before it is attached.
            tip.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
            text1.setCompoundDrawables(tip, null, null, null);
            text1.setText(PayUtils.getWords("bank_text1"));
            text1.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
            text1.setGravity(Gravity.CENTER_VERTICAL);

            TextView account1 = new TextView(mActivity);
            LinearLayout.LayoutParams account1Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            account1Lp.setMargins(
                    PayUtils.getPXWidth(mActivity, 52),
                    PayUtils.getPXHeight(mActivity, 25),
                    0,
                    0
            );
            account1.setLayoutParams(account1Lp);
            account1.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            account1.setTextColor(Color.rgb(150, 150, 150));
            // Html.fromHtml wraps the value in a colored span, so the localized label stays in the
            // view's gray while the value after it shows in orange. The three rows below follow
            // the same pattern with literal values.
            account1.setText(Html.fromHtml(PayUtils.getWords("bank_name") + " " + "<font color='#f77b39'>" + PayUtils.getWords("bank_name_content") + "</font>"));

            TextView account2 = new TextView(mActivity);
            LinearLayout.LayoutParams account2Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            account2Lp.setMargins(
                    PayUtils.getPXWidth(mActivity, 52),
                    PayUtils.getPXHeight(mActivity, 10),
                    0,
                    0
            );
            account2.setLayoutParams(account2Lp);
            account2.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            account2.setTextColor(Color.rgb(150, 150, 150));
            account2.setText(Html.fromHtml(PayUtils.getWords("bank_code") + " " + "<font color='#f77b39'>" + "822" + "</font>"));

            TextView account3 = new TextView(mActivity);
            LinearLayout.LayoutParams account3Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            account3Lp.setMargins(
                    PayUtils.getPXWidth(mActivity, 52),
                    PayUtils.getPXHeight(mActivity, 10),
                    0,
                    0
            );
            account3.setLayoutParams(account3Lp);
            account3.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            account3.setTextColor(Color.rgb(150, 150, 150));
            account3.setText(Html.fromHtml(PayUtils.getWords("bank_account") + " " + "<font color='#f77b39'>" + "1234-5678-9012" + "</font>"));

            TextView account4 = new TextView(mActivity);
            LinearLayout.LayoutParams account4Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            account4Lp.setMargins(
                    PayUtils.getPXWidth(mActivity, 52),
                    PayUtils.getPXHeight(mActivity, 10),
                    0,
                    0
            );
            account4.setLayoutParams(account4Lp);
            account4.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            account4.setTextColor(Color.rgb(150, 150, 150));
            account4.setText(Html.fromHtml(PayUtils.getWords("account_name") + " " + "<font color='#f77b39'>" + "範本貿易商行" + "</font>"));

            TextView text2 = new TextView(mActivity);
            LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            text2Lp.setMargins(
                    0,
                    PayUtils.getPXHeight(mActivity, 25),
                    0,
                    0
            );
            text2.setLayoutParams(text2Lp);
            text2.setTextColor(Color.rgb(49, 49, 49));
            text2.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            Drawable tip2 = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_two");
            tip2.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
            text2.setCompoundDrawables(tip2, null, null, null);
            text2.setText(PayUtils.getWords("confirm_pay_info"));
            text2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
            text2.setGravity(Gravity.CENTER_VERTICAL);

            // cardNumEditLp is later reused by datePick, nameEdit and bankEdit. All four rows
            // share one LayoutParams object, so any change to its size or margins moves all four.
            cardNumEdit = new EditText(mActivity);
            LinearLayout.LayoutParams cardNumEditLp = new LinearLayout.LayoutParams(
                    PayUtils.getPXWidth(mActivity, 1028),
                    PayUtils.getPXHeight(mActivity, 120)
            );
            cardNumEditLp.setMargins(
                    PayUtils.getPXWidth(mActivity, 52),
                    PayUtils.getPXHeight(mActivity, 25),
                    0,
                    0
            );
            cardNumEdit.setLayoutParams(cardNumEditLp);
            cardNumEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
            cardNumEdit.setHint(PayUtils.getWords("enter_account_num"));
            cardNumEdit.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            cardNumEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            cardNumEdit.setSingleLine(true);

            // A TextView rather than an EditText, so the date can only be set through the picker
            // dialog, not typed.
            datePick = new TextView(mActivity);
            datePick.setLayoutParams(cardNumEditLp);
            datePick.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            datePick.setGravity(Gravity.CENTER_VERTICAL);
            datePick.setTextColor(Color.rgb(49, 49, 49));
            datePick.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
            datePick.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            datePick.setHint(PayUtils.getWords("pay_time"));
            // Each tap opens a fresh dialog, initialised to the current date from a new Calendar.
            datePick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This Calendar provides the dialog's starting date and, in the callback, is
                    // reused to build the chosen timestamp. Its hour, minute and second therefore
                    // stay at the moment the dialog was opened.
                    Calendar calendar = Calendar.getInstance();
                    // Constructor arguments: the listener, then the initial year, zero-based month
                    // and day of month, all taken from the Calendar above.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // 此处得到选择的时间，可以进行你想要的操作
                            XinydUtils.logE("您选择了：" + year + "年" + monthOfYear + "月" + dayOfMonth + "日");
                            // monthOfYear is zero-based, so 1 is added for display, and nothing is
                            // zero-padded. For example, year Y with monthOfYear 0 and dayOfMonth 5
                            // is shown as "Y-1-5".
                            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            datePick.setText(date);
                            // Only the date fields are replaced; the time of day stays from when
                            // the dialog opened.
                            calendar.set(year, monthOfYear, dayOfMonth);
                            // Milliseconds are divided by 1000 with integer division, so the
                            // fraction is dropped. For example, 12,345,678 ms becomes "12345".
                            mPayTime = String.valueOf(calendar.getTimeInMillis() / 1000);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    datePickerDialog.show();
                }
            });

            nameEdit = new EditText(mActivity);
            nameEdit.setLayoutParams(cardNumEditLp);
            nameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
            nameEdit.setHint(PayUtils.getWords("enter_pay_name"));
            nameEdit.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            nameEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            nameEdit.setSingleLine(true);

            bankEdit = new EditText(mActivity);
            bankEdit.setLayoutParams(cardNumEditLp);
            bankEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
            bankEdit.setHint(PayUtils.getWords("enter_pay_bank"));
            bankEdit.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            bankEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            bankEdit.setSingleLine(true);

            TextView text3 = new TextView(mActivity);
            LinearLayout.LayoutParams text3Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            text3Lp.setMargins(
                    0,
                    PayUtils.getPXHeight(mActivity, 25),
                    0,
                    0
            );
            text3.setLayoutParams(text3Lp);
            text3.setTextColor(Color.rgb(49, 49, 49));
            text3.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            Drawable tip3 = XinydPictureUtils.getDrawableFromResource(mActivity, "tip_three");
            tip3.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 42), PayUtils.getPXHeight(mActivity, 42));
            text3.setCompoundDrawables(tip3, null, null, null);
            text3.setText(PayUtils.getWords("operation_instructions"));
            text3.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
            text3.setGravity(Gravity.CENTER_VERTICAL);

            TextView text4 = new TextView(mActivity);
            LinearLayout.LayoutParams text4Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            text4Lp.setMargins(
                    PayUtils.getPXWidth(mActivity, 52),
                    PayUtils.getPXHeight(mActivity, 25),
                    0,
                    0
            );
            text4.setLayoutParams(text4Lp);
            text4.setTextColor(Color.rgb(150, 150, 150));
            text4.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            text4.setText(PayUtils.getWords("bank_tip"));

            // Uses text4Lp, the same LayoutParams object text4 uses, so this row gets the same
            // left and top margins as text4.
            LinearLayout checkboxLL = new LinearLayout(mActivity);
            checkboxLL.setLayoutParams(text4Lp);
            checkboxLL.setOrientation(LinearLayout.HORIZONTAL);

            // Starts checked while invoiceLL starts hidden and text5 visible, matching the state
            // the charitable listener produces.
            charitable = new CheckBox(mActivity);
            charitable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            charitable.setTextColor(Color.rgb(150, 150, 150));
            charitable.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            charitable.setText(PayUtils.getWords("donations"));
            charitable.setChecked(true);
            // A CheckBox toggles itself before this listener runs. Forcing it back to checked
            // means tapping an already checked box cannot leave both boxes unchecked.
            charitable.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    charitable.setChecked(true);
                    invoice.setChecked(false);
                    // Each visibility change is guarded by the current state, so repeated taps
                    // leave the layout unchanged.
                    if(text5.getVisibility() == View.GONE)
                        text5.setVisibility(View.VISIBLE);
                    if(invoiceLL.getVisibility() == View.VISIBLE)
                        invoiceLL.setVisibility(View.GONE);
                }
            });

            invoice = new CheckBox(mActivity);
            LinearLayout.LayoutParams invoiceLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            invoiceLp.setMargins(
                    PayUtils.getPXWidth(mActivity, 50),
                    0,
                    0,
                    0
            );
            invoice.setLayoutParams(invoiceLp);
            invoice.setTextColor(Color.rgb(150, 150, 150));
            invoice.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            invoice.setText(PayUtils.getWords("ask_for_invoice"));
            // Mirror of the charitable listener: it forces this box on, turns the other off, hides
            // text5 and shows the invoice panel.
            invoice.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    charitable.setChecked(false);
                    invoice.setChecked(true);
                    if(text5.getVisibility() == View.VISIBLE)
                        text5.setVisibility(View.GONE);
                    if(invoiceLL.getVisibility() == View.GONE)
                        invoiceLL.setVisibility(View.VISIBLE);
                }
            });

            // Its LayoutParams object, text5Lp, is also given to invoiceLL. Both therefore share
            // the same margins, which keeps the tip and the invoice panel aligned when one
            // replaces the other.
            text5 = new TextView(mActivity);
            LinearLayout.LayoutParams text5Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            text5Lp.setMargins(
                    PayUtils.getPXWidth(mActivity, 52),
                    PayUtils.getPXHeight(mActivity, 25),
                    0,
                    0
            );
            text5.setLayoutParams(text5Lp);
            text5.setTextColor(Color.rgb(150, 150, 150));
            text5.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            text5.setText(PayUtils.getWords("invoice_tip"));

            checkboxLL.addView(charitable);
            checkboxLL.addView(invoice);


            // Holds the invoice inputs and their confirm button. It stays hidden until the invoice
            // checkbox is chosen.
            invoiceLL = new LinearLayout(mActivity);
            invoiceLL.setLayoutParams(text5Lp);
            invoiceLL.setOrientation(LinearLayout.VERTICAL);

            // realNameEditLp has no left margin, unlike cardNumEditLp, because invoiceLL already
            // carries the left indent from text5Lp. The address and zip rows share this same
            // object.
            realNameEdit = new EditText(mActivity);
            LinearLayout.LayoutParams realNameEditLp = new LinearLayout.LayoutParams(
                    PayUtils.getPXWidth(mActivity, 1028),
                    PayUtils.getPXHeight(mActivity, 120)
            );
            realNameEditLp.setMargins(
                    0,
                    PayUtils.getPXHeight(mActivity, 25),
                    0,
                    0
            );
            realNameEdit.setLayoutParams(realNameEditLp);
            realNameEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
            realNameEdit.setHint(PayUtils.getWords("enter_real_name"));
            realNameEdit.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            realNameEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            realNameEdit.setSingleLine(true);

            addressEdit = new EditText(mActivity);
            addressEdit.setLayoutParams(realNameEditLp);
            addressEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
            addressEdit.setHint(PayUtils.getWords("enter_mail_address"));
            addressEdit.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            addressEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            addressEdit.setSingleLine(true);

            zipCodeEdit = new EditText(mActivity);
            zipCodeEdit.setLayoutParams(realNameEditLp);
            zipCodeEdit.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
            zipCodeEdit.setHint(PayUtils.getWords("enter_zip_code"));
            zipCodeEdit.setTextSize(0, PayUtils.getPXHeight(mActivity, 42));
            zipCodeEdit.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            zipCodeEdit.setSingleLine(true);

            // Confirms only the invoice details. It does not trigger payment.
            Button confirm = new Button(mActivity);
            LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(
                    PayUtils.getPXWidth(mActivity, 520),
                    PayUtils.getPXHeight(mActivity, 140)
            );
            confirmLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
            confirm.setLayoutParams(confirmLp);
            confirm.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "invoice_button_bg"));
            confirm.setText(PayUtils.getWords("confirm"));
            confirm.setTextSize(0, PayUtils.getPXHeight(mActivity, 50));
            confirm.setTextColor(Color.rgb(255, 68, 0));
            confirm.setPadding(0, 0, 0, 0);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bank name comes from bankEdit in the main transfer form, since the
                    // invoice panel has no bank field of its own.
                    String bankName = bankEdit.getText().toString();
                    String realName = realNameEdit.getText().toString();
                    String address = addressEdit.getText().toString();
                    String areaCode = zipCodeEdit.getText().toString();

                    // Checks run in a fixed order and only the first empty field gets a toast. For
                    // example, if both the bank name and the address are empty, only the bank-name
                    // message is shown. TextUtils.isEmpty does not trim, so a field holding only
                    // spaces passes.
                    if (TextUtils.isEmpty(bankName)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_name_not_empty"));
                    } else if (TextUtils.isEmpty(realName)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
                    } else if (TextUtils.isEmpty(address)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("address_not_empty"));
                    } else if (TextUtils.isEmpty(areaCode)) {
                        XinydToastUtil.showMessage(mActivity, PayUtils.getWords("zip_code_not_empty"));
                    } else {
                        // This local Invoice shadows the invoice CheckBox field within this block.
                        Invoice invoice = new Invoice();
                        invoice.setInvoiceType("2");
                        invoice.setBankAccount(bankName);
                        invoice.setRealName(realName);
                        invoice.setAddress(address);
                        invoice.setAreaCode(areaCode);
                        // Recording the invoice leaves the form open and the fields filled, and no
                        // confirmation is shown from this method.
                        PayRequestUtils.recordInvoiceInfo(invoice);
                    }
                }
            });

            invoiceLL.addView(realNameEdit);
            invoiceLL.addView(addressEdit);
            invoiceLL.addView(zipCodeEdit);
            invoiceLL.addView(confirm);
            // Hidden at start so the panel's state matches the initially checked charitable box.
            invoiceLL.setVisibility(View.GONE);

            // Children are added in display order from top to bottom. text5 and invoiceLL sit in
            // the same slot, and only one of them is visible at a time.
            main.addView(text1);
            main.addView(account1);
            main.addView(account2);
            main.addView(account3);
            main.addView(account4);
            main.addView(text2);
            main.addView(cardNumEdit);
            main.addView(datePick);
            main.addView(nameEdit);
            main.addView(bankEdit);
            main.addView(text3);
            main.addView(text4);
            main.addView(checkboxLL);
            main.addView(text5);
            main.addView(invoiceLL);


            payMethodSV.addView(main);

            // Placed outside the ScrollView, directly in mainLL, so it stays on screen while the
            // form scrolls.
            Button pay = new Button(mActivity);
            LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(
                    PayUtils.getPXWidth(mActivity, 1080),
                    PayUtils.getPXHeight(mActivity, 150)
            );
            payLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
            pay.setLayoutParams(payLp);
            pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
            pay.setText(PayUtils.getWords("recharge"));
            pay.setTextSize(0, PayUtils.getPXHeight(mActivity, 50));
            pay.setTextColor(Color.WHITE);
            pay.setPadding(0, 0, 0, 0);
            // Reads only the transfer fields. The checkbox state and invoice fields play no part
            // in payment.
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // JSONObject.put declares the checked JSONException, and the window removal
                    // can throw too. Any exception is logged, and the view then stays on screen.
                    try{
                        String bankAccount = cardNumEdit.getText().toString();
                        String name = nameEdit.getText().toString();
                        String bankName = bankEdit.getText().toString();
                        // Validation order is account number, payer name, then bank name. Only the
                        // first empty field is reported and nothing is sent.
                        if(TextUtils.isEmpty(bankAccount)){
                            XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_account_not_empty"));
                        }else if(TextUtils.isEmpty(name)){
                            XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
                        }else if(TextUtils.isEmpty(bankName)){
                            XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_name_not_empty"));
                        } else {
                            // If no date was picked, the current time in whole seconds is used and
                            // stored in the field. A later press sends that same value unless a
                            // date is picked in between.
                            if(TextUtils.isEmpty(mPayTime)){
                                mPayTime = String.valueOf(System.currentTimeMillis() / 1000);
                            }

                            // Serializes the transfer details under the keys bank_account, name,
                            // bank_name and pay_time. All four values are strings, including
                            // pay_time.
                            JSONObject json = new JSONObject();
                            json.put("bank_account", bankAccount);
                            json.put("name", name);
                            json.put("bank_name", bankName);
                            json.put("pay_time", mPayTime);

                            // The JSON text is passed as the third argument. The fourth argument
                            // is passed as null.
                            PayRequestUtils.pay(mPayMethod, mGiftbag, json.toString(), null);
                            // Removes the topmost ancestor of mView from the activity's
                            // WindowManager, so that root must have been added to this same
                            // WindowManager. Otherwise removeView throws, and the catch below only
                            // logs it. This runs right after the pay call returns.
                            mActivity.getWindowManager().removeView(mView.getRootView());
                        }
                    }catch (Exception e){
                        // getMessage may be null, in which case the stack trace printed next is
                        // the only detail available.
                        XinydUtils.logE(e.getMessage());
                        e.printStackTrace();
                    }
                }
            });

            // The ScrollView comes first and the pay button second, so the button sits directly
            // below the scrolling form.
            mainLL.addView(payMethodSV);
            mainLL.addView(pay);
            // Assigned last, so mView is set only once the tree is fully built.
            mView = mainLL;
        }
    }

    /**
     * Returns the same root every time, built once in the constructor. The caller is responsible
     * for attaching it to a window.
     */
    public View getView(){
        return mView;
    }
}
