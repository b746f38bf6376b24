/*
 * Drives WelcomeActivity as a user would, against the local server. It covers a returning user
 * skipping straight to the feed, sign-in with a field error and then a known account, and
 * registration after picking topics. The public static helpers (waitFor, click, type,
 * assertOpenedNavigation, userTopics) are meant to be shared with other tests. userTopics reads
 * the stored topics through the content provider and renders each row as "active/has server id",
 * keyed by topic id in sorted order, so whole states can be compared as one string.
 */
package com.prilaria.ehapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.db.command.InsertUserTopicsCommand;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.preferences.EHPreferences;
import com.prilaria.base.service.registration.RegistrationCommandTest;
import com.prilaria.base.service.settings.SyncSettingsCommand;
import com.prilaria.base.user.UserManager;
import com.prilaria.ehapp.navigation.NavigationActivity;
import com.prilaria.stubserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** The on-ramp from the launcher: welcome screen, sign in, and grid → refine → registration. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		// Each test talks to the server, so it is started before every test; ensureStarted may be
		// called repeatedly.
		LocalServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds; tasks and loaders run on other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks the condition, then sleeps 20 ms and runs main-looper work, for up to ten
		// seconds.
		for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more, so a timeout fails here instead of returning quietly.
		assertTrue(condition.call());
	}

	/**
	 * Clicks, then runs the work the click posted to the main looper.
	 */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Only sets the text; nothing is posted, so no looper run is needed.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The finished screen handed on to NavigationActivity. */
	public static void assertOpenedNavigation(Activity activity) {
		assertTrue(activity.isFinishing());
		// getNextStartedActivity consumes the recorded intent, so this check works once per
		// started activity.
		assertEquals(NavigationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The user's topics as stored: topic id → "active/server id known". */
	public static TreeMap<Integer, String> userTopics(Context context) {
		// The user id is used both as the URI path segment and as the selection argument.
		String userId = Integer.toString(UserManager.getUserId(context));
		Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(DatabaseSchema.UserNewsFeedTopicTable.USER_TOPICS_URI, userId),
				null, null, new String[]{userId}, null);
		TreeMap<Integer, String> topics = new TreeMap<>();
		while (cursor.moveToNext()) {
			// Example: an active row with a server id gives 33 → "true/true"; a row not yet sent
			// gives "true/false".
			topics.put(cursor.getInt(cursor.getColumnIndex("NewsFeedTopicId")), (cursor.getInt(cursor.getColumnIndex("IsActive")) == 1)
					+ "/" + (cursor.getInt(cursor.getColumnIndex("sUserNewsFeedTopicId")) > 0));
		}
		// The cursor is read in full and closed before the map is returned.
		cursor.close();
		return topics;
	}

	@Test
	public void firstLaunchShowsWelcomeScreenAndReturningUserGoesToFeed() {
		// With no saved user, the screen stays open and shows both the sign-in fields and the
		// topic grid.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertFalse(welcome.isFinishing());
		assertNotNull(welcome.findViewById(R.id.login_email_edit_text));
		assertNotNull(welcome.findViewById(R.id.on_ramp_topics_green));

		// Once a user is saved, a new WelcomeActivity goes straight to NavigationActivity.
		UserManager.saveUser(context, "back@example.com", 1000, UserManager.Gender.FEMALE, 30);
		assertOpenedNavigation(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
	}

	@Test
	public void badEmailShowsFieldErrorWithoutRequestAndKnownAccountSignsIn() throws Exception {
		String email = "welcome-" + System.nanoTime() + "@example.com";
		assertEquals("ok", RegistrationCommandTest.register(context, email));
		// the account holds Diabetes and Sleep on the server, stored and sent as onUserRegistered does
		NewsFeedTopic diabetes = new NewsFeedTopic();
		diabetes.setNewsFeedTopicId(33);
		NewsFeedTopic sleep = new NewsFeedTopic();
		sleep.setNewsFeedTopicId(121);
		// Inserts topics 33 and 121 locally, then syncs them to the server once the insert has
		// finished.
		InsertUserTopicsCommand.execute(context, new ArrayList<>(Arrays.asList(diabetes, sleep)), new InsertUserTopicsCommand.Callback() {
			@Override
			protected void finished(boolean success) {
				SyncSettingsCommand.execute(context, true, new SyncSettingsCommand.Callback() {
					@Override
					protected void onSyncFinished(boolean isSuccessfully) {
					}
				});
			}
		});
		// Waits until both topics are stored and each has a server id, which shows the server
		// accepted them.
		waitFor(() -> "{33=true/true, 121=true/true}".equals(userTopics(context).toString()));
		// a fresh install: no user and no topics on this device
		EHPreferences.getSharedPreferences(context).edit().clear().commit();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("eh.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.delete(DatabaseSchema.UserNewsFeedTopicTable.TABLE_NAME, null, null);
		db.close();
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		// An email without "@" is rejected on the form.
		type(welcome, R.id.login_email_edit_text, "reader.example.com");
		type(welcome, R.id.login_password_edit_text, "secret1");
		click(welcome, R.id.sign_in_button);
		assertEquals(welcome.getString(R.string.login_email_error_message),
				((TextView) welcome.findViewById(R.id.login_email_edit_text)).getError().toString());
		assertNull(ShadowDialog.getLatestDialog()); // the sign-in progress shows just before the request

		type(welcome, R.id.login_email_edit_text, email);
		click(welcome, R.id.sign_in_button);
		// A valid sign-in finishes the screen once the login and topic loading are done.
		waitFor(() -> welcome.isFinishing());
		assertOpenedNavigation(welcome);
		assertEquals(email, UserManager.getUserEmail(context));
		// Both topics come back with server ids, so sign-in restored them from the server.
		assertEquals("{33=true/true, 121=true/true}", userTopics(context).toString());

		// the next sign-in form, on this device, gets the email back but not the password
		EHPreferences.getSharedPreferences(context).edit().clear().commit();
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The email field is filled in again even though the preferences were cleared.
		assertEquals(email, ((TextView) again.findViewById(R.id.login_email_edit_text)).getText().toString());
		assertEquals("", ((TextView) again.findViewById(R.id.login_password_edit_text)).getText().toString());
	}

	@Test
	public void registrationCreatesAccountAndStoresAndSendsChosenTopics() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(welcome, R.id.need_an_account_button);
		// Choosing to create an account removes the sign-in fragment from the screen.
		assertFalse(welcome.getSupportFragmentManager().findFragmentById(R.id.welcome_login_fragment_holder).isAdded());

		click(welcome, R.id.diabetes_category);
		click(welcome, R.id.sleep_category);
		// Moving to the refine screen after picking two categories. The registration button
		// appears when that screen is built.
		click(welcome, R.id.on_ramp_next_button);
		waitFor(() -> welcome.findViewById(R.id.registration_sign_up_button) != null);
		// click looks up the view by id, and 35 later appears among the stored topics next to the
		// two categories picked.
		click(welcome, 35); // Type 2 Diabetes, a subcategory row of the refine screen

		String email = "new-" + System.nanoTime() + "@example.com";
		type(welcome, R.id.registration_email, email);
		type(welcome, R.id.registration_screen_name, "Reader");
		type(welcome, R.id.registration_password, "secret1");
		type(welcome, R.id.registration_age, "40");
		click(welcome, R.id.registration_sign_up_button);
		waitFor(() -> welcome.isFinishing());
		assertOpenedNavigation(welcome);
		assertEquals(email, UserManager.getUserEmail(context));
		// Registration stores a positive user id and the typed email.
		assertTrue(UserManager.getUserId(context) > 0);

		// a server id on every stored topic: the server got them all
		waitFor(() -> !userTopics(context).containsValue("true/false"));
		// Topic 35 is stored with the two picked categories, and each has a server id.
		assertEquals("{33=true/true, 35=true/true, 121=true/true}", userTopics(context).toString());
	}
}
