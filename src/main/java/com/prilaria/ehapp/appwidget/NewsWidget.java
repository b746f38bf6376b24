/*
 * Shows news from the active user's first news topic in a home-screen widget, one card at a time.
 * Every update broadcast reaches onUpdate, which puts a loading view on each widget and starts
 * loadNews. loadNews reads the topics off the main thread, then starts a NewsLoader whose
 * NewsListener fills the static news list and binds the first card, or falls back on failure. The
 * next and open actions read cards from that list by the position carried in their intent. The
 * list is static, so it outlives each receiver instance but is empty again after a process
 * restart.
 */
package com.prilaria.ehapp.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.newsfeed.NewsFeedTopicManager;
import com.prilaria.base.newsfeed.NewsLoader;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.service.news.model.News;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.navigation.NavigationActivity;
import com.prilaria.ehapp.webview.InternalWebViewActivity;

import java.util.ArrayList;

public class NewsWidget extends AppWidgetProvider {
    /**
     * Actions this receiver handles itself in onReceive; the error view built by NewsWidgetBinder
     * sends ACTION_LOAD.
     */
    public static final String ACTION_LOAD = "com.prilaria.ehapp.ACTION_LOAD";
    public static final String ACTION_RELOAD = "com.prilaria.ehapp.ACTION_RELOAD";
    public static final String ACTION_OPEN = "com.prilaria.ehapp.ACTION_OPEN";
    public static final String ACTION_NEXT = "com.prilaria.ehapp.ACTION_NEXT";

    /**
     * Intent extras read by the next and open handlers; a missing extra reads as -1.
     */
    public static final String WIDGET_ID = "com.prilaria.ehapp.WIDGET_ID";
    public static final String NEWS_POSITION = "com.prilaria.ehapp.NEWS_POSITION";

    private static final Logger LOG = Logger.getLogger(NewsWidget.class);

    /**
     * Shared by all receiver instances. Only onNewsLoad refills it, and it replaces the whole
     * list, so positions from older intents may point past its end.
     */
    private static final ArrayList<News> news = new ArrayList<>();

    /**
     * Created lazily by getBinder and cached for the life of this receiver instance.
     */
    private NewsWidgetBinder newsWidgetBinder;

