/*
 * Renders one feed slot that holds either an article card or an ad banner, both inflated from one
 * layout and switched by visibility. The layout depends on the NewsFeedType given to the first
 * constructor, so the type is stored before init runs; the XML constructors leave it null and get
 * the health-feed layout. bindView routes ad slots to the AdsManager and articles to bindNews,
 * which fills the texts and starts a Picasso load whose callback settles the picture state. The
 * article rides as the tag of the news container, where the click listener reads it to open the
 * web view and report analytics.
 */
package com.prilaria.ehapp.healthfeed.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.base.newsfeed.AdsManager;
import com.prilaria.base.newsfeed.NewsFeedType;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class OneNewsHorizontalImageView extends FrameLayout {

	private TextView category;
	private TextView title;
	private TextView description;
	private TextView date;

	private ImageView imageView;
	private View imageProgressContainer;

	private View middleAnchor;

	/**
	 * Set through setAdsManager; it must be set before an ad slot is bound, because bindView calls
	 * it without a check.
	 */
	private AdsManager adsManager;

	private AdView adView;
	private View adViewPlaceHolder;
	private ViewGroup adBannerContainer;

	private View newsContainer;

	private NewsFeedType newsFeedType;

	public OneNewsHorizontalImageView(Context context, NewsFeedType newsFeedType) {
		super(context);
		this.newsFeedType = newsFeedType;
		init();
	}

	public OneNewsHorizontalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public OneNewsHorizontalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setAdsManager(AdsManager adsManager) {
		this.adsManager = adsManager;
	}

	public void bindView(NewsItem item) {

		if (item == null) {
			Logger.LOG.e("OneNewsView.bindView(): news item is null");
			return;
		}

		NewsItem.NewsItemHolder newsHolder = item.getFirst();

		// The ad branch makes the whole card visible again, since an earlier bind with a null
		// article may have left it INVISIBLE, and it clears the news tag so the hidden container
		// holds no stale article.
		if (newsHolder.isAdBanner()) {
			setVisibility(VISIBLE);
			adBannerContainer.setVisibility(View.VISIBLE);
			newsContainer.setVisibility(View.GONE);
			newsContainer.setTag(null);

			adsManager.loadAd(adView, true, adListener);
		} else {
			adBannerContainer.setVisibility(View.GONE);
			newsContainer.setVisibility(View.VISIBLE);

			bindNews(newsHolder.getNews());
		}
	}

	/**
	 * Setting the tag before the null check means a null article also clears the previous one, so
	 * a tap then opens nothing.
	 */
	private void bindNews(News news) {
		newsContainer.setTag(news);

		if (news == null) {
			// INVISIBLE keeps the card's space in the list. The next bind of an article or an ad
			// makes it visible again.
			setVisibility(INVISIBLE);
			return;
		} else {
			setVisibility(VISIBLE);
		}

		category.setText(news.getCategory().toUpperCase());
		title.setText(news.getTitle());
		description.setText(news.getDescription());
		date.setText(DateUtils.getDateForNewsFeed(news.getDate()));

		if (TextUtils.isEmpty(news.getImageUrl())) {
			// A load still pending for the article bound before must not show its picture here.
			Picasso.with(getContext()).cancelRequest(imageView);
			imageProgressContainer.setVisibility(GONE);
			showImageView(false);
		} else {
			// Online, the spinner container shows while loading; offline, the picture area starts
			// hidden, yet the load still starts and onSuccess shows the picture if it arrives.
			if (NetworkUtils.hasNetworkConnection(getContext())) {
				showImageView(true);
				imageProgressContainer.setVisibility(VISIBLE);
			} else {
				showImageView(false);
				imageProgressContainer.setVisibility(GONE);
			}

			PicassoUtils.loadImage(getContext(), news.getImageUrl(), imageView, imageLoadingCallback);
		}
	}

	private final Callback imageLoadingCallback = new Callback() {
		@Override
		public void onSuccess() {
			imageProgressContainer.setVisibility(View.GONE);

			showImageView(true);
		}

		@Override
		public void onError() {
			imageProgressContainer.setVisibility(View.GONE);

			showImageView(false);
		}
	};

	/**
	 * Trades text for picture so the card keeps its size: with a picture the description is hidden
	 * and the title gets four lines, and without one the description returns and the title is cut
	 * to two. setLines fixes the height as well as the limit, so a short title still takes the
	 * full number of lines.
	 */
	private void showImageView(boolean show) {
		if (show) {
			middleAnchor.setVisibility(VISIBLE);
			imageView.setVisibility(VISIBLE);

			description.setVisibility(GONE);

			title.setMaxLines(4);
			title.setLines(4);
		} else {
			middleAnchor.setVisibility(GONE);
			imageView.setVisibility(GONE);

			description.setVisibility(VISIBLE);

			title.setMaxLines(2);
			title.setLines(2);
		}
	}

	private void init() {
		if (newsFeedType == NewsFeedType.HEALTH_CENTER) {
			inflate(getContext(), R.layout.view_news_feed_one_news_horizontal_health_center, this);
		} else {
			inflate(getContext(), R.layout.view_news_feed_one_news_horizontal_health_feed, this);
		}

		newsContainer = findViewById(R.id.news_card_news_container);
		adBannerContainer = (ViewGroup) findViewById(R.id.news_card_ad_banner_container);
		adViewPlaceHolder = findViewById(R.id.news_card_ad_banner_placeholder);
		adView = (AdView) findViewById(R.id.news_card_ad_banner);

		middleAnchor = findViewById(R.id.layout_center_anchor);
		category = (TextView) findViewById(R.id.news_card_category);
		title = (TextView) findViewById(R.id.news_card_title);
		description = (TextView) findViewById(R.id.news_card_description);
		date = (TextView) findViewById(R.id.news_card_date);

		imageView = (ImageView) findViewById(R.id.news_card_image);
		imageProgressContainer = findViewById(R.id.news_card_image_progress_container);

		newsContainer.setOnClickListener(new View.OnClickListener() {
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
	 * NavigationActivity, and a center article for any other menu page.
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

	/**
	 * The placeholder fills the banner area until an ad loads; on failure the ad view is hidden
	 * and the placeholder shows again.
	 */
	private final AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			adView.setVisibility(VISIBLE);
			adViewPlaceHolder.setVisibility(GONE);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			adView.setVisibility(GONE);
			adViewPlaceHolder.setVisibility(VISIBLE);
		}
	};
}
