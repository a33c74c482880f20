/*
 * Shows one conference session and drives joining, unjoining, check-in and check-out for it, both
 * online and from a local SQLite cache. onCreate gates each section by the user's permissions and
 * requests the session. Every Volley reply comes back to onResponse or onErrorResponse, which tell
 * requests apart by the flags mIsBlankCheckInCheckOut, mGetSessionSurvey and mAgendaApiCall and by
 * the reply's path. Changes are patched into the cached "/event/sessions" list and redrawn through
 * updateData, which restarts a 10-second Timer that enables the check buttons inside time windows.
 * Check-in uses a code word, a QR scan, a direct call or a beacon scan, picked from event
 * preferences.
 */
package com.welrinia.events.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.CheckInOutRoot;
import com.welrinia.events.Model.Error;
import com.welrinia.events.Model.JoinSessionRoot;
import com.welrinia.events.Model.UserPermission;
import com.welrinia.events.R;
import com.welrinia.events.Result.AgendaRoot;
import com.welrinia.events.Result.CheckInOutResult;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.CustomRecyclerView;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class To Display Full Information For A Particular Item
 */
public class AgendaDetailScreen extends BaseActivity implements BeaconConsumer {

    /**
     * Static and public, so its value outlives this activity. Both back paths set it to true
     * before the screen finishes.
     */
    public static Boolean mAgendaPageRefresher = true;
    /**
     * Static flag used once in onResume. When it is true, the cached session list is patched from
     * Constant.CHECKIN_CHECKOUT_CHECK and the flag is set back to false, so a later resume does
     * not patch again.
     */
    public static boolean mIsUserCheckInCheckoutFeedbackSuccess = false;
    private BeaconManager mBeaconManager = null;

