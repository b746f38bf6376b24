/*
 * Runs SearchNewsCommand against the local server for a topic with one category, first at position
 * 0 and then at the offset the first page reached. Each run of the search helper clears the shared
 * result list and pumps the main looper until a callback fills it. The paging test checks the page
 * sizes, the replace flag of each page, the category in every URL, newest-first order, and that no
 * URL repeats. The second test sends a category containing a quote and expects a failure that is
 * not reported as a network error.
 */
package com.prilaria.base.service.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.service.news.model.News;
import com.prilaria.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** SearchNewsCommand queued as NewsLoader queues it, against the local server's news. */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsCommandTest {

    /**
     * After a success this holds the news list, then the replace flag; after a failure it holds
     * one descriptive string.
     */
    private final List<Object> result = new ArrayList<>();

    private void search(NewsFeedTopic topic, int position) throws InterruptedException {
        LocalServer.ensureStarted();
        // Cleared first, so the wait below and the reads afterwards see only this call's result.
        result.clear();
        SearchNewsCommand.execute(RuntimeEnvironment.getApplication(), topic, "3", position, false,
                new SearchNewsCommand.Callback() {
                    @Override public void onSuccess(NewsFeedTopic topic, ArrayList<News> news, boolean replaceNews) {
                        result.add(news);
                        result.add(replaceNews);
                    }

                    @Override public void onFail(NewsFeedTopic topic, boolean isNetworkError) {
                        result.add("failed, network error: " + isNetworkError);
                    }
                });
        for (long end = System.currentTimeMillis() + 10000; result.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void bringsOnlyTheTopicsNewsPageAfterPage() throws Exception {
        NewsFeedTopic topic = new NewsFeedTopic();
        topic.addLuceneCategory("heart-health");

        search(topic, 0);
        List<News> first = (List<News>) result.get(0);
        // The page at position 0 comes with replaceNews true.
        assertEquals(true, result.get(1));
        // Asks for the next page from the offset the first page reached, here 3. That page comes
        // with replaceNews false.
        search(topic, first.size());
        List<News> second = (List<News>) result.get(0);
        assertEquals(false, result.get(1));

        assertEquals(3, first.size());
        List<News> all = new ArrayList<>(first);
        all.addAll(second);
        // Five heart-health items in all: 3 on the first page and 2 on the second.
        assertEquals(5, all.size());
        for (int i = 0; i < all.size(); i++) {
            assertTrue(all.get(i).getUrl(), all.get(i).getUrl().contains("/web/news/heart-health-"));
            // Each item is no newer than the one before it, across the page boundary as well.
            assertTrue(i == 0 || !all.get(i).getDate().after(all.get(i - 1).getDate()));
        }
        // Five distinct URLs prove the second page does not repeat anything from the first.
        assertEquals(5, new java.util.HashSet<>(urls(all)).size());
    }

    @Test
    public void aQueryTheServerCannotReadFailsWithoutNetworkError() throws Exception {
        NewsFeedTopic topic = new NewsFeedTopic();
        // The quote in the category makes the request one the server refuses to read.
        topic.addLuceneCategory("heart\"health");

        search(topic, 0);
        assertEquals("failed, network error: false", result.get(0));
    }

    private static List<String> urls(List<News> news) {
        List<String> urls = new ArrayList<>();
        for (News item : news) {
            urls.add(item.getUrl());
        }
        return urls;
    }
}
