/*
 * Shows a modal purchase dialog for one gift bag at a fixed price tier, lets the player pick a
 * payment method and currency, and sends the payment. The constructor finds the pay groups and
 * default pay methods for the price and makes the first method current. changeCurrentParams,
 * initCurrentGiftbag and changeGiftbagNameByBonus then set the shown currency, price, gift bag
 * snapshot and bonus text, and updateCurrentUI copies these into the views that createWindow
 * built. The dialog is two WindowManager views, a dimming mask and the main panel, each cached in
 * a field and reused across shows. Sub-windows get a listener that re-shows this dialog or closes
 * it fully, and removeWindow(false) versus removeWindow(true) decides whether the mask and the
 * cached panel survive while a sub-window is open.
 */
package com.bravalio.platform.android.pay.vertical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.pay.vertical.adapter.DefaultPayMethodsAdapter;
import com.bravalio.platform.android.pay.vertical.widget.VerticalAnyAmountWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalBankTransferWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalFixedAmountWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalSingleInputsCardWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalTwoInputsCardWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalVirtualBankWindow;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * All selection state lives in fields. Handlers change the fields and then push them into the
 * cached views through updateCurrentUI instead of rebuilding the panel. The activity is read from
 * Constant.activity at construction, so it must already be set when an instance is created.
 */
@SuppressLint("NewApi")
public class VerticalPayWindow {

    /**
     * These ids only need to differ from sibling ids inside the same RelativeLayout, where the
     * BELOW, LEFT_OF and RIGHT_OF rules use them to find their anchor views.
     */
    private static final int GOOD_PRICE_SHOW_ID = 1; // 商品价格
    private static final int MORE_IMAGE_ID = 2; // 查看所有支付方式箭头图片
    private static final int IMAGE_TIP_ID = 3; // 充值图标
    /**
     * The price tier passed in. It selects the pay groups and, parsed as a double, picks the
     * GiftbagAmount entries that belong to this gift bag.
     */
    private String mDefaultPrice; // 默认商品档位
    private String mGiftbagId;
    private String mGiftbagName;
    private String mCurrentCurrencyName, mCurrentCurrencyId, mCurrentPrice; // 当前选择的货币名、货币Id、档位
    private String mCurrentGiftbagName; // 当前GiftbagName
    /**
     * Pay groups for this price tier, computed once in the constructor and passed to the
     * all-methods window.
     */
    private ArrayList<PayGroup> canShowPayGroupsList; // 可显示的支付组
    /**
     * Methods shown in the default list. A tapped row's position indexes this list, and the
     * all-methods window can replace the whole list.
     */
    private ArrayList<PayMethod> canShowDefaultPayMethodList; // 可显示的默认支付方式
    /**
     * Snapshot passed to payment requests and sub-windows. initCurrentGiftbag replaces it with a
     * new object instead of changing it.
     */
    private Giftbag mCurrentGiftbag; // 当前所选商品
    /**
     * Google Play local currency and price. They replace the tier's own amount only for the
     * google_play method, and only when both strings are non-empty.
     */
    private String mGGCurrencyName, mGGPrice;
    /**
     * Rebuilt by initMultiCurrency each time the currency chooser opens. It maps a name shown in
     * the chooser to the GiftbagAmount that supplies that currency's id and price.
     */
    private HashMap<String, GiftbagAmount> mNameToGAMap;
    /**
     * Currency names in the order the chooser shows them, rebuilt together with the map above.
     */
    private ArrayList<String> mCurrentCurrencyNameList;
    private Activity mActivity;
    /**
     * Dimming layer, created once and kept across every removeWindow call. Only the panel
     * reference is cleared on a full close.
     */
    private View mMaskWindow;
    /**
     * Cached main panel. Null means the next show builds a fresh view tree from the current
     * fields.
     */
    private View mWindow;
    /**
     * Given to sub-windows. onOpened re-shows this dialog and onClosed removes both the panel and
     * the mask.
     */
    private PayConstant.onControlWindowListener mlistener;
    /**
     * These views are assigned only inside createWindow. updateCurrentUI dereferences them, so it
     * may run only after the panel has been built.
     */
    private TextView currencyText, priceText, giftbagNameTV, extraCurrencyTV;
    private Button payBtn, payOtherBtn;
    private EditText boacompraEdt;
    /**
     * The method selected in the list. changeCurrentParams sets it, and handlers read its view
     * mode, rebate rate and method code.
     */
    private PayMethod mCurrentPayMethod;
    private DefaultPayMethodsAdapter mDefaultPMAdapter;
    //额外货币比例 + **%的额外货币
    private String mCurrentRebateRate = "";

    /**
     * Region value looked up under PayConstant.DEFAULT_PAY_AREA and passed to the filter that
     * picks the default methods.
     */
    private String mCurrentPayArea = "";

