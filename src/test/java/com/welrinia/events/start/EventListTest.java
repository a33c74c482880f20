/*
 * Covers the event list shown after sign-in. It checks that the list holds the group's events in
 * order and that search narrows it and shows an empty state. It also checks that picking a
 * registered event saves the theme, the user and the cached API responses before opening the main
 * screen. An event the user is not registered for opens a browser on its registration page and
 * leaves no event chosen.
 */
package com.welrinia.events.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;
import com.welrinia.events.Result.UserData;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class EventListTest extends StartTestCase {

    @Test
    public void theListShowsTheGroupsEventsAndSearchFiltersThem() {
        AllEventsActivity screen = eventList("attendee@welrinia.test");
        RecyclerView list = screen.findViewById(R.id.all_events_recycler_view);
        // The rows follow the server's order: the Summit first, then the Expo.
        assertEquals(List.of("Welrinia Summit", "Welrinia Expo"), rowTexts(list, R.id.event_name));

        // The search field only appears after the toolbar search item is clicked, and it may not
        // show at once, hence the wait.
        shadowOf(screen).clickMenuItem(R.id.toolbar_search);
        waitFor(() -> screen.findViewById(R.id.search_layout).getVisibility() == View.VISIBLE);
        EditText search = screen.findViewById(R.id.event_search_et);
        // The name "Welrinia Expo" does not contain "shelbyville", yet that row matches. So the
        // filter also looks at fields other than the event name.
        search.setText("shelbyville");
        assertEquals(List.of("Welrinia Expo"), rowTexts(list, R.id.event_name));
        search.setText("zzz");
        assertEquals(List.of(), rowTexts(list, R.id.event_name));
        // With no rows left, the no_events_present view shows the empty-state text.
        assertEquals("No data available", ((TextView) screen.findViewById(R.id.no_events_present)).getText().toString());
        screen.findViewById(R.id.close_search_icon).performClick();
        // Closing the search returns both events.
        assertEquals(2, rowTexts(list, R.id.event_name).size());
    }

    @Test
    public void pickingTheRegisteredEventOpensTheMainScreen() {
        Intent next = signIn("attendee@welrinia.test");
        assertEquals(SlidingSidebar.class.getName(), next.getComponent().getClassName());
        // Signing in as this attendee chooses event "1", which is held in a static field.
        assertEquals("1", AppSetting.EVENT_ID);
        // Theme, user and the event's lists are kept for the main screen and for offline use.
        assertEquals("#1E3A5F", Constant.TOOLBAR_COLOR);
        UserData userData = Utility.getUserDataPreferences(RuntimeEnvironment.getApplication());
        assertEquals("Alice", userData.getUser().getFirstName());
        assertEquals("Welrinia Summit", userData.getEvent().getName());
        // Responses fetched for the chosen event are stored in the response table, keyed by
        // request path, for offline use.
        SQLiteDatabase db = new WelriniaSqlHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String> paths = new ArrayList<>();
        // The try-with-resources block closes the cursor even if reading fails.
        try (Cursor cursor = db.rawQuery("SELECT path FROM response", null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        // The failure message prints every stored path, so a missing one can be seen at once.
        assertTrue(paths.toString(), paths.contains("/event/speakers") && paths.contains("/event/sessions"));
    }

    @Test
    public void anUnregisteredEventOpensItsRegistrationPage() {
        AllEventsActivity screen = eventList("attendee@welrinia.test");
        // Row 1 is the Expo, which this attendee is not registered for.
        clickRow(screen.findViewById(R.id.all_events_recycler_view), 1, R.id.event_layout);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The registration page opens as an ACTION_VIEW intent, which leaves the app for a
        // browser.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        assertEquals("/rtegister/2", page.getPath());
        // Because no event was chosen, EVENT_ID stays empty.
        assertEquals("", AppSetting.EVENT_ID);
    }
}
