package com.welrinia.events.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.ActivityFeedRecyclerViewAdapter;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class ActivityFeedTest extends FeedTestCase {

    private static String type(RecyclerView list, int position) {
        return ((ActivityFeedRecyclerViewAdapter) list.getAdapter()).getItemViewType(position) + "";
    }

    @Test
    public void feedShowsThePinnedAdAbovePostsNewestFirst() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("6", type(list, 0)); // pinned ad
        assertEquals("Visit Acme at B12", rowText(list, 0, R.id.event_name));
        assertEquals("Stage is ready", rowText(list, 2, R.id.caption));
        assertEquals("Excited for the keynote!", rowText(list, 3, R.id.session_title));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        String now = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        List<Object> posts = (List<Object>) (List<?>) sServer.store().posts();
        for (int i = 1; i <= 11; i++) {
            posts.add(serverJson(new JSONObject().put("id", 900 + i).put("event_id", 1).put("activity_type", "status")
                    .put("user_id", 2).put("text", "Update " + i).put("created_at", now).toString()));
        }
        RecyclerView list = openFeed("attendee@welrinia.test", 11);
        assertEquals(11, list.getAdapter().getItemCount()); // the ad and page one
        // The user scrolls to the last row, then nudges the list once more at the end.
        list.scrollToPosition(10);
        waitFor(() -> true);
        list.smoothScrollBy(0, 40);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("Excited for the keynote!", rowText(list, 14, R.id.session_title));
    }

    @Test
    public void statusFilterShowsOnlyStatuses() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        Toolbar toolbar = sMain.get().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.by_status, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Excited for the keynote!", rowText(list, 0, R.id.session_title));
    }

    @Test
    public void likingAPhotoCountsTheLike() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        clickRow(list, 2, R.id.like);
        waitFor(() -> sServer.store().likes("photo", 802).contains(1));
        waitFor(() -> "1".equals(rowText(list, 2, R.id.like_status)));
    }

    @Test
    public void deletingMyStatusRemovesIt() throws Exception {
        RecyclerView list = openFeed("attendee2@welrinia.test", 4);
        clickRow(list, 3, R.id.feed_status_delete);
        clickPopupItem("Delete");
        assertEquals("Are you sure you want to delete?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(sServer.store().posts().toString().contains("\"id\":801"));
    }

    @Test
    public void moderatorSeesReportedPostsOnly() throws Exception {
        Object status = sServer.store().posts().get(0); // status 801
        status.getClass().getMethod("put", String.class, boolean.class).invoke(status, "reported", true);
        RecyclerView list = openFeed("staff@welrinia.test", 4);
        Toolbar toolbar = sMain.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.by_post_moderation).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.by_post_moderation, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Excited for the keynote!", rowText(list, 0, R.id.session_title));
    }
}
