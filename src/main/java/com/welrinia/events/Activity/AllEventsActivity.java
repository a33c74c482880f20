/*
 * Shows a searchable, pull-to-refresh list of group events and, once loadUserData is given a
 * profile reply, runs a chain of speaker, session and attendee requests, animates the event logo
 * and opens the next screen. The event list comes from a GET request or from intent data. Each
 * JSON reply is written into the "response" SQLite table under its path, read back, and parsed
 * with Gson in updateUI. The mApiCallFlag string tells onResponse how to handle a reply: empty
 * means the event list, and "speaker", "Agenda" and "ATTENDEE" mark steps of the chain.
 * mSwipeRefresh decides whether a load ends by stopping the refresh spinner or by dismissing the
 * progress dialog, and mSearchKey records whether the search bar is showing.
 */
package com.welrinia.events.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Adapter.AllEventsDisplayAdapter;
import com.welrinia.events.Model.AppTheme;
import com.welrinia.events.Model.EventDescription;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.Model.UserEvent;
import com.welrinia.events.Model.UserPermission;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Result.UserData;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.UserConstants;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, Volley error and JSON response listener, so every request it sends,
 * whether for the event list or for a chain step, comes back to onResponse or onErrorResponse
 * here.
 */
public class AllEventsActivity extends BaseActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {

