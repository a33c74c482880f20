/*
 * Tests of the Messages section and of the ChatList person picker reached from it. messages signs
 * in, opens the section and waits for the single seeded conversation. The tests then open a chat
 * from a row, delete a conversation through its popup and confirmation dialog, or search and pick
 * a person. The chat screen is checked by the intent the app starts, through nextIntent, and never
 * built. Deletions are checked in the server's stored messages.
 */
package com.welrinia.events.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.ChatList;
import com.welrinia.events.Activity.MessageDetailsScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Messages section (MessageSidebar) and the person picker (ChatList). */
public class MessagesTest extends PeopleTestCase {

    /**
     * Returns the main screen once the single seeded conversation row has loaded.
     */
    private SlidingSidebar messages(String email) {
        SlidingSidebar main = openMain(email);
        openSection(main, "Messages");
        RecyclerView list = main.findViewById(R.id.message_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return main;
    }

    @Test
    public void aConversationRowOpensTheChat() {
        SlidingSidebar main = messages("attendee@welrinia.test");
        assertTrue(visibleTexts(main).contains("Welcome to the summit, Alice!"));
        clickRow(main.findViewById(R.id.message_recycler_view), 0, 0);
        Intent chat = nextIntent();
        // The started intent is checked instead of a built screen; it carries the other party's id
        // and name.
        assertEquals(MessageDetailsScreen.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, chat.getIntExtra("user_id", 0));
        assertEquals("Sam Speaker", chat.getStringExtra("Sender_Name"));
    }

    /**
     * Taps the row's delete view, picks Delete in the popup it shows, then answers the
     * confirmation dialog; each step needs the window the step before it opened.
     */
    private void deleteFirstConversation(SlidingSidebar main, boolean yes) {
        clickRow(main.findViewById(R.id.message_recycler_view), 0, R.id.message_delete);
        tapPopupItem(main, "Delete");
        answer(yes);
    }

    @Test
    public void theSenderDeletesAConversation() throws Exception {
        SlidingSidebar main = messages("speaker@welrinia.test");
        deleteFirstConversation(main, true);
        waitFor(() -> visibleTexts(main).contains("No data available"));
        // The speaker's delete hides the conversation for the speaker only: the stored message
        // gets hidden_for [3].
        assertEquals("[3]", serverList(sServer.store().messages()).getJSONObject(0).optJSONArray("hidden_for").toString());
    }

    @Test
    public void answeringNoKeepsTheConversation() throws Exception {
        SlidingSidebar main = messages("speaker@welrinia.test");
        deleteFirstConversation(main, false);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.message_recycler_view)).getAdapter().getItemCount());
        // After a no, the stored message has no hidden_for key at all.
        assertFalse(serverList(sServer.store().messages()).getJSONObject(0).has("hidden_for"));
    }

    @Test
    public void aConversationDeletedElsewhereIsGoneOnReturn() throws Exception {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<SlidingSidebar> screen = Robolectric.buildActivity(SlidingSidebar.class, signIn("attendee@welrinia.test")).setup();
        SlidingSidebar main = screen.get();
        openSection(main, "Messages");
        RecyclerView list = main.findViewById(R.id.message_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The same attendee deletes the conversation with user 3 through the API, outside the
        // screen.
        serverCall("attendee@welrinia.test", "POST", "/conversations/deleteuserconversation", "{\"recipient_id\":3}");
        // The list must reload on resume for the empty state to appear.
        screen.pause().resume();
        waitFor(() -> visibleTexts(main).contains("No data available"));
        assertFalse(visibleTexts(main).toString(), visibleTexts(main).contains("Welcome to the summit, Alice!"));
    }

    @Test
    public void plusPicksAPersonToMessage() {
        SlidingSidebar main = messages("attendee@welrinia.test");
        toolbarAction(main, R.id.toolbar_menu_second);
        ChatList people = startedActivity(ChatList.class);
        RecyclerView list = people.findViewById(R.id.chat_recycler_view);
        // The picker lists six people before any search.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        ((EditText) people.findViewById(R.id.search_view_edittext)).setText("bob b");
        // "bob b" narrows the list to one row at once, with no wait after typing.
        assertEquals(1, list.getAdapter().getItemCount());
        clickRow(list, 0, 0);
        Intent chat = nextIntent();
        assertEquals(MessageDetailsScreen.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("user_id", 0));
        assertEquals("Bob Brown", chat.getStringExtra("Sender_Name"));
    }

    @Test
    public void aPersonSearchWithNoMatchShowsTheEmptyState() {
        SlidingSidebar main = messages("attendee@welrinia.test");
        toolbarAction(main, R.id.toolbar_menu_second);
        ChatList people = startedActivity(ChatList.class);
        RecyclerView list = people.findViewById(R.id.chat_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        ((EditText) people.findViewById(R.id.search_view_edittext)).setText("zzzz");
        // With no match the picker shows the empty-state text.
        assertTrue(visibleTexts(people).contains("No data available"));
    }
}
