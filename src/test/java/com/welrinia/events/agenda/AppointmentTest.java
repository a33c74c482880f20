/*
 * Drives custom appointments end to end through the app's screens against the test server: staff
 * create one from the agenda toolbar, and open "Welcome meeting" from the timeline to edit it,
 * delete it or change its attendees, speakers and staff. Each test taps through activities that
 * the previous screen started and then reads the server's stored session record to check what was
 * saved. The private helpers wait for lists to load, tick rows by name, confirm dialogs, lay a
 * screen out and set a time picker. Refusal tests check the error or message the app shows, and
 * one checks that nothing was saved.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AddSession;
import com.welrinia.events.Activity.AgendaMyTimeLineScreen;
import com.welrinia.events.Activity.AgendaStaff;
import com.welrinia.events.Activity.CustomAgendaAttendee;
import com.welrinia.events.Activity.CustomAgendaSpeakers;
import com.welrinia.events.Activity.CustomAppointmentMembers;
import com.welrinia.events.Activity.CustomAppoitementDetailScreen;
import com.welrinia.events.Activity.EditCustomAppoitement;
import com.welrinia.events.Activity.RemaingSpeakersList;
import com.welrinia.events.Activity.RemainingAttendeesList;
import com.welrinia.events.Activity.RemainingStaffsList;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/** Custom appointments: add with members, detail, edit, delete, and the member lists. */
public class AppointmentTest extends AgendaTestCase {

