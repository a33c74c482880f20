/*
 * Tests the session-note screen TakeNotes, reached either from the session page or built directly
 * with an intent. A note is saved and updated with the toolbar's second menu item and shared with
 * the first; the test server's store, read by note(1, 101), shows what was saved. The store reads
 * an empty string when nothing was saved. openNote waits for the options menu because every test
 * works the screen through its menu items. IndividualNoteActivity is then checked to show a saved
 * note on its own.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.IndividualNoteActivity;
import com.welrinia.events.Activity.TakeNotes;
import com.welrinia.events.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Session notes: write, update and share one from the session page; read it back alone. */
public class NotesTest extends AgendaTestCase {

    private static TakeNotes openNote() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Opening Keynote");
        detail.findViewById(R.id.agenda_notes).performClick();
        TakeNotes notes = startedActivity(TakeNotes.class);
        // clickMenuItem on the shadow needs the options menu to exist, so the helper returns only
        // once it has been created.
        waitFor(() -> !notes.isFinishing() && shadowOf(notes).getOptionsMenu() != null);
        return notes;
    }

    private static TakeNotes openAgain() {
        // The extra named "user_id" carries 101, the same number the store's note lookup takes as
        // its second argument. setup() runs the screen through create, start and resume, so it
        // loads the saved note.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeNotes.class).putExtra("user_id", 101);
        return Robolectric.buildActivity(TakeNotes.class, intent).setup().get();
    }

    @Test
    public void sessionNoteIsSavedThenUpdated() {
        TakeNotes notes = openNote();
        ((EditText) notes.findViewById(R.id.take_note)).setText("Bring questions");
        shadowOf(notes).clickMenuItem(R.id.toolbar_menu_second);
        // The first save reports "saved" and the second reports "updated", which tells creating a
        // note apart from changing it.
        waitFor(() -> "Note saved successfully!".equals(dialogMessage()));
        assertTrue(sServer.store().note(1, 101).contains("Bring questions"));

        TakeNotes again = openAgain();
        EditText text = again.findViewById(R.id.take_note);
        // The saved text arrives after the screen is set up, so the test waits for it before
        // editing.
        waitFor(() -> text.getText().toString().contains("Bring questions"));
        text.setText("Bring two questions");
        shadowOf(again).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(() -> "Note updated successfully!".equals(dialogMessage()));
        assertTrue(sServer.store().note(1, 101).contains("Bring two questions"));
    }

    @Test
    public void emptyNoteIsNotSaved() {
        TakeNotes notes = openNote();
        // Saving with the field untouched shows the required-field dialog, and the store's note
        // stays the empty string.
        shadowOf(notes).clickMenuItem(R.id.toolbar_menu_second);
        assertEquals("This Field is Required.", dialogMessage());
        assertEquals("", sServer.store().note(1, 101));
    }

    @Test
    public void shareSendsTheNoteText() {
        TakeNotes notes = openNote();
        ((EditText) notes.findViewById(R.id.take_note)).setText("Slides at the booth");
        shadowOf(notes).clickMenuItem(R.id.toolbar_menu_first);
        // Share starts a chooser, and the ACTION_SEND intent carrying the note text sits inside
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Slides at the booth", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savedNoteOpensOnItsOwn() {
        TakeNotes notes = openNote();
        ((EditText) notes.findViewById(R.id.take_note)).setText("Bring questions");
        shadowOf(notes).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(() -> "Note saved successfully!".equals(dialogMessage()));
        // "individual note" is passed as the string "true", not as a boolean. The screen shows the
        // note saved just before, under the title "Session Note".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndividualNoteActivity.class)
                .putExtra("user_id", 101).putExtra("individual note", "true");
        IndividualNoteActivity note = Robolectric.buildActivity(IndividualNoteActivity.class, intent).setup().get();
        TextView text = note.findViewById(R.id.take_note);
        waitFor(() -> text.getText().toString().contains("Bring questions"));
        assertEquals("Session Note", ((TextView) note.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
