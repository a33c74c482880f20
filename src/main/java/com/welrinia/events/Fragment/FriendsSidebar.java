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
import com.android.volley.VolleyError;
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

/**
 * FRIENDS side-menu screen: the people the signed-in user follows. A tap on a row opens that
 * profile. The drawer hides this key, so the screen is reached only when the menu is changed.
 */
public class FriendsSidebar extends BaseFragment {

    private RecyclerView mFriendsRecyclerView;
    private FollowRecyclerViewAdapter mFriendsAdapter;
    private ArrayList<Follow> mFriendsList = new ArrayList<>();
    private LinearLayout mLayoutNoFriends;
    private ProgressDialog mProgressDialog;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friends_sidebar, container, false);
        mContext = getContext();

        LinearLayout layoutParent = rootView.findViewById(R.id.friends_sidebar_layout);
        layoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoFriends = rootView.findViewById(R.id.no_friends_layout);

        mFriendsRecyclerView = rootView.findViewById(R.id.friends_recycler_view);
        mFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFriendsAdapter = new FollowRecyclerViewAdapter(mContext);
        mFriendsAdapter.setData(mFriendsList);
        mFriendsRecyclerView.setAdapter(mFriendsAdapter);

        mProgressDialog = new ProgressDialog(mContext);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        int userId = 0;
        try {
            userId = Utility.getUserDetails(mContext).getId();
        } catch (Exception e) {
            // No stored user data: nothing to list.
            e.printStackTrace();
            updateUI("");
            return;
        }
        // The list is fetched again on every resume, so follows changed on a profile show up.
        Utility.setProgressbar(mProgressDialog);
        Utility.sendApiCall(Request.Method.GET, "https://cms.sample-host.example/api/v1/user/following/?user_id=" + userId,
                null, Utility.getRequiredHeaders(), mContext, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        if (error.networkResponse != null && error.networkResponse.statusCode == -10) {
            // Offline: the base class reads the cache and calls updateUI.
            super.onErrorResponse(error);
        } else {
            updateUI("");
        }
    }

    /**
     * result.data is an array of Follow rows. "" (nothing cached) or an empty array shows the
     * empty-state layout.
     */
    @Override
    protected void updateUI(String response) {
        Utility.dismissProgressBar(mProgressDialog);
        ArrayList<Follow> list = null;
        try {
            if (!Utility.isNullOrEmpty(response)) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                Type type = new TypeToken<ArrayList<Follow>>() {
                }.getType();
                list = gson.fromJson(response, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFriendsList = list == null ? new ArrayList<Follow>() : list;
        if (mLayoutNoFriends != null) {
            mLayoutNoFriends.setVisibility(mFriendsList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (mFriendsRecyclerView != null) {
            // Each response gets a new adapter. Row holders take the adapter's current list when bound.
            mFriendsAdapter = new FollowRecyclerViewAdapter(mContext);
            mFriendsAdapter.setData(mFriendsList);
            mFriendsRecyclerView.setAdapter(mFriendsAdapter);
        }
    }
}
