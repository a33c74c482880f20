/*
 * Robolectric tests that drive the activity feed end to end against the test server held in
 * sServer, with the main screen in sMain, both set up by the base class. Each test signs in
 * through openFeed, waits for the feed list to show its rows, then taps rows or toolbar menu items
 * and checks both the drawn rows and the server's store. Row positions follow the seeded feed the
 * first test pins down: the ad at row 0, then posts newest first, with the photo at row 2 and the
 * status at row 3. Private helpers add a second page of posts, scroll to the list's end and
 * perform a pull-to-refresh whose spinner animation is drawn by hand.
 */
package com.welrinia.events.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.ImageDetailScreen;
import com.welrinia.events.Activity.LikeList;
import com.welrinia.events.Adapter.ActivityFeedRecyclerViewAdapter;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.BooleanSupplier;

public class ActivityFeedTest extends FeedTestCase {

    /**
     * Returns the adapter's view type as text so it can be compared with a string literal; the
     * cast throws ClassCastException if the list holds any other adapter.
     */
    private static String type(RecyclerView list, int position) {
        return ((ActivityFeedRecyclerViewAdapter) list.getAdapter()).getItemViewType(position) + "";
    }

    @Test
    public void feedShowsThePinnedAdAbovePostsNewestFirst() {
        // openFeed only waits for at least four rows, so the exact count is asserted separately on
        // the next line.
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("6", type(list, 0)); // pinned ad
        assertEquals("Visit Acme at B12", rowText(list, 0, R.id.event_name));
        assertEquals("Stage is ready", rowText(list, 2, R.id.caption));
        assertEquals("Excited for the keynote!", rowText(list, 3, R.id.session_title));
    }

    /** Eleven more statuses on the server, so the feed has a second page; returns the feed. */
    private static RecyclerView feedWithTwoPages() throws Exception {
        // Every added status gets the same current UTC time, written in the ISO-8601 pattern with
        // milliseconds and a Z suffix.
        String now = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        // The cast goes through List<?> because the store's list holds the server's own objects;
        // List<Object> lets the test append the results of serverJson, which come from the
        // server's class loader.
        List<Object> posts = (List<Object>) (List<?>) sServer.store().posts();
        for (int i = 1; i <= 11; i++) {
            // Ids run from 901 to 911, all for event 1 and user 2; each object is built with the
            // app's org.json and then rebuilt as a server object from its text.
            posts.add(serverJson(new JSONObject().put("id", 900 + i).put("event_id", 1).put("activity_type", "status")
                    .put("user_id", 2).put("text", "Update " + i).put("created_at", now).toString()));
        }
        // The three seeded posts plus these eleven make fourteen; page one shows ten of them under
        // the ad, which is 11 rows, and page two adds the last four, for 15.
        return openFeed("attendee@welrinia.test", 11);
    }

    /** The user scrolls to the last row, then nudges the list once more at the end. */
    private static void scrollToTheEnd(RecyclerView list) {
        // scrollToPosition jumps without scroll animation; the 40-pixel smoothScrollBy afterwards
        // is a second, real scroll made while the list already sits at its last row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> true);
        list.smoothScrollBy(0, 40);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        RecyclerView list = feedWithTwoPages();
        assertEquals(11, list.getAdapter().getItemCount()); // the ad and page one
        scrollToTheEnd(list);
        // 11 rows plus the four posts of page two; row 14 is then the oldest seeded status.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("Excited for the keynote!", rowText(list, 14, R.id.session_title));
    }

    @Test
    public void afterTheAllFilterTheNextPageIsUnfiltered() throws Exception {
        RecyclerView list = feedWithTwoPages();
        Toolbar toolbar = sMain.get().findViewById(R.id.toolbar);
        // Switching to the status filter and back again, waiting for every request to be answered
        // after each tap so the replies cannot land out of order.
        toolbar.getMenu().performIdentifierAction(R.id.by_status, 0);
        waitForReplies();
        toolbar.getMenu().performIdentifierAction(R.id.by_all, 0);
        waitForReplies();
        // After returning to the whole feed the first page is back to the ad plus ten posts, not
        // the two statuses the filter had shown.
        assertEquals(11, list.getAdapter().getItemCount()); // the ad and page one
        scrollToTheEnd(list);
        // Page two of the whole feed holds four posts; of the statuses only two.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // Row 13 holding the seeded photo proves page two was fetched from the unfiltered feed,
        // since a status-only page would contain no photo.
        assertEquals("Stage is ready", rowText(list, 13, R.id.caption));
    }

