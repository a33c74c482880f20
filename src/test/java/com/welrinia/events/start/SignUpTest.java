/*
 * Tests of the sign-up flows reached from the sign-in screen's link: the email form, and the
 * Facebook and Google pages hosted as fragments of SignUp. Each test runs against the test server
 * and checks the server's stored user record through storedUser, and the screen that opens next.
 * Where the social SDKs would act, the tests call the app's own callbacks directly with hand-built
 * account data. The full email test also follows the later steps: the CPE question, the event list
 * and the main screen built from the event's intent.
 */
package com.welrinia.events.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.CpeScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.Activity.SignUp;
import com.welrinia.events.Fragment.FacebookSignIn;
import com.welrinia.events.Fragment.GooglePlusSignIn;
import com.welrinia.events.Fragment.MyProfileSidebar;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;

public class SignUpTest extends StartTestCase {

    /** The sign-up pages, opened from the sign-in screen's link. */
    private static SignUp signUpScreen() {
        // The sign-in screen's sign-up link starts SignUp, so the helper covers that navigation
        // and returns the started activity.
        SignInScreen signIn = Robolectric.buildActivity(SignInScreen.class).setup().get();
        signIn.findViewById(R.id.sign_in_sign_up_text).performClick();
        return startedActivity(SignUp.class);
    }

