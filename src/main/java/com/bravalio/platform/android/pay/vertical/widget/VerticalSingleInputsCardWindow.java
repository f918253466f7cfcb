/*
 * Builds a payment confirmation panel with a single card-number field and adds it straight to the
 * activity's WindowManager as a floating view. The constructor reads the virtual-currency balance
 * for the pay method and gift bag, then works out how much is still owed. createWindow builds the
 * view tree once and caches it in mWindow, and showWindow adds that cached view. The pay button
 * sends the card number as JSON only when something is still owed, calls PayRequestUtils.pay and
 * then removes the panel. The back control removes the panel and calls the control listener's
 * onOpened.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

/**
 * Stops lint from flagging API-level checks for calls such as setBackground below, which requires
 * API 16.
 */
@SuppressLint("NewApi")
public class VerticalSingleInputsCardWindow {

    /**
     * Set as the view id of the back arrow so that the back label can be placed RIGHT_OF it. It
     * only has to be unique inside backLL, the RelativeLayout that holds both views.
     */
    private static final int BACK_IMAGE_ID = 1;//返回键ImageId

    /**
     * Taken from the static Constant.activity when the object is built. If that is null,
     * showWindow fails inside its try and nothing is shown, and removeWindow does nothing.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Root view, null until createWindow first runs. After that the same view is reused, so the
     * balance and amount texts keep the values from the first build.
     */
    private View mWindow;

    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    private PayConstant.onPayResultListener mListener;//支付回调
    /**
     * Decimal string that is "0" when the balance covers the price. It decides whether the card
     * row is visible and whether card data is sent.
     */
    private String mNeedAmount;//还需支付数量
    private String mBalance;//虚拟币余额

    private PayConstant.onControlWindowListener mOnControlWindowListener;

    private TextView balanceTV;//当前余额
    private TextView needAmountTV;//还需支付
    private LinearLayout cardNumLL;//卡号
    private EditText cardNumInput;	// 卡号输入框

    public VerticalSingleInputsCardWindow (PayMethod paymethod, Giftbag giftbag, PayConstant.onControlWindowListener onControlWindowListener) {
        mPayMethod = paymethod;
        mGiftbag = giftbag;
        mOnControlWindowListener = onControlWindowListener;
        // On a successful payment that reports a non-empty virtual amount, the virtual balance is
        // queried again. An empty amount triggers no query.
        mListener = new PayConstant.onPayResultListener() {

            @Override
            public void onSuccessed(String virAmount) {
                if (!TextUtils.isEmpty(virAmount)) {
                    VirBalanceUtils.queryPayVirtualAmount();
                }
            }
        };
        // May be empty. An empty balance hides the balance row and makes the full gift bag price
        // due.
        mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(paymethod, giftbag);//虚拟币余额
        initData(giftbag);
    }

