/*
 * One list row: the layout to use plus up to three cells filled from the left, with unused cells
 * null. Each cell holder carries a news item, the ad flag, or neither, and neither marks a blank
 * cell at the end of the feed.
 */
package com.prilaria.ehapp.healthfeed.adapter;

import com.prilaria.base.service.news.model.News;

public class NewsItem {

    private final ViewType viewType;
    private final NewsItemHolder first;
    private final NewsItemHolder second;
    private final NewsItemHolder third;

    public NewsItem(final ViewType viewType,
                    final NewsItemHolder first,
                    final NewsItemHolder second,
                    final NewsItemHolder third) {
        this.viewType = viewType;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public NewsItemHolder getFirst() {
        return first;
    }

    public NewsItemHolder getSecond() {
        return second;
    }

    public NewsItemHolder getThird() {
        return third;
    }

    public static class NewsItemHolder {

        private final News news;
        private final boolean isAdBanner;

        public NewsItemHolder(final News news, final boolean isAdBanner) {
            this.news = news;
            this.isAdBanner = isAdBanner;
        }

        public boolean isAdBanner() {
            return isAdBanner;
        }

        /**
         * False for both ad cells and blank cells; isAdBanner tells them apart.
         */
        public boolean isNews() {
            return news != null;
        }

        public News getNews() {
            return news;
        }
    }
}
