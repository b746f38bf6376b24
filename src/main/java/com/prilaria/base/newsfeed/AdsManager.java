/*
 * Loads banner ads into AdView instances with targeting extras built from the current
 * NewsFeedTopic. Each request carries a con and a cat string. Each string starts with a default
 * read from app properties, followed by the topic's own ad conditions or categories. When the
 * topic values together exceed 900 characters, both strings are shortened item by item. Views
 * whose ad has loaded are remembered, so a repeat loadAd reports success without a new request
 * until changeTopic or clearAdsCache empties that set.
 */
package com.prilaria.base.newsfeed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.utils.NetworkUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdsManager {
    private static final Logger LOG = Logger.getLogger(AdsManager.class);
    private static final String CONDITION_KEY = "con";
    private static final String CATEGORY_KEY = "cat";
    /**
     * Combined character budget for the condition and category strings.
     */
    private static final int REQUEST_LENGTH_LIMIT = 900;
    private static final float ADS_VIEW_SCALE = 0.85f;
    /**
     * Views with a loaded ad; a view is added only in onAdLoaded, so failed loads are retried on
     * the next call.
     */
    private final Set<AdView> AD_VIEWS = new HashSet<>(5);

    private final String defaultAdCondition;
    private final String defaultAdCategory;
    private final Context context;
    private NewsFeedTopic topic;

    /**
     * Defaults are read once and kept for the life of this instance.
     */
    public AdsManager(Context context, NewsFeedTopic topic) {
        this.context = context;
        EHProperties appProperties = EHApplication.getAppProperties(context);
        this.defaultAdCondition = appProperties.getProperty("ads.default.condition");
        this.defaultAdCategory = appProperties.getProperty("ads.default.categories");
        this.topic = topic;
    }

    /**
     * Clearing the cache makes each view request a fresh ad with the new topic's targeting on its
     * next loadAd.
     */
    public void changeTopic(NewsFeedTopic newTopic) {
        this.topic = newTopic;
        LOG.d("changeTopic(): new topic - %s, clear %d views", topic, AD_VIEWS.size());
        clearAdsCache();
    }

    public void clearAdsCache() {
        LOG.d("clearAdsCache()");
        AD_VIEWS.clear();
    }

    public void loadAd(final AdView adView, boolean resize, final AdListener listener) {
        LOG.d("loadAd(): adViews displaying ads - %d - %s", AD_VIEWS.size(), adView.getAdUnitId());
        // Cached view: the caller's listener gets onAdLoaded at once and no request is sent.
        if (AD_VIEWS.contains(adView)) {
            LOG.d("loadAd(): for this view ad was loaded, skip");
            listener.onAdLoaded();
        } else {
            // Without a connection the failure is reported with the network error code and the
            // view is left untouched.
            if (!NetworkUtils.hasNetworkConnection(context)) {
                LOG.w("loadAd(): no active internet connection, cannot load ads");
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            } else {
                if (resize)
                    resizeAdView(adView);

                // Replaces any listener already on the view with one that records success before
                // forwarding to the caller.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        LOG.d("onAdLoaded()");
                        AD_VIEWS.add(adView);
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        LOG.e("onAdFailedToLoad(): error - " + errorCode);
                        listener.onAdFailedToLoad(errorCode);
                    }
                });
                // Targeting uses the topic held at the time of this call.
                adView.loadAd(createAdRequest(topic));
            }
        }
    }

    private void resizeAdView(AdView adView) {
        // Scales both axes to 85 percent.
        ViewHelper.setScaleX(adView, ADS_VIEW_SCALE);
        ViewHelper.setScaleY(adView, ADS_VIEW_SCALE);
    }

    private AdRequest createAdRequest(NewsFeedTopic currentTopic) {
        LOG.d("createAdRequest(): currentTopic - %s", currentTopic);
        Bundle bundle = new Bundle(2);
        Pair<String, String> conditionsAndCategories = prepareRequestParams(currentTopic.getAdConditions(), currentTopic.getAdCategory());

        LOG.d("createAdRequest(): topic conditionsAndCategories - %s -- %s", currentTopic.getAdConditions(), currentTopic.getAdCategory());
        LOG.d("createAdRequest(): conditionsAndCategories - %s -- %s", conditionsAndCategories.first, conditionsAndCategories.second);

        bundle.putString(CONDITION_KEY, conditionsAndCategories.first);
        bundle.putString(CATEGORY_KEY, conditionsAndCategories.second);

        return new AdRequest.Builder().addNetworkExtras(new AdMobExtras(bundle)).build();
    }

    private Pair<String, String> prepareRequestParams(String adConditions, String adCategory) {
        boolean isAdConditionEmpty = TextUtils.isEmpty(adConditions);
        boolean isAdCategoryEmpty = TextUtils.isEmpty(adCategory);

        if (isAdConditionEmpty && isAdCategoryEmpty)
            return new Pair<>(defaultAdCondition, defaultAdCategory);
        else {
            // Only the topic lengths count toward this check; the defaults are added afterwards.
            if ((adConditions.length() + adCategory.length()) > REQUEST_LENGTH_LIMIT)
                return prepareConditionsAndCategories(adConditions, adCategory);
            else {
                // Example: defaults "d" and "k", conditions "x,y", empty category gives ("d,x,y",
                // "k").
                return new Pair<>(isAdConditionEmpty
                        ? defaultAdCondition
                        : defaultAdCondition + "," + adConditions,
                        isAdCategoryEmpty
                                ? defaultAdCategory
                                : defaultAdCategory + "," + adCategory);
            }
        }
    }

    /**
     * Splits both strings on commas and puts the defaults first. It then appends one condition and
     * one category per round until the combined length reaches the limit, keeping the item that
     * crosses it. Example: conditions d (10 chars), a (500), b (500), c (10) with category e (10)
     * give totals of 20, then 521, then 1022, so the loop stops and c is dropped.
     */
    private Pair<String, String> prepareConditionsAndCategories(String adConditions, String adCategory) {
        List<String> conditions = new ArrayList<>();
        conditions.add(defaultAdCondition);
        if (!TextUtils.isEmpty(adConditions))
            conditions.addAll(Arrays.asList(adConditions.split(",")));

        List<String> categories = new ArrayList<>();
        categories.add(defaultAdCategory);
        if (!TextUtils.isEmpty(adCategory))
            categories.addAll(Arrays.asList(adCategory.split(",")));

        boolean needMore = true;
        Iterator<String> conditionsIterator = conditions.iterator();
        Iterator<String> categoriesIterator = categories.iterator();
        StringBuilder conditionsBuilder = new StringBuilder();
        StringBuilder categoriesBuilder = new StringBuilder();
        while (conditionsIterator.hasNext() || categoriesIterator.hasNext()) {

            if (conditionsIterator.hasNext())
                conditionsBuilder.append(conditionsIterator.next());
            if (categoriesIterator.hasNext())
                categoriesBuilder.append(categoriesIterator.next());

            // Strict comparison, so a combined length of exactly 900 also stops the loop.
            needMore = (conditionsBuilder.length() + categoriesBuilder.length()) < REQUEST_LENGTH_LIMIT;

            if (!needMore)
                break;

            // Commas are added only when another item follows, so neither string ends with one.
            if (conditionsIterator.hasNext())
                conditionsBuilder.append(',');
            if (categoriesIterator.hasNext())
                categoriesBuilder.append(',');
        }

        return new Pair<>(conditionsBuilder.toString(), categoriesBuilder.toString());
    }
}
