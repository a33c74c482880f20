/*
 * Checks beacon check-in and check-out: by tapping the session page's buttons, and automatically
 * through the ranging screen once the main screen opens with beacon check-in turned on for the
 * event. Tests never use a real radio. range() builds one beacon and passes it straight to every
 * notifier the app registered, then runs the main looper. The per-test setup clears the notifiers,
 * turns Bluetooth on and fixes the distance curve, so each beacon's rssi always gives the same
 * distance. Results are read from the server store and from the dialog or alert screen the app
 * shows.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.CheckInWithQRCode;
import com.welrinia.events.Activity.RangingActivity;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;
import com.welrinia.events.Utils.AlertDialogue;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Session check-in and check-out by beacon: from the session page, and automatically once the main screen opens. */
public class BeaconCheckInTest extends AgendaTestCase {

    /**
     * The test's beacon goes into this UUID as id1, and the app is expected to match it to
     * "Opening Keynote".
     */
    private static final String KEYNOTE_BEACON = "2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6";

    @Before
    public void turnBluetoothOn() {
        // The library's one BeaconManager outlives a test; a fresh app process has no notifiers.
        BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).removeAllRangeNotifiers();
        // Bluetooth on and the LE feature present let the app's Bluetooth checks pass under
        // Robolectric.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The library's default (Nexus 5) curve, which its scanner sets for a phone it has no model of.
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    /** One ranging cycle of the radio: the beacon heard at rssi dBm, sending -59 dBm at 1 m. */
    private static void range(String uuid, int rssi) {
        // With rssi equal to txPower, the ratio is 1, so the curve gives 0.42093 × 1 + 0.54992 ≈
        // 0.97 m. At -90 dBm the ratio is about 1.525, and the distance is about 0.42093 × 18.8 +
        // 0.55 ≈ 8.46 m.
        Beacon beacon = new Beacon.Builder().setId1(uuid).setId2("1").setId3("2").setRssi(rssi).setTxPower(-59).build();
        BeaconManager radio = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        // The notifiers are copied before iterating, so a notifier that adds or removes notifiers
        // during the callback cannot break the loop. The region has no ids, so it matches any
        // beacon.
        for (RangeNotifier notifier : new ArrayList<>(radio.getRangingNotifiers())) {
            notifier.didRangeBeaconsInRegion(List.of(beacon), new Region("radio", null, null, null));
        }
        // Idling the looper runs the work the notifiers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of the given class, passing over the others the app starts. */
    private static Intent started(Class<?> activityClass) {
        // A one-element array lets the lambda store the match, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Each started activity that is not of the wanted class is taken off the queue and
            // dropped. The queue is polled until a match turns up.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = new Intent(RuntimeEnvironment.getApplication(), activityClass).getComponent().equals(next.getComponent()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String alertDialogue() {
        // AlertDialogue is an activity, so its text exists only once it is built from the intent
        // the app started.
        AlertDialogue alert = Robolectric.buildActivity(AlertDialogue.class, started(AlertDialogue.class)).setup().get();
        return ((TextView) alert.findViewById(R.id.text_dialog)).getText().toString();
    }

    @Test
    public void sessionBeaconChecksInThenOutOnTheSessionPage() {
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Opening Keynote");
        waitFor(() -> detail.findViewById(R.id.checkin).isEnabled());
        detail.findViewById(R.id.checkin).performClick();
        range(KEYNOTE_BEACON, -59);
        waitFor(() -> "Checked in successfully into Opening Keynote".equals(dialogMessage()));
        assertTrue(sServer.store().isCheckedIn(101, 1));

        AgendaDetailScreen again = reopenSession(101, "Opening Keynote");
        waitFor(() -> again.findViewById(R.id.checkout).isEnabled());
        again.findViewById(R.id.checkout).performClick();
        range(KEYNOTE_BEACON, -59);
        waitFor(() -> "Checked out successfully from Opening Keynote".equals(dialogMessage()));
        assertTrue(sServer.store().isCheckedOut(101, 1));
    }

    @Test
    public void joinedSessionsBeaconChecksInThenOutByItself() {
        // Beacon check-in is turned on for event 1 before sign-in, so the main screen sees it and
        // starts ranging.
        sServer.store().put("events", 1, "check_in_with_beacon", true);
        Robolectric.buildActivity(SlidingSidebar.class, signIn("attendee@welrinia.test")).setup();
        Robolectric.buildActivity(RangingActivity.class, started(RangingActivity.class)).setup();
        // Two seconds of looper time let the ranging screen's delayed startup work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The beacon is ranged again on every poll, because a single cycle may come before the app
        // is listening.
        waitFor(() -> {
            range(KEYNOTE_BEACON, -59);
            return sServer.store().isCheckedIn(101, 1);
        });
        assertEquals("You have checked in successfully.", alertDialogue());

        // Thirty seconds of looper time pass before ranging resumes; the test expects a check-out
        // to follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> {
            range(KEYNOTE_BEACON, -59);
            return sServer.store().isCheckedOut(101, 1);
        });
        assertEquals("You have checked out successfully.", alertDialogue());
    }

    @Test
    public void beaconFartherThanTheSessionsDistanceLeavesTheQrScanner() {
        // The camera permission is granted so the QR scanner can open once the beacon check fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AgendaDetailScreen detail = openSession("attendee@welrinia.test", "Opening Keynote");
        waitFor(() -> detail.findViewById(R.id.checkin).isEnabled());
        detail.findViewById(R.id.checkin).performClick();
        // At about 8.46 m the beacon is expected to be farther than the session allows, so no
        // check-in follows.
        range(KEYNOTE_BEACON, -90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        startedActivity(CheckInWithQRCode.class);
        assertEquals("Bluetooth check-in is unavailable. Please use the session's Checkin methods to check in.", dialogMessage());
        assertFalse(sServer.store().isCheckedIn(101, 1));
    }
}
