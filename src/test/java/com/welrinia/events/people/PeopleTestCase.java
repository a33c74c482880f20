/*
 * Shared steps for the people and chat tests, built on AppTestCase. They drive the app's screens
 * through framework objects: the drawer and toolbar menus, the latest dialog, and the latest popup
 * window, found through Robolectric's window manager shadow. List gestures run on a fixed 1080 by
 * 1920 layout. The class also speaks to the server's HTTP API directly. serverCall signs in with
 * the seed password to get a token and then makes the call, and call turns any reply other than
 * 200 into an AssertionError.
 */
package com.welrinia.events.people;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.AppTestCase;
import com.welrinia.events.R;

import org.robolectric.Robolectric;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Shared steps of the people and chat tests: the main screen, its drawer and toolbar actions. */
public abstract class PeopleTestCase extends AppTestCase {

    /** Signs in and opens the main screen the app opens next. */
    protected static SlidingSidebar openMain(String email) {
        // setup takes the activity through create, start and resume.
        SlidingSidebar main = Robolectric.buildActivity(SlidingSidebar.class, signIn(email)).setup().get();
        // Emptying the started-activity queue means nextIntent afterwards only sees screens the
        // test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // permission requests
        return main;
    }

    /** Taps the drawer item with this title. */
    protected static void openSection(SlidingSidebar main, String title) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares against the CharSequence title, which need not be a String.
            if (title.contentEquals(item.getTitle())) {
                menu.performIdentifierAction(item.getItemId(), 0);
                // Lets pending work run once so the section's screen is set up before returning.
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** Taps a toolbar action of the screen. */
    protected static void toolbarAction(Activity activity, int itemId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Fails with a message when the toolbar has no such item, instead of tapping nothing.
        assertNotNull("no toolbar action", menu.findItem(itemId));
        menu.performIdentifierAction(itemId, 0);
    }

    /** The screen the app started last, as an intent (for screens that leave the app). */
    protected static Intent nextIntent() {
        // Robolectric's getNextStartedActivity removes the intent it returns from the queue and
        // returns null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the confirmation dialog shown last. */
    protected static void answer(boolean yes) {
        // Casts the latest dialog to the androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
    }

    /** Taps the item with this title in the popup menu shown last. */
    protected static void tapPopupItem(Activity activity, String title) {
        // Lets pending work run so the popup is showing before its window is looked up.
        waitFor(() -> true);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The popup is taken to be the last view added to the window manager; its list is laid out
        // so the rows exist as children.
        ListView menu = findList(windows.get(windows.size() - 1));
        layOut(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (hasText(menu.getChildAt(i), title)) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /**
     * Depth-first search for a TextView whose text is exactly the given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Lays a chat list out and long-presses its row. */
    protected static void longPressRow(ListView list, int position) {
        layOut(list);
        // ListView children cover only the visible rows, so the child index is the position minus
        // the first visible position; position 5 with row 3 first visible is child 2.
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
    }

    /** Drags a chat list down with a finger, as to reach older messages at its top. */
    protected static void dragDown(ListView list) {
        layOut(list);
        // All events share the down time t, and their event times rise with y: moves at 30 to 120
        // ms and the release at 500 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // After the press at y 200, ten moves go from y 300 to y 1200 in 100 px steps, dragging
        // the finger 1000 px down at x 300.
        for (int y = 300; y <= 1200; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 300, 1200, 0));
    }

    private static void layOut(View view) {
        // An exact 1080 by 1920 measure and layout give the list a size, so it creates row
        // children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Another user acting through the server's API (signed in there with the seed password). */
    protected static JSONObject serverCall(String email, String method, String path, String body) throws Exception {
        // The sign-in body is built by string concatenation, and the token is read from
        // result.data.authentication_token.
        String token = call(null, "POST", "/user/signin", "{\"email\":\"" + email + "\",\"password\":\"password123\"}")
                .getJSONObject("result").getJSONObject("data").getString("authentication_token");
        return call(token, method, path, body);
    }

    /** A list the server's store hands out as JSON text, parsed. */
    protected static JSONArray serverList(String json) {
        // Parse errors become an AssertionError, so callers need not declare JSONException.
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject call(String token, String method, String path, String body) throws Exception {
        // Every request targets the server's /api/v1 prefix and sends event-id 1.
        HttpURLConnection c = (HttpURLConnection) new URL(sServer.url() + "/api/v1" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("event-id", "1");
        // Sign-in and sign-up are sent without a token.
        if (token != null) c.setRequestProperty("Authentication-token", token);
        // Only POST writes the body; other methods ignore it.
        if (method.equals("POST")) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test and names the method and path.
        if (c.getResponseCode() != 200) throw new AssertionError(method + " " + path + " failed");
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Other people signing up for the event, through the server's own sign-up. */
    protected static void signUpAttendees(int count) throws Exception {
        // Creates accounts guest0 up to guest(count minus one); count 3 gives guest0, guest1 and
        // guest2, named Guest Number0 to Guest Number2.
        for (int i = 0; i < count; i++) {
            call(null, "POST", "/user/signup", "{\"first_name\":\"Guest\",\"last_name\":\"Number" + i
                    + "\",\"email\":\"guest" + i + "@welrinia.test\",\"password\":\"password123\"}");
        }
    }
}
