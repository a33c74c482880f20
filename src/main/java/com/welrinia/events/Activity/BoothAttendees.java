package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.AttendeesRecyclerViewAdapter;
import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the attendees of an exhibitor's booth (the "id" extra is the exhibitor id). A tap on a
 * row opens that attendee's profile.
 */
public class BoothAttendees extends BaseActivity {

    private RecyclerView mAttendeesRecyclerView;
    private AttendeesRecyclerViewAdapter mAttendeesAdapter;
    private ArrayList<Profile> mAttendeesList = new ArrayList<>();
    private LinearLayout mLayoutNoAttendees;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booth_attendees);

        mProgressDialog = new ProgressDialog(this);
        int exhibitorId = getIntent().getIntExtra("id", 0);

        displayToolbar();
        mImageView.setOnClickListener(this);
        mTextTitle.setText(Utility.capitalize("Booth Attendees"));

        LinearLayout layoutBoothAttendees = findViewById(R.id.booth_attendees_layout);
        layoutBoothAttendees.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoAttendees = findViewById(R.id.no_booth_attendees_layout);

        mAttendeesRecyclerView = findViewById(R.id.booth_attendees_recycler_view);
        mAttendeesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAttendeesAdapter = new AttendeesRecyclerViewAdapter(this);
        mAttendeesAdapter.setData(mAttendeesList);
        mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);

        // Offline, the base class answers from the cached copy of this path, if any.
        Utility.setProgressbar(mProgressDialog);
        Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/exhibitor/booth_attendees?exhibitor_id=" + exhibitorId,
                null, Utility.getRequiredHeaders(), this, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        if (error.networkResponse != null && error.networkResponse.statusCode == -10) {
            // Offline: the base class reads the cache and calls updateUI.
            super.onErrorResponse(error);
        } else {
            // A server error leaves no list to show.
            updateUI("");
        }
    }

    /**
     * result.data is an array of profiles. "" (nothing cached) or an empty array shows the
     * empty-state layout.
     */
    @Override
    protected void updateUI(String response) {
        Utility.dismissProgressBar(mProgressDialog);
        ArrayList<Profile> list = null;
        try {
            if (!Utility.isNullOrEmpty(response)) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                Type type = new TypeToken<ArrayList<Profile>>() {
                }.getType();
                list = gson.fromJson(response, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAttendeesList = list == null ? new ArrayList<Profile>() : list;
        mLayoutNoAttendees.setVisibility(mAttendeesList.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter per response, so the row holders refer to the new list.
        mAttendeesAdapter = new AttendeesRecyclerViewAdapter(this);
        mAttendeesAdapter.setData(mAttendeesList);
        mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
    }
}