    /** Staff opens "Welcome meeting" from the agenda's timeline. */
    private static CustomAppoitementDetailScreen openAppointment() {
        SlidingSidebar main = openAgenda("staff@welrinia.test");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_clock, 0);
        // The clock action starts the timeline screen, so it is picked up from the started
        // activities rather than built here.
        AgendaMyTimeLineScreen timeline = startedActivity(AgendaMyTimeLineScreen.class);
        // dayList stays null until the pager has pages and the current page's fragment has a view,
        // so the test polls until that list also has rows.
        waitFor(() -> dayList(timeline, R.id.timeline_viewPager) != null
                && dayList(timeline, R.id.timeline_viewPager).getAdapter().getItemCount() > 0);
        RecyclerView today = dayList(timeline, R.id.timeline_viewPager);
        clickRow(today, rowWithText(today, "Welcome meeting"), 0);
        // The row tap starts the appointment's detail screen. The wait on its title shows that the
        // detail has loaded from the server.
        CustomAppoitementDetailScreen detail = startedActivity(CustomAppoitementDetailScreen.class);
        TextView title = detail.findViewById(R.id.agenda_title);
        waitFor(() -> "Welcome meeting".equals(title.getText().toString()));
        return detail;
    }

    /**
     * Screens fill their lists asynchronously, so a list that has no adapter yet, or an empty one,
     * is polled until rows arrive.
     */
    private static RecyclerView loaded(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the check box of the row showing the name (the app gives each box the member's id). */
    private static void tick(RecyclerView list, String name) {
        // rowWithText throws if no row shows the name, so ticking an absent member fails the test.
        ViewGroup row = (ViewGroup) row(list, rowWithText(list, name));
        // Only direct children of the row are searched, so a check box nested deeper would be
        // missed. performClick toggles a check box, so ticking the same row twice clears it again.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CheckBox) {
                row.getChildAt(i).performClick();
            }
        }
    }

    private static void confirm() {
        // android.R.id.button1 is the positive button of a platform alert. It acts on the latest
        // dialog, so it must run after the dialog has opened.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Lays the screen out as the device does before the user touches it. */
    private static void layOut(Activity screen) {
        // Measuring the decor view to an exact 1080 by 1920 and laying it out gives every view a
        // size, as a device screen would before input.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void pickTime(int viewId, Activity screen, int hour) {
        screen.findViewById(viewId).performClick();
        // The cast needs the click to have just opened a time picker as the newest dialog.
        // Otherwise it throws ClassCastException.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is fixed at 0, so pickTime(..., 15) sets 15:00.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addAppointmentWithAMember() {
        SlidingSidebar main = openAgenda("staff@welrinia.test");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_add_session, 0);
        AddSession add = startedActivity(AddSession.class);
        Spinner rooms = add.findViewById(R.id.add_session_location);
        // The room spinner fills from the server; the test expects four entries, so that position
        // 3 exists before it is selected.
        waitFor(() -> rooms.getCount() == 4);
        ((EditText) add.findViewById(R.id.add_session_title)).setText("Sponsor sync");
        ((EditText) add.findViewById(R.id.add_session_description)).setText("Plan the expo stand.");
        // As on a device, the pick is reported once the spinner is laid out again.
        rooms.setSelection(3, false);
        layOut(add);

        add.findViewById(R.id.add_members).performClick();
        // Robolectric does not deliver a started activity's result by itself. This request is kept
        // so that its intent can be replayed into add once the members screen has set its result.
        ShadowActivity.IntentForResult forMembers = shadowOf(add).getNextStartedActivityForResult();
        CustomAppointmentMembers members = startedActivity(CustomAppointmentMembers.class);
        // Bob is the only member ticked, so the saved attendee list should hold just his id.
        tick(loaded(members, R.id.custom_appointment_attendees), "Bob");
        shadowOf(members).clickMenuItem(R.id.toolbar_menu_second);
        // The members screen's result code and intent are handed back to add as if it had
        // returned.
        shadowOf(add).receiveResult(forMembers.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());

        add.findViewById(R.id.event_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is computed in the fixed GMT-07:00 zone. The picked date is then one day after
        // that zone's current date, whatever zone the test machine uses.
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT-07:00"));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked date reaches the screen through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(R.id.start_time, add, 15);
        pickTime(R.id.end_time, add, 16);
        shadowOf(add).clickMenuItem(R.id.toolbar_menu_second);
        // The save reply arrives asynchronously and the screen finishes after it. The toast and
        // the stored record are checked only after that.
        waitFor(add::isFinishing);
        assertEquals("Appointment created successfully.", ShadowToast.getTextOfLatestToast());
        // The test expects the new appointment to be stored under id 1000. Index 3 of the four
        // rooms is expected to be "Room B", and the only attendee id is Bob's 2.
        JSONObject created = session(1000);
        assertEquals("Sponsor sync", created.optString("title"));
        assertEquals("Room B", created.optString("room"));
        assertTrue(created.optString("start_date_time").endsWith("T15:00:00"));
        assertEquals("[2]", created.optJSONArray("attendees").toString());
    }

    @Test
    public void addAppointmentWithoutTitleIsRefused() {
        SlidingSidebar main = openAgenda("staff@welrinia.test");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_add_session, 0);
        AddSession add = startedActivity(AddSession.class);
        // Saving with an empty title is tried at once, without waiting for the rooms to load.
        shadowOf(add).clickMenuItem(R.id.toolbar_menu_second);
        assertEquals("This Field is Required.", ((EditText) add.findViewById(R.id.add_session_title)).getError().toString());
        // No record under id 1000 shows that the refused form sent nothing.
        assertNull(session(1000));
    }

    @Test
    public void editAppointmentSavesTheNewTitle() {
        CustomAppoitementDetailScreen detail = openAppointment();
        shadowOf(detail).clickMenuItem(R.id.toolbar_menu_second);
        EditCustomAppoitement edit = startedActivity(EditCustomAppoitement.class);
        ((EditText) edit.findViewById(R.id.add_session_title)).setText("Welcome breakfast");
        shadowOf(edit).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(edit::isFinishing);
        // Session 104 is the server record behind "Welcome meeting" in these tests.
        assertEquals("Welcome breakfast", session(104).optString("title"));
    }

    @Test
    public void editWithEmptyDescriptionIsRefused() {
        CustomAppoitementDetailScreen detail = openAppointment();
        shadowOf(detail).clickMenuItem(R.id.toolbar_menu_second);
        EditCustomAppoitement edit = startedActivity(EditCustomAppoitement.class);
        ((EditText) edit.findViewById(R.id.add_session_description)).setText("  ");
        shadowOf(edit).clickMenuItem(R.id.toolbar_menu_second);
        assertEquals("This Field is Required.", ((EditText) edit.findViewById(R.id.add_session_description)).getError().toString());
    }

    @Test
    public void deleteAppointment() {
        CustomAppoitementDetailScreen detail = openAppointment();
        // toolbar_menu_first is the delete action here, and toolbar_menu_second opens the edit
        // screen.
        shadowOf(detail).clickMenuItem(R.id.toolbar_menu_first);
        assertEquals("Are you sure you want to delete?", dialogMessage());
        confirm();
        waitFor(detail::isFinishing);
        // A null record means the server removed the appointment.
        assertNull(session(104));
    }

    @Test
    public void addAndRemoveAttendees() {
        CustomAppoitementDetailScreen detail = openAppointment();
        detail.findViewById(R.id.agenda_attendee).performClick();
        CustomAgendaAttendee attendees = startedActivity(CustomAgendaAttendee.class);
        RecyclerView list = loaded(attendees, R.id.agenda_attendee_recycler_view);
        // rowWithText is used as an assertion: it throws unless Alice is already an attendee.
        rowWithText(list, "Alice");

        shadowOf(attendees).clickMenuItem(R.id.add_member);
        RemainingAttendeesList remaining = startedActivity(RemainingAttendeesList.class);
        tick(loaded(remaining, R.id.attendeesRecycler), "Bob");
        shadowOf(remaining).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(remaining::isFinishing);
        // The list holds the existing attendee plus Bob's 2.
        assertEquals("[1,2]", session(104).optJSONArray("attendees").toString());

        // list belongs to the attendee screen loaded before the add, so Alice's row is ticked
        // there for removal.
        tick(list, "Alice");
        shadowOf(attendees).clickMenuItem(R.id.delete_member);
        confirm();
        // The removal reply is asynchronous, so the stored list is polled until only Bob's 2 is
        // left.
        waitFor(() -> "[2]".equals(session(104).optJSONArray("attendees").toString()));
    }

    @Test
    public void removeWithNobodySelectedIsRefused() {
        CustomAppoitementDetailScreen detail = openAppointment();
        detail.findViewById(R.id.agenda_attendee).performClick();
        CustomAgendaAttendee attendees = startedActivity(CustomAgendaAttendee.class);
        loaded(attendees, R.id.agenda_attendee_recycler_view);
        shadowOf(attendees).clickMenuItem(R.id.delete_member);
        // Removing with no box ticked shows a message instead of asking to confirm.
        assertEquals("Please Select a member.", dialogMessage());
    }

    @Test
    public void addSpeaker() {
        CustomAppoitementDetailScreen detail = openAppointment();
        detail.findViewById(R.id.agenda_speaker).performClick();
        CustomAgendaSpeakers speakers = startedActivity(CustomAgendaSpeakers.class);
        shadowOf(speakers).clickMenuItem(R.id.add_member);
        RemaingSpeakersList remaining = startedActivity(RemaingSpeakersList.class);
        tick(loaded(remaining, R.id.attendeesRecycler), "Sara");
        shadowOf(remaining).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(remaining::isFinishing);
        // Sara's id, 4, becomes the only speaker.
        assertEquals("[4]", session(104).optJSONArray("speakers").toString());
    }

    @Test
    public void addSpeakerWithNobodyTickedIsRefused() {
        CustomAppoitementDetailScreen detail = openAppointment();
        detail.findViewById(R.id.agenda_speaker).performClick();
        CustomAgendaSpeakers speakers = startedActivity(CustomAgendaSpeakers.class);
        shadowOf(speakers).clickMenuItem(R.id.add_member);
        RemaingSpeakersList remaining = startedActivity(RemaingSpeakersList.class);
        loaded(remaining, R.id.attendeesRecycler);
        // Saving with nobody ticked is expected to show a message rather than finish the screen.
        shadowOf(remaining).clickMenuItem(R.id.toolbar_menu_second);
        assertEquals("Please Select a member.", dialogMessage());
    }

    @Test
    public void addAndRemoveStaff() {
        CustomAppoitementDetailScreen detail = openAppointment();
        detail.findViewById(R.id.agenda_staff).performClick();
        AgendaStaff staff = startedActivity(AgendaStaff.class);
        RecyclerView list = loaded(staff, R.id.agenda_speaker_recycler_view);
        // This throws unless Stan is already on the staff list.
        rowWithText(list, "Stan");
        shadowOf(staff).clickMenuItem(R.id.add_member);
        RemainingStaffsList remaining = startedActivity(RemainingStaffsList.class);
        tick(loaded(remaining, R.id.staffRecycler), "Tina");
        shadowOf(remaining).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(remaining::isFinishing);
        assertEquals("[6,7]", session(104).optJSONArray("staff").toString());

        tick(list, "Stan");
        shadowOf(staff).clickMenuItem(R.id.delete_member);
        confirm();
        waitFor(() -> "[7]".equals(session(104).optJSONArray("staff").toString()));
    }
}