    /**
     * Parses both strings as doubles, so non-numeric input throws NumberFormatException out of the
     * constructor. Examples: balance "120" and price "100" give "0". Balance "30" and price "100"
     * give "70.0". An empty balance with price "100" gives "100.0".
     */
    private void initData(Giftbag giftbag) {
        //设置还需支付数量
        if (!TextUtils.isEmpty(mBalance)) {
            //大于等于gb金额
            if(Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
                mNeedAmount = "0";
            } else {
                mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()) - Double.parseDouble(mBalance));
            }
        } else {
            mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
        }
    }

    public void showWindow() {
        try {
            View v = createWindow();
            // The width uses the same scaled 970 as the root layout in createWindow, and the
            // height wraps the content. The window type and flags are passed as raw integers.
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    (int)PayUtils.getPXHeight(mActivity, 970),
                    LayoutParams.WRAP_CONTENT,
                    1000, 1152, PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.CENTER;
            // Looks up the show animation by resource name in Constant.resPackageName.
            // getIdentifier returns 0 when the name is not found, which leaves the window without
            // an animation.
            layoutParams.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            // Any failure here, including adding the cached view a second time while it is still
            // attached, is caught and ignored, so nothing appears on screen.
            mActivity.getWindowManager().addView(v, layoutParams);
        } catch (Exception e) {
        }
    }

    public View createWindow() {
        // The views are built only on the first call. Later calls return the cached tree
        // unchanged.
        if (mWindow == null) {
            LinearLayout windowLL = new LinearLayout(mActivity);
            windowLL.setLayoutParams(new LinearLayout.LayoutParams((int)PayUtils.getPXHeight(mActivity, 970), LayoutParams.WRAP_CONTENT));
            windowLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
            windowLL.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout navigationLL = new RelativeLayout(mActivity);
            LinearLayout.LayoutParams navigationLLLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Throughout this layout, horizontal sizes are scaled with getPXHeight and vertical
            // sizes with getPXWidth. Keep the same pairing when adding views so the proportions
            // stay consistent.
            navigationLLLP.setMargins((int)PayUtils.getPXHeight(mActivity, 40), (int)PayUtils.getPXWidth(mActivity, 55), 0, 0);
            navigationLL.setLayoutParams(navigationLLLP);

            RelativeLayout backLL = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams backLLLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            backLLLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backLLLP.addRule(RelativeLayout.CENTER_VERTICAL);
            backLL.setLayoutParams(backLLLP);
            // The whole back area, arrow and label together, is the click target.
            backLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // removeView is posted with runOnUiThread, so the listener below may run
                    // before the view is actually detached.
                    removeWindow();

                    if (mOnControlWindowListener != null) {
                        mOnControlWindowListener.onOpened();
                    }
                }
            });
            ImageView backIV = new ImageView(mActivity);
            RelativeLayout.LayoutParams backIVLP = new RelativeLayout.LayoutParams((int)PayUtils.getPXHeight(mActivity, 22), (int)PayUtils.getPXWidth(mActivity, 32));
            backIVLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backIVLP.addRule(RelativeLayout.CENTER_VERTICAL);
            backIV.setLayoutParams(backIVLP);
            backIV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
            backIV.setId(BACK_IMAGE_ID);
            TextView backTV = new TextView(mActivity);
            RelativeLayout.LayoutParams backTVLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Depends on backIV having BACK_IMAGE_ID set above and being added to the same backLL.
            backTVLP.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
            backTVLP.addRule(RelativeLayout.CENTER_VERTICAL);
            backTVLP.setMargins((int)PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
            backTV.setLayoutParams(backTVLP);
            backTV.setText(PayUtils.getWords("back_to_upper"));
            backTV.setTextColor(Color.rgb(149, 149, 149));
            backTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

            backLL.addView(backIV);
            backLL.addView(backTV);

            TextView navigationTV = new TextView(mActivity);
            RelativeLayout.LayoutParams navigationTVLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            navigationTVLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            navigationTV.setLayoutParams(navigationTVLP);
            navigationTV.setText(PayUtils.getWords("confirm_pay_info"));
            navigationTV.setTextColor(Color.rgb(27, 27, 27));
            navigationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

            navigationLL.addView(backLL);
            navigationLL.addView(navigationTV);

            // The balance row is always built, but it is attached only when a balance exists, so
            // balanceTV and needAmountTV can be set while they are off screen.
            LinearLayout balanceLL = new LinearLayout(mActivity);
            LinearLayout.LayoutParams balanceLLLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            balanceLLLP.setMargins((int)PayUtils.getPXHeight(mActivity, 75), (int)PayUtils.getPXWidth(mActivity, 65), (int)PayUtils.getPXHeight(mActivity, 75), 0);
            balanceLL.setLayoutParams(balanceLLLP);
            TextView balanceText1TV = new TextView(mActivity);
            balanceText1TV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            balanceText1TV.setTextColor(Color.rgb(49, 49, 49));
            balanceText1TV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            balanceText1TV.setText(PayUtils.getWords("current_balance"));
            balanceTV = new TextView(mActivity);
            balanceTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            balanceTV.setTextColor(Color.rgb(49, 49, 49));
            balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            balanceTV.setText(mBalance);
            balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView currencyText1TV = new TextView(mActivity);
            LinearLayout.LayoutParams currencyText1TVLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            currencyText1TVLP.setMargins((int)PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
            currencyText1TV.setLayoutParams(currencyText1TVLP);
            currencyText1TV.setTextColor(Color.rgb(49, 49, 49));
            currencyText1TV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            currencyText1TV.setText(mGiftbag.getCurrencyName());
            TextView balanceText2TV = new TextView(mActivity);
            LinearLayout.LayoutParams balanceText2TVLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            balanceText2TVLP.setMargins((int)PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
            balanceText2TV.setLayoutParams(balanceText2TVLP);
            balanceText2TV.setTextColor(Color.rgb(49, 49, 49));
            balanceText2TV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            balanceText2TV.setText(PayUtils.getWords("still_need_pay"));
            needAmountTV = new TextView(mActivity);
            needAmountTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            needAmountTV.setTextColor(Color.RED);
            needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            // Shows the string exactly as initData formatted it, for example "70.0" rather than
            // "70".
            needAmountTV.setText(mNeedAmount);
            needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView currencyText2TV = new TextView(mActivity);
            LinearLayout.LayoutParams currencyText2TVLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            currencyText2TVLP.setMargins((int)PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
            currencyText2TV.setLayoutParams(currencyText2TVLP);
            currencyText2TV.setTextColor(Color.rgb(49, 49, 49));
            currencyText2TV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            currencyText2TV.setText(mGiftbag.getCurrencyName());
            balanceLL.addView(balanceText1TV);
            balanceLL.addView(balanceTV);
            balanceLL.addView(currencyText1TV);
            balanceLL.addView(balanceText2TV);
            balanceLL.addView(needAmountTV);
            balanceLL.addView(currencyText2TV);

            windowLL.addView(navigationLL);
            // With no balance the panel shows only the navigation bar, the card row and the pay
            // button.
            if (!TextUtils.isEmpty(mBalance)) {
                windowLL.addView(balanceLL);
            }

            //输入卡号布局
            cardNumLL = new LinearLayout(mActivity);
            LinearLayout.LayoutParams cardNumLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            cardNumLP.setMargins((int)PayUtils.getPXHeight(mActivity, 75), (int)PayUtils.getPXWidth(mActivity, 65), 0, 0);
            cardNumLL.setLayoutParams(cardNumLP);
            cardNumLL.setOrientation(LinearLayout.HORIZONTAL);
            cardNumLL.setGravity(Gravity.CENTER_VERTICAL);
            TextView cardText = new TextView(mActivity);
            cardText.setLayoutParams(new LinearLayout.LayoutParams((int)PayUtils.getPXHeight(mActivity, 200), LayoutParams.WRAP_CONTENT));
            cardText.setText(PayUtils.getWords("mycard_number"));
            cardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            cardText.setTextColor(Color.BLACK);
            cardText.setPadding(0, 0, 0, 0);
            cardNumInput = new EditText(mActivity);
            LinearLayout.LayoutParams cardNumInputLP = new LinearLayout.LayoutParams((int)PayUtils.getPXHeight(mActivity, 620), LayoutParams.WRAP_CONTENT);
            cardNumInput.setLayoutParams(cardNumInputLP);
            cardNumInput.setHint(PayUtils.getWords("enter_mycard_number"));
            cardNumInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            cardNumInput.setTextColor(Color.BLACK);
            cardNumInput.setSingleLine(true);
            cardNumInput.setBackground(null);
            cardNumInput.setPadding(0, 0, 0, 0);

            cardNumLL.addView(cardText);
            cardNumLL.addView(cardNumInput);
            windowLL.addView(cardNumLL);
            // The row is hidden by default and shown only when an amount is still owed. When the
            // balance covers the price, no card number is asked for.
            cardNumLL.setVisibility(View.GONE);
            if (Double.parseDouble(mNeedAmount) != 0) {
                cardNumLL.setVisibility(View.VISIBLE);
            }

            Button payBtn = new Button(mActivity);
            LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams((int)PayUtils.getPXHeight(mActivity, 820), (int)PayUtils.getPXWidth(mActivity, 125));
            payBtnLP.setMargins((int)PayUtils.getPXHeight(mActivity, 75), (int)PayUtils.getPXWidth(mActivity, 65), 0, (int)PayUtils.getPXWidth(mActivity, 65));
            payBtn.setLayoutParams(payBtnLP);
            payBtn.setPadding(0, 0, 0, 0);
            payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
            payBtn.setText(PayUtils.getWords("confirm_and_pay"));
            payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
            payBtn.setTextColor(Color.WHITE);
            payBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Stays empty when the balance covers the price, and is sent to pay in
                        // that form.
                        String data = "";
                        //判断是否需要提交卡号,还需支付金额不为0的时候提交
                        if (Double.parseDouble(mNeedAmount) != 0) {
                            data = getPayMethodData();
                            // An empty result means getPayMethodData already showed a toast, or
                            // building the JSON failed. Returning here keeps the panel open so the
                            // user can type a card number.
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                        }

                        // The panel is removed only after pay returns normally. If anything above
                        // throws, the exception is printed and the panel stays open.
                        PayRequestUtils.pay(mPayMethod, mGiftbag, data, mListener);

                        removeWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            windowLL.addView(payBtn);

            // Caching the root here is what makes later createWindow and removeWindow calls act on
            // this same view.
            mWindow = windowLL;
        }

        return mWindow;
    }

    /**
     * 获取支付输入信息
     */
    private String getPayMethodData() {
        // Reads cardNumInput, which exists only after createWindow has run.
        String cardNum = cardNumInput.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
            return "";
        } else {
            try {
                JSONObject jsonData = new JSONObject();
                // For input 12345 this yields {"serial_number":"12345"}.
                jsonData.put("serial_number", cardNum);
                return jsonData.toString();
            } catch (Exception e) {
            }
            // Reached only when building the JSON throws. The caller treats the empty string the
            // same as a missing card number.
            return "";
        }
    }

    public void removeWindow() {
        // Does nothing before createWindow has run. mWindow is kept after removal, so showWindow
        // can add the same view again.
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }
}
