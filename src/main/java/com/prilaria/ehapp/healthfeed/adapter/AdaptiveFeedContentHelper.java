/*
 * Turns a flat list of news into list rows that fit the device. A phone in portrait gets one news
 * per row, a phone in landscape or a tablet in portrait gets two, and a tablet in landscape gets
 * three. Each builder counts cell slots and asks isAdBannerPosition about each slot it checks. An
 * ad slot gets a holder with no news and the ad flag set, and it uses up no news. The device flags
 * are final, so one helper always builds the same layout.
 */
package com.prilaria.ehapp.healthfeed.adapter;

import com.prilaria.base.service.news.model.News;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.healthfeed.adapter.NewsItem.NewsItemHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.prilaria.ehapp.healthfeed.adapter.ViewType.LONG_AND_SHORT_ITEM_VIEW;
import static com.prilaria.ehapp.healthfeed.adapter.ViewType.LONG_ITEM_VIEW;
import static com.prilaria.ehapp.healthfeed.adapter.ViewType.ONE_ITEM_VIEW;
import static com.prilaria.ehapp.healthfeed.adapter.ViewType.THREE_ITEMS_VIEW;
import static com.prilaria.ehapp.healthfeed.adapter.ViewType.TWO_ITEMS_VIEW;

public class AdaptiveFeedContentHelper {

    /**
     * Zero-based ad slots within each 14-slot cycle: slots 4 and 13, then 18 and 27, and so on.
     */
    private static final int AD_POSITION_5 = 4;
    private static final int AD_POSITION_14 = 13;
    private static final int AD_RELATED_POSITION_CYCLE = 14;

    private final boolean isTablet;
    private final boolean isPortrait;

    public AdaptiveFeedContentHelper(final boolean isTablet, final boolean isPortrait) {
        this.isTablet = isTablet;
        this.isPortrait = isPortrait;
    }

    public List<NewsItem> prepareNewsItems(final List<News> news) {

        return isTablet ?
                isPortrait ? prepareTwoNewsPerRow(news) : prepareThreeNewsPerRow(news) :
                isPortrait ? prepareOneNewsPerRow(news) : prepareTwoNewsPerRow(news) ;
    }

    /**
     * Here position equals the index in the output list. After four news it is 4, so an ad goes to
     * index 4 and the fifth news lands at index 5. An ad is only added right after a news item, so
     * the list never starts with an ad. An empty input gives an empty list.
     */
    private List<NewsItem> prepareOneNewsPerRow(final List<News> news) {
        final List<NewsItem> preparedNews = new ArrayList<>();
        int position = 0;

        for (News oneNews: news) {
            preparedNews.add(new NewsItem(
                    ONE_ITEM_VIEW,
                    new NewsItemHolder(oneNews, false),
                    null,
                    null
            ));
            ++position;

            if (isAdBannerPosition(position)) {
                preparedNews.add(new NewsItem(
                        ONE_ITEM_VIEW,
                        new NewsItemHolder(null, true),
                        null,
                        null
                ));
                ++position;
            }
        }

        return preparedNews;
    }

