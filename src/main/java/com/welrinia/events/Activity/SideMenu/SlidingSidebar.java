/*
 * Runs the event app's main screen: a navigation drawer built from a cached side-menu JSON and
 * filtered by the signed-in user's permissions, plus a content frame whose fragment is swapped
 * whenever a drawer entry, a dashboard tile or the toolbar back arrow is chosen. onCreate starts
 * an event fetch, sends notification launches on to detail screens, builds the drawer and records
 * which item should open first. onCreateOptionsMenu then replays that item through
 * onNavigationItemSelected, which turns the item's title back into a menu key for
 * replaceDashboardFragments. A single onResponse/onErrorResponse pair serves both the event fetch
 * and sign-out, and mStatus tells the two apart. Event replies are cached in SQLite, beacon
 * check-in is started from the event's flags, and missing location, Bluetooth and notification
 * permissions are requested at start.
 */
package com.welrinia.events.Activity.SideMenu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.AddSession;
import com.welrinia.events.Activity.AddTraining;
import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.AgendaMyTimeLineScreen;
import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.AttendeePollAnswer;
import com.welrinia.events.Activity.BaseActivity;
import com.welrinia.events.Activity.BeaconReferenceApplication;
import com.welrinia.events.Activity.ChatList;
import com.welrinia.events.Activity.GroupChat;
import com.welrinia.events.Activity.GroupChatDetailScreen;
import com.welrinia.events.Activity.MessageDetailsScreen;
import com.welrinia.events.Activity.QuestionDetailsActivity;
import com.welrinia.events.Activity.RangingActivity;
import com.welrinia.events.Activity.SessionSurvey;
import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.Activity.UnbookTraining;
import com.welrinia.events.Fragment.ActivityFeedSidebar;
import com.welrinia.events.Fragment.AgendaSidebar;
import com.welrinia.events.Fragment.AttendeesFragment;
import com.welrinia.events.Fragment.ContactSidebar;
import com.welrinia.events.Fragment.CustomAppMenu;
import com.welrinia.events.Fragment.DashboardFragment;
import com.welrinia.events.Fragment.EventDiscription;
import com.welrinia.events.Fragment.ExhibitorsSidebar;
import com.welrinia.events.Fragment.FriendsSidebar;
import com.welrinia.events.Fragment.LeadSidebar;
import com.welrinia.events.Fragment.MapSidebar;
import com.welrinia.events.Fragment.MessageSidebar;
import com.welrinia.events.Fragment.MyProfileNotesViewMore;
import com.welrinia.events.Fragment.MyProfileSidebar;
import com.welrinia.events.Fragment.MyTimelineSidebar;
import com.welrinia.events.Fragment.RequestFollowAttendees;
import com.welrinia.events.Fragment.ScanBadgesSidebar;
import com.welrinia.events.Fragment.SpeakarsSidebar;
import com.welrinia.events.Fragment.TeamSidebar;
import com.welrinia.events.Model.Data;
import com.welrinia.events.Model.EventDescription;
import com.welrinia.events.Model.SideMenu;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.Model.UserEvent;
import com.welrinia.events.Model.UserPermission;
import com.welrinia.events.R;
import com.welrinia.events.Result.UserData;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.GetDeviceID;
import com.welrinia.events.Utils.UserConstants;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.network.PostOfflineData;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SlidingSidebar extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Filled in onCreate from the stored user data. Because it is static, it is shared by every
     * instance and stays set after this activity finishes.
     */
    public static UserEvent mUserEvent;
    /**
     * Permission set loaded in onCreate. It decides whether each drawer entry is visible, whether
     * the entry is handed to the dashboard, and which toolbar actions replaceDashboardFragments
     * shows.
     */
    public static UserPermission sUserPermission;
    private Context mContext;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private ImageView mEventImage, mCenterImageLogo;
    /**
     * One-based position of the chosen start entry, recorded as the menu size right after that
     * entry is added. It stays 0 when no visible entry is flagged selected, and onCreate turns any
     * other value into mSelectedMenuItem by subtracting one.
     */
    private int mSelectedMenuIndex;
    private NavigationView mNavigationView;
    /**
     * Entries the dashboard may show, read through getMenusList. DASHBOARD, SELECT_EVENT, FRIENDS,
     * BADGES and unknown keys are never added, and permitted keys are added only when their
     * permission is on.
     */
    private ArrayList<SideMenu> mDashboardMenuList;
    /**
     * Decoded side-menu entries in the order they were added to the drawer. A SELECT_EVENT entry
     * is put first when more than one event is stored. Position lookups in this class treat an
     * index into this list as a position in the drawer menu.
     */
    private ArrayList<SideMenu> mMenuArrayList;
    /**
     * Begun by onNavigationItemSelected or by the fromDashboard path of replaceDashboardFragments,
     * and committed by replaceFragmentAfterTapOnSideBarMenuItems. A fresh transaction must be
     * begun before every content switch.
     */
    private FragmentTransaction mFragmentTransaction;
    private boolean isNetworkAvailable = false;
    /**
     * The toolbar's options menu, captured in onCreateOptionsMenu and null before that. It is
     * cleared before each content switch so one screen's actions do not pile onto the next.
     */
    private Menu mToolbarMenu, mSlidingSidebarMenu;
    /**
     * Menu key to display title, filled while the drawer is built. onNavigationItemSelected
     * reverses it to find which key a tapped title belongs to.
     */
    private Map<String, String> mMapKey = new HashMap<>();
    private TextView mToolbarTitle;
    private ImageView mToolbarBackIcon;
    /**
     * The add-chat toolbar action that was disabled when tapped. It is kept so that
     * enableMessagesMenu can turn it back on.
     */
    private MenuItem mMessagesMenuItem;
    /**
     * 1 for the event fetch, 0 while the sign-out reply is being handled.
     */
    private int mStatus = 0;
    private UserDetails mUserDetails;
    private ProgressDialog mProgressDialog;
    /**
     * Launch extra. When it is non-empty, the drawer opens at start and the first item selection
     * leaves the drawer open; that selection then clears the field.
     */
    private String mIsEventAnimationAvailable;
    /**
     * Number of the user's events, read from the group-event preference (0 when absent). A value
     * above 1 enables the select-event entry, the logo tap and the event picker.
     */
    private int mEventsListSize = 0;
    /**
     * Drawer item that onCreateOptionsMenu replays to show the first content screen. It stays null
     * when no start entry was found.
     */
    private MenuItem mSelectedMenuItem;
    /**
     * Starts false on every new instance, so checkPermission always runs from onCreate. It becomes
     * true once nothing is missing, or when the first requested permission is granted.
     */
    private Boolean mLocationPermission = false;

    /**
     * Hides the soft keyboard when the screen is shown, cancels the notification posted under id
     * 1, and repaints the drawer header area with the configured sidebar colour each time the
     * activity returns to the foreground.
     */
    @Override
    protected void onResume() {

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);

        super.onResume();

        RelativeLayout relativeLayout = findViewById(R.id.nav_view_layout);
        relativeLayout.setBackgroundColor(Color.parseColor(Constant.SIDEBAR_BACKGROUND_COLOR));
    }


    /**
     * Order matters here. mStatus must be 1 before the event request is sent, and the drawer must
     * be fully built, including mSelectedMenuItem, before the framework calls onCreateOptionsMenu,
     * because that call is what shows the first screen.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The activity itself is passed as both listeners, so the reply arrives in the shared
        // onResponse/onErrorResponse. Setting mStatus to 1 first sends it down the event-fetch
        // branch instead of the sign-out branch.
        mStatus = 1;
        Utility.sendApiCall(Request.Method.GET, "https://api.sample-host.example/api/v1/event/?show_notification=1", null, Utility.getRequiredHeaders(), SlidingSidebar.this, SlidingSidebar.this, SlidingSidebar.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_sidebar);
        mContext = SlidingSidebar.this;

        // callPostOfflinePath fills in this blank intent itself: it sets the target component and
        // the network flag. Nothing else needs to be set on it here.
        Intent intent = new Intent();
        callPostOfflinePath(intent);

        super.displayToolbar();

        mToolbar = findViewById(R.id.toolbar);

        mToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        mToolbarBackIcon.setOnClickListener(this);
        mToolbarTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);

        TextView sideBarMenuLogOutTV = findViewById(R.id.side_barm_menu_logout_tv);

        String activityName = getIntent().getStringExtra(Constant.NAME);
        // The "id" extra carries the item id of the chat, session, training, poll or question. It
        // is forwarded unchanged to the chosen detail screen, apart from the int conversion for
        // feedback.
        String oneToOneChatItemClick = getIntent().getStringExtra("id");
        String sideName = getIntent().getStringExtra("Sender_Name");
        mIsEventAnimationAvailable = getIntent().getStringExtra(getResources().getString(R.string.is_event_animation_available));

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setBackgroundColor(Color.parseColor(Constant.SIDEBAR_BACKGROUND_COLOR));
        mDashboardMenuList = new ArrayList<>();

        // When this extra is true and the user may see the profile, the profile entry replaces the
        // flagged start entry. See the loop after the header is built.
        boolean showMyProfileByTap = getIntent().getBooleanExtra(getResources().getString(R.string.my_profile_menu), false);

        try {

            // The launch name is first turned into a case number and then into a detail screen.
            // "Main" (5) and unknown names (-1) both reach the default case and open nothing
            // extra, so the sidebar stays on top.
            int value;
            // A launch without the Constant.NAME extra makes this switch on null throw
            // NullPointerException. The catch below absorbs it (and a feedback id that is not a
            // number), so such a launch opens no detail screen.
            switch (activityName) {
                case "GroupChat":
                    value = 0;
                    break;
                case "OneToOneChat":
                    value = 1;
                    break;
                case "SessionDetail":
                    value = 2;
                    break;
                case "TrainingDetail":
                    value = 3;
                    break;
                case "PollingDetail":
                    value = 4;
                    break;
                case "QuestionDetail":
                    value = 6;
                    break;
                case "SessionFeedback":
                    value = 7;
                    break;
                case "Main":
                    value = 5;
                    break;
                default:
                    value = -1;
            }


            switch (value) {

                case 0:

                    Intent intentGroupChatDetailScreen = new Intent(this, GroupChatDetailScreen.class);
                    intentGroupChatDetailScreen.putExtra("Sender_Name", sideName);
                    intentGroupChatDetailScreen.putExtra("id", oneToOneChatItemClick);
                    startActivity(intentGroupChatDetailScreen);
                    break;

                case 1:

                    Intent intentMessageDetailsScreen = new Intent(this, MessageDetailsScreen.class);
                    intentMessageDetailsScreen.putExtra("Sender_Name", sideName);
                    intentMessageDetailsScreen.putExtra("id", oneToOneChatItemClick);
                    startActivity(intentMessageDetailsScreen);
                    break;

                case 2:

                    Intent intentAgendaDetailScreen = new Intent(this, AgendaDetailScreen.class);
                    intentAgendaDetailScreen.putExtra("id", oneToOneChatItemClick);
                    startActivity(intentAgendaDetailScreen);
                    break;

                case 3:

                    Intent intentUnbookTraining = new Intent(this, UnbookTraining.class);
                    intentUnbookTraining.putExtra("id", oneToOneChatItemClick);
                    startActivity(intentUnbookTraining);
                    break;

                case 4:
                    Intent intentAttendeePollAnswerAtt = new Intent(this, AttendeePollAnswer.class);
                    intentAttendeePollAnswerAtt.putExtra("id", oneToOneChatItemClick);
                    startActivity(intentAttendeePollAnswerAtt);
                    break;

                case 6:
                    // Questions take the id under a different extra name and also receive a fixed
                    // user_id of 0, unlike the other detail screens, which only get "id".
                    Intent intentQuestionDetails = new Intent(this, QuestionDetailsActivity.class);
                    intentQuestionDetails.putExtra("Session_Id", oneToOneChatItemClick);
                    intentQuestionDetails.putExtra("user_id", 0);
                    startActivity(intentQuestionDetails);
                    break;

                case 7:
                    Intent intentSessionSurvey = new Intent(this, SessionSurvey.class);
                    // SessionSurvey is the only screen that receives the id as an int, so this is
                    // the one place where the string extra has to be parsed. The session title is
                    // copied straight from the launch intent.
                    intentSessionSurvey.putExtra("id", Integer.parseInt(oneToOneChatItemClick));
                    intentSessionSurvey.putExtra("Session Title", getIntent().getStringExtra("Session Title"));
                    startActivity(intentSessionSurvey);
                    break;

                default:
                    break;
            }
        } catch (NullPointerException | NumberFormatException ignored) {

        }

        sideBarMenuLogOutTV.setOnClickListener(this);

        // A single dialog instance is shared: logOutApiCall shows it, and both onResponse and
        // onErrorResponse dismiss it. That includes the event-fetch reply, for which it was never
        // shown.
        mProgressDialog = new ProgressDialog(mContext);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // addDrawerListener keeps every listener, so the toggle still tracks the drawer next to
        // the listener added below.
        mDrawerLayout.addDrawerListener(toggle);
        // Hides the keyboard as soon as the drawer starts moving, so a field focused in the
        // content does not keep the keyboard over the drawer.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float v) {
                Utility.hideKeyboard(drawerView, SlidingSidebar.this.mContext);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });

        // Brings the hamburger icon in line with the drawer's current open or closed state. It
        // must run after the toggle has been registered.
        toggle.syncState();

        // Building the drawer depends on cached data. A missing side-menu cache, missing user data
        // or a missing event field throws inside this block. The catch then shows two alerts and
        // leaves the drawer only partly built, with no start item.
        try {
            SharedPreferences eventSidebarMenuPreference = getSharedPreferences(Constant.WELRINIA_APP_SIDEBAR_MENU, Context.MODE_PRIVATE);
            // Returns null when no menu has been cached. Gson returns null for null input, so
            // data.getSideMenu() then throws and the catch below handles it.
            String sideBarMenuResponse = eventSidebarMenuPreference.getString(Constant.WELRINIA_APP_SIDEBAR, null);

            // The naming policy lets snake_case JSON keys fill camelCase fields, for example
            // side_menu into sideMenu.
            Gson customGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Data data = customGson.fromJson(sideBarMenuResponse, Data.class);
            mMenuArrayList = data.getSideMenu();

            UserData userData = Utility.getUserDataPreferences(this);
            mUserEvent = userData.getEvent();
            mUserDetails = userData.getUser();
            sUserPermission = userData.getPermission();

            String eventTitle = mUserEvent.getName();
            String logo = mUserEvent.getLogo();

            SharedPreferences eventIdPreferenceEventsList = getSharedPreferences(Constant.GROUP_EVENT_ID_PREFERENCE, Context.MODE_PRIVATE);
            mEventsListSize = eventIdPreferenceEventsList.getInt(Constant.GROUP_EVENT_LIST_SIZE, 0);
            // The role is a fixed literal here, so the select-event test below depends only on the
            // stored event count.
            String userRole = "SAMPLE_ORG";

            if (!Utility.isNullOrEmpty(userRole)) {
                if (mEventsListSize > 1) {
                    SideMenu selectEventSideMenu = new SideMenu();
                    selectEventSideMenu.setKey("SELECT_EVENT");
                    selectEventSideMenu.setIndex(0);
                    selectEventSideMenu.setTitle(getResources().getString(R.string.select_event));
                    selectEventSideMenu.setIsSelected(false);
                    selectEventSideMenu.setContent("");
                    // Index 0 is used both as item id and as menu order, so this entry sorts ahead
                    // of the server-sent entries. It is also position 0 in mMenuArrayList, which
                    // keeps list positions and menu positions aligned.
                    mMenuArrayList.add(0, selectEventSideMenu);
                }
            }

            // The static resource menu is inflated first. Every dynamic entry is then added to
            // group 0 with its index as both item id and order.
            mNavigationView.inflateMenu(R.menu.activity_sliding_sidebar_drawer);
            mSlidingSidebarMenu = mNavigationView.getMenu();

            // For each entry, this loop records the key to title mapping, adds the item with
            // permission-based visibility and its selected flag, and records the start position
            // when the entry is selected and visible. A later flagged entry overwrites an earlier
            // one. Example: with an empty inflated menu and ascending indexes, if AGENDA is the
            // third entry added and the only one flagged, size() is 3 at that moment and
            // getItem(2) later becomes the start item.
            for (SideMenu menus : mMenuArrayList) {
                mMapKey.put(menus.getKey(), menus.getTitle());

                switch (menus.getKey()) {
                    case "ACTIVITY_FEEDS":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowActivityFeeds()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowActivityFeeds()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }

                        if (sUserPermission.getShowActivityFeeds()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "MY_TIMELINE":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowMyTimeline()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowMyTimeline()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowMyTimeline()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "MESSAGES":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowMessages()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowMessages()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowMessages()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    // The select-event entry is never hidden and never goes to the dashboard. It
                    // also never becomes the start item, even when flagged selected.
                    case "SELECT_EVENT":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setChecked(menus.getIsSelected());
                        break;
                    // The dashboard entry itself can be the start item, but it is kept out of
                    // mDashboardMenuList so the dashboard does not list itself.
                    case "DASHBOARD":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowDashboard()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowDashboard()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        break;
                    case "EXHIBITORS":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowExhibitors()).setChecked(menus.getIsSelected());
                        if (menus.getIsSelected() && sUserPermission.getShowExhibitors()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowExhibitors()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "AGENDA":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowAgenda()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowAgenda()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowAgenda()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "MAP":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowMap()).setChecked(menus.getIsSelected());
                        if (menus.getIsSelected() && sUserPermission.getShowMap()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowMap()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "FRIENDS":
                        // Friends is added hidden whatever the permissions say, yet it can still
                        // become the start item when flagged. It is never offered on the
                        // dashboard.
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(false).setChecked(menus.getIsSelected());
                        if (menus.getIsSelected()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        break;
                    case "MY_PROFILE":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowMyProfile()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowMyProfile()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowMyProfile()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "SPEAKERS":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowSpeakers()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowSpeakers()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowSpeakers()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "ABOUT":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowAbout()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowAbout()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowAbout()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "CONTACTS":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowContacts()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowContacts()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowContacts()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "ATTENDEES":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowAttendees()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowAttendees()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowAttendees()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "MEET_THE_TEAM":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowMeetTheTeam()).setChecked(menus.getIsSelected());

                        if (menus.getIsSelected() && sUserPermission.getShowMeetTheTeam()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowMeetTheTeam()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "LEADS":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowLead()).setChecked(menus.getIsSelected());
                        if (menus.getIsSelected() && sUserPermission.getShowLead()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        if (sUserPermission.getShowLead()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    case "BADGES":
                        // Badges behaves like Friends: it is always hidden, it is still eligible
                        // as the start item, and it is never listed on the dashboard.
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(false).setChecked(menus.getIsSelected());
                        if (menus.getIsSelected()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        break;
                    case "FOLLOW_UP_ATTENDEE":
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle())
                                .setVisible(sUserPermission.getShowFollowUpAttndee()).setChecked(menus.getIsSelected());


                        if (menus.getIsSelected() && sUserPermission.getShowFollowUpAttndee()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }

                        if (sUserPermission.getShowFollowUpAttndee()) {
                            mDashboardMenuList.add(menus);
                        }
                        break;
                    // Keys not listed above are treated as custom content entries. They stay
                    // visible, since menu items are visible by default, and can be the start item,
                    // but never appear on the dashboard.
                    default:
                        mSlidingSidebarMenu.add(0, menus.getIndex(), menus.getIndex(), menus.getTitle());

                        if (menus.getIsSelected()) {
                            mSelectedMenuIndex = mSlidingSidebarMenu.size();
                        }
                        break;
                }
            }

            // Makes the whole group checkable without exclusivity, so checking one item does not
            // uncheck the others.
            mSlidingSidebarMenu.setGroupCheckable(0, true, false);
            mSlidingSidebarMenu.setGroupEnabled(0, true);

            // Falls back to checking the first item only when no role is set and at most one event
            // is stored.
            if (Utility.isNullOrEmpty(userRole) && mEventsListSize <= 1) {
                mSlidingSidebarMenu.getItem(0).setChecked(true);
            }

            // For exhibitors, the lead questions are fetched and cached here. This is not repeated
            // on later resumes.
            if (mUserDetails.getUserRole().equals("EXHIBITOR")) {
                getExhibitorQuestions();
            }

            View header = mNavigationView.inflateHeaderView(R.layout.nav_header_sliding_sidebar);
            LinearLayout slidingSideBarEventLogoTitleLayout = header.findViewById(R.id.sidebar_event_logo_title);
            LinearLayout centerImageLayout = header.findViewById(R.id.center_image_layout);
            LinearLayout imageLayout = header.findViewById(R.id.image_layout);

            slidingSideBarEventLogoTitleLayout.setBackgroundColor(Color.parseColor(Constant.SIDEBAR_BACKGROUND_COLOR));
            slidingSideBarEventLogoTitleLayout.setOnClickListener(this);
            mEventImage = header.findViewById(R.id.event_logo);
            mCenterImageLogo = header.findViewById(R.id.center_image_logo);
            mEventImage.setOnClickListener(this);
            mCenterImageLogo.setOnClickListener(this);
            mEventImage.setClickable(true);
            mCenterImageLogo.setClickable(true);


            TextView eventName = header.findViewById(R.id.slidebar_event_name);
            // A hidden-event flag of "1" shows only the centred logo. Otherwise the title and side
            // logo are shown, and the title size follows its length: up to 30 chars gives 18,
            // 31–40 gives 15, 41–50 gives 13, and longer titles keep the layout's size. Example: a
            // 35-character title takes the second branch and is drawn at 15.
            if (mUserEvent.getEventHidden() != null && mUserEvent.getEventHidden().equals("1")) {
                Glide.with(mContext).load(logo).into(mCenterImageLogo);
                centerImageLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
            } else {
                if (eventTitle.length() <= 30 && eventTitle.length() >= 0) {
                    eventName.setTextSize(18);
                }
                if (eventTitle.length() <= 40 && eventTitle.length() > 30) {
                    eventName.setTextSize(15);
                }
                if (eventTitle.length() <= 50 && eventTitle.length() > 40) {
                    eventName.setTextSize(13);
                }
                eventName.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(logo).into(mEventImage);
                eventName.setText(eventTitle);
                centerImageLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
            }
            // The selection listener is registered only after every item exists, so building the
            // menu does not trigger navigation.
            mNavigationView.setNavigationItemSelectedListener(this);

            boolean checkStatus = false;
            // Uses the position of MY_PROFILE in mMenuArrayList as its drawer position. This only
            // works while both follow the same order, which the prepended SELECT_EVENT entry and
            // the order=index insertion are meant to keep.
            if(showMyProfileByTap && sUserPermission.getShowMyProfile()){
                for(int i =0; i< mMenuArrayList.size(); i++){
                    if(mMenuArrayList.get(i).getKey().equals("MY_PROFILE")){
                        mSlidingSidebarMenu.getItem(i).setChecked(true);
                        mSelectedMenuItem = mSlidingSidebarMenu.getItem(i);
                        checkStatus = true;
                        break;
                    }
                }
            }
            if(!checkStatus){
                // A value of 0 means no start entry was found. In that case mSelectedMenuItem
                // stays null and onCreateOptionsMenu shows no content until the user picks an
                // entry.
                if(mSelectedMenuIndex-1 != -1){
                    mSelectedMenuItem = mSlidingSidebarMenu.getItem(mSelectedMenuIndex-1);
                }

            }
            animateEventLogoToTop();

        } catch (Exception e) {

            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
            Utility.showAlertDialog(mContext, e.getLocalizedMessage());

        }

        if (!mLocationPermission) {
            checkPermission();
        }
    }

    /**
     * Returns the live list rather than a copy, so the dashboard sees exactly the entries the
     * drawer loop allowed.
     */
    public ArrayList<SideMenu> getMenusList() {
        return mDashboardMenuList;
    }

    /**
     * Shows the content screen for a menu key. It sets the toolbar title from mMapKey (null for
     * custom titles, which the default branch overwrites), picks a local case number, and for
     * dashboard-driven calls checks the drawer item, clears the toolbar and begins the transaction
     * itself. Drawer-driven calls (fromDashboard false) depend on the caller having already
     * cleared the toolbar and begun mFragmentTransaction.
     */
    @SuppressLint("NonConstantResourceId")
    public void replaceDashboardFragments(String key, boolean fromDashboard) {

        final String value = mMapKey.get(key);
        mToolbarTitle.setText(value);

        int index;
        // These case numbers are local to this method. They do not match the drawer indexes or
        // item ids.
        switch (key) {
            case "ABOUT":
                index = 15;
                break;
            case "ACTIVITY_FEEDS":
                index = 1;
                break;
            case "AGENDA":
                index = 2;
                break;
            case "ATTENDEES":
                index = 0;
                break;
            case "CONTACTS":
                index = 4;
                break;
            case "DASHBOARD":
                index = 5;
                break;
            case "EXHIBITORS":
                index = 6;
                break;
            case "LEADS":
                index = 7;
                break;
            case "MAP":
                index = 9;
                break;
            case "MEET_THE_TEAM":
                index = 10;
                break;
            case "FRIENDS":
                index = 14;
                break;
            case "MESSAGES":
                index = 11;
                break;
            case "MY_PROFILE":
                index = 12;
                break;
            case "SPEAKERS":
                index = 3;
                break;
            case "MY_TIMELINE":
                index = 13;
                break;
            case "BADGES":
                index = 8;
                break;
            case "FOLLOW_UP_ATTENDEE":
                index = 16;
                break;
            case "SELECT_EVENT":
                index = 17;

                break;
            default:
                index = -1;
                break;

        }

        // The dashboard path checks the drawer item at the key's list position. It shows the back
        // arrow everywhere except on the dashboard itself, because the back arrow leads back to
        // the dashboard.
        if (fromDashboard) {
            for (int i = 0; i < mMenuArrayList.size(); i++) {
                if (mMenuArrayList.get(i).getKey().equals(key)) {
                    mSlidingSidebarMenu.getItem(i).setChecked(true);
                    break;
                }
            }

            if (mToolbarMenu != null) {
                mToolbarMenu.clear();
            }
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (!key.equals("DASHBOARD")) {
                mToolbarBackIcon.setVisibility(View.VISIBLE);
            } else {
                mToolbarBackIcon.setVisibility(View.GONE);
            }
        } else {
            // Screens reached from the drawer are top-level screens, so no back arrow is shown.
            mToolbarBackIcon.setVisibility(View.GONE);
        }

        switch (index) {
            case 0:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new AttendeesFragment(), fromDashboard);
                break;
            case 1:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new ActivityFeedSidebar(), fromDashboard);
                // Adds the feed's filter menu. The moderation filter is shown only with the
                // post-moderation permission. A null menu or a missing item is logged, and the
                // screen still opens.
                getMenuInflater().inflate(R.menu.activity_feed_filter_option, mToolbarMenu);

                try {
                    if (sUserPermission.getPostModeration()) {
                        mToolbarMenu.findItem(R.id.by_post_moderation).setVisible(true);
                    } else {
                        mToolbarMenu.findItem(R.id.by_post_moderation).setVisible(false);
                    }
                } catch (NullPointerException e) {
                    Utility.logMe(e.getLocalizedMessage());
                }
                break;
            case 2:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new AgendaSidebar(), fromDashboard);
                // Agenda actions all require the timeline permission. Add-training also needs the
                // training permission, add-session needs the custom-appointment permission, and
                // the clock (timeline) needs nothing more.
                getMenuInflater().inflate(R.menu.sliding_sidebar, mToolbarMenu);


                try {
                    if (sUserPermission.getShowMyTimeline() && sUserPermission.getAddTraining()) {
                        mToolbarMenu.findItem(R.id.add_training).setVisible(true);
                    } else {
                        mToolbarMenu.findItem(R.id.add_training).setVisible(false);
                    }

                    if (sUserPermission.getShowMyTimeline() && sUserPermission.getCanAddCustomAppointment()) {
                        mToolbarMenu.findItem(R.id.toolbar_add_session).setVisible(true);
                    } else {
                        mToolbarMenu.findItem(R.id.toolbar_add_session).setVisible(false);
                    }
                    if (sUserPermission.getShowMyTimeline()) {
                        mToolbarMenu.findItem(R.id.toolbar_clock).setVisible(true);
                    } else {
                        mToolbarMenu.findItem(R.id.toolbar_clock).setVisible(false);
                    }
                } catch (NullPointerException e) {
                    Utility.logMe(e.getLocalizedMessage());
                }

                // The toolbar keeps this listener until another case installs its own. Screens
                // that add no listener leave the previous one in place.
                mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @SuppressLint("NonConstantResourceId")
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            case R.id.toolbar_add_session:
                                // Connectivity is checked at tap time rather than when the menu
                                // was built. When offline, the action shows an alert and starts no
                                // screen.
                                SlidingSidebar.this.isNetworkAvailable = Utility.isInternetAvailable(SlidingSidebar.this.mContext);
                                if (SlidingSidebar.this.isNetworkAvailable) {

                                    Intent intentAddSession = new Intent(getApplicationContext(), AddSession.class);
                                    SlidingSidebar.this.startActivity(intentAddSession);

                                } else {
                                    Utility.showAlertDialog(SlidingSidebar.this.mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                                }
                                break;

                            case R.id.toolbar_clock:
                                SlidingSidebar.this.isNetworkAvailable = Utility.isInternetAvailable(SlidingSidebar.this.mContext);
                                if (SlidingSidebar.this.isNetworkAvailable) {

                                    Intent intentMyTimeline = new Intent(getApplicationContext(), AgendaMyTimeLineScreen.class);
                                    intentMyTimeline.putExtra("Profile", "My Timeline");
                                    SlidingSidebar.this.startActivity(intentMyTimeline);

                                } else {
                                    Utility.showAlertDialog(SlidingSidebar.this.mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                                }
                                break;

                            case R.id.add_training:
                                SlidingSidebar.this.isNetworkAvailable = Utility.isInternetAvailable(SlidingSidebar.this.mContext);
                                if (SlidingSidebar.this.isNetworkAvailable) {

                                    Intent intentAddTraining = new Intent(getApplicationContext(), AddTraining.class);
                                    SlidingSidebar.this.startActivity(intentAddTraining);

                                } else {
                                    Utility.showAlertDialog(SlidingSidebar.this.mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                                }
                                break;
                        }
                        return false;
                    }
                });

                break;
            case 3:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new SpeakarsSidebar(), fromDashboard);
                break;
            case 4:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new ContactSidebar(), fromDashboard);
                break;
            case 5:
                // The dashboard is always tagged with the sidebar tag, whatever fromDashboard
                // says. In onBackPressed this means Back on the dashboard asks to exit instead of
                // reloading the dashboard.
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new DashboardFragment(), false);
                break;
            case 6:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new ExhibitorsSidebar(), fromDashboard);
                break;
            case 7:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new LeadSidebar(), fromDashboard);
                break;
            case 8:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new ScanBadgesSidebar(), fromDashboard);
                break;
            case 9:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new MapSidebar(), fromDashboard);
                break;
            case 10:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new TeamSidebar(), fromDashboard);

                // The staff-list action is added only with the group-chat permission. The listener
                // below is installed either way.
                if (sUserPermission.getCanGroupChat()) {
                    getMenuInflater().inflate(R.menu.group_chat, mToolbarMenu);
                }
                mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            case R.id.staff_member_list:
                                SlidingSidebar.this.isNetworkAvailable = Utility.isInternetAvailable(SlidingSidebar.this.mContext);
                                if (SlidingSidebar.this.isNetworkAvailable) {
                                    Intent intentGroupChat = new Intent(getApplicationContext(), GroupChat.class);
                                    SlidingSidebar.this.startActivity(intentGroupChat);
                                } else {
                                    Utility.showAlertDialog(SlidingSidebar.this.mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                                }
                                break;

                        }

                        return false;
                    }
                });

                break;
            case 11:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new MessageSidebar(), fromDashboard);
                getMenuInflater().inflate(R.menu.toolbar_menu, mToolbarMenu);
                // The generic toolbar menu's second slot is reused as the start-new-chat action by
                // giving it a plus icon.
                mToolbarMenu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.plus_white_icon);
                // Runs right after inflation. If the action's view has not been laid out yet,
                // findViewById returns null and nothing is attached.
                dismissLongPressMenuItem();

                mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        if (menuItem.getItemId() == R.id.toolbar_menu_second) {
                            SlidingSidebar.this.isNetworkAvailable = Utility.isInternetAvailable(SlidingSidebar.this.mContext);
                            if (SlidingSidebar.this.isNetworkAvailable) {
                                // The action is disabled before ChatList opens so repeated taps
                                // cannot start it twice. It stays disabled until
                                // enableMessagesMenu is called.
                                menuItem.setEnabled(false);
                                mMessagesMenuItem = menuItem;
                                Intent intent = new Intent(getApplicationContext(), ChatList.class);
                                SlidingSidebar.this.startActivity(intent);
                            } else {
                                Utility.showAlertDialog(SlidingSidebar.this.mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                            }

                        }

                        return false;
                    }
                });

                break;
            case 12:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new MyProfileSidebar(), fromDashboard);
                break;
            case 13:
                MyTimelineSidebar myTimelineSidebar = new MyTimelineSidebar();
                Bundle timelineBundle = new Bundle();
                timelineBundle.putString("Profile", "My Timeline");
                myTimelineSidebar.setArguments(timelineBundle);
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, myTimelineSidebar, fromDashboard);
                break;

            case 14:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new FriendsSidebar(), fromDashboard);
                break;

            case 15:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new EventDiscription(), fromDashboard);
                break;
            case 16:
                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new RequestFollowAttendees(), fromDashboard);
                break;
            case 17:
                // The event picker is offered only when several events are stored. This activity
                // finishes so Back does not return to the old event's screens.
                if (!Utility.isNullOrEmpty("SAMPLE_ORG") && mEventsListSize > 1) {
                    Intent intent = new Intent(SlidingSidebar.this, AllEventsActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                // Unknown keys are custom entries reached by title. The HTML of the first entry
                // with content whose title equals the key is used, otherwise a placeholder page.
                // The toolbar shows the key itself, because mMapKey has no title for it.
                String html = "<HTML>Hello</HTML>";
                for (SideMenu sideMenu : mMenuArrayList) {
                    if (sideMenu.getContent() != null) {
                        if (sideMenu.getTitle().equals(key)) {
                            html = sideMenu.getContent();
                            break;
                        }
                    }
                }

                replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, new CustomAppMenu(html), fromDashboard);
                mToolbarTitle.setText(key);
                break;
        }
    }


    /**
     * Fetches the exhibitor lead questions and caches result.data under a fixed path in the
     * response table. Errors are ignored, so any earlier cached copy stays in place.
     */
    public void getExhibitorQuestions() {

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                JSONObject dataObject = data.optJSONObject("result").optJSONObject("data");
                data.optJSONObject("result").optString("path");

                WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper(mContext);
                SQLiteDatabase readableDatabase = welriniaSqlHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("data", dataObject.toString());
                contentValues.put("path", "/user/lead/questions");
                // CONFLICT_REPLACE turns a constraint clash into delete-then-insert, so a repeated
                // fetch overwrites the stored row instead of failing.
                readableDatabase.insertWithOnConflict("response", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);

                readableDatabase.close();
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        Utility.sendApiCall(Request.Method.GET, "https://api.sample-host.example/api/v1/exhibitor/exhibitorQuestion", null, Utility.getRequiredHeaders(), mContext, response, error);

    }

    /**
     * Routes the clicks registered in onCreate: header logos, the logout label and the toolbar
     * back arrow. Any other id is ignored.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.event_logo:
            case R.id.center_image_logo:
                // Both logos are made unclickable at once to block double taps. They are made
                // clickable again only on the offline path. When online with one event, they stay
                // unclickable for the rest of this activity's life.
                mEventImage.setClickable(false);
                mCenterImageLogo.setClickable(false);

                if (Utility.isInternetAvailable(SlidingSidebar.this)) {

                    if (!Utility.isNullOrEmpty("SAMPLE_ORG")) {
                        if (mEventsListSize > 1) {

                            Intent intent2 = new Intent(SlidingSidebar.this, AllEventsActivity.class);
                            startActivity(intent2);
                            finish();
                        }
                    }
                } else {
                    mEventImage.setClickable(true);
                    mCenterImageLogo.setClickable(true);
                    Utility.showDialog(SlidingSidebar.this, "Network Connection Failure. Please recheck your Internet Connection.");

                }

                break;

            // Sign-out needs the network. When offline, an alert titled with the logout label is
            // shown and the session is kept.
            case R.id.side_barm_menu_logout_tv:
                if (Utility.isInternetAvailable(this.mContext)) {
                    logOutApiCall();
                } else {
                    Utility.showAlertDialog(this.mContext, "Network Connection Failure. Please recheck your Internet Connection.", getResources().getString(R.string.log_out));
                }

                break;
            case R.id.toolbar_back_button:
                // The back arrow is shown only for screens opened from the dashboard, so it always
                // returns to the dashboard with the dashboard flag set.
                replaceDashboardFragments("DASHBOARD", true);
                break;
        }
    }

    /**
     * Runs whenever the options menu is created, including after invalidation. It captures the
     * menu and replays mSelectedMenuItem, which is how the first content screen appears after
     * onCreate.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        mToolbarMenu = menu;

        if (mSelectedMenuItem != null) {
            onNavigationItemSelected(mSelectedMenuItem);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Always returns true so the toolbar menu is shown, even when the current screen added no
        // actions.
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Clears the toolbar, begins the transaction that replaceDashboardFragments will commit, and
     * maps the tapped title back to its key through mMapKey. Checks run in order and the first
     * match wins, so two keys sharing a title resolve to the earlier one. Titles missing from the
     * map come back as null, and equals(null) is false. Example: with mMapKey AGENDA mapped to
     * "Agenda", tapping "Agenda" calls replaceDashboardFragments("AGENDA", false).
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        if (mToolbarMenu != null) {
            mToolbarMenu.clear();
        }

        mFragmentTransaction = getSupportFragmentManager().beginTransaction();

        String ATTENDEES = mMapKey.get("ATTENDEES");
        String MAP = mMapKey.get("MAP");
        String MY_TIMELINE = mMapKey.get("MY_TIMELINE");
        String AGENDA = mMapKey.get("AGENDA");
        String MY_PROFILE = mMapKey.get("MY_PROFILE");
        String ACTIVITY_FEEDS = mMapKey.get("ACTIVITY_FEEDS");
        String EXHIBITORS = mMapKey.get("EXHIBITORS");
        String MESSAGES = mMapKey.get("MESSAGES");
        String FRIENDS = mMapKey.get("FRIENDS");
        String SPEAKERS = mMapKey.get("SPEAKERS");
        String ABOUT = mMapKey.get("ABOUT");
        String CONTACTS = mMapKey.get("CONTACTS");
        String MEET_THE_TEAM = mMapKey.get("MEET_THE_TEAM");
        String LEADS = mMapKey.get("LEADS");
        String BADGES = mMapKey.get("BADGES");
        String FOLLOW_UP_ATTENDEE = mMapKey.get("FOLLOW_UP_ATTENDEE");
        String SELECT_EVENT = mMapKey.get("SELECT_EVENT");
        String DASHBOARD = mMapKey.get("DASHBOARD");

        if (item.getTitle().toString().equals(ATTENDEES)) {
            replaceDashboardFragments("ATTENDEES", false);
        } else if (item.getTitle().toString().equals(MAP)) {
            replaceDashboardFragments("MAP", false);
        } else if (item.getTitle().toString().equals(AGENDA)) {
            replaceDashboardFragments("AGENDA", false);
        } else if (item.getTitle().toString().equals(MY_TIMELINE)) {
            replaceDashboardFragments("MY_TIMELINE", false);
        } else if (item.getTitle().toString().equalsIgnoreCase(ACTIVITY_FEEDS)) {
            replaceDashboardFragments("ACTIVITY_FEEDS", false);
        } else if (item.getTitle().toString().equals(EXHIBITORS)) {
            replaceDashboardFragments("EXHIBITORS", false);
        } else if (item.getTitle().toString().equals(MY_PROFILE)) {
            replaceDashboardFragments("MY_PROFILE", false);
        } else if (item.getTitle().toString().equals(MESSAGES)) {
            replaceDashboardFragments("MESSAGES", false);
        } else if (item.getTitle().toString().equals(FRIENDS)) {
            replaceDashboardFragments("FRIENDS", false);
        } else if (item.getTitle().toString().equals(SPEAKERS)) {
            replaceDashboardFragments("SPEAKERS", false);
        } else if (item.getTitle().toString().equals(CONTACTS)) {
            replaceDashboardFragments("CONTACTS", false);
        } else if (item.getTitle().toString().equals(ABOUT)) {
            replaceDashboardFragments("ABOUT", false);
        } else if (item.getTitle().toString().equals(MEET_THE_TEAM)) {
            replaceDashboardFragments("MEET_THE_TEAM", false);
        } else if (item.getTitle().toString().equals(LEADS)) {
            replaceDashboardFragments("LEADS", false);
        } else if (item.getTitle().toString().equals(BADGES)) {
            replaceDashboardFragments("BADGES", false);
        } else if (item.getTitle().toString().equals(FOLLOW_UP_ATTENDEE)) {
            replaceDashboardFragments("FOLLOW_UP_ATTENDEE", false);
        } else if (item.getTitle().toString().equals(SELECT_EVENT)) {
            replaceDashboardFragments("SELECT_EVENT", false);
        } else if (item.getTitle().toString().equals(DASHBOARD)) {
            replaceDashboardFragments("DASHBOARD", false);
        } else {
            // No known title matched, so the title itself is passed on as the key.
            // replaceDashboardFragments then treats it as a custom content entry.
            replaceDashboardFragments(item.getTitle().toString(), false);
        }

        // The first selection after an animated launch, which includes the replay from
        // onCreateOptionsMenu, leaves the drawer open and uses up the flag. Later selections close
        // the drawer, except select-event, which leaves this activity anyway.
        if (!Utility.isNullOrEmpty(mIsEventAnimationAvailable)) {
            mIsEventAnimationAvailable = "";
        } else {
            if (!item.getTitle().toString().equals(SELECT_EVENT)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        }

        return true;
    }

    /**
     * Gives the add-chat action a long-click listener that returns false, so the long press is
     * reported as not handled.
     */
    private void dismissLongPressMenuItem() {

        View v = findViewById(R.id.toolbar_menu_second);
        if (v != null)
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
    }


    /**
     * When the device is online, starts PostOfflineData with a networkStatus extra read at that
     * moment. On Android 8 and later, startForegroundService requires the service to call
     * startForeground promptly.
     */
    private void callPostOfflinePath(Intent intent) {

        if (Utility.isInternetAvailable(mContext)) {
            ComponentName comp = new ComponentName(mContext.getPackageName(), PostOfflineData.class.getName());

            intent.putExtra("networkStatus", Utility.isInternetAvailable(mContext));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent.setComponent(comp));
            } else {
                mContext.startService(intent.setComponent(comp));
            }
        }
    }

    /**
     * The fragment is added under a tag that records its origin (dashboard tag when true, sidebar
     * tag otherwise) and then put in the container within the same transaction. onBackPressed
     * reads that tag. A commit after the state has been saved throws IllegalStateException, which
     * is printed, and the switch is dropped.
     */
    private void replaceFragmentAfterTapOnSideBarMenuItems(int resourceID, Fragment fragment, boolean sidebar) {

        if (sidebar) {
            mFragmentTransaction.add(fragment, getResources().getString(R.string.dashboard));
        } else {
            mFragmentTransaction.add(fragment, getResources().getString(R.string.sidebar));
        }

        mFragmentTransaction.replace(resourceID, fragment);
        try {
            mFragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the menu path, this uses its own transaction and pushes it onto the back stack, so
     * Back pops this fragment before reaching onBackPressed's own logic.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.timeline_frameLayout, fragment);
        fragmentTransaction.addToBackStack("stack");
        fragmentTransaction.commit();
    }

    public void logOutApiCall() {

        // The sign-out listeners below route the shared onResponse to the sign-out cleanup.

        HashMap<String, String> mHashMap = Utility.getRequiredHeaders();
        if (Constant.FCM == null || Objects.equals(Constant.FCM, "")) {
            GetDeviceID getDeviceID = new GetDeviceID();
            Constant.FCM = getDeviceID.getToken();
        }
        mHashMap.put("Device-Id", Constant.FCM);

        Utility.setProgressbar(mProgressDialog);
        Utility.sendApiCall(Request.Method.POST, "https://api.sample-host.example/api/v1/user/signout", null, mHashMap, SlidingSidebar.this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                mStatus = 0;
                SlidingSidebar.this.onResponse(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path flips mStatus to 0 only for the shared handler's duration and
                // then restores 1, so a failed sign-out leaves the activity as before. The success
                // path leaves it at 0, and the activity finishes.
                mStatus = 0;
                SlidingSidebar.this.onErrorResponse(error);
                mStatus = 1;
            }
        });

    }

    /**
     * Turns the add-chat action back on after it was disabled on tap. Does nothing if it was never
     * tapped.
     */
    public void enableMessagesMenu() {
        if (mMessagesMenuItem != null) {
            mMessagesMenuItem.setEnabled(true);
        }
    }

    public int getEventsListSize() {
        return mEventsListSize;
    }

    /**
     * Collects every missing runtime permission for the running API level and asks for all of them
     * in one request with code 2. Coarse and fine location are added as a pair when either one is
     * missing, and the same holds for the two Bluetooth permissions. Nothing missing marks the
     * permission state as settled.
     */
    public void checkPermission() {
        ArrayList<String> arrayList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                arrayList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                arrayList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                arrayList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                arrayList.add(Manifest.permission.BLUETOOTH_CONNECT);
                arrayList.add(Manifest.permission.BLUETOOTH_SCAN);

            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                arrayList.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        if (arrayList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Activity.requestPermissions exists only from API 23, hence the guard. Code 2 is
                // what onRequestPermissionsResult matches.
                requestPermissions(arrayList.toArray(new String[arrayList.size()]), 2);
            }
        } else {
            mLocationPermission = true;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == 2) {
            // Only the first result is checked, so location counts as granted when the first
            // permission in the batch was granted, whatever happened to the rest. Example: coarse
            // granted and fine denied still sets the flag. An empty result array, as after a
            // cancelled request, leaves it false.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationPermission = true;
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Opens the drawer at start when the launch asked for the event animation. Any exception is
     * printed and the screen carries on with the drawer closed.
     */
    public void animateEventLogoToTop() {

        try {
            if (!Utility.isNullOrEmpty(mIsEventAnimationAvailable)) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on explicitly to the lead, agenda and feed fragments currently held
        // by the fragment manager. Other fragments in the list do not get them from here.
        final List<Fragment> mFragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : mFragments) {
            if (fragment instanceof LeadSidebar) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            if (fragment instanceof AgendaSidebar) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            if (fragment instanceof ActivityFeedSidebar) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Two frames are checked: the sidebar frame decides whether the profile notes view-more is
        // open, and the content frame's tag decides between returning to the dashboard and asking
        // to exit.
        Fragment fragment = getCurrentFragment(R.id.timeline_frameLayout);
        Fragment viewMoreFragment = getCurrentFragment(R.id.fragment_sidebar_framelayout);

        if (viewMoreFragment instanceof MyProfileNotesViewMore) {
            super.onBackPressed();
        } else {

            // Only content opened from the dashboard carries the dashboard tag, so Back returns
            // there. Drawer screens and the dashboard itself fall through to the exit prompt, as
            // does an empty frame.
            if (fragment != null && fragment.getTag().equals(getResources().getString(R.string.dashboard))) {
                replaceDashboardFragments("DASHBOARD", true);
            } else {

                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), null)
                        .show();
            }
        }
    }

    @Override
    public void onResponse(JSONObject data) {
        // The progress dialog is dismissed before branching, since only sign-out showed it and
        // dismissing an unshown dialog is harmless.
        Utility.dismissProgressBar(mProgressDialog);

        String response = "";
        if (mStatus == 1) {

            // Event-fetch branch: result.data is stored under result.path, then read back from the
            // table. updateUI therefore parses the stored copy rather than the live object.
            JSONObject dataObject = data.optJSONObject("result").optJSONObject("data");
            WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper(mContext);
            String path = data.optJSONObject("result").optString("path");

            SQLiteDatabase readableDatabase = welriniaSqlHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("data", dataObject.toString());
            contentValues.put("path", path);

            readableDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            readableDatabase.close();

            // Read back the stored response for this path
            SQLiteDatabase database = welriniaSqlHelper.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
            // Takes the column at index 2 of the first row for this path. When no row matches,
            // response stays empty and updateUI does nothing.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                response = cursor.getString(2);
            }
            cursor.close();
            database.close();

            updateUI(response);

        } else {
            // Sign-out branch: clears the static session values, writes them through to the login
            // preference, blanks the stored user data, empties the group-event preference, opens
            // sign-in, deletes every cached response and finishes this screen.
            Constant.TOKEN = null;
            Constant.EVENT_LOGO = null;
            Constant.EVENT_TITLE = null;
            Constant.ROLE = null;
            // A sign-up after this logout picks its event again (CpeScreen checks for none).
            AppSetting.EVENT_ID = "";

            // Clear login values in preference
            SharedPreferences eventLoginPreference = getSharedPreferences(Constant.WELRINIA_APP_LOGIN_USER, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = eventLoginPreference.edit();
            // Putting a null string into SharedPreferences removes the key, so these four writes
            // delete the stored token, title, logo and role.
            mEditor.putString(Constant.WELRINIA_APP_LOGIN_USER_TOKEN, Constant.TOKEN);
            mEditor.putString(Constant.EVENT_TITLE_NAME, Constant.EVENT_TITLE);
            mEditor.putString(Constant.EVENT_LOGO_NAME, Constant.EVENT_LOGO);
            mEditor.putString(Constant.ROLE_TITLE, Constant.ROLE);
            mEditor.apply();

            // Clear user data
            SharedPreferences mSharedPreferences = getSharedPreferences(UserConstants.WELRINIA_USER_DETAILS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(UserConstants.WELRINIA_USER_DATA, "");
            editor.apply();


            SharedPreferences eventIdPreference = getSharedPreferences(Constant.GROUP_EVENT_ID_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor eventIdEditor = eventIdPreference.edit();
            // Clearing this preference also drops the stored event count, so the next session
            // reads 0 until it is written again.
            eventIdEditor.clear();
            eventIdEditor.apply();

            Intent intent = new Intent(SlidingSidebar.this, SignInScreen.class);
            startActivity(intent);

            WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper(mContext);
            SQLiteDatabase readableDatabase = welriniaSqlHelper.getWritableDatabase();
            // A null where-clause deletes every row, including the cached lead questions and event
            // reply.
            readableDatabase.delete("response", null, null);
            readableDatabase.close();

            finish();
        }

    }

    /**
     * Parses the cached event, sets the global timezone and saves the four check-in flags plus the
     * timezone to the event-permissions preference. onErrorResponse falls back on those saved
     * values when the fetch fails. Auto-beacon events then start ranging for non-exhibitors and
     * open RangingActivity.
     */
    @Override
    protected void updateUI(String string) {

        Gson customGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        if (!Utility.isNullOrEmpty(string)) {
            EventDescription eventDescription = customGson.fromJson(string, new TypeToken<EventDescription>() {
            }.getType());
            Constant.TIMEZONE = eventDescription.getTimezone();
            SharedPreferences eventLoginPreference = mContext.getSharedPreferences(Constant.EVENT_PERMISSIONS, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = eventLoginPreference.edit();
            mEditor.putBoolean(Constant.CHECKIN_WITH_CODE_WORD, eventDescription.getCheckInWithCodeWord());
            mEditor.putBoolean(Constant.CHECKIN_WITH_QR_CODE, eventDescription.getCheckInWithQRCode());
            mEditor.putBoolean(Constant.CHECKIN_WITH_MANUAL_BEACON, eventDescription.getCheckInWithBeaconManually());
            mEditor.putBoolean(Constant.CHECKIN_WITH_AUTO_BEACON, eventDescription.getCheckInWithBeacon());
            mEditor.putString(Constant.TIMEZONE_STATUS, eventDescription.getTimezone());
            mEditor.apply();

            if (eventDescription.getCheckInWithBeacon() || eventDescription.getCheckInWithBeaconManually()) {

                // Here ranging starts whatever verifyBluetooth returns. The offline fallback in
                // onErrorResponse starts it only when Bluetooth is reported enabled.
                Utility.verifyBluetooth(mContext);
                if (eventDescription.getCheckInWithBeacon()) {
                    if (!mUserDetails.getUserRole().equals("EXHIBITOR")) {
                        BeaconReferenceApplication mBeaconReferenceApplication = (BeaconReferenceApplication) this.getApplication();
                        mBeaconReferenceApplication.autoBeaconRanging();
                        Intent intent = new Intent(mContext, RangingActivity.class);
                        intent.putExtra("isAutoBeacon", true);
                        startActivity(intent);


                    }
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);

        // A failed event fetch falls back on the flags last saved by updateUI. Missing values
        // default to false and to "MST" for the timezone, and any exception is printed. A failed
        // sign-out only shows an alert, and the user stays signed in.
        if (mStatus == 1) {
            try {
                SharedPreferences eventLoginAttendingPreference = getSharedPreferences(Constant.EVENT_PERMISSIONS, Context.MODE_PRIVATE);
                Boolean checkinWithAutoBeacon = eventLoginAttendingPreference.getBoolean(Constant.CHECKIN_WITH_AUTO_BEACON, false);
                Boolean checkinWithManualBeacon = eventLoginAttendingPreference.getBoolean(Constant.CHECKIN_WITH_MANUAL_BEACON, false);
                Constant.TIMEZONE = eventLoginAttendingPreference.getString(Constant.TIMEZONE_STATUS, "MST");

                if (checkinWithAutoBeacon || checkinWithManualBeacon) {
                    boolean isEnable = Utility.verifyBluetooth(mContext);
                    if (checkinWithAutoBeacon) {
                        if (isEnable) {
                            if (!mUserDetails.getUserRole().equals("EXHIBITOR")) {
                                BeaconReferenceApplication mBeaconReferenceApplication = (BeaconReferenceApplication) this.getApplication();
                                mBeaconReferenceApplication.autoBeaconRanging();
                                Intent intent = new Intent(mContext, RangingActivity.class);
                                intent.putExtra("isAutoBeacon", true);
                                startActivity(intent);


                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showAlertDialog(SlidingSidebar.this, "Something went wrong. Please try again.");
        }
    }
}
