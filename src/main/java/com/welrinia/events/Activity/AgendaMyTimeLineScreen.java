/*
 * Hosts a MyTimelineSidebar fragment in timeline_frameLayout, set up from the "Profile" intent
 * extra. The value "Timeline" means another user's timeline: the fragment gets that user_id and
 * the title reads "Timeline". Any other value shows the user's own timeline. The back icon in
 * "Timeline" mode opens BaseProfileScreen for the same user and finishes. In the other mode it
 * goes back normally.
 */
package com.welrinia.events.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welrinia.events.Fragment.MyTimelineSidebar;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

public class AgendaMyTimeLineScreen extends BaseActivity {

    private MyTimelineSidebar mSidebarMyTimelineFragment;
    private ImageView mImageToolbarBackIcon;
    private Toolbar mToolbar;
    private TextView mTextToolbarTitle;
    private boolean mTimelineStatus;
    private FragmentTransaction mFragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {


            setContentView(R.layout.activity_agenda_my_time_line_screen);
            // The one transaction begun here is committed by
            // replaceFragmentAfterTapOnSideBarMenuItems.
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mSidebarMyTimelineFragment = new MyTimelineSidebar();
            Bundle bundle = new Bundle();
            // The "Profile" extra must be present. Without it the null string throws, and the
            // catch shows the alert.
            if (getIntent().getStringExtra("Profile").equals("Timeline")) {
                mTimelineStatus = true;
                bundle.putString("Profile", "Timeline");
                // Defaults to 0 when no user_id was passed.
                bundle.putInt("user_id", getIntent().getIntExtra("user_id", 0));

            } else {
                mTimelineStatus = false;
                bundle.putString("Profile", "My Timeline");
            }

            mSidebarMyTimelineFragment.setArguments(bundle);
            replaceFragmentAfterTapOnSideBarMenuItems(R.id.timeline_frameLayout, mSidebarMyTimelineFragment);


            super.displayToolbar();
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            mImageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
            mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);


            // The title follows the same mode flag as the fragment arguments.
            if (mTimelineStatus) {
                mTextToolbarTitle.setText("Timeline");
            } else
                mTextToolbarTitle.setText("My Timeline");

            setSupportActionBar(mToolbar);
            mImageToolbarBackIcon.setOnClickListener(this);
            mToolbar.setOnClickListener(this);

        } catch (Exception ex) {
            Utility.showAlertDialog(this, "Something went wrong. Please try again.");
        }
    }


    /**
     * Commits the shared transaction, so it can run only once per activity. A FragmentTransaction
     * cannot be committed twice.
     */
    private void replaceFragmentAfterTapOnSideBarMenuItems(int id, Fragment fragment) {
        mFragmentTransaction.replace(id, fragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                // In "Timeline" mode, back goes to that user's profile and finishes, instead of
                // returning through the back stack.
                if (getIntent().getStringExtra("Profile").equals("Timeline")) {
                    Intent homeProfile = new Intent(this, BaseProfileScreen.class);
                    homeProfile.putExtra("user_id", getIntent().getIntExtra("user_id", 0));
                    startActivity(homeProfile);
                    finish();
                } else {
                    onBackPressed();
                }
                break;
        }
    }
}