    /**
     * Rows 0, 3, 6 and so on are wide rows with one news and no ad check. The other rows pair two
     * slots. Row 0 fills slot 0, row 1 fills slots 1 and 2, row 2 fills slots 3 and 4 (slot 4 is
     * an ad), and row 3 fills slot 5. Slots 4 and 13 are never adjacent, so each paired row takes
     * at least one news, and the loop ends.
     */
    private List<NewsItem> prepareTwoNewsPerRow(final List<News> news) {
        final List<NewsItem> preparedNews = new ArrayList<>();
        int relativePosition = 0;
        int absolutePosition = 0;
        Iterator<News> iterator = news.iterator();
        News first, second;
        boolean isFirstAdBanner, isSecondAdBanner;

        while (iterator.hasNext()) {
            if ((absolutePosition % 3) == 0) {
                first = iterator.next();
                preparedNews.add(new NewsItem(
                        LONG_ITEM_VIEW,
                        new NewsItemHolder(first, false),
                        null,
                        null
                ));
                ++relativePosition;

            } else {
                isFirstAdBanner = isSecondAdBanner = false;

                if (isAdBannerPosition(relativePosition)) {
                    first = null;
                    isFirstAdBanner = true;
                } else {
                    // The loop condition guarantees a news item here; only the second cell can run
                    // out.
                    first = iterator.next();
                }

                ++relativePosition;
                if (isAdBannerPosition(relativePosition)) {
                    second = null;
                    isSecondAdBanner = true;
                } else {
                    // When news runs out, the cell gets no news and no ad flag, which makes it a
                    // blank cell.
                    second = iterator.hasNext() ? iterator.next() : null;
                }

                ++relativePosition;
                preparedNews.add(new NewsItem(
                        TWO_ITEMS_VIEW,
                        new NewsItemHolder(first, isFirstAdBanner),
                        new NewsItemHolder(second, isSecondAdBanner),
                        null
                ));
            }

            ++absolutePosition;
        }

        return preparedNews;
    }

    /**
     * Even rows are long-and-short rows with two news and no ad check; odd rows have three slots.
     * Row 1 takes slots 2 to 4 (slot 4 is an ad), and row 5 takes slots 12 to 14 (slot 13 is an
     * ad). Ad slots are at least nine apart, so each three-slot row takes at least one news.
     */
    private List<NewsItem> prepareThreeNewsPerRow(final List<News> news) {
        final List<NewsItem> preparedItems = new ArrayList<>();
        int relativePosition = 0;
        int absolutePosition = 0;
        Iterator<News> iterator = news.iterator();
        News first, second, third;
        boolean isFirstAdBanner, isSecondAdBanner, isThirdAdBanner;

        while (iterator.hasNext()) {
            if ((absolutePosition % 2) == 0) {
                first = iterator.next();
                second = iterator.hasNext() ? iterator.next() : null;
                relativePosition += 2;
                preparedItems.add(new NewsItem(
                        LONG_AND_SHORT_ITEM_VIEW,
                        new NewsItemHolder(first, false),
                        new NewsItemHolder(second, false),
                        null
                ));

            } else {
                isFirstAdBanner = isSecondAdBanner = isThirdAdBanner = false;

                if (isAdBannerPosition(relativePosition)) {
                    first = null;
                    isFirstAdBanner = true;
                } else {
                    first = iterator.next();
                }

                ++relativePosition;
                if (isAdBannerPosition(relativePosition)) {
                    second = null;
                    isSecondAdBanner = true;
                } else {
                    second = iterator.hasNext() ? iterator.next() : null;
                }

                ++relativePosition;
                if (isAdBannerPosition(relativePosition)) {
                    third = null;
                    isThirdAdBanner = true;
                } else {
                    third = iterator.hasNext() ? iterator.next() : null;
                }

                ++relativePosition;
                preparedItems.add(new NewsItem(
                        THREE_ITEMS_VIEW,
                        new NewsItemHolder(first, isFirstAdBanner),
                        new NewsItemHolder(second, isSecondAdBanner),
                        new NewsItemHolder(third, isThirdAdBanner)
                ));
            }

            ++absolutePosition;
        }

        return preparedItems;
    }

    /**
     * Reduces any slot to its place in the cycle, so 18 gives 4 and 27 gives 13. A negative
     * position gives a remainder of zero or below, which never matches. Each match is logged.
     */
    public boolean isAdBannerPosition(final int position) {
        final int relPosition = position % AD_RELATED_POSITION_CYCLE;
        final boolean result = relPosition == AD_POSITION_5 || relPosition == AD_POSITION_14;
        if (result) {
            Logger.LOG.e("isAdBannerPosition(): position - %d, relPosition - %d, result - %b",
                    position, relPosition, result);
        }
        return result;
    }
}
