/*
 * Builds the RemoteViews of one widget news card from the article at the given position. The card
 * shows category and title. Its next button and its background each carry a broadcast
 * PendingIntent with the widget id and a position, which NewsWidget receives to move on or to open
 * the article.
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

/**
 * News card built with the RemoteViews calls every platform level has: category, title, a "next"
 * button and a tap on the card, each sent back to {@link NewsWidget} as a broadcast.
 */
public class GingerbreadNewsWidgetBinder extends NewsWidgetBinder {
    private static final Logger LOG = Logger.getLogger(GingerbreadNewsWidgetBinder.class);

    public GingerbreadNewsWidgetBinder(Context context) {
        super(context);
    }

    @Override
    public RemoteViews bindNewsCard(int appWidgetId, ArrayList<News> newses, int position) {
        LOG.d("bindNewsCard(): appWidgetId - %d, position - %d", appWidgetId, position);

        // position must lie within newses; an index past the end throws IndexOutOfBoundsException
        // here.
        News news = newses.get(position);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_news_card);
        remoteViews.setTextViewText(R.id.news_appwidget_category, news.getCategory());
        remoteViews.setTextViewText(R.id.news_appwidget_title, news.getTitle());

        // "next" asks for the following card; NewsWidget reloads once the position runs past the list
        remoteViews.setOnClickPendingIntent(R.id.news_appwidget_next, getBroadcast(NewsWidget.ACTION_NEXT, appWidgetId, position + 1));
        // a tap on the card opens the news it shows
        remoteViews.setOnClickPendingIntent(R.id.news_appwidget_background, getBroadcast(NewsWidget.ACTION_OPEN, appWidgetId, position));

        return remoteViews;
    }

    /**
     * Extras are not compared when PendingIntents are matched, so the position must be refreshed
     * by the update flag. For widget 7 at position 2, next carries 3 and open carries 2, kept
     * apart by their actions.
     */
    private PendingIntent getBroadcast(String action, int appWidgetId, int position) {
        Intent intent = new Intent(action);
        intent.putExtra(NewsWidget.WIDGET_ID, appWidgetId);
        intent.putExtra(NewsWidget.NEWS_POSITION, position);
        // One PendingIntent per widget id and action; FLAG_UPDATE_CURRENT gives it the new position.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
