/*
 * Defines three news feed kinds: HEALTH_FEED, HEALTH_CENTER and NONE.
 */
package com.prilaria.base.newsfeed;

public enum NewsFeedType {

    HEALTH_FEED, HEALTH_CENTER, NONE
}
