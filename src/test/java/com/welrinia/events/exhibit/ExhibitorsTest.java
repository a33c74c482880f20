/*
 * Drives the exhibitor screens end to end against the test server: the grouped, searchable
 * Exhibitors list, one exhibitor's details with its call, mail, website and follow-up actions, and
 * the presentation, handouts, videos and booth-attendee screens reached from it. Most tests start
 * from openAcme, which signs in, taps Acme Devices in the list and waits for its details, so each
 * test begins on the same filled screen. Outgoing actions are checked through nextStarted, which
 * reads the intents the app started, and server effects through sServer's store.
 */
package com.welrinia.events.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.BoothAttendees;
import com.welrinia.events.Activity.ExhibitorDocuments;
import com.welrinia.events.Activity.ExhibitorVideos;
import com.welrinia.events.Activity.ExhibitorsDetails;
import com.welrinia.events.Activity.FullScreenVideo;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class ExhibitorsTest extends ExhibitTestCase {

    /**
     * Returns the list only after its adapter holds at least one row, so callers that lay out or
     * click rows never act on an empty list.
     */
    private static RecyclerView exhibitorList(SlidingSidebar main) {
        RecyclerView list = main.findViewById(R.id.ExhibitorsTypeRecycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Opens Acme Devices (exhibitor 401) from the Exhibitors list and waits for its details. */
    private static ExhibitorsDetails openAcme(String email) {
        SlidingSidebar main = openMenu(email, "Exhibitors");
        // Row 1 is Acme Devices, because row 0 is the Gold Sponsors heading, as the expected order
        // in listGroupsExhibitorsUnderTheirTypes shows.
        clickRow(exhibitorList(main), 1, R.id.event_layout);
        ExhibitorsDetails details = startedActivity(ExhibitorsDetails.class);
        TextView presentation = details.findViewById(R.id.presenter_text_view);
        // The Presentation label getting its text marks the details as shown, and the tests that
        // read fields or tap actions rely on this wait.
        waitFor(() -> "Presentation".contentEquals(presentation.getText()));
        return details;
    }

    /**
     * Fires a toolbar menu action by id, as tapping that item would; it is how the tests reach the
     * handouts, videos and booth-attendee screens.
     */
    private static void pickMenu(ExhibitorsDetails details, int itemId) {
        Toolbar toolbar = details.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void listGroupsExhibitorsUnderTheirTypes() {
        SlidingSidebar main = openMenu("attendee@welrinia.test", "Exhibitors");
        // Headings and exhibitors share one list in type order, and each heading row is followed
        // by its exhibitors, one each here. rowTexts keeps only visible, non-empty texts, so
        // hidden parts of a row never appear.
        assertEquals(Arrays.asList("Gold Sponsors", "Acme Devices", "Silver Sponsors", "Beta Labs"),
                rowTexts(exhibitorList(main)));
    }

    @Test
    public void searchFiltersByNameAndTheCrossClearsIt() {
        SlidingSidebar main = openMenu("attendee@welrinia.test", "Exhibitors");
        RecyclerView list = exhibitorList(main);
        EditText search = main.findViewById(R.id.search_view_edittext);
        search.setText("Beta");
        // "Beta" keeps Beta Labs and its Silver Sponsors heading, so 2 of the 4 rows remain.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Silver Sponsors", "Beta Labs"), rowTexts(list));
        // The cross must bring all 4 rows back.
        main.findViewById(R.id.close_search_icon).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void rowOpensTheExhibitorsDetails() {
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        List<String> texts = visibleTexts(details);
        // Only presence is checked, not order, because these texts sit in separate views of the
        // details screen.
        for (String text : new String[]{"Acme Devices", "B12", "acme.example", "hello@acme.example", "555-0400"}) {
            assertTrue(text, texts.contains(text));
        }
    }

    @Test
    public void phoneTapDialsTheExhibitor() {
        // The permission is granted before the screen opens, so the tap can place the call
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        details.findViewById(R.id.exhibitor_contact).performClick();
        // nextStarted(action) passes over any other started activity until it finds the call.
        Intent call = nextStarted(Intent.ACTION_CALL);
        assertEquals("tel:555-0400", call.getDataString());
    }

    @Test
    public void phoneTapWithoutCallPermissionPointsToTheAppSettings() {
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        details.findViewById(R.id.exhibitor_contact).performClick();
        // Without the grant, the tap shows this dialog instead of dialing.
        assertEquals("Allow Call Permission from settings.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so that whatever the button starts is recorded before
        // nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + details.getPackageName(), settings.getDataString());
    }

    @Test
    public void emailTapOpensTheMailApp() {
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        TextView email = details.findViewById(R.id.exhibitor_mailid);
        // The email text carries exactly one link span, and calling its onClick acts as the tap on
        // the link.
        URLSpan[] links = ((Spanned) email.getText()).getSpans(0, email.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(email);
        Intent mail = nextStarted(Intent.ACTION_VIEW);
        assertEquals("mailto:hello@acme.example", mail.getDataString());
    }

    @Test
    public void websiteTapOpensTheBrowser() {
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        details.findViewById(R.id.exhibitor_website).performClick();
        Intent web = nextStarted(Intent.ACTION_VIEW);
        assertEquals("http://acme.example", web.getDataString());
    }

    @Test
    public void requestFollowUpSharesMyProfile() {
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        Button request = details.findViewById(R.id.request_follow);
        request.performClick();
        // The button's hint turns to Requested Follow-Up and it stops taking clicks. On the
        // server, exhibitor 401 then lists user 1, the attendee account signed in here.
        waitFor(() -> "Requested Follow-Up".contentEquals(request.getHint()));
        assertFalse(request.isClickable());
        assertTrue(sServer.store().followUps(401).contains(1));
    }

    @Test
    public void presentationListsTalksThatOpenInTheBrowser() {
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        details.findViewById(R.id.presenter_text_view).performClick();
        // The talks dialog is found by its fragment tag "ABCD", and the wait covers the time until
        // the fragment is added.
        waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("ABCD") != null);
        DialogFragment dialog = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("ABCD");
        RecyclerView talks = dialog.getView().findViewById(R.id.exhibitor_presenter_recycler_view);
        List<String> texts = rowTexts(talks);
        assertTrue(texts.toString(), texts.contains("Scanner demo") && texts.contains("Eve Exhibitor"));
        // Tapping row 0 opens that talk's page under the server's /files path. Closing the dialog
        // must then remove the fragment.
        clickRow(talks, 0, R.id.main_layout);
        assertEquals(sServer.url() + "/files/scanner-demo.html", nextStarted(Intent.ACTION_VIEW).getDataString());
        dialog.getView().findViewById(R.id.close_exhibitor_presenter_view).performClick();
        waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("ABCD") == null);
    }

    @Test
    public void presentationListSurvivesARotation() {
        SlidingSidebar main = openMenu("attendee@welrinia.test", "Exhibitors");
        clickRow(exhibitorList(main), 1, R.id.event_layout);
        // Builds the details screen itself from the started intent, instead of using openAcme, so
        // that the test holds the ActivityController that recreate() needs.
        ActivityController<ExhibitorsDetails> details = Robolectric.buildActivity(ExhibitorsDetails.class, nextStarted()).setup();
        TextView presentation = details.get().findViewById(R.id.presenter_text_view);
        waitFor(() -> "Presentation".contentEquals(presentation.getText()));
        presentation.performClick();
        waitFor(() -> details.get().getSupportFragmentManager().findFragmentByTag("ABCD") != null);
        // recreate() tears the screen down and builds it again, as a rotation does. The dialog has
        // to come back on the new instance, so the tag is looked up on details.get() again.
        details.recreate();
        waitFor(() -> details.get().getSupportFragmentManager().findFragmentByTag("ABCD") != null);
        DialogFragment dialog = (DialogFragment) details.get().getSupportFragmentManager().findFragmentByTag("ABCD");
        List<String> texts = rowTexts(dialog.getView().findViewById(R.id.exhibitor_presenter_recycler_view));
        assertTrue(texts.toString(), texts.contains("Scanner demo"));
    }

    @Test
    public void handoutsListDocumentsThatOpenInAViewer() {
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        pickMenu(details, R.id.exhibitors_docements);
        ExhibitorDocuments documents = startedActivity(ExhibitorDocuments.class);
        RecyclerView list = documents.findViewById(R.id.documents_recycler_view);
        // Only the adapter is awaited here, and the single handout row is read at once.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Acme brochure.pdf"), rowTexts(list));
        // Tapping the handout opens the PDF from the server with a view intent.
        clickRow(list, 0, 0);
        Intent view = nextStarted(Intent.ACTION_VIEW);
        assertEquals(sServer.url() + "/files/acme-brochure.pdf", view.getDataString());
    }

    @Test
    public void videosPlayFullScreen() {
        ExhibitorsDetails details = openAcme("attendee@welrinia.test");
        pickMenu(details, R.id.exhibitors_videos);
        ExhibitorVideos videos = startedActivity(ExhibitorVideos.class);
        RecyclerView list = videos.findViewById(R.id.videos_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Acme in 60 seconds"), rowTexts(list));
        clickRow(list, 0, 0);
        FullScreenVideo player = startedActivity(FullScreenVideo.class);
        VideoView video = player.findViewById(R.id.fullscreen_video);
        // The player is given the video's server URL before playback starts.
        assertEquals(sServer.url() + "/files/acme-video.mp4", shadowOf(video).getVideoURIString());
        // The media player reports that the video is ready.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Once prepared, the screen starts the video without any further tap.
        assertTrue(video.isPlaying());
    }

    @Test
    public void boothAttendeesListsWhoBookedTheBoothsTrainings() {
        // The exhibitor account is signed in here, unlike the other tests in this class, which use
        // the attendee.
        ExhibitorsDetails details = openAcme("exhibitor@welrinia.test");
        pickMenu(details, R.id.booth_attendees);
        BoothAttendees booth = startedActivity(BoothAttendees.class);
        RecyclerView list = booth.findViewById(R.id.booth_attendees_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> texts = rowTexts(list);
        assertTrue(texts.toString(), texts.contains("Alice"));
        clickRow(list, 0, 0);
        Intent profile = nextStarted();
        // Tapping Alice's row opens her profile screen and passes her id 1 as user_id.
        assertEquals(BaseProfileScreen.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("user_id", 0));
    }
}
