/*
 * Renders one article as a card with category, title, description, date and an optional picture,
 * and opens the article in an in-app web view when tapped. bindView stores the News as the view's
 * tag and the click listener reads it back, so a tap opens the article bound last, while a cleared
 * tag makes a tap only log a warning. Picture visibility is set up front from the URL and the
 * network state, then settled by the Picasso callback when the load ends.
 */
package com.prilaria.ehapp.healthfeed.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.base.service.news.model.News;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.DateUtils;
import com.prilaria.base.utils.NetworkUtils;
import com.prilaria.base.utils.PicassoUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.adapter.NewsItem;
import com.prilaria.ehapp.navigation.NavigationActivity;
import com.prilaria.ehapp.navigation.menu.MenuPage;
import com.prilaria.ehapp.webview.InternalWebViewActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class LongNewsView extends LinearLayout {

	private TextView category;
	private TextView title;
	private TextView description;
	private TextView date;

	private ImageView imageView;
	private View imageProgress;

	private View middleScreenAnchor;

	public LongNewsView(Context context) {
		super(context);
		init();
	}

	public LongNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public LongNewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void bindView(NewsItem item) {

		// Clearing the tag on bad input keeps a tap from opening the article this recycled view
		// showed before; the texts keep their old values.
		if (item == null || item.getFirst() == null || item.getFirst().getNews() == null) {
			Logger.LOG.e("OneNewsView.bindView(): news item or news itself is null!");
			setTag(null);
			return;
		}

		News news = item.getFirst().getNews();
		setTag(news);

		// The category is upper-cased without a null check, so every bound News must carry one.
		category.setText(news.getCategory().toUpperCase());
		title.setText(news.getTitle());
		description.setText(news.getDescription());
		date.setText(DateUtils.getDateForNewsFeed(news.getDate()));

		if (TextUtils.isEmpty(news.getImageUrl())) {
			// A load still pending for the article bound before must not show its picture here.
			Picasso.with(getContext()).cancelRequest(imageView);
			showImageView(false);
		} else {
			// Offline, the picture area starts hidden, but the load is still started; if it
			// succeeds anyway, onSuccess shows the picture.
			if (NetworkUtils.hasNetworkConnection(getContext())) {
				showImageView(true);
			} else {
				showImageView(false);
			}

			PicassoUtils.loadImage(getContext(), news.getImageUrl(), imageView, imageLoadingCallback);
		}
	}

	/**
	 * Picasso calls this on the main thread when the load ends. showImageView(true) makes the
	 * spinner visible, so onSuccess hides it afterwards; swapping the two calls would leave the
	 * spinner over the loaded picture.
	 */
	private final Callback imageLoadingCallback = new Callback() {
		@Override
		public void onSuccess() {
			showImageView(true);
			imageProgress.setVisibility(View.GONE);
		}

		@Override
		public void onError() {
			showImageView(false);
			imageProgress.setVisibility(View.GONE);
		}
	};

	/**
	 * Spinner, picture and anchor always change together, so a caller that wants the spinner gone
	 * after a load must hide it after this call.
	 */
	private void showImageView(boolean show) {
		imageProgress.setVisibility(show ? View.VISIBLE : View.GONE);

		imageView.setVisibility(show ? View.VISIBLE : View.GONE);

		middleScreenAnchor.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void init() {
		inflate(getContext(), R.layout.view_news_feed_long_news, this);

		middleScreenAnchor = findViewById(R.id.center_anchor);
		category = (TextView) findViewById(R.id.news_card_category);
		title = (TextView) findViewById(R.id.news_card_title);
		description = (TextView) findViewById(R.id.news_card_description);
		date = (TextView) findViewById(R.id.news_card_date);

		imageView = (ImageView) findViewById(R.id.news_card_image);
		imageProgress = findViewById(R.id.news_card_image_progress);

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
	 * Picks the analytics event by where the tap happened: the health-feed menu page, or a host
	 * that is not a NavigationActivity, reports a feed article, and any other menu page reports a
	 * center article, each with the article's category.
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
