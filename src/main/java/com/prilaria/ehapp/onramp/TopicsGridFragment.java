/*
 * A fragment showing a grid of topic check boxes that keeps the view ids of the checked boxes in a
 * set. The set is saved to the instance-state bundle, restored in onCreate, and applied to the
 * boxes by initUI in onActivityCreated. Each check change is also reported to Omniture as an add
 * or remove category action. Tapping the next button hands the hosting WelcomeActivity either
 * null, when nothing is checked, or the topics read by a one-shot CursorLoader for the current
 * user filtered by the checked ids.
 */
package com.prilaria.ehapp.onramp;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.prilaria.base.db.DatabaseHelper;
import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.newsfeed.NewsTopicsHelper;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.WelcomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TopicsGridFragment extends BaseEHFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = TopicsGridFragment.class.getSimpleName();

    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * The loader is destroyed after each finished load, so the next tap creates a fresh loader
     * that reads the current checkedTopics.
     */
    private static final int TOPICS_LOADER_ID = 1;

    /**
     * The key is prefixed with the class's simple name to keep it apart from other entries in the
     * same bundle.
     */
    private static final String CHECKED_TOPIC_IDS_KEY = TAG.concat(".CHECKED_TOPIC_IDS_KEY");

    /**
     * Holds CheckBox view ids. NewsTopicsHelper maps these same ids to category names and uses
     * them to build the query selection.
     */
    private final Set<Integer> checkedTopics = new HashSet<Integer>();

    public static TopicsGridFragment getInstance() {
        LOG.d("getWelcomeScreenInstance()");
        return new TopicsGridFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("onCreate()");
        // Restoring here, before any view exists, lets initUI set each box's checked state from
        // the restored ids.
        restoreState(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        LOG.d("onCreateAnimation(): enter - " + enter);
        int animId = enter ? android.R.anim.fade_in : android.R.anim.fade_out;
        return AnimationUtils.loadAnimation(getActivity(), animId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d("onCreateView()");
        return inflater.inflate(R.layout.fragment_topics_grid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d("onActivityCreated()");
        initUI(getView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty set is not written, and restoreState treats a missing key as nothing checked,
        // so the two cases behave the same.
        if (!checkedTopics.isEmpty()) {
            outState.putIntegerArrayList(CHECKED_TOPIC_IDS_KEY, new ArrayList<Integer>(checkedTopics));
        }
        LOG.d("onSaveInstanceState(): outState - " + outState);
    }

    @Override
    public String getFragmentTag() {
        LOG.d("getFragmentTags(): tag - " + TAG);
        return TAG;
    }

    @Override
    public void onClick(View v) {
        showNextOnRampScreen();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int topicButtonId = buttonView.getId();
        // The category name is used only for the tracking calls below.
        String category = NewsTopicsHelper.getCategoryName(topicButtonId);
        if (isChecked) {
            // Because this is a set, adding an id twice or removing one that is absent leaves the
            // contents unchanged.
            checkedTopics.add(topicButtonId);
            Omniture.trackAddCategoryAction(getActivity(), category);
        } else {
            checkedTopics.remove(topicButtonId);
            Omniture.trackRemoveCategoryAction(getActivity(), category);
        }
        LOG.d("onCheckedChanged(): checkedTopics - " + checkedTopics);
    }

    private void restoreState(Bundle savedState) {
        LOG.d("restoreState(): savedState - " + savedState);
        if (savedState != null) {
            // This local shadows the field; the restored ids are merged into the field through
            // this.checkedTopics.
            ArrayList<Integer> checkedTopics = savedState.getIntegerArrayList(CHECKED_TOPIC_IDS_KEY);
            if (checkedTopics != null) {
                this.checkedTopics.addAll(checkedTopics);
            }
        }
    }

    private void initUI(View view) {
        LOG.d("initUI()");
        // the fragment_view from fragment_topics_grid.xml
        View layout = view.findViewById(R.id.fragment_view);
        // Makes the layout at least one full screen tall in pixels.
        layout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels);
        view.findViewById(R.id.on_ramp_next_button).setOnClickListener(this);
        GridLayout topicsGrid = (GridLayout) view.findViewById(R.id.on_ramp_topics_green);
        int topicViewsCount = topicsGrid.getChildCount();
        for (int i = 0; i < topicViewsCount; ++i) {
            View topicView = topicsGrid.getChildAt(i);

            // Only CheckBox children take part in topic selection; any other child is logged and
            // skipped.
            if (topicView instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) topicView;
                // The checked state is set before the listener is attached, so restoring it does
                // not trigger onCheckedChanged or send tracking actions.
                checkBox.setChecked(checkedTopics.contains(checkBox.getId()));
                checkBox.setOnCheckedChangeListener(TopicsGridFragment.this);
            } else {
                LOG.w("initUI(): view at position %d in topicsGrid is not a CheckBox - %s", i, topicView);
            }
        }
    }

    private void showNextOnRampScreen() {
        LOG.d("showNextOnRampScreen(): checkedTopics - " + checkedTopics);
        // With nothing selected there is nothing to filter, so the database query is skipped and
        // null is passed on.
        if (checkedTopics.isEmpty()) {
            LOG.d("showNextOnRampScreen(): checkedTopics is empty, no need to query database");
            openNextOnRampScreen(null);
        } else {
            // If a loader with this id still exists, for example after a second tap before the
            // first load finished, LoaderManager reuses it instead of calling onCreateLoader
            // again.
            getLoaderManager().initLoader(TOPICS_LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {

                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    LOG.d("showNextOnRampScreen.onCreateLoader()");
                    // The user id string is used both in the selection and as the last segment of
                    // the content URI.
                    String userId = Integer.toString(UserManager.getUserId(getActivity()));
                    DatabaseHelper.QueryParams params = NewsTopicsHelper.getNewsFeedTopicsSelection(userId,
                            checkedTopics);
                    // The query has a null projection, so it returns all columns, and a null sort
                    // order.
                    return new CursorLoader(getActivity(), Uri.withAppendedPath(
                            DatabaseSchema.NewsFeedTopicTable.URI_VALUES, userId), null, params.selection,
                            params.selectionArgs, null);
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                    LOG.d("showNextOnRampScreen.onLoadFinished(): load %d entries", cursor.getCount());
                    // Topics are copied out first, because destroying a CursorLoader releases and
                    // closes its cursor.
                    final ArrayList<NewsFeedTopic> topicCategories = NewsTopicsHelper.extractTopics(cursor);
                    getLoaderManager().destroyLoader(TOPICS_LOADER_ID);
                    // runOnUiThread runs the call at once when it is already on the UI thread;
                    // otherwise it posts the call there.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            openNextOnRampScreen(topicCategories);
                        }
                    });
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    // Nothing from the cursor is kept after extraction, so there is nothing to
                    // release here.
                    LOG.d("showNextOnRampScreen.onLoaderReset(): this method is not used");
                }
            });
        }
    }

    private void openNextOnRampScreen(ArrayList<NewsFeedTopic> topicCategories) {
        LOG.d("openNextOnRampScreen(): topicCategories - " + topicCategories);
        Activity activity = getActivity();
        // Only a WelcomeActivity can show the next screen; with any other host the tap is logged
        // and has no other effect.
        if (activity instanceof WelcomeActivity) {
            ((WelcomeActivity) activity).showTopicsRefineFragment(topicCategories);
        } else {
            LOG.w("openNextOnRampScreen(): current activity is not an instance of WelcomeActivity");
        }
    }

}
