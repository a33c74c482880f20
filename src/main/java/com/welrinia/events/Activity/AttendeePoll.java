/*
 * Shows the polls of one session. Each onResume requests the session detail by id and shows a
 * progress dialog. onResponse caches the result's data in the SQLite "response" table under its
 * returned path, reads it back and hands it to updateUI. updateUI parses an AgendaSession, and
 * updateData copies the session's checked-in state onto every poll before binding a new adapter.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.AttendeePollRecyclerViewAdapter;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.AgendaSessionPoll;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AttendeePoll extends BaseActivity {
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private RecyclerView mAttendeePollRecyclerView;
    private TextView mTextNoPollAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_poll);
        mContext = this;
        LinearLayout attendee_polls_list = (LinearLayout) findViewById(R.id.polls_list_screen);
        attendee_polls_list.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mAttendeePollRecyclerView = (RecyclerView) findViewById(R.id.attendee_poll_recycler_view);
        super.displayToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back_button);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Polls");
        mTextNoPollAvailable = (TextView) findViewById(R.id.no_poll_available_text);
        toolbar.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session id comes from the "id" extra and is 0 when it is missing.
        int sessionId = getIntent().getIntExtra("id", 0);
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        JSONObject jsonObject = new JSONObject();
        // The request is sent before the dialog is created; Volley delivers the result on the main
        // thread, so it cannot arrive before this method returns and the dialog is up.
        Utility.sendApiCall(Request.Method.GET, "https://cms.conference-app.example/api/v1/session/" + sessionId, jsonObject, headers, AttendeePoll.this, AttendeePoll.this, AttendeePoll.this);
        // Any dialog left from an earlier resume is dismissed before a new one replaces it, so
        // only one is shown at a time.
        Utility.dismissProgressBar(mProgressDialog);
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("result").optJSONObject("data");
        String path = response.optJSONObject("result").optString("path");
        // The data is written under the returned path and then read back, so the UI is always
        // built from the cached copy.
        mDatabase = mSqlHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", data.toString());
        contentValues.put("path", path);
        // CONFLICT_REPLACE replaces any conflicting row, so a repeated load overwrites the
        // previous copy.
        mDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();
        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
        String responseData = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column index 2 is the third column of the table; if no row matches, updateUI
            // receives an empty string and does nothing.
            responseData = cursor.getString(2);
        }
        cursor.close();
        mDatabase.close();
        updateUI(responseData);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_button) {
            super.onBackPressed();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    protected void updateUI(String content) {
        // The progress dialog shown in onResume is dismissed here, before parsing, whether or not
        // content is present.
        Utility.dismissProgressBar(mProgressDialog);
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // Null or empty content is skipped, so the screen keeps whatever it showed before.
        if (!Utility.isNullOrEmpty(content)) {
            AgendaSession agendaSession = gson.fromJson(content, new TypeToken<AgendaSession>() {
            }.getType());
            updateData(agendaSession);
        }
    }

    private void updateData(AgendaSession agendaSession) {
        ArrayList<AgendaSessionPoll> pollArrayList = agendaSession.getAgendaSessionPoll();
        // An empty poll list only reveals the no-poll text; the RecyclerView is left as it was.
        if (pollArrayList.size() == 0) {
            mTextNoPollAvailable.setVisibility(View.VISIBLE);
        } else {
            for (AgendaSessionPoll poll : pollArrayList) {
                // Every poll gets the session-level checked-in value, so each row carries it to
                // the adapter.
                poll.setCheckedIn(agendaSession.getCheckedIn());
            }
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mAttendeePollRecyclerView.setLayoutManager(mLayoutManager);
            // A new adapter is built on each update and takes the poll list in its constructor
            // rather than through a setter.
            AttendeePollRecyclerViewAdapter attendPollRecyclerViewAdapter = new AttendeePollRecyclerViewAdapter(mContext, pollArrayList);
            mAttendeePollRecyclerView.setAdapter(attendPollRecyclerViewAdapter);
            attendPollRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
