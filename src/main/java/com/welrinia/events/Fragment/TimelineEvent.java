/*
 * Shows a fixed list of agenda sessions, passed to the constructor, as a timeline in a
 * RecyclerView, with a no-agenda message when the list is empty.
 */
package com.welrinia.events.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.TimeLineRecyclerViewAdapter;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;

public class TimelineEvent extends Fragment {

    /**
     * Filled only by the array constructor; nothing here fetches the sessions or changes them
     * afterwards.
     */
    private ArrayList<AgendaSession> mArrayList = new ArrayList<>();

    public TimelineEvent() {

    }

    /**
     * Copies the array's elements into the list, so later changes to the array do not reach it,
     * and a null array throws. Android recreates fragments through the no-argument constructor,
     * which leaves the list empty and shows the no-agenda layout.
     */
    public TimelineEvent(AgendaSession[] arrayOfSessions) {

        mArrayList.addAll(Arrays.asList(arrayOfSessions));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_agenda_event, container, false);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.timeline_parent_layout);
        layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        LinearLayout layoutNoAgenda = (LinearLayout) view.findViewById(R.id.no_agenda_layout);
        if (mArrayList.size() == 0) {
            layoutNoAgenda.setVisibility(View.VISIBLE);
            layoutNoAgenda.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            layoutNoAgenda.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        TimeLineRecyclerViewAdapter mTimeLineRecyclerViewAdapter = new TimeLineRecyclerViewAdapter(mArrayList, getContext());

        // Tells RecyclerView that content changes will not alter its own size, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mTimeLineRecyclerViewAdapter);

        return view;

    }
}
