package com.welrinia.events.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.AppTheme;
import com.welrinia.events.Model.Data;
import com.welrinia.events.R;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.GetDeviceID;
import com.welrinia.events.Utils.SocketIOManager;
import com.welrinia.events.Utils.UserConstants;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Launcher. It restores what an earlier run saved (token, event, theme colours), connects the
 * chat socket and opens the right screen: sign-in when signed out, the main screen when an event
 * is already chosen, the event list otherwise. Notification extras are passed on to the main
 * screen, which opens the screen they name.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreLoginValues();
        restoreThemeColors();

        setContentView(R.layout.activity_splash_screen);
        LinearLayout layoutSplash = findViewById(R.id.splash_screen_layout);
        layoutSplash.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // The device token goes in the Device-Id header of sign-in, sign-out and the event list.
        // Without Firebase it stays as it is, and those screens try again.
        if (Constant.FCM == null || Constant.FCM.isEmpty()) {
            try {
                Constant.FCM = new GetDeviceID().getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            SocketIOManager.shared.establishSocketConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent;
        if (Utility.isNullOrEmpty(Constant.TOKEN)) {
            intent = new Intent(SplashScreen.this, SignInScreen.class);
        } else if (!Utility.isNullOrEmpty(AppSetting.EVENT_ID) && isUserDataStored()) {
            intent = new Intent(SplashScreen.this, SlidingSidebar.class);
            forwardNotificationExtras(intent);
        } else {
            intent = new Intent(SplashScreen.this, AllEventsActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Token, event title, logo and role from the login preferences written by
     * Utility.sharedPreferences, and the chosen event id written by AllEventsDisplayAdapter.
     */
    private void restoreLoginValues() {
        SharedPreferences loginPreference = getSharedPreferences(Constant.WELRINIA_APP_LOGIN_USER, Context.MODE_PRIVATE);
        Constant.TOKEN = loginPreference.getString(Constant.WELRINIA_APP_LOGIN_USER_TOKEN, "");
        Constant.EVENT_TITLE = loginPreference.getString(Constant.EVENT_TITLE_NAME, "");
        Constant.EVENT_LOGO = loginPreference.getString(Constant.EVENT_LOGO_NAME, "");
        Constant.ROLE = loginPreference.getString(Constant.ROLE_TITLE, "");

        SharedPreferences eventIdPreference = getSharedPreferences(Constant.GROUP_EVENT_ID_PREFERENCE, Context.MODE_PRIVATE);
        String eventId = eventIdPreference.getString(Constant.GROUP_EVENT_ID, "");
        AppSetting.EVENT_ID = eventId == null ? "" : eventId;
    }

    /**
     * The theme of the chosen event is stored whole by Utility.setThemeColors (its "data" object
     * holds the colours). Before any event was chosen, the app's own colours stay, because every
     * screen parses these values in onCreate.
     */
    private void restoreThemeColors() {
        SharedPreferences themePreference = getSharedPreferences(Constant.WELRINIA_APP_SIDEBAR_MENU, Context.MODE_PRIVATE);
        AppTheme appTheme = null;
        try {
            String theme = themePreference.getString(Constant.WELRINIA_APP_SIDEBAR, null);
            if (!Utility.isNullOrEmpty(theme)) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                Data data = gson.fromJson(theme, Data.class);
                appTheme = data.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults: the values Constant starts with, or the app's colour strings.
        String toolbarColor = colorOrDefault(Constant.TOOLBAR_COLOR, getResources().getString(R.string.toolbar_color));
        String buttonColor = colorOrDefault(Constant.BUTTON_COLOR, getResources().getString(R.string.toolbar_color));
        String backgroundColor = colorOrDefault(Constant.APP_BACKGROUND_COLOR, getResources().getString(R.string.background_color));
        String sidebarColor = colorOrDefault(Constant.SIDEBAR_BACKGROUND_COLOR, getResources().getString(R.string.background_color));
        String chatBubbleColor = colorOrDefault(Constant.RECEIVED_CHAT_BUBBLE_COLOR, getResources().getString(R.string.received_chat_bubble_color));

        if (appTheme != null) {
            Constant.TOOLBAR_COLOR = colorOrDefault(appTheme.getNavagationBarColor(), toolbarColor);
            Constant.SIDEBAR_BACKGROUND_COLOR = colorOrDefault(appTheme.getSideBarBackgrountColor(), sidebarColor);
            Constant.BUTTON_COLOR = colorOrDefault(appTheme.getButtonBackground(), buttonColor);
            Constant.APP_BACKGROUND_COLOR = colorOrDefault(appTheme.getApplicationBackgroundColor(), backgroundColor);
            Constant.RECEIVED_CHAT_BUBBLE_COLOR = colorOrDefault(appTheme.getReceivedChatBubbleColor(), chatBubbleColor);
        } else {
            // The notification keys hold the same colours, saved next to the theme.
            Constant.TOOLBAR_COLOR = colorOrDefault(themePreference.getString(Constant.NOTIFICATION_TOOLBAR_COLOR, null), toolbarColor);
            Constant.BUTTON_COLOR = colorOrDefault(themePreference.getString(Constant.NOTIFICATION_BUTTON_COLOR, null), buttonColor);
            Constant.APP_BACKGROUND_COLOR = colorOrDefault(themePreference.getString(Constant.NOTIFICATION_APP_BACKGROUND_COLOR, null), backgroundColor);
            Constant.RECEIVED_CHAT_BUBBLE_COLOR = colorOrDefault(themePreference.getString(Constant.NOTIFICATION_RECEIVED_CHAT_BUBBLE_COLOR, null), chatBubbleColor);
            Constant.SIDEBAR_BACKGROUND_COLOR = sidebarColor;
        }
    }

    /**
     * Returns the stored colour when Color.parseColor accepts it, the given default otherwise.
     */
    private String colorOrDefault(String color, String defaultColor) {
        if (Utility.isNullOrEmpty(color)) {
            return defaultColor;
        }
        try {
            Color.parseColor(color);
            return color;
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * SlidingSidebar needs the user data of the chosen event to build its drawer.
     */
    private boolean isUserDataStored() {
        SharedPreferences userDetail = getSharedPreferences(UserConstants.WELRINIA_USER_DETAILS, Context.MODE_PRIVATE);
        return !Utility.isNullOrEmpty(userDetail.getString(UserConstants.WELRINIA_USER_DATA, ""));
    }

    /**
     * GetFCMMessage sends a tapped background notification here. Its click action, id, sender and
     * session title go on to SlidingSidebar, which reads them the same way.
     */
    private void forwardNotificationExtras(Intent intent) {
        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            return;
        }
        String[] keys = new String[]{Constant.NAME, "id", "Sender_Name", "Session Title"};
        for (String key : keys) {
            String value = launchIntent.getStringExtra(key);
            if (value != null) {
                intent.putExtra(key, value);
            }
        }
    }
}
