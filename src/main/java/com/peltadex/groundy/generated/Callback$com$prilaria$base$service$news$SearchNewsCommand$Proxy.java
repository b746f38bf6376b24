/*
 * Dispatches a news search result to a SearchNewsCommand.Callback. Success passes the topic, the
 * list of news items and a replace flag; failure passes the topic and a network-error flag. Both
 * branches read the topic under the same key, and both flags fall back to false when absent.
 */
package com.peltadex.groundy.generated;

import android.os.Bundle;

import com.prilaria.base.service.news.SearchNewsCommand;
import com.peltadex.groundy.ResultProxy;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;

import java.lang.annotation.Annotation;

public class Callback$com$prilaria$base$service$news$SearchNewsCommand$Proxy implements ResultProxy {
    @Override public void apply(Object target,
          Class<? extends Annotation> callbackAnnotation, Bundle resultData) {
        // A wrong target type or a null bundle skips both callbacks.
        if (!(target instanceof SearchNewsCommand.Callback) || resultData == null) return;

        
        
            if (callbackAnnotation == OnSuccess.class) {
                
                  Object groundyValue0 = resultData.get("PARAM_TOPIC");
                  com.prilaria.base.newsfeed.model.NewsFeedTopic groundyCallbackParam0 = groundyValue0 != null ? (com.prilaria.base.newsfeed.model.NewsFeedTopic)groundyValue0 : null;
                  Object groundyValue1 = resultData.get("PARAM_NEWS");
                  // The unchecked cast checks only ArrayList, so elements of the wrong type
                  // surface later, when read.
                  java.util.ArrayList<com.prilaria.base.service.news.model.News> groundyCallbackParam1 = groundyValue1 != null ? (java.util.ArrayList<com.prilaria.base.service.news.model.News>)groundyValue1 : null;
                  Object groundyValue2 = resultData.get("PARAM_REPLACE_OLD");
                  // With PARAM_REPLACE_OLD absent, get returns null and the callback receives
                  // false; a stored true passes through unchanged.
                  java.lang.Boolean groundyCallbackParam2 = groundyValue2 != null ? (java.lang.Boolean)groundyValue2 : false;
                ((SearchNewsCommand.Callback) target).handleSuccess(groundyCallbackParam0,groundyCallbackParam1,groundyCallbackParam2);
            } else if (callbackAnnotation == OnFailure.class) {
                
                  // The topic is read again here because each branch declares its own locals.
                  Object groundyValue0 = resultData.get("PARAM_TOPIC");
                  com.prilaria.base.newsfeed.model.NewsFeedTopic groundyCallbackParam0 = groundyValue0 != null ? (com.prilaria.base.newsfeed.model.NewsFeedTopic)groundyValue0 : null;
                  Object groundyValue1 = resultData.get("PARAM_NETWORK_ERROR");
                  // A failure result without PARAM_NETWORK_ERROR is reported as not a network
                  // error.
                  java.lang.Boolean groundyCallbackParam1 = groundyValue1 != null ? (java.lang.Boolean)groundyValue1 : false;
                ((SearchNewsCommand.Callback) target).handleFailure(groundyCallbackParam0,groundyCallbackParam1);
            }
        
    }
}
