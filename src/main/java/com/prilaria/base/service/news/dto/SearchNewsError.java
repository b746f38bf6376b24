/*
 * Models the error object of a search reply as Gson binds it, with an optional nested
 * ErrorDescription carrying a more detailed message, cause, name and result code.
 */
package com.prilaria.base.service.news.dto;

import com.google.gson.annotations.SerializedName;

public class SearchNewsError {

    @SerializedName("message")
    private String message;

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private int code;

    @SerializedName("error")
    private ErrorDescription error;

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public ErrorDescription getError() {
        return error;
    }

    @Override
    public String toString() {
        // Builds "message(detail)", where detail is the nested error's message when one was sent
        // and the top-level name otherwise. For message "Bad", name "X" and no nested error, the
        // result is "Bad(X)"; null parts print as "null".
        return new StringBuilder()
                .append(message).append("(")
                .append(error == null ? name : error.getMessage()).append(")")

                .toString();
    }

    public static class ErrorDescription {
        @SerializedName("message")
        private String message;
        @SerializedName("cause")
        private String cause;
        @SerializedName("name")
        private String name;

        @SerializedName("resultCode")
        private int resultCode;

        public String getMessage() {
            return message;
        }

        public String getCause() {
            return cause;
        }

        public String getName() {
            return name;
        }

        public int getResultCode() {
            return resultCode;
        }
    }
}
