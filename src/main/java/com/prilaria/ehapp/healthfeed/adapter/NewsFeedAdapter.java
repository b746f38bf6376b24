/*
 * Feeds a list view with rows built by AdaptiveFeedContentHelper, keeping them in items and
 * rebuilding them on each setNews. The layout mode comes from the tablet resource flag and the
 * orientation at construction and stays fixed after that. While there are no rows, showEmptyView
 * chooses between no rows and a single placeholder row. In placeholder mode getItem returns null
 * and the row uses the empty layout. getView creates a view for the row's ViewType or reuses the
 * one passed in, then binds the row through a matching cast.
 */
package com.prilaria.ehapp.healthfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilaria.base.newsfeed.AdsManager;
import com.prilaria.base.newsfeed.NewsFeedTopicManager;
import com.prilaria.base.newsfeed.NewsFeedType;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.service.news.model.News;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.adapter.views.LongAndShortView;
import com.prilaria.ehapp.healthfeed.adapter.views.LongNewsView;
import com.prilaria.ehapp.healthfeed.adapter.views.OneNewsHorizontalImageView;
import com.prilaria.ehapp.healthfeed.adapter.views.ThreeNewsView;
import com.prilaria.ehapp.healthfeed.adapter.views.TwoNewsView;

import java.util.ArrayList;
import java.util.List;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static com.prilaria.ehapp.healthfeed.adapter.ViewType.EMPTY_ITEM_VIEW;

public class NewsFeedAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final AdsManager adsManager;
    private final AdaptiveFeedContentHelper contentHelper;
    private final List<NewsItem> items = new ArrayList<>();
    private NewsFeedType newsFeedType = NewsFeedType.HEALTH_FEED;
    private boolean showEmptyView = false;
    private NewsFeedTopic topic;

    public NewsFeedAdapter(final Context context,
                           final NewsFeedTopic topic,
                           final ArrayList<News> news,
                           final NewsFeedType newsFeedType) {
        this.context = context;
        this.topic = topic;
        this.newsFeedType = newsFeedType;
        this.inflater = LayoutInflater.from(context);
        // One ads manager is shared by every ad-capable row view created below.
        this.adsManager = new AdsManager(context, topic);
        this.contentHelper = new AdaptiveFeedContentHelper(
                context.getResources().getBoolean(R.bool.is_tablet_device),
                context.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT
        );
        // news must not be null, because the helper iterates over it.
        this.items.addAll(contentHelper.prepareNewsItems(news));
    }

    public void setNews(final NewsFeedTopic topic, final List<News> news) {
        // The ads manager hears of a topic change only when NewsFeedTopicManager reports that the
        // topics differ; the new topic is stored either way.
        if (!NewsFeedTopicManager.equals(this.topic, topic)) {
            adsManager.changeTopic(topic);
        }
        this.topic = topic;

        items.clear();
        items.addAll(contentHelper.prepareNewsItems(news));
        // News that arrive replace the empty row.
        showEmptyView = showEmptyView && items.isEmpty();
        notifyDataSetChanged();
    }

    public void showEmptyView(final boolean show) {
        // Ignored while there are rows; repeating the current value triggers no refresh.
        if (items.isEmpty() && show != showEmptyView) {
            showEmptyView = show;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public int getCount() {
        // With no rows the count is 0, or 1 when the placeholder is shown; otherwise it is one per
        // row.
        return items.isEmpty() ? (showEmptyView ? 1 : 0) : items.size();
    }

    @Override
    public NewsItem getItem(final int position) {
        // Null while the placeholder is shown, so callers must check before using it.
        return showEmptyView ? null : items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Ordinals serve as type ids, so the count has to cover every ViewType.
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(final int position) {
        return showEmptyView ? EMPTY_ITEM_VIEW.ordinal() : getItem(position).getViewType().ordinal();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final NewsItem newsItem = showEmptyView ? null : getItem(position);
        final ViewType viewType = showEmptyView ? EMPTY_ITEM_VIEW : newsItem.getViewType();
        // A recycled view is reused as is. The cast in bindContent relies on the list returning
        // only views of the type reported by getItemViewType.
        final View contentView =
                convertView == null ?
                        createNewsView(viewType, parent) : convertView;

        bindContent(contentView, viewType, newsItem);

        return contentView;
    }

    /**
     * Only the one, two and three item views get the ads manager, because only those rows ever
     * receive ad slots from the builders. A ViewType with no case here or in bindContent throws.
     */
    private View createNewsView(final ViewType viewType, final ViewGroup parent) {
        final View view;

        switch (viewType) {
            case EMPTY_ITEM_VIEW:
                view = inflater.inflate(R.layout.view_news_feed_empty_item, parent, false);
                break;
            case ONE_ITEM_VIEW:
                OneNewsHorizontalImageView oneNewsView;
                view = oneNewsView = new OneNewsHorizontalImageView(context, newsFeedType);
                oneNewsView.setAdsManager(adsManager);
                break;
            case TWO_ITEMS_VIEW:
                TwoNewsView twoNewsView = new TwoNewsView(context, newsFeedType);
                twoNewsView.setAdsManager(adsManager);
                view = twoNewsView;
                break;
            case THREE_ITEMS_VIEW:
                ThreeNewsView threeNewsView = new ThreeNewsView(context, newsFeedType);
                threeNewsView.setAdsManager(adsManager);
                view = threeNewsView;
                break;
            case LONG_ITEM_VIEW:
                view = new LongNewsView(context);
                break;
            case LONG_AND_SHORT_ITEM_VIEW:
                view = new LongAndShortView(context);
                break;
            default:
                throw new IllegalArgumentException("createNewsView(): unknown viewType - " + viewType);
        }

        return view;
    }

    private void bindContent(final View view, final ViewType viewType, final NewsItem newsItem) {
        switch (viewType) {
            // The placeholder has nothing to bind; newsItem is null in this case.
            case EMPTY_ITEM_VIEW:
                break;
            case ONE_ITEM_VIEW:
                OneNewsHorizontalImageView oneItemView = (OneNewsHorizontalImageView)view;
                oneItemView.bindView(newsItem);
                break;
            case TWO_ITEMS_VIEW:
                TwoNewsView twoItemsView = (TwoNewsView) view;
                twoItemsView.bindView(newsItem);
                break;
            case THREE_ITEMS_VIEW:
                ThreeNewsView threeItemsView = (ThreeNewsView) view;
                threeItemsView.bindView(newsItem);
                break;
            case LONG_ITEM_VIEW:
                LongNewsView longItemView = (LongNewsView) view;
                longItemView.bindView(newsItem);
                break;
            case LONG_AND_SHORT_ITEM_VIEW:
                LongAndShortView longAndShortItemView = (LongAndShortView) view;
                longAndShortItemView.bindView(newsItem);
                break;
            default:
                throw new IllegalArgumentException("bindContent(): unknown viewType - " + viewType);
        }
    }


}
