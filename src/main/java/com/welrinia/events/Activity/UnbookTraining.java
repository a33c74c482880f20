/*
 * Shows one booked session (title, time, trainer, attendees, attendee count) and lets a permitted
 * user unbook it. Each onResume fetches the session by id, caches the response in the local
 * response table and renders it through updateUI. mAgendaApiCall tells the shared callbacks
 * whether a reply belongs to that fetch or to the unbook POST. A successful unbook closes the
 * screen, and a failed one is only logged.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.SessionAttendee;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbookTraining extends BaseActivity {

    private Context mContext;
    private TextView mTextTrainingTime, mTextTrainingTitle, mTextAttendee, mTextTrainer;
    private Button mButtonAttendeeCount, mButtonUnbook;
    /**
     * Display time passed in by the caller and shown as given; it is not taken from the session
     * response.
     */
    private String mStrTime;
    private ProgressDialog mProgressDialog;
    private ArrayList<SessionSpeaker> mSessionSpeakerList = new ArrayList<>();
    private ArrayList<SessionAttendee> mSessionAttendeeArrayList = new ArrayList<>();
    /**
     * The "id" extra read as a String, used when it was not stored as an int.
     */
    private String mStringNotificationId;
    /**
     * The "id" extra read as an int; getIntExtra returns 0 both when it is absent and when it was
     * stored as another type, so 0 selects mStringNotificationId.
     */
    private int mId;
    /**
     * True from the start of the details fetch until a callback handles it; false means the next
     * reply belongs to the unbook request.
     */
    private boolean mAgendaApiCall = false;
    /**
     * Starts empty so the attendee button works before the first response, and is replaced by each
     * parsed response.
     */
    private AgendaSession mAgendaSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbook_training);
        mAgendaSession = new AgendaSession();
        LinearLayout mLinearLayout = findViewById(R.id.activity_unbook_training);
        mLinearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mContext = this;

        mTextTrainingTitle = findViewById(R.id.title);
        mTextTrainingTime = findViewById(R.id.time);
        mTextAttendee = findViewById(R.id.attendee_name);
        mTextTrainer = findViewById(R.id.trainer_name);

        mButtonUnbook = findViewById(R.id.un_book_button);
        mButtonUnbook.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mButtonUnbook.setOnClickListener(this);
        mButtonAttendeeCount = findViewById(R.id.attendee_count_button);
        mButtonAttendeeCount.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mButtonAttendeeCount.setOnClickListener(this);
        addTrainingToolbar();
        // The same "id" key is read twice, once as an int and once as a String, so either way a
        // caller stores it can be handled.
        mId = getIntent().getIntExtra("id", 0);
        mStrTime = getIntent().getStringExtra("time");
        mStringNotificationId = getIntent().getStringExtra("id");
    }

    public void addTrainingToolbar() {
        super.displayToolbar();
        ImageView mToolbarBackButton;
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbarBackButton = findViewById(R.id.toolbar_back_button);
        TextView mTextBookingDetail = findViewById(R.id.toolbar_title);
        mTextBookingDetail.setText("Booking Detail");
        setSupportActionBar(mToolbar);
        mToolbar.setOnClickListener(this);
        mToolbarBackButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        agendaDetailApiCall();
    }

    public void agendaDetailApiCall() {
        mAgendaApiCall = true;
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);
        JSONObject mRequestJsonObject = new JSONObject();
        HashMap<String, String> mRequiredHeaders = Utility.getRequiredHeaders();
        if (mId == 0) {
            // Method 0 is Volley's GET, the same method as the other branch; only the id source
            // differs.
            Utility.sendApiCall(0, "https://api.example/api/v1/session/" + mStringNotificationId, mRequestJsonObject, mRequiredHeaders, this, this, this);
        } else {
            Utility.sendApiCall(Request.Method.GET, "https://api.example/api/v1/session/" + mId, mRequestJsonObject, mRequiredHeaders, this, this, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
            case R.id.attendee_count_button:
                Intent intent = new Intent(this, AgendaAttendee.class);
                // Rebuilt from the parsed session on each tap so repeated taps do not pile up
                // duplicates; with no attendees array nothing opens.
                mSessionAttendeeArrayList.clear();
                if (mAgendaSession.getAttendees() != null) {
                    SessionAttendee[] mSessionAttendees = mAgendaSession.getAttendees();
                    mSessionAttendeeArrayList.addAll(Arrays.asList(mSessionAttendees));
                    intent.putExtra("Attendee List", mSessionAttendeeArrayList);
                    intent.putExtra("Booking Detail", true);
                    intent.putExtra("type", "");
                    startActivity(intent);
                }
                break;
            case R.id.un_book_button:
                // When offline, the tap does nothing and shows no message.
                if (Utility.isInternetAvailable(mContext)) {
                    mProgressDialog = new ProgressDialog(mContext);
                    Utility.setProgressbar(mProgressDialog);
                    JSONObject mRequestJsonObject = new JSONObject();
                    try {
                        // The id is sent as a String or an int, depending on how it arrived.
                        if (mId == 0) {
                            mRequestJsonObject.put("id", mStringNotificationId);
                        } else {
                            mRequestJsonObject.put("id", mId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success the else branch of onResponse dismisses the progress dialog and
                    // finishes.
                    Utility.sendApiCall(Request.Method.POST, "https://api.example/api/v1/session/unbook", mRequestJsonObject, Utility.getRequiredHeaders(), mContext, this, this);
                }
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        if (mAgendaApiCall) {
            // Caches result.data under result.path and reads the row back, so the freshly stored
            // string is what updateUI parses.
            JSONObject jsonObject = response.optJSONObject("result").optJSONObject("data");
            String path = response.optJSONObject("result").optString("path");
            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", jsonObject.toString());
            values.put("path", path);
            mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();
            Cursor c;
            String data = "";
            mDatabase = mSqlHelper.getReadableDatabase();
            c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
            if (c.getCount() > 0) {
                c.moveToFirst();
                data = c.getString(2);
            }
            c.close();
            mDatabase.close();
            updateUI(data);
            // Cleared after rendering, so any later reply is treated as the unbook result.
            mAgendaApiCall = false;
        } else {
            Utility.dismissProgressBar(mProgressDialog);
            finish();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mAgendaApiCall) {
            Cursor c;
            String data = "";
            mDatabase = mSqlHelper.getReadableDatabase();
            // When the details fetch fails, the row cached under the fixed path '/event' is parsed
            // instead; with no such row, data stays empty and updateUI returns early.
            c = mDatabase.rawQuery("SELECT * FROM response WHERE path = '/event'", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                data = c.getString(2);
            }
            c.close();
            mDatabase.close();
            updateUI(data);
            mAgendaApiCall = false;
        } else {
            Utility.dismissProgressBar(mProgressDialog);
            Utility.logMe("Unbook training error--------" + error);
        }
    }

    @Override
    protected void updateUI(String data) {
        SessionSpeaker sessionSpeaker = null;
        SessionAttendee[] sessionAttendees;

        try {
            // Dismissed before the empty check so the spinner also closes when there is nothing to
            // render.
            Utility.dismissProgressBar(mProgressDialog);
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();

            if (Utility.isNullOrEmpty(data)) {
                return;
            }
            mSessionAttendeeArrayList.clear();
            mSessionSpeakerList.clear();
            Type listType = new TypeToken<AgendaSession>() {
            }.getType();
            mAgendaSession = gson.fromJson(data, listType);
            int attendeeCount = 0;
            if (mAgendaSession.getAttendees() != null) {
                attendeeCount = mAgendaSession.getAttendees().length;
            }
            // Example: 3 attendees and a maximum of 5 show "Attendee Count: 3/5"; a missing
            // attendees array counts as 0.
            mButtonAttendeeCount.setText("Attendee Count: " + attendeeCount + "/" + mAgendaSession.getMaxAttendees());
            mButtonAttendeeCount.setTextColor(Color.WHITE);
            mTextTrainingTitle.setText(mAgendaSession.getTitle());
            mTextTrainingTime.setText(mStrTime);

            SessionSpeaker[] sessionSpeakers = mAgendaSession.getSpeakers();
            if (sessionSpeakers != null) {
                try {
                    // Each speaker overwrites the trainer text, so only the last speaker's name
                    // stays; any exception is ignored and the rest of the method still runs.
                    for (SessionSpeaker speakerObj : sessionSpeakers) {
                        sessionSpeaker = speakerObj;
                        mTextTrainer.setText(sessionSpeaker.getFirstName() + " " + sessionSpeaker.getLastName());
                    }
                } catch (Exception ex) {}
            }

            sessionAttendees = mAgendaSession.getAttendees();
            String loginTrainer = "";
            try {
                if (sessionAttendees != null) {
                    for (SessionAttendee sessionAttendeeObj : sessionAttendees) {
                        mSessionAttendeeArrayList.add(sessionAttendeeObj);
                        loginTrainer = loginTrainer + sessionAttendeeObj.getFirstName() + " " + sessionAttendeeObj.getLastName();
                        // Compares by reference with the last element to leave out the separator
                        // at the end; example: two attendees give "Ann Lee, Bo Kim".
                        if (!(sessionAttendeeObj == sessionAttendees[sessionAttendees.length - 1])) {
                            loginTrainer = loginTrainer + ", ";
                        }
                    }
                }
                mTextAttendee.setText(loginTrainer);
            } catch (Exception ex) {}

            // Users without unbook permission never see the button.
            if (!SlidingSidebar.sUserPermission.getCanUnbook()) {
                mButtonUnbook.setVisibility(View.GONE);
            } else {
                if (mSessionAttendeeArrayList.size() != 0) {
                    // && binds tighter than ||; example: maximum 5 with 3 attendees disables the
                    // button at half opacity, while maximum 5 with 5 attendees, or maximum 1,
                    // leaves it enabled.
                    if (mAgendaSession.getAttendees() == null ||
                            mAgendaSession.getMaxAttendees() > 1 && mSessionAttendeeArrayList.size() != mAgendaSession.getMaxAttendees()) {
                        mButtonUnbook.setAlpha((float) 0.5);
                        mButtonUnbook.setEnabled(false);
                    }
                    UserDetails userDetails = Utility.getUserDetails(this);
                    // With at least one attendee, the trainer text is replaced by the logged-in
                    // user's name, overriding the speaker name set above.
                    mTextTrainer.setText(userDetails.getFirstName() + " " + userDetails.getLastName());
                } else {
                    // A session with no attendees hides the unbook button.
                    mButtonUnbook.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
