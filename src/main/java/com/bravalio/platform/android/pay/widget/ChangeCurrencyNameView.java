/*
 * Shows a full-screen overlay that lists currency names so the user can pick one. The constructor
 * stores the data and the current activity. showWindow builds the view tree once through
 * createWindow and adds it to the activity's window manager, and removeWindow takes it down on the
 * UI thread. Tapping a list row removes the overlay and then reports the chosen name to
 * onSelectedItemListener, while tapping the dim backdrop only removes it.
 */
package com.bravalio.platform.android.pay.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.widget.adapter.CurrencyNameAdapter;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class ChangeCurrencyNameView {
	
	private View mWindow;
	private Activity mActivity;
	private String mCurrentCurrencyName;
	/**
	 * The constructor replaces this list. The adapter and the row click handler both read this
	 * same list, so a tapped row's position is a direct index into it.
	 */
	private ArrayList<String> mCurrentCurrencyNameList = new ArrayList<String>();
	private onSelectedItemListener mOnSelectedItemListener;

	public ChangeCurrencyNameView(String currentCurrencyName, ArrayList<String> currentCurrencyNameList, onSelectedItemListener listener) {
		// The activity is read from Constant only once, here, so a later change to
		// Constant.activity does not affect this instance.
		mActivity = Constant.activity;
		mCurrentCurrencyName = currentCurrencyName;
		mCurrentCurrencyNameList = currentCurrencyNameList;
		mOnSelectedItemListener = listener;
	}
	
	public void showWindow() {
		try {
			View window = createWindow();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1000, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(window, lp);
		} catch (Exception e) {
		}
	}
	
	private View createWindow() {
		// The cached tree is returned while mWindow is set. removeWindow clears it, so the next
		// show after a close builds a fresh view.
		if (mWindow != null) {
			return mWindow;
		}
		
		// semi-transparent mask; tapping outside the list closes the window
		LinearLayout windowLayout = new LinearLayout(mActivity);
		windowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		windowLayout.setBackgroundColor(0x80000000);
		windowLayout.setGravity(Gravity.CENTER);
		windowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeWindow();
			}
		});
		
		LinearLayout mainLayout = new LinearLayout(mActivity);
		// More than five names get a fixed-height box in which the list scrolls. Five or fewer let
		// the box wrap its rows, so three names give a box only as tall as three rows.
		if (mCurrentCurrencyNameList.size() > 5) {
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 850), PayUtils.getPXHeight(mActivity, 610)));
		} else {
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 850), LayoutParams.WRAP_CONTENT));
		}
		mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		ListView listView = new ListView(mActivity);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		CurrencyNameAdapter curNameAdapter = new CurrencyNameAdapter(mActivity, mCurrentCurrencyName, mCurrentCurrencyNameList);
		listView.setAdapter(curNameAdapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The overlay is removed before the listener is told. The position indexes the
				// same list the adapter was built from.
				removeWindow();
				if (mOnSelectedItemListener != null) {
					mOnSelectedItemListener.onSelected(mCurrentCurrencyNameList.get(position));
				}
			}
		});
		
		mainLayout.addView(listView);
		windowLayout.addView(mainLayout);
		mWindow = windowLayout;
		return mWindow;
	}
	
	private void removeWindow() {
		// Nothing happens if no view was built or no activity is known.
		if (mWindow == null || mActivity == null) {
			return;
		}
		
		// Removal is posted to the UI thread so any thread can trigger it. mWindow is cleared only
		// after the view is detached.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mActivity.getWindowManager().removeView(mWindow);
				mWindow = null;
			}
		});
	}
	
	/**
	 * The callback receives the name string taken from the list at the tapped row.
	 */
	public interface onSelectedItemListener {
		public void onSelected(String selectedCurrencyName);
	}
}
