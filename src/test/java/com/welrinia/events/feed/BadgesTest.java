/*
 * Tests for the badges screen, reached from the drawer of the main SlidingSidebar screen after
 * sign-in. photographBadge stands in for the camera: it answers the app's image-capture intent
 * with a bitmap in the data extra and then opens the BadgeDetails screen the app started in
 * response. The tests check the badge list, saving a photographed badge to the server store,
 * refusing a name with symbols, and the full-image dialog.
 */
package com.welrinia.events.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BadgeDetails;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class BadgesTest extends FeedTestCase {

    /** The badges screen: its drawer entry is hidden, so it is picked as the drawer would. */
    private static SlidingSidebar openBadges() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Badges");
        return main;
    }

    private static BadgeDetails photographBadge(SlidingSidebar main) {
        // Tapping the badge button must start an image-capture intent, which is answered below
        // instead of opening a real camera.
        main.findViewById(R.id.badge_button).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The result carries a 640 by 480 bitmap under the data extra, where a camera's thumbnail
        // result is put.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        return open(BadgeDetails.class);
    }

    @Test
    public void badgesListShowsMyBadges() {
        SlidingSidebar main = openBadges();
        // Waits until the badges list shows at least one row before reading the screen's texts.
        listWith(main, R.id.badges_recycler_view, 1);
        assertTrue(visibleTexts(main).contains("Early Bird"));
        assertTrue(visibleTexts(main).contains("Rank: 1"));
    }

    @Test
    public void photographedBadgeIsSaved() throws Exception {
        SlidingSidebar main = openBadges();
        BadgeDetails details = photographBadge(main);
        ((EditText) details.findViewById(R.id.badge_edit_full_name)).setText("bob buyer");
        ((Spinner) details.findViewById(R.id.badge_rank_spinner)).setSelection(2);
        shadowOf(details).clickMenuItem(R.id.toolbar_menu_second);
        // The save action finishes the screen only once the save is done, so the store is read
        // only after that.
        waitFor(details::isFinishing);
        String saved = sServer.store().badges().toString();
        assertTrue(saved, saved.contains("\"name\":\"bob buyer\"") && saved.contains("\"rank\":\"3\""));
        // Index 1 is the badge just saved; the store held one badge before the test began.
        String image = new JSONObject(((List<?>) sServer.store().badges()).get(1).toString()).getString("image_url");
        assertTrue("the badge photo is sent as image/jpeg", isJpeg(image));
    }

    @Test
    public void nameWithSymbolsIsRefused() {
        BadgeDetails details = photographBadge(openBadges());
        ((EditText) details.findViewById(R.id.badge_edit_full_name)).setText("Bob!");
        // The save is refused on the spot: the field gets an error and the store still holds only
        // the one badge it had before.
        shadowOf(details).clickMenuItem(R.id.toolbar_menu_second);
        assertEquals("Please enter only alphanumeric character(s) with spaces.",
                ((EditText) details.findViewById(R.id.badge_edit_full_name)).getError().toString());
        assertEquals(1, sServer.store().badges().size());
    }

    @Test
    public void badgeOpensItsFullImage() {
        SlidingSidebar main = openBadges();
        // Tapping the first badge row shows a dialog holding the badge's full image.
        clickRow(listWith(main, R.id.badges_recycler_view, 1), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.fullimage);
        // The image is loaded after the dialog shows, so the test waits until the view has a
        // drawable.
        waitFor(() -> image.getDrawable() != null);
    }
}
