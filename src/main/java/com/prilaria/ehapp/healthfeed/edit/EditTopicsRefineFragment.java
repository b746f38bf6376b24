/*
 * Shows a screen of checkable subtopic rows under each news-feed topic and turns the user's picks
 * into a list of topics to save. Topics arrive as arguments from getInstance, and onCreate
 * restores them plus any saved checked ids before onActivityCreated builds the rows. On the first
 * build only, the checked-id set is seeded from each subtopic's stored active state. After that,
 * row clicks toggle ids in that set. The save button passes the set to prepareTopicsToSave, hands
 * the result to the hosting EditFeedActivity, and reports add and remove events for tracking.
 */
package com.prilaria.ehapp.healthfeed.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilaria.base.newsfeed.NewsTopicsHelper;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.newsfeed.model.UserNewsFeedTopic;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.AnimatedDropsView;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.SeedsContentHelper;
import com.prilaria.ehapp.onramp.seedsbackground.content.view.ContentScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class EditTopicsRefineFragment extends BaseEHFragment implements View.OnClickListener {

	public static final String TAG = EditTopicsRefineFragment.class.getSimpleName();

	private static final Logger LOG = Logger.getLogger(TAG);

	/**
	 * Both bundle keys are prefixed with the class's simple name, so they differ from keys other
	 * classes put in the same bundle.
	 */
	private static final String TOPIC_CATEGORIES_KEY = TAG.concat(".TOPIC_CATEGORIES_KEY");
	private static final String TOPIC_CHECKED_SUBCATEGORIES_KEY = TAG.concat(".TOPIC_CHECKED_SUBCATEGORIES_KEY");

	/**
	 * The single source of row check state: fed by saved state, by the first inflation and by
	 * clicks, and read by prepareTopicsToSave. Each entry is a subtopic id, which is also the id
	 * of its row view.
	 */
	private final Set<Integer> checkedTopicSubcategories = new HashSet<Integer>();

	/**
	 * Never null once restoreState has run, because it falls back to an empty list.
	 */
	private ArrayList<NewsFeedTopic> topics;

	/**
	 * Set once the stored selection is in the checked set: after the first inflation, or when the
	 * set comes from saved state.
	 */
	private boolean storedSelectionMerged;

	/**
	 * With null topics no arguments are set, so restoreState ends with an empty list unless saved
	 * state holds one. skipAnimation is cleared so onCreateAnimation builds the enter slide.
	 */
	public static EditTopicsRefineFragment getInstance(ArrayList<NewsFeedTopic> topics) {
		LOG.d("getWelcomeScreenInstance()");

		EditTopicsRefineFragment fragment = new EditTopicsRefineFragment();

		if(topics != null) {
			Bundle args = new Bundle(1);

			args.putParcelableArrayList(TOPIC_CATEGORIES_KEY, topics);

			fragment.setArguments(args);
		}

		fragment.skipAnimation = false;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LOG.d("onCreate()");

		// Must run before onActivityCreated, because initUI reads topics and
		// storedSelectionMerged.
		restoreState(getArguments(), savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		LOG.d("onStart()");
		Omniture.trackEditFeedSubCategoryScreen(getActivity());
	}

	private void restoreState(Bundle args, Bundle savedState) {
		LOG.d("restoreState(): args - %s", args);
		LOG.d("restoreState(): savedState - %s", savedState);

		// Topics from the arguments take priority; the saved list is used only when the arguments
		// lack one.
		if(args != null) {
			topics = args.getParcelableArrayList(TOPIC_CATEGORIES_KEY);
		}

		if(savedState != null) {
			// Set for any saved state, even one without checked ids. A selection the user emptied
			// (key removed on save) therefore stays empty after recreation instead of being
			// reseeded from the stored active flags.
			storedSelectionMerged = true;

			if(topics == null) {
				topics = savedState.getParcelableArrayList(TOPIC_CATEGORIES_KEY);
			}

			if(savedState.containsKey(TOPIC_CHECKED_SUBCATEGORIES_KEY)) {
				checkedTopicSubcategories.addAll(savedState.getIntegerArrayList(TOPIC_CHECKED_SUBCATEGORIES_KEY));
			}
		}

		if(topics == null) {
			topics = new ArrayList<NewsFeedTopic>();
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		LOG.d("onCreateAnimation(): enter - %b, transit - %d, nextAnimation - %d", enter, transit, nextAnim);

		Animation animation;

		// Returning null plays no animation; otherwise the screen slides in from the right on
		// enter and out to the right on exit.
		if(enter && skipAnimation) {
			LOG.d("onCreateAnimation(): seems like this method was called after screen orientation was changed, skip animation");
			animation = null;
		} else {
			animation = enter ?
					AnimationUtils.makeInAnimation(getActivity(), false) :
					AnimationUtils.makeOutAnimation(getActivity(), true);
		}

		return animation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.d("onCreateView()");

		return inflater.inflate(R.layout.fragment_edit_topics_refine, container, false);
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

		// The topics are always saved. Checked ids are saved only when present, and an old key is
		// removed so restoreState does not bring back stale ids.
		outState.putParcelableArrayList(TOPIC_CATEGORIES_KEY, topics);

		if(!checkedTopicSubcategories.isEmpty()) {
			// The HashSet is copied into an ArrayList because Bundle stores integer lists only as
			// ArrayList<Integer>.
			ArrayList<Integer> localSubcategories = new ArrayList<Integer>(checkedTopicSubcategories.size());

			localSubcategories.addAll(checkedTopicSubcategories);

			outState.putIntegerArrayList(TOPIC_CHECKED_SUBCATEGORIES_KEY, localSubcategories);
		} else {
			outState.remove(TOPIC_CHECKED_SUBCATEGORIES_KEY);
		}

		LOG.d("onSaveInstanceState(): outState - " + outState);
	}

	@Override
	public String getFragmentTag() {
		LOG.d("getFragmentTags(): tag - " + TAG);
		return TAG;
	}

	@Override
	public void onClick(View view) {
		// Only subcategory rows are CheckedTextViews with this listener, and their view id is the
		// subtopic id. For example, clicking unchecked row 42 checks it and adds 42; a second
		// click unchecks it and removes 42.
		if(view instanceof CheckedTextView) {
			CheckedTextView subcategoryView = (CheckedTextView)view;

			int topicId = subcategoryView.getId();

			LOG.d("onClick(): click on topic subcategory, topicId - " + topicId);

			// The view is toggled first, and the set then follows the view's new state, so the two
			// cannot drift apart.
			subcategoryView.setChecked(!subcategoryView.isChecked());

			if(subcategoryView.isChecked()) {
				checkedTopicSubcategories.add(topicId);
			} else {
				checkedTopicSubcategories.remove(topicId);
			}

			LOG.d("onClick(): checkedTopicSubcategories - " + checkedTopicSubcategories);

		} else if(view.getId() == R.id.topics_refine_save_button) {
			saveUserTopics();
		}
	}

	private void initUI(View view) {

		LOG.d("initUI()");

		view.setOnClickListener(null);

		applyContentPaddingIfNeeded(view);

		AnimatedDropsView seedsBackground = (AnimatedDropsView) view.findViewById(R.id.topics_refine_drops_background);

		seedsBackground.setContent((ContentScrollView) view.findViewById(R.id.topics_refine_content_scroll_view), SeedsContentHelper.getRefineScreenBackground(getActivity()));

		inflateTopicsContent((LinearLayout) view.findViewById(R.id.topics_refine_content), topics);
		// Set after the first inflation so that later rebuilds of the view do not re-add stored
		// selections the user has since unchecked.
		storedSelectionMerged = true;

		view.findViewById(R.id.topics_refine_save_button).setOnClickListener(this);
	}

	private void applyContentPaddingIfNeeded(View view) {

		if(getResources().getBoolean(R.bool.add_left_right_screen_padding)) {
			LOG.d("applyContentPaddingIfNeeded(): apply");

			// Integer division: a 1080 px wide screen with padding_factor 10 gives 108 px on the
			// left and right, keeping the existing top and bottom padding.
			int padding = getResources().getDisplayMetrics().widthPixels / getResources().getInteger(R.integer.padding_factor);

			View mainContentView = view.findViewById(R.id.topics_refine_main_content);
			mainContentView.setPadding(padding, mainContentView.getPaddingTop(), padding, mainContentView.getPaddingBottom());
		} else {
			LOG.d("applyContentPaddingIfNeeded(): ignore this method");
		}
	}

	private void inflateTopicsContent(LinearLayout contentView, ArrayList<NewsFeedTopic> topics) {
		LOG.d("inflateTopicsContent()");

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		for(NewsFeedTopic topic : topics) {

			// A topic gets no title and no rows when it has no subtopics, or when its user entry
			// exists but is inactive; a topic with no user entry is shown.
			if(topic.getSubtopics().isEmpty()) {
				continue;
			}

			UserNewsFeedTopic userTopic = topic.getUserNewsFeedTopic();

			if(userTopic != null && !userTopic.isActive()) {
				continue;
			}

			inflateTitle(contentView, inflater, topic);

			for(NewsFeedTopic subcategory : topic.getSubtopics()) {
				inflateSubcategory(contentView, inflater, subcategory);
			}
		}
	}

	/**
	 * The title image is chosen by topic id and takes that id as its view id; it gets no click
	 * listener.
	 */
	private void inflateTitle(LinearLayout contentView, LayoutInflater inflater, NewsFeedTopic topic) {
		LOG.d("inflateTitle(): topic - " + topic);

		ImageView topicTitle = (ImageView)inflater.inflate(R.layout.view_on_ramp_topic_category_title, contentView, false);
		topicTitle.setImageResource(NewsTopicsHelper.getCategoryImage(topic.getNewsFeedTopicId()));
		topicTitle.setId(topic.getNewsFeedTopicId());

		contentView.addView(topicTitle);
	}

	private void inflateSubcategory(LinearLayout contentView, LayoutInflater inflater, NewsFeedTopic subcategory) {
		LOG.d("inflateSubcategory(): subcategory - " + subcategory);

		CheckedTextView subcategoryView = (CheckedTextView)inflater.inflate(R.layout.view_on_ramp_topic_subcategory_title, contentView, false);
		subcategoryView.setText(subcategory.getTitle());
		subcategoryView.setId(subcategory.getNewsFeedTopicId());

		// The stored selection is merged into the checked set on the first inflation only, so the
		// user's unchecks survive a rebuilt view; the view then takes its state from the set.
		if(!storedSelectionMerged && subcategory.getUserNewsFeedTopic() != null && subcategory.getUserNewsFeedTopic().isActive()) {
			checkedTopicSubcategories.add(subcategory.getNewsFeedTopicId());
		}

		subcategoryView.setChecked(checkedTopicSubcategories.contains(subcategory.getNewsFeedTopicId()));

		subcategoryView.setOnClickListener(this);

		contentView.addView(subcategoryView);
	}

	/**
	 * Hands the prepared list to the activity, then reports each included subtopic. One without a
	 * user entry got into the list only because it was checked, so it counts as added; the rest
	 * count as added or removed according to their active flag.
	 */
	private void saveUserTopics() {
		LOG.d("saveUserTopics()");

		ArrayList<NewsFeedTopic> topicsToSave = prepareTopicsToSave(topics, checkedTopicSubcategories);

		((EditFeedActivity)getActivity()).saveUserTopics(topicsToSave);

		Omniture.trackSaveEditAction(getActivity());
		for (NewsFeedTopic topic : topicsToSave) {
			for(NewsFeedTopic subtopic : topic.getSubtopics()){
				UserNewsFeedTopic utopic = subtopic.getUserNewsFeedTopic();
				if(utopic == null){
					Omniture.trackEditAddSubCategoryAction(getActivity(), subtopic.getTitle());
				} else if (utopic.isActive()) {
					Omniture.trackEditAddSubCategoryAction(getActivity(), subtopic.getTitle());
				} else {
					Omniture.trackEditRemoveSubCategoryAction(getActivity(), subtopic.getTitle());
				}
			}
		}
	}

	/**
	 * Every topic is included, even ones hidden on screen or left with no subcategories. Example:
	 * A (user entry, unchecked) is marked inactive and included; B (user entry, checked) is marked
	 * active and included; C (no entry, checked) is included; D (no entry, unchecked) is left out.
	 */
	private static ArrayList<NewsFeedTopic> prepareTopicsToSave(ArrayList<NewsFeedTopic> topics, Set<Integer> checkedTopicSubcategories) {

		ArrayList<NewsFeedTopic> topicsToSave = new ArrayList<NewsFeedTopic>();

		for(NewsFeedTopic topic : topics) {

			// The second argument is false here and for each subtopic copy below; only subtopics
			// the loop adds are attached to selectedTopic.
			NewsFeedTopic selectedTopic = new NewsFeedTopic(topic, false);

			topicsToSave.add(selectedTopic);

			for(NewsFeedTopic subTopic : topic.getSubtopics()) {

				boolean isActive = checkedTopicSubcategories.contains(subTopic.getNewsFeedTopicId());

				UserNewsFeedTopic userTopic = subTopic.getUserNewsFeedTopic();

				// subtopics the user already has are always sent with their updated state,
				// new ones only when they were checked
				if(userTopic != null) {
					// This changes the user entry of the subtopic held in topics itself, so the
					// fragment's list and its saved state keep the new flag.
					userTopic.setActive(isActive);

					selectedTopic.addSubcategory(new NewsFeedTopic(subTopic, false));


				} else {
					if(isActive) {
						selectedTopic.addSubcategory(new NewsFeedTopic(subTopic, false));
					}
				}
			}
		}

		LOG.d("prepareTopicsToSave(): topicsToSave - %s", topicsToSave);

		return topicsToSave;
	}
}
