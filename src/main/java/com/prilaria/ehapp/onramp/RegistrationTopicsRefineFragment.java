package com.prilaria.ehapp.onramp;

import android.app.Activity;
import android.content.Context;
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
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.WelcomeActivity;
import com.prilaria.ehapp.login.LoginFragment;
import com.prilaria.ehapp.onramp.seedsbackground.AnimatedDropsView;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.SeedsContentHelper;
import com.prilaria.ehapp.onramp.seedsbackground.content.view.ContentScrollView;
import com.prilaria.ehapp.registration.RegistrationFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 *	This Fragment stands for Registration -> Topics Refine screen that is part of On Ramp flow.
 *	At this screen user can refine number of topics that he subscribed to.
 *	In 'initUI()' method we check if we need to apply left / right screen padding.
 *	Fragment can display one of available childs - RegistrationFragment or LoginFragment. 
 */
public class RegistrationTopicsRefineFragment extends BaseEHFragment implements View.OnClickListener {

	public static final String TAG = RegistrationTopicsRefineFragment.class.getSimpleName();
	private static final Logger LOG = Logger.getLogger(TAG);
	
	/**
	 * The keys are prefixed with TAG so they do not clash with other entries in the same Bundle.
	 */
	private static final String TOPIC_CATEGORIES_KEY = TAG.concat(".TOPIC_CATEGORIES_KEY");
	private static final String TOPIC_CHECKED_SUBCATEGORIES_KEY = TAG.concat(".TOPIC_CHECKED_SUBCATEGORIES_KEY");
	private static final String SHOW_LOGIN_FRAGMENT_KEY = TAG.concat(".SHOW_LOGIN_FRAGMENT_KEY");
	
	//	list that contains Topics data
	private ArrayList<NewsFeedTopic> topics;
	/*
	*	'false' by default; set to 'true' when the login fragment is shown
	*	instead of RegistrationFragment
	*/
	private boolean showLoginFragment;
	/*
	*	holds ids of user selected topics subcategories
	*/
	private final Set<Integer> checkedTopicSubcategories = new HashSet<Integer>();
	
	/**
	 * With null topics no arguments are set, and restoreState falls back to saved state or an
	 * empty list.
	 */
	public static RegistrationTopicsRefineFragment getInstance(ArrayList<NewsFeedTopic> topics) {
		LOG.d("getInstance()");
		RegistrationTopicsRefineFragment fragment = new RegistrationTopicsRefineFragment();
		
		if (topics != null) {
			Bundle args = new Bundle(1);
			args.putParcelableArrayList(TOPIC_CATEGORIES_KEY, topics);
			fragment.setArguments(args);
		}
		
		// A new instance plays its enter animation; see onCreateAnimation.
		fragment.skipAnimation = false;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LOG.d("onCreate()");
        restoreState(getArguments(), savedInstanceState);
	}
	
