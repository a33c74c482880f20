/*
 * Drives session check-in and check-out through the real screens under Robolectric, and checks
 * each outcome in two places: the dialog or toast the app shows, and what the test server's store
 * records. Each test opens a session page as a signed-in user and clicks a button to reach a
 * check-in screen. It then gives that screen a code word or a scanned QR payload and waits until
 * the message and the store both change. The code-word tests join the session first and assert the
 * join before going on. The offline test also counts rows in the app's local request table, then
 * runs the upload service by hand.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.widget.EditText;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.CheckIn;
import com.welrinia.events.Activity.CheckInWithQRCode;
import com.welrinia.events.Activity.QRCheckedIn;
import com.welrinia.events.Activity.SessionSurvey;
import com.welrinia.events.R;
import com.welrinia.events.network.PostOfflineData;
import com.welrinia.events.sql.WelriniaSqlHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Session check-in and check-out by code word and by QR, as reached from the session page. */
public class CheckInTest extends AgendaTestCase {

    /**
     * Clicks the given button on the session page, polls until the application has recorded a
     * started activity, and then takes that activity as the CheckIn screen. Check-in and check-out
     * both use this helper and differ only in the button clicked.
     */
    private static CheckIn codeScreen(AgendaDetailScreen detail, int button) {
        detail.findViewById(button).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startedActivity(CheckIn.class);
    }

    /**
     * Types the code into the entry field and presses submit. Callers then read the outcome with
     * dialogMessage or by polling the store.
     */
    private static void submit(CheckIn screen, String code) {
        ((EditText) screen.findViewById(R.id.edit_check)).setText(code);
        screen.findViewById(R.id.submit_check).performClick();
    }

    /**
     * Counts the local request rows for one path whose cansend column holds the text 'true'. The
     * offline test polls it, and try-with-resources closes each cursor, so repeated calls inside
     * waitFor leave none open.
     */
    private static int queued(String path) {
        try (Cursor rows = new WelriniaSqlHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM request WHERE path = ? AND cansend = 'true'", new String[]{path})) {
            return rows.getCount();
        }
    }

    @Test
    public void codeWordChecksInThenOut() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Breakout: Mobile Apps");
        detail.findViewById(R.id.join_session).performClick();
        waitForLoading();
        // The store is queried with session 102 and user 1, the same pair every later check in
        // this test uses.
        assertTrue(sServer.store().isJoined(102, 1));
        CheckIn checkIn = codeScreen(detail, R.id.checkin);
        submit(checkIn, "START");
        assertEquals("Session checked-in successfully.", dialogMessage());
        // The store is polled instead of asserted once, so the test does not depend on when the
        // request finishes.
        waitFor(() -> sServer.store().isCheckedIn(102, 1));

