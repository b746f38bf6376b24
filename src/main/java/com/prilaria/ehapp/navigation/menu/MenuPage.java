package com.prilaria.ehapp.navigation.menu;

/**
 * Pages available from the application navigation menu.
 */
public enum MenuPage {
    /**
     * Ordinals are stored in saved state, so reordering or inserting values shifts what restores.
     */
    HEALTH_FEED, HEALTH_CENTER
}