    /**
     * Scans the fragments the SignUp activity's fragment manager holds right now and returns the
     * first one of the given class. If none is attached, it fails the test with an AssertionError
     * that names the class.
     */
    private static <T extends Fragment> T page(SignUp screen, Class<T> pageClass) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                return pageClass.cast(fragment);
            }
        }
        throw new AssertionError("no page " + pageClass.getSimpleName());
    }

    /**
     * Sets all five fields and clicks, so every call is a full submission; reusing one screen
     * overwrites each field from the last call.
     */
    private static void fill(Activity screen, String first, String last, String email, String user, String password) {
        ((EditText) screen.findViewById(R.id.signup_first_name)).setText(first);
        ((EditText) screen.findViewById(R.id.signup_last_name)).setText(last);
        ((EditText) screen.findViewById(R.id.signup_email_id)).setText(email);
        ((EditText) screen.findViewById(R.id.signup_user_name)).setText(user);
        ((EditText) screen.findViewById(R.id.signup_password)).setText(password);
        screen.findViewById(R.id.signup_button).performClick();
    }

    @Test
    public void emailSignUpAsksForCpeThenTheEventThenOpensTheMainScreen() {
        // A phone with Bluetooth LE, on, so the main screen's beacon check raises no alert.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SignUp screen = signUpScreen();
        fill(screen, "Nina", "New", "nina@welrinia.test", "nina", "secret123");
        // The sign-up screen finishing marks a completed sign-up, so the server record is read
        // only after it.
        waitFor(screen::isFinishing);
        assertEquals("Nina", storedUser("nina@welrinia.test").optString("first_name"));
        assertEquals("secret123", storedUser("nina@welrinia.test").optString("password"));
        assertTrue(Constant.TOKEN.length() > 0);

        // The new user must answer the CPE question before the main screen.
        CpeScreen cpe = startedActivity(CpeScreen.class);
        // Tapping yes should set both cpe_setup and cpe_status on the server record, which the
        // next assertions read once the CPE screen finishes.
        cpe.findViewById(R.id.cpe_yes_layout).performClick();
        waitFor(cpe::isFinishing);
        JSONObject user = storedUser("nina@welrinia.test");
        assertTrue(user.optBoolean("cpe_setup"));
        assertTrue(user.optBoolean("cpe_status"));

        // Then the event, whose theme, menu and user data the main screen reads.
        AllEventsActivity events = startedActivity(AllEventsActivity.class);
        RecyclerView list = events.findViewById(R.id.all_events_recycler_view);
        // The adapter can be set before the events arrive, so the wait needs both an adapter and
        // at least one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        clickRow(list, 0, R.id.event_layout);
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals. getNextStartedActivity removes the intent it returns,
        // so the first non-null result must be stored.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(events).getNextStartedActivity()) != null);
        // Robolectric records started intents without launching them, so the main screen is built
        // by hand from the captured intent.
        SlidingSidebar main = Robolectric.buildActivity(SlidingSidebar.class, next[0]).setup().get();
        waitFor(() -> section(main) != null);
        assertTrue(section(main) instanceof MyProfileSidebar);
        // No dialog means the beacon check found Bluetooth LE present and on, as set up at the
        // start of the test.
        assertNull(dialogMessage());
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().size() > 0);
    }

    @Test
    public void emailSignUpChecksTheFieldsBeforeAnyCall() {
        SignUp screen = signUpScreen();
        // Each fill triggers one validation, and each assertion reads only the field it targets.
        // "@@" breaks the alphanumeric rule for names. "nina@welrinia" is rejected as an email.
        // "secret" has 6 characters, below the minimum of 8.
        fill(screen, "@@", "New", "nina@welrinia.test", "nina", "secret123");
        assertEquals("Please enter only alphanumeric character(s) with spaces.",
                ((EditText) screen.findViewById(R.id.signup_first_name)).getError().toString());
        fill(screen, "Nina", "New", "nina@welrinia", "nina", "secret123");
        assertEquals("Invalid Email ID", ((EditText) screen.findViewById(R.id.signup_email_id)).getError().toString());
        fill(screen, "Nina", "New", "nina@welrinia.test", "nina", "secret");
        assertEquals("MINIMUM PASSWORD LENGTH IS 8", ((EditText) screen.findViewById(R.id.signup_password)).getError().toString());
        // None of the three rejected submissions may reach the server, so no record exists for the
        // email.
        assertNull(storedUser("nina@welrinia.test"));
    }

    @Test
    public void facebookSignUpCreatesTheUserWithTheProfileLink() throws Exception {
        SignUp screen = signUpScreen();
        FacebookSignIn page = page(screen, FacebookSignIn.class);
        // The SDK's part: after the login, Graph /me hands its answer to the page's callback.
        Field callbackField = FacebookSignIn.class.getDeclaredField("callback");
        callbackField.setAccessible(true);
        Object loginCallback = callbackField.get(page);
        Constructor<?> graphCallback = Class.forName(FacebookSignIn.class.getName() + "$1$1")
                .getDeclaredConstructor(loginCallback.getClass());
        graphCallback.setAccessible(true);
        GraphRequest.GraphJSONObjectCallback meCallback = (GraphRequest.GraphJSONObjectCallback) graphCallback.newInstance(loginCallback);
        // The picture URL points at the test server, so loading the profile image stays local.
        JSONObject me = new JSONObject().put("id", "10001").put("email", "fay@welrinia.test").put("first_name", "Fay")
                .put("last_name", "Book").put("link", "https://facebook.example/fay")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", sServer.url() + "/images/placeholder.png")));
        // Null is passed for the GraphResponse, as if the request had completed without one.
        meCallback.onCompleted(me, null);

        waitFor(screen::isFinishing);
        startedActivity(CpeScreen.class);
        assertEquals("Fay", storedUser("fay@welrinia.test").optString("first_name"));
        // Polled rather than asserted once, because the profile link can be saved by a later
        // request than the one that creates the user.
        waitFor(() -> "https://facebook.example/fay".equals(storedUser("fay@welrinia.test").optString("facebook")));
    }

    @Test
    public void googleSignUpCreatesTheUser() {
        SignUp screen = signUpScreen();
        GooglePlusSignIn page = page(screen, GooglePlusSignIn.class);
        // The SDK's part: the Google sign-in screen returns the chosen account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("20002", null, "gus@welrinia.test", "Gus Green", "Gus",
                "Green", Uri.parse(sServer.url() + "/images/placeholder.png"), Long.MAX_VALUE / 1000, "20002",
                Collections.emptySet());
        // Calls the page's result handler directly with the result the SDK screen would deliver.
        // The account travels under the extra key the SDK reads.
        page.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        waitFor(screen::isFinishing);
        startedActivity(CpeScreen.class);
        JSONObject user = storedUser("gus@welrinia.test");
        assertEquals("Gus", user.optString("first_name"));
        assertEquals("Green", user.optString("last_name"));
    }

    @Test
    public void cancelledGoogleSignInSaysLoginFailed() {
        SignUp screen = signUpScreen();
        page(screen, GooglePlusSignIn.class).onActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
        // A cancelled result only shows a toast and leaves the sign-up screen open, so the user
        // can try again.
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
