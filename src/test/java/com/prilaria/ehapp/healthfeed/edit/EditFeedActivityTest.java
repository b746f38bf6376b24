/*
 * Runs the edit-feed screen against the server for a newly registered user: it picks Heart Health,
 * then topic 77 on the refine screen, saves, and waits until the user-topic map reads true/true
 * for 76 and 77. A second run of the screen unchecks 77, recreates the activity before saving to
 * show the choice survives, and waits for 77 to read false/true. The helpers click, waitFor and
 * userTopics come from WelcomeActivityTest.
 */
package com.prilaria.ehapp.healthfeed.edit;

import static com.prilaria.ehapp.WelcomeActivityTest.click;
import static com.prilaria.ehapp.WelcomeActivityTest.userTopics;
import static com.prilaria.ehapp.WelcomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.CheckedTextView;

import com.prilaria.base.service.registration.RegistrationCommandTest;
import com.prilaria.ehapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Edit feed, started as the health feed's menu starts it, for a user the server knows. */
@RunWith(RobolectricTestRunner.class)
public class EditFeedActivityTest {

	@Test
	public void saveReachesTheDatabaseAndTheServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// System.nanoTime makes the address new on every run, so register always gets a user the
		// server has not seen before.
		assertEquals("ok", RegistrationCommandTest.register(context, "edit-" + System.nanoTime() + "@example.com"));
		ActivityController<EditFeedActivity> controller = Robolectric.buildActivity(EditFeedActivity.class).create();
		click(controller.get(), R.id.on_ramp_next_button); // before the user's topics start loading: nothing happens
		// The rest of the lifecycle runs only after that early click, so topic loading begins
		// after it.
		final EditFeedActivity edit = controller.start().postCreate(null).resume().visible().get();
		waitFor(() -> edit.findViewById(R.id.on_ramp_next_button).getTag() != null); // the user's topics loaded

		click(edit, R.id.heart_health_category);
		click(edit, R.id.on_ramp_next_button);
		// The refine screen's checkable rows use the topic number itself as their view id, which
		// is why 77 is found as a CheckedTextView below.
		click(edit, 77); // High Blood Pressure, on the refine screen
		click(edit, R.id.topics_refine_save_button);
		waitFor(() -> edit.isFinishing());

		// Rows can read true/false before they settle, so the whole map is compared only once no
		// row holds that value.
		waitFor(() -> !userTopics(context).containsValue("true/false"));
		assertEquals("{76=true/true, 77=true/true}", userTopics(context).toString());

		// the next edit unchecks High Blood Pressure, and the screen turns before the save
		final ActivityController<EditFeedActivity> again = Robolectric.buildActivity(EditFeedActivity.class).setup();
		waitFor(() -> again.get().findViewById(R.id.on_ramp_next_button).getTag() != null);
		click(again.get(), R.id.on_ramp_next_button);
		click(again.get(), 77);
		// recreate rebuilds the activity as a configuration change would; the unchecked row must
		// come back from saved state, and the save after it must still reach the server.
		again.recreate();
		assertFalse(((CheckedTextView) again.get().findViewById(77)).isChecked());
		click(again.get(), R.id.topics_refine_save_button);
		// Topic 76 stays as it was; only the first part of 77's value turns false.
		waitFor(() -> "{76=true/true, 77=false/true}".equals(userTopics(context).toString()));
	}
}