    /**
     * 构造函数
     *
     * @param giftbagId   Giftbag ID
     * @param giftbagName Giftbag Name
     * @param price       商品价格
     */
    @SuppressLint("NewApi")
    public VerticalPayWindow(String giftbagId, String giftbagName, String price, String ggCurrencyName, String ggPrice) {
        // Captured once; every WindowManager call and view constructor below uses this activity.
        mActivity = Constant.activity;
        mGiftbagId = giftbagId;
        mGiftbagName = giftbagName;
        mDefaultPrice = price;
        mGGCurrencyName = ggCurrencyName;
        mGGPrice = ggPrice;
        // Both lists depend only on the price tier and the region at construction time.
        canShowPayGroupsList = PayGroupUtils.getPayGroupsByGear(price);
        mCurrentPayArea = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
        canShowDefaultPayMethodList = PayGroupUtils.getDefaultPayMethodByGear(price, canShowPayGroupsList,mCurrentPayArea);

        // Index 0 makes the first default method current. With an empty list the call returns
        // early and leaves the current method null, and showWindow then shows nothing.
        changeCurrentParams(0);

        // One listener instance is reused for every sub-window opened from this dialog.
        mlistener = new PayConstant.onControlWindowListener() {
            @Override
            public void onOpened() {
                showWindow();
            }

            @Override
            public void onClosed() {
                removeWindow(true);
            }
        };
    }

    /**
     * 改变当前支付货币、档位等相关参数
     *
     * @param pmIndex 默认支付方式角标
     */
    private void changeCurrentParams(int pmIndex) {
        // With no default methods there is nothing to select. Otherwise pmIndex must be a valid
        // position in the list.
        if (canShowDefaultPayMethodList.size() == 0) return;
        mCurrentPayMethod = canShowDefaultPayMethodList.get(pmIndex);

        String pmCode = mCurrentPayMethod.getMethodCode();
        // Only entries whose default amount equals this tier are candidates for the shown currency
        // and price.
        ArrayList<GiftbagAmount> giftbagAmounts = mCurrentPayMethod.getGiftbagAmountList();
        for (int i = 0; i < giftbagAmounts.size(); i++) {
            GiftbagAmount giftbagAmount = giftbagAmounts.get(i);
            String defaultAmount = giftbagAmount.getDefaultAmount();
            // Amounts are compared as doubles, so 9.9 and 9.90 match, while a non-numeric string
            // throws NumberFormatException. The break keeps the first match only. If nothing
            // matches, the currency fields keep their previous values.
            if (Double.parseDouble(defaultAmount) == Double.parseDouble(mDefaultPrice)) {
                mCurrentCurrencyId = giftbagAmount.getCurrencyId();
                // The tier's own currency and amount are used unless the method is google_play and
                // both Google Play strings are present. In that case the name and price come from
                // Google Play, while the currency id still comes from the matched entry.
                if (TextUtils.isEmpty(mGGCurrencyName) || TextUtils.isEmpty(mGGPrice) || !pmCode.equals("google_play")) {
                    mCurrentCurrencyName = giftbagAmount.getCurrencyName();
                    mCurrentPrice = giftbagAmount.getPayAmount();
                } else {
                    mCurrentCurrencyName = mGGCurrencyName;
                    mCurrentPrice = mGGPrice;
                }
                break;
            }
        }

        //初始化当前giftbag
        initCurrentGiftbag();
        //根据返利比例，改变giftbagName
        changeGiftbagNameByBonus();
    }

    /**
     * 初始化当前giftbag
     */
    private void initCurrentGiftbag() {
        // A new Giftbag is built on every call, so the object handed to payment matches the
        // currency and price at that moment. It keeps the plain gift bag name, not the
        // bonus-extended one.
        mCurrentGiftbag = new Giftbag();
        mCurrentGiftbag.setGiftbagId(mGiftbagId);
        mCurrentGiftbag.setGiftbagName(mGiftbagName);
        mCurrentGiftbag.setGiftbagPrice(mCurrentPrice);
        mCurrentGiftbag.setCurrencyId(mCurrentCurrencyId);
        mCurrentGiftbag.setCurrencyName(mCurrentCurrencyName);
    }

