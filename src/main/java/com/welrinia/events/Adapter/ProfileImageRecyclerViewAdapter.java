/*
 * Shows a list of event images, loading each row's picture from its URL with Picasso. Tapping a
 * row opens the image detail screen for that image and user, then closes the profile screen that
 * hosts the list. The context passed in must be a BaseProfileScreen, because the click handler
 * casts it to finish it.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Activity.ImageDetailScreen;
import com.welrinia.events.Model.EventImage;
import com.welrinia.events.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileImageRecyclerViewAdapter extends RecyclerView.Adapter<ProfileImageRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<EventImage> mImagesList;
    private Context mImageContext;
    private int mUserId;


    public ProfileImageRecyclerViewAdapter(ArrayList<EventImage> imagesList, Context context, int userId) {
        this.mImagesList = imagesList;
        this.mImageContext = context;
        this.mUserId = userId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_cell, parent, false);
        return new RecyclerViewHolder(view, mImageContext, mImagesList, mUserId);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Loads the image asynchronously into the recycled view, so each bind starts a load for
        // the current row's URL.
        EventImage eventImage = mImagesList.get(position);

        Picasso.with(mImageContext)
                .load(eventImage.getImageUrl())
                .into(holder.profileImage);

    }

    @Override
    public int getItemCount() {
        return mImagesList == null ? 0 : mImagesList.size();
    }

    /**
     * Static holder that keeps its own references to the context, list and user id, passed in when
     * it is created, because it handles its own clicks.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ArrayList<EventImage> profileimageList;
        ImageView profileImage;
        int userId;


        public RecyclerViewHolder(View itemView, Context context, ArrayList<EventImage> imagesList, int userId) {
            super(itemView);
            this.context = context;
            this.profileimageList = imagesList;
            this.userId = userId;

            itemView.setOnClickListener(this);

            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
        }

        @Override
        public void onClick(View v) {

            // Looks up the tapped image by the holder's current adapter position, which must fall
            // within the list it holds.
            int itemPosition = getAdapterPosition();
            EventImage eventImage = profileimageList.get(itemPosition);

            Intent intent = new Intent(context, ImageDetailScreen.class);
            // Passes the image URL, the user id and a boolean flag under the key "true" to the
            // detail screen.
            intent.putExtra("image", eventImage.getImageUrl());
            intent.putExtra("user_id", userId);
            intent.putExtra("true", true);
            context.startActivities(new Intent[]{intent});
            ((BaseProfileScreen) context).finish();
        }
    }
}
