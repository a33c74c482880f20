/*
 * Mutable static values shared app-wide: two string keys, an event id, name and logo, and two
 * boolean flags, defaulting to zero, empty and false.
 */
package com.welrinia.events.Utils;

public class UserConstants {
    public static String WELRINIA_USER_DATA = "UserData";
    public static String WELRINIA_USER_DETAILS = "UserDetails";
    public static Integer EVENT_ID = 0;
    public static String EVENT_NAME = "";
    public static String EVENT_LOGO = "";
    public static Boolean FRIENDS = false;
    public static Boolean SCAN_BADGES = false;
}
