/*
 * Translates between feed topics and the news search service. It builds the query parameter map
 * for a request and converts response items into News models. For each item it chooses a
 * description, an image URL and a category label. The image and category are parsed from
 * semicolon-separated attribute strings, with fallbacks to localized strings. SearchNewsCommand
 * calls createRequestParams before the request and extractNews after a successful reply.
 */
package com.prilaria.base.service.news;

import android.content.Context;
import android.text.TextUtils;

import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.service.news.dto.NewsDTO;
import com.prilaria.base.service.news.dto.SearchNewsResponse;
import com.prilaria.base.service.news.model.News;
import com.prilaria.base.utils.DateUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchNewsHelper {

    /**
     * Returns an empty list when the response or any nested level down to the news list is null;
     * otherwise one News for each item, in the same order.
     */
    public static ArrayList<News> extractNews(Context context, SearchNewsResponse response) {
        ArrayList<News> news;
        if (response != null
                && response.getResult() != null
                && response.getResult().getGlobalMergedResults() != null
                && response.getResult().getGlobalMergedResults().getNews() != null) {
            final List<NewsDTO> newsDTO = response.getResult().getGlobalMergedResults().getNews();
            news = new ArrayList<>(newsDTO.size());
            for (NewsDTO item : newsDTO) {
                News newsItem = new News();
                newsItem.setTitle(item.getTitle());
                newsItem.setDescription(extractDescription(item));
                newsItem.setDate(DateUtils.parseNewsDate(item.getCreateDate()));
                newsItem.setUrl(item.getUrl());
                newsItem.setImageUrl(extractImageUrl(item.getImage(), item.getMediaAttrs()));
                newsItem.setCategory(extractCategory(context, item.getPageAttrs()));
                news.add(newsItem);
            }
        } else {
            news = new ArrayList<>();
        }
        return news;
    }

    public static Map<String, String> createRequestParams(Context context, NewsFeedTopic topic, boolean addGoogleNews, int currentPosition, String newsSize) {
        EHProperties props = EHApplication.getAppProperties(context);
        // A TreeMap keeps the parameter keys in alphabetical order.
        Map<String, String> params = new TreeMap<>();
        params.put("s", Integer.toString(currentPosition));
        params.put("n", newsSize);
        // The remaining parameters are fixed values read from the app properties, not from the
        // caller.
        params.put("snpsize", props.getProperty("news_search.query_param.snpsize"));
        params.put("hl", props.getProperty("news_search.query_param.hl"));
        params.put("merge", props.getProperty("news_search.query_param.merge"));
        params.put("dedup", props.getProperty("news_search.query_param.dedup"));
        params.put("spell", props.getProperty("news_search.query_param.spell"));
        params.put("sort", props.getProperty("news_search.query_param.sort"));
        params.put("signals", props.getProperty("news_search.query_param.signals"));
        params.put("colls", props.getProperty("news_search.query_param.colls"));
        params.put("q", createQuery(topic, addGoogleNews));
        return params;
    }


    /**
     * Builds a Lucene-style query from the topic. For example, categories ["Diet"], sub-categories
     * ["Sleep"] and the Google flag give: pageAttrs_mci_:("Google-News:true" "category:Diet"
     * "sub-category:Sleep" ) OR contentAttrs_mci_:("Diet" "Sleep" ). Every term keeps a trailing
     * space.
     */
    private static String createQuery(NewsFeedTopic topic, boolean withGoogleNews) {
        StringBuilder query = new StringBuilder();
        StringBuilder pageAttrs = new StringBuilder();
        StringBuilder contentAttrs = new StringBuilder();

        if (withGoogleNews) {
            // The Google-News flag goes only into the page attribute clause, never the content
            // clause.
            pageAttrs.append("\"Google-News:true\" ");
        }
        for (String category : topic.getLuceneCategories()) {
            // Null or empty entries are skipped, so they add no empty quoted terms.
            if (!TextUtils.isEmpty(category)) {
                pageAttrs.append("\"category:").append(category).append('"').append(' ');
                contentAttrs.append('"').append(category).append('"').append(' ');
            }
        }
        for (String subcategory : topic.getLuceneSubCategories()) {
            if (!TextUtils.isEmpty(subcategory)) {
                pageAttrs.append("\"sub-category:").append(subcategory).append('"').append(' ');
                contentAttrs.append('"').append(subcategory).append('"').append(' ');
            }
        }

        query.append("pageAttrs_mci_:(").append(pageAttrs).append(")");
        // With no usable categories the content clause is dropped. For example, the Google flag
        // alone gives pageAttrs_mci_:("Google-News:true" ), and with no flag either the query is
        // pageAttrs_mci_:().
        if (contentAttrs.length() > 0) {
            query.append(" OR contentAttrs_mci_:(").append(contentAttrs).append(")");
        }

        return query.toString();
    }

    /**
     * Parses "key:value;key:value" page attributes into a label. A Google-News value of true gives
     * the health news header. Otherwise Sub-Category wins over Category, and with neither present
     * the label is the health info header. For example, "Category:Diet;Sub-Category:Sleep" gives
     * "Sleep". Key lookups are case-sensitive.
     */
    private static String extractCategory(Context context, String pageAttrs) {
        String category;
        if (TextUtils.isEmpty(pageAttrs)) {
            category = context.getString(R.string.news_feed_header_health_news);
        } else {
            try {
                String[] attrs = pageAttrs.split(";");
                Map<String, String> currentAttrs = new HashMap<>();
                for (String attr : attrs) {
                    String[] keyValue = attr.split(":");
                    // Entries without exactly one colon are ignored, so a value containing a colon
                    // is dropped. The first occurrence of a key wins over later duplicates.
                    if ((keyValue.length == 2) && !currentAttrs.containsKey(keyValue[0])) {
                        currentAttrs.put(keyValue[0], keyValue[1]);
                    }
                }
                if (currentAttrs.containsKey("Google-News") && Boolean.parseBoolean(currentAttrs.get("Google-News"))) {
                    category = context.getString(R.string.news_feed_header_health_news);
                } else {
                    if (currentAttrs.containsKey("Sub-Category")) {
                        category = currentAttrs.get("Sub-Category");
                    } else if (currentAttrs.containsKey("Category")) {
                        category = currentAttrs.get("Category");
                    } else {
                        category = context.getString(R.string.news_feed_header_health_info);
                    }
                }
            } catch (Exception e) {
                Logger.LOG.e(e, "extractCategory(): while parsing pageAttrs - " + pageAttrs);
                category = context.getString(R.string.news_feed_header_health_info);
            }
        }
        return category;
    }

    /**
     * Falls back from desc to pageDescription to description; the last may itself be null or
     * empty.
     */
    private static String extractDescription(NewsDTO item) {
        return !TextUtils.isEmpty(item.getDesc()) ? item.getDesc()
                : (!TextUtils.isEmpty(item.getPageDescription()) ? item.getPageDescription()
                : item.getDescription());
    }

    /**
     * Picks an image URL, preferring mediaAttrs over image. Each entry is split at its first
     * colon, so colons in the URL survive. Keys lose "img" and ".url", and the value whose key
     * sorts first wins. For example, "img2.url:x;img1.url:y" gives keys "2" and "1", so the result
     * is "y". The keys sort as strings, so "10" comes before "2".
     */
    private static String extractImageUrl(String image, String mediaAttrs) {
        Logger.LOG.d("extractImageUrl(): image - %s, mediaAttrs - %s", image, mediaAttrs);
        String imageUrl;

        if (TextUtils.isEmpty(image) && TextUtils.isEmpty(mediaAttrs)) {
            imageUrl = "";
        } else if (!TextUtils.isEmpty(mediaAttrs)) {
            try {
                String[] images = mediaAttrs.split(";");
                Map<String, String> attrs = new TreeMap<>();
                for (String imageItem : images) {
                    int dividerIndex = imageItem.indexOf(':');
                    if (dividerIndex != -1) {
                        String key = imageItem.substring(0, dividerIndex);
                        String value = imageItem.substring(dividerIndex + 1);
                        // A later entry with the same key overwrites the earlier one.
                        attrs.put(key.replace("img", "").replace(".url", ""), value);
                    }
                }
                if (attrs.isEmpty()) {
                    // mediaAttrs with no colon-bearing entry falls back to image, or to an empty
                    // string.
                    imageUrl = TextUtils.isEmpty(image) ? "" : image;
                } else {
                    imageUrl = new ArrayList<>(attrs.values()).get(0);
                }
            } catch (Exception e) {
                Logger.LOG.e(e, "extractImageUrl(): while parsing mediaAttrs - " + mediaAttrs);
                imageUrl = TextUtils.isEmpty(image) ? "" : image;
            }
        } else {
            // Only image is non-empty here, so it is returned as is.
            imageUrl = image;
        }
        return imageUrl;
    }

}
