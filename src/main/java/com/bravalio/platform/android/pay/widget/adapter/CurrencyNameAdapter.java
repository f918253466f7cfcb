/*
 * An adapter for a list of strings that builds every row in code. Each row is a fixed-height
 * RelativeLayout with the string on the left and an icon on the right, which shows a selected
 * image only when the string equals the selected value. A grey divider runs along the bottom of
 * each row except the last.
 */
package com.bravalio.platform.android.pay.widget.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class CurrencyNameAdapter extends BaseAdapter{
	private Activity mActivity;
	private ArrayList<String> mList = new ArrayList<String>();
	private String mSelected;
	
	public CurrencyNameAdapter(Activity activity, String selected, ArrayList<String> list) {
		this.mActivity = activity;
		this.mSelected = selected;
		// The caller's list replaces the empty list created at the field, so later changes to that
		// list show up here; a null list makes getCount throw NullPointerException.
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String content = mList.get(position);
		
		// convertView is ignored, so a new view tree is built on every call.
		RelativeLayout main = new RelativeLayout(mActivity);
		main.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 120)));
		main.setBackgroundColor(Color.WHITE);
		// This drawable replaces the white colour set on the line above as the row background.
		main.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		
		TextView tv = new TextView(mActivity);
		LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLp.addRule(RelativeLayout.CENTER_VERTICAL);
		tvLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvLp.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		tv.setLayoutParams(tvLp);
		tv.setTextColor(Color.rgb(49, 49, 49));
		// PayUtils already returns a pixel value, so the size is given in COMPLEX_UNIT_PX to keep
		// Android from scaling it again as sp.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		tv.setText(content);
		
		ImageView icon = new ImageView(mActivity);
		LayoutParams iconLp = 
				new LayoutParams(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLp.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 50), 0);
		icon.setLayoutParams(iconLp);
		
		// Selection is by string equality, so duplicate entries equal to mSelected all show as
		// selected. A null mSelected marks no row, and a null entry throws here.
		if(content.equals(mSelected)){
			icon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_window_selected"));
		}else{
			icon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_window_unselected"));
		}
		
		View lineView = new View(mActivity);
		LayoutParams lineViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lineView.setLayoutParams(lineViewLp);
		lineView.setBackgroundColor(Color.rgb(229, 229, 229));
		
		main.addView(tv);
		main.addView(icon);
		// With three items, positions 0 and 1 get a divider and position 2 gets none.
		if(position != mList.size()-1){
			main.addView(lineView);
		}
		return main;
	}

}
