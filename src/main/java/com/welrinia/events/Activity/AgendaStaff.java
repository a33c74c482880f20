/*
 * Lists the staff added to a session and lets permitted users add or remove them. The list is
 * fetched again on every onResume, so returning from the add screen shows the new members.
 * Deleting posts the selected member ids and, on success, reloads the list. mFlag tells onResponse
 * and onErrorResponse whether the result belongs to a delete request or to a list request, and
 * list responses go to the base class.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Adapter.AgendaStaffRecyclerViewAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaStaff extends BaseActivity {
    private ArrayList<ChatGroupMemberList> mListAgendaStaff = new ArrayList<>();
    private RecyclerView mAgendaStaffRecyclerView;
    private Context mContext;
    private String mStringType;
    private LinearLayout mLayoutNoSpeaker;
    /**
     * Kept as a field so the confirmation dialog's listener can pass the same id array to
     * deleteMemberApiCall.
     */
    private JSONArray mArray;
    private ProgressDialog mProgressDialog;
    /**
     * Set to 1 while a delete request is outstanding, so onResponse and onErrorResponse handle the
     * next result as a delete. Reset to 0 once the delete finishes or is not sent.
     */
    private int mFlag;
    private int mSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_staff);
        super.displayToolbar();
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView back_btn = (ImageView) findViewById(R.id.toolbar_back_button);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Utility.capitalize("staff"));
        toolbar.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        LinearLayout agendaLayout = (LinearLayout) findViewById(R.id.agenda_speaker_layout);
        agendaLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoSpeaker = (LinearLayout) findViewById(R.id.no_speakers_layout);

        // The type and session id extras are reused in the delete body and passed on to the add
        // screen.
        mStringType = getIntent().getStringExtra("type");
        mSessionId = getIntent().getIntExtra("id", 0);
        // No adapter or layout manager is set here; updateUI creates both each time data arrives.
        mAgendaStaffRecyclerView = (RecyclerView) findViewById(R.id.agenda_speaker_recycler_view);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_button) {
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after RemainingStaffsList returns, and on
        // first start after onCreate.
        reloadData();

    }

    public void reloadData() {
        Utility.setProgressbar(mProgressDialog);
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        final String URL = "https://cms.conference-app.example/api/v1/session/getAddedStaff?id=" + mSessionId;
        // A GET with an empty body; this activity is passed as the context and as the success and
        // error callbacks.
        Utility.sendApiCall(Request.Method.GET, URL, jsonObject, headers, AgendaStaff.this, AgendaStaff.this, AgendaStaff.this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.add_delete_menu_bar, menu);
        // Both add and delete are shown or hidden together, according to the static permission
        // object held by SlidingSidebar.
        if (!SlidingSidebar.sUserPermission.getCanAddStaff()) {

            menu.findItem(R.id.delete_member).setVisible(false);
            menu.findItem(R.id.add_member).setVisible(false);
        } else {
            menu.findItem(R.id.delete_member).setVisible(true);
            menu.findItem(R.id.add_member).setVisible(true);


        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_member:
                try {
                    // The member ids to delete are read from the first list entry; when the list
                    // is empty, get(0) throws, the catch prints it and no dialog is shown.
                    ChatGroupMemberList mementsList = mListAgendaStaff.get(0);

                    String ids = mementsList.getMembersId();
                    // The ids string must be a JSON array; a malformed string throws
                    // JSONException, which the catch below also absorbs.
                    mArray = new JSONArray(ids);

                    // A non-empty array asks for confirmation first; an empty array shows a prompt
                    // to select a member.
                    if (mArray.length() != 0) {
                        // A dialog is not shown while the activity is finishing, because its
                        // window is being torn down.
                        if (!isFinishing()) {
                            new AlertDialog.Builder(mContext)
                                    .setMessage("Are you sure you want to delete?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // The request is sent only when the user confirms
                                                    // with Yes; No just closes the dialog.
                                                    deleteMemberApiCall(mArray);
                                                }
                                            }
                                    )
                                    .setNegativeButton("No", null)
                                    .show();
                        }
                    } else {
                        if (!isFinishing()) {
                            new AlertDialog.Builder(this)
                                    .setMessage("Please Select a member.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {

                                                }
                                            }
                                    )
                                    .show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.add_member:


                // Passes the same type and session id so the add screen works on this session; the
                // list refreshes in onResume when the user comes back.
                Intent intentSessionList = new Intent(mContext, RemainingStaffsList.class);
                intentSessionList.putExtra("type", mStringType);
                intentSessionList.putExtra("id", getIntent().getIntExtra("id", 0));
                startActivity(intentSessionList);
                break;
        }
        // The base class is called even after a menu item has been handled here.
        return super.onOptionsItemSelected(item);
    }

    public void deleteMemberApiCall(JSONArray array) {

        // Set before the request is built, so the response or error that follows is handled as a
        // delete.
        mFlag = 1;
        JSONObject obj = new JSONObject();


        try {

            obj.put("type", mStringType);
            // The request body is {type, staff, id}, where staff is the id array; a JSONException
            // is only printed, and the body is still sent with the fields put so far.
            obj.put("staff", array);

            obj.put("id", getIntent().getIntExtra("id", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        // When offline no request is sent, so the flag is cleared at once and an offline alert is
        // shown.
        if (Utility.isInternetAvailable(mContext)) {
            Utility.setProgressbar(mProgressDialog);
            final String URL = "https://cms.conference-app.example/api/v1/session/deleteMember";
            Utility.sendApiCall(Request.Method.POST, URL, obj, headers, AgendaStaff.this, AgendaStaff.this, AgendaStaff.this);

        } else {
            mFlag = 0;
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");

        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Delete errors are handled here and clear the flag; list-load errors go to the base
            // class.
            if (mFlag == 1) {
                mFlag = 0;
                String errorMessage = "Something went wrong. Please try again.";
                String json = Utility.getResponseError(error);
                if (json != null) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    RootError rootError = gson.fromJson(json, RootError.class);
                    // The error body is parsed as a RootError; when it holds several errors, the
                    // loop keeps only the last message, so two errors show the second one.
                    Error[] errorCollection = rootError.getError();
                    for (Error errorObj : errorCollection) {
                        errorMessage = errorObj.getMessage();
                    }
                    Utility.showAlertDialog(this, errorMessage);
                } else {
                    Utility.showAlertDialog(this, "Something went wrong. Please try again.");
                }

            } else {
                super.onErrorResponse(error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the try block, so the progress dialog is dismissed even if parsing the error
        // throws.
        Utility.dismissProgressBar(mProgressDialog);

    }

    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);

        // A delete success triggers a fresh list load instead of a UI update.
        if (mFlag == 1) {
            reloadData();
            // Cleared after reloadData has sent its request; the reload's response cannot be
            // delivered until this method returns, so it is still handled as a list response.
            mFlag = 0;
        } else {
            super.onResponse(response);
        }
    }


    @Override
    protected void updateUI(String content) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // Content of two characters or fewer counts as empty, so "[]" (length 2) shows the empty
        // state.
        if (content.length() > 2) {
            mLayoutNoSpeaker.setVisibility(View.GONE);
            mAgendaStaffRecyclerView.setVisibility(View.VISIBLE);
            // Replaces the whole list; a new adapter and layout manager are built on every update.
            mListAgendaStaff = gson.fromJson(content, new TypeToken<ArrayList<ChatGroupMemberList>>() {
            }.getType());
            AgendaStaffRecyclerViewAdapter agendaRecyclerViewAdapter = new AgendaStaffRecyclerViewAdapter(AgendaStaff.this);
            mAgendaStaffRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            mAgendaStaffRecyclerView.setLayoutManager(layoutManager);
            agendaRecyclerViewAdapter.setData(mListAgendaStaff);
            mAgendaStaffRecyclerView.setAdapter(agendaRecyclerViewAdapter);
            agendaRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            // Cleared so a later delete finds no first entry and falls into its catch without
            // showing a dialog.
            mListAgendaStaff = new ArrayList<>();
            mLayoutNoSpeaker.setVisibility(View.VISIBLE);
            mAgendaStaffRecyclerView.setVisibility(View.GONE);
            mLayoutNoSpeaker.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        }
    }

}
