/*
 * Tests the session feedback survey of session 101. openSurvey signs the attendee in, checks in,
 * checks out through the server, opens the Feedback tile and waits for its three question pages.
 * The pages sit in a ViewFlipper, and each has its own next button. The screen is handed back
 * through a one-element array because the method returns the pages. One test answers the radio,
 * text and checkbox questions and checks the stored attempt, keyed by question ids 711 to 713. The
 * other checks that an unanswered required question blocks progress.
 */
package com.welrinia.events.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.welrinia.events.Activity.SessionSurvey;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import org.json.JSONObject;
import org.junit.Test;

public class SurveyTest extends InteractTestCase {

    /** The attendee checks in and out of the keynote, then opens its Feedback tile. */
    private ViewFlipper openSurvey(SessionSurvey[] screen) throws Exception {
        signInToMain("attendee@welrinia.test");
        checkIn(101);
        // Uses Constant.TOKEN, the token of the attendee signed in above, so the checkout is
        // recorded for that user.
        call("POST", "/session/checkout", Constant.TOKEN, new JSONObject().put("session_id", 101).put("code", ""));
        screen[0] = openTile(openSession(101), R.id.agenda_feedback, SessionSurvey.class);
        ViewFlipper pages = screen[0].findViewById(R.id.view_flipper);
        // Three pages means every question has been built before any of them is answered.
        waitFor(() -> pages.getChildCount() == 3);
        return pages;
    }

    @Test
    public void answerEachQuestionTypeAndSend() throws Exception {
        SessionSurvey[] screen = new SessionSurvey[1];
        ViewFlipper pages = openSurvey(screen);
        assertTrue(visibleTexts(screen[0]).contains("How useful was this session?"));
        View radio = pages.getChildAt(0);
        ((RadioGroup) radio.findViewById(R.id.radio_group)).getChildAt(0).performClick();
        radio.findViewById(R.id.next).performClick();
        View text = pages.getChildAt(1);
        assertTrue(visibleTexts(screen[0]).contains("Any comments?"));
        ((EditText) text.findViewById(R.id.survey_answer)).setText("Clear and short.");
        text.findViewById(R.id.next).performClick();
        View boxes = pages.getChildAt(2);
        // The last page's button reads Save instead of moving to another page.
        assertTrue(visibleTexts(screen[0]).contains("Save"));
        ((CheckBox) ((LinearLayout) boxes.findViewById(R.id.checkbox)).getChildAt(1)).setChecked(true);
        boxes.findViewById(R.id.next).performClick();
        waitFor(() -> visibleTexts(screen[0]).contains("Thank you for your feedback!"));
        // Completion and the attempt are both looked up for session 101 and user 1, the attendee.
        assertTrue(sServer.store().isSurveyCompleted(101, 1));
        JSONObject attempt = new JSONObject(sServer.store().surveyAttempt(101, 1));
        assertEquals("[\"Very useful\"]", attempt.getJSONObject("711").getJSONArray("answer_text").toString());
        assertEquals("[\"Clear and short.\"]", attempt.getJSONObject("712").getJSONArray("answer_text").toString());
        assertEquals("[\"Demo\"]", attempt.getJSONObject("713").getJSONArray("answer_text").toString());
        // The screen finishes once the thank-you text has shown.
        waitFor(screen[0]::isFinishing);
    }

    @Test
    public void requiredQuestionMustBeAnswered() throws Exception {
        SessionSurvey[] screen = new SessionSurvey[1];
        ViewFlipper pages = openSurvey(screen);
        // Pressing next with nothing chosen shows the dialog, stays on page 0 and stores no
        // completion.
        pages.getChildAt(0).findViewById(R.id.next).performClick();
        assertEquals("Please Answer The Question", dialogMessage());
        assertEquals(0, pages.getDisplayedChild());
        assertFalse(sServer.store().isSurveyCompleted(101, 1));
    }
}
