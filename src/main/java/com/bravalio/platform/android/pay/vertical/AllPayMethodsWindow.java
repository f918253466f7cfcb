/*
 * Builds and shows a pay-method picker as a panel added straight to the activity's WindowManager.
 * It has a top bar for going back, a title and a region selector, above a ListView driven by
 * AllPayMethodsAdapter. showWindow builds the view once through createWindow and adds it, and
 * removeWindow takes it off on the UI thread. Picking a region goes through showMultiPayAreaView
 * and changePayAreaAndPayMethods to relabel the bar and refill the adapter. Picking a row lets the
 * adapter decide the new default methods, which go to the listener before the panel closes.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.adapter.AllPayMethodsAdapter;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class AllPayMethodsWindow {

    /**
     * View ids referenced by the RIGHT_OF rules so the back label sits beside its arrow and the
     * region arrow beside its label; each id is looked up only within its own RelativeLayout.
     */
    private static final int BACK_IMAGE_ID = 1;
    private static final int REGION_TEXT_ID = 2;

    private View mWindow;
    private Activity mActivity;

    private ArrayList<PayGroup> canShowPayGroupsList;
    private AllPayMethodsAdapter allPMAdapter;
    private TextView regionText;

    /**
     * Holds a region display name taken from allRegionsMap, not a region code; the same string is
     * shown in the bar, pre-selected in the region picker and passed to the adapter.
     */
    private String mCurrentPayArea = "";

    /**
     * Passed to the adapter and reported back unchanged when the user leaves with the back button.
     */
    private ArrayList<PayMethod> canShowDefaultPayMethodList;

    private onChangeDefaultPayMethodsListener mOnChangeDefaultPayMethodsListener;

    public AllPayMethodsWindow(ArrayList<PayGroup> list, ArrayList<PayMethod> canShowDefaultPayMethodList,
                               onChangeDefaultPayMethodsListener listener) {
        mActivity = Constant.activity;
        canShowPayGroupsList = list;
        this.canShowDefaultPayMethodList = canShowDefaultPayMethodList;
        mOnChangeDefaultPayMethodsListener = listener;
        // Starts on the name mapped from PayConstant.DEFAULT_PAY_AREA, so each new instance opens
        // on the default region whatever was picked in an earlier one.
        mCurrentPayArea = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
    }

    /**
     * Because createWindow caches its view, calling this again after removeWindow re-adds the same
     * view with its region and list state; the adapter's onOpened callback relies on this to
     * restore the panel.
     */
    public void showWindow() {
        // Any exception while building or adding is caught and dropped, so a failed show leaves
        // nothing on screen and tells the caller nothing.
        try {
            View window = createWindow();
            // Width comes from getPXHeight(970) and height from getPXWidth(1195), the same pair
            // used for mainLayout; these window params replace mainLayout's own params on addView,
            // and FLAG_KEEP_SCREEN_ON stops the screen sleeping while the panel is up.
            LayoutParams params = new LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                    PayUtils.getPXWidth(mActivity, 1195),
                    LayoutParams.TYPE_APPLICATION_PANEL, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            // Looks the animation style up by name in Constant.resPackageName; getIdentifier
            // returns 0 when it is missing, which leaves the default window animation.
            params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(window, params);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the cached view on later calls, so the layout and adapter are built once per
     * instance and regionText and allPMAdapter stay bound to the visible views.
     */
    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }
        LinearLayout mainLayout = new LinearLayout(mActivity);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                PayUtils.getPXWidth(mActivity, 1195)));

        mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        navigationBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity, 140)));

        /**
         * 返回上一级
         */
        RelativeLayout backLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayout.setPadding(PayUtils.getPXHeight(mActivity, 40), 0, 0, 0);
        backLayout.setLayoutParams(backLayoutLp);
        // Back closes the panel and hands the caller the default method list it was given, so
        // leaving without a choice keeps the previous defaults.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
                if (mOnChangeDefaultPayMethodsListener != null) {
                    mOnChangeDefaultPayMethodsListener.onChanged(canShowDefaultPayMethodList);
                }
            }
        });

        ImageView backImage = new ImageView(mActivity);
        RelativeLayout.LayoutParams backImageLp = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22),
                PayUtils.getPXWidth(mActivity, 32));
        backImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backImage.setLayoutParams(backImageLp);
        backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
        backImage.setId(BACK_IMAGE_ID);

        TextView backText = new TextView(mActivity);
        RelativeLayout.LayoutParams backTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backTextLp.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
        backTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backTextLp.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
        backText.setLayoutParams(backTextLp);
        backText.setText(PayUtils.getWords("back_to_upper"));
        backText.setTextColor(Color.rgb(149, 149, 149));
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));

        backLayout.addView(backImage);
        backLayout.addView(backText);

        /********************** 选择支付方式 ************************/
        TextView selectPMText = new TextView(mActivity);
        RelativeLayout.LayoutParams selectPMTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectPMTextLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        selectPMText.setLayoutParams(selectPMTextLp);
        selectPMText.setText(PayUtils.getWords("pay_method"));
        selectPMText.setTextColor(Color.BLACK);
        selectPMText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));

        /********************** 国家 ************************/
        RelativeLayout regionLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams regionLayoutLp = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 230),
                PayUtils.getPXWidth(mActivity, 60));
        regionLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        regionLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        regionLayoutLp.setMargins(0, 0, PayUtils.getPXHeight(mActivity, 40), 0);
        regionLayout.setLayoutParams(regionLayoutLp);
        regionLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "region_background"));
        // The whole region box is the tap target, not only its text.
        regionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiPayAreaView();
            }
        });

        RelativeLayout regionContentLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams regionContentLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        regionContentLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        regionContentLayout.setLayoutParams(regionContentLayoutLp);

        regionText = new TextView(mActivity);
        RelativeLayout.LayoutParams regionTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        regionTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
        regionTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        regionText.setLayoutParams(regionTextLp);
        regionText.setText(mCurrentPayArea);
        regionText.setTextColor(Color.WHITE);
        regionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        regionText.setId(REGION_TEXT_ID);

        ImageView regionImage = new ImageView(mActivity);
        RelativeLayout.LayoutParams regionImageLp = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22),
                PayUtils.getPXWidth(mActivity, 15));
        regionImageLp.addRule(RelativeLayout.RIGHT_OF, REGION_TEXT_ID);
        regionImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        regionImageLp.setMargins(PayUtils.getPXHeight(mActivity, 15), 0, 0, 0);
        regionImage.setLayoutParams(regionImageLp);
        regionImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "region_more"));

        regionContentLayout.addView(regionText);
        regionContentLayout.addView(regionImage);

        regionLayout.addView(regionContentLayout);

        View lineView = new View(mActivity);
        RelativeLayout.LayoutParams lineViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 2));
        lineViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(lineViewLp);
        lineView.setBackgroundColor(Color.rgb(238, 238, 238));

        navigationBar.addView(backLayout);
        navigationBar.addView(selectPMText);
        navigationBar.addView(regionLayout);
        navigationBar.addView(lineView);

        RelativeLayout allPayMethodLayout = new RelativeLayout(mActivity);
        allPayMethodLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity, 990)));
        allPayMethodLayout.setPadding(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 48), 0);

        ListView allPayMethodLv = new ListView(mActivity);
        allPayMethodLv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        allPayMethodLv.setPadding(0, 0, 0, PayUtils.getPXWidth(mActivity, 65));
        // The adapter receives callbacks that show or remove this same window; since createWindow
        // caches the view, onOpened re-adds the panel as it was left.
        allPMAdapter = new AllPayMethodsAdapter(canShowPayGroupsList, canShowDefaultPayMethodList,
                mCurrentPayArea, new PayConstant.onControlWindowListener() {
            @Override
            public void onOpened() {
                showWindow();
            }

            @Override
            public void onClosed() {
                removeWindow();
            }
        });
        allPayMethodLv.setAdapter(allPMAdapter);
        allPayMethodLv.setDivider(new ColorDrawable(Color.rgb(238, 238, 238)));
        allPayMethodLv.setDividerHeight(PayUtils.getPXWidth(mActivity, 2));
        allPayMethodLv.setFooterDividersEnabled(true);
        allPayMethodLv.setVerticalScrollBarEnabled(false);

        // A tap lets the adapter work out the selection; its callback removes the panel on
        // onClosed, or on onChanged with a non-null list first passes that list to the caller's
        // listener and then removes the window.
        allPayMethodLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                allPMAdapter.changeSelected(position, new onChangeDefaultPayMethodsListener() {
                    @Override
                    public void onChanged(ArrayList<PayMethod> list) {
                        // A null list, or no outer listener, leaves the panel open so the user can
                        // keep choosing.
                        if (list != null && mOnChangeDefaultPayMethodsListener != null) {
                            mOnChangeDefaultPayMethodsListener.onChanged(list);
                            removeWindow();
                        }
                    }

                    @Override
                    public void onClosed() {
                        removeWindow();
                    }
                });
            }
        });

        mainLayout.addView(navigationBar);
        mainLayout.addView(allPayMethodLv);

        mWindow = mainLayout;
        return mWindow;
    }

    /**
     * Builds the picker's choices as display names in PayConstant.regionOrderList order, with the
     * current name passed in as the current choice; the selected name comes back through
     * onSelected.
     */
    private void showMultiPayAreaView() {
        ArrayList<String> allPayAreas = new ArrayList<>();
        for (String regionCode : PayConstant.regionOrderList) {
            allPayAreas.add(PayConstant.allRegionsMap.get(regionCode));
        }
        new ChangeCurrencyNameView(mCurrentPayArea, allPayAreas, new ChangeCurrencyNameView.onSelectedItemListener() {
            @Override
            public void onSelected(String item) {
                changePayAreaAndPayMethods(item);
            }
        }).showWindow();
    }

    /**
     * Stores the chosen display name, relabels the bar and asks the adapter to rebuild its rows
     * from the full group list for that name; requires createWindow to have run, since regionText
     * and allPMAdapter are set there.
     */
    private void changePayAreaAndPayMethods(String selectedPayArea) {
        mCurrentPayArea = selectedPayArea;
        regionText.setText(mCurrentPayArea);
        allPMAdapter.changePayMethodsByRegion(canShowPayGroupsList, selectedPayArea);
    }

    /**
     * Posts the removal to the UI thread so it can be called from any thread, such as the adapter
     * callbacks; it does nothing before createWindow has built the view. mWindow is kept, letting
     * showWindow add it again later.
     */
    public void removeWindow() {
        if (mWindow != null) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mActivity.getWindowManager().removeView(mWindow);
                    }
                });
            }
        }
    }

    /**
     * Callback for the caller of this window: onChanged delivers the default pay methods to use,
     * either a new list chosen in the adapter or the original list when the user backs out.
     */
    public interface onChangeDefaultPayMethodsListener {
        void onChanged(ArrayList<PayMethod> list);
        void onClosed();
    }
}
