/*
 * Tests what SplashScreen does at launch in each sign-in state. With nothing stored it leads to
 * the sign-in form. After a sign-in without an event it leads to the event list, and after a full
 * sign-in it leads to the main screen. restartProcess clears the static session fields to act like
 * a new process, so the two signed-in tests prove that the token, event and theme are rebuilt from
 * stored preferences. The full-launch test also needs the socket to reconnect.
 */
package com.welrinia.events.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.Activity.SplashScreen;
import com.welrinia.events.R;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.SocketIOManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends StartTestCase {

    @Test
    public void signedOutLaunchShowsSignIn() {
        // Nothing is stored, so the splash screen must hand over to SignInScreen.
        Robolectric.buildActivity(SplashScreen.class).setup();
        SignInScreen screen = startedActivity(SignInScreen.class);

        EditText email = screen.findViewById(R.id.sign_in_email_id);
        EditText password = screen.findViewById(R.id.sign_in_password);
        Button signIn = screen.findViewById(R.id.sign_in_button);
        TextView signUp = screen.findViewById(R.id.sign_in_sign_up_text);
        TextView forgot = screen.findViewById(R.id.sign_in_forgot_password_text);
        // isShown is true only when the view and all its ancestors are visible, so each field must
        // really be on screen.
        for (View view : new View[]{email, password, signIn, signUp, forgot}) {
            assertTrue(view.isShown());
        }
        assertEquals("Email", email.getHint().toString());
        assertEquals("Password", password.getHint().toString());
        assertEquals("Sign In", signIn.getText().toString());
        assertTrue(visibleTexts(screen).contains("Forgot password?"));
    }

    /** A new process: the app's static session values are gone, only the preferences remain. */
    private static void restartProcess() {
        // The empty string and null are what these fields read as before any sign-in in a new
        // process.
        Constant.TOKEN = "";
        AppSetting.EVENT_ID = "";
        Constant.TOOLBAR_COLOR = null;
        Constant.BUTTON_COLOR = null;
        Constant.APP_BACKGROUND_COLOR = null;
        Constant.SIDEBAR_BACKGROUND_COLOR = null;
    }

    @Test
    public void signedInLaunchWithoutAnEventShowsTheEventList() {
        eventList("attendee@welrinia.test");
        // The token is saved before clearing, so the assert below can show it came back from
        // preferences and was not simply left over in memory.
        String token = Constant.TOKEN;
        restartProcess();

        // The session has a token but no event, so the launch goes to the event list and not to
        // the main screen.
        Robolectric.buildActivity(SplashScreen.class).setup();
        startedActivity(AllEventsActivity.class);
        assertEquals(token, Constant.TOKEN);
    }

    @Test
    public void signedInLaunchRestoresTheSessionAndOpensTheMainScreen() {
        signIn("attendee@welrinia.test");
        String token = Constant.TOKEN;
        restartProcess();
        // The live socket is dropped, so the wait at the end shows that this launch opened a new
        // one.
        SocketIOManager.shared.removeSocketConnection();

        Robolectric.buildActivity(SplashScreen.class).setup();
        SlidingSidebar main = startedActivity(SlidingSidebar.class);
        assertEquals(token, Constant.TOKEN);
        // The event chosen at sign-in is restored along with the token.
        assertEquals("1", AppSetting.EVENT_ID);
        // The chosen event's theme, as /user/theme gave it.
        assertEquals("#1E3A5F", Constant.TOOLBAR_COLOR);
        assertEquals("#F57C00", Constant.BUTTON_COLOR);
        assertEquals("#263238", Constant.SIDEBAR_BACKGROUND_COLOR);
        // The main screen's first section appears some time after launch, so the test waits before
        // reading its texts.
        waitFor(() -> main.getCurrentFragment(R.id.timeline_frameLayout) != null);
        assertTrue(visibleTexts(main).contains("Select Event"));
        waitFor(SocketIOManager.shared.mSocket::connected);
    }
}