    private RecyclerView mEventsRecyclerView;
    private AllEventsDisplayAdapter mEventsDisplayAdapter;
    /**
     * Headers reused for the speaker, session and attendee requests; loadUserData clears and
     * rebuilds them with a Group-Id before the chain starts.
     */
    private HashMap<String, String> mMapHeaders = Utility.getRequiredHeaders();
    private ProgressDialog mProgressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mNoEventsPresent;
    /**
     * Full parsed event list. Search builds a separate list from it and never changes it, so
     * clearing a search can restore every event.
     */
    private ArrayList<EventDescription> mEventsList = new ArrayList<>();
    /**
     * mIsThemeAPI sends the next updateUI call to the theme branch. mSwipeRefresh is true while a
     * pull-to-refresh load runs. mIsCreditsAvailable, set by userDataUpdate, picks the screen
     * opened after the animation.
     */
    private boolean mIsThemeAPI = false, mSwipeRefresh = false, mIsCreditsAvailable = false;
    private LinearLayout mEventsLayout, mSearchLinearLayout, mRecyclerViewLayout;
    private ImageView mEventAnimationImage, mSearchCrossIcon;
    /**
     * X and Y are the logo's starting point, both set by loadUserData. mParentHeight and
     * mSearchLayoutHeight hold the measured height of the search bar, used to slide it and to pad
     * the list.
     */
    private int mXCoordinate, mYCoordinate, mParentHeight, mSearchLayoutHeight;
    private String mEventLogoUrl;
    /**
     * 0 while the search bar is hidden and 1 once its show animation has ended; it is set only in
     * the animation end listeners.
     */
    private int mSearchKey = 0;
    /**
     * Empty for an event-list reply; otherwise it names the step whose reply is awaited, moving
     * through Profile, speaker, Agenda and ATTENDEE. onErrorResponse resets it to empty.
     */
    private String mApiCallFlag = "";
    private EditText mEditSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_events);

        mEventsRecyclerView = (RecyclerView) findViewById(R.id.all_events_recycler_view);
        mEventsDisplayAdapter = new AllEventsDisplayAdapter(this);
        mProgressDialog = new ProgressDialog(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back_button);
        backButton.setVisibility(View.INVISIBLE);
        mNoEventsPresent = (TextView) findViewById(R.id.no_events_present);
        mEventsLayout = (LinearLayout) findViewById(R.id.all_events_layout);
        mSearchLinearLayout = (LinearLayout) findViewById(R.id.search_layout);
        mRecyclerViewLayout = (LinearLayout) findViewById(R.id.child_layout);
        mEditSearch = (EditText) findViewById(R.id.event_search_et);

        // measure(0, 0) passes UNSPECIFIED specs, so the bar reports its natural height before any
        // layout pass; both height fields receive that same measured value.
        mSearchLinearLayout.measure(0, 0);       //must call measure!
        mSearchLayoutHeight = mSearchLinearLayout.getMeasuredHeight();
        mSearchLinearLayout.measure(0, 0);       //must call measure!
        mParentHeight = mSearchLinearLayout.getMeasuredHeight();
        // The bar starts shifted up by its own height and gone, so the first show animation slides
        // it down into place.
        mSearchLinearLayout.animate().translationY(-mParentHeight);
        mSearchLinearLayout.setVisibility(View.GONE);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSearchCrossIcon = (ImageView) findViewById(R.id.close_search_icon);
        mSearchCrossIcon.setOnClickListener(this);

        // Action bar setup is wrapped so a failure only prints the stack trace and the screen
        // still loads.
        try {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(Utility.capitalize("Select Event"));

        // A vertical manager is set here; updateUI replaces it with a new LinearLayoutManager each
        // time a non-empty list arrives.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mEventsRecyclerView.setLayoutManager(mLayoutManager);
        mEventsRecyclerView.setAdapter(mEventsDisplayAdapter);

        // Loads the events once at start; in this class the only later loads come from
        // pull-to-refresh.
        getEventListAPICall();
        addTextListener();

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Hides the empty message before the reload; the load or the filter shows
                        // it again if there is still nothing.
                        mNoEventsPresent.setVisibility(View.GONE);
                        mSwipeRefresh = true;
                        // Refresh reloads from the server when the search bar is hidden or its
                        // text is blank. Otherwise it only refilters the list in memory with the
                        // current text, and displaySearchList then stops the spinner.
                        if (mEditSearch.getText().toString().trim().length() < 1 || mSearchKey == 0) {
                            getEventListAPICall();
                        } else {
                            displaySearchList((mEditSearch.getText().toString().trim()));
                        }
                    }
                }
        );

    }

    private void getEventListAPICall() {
        AppSetting.EVENT_ID = ""; // reset event id when the event list is loaded again so that the previously selected event id is dropped.
        // Also clears the stored group event id, so no earlier selection survives a reload.
        getSharedPreferences(Constant.GROUP_EVENT_ID_PREFERENCE, MODE_PRIVATE).edit().putString(Constant.GROUP_EVENT_ID, "").apply();
        if (Utility.isInternetAvailable(this)) {

            // A pull-to-refresh already shows its own spinner, so the progress dialog is shown
            // only for other loads.
            if (!mSwipeRefresh) {
                Utility.setProgressbar(mProgressDialog);
            }

            // The flag defaults to true, so without this extra the list is always fetched from the
            // server. When the flag is false, the JSON list passed in the intent is shown
            // directly.
            boolean isEvent = getIntent().getBooleanExtra(getResources().getString(R.string.group_event_api_call), true);
            String eventData = getIntent().getStringExtra(getResources().getString(R.string.events_list_data));

            if (isEvent) {
                eventListAPICall();
            } else {

                if (!Utility.isNullOrEmpty(eventData)) {
                    updateUI(eventData);
                } else {
                    eventListAPICall(); // if eventData is null or empty then call events API
                }

            }

        } else {
            // When offline, the refresh spinner is stopped and the flag cleared, so the next load
            // uses the progress dialog again.
            if (mSwipeRefresh) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefresh = false;
            }
            Utility.showDialog(this, "Network Connection Failure. Please recheck your Internet Connection.");
        }
    }

    private void eventListAPICall() {
        // An empty JSON body goes with the GET. The reply is read as the event list as long as
        // mApiCallFlag is empty when it arrives.
        JSONObject requestBody = new JSONObject();
        HashMap<String, String> eventsListHeaders = Utility.getRequiredHeaders();

        // Fresh required headers are built for this call, separate from mMapHeaders, with the
        // device id and group id added.
        eventsListHeaders.put("Device-Id", Constant.FCM);
        eventsListHeaders.put("Group-Id", "NABIP");

        String eventListApi = "https://cms.api-host.example/api/v1/user/get_group_events";
        Utility.sendApiCall(Request.Method.GET, eventListApi, requestBody, eventsListHeaders, this, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any failure ends the loading indicator and re-enables pull-to-refresh, which
        // animateImage disables. It also empties mApiCallFlag, so the chain stops and the next
        // reply is read as an event list.
        hideProgressDialog();
        try {
            mSwipeRefreshLayout.setEnabled(true);
            mApiCallFlag = "";

            mEventsDisplayAdapter.setItemClickable();

            com.welrinia.events.Model.Error[] errors;
            String errorsJson, errorMessage = "Something went wrong. Please try again.";
            // When an error body is present it is parsed as RootError. The loop keeps the message
            // of the last error, so with two errors only the second is shown. Without a body the
            // generic message stays.
            errorsJson = Utility.getResponseError(error);
            if (errorsJson != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError errorResponse = gson.fromJson(errorsJson, RootError.class);
                errors = errorResponse.getError();
                for (int i = 0; i < errors.length; i++) {
                    com.welrinia.events.Model.Error errorItem = errors[i];
                    String message = errorItem.getMessage();
                    errorMessage = message;
                }
            }
            // A server message equal to the no-events string, ignoring case, empties the list and
            // shows the empty message; the alert below still shows in every case.
            if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.no_events_message))) {
                mNoEventsPresent.setVisibility(View.VISIBLE);
                mEventsList.clear();
                mEventsDisplayAdapter.setData(mEventsList, AllEventsActivity.this);
            }

            Utility.showAlertDialog(this, errorMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled. Clearing the text and filtering with an empty query,
        // which every event matches, shows the full list again.
        int id = v.getId();
        switch (id) {
            case R.id.close_search_icon:
                mEditSearch.setText("");
                displaySearchList("");
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response) {

        // Chain replies come first. Each step passes the reply to the superclass onResponse, then
        // sets the flag to the next step before sending its request, so the next reply is handled
        // under the right step.
        if (!Utility.isNullOrEmpty(mApiCallFlag)) {

            if (mApiCallFlag.equals("speaker")) {
                super.onResponse(response);
                mApiCallFlag = "Agenda";
                String url = "https://cms.api-host.example/api/v1/event/sessions";
                Utility.sendApiCall(Request.Method.GET, url, null, mMapHeaders, this, AllEventsActivity.this, AllEventsActivity.this);
            } else if (mApiCallFlag.equals("Agenda")) {
                super.onResponse(response);
                mApiCallFlag = "ATTENDEE";
                String url = "https://cms.api-host.example/api/v1/event/paginate_attendees?page=1";
                Utility.sendApiCall(Request.Method.GET, url, null, mMapHeaders, this, AllEventsActivity.this, AllEventsActivity.this);

            } else if (mApiCallFlag.equals("ATTENDEE")) {
                try {
                    super.onResponse(response);
                    //add logo image to animate on center of the screen
                    mEventAnimationImage = new ImageView(this);
                    Picasso.with(this).load(mEventLogoUrl).placeholder(R.drawable.company_logo).into(mEventAnimationImage);
                    // Example: on a 1080-pixel-wide screen the logo is 432 pixels wide and 60 dp
                    // high, placed 85 pixels above the stored Y coordinate.
                    int width = (getResources().getDisplayMetrics().widthPixels * 40) / 100; //sets width with logo 40% of the screen
                    int height = Utility.convertDpToPixel(60F, this);
                    LinearLayout.LayoutParams animLogoParams = new LinearLayout.LayoutParams(width, height);
                    mEventAnimationImage.setX(mXCoordinate);
                    mEventAnimationImage.setY(mYCoordinate - 85);
                    mEventAnimationImage.setScaleType(ImageView.ScaleType.FIT_START);
                    mEventAnimationImage.setLayoutParams(animLogoParams);
                    mEventsLayout.addView(mEventAnimationImage, animLogoParams);   //add animation image to the layout
                    // The loading indicator ends here, after the attendee reply, which is the last
                    // step of the chain.
                    hideProgressDialog();

                    UserData userData = Utility.getUserDataPreferences(this); //fetch user data from the preferences
                    UserEvent eventSettings = userData.getEvent();     // fetches event details
                    Utility.setTwitterPreferences(this, userData.getUser().getTwitterAccessToken(), userData.getUser().getTwitterAccessSecretToken());
                    // An event hidden value of "1" picks the wide animation; null or any other
                    // value picks the square one.
                    if (eventSettings.getEventHidden() != null && eventSettings.getEventHidden().equals("1")) {
                        animateImage(mEventAnimationImage, false);
                    } else {
                        animateImage(mEventAnimationImage, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else {

            // Event-list reply: the events array is stored as text in the response table under the
            // reply's path with CONFLICT_REPLACE, then read back.
            JSONArray eventsArray = response.optJSONObject("result").optJSONObject("data").optJSONArray("events");
            String eventPath = response.optJSONObject("result").optString("path");
            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", eventsArray.toString());
            values.put("path", eventPath);
            mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            mDatabase = mSqlHelper.getReadableDatabase();
            // Reads back by path. Column index 2 of the first matching row is what updateUI
            // parses; when no row matches, an empty string is passed on.
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{eventPath});
            String result = "";

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(+2);
            }
            cursor.close();
            mDatabase.close();

            updateUI(result);
        }

    }

    /**
     * Moves the logo over one second from its start point to the top edge, then resizes it and
     * opens the next screen. Hidden events end at x = width/4 with a width of three quarters of
     * the screen (810 pixels on a 1080-pixel screen) and a height of 100 dp. Other events end at
     * the top-left as a 100 dp square.
     */
    private void animateImage(View view, boolean event) {

        // Pull-to-refresh is stopped and disabled, so no refresh can start while the logo moves
        // and the screen hands over.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        final int width = getResources().getDisplayMetrics().widthPixels;  //screen width
        final int centerPoint = width / 2;
        final int eventLogoSize = Utility.convertDpToPixel(100F, this);

        if (!event) {  //if event is hidden
            view.animate().x(width / 4).y(0).setDuration(1000).withEndAction(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams animLogoParams = new LinearLayout.LayoutParams(centerPoint + (width / 4), eventLogoSize);
                    mEventAnimationImage.setX(0);
                    mEventAnimationImage.setY(0);
                    mEventAnimationImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mEventAnimationImage.setLayoutParams(animLogoParams);
                    openSideBar();
                }
            }).start();
        } else {     // IF EVENT IS NOT HIDDEN
            view.animate().x(0).y(0).setDuration(1000).withEndAction(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams animLogoParams = new LinearLayout.LayoutParams(eventLogoSize, eventLogoSize);
                    mEventAnimationImage.setX(0);
                    mEventAnimationImage.setY(0);
                    mEventAnimationImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mEventAnimationImage.setLayoutParams(animLogoParams);
                    openSideBar();
                }
            }).start();
        }
    }

    /**
     * After a 200 ms delay, starts the next screen with the logo's start point and URL, then
     * finishes this activity so back does not return to the list.
     */
    private void openSideBar() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //open side bar
                    Intent intent;
                    // mIsCreditsAvailable is false only when the user may set up the CPE track but
                    // has not; that user goes to CpeScreen instead of the sidebar.
                    if (mIsCreditsAvailable) {
                        intent = new Intent(AllEventsActivity.this, SlidingSidebar.class);
                    } else {
                        intent = new Intent(AllEventsActivity.this, CpeScreen.class);
                    }
                    intent.putExtra(getResources().getString(R.string.is_event_animation_available), getResources().getString(R.string.event_animation_available_text));
                    intent.putExtra(getResources().getString(R.string.x_coordinate), mXCoordinate);
                    intent.putExtra(getResources().getString(R.string.y_coordinate), mYCoordinate);
                    intent.putExtra(getResources().getString(R.string.event_logo_url), mEventLogoUrl);
                    // After sign-up the CPE answer came first; its My Profile request is handed on.
                    intent.putExtra(getResources().getString(R.string.my_profile_menu), getIntent().getBooleanExtra(getResources().getString(R.string.my_profile_menu), false));
                    startActivity(intent);
                    finish();
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_search_menu, menu);
        // Returning true makes the inflated search item show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item toggles the bar: with mSearchKey at 1 it hides the bar, with 0 it shows
        // it. Each slide takes 400 ms, and the list container moves with it.
        if (id == R.id.toolbar_search) {
            if (mSearchKey == 1) {
                // Hiding: padding is removed at once. After the slide the bar is gone, the
                // keyboard is hidden, and the full list is restored if search text had narrowed
                // it; with an empty list the empty message shows.
                mEventsRecyclerView.setPadding(0, 0, 0, 0);
                mSearchLinearLayout.animate().translationY(-mParentHeight).setDuration(400).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mSearchLinearLayout.setVisibility(View.GONE);
                        mSearchKey = 0;
                        Utility.hideKeyboard(mSearchLinearLayout, AllEventsActivity.this);
                        if (mEventsList.size() > 0) {
                            mNoEventsPresent.setVisibility(View.GONE);
                            if (mEditSearch.getText().toString().trim().length() > 0) {
                                mEventsDisplayAdapter.setData(mEventsList, AllEventsActivity.this);
                                mEventsDisplayAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mNoEventsPresent.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mRecyclerViewLayout.animate().translationY(0).setDuration(400);
            } else {
                // Showing: the bar is made visible before it slides down, since a gone view would
                // not be drawn during the animation. At the end the list gets bottom padding equal
                // to the bar height, and any text left in the box is applied again.
                mSearchLinearLayout.setVisibility(View.VISIBLE);
                mSearchLinearLayout.animate().translationY(0).setDuration(400).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mSearchLinearLayout.setVisibility(View.VISIBLE);
                        mSearchKey = 1;
                        mEventsRecyclerView.setPadding(0, 0, 0, mSearchLayoutHeight);
                        String text = mEditSearch.getText().toString().trim();
                        if (text.length() > 0) {
                            displaySearchList(text);
                        }
                    }
                });
                // The list container is pushed down by the bar height, so the bar sits above it
                // rather than over its first rows.
                mRecyclerViewLayout.animate().translationY(mParentHeight).setDuration(400);

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filters on every keystroke. The query is lower-cased and trimmed, and the close icon shows
     * only while the query has at least one character.
     */
    public void addTextListener() {
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String query = charSequence.toString().toLowerCase().trim();

                if (query.length() >= 1) {
                    mSearchCrossIcon.setVisibility(View.VISIBLE);
                } else {
                    mSearchCrossIcon.setVisibility(View.GONE);
                }
                displaySearchList(query);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds a new list of events whose lower-cased name or address, or whose start or end date
     * formatted as MM/dd/yyyy, contains the query. For example, query "tech" keeps an event named
     * "Annual Tech Summit". An empty query keeps every event.
     */
    private void displaySearchList(String s) {
        // A refresh that ended in a refilter stops its spinner here.
        if (mSwipeRefresh) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefresh = false;
        }
        String searchStreet, searchEventName, searchStartDate, searchEndDate, query;
        // Lower-cased again because the refresh path passes the trimmed text without lower-casing
        // it.
        query = s.toLowerCase();
        ArrayList<EventDescription> mSearchList = new ArrayList<>();
        for (int i = 0; i < mEventsList.size(); i++) {

            searchEventName = mEventsList.get(i).getName().toLowerCase().trim();
            searchStreet = mEventsList.get(i).getAddress().toLowerCase().trim();
            searchStartDate = Utility.dateFormat((mEventsList.get(i).getStartDateTime().trim()), "MM/dd/yyyy");
            searchEndDate = Utility.dateFormat((mEventsList.get(i).getEndDateTime().trim()), "MM/dd/yyyy");

            if (searchEventName.contains(query) || searchStreet.contains(query) ||
                    searchStartDate.contains(query) || searchEndDate.contains(query)) {
                mSearchList.add(mEventsList.get(i));
            }
        }

        // With no match, the empty message switches to the no-data text. The adapter still
        // receives the empty list, so old rows disappear.
        if (mSearchList.isEmpty()) {
            mNoEventsPresent.setVisibility(View.VISIBLE);
            mNoEventsPresent.setText(getResources().getString(R.string.no_data_available));
        } else {
            mNoEventsPresent.setVisibility(View.GONE);
        }

        mEventsDisplayAdapter.setData(mSearchList, AllEventsActivity.this);
        mEventsDisplayAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only while mApiCallFlag is set. It stores the raw profile JSON in the user preferences
     * and derives mIsCreditsAvailable from the permission and setup state.
     */
    private void userDataUpdate(String result) {
        if (!Utility.isNullOrEmpty(mApiCallFlag)) {
            try {
                SharedPreferences sharedPreferences = getSharedPreferences(UserConstants.WELRINIA_USER_DETAILS, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(UserConstants.WELRINIA_USER_DATA, result);
                editor.apply();

                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                UserData userData = gson.fromJson(result, UserData.class);
                UserPermission userPermission = userData.getPermission();
                UserDetails userDetails = userData.getUser();
                // Only a user allowed to set up the CPE track who has not done so gets false. An
                // exception during parsing leaves the previous value in place.
                if (userPermission.getCanSetupCpeTrack() && !userDetails.getCpeSetup()) {
                    mIsCreditsAvailable = false;
                } else {
                    mIsCreditsAvailable = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has three outcomes: with no chain step and no theme flag the result is parsed as an event
     * list, with mIsThemeAPI set it is parsed as a theme, and otherwise the call does nothing.
     */
    @Override
    protected void updateUI(String result) {
        AppTheme appTheme;
        Gson gson;

        if (Utility.isNullOrEmpty(mApiCallFlag) && !mIsThemeAPI) {
            if (mSwipeRefresh) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefresh = false;
            } else {
                Utility.dismissProgressBar(mProgressDialog);
            }
            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Type type = new TypeToken<ArrayList<EventDescription>>() {
            }.getType();
            // Replaces mEventsList as a whole, so later searches filter the new list. A null or
            // empty list shows the no-events text.
            mEventsList = gson.fromJson(result, type);

            if (mEventsList != null && mEventsList.size() > 0) {
                mNoEventsPresent.setVisibility(View.GONE);
                for (int i = 0; i < mEventsList.size(); i++) {
                    mEventsList.get(i).setCurrentEventClicked(true);
                }

                // Saves the list size under the group event preferences.
                getSharedPreferences(Constant.GROUP_EVENT_ID_PREFERENCE, 0).edit().putInt(Constant.GROUP_EVENT_LIST_SIZE, mEventsList.size()).apply();

                mEventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mEventsDisplayAdapter.setData(mEventsList, this);
                mEventsDisplayAdapter.notifyDataSetChanged();

                // The loop does not stop at a match, so with several active events the list ends
                // scrolled to the last one.
                for (int i = 0; i < mEventsList.size(); i++) {
                    if (mEventsList.get(i).getCurrentEventActive()) {
                        mEventsRecyclerView.getLayoutManager().scrollToPosition(i);
                    }
                }
            } else {
                mNoEventsPresent.setVisibility(View.VISIBLE);
                mNoEventsPresent.setText(getResources().getString(R.string.no_events_available));
            }

        } else if (mIsThemeAPI) {
            // Reset first, so only the call that follows loadThemeAPIData is read as a theme.
            mIsThemeAPI = false;
            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            JSONObject jsonObject = null;
            try {
                // A JSON parse failure or a missing "data" key leaves jsonObject null. Either one
                // makes toString below throw, and the NullPointerException catch turns that into
                // an offline alert.
                jsonObject = new JSONObject(new String(result));
                jsonObject = jsonObject.optJSONObject("data");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Type type = new TypeToken<AppTheme>() {
            }.getType();

            try {
                appTheme = gson.fromJson(jsonObject.toString(), type);

                // Theme colours are copied into static fields of Constant, so any screen reading
                // those fields afterwards sees them.
                Constant.TOOLBAR_COLOR = appTheme.getNavagationBarColor();
                Constant.SIDEBAR_BACKGROUND_COLOR = appTheme.getSideBarBackgrountColor();
                Constant.BUTTON_COLOR = appTheme.getButtonBackground();
                Constant.APP_BACKGROUND_COLOR = appTheme.getApplicationBackgroundColor();
                Constant.RECEIVED_CHAT_BUBBLE_COLOR = appTheme.getReceivedChatBubbleColor();
                Utility.setThemeColors(result, appTheme, AllEventsActivity.this);

            } catch (NullPointerException e) {
                hideProgressDialog();
                Utility.showAlertDialog(this, "Something went wrong. Please try again.", "Offline!");
            }
        }
    }

    /**
     * Shows the dialog only when the load was not started by pull-to-refresh, matching
     * hideProgressDialog.
     */
    public void showProgressDialog() {
        if (!mSwipeRefresh) {
            Utility.setProgressbar(mProgressDialog);
        }
    }

    /**
     * Ends whichever indicator the current load used, and clears mSwipeRefresh so the next load
     * uses the dialog.
     */
    public void hideProgressDialog() {
        if (mSwipeRefresh) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefresh = false;
        } else {
            Utility.dismissProgressBar(mProgressDialog);
        }
    }

    /**
     * Stores the theme reply's data object under its path, reads it back, and passes it to
     * updateUI with mIsThemeAPI set, so the theme branch handles it.
     */
    public void loadThemeAPIData(JSONObject response) {
        mIsThemeAPI = true;
        JSONObject jsonObject = response.optJSONObject("result").optJSONObject("data");
        String path = response.optJSONObject("result").optString("path");

        mDatabase = mSqlHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", jsonObject.toString());
        contentValues.put("path", path);
        mDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();

        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
        String result = "";

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(+2);
        }

        cursor.close();
        mDatabase.close();
        updateUI(result);
    }

    /**
     * Only endUrl "Profile" does anything. It records the logo's start point and URL, stores and
     * reads back the profile data, and updates mIsCreditsAvailable. It then starts the chain by
     * setting the flag to speaker and requesting the speakers; onResponse continues with sessions
     * and attendees.
     */
    public void loadUserData(JSONObject response, String endUrl, int x, int y, String imageUrl) {
        if (endUrl.equals("Profile")) {
            mXCoordinate = x;
            mYCoordinate = y;
            mEventLogoUrl = imageUrl;
            // The flag is set before userDataUpdate runs, because that method does nothing while
            // the flag is empty.
            mApiCallFlag = "Profile";

            JSONObject jsonObject = response.optJSONObject("result").optJSONObject("data");
            String path = response.optJSONObject("result").optString("path");

            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("data", jsonObject.toString());
            contentValues.put("path", path);
            mDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            mDatabase = mSqlHelper.getReadableDatabase();
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
            String result = "";

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(+2);
            }

            cursor.close();
            mDatabase.close();
            userDataUpdate(result);
            mApiCallFlag = "speaker";
            // Headers are rebuilt from scratch with the group id, and the same map is used for the
            // later session and attendee requests.
            mMapHeaders.clear();
            mMapHeaders = Utility.getRequiredHeaders();
            mMapHeaders.put("Group-Id", "NABIP");
            String url = "https://cms.api-host.example/api/v1/event/speakers";
            Utility.sendApiCall(Request.Method.GET, url, null, mMapHeaders, this, AllEventsActivity.this, AllEventsActivity.this);

        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. The dialog cannot be cancelled by tapping outside it; Yes
        // finishes the activity and No only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getText(R.string.no), null)
                .show();
    }
}
