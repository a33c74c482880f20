/*
 * Lists the staff who can still be added to a session and posts a chosen set back. onResume shows
 * the progress dialog and calls loadStaffList for the intent's "id" extra, and updateUI then shows
 * the empty layout or fills the adapter. Saving posts the ids under a "staff" key and sets mFlag
 * to 1. A successful reply sets mFlag to 2 and refetches, and updateUI then closes the screen. A
 * failed save shows a dialog and puts mFlag back to 0, while other failures go to the inherited
 * handler.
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
import androidx.appcompat.widget.Toolbar;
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

public class RemainingStaffsList extends BaseActivity {

    /**
     * Staff entries are parsed as ChatGroupMemberList and shown by the attendees adapter class.
     */
    private RemainAttendeesRecyclerViewAdapter mStaffAdapter;
    /**
     * Holds the last parsed list. Saving reads only its first entry.
     */
    ArrayList<ChatGroupMemberList> mArrayList = new ArrayList<>();
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * The "type" intent extra, sent as the "type" field of the save request. It is null if the
     * extra is absent.
     */
    private String mType;
    /**
     * 0 means list replies are expected, 1 means a save is in flight, and 2 means the save
     * succeeded and the closing reload is pending.
     */
    private int mFlag;
    private Toolbar mAddStaffToolbar;
    private LinearLayout mLayoutNoStaff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remaining_staffs_list);

        ((LinearLayout) findViewById(R.id.activity_remaining_staffs_list)).setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoStaff = (LinearLayout) findViewById(R.id.no_staff_layout);

        RecyclerView recycler = (RecyclerView) findViewById(R.id.staffRecycler);

        mContext = RemainingStaffsList.this;
        // One dialog is shared by onResume, the save action and both reply paths.
        mProgressDialog = new ProgressDialog(mContext);
        mStaffAdapter = new RemainAttendeesRecyclerViewAdapter(mContext);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(mStaffAdapter);

        displayToolbar();
        mContext = RemainingStaffsList.this;

        ((ImageView) findViewById(R.id.toolbar_back_button)).setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Utility.capitalize("Staff"));

        mType = getIntent().getStringExtra("type");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the staff list is refetched each time.
        Utility.setProgressbar(mProgressDialog);
        loadStaffList();
    }

    public void loadStaffList(){
        JSONObject parameters = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        // The session id defaults to 0 when the "id" extra is missing.
        Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/session/getRemainingStaff?id=" + getIntent().getIntExtra("id",0), parameters, headers, this, this, this);
    }

    @Override
    protected void updateUI(String mResult) {

        // The dialog is dismissed first, so it is closed even when the screen finishes below.
        Utility.dismissProgressBar(mProgressDialog);
        // A value of 2 means this reply is the reload after a successful save, so the screen
        // closes instead of redrawing.
        if(mFlag == 2){
            finish();
        }else {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            // A body of two characters or fewer, such as "[]", shows the empty layout, and
            // mArrayList and the adapter are emptied.
            if (mResult.length() <= 2) {
                mLayoutNoStaff.setVisibility(View.VISIBLE);
                mLayoutNoStaff.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                mArrayList = new ArrayList<>();
                mStaffAdapter.setData(mArrayList);
                mStaffAdapter.notifyDataSetChanged();

            } else {
                mLayoutNoStaff.setVisibility(View.GONE);
                Type listType = new TypeToken<ArrayList<ChatGroupMemberList>>() {
                }.getType();
                // A body that is not a JSON array makes Gson throw, and this method does not catch
                // it.
                mArrayList = gson.fromJson(mResult, listType);

                mStaffAdapter.setData(mArrayList);
                mStaffAdapter.notifyDataSetChanged();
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
        if (id == R.id.toolbar_menu_second) {
            try {
                // Only the first entry's getMembersId value is posted. An empty list throws
                // IndexOutOfBoundsException, which the catch only logs.
                ChatGroupMemberList chatGroupMemberList = mArrayList.get(0);
                JSONArray membersJSONArray = new JSONArray(chatGroupMemberList.getMembersId());

                if (membersJSONArray.length() != 0) {
                    // This is set before sending so that the callbacks treat the reply as the save
                    // result. The offline branch sends nothing and resets it to 0.
                    mFlag = 1;
                    JSONObject parameters = new JSONObject();
                    parameters.put("type", mType);
                    // The body looks like {"type": mType, "staff": [ids], "id": 12}, with 12 from
                    // the "id" extra.
                    parameters.put("staff", membersJSONArray);
                    parameters.put("id", getIntent().getIntExtra("id",0));
                    HashMap<String, String> headers = Utility.getRequiredHeaders();
                    if (Utility.isInternetAvailable(mContext)) {
                        Utility.setProgressbar(mProgressDialog);
                        Utility.sendApiCall(Request.Method.POST, "https://cms.app.example/api/v1/session/addMember", parameters, headers, this, this, this);
                    } else {
                        mFlag = 0;
                        Utility.showAlertDialog(mContext,"Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                    }
                } else {
                    // Shown when the id array is empty. The dialog cannot be cancelled, and OK
                    // only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Please Select a member.").setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {

                                }
                            }).show();
                }
            } catch (Exception ex) {
                // Failures while building or sending the request are only logged.
                ex.printStackTrace();
            }
        }
        // The item is always passed on to the superclass, including after a save has started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            if (mFlag == 1) {
                // The flag is reset before parsing, so a throw below still leaves it at 0. Unlike
                // the attendees list, the catch here shows no dialog.
                mFlag = 0;
                String message = "Something went wrong. Please try again.";
                String json = Utility.getResponseError(volleyError);

                if (json != null) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    RootError rootError = gson.fromJson(json, RootError.class);

                    Error[] errorList = rootError.getError() != null ? rootError.getError() : new Error[0];
                    // Only the last message is shown, and an empty or null array keeps the generic
                    // text.
                    for (Error error : errorList) {
                        message = error.getMessage();
                    }
                    // If the error array has several entries, this shows the message of the last
                    // one.
                    Utility.showAlertDialog(this, message);
                } else {
                    Utility.showAlertDialog(this, "Something went wrong. Please try again.");
                }
            } else {
                // Failures outside a save, including a failed reload while mFlag is 2, use the
                // inherited handling.
                super.onErrorResponse(volleyError);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed on every failure path.
        Utility.dismissProgressBar(mProgressDialog);
    }

    @Override
    public void onResponse(JSONObject output) {
        if(mFlag == 1){
            // This is set before the refetch is sent. The reload's reply goes to super.onResponse,
            // and updateUI then sees 2 and finishes.
            mFlag = 2;
            loadStaffList();
        }else {
            super.onResponse(output);
        }
    }
}
