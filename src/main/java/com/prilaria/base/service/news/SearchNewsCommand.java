/*
 * Fetches one page of news for a feed topic as a queued background task. execute stores the topic,
 * page size, offset and Google-News flag as task arguments. The background method builds the query
 * through SearchNewsHelper, calls SearchNewsService.Api, and converts the reply into News objects.
 * A success result carries the topic, the list and a replace flag. A failure result carries the
 * topic and a network-error flag. Callback unpacks both kinds of result by key and forwards them
 * to its abstract methods.
 */
package com.prilaria.base.service.news;

import android.content.Context;

import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.service.news.dto.SearchNewsResponse;
import com.prilaria.base.service.news.model.News;
import com.prilaria.base.utils.logger.Logger;
import com.peltadex.groundy.CancelableGroundyTask;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class SearchNewsCommand extends CancelableGroundyTask {

    private static final Logger LOG = Logger.getLogger(SearchNewsCommand.class);

    private static final String ARGS_TOPIC = "ARGS_TOPIC";
    private static final String ARGS_SIZE = "ARGS_SIZE";
    private static final String ARGS_CURRENT_POSITION = "ARGS_CURRENT_POSITION";
    private static final String ARGS_ADD_GOOGLE_NEWS = "ARGS_ADD_GOOGLE_NEWS";

    /**
     * Result keys are shared between the results built in the background and the Param annotations
     * in Callback, so renaming one side breaks delivery.
     */
    private static final String PARAM_TOPIC = "PARAM_TOPIC";
    private static final String PARAM_NEWS = "PARAM_NEWS";
    private static final String PARAM_REPLACE_OLD = "PARAM_REPLACE_OLD";
    private static final String PARAM_NETWORK_ERROR = "PARAM_NETWORK_ERROR";

    public static abstract class Callback {
        @OnSuccess(SearchNewsCommand.class)
        public void handleSuccess(
                @Param(PARAM_TOPIC) NewsFeedTopic topic,
                @Param(PARAM_NEWS) ArrayList<News> news,
                @Param(PARAM_REPLACE_OLD) boolean replaceNews) {
            LOG.d("handleSuccess(): topic - %s, news - %s", topic, news);
            onSuccess(topic, news, replaceNews);
        }

        public abstract void onSuccess(NewsFeedTopic topic, ArrayList<News> news, boolean replaceNews);

        @OnFailure(SearchNewsCommand.class)
        public void handleFailure(@Param(PARAM_TOPIC) NewsFeedTopic topic, @Param(PARAM_NETWORK_ERROR) boolean isNetworkError) {
            LOG.w("handleFailure(): isNetworkError - " + isNetworkError);
            onFail(topic, isNetworkError);
        }

        public abstract void onFail(NewsFeedTopic topic, boolean isNetworkError);
    }

    /**
     * newsSize is passed through unchanged as the "n" query parameter and currentPosition becomes
     * "s", the result offset.
     */
    public static TaskHandler execute(Context context, NewsFeedTopic topic, String newsSize, int currentPosition, boolean fetchGoogleNews, Callback callback) {
        LOG.d("execute(): currentPosition - " + currentPosition);
        return Groundy.create(SearchNewsCommand.class)
                .arg(ARGS_TOPIC, topic)
                .arg(ARGS_SIZE, newsSize)
                .arg(ARGS_CURRENT_POSITION, currentPosition)
                .arg(ARGS_ADD_GOOGLE_NEWS, fetchGoogleNews)
                .callback(callback)
                .queueUsing(context);
    }

    @Override
    protected TaskResult cancelableDoInBackground() {
        LOG.d("cancelableDoInBackground(): restore args");
        // The topic is read back with getParcelable, so it must have been stored as a Parcelable
        // by execute.
        final NewsFeedTopic topic = getArgs().getParcelable(ARGS_TOPIC);
        final String newsSize = getStringArg(ARGS_SIZE);
        final int currentPosition = getIntArg(ARGS_CURRENT_POSITION);
        final boolean fetchGoogleNews = getBooleanArg(ARGS_ADD_GOOGLE_NEWS);

        TaskResult result;
        try {
            final Map<String, String> queryParams = SearchNewsHelper.createRequestParams(getContext(), topic, fetchGoogleNews, currentPosition, newsSize);
            final SearchNewsResponse response = SearchNewsService.Api.searchNews(getContext(), queryParams);
            LOG.d("cancelableDoInBackground(): response - " + response);
            if (response.isSuccess()) {
                ArrayList<News> news = SearchNewsHelper.extractNews(getContext(), response);
                LOG.d("cancelableDoInBackground(): news - " + news);
                // The cast picks the Serializable overload of add; ArrayList itself implements
                // Serializable.
                result = succeeded()
                        .add(PARAM_TOPIC, topic)
                        .add(PARAM_NEWS, (Serializable) news)
                        .add(PARAM_REPLACE_OLD, currentPosition == 0);
            } else {
                LOG.w("cancelableDoInBackground(): failed to get news from server");
                // The server replied, but isSuccess was false, so this is not treated as a network
                // error.
                result = failed()
                        .add(PARAM_TOPIC, topic)
                        .add(PARAM_NETWORK_ERROR, false);
            }
        } catch (Exception e) {
            LOG.e(e, "cancelableDoInBackground(): while fetching news");
            // Any exception, including a timeout or a conversion error, is reported as a network
            // error.
            result = failed()
                    .add(PARAM_TOPIC, topic)
                    .add(PARAM_NETWORK_ERROR, true);
        }
        return result;
    }

}
