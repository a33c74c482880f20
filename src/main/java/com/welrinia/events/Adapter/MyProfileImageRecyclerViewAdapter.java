/*
 * Shows a user's profile images, each opening ImageDetailScreen on tap. The adapter passes its
 * list and user id into every holder at creation, so each row's tap reads its image by adapter
 * position and sends it along with that one user id.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.ImageDetailScreen;
import com.welrinia.events.Model.EventImage;
import com.welrinia.events.R;

import java.util.ArrayList;

public class MyProfileImageRecyclerViewAdapter extends RecyclerView.Adapter<MyProfileImageRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<EventImage> mImagesList;
    private Context mImageContext;
    /**
     * The same id for every image; it is forwarded on each tap rather than taken from the image.
     */
    private int mUserId = 0;

    public MyProfileImageRecyclerViewAdapter(ArrayList<EventImage> imagesList, Context context, int userId) {
        mImagesList = imagesList;
        mImageContext = context;
        mUserId = userId;
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_cell, parent, false);
        // The list and id are given only through the constructor and the adapter has no setter, so
        // holders and adapter always share one list reference.
        return new RecyclerViewHolder(view, mImageContext, mImagesList, mUserId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        EventImage eventImage = mImagesList.get(position);
        Glide.with(mImageContext).load(eventImage.getImageUrl()).into(holder.profileImage);
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mImagesList == null ? 0 : mImagesList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView profileImage;
        private Context context;
        private int userId;
        private ArrayList<EventImage> imagesList;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<EventImage> imagesList, int userId) {
            super(itemView);
            this.context = context;
            this.imagesList = imagesList;
            this.userId = userId;
            itemView.setOnClickListener(this);

            profileImage = itemView.findViewById(R.id.profile_image);
        }

        @Override
        public void onClick(View v) {
            // The position indexes the list passed at creation; the image URL goes under "image"
            // and the adapter's user id under "user_id".
            int position = getAdapterPosition();
            final EventImage item = imagesList.get(position);
            Intent about = new Intent(context, ImageDetailScreen.class);
            about.putExtra("image", item.getImageUrl());
            about.putExtra("user_id", userId);
            context.startActivities(new Intent[]{about});

        }
    }
}