    /**
     * Sends the standard update broadcast to this provider for one widget; it returns through
     * onReceive and super to onUpdate.
     */
    public static void update(Context context, int appWidgetId) {
        LOG.d("update(): static method called, for appWidgetId - %d", appWidgetId);

        int[] appWidgetIds = {appWidgetId};

        Intent intent = new Intent(context, NewsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        context.sendBroadcast(intent);
    }

    /**
     * Same as the single-widget variant but for every placed widget. With none placed the array is
     * empty, so no view is updated.
     */
    public static void update(Context context) {
        LOG.d("update(): static method called");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, NewsWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        Intent intent = new Intent(context, NewsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION_NEXT, ACTION_LOAD and ACTION_OPEN are handled here. Every other action, including the
        // standard update broadcast, goes to super, which dispatches it to onUpdate.
        if (TextUtils.equals(ACTION_NEXT, intent.getAction())) {
            // ACTION_NEXT is served by handleReloadIntent, which either shows the requested card
            // or reloads.
            handleReloadIntent(context, intent);
        } else if (TextUtils.equals(ACTION_LOAD, intent.getAction())) {
            handleLoadIntent(context);
        } else if (TextUtils.equals(ACTION_OPEN, intent.getAction())) {
            handleOpenIntent(context, intent);
        } else {
            LOG.d("onReceive(): call super");
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        LOG.d("onUpdate(): receive update intent, update %d widgets", appWidgetIds.length);

        // The loading view goes up before the async load so it stays visible until NewsListener
        // replaces it with cards or an error.
        updateWidgetsWithLoading(context, appWidgetManager, appWidgetIds);
        loadNews(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Picks the cheapest way to show the requested card. Example: with 10 cached items, position 3
     * binds card 3 on this widget only, while position 10 reloads news for this widget and the
     * listener then binds card 0. An empty cache or a missing widget id reloads every widget.
     */
    private void handleReloadIntent(Context context, Intent intent) {
        int widgetId = intent.getIntExtra(WIDGET_ID, -1);
        int position = intent.getIntExtra(NEWS_POSITION, -1);

        LOG.d("handleReloadIntent(): widgetId - %d, position - %d", widgetId, position);

        if (news.isEmpty()) {
            LOG.e("handleReloadIntent(): news is empty, reload all data");
            updateWidgets(context);
        } else if (widgetId == -1) {
            LOG.e("handleReloadIntent(): invalid widgetId, reload all data");
            updateWidgets(context);
        } else if (position >= news.size()) {
            LOG.d("handleReloadIntent(): reload news data for widget - %d", widgetId);

            // No loading view is set on this path, so the current card stays until the listener
            // rebinds the widget.
            loadNews(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        } else {
            LOG.d("handleReloadIntent(): show next news card for widget - %d", widgetId);

            updateWidgetsWithNewsCards(context, AppWidgetManager.getInstance(context), new int[]{widgetId}, position);
        }
    }

    private void handleLoadIntent(Context context) {
        LOG.d("handleLoadIntent()");

        updateWidgets(context);
    }

    /**
     * Opens the cached item's URL, with its title, in the in-app web view when the position is
     * valid.
     */
    private void handleOpenIntent(Context context, Intent intent) {
        int position = intent.getIntExtra(NEWS_POSITION, -1);
        LOG.d("handleOpenIntent(): position - %d", position);

        // The list is empty again when the process was restarted after the card was bound: open the app.
        if (position >= 0 && position < news.size()) {
            InternalWebViewActivity.startWithLinkFromWidget(context, news.get(position).getTitle(), news.get(position).getUrl());
        } else {
            NavigationActivity.startFromWidget(context);
        }
    }

    /**
     * Runs the full onUpdate path for every widget of this provider directly, without sending a
     * broadcast.
     */
    private void updateWidgets(Context context) {
        LOG.d("updateWidgetsWithNewsCards()");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName("com.prilaria.ehapp", NewsWidget.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * doInBackground queries the active topics of the current user by appending the user id to the
     * topics URI, and keeps the first topic. onPostExecute runs on the main thread and starts a
     * NewsLoader for that topic. Its results arrive in a NewsListener bound to the same widget
     * ids.
     */
    private void loadNews(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        new AsyncTask<Void, Void, NewsFeedTopic>() {
            @Override
            protected NewsFeedTopic doInBackground(Void... params) {
                Uri uri = Uri.withAppendedPath(DatabaseSchema.UserNewsFeedTopicTable.ACTIVE_USER_TOPICS_URI, Integer.toString(UserManager.getUserId(context)));
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

                // The finally block closes the cursor even when topic extraction throws.
                try {
                    NewsFeedTopicManager manager = new NewsFeedTopicManager(context);
                    ArrayList<NewsFeedTopic> topics = manager.extractActiveUserTopics(cursor, true);

                    return topics.get(0);
                } finally {
                    // A content resolver query can return null.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            @Override
            protected void onPostExecute(NewsFeedTopic firstTopic) {
                // The result limit is read from the app properties as a string and passed to the
                // loader unchanged.
                String fetchLimit = EHApplication.getAppProperties(context).getProperty("news_search.query_param.number_of_results.appwidget");

                NewsListener newsListener = new NewsListener(context, appWidgetManager, appWidgetIds);

                NewsLoader newsLoader = new NewsLoader(context, firstTopic, fetchLimit, true, newsListener);
                newsLoader.loadNews(firstTopic);
            }
        }
        .execute();
    }

    /**
     * Puts the plain loading layout on each widget id.
     */
    private void updateWidgetsWithLoading(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        NewsWidgetBinder newsWidgetBinder = getBinder(context);

        for (int appWidgetId : appWidgetIds) {
            LOG.d("updateWidgetsWithNewsCards(): update widget with id - %d", appWidgetId);

            RemoteViews remoteViews = newsWidgetBinder.bindLoading();
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Binds the card at position from the shared list on each widget id.
     */
    private void updateWidgetsWithNewsCards(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int position) {
        NewsWidgetBinder newsWidgetBinder = getBinder(context);

        for (int appWidgetId : appWidgetIds) {
            LOG.d("updateWidgetsWithNewsCards(): update widget with id - %d", appWidgetId);

            RemoteViews remoteViews = newsWidgetBinder.bindNewsCard(appWidgetId, news, position);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Puts the error layout, which reloads on tap, on each widget id.
     */
    private void updateWidgetsWithError(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        NewsWidgetBinder newsWidgetBinder = getBinder(context);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = newsWidgetBinder.bindError();
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Honeycomb and later get the Honeycomb binder, older platforms the Gingerbread one. The
     * choice is made once per receiver instance.
     */
    private NewsWidgetBinder getBinder(Context context) {
        if (newsWidgetBinder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                newsWidgetBinder = new HoneycombNewsWidgetBinder(context);
            } else {
                newsWidgetBinder = new GingerbreadNewsWidgetBinder(context);
            }
        }

        return newsWidgetBinder;
    }

    /**
     * Holds the context, manager and widget ids of one loadNews call. As an inner class it calls
     * the outer update methods.
     */
    private class NewsListener implements NewsLoader.OnNewsLoad {
        private Context context;
        private AppWidgetManager appWidgetManager;
        private int[] appWidgetIds;

        private NewsListener(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            this.context = context;
            this.appWidgetManager = appWidgetManager;
            this.appWidgetIds = appWidgetIds;
        }

        @Override
        public void onStartLoadNews(boolean isRefresh, boolean isLoadNext) {

        }

        @Override
        public void onNewsLoad(NewsFeedTopic topic, ArrayList<News> loadedNews, boolean replaceNews) {
            LOG.d("onNewsLoad(): news - %s", loadedNews);

            NewsWidget.news.clear();
            NewsWidget.news.addAll(loadedNews);

            updateWidgetsWithNewsCards(context, appWidgetManager, appWidgetIds, 0);
        }

        @Override
        public void onFailLoadNews(NewsFeedTopic topic, boolean showErrorDialog) {
            if (NewsWidget.news.isEmpty()) {
                LOG.w("onFailLoadNews(): news is EMPTY, show error view");

                updateWidgetsWithError(context, appWidgetManager, appWidgetIds);
            } else {
                LOG.w("onFailLoadNews(): news is NOT EMPTY, show news cards with old set of news");

                updateWidgetsWithNewsCards(context, appWidgetManager, appWidgetIds, 0);
            }
        }
    }
}
