/*
 * Builds a panel of bank details and shows it as a floating window over the current activity.
 * showWindow takes the view tree from createWindow, which builds it once and caches it in mWindow,
 * then adds it to the activity's WindowManager, centered and sized in scaled units. The tree is a
 * vertical stack: a title bar with a back control, then six label/value rows whose texts come from
 * PayUtils.getWords keys or fixed literals. Tapping back calls removeWindow, which detaches the
 * cached view on the UI thread, then calls onOpened on the listener given to the constructor.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class VerticalBankInfoWindow {
    
    /**
     * Read once, when the instance is built. Every view and WindowManager call in this class uses
     * this activity, so a later change to Constant.activity does not affect an existing instance.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Root of the cached view tree. It is set at the end of createWindow and never cleared, so
     * calling showWindow again after removeWindow reuses the same tree.
     */
    private View mWindow;
    
    /**
     * View id given to the back arrow so the back text can be placed RIGHT_OF it. It only has to
     * be distinct among backLayout's children, because RelativeLayout rules resolve against
     * siblings.
     */
    private static final int BACK_IMAGE_ID = 1;
    /**
     * Can be null; the back click checks for that before calling it.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;

    public VerticalBankInfoWindow(PayConstant.onControlWindowListener onControlWindowListener) {
        this.mOnControlWindowListener = onControlWindowListener;
    }
        
    public void showWindow(){
        // Any exception from building the views or adding the window is caught and dropped here,
        // so the caller gets no signal and nothing is shown.
        try {
            View layout = createWindow();
            // Arguments are width, height, window type 1000, flags and pixel format. Width is
            // getPXHeight(970) and height is getPXWidth(900). addView applies these params to the
            // root view, replacing the 970 by 1195 LinearLayout params set in createWindow, so the
            // window ends up 900 units tall.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                    PayUtils.getPXWidth(mActivity, 900), 1000,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            // getIdentifier returns 0 when Constant.resPackageName has no style named
            // window_show_style. In that case no custom animation resource is set.
            params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            WindowManager windowManager = mActivity.getWindowManager();
            windowManager.addView(layout, params);
        } catch (Exception e) {

        }
    }
    
    /**
     * Builds the view tree lazily; later calls return the same cached instance. All sizes, margins
     * and text sizes go through PayUtils.getPXHeight or getPXWidth, so the whole layout scales
     * together.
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

        // 标题
        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        // The title bar spans the full width, with a left margin of 40 and a top margin of 55
        // scaled units.
        LinearLayout.LayoutParams navigationBarLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        navigationBarLp.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        navigationBar.setLayoutParams(navigationBarLp);
        
        RelativeLayout backLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayout.setLayoutParams(backLayoutLp);
                
        // The listener sits on the whole backLayout, so both the arrow and its text respond.
        // Clicks are delivered on the UI thread, where runOnUiThread runs its Runnable at once, so
        // the view is already removed when onOpened is called.
        backLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                removeWindow();
                if(mOnControlWindowListener!=null){
                    mOnControlWindowListener.onOpened();
                }
            }
        });
        
        ImageView backImage = new ImageView(mActivity);
        RelativeLayout.LayoutParams backImageLp = new RelativeLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
        backImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backImage.setLayoutParams(backImageLp);
        backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
        // The id must be set before layout, when backText's RIGHT_OF rule is resolved.
        backImage.setId(BACK_IMAGE_ID);
        
        TextView backText = new TextView(mActivity);
        RelativeLayout.LayoutParams backTextLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backTextLp.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
        backTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backTextLp.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
        backText.setLayoutParams(backTextLp);
        backText.setText(PayUtils.getWords("back_to_upper"));
        backText.setTextColor(Color.rgb(149, 149, 149));
        // Text size is given in raw pixels from the scaled value, so the text scales the same way
        // as the surrounding boxes.
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        
        backLayout.addView(backImage);
        backLayout.addView(backText);
        
        TextView selectPMText = new TextView(mActivity);
        RelativeLayout.LayoutParams selectPMTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centered in the full-width bar, independent of where the back control sits
        // on the left.
        selectPMTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        selectPMText.setLayoutParams(selectPMTextLp);
        selectPMText.setText(PayUtils.getWords("pay_bank_info"));
        selectPMText.setTextColor(Color.rgb(27, 27, 27));
        selectPMText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        
        navigationBar.addView(backLayout);
        navigationBar.addView(selectPMText);
        /** 以上为标题栏 **/
        
        // 银行名称
        LinearLayout bankNameLL = new LinearLayout(mActivity);
        // Every info row repeats this pattern: left margin 75, a label 300 wide and a value 520
        // wide. That is 75 + 300 + 520 = 895 of the 970 window width, leaving 75 on the right.
        LinearLayout.LayoutParams bankNameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first row's top margin is 65, while each later row uses 45.
        bankNameLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, 0);
        bankNameLL.setLayoutParams(bankNameLp);
        bankNameLL.setOrientation(LinearLayout.HORIZONTAL);
        bankNameLL.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView bankName = new TextView(mActivity);
        bankName.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        bankName.setText(PayUtils.getWords("bank_name"));
        bankName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankName.setTextColor(Color.rgb(67, 67, 67));
        bankName.setPadding(0, 0, 0, 0);

        TextView bankNameContent = new TextView(mActivity);
        bankNameContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        bankNameContent.setText(PayUtils.getWords("bank_name_content"));
        bankNameContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankNameContent.setTextColor(Color.rgb(67, 67, 67));
        bankNameContent.setPadding(0, 0, 0, 0);
        
        bankNameLL.addView(bankName);
        bankNameLL.addView(bankNameContent);
        
        // 银行代码
        LinearLayout bankCodeLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankCodeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bankCodeLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        bankCodeLL.setLayoutParams(bankCodeLp);
        bankCodeLL.setOrientation(LinearLayout.HORIZONTAL);
        bankCodeLL.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView bankCode = new TextView(mActivity);
        bankCode.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        bankCode.setText(PayUtils.getWords("bank_code"));
        bankCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankCode.setTextColor(Color.rgb(67, 67, 67));
        bankCode.setPadding(0, 0, 0, 0);

        TextView bankCodeContent = new TextView(mActivity);
        bankCodeContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                                                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // A fixed literal rather than a getWords lookup, so this value is the same in every
        // language.
        bankCodeContent.setText("822");
        bankCodeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankCodeContent.setTextColor(Color.rgb(67, 67, 67));
        bankCodeContent.setPadding(0, 0, 0, 0);
        
        bankCodeLL.addView(bankCode);
        bankCodeLL.addView(bankCodeContent);
        
        // 银行帐号
        LinearLayout bankAccountLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bankAccountLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bankAccountLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        bankAccountLL.setLayoutParams(bankAccountLp);
        bankAccountLL.setOrientation(LinearLayout.HORIZONTAL);
        bankAccountLL.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView bankAccount = new TextView(mActivity);
        bankAccount.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        bankAccount.setText(PayUtils.getWords("bank_account"));
        bankAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankAccount.setTextColor(Color.rgb(67, 67, 67));
        bankAccount.setPadding(0, 0, 0, 0);

        TextView bankAccountContent = new TextView(mActivity);
        bankAccountContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                                                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // A fixed literal like the bank code above, shown unchanged in every language.
        bankAccountContent.setText("9015-4045-6255");
        bankAccountContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        bankAccountContent.setTextColor(Color.rgb(67, 67, 67));
        bankAccountContent.setPadding(0, 0, 0, 0);
        
        bankAccountLL.addView(bankAccount);
        bankAccountLL.addView(bankAccountContent);
        
        // 帐号名称
        LinearLayout accountNameLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams accountNameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        accountNameLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        accountNameLL.setLayoutParams(accountNameLp);
        accountNameLL.setOrientation(LinearLayout.HORIZONTAL);
        accountNameLL.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView accountName = new TextView(mActivity);
        accountName.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        accountName.setText(PayUtils.getWords("account_name"));
        accountName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        accountName.setTextColor(Color.rgb(67, 67, 67));
        accountName.setPadding(0, 0, 0, 0);

        TextView accountNameContent = new TextView(mActivity);
        accountNameContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                                                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // The value text comes from getWords, unlike the code and account rows above it.
        accountNameContent.setText(PayUtils.getWords("account_name_content"));
        accountNameContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        accountNameContent.setTextColor(Color.rgb(67, 67, 67));
        accountNameContent.setPadding(0, 0, 0, 0);
        
        accountNameLL.addView(accountName);
        accountNameLL.addView(accountNameContent);
        
        // VIP专属经理
        LinearLayout vipLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams vipLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        vipLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        vipLL.setLayoutParams(vipLp);
        vipLL.setOrientation(LinearLayout.HORIZONTAL);
        vipLL.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView vip = new TextView(mActivity);
        vip.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        vip.setText(PayUtils.getWords("vip_manager"));
        vip.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        vip.setTextColor(Color.rgb(67, 67, 67));
        vip.setPadding(0, 0, 0, 0);

        TextView vipContent = new TextView(mActivity);
        vipContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                                                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Two lines split by <br>. The first is #434343, the same as Color.rgb(67, 67, 67) used
        // for the labels, since 0x43 is 67. The second is a lighter #939393, which is 147 per
        // channel. getWords text is joined in raw, so any markup characters it contains are parsed
        // as HTML.
        String content = "<font color='#434343'>" + PayUtils.getWords("vip_manager_content1") + "</font>"
                        + "<br><font color='#939393'>" + PayUtils.getWords("vip_manager_content2") + "</font>";
        vipContent.setText(Html.fromHtml(content));
        vipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        // No setTextColor here, because the font spans set both lines' colors.
        vipContent.setPadding(0, 0, 0, 0);
        
        vipLL.addView(vip);
        vipLL.addView(vipContent);       
        
        // 对应时间
        LinearLayout timeLL = new LinearLayout(mActivity);
        LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        timeLp.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 45), 0, 0);
        timeLL.setLayoutParams(timeLp);
        timeLL.setOrientation(LinearLayout.HORIZONTAL);
        timeLL.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView time = new TextView(mActivity);
        time.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 300),
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        time.setText(PayUtils.getWords("service_time"));
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        time.setTextColor(Color.rgb(67, 67, 67));
        time.setPadding(0, 0, 0, 0);

        TextView timeContent = new TextView(mActivity);
        timeContent.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 520),
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Reuses the content variable with the same two-line, two-color format as the VIP row.
        content = "<font color='#434343'>" + PayUtils.getWords("service_time_bank1") + "</font>"
                + "<br><font color='#939393'>" + PayUtils.getWords("service_time_bank2") + "</font>";
        timeContent.setText(Html.fromHtml(content));
        timeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        timeContent.setPadding(0, 0, 0, 0);
        
        timeLL.addView(time);
        timeLL.addView(timeContent);   
        
        // The order of these addView calls sets the top-to-bottom order: title bar, then the six
        // rows.
        mainLayout.addView(navigationBar);
        mainLayout.addView(bankNameLL);
        mainLayout.addView(bankCodeLL);
        mainLayout.addView(bankAccountLL);
        mainLayout.addView(accountNameLL);
        mainLayout.addView(vipLL);
        mainLayout.addView(timeLL);
        
        // The tree is cached before returning, so showWindow and any other caller of createWindow
        // share one view.
        mWindow = mainLayout;
        return mWindow;
    }

    /**
     * Does nothing when no tree was built or there is no activity. It does not reset mWindow, so
     * the next showWindow adds the same cached view again.
     */
    public void removeWindow() {
        if(mWindow!=null&&mActivity!=null){
            // Posting to the UI thread lets this be called from any thread. WindowManager view
            // changes are made on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }
}
