/*
 * Starts the app. A device that already has a user goes straight to NavigationActivity and this
 * screen closes; otherwise the on-ramp is shown. The login and topics grid fragments sit in
 * separate holders: showRegistrationScreen removes the login fragment, and
 * showTopicsRefineFragment puts the refine screen in the top holder. Sign-in syncs topics and
 * registration stores them, and then openNavigationScreen finishes this activity.
 */
package com.prilaria.ehapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.prilaria.base.db.command.InsertUserTopicsCommand;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.service.settings.SyncSettingsCommand;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.login.LoginFragment;
import com.prilaria.ehapp.navigation.NavigationActivity;
import com.prilaria.ehapp.onramp.RegistrationTopicsRefineFragment;
import com.prilaria.ehapp.onramp.TopicsGridFragment;
import com.prilaria.ehapp.onramp.seedsbackground.AnimatedDropsView;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.SeedsContentHelper;
import com.prilaria.ehapp.onramp.seedsbackground.content.view.ContentScrollView;

import java.util.ArrayList;

/**
 * Launcher screen. A returning user goes straight to NavigationActivity; a new one sees the on-ramp:
 * the welcome login on top of the topics grid, then the refine screen with registration.
 */
public class WelcomeActivity extends BaseEHActivity {

	private static final Logger LOG = Logger.getLogger(WelcomeActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.d("onCreate()");

		if (UserManager.isUserExists(this)) {
			LOG.d("onCreate(): user exists, open navigation screen");
			NavigationActivity.start(this);
			// Finishing before setContentView means a returning user never sees the on-ramp;
			// return keeps the rest of onCreate from running on a finishing activity.
			finish();
			return;
		}

		setContentView(R.layout.activity_welcome);

		AnimatedDropsView seedsBackground = (AnimatedDropsView) findViewById(R.id.welcome_drops_background);
		ContentScrollView content = (ContentScrollView) findViewById(R.id.welcome_content_scroll_view);
		seedsBackground.setContent(content, SeedsContentHelper.getWelcomeScreenBackground(this));

		// The tags keep recreated fragments from being added twice.
		replaceFragmentIfNeeded(new LoginFragment(), R.id.welcome_login_fragment_holder, false);
		replaceFragmentIfNeeded(TopicsGridFragment.getInstance(), R.id.welcome_topics_fragment_holder, false);

		// The tracking call runs on every onCreate that gets this far, including a recreation
		// after rotation.
		Omniture.trackWelcomeScreen(this);
	}

	/**
	 * The welcome login gives way to the topics grid below it; Back brings it again.
	 */
	public void showRegistrationScreen() {
		LOG.d("showRegistrationScreen()");
		FragmentManager fm = getSupportFragmentManager();
		Fragment loginFragment = fm.findFragmentById(R.id.welcome_login_fragment_holder);
		if (loginFragment != null) {
			// Added to the back stack so Back restores the login fragment; commitAllowingStateLoss
			// lets the call go through even after state was saved, where a plain commit would
			// throw.
			fm.beginTransaction().remove(loginFragment).addToBackStack(null).commitAllowingStateLoss();
		}
	}

	/**
	 * @param topics the checked topics with their subcategories, null when nothing is checked
	 */
	public void showTopicsRefineFragment(ArrayList<NewsFeedTopic> topics) {
		LOG.d("showTopicsRefineFragment(): topics - " + topics);
		// topics may be null, as the parameter note says, and is passed on unchanged.
		replaceFragmentIfNeeded(RegistrationTopicsRefineFragment.getInstance(topics), R.id.welcome_top_fragment_holder, true);
	}

	public void onUserSignedIn() {
		LOG.d("onUserSignedIn()");
		Omniture.trackSignInAction(this);
		// Brings the account's topics down before the feed opens; the feed opens either way.
		SyncSettingsCommand.execute(getApplicationContext(), false, new SyncSettingsCommand.Callback() {
			@Override
			protected void onSyncFinished(boolean isSuccessfully) {
				LOG.d("onUserSignedIn(): SyncSettingsCommand.onSyncFinished(): success - " + isSuccessfully);
				openNavigationScreen();
			}
		});
	}

	public void onUserRegistered(ArrayList<NewsFeedTopic> selectedTopics) {
		LOG.d("onUserRegistered(): selectedTopics - " + selectedTopics);
		Omniture.trackRegisterAction(this);
		// Topics are stored first. The sync starts only if that succeeds, and the feed opens
		// whether or not the insert worked.
		InsertUserTopicsCommand.execute(this, selectedTopics, new InsertUserTopicsCommand.Callback() {
			@Override
			protected void finished(boolean success) {
				LOG.d("onUserRegistered(): InsertUserTopicsCommand.finished(): success - " + success);
				if (success) {
					// The application context outlives this activity, which finishes right away.
					SyncSettingsCommand.execute(getApplicationContext(), true, new SyncSettingsCommand.Callback() {
						@Override
						protected void onSyncFinished(boolean isSuccessfully) {
							LOG.d("onUserRegistered(): SyncSettingsCommand.onSyncFinished(): success - " + isSuccessfully);
						}
					});
				} else {
					LOG.e("onUserRegistered(): failed to save user topics");
				}
				// Runs without waiting for the sync, which goes on with the application context.
				openNavigationScreen();
			}
		});
	}

	/**
	 * finish removes this screen from the task, so Back from the feed does not return to the
	 * on-ramp.
	 */
	private void openNavigationScreen() {
		NavigationActivity.start(this);
		finish();
	}
}
