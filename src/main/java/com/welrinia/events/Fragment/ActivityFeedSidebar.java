/*
 * Shows a paged activity feed in a RecyclerView, optionally headed by a pinned advertisement, and
 * lets permitted users post a status, camera photo or gallery image from a floating action menu.
 * When online, the view first requests the ad; showAdvertisement builds the pinned item and then
 * calls apiCall for page one. Both requests use this fragment as their Volley listener, so
 * mFeedType tells onResponse which kind arrived. Toolbar filters load their first page through
 * their own listeners into parseActivityData, while refresh and paging go through filterCall or
 * apiCall and the base class's onResponse. The mRefreshStatus, mScrollStatus, mFilter and mPost
 * flags and the static counters of EndlessRecyclerOnScrollListener decide whether a result
 * replaces or extends mActivityFeedList.
 */
package com.welrinia.events.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.Caption;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.StatusScreen;
import com.welrinia.events.Adapter.ActivityFeedRecyclerViewAdapter;
import com.welrinia.events.Adapter.EndlessRecyclerOnScrollListener;
import com.welrinia.events.AppController.StartActivityForResultInterface;
import com.welrinia.events.Model.ActivityFeed;
import com.welrinia.events.Model.Ad;
import com.welrinia.events.R;
import com.welrinia.events.Result.AdRoot;
import com.welrinia.events.Result.RootActivity;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityFeedSidebar extends BaseFragment implements StartActivityForResultInterface {

    private RecyclerView mActivityRecyclerView;
    private ArrayList<ActivityFeed> mActivityFeedList = new ArrayList<>();
    private ActivityFeedRecyclerViewAdapter mActivityAdapter;
    /**
     * mPageNumber holds the page last asked for by scrolling and decides in updateUI whether the
     * pinned ad is inserted; mFirstPage is 1 and marks a reload in apiCall; mStatusRequestCode 0
     * is the request code for both StatusScreen and Caption; mCommentPosition is the adapter row
     * whose screen returns code 101; mScrollPosition is the last index after a load, used to
     * restore the position after paging.
     */
    private int mPageNumber = 1, mFirstPage = 1, mStatusRequestCode = 0, mCommentPosition = 0, mScrollPosition = 0;
    /**
     * Request code for the camera capture intent, kept apart from mStatusRequestCode so
     * onActivityResult can tell a finished capture from a finished status or caption screen.
     */
    private int mCameraRequest = 2;
    /**
     * mRefreshStatus "refresh activity" makes the next parse replace the list; mScrollStatus
     * "scroll activity" marks a paging load; both are reset to empty after each parse.
     * mStringStatus is "camera" or "gallery" for the tapped button, and mImagePath is the file
     * created for a camera capture and handed to Caption.
     */
    private String mRefreshStatus = "", mScrollStatus = "", mStringStatus, mImagePath = "";
    /**
     * Set by checkPermission or onRequestPermissionsResult; while false, the camera and gallery
     * buttons only request permission.
     */
    private boolean mCameraPermission = false;
    private LinearLayout mLayoutNoData;
    /**
     * Either "advertisement" or "activity", written just before each request; onResponse branches
     * on the value current when the response arrives.
     */
    private String mFeedType;
    private Context mContext;
    private FloatingActionsMenu mFloatingActionMenu;
    private FloatingActionButton mCameraFAB, mGalleryFAB, mStatusFAB;
    private Toolbar mToolbar;
    private FrameLayout mLayoutFloating;
    /**
     * Ad converted into a feed item with activity type "pinadd"; updateUI puts it at index 0 on
     * page one.
     */
    private ActivityFeed mPinnedActivityAd;
    /**
     * mRefreshCheckSTatusToGetFilter is true when a swipe refresh happened under an active filter,
     * so updateUI clears only the list and keeps mPageNumber and mScrollPosition. mSwipeRefresh is
     * true while a swipe refresh runs, which stops apiCall from showing the progress dialog.
     */
    private boolean mRefreshCheckSTatusToGetFilter = false, mSwipeRefresh;
    private ProgressDialog mProgressDialog;
    /**
     * Static flag set true by every toolbar filter response; while true, parseActivityData empties
     * the list before adding the new items.
     */
    public static boolean PHOTOS;
    /**
     * Copy of the ad's duration, 1 when the server sends none; updateUI inserts the pinned ad only
     * when this is not 1.
     */
    private int mDuration;
    /**
     * Type of the last chosen toolbar filter ("comment", "status", "photo", "social" or
     * "pending"), reused by refresh and paging through filterCall.
     */
    private String mStringFilterType = "";
    /**
     * mFilter turns true only when a filter response succeeds and routes refresh and paging to
     * filterCall; mPost marks the moderation filter. Both are cleared by All, and onResume clears
     * mFilter.
     */
    private boolean mFilter = false, mPost = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Address opened when ad_image is clicked; while it is empty the click does nothing.
     */
    private String mStringAdUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sidebar_activity, container, false);
        // The stored context is reused by every request, dialog and intent in this fragment.
        mContext = getContext();
        mProgressDialog = new ProgressDialog(mContext);
        mActivityRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The toolbar belongs to the host activity's layout, not to this fragment's view.
        // filterOptionCall later attaches its menu listener to it.
        if (getActivity() != null)
            mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        FrameLayout layout = (FrameLayout) view.findViewById(R.id.activity_feed_layout);
        // Color.parseColor throws NullPointerException on a null color string, so a null constant
        // leaves the layout's default background instead of failing view creation.
        try {
            layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } catch (NullPointerException ex) {
            Utility.logMe(ex.getLocalizedMessage());
        }
        mLayoutNoData = (LinearLayout) view.findViewById(R.id.no_activity_layout);

        mLayoutFloating = (FrameLayout) view.findViewById(R.id.frame_layout);
        // The overlay stays fully transparent until the menu expands, when onMenuExpanded raises
        // its alpha to 100.
        mLayoutFloating.getBackground().setAlpha(0);

        // Lookup the swipe container view
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh suppresses the progress dialog, clears any paging state and
                // resets the shared static page counter and flag, so later scrolling starts again
                // after page one.
                mSwipeRefresh = true;
                fabVisibility();
                mScrollStatus = "";
                mRefreshStatus = "refresh activity";
                EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
                EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                // With a filter active, page one of the same filter is reloaded, and the flag
                // makes updateUI clear the list. Otherwise, when online, the ad is fetched first
                // and its response chains to apiCall; when offline, apiCall is still sent and any
                // failure reaches onErrorResponse.
                if (mFilter) {
                    mRefreshCheckSTatusToGetFilter = true;
                    filterCall(mFirstPage, mStringFilterType);
                } else {
                    mRefreshCheckSTatusToGetFilter = false;
                    if (Utility.isInternetAvailable(mContext)) {
                        advertisementCall();
                    } else {
                        apiCall(mFirstPage);
                    }
                }
            }
        });

        mFloatingActionMenu = (FloatingActionsMenu) view.findViewById(R.id.fab);
        mCameraFAB = (FloatingActionButton) view.findViewById(R.id.camera_fab);
        mGalleryFAB = (FloatingActionButton) view.findViewById(R.id.gallery_fab);
        mStatusFAB = (FloatingActionButton) view.findViewById(R.id.status_fab);

        // The menu is wired only for users who may post images. fabVisibility and the scroll
        // listener use a separate permission, getCanSessionInteract, so they can show the menu
        // again.
        if (SlidingSidebar.sUserPermission.getCanPostImage()) {
            mFloatingActionMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    // The three button listeners are attached again on every expansion. The dimmed
                    // overlay takes touches and collapses the menu, and returning true keeps those
                    // touches from reaching the feed underneath.
                    mLayoutFloating.getBackground().setAlpha(100);
                    mCameraFAB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utility.isInternetAvailable(mContext)) {
                                // Without permission, a tap only starts the permission request;
                                // once it is granted the user must tap again to upload.
                                if (mCameraPermission) {
                                    mStringStatus = "camera";
                                    mFloatingActionMenu.collapse();
                                    uploadImage(mStringStatus);
                                } else {
                                    checkPermission();
                                    mFloatingActionMenu.collapse();
                                }
                            }
                        }
                    });
                    mGalleryFAB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utility.isInternetAvailable(mContext)) {
                                if (mCameraPermission) {
                                    mStringStatus = "gallery";
                                    mFloatingActionMenu.collapse();
                                    uploadImage(mStringStatus);
                                } else {
                                    checkPermission();
                                    mFloatingActionMenu.collapse();
                                }
                            }
                        }
                    });
                    mStatusFAB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utility.isInternetAvailable(mContext)) {
                                mFloatingActionMenu.collapse();
                                Intent intent = new Intent(mContext, StatusScreen.class);
                                // StatusScreen returns under request code 0, and onActivityResult
                                // then collapses the menu and rebuilds the fragment.
                                startActivityForResult(intent, mStatusRequestCode);
                            }
                        }
                    });
                    mLayoutFloating.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mFloatingActionMenu.collapse();
                            return true;
                        }
                    });
                }

                @Override
                public void onMenuCollapsed() {
                    // Removing the touch listener lets touches reach the list again once the menu
                    // closes.
                    mLayoutFloating.getBackground().setAlpha(0);
                    mLayoutFloating.setOnTouchListener(null);
                }
            });
        } else {
            mFloatingActionMenu.setVisibility(View.GONE);
        }

        mActivityAdapter = new ActivityFeedRecyclerViewAdapter(mActivityFeedList, getContext());
        mActivityRecyclerView.setHasFixedSize(true);

        // The anonymous subclass slows smooth scrolling to 300 / densityDpi ms per pixel. At 480
        // dpi that is 0.625 ms per pixel, so a 1000 px scroll takes about 625 ms.
        FeedLinearLayoutManager layoutManager = new FeedLinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                                               RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                    private static final float SPEED = 300f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        mActivityRecyclerView.setLayoutManager(layoutManager);
        mActivityRecyclerView.setAdapter(mActivityAdapter);
        mActivityAdapter.notifyDataSetChanged();
        // The adapter reports row clicks that open screens through myStartActivityForResult, which
        // records the row position first.
        mActivityAdapter.setCallback(this);
        // current_page comes from the endless listener. Marking the load as scrolling makes the
        // parser append rather than replace, and mFilter picks the filtered or plain endpoint for
        // the next page.
        mActivityRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                mScrollStatus = "scroll activity";
                mPageNumber = current_page;
                if (mFilter) {
                    filterCall(mPageNumber, mStringFilterType);
                } else {
                    apiCall(mPageNumber);
                }
            }
        });

        // Setup order: ask for permissions, wire the toolbar menu and the show/hide scroll
        // listener, then load the ad and feed when online, or the feed alone when offline.
        checkPermission();
        filterOptionCall();
        if (Utility.isInternetAvailable(mContext)) {
            advertisementCall();
        } else {
            apiCall(mFirstPage);
        }
        return view;
    }

    private void checkPermission() {
        String[] permissionsRequired;
        permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Permission is requested only when Utility.allPermissionsDenied reports true; in every
        // other case upload is allowed straight away. Request code 2 is matched in
        // onRequestPermissionsResult.
        if (Utility.allPermissionsDenied(mContext, permissionsRequired)) {
            requestPermissions(permissionsRequired, 2);
        } else {
            mCameraPermission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Uploading is enabled only when the first two results, camera and write storage,
                // are both granted; the read storage result is not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mCameraPermission = true;
                }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clears the dialog and the swipe spinner before the base handler runs, so a failed load
        // never leaves either showing. Any exception here, including one from the base handler, is
        // only printed.
        try {
            Utility.dismissProgressBar(mProgressDialog);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefresh = false;
            super.onErrorResponse(error);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void filterOptionCall() {
        // Each filter item stores its type, fetches page one when online and, on success, switches
        // the fragment into filter mode before parsing. A failed filter request leaves the
        // previous mode and list in place. An offline tap only resets the menu's visibility.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                HashMap<String, String> params = Utility.getRequiredHeaders();
                switch (item.getItemId()) {
                    // The response sets PHOTOS so parseActivityData replaces the list even though
                    // mRefreshStatus is not set. It also resets the static paging state so
                    // scrolling continues from page one of this filter.
                    case R.id.by_session_comment:
                        if (Utility.isInternetAvailable(mContext)) {
                            JSONObject jsonObject = new JSONObject();
                            mStringFilterType = "comment";
                            Response.Listener<JSONObject> Listener = new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    PHOTOS = true;
                                    mFilter = true;
                                    mPost = false;
                                    EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
                                    EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                                    Utility.dismissProgressBar(mProgressDialog);
                                    parseActivityData(jsonObject);
                                }
                            };

                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Errors go to the fragment's handler so the dialog and
                                    // spinner are cleared.
                                    ActivityFeedSidebar.this.onErrorResponse(error);
                                }
                            };
                            Utility.setProgressbar(mProgressDialog);
                            Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities/filter?page=1&type=" + mStringFilterType, jsonObject, params, mContext,
                                    Listener, errorListener);
                        }
                        break;
                    // Same flow as the comment filter, with type "status".
                    case R.id.by_status:
                        if (Utility.isInternetAvailable(mContext)) {
                            JSONObject jsonObject = new JSONObject();
                            mStringFilterType = "status";
                            Response.Listener<JSONObject> Listener = new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    PHOTOS = true;
                                    mFilter = true;
                                    mPost = false;
                                    EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
                                    EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                                    Utility.dismissProgressBar(mProgressDialog);
                                    parseActivityData(jsonObject);
                                }
                            };

                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ActivityFeedSidebar.this.onErrorResponse(error);
                                }
                            };
                            Utility.setProgressbar(mProgressDialog);
                            Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities/filter?page=1&type=" + mStringFilterType, jsonObject, params, mContext,
                                    Listener, errorListener);
                        }
                        break;
                    // Same flow, with type "photo".
                    case R.id.by_image:
                        if (Utility.isInternetAvailable(mContext)) {
                            JSONObject jsonObject = new JSONObject();
                            mStringFilterType = "photo";
                            Response.Listener<JSONObject> Listener = new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    PHOTOS = true;
                                    mFilter = true;
                                    mPost = false;
                                    EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
                                    EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                                    Utility.dismissProgressBar(mProgressDialog);
                                    parseActivityData(jsonObject);
                                }
                            };

                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ActivityFeedSidebar.this.onErrorResponse(error);
                                }
                            };
                            Utility.setProgressbar(mProgressDialog);
                            Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities/filter?page=1&type=" + mStringFilterType, jsonObject, params, mContext,
                                    Listener, errorListener);
                        }
                        break;
                    // Same flow, with type "social".
                    case R.id.by_social:
                        if (Utility.isInternetAvailable(mContext)) {
                            JSONObject jsonObject = new JSONObject();
                            mStringFilterType = "social";
                            Response.Listener<JSONObject> Listener = new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    PHOTOS = true;
                                    mFilter = true;
                                    mPost = false;
                                    EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
                                    EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                                    Utility.dismissProgressBar(mProgressDialog);
                                    parseActivityData(jsonObject);
                                }
                            };

                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ActivityFeedSidebar.this.onErrorResponse(error);
                                }
                            };
                            Utility.setProgressbar(mProgressDialog);
                            Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities/filter?page=1&type=" + mStringFilterType, jsonObject, params, mContext,
                                    Listener, errorListener);
                        }
                        break;
                    case R.id.by_all:
                        if (Utility.isInternetAvailable(mContext)) {
                            // Paging after "All" asks for the unfiltered feed again.
                            mFilter = false;
                            mPost = false;
                            // apiCall marks this load as a reload, so updateUI clears the list. No
                            // new ad is requested; the earlier mPinnedActivityAd is reused on page
                            // one when mDuration is not 1.
                            apiCall(mFirstPage);
                        }
                        break;
                    // The type is set to "pending", but the request goes to the inappropriate
                    // endpoint. mPost = true keeps filterCall on that endpoint for later refresh
                    // and paging.
                    case R.id.by_post_moderation:
                        if (Utility.isInternetAvailable(mContext)) {
                            JSONObject jsonObject = new JSONObject();
                            mStringFilterType = "pending";
                            Response.Listener<JSONObject> Listener = new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    PHOTOS = true;
                                    mFilter = true;
                                    mPost = true;
                                    EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
                                    EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                                    Utility.dismissProgressBar(mProgressDialog);
                                    parseActivityData(jsonObject);
                                }
                            };

                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ActivityFeedSidebar.this.onErrorResponse(error);
                                }
                            };
                            Utility.setProgressbar(mProgressDialog);
                            Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities/inappropriate?page=1", jsonObject, params, mContext,
                                    Listener, errorListener);
                        }
                        break;
                    case R.id.help_and_feedback:
                        if (!Utility.isNullOrEmpty(SlidingSidebar.mUserEvent.getHelpUrl())) {
                            // ensureProtocol runs on the help address before it is parsed into the
                            // view intent; an empty or null address shows an alert instead.
                            Uri uri = Uri.parse(Utility.ensureProtocol(SlidingSidebar.mUserEvent.getHelpUrl()));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Utility.showAlertDialog(mContext, "Help URL does not exist.");
                        }
                        break;
                }
                // After any menu item, the action menu's visibility is reset from the session
                // interaction permission.
                fabVisibility();
                return false;
            }
        });

        mActivityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down hides the action menu; scrolling up shows it again only for users
                // with session interaction permission. A dy of 0 leaves it unchanged.
                if (dy > 0) {
                    // Moving towards the end of the list
                    if (mFloatingActionMenu.isShown()) {
                        mFloatingActionMenu.setVisibility(View.GONE);
                    }
                } else if (dy < 0) {
                    // Moving back towards the top of the list
                    if (SlidingSidebar.sUserPermission.getCanSessionInteract()) {
                        if (!mFloatingActionMenu.isShown()) {
                            mFloatingActionMenu.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void fabVisibility() {
        // Shows the action menu only when the user may interact with the session.
        if (!SlidingSidebar.sUserPermission.getCanSessionInteract()) {
            mFloatingActionMenu.setVisibility(View.GONE);
        } else {
            mFloatingActionMenu.setVisibility(View.VISIBLE);
        }
    }

    private void advertisementCall() {
        if (Utility.isInternetAvailable(mContext)) {
            JSONObject jsonObject = new JSONObject();
            // mFeedType is set before sending so onResponse routes the reply to showAdvertisement.
            // When offline only an alert appears and no feed request follows, so callers send
            // apiCall themselves in that case.
            mFeedType = "advertisement";
            HashMap<String, String> params = Utility.getRequiredHeaders();
            Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities/pinnedAdd", jsonObject, params, mContext, this, this);
        } else {
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after every rebuild. Clearing mFilter sends refresh and paging
        // through apiCall, unfiltered, until a filter response sets the flag again. mPost and
        // mStringFilterType are kept.
        mFilter = false;
    }

    //Network Call
    private void apiCall(int PageNumber) {
        // A page-one request marks the load as a reload and resets the static paging state, so
        // updateUI clears the list. For example, apiCall(1) replaces the feed, while apiCall(3)
        // from scrolling appends page 3.
        if (PageNumber == mFirstPage) {
            mRefreshStatus = "refresh activity";
            EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
            EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
        }
        try {
            mFeedType = "activity";
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> params = Utility.getRequiredHeaders();
            // During a swipe refresh, the layout's own spinner shows progress, so the dialog is
            // skipped.
            if (!mSwipeRefresh) {
                Utility.setProgressbar(mProgressDialog);
            }
            Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities?page=" + PageNumber, jsonObject, params, mContext, this, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void filterCall(int PageNumber, String mStringFilterType) {
        try {
            // Responses from here are typed "activity", so even filtered pages go through the base
            // class's onResponse rather than parseActivityData. Only a filter's first page from
            // the toolbar uses parseActivityData.
            mFeedType = "activity";
            // While the moderation filter is shown (mPost), refresh and paging here use the
            // inappropriate endpoint; picking another filter or All clears mPost. The parameter
            // hides the field of the same name, so the type in the URL is the argument passed.
            if (!mFilter || mPost) {
                JSONObject jsonObject = new JSONObject();
                HashMap<String, String> params = Utility.getRequiredHeaders();
                Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities/inappropriate?page=" + PageNumber, jsonObject, params, mContext, this, this);
            } else {
                JSONObject jsonObject = new JSONObject();
                HashMap<String, String> params = Utility.getRequiredHeaders();
                // For example, page 3 of the photo filter requests the filter endpoint with page=3
                // and type=photo.
                Utility.sendApiCall(Request.Method.GET, "https://cms.example/api/v1/activities/filter?page=" + PageNumber + "&type=" + mStringFilterType, jsonObject, params, mContext, this, this);
            }
        } catch (
                Exception ex)

        {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the feed background hides the keyboard. A tap on the ad image opens
        // mStringAdUrl after ensureProtocol adds a scheme.
        switch (v.getId()) {
            case R.id.activity_feed_layout:
                Utility.hideKeyboard(v, mContext);
                break;
            case R.id.ad_image:
                try {
                    if (!mStringAdUrl.equals("")) {
                        Uri uri = Uri.parse(Utility.ensureProtocol(mStringAdUrl));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 comes from a row opened through myStartActivityForResult. That row's comment
        // count is set from the "Length" extra, defaulting to 0, and then redrawn.
        if (requestCode == 101) {
            mActivityFeedList.get(mCommentPosition).setCommentsCount(data.getIntExtra("Length", 0));
            mActivityAdapter.notifyItemChanged(mCommentPosition);
        }
        // Code 0 covers StatusScreen and Caption alike.
        if (requestCode == mStatusRequestCode) {
            if (mFloatingActionMenu.isExpanded()) {
                mFloatingActionMenu.collapse();
            }
        }
        if (requestCode == mCameraRequest) {
            // A successful capture has already written the photo to mImagePath, which is passed to
            // Caption with status "camera" so the image can be captioned and posted.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(mContext, Caption.class);
                intent.putExtra("status", "camera");
                intent.putExtra("imagePath", mImagePath);
                startActivityForResult(intent, mStatusRequestCode);
            }
        }
        // Collapsing here, before the rebuild, leaves the menu closed whatever the result was.
        mFloatingActionMenu.collapse();
        // Every result, cancelled ones included, detaches and reattaches this fragment. That
        // rebuilds the view through onCreateView: a new adapter over the same mActivityFeedList, a
        // permission check, and a fresh ad and page-one fetch. Since fragment 1.3 a detach and an
        // attach in one transaction cancel out, so each runs in its own transaction.
        getFragmentManager().beginTransaction().detach(this).commitNow();
        getFragmentManager().beginTransaction().attach(this).commitNow();
    }

    private void uploadImage(String status) {
        // A camera post goes through a capture first. A gallery post opens Caption directly with
        // status "gallery".
        if (status.equals("camera")) {
            uploadProfilePicture();
        } else {
            Intent intent = new Intent(mContext, Caption.class);
            intent.putExtra("status", status);
            startActivityForResult(intent, mStatusRequestCode);
        }
    }

    public void uploadProfilePicture() {
        // The capture intent receives a FileProvider content URI for a new file, so the camera app
        // writes the full image there. If the file cannot be created or no camera app exists, the
        // dialog is dismissed, an alert is shown and no result arrives.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoURI = null;
        try {
            photoURI = FileProvider.getUriForFile(mContext, "org.nabip.events.provider", createImageFile());
        } catch (IOException ex) {
            ex.printStackTrace();
            Utility.dismissProgressBar(mProgressDialog);
            Utility.alertDialog(mContext, ex.getMessage());
            return;
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        try {
            startActivityForResult(takePictureIntent, mCameraRequest);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Utility.dismissProgressBar(mProgressDialog);
            Utility.alertDialog(mContext, e.getMessage());
        }
    }

    private File createImageFile() throws IOException {
        // The name uses the default locale and time zone. createTempFile turns the prefix into
        // JPEG_, the yyyyMMdd_HHmmss stamp, an underscore, a generated unique part and .jpg,
        // inside DCIM/Camera of public external storage.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        storageDir.mkdirs();
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The absolute path is stored before the capture starts, because onActivityResult reads it
        // to pass the image to Caption.
        mImagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Routing follows the current mFeedType. The ad reply builds the pinned item and then asks
        // for page one, activity replies go to the base handler, and "image" reloads page one.
        Utility.dismissProgressBar(mProgressDialog);
        if (mFeedType.equals("advertisement")) {
            showAdvertisement(response);
        }
        if (mFeedType.equals("activity")) {
            super.onResponse(response);
        }
        if (mFeedType.equals("image")) {
            apiCall(mFirstPage);
        }
    }

    private void showAdvertisement(JSONObject response) {
        try {
            mPinnedActivityAd = new ActivityFeed();
            // The ad JSON uses snake_case keys, mapped onto the camelCase fields of AdRoot and Ad
            // by the naming policy.
            Ad data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .fromJson(response.toString(), AdRoot.class).getResult().getData();
            mPinnedActivityAd.setActivityType("pinadd");
            mPinnedActivityAd.setTitle(data.getTitle());
            mPinnedActivityAd.setImageUrl(data.getImageUrl());
            mPinnedActivityAd.setDescription(data.getDescription());
            mPinnedActivityAd.setAddUrl(data.getUrl());
            // A missing duration becomes 1, which updateUI reads as "do not insert the ad".
            if (data.getDuration() == null) {
                mPinnedActivityAd.setDuration(1);
                mDuration = 1;
            } else {
                mPinnedActivityAd.setDuration(data.getDuration());
                mDuration = data.getDuration();
            }
            Utility.logMe("duration======" + data.getDuration());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Outside the try block, the feed is fetched even when the ad response cannot be parsed;
        // the pinned item may then lack some fields.
        apiCall(mFirstPage);
    }

    @Override
    protected void updateUI(String resultString) {
        try {
            Utility.dismissProgressBar(mProgressDialog);
            // On a reload, a filtered refresh clears only the list. An unfiltered reload also
            // resets the page and scroll position, so the pinned ad goes back at index 0.
            if (mRefreshStatus.equals("refresh activity")) {
                if (mRefreshCheckSTatusToGetFilter) {
                    mActivityFeedList.clear();
                } else {
                    mPageNumber = 1;
                    mActivityFeedList.clear();
                    mScrollPosition = 0;
                }
            }
            if (!Utility.isNullOrEmpty(resultString)) {
                List<ActivityFeed> tempList;
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();

                // The result string is a JSON array of feed items, read with snake_case key
                // mapping.
                Type listType = new TypeToken<ArrayList<ActivityFeed>>() {
                }.getType();

                tempList = (ArrayList<ActivityFeed>) gson.fromJson(resultString, listType);
                // An empty page sets the shared PAGE_FLAG false and a non-empty page sets it true;
                // EndlessRecyclerOnScrollListener shares this static flag.
                if (tempList.size() == 0) {
                    EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                    mActivityRecyclerView.scrollToPosition(mActivityFeedList.size() - 1);
                } else {
                    EndlessRecyclerOnScrollListener.PAGE_FLAG = true;
                    mActivityRecyclerView.scrollToPosition(mActivityFeedList.size() - 1);
                }
                // The ad is inserted only for page one, with an ad duration other than 1 and a
                // connection. For example, 10 items with a duration of 5 give 11 rows, the ad
                // first.
                if (mDuration != 1 && mPageNumber == 1) {
                    if (Utility.isInternetAvailable(mContext)) {
                        mActivityFeedList.add(0, mPinnedActivityAd);
                    }
                }
                for (ActivityFeed feed : tempList) {
                    mActivityFeedList.add(feed);
                }
                // After paging, the view returns to the row that was last before the append. For
                // example, with 20 rows mScrollPosition is 19; a page of 10 scrolls to 19 and then
                // stores 29.
                if (mScrollStatus.equals("scroll activity")) {
                    if (tempList.size() != 0) {
                        mActivityRecyclerView.scrollToPosition(mScrollPosition);
                    }
                }
                if (mActivityFeedList.size() == 0) {
                    mLayoutNoData.setVisibility(View.VISIBLE);
                    mLayoutNoData.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                } else {
                    mLayoutNoData.setVisibility(View.GONE);
                }
                mScrollPosition = mActivityFeedList.size() - 1;
                mSwipeRefresh = false;
                mSwipeRefreshLayout.setRefreshing(false);
                // Cached row views are dropped so that every row is rebuilt for the replaced data
                // set.
                mActivityRecyclerView.getRecycledViewPool().clear();
                mActivityAdapter.setData(mActivityFeedList);
                mActivityAdapter.notifyDataSetChanged();
                mRefreshStatus = "";
                mScrollStatus = "";
            }
        } catch (Exception ex) {
            Utility.logMe(ex.getLocalizedMessage());
        }
    }

    private void parseActivityData(JSONObject response) {
        // Used for the first page of a toolbar filter. Because PHOTOS was set true by the filter
        // listener just before, the list is always emptied and replaced by the filtered items. The
        // pinned ad is not added here.
        if (mRefreshStatus.equals("refresh activity")) {
            mActivityFeedList.clear();
            mPageNumber = 1;
            mScrollPosition = 0;
        }
        if (PHOTOS) {
            mActivityFeedList.clear();
        }
        List<ActivityFeed> tempList = new ArrayList<>();
        try {
            // The response wraps the items in result.data; snake_case keys are mapped onto
            // ActivityFeed fields.
            ActivityFeed[] data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .fromJson(response.toString(), RootActivity.class).getResult().getData();
            // Any non-empty page hides the no-data view, sets PAGE_FLAG true so more pages can
            // load, and appends the items.
            if (data.length != 0) {
                mLayoutNoData.setVisibility(View.GONE);
                if (data.length < data.length + 1) {
                    EndlessRecyclerOnScrollListener.PAGE_FLAG = true;
                    mActivityRecyclerView.scrollToPosition(mActivityFeedList.size() - 1);
                }
                mActivityFeedList.addAll(Arrays.asList(data));
            } else {
                mLayoutNoData.setVisibility(View.VISIBLE);
                mLayoutNoData.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            }
        } catch (Exception ex) {
            // After a parse failure the list stays cleared, and the adapter below shows it empty.
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }
        mActivityAdapter.setData(mActivityFeedList);
        mActivityAdapter.notifyDataSetChanged();
        if (mScrollStatus.equals("scroll activity")) {
            if (tempList.size() != 0) {
                mActivityRecyclerView.scrollToPosition(mScrollPosition);
                mScrollPosition += mActivityFeedList.size() - 1;
            }
        }
        // The spinner and both status flags are reset here whether or not parsing succeeded.
        mSwipeRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mRefreshStatus = "";
        mScrollStatus = "";
    }

    @Override
    public void myStartActivityForResult(Intent intent, int requestCode, int position) {
        // Only the most recent position is kept, so each new launch replaces the row that a later
        // code-101 result will update.
        mCommentPosition = position;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returning false from supportsPredictiveItemAnimations stops RecyclerView from running the
     * extra pre-layout pass that predictive item animations need, so only simple item animations
     * play when the data changes. The constructor is private but still callable from the enclosing
     * fragment, which subclasses it anonymously to slow smooth scrolling.
     */
    private static class FeedLinearLayoutManager extends LinearLayoutManager {
        private FeedLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

}
