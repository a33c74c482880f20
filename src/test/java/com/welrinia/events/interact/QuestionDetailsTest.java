/*
 * Tests the screen for a single question. Each test first stores a question on the server through
 * QuestionsTest.ask, then opens the keynote's Q&A list as some user, taps its only row and waits
 * for the question text. Each action is checked on screen, through the dialog message and the
 * button hints, and on the server through QuestionsTest.question(0). The answer helper has the
 * speaker answer directly on the server, so tests can start from an answered question, which is
 * then listed under the Answered tab.
 */
package com.welrinia.events.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.welrinia.events.Activity.QuestionDetailsActivity;
import com.welrinia.events.Activity.SessionQAScreenActivity;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One question: attendees vote or save it to notes; speakers answer, undo, favourite and hide. */
public class QuestionDetailsTest extends InteractTestCase {

    /** Opens the only question of the keynote's Q&A list (in the given tab), as the given user. */
    private QuestionDetailsActivity openQuestion(String email, int tab) {
        // The list opens on the unanswered tab.
        SessionQAScreenActivity qa = QuestionsTest.openQA(email);
        if (tab == R.id.answered_tab_button) {
            // An answered question leaves the unanswered tab empty. Waiting for its empty layout
            // shows that list has loaded before the switch to the Answered tab.
            waitFor(() -> qa.findViewById(R.id.no_questions_available_layout).isShown());
            qa.findViewById(tab).performClick();
        }
        // The row's question text is the clickable part, so it is the view tapped in row 0.
        clickRow(QuestionsTest.listShowing(qa, 1), 0, R.id.qa_text_view);
        QuestionDetailsActivity detail = startedActivity(QuestionDetailsActivity.class);
        // The detail loads its question by request, so its text is waited on before the screen is
        // returned.
        waitFor(() -> ((TextView) detail.findViewById(R.id.question_text_view)).getText().length() > 0);
        return detail;
    }

    /**
     * Opens the question from the unanswered tab.
     */
    private QuestionDetailsActivity openQuestion(String email) {
        return openQuestion(email, R.id.unanswered_tab_button);
    }

    /**
     * The question id comes from ask. The answer text "Next week." is what the save-to-notes test
     * later expects.
     */
    private static void answer(int id) throws Exception {
        call("POST", "/questions_and_answers/" + id + "/answer_question", tokenOf("speaker@welrinia.test"),
                new JSONObject().put("answer_text", "Next week."));
    }

    @Test
    public void speakerAnswers() throws Exception {
        QuestionsTest.ask("attendee@welrinia.test", "When is the next release?");
        QuestionDetailsActivity detail = openQuestion("speaker@welrinia.test");
        assertEquals("Question: When is the next release?", ((TextView) detail.findViewById(R.id.question_text_view)).getText().toString());
        detail.findViewById(R.id.answer_button).performClick();
        // Types the answer into the dialog's text field and presses its positive button.
        answerDialog("Next month.");
        waitFor(() -> "Question answered.".equals(dialogMessage()));
        waitFor(() -> visibleTexts(detail).contains("Answer: Next month."));
        // Button labels on this screen are read from their hints. After answering, the answer
        // button offers to undo.
        assertEquals("Undo Answer", ((Button) detail.findViewById(R.id.answer_button)).getHint().toString());
        assertTrue(QuestionsTest.question(0).getBoolean("is_answered"));
    }

    @Test
    public void blankAnswerIsNotSent() throws Exception {
        QuestionsTest.ask("attendee@welrinia.test", "When is the next release?");
        QuestionDetailsActivity detail = openQuestion("speaker@welrinia.test");
        detail.findViewById(R.id.answer_button).performClick();
        // A single space counts as blank, so the question stays unanswered on the server.
        answerDialog(" ");
        assertEquals("Answer cannot be blank", dialogMessage());
        assertFalse(QuestionsTest.question(0).getBoolean("is_answered"));
    }

