/*
 * Exercises the health feed adapter and three card views as a recycling list uses them, with a row
 * bound once and then bound again to different content. The first test puts the adapter in its
 * empty state and then gives it news. The second binds the two single-article cards to an item
 * with neither article nor ad, then to an ad item, and expects both cards visible. The third
 * starts an image load from the local stub server, rebinds to an article without an image before
 * that load can finish, then runs the main looper so the stale load completes.
 */
package com.prilaria.ehapp.healthfeed.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.prilaria.base.newsfeed.AdsManager;
import com.prilaria.base.newsfeed.NewsFeedType;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.service.news.model.News;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.adapter.NewsItem.NewsItemHolder;
import com.prilaria.ehapp.healthfeed.adapter.views.LongNewsView;
import com.prilaria.ehapp.healthfeed.adapter.views.OneNewsHorizontalImageView;
import com.prilaria.ehapp.healthfeed.adapter.views.OneNewsVerticalImageView;
import com.prilaria.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Feed rows as the list recycles them: the adapter's empty row and the cards bound again. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedCardsTest {

    /**
     * The Robolectric application context, which the runner sets up anew for each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Items are always ONE_ITEM_VIEW with the last two constructor arguments null; news may be
     * null, and adBanner is the flag the tests set for an ad row.
     */
    private static NewsItem item(News news, boolean adBanner) {
        return new NewsItem(ViewType.ONE_ITEM_VIEW, new NewsItemHolder(news, adBanner), null, null);
    }

    private static News article(String imageUrl) {
        News news = new News();
        news.setTitle("Walking After Meals");
        news.setDescription("A short walk helps.");
        news.setCategory("Diabetes");
        // The current time serves as the date; only the presence of a date matters to these tests.
        news.setDate(Calendar.getInstance());
        news.setImageUrl(imageUrl);
        return news;
    }

    @Test
    public void newsThatArriveWhileTheEmptyRowShowsReplaceIt() {
        NewsFeedAdapter adapter = new NewsFeedAdapter(app, null, new ArrayList<News>(), NewsFeedType.HEALTH_FEED);
        // setNews gets a null first argument and one article with no image; the assertions require
        // the empty row to be replaced by that article rather than kept ahead of it.
        adapter.showEmptyView(true);

        adapter.setNews(null, Arrays.asList(article(null)));

        assertNotNull(adapter.getItem(0));
        assertEquals(ViewType.ONE_ITEM_VIEW.ordinal(), adapter.getItemViewType(0));
    }

    @Test
    public void cardLastBoundWithoutArticleShowsTheAdItIsReboundTo() {
        OneNewsHorizontalImageView horizontal = new OneNewsHorizontalImageView(app, NewsFeedType.HEALTH_FEED);
        OneNewsVerticalImageView vertical = new OneNewsVerticalImageView(app, NewsFeedType.HEALTH_FEED);
        // Each card gets its own AdsManager built on an empty NewsFeedTopic, so binding an ad item
        // has a manager to draw from.
        horizontal.setAdsManager(new AdsManager(app, new NewsFeedTopic()));
        vertical.setAdsManager(new AdsManager(app, new NewsFeedTopic()));

        // First bind with neither article nor ad; the rebind to an ad item afterwards must leave
        // each card VISIBLE, whatever this first bind did.
        horizontal.bindView(item(null, false));
        vertical.bindView(item(null, false));
        horizontal.bindView(item(null, true));
        vertical.bindView(item(null, true));

        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(horizontal.getVisibility(), vertical.getVisibility()));
    }

    @Test
    public void cardReboundToArticleWithoutImageKeepsNoImageWhenTheOldLoadEnds() throws Exception {
        // Image URLs point at the local stub server, which must be running before the first bind
        // starts a load.
        LocalServer.ensureStarted();
        View[] cards = {new OneNewsHorizontalImageView(app, NewsFeedType.HEALTH_FEED),
                new OneNewsVerticalImageView(app, NewsFeedType.HEALTH_FEED), new LongNewsView(app)};
        for (int i = 0; i < cards.length; i++) {
            // a picture of its own for each card, so none comes from the memory cache at once
            NewsItem withImage = item(article("http://127.0.0.1:18080/news/images/arthritis.png?card=" + i + System.nanoTime()), false);
            // This bind starts an asynchronous load; the next bind, to an article without an
            // image, must win even though the load ends after it.
            bind(cards[i], withImage);
            bind(cards[i], item(article(null), false));
        }
        // For three seconds of real time, the main looper runs 50 ms of scheduled work every 20
        // ms, so background loads can post their results; there is no early exit, because the test
        // checks that nothing changes once they arrive.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        List<Integer> imageVisibility = new ArrayList<>();
        for (View card : cards) {
            // All three card types use the same news_card_image id, so one lookup serves each of
            // them.
            imageVisibility.add(card.findViewById(R.id.news_card_image).getVisibility());
        }
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), imageVisibility);
    }

    /**
     * The array holds the cards as View, so each is cast back to its own class to reach bindView.
     */
    private static void bind(View card, NewsItem item) {
        if (card instanceof OneNewsHorizontalImageView) {
            ((OneNewsHorizontalImageView) card).bindView(item);
        } else if (card instanceof OneNewsVerticalImageView) {
            ((OneNewsVerticalImageView) card).bindView(item);
        } else {
            ((LongNewsView) card).bindView(item);
        }
    }
}
