/*
 * Builds and shows a full-screen payment panel for one gift bag, added straight to the activity's
 * WindowManager. The constructor takes the pay groups offered at the gift bag's price, filters
 * them by the default region, and selects the first group's first method; from that it derives the
 * currency, the price, the bonus text and a method-specific view. createWindow then lays out a
 * header with a close button, a price and gift bag summary, a region-filtered list of pay methods,
 * and a panel holding the method view. Picking a method, currency or region first rewrites the
 * shared mCurrent* fields and then copies them into the text views and that panel.
 */
package com.bravalio.platform.android.pay.horizontal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.horizontal.adapter.PayMethodsAdapter;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalAnyAmountView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalBankTransferView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalBoacompraView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalCombinedCreditCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalCommonView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalFixedAmountView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalSingleInputCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalSpecialTipsView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalTwoInputsCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalVirtualBankView;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class HorizontalPayWindow {
	
	/**
	 * View ids that the RelativeLayout BELOW rules in createWindow refer to; each must stay
	 * distinct within the layout so every rule finds the right anchor.
	 */
	private static final int NAVIGATION_BAR_ID = 1;
	private static final int GITFBAG_LAYOUT_ID = 2;
	private static final int SELECT_TITLE_ID   = 3;
	private static final int CURRENCY_TEXTVIEW_ID = 4;

    /**
     * Root of the built layout; createWindow returns it as is while it is non-null, and
     * removeWindow clears it so the next createWindow builds a fresh tree.
     */
    private View mWindow;
	private Activity mActivity;
	
	private String mGiftbagId;
	private String mGiftbagName;
	private String mDefaultPrice;
	/**
	 * Pay groups offered at the gift bag's default price; every region change or list click
	 * filters this same list again rather than fetching new groups.
	 */
	private ArrayList<PayGroup> canShowPayGroupsList;
				
	private String mCurrentCurrencyId;
	private String mCurrentPrice;
	private String mCurrentCurrencyName;
	private String mCurrentGiftbagName;
	private String mCurrentRebateRate = "";
	/**
	 * Holds a region display name taken from PayConstant.allRegionsMap, not the map key, because
	 * the region picker hands back display names and regionTV shows this value directly.
	 */
	private String mCurrentPayArea = "";
	private PayMethod mCurrentPayMethod;
	private PayGroup mCurrentPayGroup;
	
	private HashMap<String, GiftbagAmount> mNameToGAMap;
	private ArrayList<String> mCurrentCurrencyNameList;
	
	private Giftbag mCurrentGiftbag;
		
	/**
	 * When both of these are set, they replace the listed currency and price for the "google_play"
	 * method, in changeCurrentParams and as the first entry of the currency picker.
	 */
	private String mGGCurrencyName;
	private String mGGPrice;
	
	/**
	 * View for the current method's view mode, rebuilt by initPayView; it stays null for an
	 * unknown mode, in which case the method panel is left empty.
	 */
	private View payMethodView;
	
	private RelativeLayout payMethodViewContent;
	private PayMethodsAdapter pmAdapter;
	
	private TextView currencyNameTV;
	private TextView priceTV;
	private TextView giftbagNameTV;
	private TextView extraCurrencyTV;
	private TextView regionTV;
	
	/**
	 * Reads the activity from Constant.activity, so that must be set before construction.
	 * mCurrentPayArea must be assigned before changeCurrentParams because the group list is
	 * filtered by it; the method view is built here, before any window exists, and createWindow
	 * attaches it later.
	 */
	public HorizontalPayWindow(String gId, String gName, String gPrice, String ggCurrencyname, String ggPrice) {
		mActivity = Constant.activity;
		mGiftbagId = gId;
		mGiftbagName = gName;
		mDefaultPrice = gPrice;
		mGGCurrencyName = ggCurrencyname;
		mGGPrice = ggPrice;
		canShowPayGroupsList = PayGroupUtils.getPayGroupsByGear(gPrice);
		mCurrentPayArea = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
		changeCurrentParams(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea), 0);
	}
	
	/**
	 * Selects the group at pgGroupListIndex and always its first method, then looks for the
	 * GiftbagAmount whose default amount equals the gift bag's default price. The values are
	 * compared as doubles, so "10" matches "10.00". A non-numeric amount makes parseDouble throw
	 * NumberFormatException. If no amount matches, the currency id, name and price keep their
	 * previous values (null on the first call), yet the giftbag and view are still rebuilt from
	 * them.
	 */
	private void changeCurrentParams(ArrayList<PayGroup> canShowPayGroupsList, int pgGroupListIndex) {
		// An empty list (a region with no groups) returns before any field changes, so the
		// previously selected method, giftbag and view stay in place.
		if (canShowPayGroupsList.size() == 0) {
			return;
		}
		mCurrentPayGroup = canShowPayGroupsList.get(pgGroupListIndex);
		mCurrentPayMethod = mCurrentPayGroup.getMethods().get(0);
		String payMethodCode = mCurrentPayMethod.getMethodCode();
		ArrayList<GiftbagAmount> gaList = mCurrentPayMethod.getGiftbagAmountList();
		for (int j = 0; j < gaList.size(); j++) {
			GiftbagAmount ga = gaList.get(j);
			String defaultAmount = ga.getDefaultAmount();
			if (Double.parseDouble(defaultAmount) == Double.parseDouble(mDefaultPrice)) {
				mCurrentCurrencyId = ga.getCurrencyId();
				// Google Play prices are shown in the preset currency and price only when both are
				// non-empty; every other method, or a missing value, falls back to the amount
				// entry's own currency name and pay amount.
				if (!TextUtils.isEmpty(mGGCurrencyName) && !TextUtils.isEmpty(mGGPrice) && payMethodCode.equals("google_play")) {
					mCurrentCurrencyName = mGGCurrencyName;
					mCurrentPrice = mGGPrice;
				} else {
					mCurrentCurrencyName = ga.getCurrencyName();
					mCurrentPrice = ga.getPayAmount();
				}
				// Only the first matching amount is used; later entries with the same default
				// amount are ignored here but are offered in the currency picker.
				break;
			}
		}
		initCurrentGiftbag();
		initPayView();
		changeGiftbagNameByBonus();
	}
	
	/**
	 * Rebuilds the Giftbag that every method view receives, from the current currency and price,
	 * so it must run before initPayView whenever those change.
	 */
	private void initCurrentGiftbag() {
		mCurrentGiftbag = new Giftbag();
		mCurrentGiftbag.setGiftbagId(mGiftbagId);
		mCurrentGiftbag.setGiftbagName(mGiftbagName);
		mCurrentGiftbag.setGiftbagPrice(mCurrentPrice);
		mCurrentGiftbag.setCurrencyId(mCurrentCurrencyId);
		mCurrentGiftbag.setCurrencyName(mCurrentCurrencyName);
	}
	
	/**
	 * Picks the view class from the method's view mode, using only the text before the first "|",
	 * so "fixedAmount|x" selects the fixed amount view. The views read mCurrentGiftbag at
	 * construction, which is why the giftbag is rebuilt first.
	 */
	private void initPayView() {
		payMethodView = null;
		String payMethodViewType = mCurrentPayMethod.getViewMode();
		if (payMethodViewType.contains("|")){
			String[] types = payMethodViewType.split("\\|");
			payMethodViewType = types[0];
		}
		XinydUtils.logE("current payMethod view mode: " + payMethodViewType);
		XinydUtils.logE("current payMethod trigger mode: " + mCurrentPayMethod.getTriggerMode());
		XinydUtils.logE("---------->" + mCurrentGiftbag.getGiftbagPrice());
		XinydUtils.logE("---------->" + mCurrentGiftbag.getCurrencyName());
		switch (payMethodViewType) {
		case "boacompra":
			payMethodView = new HorizontalBoacompraView(mCurrentPayMethod, mCurrentGiftbag).getView();
			break;
		case "bankTransfer":
			payMethodView = new HorizontalBankTransferView(mCurrentPayMethod, mCurrentGiftbag).getView();
			break;
		case "common":
		case "googlePlay":
			payMethodView = new HorizontalCommonView(mCurrentPayMethod, mCurrentGiftbag).getView();
			break;
		case "singleInputCard":
			payMethodView = new HorizontalSingleInputCardView(mCurrentPayMethod, mCurrentGiftbag).getView();
			break;
		case "twoInputsCard":
			payMethodView = new HorizontalTwoInputsCardView(mCurrentPayMethod, mCurrentGiftbag).getView();
			break;
		case "virtualBank":
			payMethodView = new HorizontalVirtualBankView(mCurrentPayMethod, mCurrentGiftbag).getView();
			break;
		// The combined credit card view is given the whole pay group rather than the single
		// method, unlike every other case.
		case "combinedCreditCard":
			payMethodView = new HorizontalCombinedCreditCardView(mCurrentPayGroup, mCurrentGiftbag).getView();
			break;
		case "anyAmount":
			payMethodView = new HorizontalAnyAmountView(mCurrentPayMethod, mCurrentGiftbag).getView();
			break;
		case "fixedAmount":
			payMethodView = new HorizontalFixedAmountView(mCurrentPayMethod, mCurrentGiftbag).getView();
			break;
        case "specialTips":
            payMethodView = new HorizontalSpecialTipsView(mCurrentPayMethod, mCurrentGiftbag).getView();
            break;
		// An unknown view mode leaves payMethodView null; createWindow and updatePayMethodViewUI
		// then add nothing to the panel.
		default:
			break;

		}
	}
	
	/**
	 * Adds the bonus to the gift bag name only when both the method's rebate rate and
	 * PayConstant.currencyAmount are positive. Example: a rate of 0.5 and a currencyAmount of 101
	 * give 50.5, truncated to 50, so the name becomes the base name + " + 50" followed by the
	 * currency unit, and "****" in the localized extra_currency text becomes "50.0". Otherwise the
	 * plain name and an empty rebate text are used, which hides the red badge.
	 */
	private void changeGiftbagNameByBonus() {
		double tempRebateRate = mCurrentPayMethod.getRebateRate();
		if (tempRebateRate > 0 && PayConstant.currencyAmount > 0) {
			int awardCurrencyAmount = (int) (PayConstant.currencyAmount * tempRebateRate);
			mCurrentGiftbagName = mGiftbagName + " + " + awardCurrencyAmount + PayConstant.currencyUnit;
			String extraCurrencyStr = PayUtils.getWords("extra_currency");
			mCurrentRebateRate = extraCurrencyStr.replace("****", String.valueOf(tempRebateRate * 100));
		} else {
			mCurrentGiftbagName = mGiftbagName;
			mCurrentRebateRate = "";
		}
	}
	
	/**
	 * Rebuilds the currency picker data each time the picker opens: a list of currency names in
	 * display order and a map from each name to the amount entry to apply on selection. The map is
	 * keyed by name, so two entries with the same currency name appear twice in the list but map
	 * to the later entry.
	 */
	private void initMultiCurrency() {
		mNameToGAMap = new HashMap<>();
		mCurrentCurrencyNameList = new ArrayList<>();
		// The preset Google Play currency is offered first only when both preset values exist, the
		// method is "google_play" and the current currency is not "USD"; this entry carries just a
		// currency name and a pay amount.
		if (!TextUtils.isEmpty(mGGCurrencyName) && !TextUtils.isEmpty(mGGPrice) && mCurrentPayMethod.getMethodCode().equals("google_play") && !"USD".equals(mCurrentCurrencyName)) {
			GiftbagAmount ga = new GiftbagAmount();
			ga.setCurrencyName(mGGCurrencyName);
			ga.setPayAmount(mGGPrice);
			mCurrentCurrencyNameList.add(mGGCurrencyName);
			mNameToGAMap.put(mGGCurrencyName, ga);
		}
		ArrayList<GiftbagAmount> gaList = mCurrentPayMethod.getGiftbagAmountList();
		for (int i = 0; i < gaList.size(); i++) {
			GiftbagAmount ga = gaList.get(i);
			String defaultAmount = ga.getDefaultAmount();
			// Only amount entries priced at the gift bag's default price are offered, using the
			// same double comparison as changeCurrentParams.
			if (Double.parseDouble(defaultAmount) == Double.parseDouble(mDefaultPrice)){
				mNameToGAMap.put(ga.getCurrencyName(), ga);
				mCurrentCurrencyNameList.add(ga.getCurrencyName());
			}
		}
	}

    /**
     * Adds the layout as a full-screen application panel that keeps the screen on, centered and
     * with a translucent pixel format. Any exception while building or adding the view is caught,
     * in which case no window is shown.
     */
    public void showWindow(){
        try {
            View view = createWindow();
            @SuppressWarnings("deprecation")
            android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    android.graphics.PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(view, lp);
        } catch (Exception e) {
        }
    }

	/**
	 * Builds the whole view tree and stores it in mWindow, also assigning the text view and
	 * adapter fields that the update methods write to later. Those methods therefore rely on this
	 * having run at least once; a second call returns the existing tree without rebuilding it.
	 */
	private View createWindow(){
		if(mWindow != null){
			return mWindow;
		}
		RelativeLayout mainlayout = new RelativeLayout(mActivity);
        mainlayout.setLayoutParams(new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT));
        mainlayout.setBackgroundColor(Color.rgb(249, 249, 249));
        
        // navigation bar
        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        // The header is a fixed 130-unit-high bar pinned to the top; the gift bag area and the
        // bottom section are placed below it by id.
        RelativeLayout.LayoutParams navigationBarLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 130));
        navigationBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        navigationBar.setLayoutParams(navigationBarLp);
        navigationBar.setBackgroundColor(Color.WHITE);
        navigationBar.setId(NAVIGATION_BAR_ID);
        
        TextView title = new TextView(mActivity);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLp.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
        title.setLayoutParams(titleLp);
        title.setText(PayUtils.getWords("horizontal_title"));
        title.setTextColor(Color.rgb(150, 150, 150));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        
        ImageButton closePayWindow = new ImageButton(mActivity);
        RelativeLayout.LayoutParams cpwLp = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity,60), PayUtils.getPXHeight(mActivity,60));
        cpwLp.addRule(RelativeLayout.CENTER_VERTICAL);
        cpwLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cpwLp.setMargins(0, 0, PayUtils.getPXWidth(mActivity,40), 0);
        closePayWindow.setLayoutParams(cpwLp);
        closePayWindow.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_close"));
        closePayWindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing goes through removeWindow, which also clears mWindow.
                removeWindow();
            }
        });

        View lineView = new View(mActivity);
        RelativeLayout.LayoutParams lineViewLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, 2);
        lineViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(lineViewLp);
        lineView.setBackgroundColor(Color.rgb(229, 229, 229));
        
        navigationBar.addView(title);
        navigationBar.addView(closePayWindow);
        navigationBar.addView(lineView);
        
        // middle bar
        RelativeLayout giftbagLayout = new RelativeLayout(mActivity);
        // Summary area, 215 units high, below the header; its content is centered, with the price
        // row on top and the gift bag name row placed below it through CURRENCY_TEXTVIEW_ID.
        RelativeLayout.LayoutParams giftbagLayoutLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity,215));
        giftbagLayoutLp.addRule(RelativeLayout.BELOW, NAVIGATION_BAR_ID);
        giftbagLayout.setLayoutParams(giftbagLayoutLp);
        giftbagLayout.setId(GITFBAG_LAYOUT_ID);
        
        RelativeLayout giftbagContent = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams giftbagContentLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        giftbagContentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftbagContent.setLayoutParams(giftbagContentLp);
        
        LinearLayout priceContent = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams priceContentLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT,android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        priceContentLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        priceContent.setLayoutParams(priceContentLp);
        priceContent.setId(CURRENCY_TEXTVIEW_ID);
        priceContent.setGravity(Gravity.CENTER_VERTICAL);

        
        currencyNameTV = new TextView(mActivity);
        currencyNameTV.setLayoutParams(new LinearLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT));
        currencyNameTV.setPadding(0, 0, 0, 0);
        currencyNameTV.setTextColor(Color.rgb(146, 146, 146));
        currencyNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        currencyNameTV.setText(mCurrentCurrencyName);
        currencyNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        currencyNameTV.setGravity(Gravity.CENTER_VERTICAL);
        // Both the currency name and the arrow next to it open the currency picker.
        currencyNameTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMultiCurrencyView();
			}
        });

        ImageView downImg = new ImageView(mActivity);
        LinearLayout.LayoutParams downImgLp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity,26), PayUtils.getPXHeight(mActivity,13));
        downImgLp.setMargins(PayUtils.getPXWidth(mActivity,10), 0, 0, 0);
        downImg.setLayoutParams(downImgLp);
        downImg.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down"));
        downImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMultiCurrencyView();
			}
        });
        
        priceTV = new TextView(mActivity);
        LinearLayout.LayoutParams priceTVLp = new LinearLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        priceTVLp.setMargins(PayUtils.getPXWidth(mActivity,25), 0, 0, 0);
        priceTV.setLayoutParams(priceTVLp);
        priceTV.setPadding(0, 0, 0, 0);
        priceTV.setTextColor(Color.rgb(240, 167, 9));
        priceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,50));
        priceTV.setText(mCurrentPrice);
        priceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        priceTV.setGravity(Gravity.CENTER);
        
        priceContent.addView(currencyNameTV);
        priceContent.addView(downImg);
        priceContent.addView(priceTV);
        
        
        LinearLayout giftbagNameContent = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams giftbagNameContentLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT,android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        giftbagNameContentLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftbagNameContentLp.addRule(RelativeLayout.BELOW, CURRENCY_TEXTVIEW_ID);
        giftbagNameContent.setLayoutParams(giftbagNameContentLp);
        giftbagNameContent.setGravity(Gravity.CENTER);
        
        
        giftbagNameTV = new TextView(mActivity);
        LinearLayout.LayoutParams giftbagNameTVLp = new LinearLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 60));
        giftbagNameTV.setLayoutParams(giftbagNameTVLp);
        giftbagNameTV.setPadding(0, 0, 0, 0);
        giftbagNameTV.setTextColor(Color.rgb(146, 146, 146));
        giftbagNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        giftbagNameTV.setText(mCurrentGiftbagName);
        giftbagNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        
        extraCurrencyTV = new TextView(mActivity);
        LinearLayout.LayoutParams extraCurrencyTVLp = new LinearLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 45));
        extraCurrencyTVLp.setMargins(PayUtils.getPXHeight(mActivity, 25), 0, 0, 0);
        extraCurrencyTV.setLayoutParams(extraCurrencyTVLp);
        GradientDrawable extraCurrencyTVBackground = new GradientDrawable();
        extraCurrencyTVBackground.setColor(Color.RED);  
        // Eight radii, two per corner (x and y), all the same value, give evenly rounded corners.
        extraCurrencyTVBackground.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
        extraCurrencyTV.setBackground(extraCurrencyTVBackground);
        extraCurrencyTV.setTextColor(Color.WHITE);
        extraCurrencyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,30));
        extraCurrencyTV.setPadding(PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5), PayUtils.getPXHeight(mActivity,5));
        extraCurrencyTV.setIncludeFontPadding(false);
        extraCurrencyTV.setText(mCurrentRebateRate);
        // The badge is hidden when there is no rebate text; updateCurrentUI toggles it again on
        // later changes.
        if (TextUtils.isEmpty(mCurrentRebateRate)) {
        	extraCurrencyTV.setVisibility(View.GONE);
        }
        
        
        giftbagNameContent.addView(giftbagNameTV);
        giftbagNameContent.addView(extraCurrencyTV);

        giftbagContent.addView(priceContent);
        giftbagContent.addView(giftbagNameContent);
        
        giftbagLayout.addView(giftbagContent);
        
        // choose pay and pay area
        RelativeLayout bottom = new RelativeLayout(mActivity);
        // The bottom section fills all the height left below the gift bag area, with the method
        // list on the left and the method panel on the right.
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        bottomLp.addRule(RelativeLayout.BELOW, GITFBAG_LAYOUT_ID);
        bottom.setLayoutParams(bottomLp);
        bottom.setBackgroundColor(Color.WHITE);
        
        View lineView1 = new View(mActivity);
        RelativeLayout.LayoutParams lineView1Lp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, 2);
        lineView1Lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lineView1.setLayoutParams(lineView1Lp);
        lineView1.setBackgroundColor(Color.rgb(229, 229, 229));
        
        RelativeLayout selectPM = new RelativeLayout(mActivity);
        // Left column 740 units wide, offset 2 units from the top so the divider line above stays
        // visible.
        RelativeLayout.LayoutParams selectPMlp = new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity,740), android.view.WindowManager.LayoutParams.MATCH_PARENT);
        selectPMlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        selectPMlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        selectPMlp.setMargins(0, PayUtils.getPXHeight(mActivity,2), 0, 0);
        selectPM.setLayoutParams(selectPMlp);
     
        
        
        RelativeLayout selectTitle = new RelativeLayout(mActivity);
        selectTitle.setLayoutParams(new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT,PayUtils.getPXHeight(mActivity, 110)));
        selectTitle.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_title_bg"));
        selectTitle.setId(SELECT_TITLE_ID);
        
        TextView selectTV = new TextView(mActivity);
        RelativeLayout.LayoutParams selectTVLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        selectTVLp.addRule(RelativeLayout.CENTER_VERTICAL);
        selectTVLp.setMargins(PayUtils.getPXWidth(mActivity,40), 0, 0, 0);
        selectTV.setLayoutParams(selectTVLp);
        selectTV.setText(PayUtils.getWords("choose_pay_method"));
        selectTV.setTextColor(Color.rgb(49, 49, 49));
        selectTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,42));
        
        regionTV = new TextView(mActivity);
        RelativeLayout.LayoutParams regionTVLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        regionTVLp.addRule(RelativeLayout.CENTER_VERTICAL);
        regionTVLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        regionTVLp.setMargins(0, 0, PayUtils.getPXWidth(mActivity,40), 0);
        regionTV.setLayoutParams(regionTVLp);
        regionTV.setText(mCurrentPayArea);
        regionTV.setTextColor(Color.rgb(125, 125, 125));
        regionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity,36));
        Drawable drawable= XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down");
        drawable.setBounds(0, 0,PayUtils.getPXWidth(mActivity,26), PayUtils.getPXHeight(mActivity,13));
        // setCompoundDrawables uses the drawable's own bounds, so setBounds must be called first
        // or the arrow would not show at the intended size.
        regionTV.setCompoundDrawables(null, null, drawable, null);
        regionTV.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity,10));
        regionTV.setGravity(Gravity.CENTER);
        regionTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMultiPayAreaView();
			}
        });
        
        selectTitle.addView(selectTV);
        selectTitle.addView(regionTV);
        
        ListView payMethodsListView = new ListView(mActivity);
        RelativeLayout.LayoutParams pmListViewLp = new RelativeLayout.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        pmListViewLp.addRule(RelativeLayout.BELOW, SELECT_TITLE_ID);
        payMethodsListView.setLayoutParams(pmListViewLp);
        payMethodsListView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "unselect_pay_method"));
        // The adapter is filled with the groups for the current region; the click handler filters
        // again with the same region so pos indexes the same list the adapter shows.
        pmAdapter = new PayMethodsAdapter(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea));
        payMethodsListView.setAdapter(pmAdapter);
        payMethodsListView.setDivider(null);
        payMethodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Marks the clicked row, switches to that group's first method, recomputes the
				// bonus, then refreshes the text views and swaps the new method view into the
				// panel.
				pmAdapter.changeSelected(pos);
				changeCurrentParams(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea), pos);
				changeGiftbagNameByBonus();
				updateCurrentUI();
				updatePayMethodViewUI();
			}
		});
        selectPM.addView(selectTitle);
        selectPM.addView(payMethodsListView);

        payMethodViewContent = new RelativeLayout(mActivity);
        // Right-hand panel for the method view, 1080 by 650 units, pinned top-right with 40 units
        // of top margin and 50 of right margin.
        RelativeLayout.LayoutParams payMethodViewContentlp = new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity,1080), PayUtils.getPXHeight(mActivity,650));
        payMethodViewContentlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        payMethodViewContentlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        payMethodViewContentlp.setMargins(0, PayUtils.getPXHeight(mActivity,40), PayUtils.getPXWidth(mActivity,50), 0);
        payMethodViewContent.setLayoutParams(payMethodViewContentlp);
        // A View can have only one parent, so the method view is detached from any earlier
        // container before it is added here; otherwise addView would throw IllegalStateException.
        if (payMethodView != null && payMethodView.getParent() != null)
        	((ViewGroup) payMethodView.getParent()).removeView(payMethodView);
        if (payMethodView != null)
        	payMethodViewContent.addView(payMethodView);
        
        bottom.addView(lineView1);
        bottom.addView(selectPM);
        bottom.addView(payMethodViewContent);
        
        mainlayout.addView(navigationBar);
        mainlayout.addView(giftbagLayout);
        mainlayout.addView(bottom);
        
        mWindow = mainlayout;
        return mWindow; 
	}
	
	/**
	 * Does nothing until a method has been selected. On selection, the chosen amount entry becomes
	 * the current currency and price; the bonus and text views are refreshed; and the giftbag is
	 * rebuilt before the method view, because the view reads it at construction, before the new
	 * view is put in the panel.
	 */
	private void showMultiCurrencyView() {
		if (mCurrentPayMethod == null) {
			return;
		}
		initMultiCurrency();
		new ChangeCurrencyNameView(mCurrentCurrencyName, mCurrentCurrencyNameList, new ChangeCurrencyNameView.onSelectedItemListener() {
			@Override
			public void onSelected(String selectedCurrencyName) {
				// The selected name is expected to be one of the list entries that
				// initMultiCurrency added, each of which has a map entry.
				GiftbagAmount ga = mNameToGAMap.get(selectedCurrencyName);
				updateCurrentParams(ga);
				changeGiftbagNameByBonus();
				updateCurrentUI();
				initCurrentGiftbag();
				initPayView();
				updatePayMethodViewUI();
			}
		}).showWindow();
	}
	
	/**
	 * Copies the currency id, name and pay amount from the chosen entry; the giftbag and the view
	 * still show the old values until initCurrentGiftbag and initPayView run.
	 */
	private void updateCurrentParams(GiftbagAmount ga) {
		mCurrentCurrencyId = ga.getCurrencyId();
		mCurrentCurrencyName = ga.getCurrencyName();
		mCurrentPrice = ga.getPayAmount();
	}
	
	/**
	 * Pushes the current fields into the summary views and shows the rebate badge only when its
	 * text is non-empty; it needs createWindow to have set these views.
	 */
	private void updateCurrentUI() {
		currencyNameTV.setText(mCurrentCurrencyName);
        priceTV.setText(mCurrentPrice);
        giftbagNameTV.setText(mCurrentGiftbagName);
        extraCurrencyTV.setText(mCurrentRebateRate);
        if (!TextUtils.isEmpty(mCurrentRebateRate)) {
        	extraCurrencyTV.setVisibility(View.VISIBLE);
        } else {
        	extraCurrencyTV.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Clears the panel before adding, so at most one method view is shown; with a null view the
	 * panel stays empty.
	 */
	private void updatePayMethodViewUI() {
		payMethodViewContent.removeAllViews();
        if (payMethodView != null)
        	payMethodViewContent.addView(payMethodView);
	}
	
	/**
	 * Offers every region display name in PayConstant.regionOrderList order, reusing the list
	 * picker built for currencies; the picked display name is passed on as the new pay area.
	 */
	private void showMultiPayAreaView() {
		ArrayList<String> allPayAreas = new ArrayList<>();
		for (String payAreaKey : PayConstant.regionOrderList) {
			allPayAreas.add(PayConstant.allRegionsMap.get(payAreaKey));
		}
		new ChangeCurrencyNameView(mCurrentPayArea, allPayAreas, new ChangeCurrencyNameView.onSelectedItemListener() {
			@Override
			public void onSelected(String selectedPayArea) {
				changePayAreaAndPayMethods(selectedPayArea);
			}
		}).showWindow();
	}
	
	/**
	 * Stores the new region, refreshes the adapter's groups, and selects the first group of that
	 * region. If the region has no groups, changeCurrentParams leaves the previous method and view
	 * in place, so the panel keeps showing the earlier method while the list shows the new region.
	 */
	private void changePayAreaAndPayMethods(String payArea) {
		mCurrentPayArea = payArea;
		regionTV.setText(payArea);
		pmAdapter.changeRegion(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea));
		changeCurrentParams(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea), 0);
		changeGiftbagNameByBonus();
		updateCurrentUI();
		updatePayMethodViewUI();
	}
	

    /**
     * Removal is posted to the UI thread so it can be called from any thread; nothing happens if
     * no window was built.
     */
    public void removeWindow(){
        if(mWindow != null && mActivity != null){
            mActivity.runOnUiThread(new Runnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                    mWindow = null;
                }
            });
        }
    }
	
	/**
	 * Scales a length given for a 1920-unit-wide landscape design to pixels, using the screen's
	 * width in landscape and its height in portrait, so the long side is always used. Example: a
	 * 1280-pixel side gives a ratio of 0.667, and 40 becomes 26 after truncation. Any other
	 * orientation keeps 1920, returning the input unchanged.
	 */
	public static int getPXWidth(Activity a, int rpxWidth){
    	int translateWidth = 1920;
    	int screenWidth = 1920;
    	WindowManager wm = (WindowManager) a.getWindowManager();
    	Configuration mConfiguration = Constant.activity.getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = wm.getDefaultDisplay().getWidth();
		}else if (ori == Configuration.ORIENTATION_PORTRAIT){
			screenWidth = wm.getDefaultDisplay().getHeight();
		}
        float ratio = (float)screenWidth / (float) translateWidth;
        int pxWidth = (int)(rpxWidth * ratio);
    	return pxWidth;
    }
	
	/**
	 * Same scaling for a 1080-unit-high design, using the short side of the screen: with 720
	 * pixels, 60 becomes 40; any other orientation returns the input unchanged.
	 */
	public static int getPXHeight(Activity a, int rpxHeight){
    	int translateHeight = 1080;
    	int screenHeight = 1080;
    	WindowManager wm = (WindowManager) a.getWindowManager();
    	Configuration mConfiguration = Constant.activity.getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			screenHeight = wm.getDefaultDisplay().getHeight();
		}else if (ori == Configuration.ORIENTATION_PORTRAIT){
			screenHeight = wm.getDefaultDisplay().getWidth();
		}
    	float ratio = (float)screenHeight / (float) translateHeight;
        int pxHeight = (int)(rpxHeight * ratio);
    	return pxHeight;
    }

}
