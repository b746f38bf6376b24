/*
 * Shows a news-feed header with today's date, a daily tip and a horizontal row of radio buttons,
 * one for each of the active user's topics. onCreate creates the tip and topic managers and
 * restores the saved topic and tip, onActivityCreated binds the views, and onStart registers this
 * fragment as the tip listener before filling in the date and tip. onResume starts a cursor loader
 * whose results rebuild the topic buttons. Checking a button, by the user or by the click posted
 * after a rebuild, saves that topic and passes it to the parent NewsFeedFragment through
 * applyTopic. onStop unregisters the tip listener.
 */
package com.prilaria.ehapp.healthfeed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.newsfeed.NewsFeedTopicManager;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.newsfeed.tips.Tip;
import com.prilaria.base.newsfeed.tips.TipsManager;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.DateUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

import java.util.List;

public class HealthFeedHeader extends NewsFeedParallaxHeader implements RadioGroup.OnCheckedChangeListener,
        TipsManager.OnTipFindListener {

    private static final String TAG = HealthFeedHeader.class.getSimpleName();

    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Loader id 1 << 15 = 32768; it only has to differ from other loader ids used in this
     * fragment's LoaderManager.
     */
    private static final int USER_ACTIVE_USER_TOPICS_LOADER_ID = 1 << 15;

    /**
     * Bundle keys are prefixed with the class name so they cannot clash with other entries in the
     * same saved state.
     */
    private static final String TOPIC_KEY = TAG + ".TOPIC_KEY";
    private static final String TIP_KEY = TAG + ".TIP_KEY";

    private TipsManager tipsManager;
    private NewsFeedTopicManager userTopicsManager;
    private NewsFeedTopic currentTopic;
    private Tip currentTip;

    private TextView dateView;
    private TextView tipTitle;
    private TextView tipText;
    private HorizontalScrollView topicsScrollView;
    private RadioGroup topicsContainer;
    private View bottomPaddingView;

    public HealthFeedHeader() {
        // Required empty public constructor
    }

    public static HealthFeedHeader getInstance() {
        LOG.d("getHealthFeedInstance()");

        return new HealthFeedHeader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.d("getHealthFeedInstance()");

        tipsManager = new TipsManager(getActivity());
        userTopicsManager = new NewsFeedTopicManager(getActivity());

        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.d("onCreateView()");

        return inflater.inflate(R.layout.fragment_health_feed_header, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LOG.d("onActivityCreated()");

        // Views are bound here, after onCreateView has inflated the layout, so they exist before
        // updateUI in onStart writes to them.
        initUI(getView());
    }

    @Override
    public void onStart() {
        super.onStart();

        LOG.d("onStart(): update UI + subscribe to load tip event");

        // The listener is set before updateUI, which may ask the tips manager for a tip, and is
        // removed again in onStop.
        tipsManager.setOnTipFindListener(this);

        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.d("onResume(): load user topics");
        // initLoader reuses an existing loader with this id, so each onResume reconnects to the
        // same topics query rather than starting a new one.
        getLoaderManager().initLoader(USER_ACTIVE_USER_TOPICS_LOADER_ID, null, topicsCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are stored even when null; restoreState reads them back in onCreate.
        outState.putParcelable(TOPIC_KEY, currentTopic);
        outState.putParcelable(TIP_KEY, currentTip);

        LOG.d("onSaveInstanceState(): outState - " + outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        LOG.d("onStop(): unsubscribe from load tip event");

        tipsManager.removeOnTipFindListener();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LOG.d("onCheckedChanged(): checkedId - " + checkedId);

        View checkedTopicView = group.findViewById(checkedId);

        // If no child has the checked id, currentTopic keeps its previous value and that topic is
        // still passed to handleSelectedTopic.
        if (checkedTopicView != null) {
            currentTopic = (NewsFeedTopic) checkedTopicView.getTag();

            if (getActivity() != null) {
                // Centres the checked button on screen. Example: a screen 1080 px wide and a
                // button 200 px wide give an offset of 440; a button whose left edge is 1500
                // scrolls to 1060, leaving 440 px on each side of it.
                final int width =
                        (getResources().getDisplayMetrics().widthPixels - checkedTopicView.getWidth()) / 2;

                topicsScrollView.smoothScrollTo(checkedTopicView.getLeft() - width, 0);
            }
        }

        LOG.d("onCheckedChanged(): topic - " + currentTopic);

        handleSelectedTopic(currentTopic);
    }

    @Override
    public String getFragmentTag() {
        LOG.d("getFragmentTag(): tag - " + TAG);

        return TAG;
    }

    @Override
    public void onLoadTip(Tip tip) {
        // A null tip is only logged, and any tip text already shown stays on screen.
        if (tip != null) {
            LOG.d("onLoadTip(): tip - " + tip);

            currentTip = tip;

            tipTitle.setText(tip.getTitle());
            tipText.setText(tip.getMessage());
        } else {
            LOG.e("onLoadTip(): tip is NULL");
        }
    }

    private void restoreState(Bundle savedState) {
        LOG.d("restoreState(): savedState - " + savedState);

        // The bundle is null on first creation, and both fields then stay null.
        if (savedState != null) {
            currentTopic = savedState.getParcelable(TOPIC_KEY);
            currentTip = savedState.getParcelable(TIP_KEY);
        }
    }

    private void initUI(View view) {
        LOG.d("initUI()");

        dateView = (TextView) view.findViewById(R.id.news_feed_header_date);
        tipTitle = (TextView) view.findViewById(R.id.news_feed_header_tip_title);
        tipText = (TextView) view.findViewById(R.id.news_feed_header_tip_text);
        topicsScrollView = (HorizontalScrollView) view.findViewById(R.id.news_feed_filters_horizontal_scroll_view);
        topicsContainer = (RadioGroup) view.findViewById(R.id.news_feed_filters_content);
        topicsContainer.setOnCheckedChangeListener(this);
        bottomPaddingView = view.findViewById(R.id.news_feed_filters_bottom_padding);
    }

    private void updateUI() {
        LOG.d("updateUI()");

        dateView.setText(DateUtils.getTodayForNewsHeader());

        // A saved tip is reused only if its date is today. Otherwise the tips manager is asked for
        // today's tip, which this fragment receives as the registered OnTipFindListener.
        if (currentTip != null && DateUtils.isSameDay(DateUtils.getToday(), currentTip.getDate())) {
            LOG.d("updateUI(): find saved tip");

            onLoadTip(currentTip);
        } else {
            LOG.d("updateUI(): load tip");

            tipsManager.loadCurrentDayTip();
        }
    }

    private void updateUserTopics(List<NewsFeedTopic> topics) {
        LOG.d("updateUserTopics(): topics - " + topics);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        // The listener is detached while the old buttons are cleared and removed, so clearCheck
        // does not call onCheckedChanged and re-handle a topic during the rebuild.
        topicsContainer.setOnCheckedChangeListener(null);
        topicsContainer.clearCheck();
        topicsContainer.removeAllViews();
        topicsContainer.setOnCheckedChangeListener(this);

        // Default id that matches no topic
        int savedSelectedTopicId = Integer.MAX_VALUE;

        // With no topic in memory, the id the user last saved is used. A remembered topic is kept
        // only if the new list still has the same id; otherwise the id stays at Integer.MAX_VALUE
        // and no button matches.
        if (currentTopic == null) {
            savedSelectedTopicId = userTopicsManager.getUserSelectedTopicId();
        } else {
            if (isTopicsContainCurrentTopic(topics, currentTopic)) {
                savedSelectedTopicId = currentTopic.getNewsFeedTopicId();
            }
        }

        for (NewsFeedTopic topic : topics) {
            final RadioButton filterButton =
                    (RadioButton) inflater.inflate(R.layout.view_news_feed_topic_item, topicsContainer, false);

            // The button id is the topic id, so checkedId in onCheckedChanged and the lookup in
            // the posted runnable both lead back to this button, and the tag carries the topic
            // itself.
            filterButton.setId(topic.getNewsFeedTopicId());
            filterButton.setText(topic.getTitle());
            filterButton.setTag(topic);

            // Check if it is select topic
            if (savedSelectedTopicId == topic.getNewsFeedTopicId()) {
                LOG.d("updateUserTopics(): found selected topic - %s", topic);

                currentTopic = topic;
            }

            topicsContainer.addView(filterButton);
        }

        // This is reached when no saved id matched. The list must then hold at least one topic,
        // because element 0 is read and stored as the user's selection.
        if (currentTopic == null) {
            currentTopic = topics.get(0);

            // Save the first topic as selected
            userTopicsManager.saveUserSelectedTopic(currentTopic);
        }

        // Hide topic container if we have only one topic
        topicsContainer.setVisibility(topics.size() == 1 ? View.GONE : View.VISIBLE);
        // The padding view and the topic row are always in opposite states, so the padding takes
        // the row's place when the row is hidden for a single topic.
        bottomPaddingView.setVisibility(topics.size() == 1 ? View.VISIBLE : View.GONE);

        // The click is posted so that it runs after the new buttons have been added. Clicking the
        // RadioButton checks it, which goes through onCheckedChanged to scroll it into view and
        // apply the topic.
        topicsContainer.post(new Runnable() {
            @Override
            public void run() {
                final View topicSelectedView = topicsContainer.findViewById(currentTopic.getNewsFeedTopicId());

                if (topicSelectedView != null) {
                    topicSelectedView.performClick();
                }
            }
        });
    }

    private void handleSelectedTopic(NewsFeedTopic topic) {
        LOG.d("handleSelectedTopic(): topic - " + topic);

        // The parent fragment must be a NewsFeedFragment, or this cast fails.
        final NewsFeedFragment healthFeed = (NewsFeedFragment) getParentFragment();

        userTopicsManager.saveUserSelectedTopic(topic);

        healthFeed.applyTopic(topic);
    }

    /**
     * Topics are matched by id rather than by reference, because a restored topic is a different
     * instance from the ones just loaded. A null topic gives false.
     */
    private static boolean isTopicsContainCurrentTopic(List<NewsFeedTopic> topics, NewsFeedTopic currentTopic) {
        boolean isContains = false;

        if (currentTopic != null) {

            for (NewsFeedTopic topic : topics) {
                if (topic.getNewsFeedTopicId() == currentTopic.getNewsFeedTopicId()) {
                    isContains = true;
                    break;
                }
            }

        }

        return isContains;
    }

    private final LoaderManager.LoaderCallbacks<Cursor> topicsCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            LOG.d("loadNewsFeedTopics.onCreateLoader()");

            // The user id is appended as the last path segment of the active-topics URI, so the
            // query covers only that user's topics.
            final Uri uri = Uri.withAppendedPath(DatabaseSchema.UserNewsFeedTopicTable.ACTIVE_USER_TOPICS_URI,
                    Integer.toString(UserManager.getUserId(getActivity())));

            return new CursorLoader(getActivity(), uri, null, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            LOG.d("loadNewsFeedTopics.onLoadFinished(): load %d topics", data.getCount());

            // Moves the cursor back to before the first row, because the same cursor can be
            // delivered again after it has already been read.
            data.moveToPosition(-1);
            updateUserTopics(userTopicsManager.extractActiveUserTopics(data, true));
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            LOG.d("loadNewsFeedTopics.onLoaderReset()");
        }
    };

}
