/*
 * Inflates the sidebar meet-the-team layout and applies the app background color to its parent.
 */
package com.welrinia.events.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

public class MeetTheTeamSidebar extends Fragment {


    private LinearLayout mLayoutParent;

    /**
     * Empty public constructor the framework needs to re-create the fragment.
     */
    public MeetTheTeamSidebar() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sidebar_meet_the_team, container, false);
        mLayoutParent = (LinearLayout) rootView.findViewById(R.id.meet_the_team_fragment_layout);
        // parseColor throws on a malformed color string, so the configured constant must be valid.
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        return rootView;
    }
}
