/*
 * Robolectric tests of staff group chat: the group list, a chat, its members and a new group.
 * groups opens the list from the Meet the Team toolbar. openChat also opens the single seeded
 * group and stores the screen in mChat, which leaveChat backs out of after each test. addMessage
 * writes messages from other members through the server API. Results are checked in the message
 * adapter through row and in the server's stored groups and group messages. The member tests set
 * group 861's members in the store, then build GroupMemberList directly with the intent the chat
 * would send.
 */
package com.welrinia.events.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.CreateNewGroup;
import com.welrinia.events.Activity.GroupChat;
import com.welrinia.events.Activity.GroupChatDetailScreen;
import com.welrinia.events.Activity.GroupMemberList;
import com.welrinia.events.Activity.RemainingStaffList;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.ChatMessage;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Staff group chat: the group list, a new group, the chat itself and its members. */
public class GroupChatTest extends PeopleTestCase {
    /**
     * The open chat screen, set by openChat or the offline test and read by leaveChat; it stays
     * null in tests that never open a chat.
     */
    private GroupChatDetailScreen mChat;

    /**
     * Opens the group list as the given user and waits until it shows the one group from the seed.
     */
    private GroupChat groups(String email) {
        SlidingSidebar main = openMain(email);
        openSection(main, "Meet the Team");
        toolbarAction(main, R.id.staff_member_list);
        GroupChat groups = startedActivity(GroupChat.class);
        waitFor(() -> ((RecyclerView) groups.findViewById(R.id.staff_member_recycler)).getAdapter().getItemCount() == 1);
        return groups;
    }

    /**
     * Opens the seeded group as staff and returns once the adapter exists and holds at least one
     * message, that is, once the first load is done.
     */
    private ListView openChat() {
        GroupChat groups = groups("staff@welrinia.test");
        clickRow(groups.findViewById(R.id.staff_member_recycler), 0, 0);
        mChat = startedActivity(GroupChatDetailScreen.class);
        ListView messages = mChat.findViewById(R.id.messagesContainer);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        return messages;
    }

    @After
    public void leaveChat() {
        // The null check covers tests that only use the group list, member lists or group
        // creation.
        if (mChat != null) mChat.onBackPressed(); // stops the polling
    }

    /** Another member writes through the server. */
    private static void addMessage(String from, String body) throws Exception {
        // Every message goes to group 861 as chat_type 1; the member tests use the same group id.
        serverCall(from, "POST", "/conversations", new JSONObject().put("group_id", 861).put("body", body)
                .put("chat_type", 1).toString());
    }

    private static String row(ListView messages, int position) {
        // Reads the text from the adapter's model object instead of a laid-out row, so rows that
        // are off screen can be checked too.
        return ((ChatMessage) messages.getAdapter().getItem(position)).getMessage();
    }

    @Test
    public void sendingToTheGroup() throws Exception {
        ListView messages = openChat();
        assertTrue(visibleTexts(mChat).contains("Staff Room"));
        // The seeded group holds one message, "Radio check.", at position 0.
        assertEquals("Radio check.", row(messages, 0));
        ((EditText) mChat.findViewById(R.id.messageEdit)).setText("Doors open in 5");
        mChat.findViewById(R.id.chatSendButton).performClick();
        waitFor(() -> messages.getAdapter().getCount() == 2);
        assertEquals("Doors open in 5", row(messages, 1));
        // The store lists the seed message first, so index 1 holds the message just sent.
        assertEquals("Doors open in 5", serverList(sServer.store().groupMessages()).getJSONObject(1).optString("body"));
    }

    @Test
    public void aGroupMessageSentAfterAFailedFirstLoadIsShown() {
        GroupChat groups = groups("staff@welrinia.test");
        // Going offline before the row tap makes the chat's first load fail.
        setOnline(false);
        clickRow(groups.findViewById(R.id.staff_member_recycler), 0, 0);
        mChat = startedActivity(GroupChatDetailScreen.class);
        long opened = System.currentTimeMillis();
        // Waits half a second of wall-clock time so the offline first load can run and fail before
        // the connection returns.
        waitFor(() -> System.currentTimeMillis() > opened + 500); // the first load, offline
        setOnline(true);
        ((EditText) mChat.findViewById(R.id.messageEdit)).setText("Doors open in 5");
        mChat.findViewById(R.id.chatSendButton).performClick();
        ListView messages = mChat.findViewById(R.id.messagesContainer);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        // The sent text is checked in the last row, since how many rows appear depends on what
        // loads after the send.
        assertEquals("Doors open in 5", row(messages, messages.getAdapter().getCount() - 1));
    }

    @Test
    public void aBlankGroupMessageIsNotSent() {
        ListView messages = openChat();
        ((EditText) mChat.findViewById(R.id.messageEdit)).setText("  ");
        mChat.findViewById(R.id.chatSendButton).performClick();
        // Lets pending work run once; afterwards both the adapter and the server still hold only
        // the seed message.
        waitFor(() -> true);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals(1, serverList(sServer.store().groupMessages()).length());
    }

