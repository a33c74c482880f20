/*
 * Tests of BaseProfileScreen, another user's profile, reached from the Attendees or Speakers
 * section. profileFrom signs in, opens the section, taps a row and returns once a given text is
 * shown. The tests then follow and unfollow, use the toolbar icons and links, and open the photo
 * strip and sessions. One test has staff reset a password. Screens that leave the app are checked
 * through nextIntent and its extras, in-app screens through startedActivity, and server effects
 * through the store.
 */
package com.welrinia.events.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.AgendaMyTimeLineScreen;
import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.ImageDetailScreen;
import com.welrinia.events.Activity.MessageDetailsScreen;
import com.welrinia.events.Activity.ResetPasswordScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;

import org.junit.Test;

/** BaseProfileScreen: another user's profile, reached from the people lists. */
public class ProfileTest extends PeopleTestCase {

    /** Opens the profile in the given row of a section's list and waits for it to load. */
    private BaseProfileScreen profileFrom(String email, String section, int listId, int row, String shown) {
        // Taps the row itself, with view id 0.
        return profileFrom(email, section, listId, row, 0, shown);
    }

    private BaseProfileScreen profileFrom(String email, String section, int listId, int row, int rowView, String shown) {
        SlidingSidebar main = openMain(email);
        openSection(main, section);
        RecyclerView list = main.findViewById(listId);
        // Waits until the list holds more than row items, so the row exists; row 1 needs at least
        // two.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > row);
        clickRow(list, row, rowView);
        BaseProfileScreen profile = startedActivity(BaseProfileScreen.class);
        waitFor(() -> visibleTexts(profile).contains(shown));
        return profile;
    }

    @Test
    public void followAndUnfollowFlipTheButtonAndTheCount() {
        // As the attendee, Attendees row 1 is the Contoso profile, user 2.
        BaseProfileScreen profile = profileFrom("attendee@welrinia.test", "Attendees", R.id.attendeesRecycler, 1, "Contoso");
        TextView label = profile.findViewById(R.id.base_profile_follow);
        TextView followers = profile.findViewById(R.id.base_followers_count);
        assertEquals("Follow", label.getText().toString());
        profile.findViewById(R.id.follow_unfollow_parent).performClick();
        waitFor(() -> label.getText().toString().equals("Unfollow"));
        // Following sets the count text to 1 and stores the follow of user 2 by user 1.
        assertEquals("1", followers.getText().toString());
        assertTrue(sServer.store().follows(1, 2));
        profile.findViewById(R.id.follow_unfollow_parent).performClick();
        waitFor(() -> label.getText().toString().equals("Follow"));
        // Unfollowing brings the count back to 0 and removes the stored follow.
        assertEquals("0", followers.getText().toString());
        assertFalse(sServer.store().follows(1, 2));
    }

    @Test
    public void mailIconOpensTheChatAndLinksOpenTheBrowser() {
        BaseProfileScreen profile = profileFrom("attendee@welrinia.test", "Speakers", R.id.speakars_recycler_view, 0, R.id.parent_total_layout, "Talks about data.");
        // toolbar_menu_second is the mail icon; it starts the chat with the speaker, user 3.
        shadowOf(profile).clickMenuItem(R.id.toolbar_menu_second);
        Intent chat = nextIntent();
        assertEquals(MessageDetailsScreen.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, chat.getIntExtra("user_id", 0));
        assertEquals("Sam Speaker", chat.getStringExtra("Sender_Name"));
        profile.findViewById(R.id.user_site).performClick();
        Intent site = nextIntent();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The site link starts an ACTION_VIEW intent carrying the profile's URL.
        assertEquals("http://fabrikam.example", site.getDataString());
    }

    @Test
    public void aMissingLinkOpensNothing() {
        BaseProfileScreen profile = profileFrom("attendee@welrinia.test", "Attendees", R.id.attendeesRecycler, 1, "Contoso");
        profile.findViewById(R.id.user_site).performClick();
        profile.findViewById(R.id.twitter_link).performClick();
        // This profile has neither a site nor a twitter link, so neither tap starts anything.
        assertNull(nextIntent());
    }

    @Test
    public void photoStripAndTimelineOpenTheirScreens() {
        BaseProfileScreen profile = profileFrom("attendee@welrinia.test", "Speakers", R.id.speakars_recycler_view, 0, R.id.parent_total_layout, "Talks about data.");
        RecyclerView photos = profile.findViewById(R.id.image_profile_recycler_view);
        waitFor(() -> photos.getAdapter().getItemCount() == 1);
        // toolbar_menu_first opens the timeline, with "Timeline" in the Profile extra and user_id
        // 3.
        shadowOf(profile).clickMenuItem(R.id.toolbar_menu_first);
        Intent timeline = nextIntent();
        assertEquals(AgendaMyTimeLineScreen.class.getName(), timeline.getComponent().getClassName());
        assertEquals("Timeline", timeline.getStringExtra("Profile"));
        assertEquals(3, timeline.getIntExtra("user_id", 0));
        clickRow(photos, 0, 0);
        ImageDetailScreen image = startedActivity(ImageDetailScreen.class);
        // Only the end of the image URL is checked, as the rest depends on the server's address.
        assertTrue(image.getIntent().getStringExtra("image").endsWith("/images/placeholder.png"));
    }

    @Test
    public void aSpeakerWithoutGalleryShowsSessionsThatOpen() {
        // The seed's second speaker hides her gallery.
        BaseProfileScreen profile = profileFrom("staff@welrinia.test", "Speakers", R.id.speakars_recycler_view, 1, R.id.parent_total_layout, "Builds mobile apps.");
        // The speaker's sessions list reuses the attendeesRecycler id inside the profile.
        RecyclerView sessions = profile.findViewById(R.id.attendeesRecycler);
        waitFor(() -> sessions.getAdapter().getItemCount() == 2);
        clickRow(sessions, 0, R.id.agenda_cell);
        Intent detail = nextIntent();
        assertEquals(AgendaDetailScreen.class.getName(), detail.getComponent().getClassName());
        // The first session row opens the agenda detail of session 102.
        assertEquals(102, detail.getIntExtra("id", 0));
    }

    @Test
    public void staffResetAnAttendeesPassword() throws Exception {
        BaseProfileScreen profile = profileFrom("staff@welrinia.test", "Attendees", R.id.attendeesRecycler, 0, "Northwind");
        // As staff, Attendees row 0 is the Northwind attendee, and the reset link carries that
        // attendee's email.
        profile.findViewById(R.id.reset_password_textview).performClick();
        ResetPasswordScreen reset = startedActivity(ResetPasswordScreen.class);
        assertEquals("attendee@welrinia.test", reset.getIntent().getStringExtra("user_email_address"));
        ((EditText) reset.findViewById(R.id.new_password_edittext)).setText("secret99");
        ((EditText) reset.findViewById(R.id.confirm_password_edittext)).setText("secret99");
        reset.findViewById(R.id.reset_password_submit).performClick();
        waitFor(() -> "Password Updated Successfully.".equals(dialogMessage()));
        // The store's record for user 1 must now hold the new password.
        assertEquals("secret99", new org.json.JSONObject(sServer.store().user(1)).optString("password"));
    }
}