    @Test
    public void statusFilterShowsOnlyStatuses() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        Toolbar toolbar = sMain.get().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.by_status, 0);
        // Under the status filter the ad row is gone, so the single seeded status moves up to row
        // 0.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Excited for the keynote!", rowText(list, 0, R.id.session_title));
    }

    @Test
    public void likingAPhotoCountsTheLike() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        clickRow(list, 2, R.id.like);
        // The server must record a like from user id 1 on photo 802 before the row's count is
        // checked.
        waitFor(() -> sServer.store().likes("photo", 802).contains(1));
        waitFor(() -> "1".equals(rowText(list, 2, R.id.like_status)));
        // Tapping the like count must start the LikeList screen; startedIntent fails if a
        // different screen was started.
        clickRow(list, 2, R.id.like_status);
        startedIntent(LikeList.class);
    }

    /** The user pulls the list down; returns once the refresh is over and shown holds. */
    private static void pullDown(BooleanSupplier shown) throws Exception {
        // All touch events share one timestamp t and x = 300; the drag goes from y = 100 down to
        // 900 in 50-pixel moves, sixteen of them from 150 to 900.
        SwipeRefreshLayout swipe = sMain.get().findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 900, 0));
        // Robolectric draws no frames, so the spinner's animation, whose end starts the refresh,
        // is drawn here as the screen would draw it.
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        // drawChild is protected in ViewGroup, so it is reached by reflection with access checks
        // turned off.
        drawChild.setAccessible(true);
        // An offscreen 320 by 480 bitmap serves only as a drawing target; nothing reads its
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            try {
                for (int i = 0; i < swipe.getChildCount(); i++) {
                    // Each poll draws every child at the current uptime, letting the spinner's
                    // animation advance a step until it ends and starts the refresh.
                    drawChild.invoke(swipe, canvas, swipe.getChildAt(i), SystemClock.uptimeMillis());
                }
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an AssertionError so it fails the test instead of
                // being swallowed by the wait.
                throw new AssertionError(e);
            }
            // Done only when the caller's condition holds and the layout has stopped refreshing,
            // so the reply has also been shown.
            return shown.getAsBoolean() && !swipe.isRefreshing();
        });
    }

    @Test
    public void pullingTheListDownShowsNewPosts() throws Exception {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        // The status is posted straight through the API, as another client would, so only a
        // refresh can bring it into the list.
        serverCall("POST", "/activities/status", "{\"status\":\"Lunch is served\"}");
        // Five rows are the ad plus four posts; the new status sorts first, just under the ad at
        // row 1.
        pullDown(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Lunch is served", rowText(list, 1, R.id.session_title));
    }

    @Test
    public void helpAndFeedbackOpensTheEventsHelpPage() {
        openFeed("attendee@welrinia.test", 4);
        ((Toolbar) sMain.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.help_and_feedback, 0);
        // The help entry opens a VIEW intent for a page on the test server rather than an in-app
        // screen.
        Intent help = shadowOf(sMain.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(sServer.url() + "/files/help.html", help.getDataString());
    }

    @Test
    public void sharingAStatusSendsItWithTheEventTag() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        // The status row's share control starts a chooser that wraps a SEND intent.
        clickRow(list, 3, R.id.tweet);
        Intent chooser = shadowOf(sMain.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the event hashtag, a space, then the status text.
        assertEquals("#WelriniaSummit Excited for the keynote!", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pinnedAdOpensItsLinkAndLeavesAfterItsDuration() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        // Tapping the ad must open its link as a VIEW intent before the ad's timer runs out.
        clickRow(list, 0, R.id.pin_add_layout);
        Intent ad = shadowOf(sMain.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(sServer.url() + "/files/acme.html", ad.getDataString());
        waitFor(() -> list.getAdapter().getItemCount() == 3); // the ad's 5 s are up
        // With the ad gone every row shifts up one, so the photo moves from row 2 to row 1.
        assertEquals("Stage is ready", rowText(list, 1, R.id.caption));
    }

    @Test
    public void authorsPhotoClosesBackToTheirProfile() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        // Tapping the photo's author opens that user's profile, user 3.
        clickRow(list, 2, R.id.user_profile);
        BaseProfileScreen profile = open(BaseProfileScreen.class);
        assertEquals(3, profile.getIntent().getIntExtra("user_id", 0));
        clickRow(listWith(profile, R.id.image_profile_recycler_view, 1), 0, 0);
        ImageDetailScreen image = open(ImageDetailScreen.class);
        // Closing the full image must finish the screen and restart the profile for the same user
        // id 3.
        image.findViewById(R.id.cross_iv).performClick();
        assertTrue(image.isFinishing());
        assertEquals(3, startedIntent(BaseProfileScreen.class).getIntExtra("user_id", 0));
    }

    @Test
    public void deletingMyStatusRemovesIt() throws Exception {
        // Signed in as the author of status 801 at row 3, so that row offers a delete option in
        // its popup menu.
        RecyclerView list = openFeed("attendee2@welrinia.test", 4);
        clickRow(list, 3, R.id.feed_status_delete);
        clickPopupItem("Delete");
        assertEquals("Are you sure you want to delete?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Deleting waits for four rows to drop to three, and then checks that id 801 is gone from
        // the server as well.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(sServer.store().posts().toString().contains("\"id\":801"));
    }

    @Test
    public void moderatorSeesReportedPostsOnly() throws Exception {
        // Status 801 is marked reported in the store before sign-in, so the moderation view has
        // exactly one post to show.
        sServer.store().put("posts", 801, "reported", true);
        RecyclerView list = openFeed("staff@welrinia.test", 4);
        Toolbar toolbar = sMain.get().findViewById(R.id.toolbar);
        // The moderation filter item is visible only for the staff account used here.
        assertTrue(toolbar.getMenu().findItem(R.id.by_post_moderation).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.by_post_moderation, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Excited for the keynote!", rowText(list, 0, R.id.session_title));
    }

    @Test
    public void aFilterPickedAfterModerationRefreshesItsOwnPosts() throws Exception {
        // The photo is the reported post here, so the status filter chosen later must show a post
        // the moderation view did not.
        sServer.store().put("posts", 802, "reported", true);
        RecyclerView list = openFeed("staff@welrinia.test", 4);
        Toolbar toolbar = sMain.get().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.by_post_moderation, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        toolbar.getMenu().performIdentifierAction(R.id.by_status, 0);
        waitForReplies();
        // The condition is always true, so this waits only for the refresh itself to end before
        // the rows are checked.
        pullDown(() -> true);
        // A filtered refresh keeps the ad fetched before and pins it above page one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("6", type(list, 0));
        assertEquals("Excited for the keynote!", rowText(list, 1, R.id.session_title));
    }
}
