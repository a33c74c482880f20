/*
 * Shows the event agenda as one ViewPager tab per day, and lets the user narrow it with free-text
 * search and a two-step spinner filter. The first spinner picks a filter kind and calls getList
 * for that kind's values. The reply is parsed into a sorted list headed by a "VALUES" placeholder
 * and loaded into the second spinner. Picking a value there calls filterCall, and the server
 * returns the matching sessions. onResponse routes each reply by mFlag (filter result) and
 * STR_REQUEST_TAG (which list was asked for). For a failed session reload, onErrorResponse falls
 * back to session JSON cached in the local database. mNewArrayList holds the full agenda and
 * mArrayList the one currently shown; search and updateViewPagerData rebuild the tabs from either.
 */
package com.welrinia.events.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.AddSession;
import com.welrinia.events.Activity.AddTraining;
import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.AgendaMyTimeLineScreen;
import com.welrinia.events.Adapter.AgendaViewPagerAdapter;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.FilterCpeTypeData;
import com.welrinia.events.Model.FilterRoomData;
import com.welrinia.events.Model.FilterSessionData;
import com.welrinia.events.Model.Profile;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.Model.SessionTrackTypes;
import com.welrinia.events.R;
import com.welrinia.events.Result.AgendaRoot;
import com.welrinia.events.Result.SpeakerRootResult;
import com.welrinia.events.Result.TrackTypeRootResult;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.View.CustomTablayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaSidebar extends BaseFragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Last page index reported by onPageSelected. updateViewPagerData falls back to it when
     * mCurrentPageView is 0 or -1.
     */
    private int mPage = 0;
    private AgendaViewPagerAdapter mAgendaViewPagerAdapter;
    private TabLayout mAgendaTabLayout;
    private ViewPager mAgendaViewPager;
    private Toolbar mToolbar;
    private LinearLayout mlinearlayout;
    private EditText mEditAgenda;
    private ImageView mImageAgendaEditTextCloseSearch;
    /**
     * Tab to restore after the pager is rebuilt. onPageSelected writes it only for non-zero pages,
     * and search, filter replies and the search-bar animation refresh it from the selected tab.
     */
    private int mCurrentPageView = 0;
    private LinearLayout mLayoutChild;
    private SharedPreferences mPrefUpdatedAt;
    private Context mContext;
    /**
     * Set in onCreateView and cleared the first time updateViewPagerData meets the day whose label
     * matches today's date, so the jump to today happens once per view.
     */
    private boolean mAutoFocusFlag = false;
    /**
     * Counts the days updateViewPagerData has visited. On the first build, its value at the
     * matching day is that day's tab index.
     */
    private int mAutoFocusTabLayoutPosition;
    private ProgressDialog mProgressDialog;
    /**
     * Display names for each filter kind. Each parse method puts "VALUES" at index 0, so real
     * entries line up with spinner positions 1 and up.
     */
    private ArrayList<String> mListSpeakerValue = new ArrayList<>();
    private ArrayList<String> mListRoomValue = new ArrayList<>();
    private ArrayList<String> mListSessionValue = new ArrayList<>();
    private ArrayList<String> mListCpeValue = new ArrayList<>();
    private ArrayList<String> mListTrackTypeValue = new ArrayList<>();
    /**
     * Speaker ids, kept parallel to mListSpeakerValue: index i holds the id of the name at index
     * i, and index 0 holds 0 for the placeholder. Session-type and track ids follow the same rule;
     * rooms and CPE types have no id list and are filtered by name.
     */
    private List<Integer> mListSpeakerId = new ArrayList<>();
    private List<Integer> mListTrackTypeId = new ArrayList<>();
    private List<Integer> mListSessionId = new ArrayList<>();
    /**
     * The agenda currently shown, either the full list or the last filter result. Text search runs
     * over this list.
     */
    private ArrayList<AgendaRoot> mArrayList = new ArrayList<>();
    /**
     * The full agenda from the last updateUI. The screen goes back to it when either spinner
     * returns to position 0.
     */
    private ArrayList<AgendaRoot> mNewArrayList = new ArrayList<>();
    /**
     * 1 means the next reply is a filtered session list. filterCall sets it, and choosing a filter
     * kind resets it to 0 so the value-list reply is routed by tag.
     */
    private int mFlag = 0;
    /**
     * 1 while the search bar is slid into view, 0 while it is hidden; magnifyClick toggles on it.
     */
    private int mKey = 0;
    /**
     * Filter kind sent as the type parameter of the filter request, such as "room" or "speaker".
     * The temp copy is used to restore it when a saved filter is re-sent.
     */
    private String mStringFilterType;
    private String mStringTempFilterType;
    /**
     * Request tag for the session reload started in onResume. The shown code does not reassign it.
     */
    private String STR_RESUME_FLAG = "Resume";
    /**
     * Tag of the latest getList request. onResponse and onErrorResponse branch on it; filterCall
     * leaves it unchanged.
     */
    private String STR_REQUEST_TAG = "";
    /**
     * "Back" preferences. onCreateView resets backFlag to 0, and onResponse re-sends the saved
     * filter when it reads 1; this class itself only writes 0.
     */
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    private TextView mTextSpinner;
    /**
     * Choices for the kind spinner. The selection switch maps position 0 to no filter, and 1 to 5
     * to speaker, room, session type, CPE type and track.
     */
    private String[] mArrayOption = Constant.OPTIONS_ARRAY;
    private Spinner mSpinnerFilterSessionRoomList;
    /**
     * mParentHeight and mViewPagerHeight both come from measuring mlinearlayout with unspecified
     * specs, so both hold its natural height.
     */
    private int mParentHeight;
    private int mViewPagerHeight;
    /**
     * A list holding only the placeholder, shown in the value spinner while no filter kind is
     * chosen.
     */
    private ArrayList<String> mListValue = new ArrayList<>();
    /**
     * Position chosen in the value spinner; 0 means no value filter. Along with mListTempString,
     * mListTempInt and mTempBool, it lets onResponse re-send the same filter after a reload.
     */
    private int mTempPosition = 0;
    private ArrayList<String> mListTempString;
    private List<Integer> mListTempInt;
    /**
     * true means the saved filter queries by name from mListTempString, and false means by id from
     * mListTempInt.
     */
    private Boolean mTempBool = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_side_agenda, container, false);

        // Only when a connection exists, an empty Intent is passed to Utility.callPostOfflinePath;
        // onResume repeats this.
        mContext = getContext();
        if (Utility.isInternetAvailable(mContext)) {
            Intent callPostOffline = new Intent();
            Utility.callPostOfflinePath(callPostOffline, mContext);
        }

        mProgressDialog = new ProgressDialog(mContext);
        // Resets backFlag so a new view does not re-send a stale saved filter when the first
        // filter reply arrives.
        mPref = this.getContext().getSharedPreferences("Back", 0);
        mEditor = mPref.edit();
        mEditor.putInt("backFlag", 0);
        mEditor.apply();
        // Lets the first rebuild of the pager jump to today's tab.
        mAutoFocusFlag = true;
        mlinearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        // measure(0, 0) uses unspecified measure specs, giving the bar's natural height before
        // layout.
        mlinearlayout.measure(0, 0);
        mViewPagerHeight = mlinearlayout.getMeasuredHeight();
        mLayoutChild = (LinearLayout) view.findViewById(R.id.child1);
        mlinearlayout.measure(0, 0);
        mParentHeight = mlinearlayout.getMeasuredHeight();
        // Moves the search bar up by its own height so it starts out of view; magnifyClick slides
        // it back in.
        mlinearlayout.animate().translationY(-mParentHeight);
        // Makes onResume load the session list, and so fill the agenda, when this fragment first
        // resumes.
        AgendaDetailScreen.mAgendaPageRefresher = true;
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.event_fragment_layout);
        mEditAgenda = (EditText) view.findViewById(R.id.agenda_edit_text);
        mImageAgendaEditTextCloseSearch = (ImageView) view.findViewById(R.id.close_search_agenda);
        mImageAgendaEditTextCloseSearch.setOnClickListener(this);
        layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        final Spinner mSpinnerFilterSessionSpeakersList = (Spinner) view.findViewById(R.id.filter_session_speakers_list);
        mSpinnerFilterSessionRoomList = (Spinner) view.findViewById(R.id.filter_session_room_list);
        // The cast below expects the agenda_buttons background to be a GradientDrawable; its fill
        // is set to the configured button colour.
        mSpinnerFilterSessionSpeakersList.setBackgroundResource(R.drawable.agenda_buttons);
        ((GradientDrawable) mSpinnerFilterSessionSpeakersList.getBackground()).setColor(Color.parseColor(Constant.BUTTON_COLOR));

        mSpinnerFilterSessionRoomList.setBackgroundResource(R.drawable.agenda_buttons);
        ((GradientDrawable) mSpinnerFilterSessionRoomList.getBackground()).setColor(Color.parseColor(Constant.BUTTON_COLOR));

        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The value spinner starts with just the placeholder until a filter kind is chosen.
        mListValue.add("VALUES");


        // Uses the spinner_item layout but forces black text in the dropdown rows.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, mArrayOption) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                mTextSpinner = (TextView) view;
                mTextSpinner.setTextColor(Color.BLACK);
                return view;
            }
        };

        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);

        mSpinnerFilterSessionSpeakersList.setAdapter(spinnerArrayAdapter);
        // Spinner also reports its initial selection, so case 0 below runs once at start with
        // whatever mNewArrayList holds then.
        mSpinnerFilterSessionSpeakersList.setSelection(0);

        ArrayAdapter<String> adapterRoom = new ArrayAdapter<String>(mContext, R.layout.spinner_item, mListValue);
        adapterRoom.setDropDownViewResource(R.layout.spinner_item);
        mSpinnerFilterSessionRoomList.setAdapter(adapterRoom);


        // Hides the soft keyboard when the spinner is touched. Returning false lets the touch
        // still open the spinner.
        mSpinnerFilterSessionSpeakersList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.hideKeyboard(v, mContext);
                return false;
            }
        });


        mSpinnerFilterSessionSpeakersList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new kind means the next reply is a value list, not filtered sessions.
                mFlag = 0;
                // Clears all display lists. Only the speaker, session-type and track id lists are
                // cleared, in their cases below, because their parse methods append ids.
                mListSpeakerValue.clear();
                mListRoomValue.clear();
                mListCpeValue.clear();
                mListSessionValue.clear();
                mListTrackTypeValue.clear();
                String s = "";
                switch (position) {
                    case 1:
                        mListSpeakerId.clear();
                        mStringFilterType = "speaker";
                        mStringTempFilterType=mStringFilterType;
                        // Sets the tag first so onResponse hands the reply to parseData.
                        getList("Speakers", "https://cms.agenda-host.example/api/v1/event/speakers");
                        break;
                    case 2:
                        mStringFilterType = "room";
                        mStringTempFilterType=mStringFilterType;
                        getList("Room", "https://cms.agenda-host.example/api/v1/event/rooms");
                        break;
                    case 3:
                        mListSessionId.clear();
                        mStringFilterType = "session_type";
                        mStringTempFilterType=mStringFilterType;
                        getList("session_type", "https://cms.agenda-host.example/api/v1/session/types");
                        break;
                    case 4:
                        mStringFilterType = "cpe_type";
                        mStringTempFilterType=mStringFilterType;
                        getList("cpe", "https://cms.agenda-host.example/api/v1/session/cpeTypes");
                        break;
                    case 5:
                        mListTrackTypeId.clear();
                        s = "track";
                        mStringFilterType = "track_type";
                        mStringTempFilterType=mStringFilterType;
                        getList(s, "https://cms.agenda-host.example/api/v1/event/track_types");
                        break;
                    // Position 0 turns off filtering: it shows the placeholder-only list in the
                    // value spinner and points mArrayList at the full agenda.
                    case 0:
                        setSpinnerAdapter(mListValue);
                        mArrayList = mNewArrayList;
                        String searchCharacter = mEditAgenda.getText().toString();
                        // With no search text the full agenda is shown as is; otherwise the text
                        // is applied to it.
                        if (searchCharacter.equals("")) {
                            updateViewPagerData(mNewArrayList);
                        } else {
                            search(searchCharacter, mArrayList);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.removeAllViews();
            }
        });

        mAgendaViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mAgendaTabLayout = (CustomTablayout) view.findViewById(R.id.tabLayout);
        // Day tabs come from an adapter on the child fragment manager, so the per-day fragments
        // belong to this fragment.
        mAgendaViewPagerAdapter = new AgendaViewPagerAdapter(getChildFragmentManager());
        mAgendaViewPager.setAdapter(mAgendaViewPagerAdapter);
        mAgendaTabLayout.setupWithViewPager(mAgendaViewPager);
        // Replaces each existing tab's label with a custom TextView at 40sp.
        for (int i = 0; i < mAgendaTabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, null);
            tv.setTypeface(Typeface.DEFAULT);
            tv.setTextSize(40);
            mAgendaTabLayout.getTabAt(i).setCustomView(tv);
        }
        // Keeps the tab indicator following swipes.
        mAgendaViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mAgendaTabLayout));

        mAgendaViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is not copied into mCurrentPageView, because updateViewPagerData treats 0
                // as "use mPage".
                mPage = position;
                if (mPage != 0) {
                    mCurrentPageView = mPage;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        magnifyClick();
        addTextListener();

        return view;
    }

    /**
     * Starts a GET for one of the lists, with s as the routing tag for the reply and value as the
     * endpoint. Replies come back to this fragment's onResponse or onErrorResponse.
     */
    public void getList(String s, String value) {
        Utility.setProgressbar(mProgressDialog);
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> params = Utility.getRequiredHeaders();
        // Must be set before sending, because onResponse reads it when the reply arrives.
        STR_REQUEST_TAG = s;


        // The session list request picks its URL form based on whether a non-empty updated_at is
        // stored in the "updated" preferences; onResponse writes that value after a non-empty
        // reload.
        if (value == "https://cms.agenda-host.example/api/v1/event/sessions") {
            mPrefUpdatedAt = this.getContext().getSharedPreferences(
                    "updated", Context.MODE_PRIVATE);
            if (mPrefUpdatedAt != null && !mPrefUpdatedAt.getString("updated_at", "").equals("")) {
                Utility.sendApiCall(Request.Method.GET, value + "?updated_time=", jsonObject, params, mContext, AgendaSidebar.this, AgendaSidebar.this);
            } else {
                Utility.sendApiCall(Request.Method.GET, value, jsonObject, params, mContext, AgendaSidebar.this, AgendaSidebar.this);
            }
        } else {
            Utility.sendApiCall(Request.Method.GET, value, jsonObject, params, mContext, AgendaSidebar.this, AgendaSidebar.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same online-only call as in onCreateView, repeated on every resume.
        if (Utility.isInternetAvailable(mContext)) {
            Intent callPostOffline = new Intent();
            Utility.callPostOfflinePath(callPostOffline, mContext);
        }
        // The flag is static on AgendaDetailScreen; clearing it means the sessions reload once
        // until something sets it again.
        if (AgendaDetailScreen.mAgendaPageRefresher) {
            getList(STR_RESUME_FLAG, "https://cms.agenda-host.example/api/v1/event/sessions");
            AgendaDetailScreen.mAgendaPageRefresher = false;
        }
    }

    /**
     * Requests sessions matching one value of the current filter kind. string_type chooses
     * roomName.get(item) as a text query or roomId.get(item) as an id query, and the other list
     * may be null.
     */
    public void filterCall(int item, ArrayList<String> roomName, List<Integer> roomId, Boolean string_type) {
        Utility.setProgressbar(mProgressDialog);
        if (Utility.isInternetAvailable(mContext)) {
            // Marks the coming reply as a filter result, so onResponse parses it as agenda days,
            // not as a value list.
            mFlag = 1;
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> params = Utility.getRequiredHeaders();
            String path = "";
            if (string_type) {
                // Escapes spaces and ampersands. For example, "Hall A & B" becomes
                // "Hall%20A%20%26%20B": spaces first, then the ampersand.
                path = "https://cms.agenda-host.example/api/v1/session/filter" + "?type=" + mStringFilterType + "&query=" + roomName.get(item).replaceAll(" ", "%20").replaceAll("&", "%26");
            } else {
                path = "https://cms.agenda-host.example/api/v1/session/filter" + "?type=" + mStringFilterType + "&query=" + String.valueOf(roomId.get(item));
            }
            Utility.sendApiCall(Request.Method.GET, path, jsonObject, params, mContext, AgendaSidebar.this, AgendaSidebar.this);
        }
    }

    /*
     *ERROR RESPONSE HANDLING
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Stays empty unless a cached copy is found, and updateUI skips parsing an empty string.
        String _responseJson = "";
        try {
            Utility.dismissProgressBar(mProgressDialog);
            // A failed speaker list still passes through updateUI; with empty input that only
            // restores tab colours and the current page.
            if (STR_REQUEST_TAG.equals("Speakers")) {
                updateUI(_responseJson);
            } else if (STR_REQUEST_TAG.equals("Resume")) {
                // A failed session reload shows the last cached "/event/sessions" reply. Column
                // index 2 of the response table is read as the JSON body.
                mDatabase = mSqlHelper.getReadableDatabase();
                String query = "SELECT * FROM response WHERE path = '/event/sessions'";
                Cursor cursor = mDatabase.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    _responseJson = cursor.getString(2);
                }
                cursor.close();
                mDatabase.close();
                updateUI(_responseJson);
            } else {
                // Other request tags are handled by BaseFragment.
                super.onErrorResponse(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        String jsonData;
        // mFlag 1 marks a filter reply; value-list and reload replies are routed by tag below.
        if (mFlag == 1) {
            // The "result" object's "data" array holds agenda days in the same shape updateUI
            // parses.
            String filteredValues = response.optJSONObject("result").optJSONArray("data").toString();
            if (!Utility.isNullOrEmpty(filteredValues)) {
                // Snake-case JSON keys are mapped to the camel-case model fields.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                mArrayList = gson.fromJson(filteredValues, new TypeToken<List<AgendaRoot>>() {
                }.getType());
                // With backFlag at 1, the saved filter is re-sent instead of showing this reply.
                // backFlag is reset first, and mFlag stays 1, so the second reply takes the else
                // branch and is displayed.
                int callPostOffline = mPref.getInt("backFlag", 0);
                if (callPostOffline == 1) {
                    JSONObject jsonObject = new JSONObject();
                    HashMap<String, String> params = Utility.getRequiredHeaders();
                    // Only re-sends when a value, not the placeholder, was chosen.
                    if (mTempPosition != 0) {

                        try {
                            if(mTempBool){
                                mEditor.putInt("backFlag", 0);
                                mEditor.apply();
                                // Restores the kind so later value selections use the same filter
                                // type.
                                mStringFilterType = mStringTempFilterType;
                                String path = "https://cms.agenda-host.example/api/v1/session/filter" + "?type=" + mStringTempFilterType + "&query=" + mListTempString.get(mTempPosition).replaceAll(" ", "%20").replaceAll("&", "%26");
                                Utility.sendApiCall(Request.Method.GET, path, jsonObject, params, mContext, AgendaSidebar.this, AgendaSidebar.this);
                            }else {
                                mEditor.putInt("backFlag", 0);
                                mEditor.apply();
                                mStringFilterType= mStringTempFilterType;
                                String path = "https://cms.agenda-host.example/api/v1/session/filter" + "?type=" + mStringTempFilterType + "&query=" + String.valueOf(mListTempInt.get(mTempPosition));
                                Utility.sendApiCall(Request.Method.GET, path, jsonObject, params, mContext, AgendaSidebar.this, AgendaSidebar.this);
                            }
                        } catch (Exception e) {

                        }

                    }
                } else {
                    // Shows the filtered days, applying any search text on top.
                    String value = mEditAgenda.getText().toString();
                    if (value.equals("")) {
                        // Keeps the user on the same day tab after the rebuild.
                        mCurrentPageView = mAgendaTabLayout.getSelectedTabPosition();
                        updateViewPagerData(mArrayList);
                    } else {
                        search(value, mArrayList);
                    }
                }
            }
        } else if (STR_REQUEST_TAG.equals("Speakers")) {
            parseData(response);
        } else if (STR_REQUEST_TAG.equals("Room")) {
            parseRoomData(response);
        } else if (STR_REQUEST_TAG.equals("session_type")) {
            parseSessionData(response);
        } else if (STR_REQUEST_TAG.equals("cpe")) {
            parseCpeData(response);
        } else if (STR_REQUEST_TAG.equals("track")) {
            parseTrackData(response);
        } else if (STR_RESUME_FLAG.equals("Resume")) {
            JSONArray data = response.optJSONObject("result").optJSONArray("data");
            if (data != null && data.length() > 0) {
                // A non-empty reload is handled by BaseFragment, and then the first day's
                // last-updated value in mArrayList is saved as updated_at.
                super.onResponse(response);
                if (getContext() != null) {
                    // The context is checked first because the fragment may be detached by the
                    // time the reply arrives.
                    mPrefUpdatedAt = this.getContext().getSharedPreferences("updated", 0); // 0 - for private mode
                    SharedPreferences.Editor editor = mPrefUpdatedAt.edit();
                    editor.putString("updated_at", mArrayList.get(0).getLastUpdated());
                    editor.apply();
                }
            } else {
                // An empty reply falls back to the cached session JSON, as onErrorResponse does.
                mDatabase = mSqlHelper.getReadableDatabase();
                String query = "SELECT * FROM response WHERE path = '/event/sessions'";
                Cursor cursor = mDatabase.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    jsonData = cursor.getString(2);
                } else {
                    jsonData = "";
                }
                cursor.close();
                mDatabase.close();
                updateUI(jsonData);
            }
            // Re-applies the current search text to the reloaded agenda.
            search(mEditAgenda.getText().toString(), mArrayList);
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> params = Utility.getRequiredHeaders();
            // If a filter value was active before the reload, the same filter is re-sent and its
            // reply is routed as a filter result.
            if (mTempPosition != 0) {
                mFlag = 1;
                if(mTempBool){
                    String path = "https://cms.agenda-host.example/api/v1/session/filter" + "?type=" + mStringFilterType + "&query=" + mListTempString.get(mTempPosition).replaceAll(" ", "%20").replaceAll("&", "%26");
                    Utility.sendApiCall(Request.Method.GET, path, jsonObject, params, mContext, AgendaSidebar.this, AgendaSidebar.this);
                }else {
                    String path = "https://cms.agenda-host.example/api/v1/session/filter" + "?type=" + mStringFilterType + "&query=" + String.valueOf(mListTempInt.get(mTempPosition));
                    Utility.sendApiCall(Request.Method.GET, path, jsonObject, params, mContext, AgendaSidebar.this, AgendaSidebar.this);
                }

            }
        }
        // Hides the progress dialog at the end of every path through onResponse.
        Utility.dismissProgressBar(mProgressDialog);

    }

    /**
     * Fills the CPE type values, sorted, behind the placeholder. Any parse failure is logged and
     * leaves the list with whatever was added before it.
     */
    private void parseCpeData(JSONObject response) {
        mListCpeValue.clear();
        try {
            JSONArray data = response.optJSONObject("result").optJSONArray("data");
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            ArrayList<FilterCpeTypeData> cpeTypeData = gson.fromJson(data.toString(), new TypeToken<ArrayList<FilterCpeTypeData>>() {
            }.getType());

            // Compares numerically when both names together pass Utility.isInteger, and
            // case-insensitively otherwise. For example, "9" and "10" join to "109", so 9 sorts
            // before 10, whereas text order would put "10" first.
            Collections.sort(cpeTypeData, new Comparator<FilterCpeTypeData>() {
                @Override
                public int compare(FilterCpeTypeData roomData, FilterCpeTypeData t1) {
                    if (Utility.isInteger(roomData.getName() + t1.getName())) {
                        Long a = Utility.extractLong(roomData.getName());
                        Long b = Utility.extractLong(t1.getName());
                        return a.compareTo(b);
                    }
                    return roomData.getName().toUpperCase().compareTo(t1.getName().toUpperCase());
                }
            });
            for (FilterCpeTypeData cpeTypeResponseData : cpeTypeData) {
                mListCpeValue.add(cpeTypeResponseData.getName());
            }
        } catch (Exception e) {
            Utility.logMe(e.getLocalizedMessage());
        }
        // The placeholder is added even when parsing failed, so the spinner always has position 0.
        mListCpeValue.add(0, "VALUES");
        setSpinnerAdapter(mListCpeValue);
    }

    /**
     * Same flow as parseCpeData, but also records ids in step with names, so position p in the
     * spinner maps to name p and id p.
     */
    private void parseSessionData(JSONObject response) {
        mListSessionValue.clear();
        try {
            JSONArray data = response.optJSONObject("result").optJSONArray("data");
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            ArrayList<FilterSessionData> filterSessionsData = gson.fromJson(data.toString(), new TypeToken<ArrayList<FilterSessionData>>() {
            }.getType());
            Collections.sort(filterSessionsData, new Comparator<FilterSessionData>() {
                @Override
                public int compare(FilterSessionData sessionData, FilterSessionData t1) {
                    if (Utility.isInteger(sessionData.getName() + t1.getName())) {
                        Long a = Utility.extractLong(sessionData.getName());
                        Long b = Utility.extractLong(t1.getName());
                        return a.compareTo(b);
                    }
                    return sessionData.getName().toUpperCase().compareTo(t1.getName().toUpperCase());
                }
            });
            for (FilterSessionData getFilterSessionData : filterSessionsData) {
                mListSessionValue.add(getFilterSessionData.getName());
                // Ids are appended in sorted order; case 3 of the kind spinner cleared this list
                // before the request.
                mListSessionId.add(getFilterSessionData.getId());
            }
        } catch (Exception e) {
            Utility.logMe(e.getLocalizedMessage());
        }
        mListSessionValue.add(0, "VALUES");
        // Id 0 matches the placeholder name, keeping both lists the same length.
        mListSessionId.add(0, 0);
        setSpinnerAdapter(mListSessionValue);
    }

    /**
     * Same flow as parseCpeData for rooms. Rooms are later filtered by name, so no ids are kept.
     */
    private void parseRoomData(JSONObject response) {
        mListRoomValue.clear();
        try {
            JSONArray data = response.optJSONObject("result").optJSONArray("data");
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            ArrayList<FilterRoomData> roomData = gson.fromJson(data.toString(), new TypeToken<ArrayList<FilterRoomData>>() {
            }.getType());
            Collections.sort(roomData, new Comparator<FilterRoomData>() {
                @Override
                public int compare(FilterRoomData roomData, FilterRoomData t1) {
                    if (Utility.isInteger(roomData.getName() + t1.getName())) {
                        Long a = Utility.extractLong(roomData.getName());
                        Long b = Utility.extractLong(t1.getName());
                        return a.compareTo(b);
                    }
                    return roomData.getName().toUpperCase().compareTo(t1.getName().toUpperCase());
                }
            });

            for (FilterRoomData filterRoomData : roomData) {
                this.mListRoomValue.add(filterRoomData.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListRoomValue.add(0, "VALUES");
        setSpinnerAdapter(mListRoomValue);
    }

    /**
     * Parses the whole reply into SpeakerRootResult and lists speakers as "First Last", or just
     * the first name when the last name is null.
     */
    public void parseData(JSONObject response) {
        mListSpeakerValue.clear();

        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            SpeakerRootResult parsedResult = gson.fromJson(response.toString(), SpeakerRootResult.class);
            Profile[] speakerData = parsedResult.getProfileResult().getData();
            Arrays.sort(speakerData, new Comparator<Profile>() {
                @Override
                public int compare(Profile speakerData, Profile speakerData1) {

                    // Sort key is the upper-cased first and last name with a space between; a null
                    // last name counts as empty.
                    String a = speakerData.getFirstName().toUpperCase() + " " + (speakerData.getLastName() != null ? speakerData.getLastName().toUpperCase() : "");
                    String b = speakerData1.getFirstName().toUpperCase() + " " + (speakerData1.getLastName() != null ? speakerData1.getLastName().toUpperCase() : "");
                    if (Utility.isInteger(a + b)) {
                        Long x = Utility.extractLong(a);
                        Long y = Utility.extractLong(b);
                        return x.compareTo(y);
                    }
                    return a.compareTo(b);
                }
            });
            for (Profile speakerRootResult : speakerData) {
                if (speakerRootResult.getLastName() != null) {
                    this.mListSpeakerValue.add(speakerRootResult.getFirstName() + " " + speakerRootResult.getLastName());
                } else {
                    this.mListSpeakerValue.add(speakerRootResult.getFirstName());
                }
                // Ids follow the sorted order, so each one sits at the same index as its name.
                this.mListSpeakerId.add(speakerRootResult.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListSpeakerValue.add(0, "VALUES");
        // Id 0 for the placeholder keeps the id list aligned with spinner positions.
        mListSpeakerId.add(0, 0);
        setSpinnerAdapter(mListSpeakerValue);
    }

    /**
     * Parses track types. Tracks with a null name sort as an empty string and are skipped when the
     * lists are built, so names and ids stay paired.
     */
    public void parseTrackData(JSONObject response) {
        mListTrackTypeValue.clear();
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            TrackTypeRootResult parsedResult = gson.fromJson(response.toString(), TrackTypeRootResult.class);
            SessionTrackTypes[] sessionTrackTypes = parsedResult.getTrackTypeResult().getData();
            Arrays.sort(sessionTrackTypes, new Comparator<SessionTrackTypes>() {
                @Override
                public int compare(SessionTrackTypes sessionTrackTypes, SessionTrackTypes t1) {
                    String roomName = sessionTrackTypes.getTrackName() != null ? sessionTrackTypes.getTrackName() : "";
                    String roomName1 = t1.getTrackName() != null ? t1.getTrackName() : "";
                    if (Utility.isInteger(roomName + roomName1)) {
                        Long a = Utility.extractLong(roomName);
                        Long b = Utility.extractLong(roomName1);
                        return a.compareTo(b);
                    }
                    // Unlike the other sorts, this text comparison is case-sensitive.
                    return roomName.compareTo(roomName1);
                }
            });
            for (SessionTrackTypes mSessionTrackTypes : sessionTrackTypes) {
                if (mSessionTrackTypes.getTrackName() == null) {
                    continue;
                }
                this.mListTrackTypeValue.add(mSessionTrackTypes.getTrackName());
                this.mListTrackTypeId.add(mSessionTrackTypes.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListTrackTypeValue.add(0, "VALUES");
        mListTrackTypeId.add(0, 0);
        setSpinnerAdapter(mListTrackTypeValue);
    }

    /**
     * Replaces the value spinner's adapter and listener each time. The listener keeps the list
     * passed here, so positions index into it.
     */
    private void setSpinnerAdapter(ArrayList<String> list) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                mTextSpinner = (TextView) view;
                mTextSpinner.setTextColor(Color.BLACK);
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinnerFilterSessionRoomList.setAdapter(spinnerArrayAdapter);

        mSpinnerFilterSessionRoomList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.hideKeyboard(v, mContext);
                return false;
            }
        });

        mSpinnerFilterSessionRoomList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder clears the value filter and shows the full agenda, applying any
                // search text.
                if(position ==0){
                    mTempPosition = position;
                    String searchCharacter = mEditAgenda.getText().toString();
                    if (searchCharacter.equals("")) {
                        updateViewPagerData(mNewArrayList);
                    } else
                        search(searchCharacter, mNewArrayList);
                }else {
                    String item = list.get(position);
                    // Each kind saves its position, list and query mode for re-sending later.
                    // Session type, speaker and track query by id; room and CPE type query by
                    // name.
                    if (mStringFilterType.equals("session_type")) {
                        mTempPosition =position;
                        mListTempString= null;
                        mListTempInt=mListSessionId;
                        mTempBool =false;
                        filterCall(position, null,mListSessionId,false);
                    } else if (mStringFilterType.equals("room")) {
                        mTempPosition = position;
                        mListTempString=mListRoomValue;
                        mListTempInt=null;
                        mTempBool =true;
                        filterCall(position, mListRoomValue,null,true);
                    } else if (mStringFilterType.equals("speaker")) {
                        mTempPosition= position;
                        mListTempString= null;
                        mListTempInt=mListSpeakerId;
                        mTempBool =false;
                        filterCall(position, null,mListSpeakerId,false);
                    } else if (mStringFilterType.equals("cpe_type")) {
                        mTempPosition = position;
                        mListTempString=mListCpeValue;
                        mListTempInt=null;
                        mTempBool =true;
                        filterCall(position, mListCpeValue,null,true);
                    } else if (mStringFilterType.equals("track_type")) {
                        mTempPosition= position;
                        mListTempInt=mListTrackTypeId;
                        mListTempString=null;
                        mTempBool =false;
                        filterCall(position, null,mListTrackTypeId,false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void updateUI(String jsonData) {
        Utility.dismissProgressBar(mProgressDialog);
        // Empty input skips parsing, so only the tab colours and page are refreshed.
        if (!Utility.isNullOrEmpty(jsonData)) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            mArrayList = gson.fromJson(jsonData, new TypeToken<List<AgendaRoot>>() {
            }.getType());
            mNewArrayList = mArrayList;
            updateViewPagerData(mNewArrayList);
        }
        mAgendaTabLayout.setTabTextColors(ContextCompat.getColorStateList(getContext(), R.color.tab_selector));
        // Restores the tab the user was on.
        mAgendaViewPager.setCurrentItem(mCurrentPageView);
        mAgendaViewPagerAdapter.notifyDataSetChanged();
    }

    public void addTextListener() {
        // Each edit re-runs search over mArrayList, so text narrows whatever filter is active.
        mEditAgenda.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                final CharSequence characterSequence = charSequence.toString().toLowerCase();
                // The clear icon shows only while there is text.
                if (characterSequence.length() >= 1) {
                    mImageAgendaEditTextCloseSearch.setVisibility(View.VISIBLE);
                } else {
                    mImageAgendaEditTextCloseSearch.setVisibility(View.GONE);
                }
                search(characterSequence, mArrayList);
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
     * Builds a copy of each day holding only the sessions whose room, description, CPE type or
     * title contains the text, or else any speaker's full name or track name contains it. It then
     * shows that copy.
     */
    private void search(CharSequence characterSequence, ArrayList<AgendaRoot> mArrayList) {
        // Every caller's text is matched in lower case, like the session fields below.
        characterSequence = characterSequence.toString().toLowerCase();

        ArrayList<AgendaRoot> list = new ArrayList<AgendaRoot>();
        ArrayList<AgendaSession> newList = new ArrayList<AgendaSession>();
        // Saved so updateViewPagerData keeps the current tab.
        mCurrentPageView = mAgendaTabLayout.getSelectedTabPosition();
        for (AgendaRoot mList : mArrayList) {
            AgendaSession[] allSession = mList.getSessions();
            // Every day gets a new root, even with no matches, so tabs do not disappear during a
            // search.
            AgendaRoot shiftRoot = new AgendaRoot();
            if (allSession != null) {
                for (AgendaSession session : allSession) {
                    if (session.getRoom().toLowerCase().contains(characterSequence) || session.getDescription().toLowerCase().contains(characterSequence) || session.getCpeType().toLowerCase().contains(characterSequence) || session.getTitle().toLowerCase().contains(characterSequence)) {
                        newList.add(session);
                    } else {
                        SessionSpeaker[] speak = session.getSpeakers();
                        SessionTrackTypes[] trackTypes = session.getTrackTypes();
                        // Set once a speaker matches, so the track check cannot add the same
                        // session a second time.
                        Boolean speakerFlag = true;
                        if (speak != null) {
                            for (SessionSpeaker sp : speak) {
                                if ((sp.getFirstName() + " " + sp.getLastName()).toLowerCase().contains(characterSequence)) {
                                    newList.add(session);
                                    speakerFlag = false;
                                    break;
                                }
                            }
                        }
                        if (trackTypes != null && speakerFlag) {
                            for (SessionTrackTypes sp : trackTypes) {
                                if (sp.getTrackName().toLowerCase().contains(characterSequence)) {
                                    newList.add(session);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The session array is never null here, only empty, so updateViewPagerData still makes
            // a tab for this day.
            shiftRoot.setDay(mList.getDay());
            AgendaSession[] sessionArray = newList.toArray(new AgendaSession[newList.size()]);
            shiftRoot.setSessions(sessionArray);
            // Session time is copied only for days with at least one match.
            if (newList.size() != 0) {
                shiftRoot.setSessionTime(mList.getSessionTime());
            }
            list.add(shiftRoot);
            // newList is reused for the next day, so it is emptied after being copied into the
            // array.
            newList.clear();
        }
        // Example: with "keynote" and a day of three sessions where only one title contains it,
        // that day's tab shows one session.
        updateViewPagerData(list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar:
                getFragmentManager().popBackStack();
                break;
            case R.id.close_search_agenda:
                // Clearing the text fires the TextWatcher, and then the list below is shown: the
                // full agenda if no value filter is chosen, otherwise the filtered one.
                mEditAgenda.setText("");
                if(mSpinnerFilterSessionRoomList.getSelectedItemPosition() ==0){
                    updateViewPagerData(mNewArrayList);
                }else {
                    updateViewPagerData(mArrayList);
                }
                break;
        }
    }

    public void magnifyClick() {
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.toolbar_search: {
                        // The bar is open: it slides back up, the pager loses its bottom padding,
                        // and the full agenda is shown when the animation ends.
                        if (mKey == 1) {
                            mAgendaViewPager.setPadding(0, 0, 0, 0);
                            mlinearlayout.animate().translationY(-mParentHeight).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    mCurrentPageView = mAgendaTabLayout.getSelectedTabPosition();
                                    mlinearlayout.setVisibility(View.GONE);
                                    // mKey flips only after the animation ends.
                                    mKey = 0;
                                    updateViewPagerData(mNewArrayList);
                                }
                            });
                            // Moves the child layout back to its resting place along with the bar.
                            mLayoutChild.animate().translationY(0).setDuration(400);
                        } else {
                            // Visible before animating so the bar can be seen sliding in.
                            mlinearlayout.setVisibility(View.VISIBLE);
                            mlinearlayout.animate().translationY(0).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    mlinearlayout.setVisibility(View.VISIBLE);
                                    mKey = 1;
                                    // Pads the pager by the bar's measured height while the bar is
                                    // shown.
                                    mAgendaViewPager.setPadding(0, 0, 0, mViewPagerHeight);
                                    mCurrentPageView = mAgendaTabLayout.getSelectedTabPosition();
                                    String editTextString = mEditAgenda.getText().toString();
                                    if (editTextString.equals("")) {
                                        // An empty search with no value filter keeps every session
                                        // of the full agenda; with a filter, the filtered days are
                                        // shown.
                                        if (mTempPosition == 0) {

                                            search(editTextString, mNewArrayList);
                                        } else {
                                            updateViewPagerData(mArrayList);
                                        }
                                    } else {
                                        search(editTextString, mArrayList);
                                    }
                                }
                            });
                            // Pushes the child layout down by the bar's height while the bar is
                            // open.
                            mLayoutChild.animate().translationY(mParentHeight).setDuration(400);
                        }
                    }
                        break;
                    case R.id.toolbar_clock: {
                        // Opens the timeline screen with "My Timeline" as its "Profile" extra.
                        Intent intent = new Intent(getContext(), AgendaMyTimeLineScreen.class);
                        intent.putExtra("Profile", "My Timeline");
                        startActivity(intent);
                    }
                        break;
                    case R.id.toolbar_add_session: {
                        // Adding a session or training needs a connection; otherwise an offline
                        // alert is shown.
                        if (Utility.isInternetAvailable(mContext)) {
                            Intent intent2 = new Intent(getContext(), AddSession.class);
                            startActivity(intent2);
                        } else {
                            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                        }
                    }
                        break;
                    case R.id.add_training: {
                        if (Utility.isInternetAvailable(mContext)) {
                            Intent intent3 = new Intent(getContext(), AddTraining.class);
                            startActivity(intent3);
                        } else {
                            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                        }

                    }
                        break;
                }
                // Returning false leaves the menu click available to other handlers.
                return false;
            }
        });
    }

    /**
     * Rebuilds the pager with one AgendaEvent fragment per day that has a session array, then
     * picks the tab to show.
     */
    private void updateViewPagerData(ArrayList<AgendaRoot> list) {
        mAgendaViewPagerAdapter.removeAllFragments();
        for (AgendaRoot agendaRootData : list) {
            // Removes spaces from the day label and compares it with today as "MMMd"; for example,
            // "Mar 5" becomes "Mar5". This check runs only while mAutoFocusFlag is true.
            if (agendaRootData.getDay().replace(" ", "").trim().equals(Utility.getCurrentDateAndTime("MMMd")) && mAutoFocusFlag) {
                mAutoFocusFlag = false;
                mCurrentPageView = mAutoFocusTabLayoutPosition;
            }
            // Counts every day, including ones skipped below for having a null session array.
            mAutoFocusTabLayoutPosition++;
            if (agendaRootData.getSessions() != null) {
                AgendaSession[] sessionData = agendaRootData.getSessions();
                List<AgendaSession> temp = new ArrayList<>();
                temp.addAll(Arrays.asList(sessionData));
                AgendaEvent agendaEvent = new AgendaEvent(sessionData, mContext, mAutoFocusFlag);
                // The tab title replaces each double space in the day label with a single one.
                mAgendaViewPagerAdapter.addFragment(agendaEvent, agendaRootData.getDay().replace("  ", " "));
                mAgendaViewPagerAdapter.notifyDataSetChanged();
            }
        }
        // getSelectedTabPosition gives -1 when no tab is selected, so both 0 and -1 fall back to
        // mPage.
        if (mCurrentPageView == 0 || mCurrentPageView == -1) {
            mAgendaViewPager.setCurrentItem(mPage);
        } else {
            mAgendaViewPager.setCurrentItem(mCurrentPageView);
            // Selects the tab again 100 ms later, after the adapter changes above. The null check
            // covers an index beyond the current tab count.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tab = mAgendaTabLayout.getTabAt(mCurrentPageView);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }, 100);
        }
        mAgendaViewPagerAdapter.notifyDataSetChanged();
    }
}
