/*
 * Adapter for a fixed four-row list of labels set in the constructor. Each getView call builds a
 * new TextView 580 wide and 80 high with gray text and left padding. The row at position 0 gets
 * its own background image. VirBankValueAdapter has the same row count and height, so the two
 * lists line up row for row when shown side by side.
 */
package com.bravalio.platform.android.pay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class VirBankKeyAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<String> keys = new ArrayList<String>();
	
	/**
	 * Row order is fixed here; the label added first takes the first-row background.
	 */
	public VirBankKeyAdapter(Activity activity){
		mActivity = activity;
		keys.add("銀行網路匯款儲值");
		keys.add("ATM轉帳儲值");
		keys.add("銀行臨櫃匯款儲值");
		keys.add("郵局匯款儲值");
	}

	@Override
	public int getCount() {
		return keys.size();
	}
	
	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0; rows are identified by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TextView textView = new TextView(mActivity);
		textView.setLayoutParams(new AbsListView.LayoutParams(PayUtils.getPXWidth(mActivity, 580), PayUtils.getPXHeight(mActivity, 80)));
		textView.setTextColor(Color.rgb(150, 150, 150));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		textView.setText(keys.get(position));
		// Only position 0 uses vir_bank_key_one; every later row uses vir_bank_key.
		if(position == 0)
			textView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_key_one"));
		else
			textView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_key"));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(PayUtils.getPXWidth(mActivity, 80), 0, 0, 0);
		
		return textView;
	}
	
}
