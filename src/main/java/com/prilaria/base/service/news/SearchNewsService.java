/*
 * Declares the Retrofit GET to /getSearch, with every query parameter taken from a map. A static
 * helper builds the news search adapter on first use and then makes synchronous calls through it.
 */
package com.prilaria.base.service.news;

import android.content.Context;

import com.prilaria.base.service.EHRestApi;
import com.prilaria.base.service.news.dto.SearchNewsResponse;
import com.prilaria.base.utils.logger.Logger;

import java.util.Map;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.QueryMap;

interface SearchNewsService {

    @GET("/getSearch")
    SearchNewsResponse searchNews(@QueryMap Map<String, String> queryParams);

    class Api extends EHRestApi {

        private static final Logger LOG = Logger.getLogger(SearchNewsService.class);

        /**
         * Stays null until the first searchNews call and is reused after that.
         */
        private static RestAdapter NEWS_API;

        public static SearchNewsResponse searchNews(Context context, Map<String, String> queryParams) {
            LOG.d("searchNews()");
            if (NEWS_API == null) {
                NEWS_API = createNewsSearchApi(context);
            }
            LOG.d("searchNews(): queryParams - " + queryParams);
            // A new proxy is created for each call. The map's entries become the query string, and
            // failures surface as exceptions to the caller.
            return NEWS_API.create(SearchNewsService.class).searchNews(queryParams);
        }

    }

}
