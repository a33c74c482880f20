/*
 * Tests posting to the event feed from the floating action menu: a text status, a gallery photo
 * with a caption, and a camera photo with a caption. Each test opens the feed with four rows,
 * expands the menu, taps a button and takes the Intent it started. It builds that screen from the
 * Intent and posts. Then returnResult hands the screen's result back to the sMain activity, and
 * the feed reloads to five rows with the new post at position 1. The server store's last post
 * shows what was actually sent.
 */
package com.welrinia.events.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.Caption;
import com.welrinia.events.Activity.StatusScreen;
import com.welrinia.events.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class PostTest extends FeedTestCase {

    /**
     * Expands the floating menu and then taps the chosen button in it, the order in which a user
     * reaches it.
     */
    private static void tapFab(int fabId) {
        sMain.get().findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button).performClick();
        sMain.get().findViewById(fabId).performClick();
    }

    /**
     * The newest stored post is the last element of the list. With an empty list the index would
     * be -1 and the get would throw.
     */
    private static String lastPost() {
        return String.valueOf(sServer.store().posts().get(sServer.store().posts().size() - 1));
    }

    /** Posts from the caption screen and hands its result back to the feed, which reloads. */
    private static RecyclerView post(Caption caption, Intent started, String text) {
        ((EditText) caption.findViewById(R.id.caption_edit_text)).setText(text);
        // The caption screen finishes on success, which is the sign that its post request has
        // completed.
        caption.findViewById(R.id.caption_post_button).performClick();
        waitFor(caption::isFinishing);
        returnResult(sMain.get(), started, caption);
        // Four seeded rows plus the new post make five.
        RecyclerView list = listWith(sMain.get(), R.id.recycler_view, 5);
        // The new caption is expected in row 1.
        assertEquals(text, rowText(list, 1, R.id.caption));
        return list;
    }

    @Test
    public void postingAStatusPutsItAtTheTopOfTheFeed() {
        // The feed must show its four seeded rows before the menu is used.
        openFeed("attendee@welrinia.test", 4);
        tapFab(R.id.status_fab);
        Intent started = startedIntent(StatusScreen.class);
        StatusScreen screen = Robolectric.buildActivity(StatusScreen.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.status_edit_text)).setText("Coffee at the expo");
        screen.findViewById(R.id.status_post_button).performClick();
        waitFor(screen::isFinishing);
        // The store is checked before the result is returned, so the post is proven to have
        // reached the server independently of the feed's reload.
        assertTrue(lastPost().contains("\"text\":\"Coffee at the expo\""));
        returnResult(sMain.get(), started, screen);
        RecyclerView list = listWith(sMain.get(), R.id.recycler_view, 5);
        // A status shows its text in the session_title view, while photo posts show theirs in the
        // caption view.
        assertEquals("Coffee at the expo", rowText(list, 1, R.id.session_title));
    }

    @Test
    public void emptyStatusIsNotPosted() {
        openFeed("attendee@welrinia.test", 4);
        tapFab(R.id.status_fab);
        StatusScreen screen = open(StatusScreen.class);
        screen.findViewById(R.id.status_post_button).performClick();
        assertEquals("This Field is Required.", ((EditText) screen.findViewById(R.id.status_edit_text)).getError().toString());
        // The store still holds its three seeded posts, so the empty status was never sent.
        assertEquals(3, sServer.store().posts().size());
    }

    @Test
    public void postingAGalleryPhotoWithACaption() throws Exception {
        allowCameraAndStorage();
        openFeed("attendee@welrinia.test", 4);
        tapFab(R.id.gallery_fab);
        Intent started = startedIntent(Caption.class);
        Caption caption = Robolectric.buildActivity(Caption.class, started).setup().get();
        // The caption screen asks for a gallery pick as soon as it is created, so that request is
        // the first Intent it started.
        Intent picker = shadowOf(caption).getNextStartedActivity();
        File picked = writeJpeg(new File(caption.getCacheDir(), "picked.jpg"));
        // The picked image comes back as a file URI in the result's data.
        shadowOf(caption).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        post(caption, started, "Expo floor");
        assertTrue(lastPost().contains("\"caption\":\"Expo floor\""));
        assertTrue(lastPost().contains("/uploads/"));
    }

    @Test
    public void postingACameraPhotoWithACaption() throws Exception {
        allowCameraAndStorage();
        openFeed("attendee@welrinia.test", 4);
        tapFab(R.id.camera_fab);
        // The camera capture is started by the main screen itself, not by the caption screen.
        Intent camera = shadowOf(sMain.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        writeJpeg(shots[shots.length - 1]);
        shadowOf(sMain.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // Every result reloads the feed, which routes each reply by the request it sent last; the
        // caption's return would reload it again, so this reload is let finish first, as it does
        // while a user types.
        waitForReplies();
        Intent started = startedIntent(Caption.class);
        // The "status" extra is "camera", which tells the caption screen that its image came from
        // the camera.
        assertEquals("camera", started.getStringExtra("status"));
        Caption caption = Robolectric.buildActivity(Caption.class, started).setup().get();
        post(caption, started, "Keynote stage");
        assertTrue(lastPost().contains("\"caption\":\"Keynote stage\""));
    }
}
