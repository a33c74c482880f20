/*
 * Tests how an attendee answers session polls. openPolls signs in to the main screen, checks in to
 * session 101 on the server and opens that session's Polls tile, which lists two polls. Row 0 is
 * the active poll 301 and row 1 is an inactive one. openActivePoll opens row 0 and waits for its
 * three options. Each answer is then checked through the server store's vote counts, keyed by
 * option id, and through the dialog or toast the app shows.
 */
package com.welrinia.events.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AttendeePoll;
import com.welrinia.events.Activity.AttendeePollAnswer;
import com.welrinia.events.Activity.PollResultScreen;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class AttendeePollTest extends InteractTestCase {

    /** The attendee, checked in to the keynote, opens its polls from the session's Polls tile. */
    private RecyclerView openPolls() throws Exception {
        // The check-in goes straight to the server before the session opens, so the Polls tile
        // opens on a session the attendee is already checked in to.
        signInToMain("attendee@welrinia.test");
        checkIn(101);
        AttendeePoll polls = openTile(openSession(101), R.id.polls_layout, AttendeePoll.class);
        RecyclerView list = polls.findViewById(R.id.attendee_poll_recycler_view);
        // The tile's list fills asynchronously, and both polls must be bound before any row is
        // clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    /** Opens the active poll's answer screen and waits for its options. */
    private RecyclerView openActivePoll(AttendeePollAnswer[] screen) throws Exception {
        clickRow(openPolls(), 0, 0);
        screen[0] = awaitStarted(AttendeePollAnswer.class);
        RecyclerView options = screen[0].findViewById(R.id.poll_options_recycler_view);
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 3);
        return options;
    }

    @Test
    public void answerTheActivePoll() throws Exception {
        AttendeePollAnswer[] screen = new AttendeePollAnswer[1];
        RecyclerView options = openActivePoll(screen);
        assertTrue(visibleTexts(screen[0]).contains("Which topic should we cover next?"));
        // Option 0 is option id 3011 of poll 301.
        clickRow(options, 0, R.id.radio_option);
        screen[0].findViewById(R.id.btnOk).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals("Thank you for answering the poll.", dialogMessage());
        // Exactly one vote is recorded, for option 3011, and no other option has a count.
        assertEquals(Map.of(3011, 1), sServer.store().pollVotes(301));
    }

    @Test
    public void explanatoryOptionSendsTheExplanation() throws Exception {
        AttendeePollAnswer[] screen = new AttendeePollAnswer[1];
        RecyclerView options = openActivePoll(screen);
        // Option 2, id 3013, is the one that asks for an explanation, so choosing it reveals a
        // text field in its row.
        clickRow(options, 2, R.id.radio_option);
        EditText explanation = row(options, 2).findViewById(R.id.explanation_text);
        assertTrue(explanation.isShown());
        explanation.setText("Accessibility");
        screen[0].findViewById(R.id.btnOk).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals(Map.of(3013, 1), sServer.store().pollVotes(301));
        // The stored answer of user 1 to poll 301 is a JSON array holding one entry per chosen
        // option, and that entry carries the typed explanation.
        JSONObject given = new JSONArray(sServer.store().pollAnswer(301, 1)).getJSONObject(0);
        assertEquals("Accessibility", given.getString("explanation"));
    }

    @Test
    public void blankExplanationIsNotSent() throws Exception {
        AttendeePollAnswer[] screen = new AttendeePollAnswer[1];
        RecyclerView options = openActivePoll(screen);
        clickRow(options, 2, R.id.radio_option);
        screen[0].findViewById(R.id.btnOk).performClick();
        // The toast text ends with a space, and the vote map stays empty because the answer was
        // never sent.
        assertEquals("Please add explanation ", ShadowToast.getTextOfLatestToast());
        assertTrue(sServer.store().pollVotes(301).isEmpty());
    }

    @Test
    public void inactivePollTellsToStayTuned() throws Exception {
        // Row 1 is the inactive poll, and tapping it shows a dialog instead of opening a screen.
        clickRow(openPolls(), 1, 0);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Poll results are not yet displayed. Stay tuned!", dialogMessage());
    }

    @Test
    public void answeredPollWithResultsShowsTheCounts() throws Exception {
        // The speaker's own token turns results on for poll 301. Two other users then each vote
        // for option 3012 from their own tokens.
        String speaker = tokenOf("speaker@welrinia.test");
        call("POST", "/poll/301/show_poll_results", speaker, null);
        for (String[] vote : new String[][]{{"attendee2@welrinia.test", "3012"}, {"staff@welrinia.test", "3012"}}) {
            JSONObject answer = new JSONObject().put("poll_option_id", Integer.parseInt(vote[1]));
            call("POST", "/poll/301/answer_poll", tokenOf(vote[0]), new JSONObject().put("answers", new JSONArray().put(answer)));
        }
        RecyclerView polls = openPolls();
        // Constant.TOKEN is read after openPolls has signed in, so this vote for 3011 is cast with
        // the attendee's token. That makes three votes in all: 1 for 3011, 2 for 3012 and 0 for
        // 3013.
        call("POST", "/poll/301/answer_poll", Constant.TOKEN,
                new JSONObject().put("answers", new JSONArray().put(new JSONObject().put("poll_option_id", 3011))));
        // The attendee has now answered and results are shown, so the same row opens the results
        // screen instead of the answer screen.
        clickRow(polls, 0, 0);
        PollResultScreen results = awaitStarted(PollResultScreen.class);
        RecyclerView rows = results.findViewById(R.id.poll_result_recycler_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // Laying out the list up to row 2 binds all three rows before their texts are read.
        row(rows, 2);
        List<String> texts = visibleTexts(results);
        // Each share is the option's votes divided by the total, times 100, to two decimals: 1 of
        // 3 gives 33.33% and 2 of 3 gives 66.67%. "Vote" is singular for 0 and 1, and each text
        // ends with a space.
        assertTrue(texts.toString(), texts.contains("1 Vote (33.33%) "));
        assertTrue(texts.toString(), texts.contains("2 Votes (66.67%) "));
        assertTrue(texts.toString(), texts.contains("0 Vote (0.00%) "));
        assertTrue(texts.toString(), texts.contains("Total Votes: 3"));
        results.onBackPressed();
        assertTrue(results.isFinishing());
        // Leaving the results screen keeps the recorded votes.
        assertFalse(sServer.store().pollVotes(301).isEmpty());
    }
}
