/*
 * Tests the Q&A screen of session 101 against the test server. Each test seeds state through
 * server calls made as other users, opens the screen as the attendee, acts through its views, and
 * then checks both the rows shown and the JSON held by sServer's store. The helpers share that
 * store. ask reads the id back from it, and question reads an entry by index, so assertions depend
 * on the order in which questions were stored. listShowing is the sync point after each action
 * that changes the list.
 */
package com.welrinia.events.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.SessionQAScreenActivity;
import com.welrinia.events.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Session Q&A: the question list, its tabs, asking and voting. */
public class QuestionsTest extends InteractTestCase {

    /** Signs in and opens the keynote's Q&A from its tile. */
    static SessionQAScreenActivity openQA(String email) {
        signInToMain(email);
        return openTile(openSession(101), R.id.agenda_comments, SessionQAScreenActivity.class);
    }

    /** Asks a question as another user; returns its id. */
    static int ask(String email, String text) throws Exception {
        call("POST", "/questions_and_answers/101/add_question", tokenOf(email), new JSONObject().put("question_text", text));
        // The id is taken from the last element of the store's question array, so this relies on
        // the newly added question being stored last.
        JSONArray all = new JSONArray(sServer.store().questions());
        return all.getJSONObject(all.length() - 1).getInt("id");
    }

    static JSONObject question(int index) throws Exception {
        return new JSONArray(sServer.store().questions()).getJSONObject(index);
    }

    static RecyclerView listShowing(SessionQAScreenActivity qa, int count) {
        RecyclerView list = qa.findViewById(R.id.qa_list);
        // Both conditions must hold: the list has to be shown and hold exactly count rows, so an
        // earlier or larger list never satisfies the wait.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void askAQuestion() throws Exception {
        SessionQAScreenActivity qa = openQA("attendee@welrinia.test");
        // The empty state is confirmed first, so the single row expected below can only be the
        // question asked here.
        waitFor(() -> qa.findViewById(R.id.no_questions_available_layout).isShown());
        qa.findViewById(R.id.add_question_button).performClick();
        answerDialog("Will the slides be shared?");
        listShowing(qa, 1);
        assertTrue(visibleTexts(qa).contains("Will the slides be shared?"));
        assertEquals("Will the slides be shared?", question(0).getString("question_text"));
        assertEquals(1, question(0).getInt("user_id"));
    }

    @Test
    public void blankQuestionIsNotSent() {
        SessionQAScreenActivity qa = openQA("attendee@welrinia.test");
        qa.findViewById(R.id.add_question_button).performClick();
        answerDialog("   ");
        assertEquals("Question cannot be blank", dialogMessage());
        // An empty JSON array in the store means the blank text was rejected before any request
        // reached the server.
        assertEquals("[]", sServer.store().questions());
    }

    @Test
    public void voteForAQuestion() throws Exception {
        ask("attendee2@welrinia.test", "How do you test offline mode?");
        SessionQAScreenActivity qa = openQA("attendee@welrinia.test");
        clickRow(listShowing(qa, 1), 0, R.id.vote_linearlayout);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Thank you for voting.", dialogMessage());
        // The votes array holds voter ids, so [1] means exactly one vote, the attendee's, and none
        // from the asker.
        assertEquals("[1]", question(0).getJSONArray("votes").toString());
    }

    @Test
    public void answeredAndUnansweredTabs() throws Exception {
        ask("attendee2@welrinia.test", "Open question");
        int answered = ask("attendee2@welrinia.test", "Answered question");
        int hidden = ask("attendee2@welrinia.test", "Hidden question");
        String speaker = tokenOf("speaker@welrinia.test");
        // The speaker answers one question and hides another, leaving one open question. That is
        // why the default tab expects exactly one row.
        call("POST", "/questions_and_answers/" + answered + "/answer_question", speaker, new JSONObject().put("answer_text", "Yes"));
        call("POST", "/questions_and_answers/hide_question/" + hidden, speaker, null);
        SessionQAScreenActivity qa = openQA("attendee@welrinia.test");
        RecyclerView list = listShowing(qa, 1);
        row(list, 0);
        assertTrue(visibleTexts(qa).contains("Open question"));
        // The tabs reuse the same RecyclerView, so list is not looked up again after switching.
        qa.findViewById(R.id.answered_tab_button).performClick();
        row(list, 0);
        assertTrue(visibleTexts(qa).contains("Answered question"));
        // The hidden question must appear on neither tab, and the open one must not leak into the
        // answered tab.
        assertTrue(!visibleTexts(qa).contains("Open question") && !visibleTexts(qa).contains("Hidden question"));
        qa.findViewById(R.id.unanswered_tab_button).performClick();
        row(list, 0);
        assertTrue(visibleTexts(qa).contains("Open question"));
    }
}
