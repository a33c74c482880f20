/*
 * Tests one-to-one chat, reached from the single conversation in the Messages section. openChat
 * keeps the chat screen in mChat, and leaveChat backs out of it after each test. Other users'
 * messages are created through serverCall, and the messages the server holds are read through
 * serverList. The row helper reads a message's text from the ListView adapter's ChatMessage items
 * rather than from views. The tests cover sending, sending after a failed first load, blank input,
 * long-press delete, polling for new messages and loading older ones.
 */
package com.welrinia.events.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.MessageDetailsScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.ChatMessage;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;


/** One-to-one chat (MessageDetailsScreen), opened from a conversation in the Messages section. */
public class ChatTest extends PeopleTestCase {
    /**
     * Stays null until a test opens the chat, so leaveChat only acts when there is a screen to
     * leave.
     */
    private MessageDetailsScreen mChat;

    private ListView openChat(String email) {
        SlidingSidebar main = openMain(email);
        openSection(main, "Messages");
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.message_recycler_view);
        // The seeded data has exactly one conversation, which the next line opens.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0, 0);
        mChat = startedActivity(MessageDetailsScreen.class);
        ListView messages = mChat.findViewById(R.id.messagesContainer);
        // At least one message, the seeded welcome, must load before the list is used.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        return messages;
    }

    @After
    public void leaveChat() {
        if (mChat != null) mChat.onBackPressed(); // stops the polling
    }

    /** Another user writes through the server. */
    private static void addMessage(String from, int to, String body) throws Exception {
        // The JSON body is sent as a string with chat_type 0.
        serverCall(from, "POST", "/conversations", new JSONObject().put("recipient_id", to).put("body", body)
                .put("chat_type", 0).toString());
    }

    private static String row(ListView messages, int position) {
        // Reads the adapter item, so the row does not need to be laid out on screen.
        return ((ChatMessage) messages.getAdapter().getItem(position)).getMessage();
    }

    @Test
    public void sendingAddsTheMessage() throws Exception {
        ListView messages = openChat("attendee@welrinia.test");
        ((EditText) mChat.findViewById(R.id.messageEdit)).setText("See you at the keynote");
        mChat.findViewById(R.id.chatSendButton).performClick();
        setOnline(false); // the post is on its way; no poll rebuilds the list while it is checked
        waitFor(() -> messages.getAdapter().getCount() == 2);
        assertEquals("See you at the keynote", row(messages, 1));
        waitFor(() -> true);
        assertTrue(visibleTexts(mChat).toString(), visibleTexts(mChat).contains("See you at the keynote"));
        // Index 1 is the message just sent, after the seeded one: from user 1, the attendee, to
        // user 3, the speaker.
        JSONObject sent = serverList(sServer.store().messages()).getJSONObject(1);
        assertEquals(1, sent.optInt("from"));
        assertEquals(3, sent.optInt("to"));
        // Not yet on a page the server listed, so it offers no delete (and no other message's).
        longPressRow(messages, 1);
        assertNull(dialogMessage());
    }

    @Test
    public void aMessageSentAfterAFailedFirstLoadIsShown() {
        SlidingSidebar main = openMain("attendee@welrinia.test");
        openSection(main, "Messages");
        RecyclerView list = main.findViewById(R.id.message_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Going offline before the conversation opens makes the first load fail; going back online
        // before sending lets the post through.
        setOnline(false);
        clickRow(list, 0, 0);
        mChat = startedActivity(MessageDetailsScreen.class);
        setOnline(true);
        ((EditText) mChat.findViewById(R.id.messageEdit)).setText("Back online");
        mChat.findViewById(R.id.chatSendButton).performClick();
        ListView messages = mChat.findViewById(R.id.messagesContainer);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        // The sent message is the last row once the list has loaded.
        assertEquals("Back online", row(messages, messages.getAdapter().getCount() - 1));
    }

    @Test
    public void aBlankMessageIsNotSent() {
        ListView messages = openChat("attendee@welrinia.test");
        ((EditText) mChat.findViewById(R.id.messageEdit)).setText("   ");
        mChat.findViewById(R.id.chatSendButton).performClick();
        waitFor(() -> true);
        // Still only the seeded message, both on screen and on the server, with no dialog shown.
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals(1, serverList(sServer.store().messages()).length());
        assertNull(dialogMessage());
    }

    @Test
    public void longPressDeletesTheSendersOwnMessage() throws Exception {
        // The attendee replies to user 3 first, so the speaker's chat holds two messages.
        addMessage("attendee@welrinia.test", 3, "Thanks, Sam");
        ListView messages = openChat("speaker@welrinia.test");
        waitFor(() -> messages.getAdapter().getCount() == 2);
        assertEquals("Welcome to the summit, Alice!", row(messages, 0));
        // Row 0 is the seeded welcome message, which the speaker sent, so the delete dialog is
        // offered.
        longPressRow(messages, 0);
        assertEquals("Are you sure you want to delete?", dialogMessage());
        answer(true);
        // Only the attendee's reply remains on the server.
        waitFor(() -> serverList(sServer.store().messages()).length() == 1);
        assertEquals("Thanks, Sam", serverList(sServer.store().messages()).getJSONObject(0).optString("body"));
    }

    @Test
    public void newMessagesArriveByPolling() throws Exception {
        ListView messages = openChat("attendee@welrinia.test");
        // The message is added after the chat is open, so it reaches the list without reopening
        // the screen.
        addMessage("speaker@welrinia.test", 1, "Are you coming?");
        waitFor(() -> messages.getAdapter().getCount() == 2);
        assertEquals("Are you coming?", row(messages, 1));
    }

    @Test
    public void draggingToTheTopLoadsOlderMessages() throws Exception {
        // 25 notes plus the seeded welcome make 26 messages in all.
        for (int i = 0; i < 25; i++) addMessage("speaker@welrinia.test", 1, "Note " + i);
        ListView messages = openChat("attendee@welrinia.test");
        // The first page holds the newest 20, Note 5 to Note 24.
        assertEquals(20, messages.getAdapter().getCount());
        assertEquals("Note 5", row(messages, 0));
        dragDown(messages);
        // Dragging loads the older 6, Note 0 to Note 4 and the welcome, giving 26 rows with the
        // welcome first and Note 24 last.
        waitFor(() -> messages.getAdapter().getCount() == 26);
        assertEquals("Welcome to the summit, Alice!", row(messages, 0));
        assertEquals("Note 24", row(messages, 25));
        // The sender's name is shown with the messages.
        assertTrue(visibleTexts(mChat).contains("Sam Speaker"));
    }
}
