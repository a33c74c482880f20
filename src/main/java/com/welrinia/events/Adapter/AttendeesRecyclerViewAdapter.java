/*
 * Shows attendee profiles as rows, each with a Picasso-loaded photo, a first name and a line
 * holding the last name and an optional title, and opens a profile screen when a row is tapped.
 * The adapter keeps the list handed to setData. Holders get that same list reference when they are
 * created and again on every bind, so a tap looks up the profile at the holder's adapter position.
 * setData only swaps the reference and sends no change notification, so the rows redraw only when
 * the caller notifies the RecyclerView.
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

public class AttendeesRecyclerViewAdapter extends RecyclerView.Adapter<AttendeesRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * setData can store null here, and getItemCount then reports zero rows instead of failing.
     */
    private ArrayList<Profile> mArrayList = new ArrayList<>();
    private Context mContext;

    public AttendeesRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<Profile> arrayList) {
        this.mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendees_cell, parent, false);
        return new RecyclerViewHolder(newView, mContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {
        Profile profile = mArrayList.get(i);
        // Points the holder at the adapter's current list on every bind, so a holder created
        // before a later setData still reads the right list when tapped.
        viewHolder.arrayList = mArrayList;
        Picasso.with(mContext)
                .load(profile.getImageUrl())
                .into(viewHolder.attendeesImage);
        viewHolder.attendeesFirstName.setText(Utility.capitalize(profile.getFirstName()));
        // The checks run on the capitalized title. A result that is null or "" leaves only the
        // last name; otherwise the line is the last name, a comma and a space, then the title,
        // each passed through Utility.capitalize.
        if ((Utility.capitalize(profile.getTitle()) != null) && (!Utility.capitalize(profile.getTitle()).equals(""))) {
            viewHolder.attendeesLastName.setText(Utility.capitalize(profile.getLastName()) + ", " + Utility.capitalize(profile.getTitle()));
        } else {
            viewHolder.attendeesLastName.setText(Utility.capitalize(profile.getLastName()));
        }
        // Parsed from the shared color string on every bind, so recycled rows also follow
        // Constant.APP_BACKGROUND_COLOR.
        viewHolder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    public int getItemCount() {
        int count = 0;
        // With a null list, size() throws and the catch turns that into a count of 0.
        try {
            return mArrayList.size();
        } catch (Exception e) {
            return count;
        }
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ImageView attendeesImage;
        ArrayList<Profile> arrayList = new ArrayList<>();
        TextView attendeesFirstName;
        TextView attendeesLastName;
        LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<Profile> Profile) {
            super(itemView);
            this.context = ctx;
            this.arrayList = Profile;
            itemView.setOnClickListener(this);
            this.attendeesImage = (ImageView) itemView.findViewById(R.id.image);
            this.attendeesFirstName = (TextView) itemView.findViewById(R.id.contact_first_name);
            this.attendeesLastName = (TextView) itemView.findViewById(R.id.last_name);
            this.parent = (LinearLayout) itemView.findViewById(R.id.attendees_parent_cell);
        }

        public void onClick(View view) {
            Intent showProfile;
            // Read at tap time, so it reflects the row's current place in the adapter rather than
            // its place when it was bound.
            int position = getAdapterPosition();
            Profile currentProfile = this.arrayList.get(position);
            // The profile screen receives the tapped profile wrapped in a one-element list under
            // "Profile", with its id also sent separately under "user_id".
            ArrayList<Profile> list = new ArrayList<>();
            list.add(currentProfile);
            showProfile = new Intent(this.context, BaseProfileScreen.class);
            showProfile.putExtra("Profile", list);
            showProfile.putExtra("user_id", currentProfile.getId());
            // The array holds a single intent, so only this one screen is started, and the
            // keyboard is hidden after the start is requested.
            context.startActivities(new Intent[]{showProfile});
            Utility.hideKeyboard(view, context);
        }
    }
}
