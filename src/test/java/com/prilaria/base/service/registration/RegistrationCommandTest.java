/*
 * Registers accounts with RegistrationCommand against the local server. The static register helper
 * is shared with the login and welcome tests: it starts the server if needed, runs one
 * registration, and pumps the main looper until a callback reports. The test registers a new
 * email, checks the user id, email and gender stored on the device, then registers the same
 * address in upper case and expects the three error texts.
 */
package com.prilaria.base.service.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prilaria.base.user.UserManager;
import com.prilaria.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** RegistrationCommand queued as RegistrationFragment queues it, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationCommandTest {

    /** Registers the email with password "secret1" and answers "ok" or the error's three texts. */
    public static String register(Context context, String email) throws InterruptedException {
        LocalServer.ensureStarted();
        final List<String> result = new ArrayList<>();
        // Fixed profile for every account: screen name "Reader", password "secret1", male, age 40,
        // last flag true. LoginCommandTest relies on "secret1" being the password.
        RegistrationCommand.execute(context, email, "Reader", "secret1", UserManager.Gender.MALE, 40, true,
                new RegistrationCommand.Callback() {
                    @Override protected void onRegistrationSuccess() {
                        result.add("ok");
                    }

                    @Override protected void onRegistrationError(String errorTitle, String errorMessage, String message) {
                        result.add(errorTitle + "|" + errorMessage + "|" + message);
                    }
                });
        // Polls every 20 ms, running main-looper work, for up to ten seconds.
        for (long end = System.currentTimeMillis() + 10000; result.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result.isEmpty() ? "timed out" : result.get(0);
    }

    @Test
    public void registersOnceAndRefusesTheSameEmailAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // nanoTime makes the email unique, because the server keeps accounts it has already
        // registered.
        String email = "reg-" + System.nanoTime() + "@example.com";

        assertEquals("ok", register(context, email));
        // A successful registration saves a positive user id.
        assertTrue(UserManager.getUserId(context) > 0);
        assertEquals(email, UserManager.getUserEmail(context));
        assertEquals(UserManager.Gender.MALE, UserManager.getUserGender(context));

        // The upper-case form of the same address is refused, so the server matches emails without
        // regard to case. The failure arrives as title, errorMessage and message joined with "|".
        assertEquals("Registration failed|The server did not accept the registration."
                        + "|This email address is already subscribed to this product.",
                register(context, email.toUpperCase()));
    }
}