    /**
     * 改变giftbagname根据返利比例
     */
    private void changeGiftbagNameByBonus() {
        // Rebate rate of the current method as a fraction. The bonus applies only when both this
        // rate and PayConstant.currencyAmount are positive.
        double di = mCurrentPayMethod.getRebateRate();
        boolean shouldExtra = (di > 0) && (PayConstant.currencyAmount > 0);
        // Example: a currencyAmount of 333 and a rate of 0.1 give 33.3, which the int cast
        // truncates to 33. The name then becomes the gift bag name followed by " + 33" and the
        // currency unit.
        if (shouldExtra) {
            //游戏内额外的货币数量
            int d = (int) (PayConstant.currencyAmount * di);
            //拼接giftbagName
            mCurrentGiftbagName = mGiftbagName + " + " + d + PayConstant.currencyUnit;
            //额外货币比例，显示弹窗下面红色的额外货币比例说明
            String s = PayUtils.getWords("extra_currency");
            // With a rate of 0.1 this gives 10.0. String.valueOf keeps the decimal, so the
            // four-asterisk placeholder in the word template becomes "10.0".
            double ddd = 100 * di;
            mCurrentRebateRate = s.replace("****", String.valueOf(ddd));
        } else {
            // With no bonus the plain name is shown, and the empty rate text makes both
            // createWindow and updateCurrentUI hide the red label.
            mCurrentGiftbagName = mGiftbagName;
            mCurrentRebateRate = "";
        }
    }

    /**
     * 显示弹窗
     */
    public void showWindow() {
        // Nothing is shown when there are no default methods, because building the panel reads the
        // current method.
        if (canShowDefaultPayMethodList.size() == 0) return;
        // The mask is added before the panel. If building or adding the panel fails,
        // showMainWindow removes the mask again.
        showMaskWindow();
        showMainWindow();
    }

    private void showMaskWindow() {
        try {
            View maskWindow = createMaskWindow();
            // Full-screen translucent layer. Any exception while building or adding it is printed
            // and swallowed, so showWindow still goes on to add the panel.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(maskWindow, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMainWindow() {
        try {
            View window = createWindow();
            // The panel width comes from PayUtils.getPXHeight(mActivity, 970), the height wraps
            // the content, and gravity centres the panel over the mask.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 970),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.CENTER;
            // The animation style is found by name in Constant.resPackageName.
            // Resources.getIdentifier returns 0 when no such style exists, which leaves the window
            // without a custom animation.
            int animStyle = mActivity.getResources().getIdentifier("window_show_style", "style",
                    Constant.resPackageName);
            lp.windowAnimations = animStyle;
            mActivity.getWindowManager().addView(window, lp);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the mask, which is already attached, is detached so the screen is not
            // left dimmed with no panel on it.
            if (mMaskWindow != null && mMaskWindow.getParent() != null) {
                mActivity.getWindowManager().removeView(mMaskWindow);
            }
        }

    }

    /**
     * 创建遮罩层
     */
    public View createMaskWindow() {
        // Repeated shows reuse the same mask view.
        if (mMaskWindow != null) {
            return mMaskWindow;
        }

        LinearLayout ll = new LinearLayout(mActivity);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Half-transparent black in ARGB, which dims whatever lies underneath.
        ll.setBackgroundColor(0x80000000);
        ll.setGravity(Gravity.CENTER);
        mMaskWindow = ll;
        return mMaskWindow;
    }

    public View createWindow() {
        // A cached panel is returned unchanged. After a partial removal it is re-added with views
        // that already hold the latest values set by updateCurrentUI.
        if (mWindow != null) {
            return mWindow;
        }
        LinearLayout ll = new LinearLayout(mActivity);
        // Every size in this tree goes through PayUtils.getPXHeight or getPXWidth with design-unit
        // numbers.
        ll.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                PayUtils.getPXWidth(mActivity, 1195)));
        ll.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        ll.setOrientation(LinearLayout.VERTICAL);

