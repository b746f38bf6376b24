/*
 * Renders a pair of articles carried by one NewsItem. init inflates a layout holding a
 * LongNewsView and a OneNewsView, and bindView hands each child its own article.
 */
package com.prilaria.ehapp.healthfeed.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.adapter.NewsItem;

public class LongAndShortView extends LinearLayout {

	private LongNewsView first;

	private OneNewsView second;

	public LongAndShortView(Context context) {
		super(context);
		init();
	}

	public LongAndShortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public LongAndShortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The pair is split into two new items, one per holder, because each child reads its article
	 * only through getFirst. A null item leaves both children showing whatever they were bound to
	 * before.
	 */
	public void bindView(NewsItem item) {

		if (item == null) {
			Logger.LOG.e("OneNewsView.bindView(): news item!");
			return;
		}

		first.bindView(new NewsItem(item.getViewType(), item.getFirst(), null, null));
		second.bindView(new NewsItem(item.getViewType(), item.getSecond(), null, null));
	}

	private void init() {
		inflate(getContext(), R.layout.view_news_feed_long_and_short_news, this);

		first = (LongNewsView) findViewById(R.id.news_feed_two_news_first);
		second = (OneNewsView) findViewById(R.id.news_feed_two_news_second);
	}
}
