/*
 * Binds activity-feed comments into comment cells, showing the author's name, comment text,
 * formatted publish time and profile image on the app background color. For comments written by
 * the stored current user, the cell shows an overflow menu whose item click reports the comment id
 * and the cell's current adapter position to the OnClickListener supplied by the owner, which
 * decides what to do. The comment list comes from setData and is read directly on each bind and
 * count.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrinia.events.Model.ActivityFeedComment;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

/**
 * Recycler View Adapter that takes a list of activity feed comments as input to
 * populate the list of views with each view holding a comment.
 */

public class ActivityFeedCommentRecyclerViewAdapter extends RecyclerView.Adapter<ActivityFeedCommentRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<ActivityFeedComment> mListComment = new ArrayList<ActivityFeedComment>();
    Context context;

    private OnClickListener mListener;

    public ActivityFeedCommentRecyclerViewAdapter(Context mContext, OnClickListener mListener) {
        this.context = mContext;
        this.mListener = mListener;
    }

    public void setData(ArrayList<ActivityFeedComment> list) {
        // Stores the list reference as given, so later changes to that list show up in binds and
        // in getItemCount.
        this.mListComment = list;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.comment_cell, parent, false);

        // The holder keeps a reference to the list current at creation; the bind and menu code
        // below read the adapter's list and captured ids instead.
        RecyclerViewHolder vh = new RecyclerViewHolder(v, context, mListComment);
        return vh;
    }


    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final ActivityFeedComment comment = mListComment.get(position);
        holder.setComment.setText(comment.getPhotoComment());
        String title = comment.getUserLastName();
        // When the last name is null or empty by Utility.isNullOrEmpty, only the first name is
        // shown, avoiding a trailing space or the text null.
        if (Utility.isNullOrEmpty(title)) {
            holder.setName.setText(comment.getUserFirstName());
        } else {
            holder.setName.setText(comment.getUserFirstName() + " " + comment.getUserLastName());
        }


        // The pattern gives month/day/four-digit year, then 12-hour time with an AM/PM marker.
        String dateTime = Utility.newDateFormat(comment.getPublishedAt(), "MM/dd/yyyy h:mm a");
        holder.setDateTime.setText(dateTime);
        // The default icon shows while Glide loads the profile image.
        Glide.with(context).load(comment.getUserProfileImage())
                .placeholder(R.drawable.defaulticon)
                .into(holder.setImage);

        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        // overflow menu is visible only for the user's comment
        final int commentId = comment.getCommentId();
        UserDetails userDetails = Utility.getUserDetails(context);
        // intValue on both sides compares the numbers, whereas == on two boxed Integers compares
        // object identity outside the small cached range.
        if (comment.getUserId().intValue() == userDetails.getId().intValue()) {
            holder.menuOptions.setVisibility(View.VISIBLE);

            // The listener captures the holder, so the position is read at click time rather than
            // fixed at bind time.
            holder.menuOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, holder.menuOptions);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.delete_overflow_menu);
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Any item in the menu triggers the callback with this comment's id;
                            // returning false leaves the click marked as not consumed.
                            mListener.onItemChecked(commentId, holder.getAdapterPosition());
                            return false;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }
            });
        } else {
            //if not user's comment overflow menu is invisible.
            holder.menuOptions.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        // A null list, as after setData(null), counts as zero rows.
        return mListComment == null ? 0 : mListComment.size();
    }


    /**
     * Custom view holder that holds the layout of a single comment cell
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder{

        public TextView setComment;
        public TextView setName;
        public TextView setDateTime;
        public Context context;
        public TextView menuOptions;
        public ArrayList<ActivityFeedComment> arrayList = new ArrayList<ActivityFeedComment>();

        private int userId;
        private ImageView setImage;
        private LinearLayout parent;

        public RecyclerViewHolder(View v, Context context, ArrayList<ActivityFeedComment> arrayList) {

            super(v);

            this.context = context;
            this.arrayList = arrayList;
            setComment = (TextView) v.findViewById(R.id.session_comment);
            setName = (TextView) v.findViewById(R.id.commented_by_name);
            setDateTime = (TextView) v.findViewById(R.id.comment_date_time);
            setImage = (ImageView) v.findViewById(R.id.comment_image);
            parent = (LinearLayout) v.findViewById(R.id.comment_parent_cell);
            menuOptions = v.findViewById(R.id.menuOptions);
        }

    }
    public interface OnClickListener {
        /**
         * Receives the id of the comment whose menu item was chosen and the cell's adapter
         * position at that moment.
         */
        void onItemChecked(int commentId, int position);
    }

}
