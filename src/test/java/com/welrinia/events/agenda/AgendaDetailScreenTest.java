/*
 * Drives a session's detail screen as a user would. Each test opens a session by title for a given
 * email, taps one button or tile, and then checks one of three things: the replacement server's
 * store, the alert shown, or the activity the tap started and its extras. Join and check-in state
 * is read from sServer.store() for session 102, so the button labels are compared against what the
 * server recorded, not only against the screen.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AgendaAttendee;
import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.AgendaSpeaker;
import com.welrinia.events.Activity.SessionChatActivity;
import com.welrinia.events.Activity.SessionDocument;
import com.welrinia.events.Activity.SessionQAScreenActivity;
import com.welrinia.events.Activity.SessionSurvey;
import com.welrinia.events.Activity.TakeNotes;
import com.welrinia.events.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AgendaDetailScreenTest extends AgendaTestCase {

    @Test
    public void joinThenUnjoinFlipsTheButton() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Breakout: Mobile Apps");
        assertEquals("Join Session", label(detail, R.id.join_session));
        detail.findViewById(R.id.join_session).performClick();
        // The store and label are read only after waitForLoading returns, so the join reply has
        // been handled before either check.
        waitForLoading();
        assertTrue(sServer.store().isJoined(102, 1));
        assertEquals("Unjoin Session", label(detail, R.id.join_session));

        // A second tap on the same button unjoins; the label flipping back shows the button
        // follows the join state rather than showing fixed text.
        detail.findViewById(R.id.join_session).performClick();
        waitForLoading();
        assertFalse(sServer.store().isJoined(102, 1));
        assertEquals("Join Session", label(detail, R.id.join_session));
    }

    @Test
    public void checkInBeforeJoiningIsRefused() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Breakout: Mobile Apps");
        // The alert is read right after the tap with no wait, so the refusal has to come from the
        // screen itself; the store then confirms no check-in reached the server.
        detail.findViewById(R.id.checkin).performClick();
        assertEquals("Please join the Session first before checking-in.", dialogMessage());
        assertFalse(sServer.store().isCheckedIn(102, 1));
    }

    @Test
    public void documentsListsTheFilesAndOpensOne() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Opening Keynote");
        detail.findViewById(R.id.agenda_document).performClick();
        SessionDocument documents = startedActivity(SessionDocument.class);
        RecyclerView list = documents.findViewById(R.id.session_documents_recycler_view);
        // Exactly one document row is awaited before tapping, so the tap never runs against a list
        // that is still empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // viewId 0 makes clickRow tap the whole row instead of a child view.
        clickRow(list, rowWithText(list, "Keynote slides.pdf"), 0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the end of the URL is compared, because its start follows the server address set in
        // welrinia.server.
        assertTrue(view.getDataString().endsWith("/files/keynote-slides.pdf"));
    }

    @Test
    public void speakersTileListsTheSessionSpeakers() {
        AgendaDetailScreen detail = openSession("staff@welrinia.test", "Opening Keynote");
        detail.findViewById(R.id.agenda_speaker).performClick();
        AgendaSpeaker speakers = startedActivity(AgendaSpeaker.class);
        RecyclerView list = speakers.findViewById(R.id.agenda_speaker_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        rowWithText(list, "Sam");
    }

    @Test
    public void attendeesTileListsWhoJoined() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Opening Keynote");
        detail.findViewById(R.id.agenda_attendee).performClick();
        AgendaAttendee attendees = startedActivity(AgendaAttendee.class);
        RecyclerView list = attendees.findViewById(R.id.agenda_attendee_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        rowWithText(list, "Alice");
    }

    @Test
    public void notesChatAndQuestionsOpenForTheSession() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Opening Keynote");
        detail.findViewById(R.id.agenda_notes).performClick();
        assertEquals(101, startedActivity(TakeNotes.class).getIntent().getIntExtra("user_id", 0));
        // startedActivity takes the next started intent each time, so each assert checks the
        // screen the tap just before it opened.
        detail.findViewById(R.id.chat_layout).performClick();
        assertEquals(101, startedActivity(SessionChatActivity.class).getIntent().getIntExtra("user_id", 0));
        detail.findViewById(R.id.agenda_comments).performClick();
        // All three screens receive 101, under "user_id" for notes and chat but "Session_Id" for
        // questions, so renaming a key on either side breaks these checks.
        assertEquals(101, startedActivity(SessionQAScreenActivity.class).getIntent().getIntExtra("Session_Id", 0));
    }
}