    @Test
    public void speakerUndoesAnAnswer() throws Exception {
        answer(QuestionsTest.ask("attendee@welrinia.test", "When is the next release?"));
        QuestionDetailsActivity detail = openQuestion("speaker@welrinia.test", R.id.answered_tab_button);
        // On an answered question the same answer button undoes the answer, with no text dialog
        // involved.
        detail.findViewById(R.id.answer_button).performClick();
        waitFor(() -> "Question marked as unanswered.".equals(dialogMessage()));
        assertFalse(QuestionsTest.question(0).getBoolean("is_answered"));
    }

    @Test
    public void speakerMarksAFavourite() throws Exception {
        QuestionsTest.ask("attendee@welrinia.test", "When is the next release?");
        QuestionDetailsActivity detail = openQuestion("speaker@welrinia.test");
        detail.findViewById(R.id.favorite_button).performClick();
        waitFor(() -> detail.findViewById(R.id.favorite_icon_view).isShown());
        // A favourited question dims its button to exactly 0.5 alpha.
        assertEquals(0.5f, detail.findViewById(R.id.favorite_button).getAlpha(), 0f);
        assertTrue(QuestionsTest.question(0).getBoolean("is_favorite"));
    }

    @Test
    public void speakerHidesAQuestion() throws Exception {
        QuestionsTest.ask("attendee@welrinia.test", "When is the next release?");
        QuestionDetailsActivity detail = openQuestion("speaker@welrinia.test");
        detail.findViewById(R.id.hide_button).performClick();
        waitFor(() -> "Question hidden.".equals(dialogMessage()));
        waitFor(() -> ((Button) detail.findViewById(R.id.hide_button)).getHint().toString().equals("Unhide"));
        assertTrue(QuestionsTest.question(0).getBoolean("is_hide"));
    }

    @Test
    public void attendeeVotes() throws Exception {
        // The question is asked by another attendee, so the viewer sees the Vote button on it.
        QuestionsTest.ask("attendee2@welrinia.test", "When is the next release?");
        QuestionDetailsActivity detail = openQuestion("attendee@welrinia.test");
        Button vote = detail.findViewById(R.id.vote_button);
        assertEquals("Vote", vote.getHint().toString());
        detail.findViewById(R.id.vote_button).performClick();
        waitFor(() -> "Thank you for voting.".equals(dialogMessage()));
        waitFor(() -> vote.getHint().toString().equals("Voted"));
        // The stored votes list holds the voter's id, 1.
        assertEquals("[1]", QuestionsTest.question(0).getJSONArray("votes").toString());
    }

    @Test
    public void attendeeSavesAnAnswerToNotes() throws Exception {
        answer(QuestionsTest.ask("attendee2@welrinia.test", "When is the next release?"));
        QuestionDetailsActivity detail = openQuestion("attendee@welrinia.test", R.id.answered_tab_button);
        assertTrue(visibleTexts(detail).contains("Answer: Next week."));
        detail.findViewById(R.id.save_to_notes_button).performClick();
        waitFor(() -> "Added to your notes.".equals(dialogMessage()));
        // The note is stored for user 1 under session 101 and combines the question and the answer
        // on two lines.
        assertEquals("Question: When is the next release?\nAnswer: Next week.", sServer.store().note(1, 101));
    }

    @Test
    public void notificationOpensTheQuestion() throws Exception {
        QuestionsTest.ask("attendee2@welrinia.test", "When is the next release?");
        signInToMain("speaker@welrinia.test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailsActivity.class);
        // The Session_Id extra carries the question's id as a string, not a session id.
        intent.putExtra("Session_Id", String.valueOf(QuestionsTest.question(0).getInt("id")));
        intent.putExtra("user_id", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        QuestionDetailsActivity detail = Robolectric.buildActivity(QuestionDetailsActivity.class, intent).setup().get();
        waitFor(() -> visibleTexts(detail).contains("Question: When is the next release?"));
        // A speaker opening the question straight from this Intent gets the answer button.
        assertTrue(detail.findViewById(R.id.answer_button).isShown());
    }
}
