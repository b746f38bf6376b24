/*
 * Registers a fresh account through RegistrationCommandTest, clears the stored preferences, then
 * runs LoginCommand twice through the login helper. A wrong password must report the error title
 * and message and leave no user stored. The right password must restore the same user id and email
 * that registration saved.
 */
package com.prilaria.base.service.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prilaria.base.preferences.EHPreferences;
import com.prilaria.base.service.registration.RegistrationCommandTest;
import com.prilaria.base.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** LoginCommand queued as LoginFragment queues it, for an account RegistrationCommand made. */
@RunWith(RobolectricTestRunner.class)
public class LoginCommandTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs one login and returns "ok", the error as "title|message", or "timed out" if neither
     * callback fires within ten seconds.
     */
    private String login(String email, String password) throws InterruptedException {
        final List<String> result = new ArrayList<>();
        LoginCommand.execute(context, email, password, new LoginCommand.Callback() {
            @Override protected void onLoginSuccess() {
                result.add("ok");
            }

            @Override protected void onLoginError(String title, String message) {
                result.add(title + "|" + message);
            }
        });
        // The callbacks come back through the main looper, so it is run every 20 ms while waiting.
        for (long end = System.currentTimeMillis() + 10000; result.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result.isEmpty() ? "timed out" : result.get(0);
    }

    @Test
    public void signsInARegisteredAccountAndRefusesAWrongPassword() throws Exception {
        // nanoTime gives every run a new email; registering an email that already exists is
        // refused.
        String email = "login-" + System.nanoTime() + "@example.com";
        assertEquals("ok", RegistrationCommandTest.register(context, email));
        // The id saved by registration, kept for comparison after the preferences are cleared.
        int userId = UserManager.getUserId(context);
        // Clearing the preferences forgets the local user while the account stays on the server.
        // The id therefore reads 0 until a login succeeds.
        EHPreferences.getSharedPreferences(context).edit().clear().commit();

        assertEquals("Sign in failed|The email address or password is not recognized.", login(email, "secret2"));
        assertEquals(0, UserManager.getUserId(context));

        assertEquals("ok", login(email, "secret1"));
        assertEquals(userId, UserManager.getUserId(context));
        assertEquals(email, UserManager.getUserEmail(context));
    }
}
