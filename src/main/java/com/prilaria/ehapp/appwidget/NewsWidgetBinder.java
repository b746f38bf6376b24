/*
 * Builds the RemoteViews for the news widget. Subclasses bind a single news card, and the base
 * class supplies the loading layout and the error layout, whose tap reloads.
 */
package com.prilaria.ehapp.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prilaria.base.service.news.model.News;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

import java.util.ArrayList;

public abstract class NewsWidgetBinder {
    private static final Logger LOG = Logger.getLogger(NewsWidgetBinder.class);

    protected final Context context;

    public NewsWidgetBinder(Context context) {
        this.context = context;
    }

    /**
     * Builds the card for position in newses for the given widget; NewsWidget passes its shared
     * list.
     */
    public abstract RemoteViews bindNewsCard(int appWidgetId, ArrayList<News> newses, int position);

    public RemoteViews bindError() {
        LOG.w("bindError()");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_news_error);

        // tapping the error view triggers a full reload
        Intent clickIntent = new Intent(NewsWidget.ACTION_LOAD);
        // A fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls
        // and updates its extras.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.news_appwidget_background, clickPendingIntent);

        return remoteViews;
    }

    public RemoteViews bindLoading() {
        LOG.d("bindLoading()");

        // No click handler is attached, so tapping the loading layout does nothing.
        return new RemoteViews(context.getPackageName(), R.layout.appwidget_news_loading);
    }
}
