/*
 * Tests "My Timeline", reached from the agenda toolbar's clock item and from the home tile. The
 * day tabs page through the user's items, and each item opens a screen that depends on its kind. A
 * session opens the session page, an appointment opens the appointment page, and a training opens
 * the unbooking screen. The id each screen receives is checked.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.AgendaMyTimeLineScreen;
import com.welrinia.events.Activity.CustomAppoitementDetailScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.UnbookTraining;
import com.welrinia.events.R;

import org.junit.Test;

/** "My Timeline": the sessions, appointments and trainings of the user, by day. */
public class TimelineTest extends AgendaTestCase {

    @Test
    public void timelineOpensEachItemByItsType() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_clock, 0);
        AgendaMyTimeLineScreen timeline = startedActivity(AgendaMyTimeLineScreen.class);
        // dayList can be null until the pager has built its page. Today holds exactly two items,
        // the keynote and an appointment.
        waitFor(() -> dayList(timeline, R.id.timeline_viewPager) != null
                && dayList(timeline, R.id.timeline_viewPager).getAdapter().getItemCount() == 2);
        RecyclerView today = dayList(timeline, R.id.timeline_viewPager);
        clickRow(today, rowWithText(today, "Opening Keynote"), 0);
        assertEquals(101, startedActivity(AgendaDetailScreen.class).getIntent().getIntExtra("id", 0));
        clickRow(today, rowWithText(today, "Welcome meeting"), 0);
        // The appointment row opens a different screen from the session row, with id 104.
        assertEquals(104, startedActivity(CustomAppoitementDetailScreen.class).getIntent().getIntExtra("id", 0));

        ((TabLayout) timeline.findViewById(R.id.timeline_tabLayout)).getTabAt(1).select();
        // The second tab is tomorrow and holds one training. It opens UnbookTraining with timeslot
        // id 202 and a time string that ends in its slot range.
        waitFor(() -> dayList(timeline, R.id.timeline_viewPager).getAdapter().getItemCount() == 1);
        RecyclerView tomorrow = dayList(timeline, R.id.timeline_viewPager);
        clickRow(tomorrow, rowWithText(tomorrow, "Acme device training"), 0);
        UnbookTraining booking = startedActivity(UnbookTraining.class);
        assertEquals(202, booking.getIntent().getIntExtra("id", 0));
        assertTrue(booking.getIntent().getStringExtra("time").endsWith("2:00 PM - 2:30 PM"));
    }

    @Test
    public void myTimelineTileShowsTheJoinedSessions() {
        SlidingSidebar main = openTile("attendee@welrinia.test", "My Timeline", R.id.timeline_viewPager);
        RecyclerView today = dayList(main, R.id.timeline_viewPager);
        // rowWithText is called only to look up the row; finding both rows is the whole check.
        rowWithText(today, "Opening Keynote");
        rowWithText(today, "Welcome meeting");
    }
}