        // The page is reopened so it reloads its state. Check-out is attempted only after the
        // check-in button reads "Checked In" and the check-out button is enabled.
        AgendaDetailScreen again = reopenSession(102, "Breakout: Mobile Apps");
        waitFor(() -> "Checked In".equals(label(again, R.id.checkin)) && again.findViewById(R.id.checkout).isEnabled());
        CheckIn checkOut = codeScreen(again, R.id.checkout);
        submit(checkOut, "END");
        assertEquals("Session checked-out successfully.", dialogMessage());
        waitFor(() -> sServer.store().isCheckedOut(102, 1));
    }

    @Test
    public void wrongCodeWordIsRefused() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Breakout: Mobile Apps");
        detail.findViewById(R.id.join_session).performClick();
        waitForLoading();
        assertTrue(sServer.store().isJoined(102, 1));
        CheckIn checkIn = codeScreen(detail, R.id.checkin);
        // "start!" differs from the accepted "START" in case and punctuation, so the word is
        // refused and the store must not record a check-in.
        submit(checkIn, "start!");
        assertEquals("Invalid Check-In code.", dialogMessage());
        assertFalse(sServer.store().isCheckedIn(102, 1));
    }

    @Test
    public void offlineCodeWordIsQueuedAndSentOnceBackOnline() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Breakout: Mobile Apps");
        detail.findViewById(R.id.join_session).performClick();
        waitForLoading();
        // A request the server took is not queued again.
        assertEquals(0, queued("/session/join/102"));
        // While offline, the code word is queued locally instead of reaching the server, so
        // exactly one check-in row waits and the store is unchanged.
        setOnline(false);
        submit(codeScreen(detail, R.id.checkin), "START");
        assertEquals("Your request is queued, it will be processed once your device is connected to internet.", dialogMessage());
        assertEquals(1, queued("/session/checkin"));
        assertFalse(sServer.store().isCheckedIn(102, 1));

        setOnline(true);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing first makes getNextStartedService return the service started by leaving the
        // page, not one started earlier in the test.
        app.clearStartedServices();
        detail.onBackPressed();
        // The service is built from the captured intent and given one start command by hand. The
        // queue must then drain to zero before the store shows the check-in.
        Robolectric.buildIntentService(PostOfflineData.class, app.getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> queued("/session/checkin") == 0);
        assertTrue(sServer.store().isCheckedIn(102, 1));
    }

    @Test
    public void sessionQrChecksInThenOutAndOpensFeedback() {
        // The QR scanner screens are opened with the camera permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Opening Keynote");
        // The keynote is not joined first; the test waits for its check-in button to become
        // enabled before clicking it.
        waitFor(() -> detail.findViewById(R.id.checkin).isEnabled());
        detail.findViewById(R.id.checkin).performClick();
        CheckInWithQRCode scanner = startedActivity(CheckInWithQRCode.class);
        // The scanned payload names session 101, the session that is open, so it is accepted.
        scan(scanner, "{\"session_id\":101}");
        waitFor(() -> "You have checked in successfully.".equals(dialogMessage()));
        assertTrue(sServer.store().isCheckedIn(101, 1));

        AgendaDetailScreen again = reopenSession(101, "Opening Keynote");
        waitFor(() -> again.findViewById(R.id.checkout).isEnabled());
        again.findViewById(R.id.checkout).performClick();
        CheckInWithQRCode outScanner = startedActivity(CheckInWithQRCode.class);
        scan(outScanner, "{\"session_id\":101}");
        waitFor(() -> "You have checked out successfully.".equals(dialogMessage()));
        assertTrue(sServer.store().isCheckedOut(101, 1));

        // After check-out, the feedback button gains a click listener. It then opens SessionSurvey
        // with this session's id, 101.
        AgendaDetailScreen after = reopenSession(101, "Opening Keynote");
        waitFor(() -> after.findViewById(R.id.agenda_feedback).hasOnClickListeners());
        after.findViewById(R.id.agenda_feedback).performClick();
        assertEquals(101, startedActivity(SessionSurvey.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void anotherSessionsQrIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Opening Keynote");
        waitFor(() -> detail.findViewById(R.id.checkin).isEnabled());
        detail.findViewById(R.id.checkin).performClick();
        // The payload names session 102 while session 101 is open, so the scan is refused and
        // nothing is recorded for 101.
        scan(startedActivity(CheckInWithQRCode.class), "{\"session_id\":102}");
        assertEquals("Wrong session ID", dialogMessage());
        assertFalse(sServer.store().isCheckedIn(101, 1));
    }

    @Test
    public void staffScansAnAttendeeInAndOut() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A staff account gets the QR buttons that open QRCheckedIn. The payload {"id":2} names
        // user 2, who is recorded in session 101 and named in the toast.
        AgendaDetailScreen detail = openSession("staff@welrinia.test", "Opening Keynote");
        detail.findViewById(R.id.check_in_with_qr).performClick();
        QRCheckedIn scanner = startedActivity(QRCheckedIn.class);
        scan(scanner, "{\"id\":2}");
        waitFor(() -> sServer.store().isCheckedIn(101, 2));
        waitFor(() -> "Bob Brown has been checked in.".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.check_out_with_qr).performClick();
        scan(startedActivity(QRCheckedIn.class), "{\"id\":2}");
        waitFor(() -> sServer.store().isCheckedOut(101, 2));
    }

    @Test
    public void staffScanOfANonJsonCodeIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AgendaDetailScreen detail = openSession("staff@welrinia.test", "Opening Keynote");
        detail.findViewById(R.id.check_in_with_qr).performClick();
        // A payload that is not JSON at all is refused with a toast, and no dialog is expected.
        scan(startedActivity(QRCheckedIn.class), "hello");
        assertEquals("Invalid session ID", ShadowToast.getTextOfLatestToast());
    }
}
