/*
 * Shows a list of Follow entries as rows with a picture and capitalized first and last name, and
 * opens the profile screen for a row that is tapped. The adapter owns the list. Each holder keeps
 * its own reference to that list, taken when the holder is created and reset on every bind, and
 * its click handler reads the entry from that reference at the holder's current adapter position.
 * Callers pass a new list through setData and must then notify the adapter themselves.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Model.Follow;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FollowRecyclerViewAdapter extends RecyclerView.Adapter<FollowRecyclerViewAdapter.RecyclerViewHolder>  {

    private Context mContext;
    /**
     * Starts empty so counting works before setData is called; a null list passed in later counts
     * as zero rows.
     */
    private ArrayList<Follow> mArrayList = new ArrayList<Follow>();

    public FollowRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the list reference and does not refresh the view, so the caller has to notify the
     * adapter. Holders take the current list when they are next bound.
     */
    public void setData(ArrayList<Follow> arrayList) {
        this.mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.follow_cell, parent, false);

        // The holder gets the list that is current now, but setData can replace it later, so
        // onBindViewHolder gives the holder the current list again on every bind.
        return new RecyclerViewHolder(v, mContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(FollowRecyclerViewAdapter.RecyclerViewHolder holder, int position) {
        Follow usersFollow = mArrayList.get(position);
        // Keeps the click handler reading the list this row was bound from, even if setData
        // swapped the reference after the holder was created.
        holder.arrayList = mArrayList;
        // Picasso fetches the image asynchronously and sets it on the reused ImageView when it is
        // ready.
        Picasso.with(mContext).load(usersFollow.getImageUrl()).into(holder.followImage);
        holder.followFirstName.setText(Utility.capitalize(usersFollow.getFirstName()));
        holder.followLastName.setText(Utility.capitalize(usersFollow.getLastName()));
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        return (mArrayList == null) ? 0 : mArrayList.size();
    }


    /**
     * Static, so it cannot reach the adapter's fields; that is why it carries its own context and
     * list reference.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ArrayList<Follow> arrayList = new ArrayList<>();
        ImageView followImage;
        TextView followFirstName, followLastName;
        LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Follow> arrayList) {
            super(itemView);
            this.context = context;
            this.arrayList = arrayList;
            itemView.setOnClickListener(this);

            followImage = (ImageView)itemView.findViewById(R.id.follow_image);
            followFirstName = (TextView)itemView.findViewById(R.id.follow_first_name);
            followLastName = (TextView)itemView.findViewById(R.id.follow_last_name);
            parent = (LinearLayout) itemView.findViewById(R.id.follow_parent_cell);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder can have no adapter position, for example while its item is being removed;
            // the tap is ignored then.
            if (position == RecyclerView.NO_POSITION) return;
            Follow follow = arrayList.get(position);
            Intent profile = new Intent(context, BaseProfileScreen.class);
            profile.putExtra("user_id", follow.getId());
            Intent[] intents = {profile};
            // Launches the profile screen as a one-intent stack, with the entry's id under the
            // user_id key.
            context.startActivities(intents);
        }
    }
}
