/*
 * Tests the main screen, SlidingSidebar, and how its navigation drawer and dashboard move between
 * sections. pickDrawerItem acts like a drawer tap by title, and toolbarTitle reads the heading
 * shown for the current section. The tests check which fragment each item opens, the dashboard
 * tiles and back navigation from them, the exit dialog on back from a drawer section, and that
 * drawer text contrasts enough with the sidebar colour. They also check that logout clears the
 * stored session and that the server rejects the old token.
 */
package com.welrinia.events.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.Activity.SplashScreen;
import com.welrinia.events.Fragment.DashboardFragment;
import com.welrinia.events.Fragment.EventDiscription;
import com.welrinia.events.Fragment.MapSidebar;
import com.welrinia.events.R;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.UserConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainScreenTest extends StartTestCase {

    /** Picks the drawer item with the given title, as a tap on it does. */
    private static void pickDrawerItem(SlidingSidebar screen, String title) {
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        // Only top-level items of the drawer menu are searched.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Items hidden for the signed-in role are skipped, so picking one of them ends in the
            // AssertionError below.
            if (item.isVisible() && item.getTitle().toString().equals(title)) {
                // performIdentifierAction with flags 0 runs the same selection handling as a tap
                // on the item.
                menu.performIdentifierAction(item.getItemId(), 0);
                // The method returns once any section fragment is present.
                waitFor(() -> section(screen) != null);
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    private static String toolbarTitle(SlidingSidebar screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void eachDrawerItemOpensItsSection() {
        // The staff account is used because staff also see Leads and Follow-up Requests.
        SlidingSidebar screen = mainScreen("staff@welrinia.test");
        assertTrue(section(screen) instanceof DashboardFragment);
        // A LinkedHashMap keeps insertion order, so the items are picked in this sequence. The
        // loop ends on Dashboard to show that the drawer can return to it.
        Map<String, String> sections = new LinkedHashMap<>();
        sections.put("Activity Feed", "ActivityFeedSidebar");
        sections.put("Agenda", "AgendaSidebar");
        sections.put("Attendees", "AttendeesFragment");
        sections.put("Speakers", "SpeakarsSidebar");
        sections.put("Exhibitors", "ExhibitorsSidebar");
        sections.put("My Timeline", "MyTimelineSidebar");
        sections.put("Messages", "MessageSidebar");
        sections.put("My Profile", "MyProfileSidebar");
        sections.put("Map", "MapSidebar");
        sections.put("About", "EventDiscription");
        sections.put("Contacts", "ContactSidebar");
        sections.put("Meet the Team", "TeamSidebar");
        sections.put("Leads", "LeadSidebar");
        sections.put("Follow-up Requests", "RequestFollowAttendees");
        sections.put("Wi-Fi", "CustomAppMenu");
        sections.put("Dashboard", "DashboardFragment");
        for (Map.Entry<String, String> entry : sections.entrySet()) {
            pickDrawerItem(screen, entry.getKey());
            // The drawer title is used as the assert message, so a failure names the item that
            // opened the wrong fragment.
            assertEquals(entry.getKey(), entry.getValue(), section(screen).getClass().getSimpleName());
            assertEquals(entry.getKey(), toolbarTitle(screen));
            if (entry.getKey().equals("Wi-Fi")) {
                // A custom item shows the HTML the server gave for it.
                WebView page = section(screen).getView().findViewById(R.id.custom_app_menu_wab_view);
                // The custom item's WebView is filled through loadData, and the test checks the
                // last HTML loaded for text the server sent.
                assertTrue(shadowOf(page).getLastLoadData().data.contains("Welrinia-Guest"));
            }
        }
    }

    @Test
    public void selectEventOpensTheEventList() {
        SlidingSidebar screen = mainScreen("attendee@welrinia.test");
        pickDrawerItem(screen, "Select Event");
        // Select Event finishes the main screen rather than keeping it on the back stack.
        assertTrue(screen.isFinishing());
        startedActivity(AllEventsActivity.class);
    }

    @Test
    public void aDashboardTileOpensItsSectionAndBackReturnsToTheDashboard() {
        SlidingSidebar screen = mainScreen("attendee@welrinia.test");
        RecyclerView tiles = section(screen).getView().findViewById(R.id.dashboard_recycler_view);
        // The attendee's sections, without the dashboard itself, custom pages and leads.
        List<String> titles = rowTexts(tiles, R.id.menu_text);
        // The tiles keep the drawer's order.
        assertEquals(List.of("Activity Feed", "Agenda", "Attendees", "Speakers", "Exhibitors", "My Timeline", "Messages",
                "My Profile", "Map", "About", "Contacts", "Meet the Team"), titles);
        // About is at index 9 in the list above, so row 9 is tapped through its menu_layout view.
        clickRow(tiles, titles.indexOf("About"), R.id.menu_layout);
        waitFor(() -> section(screen) instanceof EventDiscription);

        // About: the event's own description from the server.
        View page = section(screen).getView();
        // The event details come from a request, so the test waits for the title before checking
        // the other fields.
        waitFor(() -> ((TextView) page.findViewById(R.id.eventTitle)).getText().toString().equals("Welrinia Summit"));
        assertEquals("1 Harbour Road, Springfield", ((TextView) page.findViewById(R.id.Address)).getText().toString());
        // Both dates must have a two-digit day, a two-digit month and a four-digit year, joined by
        // " - ".
        assertTrue(((TextView) page.findViewById(R.id.date_time)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4} - \\d\\d/\\d\\d/\\d{4}"));
        // A section opened from a tile shows a toolbar back button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_back_button).getVisibility());

        // From a tile section, back returns to the dashboard without an exit dialog, which is why
        // the message is checked to be null.
        screen.onBackPressed();
        waitFor(() -> section(screen) instanceof DashboardFragment);
        assertEquals("Dashboard", toolbarTitle(screen));
        assertNull(dialogMessage());
    }

    @Test
    public void backOnADrawerSectionAsksBeforeLeaving() {
        SlidingSidebar screen = mainScreen("attendee@welrinia.test");
        pickDrawerItem(screen, "Map");
        WebView map = section(screen).getView().findViewById(R.id.map_web_view);
        assertTrue(section(screen) instanceof MapSidebar);
        // The map page is loaded with the chosen event's id, 1, in its query.
        assertTrue(shadowOf(map).getLastLoadedUrl().endsWith("/mobile_map?event_id=1"));

        // From a section opened in the drawer, back asks for confirmation. Only the positive
        // button finishes the screen.
        screen.onBackPressed();
        assertEquals("Are you sure you want to exit?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void drawerTextsCanBeReadOnTheSidebarColour() {
        SlidingSidebar screen = mainScreen("attendee@welrinia.test");
        ColorStateList texts = ((NavigationView) screen.findViewById(R.id.nav_view)).getItemTextColor();
        int sidebar = Color.parseColor(Constant.SIDEBAR_BACKGROUND_COLOR);
        int plain = texts.getDefaultColor();
        // The checked state's colour is looked up, with the plain colour as the fallback if no
        // checked colour is defined.
        int checked = texts.getColorForState(new int[]{android.R.attr.state_checked}, plain);
        // 4.5:1 is the WCAG AA minimum contrast for normal-size text. Both the plain and the
        // checked colour must meet it against the sidebar.
        assertTrue(ColorUtils.calculateContrast(plain, sidebar) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(checked, sidebar) >= 4.5);
        // The checked item must differ from the others so the current section stands out.
        assertNotEquals(plain, checked);
    }

    @Test
    public void logoutForgetsTheSignIn() throws Exception {
        SlidingSidebar screen = mainScreen("attendee@welrinia.test");
        // The token is kept so the server can be asked about it after logout.
        String token = Constant.TOKEN;
        screen.findViewById(R.id.side_barm_menu_logout_tv).performClick();
        waitFor(screen::isFinishing);
        startedActivity(SignInScreen.class);
        // A sign-up next picks its event again.
        assertEquals("", AppSetting.EVENT_ID);
        // The stored user data is cleared to an empty string.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences(UserConstants.WELRINIA_USER_DETAILS,
                Context.MODE_PRIVATE).getString(UserConstants.WELRINIA_USER_DATA, ""));
        // The server no longer takes the old token.
        HttpURLConnection call = (HttpURLConnection) new URL(sServer.url() + "/api/v1/user").openConnection();
        call.setRequestProperty("Authentication-token", token);
        assertEquals(401, call.getResponseCode());

        // The next launch starts signed out.
        Robolectric.buildActivity(SplashScreen.class).setup();
        startedActivity(SignInScreen.class);
    }
}
