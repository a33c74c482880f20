/*
 * Builds the dashboard inside a SlidingSidebar host: a three-column grid of the host's side menu
 * entries, plus underlined logout and select-event links. Data comes one way from the activity:
 * the event count decides whether the select-event link shows, and the menu list fills the
 * adapter. Both links go through the single onClick, which checks connectivity first, then either
 * hands logout to the host or opens the events list and finishes the host.
 */
package com.welrinia.events.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Adapter.DashboardRecyclerViewAdapter;
import com.welrinia.events.Model.SideMenu;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class DashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as a field, unlike the logout view, because onClick toggles its enabled state.
     */
    private TextView mSelectEventMenu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        LinearLayout linearLayout = view.findViewById(R.id.dashboard_layout);
        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        RecyclerView recyclerView = view.findViewById(R.id.dashboard_recycler_view);
        DashboardRecyclerViewAdapter mAdapter = new DashboardRecyclerViewAdapter();
        // Three columns, so for example seven menu entries lay out as rows of 3, 3 and 1.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        TextView logoutTextView = view.findViewById(R.id.logout_menu);
        mSelectEventMenu = view.findViewById(R.id.select_event_menu);

        logoutTextView.setOnClickListener(this);
        mSelectEventMenu.setOnClickListener(this);

        // OR-ing the flag adds underlining while keeping every flag the TextView already has.
        logoutTextView.setPaintFlags(logoutTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSelectEventMenu.setPaintFlags(mSelectEventMenu.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The cast needs the fragment to be hosted by SlidingSidebar; any other host throws
        // ClassCastException here.
        int numberOfEvents = ((SlidingSidebar) getActivity()).getEventsListSize();

        // With one event or none the link is hidden, so a count of 1 hides it and 2 can show it;
        // INVISIBLE keeps its space in the layout.
        if (Utility.isNullOrEmpty("SAMPLEORG") || numberOfEvents <= 1) {
            mSelectEventMenu.setVisibility(View.INVISIBLE);
        } else {
            mSelectEventMenu.setVisibility(View.VISIBLE);
        }

        /*Fill the dashboard grid with the side menu entries held by the activity*/
        ArrayList<SideMenu> mSlidingSidebarMenuList = ((SlidingSidebar) getActivity()).getMenusList();
        // A null list leaves the adapter without menus, so the grid stays empty.
        if (mSlidingSidebarMenuList != null) {
            mAdapter.setMenusList(mSlidingSidebarMenuList, getContext());
        }
        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.logout_menu:
                // Logout needs the network, so an offline tap only shows an alert and the host is
                // never asked to log out.
                if (Utility.isInternetAvailable(getContext())) {
                    ((SlidingSidebar) getActivity()).logOutApiCall();
                } else
                    Utility.showAlertDialog(getContext(), "Network Connection Failure. Please recheck your Internet Connection.",
                            "No Internet Connection");
                break;
            case R.id.select_event_menu:

                // Disabled before the connectivity check so a second tap cannot start the events
                // screen twice; it is re-enabled only on the offline path, because the online path
                // finishes the host.
                mSelectEventMenu.setEnabled(false);
                if (Utility.isInternetAvailable(getContext())) {
                    startActivity(new Intent(getContext(), AllEventsActivity.class));
                    getActivity().finish();
                } else {
                    Utility.showAlertDialog(getContext(), "Network Connection Failure. Please recheck your Internet Connection.",
                            "No Internet Connection");
                    mSelectEventMenu.setEnabled(true);
                }
                break;

            default:
                break;
        }
    }
}
