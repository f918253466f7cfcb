/*
 * Builds the rows of a list of payment methods. Each row is assembled in code as a horizontal
 * strip: a tip icon that only some methods show, the method's icon, its name (plus a balance line
 * when it has virtual balances), an optional bonus badge, and a selected or unselected marker. The
 * adapter holds one selected index and one currency id, and the caller changes both together
 * through changePayMethod, which rebuilds the visible rows. Tapping a shown tip icon closes the
 * host window through the listener and opens a PayTipWindow, which reports its opening back to
 * that same listener.
 */
package com.bravalio.platform.android.pay.vertical.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.PayTipWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class DefaultPayMethodsAdapter extends BaseAdapter{
    private ArrayList<PayMethod> mPayMethodList;
    private Activity mActivity;
    /**
     * Starts at 0, so the first row is marked selected until changePayMethod is called.
     */
    private int mSelectedIndex = 0;
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Picks which virtual balance appears under a method's name in getContentWithBalance.
     */
    private String mCurrentCurrencyId;
    public DefaultPayMethodsAdapter(ArrayList<PayMethod> payMethodList, String currentCurrencyId, PayConstant.onControlWindowListener onControlWindowListener) {
        // Reads the shared static activity, so Constant.activity must be set before this adapter
        // is built; every row view is created with it rather than with the parent's context.
        mActivity = Constant.activity;
        mPayMethodList = payMethodList;
        mCurrentCurrencyId = currentCurrencyId;
        mOnControlWindowListener = onControlWindowListener;
    }


    /**
     * Both values are swapped together and notifyDataSetChanged makes the list call getView again,
     * which is how the selection marker and the balance line change; a position past the end
     * simply leaves no row marked.
     */
    public void changePayMethod(int currentSelectedIndex, String currentCurrencyId) {
        mSelectedIndex = currentSelectedIndex;
        mCurrentCurrencyId = currentCurrencyId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because the count, getItem and
        // getView all read it directly.
        return mPayMethodList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayMethodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call builds a fresh row and reads mSelectedIndex
        // and mCurrentCurrencyId anew.
        final PayMethod payMethod = mPayMethodList.get(position);
        LinearLayout main = new LinearLayout(mActivity);
        AbsListView.LayoutParams mainLP = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 120));
        main.setLayoutParams(mainLP);

        main.setBackgroundColor(Color.WHITE);
        main.setOrientation(LinearLayout.HORIZONTAL);
        main.setGravity(Gravity.CENTER_VERTICAL);
        // set tip image
        ImageView tipImage = new ImageView(mActivity);
        LinearLayout.LayoutParams tipImageLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 36), PayUtils.getPXHeight(mActivity, 36));
        tipImage.setLayoutParams(tipImageLP);

        tipImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "paymthod_tip"));

        // A hidden tip uses INVISIBLE rather than GONE, so its 36-unit slot stays and the pay
        // icons line up on every row.
        if (payMethod.getMethodCode().equalsIgnoreCase("web_atm") || payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
            tipImage.setVisibility(View.VISIBLE);
        } else {
            tipImage.setVisibility(View.INVISIBLE);
        }

        // Only the two method codes that make the tip visible have a branch here, and the two
        // codes differ, so a tap opens at most one tip window.
        tipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = PayUtils.getWords("recharge_tip");
                if (payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
                    // The host is told it closed before the tip window is shown.
                    if (mOnControlWindowListener != null) {
                        mOnControlWindowListener.onClosed();
                    }
                    // The callback handed to the tip window passes onOpened on to the adapter's
                    // listener and ignores onClosed.
                    new PayTipWindow(title, PayUtils.getWords("mycard_pay_tip_content"), new PayConstant.onControlWindowListener() {

                        @Override
                        public void onOpened() {
                            if (mOnControlWindowListener != null) {
                                mOnControlWindowListener.onOpened();
                            }
                        }

                        @Override
                        public void onClosed() {
                        }
                    }).showWindow();
                }

                // Same flow as the branch above, with different tip text.
                if (payMethod.getMethodCode().equalsIgnoreCase("web_atm")) {
                    if (mOnControlWindowListener != null) {
                        mOnControlWindowListener.onClosed();
                    }
                    new PayTipWindow(title, PayUtils.getWords("web_atm_text"), new PayConstant.onControlWindowListener() {

                        @Override
                        public void onOpened() {
                            if (mOnControlWindowListener != null) {
                                mOnControlWindowListener.onOpened();
                            }
                        }

                        @Override
                        public void onClosed() {
                        }
                    }).showWindow();
                }
            }
        });

        ImageView payIcon = new ImageView(mActivity);
        LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
        payIconLP.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
        payIcon.setLayoutParams(payIconLP);

        // The icon is read from a "pay/image/" folder under the app's external Downloads
        // directory, named after getMethodIcon() with ".png" added. getExternalFilesDir can return
        // null when external storage is unavailable, and then no icon is shown.
        Drawable drawable = PayUtils.getPayIcon(payMethod.getMethodIcon());
        payIcon.setBackgroundDrawable(drawable);


        // A vertical column of fixed width that holds the name and, below it, the optional bonus
        // badge.
        LinearLayout payNameLayout = new LinearLayout(mActivity);
        payNameLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams payNameLayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 555), ViewGroup.LayoutParams.WRAP_CONTENT);
        payNameLayoutParams.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
        payNameLayout.setLayoutParams(payNameLayoutParams);
        payNameLayout.setGravity(Gravity.LEFT);

        TextView payName = new TextView(mActivity);
        payName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PayUtils.getPXWidth(mActivity, 45));
        payName.setTextColor(Color.BLACK);
        // The text may run to two lines when the method carries balances.
        payName.setText(getContentWithBalance(payMethod));

        TextView bonusText = new TextView(mActivity);
        LinearLayout.LayoutParams bonusTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bonusText.setLayoutParams(bonusTextParams);
        bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PayUtils.getPXWidth(mActivity, 30));
        bonusText.setTextColor(Color.WHITE);
        bonusText.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
        GradientDrawable bonusTextBackground = new GradientDrawable();
        bonusTextBackground.setColor(0xFFFD7523);//设置背景颜色
        // The eight values are x and y radii for the four corners, all equal, so the badge gets
        // evenly rounded corners.
        float[] f = {PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)};
        bonusTextBackground.setCornerRadii(f);
        bonusText.setBackgroundDrawable(bonusTextBackground);
        String language = Constant.language;
        // Switching on a String throws on null, so Constant.language must be set; only zh_TW gets
        // the Chinese label, and every other value, including zh_CH and unknown ones, gets
        // "Bonus".
        switch (language) {
            case "zh_TW":
                bonusText.setText("额外赠送");
                break;
            case "en_EN":
                bonusText.setText("Bonus");
                bonusText.setText("Bonus");
                break;
            case "zh_CH":
            default:
                bonusText.setText("Bonus");
                break;
        }

        // The badge is added only when the method has a positive rebate rate and the shared
        // PayConstant.currencyAmount is also above zero; otherwise the column holds just the name.
        if(payMethod.getRebateRate() > 0 && PayConstant.currencyAmount > 0) {
            payNameLayout.addView(payName);
            payNameLayout.addView(bonusText);
        } else {
            payNameLayout.addView(payName);
        }

        ImageView selected = new ImageView(mActivity);
        LinearLayout.LayoutParams selectedLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 50), PayUtils.getPXHeight(mActivity, 50));
        selected.setLayoutParams(selectedLP);

        // The row whose position equals mSelectedIndex gets the selected image, and every other
        // row gets the unselected one.
        if (position == mSelectedIndex) {
            selected.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_method_selected"));
        } else {
            selected.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_method_unselected"));
        }

        // Children are added left to right: tip, pay icon, name column, then the selection marker.
        main.addView(tipImage);
        main.addView(payIcon);
        main.addView(payNameLayout);
        main.addView(selected);
        return main;
    }

    /**
     * With no balances, this returns only the method name. Otherwise it returns the name, a
     * newline, the localized "show_balance" word, the amount and " )". Example: for currency "c2"
     * and balances c1=10, c2=5, the second line is the label, then "5 )".
     */
    private String getContentWithBalance(PayMethod payMethod) {
        String text = "";
        ArrayList<VirtualBalance> virtualBalanceList = payMethod.getVirtualBalanceList();
        if (virtualBalanceList == null || virtualBalanceList.size() == 0) {
            text = payMethod.getMethodName();
        } else {
            for (int i = 0; i < virtualBalanceList.size(); i++) {
                VirtualBalance vb = virtualBalanceList.get(i);
                // mCurrentCurrencyId must not be null here, because equals is called on it; the
                // first matching balance wins.
                if (mCurrentCurrencyId.equals(vb.getCurrencyId())) {
                    text = payMethod.getMethodName() + "\n" + PayUtils.getWords("show_balance") + vb.getVirtualAmount() + " )";
                    break;
                }
            }
            // A matched entry always leaves at least the newline in text, so an empty text means
            // no match, and the first balance in the list is used instead.
            if (TextUtils.isEmpty(text)) {
                text = payMethod.getMethodName() +"\n"+ PayUtils.getWords("show_balance")+ virtualBalanceList.get(0).getVirtualAmount() + " )";
            }
        }

        return text;
    }
}
