/*
 * Feeds a RecyclerView with activity-feed rows of seven kinds, choosing a layout for each item
 * from its activity-type string and binding images, texts, relative times and click handlers. Most
 * clickable views carry their row index as a tag and share the adapter's own onClick, while photo
 * rows get per-row anonymous listeners. A like sends a Volley POST whose reply onResponse turns
 * into the row's new like status and count; a delete asks for confirmation and removes the row
 * once the server replies. Screens that may change a row are started through the
 * StartActivityForResultInterface callback with COMMENT_REQUEST_CODE and the row index, so
 * setCallback must run before such clicks. Sharing a photo downloads it on a background task,
 * re-encodes it as JPEG into the DCIM folder and then opens a share chooser.
 */
package com.welrinia.events.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welrinia.events.Activity.ActivityFeedCommentDetailScreen;
import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.CommentDetailScreen;
import com.welrinia.events.Activity.LikeList;
import com.welrinia.events.Activity.PhotoDetailScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.AppController.StartActivityForResultInterface;
import com.welrinia.events.Fragment.ActivityFeedSidebar;
import com.welrinia.events.Model.ActivityFeed;
import com.welrinia.events.Model.LikeData;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Result.LikeRoot;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * The adapter is its own click listener for tagged views and its own Volley error listener for
 * like requests. Its onResponse is reached through the wrapper built in likePostImageStatus, which
 * first restores the row index.
 */
