package com.prilaria.ehapp.healthfeed;

import android.view.View;

import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.R;

/**
 * Base parallax header for News Feed UI which can full fills specific UI logic and contain any number of views.
 *
 */
public abstract class NewsFeedParallaxHeader extends BaseEHFragment {
    private View parallaxView;

    /**
     * Parallax effect applies on view which declared on 'news_feed_parallax_view' tag.
     *
     * @param scrollY - current y offset of scrolled listview
     */
    public void applyParallaxEffect(int scrollY) {
        // lookup for parallax view once
        if (parallaxView == null) {
            // The view is found once and cached. getView() must be non-null, so this may only be
            // called after the header's view exists.
            parallaxView = getView().findViewWithTag(getString(R.string.news_feed_parallax_view));
            if (parallaxView == null) {
                throw new NullPointerException(
                        "for subclasses of NewsFeedHeaderFragment class you must provide R.string.news_feed_parallax_view tag for view");
            }
        }
        // The view shifts down by half the scroll, so it moves at half the list speed. For
        // example, scrollY 101 moves it 50 px.
        parallaxView.layout(0, scrollY / 2, parallaxView.getWidth(), parallaxView.getHeight() + scrollY / 2);
    }
}
