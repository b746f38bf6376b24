/*
 * Row layouts; the adapter uses each ordinal as a view-type id.
 */
package com.prilaria.ehapp.healthfeed.adapter;

public enum ViewType {
    EMPTY_ITEM_VIEW,
    ONE_ITEM_VIEW,
    TWO_ITEMS_VIEW,
    THREE_ITEMS_VIEW,
    LONG_ITEM_VIEW,
    LONG_AND_SHORT_ITEM_VIEW
}
