/*
 * Lists the speakers that can still be added to one session and submits a selection. onCreate
 * reads the session id and type from the intent and calls reload, and updateUI then fills the
 * RecyclerView from the response text or shows the empty layout. The toolbar's save item posts the
 * members selected in the first list entry to addMember. mFlag links the callbacks: 0 for loading,
 * 1 while the add request is pending, and 2 after it succeeds. In state 2 a fresh reload is sent,
 * and updateUI closes the activity instead of redrawing.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.RemainAttendeesRecyclerViewAdapter;
import com.welrinia.events.Model.ChatGroupMemberList;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemaingSpeakersList extends BaseActivity {
    private LinearLayout mLayoutNoAttendees;
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private RecyclerView mAttendeesRecyclerView;
    private RemainAttendeesRecyclerViewAdapter mAttendeesAdapter;
    /**
     * The list last parsed by updateUI and handed to the adapter; onOptionsItemSelected reads the
     * selection from its first element.
     */
    private ArrayList<ChatGroupMemberList> mArrayList = new ArrayList<>();
    /**
     * Session id from the "id" extra, 0 when the extra is absent. It is sent in the GET query and
     * as "id" in the add request.
     */
    private int mId;
    /**
     * 0 while idle or loading, 1 while an addMember POST is pending, 2 after that POST succeeded.
     * onResponse, onErrorResponse and updateUI all branch on it.
     */
    private int mFlag;
    /**
     * Value of the "type" extra, sent as "type" in the add request. org.json drops a key whose
     * value is null, so an absent extra leaves "type" out of the body.
     */
    private String mStringType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remaing_speakers_list);

        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.activity_attndees);
        mLinearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoAttendees = (LinearLayout) findViewById(R.id.no_attendees_layout);
        mAttendeesRecyclerView = (RecyclerView) findViewById(R.id.attendeesRecycler);
        mContext = this;

        mProgressDialog = new ProgressDialog(mContext);

        mAttendeesAdapter = new RemainAttendeesRecyclerViewAdapter(mContext);
        mAttendeesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mAttendeesRecyclerView.setLayoutManager(linearLayoutManager);
        mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);

        displayToolbar();
        mContext = this;
        ImageView backImage = (ImageView) findViewById(R.id.toolbar_back_button);
        backImage.setOnClickListener(this);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(Utility.capitalize("Speakers"));

        mId = getIntent().getIntExtra("id", 0);
        mStringType = getIntent().getStringExtra("type");
        // The dialog shown here is dismissed by updateUI or onErrorResponse when the first list
        // request returns.
        Utility.setProgressbar(mProgressDialog);
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reload() {
        JSONObject jsonObject = new JSONObject();
        // Sent as a GET with an empty JSON object as its body and no network check; the reply
        // comes back to this activity.
        String url = "https://cms.conference.example/api/v1/session/getRemainingSpeaker?id=" + mId;
        HashMap<String, String> byteHeaders = Utility.getRequiredHeaders();
        Utility.sendApiCall(Request.Method.GET, url, jsonObject,
                byteHeaders, this, this, this);

    }

    @Override
    protected void updateUI(String stringResponse) {
        Utility.dismissProgressBar(mProgressDialog);
        // State 2 means this list was reloaded after a successful add, so the activity closes
        // instead of redrawing.
        if (mFlag == 2) {
            finish();
        } else {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            // A body of two characters or fewer, such as "[]", counts as no speakers, and
            // mArrayList and the adapter are emptied.
            if (stringResponse.length() <= 2) {
                mAttendeesRecyclerView.setVisibility(View.GONE);
                mLayoutNoAttendees.setVisibility(View.VISIBLE);
                mLayoutNoAttendees.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                mArrayList = new ArrayList<>();
                mAttendeesAdapter.setData(mArrayList);
                mAttendeesAdapter.notifyDataSetChanged();
            } else {
                mLayoutNoAttendees.setVisibility(View.GONE);
                mAttendeesRecyclerView.setVisibility(View.VISIBLE);
                Type listType = new TypeToken<ArrayList<ChatGroupMemberList>>() {
                }.getType();
                // Parsed with snake_case field names into a new list, which replaces mArrayList
                // and goes to the adapter.
                mArrayList = gson.fromJson(stringResponse, listType);
                mAttendeesAdapter.setData(mArrayList);
                mAttendeesAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_menu, menu);

        // The second toolbar item gets the save icon and acts as the submit action in
        // onOptionsItemSelected.
        MenuItem secondItem = menu.findItem(R.id.toolbar_menu_second);
        secondItem.setIcon(R.mipmap.saveicon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.toolbar_menu_second) {
            try {
                JSONArray jsonArray = null;
                // With an empty list, get(0) throws and the catch only prints the trace, so
                // nothing is sent. The selected ids are read from the first element only.
                ChatGroupMemberList mArray = mArrayList.get(0);
                jsonArray = new JSONArray(mArray.getMembersId());
                if (jsonArray.length() == 0) {
                    // An empty selection shows a dialog that can't be cancelled, whose OK button
                    // only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Please Select a member.")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                } else {
                    // Set before the network check. When offline it is set back to 0, since no
                    // request is sent.
                    mFlag = 1;
                    JSONObject paramObject = new JSONObject();
                    paramObject.put("type", mStringType);
                    // The body has the form {"type":<type extra>,"speakers":[selected
                    // ids],"id":<session id>}.
                    paramObject.put("speakers", jsonArray);
                    paramObject.put("id", mId);


                    HashMap<String, String> header = Utility.getRequiredHeaders();
                    boolean isNetworkAvailable = Utility.isInternetAvailable(mContext);
                    if (isNetworkAvailable) {
                        // The dialog stays up through the follow-up reload after a successful add,
                        // because onResponse does not dismiss it.
                        Utility.setProgressbar(mProgressDialog);
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/addMember", paramObject, header, this, this, this);
                    } else {
                        mFlag = 0;
                        Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass result is returned for every item, including after a save.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Only errors from the add request (state 1) show the last message from the RootError
            // body, or the generic text. Other errors go to BaseActivity's handler.
            if (mFlag == 1) {
                String jsonStringError = Utility.getResponseError(volleyError);
                String message = "Something went wrong. Please try again.";
                if (jsonStringError != null) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    com.welrinia.events.Model.Error[] errors = gson.fromJson(jsonStringError, RootError.class).getError();
                    for (com.welrinia.events.Model.Error msg : errors) {
                        message = msg.getMessage();
                    }
                    Utility.showAlertDialog(this, message);
                } else {
                    Utility.showAlertDialog(this, "Something went wrong. Please try again.");
                }
            } else {
                super.onErrorResponse(volleyError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure shows the generic alert only for the add request.
            if (mFlag == 1) Utility.showAlertDialog(this, "Something went wrong. Please try again.");
        }
        // State 1 goes back to 0 so another save can be tried, and state 2 is left as it is. The
        // dialog is dismissed in every case.
        if (mFlag == 1) mFlag = 0;
        Utility.dismissProgressBar(mProgressDialog);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A successful add moves to state 2 and reloads. Every other reply, including that reload,
        // goes to BaseActivity.onResponse.
        if (mFlag == 1) {
            mFlag = 2;
            reload();
        } else {
            super.onResponse(response);
        }
    }
}
