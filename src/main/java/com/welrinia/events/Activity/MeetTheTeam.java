/*
 * Shows a list of staff members that the starting screen passes in its intent. onCreate binds the
 * toolbar, reads the list, shows a placeholder layout when the list is empty, and hands the list
 * to a vertical RecyclerView through MeetTheTeamRecyclerViewAdapter. Only the toolbar back icon
 * reacts to clicks, and it closes the screen.
 */
package com.welrinia.events.Activity;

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

import com.welrinia.events.Adapter.MeetTheTeamRecyclerViewAdapter;
import com.welrinia.events.Model.SessionStaff;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class MeetTheTeam extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutParent, mNoTeamLayout;
    private Toolbar mToolbar;
    private TextView mTextToolbarTitle;
    private ImageView mImageToolbarBackIcon;
    private RecyclerView mMeetTheTeamRecyclerView;
    private RecyclerView.Adapter mMeetTheTeamAdapter;
    private RecyclerView.LayoutManager mMeetTheTeamLyaoutManager;
    /**
     * Starts empty but is replaced in onCreate by the list from the intent, so the adapter never
     * sees this initial instance.
     */
    ArrayList<SessionStaff> mListMeetTheTeamList = new ArrayList<>();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_the_team);
        context = this;
        mToolbar = (Toolbar) findViewById(R.id.meet_the_team_toolbar);
        mImageToolbarBackIcon=(ImageView)findViewById(R.id.toolbar_back_button);
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // The title is a fixed string, so its capitalized form is the same on every launch.
        mTextToolbarTitle.setText(Utility.capitalize("Meet The Team"));
        // Toolbar clicks also reach onClick, which ignores every id except the back button.
        mToolbar.setOnClickListener(this);
        mLayoutParent=(LinearLayout) findViewById(R.id.meet_the_team_parent_layout);
        // Color.parseColor throws IllegalArgumentException if the constant is not a color string
        // it can read.
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mNoTeamLayout=(LinearLayout)findViewById(R.id.no_teams_layout);
        mMeetTheTeamRecyclerView = (RecyclerView)findViewById(R.id.meet_team_recycler_view);
        // The intent must carry a serializable ArrayList of SessionStaff under "Staff List". If
        // the extra is absent the cast gives null, and the size check on the next line throws a
        // NullPointerException.
        mListMeetTheTeamList=(ArrayList<SessionStaff>)getIntent().getSerializableExtra("Staff List");
        // With an empty list the placeholder is shown, and the adapter below is still attached, so
        // the RecyclerView just has no rows.
        if(mListMeetTheTeamList.size()==0){
            mNoTeamLayout.setVisibility(View.VISIBLE);
            mNoTeamLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        }
        mMeetTheTeamAdapter = new MeetTheTeamRecyclerViewAdapter(mListMeetTheTeamList, context);
        // Tells the RecyclerView that adapter changes do not resize it, so it skips a full layout
        // pass on each change.
        mMeetTheTeamRecyclerView.setHasFixedSize(true);
        mMeetTheTeamLyaoutManager = new LinearLayoutManager(context);
        mMeetTheTeamRecyclerView.setLayoutManager(mMeetTheTeamLyaoutManager);
        mMeetTheTeamRecyclerView.setAdapter(mMeetTheTeamAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.toolbar_back_button) {
            finish();
        }
    }
}