    private UserPermission mUserPermission;
    /**
     * Records which POST the join button last sent: 2 for join, 1 for unjoin, 0 before either is
     * pressed. onErrorResponse switches on it to choose between base error handling, offline
     * queuing and a cache reload. sessionData uses it to confirm the button hint. Nothing in this
     * class sets it back to 0.
     */
    private int mSessionFlag = 0;
    /**
     * True while the survey form GET fired from updateData is pending. While it is set, onResponse
     * stores the reply with dataStore instead of drawing it, then clears the flag.
     */
    private boolean mGetSessionSurvey = false;
    private boolean mJoinStatus = false;
    /**
     * onResponse recomputes it from the reply's path before reading it. It is true when that path
     * is "/session/" followed by mSessionId, or by the notification id string.
     */
    private boolean mAgendaApiCall = false;
    /**
     * Set to true once updateCheckInCheckOutStatus sends a beacon request. The 5-second fallback
     * in manualBeaconCheckInCheckOut reads it to learn whether the beacon path was taken, and that
     * method resets it to false when a new scan starts.
     */
    private boolean mIsManualCheckInCheckOut = false;
    private Button mButtonCheckIn;
    private Button mButtonCheckOut;
    private Button mButtonJoinSession;
    private WebView mWebViewAgendaDescription;
    private TextView mTextAgendaAddress;
    private TextView mTextAendaStartTime;
    private TextView mTextAgendaEndTime;
    private ProgressDialog mProgressDialog;
    /**
     * updateData fills it with the session id. The chat, notes and Q&A screens receive that value
     * under the "user_id" extra.
     */
    private int mUserId;
    /**
     * Editor for the "Back" preferences file. Both back paths write backFlag = 1 with commit,
     * which writes synchronously before the screen finishes.
     */
    private SharedPreferences.Editor editor;
    /**
     * The "status" extra, 0 when absent. On back, 0 unbinds the application's beacon service and
     * finishes. Any other value finishes when mBackStatus is true, and otherwise reopens
     * BaseProfileScreen for mSpeakerId.
     */
    private int mBack;
    private int mSpeakerId;
    /**
     * Local start time as "MM/dd/yyyy h:mm a" text, written by updateData and isInSessionTime.
     * timerTask parses it, so it has to be set before checkCondition runs. It is null until the
     * first updateData.
     */
    private String mStringStartTime = null;
    private String mStringEndTime;
    private Context mContext;
    private String mStringType;
    /**
     * Path of the last join or unjoin POST, such as "/session/join/42". writeDataInOfflineMode
     * splits it to get the action, and callOfflineJoinUnjoin queues it verbatim. It stays "" until
     * the join button is pressed.
     */
    private String mStringPostPath = "";
    /**
     * The session the screen shows. updateUI, sessionData and the offline reloads replace it.
     * Every button handler and timer tick reads its flags, so a change made to it in place shows
     * on the next tick.
     */
    private AgendaSession mAgendaSession = new AgendaSession();
    private TextView mTextAgendaTitle;
    private TextView mTextCreditScore;
    private LinearLayout mLayoutAgendaQA;
    private LinearLayout mLayoutAgendaFeedback;
    private LinearLayout mLayoutTrackTypeLinearLayout;
    private LinearLayout mPollsLayout;
    /**
     * Milliseconds left in the check-in window. The timer refreshes it on each tick that falls
     * inside the window, and CheckIn receives it as "Duration". It stays 0 if no tick has landed
     * inside the window yet.
     */
    private long mCheckInDuration = 0;
    /**
     * Same as mCheckInDuration, for the check-out window.
     */
    private long mCheckOutDuration = 0;
    /**
     * Holds "Check In" or "Check Out" while a direct check call or a camera-permission request is
     * pending. parseCheckInData and onRequestPermissionsResult act on it and then set it to "".
     */
    private String mUserCheckInCheckOutStatus;
    /**
     * checkCondition replaces it on every updateData, because a cancelled java.util.Timer cannot
     * accept new tasks.
     */
    private Timer mTimer = new Timer();
    private CountDownTimer mCheckInCountDownTimer;
    private CountDownTimer mCheckOutCountDownTimer;
    private CustomRecyclerView mTrackTypeView;
    /**
     * Session days last read from the cached "/event/sessions" row. The patch methods change
     * sessions inside it in place and write it back. When the cache is empty it keeps its old
     * contents, which is an empty list on first use.
     */
    private ArrayList<AgendaRoot> mOfflineDataSessionList = new ArrayList<>();
    /**
     * True from directCheckinOut until its reply arrives. Both Volley callbacks test it first, so
     * that reply goes to check-in handling rather than session handling.
     */
    private boolean mIsBlankCheckInCheckOut = false;
    private Button mCheckInWithQr;
    private Button mCheckOutWithQr;
    private LinearLayout mLayoutCheckInOutQrLayout;
    /**
     * Id of another session the user is checked into, or 0 when there is none. It is sent as
     * re_check_session_id and passed to CheckIn and the QR scanner.
     */
    private int mCheckInAnother;
    /**
     * Id1 of the last beacon the range notifier matched to the session uuid. It is sent as "uuid"
     * in the beacon check request.
     */
    private Identifier mCheckInBeacon;
    /**
     * Distance reported for that beacon. updateCheckInCheckOutStatus compares it with the
     * session's beacon distance limit.
     */
    private double mCheckInBeaconDistance;
    /**
     * Kept so that unBindBeaconService removes the same notifier onBeaconServiceConnect added.
     */
    private RangeNotifier mRangeNotifier;
    /**
     * Whether the QR scanner should show the Bluetooth-unavailable notice.
     * onRequestPermissionsResult reads it when it opens the scanner after a camera grant.
     */
    private boolean mShowBluetoothAlert = false;
    /**
     * The numeric "id" extra, 0 when absent. A value of 0 makes agendaDetailApiCall and onResponse
     * use mStringNotificationSessionId instead. updateData overwrites it with the loaded session's
     * id.
     */
    private int mSessionId;
    /**
     * The same "id" extra read as a String, so it holds a value only when the sender put a String.
     * It is used for the detail request and the path match when mSessionId is 0.
     */
    private String mStringNotificationSessionId;
    /**
     * Boolean read from the extra named "false". On back with a non-zero mBack, true means the
     * screen just finishes.
     */
    private boolean mBackStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = AgendaDetailScreen.this;
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);
        setContentView(R.layout.activity_agenda_detail_screen);

        // Editor kept for the back paths, which write backFlag to this "Back" file.
        editor = getApplicationContext().getSharedPreferences("Back", 0).edit();

        LinearLayout layoutAgendaProfileScreenLinearLayout = findViewById(R.id.activity_agenda_profile_screen);
        mLayoutCheckInOutQrLayout = findViewById(R.id.check_in_out_layout);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the
        // Constant colour strings must be valid colours.
        layoutAgendaProfileScreenLinearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        LinearLayout layoutSpeakerLinearLayout = findViewById(R.id.agenda_speaker);
        LinearLayout layoutAttendeeLinearLayout = findViewById(R.id.agenda_attendee);
        LinearLayout layoutNotesLinearLayout = findViewById(R.id.agenda_notes);
        mLayoutAgendaQA = findViewById(R.id.agenda_comments);
        mLayoutAgendaFeedback = findViewById(R.id.agenda_feedback);
        mButtonCheckIn = findViewById(R.id.checkin);
        mButtonCheckIn.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mButtonCheckOut = findViewById(R.id.checkout);
        mButtonCheckOut.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mButtonJoinSession = findViewById(R.id.join_session);
        mButtonJoinSession.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mCheckInWithQr = findViewById(R.id.check_in_with_qr);
        mCheckOutWithQr = findViewById(R.id.check_out_with_qr);
        mCheckInWithQr.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mCheckOutWithQr.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mLayoutTrackTypeLinearLayout = findViewById(R.id.track_type_canvas);
        mPollsLayout = findViewById(R.id.polls_layout);

        LinearLayout chatLayout = findViewById(R.id.chat_layout);
        // Every tap on this screen goes through the single onClick switch on view id, so each
        // clickable view registers this activity.
        chatLayout.setOnClickListener(this);

        displayToolbar();

        Toolbar toolbarLayoutToolbar = findViewById(R.id.toolbar);
        ImageView backButton = findViewById(R.id.toolbar_back_button);
        TextView dashboardTitle = findViewById(R.id.toolbar_title);
        dashboardTitle.setText("Session Detail");
        toolbarLayoutToolbar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        setSupportActionBar(toolbarLayoutToolbar);

        mTextAgendaTitle = findViewById(R.id.agenda_title);
        mBack = getIntent().getIntExtra("status", 0);
        // The extra key is literally "false"; its value decides whether back just finishes when
        // mBack is non-zero.
        mBackStatus = getIntent().getBooleanExtra("false", false);
        mSpeakerId = getIntent().getIntExtra("user_id", 0);

        LinearLayout layoutDocumentLinearLayout = findViewById(R.id.agenda_document);
        layoutDocumentLinearLayout.setOnClickListener(this);

        mTextCreditScore = findViewById(R.id.credit_score);
        mWebViewAgendaDescription = findViewById(R.id.agenda_description);
        mTextAgendaAddress = findViewById(R.id.session_address);
        mTextAendaStartTime = findViewById(R.id.session_time);
        mTextAgendaEndTime = findViewById(R.id.session_end_time);
        mStringType = getIntent().getStringExtra("type");
        mSessionId = getIntent().getIntExtra("id", 0);
        // Read again as a String because notification launches can carry the id as text, which
        // getIntExtra would report as 0.
        mStringNotificationSessionId = getIntent().getStringExtra("id");
        // With a connection, queued offline requests are sent as soon as the screen opens, before
        // the fresh session GET below.
        if (Utility.isInternetAvailable(mContext)) {
            Utility.callPostOfflinePath(new Intent(), mContext);
        }
        // Both check buttons start disabled. Timer ticks from timerTask enable them from the
        // session's state and time windows.
        mButtonCheckIn.setEnabled(false);
        mButtonCheckOut.setEnabled(false);
        mButtonJoinSession.setOnClickListener(this);

        mUserPermission = (Utility.getUserDataPreferences(mContext)).getPermission();

        // Polls get a listener only when allowed; otherwise the view is dimmed and has no
        // listener, so enabling it later in onResume still ignores taps.
        if (mUserPermission.getShowPoll()) {
            mPollsLayout.setOnClickListener(this);
        } else {
            mPollsLayout.setAlpha(0.3f);
        }

        // Each section either gets this listener or is dimmed to 0.3 with none. When the user
        // cannot interact with sessions, the main sections are dimmed to 0.5 and join is disabled.
        // An exception from any permission getter takes that same path.
        try {
            if (mUserPermission.getCanSessionInteract()) {
                if (mUserPermission.getShowAttendeeSessions())
                    layoutAttendeeLinearLayout.setOnClickListener(this);
                else
                    layoutAttendeeLinearLayout.setAlpha(0.3f);

                if (mUserPermission.getShowSpeakerSession())
                    layoutSpeakerLinearLayout.setOnClickListener(this);
                else
                    layoutSpeakerLinearLayout.setAlpha(0.3f);

                if (mUserPermission.getShowNoteSessions())
                    layoutNotesLinearLayout.setOnClickListener(this);
                else
                    layoutNotesLinearLayout.setAlpha(0.3f);

                if (mUserPermission.getShowDocumentSessions())
                    layoutDocumentLinearLayout.setOnClickListener(this);
                else
                    layoutDocumentLinearLayout.setAlpha(0.3f);

                if (mUserPermission.getShowQuestionandAnswerSessions())
                    mLayoutAgendaQA.setOnClickListener(this);
                else
                    mLayoutAgendaQA.setAlpha(0.3f);

                if (mUserPermission.getShowFeedbackSessions())
                    mLayoutAgendaFeedback.setOnClickListener(this);
                else
                    mLayoutAgendaFeedback.setAlpha(0.3f);

                setJoinClick(true);
            } else {
                layoutSpeakerLinearLayout.setAlpha(0.5f);
                layoutAttendeeLinearLayout.setAlpha(0.5f);
                layoutNotesLinearLayout.setAlpha(0.5f);
                mLayoutAgendaQA.setAlpha(0.5f);
                setJoinClick(false);
            }
        } catch (Exception e) {
            layoutSpeakerLinearLayout.setAlpha(0.5f);
            layoutAttendeeLinearLayout.setAlpha(0.5f);
            layoutNotesLinearLayout.setAlpha(0.5f);
            mLayoutAgendaQA.setAlpha(0.5f);
            setJoinClick(false);
            e.printStackTrace();
        }

        // This only dims the buttons; they stay disabled from above until the timer enables them.
        if (!mUserPermission.getCanCheckOut() && !mUserPermission.getCanCheckIn()) {
            mButtonCheckIn.setAlpha(0.5f);
            mButtonCheckOut.setAlpha(0.5f);
        }

        // The reply reaches onResponse, which recognises it from its "/session/<id>" path.
        agendaDetailApiCall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check buttons drop their listener when tapped, to stop a second tap. Re-adding them here
        // restores them when a CheckIn, QR or scanner screen returns.
        setClickListeners();
        // onClick disables polls before leaving, so they are enabled again when the poll screen
        // returns.
        setPollsClick(true);
        mCheckInWithQr.setOnClickListener(this);
        mCheckOutWithQr.setOnClickListener(this);

        // Without a connection the screen is rebuilt from the cached session list instead of
        // waiting for a network reply.
        if (mIsUserCheckInCheckoutFeedbackSuccess) {
            writeCheckInCheckOutFeedbackSuccess();
            mIsUserCheckInCheckoutFeedbackSuccess = false;
        } else if (!Utility.isInternetAvailable(this)) {
            String sessionEndPoint = fetchOffLineDetails("/event/sessions");
            mAgendaSession = fetchCurrentSessionDetails(sessionEndPoint);
            updateData(mAgendaSession);
        }
    }

    /**
     * Searches every day's sessions for mSessionId. The last match wins, and the current
     * mAgendaSession comes back when none matches or nothing is cached.
     */
    private AgendaSession fetchCurrentSessionDetails(String sessionEndPoint) {
        // The underscore policy maps a Java field such as checkedIn onto the JSON key checked_in.
        Gson gsonAgenda = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        ArrayList<AgendaRoot> agendaRoots = gsonAgenda.fromJson(sessionEndPoint, new TypeToken<List<AgendaRoot>>() {
        }.getType());
        // Gson returns null for an empty string, which is what fetchOffLineDetails gives when
        // nothing is cached.
        if (agendaRoots == null) {
            return mAgendaSession;
        }
        ArrayList<AgendaSession[]> sessionsList = new ArrayList<>();

        for (AgendaRoot agendaRoot1 : agendaRoots) {
            sessionsList.add(agendaRoot1.getSessions());
        }

        AgendaSession currentSessionDetails = mAgendaSession;
        for (AgendaSession[] agendaSessions : sessionsList) {
            for (AgendaSession session : agendaSessions) {
                // There is no break, so a later match replaces an earlier one.
                if (session.getId() == mSessionId) {
                    currentSessionDetails = session;
                }
            }
        }

        return currentSessionDetails;
    }

    private void setPollsClick(boolean textType) {

        if (textType) {
            mPollsLayout.setEnabled(true);
        } else {
            mPollsLayout.setEnabled(false);
        }
    }

    private void setCheckInClick(boolean textType) {

        // A hidden check-in/out permission overrides any request to enable. An alpha of 0.9 marks
        // enabled and 0.5 disabled, the same pairing used for check-out and join.
        if (textType && !mUserPermission.getHideCheckInOut()) {
            mButtonCheckIn.setEnabled(true);
            mButtonCheckIn.setAlpha(0.9f);
        } else {
            mButtonCheckIn.setEnabled(false);
            mButtonCheckIn.setAlpha(0.5f);
        }
    }

    private void setCheckOutClick(boolean textType) {

        if (textType && !mUserPermission.getHideCheckInOut()) {
            mButtonCheckOut.setEnabled(true);
            mButtonCheckOut.setAlpha(0.9f);
        } else {
            mButtonCheckOut.setEnabled(false);
            mButtonCheckOut.setAlpha(0.5f);
        }
    }

    private void setJoinClick(boolean textType) {
        if (textType) {
            mButtonJoinSession.setEnabled(true);
            mButtonJoinSession.setAlpha(0.9f);
        } else {
            mButtonJoinSession.setEnabled(false);
            mButtonJoinSession.setAlpha(0.5f);
        }
    }


    private void setClickListeners() {
        mButtonCheckIn.setOnClickListener(this);
        mButtonCheckOut.setOnClickListener(this);
    }

    private void agendaDetailApiCall() {
        mAgendaApiCall = true;
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();

        // mSessionId is 0 when no numeric "id" extra came in, so the String id from a notification
        // is used in the path instead.
        if (mSessionId == 0) {
            Utility.sendApiCall(Request.Method.GET, "https://cms.conference.example/api/v1/session/" + mStringNotificationSessionId, jsonObject, headers, AgendaDetailScreen.this, this, this);
        } else {
            Utility.sendApiCall(Request.Method.GET, "https://cms.conference.example/api/v1/session/" + mSessionId, jsonObject, headers, AgendaDetailScreen.this, this, this);
        }
    }


    private ArrayList<String> getOfflineData(String path) {
        // Reads the queue of unsent requests in the "request" table, not the cached responses.
        mDatabase = mSqlHelper.getReadableDatabase();

        // fetching data
        String selectQuery = "SELECT * FROM request WHERE path = ?";
        Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{path});

        // Returns null rather than an empty list when nothing is queued for the path.
        // isCheckRequested and writeDataInOfflineMode both rely on that.
        if (cursor.getCount() > 0) {
            ArrayList<String> parameters = new ArrayList<>();

            // looping through all rows and adding to list
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int index = cursor.getColumnIndex("parameters");
                // getColumnIndex returns -1 for an unknown column; Math.max clamps that to column
                // 0.
                parameters.add(cursor.getString(Math.max(index, 0)));
            }

            cursor.close();

            return parameters;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Tells whether any queued request body targets this session. Each entry is parsed as JSON,
     * and its session_id is compared as text with mSessionId, so {"session_id":42} matches when
     * mSessionId is 42. Entries that fail to parse are skipped, and optString gives "" when the
     * key is absent. A null list throws NullPointerException in the loop, which yields false.
     */
    private boolean isCheckRequested(ArrayList<String> parameters) {
        try {
            for (String parameter : parameters) {
                try {
                    JSONObject jsonObject = new JSONObject(parameter);
                    String sessionIdString = jsonObject.optString("session_id");
                    final boolean isRequested = sessionIdString.equals(String.valueOf(mSessionId));

                    if (isRequested) {
                        return true;
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            return false;
        } catch (NullPointerException nullPointer) {
            return false;
        }
    }

    /**
     * Shared success callback for every request this screen sends with itself as listener: the
     * session detail GET, the survey form GET, the join and unjoin POSTs, and the direct check
     * POSTs. It routes in a fixed order. A pending direct check wins, then a pending survey, then
     * a reply whose path matches the session. Anything else is taken as a join or unjoin reply.
     */
    @Override
    public void onResponse(JSONObject response) {
        String responsePath = "";
        try {
            // When "result" is missing, optJSONObject returns null and this line throws. Such a
            // reply is handled as a failed join or unjoin and queued offline.
            responsePath = response.optJSONObject("result").optString("path");
        } catch (Exception e) {
            writeDataInOfflineMode(true);
            Utility.dismissProgressBar(mProgressDialog);
            return;
        }


        // With mSessionId 42, a reply whose path is "/session/42" sets the flag. With mSessionId 0
        // and notification id "42", the else branch matches the same path.
        if (mSessionId != 0 && responsePath.equals("/session/" + mSessionId)) {
            mAgendaApiCall = true;
        } else {
            mAgendaApiCall = responsePath.equals("/session/" + mStringNotificationSessionId);
        }

        if (!mIsBlankCheckInCheckOut) {
            if (mGetSessionSurvey) {
                Utility.dismissProgressBar(mProgressDialog);
                dataStore(response);
                mGetSessionSurvey = false;
            } else if (mAgendaApiCall) {
                JSONObject result = response.optJSONObject("result");
                JSONObject jsonData = result.optJSONObject("data");
                String path = result.optString("path");

                // The detail is written to the response cache first, replacing any row for the
                // same path, and then read back. The screen is therefore always drawn from what
                // the cache holds. Column index 2 is the stored body, as in fetchOffLineDetails.
                mDatabase = mSqlHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("data", jsonData.toString());
                values.put("path", path);
                mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                mDatabase.close();

                mDatabase = mSqlHelper.getReadableDatabase();
                String selectQuery = "SELECT * FROM response WHERE path = ?";
                Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{path});
                String data = "";
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    data = cursor.getString(2);
                }
                cursor.close();
                mDatabase.close();
                updateUI(data);
                mAgendaApiCall = false;
                Utility.dismissProgressBar(mProgressDialog);
            } else {
                Utility.dismissProgressBar(mProgressDialog);
                sessionData(response);
            }
        } else {
            // The check buttons were detached when tapped, so they are reattached before the
            // result is shown.
            setClickListeners();
            parseCheckInData(response);
            mIsBlankCheckInCheckOut = false;
        }
    }

    /**
     * Handles the reply to directCheckinOut. mUserCheckInCheckOutStatus says which call was made.
     * A check-in locks join and check-in and enables check-out; a check-out disables check-out.
     * Constant.CHECKIN_CHECKOUT_CHECK is set before writeCheckInCheckOutFeedbackSuccess, which
     * reads it to patch the cached session. The status is then cleared so a later reply does not
     * repeat this.
     */
    private void parseCheckInData(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        CheckInOutRoot checkInOutRoot = gson.fromJson(response.toString(), CheckInOutRoot.class);
        CheckInOutResult checkInOutResult = checkInOutRoot.getResult();

        if (!Utility.isNullOrEmpty(mUserCheckInCheckOutStatus)) {
            if (mUserCheckInCheckOutStatus.equals("Check In")) {
                mButtonJoinSession.setHint("Unjoin Session");
                mButtonCheckIn.setHint("Checked In");
                setJoinClick(false);
                setCheckInClick(false);
                setCheckOutClick(true);
                Constant.CHECKIN_CHECKOUT_CHECK = "Check In";
            } else if (mUserCheckInCheckOutStatus.equals("Check Out")) {
                mButtonCheckOut.setHint("Checked Out");
                setCheckOutClick(false);
                Constant.CHECKIN_CHECKOUT_CHECK = "Check Out";
            }
            writeCheckInCheckOutFeedbackSuccess();
            mUserCheckInCheckOutStatus = "";
        }

        // No dialog is shown for an activity that is already finishing, where attaching a new
        // window would fail.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AgendaDetailScreen.this);
            builder.setMessage(checkInOutResult.getMessage()).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Caches the survey form reply in the response table under its own path, for example
     * "/session/surveyForm?id=42", replacing any earlier copy. A reply without a "result" or
     * "data" object throws NullPointerException here.
     */
    public void dataStore(JSONObject data) {
        JSONObject result = data.optJSONObject("result");
        JSONObject jsonObjectData = result.optJSONObject("data");
        String pathSessionSurveyForm = result.optString("path");

        SQLiteDatabase database = mSqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data", jsonObjectData.toString());
        values.put("path", pathSessionSurveyForm);
        database.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Shared failure callback. For session and join requests it switches on mSessionFlag. For a
     * direct check it shows the server's message when online and defers to base handling when
     * offline. Everything runs inside one catch, so a failure here is only logged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Utility.dismissProgressBar(mProgressDialog);
            if (!mIsBlankCheckInCheckOut) {
                switch (mSessionFlag) {
                    case 0:
                        // networkResponse is non-null when the server answered with an error
                        // status. When it is null there was no answer, and the cached session list
                        // is drawn instead.
                        if (error.networkResponse != null) {
                            super.onErrorResponse(error);
                        } else {
                            String agendaCurrentSession = fetchOffLineDetails("/event/sessions");
                            mAgendaSession = fetchCurrentSessionDetails(agendaCurrentSession);
                            updateData(mAgendaSession);
                        }
                        break;
                    // A failed join or unjoin is queued for later and applied to the cached list,
                    // so it shows on the next offline reload.
                    case 2:
                        writeDataInOfflineMode(true);
                        break;
                    case 1:
                        writeDataInOfflineMode(true);
                        break;
                    default:
                        // Any other flag value falls back to the single cached session row for
                        // this id.
                        updateUI(fetchOffLineDetails("/session/" + mSessionId));
                }
            } else {
                mIsBlankCheckInCheckOut = false;
                if (Utility.isInternetAvailable(mContext)) {
                    try {
                        String errorData;
                        setClickListeners();
                        // getResponseError yields the body text or null; null keeps the generic
                        // message.
                        errorData = Utility.getResponseError(error);
                        String errorMessage = "Something went wrong. Please try again.";
                        if (errorData != null) {
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                            RootError rootError = gson.fromJson(errorData, RootError.class);
                            Error[] errors = rootError.getError();

                            // When there are several errors, only the last message is shown.
                            for (Error error1 : errors) {
                                errorMessage = error1.getMessage();
                            }
                        }
                        Utility.showAlertDialog(mContext, errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    super.onErrorResponse(error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the last completed check-in, check-out or feedback, as named by
     * Constant.CHECKIN_CHECKOUT_CHECK, to the cached session list. It then reloads mAgendaSession
     * from that cache and redraws. A check-out also marks the survey available, which makes
     * updateData enable feedback and request the form. Called after an online success, after
     * offline queuing, and from onResume.
     */
    private void writeCheckInCheckOutFeedbackSuccess() {

        String sessionEndPoint = fetchOffLineDetails("/event/sessions");
        if (!Utility.isNullOrEmpty(sessionEndPoint)) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            mOfflineDataSessionList = gson.fromJson(sessionEndPoint, new TypeToken<List<AgendaRoot>>() {
            }.getType());
        }

        for (AgendaRoot mOfflineDataSession : mOfflineDataSessionList) {
            AgendaSession[] agendaSessions = mOfflineDataSession.getSessions();

            // Every day's array is scanned, and each session whose id equals mSessionId is changed
            // in place inside mOfflineDataSessionList.
            for (AgendaSession agendaSession : agendaSessions) {
                if (mSessionId == agendaSession.getId()) {

                    try {
                        mSqlHelper = new WelriniaSqlHelper(mContext);
                        mDatabase = mSqlHelper.getWritableDatabase();
                        if (!Utility.isNullOrEmpty(Constant.CHECKIN_CHECKOUT_CHECK)) {
                            if (Constant.CHECKIN_CHECKOUT_CHECK.equals("Check In")) {
                                agendaSession.setCheckedIn(true);
                            } else if (Constant.CHECKIN_CHECKOUT_CHECK.equals("Check Out")) {
                                agendaSession.setCheckedOut(true);
                                agendaSession.setSurveyAvailable(true);
                            } else if (Constant.CHECKIN_CHECKOUT_CHECK.equals(Constant.FEEDBACK)) {
                                agendaSession.setSurveyCompleted(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        // The whole list is serialised back and stored under "/event/sessions" with
        // CONFLICT_REPLACE. It is then read and parsed again, so mAgendaSession ends up as a new
        // object built from the saved text.
        Gson gson1 = new GsonBuilder().create();
        JsonArray myCustomArray = gson1.toJsonTree(mOfflineDataSessionList).getAsJsonArray();

        ContentValues values = new ContentValues();
        values.put("data", myCustomArray.toString());
        values.put("path", "/event/sessions");
        mDatabase = mSqlHelper.getWritableDatabase();
        mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        String sessionDetails = fetchOffLineDetails("/event/sessions");
        mAgendaSession = fetchCurrentSessionDetails(sessionDetails);
        updateData(mAgendaSession);
    }

    /**
     * Called with true from the error paths and with false from sessionData. After the queue step
     * it always sets the cached session's joined status from the action. It does not redraw;
     * sessionData reloads afterwards, but the error path does not.
     */
    public void writeDataInOfflineMode(boolean isFailed) {
        // Expects mStringPostPath in the form "/session/join/<id>" or "/session/unjoin/<id>". For
        // example "/session/join/42".split("/") gives ["", "session", "join", "42"], so index 2
        // holds the action. Only a request that failed is queued; after a success only the cache
        // is patched.
        String pathStatus = mStringPostPath.split("/")[2];

        if (isFailed && pathStatus.equals("join")) {
            callOfflineJoinUnjoin();
        } else if (isFailed && pathStatus.equals("unjoin")) {
            // Joining offline queues "/session/join/42". Unjoining while that row is still queued
            // deletes it, so neither request is ever sent. With no queued join, the unjoin itself
            // is queued.
            String offlinePath = "/session/join/" + mSessionId;

            ArrayList<String> joinSessionData = getOfflineData(offlinePath);
            if (joinSessionData != null) {
                SQLiteDatabase database = mSqlHelper.getWritableDatabase();
                database.delete("request", "path = ?", new String[]{offlinePath});
                database.close();
            } else {
                callOfflineJoinUnjoin();
            }
        }

        String sessionEndPoint = fetchOffLineDetails("/event/sessions");
        if (!Utility.isNullOrEmpty(sessionEndPoint)) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            mOfflineDataSessionList = gson.fromJson(sessionEndPoint, new TypeToken<List<AgendaRoot>>() {
            }.getType());
        }

        // join sets status true and unjoin sets it false on every matching cached session, before
        // the list is written back.
        for (AgendaRoot mOfflineDataSession : mOfflineDataSessionList) {
            AgendaSession[] agendaSessions = mOfflineDataSession.getSessions();

            for (AgendaSession agendaSession : agendaSessions) {
                if (mSessionId == agendaSession.getId()) {

                    try {
                        mSqlHelper = new WelriniaSqlHelper(mContext);
                        mDatabase = mSqlHelper.getWritableDatabase();
                        if (pathStatus.equals("join")) {
                            agendaSession.setStatus(true);
                        } else if (pathStatus.equals("unjoin")) {
                            agendaSession.setStatus(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        Gson gson1 = new GsonBuilder().create();
        JsonArray myCustomArray = gson1.toJsonTree(mOfflineDataSessionList).getAsJsonArray();
        ContentValues values = new ContentValues();
        values.put("data", myCustomArray.toString());
        values.put("path", "/event/sessions");
        mDatabase = mSqlHelper.getWritableDatabase();
        mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Queues mStringPostPath as a POST with the current headers stored as text, empty parameters
     * and cansend "true". CONFLICT_REPLACE replaces a row that clashes on a unique key instead of
     * failing.
     */
    private void callOfflineJoinUnjoin() {

        mSqlHelper = new WelriniaSqlHelper(mContext);
        mDatabase = mSqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("path", mStringPostPath);
        values.put("headers", Utility.getRequiredHeaders().toString());
        values.put("type", "POST");
        values.put("parameters", "");
        values.put("cansend", "true");
        mDatabase.insertWithOnConflict("request", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();
    }

    /**
     * Returns the cached body stored for a path in the response table, or "" when there is none,
     * and closes the cursor and database each time. "/event/sessions" holds a list of days, and
     * "/session/<id>" holds one session.
     */
    private String fetchOffLineDetails(String nameData) {
        mDatabase = mSqlHelper.getReadableDatabase();

        // fetching data
        String selectQuery1 = "SELECT * FROM response WHERE path = ?";
        Cursor cursor1 = mDatabase.rawQuery(selectQuery1, new String[]{nameData});
        String data = "";

        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            data = cursor1.getString(2);
        }
        cursor1.close();
        mDatabase.close();
        return data;
    }

    /**
     * Parses one session object from the cache and redraws it. Empty or null data leaves the
     * screen untouched.
     */
    @Override
    protected void updateUI(String data) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        if (!Utility.isNullOrEmpty(data)) {
            mAgendaSession = gson.fromJson(data, new TypeToken<AgendaSession>() {
            }.getType());
            updateData(mAgendaSession);
        }

    }

    /**
     * Draws a session into every view, recomputes which actions are available, and restarts the
     * timer through checkCondition. Offline it overlays queued check requests, and it always
     * overlays the stored check-in/out preferences. If anything throws, the timer is still
     * restarted from the catch.
     */
    public void updateData(AgendaSession agendaSessions) {
        try {
            boolean[] beaconPermissions = Utility.getBeaconPermissions(mContext);
            boolean isCheckInCheckOutOnLocationChange;
            boolean isEnabled;

            // Index 0 decides whether beacon checking is on, and index 1 whether check-in/out on
            // location change is set.
            isEnabled = beaconPermissions[0];
            isCheckInCheckOutOnLocationChange = beaconPermissions[1];

            // Binds the application's beacon service only when beacons are on, location-change
            // mode is off, the session is not both checked in and out, and now lies between the
            // opening of the check-in window and the close of the check-out window. These flags
            // come from mAgendaSession, not from the parameter.
            if (isEnabled && !isCheckInCheckOutOnLocationChange && (!mAgendaSession.getCheckedIn() || !mAgendaSession.getCheckedOut())) {
                if (isInSessionTime(mAgendaSession, false)) {
                    ((BeaconReferenceApplication) getApplication()).bindBeaconService();
                }
            }
            // Removes the previous track-type view so repeated updateData calls do not stack
            // copies.
            if (mTrackTypeView != null) {
                mLayoutTrackTypeLinearLayout.removeView(mTrackTypeView);
                mTrackTypeView = null;
            }
            if (agendaSessions.getTrackTypes() != null) {
                CustomRecyclerView recyclerViewAtendeeRecycler = new CustomRecyclerView(mContext, agendaSessions.getTrackTypes(), mLayoutTrackTypeLinearLayout);
                mLayoutTrackTypeLinearLayout.addView(recyclerViewAtendeeRecycler);
                mTrackTypeView = recyclerViewAtendeeRecycler;
            }

            if (agendaSessions.getCheckedInToAnother() != null) {
                mCheckInAnother = agendaSessions.getCheckedInToAnother();
            } else {
                mCheckInAnother = 0;
            }

            mSessionId = agendaSessions.getId();
            mTextAgendaTitle.setText(agendaSessions.getTitle());

            String description = agendaSessions.getDescription();
            mWebViewAgendaDescription.getSettings().setDomStorageEnabled(true);
            mWebViewAgendaDescription.getSettings().setLoadsImagesAutomatically(true);
            mWebViewAgendaDescription.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // Offline, the WebView prefers cached resources when it loads the description.
            if (!Utility.isInternetAvailable(mContext)) {
                mWebViewAgendaDescription.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            mWebViewAgendaDescription.loadDataWithBaseURL(null, description, getResources().getString(R.string.web_view_html_type), getResources().getString(R.string.web_view_encoding), null);
            mTextAgendaAddress.setText(agendaSessions.getRoom());
            mTextCreditScore.setText(String.valueOf(agendaSessions.getCreditScore()));

            // The start label carries date and time and the end label only the time after " - ".
            // The mString fields keep local "MM/dd/yyyy h:mm a" text for the timer and the QR
            // dialogs.
            String startTime = Utility.dateFormat(agendaSessions.getStartDateTime(), "M/d/yyyy h:mm a");
            mStringStartTime = Utility.localDateFormat(agendaSessions.getStartDateTime(), "MM/dd/yyyy h:mm a");
            mStringEndTime = Utility.localDateFormat(agendaSessions.getEndDateTime(), "MM/dd/yyyy h:mm a");
            mTextAendaStartTime.setText(startTime.toUpperCase());

            String endTime = Utility.dateFormat(agendaSessions.getEndDateTime(), "h:mm a");
            mTextAgendaEndTime.setText(" - " + endTime.toUpperCase());

            mUserId = agendaSessions.getId();

            // When feedback is allowed, available and not yet done, the survey form is requested
            // now. mGetSessionSurvey makes onResponse cache that reply instead of drawing it.
            // Otherwise tapping feedback does nothing.
            if (mUserPermission.getShowFeedbackSessions() && agendaSessions.getSurveyAvailable() && !agendaSessions.getSurveyCompleted()) {
                mLayoutAgendaFeedback.setOnClickListener(this);
                mLayoutAgendaFeedback.setAlpha(0.9f);
                String path = "/session/surveyForm?id=" + mSessionId;
                mGetSessionSurvey = true;
                HashMap<String, String> headers = Utility.getRequiredHeaders();
                Utility.sendApiCall(Request.Method.GET, "https://cms.conference.example/api/v1" + path, null, headers, mContext, this, this);
            } else {
                mLayoutAgendaFeedback.setOnClickListener(null);
                mLayoutAgendaFeedback.setAlpha(0.3f);
            }

            mUserId = agendaSessions.getId();
            mSessionId = agendaSessions.getId();

            // Offline, queued requests that have not been sent override the session's flags. A
            // queued check-out also implies check-in and join. Both the "/session/checkout" and
            // "/session/check-out" queues are checked.
            if (!Utility.isInternetAvailable(this)) {
                ArrayList<String> checkIns = getOfflineData("/session/checkin");
                if (!mAgendaSession.getCheckedIn() && isCheckRequested(checkIns)) {
                    mAgendaSession.setCheckedIn(true);
                }

                ArrayList<String> checkOuts = getOfflineData("/session/checkout");
                if (!mAgendaSession.getCheckedOut() && isCheckRequested(checkOuts)) {
                    mAgendaSession.setCheckedOut(true);
                    mAgendaSession.setCheckedIn(true);
                    mAgendaSession.setStatus(true);
                }

                ArrayList<String> checkNewOuts = getOfflineData("/session/check-out");
                if (!mAgendaSession.getCheckedOut() && isCheckRequested(checkNewOuts)) {
                    mAgendaSession.setCheckedOut(true);
                    mAgendaSession.setCheckedIn(true);
                    mAgendaSession.setStatus(true);
                }

                if (checkNewOuts != null) {
                    checkNewOuts.clear();
                }
            }

            // The preference keys are the session id followed by "checkin" or "checkout", such as
            // "42checkin" for session 42. A true value forces the flag on.
            if (Utility.getCheckinOutPreferences(this, mSessionId + "checkin")) {
                mAgendaSession.setCheckedIn(true);
            }

            if (Utility.getCheckinOutPreferences(this, mSessionId + "checkout")) {
                mAgendaSession.setCheckedOut(true);
            }

            // status is the joined flag. It, or the QA-interactable flag, unlocks Q&A. It, or a
            // check-in, sets the join hint to "Unjoin Session", and onClick reads that hint text
            // as the join state.
            boolean status = mAgendaSession.getStatus();

            if (mUserPermission.getShowQuestionandAnswerSessions() && (status || mAgendaSession.getQAInteractable())) {
                mLayoutAgendaQA.setOnClickListener(this);
                mLayoutAgendaQA.setAlpha(1.0f);
            } else {
                mLayoutAgendaQA.setOnClickListener(null);
                mLayoutAgendaQA.setAlpha(0.3f);
            }
            if (!status && !mAgendaSession.getCheckedIn()) {
                mButtonJoinSession.setHint("Join Session");
            } else {
                mButtonJoinSession.setHint("Unjoin Session");
            }

            // The offline and preference overrides above were applied to mAgendaSession before it
            // is replaced here. They survive only when the caller passed that same object, as
            // updateUI, sessionData, writeCheckInCheckOutFeedbackSuccess and onResume do.
            mAgendaSession = agendaSessions;

            // The QR check-in/out buttons are shown only with the attendee check-in/out
            // permission.
            if (mUserPermission.getCanCheckInOutAttendee()) {
                mLayoutCheckInOutQrLayout.setVisibility(View.VISIBLE);
            } else {
                mLayoutCheckInOutQrLayout.setVisibility(View.GONE);
            }
            checkCondition();
            Utility.dismissProgressBar(mProgressDialog);
        } catch (Exception e) {
            e.printStackTrace();
            checkCondition();
        }
    }

    /**
     * Restarts the 10-second state timer when the user may interact with sessions; otherwise the
     * buttons keep their current state. A new Timer is created because scheduling on a cancelled
     * java.util.Timer throws IllegalStateException.
     */
    public void checkCondition() {
        if (mUserPermission.getCanSessionInteract()) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = new Timer();
                timerTask();
            }
        }
    }

    /**
     * Opens QRCheckedIn for this session, passing "in" or "out" as its status.
     */
    public void showScannerScreen(String s) {
        Intent intent = new Intent(getApplicationContext(), QRCheckedIn.class);
        intent.putExtra("id", mSessionId);
        intent.putExtra("status", s);
        startActivity(intent);
    }

    /**
     * Every tap on this screen arrives here, keyed by view id. Several cases remove their own
     * listener or disable their view before acting, to stop repeated taps. onResume,
     * setClickListeners or a dialog's Cancel button puts them back.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        switch (id) {
            case R.id.chat_layout:
                intent = new Intent(AgendaDetailScreen.this, SessionChatActivity.class);
                intent.putExtra("user_id", mUserId);
                startActivity(intent);
                break;
            case R.id.agenda_notes:
                intent = new Intent(mContext, TakeNotes.class);
                intent.putExtra("user_id", mUserId);
                startActivity(intent);
                break;
            // Same steps as onBackPressed.
            case R.id.toolbar_back_button:
                mAgendaPageRefresher = true;
                editor.putInt("backFlag", 1);
                editor.commit();
                if (Utility.isInternetAvailable(mContext)) {
                    Utility.callPostOfflinePath(new Intent(), mContext);
                }
                if (mBack == 0) {
                    ((BeaconReferenceApplication) getApplication()).unbindBeaconService();
                    finish();
                } else if (mBackStatus) {
                    finish();
                } else {
                    Intent backIntent = new Intent(mContext, BaseProfileScreen.class);
                    backIntent.putExtra("user_id", mSpeakerId);
                    mContext.startActivities(new Intent[]{backIntent});
                    finish();
                }
                break;

            case R.id.join_session:
                mAgendaApiCall = false;
                // The hint text is the join state. Join updates the buttons first, sets flag 2 and
                // the post path, and then sends the POST. Offline, the queued notice is shown and
                // the session is marked joined locally. If the call fails, onErrorResponse case 2
                // queues it.
                if (mButtonJoinSession.getHint().equals("Join Session")) {
                    Utility.setProgressbar(mProgressDialog);
                    mSessionFlag = 2;
                    mButtonJoinSession.setHint("Unjoin Session");
                    mButtonCheckIn.setHint("Check In");
                    setCheckInClick(true);
                    setCheckOutClick(false);
                    mStringPostPath = "/session/join/" + mAgendaSession.getId();

                    HashMap<String, String> headers = Utility.getRequiredHeaders();
                    Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/join/" + mSessionId, null, headers, mContext, this, this);

                    if (!Utility.isInternetAvailable(mContext)) {
                        Utility.showAlertDialog(mContext, "Your request is queued, it will be processed once your device is connected to internet.");
                        Utility.dismissProgressBar(mProgressDialog);
                        mAgendaSession.setStatus(true);
                    }
                } else {
                    // Unjoin mirrors join with flag 1 and also disables check-in. A failed unjoin
                    // is queued, or cancels a queued join, in writeDataInOfflineMode.
                    if (!Utility.isInternetAvailable(mContext)) {
                        Utility.showAlertDialog(mContext, "Your request is queued, it will be processed once your device is connected to internet.");
                    }
                    setCheckInClick(false);
                    Utility.setProgressbar(mProgressDialog);
                    mButtonJoinSession.setHint("Join Session");
                    mStringPostPath = "/session/unjoin/" + mAgendaSession.getId();
                    mSessionFlag = 1;
                    HashMap<String, String> headers = Utility.getRequiredHeaders();
                    Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/unjoin/" + mSessionId, null, headers, mContext, this, this);
                }
                break;
            case R.id.polls_layout:
                // Polls are disabled at once to block a double tap. Each path that stays on this
                // screen enables them again, and onResume does so after the poll screen closes.
                setPollsClick(false);
                if (Utility.isInternetAvailable(mContext)) {
                    intent = new Intent(mContext, SpeakerStaffPoll.class);
                    intent.putExtra("id", mAgendaSession.getId());
                    // With the add-poll permission, a SPEAKER opens the staff poll screen directly
                    // and other roles need the joined status. Without the permission, only a
                    // checked-in user opens AttendeePoll.
                    if (mUserPermission.getCanAddPoll()) {
                        if (Utility.getUserDetails(mContext).getUserRole().equals("SPEAKER")) {
                            startActivity(intent);
                        } else {
                            if (mAgendaSession != null && !mAgendaSession.getStatus()) {
                                Utility.showAlertDialog(mContext, "Please check-in to this session to access polls.", "");
                                setPollsClick(true);
                            } else {
                                startActivity(intent);
                            }
                        }
                    } else {
                        if (mAgendaSession.getCheckedIn()) {
                            Intent intent1 = new Intent(mContext, AttendeePoll.class);
                            intent1.putExtra("id", mAgendaSession.getId());
                            startActivity(intent1);
                        } else {
                            Utility.showAlertDialog(mContext, "Please check-in to this session to access polls.", "");
                            setPollsClick(true);
                        }
                    }
                } else {
                    Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                    setPollsClick(true);
                }
                break;
            case R.id.agenda_attendee:
                intent = new Intent(mContext, AgendaAttendee.class);
                intent.putExtra("type", mStringType);
                intent.putExtra("attendee Session_Id", mSessionId);
                startActivity(intent);
                break;
            case R.id.agenda_speaker:
                intent = new Intent(mContext, AgendaSpeaker.class);
                intent.putExtra("attendee Session_Id", mSessionId);
                startActivity(intent);
                break;
            case R.id.agenda_comments:
                intent = new Intent(mContext, SessionQAScreenActivity.class);
                intent.putExtra("user_id", mUserId);
                intent.putExtra("Session_Id", mSessionId);
                startActivity(intent);
                break;
            case R.id.agenda_document:
                intent = new Intent(getApplicationContext(), SessionDocument.class);
                intent.putExtra("Session_Id", mSessionId);
                startActivity(intent);
                break;
            case R.id.agenda_feedback:
                intent = new Intent(mContext, SessionSurvey.class);
                intent.putExtra("id", mAgendaSession.getId());
                intent.putExtra("Session Title", mAgendaSession.getTitle());
                startActivity(intent);
                break;
            case R.id.checkin:
                // A non-null checked-into-another id asks first, because this check-in also checks
                // the user out of that session. The listener is dropped only after confirming, so
                // Cancel leaves the button usable.
                if (mAgendaSession.getCheckedInToAnother() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AgendaDetailScreen.this);
                    TextView title = new TextView(mContext);
                    title.setPadding(15, 15, 15, 0);
                    title.setText("Checking in to this session will check you out from " + mAgendaSession.getAnotherCheckedInSessionTitle() + " . Are you sure you want to check in?");
                    builder.setCustomTitle(title)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mButtonCheckIn.setOnClickListener(null);
                                    checkInMethod();
                                    dialog.dismiss();
                                }

                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    if (!isFinishing()) {
                        alertDialog.show();
                    }
                } else {
                    mButtonCheckIn.setOnClickListener(null);
                    checkInMethod();
                }

                break;
            case R.id.checkout:
                // Check-out needs a prior check-in and the permission. Otherwise the tap does
                // nothing and the listener stays.
                if (mAgendaSession.getCheckedIn() && mUserPermission.getCanCheckOut()) {
                    mButtonCheckOut.setOnClickListener(null);
                    checkOutMethod();
                }
                break;
            case R.id.check_in_with_qr:
                // The listener is dropped at once. Inside the check-in window the scanner opens
                // directly; otherwise a dialog explains the timing first.
                mCheckInWithQr.setOnClickListener(null);
                if (isInSessionTime(mAgendaSession, true)) {
                    showScannerScreen("in");
                } else {
                    try {
                        mStringStartTime = Utility.localDateFormat(mAgendaSession.getStartDateTime(), "MM/dd/yyyy h:mm a");

                        SimpleDateFormat startDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
                        Date startDate = new Date();
                        Date currentDate = new Date();
                        try {
                            startDate = startDateFormat.parse(mStringStartTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                        String currentTimeStamp = currentDateFormat.format(new Date());
                        try {
                            currentDate = currentDateFormat.parse(currentTimeStamp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The window opens at the start minus half the duration, in milliseconds.
                        // With a start of 10:00 and 1,800,000 ms it opens at 9:45. At 9:40, res is
                        // negative and diff is 300,000, so the dialog counts down from "0:5:0" and
                        // opens the scanner itself at zero. After the window has closed, res is
                        // positive and the "ended" message is shown.
                        Long startTime = startDate.getTime() - mAgendaSession.getCheckInOutDuration() / 2;

                        Long endTime = Long.valueOf(currentDate.getTime());
                        int res = endTime.compareTo(startTime);
                        AlertDialog.Builder myAlertBuilder = new AlertDialog.Builder(AgendaDetailScreen.this);

                        myAlertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The countdown is cancelled so its onFinish cannot open a second
                                // scanner after Yes.
                                if (mCheckInCountDownTimer != null) {
                                    mCheckInCountDownTimer.cancel();
                                }
                                showScannerScreen("in");
                            }
                        })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                        if (mCheckInCountDownTimer != null) {
                                            mCheckInCountDownTimer.cancel();
                                        }
                                        // Cancel restores the listener that was dropped at the
                                        // start of this case.
                                        mCheckInWithQr.setOnClickListener(AgendaDetailScreen.this);
                                    }
                                })
                                .setCancelable(false).setMessage("");

                        final AlertDialog alert = myAlertBuilder.create();

                        if (res < 0) {
                            long diff = startTime - currentDate.getTime();
                            alert.show();

                            mCheckInCountDownTimer = new CountDownTimer(diff, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    // Splits the remaining milliseconds into unpadded hours,
                                    // minutes and seconds; 3,725,000 ms shows as "1:2:5".
                                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                                    millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);
                                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                                    millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);
                                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                                    alert.setMessage("Check-in period begins in " + hours + ":" + minutes + ":" + seconds + ", are you sure?");
                                }

                                public void onFinish() {
                                    showScannerScreen("in");
                                }
                            }.start();

                        }
                        if (res > 0) {
                            alert.show();
                            alert.setMessage("Check-in/checkout period has ended, are you sure, you want to continue?");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.check_out_with_qr:
                // Same flow as the QR check-in case, but the dialog times are measured from the
                // end time.
                mCheckOutWithQr.setOnClickListener(null);
                if (isInSessionTime(mAgendaSession, true)) {
                    showScannerScreen("out");
                } else {
                    try {
                        mStringEndTime = Utility.localDateFormat(mAgendaSession.getEndDateTime(), "MM/dd/yyyy h:mm a");

                        SimpleDateFormat startDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
                        Date startDate = new Date();
                        Date currentDate = new Date();
                        try {
                            startDate = startDateFormat.parse(mStringEndTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                        String currentTimeStamp = currentDateFormat.format(new Date());
                        try {
                            currentDate = currentDateFormat.parse(currentTimeStamp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Here the reference is the end time minus half the duration, so the
                        // "begins in" countdown targets the opening of the check-out window.
                        Long startTime = startDate.getTime() - mAgendaSession.getCheckInOutDuration() / 2;
                        Long endTime = Long.valueOf(currentDate.getTime());
                        int res = endTime.compareTo(startTime);

                        AlertDialog.Builder myAlertBuilder = new AlertDialog.Builder(AgendaDetailScreen.this);

                        myAlertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mCheckOutCountDownTimer != null) {
                                    mCheckOutCountDownTimer.cancel();
                                }
                                showScannerScreen("out");
                            }
                        })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                        if (mCheckOutCountDownTimer != null) {
                                            mCheckOutCountDownTimer.cancel();
                                        }
                                        mCheckOutWithQr.setOnClickListener(AgendaDetailScreen.this);
                                    }
                                })
                                .setCancelable(false).setMessage("");

                        final AlertDialog alert = myAlertBuilder.create();

                        if (res < 0) {
                            long diff = startTime - currentDate.getTime();
                            alert.show();
                            mCheckOutCountDownTimer = new CountDownTimer(diff, 1000) {

                                public void onTick(long millisUntilFinished) {

                                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                                    millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                                    millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                                    alert.setMessage("Check-out period begins in " + hours + ":" + minutes + ":" + seconds + ", are you sure?");
                                }

                                public void onFinish() {

                                    showScannerScreen("out");
                                }
                            }.start();

                        }
                        if (res > 0) {
                            alert.show();
                            alert.setMessage("Check-in/checkout period has ended, are you sure, you want to continue?");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Picks the check-in method from three event flags. When not joined, it prompts and reattaches
     * the listeners. Code word, QR and beacon, or code word and beacon, or QR and beacon, start a
     * beacon scan. Code word and QR open the code screen in QR mode, and code word alone opens it
     * plainly. QR alone opens the scanner. With no flags, beacon alone or no check-in permission,
     * nothing happens and the button keeps no listener until onResume.
     */
    private void checkInMethod() {
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.EVENT_PERMISSIONS, Context.MODE_PRIVATE);
        boolean isCodeWordEnabled = sharedPreferences.getBoolean(Constant.CHECKIN_WITH_CODE_WORD, false);
        boolean isQRCodeEnabled = sharedPreferences.getBoolean(Constant.CHECKIN_WITH_QR_CODE, false);
        boolean isManualBeaconEnabled = sharedPreferences.getBoolean(Constant.CHECKIN_WITH_MANUAL_BEACON, false);

        if (mAgendaSession != null && !mAgendaSession.getStatus()) {
            setClickListeners();
            Utility.showDialog(mContext, "Please join the Session first before checking-in.");
        } else if (mUserPermission.getCanCheckIn()) {
            if (isCodeWordEnabled) {
                if (isQRCodeEnabled) {
                    if (isManualBeaconEnabled) {
                        checkInWithManualBeacon(true, true);
                    } else {
                        showCodeWordQRCodeScreen(true, false);
                    }
                } else {
                    if (isManualBeaconEnabled) {
                        checkInWithManualBeacon(false, true);
                    } else {
                        showCodeWordQRCodeScreen(false, false);
                    }
                }
            } else if (isQRCodeEnabled) {
                if (isManualBeaconEnabled) {
                    checkInWithManualBeacon(false, false);
                } else {
                    showCheckInQRCodeScanner(false);
                }
            }
        }
    }

    /**
     * Same decision table as checkInMethod, for check-out and without the join check; onClick has
     * already required a check-in and the permission.
     */
    private void checkOutMethod() {
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.EVENT_PERMISSIONS, Context.MODE_PRIVATE);
        boolean isCodeWordEnabled = sharedPreferences.getBoolean(Constant.CHECKIN_WITH_CODE_WORD, false);
        boolean isQRCodeEnabled = sharedPreferences.getBoolean(Constant.CHECKIN_WITH_QR_CODE, false);
        boolean isManualBeaconEnabled = sharedPreferences.getBoolean(Constant.CHECKIN_WITH_MANUAL_BEACON, false);

        if (isCodeWordEnabled) {
            if (isQRCodeEnabled) {
                if (isManualBeaconEnabled) {
                    checkOutWithManualBeacon(true, true);
                } else {
                    showCheckOutCodeWordQRCodeScreen(true, false);
                }
            } else {
                if (isManualBeaconEnabled) {
                    checkOutWithManualBeacon(false, true);
                } else {
                    showCheckOutCodeWordQRCodeScreen(false, false);
                }
            }
        } else if (isQRCodeEnabled) {
            if (isManualBeaconEnabled) {
                checkOutWithManualBeacon(false, false);
            } else {
                showCheckOutQRCodeScanner(false);
            }
        }
    }

    /**
     * Constant.CHECK_IN_STATUS is set to 1 here and to 0 in the check-out twin. Without a check-in
     * code, the code word step is skipped: the scanner opens when QR is enabled, and otherwise a
     * direct call is sent with an empty code. With a code, CheckIn receives the session, remaining
     * window time, code, QR mode, other-session id and optional Bluetooth notice.
     */
    private void showCodeWordQRCodeScreen(boolean isQrCodeType, boolean showBluetoothAlertMessage) {
        Constant.CHECK_IN_STATUS = 1;
        if (Utility.isNullOrEmpty(mAgendaSession.getCheckInCode())) {
            SharedPreferences sharedPreferences = getSharedPreferences(Constant.EVENT_PERMISSIONS, Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean(Constant.CHECKIN_WITH_QR_CODE, false)) {
                showCheckInQRCodeScanner(showBluetoothAlertMessage);
            } else {
                directCheckinOut("Check In", showBluetoothAlertMessage);
            }

        } else {
            Intent intent = new Intent(getApplicationContext(), CheckIn.class);
            intent.putExtra("Check", "Check In");
            intent.putExtra("Session_Id", mSessionId);
            intent.putExtra("Duration", mCheckInDuration);
            intent.putExtra("Code", mAgendaSession.getCheckInCode());
            intent.putExtra("Checked In", isQrCodeType);
            if (showBluetoothAlertMessage)
                intent.putExtra("alertMsg", "Bluetooth check-in is unavailable. Please use the session's Checkin methods to check in.");
            intent.putExtra("is_checked_into_another", mCheckInAnother);
            startActivity(intent);
        }
    }

    /**
     * Check-out twin of showCodeWordQRCodeScreen, using the check-out code and mCheckOutDuration.
     */
    private void showCheckOutCodeWordQRCodeScreen(Boolean isQrCodeType, boolean showBluetoothAlertMessage) {
        Constant.CHECK_IN_STATUS = 0;
        if (Utility.isNullOrEmpty(mAgendaSession.getCheckOutCode())) {
            SharedPreferences sharedPreferences = getSharedPreferences(Constant.EVENT_PERMISSIONS, Context.MODE_PRIVATE);

            if (sharedPreferences.getBoolean(Constant.CHECKIN_WITH_QR_CODE, false)) {
                showCheckOutQRCodeScanner(showBluetoothAlertMessage);
            } else {
                directCheckinOut("Check Out", showBluetoothAlertMessage);
            }
        } else {
            Intent intent = new Intent(getApplicationContext(), CheckIn.class);
            intent.putExtra("Check", "Check Out");
            intent.putExtra("Session_Id", mSessionId);
            intent.putExtra("Duration", mCheckOutDuration);
            intent.putExtra("Code", mAgendaSession.getCheckOutCode());
            intent.putExtra("Checked In", isQrCodeType);
            if (showBluetoothAlertMessage)
                intent.putExtra("alertMsg", "Bluetooth check-out is unavailable. Please use the session's Checkout methods to check out.");
            intent.putExtra("is_checked_into_another", mAgendaSession.getCheckedInToAnother());
            startActivity(intent);
        }
    }

    /**
     * Sends a check-in or check-out with an empty code and the other-session id.
     * mIsBlankCheckInCheckOut is set first, so the reply goes to parseCheckInData or to the check
     * branch of onErrorResponse.
     */
    private void directCheckinOut(String checkValue, boolean showBluetoothAlertMessage) {
        try {
            mIsBlankCheckInCheckOut = true;
            Utility.setProgressbar(mProgressDialog);
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            JSONObject requestObject = new JSONObject();
            requestObject.put("session_id", mSessionId);
            requestObject.put("code", "");
            requestObject.put("re_check_session_id", mCheckInAnother);

            if (checkValue.equals("Check In")) {
                mUserCheckInCheckOutStatus = "Check In";
                Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/checkin", requestObject, headers, AgendaDetailScreen.this, this, this);

                // Offline, the buttons change as if the call had succeeded. The cache is patched
                // only when the user taps OK in the queued notice, whose listener sets
                // Constant.CHECKIN_CHECKOUT_CHECK first.
                if (!Utility.isInternetAvailable(mContext)) {
                    Utility.dismissProgressBar(mProgressDialog);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Constant.CHECKIN_CHECKOUT_CHECK = "Check In";
                            writeCheckInCheckOutFeedbackSuccess();
                            dialog.dismiss();
                        }
                    };

                    Utility.okButtonAlertDialog(mContext, "Your request is queued, it will be processed once your device is connected to internet.", "Offline!", listener);
                    mButtonCheckIn.setHint("Checked In");
                    setCheckInClick(false);
                    setJoinClick(false);
                    mButtonJoinSession.setHint("Unjoin Session");
                    mAgendaSession.setCheckedIn(true);
                }
            } else {
                mUserCheckInCheckOutStatus = "Check Out";
                Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/checkout", requestObject, headers, AgendaDetailScreen.this, this, this);
                // Same offline handling as the check-in branch, for check-out.
                if (!Utility.isInternetAvailable(mContext)) {
                    Utility.dismissProgressBar(mProgressDialog);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Constant.CHECKIN_CHECKOUT_CHECK = "Check Out";
                            writeCheckInCheckOutFeedbackSuccess();
                            dialog.dismiss();

                        }
                    };
                    Utility.okButtonAlertDialog(mContext, "Your request is queued, it will be processed once your device is connected to internet.", "Offline!", listener);
                    mButtonCheckOut.setHint("Checked Out");
                    setCheckOutClick(false);
                    mAgendaSession.setCheckedOut(true);
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Opens CheckInWithQRCode when camera permission is present. Otherwise it stores "Check In" so
     * that onRequestPermissionsResult can open the scanner after a grant. mShowBluetoothAlert
     * keeps the notice choice for that later start.
     */
    private void showCheckInQRCodeScanner(Boolean showBluetoothAlertMessage) {
        mShowBluetoothAlert = showBluetoothAlertMessage;
        if (checkCameraPermission()) {
            Intent intent = new Intent(mContext, CheckInWithQRCode.class);
            intent.putExtra("poll", mSessionId);
            intent.putExtra("Check", "Check In");
            intent.putExtra("is_checked_into_another", mCheckInAnother);
            if (showBluetoothAlertMessage)
                intent.putExtra("alertMsg", "Bluetooth check-in is unavailable. Please use the session's Checkin methods to check in.");
            mContext.startActivities(new Intent[]{intent});
            mUserCheckInCheckOutStatus = "";
        } else {
            mUserCheckInCheckOutStatus = "Check In";
            checkCameraPermission();
        }
    }

    /**
     * Check-out twin of showCheckInQRCodeScanner, storing "Check Out" while permission is pending.
     */
    private void showCheckOutQRCodeScanner(Boolean showBluetoothAlertMessage) {
        mShowBluetoothAlert = showBluetoothAlertMessage;
        if (checkCameraPermission()) {
            Intent intent = new Intent(mContext, CheckInWithQRCode.class);
            intent.putExtra("poll", mSessionId);
            intent.putExtra("Check", "Check Out");
            intent.putExtra("is_checked_into_another", mAgendaSession.getCheckedInToAnother());
            if (showBluetoothAlertMessage)
                intent.putExtra("alertMsg", "Bluetooth check-out is unavailable. Please use the session's Checkout methods to check out.");
            mContext.startActivities(new Intent[]{intent});
            mUserCheckInCheckOutStatus = "";
        } else {
            mUserCheckInCheckOutStatus = "Check Out";
            checkCameraPermission();
        }
    }

    /**
     * Returns true only when Utility.allPermissionsDenied reports false. Otherwise it returns false
     * after one of two actions. On API 23 and up it asks for CAMERA with request code 2, which
     * onRequestPermissionsResult matches. On older versions it shows an explanation and reattaches
     * the check buttons.
     */
    private boolean checkCameraPermission() {
        String[] mCheckPermission = {Manifest.permission.CAMERA};
        if (Utility.allPermissionsDenied(mContext, mCheckPermission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(mCheckPermission, 2);
            } else {
                Utility.showAlertDialog(this, getResources().getString(R.string.camera_permission_text));
                setClickListeners();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resumes the pending scanner after a camera grant, using mUserCheckInCheckOutStatus and
     * mShowBluetoothAlert, and then clears the status. A denial or an empty result reattaches the
     * check buttons so the user can try again. Request code 2 matches checkCameraPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!Utility.isNullOrEmpty(mUserCheckInCheckOutStatus)) {
                    if (mUserCheckInCheckOutStatus.equals("Check In")) {
                        Intent intent = new Intent(mContext, CheckInWithQRCode.class);
                        intent.putExtra("poll", mSessionId);
                        intent.putExtra("Check", "Check In");
                        intent.putExtra("is_checked_into_another", mCheckInAnother);
                        if (mShowBluetoothAlert)
                            intent.putExtra("alertMsg", "Bluetooth check-in is unavailable. Please use the session's Checkin methods to check in.");
                        mContext.startActivities(new Intent[]{intent});
                    } else if (mUserCheckInCheckOutStatus.equals("Check Out")) {
                        Intent intent = new Intent(mContext, CheckInWithQRCode.class);
                        intent.putExtra("poll", mSessionId);
                        intent.putExtra("Check", "Check Out");
                        intent.putExtra("is_checked_into_another", mAgendaSession.getCheckedInToAnother());
                        if (mShowBluetoothAlert)
                            intent.putExtra("alertMsg", "Bluetooth check-out is unavailable. Please use the session's Checkout methods to check out.");
                        mContext.startActivities(new Intent[]{intent});
                    }
                    mUserCheckInCheckOutStatus = "";
                }
            } else {
                setClickListeners();
            }
        }
    }

    /**
     * Handles a successful join or unjoin. A status of 0 confirms the hint for the action in
     * mSessionFlag. The cached list is then patched without queuing, and the screen reloads from
     * that cache.
     */
    private void sessionData(JSONObject response) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        JoinSessionRoot joinSessionRoot = gson.fromJson(response.toString(), JoinSessionRoot.class);
        if (joinSessionRoot.getStatus() == 0 && mSessionFlag == 2) {
            mButtonJoinSession.setHint("Unjoin Session");
        }

        if (joinSessionRoot.getStatus() == 0 && mSessionFlag == 1) {
            mButtonJoinSession.setHint("Join Session");
        }
        writeDataInOfflineMode(false);
        String agendaCurrentSession = fetchOffLineDetails("/event/sessions");
        mAgendaSession = fetchCurrentSessionDetails(agendaCurrentSession);
        updateData(mAgendaSession);
    }

    /**
     * Schedules a task that runs now and every 10 seconds, setting button states from the session
     * flags and time windows. Exceptions before scheduling are swallowed, leaving no task.
     */
    public void timerTask() {
        try {
            // The duration arrives in milliseconds and is used here in seconds.
            final int checkInOutDuration = (int) ((mAgendaSession.getCheckInOutDuration()) / 1000);

            SimpleDateFormat datetime = new SimpleDateFormat("MM/dd/yyyy h:mm a",
                    Locale.getDefault());

            final Calendar c1 = Calendar.getInstance();
            final Calendar c2 = Calendar.getInstance();
            final Calendar joinStatus = Calendar.getInstance();

            try {
                // A ParseException leaves that calendar at the current time. A null
                // mStringStartTime throws outside this handler, so the outer catch skips
                // scheduling.
                c1.setTime(datetime.parse(mStringStartTime));
                c2.setTime(datetime.parse(Utility.localDateFormat(mAgendaSession.getEndDateTime(), "MM/dd/yyyy h:mm a")));
                joinStatus.setTime(datetime.parse(Utility.localDateFormat(mAgendaSession.getEndDateTime(), "MM/dd/yyyy h:mm a")));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With a start of 10:00, an end of 11:00 and 1800 s, check-in runs from 9:45 to 10:15
            // and check-out from 10:45 to 11:15.
            c1.add(Calendar.SECOND, -(checkInOutDuration / 2));
            Calendar checkInCalendar = (Calendar) c1.clone();
            checkInCalendar.add(Calendar.SECOND, checkInOutDuration);
            c2.add(Calendar.SECOND, -(checkInOutDuration / 2));
            Calendar checkOutCalendar = (Calendar) c2.clone();
            checkOutCalendar.add(Calendar.SECOND, checkInOutDuration);

            // Timer tasks run off the main thread, so view changes are posted with runOnUiThread.
            // They run in posting order, so the window checks below override the state-based
            // enabling of the first runnable.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Calendar currentTime = Calendar.getInstance();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mAgendaSession.getCheckedIn()) {
                                    mButtonCheckIn.setHint("Checked In");
                                    setCheckInClick(false);
                                    setCheckOutClick(true);
                                    setJoinClick(false);
                                    mButtonJoinSession.setHint("Unjoin Session");
                                } else if (mButtonJoinSession.getHint().equals("Unjoin Session")) {
                                    mButtonCheckIn.setHint("Check In");
                                    setCheckInClick(true);
                                    setCheckOutClick(false);
                                }

                                if (mAgendaSession.getCheckedOut()) {
                                    mButtonCheckOut.setHint("Checked Out");
                                    setCheckOutClick(false);
                                } else {
                                    mButtonCheckOut.setHint("Check Out");
                                    setCheckOutClick(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Once the end time has passed, every tick disables join.
                    mJoinStatus = currentTime.before(joinStatus);
                    if (!mJoinStatus) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setJoinClick(false);
                            }
                        });
                    }

                    // Inside the check-in window only the remaining time is refreshed. Outside it,
                    // check-in is disabled whatever the state.
                    if (currentTime.after(c1) && currentTime.before(checkInCalendar)) {
                        runOnUiThread(new Runnable() {
                            @Override

                            public void run() {
                                mCheckInDuration = checkInCalendar.getTimeInMillis() - System.currentTimeMillis();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCheckInClick(false);
                            }
                        });
                    }

                    // Inside the check-out window, check-out stays enabled only after a check-in.
                    // Outside it, check-out is disabled.
                    if (currentTime.after(c2) && currentTime.before(checkOutCalendar)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCheckOutDuration = checkOutCalendar.getTimeInMillis() - System.currentTimeMillis();
                                if (!mAgendaSession.getCheckedIn()) {
                                    setCheckOutClick(false);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCheckOutClick(false);
                            }
                        });
                    }
                }
            }, 0, 10000);


        } catch (Exception e) {
        }
    }

    /**
     * With true, returns true only inside the check-in window. With false, returns true from the
     * opening of the check-in window to the close of the check-out window, and never when the
     * duration is 0. Using the example windows, 10:20 gives false for true and true for false. It
     * also rewrites mStringStartTime and mStringEndTime, and any exception yields false.
     */
    private boolean isInSessionTime(AgendaSession agendaSession, boolean isCheckINCheckOut) {
        try {
            final int checkInOutDuration = (int) ((agendaSession.getCheckInOutDuration()) / 1000);

            SimpleDateFormat datetime = new SimpleDateFormat("MM/dd/yyyy h:mm a",
                    Locale.getDefault());

            final Calendar startDateTime = Calendar.getInstance();
            final Calendar endDateTime = Calendar.getInstance();
            final Calendar timeStamp = Calendar.getInstance();

            try {
                mStringStartTime = Utility.localDateFormat(agendaSession.getStartDateTime(), "MM/dd/yyyy h:mm a");
                mStringEndTime = Utility.localDateFormat(agendaSession.getEndDateTime(), "MM/dd/yyyy h:mm a");
                startDateTime.setTime(datetime.parse(mStringStartTime));
                endDateTime.setTime(datetime.parse(mStringEndTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            startDateTime.add(Calendar.SECOND, -(checkInOutDuration / 2));
            Calendar checkInDateTime = (Calendar) startDateTime.clone();

            checkInDateTime.add(Calendar.SECOND, checkInOutDuration);

            endDateTime.add(Calendar.SECOND, -(checkInOutDuration / 2));
            Calendar checkOutDateTime = (Calendar) endDateTime.clone();
            checkOutDateTime.add(Calendar.SECOND, checkInOutDuration);

            if (isCheckINCheckOut) {
                if (timeStamp.after(startDateTime) && timeStamp.before(checkInDateTime)) {
                    return true;
                }
            } else {
                if (agendaSession.getCheckInOutDuration() != 0 && timeStamp.after(startDateTime) && timeStamp.before(checkOutDateTime)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Stops the Timer and both countdowns so no tick or onFinish touches views or opens a scanner
     * afterwards, then unbinds the beacon manager if one was created.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mCheckInCountDownTimer != null) {
                mCheckInCountDownTimer.cancel();
            }
            if (mCheckOutCountDownTimer != null) {
                mCheckOutCountDownTimer.cancel();
            }
            unBindBeaconService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same exit as the toolbar back button. It marks backFlag, flushes queued requests when
     * online, and leaves by one of the three mBack paths.
     */
    @Override
    public void onBackPressed() {
        mAgendaPageRefresher = true;
        editor.putInt("backFlag", 1);
        editor.commit();

        if (Utility.isInternetAvailable(mContext)) {
            Utility.callPostOfflinePath(new Intent(), mContext);
        }

        if (mBack == 0) {
            ((BeaconReferenceApplication) getApplication()).unbindBeaconService();
            finish();
        } else if (mBackStatus) {
            finish();
        } else {
            Intent backIntent = new Intent(mContext, BaseProfileScreen.class);
            backIntent.putExtra("user_id", mSpeakerId);
            mContext.startActivities(new Intent[]{backIntent});
            finish();
        }
    }

    /**
     * Does work only after manualBeaconCheckInCheckOut has created a manager: it unbinds this
     * consumer and removes the notifier it added.
     */
    private void unBindBeaconService() {
        if (mBeaconManager != null) {
            mBeaconManager.unbind(AgendaDetailScreen.this);
            mBeaconManager.removeRangeNotifier(mRangeNotifier);
        }
    }

    /**
     * The region matches beacons whose first id equals the session uuid; null second and third ids
     * match any value. It is skipped when there is no uuid. It runs right after bind and again
     * from onBeaconServiceConnect, and RemoteException is only logged.
     */
    private void startBeaconRanging() {
        try {
            if (mAgendaSession.getUuid() != null) {
                Region region = new Region(getResources().getString(R.string.beacon_id), Identifier.parse(mAgendaSession.getUuid()), null, null);
                mBeaconManager.startMonitoringBeaconsInRegion(region);
                mBeaconManager.startRangingBeaconsInRegion(region);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The monitor callbacks do nothing; only ranging results drive the check. The notifier is
     * stored so it can be removed later.
     */
    @Override
    public void onBeaconServiceConnect() {
        mBeaconManager.setMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
            }

            @Override
            public void didExitRegion(Region region) {
            }

            @Override
            public void didDetermineStateForRegion(int i, Region region) {
            }
        });

        mRangeNotifier = new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                if (beacons.size() > 0) {
                    List<Beacon> beaconList = new ArrayList<>(beacons);

                    // Stops at the first beacon whose id1 equals the session uuid and hands it to
                    // updateCheckInCheckOutStatus. Other beacons are ignored.
                    for (int i = 0; i < beaconList.size(); i++) {
                        Identifier identifier = Identifier.parse(mAgendaSession.getUuid());
                        if (identifier.equals(beaconList.get(i).getId1())) {
                            mCheckInBeacon = beaconList.get(i).getId1();
                            mCheckInBeaconDistance = beaconList.get(i).getDistance();
                            updateCheckInCheckOutStatus();
                            break;
                        }

                    }
                }
            }
        };
        mBeaconManager.addRangeNotifier(mRangeNotifier);
        startBeaconRanging();
    }

    /**
     * Turns a ranged beacon into a check-in or check-out call. A zero distance limit becomes 150.0
     * on the session, and the beacon must match the uuid and lie within the limit. Ranging is
     * unbound first so later results do not send again. The flag is set so the 5-second fallback
     * stays quiet. Failures fall back to the code word or QR screens with the Bluetooth notice.
     */
    private void updateCheckInCheckOutStatus() {
        try {

            if (mAgendaSession.getBeaconDistance() == 0.0) {
                mAgendaSession.setBeaconDistance(150.0);
            }
            if (mCheckInBeacon.equals(Identifier.parse(mAgendaSession.getUuid())) && mCheckInBeaconDistance <= mAgendaSession.getBeaconDistance()) {
                unBindBeaconService();

                SharedPreferences sharedPreferences = getSharedPreferences(Constant.EVENT_PERMISSIONS, Context.MODE_PRIVATE);
                final boolean isCodeWordEnabled = sharedPreferences.getBoolean(Constant.CHECKIN_WITH_CODE_WORD, false);
                final boolean isQRCodeEnabled = sharedPreferences.getBoolean(Constant.CHECKIN_WITH_QR_CODE, false);

                HashMap<String, String> headers = Utility.getRequiredHeaders();

                JSONObject requestObject = new JSONObject();
                requestObject.put("session_id", mAgendaSession.getId());
                requestObject.put("re_check_session_id", mAgendaSession.getCheckedInToAnother());
                requestObject.put("uuid", mCheckInBeacon);
                mIsManualCheckInCheckOut = true;
                // Not checked in means a check-in. Checked in but not out means a check-out. When
                // both are done, no request is sent and the flag is reset. These listeners belong
                // to each call, so the activity's own callbacks are not involved.
                if (!mAgendaSession.getCheckedIn()) {
                    Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utility.dismissProgressBar(mProgressDialog);
                            Utility.alertDialog(mContext, "Checked in successfully into " + mAgendaSession.getTitle());
                            Constant.CHECKIN_CHECKOUT_CHECK = "Check In";
                            mAgendaSession.setCheckedIn(true);
                            writeCheckInCheckOutFeedbackSuccess();
                        }
                    };

                    Response.ErrorListener errorResponseListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utility.dismissProgressBar(mProgressDialog);
                            beaconNotConnectedCheckIn(isQRCodeEnabled, isCodeWordEnabled);
                        }
                    };
                    Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/checkinBeacon", requestObject, headers, mContext, responseListener, errorResponseListener);
                } else {
                    if (!mAgendaSession.getCheckedOut()) {
                        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Utility.dismissProgressBar(mProgressDialog);
                                Utility.alertDialog(mContext, "Checked out successfully from " + mAgendaSession.getTitle());
                                Constant.CHECKIN_CHECKOUT_CHECK = "Check Out";
                                mAgendaSession.setCheckedOut(true);
                                writeCheckInCheckOutFeedbackSuccess();
                            }
                        };

                        Response.ErrorListener errorResponseListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Utility.dismissProgressBar(mProgressDialog);
                                beaconNotConnectedCheckout(isQRCodeEnabled, isCodeWordEnabled);
                            }
                        };
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/check-out", requestObject, headers, mContext, responseListener, errorResponseListener);
                    } else {
                        mIsManualCheckInCheckOut = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes showCode on as isQRCode and showCodeWord as isCodeWord.
     */
    private void checkInWithManualBeacon(Boolean showCode, Boolean showCodeWord) {
        manualBeaconCheckInCheckOut(showCode, showCodeWord, true, false);
    }

    private void checkOutWithManualBeacon(Boolean showCode, Boolean showCodeWord) {
        manualBeaconCheckInCheckOut(showCode, showCodeWord, false, true);
    }

    /**
     * Fallback when the beacon path fails. With neither code word nor QR enabled, the QR scanner
     * still opens with the Bluetooth notice. Otherwise the code screen opens, and it falls back to
     * QR or a direct call when the session has no code.
     */
    private void beaconNotConnectedCheckout(boolean isQRCode, boolean isCodeWord) {
        if (!isCodeWord && !isQRCode) {
            showCheckOutQRCodeScanner(true);
        } else {
            showCheckOutCodeWordQRCodeScreen(isQRCode, true);
        }
    }

    private void beaconNotConnectedCheckIn(boolean isQRCode, boolean isCodeWord) {
        if (!isCodeWord && !isQRCode) {
            showCheckInQRCodeScanner(true);
        } else {
            showCodeWordQRCodeScreen(isQRCode, true);
        }
    }

    /**
     * Offline, or with Bluetooth off, it goes straight to the fallback. Otherwise it configures
     * the beacon manager, binds, shows progress and starts ranging. After 5 seconds it falls back
     * unless a beacon request was sent or the session flag has already changed.
     */
    private void manualBeaconCheckInCheckOut(boolean isQRCode, boolean isCodeWord, boolean isCheckIn, boolean isCheckout) {
        if (Utility.isInternetAvailable(this)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!bluetoothAdapter.isEnabled()) {
                if (isCheckIn) {
                    beaconNotConnectedCheckIn(isQRCode, isCodeWord);
                } else {
                    beaconNotConnectedCheckout(isQRCode, isCodeWord);
                }
            } else {
                try {
                    mBeaconManager = BeaconManager.getInstanceForApplication(this);
                    // The parsers are cleared so only the layout added next is matched.
                    mBeaconManager.getBeaconParsers().clear();
                    mBeaconManager.getBeaconParsers().add(new BeaconParser().
                            setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
                    mBeaconManager.setForegroundScanPeriod(500);

                    mBeaconManager.bind(this);
                    // Reset before scanning so the delayed check sees only this scan's result.
                    mIsManualCheckInCheckOut = false;

                    Utility.setProgressbar(mProgressDialog);
                    startBeaconRanging();
                    // fall back to the other check-in methods if no beacon was handled within 5 seconds
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isCheckIn) {
                                if (!mIsManualCheckInCheckOut && !mAgendaSession.getCheckedIn()) {
                                    Utility.dismissProgressBar(mProgressDialog);
                                    beaconNotConnectedCheckIn(isQRCode, isCodeWord);
                                    unBindBeaconService();
                                }
                            } else {
                                if (isCheckout) {
                                    if (!mIsManualCheckInCheckOut && !mAgendaSession.getCheckedOut()) {
                                        Utility.dismissProgressBar(mProgressDialog);
                                        beaconNotConnectedCheckout(isQRCode, isCodeWord);
                                        unBindBeaconService();
                                    }
                                }
                            }
                        }
                    }, 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (isCheckIn) {
                beaconNotConnectedCheckIn(isQRCode, isCodeWord);
            } else {
                beaconNotConnectedCheckout(isQRCode, isCodeWord);
            }
        }
    }
}
