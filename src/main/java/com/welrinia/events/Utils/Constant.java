package com.welrinia.events.Utils;

/**
 * App-wide keys and mutable state. Nothing here is final: the colours and session values are
 * overwritten at run time and reset when the process restarts.
 */
public class Constant {

    /**
     * Theme colours as "#RRGGBB" for Color.parseColor. These defaults are used until the event
     * theme (GET /user/theme) replaces them; white text stays readable on the toolbar and button
     * colours. A null received-bubble colour makes the chat adapters fall back to their own blue.
     */
    public static String TOOLBAR_COLOR = "#0879BC";
    public static String BUTTON_COLOR = "#0879BC";
    public static String APP_BACKGROUND_COLOR = "#FFFFFF";
    public static String SIDEBAR_BACKGROUND_COLOR = "#ECEFF1";
    public static String RECEIVED_CHAT_BUBBLE_COLOR = null;

    /**
     * Session values, empty until sign-in or the event reply fills them. TIMEZONE is appended to
     * "GMT", so "" reads as GMT.
     */
    public static String TOKEN = "";
    public static String FCM = "";
    public static String EVENT_TITLE = "";
    public static String EVENT_LOGO = "";
    public static String ROLE = "";
    public static String TIMEZONE = "";

    /**
     * Theme preferences file, its stored theme JSON and the colour keys.
     */
    public static String WELRINIA_APP_SIDEBAR_MENU = "WelriniaAppSidebarMenu";
    public static String WELRINIA_APP_SIDEBAR = "sidebar_menu";
    public static String NOTIFICATION_TOOLBAR_COLOR = "toolbar_color";
    public static String NOTIFICATION_BUTTON_COLOR = "button_color";
    public static String NOTIFICATION_APP_BACKGROUND_COLOR = "app_background_color";
    public static String NOTIFICATION_RECEIVED_CHAT_BUBBLE_COLOR = "received_chat_bubble_color";

    /**
     * Login preferences file and its keys.
     */
    public static String WELRINIA_APP_LOGIN_USER = "WelriniaAppLoginUser";
    public static String WELRINIA_APP_LOGIN_USER_TOKEN = "token";
    public static String EVENT_TITLE_NAME = "event_title";
    public static String EVENT_LOGO_NAME = "event_logo";
    public static String ROLE_TITLE = "role";

    /**
     * Twitter preferences file and its keys.
     */
    public static String TWITTER_PREFERENCES = "TwitterPreferences";
    public static String TWITTER_PREFERENCES_ACCESS_TOKEN = "access_token";
    public static String TWITTER_PREFERENCES_ACCESS_SECRET = "access_secret";

    /**
     * Check-in/out preferences file; its keys are the types the callers pass.
     */
    public static String CHECK_IN_OUT_PREFERENCES = "CheckInOutPreferences";

    /**
     * Event check-in modes file, written from the event reply, and its keys.
     */
    public static String EVENT_PERMISSIONS = "EventPermissions";
    public static String CHECKIN_WITH_CODE_WORD = "check_in_with_code_word";
    public static String CHECKIN_WITH_QR_CODE = "check_in_with_qr_code";
    public static String CHECKIN_WITH_MANUAL_BEACON = "check_in_with_beacon_manually";
    public static String CHECKIN_WITH_AUTO_BEACON = "check_in_with_beacon";
    public static String TIMEZONE_STATUS = "timezone";

    /**
     * Selected-event file: the chosen event id (string) and the number of events (int).
     */
    public static String GROUP_EVENT_ID_PREFERENCE = "GroupEventIdPreference";
    public static String GROUP_EVENT_ID = "group_event_id";
    public static String GROUP_EVENT_LIST_SIZE = "group_event_list_size";

    /**
     * Intent-extra key for the screen to open, also the "name" key of JSON request bodies.
     */
    public static String NAME = "name";

    /**
     * Last check-in/out outcome: "Check In", "Check Out" or FEEDBACK; empty means none. FEEDBACK
     * must differ from the other two.
     */
    public static String CHECKIN_CHECKOUT_CHECK = "";
    public static String FEEDBACK = "Feedback";
    /**
     * 1 while a check-in is started, 0 for a check-out.
     */
    public static int CHECK_IN_STATUS = 0;

    /**
     * Request tags SessionChatActivity compares; they must differ from each other and from the
     * save tag it uses.
     */
    public static String SESSION_CHAT_API_FOR_FIRST_TIME = "session_chat_first_time";
    public static String SESSION_CHAT_API_FOR_MORE_CHAT = "session_chat_more_chat";

    /**
     * Agenda filter types: index 0 is the header (no filter), then the types in the order the
     * agenda's spinner switch handles them.
     */
    public static String[] OPTIONS_ARRAY = {"FILTER BY", "SPEAKERS", "ROOM", "SESSION TYPE", "CPE TYPE", "TRACK TYPE"};

    /**
     * Text flag, "true" or "false"; the message list resets it to "false".
     */
    public static String BACK_FLAGE_ON_MESSAGE_SCREEN = "false";
}
