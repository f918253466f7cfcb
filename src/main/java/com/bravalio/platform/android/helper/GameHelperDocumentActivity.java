/*
 * Fetches a help-system tree from the platform server on a background task and then lets the user
 * browse it in an activity whose whole view tree is built in code. The reply's JSON becomes a root
 * Menu in mainMenu, and loadDocumentObject then shows the root or a Document as a single fragment
 * in one container. A nested Menu is shown instead through a three-slot tab strip and a ViewPager
 * over the menu and its siblings. Swiping the pager and tapping a tab each update currentPosition
 * and redraw the other, sharing channelTitle, fragments and the cached indicator views. For the
 * ar_SA language the sibling order is reversed in titles, tabs and pages alike.
 */
package com.bravalio.platform.android.helper;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.mafia.StrokeTextView;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the pager's page listener and the tab host's tab listener, so either control
 * reports changes to the same currentPosition.
 */
@SuppressLint("NewApi") public class GameHelperDocumentActivity extends FragmentActivity implements OnPageChangeListener, OnTabChangeListener{

	/**
	 * Tag of the single fragment placed in the container; it lets each load find and remove the
	 * previous fragment before adding a new one.
	 */
	private final static  String FRAGMENT_TAG = "gamehelpertag";
	
	/**
	 * Ids for views created in code: the title bar's id anchors the body's BELOW rule, and the
	 * container id is given to the tab host setup and to every fragment transaction.
	 */
	private final static int FRAGMENT_PARENT_LAYOUT_ID = 0x8010;
	private final static int TITLELAYOUT_ID = 0x8012;
	/**
	 * The pager needs an id because FragmentPagerAdapter builds its fragment names from the
	 * container's id.
	 */
	private final static int VIEWPAGER_ID = 0x8011;
	
	/**
	 * Root of the tree; null until decodeListJson succeeds, and compared by identity in
	 * loadDocumentObject and the back button.
	 */
	private Menu mainMenu = null;	
	/**
	 * Object last passed to loadDocumentObject; onResume shows it again and the back button walks
	 * up from it.
	 */
	private DocumentObject currentDocumentObject = null;
			
	private TextView titleText = null;
	private FragmentTabHost tabHost = null;
	private ViewPager viewPager = null;
		
	private LinearLayout mainMenuLayout = null;
	private LinearLayout bodyLayout = null;
	
	/**
	 * The three label views inside the tab indicators; index i is the label of tab i, and the
	 * refresh methods rewrite them instead of rebuilding tabs.
	 */
	private ArrayList<TextView> cachedIndicatorViews = null;
	private ArrayList<TabSpec> tabHostTabSpecs = null;
	
	/**
	 * One fragment per sibling of the shown menu, in display order; the adapter reads this list
	 * for its count and items.
	 */
	private ArrayList<DocumentObjectFragment> fragments = null;
	private MyFragmentPageAdapter adapter = null;
	/**
	 * Offset added to pager item ids. A menu with 4 siblings uses ids 0 to 3; the next rebuild
	 * adds 4, so its pages get ids from 4 upward.
	 */
	private long fragmentIdBase = 0;
	
	/**
	 * Titles of the shown menu's siblings in display order, so index i is the title of pager page
	 * i.
	 */
	private ArrayList<String> channelTitle = null;
	/**
	 * Pager index of the sibling shown now; -1 until a nested menu is loaded.
	 */
	private int currentPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Drawables are looked up by name in Constant.resPackageName rather than through generated
		// resource ids.
		RelativeLayout baseLayout = new RelativeLayout(this);
		LayoutParams baseLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		baseLayout.setLayoutParams(baseLayoutParams);
		
		LinearLayout titleLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams lp = null;
		
