/*
 * Static settings; only EVENT_ID is non-final, so any class may reassign it and all readers then
 * see that value.
 */
package com.welrinia.events.Utils;

public class AppSetting {
    public static String EVENT_ID="";

    public static final String USER_NAME = "sample_user";
    public static final String PASSWORD = "YOUR_PASSWORD";
    public static final String GROUP_ID="NABIP";
    public static final String TENANT_ID_VALUE = "93";

}
