/*
 * Logs in through the real login screen and checks both the success path and the error path, with
 * the messages and the next started activity as evidence.
 */
package nl.dravatix.hardloopapp;

import static nl.dravatix.hardloopapp.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import Controllers.UserController;
import nl.dravatix.hardloopapp.Activities.HomeActivity;
import nl.dravatix.hardloopapp.Activities.Login;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void rightCredentialsOpenHomeAndAreRemembered() {
        Activity home = logIn(newUser("loper"));
        assertTrue(home instanceof HomeActivity);
        assertTrue(UserController.isLogIn(context()));

        Login again = open(Login.class);
        settle();
        // A remembered login sends a reopened Login straight to home; reading the next intent
        // consumes it.
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Null on the second read proves home was started only once.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrUnknownUserShowsTheError() {
        String username = newUser("loper");
        // Two cases: a known user with a wrong password, and a username made unique with nanoTime
        // so it cannot exist; both must give the same message.
        for (String[] wrong : new String[][] {{username, "fout"}, {"niemand" + System.nanoTime(), "fout"}}) {
            Login login = open(Login.class);
            type(login, R.id.E_username, wrong[0]);
            type(login, R.id.E_password, wrong[1]);
            login.findViewById(R.id.B_Login).performClick();
            TextView error = login.findViewById(R.id.T_loginerror);
            // Polled because the answer arrives after the click returns.
            waitUntil(() -> error.length() > 0);
            assertEquals("Uw gebruikersnaam en of wachtwoord klopt niet", error.getText().toString());
            assertEquals(null, shadowOf(login).getNextStartedActivity());
        }
    }
}
