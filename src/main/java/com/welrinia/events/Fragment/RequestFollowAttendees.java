/*
 * Lists attendee profiles fetched from the server in a RecyclerView, with an empty-state layout
 * when there are none. onCreateView builds the views and an initial empty adapter. onResume shows
 * the progress dialog and requests the list on every resume, and updateUI turns the returned JSON
 * array text into Profile objects. The fragment passes itself as both the success and the error
 * listener, so responses come back through its inherited handlers.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.welrinia.events.Adapter.AttendeesFollowRecyclerViewAdapter;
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
import java.util.HashMap;

import org.json.JSONObject;

public class RequestFollowAttendees extends BaseFragment{

    private LinearLayout mLayoutParent;
    private RecyclerView mAttendeesRecyclerView;
    private RecyclerView.LayoutManager mAttendeesLayoutManager;
    private AttendeesFollowRecyclerViewAdapter mAttendeesAdapter;
    private ArrayList<Profile> mList = new ArrayList<Profile>();
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private LinearLayout mLayoutNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_request_follow_attendees, container, false);

        mLayoutParent = rootView.findViewById(R.id.activity_attndees);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mAttendeesRecyclerView = (RecyclerView) rootView.findViewById(R.id.attendeesRecycler);
        mLayoutNo = (LinearLayout) rootView.findViewById(R.id.no_follow_up_layout);

        mContext = getContext();
        mProgressDialog = new ProgressDialog(mContext);
        // An empty adapter is attached at creation so the list has one before the first response
        // arrives. updateUI later swaps it for a new adapter.
        mAttendeesAdapter = new AttendeesFollowRecyclerViewAdapter(mContext);
        mAttendeesLayoutManager = new LinearLayoutManager(mContext);

        mAttendeesRecyclerView.setLayoutManager(mAttendeesLayoutManager);
        mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so returning from another screen shows
        // current data.
        Utility.setProgressbar(mProgressDialog);
        HashMap<String, String> userKey = Utility.getRequiredHeaders();
        String url = "https://cms.app.example/api/v1/user/attendeesProfile";
        JSONObject requestParam = new JSONObject();
        // This fragment is passed as both listeners, so the inherited handlers and the updateUI
        // override process the result.
        Utility.sendApiCall(Request.Method.GET, url, requestParam, userKey, mContext, this, this);
    }

    @Override
    protected void updateUI(String data) {
        Utility.dismissProgressBar(mProgressDialog);

        mList.clear();

        // A length of 2 or less matches "[]" or "" and shows the empty layout. Any other string
        // is parsed as a Profile array. A null value fails here.
        if (data.length() <= 2) {
            mLayoutNo.setVisibility(View.VISIBLE);
            mAttendeesAdapter.notifyDataSetChanged();
            // The recycler view is hidden so that only the empty layout shows.
            mAttendeesRecyclerView.setVisibility(View.GONE);
            mLayoutNo.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            mLayoutNo.setVisibility(View.GONE);
            mAttendeesRecyclerView.setVisibility(View.VISIBLE);
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Type type = new TypeToken<ArrayList<Profile>>(){}.getType();
            // Gson builds a new list, mapping snake_case keys to Profile fields. A new adapter
            // receives this list, and the layout manager is reassigned along with it.
            mList = gson.fromJson(data, type);
            mAttendeesRecyclerView.setLayoutManager(mAttendeesLayoutManager);
            mAttendeesAdapter = new AttendeesFollowRecyclerViewAdapter(mContext);
            mAttendeesAdapter.setData(mList);
            mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
            mAttendeesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Pops this fragment off the back stack when the toolbar is clicked; clicks on any other
        // view are ignored.
        switch (view.getId()){
            case R.id.toolbar:
              getFragmentManager().popBackStack();
              break;
        }
    }

}
