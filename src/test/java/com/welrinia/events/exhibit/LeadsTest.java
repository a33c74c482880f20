/*
 * Tests an exhibitor's lead capture on the Leads screen, which has a QR Code tab and a Business
 * Card tab. Leads come from scanning a badge, from a photo of a card, or from serverPost before
 * the screen opens. Each lead is saved from its detail screen's back button, checked against the
 * fields that screen demands, and dropped with the toolbar's second item. Offline saves stay on
 * the device, and the list marks them Not Synced until its sync button sends them. Results are
 * read back from the server store through lead, and for notes from the app's SQLite queue.
 */
package com.welrinia.events.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welrinia.events.Activity.CheckInWithQRCode;
import com.welrinia.events.Activity.LeadDetailsScreen;
import com.welrinia.events.Activity.LeadQrContactDetailScreen;
import com.welrinia.events.Activity.LeadsNotes;
import com.welrinia.events.Activity.QRCheckedIn;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Fragment.CameraFragment;
import com.welrinia.events.Fragment.LeadQrFragment;
import com.welrinia.events.R;
import com.welrinia.events.sql.WelriniaSqlHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class LeadsTest extends ExhibitTestCase {

    /**
     * The account every test in this class signs in with.
     */
    private static final String EXHIBITOR = "exhibitor@welrinia.test";

    /**
     * Runs before each test; granting the camera lets the scan and card buttons reach the scanner
     * and the camera.
     */
    @Before
    public void allowTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Signs the exhibitor in, stores a QR lead (Alice) and a business-card lead, and opens Leads. */
    private static SlidingSidebar openLeadsWithTwoLeads() {
        // Signing in comes first so that serverPost sends as this exhibitor. Both leads are stored
        // before the menu opens, so the Leads screen has them from its first load.
        Intent next = signIn(EXHIBITOR);
        // A QR lead needs only the scanned user's id, and user 1 is the lead the list shows as
        // Alice Attendee.
        serverPost("/user/lead", "{\"user_id\": 1, \"type\": \"qr\"}");
        // A card lead carries its contact fields itself, with empty strings for the fields it
        // lacks.
        serverPost("/user/lead", "{\"type\": \"camera\", \"name\": \"Carl Card\", \"organization\": \"Cardco\","
                + " \"email\": \"carl@cardco.example\", \"phone\": \"\", \"url\": \"\", \"address\": \"\", \"position\": \"Buyer\"}");
        SlidingSidebar main = openMenu(next, "Leads");
        TextView total = fragment(main, LeadQrFragment.class).getView().findViewById(R.id.lead_count);
        // The total counts both kinds of lead: 1 QR lead plus 1 card lead gives 2, shown on the QR
        // tab.
        waitFor(() -> "Total Leads: 2".contentEquals(total.getText()));
        return main;
    }

    /**
     * fragment() also searches the children of each added fragment, so the tab pages are found
     * even when they sit under a pager.
     */
    private static RecyclerView qrList(SlidingSidebar main) {
        return fragment(main, LeadQrFragment.class).getView().findViewById(R.id.contact_recycler_view);
    }

    private static RecyclerView cardList(SlidingSidebar main) {
        return fragment(main, CameraFragment.class).getView().findViewById(R.id.lead_recycler_view);
    }

    /** Types an answer to the first lead question (long text) and picks "This year" for the second. */
    private static void answerQuestions(Activity screen) {
        // Laying the list out first creates its view holders. Without this step,
        // findViewHolderForAdapterPosition can return null for rows 0 and 1.
        RecyclerView questions = screen.findViewById(R.id.lead_questions_recycler_view);
        rowTexts(questions);
        ((EditText) questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.long_answer_et))
                .setText("Badge printers");
        // Child 1 of the group is the This year button, and the saved answers are later checked
        // for that text.
        RadioGroup timeframe = questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio_group);
        ((RadioButton) timeframe.getChildAt(1)).performClick();
    }

    /** The exhibitor's lead on the server with the given id, or the card lead for id 0. */
    private static JSONObject lead(int id) throws Exception {
        // Reads the lead JSON held by the server store and scans it in order.
        JSONArray leads = new JSONArray(sServer.store().leads(5));
        for (int i = 0; i < leads.length(); i++) {
            JSONObject json = leads.getJSONObject(i);
            // Card leads are matched by their "camera" type and QR leads by id. For id 0 this
            // picks the first card lead, and null comes back when nothing matches.
            if (id == 0 ? "camera".equals(json.optString("type")) : json.optInt("id") == id) {
                return json;
            }
        }
        return null;
    }

    private static JSONObject cardLead() throws Exception {
        return lead(0);
    }

    @Test
    public void leadsOfferQrAndBusinessCardTabs() {
        SlidingSidebar main = openMenu(EXHIBITOR, "Leads");
        TabLayout tabs = main.findViewById(R.id.contact_tabLayout);
        // Exactly two tabs, with QR first.
        assertEquals(2, tabs.getTabCount());
        assertEquals("QR Code", tabs.getTabAt(0).getText().toString());
        assertEquals("Business Card", tabs.getTabAt(1).getText().toString());
        // fragment() throws when no fragment of the class has a view, so these two calls assert
        // that both tab pages are built.
        fragment(main, LeadQrFragment.class);
        fragment(main, CameraFragment.class);
    }

    @Test
    public void bothTabsListTheCapturedLeadsUnderOneTotal() {
        SlidingSidebar main = openLeadsWithTwoLeads();
        List<String> qr = rowTexts(qrList(main));
        // The QR row shows the scanned user's name and Synced, because the lead was stored on the
        // server.
        assertTrue(qr.toString(), qr.contains("Alice Attendee") && qr.contains("Synced"));
        List<String> cards = rowTexts(cardList(main));
        assertTrue(cards.toString(), cards.contains("Carl Card") && cards.contains("Cardco"));
        TextView cardTotal = fragment(main, CameraFragment.class).getView().findViewById(R.id.lead_count);
        // The card tab shows the same total of 2, not a count of card leads alone.
        assertEquals("Total Leads: 2", cardTotal.getText().toString());
    }

    @Test
    public void detailScanOfABadgeSavesTheLeadWithItsAnswers() throws Exception {
        SlidingSidebar main = openMenu(EXHIBITOR, "Leads");
        // Detail scan opens the QR scanner, and its decoded text then leads to the lead's detail
        // screen.
        fragment(main, LeadQrFragment.class).getView().findViewById(R.id.detail_scan_button).performClick();
        CheckInWithQRCode scanner = startedActivity(CheckInWithQRCode.class);
        // The camera decodes Bob's badge.
        scanner.handleResult(new Result("{\"id\": 2}", null, null, BarcodeFormat.QR_CODE));
        LeadQrContactDetailScreen detail = startedActivity(LeadQrContactDetailScreen.class);
        answerQuestions(detail);
        // The back button is what saves the lead, together with its answers.
        detail.findViewById(R.id.toolbar_back_button).performClick();
        // The save finishes after the click returns, so the test waits for the dialog before
        // reading it.
        waitFor(() -> dialogMessage() != null);
        assertEquals("Lead added successfully", dialogMessage());
        JSONObject lead = lead(2);
        assertEquals("Bob Brown", lead.getString("name"));
        String answers = lead.getJSONArray("lead_answers").toString();
        assertTrue(answers, answers.contains("Badge printers") && answers.contains("This year"));
    }

    @Test
    public void badgeScannedOfflineIsAddedFromTheList() throws Exception {
        SlidingSidebar main = openMenu(EXHIBITOR, "Leads");
        // Going offline before the scan means the lead can't reach the server and is kept on the
        // device.
        setOnline(false);
        fragment(main, LeadQrFragment.class).getView().findViewById(R.id.detail_scan_button).performClick();
        CheckInWithQRCode scanner = startedActivity(CheckInWithQRCode.class);
        scanner.handleResult(new Result("{\"id\": 2}", null, null, BarcodeFormat.QR_CODE));
        LeadQrContactDetailScreen detail = startedActivity(LeadQrContactDetailScreen.class);
        detail.findViewById(R.id.toolbar_back_button).performClick();
        // The message comes from the app's resources, so it is compared with the string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.offline_sync_message), dialogMessage());
        setOnline(true);
        // The main screen is paused and resumed, as a user returning to it would do, before the
        // list is expected to show Not Synced.
        sMain.pause().resume();
        waitFor(() -> rowTexts(qrList(main)).contains("Not Synced"));
        // The row's sync button sends the kept lead now that the device is back online.
        clickRow(qrList(main), 0, R.id.sync);
        waitFor(() -> "Lead added successfully".equals(dialogMessage()));
        assertEquals("Bob Brown", lead(2).getString("name"));
    }

    @Test
    public void rapidScanOpensTheRapidScanner() {
        SlidingSidebar main = openMenu(EXHIBITOR, "Leads");
        fragment(main, LeadQrFragment.class).getView().findViewById(R.id.rapid_scan_button).performClick();
        Intent rapid = nextStarted();
        assertEquals(QRCheckedIn.class.getName(), rapid.getComponent().getClassName());
        // Rapid scan starts QRCheckedIn with no extras, unlike detail scan, which goes through
        // CheckInWithQRCode.
        assertNull(rapid.getExtras());
    }

    @Test
    public void editingAQrLeadUpdatesTheServer() throws Exception {
        SlidingSidebar main = openLeadsWithTwoLeads();
        // Row 0 of the QR list is Alice's lead, the only QR lead stored.
        clickRow(qrList(main), 0, 0);
        LeadQrContactDetailScreen detail = startedActivity(LeadQrContactDetailScreen.class);
        EditText position = detail.findViewById(R.id.contact_edit_position);
        // The position comes preloaded from the server: Analyst.
        assertEquals("Analyst", position.getText().toString());
        position.setText("Head of Analytics");
        // The screen takes only 10-digit phone numbers.
        ((EditText) detail.findViewById(R.id.contact_edit_phone)).setText("5550101000");
        detail.findViewById(R.id.toolbar_back_button).performClick();
        waitFor(() -> dialogMessage() != null);
        // The update message differs from the one for a new lead, and the server then holds the
        // new position.
        assertEquals("Lead details updated successfully", dialogMessage());
        assertEquals("Head of Analytics", lead(1).getString("position"));
    }

    @Test
    public void qrLeadWithABadEmailIsNotSaved() throws Exception {
        SlidingSidebar main = openLeadsWithTwoLeads();
        clickRow(qrList(main), 0, 0);
        LeadQrContactDetailScreen detail = startedActivity(LeadQrContactDetailScreen.class);
        EditText email = detail.findViewById(R.id.contact_edit_email);
        // "alice@" lacks a domain and is rejected.
        email.setText("alice@");
        detail.findViewById(R.id.toolbar_back_button).performClick();
        // The field shows the error, the screen stays open and the server keeps the old address.
        assertEquals("Invalid Email ID", email.getError().toString());
        assertFalse(detail.isFinishing());
        assertEquals("attendee@welrinia.test", lead(1).getString("email"));
    }

    @Test
    public void cancelLeavesAQrLeadUnsaved() throws Exception {
        SlidingSidebar main = openLeadsWithTwoLeads();
        clickRow(qrList(main), 0, 0);
        LeadQrContactDetailScreen detail = startedActivity(LeadQrContactDetailScreen.class);
        ((EditText) detail.findViewById(R.id.contact_edit_position)).setText("Changed");
        // The toolbar's second item cancels here: the screen closes and the server keeps Analyst.
        shadowOf(detail).clickMenuItem(R.id.toolbar_menu_second);
        assertTrue(detail.isFinishing());
        assertEquals("Analyst", lead(1).getString("position"));
    }

    @Test
    public void offlineQrLeadEditIsKeptAndSyncedFromTheList() throws Exception {
        SlidingSidebar main = openLeadsWithTwoLeads();
        // The device goes offline before the edit, so the save is kept on the device.
        setOnline(false);
        clickRow(qrList(main), 0, 0);
        LeadQrContactDetailScreen detail = startedActivity(LeadQrContactDetailScreen.class);
        ((EditText) detail.findViewById(R.id.contact_edit_phone)).setText("5550100999");
        detail.findViewById(R.id.toolbar_back_button).performClick();
        // An offline edit gets details_not_saved_message, while a new offline lead gets
        // offline_sync_message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.details_not_saved_message), dialogMessage());
        sMain.pause().resume();
        waitFor(() -> rowTexts(qrList(main)).contains("Not Synced"));
        // Still offline: the list says to sync later.
        clickRow(qrList(main), 0, R.id.sync);
        assertEquals("Lead Added in offline mode. Please sync it once the device gets online", dialogMessage());
        setOnline(true);
        // Once online, the same sync button sends the edit, and the server stores it as an update.
        clickRow(qrList(main), 0, R.id.sync);
        waitFor(() -> "Lead details updated successfully".equals(dialogMessage()));
        assertEquals("5550100999", lead(1).getString("phone"));
    }

    @Test
    public void businessCardPhotoBecomesANewLead() throws Exception {
        SlidingSidebar main = openMenu(EXHIBITOR, "Leads");
        fragment(main, CameraFragment.class).getView().findViewById(R.id.scane_business_card).performClick();
        // The card button starts the camera for a result, so the request intent is read from the
        // main screen's shadow.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera hands back its thumbnail.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888));
        // Delivering the thumbnail in the "data" extra as the camera's result makes the main
        // screen open the card's detail screen.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, photo);
        LeadDetailsScreen detail = startedActivity(LeadDetailsScreen.class);
        ((EditText) detail.findViewById(R.id.lead_edit_full_name)).setText("Dana Delgado");
        ((EditText) detail.findViewById(R.id.lead_edit_email)).setText("dana@delgado.example");
        ((EditText) detail.findViewById(R.id.lead_edit_organizations)).setText("Delgado Ltd");
        answerQuestions(detail);
        detail.findViewById(R.id.toolbar_back_button).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals("Lead added successfully", dialogMessage());
        JSONObject lead = cardLead();
        assertEquals("Dana Delgado", lead.getString("name"));
        assertEquals("Delgado Ltd", lead.getString("organization"));
        // The stored image URL points at the test server, and isJpeg checks the type of the
        // upload.
        assertTrue(lead.getString("image_url").startsWith(sServer.url()));
        assertTrue("the card photo is sent as image/jpeg", isJpeg(lead.getString("image_url")));
        assertTrue(lead.getJSONArray("lead_answers").toString().contains("Badge printers"));
    }

    @Test
    public void businessCardTakenOfflineIsAddedFromTheList() throws Exception {
        SlidingSidebar main = openMenu(EXHIBITOR, "Leads");
        // The device goes offline before the photo, so the new card lead is kept on the device.
        setOnline(false);
        fragment(main, CameraFragment.class).getView().findViewById(R.id.scane_business_card).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, photo);
        LeadDetailsScreen detail = startedActivity(LeadDetailsScreen.class);
        ((EditText) detail.findViewById(R.id.lead_edit_full_name)).setText("Dana Delgado");
        // Only the name is filled in, a field a card lead requires.
        detail.findViewById(R.id.toolbar_back_button).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.offline_sync_message), dialogMessage());
        setOnline(true);
        sMain.pause().resume();
        waitFor(() -> rowTexts(cardList(main)).contains("Not Synced"));
        clickRow(cardList(main), 0, R.id.sync);
        waitFor(() -> "Lead added successfully".equals(dialogMessage()));
        assertEquals("Dana Delgado", cardLead().getString("name"));
        // After the sync, the photo is on the server too.
        assertTrue(cardLead().getString("image_url").startsWith(sServer.url()));
    }

    @Test
    public void editingACardLeadUpdatesTheServer() throws Exception {
        SlidingSidebar main = openLeadsWithTwoLeads();
        // Row 0 of the card list is Carl Card, the only card lead stored.
        clickRow(cardList(main), 0, 0);
        LeadDetailsScreen detail = startedActivity(LeadDetailsScreen.class);
        EditText position = detail.findViewById(R.id.lead_edit_position);
        // Buyer comes from the card lead stored by openLeadsWithTwoLeads.
        assertEquals("Buyer", position.getText().toString());
        position.setText("Chief Buyer");
        detail.findViewById(R.id.toolbar_back_button).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals("Lead details updated successfully", dialogMessage());
        assertEquals("Chief Buyer", cardLead().getString("position"));
    }

    @Test
    public void cardLeadWithoutANameIsNotSaved() throws Exception {
        SlidingSidebar main = openLeadsWithTwoLeads();
        clickRow(cardList(main), 0, 0);
        LeadDetailsScreen detail = startedActivity(LeadDetailsScreen.class);
        EditText name = detail.findViewById(R.id.lead_edit_full_name);
        // Clearing the name makes the save fail the required-field check. The screen stays open
        // and the server keeps Carl Card.
        name.setText("");
        detail.findViewById(R.id.toolbar_back_button).performClick();
        assertEquals("This Field is Required.", name.getError().toString());
        assertFalse(detail.isFinishing());
        assertEquals("Carl Card", cardLead().getString("name"));
    }

    @Test
    public void cancelLeavesACardLeadUnsaved() throws Exception {
        SlidingSidebar main = openLeadsWithTwoLeads();
        clickRow(cardList(main), 0, 0);
        LeadDetailsScreen detail = startedActivity(LeadDetailsScreen.class);
        ((EditText) detail.findViewById(R.id.lead_edit_position)).setText("Changed");
        // Cancel works as it does for QR leads: the screen closes and the server keeps Buyer.
        shadowOf(detail).clickMenuItem(R.id.toolbar_menu_second);
        assertTrue(detail.isFinishing());
        assertEquals("Buyer", cardLead().getString("position"));
    }

    @Test
    public void offlineCardLeadEditIsKeptAndSyncedFromTheList() throws Exception {
        SlidingSidebar main = openLeadsWithTwoLeads();
        setOnline(false);
        clickRow(cardList(main), 0, 0);
        LeadDetailsScreen detail = startedActivity(LeadDetailsScreen.class);
        ((EditText) detail.findViewById(R.id.lead_edit_position)).setText("Chief Buyer");
        detail.findViewById(R.id.toolbar_back_button).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.details_not_saved_message), dialogMessage());
        sMain.pause().resume();
        waitFor(() -> rowTexts(cardList(main)).contains("Not Synced"));
        // Still offline: the list says to sync later.
        clickRow(cardList(main), 0, R.id.sync);
        assertEquals("Lead Added in offline mode. Please sync it once the device gets online", dialogMessage());
        setOnline(true);
        clickRow(cardList(main), 0, R.id.sync);
        waitFor(() -> "Lead details updated successfully".equals(dialogMessage()));
        assertEquals("Chief Buyer", cardLead().getString("position"));
    }

    @Test
    public void noteIsSavedOnTheLead() throws Exception {
        // Only signing in is needed here. The notes screen is built straight from an intent with
        // user_id 2 and a rank of 4.
        signIn(EXHIBITOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadsNotes.class)
                .putExtra("user_id", 2).putExtra("rank", 4);
        LeadsNotes notes = Robolectric.buildActivity(LeadsNotes.class, intent).setup().get();
        ((EditText) notes.findViewById(R.id.take_note)).setText("Call back on Monday");
        // On the notes screen the toolbar's second item saves the note and closes the screen,
        // unlike on the lead detail screens, where it cancels.
        shadowOf(notes).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(notes::isFinishing);
        // The note text and the rank are both stored on lead 2.
        JSONObject lead = lead(2);
        assertEquals("Call back on Monday", lead.getString("notes"));
        assertEquals(4, lead.getInt("rank"));
    }

    @Test
    public void aSecondOfflineNoteOnTheSameLeadIsKept() throws Exception {
        signIn(EXHIBITOR);
        // Both notes are written offline, so neither reaches the server and both go to the app's
        // local queue.
        setOnline(false);
        for (String text : new String[]{"Call back on Monday", "Call back on Friday"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadsNotes.class)
                    .putExtra("user_id", 2).putExtra("rank", 4);
            LeadsNotes notes = Robolectric.buildActivity(LeadsNotes.class, intent).setup().get();
            ((EditText) notes.findViewById(R.id.take_note)).setText(text);
            shadowOf(notes).clickMenuItem(R.id.toolbar_menu_second);
            assertEquals("You are offline. You can sync it later when you are online", dialogMessage());
        }
        // The queue lives in the app's SQLite database, in table response, keyed by request path.
        // The try block closes the cursor.
        try (Cursor queued = new WelriniaSqlHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT data FROM response WHERE path = ?", new String[]{"/user/lead"})) {
            assertTrue(queued.moveToFirst());
            JSONArray leads = new JSONArray(queued.getString(0));
            // The queue holds one lead with the later note, so a second offline note on the same
            // lead replaces the first instead of adding another entry.
            assertEquals(1, leads.length());
            assertEquals("Call back on Friday", leads.getJSONObject(0).getString("notes"));
        }
    }
}
