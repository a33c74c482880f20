/*
 * Lists the polls of one agenda session for speaker or staff users. On each resume, onResume
 * requests the session over the network, with this activity as the listener. onResponse stores the
 * returned payload in the local response table under its path, reads it back and passes the text
 * to updateUI, which parses it and fills the list. The static sAnyOtherPollActive is set here from
 * the session, and SpeakerStaffPollDetailScreen reads and writes it around launching or stopping a
 * poll.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.SpeakerstaffPollRecyclerViewAdapter;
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

public class SpeakerStaffPoll extends BaseActivity {

    private RecyclerView mRecyclerViewSpeakerStaffPoll;
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private TextView mTextNoPollAvailable;

    /**
     * Shared across screens: updateData sets it from the session response, and the detail screen
     * reads it before launching and changes it when a launch or stop succeeds. It is a boxed
     * Boolean, so it stays null until first assigned.
     */
    public static Boolean sAnyOtherPollActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_speaker);
        mContext = this;

        LinearLayout parentLayout = (LinearLayout)findViewById(R.id.polls_list_screen);
        parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mRecyclerViewSpeakerStaffPoll = (RecyclerView) findViewById(R.id.staff_poll_recycler_view);

        super.displayToolbar();
        ImageView toolbarBackButton = (ImageView) findViewById(R.id.toolbar_back_button);
        mTextNoPollAvailable = (TextView) findViewById(R.id.no_poll_available_text);
        toolbarBackButton.setOnClickListener(this);
        TextView toolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolBarTitle.setText("Polls");
        // Created once and reused by every request that onResume sends; updateData dismisses it
        // after the list or the empty text is shown.
        mProgressDialog = new ProgressDialog(mContext);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The session id may arrive as an int or as a String extra under the same key. getIntExtra
        // returns its default 0 when the extra is a String or absent, so 0 selects the String
        // form: an extra put as "42" gives pollId 0 and requests session 42 through the String,
        // while an int 42 is used directly.
        int pollId = getIntent().getIntExtra("id", 0);
        String pollPrivateId = getIntent().getStringExtra("id");

        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> requiredHeaders = Utility.getRequiredHeaders();
        Utility.setProgressbar(mProgressDialog);

        if (pollId == 0) {
            Utility.sendApiCall(Request.Method.GET, "https://cms.conference.example/api/v1/session/" + pollPrivateId, jsonObject, requiredHeaders, this, this, this);
        } else {
            Utility.sendApiCall(Request.Method.GET, "https://cms.conference.example/api/v1/session/" + pollId, jsonObject, requiredHeaders, this, this, this);
        }

    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject payloadJSONObject = response.optJSONObject("result").optJSONObject("data");
        String path = response.optJSONObject("result").optString("path");
        mDatabase = mSqlHelper.getWritableDatabase();
        String jsonString = payloadJSONObject.toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", jsonString);
        contentValues.put("path", path);
        // On a constraint conflict the existing row is replaced, so fetching the same path again
        // overwrites the cached entry instead of throwing.
        mDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();
        mDatabase = mSqlHelper.getReadableDatabase();
        String dataString = "";
        // The list is built from what the table holds for this path, not from the response object.
        // The text comes from column index 2 of the first matching row; with no row, dataString
        // stays empty and updateUI does nothing.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            dataString = cursor.getString(2);
        }
        cursor.close();
        mDatabase.close();
        updateUI(dataString);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                super.onBackPressed();
                break;
            default:
        }
    }

    @Override
    protected void updateUI(String response) {
        // The naming policy maps snake_case JSON keys onto the camelCase fields of AgendaSession.
        // An empty or null string skips parsing entirely, and the progress dialog is left as it
        // was.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        if (!Utility.isNullOrEmpty(response)) {
            AgendaSession sessionResponse = gson.fromJson(response, new TypeToken<AgendaSession>() {
            }.getType());

            updateData(sessionResponse);
        }
    }

    private void updateData(AgendaSession sessionResponse) {
        ArrayList<AgendaSessionPoll> pollResponse = sessionResponse.getAgendaSessionPoll();
        // Only a non-empty poll list updates sAnyOtherPollActive and installs a new adapter. An
        // empty list just shows the no-poll text, so a flag set earlier keeps its value.
        if (pollResponse.size() > 0) {
            mTextNoPollAvailable.setVisibility(View.GONE);
            sAnyOtherPollActive = sessionResponse.getAnyOtherActive();
            mRecyclerViewSpeakerStaffPoll.setLayoutManager(new LinearLayoutManager(this));
            SpeakerstaffPollRecyclerViewAdapter speakerstaffPollRecyclerViewAdapter = new SpeakerstaffPollRecyclerViewAdapter(mContext, pollResponse);
            mRecyclerViewSpeakerStaffPoll.setAdapter(speakerstaffPollRecyclerViewAdapter);
            speakerstaffPollRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            mTextNoPollAvailable.setVisibility(View.VISIBLE);
        }
        // The check avoids dismissing a dialog that is already gone or was never shown.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            Utility.dismissProgressBar(mProgressDialog);
    }

}
