/*
 * Shows attendee profiles as cells with a photo and capitalized first and last names on the app's
 * background color. Tapping a cell opens the profile screen for that attendee and passes along the
 * profile, its id and a marker saying it is an attendee profile.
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
import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter class for managing "attendees_cell" xml file.
 */
public class AttendeesFollowRecyclerViewAdapter extends RecyclerView.Adapter<AttendeesFollowRecyclerViewAdapter.RecyclerViewHolder> {
    private Context mContext;
    /**
     * Starts empty so the count is 0 before setData; setData swaps the reference and does not
     * notify, so the caller must refresh the list.
     */
    private ArrayList<Profile> mArrayList = new ArrayList<>();

    public AttendeesFollowRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<Profile> arrayList) {
        this.mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendees_cell, parent, false);
        // Each holder starts with the current list and is given the latest list again on every bind.
        return new RecyclerViewHolder(view, mContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int i) {
        Profile profile = mArrayList.get(i);
        holder.arrayList = mArrayList;
        Picasso.with(mContext).load(profile.getImageUrl()).into(holder.attendeesImage);
        holder.attendeesFirstName.setText(Utility.capitalize(profile.getFirstName()));
        holder.attendeesLastName.setText(Utility.capitalize(profile.getLastName()));
        // The background color comes from a constant string parsed on every bind; Color.parseColor
        // throws IllegalArgumentException if that string is not a valid color.
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();

    }

    /**
     * A static holder, so it cannot reach adapter fields and is given the context and the list
     * explicitly.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Context context;
        TextView attendeesCompany;
        TextView attendeesFirstName;
        TextView getAttendeesAddress;
        TextView attendeesLastName;
        TextView attendeesGraduation;
        TextView attendeesEducation;
        ArrayList<Profile> arrayList = new ArrayList<>();
        ImageView attendeesImage;
        LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Profile> arrayList) {
            super(itemView);
            this.context=context;
            this.arrayList=arrayList;

            itemView.setOnClickListener(this);
            attendeesImage = (ImageView) itemView.findViewById(R.id.image);
            attendeesFirstName = (TextView) itemView.findViewById(R.id.contact_first_name);
            attendeesLastName = (TextView) itemView.findViewById(R.id.last_name);
            parent = (LinearLayout) itemView.findViewById(R.id.attendees_parent_cell);

        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            // Reads from the list the holder was last bound with, so the position matches what the
            // adapter showed.
            Profile profile = arrayList.get(position);
            // The profile screen expects a list under the "Profile" extra, so the single tapped
            // profile is wrapped in a one-element list.
            ArrayList<Profile> profiles = new ArrayList<Profile>();
            profiles.add(profile);
            Intent intent = new Intent(context,BaseProfileScreen.class);
            intent.putExtra("Profile",profiles);
            intent.putExtra("user_id",profile.getId());
            // The "ATTENDEE" marker tells the profile screen which kind of profile it is showing.
            intent.putExtra("PROFILE_OF", "ATTENDEE");
            context.startActivities(new Intent[]{intent});
        }
    }
}
