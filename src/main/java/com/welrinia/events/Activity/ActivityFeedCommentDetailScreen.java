/*
 * Shows one activity-feed entry, either a user status or a session comment, and lets the user like
 * it, open its comments, see who liked it, open the poster's profile, or report or reject it.
 * onCreate reads the serialized feed and a "status" extra, then setDataOnScreen fills the views
 * and builds the toolbar. Like, report and reject requests all go through Utility.sendApiCall with
 * this activity as listener, so the shared mAPICallFlag tells onResponse and onErrorResponse which
 * kind of request answered: 1 for a like toggle, 0 for report or reject. The comment count comes
 * back from CommentDetailScreen through onActivityResult and is handed to the caller in a "Length"
 * extra when this screen closes.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.ActivityFeed;
import com.welrinia.events.Model.LikeData;
import com.welrinia.events.R;
import com.welrinia.events.Result.BadgeRoot;
import com.welrinia.events.Result.LikeRoot;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class ActivityFeedCommentDetailScreen extends BaseActivity{

    /**
     * Shown by Utility.setProgressbar before a request and dismissed in both network callbacks,
     * and in the offline branch of a like.
     */
    private ProgressDialog mProgressDialog;

    private TextView mTextPostedComment, mTextSession, mTextCommented, mTextTimingStatus, mTextLikeCount, mTextCommentCount,
            mTextSessionTitle, mTextName;

    private ImageView mLike;
    private ImageView mImageSetProfile;

    /**
     * Read from the "Activity Feed" extra; onResponse updates its like status and count, and it is
     * passed on to CommentDetailScreen and LikeList, so those screens get the updated values.
     */
    private ActivityFeed mActivityFeed;

    /**
     * Used both as the request code for CommentDetailScreen and as the result code this screen
     * returns in cammentCountHaldle.
     */
    public static final int COMMENT_REQUEST_CODE = 101;

    /**
     * mCmtCount stays 0 until the comments screen returns a count; mCmtCountStore keeps the count
     * the feed arrived with. mUserId is filled from the feed's getId() and used by report and
     * reject, while mId is filled from the same getter when a like is sent.
     */
    private int mCmtCount = 0, mCmtCountStore, mId, mUserId;

    private String mType;

    /**
     * Saved by onCreateOptionsMenu so onNavigationItemSelected has a menu to inflate into.
     */
    private Menu mToolbarMenu;

    //Date format and pretty time
    private DateFormat mConvertedDate = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
    private PrettyTime mPrettyTime = new PrettyTime();

    /**
     * 0 marks a report or reject request and 1 a like toggle; it is set just before each request
     * and read by both response callbacks.
     */
    private int mAPICallFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_feed_comment_detail_screen);

        mProgressDialog = new ProgressDialog(this);

        LinearLayout linearLayoutParent = (LinearLayout)findViewById(R.id.comment_parent);
        LinearLayout linearLayoutUserDetail = (LinearLayout)findViewById(R.id.user_detail_layout);
        linearLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mTextPostedComment = (TextView)findViewById(R.id.post_comment);
        mImageSetProfile = (ImageView)findViewById(R.id.image);
        mTextTimingStatus = (TextView)findViewById(R.id.timing_status);
        mLike = (ImageView)findViewById(R.id.like);
        ImageView imageComment = (ImageView)findViewById(R.id.comment);
        mTextSessionTitle = (TextView)findViewById(R.id.session_title);
        mTextSession = (TextView)findViewById(R.id.session);
        mTextCommented = (TextView)findViewById(R.id.commented_by);
        mTextName = (TextView)findViewById(R.id.event_title);
        mTextLikeCount = (TextView)findViewById(R.id.like_status);
        mTextCommentCount = (TextView)findViewById(R.id.comment_status);
        mTextLikeCount.setOnClickListener(this);
        mLike.setOnClickListener(this);
        imageComment.setOnClickListener(this);
        mTextCommentCount.setOnClickListener(this);
        linearLayoutUserDetail.setOnClickListener(this);

        Intent intent = getIntent();
        // "status" selects the status-post layout; any other value shows the entry as a session
        // comment.
        String status = intent.getStringExtra("status");

        mActivityFeed = (ActivityFeed) getIntent().getSerializableExtra("Activity Feed");

        // Only a like status of 1 loads the liked icon; otherwise the image from the layout stays.
        if (mActivityFeed.getLikeStatus() == 1) {
            Picasso.with(this).load(R.mipmap.likeicon).into(mLike);
        }

        // Kept so that leaving without a new count from the comments screen still returns the
        // original count.
        mCmtCountStore = mActivityFeed.getCommentsCount();

        mUserId = mActivityFeed.getId();

        mType = mActivityFeed.getActivityType();

        setDataOnScreen(status);
    }

    public void setDataOnScreen(String status){
        if (status.equals("status")) {
            displayDateAndLikeCommentCount(mActivityFeed.getStatusUserFullName(), "Status", mActivityFeed.getUserStatus(), mActivityFeed.getstatusUserProfileImage());
        } else {
            // Any exception here is dropped, leaving the session title and the two extra labels as
            // the layout set them.
            try {
                displayDateAndLikeCommentCount(mActivityFeed.getSessionUserFullName(), "comment", mActivityFeed.getSessionComment(), mActivityFeed.getSessionUserImageFileName());

                mTextSessionTitle.setText(mActivityFeed.getSessionTitle());
                mTextSession.setVisibility(View.VISIBLE);
                mTextCommented.setVisibility(View.VISIBLE);
            }catch (Exception e){}
        }
    }

    /**
     * Fills the like and comment counts, name, text, relative time and profile image, then builds
     * the toolbar with the given title. Any exception, including a date that fails to parse, shows
     * a generic alert, and the toolbar is then not set up.
     */
    public void displayDateAndLikeCommentCount(String userName, String toolBarTitle, String description, String imageName){
        try{
            mTextLikeCount.setText(String.valueOf(mActivityFeed.getLikesCount()));
            mTextCommentCount.setText(String.valueOf(mActivityFeed.getCommentsCount()));

            mTextName.setText(userName);
            mTextPostedComment.setText(description);

            // Reformats createdAt into the same pattern as mConvertedDate, so the parse on the
            // next step can read it back into a Date for PrettyTime.
            String formattedDate = Utility.newDateFormat(mActivityFeed.getCreatedAt(), "MMM dd, yyyy hh:mm a");

            //Converting String to Date
            Date date1 = mConvertedDate.parse(formattedDate);

            //Calculating time difference
            String timingStatus = mPrettyTime.format(date1);
            // PrettyTime's wording for a very recent time is replaced with "Just now".
            if(timingStatus.equals("moments ago")){
                timingStatus = "Just now";
            }
            mTextTimingStatus.setText(timingStatus);
            Picasso.with(this).load(imageName).into(mImageSetProfile);

            toolbarTitle(toolBarTitle);
        }catch (Exception e){
            Utility.showAlertDialog(this, "Something went wrong. Please try again.");
        }
    }

    /**
     * Called with "Status" or "comment" from setDataOnScreen; the back arrow and the toolbar
     * itself both route clicks to onClick.
     */
    public void toolbarTitle(String type){
        super.displayToolbar();
        // mToolbar is declared outside this class and is assigned here before setSupportActionBar.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView backButton = (ImageView)findViewById(R.id.toolbar_back_button);
        backButton.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.toolbar_title);
        title.setText(Utility.capitalize(type));
        mToolbar.setOnClickListener(this);
        setSupportActionBar(mToolbar);
    }


    /**
     * Inflates the report menu into the saved menu and installs the item listener, so it must run
     * after mToolbarMenu is set, as onCreateOptionsMenu does.
     */
    public void onNavigationItemSelected() {
        getMenuInflater().inflate(R.menu.report_content, mToolbarMenu);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if(id == R.id.Report_inappropriate_content){
                    Utility.setProgressbar(mProgressDialog);

                    // Flag 0 makes onResponse show the server message in a dialog rather than
                    // treat the reply as a like.
                    mAPICallFlag = 0;

                    // The same permission decides the item's title in onPrepareOptionsMenu, so
                    // "Reject Post" sends a reject and the default title sends a report.
                    if (SlidingSidebar.sUserPermission.getCanRejectPost()) {
                        rejectApiCall();
                    } else {
                        reportAPICall();
                    }
                }
                return false;
            }
        });
    }

    //Api call for report
    public void reportAPICall(){
        if(Utility.isInternetAvailable(this)){
            HashMap map = Utility.getRequiredHeaders();
            // The id and activity type go in the query string with no body; the reply arrives in
            // onResponse or onErrorResponse.
            String url = "https://cms.sample-host.example/api/v1/activities/reportPost?id=" +mUserId+"&type="+mType;
            Utility.sendApiCall(Request.Method.POST, url, null, map, this, this, this);
        }
        else{
            Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    private void rejectApiCall() {
        if(Utility.isInternetAvailable(this)){
            HashMap map = Utility.getRequiredHeaders();
            String url = "https://cms.sample-host.example/api/v1/activities/rejectPost?id=" +mUserId+"&type="+mType;
            Utility.sendApiCall(Request.Method.POST, url, null, map, this, this, this);
        }
        else{
            Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarMenu = menu;
        onNavigationItemSelected();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The report_content menu must contain both the report and download_image items, since
        // each found item is used without a null check; the download item is hidden every time.
        if (SlidingSidebar.sUserPermission.getCanRejectPost()) {
            MenuItem item = menu.findItem(R.id.Report_inappropriate_content);
            item.setTitle("Reject Post");
        }
        MenuItem item = menu.findItem(R.id.download_image);
        item.setVisible(false);
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like:
                // Each action below is gated by a permission flag on
                // SlidingSidebar.sUserPermission; a denied tap does nothing.
                if (SlidingSidebar.sUserPermission.getCanLikePost()) {
                    likePostImageStatus(mActivityFeed);
                }
                break;

            case R.id.comment:
            case R.id.comment_status:
                if (SlidingSidebar.sUserPermission.getCanCommentPost()) {
                    Intent intent1 = new Intent(this, CommentDetailScreen.class);
                    intent1.putExtra("Activity Feed", mActivityFeed);
                    intent1.putExtra("status", "comment");
                    // Started for a result so onActivityResult can pick up the new comment count.
                    startActivityForResult(intent1, COMMENT_REQUEST_CODE);
                }
                break;

            case R.id.like_status:
                // The liker list opens only when the count is above 0; the count reflects any like
                // toggled on this screen.
                if(mActivityFeed.getLikesCount() > 0) {
                    Intent intent3 = new Intent(this, LikeList.class);
                    intent3.putExtra("Activity Feed", mActivityFeed);
                    startActivity(intent3);
                }
                break;

            case R.id.user_detail_layout:
                Intent intent4 = new Intent(this, BaseProfileScreen.class);
                intent4.putExtra("user_id", mActivityFeed.getUserId());
                startActivities(new Intent[]{intent4});
                break;

            case R.id.toolbar_back_button:
            // The toolbar back arrow does the same as system back: it returns the comment count
            // and finishes.
            cammentCountHaldle();
            break;
        }
    }

    /**
     * Sends status=true when the current like status is 0 and status=false otherwise, so a tap
     * toggles the like. The icon and count are not changed here; onResponse sets them from the
     * server's reply.
     */
    public void likePostImageStatus(ActivityFeed activityFeed) {
        if (Utility.isInternetAvailable(ActivityFeedCommentDetailScreen.this)) {
            mAPICallFlag = 1;
            Utility.setProgressbar(mProgressDialog);

                mId = activityFeed.getId();
                HashMap map = Utility.getRequiredHeaders();

                if(activityFeed.getLikeStatus() == 0){
                    String url = "https://cms.sample-host.example/api/v1/activities/like?id="+mId+"&type="+activityFeed.getActivityType()+"&status="+true;
                    Utility.sendApiCall(Request.Method.POST, url, null, map, this, this, ActivityFeedCommentDetailScreen.this);
                }
                else{
                    String url = "https://cms.sample-host.example/api/v1/activities/like?id="+mId+"&type="+activityFeed.getActivityType()+"&status="+false;
                    Utility.sendApiCall(Request.Method.POST, url, null, map, this, this, this);
                }
        }
        else {
            // The dialog is dismissed here before the offline alert appears.
            Utility.dismissProgressBar(mProgressDialog);
            Utility.showAlertDialog(ActivityFeedCommentDetailScreen.this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * cammentCountHaldle sets the result and calls finish before the default back handling runs.
     */
    public void onBackPressed() {
        cammentCountHaldle();
        super.onBackPressed();
    }


    /**
     * Example: opened with 4 comments, the comments screen returns 6, so "Length" is 6; if it
     * never returned a count, 4 is sent. A returned count of 0 looks the same as no result, so the
     * stored count is sent then.
     */
    public void cammentCountHaldle() {
        Intent intent = new Intent();
        if (mCmtCount != 0) {
            intent.putExtra("Length", mCmtCount);
        } else {
            intent.putExtra("Length", mCmtCountStore);
        }
        // The caller receives 101 as the result code, not RESULT_OK, and must check for that
        // value.
        setResult(COMMENT_REQUEST_CODE,intent);
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try{
            Utility.dismissProgressBar(mProgressDialog);
            // Only report and reject failures raise an alert; a failed like just dismisses the
            // progress dialog.
            if (mAPICallFlag == 0) {
                String error = "Something went wrong. Please try again.";
                String responseError = Utility.getResponseError(volleyError);

                if (responseError != null) {
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    RootError rootError = gson.fromJson(responseError, RootError.class);
                    com.welrinia.events.Model.Error[] errorDetails = rootError.getError();
                    // The loop keeps the last message, so with two errors the second is shown; an
                    // empty array leaves the generic text.
                    for (com.welrinia.events.Model.Error errorDetail : errorDetails) {
                        error = errorDetail.getMessage();
                    }
                    Utility.showAlertDialog(this, error);
                } else {
                    Utility.showAlertDialog(this, "Something went wrong. Please try again.");
                }
            }
        } catch (Exception e){
            // Any failure while reading the error body is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        try {
            Utility.dismissProgressBar(mProgressDialog);
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            // For report or reject, the message from the BadgeRoot reply is shown in a dialog that
            // closes only through OK.
            if (mAPICallFlag == 0) {
                BadgeRoot badgeRoot = gson.fromJson(jsonObject.toString(), BadgeRoot.class);
                String map = badgeRoot.getResult().getMessage();
                new AlertDialog.Builder(this)
                        .setMessage(map)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                LikeRoot likeRoot = gson.fromJson(jsonObject.toString(), LikeRoot.class);
                LikeData data = likeRoot.getResult().getData();

                // The server's status, not a local toggle, picks the icon: 1 shows liked, anything
                // else unliked.
                if (data.getStatus() == 1) {
                    Picasso.with(this).load(R.mipmap.likeicon).into(mLike);
                } else {
                    Picasso.with(this).load(R.mipmap.unlikeicon).into(mLike);
                }

                // Keeping the model in step makes the next tap send the opposite status and lets
                // LikeList and the comments screen see the current like count.
                mActivityFeed.setLikeStatus(data.getStatus());
                mActivityFeed.setLikesCount(data.getCount());
                mTextLikeCount.setText(String.valueOf(data.getCount()));
            }
        }catch (Exception e){}
    }

    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // The resultCode is not checked, so any return under this request code replaces the count,
        // and a missing "Length" extra reads as 0.
        if (requestCode == COMMENT_REQUEST_CODE) {
            mCmtCount = data.getIntExtra("Length", 0);
            mTextCommentCount.setText(String.valueOf(mCmtCount));
        }

    }
}
