/*
 * Shows a timeline of sessions split into one tab per day, either for the user passed in the
 * arguments or for the current user. Each resume fetches the timeline for mUserId. updateUI then
 * rebuilds the pager's pages from the reply, with one TimelineEvent fragment per day holding that
 * day's sessions. A page-change listener records the selected tab in mPage, and updateUI returns
 * to it after the rebuild, so a refresh keeps the user on the same day.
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

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.welrinia.events.Adapter.AgendaViewPagerAdapter;
import com.welrinia.events.R;
import com.welrinia.events.Result.AgendaRoot;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTimelineSidebar extends BaseFragment {
    private Context mContext;
    private ViewPager mTimelineViewPager;
    private TabLayout mTimelineTablayout;
    private ProgressDialog mProgressDialog;
    private AgendaViewPagerAdapter mAgendaViewPagerAdapter;
    private int mUserId;
    private String mStringTime;
    /**
     * Index of the selected tab, kept across reloads within the same instance.
     */
    private int mPage = 0;
    private int mCurrentPageView = 0;

    public MyTimelineSidebar() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_timeline_sidebar, container, false);

        LinearLayout mLayoutFragment = (LinearLayout) view.findViewById(R.id.timeline_fragment_layout);
        mLayoutFragment.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mContext = getContext();
        mTimelineTablayout = (TabLayout) view.findViewById(R.id.timeline_tabLayout);
        mTimelineViewPager = (ViewPager) view.findViewById(R.id.timeline_viewPager);
        // The "Profile" argument must be present. "Timeline" takes the user id from the int
        // "user_id" argument, and any other value uses the stored current user's id.
        mStringTime = getArguments().getString("Profile");
        if (mStringTime.equals("Timeline")) {
            mUserId = getArguments().getInt("user_id");
        } else {
            mUserId = Utility.getUserDetails(mContext).getId();
        }
        // Uses the child fragment manager, because the day pages are fragments nested inside this
        // one.
        mAgendaViewPagerAdapter = new AgendaViewPagerAdapter(getChildFragmentManager());
        mTimelineViewPager.setAdapter(mAgendaViewPagerAdapter);
        mTimelineTablayout.setupWithViewPager(mTimelineViewPager);
        // Keeps the tab indicator in step with swipes between pages.
        mTimelineViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTimelineTablayout));

        mTimelineViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saved so that updateUI can return to this tab after the pages are replaced.
                mPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any dialog left from an earlier resume before replacing it.
        Utility.dismissProgressBar(mProgressDialog);
        mProgressDialog = new ProgressDialog(getContext());

        JSONObject mJSONObject;
        try {
            // Builds the request parameters. If this throws JSONException, no request is sent and
            // no dialog is shown, since setProgressbar comes after it.
            mJSONObject = Utility.getRequestParamHandle();
            HashMap<String, String> mStringMap = Utility.getRequiredHeaders();

            Utility.setProgressbar(mProgressDialog);
            // The user id goes in the query string, so an id of 42 ends the URL with ?user_id=42.
            String URL = "https://cms.host.example/api/v1/user/timeline" + "?user_id=" + mUserId;
            Utility.sendApiCall(Request.Method.GET, URL, mJSONObject, mStringMap, mContext, this, this);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI(String response) {
        Utility.dismissProgressBar(mProgressDialog);

        // A null or empty reply leaves the current pages as they are.
        if (!Utility.isNullOrEmpty(response)) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

            Type listType = new TypeToken<ArrayList<AgendaRoot>>() {
            }.getType();
            ArrayList<AgendaRoot> mArrayList = gson.fromJson(response, listType);
            // Cleared first, so a resume replaces the days instead of adding them a second time.
            mAgendaViewPagerAdapter.removeAllFragments();
            for (AgendaRoot mRoot : mArrayList) {

                // Each day's sessions become one page, titled with that day.
                TimelineEvent mTimelineEvent = new TimelineEvent(mRoot.getSessions());
                mAgendaViewPagerAdapter.addFragment(mTimelineEvent, mRoot.getDay());
            }
            mAgendaViewPagerAdapter.notifyDataSetChanged();
            mTimelineTablayout.setTabTextColors(ContextCompat.getColorStateList(getContext(), R.color.tab_selector));
            // Returns to the saved tab. ViewPager clamps an index past the new page count to the
            // last page, so with mPage 3 and two days, index 1 is selected.
            mTimelineViewPager.setCurrentItem(mPage);
        }
    }
}
