/*
 * Tests the Attendees section of the main screen. One test checks paging; the others check a
 * server search and what happens when the search box is cleared. The seeded data shows two
 * attendees, which most tests wait for first. Search results go into a separate RecyclerView, and
 * the main list is hidden while they show. One test uses the app's SQLite response table to learn
 * that a search answer has arrived after the box was already cleared.
 */
package com.welrinia.events.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;
import com.welrinia.events.sql.WelriniaSqlHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AttendeesTest extends PeopleTestCase {

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Eleven added attendees plus the two seeded ones make 13, so the first page holds 10 and
        // the second 3.
        signUpAttendees(11);
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Attendees");
        RecyclerView list = main.findViewById(R.id.attendeesRecycler);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to row 9, the last row of the first page, is what requests the next page.
        list.smoothScrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        // One of the added attendees shows once the list is scrolled to its end.
        waitFor(() -> visibleTexts(main).contains("Number10"));
    }

    @Test
    public void searchAsksTheServerAndOpensTheProfileFound() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Attendees");
        RecyclerView search = main.findViewById(R.id.attendeesSearchRecycler);
        // A page that answers after the search starts would not be shown, so wait for it.
        RecyclerView list = main.findViewById(R.id.attendeesRecycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) main.findViewById(R.id.search_view_edittext)).setText("contoso");
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, list.getVisibility());
        // Opens the single search result.
        clickRow(search, 0, 0);
        BaseProfileScreen profile = startedActivity(BaseProfileScreen.class);
        waitFor(() -> visibleTexts(profile).contains("Contoso"));
        // The found attendee is user 2, passed to the profile in the user_id extra; 0 is read only
        // when the extra is absent.
        assertEquals(2, profile.getIntent().getIntExtra("user_id", 0));
    }

    @Test
    public void aSearchAnsweredAfterTheBoxIsClearedLeavesTheListAsItWas() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Attendees");
        RecyclerView list = main.findViewById(R.id.attendeesRecycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) main.findViewById(R.id.search_view_edittext)).setText("contoso");
        // The box is cleared right after typing, so the search request is still out when it
        // closes.
        main.findViewById(R.id.close_search_icon).performClick();
        waitFor(() -> {
            // Polls the app's response table until a row for the search_attendees path exists,
            // which means the search answer has arrived. try-with-resources closes the cursor on
            // every poll.
            try (Cursor answered = new WelriniaSqlHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                    .rawQuery("SELECT path FROM response WHERE path LIKE '/event/search_attendees%'", null)) {
                return answered.getCount() > 0;
            }
        });
        // The list keeps its two seeded attendees; the late search answer did not replace them.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.attendeesRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Attendees");
        RecyclerView list = main.findViewById(R.id.attendeesRecycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) main.findViewById(R.id.search_view_edittext)).setText("zzzz");
        waitFor(() -> visibleTexts(main).contains("No data available"));
        // Closing the search hides the empty state and shows the full list again.
        main.findViewById(R.id.close_search_icon).performClick();
        assertFalse(visibleTexts(main).contains("No data available"));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.attendeesRecycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
