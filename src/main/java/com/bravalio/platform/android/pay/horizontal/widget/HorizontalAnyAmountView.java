/*
 * Builds the screen for paying an arbitrary amount toward a gift bag with a given pay method. It
 * works out how much the virtual-currency balance still leaves owing. It then lays out a grid of
 * amount cells: the owed amount first, then the method's preset amounts for the gift bag's
 * currency, then a free-entry box. It tracks which cell is selected and, when the recharge button
 * is pressed, sends a pay request and removes the window. The constructor order matters: initData
 * sets mNeedAmount, initRows puts it at the head of amountList and sets rows, and initView reads
 * both. selectedTV, mCustomAmount and mSelectedGear are shared by the cell listeners, selectedGear
 * and the pay button.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.bravalio.platform.android.utils.XinydToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Horizontal任意金额充值界面
 */
public class HorizontalAnyAmountView {
    
    /**
     * Root of the layout, built once by initView. The pay button also uses its root view to find
     * the window to remove.
     */
    private View mView;
    /**
     * Taken from Constant.activity at construction; every child view is created with it, and its
     * WindowManager removes the screen.
     */
    private Activity mActivity;
    
    private TextView balance; // 余额
    private TextView currency1; // 货币名称1
    private TextView currency2; // 货币名称2
    private TextView needAmount; // 还要支付的金额
    
    /**
     * Number of three-cell grid rows, set by initRows. It stays 0 when no preset list matches the
     * gift bag's currency, and then no grid rows are drawn.
     */
    private int rows = 0;
    
    /**
     * Free-entry box, created only when the grid is drawn. Its cell position is amountList.size(),
     * one past the last preset.
     */
    private EditText mCustomAmount;
    /**
     * The preset cell currently highlighted; null means the free-entry box is the current choice.
     * It starts as cell 0, the owed amount.
     */
    private TextView selectedTV;
    
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    /**
     * Amount string handed to PayRequestUtils.pay. It defaults to amountList[0] and is replaced by
     * selectedGear or by the typed amount.
     */
    private String mSelectedGear;
    /**
     * Passed with every pay request; only success is handled, and a non-empty virtual amount
     * triggers a fresh balance query.
     */
    private PayConstant.onPayResultListener mListener;
    /**
     * Cell values in grid order: owed amount at index 0, then the matching presets. The free-entry
     * box has no entry here.
     */
    private ArrayList<String> amountList = new ArrayList<String>();
    /**
     * Amount still owed after the balance, as a string; "0" when the balance covers the price.
     */
    private String mNeedAmount;
    /**
     * Balance string from PayGroupUtils; empty means no balance row is shown and the full price is
     * owed.
     */
    private String mBalance;
    
    public HorizontalAnyAmountView(PayMethod payMethod, Giftbag giftbag) {
        mActivity = Constant.activity;
        mPayMethod = payMethod;
        mGiftbag = giftbag;
        mListener = new PayConstant.onPayResultListener() {
            @Override
            public void onSuccessed(String virAmount) {
                if (!TextUtils.isEmpty(virAmount)) {//展示最新的虚拟币余额
                    VirBalanceUtils.queryPayVirtualAmount();
                }    
            }
        };
        // Must be read before initData, which compares it with the gift bag price.
        mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
        initData(giftbag);
        initRows();
        initView();
    }
    
