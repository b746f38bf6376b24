/*
 * Declares a callback whose single method receives four int values when scrolling changes.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.view;

public interface ScrollListener {

	void onScrollChanged(int l, int t, int oldl, int oldt);

}
