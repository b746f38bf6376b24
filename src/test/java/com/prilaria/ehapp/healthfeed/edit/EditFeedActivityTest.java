package com.prilaria.ehapp.healthfeed.edit;

import static com.prilaria.ehapp.WelcomeActivityTest.click;
import static com.prilaria.ehapp.WelcomeActivityTest.userTopics;
import static com.prilaria.ehapp.WelcomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prilaria.base.service.registration.RegistrationCommandTest;
import com.prilaria.ehapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Edit feed, started as the health feed's menu starts it, for a user the server knows. */
@RunWith(RobolectricTestRunner.class)
public class EditFeedActivityTest {

	@Test
	public void saveReachesTheDatabaseAndTheServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("ok", RegistrationCommandTest.register(context, "edit-" + System.nanoTime() + "@example.com"));
		final EditFeedActivity edit = Robolectric.buildActivity(EditFeedActivity.class).setup().get();
		waitFor(() -> edit.findViewById(R.id.on_ramp_next_button).getTag() != null); // the user's topics loaded

		click(edit, R.id.heart_health_category);
		click(edit, R.id.on_ramp_next_button);
		click(edit, 77); // High Blood Pressure, on the refine screen
		click(edit, R.id.topics_refine_save_button);
		waitFor(() -> edit.isFinishing());

		waitFor(() -> !userTopics(context).containsValue("true/false"));
		assertEquals("{76=true/true, 77=true/true}", userTopics(context).toString());
	}
}
