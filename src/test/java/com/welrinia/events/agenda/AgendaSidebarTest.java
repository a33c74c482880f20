package com.welrinia.events.agenda;

import static org.junit.Assert.assertEquals;

import com.welrinia.events.Activity.SideMenu.SlidingSidebar;

import org.junit.Test;

public class AgendaSidebarTest extends AgendaTestCase {

    @Test
    public void agendaShowsTodaysSessions() {
        SlidingSidebar main = openAgenda("attendee@welrinia.test");
        rowWithText(dayList(main), "Opening Keynote");
    }
}
