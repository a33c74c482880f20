package com.welrinia.events;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Utils.AppSetting;

import org.junit.Test;

public class EventListTest extends AppTestCase {

    @Test
    public void pickingTheRegisteredEventOpensTheMainScreen() {
        Intent next = signIn("attendee@welrinia.test");
        assertEquals(SlidingSidebar.class.getName(), next.getComponent().getClassName());
        assertEquals("1", AppSetting.EVENT_ID);
    }
}
