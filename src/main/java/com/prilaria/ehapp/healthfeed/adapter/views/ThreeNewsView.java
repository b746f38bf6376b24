/*
 * Shows three news entries by inflating one of two layouts and binding each of three
 * OneNewsVerticalImageView children to one news from a combined item. init() chooses the layout
 * from newsFeedType, so the first constructor stores the type before calling it. The attribute-set
 * constructors leave the type null and get the health-feed layout. setAdsManager and bindView pass
 * their argument on to all three children.
 */
package com.prilaria.ehapp.healthfeed.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilaria.base.newsfeed.AdsManager;
import com.prilaria.base.newsfeed.NewsFeedType;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.adapter.NewsItem;

public class ThreeNewsView extends LinearLayout {
	
	private OneNewsVerticalImageView first;
	private OneNewsVerticalImageView second;
	private OneNewsVerticalImageView third;

	/**
	 * Read only by init(); it stays null when the view is built from XML.
	 */
	private NewsFeedType newsFeedType;
	
	public ThreeNewsView(Context context, NewsFeedType newsFeedType) {
		super(context);
		// Assigned before init() because init() reads it to pick the layout.
		this.newsFeedType = newsFeedType;
		init();
	}

	public ThreeNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ThreeNewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    /**
     * Sets {@link AdsManager} instance to be used by ads views
     */
	public void setAdsManager(AdsManager adsManager) {
		first.setAdsManager(adsManager);
		second.setAdsManager(adsManager);
		third.setAdsManager(adsManager);
	}
	
	/**
	 * Splits the combined item into three single-news items that keep the parent's view type, one
	 * for each child; a null item is only logged and leaves the children unchanged.
	 */
	public void bindView(NewsItem item) {
		if (item == null) {
            Logger.LOG.e("OneNewsView.bindView(): news item or news itself is null!");
        } else {
        	first.bindView(new NewsItem(item.getViewType(), item.getFirst(), null, null));
        	second.bindView(new NewsItem(item.getViewType(), item.getSecond(), null, null));        	
        	third.bindView(new NewsItem(item.getViewType(), item.getThird(), null, null));
        }
	}

	
	private void init() {
		// HEALTH_CENTER gets its own layout; any other type, including null, falls through to the
		// health-feed layout.
		if (newsFeedType == NewsFeedType.HEALTH_CENTER) {
			inflate(getContext(), R.layout.view_news_feed_three_news_health_center, this);
		} else {
			inflate(getContext(), R.layout.view_news_feed_three_news_health_feed, this);
		}
		
		// Lookups must follow inflate, which attaches the children under this view; the casts
		// require the layout to declare these ids as OneNewsVerticalImageView.
		first = (OneNewsVerticalImageView) findViewById(R.id.news_feed_three_news_first);
		second = (OneNewsVerticalImageView) findViewById(R.id.news_feed_three_news_second);
		third = (OneNewsVerticalImageView) findViewById(R.id.news_feed_three_news_third);
	}
	

}
