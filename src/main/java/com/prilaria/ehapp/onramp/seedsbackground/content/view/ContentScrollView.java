/*
 * Scroll view that forwards each scroll change to one optional listener, set through the
 * ScrollableView interface.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView holding a screen's content; it reports every scroll change to its ScrollListener.
 */
public class ContentScrollView extends ScrollView implements ScrollableView {

	private ScrollListener scrollListener;

	public ContentScrollView(Context context) {
		super(context);
	}

	public ContentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setScrollListener(ScrollListener scrollListener) {
		// Holds one listener at a time: a new one replaces the old, and null stops the reports.
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so the listener hears of the scroll after the view has handled it;
		// with a null listener, reporting is skipped.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
