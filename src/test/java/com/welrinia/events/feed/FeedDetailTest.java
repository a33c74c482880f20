/*
 * Tests for the screens opened from feed rows: a status's detail, a photo's detail, its comments,
 * the list of likers, a moderator's rejection and the image download. Child screens are built by
 * Robolectric from the intent the app started; when a test needs the child's result, it keeps that
 * intent, and returnResult hands the finished child's result back to the parent so the parent can
 * update counts or reload its rows. Checks go both to what the screens show and to the server's
 * store.
 */
package com.welrinia.events.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.ActivityFeedCommentDetailScreen;
import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.CommentDetailScreen;
import com.welrinia.events.Activity.LikeList;
import com.welrinia.events.Activity.PhotoDetailScreen;
import com.welrinia.events.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class FeedDetailTest extends FeedTestCase {

    /**
     * Reads the text of a TextView on the given screen by its id.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Runs a toolbar menu item directly by its id, without opening the overflow menu.
     */
    private static void menu(android.app.Activity screen, int itemId) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void likingAStatusInItsDetail() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        // Tapping the status text in row 3 opens that status's detail screen.
        clickRow(list, 3, R.id.session_title);
        ActivityFeedCommentDetailScreen detail = open(ActivityFeedCommentDetailScreen.class);
        assertEquals("Excited for the keynote!", text(detail, R.id.post_comment));
        detail.findViewById(R.id.like).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.like_status)));
        // The server's likes for status 801 must hold exactly user id 1.
        assertEquals("[1]", sServer.store().likes("status", 801).toString());
    }

    @Test
    public void statusDetailOpensItsAuthorAndCountsNewComments() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        clickRow(list, 3, R.id.session_title);
        ActivityFeedCommentDetailScreen detail = open(ActivityFeedCommentDetailScreen.class);
        detail.findViewById(R.id.user_detail_layout).performClick();
        // Tapping the author block starts the profile of user 2, the status's author.
        assertEquals(2, startedIntent(BaseProfileScreen.class).getIntExtra("user_id", 0));
        detail.findViewById(R.id.comment).performClick();
        Intent started = startedIntent(CommentDetailScreen.class);
        // Built from the started intent rather than with open(), because the same intent is needed
        // later to return the result to the detail screen.
        CommentDetailScreen comments = Robolectric.buildActivity(CommentDetailScreen.class, started).setup().get();
        ((EditText) comments.findViewById(R.id.comment_edit_text)).setText("Me too");
        comments.findViewById(R.id.comment_button).performClick();
        // Waits until the posted comment shows as a row before going back.
        listWith(comments, R.id.session_comment_recycler_view, 1);
        comments.onBackPressed();
        returnResult(detail, started, comments);
        // The detail's comment count reads 1 only after the comments screen's result has been
        // handed back.
        assertEquals("1", text(detail, R.id.comment_status));
        assertEquals(1, sServer.store().comments("status", 801).size());
    }

    @Test
    public void reportingAStatusShowsTheServersThanks() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        clickRow(list, 3, R.id.session_title);
        ActivityFeedCommentDetailScreen detail = open(ActivityFeedCommentDetailScreen.class);
        // Reporting asks the server, and the dialog shows the server's reply text.
        menu(detail, R.id.Report_inappropriate_content);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Thank you. The post has been reported.", dialogMessage());
        // The first stored post, the status, must now carry the reported flag.
        assertTrue(String.valueOf(sServer.store().posts().get(0)).contains("\"reported\":true"));
    }

    @Test
    public void moderatorRejectsAPhoto() {
        RecyclerView list = openFeed("staff@welrinia.test", 4);
        clickRow(list, 2, R.id.posted_image);
        Intent started = startedIntent(PhotoDetailScreen.class);
        PhotoDetailScreen photo = Robolectric.buildActivity(PhotoDetailScreen.class, started).setup().get();
        assertEquals("Stage is ready", text(photo, R.id.post_caption));
        // For the staff account the report item is titled Reject Post.
        assertEquals("Reject Post", ((Toolbar) photo.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.Report_inappropriate_content).getTitle().toString());
        menu(photo, R.id.Report_inappropriate_content);
        waitFor(() -> dialogMessage() != null);
        assertEquals("The post has been rejected.", dialogMessage());
        // Rejecting removes photo 802 from the server's posts while the dialog is still shown.
        assertFalse(sServer.store().posts().toString().contains("\"id\":802"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        photo.onBackPressed();
        // Once the photo screen's result is handed back, the feed must drop from four rows to
        // three.
        returnResult(sMain.get(), started, photo);
        waitFor(() -> listWith(sMain.get(), R.id.recycler_view, 1).getAdapter().getItemCount() == 3);
    }

    @Test
    public void likedPhotoListsWhoLikedIt() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        clickRow(list, 2, R.id.posted_image);
        PhotoDetailScreen photo = open(PhotoDetailScreen.class);
        photo.findViewById(R.id.like).performClick();
        waitFor(() -> "1".equals(text(photo, R.id.like_status)));
        photo.findViewById(R.id.like_status).performClick();
        LikeList likes = open(LikeList.class);
        RecyclerView names = listWith(likes, R.id.like_list_recyclerview, 1);
        // The like list must show the liker's name and only one row.
        assertTrue(visibleTexts(likes).toString(), visibleTexts(likes).contains("Alice Attendee"));
        assertEquals(1, names.getAdapter().getItemCount());
    }

    @Test
    public void commentingOnAPhotoUpdatesItsCount() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        clickRow(list, 2, R.id.comment);
        Intent started = startedIntent(CommentDetailScreen.class);
        CommentDetailScreen comments = Robolectric.buildActivity(CommentDetailScreen.class, started).setup().get();
        ((EditText) comments.findViewById(R.id.comment_edit_text)).setText("Great stage");
        comments.findViewById(R.id.comment_button).performClick();
        listWith(comments, R.id.session_comment_recycler_view, 1);
        assertTrue(visibleTexts(comments).contains("Great stage"));
        assertEquals(1, sServer.store().comments("photo", 802).size());
        comments.onBackPressed();
        returnResult(sMain.get(), started, comments);
        // After the result returns, the photo row's comment count in the feed must read 1.
        waitFor(() -> "1".equals(rowText(listWith(sMain.get(), R.id.recycler_view, 4), 2, R.id.comment_status)));
    }

    @Test
    public void deletingMyComment() throws Exception {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        // A comment is added through the API first, so the comments screen opens with one row to
        // delete.
        serverCall("POST", "/activities/comment?id=802&type=photo", "{\"comment\":\"First!\"}");
        clickRow(list, 2, R.id.comment);
        CommentDetailScreen comments = open(CommentDetailScreen.class);
        RecyclerView rows = listWith(comments, R.id.session_comment_recycler_view, 1);
        // Opens the first comment's options menu; the delete then needs a confirmation in a
        // dialog.
        clickRow(rows, 0, R.id.menuOptions);
        clickPopupItem("Delete");
        assertEquals("Are you sure you want to delete?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // The toast appears once the row is gone and the server holds no comments on photo 802.
        assertEquals("Comment deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sServer.store().comments("photo", 802).size());
    }

    @Test
    public void emptyCommentIsNotSent() {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        clickRow(list, 2, R.id.comment);
        CommentDetailScreen comments = open(CommentDetailScreen.class);
        // Sending with an empty field sets an error on it and makes no server call, so the store
        // stays empty.
        comments.findViewById(R.id.comment_button).performClick();
        assertEquals("This Field is Required.", ((EditText) comments.findViewById(R.id.comment_edit_text)).getError().toString());
        assertEquals(0, sServer.store().comments("photo", 802).size());
    }

    @Test
    public void downloadedImageIsSavedInDownloads() throws Exception {
        RecyclerView list = openFeed("attendee@welrinia.test", 4);
        clickRow(list, 2, R.id.posted_image);
        PhotoDetailScreen photo = open(PhotoDetailScreen.class);
        menu(photo, R.id.download_image);
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        // The completion toast replaces the start toast once the download ends.
        waitFor(() -> "Downloading Completed".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "placeholder.png");
        try (InputStream server = new URL(sServer.url() + "/images/placeholder.png").openStream()) {
            // The saved file must match the server's image byte for byte.
            assertArrayEquals(server.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }
}
