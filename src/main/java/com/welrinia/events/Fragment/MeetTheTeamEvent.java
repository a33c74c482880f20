/*
 * Inflates the event meet-the-team layout and paints its parent with the app's configured
 * background color.
 */
package com.welrinia.events.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

public class MeetTheTeamEvent extends Fragment {

    private RecyclerView mMeetTheteamrecyclerView;
    private LinearLayout mLayoutParent;

    /**
     * Public no-argument constructor lets the framework recreate the fragment, for example after a
     * configuration change.
     */
    public MeetTheTeamEvent() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_meet_the_team_event, container, false);
        mLayoutParent = (LinearLayout) rootView.findViewById(R.id.meet_the_team_parent_layout);
        mMeetTheteamrecyclerView = (RecyclerView) rootView.findViewById(R.id.meet_the_team_recycler_view);

        // Color.parseColor throws IllegalArgumentException unless APP_BACKGROUND_COLOR is a color
        // string it accepts, such as "#RRGGBB".
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        return rootView;
    }
}
