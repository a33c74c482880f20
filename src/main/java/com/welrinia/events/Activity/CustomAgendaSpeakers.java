/*
 * Shows the speakers attached to one agenda item, identified by the "id" and "type" intent extras,
 * and lets permitted users add or remove them. onResume shows a progress dialog and fetches the
 * list with a GET. The parsed list fills a RecyclerView, or a placeholder layout is shown when the
 * list is empty. Adding opens RemaingSpeakersList with the same extras, and the next onResume
 * reloads the list. Deleting posts the selected ids and sets mFlag to 1, so the shared onResponse
 * and onErrorResponse callbacks can tell a delete reply from a list reply; a successful delete
 * triggers a fresh GET.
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
import com.welrinia.events.Adapter.CustomAgendaSpeakersRecyclerViewAdapter;
import com.welrinia.events.Model.ChatGroupMemberList;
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

public class CustomAgendaSpeakers extends BaseActivity {

    private RecyclerView mAgendaSpeakerRecyclerView;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private LinearLayout mLayoutNoSpeaker;
    /**
     * Holds the list from the last load. The delete action reads its first element, so this field
     * must be replaced on every load, including empty ones.
     */
    private ArrayList<ChatGroupMemberList> mListAgendaSpeaker = new ArrayList<>();
    /**
     * Read from the "type" intent extra and forwarded both to the add screen and in the delete
     * request body.
     */
    private String mStringType;
    private int mAgendaSpeakersId;
    /**
     * Kept in a field so the anonymous dialog listener can pass it to deleteMemberApiCall after
     * the user confirms.
     */
    private JSONArray mArray;
    /**
     * Set to 1 while a delete request is outstanding and 0 otherwise; the network callbacks branch
     * on it and reset it.
     */
    private int mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate((savedInstanceState));
        setContentView(R.layout.activity_agenda_speaker);
        mContext = this;

        mProgressDialog = new ProgressDialog(this);

        super.displayToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back_button);
        TextView toolbarTextView = (TextView) findViewById(R.id.toolbar_title);
        String titleCaps = "Speakers";
        toolbarTextView.setText(Utility.capitalize(titleCaps));

        toolbar.setOnClickListener(this);
        backButton.setOnClickListener(this);

        LinearLayout layoutAgendaSpeaker = (LinearLayout) findViewById(R.id.agenda_speaker_layout);
        layoutAgendaSpeaker.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoSpeaker = (LinearLayout) findViewById(R.id.no_speakers_layout);
        mAgendaSpeakerRecyclerView = (RecyclerView) findViewById(R.id.agenda_speaker_recycler_view);

        mStringType = getIntent().getStringExtra("type");
        // Defaults to 0 when the extra is absent, in which case the GET is still sent with id=0.
        mAgendaSpeakersId = getIntent().getIntExtra("id", 0);

    }

    /**
     * Runs on first start and whenever the user returns, for example from the add screen, so the
     * list is refetched each time. The dialog shown here is dismissed in onResponse or
     * onErrorResponse.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utility.setProgressbar(mProgressDialog);
        reloadData();
    }

    /**
     * Sends the GET without a connectivity check and leaves mFlag untouched, so the reply takes
     * the list path in onResponse.
     */
    public void reloadData() {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        String url = "https://cms.conference-app.example/api/v1/session/getAddedSpeakers?id=" + mAgendaSpeakersId;
        Utility.sendApiCall(Request.Method.GET, url, jsonObject, headers, this, this, this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.toolbar_back_button:
                finish();
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_delete_menu_bar, menu);
        // Add and delete are shown or hidden together, and both depend on the speaker-adding
        // permission.
        if (!SlidingSidebar.sUserPermission.getCanAddSpeaker()) {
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
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.add_member:
                Intent addMemberIntent = new Intent(mContext, RemaingSpeakersList.class);
                addMemberIntent.putExtra("type", mStringType);
                // Reads the extra again rather than using mAgendaSpeakersId; both come from the
                // same intent and default to 0.
                addMemberIntent.putExtra("id", getIntent().getIntExtra("id", 0));
                startActivity(addMemberIntent);
                break;

            case R.id.delete_member:
                try {

                    // The ids to delete come from the first entry's members id, which must hold a
                    // JSON array string. If the list is empty, get(0) throws, the catch below
                    // prints the trace and no dialog appears.
                    ChatGroupMemberList item1 = mListAgendaSpeaker.get(0);
                    String memberId = item1.getMembersId();
                    mArray = new JSONArray(memberId);
                    // An empty array such as "[]" leads to the prompt to select a member instead
                    // of the confirmation.
                    if (mArray.length() != 0) {

                        new AlertDialog.Builder(mContext)
                                .setMessage("Are you sure you want to delete?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        deleteMemberApiCall(mArray);
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    } else {
                        new AlertDialog.Builder(CustomAgendaSpeakers.this)

                                .setMessage("Please Select a member.")
                                .setCancelable(false)

                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                })

                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the type, the selected speaker ids and the agenda id. mFlag is set before the network
     * check and cleared again when offline, so a later reply is not mistaken for a delete result.
     */
    public void deleteMemberApiCall(JSONArray jsonArray) {
        mFlag = 1;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", mStringType);
            jsonObject.put("speakers", jsonArray);
            jsonObject.put("id", getIntent().getIntExtra("id", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = Utility.getRequiredHeaders();
        // Unlike reloadData, this checks connectivity first and shows its own progress dialog.
        if (Utility.isInternetAvailable(mContext)) {
            Utility.setProgressbar(mProgressDialog);
            Utility.sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/session/deleteMember", jsonObject, headers, this, this, this);

        } else {
            mFlag = 0;
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");

        }
    }

    /**
     * A failed delete is reported here, and any other failure goes to the base class. The dialog
     * is dismissed after either branch, even if parsing throws.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (mFlag == 1) {
                mFlag = 0;
                String errorMessage = "Something went wrong. Please try again.";
                String response = Utility.getResponseError(error);

                if (response != null) {
                    // Error bodies are parsed into RootError with snake_case field names. When
                    // several errors come back, the loop keeps only the last message: for errors A
                    // then B, the alert shows B.
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();

                    RootError rootError = gson.fromJson(response, RootError.class);
                    com.welrinia.events.Model.Error[] erroList = rootError.getError();

                    for (com.welrinia.events.Model.Error rError : erroList) {

                        errorMessage = rError.getMessage();

                    }
                    Utility.showAlertDialog(this, errorMessage);

                } else {

                    Utility.showAlertDialog(this, errorMessage);
                }
            } else {
                super.onErrorResponse(error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Utility.dismissProgressBar(mProgressDialog);

    }

    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        if (mFlag == 1) {

            reloadData();
            mFlag = 0;

        } else {
            super.onResponse(response);
        }
    }

    @Override
    protected void updateUI(String stringResponse) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // A response of at most two characters is an empty list
        if (stringResponse.length() <= 2) {
            // Replacing the list here stops the delete action from using speakers that are no
            // longer shown.
            mListAgendaSpeaker = new ArrayList<>();
            mLayoutNoSpeaker.setVisibility(View.VISIBLE);
            mAgendaSpeakerRecyclerView.setVisibility(View.GONE);
            mLayoutNoSpeaker.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        } else {
            mLayoutNoSpeaker.setVisibility(View.GONE);
            mAgendaSpeakerRecyclerView.setVisibility(View.VISIBLE);

            // A new adapter and layout manager are created on each load rather than updating the
            // existing ones.
            mListAgendaSpeaker = gson.fromJson(stringResponse, new TypeToken<ArrayList<ChatGroupMemberList>>() {
            }.getType());

            CustomAgendaSpeakersRecyclerViewAdapter agendaSpeakerRecyclerViewAdapter = new CustomAgendaSpeakersRecyclerViewAdapter(mContext);
            mAgendaSpeakerRecyclerView.setHasFixedSize(true);
            LinearLayoutManager chatListLayoutManager = new LinearLayoutManager(mContext);
            mAgendaSpeakerRecyclerView.setLayoutManager(chatListLayoutManager);
            agendaSpeakerRecyclerViewAdapter.setData(mListAgendaSpeaker);
            mAgendaSpeakerRecyclerView.setAdapter(agendaSpeakerRecyclerViewAdapter);

        }

    }

}