    @Test
    public void newGroupMessagesArriveByPolling() throws Exception {
        ListView messages = openChat();
        // The message goes in through the server and not the screen, so only the chat's polling
        // can bring it into the list.
        addMessage("staff2@welrinia.test", "Coffee is here");
        waitFor(() -> messages.getAdapter().getCount() == 2);
        assertEquals("Coffee is here", row(messages, 1));
    }

    @Test
    public void draggingToTheTopLoadsOlderGroupMessages() throws Exception {
        // Twenty-five notes plus the seed message make 26 messages in the group.
        for (int i = 0; i < 25; i++) addMessage("staff2@welrinia.test", "Note " + i);
        ListView messages = openChat();
        // The first load shows the newest 20, Note 5 through Note 24, so row 0 is Note 5.
        assertEquals(20, messages.getAdapter().getCount());
        assertEquals("Note 5", row(messages, 0));
        dragDown(messages);
        // The drag fetches the 6 older messages, the seed and Note 0 to Note 4, giving 26 with the
        // seed at the top.
        waitFor(() -> messages.getAdapter().getCount() == 26);
        assertEquals("Radio check.", row(messages, 0));
    }

    @Test
    public void theMembersIconListsTheMembers() {
        openChat();
        // toolbar_menu_second is the chat's members icon; the seeded group lists two members.
        shadowOf(mChat).clickMenuItem(R.id.toolbar_menu_second);
        GroupMemberList members = startedActivity(GroupMemberList.class);
        waitFor(() -> ((RecyclerView) members.findViewById(R.id.group_list_recycler_view)).getAdapter().getItemCount() == 2);
        assertTrue(visibleTexts(members).contains("Tina Team"));
    }

    private GroupMemberList memberList() throws Exception {
        // Sets group 861's members to [6], so the member list shows one row and the remaining
        // staff list offers one candidate.
        sServer.store().put("groups", 861, "members", "[6]");
        signIn("staff@welrinia.test");
        // the intent GroupChatDetailScreen builds for its members icon
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberList.class).putExtra("user_id", 861);
        GroupMemberList members = Robolectric.buildActivity(GroupMemberList.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) members.findViewById(R.id.group_list_recycler_view)).getAdapter().getItemCount() == 1);
        // Taps the member list's second toolbar item, which starts RemainingStaffList for the
        // callers.
        shadowOf(members).clickMenuItem(R.id.toolbar_menu_second);
        return members;
    }

    @Test
    public void addingAMemberFromTheRemainingStaff() throws Exception {
        memberList();
        RemainingStaffList remaining = startedActivity(RemainingStaffList.class);
        RecyclerView list = remaining.findViewById(R.id.remaining_list_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0, 0);
        assertEquals("Are you sure you want to add this member in a group?", dialogMessage());
        answer(true);
        // The remaining staff screen finishing marks the end of the add.
        waitFor(remaining::isFinishing);
        // Only checks that "7" appears in the text of the members array, which was [6] before.
        assertTrue(serverList(sServer.store().groups()).getJSONObject(0).optJSONArray("members").toString().contains("7"));
    }

    @Test
    public void answeringNoAddsNobody() throws Exception {
        memberList();
        RemainingStaffList remaining = startedActivity(RemainingStaffList.class);
        RecyclerView list = remaining.findViewById(R.id.remaining_list_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0, 0);
        answer(false);
        // Answering no leaves the members exactly as set up.
        assertEquals("[6]", serverList(sServer.store().groups()).getJSONObject(0).get("members").toString());
    }

    /**
     * Opens the new-group screen from the group list menu and waits for its two candidate members.
     */
    private CreateNewGroup newGroup(String email) {
        GroupChat groups = groups(email);
        shadowOf(groups).clickMenuItem(R.id.new_group);
        CreateNewGroup create = startedActivity(CreateNewGroup.class);
        waitFor(() -> ((RecyclerView) create.findViewById(R.id.group_list_recycler_view)).getAdapter().getItemCount() == 2);
        return create;
    }

    @Test
    public void creatingAGroupWithTheTickedMembers() throws Exception {
        CreateNewGroup create = newGroup("staff2@welrinia.test");
        ((EditText) create.findViewById(R.id.new_group_title)).setText("Ops");
        // Row 0's tick box has view id 6, the id of the member it stands for.
        clickRow(create.findViewById(R.id.group_list_recycler_view), 0, 6); // a row's box takes the member's id as its view id
        shadowOf(create).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(create::isFinishing);
        // The seed holds one group at index 0, so the new group is at index 1.
        JSONObject group = serverList(sServer.store().groups()).getJSONObject(1);
        assertEquals("Ops", group.optString("name"));
        // The expected members are 7 followed by the ticked 6.
        assertEquals("[7,6]", group.optJSONArray("members").toString());
    }

    @Test
    public void aGroupWithoutTitleIsRefused() {
        CreateNewGroup create = newGroup("staff@welrinia.test");
        // Row 1's tick box has view id 7; a member is ticked but the title is left empty.
        clickRow(create.findViewById(R.id.group_list_recycler_view), 1, 7);
        shadowOf(create).clickMenuItem(R.id.toolbar_menu_second);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Group name can't be blank", dialogMessage());
        // The store still holds only the seed group.
        assertEquals(1, serverList(sServer.store().groups()).length());
    }
}
