/*
 * Drives the agenda list on the main sidebar screen through its day tabs, search box, filter
 * spinners, per-row join icon, presenters link and toolbar items. rows counts the current day's
 * list through dayList. pick waits until a spinner offers a value before selecting it.
 * presenterProfile goes from the second day through the presenters link to a profile screen. Every
 * check waits on the main looper with waitFor, because list contents and spinner items arrive
 * asynchronously from the replacement server.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welrinia.events.Activity.AddSession;
import com.welrinia.events.Activity.AddTraining;
import com.welrinia.events.Activity.AgendaMyTimeLineScreen;
import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;
import com.welrinia.events.sql.WelriniaSqlHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AgendaSidebarTest extends AgendaTestCase {

    private static int rows(SlidingSidebar main) {
        RecyclerView list = dayList(main);
        // A missing list or adapter counts as zero rows, so rows(main) == 0 also holds before a
        // day has loaded.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void pick(SlidingSidebar main, int spinnerId, String value) {
        Spinner spinner = main.findViewById(spinnerId);
        // The items may not be loaded yet, so the search repeats on each waitFor round and selects
        // the value as soon as it is found.
        waitFor(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                // value is compared with the item object itself, so only items that equal the
                // given string match.
                if (value.equals(spinner.getItemAtPosition(i))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    /** On the second day, taps the session's "2 Presenters..." link, then the named presenter. */
    private static BaseProfileScreen presenterProfile(SlidingSidebar main, String name) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Waits for the second day's two rows before searching them, so a row left from the first
        // day is never picked.
        waitFor(() -> rows(main) == 2);
        RecyclerView list = dayList(main);
        int row = rowWithText(list, "2 Presenters...");
        // The link expands a nested presenter list inside the same row, which the next lines read
        // through row(list, row).
        clickRow(list, row, R.id.agenda_presenter);
        RecyclerView presenters = row(list, row).findViewById(R.id.presenter_recycler_view);
        // Tapping a presenter by name needs both presenters bound, so the count of 2 is awaited
        // together with visibility.
        waitFor(() -> presenters.getVisibility() == View.VISIBLE && presenters.getAdapter().getItemCount() == 2);
        clickRow(presenters, rowWithText(presenters, name), 0);
        return startedActivity(BaseProfileScreen.class);
    }

    private static void presenterProfileShowsPhotoAndBio(SlidingSidebar main) {
        BaseProfileScreen profile = presenterProfile(main, "Sam");
        RecyclerView photos = profile.findViewById(R.id.image_profile_recycler_view);
        // Both the bio text and exactly one photo row must appear; the photos are a separate list,
        // checked through its adapter count.
        waitFor(() -> visibleTexts(profile).contains("Talks about data.") && photos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void daysAreTabsStartingToday() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        rowWithText(dayList(main), "Breakout: Mobile Apps");
        tabs.getTabAt(1).select();
        waitFor(() -> rows(main) == 2);
        rowWithText(dayList(main), "Data Workshop");
    }

    @Test
    public void searchNarrowsTheDay() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        ((EditText) main.findViewById(R.id.agenda_edit_text)).setText("Mobile");
        waitFor(() -> rows(main) == 1);
        rowWithText(dayList(main), "Breakout: Mobile Apps");
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyDay() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        ((EditText) main.findViewById(R.id.agenda_edit_text)).setText("zzzz");
        // Since rows is also 0 before any list exists, the empty-day text is awaited separately to
        // show the search actually ran.
        waitFor(() -> rows(main) == 0);
        waitFor(() -> visibleTexts(main).contains("No data available"));
    }

    @Test
    public void filterByTrackThenClear() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        // The unfiltered count is taken first, so clearing the filter is checked against it rather
        // than against a fixed number.
        int all = rows(main);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_search, 0);
        ((Spinner) main.findViewById(R.id.filter_session_speakers_list)).setSelection(5);
        pick(main, R.id.filter_session_room_list, "Business");
        waitFor(() -> rows(main) == 1);
        rowWithText(dayList(main), "Breakout: Mobile Apps");
        ((Spinner) main.findViewById(R.id.filter_session_room_list)).setSelection(0);
        waitFor(() -> rows(main) == all);
    }

    @Test
    public void filterByRoom() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_search, 0);
        ((Spinner) main.findViewById(R.id.filter_session_speakers_list)).setSelection(2);
        pick(main, R.id.filter_session_room_list, "Main Hall");
        waitFor(() -> rows(main) == 1);
        rowWithText(dayList(main), "Opening Keynote");
    }

    @Test
    public void filterFromTheSecondDayShowsAOneDayResult() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitFor(() -> rows(main) == 2);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_search, 0);
        ((Spinner) main.findViewById(R.id.filter_session_speakers_list)).setSelection(2);
        pick(main, R.id.filter_session_room_list, "Main Hall");
        // A filter result shows as a single tab, even when filtering started on the second day.
        waitFor(() -> tabs.getTabCount() == 1);
        long shown = System.currentTimeMillis();
        // The row count is trusted only once 500 ms have passed after the single tab appears, so a
        // count from a list still being swapped cannot satisfy the check.
        waitFor(() -> System.currentTimeMillis() - shown > 500 && rows(main) == 1);
        rowWithText(dayList(main), "Opening Keynote");
    }

    @Test
    public void plusOnARowJoinsTheSession() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        RecyclerView list = dayList(main);
        clickRow(list, rowWithText(list, "Breakout: Mobile Apps"), R.id.agenda_plus_icon);
        // Success is read from the server store, so the test checks the join request itself, not
        // only the row's look.
        waitFor(() -> sServer.store().isJoined(102, 1));
    }

    @Test
    public void fullSessionPutsTheUserOnTheWaitlist() throws Exception {
        // Two other users join session 102 first, so this user's tap puts them on the waitlist
        // instead of joining.
        asUser("attendee2@welrinia.test", "/session/join/102", new JSONObject());
        asUser("speaker2@welrinia.test", "/session/join/102", new JSONObject());
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        RecyclerView list = dayList(main);
        int row = rowWithText(list, "Breakout: Mobile Apps");
        clickRow(list, row, R.id.agenda_plus_icon);
        waitFor(() -> sServer.store().isQueued(102, 1));
        // The plus icon must also stop being clickable once the user is queued.
        waitFor(() -> !row(list, row).findViewById(R.id.agenda_plus_icon).isClickable());
        assertFalse(sServer.store().isJoined(102, 1));
        // The app's cached /event/sessions response, which the agenda can show offline, must not
        // mark session 102 as joined either.
        try (Cursor cached = new WelriniaSqlHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT data FROM response WHERE path = ?", new String[]{"/event/sessions"})) {
            assertTrue(cached.moveToFirst());
            // The cached data is a JSON array whose first element holds the sessions; optBoolean
            // gives false when "status" is absent.
            JSONArray sessions = new JSONArray(cached.getString(0)).getJSONObject(0).getJSONArray("sessions");
            for (int i = 0; i < sessions.length(); i++) {
                if (sessions.getJSONObject(i).getInt("id") == 102) {
                    assertFalse("session 102 cached as joined", sessions.getJSONObject(i).optBoolean("status"));
                }
            }
        }
    }

    @Test
    public void presentersLinkListsTheSpeakers() {
        BaseProfileScreen profile = presenterProfile(openAgenda("attendee@welrinia.test"), "Sara");
        // The presenter's own id, 4 for Sara, must reach the profile screen as the "user_id"
        // extra.
        assertEquals(4, profile.getIntent().getIntExtra("user_id", 0));
    }

    @Test
    public void toolbarOpensTimelineAppointmentAndTraining() {
        SlidingSidebar main = openAgenda("staff@welrinia.test");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // startedActivity takes each started intent in turn, so the three toolbar items are
        // checked in the order they are tapped.
        toolbar.getMenu().performIdentifierAction(R.id.toolbar_clock, 0);
        assertEquals("My Timeline", startedActivity(AgendaMyTimeLineScreen.class).getIntent().getStringExtra("Profile"));
        toolbar.getMenu().performIdentifierAction(R.id.toolbar_add_session, 0);
        startedActivity(AddSession.class);
        toolbar.getMenu().performIdentifierAction(R.id.add_training, 0);
        startedActivity(AddTraining.class);
    }

    @Test
    public void offlineTheAgendaAndAProfileShowTheirLastResponse() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        presenterProfileShowsPhotoAndBio(main);
        setOnline(false);
        // With the network off, the agenda tile is opened again from the same intent, and the
        // profile must still show the photo and bio from the stored responses.
        presenterProfileShowsPhotoAndBio(openTile(main.getIntent(), "Agenda", R.id.viewPager));
    }
}
