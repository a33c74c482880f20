/*
 * Lists the user's group conversations and offers a menu action to create a new group. onCreate
 * builds the views and an empty adapter once. onResume sends the GET request every time the screen
 * comes to the front, so the list is fetched again on return from CreateNewGroup. updateUI parses
 * the response and either shows the empty-state layout or loads the rows into the adapter; the
 * back button hides the keyboard and finishes.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.TeamRecyclerViewAdapter;
import com.welrinia.events.Model.GroupChatList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class GroupChat extends BaseActivity {


    private LinearLayout mLayoutParent;
    private LinearLayout mLayoutNoTeam;
    private RecyclerView mTeamRecyclerView;
    private TeamRecyclerViewAdapter mTeamAdapter;
    private RecyclerView.LayoutManager mTeamLayoutManager;
    /**
     * Rows from the last response; updateUI clears it and then replaces it with the parsed list.
     */
    ArrayList<GroupChatList> mListTeam = new ArrayList<>();
    private Context mContext;
    /**
     * Written only by the menu handler, from a connectivity check made when the item is tapped.
     */
    private boolean isNetworkAvailable = false;
    private Toolbar mStaffToolbar;
    private ProgressDialog mProgressDialog;
    private ImageView mImageToolbarBackIcon;
    private TextView mTextToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);

        mLayoutParent = findViewById(R.id.activity_group_chat_list);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoTeam = findViewById(R.id.no_attendees_layout);
        mTeamRecyclerView = findViewById(R.id.staff_member_recycler);
        mContext = this;
        super.displayToolbar();
        mStaffToolbar = findViewById(R.id.toolbar);
        mImageToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText("Group Chat");
        mStaffToolbar.setOnClickListener(this);
        mProgressDialog = new ProgressDialog(this);
        // The adapter starts empty and is filled only in updateUI.
        mTeamAdapter = new TeamRecyclerViewAdapter(this);
        mTeamRecyclerView.setHasFixedSize(true);
        mTeamLayoutManager = new LinearLayoutManager(this);
        mTeamRecyclerView.setLayoutManager(mTeamLayoutManager);
        mTeamRecyclerView.setAdapter(mTeamAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden on every return to the screen, not only on first start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The progress dialog is set up before each request, and updateUI dismisses it before
        // parsing.
        Utility.setProgressbar(mProgressDialog);
        // request method 0 is GET
        Utility.sendApiCall(0, "https://cms.sample-host.example/api/v1/conversations/groups", new JSONObject(), Utility.getRequiredHeaders(), GroupChat.this, this, GroupChat.this);

    }

    @Override
    public void updateUI(String apiResponse) {
        Utility.dismissProgressBar(mProgressDialog);
        // Clearing first means the catch branch below hands the adapter an empty list rather than
        // the previous rows.
        mListTeam.clear();
        // Only a body of two characters or fewer counts as empty. "[ ]" has length 3, so it is
        // parsed, which hides the empty state and shows no rows.
        try {

            // The naming policy maps underscore keys in the JSON onto camelCase fields of
            // GroupChatList.
            GsonBuilder gsonBuilder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

            Gson gson = gsonBuilder.create();
            // "[]", or "" when nothing is cached, means there are no groups
            if (apiResponse.length() <= 2) {
                mLayoutNoTeam.setVisibility(View.VISIBLE);
                mLayoutNoTeam.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            } else {
                mLayoutNoTeam.setVisibility(View.GONE);
                Type fullDataList = new TypeToken<ArrayList<GroupChatList>>() {
                }.getType();
                // A body longer than two characters that is not a JSON array, such as an object
                // holding an error message, makes fromJson throw, and the catch below then shows
                // the empty state.
                mListTeam = gson.fromJson(apiResponse, fullDataList);
                mTeamAdapter.setData(mListTeam);
                mTeamAdapter.notifyDataSetChanged();
                mTeamRecyclerView.setAdapter(mTeamAdapter);
            }

        } catch (Exception e) {
            // This empty state does not get the background colour that the branch above sets.
            mLayoutNoTeam.setVisibility(View.VISIBLE);
            mTeamAdapter.setData(mListTeam);
            mTeamAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                // The keyboard is hidden before finishing, in case the screen closes while it is
                // open.
                Utility.hideKeyboard(v,this);
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the new_group menu, which holds the item that onOptionsItemSelected checks for.
        getMenuInflater().inflate(R.menu.new_group, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.new_group) {
            // Connectivity is tested on each tap; offline, an alert is shown and CreateNewGroup is
            // not started.
            isNetworkAvailable = Utility.isInternetAvailable(mContext);

            if (isNetworkAvailable) {
                startActivity(new Intent(getApplicationContext(), CreateNewGroup.class));
            } else {
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
