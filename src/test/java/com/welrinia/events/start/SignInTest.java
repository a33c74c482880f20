/*
 * Robolectric tests of email sign-in against the test server. Each test opens a fresh
 * SignInScreen, fills the email and password fields and taps the button, then checks one of three
 * outcomes: the server's error shown in a dialog, a field error set before any request, or the
 * screen finishing with a token stored and the event list started.
 */
package com.welrinia.events.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends StartTestCase {

    /**
     * Returns the screen so callers can read field errors or wait for it to finish.
     */
    private SignInScreen signIn(String email, String password) {
        SignInScreen screen = Robolectric.buildActivity(SignInScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.sign_in_email_id)).setText(email);
        ((EditText) screen.findViewById(R.id.sign_in_password)).setText(password);
        screen.findViewById(R.id.sign_in_button).performClick();
        return screen;
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        signIn("attendee@welrinia.test", "wrong");
        // The server answers asynchronously, so the test polls until a dialog shows before reading
        // its text.
        waitFor(() -> dialogMessage() != null);
        assertEquals("Invalid email or password", dialogMessage());
        assertEquals("", Constant.TOKEN);
    }

    @Test
    public void emptyPasswordIsCheckedBeforeAnyCall() {
        SignInScreen screen = signIn("attendee@welrinia.test", "");
        assertEquals("This Field is Required.", ((EditText) screen.findViewById(R.id.sign_in_password)).getError().toString());
        // Checked right after the click with no wait, so it only confirms the field error was set
        // while the click was handled.
        assertNull(dialogMessage());
    }

    @Test
    public void signInOpensTheEventList() {
        SignInScreen screen = signIn("attendee@welrinia.test", "password123");
        // A finishing screen marks a completed sign-in, so the token and the started activity are
        // only read after it.
        waitFor(screen::isFinishing);
        assertTrue(Constant.TOKEN.length() > 0);
        startedActivity(AllEventsActivity.class);
    }
}
