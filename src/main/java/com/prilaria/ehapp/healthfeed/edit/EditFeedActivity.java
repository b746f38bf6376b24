/*
 * Lets the user pick news-feed topics with a grid of checkboxes, then either saves the choice or
 * opens a refine fragment when a checked topic has subtopics. A CursorLoader loads the topics,
 * attaches each one as the tag of its checkbox and calls updateUI(). updateUI() stores a Boolean
 * on the Next button that chooses save or refine. Checkbox changes are also collected into add and
 * remove sets, which are reported to Omniture when Next is pressed. Saving runs
 * InsertUserTopicsCommand asynchronously, starts a settings sync on success and finishes the
 * activity either way.
 */
package com.prilaria.ehapp.healthfeed.edit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.prilaria.base.db.DatabaseHelper;
import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.db.command.InsertUserTopicsCommand;
import com.prilaria.base.newsfeed.NewsTopicsHelper;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.newsfeed.model.UserNewsFeedTopic;
import com.prilaria.base.service.settings.SyncSettingsCommand;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHActivity;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.AnimatedDropsView;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.SeedsContentHelper;
import com.prilaria.ehapp.onramp.seedsbackground.content.view.ContentScrollView;
import com.peltadex.groundy.TaskHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EditFeedActivity extends BaseEHActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final Logger LOG = Logger.getLogger(EditFeedActivity.class);

	/**
	 * Id under which the topic loader is registered with the support LoaderManager.
	 */
	private static final int FILTERS_LOADER_ID = 32769;

	/**
	 * Filled only by handleUserTopics; while it is empty, onNextClick ignores presses.
	 */
	private final ArrayList<NewsFeedTopic> userTopics = new ArrayList<NewsFeedTopic>();

	/**
	 * Checkboxes keyed by view id; the TreeMap makes every loop over it, and so every prepared
	 * topic list, run in ascending view-id order.
	 */
	private final Map<Integer, CheckBox> topicsGrid = new TreeMap<Integer, CheckBox>();
	private Button nextButton;

	/**
	 * A topic id sits in at most one of these sets, because each toggle removes entries with that
	 * id from the opposite set. Example: checking a topic and then unchecking it leaves one entry
	 * in the remove set, so one removal is reported.
	 */
	private final Set<NewsFeedTopic> trackAddCategories = new HashSet<NewsFeedTopic>();
	private final Set<NewsFeedTopic> trackRemoveCategories = new HashSet<NewsFeedTopic>();

	/**
	 * Set by saveUserTopics and cleared in its callback, so a non-null value in onDestroy means an
	 * insert is still pending.
	 */
	private TaskHandler insertUserTopicsCommand;

	/**
	 * Use this function for starting activity
	 */
	public static void start(final Context context) {
		LOG.d("start()");
		Intent intent = new Intent(context, EditFeedActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LOG.d("onCreate()");
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.enter_bottom, R.anim.shift_top);
		setContentView(R.layout.activity_edit_feed);

		// initUI must run first because handleUserTopics looks up checkboxes in topicsGrid, which
		// initUI fills.
		initUI();
		loadUserTopics();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LOG.d("onStart()");

		Omniture.trackEditFeedScreen(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LOG.d("onBackPressed()");

		overridePendingTransition(R.anim.shift_bottom, R.anim.exit_bottom);
		Omniture.trackCancelEditAction(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (insertUserTopicsCommand != null) {
			LOG.d("onDestroy(): cancel insertUserTopicsCommand");

			// Callbacks are detached before cancelling so that finished() cannot touch nextButton
			// or call finish() on the destroyed activity.
			insertUserTopicsCommand.clearCallbacks();
			insertUserTopicsCommand.cancel(this, 0, null);
		} else {
			LOG.d("onDestroy(): insertUserTopicsCommand is null, nothing to cancel");
		}
	}

	@Override
	public void onClick(final View v) {
		// Only nextButton registers this listener, so every click is a Next press.
		onNextClick();
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		LOG.d("onCheckedChanged(): updateUI");

		// Run first so the button label and save/refine flag match the new check state.
		updateUI();

		final NewsFeedTopic topic = (NewsFeedTopic) buttonView.getTag();
		final Iterator<NewsFeedTopic> iterator;
		if (isChecked) {
			trackAddCategories.add(topic);
			iterator = trackRemoveCategories.iterator();
		} else {
			trackRemoveCategories.add(topic);
			iterator = trackAddCategories.iterator();
		}

		// Matching is by topic id, not by object, so another instance of the same topic is removed
		// as well.
		while (iterator.hasNext()) {
			final NewsFeedTopic topicToRemove = iterator.next();
			if (topicToRemove.getNewsFeedTopicId() == topic.getNewsFeedTopicId()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Disables Next so a second save cannot start while the insert runs. An empty list finishes
	 * the activity at once without touching the database. Otherwise the insert callback finishes
	 * the activity whether or not the insert succeeded, and starts a settings sync only on
	 * success.
	 */
	public void saveUserTopics(final ArrayList<NewsFeedTopic> topicsToSave) {
		LOG.d("saveUserTopics()");

		nextButton.setEnabled(false);

		if (topicsToSave.isEmpty()) {
			LOG.d("saveUserTopics(): topicsToSave is empty, user does not change anything, just close activity");
			finish();
		} else {
			// The handle is kept so onDestroy can cancel the insert if the activity goes away
			// first.
			insertUserTopicsCommand = InsertUserTopicsCommand.execute(this, topicsToSave, new InsertUserTopicsCommand.Callback() {
				@Override
				protected void finished(final boolean success) {
					LOG.d("saveUserTopics(): InsertTopicsCommand.finished(): success - " + success);

					nextButton.setEnabled(true);
					insertUserTopicsCommand = null;
					
					if (success) {
						LOG.d("saveUserTopics(): init settings sync");

						// Uses the application context because finish() follows at once and the
						// sync result is only logged.
						SyncSettingsCommand.execute(getApplicationContext(), true, new SyncSettingsCommand.Callback() {
							@Override
							protected void onSyncFinished(final boolean success) {
								LOG.d("saveUserTopics(): SyncSettingsCommand.onSyncFinished(): success - " + success);
							}
						});

					} else {
						LOG.e("saveUserTopics(): failed to save user topics, just close activity");
					}
					finish();
				}
			});
		}
	}

	private void initUI() {
		LOG.d("initUI()");

		final ContentScrollView contentView = (ContentScrollView) findViewById(R.id.content_scroll_view);
		final AnimatedDropsView seedsBackground = (AnimatedDropsView) findViewById(R.id.drops_scroll_view);
		seedsBackground.setContent(contentView, SeedsContentHelper.getEditFeedScreenBackground(this));

		nextButton = (Button) findViewById(R.id.on_ramp_next_button);
		nextButton.setOnClickListener(this);

		// Every direct child of the grid is cast to CheckBox, so the layout may hold only
		// checkboxes; each is indexed by its id for lookup from topic ids.
		final GridLayout topicsGridLayout = (GridLayout) findViewById(R.id.on_ramp_topics_green);
		final int viewCount = topicsGridLayout.getChildCount();
		for (int i = 0; i < viewCount; ++i) {
			final CheckBox checkBox = (CheckBox) topicsGridLayout.getChildAt(i);
			checkBox.setOnCheckedChangeListener(this);
			topicsGrid.put(checkBox.getId(), checkBox);
		}
	}

	private void loadUserTopics() {
		LOG.d("loadUserTopics()");

		getSupportLoaderManager().initLoader(FILTERS_LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
				LOG.d("loadNewsFeedFilters.onCreateLoader()");

				// The user id is appended to the content URI and also passed into the selection,
				// which is built over the topic view ids known to NewsTopicsHelper.
				final String userId = Integer.toString(UserManager.getUserId(EditFeedActivity.this));
				final DatabaseHelper.QueryParams params = NewsTopicsHelper.getNewsFeedTopicsSelection(userId, NewsTopicsHelper.TOPIC_VIEW_IDS_TO_CATEGORIES.keySet());
				return new CursorLoader(EditFeedActivity.this,
										Uri.withAppendedPath(DatabaseSchema.NewsFeedTopicTable.URI_VALUES, userId),
										null,
										params.selection,
										params.selectionArgs,
										null);
			}

			@Override
			public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
				LOG.d("loadNewsFeedFilters.onLoadFinished(): load %d filters", cursor.getCount());

				// Rewinds to before the first row so extraction sees every row, even if the cursor
				// was read before.
				cursor.moveToPosition(-1);
				handleUserTopics(NewsTopicsHelper.extractTopics(cursor));
			}

			@Override
			public void onLoaderReset(final Loader<Cursor> loader) {
				LOG.d("loadNewsFeedFilters.onLoaderReset()");
			}
		});
	}

	private void onNextClick() {
		// Until the topics loader has delivered, the button has no tag and no checkbox its topic.
		if (userTopics.isEmpty()) {
			return;
		}
		// Set by updateUI from handleUserTopics, which has run by now because userTopics is
		// non-empty: true means save, false means refine.
		final boolean isSave = (Boolean) nextButton.getTag();
		LOG.d("onNextClick(): isSave - %b", isSave);

		final ArrayList<NewsFeedTopic> topics;
		if (isSave) {
			topics = prepareSavedTopics();
		} else {
			topics = prepareRefineTopics();
		}

		// Tracking runs before saving or navigating, because both of those can finish the
		// activity.
		trackOmnitureEvents(topics);

		if (isSave) {
			saveUserTopics(topics);
		} else {
			openRefineScreen(topics);
		}
	}

	private void trackOmnitureEvents(final ArrayList<NewsFeedTopic> topics) {
		LOG.d("trackOmnitureEvents()");

		for (final NewsFeedTopic topic : trackAddCategories) {
			Omniture.trackEditAddCategoryAction(this, topic.getTitle());
		}
		for (final NewsFeedTopic topic : trackRemoveCategories) {
			Omniture.trackEditRemoveCategoryAction(this, topic.getTitle());
		}

		// Cleared so a later Next press reports only the changes made since this one.
		trackAddCategories.clear();
		trackRemoveCategories.clear();
	}

	private void openRefineScreen(final ArrayList<NewsFeedTopic> topicsToRefine) {
		LOG.d("openRefineScreen()");

		// updateUI chose refine only because some topic was checked, and prepareRefineTopics adds
		// every checked topic, so an empty list here is unexpected.
		if (topicsToRefine.isEmpty()) {
			LOG.e("openRefineScreen(): topicsToRefine are empty, this is INCORRECT, finish activity");

			finish();
		} else {

			final EditTopicsRefineFragment fragment = EditTopicsRefineFragment.getInstance(topicsToRefine);
			replaceFragmentIfNeeded(fragment, R.id.edit_feed_top_fragment_holder, true);
		}
	}

	private void handleUserTopics(final ArrayList<NewsFeedTopic> allTopics) {
		LOG.d("handleUserTopics(): allTopics - " + allTopics);

		userTopics.clear();
		userTopics.addAll(allTopics);

		for (final NewsFeedTopic topic : userTopics) {
			// Each loaded topic must map to a checkbox in topicsGrid. The listener is detached
			// while the stored state is applied, so restoring saved choices is not recorded as
			// user edits in the tracking sets.
			final CheckBox checkBox = topicsGrid.get(NewsTopicsHelper.getViewIdForTopic(topic.getNewsFeedTopicId()));
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setTag(topic);
			checkBox.setChecked((topic.getUserNewsFeedTopic() != null) && topic.getUserNewsFeedTopic().isActive());
			checkBox.setOnCheckedChangeListener(this);
		}

		// Recomputes the button mode once all checkboxes show their stored state.
		updateUI();
	}

	/**
	 * The first checked checkbox whose topic has subtopics switches Next to refine (tag false,
	 * next label). If there is none, Next means save (tag true, save label). Example: checking
	 * only topics without subtopics gives save.
	 */
	private void updateUI() {
		LOG.d("updateUI()");

		for (final CheckBox checkBox : topicsGrid.values()) {
			if (!checkBox.isChecked()) {
				continue;
			}

			final NewsFeedTopic topic = (NewsFeedTopic) checkBox.getTag();
			if ((topic != null) && !topic.getSubtopics().isEmpty()) {
				nextButton.setTag(false);
				nextButton.setText(R.string.activity_edit_button_next);
				return;
			}
		}

		nextButton.setTag(true);
		nextButton.setText(R.string.activity_edit_button_save);
	}

	/**
	 * Builds the list to persist from a new NewsFeedTopic made from each tag topic. A checked
	 * topic with no user record is added as it is, and one with an inactive record is marked
	 * active. An unchecked topic with any record is marked inactive together with those subtopics
	 * that have records; subtopics without a record are dropped. Checked topics that are already
	 * active and unchecked topics without a record are left out.
	 */
	private ArrayList<NewsFeedTopic> prepareSavedTopics() {
		final ArrayList<NewsFeedTopic> topicsToSave = new ArrayList<NewsFeedTopic>();

		for (final CheckBox checkBox : topicsGrid.values()) {
			final NewsFeedTopic topicToSave = new NewsFeedTopic((NewsFeedTopic) checkBox.getTag(), true);
			final UserNewsFeedTopic userTopic = topicToSave.getUserNewsFeedTopic();
			final boolean isChecked = checkBox.isChecked();
			if (isChecked && (userTopic == null)) {
				topicsToSave.add(topicToSave);
			} else if (isChecked && !userTopic.isActive()) {
				userTopic.setActive(true);
				topicsToSave.add(topicToSave);
			} else if (!isChecked && (userTopic != null)) {
				userTopic.setActive(false);

				final Iterator<NewsFeedTopic> subtopicsIterator = topicToSave.getSubtopics().iterator();
				while (subtopicsIterator.hasNext()) {
					final NewsFeedTopic subtopic = subtopicsIterator.next();
					final UserNewsFeedTopic userSubtopic = subtopic.getUserNewsFeedTopic();
					if (userSubtopic == null) {
						subtopicsIterator.remove();
					} else {
						userSubtopic.setActive(false);
					}
				}
				topicsToSave.add(topicToSave);
			}
		}

		LOG.d("prepareSavedTopics(): topicsToSave - " + topicsToSave);

		return topicsToSave;
	}

	/**
	 * Unlike the save path, every checked topic is included whether or not its state changed, and
	 * its user record, if it has one, is marked active. An unchecked topic is added only when its
	 * record is currently active; it is deactivated together with subtopics that have records,
	 * while subtopics without one are dropped.
	 */
	private ArrayList<NewsFeedTopic> prepareRefineTopics() {
		final ArrayList<NewsFeedTopic> topicsToRefine = new ArrayList<NewsFeedTopic>();

		for (final CheckBox checkBox : topicsGrid.values()) {
			final NewsFeedTopic topicToRefine = new NewsFeedTopic((NewsFeedTopic) checkBox.getTag(), true);
			final UserNewsFeedTopic userTopic = topicToRefine.getUserNewsFeedTopic();
			final boolean isChecked = checkBox.isChecked();
			if (isChecked) {
				if (userTopic != null) {
					userTopic.setActive(true);
				}
				topicsToRefine.add(topicToRefine);
			} else if ((userTopic != null) && userTopic.isActive()) {
				userTopic.setActive(false);

				final Iterator<NewsFeedTopic> subtopicsIterator = topicToRefine.getSubtopics().iterator();
				while (subtopicsIterator.hasNext()) {
					final NewsFeedTopic subtopic = subtopicsIterator.next();
					final UserNewsFeedTopic userSubtopic = subtopic.getUserNewsFeedTopic();
					if (userSubtopic == null) {
						subtopicsIterator.remove();
					} else {
						userSubtopic.setActive(false);
					}
				}
				topicsToRefine.add(topicToRefine);
			}
		}

		LOG.d("prepareRefineTopics(): topicsToRefine - " + topicsToRefine);

		return topicsToRefine;
	}
}