public class ActivityFeedRecyclerViewAdapter extends RecyclerView.Adapter<ActivityFeedRecyclerViewAdapter.RecyclerViewHolder> implements
        View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Sent with every screen started through mMyInterface, together with the row index, so the
     * receiving side can tell which row a returned result belongs to.
     */
    public static final int COMMENT_REQUEST_CODE = 101;
    /**
     * View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder. They must stay distinct from each other and from -1, which marks an
     * unknown type.
     */
    private final int PHOTO = 0;
    private final int SOCIAL = 1;
    private final int COMMENT = 2;
    private final int RELATIONSHIP = 3;
    private final int ADVERTISE = 4;
    private final int STATUS = 5;
    private final int PINADD = 6;
    /**
     * Row index for like and comment results. A like reply restores the index recorded when its
     * request was sent before onResponse reads it, so the reply updates the row that sent it.
     */
    private int dataPosition;
    /**
     * Set only by setCallback. Click handlers call it without a null check, so opening a detail or
     * comment screen before setCallback throws NullPointerException.
     */
    private StartActivityForResultInterface mMyInterface;
    private Context mContext;
    /**
     * Built once in the constructor from the adapter's context. It is shown when a confirmed
     * delete starts and dismissed on success, on error, or when the user answers No.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Scratch list used only by setData. Copying into it before the shared list is cleared keeps
     * the incoming items even when the caller passes the adapter's own list.
     */
    private ArrayList<ActivityFeed> mListPhotos = new ArrayList<ActivityFeed>();
    /**
     * The list every count, bind, click and removal reads. It is the caller's own object, not a
     * copy, so removals made here also shrink the caller's list.
     */
    private ArrayList<ActivityFeed> mListActivityFeed;
    /**
     * Must use the same pattern that binding passes to Utility.newDateFormat, because the string
     * built with that pattern is parsed back here into a Date. If the two patterns disagree, parse
     * throws and the row's catch block swallows the error.
     */
    private DateFormat mConvertedDate = new SimpleDateFormat("MM/dd/yyyy h:mm a");
    /**
     * Turns a Date into text relative to the present moment, such as a number of minutes ago.
     */
    private PrettyTime mPrettyTime = new PrettyTime();
    private ShareActionProvider mShareActionProvider;
    /**
     * One timer shared by every pinned-ad row. It is created only while null, so rebinding a
     * pinned row while the timer runs does not restart it. onFinish clears it so a later pinned ad
     * can start a new one.
     */
    private CountDownTimer mPinTimer;

    /**
     * Keeps a reference to the caller's list, not a copy. The context must be able to host
     * dialogs, since it backs both the ProgressDialog and the confirmation AlertDialog.
     */
    public ActivityFeedRecyclerViewAdapter(ArrayList<ActivityFeed> listActivityFeeds, Context context) {
        this.mContext = context;
        this.mListActivityFeed = listActivityFeeds;
        mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * Must be called before any click that opens a detail, comment or photo screen, because those
     * handlers dereference the callback directly.
     */
    public void setCallback(StartActivityForResultInterface mMyInterface) {
        this.mMyInterface = mMyInterface;
    }

    /**
     * mListPhotos is always replaced with a copy of the incoming list. When
     * ActivityFeedSidebar.PHOTOS is set, the shared list is refilled in place and the flag is
     * reset, so that path runs once per set. Otherwise the adapter switches to the caller's list
     * object. Either way the whole list is then redrawn.
     */
    public void setData(ArrayList<ActivityFeed> listPhotos) {

        mListPhotos.clear();

        // The copy comes first because the clear below empties mListActivityFeed. When the caller
        // passes that very object, copying afterwards would leave both lists empty.
        mListPhotos.addAll(new ArrayList<ActivityFeed>(listPhotos));
        // The static flag selects in-place refilling. That path keeps the list object the
        // constructor received, so holders already created, which keep that reference, see the new
        // contents.
        if (ActivityFeedSidebar.PHOTOS) {
            mListActivityFeed.clear();
            ActivityFeedSidebar.PHOTOS = false;
            mListActivityFeed.addAll(new ArrayList<ActivityFeed>(mListPhotos));
            this.notifyDataSetChanged();
        } else {
            // The adapter now shows the caller's list object. Holders created earlier still keep
            // the previous object in their activityList field.
            mListActivityFeed = listPhotos;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Each known view type inflates its own layout. Every holder receives the same context and the
     * current list reference, and looks up all ids itself; ids missing from that layout leave the
     * matching fields null, which binding never reads for that type.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerViewHolder viewHolder = null;
        if (viewType == PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_activity_feed, parent, false);
            viewHolder = new RecyclerViewHolder(view, mContext, mListActivityFeed);
        } else if (viewType == COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_feed_comment, parent, false);
            viewHolder = new RecyclerViewHolder(view, mContext, mListActivityFeed);
        } else if (viewType == SOCIAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_activity_feed, parent, false);
            viewHolder = new RecyclerViewHolder(view, mContext, mListActivityFeed);
        } else if (viewType == RELATIONSHIP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_activity_feed, parent, false);
            viewHolder = new RecyclerViewHolder(view, mContext, mListActivityFeed);
        } else if (viewType == STATUS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_activity_feed, parent, false);
            viewHolder = new RecyclerViewHolder(view, mContext, mListActivityFeed);
        } else if (viewType == ADVERTISE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.advertise_activity_feed, parent, false);
            viewHolder = new RecyclerViewHolder(view, mContext, mListActivityFeed);
        } else if (viewType == PINADD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pin_advertise_activity_feed, parent, false);
            viewHolder = new RecyclerViewHolder(view, mContext, mListActivityFeed);
        } else {
            // Placeholder for type -1. A bare View contains none of the looked-up ids, so all
            // holder fields stay null, and onBindViewHolder has no case for -1.
            viewHolder = new RecyclerViewHolder(new View(parent.getContext()), mContext, mListActivityFeed);
        }

        return viewHolder;
    }

    /**
     * A null entry gets the photo layout. Every non-null item must have a non-null activity type,
     * because the equals calls here sit outside any try and would throw.
     */
    @Override
    public int getItemViewType(int position) {
        ActivityFeed activityFeed = mListActivityFeed.get(position);
        if (activityFeed == null) {
            return PHOTO;
        } else if (activityFeed.getActivityType().equals("photo")) {
            return PHOTO;
        } else if (activityFeed.getActivityType().equals("comment")) {
            return COMMENT;
        } else if (activityFeed.getActivityType().equals("social")) {
            return SOCIAL;
        } else if (activityFeed.getActivityType().equals("relationship")) {
            return RELATIONSHIP;
        } else if (activityFeed.getActivityType().equals("advertisement")) {
            return ADVERTISE;
        } else if (activityFeed.getActivityType().equals("status")) {
            return STATUS;
        } else if (activityFeed.getActivityType().equals("pinadd")) {
            return PINADD;
        }

        // An activity type not listed above yields -1. onCreateViewHolder gives it an empty
        // placeholder holder, and onBindViewHolder binds nothing for it.
        return -1;
    }

    /**
     * Every case runs inside its own try, so one bad row cannot crash the list. Photo rows print
     * the exception, the social, comment, relationship and status rows show an alert, and the two
     * ad rows fail silently, leaving the row partly filled.
     */
    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        // Captured once per bind and baked into listeners and tags below. It goes stale when rows
        // shift, which is why every removal also notifies a changed range so the following rows
        // get rebound with fresh values.
        final int mPosition = holder.getAdapterPosition();
        final ActivityFeed activityFeed = mListActivityFeed.get(position);
        switch (holder.getItemViewType()) {
            case PHOTO:
                try {
                    String imageUrlPath = activityFeed.getPhotoUserProfileImage();
                    Glide.with(mContext).load(imageUrlPath).into(holder.activityImageView);
                    // The resized image loads as a thumbnail shown until the full photo arrives.
                    // DiskCacheStrategy.ALL keeps both the original and the transformed data in
                    // Glide's disk cache.
                    Glide.with(mContext)
                            .load(activityFeed.getPhotoImageFileName())
                            .thumbnail(Glide.with(mContext).load(activityFeed.getResizeImageURL()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.postedImage);

                    holder.activityTitle.setText(activityFeed.getPhotoFullName());
                    holder.commentCount.setText(String.valueOf(activityFeed.getCommentsCount()));
                    // The caption must be non-null. An empty one hides the view so no blank line
                    // is left, and the VISIBLE branch restores it on a recycled holder that had
                    // hidden it.
                    if (activityFeed.getPhotoText().isEmpty()) {
                        holder.photoText.setVisibility(View.GONE);
                    } else {
                        holder.photoText.setVisibility(View.VISIBLE);
                        holder.photoText.setText(String.valueOf(activityFeed.getPhotoText()));
                    }
                    holder.likeCount.setText(String.valueOf(activityFeed.getLikesCount()));
                    // Color.parseColor throws IllegalArgumentException for a malformed colour
                    // string; here that would be caught by the row's catch, aborting the rest of
                    // the bind.
                    holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    // Relative time is built in three steps: Utility.newDateFormat rewrites the
                    // created-at value in the "MM/dd/yyyy h:mm a" pattern, mConvertedDate parses
                    // it back into a Date, and PrettyTime renders it relative to now. Every row
                    // type with a time repeats these steps.
                    String mCreatedDate = Utility.newDateFormat(activityFeed.getCreatedAt().toString(), "MM/dd/yyyy h:mm a");
                    Date mLocalDate = mConvertedDate.parse(mCreatedDate);
                    String mTimingDisplay = mPrettyTime.format(mLocalDate);
                    if(mTimingDisplay.equals("moments ago")){
                        mTimingDisplay = "Just now";
                    }
                    // A like status of exactly 1 shows the likeicon resource; any other value
                    // shows the plain like resource. onResponse updates this status and rebinds,
                    // so the icon follows the server's reply.
                    if (activityFeed.getLikeStatus() == 1) {
                        Picasso.with(mContext).load(R.mipmap.likeicon).into(holder.likes);
                    } else {
                        Picasso.with(mContext).load(R.mipmap.like).into(holder.likes);
                    }
                    holder.timingStatus.setText(mTimingDisplay);
                    // Opens the photo detail screen for a result. mPosition goes with the request
                    // so the result can be matched back to this row.
                    holder.postedImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent dataDisplay = new Intent(mContext, PhotoDetailScreen.class);
                            dataDisplay.putExtra("Activity Feed", activityFeed);
                            mMyInterface.myStartActivityForResult(dataDisplay, COMMENT_REQUEST_CODE, mPosition);
                        }
                    });
                    holder.comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The permission object is static and must already be loaded; without
                            // comment permission the tap does nothing.
                            if (SlidingSidebar.sUserPermission.getCanCommentPost()) {
                                // commentListDisplay reads dataPosition rather than taking an
                                // index, so the field has to be set first.
                                dataPosition = mPosition;
                                commentListDisplay(activityFeed);
                            }
                        }
                    });
                    holder.likes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SlidingSidebar.sUserPermission.getCanLikePost()) {
                                // Assigned before the call because likePostImageStatus snapshots
                                // dataPosition for its reply.
                                dataPosition = mPosition;
                                likePostImageStatus(activityFeed);
                            }
                        }
                    });
                    holder.likeCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With zero likes there is no list to show, so the tap is ignored.
                            if (activityFeed.getLikesCount() > 0) {
                                likeListDisplay(activityFeed);
                            }
                        }
                    });
                    // The share button is tagged with the bind position and handled by the shared
                    // onClick, whose tweet case uses that tag as the row index.
                    holder.sharePost.setTag(position);
                    holder.sharePost.setOnClickListener(this);
                    holder.displayUserProfile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userProfile(activityFeed);
                        }
                    });
                    // The shared listener ignores views without a tag, and this one has none. For
                    // the user's own posts it is replaced just below by the delete-menu listener;
                    // for other rows the view is hidden.
                    holder.imageOptions.setOnClickListener(this);

                    // Captured as a final local so the menu callback, which runs later, sends the
                    // id of the row bound here.
                    final int imageId = activityFeed.getId();
                    UserDetails userDetails = Utility.getUserDetails(mContext);
                    // Only the signed-in user's own posts offer deletion. The ids are compared as
                    // int values, since comparing the Integer objects with == would test identity,
                    // not value.
                    if (activityFeed.getUserId().intValue() == userDetails.getId().intValue()) {
                        holder.imageOptions.setVisibility(View.VISIBLE);
                        holder.imageOptions.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu popup = new PopupMenu(mContext, holder.imageOptions);
                                popup.inflate(R.menu.delete_overflow_menu);
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.delete:
                                                JSONObject params = new JSONObject();
                                                try {
                                                    params.put("image_id", imageId);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Deletion waits for the confirmation dialog. On a
                                                // successful reply the row at mPosition is removed
                                                // from the list.
                                                showAlertDialog(params, mPosition, "https://cms.feedapp.example/api/v1/event/deleteuserimagepost");
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }
                                });
                                popup.show();
                            }
                        });
                    } else {
                        // INVISIBLE rather than GONE keeps the view's space, so the row lays out
                        // the same whether or not the options button shows.
                        holder.imageOptions.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case SOCIAL:
                try {
                    String imageUrlPath = activityFeed.getSocialUserProfileImage();
                    Glide.with(mContext).load(imageUrlPath).into(holder.activityImageView);
                    holder.activityTitle.setText(activityFeed.getSocialUserName());
                    // Adds the at-sign prefix only when the screen name is not empty.
                    if (!activityFeed.getSocialScreenName().equals("")) {
                        holder.screenName.setText("@" + activityFeed.getSocialScreenName());
                    }
                    holder.socialtext.setText(activityFeed.getSocialText());
                    // Visibility is set explicitly in both branches because a recycled holder may
                    // still carry the state left by a previous row.
                    if (!activityFeed.getSocialMediaUrl().equals("")) {
                        holder.postedImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(activityFeed.getSocialMediaUrl()).into(holder.postedImage);
                    } else {
                        holder.postedImage.setVisibility(View.GONE);
                    }
                    String socialTime = Utility.newDateFormat(activityFeed.getCreatedAt().toString(),"MM/dd/yyyy h:mm a");
                    Date mLocalDate = mConvertedDate.parse(socialTime);
                    String socialTiming = mPrettyTime.format(mLocalDate);
                    if(socialTiming.equals("moments ago")){
                        socialTiming = "Just now";
                    }
                    holder.timingStatus.setText(socialTiming);
                    holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    // The whole social row is tagged so a tap reaches the event_layout case of
                    // onClick, which opens the row's social URL in a viewer.
                    holder.parent.setTag(mPosition);
                    holder.parent.setOnClickListener(this);
                } catch (final Exception e) {
                    Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
                }
                break;

            case COMMENT:
                try {
                    String imageUrlPath = activityFeed.getSessionUserImageFileName();
                    Glide.with(mContext).load(imageUrlPath).into(holder.activityImageView);
                    holder.activityTitle.setText(activityFeed.getSessionUserFullName());
                    holder.sessionTitle.setText(activityFeed.getSessionTitle());
                    // The comment text is trimmed so leading or trailing whitespace from the
                    // server does not show in the row.
                    holder.sessionComment.setText(activityFeed.getSessionComment().toString().trim());
                    holder.commentCount.setText(String.valueOf(activityFeed.getCommentsCount()));
                    holder.likeCount.setText(String.valueOf(activityFeed.getLikesCount()));
                    String mSessionDate = Utility.newDateFormat(activityFeed.getCreatedAt().toString(), "MM/dd/yyyy h:mm a");
                    Date mLocalDate = mConvertedDate.parse(mSessionDate);
                    String mSessionTime = mPrettyTime.format(mLocalDate);
                    if(mSessionTime.equals("moments ago")){
                        mSessionTime = "Just now";
                    }
                    if (activityFeed.getLikeStatus() == 1) {
                        Picasso.with(mContext).load(R.mipmap.likeicon).into(holder.likes);
                    } else {
                        Picasso.with(mContext).load(R.mipmap.like).into(holder.likes);
                    }
                    holder.timingStatus.setText(mSessionTime);
                    holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    // Each clickable view carries the row index as a tag, because the shared
                    // onClick identifies the item only through the tag and the view id.
                    holder.comments.setTag(mPosition);
                    holder.comments.setOnClickListener(this);
                    holder.likes.setTag(mPosition);
                    holder.likes.setOnClickListener(this);
                    holder.likeCount.setTag(mPosition);
                    holder.likeCount.setOnClickListener(this);
                    // Tapping the comment text opens the comment detail screen in "comment" mode.
                    holder.sessionComment.setTag(mPosition);
                    holder.sessionComment.setOnClickListener(this);
                    holder.sharePost.setTag(mPosition);
                    holder.sharePost.setOnClickListener(this);
                    holder.displayUserProfile.setTag(mPosition);
                    holder.displayUserProfile.setOnClickListener(this);

                    // Final copy for the delete-menu callback; the server receives it as
                    // comment_id.
                    final int comment_id = activityFeed.getId();
                    UserDetails userDetails = Utility.getUserDetails(mContext);
                    if (activityFeed.getUserId().intValue() == userDetails.getId().intValue()) {
                        holder.commentOptions.setVisibility(View.VISIBLE);
                        holder.commentOptions.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu popup = new PopupMenu(mContext, holder.commentOptions);
                                popup.inflate(R.menu.delete_overflow_menu);
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.delete:
                                                JSONObject params = new JSONObject();
                                                try {
                                                    params.put("comment_id", comment_id);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Same confirm-then-delete path as for photos, with
                                                // this row's index and the comment-delete endpoint.
                                                showAlertDialog(params, mPosition, "https://cms.feedapp.example/api/v1/session/deletesessioncomment");
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }
                                });
                                popup.show();
                            }
                        });
                    } else {
                        holder.commentOptions.setVisibility(View.INVISIBLE);
                    }
                } catch (final Exception e) {
                    Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
                }
                break;

            case RELATIONSHIP:
                try {
                    // Relationship rows show the followed user's picture with the follower's name
                    // as title; they get no click handlers.
                    String imageUrlPath = activityFeed.getFollowedImageFileName();
                    Glide.with(mContext).load(imageUrlPath).into(holder.activityImageView);
                    holder.activityTitle.setText(activityFeed.getFollowerFullName());
                    holder.followBy.setText(activityFeed.getFollowedFullName());
                    holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                } catch (final Exception e) {
                    Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
                }
                break;

            case ADVERTISE:
                try {
                    String addImage;
                    // Ad rows take their picture, title and description from the feed item. The
                    // empty catch means a failure here leaves the row partly filled without any
                    // message.
                    addImage = activityFeed.getImageUrl();
                    Glide.with(mContext).load(addImage).into(holder.postedImage);
                    holder.activityTitle.setText(activityFeed.getTitle());
                    holder.addDescription.setText(activityFeed.getDescription());
                    holder.advertisementParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    // The tag and listener let a tap reach the add_layout case, which opens the
                    // ad's URL.
                    holder.advertisementParent.setTag(mPosition);
                    holder.advertisementParent.setOnClickListener(this);
                } catch (Exception e) {
                }
                break;
            case STATUS:
                try {
                    String imageUrlPath = activityFeed.getstatusUserProfileImage();
                    Glide.with(mContext).load(imageUrlPath).into(holder.activityImageView);
                    holder.activityTitle.setText(activityFeed.getStatusUserFullName());
                    // The status text sits in the sessionTitle view. Tapping it opens the detail
                    // screen in "status" mode.
                    holder.sessionTitle.setText(activityFeed.getUserStatus());
                    holder.commentCount.setText(String.valueOf(activityFeed.getCommentsCount()));
                    holder.likeCount.setText(String.valueOf(activityFeed.getLikesCount()));

                    // Final copy for the delete-menu callback; the server receives it as
                    // status_id.
                    final int status_id = activityFeed.getId();
                    String mUserStatusDate = Utility.newDateFormat(activityFeed.getCreatedAt().toString(), "MM/dd/yyyy h:mm a");
                    Date mLocalDate = mConvertedDate.parse(mUserStatusDate);
                    String mUserStatusTime = mPrettyTime.format(mLocalDate);
                    if(mUserStatusTime.equals("moments ago")){
                        mUserStatusTime = "Just now";
                    }
                    if (activityFeed.getLikeStatus() == 1) {
                        Picasso.with(mContext).load(R.mipmap.likeicon).into(holder.likes);
                    } else {
                        Picasso.with(mContext).load(R.mipmap.like).into(holder.likes);
                    }
                    holder.timingStatus.setText(mUserStatusTime);
                    holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    holder.comments.setTag(mPosition);
                    holder.comments.setOnClickListener(this);
                    holder.likes.setTag(mPosition);
                    holder.likes.setOnClickListener(this);
                    holder.likeCount.setTag(mPosition);
                    holder.likeCount.setOnClickListener(this);
                    holder.sessionTitle.setTag(mPosition);
                    holder.sessionTitle.setOnClickListener(this);
                    holder.sharePost.setTag(mPosition);
                    holder.sharePost.setOnClickListener(this);
                    holder.displayUserProfile.setTag(mPosition);
                    holder.displayUserProfile.setOnClickListener(this);

                    UserDetails userDetails = Utility.getUserDetails(mContext);
                    // A null user id counts as not owned; the null check comes first so intValue
                    // is never called on null.
                    if (activityFeed.getUserId()!= null && activityFeed.getUserId().intValue() == userDetails.getId().intValue()) {
                        holder.statusOptions.setVisibility(View.VISIBLE);
                        holder.statusOptions.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu popup = new PopupMenu(mContext, holder.statusOptions);
                                popup.inflate(R.menu.delete_overflow_menu);
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.delete:
                                                JSONObject params = new JSONObject();
                                                try {
                                                    params.put("status_id", status_id);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Same confirm-then-delete path, using this row's
                                                // index and the status-delete endpoint.
                                                showAlertDialog(params, mPosition, "https://cms.feedapp.example/api/v1/activities/deleteuserstatus");
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }
                                });
                                popup.show();
                            }
                        });
                    } else {
                        holder.statusOptions.setVisibility(View.INVISIBLE);
                    }
                } catch (final Exception e) {
                    Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
                }
                break;
            case PINADD:
                try {
                    String imageUrlPath = activityFeed.getImageUrl();
                    // Pinned ads bind like ordinary ads, but with their own layout and the
                    // pin_add_layout click case.
                    Glide.with(mContext).load(imageUrlPath).into(holder.postedImage);
                    holder.activityTitle.setText(activityFeed.getTitle());
                    holder.addDescription.setText(activityFeed.getDescription());
                    holder.pinAdd.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    holder.pinAdd.setTag(mPosition);
                    holder.pinAdd.setOnClickListener(this);
                    // Removes the pinned ad from the top of the feed once its duration has elapsed
                    if (mPinTimer == null) mPinTimer = new CountDownTimer(activityFeed.getDuration(), 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            // Removes index 0 only if the list is non-empty and its first row is
                            // still a pinned ad, so a list that has since changed loses no
                            // unrelated row.
                            if (mListActivityFeed.size() > 0 && mListActivityFeed.get(0).getActivityType().equals("pinadd")) {
                                mListActivityFeed.remove(0);
                                notifyItemRemoved(0);
                                // Rebinds the remaining rows so their tags and captured positions
                                // shift down by one to match their new indices.
                                notifyItemRangeChanged(0, mListActivityFeed.size());
                            }
                            // Clearing the field lets the next pinned-ad bind create a fresh
                            // timer.
                            mPinTimer = null;
                            cancel();
                        }
                    }.start();
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public int getItemCount() {

        // A null list reports zero rows, so nothing is bound.
        return mListActivityFeed == null ? 0 : mListActivityFeed.size();
    }

    /**
     * Sends a delete POST and, on success, removes the row at the given index. For example,
     * deleting index 3 of 10 leaves 9 rows; the rows formerly at 4 to 9 move to 3 to 8 and are
     * rebound, so their tags read their new indices.
     */
    private void networkCall(JSONObject parameter, String url, final int position) {

        HashMap<String, String> requiredHeaders = Utility.getRequiredHeaders();

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                String successMessage = result.optString("message");
                // The index was captured when the delete menu opened. If other rows were removed
                // before the reply arrives, it may point at a different row.
                mListActivityFeed.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mListActivityFeed.size());
                // The progress dialog is closed only after the list has been updated and notified.
                Utility.dismissProgressBar(mProgressDialog);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utility.dismissProgressBar(mProgressDialog);
                // On failure the row stays, and the Volley error's localized message is shown
                // briefly.
                Toast.makeText(mContext, volleyError.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        Utility.sendApiCall(Request.Method.POST, url, parameter, requiredHeaders, mContext, successListener, errorListener);
    }

    /**
     * The connection check happens only when the user taps Yes. The progress dialog opens before
     * the call, and networkCall's listeners close it.
     */
    private void showAlertDialog(final JSONObject params, final int position, final String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Utility.isInternetAvailable(mContext)) {
                    mProgressDialog.show();
                    networkCall(params, url, position);
                } else {
                    Toast.makeText(mContext, "Not connected to internet.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No request is running on this path, so dismissing the progress dialog here only
                // ensures it is closed.
                Utility.dismissProgressBar(mProgressDialog);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shared handler for every tagged view. The tag holds the row index as a boxed Integer and is
     * unboxed by the cast. It is stored in dataPosition so that commentListDisplay and the like
     * reply can use it. Views without a tag are ignored.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag() != null) {
            dataPosition = (int) v.getTag();
            final ActivityFeed activityFeed = mListActivityFeed.get(dataPosition);
            switch (v.getId()) {
                case R.id.posted_image:
                    Intent dataDisplay = new Intent(mContext, PhotoDetailScreen.class);
                    dataDisplay.putExtra("Activity Feed", activityFeed);
                    mMyInterface.myStartActivityForResult(dataDisplay, COMMENT_REQUEST_CODE, dataPosition);
                    break;
                // Only photo, comment and status rows act on a comment tap, and all three open the
                // same comment list.
                case R.id.comment:
                    if (SlidingSidebar.sUserPermission.getCanCommentPost()) {
                        if (activityFeed.getActivityType().equals("photo")) {
                            commentListDisplay(activityFeed);
                        } else if (activityFeed.getActivityType().equals("comment")) {
                            commentListDisplay(activityFeed);
                        } else if (activityFeed.getActivityType().equals("status")) {
                            commentListDisplay(activityFeed);
                        }
                    }
                    break;
                // The "status" extra tells the shared detail screen whether it shows a comment or
                // a user status; the session_title case sends "status".
                case R.id.session_comment:
                    Intent activityFeedComment = new Intent(mContext, ActivityFeedCommentDetailScreen.class);
                    activityFeedComment.putExtra("Activity Feed", activityFeed);
                    activityFeedComment.putExtra("status", "comment");
                    mMyInterface.myStartActivityForResult(activityFeedComment, COMMENT_REQUEST_CODE, dataPosition);
                    break;
                case R.id.session_title:
                    Intent activityStatus = new Intent(mContext, ActivityFeedCommentDetailScreen.class);
                    activityStatus.putExtra("Activity Feed", activityFeed);
                    activityStatus.putExtra("status", "status");
                    mMyInterface.myStartActivityForResult(activityStatus, COMMENT_REQUEST_CODE, dataPosition);
                    break;
                // Likes follow the same permission gate and row-type filter as comments; the row
                // index reaches the reply through dataPosition.
                case R.id.like:
                    if (SlidingSidebar.sUserPermission.getCanLikePost()) {
                        if (activityFeed.getActivityType().equals("photo")) {
                            likePostImageStatus(activityFeed);
                        } else if (activityFeed.getActivityType().equals("comment")) {
                            likePostImageStatus(activityFeed);
                        } else if (activityFeed.getActivityType().equals("status")) {
                            likePostImageStatus(activityFeed);
                        }
                    }
                    break;
                case R.id.like_status:
                    if (activityFeed.getLikesCount() > 0) {
                        if (activityFeed.getActivityType().equals("photo")) {
                            likeListDisplay(activityFeed);
                        } else if (activityFeed.getActivityType().equals("comment")) {
                            likeListDisplay(activityFeed);
                        } else if (activityFeed.getActivityType().equals("status")) {
                            likeListDisplay(activityFeed);
                        }
                    }
                    break;
                // ensureProtocol runs on the link before parsing so it can be opened with
                // ACTION_VIEW; it is launched through startActivities with a one-element array.
                case R.id.event_layout:
                    Uri socialPage = Uri.parse(Utility.ensureProtocol(activityFeed.getSocialUrl()));
                    Intent socialWeb = new Intent(Intent.ACTION_VIEW, socialPage);
                    mContext.startActivities(new Intent[]{socialWeb});
                    break;
                case R.id.user_profile:
                    if (activityFeed.getActivityType().equals("photo")) {
                        userProfile(activityFeed);
                    } else if (activityFeed.getActivityType().equals("comment")) {
                        userProfile(activityFeed);
                    } else if (activityFeed.getActivityType().equals("status")) {
                        userProfile(activityFeed);
                    }
                    break;
                // Sharing needs a connection. The hashtag comes from the current event's name;
                // status and comment rows share plain text at once, while photo rows go through
                // DownloadTask because the image must be fetched first. Other row types do
                // nothing.
                case R.id.tweet:
                    if (Utility.isInternetAvailable(mContext)) {
                        String mTwitterTag = getTagName(SlidingSidebar.mUserEvent.getName());
                        if (activityFeed.getActivityType().equals("status")) {
                            try {
                                Intent shareintent = new Intent();
                                if (mShareActionProvider != null) {
                                    mShareActionProvider.setShareIntent(shareintent);
                                }
                                shareintent.setAction(Intent.ACTION_SEND);
                                // The shared text is "#" plus the hashtag, a space and the status
                                // text.
                                shareintent.putExtra(Intent.EXTRA_TEXT, "#" + mTwitterTag + " " + activityFeed.getUserStatus());
                                shareintent.setType("text/plain");
                                mContext.startActivity(Intent.createChooser(shareintent, "Share using"));
                            } catch (android.content.ActivityNotFoundException e) {
                                Utility.showAlertDialog(mContext, "Twitter not installed");
                            }
                        } else if (activityFeed.getActivityType().equals("photo")) {
                            // Argument order must match what doInBackground reads: image URL
                            // first, then hashtag, then caption.
                            new DownloadTask().execute(activityFeed.getPhotoImageFileName(), mTwitterTag, activityFeed.getPhotoText());
                        } else if (activityFeed.getActivityType().equals("comment")) {
                            try {
                                Intent shareintent = new Intent();
                                if (mShareActionProvider != null) {
                                    mShareActionProvider.setShareIntent(shareintent);
                                }
                                shareintent.setAction(android.content.Intent.ACTION_SEND);
                                // Comment shares put the hashtag and the comment on separate
                                // lines.
                                shareintent.putExtra(Intent.EXTRA_TEXT, "#" + mTwitterTag + "\n" + activityFeed.getSessionComment());
                                shareintent.setType("text/plain");
                                mContext.startActivity(Intent.createChooser(shareintent, "Share using"));
                            } catch (android.content.ActivityNotFoundException e) {
                                Utility.showAlertDialog(mContext, "Twitter not installed");
                            }
                        }
                    } else {
                        Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                    }
                    break;
                case R.id.add_layout:
                    // Ad rows open their ad URL the same way social rows open theirs.
                    Uri advertisePage = Uri.parse(Utility.ensureProtocol(activityFeed.getAddUrl()));
                    Intent adPageIntent = new Intent(Intent.ACTION_VIEW, advertisePage);
                    mContext.startActivities(new Intent[]{adPageIntent});
                    break;
                case R.id.pin_add_layout:
                    Uri addPage = Uri.parse(Utility.ensureProtocol(activityFeed.getAddUrl()));
                    Intent addPageIntent = new Intent(Intent.ACTION_VIEW, addPage);
                    mContext.startActivities(new Intent[]{addPageIntent});
                    break;
            }
        }
    }

    // Builds a hashtag from the event name by dropping all spaces
    private String getTagName(String eventName) {
        String tagName = "";
        // Only the plain space character is dropped; tabs and other whitespace stay. For example,
        // "Event Day One" becomes "EventDayOne". A null event name throws here.
        for (int index = 0; index < eventName.length(); index++) {
            if (eventName.charAt(index) != ' ') {
                tagName = tagName.concat(String.valueOf(eventName.charAt(index)));
            }
        }
        return tagName;
    }

    /**
     * doInBackground runs off the main thread and returns the written file or null; onPostExecute
     * then runs on the main thread with that result. The two fields carry the hashtag and caption
     * from the first step to the second.
     */
    public class DownloadTask extends AsyncTask<String, Void, File> {

        String eventName;
        String photoText;

        @Override
        protected File doInBackground(String... params) {
            String url = params[0];
            eventName = params[1];
            photoText = params[2];
            File fileUri = null;
            InputStream inputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;

            ///////Reading data:-
            String filename = url.substring(url.lastIndexOf("/") + 1);
            try {
                URL urL = new URL(url);
                // URL.getContent returns the response body as an InputStream for HTTP URLs; it is
                // wrapped in an 8192-byte buffer.
                inputStream = new BufferedInputStream((InputStream) urL.getContent(), 8192);
                byteArrayOutputStream = new ByteArrayOutputStream();

                // Copies the body into memory in 1024-byte chunks until read returns -1 at end of
                // stream.
                byte buffer[] = new byte[1024];
                Integer bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                byteArrayOutputStream.close();
                inputStream.close();

            } catch (IOException | NetworkOnMainThreadException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            try {
                // If the download failed before the buffer existed, toByteArray throws
                // NullPointerException. If the bytes cannot be decoded, decodeByteArray returns
                // null and compress throws. Both are caught, and fileUri stays null.
                byte[] mImageBytes = byteArrayOutputStream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(mImageBytes, 0, mImageBytes.length);
                // Re-encodes the image as JPEG at quality 40 out of 100 to shrink the shared file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytearrayoutputstream);

                // Writes into the shared public DCIM folder under the name taken from the URL.
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                fileUri = new File(directory + File.separator + filename);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            //////Writing data:-
            FileOutputStream fos = null;
            try {
                // A null fileUri throws NullPointerException here, which is caught.
                // FileOutputStream replaces any existing file with the same name.
                fileUri.createNewFile();
                fos = new FileOutputStream(fileUri);
                fos.write(bytearrayoutputstream.toByteArray());
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null whenever download, decoding or writing failed; onPostExecute turns that into
            // the "Image not available" alert.
            return fileUri;
        }

        @Override
        protected void onPostExecute(File file) {
            try {
                Intent shareintent = new Intent();
                if (mShareActionProvider != null) {
                    mShareActionProvider.setShareIntent(shareintent);
                }
                shareintent.setAction(android.content.Intent.ACTION_SEND);
                // The text is "#" plus the hashtag, a newline and the caption.
                shareintent.putExtra(Intent.EXTRA_TEXT, "#" + eventName + "\n" + photoText);
                // Uri.fromFile throws on a null file, and the catch below turns that into an
                // alert.
                shareintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                shareintent.setType("text/plain");
                // The second setType replaces the first, so the intent goes out typed as
                // image/jpeg.
                shareintent.setType("image/jpeg");
                shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Installs an empty VM policy, which turns off StrictMode's VM checks, including
                // the one that reacts to a file: URI being handed to another app.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                mContext.startActivity(Intent.createChooser(shareintent, "Share using"));
            } catch (android.content.ActivityNotFoundException | NullPointerException e) {
                Utility.showAlertDialog(mContext, "Image not available");
            }
        }
    }

    /**
     * Passes dataPosition as the row index, so every caller sets that field first. The "status"
     * extra marks the screen as opened from the activity feed.
     */
    public void commentListDisplay(ActivityFeed activityFeed) {
        Intent commentDetailIntent = new Intent(mContext, CommentDetailScreen.class);
        commentDetailIntent.putExtra("Activity Feed", activityFeed);
        commentDetailIntent.putExtra("status", "Activity Feed");
        mMyInterface.myStartActivityForResult(commentDetailIntent, COMMENT_REQUEST_CODE, dataPosition);
    }

    /**
     * A like status of 0 sends status=true to like the item; any other status sends status=false
     * to unlike it. For example, id 42 on a photo row that is not liked sends id=42, type=photo
     * and status=true.
     */
    public void likePostImageStatus(ActivityFeed activityFeed) {

        if (Utility.isInternetAvailable(mContext)) {

            int imageId = activityFeed.getId();
            String activityType = activityFeed.getActivityType();
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            String URL;
            // Taken now because another tap may change dataPosition before the reply arrives.
            final int likePosition = dataPosition;
            Response.Listener<JSONObject> likeListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dataPosition = likePosition;
                    ActivityFeedRecyclerViewAdapter.this.onResponse(response);
                }
            };
            if (activityFeed.getLikeStatus() == 0) {
                URL = "https://cms.feedapp.example/api/v1/activities/like?id=" + imageId + "&type=" + activityType + "&status=true";
                // The request has no body; everything travels in the query string. Failures go to
                // this adapter's onErrorResponse, which does not touch the list.
                Utility.sendApiCall(Request.Method.POST, URL, null, headers, mContext, likeListener, this);
            } else {
                URL = "https://cms.feedapp.example/api/v1/activities/like?id=" + imageId + "&type=" + activityType + "&status=false";
                Utility.sendApiCall(Request.Method.POST, URL, null, headers, mContext, likeListener, this);
            }
        } else {
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * Launched without a result, so nothing comes back from the like list to update the row.
     */
    public void likeListDisplay(ActivityFeed activityFeed) {

        Intent likeListIntent = new Intent(mContext, LikeList.class);
        likeListIntent.putExtra("Activity Feed", activityFeed);
        mContext.startActivities(new Intent[]{likeListIntent});
    }

    public void userProfile(ActivityFeed activityFeed) {

        // An id of 0 or a null id means there is no profile to open.
        if (activityFeed.getUserId() != null && activityFeed.getUserId() != 0) {
            Intent baseProfileScreen = new Intent(mContext, BaseProfileScreen.class);
            baseProfileScreen.putExtra("user_id", activityFeed.getUserId());
            mContext.startActivities(new Intent[]{baseProfileScreen});
        }
    }

    /**
     * Decodes the error body with underscore naming into RootError. With several errors the loop
     * leaves the last message; an empty array keeps the default text. Parsing failures are printed
     * and no alert appears.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            String mErrorMessage = "Something went wrong. Please try again.";
            String responseError = Utility.getResponseError(error);
            if (responseError != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError rootError = gson.fromJson(responseError, RootError.class);
                final com.welrinia.events.Model.Error[] error1 = rootError.getError();
                for (final com.welrinia.events.Model.Error error2 : error1) {
                    mErrorMessage = error2.getMessage();
                }
                Utility.showAlertDialog(mContext, mErrorMessage);
            } else {
                Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a result.data object carrying the new status and count. Updates the item at
     * dataPosition, which the like wrapper has just restored, then rebinds every row so the icon
     * and count refresh.
     */
    @Override
    public void onResponse(JSONObject response) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        LikeRoot likeRoot = gson.fromJson(response.toString(), LikeRoot.class);
        LikeData likeData = likeRoot.getResult().getData();
        ActivityFeed activityFeed = mListActivityFeed.get(dataPosition);
        activityFeed.setLikeStatus(likeData.getStatus());
        activityFeed.setLikesCount(likeData.getCount());
        this.notifyDataSetChanged();
    }

    /**
     * Static holder shared by all row types. The constructor looks up every id used by any layout;
     * ids absent from the inflated layout leave their fields null, and binding reads only the
     * fields its type uses.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ArrayList<ActivityFeed> activityList;
        Context context;
        ImageView activityImageView;
        TextView activityTitle;
        TextView timingStatus;
        TextView photoText;
        TextView followBy;
        TextView commentCount;
        TextView likeCount;
        ImageView postedImage;
        ImageView comments;
        ImageView likes;
        View upperIndicator;
        View lowerIndicator;
        LinearLayout parent;
        LinearLayout advertisementParent;
        LinearLayout pinAdd;
        TextView screenName;
        TextView socialtext;
        TextView addDescription;
        View sharePost;
        LinearLayout displayUserProfile;
        TextView imageOptions;
        TextView commentOptions;
        TextView sessionComment;
        TextView sessionTitle;
        TextView statusOptions;

        public RecyclerViewHolder(View itemView, Context mContext, ArrayList<ActivityFeed> mListAc) {
            super(itemView);
            this.context = mContext;
            this.activityList = mListAc;
            // The try guards the casts. If an id belongs to a view of another class in some
            // layout, the cast throws, an alert appears, and the remaining fields stay null.
            try {
                activityImageView = (ImageView) itemView.findViewById(R.id.image);
                activityTitle = (TextView) itemView.findViewById(R.id.event_name);
                photoText = (TextView) itemView.findViewById(R.id.caption);
                followBy = (TextView) itemView.findViewById(R.id.follow_by_name);
                sessionComment = (TextView) itemView.findViewById(R.id.session_comment);
                sessionTitle = (TextView) itemView.findViewById(R.id.session_title);
                timingStatus = (TextView) itemView.findViewById(R.id.timingStatus);
                commentCount = (TextView) itemView.findViewById(R.id.comment_status);
                likeCount = (TextView) itemView.findViewById(R.id.like_status);
                postedImage = (ImageView) itemView.findViewById(R.id.posted_image);
                comments = (ImageView) itemView.findViewById(R.id.comment);
                likes = (ImageView) itemView.findViewById(R.id.like);
                upperIndicator = itemView.findViewById(R.id.upper_indicator);
                lowerIndicator = itemView.findViewById(R.id.lower_indicator);
                parent = (LinearLayout) itemView.findViewById(R.id.event_layout);
                advertisementParent = (LinearLayout) itemView.findViewById(R.id.add_layout);
                pinAdd = (LinearLayout) itemView.findViewById(R.id.pin_add_layout);
                screenName = (TextView) itemView.findViewById(R.id.screen_name);
                socialtext = (TextView) itemView.findViewById(R.id.social_text);
                addDescription = (TextView) itemView.findViewById(R.id.description);
                sharePost = itemView.findViewById(R.id.tweet);
                displayUserProfile = (LinearLayout) itemView.findViewById(R.id.user_profile);
                imageOptions = (TextView) itemView.findViewById(R.id.post_image_delete);
                commentOptions = (TextView) itemView.findViewById(R.id.feed_comment_delete);
                statusOptions = (TextView) itemView.findViewById(R.id.feed_status_delete);
            } catch (final Exception e) {
                Utility.showAlertDialog(context, "Something went wrong. Please try again.");
            }
        }
    }

}
