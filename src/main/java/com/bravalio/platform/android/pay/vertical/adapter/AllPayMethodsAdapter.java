/*
 * Builds the rows of a list of payment choices filtered by region, and reorders a shared short
 * list of default payment methods when the user picks one. Each row is created fresh in getView. A
 * group with several methods shows a group icon and an arrow, and when expanded it lists its
 * methods three per row as tappable icons. A group with one method shows an optional tip icon, the
 * method icon and its name with any balance. Picks reach updateDefaultPayMethodList through
 * changeSelected, which the host calls with a row position and a listener, or through icon taps in
 * an expanded group; specialPostion and isOpenSpecial persist between redraws.
 */
package com.bravalio.platform.android.pay.vertical.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.AllPayMethodsWindow;
import com.bravalio.platform.android.pay.vertical.PayTipWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class AllPayMethodsAdapter extends BaseAdapter {

    /**
     * Groups left after the region filter; its indices are the positions used by getView, getItem
     * and changeSelected.
     */
    private ArrayList<PayGroup> canShowPayGroupsList;
    /**
     * Stored by reference, not copied, so updateDefaultPayMethodList reorders the caller's own
     * list in place; index 0 is the front.
     */
    private ArrayList<PayMethod> canShowDefaultPayMethodList;
    /**
     * Position of the most recently drawn row whose group has more than one method, or -1 before
     * any such row is drawn or after a region change; only this position toggles expansion in
     * changeSelected.
     */
    private int specialPostion = -1;
    /**
     * One expand flag for the whole adapter, read by every multi-method row that getView draws.
     */
    private boolean isOpenSpecial = false;
    /**
     * Replaced on every changeSelected call and reused by later icon taps in an expanded row.
     */
    private AllPayMethodsWindow.onChangeDefaultPayMethodsListener mOnChangeDefaultPayMethodsListener;
    private Activity mActivity;
    /**
     * Receives onClosed before a tip window is shown and has the tip window's onOpened forwarded
     * to it; may be null, so every use is guarded.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;

    public AllPayMethodsAdapter(ArrayList<PayGroup> allPayGroupList,
                                ArrayList<PayMethod> canShowDefaultPayMethodList,
                                String region, PayConstant.onControlWindowListener onControlWindowListener){
        // Rows are inflated on the activity held in Constant.activity when the adapter is built,
        // not on the parent's context.
        this.mActivity = Constant.activity;
        this.canShowPayGroupsList = PayGroupUtils.getPayGroupsByRegion(allPayGroupList, region);
        this.canShowDefaultPayMethodList = canShowDefaultPayMethodList;
        this.mOnControlWindowListener = onControlWindowListener;
    }

    /**
     * Replaces the filtered list, clears the remembered group row and its expand flag, and
     * redraws; specialPostion is set again when a group row is drawn.
     */
    public void changePayMethodsByRegion(ArrayList<PayGroup> allPayGroupList, String region){
        this.canShowPayGroupsList = PayGroupUtils.getPayGroupsByRegion(allPayGroupList, region);
        this.specialPostion = -1;
        this.isOpenSpecial = false;
        notifyDataSetChanged();
    }

    /**
     * A tap on the row recorded in specialPostion flips the expand flag, redraws and calls the
     * listener with null, so the listener must not be null; any other position promotes the first
     * method of that row's group. Example: with specialPostion 2, tapping 2 twice opens then
     * closes the group, while tapping 0 promotes group 0's first method.
     */
    public void changeSelected(int position, AllPayMethodsWindow.onChangeDefaultPayMethodsListener onChangeSelectedDefaultPayMethodsListener){
        this.mOnChangeDefaultPayMethodsListener = onChangeSelectedDefaultPayMethodsListener;
        if(position == this.specialPostion){
            this.isOpenSpecial = !this.isOpenSpecial;
            notifyDataSetChanged();
            onChangeSelectedDefaultPayMethodsListener.onChanged(null);
        }else{
            // Assumes the group has at least one method; get(0) throws on an empty one.
            PayMethod selectedPM = this.canShowPayGroupsList.get(position).getMethods().get(0);
            updateDefaultPayMethodList(selectedPM);
        }
    }

    public int getCount() {
        return this.canShowPayGroupsList.size();
    }

    public Object getItem(int position) {
        return this.canShowPayGroupsList.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is never reused; each call builds a new row 120 scaled units high, or taller
     * when the multi-method row is expanded.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        PayGroup payGroup = this.canShowPayGroupsList.get(position);
        final ArrayList<PayMethod> payMethodList = payGroup.getMethods();
        LinearLayout main = new LinearLayout(this.mActivity);
        AbsListView.LayoutParams mainLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(this.mActivity, 120));
        main.setLayoutParams(mainLp);
        main.setBackgroundColor(Color.WHITE);
        main.setOrientation(LinearLayout.HORIZONTAL);
        main.setGravity(Gravity.CENTER_VERTICAL);

        // More than one method makes this a group row; recording its position here is what lets
        // changeSelected recognise a later tap on it.
        if(payMethodList.size() > 1){
            specialPostion = position;
            LinearLayout payMethodLayout = new LinearLayout(this.mActivity);
            payMethodLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams payMethodLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            payMethodLayoutParams.setMargins(PayUtils.getPXHeight(this.mActivity, 17), 0, 0, 0);
            payMethodLayout.setLayoutParams(payMethodLayoutParams);
            payMethodLayout.setGravity(Gravity.LEFT);

            //创建群组图标的布局
            ImageView payMethodIcon = new ImageView(this.mActivity);
            LinearLayout.LayoutParams payMethodIconLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 641), PayUtils.getPXWidth(this.mActivity, 24 * 3));
            payMethodIconLp.setMargins(PayUtils.getPXHeight(this.mActivity, 100), 0, 0, 0);
            payMethodIcon.setLayoutParams(payMethodIconLp);
            Drawable drawable = PayUtils.getPayIcon(payGroup.getGroupCode());
            payMethodIcon.setBackgroundDrawable(drawable);

            ImageView moreIcon = new ImageView(this.mActivity);

            TextView bonusText = new TextView(this.mActivity);
            LinearLayout.LayoutParams bonusTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bonusTextParams.setMargins(PayUtils.getPXHeight(this.mActivity, 100), 0, 0, 0);
            bonusText.setLayoutParams(bonusTextParams);
            bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(this.mActivity, 30));
            bonusText.setTextColor(Color.WHITE);
            bonusText.setPadding(PayUtils.getPXWidth(this.mActivity, 10), 0, PayUtils.getPXWidth(this.mActivity, 10), 0);
            GradientDrawable bonusTextBackground = new GradientDrawable();
            bonusTextBackground.setColor(0xFFFD7523);
            bonusTextBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5)});
            bonusText.setBackgroundDrawable(bonusTextBackground);
            //根据语言来选择内容
            String language = Constant.language;
            // Switching on a null Constant.language throws NullPointerException; every value other
            // than zh_TW gets the English label.
            switch (language) {
                case "en_EN":
                    bonusText.setText("Bonus");
                    bonusText.setText("Bonus");
                    break;
                case "zh_TW":
                    bonusText.setText("额外赠送");
                    break;
                default:
                    bonusText.setText("Bonus");
                    break;
            }

            // 是否显示返利折扣
            if (payMethodList.get(0).getRebateRate() > 0 && PayConstant.currencyAmount > 0) {
                payMethodLayout.addView(payMethodIcon);
                payMethodLayout.addView(bonusText);
            } else {
                payMethodLayout.addView(payMethodIcon);
            }

            // 是否要展开群组
            if (this.isOpenSpecial) {
                LinearLayout.LayoutParams moreIconLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 32), PayUtils.getPXWidth(this.mActivity, 22));
                moreIconLp.setMargins(PayUtils.getPXHeight(this.mActivity, 122), 0, 0, 0);
                moreIcon.setLayoutParams(moreIconLp);
                moreIcon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(this.mActivity, "group_down"));
            } else {
                LinearLayout.LayoutParams moreIconLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 22), PayUtils.getPXWidth(this.mActivity, 32));
                moreIconLp.setMargins(PayUtils.getPXHeight(this.mActivity, 122), 0, 0, 0);
                moreIcon.setLayoutParams(moreIconLp);
                moreIcon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(this.mActivity, "new_purchase_more"));
            }

            //创建展开部分的布局
            if (this.isOpenSpecial) {
                // Rows is size divided by 3, rounded up: 5 methods give 5 / 3 + 1 = 2 rows, so the
                // row height becomes 2 * 140 + 120 = 400 scaled units.
                int size = payMethodList.size();
                int rows;
                if (size % 3 == 0) {
                    rows = size / 3;
                } else {
                    rows = size / 3 + 1;
                }
                AbsListView.LayoutParams spreadLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(this.mActivity, rows * 140 + 120));
                main.setLayoutParams(spreadLp);
                // Vertical orientation stacks the header, a divider and the method rows instead of
                // placing them side by side.
                main.setOrientation(LinearLayout.VERTICAL);

                //创建收缩部分的布局
                LinearLayout totalLayout = new LinearLayout(this.mActivity);
                totalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(this.mActivity, 140)));
                totalLayout.setOrientation(LinearLayout.HORIZONTAL);
                totalLayout.setGravity(Gravity.CENTER_VERTICAL);
                totalLayout.addView(payMethodLayout);
                totalLayout.addView(moreIcon);
                main.addView(totalLayout);

                View lineView = new View(this.mActivity);
                LinearLayout.LayoutParams lineViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(this.mActivity, 2));
                lineView.setLayoutParams(lineViewLp);
                lineView.setBackgroundColor(Color.rgb(221, 221, 221));
                main.addView(lineView);

                for (int i = 0; i < rows; i++) {
                    LinearLayout extendLayout = new LinearLayout(this.mActivity);
                    extendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(this.mActivity, 140)));
                    extendLayout.setOrientation(LinearLayout.HORIZONTAL);
                    extendLayout.setBackgroundColor(Color.rgb(245, 245, 245));

                    // Row i starts at index 3 * i and the break after every third index ends it,
                    // so with 5 methods row 0 takes 0, 1, 2 and row 1 takes 3, 4.
                    for (int j = i * 3; j < payMethodList.size(); j++) {
                        final PayMethod payMethod = payMethodList.get(j);
                        final RelativeLayout imageLayout = new RelativeLayout(this.mActivity);
                        imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 323), PayUtils.getPXWidth(this.mActivity, 140)));
                        imageLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(this.mActivity, "gc_pay_method_bg"));
                        ImageView payIcon = new ImageView(this.mActivity);
                        RelativeLayout.LayoutParams payIconLP = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 162), PayUtils.getPXHeight(this.mActivity, 72));
                        payIconLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                        payIcon.setLayoutParams(payIconLP);

                        Drawable payDrawable = PayUtils.getPayIcon(payMethod.getMethodIcon());
                        payIcon.setBackgroundDrawable(payDrawable);

                        // A tap on a cell promotes that exact method, not the group's first one.
                        payIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                updateDefaultPayMethodList(payMethod);
                            }
                        });
                        imageLayout.addView(payIcon);
                        extendLayout.addView(imageLayout);
                        // 每行最多三个
                        if ((j + 1) % 3 == 0) {
                            break;
                        }
                    }
                    main.addView(extendLayout);
                }
                // The expanded row returns here; the collapsed path falls through to the shared
                // return at the end.
                return main;
            } else {
                //创建收缩部分的布局
                main.addView(payMethodLayout);
                main.addView(moreIcon);
            }
        }else{
            // Single-method path; like the group path, it assumes every group is non-empty.
            final PayMethod payMethod = payMethodList.get(0);

            //创建信息提示图标
            ImageView tipImage = new ImageView(this.mActivity);
            LinearLayout.LayoutParams tipImageLp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 36), PayUtils.getPXHeight(this.mActivity, 36));
            tipImageLp.setMargins(PayUtils.getPXHeight(this.mActivity, 48), 0, 0, 0);
            tipImage.setLayoutParams(tipImageLp);
            tipImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(this.mActivity, "paymthod_tip"));
            // Only the web_atm and mycard_ingame codes, compared ignoring case, show the tip icon;
            // INVISIBLE rather than GONE keeps its space, so the icons stay aligned across rows.
            if(payMethod.getMethodCode().equalsIgnoreCase("web_atm")
                    || payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")){
                tipImage.setVisibility(View.VISIBLE);
            }else{
                tipImage.setVisibility(View.INVISIBLE);
            }
            tipImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host gets onClosed before the tip window is shown; the anonymous
                    // listener forwards only onOpened back to the host and ignores onClosed.
                    String title = PayUtils.getWords("recharge_tip");
                    if(payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")){
                        if(mOnControlWindowListener != null){
                            mOnControlWindowListener.onClosed();
                        }
                        new PayTipWindow(title, PayUtils.getWords("mycard_pay_tip_content"), new PayConstant.onControlWindowListener() {
                            @Override
                            public void onOpened() {
                                if(mOnControlWindowListener != null){
                                    mOnControlWindowListener.onOpened();
                                }
                            }

                            @Override
                            public void onClosed() {
                            }
                        }).showWindow();
                    }
                    // Checked separately from mycard_ingame; a code can match at most one of the
                    // two, so one tip window opens per tap.
                    if(payMethod.getMethodCode().equalsIgnoreCase("web_atm")){
                        if(mOnControlWindowListener != null){
                            mOnControlWindowListener.onClosed();
                        }
                        new PayTipWindow(title, PayUtils.getWords("web_atm_text"), new PayConstant.onControlWindowListener() {
                            @Override
                            public void onOpened() {
                                if(mOnControlWindowListener != null){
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

            //创建图标的布局
            ImageView payIcon = new ImageView(this.mActivity);
            LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 162), PayUtils.getPXHeight(this.mActivity, 72));
            payIconLP.setMargins(PayUtils.getPXHeight(this.mActivity, 17), 0, 0, 0);
            payIcon.setLayoutParams(payIconLP);
            Drawable drawable = PayUtils.getPayIcon(payMethod.getMethodIcon());
            payIcon.setBackgroundDrawable(drawable);

            LinearLayout payNameLayout = new LinearLayout(this.mActivity);
            payNameLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams payNameLayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 555), LinearLayout.LayoutParams.WRAP_CONTENT);
            payNameLayoutParams.setMargins(PayUtils.getPXHeight(this.mActivity, 17), 0, 0, 0);
            payNameLayout.setLayoutParams(payNameLayoutParams);
            payNameLayout.setGravity(Gravity.LEFT);

            //创建支付方式名称的布局
            TextView payName = new TextView(this.mActivity);
            LinearLayout.LayoutParams payNameLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(this.mActivity, 555), LinearLayout.LayoutParams.WRAP_CONTENT);
            payNameLP.setMargins(PayUtils.getPXHeight(this.mActivity, 17), 0, 0, 0);
            payName.setLayoutParams(payNameLP);
            payName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(this.mActivity, 45));
            payName.setTextColor(Color.BLACK);
            // Adds a second line with the first virtual balance when the method carries one.
            payName.setText(getContentWithBalance(payMethod));

            TextView bonusText = new TextView(this.mActivity);
            LinearLayout.LayoutParams bonusTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bonusTextParams.setMargins(PayUtils.getPXHeight(this.mActivity, 17), 0, 0, 0);
            bonusText.setLayoutParams(bonusTextParams);
            bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(this.mActivity, 30));
            bonusText.setTextColor(Color.WHITE);
            bonusText.setPadding(PayUtils.getPXWidth(this.mActivity, 10), 0, PayUtils.getPXWidth(this.mActivity, 10), 0);
            GradientDrawable bonusTextBackground = new GradientDrawable();
            bonusTextBackground.setColor(0xFFFD7523);
            bonusTextBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5), PayUtils.getPXHeight(this.mActivity, 5)});
            bonusText.setBackgroundDrawable(bonusTextBackground);
            //根据语言来选择内容
            String language2 = Constant.language;
            switch (language2) {
                case "en_EN":
                    bonusText.setText("Bonus");
                    bonusText.setText("Bonus");
                    break;
                case "zh_TW":
                    bonusText.setText("额外赠送");
                    break;
                default:
                    bonusText.setText("Bonus");
                    break;
            }

            // 是否显示返利折扣
            if (payMethod.getRebateRate() > 0 && PayConstant.currencyAmount > 0) {
                payNameLayout.addView(payName);
                payNameLayout.addView(bonusText);
            } else {
                payNameLayout.addView(payName);
            }

            // Left to right: tip icon, method icon, then the name block with its optional tag.
            main.addView(tipImage);
            main.addView(payIcon);
            main.addView(payNameLayout);
        }
        return main;
    }

    // 获取显示在方式名称下的内容，是否带东西
    private String getContentWithBalance(PayMethod payMethod) {
        // Uses the first VirtualBalance only; a null or empty list yields the bare name. Example:
        // a method named Card with amount 50 gives Card, a newline, the show_balance word, 50 and
        // " )".
        String result = "";
        ArrayList<VirtualBalance> virtualBalanceList = payMethod.getVirtualBalanceList();
        if (virtualBalanceList != null && virtualBalanceList.size() != 0) {
            result = payMethod.getMethodName() + "\n" + PayUtils.getWords("show_balance") + virtualBalanceList.get(0).getVirtualAmount() + " )";
        } else {
            result = payMethod.getMethodName();
        }
        return result;
    }

    /**
     * Matches by paymentUniqueId and moves the pick to the front of the default list. Found at
     * index 1 or 2, that entry is removed and the pick is inserted at 0, so [A, B, C] with C
     * picked becomes [C, A, B]. Found at 0 or past index 2, the order is unchanged. Not found, the
     * entry at index 2 is dropped and the pick is inserted at 0, so D gives [D, A, B]; this needs
     * at least three entries, since remove(2) throws otherwise.
     */
    private void updateDefaultPayMethodList(PayMethod selectedPM){
        boolean isExitedInDefault = false;
        int defaultIndex = -1;
        for(int i = 0; i < this.canShowDefaultPayMethodList.size(); i++){
            PayMethod payMethod = this.canShowDefaultPayMethodList.get(i);
            // Each default entry needs a non-null id, since equals is called on it.
            if(payMethod.getPaymentUniqueId().equals(selectedPM.getPaymentUniqueId())){
                isExitedInDefault = true;
                defaultIndex = i;
                break;
            }
        }
        if(isExitedInDefault){
            if(defaultIndex == 1){
                this.canShowDefaultPayMethodList.remove(1);
                // The object inserted is selectedPM, not the removed entry, so the list now holds
                // the caller's object for that id.
                this.canShowDefaultPayMethodList.add(0, selectedPM);
            }else if(defaultIndex == 2){
                this.canShowDefaultPayMethodList.remove(2);
                this.canShowDefaultPayMethodList.add(0, selectedPM);
            }
        }else{
            this.canShowDefaultPayMethodList.remove(2);
            this.canShowDefaultPayMethodList.add(0, selectedPM);
        }
        // The listener gets the same list object, and is called even when the order did not
        // change.
        if(this.mOnChangeDefaultPayMethodsListener != null){
            this.mOnChangeDefaultPayMethodsListener.onChanged(this.canShowDefaultPayMethodList);
        }
    }
}
