/*
 * Value-side counterpart of VirBankKeyAdapter: four fixed strings, each shown as a new 448-wide,
 * 80-high gray TextView. The row at position 0 gets a distinct background, and every other row
 * shares one. Its row count and height match the key adapter, so each entry sits beside the key at
 * the same index.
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

public class VirBankValueAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<String> keys = new ArrayList<String>();
	
	/**
	 * Entries are matched to VirBankKeyAdapter by index, so the repeated "24小時" at positions 0 and
	 * 1 is expected and the order must match the key list.
	 */
	public VirBankValueAdapter(Activity activity){
		mActivity = activity;
		keys.add("24小時");
		keys.add("24小時");
		keys.add("9:00-15:30");
		keys.add("8:00-17:00");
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
		textView.setLayoutParams(new AbsListView.LayoutParams(PayUtils.getPXWidth(mActivity, 448), PayUtils.getPXHeight(mActivity, 80)));
		textView.setTextColor(Color.rgb(150, 150, 150));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		textView.setText(keys.get(position));
		// Only position 0 uses vir_bank_value_one; the other three rows use vir_bank_value.
		if(position == 0)
			textView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_value_one"));
		else
			textView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_value"));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(PayUtils.getPXWidth(mActivity, 80), 0, 0, 0);
		
		return textView;
	}
	
}
