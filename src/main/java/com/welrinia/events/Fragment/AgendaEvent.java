/*
 * Fragment that lists agenda sessions and, when it opens, scrolls toward the session that has
 * already started. The constructor copies the sessions. Unless isShowLocalAgendaTz is true, it
 * also compares each session's start time of day with the current time through checktimings to
 * pick the starting position. onCreateView builds the adapter, shows either the list or an
 * empty-state layout, and hides the keyboard on background taps. onResume tells the adapter to
 * redraw, which relies on onCreateView having created the adapter first.
 */
package com.welrinia.events.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.AgendaRecyclerViewAdapter;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AgendaEvent extends BaseFragment {
    private RecyclerView.Adapter mAgendaAdapter;
    private ArrayList<AgendaSession> mSessionsList;
    /**
     * mGetCurrentPosition is the index scrolled to on opening and is 0 by default.
     * mCountCurrentTimePosition is the index of the session being checked.
     */
    private int mGetCurrentPosition, mCountCurrentTimePosition;

    public AgendaEvent(AgendaSession[] list, Context mContext, Boolean isShowLocalAgendaTz) {
        mSessionsList = new ArrayList<>();
        for (AgendaSession agenda : list) {

            // Unboxing a null Boolean here throws NullPointerException. When the flag is true, no
            // comparison runs and the list opens at its top.
            if (!isShowLocalAgendaTz) {
                // Later matches overwrite earlier ones, so the result is the last session whose
                // start is before now. Example: sessions starting at 09:00, 10:30 and 14:00,
                // checked at 11:15, match at 0 and 1, so the position is 1. Only hours and minutes
                // count, not the date.
                if (checktimings(Utility.dateFormat(agenda.getStartDateTime(), "HH:mm"), Utility.getCurrentDateAndTime("HH:mm"))) {
                    mGetCurrentPosition = mCountCurrentTimePosition;
                    Utility.logMe("mGetCurrentPosition = " + mGetCurrentPosition);
                }
                mCountCurrentTimePosition++;
            }
            mSessionsList.add(agenda);
        }
    }

    public AgendaEvent() {
        mSessionsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agenda_event, container, false);

        LinearLayout mNoAgendaLayout = (LinearLayout) view.findViewById(R.id.no_agenda_layout);

        RelativeLayout mAgendaLayout = (RelativeLayout) view.findViewById(R.id.timeline_parent_layout);
        mAgendaLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mAgendaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideKeyboard(view, getContext());
            }
        });
        RecyclerView mTimelineRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The adapter is created even for an empty list, because onResume notifies it
        // unconditionally.
        mAgendaAdapter = new AgendaRecyclerViewAdapter(mSessionsList, getContext());
        if (mSessionsList.isEmpty()) {
            mNoAgendaLayout.setVisibility(View.VISIBLE);
            mNoAgendaLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            mNoAgendaLayout.setVisibility(View.GONE);
            mTimelineRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
            mTimelineRecyclerView.setLayoutManager(mLinearLayoutManager);
            // This runs before setAdapter. The layout manager keeps the position as pending and
            // applies it at the next layout.
            mTimelineRecyclerView.getLayoutManager().scrollToPosition(mGetCurrentPosition);
            mTimelineRecyclerView.setAdapter(mAgendaAdapter);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAgendaAdapter.notifyDataSetChanged();
    }

    // Returns true if the first time is before the second one
    private boolean checktimings(String str, String newStr) {
        // Both strings are parsed onto the same default day, so the comparison orders times within
        // one day. If either string fails to parse, the result is false and the session is not
        // counted as started.
        String timePattern = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        boolean b;
        try {
            Date date1 = sdf.parse(str);
            Date date2 = sdf.parse(newStr);
            b = date1.before(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (b) {
            return true;
        } else {
            return false;
        }
    }

}
