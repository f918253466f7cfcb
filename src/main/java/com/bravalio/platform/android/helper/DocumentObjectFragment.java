/*
 * Builds the view for one node of a helper document tree. onCreateView first restores the node
 * from saved state if it is there, then shows a Menu as a ListView of its children, or a Document
 * as a title above scrolling body text. Tapping a menu row passes that child to
 * GameHelperDocumentActivity.loadDocumentObject, so the hosting activity must be of that type.
 * Sizes, colours and backgrounds change with Constant.gameID (107 has its own styled variant) and
 * with XinydUtils.isTablet. drawGradientLine is a separate helper that returns an inset
 * left-to-right gradient drawable.
 */
package com.bravalio.platform.android.helper;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

@SuppressLint("NewApi") 
public class DocumentObjectFragment extends Fragment{
	/**
	 * The node shown by this fragment. The one-argument constructor sets it, and onCreateView may
	 * replace it from the saved bundle. When it is null, the base Fragment view is used, which is
	 * null by default.
	 */
	DocumentObject object = null;
	/**
	 * Public no-argument constructor the framework calls when it re-creates the fragment; object
	 * stays null unless the saved bundle carries one.
	 */
	public DocumentObjectFragment(){
		
	}
	public DocumentObjectFragment(DocumentObject object){
		this.object = object;
		XinydUtils.logE("object fragment new instance:"+(object == null ? "null object" : object.getTitle()));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){

		 // After a restore the object is read back from the saved state when a "documentObject"
		 // entry exists; otherwise the current object is kept, and the default view is used if
		 // it is null.
		 if (savedInstanceState != null && savedInstanceState.containsKey("documentObject")) {
			 object = savedInstanceState.getParcelable("documentObject");
		 }
		 View result = null;
		 // A missing object and any type other than Menu or Document both fall back to the base
		 // Fragment view.
		 if(object == null){
			 result =  super.onCreateView(inflater, container, savedInstanceState);
		 }else{
			XinydUtils.logE("Document fragment on create view,object title:"+object.getTitle());
			 if(object instanceof Menu){
				 XinydUtils.logE("perpareMenu");
				 result =  perpareMenuView((Menu)object);
			 }else if(object instanceof Document){
				 XinydUtils.logE("perpareDocument");
				 result =  perpareDocumentView((Document)object);
			 }else{
				 result =  super.onCreateView(inflater, container, savedInstanceState);
			 }
		 }

		return result;
	}


	
	/**
	 * Returns a ListView whose adapter reads menu.getSubObjects() on every getCount and getView,
	 * so rows show the list as it is at bind time. Game 107 gets styled rows, a 20dp top margin
	 * and no dividers; other games get plain black text rows.
	 */
	private View perpareMenuView(final Menu menu){
		View result = null;
		if (Constant.gameID == 107) {
			ListView test = new ListView(getActivity());
			LinearLayout.LayoutParams testLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			testLP.topMargin = XinydUtils.dip2px(getActivity(), 20);

			test.setLayoutParams(testLP);
			BaseAdapter adapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View result = null;
					try{
						// An out-of-range position or any other exception is caught below and
						// leaves result null for this row.
						final DocumentObject object = menu.getSubObjects().get(position);
						RelativeLayout itemLayout = null;
						if (convertView == null) {
							itemLayout = new RelativeLayout(getActivity());
							// Rows are 82dp tall on tablets and 60dp otherwise; the label inside
							// is 62dp or 50dp, so 20dp or 10dp of the row is left around it.
							AbsListView.LayoutParams itemLP = new AbsListView.LayoutParams(
									LayoutParams.MATCH_PARENT, XinydUtils.isTablet(getActivity()) ? XinydUtils.dip2px(getActivity(), 82)
											: XinydUtils.dip2px(getActivity(), 60));
							itemLayout.setLayoutParams(itemLP);
							itemLayout.setBackgroundColor(0x00000000);

						} else {
							// A recycled row is cleared before a new TextView is added on each
							// bind.
							itemLayout = (RelativeLayout) convertView;
							itemLayout.removeAllViews();
						}
						final TextView temp = new TextView(getActivity());
						RelativeLayout.LayoutParams tempLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,XinydUtils.isTablet(getActivity()) ? XinydUtils.dip2px(getActivity(), 62)
								: XinydUtils.dip2px(getActivity(), 50) );
				        // Top-level menus centre the label in the row; submenus only centre it
				        // vertically and indent it 20dp from the left below.
				        if (menu.getParentMenu() == null) {
				        	tempLp.addRule(RelativeLayout.CENTER_IN_PARENT);
						}else{
				        	tempLp.addRule(RelativeLayout.CENTER_VERTICAL);
				        }
						temp.setLayoutParams(tempLp);

						temp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								XinydUtils.isTablet(getActivity()) ? XinydUtils.sp2px(getActivity(), 22)
										: XinydUtils.sp2px(getActivity(), 16));

						if (menu.getParentMenu() != null) {
							temp.setPadding(XinydUtils.dip2px(getActivity(), 20), 0,
									0, 0);
						}
						temp.setTextColor(Color.rgb(234, 217, 187));

						temp.setGravity(Gravity.CENTER);
						if (menu.getParentMenu() == null) {
							// For top-level titles, a literal "[?]" or "[!]" marker is removed,
							// with "?" checked first, so only one marker kind is stripped; for
							// example "Guide[?]" is shown as "Guide".
							if (object.getTitle().contains("?")) {
								temp.setText(object.getTitle()
										.replace("[?]", ""));
							} else if (object.getTitle().contains("!")) {
								temp.setText(object.getTitle()
										.replace("[!]", ""));
							} else
								temp.setText(object.getTitle());
							temp.setBackground(XinydPictureUtils.getDrawableFromResource(getActivity(), "document_list_item_background"));
							temp.setGravity(Gravity.CENTER);
						} else {

							temp.setText(object.getTitle());
							temp.setBackground(XinydPictureUtils.getDrawableFromResource(getActivity(), "document_list_item_background"));
							temp.setGravity(Gravity.CENTER_VERTICAL);
						}
						// The listener captures this row's child. The activity cast throws
						// ClassCastException if the host is not a GameHelperDocumentActivity.
						temp.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								XinydUtils.logE("click:" + object.getTitle()
										+ ",class:" + object.getClass());

								((GameHelperDocumentActivity) getActivity())
										.loadDocumentObject(object);

							}
						});
						itemLayout.addView(temp);
						result = itemLayout;
					}catch(Exception e){
						e.printStackTrace();
					}

					return result;
				}

				@Override
				public long getItemId(int position) {
					// Item ids and items are not consulted by this list, because clicks are
					// attached to each row's view instead.
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return menu.getSubObjects().size();
				}
			};
			test.setAdapter(adapter);
			test.setDivider(null);
			test.setSelector(new ColorDrawable(0));
			test.setCacheColorHint(0);


			ViewGroup parent = (ViewGroup) test.getParent();
			if (parent != null) {
				parent.removeView(test);
			}
			result = test;
		}else{
			ListView test = new ListView(getActivity());
			test.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			BaseAdapter adapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
								ViewGroup parent) {
					View result = null;
					try{
						final DocumentObject object = menu.getSubObjects()
							.get(position);
						// A recycled row keeps the TextView and all of its styling; only the text
						// and the click listener are bound again for the new position.
						TextView temp = null;
						if (convertView == null) {
							temp = new TextView(getActivity());
							temp.setLayoutParams(new AbsListView.LayoutParams(
									LayoutParams.MATCH_PARENT,
									XinydUtils.isTablet(getActivity()) ? XinydUtils.dip2px(getActivity(), 55)
											: XinydUtils.dip2px(getActivity(), 40)));
							temp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									XinydUtils.isTablet(getActivity()) ? XinydUtils.sp2px(getActivity(), 22)
											: XinydUtils.sp2px(getActivity(), 16));
							temp.setTextColor(0xff000000);
							temp.setGravity(Gravity.CENTER_VERTICAL);
							// For ar_SA, RIGHT replaces the earlier vertical-centre gravity
							// instead of being combined with it.
							if("ar_SA".equals(Constant.language)){
								temp.setGravity(Gravity.RIGHT);
							}
						} else {
							temp = (TextView) convertView;
						}
						temp.setText(object.getTitle());
						temp.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								XinydUtils.logE("click:" + object.getTitle()
									+ ",class:" + object.getClass());

								((GameHelperDocumentActivity) getActivity())
									.loadDocumentObject(object);

							}
						});
						result = temp;
					}catch(Exception e){
						e.printStackTrace();
					}

					return result;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return menu.getSubObjects().size();
				}
			};
			test.setAdapter(adapter);
			test.setSelector(new ColorDrawable(0));
			test.setCacheColorHint(0);

			ViewGroup parent = (ViewGroup) test.getParent();
			if (parent != null) {
				parent.removeView(test);
			}
			result = test;
		}
		
		return result;
	}
	
	/**
	 * Places a title TextView above a ScrollView of body text in a vertical LinearLayout, and
	 * document.showContent fills the body TextView. The title height comes from sp2px (70 on
	 * tablets, 45 otherwise). Game 107 gets a top margin, a title background and its own colours.
	 */
	private View perpareDocumentView(final Document document){
		
		LinearLayout bodyLayout = new LinearLayout(getActivity());
		bodyLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		bodyLayout.setGravity(Gravity.CENTER);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView documentTitle = new TextView(getActivity());
		LinearLayout.LayoutParams documentTitleLp  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.isTablet(getActivity()) ? 
				XinydUtils.sp2px(getActivity(), 70) : XinydUtils.sp2px(getActivity(), 45));
		if (Constant.gameID == 107) {
			documentTitleLp.topMargin = XinydUtils.dip2px(getActivity(), 20);
		}
		documentTitle.setLayoutParams(documentTitleLp);
		documentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				XinydUtils.isTablet(getActivity()) ? XinydUtils.sp2px(getActivity(), 28) 
						:XinydUtils.sp2px(getActivity(), 18));
		if (Constant.gameID == 107) {
			documentTitle.setTextColor(Color.rgb(253, 175, 5));
			documentTitle.setGravity(Gravity.CENTER);
			documentTitle.setBackground(XinydPictureUtils.getDrawableFromResource(getActivity(), "document_content_title_bg"));
			documentTitle.setPadding(0, 0, 0, 0);
		}else{
			documentTitle.setTextColor(0xff000000);
		}
		
		documentTitle.setText(document.getTitle());
		
		XinydUtils.logE("istablet: " + XinydUtils.isTablet(getActivity()));
		
		
		ScrollView sv = new ScrollView(getActivity());
		sv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		final TextView tv = new TextView(getActivity());
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				XinydUtils.isTablet(getActivity()) ? XinydUtils.sp2px(getActivity(), 26) 
						:XinydUtils.sp2px(getActivity(), 16));
		if (Constant.gameID == 107) {
			// Game 107 leaves 25dp above the body text and other games leave 5dp.
			tv.setPadding(0, XinydUtils.dip2px(getActivity(), 25), 0, 0);
			tv.setTextColor(Color.rgb(254, 249, 219));
		}else{
			tv.setPadding(0, XinydUtils.dip2px(getActivity(), 5), 0, 0);
			tv.setTextColor(Color.rgb(72, 28, 18));
		}
		
		// Multiplier 1.3 with no extra pixels, so a 16px line of text is laid out about 20.8px
		// apart.
		tv.setLineSpacing(0, 1.3f);
		sv.addView(tv);
		// The body is filled only after tv has been styled and placed in the ScrollView;
		// Document.showContent decides how the text is produced.
		if (document != null) {
			document.showContent(getActivity(), tv);
		}
		
		bodyLayout.addView(documentTitle);
		bodyLayout.addView(sv);
		
		
		
		return bodyLayout;
	}
	/**
	 * 获取变化颜色的线条
	 * 
	 * @param colorArr
	 * @param left
	 * @param right
	 * @return
	 */
	public Drawable drawGradientLine(int[] colorArr, int left, int right
			) {
		// 创建变化的渲染器
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colorArr);
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Only the sides are inset. For example, left=10 and right=10 on 100px-wide bounds draw
		// the gradient across the middle 80px.
		InsetDrawable id = new InsetDrawable(gd, left, 0, right, 0);
		return id;
	}

}
