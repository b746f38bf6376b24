/*
 * Runs news searches for one feed through SearchNewsCommand and reports their start, result or
 * failure to an OnNewsLoad listener. Each public load method calls load(), which first checks the
 * topic, the network and the loading reason in resolveRequest() and resolveReason(). Only then
 * does it cancel the running task and start a new one. As a result there is at most one task in
 * flight. onSuccess() and onFail() clear the task and reason, so the next refresh or scroll
 * request can pass the checks. Scroll-to-bottom loads are also throttled by the time of the last
 * one.
 */
package com.prilaria.base.newsfeed;

import android.content.Context;

import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.service.news.SearchNewsCommand;
import com.prilaria.base.service.news.model.News;
import com.prilaria.base.utils.NetworkUtils;
import com.prilaria.base.utils.logger.Logger;
import com.peltadex.groundy.TaskHandler;

import java.util.ArrayList;

public class NewsLoader extends SearchNewsCommand.Callback {

    private static final Logger LOG = Logger.getLogger(NewsLoader.class);

    /**
     * Interval in msecs, means how often we can load news when user has scrolled list to the bottom.
     */
    private static final long FETCH_BY_SCROLL_INTERVAL = 10000;

    /**
     * Passed to SearchNewsCommand and to the task cancel call, and used for the network check.
     */
    private final Context context;
    private OnNewsLoad onNewsLoadedCallback;
    /**
     * Updated only after a request is accepted, so getCurrentTopic() returns the last topic
     * actually requested and not one that was refused.
     */
    private NewsFeedTopic loadingTopic;
    /**
     * Stays null until the first accepted load and is reset to NONE when a task ends;
     * resolveReason() compares against it to refuse a second refresh or scroll load while one is
     * running.
     */
    private LoadingReason loadingReason;
    private TaskHandler loadingTask;
    /**
     * Time when the last scroll-to-bottom request started, or -1 when scroll loads are not
     * throttled. Any accepted non-scroll load resets it to -1.
     */
    private long lastScrollToBottomSync = -1;
    private final String size;
    private final boolean fetchGoogleNews;

    public NewsLoader(Context context, NewsFeedTopic topic,
            String size, boolean fetchGoogleNews, OnNewsLoad callback) {
        LOG.d("NewsLoader(): fetchGoogleNews - %b, context - %s", fetchGoogleNews, context);

        this.context = context;
        loadingTopic = topic;
        onNewsLoadedCallback = callback;

        this.size = size;
        this.fetchGoogleNews = fetchGoogleNews;

    }

    ///////////////////////////////////////////////////////////////
    //////////////////// Public interface
    /////////////////////////////////////////////////////////////

    public void cancelLoading() {
        // Callbacks are cleared before cancelling so the old task cannot deliver onSuccess or
        // onFail into a newer request. Only the task reference is reset here; loadingReason and
        // the scroll timestamp keep their values.
        if (loadingTask != null) {
            loadingTask.clearCallbacks();
            loadingTask.cancel(context, 0, null);
            loadingTask = null;
            LOG.d("cancelLoading(): cancel request was sent");
        } else {
            LOG.d("cancelLoading(): task is null, nothing to cancel");
        }
    }

    public NewsFeedTopic getCurrentTopic() {
        return loadingTopic;
    }

    /**
     * Will reset any sync flags, that may affect the process of next loading.
     */
    public void clearNextBunchFlags() {
        // After this, the next scroll-to-bottom request skips the interval check and is allowed at
        // once, unless a scroll load is still running.
        lastScrollToBottomSync = -1;
    }

    public void loadNews(NewsFeedTopic topic) {
        LOG.d("loadNews(): topic - %s", topic);
        load(LoadingReason.GENERAL, topic, 0);
    }

    public void refreshNews(NewsFeedTopic topic) {
        LOG.d("refreshNews(): topic - %s", topic);
        load(LoadingReason.PULL_TO_REFRESH, topic, 0);
    }

    public boolean loadNextBunch(NewsFeedTopic filter, int currentPosition) {
        LOG.d("loadNextBunch(): filter - %s", filter);
        // Returns false when the request was refused, for example while throttled, so the caller
        // can tell that no load was started.
        return load(LoadingReason.SCROLL_TO_BOTTOM, filter, currentPosition);
    }

    ///////////////////////////////////////////////////////////////
    //////////////////// Implemented callbacks
    /////////////////////////////////////////////////////////////

    @Override
    public void onSuccess(NewsFeedTopic filter, ArrayList<News> news, boolean replace) {
        LOG.d("GetNewsCommand.onSuccess()");
        // Clearing the task and reason here is what lets the next PULL_TO_REFRESH or
        // SCROLL_TO_BOTTOM request pass resolveReason().
        loadingTask = null;
        loadingReason = LoadingReason.NONE;
        if (onNewsLoadedCallback != null) {
            onNewsLoadedCallback.onNewsLoad(filter, news, replace);
        }
    }

