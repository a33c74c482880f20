/*
 * Shows a paged activity feed in a list, loading each page with a GET request and appending its
 * entries to one list that backs the adapter. Page 1 is requested on creation and again on
 * pull-to-refresh, while the endless scroll listener asks for later pages. The refresh and scroll
 * tags are static strings set just before a request and reset when its response or error arrives,
 * so the parser knows whether to clear the list first. The refresh handler also resets the scroll
 * listener's static page counter and flag.
 */
package com.welrinia.events.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.ActivityFeedRecyclerViewAdapter;
import com.welrinia.events.Adapter.EndlessRecyclerOnScrollListener;
import com.welrinia.events.Model.ActivityFeed;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootActivity;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProfileActivityFeed extends BaseActivity implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    private ImageView mImageToolbarBackIcon;

    /**
     * Static mode markers: set to REFRESH or SCROLL just before a request and set back to empty by
     * both the response parser and onErrorResponse.
     */
    public static String TAG_FOR_REFRESH = "";
    public static String TAG_FOR_SCROLL = "";
    public static boolean UPPER_INDICATOR = true;

    private RecyclerView mActivityRecyclerView;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mActivityLayoutManager;
    private ActivityFeedRecyclerViewAdapter mActivityAdapter;
    private TextView mTextToolbarTitle;
    private boolean isNetworkAvailable = false;
    /**
     * Single list shared with the adapter; a refresh clears it and each page's entries are
     * appended, so it grows across pages until the next refresh.
     */
    private ArrayList<ActivityFeed> mArrayList = new ArrayList<>();
    private final String REFRESH = "refresh";
    private final String SCROLL = "scroll";

    private int mUserId;
    private int mFirstPage = 1;
    private int mPageNumber = 1;
    private Toolbar mToolbar;
    private LinearLayout mParentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_activity_feed);
        mContext = this;
        mParentLayout = (LinearLayout) findViewById(R.id.profile_activity_feed);
        super.displayToolbar();
        mToolbar = findViewById(R.id.toolbar);
        mActivityRecyclerView = findViewById(R.id.recycler_view);
        mParentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mImageToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Activity Feed"));
        mToolbar.setOnClickListener(this);
        // Kept only to pass back to the profile screen when the back icon is tapped.
        mUserId = getIntent().getIntExtra("user_id",0);

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh tag makes the parser clear the list before adding page 1; the
                // listener's static page counter and flag are reset so endless loading starts over
                // from the first page.
                ProfileActivityFeed.TAG_FOR_REFRESH = REFRESH;
                ProfileActivityFeed.UPPER_INDICATOR = true;
                EndlessRecyclerOnScrollListener.PAGE_NUMBER  = 1;
                EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                apiCall(mFirstPage);
            }
        });
        mActivityAdapter = new ActivityFeedRecyclerViewAdapter(mArrayList, mContext);
        mActivityRecyclerView.setHasFixedSize(true);
        mActivityLayoutManager = new LinearLayoutManager(mContext);
        mActivityRecyclerView.setLayoutManager(mActivityLayoutManager);
        mActivityRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mActivityLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Marks the request as a scroll load so the parser appends to the list; the page
                // number comes from the listener.
                ProfileActivityFeed.TAG_FOR_SCROLL = SCROLL;
                mPageNumber = page;
                apiCall(mPageNumber);
            }
        });
        mActivityAdapter = new ActivityFeedRecyclerViewAdapter(mArrayList, mContext);
        mActivityRecyclerView.setAdapter(mActivityAdapter);
        apiCall(mFirstPage);
    }

    public void apiCall(int inPageNumber) {
        // Offline, no request is made and an alert is shown instead.
        isNetworkAvailable = Utility.isInternetAvailable(mContext);
        if (isNetworkAvailable) {
            try {
                JSONObject jsonObject = new JSONObject();
                HashMap<String, String> requireHeader = Utility.getRequiredHeaders();
                // The page goes in the query string, so page 3 requests the activities URL ending
                // in page=3; the empty JSON object is passed as the body argument, and this
                // activity receives both the response and the error.
                String url = "https://cms.events-portal.example/api/v1/activities?page=" + inPageNumber;
                Utility.sendApiCall(Request.Method.GET,
                        url,
                        jsonObject,
                        requireHeader,
                        mContext,
                        this,
                        this);
            } catch (Exception inException) {
                // A failure while building or sending the request is only printed to the stack
                // trace.
                inException.printStackTrace();
            }
        } else {
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection."
                    ,"Offline!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back opens the profile screen for the same user id and finishes this activity so it
            // does not stay on the back stack.
            case R.id.toolbar_back_button:
                Intent intent = new Intent(this, BaseProfileScreen.class);
                intent.putExtra("user_id", mUserId);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onResponse(JSONObject inJsonObject) {
        parseActivityData(inJsonObject);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On a failed request the spinner is stopped and both tags are cleared so the next
        // response is not taken for a refresh or scroll load; the list is left unchanged.
        mSwipeRefreshLayout.setRefreshing(false);
        TAG_FOR_REFRESH = "";
        TAG_FOR_SCROLL = "";
    }

    public void parseActivityData(JSONObject inJsonObject) {
        // A refresh response replaces the list: it is cleared and the page counter set back to 1
        // before the new entries are appended.
        if (TAG_FOR_REFRESH.equals(REFRESH)) {
            mArrayList.clear();
            mPageNumber = 1;
        }

        ArrayList<ActivityFeed> arrayListTemp = new ArrayList<>();
        try {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            // The response is mapped with snake_case field naming, and the entries sit under
            // result.data. A missing result or data array throws into the catch, which shows an
            // alert while the list keeps its earlier contents.
            RootActivity rootObj = gson.fromJson(inJsonObject.toString(), RootActivity.class);
            ActivityFeed[] arrayActivity = rootObj.getResult().getData();
            // An empty page sets the scroll listener's static flag, which the refresh handler
            // clears again.
            if(arrayActivity.length == 0){
                EndlessRecyclerOnScrollListener.PAGE_FLAG = true;
            }

            for (ActivityFeed data : arrayActivity) {
                mArrayList.add(data);
            }
        } catch (Exception e) {
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }
        // The adapter is given the list and notified, and the spinner stopped, even after a parse
        // failure, so the screen leaves the loading state after any response.
        mActivityAdapter.setData(mArrayList);
        if (TAG_FOR_SCROLL.equals(SCROLL) && arrayListTemp.size() != 0){
            mActivityRecyclerView.scrollToPosition(mArrayList.size()-1); //Using when Scrolling
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mActivityAdapter.notifyDataSetChanged();
        // Both tags are reset so the next response starts with no mode set.
        TAG_FOR_REFRESH = "";
        TAG_FOR_SCROLL = "";
    }
}