	/**
	 * Arguments take priority for topics, and saved state is only a fallback. Checked ids and the
	 * login flag come only from saved state. Afterwards topics is never null.
	 */
	private void restoreState(Bundle args, Bundle savedState) {
		LOG.d("restoreState(): args - " + args);
		LOG.d("restoreState(): savedState - " + savedState);
		
		if (args != null) {
			topics = args.getParcelableArrayList(TOPIC_CATEGORIES_KEY);
		}
		
		if (savedState != null) {
			if (topics == null) {
				topics = savedState.getParcelableArrayList(TOPIC_CATEGORIES_KEY);
			}
			
			// This key is written only when at least one subcategory is checked, so its absence
			// means nothing was checked.
			if (savedState.containsKey(TOPIC_CHECKED_SUBCATEGORIES_KEY)) {
				checkedTopicSubcategories.addAll(savedState.getIntegerArrayList(TOPIC_CHECKED_SUBCATEGORIES_KEY)) ;
			}
			
			showLoginFragment = savedState.getBoolean(SHOW_LOGIN_FRAGMENT_KEY, false);
		}
		
		if (topics == null) {
			topics = new ArrayList<NewsFeedTopic>();
		}
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		LOG.d("onCreateAnimation(): enter - %b, transit - %d, nextAnimation - %d", enter, transit, nextAnim);
		Animation animation;
		/*
		 * 	if screen orientation was changed 'onCreateAnimation' will be called before 'onCreateView',
		 * 	so at this point it will be 'enter' animation and it will be played each time when we want to change screen orientation
		 * 	so if 'skipAnimation' is 'true' and if user want to show 'enter' animation we need to turn it off
		 */
		if (enter && skipAnimation) {
			LOG.d("onCreateAnimation(): seems like this method was called after screen orientation was changed, skip animation");
			animation = null;
		}
		else {
			// The enter animation slides in from the right and the exit slides out to the right.
			animation = enter ? AnimationUtils.makeInAnimation(getActivity(), false) : AnimationUtils.makeOutAnimation(getActivity(), true);
		}

        return animation;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LOG.d("onCreateView()");
		return inflater.inflate(R.layout.fragment_registration_topics_refine, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LOG.d("onActivityCreated()");
		initUI(getView());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LOG.d("onStart()");
		Omniture.trackSubCategoryScreen(getActivity());
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

		outState.putParcelableArrayList(TOPIC_CATEGORIES_KEY, topics);
        outState.putBoolean(SHOW_LOGIN_FRAGMENT_KEY, showLoginFragment);
        
        // The key is kept only for a non-empty selection, matching the containsKey check in
        // restoreState.
        if (!checkedTopicSubcategories.isEmpty()) {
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
		/*
		 *	it checks only subcategories views that are CheckedTextView
		 */
		if (view instanceof CheckedTextView) {
			CheckedTextView subcategoryView = (CheckedTextView) view;
			// The view id is the subcategory's topic id, because inflateSubcategory assigns it.
			// The set always mirrors the views' checked state.
			final int topicId = subcategoryView.getId();
			
			LOG.d("onClick(): click on topic subcategory, topicId - " + topicId);
			subcategoryView.setChecked(!subcategoryView.isChecked());
			
			if (subcategoryView.isChecked()) {
				checkedTopicSubcategories.add(topicId);
			} else {
				checkedTopicSubcategories.remove(topicId);
			}
			
			LOG.d("onClick(): checkedTopicSubcategories - " + checkedTopicSubcategories);
		} else {
			LOG.w("onClick(): view in not an instance of CheckedTextView, view - " + view);
		}
	}
	
	public void showLogInFragment() {
		LOG.d("showLogInFragment()");
		// The flag is set before the switch so onSaveInstanceState records which child is showing.
		showLoginFragment = true;
		showFragment(LoginFragment.getOnRampInstance(), R.id.registration_fragment_holder);
	}
	
	public void showRegistrationFragment() {
		LOG.d("showRegistrationFragment()");
		showLoginFragment = false;
		showFragment(RegistrationFragment.getInstance(), R.id.registration_fragment_holder);
	}
	
	private void initUI(View view) {
		LOG.d("initUI()");
		// Giving the root a click listener, even null, makes it clickable. It then consumes
		// touches, so they do not fall through to views behind this fragment.
		view.setOnClickListener(null);
		
		applyContentPaddingIfNeeded(view);
		
		AnimatedDropsView seedsBackground = (AnimatedDropsView) view.findViewById(R.id.topics_refine_drops_background);
    	ContentScrollView content = (ContentScrollView) view.findViewById(R.id.topics_refine_content_scroll_view);
    	seedsBackground.setContent(content, SeedsContentHelper.getRefineScreenBackground(getActivity()));

		View headerView = view.findViewById(R.id.topics_refine_header);
		LinearLayout contentView = (LinearLayout) view.findViewById(R.id.topics_refine_content);
		
		//	content view will be filled only if subcategories list is not empty
		if (isTopicsEmpty(topics)){
			headerView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
		}
		else {
			headerView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			inflateTopicsContent(contentView, topics);
		}
		
		// The child is chosen from showLoginFragment, so after recreation the same child (login or
		// registration) is shown again.
		showFragment(showLoginFragment ? LoginFragment.getOnRampInstance() : RegistrationFragment.getInstance(), R.id.registration_fragment_holder);
	}
	
	private void applyContentPaddingIfNeeded(View view) {
		if (getResources().getBoolean(R.bool.add_left_right_screen_padding)) {
			LOG.d("applyContentPaddingIfNeeded(): apply");
			// Integer division of the screen width. For example, widthPixels 1280 with
			// padding_factor 8 gives 160 px on each side; padding_factor must not be zero.
			int padding = getResources().getDisplayMetrics().widthPixels / getResources().getInteger(R.integer.padding_factor);
			View mainContentView = view.findViewById(R.id.topics_refine_main_content);
			mainContentView.setPadding(padding, mainContentView.getPaddingTop(), padding, mainContentView.getPaddingBottom());
		}
		else {
			LOG.d("applyContentPaddingIfNeeded(): ignore this method");
		}
	}
	

	/**
	 * 	topics list can have different sizes:
	 * 	1 - we don't have any topics at all;
	 * 	2 - we have only topics;
	 * 	3 - we have topics and subcategories.
	 * 
	 * 	this view will be filled in only for 3rd case
	 *  
	 * @param topics	list with all topics or subcategories
	 */
	private void inflateTopicsContent(LinearLayout contentView, ArrayList<NewsFeedTopic> topics) {
		LOG.d("inflateTopicsContent()");
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		//	hold data into two steps: first insert topic_category_title ImageView and then add all related subcategories
		for (NewsFeedTopic topic : topics) {
			
			// Topics without subtopics get no title, which matches the isTopicsEmpty check.
			if (topic.getSubtopics().isEmpty()){
				continue;
			}
			
			inflateTitle(contentView, inflater, topic);
			
			for (NewsFeedTopic subcategory : topic.getSubtopics()) {
				inflateSubcategory(contentView, inflater, subcategory);
			}
		}
	}
	
	
	private void inflateTitle(LinearLayout contentView, LayoutInflater inflater, NewsFeedTopic topic) {
		LOG.d("inflateTitle(): topic - " + topic);
		ImageView topicTitle = (ImageView) inflater.inflate(R.layout.view_on_ramp_topic_category_title, contentView, false);
		topicTitle.setImageResource(NewsTopicsHelper.getCategoryImage(topic.getNewsFeedTopicId()));
		topicTitle.setId(topic.getNewsFeedTopicId());
		contentView.addView(topicTitle);
	}
	
	private void inflateSubcategory(LinearLayout contentView, LayoutInflater inflater, NewsFeedTopic subcategory) {
		LOG.d("inflateSubcategory(): subcategory - " + subcategory);
		CheckedTextView subcategoryView = (CheckedTextView) inflater.inflate(R.layout.view_on_ramp_topic_subcategory_title, contentView, false);
		subcategoryView.setText(subcategory.getTitle());
		subcategoryView.setId(subcategory.getNewsFeedTopicId());
		/**
		 * 	searches subcategory id into array with checked subcategories. If subcategory was found
		 * 	it means that view should be 'ON' else it should be 'OFF'
		 */
		subcategoryView.setChecked(checkedTopicSubcategories.contains(subcategory.getNewsFeedTopicId()));
		subcategoryView.setOnClickListener(this);
		contentView.addView(subcategoryView);
	}
	
	/**
	 * True when the list is empty or every topic has an empty subtopic list.
	 */
	private boolean isTopicsEmpty(ArrayList<NewsFeedTopic> topics) {
		LOG.d("isTopicsEmpty(): topics - " + topics);
		boolean isEmpty = true;
		
		if (!topics.isEmpty()) {
			for (NewsFeedTopic topic : topics) {
				if (!topic.getSubtopics().isEmpty()) {
					isEmpty = false;
					break;
				}
			}
		}
		
		return isEmpty;
	}
	
	public void onRegistrationSuccess() {
		ArrayList<NewsFeedTopic> selectedTopics = prepareSelectedTopics(getActivity(), topics, checkedTopicSubcategories);
		LOG.d("onRegistrationSuccess(): selectedTopics - " + selectedTopics);
		
		Activity activity = getActivity();
		// If the host is not WelcomeActivity, the selection is only logged and dropped.
		if (activity instanceof WelcomeActivity) {
			LOG.d("onRegistrationSuccess(): pass call to WelcomeActivity");
			((WelcomeActivity) activity).onUserRegistered(selectedTopics);
		} else {
			LOG.w("onRegistrationSuccess(): activity is not an instance of WelcomeActivity, activity - " + activity);
		}
	}
	
	/**
	 * Builds one new topic for every input topic, even when none of its subcategories is checked,
	 * so the result is as long as topics. For example, with subtopics 3, 5, 7 and checked {5}, the
	 * new topic holds only 5. An add action is tracked for 5 and remove actions for 3 and 7.
	 */
	private static ArrayList<NewsFeedTopic> prepareSelectedTopics(Context context, ArrayList<NewsFeedTopic> topics, Set<Integer> checkedTopicSubcategories) {
		LOG.d("prepareSelectedTopics()");
		
		ArrayList<NewsFeedTopic> selectedTopics = new ArrayList<NewsFeedTopic>();
		
		for (NewsFeedTopic topic : topics) {
			
			NewsFeedTopic selectedTopic = new NewsFeedTopic(topic, false);
			selectedTopics.add(selectedTopic);
			
			for (NewsFeedTopic subcategory : topic.getSubtopics()) {
				
				if (checkedTopicSubcategories.contains(subcategory.getNewsFeedTopicId())) {
					selectedTopic.addSubcategory(new NewsFeedTopic(subcategory, false));
					Omniture.trackAddSubCategoryAction(context, subcategory.getTitle());
				} else {
					Omniture.trackRemoveSubCategoryAction(context, subcategory.getTitle());
				}
			}
		}
		
		return selectedTopics;
	}
}
