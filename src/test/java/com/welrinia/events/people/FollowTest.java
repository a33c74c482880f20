/*
 * Robolectric tests of the follow features run against the test server. Each test first creates
 * follow relations or requests through serverCall, acting as other seeded users. It then signs in,
 * opens a drawer section and checks the lists and profiles by row count, visible text and the
 * user_id extra of each profile it starts. speakerProfile is the shared way into a speaker's
 * follower and following areas. The friends test instead rewrites the stored side-menu JSON before
 * building the main screen, so that the Friends list is the screen it opens on.
 */
package com.welrinia.events.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.FollowScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Followers and following (FollowScreen), follow-up requests and the friends list. */
public class FollowTest extends PeopleTestCase {

    /**
     * Opens the first of the two seeded speakers as the attendee and returns only once the profile
     * shows the speaker's text, so callers tap the follower and following areas after the profile
     * data has loaded.
     */
    private BaseProfileScreen speakerProfile() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Speakers");
        RecyclerView list = main.findViewById(R.id.speakars_recycler_view);
        // The adapter is tested for null before counting because the list may not be wired up
        // right after the section opens.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        clickRow(list, 0, R.id.parent_total_layout);
        BaseProfileScreen profile = startedActivity(BaseProfileScreen.class);
        waitFor(() -> visibleTexts(profile).contains("Talks about data."));
        return profile;
    }

    @Test
    public void followersAndFollowingListThePeopleAndOpenTheirProfiles() throws Exception {
        // attendee2 follows user 3, the speaker opened below, and the speaker follows user 4, so
        // each of the speaker's two lists has one entry.
        serverCall("attendee2@welrinia.test", "POST", "/user/follow/3", "{}");
        serverCall("speaker@welrinia.test", "POST", "/user/follow/4", "{}");
        BaseProfileScreen profile = speakerProfile();
        profile.findViewById(R.id.base_followers_parent).performClick();
        FollowScreen followers = startedActivity(FollowScreen.class);
        RecyclerView list = followers.findViewById(R.id.follow_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(followers).contains("Followers"));
        clickRow(list, 0, 0);
        // The single follower row opens a profile with user_id 2, the id this test expects for the
        // follower added in the setup.
        assertEquals(2, startedActivity(BaseProfileScreen.class).getIntent().getIntExtra("user_id", 0));
        profile.findViewById(R.id.base_following_parent).performClick();
        FollowScreen following = startedActivity(FollowScreen.class);
        // The following list is checked by the followed person's name rather than by a row count.
        waitFor(() -> visibleTexts(following).toString().contains("Sara"));
        assertTrue(visibleTexts(following).contains("Following"));
    }

    @Test
    public void aFollowerSearchWithNoMatchShowsTheEmptyState() throws Exception {
        serverCall("attendee2@welrinia.test", "POST", "/user/follow/3", "{}");
        speakerProfile().findViewById(R.id.base_followers_parent).performClick();
        FollowScreen followers = startedActivity(FollowScreen.class);
        RecyclerView list = followers.findViewById(R.id.follow_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ((EditText) followers.findViewById(R.id.search_view_edittext)).setText("zzzz");
        assertTrue(visibleTexts(followers).contains("No data available"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void exhibitorsSeeFollowUpRequestsAndOpenTheProfile() throws Exception {
        // The attendee submits a profile to exhibitor 401, which gives the exhibitor one follow-up
        // request.
        serverCall("attendee@welrinia.test", "POST", "/user/submitProfile?exhibitor_id=401", "{}");
        SlidingSidebar main = openMain("exhibitor@welrinia.test");
        openSection(main, "Follow-up Requests");
        RecyclerView list = main.findViewById(R.id.attendeesRecycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0, 0);
        BaseProfileScreen profile = startedActivity(BaseProfileScreen.class);
        // The request row opens the profile of user 1, the attendee that sent it.
        assertEquals(1, profile.getIntent().getIntExtra("user_id", 0));
        waitFor(() -> visibleTexts(profile).contains("Northwind"));
    }

    @Test
    public void withoutRequestsTheFollowUpListIsEmpty() {
        SlidingSidebar main = openMain("exhibitor@welrinia.test");
        openSection(main, "Follow-up Requests");
        // With no request submitted, the exhibitor's follow-up section shows the empty state.
        waitFor(() -> visibleTexts(main).contains("No data available"));
    }

    @Test
    public void friendsListsThePeopleIFollow() throws Exception {
        serverCall("attendee@welrinia.test", "POST", "/user/follow/4", "{}");
        // The sign-in intent is kept so that the stored preferences can be edited before the main
        // screen is created from it.
        android.content.Intent next = signIn("attendee@welrinia.test");
        // The server's side menu may make the hidden FRIENDS item the start screen.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constant.WELRINIA_APP_SIDEBAR_MENU, Context.MODE_PRIVATE);
        // Reads the side-menu JSON that sign-in stored; the null default means the test cannot
        // continue if nothing was stored.
        JSONObject theme = new JSONObject(prefs.getString(Constant.WELRINIA_APP_SIDEBAR, null));
        JSONArray menu = theme.getJSONArray("side_menu");
        // Each existing item is deselected, so the FRIENDS item added next is the only one marked
        // selected.
        for (int i = 0; i < menu.length(); i++) menu.getJSONObject(i).put("is_selected", false);
        menu.put(new JSONObject().put("key", "FRIENDS").put("title", "Friends").put("index", 18)
                .put("is_selected", true).put("content", ""));
        // commit writes synchronously, so the edited menu is already in place when the activity
        // reads it during setup.
        prefs.edit().putString(Constant.WELRINIA_APP_SIDEBAR, theme.toString()).commit();
        SlidingSidebar main = Robolectric.buildActivity(SlidingSidebar.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.friends_recycler_view);
        // One row is expected: user 4, followed by the attendee in the setup.
        waitFor(() -> list != null && list.getAdapter().getItemCount() == 1);
        // The visible texts are also the failure message, so a failure shows what the screen
        // actually held.
        assertTrue(visibleTexts(main).toString(), visibleTexts(main).toString().contains("Sara"));
        clickRow(list, 0, 0);
        assertEquals(4, startedActivity(BaseProfileScreen.class).getIntent().getIntExtra("user_id", 0));
    }
}
