/*
 * Checks the CPE question that appears after sign-in. An attendee who has not answered it yet is
 * sent to CpeScreen, and answering no saves that choice and opens the main screen on My Profile.
 */
package com.welrinia.events.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welrinia.events.Activity.CpeScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Fragment.MyProfileSidebar;
import com.welrinia.events.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CpeTest extends StartTestCase {

    @Test
    public void answeringNoOpensTheMainScreenOnMyProfile() {
        // attendee2 may track CPE credits and has not said yet.
        Intent next = signIn("attendee2@welrinia.test");
        assertEquals(CpeScreen.class.getName(), next.getComponent().getClassName());
        CpeScreen cpe = Robolectric.buildActivity(CpeScreen.class, next).setup().get();
        // Tapping the no option must finish the screen once the answer has been sent, so the test
        // waits for isFinishing before it reads the stored user.
        cpe.findViewById(R.id.cpe_no_layout).performClick();
        waitFor(cpe::isFinishing);
        JSONObject user = storedUser("attendee2@welrinia.test");
        // After the answer, cpe_setup is true and cpe_status is false, meaning the user answered
        // and declined.
        assertTrue(user.optBoolean("cpe_setup"));
        assertFalse(user.optBoolean("cpe_status"));

        // The screen that follows the CPE question is the main screen. Its first section is My
        // Profile, not the dashboard.
        SlidingSidebar main = startedActivity(SlidingSidebar.class);
        waitFor(() -> section(main) != null);
        assertTrue(section(main) instanceof MyProfileSidebar);
        assertTrue(visibleTexts(main).contains("My Profile"));
    }
}
