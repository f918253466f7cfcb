/*
 * Shows a simple message panel with a back bar, a title and a block of content text, added
 * straight to the activity's WindowManager. showWindow builds the view once through createWindow
 * and adds it. Pressing back removes it on the UI thread and calls onOpened on the supplied
 * listener, which gives the caller the moment to put its previous window back;
 * AllPayMethodsWindow's own implementation of that listener does so by calling its showWindow.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class PayTipWindow {

    /**
     * Lets the RIGHT_OF rule on the back label find the arrow; it only needs to be unique inside
     * backLayout.
     */
    private static final int BACK_IMAGE_ID = 1;

    private View mWindow;
    private Activity mActivity;

    private String mTitle;
    private String mContent;

    /**
     * May be null; back then only removes the panel.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;

    public PayTipWindow(String title, String content, PayConstant.onControlWindowListener listener) {
        mActivity = Constant.activity;
        mTitle = title;
        mContent = content;
        mOnControlWindowListener = listener;
    }

    /**
     * Height is WRAP_CONTENT, so the panel grows with the content text instead of taking the 1195
     * height set on mainLayout, which these window params replace when the view is added.
     * Exceptions while building or adding are caught and dropped, so a failed show displays
     * nothing and reports nothing.
     */
    public void showWindow() {
        try {
            View window = createWindow();
            LayoutParams params = new LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.TYPE_APPLICATION_PANEL, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            // getIdentifier yields 0 if the style is absent, leaving the default animation.
            params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(window, params);
        } catch (Exception e) {

        }
    }

    /**
     * Cached after the first call, so a second showWindow after removeWindow re-adds the same
     * title and text; new content needs a new PayTipWindow.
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
        LinearLayout.LayoutParams navigationBarLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bar is offset 40 from the left and 55 from the top of the panel, in the units
        // PayUtils converts.
        navigationBarLp.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        navigationBar.setLayoutParams(navigationBarLp);

        RelativeLayout backLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayout.setLayoutParams(backLayoutLp);
        // Back requests removal of the tip and then calls onOpened; the removal is posted to the
        // UI thread, so it may run after onOpened's work has started.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
                if (mOnControlWindowListener != null) {
                    mOnControlWindowListener.onOpened();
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
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

        backLayout.addView(backImage);
        backLayout.addView(backText);

        TextView selectPMText = new TextView(mActivity);
        RelativeLayout.LayoutParams selectPMTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectPMTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        selectPMText.setLayoutParams(selectPMTextLp);
        selectPMText.setText(mTitle);
        selectPMText.setTextColor(Color.rgb(27, 27, 27));
        selectPMText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

        navigationBar.addView(backLayout);
        navigationBar.addView(selectPMText);


        TextView text1 = new TextView(mActivity);
        LinearLayout.LayoutParams text1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Content keeps 75 units from each side and 95 above and below, which together with the
        // WRAP_CONTENT window height sets how tall the panel ends up.
        text1Lp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 95),
                PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 95));
        text1.setLayoutParams(text1Lp);
        text1.setText(mContent);
        text1.setTextColor(Color.rgb(67, 67, 67));
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

        mainLayout.addView(navigationBar);
        mainLayout.addView(text1);

        mWindow = mainLayout;
        return mWindow;
    }

    /**
     * Posted to the UI thread so callers on any thread can close the tip; before createWindow has
     * run there is no view and it does nothing. The view stays cached for a later showWindow.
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

}
