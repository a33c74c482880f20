package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.ActivityFeed;
import com.welrinia.events.Model.LikeData;
import com.welrinia.events.R;
import com.welrinia.events.Result.BadgeRoot;
import com.welrinia.events.Result.LikeRoot;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.DownloadTask;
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

/**
 * Shows one activity feed photo with like, comment, report or reject and download actions, and
 * lets the user drag and pinch-zoom the image. It returns the latest comment count to the calling
 * screen through the activity result.
 */
public class PhotoDetailScreen extends BaseActivity implements View.OnTouchListener {

    /**
     * matrix is the transform currently applied to the image. savedMatrix is a snapshot taken when
     * a gesture starts, and each move is applied to that snapshot so changes do not pile up from
     * event to event.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Decides what ACTION_MOVE does: nothing, translate the image, or scale it.
     */
    int mode = NONE;
    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing taken when the second finger goes down. The zoom ratio is newDist / oldDist,
     * so spreading from 100 to 150 pixels gives 1.5.
     */
    float oldDist = 1f;
    private static final String TAG = "Touch";
    private ImageView mImageLike;
    private ProgressDialog mProgressDialog;
    private int mId;
    // Activity type
    private String mStringType;
    private Context mContext;
    // Id of the activity feed post
    private int mUserId;
    private ActivityFeed mActivityFeed;
    private TextView mTextLikeCount, mTextCommentCount;
    private String mStringDateResult;
    private int mCmtCount = 0;
    private int mCmtCountStore;
    private Menu mToolbarMenu;
    /**
     * This pattern must match the one passed to Utility.newDateFormat in onCreate, because the
     * formatted string is parsed back with it.
     */
    private DateFormat mConvertedDate = new SimpleDateFormat("MM/dd/yyyy h:mm a");
    private PrettyTime mPrettyTime = new PrettyTime();
    /**
     * Used only as the "zooming in" threshold in onTouch: a ratio above 1 means the fingers are
     * moving apart.
     */
    private static final float MAX_ZOOM = 1f;
    private static final float MIN_ZOOM = 1f;
    /**
     * The comment screen is started with this code, and onActivityResult reads the count only for
     * it. commentCountHaldle returns 101, the same number, as its own result code.
     */
    public static final int COMMENT_REQUEST_CODE = 101;
    /**
     * its value used for track api call
     * 1 is used for like api call
     * 0 is used for report abuse
     **/
    private int mAPICallFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail_screen);
        mProgressDialog = new ProgressDialog(this);
        mContext = this;
        // Progress Bar (widget)
        ProgressDialog progress = new ProgressDialog(mContext);
        Utility.setProgressbar(progress);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.circle_image);
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.activity_photo_detail_screen);
        LinearLayout layout = (LinearLayout) findViewById(R.id.user_detail_layout);
        mLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        // Image view widget initialization
        ImageView imagename = (ImageView) findViewById(R.id.post_image);
        // Circular Image view widget initialization
        ImageView pic = (ImageView) findViewById(R.id.image);
        mImageLike = (ImageView) findViewById(R.id.like);
        ImageView mImageComment = (ImageView) findViewById(R.id.comment);
        // Text view widget initialization
        TextView mTextTiming = (TextView) findViewById(R.id.timing_status);
        TextView mTextEvent = (TextView) findViewById(R.id.event_title);
        mTextLikeCount = (TextView) findViewById(R.id.like_status);
        mTextCommentCount = (TextView) findViewById(R.id.comment_status);
        TextView mTextCaption = (TextView) findViewById(R.id.post_caption);
        // set on click listener
        mImageLike.setOnClickListener(this);
        mImageComment.setOnClickListener(this);
        layout.setOnClickListener(this);
        mTextLikeCount.setOnClickListener(this);
        mTextCommentCount.setOnClickListener(this);
        Intent intent = getIntent();
        // Getting value from intent(bundle) for activity feed from previous activity
        mActivityFeed = (ActivityFeed) intent.getSerializableExtra("Activity Feed");
        mUserId = mActivityFeed.getId();
        mStringType = mActivityFeed.getActivityType();
        // Initializing comment count
        mCmtCountStore = mActivityFeed.getCommentsCount();
        // Only the liked state swaps the icon. Otherwise the layout's default icon stays.
        if (mActivityFeed.getLikeStatus() == 1) {
            Glide.with(mContext).load(R.mipmap.likeicon).into(mImageLike);
        }
        mTextLikeCount.setText(String.valueOf(mActivityFeed.getLikesCount()));
        mTextCommentCount.setText(String.valueOf(mActivityFeed.getCommentsCount()));
        mTextEvent.setText(mActivityFeed.getPhotoFullName());
        mTextCaption.setText(mActivityFeed.getPhotoText());
        // Used glide for loading images with thumbnail methods
        Glide.with(mContext).load(mActivityFeed.getPhotoImageFileName()).thumbnail(
                Glide.with(mContext)
                        .load(mActivityFeed.getResizeImageURL()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imagename);
        // Until the profile image loads, or if there is none, the default icon shows.
        Glide.with(mContext).load(mActivityFeed.getPhotoUserProfileImage()).placeholder(R.drawable.defaulticon).into(pic);
        // Setting image view touch listener
        imagename.setOnTouchListener(this);
        /* Convert the date into Simpledateformat using utility class */
        try {
            // The date is reformatted and then parsed back into a Date so PrettyTime can turn it
            // into relative text.
            mStringDateResult = Utility.newDateFormat(mActivityFeed.getCreatedAt().toString(), "MM/dd/yyyy h:mm a");
            Date date = mConvertedDate.parse(mStringDateResult);
            /* Format the date as relative time */
            mStringDateResult = mPrettyTime.format(date);
            // This only matches PrettyTime's English wording. Other locales keep PrettyTime's own
            // text.
            if (mStringDateResult.equals("moments ago")) {
                mStringDateResult = "Just now";
            }
        } catch (Exception e) {
            // On any failure mStringDateResult keeps its earlier value, and that value is what
            // goes into the timing text.
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }
        mTextTiming.setText(mStringDateResult);
        // Must run in onCreate, because onNavigationItemSelected uses mToolbar once the options
        // menu is created.
        toolbarTitle();
        Utility.dismissProgressBar(progress);
    }

    /**
     * Toolbar
     */
    public void toolbarTitle() {
        super.displayToolbar();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView imageView = (ImageView) findViewById(R.id.toolbar_back_button);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        String toolbarTitle = Utility.capitalize("image");
        textView.setText(toolbarTitle);
        mToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        mToolbar.setOnClickListener(this);
        // Setting the toolbar
        setSupportActionBar(mToolbar);
    }

    /* Report abuse API call */
    public void reportAPICall() {
        if (Utility.isInternetAvailable(mContext)) {
            // Getting value from utility class
            HashMap<String, String> headerParams = Utility.getRequiredHeaders();
            // Create URL string
            String mStringURL = "https://cms.example/api/v1/activities/reportPost?id=" + mUserId + "&type=" + mStringType;
            // The response goes to this activity's shared onResponse, and callers set mAPICallFlag
            // to 0 first so it is read as a message result.
            Utility.sendApiCall(Request.Method.POST, mStringURL, null, headerParams, mContext, this, this);
        } else {
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * Used to prepare Options Menu
     *
     * @param menu This options menu used as an action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before inflating, because onNavigationItemSelected inflates into mToolbarMenu.
        mToolbarMenu = menu;
        onNavigationItemSelected();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Users who can reject posts see this item as "Reject Post". The click handler then calls
        // rejectApiCall for the same item.
        if (SlidingSidebar.sUserPermission.getCanRejectPost()) {
            menu.findItem(R.id.Report_inappropriate_content).setTitle("Reject Post");
            menu.findItem(R.id.download_image);
        }
        return true;
    }

    /**
     * Used to handle Menu' items click
     */
    public void onNavigationItemSelected() {
        // Menu item clicked
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.report_content, mToolbarMenu);
        // Clicks are handled here on the toolbar, not in onOptionsItemSelected.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Read on every click so the download uses the feed currently held.
                String stringImageURL = mActivityFeed.getPhotoImageFileName();
                switch (item.getItemId()) {
                    case R.id.Report_inappropriate_content:
                        // Report and reject share flag 0, so both show the server message in one
                        // dialog.
                        mAPICallFlag = 0;        // 0 is used for report abuse
                        // Condition check for permission
                        if (SlidingSidebar.sUserPermission.getCanRejectPost()) {
                            rejectApiCall();
                        } else {
                            reportAPICall();
                        }
                        break;
                    case R.id.download_image:
                        // Check internet availability
                        if (Utility.isInternetAvailable(mContext)) {
                            // Execute this async task
                            new DownloadTask(mContext, stringImageURL);
                        } else {
                            // Calling alert dialog to show message
                            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Used to make API call
     */
    private void rejectApiCall() {
        if (Utility.isInternetAvailable(mContext)) {
            // Getting value from utility class
            HashMap<String, String> headerParams = Utility.getRequiredHeaders();
            // Create URL string
            String mStringURL = "https://cms.example/api/v1/activities/rejectPost?id=" + mUserId + "&type=" + mStringType;
            Utility.sendApiCall(Request.Method.POST, mStringURL, null, headerParams, mContext, this, this);
        } else {
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * Used to get updated comment count
     *
     * @param requestCode on request code
     * @param resultCode  on result code
     * @param data        on data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the comment screen
        if (requestCode == COMMENT_REQUEST_CODE) {
            // Retrieving the comment list count using intent
            int mCmtList = data.getIntExtra("Length", 0);
            // Assigning length value to mCmtCount
            mCmtCount = mCmtList;
            mTextCommentCount.setText(String.valueOf(mCmtList));
        }
    }

    /**
     * Handles clicks on the like, comment, toolbar and profile views
     *
     * @param view view for R class
     */
    @Override
    public void onClick(View view) {
        // switch case to find relevant view with switch case
        switch (view.getId()) {
            // The comment icon and the comment count both open the comment screen.
            case R.id.comment:
            case R.id.comment_status:
                // Condition check for permission
                if (SlidingSidebar.sUserPermission.getCanCommentPost()) { // permission condition
                    // Moving to comment screen using intent
                    Intent intent = new Intent(mContext, CommentDetailScreen.class);
                    // Passing intent value comment screen
                    intent.putExtra("Activity Feed", mActivityFeed);
                    intent.putExtra("status", "photo");
                    startActivityForResult(intent, COMMENT_REQUEST_CODE);
                }
                break;
            case R.id.like:
                // Condition check for permission
                if (SlidingSidebar.sUserPermission.getCanLikePost()) {  // permission condition
                    likePostImageStatus(mActivityFeed);
                }
                break;
            case R.id.like_status:
                // Open the like list only when there are likes
                if (mActivityFeed.getLikesCount() > 0) {
                    // Moving to like screen list using intent
                    Intent intent = new Intent(mContext, LikeList.class);
                    //Sending intent
                    intent.putExtra("Activity Feed", mActivityFeed);
                    startActivity(intent);
                }
                break;
            case R.id.toolbar_back_button:
                // Condition check for counting the comment value
                commentCountHaldle();
                break;
            case R.id.user_detail_layout: {
                // Moving to profile screen using intent
                Intent intent = new Intent(mContext, BaseProfileScreen.class);
                //Sending intent
                intent.putExtra("user_id", mActivityFeed.getUserId());
                mContext.startActivities(new Intent[]{intent});
                break;
            }
            default:
                break;
        }
    }

    /**
     * Used to like photo
     */
    public void likePostImageStatus(final ActivityFeed activityFeed) {
        if (Utility.isInternetAvailable(this)) {
            // Mark the pending call as a like call
            mAPICallFlag = 1;
            // Set the progress dialog
            Utility.setProgressbar(mProgressDialog);
            mId = activityFeed.getId();
            // Getting value from utility class
            HashMap<String, String> headerParams = Utility.getRequiredHeaders();
            // Create URL strings
            String commentURL;
            // Condition check for like value
            if (activityFeed.getLikeStatus() == 0) {
                commentURL = "https://cms.example/api/v1/activities/like?id=" + mId + "&type=" + activityFeed.getActivityType() + "&status=" + "true";
            } else {
                commentURL = "https://cms.example/api/v1/activities/like?id=" + mId + "&type=" + activityFeed.getActivityType() + "&status=" + "false";
            }
            Utility.sendApiCall(Request.Method.POST, commentURL, null, headerParams, mContext, this, this);
        } else {
            Utility.dismissProgressBar(mProgressDialog);
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * Used for add on back press fuction
     */
    @Override
    public void onBackPressed() {
        // Sets the result and finishes before super runs. The result must be set before the
        // activity finishes to reach the caller.
        commentCountHaldle();
        super.onBackPressed();
    }

    /**
     * Returns the comment count to the calling screen and closes this one
     */
    public void commentCountHaldle() {
        // set the value through intent from previous class to next class
        Intent intent = new Intent();
        // 0 means the comment screen sent no count. For example, entry with 4 and a returned 6
        // gives 6, while no return gives 4. A returned 0 also falls back to the entry count.
        if (mCmtCount != 0) {
            intent.putExtra("Length", mCmtCount);
        } else {
            intent.putExtra("Length", mCmtCountStore);
        }
        // The caller reads the count from the "Length" extra.
        setResult(101, intent);
        finish();
    }

    /**
     * Error Response Method
     *
     * @param error error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Any parse failure here is only printed. The progress dialog is dismissed first in any
        // case.
        try {
            Utility.dismissProgressBar(mProgressDialog);
            // API call flag condition check
            if (mAPICallFlag == 0) {
                String mErrorMessage = "Something went wrong. Please try again.";
                String jsonData = Utility.getResponseError(error);        /* Passing VolleyError object to Utility class getResponseError method to get json response from server. */
                // Condition for error for json response
                if (jsonData != null) {
                    /* we need to convert this String response to Json data using gson. We do this by using this code  */
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    /* Passing the json data to RootError.class to parse the error response */
                    RootError root = gson.fromJson(jsonData, RootError.class);
                    /* Creating object of error array list */
                    com.welrinia.events.Model.Error[] arrayError = root.getError();
                    /* Use the last error message */
                    for (com.welrinia.events.Model.Error item : arrayError) {
                        // After the loop the last message wins. An empty array keeps the default
                        // text.
                        mErrorMessage = item.getMessage();
                    }
                    Utility.showAlertDialog(mContext, mErrorMessage);
                } else {
                    Utility.showAlertDialog(mContext, mErrorMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success Response Method
     *
     * @param response response
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            Utility.dismissProgressBar(mProgressDialog);
            //crate object of gson
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            // API call flag condition check
            if (mAPICallFlag == 0) {
                // Condition check for message
                BadgeRoot root = gson.fromJson(response.toString(), BadgeRoot.class);
                String mStringMessage = root.getResult().getMessage();
                // Creating AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(mStringMessage).setCancelable(false).setPositiveButton
                        ("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                LikeRoot likeRoot = gson.fromJson(response.toString(), LikeRoot.class);
                LikeData likeData = likeRoot.getResult().getData();
                // Condition check for like status
                if (likeData.getStatus() == 1) {
                    Picasso.with(this).load(R.mipmap.likeicon).into(mImageLike);
                } else {
                    Picasso.with(this).load(R.mipmap.unlikeicon).into(mImageLike);
                }
                // Writing back keeps the next toggle sending the opposite status. It also keeps
                // the like list check and the feed passed to other screens current.
                mActivityFeed.setLikeStatus(likeData.getStatus());
                mActivityFeed.setLikesCount(likeData.getCount());
                mTextLikeCount.setText(String.valueOf(likeData.getCount()));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Used to on touch
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Store the parsed events into Image View
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;
        dumpEvent(event);
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Motion Events
            case MotionEvent.ACTION_DOWN:   // Touch screen pressed
                // Drag offsets are measured from this snapshot and the start point.
                savedMatrix.set(matrix);
                // Get touch position
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            /** Switch case(POINTER DOWN) condition check and setmode status of image view**/
            case MotionEvent.ACTION_POINTER_DOWN:
                // Get spacing
                oldDist = spacing(event);
                // Condition checkfor spacing
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    // Get spacing point
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            /** Swtich case(POINTER UP) status of mode**/
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. The remaining finger does not drag again
                // until a new ACTION_DOWN.
                mode = NONE;
                break;
            /** Motion event condition status**/
            case MotionEvent.ACTION_UP:
                // Finger lifted
                mode = NONE;
                break;
            /** Switch case status for move event condition **/
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Image drag scroll
                    matrix.set(savedMatrix);
                    // Get stored position
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) /* Init pinch zoom condition check*/ {
                    // Getting spacing
                    float newDist = spacing(event);
                    // Getting condition check for newDist value greater than 5f
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // The ratio applies to savedMatrix, not to the last frame. Going from 100
                        // to 150 pixels always gives 1.5 times the scale at gesture start.
                        scale = newDist / oldDist;
                        float[] matrixs = new float[9];
                        matrix.getValues(matrixs);
                        // Find current value
                        float currentScale = matrixs[Matrix.MSCALE_X];
                        // Above the lower scale limit scale freely, below it only zoom in
                        if (currentScale > 0.37047964) {
                            matrix.set(savedMatrix);
                            // Set matrix position
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        } else if (scale > MAX_ZOOM) {
                            matrix.set(savedMatrix);
                            // Set matrix scale position
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                    }
                }
                break;
        }
        // Perform the transformation
        view.setImageMatrix(matrix);
        // Returning true keeps MOVE and UP events coming to this listener.
        return true;
    }

    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        // Needs two pointers. It is called only on POINTER_DOWN and in ZOOM mode, which
        // POINTER_DOWN alone enters. For example, (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // For example, (10,20) and (30,60) give (20,40).
        point.set(x / 2, y / 2);
    }

    /**
     * Reads the action name and the pointer data of a touch event
     */
    private void dumpEvent(MotionEvent event) {
        // Getting value from listing below using index value
        String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        String name = names[event.getAction() & MotionEvent.ACTION_MASK];
        // Loop for find pointer id
        for (int i = 0; i < event.getPointerCount(); i++) {
            event.getPointerId(i);
            event.getX(i);
            event.getY(i);
        }
    }
}
