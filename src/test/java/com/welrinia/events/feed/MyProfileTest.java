/*
 * Tests the My Profile section of the sliding sidebar under Robolectric. Each test opens the
 * section for a seeded user through openProfile, sometimes after changing server state with
 * serverCall, then taps a view. It then checks the text shown, the Intent that was started, or
 * what the server stored. The edit test drives the shared sMain controller through pause, stop and
 * then restart, start, resume, so the profile is seen again after the edit screen. The photo and
 * join tests end by checking that the "Loading ..." ProgressDialog has closed once replies arrive.
 */
package com.welrinia.events.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.EditProfileScreen;
import com.welrinia.events.Activity.FollowScreen;
import com.welrinia.events.Activity.ImageDetailScreen;
import com.welrinia.events.Activity.IndividualNoteActivity;
import com.welrinia.events.Activity.TakeNotes;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MyProfileTest extends FeedTestCase {

    /**
     * Signs in through openMain and switches the sidebar to My Profile. It returns only once the
     * first-name view has text, which is the sign that the profile reply has been bound, so
     * callers can read any field right away.
     */
    private static SlidingSidebar openProfile(String email) {
        SlidingSidebar main = openMain(email);
        openSection(main, "My Profile");
        waitFor(() -> text(main, R.id.profile_first_name).length() > 0);
        return main;
    }

    /**
     * Reads a view's text through a TextView cast, so the id must belong to a TextView or the cast
     * fails.
     */
    private static String text(SlidingSidebar main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsMyDetails() {
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        // The name view shows the full name with the title appended after a comma, not only the
        // first name.
        assertEquals("Alice Attendee, Ms", text(main, R.id.profile_first_name));
        assertEquals("Analyst", text(main, R.id.profile_position));
        assertEquals("Northwind", text(main, R.id.profile_company));
        assertEquals("Here for the keynotes.", text(main, R.id.profile_descriptiom));
        waitFor(() -> main.findViewById(R.id.no_image_layout).isShown()); // no photos posted yet
    }

    @Test
    public void websiteIconOpensMySite() {
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        main.findViewById(R.id.user_site).performClick();
        // The browser Intent is taken from the application's queue of started activities, and
        // reading it removes it from that queue.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The user's site is expected with an http scheme, as ACTION_VIEW data.
        assertEquals("http://northwind.example", browser.getDataString());
    }

    @Test
    public void followingCountOpensWhomIFollow() throws Exception {
        // Signing in first lets the follow request below carry this attendee's session.
        signIn("attendee@welrinia.test");
        // Following user 3 should give counts of 1 following and 0 followers.
        serverCall("POST", "/user/follow/3", "");
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        waitFor(() -> "1".equals(text(main, R.id.following_count)));
        assertEquals("0", text(main, R.id.followers_count));
        main.findViewById(R.id.following_parent).performClick();
        Intent follow = startedIntent(FollowScreen.class);
        assertEquals("Following", follow.getStringExtra("follow"));
        // user_id carries the viewer's own id, 1, not the followed user's id 3.
        assertEquals(1, follow.getIntExtra("user_id", 0));
    }

    @Test
    public void viewMoreListsAllMyNotes() throws Exception {
        signIn("attendee@welrinia.test");
        serverCall("POST", "/user/addusernote", "{\"text\":\"Bring cards\"}");
        // Sessions 101 to 103 each get a note, and with the user note that makes four notes in
        // all.
        for (int session = 101; session <= 103; session++) serverCall("POST", "/session/note?id=" + session, "{\"text\":\"Note " + session + "\"}");
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        // The profile shows only three notes, so the fourth is reachable only through "view more".
        assertEquals(3, listWith(main, R.id.notes_recycler_view, 3).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.view_more_notes).isShown());
        main.findViewById(R.id.view_more_notes).performClick();
        RecyclerView all = listWith(main, R.id.view_more_notes_recycler_view, 4);
        assertEquals(4, all.getAdapter().getItemCount());
        assertTrue(visibleTexts(main).contains("All Notes"));
        // The lookup is limited to the sidebar's fragment container, so the back button pressed is
        // the one on the All Notes view.
        main.findViewById(R.id.fragment_sidebar_framelayout).findViewById(R.id.toolbar_back_button).performClick();
        // Once the All Notes list is gone from the hierarchy, the view has been popped and the
        // profile is back.
        waitFor(() -> main.findViewById(R.id.view_more_notes_recycler_view) == null);
    }

    @Test
    public void editedProfileShowsOnReturn() throws Exception {
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        main.findViewById(R.id.edit_profile_icon).performClick();
        // Pausing and stopping the main screen acts out the edit screen covering it. The restart
        // below then lets the profile reload on resume.
        sMain.pause().stop();
        EditProfileScreen edit = open(EditProfileScreen.class);
        EditText company = edit.findViewById(R.id.edit_profile_company);
        assertEquals("Northwind", company.getText().toString());
        company.setText("Contoso");
        edit.findViewById(R.id.edit_profile_save_button).performClick();
        waitFor(edit::isFinishing);
        // Checking the stored user before the main screen resumes shows the change reached the
        // server. The later screen assertion then proves a reload and not only a local edit.
        assertTrue(storedUser("attendee@welrinia.test").contains("\"company\":\"Contoso\""));
        sMain.restart().start().resume();
        waitFor(() -> "Contoso".equals(text(main, R.id.profile_company)));
    }

    @Test
    public void emptyFirstNameIsNotSaved() throws Exception {
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        main.findViewById(R.id.edit_profile_icon).performClick();
        EditProfileScreen edit = open(EditProfileScreen.class);
        ((EditText) edit.findViewById(R.id.edit_profile_first_name)).setText("");
        edit.findViewById(R.id.edit_profile_save_button).performClick();
        // The empty first name is flagged on the field itself.
        assertEquals("This Field is Required.", ((EditText) edit.findViewById(R.id.edit_profile_first_name)).getError().toString());
        // The server still holds the old first name, so nothing was sent.
        assertTrue(storedUser("attendee@welrinia.test").contains("\"first_name\":\"Alice\""));
    }

    @Test
    public void newPhotoIsCroppedAndUploaded() throws Exception {
        // Grants the camera and storage permissions that the capture flow needs before it starts.
        allowCameraAndStorage();
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        main.findViewById(R.id.profile_camera_icon).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The last file listed under DCIM/Camera is taken as the file the capture will fill. JPEG
        // data is written into it, as a camera app would do, before the result returns.
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        writeJpeg(shots[shots.length - 1]);
        // RESULT_OK comes with null data because the photo was written to the file the app
        // supplied, not returned in the Intent.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivity();
        // The captured photo is handed to the crop library's activity before any upload.
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // The crop output must go to the URI the app chose, so a JPEG is written there before the
        // crop result is returned with that same URI.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // storedUser throws a checked exception, and the lambda cannot throw one, so it is
        // rethrown as an AssertionError. The test passes once the stored user points at an
        // uploaded file.
        waitFor(() -> {
            try {
                return storedUser("attendee@welrinia.test").contains("/uploads/");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Waiting for every reply first makes sure the dialog is checked after the upload flow has
        // settled, not while it is still running.
        waitForReplies();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse("\"Loading ...\" still showing", loading.isShowing());
    }

    @Test
    public void myGalleryPhotoOpensFullScreen() {
        // The speaker account has one gallery photo, so the list is waited on for exactly one row.
        SlidingSidebar main = openProfile("speaker@welrinia.test");
        RecyclerView photos = listWith(main, R.id.image_profile_recycler_view, 1);
        clickRow(photos, 0, 0);
        Intent started = startedIntent(ImageDetailScreen.class);
        // user_id 3 belongs to the speaker whose gallery it is.
        assertEquals(3, started.getIntExtra("user_id", 0));
        // The detail screen is built from the Intent the row started, so it gets the same extras
        // the app sent.
        ImageDetailScreen image = org.robolectric.Robolectric.buildActivity(ImageDetailScreen.class, started).setup().get();
        image.findViewById(R.id.cross_iv).performClick();
        assertTrue(image.isFinishing());
        // After the close button, the queue must hold either nothing or an Intent that names no
        // screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null); // no profile screen opened
    }

    @Test
    public void qrIconShowsMyQrCode() throws Exception {
        // Tapping the QR icon opens a dialog that loads the code image asynchronously, so its
        // drawable is waited on.
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        main.findViewById(R.id.user_qr_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("QR Code", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ImageView qr = dialog.findViewById(R.id.fullimage);
        waitFor(() -> qr.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, so the array needs width times height slots.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // ZXing turns the pixels into luminance values, and HybridBinarizer thresholds them to
        // black and white for the QR reader.
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)));
        // The decoded content is a small JSON object holding the viewer's user id, 1.
        assertEquals("{\"id\": 1}", new QRCodeReader().decode(code).getText());
    }

    @Test
    public void shareSendsAllMyNotes() throws Exception {
        signIn("attendee@welrinia.test");
        serverCall("POST", "/user/addusernote", "{\"text\":\"Bring cards\"}");
        serverCall("POST", "/session/note?id=101", "{\"text\":\"Ask about data\"}");
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        // Waiting for both notes to list makes sure the share text is built from loaded notes and
        // not an empty list.
        listWith(main, R.id.notes_recycler_view, 2);
        main.findViewById(R.id.myprofile_share_notes).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share Intent is nested inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Each note becomes a "Title: …\nNotes: …" block followed by a blank line. The user note
        // is titled "User Note" and the session note takes its session's title, so two notes give
        // two blocks ending in "\n\n".
        assertEquals("Title: User Note\nNotes: Bring cards\n\nTitle: Opening Keynote\nNotes: Ask about data\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addNoteOpensANewUserNote() {
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        main.findViewById(R.id.myprofile_add_notes).performClick();
        Intent started = startedIntent(TakeNotes.class);
        // A new user note is opened with the viewer's id, 1.
        assertEquals(1, started.getIntExtra("user_id", 0));
        TakeNotes notes = org.robolectric.Robolectric.buildActivity(TakeNotes.class, started).setup().get();
        TextView title = notes.findViewById(R.id.toolbar_title);
        // The title is set after the screen is created, so it is waited on rather than read at
        // once.
        waitFor(() -> "Add User Note".contentEquals(title.getText()));
    }

    @Test
    public void myNoteOpensOnItsOwn() throws Exception {
        signIn("attendee@welrinia.test");
        serverCall("POST", "/session/note?id=101", "{\"text\":\"Ask about data\"}");
        SlidingSidebar main = openProfile("attendee@welrinia.test");
        clickRow(listWith(main, R.id.notes_recycler_view, 1), 0, 0);
        Intent note = startedIntent(IndividualNoteActivity.class);
        // For a session note, the extra named user_id carries the session id, 101, not a user id.
        assertEquals(101, note.getIntExtra("user_id", 0));
        // The "individual note" flag is passed as the string "true", not as a boolean.
        assertEquals("true", note.getStringExtra("individual note"));
    }

    @Test
    public void speakerWithAHiddenGalleryJoinsOwnSession() throws Exception {
        // The speaker2 account's sessions show in attendeesRecycler, and two rows are expected
        // there.
        SlidingSidebar main = openProfile("speaker2@welrinia.test");
        RecyclerView sessions = listWith(main, R.id.attendeesRecycler, 2);
        assertTrue(visibleTexts(main).contains("Data Workshop"));
        // Row 1 is the Data Workshop session, 103. Its plus icon joins it, and the test passes
        // once the server records user 4 as joined to session 103.
        clickRow(sessions, 1, R.id.agenda_plus_icon);
        waitFor(() -> sServer.store().isJoined(103, 4));
    }

    @Test
    public void aRefusedJoinClosesTheSpinner() throws Exception {
        SlidingSidebar main = openProfile("speaker2@welrinia.test");
        RecyclerView sessions = listWith(main, R.id.attendeesRecycler, 2);
        serverCall("POST", "/user/signout", "{}"); // the sign-in ends on the server meanwhile
        clickRow(sessions, 1, R.id.agenda_plus_icon);
        // Once every reply is in, the refused join must have closed the spinner and not left it
        // open.
        waitForReplies();
        assertFalse("\"Loading ...\" still showing", ShadowDialog.getLatestDialog().isShowing());
    }
}
