/*
 * Tests the poll controls a speaker sees for session 101. openPoll signs in as the speaker, opens
 * the Polls tile, waits for the two polls of the session and opens one poll's detail screen.
 * Position 0 is poll 301 and position 1 is poll 302, as the assertions on the store show. poll()
 * reads one boolean flag of a poll from the server store, so each button's text can be checked
 * against server state: is_active for launching and closing, is_result for showing results. The
 * last test seeds answers through the server and checks the counts on the results screen.
 */
package com.welrinia.events.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.PollResultScreen;
import com.welrinia.events.Activity.SpeakerStaffPoll;
import com.welrinia.events.Activity.SpeakerStaffPollDetailScreen;
import com.welrinia.events.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SpeakerPollTest extends InteractTestCase {

    private static boolean poll(int id, String flag) throws Exception {
        // getBoolean throws when the flag is missing, which fails the test rather than reading
        // false.
        return new JSONObject(sServer.store().poll(id)).getBoolean(flag);
    }

    /** The keynote's speaker opens a poll's details from the session's Polls tile. */
    private SpeakerStaffPollDetailScreen openPoll(int position) {
        signInToMain("speaker@welrinia.test");
        SpeakerStaffPoll polls = openTile(openSession(101), R.id.polls_layout, SpeakerStaffPoll.class);
        RecyclerView list = polls.findViewById(R.id.staff_poll_recycler_view);
        // The adapter is null until the screen sets one, so it is checked before the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        clickRow(list, position, 0);
        return startedActivity(SpeakerStaffPollDetailScreen.class);
    }

    @Test
    public void relaunchAfterConfirmingThenClose() throws Exception {
        SpeakerStaffPollDetailScreen detail = openPoll(1);
        Button launch = detail.findViewById(R.id.launch_poll);
        assertEquals("Relaunch", launch.getText().toString());
        // Relaunching while another poll is active asks for confirmation first.
        launch.performClick();
        assertEquals("A poll for this session is already active. Clicking the Ok button will close the existing opened poll.",
                dialogMessage());
        confirmDialog();
        waitFor(() -> launch.getText().toString().equals("Close"));
        assertEquals("Poll activated successfully", ShadowToast.getTextOfLatestToast());
        // After confirming, 302 is active and 301, which was open, has been closed, so only one
        // poll of the session is active.
        assertTrue(poll(302, "is_active"));
        assertFalse(poll(301, "is_active"));

        // The same button now closes the poll and goes back to Relaunch.
        launch.performClick();
        waitFor(() -> launch.getText().toString().equals("Relaunch"));
        assertFalse(poll(302, "is_active"));
    }

    @Test
    public void showAndHideTheResults() throws Exception {
        SpeakerStaffPollDetailScreen detail = openPoll(0);
        Button result = detail.findViewById(R.id.show_poll_result);
        assertEquals("Show Result", result.getText().toString());
        result.performClick();
        waitFor(() -> result.getText().toString().equals("Hide Result"));
        assertTrue(poll(301, "is_result"));
        result.performClick();
        waitFor(() -> result.getText().toString().equals("Show Result"));
        assertFalse(poll(301, "is_result"));
    }

    @Test
    public void viewResultsCountsTheAnswersGiven() throws Exception {
        // Two attendees answer poll 301, one choosing option 3011 and the other option 3013, each
        // through their own token.
        for (String[] vote : new String[][]{{"attendee@welrinia.test", "3011"}, {"attendee2@welrinia.test", "3013"}}) {
            JSONObject answer = new JSONObject().put("poll_option_id", Integer.parseInt(vote[1])).put("explanation", "Other");
            call("POST", "/poll/301/answer_poll", tokenOf(vote[0]), new JSONObject().put("answers", new JSONArray().put(answer)));
        }
        SpeakerStaffPollDetailScreen detail = openPoll(0);
        detail.findViewById(R.id.view_results).performClick();
        PollResultScreen results = startedActivity(PollResultScreen.class);
        RecyclerView rows = results.findViewById(R.id.poll_result_recycler_view);
        // Waits for three result rows before reading the texts.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        row(rows, 2);
        List<String> texts = visibleTexts(results);
        assertTrue(texts.toString(), texts.contains("Which topic should we cover next?"));
        // Two votes split across two options give each 1 of 2, shown as 50.00%, so exactly two
        // rows carry this text. The trailing space is part of the label and must match.
        assertEquals(texts.toString(), 2, texts.stream().filter("1 Vote (50.00%) "::equals).count());
        assertTrue(texts.toString(), texts.contains("Total Votes: 2"));
        // Leaves the results screen.
        results.onBackPressed();
    }
}
