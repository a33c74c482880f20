/*
 * Shows either the people following a user or the people that user follows, as a list that can be
 * searched by name. onCreate reads the intent extras, chooses one of two endpoints from the
 * "Followers" flag and sends a GET request for that user. updateUI takes the response text, parses
 * it with Gson into mFollowArrayList and fills the adapter. Each change to the search box builds a
 * new filtered list from mFollowArrayList and a new adapter for it, so mFollowArrayList itself
 * stays the full list for later searches. The empty-state layout is switched both by updateUI and
 * by the search filter.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.FollowRecyclerViewAdapter;
import com.welrinia.events.Model.Follow;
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

public class FollowScreen extends BaseActivity {

    private RecyclerView mFollowRecyclerView;
    private FollowRecyclerViewAdapter mFollowAdapter;
    /**
     * Full list from the last response; every search filters from this list, not from what the
     * adapter shows. Gson returns null for an empty body, which is why the search loop tests it
     * for null.
     */
    private ArrayList<Follow> mFollowArrayList = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private LinearLayout mNoDataAvailableLayout;
    private Context mContext;
    private EditText mEditSearch;
    /**
     * Copied from the "base_profile" extra, 0 when absent; it decides how the back button leaves
     * the screen.
     */
    private int mBaseProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_screen);
        mNoDataAvailableLayout = findViewById(R.id.no_follow_layout);
        LinearLayout mFollowScreenLayout = findViewById(R.id.activity_followers_screen);
        mFollowScreenLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mProgressDialog = new ProgressDialog(this);
        mEditSearch = findViewById(R.id.search_view_edittext);
        mContext = this;
        // Keeps the soft keyboard closed when the screen opens, even though a search field is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The watcher is attached before any data arrives, so typing before the response comes
        // back filters an empty list.
        addTextListener();
        Utility.setProgressbar(mProgressDialog);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        ImageView backButton = findViewById(R.id.toolbar_back_button);
        backButton.setOnClickListener(this);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // The toolbar title is whatever text the caller passed as the "follow" extra.
        toolbarTitle.setText(getIntent().getStringExtra("follow"));
        toolbar.setOnClickListener(this);
        mFollowRecyclerView = findViewById(R.id.follow_recycler_view);
        JSONObject request = new JSONObject();
        // A "Followers" value of 1 selects the followers endpoint; any other value, including the
        // 0 default when the extra is absent, selects the following endpoint.
        int type = getIntent().getIntExtra("Followers", 0);
        // An absent "user_id" gives 0, and that 0 is put into the query string as it is.
        int userId = getIntent().getIntExtra("user_id", 0);
        mBaseProfile = getIntent().getIntExtra("base_profile", 0);
        // setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        }
        if (Utility.isInternetAvailable(FollowScreen.this)) {
            // request method 0 is GET
            if (type == 1) {
                HashMap<String, String> apiHeader = Utility.getRequiredHeaders();
                Utility.sendApiCall(0, "https://cms.sample-host.example/api/v1/user/followers/?user_id=" + userId, request, apiHeader, this, this, this);
            } else {
                HashMap<String, String> apiHeader = Utility.getRequiredHeaders();
                Utility.sendApiCall(0, "https://cms.sample-host.example/api/v1/user/following/?user_id=" + userId, request, apiHeader, this, this, this);
            }
            // The adapter is built empty here and only in the online branch; updateUI later fills
            // it.
            mFollowAdapter = new FollowRecyclerViewAdapter(mContext);
            mFollowRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mStaffLayoutManager = new LinearLayoutManager(FollowScreen.this);
            mFollowRecyclerView.setLayoutManager(mStaffLayoutManager);
            mFollowRecyclerView.setAdapter(mFollowAdapter);
        } else {
            // Offline, no request is sent, so the list stays empty until the screen is opened
            // again.
            Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            Utility.dismissProgressBar(mProgressDialog);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the text fires onTextChanged with an empty query, and every name contains "",
        // so coming back to the screen shows the whole list again.
        mEditSearch.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                // With base_profile 0 the keyboard is hidden and normal back handling runs; any
                // other value just finishes the activity.
                if (mBaseProfile == 0) {
                    Utility.hideKeyboard(v, mContext);
                    onBackPressed();
                } else {
                    finish();
                }
                break;
        }
    }

    public void addTextListener() {

        mEditSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both the query and the full name are lowercased, so matching ignores case.
                // Example: "a l" matches "Anna Lee", because "anna lee" contains "a l".
                String query = s.toString().toLowerCase();
                final ArrayList<Follow> filteredList = new ArrayList<>();

                for (int i = 0; mFollowArrayList != null && i < mFollowArrayList.size(); i++) {

                    final String text = mFollowArrayList.get(i).getFirstName() + " " + mFollowArrayList.get(i).getLastName();
                    if (text.toLowerCase().contains(query)) {
                        filteredList.add(mFollowArrayList.get(i));
                    }
                    // This check runs after every item, so the visibility left in place is the one
                    // set after the last item.
                    if (filteredList.isEmpty()) {
                        mNoDataAvailableLayout.setVisibility(View.VISIBLE);
                        mNoDataAvailableLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    } else {
                        mNoDataAvailableLayout.setVisibility(View.GONE);
                    }
                }

                // Each keystroke makes a new layout manager and a new adapter holding only the
                // matches, and mFollowAdapter now points at that adapter, so a later updateUI
                // writes into it.
                mFollowRecyclerView.setLayoutManager(new LinearLayoutManager(FollowScreen.this));
                mFollowAdapter = new FollowRecyclerViewAdapter(mContext);
                mFollowAdapter.setData(filteredList);
                mFollowRecyclerView.setAdapter(mFollowAdapter);
                mFollowAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void updateUI(String apiResponse) {
        Utility.dismissProgressBar(mProgressDialog);
        // The naming policy maps a JSON key such as first_name onto a Java field named firstName.
        GsonBuilder gsonBuilder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Follow
        // objects instead of plain maps.
        Type type = new TypeToken<ArrayList<Follow>>() {
        }.getType();
        mFollowArrayList = gson.fromJson(apiResponse, type);
        // A null result goes to the else branch and hides the empty-state layout.
        if (mFollowArrayList != null && mFollowArrayList.size() == 0) {
            mNoDataAvailableLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDataAvailableLayout.setVisibility(View.GONE);
        }
        mFollowAdapter.setData(mFollowArrayList);
        mFollowAdapter.notifyDataSetChanged();

    }

}
