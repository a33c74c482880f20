/*
 * Shows another user's profile and drives it through a chain of network requests, with the current
 * step held in mFlag. onCreate sends the relationship request. Each success or failure in
 * onResponse and onErrorResponse moves mFlag on and sends the next call: photos (unless the
 * gallery permission hides them), then the profile, then in some cases the speaker sessions.
 * Profile JSON is written to a local response table keyed by path and read back from it, and the
 * same table is the offline fallback when the profile request fails. parseData fills the views and
 * mProfile, which the click and menu handlers read later, while follow and unfollow change the
 * follower count locally through mCount.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Adapter.ProfileImageRecyclerViewAdapter;
import com.welrinia.events.Adapter.SpeakarSessionRecyclerViewAdapter;
import com.welrinia.events.Fragment.MyProfileSidebar;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.EventImage;
import com.welrinia.events.Model.FollowRoot;
import com.welrinia.events.Model.Profile;
import com.welrinia.events.Model.RelationshipRoot;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseProfileScreen extends BaseActivity {
    /**
     * Follower count shown on screen. parseData loads it from the profile and sendFollow or
     * sendUnfollow change it by one after a successful request, so it is 0 until the profile
     * arrives.
     */
    private int mCount;
    /**
     * Null until parseData runs. The link, message and timeline handlers read it inside try
     * blocks, so before then they do nothing or fall back.
     */
    private Profile mProfile;
    // Request in flight: 0 relationship, 1 follow, 2 photos, 3 unfollow, 4 profile, 5 speaker sessions
    private int mFlag;
    private TextView mTextFollowersCount;
    private LinearLayout mLayoutSpeakarImageGalleryList;
    /**
     * Starts as the "user_id" intent extra (0 when absent) and is replaced by the profile's own id
     * in parseData. Every request URL and both adapters use it.
     */
    private int mUserId;
    private RecyclerView.Adapter mProfileImageAdapter;
    /**
     * Photos from the photo request. updateUI clears and replaces it, and parseData checks its
     * size to decide whether the no-image layout is shown.
     */
    private ArrayList<EventImage> mArrayList = new ArrayList<>();
    private ImageView mImageProfileImage;
    private RecyclerView mProfileImageRecyclerView;
    private ProgressDialog mProgressDialog;
    private TextView mTextDescription;
    private ImageView mImageToolbarBackIcon;
    private ImageView mImageFollowImage;
    private LinearLayout mLayoutImageListLayout;
    private LinearLayout mLayoutNoBiographyLayout;
    private ImageView mImageWebImage;
    private ImageView mImageFacebookImage;
    private ImageView mImageGoogleImage;
    private ImageView mImageTwitterImage;
    private Context mContext;
    /**
     * Kept from onCreateOptionsMenu so parseData can hide the timeline item even when the menu was
     * built first.
     */
    private Menu mMenu;
    /**
     * Taken from the profile in parseData and handed to the reset password screen; it is null if
     * the reset link is tapped before the profile loads.
     */
    private String mStringUserEmailAddress;
    private TextView mTextFollowingCount;
    private RecyclerView mAttendeesRecyclerView;
    private RecyclerView.LayoutManager mAttendeesLayoutManager;
    private SpeakarSessionRecyclerViewAdapter mAttendeesAdapter;
    private UserDetails mUserDetails;
    private TextView mTextUserFirstName, mTextUserPosition, mTextUserAddress, mTextUserCompany;
    private TextView mTextBaseProfileFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_base_profile_screen);
        mLayoutSpeakarImageGalleryList = (LinearLayout) findViewById(R.id.speakar_image_gallery_list);
        mLayoutImageListLayout = (LinearLayout) findViewById(R.id.no_image_layout);
        mLayoutNoBiographyLayout = (LinearLayout) findViewById(R.id.no_biography_layout);
        LinearLayout baseProfileScreen = (LinearLayout) findViewById(R.id.activity_base_profile_screen);
        baseProfileScreen.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mProgressDialog = new ProgressDialog(mContext);
        mTextUserFirstName = (TextView) findViewById(R.id.base_profile_first_name);
        mTextUserPosition = (TextView) findViewById(R.id.base_profile_position);
        mTextUserAddress = (TextView) findViewById(R.id.base_profile_address);
        mTextUserCompany = (TextView) findViewById(R.id.base_profile_company);
        mProfileImageRecyclerView = (RecyclerView) findViewById(R.id.image_profile_recycler_view);
        mTextFollowersCount = (TextView) findViewById(R.id.base_followers_count);
        mTextFollowingCount = (TextView) findViewById(R.id.base_following_count);
        LinearLayout followUnfollowLayout = (LinearLayout) findViewById(R.id.follow_unfollow_layout);
        LinearLayout followUnfollowParentLayout = (LinearLayout) findViewById(R.id.follow_unfollow_parent);
        followUnfollowParentLayout.setOnClickListener(this);
        mTextBaseProfileFollow = (TextView) findViewById(R.id.base_profile_follow);
        mImageFollowImage = (ImageView) findViewById(R.id.base_profile_follow_image);
        mTextDescription = (TextView) findViewById(R.id.base_profile_descriptiom);
        LinearLayout resetPasswordLayout = (LinearLayout) findViewById(R.id.reset_password_layout);
        TextView resetPassword = (TextView) findViewById(R.id.reset_password_textview);
        // The reset password link shows only when the permission flag is non-null and true. Any
        // exception from reading it is printed and leaves the layout as inflated.
        try {
            if (SlidingSidebar.sUserPermission.getStaffResetPassword() != null && SlidingSidebar.sUserPermission.getStaffResetPassword()) {
                resetPasswordLayout.setVisibility(View.VISIBLE);
                resetPassword.setOnClickListener(this);
                resetPassword.setPaintFlags(resetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                resetPasswordLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LinearLayout baseFollowerParentLayout = (LinearLayout) findViewById(R.id.base_followers_parent);
        baseFollowerParentLayout.setOnClickListener(this);
        LinearLayout baseFollowingParentLayout = (LinearLayout) findViewById(R.id.base_following_parent);
        baseFollowingParentLayout.setOnClickListener(this);
        mImageProfileImage = (ImageView) findViewById(R.id.base_profile_image_view);
        MyProfileSidebar.sValue = false;
        super.displayToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mImageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        TextView mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Profile"));
        setSupportActionBar(toolbar);
        // Users without follow permission never see the follow button, so onClick's follow case
        // can't be reached for them.
        if (!SlidingSidebar.sUserPermission.getCanFollow()) {
            followUnfollowParentLayout.setVisibility(View.GONE);
            followUnfollowLayout.setVisibility(View.GONE);
        }
        toolbar.setOnClickListener(this);
        mImageToolbarBackIcon.setOnClickListener(this);
        LinearLayout userSite = (LinearLayout) findViewById(R.id.user_site);
        userSite.setOnClickListener(this);
        LinearLayout facebookLink = (LinearLayout) findViewById(R.id.facebook_link);
        facebookLink.setOnClickListener(this);
        LinearLayout googleLink = (LinearLayout) findViewById(R.id.google_link);
        googleLink.setOnClickListener(this);
        LinearLayout twitterLink = (LinearLayout) findViewById(R.id.twitter_link);
        twitterLink.setOnClickListener(this);
        NestedScrollView view = (NestedScrollView) findViewById(R.id.scroll_view);
        view.smoothScrollTo(0, baseProfileScreen.getBottom());
        Intent intent = getIntent();
        // Defaults to 0 when the launching intent has no user_id extra.
        mUserId = intent.getIntExtra("user_id", 0);
        mImageWebImage = (ImageView) findViewById(R.id.base_profile_website);
        mImageFacebookImage = (ImageView) findViewById(R.id.base_profile_facebook);
        mImageGoogleImage = (ImageView) findViewById(R.id.base_profile_googleplus);
        mImageTwitterImage = (ImageView) findViewById(R.id.base_profile_twitter);
        mProfileImageAdapter = new ProfileImageRecyclerViewAdapter(mArrayList, mContext, mUserId);
        mProfileImageRecyclerView.setAdapter(mProfileImageAdapter);
        mProfileImageRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mProfileImageRecyclerView.setLayoutManager(mManager);
        mAttendeesRecyclerView = (RecyclerView) findViewById(R.id.attendeesRecycler);
        mAttendeesAdapter = new SpeakarSessionRecyclerViewAdapter(mContext, mUserId);
        mAttendeesRecyclerView.setHasFixedSize(true);
        mAttendeesLayoutManager = new LinearLayoutManager(mContext);
        mAttendeesRecyclerView.setLayoutManager(mAttendeesLayoutManager);
        mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
        // On one's own profile this hides following and reset password here, and
        // onCreateOptionsMenu hides the message item.
        mUserDetails = Utility.getUserDetails(mContext);
        if (mUserDetails.getId() == mUserId) {
            followUnfollowParentLayout.setVisibility(View.GONE);
            followUnfollowLayout.setVisibility(View.GONE);
            resetPasswordLayout.setVisibility(View.GONE);
        }
        // The progress dialog opened here stays up until a handler dismisses it: onErrorResponse,
        // the follow handlers or the end of parseData.
        Utility.setProgressbar(mProgressDialog);
        String url = "https://cms.app.example/api/v1/user/relationship?user_id=" + mUserId;
        HashMap headers = Utility.getRequiredHeaders();
        // mFlag is still at its default 0, which onResponse and onErrorResponse read as the
        // relationship step that starts the chain.
        Utility.sendApiCall(0, url, null, headers, this, this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // The message item stays visible only for users with message permission who are not
        // viewing their own profile.
        if (SlidingSidebar.sUserPermission.getCanMessage()) {
            menu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.mailwhiteicon);
        } else {
            menu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.mailwhiteicon).setVisible(false);
        }
        if (mUserDetails.getId() == mUserId) {
            menu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.mailwhiteicon).setVisible(false);
        }
        mMenu = menu;
        // If the menu is built before the profile arrives, mProfile is null and the
        // NullPointerException is swallowed, leaving the timeline item as inflated. parseData then
        // hides it through mMenu when needed.
        try {
            if (mProfile.isShowTimeline() && SlidingSidebar.sUserPermission.getViewTimeLine()) {
                mMenu.findItem(R.id.toolbar_menu_first).setIcon(R.mipmap.clockicon);
            } else {
                mMenu.findItem(R.id.toolbar_menu_first).setIcon(R.mipmap.clockicon).setVisible(false);
            }
        } catch (NullPointerException exception) {

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Timeline opens AgendaMyTimeLineScreen for this user and finishes this screen, so Back
        // does not come back here.
        if (id == R.id.toolbar_menu_first) {
            boolean mNetworkStatus = Utility.isInternetAvailable(mContext);
            if (mNetworkStatus) {
                Intent timeLineIntent = new Intent(getApplicationContext(), AgendaMyTimeLineScreen.class);
                timeLineIntent.putExtra("Profile", "Timeline");
                timeLineIntent.putExtra("user_id", mUserId);
                startActivity(timeLineIntent);
                finish();
            } else {
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }
        } else if (id == R.id.toolbar_menu_second) {
            final boolean mNetworkStatus = Utility.isInternetAvailable(mContext);
            if (mNetworkStatus) {
                // Needs mProfile for the sender name. If it is still null, the exception is caught
                // and this screen is started again with its own intent.
                try {
                    Intent intent = new Intent(this, MessageDetailsScreen.class);
                    intent.putExtra("user_id", mUserId);
                    // Without a last name only the first name is sent, so no trailing space is
                    // added.
                    if (mProfile.getLastName() != null) {
                        intent.putExtra("Sender_Name", mProfile.getFirstName() + " " + mProfile.getLastName());
                    } else {
                        intent.putExtra("Sender_Name", mProfile.getFirstName());
                    }
                    startActivity(intent);
                } catch (Exception ex) {
                    startActivity(getIntent());
                }
            } else {
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_unfollow_parent:
                try {
                    // Chooses the call by the label on screen: "Follow" sends the follow request
                    // with mFlag 1, and any other label sends unfollow with mFlag 3, which
                    // onResponse handles in its final else branch.
                    Utility.setProgressbar(mProgressDialog);
                    if (mTextBaseProfileFollow.getText().equals("Follow")) {
                        mFlag = 1;
                        String url = "https://cms.app.example/api/v1/user/follow/" + mUserId;
                        HashMap headers = Utility.getRequiredHeaders();
                        Utility.sendApiCall(1, url, null, headers, this, this, this);
                    } else {
                        mFlag = 3;
                        String url = "https://cms.app.example/api/v1/user/unfollow/" + mUserId;
                        HashMap headers = Utility.getRequiredHeaders();
                        Utility.sendApiCall(1, url, null, headers, this, this, this);
                    }
                } catch (Exception exception) {
                }
                break;
            case R.id.base_followers_parent:
                try {
                    Intent intent = new Intent(mContext, FollowScreen.class);
                    // The follower and following screens get the same user_id and base_profile
                    // extras; they differ only in the Followers/Following key and the follow
                    // string.
                    intent.putExtra("Followers", 1);
                    intent.putExtra("follow", "Followers");
                    intent.putExtra("user_id", mUserId);
                    intent.putExtra("base_profile", 1);
                    startActivity(intent);
                } catch (Exception ex) {
                }
                break;
            case R.id.base_following_parent:
                try {
                    Intent intent = new Intent(getApplicationContext(), FollowScreen.class);
                    intent.putExtra("Following", 0);
                    intent.putExtra("follow", "Following");
                    intent.putExtra("user_id", mUserId);
                    intent.putExtra("base_profile", 1);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.toolbar_back_button:
                finish();
                break;
            case R.id.user_site:
                // Each social link case works the same way: a null value breaks out of the switch,
                // an empty one is ignored, and any other value gets a protocol from ensureProtocol
                // before openLink. A null mProfile or a failure to start a viewer is swallowed by
                // the catch.
                try {
                    String website = mProfile.getWebsite();
                    if (website == null)
                        break;
                    else if (!Utility.isNullOrEmpty(website)) {
                        website = Utility.ensureProtocol(website);
                        openLink(website);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.facebook_link:
                try {
                    String fb = mProfile.getFacebook();
                    if (fb == null)
                        break;
                    else if (!Utility.isNullOrEmpty(fb)) {
                        fb = Utility.ensureProtocol(fb);
                        openLink(fb);
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.google_link:
                try {
                    String googlePlus = mProfile.getGooglePlus();
                    if (googlePlus == null)
                        break;
                    else if (!Utility.isNullOrEmpty(googlePlus)) {
                        googlePlus = Utility.ensureProtocol(googlePlus);
                        openLink(googlePlus);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.twitter_link:
                try {
                    String twitter = mProfile.getTwitter();
                    if (twitter == null)
                        break;
                    else if (!Utility.isNullOrEmpty(twitter)) {
                        twitter = Utility.ensureProtocol(twitter);
                        openLink(twitter);
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.reset_password_textview:
                try {
                    Intent intent = new Intent(getApplicationContext(), ResetPasswordScreen.class);
                    intent.putExtra("user_email_address", mStringUserEmailAddress);
                    startActivity(intent);
                } catch (Exception ex) {
                }
                break;
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. Callers wrap this in try because
     * startActivity throws when no app can handle it.
     */
    private void openLink(String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every failure closes the progress dialog first, whatever step failed.
        Utility.dismissProgressBar(mProgressDialog);
        // The checks run in the order 4, 2, 0 because the blocks reassign mFlag. If 0 were tested
        // before 2, a failed relationship request would set mFlag to 2 and the photo block would
        // send a second request in the same call; testing 4 first likewise keeps the 2 to 4 switch
        // from falling into the cache lookup.
        if (mFlag == 4) {
            // Offline fallback: looks up the cached profile under this path. It only finds a row
            // if this string equals the path the server returned when onResponse saved the
            // profile.
            String mPath = "/user/profile?id=" + mUserId;
            String value = getFromDatabse(mPath);
            // An empty string means no cached row, so only the offline alert is shown and the
            // screen keeps its placeholders.
            if (value.equals("")) {
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            } else {
                parseData(value);
            }
        }
        // A failed photo request still moves on to the profile, so a gallery failure doesn't block
        // the profile.
        if (mFlag == 2) {
            super.onErrorResponse(error);
            mFlag = 4;
            String url = "https://cms.app.example/api/v1/user/profile?id=" + mUserId;
            HashMap headers = Utility.getRequiredHeaders();
            Utility.sendApiCall(0, url, null, headers, this, this, this);
        }
        // A failed relationship request leaves the follow label as it is and continues the chain
        // the same way setFollowText would.
        if (mFlag == 0) {
            HashMap headers = Utility.getRequiredHeaders();
            if (!(SlidingSidebar.sUserPermission.getGaleryHide())) {
                String url = "https://cms.app.example/api/v1/activities/photos?user_id=" + mUserId;
                mFlag = 2;
                Utility.sendApiCall(0, url, null, headers, this, this, this);
            } else {
                mFlag = 4;
                mLayoutSpeakarImageGalleryList.setVisibility(View.GONE);
                String url = "https://cms.app.example/api/v1/user/profile?id=" + mUserId;
                Utility.sendApiCall(0, url, null, headers, this, this, this);
            }
        }
        // This message dialog runs for every failed step, including follow, unfollow and sessions.
        // The last message in the server's error array wins, an empty array keeps the default
        // text, and a parse failure is only printed with no dialog.
        try {
            String errorMessage = "Something went wrong. Please try again.";
            String mError = Utility.getResponseError(error);
            if (mError != null) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                Gson gson = gsonBuilder.create();
                RootError errorModel = gson.fromJson(mError, RootError.class);
                com.welrinia.events.Model.Error[] errors = errorModel.getError();
                for (com.welrinia.events.Model.Error errorObj : errors) {
                    errorMessage = errorObj.getMessage();
                }
                Utility.showAlertDialog(this, errorMessage);
            } else {
                Utility.showAlertDialog(this, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored value for a path from the response table, or "" when there is no row. It
     * reads the third column of the first matching row, the same position saveToDatabase reads
     * back. The database and helper fields are inherited, and the database is closed before
     * returning, so each call reopens it.
     */
    public String getFromDatabse(String key) {
        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{key});
        if (c.getCount() > 0) {
            c.moveToFirst();
            String value = c.getString(2);
            c.close();
            mDatabase.close();
            return value;
        }
        c.close();
        mDatabase.close();
        return "";
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dispatches on the step that was in flight. Any flag not listed, in practice 3 from
        // onClick, is handled as unfollow.
        if (mFlag == 0) {
            setFollowText(response);
        } else if (mFlag == 1) {
            Utility.dismissProgressBar(mProgressDialog);
            sendFollow(response);
        } else if (mFlag == 2) {
            // mFlag is switched to 4 only after super.onResponse returns, so updateUI, if reached
            // during that call, still sees 2 and parses the photo list.
            super.onResponse(response);
            mFlag = 4;
            String url = "https://cms.app.example/api/v1/user/profile?id=" + mUserId;
            HashMap headers = Utility.getRequiredHeaders();
            Utility.sendApiCall(0, url, null, headers, this, this, this);
        } else if (mFlag == 4) {
            try {
                JSONObject dataResponse = (JSONObject) response.optJSONObject("result")
                        .optJSONObject("data");
                String path = response.optJSONObject("result").optString("path");
                String responseValue = saveToDatabase(dataResponse, path);
                parseData(responseValue);
            } catch (Exception ex) {
                Utility.logMe(ex.getLocalizedMessage());
            }
        } else if (mFlag == 5) {
            // Speaker session responses go to the base class, and updateUI's session branch relies
            // on mFlag still being 5.
            super.onResponse(response);
        } else {
            Utility.dismissProgressBar(mProgressDialog);
            sendUnfollow(response);
        }
    }

    /**
     * Writes the JSON text and its path as one row of the response table and returns the value
     * read back for that path, or "" if none is found. With CONFLICT_REPLACE, a row that breaks a
     * table constraint replaces the clashing row instead of making the insert fail.
     */
    public String saveToDatabase(JSONObject dataResponse, String path) {
        mDatabase = mSqlHelper.getWritableDatabase();
        String column;
        ContentValues values = new ContentValues();
        column = "data";
        values.put(column, dataResponse.toString());
        column = "path";
        values.put(column, path);
        mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();
        // Reads back by the same path and column position that getFromDatabse uses, so the
        // returned text matches what the offline fallback would see.
        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
        if (c.getCount() > 0) {
            c.moveToFirst();
            String result = c.getString(2);
            c.close();
            mDatabase.close();
            return result;
        }
        c.close();
        mDatabase.close();
        return "";
    }

    private void sendUnfollow(JSONObject unfollowResponse) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = gsonBuilder.create();
            FollowRoot unFollowModel = gson.fromJson(unfollowResponse.toString(), FollowRoot.class);
            Integer mStatus = unFollowModel.getStatus();
            // Status 0 counts as success, and only then is the count lowered and the button set
            // back to Follow (for example, 12 followers becomes 11). A null status fails unboxing
            // and is logged like any parse error.
            if (mStatus == 0) {
                --mCount;
                mTextFollowersCount.setText(String.valueOf(mCount));
                mImageFollowImage.setImageResource(R.drawable.plussign);
                mTextBaseProfileFollow.setText("Follow");
            }
        } catch (Exception e) {
            Utility.logMe(e.getLocalizedMessage());
        }
    }

    private void sendFollow(JSONObject followResponse) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = gsonBuilder.create();
            FollowRoot followModel = gson.fromJson(followResponse.toString(), FollowRoot.class);
            Integer mStatus = followModel.getStatus();
            // Mirror of sendUnfollow: on status 0 the local count rises by one (for example, 12 to
            // 13) without fetching the profile again, and the label becomes Unfollow, which the
            // next tap reads in onClick.
            if (mStatus == 0) {
                ++mCount;
                mTextFollowersCount.setText(String.valueOf(mCount));
                mImageFollowImage.setImageResource(R.mipmap.correcticon);
                mTextBaseProfileFollow.setText("Unfollow");
            }
        } catch (Exception e) {
            Utility.logMe(e.getLocalizedMessage());
        }
    }

    private void setFollowText(JSONObject relationShip) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = gsonBuilder.create();
            RelationshipRoot relationshipModel = gson.fromJson(relationShip.toString(), RelationshipRoot.class);
            // A false status shows Follow and any other value shows Unfollow. A null status or a
            // missing result throws at this point and is logged, and then no next request is sent.
            Boolean status = relationshipModel.getResult().getData().getStatus();
            if (status == false) {
                mImageFollowImage.setImageResource(R.drawable.plussign);
                mTextBaseProfileFollow.setText("Follow");
            } else {
                mImageFollowImage.setImageResource(R.mipmap.correcticon);
                mTextBaseProfileFollow.setText("Unfollow");
            }
            // Once the label is set the chain continues: photos with mFlag 2, or, when the gallery
            // permission hides them, straight to the profile with mFlag 4 and the gallery section
            // hidden.
            JSONObject imageSendResponse = new JSONObject();
            mFlag = 2;
            HashMap headers = Utility.getRequiredHeaders();
            if (!(SlidingSidebar.sUserPermission.getGaleryHide())) {
                String url = "https://cms.app.example/api/v1/activities/photos?user_id=" + mUserId;
                Utility.sendApiCall(0, url, imageSendResponse, headers, this, this, this);
            } else {
                mFlag = 4;
                mLayoutSpeakarImageGalleryList.setVisibility(View.GONE);
                String url = "https://cms.app.example/api/v1/user/profile?id=" + mUserId;
                Utility.sendApiCall(0, url, null, headers, this, this, this);
            }
        } catch (Exception e) {
            Utility.logMe(e.getLocalizedMessage());
        }
    }

    @Override
    public void updateUI(String response) {
        // Clears the photo list on every call, whatever the step, before branching on mFlag; an
        // empty response leaves it empty.
        mArrayList.clear();
        try {
            if (!(Utility.isNullOrEmpty(response))) {
                ArrayList<AgendaSession> mAgendaSessionList;
                if (mFlag == 2) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                    Gson gson = gsonBuilder.create();
                    Type responseList = new TypeToken<ArrayList<EventImage>>() {
                    }.getType();
                    mArrayList = gson.fromJson(response, responseList);
                    // A non-empty photo list hides the no-image layout and gets a new adapter. An
                    // empty one leaves the previous adapter and layout in place.
                    if (mArrayList.size() != 0) {
                        mLayoutImageListLayout.setVisibility(View.GONE);
                        mProfileImageAdapter = new ProfileImageRecyclerViewAdapter(mArrayList, mContext, mUserId);
                        mProfileImageRecyclerView.setAdapter(mProfileImageAdapter);
                        mProfileImageAdapter.notifyDataSetChanged();
                    }
                } else if (mFlag == 5) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                    Gson gson = gsonBuilder.create();
                    Type mAttendees = new TypeToken<ArrayList<AgendaSession>>() {
                    }.getType();
                    mAgendaSessionList = gson.fromJson(response, mAttendees);
                    // Each session response builds a new adapter and layout manager instead of
                    // refreshing the ones set in onCreate.
                    mAttendeesAdapter = new SpeakarSessionRecyclerViewAdapter(mContext, mUserId);
                    mAttendeesAdapter.setData(mAgendaSessionList);
                    mAttendeesAdapter.notifyDataSetChanged();
                    mAttendeesRecyclerView.setHasFixedSize(true);
                    mAttendeesLayoutManager = new LinearLayoutManager(mContext);
                    mAttendeesRecyclerView.setLayoutManager(mAttendeesLayoutManager);
                    mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseData(String response) {
        Utility.logMe("Profile parse data");
        try {
            // Empty input, as from a cache miss, falls back to a serialized Profile list in the
            // "Profile" intent extra, and the loop keeps the last entry. If neither gives a
            // profile and mProfile is still null, the first catch below swallows the resulting
            // exception.
            if (!(Utility.isNullOrEmpty(response))) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                Gson gson = gsonBuilder.create();
                Type mUserList = new TypeToken<Profile>() {
                }.getType();
                mProfile = gson.fromJson(response, mUserList);
            } else {
                Intent mIntent = getIntent();
                ArrayList<Profile> userList = (ArrayList<Profile>) mIntent.getSerializableExtra("Profile");
                if (userList != null) {
                    for (Profile profile : userList) {
                        mProfile = profile;
                    }
                }
            }
            // mCount starts from the server's count here; later follow taps change only this local
            // copy.
            mCount = mProfile.getFollowers_count();
            // The profile's id replaces the intent's, so the speaker session URL below uses it.
            mUserId = mProfile.getId();
            try {
                // With a title, the name line uses whichever name parts are present: first F, last
                // L and title T give "F L, T", and last only gives "L, T". Without a title, first
                // and last are joined by a space.
                if (!(Utility.isNullOrEmpty(mProfile.getTitle()))) {
                    if (Utility.isNullOrEmpty(mProfile.getFirstName())) {
                        if (Utility.isNullOrEmpty(mProfile.getLastName())) {
                            mTextUserFirstName.setText(mProfile.getTitle());
                        } else {
                            mTextUserFirstName.setText(mProfile.getLastName() + ", " + mProfile.getTitle());
                        }
                    } else {
                        if (Utility.isNullOrEmpty(mProfile.getLastName())) {
                            mTextUserFirstName.setText(mProfile.getFirstName() + ", " + mProfile.getTitle());
                        } else {
                            mTextUserFirstName.setText(mProfile.getFirstName() + " " + mProfile.getLastName() + ", " + mProfile.getTitle());
                        }
                    }
                } else {
                    mTextUserFirstName.setText(mProfile.getFirstName() + " " + mProfile.getLastName());
                }
            } catch (Exception ex) {
            }

            mStringUserEmailAddress = mProfile.getEmail();
            // designation holds the company and company holds the position; each view is hidden
            // when its value is empty.
            String designation = mProfile.getCompany();
            if (Utility.isNullOrEmpty(designation)) {
                mTextUserCompany.setVisibility(View.GONE);
            } else {
                mTextUserCompany.setVisibility(View.VISIBLE);
                mTextUserCompany.setText(mProfile.getCompany());
            }
            String company = mProfile.getPosition();
            if (Utility.isNullOrEmpty(company)) {
                mTextUserPosition.setVisibility(View.GONE);
            } else {
                mTextUserPosition.setVisibility(View.VISIBLE);
                mTextUserPosition.setText(Utility.capitalize(mProfile.getPosition()));
            }
            String address = mProfile.getAddress();
            if (Utility.isNullOrEmpty(address)) {
                mTextUserAddress.setVisibility(View.GONE);
            } else {
                mTextUserAddress.setVisibility(View.VISIBLE);
                mTextUserAddress.setText(Utility.capitalize(mProfile.getAddress()));
            }
            mTextFollowersCount.setText(String.valueOf(mProfile.getFollowers_count()));
            mTextFollowingCount.setText(String.valueOf(mProfile.getFollowing_count()));
            String imageUrl = mProfile.getImageUrl();
            Glide.with(this).load(imageUrl).into(mImageProfileImage);
            // Each social icon is switched to its coloured version only when that link is present,
            // matching onClick, which ignores empty links.
            if (!Utility.isNullOrEmpty(mProfile.getFacebook())) {
                Glide.with(mContext).load(R.mipmap.facebook_blue).into(mImageFacebookImage);
            }
            if (!Utility.isNullOrEmpty(mProfile.getTwitter())) {
                Glide.with(mContext).load(R.mipmap.twitter_blue).into(mImageTwitterImage);
            }
            if (!Utility.isNullOrEmpty(mProfile.getGooglePlus())) {
                Glide.with(mContext).load(R.mipmap.googleplus_blue).into(mImageGoogleImage);
            }
            if (!Utility.isNullOrEmpty(mProfile.getWebsite())) {
                Glide.with(mContext).load(R.mipmap.web_blue).into(mImageWebImage);
            }
            if (Utility.isNullOrEmpty(mProfile.getDescription())) {
                mLayoutNoBiographyLayout.setVisibility(View.VISIBLE);
            } else {
                mLayoutNoBiographyLayout.setVisibility(View.GONE);
                mTextDescription.setText(mProfile.getDescription());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even when parsing failed, so the dialog is always closed by the end of this call.
        Utility.dismissProgressBar(mProgressDialog);
        try {
            // The profile's own gallery flag decides the section's visibility here, after the
            // permission check in setFollowText. The no-image layout shows when no photos were
            // loaded.
            if (mProfile.isGalleryHide()) {
                mLayoutSpeakarImageGalleryList.setVisibility(View.GONE);
            } else {
                mLayoutSpeakarImageGalleryList.setVisibility(View.VISIBLE);
                if (mArrayList.size() == 0) {
                    mLayoutImageListLayout.setVisibility(View.VISIBLE);
                } else {
                    mLayoutImageListLayout.setVisibility(View.GONE);
                }
            }
            // Set before the session request so its response and error are handled as step 5,
            // where onErrorResponse only shows the error dialog.
            mFlag = 5;
            if (!mProfile.isShowTimeline() || !SlidingSidebar.sUserPermission.getViewTimeLine()) {
                if (mMenu != null) {
                    mMenu.findItem(R.id.toolbar_menu_first).setIcon(R.mipmap.clockicon).setVisible(false);
                }
            }

            JSONObject attendeesListSendResponse = new JSONObject();
            HashMap map = Utility.getRequiredHeaders();
            String url = "https://cms.app.example/api/v1/user/speakerSessions?speaker_id=" + mUserId;
            // Speaker sessions are requested only when the profile hides its gallery and the
            // permission allows sessions. Otherwise mFlag stays 5 with no request in flight.
            if (mProfile.isGalleryHide() && SlidingSidebar.sUserPermission.getShowSpeakerSession()) {
                Utility.sendApiCall(0, url, attendeesListSendResponse, map, mContext, this, this);
            }
        } catch (Exception ex) {

        }
    }
}
