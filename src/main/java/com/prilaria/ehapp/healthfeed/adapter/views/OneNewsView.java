/*
 * Renders a text-only article card with category, title and date, and opens the article in an
 * in-app web view when tapped. bindView stores the News as the view's tag and the click listener
 * reads it back, so a tap opens the article bound last and only logs a warning when the tag is
 * null.
 */
package com.prilaria.ehapp.healthfeed.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.base.service.news.model.News;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.DateUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.adapter.NewsItem;
import com.prilaria.ehapp.navigation.NavigationActivity;
import com.prilaria.ehapp.navigation.menu.MenuPage;
import com.prilaria.ehapp.webview.InternalWebViewActivity;

public class OneNewsView extends LinearLayout {

	private TextView category;
	private TextView title;
	private TextView date;

	public OneNewsView(Context context) {
		super(context);
		init();
	}

	public OneNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public OneNewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void bindView(NewsItem item) {

		if (item == null || item.getFirst() == null || item.getFirst().getNews() == null) {
			Logger.LOG.e("OneNewsView.bindView(): news item is null");
			// The card keeps its space, and the cleared tag makes a click open nothing.
			setVisibility(View.INVISIBLE);
			setTag(null);
			return;
		}

		// A previous bind of a missing article left the card INVISIBLE, so each good bind must
		// make it visible again.
		setVisibility(View.VISIBLE);

		News news = item.getFirst().getNews();
		setTag(news);

		// The category is upper-cased without a null check, so a News bound here must carry one.
		category.setText(news.getCategory().toUpperCase());
		title.setText(news.getTitle());
		date.setText(DateUtils.getDateForNewsFeed(news.getDate()));
	}

	private void init() {
		inflate(getContext(), R.layout.view_news_feed_one_news, this);

		category = (TextView) findViewById(R.id.news_card_category);
		title = (TextView) findViewById(R.id.news_card_title);
		date = (TextView) findViewById(R.id.news_card_date);

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				News news = (News) view.getTag();

				if (news != null) {
					Logger.LOG.d("onClick(): news - " + news);

					InternalWebViewActivity.startWithLink(getContext(), news.getTitle(), news.getUrl(), true);

					trackArticleAction(news);
				} else {
					Logger.LOG.w("onClick(): news is NULL");
				}
			}
		});
	}

	/**
	 * Reports a feed article for the health-feed menu page or a host that is not a
	 * NavigationActivity, and a center article for any other menu page, each with the article's
	 * category.
	 */
	private void trackArticleAction(News news) {
		if (getContext() instanceof NavigationActivity) {
			NavigationActivity activity = (NavigationActivity) getContext();

			if (activity.getMenuPage() == MenuPage.HEALTH_FEED) {
				Omniture.trackFeedArticleAction(getContext(), news.getCategory());
			} else {
				Omniture.trackCenterArticleAction(getContext(), news.getCategory());
			}
		} else {
			Omniture.trackFeedArticleAction(getContext(), news.getCategory());
		}
	}
}
