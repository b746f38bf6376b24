/*
 * Binds exactly as GingerbreadNewsWidgetBinder does; it overrides nothing and only passes the
 * context on.
 */
package com.prilaria.ehapp.appwidget;

import android.content.Context;

/**
 * Binder for Honeycomb and later. The card needs nothing that came with API 11, so it is bound the
 * same way as on earlier versions.
 */
public class HoneycombNewsWidgetBinder extends GingerbreadNewsWidgetBinder {

    public HoneycombNewsWidgetBinder(Context context) {
        super(context);
    }
}
