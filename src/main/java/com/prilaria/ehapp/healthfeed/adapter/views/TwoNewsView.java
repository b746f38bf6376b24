/*
 * Shows two news entries: it inflates a single layout and binds each of two
 * OneNewsVerticalImageView children to one news from a combined item. The stored newsFeedType is
 * never read, so every constructor produces the same layout. setAdsManager and bindView pass their
 * argument on to both children.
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

public class TwoNewsView extends LinearLayout {
	
	private OneNewsVerticalImageView first;
	private OneNewsVerticalImageView second;
	
	/**
	 * Stored by the first constructor but never read by init().
	 */
	private NewsFeedType newsFeedType;

	public TwoNewsView(Context context, NewsFeedType newsFeedType) {
		super(context);
		this.newsFeedType = newsFeedType;
		init();
	}

	public TwoNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TwoNewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    /**
     * Sets {@link AdsManager} instance to be used by ads views
     */
	public void setAdsManager(AdsManager adsManager) {
		first.setAdsManager(adsManager);
		second.setAdsManager(adsManager);
	}
	
	/**
	 * Each child gets a new NewsItem that carries the parent's view type and either the first or
	 * the second news. A null item is only logged and leaves both children showing what they had
	 * before.
	 */
	public void bindView(NewsItem item) {
		if (item == null) {
            Logger.LOG.e("OneNewsView.bindView(): news item or news itself is null!");
        } else {
        	first.bindView(new NewsItem(item.getViewType(), item.getFirst(), null, null));
        	second.bindView(new NewsItem(item.getViewType(), item.getSecond(), null, null));        	
        }
	}

	
	private void init() {
		// Children exist only after inflate has attached them, so the lookups below must follow
		// it.
		inflate(getContext(), R.layout.view_news_feed_two_news, this);
		
		first = (OneNewsVerticalImageView) findViewById(R.id.news_feed_two_news_first);
		second = (OneNewsVerticalImageView) findViewById(R.id.news_feed_two_news_second);
	}
	

}
