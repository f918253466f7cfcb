/*
 * Builds a floating payment form as a view added straight to the activity's WindowManager. The
 * user enters the last five account digits, a payer name and a bank name, and picks a payment
 * date. On submit, the values go as a JSON string to PayRequestUtils.pay. The view tree is built
 * once by createWindow and cached in mWindow, and removeWindow never clears it, so showWindow
 * re-adds the same view with its typed text intact. The back link, the bank-info tip and a
 * successful payment each remove this form and hand control to the listener, to
 * VerticalBankInfoWindow or to VerticalBankPayResultWindow, the info window calling showWindow
 * again through its onOpened. mPayTime is state shared between the date picker, which sets it, and
 * the submit handler, which defaults it.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class VerticalBankTransferWindow {
	
	/**
	 * Initialized from Constant.activity when the object is constructed, so a later change to
	 * Constant.activity does not reach this field, while the payment success callback below reads
	 * Constant.activity directly.
	 */
	private Activity mActivity = Constant.activity;
    
    /**
     * Used as the back arrow's view id so the back label can be placed RIGHT_OF it; the rule is
     * resolved among the children of backLayout.
     */
    private static final int BACK_IMAGE_ID = 1;
    
    /**
     * Root of the form, null until the first createWindow call; once set it is reused by every
     * later show, so the EditText fields below keep their contents across remove and show cycles.
     */
    private View mWindow;
    
    private EditText accountInput;
	private EditText nameInput;
	private EditText bankInput;
	/**
	 * Unix time in seconds as a string; null until a date is picked, and filled with the current
	 * time at submit if still empty.
	 */
	private String mPayTime;
	
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
    
    /**
     * Called with onOpened when the back link is tapped, and passed on to the result window after
     * a successful payment; may be null.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    
    /**
     * Only stores the arguments; no views are built until showWindow or createWindow runs.
     */
    public VerticalBankTransferWindow(PayMethod payMethod, Giftbag giftbag, final PayConstant.onControlWindowListener mOnControlWindowListener) {
        super();
        this.mPayMethod = payMethod;
        this.mGiftbag = giftbag;
        this.mOnControlWindowListener = mOnControlWindowListener;
    }

	/**
	 * Adds the form as an application panel centred on screen, 970 scaled units wide and as tall
	 * as its content, with fullscreen, keep-screen-on and a translucent pixel format. Any
	 * exception, including the one WindowManager raises when the view is already attached, is
	 * caught and dropped, so a failed show leaves nothing on screen and reports nothing.
	 */
	public void showWindow(){
		try {
			View windowView = createWindow();
            
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
            		PayUtils.getPXHeight(mActivity, 970), 
                    WindowManager.LayoutParams.WRAP_CONTENT, 
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                    PixelFormat.TRANSLUCENT);
		    
		    windowParams.gravity = Gravity.CENTER;
		    
            //设置弹出窗的动画
            int windowShowAnimId = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
		    // If no style of that name exists in Constant.resPackageName, getIdentifier returns 0
		    // and the panel uses no custom animation.
		    windowParams.windowAnimations = windowShowAnimId;

            mActivity.getWindowManager().addView(windowView, windowParams);
        } catch (Exception e) {
        }
	}
	
	/**
	 * Lays out, top to bottom, the navigation bar, the bank-info tip row, the account, name and
	 * bank rows each followed by a 2-unit divider, the date row with its divider, and the pay
	 * button. All sizes and text sizes are scaled through PayUtils from fixed design values.
	 */
	public View createWindow() {
        // Returning the cached view is what lets the form come back with the user's input after
        // the bank-info window reopens it.
        if (mWindow != null) {
            return mWindow;
        }
        
        LinearLayout mainLayout = new LinearLayout(mActivity);
        LayoutParams mainLayoutParams = new LayoutParams(PayUtils.getPXHeight(mActivity, 970), LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        
        
        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams navigationBarLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        navigationBarLp.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        navigationBar.setLayoutParams(navigationBarLp);

        
        RelativeLayout backLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayout.setLayoutParams(backLayoutLp);
        // Removal is posted to the UI thread while the listener is called at once, so the listener
        // runs before the view is actually gone.
        backLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				removeWindow();
				
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});

        
        ImageView backImage = new ImageView(mActivity);
        RelativeLayout.LayoutParams backImageLp = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
        backImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backImage.setLayoutParams(backImageLp);
        backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
        // The id must be set before backText's RIGHT_OF rule is laid out, or the label would not
        // find its anchor.
        backImage.setId(BACK_IMAGE_ID);
        
        TextView backText = new TextView(mActivity);
        RelativeLayout.LayoutParams backTextLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backTextLp.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
        backTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backTextLp.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
        backText.setLayoutParams(backTextLp);
        backText.setText(PayUtils.getWords("back_to_upper"));
        backText.setTextColor(Color.rgb(149, 149, 149));
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        
        backLayout.addView(backImage);
        backLayout.addView(backText);
        
        
        TextView selectPMText = new TextView(mActivity);
        RelativeLayout.LayoutParams selectPMTextLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space right of the back link, so both
        // are positioned independently.
        selectPMTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        selectPMText.setLayoutParams(selectPMTextLp);
        selectPMText.setText(PayUtils.getWords("confirm_pay_info"));
        selectPMText.setTextColor(Color.rgb(27, 27, 27));
        selectPMText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        
        navigationBar.addView(backLayout);
        navigationBar.addView(selectPMText);
        
        
        LinearLayout bankTipLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankTipLayoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bankTipLayoutLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        bankTipLayout.setLayoutParams(bankTipLayoutLp);
        bankTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        bankTipLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Tapping the tip hides this form and opens the bank-info window; that window's onOpened
        // calls showWindow, which re-adds the cached view. onClosed does nothing, so closing the
        // info window that way leaves this form hidden.
        bankTipLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeWindow();
				
				new VerticalBankInfoWindow(new PayConstant.onControlWindowListener() {
					
					@Override
					public void onOpened() {
						showWindow();
					}
					
					@Override
					public void onClosed() {
					}
				}).showWindow();
			}
		});
        
        ImageView bankTipImage = new ImageView(mActivity);
        bankTipImage.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 36), PayUtils.getPXHeight(mActivity, 36)));
        bankTipImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip"));
        
        TextView bankTipText = new TextView(mActivity);
        LinearLayout.LayoutParams bankTipTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bankTipTextLp.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
        bankTipText.setLayoutParams(bankTipTextLp);
        bankTipText.setText(PayUtils.getWords("pay_bank_info"));
        bankTipText.setTextColor(Color.rgb(27, 27, 27));
        bankTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        
        bankTipLayout.addView(bankTipImage);
        bankTipLayout.addView(bankTipText);
        
        
        LinearLayout accountLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams accountLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        accountLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        accountLL.setLayoutParams(accountLp);
        accountLL.setOrientation(LinearLayout.HORIZONTAL);
        accountLL.setGravity(Gravity.CENTER_VERTICAL);
        
        
        TextView accountText = new TextView(mActivity);
        accountText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
        accountText.setText(PayUtils.getWords("account_last_five_num"));
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        accountText.setTextColor(Color.rgb(83, 83, 83));
        accountText.setPadding(0, 0, 0, 0);

        
        // Kept in a field because the pay button's handler reads it after layout.
        accountInput = new EditText(mActivity);
        LinearLayout.LayoutParams accountInputLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT);
        accountInput.setLayoutParams(accountInputLp);
        accountInput.setHint(PayUtils.getWords("enter_account_num"));
        accountInput.setHintTextColor(Color.rgb(210, 210, 210));
        accountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        accountInput.setTextColor(Color.rgb(83, 83, 83));
        accountInput.setSingleLine(true);
        // With the default background removed there is no underline; the separate divider views
        // draw the row lines instead.
        accountInput.setBackground(null);
        // Caps typed or pasted text at five characters, matching the last-five-digits label;
        // shorter non-empty input still passes the submit check.
        accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });  
        accountInput.setPadding(0, 0, 0, 0);
        
        
        accountLL.addView(accountText);
        accountLL.addView(accountInput);
        
        
        // A 2-unit high grey rule inset 75 units on both sides, with 5 units above and below; the
        // other three dividers use the same values.
        View lineView1 = new View(mActivity);
        LinearLayout.LayoutParams lineView1Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 2));
        lineView1Lp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 5), PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 5));
        lineView1.setLayoutParams(lineView1Lp);
        lineView1.setBackgroundColor(Color.rgb(238, 238, 238));
        
        LinearLayout nameLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        nameLL.setLayoutParams(nameLp);
        nameLL.setOrientation(LinearLayout.HORIZONTAL);
        nameLL.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView nameText = new TextView(mActivity);
        nameText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
        nameText.setText(PayUtils.getWords("pay_name"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        nameText.setTextColor(Color.rgb(83, 83, 83));
        nameText.setPadding(0, 0, 0, 0);

        
        // Read at submit; only emptiness is checked, so whitespace-only text counts as filled.
        nameInput = new EditText(mActivity);
        LinearLayout.LayoutParams nameInputLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(nameInputLp);
        nameInput.setHint(PayUtils.getWords("enter_pay_name"));
        nameInput.setHintTextColor(Color.rgb(210, 210, 210));
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        nameInput.setTextColor(Color.rgb(83, 83, 83));
        nameInput.setSingleLine(true);
        nameInput.setBackground(null);
        nameInput.setPadding(0, 0, 0, 0);
        
        nameLL.addView(nameText);
        nameLL.addView(nameInput);
        
        
        View lineView2 = new View(mActivity);
        LinearLayout.LayoutParams lineView2Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 2));
        lineView2Lp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 5), PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 5));
        lineView2.setLayoutParams(lineView2Lp);
        lineView2.setBackgroundColor(Color.rgb(238, 238, 238));
        
        
        LinearLayout bankLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bankLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        bankLL.setLayoutParams(bankLp);
        bankLL.setOrientation(LinearLayout.HORIZONTAL);
        bankLL.setGravity(Gravity.CENTER_VERTICAL);
        
        
        TextView bankText = new TextView(mActivity);
        bankText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
        bankText.setText(PayUtils.getWords("pay_bank"));
        bankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankText.setTextColor(Color.rgb(83, 83, 83));
        bankText.setPadding(0, 0, 0, 0);

        
        // Read at submit like the name field, with the same emptiness-only check.
        bankInput = new EditText(mActivity);
        LinearLayout.LayoutParams bankInputLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT);
        bankInput.setLayoutParams(bankInputLp);
        bankInput.setHint(PayUtils.getWords("enter_pay_bank"));
        bankInput.setHintTextColor(Color.rgb(210, 210, 210));
        bankInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankInput.setTextColor(Color.rgb(83, 83, 83));
        bankInput.setSingleLine(true);
        bankInput.setBackground(null);
        bankInput.setPadding(0, 0, 0, 0);
        
        bankLL.addView(bankText);
        bankLL.addView(bankInput);
        
        
        View lineView3 = new View(mActivity);
        LinearLayout.LayoutParams lineView3Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 2));
        lineView3Lp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 5), PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 5));
        lineView3.setLayoutParams(lineView3Lp);
        lineView3.setBackgroundColor(Color.rgb(238, 238, 238));
        
        LinearLayout timeLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        timeLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        timeLL.setLayoutParams(timeLp);
        timeLL.setOrientation(LinearLayout.HORIZONTAL);
        timeLL.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView timeText = new TextView(mActivity);
        timeText.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300), LayoutParams.WRAP_CONTENT));
        timeText.setText(PayUtils.getWords("pay_time"));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        timeText.setTextColor(Color.rgb(83, 83, 83));
        timeText.setPadding(0, 0, 0, 0);

        
        // A TextView, not an EditText, so the date can only change through the picker; final so
        // the picker callback can update its text.
        final TextView timeInput = new TextView(mActivity);
        LinearLayout.LayoutParams timeInputLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520), LayoutParams.WRAP_CONTENT);
        timeInput.setLayoutParams(timeInputLp);
        timeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        timeInput.setTextColor(Color.rgb(83, 83, 83));
        timeInput.setSingleLine(true);
        timeInput.setBackground(null);
        timeInput.setPadding(0, 0, 0, 0);
        // Shows today's date at build time while mPayTime stays null, so an untouched date row is
        // sent as the submit moment rather than the start of the shown day.
        timeInput.setText(getCurrentDate());
        timeInput.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// A fresh calendar on every tap, so the picker always opens on today rather than
				// on the previously picked date.
				final Calendar c = Calendar.getInstance();
			    
			    new DatePickerDialog(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new OnDateSetListener() {
			        
			        @Override
			        public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
			        	// Logs the raw picker month, which is zero-based, so it reads one lower
			        	// than the month shown in the field.
			        	XinydUtils.logE("您选择了：" + year + "年" + monthOfYear + "月" + dayOfMonth + "日");
			        	
			        	 // The picker month is zero-based, hence the +1; there is no zero padding,
			        	 // so monthOfYear 0 and dayOfMonth 5 give a text ending in "-1-5", whereas
			        	 // the initial yyyy-MM-dd text ends in "-01-05".
			        	 String date = new StringBuilder().append(year)
                                 .append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
			        	 
			        	 timeInput.setText(date);
			        	 
			        	 // set changes only year, month and day; hour, minute, second and
			        	 // milliseconds stay at the moment of the tap, so mPayTime is the picked
			        	 // day at the current clock time.
			        	 c.set(year, monthOfYear, dayOfMonth);
			        	 // Integer division truncates milliseconds to whole seconds before
			        	 // converting to a string.
			        	 mPayTime = String.valueOf(c.getTimeInMillis() / 1000);
			        }
			    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
        
        
        timeLL.addView(timeText);
        timeLL.addView(timeInput);
        
        
        View lineView4 = new View(mActivity);
        LinearLayout.LayoutParams lineView4Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 2));
        lineView4Lp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 5), PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 5));
        lineView4.setLayoutParams(lineView4Lp);
        lineView4.setBackgroundColor(Color.rgb(238, 238, 238));
        
        
        Button payBtn = new Button(mActivity);
        LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820), 
        		PayUtils.getPXWidth(mActivity, 125));
        payBtnLP.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
        payBtn.setLayoutParams(payBtnLP);
        payBtn.setPadding(0, 0, 0, 0);
        payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payBtn.setText(PayUtils.getWords("confirm_and_pay"));
        payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        payBtn.setTextColor(Color.WHITE);
        payBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// Checks account, then name, then bank; the first empty field shows its toast and
				// stops, so only one message appears per tap.
				try {
					final String bankAccount = accountInput.getText().toString();
					String name = nameInput.getText().toString();
					String bankName = bankInput.getText().toString();
					
					if (TextUtils.isEmpty(bankAccount)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_account_not_empty"));
					} else if (TextUtils.isEmpty(name)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
					} else if (TextUtils.isEmpty(bankName)) {
						XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_name_not_empty"));
					} else {
						// The form is removed only when the order is sent; a failed check keeps it.
						removeWindow();
						// No picked date means the payment time is the moment of submit, in
						// seconds.
						if (TextUtils.isEmpty(mPayTime)) {
							mPayTime = String.valueOf(System.currentTimeMillis() / 1000);
						}
						
						// The server receives these four keys as one JSON string, all values as
						// strings, including pay_time.
						JSONObject json = new JSONObject();
						json.put("bank_account", bankAccount);
						json.put("name", name);
						json.put("bank_name", bankName);
						json.put("pay_time", mPayTime);
						
						// Only onSuccessed is handled here; nothing else in this handler reacts to
						// a failed payment, and the form has already been removed by this point.
						PayRequestUtils.pay(mPayMethod, mGiftbag, json.toString(), 
								new PayConstant.onPayResultListener() {
									
									@Override
									public void onSuccessed(String virAmount) {
										// The result window is posted to the UI thread so it is
										// built there whichever thread delivers the callback.
										Constant.activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// Receives the account digits entered here and the
												// same listener, which the result window can use to
												// continue the flow.
												new VerticalBankPayResultWindow(bankAccount, mOnControlWindowListener).showWindow();
											}											
										});										
									}							
						});
					}
				} catch (Exception e) {
					// Catches JSON or request errors; if one happens after removeWindow, the form
					// is already gone and only the stack trace records it.
					e.printStackTrace();
				}			
			}
		});
        
        mainLayout.addView(navigationBar);
        mainLayout.addView(bankTipLayout);
        mainLayout.addView(accountLL);
        mainLayout.addView(lineView1);
        mainLayout.addView(nameLL);
        mainLayout.addView(lineView2);
        mainLayout.addView(bankLL);
        mainLayout.addView(lineView3);
        mainLayout.addView(timeLL);
        mainLayout.addView(lineView4);
        mainLayout.addView(payBtn);

        // Cached so later calls return this same tree; the input fields hold references into it.
        this.mWindow = mainLayout;
        
        return mWindow;
    }
	
	/**
	 * Posts the removal to the UI thread, so it is safe to call from callbacks; mWindow is kept,
	 * not cleared, so showWindow can re-add the same view later.
	 */
	public void removeWindow() {
        if (mWindow == null || mActivity == null) {
            return;
        }
        
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mActivity.getWindowManager().removeView(mWindow);
            }
        });
    }
	
	/**
	 * Formats with the default locale and time zone and zero-pads, producing yyyy-MM-dd for the
	 * date row's initial text.
	 */
	private String getCurrentDate() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		return sdf.format(d);
	}

}
