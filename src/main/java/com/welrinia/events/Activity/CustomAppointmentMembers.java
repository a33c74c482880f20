/*
 * Lets the user pick speakers, attendees and staff for a custom appointment and hands the chosen
 * ids back to the calling screen. If a connection is available at creation, it fetches three lists
 * in sequence. Each request is started from updateUI after the previous reply has been bound, and
 * STR_REQUEST_TAG records which reply is expected. Empty lists, and sections the user lacks
 * permission for, are hidden. The save menu item collects the selected ids from the three adapters
 * and returns them in the launching intent with result code 333.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Adapter.CustomAppointmentAttendeeAdapter;
import com.welrinia.events.Adapter.CustomAppointmentSpeakerAdapter;
import com.welrinia.events.Adapter.CustomAppointmentStaffAdapter;
import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CustomAppointmentMembers extends BaseActivity {

    private Context mContext;
    private RecyclerView mSpeakersRecyclerView;
    private RecyclerView mAttendeesRecyclerView;
    private RecyclerView mStaffRecyclerView;
    /**
     * Names the request in flight: getList sets it before sending, and updateUI uses it to choose
     * which list to fill and which request comes next. The same strings serve as the result extra
     * keys.
     */
    private String STR_REQUEST_TAG;
    /**
     * Created only when the first fetch starts, so it stays null if the device was offline in
     * onCreate.
     */
    private ProgressDialog mProgressDialog;
    private CustomAppointmentAttendeeAdapter mAttendeeAdapter;
    private CustomAppointmentSpeakerAdapter mSpeakerAdapter;
    private CustomAppointmentStaffAdapter mStaffAdapter;
    private LinearLayout mLayoutSpeaker;
    private LinearLayout mLayoutAttendee;
    private LinearLayout mLayoutStaff;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate((savedInstanceState));
        setContentView(R.layout.activity_custom_appointment_members);

        mContext = this;
        super.displayToolbar();

        mSpeakersRecyclerView = (RecyclerView) findViewById(R.id.custom_appointment_speakers);
        mAttendeesRecyclerView = (RecyclerView) findViewById(R.id.custom_appointment_attendees);
        mStaffRecyclerView = (RecyclerView) findViewById(R.id.custom_appointment_staff);
        mLayoutSpeaker = (LinearLayout) findViewById(R.id.speakers_layout);
        mLayoutAttendee = (LinearLayout) findViewById(R.id.attendees_layout);
        mLayoutStaff = (LinearLayout) findViewById(R.id.staff_layout);

        // The adapters are created before any data arrives, so the save action can query them even
        // if a list never loaded.
        mAttendeeAdapter = new CustomAppointmentAttendeeAdapter(mContext);
        mSpeakerAdapter = new CustomAppointmentSpeakerAdapter(mContext);
        mStaffAdapter = new CustomAppointmentStaffAdapter(mContext);

        // Hiding a section does not skip its request: speakers and staff are still fetched and
        // bound, and only the layout stays hidden.
        if (!SlidingSidebar.sUserPermission.getCanAddStaff()) {
            mLayoutStaff.setVisibility(View.GONE);
        }
        if (!SlidingSidebar.sUserPermission.getCanAddSpeaker()){
            mLayoutSpeaker.setVisibility(View.GONE);
        }

        // When offline, nothing is fetched and no message is shown; all three sections keep their
        // empty adapters.
        if (Utility.isInternetAvailable(mContext)) {
            mProgressDialog = new ProgressDialog(mContext);
            Utility.setProgressbar(mProgressDialog);

            String url = "https://cms.conference-app.example/api/v1/event/speakers";
            getList("SpeakerList", url);

        }
        super.displayToolbar();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back_button);
        TextView toolbarTextView = (TextView) findViewById(R.id.toolbar_title);
        String titleCaps = "add member";
        toolbarTextView.setText(Utility.capitalize(titleCaps));


        backButton.setOnClickListener(this);
        toolbar.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.toolbar_menu_second);
        menuItem.setIcon(R.mipmap.saveicon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {

            // Saving needs at least one selected id across the three adapters. Otherwise a toast
            // asks for a selection and the screen stays open.
            case R.id.toolbar_menu_second:

                try {
                    ArrayList<Integer> attendees = mAttendeeAdapter.getAttendeesList();
                    ArrayList<Integer> speaker = mSpeakerAdapter.getSpeakersList();
                    ArrayList<Integer> staff = mStaffAdapter.getStaffList();


                    if ((attendees.size() == 0) && speaker.size() == 0 && staff.size() == 0) {
                        Utility.showToast(R.string.select_members, this);
                    } else {
                        // The intent that started this activity is reused as the result, so its
                        // original extras go back alongside the three id lists. The keys match the
                        // request tags: "Attendee List", "SpeakerList" and "Staff List".
                        Intent attendAppointmentMember = getIntent();
                        attendAppointmentMember.putExtra("Attendee List", attendees);
                        attendAppointmentMember.putExtra("SpeakerList", speaker);
                        attendAppointmentMember.putExtra("Staff List", staff);


                        // The caller must check for result code 333. Leaving by the back button
                        // goes through onBackPressed and sets no result of its own.
                        setResult(333, attendAppointmentMember);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any failed fetch ends the chain, because the next request is sent only from updateUI. The
     * progress dialog is closed and the last error message in the body is shown, or a generic
     * message if no body could be read.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        try {
            String errorMessage = "Something went wrong. Please try again.";
            String response = Utility.getResponseError(error);

            if (response != null) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();

                RootError rootError = gson.fromJson(response, RootError.class);
                com.welrinia.events.Model.Error[] erroList = rootError.getError();

                for (com.welrinia.events.Model.Error rError : erroList) {

                    errorMessage = rError.getMessage();
                }


            }


            Utility.showAlertDialog(mContext, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI(String stringResponse) {

        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // Lists are loaded one after another: speakers, then attendees, then staff
        if (STR_REQUEST_TAG.equals("SpeakerList")) {

            // A body of two characters or fewer, such as "[]", counts as empty and hides the
            // section.
            if (stringResponse.length() > 2) {
                ArrayList<Profile> myDataList = gson.fromJson(stringResponse, new TypeToken<ArrayList<Profile>>() {
                }.getType());

                LinearLayoutManager chatListLayoutManager = new LinearLayoutManager(mContext);
                mSpeakersRecyclerView.setLayoutManager(chatListLayoutManager);
                mSpeakerAdapter.setData(myDataList);
                mSpeakersRecyclerView.setAdapter(mSpeakerAdapter);
                mSpeakerAdapter.notifyDataSetChanged();

            } else {
                mLayoutSpeaker.setVisibility(View.GONE);

            }
            // Requested whether or not any speakers were found, so the chain always moves on to
            // attendees.
            String url = "https://cms.conference-app.example/api/v1/event/attendees";
            getList("Attendee List", url);

        } else if (STR_REQUEST_TAG.equals("Attendee List")) {
            if (stringResponse.length() > 2) {
                ArrayList<Profile> attendeeList = gson.fromJson(stringResponse, new TypeToken<ArrayList<Profile>>() {
                }.getType());

                LinearLayoutManager chatListLayoutManager = new LinearLayoutManager(mContext);
                mAttendeesRecyclerView.setLayoutManager(chatListLayoutManager);
                mAttendeeAdapter.setData(attendeeList);
                mAttendeesRecyclerView.setAdapter(mAttendeeAdapter);
                mAttendeeAdapter.notifyDataSetChanged();

            } else {
                mLayoutAttendee.setVisibility(View.GONE);

            }

            String url = "https://cms.conference-app.example/api/v1/event/staff";
            getList("Staff List", url);

        } else if (STR_REQUEST_TAG.equals("Staff List")) {
            // Staff is the last reply in the chain, so the progress dialog opened in onCreate
            // closes here.
            Utility.dismissProgressBar(mProgressDialog);
            if (stringResponse.length() > 2) {
                ArrayList<Profile> staffList = gson.fromJson(stringResponse, new TypeToken<ArrayList<Profile>>() {
                }.getType());


                LinearLayoutManager chatListLayoutManager = new LinearLayoutManager(mContext);
                mStaffRecyclerView.setLayoutManager(chatListLayoutManager);
                mStaffAdapter.setData(staffList);
                mStaffRecyclerView.setAdapter(mStaffAdapter);
                mStaffAdapter.notifyDataSetChanged();

            } else {
                mLayoutStaff.setVisibility(View.GONE);

            }
        }


    }


    /**
     * Sets the tag before sending so updateUI can read it when the reply arrives. Only one request
     * is in flight at a time, so a single field is enough.
     */
    public void getList(String requestTag, String url) {
        STR_REQUEST_TAG = requestTag;
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> header = Utility.getRequiredHeaders();
        Utility.sendApiCall(Request.Method.GET, url, jsonObject, header, mContext, this, this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.toolbar_back_button:
                // Leaves through onBackPressed rather than the save path, so no member lists are
                // returned.
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
