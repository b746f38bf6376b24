package com.prilaria.ehapp.onramp.seedsbackground.content.view;

/**
 * Implemented by views that report their scroll changes to a ScrollListener.
 */
public interface ScrollableView {

	/**
	 * Sets scroll listener that will receive scroll notifications
	 * 
	 * @param scrollListener a listener that handles scrolling event 
	 */
	public void setScrollListener(ScrollListener scrollListener);
}
