/*
 * Tests the Contacts screen. QR contacts are scanned from a badge, NFC contacts are read from a
 * vCard tag, and tapping a contact row opens its card. Each test opens the menu as the attendee,
 * works a fragment or activity, and checks the dialog or toast and the server store. tagIntent
 * builds a tag-discovery intent, which ReadNFCData receives as a new intent. The last two tests
 * start ContactInformation and RelationshipDetailScreen directly.
 */
package com.welrinia.events.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welrinia.events.Activity.ContactDetailScreen;
import com.welrinia.events.Activity.ContactInformation;
import com.welrinia.events.Activity.NfcDetailScreen;
import com.welrinia.events.Activity.ReadNFCData;
import com.welrinia.events.Activity.RelationshipDetailScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Fragment.NfcFragment;
import com.welrinia.events.Fragment.QrFragment;
import com.welrinia.events.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ContactsTest extends ExhibitTestCase {

    private static final String ATTENDEE = "attendee@welrinia.test";
    /**
     * The fields the card holds, full name, organization, email, phone and URL, are the ones the
     * NFC test later expects in the store.
     */
    private static final String VCARD = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Nina Nfc\r\nORG:Tagworks\r\n"
            + "EMAIL:nina@tagworks.example\r\nTEL:5550199\r\nURL:tagworks.example\r\nEND:VCARD\r\n";

    @Before
    public void allowTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static RecyclerView qrList(SlidingSidebar main) {
        RecyclerView list = fragment(main, QrFragment.class).getView().findViewById(R.id.contact_recycler_view);
        // The QR list loads after the fragment's view exists, so callers get it only once it has
        // at least one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Opens the QR scanner over the list, as the scan button does, and returns the fragment. */
    private static QrFragment openScanner(SlidingSidebar main) {
        QrFragment qr = fragment(main, QrFragment.class);
        qr.getView().findViewById(R.id.scan_qr_code).performClick();
        // The scan button puts a ZXingScannerView in place and shows the close button.
        assertTrue(qr.getView().findViewById(R.id.zxscan) instanceof ZXingScannerView);
        assertEquals(View.VISIBLE, qr.getView().findViewById(R.id.btn_close).getVisibility());
        return qr;
    }

    /** An NFC tag discovery carrying one NDEF record of the given MIME type and text. */
    private static Intent tagIntent(String mime, String text) throws Exception {
        // The NDEF message holds one record of the given MIME type, carrying the text as UTF-8
        // bytes.
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG,
                new NdefMessage(NdefRecord.createMime(mime, text.getBytes(StandardCharsets.UTF_8))));
        // createMockTag is reached by reflection and invoked with a null receiver, as a static
        // method. The NDEF bundle is passed as the extras for the single tech entry.
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[]{1, 2, 3, 4}, new int[]{6}, new Bundle[]{ndef}, 0L);
        // The type is set to the same MIME so the intent matches the record.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(mime).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void contactsOfferQrAndNfcTabs() {
        SlidingSidebar main = openMenu(ATTENDEE, "Contacts");
        TabLayout tabs = main.findViewById(R.id.contact_tabLayout);
        assertEquals("QR Contacts", tabs.getTabAt(0).getText().toString());
        assertEquals("NFC Contacts", tabs.getTabAt(1).getText().toString());
        fragment(main, QrFragment.class);
        fragment(main, NfcFragment.class);
    }

    @Test
    public void scanningABadgeAddsTheContact() {
        SlidingSidebar main = openMenu(ATTENDEE, "Contacts");
        QrFragment qr = openScanner(main);
        // The camera decodes Sam's badge.
        qr.handleResult(new Result("{\"id\": 3}", null, null, BarcodeFormat.QR_CODE));
        // Handling a result hides the close button. The scanned id 3 then appears in the list as
        // Sam Speaker and is saved in the store for user 1.
        assertEquals(View.GONE, qr.getView().findViewById(R.id.btn_close).getVisibility());
        RecyclerView list = qrList(main);
        waitFor(() -> rowTexts(list).contains("Sam Speaker"));
        assertTrue(sServer.store().contactsQr(1).contains(3));
    }

    @Test
    public void scanningAGoldenCodeClaimsIt() {
        SlidingSidebar main = openMenu(ATTENDEE, "Contacts");
        // A payload with golden_id is claimed, not added as a contact, and the answer arrives as a
        // dialog.
        openScanner(main).handleResult(new Result("{\"golden_id\": 901}", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> dialogMessage() != null);
        assertEquals("Congratulations! You found a golden code.", dialogMessage());
    }

    @Test
    public void scanningSomethingElseSaysTheCodeIsInvalid() {
        SlidingSidebar main = openMenu(ATTENDEE, "Contacts");
        // A URL is not JSON, so the code is refused and user 1 gets no QR contact.
        openScanner(main).handleResult(new Result("https://example.com/not-a-badge", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Invalid QR code", dialogMessage());
        assertTrue(sServer.store().contactsQr(1).isEmpty());
    }

    @Test
    public void closeButtonPutsTheScannerAway() {
        SlidingSidebar main = openMenu(ATTENDEE, "Contacts");
        QrFragment qr = openScanner(main);
        View close = qr.getView().findViewById(R.id.btn_close);
        View scanner = qr.getView().findViewById(R.id.zxscan);
        close.performClick();
        assertEquals(View.GONE, close.getVisibility());
        // Closing the scanner hides the button and removes the scanner view from the layout.
        assertEquals(null, scanner.getParent());
    }

    @Test
    public void qrContactRowOpensItsCard() {
        Intent next = signIn(ATTENDEE);
        // The contact is posted after sign-in but before the menu opens, so the list loads it. The
        // card shows first and last name separately.
        serverPost("/user/contacts?type=qr", "{\"id\": 3}");
        SlidingSidebar main = openMenu(next, "Contacts");
        clickRow(qrList(main), 0, 0);
        ContactDetailScreen card = startedActivity(ContactDetailScreen.class);
        List<String> texts = visibleTexts(card);
        for (String text : new String[]{"Sam", "Speaker", "Chief Scientist", "555-0103", "speaker@welrinia.test"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
    }

    @Test
    public void nfcContactRowOpensItsCard() {
        Intent next = signIn(ATTENDEE);
        // The NFC contact is posted as a data object whose keys match those the tag test later
        // reads from the store.
        serverPost("/user/contacts?type=nfc", "{\"data\": {\"full_name\": \"Nina Nfc\", \"organization\": \"Tagworks\","
                + " \"email\": \"nina@tagworks.example\", \"phone\": \"5550199\", \"address\": \"\", \"url\": \"tagworks.example\"}}");
        SlidingSidebar main = openMenu(next, "Contacts");
        RecyclerView list = fragment(main, NfcFragment.class).getView().findViewById(R.id.nfc_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(rowTexts(list).contains("Nina Nfc"));
        clickRow(list, 0, 0);
        NfcDetailScreen card = startedActivity(NfcDetailScreen.class);
        List<String> texts = visibleTexts(card);
        for (String text : new String[]{"Nina Nfc", "Tagworks", "nina@tagworks.example", "5550199", "tagworks.example"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
    }

    @Test
    public void readNfcBadgeWithoutNfcSaysSo() {
        // With the NFC feature reported absent, the read button shows a dialog instead of opening
        // the reader.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        SlidingSidebar main = openMenu(ATTENDEE, "Contacts");
        fragment(main, NfcFragment.class).getView().findViewById(R.id.read_nfc_badge).performClick();
        assertEquals("Your device does not support NFC.", dialogMessage());
    }

    @Test
    public void holdingAVcardTagSavesTheNfcContact() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        SlidingSidebar main = openMenu(ATTENDEE, "Contacts");
        fragment(main, NfcFragment.class).getView().findViewById(R.id.read_nfc_badge).performClick();
        // With NFC present, the button starts ReadNFCData, and the reader is built from that same
        // intent.
        Intent open = nextStarted();
        assertEquals(ReadNFCData.class.getName(), open.getComponent().getClassName());
        ActivityController<ReadNFCData> reader = Robolectric.buildActivity(ReadNFCData.class, open).setup();
        // The tag is held to the phone while the reader is in front.
        reader.newIntent(tagIntent("text/vcard", VCARD));
        waitFor(() -> reader.get().isFinishing());
        // The reader finishes and toasts text that includes the raw FN line. The store then holds
        // the card split into its named fields.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("FN:Nina Nfc"));
        JSONObject card = new JSONArray(sServer.store().contactsNfc(1)).getJSONObject(0);
        assertEquals("Nina Nfc", card.getString("full_name"));
        assertEquals("Tagworks", card.getString("organization"));
        assertEquals("nina@tagworks.example", card.getString("email"));
        assertEquals("5550199", card.getString("phone"));
        assertEquals("tagworks.example", card.getString("url"));
    }

    @Test
    public void aTagWithoutABusinessCardIsRejected() throws Exception {
        signIn(ATTENDEE);
        ActivityController<ReadNFCData> reader = Robolectric.buildActivity(ReadNFCData.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadNFCData.class)).setup();
        // The record's type is text/vcard, but its body is a VNOTE with no business card. It is
        // refused, and the store's NFC list stays the empty JSON array.
        reader.newIntent(tagIntent("text/vcard", "BEGIN:VNOTE\r\nBODY:Meet at B12\r\nEND:VNOTE\r\n"));
        waitFor(() -> dialogMessage() != null);
        assertEquals("Invalid tag type", dialogMessage());
        assertEquals("[]", sServer.store().contactsNfc(1));
    }

    @Test
    public void contactInformationShowsTheEventName() {
        // The toolbar title comes from the Event_Name extra, and the back button finishes the
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInformation.class)
                .putExtra("Event_Name", "Welrinia Summit");
        ContactInformation screen = Robolectric.buildActivity(ContactInformation.class, intent).setup().get();
        assertEquals("Welrinia Summit", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        screen.findViewById(R.id.toolbar_back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void relationshipDetailShowsItsLayout() {
        // The screen is built with no intent extras and only has to reach a shown window.
        RelationshipDetailScreen screen = Robolectric.buildActivity(RelationshipDetailScreen.class).setup().get();
        assertTrue(screen.getWindow().getDecorView().isShown());
    }
}
