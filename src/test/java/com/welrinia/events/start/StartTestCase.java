package com.welrinia.events.start;

import android.content.Intent;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.AppTestCase;
import com.welrinia.events.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the start-flow tests: the main screen as the event list opens it. */
public abstract class StartTestCase extends AppTestCase {

    /** The permissions the main screen asks for, granted as a user does on the first run. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The server's record of a user, read now. */
    protected static JSONObject storedUser(String email) {
        try {
            String user = sServer.store().userByEmail(email);
            return user == null ? null : new JSONObject(user);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in on the sign-in screen and returns the event list it opens, loaded. */
    protected static AllEventsActivity eventList(String email) {
        SignInScreen signIn = Robolectric.buildActivity(SignInScreen.class).setup().get();
        ((EditText) signIn.findViewById(R.id.sign_in_email_id)).setText(email);
        ((EditText) signIn.findViewById(R.id.sign_in_password)).setText("password123");
        signIn.findViewById(R.id.sign_in_button).performClick();
        waitFor(signIn::isFinishing);
        AllEventsActivity events = startedActivity(AllEventsActivity.class);
        RecyclerView list = events.findViewById(R.id.all_events_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return events;
    }

    /** Signs in, picks the default event and shows the main screen once its start section is in. */
    protected static SlidingSidebar mainScreen(String email) {
        Intent next = signIn(email);
        SlidingSidebar screen = Robolectric.buildActivity(SlidingSidebar.class, next).setup().get();
        waitFor(() -> section(screen) != null);
        return screen;
    }

    /** The texts of the given view in each row the list shows, laid out on a phone screen. */
    protected static List<String> rowTexts(RecyclerView list, int textViewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(textViewId).isShown()) {
                texts.add(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
            }
        }
        return texts;
    }

    /** The section fragment the main screen shows. */
    protected static Fragment section(SlidingSidebar screen) {
        return screen.getCurrentFragment(R.id.timeline_frameLayout);
    }
}
