/*
 * Lists the attendees already added to one session, whose id and type arrive as the "id" and
 * "type" intent extras. onResume shows the progress dialog and calls reloadData, so the list is
 * fetched on first open and again on each return, including from RemainingAttendeesList after
 * adding people. The add and delete menu items are shown only when SlidingSidebar.sUserPermission
 * allows adding attendees. Delete reads the ticked ids, asks for confirmation and posts them;
 * mFlag routes that reply here, which triggers another reloadData, while other replies take the
 * base-class path.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Adapter.CustomAgendaAttendeeRecyclerViewAdapter;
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

public class CustomAgendaAttendee extends BaseActivity {

    private RecyclerView mAgendaAttendeeRecyclerView;
    /**
     * Replaced on every reload and reset to an empty list when the server returns no attendees;
     * the delete action reads its first row.
     */
    private ArrayList<ChatGroupMemberList> mListAgendaAttendee = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private LinearLayout mLayoutNoAttendee;
    private Context mContext;
    /**
     * Value of the "type" extra, forwarded to RemainingAttendeesList and sent in the delete body;
     * null when the extra is absent.
     */
    private String mStringType;
    /**
     * mFlag is 1 from the start of a delete request until its reply, or until it is found offline.
     * It decides whether replies are handled here or by the base class.
     */
    private int mSessionId, mFlag;
    /**
     * Held in a field so the confirmation dialog's listener can pass the same ids to
     * deleteMemberApiCall.
     */
    private JSONArray mArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_attendee);

        mContext = this;
        mProgressDialog = new ProgressDialog(mContext);

        super.displayToolbar();

        Toolbar toolbar =  findViewById(R.id.toolbar);
        ImageView imageToolbarBackIcon =  findViewById(R.id.toolbar_back_button);
        imageToolbarBackIcon.setOnClickListener(this);
        TextView textToolbarTitle = findViewById(R.id.toolbar_title);
        textToolbarTitle.setText(Utility.capitalize("Attendees"));
        toolbar.setOnClickListener(this);

        LinearLayout layoutMainLayout = findViewById(R.id.agenda_attendee_layout);
        layoutMainLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoAttendee = findViewById(R.id.no_attendee_layout);

        mStringType = getIntent().getStringExtra("type");
        // A missing id extra gives 0, which is then sent as id=0 in the fetch query and in the
        // delete body.
        mSessionId = getIntent().getIntExtra("id", 0);

        mAgendaAttendeeRecyclerView = findViewById(R.id.agenda_attendee_recycler_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_button:
                // Back closes the screen directly with finish rather than onBackPressed.
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadData does not show the dialog itself; in this class only this call and
        // deleteMemberApiCall do, so the reload that follows a successful delete runs without it.
        Utility.setProgressbar(mProgressDialog);
        reloadData();
    }

    public void reloadData() {
        JSONObject object = new JSONObject();
        HashMap<String, String> header = Utility.getRequiredHeaders();
        // The session id goes into the query string and the body object stays empty; unlike
        // delete, no connectivity check is made first.
        Utility.sendApiCall(Request.Method.GET, "https://cms.app-backend.example/api/v1/session/getAddedAttendees?id=" + mSessionId, object, header, CustomAgendaAttendee.this, this, this);
    }

    @Override
    protected void updateUI(String responseData) {

        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // A body of at most two characters, such as "[]", counts as no attendees: the list is
        // emptied, the recycler hidden and the empty-state layout shown.
        if (responseData.length() <= 2) {
            mListAgendaAttendee = new ArrayList<>();
            mLayoutNoAttendee.setVisibility(View.VISIBLE);
            mAgendaAttendeeRecyclerView.setVisibility(View.GONE);
            mLayoutNoAttendee.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            mLayoutNoAttendee.setVisibility(View.GONE);
            mAgendaAttendeeRecyclerView.setVisibility(View.VISIBLE);

            mListAgendaAttendee = gson.fromJson(responseData, new TypeToken<ArrayList<ChatGroupMemberList>>() {}.getType());

            // A new adapter and layout manager are attached on every non-empty reload instead of
            // updating the existing adapter.
            CustomAgendaAttendeeRecyclerViewAdapter customRecyclerViewAdapter = new CustomAgendaAttendeeRecyclerViewAdapter(this);
            RecyclerView.LayoutManager layoutManagerOfAgendaAttendee = new LinearLayoutManager(mContext);
            mAgendaAttendeeRecyclerView.setLayoutManager(layoutManagerOfAgendaAttendee);
            customRecyclerViewAdapter.setData((ArrayList<ChatGroupMemberList>) mListAgendaAttendee);
            mAgendaAttendeeRecyclerView.setAdapter(customRecyclerViewAdapter);
            customRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_delete_menu_bar, menu);

        // Both add and delete follow the one add-attendees permission; there is no separate delete
        // check.
        if (!SlidingSidebar.sUserPermission.getCanAddAttendees()) {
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
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.add_member:
                // Opens the picker with the same type and session id; when it closes, onResume
                // reloads this list.
                Intent intent = new Intent(mContext, RemainingAttendeesList.class);
                intent.putExtra("type", mStringType);
                intent.putExtra("id", mSessionId);
                startActivity(intent);
                break;
            case R.id.delete_member:
                try {
                    // The ticked ids are read from the first row's getMembersId; with an empty
                    // list get(0) throws, the catch logs it and no dialog appears.
                    ChatGroupMemberList memberList = mListAgendaAttendee.get(0);
                    mArray = new JSONArray(memberList.getMembersId());
                    // An empty id array asks the user to select someone, and its OK button does
                    // nothing beyond closing the dialog.
                    if (mArray.length() != 0) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("Are you sure you want to delete?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteMemberApiCall(mArray);
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    } else {
                        new AlertDialog.Builder(CustomAgendaAttendee.this)
                                .setMessage("Please Select a member.")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void deleteMemberApiCall(JSONArray array) {
        // Raised before the body is built; the offline branch lowers it again because no reply
        // will arrive.
        mFlag = 1;
        JSONObject object = new JSONObject();
        try {
            // Body example: type from the intent, attendees as the ticked ids array and the
            // numeric session id, e.g. type, attendees [4, 9] and id 12.
            object.put("type", mStringType);
            object.put("attendees", array);
            object.put("id", mSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = Utility.getRequiredHeaders();
        if (Utility.isInternetAvailable(mContext)) {
            // The dialog is shown only once the device is online, so the offline branch has
            // nothing to dismiss.
            Utility.setProgressbar(mProgressDialog);
            Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/session/deleteMember", object, header, CustomAgendaAttendee.this, this, this);
        } else {
            mFlag = 0;
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With mFlag 1 the failure belongs to the delete: the flag is lowered and the last
            // message in the parsed error list, or the generic text, is shown; other failures,
            // such as a failed reload, go to the base class.
            if (mFlag == 1) {
                mFlag = 0;
                String message = "Something went wrong. Please try again.";
                String body = Utility.getResponseError(error);
                if (body != null) {
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    RootError errorItems = gson.fromJson(body, RootError.class);

                    for (Error errorMessage : errorItems.getError()) {
                        message = errorMessage.getMessage();
                    }
                    Utility.showAlertDialog(CustomAgendaAttendee.this, message);
                } else {
                    Utility.showAlertDialog(CustomAgendaAttendee.this, "Something went wrong. Please try again.");
                }
            } else {
                super.onErrorResponse(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissed after both paths, and also when parsing threw into the catch.
        Utility.dismissProgressBar(mProgressDialog);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dismissed at the start of every success reply, whichever request it answers.
        Utility.dismissProgressBar(mProgressDialog);
        if (mFlag == 1) {
            // A successful delete refetches the list; mFlag is lowered right after, and the
            // reload's reply must find it at 0 so it takes the base-class path instead of starting
            // another reload.
            reloadData();
            mFlag = 0;
        } else {
            super.onResponse(response);
        }
    }
}
