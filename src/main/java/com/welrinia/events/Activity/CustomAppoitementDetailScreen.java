/*
 * Shows one appointment with its title, description, room and start and end time, and lets the
 * user open its speakers, attendees and staff, edit it or delete it. Each time the screen resumes
 * it requests the session from the server by the id passed in the intent. A successful reply is
 * written to a local SQLite "response" table and read back, while a failed one falls back to
 * whatever that table holds for the same path, so both routes end in updateUI, which parses the
 * JSON into mAgendaSession and calls setUIData. Offline, it redraws from the session object passed
 * in the intent or parsed earlier. The GET and the delete POST share the same Volley callbacks,
 * and mFlag tells them apart.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.SessionAttendee;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.Model.SessionStaff;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This instance is the click listener for its views and the response and error listener for every
 * API call it sends.
 */
public class CustomAppoitementDetailScreen extends BaseActivity {

    private TextView mTextAgendaTitle, mTextAgendaDescription, mTextAgendaAddress, mTextAgendaStartTime,mTextAgendaEndTime, mTextToolbarTitle;
    private Toolbar mAgendaToolbar;
    private ImageView mImageToolbarBackIcon;
    private LinearLayout mLayoutParentDescription, mLayoutParentTitleDescription, mLayoutParent, mLayoutDivider, mLayoutAgendaSpeaker, mLayoutAgendaAttendee, mLayoutAgendaStaff;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private boolean mStatus, mBackStatus, mGetSessionSurvey = false;
    /**
     * mFlag is 1 only while a delete request is pending, so the shared callbacks can tell its
     * reply from a session GET. mUserId is the loaded session's own id and stays 0 until setUIData
     * has run once.
     */
    private int mSessionId, mUserId,mFlag;
    private String mStringType, mStrignDateResult;
    /**
     * Starts as the object passed under "object" in the intent and is replaced by each parsed
     * server or cached response.
     */
    private AgendaSession mAgendaSession;
    /**
     * setUIData appends to these lists, so each caller clears them first to avoid doubled entries.
     */
    private ArrayList<SessionSpeaker> mListSessionSpeaker = new ArrayList<SessionSpeaker>();
    private ArrayList<SessionAttendee> mListSessionAttendee = new ArrayList<SessionAttendee>();
    private ArrayList<SessionStaff> mListSessionStaff = new ArrayList<SessionStaff>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_appoitement_detail_screen);
        mContext = this;
        mLayoutParent = (LinearLayout) findViewById(R.id.activity_agenda_profile_screen);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutDivider = (LinearLayout) findViewById(R.id.divider);
        mLayoutDivider.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutAgendaSpeaker = (LinearLayout) findViewById(R.id.agenda_speaker);
        mLayoutAgendaAttendee = (LinearLayout) findViewById(R.id.agenda_attendee);
        mLayoutAgendaStaff = (LinearLayout) findViewById(R.id.agenda_staff);
        super.displayToolbar();
        mAgendaToolbar = (Toolbar) findViewById(R.id.toolbar);
        mImageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText("Appointment Detail");
        mAgendaToolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        mAgendaToolbar.setOnClickListener(this);
        mImageToolbarBackIcon.setOnClickListener(this);
        setSupportActionBar(mAgendaToolbar);
        mTextAgendaTitle = (TextView) findViewById(R.id.agenda_title);
        mStringType = getIntent().getStringExtra("type");
        // The key is the literal string "false", and the value defaults to false when that extra
        // is absent.
        mBackStatus = getIntent().getBooleanExtra("false", false);
        // Defaults to 0 when absent, which would make onResume request session 0.
        mSessionId = getIntent().getIntExtra("id", 0);
        mAgendaSession = (AgendaSession) getIntent().getSerializableExtra("object");
        mLayoutParentTitleDescription = (LinearLayout) findViewById(R.id.parent_title_description);
        mLayoutParentDescription = (LinearLayout) findViewById(R.id.description);
        mTextAgendaDescription = (TextView) findViewById(R.id.agenda_description);
        mTextAgendaAddress = (TextView) findViewById(R.id.session_address);
        mTextAgendaStartTime = (TextView) findViewById(R.id.session_time);
        mTextAgendaEndTime = (TextView) findViewById(R.id.session_end_time);
        mLayoutAgendaSpeaker.setOnClickListener(this);
        mLayoutAgendaAttendee.setOnClickListener(this);
        mLayoutAgendaStaff.setOnClickListener(this);
        mLayoutParentTitleDescription.setVisibility(View.VISIBLE);
        mLayoutParentDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Copies mAgendaSession into the views and appends its speaker, attendee and staff arrays to
     * the lists. It ends by dismissing the progress dialog, which is how the spinner started in
     * onResume goes away once data is shown.
     */
    void setUIData() {

        mTextAgendaTitle.setText(mAgendaSession.getTitle());
        mTextAgendaDescription.setText(mAgendaSession.getDescription());
        mTextAgendaAddress.setText(mAgendaSession.getRoom());
        mStrignDateResult = Utility.dateFormat(mAgendaSession.getStartDateTime(), "MM/dd/yyyy h:mm a");
        mTextAgendaStartTime.setText(mStrignDateResult);
        // The end time uses only the hour pattern and follows the start, so it reads like " - 4:00
        // PM".
        mStrignDateResult = Utility.dateFormat(mAgendaSession.getEndDateTime(), "h:mm a");
        mTextAgendaEndTime.setText(" - "+ mStrignDateResult);
        // This id, not mSessionId, is what onClick passes to the speaker, attendee and staff
        // screens.
        mUserId = mAgendaSession.getId();

        // Each array is copied in its own try, so a failure on one kind still lets the other two
        // load; a null array leaves its list empty.
        try {
            SessionSpeaker[] sessionsSpeakerArray = mAgendaSession.getSpeakers();
            if (sessionsSpeakerArray != null) {
                Collections.addAll(mListSessionSpeaker, sessionsSpeakerArray);
            }

        } catch (Exception e) {

        }

        try {
            SessionAttendee[] sessionstaffArray = mAgendaSession.getAttendees();
            if (sessionstaffArray != null) {
                Collections.addAll(mListSessionAttendee, sessionstaffArray);
            }

        } catch (Exception e) {

        }

        try {
            SessionStaff[] sessionstaffArray = mAgendaSession.getStaff();
            if (sessionstaffArray != null) {
                Collections.addAll(mListSessionStaff, sessionstaffArray);
            }
        } catch (Exception e) {

        }
        Utility.dismissProgressBar(mProgressDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.dismissProgressBar(mProgressDialog);
        // The old dialog is dismissed before a new one is made, so one from an earlier resume is
        // not left showing; deleteMemberApiCall reuses the new one.
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);
        if (Utility.isInternetAvailable(this)) {
            JSONObject requestObject = new JSONObject();
            HashMap<String, String> header = Utility.getRequiredHeaders();
            // GET with an empty JSON body; the reply arrives in onResponse or onErrorResponse.
            Utility.sendApiCall(Request.Method.GET, "https://cms.appointments.example/api/v1/session/" + mSessionId, requestObject,
                    header, this, this, this);
        } else {
            // Without a network it redraws from the current mAgendaSession, clearing the lists
            // first because setUIData appends.
            mListSessionAttendee.clear();
            mListSessionStaff.clear();
            mListSessionSpeaker.clear();
            setUIData();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply while mFlag is 1 is the delete succeeding, so the screen closes and returns to
        // the previous one.
        if (mFlag==1) {
            Utility.dismissProgressBar(mProgressDialog);
            finish();
        }
        else {
            // Expects a reply shaped like {"result":{"data":{...},"path":"..."}}; the data object
            // is stored as its JSON text.
            JSONObject dataObject = response.optJSONObject("result").optJSONObject("data");
            String path = response.optJSONObject("result").optString("path");

            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", dataObject.toString());
            values.put("path", path);

            // With CONFLICT_REPLACE, an insert that collides with an existing row on a unique or
            // primary key removes that row first instead of failing.
            mDatabase.insertWithOnConflict("response", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            mDatabase = mSqlHelper.getReadableDatabase();
            // Reads the stored text back by path from column index 2 of the first matching row;
            // with no row dataStr stays empty and updateUI leaves the screen as it is.
            Cursor mCursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
            String dataStr = "";
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                dataStr = mCursor.getString(2);
            }
            mCursor.close();
            mDatabase.close();
            updateUI(dataStr);

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        // Clearing the flag lets later GET replies be handled normally, and the screen stays open
        // after a failed delete.
        if (mFlag==1)
        {
            mFlag = 0;
            Utility.showDialog(mContext, "Something went wrong. Please try again.");
        }
        else {
            // The cache is only found if the server earlier reported exactly this path; for id 42
            // the lookup is "/session/42".
            String path = "/session/" + mSessionId;

            mDatabase = mSqlHelper.getReadableDatabase();
            Cursor mCursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
            String dataStr = "";
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                dataStr = mCursor.getString(2);
            }
            mCursor.close();
            mDatabase.close();
            updateUI(dataStr);

        }
    }

    @Override
    protected void updateUI(String response) {
        // The naming policy maps a camel-case field such as startDateTime to the JSON key
        // start_date_time.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // Null or empty text, such as a cache miss, changes nothing; the lists are cleared only
        // when new data will refill them.
        if (!Utility.isNullOrEmpty(response)) {
            mListSessionAttendee.clear();
            mListSessionStaff.clear();
            mListSessionSpeaker.clear();
            mAgendaSession = gson.fromJson(response, new TypeToken<AgendaSession>() {
            }.getType());
            setUIData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agenda_attendee:
                // Each child screen gets the same "type" extra and the loaded session's id.
                Intent intent = new Intent(mContext, CustomAgendaAttendee.class);
                intent.putExtra("type", mStringType);
                intent.putExtra("id", mUserId);
                startActivity(intent);
                break;
            case R.id.agenda_speaker:
                Intent intentAgendaSpeaker = new Intent(mContext, CustomAgendaSpeakers.class);
                intentAgendaSpeaker.putExtra("type", mStringType);
                intentAgendaSpeaker.putExtra("id", mUserId);
                startActivity(intentAgendaSpeaker);
                break;
            case R.id.agenda_staff:
                Intent intentStaff = new Intent(mContext, AgendaStaff.class);
                intentStaff.putExtra("type", mStringType);
                intentStaff.putExtra("id", mUserId);
                startActivity(intentStaff);
                break;
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // The second item becomes edit and the first becomes delete; onOptionsItemSelected matches
        // these same ids.
        MenuItem menuItem;
        menuItem = menu.findItem(R.id.toolbar_menu_second);
        menuItem.setIcon(R.mipmap.edit_logo);
        menuItem = menu.findItem(R.id.toolbar_menu_first);
        menuItem.setIcon(R.mipmap.white_delete_icon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.toolbar_menu_second:
                // Editing needs a network; the current session's fields are passed along, with
                // mSessionId under the "user_id" key.
                if (Utility.isInternetAvailable(mContext))
                {
                    Intent intent=new Intent(mContext,EditCustomAppoitement.class);
                    intent.putExtra("title",mAgendaSession.getTitle());
                    intent.putExtra("description",mAgendaSession.getDescription());
                    intent.putExtra("address",mAgendaSession.getRoom());
                    intent.putExtra("Start time",mAgendaSession.getStartDateTime());
                    intent.putExtra("End time",mAgendaSession.getEndDateTime());
                    intent.putExtra("user_id",mSessionId);
                    startActivity(intent);
                }
                else
                {
                    Utility.showAlertDialog(mContext,"Network Connection Failure. Please recheck your Internet Connection.","Offline!");
                }
                break;
            case R.id.toolbar_menu_first:
                try {
                    // The dialog cannot be dismissed by tapping outside, so the user must answer,
                    // and only Yes sends the delete.
                    new AlertDialog.Builder(mContext)
                            .setMessage("Are you sure you want to delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new   DialogInterface.OnClickListener() {
                                public void  onClick(DialogInterface dialog, int  which) {
                                    deleteMemberApiCall();
                                }
                            })

                            .setNegativeButton("No", null)
                            .show();
                }
                catch (Exception e){
                    e.printStackTrace();
                }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets mFlag before sending so onResponse and onErrorResponse treat the reply as a delete, and
     * resets it when offline since no reply will come. It reuses the progress dialog created in
     * onResume.
     */
    public void deleteMemberApiCall() {
        mFlag = 1;
            JSONObject requestObject = new JSONObject();
            HashMap<String, String> header = Utility.getRequiredHeaders();

            if (Utility.isInternetAvailable(mContext)) {
                Utility.setProgressbar(mProgressDialog);
                // The session id travels in the query string, with an empty JSON body.
                Utility.sendApiCall(Request.Method.POST, "https://cms.appointments.example/api/v1/session/delete?id=" + mSessionId, requestObject,
                        header, this, this, this);
            } else {
                mFlag = 0;
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }
        }

    }