    @Override
    public void onFail(NewsFeedTopic filter, boolean isNetworkError) {
        LOG.w("GetNewsCommand.onFailLoadNews(): isNetworkError - " + isNetworkError);
        loadingTask = null;
        loadingReason = LoadingReason.NONE;
        if (onNewsLoadedCallback != null) {
            onNewsLoadedCallback.onFailLoadNews(filter, isNetworkError);
        }
    }

    private boolean load(LoadingReason reason, NewsFeedTopic topic, int currentPosition) {
        LOG.d("load(): loadingReason - %s, currentPosition - %d", reason, currentPosition);
        boolean result = true;

        // This method should be the only place where news are loading
        if (resolveRequest(reason, topic)) {
            // State is set before cancelLoading() and execute(), so a callback reaching this
            // object already sees the new reason and topic.
            loadingReason = reason;
            loadingTopic = topic;
            cancelLoading();
            loadingTask = SearchNewsCommand.execute(context, topic, size, currentPosition, fetchGoogleNews, this);
            // The timestamp marks when the request started, not when it finished, so the 10 second
            // window is counted from the start.
            lastScrollToBottomSync = (reason == LoadingReason.SCROLL_TO_BOTTOM) ? System.currentTimeMillis() : -1;
            // GENERAL and PULL_TO_REFRESH report (true, false); SCROLL_TO_BOTTOM reports (false,
            // true).
            if (onNewsLoadedCallback != null)
                onNewsLoadedCallback.onStartLoadNews(
                        reason == LoadingReason.PULL_TO_REFRESH ||
                                reason == LoadingReason.GENERAL, reason == LoadingReason.SCROLL_TO_BOTTOM);
        } else {
            result = false;
            LOG.w("load(): cannot resolve request");
        }

        return result;
    }

    private boolean resolveRequest(LoadingReason reason, NewsFeedTopic filter) {
        boolean result = false;

        // Each refusal branch reports its own failure. A null topic reports (null, false). A lost
        // connection counts as a network error only for non-scroll loads. A refusal by reason is
        // reported only for non-scroll loads, so throttled scroll requests fail silently.
        if (filter == null) {
            LOG.e("load(): filter is NULL, wtf? Reason - %s", reason);
            if (onNewsLoadedCallback != null)
                onNewsLoadedCallback.onFailLoadNews(null, false);
        } else if (!NetworkUtils.hasNetworkConnection(context)) {
            LOG.w("load(): no available internet connection");
            if (onNewsLoadedCallback != null)
                onNewsLoadedCallback.onFailLoadNews(filter, reason != LoadingReason.SCROLL_TO_BOTTOM);
        } else if (!resolveReason(reason)) {
            LOG.w("load(): cannot resolve load request for reason - " + reason);
            if (onNewsLoadedCallback != null && reason != LoadingReason.SCROLL_TO_BOTTOM)
                onNewsLoadedCallback.onFailLoadNews(filter, false);
        } else {
            result = true;
        }

        return result;
    }

    private boolean resolveReason(LoadingReason reason) {
        boolean result = false;
        switch (reason) {

            case NONE: // Request not from user's behalf, wtf?
                LOG.w("resolveReason(): reason is NONE, cannot load news");
                break;

            // GENERAL is never refused here, even while another load runs; load() then cancels the
            // running task.
            case GENERAL: // just general request, it has a priority, so allow executing it
                LOG.d("resolveReason(): reason is GENERAL, nothing can stop us!");
                result = true;
                break;

            case PULL_TO_REFRESH:
                // if a refresh is already running - do nothing
                if (loadingReason == reason) {
                    LOG.w("resolveReason(): refresh is currently running");
                } else {
                    LOG.d("resolveReason(): can submit refresh");
                    result = true;
                }
                break;

            case SCROLL_TO_BOTTOM:
                if (loadingReason == reason) { // it's already running, do nothing
                    LOG.d("resolveReason(): reason SCROLL_TO_BOTTOM, already running");
                } else if (lastScrollToBottomSync == -1) {
                    // first time fetching news for this topic
                    LOG.d("resolveReason(): reason SCROLL_TO_BOTTOM, for the first time allow fetch");
                    result = true;
                } else {
                    // check interval before syncing again
                    result = (System.currentTimeMillis() - lastScrollToBottomSync > FETCH_BY_SCROLL_INTERVAL);
                    LOG.d("resolveReason(): reason SCROLL_TO_BOTTOM, can - " + result);
                }
                break;

            default:
                LOG.w("resolveReason(): unknown reason - " + reason);
                break;
        }

        return result;
    }

    /**
     * NONE marks the idle state after a task ends; passing it to load() is always refused.
     */
    private enum LoadingReason {
        NONE,
        PULL_TO_REFRESH,
        GENERAL,
        SCROLL_TO_BOTTOM
    }

    public interface OnNewsLoad {
        void onNewsLoad(NewsFeedTopic filter, ArrayList<News> data, boolean replace);

        /*
         * Called when news loading starts:
         * isRefreshing - true for a general load or a pull to refresh,
         * isLoadingNextScroll - true when the next bunch is loaded after scrolling to the bottom
         */
        void onStartLoadNews(boolean isRefreshing, boolean isLoadingNextScroll);

        void onFailLoadNews(NewsFeedTopic filter, boolean isNetworkError);
    }

}
