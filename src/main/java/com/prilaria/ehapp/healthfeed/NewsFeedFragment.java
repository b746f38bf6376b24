package com.prilaria.ehapp.healthfeed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prilaria.base.dialog.ToastManager;
import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.base.healthcenter.HealthCenterManager;
import com.prilaria.base.newsfeed.NewsFeedTopicManager;
import com.prilaria.base.newsfeed.NewsFeedType;
import com.prilaria.base.newsfeed.NewsLoader;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.service.news.model.News;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthcenter.HealthCenterHeader;
import com.prilaria.ehapp.healthfeed.adapter.NewsFeedAdapter;
import com.prilaria.ehapp.healthfeed.edit.EditFeedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment which shows Health Feed and Health Center news.
 * Static methods {@link #getHealthCenterInstance(String)} and {@link #getHealthFeedInstance()} are
 * used for creation proper Fragment for each type of news
 *
 */
public class NewsFeedFragment extends BaseEHFragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, NewsLoader.OnNewsLoad, HealthCenterManager.HealthCenterListener {
    private static final String TAG = NewsFeedFragment.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Keys carry the class name as a prefix so they do not clash with other entries in the same
     * bundle.
     */
    private static final String NEWS_KEY = TAG.concat(".NEWS_KEY");
    private static final String NEWS_TOPIC_KEY = TAG.concat(".NEWS_TOPIC_KEY");
    private static final String HEALTH_CENTER_TITLE_KEY = TAG.concat(".HEALTH_CENTER_TITLE_KEY");
    private static final String HEALTH_CENTER_KEY = TAG.concat(".HEALTH_CENTER_KEY");
    private static final String FRAGMENT_TYPE_KEY = TAG.concat(".FRAGMENT_TYPE_KEY");

    // health center title, used only for health center type
    private String healthCenterTitle;

    // loaded state, kept across configuration changes via saved instance state
    private final ArrayList<News> loadedNews = new ArrayList<News>();
    private NewsFeedTopic topic;
    private HealthCenter healthCenter;

    // fragment type: health feed or health center feed. used as key within creation methods
    private NewsFeedType fragmentType = NewsFeedType.HEALTH_FEED;

    // UI fields
    private NewsFeedParallaxHeader headerFragment;
    private View headerHolder;
    private View footer;
    private ListView list;
    private SwipeRefreshLayout refreshContainer;
    private NewsFeedAdapter feedAdapter;
    private View progressBar;

    // some of managers
    private NewsLoader newsLoader;
    private HealthCenterManager healthCenterManager;

    /**
     * Create {@link NewsFeedFragment} for health feed call instead of constructor
     *
     * @return health feed instance
     */
    @NonNull
    public static NewsFeedFragment getHealthFeedInstance() {
        LOG.d("getHealthFeedInstance()");
        return getInstance(NewsFeedType.HEALTH_FEED);
    }

    /**
     * Create {@link NewsFeedFragment} for health center call instead of constructor
     *
     * @param healthCenterTitle health center title
     * @return health center instance
     */
    @NonNull
    public static NewsFeedFragment getHealthCenterInstance(@NonNull String healthCenterTitle) {
        LOG.d("getHealthCenterInstance()");
        NewsFeedFragment healthCenterFragment = getInstance(NewsFeedType.HEALTH_CENTER);

        // keep health center title in arguments, so it can be restored when the fragment is re-created
        healthCenterFragment.getArguments().putString(HEALTH_CENTER_TITLE_KEY, healthCenterTitle);
        healthCenterFragment.healthCenterTitle = healthCenterTitle;

        return healthCenterFragment;
    }

    @NonNull
    private static NewsFeedFragment getInstance(@NonNull NewsFeedType type) {
        LOG.d("getHealthFeedInstance()");
        Bundle args = new Bundle(2);
        // The type is stored as an ordinal and decoded with NewsFeedType.values()[...], so the
        // enum constant order must stay stable. An out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        args.putInt(FRAGMENT_TYPE_KEY, type.ordinal());

        NewsFeedFragment instance = new NewsFeedFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("onCreate()");

        // This must run before the NewsLoader is built, since the loader takes the restored topic
        // and fragment type.
        restoreInstanceState(getArguments(), savedInstanceState);
        // fragment provides its own options menu
        setHasOptionsMenu(true);

        // news loader handles news loading and its state changes (errors, infinity scroll, succeed loading)
        String numberOfResults = EHApplication.getAppProperties(getActivity())
                .getProperty("news_search.query_param.number_of_results.feed");
        newsLoader = new NewsLoader(getActivity(), topic, numberOfResults, fragmentType == NewsFeedType.HEALTH_FEED,
                this);

        // health center manager is necessary for loading health center data
        healthCenterManager = new HealthCenterManager(getActivity());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        LOG.d("onCreateAnimation(): enter - " + enter);
        int resourceId = enter ? android.R.anim.fade_in : android.R.anim.fade_out;
        return AnimationUtils.loadAnimation(getActivity(), resourceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d("onCreateView()");
        return inflater.inflate(R.layout.fragment_news_feed, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d("onActivityCreated()");
        initUI(getView());
    }

    /**
     * On Start life cycle method of fragment. Here we set {@link HealthCenterManager.HealthCenterListener} to
     * support Health News
     */
    @Override
    public void onStart() {
        super.onStart();
        LOG.d("onStart(): fragmentType - %s, is no news - %b", fragmentType, loadedNews.isEmpty());
        LOG.d("onStart(): set Health Center Listener");
        // The listener is attached only between onStart() and onStop(). By then
        // onActivityCreated() has built the views, so onLoadHealthCenter() can update them.
        healthCenterManager.setHealthCenterListener(this);

        if (fragmentType == NewsFeedType.HEALTH_CENTER) {
            // if health center was already loaded apply topic change, otherwise load it
            if (healthCenter != null) {
                // applyTopic() skips reloading when the topic is unchanged and news is already
                // held, so a restarted fragment keeps its list instead of refetching.
                applyTopic(healthCenter.getNewsFeedTopic());
            } else {
                loadHealthCenter();
            }
            Omniture.trackHealthCenterState(getActivity(), healthCenterTitle);
        } else {
            Omniture.trackNewsFeedScreen(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d("onStop(): remove Health Center Listener");
        healthCenterManager.removeHealthCenterListener();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the activity or other fragments, so only this type's menu shows.
        menu.clear();
        if (fragmentType == NewsFeedType.HEALTH_FEED) {
            // init menu for Health Feed
            inflater.inflate(R.menu.health_feed, menu);
        } else {
            // init menu for Health Center
            inflater.inflate(R.menu.health_center, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.d("onOptionsItemSelected(): item - %s", item.getTitle());
        boolean result = true;

        // handle common menus
        if (item.getItemId() == R.id.news_feed_edit_feed_menu_item) {
            // Edit Feed
            onEditFeedItemClick();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * On saving instance state life cycle method when fragment instance is lost. Here we pack news, health center data, news topic in bundle.
     * See {@link #restoreInstanceState(Bundle, Bundle)} for restoring
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in restoreInstanceState(). The health center entries are written only for the
        // health center type, which is also the only case that reads them.
        outState.putParcelableArrayList(NEWS_KEY, loadedNews);
        outState.putParcelable(NEWS_TOPIC_KEY, topic);
        outState.putInt(FRAGMENT_TYPE_KEY, fragmentType.ordinal());

        if (fragmentType == NewsFeedType.HEALTH_CENTER) {
            outState.putString(HEALTH_CENTER_TITLE_KEY, healthCenterTitle);
            outState.putParcelable(HEALTH_CENTER_KEY, healthCenter);
        }
        LOG.d("onSaveInstanceState(): outState - %s", outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.d("onDestroy(): cancel all loading requests, release newsLoader and healthCenterManager objects");

        // stop all scheduled tasks
        newsLoader.cancelLoading();
        // applyTopic() checks for a null loader, so calls arriving after onDestroy() are ignored
        // instead of failing.
        newsLoader = null;
        healthCenterManager = null;
    }

    @Override
    public String getFragmentTag() {
        // The title is appended so each health center gets its own tag, e.g. TAG + "HEALTH_CENTER"
        // + title. The health feed has no title and gets TAG + "HEALTH_FEED".
        String fragmentTag = TAG.concat(fragmentType.name());
        if (!TextUtils.isEmpty(healthCenterTitle)) {
            fragmentTag = fragmentTag.concat(healthCenterTitle);
        }
        LOG.d("getFragmentTag(): tag - %s", fragmentTag);
        return fragmentTag;
    }

    /**
     * Refresh layout listener which performs force refresh of news feed
     */
    @Override
    public void onRefresh() {
        LOG.d("onRefresh(): reload news");
        // here we re-load news
        newsLoader.refreshNews(topic);

        if (fragmentType == NewsFeedType.HEALTH_FEED) {
            Omniture.trackFeedRefreshAction(getActivity());
        } else {
            Omniture.trackCenterRefreshAction(getActivity());
        }
    }

    /**
     * List view scroll listener which performs actions: move parallax header and load more news on infinity scroll.
     */
    @Override
    public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // notify headerFragment that it should move its parallax view
        final View view = listview.getChildAt(0);
        if (view != null) {
            // accumulated scroll offset
            final int scrollY = -view.getTop() + listview.getFirstVisiblePosition() * view.getHeight();

            // apply parallax only while the header is within scrolled range
            if (scrollY < headerHolder.getMeasuredHeight()) {
                // performs parallax scroll by moving headerFragment's view
                headerFragment.applyParallaxEffect(scrollY);
            }
        }

        // ignore infinity feed, if we do not have news or when we do not load extra news
        if (loadedNews.isEmpty() || totalItemCount == 0 || totalItemCount == 1) {
            LOG.d("onScroll(): ignore infinity scroll, no loaded news");
        }

        // check infinity scrolling (load next bunch of news when we reached end of visible items)
        else if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            // first check the result of loading because it can not be performed for different reasons
            boolean isSuccessLoading = newsLoader.loadNextBunch(topic, loadedNews.size());
            LOG.d("onScroll(): load next bunch of news");
            if (isSuccessLoading) {
                // for metrics
                if (fragmentType == NewsFeedType.HEALTH_FEED) {
                    Omniture.trackFeedScrollAction(getActivity());
                } else {
                    Omniture.trackCenterScrollAction(getActivity());
                }
            }
        } else {
            // not at the end of list, reset next bunch loading flags
            newsLoader.clearNextBunchFlags();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // not used
    }

    // NewsLoader.OnNewsLoad listener methods

    @Override
    public void onStartLoadNews(boolean refresh, boolean loadNextBunch) {
        LOG.d("onStartLoadNews(): isRefresh - %b, isLoadNext - %b", refresh, loadNextBunch);
        // The central progress is never shown here. A refresh shows the swipe indicator, and a
        // next bunch shows the list footer.
        manageProgressVisibility(false, refresh, loadNextBunch);

        // hide empty progress and error messages
        feedAdapter.showEmptyView(false);
    }

    @Override
    public void onNewsLoad(NewsFeedTopic topic, ArrayList<News> news, boolean isReplaceOldNews) {
        LOG.d("onNewsLoad(): topic - %s", topic);
        manageProgressVisibility(false, false, false);
        this.topic = topic;

        // keep local state of news
        if (isReplaceOldNews) {
            LOG.d("onNewsLoad(): clear old news");
            loadedNews.clear();
        }
        loadedNews.addAll(news);

        // The adapter receives the same list instance it was built with in initUI().
        feedAdapter.setNews(topic, loadedNews);
    }

    @Override
    public void onFailLoadNews(NewsFeedTopic topic, boolean replaceOldNews) {
        LOG.w("onFailLoadNews(): cannot fetch news, showErrorDialog - %b", replaceOldNews);
        this.topic = topic;

        // cancel progress UI
        manageProgressVisibility(false, false, false);

        // Only a failed replacing load shows the empty view. A failed next bunch just hides the
        // footer and keeps the list as it is.
        if (replaceOldNews) {
            // Show empty view with error message
            feedAdapter.showEmptyView(true);

            // show error toast when we already have news
            if (!loadedNews.isEmpty()) {
                ToastManager.showNewsFeedErrorToast(getActivity());
            }
        }
    }

    // HealthCenter Listener

    @Override
    public void onStartLoading() {
        // nothing to do here
    }

    @Override
    public void onLoadHealthList(List<String> healthList) {
        // nothing here
    }

    @Override
    public void onLoadHealthCenter(HealthCenter healthCenter) {
        LOG.d("onLoadHealthCenter(): healthCenter - %s", healthCenter);
        this.healthCenter = healthCenter;

        // update UI
        initHealthCenterUI();
        // health center is loaded, so we are ready to load its news
        applyTopic(healthCenter.getNewsFeedTopic());
    }

    // parent activity update call backs

    /**
     * Scrolls news list to the top.
     */
    public void showTextDetails() {
        LOG.d("showTextDetails(): scroll list view");
        list.setSelection(0);
    }

    /**
     * Applies topic to news loading logic: clear old data, start loading new data.
     *
     * @param topic - new topic which is applied to old/new news
     */
    public void applyTopic(NewsFeedTopic topic) {
        LOG.d("applyTopic(): topic - %s", topic);
        if (newsLoader == null) {
            // fragment is not initiated yet, ignore this call to avoid using null 'newsLoader'
            LOG.e("applyTopic(): newsLoader is NULL, fragment is not initiated yet, ignore call, activity - %s", getActivity());
        } else if (NewsFeedTopicManager.equals(topic, newsLoader.getCurrentTopic()) && NewsFeedTopicManager.equals(topic, this.topic)
                && !loadedNews.isEmpty()) {
            LOG.d("applyTopic(): topic was not changed and we have news for it, ignore topic update " + topic);
        } else {
            // scroll to list beginning
            list.setSelection(0);
            newsLoader.loadNews(topic);
        }
    }

    /**
     * Loads health center data by its title.
     */
    private void loadHealthCenter() {
        LOG.d("loadHealthCenter(): healthCenterTitle - %s", healthCenterTitle);
        healthCenterManager.loadHealthCenter(healthCenterTitle);
    }

    private void restoreInstanceState(Bundle args, Bundle savedInstanceState) {
        LOG.d("restoreInstanceState(): args - %s", args);
        LOG.d("restoreInstanceState(): savedState - %s", savedInstanceState);

        // got restore data from arguments
        if (args != null) {
            // Without the key the type falls back to the health feed.
            fragmentType = NewsFeedType.values()[args.getInt(FRAGMENT_TYPE_KEY, NewsFeedType.HEALTH_FEED.ordinal())];
            if (fragmentType == NewsFeedType.HEALTH_CENTER) {
                healthCenterTitle = args.getString(HEALTH_CENTER_TITLE_KEY);
            }
        }

        // got restore data from bundle
        if (savedInstanceState != null) {
            // get news which was saved in onSaveInstanceState() call
            List<Parcelable> parcelables = savedInstanceState.getParcelableArrayList(NEWS_KEY);
            if (parcelables != null) {
                for (Parcelable news : parcelables) {
                    // Appended to loadedNews, which is still empty here because restore runs once
                    // from onCreate().
                    loadedNews.add((News) news);
                }
            }

            // get saved news topic
            topic = savedInstanceState.getParcelable(NEWS_TOPIC_KEY);

            // get fragment type and health center data
            fragmentType = NewsFeedType.values()[savedInstanceState.getInt(FRAGMENT_TYPE_KEY, NewsFeedType.HEALTH_FEED.ordinal())];
            if (fragmentType == NewsFeedType.HEALTH_CENTER) {
                healthCenterTitle = savedInstanceState.getString(HEALTH_CENTER_TITLE_KEY);
                healthCenter = savedInstanceState.getParcelable(HEALTH_CENTER_KEY);
            }
        }
    }

    private void initUI(@NonNull View root) {
        LOG.d("initHealthFeedUI()");
        refreshContainer = (SwipeRefreshLayout) root.findViewById(R.id.news_container);
        refreshContainer.setOnRefreshListener(this);
        refreshContainer.setColorSchemeResources(R.color.red_progress, R.color.orange_progress, R.color.green_progress,
                R.color.blue_progress);

        // general progress view
        progressBar = root.findViewById(R.id.empty_news_list);

        // add footer to show "more news in progress"
        list = (ListView) root.findViewById(R.id.news_list);
        // On older ListView versions header and footer views must be added before setAdapter(),
        // which is why this order is kept.
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.view_news_feed_footer, list, false);
        list.addFooterView(footer);

        list.setOnScrollListener(this);
        // add header to see parallax
        headerHolder = LayoutInflater.from(getActivity()).inflate(R.layout.view_news_feed_header, list, false);
        list.addHeaderView(headerHolder);

        // create adapter to view news on UI
        feedAdapter = new NewsFeedAdapter(getActivity(), topic, loadedNews, fragmentType);
        list.setAdapter(feedAdapter);

        // create specific header layout depends on type
        if (fragmentType == NewsFeedType.HEALTH_FEED) {
            initHealthFeedUI();
        } else {
            initHealthCenterUI();
        }
    }

    private void initHealthFeedUI() {
        LOG.d("initHealthFeedUI(): attaching Header fragment");
        // lookup for header fragment by tag
        headerFragment = HealthFeedHeader.getInstance();
        String fragmentTag = headerFragment.getFragmentTag();

        // After re-creation the child fragment manager already holds the header. Reusing it by tag
        // avoids adding a second one and keeps headerFragment pointing at the attached instance.
        Fragment instance = getChildFragmentManager().findFragmentByTag(fragmentTag);
        // if we do not have header fragment create new one, otherwise use existing one
        if (instance == null) {
            LOG.d("initHealthFeedUI(): header fragment is not in Fragment Manager, add it");
            showFragment(headerFragment, R.id.news_feed_header_fragment_container);
        } else {
            LOG.d("initHealthFeedUI(): found header fragment in transaction, use it");
            headerFragment = (NewsFeedParallaxHeader) instance;
        }
    }

    /**
     * Hides/shows progress depends on {@link #healthCenter} is exists.
     */
    private void initHealthCenterUI() {
        LOG.d("initHealthCenterUI()");
        // Until the load started in onStart() delivers data, only the progress view is shown.
        // onLoadHealthCenter() calls this again with the loaded center.
        if (healthCenter == null) {
            LOG.e("initHealthCenterUI(): health center is NULL");
            refreshContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            refreshContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            LOG.d("initHealthCenterUI(): attaching Header fragment");
            // lookup for header fragment by tag
            headerFragment = HealthCenterHeader.getInstance(healthCenter);
            String fragmentTag = headerFragment.getFragmentTag();

            Fragment instance = getChildFragmentManager().findFragmentByTag(fragmentTag);
            // if we do not have header fragment create new one, otherwise use existing one
            if (instance == null) {
                LOG.d("initHealthFeedUI(): header fragment is not in Fragment Manager, add it");
                showFragment(headerFragment, R.id.news_feed_header_fragment_container);
            } else {
                LOG.d("initHealthFeedUI(): found header fragment in transaction, use it");
                // because we put fragment of correct type
                headerFragment = (NewsFeedParallaxHeader) instance;
            }
        }
    }

    private void onEditFeedItemClick() {
        LOG.d("onEditFeedItemClick()");
        EditFeedActivity.start(getActivity());

        // for metrics
        Omniture.trackEditAction(getActivity());
    }

    private void manageProgressVisibility(boolean showProgress, boolean showRefresh, boolean showFooter) {
        LOG.d("manageProgressVisibility(): general - %b, refresh - %b, loadNext - %b", showProgress, showRefresh,
                showFooter);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        refreshContainer.setRefreshing(showRefresh);
        footer.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }
}