    private void initRows() {
        ArrayList<FixedAmount> fixedAmountList = mPayMethod.getFixedAmountList();
        
        // With no presets, amountList stays empty, rows stays 0 and mSelectedGear stays null.
        if(fixedAmountList == null || fixedAmountList.size() == 0) return;
        
        for (int i = 0; i < fixedAmountList.size(); i++) {
            FixedAmount fixedAmount = fixedAmountList.get(i);
            
            // Only the first preset list whose currency matches the gift bag is used; the break
            // below skips later matches.
            if(fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())){
				// The owed amount becomes the first cell, so by default the player pays exactly
				// what is missing.
				amountList.add(mNeedAmount);
                amountList.addAll(fixedAmount.getAmountList());
                mSelectedGear = amountList.get(0); // 保存默认选中档位
                // Cell count is presets plus owed amount plus free-entry box, rounded up to whole
                // rows of three. With 3 presets, 5 cells give 5 / 3 + 1 = 2 rows; with 4 presets,
                // 6 cells give exactly 2 rows.
                int amountListSize = fixedAmount.getAmountList().size() + 2; // 加2，是还需支付的金额和最后的自定义金额
                if(amountListSize % 3 == 0){
                    rows = amountListSize / 3;
                }else{
                    rows = amountListSize / 3 + 1;
                }
                break;
			}
        }
    }
    /**
     * 账户余额是否够购买礼包，处理剩余要充值的金额
     */
    private void initData(Giftbag giftbag) {
        // Both strings must parse as doubles, otherwise parseDouble throws here during
        // construction.
        if(!TextUtils.isEmpty(mBalance)){//如果有余额
            if(Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())){//买得起
                mNeedAmount = "0";
            }else{//买不起
                // The difference is taken in BigDecimal so decimal prices subtract without binary
                // noise. With price 0.3 and balance 0.1 it yields "0.2", where plain double
                // subtraction gives 0.19999999999999998.
                mNeedAmount = BigDecimal.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()))
                        .subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).toPlainString();
            }
        }else{//没余额
            // With no balance the whole price is owed, passed through Double so "10" becomes
            // "10.0".
            mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
        }
    }
    
    private void initView() {
        // The layout is built only once; later calls leave mView as it is.
        if(mView == null) {        	    
            LinearLayout mainLL = new LinearLayout(mActivity);
            {
                mainLL.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                mainLL.setBackgroundColor(Color.WHITE);
                mainLL.setOrientation(LinearLayout.VERTICAL);
            }            	    
            
            // The scroll area has a fixed size in PayUtils design units (1080 by 470). The pay
            // button is added outside it, so it stays visible however long the grid grows.
            ScrollView payMethodSV = new ScrollView(mActivity);
            LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(
                    PayUtils.getPXWidth(mActivity, 1080),
                    PayUtils.getPXHeight(mActivity, 470));
            {
                payMethodSV.setLayoutParams(payMethodSVLp);
                payMethodSV.setHorizontalScrollBarEnabled(false);
            }            	    
            // Content inside the scroll view: optional balance row, amount grid, then the two tip
            // lines.
            LinearLayout main = new LinearLayout(mActivity);
            {
                main.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
                main.setBackgroundColor(Color.WHITE);
                main.setOrientation(LinearLayout.VERTICAL);
            }
            
            // Reads as: current balance, amount, currency, then still-to-pay, amount, currency.
            LinearLayout balanceLL = new LinearLayout(mActivity); 
            {
                balanceLL.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                balanceLL.setOrientation(LinearLayout.HORIZONTAL);
            }            
            TextView text1 = new TextView(mActivity);
            LinearLayout.LayoutParams text1Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            {
                text1.setLayoutParams(text1Lp);
                text1.setTextColor(Color.rgb(0x31, 0x31, 0x31));
                text1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        PayUtils.getPXHeight(mActivity, 42));
                text1.setText(PayUtils.getWords("current_balance"));
            }
            balance = new TextView(mActivity);
            {
                balance.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
                balance.setTextColor(Color.rgb(0x31, 0x31, 0x31));
                balance.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        PayUtils.getPXHeight(mActivity, 42));
                balance.setText(mBalance); // 当前余额
                balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }            	    
            currency1 = new TextView(mActivity);
            LinearLayout.LayoutParams currency1Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            {
                currency1Lp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
                currency1.setLayoutParams(currency1Lp);
                currency1.setTextColor(Color.rgb(0x31, 0x31, 0x31));
                currency1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        PayUtils.getPXHeight(mActivity, 42));
                currency1.setText(mGiftbag.getCurrencyName());
            }
            TextView text2 = new TextView(mActivity);
            LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            {
                text2Lp.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
                text2.setLayoutParams(text2Lp);
                text2.setTextColor(Color.rgb(0x31, 0x31, 0x31));
                text2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        PayUtils.getPXHeight(mActivity, 42));
                text2.setText(PayUtils.getWords("still_need_pay"));
            }
            needAmount = new TextView(mActivity);
            {
                needAmount.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
                needAmount.setTextColor(Color.RED);
                needAmount.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        PayUtils.getPXHeight(mActivity, 42));
                needAmount.setText(String.valueOf(mNeedAmount));
                needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }            
            currency2 = new TextView(mActivity);
            LinearLayout.LayoutParams currency2Lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            {
                currency2Lp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
                currency2.setLayoutParams(currency2Lp);
                currency2.setTextColor(Color.rgb(0x31, 0x31, 0x31));
                currency2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        PayUtils.getPXHeight(mActivity, 42));
                currency2.setText(mGiftbag.getCurrencyName());
            }            
            balanceLL.addView(text1);
            balanceLL.addView(balance);
            balanceLL.addView(currency1);
            balanceLL.addView(text2);
            balanceLL.addView(needAmount);
            balanceLL.addView(currency2);
            // 有钱
            if(!TextUtils.isEmpty(mBalance)){
                // The balance row is added only when a balance string exists; the owed amount is
                // then visible only through the first grid cell.
                main.addView(balanceLL);
            }
            
            // When the balance covers the price, no cells are built and mCustomAmount stays null,
            // so the pay button sends mSelectedGear as initRows left it.
            if(Double.parseDouble(mNeedAmount) != 0){                
                for(int i = 0; i < rows; i++) {
                LinearLayout row = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    {
                        rowLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
                        row.setLayoutParams(rowLp);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                    }
                    // j walks the three cell slots of row i. The bound amountList.size() + 1
                    // includes the free-entry slot and ends the last row early. With 4 entries
                    // there are 2 rows: row 0 gets j = 0, 1, 2 and row 1 gets j = 3 and the box at
                    // j = 4.
                    for(int j = i * 3; j < amountList.size() + 1 && j < (i + 1) * 3; j++) {
                        // 自定义金额输入框
                        if(j == amountList.size()){
                            mCustomAmount  = new EditText(mActivity);
                            LinearLayout.LayoutParams gearTextLp = new LinearLayout.LayoutParams(
                                    PayUtils.getPXWidth(mActivity, 300),
                                    PayUtils.getPXHeight(mActivity, 120));
                            {
                                // Every cell except the first in its row gets a left gap, so the
                                // rows align on their left edge.
                                if(j % 3 != 0){
                                    gearTextLp.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
                                }
                                mCustomAmount.setLayoutParams(gearTextLp);
                                mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
                                mCustomAmount.setTextColor(Color.rgb(0x96, 0x96, 0x96));
                                mCustomAmount.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                                    PayUtils.getPXHeight(mActivity, 42));
                                mCustomAmount.setHint(PayUtils.getWords("fixed_amount_custom"));
                                mCustomAmount.setGravity(Gravity.CENTER);
                                mCustomAmount.setSingleLine();
                                // Brings up a numeric keyboard that allows a decimal point.
                                mCustomAmount.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                mCustomAmount.setPadding(0, 0, 0, 0);
                                // Gaining focus is how the box becomes the selection;
                                // selectedGear(null, -1) moves the highlight onto it.
                                mCustomAmount.setOnFocusChangeListener(new OnFocusChangeListener() {   
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if(hasFocus) {
                                            selectedGear(null, -1);
                                        }   
                                    }
                                });
                            }
                            row.addView(mCustomAmount);
                        }
                        // 固定档位
                        else{
                            TextView gearText = new TextView(mActivity);
                            LinearLayout.LayoutParams gearTextLp = new LinearLayout.LayoutParams(
                                        PayUtils.getPXWidth(mActivity, 300),
                                        PayUtils.getPXHeight(mActivity, 120));
                            {
                                if(j % 3 != 0){
                                    gearTextLp.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
                                }
                                gearText.setLayoutParams(gearTextLp);
                                // Cell 0, the owed amount, starts highlighted, matching the
                                // default mSelectedGear from initRows.
                                if(j == 0){
                                    gearText.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
                                    selectedTV = gearText;
                                    gearText.setTextColor(Color.rgb(0x33, 0x8a, 0xec));
                                }else{
                                    gearText.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
                                    gearText.setTextColor(Color.rgb(0x96, 0x96, 0x96));
                                }
                                gearText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                                        PayUtils.getPXHeight(mActivity, 42));
                                gearText.setText(amountList.get(j) + " " + mGiftbag.getCurrencyName());
                                gearText.setGravity(Gravity.CENTER);
                                
                                // Copied into finals so each click listener keeps its own cell and
                                // index.
                                final TextView curTV = gearText;
                                final int index = j;
                                gearText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {// 刷新选中的view
                                        // index equals the cell's position in amountList, which
                                        // selectedGear uses to set mSelectedGear.
                                        selectedGear(curTV, index);
                                    }
                                });
                            }                                    
                            row.addView(gearText);
                        }
                    }
                    main.addView(row);
                }
            }
            // The two tip lines are always shown, whether or not the grid was drawn.
            TextView textTip  = new TextView(mActivity);
            LinearLayout.LayoutParams textTipLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            {
                textTipLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
                textTip.setLayoutParams(textTipLp);
                textTip.setTextColor(Color.rgb(0xf0, 0xa7, 0x09));
                textTip.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        PayUtils.getPXHeight(mActivity, 36));
                Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
                tip.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
                textTip.setCompoundDrawables(tip, null, null, null);
                textTip.setText(PayUtils.getWords("common_text2"));
                textTip.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
            }        
            TextView tipContent  = new TextView(mActivity);
            {
                // Shares textTipLp with textTip, so both lines get the same top margin.
                tipContent.setLayoutParams(textTipLp);
                tipContent.setTextColor(Color.rgb(0x96, 0x96, 0x96));
                tipContent.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        PayUtils.getPXHeight(mActivity, 36));
                tipContent.setText(PayUtils.getWords("common_text3"));
            }
            main.addView(textTip);
            main.addView(tipContent);
            payMethodSV.addView(main);
            
            // The pay button sits below the scroll view in mainLL at full design width.
            Button pay = new Button(mActivity);
            LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(
                                PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
            {
                payLp.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
                pay.setLayoutParams(payLp);
                pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
                pay.setText(PayUtils.getWords("recharge"));
                pay.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
                pay.setTextColor(Color.WHITE);
                pay.setPadding(0, 0, 0, 0);
                pay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed amount is used only when no preset is highlighted and the box
                        // exists; otherwise mSelectedGear already holds the chosen preset.
                        if(selectedTV == null && mCustomAmount != null){
                            String selectedGear = mCustomAmount.getText().toString();
                            if(TextUtils.isEmpty(selectedGear)){
                                XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
                                return;
                            }
                            // The typed amount is compared against the last entry of amountList.
                            // With amountList [7.0, 30, 60, 120], anything above 120 is refused
                            // with the same message as an empty entry.
                            double customValue;
                            // Text that is not a number, such as a lone ".", gets the same toast
                            // as an empty box.
                            try {
                                customValue = Double.parseDouble(selectedGear);
                            } catch (NumberFormatException e) {
                                XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
                                return;
                            }
                            if(customValue > Double.parseDouble(amountList.get(amountList.size() - 1))){
                                XinydToastUtil.showMessage(mActivity, PayUtils.getWords("fixed_amount_not_empty"));
                                return;
                            }
                            // The typed string is sent exactly as entered, not reformatted.
                            mSelectedGear = selectedGear;
                        }
                        // The request is sent, then the screen is removed at once without waiting
                        // for the result. Removal goes through the activity's WindowManager, so
                        // mView's root must have been added there as a window.
                        PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "", mListener);     
                        // 移除任意金额界面
                        mActivity.getWindowManager().removeView(mView.getRootView());
                    }
                });
            }  
            mainLL.addView(payMethodSV);
            mainLL.addView(pay);      
            mView = mainLL;
        }
    }
    
    /**
     * 刷新选中的view
     */
    private void selectedGear(TextView tv, int index){
        // 选择自定义金额
        if(tv == null && selectedTV != null){            
            // The free-entry box was chosen while a preset was highlighted: the preset loses its
            // highlight, the box gains it, and selectedTV becomes null. If the box regains focus
            // while already chosen, both tv and selectedTV are null, so neither branch runs.
            selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
            mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
            
            selectedTV.setTextColor(Color.rgb(0x96, 0x96, 0x96));
            mCustomAmount.setTextColor(Color.rgb(0x33, 0x8a, 0xec));
            
            selectedTV = tv;
        }
        // 选择其它档位，刷新
        else if(tv != selectedTV){
            // Only the previous choice needs resetting: either the old preset cell, or the
            // free-entry box when selectedTV was null.
            if(selectedTV != null){
                selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
                selectedTV.setTextColor(Color.rgb(0x96, 0x96, 0x96));
            }else {
                // Clearing focus means the next tap in the box raises a new focus gain, which
                // selects it again.
                mCustomAmount.clearFocus();
                mCustomAmount.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "fixed_amount_bg"));
                mCustomAmount.setTextColor(Color.rgb(0x96, 0x96, 0x96));
           }
            tv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
            tv.setTextColor(Color.rgb(0x33, 0x8a, 0xec));
            // index is the cell's position in amountList; this branch is only reached from preset
            // cells, never from the box's -1.
            mSelectedGear = amountList.get(index);
            selectedTV = tv;
        }
    }
    
    /**
     * Set by initView inside the constructor, so it is non-null once construction finishes.
     */
    public View getView() {
        return mView;
    }
}
