/*
 * Tests training bookings: reserving a timeslot at a booth, being refused a full slot, and
 * unbooking from the timeline. openBooth goes from the agenda toolbar through AddTraining to the
 * first booth of a day tab and returns its timeslot grid. book opens BookingDetail from a slot,
 * presses book, and delivers BookingDetail's result back to the grid by hand. Each test then
 * checks the server store and the slot's label.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welrinia.events.Activity.AddTraining;
import com.welrinia.events.Activity.AddTrainingBookingAvailable;
import com.welrinia.events.Activity.AgendaAttendee;
import com.welrinia.events.Activity.AgendaMyTimeLineScreen;
import com.welrinia.events.Activity.BookingDetail;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.UnbookTraining;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Training bookings: reserve a timeslot at a booth, see the booking, unbook it. */
public class TrainingTest extends AgendaTestCase {

    /** Opens "Reserve Agendas", the given day tab, and the timeslot grid of its first booth. */
    private static AddTrainingBookingAvailable openBooth(int day) {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_training, 0);
        AddTraining training = startedActivity(AddTraining.class);
        // The pager's list may be null at first, so the test waits for it before changing tabs. It
        // then waits for a day with exactly one booth.
        waitFor(() -> dayList(training, R.id.viewPager) != null && dayList(training, R.id.viewPager).getAdapter().getItemCount() > 0);
        ((TabLayout) training.findViewById(R.id.tabLayout)).getTabAt(day).select();
        waitFor(() -> dayList(training, R.id.viewPager).getAdapter().getItemCount() == 1);
        clickRow(dayList(training, R.id.viewPager), 0, 0);
        return startedActivity(AddTrainingBookingAvailable.class);
    }

    /** Taps a free timeslot, books it in BookingDetail, and hands the result back to the grid. */
    private static BookingDetail book(AddTrainingBookingAvailable grid, int slot) {
        clickRow(grid.findViewById(R.id.recycler_view), slot, 0);
        // The for-result intent is captured before the detail screen is taken, so its request can
        // be replayed to the grid afterwards.
        ShadowActivity.IntentForResult forResult = shadowOf(grid).getNextStartedActivityForResult();
        BookingDetail detail = startedActivity(BookingDetail.class);
        detail.findViewById(R.id.booking_detail_book_button).performClick();
        // Success finishes the detail screen, while a refusal leaves it open with a dialog. In the
        // refusal case, back is pressed so that a result code exists to pass on.
        waitFor(() -> detail.isFinishing() || dialogMessage() != null);
        if (!detail.isFinishing()) {
            detail.onBackPressed();
        }
        // Robolectric does not deliver activity results between screens by itself, so the grid
        // receives BookingDetail's code and intent here.
        shadowOf(grid).receiveResult(forResult.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        return detail;
    }

    @Test
    public void bookAFreeTimeslot() {
        AddTrainingBookingAvailable grid = openBooth(0);
        RecyclerView slots = grid.findViewById(R.id.recycler_view);
        assertEquals("Acme Demo Booth", ((TextView) grid.findViewById(R.id.toolbar_title)).getText().toString());
        // The first day's booth has two slots, and one of them already reads "Booked".
        assertEquals(2, slots.getAdapter().getItemCount());
        rowWithText(slots, "Booked");
        book(grid, 0);
        assertTrue(sServer.store().isJoined(201, 1));
        // After booking slot 0, the store shows user 1 joined to timeslot 201, and the row's label
        // reads "Booked".
        assertEquals("Booked", ((TextView) row(slots, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void fullTimeslotIsRefusedByTheServer() {
        AddTrainingBookingAvailable grid = openBooth(1);
        // Another staff account books timeslot 203 first. When the attendee tries it, the server
        // refuses, and the row keeps reading "Available".
        asUser("staff2@welrinia.test", "/session/book", new JSONObject().put("timeslot_id", 203));
        book(grid, 0);
        assertEquals("This timeslot is fully booked.", dialogMessage());
        assertFalse(sServer.store().isJoined(203, 1));
        assertEquals("Available", ((TextView) row(grid.findViewById(R.id.recycler_view), 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void unbookFromTheTimeline() {
        // The booking is made on the server before sign-in, so the timeline opens with three day
        // tabs and the booked training on the third.
        asUser("attendee@welrinia.test", "/session/book", new JSONObject().put("timeslot_id", 203));
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_clock, 0);
        AgendaMyTimeLineScreen timeline = startedActivity(AgendaMyTimeLineScreen.class);
        waitFor(() -> ((TabLayout) timeline.findViewById(R.id.timeline_tabLayout)).getTabCount() == 3);
        ((TabLayout) timeline.findViewById(R.id.timeline_tabLayout)).getTabAt(2).select();
        waitFor(() -> dayList(timeline, R.id.timeline_viewPager).getAdapter().getItemCount() == 1);
        clickRow(dayList(timeline, R.id.timeline_viewPager), 0, 0);
        UnbookTraining booking = startedActivity(UnbookTraining.class);
        Button count = booking.findViewById(R.id.attendee_count_button);
        // The count button's text shows 1 of 1 booked. Pressing it opens the attendee list, which
        // must hold that one entry.
        waitFor(() -> "Attendee Count: 1/1".equals(count.getText().toString()));
        assertEquals("Alice Attendee", ((TextView) booking.findViewById(R.id.attendee_name)).getText().toString());

        count.performClick();
        AgendaAttendee attendees = startedActivity(AgendaAttendee.class);
        RecyclerView list = attendees.findViewById(R.id.agenda_attendee_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // Unbooking finishes the screen and removes user 1 from timeslot 203 in the store.
        booking.findViewById(R.id.un_book_button).performClick();
        waitFor(booking::isFinishing);
        assertFalse(sServer.store().isJoined(203, 1));
    }
}
