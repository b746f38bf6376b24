/*
 * Renders one feed slot as either an article card or an ad banner, switching the two containers by
 * visibility, and reuses its width spec for its height. The NewsFeedType set before init decides
 * which layout is inflated: the first constructor takes it as an argument, the XML constructor
 * derives it from an attribute, and the three-argument constructor leaves it null, which inflates
 * the health-feed layout. Articles are tagged on the news container for the click listener, and
 * the Picasso callback settles the picture state once the load ends.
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
import android.widget.RelativeLayout;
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

public class OneNewsVerticalImageView extends FrameLayout {

	private TextView category;
	private TextView title;
	private TextView description;
	private TextView date;

	private ImageView imageView;
	private View imageProgress;
	private View imageContainer;
	private View textContentContainer;

	/**
	 * Must be set through setAdsManager before an ad slot is bound, because bindAd calls it
	 * without a check.
	 */
	private AdsManager adsManager;
	private AdView adView;
	private View adViewPlaceHolder;
	private ViewGroup adBannerContainer;
	private View newsContainer;

	private NewsFeedType newsFeedType;

	public OneNewsVerticalImageView(Context context, NewsFeedType newsFeedType) {
		super(context);
		this.newsFeedType = newsFeedType;
		init();
	}

	public OneNewsVerticalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs.getAttributeBooleanValue(0, false)) {
			// FIXME: this is a hack to acquire proper news feed type.
			newsFeedType = NewsFeedType.HEALTH_CENTER;
		} else {
			newsFeedType = NewsFeedType.HEALTH_FEED;
		}

		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public OneNewsVerticalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for the height too, so both get the same constraint; with an
		// exact width the card comes out as tall as it is wide, and the parent's heightMeasureSpec
		// is ignored.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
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

		if (newsHolder.isAdBanner()) {
			bindAd();
		} else {
			bindNews(newsHolder.getNews());
		}
	}

	/**
	 * Making the card visible undoes the INVISIBLE left by a null article, and clearing the tag
	 * keeps a stale article off the hidden news container.
	 */
	private void bindAd() {
		setVisibility(VISIBLE);
		adBannerContainer.setVisibility(View.VISIBLE);
		newsContainer.setVisibility(View.GONE);
		newsContainer.setTag(null);

		adsManager.loadAd(adView, true, adListener);
	}

	/**
	 * The tag and the container switch come before the null check, so a null article still clears
	 * the old tag and hides any banner left from an ad bind.
	 */
	private void bindNews(News news) {
		newsContainer.setTag(news);

		adBannerContainer.setVisibility(View.GONE);
		newsContainer.setVisibility(View.VISIBLE);

		if (news == null) {
			// INVISIBLE keeps the card's space. The next bind of an article or an ad makes it
			// visible again.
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
			showImageView(false);
		} else {
			// Online, the picture area and spinner show while loading; offline, the area starts
			// hidden, yet the load still runs and onSuccess reveals the picture if it arrives.
			if (NetworkUtils.hasNetworkConnection(getContext())) {
				showImageView(true);
				imageProgress.setVisibility(VISIBLE);
			} else {
				showImageView(false);
				imageProgress.setVisibility(GONE);
			}

			PicassoUtils.loadImage(getContext(), news.getImageUrl(), imageView, imageLoadingCallback);
		}
	}

	/**
	 * Both outcomes hide the spinner; showImageView never sets the spinner's own visibility, so
	 * the order of the two calls here does not matter.
	 */
	private final Callback imageLoadingCallback = new Callback() {
		@Override
		public void onSuccess() {
			imageProgress.setVisibility(View.GONE);

			showImageView(true);
		}

		@Override
		public void onError() {
			imageProgress.setVisibility(View.GONE);

			showImageView(false);
		}
	};

	/**
	 * With a picture, the description is hidden and the text block's ALIGN_PARENT_TOP rule is
	 * cleared (a subject of 0 removes it), leaving its place to the layout's other rules. Without
	 * one, the description returns and the text block is pinned to the top of its parent. The
	 * layout params are edited in place.
	 */
	private void showImageView(boolean show) {
		imageContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		imageView.setVisibility(show ? View.VISIBLE : View.GONE);

		description.setVisibility(show ? View.GONE : View.VISIBLE);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textContentContainer.getLayoutParams();
		if (show) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
	}

	private void init() {
		if (newsFeedType == NewsFeedType.HEALTH_CENTER) {
			inflate(getContext(), R.layout.view_news_feed_one_news_vertical_health_center, this);
		} else {
			inflate(getContext(), R.layout.view_news_feed_one_news_vertical_health_feed, this);
		}

		newsContainer = findViewById(R.id.news_card_news_container);
		adBannerContainer = (ViewGroup) findViewById(R.id.news_card_ad_banner_container);
		adViewPlaceHolder = findViewById(R.id.news_card_ad_banner_placeholder);

		adView = (AdView) findViewById(R.id.news_card_ad_banner);

		textContentContainer = findViewById(R.id.news_card_text_content);
		category = (TextView) findViewById(R.id.news_card_category);
		title = (TextView) findViewById(R.id.news_card_title);
		description = (TextView) findViewById(R.id.news_card_description);
		date = (TextView) findViewById(R.id.news_card_date);

		imageView = (ImageView) findViewById(R.id.news_card_image);
		imageContainer = findViewById(R.id.news_card_image_progress_container);
		imageProgress = findViewById(R.id.news_card_image_progress);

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
