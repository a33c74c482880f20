/*
 * Tests the "Contacts" screen RemainingStaffList as it adds a person to an existing chat group.
 * openForGroup first creates the group on the server as the staff user, signs in, and opens the
 * screen with group id 1000. It then taps Tina's row, which raises a confirm dialog. One test
 * answers yes and the other answers no, and each compares the group's member list in the server
 * store afterwards.
 */
package com.welrinia.events.agenda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.RemainingStaffList;
import com.welrinia.events.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** "Contacts": adding a person to a chat group, started as the group's member list starts it. */
public class RemainingStaffListTest extends AgendaTestCase {

    private static RemainingStaffList openForGroup() throws Exception {
        // Stan's own group, made earlier on his phone, holds only him.
        asUser("staff@welrinia.test", "/conversations/group", new JSONObject().put("name", "Door team"));
        signIn("staff@welrinia.test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemainingStaffList.class).putExtra("user_id", 1000);
        RemainingStaffList screen = Robolectric.buildActivity(RemainingStaffList.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.remaining_list_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        clickRow(list, rowWithText(list, "Tina"), 0);
        return screen;
    }

    /** The members of the new group, as the server holds them. */
    private static String groupMembers() {
        try {
            // The store holds groups as JSON text. The loop returns the members of group 1000, or
            // null when no such group exists. Any JSON error is rethrown as an AssertionError, so
            // the test fails rather than callers having to declare checked exceptions.
            JSONArray all = new JSONArray(sServer.store().groups());
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("id") == 1000) {
                    return all.getJSONObject(i).getJSONArray("members").toString();
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tappingAPersonAddsThemToTheGroup() throws Exception {
        RemainingStaffList screen = openForGroup();
        // button1 is the dialog's positive button. After yes, the screen finishes and Tina's id,
        // 7, joins Stan's 6.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(screen::isFinishing);
        assertEquals("[6,7]", groupMembers());
    }

    @Test
    public void answeringNoAddsNobody() throws Exception {
        RemainingStaffList screen = openForGroup();
        // button2 is the negative button. After no, the screen stays open and the group still
        // holds only 6.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("[6]", groupMembers());
    }
}
