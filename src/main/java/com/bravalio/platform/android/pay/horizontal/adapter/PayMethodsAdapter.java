/*
 * List adapter that renders one row per PayGroup for the horizontal pay window and highlights the
 * row at selectPosion. getView builds a new row on every call. A group with one method shows that
 * method's icon and name. A group with more methods shows one wide icon looked up by group code.
 * changeSelected and changeRegion change the adapter state and then call notifyDataSetChanged, so
 * the list redraws with the new highlight or data.
 */
package com.bravalio.platform.android.pay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils.TruncateAt;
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
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class PayMethodsAdapter extends BaseAdapter {
	
	private ArrayList<PayGroup> mPayGroups = new ArrayList<PayGroup>();
	/**
	 * Selection is tracked by index, not by group; it starts at 0, so the first row is highlighted
	 * until changeSelected is called.
	 */
	private int selectPosion = 0;
	private Activity mActivity;

	/**
	 * The list is stored by reference and must be non-null, since getCount calls size() on it;
	 * Constant.activity must already be set.
	 */
	public PayMethodsAdapter(ArrayList<PayGroup> payGroups) {
		mPayGroups = payGroups;
		mActivity = Constant.activity;
	}

	@Override
	public int getCount() {
		return mPayGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mPayGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0; rows are identified by position only.
		return 0;
	}
	
	/**
	 * No bounds check: an out-of-range position simply leaves no row highlighted, because getView
	 * compares every row's position with it.
	 */
	public void changeSelected(int position){
		selectPosion = position;
		notifyDataSetChanged();
	}
	
	public void changeRegion(ArrayList<PayGroup> payGroups){
		// A new region's list always opens with its first row highlighted.
		selectPosion = 0;
		mPayGroups = payGroups;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PayGroup payGroup = mPayGroups.get(position);
		final ArrayList<PayMethod> payMethodList = payGroup.getMethods();
		
		LinearLayout main = new LinearLayout(mActivity);
		AbsListView.LayoutParams mainLP = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 120));
		main.setLayoutParams(mainLP);
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setGravity(Gravity.CENTER_VERTICAL);
		
		// 判断是否选中
		if(position == selectPosion){
	    	Drawable main_bg = XinydPictureUtils.getDrawableFromResource(mActivity, "select_pay_method");
	    	main.setBackgroundDrawable(main_bg);
	    	
			// 设置选中标志
			View lineView = new View(mActivity);
			lineView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 15), LinearLayout.LayoutParams.MATCH_PARENT));
			lineView.setBackgroundColor(Color.rgb(240, 167, 9));
			main.addView(lineView);
		} else {
			Drawable main_bg = XinydPictureUtils.getDrawableFromResource(mActivity, "unselect_pay_method");
	    	main.setBackgroundDrawable(main_bg);
		}
		
		// Both branches read get(0), so every group must hold at least one method; an empty method
		// list throws IndexOutOfBoundsException.
		if(payMethodList.size() <= 1){			
			PayMethod payMethod = payMethodList.get(0);
			
			// 支付图标
			ImageView payIcon = new ImageView(mActivity);
			LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
			if(position == selectPosion){
				payIconLP.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			}else{
				payIconLP.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
			}
			payIcon.setLayoutParams(payIconLP);
			// Icons are read from the downloads cache path written by PayUtils.downloadPayIcon,
			// named "<icon>.png"; with no external storage no icon is shown.
	        Drawable drawable = PayUtils.getPayIcon(payMethod.getMethodIcon());
	        payIcon.setBackgroundDrawable(drawable);
			
	        LinearLayout payNameLayout = new LinearLayout(mActivity);
	        payNameLayout.setOrientation(LinearLayout.VERTICAL);
	        LinearLayout.LayoutParams payNameLayoutParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 555), LinearLayout.LayoutParams.WRAP_CONTENT);
	        payNameLayout.setLayoutParams(payNameLayoutParams);
	        payNameLayout.setGravity(Gravity.LEFT);
	        
			// 支付名称
	        TextView payName = new TextView(mActivity);
	        LinearLayout.LayoutParams payNameLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        payNameLP.setMargins(PayUtils.getPXWidth(mActivity, 30), 0, 0, 0);
	        payName.setLayoutParams(payNameLP);
	        payName.setBackgroundColor(0x00000000);
	        payName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
	        // The selected row's name is blue and the others are dark gray.
	        if(position == selectPosion)
	        	payName.setTextColor(Color.rgb(51, 138, 236));
	        else
	        	payName.setTextColor(Color.rgb(49, 49, 49));
	        payName.setText(payMethod.getMethodName());
	        payName.setSingleLine(true);
	        // The name stays on one line of at most 12 ems and is cut with an ellipsis at the end.
	        payName.setMaxEms(12);
	        payName.setEllipsize(TruncateAt.END);
	        
	        // 赠送标识
	        TextView bonusText = new TextView(mActivity);
	        LinearLayout.LayoutParams bonusTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        bonusTextParams.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
			bonusText.setLayoutParams(bonusTextParams);
			bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
			bonusText.setTextColor(Color.WHITE);
			bonusText.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
			GradientDrawable bonusTextBackground = new GradientDrawable();
			bonusTextBackground.setColor(0xfffd7523);
			bonusTextBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});
			bonusText.setBackgroundDrawable(bonusTextBackground);
			// Constant.language must be non-null, since switching on a null String throws. Only
			// "zh_TW" gets the Chinese label; "en_EN" and every other value show "Bonus".
			switch(Constant.language){
				case "zh_TW":
					bonusText.setText("额外赠送");
					break;
				case "en_EN":
					bonusText.setText("Bonus");
					bonusText.setText("Bonus");
					break;
				default:
					bonusText.setText("Bonus");
					break;
			}
			
			payNameLayout.addView(payName);
			// The badge needs both a positive rebate rate and a positive
			// PayConstant.currencyAmount. For example, a rate above 0 with currencyAmount 0 shows
			// no badge.
			if(payMethod.getRebateRate() > 0 && PayConstant.currencyAmount > 0)
				payNameLayout.addView(bonusText);
			main.addView(payIcon);
			main.addView(payNameLayout);
			
		}else{
			// In a multi-method group only the first method is read, so its rebate rate alone
			// decides the badge.
			PayMethod payMethod = payMethodList.get(0);
			
	        LinearLayout payMethodLayout = new LinearLayout(mActivity);
	        payMethodLayout.setOrientation(LinearLayout.VERTICAL);
	        LinearLayout.LayoutParams payMethodLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        payMethodLayout.setLayoutParams(payMethodLayoutParams);
	        payMethodLayout.setGravity(Gravity.LEFT);
	        
			// 支付图标
			ImageView payIcon = new ImageView(mActivity);
			// The group icon is 641 wide against 162 for a single method's icon, and no name text
			// is added in this branch.
			LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 641), PayUtils.getPXHeight(mActivity, 72));
			if(position == selectPosion){
				payIconLP.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			}else{
				payIconLP.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
			}
			payIcon.setLayoutParams(payIconLP);
	        // The icon is looked up by group code, the same key XinydPay.initXinydPay downloads
	        // for every group.
	        Drawable drawable = PayUtils.getPayIcon(payGroup.getGroupCode());
	        payIcon.setBackgroundDrawable(drawable);
			
			// 赠送标识
	        TextView bonusText = new TextView(mActivity);
	        LinearLayout.LayoutParams bonusTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The badge takes the same 25/40 margin as the icon above it, so both stay
			// left-aligned in selected and unselected rows.
			if(position == selectPosion){
				bonusTextParams.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			}else{
				bonusTextParams.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
			}
			bonusText.setLayoutParams(bonusTextParams);
			bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
			bonusText.setTextColor(Color.WHITE);
			bonusText.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
			GradientDrawable bonusTextBackground = new GradientDrawable();
			bonusTextBackground.setColor(0xfffd7523);
			bonusTextBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
					PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});
			bonusText.setBackgroundDrawable(bonusTextBackground);
			switch(Constant.language){
				case "zh_TW":
					bonusText.setText("额外赠送");
					break;
				case "en_EN":
					bonusText.setText("Bonus");
					bonusText.setText("Bonus");
					break;
				default:
					bonusText.setText("Bonus");
					break;
			}
			
			payMethodLayout.addView(payIcon);
			if(payMethod.getRebateRate() > 0 && PayConstant.currencyAmount > 0)
				payMethodLayout.addView(bonusText);
			main.addView(payMethodLayout);
		}
		
		return main;
	}
	
}
