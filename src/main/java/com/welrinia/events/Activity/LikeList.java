/*
 * Lists the likes of one activity feed entry. The entry arrives as a serializable intent extra,
 * and its id and activity type form the query of the likes request sent on every resume while a
 * fresh progress dialog shows. updateUI receives the response text and hides the dialog. It then
 * either shows the empty-state layout or parses the likes with Gson and hands them to the recycler
 * view adapter.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.welrinia.events.Adapter.ActivityFeedLikeRecyclerViewAdapter;
import com.welrinia.events.Model.ActivityFeed;
import com.welrinia.events.Model.ActivityFeedLike;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: Like List Activity
 */

public class LikeList extends BaseActivity {

    private RecyclerView mLikeListRecyclerView;
    private RecyclerView.LayoutManager mLikeListLayoutManager;
    private ActivityFeedLikeRecyclerViewAdapter mLikeListAdapter;
    private Toolbar mLikeListToolbar;

    private ImageView mImageToolbarBackIcon;
    private TextView mTextToolbarTitle;
    private LinearLayout mLayoutParent, mLayoutNoLikes;
     private ProgressDialog mProgressDialog;

    private Context mContext;

    private int mUserId;
    private String mStringType;
    private ActivityFeed mActivityFeed;
    /**
     * Cleared at the start of updateUI and replaced by each parsed response.
     */
    ArrayList<ActivityFeedLike> mArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);

        mLikeListRecyclerView = (RecyclerView) this.findViewById(R.id.like_list_recyclerview);
        mLayoutParent = (LinearLayout) findViewById(R.id.activity_like_list);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoLikes = (LinearLayout) findViewById(R.id.no_likes_layout);
        // The caller must put the entry under the key Activity Feed; mUserId then holds the
        // entry's id, and that id and the activity type drive the request in onResume.
        mActivityFeed = (ActivityFeed) getIntent().getSerializableExtra("Activity Feed");
        mUserId = mActivityFeed.getId();
        mStringType = mActivityFeed.getActivityType();
        mContext = this;
        // onResume dismisses this dialog before it creates its own.
        mProgressDialog = new ProgressDialog(mContext);
        displayToolbar();
        mLikeListToolbar = (Toolbar)findViewById(R.id.toolbar);
        mImageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Likes"));
        // onClick acts only on the back button, so taps on the toolbar itself do nothing.
        mLikeListToolbar.setOnClickListener(this);
        mLikeListAdapter = new ActivityFeedLikeRecyclerViewAdapter(mContext);
        // The list's size does not depend on its contents, so RecyclerView can skip relayout when
        // items change.
        mLikeListRecyclerView.setHasFixedSize(true);
        mLikeListLayoutManager = new LinearLayoutManager(this);
        mLikeListRecyclerView.setLayoutManager(mLikeListLayoutManager);
        mLikeListRecyclerView.setAdapter(mLikeListAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog left from an earlier resume is dismissed before a new one is created, so
        // dialogs do not stack when the screen returns.
        Utility.dismissProgressBar(mProgressDialog);
        mProgressDialog = new ProgressDialog(LikeList.this);
        Utility.setProgressbar(mProgressDialog);

        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        // For example, an entry with id 12 and type post requests likes?id=12&type=post.
        Utility.sendApiCall(Request.Method.GET, "https://cms.conference-hub.example/api/v1/activities/likes?id=" + mUserId + "&type=" + mStringType,
                jsonObject, headers, this, this, this);
    }

    /**
     * Update UI with the likes list
     *
     * @param data JSON response string
     */
    @Override
    protected void updateUI(String data) {

        Utility.dismissProgressBar(mProgressDialog);

        mArrayList.clear();

        // Null or empty text shows the empty-state layout, and the adapter gets no new data on
        // this branch.
        if (Utility.isNullOrEmpty(data)) {
            mLayoutNoLikes.setVisibility(View.VISIBLE);
            mLayoutNoLikes.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        } else {
            mLayoutNoLikes.setVisibility(View.GONE);
            // Lowercase-underscore naming maps a JSON key such as created_at onto a field named
            // createdAt.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            mArrayList = gson.fromJson(data, new TypeToken<ArrayList<ActivityFeedLike>>() {
            }.getType());
            // The adapter gets the newly parsed list and is told that all rows changed.
            mLikeListAdapter.setData(mArrayList);
            mLikeListAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Click events of View
     *
     * @param v View Object
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.toolbar_back_button) {
            onBackPressed();
        }
    }
}
