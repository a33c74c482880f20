package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.PollResultRecyclerViewAdapter;
import com.welrinia.events.Model.AgendaSessionPoll;
import com.welrinia.events.R;
import com.welrinia.events.Result.PollResultModel;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Poll result screen shows a poll question and its results, refreshed every 5 seconds.
 */

public class PollResultScreen extends BaseActivity {

    // Poll results parsed from the response
    ArrayList<PollResultModel> mArrayList = new ArrayList<>();
    // Creating recycler view
    private RecyclerView mRecyclerViewPollResult;
    // creating progress dialog
    private ProgressDialog progressDialog;
    // Declaring context
    private Context mContext;
    /**
     * Read from the "poll" extra. Its id builds the URL on every refresh.
     */
    private AgendaSessionPoll mPollsDetailList;
    /**
     * A single thread runs the refresh requests. It is shut down on the two back paths in
     * this class and when the activity is destroyed.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Total votes over all options of the latest response. It is recalculated on every refresh.
     */
    private int mVoteCount;
    /**
     * On create
     *
     * @param savedInstanceState poll result screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call super class
        super.onCreate(savedInstanceState);
        // Set the layout resource
        setContentView(R.layout.activity_poll_result);
        // Getting reference of de declared variable
        mContext = this;
        ((LinearLayout) findViewById(R.id.parent_layout)).setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        // calling method to display toolbar in this poll result screen
        super.displayToolbar();
        // Getting value from intent using bundle and set it to ui
        mPollsDetailList = (AgendaSessionPoll) getIntent().getSerializableExtra("poll");
        ((ImageView) findViewById(R.id.toolbar_back_button)).setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Poll Result");
        ((TextView) findViewById(R.id.poll_title)).setText(mPollsDetailList.getQuestionText());
        // Getting reference of recycler view variable
        mRecyclerViewPollResult = (RecyclerView) findViewById(R.id.poll_result_recycler_view);
        // Call single thread for scheduling the thread handling
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Calling scedule at fixed rate of thread every 5 sec
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    // Runs on the scheduler thread: first at once, then every 5 seconds. If a run
                    // throws, the executor suppresses all later runs.
                    public void run() {
                        // Below is the api which will use to get the poll result
                        String mPollResultURL = "https://cms.example/api/v1/poll/" + mPollsDetailList.getId() + "/get_poll_results";
                        // Getting header params from utillity class to pass header requied for call api
                        HashMap<String, String> headerParams = Utility.getRequiredHeaders();
                        // Calling volley request method to call api using URL
                        Utility.sendApiCall(Request.Method.GET, mPollResultURL, null,
                                headerParams, mContext, PollResultScreen.this, PollResultScreen.this);
                    }
                }, 0, 5, TimeUnit.SECONDS);

        // Progress dialog(creating)
        progressDialog = new ProgressDialog(mContext);
        // Shown after scheduling. The first updateUI dismisses it, and later refreshes find it
        // hidden.
        Utility.setProgressbar(progressDialog);
    }

    /**
     * Error response Method
     *
     * @param error Error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are left to BaseActivity. Refreshes keep running.
        super.onErrorResponse(error);
    }

    /**
     * Update UI after getting response for api call
     *
     * @param response used to validate and store response to model class
     */
    @Override
    protected void updateUI(String response) {
        // Cancelling progress dialog if showing
        if (progressDialog != null && progressDialog.isShowing()) {
            // Only the first response finds the dialog showing.
            progressDialog.dismiss();
        }
        /* Crate object of gson */
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        /* we need to convert this String response to Json data using gson. We do this by using this code  */
        if (!Utility.isNullOrEmpty(response)) {
            // Reset so each refresh sums fresh, for example 3 + 5 + 2 = 10, instead of adding to
            // the last total. An empty or null response leaves the previous list and total on
            // screen.
            mVoteCount = 0;
            // Getting type
            Type listType = new TypeToken<ArrayList<PollResultModel>>() {
            }.getType();
            // The response must be a JSON array of result objects.
            mArrayList = (ArrayList<PollResultModel>) gson.fromJson(response, listType);
            /* Sum up the votes of all options */
            for (int i = 0; i < mArrayList.size(); i++) {
                PollResultModel pollResult = mArrayList.get(i);
                mVoteCount = mVoteCount + pollResult.getPollVotes();
            }
            // updating data
            updateData(mArrayList);
        }
    }

    /**
     * Used to show the poll results and the total vote count
     *
     * @param mArrayList poll results to show
     */
    private void updateData(ArrayList<PollResultModel> mArrayList) {
        // Setting layout manager
        mRecyclerViewPollResult.setLayoutManager(new LinearLayoutManager(this));
        // Creating adapter and getting reference of poll result recycler view adapter
        PollResultRecyclerViewAdapter adapter = new PollResultRecyclerViewAdapter(mContext, mArrayList);
        // Setting the adapter to recycler view
        mRecyclerViewPollResult.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Setting data of TextView of total vote count
        ((TextView) findViewById(R.id.total_votes)).setText(getResources().getString(R.string.total_votes) + mVoteCount);
    }

    /**
     * On click listener for click event when user will click
     *
     * @param view View that user will click
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both back paths shut the scheduler down. Without that, requests would keep going
            // after the screen closes.
            case R.id.toolbar_back_button:
                // calling finish to kill the current activity
                finish();
                // shutdown the scheduler and stop handling the thread
                scheduler.shutdown();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // shutdown stops new runs. A run already in progress still sends its request.
        super.onBackPressed();
        // Stop the scheduled poll result requests
        scheduler.shutdown();
    }

    @Override
    protected void onDestroy() {
        // Stop the scheduled poll result requests when the activity goes away
        scheduler.shutdown();
        super.onDestroy();
    }
}