		// When Constant.gameID is 107, fixed pixel sizes are used; otherwise sizes are converted
		// from dip, larger on tablets.
		if(Constant.gameID == 107){
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100);
		}
		else{
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 85) : XinydUtils.dip2px(this, 45));
		}
		
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setId(TITLELAYOUT_ID);
		titleLayout.setLayoutParams(lp);
		titleLayout.setBackgroundResource(
				getResources().getIdentifier("document_title_background", "drawable", Constant.resPackageName));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView backImage = new ImageView(this);
		
		if(Constant.gameID == 107){
			lp = new RelativeLayout.LayoutParams(168, 98);
		}
		else{
			lp = new RelativeLayout.LayoutParams( 
				XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 75) : XinydUtils.dip2px(this, 35), 
				XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 75) : XinydUtils.dip2px(this, 35));
		}
				
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if(Constant.gameID != 107)
			lp.setMargins(XinydUtils.dip2px(this, 5), XinydUtils.dip2px(this, 5), 0, 0);
		backImage.setLayoutParams(lp);
		backImage.setBackgroundColor(Color.TRANSPARENT);
		backImage.setImageResource(
				getResources().getIdentifier("document_back", "drawable", Constant.resPackageName));
		backImage.setScaleType(ScaleType.FIT_XY);
		backImage.setFocusable(false);
		
		// A transparent button covering the same top-left corner as the back image takes the
		// clicks; it is added last to the root layout so it sits above everything else.
		Button backButton = new Button(this);
		if(Constant.gameID == 107){
			lp = new RelativeLayout.LayoutParams(
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 80) : XinydUtils.dip2px(this, 55), 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 90) : XinydUtils.dip2px(this, 45));
		}
		else{
			lp = new RelativeLayout.LayoutParams( 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 75) : XinydUtils.dip2px(this, 35), 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 75) : XinydUtils.dip2px(this, 35));
		}
		
		
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if(Constant.gameID != 107)
			lp.setMargins(XinydUtils.dip2px(this, 5), XinydUtils.dip2px(this, 5), 0, 0);
		backButton.setLayoutParams(lp);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Goes up one level unless the root, a parentless object or
				// Constant.targetDocumentObject is shown; onPostExecute starts on that target when
				// it is set, so back from it leaves the activity.
				if(currentDocumentObject != mainMenu && currentDocumentObject.getParentMenu() != null &&
						currentDocumentObject != Constant.targetDocumentObject){
					loadDocumentObject(currentDocumentObject.getParentMenu());
				}
				else{
					// The static target fields are reset before finishing, so they no longer point
					// at this session's object.
					setResult(RESULT_OK);
					Constant.helperTargetTiele = "";
					Constant.helperTargetId = -1;
					Constant.targetDocumentObject = null;
					finish();
				}
			}
		});
		
		if(Constant.gameID == 107){
			titleText = new StrokeTextView(this, Color.BLACK, Color.rgb(254, 249, 219));
		}
		else{
			titleText = new TextView(this);
			titleText.setTextColor(Color.WHITE);
		}		
		
		LinearLayout.LayoutParams titleTextLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleText.setLayoutParams(titleTextLp);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				XinydUtils.isTablet(this) ? XinydUtils.sp2px(this, 26) : XinydUtils.sp2px(this, 16));
		if(Constant.gameID != 107)
			titleText.setBackgroundResource(
				getResources().getIdentifier("document_title_text_background", "drawable", Constant.resPackageName));
		titleText.setGravity(Gravity.CENTER);
		
		titleLayout.addView(titleText);
		
		ImageView rightImage = null;
		if(Constant.gameID == 107){
			rightImage = new ImageView(this);
			lp = new RelativeLayout.LayoutParams(168, 98);	
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rightImage.setLayoutParams(lp);
			rightImage.setBackgroundColor(Color.TRANSPARENT);
			rightImage.setImageResource(
					getResources().getIdentifier("document_title_right", "drawable", Constant.resPackageName));
			rightImage.setScaleType(ScaleType.FIT_XY);
		}
		
		// The body fills the space under the title bar through the BELOW rule on TITLELAYOUT_ID.
		bodyLayout = new LinearLayout(this);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, TITLELAYOUT_ID);	
		bodyLayout.setLayoutParams(lp);
		if(Constant.gameID == 107){
			bodyLayout.setBackgroundColor(0xff292522);
		}
		else{
			bodyLayout.setBackgroundResource(
					getResources().getIdentifier("document_background", "drawable", Constant.resPackageName));
			bodyLayout.setPadding(
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15), 0,
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15), 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15));
		}
		
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Container for the single fragment of the root menu or a Document; it is visible only
		// while the tabs and pager are hidden.
		mainMenuLayout = new LinearLayout(this);
		LinearLayout.LayoutParams mainMenuLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if(Constant.gameID == 107)
			mainMenuLayoutLp.setMargins(
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15), 0,
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15), 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15));
		mainMenuLayout.setLayoutParams(mainMenuLayoutLp);
		mainMenuLayout.setId(FRAGMENT_PARENT_LAYOUT_ID);
		
		viewPager = new ViewPager(this);
		LinearLayout.LayoutParams viewPagerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if(Constant.gameID == 107)
			viewPagerLp.setMargins(
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15), 0,
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15), 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 25) : XinydUtils.dip2px(this, 15));
		viewPager.setLayoutParams(viewPagerLp);		
		// fragments must exist before setAdapter because getCount reads fragments.size(); it
		// starts empty, so the pager has no pages until initViewPager.
		adapter = new MyFragmentPageAdapter(getSupportFragmentManager());
		fragments = new ArrayList<DocumentObjectFragment>();
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);
		viewPager.setId(VIEWPAGER_ID);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// The tab host is only a three-slot selector over the pager and stays hidden until a
		// nested menu is loaded.
		tabHost = new FragmentTabHost(this);
		LinearLayout.LayoutParams tabHostLp;
		if(Constant.gameID == 107){
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 60) : XinydUtils.dip2px(this, 45));		
			tabHostLp = params1;
		}
		else{
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 550) : XinydUtils.dip2px(this, 330), 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 60) : XinydUtils.dip2px(this, 45));
			tabHostLp = params1;
		}		
		
		tabHost.setLayoutParams(tabHostLp);
		// setup has to run before any addTab call.
		tabHost.setup(this, this.getSupportFragmentManager(), FRAGMENT_PARENT_LAYOUT_ID);
		tabHost.setBackgroundColor(Color.TRANSPARENT);
		tabHost.setVisibility(View.GONE);
		
		cachedIndicatorViews = new ArrayList<TextView>();
		if(Constant.gameID == 107){
			tabHost.setBackgroundResource(
					getResources().getIdentifier("document_title_tab_host_background", "drawable", Constant.resPackageName));
		}
		ViewGroup.LayoutParams textViewLp;
		if(Constant.gameID == 107){
			// When Constant.gameID is 107, each indicator is a third of the display width so the
			// three fill the row.
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
					this.getWindowManager().getDefaultDisplay().getWidth() / 3, 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 60) : XinydUtils.dip2px(this, 45));
			textViewLp = params1;
		}
		else{
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 183) : XinydUtils.dip2px(this, 110), 
					XinydUtils.isTablet(this) ? XinydUtils.dip2px(this, 60) : XinydUtils.dip2px(this, 45));
			textViewLp = params1;
		}
		
		
		TextView tv1 = null;
		if(Constant.gameID == 107){
			tv1 = new StrokeTextView(this, Color.BLACK, Color.WHITE);
			tv1.setLayoutParams(textViewLp);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					XinydUtils.isTablet(this) ? XinydUtils.sp2px(this, 18) : XinydUtils.sp2px(this, 12));		
			tv1.setBackgroundColor(0);
		}
		else{
			tv1 = new TextView(this);
			tv1.setLayoutParams(textViewLp);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					XinydUtils.isTablet(this) ? XinydUtils.sp2px(this, 22) : XinydUtils.sp2px(this, 16));		
			tv1.setBackgroundColor(0);
		}
		tv1.setGravity(Gravity.CENTER);
		
		TextView tv2 = null;
		if(Constant.gameID == 107){
			tv2 = new StrokeTextView(this, Color.BLACK, Color.rgb(158, 142, 116));
			tv2.setLayoutParams(textViewLp);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					XinydUtils.isTablet(this) ? XinydUtils.sp2px(this, 18) : XinydUtils.sp2px(this, 12));		
			tv2.setBackgroundColor(0);
		}
		else{
			tv2 = new TextView(this);
			tv2.setLayoutParams(textViewLp);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					XinydUtils.isTablet(this) ? XinydUtils.sp2px(this, 22) : XinydUtils.sp2px(this, 16));		
			tv2.setBackgroundColor(0);
		}
		tv2.setGravity(Gravity.CENTER);
		
		TextView tv3 = null;
		if(Constant.gameID == 107){
			tv3 = new StrokeTextView(this, Color.BLACK, Color.rgb(158, 142, 116));
			tv3.setLayoutParams(textViewLp);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					XinydUtils.isTablet(this) ? XinydUtils.sp2px(this, 18) : XinydUtils.sp2px(this, 12));		
			tv3.setBackgroundColor(0);
		}
		else{
			tv3 = new TextView(this);
			tv3.setLayoutParams(textViewLp);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					XinydUtils.isTablet(this) ? XinydUtils.sp2px(this, 22) : XinydUtils.sp2px(this, 16));		
			tv3.setBackgroundColor(0);
		}
		tv3.setGravity(Gravity.CENTER);
				
		// The order of these adds fixes which label belongs to which tab slot.
		this.cachedIndicatorViews.add(tv1);
		this.cachedIndicatorViews.add(tv2);
		this.cachedIndicatorViews.add(tv3);
		
		RelativeLayout tabHostIndicator1 = new RelativeLayout(this);
		tabHostIndicator1.setLayoutParams(textViewLp);
		tabHostIndicator1.setBackgroundColor(0);
		tabHostIndicator1.addView(tv1);
		
		RelativeLayout tabHostIndicator2 = new RelativeLayout(this);
		tabHostIndicator2.setLayoutParams(textViewLp);
		tabHostIndicator2.setBackgroundColor(0);
		tabHostIndicator2.addView(tv2);	
		
		RelativeLayout tabHostIndicator3 = new RelativeLayout(this);
		// The third indicator gets its own copy of the layout params; the first two share one
		// instance.
		tabHostIndicator3.setLayoutParams(new ViewGroup.LayoutParams(textViewLp));
		tabHostIndicator3.setBackgroundColor(0);		
		tabHostIndicator3.addView(tv3);
		
		this.tabHostTabSpecs = new ArrayList<TabSpec>();
		this.tabHostTabSpecs.add(tabHost.newTabSpec("tag1").setIndicator(tabHostIndicator1));
		this.tabHostTabSpecs.add(tabHost.newTabSpec("tag2").setIndicator(tabHostIndicator2));
		this.tabHostTabSpecs.add(tabHost.newTabSpec("tag3").setIndicator(tabHostIndicator3));		
		
		// The same three tabs are reused for every menu; only their labels and the selected slot
		// change.
		this.tabHost.addTab(tabHostTabSpecs.get(0), DocumentObjectFragment.class, null);
		this.tabHost.addTab(tabHostTabSpecs.get(1), DocumentObjectFragment.class, null);
		this.tabHost.addTab(tabHostTabSpecs.get(2), DocumentObjectFragment.class, null);
		
		// Listeners are set after the tabs are added, so the selection TabHost makes when the
		// first tab is added does not reach onTabChanged.
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.addOnPageChangeListener(this);
		
		// Vertical order inside the body: fragment container, tab strip, pager.
		bodyLayout.addView(mainMenuLayout);
		bodyLayout.addView(tabHost);	
		bodyLayout.addView(viewPager);
		baseLayout.addView(titleLayout);
		baseLayout.addView(bodyLayout);
		// The back image is added after the title bar so it draws over it.
		baseLayout.addView(backImage);		
		if(Constant.gameID == 107)
			baseLayout.addView(rightImage);
		baseLayout.addView(backButton);
		
		this.setContentView(baseLayout);
		
		// On Honeycomb and later, executeOnExecutor with a thread pool keeps the fetch from
		// waiting behind other AsyncTasks, which otherwise share one serial executor.
		GetDocumentInfoTask task = new GetDocumentInfoTask();
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
			task.executeOnExecutor(Executors.newCachedThreadPool());
		}else{
			task.execute();
		}
		
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public void onPageSelected(int arg0) {		
		// With titles A, B, C and D, selecting page 2 labels the tabs B, C and D with slot 1
		// highlighted, and sets the title to C.
		currentPosition = arg0;
		refreshTabHost(currentPosition);
		String title = channelTitle.get(currentPosition);
		// substring(3) drops the first three characters, which is the marker when the title starts
		// with it.
		if (title.contains("[?]") || title.contains("[!]")) {
			title = title.substring(3);
		}
		titleText.setText(title);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onTabChanged(String arg0) {
		// This is a slot within the three-tab window, not a page index.
		int position = tabHost.getCurrentTab();		
		
        // The three tabs show a window around the current page; shift the page by the tab offset
        if(currentPosition == 0){
        	// On the first page the window holds pages 0 to 2, so the slot index is also the page
        	// offset.
        	if(position == 1){
        		currentPosition++;
        	}
        	else if(position == 2){
        		currentPosition += 2;
        	}
        }
        else if(currentPosition == channelTitle.size() - 1){
        	// On the last page of 5 titles the window holds pages 2 to 4, so slot 0 moves from 4
        	// to 2; with two titles the window holds pages 0 and 1 and slot 0 moves back by one.
        	if(position == 0){
        		currentPosition -= channelTitle.size() > 2 ? 2 : 1;
        	}
        	else if(position == 1 && channelTitle.size() > 2){
        		currentPosition--;
        	}
        }
        else if(currentPosition > 0 && currentPosition < channelTitle.size() - 1){
        	// In the middle the window is centred on the current page: slot 0 is one back, slot 2
        	// one ahead and slot 1 stays.
        	if(position == 0){
        		currentPosition --;
        	}
        	else if(position == 2){
        		currentPosition++;
        	}
        }
        // refreshTabHost selects a tab again, which can call this method once more; that selected
        // slot matches the new currentPosition, so the nested call moves nothing.
        refreshTabHost(currentPosition);
        String title = channelTitle.get(currentPosition);
		if(title.contains("[?]") || title.contains("[!]")){
			title = title.substring(3);
		}
		titleText.setText(title);
        // Moving the pager fires onPageSelected, which redraws the same window for the same
        // position.
        viewPager.setCurrentItem(currentPosition);
	}
	
	@Override
	protected void onResume() {
		// Before the fetch finishes both fields are null and nothing loads here; onPostExecute
		// loads the first object instead.
		if(this.currentDocumentObject != null){
			loadDocumentObject(currentDocumentObject);
		}
		else if(this.mainMenu != null){
			loadDocumentObject(mainMenu);
		}
		
		super.onResume();
	}
		
	@Override
	protected void onDestroy() {
		// Detaches the page listener this activity registered in onCreate.
		viewPager.removeOnPageChangeListener(this);		
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Intentionally keeps the super class from saving its instance state
	}
	
	/**
	 * Shows any tree object and records it as currentDocumentObject at the end, which the back
	 * button and onResume rely on. It touches views, so it has to run on the UI thread.
	 */
	public void loadDocumentObject(DocumentObject documentObject){
		XinydUtils.logE("load object:" + documentObject.getTitle());		
		String title = "";
		
		// A Menu is titled by its title and a Document by its type; any other kind leaves the
		// title empty.
		if(documentObject instanceof Menu){
			title = documentObject.getTitle();
		}
		else if(documentObject instanceof Document){
			title = ((Document)documentObject).getType();
		}
		
        // Strip a leading "[?]" or "[!]" marker from the title
        if(title.contains("[?]") || title.contains("[!]")){
        	title = title.substring(3);
        }
		this.titleText.setText(title);		
		
		// The root is recognised only as the same instance that decodeListJson built.
		if(documentObject == mainMenu){
			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			mainMenuLayout.setVisibility(View.VISIBLE);
			FragmentTransaction ft = null;
			try {
				XinydUtils.logE("main menu transaction1");
				ft = getSupportFragmentManager().beginTransaction();
				// The fragment tagged by the previous load is removed, and replace adds the new
				// one under the same tag so the next load can find it.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
				if(fragment != null){
					ft.remove(fragment);
				}
				ft.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(mainMenu), FRAGMENT_TAG)
				.commitAllowingStateLoss();				
			} catch (Exception e) {				
				e.printStackTrace();
			}			
		}
		else{
			if(documentObject instanceof Menu){
				tabHost.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				mainMenuLayout.setVisibility(View.GONE);
				// The channel titles are rebuilt from the siblings of the menu shown here.
				channelTitle = null;
				initChannelTitle(documentObject);			
				try {
					// Siblings are put in display order, reversed for ar_SA like the channel titles.
					ArrayList<DocumentObject> siblings = new ArrayList<DocumentObject>(documentObject.getParentMenu().getSubObjects());
					if(Constant.language.equals("ar_SA"))
					{
						Collections.reverse(siblings);
					}
					int size = siblings.size();
					XinydUtils.logE("sibling size:" + size);
					int objectSiblingsNo;
					// Arabic lists the siblings in reverse order
					if(Constant.language.equals("ar_SA"))
					{
						// With 4 siblings, sibling number 0 is shown at index 3 and number 3 at
						// index 0.
						objectSiblingsNo = size - documentObject.getSiblingsNo() - 1;
					}
					else
					{
						objectSiblingsNo = documentObject.getSiblingsNo();
					}				

					XinydUtils.logE("objectSiblingsNo: " + objectSiblingsNo);
					// currentPosition and channelTitle are set before any tab is selected, so an
					// onTabChanged call fired from setTabHostTabs sees the new titles and a slot
					// that matches this position.
					currentPosition = objectSiblingsNo;
					// The window follows the same rule as refreshTabHost. A single sibling gets
					// one labelled tab; the first of several gets the first two or three with slot
					// 0 selected.
					if(objectSiblingsNo == 0){
						if(size > 2){				
							setTabHostTabs(new DocumentObject[]{
									siblings.get(0), siblings.get(1), siblings.get(2)}, 0);
						}
						else if(size > 1){
							setTabHostTabs(new DocumentObject[]{
									siblings.get(0), siblings.get(1)}, 0);
						}
						else{
							setTabHostTabs(new DocumentObject[]{
									siblings.get(0)}, 0);
						}
					}				
					else if(objectSiblingsNo == size - 1){
						if(size > 2){		
							setTabHostTabs(new DocumentObject[]{
									siblings.get(objectSiblingsNo - 2), siblings.get(objectSiblingsNo - 1), siblings.get(objectSiblingsNo)}, 2);
						}
						else  {
							setTabHostTabs(new DocumentObject[]{
									siblings.get(objectSiblingsNo - 1), siblings.get(objectSiblingsNo)}, 1);
						}
					}
					else{
						// The window is taken from siblings in display order, which matches the
						// index mirrored for ar_SA.
						setTabHostTabs(new DocumentObject[]{
								siblings.get(objectSiblingsNo - 1), siblings.get(objectSiblingsNo), siblings.get(objectSiblingsNo + 1)}, 1);
					}				
					
					// The pager is moved to the same index that the tabs now highlight.
					initViewPager(documentObject, objectSiblingsNo);
					
				} catch (Exception e) {
					// A failure here is only printed; the tabs and pager keep whatever state was
					// reached before it.
					e.printStackTrace();
				}
				
				tabHost.refreshDrawableState();
			}
			else if(documentObject instanceof Document){
				// A Document, like the root, is shown alone in the container with the tabs and
				// pager hidden.
				tabHost.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				mainMenuLayout.setVisibility(View.VISIBLE);
				try {
					FragmentTransaction ft = null;
					ft = getSupportFragmentManager().beginTransaction();
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
					if(fragment != null){
						ft.remove(fragment);
					}
					ft.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(documentObject), FRAGMENT_TAG)
					.commitAllowingStateLoss();		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
		this.currentDocumentObject = documentObject;
	}
	
	/**
	 * Fills channelTitle from the parent's children, reversed for ar_SA, so title index i and
	 * pager page i name the same sibling.
	 */
	private void initChannelTitle(DocumentObject documentObject){
		// The list is built while it is null; loadDocumentObject clears it for each menu loaded.
		if(channelTitle == null){
			channelTitle = new ArrayList<String>();
			ArrayList<DocumentObject> siblings = documentObject.getParentMenu().getSubObjects();
			if(Constant.language.equals("ar_SA"))
			{
				for(int i = siblings.size() - 1; i >= 0; i--)
				{
					channelTitle.add(siblings.get(i).getTitle());
				}
			}
			else
			{
				for(int i = 0; i < siblings.size(); i++){
					channelTitle.add(siblings.get(i).getTitle());
				}	
			}
			
		}
	}
	
	private void initViewPager(DocumentObject documentObject, int position){

		// Siblings come in parent order, and the loops below turn them into display order.
		ArrayList<DocumentObject> siblings = documentObject.getParentMenu().getSubObjects();
		// A fresh list of fragments is built on each load. The adapter is set again so the pager
		// asks for its items anew. Item ids move past those of the previous list.
		fragmentIdBase += fragments.size();
		fragments = new ArrayList<DocumentObjectFragment>();
		if(Constant.language.equals("ar_SA"))
		{
			for(int i = siblings.size() - 1; i >= 0; i--)
			{
				fragments.add(new DocumentObjectFragment(siblings.get(i)));	
				adapter.notifyDataSetChanged();
			}
		}
		else
		{
			for(int i = 0 ; i < siblings.size(); i++)
			{
				fragments.add(new DocumentObjectFragment(siblings.get(i)));	
				adapter.notifyDataSetChanged();
			}
		}
		
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		
	}
	
	/**
	 * Builds the window of up to three titles around a page and the slot to highlight. With 5
	 * titles, position 0 gives titles 0 to 2 with slot 0, position 4 gives 2 to 4 with slot 2, and
	 * position 2 gives 1 to 3 with slot 1.
	 */
	private void refreshTabHost(int position){
		int size = channelTitle.size();
			
		if(position == 0){
			if(size > 2)
                this.refreshTabHostTextView(new String[]{channelTitle.get(0), channelTitle.get(1), channelTitle.get(2)}, 0);
            else if(size > 1)
                this.refreshTabHostTextView(new String[]{channelTitle.get(0), channelTitle.get(1)}, 0);
            else
                this.refreshTabHostTextView(new String[]{channelTitle.get(0)}, 0);
		}
		else if(position == size - 1){
			if(size > 2)
                this.refreshTabHostTextView(new String[]{channelTitle.get(position - 2), channelTitle.get(position - 1), channelTitle.get(position)}, 2);
            else
                this.refreshTabHostTextView(new String[]{channelTitle.get(position - 1), channelTitle.get(position)}, 1);
		}
		else{
            this.refreshTabHostTextView(new String[]{channelTitle.get(position - 1), channelTitle.get(position), channelTitle.get(position + 1)}, 1);
		}
		
	}
	
	/**
	 * Writes the given titles into the first labels, highlights one slot and selects that tab,
	 * which may call onTabChanged.
	 */
	private void refreshTabHostTextView(String[] titles, int position){
		for(int i = 0; i < titles.length; i++){
			TextView tv = cachedIndicatorViews.get(i);
			if(Constant.gameID == 107)
			{
				((StrokeTextView)tv).setColor(Color.BLACK, i == position ? Color.WHITE : Color.rgb(158, 142, 116));
			}
			else{
				tv.setTextColor(i == position ? Color.BLACK : Color.GRAY);
				// The highlighted slot gets an 8 dip underline and the others a 3 dip one.
				tv.setBackgroundDrawable(i == position ? 
					new LineDrawable(XinydUtils.dip2px(this, 8)) : new LineDrawable(XinydUtils.dip2px(this, 3)));
			}			
			
			String title = titles[i]; 
			if (title.contains("[?]") || title.contains("[!]")) {
				title = title.substring(3);
	        }
			tv.setText(title);
		}
		tabHost.setCurrentTab(position);
	}
	
	/**
	 * Same labelling as refreshTabHostTextView, but the titles are read from tree objects; it is
	 * used when a menu is first loaded.
	 */
	private void setTabHostTabs(DocumentObject[] objects, int selectedPosition){
		XinydUtils.logE("setTabHostTabs,selected position:" + selectedPosition);
		for(DocumentObject o : objects){
			XinydUtils.logE("object title:" + o.getTitle());
		}
		for(int i = 0; i < objects.length; i++){
			TextView tv = cachedIndicatorViews.get(i);
			if(Constant.gameID == 107){
				tv.setTextColor(i == selectedPosition ? Color.WHITE : Color.rgb(158, 142, 116));
			}
			else{
				tv.setTextColor(i == selectedPosition ? Color.BLACK : Color.GRAY);
				tv.setBackgroundDrawable(i == selectedPosition ? 
					new LineDrawable(XinydUtils.dip2px(this, 8)) : new LineDrawable(XinydUtils.dip2px(this, 3)));
			}
			
			// Markers are stripped here as in the other title paths, so tab labels and the title
			// bar show the same text.
			String title = objects[i].getTitle(); 
			if(title.contains("[?]") || title.contains("[!]")){
				title = title.substring(3);
			}
			tv.setText(title);
			
		}	
		tabHost.setCurrentTab(selectedPosition);
	}
	
	/**
	 * Fetches and parses the tree off the UI thread, then on the UI thread either shows the first
	 * object or ends the activity.
	 */
	private class GetDocumentInfoTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Boolean b = false;
			
			HashMap<String, String> map = new HashMap<String, String>();
			
			try {		
				// Sends the request named get_list_of_help_system with an empty parameter map.
				String res = XinydNetwork.makeRequest(Constant.platformURL, map, "get_list_of_help_system");
				JSONObject json = new JSONObject(res);				
				// A missing error_code counts as -1, so only an explicit 0 leads to decoding.
				int errorCode = json.optInt("error_code", -1);
				if(errorCode == 0){
					b = true;
					// mainMenu is assigned on the background thread here and first read in
					// onPostExecute, which runs after doInBackground returns.
					decodeListJson(json);
				}
				else{
					b = false;
				}
				
			} catch (Exception e) {				
				e.printStackTrace();
				b = false;
			} 	
			
			return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Success needs both the true flag and a built root; otherwise the activity ends with
			// RESULT_CANCELED. A preset target object is shown instead of the root when one
			// exists.
			if(result && mainMenu != null){
				loadDocumentObject(
						Constant.targetDocumentObject == null ? mainMenu : Constant.targetDocumentObject);					
			}
			else{
				setResult(RESULT_CANCELED);
				finish();
			}	
			
			super.onPostExecute(result);
		}
		
	}
		
	/**
	 * help_system_list holds JSON as a string, so it is parsed a second time. An absent field
	 * yields text that is not a JSON object, so the constructor throws, and doInBackground's catch
	 * turns that into a failed fetch.
	 */
	private void decodeListJson(JSONObject json) throws NullPointerException, JSONException{		
		if(json != null){
			String helpSystemListString = json.optString("help_system_list", "");
			JSONObject helpSystemList = new JSONObject(helpSystemListString); 
			mainMenu = new Menu(helpSystemList, null, 0);
	
		}		
	}

	/**
	 * Gives other classes the adapter whose pages come from this activity's fragments list.
	 */
	public MyFragmentPageAdapter getAdapter() {
		return adapter;
	}
	
	public TextView getTitleText(){
		return this.titleText;
	}
	
	/**
	 * Background for a tab indicator: one horizontal stroke whose width the caller passes in,
	 * white when Constant.gameID is 107 and green otherwise.
	 */
	public class LineDrawable extends Drawable{
		
		private Paint mPaint = new Paint();
        
        public LineDrawable(int lineWidth){
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            if(Constant.gameID == 107)
            {
            	mPaint.setColor(Color.WHITE);
            }
            else{
            	mPaint.setColor(Color.rgb(19, 138, 22));
            }
            mPaint.setStrokeWidth(lineWidth);
        }
        
        /**
         * The line is drawn at the indicator's height (60 or 45 dip) and spans the non-107
         * indicator width (183 or 110 dip).
         */
        @Override
        public void draw(Canvas canvas) {
            // Underline along the bottom edge of the tab indicator
            canvas.drawLine(0, 
    				XinydUtils.isTablet(GameHelperDocumentActivity.this) ? XinydUtils.dip2px(GameHelperDocumentActivity.this, 60) : XinydUtils.dip2px(GameHelperDocumentActivity.this, 45),
    				XinydUtils.isTablet(GameHelperDocumentActivity.this) ? XinydUtils.dip2px(GameHelperDocumentActivity.this, 183) : XinydUtils.dip2px(GameHelperDocumentActivity.this, 110),
    				XinydUtils.isTablet(GameHelperDocumentActivity.this) ? XinydUtils.dip2px(GameHelperDocumentActivity.this, 60) : XinydUtils.dip2px(GameHelperDocumentActivity.this, 45), 
    				mPaint);
        }
        
        @Override
        public void setAlpha(int alpha) {        
        }
        
        @Override
        public void setColorFilter(ColorFilter cf) {        
        }
		
        @Override
        public int getOpacity() {
            // Returns 0, the value of PixelFormat.UNKNOWN.
            return 0;
        }
        
	}
	
	/**
	 * Serves fragments built ahead of time in initViewPager rather than creating them in getItem.
	 */
	public class MyFragmentPageAdapter extends FragmentPagerAdapter{

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public Fragment getItem(int position) {
			XinydUtils.logE("adapter get fragment object title:" + fragments.get(position).object.getTitle());
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter looks up existing fragments by this id, so the fragmentIdBase
			// offset keeps a rebuilt list from matching fragments of an earlier menu; after a
			// 4-sibling menu, page 0 of the next one gets id 4.
			return fragmentIdBase + position;
		}
		
	}
	
}
