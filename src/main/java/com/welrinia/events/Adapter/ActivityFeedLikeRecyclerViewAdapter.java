/*
 * Fills comment-style cells with the users who liked a feed item, showing each user's name and
 * profile image on the app background color. The list comes from setData and is read by reference
 * on each bind and count. Only the name, image and background views are bound; the other views of
 * the shared layout are left as inflated.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.ActivityFeedLike;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recycler View Adapter that takes a list of activity feed likes as input to
 * populate the list of views with each view holding a like.
 */

public class ActivityFeedLikeRecyclerViewAdapter extends RecyclerView.Adapter<ActivityFeedLikeRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<ActivityFeedLike> mListComment = new ArrayList<ActivityFeedLike>();
    Context context;

    public ActivityFeedLikeRecyclerViewAdapter(Context mContext) {
        this.context = mContext;
    }

    public void setData(ArrayList<ActivityFeedLike> list) {
        this.mListComment = list;
    }



    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Reuses the comment cell layout; the holder looks up only its name, image and parent
        // views.
        View v = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.comment_cell, parent, false);

        RecyclerViewHolder vh = new RecyclerViewHolder(v, context, mListComment);
        return vh;

    }


    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {

        ActivityFeedLike likedComment = mListComment.get(position);
        // The last name is appended only when it is present.
        holder.setName.setText(likedComment.getUserFirstName() + (likedComment.getUserLastName() == null ? "" : " " + likedComment.getUserLastName()));

        Picasso.with(context).load(likedComment.getUserProfileImage()).into(holder.setImage);

        // The background is set on every bind from the shared app color constant.
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mListComment == null ? 0 : mListComment.size();
    }


    /**
     * Custom view holder that holds the layout of a single like cell
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView setName;
        public TextView setDateTime;
        public Context context;
        public ArrayList<ActivityFeedLike> arrayList = new ArrayList<ActivityFeedLike>();

        private int userId;
        private ImageView setImage;
        private LinearLayout parent;

        public RecyclerViewHolder(View v, Context context, ArrayList<ActivityFeedLike> arrayList) {

            super(v);

            this.context = context;
            this.arrayList = arrayList;
            v.setOnClickListener(this);
            setName = (TextView) v.findViewById(R.id.commented_by_name);
            setImage = (ImageView) v.findViewById(R.id.comment_image);
            parent = (LinearLayout) v.findViewById(R.id.comment_parent_cell);

        }


        @Override
        public void onClick(View v) {
        }

    }

}
