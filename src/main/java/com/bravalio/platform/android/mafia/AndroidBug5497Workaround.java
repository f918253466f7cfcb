package com.bravalio.platform.android.mafia;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity the window doesn't resize when the soft keyboard shows (Android issue
 * 5497), so the forum's input would stay under the keyboard. This watches the visible frame and
 * shrinks the content view to it while the keyboard covers more than a quarter of the screen,
 * then gives the full height back.
 */
public class AndroidBug5497Workaround {

	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(Activity activity) {
		// The global layout listener registered on the view tree keeps the instance reachable, so
		// no reference to it is needed.
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// The activity's layout has to be set before this call; with no child, getChildAt(0) is
		// null and the next line throws.
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		// The params are changed in place on every resize; the cast holds because the view's
		// parent is the content FrameLayout.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Only a change in the visible height leads to requestLayout, which keeps the layout pass
		// triggered by it from starting another resize.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// Root 1920, visible 1100: difference 820 > 480, so the height becomes 1100. Visible
			// 1860: difference 60, so the full 1920 is restored.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// 键盘弹出
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				// 键盘收起
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			// Stored after the resize, so the layout pass that requestLayout causes sees no
			// change.
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// The visible frame excludes the keyboard and the status bar.
		return r.bottom - r.top;
	}
}
