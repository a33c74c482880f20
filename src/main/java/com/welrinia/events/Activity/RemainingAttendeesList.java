/*
 * Lists the attendees who can still be added to a session and posts a chosen set back to the
 * server. onResume shows the progress dialog and calls reload, which fetches the list for the
 * intent's "id" extra. updateUI then either fills the adapter or shows the empty layout. The save
 * menu item posts the ids and sets mFlag to 1. A successful reply triggers reload and sets mFlag
 * to 2, and when updateUI runs with mFlag at 2 it closes the screen instead of redrawing. mFlag is
 * read by every callback to tell a save reply from a list reply.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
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
import com.welrinia.events.Model.Error;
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

public class RemainingAttendeesList extends BaseActivity {

    /**
     * Created once in onCreate, then handed a new list reference by each updateUI call.
     */
    private RemainAttendeesRecyclerViewAdapter mAttendeesAdapter;
    /**
     * Holds the most recently parsed list and starts empty. Saving reads only its first entry, so
     * pressing save before any list has arrived throws inside the try and is only logged.
     */
    private ArrayList<ChatGroupMemberList> mArrayList = new ArrayList<>();
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * The "type" intent extra, sent unchanged as the "type" field of the save request. It is null
     * when the extra is absent.
     */
    private String mStringType;
    /**
     * 0 means list replies are expected, 1 means a save request is in flight, and 2 means the save
     * succeeded and the closing reload is pending. It starts at 0.
     */
    private int mFlag;
    /**
     * Shown when the list is empty and hidden when entries arrive.
     */
    private LinearLayout mLayoutNoAttendees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remaining_attendees_list);

        ((LinearLayout) findViewById(R.id.activity_attndees)).setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoAttendees = (LinearLayout) findViewById(R.id.no_attendees_layout);

        RecyclerView recycler = (RecyclerView) findViewById(R.id.attendeesRecycler);

        mContext = RemainingAttendeesList.this;
        // A single dialog is reused by onResume, by the save action and by both reply paths, each
        // of which shows or dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mAttendeesAdapter = new RemainAttendeesRecyclerViewAdapter(mContext);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(mAttendeesAdapter);

        displayToolbar();
        mContext = RemainingAttendeesList.this;

        ((ImageView) findViewById(R.id.toolbar_back_button)).setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Utility.capitalize("Attendees"));

        // Read once here. Later saves reuse this value for as long as the activity lives.
        mStringType = getIntent().getStringExtra("type");
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on every return to the screen, so the dialog is shown and the list
        // refetched each time. updateUI or onErrorResponse dismisses the dialog.
        Utility.setProgressbar(mProgressDialog);
        reload();
    }

    public void reload(){
        // The GET sends an empty body. The session id comes from the "id" extra and defaults to 0
        // when it is missing, e.g. "...getRemainingAttendees?id=0".
        JSONObject parameters = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/session/getRemainingAttendees?id=" + getIntent().getIntExtra("id",0), parameters, headers, this, this, this);
    }

    @Override
    protected void updateUI(String mResult) {

        // The dialog is dismissed before branching, so it is gone even when the screen finishes.
        Utility.dismissProgressBar(mProgressDialog);
        // mFlag 2 means this reply is the reload that follows a successful save, so the list is
        // not shown and the screen closes.
        if(mFlag == 2){
            finish();
        }else {
            // With this policy, Gson matches a Java field such as membersId to the JSON key
            // members_id.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            // A body of two characters or fewer, such as "[]", counts as no attendees and is not
            // parsed. mArrayList and the adapter are emptied in that case.
            if (mResult.length() <= 2) {
                mLayoutNoAttendees.setVisibility(View.VISIBLE);
                mLayoutNoAttendees.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                mArrayList = new ArrayList<>();
                mAttendeesAdapter.setData(mArrayList);
                mAttendeesAdapter.notifyDataSetChanged();

            } else {
                mLayoutNoAttendees.setVisibility(View.GONE);
                Type listType = new TypeToken<ArrayList<ChatGroupMemberList>>() {
                }.getType();
                // Any body longer than two characters is parsed as a JSON array. A body of another
                // shape makes Gson throw, and nothing in this method catches it.
                mArrayList = gson.fromJson(mResult, listType);

                mAttendeesAdapter.setData(mArrayList);
                mAttendeesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        menu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.saveicon);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // This is the item whose icon onCreateOptionsMenu replaced with the save icon.
        if (id == R.id.toolbar_menu_second) {
            try {
                // The ids to post come only from the first entry's getMembersId value. On an empty
                // list this throws IndexOutOfBoundsException, and the catch below only logs it.
                ChatGroupMemberList chatGroupMemberList = mArrayList.get(0);
                JSONArray membersJSONArray = new JSONArray(chatGroupMemberList.getMembersId());

                if (membersJSONArray.length() != 0) {
                    // This is set before sending so that both callbacks treat the reply as the
                    // save result. When offline it is set back to 0, since no request goes out.
                    mFlag = 1;
                        JSONObject parameters = new JSONObject();
                        // The resulting body looks like {"type": mStringType, "attendees": [ids],
                        // "id": 12}, where 12 is the intent's "id" extra.
                        parameters.put("type", mStringType);
                        parameters.put("attendees", membersJSONArray);
                        parameters.put("id", getIntent().getIntExtra("id", 0));
                        HashMap<String, String> headers = Utility.getRequiredHeaders();
                        if (Utility.isInternetAvailable(mContext)) {
                            Utility.setProgressbar(mProgressDialog);
                            Utility.sendApiCall(Request.Method.POST, "https://cms.app.example/api/v1/session/addMember", parameters, headers, this, this, this);
                        } else {
                            mFlag = 0;
                            Utility.showAlertDialog(mContext,"Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                        }
                } else {
                    // The dialog cannot be cancelled from outside. Its OK button has an empty
                    // listener and only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Please Select a member.").setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {

                                }
                            }).show();
                }
            } catch (Exception ex) {
                // JSON or lookup failures are only logged. No dialog is shown, and mFlag may
                // already be 1 at this point.
                ex.printStackTrace();
            }
        }
        // Reached for every item, including after a save has been started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // Only a failed save gets its own dialog. Other failures, including a failed reload
            // while mFlag is 2, go to the inherited handler.
            if (mFlag == 1) {
                String message = "Something went wrong. Please try again.";
                // A null result means there is no readable error body, so the generic message is
                // shown.
                String json = Utility.getResponseError(volleyError);

                if (json != null) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    RootError rootError = gson.fromJson(json, RootError.class);

                    Error[] errorList = rootError.getError();
                    // Only the last error's message is shown, and an empty array leaves the
                    // generic text. A null array throws into the catch, which shows the generic text.
                    for (Error error : errorList) {
                        message = error.getMessage();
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
            if (mFlag == 1) Utility.showAlertDialog(this, "Something went wrong. Please try again.");
        }
        // After a failed save, the flag returns to 0 so the next reply is treated as a list. A
        // value of 2 is left unchanged.
        if (mFlag == 1) mFlag = 0;
        // The dialog is dismissed on every failure path, whether or not one of the branches above
        // threw.
        Utility.dismissProgressBar(mProgressDialog);
    }

    @Override
    public void onResponse(JSONObject output) {
        // mFlag 1 marks this reply as the save result. Its body is ignored and the list is
        // refetched instead.
        if(mFlag == 1){
            reload();
            // This is set after reload is sent. The reload's reply then falls to the inherited
            // onResponse, and updateUI closes the screen once it sees 2.
            mFlag = 2;
        }else {
            super.onResponse(output);
        }
    }
}
