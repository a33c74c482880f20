/*
 * Tests the live chat of session 101. openChat starts the splash screen so the shared socket
 * connects, then signs in, opens the chat tile and waits for any progress dialog to finish.
 * Comments by other users are posted straight to the server with their tokens, and comments()
 * filters the store's feed down to comment items of session 101, which every server-side assertion
 * reads. pickFromMenu finds the popup menu by walking every window root through reflection, not
 * only the activity's own views, then clicks the item with the wanted id. The tests cover sending,
 * validation, live arrival, deleting, reporting and staff rejection.
 */
package com.welrinia.events.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.SessionChatActivity;
import com.welrinia.events.Activity.SplashScreen;
import com.welrinia.events.R;
import com.welrinia.events.Utils.SocketIOManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SessionChatTest extends InteractTestCase {

    /** Starts the app (which connects the chat socket), signs in and opens the keynote's chat. */
    private SessionChatActivity openChat(String email) {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Discards the activity starts the splash queued, so only activities started afterwards
        // are left to be picked up.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Waits on the connected state of the shared SocketIOManager socket before signing in, so
        // the chat is opened with its socket already connected.
        waitFor(() -> SocketIOManager.shared.mSocket.connected());
        signInToMain(email);
        SessionChatActivity chat = openTile(openSession(101), R.id.chat_layout, SessionChatActivity.class);
        // Passes when there is no dialog yet (a null dialog is not a ProgressDialog), when the
        // latest dialog is of another type, or when the progress dialog has closed.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        return chat;
    }

    /** Posts a comment to the keynote's chat as a user on their own device. */
    private static void post(String token, String text) throws Exception {
        call("POST", "/session/comment/101", token, new JSONObject().put("comment", text));
    }

    /** The keynote's chat comments the server holds (feed items of type comment). */
    private static JSONArray comments() throws Exception {
        // String.valueOf turns whatever the store returns into text for JSONArray to parse. out
        // collects the matching items in store order.
        JSONArray all = new JSONArray(String.valueOf(sServer.store().posts())), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            // optInt gives 0 when session_id is absent, so feed items with no session never match
            // 101.
            if (f.getString("activity_type").equals("comment") && f.optInt("session_id") == 101) {
                out.put(f);
            }
        }
        return out;
    }

    private static RecyclerView listShowing(SessionChatActivity chat, int count) {
        RecyclerView list = chat.findViewById(R.id.session_comment_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Taps a comment's text and picks an item of the menu it pops up. */
    private static void pickFromMenu(RecyclerView list, int position, int itemId) throws Exception {
        row(list, position).findViewById(R.id.text_message_body).performClick();
        // Idling the main looper lets the popup that the tap opens actually appear before the
        // windows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = null;
        // WindowManagerGlobal is a hidden framework class, so it is reached by reflection. Every
        // root view it holds is searched, including windows outside the activity.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        for (String name : (String[]) windows.getClass().getMethod("getViewRootNames").invoke(windows)) {
            View root = (View) windows.getClass().getMethod("getRootView", String.class).invoke(windows, name);
            ListView found = root instanceof ViewGroup ? findList((ViewGroup) root) : null;
            // menu ends up as the ListView from the last root that has one; roots without a list
            // leave it unchanged. If no root holds a list, menu stays null and the loop below
            // fails on it.
            menu = found != null ? found : menu;
        }
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The adapter's items are MenuItems, so the row is matched on its item id rather than
            // its position or title.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // The matched position is clicked with the item id passed as the row id; no row
                // view is needed.
                menu.performItemClick(null, i, itemId);
                return;
            }
        }
        // Reached when the menu is shown but lacks the item, for example an action not offered to
        // this user.
        throw new AssertionError("menu item not shown");
    }

    /**
     * Searches depth first in child order and returns the first ListView found, or null when the
     * tree has none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child
                    : child instanceof ViewGroup ? findList((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sendAComment() throws Exception {
        SessionChatActivity chat = openChat("attendee@welrinia.test");
        EditText input = chat.findViewById(R.id.comment_edit_text);
        input.setText("Great opening!");
        chat.findViewById(R.id.comment_button).performClick();
        RecyclerView list = listShowing(chat, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        row(list, 0);
        assertTrue(visibleTexts(chat).contains("Great opening!"));
        // The input box is cleared once the comment is sent.
        assertEquals("", input.getText().toString());
        assertEquals("Great opening!", comments().getJSONObject(0).getString("text"));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        SessionChatActivity chat = openChat("attendee@welrinia.test");
        chat.findViewById(R.id.comment_button).performClick();
        // Validation sets an error on the input itself, and the store confirms nothing was posted.
        assertEquals("This Field is Required.", ((EditText) chat.findViewById(R.id.comment_edit_text)).getError().toString());
        assertEquals(0, comments().length());
    }

    @Test
    public void anotherUsersCommentArrivesLive() throws Exception {
        SessionChatActivity chat = openChat("attendee@welrinia.test");
        // The comment is posted after the chat is already open, so the row has to arrive without
        // the screen being reopened.
        post(tokenOf("attendee2@welrinia.test"), "Can everyone hear the speaker?");
        RecyclerView list = listShowing(chat, 1);
        row(list, 0);
        assertTrue(visibleTexts(chat).contains("Can everyone hear the speaker?"));
        // The author's display name is shown along with the text.
        assertTrue(visibleTexts(chat).contains("Bob Brown"));
    }

    @Test
    public void deleteMyComment() throws Exception {
        post(tokenOf("attendee@welrinia.test"), "Typo here");
        SessionChatActivity chat = openChat("attendee@welrinia.test");
        // The attendee deletes their own comment through the menu. A confirmation dialog comes
        // first, and only after confirming do both the list and the store become empty.
        pickFromMenu(listShowing(chat, 1), 0, R.id.Delete_Session_comment);
        assertEquals("Are you sure you want to delete?", dialogMessage());
        confirmDialog();
        listShowing(chat, 0);
        assertTrue(chat.findViewById(R.id.no_comment_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, comments().length());
    }

    @Test
    public void reportAnotherUsersComment() throws Exception {
        post(tokenOf("attendee2@welrinia.test"), "Buy cheap watches");
        SessionChatActivity chat = openChat("attendee@welrinia.test");
        pickFromMenu(listShowing(chat, 1), 0, R.id.Report_inappropriate_content);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Post reported successfully.", dialogMessage());
        // A report only sets the reported flag; the comment is still in the store, as index 0 is
        // read.
        assertTrue(comments().getJSONObject(0).getBoolean("reported"));
    }

    @Test
    public void staffRejectsAComment() throws Exception {
        post(tokenOf("attendee2@welrinia.test"), "Buy cheap watches");
        SessionChatActivity chat = openChat("staff@welrinia.test");
        // Unlike a report, a staff rejection removes the comment from both the list and the store.
        pickFromMenu(listShowing(chat, 1), 0, R.id.Reject_Session_comment);
        listShowing(chat, 0);
        assertEquals(0, comments().length());
    }
}
