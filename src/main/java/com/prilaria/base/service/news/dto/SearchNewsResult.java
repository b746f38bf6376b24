/*
 * Holds the result part of a search reply: hit totals, server timing, and a merged result set
 * whose resultList key is read into a list of NewsDTO items.
 */
package com.prilaria.base.service.news.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchNewsResult {

    @SerializedName("totalHits")
    private int totalHits;

    @SerializedName("serviceTimeMillis")
    private int serviceTimeMillis;

    @SerializedName("globalMergedResults")
    private GlobalResult globalMergedResults;

    public int getTotalHits() {
        return totalHits;
    }

    public int getServiceTimeMillis() {
        return serviceTimeMillis;
    }

    public GlobalResult getGlobalMergedResults() {
        return globalMergedResults;
    }

    @Override
    public String toString() {
        // Prints timing and item count, for example "(time:40msecs, news:3)" for 40 ms and three
        // items. The text "null" is printed instead of a count when the merged set or its list is
        // absent, so printing never dereferences a missing list.
        return new StringBuilder()
                .append("(")
                .append("time:").append(serviceTimeMillis).append("msecs, ")
                .append("news:").append(globalMergedResults == null ? "null" :
                        (globalMergedResults.news == null ? "null" : globalMergedResults.news.size() ))
                .append(")").toString();
    }

    public static class GlobalResult {
        @SerializedName("resultSetId")
        private String resultSetId;
        @SerializedName("resultSetType")
        private String resultSetType;
        @SerializedName("hitCount")
        private int hitCount;
        /**
         * The JSON key resultList feeds this field; it stays null when the key is absent.
         */
        @SerializedName("resultList")
        private List<NewsDTO> news;

        public int getHitCount() {
            return hitCount;
        }

        public String getResultSetId() {
            return resultSetId;
        }

        public String getResultSetType() {
            return resultSetType;
        }

        public List<NewsDTO> getNews() {
            return news;
        }
    }
}
