/*
 * Shows a profile picture full screen, loaded with Glide from the "image" extra. Leaving, by back
 * or by the cross icon, either returns to the previous screen or opens BaseProfileScreen for the
 * picture's owner, depending on the flag extra and whether the owner is the current user.
 */
package com.welrinia.events.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

public class ImageDetailScreen extends AppCompatActivity {
    private LinearLayout mParentLayout;
    private int mUserID;
    /**
     * Read from a boolean extra whose key is "true"; false when the extra is absent.
     */
    private boolean mIsAttendeeProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_screen);
        mParentLayout=(LinearLayout) findViewById(R.id.activity_image_detail_screen);
        mParentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        ImageView image=(ImageView) findViewById(R.id.profile_image_view);
        String intentImage= getIntent().getStringExtra("image");  //get user profile image
        Glide.with(this)                                                 //set profile image
                .load(intentImage)
                .into(image);
        mUserID= getIntent().getIntExtra("user_id",0);  //id of the profile owner
        mIsAttendeeProfile=getIntent().getBooleanExtra("true",false);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR)); //set status bar color
        }
        ImageView imageView=(ImageView) findViewById(R.id.cross_iv);
        // The cross icon goes through the same onBackPressed routing as the back key.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The flag is checked first, so an attendee profile opens BaseProfileScreen even when it is
     * the user's own, and finish() keeps this screen off the back stack. Example: owner 7 with the
     * current user 7 and no flag goes back normally; with the current user 3, profile 7 opens.
     */
    @Override
    public void onBackPressed() {
        UserDetails userDetails = Utility.getUserDetails(this);
        if (mIsAttendeeProfile) {                             //attendee profiles open the profile screen
            Intent intent = new Intent(this, BaseProfileScreen.class);
            intent.putExtra("user_id", mUserID);
            startActivity(intent);
            finish();
        } else if (mUserID == userDetails.getId().intValue()) { //own profile returns to the previous screen
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, BaseProfileScreen.class);
            intent.putExtra("user_id", mUserID);                //open other user's profile in new activity
            startActivity(intent);
            finish();
        }
    }
}