        //导航栏
        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        navigationBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (PayUtils.getPXWidth(mActivity, 140))));
        navigationBar.setPadding(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 48), 0);
        //导航栏-标题
        TextView title = new TextView(mActivity);
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleLP);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        title.setText(PayUtils.getWords("need_pay"));
        //导航栏-关闭按钮
        ImageButton closeBtn = new ImageButton(mActivity);
        RelativeLayout.LayoutParams closeBtnLP = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 38), PayUtils.getPXWidth(mActivity, 38));
        closeBtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeBtn.setLayoutParams(closeBtnLP);
        closeBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_close"));
        // The close button removes both the panel and the mask and clears the cached panel.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow(true);
            }
        });
        navigationBar.addView(title);
        navigationBar.addView(closeBtn);

        // 商品价格展示
        RelativeLayout goodShow = new RelativeLayout(mActivity);
        goodShow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (PayUtils.getPXWidth(mActivity, 270))));
        goodShow.setBackgroundColor(Color.rgb(245, 245, 245));
        // 商品价格展示-内容
        RelativeLayout goodContent = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams goodContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        goodContentLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        goodContent.setLayoutParams(goodContentLP);
        goodContent.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout goodPriceShow = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams goodPriceShowLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        goodPriceShowLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        goodPriceShow.setLayoutParams(goodPriceShowLP);
        goodPriceShow.setBackgroundColor(Color.TRANSPARENT);
        goodPriceShow.setOrientation(LinearLayout.HORIZONTAL);
        goodPriceShow.setGravity(Gravity.CENTER_VERTICAL);
        goodPriceShow.setId(GOOD_PRICE_SHOW_ID);
        // Kept in a field so updateCurrentUI can change the shown currency. Tapping this text or
        // the arrow next to it opens the currency chooser.
        currencyText = new TextView(mActivity);// 货币
        currencyText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        currencyText.setTextColor(Color.BLACK);
        currencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        currencyText.setText(mCurrentCurrencyName);
        currencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiCurrencyView();
            }
        });
        ImageView currencyMore = new ImageView(mActivity);// 选择更多货币图标
        LinearLayout.LayoutParams currencyMoreLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 19),
                PayUtils.getPXWidth(mActivity, 13));
        currencyMoreLP.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
        currencyMore.setLayoutParams(currencyMoreLP);
        currencyMore.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down"));
        currencyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiCurrencyView();
            }
        });
        priceText = new TextView(mActivity);// 商品价格
        LinearLayout.LayoutParams priceTextLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceTextLP.setMargins(PayUtils.getPXHeight(mActivity, 43), 0, 0, 0);
        priceText.setLayoutParams(priceTextLP);
        priceText.setTextColor(Color.rgb(27, 27, 27));
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 100));
        priceText.setText(mCurrentPrice);
        goodPriceShow.addView(currencyText);
        goodPriceShow.addView(currencyMore);
        goodPriceShow.addView(priceText);
        //商品信息层容器
        LinearLayout giftbagNameContent = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams giftbagNameContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        giftbagNameContentLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed below the price row through the GOOD_PRICE_SHOW_ID set on that row.
        giftbagNameContentLP.addRule(RelativeLayout.BELOW, GOOD_PRICE_SHOW_ID);
        giftbagNameContent.setLayoutParams(giftbagNameContentLP);
        giftbagNameContent.setGravity(Gravity.CENTER);
        giftbagNameTV = new TextView(mActivity);// 购买内容
        LinearLayout.LayoutParams giftbagNameTVLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                PayUtils.getPXHeight(mActivity, 60));
        giftbagNameTV.setLayoutParams(giftbagNameTVLP);
        giftbagNameTV.setPadding(0, 0, 0, 0);
        giftbagNameTV.setTextColor(Color.rgb(146, 146, 146));
        giftbagNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        // Shows the bonus-extended name from changeGiftbagNameByBonus, not the plain name stored
        // in the Giftbag.
        giftbagNameTV.setText(mCurrentGiftbagName);
        giftbagNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        extraCurrencyTV = new TextView(mActivity);// 额外货币信息
        LinearLayout.LayoutParams extraCurrencyTVLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                PayUtils.getPXHeight(mActivity, 45));
        extraCurrencyTVLP.setMargins(PayUtils.getPXHeight(mActivity, 25), 0, 0, 0);
        extraCurrencyTV.setLayoutParams(extraCurrencyTVLP);
        GradientDrawable bt = new GradientDrawable();
        bt.setColor(Color.RED);
        bt.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});
        extraCurrencyTV.setBackground(bt);
        extraCurrencyTV.setTextColor(Color.WHITE);
        extraCurrencyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 30));
        extraCurrencyTV.setPadding(PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5));
        extraCurrencyTV.setIncludeFontPadding(false);
        extraCurrencyTV.setText(mCurrentRebateRate);
        // The red bonus label is hidden when there is no rebate text.
        if (TextUtils.isEmpty(mCurrentRebateRate)) {
            extraCurrencyTV.setVisibility(View.GONE);
        }

        giftbagNameContent.addView(giftbagNameTV);
        giftbagNameContent.addView(extraCurrencyTV);
        goodContent.addView(goodPriceShow);
        goodContent.addView(giftbagNameContent);
        goodShow.addView(goodContent);

        // 选择更多支付方式
        RelativeLayout morePMLayout = new RelativeLayout(mActivity);
        morePMLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (PayUtils.getPXWidth(mActivity, 103))));
        // Tapping anywhere on this row opens the full list of payment methods.
        morePMLayout.setOnClickListener(new View.OnClickListener() {// 更多支付方式
            @Override
            public void onClick(View v) {
                // Only the panel is detached; the mask stays on screen while the all-methods
                // window is open.
                removeWindow(false);
                new AllPayMethodsWindow(canShowPayGroupsList, canShowDefaultPayMethodList,
                        new AllPayMethodsWindow.onChangeDefaultPayMethodsListener() {
                            @Override
                            public void onChanged(ArrayList<PayMethod> mPMs) {
                                // The chosen list replaces the default methods, and its first
                                // entry becomes current before the views are refreshed and the
                                // dialog is shown again. The adapter is then moved to index 0 as
                                // well.
                                canShowDefaultPayMethodList = mPMs;
                                changeCurrentParams(0);
                                updateCurrentUI();
                                showWindow();
                                mDefaultPMAdapter.changePayMethod(0, mCurrentCurrencyId);
                            }

                            @Override
                            public void onClosed() {
                                // Closing the all-methods window also closes this dialog fully.
                                removeWindow(true);
                            }
                        }).showWindow();
            }
        });
        //选择支付方式
        TextView text1 = new TextView(mActivity);// 选择您支付方式
        RelativeLayout.LayoutParams text1LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        text1LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        text1LP.addRule(RelativeLayout.CENTER_VERTICAL);
        text1LP.setMargins(PayUtils.getPXHeight(mActivity, 48), 0, 0, 0);
        text1.setLayoutParams(text1LP);
        text1.setTextColor(Color.rgb(149, 149, 149));
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        text1.setText(PayUtils.getWords("choose_pay_method"));
        RelativeLayout selectMoreLayout = new RelativeLayout(mActivity);// 更多
        RelativeLayout.LayoutParams selectMoreLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectMoreLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selectMoreLayoutLP.addRule(RelativeLayout.CENTER_VERTICAL);
        selectMoreLayout.setLayoutParams(selectMoreLayoutLP);
        TextView text2 = new TextView(mActivity);// 所有支付方式
        RelativeLayout.LayoutParams text2LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text sits to the left of the arrow found through MORE_IMAGE_ID. RelativeLayout
        // resolves such rules whatever the order in which children are added.
        text2LP.addRule(RelativeLayout.LEFT_OF, MORE_IMAGE_ID);
        text2LP.addRule(RelativeLayout.CENTER_VERTICAL);
        text2.setLayoutParams(text2LP);
        text2.setTextColor(Color.rgb(149, 149, 149));
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        text2.setText(PayUtils.getWords("more"));
        ImageView moreImage = new ImageView(mActivity);// 更多
        RelativeLayout.LayoutParams moreImageLP = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22),
                PayUtils.getPXWidth(mActivity, 32));
        moreImageLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreImageLP.addRule(RelativeLayout.CENTER_VERTICAL);
        moreImageLP.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, PayUtils.getPXHeight(mActivity, 48), 0);
        moreImage.setLayoutParams(moreImageLP);
        moreImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_more"));
        moreImage.setId(MORE_IMAGE_ID);
        View lineView = new View(mActivity);// 分割线
        RelativeLayout.LayoutParams lineViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity, 2));
        lineViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(lineViewLP);
        lineView.setBackgroundColor(Color.rgb(238, 238, 238));
        selectMoreLayout.addView(moreImage);
        selectMoreLayout.addView(text2);
        morePMLayout.addView(text1);
        morePMLayout.addView(selectMoreLayout);
        morePMLayout.addView(lineView);

        // 默认支付方式
        RelativeLayout defaultPMLayout = new RelativeLayout(mActivity);
        defaultPMLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity, 362)));
        ListView defaultPMLv = new ListView(mActivity);
        defaultPMLv.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        defaultPMLv.setPadding(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 48), 0);
        // The adapter gets the current list and currency id. Its own listener re-shows this dialog
        // on open, and on close it detaches only the panel and keeps the mask.
        mDefaultPMAdapter = new DefaultPayMethodsAdapter(
                canShowDefaultPayMethodList,
                mCurrentCurrencyId,
                new PayConstant.onControlWindowListener() {
                    @Override
                    public void onOpened() {
                        showWindow();
                    }

                    @Override
                    public void onClosed() {
                        removeWindow(false);
                    }
                });
        defaultPMLv.setAdapter(mDefaultPMAdapter);
        defaultPMLv.setDivider(new ColorDrawable(Color.rgb(238, 238, 238)));
        defaultPMLv.setDividerHeight(PayUtils.getPXWidth(mActivity, 2));
        defaultPMLv.setFooterDividersEnabled(true);
        defaultPMLv.setVerticalScrollBarEnabled(false);
        defaultPMLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // A tap first updates the adapter, then recomputes currency, price, gift bag and
                // bonus for the tapped method, and then refreshes the views. pos indexes
                // canShowDefaultPayMethodList.
                mDefaultPMAdapter.changePayMethod(pos, mCurrentCurrencyId);
                changeCurrentParams(pos);
                changeGiftbagNameByBonus();
                updateCurrentUI();
            }
        });
        View lineView1 = new View(mActivity);// 分割线
        LinearLayout.LayoutParams lineView1LP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity, 2));
        lineView1LP.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, 0);
        lineView1.setLayoutParams(lineView1LP);
        lineView1.setBackgroundColor(Color.rgb(238, 238, 238));
        defaultPMLayout.addView(defaultPMLv);

        // 输入框和次要按钮的浅灰色圆角背景
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF1F3F4);
        bg.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});

        boacompraEdt = new EditText(mActivity);// boacompra邮箱输入框
        LinearLayout.LayoutParams boacompraEdtLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 874),
                PayUtils.getPXWidth(mActivity, 125));
        boacompraEdtLP.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 67), 0, 0);
        boacompraEdt.setLayoutParams(boacompraEdtLP);
        boacompraEdt.setPadding(0, 0, 0, 0);
        boacompraEdt.setBackgroundDrawable(bg);
        boacompraEdt.setHint(PayUtils.getWords("input_email_address"));
        boacompraEdt.setHintTextColor(Color.BLACK);
        boacompraEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        boacompraEdt.setTextColor(Color.BLACK);
        // The e-mail field is shown when the view mode is "boacompra", ignoring any "|" suffix
        // as payByViewMode does.
        if (mCurrentPayMethod.getViewMode().split("\\|")[0].equals("boacompra")) {
            boacompraEdt.setVisibility(View.VISIBLE);
        } else {
            boacompraEdt.setVisibility(View.GONE);
        }

        // The main action branches on the current method's view mode in payByViewMode.
        payBtn = new Button(mActivity);// 充值按钮
        LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 874),
                PayUtils.getPXWidth(mActivity, 125));
        payBtnLP.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 67), 0, 0);
        payBtn.setLayoutParams(payBtnLP);
        payBtn.setPadding(0, 0, 0, 0);
        payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payBtn.setText(PayUtils.getWords("recharge"));
        payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        payBtn.setTextColor(Color.WHITE);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByViewMode();
            }
        });

        // Entry to the any-amount window, visible only for the anyAmount view mode.
        payOtherBtn = new Button(mActivity);// 自定义金额入口
        LinearLayout.LayoutParams payOtherBtnLP = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 874),
                PayUtils.getPXWidth(mActivity, 125));
        payOtherBtnLP.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 67), 0, 0);
        payOtherBtn.setLayoutParams(payOtherBtnLP);
        payOtherBtn.setPadding(0, 0, 0, 0);
        payOtherBtn.setBackgroundDrawable(bg);
        payOtherBtn.setText(PayUtils.getWords("any_amount_btn"));
        payOtherBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        payOtherBtn.setTextColor(Color.BLACK);
        payOtherBtn.setOnClickListener(new View.OnClickListener() {// 自定义金额入口
            @Override
            public void onClick(View v) {
                // The panel is detached and the mask kept while the any-amount window, which gets
                // the current method, gift bag and mlistener, is open.
                removeWindow(false);
                new VerticalAnyAmountWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
            }
        });
        // Unlike the e-mail field, this compares the whole view mode, so a value with a | suffix
        // hides the button.
        if (mCurrentPayMethod.getViewMode().equals("anyAmount")) {
            payOtherBtn.setVisibility(View.VISIBLE);
        } else {
            payOtherBtn.setVisibility(View.GONE);
        }

        // 充值小提示
        RelativeLayout payTipLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams payTipLayoutLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        payTipLayoutLP.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 49), 0, PayUtils.getPXWidth(mActivity, 49));
        payTipLayout.setLayoutParams(payTipLayoutLP);
        // Tapping the tip row detaches the panel, keeps the mask and opens a tip window.
        payTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow(false);
                // The dialog title is the second dot-separated part of Constant.platformURL in
                // upper case; for a.shop.b it is SHOP. A value without a dot makes the index 1
                // lookup throw.
                String mDialogTitle = Constant.platformURL.split("\\.")[1];
                mDialogTitle = mDialogTitle.toUpperCase();
                String tips_str1 = PayUtils.getWords("recharge_tip");
                String tips_str2 = PayUtils.getWords("recharge_tip_content");
                // This template uses a five-asterisk placeholder, unlike the four-asterisk one in
                // the bonus text.
                tips_str2 = tips_str2.replace("*****", mDialogTitle);

                // The tip window's onOpened re-shows this dialog and reuses the cached panel,
                // because only a partial removal happened above.
                new PayTipWindow(tips_str1, tips_str2, new PayConstant.onControlWindowListener() {
                    @Override
                    public void onOpened() {
                        showWindow();
                    }

                    // This callback does nothing, so a close reported through it neither re-shows
                    // the panel nor removes the mask.
                    @Override
                    public void onClosed() {
                    }
                }).showWindow();
            }
        });
        ImageView imageTip = new ImageView(mActivity);// 提示图标
        RelativeLayout.LayoutParams imageTipLP = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 36),
                PayUtils.getPXHeight(mActivity, 36));
        imageTipLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageTipLP.addRule(RelativeLayout.CENTER_VERTICAL);
        imageTip.setLayoutParams(imageTipLP);
        imageTip.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_tip"));
        imageTip.setId(IMAGE_TIP_ID);
        TextView tipText = new TextView(mActivity);// 充值小提示
        RelativeLayout.LayoutParams tipTextLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text is placed to the right of the icon through IMAGE_TIP_ID.
        tipTextLP.addRule(RelativeLayout.RIGHT_OF, IMAGE_TIP_ID);
        tipTextLP.addRule(RelativeLayout.CENTER_VERTICAL);
        tipText.setLayoutParams(tipTextLP);
        tipText.setText(PayUtils.getWords("recharge_tip"));
        tipText.setTextColor(Color.rgb(149, 149, 149));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        payTipLayout.addView(imageTip);
        payTipLayout.addView(tipText);

        // Top-to-bottom order of the panel: title bar, price block, more-methods row, default
        // method list, divider, e-mail field, pay button, any-amount button, tip row.
        ll.addView(navigationBar);
        ll.addView(goodShow);
        ll.addView(morePMLayout);
        ll.addView(defaultPMLayout);
        ll.addView(lineView1);
        ll.addView(boacompraEdt);
        ll.addView(payBtn);
        ll.addView(payOtherBtn);
        ll.addView(payTipLayout);

        mWindow = ll;
        return mWindow;
    }

    /*
     * 移除弹窗
     */
    public void removeWindow(final boolean isClosed) {
        // Does nothing until the panel, the mask and the activity all exist, for example when
        // removal is asked for before the first show.
        if (mWindow != null && mActivity != null && mMaskWindow != null) {
            // Called off the UI thread, the removal is posted and runs later. On the UI thread,
            // Activity.runOnUiThread runs it at once.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isClosed) {
                        // Full close: each view is removed only if shown, and the panel reference
                        // is cleared so the next show rebuilds it. The mask object is kept for
                        // reuse.
                        if (mWindow.isShown()) {
                            mActivity.getWindowManager().removeView(mWindow);
                        }
                        if (mMaskWindow.isShown()) {
                            mActivity.getWindowManager().removeView(mMaskWindow);
                        }
                        mWindow = null;
                    } else {
                        // Partial removal detaches only the panel and skips the isShown check, so
                        // the panel must be attached here. The cached panel and the mask stay for
                        // a later showWindow.
                        mActivity.getWindowManager().removeView(mWindow);
                    }
                }
            });
        }
    }

    // 显示多货币选择栏
    private void showMultiCurrencyView() {
        // The chooser list is rebuilt on every open because it depends on the current method and
        // currency.
        initMultiCurrency();
        new ChangeCurrencyNameView(mCurrentCurrencyName, mCurrentCurrencyNameList,
                new ChangeCurrencyNameView.onSelectedItemListener() {
                    @Override
                    public void onSelected(String item) {
                        // The chosen name is resolved through the map built by initMultiCurrency.
                        // Then the bonus, the views and a fresh Giftbag snapshot are updated, so
                        // payment uses the chosen currency and price.
                        GiftbagAmount ga = mNameToGAMap.get(item);
                        updateCurrentParams(ga);
                        changeGiftbagNameByBonus();
                        updateCurrentUI();
                        initCurrentGiftbag();
                    }
                }).showWindow();
    }

    /**
     * 重新定义当前货币参数
     *
     * @param ga GiftbagAmount
     */
    private void updateCurrentParams(GiftbagAmount ga) {
        // Only the currency id, name and price change; the pay method stays the same. The Google
        // Play entry from initMultiCurrency carries only a name and an amount.
        mCurrentCurrencyId = ga.getCurrencyId();
        mCurrentCurrencyName = ga.getCurrencyName();
        mCurrentPrice = ga.getPayAmount();
    }

    /**
     * 当前商品可用的多种货币初始化
     */
    private void initMultiCurrency() {
        mNameToGAMap = new HashMap<>();
        mCurrentCurrencyNameList = new ArrayList<>();
        //google play支付且有google play本地价格、当前货币不是USD时，先加入google play的货币选项
        if (!TextUtils.isEmpty(mGGCurrencyName) && !TextUtils.isEmpty(mGGPrice)
                && mCurrentPayMethod.getMethodCode().equals("google_play")
                && !mCurrentCurrencyName.equals("USD")
                ) {
            GiftbagAmount gaa = new GiftbagAmount();
            gaa.setCurrencyName(mGGCurrencyName);
            gaa.setPayAmount(mGGPrice);
            mCurrentCurrencyNameList.add(mGGCurrencyName);
            mNameToGAMap.put(mGGCurrencyName, gaa);
        }

        ArrayList<GiftbagAmount> gas = mCurrentPayMethod.getGiftbagAmountList();
        for (int i = 0; i < gas.size(); i++) {
            GiftbagAmount ga = gas.get(i);
            String defaultAmount = ga.getDefaultAmount(); // 默认商品档位
            // The same double comparison as in changeCurrentParams picks this tier's entries. A
            // currency name that appears twice is listed twice, while the map keeps the later
            // entry.
            if (Double.parseDouble(defaultAmount) == Double.parseDouble(mDefaultPrice)) {
                mNameToGAMap.put(ga.getCurrencyName(), ga);
                mCurrentCurrencyNameList.add(ga.getCurrencyName());
            }
        }
    }

    /**
     * 更新当前价格UI
     */
    private void updateCurrentUI() {
        // Copies the current fields into the views built by createWindow; called after every
        // change of method or currency.
        currencyText.setText(mCurrentCurrencyName);
        priceText.setText(mCurrentPrice);
        giftbagNameTV.setText(mCurrentGiftbagName);
        extraCurrencyTV.setText(mCurrentRebateRate);
        if (!TextUtils.isEmpty(mCurrentRebateRate)) {
            extraCurrencyTV.setVisibility(View.VISIBLE);
        } else {
            extraCurrencyTV.setVisibility(View.GONE);
        }
        // The button and the field follow the current view mode by the same rules used when the
        // panel was built.
        if (mCurrentPayMethod.getViewMode().equals("anyAmount")) {
            payOtherBtn.setVisibility(View.VISIBLE);
        } else {
            payOtherBtn.setVisibility(View.GONE);
        }
        if (mCurrentPayMethod.getViewMode().split("\\|")[0].equals("boacompra")) {
            boacompraEdt.setVisibility(View.VISIBLE);
        } else {
            boacompraEdt.setVisibility(View.GONE);
        }
    }

    /**
     * 通过viewMode来调起支付
     * ".singleInputCard"单个文本输入框信用卡
     * ".twoInputsCard"两个文本输入框信用卡
     * ".googlePlay"谷歌支付
     * ".boacompra"邮箱支付
     * ".anyAmount"任意金额
     * ".bankTransfer"银行转账
     * ".virtualBank"虚拟银行
     * ".fixedAmount"固定金额
     * ".combinedCreditCard"组合信用卡支付
     * ".specialTips"特殊提醒
     * ".common"公共支付方式
     */
    private void payByViewMode() {
        // Only the part before the first | chooses the flow, so boacompra|x is handled as
        // boacompra.
        String viewMode = mCurrentPayMethod.getViewMode();
        if (viewMode.contains("|"))
            viewMode = viewMode.split("\\|")[0];
        XinydUtils.logE("current payMethod view mode: " + viewMode);
        XinydUtils.logE("current payMethod trigger mode: " + mCurrentPayMethod.getTriggerMode());
        // A view mode that matches no case below makes the tap do nothing.
        switch (viewMode) {
            case "boacompra":
                String boaEmail = boacompraEdt.getText().toString();
                // An empty e-mail stops here with a toast and leaves the dialog open.
                if (TextUtils.isEmpty(boaEmail)) {
                    XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
                } else {
                    try {
                        // The e-mail is sent as a JSON string under the key boa_user_email.
                        // JSONObject.put declares JSONException, hence the try block.
                        JSONObject json = new JSONObject();
                        json.put("boa_user_email", boaEmail);
                        // The dialog is closed fully before the request. On success it is shown
                        // again and rebuilt, because the panel reference was cleared.
                        removeWindow(true);
                        PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, json.toString(),
                                new PayConstant.onPayResultListener() {
                                    @Override
                                    public void onSuccessed(String currencyAmount) {
                                        showWindow();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "common":
            case "specialTips":
            case "googlePlay":
            case "combinedCreditCard":
            case "anyAmount":
                // These modes pay directly with no extra data, and on success the virtual balance
                // is queried again. The dialog is closed fully after the request has been started.
                PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, "", new PayConstant.onPayResultListener() {
                    @Override
                    public void onSuccessed(String currencyAmount) {
                        VirBalanceUtils.queryPayVirtualAmount();
                    }
                });
                removeWindow(true);
                break;
            case "singleInputCard":
                // The card input windows follow a full close, so when mlistener reopens this
                // dialog the panel is rebuilt from the current fields.
                removeWindow(true);
                new VerticalSingleInputsCardWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
                break;
            case "fixedAmount":
                // The fixed-amount, virtual-bank and bank-transfer windows follow a partial
                // removal. The mask stays, and mlistener's onOpened re-adds the cached panel.
                removeWindow(false);
                new VerticalFixedAmountWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
                break;
            case "virtualBank":
                removeWindow(false);
                new VerticalVirtualBankWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
                break;
            case "bankTransfer":
                removeWindow(false);
                new VerticalBankTransferWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
                break;
            case "twoInputsCard":
                removeWindow(true);
                new VerticalTwoInputsCardWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
                break;
        }
    }
}
