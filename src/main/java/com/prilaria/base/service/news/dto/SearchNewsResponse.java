/*
 * Wraps a search reply that carries either an error or a result, and reports which one through
 * isSuccess.
 */
package com.prilaria.base.service.news.dto;

import com.google.gson.annotations.SerializedName;

public class SearchNewsResponse {

    @SerializedName("error")
    private SearchNewsError error;

    @SerializedName("result")
    private SearchNewsResult result;

    public SearchNewsError getError() {
        return error;
    }

    public SearchNewsResult getResult() {
        return result;
    }

    /**
     * Counts as success only when no error was sent and a result was, so a reply with neither
     * field is a failure.
     */
    public boolean isSuccess() {
        return (error == null && result != null);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("[ success:").append(isSuccess())
                .append(", ")
                .append(isSuccess() ?
                                "result:" + result :
                                "error:" + error
                )
                .append("]").toString();
    }
}
