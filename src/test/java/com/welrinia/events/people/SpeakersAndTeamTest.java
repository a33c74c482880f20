/*
 * Drives the Speakers and Meet the Team sections of the main screen under Robolectric. Each test
 * signs in with a fixture email, opens a section, and works its RecyclerView and the shared search
 * field. The tests cover how speakers are grouped under headings, the empty state when a search
 * matches nothing, that closing search brings the full list back, and that tapping a row starts
 * the profile screen. Every test first waits until the adapter holds the two fixture rows, so
 * later counts are measured against a loaded list.
 */
package com.welrinia.events.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.GroupChat;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;

import org.junit.Test;

import java.util.List;

/** The Speakers and Meet the Team sections of the main screen. */
public class SpeakersAndTeamTest extends PeopleTestCase {

    @Test
    public void keynoteSpeakersComeFirstUnderTheirHeading() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Speakers");
        RecyclerView list = main.findViewById(R.id.speakars_recycler_view);
        // Both conditions are needed because the adapter may not be attached yet. Counting two
        // rows confirms that both fixture speakers have arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The row count can be right before the headings are drawn, so the test waits separately
        // for the second heading's text.
        waitFor(() -> visibleTexts(main).contains("Breakout"));
        List<String> texts = visibleTexts(main);
        // A heading is drawn directly above its first speaker, so in the visible texts it sits one
        // index before that speaker's name. For example, "Keynote" comes just before "Sam Speaker,
        // Dr".
        assertEquals("Keynote", texts.get(texts.indexOf("Sam Speaker, Dr") - 1));
        assertEquals("Breakout", texts.get(texts.indexOf("Sara Stone, Ms") - 1));
        // Row 0 is the keynote speaker because keynotes come first. The tap goes to the row's
        // parent_total_layout view.
        clickRow(list, 0, R.id.parent_total_layout);
        BaseProfileScreen profile = startedActivity(BaseProfileScreen.class);
        waitFor(() -> visibleTexts(profile).contains("Talks about data."));
    }

    @Test
    public void aSpeakerSearchWithNoMatchShowsTheEmptyState() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Speakers");
        RecyclerView list = main.findViewById(R.id.speakars_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((EditText) main.findViewById(R.id.search_view_edittext)).setText("zzzz");
        assertTrue(visibleTexts(main).contains("No data available"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void teamSearchFindsAStaffMemberAndOpensTheProfile() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Meet the Team");
        RecyclerView list = main.findViewById(R.id.team_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) main.findViewById(R.id.search_view_edittext)).setText("tina");
        assertEquals(1, list.getAdapter().getItemCount());
        // After the "tina" search only one row is left, so row 0 is that staff member.
        clickRow(list, 0, 0);
        BaseProfileScreen profile = startedActivity(BaseProfileScreen.class);
        waitFor(() -> visibleTexts(profile).contains("Registration"));
        // The profile is opened for user 7. The default of 0 makes the assert fail if the extra is
        // missing.
        assertEquals(7, profile.getIntent().getIntExtra("user_id", 0));
    }

    @Test
    public void aTeamSearchWithNoMatchShowsTheEmptyState() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Meet the Team");
        RecyclerView list = main.findViewById(R.id.team_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) main.findViewById(R.id.search_view_edittext)).setText("zzzz");
        assertTrue(visibleTexts(main).contains("No data available"));
        // Closing the search has to restore the unfiltered list of two, not leave it empty.
        main.findViewById(R.id.close_search_icon).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void staffOpenTheGroupChatsFromTheTeamToolbar() {
        SlidingSidebar main = openMain("staff@welrinia.test");
        openSection(main, "Meet the Team");
        // Signing in as staff gives the Team section a toolbar action that leads to group chats.
        toolbarAction(main, R.id.staff_member_list);
        GroupChat groups = startedActivity(GroupChat.class);
        waitFor(() -> visibleTexts(groups).contains("Staff Room"));
        assertTrue(visibleTexts(groups).contains("Group Chat"));
    }
}
